package oracle.dbtools.crest.imports.metadata.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import oracle.dbtools.crest.imports.metadata.MOHTable;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexGlobalPartitionsListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PKProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UniqueOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionsListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.TableProxyOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PKProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UniqueOraclev9i;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Fills Oracle table and index storage properties from dictionary views into the storage design.
 */
public abstract class MOHTableOracle extends MOHTable
{

    /**
     * Only ever set to true here, once any imported table is partitioned.
     */
    private boolean isPartitioned;

    /**
     * Only ever set to true, when a table is linked to a cluster found in the storage design.
     */
    private boolean containsClusterRefs;

    private static final Logger LOGGER = new Logger(MOHTableOracle.class);
	/**
	 * Selects the dba_ dictionary views when true, the all_ views otherwise.
	 */
	protected boolean dbaUser;

    private PreparedStatement indpartype_st = null;

    private PreparedStatement indglobpartcols_st = null;

    private void setIndexPartitioningInfo(Connection connection,
        IndexProxyOracle index, StorageDesignOracle storage)
        throws SQLException
    {
        UserOracle user = index.getUser();

        // The owner comes from the index's user if set, else from its schema object.
        String ownerName = "";

        if (user != null)
        {
            ownerName = user.getName();
        }
        else {
            SchemaObject schemaObject = index.getIndex().getSchemaObject();
            if (schemaObject != null) {
                ownerName = schemaObject.getName();                
            }
        }

        // The statement is prepared once and reused for every index, so the dba_ or all_ view is
        // fixed by dbaUser at the first call.
        if (indpartype_st == null)
        {
            StringBuffer buffer = new StringBuffer();
            buffer.append("SELECT").append(' ');
            buffer.append("LOCALITY").append(','); // GLOBAL, LOCAL
            buffer.append("PARTITIONING_TYPE").append(',');
            buffer.append("PARTITION_COUNT").append(',');
            buffer.append("DEF_TABLESPACE_NAME").append(',');
            buffer.append("DEF_PCT_FREE").append(',');
            buffer.append("DEF_INI_TRANS").append(',');
            buffer.append("DEF_MAX_TRANS").append(',');
            buffer.append("DEF_INITIAL_EXTENT").append(',');
            buffer.append("DEF_NEXT_EXTENT").append(',');
            buffer.append("DEF_MIN_EXTENTS").append(',');
            buffer.append("DEF_MAX_EXTENTS").append(',');
            buffer.append("DEF_PCT_INCREASE").append(',');
            buffer.append("DEF_FREELISTS").append(',');
            buffer.append("DEF_FREELIST_GROUPS").append(',');
            buffer.append("DEF_LOGGING").append(',');
            buffer.append("DEF_BUFFER_POOL").append(' ');
            buffer.append("FROM").append(' ');
            buffer.append(dbaUser ? "dba_part_indexes" : "all_part_indexes").append(' ');
            buffer.append("WHERE").append(' ');
            buffer.append("OWNER").append('=').append(' ').append('?').append(' ');
            buffer.append("AND").append(' ');
            buffer.append("INDEX_NAME").append('=').append(' ').append('?').append(' ');
            indpartype_st = connection.prepareStatement(buffer.toString());
        }

        ResultSet rows = null;

        // A failed query is logged and rows stays null, so the index is left without partitioning
        // info and no exception reaches the caller.
        try
        {
            indpartype_st.setString(1, ownerName);
            indpartype_st.setString(2, index.getName());
            rows = indpartype_st.executeQuery();
        }
        catch (Exception failure)
        {
            LOGGER.error("MOHTableOracle.setIndexPartitioningInfo():", failure);
        }

        if (rows != null)
        {
            if (rows.next())
            {
                // Stays empty when LOCALITY is neither LOCAL nor GLOBAL, so nothing is recorded
                // for that index.
                String partitionType = "";
                String locality = rows.getString("LOCALITY");
                if ("LOCAL".equalsIgnoreCase(locality))
                {
                    partitionType = "LOCAL";
                    setPartitionType(index, partitionType);
                    setIndexTableSpace(
                        index,
                        storage,
                        rows.getString("DEF_TABLESPACE_NAME"));
                    setDefIndexProperties(index, storage, rows);
                }
                else
                    if ("GLOBAL".equalsIgnoreCase(locality))
                    {
                        IndexGlobalPartitionsListOracle globalPartitions;

                        globalPartitions =
                            storage
                                .getIndexGlobalPartitionsListSet()
                                .createIndexGlobalPartitionsList();
                        index.setIndexGlobalPartitionsList(globalPartitions);

                        // link the global partitions list back to its index
                        globalPartitions.setIndex(index);

                        // Only v10g storage tells range from hash. A hash index keeps just its
                        // PARTITION_COUNT as the quantity. Older storage records plain GLOBAL.
                        if (storage instanceof StorageDesignOraclev10g)
                        {
                            if (rows.getString("PARTITIONING_TYPE")
                                .equalsIgnoreCase("RANGE"))
                            {
                                partitionType = "GLOBAL BY RANGE";
                            }
                            else
                            {
                                partitionType = "GLOBAL HASH PARTITIONED BY QUANTITY";
                                ((IndexGlobalPartitionsListOraclev10g) globalPartitions)
                                    .setHashPQuantity(rows
                                        .getInt("PARTITION_COUNT"));
                            }
                        }
                        else
                        {
                            partitionType = "GLOBAL";
                        }

                        setPartitionType(index, partitionType);

                        if (indglobpartcols_st == null)
                        {
                            StringBuffer buffer = new StringBuffer();
                            buffer.append("SELECT").append(' ');
                            buffer.append("COLUMN_NAME").append(',');
                            buffer.append("COLUMN_POSITION").append(' ');
                            buffer.append("FROM").append(' ');
                            buffer
                                .append(dbaUser ? "dba_part_key_columns" : "all_part_key_columns").append(
                                    ' ');
                            buffer.append("WHERE").append(' ');
                            buffer.append("OWNER").append('=').append(' ')
                                .append('?').append(' ');
                            buffer.append("AND").append(' ');
                            buffer.append("NAME").append('=').append(' ')
                                .append('?').append(' ');
                            buffer.append("AND").append(' ');
                            buffer.append("OBJECT_TYPE").append('=')
                                .append('\'');
                            // The object type is written into the SQL as a literal; only owner and
                            // name are bound.
                            buffer.append("INDEX").append('\'').append(' ');
                            buffer.append("ORDER BY").append(' ');
                            buffer.append("COLUMN_POSITION");
                            indglobpartcols_st =
                                connection.prepareStatement(buffer.toString());
                        }

                        ResultSet rows2 = null;

                        try
                        {
                            indglobpartcols_st.setString(1, ownerName);
                            indglobpartcols_st.setString(2, index.getName());
                            rows2 = indglobpartcols_st.executeQuery();
                        }
                        catch (Exception failure)
                        {
                            LOGGER.error(
                                "MOHTableOracle.setIndexPartitioningInfo():",
                                failure);
                        }

                        if (rows2 != null)
                        {
                            // Called once per key column in COLUMN_POSITION order. Names are
                            // mapped to column IDs by the partitions list.
                            while (rows2.next())
                            {
                                globalPartitions
                                    .setGlobalPartColumns(globalPartitions.columnNamesToColumnIDs(rows2.getString("COLUMN_NAME")));
                            }
                            rows2.close();
                        }
                    }

                // partitionType is the local value, not the v9i PK/unique rewrite done inside
                // setPartitionType. Hash-by-quantity is left out because only a partition count is
                // kept for it.
                if (partitionType.equals("LOCAL")
                    || partitionType.equals("GLOBAL BY RANGE")
                    || partitionType.equals("GLOBAL"))
                {
                    initIndexPartitioning(connection, index, partitionType);
                }
            }

            rows.close();
        }
    }
    
