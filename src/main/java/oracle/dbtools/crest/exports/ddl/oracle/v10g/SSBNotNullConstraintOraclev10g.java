/*
 * Emits, for a column's NOT NULL constraint, an ALTER TABLE … MODIFY CONSTRAINT … ENABLE
 * EXCEPTIONS INTO statement, and only when the column proxy has an exceptions table and its
 * not-null constraint is enabled; otherwise it writes nothing.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v10g;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBNotNullConstraintOraclev10g extends AbstractSSBOracle {

	private StorageDesign storageDesign;

	@Override
	protected void doAppend(StringBuffer buffer, Object obj, boolean pretty) {
		StringBuffer sql = new StringBuffer();
		String newLine = "";
		// ALTER TABLE TABLE_NAME MODIFY CONSTRAINT CON_NAME ENABLE EXCEPTIONS INTO EXCEPTIONS_TABLE;
		ColumnProxyOracle cp = (ColumnProxyOracle) obj;
		// Stored in the field before any name is formatted.
		storageDesign = cp.getStorageDesign();
		if ((cp.getNncExceptionsTable() != null)
				&& "YES".equalsIgnoreCase(cp.getNncEnable())) {
			TableProxyOracle table = cp.getTableProxy();
			TableProxyOracle et = cp.getNncExceptionsTable();

			// Before/after alter scripts are taken from the exceptions table's object rather than
			// from the column's table.
			appendBeforeAlterScript(buffer, pretty, (ContainerObject) et.getObject());
			
			appendNewLine(sql, pretty, 0);
			appendStringWithSpace(sql, "ALTER");
			appendStringWithSpace(sql, "TABLE");
			appendStringWithSpace(sql, storageDesign.getFormatedName(table.getLongNameDDL()));

			newLine = sql.toString();
			appendNewLine(sql, pretty, 0);
			appendStringWithSpace(sql, "MODIFY");
			appendStringWithSpace(sql, "CONSTRAINT");
			// Uses the proxy's not-null constraint name when it was changed at storage level, else
			// the name held by the relational column.
			appendStringWithSpace(
					sql,
					storageDesign.getFormatedName(cp.isNotNullConstraintNameChanged() ? cp.getNncName()
							: cp.getColumn().getNotNullConstraintName()));
			appendStringWithSpace(sql, " ENABLE EXCEPTIONS INTO ");
			appendStringWithSpace(sql, storageDesign.getFormatedName(et.getLongNameDDL()));
			appendToBuffer(buffer, sql, newLine);
			appendNewLine(sql, pretty, 0);
			appendLineFinisher(sql, pretty);
			appendToBuffer(buffer, sql, newLine);
			DDLFileMaker.incrementAlterTable();
			
			appendAfterAlterScript(buffer, pretty, (ContainerObject) et.getObject());					

		}
	}

	@Override
	public boolean canHandle(Object obj) {
		// Accepts every Oracle column proxy; the exceptions-table and enable checks in doAppend
		// decide whether any DDL results.
		return obj instanceof ColumnProxyOracle;
	}

}
