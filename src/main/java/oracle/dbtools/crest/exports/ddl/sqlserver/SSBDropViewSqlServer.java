/*
 * Generates SQL Server DROP VIEW scripts for view proxies. Each script starts with the before-drop
 * script, then a USE statement and GO when the proxy has a real database, then DROP VIEW with the
 * view name, optionally prefixed by owner or schema according to the storage design type and the
 * include-schema setting, and ends with GO. The storage design is fetched from the proxy on every
 * call and held in a field for name formatting and settings.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableViewProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;

public class SSBDropViewSqlServer extends SQLStatementBuilder {
	public SSBDropViewSqlServer() {
	}

	/**
	 * Overwritten at each doAppend, so between calls it holds the design of the last proxy
	 * handled.
	 */
	private StorageDesign storageDesign;

	@Override
	public boolean canHandle(Object modelObject) {
		if (modelObject instanceof TableView
				&& ((TableView) modelObject).isDropEnabled()) {
			return true;
		} else if (modelObject instanceof TableViewProxySqlServer
				&& ((TableViewProxySqlServer) modelObject).isDropEnabled()
				&& !((TableViewProxySqlServer) modelObject)
						.shouldBeDroppedIndirectly()) {
			return true;
		}

		return false;
	}

	@Override
	protected void doAppend(StringBuffer sb, Object modelObject,
			boolean genLinebreaks) {
		StringBuffer tempBuffer = new StringBuffer();

		// Only proxies carry the database, owner and schema read below.
		if (!(modelObject instanceof TableViewProxySqlServer)) {
			return;
		}

		TableView tableView = null;
		DataBaseSqlServer db;
		TableViewProxySqlServer tableViewProxy = (TableViewProxySqlServer) modelObject;
		tableView = (TableView) tableViewProxy.getObject();
		appendBeforeDropScript(tempBuffer, genLinebreaks, tableView);
		db = tableViewProxy.getDataBase();
		storageDesign = tableViewProxy.getStorageDesign();

		// A null or null-instance database skips the USE batch, so the drop runs against whichever
		// database is current.
		if (null != db && !db.isNullInstance()) {
			appendStringWithSpace(tempBuffer, "USE");
			appendString(tempBuffer, storageDesign.getFormatedName(db.getName()));
			appendNewLine(tempBuffer, genLinebreaks,0);
			appendStringWithSpace(tempBuffer, "GO");
			appendNewLine(tempBuffer, genLinebreaks,0);
		}

		appendDrop(tempBuffer);
		appendStringWithSpace(tempBuffer, "VIEW");

		// Unlike table drops there is no database prefix: owner.view for
		// StorageDesignSqlServerv2k, schema.view for StorageDesignSqlServerv2k5.
		if (tableViewProxy.getStorageDesign() instanceof StorageDesignSqlServerv2k) {
			UserSqlServer owner = tableViewProxy.getUser();
			// Example: owner dbo, view V and the setting on give the formatted forms of dbo.V;
			// with the setting off only V is written.
			if (owner != null
					&& storageDesign.getAppView().getSettings()
							.isIncludeSchemaInDDL()) {
				appendString(tempBuffer, storageDesign.getFormatedName(owner.getName()));
				appendString(tempBuffer, '.');
				appendString(tempBuffer,
						storageDesign.getFormatedName(tableView.getName()));
			} else {
				appendString(tempBuffer,
						storageDesign.getFormatedName(tableView.getName()));
			}
		} else if (tableViewProxy.getStorageDesign() instanceof StorageDesignSqlServerv2k5) {
			// A null schema falls back to the bare view name even when the setting is on.
			String sch = tableViewProxy.getSchema();
			if (sch != null
					&& storageDesign.getAppView().getSettings()
							.isIncludeSchemaInDDL()) {
				appendString(tempBuffer, storageDesign.getFormatedName(sch));
				appendString(tempBuffer, '.');
				appendString(tempBuffer,
						storageDesign.getFormatedName(tableView.getName()));
			} else {
				appendString(tempBuffer,
						storageDesign.getFormatedName(tableView.getName()));
			}
		}

		appendToBuffer(sb, tempBuffer, tempBuffer.toString());
		appendNewLine(tempBuffer, genLinebreaks,0);
		appendString(tempBuffer, "GO");
		appendNewLine(tempBuffer, genLinebreaks,0);
		appendToBuffer(sb, tempBuffer, tempBuffer.toString());
	}
}
