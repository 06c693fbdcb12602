package oracle.dbtools.crest.imports.metadata.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.MOHTable;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.Trigger;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionLobItemOracle;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ListPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ListStorageTemplatePartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LobStorageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TriggerOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.LobStorageOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Imports Oracle table details into the storage design: LOB storage for partitions and
 * subpartitions, table triggers and the columns their UPDATE events name.
 */
public abstract class MOHTableOracle extends MOHTable {

	private static final Logger LOGGER = new Logger(MOHTableOracle.class);
	
	/**
	 * Built on first use and then reused. The view (dba_ or all_) and the SECUREFILE column are
	 * fixed by dbaUser and the storage design passed on that first call, so later calls must use
	 * the same kind of design.
	 */
	PreparedStatement partLS_statement = null;
	PreparedStatement subPartLS_statement = null;
	
	/**
	 * Reads the LOB rows of one partition. Hash partitions get a lob item with only column and
	 * tablespace; other partitions get a full LobStorage with the storage clauses below.
	 */
	private void setPartitionLobStorage(AbstractStorageObjectOracle storageObject, TableProxyOracle tableProxy, String owner, StorageDesignOracle storageDesign, Connection con) throws Exception {
		if (this.partLS_statement == null) {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT").append(' ');
			sql.append("COLUMN_NAME").append(',');
			sql.append("LOB_NAME").append(',');
			sql.append("CHUNK").append(',');
			sql.append("PCTVERSION").append(',');
			// SECUREFILE is only selected for an 11g design, and the read below is guarded by the
			// same test.
			if (storageDesign instanceof StorageDesignOraclev11g) {
				sql.append("SECUREFILE").append(',').append(' ');
			}
			sql.append("CACHE").append(',');
			sql.append("IN_ROW").append(',');
			sql.append("TABLESPACE_NAME").append(',');
			sql.append("INITIAL_EXTENT").append(',');
			sql.append("NEXT_EXTENT").append(',');
			sql.append("MIN_EXTENTS").append(',');
			sql.append("MAX_EXTENTS").append(',');
			sql.append("PCT_INCREASE").append(',');
			sql.append("FREELISTS").append(',');
			sql.append("FREELIST_GROUPS").append(',');
			sql.append("LOGGING").append(',');
			sql.append("BUFFER_POOL").append(' ');
			sql.append("FROM").append(' ');
			sql.append(this.dbaUser ? "dba_lob_partitions" : "all_lob_partitions").append(' ');
			sql.append("WHERE").append(' ');
			sql.append("TABLE_OWNER").append('=').append(' ').append('?').append(' ');
			sql.append("AND").append(' ');
			sql.append("TABLE_NAME").append('=').append(' ').append('?').append(' ');
			sql.append("AND").append(' ');
			sql.append("PARTITION_NAME").append('=').append(' ').append('?').append(' ');
			sql.append("ORDER BY").append(' ');
			sql.append("LOB_NAME");
			this.partLS_statement = con.prepareStatement(sql.toString());
		}
		ResultSet rs = null;
		try {
			this.partLS_statement.setString(1, owner);
			this.partLS_statement.setString(2, tableProxy.getName());
			this.partLS_statement.setString(3, storageObject.getName());
			// A failed query is logged and leaves rs null, so nothing is added. Errors while
			// reading rows are not caught and go to the caller.
			rs = this.partLS_statement.executeQuery();
		} catch (Exception e) {
			LOGGER.error("MOHTableOracle.setPartitionLobStorage():",e);
		}
		if (rs != null) {
			while (rs.next()) {
				String lobName = rs.getString("LOB_NAME");
				String column = rs.getString("COLUMN_NAME");
				int chunk = rs.getInt("CHUNK");
				int pctVersion = rs.getInt("PCTVERSION");
				// Empty for pre-11g designs, so the "YES" tests on it below are always false
				// there.
				String secureFile = "";
				if (storageDesign instanceof StorageDesignOraclev11g) {
					secureFile = rs.getString("SECUREFILE");
				}
				String cache = rs.getString("CACHE");
				String inRow = rs.getString("IN_ROW");
				String tablespaceName = rs.getString("TABLESPACE_NAME");
				String initialExtent = rs.getString("INITIAL_EXTENT");
				String nextExtent = rs.getString("NEXT_EXTENT");
				String minExtents = rs.getString("MIN_EXTENTS");
				String maxExtents = rs.getString("MAX_EXTENTS");
				String pctIncrease = rs.getString("PCT_INCREASE");
				String freeLists = rs.getString("FREELISTS");
				String freelistGroups = rs.getString("FREELIST_GROUPS");
				String logging = rs.getString("LOGGING");
				String bufferPool = rs.getString("BUFFER_POOL");
				
				if (storageObject instanceof HashPartitionOracle) {
					HashPartitionLobItemOracle hpli = storageDesign.getHashPartitionLobItemSet().createHashPartitionLobItem();
					hpli.setName(lobName);
					hpli.setHashPartition((HashPartitionOracle) storageObject);
					// A null or empty column name leaves the LOB column unset.
					if (column != null && "".equalsIgnoreCase(column) == false) {
						hpli.setLobColumn(tableProxy.getColumnProxyByName(column));
					}
					if (tablespaceName != null && "".equalsIgnoreCase(tablespaceName) == false) {
						hpli.setTableSpace((TableSpaceOracle) storageDesign.getTableSpaceSet().getByName(tablespaceName));
					}
					
				}
				else {
					LobStorageOracle lob = storageDesign.getLobStorageSet().createLobStorage();
					lob.setName(lobName);
					if (storageObject instanceof PartitionOracle) {
						lob.setPartition((PartitionOracle) storageObject);
					}
					else if (storageObject instanceof ListPartitionOracle) {
						lob.setListPartition((ListPartitionOracle) storageObject);
					}
					lob.setColumn(column);
					lob.setChunk(chunk);
					lob.setPCTVersion(pctVersion);
					if (lob instanceof LobStorageOraclev11g) {
						if ("YES".equalsIgnoreCase(secureFile)) {
							((LobStorageOraclev11g) lob).setLobStorageType("SECUREFILE");
						}
					}
					// CACHE maps as YES to CACHE, CACHEREADS to CACHE READS, and any other value
					// to NOCACHE.
					cache = cache.trim();
					if ("YES".equalsIgnoreCase(cache)) {
						lob.setCache("CACHE");
					}
					else if ("CACHEREADS".equalsIgnoreCase(cache)) {
						lob.setCache("CACHE READS");
					}
					else {
						lob.setCache("NOCACHE");
					}
					// IN_ROW maps as YES to ENABLE and anything else to DISABLE.
					if ("YES".equalsIgnoreCase(inRow.trim())) {
						lob.setStorageInRow("ENABLE");
					}
					else {
						lob.setStorageInRow("DISABLE");
					}
				
					if (tablespaceName != null && "".equalsIgnoreCase(tablespaceName) == false) {
						lob.setTableSpace((TableSpaceOracle) storageDesign.getTableSpaceSet().getByName(tablespaceName));
					}
				
					// Each extent and freelist value is copied only when the settings include it
					// in DDL and it is not DEFAULT. A value that fails to parse is dropped and the
					// property stays unset.
					if (initialExtent != null && lob.getAppView().getSettings().isIncludeInitialExtentInDDL() && "DEFAULT".equalsIgnoreCase(initialExtent.trim()) == false) {
						try {lob.setSCInitialExtent(Long.parseLong(initialExtent.trim()));} catch (Exception e) {}
					}
				
					if (nextExtent != null && lob.getAppView().getSettings().isIncludeNextExtentInDDL() && "DEFAULT".equalsIgnoreCase(nextExtent.trim()) == false) {
						try {lob.setSCNextExtent(Long.parseLong(nextExtent.trim()));} catch (Exception e) {}
					}
				
					if (minExtents != null && lob.getAppView().getSettings().isIncludeMinExtentsInDDL() && "DEFAULT".equalsIgnoreCase(minExtents.trim()) == false) {
						try {lob.setSCMinExtents(Integer.parseInt(minExtents.trim()));} catch (Exception e) {}
					}
				
					if (maxExtents != null && lob.getAppView().getSettings().isIncludeMaxExtentsInDDL() && "DEFAULT".equalsIgnoreCase(maxExtents.trim()) == false) {
						// Max extents is passed on as text, not parsed.
						try {lob.setSCMaxExtents(maxExtents);} catch (Exception e) {}
					}
				
					if (pctIncrease != null && lob.getAppView().getSettings().isIncludePctIncreaseInDDL() && "DEFAULT".equalsIgnoreCase(pctIncrease.trim()) == false) {
						try {lob.setSCPctIncrease(Integer.parseInt(pctIncrease.trim()));} catch (NumberFormatException nfe) {}
					}
				
					if (freeLists != null && lob.getAppView().getSettings().isIncludeFreeListsInDDL() && "DEFAULT".equalsIgnoreCase(freeLists.trim()) == false) {
						try {lob.setSCFreeLists(Integer.parseInt(freeLists.trim()));} catch (NumberFormatException nfe) {}
					}
				
					if (freelistGroups != null && lob.getAppView().getSettings().isIncludeFreeListGroupsInDDL() && "DEFAULT".equalsIgnoreCase(freelistGroups.trim()) == false) {
						try {lob.setSCFreelistGroups(Integer.parseInt(freelistGroups.trim()));} catch (NumberFormatException nfe) {}
					}
				
					// NONE leaves logging unset. For a SecureFile LOB, NO becomes
					// FILESYSTEM_LIKE_LOGGING. Any other value is copied as read.
					logging = logging.trim();
					if ("NONE".equalsIgnoreCase(logging) == false) {
						if ("YES".equalsIgnoreCase(secureFile) && "NO".equalsIgnoreCase(logging)) {
							lob.setLogging("FILESYSTEM_LIKE_LOGGING");
						}
						else {
							lob.setLogging(logging);
						}
					}
					if (lob.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
						lob.setSCBufferPool(bufferPool);
					}
				}
			}
			rs.close();
		}
	}
	
