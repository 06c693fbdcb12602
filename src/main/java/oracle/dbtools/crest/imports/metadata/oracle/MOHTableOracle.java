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
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.SpatialColumnDefObject;
import oracle.dbtools.crest.model.design.storage.StructuredTypeProxy;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxySetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.TableProxyOraclev11g;
import oracle.sql.ARRAY;
import oracle.sql.Datum;
import oracle.sql.STRUCT;
import java.util.Collection;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.metadata.DBMExtractionController;
import oracle.dbtools.crest.model.design.constraint.AVT;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.ApplyNamingStandards;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PKProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableCheckConstraintOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UniqueOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;
import java.util.HashMap;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterColumnOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterOracle;
import java.util.StringTokenizer;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.SchemaObjectSet;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.IndexGlobalPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexGlobalPartitionsListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LocalIndexProperties;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionsListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PKProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UniqueOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ListStorageTemplatePartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionListOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionListOraclev9i;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ListPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.ListPartitionOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.LobStorageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.LobStorageOraclev11g;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.Trigger;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionLobItemOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TriggerOracle;
import oracle.dbtools.crest.model.MaskTemplate;
import oracle.dbtools.crest.model.TypeSubstitution;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.storage.oracle.FKProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v12c.StorageDesignOraclev12c;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;

/**
 * Imports Oracle tables, with their storage, snapshot, index, constraint, trigger, partition and
 * LOB details, into the design model. When dbaUser is set it reads the dba_ dictionary views,
 * otherwise the all_ views.
 *
 * dbaUser selects the dba_* dictionary views instead of the all_* views.
 *
 * Imports Oracle table metadata. This part reads index partition rows from the data dictionary
 * into the storage design, reusing tablespaces and segments that already exist there.
 *
 * Fills Oracle table and index storage properties from dictionary views into the storage design.
 *
 * Imports Oracle partition and subpartition storage for a table from the data dictionary into the
 * storage design. Subclasses set dbaUser to read the dba_ views instead of the all_ views.
 *
 * Shared Oracle LOB-storage import for table metadata. dbaUser chooses the dba_ dictionary views
 * over the all_ views.
 *
 * Imports Oracle table details into the storage design: LOB storage for partitions and
 * subpartitions, table triggers and the columns their UPDATE events name.
 */
public abstract class MOHTableOracle extends MOHTable {

    /**
     * Set by setProperties when the current table's PARTITIONED column is YES. generate clears it
     * before each TABLE object and copies it into DBObject.partitioned, which later decides
     * whether setPartitionInfo and setTablePartLobStorage visit that table.
     */
    private boolean isPartitioned;
    // Some table require the cluster storage properties to be loaded for table columns
    private boolean containsClusterRefs;
    /**
     * Raised by initObjectType when an imported table is based on the XMLTYPE structured type.
     * generate runs initXMLTypeTables only when this flag is set, so a run with no such table
     * never issues the xml_tables query.
     */
    private boolean containsXMLTypeTables;
    private static final Logger LOGGER = new Logger(MOHTableOracle.class);
    final private String NOT_NULL_PATTERN = " IS NOT NULL";
    /**
     * Maps schema name plus constraint name, joined with no separator, to the Index that
     * implements a primary or unique key, or to the Table when that index had to be removed. The
     * constraint phase fills it for all handled tables. createFKeys reads it using a foreign key's
     * R_OWNER plus R_CONSTRAINT_NAME in the same form. A TreeMap keeps the keys in string order.
     */
    private final Map ukMap = new TreeMap();
    /**
     * Foreign-key rows are collected here as FKTemp records while constraints are read. They
     * become model foreign keys only after every handled table has its keys, because the
     * referenced key may belong to a table that is read later in the same run.
     */
    private final List fkTempList = new ArrayList();
    /**
     * Phrases that introduce a correlation name in a trigger's REFERENCING_NAMES text, for example
     * NEW AS N. initTableTriggers searches for the same text when it reads a trigger's aliases.
     */
    public static final String NEW_AS = "NEW AS";
    public static final String OLD_AS = "OLD AS";
    public static final String PARENT_AS = "PARENT AS";
    /**
     * Sort-order word for an unresolved function-index column. initIndexes writes the same
     * literal, so a column name X sorted descending becomes the expression part X DESC.
     */
    public final String DESC = "DESC";

    /**
     * Besides choosing the view prefix, this flag decides whether redaction policies are read at
     * all. It also makes initClusterColumns query dba_clu_columns with an extra owner filter
     * instead of user_clu_columns.
     */
    protected boolean dbaUser = false;
    /**
     * Set by addColumnRedactionPolicies when a partial or regular-expression mask template is
     * assigned to a column. generate clears it at the start and saves the application's mask
     * templates once at the end, only when it is true.
     */
    private boolean maskTemplatesAdded = false;
    /**
     * Statement for the index expression query. setIndexExpression prepares it on first use and
     * shares it across the function and domain indexes of the run; initIndexes nulls it on entry
     * and closes it when it finishes.
     */
    private PreparedStatement indexp_st = null;
    /**
     * Statement for the spatial index column query, prepared on first use by getSpatialColumnName.
     * It follows the same life cycle as indexp_st within one initIndexes call.
     */
    private PreparedStatement indspat_st = null;

    /**
     * Statement on the partitioned-index view, prepared lazily by setIndexPartitioningInfo.
     * setIndexPartitioning nulls it before its loop and closes it afterwards, so it lives for one
     * partitioning pass.
     */
    private PreparedStatement indpartype_st = null;
    /**
     * Statement that reads the partition key columns of global indexes. It is prepared only when a
     * GLOBAL partitioned index is met and has the same life cycle as indpartype_st.
     */
    private PreparedStatement indglobpartcols_st = null;
    /**
     * Statement that reads index partitions in position order. initIndexPartitioning prepares it
     * lazily and setIndexPartitioning closes it.
     */
    private PreparedStatement indpart_st = null;

    /**
     * Table partition query, prepared on first use by setPartitions. This field and the statement
     * fields below it are reset to null at the start of setPartitionInfo and closed at its end.
     * The nested partition helpers therefore share one prepared statement each across all
     * partitioned tables of the run.
     */
    PreparedStatement part_statement = null;

    /**
     * Prepared lazily by setPartitionLobStorage to read the LOB rows of a single table partition.
     */
    PreparedStatement partLS_statement = null;
    /**
     * Prepared lazily by setSubPartitioningColumns to read subpartition key columns.
     */
    PreparedStatement subpartCol_statement = null;
    /**
     * Prepared lazily by setSubPartitionTemplate to read subpartition template rows.
     */
    PreparedStatement subpartTemplate_statement = null;

    /**
     * Prepared lazily by setSubPartitions. Its select list includes COMPRESSION only for 11g
     * designs, so the column must be read under the same test.
     */
    PreparedStatement subPart_statement = null;
    /**
     * Prepared lazily by setSubPartitionLobStorage to read the LOB rows of a single subpartition.
     */
    PreparedStatement subPartLS_statement = null;
    PreparedStatement subPartListLS_statement = null;

    /**
     * Tag searched for in trigger bodies. When it is found, initTriggerTypeSubstitution reads the
     * table=, type= and parent_type= values after each occurrence, and the trigger is flagged as
     * generated.
     */
    String CWD_TS_TAB_META = "<cwd_ts_tab ";
    /**
     * Tag for column-level type substitution. initTriggerColumnTypeSubstitution reads the column=
     * and type= values that follow each occurrence.
     */
    String CWD_TS_COLUMN_META = "<cwd_ts_column ";

    /**
     * Leaves dbaUser false, so the dictionary queries that switch on it read the all_ views, and
     * cluster columns come from user_clu_columns.
     */
    public MOHTableOracle(AbstractDBMExtractionHandler dbmeHandlerOracle, ApplicationView ui) {
        super(dbmeHandlerOracle, ui);
    }

    /**
     * Passing true switches those queries to the dba_ views and also lets generate run the
     * redaction policy step.
     */
    public MOHTableOracle(AbstractDBMExtractionHandler dbmeHandlerOracle, ApplicationView ui, boolean dbaUser) {
        super(dbmeHandlerOracle, ui);
        this.dbaUser = dbaUser;
    }

    /**
     * Imports the TABLE entries of dbObjects and ignores other object types in the list. One
     * parameterised query is built for the storage design's version and bound once per table; each
     * returned row creates a Table, binds it to its DBObject and fills the table proxy. The
     * DBObjects that produced a row are collected and handed, in a fixed order, to the later
     * phases. That order matters because each phase reads model objects created by the ones before
     * it. A failure while reading one table is logged, and the loop moves on to the next.
     */
    @Override
    public void generate(final Connection connection, final java.util.List dbObjects, ImportLogger log) throws Exception {
        TimeLog.log("Tables begin");
        // Clears state left by an earlier call so that flags, key maps and pending foreign keys
        // from a previous import cannot leak into this one.
        maskTemplatesAdded = false;
        containsClusterRefs = false;
        containsXMLTypeTables = false;
        ukMap.clear();
        fkTempList.clear();
        // This may be null or a non-Oracle design. Tables are still created in that case, but the
        // storage branch below only logs an error and leaves them without a proxy.
        final StorageDesign storageDesign = getStorageDesign();
        // Holds the DBObjects for which a table row was found. Every later phase iterates this
        // list rather than dbObjects and relies on the table and proxy attached to each entry
        // here.
        final List handledTables = new ArrayList();

        // setProperties, setTableSpace and setCluster read these columns by name from the same
        // row, so removing a column here breaks them.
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
            // COMPRESS_FOR is selected only for 11g designs. setProperties reads it under the same
            // instanceof test, so the two checks must stay in step.
            if (storageDesign instanceof StorageDesignOraclev11g) {
                strBuffer.append("COMPRESS_FOR").append(',');
            }
        }
        strBuffer.append("COMMENTS").append(' ');
        strBuffer.append("FROM").append(' ');
        // Alias a is the table view and b the comments view; both come from the dictionary family
        // chosen by dbaUser.
        strBuffer.append(dbaUser ? "dba_all_tables" : "all_all_tables").append(' ').append("a").append(',');
        strBuffer.append(dbaUser ? "dba_tab_comments" : "all_tab_comments").append(' ').append("b").append(' ');
        strBuffer.append("WHERE").append(' ');
        strBuffer.append("a.").append("OWNER").append('=').append(' ');
        strBuffer.append('?').append(' ');
        strBuffer.append("AND").append(' ');
        strBuffer.append("a.").append("TABLE_NAME").append('=').append(' ');
        strBuffer.append('?').append(' ');
        strBuffer.append("AND").append(' ');
        // The (+) on b's columns is the Oracle outer-join marker. A table with no comment row
        // therefore still yields one row, with COMMENTS null.
        strBuffer.append("a.").append("OWNER").append('=').append("b.").append("OWNER").append(' ').append("(+)").append(' ');
        strBuffer.append("AND").append(' ');
        strBuffer.append("a.").append("TABLE_NAME").append('=').append("b.").append("TABLE_NAME").append(' ').append("(+)").append(' ');
        strBuffer.append("ORDER BY").append(' ').append("OWNER").append(',');
        strBuffer.append("TABLE_NAME");

        final String sql = strBuffer.toString();
        // Prepared the first time a TABLE object is met and rebound for every later one, then
        // closed after the loop. It stays null when the list holds no tables.
        PreparedStatement pstmt = null;
        for (int index = 0; index < dbObjects.size(); index++) {
            final DBObject dbObject = (DBObject) dbObjects.get(index);
            final String ownerName = dbObject.getSchema();
            final String name = dbObject.getName();
            // only import objects of type table
            if ("TABLE".equalsIgnoreCase(dbObject.getType())) {
                // setProperties only ever sets this flag to true. It is reset before each table so
                // that one partitioned table cannot mark the next.
                this.isPartitioned = false;
                ResultSet resultSet = null;
                try {
                    if (pstmt == null) {
                        pstmt = connection.prepareStatement(sql);
                    }
                    pstmt.setString(1, ownerName);
                    pstmt.setString(2, name);
                    resultSet = pstmt.executeQuery();
                    if (resultSet != null) {
                        TableProxyOracle tableProxy = null;
                        // Owner and name identify one table, so normally one row arrives. Each row
                        // that does arrive creates its own model table.
                        while (resultSet.next()) {
                            // create a table
                            final Table table = getDesign().getRelationalDesign().createTable();
                            table.setSchema(dbObject.getSchema());
                            table.setName(dbObject.getName());
                            final String comment = resultSet.getString("COMMENTS");
                            if (comment != null) {
                                table.setCommentInRDBMS(comment);
                            }
                            // bind the dbObject table with the table it represents
                            dbObject.setTable(table);
                            // Recorded before the storage branch. A table whose proxy cannot be
                            // found still goes through the later phases, which look up the proxy
                            // again or read it from the DBObject.
                            handledTables.add(dbObject);
                            stampModelObject(table, dbObject);
                            // Runs before the proxy is filled. It may bind the table to a
                            // structured type and raise containsXMLTypeTables. TABLE_TYPE_OWNER is
                            // passed as the schema that owns the type.
                            initObjectType(table,
                                    resultSet.getString("TABLE_TYPE_OWNER"), resultSet.getString("TABLE_TYPE"), resultSet.getString("OBJECT_ID_TYPE"), dbObject);

                            // initialize the storage characteristics of the table
                            if (storageDesign != null && storageDesign instanceof StorageDesignOracle) {
                                // The proxy is found by the new table's object ID and stored on
                                // the DBObject. addSnapshot, setPartitionInfo, the LOB steps and
                                // the trigger step read it back from there.
                                tableProxy = (TableProxyOracle) storageDesign.getTableProxySet().getProxy(table.getObjectID());
                                dbObject.setTableProxy(tableProxy);
                                if (tableProxy != null) {
                                    tableProxy.setName(dbObject.getName());
                                    // The owning user is set only when the table has no schema
                                    // object. setUser assigns an existing user by name and creates
                                    // none.
                                    if (table.getSchemaObject() == null) {
                                        setUser(tableProxy, (StorageDesignOracle) storageDesign, dbObject.getSchema());
                                    }
                                    // Order matters here: setCluster may raise containsClusterRefs
                                    // and setProperties may set isPartitioned, and both flags are
                                    // read after this loop.
                                    setTableSpace(tableProxy, (StorageDesignOracle) storageDesign, resultSet.getString("TABLESPACE_NAME"));
                                    setCluster(tableProxy, (StorageDesignOracle) storageDesign, resultSet);
                                    setProperties(tableProxy, (StorageDesignOracle) storageDesign, resultSet);
                                } else {
                                    LOGGER.error("Unable to find TableProxy for table ID: " + table.getObjectID());
                                }
                            } else {
                                LOGGER.error("Unable to find Storage Design!");
                            }

                            // The partitioned flag reaches the DBObject only when a proxy exists.
                            // setPartitionInfo and setTablePartLobStorage therefore skip tables
                            // whose storage was never read.
                            if (isPartitioned && tableProxy != null) {
                                dbObject.partitioned = true;
                            }
                            // Counted once per returned row, that is, once per table created.
                            log.incrementImportedStatements();
                            addToHandledObjects(dbObject);
                        }
                        resultSet.close();
                    }
                } catch (Exception e) {
                    // A failure for one table is logged and the loop continues with the next
                    // DBObject. The model table may already exist if the failure came after it was
                    // created.
                    LOGGER.error("MOHTableOracle.generate():", e);
                }
            }
        }
        if (pstmt != null) {
            pstmt.close();
        }
        TimeLog.log("End Tables");

        // With no table imported there is nothing for the column, index, constraint or partition
        // phases to attach to, so the method stops here.
        if (handledTables.size() == 0) {
            // no tables imported, cannot fetch any other related info
            return;
        }

        // XMLType storage details need both the structured type set by initObjectType and the
        // proxy filled above, so they are read in this second pass.
        if (containsXMLTypeTables) {
            this.initXMLTypeTables(connection, handledTables);
            TimeLog.log("End XMLType Tables");
        }

        // init table columns
        this.initColumns(connection, handledTables);
        TimeLog.log("End Columns");

        // Runs only when setCluster linked at least one table to a cluster already present in the
        // storage design.
        if (containsClusterRefs) {
            this.initClusterColumns(connection, handledTables);
            TimeLog.log("End Cluster Columns");
        }

        // Spatial metadata is read only when the extraction handler asks for spatial properties.
        if (getDbmeHandler().isSpatialProperties()) {
            this.initSpatialTable(connection, handledTables);
            TimeLog.log("End Spatial");
        }
        
        // init snapshots
        addSnapshot(connection, handledTables);
        TimeLog.log("End Snapshot");

        // Indexes must exist before constraints: primary and unique keys are matched to these
        // indexes by name and take over their storage settings.
        initIndexes(connection, handledTables);
        TimeLog.log("End Indexes");

        //init constraints
        initUK_PK_FK_CHECK_Constraints(connection, handledTables, ukMap, fkTempList);
        TimeLog.log("End Constraints");

        initTableTriggers(connection, handledTables);
        TimeLog.log("End Triggers");

        // Foreign keys are resolved only after every table's keys are in ukMap, so a reference to
        // a table imported later in the same list still finds its key. Both collections are
        // cleared afterwards so they hold no model objects past this run.
        createFKeys(fkTempList, ukMap);
        fkTempList.clear();
        ukMap.clear();
        TimeLog.log("End FKeys");

        // init partition info
        setPartitionInfo(connection, (StorageDesignOracle) storageDesign, handledTables);
        this.setIndexPartitioning(connection, (StorageDesignOracle) storageDesign, handledTables);
        TimeLog.log("End Partitions");

        // Non-partitioned LOB storage is read first, then default LOB storage for partitioned
        // tables. Partition-level LOB storage was already read inside setPartitionInfo.
        setTableLobStorage((StorageDesignOracle) storageDesign, connection, handledTables);
        setTablePartLobStorage((StorageDesignOracle) storageDesign, connection, handledTables);
        TimeLog.log("End Lob Storage");

        // Redaction policies are read only for dba users, and addRedactionPolicies itself returns
        // at once unless the design is 12c.
        if (dbaUser) {
            addRedactionPolicies(connection, handledTables);
        }

