/*
 * Limits which columns a primary-key index may use: an OID column always qualifies, and any other
 * column must pass the inherited check.
 */
package oracle.dbtools.crest.swingui.editor.relational;

import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;

/**
 * Panel for PK Columns
 */
public class PKColumnsPanel extends IndexColumnsPanel {

	public PKColumnsPanel(Index index, boolean isTypePanel, int maxColumns, boolean isPk) {
		super(index, isTypePanel, maxColumns, isPk);
	}

	@Override
	protected boolean canBeUsed(Column column) {
		if (column.isOid()) {
			return true;
		}
		// A non-OID column must also have a data type whose name is allowed for primary keys.
		return super.canBeUsed(column) && LogicalDatatype.canBeUsedForPK(column.getDataType().getName());
	}

}
