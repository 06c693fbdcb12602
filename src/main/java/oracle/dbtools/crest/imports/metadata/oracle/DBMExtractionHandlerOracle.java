/*
 * Chooses and caches the Oracle metadata import handlers for the connected database version, and
 * finds the matching RDBMS site in the current design. One shared instance is created on demand
 * and dropped by clearInstance. getSchemas checks for DBA dictionary access before returning the
 * schema list. That flag is handed to every handler when a version's handler list is first built.
 * The list is then cached, so the flag value at that moment stays for the life of the instance.
 */
package oracle.dbtools.crest.imports.metadata.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBMOConstants;
import oracle.dbtools.crest.imports.metadata.oracle.v10g.MOHBitmapIndexesv10g;
import oracle.dbtools.crest.imports.metadata.oracle.v10g.MOHUndoTableSpaceOraclev10g;
import oracle.dbtools.crest.imports.metadata.oracle.v9i.MOHBitmapIndexesv9i;
import oracle.dbtools.crest.imports.metadata.oracle.v9i.MOHContextOraclev9i;
import oracle.dbtools.crest.imports.metadata.oracle.v9i.MOHExternalTableOraclev9i;
import oracle.dbtools.crest.imports.metadata.oracle.v9i.MOHRoleOraclev9i;
import oracle.dbtools.crest.imports.metadata.oracle.v9i.MOHTableOraclev9i;
import oracle.dbtools.crest.imports.metadata.oracle.v9i.MOHTypeIncompleteOraclev9i;
import oracle.dbtools.crest.imports.metadata.oracle.v9i.MOHTypeOraclev9i;
import oracle.dbtools.crest.imports.metadata.oracle.v9i.MOHUndoTableSpaceOraclev9i;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSSiteSet;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;

