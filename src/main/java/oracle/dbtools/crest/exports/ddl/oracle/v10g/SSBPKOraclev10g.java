/*
 * Emits an ALTER TABLE … MODIFY CONSTRAINT … ENABLE EXCEPTIONS INTO statement for a primary key,
 * but only when an exceptions table is set and the key is enabled. Other keys produce no output
 * from this builder.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v10g;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PKProxyOraclev10g;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBPKOraclev10g extends AbstractSSBOracle {

	private StorageDesign storageDesign;

	@Override
	protected void doAppend(StringBuffer buffer, Object obj, boolean pretty) {
		StringBuffer sql = new StringBuffer();
		String newLine = "";
		// ALTER TABLE TABLE_NAME MODIFY CONSTRAINT CON_NAME ENABLE EXCEPTIONS INTO EXCEPTIONS_TABLE;
		PKProxyOraclev10g pk = (PKProxyOraclev10g) obj;
		storageDesign = pk.getStorageDesign();
		if ((pk.getExceptionsTable() != null) && "YES".equalsIgnoreCase(pk.getEnable())) {
			TableProxyOracle et = pk.getExceptionsTable();
			// This newline goes into the statement buffer, not the output, so it comes after the
			// before-alter script and ahead of ALTER.
			appendNewLine(sql, pretty, 1);
			// The alter scripts used are those of the exceptions table's object, not of the key's
			// own table.
			appendBeforeAlterScript(buffer, pretty, (ContainerObject) et.getObject());

			appendStringWithSpace(sql, "ALTER");
			appendStringWithSpace(sql, "TABLE");
			appendStringWithSpace(sql, storageDesign.getFormatedName(pk.getTableProxy().getLongNameDDL()));

			// The captured prefix ends at the table name.
			newLine = sql.toString();
			appendNewLine(sql, pretty, 1);
			appendStringWithSpace(sql, "MODIFY");
			appendStringWithSpace(sql, "CONSTRAINT");
			appendStringWithSpace(sql, storageDesign.getFormatedName(pk.getName()));
			appendStringWithSpace(sql, "ENABLE EXCEPTIONS INTO");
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
		// Only generate-marked v10g primary key proxies are accepted.
		return (obj instanceof PKProxyOraclev10g) && ((PKProxyOraclev10g) obj).isMarkedGenerate();
	}

}
