package oracle.dbtools.crest.imports.metadata.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.MOHTable;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.RollbackSegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.TimeLog;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Imports Oracle tables, with their storage, snapshot, index, constraint, trigger, partition and
 * LOB details, into the design model. When dbaUser is set it reads the dba_ dictionary views,
 * otherwise the all_ views.
 */
public abstract class MOHTableOracle extends MOHTable {
    private boolean isPartitioned;
    // Some table require the cluster storage properties to be loaded for table columns
    private boolean containsClusterRefs;
    private boolean containsXMLTypeTables;
    private static final Logger LOGGER = new Logger(MOHTableOracle.class);
    final private String NOT_NULL_PATTERN = " IS NOT NULL";
    /**
     * Unique keys collected during constraint import, used afterwards to resolve the collected
     * foreign keys.
     */
    private final Map ukMap = new TreeMap();
    /**
     * Foreign keys held back until every table's constraints have been read.
     */
    private final List fkTempList = new ArrayList();
    public static final String NEW_AS = "NEW AS";
    public static final String OLD_AS = "OLD AS";
    public static final String PARENT_AS = "PARENT AS";
    public final String DESC = "DESC";
    protected boolean dbaUser = false;
    private boolean maskTemplatesAdded = false;
    private PreparedStatement indexp_st = null;
    private PreparedStatement indspat_st = null;
    private PreparedStatement indpartype_st = null;
    private PreparedStatement indglobpartcols_st = null;
    private PreparedStatement indpart_st = null;
    PreparedStatement part_statement = null;
    PreparedStatement partLS_statement = null;
    PreparedStatement subpartCol_statement = null;
    PreparedStatement subpartTemplate_statement = null;
    PreparedStatement subPart_statement = null;
    PreparedStatement subPartLS_statement = null;
    PreparedStatement subPartListLS_statement = null;
    String CWD_TS_TAB_META = "<cwd_ts_tab ";
    String CWD_TS_COLUMN_META = "<cwd_ts_column ";

    /**
     * Uses the all_ dictionary views.
     */
    public MOHTableOracle(AbstractDBMExtractionHandler dbmeHandlerOracle, ApplicationView ui) {
        super(dbmeHandlerOracle, ui);
    }

    /**
     * When dbaUser is true, the dba_ views are queried and redaction policies are imported as
     * well.
     */
    public MOHTableOracle(AbstractDBMExtractionHandler dbmeHandlerOracle, ApplicationView ui, boolean dbaUser) {
        super(dbmeHandlerOracle, ui);
        this.dbaUser = dbaUser;
    }