	/**
	 * Reads the LOB rows of one subpartition. Every row becomes a hash partition lob item, linked
	 * by the storage object's type: hash, list template, or range. If none of these types match,
	 * the item has no partition link.
	 */
	private void setSubPartitionLobStorage(AbstractStorageObjectOracle storageObject, TableProxyOracle tableProxy, String owner, StorageDesignOracle storageDesign, Connection con) throws Exception {
		if (this.subPartLS_statement == null) {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT").append(' ');
			sql.append("COLUMN_NAME").append(',');
			sql.append("LOB_NAME").append(',');
			sql.append("TABLESPACE_NAME").append(' ');
			sql.append("FROM").append(' ');
			sql.append(this.dbaUser ? "dba_lob_subpartitions" : "all_lob_subpartitions").append(' ');
			sql.append("WHERE").append(' ');
			sql.append("TABLE_OWNER").append('=').append(' ').append('?').append(' ');
			sql.append("AND").append(' ');
			sql.append("TABLE_NAME").append('=').append(' ').append('?').append(' ');
			sql.append("AND").append(' ');
			sql.append("SUBPARTITION_NAME").append('=').append(' ').append('?').append(' ');
			sql.append("ORDER BY").append(' ');
			sql.append("LOB_NAME");
			this.subPartLS_statement = con.prepareStatement(sql.toString());
		}
		ResultSet rs = null;
		try {
			this.subPartLS_statement.setString(1, owner);
			this.subPartLS_statement.setString(2, tableProxy.getName());
			this.subPartLS_statement.setString(3, storageObject.getName());
			rs = this.subPartLS_statement.executeQuery();
		} catch (Exception e) {
			LOGGER.error("MOHTableOracle.setSubPartitionLobStorage():",e);
		}
		if (rs != null) {
			while (rs.next()) {
				String lobName = rs.getString("LOB_NAME");
				String column = rs.getString("COLUMN_NAME");
				String tablespaceName = rs.getString("TABLESPACE_NAME");
				HashPartitionLobItemOracle hpli = storageDesign.getHashPartitionLobItemSet().createHashPartitionLobItem();
				hpli.setName(lobName);
				if (storageObject instanceof HashPartitionOracle) {
					hpli.setHashPartition((HashPartitionOracle) storageObject);
				}
				else if (storageObject instanceof ListStorageTemplatePartitionOracle) {
					hpli.setListTemplatePartition((ListStorageTemplatePartitionOracle) storageObject);
				}
				else if (storageObject instanceof PartitionOracle) {
					hpli.setRangePartition((PartitionOracle) storageObject);
				}
				if (column != null && "".equalsIgnoreCase(column) == false) {
					hpli.setLobColumn(tableProxy.getColumnProxyByName(column));
				}
				if (tablespaceName != null && "".equalsIgnoreCase(tablespaceName) == false) {
					hpli.setTableSpace((TableSpaceOracle) storageDesign.getTableSpaceSet().getByName(tablespaceName));
				}
			}
			rs.close();
		}
	}

