package oracle.dbtools.crest.imports.metadata.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.MOHTable;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.IndexGlobalPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexGlobalPartitionsListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LocalIndexProperties;
import oracle.dbtools.crest.model.design.storage.oracle.PKProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UniqueOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Imports Oracle table metadata. This part reads index partition rows from the data dictionary
 * into the storage design, reusing tablespaces and segments that already exist there.
 */
public abstract class MOHTableOracle extends MOHTable {
    private static final Logger LOGGER = new Logger(MOHTableOracle.class);

    /**
     * Chooses the dba_ dictionary views when true and the all_ views otherwise.
     */
    protected boolean dbaUser;

    /**
     * Statements prepared lazily and reused for every index in one setIndexPartitioning run. That
     * method resets them to null first and closes them at the end, so each run prepares them again
     * on the connection it was given.
     */
    private PreparedStatement indpartype_st = null;
    private PreparedStatement indglobpartcols_st = null;
    private PreparedStatement indpart_st = null;

    /**
     * Loads the partitions of one index, ordered by position. With partNature "LOCAL", each row
     * fills local index properties for the matching table partition. Any other value creates
     * global partitions under the index's global partition list.
     */
    private void initIndexPartitioning(Connection con, IndexProxyOracle idxProxy, String partNature)
            throws SQLException {
        StorageDesignOracle sdo = (StorageDesignOracle) getStorageDesign();
        String owner = "";

        // Prepared only once per run. Later calls reuse it even if a different connection is
        // passed.
        if (indpart_st == null) {
            StringBuffer sbFrom = new StringBuffer();
            sbFrom.append("SELECT").append(' ');
            sbFrom.append("PARTITION_NAME").append(',');
            sbFrom.append("HIGH_VALUE").append(',');
            sbFrom.append("PARTITION_POSITION").append(',');
            sbFrom.append("TABLESPACE_NAME").append(',');
            sbFrom.append("PCT_FREE").append(',');
            sbFrom.append("INI_TRANS").append(',');
            sbFrom.append("MAX_TRANS").append(',');
            sbFrom.append("INITIAL_EXTENT").append(',');
            sbFrom.append("NEXT_EXTENT").append(',');
            sbFrom.append("MIN_EXTENT").append(',');
            sbFrom.append("MAX_EXTENT").append(',');
            sbFrom.append("PCT_INCREASE").append(',');
            sbFrom.append("FREELISTS").append(',');
            sbFrom.append("FREELIST_GROUPS").append(',');
            sbFrom.append("LOGGING").append(',');
            sbFrom.append("COMPRESSION").append(',');
            sbFrom.append("BUFFER_POOL").append(',');
            sbFrom.append("PARAMETERS").append(' ');
            sbFrom.append("FROM").append(' ');
            sbFrom.append(dbaUser ? "dba_ind_partitions" : "all_ind_partitions").append(' ');
            sbFrom.append("WHERE").append(' ');
            sbFrom.append("INDEX_OWNER").append('=').append(' ').append('?').append(' ');
            sbFrom.append("AND").append(' ');
            sbFrom.append("INDEX_NAME").append('=').append(' ').append('?').append(' ');
            // The ordering fixes the sequence in which global partitions are created.
            sbFrom.append("ORDER BY").append(' ');
            sbFrom.append("PARTITION_POSITION");
            indpart_st = con.prepareStatement(sbFrom.toString());
        }

        ResultSet rs_indparts = null;
        try {
            // The owner comes from the proxy's user, else from the index's schema object. It stays
            // empty when neither is set.
            UserOracle selUser = idxProxy.getUser();
            if (selUser != null) {
                owner = selUser.getName();
            } else {
                SchemaObject selSchemaObject = idxProxy.getIndex().getSchemaObject();
                if (selSchemaObject != null) {
                    owner = selSchemaObject.getName();
                }
            }
            indpart_st.setString(1, owner);
            indpart_st.setString(2, idxProxy.getName());
            rs_indparts = indpart_st.executeQuery();
        } catch (Exception e) {
            LOGGER.error("MOHTableOracle.initIndexPartitioning():", e);
        }


        if (rs_indparts != null) {
            if (partNature.equals("LOCAL")) {
                // local partitions iterations
                TableProxyOracle tblproxy = (TableProxyOracle) idxProxy.getTableProxy();
                while (rs_indparts.next()) {
                    // PARTITION_POSITION counts from 1, but the table proxy's partition list
                    // counts from 0, so position 1 maps to element 0. Rows whose converted
                    // position falls outside that list are skipped.
                    int partitionPos = rs_indparts.getInt("PARTITION_POSITION") - 1;
                    String params = rs_indparts.getString("PARAMETERS");
                    String partName = rs_indparts.getString("PARTITION_NAME");
                    String compression = rs_indparts.getString("COMPRESSION");
                    if ((partitionPos >= 0) && (partitionPos < tblproxy.getPartitions().size())) {
                        StorageObject partition = (StorageObject) tblproxy.getPartitions().getElement(partitionPos);

                        if (partition != null) {
                            LocalIndexProperties lip = sdo.getLocalIndexPropertiesSet()
                                    .getLocalIndexPropertiesFor(partition, idxProxy);


                            // Existing properties for this partition and index pair are reused.
                            // New ones start with the index's logging setting, which a row's
                            // LOGGING value may later override.
                            if (lip == null) {
                                lip = sdo.getLocalIndexPropertiesSet().createLocalIndexProperties();
                                lip.setIndex(idxProxy);
                                lip.setPartition(partition);
                                lip.setLogging(idxProxy.getLogging());
                            }

                            lip.setPartitionName(partName);
                            // Any COMPRESSION value other than DISABLED, in any case, turns key
                            // compression on. A null value leaves the current setting untouched.
                            if (compression != null) {
                                try {
                                    if (!compression.equalsIgnoreCase("DISABLED")) {
                                        lip.setKeyCompression(1);
                                    }
                                } catch (NumberFormatException nfex) {
                                    LOGGER.error("MOHTableOracle.initIndexPartitioning(): "
                                            + "Can not parse string value for KeyCompression", nfex);
                                }
                            }
                            // When PARAMETERS is present, the row is read only as space-separated
                            // name=value tokens. The storage columns of that row are then not
                            // used.
                            if (params != null) {
                                StringTokenizer st = new StringTokenizer(params, " ");
                                while (st.hasMoreTokens()) {
                                    String control = st.nextToken();
                                    String[] lipParam = control.split("=");
                                    // Tokens without exactly one '=' are ignored. "a=b=c" splits
                                    // into three parts, and "a=" gives a single part because
                                    // String.split drops trailing empty strings.
                                    if (lipParam.length == 2) {
                                        String name = lipParam[0];
                                        String value = lipParam[1];
                                        if (value.equals("")) {
                                            continue;
                                        }
                                        // Tablespaces are shared by name across the design. A
                                        // missing one is created and stamped against this index.
                                        if (name.equalsIgnoreCase("tablespace")) {
                                            TableSpaceOracle tsp3 = (TableSpaceOracle) sdo
                                                    .getTableSpaceSet().getByName(value);
                                            if (tsp3 == null) {
                                                tsp3 = sdo.getTableSpaceSet()
                                                        .createTableSpace();
                                                tsp3.setName(value);
                                                stampModelObject(tsp3, idxProxy, value);
                                            }
                                            lip.setTableSpace(tsp3);
                                        } else if (name.equalsIgnoreCase("work_tablespace")) {
                                            TableSpaceOracle tsp4 = (TableSpaceOracle) sdo
                                                    .getTableSpaceSet().getByName(value);
                                            if (tsp4 == null) {
                                                tsp4 = sdo.getTableSpaceSet()
                                                        .createTableSpace();
                                                tsp4.setName(value);
                                                stampModelObject(tsp4, idxProxy, value);
                                            }
                                            lip.setWorkTablespace(tsp4);
                                        } else if (name.equalsIgnoreCase("layer_gtype")) {
                                            lip.setLayerType(value);
                                        } else if (name.equalsIgnoreCase("sdo_non_leaf_tbl")
                                                && value.equalsIgnoreCase("TRUE")) {
                                            // The non-leaf flag is set only for 9i and 10g
                                            // designs, and the cast assumes the index proxy is the
                                            // matching subclass. Other designs ignore this
                                            // parameter.
                                            if (sdo instanceof StorageDesignOraclev9i) {
                                                ((IndexProxyOraclev9i) idxProxy).setNonLeaf("YES");
                                            } else if (sdo instanceof StorageDesignOraclev10g) {
                                                ((IndexProxyOraclev10g) idxProxy).setNonLeaf("YES");
                                            }
                                        } else {
                                            // Parameters not matched above go to the segment of
                                            // these properties, which is created on first use.
                                            // This segment is not merged with equal segments,
                                            // unlike in the branch without parameters.
                                            SegmentOracle segOracle = lip.getSegment();

                                            if (segOracle == null) {
                                                segOracle = sdo.getSegmentSet().createSegment();
                                                lip.setSegment(segOracle);
                                            }
                                            // Each setting is applied only when its include flag
                                            // is on in the application settings. A value that
                                            // fails to parse is logged, only that parameter is
                                            // skipped, and the remaining tokens are still read.
                                            try {
                                                if ((name.equalsIgnoreCase("initial"))
                                                        && (segOracle.getAppView().getSettings()
                                                        .isIncludeInitransInDDL())) {
                                                    segOracle.setInitrans((Integer.parseInt(value)));
                                                } else if ((name.equalsIgnoreCase("next"))
                                                        && (segOracle.getAppView().getSettings()
                                                        .isIncludeNextExtentInDDL())) {
                                                    segOracle.setSCNextExtent(Long.parseLong(value));
                                                } else if ((name.equalsIgnoreCase("minextents"))
                                                        && (segOracle.getAppView().getSettings()
                                                        .isIncludeMinExtentsInDDL())) {
                                                    segOracle.setSCMinExtents(Integer.parseInt(value));
                                                } else if ((name.equalsIgnoreCase("maxextents"))
                                                        && (segOracle.getAppView().getSettings()
                                                        .isIncludeMaxExtentsInDDL())) {
                                                    // Max extents is stored as text without parsing, so
                                                    // it cannot throw here.
                                                    segOracle.setSCMaxExtents(value);
                                                } else if ((name.equalsIgnoreCase("pctincrease"))
                                                        && (segOracle.getAppView().getSettings()
                                                        .isIncludePctIncreaseInDDL())) {
                                                    segOracle.setSCPctIncrease(Integer.parseInt(value));
                                                } else if ((name.equalsIgnoreCase("sdo_rdr_pctfree"))
                                                        && (segOracle.getAppView().getSettings()
                                                        .isIncludePctFreeInDDL())) {
                                                    segOracle.setPCTFree(Integer.parseInt(value));
                                                }
                                            } catch (NumberFormatException nfex) {
                                                LOGGER.error("MOHTableOracle.initIndexPartitioning(): "
                                                        + "Can not parse string value", nfex);
                                            }
                                        }
                                    } // 2 params
                                } // For each param
                            } else {
                                //Store partition data
                                String tblspName = rs_indparts.getString("TABLESPACE_NAME");
                                int iniTrans = rs_indparts.getInt("INI_TRANS");
                                int maxTrans = rs_indparts.getInt("MAX_TRANS");
                                long iniExtent = rs_indparts.getLong("INITIAL_EXTENT");
                                long nextExtent = rs_indparts.getLong("NEXT_EXTENT");
                                // These defaults survive only when reading the column throws. For
                                // an SQL NULL, getInt returns 0, so a null MIN_EXTENT or
                                // MAX_EXTENT becomes 0, not Integer.MAX_VALUE.
                                int minExtent = Integer.MAX_VALUE;
                                int maxExtent = Integer.MAX_VALUE;

                                try {
                                    minExtent = rs_indparts.getInt("MIN_EXTENT");
                                } catch (Exception e2) {
                                    LOGGER.error("error in min_extent", e2);
                                }
                                try {
                                    maxExtent = rs_indparts.getInt("MAX_EXTENT");
                                } catch (Exception e2) {
                                    LOGGER.error("error in max_extent", e2);
                                }
                                int pctIncrease = rs_indparts.getInt("PCT_INCREASE");
                                int freeLists = rs_indparts.getInt("FREELISTS");
                                int freeListGr = rs_indparts.getInt("FREELIST_GROUPS");
                                int pctFree = rs_indparts.getInt("PCT_FREE");
                                String logging = rs_indparts.getString("LOGGING");
                                String bufferPool = rs_indparts.getString("BUFFER_POOL");

                                TableSpaceOracle tsp1 = null;
                                // A null or empty tablespace name leaves the properties'
                                // tablespace as it was.
                                if (tblspName != null && tblspName.length() > 0) {
                                    tsp1 = (TableSpaceOracle) sdo.getTableSpaceSet()
                                            .getByName(tblspName);
                                    if (tsp1 == null) {
                                        tsp1 = sdo.getTableSpaceSet().createTableSpace();
                                        tsp1.setName(tblspName);
                                        stampModelObject(tsp1, idxProxy, tblspName);
                                    }
                                    lip.setTableSpace(tsp1);
                                }
                                SegmentOracle segment = sdo.getSegmentSet().createSegment();
                                // Every storage value is copied only when its include flag is on.
                                // Otherwise the new segment keeps its defaults, and those defaults
                                // take part in the equality match below.
                                if (segment.getAppView().getSettings().isIncludeInitransInDDL()) {
                                    segment.setInitrans(iniTrans);
                                    segment.setMaxTrans(maxTrans);
                                }
                                if (segment.getAppView().getSettings()
                                        .isIncludeInitialExtentInDDL()) {
                                    segment.setSCInitialExtent(iniExtent);
                                }
                                if (segment.getAppView().getSettings().isIncludeNextExtentInDDL()) {
                                    segment.setSCNextExtent(nextExtent);
                                }
                                if (segment.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
                                    segment.setSCMinExtents(minExtent);
                                }
                                if (segment.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
                                    segment.setSCMaxExtents(String.valueOf(maxExtent));
                                }
                                if (segment.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
                                    segment.setSCPctIncrease(pctIncrease);
                                }
                                if (segment.getAppView().getSettings().isIncludeFreeListsInDDL()) {
                                    segment.setSCFreeLists(freeLists);
                                }
                                if (segment.getAppView().getSettings()
                                        .isIncludeFreeListGroupsInDDL()) {
                                    segment.setSCFreelistGroups(freeListGr);
                                }
                                if (segment.getAppView().getSettings().isIncludePctFreeInDDL()) {
                                    segment.setPCTFree(pctFree);
                                }
                                if (logging != null) {
                                    // Logging is stored trimmed and upper-cased.
                                    lip.setLogging(logging.trim().toUpperCase());
                                }
                                if (bufferPool != null && segment.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
                                    segment.setSCBufferPool(bufferPool.trim());
                                }

                                // findEqual returns an existing segment with the same settings, or
                                // the new segment itself when none matches. The local properties
                                // then point at that shared segment, and the new one is removed
                                // unless it was returned. Equal storage settings therefore
                                // collapse into one segment.
                                SegmentOracle existingSeg = sdo.getSegmentSet()
                                        .findEqual(segment);

                                lip.setSegment(existingSeg);

                                if (!(existingSeg == segment)) {
                                    segment.remove(true);
                                }
                            }
                        }
                    } // if partition position in range
                } // while all partitions
            } else { // global partitions

                // Rows are read only when the index already has a global partition list. Otherwise
                // the result set is just closed.
                IndexGlobalPartitionsListOracle iglist = idxProxy.getIndexGlobalPartitionsList();
                if (iglist != null) {
                    while (rs_indparts.next()) {
                        String highValue = rs_indparts.getString("HIGH_VALUE");
                        String params = rs_indparts.getString("PARAMETERS");
                        // Rows that have PARAMETERS are skipped entirely for global partitions.
                        if (params == null) {
                            //Store partition data
                            String partName = rs_indparts.getString("PARTITION_NAME");
                            // Global partitions keep the view's position as read, with no shift to
                            // zero-based as in the local branch.
                            int partPos = rs_indparts.getInt("PARTITION_POSITION");
                            String tblspName = rs_indparts.getString("TABLESPACE_NAME");
                            int pctFree = rs_indparts.getInt("PCT_FREE");
                            int iniTrans = rs_indparts.getInt("INI_TRANS");
                            int maxTrans = rs_indparts.getInt("MAX_TRANS");
                            long iniExtent = rs_indparts.getLong("INITIAL_EXTENT");
                            long nextExtent = rs_indparts.getLong("NEXT_EXTENT");
                            // As in the local branch, Integer.MAX_VALUE is kept only when the read
                            // throws; an SQL NULL yields 0.
                            int minExtent = Integer.MAX_VALUE;
                            int maxExtent = Integer.MAX_VALUE;
                            try {
                                minExtent = rs_indparts.getInt("MIN_EXTENT");
                            } catch (Exception e) {
                                LOGGER.error("error in min_extent", e);
                            }
                            try {
                                maxExtent = rs_indparts.getInt("MAX_EXTENT");
                            } catch (Exception e) {
                                LOGGER.error("error in max_extent", e);
                            }
                            int pctIncrease = rs_indparts.getInt("PCT_INCREASE");
                            int freeLists = rs_indparts.getInt("FREELISTS");
                            int freeListGr = rs_indparts.getInt("FREELIST_GROUPS");
                            String logging = rs_indparts.getString("LOGGING");
                            String bufferPool = rs_indparts.getString("BUFFER_POOL");

                            TableSpaceOracle tsp1 = null;
                            // The tablespace is resolved or created here but attached to the
                            // partition only when a name was present.
                            if (tblspName != null && !"".equalsIgnoreCase(tblspName)) {
                                tsp1 = (TableSpaceOracle) sdo.getTableSpaceSet()
                                        .getByName(tblspName);
                                if (tsp1 == null) {
                                    tsp1 = sdo.getTableSpaceSet().createTableSpace();
                                    tsp1.setName(tblspName);
                                    stampModelObject(tsp1, idxProxy, tblspName);
                                }
                            }
                            SegmentOracle segment = sdo.getSegmentSet().createSegment();
                            if (segment.getAppView().getSettings().isIncludePctFreeInDDL()) {
                                segment.setPCTFree(pctFree);
                            }
                            if (segment.getAppView().getSettings().isIncludeInitransInDDL()) {
                                segment.setInitrans(iniTrans);
                                segment.setMaxTrans(maxTrans);
                            }
                            if (segment.getAppView().getSettings().isIncludeInitialExtentInDDL()) {
                                segment.setSCInitialExtent(iniExtent);
                            }
                            if (segment.getAppView().getSettings().isIncludeNextExtentInDDL()) {
                                segment.setSCNextExtent(nextExtent);
                            }
                            if (segment.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
                                segment.setSCMinExtents(minExtent);
                            }
                            if (segment.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
                                segment.setSCMaxExtents(String.valueOf(maxExtent));
                            }
                            if (segment.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
                                segment.setSCPctIncrease(pctIncrease);
                            }
                            if (segment.getAppView().getSettings().isIncludeFreeListsInDDL()) {
                                segment.setSCFreeLists(freeLists);
                            }
                            if (segment.getAppView().getSettings().isIncludeFreeListGroupsInDDL()) {
                                segment.setSCFreelistGroups(freeListGr);
                            }
                            if (bufferPool != null && segment.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
                                segment.setSCBufferPool(bufferPool.trim());
                            }
                            // Same sharing as the local branch: keep the equal segment already in
                            // the set, and remove the new one unless findEqual returned it. From
                            // here on, segment refers to the shared instance.
                            SegmentOracle segment_s = sdo.getSegmentSet().findEqual(segment);
                            if (segment_s != segment) {
                                segment.remove(true);
                            }
                            segment = segment_s;
                            IndexGlobalPartitionOracle igp = sdo.getIndexGlobalPartitionSet()
                                    .createIndexGlobalPartition();
                            igp.setName(partName);
                            igp.setIndexGlobalPartList(iglist);
                            stampModelObject(igp, idxProxy, partName);
                            igp.setPosition(partPos);
                            // A null HIGH_VALUE leaves the partition's value list unset.
                            if (highValue != null) {
                                igp.setValueList(highValue);
                            }
                            if (tsp1 != null) {
                                igp.setTableSpace(tsp1);
                            }
                            // Logging is copied unless it is NONE in any case. A null value also
                            // passes this test, because equalsIgnoreCase(null) is false.
                            if (!"NONE".equalsIgnoreCase(logging)) {
                                igp.setLogging(logging);
                            }
                            igp.setSegment(segment);
                        } // if no parameters
                    } // while all partitions
                }
            }

            rs_indparts.close();
        }
    }

