/*
 * Builds the Oracle DDL text for one materialized view held in a storage design. doAppend is the
 * entry point. It writes the CREATE MATERIALIZED VIEW statement, clause by clause, into a separate
 * buffer and then moves it into the caller's buffer. After that it writes the comments, indexes
 * and GRANT statements. The storageDesign field is set at the start of each generated statement,
 * and every helper reads it for name formatting and for the settings flags that decide whether
 * tablespace, storage, logging and default values appear. Partitioning output runs from
 * appendPartitioning through the partition, subpartition and LOB helpers. When a table writer has
 * been set and the view implements a table, the table's partition list and indexes are written by
 * that writer instead.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v10g;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterOracle;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionLobItemOracle;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LobStorageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionLobItemOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListStorageTemplatePartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.LobStorageOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PermissionsOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SnapshotOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.LobStorageOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v12c.StorageDesignOraclev12c;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Writes materialized view DDL and keeps per-call state in its fields, so one instance must not
 * generate two snapshots at the same time.
 */
public class SSBSnapshotOraclev10g extends AbstractSSBOracle {
    /**
     * Optional table writer. While it is null, indexes are never written, and a table-backed
     * snapshot falls back to the snapshot's own partitioning.
     */
    SSBTableOraclev10g sSBTableOraclev10g;
    /**
     * Set by doAppend for each snapshot that is marked for generation. All helpers dereference it,
     * so they only work after that assignment. It still holds the previous snapshot's design while
     * a skipped snapshot is processed.
     */
    protected StorageDesignOraclev10g storageDesign;
    /**
     * Writes the whole DDL for one snapshot into sb. The object must be a SnapshotOraclev10g, as
     * canHandle checks. Clauses are collected in a separate buffer in CREATE MATERIALIZED VIEW
     * order and then handed to appendToBuffer together with the CREATE prefix. Comments, indexes
     * and grants go straight into sb after the statement.
     */
    @Override
    protected void doAppend(StringBuffer sb, Object o, boolean pretty) {
        SnapshotOraclev10g snapshot = (SnapshotOraclev10g) o;
        final TableProxyOracle proxyTable = snapshot.getImplementedTable();
        // A snapshot that is not marked for generation gets no CREATE statement and does not bump
        // the counter. Only its implemented table's indexes are still written, if a table writer
        // is present.
        if (!snapshot.isMarkedGenerate()) {
            if (proxyTable != null&&sSBTableOraclev10g!=null) {
                sSBTableOraclev10g.appendIndexes(sb, proxyTable, pretty);
            }
            return;
        }
        // The statement body is built apart from sb so that it can be passed to appendToBuffer
        // with the prefix text captured below.
        final StringBuffer strig = new StringBuffer();
        // This must come before any helper call, because the helpers read their settings and name
        // formatting from this field.
        storageDesign = (StorageDesignOraclev10g) snapshot.getStorageDesign();
        // The snapshot comment goes into sb directly, so it comes before the statement text that
        // is collected in strig.
        appendComment(sb, snapshot);
        appendCreateSnapshot(strig, snapshot);
        // Captures only the CREATE MATERIALIZED VIEW name prefix. Both appendToBuffer calls below
        // receive this same prefix.
        String partial = strig.toString();

        // A prebuilt table is used only when no table is implemented. In that case the cluster,
        // segment, partitioning, parallel and BUILD clauses are all left out. Because
        // appendPrebuild tests the same condition, only its first branch runs from here.
        if (proxyTable == null && snapshot.getOnPrebuildTable() != null) {
            appendPrebuild(strig, snapshot, pretty);
        } else {
            // A cluster clause takes the place of the physical attributes, tablespace, LOB storage
            // and logging/cache attributes that appendSegment would write.
            if(snapshot.getCluster()!=null) {
                appendCluster(strig, snapshot, pretty);
            } else {
                appendSegment(strig, snapshot, pretty);
            }
            // With a table writer and an implemented table, the partition list comes from the
            // table proxy, which must be a TableProxyOraclev10g for the cast to succeed.
            if (proxyTable != null&&sSBTableOraclev10g!=null) {
                sSBTableOraclev10g.appendPartitionList(strig, ((TableProxyOraclev10g) proxyTable), pretty);
            } else {
                appendPartitioning(strig, snapshot, pretty);
            }
            appendParallelClause(strig, snapshot, pretty);

            // getBuild must not be null and is compared case-sensitively. Any value other than
            // IMMEDIATE is written verbatim after BUILD. IMMEDIATE itself is written only when
            // default settings are requested.
            if (!snapshot.getBuild().equals("IMMEDIATE")) {
                appendStringWithSpace(strig, "BUILD");
                appendStringWithSpace(strig, snapshot.getBuild());
            } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendStringWithSpace(strig, "BUILD");
                appendStringWithSpace(strig,"IMMEDIATE");
            }
        }
        // These clauses follow the order of CREATE MATERIALIZED VIEW: index, refresh, FOR UPDATE
        // and query rewrite, with the AS subquery always last.
        appendUsingIndex(strig, snapshot, pretty);
        appendRefreshClause(strig, snapshot, pretty);
        appendForUpdate(strig, snapshot, pretty);
        appendQueryRewrite(strig, snapshot, pretty); 
        appendSubquery(strig, snapshot, pretty);
        // The body is transferred once here. After the line finisher has been added to strig,
        // strig is passed again with the same prefix.
        appendToBuffer(sb, strig, partial);
        appendNewLine(strig, pretty, 0);
        appendLineFinisher(strig,pretty);
        appendToBuffer(sb, strig, partial);
        // The creation counter goes up once for each generated statement and never for skipped
        // snapshots.
        DDLFileMaker.incrementCreateSnapshot();

