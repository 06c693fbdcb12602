package oracle.dbtools.crest.exports.ddl.udb;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.model.design.storage.udb.ColumnProxyUDB;

/**
 * Base of the DB2 UDB statement builders.
 */
public abstract class AbstractSSBUDB extends AbstractSSBDB2 {

	/**
	 * Prefixes of the insert and update triggers that check columns of a substituted type.
	 */
	public static final String COLUMN_INS_SUBST_TR_PREFIX = "SUBS_TI_C_";
	public static final String COLUMN_UPD_SUBST_TR_PREFIX = "SUBS_TU_C_";

	/**
	 * Appends the FOR ... DATA clause of a character column (BIT, SBCS or MIXED) when one is set.
	 */
	protected void appendBitDataDefinition(StringBuffer buffer, ColumnProxyUDB columnProxy) {
		String bitData = columnProxy.getBitData();
		if (bitData != null && !"".equals(bitData)) {
			appendStringWithSpace(buffer, "FOR");
			appendStringWithSpace(buffer, bitData);
			appendStringWithSpace(buffer, "DATA");
		}
	}
}