	/**
	 * Primary key and unique constraints record partitioning as their using-index clause. Their
	 * v9i forms take "LOCAL PARTITIONED" or "GLOBAL PARTITIONED" instead. Every other index
	 * records the type as given.
	 */
	private void setPartitionType(IndexProxyOracle index, String partitionType) {

		boolean isPk = index instanceof PKProxyOracle;
		boolean isUnique = index instanceof UniqueOracle;

		if (isPk || isUnique)
		{
			if (index instanceof PKProxyOraclev9i
					|| index instanceof UniqueOraclev9i)
			{
				if (partitionType.equals("LOCAL"))
				{
					partitionType = "LOCAL PARTITIONED";
				}
				else if (partitionType.startsWith("GLOBAL"))
				{
					partitionType = "GLOBAL PARTITIONED";
				}
			}   
			if (isPk) {
				((PKProxyOracle) index).setUsingIndex(partitionType);
			} else {
				((UniqueOracle) index).setUsingIndex(partitionType);
			}
		}
		else {
			index.setIndexPartitioned(partitionType);
		}
	}

	private void setUser(TableProxyOracle table, StorageDesignOracle storage,
        String userName)
    {
        table.setUser((UserOracle) storage.getUserSet().getByName(userName));
    }

    /**
     * A null or empty name leaves the table's tablespace unchanged. An unknown name creates and
     * stamps a new tablespace.
     */
    private void setTableSpace(TableProxyOracle table,
        StorageDesignOracle storage, String tableSpaceName) throws Exception
    {
        if (tableSpaceName != null
            && !("".equalsIgnoreCase(tableSpaceName)))
        {
            TableSpaceOracle tableSpace;

            tableSpace =
                (TableSpaceOracle) storage.getTableSpaceSet().getByName(
                    tableSpaceName);

            if (tableSpace == null)
            {
                tableSpace =
                    storage
                        .getTableSpaceSet()
                        .createTableSpace();
                tableSpace.setName(tableSpaceName);
                stampModelObject(tableSpace, table, tableSpaceName);
            }
            table.setTableSpace(tableSpace);
        }
    }

