package oracle.dbtools.crest.imports.metadata.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Iterator;
import java.util.List;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.MOHTable;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ListStorageTemplatePartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionListOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.TableProxyOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionListOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.util.logging.Logger;

public abstract class MOHTableOracle extends MOHTable {

    private static final Logger LOGGER = new Logger(MOHTableOracle.class);
    /**
     * Statements are prepared lazily on first use and reused for every table in one
     * setPartitionInfo call, then closed at its end.
     */
    PreparedStatement subPart_statement = null;
    PreparedStatement part_statement = null;
    PreparedStatement partLS_statement = null;
    PreparedStatement subpartCol_statement = null;
    PreparedStatement subpartTemplate_statement = null;
    PreparedStatement subPartLS_statement = null;
    PreparedStatement subPartListLS_statement = null;
    /**
     * Selects the dba_ dictionary views when true and the all_ views otherwise.
     */
    protected boolean dbaUser;

    /**
     * Copies the DEF_ storage defaults of the current row into a new segment and the table proxy.
     * Each value is applied only when its include-in-DDL setting is on.
     */
    private void setDefProperties(TableProxyOracle tableProxy, StorageDesignOracle storage, ResultSet rs) throws Exception
    {
        SegmentOracle segment = storage.getSegmentSet().createSegment();
        int   ini_trans = rs.getInt("DEF_INI_TRANS");
        int   max_trans = rs.getInt("DEF_MAX_TRANS");
        String initial_ext = rs.getString("DEF_INITIAL_EXTENT");
        String next_ext = rs.getString("DEF_NEXT_EXTENT");
        String min_ext = rs.getString("DEF_MIN_EXTENTS");
        String max_ext = rs.getString("DEF_MAX_EXTENTS");
        String pct_increase = rs.getString("DEF_PCT_INCREASE");
        int   free_lists = rs.getInt("DEF_FREELISTS");
        int   free_groups = rs.getInt("DEF_FREELIST_GROUPS");
        int   pct_free = rs.getInt("DEF_PCT_FREE");
        int   pct_used = rs.getInt("DEF_PCT_USED");
        String buffer_pool = rs.getString("DEF_BUFFER_POOL");
        String logging = rs.getString("DEF_LOGGING");
        String compression = null;
        
        // The 9i query does not select DEF_COMPRESSION, so reading it would fail. compression then
        // stays null.
        if ((storage instanceof StorageDesignOraclev9i == false)) {
        	compression = rs.getString("DEF_COMPRESSION");
        }
                
        // INITRANS and MAXTRANS are set together under the single INITRANS setting.
        boolean b = segment.getAppView().getSettings().isIncludeInitransInDDL();
        if (b) {
            segment.setInitrans(ini_trans);
            segment.setMaxTrans(max_trans);
        }
        
            // Each parse has its own try, so one unparsable value only drops that setting. The
            // literal DEFAULT is skipped rather than parsed.
            try {
                if ((initial_ext != null)&&(!initial_ext.equals("DEFAULT"))&&segment.getAppView().getSettings().isIncludeInitialExtentInDDL()) 
                {
                segment.setSCInitialExtent(Long.parseLong(initial_ext.trim()));
                }
            } catch (Exception e) {
                LOGGER.error("error in DEF_INITIAL_EXTENT", e);
            }
            try {
                if ((next_ext != null)&&(!next_ext.equals("DEFAULT"))&&segment.getAppView().getSettings().isIncludeNextExtentInDDL()) {
                    segment.setSCNextExtent(Long.parseLong(next_ext.trim()));
                }
            } catch (Exception e) {
                LOGGER.error("error in DEF_NEXT_EXTENT", e);
            }
            try {
                if ((min_ext != null)&&(!min_ext.equals("DEFAULT"))&&segment.getAppView().getSettings().isIncludeMinExtentsInDDL()) 
                {
                  segment.setSCMinExtents(Integer.parseInt(min_ext.trim()));
                }
             } catch (Exception e) {
                LOGGER.error("error in DEF_MIN_EXTENTS", e);
            }
            // Max extents is kept as text, so no parse and no try are needed.
            if ((max_ext != null)&&(!max_ext.equals("DEFAULT"))&& segment.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
                segment.setSCMaxExtents(max_ext.trim());
            }
            try {
                if ((pct_increase != null)&& (!pct_increase.equals("DEFAULT"))&&segment.getAppView().getSettings().isIncludePctIncreaseInDDL()) 
                {
                segment.setSCPctIncrease(Integer.parseInt(pct_increase.trim()));
                }
            } catch (Exception e) {
                LOGGER.error("error in DEF_PCT_INCREASE", e);
            }
            if (( segment.getAppView().getSettings().isIncludeFreeListsInDDL())) {
                segment.setSCFreeLists(free_lists);
            }

            if (( segment.getAppView().getSettings().isIncludeFreeListGroupsInDDL())) {
                segment.setSCFreelistGroups(free_groups);
            }

            // getInt returns 0 for SQL NULL, so the getObject check tells a stored 0 apart from a
            // missing value. An explicit PCTFREE 0 is still carried over.
            if ((pct_free > 0 || (rs.getObject("DEF_PCT_FREE")!=null))&& segment.getAppView().getSettings().isIncludePctFreeInDDL()) {
                segment.setPCTFree(pct_free);
            }

            // Unlike PCTFREE, a PCTUSED of 0 is never set here.
            if ((pct_used > 0)&& segment.getAppView().getSettings().isIncludePctUsedInDDL()) {
                segment.setPCTUsed(pct_used);
            }
            if ((buffer_pool != null) && segment.getAppView().getSettings().isIncludeBufferPoolInDDL()) 
            {
                segment.setSCBufferPool(buffer_pool.trim().toUpperCase());
            }
        

        if (logging != null) {
            tableProxy.setLogging(logging.trim().toUpperCase());
        }


        // equalsIgnoreCase with a null argument is false, so 9i tables never get compression set.
        if ("ENABLED".equalsIgnoreCase(compression)) {
            tableProxy.setDataSegmentCompression("YES");
            if (storage instanceof StorageDesignOraclev11g)
            {
              // DEF_COMPRESS_FOR is selected only for 11g, hence the nested check.
              String compressType = rs.getString("DEF_COMPRESS_FOR");
              if (compressType!=null)
              {
                ((TableProxyOraclev11g)tableProxy).setCompressionType(compressType);
              }
            }
        }


        {
            // Runs only after every setter, because findEqual matches on the segment's properties.
            // When an equal segment already exists, the new one is removed and the table shares
            // the existing one, so tables with identical defaults point at one segment.
            SegmentOracle segment_existing = storage.getSegmentSet().findEqual(segment);
            if (segment_existing != segment) {
                segment.remove(true);
            }

            tableProxy.setSegment(segment_existing);
        }
    }
    