        appendNewLine(sb, pretty, 0);
        // Column comments, indexes and grants are written after the statement is complete, so that
        // they follow it in the output.
        appendCommentOn(sb, snapshot, pretty);
        if (proxyTable != null&&sSBTableOraclev10g!=null) {
            sSBTableOraclev10g.appendIndexes(sb, proxyTable, pretty);
        }
        appendPermissions(sb, snapshot, pretty);
        appendNewLine(sb, pretty, 0);
    }

    /**
     * Writes CREATE, then MATERIALIZED VIEW, then the snapshot's long DDL name as formatted by the
     * storage design.
     */
    private void appendCreateSnapshot(StringBuffer buff, SnapshotOraclev10g snapshot) {
        appendCreate(buff);
        appendStringWithSpace(buff, "MATERIALIZED");
        appendStringWithSpace(buff, "VIEW");
        appendStringWithSpace(buff, storageDesign.getFormatedName(snapshot.getLongNameDDL()));
    }
    
    /**
     * Writes the non-cluster storage in a fixed order: the segment's physical attributes, the
     * tablespace, one LOB clause per LOB, and then the logging and cache keywords.
     */
    private void appendSegment(StringBuffer buff, SnapshotOraclev10g snapshot, boolean pretty) {
        appendPhysicalAttributes(buff, snapshot.getSegment(), pretty);
        appendTableSpace(buff, snapshot, pretty);
        // The raw iterator is cast per element, so every entry in the LOB collection must be a
        // LobStorageOracle or a ClassCastException is thrown.
        for (Iterator it = snapshot.getLobsCollection().iterator(); it.hasNext();) {
            LobStorageOracle lob = (LobStorageOracle) it.next();
            appendLobStorage(buff, lob, pretty);
        }
        appendAttributes(buff, snapshot, pretty);
    }
    
    /**
     * Writes PARALLEL when the clause is YES in any case. Any other value, including null because
     * the constant is the receiver, writes NOPARALLEL only when default settings are included.
     */
    private void appendParallelClause(StringBuffer buff, SnapshotOracle snapshot, boolean pretty) {
        if ("YES".equalsIgnoreCase(snapshot.getParalelClause())) {
            appendNewLine(buff, pretty, 1);
            appendStringWithSpace(buff, "PARALLEL");
        }else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
            appendNewLine(buff, pretty, 1);
            appendStringWithSpace(buff, "NOPARALLEL");
        }
    }

    /**
     * Writes ON PREBUILT TABLE with its precision option. Otherwise it writes a BUILD clause on
     * its own line, which mirrors the BUILD handling in doAppend.
     */
    private void appendPrebuild(StringBuffer buff, SnapshotOracle snapshot, boolean pretty) {
        if (snapshot.getImplementedTable() == null && snapshot.getOnPrebuildTable() != null) {
            appendNewLine(buff, pretty, 1);
            appendStringWithSpace(buff, "ON");
            appendStringWithSpace(buff, "PREBUILT");
            appendStringWithSpace(buff, "TABLE");
            // YES in any case gives WITH REDUCED PRECISION. Any other value gives WITHOUT REDUCED
            // PRECISION, and only when defaults are requested.
            if ("YES".equalsIgnoreCase(snapshot.getReducedPrecision())) {
                appendStringWithSpace(buff, "WITH REDUCED PRECISION");
            }else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendStringWithSpace(buff, "WITHOUT REDUCED PRECISION");
            }
        } else {
            // getBuild must not be null. A value other than IMMEDIATE is written verbatim, and
            // IMMEDIATE is spelled out only with the default-settings flag.
            if (!snapshot.getBuild().equals("IMMEDIATE")) {
                appendNewLine(buff, pretty, 1);
                appendStringWithSpace(buff, "BUILD");
                appendStringWithSpace(buff, snapshot.getBuild());
            }else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) { 
                appendNewLine(buff, pretty, 1);
                appendStringWithSpace(buff, "BUILD");
                appendStringWithSpace(buff, "IMMEDIATE");
            } 
        }
    }
    
    /**
     * getUseIndex must not be null and is matched case-sensitively. Exactly YES gives USING INDEX,
     * exactly NO gives USING NO INDEX, and any other value writes no index clause at all.
     */
    private void appendUsingIndex(StringBuffer buff, SnapshotOracle snapshot, boolean pretty) {
        if (snapshot.getUseIndex().equals("YES")) {
            appendNewLine(buff, pretty, 1);
            appendStringWithSpace(buff, "USING");
            appendStringWithSpace(buff, "INDEX");
            // The index tablespace takes precedence. When it is written, the index segment's
            // physical attributes are skipped. When the tablespace is absent or the tablespace
            // flag is off, the index segment, if set, is used instead.
            if (snapshot.getIndexTablespace() != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                appendStringWithSpace(buff, "TABLESPACE");
                appendStringWithSpace(buff, storageDesign.getFormatedName(snapshot.getIndexTablespace().getName()));                
            } else if (snapshot.getIndexSegment() != null) {
                appendPhysicalAttributes(buff, snapshot.getIndexSegment(), pretty);
            }
        }else if (snapshot.getUseIndex().equals("NO")) {
            appendNewLine(buff, pretty, 1);
            appendStringWithSpace(buff, "USING");
            appendStringWithSpace(buff, "NO");
            appendStringWithSpace(buff, "INDEX");
        }
    }

    /**
     * NEVER in any case writes NEVER REFRESH. Only the exact value YES writes REFRESH followed by
     * the refresh type. Any other value leaves the refresh clause out entirely.
     */
    private void appendRefreshClause(StringBuffer buff, SnapshotOraclev10g snapshot, boolean pretty) {
        if ("NEVER".equalsIgnoreCase(snapshot.getRefresh())) {
            appendNewLine(buff, pretty, 1);
            appendStringWithSpace(buff, "NEVER");
            appendStringWithSpace(buff, "REFRESH");
        }else if("YES".equals(snapshot.getRefresh())) {
            appendNewLine(buff, pretty, 1);
            appendStringWithSpace(buff, "REFRESH");
            appendStringWithSpace(buff, snapshot.getRefreshType());
            // A non-empty action is written verbatim, and the start and next dates are then
            // ignored. The dates only matter when the action is empty.
            if (!"".equalsIgnoreCase(snapshot.getAction())) {
                appendStringWithSpace(buff, snapshot.getAction());
            } else if ("".equalsIgnoreCase(snapshot.getStartDate()) && "".equalsIgnoreCase(snapshot.getNextDate())) {
                // ON DEMAND is the default, so it is only written when defaults are requested
                if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    appendStringWithSpace(buff, "ON DEMAND");
                }
            } else {
                // START WITH and NEXT are independent: either one, both or neither can appear,
                // depending on which date strings are non-empty.
                if (!"".equalsIgnoreCase(snapshot.getStartDate())) {
                    appendNewLine(buff, pretty, 1);
                    appendStringWithSpace(buff, "START WITH");
                    appendStringWithSpace(buff, snapshot.getStartDate());
                }

                if (!"".equalsIgnoreCase(snapshot.getNextDate())) {
                    appendNewLine(buff, pretty, 1);
                    appendStringWithSpace(buff, "NEXT");
                    appendStringWithSpace(buff, snapshot.getNextDate());
                }
            }
            // getWith must not be null. A non-empty value is written verbatim after WITH,
            // following whatever timing clause came before.
            if (!snapshot.getWith().equalsIgnoreCase("")) {
                appendStringWithSpace(buff, "WITH");
                appendStringWithSpace(buff, snapshot.getWith());
            }


            // At most one USING clause is written. Trusted constraints win, then a default
            // rollback segment, then a named rollback segment. These lines pass true instead of
            // pretty, so the line break and indent appear even in compact output.
            if (snapshot.getUsingConstraint().equalsIgnoreCase("TRUSTED")) { 
                appendNewLine(buff, true, 2);
                appendStringWithSpace(buff, "USING");
                appendStringWithSpace(buff, "TRUSTED");
                appendStringWithSpace(buff, "CONSTRAINTS");
            } else if ("YES".equalsIgnoreCase(snapshot.getDefaultSegment())) { 
                appendNewLine(buff, true, 2);
                appendStringWithSpace(buff, "USING");                
                appendStringWithSpace(buff, "DEFAULT");
                // A segment type of LOCAL, in any case, is written only when defaults are
                // requested. Any other value, including an empty one, is written verbatim before
                // ROLLBACK SEGMENT.
                if (!"LOCAL".equalsIgnoreCase(snapshot.getSegmentType())) {
                    appendStringWithSpace(buff, snapshot.getSegmentType());
                }else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    appendStringWithSpace(buff, "LOCAL");
                }
                appendStringWithSpace(buff, "ROLLBACK");
                appendStringWithSpace(buff, "SEGMENT");
            } else if (snapshot.getRollbackSegment() != null) {
                appendNewLine(buff, true, 2);
                appendStringWithSpace(buff, "USING");  
                // This is the same segment-type rule as the default case, but here the clause ends
                // with the formatted name of the chosen rollback segment.
                if (!"LOCAL".equalsIgnoreCase(snapshot.getSegmentType())) {
                    appendStringWithSpace(buff, snapshot.getSegmentType());
                }else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    appendStringWithSpace(buff, "LOCAL");
                }
                appendStringWithSpace(buff, "ROLLBACK");
                appendStringWithSpace(buff, "SEGMENT");
                appendStringWithSpace(buff, storageDesign.getFormatedName(snapshot.getRollbackSegment().getName()));
            }
        }
    }

    /**
     * FOR UPDATE appears only when the flag is YES, ignoring case. There is no default form to
     * write.
     */
    private void appendForUpdate(StringBuffer buff, SnapshotOracle snapshot, boolean pretty) {
        if ("YES".equalsIgnoreCase(snapshot.getForUpdate())) {
            appendNewLine(buff, pretty, 1);
            appendStringWithSpace(buff, "FOR");
            appendStringWithSpace(buff, "UPDATE");
        }
    }

    /**
     * Only ENABLE, in any case, produces a clause. Any other value, null included, writes nothing.
     */
    private void appendQueryRewrite(StringBuffer buff, SnapshotOraclev10g snapshot, boolean pretty) {
        if ("ENABLE".equalsIgnoreCase(snapshot.getQueryRewrite())) {
            appendNewLine(buff, pretty, 1);
            appendStringWithSpace(buff, "ENABLE");
            appendStringWithSpace(buff, "QUERY REWRITE");
        }
    }


    /**
     * The subquery must not be null. Surrounding whitespace is trimmed so that the text after AS
     * starts and ends cleanly.
     */
    private void appendSubquery(StringBuffer buff, SnapshotOraclev10g snapshot, boolean pretty) {
        appendNewLine(buff, pretty, 1);
        appendStringWithSpace(buff, "AS");
        appendStringWithSpace(buff, snapshot.getSubquery().trim());
    }
    
    /**
     * Only SnapshotOraclev10g instances are accepted, which matches the cast in doAppend.
     */
    @Override
    public boolean canHandle(Object o) {        
        return o instanceof SnapshotOraclev10g;
    }
    
    /**
     * Writes one LOB (column) STORE AS clause with a parenthesised parameter list. The list holds,
     * in order: the tablespace, the STORAGE options, CHUNK, RETENTION or PCTVERSION, FREEPOOLS,
     * in-row storage, SecureFile compression and deduplication, and then cache and logging. A null
     * LOB writes nothing.
     */
    private void appendLobStorage(StringBuffer buff, LobStorageOracle lob, boolean pretty) {
        if (lob != null) {
            appendNewLine(buff, pretty, 1);
            appendStringWithSpace(buff, "LOB");
            appendStringWithSpace(buff, '(');
            appendStringWithSpace(buff, storageDesign.getFormatedName(lob.getColumn()));
            appendStringWithSpace(buff, ')');
            appendStringWithSpace(buff, "STORE AS"); 
            // Only the keywords SECUREFILE and BASICFILE are recognised, ignoring case. Any other
            // storage type leaves the keyword out. getLobStorageType must not be null.
            if (lob.getLobStorageType().equalsIgnoreCase("SECUREFILE")) {
                appendStringWithSpace(buff, "SECUREFILE");
            } else if (lob.getLobStorageType().equalsIgnoreCase("BASICFILE")) {
                appendStringWithSpace(buff, "BASICFILE");
            }                                
            // An empty segment name leaves the LOB segment unnamed. A non-empty name is formatted
            // by the storage design.
            if (!lob.getLobSegmentName().equalsIgnoreCase("")) {
                appendStringWithSpace(buff, storageDesign.getFormatedName(lob.getLobSegmentName()));
            }
            appendNewLine(buff, pretty, 2);
            appendStringWithSpace(buff, '(');
            appendNewLine(buff, pretty, 2);
            if (lob.getTableSpace() != null &&  storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                appendStringWithSpace(buff, "TABLESPACE");
                appendStringWithSpace(buff, storageDesign.getFormatedName(lob.getTableSpace().getName()));
                appendNewLine(buff, pretty, 2);
            }
            // STORAGE ( is opened before it is known whether any option will follow. scAppended
            // records whether one did, so the opener can be removed again below.
            if (storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
                appendStringWithSpace(buff, "STORAGE");
                appendStringWithSpace(buff, '(');
                appendNewLine(buff, pretty, 3);
                boolean scAppended = false;
                // INITIAL and NEXT need a positive value as well as their flag, so a size of 0 is
                // never written. PCTINCREASE, MINEXTENTS, MAXEXTENTS and FREELISTS are written
                // whenever their flag is on, whatever the value.
                if(lob.getSCInitialExtent() > 0 && storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL()) {
                    appendStringWithSpace(buff, "INITIAL");
                    appendStringWithSpace(buff, lob.getSCInitialExtent());
                    appendNewLine(buff, pretty, 3);
                    scAppended = true;
                }
                if (lob.getSCNextExtent() > 0 && storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL()) {
                    appendStringWithSpace(buff, "NEXT");
                    appendStringWithSpace(buff, lob.getSCNextExtent());
                    appendNewLine(buff, pretty, 3);
                    scAppended = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
                    appendStringWithSpace(buff, "PCTINCREASE");
                appendStringWithSpace(buff, lob.getSCPctIncrease());
                appendNewLine(buff, pretty, 3);
                    scAppended = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
                    appendStringWithSpace(buff, "MINEXTENTS");
                appendStringWithSpace(buff, lob.getSCMinExtents());
                appendNewLine(buff, pretty, 3);
                    scAppended = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
                    appendStringWithSpace(buff, "MAXEXTENTS");
                appendStringWithSpace(buff, lob.getSCMaxExtents());
                appendNewLine(buff, pretty, 3);
                    scAppended = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludeFreeListsInDDL()) {
                    appendStringWithSpace(buff, "FREELISTS");
                appendStringWithSpace(buff, lob.getSCFreeLists());
                appendNewLine(buff, pretty, 3);
                    scAppended = true;
                }
                // FREELIST GROUPS is written only for values above 1. FREEPOOLS further down is
                // written only when this value is at most 1. For example, groups 2 with freepools
                // 4 gives FREELIST GROUPS 2 and no FREEPOOLS.
                if (storageDesign.getAppView().getSettings().isIncludeFreeListGroupsInDDL() && lob.getSCFreelistGroups()>1) {
                    appendStringWithSpace(buff, "FREELIST");
                    appendStringWithSpace(buff, "GROUPS");
                    appendStringWithSpace(buff, lob.getSCFreelistGroups());
                    appendNewLine(buff, pretty, 3);
                    scAppended = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
                    appendStringWithSpace(buff, "BUFFER_POOL");
                    appendStringWithSpace(buff, lob.getSCBufferPool());
                    appendNewLine(buff, pretty, 2);
                    scAppended = true;
                }           
                // If no option was written, everything from the last STORAGE ( to the end is cut
                // away. StringBuffer.replace changes the same buffer it returns, so the caller
                // sees the removal.
                if (scAppended) {
                    appendStringWithSpace(buff, ')');
                } else {
                    buff = buff.replace(buff.lastIndexOf("STORAGE ("), buff.length(), "");
                }
                appendNewLine(buff, pretty, 2);
            }
            // CHUNK is written only for positive sizes, so 0 means the clause is omitted.
            if (lob.getChunk() > 0) {
                appendStringWithSpace(buff, "CHUNK");
                appendStringWithSpace(buff, lob.getChunk());
                appendNewLine(buff, pretty, 2);
            }
            // RETENTION in any case writes RETENTION. Every other value writes PCTVERSION with the
            // stored percentage instead.
            if(lob.getOldVersions().equalsIgnoreCase("RETENTION")) {
                appendStringWithSpace(buff, "RETENTION");
            } else {
                appendStringWithSpace(buff, "PCTVERSION");
                appendStringWithSpace(buff, lob.getPCTVersion());
                }
            if (lob.getFreepools() > 0 && lob.getSCFreelistGroups()<=1) {
                appendNewLine(buff, pretty, 2);
                appendStringWithSpace(buff, "FREEPOOLS");
                appendStringWithSpace(buff, lob.getFreepools());
            }
            appendNewLine(buff, pretty, 2);
            // Only ENABLE, ignoring case, enables in-row storage. Any other value, null included,
            // writes DISABLE, so the in-row clause is always present.
            if("ENABLE".equalsIgnoreCase(lob.getStorageInRow())) {
                appendStringWithSpace(buff, "ENABLE");
            } else {
                appendStringWithSpace(buff, "DISABLE");
            }
            appendStringWithSpace(buff, "STORAGE IN ROW");
            // COMPRESS with its type and DEDUPLICATE are written only for LOBs that isSecureFile
            // treats as SecureFile. For a basic-file LOB, both settings are ignored.
            if (isSecureFile(lob.getLobStorageType())) {
                if (lob.getCompression().equalsIgnoreCase("YES")) {
                    appendNewLine(buff, pretty, 2);
                appendStringWithSpace(buff, "COMPRESS");                    
                    appendStringWithSpace(buff, lob.getCompressionType());
                }
                if (lob.getDuplication().equalsIgnoreCase("DEDUPLICATE")) {
                    appendNewLine(buff, pretty, 2);
                    appendStringWithSpace(buff, "DEDUPLICATE");
                }
            }
            appendNewLine(buff, pretty, 2);
            // The cache value is written verbatim and unconditionally. Logging is then added only
            // when the logging flag is on and either the cache is not CACHE or the design is a 12c
            // design.
            appendStringWithSpace(buff, lob.getCache());
            if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL() &&
                    (!"CACHE".equalsIgnoreCase(lob.getCache()) || storageDesign instanceof StorageDesignOraclev12c)) {
                // YES gives LOGGING and NO gives NOLOGGING. FILESYSTEM_LIKE_LOGGING is written
                // only for SecureFile LOBs and is otherwise dropped. Any other value gives LOGGING
                // only when defaults are requested. The logging value must not be null.
                String logging = lob.getLogging();
                if (logging.equalsIgnoreCase("YES")) {
                appendStringWithSpace(buff, "LOGGING");
            } else if (logging.equalsIgnoreCase("NO")) {
                appendStringWithSpace(buff, "NOLOGGING");
                } else if (logging.equalsIgnoreCase("FILESYSTEM_LIKE_LOGGING")) {
                    if (isSecureFile(lob.getLobStorageType())) {
                        appendStringWithSpace(buff, "FILESYSTEM_LIKE_LOGGING");
                    }
                } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    appendStringWithSpace(buff, "LOGGING");
                }
            }
            // Closes the parameter list opened after STORE AS.
            appendNewLine(buff, pretty, 1);
            appendStringWithSpace(buff, ')');
        }
    }

    /**
     * With a 12c design, every storage type except BASICFILE counts as SecureFile, so a type that
     * is neither keyword still counts. Older designs require SECUREFILE exactly, ignoring case.
     */
    private boolean isSecureFile(String lobStorageType) {
        if (storageDesign instanceof StorageDesignOraclev12c) {
            return !lobStorageType.equalsIgnoreCase("BASICFILE");
        } else {
            return lobStorageType.equalsIgnoreCase("SECUREFILE");
        }
    }

    /**
     * Does nothing while the tablespace flag is off. Otherwise it uses the snapshot's tablespace
     * unless that is null or named [NONE] in any case, and then falls back to the segment's
     * tablespace if there is one.
     */
    private void appendTableSpace(StringBuffer buff, SnapshotOraclev10g snapshot, boolean pretty) {
        if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
            TableSpaceOracle tbs = snapshot.getTablespace();
            if(tbs!=null&&!"[NONE]".equalsIgnoreCase(tbs.getName())) {
            appendNewLine(buff, pretty, 1);
            appendStringWithSpace(buff, "TABLESPACE");
                appendStringWithSpace(buff, storageDesign.getFormatedName(tbs.getName()));
            } else {
            SegmentOracle seg = snapshot.getSegment();
            if (seg != null && seg.getTableSpace() != null) {
                    appendNewLine(buff, pretty, 1);
                    appendStringWithSpace(buff, "TABLESPACE");
                    appendStringWithSpace(buff, storageDesign.getFormatedName(seg.getTableSpace().getName()));
                }
            }
        }
    }
    
    /**
     * Logging keywords depend on the logging flag, but CACHE and NOCACHE do not. A cache value
     * other than YES or NO writes NOCACHE only when defaults are requested.
     */
    private void appendAttributes(StringBuffer buff, SnapshotOraclev10g snapshot, boolean pretty) {
        if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
            if ("YES".equalsIgnoreCase(snapshot.getLogging())) {
                appendNewLine(buff, pretty, 1);
                appendStringWithSpace(buff, "LOGGING");
            } else if ("NO".equalsIgnoreCase(snapshot.getLogging())) {
                appendNewLine(buff, pretty, 1);
                appendStringWithSpace(buff, "NOLOGGING");
            }else if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendNewLine(buff, pretty, 1);
                appendStringWithSpace(buff, "LOGGING");
            }
        }
        if ("YES".equalsIgnoreCase(snapshot.getCache())) {
            appendNewLine(buff, pretty, 1);
            appendStringWithSpace(buff, "CACHE");
        } else if ("NO".equalsIgnoreCase(snapshot.getCache())) {
            appendNewLine(buff, pretty, 1);
            appendStringWithSpace(buff, "NOCACHE");
        }else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
            appendNewLine(buff, pretty, 1);
            appendStringWithSpace(buff, "NOCACHE");           
        }
    }
    
    /**
     * Writes CLUSTER and the formatted cluster name. The cluster column list is added in
     * parentheses only when it is non-empty. getClusterColumns must not be null.
     */
    private void appendCluster(StringBuffer buff, SnapshotOraclev10g snapshot, boolean pretty) {
        ClusterOracle cluster = snapshot.getCluster();
        if(cluster!=null){
            appendNewLine(buff, pretty, 1);
            appendStringWithSpace(buff, "CLUSTER");
            appendStringWithSpace(buff, storageDesign.getFormatedName(cluster.getLongNameDDL()));            
            if (!"".equalsIgnoreCase(snapshot.getClusterColumns())) {
                appendStringWithSpace(buff, '(');
                appendStringWithSpace(buff, storageDesign.getFormattedNameList(snapshot.getClusterColumns()));
                appendStringWithSpace(buff, ')');

            }
        }
    }
    
    /**
     * Writes nothing, not even the STORAGE clause, when the segment is null, is not marked for
     * generation, or storage output is turned off.
     */
    private void appendPhysicalAttributes(StringBuffer buff, SegmentOracle segment, boolean pretty) {
        if (segment != null && segment.isMarkedGenerate() && storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
            if (storageDesign.getAppView().getSettings().isIncludePctFreeInDDL()) {
            appendNewLine(buff, pretty, 2);
            appendStringWithSpace(buff, "PCTFREE");
            appendStringWithSpace(buff, segment.getPCTFree());
            }
            if (storageDesign.getAppView().getSettings().isIncludePctUsedInDDL()) {
            appendNewLine(buff, pretty, 2);
            appendStringWithSpace(buff, "PCTUSED");
            appendStringWithSpace(buff, segment.getPCTUsed());
            }
            if(storageDesign.getAppView().getSettings().isIncludeInitransInDDL()){
                    // INITRANS is written only above 1. The value 1 appears only as an explicit
                    // default when default settings are requested.
                    if (segment.getInitrans() > 1) {  
            appendNewLine(buff, pretty, 2);
            appendStringWithSpace(buff, "INITRANS");
            appendStringWithSpace(buff, segment.getInitrans());
                    } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                        appendNewLine(buff, pretty, 2);
                        appendStringWithSpace(buff, "INITRANS");
                        appendStringWithSpace(buff, "1");
                    }
            }
            // STORAGE ( is opened on speculation. If none of the options below is written, the
            // opener is removed at the end.
            appendNewLine(buff, pretty, 1);
            appendStringWithSpace(buff, "STORAGE");
            appendStringWithSpace(buff, '(');
            appendNewLine(buff, pretty, 2);
            boolean scAppended = false;
            // A size of 0 or less suppresses INITIAL and NEXT even when their flags are on. The
            // remaining options depend on their flags alone.
            if(segment.getSCInitialExtent() > 0 && storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL()) {
            appendStringWithSpace(buff, "INITIAL");
            appendStringWithSpace(buff, segment.getSCInitialExtent());
            appendNewLine(buff, pretty, 2);
                scAppended = true;
            }
            if (segment.getSCNextExtent() > 0 && storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL()) {
            appendStringWithSpace(buff, "NEXT");
            appendStringWithSpace(buff, segment.getSCNextExtent());
            appendNewLine(buff, pretty, 2);
                scAppended = true;
            }
            if (storageDesign.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
            appendStringWithSpace(buff, "PCTINCREASE");
            appendStringWithSpace(buff, segment.getSCPctIncrease());
            appendNewLine(buff, pretty, 2);
                scAppended = true;
            }
            if (storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
            appendStringWithSpace(buff, "MINEXTENTS");
            appendStringWithSpace(buff, segment.getSCMinExtents());
            appendNewLine(buff, pretty, 2);
                scAppended = true;
            }
            if (storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
            appendStringWithSpace(buff, "MAXEXTENTS");
            appendStringWithSpace(buff, segment.getSCMaxExtents());
            appendNewLine(buff, pretty, 2);
                scAppended = true;
            }
            if (storageDesign.getAppView().getSettings().isIncludeFreeListsInDDL()) {
            appendStringWithSpace(buff, "FREELISTS");
            appendStringWithSpace(buff, segment.getSCFreeLists());
            appendNewLine(buff, pretty, 2);
                scAppended = true;
            }
            // Unlike the LOB storage list, FREELIST GROUPS is written here whenever its flag is
            // on, with no check on the value.
            if (storageDesign.getAppView().getSettings().isIncludeFreeListGroupsInDDL()) {
                appendStringWithSpace(buff, "FREELIST");
                appendStringWithSpace(buff, "GROUPS");
            appendStringWithSpace(buff, segment.getSCFreelistGroups());
            appendNewLine(buff, pretty, 2);
                scAppended = true;
            }
            if (storageDesign.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
            appendStringWithSpace(buff, "BUFFER_POOL");
                appendStringWithSpace(buff, segment.getSCBufferPool());   
                scAppended = true;
            }
            // If no option was written, the buffer is cut from the last STORAGE ( to its end,
            // which removes the empty clause and the line break after it.
            if (scAppended) {
                appendStringWithSpace(buff, ')');
            } else {
                buff.replace(buff.lastIndexOf("STORAGE ("), buff.length(), "");                
            }                        
        }
    }
    
    
    /**
     * Writes the PARTITION BY clause from the snapshot's partition list. A null list writes
     * nothing. RANGE, COMPOSITE BY HASH and COMPOSITE BY LIST all produce range partitioning. HASH
     * BY QUANTITY gives a partition count, HASH BY LIST OF PARTITIONS gives named hash partitions,
     * and LIST gives list partitions. Any other type writes only a line break.
     */
    protected void appendPartitioning(final StringBuffer buff, final SnapshotOraclev10g snapshot, boolean pretty) {
        final PartitionListOraclev10g plist = (PartitionListOraclev10g) snapshot.getPartitionList();
        if (plist != null) {
            final String partitioningType = plist.getPartitionType();
            final String subPartitioningType = plist.getSubpartitionType();
            appendNewLine(buff, pretty, 1);
            if ("RANGE".equalsIgnoreCase(partitioningType) || "COMPOSITE BY HASH".equalsIgnoreCase(partitioningType) || "COMPOSITE BY LIST".equalsIgnoreCase(partitioningType)) {
                appendStringWithSpace(buff, "PARTITION");
                appendStringWithSpace(buff, "BY");
                appendStringWithSpace(buff, "RANGE");
                appendStringWithSpace(buff, '(');
                appendStringWithSpace(buff, storageDesign.getFormattedNameList(snapshot.getColumns()));
                appendStringWithSpace(buff, ')');
                // The subpartition type must not be null. HASH and LIST add a SUBPARTITION BY
                // clause, and any other value, including empty, adds none.
                if(subPartitioningType.equalsIgnoreCase("HASH"))   {
                    appendNewLine(buff, pretty, 1);
                    appendStringWithSpace(buff, "SUBPARTITION");
                    appendStringWithSpace(buff, "BY");
                    appendStringWithSpace(buff, "HASH");
                    appendStringWithSpace(buff, '(');
                    appendStringWithSpace(buff, storageDesign.getFormattedNameList(snapshot.getSubPartColumns()));
                    appendStringWithSpace(buff, ')');
                    // Applies only when the subpartition template setting is exactly NO.
                    // SUBPARTITIONS n is written when n is above 1 or subpartition tablespaces are
                    // listed. For example, quantity 4 with no tablespaces writes SUBPARTITIONS 4,
                    // and quantity 1 with none writes SUBPARTITIONS 1 only with defaults.
                    if("NO".equals(plist.getUseSubpartStorageTemplate())){
                        if (plist.getSubPartitionsQuantity() > 1 || !"".equals(plist.getSubPartitionsTableSpaces())) {
                            appendNewLine(buff, pretty, 1);
                            appendStringWithSpace(buff, "SUBPARTITIONS");
                            appendStringWithSpace(buff, plist.getSubPartitionsQuantity());
                            if (!"".equals(plist.getSubPartitionsTableSpaces())) {
                                appendNewLine(buff, pretty, 1);
                                appendStringWithSpace(buff, "STORE IN");
                                appendStringWithSpace(buff, '(');
                                appendStringWithSpace(buff, storageDesign.getFormattedNameList(plist.getAllSubPartitionsTableSpaces()));
                                appendStringWithSpace(buff, ')');
                            }
                        } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                            appendNewLine(buff, pretty, 1);
                            appendStringWithSpace(buff, "SUBPARTITIONS");
                            appendStringWithSpace(buff, "1");
                        }
                    }
                }else if(subPartitioningType.equalsIgnoreCase("LIST")) {
                    appendNewLine(buff, pretty, 1);
                    appendStringWithSpace(buff, "SUBPARTITION");
                    appendStringWithSpace(buff, "BY");
                    appendStringWithSpace(buff, "LIST");
                    appendStringWithSpace(buff, '(');
                    appendStringWithSpace(buff, storageDesign.getFormattedNameList(snapshot.getSubPartColumns()));
                    appendStringWithSpace(buff, ')');
                }

                // Range partitions always carry VALUES LESS THAN. Subpartitions are written for
                // each partition only when a subpartition type is set.
                appendPartitions(buff, plist, true,!subPartitioningType.equalsIgnoreCase(""), pretty);

            } else if ("HASH BY QUANTITY".equalsIgnoreCase(partitioningType)) {
                appendStringWithSpace(buff, "PARTITION");
                appendStringWithSpace(buff, "BY");
                appendStringWithSpace(buff, "HASH");
                appendStringWithSpace(buff, '(');
                appendStringWithSpace(buff, storageDesign.getFormattedNameList(snapshot.getColumns()));
                appendStringWithSpace(buff, ')');
                appendNewLine(buff, pretty, 1);
                // Hash partitioning by count writes PARTITIONS followed by the stored quantity.
                // The STORE IN list is added only when hash tablespaces are set.
                appendStringWithSpace(buff, "PARTITIONS");
                appendStringWithSpace(buff, plist.getHashPQuantity());

                if (!"".equals(plist.getHashPTableSpaces())) {
                    appendNewLine(buff, pretty, 1);
                    appendStringWithSpace(buff, "STORE IN");
                    appendStringWithSpace(buff, '(');
                    appendStringWithSpace(buff, storageDesign.getFormattedNameList(plist.getAllHashPTableSpaces()));
                    appendStringWithSpace(buff, ')');
                }
                //IOT
                if (!"".equals(plist.getIOTOverflowHashPTS())) {
                    appendNewLine(buff, pretty, 1);
                    appendStringWithSpace(buff, "OVERFLOW");
                    appendStringWithSpace(buff, "STORE IN");
                    appendStringWithSpace(buff, '(');
                    appendStringWithSpace(buff, storageDesign.getFormattedNameList(plist.getAllIOTOverflowHashPTS()));
                    appendStringWithSpace(buff, ')');                    
                }
            } else if ("HASH BY LIST OF PARTITIONS".equalsIgnoreCase(partitioningType)) {             
                appendStringWithSpace(buff, "PARTITION");
                appendStringWithSpace(buff, "BY");
                appendStringWithSpace(buff, "HASH");
                appendStringWithSpace(buff, '(');
                appendStringWithSpace(buff, storageDesign.getFormattedNameList(snapshot.getColumns()));
                appendStringWithSpace(buff, ')');
                // The boolean result, which reports whether any partition was written, is not used
                // here.
                appendHashPartitions(buff, plist, pretty);
                
            } else if ("LIST".equalsIgnoreCase(partitioningType)) {
                appendStringWithSpace(buff, "PARTITION");
                appendStringWithSpace(buff, "BY");
                appendStringWithSpace(buff, "LIST");
                appendStringWithSpace(buff, '(');
                appendStringWithSpace(buff, storageDesign.getFormattedNameList(snapshot.getColumns()));
                appendStringWithSpace(buff, ')');   
                appendListPartitions(buff, plist, pretty);
            }                        
        }
    }
    
    /**
     * Writes the storage for a single partition or subpartition. It reads the tablespace, IOT
     * overflow tablespace, compression and LOBs from whichever of the three supported types the
     * object is. A hash partition never sets compression, so it only gets NOCOMPRESS when defaults
     * are requested. Other types yield only that default.
     */
    protected void appendPartStorage(StringBuffer buff, AbstractStorageObjectOracle storage, boolean pretty) {
        TableSpaceOracle tbs = null;
        TableSpaceOracle iotTbs = null; 
        String compUsed = "";
        StorageObjectCollection lobs = null;
        if (storage instanceof PartitionOraclev10g) {
            tbs = ((PartitionOraclev10g) storage).getTableSpace();
            compUsed = ((PartitionOraclev10g) storage).getDataSegmentCompression();
            lobs = ((PartitionOraclev10g) storage).getLobs();
        } else if (storage instanceof HashPartitionOraclev10g) {
            tbs = ((HashPartitionOraclev10g) storage).getTableSpace();
            iotTbs = ((HashPartitionOraclev10g) storage).getIotOverflowTablespace();
            lobs = ((HashPartitionOraclev10g) storage).getLobs();
        } else if (storage instanceof ListStorageTemplatePartitionOraclev10g) {
            tbs = ((ListStorageTemplatePartitionOraclev10g) storage).getTablespace();
            compUsed = ((ListStorageTemplatePartitionOraclev10g) storage).getDataSegmentCompression();
            lobs = ((ListStorageTemplatePartitionOraclev10g) storage).getLobs();
        }
        // Both the tablespace and the overflow tablespace depend on the tablespace flag, and each
        // is written only when it is set.
        if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
            if (tbs != null) {
                appendNewLine(buff, pretty, 2);
                appendStringWithSpace(buff, "TABLESPACE");
                appendStringWithSpace(buff, storageDesign.getFormatedName(tbs.getName()));
            }
            if (iotTbs != null) {
            appendNewLine(buff, pretty, 2);
            appendStringWithSpace(buff, "OVERFLOW");
            appendStringWithSpace(buff, "TABLESPACE");
                appendStringWithSpace(buff, storageDesign.getFormatedName(iotTbs.getName()));
        }
        }
        // Compression keywords are written only for designs that are StorageDesignOraclev11g
        // instances. Earlier designs get no compression clause from this method.
        if (storageDesign instanceof StorageDesignOraclev11g) {
            if (compUsed.equalsIgnoreCase("NO")) {
                appendNewLine(buff, pretty, 2);
                appendStringWithSpace(buff, "NOCOMPRESS");
            } else if (compUsed.equalsIgnoreCase("YES")) {
                appendNewLine(buff, pretty, 2);
                appendStringWithSpace(buff, "COMPRESS");
            } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendNewLine(buff, pretty, 2);
                appendStringWithSpace(buff, "NOCOMPRESS");
            }
        }
        // A v10g LOB storage is written only when it has a tablespace or a non-blank segment name.
        // A hash-partition LOB item is written only when it has a tablespace. Any other element
        // type is skipped.
        if (lobs != null) {
            for (Iterator it = lobs.iterator(); it.hasNext();) {
                Object lob = it.next();
                if (lob instanceof LobStorageOraclev10g) {
                    LobStorageOraclev10g l = (LobStorageOraclev10g) lob;
                    if (l.getTableSpace() != null || !l.getLobSegmentName().trim().equals("")) { 
                        appendNewLine(buff, pretty, 2);
                        // The LOB object itself is passed as well, so its segment name and storage
                        // type can be written. The hash item below passes an empty string instead,
                        // so neither is written for it.
                        appendLobPartitioningStorage(buff, l.getName(), l.getColumn(), l, l.getTableSpace(), pretty);
                    }
                } else if (lob instanceof HashPartitionLobItemOraclev10g) {
                    HashPartitionLobItemOraclev10g l = (HashPartitionLobItemOraclev10g) lob;
                    if (l.getTableSpace() != null) {
                        appendNewLine(buff, pretty, 2);
                        appendLobPartitioningStorage(buff, l.getName(), l.getLobColumn(), "", l.getTableSpace(), pretty);
                    }
                }
            }
        }
    }
    
    /**
     * Writes the list partitions in collection order, without sorting. Each element must be a
     * ListPartitionOraclev10g. The opening parenthesis comes with the first partition and commas
     * separate the rest. With no partitions, no parentheses appear at all.
     */
    protected void appendListPartitions(StringBuffer buff, PartitionListOraclev10g poc, boolean pretty) {
        boolean first = true;
        Iterator it = poc.getSnapshot().getPartitions().iterator();
        while (it.hasNext()) {
            ListPartitionOraclev10g part = (ListPartitionOraclev10g )it.next();
            if (first) {
                appendNewLine(buff, pretty, 1);
                appendStringWithSpace(buff, '(');
                appendNewLine(buff, pretty, 1);
                first = false;
            } else {
                appendStringWithSpace(buff, ','); 
                appendNewLine(buff, pretty, 1);
            }
            appendStringWithSpace(buff, "PARTITION");
            // A name starting with SYS_, in any case, is left out, so the DDL reads PARTITION
            // VALUES without a name.
            if (!part.getName().toUpperCase().startsWith("SYS_")) {
                appendStringWithSpace(buff, storageDesign.getFormatedName(part.getName()));
            }

            appendStringWithSpace(buff, "VALUES");
            appendStringWithSpace(buff, '(');                       
            // An empty value list writes VALUES (DEFAULT). Otherwise the stored column values are
            // written verbatim. getColumns must not be null.
            if (!"".equalsIgnoreCase(part.getColumns())) {
                appendStringWithSpace(buff, part.getColumns());
            } else {
                appendStringWithSpace(buff, "DEFAULT");
            }
            appendStringWithSpace(buff, ')');
            if (part.getDataSegmentCompression().equalsIgnoreCase("NO")) {
                appendNewLine(buff, pretty, 1);
            appendStringWithSpace(buff, "NOCOMPRESS");
            } else if (part.getDataSegmentCompression().equalsIgnoreCase("YES")) {
                appendNewLine(buff, pretty, 1);
                appendStringWithSpace(buff, "COMPRESS");
            } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendNewLine(buff, pretty, 1);
                appendStringWithSpace(buff, "NOCOMPRESS");
            }                      
            // The tablespace and logging are written only for partitions without a segment.
            // Logging also requires the storage design to report isOpen and the logging flag to be
            // on.
            if (part.getSegment() == null) {
                if (part.getTablespace() != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                appendNewLine(buff, pretty, 1);
                appendStringWithSpace(buff, "TABLESPACE");
                    appendStringWithSpace(buff, storageDesign.getFormatedName(part.getTablespace().getName()));
                }
                if (storageDesign.isOpen() && storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                    if (part.getLogging().equalsIgnoreCase("YES")) {
                appendNewLine(buff, pretty, 1);
                appendStringWithSpace(buff, "LOGGING");
                    } else if (part.getLogging().equalsIgnoreCase("NO")) {
                        appendNewLine(buff, pretty, 1);
                        appendStringWithSpace(buff, "NOLOGGING");
                    } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                        appendNewLine(buff, pretty, 1);
                        appendStringWithSpace(buff, "LOGGING");
                    }
                }
            }
            for (Iterator iter = part.getLobStorages().iterator(); iter.hasNext();) {
                LobStorageOracle lob = (LobStorageOracle) iter.next();
                appendLobStorage(buff, lob, pretty);
            }
            // Subpartitions are written for each list partition whenever a subpartition type of
            // any non-zero length is set. The subpartition type must not be null.
            if(poc.getSubpartitionType().length()>0){
                appendSubPartitions(buff, part, poc, pretty);
            }
        }
        if(!first){
            appendNewLine(buff, pretty, 1);
            appendStringWithSpace(buff, ')');
        }
    }
    
    /**
     * Writes range or plain partitions sorted by position. The sort runs on an array copy, so the
     * collection keeps its order. For example, positions 3, 1 and 2 are written as 1, 2, 3. Every
     * element must be a PartitionOracle, because the comparator casts before the instanceof filter
     * below.
     */
    protected void appendPartitions(StringBuffer buff, PartitionListOraclev10g poc, boolean withValue, boolean withSubPart, boolean pretty) {
        StorageObjectCollection partitions = poc.getSnapshot().getPartitionsCollection();
        boolean first = true;
        if(partitions.size()> 0){
            Object[] copy = partitions.toArray();
            Arrays.sort(copy, new PossitionComparator());
            List list = new ArrayList();
            for (int i = 0; i < copy.length; i++) {
                list.add(copy[i]);
            }
        for (Iterator it = list.iterator(); it.hasNext();) { 
                Object value = it.next();
                if(value instanceof PartitionOracle){
                    PartitionOracle part = (PartitionOracle) value;
                    if (first) {
                        appendNewLine(buff, pretty, 1);
                        appendStringWithSpace(buff, '(');
                        first = false;
                    } else {
                        // The comma is written before the break and the next PARTITION keyword, so
                        // the first partition never gets one.
                        appendStringWithSpace(buff, ',');    
                    }
                    appendNewLine(buff, pretty, 1);
                    appendStringWithSpace(buff, "PARTITION");
                    if (!part.getName().toUpperCase().startsWith("SYS_")) {
                        appendStringWithSpace(buff, storageDesign.getFormatedName(part.getName()));
                    }
                    if (withValue) {
                        appendStringWithSpace(buff, "VALUES LESS THAN");
                        appendStringWithSpace(buff, '(');
                        appendStringWithSpace(buff, part.getValueList());
                        appendStringWithSpace(buff, ')');
                    }
                    // Each partition's own segment attributes and LOB clauses follow its bounds,
                    // before any subpartitions.
                    appendPhysicalAttributes(buff, part.getSegment(), pretty);
                    for (Iterator iter = part.getLobs().iterator(); iter.hasNext();) {
                        LobStorageOracle lob = (LobStorageOracle) iter.next();
                        appendLobStorage(buff, lob, pretty);
                    }
                    if(withSubPart) {
                        appendSubPartitions(buff, part, poc, pretty);
                    }
                }
            }
            if(!first) {
                appendNewLine(buff, pretty, 1);
                appendStringWithSpace(buff, ')');
                }
            }
        }

    /**
     * For HASH, explicit subpartitions are tried first. If none were written, because the template
     * setting is not NO or the list is empty, a SUBPARTITIONS count with optional STORE IN is
     * written instead. A count of 0 writes SUBPARTITIONS 1 only with defaults. Parts that are not
     * PartitionOraclev10g get nothing.
     */
    protected void appendSubPartitions(StringBuffer buff, AbstractStorageObjectOracle part, PartitionListOraclev10g poc, boolean pretty) {
        if(poc.getSubpartitionType().equalsIgnoreCase("HASH")) {
            if(part instanceof PartitionOraclev10g){
                PartitionOraclev10g ppart = (PartitionOraclev10g) part;
                if(!appendHashSubPartitions(buff, ppart.getPartitions(), poc, pretty)){
                    if (ppart.getSubPartitionsQuantity()>0) {
                    appendNewLine(buff, pretty, 1);
                    appendStringWithSpace(buff, "SUBPARTITIONS");
                    appendStringWithSpace(buff, ppart.getSubPartitionsQuantity());
                    if(!"".equalsIgnoreCase(ppart.getSubPartitionsTableSpaces())){
                        appendNewLine(buff, pretty, 1);
                        appendStringWithSpace(buff, "STORE IN");
                        appendStringWithSpace(buff, '(');
                        appendStringWithSpace(buff, storageDesign.getFormattedNameList(ppart.getAllSubPartitionsTableSpaces()));
                        appendStringWithSpace(buff, ')');
            }
                    } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                        appendNewLine(buff, pretty, 1);
                        appendStringWithSpace(buff, "SUBPARTITIONS");
                        appendStringWithSpace(buff, "1");
                    }
                }
            }
        } else if(poc.getSubpartitionType().equalsIgnoreCase("LIST")) {
            if(part instanceof PartitionOraclev10g){
                appendListSubPartitions(buff, ((PartitionOraclev10g)part).getListPartitions(), pretty);
            }
        }
    }
    
    /**
     * Writes a parenthesised, comma-separated list of list subpartitions, each with VALUES and its
     * own storage. An empty collection writes nothing. Each element must be a
     * ListStorageTemplatePartitionOraclev10g.
     */
    protected void appendListSubPartitions(StringBuffer buff, StorageObjectCollection sub_parts, boolean pretty) {
        if(sub_parts.size()>0){
            boolean first = true;
            Iterator it = sub_parts.iterator();
            appendNewLine(buff, pretty, 1);
            appendStringWithSpace(buff, '(');
            while(it.hasNext()){
                ListStorageTemplatePartitionOraclev10g part = (ListStorageTemplatePartitionOraclev10g) it.next(); 
                if (!first) {
                    appendStringWithSpace(buff, ',');                                
                } else {
                    first = false;
                }
                appendNewLine(buff, pretty, 2);
                appendStringWithSpace(buff, "SUBPARTITION");
                // Names starting with SYS_, in any case, are omitted, leaving SUBPARTITION with no
                // name before VALUES.
                if (!part.getName().toUpperCase().startsWith("SYS_")) {
                    appendStringWithSpace(buff, storageDesign.getFormatedName(part.getName()));
                }                
                appendStringWithSpace(buff, "VALUES");
                appendStringWithSpace(buff, '(');
                appendStringWithSpace(buff, part.getValueList());
                appendStringWithSpace(buff, ')');
                
                appendPartStorage(buff, part, pretty);
            }
            appendNewLine(buff, pretty, 1);
            appendStringWithSpace(buff, ')');
        }        
    }
    
    /**
     * Writes named hash subpartitions only when the template setting is NO, ignoring case. It
     * returns true exactly when at least one subpartition was written, which tells
     * appendSubPartitions whether to fall back to a count.
     */
    protected boolean appendHashSubPartitions(StringBuffer buff, StorageObjectCollection parts, PartitionListOraclev10g poc, boolean pretty) {
        boolean first = true;
        boolean subpartsExists = false;
        if (poc.getUseSubpartStorageTemplate().equalsIgnoreCase("NO")) {
            for (Iterator it = parts.iterator(); it.hasNext();) {
                HashPartitionOracle part = (HashPartitionOracle) it.next();
                if (first) {
                    appendNewLine(buff, pretty, 1);
                    appendStringWithSpace(buff, '(');
                    first = false;
                    subpartsExists = true;
                } else {
                    appendComma(buff);
                    appendNewLine(buff, pretty, 1);
                }
                appendStringWithSpace(buff, "SUBPARTITION");
                if (!part.getName().toUpperCase().startsWith("SYS_")) {
                    appendStringWithSpace(buff, storageDesign.getFormatedName(part.getName()));
                }
                // LOB items are written only when the subpartition's tablespace is written. Each
                // LOB item object is passed to appendStringWithSpace as it is, and a STORE AS
                // tablespace is added when the item has one.
                if (part.getTableSpace() != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                appendStringWithSpace(buff, "TABLESPACE");
                    appendStringWithSpace(buff, storageDesign.getFormatedName(part.getTableSpace().getName()));
                    for (Iterator iter = part.getLobItems().iterator(); iter.hasNext();) {
                        HashPartitionLobItemOracle lob = (HashPartitionLobItemOracle) iter.next();
                    appendNewLine(buff, pretty, 1);
                    appendStringWithSpace(buff, "LOB");
                    appendStringWithSpace(buff, '(');
                    appendStringWithSpace(buff, lob);
                    appendStringWithSpace(buff, ')');
                        if (lob.getTableSpace() != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                            appendStringWithSpace(buff, "STORE AS");
                            appendStringWithSpace(buff, '(');
                            appendStringWithSpace(buff, "TABLESPACE");
                            appendStringWithSpace(buff, storageDesign.getFormatedName(lob.getTableSpace().getName()));
                    appendStringWithSpace(buff, ')');
                }
                    }
                }
            }
            // The closing parenthesis follows the last subpartition with no preceding line break,
            // and only when at least one subpartition was opened.
            if (!first) {
                appendStringWithSpace(buff, ')');
            }
        }
        return subpartsExists;
    }
    
    /**
     * Writes the named hash partitions in collection order. Each element must be a
     * HashPartitionOracle. Each partition gets an optional tablespace and then its LOB items. It
     * returns true when at least one partition was written, and in that case the list is closed
     * with a parenthesis.
     */
    protected boolean appendHashPartitions(StringBuffer ddlCode, PartitionListOracle poc, boolean pretty) {
        boolean front = true;
        boolean subPartitionExists = false;
        Iterator it = poc.getSnapshot().getPartitions().iterator();
        while (it.hasNext()) {
            HashPartitionOracle part = (HashPartitionOracle) it.next();
            if (front) {
                appendNewLine(ddlCode, pretty, 1);
                appendStringWithSpace(ddlCode, '(');
                appendNewLine(ddlCode, pretty, 1);
                front = false;
                subPartitionExists = true;
            } else {
                appendComma(ddlCode);
                appendNewLine(ddlCode, pretty, 1);
            }
            appendStringWithSpace(ddlCode, "PARTITION");
            if (!part.getName().toUpperCase().startsWith("SYS_")) {
                appendStringWithSpace(ddlCode, storageDesign.getFormatedName(part.getName()));
            }
            if (part.getTableSpace() != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
            appendStringWithSpace(ddlCode, "TABLESPACE");
                appendStringWithSpace(ddlCode, storageDesign.getFormatedName(part.getTableSpace().getName()));
        }
        appendHashPLobItems(ddlCode, part, pretty);
        }
        if (!front) {
            appendNewLine(ddlCode, pretty, 1);
            appendStringWithSpace(ddlCode, ')');
        }
        return subPartitionExists;
    }

    /**
     * Scans the design's whole set of hash-partition LOB items for every partition, matching them
     * by string form while ignoring case. For example, 4 partitions and 10 items cost 40
     * comparisons. Items whose hash partition is null are skipped.
     */
    private void appendHashPLobItems(StringBuffer ddlCode, HashPartitionOracle part, boolean pretty) {
        for (Iterator it = ((StorageDesignOracle) part.getStorageDesign()).getHashPartitionLobItemSet().iterator(); it.hasNext();) {
            HashPartitionLobItemOracle lob = (HashPartitionLobItemOracle) it.next();
            if (lob.getHashPartition() != null && lob.getHashPartition().toString().equalsIgnoreCase(part.toString())) {
                appendNewLine(ddlCode, pretty, 2);
                appendLobPartitioningStorage(ddlCode, lob.getName(), lob.getLobColumn(), "", lob.getTableSpace(), pretty);
            }
        }
    }

    /**
     * Writes LOB (column) STORE AS for partition-level storage. The column comes from obj's string
     * form. A null or empty column writes an error comment naming the LOB and bumps the error
     * counter, but the clause is still completed.
     */
    private void appendLobPartitioningStorage(StringBuffer buff, String name, Object obj, Object lob, TableSpaceOracle tbs, boolean pretty) {
        appendStringWithSpace(buff, "LOB");
        appendStringWithSpace(buff, '(');
        String col = "";
        if (obj != null) {
            col = obj.toString();
        }
        if (col.length() > 0) {
            appendStringWithSpace(buff, storageDesign.getFormatedName(col));
        } else {
            appendNewLine(buff, pretty, 0);
            buff.append("--  " + "ERROR: Lob ");
            buff.append(name);
            buff.append(" has no Column specified");
            DDLFileMaker.incrementErrors();
        }
        appendStringWithSpace(buff, ')');
        appendStringWithSpace(buff, "STORE AS");        
        // A storage-type keyword is written only when the lob argument is a v11g LOB storage. The
        // segment name is read only when it is a v10g LOB storage. Callers that pass an empty
        // string get neither.
        if(lob instanceof LobStorageOraclev11g ){
            if (((LobStorageOraclev11g) lob).getLobStorageType().equalsIgnoreCase("SECUREFILE")) {
                appendStringWithSpace(buff, "SECUREFILE");
            } else if (((LobStorageOraclev11g) lob).getLobStorageType().equalsIgnoreCase("BASICFILE")) {
                appendStringWithSpace(buff, "BASICFILE");
        }
        }
        String segName = "";
        if (lob instanceof LobStorageOraclev10g) {
            segName = ((LobStorageOraclev10g) lob).getLobSegmentName();
        }
        // A stored segment name wins. Without one, the LOB's own name is used as the segment name,
        // but only when no tablespace was given. For example, a null tablespace and no segment
        // name give STORE AS followed by the LOB name.
        if (!segName.equalsIgnoreCase("")) {
            appendStringWithSpace(buff, storageDesign.getFormatedName(segName));
        } else if (tbs == null) {
            appendStringWithSpace(buff, storageDesign.getFormatedName(name));
        }
        if (tbs != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
            appendStringWithSpace(buff, '(');
            appendStringWithSpace(buff, "TABLESPACE");
            appendStringWithSpace(buff, storageDesign.getFormatedName(tbs.getName()));
            appendStringWithSpace(buff, ')');
        }
    }
    
    /**
     * Scans every permission in the snapshot's design and writes up to two GRANT statements for
     * each permission that belongs to this snapshot. One is for plain privileges and one is for
     * privileges with grant option. strog is shared by all grants and is passed to appendToBuffer
     * with the text captured before the hierarchy option.
     */
    private void appendPermissions(final StringBuffer strig, final SnapshotOraclev10g snapshot, boolean pretty) {
        StringBuffer strog = new StringBuffer();
        String prevStrig;
        final StorageDesignOracle dsign = (StorageDesignOracle) snapshot.getStorageDesign();
        for (Iterator it = dsign.getPermissionsSet().iterator(); it.hasNext();) {
            PermissionsOraclev10g ps = (PermissionsOraclev10g) it.next();
            // A permission belongs to this snapshot when its snapshot equals this one. Empty
            // privilege text skips the plain grant. getPrivileges must not be null.
            if (ps.getSnapshot() != null && ps.getSnapshot().equals(snapshot) && !ps.getPrivileges().equalsIgnoreCase("")) {
                appendNewLine(strig, pretty, 0);
                appendNewLine(strig, pretty, 0);
                // The permission comment goes straight into the caller's buffer, after two line
                // breaks, ahead of the grant text.
                appendComment(strig, ps);
                appendStringWithSpace(strog, "GRANT");
                appendStringWithSpace(strog, ps.getPrivileges());
                appendObject(strog, ps, pretty);
                appendTo(strog, ps);
                prevStrig = strog.toString();
                appendHierrarchyOption(strog, ps);
                appendToBuffer(strig, strog, prevStrig);          

                appendNewLine(strog, pretty, 0);
                strog.append(';');
                appendNewLine(strog, pretty, 0);
                appendToBuffer(strig, strog, prevStrig);          
            }
            // The grant-option statement repeats the same steps and then adds WITH GRANT OPTION
            // through appendGrantOption. That option depends on whether a role is set.
            if (ps.getSnapshot() != null && ps.getSnapshot().equals(snapshot) && !(ps.getPrivilegesWithGrantOption()).equalsIgnoreCase("")) {
                appendNewLine(strig, pretty, 0);
                appendNewLine(strig, pretty, 0);
                appendComment(strig, ps);              
                appendStringWithSpace(strog, "GRANT");
                appendStringWithSpace(strog, ps.getPrivilegesWithGrantOption());
                appendObject(strog, ps, pretty);
                appendTo(strog, ps);
                prevStrig = strog.toString();
                appendHierrarchyOption(strog, ps);
                appendGrantOption(strog, ps);
                appendToBuffer(strig, strog, prevStrig);          

                appendNewLine(strog, pretty, 0);
                strog.append(';');
                appendNewLine(strog, pretty, 0);
                appendToBuffer(strig, strog, prevStrig);          
            }
        }
    }

    /**
     * Writes ON and the grantee object's formatted long name. A permission without a snapshot gets
     * no ON clause.
     */
    private void appendObject(StringBuffer strog, PermissionsOraclev10g ps, boolean pretty) {
        if (ps.getSnapshot() != null) {
            appendNewLine(strog, pretty, 1);
            appendStringWithSpace(strog, "ON");
            appendStringWithSpace(strog, storageDesign.getFormatedName(ps.getSnapshot().getLongNameDDL()));
        }
    }

    /**
     * PUBLIC, when YES in any case, replaces any user or role. Otherwise the user and the role are
     * each written if set, so both can appear, or neither, after TO.
     */
    private void appendTo(StringBuffer strog, PermissionsOraclev10g ps) {
        appendStringWithSpace(strog, "TO");
        if ("YES".equalsIgnoreCase(ps.getPublic())) {
            appendStringWithSpace(strog, "PUBLIC");
        } else {
            if (ps.getUser() != null) {
                appendStringWithSpace(strog, storageDesign.getFormatedName(ps.getUser().getName()));
            }
            if (ps.getRole() != null) {
                appendStringWithSpace(strog, storageDesign.getFormatedName(ps.getRole().getName()));
            }
        }
    }

    /**
     * WITH GRANT OPTION is added only when the permission has no role.
     */
    private void appendGrantOption(StringBuffer strog, PermissionsOraclev10g ps) {
        if (ps.getRole() == null) {
            appendStringWithSpace(strog, "WITH GRANT OPTION");
        }
    }

    /**
     * Uses the NEWLINE constant instead of the pretty flag, so the hierarchy option is always on
     * its own line.
     */
    private void appendHierrarchyOption(StringBuffer strig, PermissionsOraclev10g ps) {
            if ("YES".equalsIgnoreCase(ps.getHierarchyOption())) {
                strig.append(NEWLINE);
                appendStringWithSpace(strig, "WITH HIERARCHY OPTION");
            }
    }
    
    /**
     * Must be called before doAppend for indexes and table-backed partition lists to be written.
     * Passing null turns both off.
     */
    public void setSSBTableOraclev10g(SSBTableOraclev10g sSBTableOraclev10g) {
        this.sSBTableOraclev10g = sSBTableOraclev10g;
    }

/**
 * Orders partitions by ascending position and treats equal positions as equal. Arrays.sort on
 * objects is stable, so partitions that share a position keep their collection order. Both
 * arguments must be PartitionOracle instances.
 */
static class PossitionComparator implements Comparator
{
    public int compare(final Object obj, final Object obj1)
    {
        int ret = 0;
        if(((PartitionOracle)obj).getPosition() > ((PartitionOracle)obj1).getPosition())
            ret = 1;
        else
        if(((PartitionOracle)obj).getPosition() < ((PartitionOracle)obj1).getPosition())
            ret = -1;
        return ret;
    }
    PossitionComparator()
    {
    }
}
}