    /**
     * Only clusters already in the storage design are linked. An unknown cluster name is ignored,
     * not created.
     */
    private void setCluster(TableProxyOracle table,
        StorageDesignOracle storage, ResultSet rows) throws Exception
    {
        String clusterName = rows.getString("CLUSTER_NAME");

        if (clusterName != null
            && !("".equalsIgnoreCase(clusterName)))
        {
            ClusterOracle cluster;

            cluster =
                (ClusterOracle) storage.getClusterSet().getByName(clusterName);

            if (cluster != null)
            {
                table.setCluster(cluster);
                containsClusterRefs = true;
            }
        }
    }

    private void setProperties(TableProxyOracle table,
        StorageDesignOracle storage, ResultSet rows) throws Exception
    {
        String logging = rows.getString("LOGGING");
        String degree = rows.getString("DEGREE");
        String partitioned = rows.getString("PARTITIONED");
        String temporary = rows.getString("TEMPORARY");
        String duration = rows.getString("DURATION");
        String cache = rows.getString("CACHE");
        String rowMovement = rows.getString("ROW_MOVEMENT");

        String monitoring = null;
        String compression = null;
        String dependencies = null;

        // v9i storage reads MONITORING only. Newer storage reads COMPRESSION and DEPENDENCIES
        // instead, so monitoring becomes "NO" there and compression is never set on v9i.
        if (storage instanceof StorageDesignOraclev9i)
        {
            monitoring = rows.getString("MONITORING");
        }
        else
        {
            compression = rows.getString("COMPRESSION");
            dependencies = rows.getString("DEPENDENCIES");
        }

        // Any non-null IOT_TYPE marks the table as index organized.
        String iotType = rows.getString("IOT_TYPE");
        if (iotType != null)
        {
            table.setOrganization("INDEX");
        }

        // Only PARTITIONED, DEGREE and TEMPORARY are trimmed without a null check, so this method
        // expects them to be non-null in every row. Partitioned tables get no segment here.
        if ("YES".equalsIgnoreCase(partitioned.trim()))
        {
            isPartitioned = true;
            table.setPartitioned("YES");
        }
        else
        {
        	// hold off creating a self owned segment for an index organized table
        	table.setPartitioned("NO"); 
			
			if(iotType == null)	{

				SegmentOracle segment = storage.getSegmentSet()
						.createSegment();
				int iniTrans = rows.getInt("INI_TRANS");
				int maxTrans = rows.getInt("MAX_TRANS");
				long initialExtent = rows.getLong("INITIAL_EXTENT");
				long nextExtent = rows.getLong("NEXT_EXTENT");
				// If MIN_EXTENTS cannot be read, Integer.MAX_VALUE is kept. If MAX_EXTENTS cannot
				// be read, the empty string is kept.
				int minExtents = Integer.MAX_VALUE;
				String maxExtents = "";
				int pctIncrease;
				int freelists;
				int freelistGroups;
				int pctFree;
				int pctUsed;
				String bufferPool;

				try {
					minExtents = rows.getInt("MIN_EXTENTS");
				} catch (Exception e) {
					LOGGER.error("error in min_extent", e);
				}
				
				try
				{
					maxExtents = rows.getString("MAX_EXTENTS");
				}
				catch (Exception e)
				{
					LOGGER.error("error in max_extent", e);
				}
				
				pctIncrease = rows.getInt("PCT_INCREASE");
				freelists = rows.getInt("FREELISTS");
				freelistGroups = rows.getInt("FREELIST_GROUPS");
				pctFree = rows.getInt("PCT_FREE");
				pctUsed = rows.getInt("PCT_USED");
				bufferPool = rows.getString("BUFFER_POOL");

				// Each value goes into the segment only when its settings flag asks for it in DDL.
				// Values not selected keep the new segment's defaults.
				if (segment.getAppView().getSettings().isIncludeInitransInDDL()) {
					segment.setInitrans(iniTrans);
					segment.setMaxTrans(maxTrans);
				}
				if (segment.getAppView().getSettings().isIncludeInitialExtentInDDL()) {
					segment.setSCInitialExtent(initialExtent);
				}
				if (segment.getAppView().getSettings().isIncludeNextExtentInDDL()) {
					segment.setSCNextExtent(nextExtent);
				}
				if (segment.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
					segment.setSCMinExtents(minExtents);
				}
				if (segment.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
					segment.setSCMaxExtents(String.valueOf(maxExtents) );
				}
				if (segment.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
					segment.setSCPctIncrease(pctIncrease);
				}
				if (segment.getAppView().getSettings().isIncludeFreeListsInDDL()) {
					segment.setSCFreeLists(freelists);
				}
				if (segment.getAppView().getSettings().isIncludeFreeListGroupsInDDL()) {
					segment.setSCFreelistGroups(freelistGroups);
				}
				// getInt returns 0 for SQL NULL, so getObject tells a real PCT_FREE of 0 from a
				// missing value. PCT_USED has no such check, so an explicit 0 is dropped.
				if ((pctFree > 0 || rows.getObject("PCT_FREE") != null) && segment.getAppView().getSettings().isIncludePctFreeInDDL()) {
					segment.setPCTFree(pctFree);
				}
				if (pctUsed > 0 && segment.getAppView().getSettings().isIncludePctUsedInDDL()) {
					segment.setPCTUsed(pctUsed);
				}
				if (bufferPool != null && segment.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
					segment.setSCBufferPool(bufferPool.trim().toUpperCase());
				}

				// Segments are shared. If an equal segment already exists, the one just built is
				// removed and the table points at the existing one. Otherwise findEqual returns
				// the new segment itself and it is kept.
				SegmentOracle existingSegment = storage.getSegmentSet()
						.findEqual(segment);
				if (existingSegment != segment) {
					segment.remove(true);
				}
				table.setSegment(existingSegment);
			}
        }

        if (logging != null)
        {
            table.setLogging(logging.trim().toUpperCase());
        }

        if ("ENABLED".equalsIgnoreCase(compression))
        {
            table.setDataSegmentCompression("YES");
            // COMPRESS_FOR is read only for v11g storage, whose table proxies are expected to be
            // TableProxyOraclev11g.
            if (storage instanceof StorageDesignOraclev11g)
            {
                String compressFor = rows.getString("COMPRESS_FOR");
                if (compressFor != null)
                {
                    ((TableProxyOraclev11g) table)
                        .setCompressionType(compressFor);
                }
            }
        }

        if ("ENABLED".equalsIgnoreCase(dependencies))
        {
            table.setRowDependency("YES");
        }

        // Only a trimmed DEGREE of exactly "1" means serial. For example " 1" gives "NO", and "4"
        // or "DEFAULT" give "YES".
        if ("1".equalsIgnoreCase(degree.trim()))
        {
            table.setParallel("NO");
        }
        else
        {
            table.setParallel("YES");
        }

        if ("Y".equalsIgnoreCase(temporary.trim()))
        {
            table.setTemporary("YES");
            // SYS$TRANSACTION duration means rows do not survive the transaction. Any other value,
            // null included, means rows are preserved.
            if ("SYS$TRANSACTION".equalsIgnoreCase(duration))
            {
                table.setTempPreserveRows("NO");
            }
            else
            {
                table.setTempPreserveRows("YES");
            }
        }
        else
        {
            table.setTemporary("NO");
        }

        if ("YES".equalsIgnoreCase(monitoring))
        {
            table.setMonitoring("YES");
        }
        else
        {
            table.setMonitoring("NO");
        }

        // Only an explicit DISABLED disables row movement. A null value enables it.
        if ("DISABLED".equalsIgnoreCase(rowMovement))
        {
            table.setParttitionedRowMovement("DISABLE");
        }
        else
        {
            table.setParttitionedRowMovement("ENABLE");
        }

        // The null check lets a missing CACHE value count as "NO".
        if (cache != null && "Y".equalsIgnoreCase(cache.trim()))
        {
            table.setCache("YES");
        }
        else
        {
            table.setCache("NO");
        }
    }

