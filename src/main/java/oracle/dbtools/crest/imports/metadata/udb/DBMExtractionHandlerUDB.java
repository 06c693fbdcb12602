/*
 * Extracts UDB catalog metadata for import through one shared handler instance. getSchemas reads
 * the database version from JDBC metadata into the inherited version field and lists the schemas
 * in SYSCAT.schemata. getMOHObjects and getRDBMSSite switch on that field to pick the per-version
 * list of object handlers and the storage site of the current design, so their answers depend on
 * getSchemas having run against the connection first. Each handler list is built on first request,
 * and the same list and handler instances are returned after that.
 */
package oracle.dbtools.crest.imports.metadata.udb;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.udb.v81.MOHForeignKeyUDBv81;
import oracle.dbtools.crest.imports.metadata.udb.v81.MOHHierarchyUDBv81;
import oracle.dbtools.crest.imports.metadata.udb.v81.MOHPartitionGroupUDBv81;
import oracle.dbtools.crest.imports.metadata.udb.v81.MOHSequencesUDBv81;
import oracle.dbtools.crest.imports.metadata.udb.v81.MOHStagingTableUDBv81;
import oracle.dbtools.crest.imports.metadata.udb.v81.MOHSummerTableUDBv81;
import oracle.dbtools.crest.imports.metadata.udb.v81.MOHTableUDBv81;
import oracle.dbtools.crest.imports.metadata.udb.v81.MOHTablespaceUDBv81;
import oracle.dbtools.crest.imports.metadata.udb.v81.MOHTypedTableUDBv81;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v97.StorageDesignUDBv9;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.Logger;

public class DBMExtractionHandlerUDB extends AbstractDBMExtractionHandler {
	/**
	 * Shared instance handed out by getInstance; it stays set until clearInstance resets it to
	 * null.
	 */
	private static DBMExtractionHandlerUDB dbmExtractionHandler;

	/**
	 * Cached handler lists, null until the matching getter first builds them.
	 */
	private List mohObjectsv71 = null;

	private List mohObjectsv81 = null;

	private ApplicationView view;
	
	private static final Logger LOGGER = new Logger(DBMExtractionHandlerUDB.class);

	private DBMExtractionHandlerUDB(ApplicationView view) {
		super();
		this.view = view;
	}

	/**
	 * Creates the handler only when none exists, so a later call passing a different view still
	 * gets the handler built with the first view, until clearInstance is called.
	 */
	public static AbstractDBMExtractionHandler getInstance(
			ApplicationView view) {
		if (dbmExtractionHandler == null) {
			dbmExtractionHandler = new DBMExtractionHandlerUDB(view);
		}
		return dbmExtractionHandler;
	}

	public static void clearInstance() {
		dbmExtractionHandler = null;
	}

	/**
	 * @return the object handlers for the connected database version
	 */
	public List getMOHObjects() {
		// Version 7 gets the v71 list, while 8, 9 and any other value (including -1 when no
		// version could be read) get the v81 list, because the v9 getter delegates to it; for
		// example, version 11 resolves to the v81 handlers.
		switch (dbMajorVersion) {
		case 7:
			return getMOHObjectsv71();
		case 8:
			return getMOHObjectsv81();
		case 9:
			return getMOHObjectsv9();
		default:
			return getMOHObjectsv81();
		}
	}

