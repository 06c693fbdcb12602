/*
 * Design rule that warns when any column of a table lacks a security setting: a PII flag, a
 * sensitive-information flag or a masking type. The loop stops at the first such column and
 * returns a warning. A table with no columns passes.
 */
package oracle.dbtools.crest.model.designrules.relational;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;

public class DRTableUndefinedColumnSecurity extends DesignRule {

	private final String RULE_ID = "D4527A56-F58D-5D79-3CFF-D1368A8517C1";

	public DRTableUndefinedColumnSecurity() {
        setName(Messages.getString("DRTableUndefinedColumnSecurity.IdentifyTablesWithUndefinedColumnSecurity"));
	}
	
	@Override
	public CheckResult doCheck(Object object) {
		Table table = (Table)object;
		
		// The cast requires getElements to return a Column array.
		for (Column column: (Column[]) table.getElements()) {
			// A null flag counts as unset, and an empty masking type counts as unset too.
			// getMaskingType must not return null, or this call throws NullPointerException.
			if (column.isContainsPII() == null || column.isContainsSensitiveInformation() == null || column.getMaskingType().equalsIgnoreCase("")) {
		        return CheckResult.createWarning(object, this, Messages.getString("DRTableUndefinedColumnSecurity.TableHasUndefinedColumnSecurity"));
			}
		}

	    return CheckResult.createOk(object, this, Messages.getString("DRTableUndefinedColumnSecurity.TableHasNotUndefinedColumnSecurity"));
	    
	}

	@Override
	public int getType() {
		return 1;
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}

}