    @Override
    public void generate(final Connection connection, final java.util.List dbObjects, ImportLogger log) throws Exception {
        TimeLog.log("Tables begin");
        // These flags and collections are instance state, so they are reset at the start of every
        // run to keep results from a previous call out.
        maskTemplatesAdded = false;
        containsClusterRefs = false;
        containsXMLTypeTables = false;
        ukMap.clear();
        fkTempList.clear();
        final StorageDesign storageDesign = getStorageDesign();
        final List handledTables = new ArrayList();

        final StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("SELECT").append(' ');
        strBuffer.append("a.").append("OWNER").append(',');
        strBuffer.append("a.").append("TABLE_NAME").append(',');
        strBuffer.append("TABLESPACE_NAME").append(',');
        strBuffer.append("CLUSTER_NAME").append(',');
        strBuffer.append("IOT_NAME").append(',');
        strBuffer.append("PCT_FREE").append(',');
        strBuffer.append("PCT_USED").append(',');
        strBuffer.append("INI_TRANS").append(',');
        strBuffer.append("MAX_TRANS").append(',');
        strBuffer.append("INITIAL_EXTENT").append(',');
        strBuffer.append("NEXT_EXTENT").append(',');
        strBuffer.append("MIN_EXTENTS").append(',');
        strBuffer.append("MAX_EXTENTS").append(',');
        strBuffer.append("PCT_INCREASE").append(',');
        strBuffer.append("FREELISTS").append(',');
        strBuffer.append("FREELIST_GROUPS").append(',');
        strBuffer.append("LOGGING").append(',');
        strBuffer.append("DEGREE").append(',');
        strBuffer.append("INSTANCES").append(',');
        strBuffer.append("CACHE").append(',');
        strBuffer.append("TABLE_LOCK").append(',');
        strBuffer.append("PARTITIONED").append(',');
        strBuffer.append("IOT_TYPE").append(',');
        strBuffer.append("OBJECT_ID_TYPE").append(',');
        strBuffer.append("TABLE_TYPE_OWNER").append(',');
        strBuffer.append("a.").append("TABLE_TYPE").append(',');
        strBuffer.append("TEMPORARY").append(',');
        strBuffer.append("DURATION").append(',');
        strBuffer.append("SECONDARY").append(',');
        strBuffer.append("NESTED").append(',');
        strBuffer.append("BUFFER_POOL").append(',');
        strBuffer.append("ROW_MOVEMENT").append(',');

        // DEPENDENCIES and COMPRESSION are not queried for v9i
        if (storageDesign instanceof StorageDesignOraclev9i) {
            strBuffer.append("MONITORING").append(',');
        } else {
            strBuffer.append("DEPENDENCIES").append(',');
            strBuffer.append("COMPRESSION").append(',');
            if (storageDesign instanceof StorageDesignOraclev11g) {
                strBuffer.append("COMPRESS_FOR").append(',');
            }
        }
        strBuffer.append("COMMENTS").append(' ');
        strBuffer.append("FROM").append(' ');
        strBuffer.append(dbaUser ? "dba_all_tables" : "all_all_tables").append(' ').append("a").append(',');
        strBuffer.append(dbaUser ? "dba_tab_comments" : "all_tab_comments").append(' ').append("b").append(' ');
        strBuffer.append("WHERE").append(' ');
        strBuffer.append("a.").append("OWNER").append('=').append(' ');
        strBuffer.append('?').append(' ');
        strBuffer.append("AND").append(' ');
        strBuffer.append("a.").append("TABLE_NAME").append('=').append(' ');
        strBuffer.append('?').append(' ');
        strBuffer.append("AND").append(' ');
        // The (+) outer joins keep tables that have no comment row, in which case COMMENTS comes
        // back null.
        strBuffer.append("a.").append("OWNER").append('=').append("b.").append("OWNER").append(' ').append("(+)").append(' ');
        strBuffer.append("AND").append(' ');
        strBuffer.append("a.").append("TABLE_NAME").append('=').append("b.").append("TABLE_NAME").append(' ').append("(+)").append(' ');
        strBuffer.append("ORDER BY").append(' ').append("OWNER").append(',');
        strBuffer.append("TABLE_NAME");

        final String sql = strBuffer.toString();
        PreparedStatement pstmt = null;
        for (int index = 0; index < dbObjects.size(); index++) {
            final DBObject dbObject = (DBObject) dbObjects.get(index);
            final String ownerName = dbObject.getSchema();
            final String name = dbObject.getName();
            // only import objects of type table
            if ("TABLE".equalsIgnoreCase(dbObject.getType())) {
                // Reset for every table before its row is read, so a flag raised for the previous
                // table is not carried over.
                this.isPartitioned = false;
                ResultSet resultSet = null;
                try {
                    // One statement is prepared on first use and reused for every object, then
                    // closed after the loop.
                    if (pstmt == null) {
                        pstmt = connection.prepareStatement(sql);
                    }
                    pstmt.setString(1, ownerName);
                    pstmt.setString(2, name);
                    resultSet = pstmt.executeQuery();
                    if (resultSet != null) {
                        TableProxyOracle tableProxy = null;
                        // Owner and name are both bound, so normally at most one row comes back.
                        // Every row returned would still create a separate table.
                        while (resultSet.next()) {
                            // create a table
                            final Table table = (Table) getDesign().getRelationalDesign().createTable();
                            table.setSchema(dbObject.getSchema());
                            table.setName(dbObject.getName());
                            final String comment = resultSet.getString("COMMENTS");
                            if (comment != null) {
                                table.setCommentInRDBMS(comment);
                            }
                            // bind the dbObject table with the table it represents
                            dbObject.setTable(table);
                            handledTables.add(dbObject);
                            stampModelObject(table, dbObject);
                            initObjectType(table,
                                    resultSet.getString("TABLE_TYPE_OWNER"), resultSet.getString("TABLE_TYPE"), resultSet.getString("OBJECT_ID_TYPE"), dbObject);

                            // initialize the storage characteristics of the table
                            if (storageDesign != null && storageDesign instanceof StorageDesignOracle) {
                                tableProxy = (TableProxyOracle) storageDesign.getTableProxySet().getProxy(table.getObjectID());
                                dbObject.setTableProxy(tableProxy);
                                if (tableProxy != null) {
                                    tableProxy.setName(dbObject.getName());
                                    // The proxy gets a user only when the table has no schema
                                    // object.
                                    if (table.getSchemaObject() == null) {
                                        setUser(tableProxy, (StorageDesignOracle) storageDesign, dbObject.getSchema());
                                    }
                                    setTableSpace(tableProxy, (StorageDesignOracle) storageDesign, resultSet.getString("TABLESPACE_NAME"));
                                    setCluster(tableProxy, (StorageDesignOracle) storageDesign, resultSet);
                                    setProperties(tableProxy, (StorageDesignOracle) storageDesign, resultSet);
                                } else {
                                    LOGGER.error("Unable to find TableProxy for table ID: " + table.getObjectID());
                                }
                            } else {
                                LOGGER.error("Unable to find Storage Design!");
                            }

                            // The table is marked partitioned only when a proxy exists, so a
                            // missing proxy leaves it unpartitioned.
                            if (isPartitioned && tableProxy != null) {
                                dbObject.partitioned = true;
                            }
                            log.incrementImportedStatements();
                            addToHandledObjects(dbObject);
                        }
                        resultSet.close();
                    }
                } catch (Exception e) {
                    LOGGER.error("MOHTableOracle.generate():", e);
                }
            }
        }
        if (pstmt != null) {
            pstmt.close();
        }
        TimeLog.log("End Tables");

        // Every later step works on handledTables, so there is nothing to do for them when it is
        // empty.
        if (handledTables.size() == 0) {
            // no tables imported, cannot fetch any other related info
            return;
        }

        if (containsXMLTypeTables) {
            this.initXMLTypeTables(connection, handledTables);
            TimeLog.log("End XMLType Tables");
        }

        // init table columns
        this.initColumns(connection, handledTables);
        TimeLog.log("End Columns");

        if (containsClusterRefs) {
            this.initClusterColumns(connection, handledTables);
            TimeLog.log("End Cluster Columns");
        }

        if (getDbmeHandler().isSpatialProperties()) {
            this.initSpatialTable(connection, handledTables);
            TimeLog.log("End Spatial");
        }
        
        // init snapshots
        addSnapshot(connection, handledTables);
        TimeLog.log("End Snapshot");

        initIndexes(connection, handledTables);
        TimeLog.log("End Indexes");

        //init constraints
        initUK_PK_FK_CHECK_Constraints(connection, handledTables, ukMap, fkTempList);
        TimeLog.log("End Constraints");

        initTableTriggers(connection, handledTables);
        TimeLog.log("End Triggers");

        // Foreign keys are built only after the constraints of every handled table have been
        // collected into ukMap and fkTempList. Both are then emptied so no entries reach the next
        // run.
        createFKeys(fkTempList, ukMap);
        fkTempList.clear();
        ukMap.clear();
        TimeLog.log("End FKeys");

        // init partition info
        setPartitionInfo(connection, (StorageDesignOracle) storageDesign, handledTables);
        this.setIndexPartitioning(connection, (StorageDesignOracle) storageDesign, handledTables);
        TimeLog.log("End Partitions");

        setTableLobStorage((StorageDesignOracle) storageDesign, connection, handledTables);
        setTablePartLobStorage((StorageDesignOracle) storageDesign, connection, handledTables);
        TimeLog.log("End Lob Storage");

        // Redaction policies are only read when the DBA views are in use.
        if (dbaUser) {
            addRedactionPolicies(connection, handledTables);
        }

        // Mask templates are saved once, after all tables, and only if a step in this run added
        // any.
        if (maskTemplatesAdded) {
            this.getDesign().getAppView().saveMaskTemplates();
        }
        TimeLog.log("End Redaction Policies");
        TimeLog.log("Tables end");
    }//generate()