    /**
     * For each imported object, visits its primary keys, then its unique keys, then its indexes.
     * Only the partitioned ones are passed on. The cast assumes every table proxy is a
     * TableProxyOracle.
     */
    private void setIndexPartitioning(Connection con, StorageDesignOracle sdo, List objects) throws Exception {
        // Clearing the cached statements first forces them to be prepared again on this
        // connection.
        indpartype_st = null;
        indglobpartcols_st = null;
        indpart_st = null;
        for (Iterator it = objects.iterator(); it.hasNext(); ) {
            DBObject obj = (DBObject) it.next();
            TableProxyOracle table_proxy = (TableProxyOracle) obj.getTableProxy();
            PKProxyOracle pk = null;
            Iterator pkIterator = table_proxy.getPrimaryKeys().iterator();
            for (Iterator ind_it = pkIterator; ind_it.hasNext(); ) {
                pk = (PKProxyOracle) ind_it.next();
                if (pk.isPartitioned()) {
                    setIndexPartitioningInfo(con, pk, sdo);
                }
            }
            UniqueOracle uk = null;
            for (Iterator ind_it = table_proxy.getUniqueKeys().iterator(); ind_it.hasNext(); ) {
                uk = (UniqueOracle) ind_it.next();
                if (uk.isPartitioned()) {
                    setIndexPartitioningInfo(con, uk, sdo);
                }
            }
            IndexProxyOracle index_proxy = null;
            for (Iterator ind_it = table_proxy.getIndexes().iterator(); ind_it.hasNext(); ) {
                index_proxy = (IndexProxyOracle) ind_it.next();
                if (index_proxy.isPartitioned()) {
                    setIndexPartitioningInfo(con, index_proxy, sdo);
                }
            }
        }
        // Only statements actually prepared during this run are closed.
        if (indpartype_st != null) {
            indpartype_st.close();
        }
        if (indglobpartcols_st != null) {
            indglobpartcols_st.close();
        }
        if (indpart_st != null) {
            indpart_st.close();
        }
    }
}