    private void setPartitionInfo(Connection connection, StorageDesignOracle storage, List objList) throws Exception {
        // Clears statements that a previous call closed but left referenced. Each call then
        // prepares fresh ones on the given connection.
        part_statement = null;
        partLS_statement = null;
        subpartCol_statement = null;
        subpartTemplate_statement = null;
        subPart_statement = null;
        subPartLS_statement = null;
        subPartListLS_statement = null;
        StringBuffer SQLText = new StringBuffer();
        SQLText.append("SELECT").append(' ');
        SQLText.append("COLUMN_NAME").append(',');
        SQLText.append("COLUMN_POSITION").append(' ');
        SQLText.append("FROM").append(' ');
        SQLText.append(dbaUser ? "dba_part_key_columns" : "all_part_key_columns").append(' ');
        SQLText.append("WHERE").append(' ');
        SQLText.append("OWNER").append('=').append(' ').append('?').append(' ');
        SQLText.append("AND").append(' ');
        SQLText.append("NAME").append('=').append(' ').append('?').append(' ');
        SQLText.append("AND").append(' ');
        SQLText.append("OBJECT_TYPE").append('=').append('\'');
        SQLText.append("TABLE").append('\'').append(' ');
        SQLText.append("ORDER BY").append(' ');
        SQLText.append("COLUMN_POSITION");

        String partColumnsListStr = SQLText.toString();

        PreparedStatement PIstatement = null;
        boolean is9i = storage instanceof StorageDesignOraclev9i;
        boolean is11g = storage instanceof StorageDesignOraclev11g;

        StringBuffer SQLPartitionText = new StringBuffer();
        SQLPartitionText.append("SELECT").append(' ');
        SQLPartitionText.append("TABLE_NAME").append(',');
        SQLPartitionText.append("PARTITIONING_TYPE").append(',');
        SQLPartitionText.append("SUBPARTITIONING_TYPE").append(',');
        SQLPartitionText.append("PARTITION_COUNT").append(',');
        SQLPartitionText.append("DEF_SUBPARTITION_COUNT").append(',');
        SQLPartitionText.append("DEF_TABLESPACE_NAME").append(',');
        SQLPartitionText.append("DEF_PCT_FREE").append(',');
        SQLPartitionText.append("DEF_PCT_USED").append(',');
        SQLPartitionText.append("DEF_INI_TRANS").append(',');
        SQLPartitionText.append("DEF_MAX_TRANS").append(',');
        SQLPartitionText.append("DEF_INITIAL_EXTENT").append(',');
        SQLPartitionText.append("DEF_NEXT_EXTENT").append(',');
        SQLPartitionText.append("DEF_MIN_EXTENTS").append(',');
        SQLPartitionText.append("DEF_MAX_EXTENTS").append(',');
        SQLPartitionText.append("DEF_PCT_INCREASE").append(',');
        SQLPartitionText.append("DEF_FREELISTS").append(',');
        SQLPartitionText.append("DEF_FREELIST_GROUPS").append(',');
        SQLPartitionText.append("DEF_LOGGING").append(',');
        // The column list must match what setDefProperties and the row loop read. 9i omits
        // DEF_COMPRESSION, and only 11g adds DEF_COMPRESS_FOR, REF_PTN_CONSTRAINT_NAME and
        // INTERVAL. Optional columns go before DEF_BUFFER_POOL because it is the one column
        // without a trailing comma.
        if (!is9i)
        {
          SQLPartitionText.append("DEF_COMPRESSION").append(',');
          if (is11g)
          {
            SQLPartitionText.append("DEF_COMPRESS_FOR").append(',');
            SQLPartitionText.append("REF_PTN_CONSTRAINT_NAME").append(',');
            SQLPartitionText.append("INTERVAL").append(',');
          }
        }
        SQLPartitionText.append("DEF_BUFFER_POOL").append(' ');
        SQLPartitionText.append("FROM").append(' ');
        SQLPartitionText.append(dbaUser ? "dba_part_tables" : "all_part_tables").append(' ');
        SQLPartitionText.append("WHERE").append(' ');
        SQLPartitionText.append("OWNER").append('=').append(' ').append('?').append(' ');
        SQLPartitionText.append("AND").append(' ');
        SQLPartitionText.append("TABLE_NAME").append('=').append(' ').append('?').append(' ');
        SQLPartitionText.append("ORDER BY").append(' ');
        SQLPartitionText.append("TABLE_NAME");

        String pstat = SQLPartitionText.toString();
        PreparedStatement PItable_statement = null;

        for (Iterator i = objList.iterator(); i.hasNext(); ) {
            DBObject dbObj = (DBObject) i.next();

            if (!dbObj.partitioned) {
                continue;
            }

            TableProxyOracle table_item = (TableProxyOracle) dbObj.getTableProxy();
            String tableSchemaName = dbObj.getSchema();
            ResultSet rs = null;

            // A failure for one table is logged, and the loop goes on with the next table.
            try {
                if (PItable_statement == null) {
                    PItable_statement = connection.prepareStatement(pstat);
                }

              PreparedStatement statement = PItable_statement;

                statement.setString(1, dbObj.getSchema());
                statement.setString(2, table_item.getName());
                rs = statement.executeQuery();

                if (rs != null) {
                    while (rs.next()) {
            String tsName = rs.getString("DEF_TABLESPACE_NAME");
                    setTableSpace(table_item, storage, tsName);
                    setDefProperties(table_item, storage, rs);                    
		    String partitioningType = rs.getString("PARTITIONING_TYPE").trim();
		    String subpartitioningType = rs.getString("SUBPARTITIONING_TYPE").trim();
		    int partition_count = rs.getInt("PARTITION_COUNT");
			PartitionListOracle pl = storage.getPartitionListSet().createPartitionList();
		
			// Maps the dictionary types to model types. Top-level HASH becomes a hash-by-quantity
			// list. Before 11g a composite table is named by its subpartition type, so RANGE with
			// HASH subpartitions gives "COMPOSITE BY HASH". On 11g the same table keeps "RANGE",
			// and the subpartition type is stored separately below.
			if ("HASH".equalsIgnoreCase(partitioningType)) {
		   	    pl.setPartitionType("HASH BY LIST OF PARTITIONS");
				pl.setHashPQuantity(partition_count);
			} else
			if ("HASH".equalsIgnoreCase(subpartitioningType) && !is11g) {
				pl.setPartitionType("COMPOSITE BY HASH");		    	
			} else
			if ("LIST".equalsIgnoreCase(subpartitioningType) && !is11g) {
		    	pl.setPartitionType("COMPOSITE BY LIST");		    	
			} else 
				pl.setPartitionType(partitioningType);

		    // The default subpartition count applies only to hash subpartitioning.
		    if ("HASH".equalsIgnoreCase(subpartitioningType)) 
		    	pl.setSubPartitionsQuantity(rs.getInt("DEF_SUBPARTITION_COUNT"));

		    if (is11g)
		    {
		       pl.setSubpartitionType(subpartitioningType);
		       String intervalStr = rs.getString("INTERVAL");
		       if (intervalStr!=null)
		       {
		    	 ((PartitionListOraclev11g)pl).setIntervalExpression(intervalStr);
		       }
		       String refConstraintName = rs.getString("REF_PTN_CONSTRAINT_NAME");
		       if (refConstraintName!=null)
		       {
		    	// The table is attached to the partition list only for reference partitioning,
		    	// together with the constraint name.
		    	pl.setTable(table_item);
				((PartitionListOraclev11g)pl).setRefConstraint(refConstraintName);
		       }
		    }
			table_item.setPartitionList(pl);

			if (PIstatement == null) {
		  		PIstatement = connection.prepareStatement(partColumnsListStr);
			}
			// read partitioning column names
            PreparedStatement statementCols = PIstatement;
            setPartitioningColumns(table_item.getName(), tableSchemaName, pl, statementCols);
            
            // read subpartitioning column names
            if (!"NONE".equalsIgnoreCase(subpartitioningType)
                && !"SYSTEM".equalsIgnoreCase(subpartitioningType)) {
                setSubPartitioningColumns(table_item, table_item.getName(), tableSchemaName, pl, connection);
            	}
            	// Partitions are read only when the dictionary reports at least one.
            	if (partition_count>0)
                    setPartitions(table_item, tableSchemaName, storage, pl, connection, partitioningType);
                }   // while rs
                rs.close();
                }
            } catch (Exception exp) {
				LOGGER.error("MOHTableOracle.setPartitionInfo():", exp);
            }
        } // for partitioned objects

        // All lazily prepared statements are closed here once every table has been processed.
        if (subPart_statement != null) {
        	subPart_statement.close();
        }

        if (subpartCol_statement != null) {
        	subpartCol_statement.close();
        }

        if (subpartTemplate_statement != null) {
        	subpartTemplate_statement.close();
        }
        
        if (partLS_statement != null) {
        	partLS_statement.close();
        }

        if (subPartLS_statement != null) {
        	subPartLS_statement.close();
        }

        if (subPartListLS_statement != null) {
        	subPartListLS_statement.close();
        }

        if (part_statement != null) {
        	part_statement.close();
        }

        if (PIstatement != null) {
        	PIstatement.close();
        }

        if (PItable_statement != null) {
        	PItable_statement.close();
        }
    }
    