        // Mask templates are saved once per run, and only if a redaction column was given one.
        if (maskTemplatesAdded) {
            this.getDesign().getAppView().saveMaskTemplates();
        }
        TimeLog.log("End Redaction Policies");
        TimeLog.log("Tables end");
    }//generate()

    /**
     * Looks up a materialized view with the same owner and name as each handled table. A match
     * creates a SnapshotOracle on the table proxy, reclassifies the table as a summary, and maps
     * the dictionary flags to the snapshot's YES/NO style settings. The refresh method and
     * aggregate columns are read through two extra statements prepared on first need. Errors are
     * logged per table, and the next table is tried.
     */
    final private void addSnapshot(final Connection connection, final List tables) throws SQLException {

        ResultSet resultSet = null;
        PreparedStatement pstmt = null;
        PreparedStatement pstmt2 = null;
        PreparedStatement pstmt3 = null;
        final StringBuffer strBuffer = new StringBuffer();
        final StringBuffer strBuffer2 = new StringBuffer();
        // Built once. The two extra queries later reuse strBuffer2, which is cleared before each
        // of them is built.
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
        // Every handled table is checked; a table that is not a materialized view simply returns
        // no row.
        for (Iterator iterator = tables.iterator(); iterator.hasNext();) {
            final DBObject dbObject = (DBObject) iterator.next();
            final TableProxyOracle tableProxy = (TableProxyOracle) dbObject.getTableProxy();
            try {
                if (pstmt == null) {
                    pstmt = connection.prepareStatement(sql);
                }
                pstmt.setString(1, dbObject.getSchema());
                // The proxy name was set from the DBObject name in generate, so it matches
                // MVIEW_NAME for the same object.
                pstmt.setString(2, tableProxy.getName());
                resultSet = pstmt.executeQuery();
                if (resultSet != null) {
                    // Only the first row is used, since owner and name identify one materialized
                    // view.
                    if (resultSet.next()) {
                        final StorageDesignOracle storageDesign = (StorageDesignOracle) getStorageDesign();
                        // The snapshot is created in the storage design's snapshot set and
                        // attached to the proxy. Right after stamping, the table is reclassified
                        // as a summary container through the design's classification types.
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
                        // Only materialized views without a primary key are checked. Among their
                        // keys, one whose expression is exactly M_ROW$$ (trimmed, case ignored) is
                        // taken as the marker index.
                        if (masterTable!=null && masterTable.getPK() == null) {
                            KeyObject index = null;
                            KeyObject keys[] = masterTable.getKeys();
                            for (int i = 0; i < keys.length; i++) {
                                String expr = ((Index) keys[i]).getIndexExpression();
                                // Plain column indexes have an empty expression and are skipped.
                                if ("".equals(expr)) {
                                    continue;
                                }
                                if ("M_ROW$$".equalsIgnoreCase(expr.trim())) {                                    
                                    index = keys[i];
                                    break;
                                }
                            }                            
                            // When the marker index is found, the snapshot uses WITH ROWID and the
                            // index is removed, so it is not kept as a user index of the table.
                            if(index!=null){
                                snapshot.setWith("ROWID");
                                index.remove();
                            }
                        }

                        // UPDATABLE N gives NO; any other value, including null, gives YES.
                        if ("N".equals(updatable)) {
                            snapshot.setForUpdate("NO");
                        } else {
                            snapshot.setForUpdate("YES");
                        }

                        //set master rollback seg
                        RollbackSegmentOracle mrbs = null;
                        // A rollback segment is reused by name when the storage design already has
                        // one, and otherwise created and stamped. An empty or null name leaves the
                        // snapshot without one.
                        if (masterRollbackSeg != null && !"".equals(masterRollbackSeg)) {
                            mrbs = (RollbackSegmentOracle) storageDesign.getRollbackSegmentSet().getByName(masterRollbackSeg);
                            if (mrbs == null) {
                                mrbs = storageDesign.getRollbackSegmentSet().createRollbackSegment();
                                mrbs.setName(masterRollbackSeg);
                                stampModelObject(mrbs, dbObject.getSchema(), masterRollbackSeg);
                            }
                            if (mrbs != null) {
                                snapshot.setRollbackSegment(mrbs);
                            }
                        }
                        // Only N disables query rewrite; Y or null enables it.
                        if ("N".equalsIgnoreCase(enableQueryRewrite)) {
                            snapshot.setQueryRewrite("DISABLE");
                        } else {
                            snapshot.setQueryRewrite("ENABLE");
                        }
                        // USE_NO_INDEX is inverted into the snapshot's use-index flag: N means an
                        // index is used, giving YES, and any other value gives NO.
                        if ("N".equals(useNoIndex)) {
                            snapshot.setUseIndex("YES");
                        } else {
                            snapshot.setUseIndex("NO");
                        }
                        // NEVER turns refresh off. Any other mode keeps refresh on, stores the
                        // dictionary refresh method and builds the action from the mode, so COMMIT
                        // becomes ON COMMIT and DEMAND becomes ON DEMAND.
                        if ("NEVER".equalsIgnoreCase(mvRefreshMode)) {
                            snapshot.setRefresh("NEVER");
                        } else {
                            snapshot.setRefresh("YES");
                            snapshot.setRefreshType(mvRefreshOption);

                            snapshot.setAction("ON " + mvRefreshMode);
                        }
                        // For PREBUILT, the snapshot is taken out of the proxy's snapshot slot and
                        // points at the table as its prebuilt table instead. Other build modes,
                        // such as IMMEDIATE or DEFERRED, are stored as they are.
                        if (mvBuildOption.equalsIgnoreCase("PREBUILT")) {
                            tableProxy.setSnapshot(null);
                            snapshot.setOnPrebuildTable(tableProxy);
                        } else {
                            snapshot.setBuild(mvBuildOption);
                        }

                        //add refresh method
                        if (snapshot.getOnPrebuildTable() == null) {
                            if (pstmt3 == null) {
                                strBuffer2.delete(0, strBuffer2.length());
                                strBuffer2.append("SELECT").append(' ').append("REFRESH_METHOD").append(' ');
                                strBuffer2.append("FROM").append(' ').append(dbaUser ? "dba_registered_mviews" : "all_registered_mviews").append(' ');
                                strBuffer2.append("WHERE").append(' ').append("OWNER").append(' ').append('=').append(' ').append('?').append(' ');
                                strBuffer2.append("AND").append(' ').append("NAME").append(' ').append('=').append(' ').append('?');
                                // Prepared once for the first snapshot that needs it, reused for
                                // later ones and closed after the table loop.
                                pstmt3 = connection.prepareStatement(strBuffer2.toString());
                            }
                            // Only snapshots that are not on a prebuilt table read the registered
                            // refresh method. It may set or overwrite the WITH clause chosen above
                            // from the M_ROW$$ index.
                            addRefreshMethod(pstmt3, dbObject.getSchema(), snapshot);
                        }

                        // The aggregates statement is prepared for the first materialized view and
                        // reused. Every snapshot table is passed to addSnapshotAggregates.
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
        // Binds owner and snapshot name to the registered-materialized-view query. A failure to
        // execute is logged and leaves resultSet null, so the method returns without touching the
        // snapshot.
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
        // Every row is read and the last PRIMARY KEY or ROWID value wins. Null and other values
        // leave the WITH setting unchanged.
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
     * Marks the container columns of a materialized view as aggregates. Each row names a container
     * column, an aggregate function and its measure. The matching column gets source type
     * Aggregate and a formula such as SUM(AMOUNT) for function SUM and measure AMOUNT. Rows naming
     * no known column are skipped, and a query failure is logged and changes nothing.
     */
    final private void addSnapshotAggregates(final PreparedStatement pstmt, final TableProxyOracle tableProxy) throws SQLException {
        ResultSet resultSet = null;
        // The owner comes from the proxy, whereas the addSnapshot query was bound with the
        // DBObject schema.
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

            // Read by position, matching the select order CONTAINER_COLUMN, AGG_FUNCTION, MEASURE.
            String columnContainer = resultSet.getString(1);
            String aggFunction = resultSet.getString(2);
            String measure = resultSet.getString(3);
            column = (Column) table.getElementByName(columnContainer);
            if (column != null) {
                column.setSourceType("Aggregate");
                column.setFormulaDesc(aggFunction + "(" + measure + ")");
            }
        }

        resultSet.close();
    }

	/**
	 * Reads geometry metadata for each handled table from all_sdo_geom_metadata, which is used
	 * whatever dbaUser says. Each row marks the table as spatial and adds a SpatialColumnDefObject
	 * holding the dimensions and SRID. The definition points at the matching column or, when no
	 * column has that name, keeps the name as a function expression. One statement is prepared on
	 * first use and closed at the end, and errors are logged per table.
	 */
	private void initSpatialTable(Connection conn, List dbObjectList) throws SQLException {		
		StringBuffer query = new StringBuffer();
		query.append("SELECT").append(' ').append("OWNER").append(',').append(' ');
		query.append("TABLE_NAME").append(',').append(' ');
		query.append("COLUMN_NAME").append(',').append(' ');
		query.append("DIMINFO").append(',').append(' ');
		query.append("SRID").append(' ');
		query.append("FROM").append(' ').append("all_sdo_geom_metadata").append(' ');	
		query.append("WHERE").append(' ').append("OWNER").append(' ').append('=').append(' ').append('?').append(' '); 
		query.append("AND").append(' ').append("TABLE_NAME").append(' ').append('=').append(' ').append('?').append(' '); 
	
		final String SPATIALTABLEQUERY = query.toString();
		
		PreparedStatement pstmt = null;
		Iterator iter = dbObjectList.iterator();
		while(iter.hasNext()){			
			DBObject dbObject = (DBObject)iter.next();
			Table table = dbObject.getTable();
			String schema = dbObject.getSchema();
				
			try{			
				// Prepared inside the loop on first use, so an empty list opens no statement.
				if (pstmt==null) pstmt = conn.prepareStatement(SPATIALTABLEQUERY);			
				pstmt.setString(1, schema);			
				pstmt.setString(2, table.getName());
				
				ResultSet result = pstmt.executeQuery();
				if (result!=null) {
					while (result.next()) {
						String sdoowner = result.getString("TABLE_NAME");
						String columnName = result.getString("COLUMN_NAME");
											
						// A row with an empty TABLE_NAME adds nothing.
						if(!sdoowner.equals("")){
							table.setSpatialTable(true);
							SpatialColumnDefObject spatialDef = new SpatialColumnDefObject(table);
							table.addSpatialDefinition(spatialDef);
							// DIMINFO Column(array)
							ARRAY dimArray = (ARRAY)result.getObject("DIMINFO");
							Datum[] elements = dimArray.getOracleArray();
							for(int i=0;i<elements.length;i++){
								STRUCT struct = (STRUCT)elements[i];
								Object[] attributes  = struct.getAttributes();
										
								SpatialColumnDefObject.TableDimension tableDimension = spatialDef.new TableDimension();
								
								tableDimension.setName(attributes[0].toString());
								tableDimension.setLowBoundary(attributes[1].toString());
								tableDimension.setUpperBoundary(attributes[2].toString());		
								tableDimension.setTolerance(attributes[3].toString());
							}
							// SRID may be null, in which case the definition keeps whatever system
							// ID it already has.
							final String SRID = result.getString("SRID");
							if(SRID != null){
								spatialDef.setSystemID(SRID);
							}		
								
							// initColumns has already loaded the columns, so a miss here means the
							// metadata names something other than a stored column.
							Column spatialColumn = (Column)table.getElementByName(columnName);
							if (spatialColumn != null) {
								// Normal column
								spatialDef.setSpatialColumn(spatialColumn);
							}else {
								// Virtualized column or function
								spatialDef.setFunction(true);
								spatialDef.setFuncExpression(columnName);
							}
						}					
					}
					result.close();
				}
			} catch(Exception e){
				// A failure for one table, such as an unexpected DIMINFO value, is logged and the
				// next table is processed.
				LOGGER.error("MOHTableOracle.initSpatialTable():" ,e);
			}
		} // End 1 iteration
		
		if (pstmt!=null) pstmt.close();
	}
	
	/**
	 * Binds a table to the structured type it is built on, when TABLE_TYPE is set. The type is
	 * looked up by name within the owning schema among the storage design's structured type
	 * proxies; a table whose type is not found stays relational. The OID counts as the primary key
	 * only when OBJECT_ID_TYPE is USER-DEFINED, so a system-generated OID gives false. An XMLTYPE
	 * base type raises containsXMLTypeTables for the later XML pass.
	 */
	private void initObjectType(Table table, String schema, String typeName, String attrObjectID, DBObject dbObject) {
		if(typeName != null){
			StructuredTypeProxy np = ((StructuredTypeProxySetOracle)getStorageDesign().getStructuredTypeProxySet()).getByLongName(typeName, schema);
			
			if (null != np){
				StructuredType structuredType =  np.getStructuredType();
	
				if(null != structuredType){
					table.setBasedOnStructuredType(structuredType);
					boolean isOIDPK = "USER-DEFINED".equals(attrObjectID);
					table.setOidIsPK(isOIDPK);	
					if(typeName.equalsIgnoreCase("XMLTYPE")){
						containsXMLTypeTables = true;
						//we need second pass to get table proxy info
						
					}
				}
			}
			
		}
	}
	
	/**
	 * Initialize table for xml type fields
	 *
	 */
	protected void initXMLTypeTables(Connection conn, List dbObjectList) throws Exception {
		
		// The 11g test is computed once so that the ANYSCHEMA and NONSCHEMA columns are selected
		// and read under the same condition.
		boolean isStorageDesignv11g = getStorageDesign() instanceof StorageDesignOraclev11g;
		
		StringBuffer query = new StringBuffer();
		query.append("SELECT").append(' ');
		query.append("XMLSCHEMA").append(',');
		query.append("ELEMENT_NAME").append(',');
		query.append("STORAGE_TYPE");
		if (isStorageDesignv11g) {
			query.append(',');
			query.append("ANYSCHEMA").append(',');
			query.append("NONSCHEMA");
		}
		query.append(' ');
		query.append("FROM").append(' ');
		query.append(dbaUser ? "dba_xml_tables" : "all_xml_tables").append(' ');
		query.append("WHERE").append(' ');
		query.append("OWNER").append('=').append(' ').append('?').append(' '); 
		query.append("AND").append(' '); 
		query.append("TABLE_NAME").append('=').append(' ').append('?').append(' ');
		
		final String XMLTABLEQUERY 		= query.toString();
		
		PreparedStatement pstmt = null;
		Iterator iter = dbObjectList.iterator();
		while(iter.hasNext()){
			DBObject dbObject = (DBObject)iter.next();
			Table table = dbObject.getTable();
			StructuredType structuredType = table.getBasedOnStructuredType();
			// Only tables whose structured type is named XMLTYPE, in any case, are queried; other
			// object tables are passed over.
			if(null != structuredType){
				if(structuredType.getName().equalsIgnoreCase("XMLTYPE") ){
					TableProxyOracle np = (TableProxyOracle)getStorageDesign().getTableProxySet().getProxy(table.getObjectID());
								
					ResultSet resultSet = null;
					// Without a proxy there is nothing to fill, so no query runs and resultSet
					// stays null.
					if ( null != np) {
						try{
							if (pstmt==null) pstmt = conn.prepareStatement(XMLTABLEQUERY);
							pstmt.setString(1, dbObject.getSchema());
							pstmt.setString(2, table.getName());
							resultSet = pstmt.executeQuery();
						} catch(Exception e){
							LOGGER.error("MOHTableOraclev9i.initXMLTypeTables():" ,e);					
						}						
					}
					
					// Get the XML Table info
					if (resultSet!=null) {
						// Only the first row is used, since owner and table name identify one XML
						// table.
						if (resultSet.next()){
							String xmlSchema = resultSet.getString( "XMLSCHEMA");
							String elementName = resultSet.getString("ELEMENT_NAME");
							String storageType = resultSet.getString( "STORAGE_TYPE");
							// Only for TableProxyOraclev11g
							String anyschema = null;
							String nonschema = null;
							if (isStorageDesignv11g) {
								anyschema = resultSet.getString( "ANYSCHEMA");
								nonschema = resultSet.getString( "NONSCHEMA");
							}
			
							if (null != xmlSchema){
								np.setXmlSchemaUrl(xmlSchema);
							}
							if (null != elementName){
								np.setXmlSchemaElement(elementName);					
							}
							// Dictionary storage names are mapped to the model's wording: BINARY
							// becomes BINARY XML and OBJECT-RELATIONAL becomes OBJECT RELATIONAL.
							// Any other value, such as CLOB, is stored unchanged.
							if (null != storageType){
								if(storageType.equals("BINARY")){
									storageType = "BINARY XML";
								}else if(storageType.equals("OBJECT-RELATIONAL")){
									storageType = "OBJECT RELATIONAL";		
								}
									np.setStoreAs(storageType);					
							}
							// These casts run only for 11g designs, because anyschema and
							// nonschema stay null unless the 11g columns were read.
							if (null != anyschema){
								((TableProxyOraclev11g)np).setAllowAnySchema(anyschema);					
							}
							if (null != nonschema){
								((TableProxyOraclev11g)np).setAllowNonSchema(nonschema);				
							}
						}
						resultSet.close();
					}
				}
			}
		}//End 1 iteration
		
		if (pstmt!=null) pstmt.close();
	}

    /**
     * Holds one referential constraint row until createFKeys can resolve it, since the referenced
     * key may belong to a table not yet processed. The status fields keep the raw dictionary
     * strings for createFKeys to map.
     */
    class FKTemp
    {
        String name;

        /**
         * Owner and name of the referenced primary or unique key, taken from R_OWNER and
         * R_CONSTRAINT_NAME. Joined together they form the ukMap key.
         */
        String UK_Owner;
        String UK_Name;

        /**
         * Dictionary DELETE_RULE text, passed straight to the foreign key.
         */
        String delete_rule; 
        /**
         * Local column names in constraint position order. createFKeys pairs the i-th name with
         * the i-th element of the referenced key.
         */
        List columns = new ArrayList(); 

        /**
         * The model table that owns the foreign key.
         */
        Table table;

        String status;
        String deferrable;
        String deferred;
        String validated;
        String rely;
    }

    /**
     * Reads primary key, unique, check and foreign key constraints for every handled table. For a
     * table with at least one constraint, all its constraint columns are fetched once into a map
     * from constraint name to column names in position order. Foreign keys are parked in fkList
     * and check constraints go to processCheckConstr. Primary and unique keys are matched to an
     * index from initIndexes or to a new one, given proxy settings copied from the backing index,
     * named by the naming rules and entered in tableForFK for later foreign keys.
     */
    private void initUK_PK_FK_CHECK_Constraints(Connection conn, List objects, Map tableForFK, List fkList) throws Exception
    {
        StringBuffer pk_Names = new StringBuffer();
        
        StorageDesignOracle sd = (StorageDesignOracle)getStorageDesign();

        // Ordered by constraint name and then position, so each list in the column map is in key
        // order and pairs column by column with a referenced key.
        StringBuffer columnsQuerySB = new StringBuffer();
        columnsQuerySB.append("SELECT").append(' ');
        columnsQuerySB.append("CONSTRAINT_NAME").append(',');
        columnsQuerySB.append("COLUMN_NAME").append(',');
        columnsQuerySB.append("POSITION").append(' ');
        columnsQuerySB.append("FROM").append(' ').append(dbaUser?"dba_cons_columns":"all_cons_columns").append(' ');
        columnsQuerySB.append("WHERE").append(' ').append("OWNER").append(' ').append('=').append(' ').append('?').append(' ');
        columnsQuerySB.append("AND").append(' ').append("TABLE_NAME").append(' ').append('=').append(' ').append('?').append(' ');
        columnsQuerySB.append("ORDER BY").append(' ').append("CONSTRAINT_NAME").append(',').append("POSITION").append(',').append("COLUMN_NAME");

        String columnsQuery = columnsQuerySB.toString();


        PreparedStatement columnsPS = null;

        StringBuffer constraintsQuerySB = new StringBuffer();
        constraintsQuerySB.append("SELECT").append(' ');
        constraintsQuerySB.append("CONSTRAINT_NAME").append(',').append(' ');
        constraintsQuerySB.append("CONSTRAINT_TYPE").append(',').append(' ');
        constraintsQuerySB.append("DEFERRED").append(',').append(' ');
        constraintsQuerySB.append("STATUS").append(',').append(' ');
        constraintsQuerySB.append("DEFERRABLE").append(',').append(' ');
        constraintsQuerySB.append("VALIDATED").append(',').append(' ');
        constraintsQuerySB.append("SEARCH_CONDITION").append(',').append(' ');
        constraintsQuerySB.append("R_OWNER").append(',').append(' ');
        constraintsQuerySB.append("R_CONSTRAINT_NAME").append(',').append(' ');
        constraintsQuerySB.append("DELETE_RULE").append(',').append(' ');
        constraintsQuerySB.append("INDEX_NAME").append(',').append(' ');
        constraintsQuerySB.append("GENERATED").append(',').append(' ');
        constraintsQuerySB.append("RELY").append(' ');

        constraintsQuerySB.append("FROM").append(' ').append(dbaUser?"dba_constraints":"all_constraints").append(' ');
        constraintsQuerySB.append("WHERE").append(' ').append("OWNER").append(' ').append('=').append(' ').append('?').append(' ');
        constraintsQuerySB.append("AND").append(' ').append("TABLE_NAME").append(' ').append('=').append(' ').append('?').append(' ');
        constraintsQuerySB.append("AND").append(' ').append("CONSTRAINT_TYPE").append(' ').append("IN").append(' ');
        // Only P, U, C and R rows are read; other constraint types are not imported here.
        constraintsQuerySB.append('(').append("'P','U','C','R'").append(')').append(' ');
        constraintsQuerySB.append("ORDER BY").append(' ').append("CONSTRAINT_NAME");

        String constraintsQuery = constraintsQuerySB.toString();


        PreparedStatement constraintsPS = null;


        for (Iterator itObject = objects.iterator(); itObject.hasNext();)
        {
            // Marks the first constraint row of a table, which is when the column map is loaded. A
            // table with no constraints never runs the column query.
            boolean first = true;    
            DBObject object = (DBObject)itObject.next();
            Table table = object.getTable();
            // The table proxy supplies the organization; INDEX marks an index-organized table
            // whose primary key is the organization index itself.
            TableProxyOracle tp =
                (TableProxyOracle)sd.getTableProxySet().getObjectByID(table.getObjectID());

            // Counts the unique constraints met so far in this table. It is passed to the naming
            // rule so generated unique key names differ; for example, the second unique key gets
            // count 2.
            int uk_count = 0;
            String schema = object.getSchema();
            ResultSet rsConstraints = null;
            // Rebuilt for each table, mapping constraint name to column names; it is filled at the
            // first constraint row.
            Map column_NameForConstraint = new TreeMap();
            String indexName;
            try
            {
                if (constraintsPS == null)
                    constraintsPS= conn.prepareStatement(constraintsQuery);

                constraintsPS.setString(1, object.getSchema());    
                constraintsPS.setString(2, object.getName());


                rsConstraints = constraintsPS.executeQuery();

                first = true; 
                while (rsConstraints != null && rsConstraints.next())
                {
                    String constraint_Name= rsConstraints.getString(1);
                    String constraint_Type= rsConstraints.getString(2);
                    String deferred= rsConstraints.getString(3);
                    String status= rsConstraints.getString(4);
                    String deferrable= rsConstraints.getString(5);
                    String validated_type= rsConstraints.getString(6);
                    String search_condition= rsConstraints.getString(7);
                    
                    // RELY is read by position as the 13th select column; only foreign keys use
                    // it.
                    String rely_type = rsConstraints.getString(13);
                    
                    if (first)
                    {
                        String column_Name;
                        String constraint_name;

                        first = false;
                        ResultSet rsColumns = null;

                        column_NameForConstraint.clear();

                        // Prepared for the first table that has constraints and reused for the
                        // rest.
                        if (columnsPS == null)
                            columnsPS= conn.prepareStatement(columnsQuery);

                        try
                        {
                            columnsPS.setString(1, object.getSchema());    
                            columnsPS.setString(2, object.getName());    


                            rsColumns = columnsPS.executeQuery();

                        }
                        catch(Exception e)
                        {
                            LOGGER.error("MOHTableOracle.initUK_PK_FK_CHECK_Constraints():", e);
                        }
                        if (rsColumns != null)
                        {
                            while (rsColumns.next())
                            {
                                constraint_name = rsColumns.getString(1);
                                // Quotes are removed so the names match model column names looked
                                // up later.
                                column_Name = Token.removeQuotes(rsColumns.getString(2));
                                List columns = (List)column_NameForConstraint.get(constraint_name);

                                if (columns == null)
                                {
                                    columns= new ArrayList();
                                    column_NameForConstraint.put(constraint_name, columns);
                                }
                                columns.add(column_Name); 
                            }
                        }

                    }



                    // Foreign keys are only recorded here. Their columns are copied out of the map
                    // now, because the map is rebuilt for the next table.
                    if("R".equalsIgnoreCase(constraint_Type))
                    {
                        FKTemp fkTemp = new FKTemp();
                        fkList.add(fkTemp);
                        fkTemp.name    = constraint_Name;
                        fkTemp.UK_Owner= rsConstraints.getString(8);
                        fkTemp.UK_Name = rsConstraints.getString(9);

                        fkTemp.delete_rule= rsConstraints.getString(10);

                        fkTemp.table= object.getTable();

                        initFK_Columns(column_NameForConstraint,constraint_Name, fkTemp.columns);

                        fkTemp.deferred= deferred; 
                        fkTemp.status= status; 
                        fkTemp.deferrable= deferrable; 
                        fkTemp.validated= validated_type;
                        fkTemp.rely= rely_type;
                    }
                    else if("C".equalsIgnoreCase(constraint_Type))
                    {
                        // Check constraints, including the dictionary's NOT NULL checks, are
                        // handled by processCheckConstr.
                        processCheckConstr(column_NameForConstraint, object,constraint_Name,deferred,status,deferrable,validated_type, search_condition);
                    }
                    else
                    {
                        Index index = null;
                        // P and U rows carry the name of the index that backs them, and GENERATED
                        // tells whether the constraint name was user-given.
                        indexName= rsConstraints.getString(11);
                        String generated= rsConstraints.getString(12);

                        // The index named like the backing index. It is kept as otherIndex only
                        // while it is a different object from the constraint's own index.
                        Index otherIndex = table.getIndexByName(indexName);
                        // GENERATED tells user-named constraints from system-named ones. A
                        // system-named constraint is matched to a model index only when its
                        // backing index has the same name. A user-named one is looked up by
                        // constraint name: an index of that name is the constraint's own.
                        if (!generated.equalsIgnoreCase("USER NAME"))
                        {
                            if (constraint_Name.equals(indexName))
                            {
                                index = table.getIndexByName(indexName);
                            }
                        }
                        else
                        {
                            index = table.getIndexByName(constraint_Name);
                        }
                        // When both lookups found the same index, there is no separate backing
                        // index.
                        if (index != null && index == otherIndex)
                        {
                            otherIndex = null;
                        }
                        // For an index-organized table, the backing index is the constraint's own
                        // index. It is adopted when nothing else matched and is never treated as
                        // separate.
                        if ("INDEX".equalsIgnoreCase(tp.getOrganization()))
                        {
                            if (index==null)
                                index = otherIndex;
                            otherIndex = null;
                        }
                        // A primary key on a table where isBST() is true reuses the model's
                        // existing PK index: either as the key itself when nothing matched, or in
                        // place of the matched index. Any other key with no matching index gets a
                        // new, empty index that is filled below.
                        if ("P".equalsIgnoreCase(constraint_Type)&&table.isBST())
                        {
                            if (index == null)
                            {
                                // No index matched. The table's PK is reused, or an index is
                                // created, and named after the constraint when user-named or after
                                // the backing index otherwise; its columns are then filled.
                                Index pk =(Index)table.getPK();
                                if (pk == null)
                                    pk = table.createIndex();
                                if (generated.equalsIgnoreCase("USER NAME"))
                                    pk.setName(constraint_Name);
                                else
                                    pk.setName(indexName);

                                stampModelObject(pk, table.getSchema(),pk.getName());
                                initPK_UK_Columns(pk, column_NameForConstraint,constraint_Name);
                                // An empty expression means every constraint column resolved to a
                                // model column. The OID column is then taken out of the key, and
                                // another index over exactly the same column names, which this key
                                // now covers, is removed.
                                if ("".equals(pk.getIndexExpression()))
                                {
                                    Column oidColumn = (Column)table.getOidElement();
                                    if (oidColumn != null)
                                        pk.remove(oidColumn);
                                    List columnNames = new ArrayList();
                                    for (Column element : (Collection<Column>)pk.getElementsCollection())
                                    {
                                        columnNames.add(element.getName());
                                    }
                                    Index redundantIndex = getIndexForColumnNames(table, columnNames, pk);
                                    if (redundantIndex != null)
                                    {
                                        redundantIndex.remove();
                                    }
                                }
                            }
                            else
                            {
                                // An index matched. The table's PK is emptied; if it is a
                                // different object, the matched index is removed and the PK takes
                                // its place. Its columns are reloaded below because its element
                                // collection is now empty.
                                Index pk = (Index)table.getPK();
                                if (pk!=null)
                                {
                                    pk.getElementsCollection().clear();
                                    if (index!=pk)
                                    {
                                        index.remove();
                                        index = pk;
                                    }
                                }
                                if (generated.equalsIgnoreCase("USER NAME"))
                                    index.setName(constraint_Name);
                                else
                                    index.setName(indexName);
                            }
                        }
                        else if (index == null)
                            index = table.createIndex();
                        if (index != null)
                        {
                            // Map the constraint name to its index
                            tableForFK.put(schema + constraint_Name, index);
                            
                            TableSpaceOracle tableSpace = null;
                            SegmentOracle segment = null;
                            String logging = "";
                            UserOracle user = null;
                            int compress = 0;
                            boolean isPartitioned = false;
                            IndexProxyOracle otherIndexProxy = null;
                            IndexProxyOracle ownindexProxy = null;
                            IndexProxyOracle proxy;
                            // Storage values are copied from the separate backing index's proxy
                            // when there is one. Otherwise they come from the key index's own
                            // proxy, which is also kept as ownindexProxy for the using-index link.
                            if (otherIndex != null)
                            {
                                proxy=(IndexProxyOracle)sd.getIndexProxySet().getProxy(otherIndex.getObjectID());
                            }
                            else 
                            { 
                                proxy=(IndexProxyOracle)sd.getIndexProxySet().getProxy(index.getObjectID());
                                ownindexProxy = proxy;
                            }
                            if(proxy != null)
                            {
                                tableSpace = proxy.getTableSpace();
                                segment= proxy.getSegment();
                                logging= proxy.getLogging();
                                user= proxy.getUser();
                                compress= proxy.getCompress();
                                isPartitioned= proxy.isPartitioned();
                            }


                            PKProxyOracle pkProxy = null;
                            UniqueOracle uniqueProxy = null;
                            IndexProxyOracle indexProxy = null;
                            // Unique keys switch the index to the unique constraint state and
                            // count towards uk_count.
                            if ("U".equalsIgnoreCase(constraint_Type))
                            {
                                index.setIndexState("Unique Constraint");
                                uniqueProxy = (UniqueOracle)sd.getUniqueSet().getProxy(index.getObjectID());
                                indexProxy= uniqueProxy;
                                uk_count++;
                            }
                            else if ("P".equalsIgnoreCase(constraint_Type)&&!table.isBST())
                            {
                                // Primary keys on tables where isBST() is false use the primary
                                // key proxy. Primary keys where isBST() is true get no key proxy
                                // here.
                                index.setIndexState("Primary Constraint");
                                pkProxy = (PKProxyOracle)sd.getPKProxySet().getProxy(index.getObjectID());
                                indexProxy= pkProxy;
                            }
                            
                            // Tablespace, logging, user, compression and partitioned flag move
                            // from the index proxy to the key proxy. If no index proxy existed,
                            // these are null, empty, null, 0 and false.
                            if (indexProxy != null)
                            {
                                indexProxy.setTableSpace(tableSpace);    
                                indexProxy.setLogging(logging); 
                                indexProxy.setUser(user);    
                                indexProxy.setCompress(compress);    
                                indexProxy.setPartitioned(isPartitioned); 
    
                                if (pkProxy != null)
                                {
                                    pkProxy.setIndexSegment(segment);
                                    
                                    // Dictionary text becomes model flags: ENABLED gives YES,
                                    // DEFERRABLE gives YES, DEFERRED gives DEFERRED and anything
                                    // else IMMEDIATE, and VALIDATED gives YES. Other values, such
                                    // as DISABLED or NOT DEFERRABLE, give NO. The unique-key
                                    // branch below uses the same mapping.
                                    if (status.equals("ENABLED"))
                                    {
                                        pkProxy.setEnable("YES");
                                    }
                                    else pkProxy.setEnable("NO");
    
                                    if (deferrable.equals("DEFERRABLE"))
                                    {
                                        pkProxy.setDeferrable("YES");
                                    }
                                    else pkProxy.setDeferrable("NO");
    
                                    if (deferred.equals("DEFERRED"))
                                    {
                                        pkProxy.setInitially("DEFERRED");
                                    }
                                    else pkProxy.setInitially("IMMEDIATE");
                                        
                                    if (validated_type.equals("VALIDATED"))
                                    {
                                        pkProxy.setValidate("YES");
                                    }
                                    else pkProxy.setValidate("NO");
    
                                }
                                else if (uniqueProxy != null)
                                {
                                    uniqueProxy.setIndexSegment(segment);
                                    
                                    if (status.equals("ENABLED"))
                                    {
                                        uniqueProxy.setEnable("YES");
                                    }
                                    else uniqueProxy.setEnable("NO");
    
                                    if (deferrable.equals("DEFERRABLE"))
                                    {
                                        uniqueProxy.setDeferrable("YES");
                                    }
                                    else uniqueProxy.setDeferrable("NO");
    
                                    if (deferred.equals("DEFERRED"))
                                    {
                                        uniqueProxy.setInitially("DEFERRED");
                                    }
                                    else uniqueProxy.setInitially("IMMEDIATE");
                                        
                                    if (validated_type.equals("VALIDATED"))
                                    {
                                        uniqueProxy.setValidate("YES");
                                    }
                                    else uniqueProxy.setValidate("NO");
    
                                }
                            }
                            boolean allColumnsPresent = true;
                            // Columns are loaded only into an empty index, meaning a new one or a
                            // PK that was just cleared. initPK_UK_Columns reports false when a
                            // column is collection or structured typed, or is an unresolved hidden
                            // SYS_NC name.
                            if (index.getElementsCollection().size() == 0)
                            {
                                allColumnsPresent = initPK_UK_Columns(index, column_NameForConstraint,constraint_Name);
                            }
                            // The key index is kept when all its columns are usable and, for
                            // tables where isBST() holds, it is a plain column list. Otherwise the
                            // else branch removes it.
                            if (allColumnsPresent&&(!table.isBST()||"".equals(index.getIndexExpression()))) 
                            {
                                if (indexProxy != null)
                                {
                                    List columnNames = new ArrayList();
                                    for (Column element : (Collection<Column>)index.getElementsCollection())
                                    {
                                        columnNames.add(element.getName());
                                    }
                                    IndexProxyOracle redundantIndexProxy = null;
                                    Index redundantIndex = null;
                                    // When the key has its own proxy, it uses itself. Otherwise
                                    // another index with the same column names, in the same order,
                                    // is looked for, and its proxy becomes the using index.
                                    if (ownindexProxy!= null)//the same index
                                        redundantIndexProxy=ownindexProxy;
                                    else
                                    {
                                        redundantIndex = getIndexForColumnNames(table, columnNames, index);
                                        if (redundantIndex != null)
                                        {
                                            redundantIndexProxy=(IndexProxyOracle)sd.getIndexProxySet().getProxy(redundantIndex.getObjectID());
                                        }
                                    }
                                    // Index-organized tables skip the using-index link, since the
                                    // key is the table's organization.
                                    if(!"INDEX".equalsIgnoreCase(tp.getOrganization()))
                                    { 
                                        if (pkProxy != null)
                                        {
                                            pkProxy.setUsingIndex("BY INDEX NAME");
    
                                            pkProxy.setExistingIndex(redundantIndexProxy);
                                        }
                                        else if (uniqueProxy != null)
                                        {
                                            uniqueProxy.setUsingIndex("BY INDEX NAME");
                                            uniqueProxy.setExistingIndex(redundantIndexProxy);
                                        }
                                    }
                                }
                            }
                            else
                            {
                                // The table, not the index, is recorded for foreign keys, so
                                // createFKeys falls back to the table's PK when it resolves
                                // references to this key.
                                tableForFK.put(schema + constraint_Name, index.getTable());
                                index.remove();
                            }
                            // naming standards
                            if (!index.isRemoved())
                            {
                                // Naming: a user-named constraint keeps its name, and with
                                // swapTargetModel set the dictionary name is kept as well.
                                // Otherwise a name is generated from the naming standard, using
                                // the table abbreviation or, when that is empty, the table name.
                                if (generated.equalsIgnoreCase("USER NAME"))
                                {
                                    index.setName(constraint_Name);
                                    stampModelObject(index, table.getSchema(),index.getName());
                                }
                                else if (DBMExtractionController.swapTargetModel)
                                {
                                    index.setName(constraint_Name);
                                    stampModelObject(index, table.getSchema(),constraint_Name);
                                }
                                else 
                                {
                                    NamingStandardRule rule = table.getDesign().getDLSettings().getNamingStandardRule();
                                    
                                    String table_name= table.getName();
                                    String abbreviation = table.getAbbreviation();
                                    if (abbreviation == null || "".equals(abbreviation))
                                    {
                                        abbreviation = table_name;
                                    }
                                    String pk_name;
                                    if ("P".equalsIgnoreCase(constraint_Type))
                                        pk_name = ApplyNamingStandards.applyToPK(index, rule,table_name, abbreviation);
                                    else
                                    {
                                        // Unique keys are named from the design part name, table
                                        // name, abbreviation and uk_count.
                                        pk_name = ApplyNamingStandards.createUK_Name(index, uk_count, rule,table.getDesignPart().getName(), table_name, abbreviation);
                                    }
                                    index.setName(pk_name);
                                    // The model object is stamped with the dictionary constraint
                                    // name, not the generated name.
                                    stampModelObject(index, table.getSchema(),constraint_Name);
                                }
                            }
                        }
                    }
                }

                if (rsConstraints != null)
                    rsConstraints.close();

            }
            catch(Exception e)
            {
                LOGGER.error("MOHTableOracle.initUK_PK_FK_CHECK_Constraints():", e);
            }
        }//for tables
        if (columnsPS != null)
            columnsPS.close();
        if (constraintsPS != null)
            constraintsPS.close();
    }
    /**
     * Maps one check constraint to the model. A single-column constraint on a known column whose
     * condition reads exactly COL IS NOT NULL, after quotes are stripped and case is ignored,
     * makes the column not null and sets its not-null proxy flags. Any other single-column
     * condition on a column that has no check yet becomes a column check, possibly split into
     * ranges and value lists. Everything else, including multi-column conditions and a second
     * check on the same column, becomes a table-level check constraint.
     */
    private void processCheckConstr(Map column_NameForConstraint, DBObject object, String constraint_Name,
        String deferred, String status, final String deferrable, final String validated_type,String search_condition)
    {
        List columnNames = (List)column_NameForConstraint.get(constraint_Name);

        TableProxyOracle tp =
            (TableProxyOracle)object.getTableProxy();
        Table table= object.getTable();
        
        boolean bConstraintAdded= false;
        if (columnNames != null && columnNames.size() == 1)
        {
            String columnName = (String)columnNames.get(0);
            //Set domain from the constraint.
            Column column = (Column)table.getElementByName(columnName);

            if (column != null)
            {
                // Example: for column SAL, the dictionary text "SAL" IS NOT NULL becomes SAL IS
                // NOT NULL once the double quotes are removed, and so matches this string.
                String not_null_check= columnName+" IS NOT NULL";
                String search_cond = search_condition.trim();
                search_cond = search_cond.replaceAll("\"","");
                if (not_null_check.equalsIgnoreCase(search_cond))
                {
                    column.setNullsAllowed(false);
                    Column columnTable = (Column)table.getElementByName(columnName);
                    
                    if (columnTable != null)
                    {
                        ColumnProxyOracle columnProxy = (ColumnProxyOracle)tp.getColumnProxy(columnTable.getObjectID());
                        
                        if(columnProxy != null)
                        {
                            if ("ENABLED".equalsIgnoreCase(status))
                            {
                                columnProxy.setNncEnable("YES");
                            }
                            else columnProxy.setNncEnable("NO");
    
                            if (deferrable.equals("DEFERRABLE"))
                            {
                                columnProxy.setNncDeferrable("YES");
                            }
                            else columnProxy.setNncDeferrable("NO");
    
                            if (deferred.equals("DEFERRED"))
                            {
                                columnProxy.setNncInitially("DEFERRED");
                            }
                            else columnProxy.setNncInitially("IMMEDIATE");
                                
                            if (validated_type.equals("VALIDATED"))
                            {
                                columnProxy.setNncValidate("YES");
                            }
                            else columnProxy.setNncValidate("NO");
    
                            // System-generated names, which start with SYS_C, are not stored; a
                            // user-given name is kept on the column.
                            if (!constraint_Name.startsWith("SYS_C"))   
                            {
                                column.setNotNullConstraintName(constraint_Name);
                            }
                        } 
                    } 
                    bConstraintAdded = true;
                }
                else if ((column.getCheck() == null))
                {
                    // Only the first general check on a column becomes its column check; a later
                    // one falls through to the table level because the column already has a check.
                    String checkConstraint= search_condition;
                    // setSeparatedConstraints reports whether the condition splits into ranges or
                    // value lists. In that case only the remaining part becomes the check text.
                    boolean isRangeConstraint= column.setSeparatedConstraints(search_condition);
                    if (isRangeConstraint)
                    {
                        checkConstraint=column.getSeparatedCheckConstraint();
                    }
                    // When nothing remains after splitting, no CheckConstraint object is created.
                    if (!"".equals(checkConstraint))
                    {
                        CheckConstraint check = new CheckConstraint();
                        check.setDesign(table.getDesign());
                        check.setName(constraint_Name);
                        stampModelObject(check, table.getSchema(),constraint_Name);
                        // The 11g RDBMS type is used only when no storage design is present.
                        RDBMSType rdbmsType =  StorageDesignOraclev11g.RDBMS_TYPE;
                        if (getStorageDesign() != null)
                        {
                            rdbmsType =  getStorageDesign().getRDBMSType();
                        }
                        check.add(rdbmsType,checkConstraint);
                        column.setUseDomainConstraints(false);
                        column.setCheck(check);
                        column.setConstraintName(constraint_Name);
                    }
                    if (isRangeConstraint)
                    {
                        String rangeConstraint = column.getSeparatedRangeConstraint();
                        if (!"".equals(rangeConstraint))
                        {
                            // Ranges come as low,high pairs in one comma list and are consumed two
                            // at a time, so 1,10,20,30 gives the allowed ranges 1 to 10 and 20 to
                            // 30.
                            String[] range = rangeConstraint.split(",");
                            int j = 0;
                            while (j < range.length)  
                            {
                                String low = range[j++];
                                String high = range[j++];
                                AVT avt = new AVT(low.trim(), high.trim(), "");
                                column.setUseDomainConstraints(false);
                                column.addAVT(avt);
                                column.setConstraintName(constraint_Name);
                            }
                        }
                        // Values are split on commas and trimmed, so 'A', 'B' gives the two list
                        // entries 'A' and 'B'.
                        String valueConstraint = column.getSeparatedValueConstraint();
                        if (!"".equals(valueConstraint))
                        {
                            String[] value = valueConstraint.split(",");
                            ConstraintEnumeration valueList = new ConstraintEnumeration();
                            for (int j = 0; j < value.length; j++)  
                            {
                                valueList.add(value[j].trim());
                            }
                            column.setUseDomainConstraints(false);
                            column.setValueList(valueList);
                            column.setConstraintName(constraint_Name);

                        }
                    }


                    // Status flags go on the column proxy, found by name, with the same mapping as
                    // for keys.
                    ColumnProxyOracle columnProxy = (ColumnProxyOracle)tp.getColumnProxyByName(columnName);

                    if(columnProxy != null)
                    {
                        if ("ENABLED".equalsIgnoreCase(status))
                        {
                            columnProxy.setEnable("YES");
                        }
                        else columnProxy.setEnable("NO");

                        if (deferrable.equals("DEFERRABLE"))
                        {
                            columnProxy.setDeferrable("YES");
                        }
                        else columnProxy.setDeferrable("NO");

                        if (deferred.equals("DEFERRED"))
                        {
                            columnProxy.setInitially("DEFERRED");
                        }
                        else columnProxy.setInitially("IMMEDIATE");
                            
                        if (validated_type.equals("VALIDATED"))
                        {
                            columnProxy.setValidate("YES");
                        }
                        else columnProxy.setValidate("NO");
                    }
                    bConstraintAdded = true;

                }
            }
        }
        //Table-level
        if (!bConstraintAdded)
        {
            // A table-level check keeps the whole search condition and gets the same status
            // mapping on its proxy.
            TableLevelConstraint check = table.createCheckConstraint(constraint_Name,search_condition);
            table.addCheckConstraint(check);
            stampModelObject(check, table.getSchema(),constraint_Name);
            TableCheckConstraintOracle tableLevel= tp.getTableConstraint(check);
            if(tableLevel != null)
            {
                if (status.equals("ENABLED"))
                {
                    tableLevel.setEnable("YES");
                }
                else tableLevel.setEnable("NO");

                if (deferrable.equals("DEFERRABLE"))
                {
                    tableLevel.setDeferrable("YES");
                }
                else tableLevel.setDeferrable("NO");

                if (deferred.equals("DEFERRED"))
                {
                    tableLevel.setInitially("DEFERRED");
                }
                else tableLevel.setInitially("IMMEDIATE");
                    
                if (validated_type.equals("VALIDATED"))
                {
                    tableLevel.setValidate("YES");
                }
                else tableLevel.setValidate("NO");
            }
        }

    }

	/**
	 * One index column as read from the index column view: its name and its DESCEND value, which
	 * initIndexes passes on as the column's sort order.
	 */
	private class SimpleColumn
	{
		private final String name;
		private final String sortOrder;

		/**
		 * Sets the column name and sort order.
		 *
		 * @param colName Column name.
		 * @param colSortOrder Sort order for this column.
		 */
		public SimpleColumn(String colName, String colSortOrder)
		{
			name = colName;
			sortOrder = colSortOrder;
		}
		/**
		 * Gets the column name.
		 *
		 * @return Column name.
		 */
		public String getName()
		{
			return name;
		}
		/**
		 * Gets the column sort order.
		 *
		 * @return Column sort order.
		 */
		public String getSortOrder()
		{
			return sortOrder;
		}
	}

	/**
	 * Fills a key index from the constraint's column list in map. Each name found as a table
	 * column is added. A name that is not a column marks the key as an expression: the elements
	 * are cleared and the comma-joined list becomes the expression, for example A,SYS_NC00005$
	 * when only A is a column. Returns false if a collection or structured column, or an
	 * unresolved name starting with SYS_NC, is involved. Returns true otherwise, including when
	 * the constraint has no columns.
	 */
	private boolean initPK_UK_Columns(Index index,
			Map map,
			String constraintName) throws Exception
	{
		boolean createIdx = true;
		List columns = (List) map.get(constraintName);
		boolean hasExpr = false;
		String exprStr = "";
		if (columns != null)
		{
			boolean first = true;
			// The index's container is the table whose columns are looked up by name.
			Table table = (Table) index.getContainerWithKeyObject();
			for (int y = 0; y < columns.size(); y++)
			{
				String colName = (String) columns.get(y);
				if (first) {
					exprStr = colName;
					first = false;
				} else {
					exprStr = exprStr + "," + colName;
				}

				Column column = (Column) table.getElementByName(colName);
				if (column != null)
				{
					if (column.getCollectionType() != null || column.getStructuredType() != null) {
						createIdx = false;
					}
					index.add(column);
				}
				else
				{
					if (colName.startsWith("SYS_NC")) { createIdx=false; }
					hasExpr = true;
				}
			}
			// Found columns are dropped again so the index carries only the expression.
			if (hasExpr)
			{
				index.getElementsCollection().clear();
				index.setIndexExpression(exprStr);
			}
		}
		return createIdx;
	}

	/**
	 * Copies the constraint's columns, in position order, into exprList; a constraint with no
	 * column rows adds nothing.
	 */
	private void initFK_Columns(Map fk_cols_map, String constraintName, List exprList) throws Exception
	{
		List columns = (List) fk_cols_map.get(constraintName);
		if (columns != null) exprList.addAll(columns);
	}

	/**
	 * Each subclass implements this to load the columns of every handled table. generate calls it
	 * before any step that looks up columns by name.
	 */
	protected abstract void initColumns(Connection connection, List dbObjects) throws Exception;

	/**
	 * A zero value is treated as unset and skipped. For example, 10 is stored as the string "10"
	 * under the given parameter name.
	 */
	protected void setParameter(Column column, String string, int value)
	{
		if (value != 0)
		{
			column.setDataTypeParameter(string, String.valueOf(value));
		}
	}

	/**
	 * Gets the column and cluster column information for all tables
	 * that are a part of a cluster and initializes the table proxies 
     * and cluster columns.
     *
	 * @param connection Used to get DB information.
     *
	 * @param tables List of tables that we're generating.
     */
	protected void initClusterColumns(Connection connection, List tables) throws Exception
	{
		// Without dba rights, user_clu_columns is used; that view has no owner column, so the
		// owner filter and its third bind are added only for dba_clu_columns.
		String clu_cols_view = "user_clu_columns";
		if (dbaUser)
		{
			clu_cols_view = "dba_clu_columns";
		}
		// Prepared up front and closed after the loop, even when no table has a cluster.
		PreparedStatement prepareStatement = connection.prepareStatement(getClusterColumnSql(clu_cols_view));
		for (Iterator itr = tables.iterator(); itr.hasNext();)
		{
			DBObject dbo = (DBObject) itr.next();
			Table table = dbo.getTable();
			TableProxyOracle tableProxy = (TableProxyOracle) getStorageDesign().getTableProxySet().getProxy(table.getObjectID());
			// Only tables that setCluster linked to a cluster are queried.
			ClusterOracle cluster = tableProxy.getCluster();
			if (cluster != null)
			{
				String tabName = table.getName();
				String clusterName = cluster.getName();

				ResultSet set = null;
				try
				{
					prepareStatement.setString(1, tabName);
					prepareStatement.setString(2, clusterName);
					if (clu_cols_view.equals("dba_clu_columns"))
					{
						prepareStatement.setString(3, dbo.getSchema());
					}
					set = prepareStatement.executeQuery();
				}
				catch (Exception x)
				{
					LOGGER.error("MOHTableOracle.initClusterColumns():", x);
				}

				if (set != null)
				{
					// Maps each cluster column to the table column proxy that fills it; cluster
					// columns unknown to the model are skipped.
					Map cluColsMap = new HashMap();
					while (set.next())
					{
						String colName = set.getString("TAB_COLUMN_NAME");
						String cluColName = set.getString("CLU_COLUMN_NAME");
						ClusterColumnOracle cluCol = (ClusterColumnOracle) cluster.getColumnsCollection().getByName(cluColName);
						if (cluCol != null)
						{
							cluColsMap.put(cluCol, tableProxy.getColumnProxyByName(colName));
						}
					}
					set.close();
					// Proxies are registered in the cluster's own column order, not the row order,
					// so the table's cluster columns line up with the cluster key.
					for (Iterator itr2 = cluster.getColumnsCollection().iterator(); itr2.hasNext();)
					{
						Object cluCol = itr2.next();
						ColumnProxyOracle colProxy = (ColumnProxyOracle) cluColsMap.get(cluCol);
						if (colProxy != null)
						{
							tableProxy.setClusterColumns(colProxy.getObjectID());
						}
					}
				}
			}
		}
		prepareStatement.close();
	}

	/**
	 * Builds the SQL string to excute to determine Cluster columns for
	 * this table.
	 *
	 * @param view View to query to get column information.
	 *
	 * @return SQL to run.
	 */
	private String getClusterColumnSql(String view)
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("SELECT").append(' ');
		buffer.append("CLU_COLUMN_NAME").append(',');
		buffer.append("TAB_COLUMN_NAME").append(' ');
		buffer.append("FROM").append(' ');
		buffer.append(view).append(' ');
		buffer.append("WHERE").append(' ');
		buffer.append("TABLE_NAME").append('=').append(' ').append('?').append(' ');
		buffer.append("AND").append(' ');
		buffer.append("CLUSTER_NAME").append('=').append(' ').append('?').append(' ');
		// The owner filter, and with it the third placeholder, is added only for the dba view;
		// initClusterColumns binds the owner under the same test.
		if (view.equals("dba_clu_columns"))
		{
			buffer.append("AND").append(' ');
			buffer.append("OWNER").append('=').append(' ').append('?').append(' ');
		}
		return buffer.toString();
	}

	/**
	 * Gets the column names and sort orders for a specific index definition.
	 *
	 * @param prepareStatement Used to run SQL.
	 *
	 * @param indexName Name of the index to get column info.
	 *
	 * @param schema Schema for this index.
     *
	 * @return List of SimpleColumn instances that represents the column
	 * information for this index.
	 */
	private List getIndexColumns(PreparedStatement prepareStatement, String indexName, String schema) throws Exception
	{
		// A query failure is logged and yields an empty list. Otherwise rows arrive in the order
		// of the caller's query, which sorts by COLUMN_POSITION.
		List colInfo = new ArrayList();
		ResultSet select = null;
		try
		{
			prepareStatement.setString(1, schema);
			prepareStatement.setString(2, indexName);
			select = prepareStatement.executeQuery();
		}
		catch (Exception x)
		{
			LOGGER.error("MOHTableOracle.getIndexColumns():", x);
		}

		if (select != null)
		{
			while (select.next())
			{
				String cName = select.getString("COLUMN_NAME");
				String sortOrder = select.getString("DESCEND");
				SimpleColumn sc = new SimpleColumn(cName, sortOrder);
				colInfo.add(sc);
			}
			select.close();
		}
		return colInfo;
	}

	/**
	 * Gets the index definitions for all tables in the list of tables
	 * and alters the table proxy of each table with the necessary info.
	 *
	 * @param connection Used to get DB info.
     *
	 * @param dbObjects List of tables that we're adding indexes to.
	 */
	private void initIndexes(Connection connection, List dbObjects) throws Exception
	{
		// Reset here because setIndexExpression and getSpatialColumnName prepare these on demand;
		// both are closed at the end of this method.
		indexp_st = null;
		indspat_st = null;

		StorageDesignOracle sd = (StorageDesignOracle) getStorageDesign();

		// Ordered by position, so the elements and expression parts keep the index's key order.
		StringBuffer buffer = new StringBuffer();
		buffer.append("SELECT").append(' ');
		buffer.append("COLUMN_NAME").append(',');
		buffer.append("COLUMN_POSITION").append(',');
		buffer.append("DESCEND").append(' ');
		buffer.append("FROM").append(' ');
		buffer.append(dbaUser ? "dba_ind_columns" : "all_ind_columns").append(' ');
		buffer.append("WHERE").append(' ');
		buffer.append("INDEX_OWNER").append('=').append(' ').append('?').append(' ');
		buffer.append("AND").append(' ');
		buffer.append("INDEX_NAME").append('=').append(' ').append('?').append(' ');
		buffer.append("ORDER BY").append(' ');
		buffer.append("COLUMN_POSITION");
		String sql = buffer.toString();
		PreparedStatement pstColumn = null;

		// Finds a column name by COLUMN_ID; it turns an IOT's INCLUDE_COLUMN number into a column.
		buffer = new StringBuffer();
		buffer.append("SELECT").append(' ');
		buffer.append("COLUMN_NAME").append(' ');
		buffer.append("FROM").append(' ');
		buffer.append(dbaUser ? "dba_tab_columns" : "all_tab_columns").append(' ');
		buffer.append("WHERE").append(' ');
		buffer.append("OWNER").append('=').append(' ').append('?').append(' ');
		buffer.append("AND").append(' ');
		buffer.append("TABLE_NAME").append('=').append(' ').append('?').append(' ');
		buffer.append("AND").append(' ');
		buffer.append("COLUMN_ID").append('=').append(' ').append('?');
		String sqlIncl = buffer.toString();
		PreparedStatement pstIncl = null;

		// Returns the rows of the table views whose IOT_NAME is this table, that is, its overflow
		// and mapping tables.
		buffer = new StringBuffer();
		buffer.append("SELECT").append(' ');
		buffer.append("TABLESPACE_NAME").append(',');
		buffer.append("PCT_FREE").append(',');
		buffer.append("PCT_USED").append(',');
		buffer.append("INI_TRANS").append(',');
		buffer.append("MAX_TRANS").append(',');
		buffer.append("INITIAL_EXTENT").append(',');
		buffer.append("NEXT_EXTENT").append(',');
		buffer.append("MIN_EXTENTS").append(',');
		buffer.append("MAX_EXTENTS").append(',');
		buffer.append("PCT_INCREASE").append(',');
		buffer.append("FREELISTS").append(',');
		buffer.append("FREELIST_GROUPS").append(',');
		buffer.append("LOGGING").append(',');
		buffer.append("IOT_TYPE").append(',');
		buffer.append("BUFFER_POOL").append(' ');
		buffer.append("FROM").append(' ');
		buffer.append(dbaUser ? "dba_all_tables" : "all_all_tables").append(' ');
		buffer.append("WHERE").append(' ');
		buffer.append("OWNER").append('=').append(' ').append('?').append(' ');
		buffer.append("AND").append(' ');
		buffer.append("IOT_NAME").append('=').append(' ').append('?');
		String sqlIOT = buffer.toString();
		PreparedStatement pstIOT = null;

		// Main index query. VISIBILITY is selected only for 11g, and setIndexProperties reads it
		// under the same test.
		buffer = new StringBuffer();
		buffer.append("SELECT").append(' ');
		buffer.append("OWNER").append(',');
		buffer.append("INDEX_NAME").append(',');
		buffer.append("INDEX_TYPE").append(',');
		buffer.append("UNIQUENESS").append(',');
		buffer.append("PREFIX_LENGTH").append(',');
		buffer.append("TABLESPACE_NAME").append(',');
		buffer.append("INI_TRANS").append(',');
		buffer.append("MAX_TRANS").append(',');
		buffer.append("INITIAL_EXTENT").append(',');
		buffer.append("NEXT_EXTENT").append(',');
		buffer.append("MIN_EXTENTS").append(',');
		buffer.append("MAX_EXTENTS").append(',');
		buffer.append("PCT_INCREASE").append(',');
		buffer.append("PCT_THRESHOLD").append(',');
		buffer.append("INCLUDE_COLUMN").append(',');
		buffer.append("FREELISTS").append(',');
		buffer.append("FREELIST_GROUPS").append(',');
		buffer.append("PCT_FREE").append(',');
		buffer.append("LOGGING").append(',');
		buffer.append("DEGREE").append(',');
		buffer.append("PARTITIONED").append(',');
		buffer.append("BUFFER_POOL").append(',');
		buffer.append("ITYP_OWNER").append(',');
		buffer.append("ITYP_NAME").append(',');
		buffer.append("PARAMETERS");
		if (sd instanceof StorageDesignOraclev11g) {
			buffer.append(',').append("VISIBILITY");
		}
		buffer.append(' ');
		buffer.append("FROM").append(' ');
		buffer.append(dbaUser ? "dba_indexes" : "all_indexes").append(' ');
		buffer.append("WHERE").append(' ');
		buffer.append("TABLE_OWNER").append('=').append(' ').append('?').append(' ');
		buffer.append("AND").append(' ');
		buffer.append("TABLE_NAME").append('=').append(' ').append('?').append(' ');
		buffer.append("AND").append(' ');
		// JOIN_INDEX = 'NO' leaves join indexes out.
		buffer.append("JOIN_INDEX").append('=').append('\'');
		buffer.append("NO").append('\'');
		PreparedStatement pstIndexes = connection.prepareStatement(buffer.toString());

		for (Iterator dboI = dbObjects.iterator(); dboI.hasNext();)
		{
			DBObject dbObject = (DBObject) dboI.next();
			Table table = dbObject.getTable();

			ResultSet select = null;
			ResultSet sp = null;
			try
			{
				pstIndexes.setString(1, dbObject.getSchema());
				pstIndexes.setString(2, dbObject.getName());
				select = pstIndexes.executeQuery();

				if (select != null)
				{
					while (select.next())
					{
						String indexName = select.getString("INDEX_NAME");
						// OWNER here is the index owner. It binds the column and expression
						// queries and later becomes the index's user and schema.
						String ityp_owner = select.getString("OWNER");
						String indexType = select.getString("INDEX_TYPE");

						// Every dictionary index becomes a model index here; the strict-mapping
						// checks below may remove it again.
						Index index = table.createIndex();
						index.setName(indexName);
						index.setSchemaObject(table.getSchemaObject());
						stampModelObject(index, table.getSchema(), indexName);

						String isUnique = select.getString("UNIQUENESS");
						if ("UNIQUE".equalsIgnoreCase(isUnique))
						{
							index.setIndexState("Unique Plain Index");
						}

						IndexProxyOracle indexProxy = (IndexProxyOracle) sd.getIndexProxySet().getProxy(index.getObjectID());
						if (indexProxy != null)
						{
							boolean hasFunction = false;
							List p_exprs = null;
							if (indexType != null)
							{
								// FUNCTION-BASED and DOMAIN index types read their expressions,
								// which may set the index expression. BITMAP only sets the bitmap
								// flag.
								if ((indexType.indexOf("FUNCTION") > -1) ||
										(indexType.indexOf("DOMAIN") > -1))
								{
									hasFunction = true;
									p_exprs = setIndexExpression(connection, index, ityp_owner, indexName);
								}
								else if ("BITMAP".equalsIgnoreCase(indexType))
								{
									indexProxy.setBitmapIndex(true);
								}
							}

							// Records whether an expression was loaded; a resolved column below
							// clears the expression again.
							boolean hasExpr = false;
							String expression = index.getIndexExpression();
							if (!"".equals(expression))
							{
								hasExpr = true;
							}

							String exprStr = "";
							boolean needSeparator = false;
							boolean first = true;
							// Marks an index the model cannot represent; such an index is removed
							// before its storage is read.
							boolean strictMapping = false;

							if (pstColumn == null)
							{
								pstColumn = connection.prepareStatement(sql);
							}

							// 1-based, matching COLUMN_POSITION in the expression rows, so
							// getExprByColPos can pair the two.
							int col_pos = 1; // position of the column within the index
							List indexColumns = this.getIndexColumns(pstColumn, indexName, ityp_owner);
							for (Iterator itr = indexColumns.iterator(); itr.hasNext();)
							{
								SimpleColumn sc = (SimpleColumn) itr.next();
								String colName = sc.getName();
								Column column = (Column) table.getElementByName(colName);

								String indexname_part = null;

								// For a function index, an unresolved column name is replaced by
								// the name Token.getName finds in the expression at the same
								// position, when that name is a table column.
								if (column == null)
								{
									if (hasFunction)
									{
										ExprHelp expr = getExprByColPos(p_exprs, col_pos);
										if (expr != null)
										{
											indexname_part = Token.getName(expr.expr);
											if (indexname_part != null)
											{
												column = (Column) table.getElementByName(indexname_part);
											}
										}
									}
								}

								// When an expression name was found but is not a column, that name
								// goes into the expression text, with DESC appended for a
								// descending column; for example, X becomes X DESC.
								if (indexname_part != null)
								{
									colName = indexname_part;
									// if column not exists add direction indicator for function index
									if (column == null)
									{
										if ("DESC".equalsIgnoreCase(sc.getSortOrder()))
										{
											colName = colName + " " + "DESC";
										}
									}
								}

								if (column != null)
								{
									// Collection or structured columns cannot be mapped as plain
									// key columns, so the index is dropped.
									if (column.getCollectionType() != null || column.getStructuredType() != null) {
										strictMapping = true;
									}
									index.add(column);
									index.setColumnSortOrder(column, sc.getSortOrder());
									// A resolved column overrides the loaded expression.
									if (hasExpr)
									{
										index.setIndexExpression("");
									}
								}
								else
								{
									// Without an expression, an unresolved name containing SYS_NC
									// means the index cannot be represented.
									if (hasExpr == false)
									{
										if (colName.indexOf("SYS_NC") > -1)
										{
											strictMapping = true;
										}
									}
									// Any unresolved name switches the index to an expression
									// built from all its names, in order.
									needSeparator = true;
								}
								if (first) {
									exprStr = colName;
									first = false;
								} else {
									exprStr = exprStr + "," + colName;
								}
								col_pos++;

							}

							// An index with neither columns nor an expression is dropped.
							if (hasExpr == false)
							{
								if (first)
								{
									strictMapping = true;
								}
							}

							if (needSeparator)
							{
								index.getElementsCollection().clear();
								index.setIndexExpression(exprStr);
							}

							TableProxyOracle tableProxy = (TableProxyOracle) sd.getTableProxySet().getObjectByID(table.getObjectID());
							SnapshotOracle snapshot = tableProxy.getSnapshot();
							if (snapshot != null)
							{
								// On materialized-view tables, indexes over SYS_OP_MAP_NONNULL
								// expressions are dropped, and so is the M_ROW$$ marker index,
								// which also sets WITH ROWID.
								if (!"".equals(expression) && (expression.indexOf("SYS_OP_MAP_NONNULL") > -1))
								{
									strictMapping = true;
								}
								else
								{
									// an index on M_ROW$$ means a ROWID snapshot log
									if (!"".equals(index.getIndexExpression()))
									{
										if ("M_ROW$$".equalsIgnoreCase(index.getIndexExpression().trim()))
										{
											strictMapping = true;
											snapshot.setWith("ROWID");
										}
									}
								}
							}

							// Dropped indexes skip the storage steps.
							if (strictMapping)
							{
								index.remove();
								continue;
							}

							// The user is set before tablespace and properties, because
							// getSpatialColumnName, called from setIndexProperties, binds the user
							// name set here.
							setIndexUser(indexProxy, sd, ityp_owner);
							setIndexTableSpace(indexProxy, sd, select.getString("TABLESPACE_NAME"));
							setIndexProperties(connection, table, indexProxy, sd, select);

							// The IOT top index carries the storage of an index-organized table.
							// Its tablespace (when the table has none), logging, segment and
							// compression are copied to the table proxy.
							if (indexType != null && indexType.startsWith("IOT") && tableProxy != null && "INDEX".equals(tableProxy.getOrganization()))
							{
								if (tableProxy.getTableSpace() == null)
								{
									tableProxy.setTableSpace(indexProxy.getTableSpace());
								}
								tableProxy.setLogging(indexProxy.getLogging());
								tableProxy.setSegment(indexProxy.getSegment());
								tableProxy.setIotCompress(indexProxy.getCompress());
								tableProxy.setIotPctThreshold(select.getInt("PCT_THRESHOLD"));
								// INCLUDE_COLUMN holds a column number; 0 means there is no
								// INCLUDING column.
								int iInc = select.getInt("INCLUDE_COLUMN");
								if (iInc > 0)
								{
									if (pstIncl == null)
									{
										pstIncl = connection.prepareStatement(sqlIncl);
									}

									ResultSet selectIncl = null;
									try
									{
										pstIncl.setString(1, dbObject.getSchema());
										pstIncl.setString(2, dbObject.getName());
										pstIncl.setInt(3, iInc);
										selectIncl = pstIncl.executeQuery();
										if (selectIncl != null)
										{
											if (selectIncl.next())
											{
												String spColName = selectIncl.getString("COLUMN_NAME");
												if (spColName != null)
												{
													tableProxy.setIotIncluding(tableProxy.getColumnProxyByName(spColName));
												}
											}
											selectIncl.close();
										}
									}
									catch (Exception xIncl)
									{
										LOGGER.error("MOHTableOracle.initIndexes():", xIncl);
									}
								}

								// Overflow rows fill the overflow storage, and mapping rows set
								// the mapping flag.
								if (pstIOT == null)
								{
									pstIOT = connection.prepareStatement(sqlIOT);
								}
								try
								{
									pstIOT.setString(1, dbObject.getSchema());
									pstIOT.setString(2, dbObject.getName());
									sp = pstIOT.executeQuery();
									if (sp != null)
									{
										while (sp.next())
										{
											String iotType = sp.getString("IOT_TYPE");
											if (iotType != null)
											{
												if (iotType.equals("IOT_OVERFLOW"))
												{
													// create overflow description of table
													setOverflowProperties(tableProxy, sd, sp);
												}
												else
												{
													if (iotType.equals("IOT_MAPPING"))
													{
														tableProxy.setIOTMappingTable("YES");
													}
												}
											}
										}
										sp.close();
									}
								}
								catch (Exception xSP)
								{
									LOGGER.error("MOHTableOracle.initIndexes():", xSP);
								}
							}
						}
					}
					select.close();
				}
			}
			catch (Exception x)
			{
				// A failure for one table is logged, and indexes already created for it stay in
				// the model.
				LOGGER.error("MOHTableOracle.initIndexes():", x);
			}
		}

		if (pstColumn != null)
		{
			pstColumn.close();
		}
		if (pstIncl != null)
		{
			pstIncl.close();
		}
		if (pstIOT != null)
		{
			pstIOT.close();
		}
		if (indexp_st != null)
		{
			indexp_st.close();
		}
		if (indspat_st != null)
		{
			indspat_st.close();
		}
		pstIndexes.close();
	}

	/**
	 * Linear search for the expression at a column position. Returns null for a null list or for a
	 * position with no expression row.
	 */
	private ExprHelp getExprByColPos(List exprs, int col_pos)
	{
		if (exprs != null)
		{
			for (Iterator itr = exprs.iterator(); itr.hasNext();)
			{
				ExprHelp exprh = (ExprHelp) itr.next();
				if (exprh.col_pos == col_pos) { return exprh; }
			}
		}
		return null;
	}

	/**
	 * One index expression row: the expression text and its 1-based COLUMN_POSITION.
	 */
	class ExprHelp
	{
		String expr;
		int col_pos;
	}

	/**
	 * Reads a function or domain index's expression rows, sets the index expression to their
	 * comma-joined text and returns the rows for position lookups. Rows E1 at position 1 and E2 at
	 * position 2 give E1,E2. An empty result leaves the expression unchanged, and an execution
	 * failure is logged and returns an empty list.
	 */
	private List setIndexExpression(Connection connection, Index index, String owner, String indexName) throws SQLException
	{
		List exprlist = new ArrayList();

		if (indexp_st == null)
		{
			StringBuffer buffer = new StringBuffer();
			buffer.append("SELECT").append(' ');
			buffer.append("COLUMN_EXPRESSION").append(',').append("COLUMN_POSITION").append(' ');
			buffer.append("FROM").append(' ');
			buffer.append(dbaUser ? "dba_ind_expressions" : "all_ind_expressions").append(' ');
			buffer.append("WHERE").append(' ').append("INDEX_OWNER").append('=').append(' ').append('?').append(' ');
			buffer.append("AND").append(' ').append("INDEX_NAME").append('=').append(' ').append('?').append(' ');
			indexp_st = connection.prepareStatement(buffer.toString());
		}

		ResultSet select = null;
		try
		{
			indexp_st.setString(1, owner);
			indexp_st.setString(2, indexName);
			select = indexp_st.executeQuery();
		}
		catch (Exception x)
		{
			LOGGER.error("MOHTableOracle.setIndexExpression():", x);
		}

		if (select != null)
		{
			String exprStr = "";
			boolean first = true;
			while (select.next())
			{
				String expr = select.getString("COLUMN_EXPRESSION");
				int col_pos = select.getInt("COLUMN_POSITION");
				if (first)
				{
					first = false;
					exprStr = expr;
				}
				else
				{
					exprStr = exprStr + "," + expr;
				}

				ExprHelp exprh = new ExprHelp();
				exprh.expr = expr;
				exprh.col_pos = col_pos;
				exprlist.add(exprh);
			}

			if (!"".equals(exprStr))
			{
				index.setIndexExpression(exprStr);
			}
			select.close();
		}
		return exprlist;
	}

	
	/**
	 * Sets the owner of the index.
	 * 
	 * @param indexProxyOracle the reference to the Index Proxy.
	 * @param storageDesignOracle storage design.
	 * @param sOwner owner of the index.
	 */
	private void setIndexUser(IndexProxyOracle indexProxyOracle, 
			StorageDesignOracle storageDesignOracle,
			String sOwner) {
		// The owner becomes a storage user, created and stamped when missing. It also becomes a
		// schema object of the relational design, likewise created when missing.
		UserOracle user = (UserOracle)storageDesignOracle.getUserSet().getByName(sOwner);
		if (user == null) {
			user = storageDesignOracle.getUserSet().createUser();
			user.setName(sOwner);
			stampModelObject(user, "", sOwner);
		}

		SchemaObject owner = null;
		SchemaObjectSet schemaObjectSet = ((RelationalDesign)indexProxyOracle.getIndex().getDesignPart()).getSchemaObjectSet();
		owner = (SchemaObject)schemaObjectSet.getByName(sOwner);
		if (owner == null) {
			owner = schemaObjectSet.createSchemaObject(null);
			owner.setName(sOwner);
			stampModelObject(owner, "", sOwner);
		}

		// A user with no schema object is linked to this one.
		if (user.getSchemaObject() == null)
			user.setSchemaObject(owner);

		// The proxy's user is set only when that user is linked to a different schema object from
		// this owner's.
		if (user.getSchemaObject() != owner)
			indexProxyOracle.setUser(user);

		// In every case the index ends up in the owner's schema object.
		indexProxyOracle.getIndex().setSchemaObject(owner);
	}
	
	
	/**
	 * Sets the tablespace name of the index.
	 * 
	 * @param indexProxyOracle the reference to the Index Proxy.
	 * @param storageDesignOracle storage design.
	 * @param sTblspcName tablespace name.
	 */
	private void setIndexTableSpace(IndexProxyOracle indexProxyOracle, StorageDesignOracle storageDesignOracle, String sTblspcName) {		
		// A null or empty name leaves the proxy's tablespace unchanged. Otherwise an existing
		// tablespace is reused, or a new one is created and stamped.
		if (sTblspcName != null && !"".equalsIgnoreCase(sTblspcName)) {
			TableSpaceOracle tablespace = (TableSpaceOracle)storageDesignOracle.getTableSpaceSet().getByName(sTblspcName);
			if (tablespace == null) {
				tablespace = ((StorageDesignOracle)getStorageDesign()).getTableSpaceSet().createTableSpace();
				tablespace.setName(sTblspcName);
				stampModelObject(tablespace, indexProxyOracle, sTblspcName);
			}
			indexProxyOracle.setTableSpace(tablespace);
		}
	}
	

	/**
	 * Sets the index properties.
	 * 
	 * This method fulfills the storage parameter of the existing index.
	 */
	private void setIndexProperties(Connection connection, Table table, IndexProxyOracle indexProxyOracle, StorageDesignOracle storageDesignOracle, ResultSet resultSet)
			throws Exception {
		// A fresh segment is filled from the row and then replaced by an equal one already in the
		// storage design, so indexes with identical storage share one segment.
		SegmentOracle segment = storageDesignOracle.getSegmentSet().createSegment();	
		
		final int iINI_TRANS = resultSet.getInt("INI_TRANS");
		final int iMAX_TRANS = resultSet.getInt("MAX_TRANS");
		final long iINITIAL_EXTENT = resultSet.getLong("INITIAL_EXTENT");
		final long iNEXT_EXTENT = resultSet.getLong("NEXT_EXTENT");
		// MAX_VALUE remains the value if MIN_EXTENTS cannot be read.
		int iMIN_EXTENTS = Integer.MAX_VALUE;
		String iMAX_EXTENTS = "";
		try {
			iMIN_EXTENTS = resultSet.getInt("MIN_EXTENTS");
		} catch (Exception e) {
			LOGGER.error("error in min_extent", e);
		}
		try {
			iMAX_EXTENTS = resultSet.getString("MAX_EXTENTS");
		} catch (Exception e) {
			LOGGER.error("error in max_extent", e);
		}
		final int iPCT_INCREASE = resultSet.getInt("PCT_INCREASE");
		final int iFREELISTS = resultSet.getInt("FREELISTS");
		final int iFREELIST_GROUPS = resultSet.getInt("FREELIST_GROUPS");
		final int iPCT_FREE = resultSet.getInt("PCT_FREE");
		final String sLOGGING = resultSet.getString("LOGGING");
		final String sDEGREE = resultSet.getString("DEGREE");
		final String sPARTITIONED = resultSet.getString("PARTITIONED");
		final String sBUFFER_POOL = resultSet.getString("BUFFER_POOL");
		final String sITYP_OWNER = resultSet.getString("ITYP_OWNER");
		final String sITYP_NAME = resultSet.getString("ITYP_NAME");
		final String sPARAMETERS = resultSet.getString("PARAMETERS");
		String sVISIBILITY = "";
		if (storageDesignOracle instanceof StorageDesignOraclev11g) {
			sVISIBILITY = resultSet.getString("VISIBILITY");
		}
		// PREFIX_LENGTH is the key compression count. Null means no compression and leaves the
		// proxy as it was.
		final String sKEY_COMPRESS_UNLESS_NULL = resultSet.getString("PREFIX_LENGTH");

		if (sKEY_COMPRESS_UNLESS_NULL != null) {
			try {
				indexProxyOracle.setCompress(Integer.parseInt(sKEY_COMPRESS_UNLESS_NULL));
			} catch (NumberFormatException e) {
				LOGGER.error("MOHTableOracle.setIndexProperties(): Can not parse string value for KeyCompression", e);
			}
		}		
		
		// set as index storage is defined
		if (segment.getAppView().getSettings().isIncludeInitransInDDL()) {
			segment.setInitrans(iINI_TRANS);
			segment.setMaxTrans(iMAX_TRANS);
		}
		if (segment.getAppView().getSettings().isIncludeInitialExtentInDDL()) {
			segment.setSCInitialExtent(iINITIAL_EXTENT);
		}
		if (segment.getAppView().getSettings().isIncludeNextExtentInDDL()) {
			segment.setSCNextExtent(iNEXT_EXTENT);
		}
		if (segment.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
			segment.setSCMinExtents(iMIN_EXTENTS);
		}
		if (segment.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
			segment.setSCMaxExtents(String.valueOf(iMAX_EXTENTS));
		}
		if (segment.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
			segment.setSCPctIncrease(iPCT_INCREASE);
		}
		if (segment.getAppView().getSettings().isIncludeFreeListsInDDL()) {
			segment.setSCFreeLists(iFREELISTS);
		}
		if (segment.getAppView().getSettings().isIncludeFreeListGroupsInDDL()) {
			segment.setSCFreelistGroups(iFREELIST_GROUPS);
		}
		// getInt returns 0 for null, so the getObject test keeps an explicit 0 while leaving out a
		// null.
		if ((iPCT_FREE > 0 || resultSet.getObject("PCT_FREE") != null) && segment.getAppView().getSettings().isIncludePctFreeInDDL()) {
			segment.setPCTFree(iPCT_FREE);
		}
		if (sLOGGING != null) {
			indexProxyOracle.setLogging(sLOGGING.trim().toUpperCase());
		}
		if (sBUFFER_POOL != null && segment.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
			segment.setSCBufferPool(sBUFFER_POOL.trim());
		}

		// see if an equal segment exists
		SegmentOracle equalSegment = storageDesignOracle.getSegmentSet().findEqual(segment);
		// The new segment is deleted when an equal one exists, and the proxy gets the surviving
		// segment.
		if (equalSegment != segment) {
			segment.remove(true);	// delete
		}
		segment = equalSegment;

		// assign segment in any case
		indexProxyOracle.setSegment(segment);

		// DEGREE is trimmed because the view pads it. A value of 1 means no parallelism; any other
		// value, such as DEFAULT or 4, means parallel.
		if ("1".equalsIgnoreCase(sDEGREE.trim())) {
			indexProxyOracle.setParallel("NO");
		}
		else {
			indexProxyOracle.setParallel("YES");
		}

		// VISIBILITY is read only for 11g; other designs keep an empty string and never reach the
		// cast.
		if ("INVISIBLE".equalsIgnoreCase(sVISIBILITY)) {
			((IndexProxyOraclev10g)indexProxyOracle).setInvisible("YES");
		}

		// Domain indexes: MDSYS.SPATIAL_INDEX gets spatial handling, and any other type is stored
		// as OWNER.NAME with its PARAMETERS.
		if ((sITYP_OWNER != null) && (sITYP_NAME != null)) {
			if (sITYP_OWNER.equalsIgnoreCase("MDSYS") && sITYP_NAME.equals("SPATIAL_INDEX")) {
				// The spatial column name comes from all_sdo_index_info and may be a column or an
				// expression.
				String columnName = this.getSpatialColumnName(connection, table, indexProxyOracle);

				// a spatial index
				Index index = indexProxyOracle.getIndex();
				index.setSpatialIndex(true);
				
				Column col = (Column)table.getElementByName(columnName);
				Iterator spatiaIiter = table.getSpatialDefinitions().iterator();
				SpatialColumnDefObject scdef = null;
				boolean isexisting = false;
				// Finds the spatial definition for this index: by column when the name is a
				// column, otherwise by matching function expression, and otherwise, for an
				// expression index, the first function definition.
				if (col != null) {
					while (spatiaIiter.hasNext()) {
						SpatialColumnDefObject next = (SpatialColumnDefObject)spatiaIiter.next();
						if (next.getSpatialColumn() == col) {
							scdef = next;
							break;
						}
					}
				} else {
					// Check spatial definitions by field expression
					while (spatiaIiter.hasNext()) {
						SpatialColumnDefObject next = (SpatialColumnDefObject)spatiaIiter.next();
						if (next.getFuncExpression().equals(columnName)) {
							scdef = next;
							isexisting = true;
							break;
						}
					}
					// Check spatial definitions is function
					if (scdef == null && index.hasIndexExpression()) {
						spatiaIiter = table.getSpatialDefinitions().iterator();
						while (spatiaIiter.hasNext()) {
							SpatialColumnDefObject scdefunc = (SpatialColumnDefObject)spatiaIiter.next();
							if (scdefunc.isFunction()) {
								scdef = scdefunc;
								isexisting = true;
								break;
							}
						}
					}
				}

				// okay, found a spatial definition?
				if (scdef != null && !isexisting) {
					// A definition found by column gets the index, loses any function expression
					// and adds its column to the index when the index has no columns.
					indexProxyOracle.getIndex().setSpatialColumnDefiniton(scdef);
					scdef.setSpatialIndex(index);
					
					if (col != null) {
						scdef.setFunction(false);
						scdef.setFuncExpression("");
						
						if (indexProxyOracle.getIndex().getElementsCollection().size() == 0) {
							indexProxyOracle.getIndex().add(col);
						}
					} else if (scdef.isFunction()) {
						indexProxyOracle.getIndex().setIndexExpression(columnName);
					}
					
					if (scdef.getSpatialColumn() != null) {
						indexProxyOracle.getIndex().add(scdef.getSpatialColumn());
					}
					
				} else {
					// Otherwise the matched function definition, or a new one when none matched,
					// is tied to the index. An expression index turns it into a function
					// definition that uses the index expression.
					if (scdef == null) {
						// none found, create a new spatial definition
						scdef = new SpatialColumnDefObject(table);
						table.addSpatialDefinition(scdef);
					}
					
					scdef.setSpatialIndex(index);
					if (index.hasIndexExpression()) {
						index.setSpatialColumnDefiniton(scdef);
						if (!scdef.isFunction()) {
							scdef.setFunction(true);
							scdef.setFuncExpression(index.getIndexExpression());
						}
					}
				}
				
				// PARAMETERS text is split on spaces after newlines are removed, and each
				// key=value token is applied. For example, tablespace=USERS sets the index
				// tablespace and layer_gtype=POINT sets the layer type. Tokens without exactly one
				// = and tokens with empty values are skipped.
				if (sPARAMETERS != null) {
					String replace = Token.replaceAll(sPARAMETERS, "\n", "");
					StringTokenizer stringTokenizer = new StringTokenizer(replace, " ");
					while (stringTokenizer.hasMoreTokens()) {
						String token = stringTokenizer.nextToken();
						String [] keyVal = token.split("=");
						
						if (keyVal.length == 2) {
							final String key = keyVal[0];
							final String val = keyVal[1];

							// skip useless values
							if (val.equals("")) {
								continue;
							}
	
							if (key.equalsIgnoreCase("tablespace")) {
								TableSpaceOracle tablespace = (TableSpaceOracle)((StorageDesignOracle)getStorageDesign()).getTableSpaceSet().getByName(val);
								if (tablespace == null) {
									tablespace = storageDesignOracle.getTableSpaceSet().createTableSpace();
									tablespace.setName(val);
									stampModelObject(tablespace, indexProxyOracle, val);
								}
								indexProxyOracle.setTableSpace(tablespace);
							}
							else if (key.equalsIgnoreCase("work_tablespace")) {
								TableSpaceOracle tablespace = (TableSpaceOracle)((StorageDesignOracle)getStorageDesign()).getTableSpaceSet().getByName(val);
								if (tablespace == null) {
									tablespace = storageDesignOracle.getTableSpaceSet().createTableSpace();
									tablespace.setName(val);
									stampModelObject(tablespace, indexProxyOracle, val);
								}
								// Work tablespace and non-leaf flags live on the version-specific
								// proxies, chosen by the storage design's version.
								if (storageDesignOracle instanceof StorageDesignOraclev9i) {
									((IndexProxyOraclev9i)indexProxyOracle).setWorkTablespace(tablespace);
								} else {
									((IndexProxyOraclev10g)indexProxyOracle).setWorkTablespace(tablespace);
								}
							}
							else if (key.equalsIgnoreCase("layer_gtype")) {
								index.setLayerType(val);
							}
							else if (key.equalsIgnoreCase("sdo_indx_dims")) {
								try {
									index.setDimensionsNumber(Integer.parseInt(val));
								} catch (NumberFormatException e) {
									LOGGER.error("MOHTableOracle.setIndexProperties(): Can not parse string value.", e);
								}
							}
							else if (key.equalsIgnoreCase("geodetic")) {
								index.setGeodetic("NO");
							}
							// sdo_non_leaf_tbl
							else if (key.equalsIgnoreCase("sdo_non_leaf_tbl") && val.equalsIgnoreCase("TRUE")) {
								if (storageDesignOracle instanceof StorageDesignOraclev9i) {
									((IndexProxyOraclev9i)indexProxyOracle).setNonLeaf("YES");
								} else {
									((IndexProxyOraclev10g)indexProxyOracle).setNonLeaf("YES");
								}
							}
							else {
								// Storage keys in PARAMETERS override the values taken from the
								// index row, each still gated by its DDL setting. Unparsable
								// numbers are logged and skipped.
								try {
									if (key.equalsIgnoreCase("initial") && segment.getAppView().getSettings().isIncludeInitialExtentInDDL()) {
										segment.setSCInitialExtent(Long.parseLong(val));	
									}
									else if (key.equalsIgnoreCase("next") && segment.getAppView().getSettings().isIncludeNextExtentInDDL()) {
										segment.setSCNextExtent(Long.parseLong(val));
									}
									else if (key.equalsIgnoreCase("minextents") && segment.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
										segment.setSCMinExtents(Integer.parseInt(val));
									}
									else if (key.equalsIgnoreCase("maxextents") && segment.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
										segment.setSCMaxExtents(val);
									}
									else if (key.equalsIgnoreCase("pctincrease") && segment.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
										segment.setSCPctIncrease(Integer.parseInt(val));
									}
									else if (key.equalsIgnoreCase("sdo_rdr_pctfree") && segment.getAppView().getSettings().isIncludePctFreeInDDL()) {
										segment.setPCTFree(Integer.parseInt(val));
									}
								} catch (NumberFormatException e) {
									LOGGER.error("MOHTableOracle.setIndexProperties(): Can not parse string value.", e);
								}
							}
						}
					}
				}
			} else {
				// Other domain index types keep their type as OWNER.NAME along with their raw
				// parameters.
				indexProxyOracle.setIndexType(sITYP_OWNER + "." + sITYP_NAME);
				if (sPARAMETERS != null) {
					indexProxyOracle.setIndexDomainParameters(sPARAMETERS);
				}
			}
		}

		// PARTITIONED is trimmed and compared ignoring case; anything other than YES clears the
		// flag.
		if ("YES".equalsIgnoreCase(sPARTITIONED.trim())) {
			indexProxyOracle.setPartitioned(true);
		}
		else {
			indexProxyOracle.setPartitioned(false);
		}
	}
	
	/**
	 * Sets the default storage properties of the index.
	 * 
	 * @param indexProxyOracle the reference to the Index Proxy.
	 * @param storageDesignOracle storage design.
	 * @param resultSet row holding the default storage values.
	 * @throws SQLException
	 */
	private void setDefIndexProperties(IndexProxyOracle indexProxyOracle, StorageDesignOracle storageDesignOracle, ResultSet resultSet)
			throws SQLException {
		// Fills index storage from the DEF_ columns of the partitioned-index view. Extent values
		// come as text and may read DEFAULT, which is skipped; other unparsable text is logged. As
		// in setIndexProperties, the filled segment is replaced by an equal existing one.
		final SegmentOracle segment = storageDesignOracle.getSegmentSet().createSegment();
		
		final int iDEF_INI_TRANS = resultSet.getInt("DEF_INI_TRANS");
		final int iDEF_MAX_TRANS = resultSet.getInt("DEF_MAX_TRANS");
		final String iDEF_INITIAL_EXTENT = resultSet.getString("DEF_INITIAL_EXTENT");
		final String iDEF_NEXT_EXTENT = resultSet.getString("DEF_NEXT_EXTENT");
		final String iDEF_MIN_EXTENTS = resultSet.getString("DEF_MIN_EXTENTS");
		final String iDEF_MAX_EXTENTS = resultSet.getString("DEF_MAX_EXTENTS");
		final String iDEF_PCT_INCREASE =  resultSet.getString("DEF_PCT_INCREASE");
		final int iDEF_FREELISTS = resultSet.getInt("DEF_FREELISTS");
		final int iDEF_FREELIST_GROUPS = resultSet.getInt("DEF_FREELIST_GROUPS");
		final int iDEF_PCT_FREE = resultSet.getInt("DEF_PCT_FREE");
		final String sDEF_BUFFER_POOL = resultSet.getString("DEF_BUFFER_POOL");
		final String sDEF_LOGGING = resultSet.getString("DEF_LOGGING");

		// set init trans
		if (segment.getAppView().getSettings().isIncludeInitransInDDL()) {
			segment.setInitrans(iDEF_INI_TRANS);
			segment.setMaxTrans(iDEF_MAX_TRANS);
		}
		// set initial extents
		try {
			if (!iDEF_INITIAL_EXTENT.equals("DEFAULT") && segment.getAppView().getSettings().isIncludeInitialExtentInDDL()) {
				segment.setSCInitialExtent(Long.parseLong(iDEF_INITIAL_EXTENT.trim()));				
			}
		} catch (Exception e) {
			LOGGER.error("error in DEF_INITIAL_EXTENT", e);
		}
		// set next extents
		try {
			if (!iDEF_NEXT_EXTENT.equals("DEFAULT") && segment.getAppView().getSettings().isIncludeNextExtentInDDL()) {
				segment.setSCNextExtent(Long.parseLong(iDEF_NEXT_EXTENT.trim()));
			}
		} catch (Exception e) {
			LOGGER.error("error in DEF_NEXT_EXTENT", e);
		}
		// set min extents
		try {
			if (!iDEF_MIN_EXTENTS.equals("DEFAULT") && segment.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
				segment.setSCMinExtents(Integer.parseInt(iDEF_MIN_EXTENTS.trim()));
			}
		} catch (Exception e) {
			LOGGER.error("error in DEF_MIN_EXTENTS", e);
		}
		// set max extents
		if (iDEF_MAX_EXTENTS != null && !iDEF_MAX_EXTENTS.equals("DEFAULT") && segment.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
			segment.setSCMaxExtents(iDEF_MAX_EXTENTS.trim());
		}
		try {
			if (!iDEF_PCT_INCREASE.equals("DEFAULT") && segment.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
				segment.setSCPctIncrease(Integer.parseInt(iDEF_PCT_INCREASE.trim()));
			}
		} catch (Exception e) {
			LOGGER.error("error in DEF_PCT_INCREASE", e);
		}		
		// set freelists
		if (segment.getAppView().getSettings().isIncludeFreeListsInDDL()) {
			segment.setSCFreeLists(iDEF_FREELISTS);
		}
		// set freelist groups
		if (segment.getAppView().getSettings().isIncludeFreeListGroupsInDDL()) {
			segment.setSCFreelistGroups(iDEF_FREELIST_GROUPS);
		}
		// set PCTFREE
		if ((iDEF_PCT_FREE > 0 || resultSet.getObject("DEF_PCT_FREE") != null) && segment.getAppView().getSettings().isIncludePctFreeInDDL()) {
			segment.setPCTFree(iDEF_PCT_FREE);
		}

		// set buffer pools if enabled
		if (sDEF_BUFFER_POOL != null && segment.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
			segment.setSCBufferPool(sDEF_BUFFER_POOL.trim().toUpperCase());
		}

		// set logging
		if (sDEF_LOGGING != null) {
			indexProxyOracle.setLogging(sDEF_LOGGING.trim().toUpperCase());
		}
		
		// see if an equal segment exists; if so, drop the new one
		final SegmentOracle equalSegment = storageDesignOracle.getSegmentSet().findEqual(segment);
		if (equalSegment != segment) {
			segment.remove(true);
		}
		
		indexProxyOracle.setSegment(equalSegment);
	}
	
	
	/**
	 * Returns the spatial column name for an index from all_sdo_index_info, or null when no row
	 * matches. The index owner comes from the proxy's user, or is an empty string when there is
	 * none, and the table owner from the table schema. With several rows, the last one wins. The
	 * statement is prepared on first use and kept in indspat_st.
	 */
	private String getSpatialColumnName(Connection con, Table table, IndexProxyOracle indexProxyOracle) throws SQLException {
		if (indspat_st == null) {
		    final StringBuffer buffy = new StringBuffer();
		    buffy.append("SELECT").append(' ').append("COLUMN_NAME").append(' ');
		    buffy.append("FROM").append(' ').append("all_sdo_index_info").append(' ');
		    buffy.append("WHERE").append(' ').append("SDO_INDEX_OWNER").append(' ').append('=').append(' ').append('?').append(' ');
		    buffy.append("AND").append(' ').append("INDEX_NAME").append(' ').append('=').append(' ').append('?').append(' ');
		    buffy.append("AND").append(' ').append("TABLE_OWNER").append(' ').append('=').append(' ').append('?').append(' ');
		    indspat_st = con.prepareStatement(buffy.toString());	
		}
		
	    String column_name = null;

	    String schema = table.getSchema();
	    String owner = "";
	    if (indexProxyOracle.getUser() != null) {
	    	owner = indexProxyOracle.getUser().getName();
	    }
	    
		ResultSet result_set = null;
	    try {
	    	indspat_st.setString(1, owner);
	    	indspat_st.setString(2, indexProxyOracle.getName());
	    	indspat_st.setString(3, schema);
			result_set = indspat_st.executeQuery();
		} catch (Exception e) {
			LOGGER.error("MOHTableOracle.getSpatialColumnName():", e);
		}
		if (result_set != null) {
			while (result_set.next()) {
				column_name = result_set.getString("COLUMN_NAME");
			}
			result_set.close();
		}

		return column_name;
	}

    /**
     * Reads the partitions of one partitioned index in position order. LOCAL indexes attach
     * per-partition properties to the table partition at the same position: rows with PARAMETERS
     * are domain index partitions parsed as key=value tokens, and the rest carry plain storage.
     * Global indexes get one IndexGlobalPartition for each row without PARAMETERS, added to the
     * proxy's global partition list. The owner is the proxy's user, else the index's schema
     * object, else empty.
     */
    private void initIndexPartitioning(Connection con, IndexProxyOracle idxProxy, String partNature)
            throws SQLException {
        StorageDesignOracle sdo = (StorageDesignOracle) getStorageDesign();
        String owner = "";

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
            sbFrom.append("ORDER BY").append(' ');
            sbFrom.append("PARTITION_POSITION");
            indpart_st = con.prepareStatement(sbFrom.toString());
        }

        ResultSet rs_indparts = null;
        try {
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
                    // PARTITION_POSITION is 1-based while the table partition list is 0-based, so
                    // position 1 maps to element 0. Positions outside the list are skipped.
                    int partitionPos = rs_indparts.getInt("PARTITION_POSITION") - 1;
                    String params = rs_indparts.getString("PARAMETERS");
                    String partName = rs_indparts.getString("PARTITION_NAME");
                    String compression = rs_indparts.getString("COMPRESSION");
                    if ((partitionPos >= 0) && (partitionPos < tblproxy.getPartitions().size())) {
                        StorageObject partition = (StorageObject) tblproxy.getPartitions().getElement(partitionPos);

                        if (partition != null) {
                            LocalIndexProperties lip = sdo.getLocalIndexPropertiesSet()
                                    .getLocalIndexPropertiesFor(partition, idxProxy);


                            // Properties for this partition and index are reused when present;
                            // otherwise they are created with the index's logging.
                            if (lip == null) {
                                lip = sdo.getLocalIndexPropertiesSet().createLocalIndexProperties();
                                lip.setIndex(idxProxy);
                                lip.setPartition(partition);
                                lip.setLogging(idxProxy.getLogging());
                            }

                            lip.setPartitionName(partName);
                            if (compression != null) {
                                try {
                                    // Any compression value other than DISABLED turns key
                                    // compression on with value 1; a null leaves it unset.
                                    if (!compression.equalsIgnoreCase("DISABLED")) {
                                        lip.setKeyCompression(1);
                                    }
                                } catch (NumberFormatException nfex) {
                                    LOGGER.error("MOHTableOracle.initIndexPartitioning(): "
                                            + "Can not parse string value for KeyCompression", nfex);
                                }
                            }
                            if (params != null) {
                                StringTokenizer st = new StringTokenizer(params, " ");
                                while (st.hasMoreTokens()) {
                                    String control = st.nextToken();
                                    String[] lipParam = control.split("=");
                                    if (lipParam.length == 2) {
                                        String name = lipParam[0];
                                        String value = lipParam[1];
                                        if (value.equals("")) {
                                            continue;
                                        }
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
                                            if (sdo instanceof StorageDesignOraclev9i) {
                                                ((IndexProxyOraclev9i) idxProxy).setNonLeaf("YES");
                                            } else if (sdo instanceof StorageDesignOraclev10g) {
                                                ((IndexProxyOraclev10g) idxProxy).setNonLeaf("YES");
                                            }
                                        } else {
                                            // Remaining keys are storage values, written into the
                                            // properties' own segment, which is created on first
                                            // need.
                                            SegmentOracle segOracle = lip.getSegment();

                                            if (segOracle == null) {
                                                segOracle = sdo.getSegmentSet().createSegment();
                                                lip.setSegment(segOracle);
                                            }
                                            try {
                                                if ((name.equalsIgnoreCase("initial"))
                                                        && (segOracle.getAppView().getSettings()
                                                        .isIncludeInitialExtentInDDL())) {
                                                    segOracle.setSCInitialExtent(Long.parseLong(value));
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
                                // MAX_VALUE remains when the extent columns cannot be read as
                                // numbers.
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
                                    lip.setLogging(logging.trim().toUpperCase());
                                }
                                if (bufferPool != null && segment.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
                                    segment.setSCBufferPool(bufferPool.trim());
                                }

                                // The segment is replaced by an equal existing one, and the new
                                // copy is deleted.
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

                IndexGlobalPartitionsListOracle iglist = idxProxy.getIndexGlobalPartitionsList();
                // Global partitions need the list created by setIndexPartitioningInfo; without it,
                // nothing is read.
                if (iglist != null) {
                    while (rs_indparts.next()) {
                        String highValue = rs_indparts.getString("HIGH_VALUE");
                        String params = rs_indparts.getString("PARAMETERS");
                        // Rows with PARAMETERS are skipped for global partitions.
                        if (params == null) {
                            //Store partition data
                            String partName = rs_indparts.getString("PARTITION_NAME");
                            int partPos = rs_indparts.getInt("PARTITION_POSITION");
                            String tblspName = rs_indparts.getString("TABLESPACE_NAME");
                            int pctFree = rs_indparts.getInt("PCT_FREE");
                            int iniTrans = rs_indparts.getInt("INI_TRANS");
                            int maxTrans = rs_indparts.getInt("MAX_TRANS");
                            long iniExtent = rs_indparts.getLong("INITIAL_EXTENT");
                            long nextExtent = rs_indparts.getLong("NEXT_EXTENT");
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
                            // HIGH_VALUE becomes the partition's value list, and logging NONE is
                            // not stored.
                            if (highValue != null) {
                                igp.setValueList(highValue);
                            }
                            if (tsp1 != null) {
                                igp.setTableSpace(tsp1);
                            }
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
     * Visits the primary key, unique key and plain index proxies of every handled table and reads
     * partitioning for those marked partitioned. The three statement fields are reset before the
     * loop, so each is prepared at most once per run and closed afterwards.
     */
    private void setIndexPartitioning(Connection con, StorageDesignOracle sdo, List objects) throws Exception {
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

    /**
     * Reads the partitioning of one index from the partitioned-index view. LOCAL sets the
     * partition type plus the default tablespace and storage. GLOBAL creates a global partition
     * list linked both ways with the index. On designs passing the StorageDesignOraclev10g test,
     * RANGE gives GLOBAL BY RANGE and other types give hash by quantity with the partition count;
     * other designs get GLOBAL. Partition key columns are then read, and individual partitions are
     * loaded for every type except hash by quantity.
     */
    private void setIndexPartitioningInfo(Connection connection,
        IndexProxyOracle index, StorageDesignOracle storage)
        throws SQLException
    {
        UserOracle user = index.getUser();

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
                String partitionType = "";
                // LOCALITY is LOCAL or GLOBAL; any other value sets nothing and loads no
                // partitions.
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
                            while (rows2.next())
                            {
                                // Each key column row is passed on converted to column IDs.
                                globalPartitions
                                    .setGlobalPartColumns(globalPartitions.columnNamesToColumnIDs(rows2.getString("COLUMN_NAME")));
                            }
                            rows2.close();
                        }
                    }

                // Hash-by-quantity global indexes are described by their count alone, so their
                // partitions are not read.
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
	 * Stores a partition type on the right property. Primary and unique key proxies take it as
	 * their using-index value, and other index proxies as their partitioning. 9i key proxies use
	 * shorter names: LOCAL becomes LOCAL PARTITIONED, and any GLOBAL form, such as GLOBAL BY
	 * RANGE, becomes GLOBAL PARTITIONED.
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

	/**
	 * Assigns the storage user found by that name; only an existing user is looked up, and no user
	 * is created here.
	 */
	private void setUser(TableProxyOracle table, StorageDesignOracle storage,
        String userName)
    {
        table.setUser((UserOracle) storage.getUserSet().getByName(userName));
    }

    /**
     * Reuses a tablespace of that name, or creates and stamps one, then assigns it. Null or empty
     * names leave the proxy unchanged. It serves both the table's own tablespace and a partitioned
     * table's default tablespace.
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
     * Links the proxy to an existing cluster of that name and raises containsClusterRefs. Unknown
     * names are ignored, because no cluster is created here.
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

    /**
     * Copies one table row's storage properties to its proxy. IOT_TYPE marks index organization,
     * and PARTITIONED YES sets isPartitioned. A non-partitioned heap table gets a segment built
     * from the row and merged with an equal existing one; index-organized tables get theirs from
     * the IOT index in initIndexes. The remaining columns become YES/NO style flags.
     */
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

        if (storage instanceof StorageDesignOraclev9i)
        {
            monitoring = rows.getString("MONITORING");
        }
        else
        {
            compression = rows.getString("COMPRESSION");
            dependencies = rows.getString("DEPENDENCIES");
        }

        // A non-null IOT_TYPE marks an index-organized table; initIndexes reads the index to
        // finish it.
        String iotType = rows.getString("IOT_TYPE");
        if (iotType != null)
        {
            table.setOrganization("INDEX");
        }

        if ("YES".equalsIgnoreCase(partitioned.trim()))
        {
            // Partitioned tables get no table segment here; setDefProperties later supplies their
            // default storage.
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
				if ((pctFree > 0 || rows.getObject("PCT_FREE") != null) && segment.getAppView().getSettings().isIncludePctFreeInDDL()) {
					segment.setPCTFree(pctFree);
				}
				// PCT_USED is stored only when positive.
				if (pctUsed > 0 && segment.getAppView().getSettings().isIncludePctUsedInDDL()) {
					segment.setPCTUsed(pctUsed);
				}
				if (bufferPool != null && segment.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
					segment.setSCBufferPool(bufferPool.trim().toUpperCase());
				}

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

        // COMPRESSION and DEPENDENCIES are null for 9i, so these flags stay unset there.
        if ("ENABLED".equalsIgnoreCase(compression))
        {
            table.setDataSegmentCompression("YES");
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

        // DEGREE is trimmed; 1 gives NO parallelism and any other value YES.
        if ("1".equalsIgnoreCase(degree.trim()))
        {
            table.setParallel("NO");
        }
        else
        {
            table.setParallel("YES");
        }

        // Temporary tables with SYS$TRANSACTION duration delete their rows at commit, so preserve
        // rows is NO; any other duration gives YES.
        if ("Y".equalsIgnoreCase(temporary.trim()))
        {
            table.setTemporary("YES");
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

        // MONITORING is read only for 9i; other designs pass null and get NO.
        if ("YES".equalsIgnoreCase(monitoring))
        {
            table.setMonitoring("YES");
        }
        else
        {
            table.setMonitoring("NO");
        }

        // Only DISABLED turns row movement off; any other value turns it on.
        if ("DISABLED".equalsIgnoreCase(rowMovement))
        {
            table.setParttitionedRowMovement("DISABLE");
        }
        else
        {
            table.setParttitionedRowMovement("ENABLE");
        }

        // CACHE is trimmed because the view pads it; Y gives YES.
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
     * Fills the overflow part of an index-organized table from its IOT_OVERFLOW row. The
     * tablespace is reused or created, and a segment is built from the row and merged with an
     * equal existing one. The logging value is trimmed but kept in its dictionary case.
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
		table.setIotOverflowSegment(existingSegment);
        
        String logging = rows.getString("LOGGING");
        if (logging != null)
        {
            table.setIotOverflowLogging(logging.trim());
        }
    }

    /**
     * Fills a partitioned table's default storage from the DEF_ columns of the partitioned-table
     * view. Extent-style values come as text that may read DEFAULT, which is skipped, and
     * unparsable numbers are logged. DEF_COMPRESSION is read unless the design is 9i, and
     * DEF_COMPRESS_FOR only for 11g, matching the columns setPartitionInfo selects. The segment is
     * merged with an equal existing one before it is assigned.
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
        
        if ((storage instanceof StorageDesignOraclev9i == false)) {
        	compression = rs.getString("DEF_COMPRESSION");
        }
                
        boolean b = segment.getAppView().getSettings().isIncludeInitransInDDL();
        if (b) {
            segment.setInitrans(ini_trans);
            segment.setMaxTrans(max_trans);
        }
        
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

            if ((pct_free > 0 || (rs.getObject("DEF_PCT_FREE")!=null))&& segment.getAppView().getSettings().isIncludePctFreeInDDL()) {
                segment.setPCTFree(pct_free);
            }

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


        if ("ENABLED".equalsIgnoreCase(compression)) {
            tableProxy.setDataSegmentCompression("YES");
            if (storage instanceof StorageDesignOraclev11g)
            {
              String compressType = rs.getString("DEF_COMPRESS_FOR");
              if (compressType!=null)
              {
                ((TableProxyOraclev11g)tableProxy).setCompressionType(compressType);
              }
            }
        }


        {
            SegmentOracle segment_existing = storage.getSegmentSet().findEqual(segment);
            if (segment_existing != segment) {
                segment.remove(true);
            }

            tableProxy.setSegment(segment_existing);
        }
    }
    
    /**
     * Reads the partitioning of each handled table marked partitioned. Each row of the
     * partitioned-table view sets the default tablespace and storage and creates a
     * PartitionListOracle. It then reads the key columns, the subpartition columns and template
     * when the table is subpartitioned, and the partitions. Nested helpers prepare their
     * statements into the instance fields, which are reset here first and closed once at the end.
     */
    private void setPartitionInfo(Connection connection, StorageDesignOracle storage, List objList) throws Exception {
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
        // DEF_COMPRESSION, and for 11g also DEF_COMPRESS_FOR, REF_PTN_CONSTRAINT_NAME and
        // INTERVAL, are selected only where they are later read.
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

            // Set in generate from setProperties' PARTITIONED check.
            if (!dbObj.partitioned) {
                continue;
            }

            TableProxyOracle table_item = (TableProxyOracle) dbObj.getTableProxy();
            String tableSchemaName = dbObj.getSchema();
            ResultSet rs = null;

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
            // The partition default tablespace becomes the table proxy's tablespace.
            String tsName = rs.getString("DEF_TABLESPACE_NAME");
                    setTableSpace(table_item, storage, tsName);
                    setDefProperties(table_item, storage, rs);                    
		    String partitioningType = rs.getString("PARTITIONING_TYPE").trim();
		    String subpartitioningType = rs.getString("SUBPARTITIONING_TYPE").trim();
		    int partition_count = rs.getInt("PARTITION_COUNT");
			PartitionListOracle pl = storage.getPartitionListSet().createPartitionList();
		
			// Partition type mapping: HASH gives HASH BY LIST OF PARTITIONS with the partition
			// count. Before 11g, HASH or LIST subpartitioning gives COMPOSITE BY HASH or COMPOSITE
			// BY LIST. Otherwise the dictionary type is kept, so an 11g RANGE table with HASH
			// subpartitions stays RANGE and stores HASH as its subpartition type.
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

		    // Hash subpartitioning also stores the default subpartition count.
		    if ("HASH".equalsIgnoreCase(subpartitioningType)) 
		    	pl.setSubPartitionsQuantity(rs.getInt("DEF_SUBPARTITION_COUNT"));

		    // Interval and reference partitioning exist only on 11g lists; a reference constraint
		    // also links the list to the table.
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
                // Subpartition columns and the template are read only for a real subpartitioning
                // type, not NONE or SYSTEM.
                setSubPartitioningColumns(table_item, table_item.getName(), tableSchemaName, pl, connection);
            	}
            	// Individual partitions are read only when the view reports at least one.
            	if (partition_count>0)
                    setPartitions(table_item, tableSchemaName, storage, pl, connection, partitioningType);
                }   // while rs
                rs.close();
                }
            } catch (Exception exp) {
				// A failure for one table is logged and the next table is processed.
				LOGGER.error("MOHTableOracle.setPartitionInfo():", exp);
            }
        } // for partitioned objects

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
     * Adds each partition key column to the list in COLUMN_POSITION order. A failed query is
     * logged and adds nothing.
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
	           pl.setColumnList(rs.getString("COLUMN_NAME"));
	        }

        	rs.close();
		}
    }

    /**
     * Adds each subpartition key column in position order, then reads the subpartition template.
     * Both steps are skipped when the query failed.
     */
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
    	setSubPartitionTemplate(tableProxy, table_name, schema_name, pl, connection);
    	}
    }

    /**
     * Reads a table's subpartition template in position order. Each row creates a template object
     * that matches the list's subpartition type: a hash partition for HASH, a list template
     * partition with its HIGH_BOUND values for LIST, or a range partition for RANGE. Each gets its
     * tablespace, reused or created when named. Any template row marks the list as using a
     * subpartition template.
     */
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
		  	// USER_NAME holds the table owner in the template view, so the schema name is bound
		  	// here.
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
	    		// Read by position: 1 is the name, 3 the tablespace and 4 the high bound.
	    		String partName = rs.getString(1);
	    		String tblsName = rs.getString(3);
                StorageDesignOracle tableStorage = (StorageDesignOracle) tableProxy.getStorageDesign();
                TableSpaceOracle space = null;
              if (tblsName!=null)
              {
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
	
	/**
	 * Tells whether any column's data type for the proxy's RDBMS contains BLOB, CLOB or BFILE,
	 * ignoring case. NCLOB also matches, because it contains CLOB.
	 */
	private boolean hasLobColumns(TableProxy tableProxy) {
		Table table = (Table)tableProxy.getObject();
		for (Column column : (Collection<Column>)table.getElementsCollection()) {
			String datatype = column.getDatatypeString(tableProxy.getRDBMSType().getName()).toUpperCase();
			if (datatype.indexOf("BLOB") > -1 ||
					datatype.indexOf("CLOB") > -1 ||
					datatype.indexOf("BFILE") > -1) {
				return true;
			}
		}
		return false;
		
	}
	
	/**
	 * Reads the subpartitions of one partition and creates one child per row according to the
	 * list's subpartition type, with its tablespace and, when the table has LOB columns, its LOB
	 * storage. Hash subpartitions whose names all start with SYS_SUBP and that share one
	 * tablespace are collapsed. The children are removed again, and only the shared tablespace is
	 * kept on the partition, when it differs from the partition's own.
	 */
	private void setSubPartitions(AbstractStorageObjectOracle partition, TableProxyOracle original, String owner, StorageDesignOracle sd, PartitionListOracle partitionList, Connection conn, boolean hasLobColumns) throws Exception {
		// COMPRESSION is selected and read only under this 11g test.
		boolean isV11g = getStorageDesign() instanceof StorageDesignOraclev11g;
		if (subPart_statement == null){
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append("SELECT").append(' ');
			sqlBuff.append("SUBPARTITION_NAME").append(',');
			sqlBuff.append("HIGH_VALUE").append(',');
			if (isV11g)
				sqlBuff.append("COMPRESSION").append(',');
			sqlBuff.append("TABLESPACE_NAME").append(' ');
			sqlBuff.append("FROM").append(' ');
			sqlBuff.append((dbaUser==true)?"dba_tab_subpartitions":"all_tab_subpartitions").append(' ');
			sqlBuff.append("WHERE").append(' ');
			sqlBuff.append("TABLE_OWNER").append('=').append(' ').append('?').append(' ');
			sqlBuff.append("AND").append(' ');
			sqlBuff.append("TABLE_NAME").append('=').append(' ').append('?').append(' ');
			sqlBuff.append("AND").append(' ');
			sqlBuff.append("PARTITION_NAME").append('=').append(' ').append('?').append(' ');
			sqlBuff.append("ORDER BY").append(' ');
			sqlBuff.append("SUBPARTITION_POSITION");
			
			subPart_statement = conn.prepareStatement(sqlBuff.toString());
		}
		
		ResultSet rs = null;
		try{
			subPart_statement.setString(1, owner);
			subPart_statement.setString(2, original.getName());
			subPart_statement.setString(3, partition.getName());
			rs = subPart_statement.executeQuery();
		}catch (Exception x){
			LOGGER.error("MOHTableOracle.setSubPartitions():", x);
		}
		if (rs != null){
			String type = partitionList.getSubpartitionType();
			// Becomes true only at the first row and is cleared by any later row that is
			// user-named or in another tablespace. For example, SYS_SUBP1 and SYS_SUBP2 both in
			// USERS keep it true, while a second row named SP2 clears it.
			boolean partitionsHashPartitions = false;
			TableSpaceOracle equalTSpc = null;
			int count = 0;			
			while (rs.next()){
				count++;				
				String name = rs.getString("SUBPARTITION_NAME");
				String value = rs.getString("HIGH_VALUE");
				String compression = "";
				if (isV11g)
					compression = rs.getString("COMPRESSION");
				String tablespace = rs.getString("TABLESPACE_NAME");
				TableSpaceOracle tSpc = null;
				if (tablespace != null && !"".equalsIgnoreCase(tablespace)){
					tSpc = (TableSpaceOracle)sd.getTableSpaceSet().getByName(tablespace);
					if (tSpc == null){
						tSpc = ((StorageDesignOracle)getStorageDesign()).getTableSpaceSet().createTableSpace();
						tSpc.setName(tablespace);
						stampModelObject(tSpc, original, tablespace);
					}
				}
												
				if (type.equals("HASH")){
					HashPartitionOracle sub = sd.getHashPartitionSet().createHashPartition();
					sub.setName(name);
					sub.setSubPartitionOf(partition);
					sub.setTableSpace(tSpc);
					if (hasLobColumns)
						setSubPartitionLobStorage(sub, original, owner, sd, conn);
					
					//check tablespaces
					if (name.startsWith("SYS_SUBP")){
						if (count == 1){
							equalTSpc = tSpc;
							partitionsHashPartitions = true;
						}else{
							if (equalTSpc != tSpc)
								partitionsHashPartitions = false;
						}			
					}else{
						partitionsHashPartitions = false;
					}
				}else if (type.equals("LIST")){
					ListStorageTemplatePartitionOracle sub = sd.getListStorageTemplatePartitionSet().createListStorageTemplatePartition();
					sub.setName(name);
					sub.setSubPartitionOf(partition);
					sub.setTablespace(tSpc);
					if (value != null)
						sub.setValueList(value);
					// On 11g, compression ENABLED or DISABLED sets the segment compression flag;
					// other values leave it alone.
					if (isV11g){
						if ("ENABLED".equalsIgnoreCase(compression))
							sub.setDataSegmentCompression("YES");
						else if ("DISABLED".equalsIgnoreCase(compression))
							sub.setDataSegmentCompression("NO");
					}
					if (hasLobColumns)
						setSubPartitionLobStorage(sub, original, owner, sd, conn);
				}else if (type.equals("RANGE")){
					PartitionOraclev11g sub = (PartitionOraclev11g)sd.getPartitionSet().createPartition();
					sub.setName(name);
					sub.setSubPartitionOf(partition);
					sub.setTableSpace(tSpc);
					if (value != null)
						sub.setValueList(value);
					if (isV11g){
						if ("ENABLED".equalsIgnoreCase(compression))
							sub.setDataSegmentCompression("YES");
						else if ("DISABLED".equalsIgnoreCase(compression))
							sub.setDataSegmentCompression("NO");
					}
					if (hasLobColumns)
						setSubPartitionLobStorage(sub, original, owner, sd, conn);
				}
			}//while
			rs.close();
			// The individual hash subpartitions are removed from a range or 11g list partition,
			// and the shared tablespace name is stored when it is not the partition's own.
			if (partitionsHashPartitions){
				if ((partition instanceof PartitionOracle)){
					PartitionOracle tmpPartition = (PartitionOracle)partition;
					tmpPartition.getPartitions().removeAll();
					if (equalTSpc != tmpPartition.getTableSpace())
						tmpPartition.setSubPartitionsTableSpaces(equalTSpc.getName());
				}else if (partition instanceof ListPartitionOraclev11g){
					ListPartitionOraclev11g tmpPartition = (ListPartitionOraclev11g)partition;
					tmpPartition.getHashSubpartitions().removeAll();
					if (equalTSpc != tmpPartition.getTablespace())
						tmpPartition.setSubPartitionsTableSpaces(equalTSpc.getName());
				}
			}
		}
	}
	
	/**
	 * Reads a table's partitions in position order. HASH tables get hash partitions. Other types
	 * get a segment merged with an equal existing one, plus either a list partition whose
	 * HIGH_VALUE is stored as its columns, or a range partition with a value list. Each partition
	 * receives position, tablespace, logging, compression, LOB storage and, when it has any,
	 * subpartitions. Hash partitions that are all system-named SYS_P and share one tablespace turn
	 * the list into HASH BY QUANTITY. Any failure is logged for the table as a whole.
	 */
	private void setPartitions(TableProxyOracle original, String owner, StorageDesignOracle sd, PartitionListOracle partitionList, Connection conn, String type) throws Exception {
		boolean isList = ("LIST".equals(type));
		boolean isHash = ("HASH".equals(type));
		if (part_statement == null){
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append("SELECT").append(' ');
			sqlBuff.append("PARTITION_NAME").append(',');
			sqlBuff.append("SUBPARTITION_COUNT").append(',');
			sqlBuff.append("HIGH_VALUE").append(',');
			sqlBuff.append("TABLESPACE_NAME").append(',');
			sqlBuff.append("PCT_FREE").append(',');
			sqlBuff.append("PCT_USED").append(',');
			sqlBuff.append("INI_TRANS").append(',');
			sqlBuff.append("MAX_TRANS").append(',');
			sqlBuff.append("INITIAL_EXTENT").append(',');
			sqlBuff.append("NEXT_EXTENT").append(',');
			sqlBuff.append("MIN_EXTENT").append(',');
			sqlBuff.append("MAX_EXTENT").append(',');
			sqlBuff.append("PCT_INCREASE").append(',');
			sqlBuff.append("FREELISTS").append(',');
			sqlBuff.append("FREELIST_GROUPS").append(',');
			sqlBuff.append("LOGGING").append(',');
			sqlBuff.append("COMPRESSION").append(',');
			sqlBuff.append("BUFFER_POOL").append(' ');
			sqlBuff.append("FROM").append(' ');
			sqlBuff.append((dbaUser==true)?"dba_tab_partitions":"all_tab_partitions").append(' ');
			sqlBuff.append("WHERE").append(' ');
			sqlBuff.append("TABLE_OWNER").append('=').append(' ').append('?').append(' ');
			sqlBuff.append("AND").append(' ');
			sqlBuff.append("TABLE_NAME").append('=').append(' ').append('?').append(' ');
			sqlBuff.append("ORDER BY").append(' ');
			sqlBuff.append("PARTITION_POSITION");
			
			part_statement = conn.prepareStatement(sqlBuff.toString());
		}
		
		ResultSet rs = null;
		try{
			part_statement.setString(1, owner);
			part_statement.setString(2, original.getName());
			rs = part_statement.executeQuery();		
		
			if (rs != null){
				boolean hasLobs = hasLobColumns(original);
				boolean partitionsHashPartitions = false;
				TableSpaceOracle equalTSpc = null;
				int count = 0;			
				while (rs.next()){
					count++;	
					
					String name = rs.getString("PARTITION_NAME");
					int subPartCount =  rs.getInt("SUBPARTITION_COUNT");								
					String value = rs.getString("HIGH_VALUE");
					String tSpace = rs.getString("TABLESPACE_NAME");
					int pctFree = rs.getInt("PCT_FREE");
					String pctUsed = rs.getString("PCT_USED");
					// 40 is used when PCT_USED is null or not a number.
					int pctUsedint = 40;
					if (pctUsed != null){
						try{
							pctUsedint = Integer.parseInt(pctUsed);
						}catch (Exception x){}
					}
					int initTrans = rs.getInt("INI_TRANS");
					int maxTrans = rs.getInt("MAX_TRANS");
					long iniExt = rs.getLong("INITIAL_EXTENT");
					long nextExt = rs.getLong("NEXT_EXTENT");
					int minExt = rs.getInt("MIN_EXTENT");
					int maxExt = rs.getInt("MAX_EXTENT");
					int pctIncr = rs.getInt("PCT_INCREASE");
					int freeLists = rs.getInt("FREELISTS");
					int freeListGroups = rs.getInt("FREELIST_GROUPS");							
					String logging = rs.getString("LOGGING");								
					String compression = rs.getString("COMPRESSION");
					String bufferPool = rs.getString("BUFFER_POOL");

					TableSpaceOracle tmpTSpc = null;
					if (tSpace != null && !"".equalsIgnoreCase(tSpace)){
						tmpTSpc = (TableSpaceOracle)sd.getTableSpaceSet().getByName(tSpace);
						if (tmpTSpc == null){
							tmpTSpc = ((StorageDesignOracle)getStorageDesign()).getTableSpaceSet().createTableSpace();
							tmpTSpc.setName(tSpace);
							stampModelObject(tmpTSpc, original, tSpace);
						}
					}
					// HASH partitions take no segment.
					if (isHash){
						HashPartitionOracle part = sd.getHashPartitionSet().createHashPartition();
						part.setName(name);
						part.setPartitionList(partitionList);
						part.setTableSpace(tmpTSpc);

						if (hasLobs)
							setPartitionLobStorage(part, original, owner, sd, conn);

						//check tablespaces
						if (name.startsWith("SYS_P")){
							// Same collapse rule as for subpartitions: the flag becomes true only
							// at the first row and is cleared by any user-named row or different
							// tablespace.
							if (count == 1){
								equalTSpc = tmpTSpc;
								partitionsHashPartitions = true;
							}else{
								if (equalTSpc != tmpTSpc)
									partitionsHashPartitions = false;
							}
						}else{
							partitionsHashPartitions = false;
						}
					}else{
						SegmentOracle segment = sd.getSegmentSet().createSegment();

						if (segment.getAppView().getSettings().isIncludePctFreeInDDL())
							segment.setPCTFree(pctFree);

						if (segment.getAppView().getSettings().isIncludePctUsedInDDL())
							segment.setPCTUsed(pctUsedint);

						if (segment.getAppView().getSettings().isIncludeInitransInDDL()) {
							segment.setInitrans(initTrans);
							segment.setMaxTrans(maxTrans);
						}

						if (segment.getAppView().getSettings().isIncludeInitialExtentInDDL())
							segment.setSCInitialExtent(iniExt);
						if (segment.getAppView().getSettings().isIncludeNextExtentInDDL())
							segment.setSCNextExtent(nextExt);
						if (segment.getAppView().getSettings().isIncludeMinExtentsInDDL())
							segment.setSCMinExtents(minExt);
						if (segment.getAppView().getSettings().isIncludeMaxExtentsInDDL())
							segment.setSCMaxExtents(String.valueOf(maxExt));
						if (segment.getAppView().getSettings().isIncludePctIncreaseInDDL())
							segment.setSCPctIncrease(pctIncr);
						if (segment.getAppView().getSettings().isIncludeFreeListsInDDL())
							segment.setSCFreeLists(freeLists);
						if (segment.getAppView().getSettings().isIncludeFreeListGroupsInDDL())
							segment.setSCFreelistGroups(freeListGroups);
						if (segment.getAppView().getSettings().isIncludeBufferPoolInDDL())
							segment.setSCBufferPool(bufferPool);

						SegmentOracle tmpSegment = sd.getSegmentSet().findEqual(segment);
						if (tmpSegment != segment) {
							segment.remove(true);									
						}
						segment = tmpSegment;

						if (isList){
							ListPartitionOracle subPart = sd.getListPartitionSet().createListPartition();
							subPart.setName(name);
							subPart.setPartitionList(partitionList);
							// Position is the 1-based row count, following the query's
							// PARTITION_POSITION order.
							subPart.setPosition(count);
							subPart.setColumns(value);
							if (tmpTSpc!= null)
								subPart.setTablespace(tmpTSpc);
							// Logging NONE is not stored, and compression ENABLED or DISABLED maps
							// to YES or NO.
							if (!"NONE".equalsIgnoreCase(logging))
								subPart.setLogging(logging);
							if ("ENABLED".equalsIgnoreCase(compression))
								subPart.setDataSegmentCompression("YES");
							else if ("DISABLED".equalsIgnoreCase(compression))
								subPart.setDataSegmentCompression("NO");
							subPart.setSegment(segment);

							if (hasLobs)
								setPartitionLobStorage(subPart, original, owner, sd, conn);

							if (subPartCount > 0){
								// On 11g list partitions the hash subpartition count is stored
								// too; the subpartitions themselves are read whenever the count is
								// positive.
								if (partitionList.getSubpartitionType().equals("HASH")){
									if (subPart instanceof ListPartitionOraclev11g)
										((ListPartitionOraclev11g)subPart).setSubPartitionsQuantity(subPartCount);
								}
								setSubPartitions(subPart, original, owner, sd, partitionList, conn, hasLobs);
							}
						}else{
							PartitionOracle part = sd.getPartitionSet().createPartition();
							part.setName(name);
							part.setPartitionList(partitionList);
							part.setPosition(count);
							if (value != null)
								part.setValueList(value);
							if (tmpTSpc!= null)
								part.setTableSpace(tmpTSpc);
							if (!"NONE".equalsIgnoreCase(logging))
								part.setLogging(logging);							
							if ("ENABLED".equalsIgnoreCase(compression))
								part.setDataSegmentCompression("YES");
							else if ("DISABLED".equalsIgnoreCase(compression))
								part.setDataSegmentCompression("NO");
							part.setSegment(segment);

							if (hasLobs)
								setPartitionLobStorage(part, original, owner, sd, conn);

							if (subPartCount > 0){
								if (partitionList.getSubpartitionType().equals("HASH"))
									part.setSubPartitionsQuantity(subPartCount);

								setSubPartitions(part, original, owner, sd, partitionList, conn, hasLobs);
							}
						}						
					}					 
				}
				rs.close();
				
				// HASH BY QUANTITY replaces the earlier hash type, and the shared tablespace name
				// is stored only when it differs from the table's.
				if (partitionsHashPartitions){
					partitionList.setPartitionType("HASH BY QUANTITY");
					if (equalTSpc != original.getTableSpace())
						partitionList.setHashPTableSpaces(equalTSpc.getName());
				}
			}
		}catch (Exception x){
			LOGGER.error("MOHTableOracle.setPartitions():", x);
		}
	}
	
	/**
	 * Creates LOB storage entries for the non-partitioned LOB columns of tables flagged hasLOBs.
	 * The query, and the columns read from it, depend on the design version: 11g adds SecureFile
	 * columns, and 9i uses a reduced query with a null tablespace. Hidden SYS_NC columns and
	 * attribute columns with system segments are skipped. Each entry's cache, in-row, tablespace
	 * and logging values are mapped to the model's wording.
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
		command.append(this.dbaUser ? "dba_lobs" : "all_lobs").append(' ');	//$NON-NLS-1$ //$NON-NLS-2$
		command.append("WHERE").append(' ');					//$NON-NLS-1$
		command.append("PARTITIONED").append(' ').append('=').append(' ');	//$NON-NLS-1$
		command.append('\'').append("NO").append('\'').append(' ');			//$NON-NLS-1$
		command.append("AND").append(' ').append("OWNER").append(' ').append('=').append(' ').append('?').append(' ');	//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		command.append("AND").append(' ').append("TABLE_NAME").append(' ').append('=').append(' ').append('?');			//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		String sql = command.toString();

		// The 9i query drops the PARTITIONED filter. Its rows carry no FREEPOOLS or SecureFile
		// values, which are read below only under the 10g and 11g tests.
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
			// Tables without the hasLOBs flag are not queried.
			if (metadata.hasLOBs) {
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
						String lobColumn;
						String segmentName;
						while (lobs.next()) {
							// Column names are unquoted so they match model names.
							lobColumn = Token.removeQuotes(lobs.getString("COLUMN_NAME"));	//$NON-NLS-1$
							// Hidden columns, named with the SYS_NC prefix, are not imported.
							if (!lobColumn.startsWith("SYS_NC")) {		//$NON-NLS-1$
								segmentName = lobs.getString("SEGMENT_NAME");				//$NON-NLS-1$
								if (lobColumn.indexOf('.') > -1 &&
									segmentName.startsWith("SYS_LOB")) {					//$NON-NLS-1$
									// Skip attribute columns with a system-generated segment
									continue;
								}
								String tablespace = lobs.getString("TABLESPACE_NAME");		//$NON-NLS-1$
								int chunkSize = lobs.getInt("CHUNK");						//$NON-NLS-1$
								int pctVersionVal = lobs.getInt("PCTVERSION");				//$NON-NLS-1$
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
								// System-named segments, starting with SYS_LOB, keep only the
								// entry name and get no explicit segment name.
								if (!segmentName.startsWith("SYS_LOB")) {
									lobsd.setLobSegmentName(segmentName);
								}
								lobsd.setTable(table);
								lobsd.setColumn(lobColumn);
								lobsd.setChunk(chunkSize);
								lobsd.setPCTVersion(pctVersionVal);
								if (sd instanceof StorageDesignOraclev10g) {
									int freepools = lobs.getInt("FREEPOOLS");				//$NON-NLS-1$
									lobsd.setFreepools(freepools);
								}
								// SecureFile compression HIGH, MEDIUM or LOW turns compression on
								// with that type, and NO turns it off. DEDUPLICATION LOB means
								// deduplicate, and NO keeps duplicates.
								if ("YES".equalsIgnoreCase(secureFile)) {					//$NON-NLS-1$
									lobsd.setLobStorageType("SECUREFILE");
									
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
									
									String deduplication = lobs.getString("DEDUPLICATION");
									if (deduplication.equals("LOB")) {
										lobsd.setDuplication("DEDUPLICATE");
									}
									else if (deduplication.equals("NO")) {
										lobsd.setDuplication("KEEP_DUPLICATES");
									}
								}

								// Cache text YES gives CACHE, CACHEREADS gives CACHE READS, and
								// anything else gives NOCACHE. IN_ROW YES enables in-row storage;
								// anything else disables it.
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
								// The tablespace is only looked up; no tablespace is created here.
								if (tablespace != null &&
									!"".equalsIgnoreCase(tablespace)) {
									TableSpaceOracle ts = (TableSpaceOracle)sd.getTableSpaceSet().getByName(tablespace);
									lobsd.setTableSpace(ts);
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

		if (stmt != null) {
			// Cleanup
			stmt.close();
			stmt = null;
		}
	}
	
	/**
	 * Reads the default LOB settings of partitioned tables flagged hasLOBs from the
	 * partitioned-LOB view, creating one entry per LOB. Values are mapped as in
	 * setTableLobStorage, plus default extent, freelist and buffer pool values. Those come as text
	 * that may read DEFAULT; DEFAULT and unparsable values are skipped without logging.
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
							// Lower-case labels work because JDBC looks up column labels without
							// regard to case.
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
							// SecureFile is marked only when the created entry is a v11g LOB
							// storage.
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
									// The value is parsed and turned back into text, so only
									// numeric max extents are stored.
									lobsd.setSCMaxExtents( String.valueOf(Integer.parseInt(maxExtentsVal.trim())) );
								} catch (Exception exc) {
									// do nothing
								}
							}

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
							// The buffer pool is set even when the value is null, as long as the
							// DDL setting is on.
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
	
	/**
	 * Reads the LOB rows of one table partition. For a hash partition, each row becomes a
	 * hash-partition LOB item tied to the column proxy and tablespace. For range or list
	 * partitions, it becomes a LOB storage entry linked to that partition, with chunk, version,
	 * cache, in-row, tablespace, extent, freelist, logging and buffer pool values mapped as for
	 * table LOBs.
	 */
	private void setPartitionLobStorage(AbstractStorageObjectOracle storageObject, TableProxyOracle tableProxy, String owner, StorageDesignOracle storageDesign, Connection con) throws Exception {
		if (this.partLS_statement == null) {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT").append(' ');
			sql.append("COLUMN_NAME").append(',');
			sql.append("LOB_NAME").append(',');
			sql.append("CHUNK").append(',');
			sql.append("PCTVERSION").append(',');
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
			// The storage object's name selects the rows of that partition.
			this.partLS_statement.setString(3, storageObject.getName());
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
					if ("YES".equalsIgnoreCase(inRow.trim())) {
						lob.setStorageInRow("ENABLE");
					}
					else {
						lob.setStorageInRow("DISABLE");
					}
				
					if (tablespaceName != null && "".equalsIgnoreCase(tablespaceName) == false) {
						lob.setTableSpace((TableSpaceOracle) storageDesign.getTableSpaceSet().getByName(tablespaceName));
					}
				
					// DEFAULT values are skipped, and parse errors are dropped by the empty catch
					// blocks.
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
	 * Reads the LOB rows of one subpartition. Each row becomes a hash-partition LOB item linked to
	 * the subpartition as a hash, list template or range partition, depending on its class, along
	 * with the LOB column proxy and the named tablespace.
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
	 * Returns the first key of the table, other than the one passed in, whose columns match the
	 * names in order. For example, names A,B match an index on (a, b) but not one on (B, A).
	 * Returns null when no key matches.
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
	 * Requires the same length and the same names position by position, ignoring case.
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
	 * Creates a TriggerOracle for each trigger on each handled table, with owner user (reused or
	 * created), scope, timing, events, referencing aliases, condition and body. Triggers with
	 * UPDATE events are collected, and after every table is done their column lists are read with
	 * a second statement. Bodies carrying the type-substitution tags also create subtype tables or
	 * permitted column subtypes.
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
						String owner = rs.getString(1);
						String triggerName = rs.getString(2);
						String triggerType = rs.getString(3);
						String triggeringEvent = rs.getString(4);
						String referencingNames = rs.getString(5);
						String whenClause = rs.getString(6);
						String triggerBody = rs.getString(9);
						TriggerOracle trigger = storageDesign.getTriggerSet().createTrigger();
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
						// A TRIGGER_TYPE containing STATEMENT picks the second scope entry;
						// otherwise the first is used.
						if (triggerType.indexOf("STATEMENT") > -1) {
							trigger.setScope(TriggerOracle.SCOPE_TYPES[1]);
						}
						else {
							trigger.setScope(TriggerOracle.SCOPE_TYPES[0]);
						}
						// Timing is BEFORE when the type contains it, and AFTER otherwise.
						if (triggerType.indexOf("BEFORE") > -1) {
							trigger.setTriggerTime("BEFORE");
						}
						else {
							trigger.setTriggerTime("AFTER");
						}
						// setActions is called once for each event word found, so an INSERT OR
						// UPDATE trigger calls it twice. Only UPDATE triggers are kept for the
						// column pass.
						if (triggeringEvent.indexOf("INSERT") > -1) {
							trigger.setActions(Trigger.ACTION_TYPES[0]);
						}
						if (triggeringEvent.indexOf("UPDATE") > -1) {
							trigger.setActions(Trigger.ACTION_TYPES[1]);
							updateTriggers.add(trigger);
						}
						if (triggeringEvent.indexOf("DELETE") > -1) {
							trigger.setActions(Trigger.ACTION_TYPES[2]);
						}
						String newas = "NEW";
						String oldas = "OLD";
						String parentas = "PARENT";
						// The alias is the first token after the phrase, and a default alias such
						// as NEW AS NEW is not stored. For example, REFERENCING NEW AS N OLD AS
						// OLD stores only N.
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
						if (whenClause != null) {
							trigger.setCondition(whenClause);
						}
						trigger.setBody(triggerBody);
						
						// The generated-trigger tags mark the trigger as generated and drive type
						// substitution.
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
		// Column lists are read only when at least one UPDATE trigger was found.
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
	 * Adds to an update trigger the columns whose COLUMN_LIST is YES, by name lookup among the
	 * column proxies of the trigger's table. A query failure is logged and adds nothing.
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
	 * Parses every table tag in a trigger body into a Temp holding subtable name, type and parent
	 * type, with quotes removed. Only entries whose table is not already in the relational design
	 * and whose two types both resolve are kept; createSubTables then builds the subtype tables
	 * below the trigger's table. A parse error is logged, and the entries read so far are still
	 * used.
	 */
	private void initTriggerTypeSubstitution(Table table,TriggerOracle trigger,String triggerBody) {
		List subTypeTemps = new ArrayList();
		String body = triggerBody;
		int len = CWD_TS_TAB_META.length();
		int cwdIndex = body.indexOf(CWD_TS_TAB_META);
		String tableName;
		String typeName;
		String parentTypeName;
		Temp temp;
		try {
			while (cwdIndex > -1) {
				// The body is cut after each tag, so the attributes are read from the text that
				// follows the current tag and the next search finds the following tag.
				body = body.substring(cwdIndex+len);
				String str = Token.getStringAfter(body, "table=");
				tableName = Token.getFirstToken(str);
				str = Token.getStringAfter(body, "type=");
				typeName = Token.getFirstToken(str);
				str = Token.getStringAfter(body, "parent_type=");
				parentTypeName = Token.getFirstToken(str);
				temp = new Temp();
				temp.tableName = Token.removeQuotes(tableName);
				temp.typeName = Token.removeQuotes(typeName);
				temp.parenTypeName = Token.removeQuotes(parentTypeName);
				subTypeTemps.add(temp);
				cwdIndex = body.indexOf(CWD_TS_TAB_META);
			}
		} catch (RuntimeException ex) {
			LOGGER.error("MOHTableOracle.initTriggerTypeSubstitution():",ex);
		}
		List goodSubTemps = new ArrayList();
		Iterator iter = subTypeTemps.iterator();
		while (iter.hasNext()) {
			temp = (Temp)iter.next();
			Table t = (Table)table.getDesign().getRelationalDesign().getTableSet().getByName(temp.tableName);
			if (t == null) {
				StructuredType st = getStructuredType(temp.typeName,table.getDesign(),trigger.getStorageDesign());
				StructuredType stPar = getStructuredType(temp.parenTypeName,table.getDesign(),trigger.getStorageDesign());
				if (st != null && stPar != null) {
					temp.st = st;
					temp.stPar = stPar;
					goodSubTemps.add(temp);
				}
			}
		}
		createSubTables(table, goodSubTemps);
	}
	
	/**
	 * Parses each column tag into a column name and type. For a known column with a resolvable
	 * type, the type is added once to the column's permitted subtypes, and subtype substitution is
	 * switched on and restricted.
	 */
	private void initTriggerColumnTypeSubstitution(Table table,Trigger trigger,String triggerBody) {
		List subTypeTemps = new ArrayList();
		String body = triggerBody;
		int len = CWD_TS_COLUMN_META.length();
		int cwdIndex = body.indexOf(CWD_TS_COLUMN_META);
		String columnName;
		String typeName;
		Temp temp;
		try {
			while (cwdIndex > -1) {
				body = body.substring(cwdIndex+len);
				String str = Token.getStringAfter(body, "column=");
				columnName = Token.getFirstToken(str);
				str = Token.getStringAfter(body, "type=");
				typeName = Token.getFirstToken(str);
				temp = new Temp();
				// The Temp's tableName field carries the column name here.
				temp.tableName = Token.removeQuotes(columnName);
				temp.typeName = Token.removeQuotes(typeName);
				subTypeTemps.add(temp);
				cwdIndex = body.indexOf(CWD_TS_COLUMN_META);
			}
		} catch (RuntimeException ex) {
			LOGGER.error("MOHTableOracle.initTriggerColumnTypeSubstitution():",ex);
		}
		Iterator iter = subTypeTemps.iterator();
		while (iter.hasNext()) {
			temp = (Temp)iter.next();
			Column column = (Column)table.getElementByName(temp.tableName);
			if (column != null) {
				StructuredType st = getStructuredType(temp.typeName,table.getDesign(),trigger.getStorageDesign());
				if (st != null) {
					List permittedTypes = column.getPermittedSubTypes();
					if (!permittedTypes.contains(st)) {
						permittedTypes.add(st);
					}
					column.setAllowSubtypeSubstitution(true);
					column.setRestrictedTypeSubstitution(true);
				}
			}
		}
	}
	
	/**
	 * Builds, depth first, the tables for subtypes whose parent type is the type that t is based
	 * on. Children are removed from the list before recursing, so each entry is used once. Each
	 * child gets a table named and typed from the entry, and a TypeSubstitution linking its view
	 * to the parent's in the main view. Example: with entries EMP under PERSON_T and MGR under
	 * EMP_T, a PERSON_T table gets EMP, and then EMP gets MGR.
	 */
	private void createSubTables(Table t,List subTypeTemps) {
		RelationalDesign relDesign = (RelationalDesign)t.getDesignPart();
		DesignPartView dpv = relDesign.getMainView();
		List children = getElementsForType(t.getBasedOnStructuredType(), subTypeTemps);
		subTypeTemps.removeAll(children); //prevent nested loops 
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			Temp temp = (Temp)iter.next();
			Table subTable = relDesign.createTable();
			subTable.setName(temp.tableName);
			subTable.setBasedOnStructuredType(temp.st);
			stampModelObject(subTable, t.getSchema(), temp.tableName);
			TypeSubstitution ts = relDesign.createTypeSubstitution();
			ts.setChildCV((ContainerView)subTable.getFirstViewForDPV(dpv));
			ts.setParentCV((ContainerView)t.getFirstViewForDPV(dpv));
			if (subTypeTemps.size() > 0) {
				createSubTables(subTable, subTypeTemps);
			}			
		}
	}
	
	/**
	 * Compares resolved types by identity, not by name.
	 */
	private List getElementsForType(StructuredType st,List subTypeTemps) {
		List children = new ArrayList();
		Iterator iter = subTypeTemps.iterator();
		while (iter.hasNext()) {
			Temp temp = (Temp)iter.next();
			if (temp.stPar == st) {
				children.add(temp);
			}
		}
		return children;
	}
	
	/**
	 * A name with a dot, for example HR.EMP_T, is split into owner HR and name EMP_T and looked up
	 * among the storage design's type proxies. A plain name is looked up in the data types design.
	 * Returns null when the type is not found.
	 */
	private StructuredType getStructuredType(String typeName,Design design,StorageDesign storageDesign) {
		int sep = typeName.indexOf('.');
		if (sep > -1) {
			String owner = typeName.substring(0, sep);
			String name = typeName.substring(sep+1);
			StructuredTypeProxy stp = ((StructuredTypeProxySetOracle)storageDesign.getStructuredTypeProxySet())
				.getByLongName(name,owner);
			if (stp != null) {
				return(stp.getStructuredType());
			}
		} else {
			return (StructuredType)design.getDataTypesDesign().getStructuredTypeSet().getByName(typeName);
		}
		return null;
	}
	
	
	/**
	 * A parsed tag entry. tableName holds the subtable name for table tags and the column name for
	 * column tags; st and stPar are filled only for table entries that resolved.
	 */
	class Temp
	{
		String tableName;
		String typeName;
		String parenTypeName;
		StructuredType st;
		StructuredType stPar;
	}

	/**
	 * Resolves the collected foreign keys. The referenced key is looked up in tablesMap by owner
	 * plus name: a Table entry means its PK, and an Index entry is used directly. If nothing is
	 * found, the design's global index set is searched, then the related sync model's. A resolved
	 * key gets a new FK on the local table, with columns paired by position and the dictionary
	 * status mapped onto its proxy. Failures are logged per key.
	 */
	private void createFKeys(List fKeyTemps,Map tablesMap) {
		Iterator iter = fKeyTemps.iterator();
		while (iter.hasNext()) {
			FKTemp temp = (FKTemp)iter.next();
			try {
				// Example: R_OWNER HR and R_CONSTRAINT_NAME DEPT_PK give the key HRDEPT_PK, the
				// same form the constraint step used.
				DesignObject referenced = (DesignObject)tablesMap.get(temp.UK_Owner + temp.UK_Name);
				KeyObject keyObject;
				if (referenced instanceof Table) {
					keyObject = ((Table)referenced).getPK();
				}
				else {
					keyObject = (Index)referenced;
				}
				if (keyObject == null)
				{
					keyObject = ((RelationalDesign)temp.table.getDesignPart()).getGlobalIndexSet().getBySchemaAndName(temp.UK_Owner, temp.UK_Name);
					RelationalDesign syncModel = ((RelationalDesign)temp.table.getDesignPart()).getRelatedSyncModel();
					if (keyObject == null && syncModel != null)
					{
						keyObject = syncModel.getGlobalIndexSet().getBySchemaAndName(temp.UK_Owner, temp.UK_Name);
					}
				} 
				if (keyObject != null) {
					FKIndexAssociation fk = temp.table.addFK(keyObject);
					fk.setName(temp.name);
					stampModelObject(fk, temp.table.getSchema(), temp.name);
					// The FK's local index takes the constraint name and receives the local
					// columns.
					Index localIdx = fk.getLocalFKIndex();
					localIdx.setName(temp.name);
					fk.setDeleteRule(temp.delete_rule);
					for (int i =0; i < temp.columns.size(); i++) {
						String colName = (String)temp.columns.get(i);
						Column c = (Column)temp.table.getElementByName(colName);
						Column pkCol = null;
						// A position the referenced key does not have causes that column to be
						// skipped.
						try {
							pkCol = (Column)keyObject.getElement(i);
						} catch (Exception ex) {
							continue;
						}
						if (c != null && pkCol != null) {
							c.addFKAssociation(pkCol, fk);
							localIdx.add(c);
						}
					}
					fk.resetMandatoryUsingColumns();
					FKProxyOracle fkProxy = (FKProxyOracle)getStorageDesign().getStorageObject(localIdx.getObjectID());
					if (fkProxy != null) {
						// Status mapping is the same as for keys, and RELY is recorded only for
						// foreign keys that are not validated.
						if (temp.status.equals("ENABLED")) {
							fkProxy.setEnable("YES");
						} else {
							fkProxy.setEnable("NO");
						}
						if (temp.deferrable.equals("DEFERRABLE")) {
							fkProxy.setDeferrable("YES");
						} else {
							fkProxy.setDeferrable("NO");
						}
						if (temp.deferred.equals("DEFERRED")) {
							fkProxy.setInitially("DEFERRED");
						} else {
							fkProxy.setInitially("IMMEDIATE");
						}
						if (temp.validated.equals("VALIDATED")) {
							fkProxy.setValidate("YES");
						} else {
							fkProxy.setValidate("NO");
							if (temp.rely != null && temp.rely.equals("RELY")) {
								fkProxy.setRely("YES");
							} else {
								fkProxy.setRely("NO");
							}
						}
					}
				}
			} catch (Exception ex) {
				LOGGER.error("MOHTableOracle.createFKeys(): " + temp.name, ex);
			}
		}
	}
	
	/**
	 * Reads redaction policies for the handled tables on 12c designs. The NOT EXISTS filter leaves
	 * out policies whose name appears as a security feature policy in DBA_TSDP_POLICY_PROTECTION.
	 * The first policy row of a table sets its name, default expression and enabled flag and marks
	 * it for DDL, and its redacted columns are then read.
	 */
	private void addRedactionPolicies( Connection con, List tables ) throws SQLException
	{
		if ( !(getStorageDesign() instanceof StorageDesignOraclev12c) )
		{
			return;
		}
		
		PreparedStatement pstmtColumns = null;
		
		StringBuffer query = new StringBuffer();
		query.append( "SELECT" ).append( ' ' );
		query.append( "OBJECT_OWNER" ).append( ',' ).append( ' ' );
		query.append( "OBJECT_NAME" ).append( ',' ).append( ' ' );
		query.append( "POLICY_NAME" ).append( ',' ).append( ' ' );
		query.append( "EXPRESSION" ).append( ',' ).append( ' ' );
		query.append( "ENABLE" ).append( ' ' );
		
		query.append( "FROM" ).append( ' ' );
		query.append( "REDACTION_POLICIES rp" ).append( ' ' );
		
		query.append( "WHERE" ).append( ' ' );
		query.append( "OBJECT_OWNER" ).append( ' ' ).append( '=' ).append( ' ' ).append( '?' ).append( ' ' );
		query.append( "AND" ).append( ' ' );
		query.append( "OBJECT_NAME" ).append( ' ' ).append( '=' ).append( ' ' ).append( '?' ).append( ' ' );
		query.append( "AND" ).append( ' ' );
		query.append( "NOT" ).append( ' ' );
		query.append( "EXISTS" ).append( ' ' );
		query.append( '(' );
		query.append( "SELECT" ).append( ' ' );
		query.append( "1" ).append( ' ' );
		query.append( "FROM" ).append( ' ' );
		query.append( "DBA_TSDP_POLICY_PROTECTION" ).append( ' ' );
		query.append( "WHERE" ).append( ' ' );
		query.append( "security_feature_policy" ).append( ' ' ).append( '=' ).append( ' ' );
		query.append( "rp.policy_name" ).append( ')' );
		
		String strQueryRP = query.toString();
		
		PreparedStatement pstmtRP = null;
				
		Iterator tbls = tables.iterator();
		while ( tbls.hasNext() )
		{
			DBObject dbObject = (DBObject)tbls.next();
			
			Table tb = dbObject.getTable();
			
			try
			{
				if ( pstmtRP == null )
				{
					pstmtRP = con.prepareStatement(strQueryRP);
				}
				
				pstmtRP.setString( 1, dbObject.getSchema() );
				pstmtRP.setString( 2, tb.getName() );
				
				ResultSet rsRP = pstmtRP.executeQuery();
				if ( rsRP != null )
				{
					// Only the first policy row per table is used.
					if ( rsRP.next() )
					{
						String policyName = rsRP.getString( 3 );
						String expression = rsRP.getString( 4 );
						
						String enable = rsRP.getString( 5 );
						
						tb.setRedactionPolicyName( policyName.trim() );
						
						tb.setRedactionPolicyDefaultExpression( expression );
						
						// ENABLE YES, trimmed and compared ignoring case, enables the policy;
						// anything else disables it.
						if ( "YES".equalsIgnoreCase( enable.trim() ) )
						{
							tb.setRedactionPolicyEnabled( true );
						}
						else
						{
							tb.setRedactionPolicyEnabled( false );							
						}
						
						tb.setRedactionPolicyGenerateInDDL( true );
						
						if ( pstmtColumns == null )
						{
							StringBuffer queryColumns = new StringBuffer();
							queryColumns.append( "SELECT" ).append( ' ' );
							queryColumns.append( "OBJECT_OWNER" ).append( ',' ).append( ' ' );
							queryColumns.append( "OBJECT_NAME" ).append( ',' ).append( ' ' );
							queryColumns.append( "COLUMN_NAME" ).append( ',' ).append( ' ' );
							queryColumns.append( "FUNCTION_TYPE" ).append( ',' ).append( ' ' );
							queryColumns.append( "FUNCTION_PARAMETERS" ).append( ',' ).append( ' ' );
							queryColumns.append( "REGEXP_PATTERN" ).append( ',' ).append( ' ' );
							queryColumns.append( "REGEXP_REPLACE_STRING" ).append( ',' ).append( ' ' );
							queryColumns.append( "REGEXP_POSITION" ).append( ',' ).append( ' ' );
							queryColumns.append( "REGEXP_OCCURRENCE" ).append( ',' ).append( ' ' );
							queryColumns.append( "REGEXP_MATCH_PARAMETER" ).append( ' ' );
							
							queryColumns.append( "FROM" ).append( ' ' );
							queryColumns.append( "REDACTION_COLUMNS" ).append( ' ' );
							
							queryColumns.append( "WHERE" ).append( ' ' );
							queryColumns.append( "OBJECT_OWNER" ).append( ' ' ).append( '=' ).append( ' ' ).append( '?' ).append( ' ' );
							queryColumns.append( "AND" ).append( ' ' );
							queryColumns.append( "OBJECT_NAME" ).append( ' ' ).append( '=' ).append( ' ' ).append( '?' ).append( ' ' );
							
							pstmtColumns = con.prepareStatement( queryColumns.toString() );
						}
						
						addColumnRedactionPolicies( pstmtColumns, tb );						
					}
					
					rsRP.close();
				}
				
			}
			catch( Exception ex )
			{
				LOGGER.error("MOHTableOracle.addRedactionPolicies():",ex);
			}
			
		}
		
		if ( pstmtColumns != null )
		{
			pstmtColumns.close();
		}
		
		if ( pstmtRP != null )
		{
			pstmtRP.close();
		}
	}
	
	/**
	 * Maps each redacted column of a table to a masking type: FULL, NONE as TEST, PARTIAL and
	 * REGEXP with a mask template, and RANDOM. Other function types leave the column unchanged. A
	 * template equal to one already in the application's set is reused, otherwise it is added, and
	 * maskTemplatesAdded is raised in both cases. Any failure is logged.
	 */
	private void addColumnRedactionPolicies( PreparedStatement pstmt, Table tb) throws SQLException
	{
		ResultSet rs = null;
		
		try
		{
			pstmt.setString( 1, tb.getSchema() );
			pstmt.setString( 2, tb.getName() );

			rs = pstmt.executeQuery();
			
			if ( rs != null)
			{
				while( rs.next() )
				{
					String columnName = rs.getString( 3 );

					String functionType = rs.getString( 4 );
					
					String functionParameters = rs.getString( 5 );
					
					String regExpPattern = rs.getString( 6 );
					String regExpReplaceString = rs.getString( 7 );
					int regExpPosition = rs.getInt( 8 );
					int regExpOccurence = rs.getInt( 9 );
					String regExpMatchParameter = rs.getString( 10 );
					
					// Names are trimmed, and columns not in the model are skipped.
					Column col = (Column)tb.getElementByName( columnName.trim() );
					if ( col != null )
					{
						String type = functionType.trim();
						
						if ( type.startsWith( "FULL" ) )
						{
							col.setMaskingType( "FULL" );
						}
						else if ( type.startsWith( "NONE" ) )
						{
							col.setMaskingType( "TEST" );							
						}
						else if ( type.startsWith( "PARTIAL" ) )
						{
							col.setMaskingType( "PARTIAL" );

							MaskTemplate mask = new MaskTemplate( getDesign().getAppView() );
							
							// partial function type
							mask.setFunctionType( 0 );
							
							// The column's data type is turned into the template's type code
							// before the function parameters are parsed.
							mask.setDataType( getMaskTemplateDataType( col.getDataTypeName() ) );
							
							mask.parseFunctionParameters( functionParameters );
							
							MaskTemplate equalMask = getDesign().getAppView().getMaskTemplateSet().getEqual( mask );
							if ( equalMask != null )
							{
								//
								// we have such mask already
								//
								
								col.setMaskTemplate( equalMask );
							}
							else
							{
								getDesign().getAppView().getMaskTemplateSet().add( mask );
                                                            
								col.setMaskTemplate( mask );
							}							
							
							maskTemplatesAdded = true;
						}
						else if ( type.startsWith( "REGEXP" ) )
						{
							col.setMaskingType( "REGEXP" );
							
							MaskTemplate mask = new MaskTemplate( getDesign().getAppView() );
							
							// regular expression function type
							mask.setFunctionType( 1 );
							
							if ( regExpPattern != null )
							{
								mask.setPattern( regExpPattern );
							}
							
							if ( regExpReplaceString != null )
							{
								mask.setReplaceString( regExpReplaceString );
							}
							
							// Position and occurrence come from getInt, so a null reads as 0.
							mask.setPosition( regExpPosition );
							mask.setOccurrence( regExpOccurence );
							
							if ( regExpMatchParameter != null )
							{
								mask.setMatchParameter( regExpMatchParameter );
							}
							
							MaskTemplate equalMask = getDesign().getAppView().getMaskTemplateSet().getEqual( mask );
							if ( equalMask != null )
							{
								//
								// we have such mask already
								//
								
								col.setMaskTemplate( equalMask );
							}
							else
							{
								getDesign().getAppView().getMaskTemplateSet().add( mask );
                                                            
								col.setMaskTemplate( mask );
							}							
							
							maskTemplatesAdded = true;							
						}
						else if ( type.startsWith( "RANDOM" ) )
						{														
							col.setMaskingType( "RANDOM" );
						}
					}
				}
				
				rs.close();
			}
			
		}
		catch( Exception ex )
		{
			LOGGER.error("MOHTableOracle.addColumnRedactionPolicies():",ex);
		}
	}
	
	// 0 = character, 1 = number, 2 = date
	private int getMaskTemplateDataType( String columnDataType )
	{
		// Names are compared ignoring case, and unlisted types fall back to 0; for example, CLOB
		// or TIMESTAMP map to the character code.
		if ( "CHAR".equalsIgnoreCase( columnDataType ) || "VARCHAR".equalsIgnoreCase( columnDataType )
			|| "VARCHAR2".equalsIgnoreCase( columnDataType )
			|| "NVARCHAR".equalsIgnoreCase( columnDataType )
			|| "NVARCHAR2".equalsIgnoreCase( columnDataType ) )
		{
			return 0;
		}
		else if ( "NUMBER".equalsIgnoreCase( columnDataType ) || "INTEGER".equalsIgnoreCase( columnDataType ) )
		{
			return 1;
		}
		else if ( "DATE".equalsIgnoreCase( columnDataType ) )
		{
			return 2;
		}
		
		return 0;
	}
}