	/**
	 * Returns the first key of the table, other than foreignKey itself (compared by identity),
	 * whose columns match columnList. Returns null if no key matches.
	 */
	private Index getIndexForColumnNames(Table table, List columnList, Index foreignKey) {
		Index[] keys = (Index[]) table.getKeys();
		for (int i = 0; i < keys.length; i++) {
			if (keys[i] != foreignKey) {
				if (this.isIndexForColumnNames(keys[i], columnList)) {
					return keys[i];
				}
			}
		}
		return null;
	}

	/**
	 * Matches only with the same count and the same order, ignoring case. A key on (A, B) matches
	 * ["a", "b"] but not ["b", "a"].
	 */
	private boolean isIndexForColumnNames(Index index, List columnList) {
		Column[] elements = (Column[]) index.getElements();
		if (elements.length != columnList.size()) {
			return false;
		}
		for (int i = 0; i < elements.length; i++) {
			if (elements[i].getName().equalsIgnoreCase((String) columnList.get(i)) == false) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Loads the triggers of each table in dbObjects through one statement. A failure for one table
	 * is logged and the loop moves on to the next. Triggers with an UPDATE event are collected so
	 * their columns can be read after all tables are done.
	 */
	private void initTableTriggers(Connection con, List dbObjects) throws Exception {
		List updateTriggers = new ArrayList();
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT").append(' ').append("OWNER").append(',').append(' ');
		sql.append("TRIGGER_NAME").append(',').append(' ');
		sql.append("TRIGGER_TYPE").append(',').append(' ');
		sql.append("TRIGGERING_EVENT").append(',').append(' ');
		sql.append("REFERENCING_NAMES").append(',').append(' ');
		sql.append("WHEN_CLAUSE").append(',').append(' ');
		sql.append("STATUS").append(',').append(' ');
		sql.append("DESCRIPTION").append(',').append(' ');
		sql.append("TRIGGER_BODY").append(' ');
		sql.append("FROM").append(' ').append(this.dbaUser ? "dba_triggers" : "all_triggers").append(' ');
		sql.append("WHERE").append(' ').append("TABLE_OWNER").append(' ').append('=').append(' ').append('?').append(' ');
		sql.append("AND").append(' ').append("TABLE_NAME").append(' ').append('=').append(' ').append('?').append(' ');
		String query = sql.toString();
		PreparedStatement statement = null;
		DBObject dbObject;
		for (Iterator iter = dbObjects.iterator(); iter.hasNext(); ) {
			dbObject = (DBObject) iter.next();
			Table table = dbObject.getTable();
			ResultSet rs = null;
			try {
				if (statement == null) {
					statement = con.prepareStatement(query);
				}
				statement.setString(1, dbObject.getSchema());
				statement.setString(2, dbObject.getName());
				rs = statement.executeQuery();
				if (rs != null) {
					StorageDesignOracle storageDesign = (StorageDesignOracle) this.getStorageDesign();
					TableProxyOracle tableProxy = (TableProxyOracle) dbObject.getTableProxy();
					while (rs.next()) {
						// Read by position, so these indexes must follow the SELECT order. Columns
						// 7 and 8 are selected but not read.
						String owner = rs.getString(1);
						String triggerName = rs.getString(2);
						String triggerType = rs.getString(3);
						String triggeringEvent = rs.getString(4);
						String referencingNames = rs.getString(5);
						String whenClause = rs.getString(6);
						String triggerBody = rs.getString(9);
						TriggerOracle trigger = storageDesign.getTriggerSet().createTrigger();
						// An existing user with the owner's name is reused. Otherwise one is
						// created and stamped, so later triggers of the same owner share it.
						UserOracle userOracle = (UserOracle) storageDesign.getUserSet().getByName(owner);
						if (userOracle == null) {
							userOracle = storageDesign.getUserSet().createUser();
							userOracle.setName(owner);
							this.stampModelObject(userOracle, "", owner);
						}
						trigger.setOwner(userOracle);
						trigger.setName(triggerName);
						trigger.setTable(tableProxy);
						this.stampModelObject(trigger, tableProxy, triggerName);
						// A TRIGGER_TYPE containing STATEMENT gives SCOPE_TYPES[1], anything else
						// SCOPE_TYPES[0]. A type without BEFORE is recorded as AFTER.
						if (triggerType.indexOf("STATEMENT") > -1) {
							trigger.setScope(TriggerOracle.SCOPE_TYPES[1]);
						}
						else {
							trigger.setScope(TriggerOracle.SCOPE_TYPES[0]);
						}
						if (triggerType.indexOf("BEFORE") > -1) {
							trigger.setTriggerTime("BEFORE");
						}
						else {
							trigger.setTriggerTime("AFTER");
						}
						// Each event is tested on its own, so one trigger may match several.
						if (triggeringEvent.indexOf("INSERT") > -1) {
							trigger.setActions(Trigger.ACTION_TYPES[0]);
						}
						if (triggeringEvent.indexOf("UPDATE") > -1) {
							trigger.setActions(Trigger.ACTION_TYPES[1]);
							// Queued for the column lookup after the loop.
							updateTriggers.add(trigger);
						}
						if (triggeringEvent.indexOf("DELETE") > -1) {
							trigger.setActions(Trigger.ACTION_TYPES[2]);
						}
						String newas = "NEW";
						String oldas = "OLD";
						String parentas = "PARENT";
						// A name is kept only when it differs from the default, ignoring case. For
						// "REFERENCING NEW AS N OLD AS OLD", Ref_NEW_AS becomes N and Ref_OLD_AS
						// stays unset.
						if (referencingNames.indexOf("NEW AS") > -1) {
							String tmpName = Token.getFirstToken(Token.getStringAfter(referencingNames, "NEW AS"));
							if ("NEW".equalsIgnoreCase(tmpName) == false) {
								trigger.setRef_NEW_AS(tmpName);
							}
						}
						if (referencingNames.indexOf("OLD AS") > -1) {
							String tmpName = Token.getFirstToken(Token.getStringAfter(referencingNames, "OLD AS"));
							if ("OLD".equalsIgnoreCase(tmpName) == false) {
								trigger.setRef_OLD_AS(tmpName);
							}
						}
						if (referencingNames.indexOf("PARENT AS") > -1) {
							String tmpName = Token.getFirstToken(Token.getStringAfter(referencingNames, "PARENT AS"));
							if ("PARENT".equalsIgnoreCase(tmpName) == false) {
								trigger.setRef_PARENT_AS(tmpName);
							}
						}
						// A null WHEN clause leaves the condition unset.
						if (whenClause != null) {
							trigger.setCondition(whenClause);
						}
						trigger.setBody(triggerBody);
						
						// A body may carry both markers. Each one starts its own substitution
						// parse, and either marks the trigger as generated.
						if (triggerBody.indexOf(this.CWD_TS_TAB_META) > -1) {
							initTriggerTypeSubstitution(table, trigger, triggerBody);
							trigger.setCWDGenerated(true);
						}
						if (triggerBody.indexOf(this.CWD_TS_COLUMN_META) > -1) {
							initTriggerColumnTypeSubstitution(table, trigger, triggerBody);
							trigger.setCWDGenerated(true);
						}
					}
					rs.close();
				}
			} catch (Exception e) {
				LOGGER.error("MOHTableOracle.initTableTriggers():",e);
			}
		}
		if (statement != null) {
			statement.close();
		}
		// The column query is only prepared when at least one UPDATE trigger was found.
		if (updateTriggers.size() > 0) {
			StringBuffer columnsSql = new StringBuffer();
			columnsSql.append("SELECT").append(' ').append("COLUMN_NAME").append(',').append(' ');
			columnsSql.append("COLUMN_LIST").append(',').append(' ');
			columnsSql.append("COLUMN_USAGE").append(' ');
			columnsSql.append("FROM").append(' ').append(this.dbaUser ? "dba_trigger_cols" : "all_trigger_cols").append(' ');
			columnsSql.append("WHERE").append(' ').append("TRIGGER_OWNER").append(' ').append('=').append(' ').append('?').append(' ');
			columnsSql.append("AND").append(' ').append("TRIGGER_NAME").append(' ').append('=').append(' ').append('?').append(' ');
			PreparedStatement columnsStatement = con.prepareStatement(columnsSql.toString());
			for (Iterator iter = updateTriggers.iterator(); iter.hasNext(); ) {
				TriggerOracle trigger = (TriggerOracle) iter.next();
				this.initTriggerColumns(columnsStatement, trigger);
			}
			columnsStatement.close();
		}
	}
	
	/**
	 * Sets the columns whose COLUMN_LIST is YES and that exist on the trigger's table proxy. Names
	 * not found there are skipped. A failed query is logged and sets nothing.
	 */
	private void initTriggerColumns(PreparedStatement statement, TriggerOracle trigger) throws Exception {
		ResultSet rs = null;
		try {
			statement.setString(1, trigger.getOwner().getName());
			statement.setString(2, trigger.getName());
			rs = statement.executeQuery();
		} catch (Exception e) {
			LOGGER.error("MOHTableOracle.initTriggerColumns():",e);
		}
		if (rs != null) {
			String columnName;
			ColumnProxy column;
			while (rs.next()) {
				columnName = rs.getString(1);
				if ("YES".equalsIgnoreCase(rs.getString(2))) {
					column = trigger.getTable().getColumnProxyByName(columnName);
					if (column != null) {
						trigger.setColumns(column.getObjectID());
					}
				}
			}
			rs.close();
		}
	}

	/**
	 * Matched as plain substrings of the trigger body, including the trailing space.
	 */
	String CWD_TS_TAB_META = "<cwd_ts_tab ";
	String CWD_TS_COLUMN_META = "<cwd_ts_column ";
	/**
	 * True selects the dba_ dictionary views, false the all_ views.
	 */
	protected boolean dbaUser;

}
