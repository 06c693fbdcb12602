/*
 * Writes, for a primary key that has an exceptions table, ALTER TABLE <table> MODIFY CONSTRAINT
 * <pk> ENABLE EXCEPTIONS INTO <exceptions table>. The statement sits between the exceptions
 * table's before and after scripts. Nothing is written when no exceptions table is set or when
 * enable is not "YES" ignoring case.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PKProxyOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Support Script builder for primary key constraints
 *
 */
public class SSBPKOraclev9i extends AbstractSSBOracle {
	/**
	 * Assigned only when the guarded statement is generated.
	 */
	private StorageDesign storageDesign;

	@Override
	protected void doAppend(StringBuffer buff, Object data, boolean formated) {
		StringBuffer sb = new StringBuffer();
		String prefix = "";
		PKProxyOraclev9i pkProxy = (PKProxyOraclev9i) data;

		TableProxyOracle tableProxyOracle = null;
		if (pkProxy.getExceptionsTable() != null
				&& "YES".equalsIgnoreCase(pkProxy.getEnable())) {// ignore
																	// exception
																	// table if
																	// constraint
																	// is not
																	// enabled
			this.storageDesign = pkProxy.getStorageDesign();
			// tableProxyOracle holds the exceptions table here; the table being altered comes from
			// pkProxy.getTableProxy().
			tableProxyOracle = pkProxy.getExceptionsTable();
			appendNewLine(buff, formated, 1);
			appendBeforeAlterScript(buff, formated,
					(ContainerObject) tableProxyOracle
							.getObject());
			appendStringWithSpace(sb, "ALTER");
			appendStringWithSpace(sb, "TABLE");
			appendStringWithSpace(
					sb,
					this.storageDesign
							.getFormatedName(pkProxy.getTableProxy()
									.getLongNameDDL()));
			prefix =sb.toString();
			appendNewLine(sb, formated, 1);
			appendStringWithSpace(sb, "MODIFY");
			appendStringWithSpace(sb, "CONSTRAINT");
			appendStringWithSpace(sb,
					this.storageDesign.getFormatedName(pkProxy.getName()));
			// route violations into the exception table
			appendStringWithSpace(sb, "ENABLE EXCEPTIONS INTO");
			appendStringWithSpace(
					sb,
					tableProxyOracle.getStorageDesign().getFormatedName(
							tableProxyOracle.getLongNameDDL()));
			appendToBuffer(buff, sb, prefix);
			appendNewLine(sb, formated, 1);
			appendLineFinisher(sb, formated);
			appendNewLine(sb, formated, 1);
			appendToBuffer(buff, sb, prefix);
			// One ALTER TABLE is counted for each PK that gets this statement.
			DDLFileMaker.incrementAlterTable();
			appendAfterAlterScript(buff, formated,
					(ContainerObject) tableProxyOracle
							.getObject());
		}
	}

	@Override
	public boolean canHandle(final Object data) {
		// Only PK proxies marked for generation are handled; any other type is rejected.
		if (data instanceof PKProxyOraclev9i) {
			return ((PKProxyOraclev9i) data).isMarkedGenerate();
		}
		return false;
	}

}