    /**
     * Fills the overflow segment of an index organized table. The tablespace handling matches
     * setTableSpace, and the segment settings match setProperties. A segment is always built here,
     * with no partitioned or IOT check.
     */
    private void setOverflowProperties(TableProxyOracle table,
        StorageDesignOracle storage, ResultSet rows) throws Exception
    {
        String tablespaceName = rows.getString("TABLESPACE_NAME");
        if (tablespaceName != null
            && !("".equalsIgnoreCase(tablespaceName)))
        {
            TableSpaceOracle tableSpace;

            tableSpace =
                (TableSpaceOracle) storage.getTableSpaceSet().getByName(
                    tablespaceName);
            if (tableSpace == null)
            {
                tableSpace =
                    storage
                        .getTableSpaceSet()
                        .createTableSpace();
                tableSpace.setName(tablespaceName);
                stampModelObject(tableSpace, table, tablespaceName);
            }
            table.setIotOverflowTablespace(tableSpace);
        }

        int iniTrans = rows.getInt("INI_TRANS");
        int maxTrans = rows.getInt("MAX_TRANS");
        long initialExtent = rows.getLong("INITIAL_EXTENT");
        long nextExtent = rows.getLong("NEXT_EXTENT");
        int minExtents = Integer.MAX_VALUE;
        String maxExtents = "";
        
        try {
        	minExtents = rows.getInt("MIN_EXTENTS");
        }
		catch (Exception e) {
			LOGGER.error("error in min_extent", e);
		}
		
		try
		{
			maxExtents = rows.getString("MAX_EXTENTS");
		}
		catch (Exception e)
		{
			LOGGER.error("error in max_extent", e);
		}
        
        int pctIncrease = rows.getInt("PCT_INCREASE");
        int freelists = rows.getInt("FREELISTS");
        int freelistGroups = rows.getInt("FREELIST_GROUPS");
        int pctFree = rows.getInt("PCT_FREE");
        int pctUsed = rows.getInt("PCT_USED");
        String bufferPool = rows.getString("BUFFER_POOL");

		SegmentOracle segment = storage.getSegmentSet()
				.createSegment();
		
		if (segment.getAppView().getSettings().isIncludeInitransInDDL()) {
			segment.setInitrans(iniTrans);
			segment.setMaxTrans(maxTrans);
		}
		if (segment.getAppView().getSettings().isIncludeInitialExtentInDDL()) {
			segment.setSCInitialExtent(initialExtent);
		}
		if (segment.getAppView().getSettings().isIncludeNextExtentInDDL()) {
			segment.setSCNextExtent(nextExtent);
		}
		if (segment.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
			segment.setSCMinExtents(minExtents);
		}
		if (segment.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
			segment.setSCMaxExtents(String.valueOf(maxExtents) );
		}
		if (segment.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
			segment.setSCPctIncrease(pctIncrease);
		}
		if (segment.getAppView().getSettings().isIncludeFreeListsInDDL()) {
			segment.setSCFreeLists(freelists);
		}
		if (segment.getAppView().getSettings().isIncludeFreeListGroupsInDDL()) {
			segment.setSCFreelistGroups(freelistGroups);
		}
		if ((pctFree > 0 || rows.getObject("PCT_FREE") != null)
				&& segment.getAppView().getSettings().isIncludePctFreeInDDL()) {
			segment.setPCTFree(pctFree);
		}
		if (pctUsed > 0 && segment.getAppView().getSettings().isIncludePctUsedInDDL()) {
			segment.setPCTUsed(pctUsed);
		}
		if (bufferPool != null && segment.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
			segment.setSCBufferPool(bufferPool.trim().toUpperCase());
		}

		SegmentOracle existingSegment = storage.getSegmentSet().findEqual(
				segment);
		if (existingSegment != segment) {
			segment.remove(true);
		}
		// Like the table segment, the overflow segment may be shared with other tables.
		table.setIotOverflowSegment(existingSegment);
        
        String logging = rows.getString("LOGGING");
        if (logging != null)
        {
            // Unlike table logging, overflow logging is trimmed but not upper-cased.
            table.setIotOverflowLogging(logging.trim());
        }
    }
}