public class DBMExtractionHandlerOracle extends AbstractDBMExtractionHandler
		implements DBMOConstants {
	/**
	 * Shared instance; null until getInstance first runs, and null again after clearInstance.
	 */
	private static DBMExtractionHandlerOracle dbmExtractionHandler = null;

	/**
	 * Handler lists are built lazily, one per version family, and reused on later calls. Each
	 * holds handlers created with the dbaUser value that was current when the list was filled.
	 */
	private List mohObjectsv9i = null;
	private List mohObjectsv10g = null;

	/**
	 * True when the last check of dba_users succeeded on a non-null connection. A null connection
	 * leaves it unchanged.
	 */
	private boolean dbaUser = false;

	private ApplicationView view = null;

	private DBMExtractionHandlerOracle(ApplicationView view) {
		super();

		this.view = view;
	}

	/**
	 * Returns singleton
	 */
	public static AbstractDBMExtractionHandler getInstance(ApplicationView view) {
		// Only the first call uses its view argument. Later calls return the existing instance
		// with its original view, until clearInstance resets it.
		if (dbmExtractionHandler == null) {
			dbmExtractionHandler = new DBMExtractionHandlerOracle(view);
		}

		return dbmExtractionHandler;
	}

	/**
	 * Clears singleton.
	 */
	public static void clearInstance() {
		// The next getInstance call then builds a fresh handler, with empty list caches and
		// dbaUser false.
		dbmExtractionHandler = null;
	}

	/**
	 * Checks for DBA access by running COUNT(*) on dba_users. Success sets the flag, and any
	 * SQLException while preparing or running the query clears it. The count itself is never read.
	 */
	public void setDBAUser(Connection connection) {
		if (connection != null) {
			try { // it is user or role dba exists?
				// SELECT count(*) FROM dba_users;
				// if exception occurred (user dba does not exists)
				PreparedStatement statement = null;
				try {
					StringBuffer buffer = new StringBuffer();
					buffer.append("SELECT").append(' ').append("COUNT").append(
							'(').append('*').append(')');
					buffer.append(' ').append("FROM").append(' ').append(
							"dba_users");
					statement = connection
							.prepareStatement(buffer.toString());
					ResultSet rs = statement.executeQuery();
					dbaUser = true;
					rs.close();
				} catch (SQLException e) // this means, user does not have dba
											// role
				{
					dbaUser = false;
				} finally {
					if (statement != null) {
						try {
							statement.close();
						} catch (SQLException e) {
						}
					}
				}
			} catch (Exception e) {
				// Any other failure outside the inner block also counts as no DBA access.
				dbaUser = false;
			}
		}
	}

	public List getSchemas(Connection connection) throws Exception {
		List list = super.getSchemas(connection);
		// Runs after the schema query so that handlers built later by getMOHObjects receive the
		// checked flag. If this version's handler list was already built, the new value does not
		// reach the handlers in it.
		setDBAUser(connection);
		return list;
	}

	public List getMOHObjects() {
		// Versions 8 and 9 use the 9i handler set, and every other value uses the 10g set; for
		// example, dbMajorVersion 12 returns the 10g list.
		switch (dbMajorVersion) {
		case 8:
		case 9: // Oracle v9i
		{
			return getMOHObjectsv9i();
		}
		default: // Oracle v10g
		{
			return getMOHObjectsv10g();
		}
		}
	}

	private List getMOHObjectsv9i() {
		// Built once. It differs from the 10g list in its undo-tablespace and bitmap-index
		// handlers, and it has no sensitive-type or TSDP policy handlers.
		if (this.mohObjectsv9i == null) {
			// add objects in proper order :)
			this.mohObjectsv9i = new ArrayList();

			this.mohObjectsv9i.add(new MOHTableSpaceOracle(this, view,
					dbaUser));
			this.mohObjectsv9i.add(new MOHTempTableSpaceOracle(this, view,
					dbaUser));
			this.mohObjectsv9i.add(new MOHUndoTableSpaceOraclev9i(this, view,
					dbaUser));
			this.mohObjectsv9i.add(new MOHDatafileOracle(this, view,
					dbaUser));
			this.mohObjectsv9i.add(new MOHRoleOraclev9i(this, view,
					dbaUser));

			this.mohObjectsv9i.add(new MOHUserOracle(this, view, dbaUser));

			this.mohObjectsv9i.add(new MOHTypeIncompleteOraclev9i(this, view,
					dbaUser));
			this.mohObjectsv9i.add(new MOHTypeOraclev9i(this, view,
					dbaUser));
			this.mohObjectsv9i
					.add(new MOHCollectionTypeOracle(this, view,
							dbaUser));

			this.mohObjectsv9i
					.add(new MOHDirectoryOracle(this, view, dbaUser));

			this.mohObjectsv9i.add(new MOHExternalTableOraclev9i(this,
					view, dbaUser));

			this.mohObjectsv9i.add(new MOHContextOraclev9i(this, view,
					dbaUser));

			this.mohObjectsv9i.add(new MOHClusterOracle(this, view,
					dbaUser));

			this.mohObjectsv9i.add(new MOHTableOraclev9i(this, view,
					dbaUser));

			this.mohObjectsv9i.add(new MOHBitmapIndexesv9i(this,
					view, dbaUser));

			this.mohObjectsv9i.add(new MOHObjectColumnsOracle(this, view,
					dbaUser));

			this.mohObjectsv9i
					.add(new MOHViewOracle(this, view, dbaUser));

			this.mohObjectsv9i.add(new MOHProcedureOracle(this, view,
					dbaUser));

			this.mohObjectsv9i.add(new MOHDimensionOracle(this, view,
					dbaUser));

			this.mohObjectsv9i
					.add(new MOHSequenceOracle(this, view, dbaUser));

			this.mohObjectsv9i
					.add(new MOHSynonymOracle(this, view, dbaUser));

			this.mohObjectsv9i
					.add(new MOHPackageOracle(this, view, dbaUser));

			this.mohObjectsv9i
					.add(new MOHFunctionOracle(this, view, dbaUser));
		}

		return this.mohObjectsv9i;
	}

	private List getMOHObjectsv10g() {
		// Reuses the 9i handlers for roles, types, external tables, contexts and tables. It
		// appends the sensitive-type handler before the TSDP policy handler at the end.
		if (this.mohObjectsv10g == null) {
			// add objects in proper order :)
			this.mohObjectsv10g = new ArrayList();

			this.mohObjectsv10g.add(new MOHTableSpaceOracle(this, view,
					dbaUser));
			this.mohObjectsv10g.add(new MOHTempTableSpaceOracle(this,
					view, dbaUser));
			this.mohObjectsv10g.add(new MOHUndoTableSpaceOraclev10g(
					this, view, dbaUser));
			this.mohObjectsv10g.add(new MOHDatafileOracle(this, view,
					dbaUser));
			this.mohObjectsv10g.add(new MOHRoleOraclev9i(this, view,
					dbaUser));

			this.mohObjectsv10g.add(new MOHUserOracle(this, view, dbaUser));

			this.mohObjectsv10g.add(new MOHTypeIncompleteOraclev9i(this,
					view, dbaUser));
			this.mohObjectsv10g.add(new MOHTypeOraclev9i(this, view,
					dbaUser));
			this.mohObjectsv10g.add(new MOHCollectionTypeOracle(this,
					view, dbaUser));

			this.mohObjectsv10g.add(new MOHDirectoryOracle(this, view,
					dbaUser));

			this.mohObjectsv10g.add(new MOHExternalTableOraclev9i(this,
					view, dbaUser));

			this.mohObjectsv10g.add(new MOHContextOraclev9i(this, view,
					dbaUser));

			this.mohObjectsv10g.add(new MOHClusterOracle(this, view,
					dbaUser));

			this.mohObjectsv10g.add(new MOHTableOraclev9i(this, view,
					dbaUser));

			this.mohObjectsv10g.add(new MOHBitmapIndexesv10g(this, view,
					dbaUser));

			this.mohObjectsv10g.add(new MOHObjectColumnsOracle(this, view,
					dbaUser));

			this.mohObjectsv10g
					.add(new MOHViewOracle(this, view, dbaUser));

			this.mohObjectsv10g.add(new MOHProcedureOracle(this, view,
					dbaUser));

			this.mohObjectsv10g.add(new MOHDimensionOracle(this, view,
					dbaUser));

			this.mohObjectsv10g.add(new MOHSequenceOracle(this, view,
					dbaUser));

			this.mohObjectsv10g.add(new MOHSynonymOracle(this, view,
					dbaUser));

			this.mohObjectsv10g.add(new MOHPackageOracle(this, view,
					dbaUser));

			this.mohObjectsv10g.add(new MOHFunctionOracle(this, view,
					dbaUser));

			this.mohObjectsv10g.add(new MOHSensitiveTypeOracle(this, view,
					dbaUser));

			//!!!!!!!!!!!!!   order is important !!!!!!!!!!!!!!!//
			this.mohObjectsv10g.add(new MOHTSDPPolicyOracle(this, view,
					dbaUser));
		}

		return this.mohObjectsv10g;
	}

	public RDBMSSite getRDBMSSite() {
		RDBMSSiteSet rdbmsSiteSet = view.getCurrentDesign()
				.getRDBMSSiteSet();

		// The site lookup uses finer version ranges than getMOHObjects: 8 and 9 map to the 9i
		// site, 10 to 10g, and 11 or any other value to 11g. So version 12 gets the 11g site while
		// using the 10g handler list.
		switch (dbMajorVersion) {
		case 8:
		case 9: // Oracle v9i
		{
			return rdbmsSiteSet.get(StorageDesignOraclev9i.RDBMS_TYPE);
		}
		case 10: // Oracle 10g
		{
			return rdbmsSiteSet.get(StorageDesignOraclev10g.RDBMS_TYPE);
		}
		case 11: // Oracle 11g
		{
			return rdbmsSiteSet.get(StorageDesignOraclev11g.RDBMS_TYPE);
		}
		default: // Oracle 11g
		{
			return rdbmsSiteSet.get(StorageDesignOraclev11g.RDBMS_TYPE);
		}
		}
	}
}
