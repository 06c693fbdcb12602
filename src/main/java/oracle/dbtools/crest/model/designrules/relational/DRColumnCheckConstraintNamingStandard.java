/*
 * Design rule that checks a column's check-constraint name against the template from the design's
 * naming standard settings. The template's {table}, {table abbr}, {column}, {column abbr} and
 * {model} placeholders are replaced with the column's own values. The result is compared with the
 * constraint name ignoring case, and a mismatch gives a warning. Columns without a check pass.
 */
package oracle.dbtools.crest.model.designrules.relational;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;

public class DRColumnCheckConstraintNamingStandard extends DesignRule {

	private final String RULE_ID = "B5375FED-9CAE-FB43-76AC-2689979D50B6";
	
	private NamingStandardRule namingRule;
	
	public DRColumnCheckConstraintNamingStandard() {
        setName(Messages.getString("DRColumnCheckConstraintNamingStandard.IdentifyColumnCheckConstraintsWithWrongNamingStandards"));
        setDescription(Messages.getString("DRColumnCheckConstraintNamingStandard.ColumnCheckConstraintsWithWrongNamingStandardsAreNotRecommended"));
	}

	@Override
	public CheckResult doCheck(Object object) {
		Column column = (Column)object;
		String tableName = "", modelName = "", columnName = "", tableAbbr = "";
		namingRule = column.getDesign().getDLSettings().getNamingStandardRule();
		String chkConstr = namingRule.getColckConstr();
		
		// Only columns that have a check are judged. The template is fetched before this test, so
		// the naming settings must be reachable even for columns that pass.
		if (column.getCheck() != null) {
			Table table = ((Table)column.getContainer());
			tableName = table.getName();
			tableAbbr = table.getAbbreviation();
			// An empty abbreviation falls back to the full table name.
			tableAbbr = tableAbbr.equals("") ? tableName : tableAbbr;
			// replaceAll reads "$" in a replacement as a group reference, so each "$" is escaped
			// first. A table named EMP$H is then inserted as EMP$H instead of throwing for an
			// unknown group.
			chkConstr = chkConstr.replaceAll("\\{table\\}", tableName.replaceAll("\\$", "\\\\\\$"));
			chkConstr = chkConstr.replaceAll("\\{table abbr\\}", tableAbbr.replaceAll("\\$", "\\\\\\$"));
			
			columnName = column.getShortName();
			String colAbbr = column.getAbbreviation();
			colAbbr = colAbbr.equals("") ? columnName : colAbbr;
			columnName = columnName.replaceAll("\\$", "\\\\\\$");
			chkConstr = chkConstr.replaceAll("\\{column\\}", columnName);
			chkConstr = chkConstr.replaceAll("\\{column abbr\\}", colAbbr.replaceAll("\\$", "\\\\\\$"));
			
			modelName = column.getDesignPart().getName();
			chkConstr = chkConstr.replaceAll("\\{model\\}", modelName.replaceAll("\\$", "\\\\\\$"));			
			
			// Placeholders that are not in the template leave it unchanged. All remaining text
			// must match the constraint name literally, apart from case.
			if (column.getConstraintName().equalsIgnoreCase(chkConstr)) {
				return CheckResult.createOk(column, this, Messages.getString("DRColumnCheckConstraintNamingStandard.ColumnCheckConstraintNameIsInValidFormat"));
			}
			
			return CheckResult.createWarning(column, this, getDescription());
				
		}
		
		return CheckResult.createOk(column, this, Messages.getString("DRColumnCheckConstraintNamingStandard.ColumnCheckConstraintNameIsInValidFormat"));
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