    /**
     * statement must be the part-key-columns query, with the owner bound first and the table name
     * second.
     */
    private void setPartitioningColumns(String table_name, String schema_name, PartitionListOracle pl, PreparedStatement statement) throws Exception {
	    ResultSet rs = null;

	    try {
	    	statement.setString(1, schema_name);
		  	statement.setString(2, table_name);
		  	rs = statement.executeQuery();
	    } catch (Exception exp) {
	    	LOGGER.error("MOHTableOracle.setPartitioningColumns():", exp);
	    }

	    if (rs != null) {
	        while (rs.next()) {
	           // Rows arrive ordered by COLUMN_POSITION, so a multi-column key is passed on in key
	           // order.
	           pl.setColumnList(rs.getString("COLUMN_NAME"));
	        }

        	rs.close();
		}
    }

    private void setSubPartitioningColumns(TableProxyOracle tableProxy, String table_name, String schema_name, PartitionListOracle pl, Connection connection) throws Exception {
		if (subpartCol_statement == null) {
			StringBuffer SQLText = new StringBuffer();
			SQLText.append("SELECT").append(' ');
			SQLText.append("COLUMN_NAME").append(',');
			SQLText.append("COLUMN_POSITION").append(' ');
			SQLText.append("FROM").append(' ');
			SQLText.append(dbaUser ? "dba_subpart_key_columns" : "all_subpart_key_columns").append(' ');
			SQLText.append("WHERE").append(' ');
			SQLText.append("OWNER").append('=').append(' ').append('?').append(' ');
			SQLText.append("AND").append(' ');
			SQLText.append("NAME").append('=').append(' ').append('?').append(' ');
			SQLText.append("AND").append(' ');
			SQLText.append("OBJECT_TYPE").append('=').append('\'');
			SQLText.append("TABLE").append('\'').append(' ');
			SQLText.append("ORDER BY").append(' ');
			SQLText.append("COLUMN_POSITION");
			subpartCol_statement = connection.prepareStatement(SQLText.toString());
		}

		ResultSet rs = null;
	
    	try {
    		PreparedStatement statement = subpartCol_statement;
			statement.setString(1, schema_name);
			statement.setString(2, table_name);
			rs = statement.executeQuery();
    	}    
    	catch (Exception exp) {
    		LOGGER.error("MOHTableOracle.setSubPartitioningColumns():", exp);
    	}

    	if (rs != null) {
    		while (rs.next()) {
    			pl.setSubPartitionsColumnList(rs.getString("COLUMN_NAME"));
    		}

    	rs.close();
    	// The template is read only after the subpartition column query succeeded.
    	setSubPartitionTemplate(tableProxy, table_name, schema_name, pl, connection);
    	}
    }

