/*
 * Writes a SQL Server DROP DATABASE statement, then a GO batch separator, for a database model
 * object whose drop is enabled, and counts each such drop in DDLFileMaker.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBDropDatabaseSqlServer extends SQLStatementBuilder {

	/**
	 * Accepts only DataBaseSqlServer objects flagged for dropping; any other object, including
	 * null, is rejected.
	 */
	@Override
	public boolean canHandle(Object modelObject) {
		if (modelObject instanceof DataBaseSqlServer
				&& ((DataBaseSqlServer) modelObject).isDropEnabled()) {
			return true;
		}

		return false;
	}

	@Override
	protected void doAppend(StringBuffer sb, Object modelObject,
			boolean genLinebreaks) {
		if (modelObject == null) {
			return;
		}
		StorageDesignSqlServer storageDesign;
		if (modelObject instanceof DataBaseSqlServer) {
			// The storage design supplies the name formatting applied to the database's long DDL
			// name.
			storageDesign = (StorageDesignSqlServer) getStorageDesign(modelObject);
			appendDrop(sb);
			appendStringWithSpace(sb, "DATABASE");
			appendStringWithSpace(sb, storageDesign.getFormatedName(((DataBaseSqlServer)modelObject).getLongNameDDL()));
			appendNewLine(sb, genLinebreaks,0);
			appendString(sb, "GO");
			appendNewLine(sb, genLinebreaks,0);
		

			// Counted only when a statement was actually written.
			DDLFileMaker.incrementDropDatabase();
		}		
	}
}
