/*
 * Writes one statement for a column's not-null constraint: ALTER TABLE ... MODIFY CONSTRAINT ...
 * ENABLE EXCEPTIONS INTO, naming the column's exceptions table. The statement sits between that
 * exceptions table's before and after scripts. It is produced only when an exceptions table is set
 * and the constraint's enable value is "YES" ignoring case; otherwise doAppend writes nothing.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Support Script builder for not null constraints
 *
 */
public class SSBNotNullConstraintOraclev9i extends AbstractSSBOracle {


	/**
	 * Assigned only inside doAppend's guarded branch, from the column proxy.
	 */
	private StorageDesign storageDesign;

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle#doAppend(java.lang.StringBuffer, java.lang.Object, boolean)
	 */
	@Override
	protected void doAppend(StringBuffer buff, Object data, boolean formated) {
		StringBuffer sb = new StringBuffer();
		String prefix = "";
		// canHandle accepts every ColumnProxyOracle without checking a generate mark, so each such
		// column passes through this guard.
		ColumnProxyOracle colProxy = (ColumnProxyOracle) data;// Column
		if (colProxy.getNncExceptionsTable() != null
				&& "YES".equalsIgnoreCase(colProxy.getNncEnable())) {// ignore
																		// exception
																		// table
																		// if
																		// constraint
																		// is
																		// not
																		// enabled
			this.storageDesign = colProxy.getStorageDesign();
			TableProxyOracle tableProxyOracle = colProxy.getTableProxy();
			TableProxyOracle ncExcTableProxyOracle = colProxy
					.getNncExceptionsTable();
			// The before and after scripts are those of the exceptions table's object, not of the
			// column's own table.
			appendBeforeAlterScript(
					buff,
					formated,
					(ContainerObject) ncExcTableProxyOracle
							.getObject());
			appendNewLine(sb, formated, 0);
			appendStringWithSpace(sb, "ALTER");
			appendStringWithSpace(sb, "TABLE");
			appendStringWithSpace(
					sb,
					tableProxyOracle.getStorageDesign().getFormatedName(
							tableProxyOracle.getLongNameDDL()));
			prefix =sb.toString();
			appendNewLine(sb, formated, 0);
			appendStringWithSpace(sb, "MODIFY");
			appendStringWithSpace(sb, "CONSTRAINT");
			// The proxy's own constraint name is used when it has been renamed; otherwise the name
			// stored on the column is used.
			appendStringWithSpace(sb,
					this.storageDesign.getFormatedName(colProxy
							.isNotNullConstraintNameChanged() ? colProxy
							.getNncName() : colProxy.getColumn()
							.getNotNullConstraintName()));
			// This literal carries its own leading and trailing spaces on top of whatever
			// appendStringWithSpace adds.
			appendStringWithSpace(sb, " ENABLE EXCEPTIONS INTO ");
			appendStringWithSpace(
					sb,
					tableProxyOracle.getStorageDesign().getFormatedName(
							ncExcTableProxyOracle.getLongNameDDL()));
			appendToBuffer(buff, sb, prefix);

			appendNewLine(sb, formated, 0);
			appendLineFinisher(sb, formated);
			appendToBuffer(buff, sb, prefix);
			DDLFileMaker.incrementAlterTable();
			appendAfterAlterScript(
					buff,
					formated,
					(ContainerObject) ncExcTableProxyOracle
							.getObject());
		}
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle#canHandle(java.lang.Object)
	 */
	@Override
	public boolean canHandle(final Object data) {
		return data instanceof ColumnProxyOracle;
	}

}
