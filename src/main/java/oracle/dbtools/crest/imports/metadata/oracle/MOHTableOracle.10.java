package oracle.dbtools.crest.imports.metadata.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.MOHTable;
import oracle.dbtools.crest.model.design.storage.oracle.LobStorageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.LobStorageOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Shared Oracle LOB-storage import for table metadata. dbaUser chooses the dba_ dictionary views
 * over the all_ views.
 */
public abstract class MOHTableOracle extends MOHTable {
	private static final Logger LOGGER = new Logger(MOHTableOracle.class);
	protected boolean dbaUser;
	
	/**
	 * Creates one LOB storage in sd for each LOB column of every table in metadatas that has LOBs,
	 * read from the LOB dictionary view.
	 */
	private void setTableLobStorage(StorageDesignOracle sd, Connection conn, List metadatas)
	throws Exception {
		// Get the list of LOB columns
		StringBuffer command = new StringBuffer();
		command.append("SELECT").append(' ');					//$NON-NLS-1$
		command.append("COLUMN_NAME").append(',');				//$NON-NLS-1$
		command.append("SEGMENT_NAME").append(',');				//$NON-NLS-1$
		command.append("TABLESPACE_NAME").append(',');			//$NON-NLS-1$
		command.append("CHUNK").append(',');					//$NON-NLS-1$
		command.append("PCTVERSION").append(',');				//$NON-NLS-1$
		// Each 11g column ends with a comma so FREEPOOLS can follow directly. Columns are read by
		// label, so their order here does not matter.
		if (sd instanceof StorageDesignOraclev11g) {
			command.append("SECUREFILE").append(',');			//$NON-NLS-1$
			command.append("COMPRESSION").append(',');			//$NON-NLS-1$
			command.append("DEDUPLICATION").append(',');		//$NON-NLS-1$
		}
		command.append("FREEPOOLS").append(',');				//$NON-NLS-1$
		command.append("CACHE").append(',');					//$NON-NLS-1$
		command.append("LOGGING").append(',');					//$NON-NLS-1$
		command.append("IN_ROW").append(' ');					//$NON-NLS-1$
		command.append("FROM").append(' ');						//$NON-NLS-1$
		// DBA users query dba_lobs. Everyone else queries all_lobs, which only lists LOBs the user
		// can access.
		command.append(this.dbaUser ? "dba_lobs" : "all_lobs").append(' ');	//$NON-NLS-1$ //$NON-NLS-2$
		command.append("WHERE").append(' ');					//$NON-NLS-1$
		command.append("PARTITIONED").append(' ').append('=').append(' ');	//$NON-NLS-1$
		command.append('\'').append("NO").append('\'').append(' ');			//$NON-NLS-1$
		command.append("AND").append(' ').append("OWNER").append(' ').append('=').append(' ').append('?').append(' ');	//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		command.append("AND").append(' ').append("TABLE_NAME").append(' ').append('=').append(' ').append('?');			//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		String sql = command.toString();

		// The Oracle9i query replaces the one built above and has no PARTITIONED = 'NO' filter, so
		// here LOB rows of partitioned tables are returned too. TABLESPACE_NAME is selected as
		// NULL, so the tablespace step below never assigns one.
		if (sd instanceof StorageDesignOraclev9i) {
			// Oracle9i query: no tablespace name, SECUREFILE or FREEPOOLS columns
			command = new StringBuffer();
			command.append("SELECT").append(' ');					//$NON-NLS-1$
			command.append("COLUMN_NAME").append(',');				//$NON-NLS-1$
			command.append("SEGMENT_NAME").append(',');				//$NON-NLS-1$
			command.append("NULL").append(' ').append("AS").append(' ').append("TABLESPACE_NAME").append(',');			//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			command.append("CHUNK").append(',');					//$NON-NLS-1$
			command.append("PCTVERSION").append(',');				//$NON-NLS-1$
			command.append("CACHE").append(',');					//$NON-NLS-1$
			command.append("LOGGING").append(',');					//$NON-NLS-1$
			command.append("IN_ROW").append(' ');					//$NON-NLS-1$
			command.append("FROM").append(' ');						//$NON-NLS-1$
			command.append(this.dbaUser ? "dba_lobs" : "all_lobs").append(' ');	//$NON-NLS-1$ //$NON-NLS-2$
			command.append("WHERE").append(' ');					//$NON-NLS-1$
			command.append("OWNER").append(' ').append('=').append(' ').append('?').append(' ');	//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			command.append("AND").append(' ').append("TABLE_NAME").append(' ').append('=').append(' ').append('?');			//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			sql = command.toString();
		}

		PreparedStatement stmt = null;

		Iterator iter = metadatas.iterator();
		while (iter.hasNext()) {
			DBObject metadata = (DBObject)iter.next();
			if (metadata.hasLOBs) {
				// There are LOB columns for the table, load them
				TableProxyOracle table = (TableProxyOracle)metadata.getTableProxy();
				ResultSet lobs = null;

				// A failure for one table is logged and the loop moves on to the next table, so
				// one bad table does not stop the import of the rest.
				try {
					// The statement is prepared once, on the first table that has LOBs, and reused
					// for later tables by rebinding both parameters. If no table has LOBs, nothing
					// is prepared or closed.
					if (stmt == null) {
						// Create the statement the first time
						stmt = conn.prepareStatement(sql);
					}

					stmt.setString(1, metadata.getSchema());
					stmt.setString(2, table.getName());
					lobs = stmt.executeQuery();

					if (lobs != null) {
						String lobColumn;
						String segmentName;
						while (lobs.next()) {
							lobColumn = Token.removeQuotes(lobs.getString("COLUMN_NAME"));	//$NON-NLS-1$
							// Columns whose names start with SYS_NC are skipped and get no LOB
							// storage.
							if (!lobColumn.startsWith("SYS_NC")) {		//$NON-NLS-1$
								segmentName = lobs.getString("SEGMENT_NAME");				//$NON-NLS-1$
								// A dotted column name with a system-generated SYS_LOB segment is
								// skipped. A dotted name with a user-named segment is still
								// imported.
								if (lobColumn.indexOf('.') > -1 &&
									segmentName.startsWith("SYS_LOB")) {					//$NON-NLS-1$
									// Skip attribute columns with a system-generated segment
									continue;
								}
								String tablespace = lobs.getString("TABLESPACE_NAME");		//$NON-NLS-1$
								int chunkSize = lobs.getInt("CHUNK");						//$NON-NLS-1$
								int pctVersionVal = lobs.getInt("PCTVERSION");				//$NON-NLS-1$
								// Stays empty before 11g, so every SecureFile branch below is
								// false and LOGGING = NO is passed on unchanged.
								String secureFile = "";
								if (sd instanceof StorageDesignOraclev11g) {
									secureFile = lobs.getString("SECUREFILE");				//$NON-NLS-1$
								}
								String cacheVal = lobs.getString("CACHE");					 //$NON-NLS-1$
								String loggingVal = lobs.getString("LOGGING");				//$NON-NLS-1$
								String inRow = lobs.getString("IN_ROW");					//$NON-NLS-1$

								LobStorageOracle lobsd =
									sd.getLobStorageSet().createLobStorage();
								lobsd.setName(segmentName);
								// The segment name is always used as the storage name. It is kept
								// as the LOB segment name only when it was not system-generated.
								if (!segmentName.startsWith("SYS_LOB")) {
									lobsd.setLobSegmentName(segmentName);
								}
								lobsd.setTable(table);
								lobsd.setColumn(lobColumn);
								lobsd.setChunk(chunkSize);
								lobsd.setPCTVersion(pctVersionVal);
								// FREEPOOLS is read only for 10g designs. The query above always
								// selects it, but the Oracle9i query does not.
								if (sd instanceof StorageDesignOraclev10g) {
									int freepools = lobs.getInt("FREEPOOLS");				//$NON-NLS-1$
									lobsd.setFreepools(freepools);
								}
								if ("YES".equalsIgnoreCase(secureFile)) {					//$NON-NLS-1$
									lobsd.setLobStorageType("SECUREFILE");
									
									// HIGH, MEDIUM and LOW turn compression on and keep the level
									// as the type. NO turns it off. Any other value leaves
									// compression untouched.
									String compression = lobs.getString("COMPRESSION");
									if (compression.equals("HIGH") ||
											compression.equals("MEDIUM") ||
											compression.equals("LOW")) {
										lobsd.setCompression("YES");
										lobsd.setCompressionType(compression);
									}
									else if (compression.equals("NO")) {
										lobsd.setCompression("NO");
									}
									
									// LOB maps to DEDUPLICATE and NO maps to KEEP_DUPLICATES. Any
									// other value leaves the setting untouched.
									String deduplication = lobs.getString("DEDUPLICATION");
									if (deduplication.equals("LOB")) {
										lobsd.setDuplication("DEDUPLICATE");
									}
									else if (deduplication.equals("NO")) {
										lobsd.setDuplication("KEEP_DUPLICATES");
									}
								}

								// YES maps to CACHE and CACHEREADS maps to CACHE READS. Every
								// other value, after trimming, falls back to NOCACHE.
								cacheVal = cacheVal.trim();
								if ("YES".equalsIgnoreCase(cacheVal)) {					//$NON-NLS-1$
									lobsd.setCache("CACHE");						//$NON-NLS-1$
								} else if ("CACHEREADS".equalsIgnoreCase(cacheVal)){	//$NON-NLS-1$
									lobsd.setCache("CACHE READS");
								} else {
									lobsd.setCache("NOCACHE");						//$NON-NLS-1$
								}
								inRow = inRow.trim();
								if ("YES".equalsIgnoreCase(inRow)) {					//$NON-NLS-1$
									lobsd.setStorageInRow("ENABLE");					//$NON-NLS-1$
								} else {
									lobsd.setStorageInRow("DISABLE");					//$NON-NLS-1$
								}
								// A null or empty name leaves the tablespace unset. With the
								// Oracle9i query this is always the case.
								if (tablespace != null &&
									!"".equalsIgnoreCase(tablespace)) {
									TableSpaceOracle ts = (TableSpaceOracle)sd.getTableSpaceSet().getByName(tablespace);
									lobsd.setTableSpace(ts);
								}
								loggingVal = loggingVal.trim();
								// NONE leaves logging unset. Otherwise the trimmed value is stored
								// as is, except SecureFile with NO, which becomes
								// FILESYSTEM_LIKE_LOGGING.
								if (!"NONE".equalsIgnoreCase(loggingVal)) {				//$NON-NLS-1$
									// For SecureFile storage, LOGGING = NO maps to FILESYSTEM_LIKE_LOGGING
									if ("YES".equalsIgnoreCase(secureFile) &&
											"NO".equalsIgnoreCase(loggingVal)) {
										loggingVal = "FILESYSTEM_LIKE_LOGGING";
									}
									lobsd.setLogging(loggingVal);
								}
							}
						}

						// Close the resultset
						lobs.close();
						lobs = null;
					}
				} catch (Exception exc) {
					LOGGER.error("MOHTableOracle.setTableLobStorage():", exc);	//$NON-NLS-1$
				}
			}
		}

		// Closed only after every table is processed. An exception from close() propagates to the
		// caller.
		if (stmt != null) {
			// Cleanup
			stmt.close();
			stmt = null;
		}
	}
	
