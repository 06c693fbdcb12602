/*
 * Writes an Oracle BEFORE UPDATE row trigger for a foreign key that is not transferable, using the
 * storage design given at construction rather than one found from the object. The trigger fires on
 * updates of the key columns. It raises error -20225 when a row that had a parent would get
 * another parent or none. The text is handed over as a block ended by "/" and counted as a created
 * trigger.
 */
package oracle.dbtools.crest.exports.ddl.oracle;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * For a foreign key that is not transferable, builds a row trigger on the referencing table that
 * rejects any change of the foreign key columns, so a row cannot move to another parent.
 */
public class SSBNoneTransferableFKOracle extends AbstractSSBOracle {

	/**
	 * Set once at construction and used for every association: proxy lookup, name formatting and
	 * settings.
	 */
	private StorageDesign storageDesign;

	public SSBNoneTransferableFKOracle(StorageDesign storageDesign) {
		this.storageDesign = storageDesign;
	}

	@Override
	public boolean canHandle(Object obj) {
		return obj instanceof FKIndexAssociation && !((FKIndexAssociation) obj).isTransferable();
	}

	@Override
	protected void doAppend(StringBuffer buffer, Object obj, boolean pretty) {
		FKIndexAssociation assoc = (FKIndexAssociation) obj;
		if (assoc.getTable() == null) {
			return;
		}
		TableProxy tableProxy = (TableProxy) storageDesign.getTableProxySet().getProxy(assoc.getTable().getObjectID());
		// A table without a proxy in this design, or whose proxy is not marked for generation,
		// gets no trigger.
		if (tableProxy == null || !tableProxy.isMarkedGenerate()) {
			return;
		}
		Column[] keyColumns = assoc.getColumns();
		if (keyColumns.length == 0) {
			return;
		}
		String tableName = storageDesign.getFormatedName(tableProxy.getLongNameDDL());
		String prefix = "FKNTM_";
		// The limit given to getStringWithMaxLength is 30 minus the six characters of the prefix,
		// that is 24.
		String triggerName = storageDesign.getFormatedName(prefix
				+ getStringWithMaxLength(assoc.getName(), 30 - prefix.length()));
		// The schema prefix is added only when the table has a user schema and the settings
		// include schemas in DDL; it falls outside the 24-character limit above.
		if (tableProxy.getUserSchema() != null && storageDesign.getAppView().getSettings().isIncludeSchemaInDDL()) {
			triggerName = storageDesign.getFormatedName(tableProxy.getUserSchema().getName()) + '.' + triggerName;
		}
		StringBuffer columnList = new StringBuffer();
		StringBuffer condition = new StringBuffer();
		// For columns A and B, the column list is "A, B" and the condition is "(:old.A IS NOT NULL
		// AND (:new.A IS NULL OR :old.A <> :new.A)) OR" the same test for B.
		for (int i = 0; i < keyColumns.length; i++) {
			String col = storageDesign.getFormatedName(keyColumns[i].getName());
			if (i > 0) {
				columnList.append(", ");
				condition.append(" OR ");
			}
			columnList.append(col);
			// The old value has to be non-null to trip the check, so a row without a parent may be
			// given one; clearing or changing a key that was set raises the error.
			condition.append("(:old.").append(col).append(" IS NOT NULL AND (:new.").append(col)
					.append(" IS NULL OR :old.").append(col).append(" <> :new.").append(col).append("))");
		}
		String header = "create non-transferable FK trigger for table " + tableName;
		appendComment(buffer, assoc);
		StringBuffer trig = new StringBuffer();
		appendStringWithSpace(trig, "CREATE OR REPLACE TRIGGER " + triggerName);
		appendNewLine(trig, pretty, 0);
		appendStringWithSpace(trig, "BEFORE UPDATE OF " + columnList);
		appendNewLine(trig, pretty, 0);
		appendStringWithSpace(trig, "ON " + tableName);
		appendNewLine(trig, pretty, 0);
		appendStringWithSpace(trig, "FOR EACH ROW");
		appendNewLine(trig, pretty, 0);
		appendStringWithSpace(trig, "BEGIN");
		appendNewLine(trig, pretty, 1);
		appendStringWithSpace(trig, "IF " + condition + " THEN");
		appendNewLine(trig, pretty, 2);
		appendStringWithSpace(trig, "raise_application_error(-20225,'Non Transferable FK constraint "
				+ storageDesign.getFormatedName(assoc.getLongNameDDL()) + " on table " + tableName + " is violated');");
		appendNewLine(trig, pretty, 1);
		appendStringWithSpace(trig, "END IF;");
		appendNewLine(trig, pretty, 0);
		appendStringWithSpace(trig, "END;");
		// The trigger is passed as a block whose end is marked by a "/" line.
		appendBlockDefinitionToBuffer(buffer, trig, header, "/");
		appendNewLine(buffer, pretty, 0);
		appendNewLine(buffer, pretty, 0);
		DDLFileMaker.incrementCreateTrigger();
	}
}