    private void setSubPartitionTemplate(TableProxyOracle tableProxy, String table_name, String schema_name, PartitionListOracle pl, Connection connection) throws Exception {
    	if (subpartTemplate_statement == null) {
        	StringBuffer SQLText = new StringBuffer();
		  	SQLText.append("SELECT").append(' ');
		  	SQLText.append("SUBPARTITION_NAME").append(',').append(' ');
		  	SQLText.append("SUBPARTITION_POSITION").append(',').append(' ');
		  	SQLText.append("TABLESPACE_NAME").append(',').append(' ');
		  	SQLText.append("HIGH_BOUND").append(' ');
		  	SQLText.append("FROM").append(' ');
		  	SQLText.append(dbaUser ? "dba_subpartition_templates" : "all_subpartition_templates").append(' ');
		  	SQLText.append("WHERE").append(' ');
		  	// USER_NAME is bound to the schema name as the owner filter.
		  	SQLText.append("USER_NAME").append(' ').append('=').append(' ').append('?').append(' ');
		  	SQLText.append("AND").append(' ').append("TABLE_NAME").append('=').append(' ').append('?').append(' ');
		  	SQLText.append("ORDER BY").append(' ').append("SUBPARTITION_POSITION");
		  	subpartTemplate_statement = connection.prepareStatement(SQLText.toString());
		}

		ResultSet rs = null;
		try {
	    	PreparedStatement statement = subpartTemplate_statement;
	    	statement.setString(1, schema_name);
	    	statement.setString(2, table_name);
	    	rs = statement.executeQuery();
		} catch (Exception exp) {
		  	LOGGER.error("MOHTableOracle.setSubPartitionTemplate():", exp);
		}

		if (rs != null) {
	    	while (rs.next()) {
	    		// Positions follow the select list: 1 is the name, 3 the tablespace and 4 the high
	    		// bound.
	    		String partName = rs.getString(1);
	    		String tblsName = rs.getString(3);
                StorageDesignOracle tableStorage = (StorageDesignOracle) tableProxy.getStorageDesign();
                TableSpaceOracle space = null;
              if (tblsName!=null)
              {
                // The lookup uses the table's storage design. When the name is not found, a
                // tablespace with that name is created in getStorageDesign() and stamped with this
                // table.
                space = (TableSpaceOracle) tableStorage.getTableSpaceSet().getByName(tblsName);
                if (space == null) {
                  // create tablespace if not exist
                  space = ((StorageDesignOracle)getStorageDesign()).getTableSpaceSet().createTableSpace();
                  space.setName(tblsName);
                  stampModelObject(space, tableProxy, tblsName);
                }
              } 
                String highBound = rs.getString(4);
                String fpartType = pl.getSubpartitionType();
                // The subpartition type chooses the object created. HASH creates a hash partition,
                // LIST a template partition with a value list, and RANGE an 11g partition with a
                // high bound. Any other type creates nothing, but the template flag below is still
                // set.
                if (fpartType.equals("HASH")) {
                  HashPartitionOracle hp = tableStorage.getHashPartitionSet().createHashPartition();
                  hp.setName(partName);
                  hp.setPartOfStorageTable(tableProxy);
                  if (space!=null)
                        hp.setTableSpace(space);
                    } else if (fpartType.equals("LIST")) {
                      ListStorageTemplatePartitionOracle lsp = tableStorage.getListStorageTemplatePartitionSet().createListStorageTemplatePartition();
                      lsp.setName(partName);
                      lsp.setPartOfStorageTable(tableProxy);
                      if (highBound != null)
                            lsp.setValueList(highBound);  
                        if (space!=null)                       
                          lsp.setTablespace(space);
                      } else if (fpartType.equals("RANGE")) {
                        PartitionOraclev11g pp = (PartitionOraclev11g)tableStorage.getPartitionSet().createPartition();
                        pp.setName(partName);
                        pp.setPartOfStorageTable(tableProxy);
                        if (highBound != null) {
                          pp.setValueList(highBound);          
                        }
                        if (space!=null)
                          pp.setTableSpace(space);
                      }
                    ((PartitionListOraclev9i)pl).setUseSubpartStorageTemplate("YES");      
	    	}
    	rs.close();
    	}
    }
	}