	/**
	 * @return the mohObjectsv71
	 */
	public List getMOHObjectsv71() {
		if (mohObjectsv71 == null) {
			// Holds only the generic UDB handlers, in the order added below; the v81 list replaces
			// several of them with v81 variants and adds more.
			mohObjectsv71 = new ArrayList();
			// user groups
			mohObjectsv71.add(new MOHUserGroupUDB(this, view));

			// owners
			mohObjectsv71.add(new MOHOwnerUDB(this, view));
			
			// schemas
			 mohObjectsv71.add(new MOHSchemaPrivilegesUDB(this,view));
			 
			// typeincompletes
			mohObjectsv71.add(new MOHTypeIncompleteUDB(this, view));
			
			// datatypes
			mohObjectsv71.add(new MOHDatatypeUDB(this, view));
			
			// types
			mohObjectsv71.add(new MOHTypeUDB(this, view));
			       
			// bufferpools
			mohObjectsv71.add(new MOHBufferpoolUDB(this, view));
			
			// partitiongroups
			mohObjectsv71.add(new MOHPartitionGroupUDB(this, view));
			
			// tablespaces
			mohObjectsv71.add(new MOHTablespaceUDB(this, view));

			// tables
			mohObjectsv71.add(new MOHTableUDB(this, view));
			
			// summertables
			mohObjectsv71.add(new MOHSummerTableUDB(this, view));

			// foreignkeys
			mohObjectsv71.add(new MOHForeignKeyUDB(this, view));

			// views
			mohObjectsv71.add(new MOHViewUDB(this, view));
			
			// aliases
			mohObjectsv71.add(new MOHAliasUDB(this, view));
			
			// procedures
			mohObjectsv71.add(new MOHProcedureUDB(this, view));
			
			// privileges
			 mohObjectsv71.add(new MOHPrivilegesUDB(this,view));
		}
		return mohObjectsv71;
	}

	/**
	 * @return the mohObjectsv81
	 */
	public List getMOHObjectsv81() {
		if (mohObjectsv81 == null) {
			// Starts with the same leading handlers as the v71 list, uses v81 variants from
			// partition groups through foreign keys, and adds staging tables, typed tables,
			// sequences and hierarchies.
			mohObjectsv81 = new ArrayList();
			// user groups
			mohObjectsv81.add(new MOHUserGroupUDB(this, view));

			// owners
			mohObjectsv81.add(new MOHOwnerUDB(this, view));

			// schemas
			 mohObjectsv81.add(new MOHSchemaPrivilegesUDB(this,view));

			// typeincompletes
			 mohObjectsv81.add(new MOHTypeIncompleteUDB(this, view));
			
			// datatypes
			 mohObjectsv81.add(new MOHDatatypeUDB(this, view));
			
			// types
			 mohObjectsv81.add(new MOHTypeUDB(this, view));
			       
			// bufferpools
			 mohObjectsv81.add(new MOHBufferpoolUDB(this, view));
			
			// partitiongroups
			mohObjectsv81.add(new MOHPartitionGroupUDBv81(this, view));

			// tablespaces
			mohObjectsv81.add(new MOHTablespaceUDBv81(this, view));

			// tables
			mohObjectsv81.add(new MOHTableUDBv81(this, view));

			// summertables
			mohObjectsv81.add(new MOHSummerTableUDBv81(this, view));

			// staging tables
			mohObjectsv81.add(new MOHStagingTableUDBv81(this, view));

			//typed tables
			mohObjectsv81.add(new MOHTypedTableUDBv81(this, view));
			
			// foreignkeys
			mohObjectsv81.add(new MOHForeignKeyUDBv81(this, view));

			// views
			mohObjectsv81.add(new MOHViewUDB(this, view));

			// aliases
			 mohObjectsv81.add(new MOHAliasUDB(this, view));

			// procedures
			 mohObjectsv81.add(new MOHProcedureUDB(this, view));

			// privileges
			  mohObjectsv81.add(new MOHPrivilegesUDB(this,view));

			//sequences
			mohObjectsv81.add(new MOHSequencesUDBv81(this,view));
			
			//hierarchies
			mohObjectsv81.add(new MOHHierarchyUDBv81(this,view));
		}
		return mohObjectsv81;
	}

	/**
	 * @return the mohObjectsv9
	 */
	public List getMOHObjectsv9() {
		// Returns the very same cached list object as getMOHObjectsv81, so a change made through
		// one getter is seen through the other.
		return getMOHObjectsv81();
	}

