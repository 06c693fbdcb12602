/*
 * Generates SQL Server DROP TABLE scripts, preceded by drops of the table's foreign keys. doAppend
 * collects the FK drops and the DROP TABLE text in a temporary buffer, delegating each key to an
 * owned SSBDropFKDSqlServer, then writes the table name plain or qualified by database and owner
 * or schema, depending on the storage design type and the include-schema setting. droppedTables
 * persists across calls, so the order in which tables are processed decides which FK drops are
 * skipped; clearTemporaryObjects empties it.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.ContainerWithKeyObject;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.FKProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;

public class SSBDropTableSqlServer extends SQLStatementBuilder {
	/**
	 * Tables already handled by this builder; created lazily, so read it through getDroppedTables.
	 */
	private List droppedTables;
	/**
	 * Reused for every table to write its FK constraint drops into the table's buffer.
	 */
	private SSBDropFKDSqlServer fkDrop;

	public SSBDropTableSqlServer() {
		fkDrop = new SSBDropFKDSqlServer();
	}

	@Override
	public boolean canHandle(Object modelObject) {
		// A bare Table needs only drop enabled; a proxy must also not be marked to be dropped
		// indirectly.
		if (modelObject instanceof Table && ((Table) modelObject).isDropEnabled()) {
			return true;
		} else if (modelObject instanceof TableProxySqlServer
				&& ((TableProxySqlServer) modelObject).isDropEnabled()
				&& !((TableProxySqlServer) modelObject)
						.shouldBeDroppedIndirectly()) {
			return true;
		}

		return false;
	}

	protected void doAppend(StringBuffer sb, Object modelObject,
			boolean genLinebreaks) {
		StringBuffer tempBuffer = new StringBuffer();
		Table table = null;
		if (modelObject == null) {
			return;
		}

		// Either a proxy or a bare Table is accepted; the relational table is resolved in both
		// cases because the FK associations are found through its relational design.
		ModelIDObject tableOrTableProxy = (ModelIDObject) modelObject;
		TableProxySqlServer tableProxy = null;
		if (modelObject instanceof TableProxySqlServer) {
			tableProxy = (TableProxySqlServer) tableOrTableProxy;
			table = (Table) ((TableProxySqlServer) modelObject).getObject();
		} else {
			table = (Table) modelObject;
		}
		Collection fks = ((RelationalDesign) table
				.getDesignPart()).getFKIndexAssociationSet().getAssociationsWith(table);

		for (Iterator iter = fks.iterator(); iter.hasNext();) {

			FKIndexAssociation fk = (FKIndexAssociation) iter.next();

			ContainerWithKeyObject fkTable;
			fkTable = fk.getContainerWithKeyObject();

			// Example: if table T1 was processed earlier and an association of T2 has T1 as its
			// container, T1 is already in the list, so that key gets no separate drop.
			if (getDroppedTables().contains(fkTable)) {
				continue;
			}

			Object droppableFK = null;
			// The FK proxy is looked up by the local FK index's object ID through the storage
			// design's FK proxy set; any design that is not StorageDesignSqlServerv2k is cast to
			// StorageDesignSqlServerv2k5.
			if (((RelationalDesign) table.getDesignPart()).getStorageDesign() instanceof StorageDesignSqlServerv2k) {
				droppableFK = (FKProxySqlServer) ((StorageDesignSqlServerv2k) ((RelationalDesign) table.getDesignPart())
						.getStorageDesign()).getFKProxySet().getProxy(fk
						.getLocalFKIndex().getObjectID());
				fkDrop.doAppend(tempBuffer, droppableFK, genLinebreaks);
			} else {
				droppableFK = (FKProxySqlServer) ((StorageDesignSqlServerv2k5) ((RelationalDesign) table.getDesignPart())
						.getStorageDesign()).getFKProxySet().getProxy(fk
						.getLocalFKIndex().getObjectID());
				fkDrop.doAppend(tempBuffer, droppableFK, genLinebreaks);
			}
		}

		// Goes straight to sb, while the FK drops and DROP TABLE text are still held in
		// tempBuffer.
		appendBeforeDropScript(sb, genLinebreaks, table);
		appendDrop(tempBuffer);
		appendStringWithSpace(tempBuffer, "TABLE");
		// Only a proxy carries the database, owner or schema used for qualification; a bare Table
		// falls through to its long DDL name.
		if (tableProxy != null) {
			DataBaseSqlServer db = tableProxy.getDatabase();
			if (tableProxy.getStorageDesign() instanceof StorageDesignSqlServerv2k) {
				UserSqlServer owner = tableProxy.getUser();
				// Qualified only when an owner exists and the settings ask for the schema in DDL;
				// e.g. database Sales, owner dbo and table Orders give the formatted parts joined
				// as Sales.dbo.Orders.
				if (owner != null
						&& tableProxy.getAppView().getSettings()
								.isIncludeSchemaInDDL()) {
					appendString(
							tempBuffer,
							((StorageDesignSqlServerv2k) tableProxy
									.getStorageDesign()).getFormatedName(db
									.getName()));
					appendString(tempBuffer, '.');
					appendString(
							tempBuffer,
							((StorageDesignSqlServerv2k) tableProxy
									.getStorageDesign()).getFormatedName(owner
									.getName()));
					appendString(tempBuffer, '.');
					appendString(
							tempBuffer,
							((StorageDesignSqlServerv2k) tableProxy
									.getStorageDesign())
									.getFormatedName(tableProxy.getName()));
				} else {
					appendString(
							tempBuffer,
							((StorageDesignSqlServerv2k) tableProxy
									.getStorageDesign())
									.getFormatedName(tableProxy.getName()));
				}
			} else if (tableProxy.getStorageDesign() instanceof StorageDesignSqlServerv2k5) {
				String schema = tableProxy.getSchema();
				// Same three-part form, with the proxy's schema string in place of the owner; a
				// null schema or the setting turned off leaves only the table name.
				if (schema != null
						&& tableProxy.getAppView().getSettings()
								.isIncludeSchemaInDDL()) {
					appendString(
							tempBuffer,
							((StorageDesignSqlServerv2k5) tableProxy
									.getStorageDesign()).getFormatedName(db
									.getName()));
					appendString(tempBuffer, '.');
					appendString(
							tempBuffer,
							((StorageDesignSqlServerv2k5) tableProxy
									.getStorageDesign()).getFormatedName(schema));
					appendString(tempBuffer, '.');
					appendString(
							tempBuffer,
							((StorageDesignSqlServerv2k5) tableProxy
									.getStorageDesign())
									.getFormatedName(tableProxy.getName()));
				} else {
					appendString(
							tempBuffer,
							((StorageDesignSqlServerv2k5) tableProxy
									.getStorageDesign())
									.getFormatedName(tableProxy.getName()));
				}
			}
		} else {
			// The unqualified path formats the table's long DDL name through the model object's
			// storage design.
			appendStringWithSpace(tempBuffer, getStorageDesign(modelObject)
					.getFormatedName(table.getLongNameDDL()));
		}
		appendToBuffer(sb, tempBuffer, tempBuffer.toString());
		appendNewLine(tempBuffer, genLinebreaks,0);
		appendString(tempBuffer, "GO");
		appendNewLine(tempBuffer, genLinebreaks,0);
		appendNewLine(tempBuffer, genLinebreaks,0);
		appendToBuffer(sb, tempBuffer, tempBuffer.toString());

		// remembered as the table so later FK lookups by container match it
		getDroppedTables().add(table);
	}

	/**
	 * Returns the live list, so additions made by callers and by doAppend persist until
	 * clearTemporaryObjects.
	 */
	public List getDroppedTables() {
		if (droppedTables == null) {
			droppedTables = new ArrayList();
		}
		return droppedTables;
	}

	/**
	 * Empties the record of dropped tables so a later run does not skip foreign keys because of
	 * tables handled earlier.
	 */
	public void clearTemporaryObjects() {
		getDroppedTables().clear();
	}
}