    /**
     * For each handled table, looks for a materialized view with the same owner and name. If one
     * is found, it creates a snapshot and reclassifies the table as a summary. The three
     * statements are prepared lazily, reused across tables and closed at the end. A failure for
     * one table is logged and the next table is tried.
     */
    final private void addSnapshot(final Connection connection, final List tables) throws SQLException {

        ResultSet resultSet = null;
        PreparedStatement pstmt = null;
        PreparedStatement pstmt2 = null;
        PreparedStatement pstmt3 = null;
        final StringBuffer strBuffer = new StringBuffer();
        final StringBuffer strBuffer2 = new StringBuffer();
        strBuffer.append("SELECT").append(' ').append("QUERY").append(',');
        strBuffer.append("UPDATABLE").append(',');
        strBuffer.append("MASTER_ROLLBACK_SEG").append(',');
        strBuffer.append("REWRITE_ENABLED").append(',');
        strBuffer.append("REFRESH_MODE").append(',');
        strBuffer.append("REFRESH_METHOD").append(',');
        strBuffer.append("BUILD_MODE").append(',');
        strBuffer.append("USE_NO_INDEX").append(' ');
        strBuffer.append("FROM").append(' ').append(dbaUser ? "dba_mviews" : "all_mviews").append(' ');
        strBuffer.append("WHERE").append(' ').append("OWNER").append('=').append(' ').append('?').append(' ');
        strBuffer.append("AND").append(' ').append("MVIEW_NAME").append('=').append(' ').append('?');

        final String sql = strBuffer.toString();
        for (Iterator iterator = tables.iterator(); iterator.hasNext();) {
            final DBObject dbObject = (DBObject) iterator.next();
            final TableProxyOracle tableProxy = (TableProxyOracle) dbObject.getTableProxy();
            try {
                if (pstmt == null) {
                    pstmt = connection.prepareStatement(sql);
                }
                pstmt.setString(1, dbObject.getSchema());
                pstmt.setString(2, tableProxy.getName());
                resultSet = pstmt.executeQuery();
                if (resultSet != null) {
                    // Only the first matching row is used.
                    if (resultSet.next()) {
                        final StorageDesignOracle storageDesign = (StorageDesignOracle) getStorageDesign();
                        final SnapshotOracle snapshot = storageDesign.getSnapshotSet().createSnapshot();
                        snapshot.setName(tableProxy.getName());
                        snapshot.setUser(tableProxy.getUser());
                        tableProxy.setSnapshot(snapshot);
                        stampModelObject(snapshot, dbObject.getSchema(), tableProxy.getName());
                        ((Table) tableProxy.getObject()).setTypeID(storageDesign.getDesign().getDLSettings().getClassificationTypeByName(ContainerObject.TYPE_SUMMARY).getTypeID());
                        final String subquery = resultSet.getString("QUERY");
                        final String updatable = resultSet.getString("UPDATABLE");
                        final String masterRollbackSeg = resultSet.getString("MASTER_ROLLBACK_SEG");
                        final String enableQueryRewrite = resultSet.getString("REWRITE_ENABLED");
                        final String mvRefreshMode = resultSet.getString("REFRESH_MODE");
                        final String mvRefreshOption = resultSet.getString("REFRESH_METHOD");
                        final String mvBuildOption = resultSet.getString("BUILD_MODE");
                        final String useNoIndex = resultSet.getString("USE_NO_INDEX");

                        snapshot.setSubquery(subquery);

                        // a materialized view without PK uses the M_ROW$$ index, which is dropped in favour of WITH ROWID
                        Table masterTable = (Table) tableProxy.getObject();
                        if (masterTable!=null && masterTable.getPK() == null) {
                            KeyObject index = null;
                            KeyObject keys[] = masterTable.getKeys();
                            for (int i = 0; i < keys.length; i++) {
                                String expr = ((Index) keys[i]).getIndexExpression();
                                // Keys with an empty expression cannot be the M_ROW$$ index.
                                if ("".equals(expr)) {
                                    continue;
                                }
                                // The match ignores case and surrounding blanks, and only the
                                // first matching key is taken and removed from the master table.
                                if ("M_ROW$$".equalsIgnoreCase(expr.trim())) {                                    
                                    index = keys[i];
                                    break;
                                }
                            }                            
                            if(index!=null){
                                snapshot.setWith("ROWID");
                                index.remove();
                            }
                        }

                        // Only an exact upper-case "N" marks the view read-only. Null or any other
                        // value gives YES.
                        if ("N".equals(updatable)) {
                            snapshot.setForUpdate("NO");
                        } else {
                            snapshot.setForUpdate("YES");
                        }

                        //set master rollback seg
                        RollbackSegmentOracle mrbs = null;
                        // A null or empty segment name leaves the snapshot without one. A name not
                        // yet in the design creates a new rollback segment with that name.
                        if (masterRollbackSeg != null && !"".equals(masterRollbackSeg)) {
                            mrbs = (RollbackSegmentOracle) storageDesign.getRollbackSegmentSet().getByName(masterRollbackSeg);
                            if (mrbs == null) {
                                mrbs = storageDesign.getRollbackSegmentSet().createRollbackSegment();
                                mrbs.setName(masterRollbackSeg);
                                stampModelObject(snapshot, dbObject.getSchema(), masterRollbackSeg);
                            }
                            if (mrbs != null) {
                                snapshot.setRollbackSegment(mrbs);
                            }
                        }
                        // Unlike UPDATABLE, this test ignores case. Null or anything but "N"
                        // enables rewrite.
                        if ("N".equalsIgnoreCase(enableQueryRewrite)) {
                            snapshot.setQueryRewrite("DISABLE");
                        } else {
                            snapshot.setQueryRewrite("ENABLE");
                        }
                        // The flag is inverted: "N" (no "no index") means the index is used. Any
                        // other value, including null, gives NO.
                        if ("N".equals(useNoIndex)) {
                            snapshot.setUseIndex("YES");
                        } else {
                            snapshot.setUseIndex("NO");
                        }
                        // Any mode other than NEVER becomes an ON clause, e.g. a REFRESH_MODE of
                        // "DEMAND" gives the action "ON DEMAND".
                        if ("NEVER".equalsIgnoreCase(mvRefreshMode)) {
                            snapshot.setRefresh("NEVER");
                        } else {
                            snapshot.setRefresh("YES");
                            snapshot.setRefreshType(mvRefreshOption);

                            snapshot.setAction("ON " + mvRefreshMode);
                        }
                        // A PREBUILT view is detached from the proxy's own snapshot slot and
                        // linked through setOnPrebuildTable instead, and no build option is
                        // recorded. This also decides below whether the refresh method is looked
                        // up.
                        if (mvBuildOption.equalsIgnoreCase("PREBUILT")) {
                            tableProxy.setSnapshot(null);
                            snapshot.setOnPrebuildTable(tableProxy);
                        } else {
                            snapshot.setBuild(mvBuildOption);
                        }

                        //add refresh method
                        if (snapshot.getOnPrebuildTable() == null) {
                            if (pstmt3 == null) {
                                // strBuffer2 is shared by both lookup queries, so it is emptied
                                // before each build. Each statement is prepared once and then
                                // reused for every later view.
                                strBuffer2.delete(0, strBuffer2.length());
                                strBuffer2.append("SELECT").append(' ').append("REFRESH_METHOD").append(' ');
                                strBuffer2.append("FROM").append(' ').append(dbaUser ? "dba_registered_mviews" : "all_registered_mviews").append(' ');
                                strBuffer2.append("WHERE").append(' ').append("OWNER").append(' ').append('=').append(' ').append('?').append(' ');
                                strBuffer2.append("AND").append(' ').append("NAME").append(' ').append('=').append(' ').append('?');
                                pstmt3 = connection.prepareStatement(strBuffer2.toString());
                            }
                            addRefreshMethod(pstmt3, dbObject.getSchema(), snapshot);
                        }

                        if (pstmt2 == null) {
                            strBuffer2.delete(0, strBuffer2.length());
                            strBuffer2.append("SELECT").append(' ').append("CONTAINER_COLUMN").append(',');
                            strBuffer2.append("AGG_FUNCTION").append(',');
                            strBuffer2.append("MEASURE").append(' ');
                            strBuffer2.append("FROM").append(' ').append(dbaUser ? "dba_mview_aggregates" : "all_mview_aggregates").append(' ');
                            strBuffer2.append("WHERE").append(' ').append("OWNER").append(' ').append('=').append(' ').append('?').append(' ');
                            strBuffer2.append("AND").append(' ').append("MVIEW_NAME").append(' ').append('=').append(' ').append('?');
                            pstmt2 = connection.prepareStatement(strBuffer2.toString());
                        }
                        addSnapshotAggregates(pstmt2, tableProxy);
                    }
                    resultSet.close();
                }
            } catch (Exception e) {
                LOGGER.error("MOHTableOracle.addSnapshot():", e);
            }
        }
        if (pstmt3 != null) {
            pstmt3.close();
        }

        if (pstmt2 != null) {
            pstmt2.close();
        }
        if (pstmt != null) {
            pstmt.close();
        }
    }