	/**
	 * @return the RDBMS site for the connected database version
	 */
	public RDBMSSite getRDBMSSite() {
		// Unknown versions fall back to the v9 site, unlike getMOHObjects, whose fallback is the
		// v81 handler list; for example, version 10 gives the UDBv9 site together with the v81
		// handlers.
		switch (dbMajorVersion) {
		case 7:
			return view.getCurrentDesign().getRDBMSSiteSet().get(
					StorageDesignUDBv71.RDBMS_TYPE);
		case 8:
			return view.getCurrentDesign().getRDBMSSiteSet().get(
					StorageDesignUDBv81.RDBMS_TYPE);
		case 9:
			return view.getCurrentDesign().getRDBMSSiteSet().get(
					StorageDesignUDBv9.RDBMS_TYPE);
		default:
			return view.getCurrentDesign().getRDBMSSiteSet().get(
					StorageDesignUDBv9.RDBMS_TYPE);
		}
	}
	public List getSchemas(Connection connection) throws Exception {
		List schemas = new ArrayList();
		// With a null connection the empty list is returned at once, and the version fields keep
		// their previous values.
		if (connection != null) {
			DatabaseMetaData dbmd = connection.getMetaData();
			try {
				dbProductName = dbmd.getDatabaseProductName();
				dbProductVersion = dbmd.getDatabaseProductVersion();
				dbMajorVersion = -1;
				try {
					dbMajorVersion = dbmd.getDatabaseMajorVersion();
				} catch (Exception e) {
					//don't throw
				}
				// The fallback parses the text before the first dot of the product version:
				// "08.02.0000" gives "08" and version 8, and a non-numeric prefix such as "SQL08"
				// gives 9. A string with no dot after its first character leaves -1, which the
				// version switches treat as their default.
				if (dbMajorVersion == -1) {
					int pos = dbProductVersion.indexOf('.');
					if (pos > 0) {
						String ds = dbProductVersion.substring(0, pos);
						try {
							dbMajorVersion = Integer.parseInt(ds);
						} catch (Exception e) {
							//don't throw
							dbMajorVersion = 9;
						}
					}
				}
			} catch (Throwable e) {
				// Any failure while reading the metadata is only printed, and schema listing still
				// goes ahead with whatever version was recorded.
				System.out.println(e.getMessage());
			}			
		}
		else{
			return schemas;
		}
		// Runs even when version detection failed, because the schema query does not depend on the
		// version.
		List schemaList = getUDBSchemas(connection);
		return schemaList;
	}

	public List getUDBSchemas(Connection connection) throws Exception {

		List schemaList = new ArrayList();
		// The statement is created before the try, so a failure here propagates to the caller;
		// once created, it is closed in the finally block below.
		Statement st = connection.createStatement();
		ResultSet resultSet = null;
		try {

			StringBuffer sb = new StringBuffer();
			sb.append("select schemaname,case owner  ");
			sb.append("when 'SYSIBM' then definer ");
			sb.append("else owner end as owner ");
			sb.append("FROM SYSCAT.schemata ");

			resultSet = st.executeQuery(sb.toString());
		} catch (SQLException e) {
			// A failed query is logged and not rethrown, which leaves resultSet null so that an
			// empty list is returned.
			LOGGER.error("DBMExtractionHandlerUDB.getSchemas(): ", e);
		}

		try {
			if (resultSet != null) {
				while (resultSet.next()) {
					// Only column 1, the schema name, is read; it is trimmed of surrounding
					// whitespace and each name becomes a DBObject constructed with false.
					String name = resultSet.getString(1).trim();
					DBObject newSchema = new DBObject(false, name);
					schemaList.add(newSchema);
				}
			}
		} finally {
			if (resultSet != null) {
				resultSet.close();
			}
			st.close();
		}
		return schemaList;
	}
	
	
}