	/**
	 * For tables that are both partitioned and have LOBs, creates a LOB storage from each LOB's
	 * partition-level DEF_ defaults. Rows come ordered by LOB_NAME, so storages are created in
	 * that order.
	 */
	private void setTablePartLobStorage(StorageDesignOracle sd, Connection conn, List metadatas)
	throws Exception {
		// Get the list of partitioned LOB columns
		StringBuffer command = new StringBuffer();
		command.append("SELECT").append(' ');					//$NON-NLS-1$
		command.append("COLUMN_NAME").append(',');				//$NON-NLS-1$
		command.append("LOB_NAME").append(',');					//$NON-NLS-1$
		command.append("DEF_CHUNK").append(',');				//$NON-NLS-1$
		command.append("DEF_PCTVERSION").append(',');			//$NON-NLS-1$
		if (sd instanceof StorageDesignOraclev11g) {
			command.append("DEF_SECUREFILE").append(',').append(' ');	//$NON-NLS-1$
		}
		command.append("DEF_CACHE").append(',');                //$NON-NLS-1$
		command.append("DEF_IN_ROW").append(',');               //$NON-NLS-1$
		command.append("DEF_TABLESPACE_NAME").append(',');		//$NON-NLS-1$
		command.append("DEF_INITIAL_EXTENT").append(',');		//$NON-NLS-1$
		command.append("DEF_NEXT_EXTENT").append(',');			//$NON-NLS-1$
		command.append("DEF_MIN_EXTENTS").append(',');			//$NON-NLS-1$
		command.append("DEF_MAX_EXTENTS").append(',');			//$NON-NLS-1$
		command.append("DEF_PCT_INCREASE").append(',');			//$NON-NLS-1$
		command.append("DEF_FREELISTS").append(',');			//$NON-NLS-1$
		command.append("DEF_FREELIST_GROUPS").append(',');		//$NON-NLS-1$
		command.append("DEF_LOGGING").append(',');				//$NON-NLS-1$
		command.append("DEF_BUFFER_POOL").append(' ');			//$NON-NLS-1$
		command.append("FROM").append(' ');						//$NON-NLS-1$
		command.append(this.dbaUser ? "dba_part_lobs" : "all_part_lobs").append(' ');	//$NON-NLS-1$ //$NON-NLS-2$
		command.append("WHERE").append(' ');					//$NON-NLS-1$
		// The partitioned-LOB views filter on TABLE_OWNER, not OWNER.
		command.append("TABLE_OWNER").append('=').append(' ').append('?').append(' ');	//$NON-NLS-1$ //$NON-NLS-2$
		command.append("AND").append(' ');						//$NON-NLS-1$
		command.append("TABLE_NAME").append('=').append(' ').append('?').append(' ');	//$NON-NLS-1$ //$NON-NLS-2$
		command.append("ORDER BY").append(' ');					//$NON-NLS-1$
		command.append("LOB_NAME");								//$NON-NLS-1$
		String sql = command.toString();

		PreparedStatement stmt = null;

		Iterator iter = metadatas.iterator();
		while (iter.hasNext()) {
			DBObject metadata = (DBObject)iter.next();
			if (metadata.partitioned && metadata.hasLOBs) {
				// There are LOB columns for the table, load them
				TableProxyOracle table = (TableProxyOracle)metadata.getTableProxy();
				ResultSet lobs = null;

				try {
					if (stmt == null) {
						// Create the statement the first time
						stmt = conn.prepareStatement(sql);
					}

					stmt.setString(1, metadata.getSchema());
					stmt.setString(2, table.getName());
					lobs = stmt.executeQuery();

					if (lobs != null) {
						String lobName;
						String lobColumn;
						while (lobs.next()) {
							// JDBC matches column labels case-insensitively, so lower-case names
							// find the upper-case columns selected above.
							lobName = lobs.getString("lob_name");				//$NON-NLS-1$
							lobColumn = lobs.getString("column_name");			//$NON-NLS-1$
							int chunkVal = lobs.getInt("def_chunk");			//$NON-NLS-1$
							int pctVersionVal = lobs.getInt("def_pctversion");	//$NON-NLS-1$
							String secureFile = "";
							if (sd instanceof StorageDesignOraclev11g) {
								secureFile = lobs.getString("def_securefile");	//$NON-NLS-1$
							}
							String cacheVal = lobs.getString("def_cache");		//$NON-NLS-1$
							String inRow = lobs.getString("def_in_row");      	//$NON-NLS-1$
							String tablespace = lobs.getString("def_tablespace_name");	//$NON-NLS-1$
							String initialExtentVal = lobs.getString("def_initial_extent");	//$NON-NLS-1$
							String nextExtentVal = lobs.getString("def_next_extent");	//$NON-NLS-1$
							String minExtentsVal = lobs.getString("def_min_extents");	//$NON-NLS-1$
							String maxExtentsVal = lobs.getString("def_max_extents");	//$NON-NLS-1$
							String pctIncreaseVal = lobs.getString("def_pct_increase");	//$NON-NLS-1$
							String freeListsVal = lobs.getString("def_freelists");	//$NON-NLS-1$
							String freeListGroupsVal = lobs.getString("def_freelist_groups");	//$NON-NLS-1$
							String loggingVal = lobs.getString("def_logging");		//$NON-NLS-1$
							String bufferPool = lobs.getString("def_buffer_pool");	//$NON-NLS-1$

							LobStorageOracle lobsd = sd.getLobStorageSet().createLobStorage();
							lobsd.setName(lobName);
							lobsd.setTable(table);
							lobsd.setColumn(lobColumn);
							lobsd.setChunk(chunkVal);
							lobsd.setPCTVersion(pctVersionVal);
							// Only a v11g storage gets the SecureFile type. Compression and
							// deduplication are not read for partitioned LOBs.
							if (lobsd instanceof LobStorageOraclev11g) {
								if ("YES".equalsIgnoreCase(secureFile)) {				//$NON-NLS-1$
									((LobStorageOraclev11g)lobsd).setLobStorageType("SECUREFILE");
								}
							}

							cacheVal = cacheVal.trim();
							if ("YES".equalsIgnoreCase(cacheVal)) {					//$NON-NLS-1$
								lobsd.setCache("CACHE");							//$NON-NLS-1$
							} else if ("CACHEREADS".equalsIgnoreCase(cacheVal)){	//$NON-NLS-1$
								lobsd.setCache("CACHE READS");
							} else {
								lobsd.setCache("NOCACHE");							//$NON-NLS-1$
							}
							inRow = inRow.trim();
							if ("YES".equalsIgnoreCase(inRow)) {					//$NON-NLS-1$
								lobsd.setStorageInRow("ENABLE");					//$NON-NLS-1$
							} else {
								lobsd.setStorageInRow("DISABLE");					//$NON-NLS-1$
							}
							if (tablespace != null &&
									!"".equalsIgnoreCase(tablespace)) {
								TableSpaceOracle ts = (TableSpaceOracle)sd.getTableSpaceSet().getByName(tablespace);
								lobsd.setTableSpace(ts);
							}
							// Each storage clause value is set only when it is non-null, not
							// DEFAULT, enabled in the DDL settings, and numeric. For example, "
							// 65536 " becomes 65536, and anything unparsable leaves the value
							// unset.
							if (initialExtentVal != null && lobsd.getAppView().getSettings().isIncludeInitialExtentInDDL() &&
									!"DEFAULT".equalsIgnoreCase(initialExtentVal.trim())) {
								try {
									lobsd.setSCInitialExtent(Long.parseLong(initialExtentVal.trim() ) );
								} catch (Exception exc) {
									// do nothing
								}
							}
							
							if (nextExtentVal != null && lobsd.getAppView().getSettings().isIncludeNextExtentInDDL() &&
									!"DEFAULT".equalsIgnoreCase(nextExtentVal.trim())) {
								try {
									lobsd.setSCNextExtent(Long.parseLong(nextExtentVal.trim() ) );
								} catch (Exception exc) {
									// do nothing
								}
							}
							
							if(minExtentsVal != null && lobsd.getAppView().getSettings().isIncludeMinExtentsInDDL() &&
									!"DEFAULT".equalsIgnoreCase(minExtentsVal.trim())) {
								try {
									lobsd.setSCMinExtents( Integer.parseInt(minExtentsVal.trim() ) );
								} catch (Exception exc) {
									// do nothing
								}
							}
							
							if( maxExtentsVal != null && lobsd.getAppView().getSettings().isIncludeMaxExtentsInDDL() &&
									!"DEFAULT".equalsIgnoreCase( maxExtentsVal.trim() ) ) {                                              //$NON-NLS-1$
								try {
									// Parsing and formatting back means only an integer string is
									// stored. For example, "0121" is stored as "121".
									lobsd.setSCMaxExtents( String.valueOf(Integer.parseInt(maxExtentsVal.trim())) );
								} catch (Exception exc) {
									// do nothing
								}
							}

							// Only NumberFormatException is caught from here on. Any other
							// exception reaches the outer handler and abandons the remaining rows
							// for this table.
							if( pctIncreaseVal != null && lobsd.getAppView().getSettings().isIncludePctIncreaseInDDL() &&
						    	!"DEFAULT".equalsIgnoreCase( pctIncreaseVal.trim() ) ) {                                              //$NON-NLS-1$
						    	try{
						    		lobsd.setSCPctIncrease( Integer.parseInt( pctIncreaseVal.trim() ) );
						    	}
						    	catch(NumberFormatException exc){
						    		// do nothing
						    	}
							}

							if( freeListsVal != null && lobsd.getAppView().getSettings().isIncludeFreeListsInDDL() &&
						    	!"DEFAULT".equalsIgnoreCase( freeListsVal.trim() ) ) {                                                //$NON-NLS-1$
						    	try{
						    		lobsd.setSCFreeLists( Integer.parseInt( freeListsVal.trim() ) );
						    	}
						    	catch(NumberFormatException exc){
						    		// do nothing
						    	}
							}						
							if( freeListGroupsVal != null && lobsd.getAppView().getSettings().isIncludeFreeListGroupsInDDL() &&
						    	!"DEFAULT".equalsIgnoreCase( freeListGroupsVal.trim() ) ) {                                           //$NON-NLS-1$
						    	try{
						    		lobsd.setSCFreelistGroups( Integer.parseInt( freeListGroupsVal.trim() ));	
						    	}
						    	catch(NumberFormatException exc){
						    		// do nothing
						    	}
							}
							loggingVal = loggingVal.trim();
							if (!"NONE".equalsIgnoreCase(loggingVal)) {				//$NON-NLS-1$
								// For SecureFile storage, LOGGING = NO maps to FILESYSTEM_LIKE_LOGGING
								if ("YES".equalsIgnoreCase(secureFile) &&
										"NO".equalsIgnoreCase(loggingVal)) {
									loggingVal = "FILESYSTEM_LIKE_LOGGING";
								}
								lobsd.setLogging(loggingVal);
							}
							// The buffer pool is copied unchecked, including null or DEFAULT,
							// whenever the setting is on.
							if (lobsd.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
								lobsd.setSCBufferPool(bufferPool);
							}
						}
						// Close the resultset
						lobs.close();
						lobs = null;
					}
				} catch (Exception exc) {
					LOGGER.error("MOHTableOracle.setTablePartLobStorage():", exc);	//$NON-NLS-1$
				}
			}
		}

		if (stmt != null) {
			// Cleanup
			stmt.close();
			stmt = null;
		}
	}

}