    // refresh_method 
    final private void addRefreshMethod(final PreparedStatement pstmt, final String owner, final SnapshotOracle snapshot) throws SQLException {
        ResultSet resultSet = null;
        try {
            pstmt.setString(1, owner);
            pstmt.setString(2, snapshot.getName());
            resultSet = pstmt.executeQuery();
        } catch (Exception e) {
            LOGGER.error("MOHTableOracle.addRefreshMethod():", e);
        }
        if (resultSet == null) {
            return;
        }
        String val = null;
        // Null values are skipped and values other than PRIMARY KEY or ROWID are ignored. When
        // several rows match, the last recognised one wins.
        while (resultSet.next()) {
            val = resultSet.getString("REFRESH_METHOD");
            if (val == null) {
                continue;
            }
            if (val.equalsIgnoreCase("PRIMARY KEY")) {
                snapshot.setWith("PRIMARY KEY");
            } else if (val.equalsIgnoreCase("ROWID")) {
                snapshot.setWith("ROWID");
            }
        }

        resultSet.close();
    }

    /**
     * Marks columns of the view table that come from aggregates. The owner comes from the proxy
     * rather than the imported object, and a failed query is logged and changes nothing.
     */
    final private void addSnapshotAggregates(final PreparedStatement pstmt, final TableProxyOracle tableProxy) throws SQLException {
        ResultSet resultSet = null;
        String ownerName = tableProxy.getOwnerName();

        try {
            pstmt.setString(1, ownerName);
            pstmt.setString(2, tableProxy.getName());
            resultSet = pstmt.executeQuery();
        } catch (Exception e) {
            LOGGER.error("MOHTableOracle.addSnapshotAggregates():", e);
        }
        if (resultSet == null) {
            return;
        }
        Column column = null;
        Table table = (Table) tableProxy.getObject();
        while (resultSet.next()) {

            // Read by position in the order of the select list: container column, function,
            // measure.
            String columnContainer = resultSet.getString(1);
            String aggFunction = resultSet.getString(2);
            String measure = resultSet.getString(3);
            column = (Column) table.getElementByName(columnContainer);
            // Aggregate columns with no matching model column are ignored.
            if (column != null) {
                column.setSourceType("Aggregate");
                // For example, function SUM over measure AMOUNT gives the formula "SUM(AMOUNT)".
                column.setFormulaDesc(aggFunction + "(" + measure + ")");
            }
        }

        resultSet.close();
    }
}
