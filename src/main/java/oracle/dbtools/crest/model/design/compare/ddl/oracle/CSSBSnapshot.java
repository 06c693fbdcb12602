/*
 * Turns one compared materialized view (a SnapshotOraclev9i) into Oracle DDL text, appended to a
 * caller's StringBuffer. The output is an optional DROP, an optional CREATE CLUSTER, the CREATE
 * MATERIALIZED VIEW statement with its physical, LOB, partitioning, refresh and query clauses, and
 * then comments and grants. doAppend drives all of it and first stores the snapshot's storage
 * design in a field; every helper reads that field for name formatting and DDL settings, so the
 * helpers may run only inside doAppend. Partitioning of a snapshot backed by a table is handed to
 * the CSSBCreateTable given to the constructor. When the view has an owning user, grants go
 * through a generated PL/SQL package that is created before the first grant and dropped after the
 * last.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.ddl.AbstractCSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterOracle;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionLobItemOracle;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LobStorageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.RoleOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionListOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PermissionsOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SnapshotOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

/**
 * Handles only selections whose object is a SnapshotOraclev9i, as checked by canHandle. The
 * storageDesign field is replaced on each doAppend call, so the helpers work against the design of
 * whichever snapshot is currently being written.
 */
public class CSSBSnapshot extends AbstractCSSBOracle {

    /**
     * Assigned at the start of doAppend from the snapshot being written. It supplies
     * getFormatedName, getFormattedNameList and the application settings that decide which
     * optional clauses appear. Until doAppend has run once it is null, and any helper that reads
     * it would fail.
     */
    private StorageDesignOraclev9i storageDesign;
    /**
     * May be null. Partitioning is delegated to it only when it is non-null and the snapshot has
     * an implemented table; in every other case the local appendPartitioning writes the partition
     * clause from the snapshot's own partition list.
     */
    private CSSBCreateTable cssbCreateTable;
    
	/**
	 * Keeps the table generator so that snapshots built on a table reuse its partition output
	 * instead of describing partitions twice.
	 */
	public CSSBSnapshot(CSSBCreateTable cssbCreateTable) {
        super();
        this.cssbCreateTable = cssbCreateTable;
	}

	/**
	 * Writes one materialized view in a fixed order. That order is: a DROP if the selection cannot
	 * be created, a CREATE CLUSTER if one is used, then CREATE MATERIALIZED VIEW with its clauses,
	 * then RDBMS comments if enabled, then grants. The object must be a CompareObjectSelection
	 * wrapping a SnapshotOraclev9i; canHandle checks the same cast, and anything else throws
	 * ClassCastException here.
	 */
	@Override
	protected void doAppend(StringBuffer buffer, Object object, boolean wellFormatted) {
            StringBuffer inBuffer = new StringBuffer();
            String inText = "";

            // The cast assumes canHandle accepted this object. A different wrapped type fails at
            // this line, before any text is written.
            SnapshotOraclev9i snapshot = (SnapshotOraclev9i) ((CompareObjectSelection) object).getObject();
            // Must come before every helper call below, because all of them read storageDesign for
            // name formatting and for the include-in-DDL settings.
            storageDesign = (StorageDesignOraclev9i) snapshot.getStorageDesign();

            appendComment(buffer, snapshot);

            // A selection that cannot be created still gets its CREATE below. In that case the
            // DROP MATERIALIZED VIEW for the same formatted long name is written first, so the
            // script removes the old view before recreating it.
            if (!((CompareObjectSelection) object).canBeCreate()) {
                StringBuffer drop = new StringBuffer();
                appendStringWithSpace(drop, "DROP");
                appendStringWithSpace(drop, "MATERIALIZED");
                appendStringWithSpace(drop, "VIEW");
                appendStringWithSpace(drop, this.storageDesign.getFormatedName(snapshot.getLongNameDDL()));
                // The drop buffer is handed over twice: once holding just the statement, and again
                // below after the newline and line finisher have been added. Each call receives
                // the buffer's current text.
                appendToBuffer(buffer, drop, drop.toString());

                appendNewLine(drop, wellFormatted, 0);
                appendLineFinisher(drop, wellFormatted);
                appendToBuffer(buffer, drop, drop.toString());
            }

            //  CREATE 

            appendCreateSnapshot(inBuffer, snapshot);
            // Captures the text after the CREATE header and name, before any clause is added. That
            // same string is passed at both appendToBuffer calls below, even though inBuffer keeps
            // growing in between.
            inText = inBuffer.toString();

            // ON PREBUILT TABLE
            if (snapshot.getImplementedTable() == null && snapshot.getOnPrebuildTable() != null) {
                // Reached only when the view has no implemented table but does have a prebuilt
                // table. On this path the cluster, segment, partitioning, parallel and BUILD
                // clauses are all skipped. appendPrebuild repeats the same test, so here it writes
                // just ON PREBUILT TABLE and its precision option.
                appendPrebuild(inBuffer, snapshot, wellFormatted);
            } else {
            //
            //   CLUSTER
            //
                if (snapshot.getCluster() != null) {
                    // The CREATE CLUSTER statement goes straight into the outer buffer and is
                    // finished there. The view's own text reaches the outer buffer only later, so
                    // the cluster DDL comes before the view that uses it. The cluster path writes
                    // no segment clause: no physical attributes, tablespace, LOB storage, logging
                    // or cache.
                    appendCreateCluster(buffer, snapshot, wellFormatted);
                    // Adds the CLUSTER reference to the view's own statement, naming the same
                    // cluster that was just created.
                    appendCluster(inBuffer, snapshot, wellFormatted);
                } else {
            //
            //   SEGMENT clause
            //
                    appendSegment(inBuffer, snapshot, wellFormatted);
                }

            //   PARTITIONING
	        //
                TableProxyOracle mtable = snapshot.getImplementedTable();
                // A snapshot backed by a table takes its partition clause from that table's
                // partition list through the table generator. The cast requires the implemented
                // table to be a TableProxyOraclev9i.
                if (mtable != null && cssbCreateTable != null) {                    
                    cssbCreateTable.appendPartitionList(inBuffer, (TableProxyOraclev9i)mtable, wellFormatted);
                } else {
                    // With no implemented table, or no table generator, partitioning comes from
                    // the snapshot's own PartitionListOraclev9i.
                    appendPartitioning(inBuffer, snapshot, wellFormatted);
                }
                
            //
            //       PARALLEL clause
	        //
                appendParallelClause(inBuffer, snapshot, wellFormatted);

            // BUILD clause: IMMEDIATE is written only when default settings are included

                if (!snapshot.getBuild().equals("IMMEDIATE")) {
                    // getBuild must not be null, because equals is called on it. For example, a
                    // build value of DEFERRED writes BUILD DEFERRED. Unlike appendPrebuild's
                    // fallback, no newline is added before BUILD here.
                    appendStringWithSpace(inBuffer, "BUILD");
                    appendStringWithSpace(inBuffer, snapshot.getBuild());
                } else if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    appendStringWithSpace(inBuffer, "BUILD");
                    appendStringWithSpace(inBuffer, "IMMEDIATE");
                }
            }
            //   USING INDEX
        	//
            appendUsingIndex(inBuffer, snapshot, wellFormatted);

                //  REFRESH clause
                appendRefreshClause(inBuffer, snapshot, wellFormatted);

                //  FOR UPDATE clause
                appendForUpdate(inBuffer, snapshot, wellFormatted);

                //  QUERY REWRITE clause
                appendQueryRewrite(inBuffer, snapshot, wellFormatted);


                //   AS        
                //   SUBQUERY
                appendSubquery(inBuffer, snapshot, wellFormatted);


                // USING INDEX, REFRESH, FOR UPDATE, QUERY REWRITE and AS subquery are added on
                // every path, including the prebuilt one. The completed statement is now handed
                // over together with the header text captured after the name.
                appendToBuffer(buffer, inBuffer, inText);

                // The newline and finisher are added to the same inner buffer, which is then
                // handed over a second time with the same header text.
                appendNewLine(inBuffer, wellFormatted, 0);
                appendLineFinisher(inBuffer, wellFormatted);
                appendToBuffer(buffer, inBuffer, inText);
                // Counts one created materialized view per doAppend call, whether or not a DROP
                // was written before it.
                CDDLFileMaker.incrementCreateSnapshot();


            // The comment setting is read through snapshot.getDesign() rather than the
            // storageDesign field used everywhere else in this class.
            appendNewLine(buffer, wellFormatted, 0);
            if (snapshot.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
                appendCommentOn(buffer, snapshot, wellFormatted);

            }

            // Grants are written last, after the CREATE, because they refer to the view by its
            // formatted long name.
            appendPermissions(buffer, snapshot, wellFormatted);
        }

        /**
         * Writes the header through the inherited appendCreate, then MATERIALIZED VIEW and the
         * formatted long name. No newline is added, so the first clause decides its own line
         * break.
         */
        private void appendCreateSnapshot(StringBuffer inBuffer, SnapshotOraclev9i snapshot) {
            appendCreate(inBuffer);
            appendStringWithSpace(inBuffer, "MATERIALIZED");
            appendStringWithSpace(inBuffer, "VIEW");
            appendStringWithSpace(inBuffer, storageDesign.getFormatedName(snapshot.getLongNameDDL()));

        }

        /**
         * Builds the segment part used when the view has no cluster. Physical attributes come from
         * the snapshot's own segment. If that segment is null, they come from the implemented
         * table's segment. If both are null, appendPhysicalAttributes writes nothing. After that
         * come the tablespace, one LOB clause per LOB, and logging and cache.
         */
        private void appendSegment(StringBuffer inBuffer, SnapshotOraclev9i snapshot, boolean wellFormatted) {
                SegmentOracle segment = snapshot.getSegment();
                if (segment == null && snapshot.getImplementedTable() != null) {
                    segment = snapshot.getImplementedTable().getSegment();
                }
                appendPhysicalAttributes(inBuffer, segment, wellFormatted);
                appendTableSpace(inBuffer, snapshot, wellFormatted);

                // Each entry in the snapshot's LOB collection gets its own LOB (column) STORE AS
                // clause. Null entries are skipped inside appendLobStorage.
                for (Iterator iter = snapshot.getLobsCollection().iterator(); iter.hasNext(); ) {
                    LobStorageOracle lob = (LobStorageOracle)iter.next();
                    this.appendLobStorage(inBuffer, lob, wellFormatted);
                }

                appendAttributes(inBuffer, snapshot, wellFormatted);
        }

        /**
         * The comparison ignores case and tolerates null, so any value other than YES, including
         * null, counts as not parallel. NOPARALLEL then appears only when default settings are
         * included; otherwise nothing is written.
         */
        private void appendParallelClause(StringBuffer inBuffer, SnapshotOraclev9i snapshot, boolean wellFormatted) {
            if ("YES".equalsIgnoreCase(snapshot.getParalelClause())) {
                appendNewLine(inBuffer, wellFormatted, 1);
                appendStringWithSpace(inBuffer, "PARALLEL");
            } else if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendNewLine(inBuffer, wellFormatted, 1);
                appendStringWithSpace(inBuffer, "NOPARALLEL");
            }
        }

        /**
         * With no implemented table and a prebuilt table set, writes ON PREBUILT TABLE and the
         * precision option. Otherwise it writes a BUILD clause just as doAppend does, but starting
         * on a new indented line.
         */
        private void appendPrebuild(StringBuffer inBuffer, SnapshotOraclev9i snapshot, boolean wellFormatted) {
            if (snapshot.getImplementedTable() == null && snapshot.getOnPrebuildTable() != null) {
                appendNewLine(inBuffer, wellFormatted, 1);
                appendStringWithSpace(inBuffer, "ON");
                appendStringWithSpace(inBuffer, "PREBUILT");
                appendStringWithSpace(inBuffer, "TABLE");

                // Only YES, in any case, gives WITH REDUCED PRECISION. Any other value gives
                // WITHOUT REDUCED PRECISION when defaults are included, and nothing otherwise.
                if ("YES".equalsIgnoreCase(snapshot.getReducedPrecision())) {
                    appendStringWithSpace(inBuffer, "WITH REDUCED PRECISION");
                } else if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    appendStringWithSpace(inBuffer, "WITHOUT REDUCED PRECISION");
                }
            } else if (!snapshot.getBuild().equals("IMMEDIATE")) {
                appendNewLine(inBuffer, wellFormatted, 1);
                appendStringWithSpace(inBuffer, "BUILD");
                appendStringWithSpace(inBuffer, snapshot.getBuild());
            } else if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendNewLine(inBuffer, wellFormatted, 1);
                appendStringWithSpace(inBuffer, "BUILD");
                appendStringWithSpace(inBuffer, "IMMEDIATE");
            }
        }

        /**
         * getUseIndex must not be null. YES writes USING INDEX, followed by either the index
         * tablespace (when one is set and tablespaces are included) or the index segment's
         * physical attributes, never both. NO writes USING NO INDEX. Any other value writes
         * nothing.
         */
        private void appendUsingIndex(StringBuffer inBuffer, SnapshotOraclev9i snapshot, boolean wellFormatted) {
            if(snapshot.getUseIndex().equals("YES")) {
                appendNewLine(inBuffer, wellFormatted, 1);
                appendStringWithSpace(inBuffer, "USING");
                appendStringWithSpace(inBuffer, "INDEX");

                if(snapshot.getIndexTablespace() != null && this.storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                    appendStringWithSpace(inBuffer, "TABLESPACE");
                    appendStringWithSpace(inBuffer, storageDesign.getFormatedName(snapshot.getIndexTablespace().getName()));
                } else {
                    if(snapshot.getIndexSegment() != null)
                        appendPhysicalAttributes(inBuffer, snapshot.getIndexSegment(), wellFormatted);
                }
            } else {
                if (snapshot.getUseIndex().equals("NO")) {
                    appendNewLine(inBuffer, wellFormatted, 1);
                    appendStringWithSpace(inBuffer, "USING");
                    appendStringWithSpace(inBuffer, "NO");
                    appendStringWithSpace(inBuffer, "INDEX");
                }
            }
        }

        /**
         * NEVER, in any case, writes NEVER REFRESH. Only an exact-case YES writes a REFRESH
         * clause; every other value writes nothing. Worked case: refresh YES, type FAST, empty
         * action, start SYSDATE, next SYSDATE+1 and with PRIMARY KEY give REFRESH FAST START WITH
         * SYSDATE NEXT SYSDATE+1 WITH PRIMARY KEY, with START WITH and NEXT on new lines.
         */
        private void appendRefreshClause(StringBuffer inBuffer, SnapshotOraclev9i snapshot, boolean wellFormatted) {
            if ("NEVER".equalsIgnoreCase(snapshot.getRefresh())) {
                appendNewLine(inBuffer, wellFormatted, 1);
                appendStringWithSpace(inBuffer, "NEVER");
                appendStringWithSpace(inBuffer, "REFRESH");
            } else if ("YES".equals(snapshot.getRefresh())){
                appendNewLine(inBuffer, wellFormatted, 1);
                appendStringWithSpace(inBuffer, "REFRESH");
                appendStringWithSpace(inBuffer, snapshot.getRefreshType());

                // A non-empty action replaces the START WITH and NEXT part entirely. A null
                // action, start date or next date counts as non-empty here.
                if (!"".equalsIgnoreCase(snapshot.getAction())) {
                        // The action text is written as stored, with no name formatting. Its
                        // presence suppresses START WITH, NEXT and the ON DEMAND default.
                        appendStringWithSpace(inBuffer, snapshot.getAction());
                } else {
                        if (!"".equalsIgnoreCase(snapshot.getStartDate()) || !"".equalsIgnoreCase(snapshot.getNextDate())) {
                            if (!"".equalsIgnoreCase(snapshot.getStartDate())) {
                                appendNewLine(inBuffer, wellFormatted, 1);
                                appendStringWithSpace(inBuffer, "START WITH");
                                appendStringWithSpace(inBuffer, snapshot.getStartDate());
                            }
                            if (!"".equalsIgnoreCase(snapshot.getNextDate())) {
                                appendNewLine(inBuffer, wellFormatted, 1);
                                appendStringWithSpace(inBuffer, "NEXT");
                                appendStringWithSpace(inBuffer, snapshot.getNextDate());
                            }
                        } else if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                            appendStringWithSpace(inBuffer, "ON DEMAND");
                        }
                }

                // getWith must not be null, because equalsIgnoreCase is called on it. An empty
                // value writes no WITH clause.
                if (!snapshot.getWith().equalsIgnoreCase("")) {
                      appendStringWithSpace(inBuffer, "WITH");
                      appendStringWithSpace(inBuffer, snapshot.getWith());
                }

                // A default rollback segment writes no name. For example, segment type MASTER
                // gives USING DEFAULT MASTER ROLLBACK SEGMENT, while LOCAL gives USING DEFAULT
                // ROLLBACK SEGMENT unless defaults are included.
                if ("YES".equalsIgnoreCase(snapshot.getDefaultSegment())) {
                        appendStringWithSpace(inBuffer, "USING");
                        appendStringWithSpace(inBuffer, "DEFAULT");
                        if (!"LOCAL".equalsIgnoreCase(snapshot.getSegmentType())) {
                            appendStringWithSpace(inBuffer, snapshot.getSegmentType());
                        } else if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                            appendStringWithSpace(inBuffer, "LOCAL");
                        }
                        appendStringWithSpace(inBuffer, "ROLLBACK");
                        appendStringWithSpace(inBuffer, "SEGMENT");

                } else if (snapshot.getRollbackSegment() != null) {
                        // Reached only when the default segment is not YES. A named rollback
                        // segment writes USING, the type (with the same LOCAL rule as above),
                        // ROLLBACK SEGMENT and the segment's formatted name.
                        appendStringWithSpace(inBuffer, "USING");
                        if (!"LOCAL".equalsIgnoreCase(snapshot.getSegmentType())) {
                            appendStringWithSpace(inBuffer, snapshot.getSegmentType());
                        } else if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                            appendStringWithSpace(inBuffer, "LOCAL");
                        }
                        appendStringWithSpace(inBuffer, "ROLLBACK");
                        appendStringWithSpace(inBuffer, "SEGMENT");
                        appendStringWithSpace(inBuffer, storageDesign.getFormatedName(snapshot.getRollbackSegment().getName()));
                }
		}
        }

        /**
         * Only YES, in any case, writes FOR UPDATE. There is no default form for any other value.
         */
        private void appendForUpdate(StringBuffer inBuffer, SnapshotOraclev9i snapshot, boolean wellFormatted) {
            if ("YES".equalsIgnoreCase(snapshot.getForUpdate())) {
                appendNewLine(inBuffer, wellFormatted, 1);
                appendStringWithSpace(inBuffer, "FOR");
                appendStringWithSpace(inBuffer, "UPDATE");
            }
        }

        /**
         * Only ENABLE, in any case, produces output. A DISABLE or empty setting writes nothing, so
         * the database default applies.
         */
        private void appendQueryRewrite(StringBuffer inBuffer, SnapshotOraclev9i snapshot, boolean wellFormatted) {
            if ("ENABLE".equalsIgnoreCase(snapshot.getQueryRewrite())) {
                appendNewLine(inBuffer, wellFormatted, 1);
                appendStringWithSpace(inBuffer, "ENABLE");
                appendStringWithSpace(inBuffer, "QUERY REWRITE");
            }
        }

        /**
         * Called on every path. The subquery text is appended as stored, without name formatting;
         * a null subquery is passed through to appendStringWithSpace unchanged.
         */
        private void appendSubquery(StringBuffer inBuffer, SnapshotOraclev9i snapshot, boolean wellFormatted) {
            appendNewLine(inBuffer, wellFormatted, 1);
            appendStringWithSpace(inBuffer, "AS");
            appendStringWithSpace(inBuffer, snapshot.getSubquery());
        }

   /**
    * Casts without checking, so a non-CompareObjectSelection argument throws ClassCastException
    * instead of returning false.
    */
   @Override
   public boolean canHandle(Object object) {
	   return ((CompareObjectSelection)object).getObject() instanceof SnapshotOraclev9i ;
   }

        /**
         * Writes one LOB storage clause with this shape: LOB ( column ) STORE AS [segment] (
         * [TABLESPACE ts] [STORAGE ( ... )] [CHUNK n] RETENTION or PCTVERSION n [FREEPOOLS n]
         * ENABLE or DISABLE STORAGE IN ROW cache [LOGGING or NOLOGGING] ). The snapshot segment
         * clause, list partitions and range partitions all reuse it. A null LOB writes nothing.
         */
        private void appendLobStorage(StringBuffer inBuffer, LobStorageOracle lob, boolean wellFormatted) {
            if(lob != null) {
                appendNewLine(inBuffer, wellFormatted, 1);
                appendStringWithSpace(inBuffer, "LOB");
                appendStringWithSpace(inBuffer, '(');
                appendStringWithSpace(inBuffer, storageDesign.getFormatedName(lob.getColumn()));
                appendStringWithSpace(inBuffer, ')');
                appendStringWithSpace(inBuffer, "STORE AS");

                // getLobSegmentName must not be null. An empty name leaves the LOB segment
                // unnamed, so STORE AS is followed directly by the parenthesis.
                if(!(lob.getLobSegmentName().equalsIgnoreCase("")))
                    appendStringWithSpace(inBuffer, storageDesign.getFormatedName(lob.getLobSegmentName()));

                appendNewLine(inBuffer, wellFormatted, 2);
                appendStringWithSpace(inBuffer, '(');
                appendNewLine(inBuffer, wellFormatted, 2);

                if (lob.getTableSpace() != null && this.storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                    appendStringWithSpace(inBuffer, "TABLESPACE");
                    appendStringWithSpace(inBuffer, storageDesign.getFormatedName(lob.getTableSpace().getName()));
                    appendNewLine(inBuffer, wellFormatted, 2);
                }
                if (this.storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
                    appendStringWithSpace(inBuffer, "STORAGE");
                    appendStringWithSpace(inBuffer, '(');

                    // Tracks whether any sub-clause followed STORAGE (. The opening text is
                    // written before the checks, so it must be either closed or removed
                    // afterwards.
                    boolean hasStorageClauses = false;

                    // INITIAL and NEXT need a positive value as well as their setting, so a zero
                    // extent is left to the database default. The next five sub-clauses depend
                    // only on their settings and are written even when their value is zero.
                    if (lob.getSCInitialExtent() > 0 && this.storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL()) {
                        appendNewLine(inBuffer, wellFormatted, 3);
                        appendStringWithSpace(inBuffer, "INITIAL");
                        appendStringWithSpace(inBuffer, lob.getSCInitialExtent());
                        hasStorageClauses = true;
                    }


                    if (lob.getSCNextExtent() > 0 && this.storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL()) {
                        appendNewLine(inBuffer, wellFormatted, 3);
                        appendStringWithSpace(inBuffer, "NEXT");
                        appendStringWithSpace(inBuffer, lob.getSCNextExtent());
                        hasStorageClauses = true;
                    }

                    if (this.storageDesign.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
                        appendNewLine(inBuffer, wellFormatted, 3);
                        appendStringWithSpace(inBuffer, "PCTINCREASE");
                        appendStringWithSpace(inBuffer, lob.getSCPctIncrease());
                        hasStorageClauses = true;
                    }

                    if (this.storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
                        appendNewLine(inBuffer, wellFormatted, 3);
                        appendStringWithSpace(inBuffer, "MINEXTENTS");
                        appendStringWithSpace(inBuffer, lob.getSCMinExtents());
                        hasStorageClauses = true;
                    }

                    if (this.storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
                        appendNewLine(inBuffer, wellFormatted, 3);
                        appendStringWithSpace(inBuffer, "MAXEXTENTS");
                        appendStringWithSpace(inBuffer, lob.getSCMaxExtents());
                        hasStorageClauses = true;
                    }

                    if (this.storageDesign.getAppView().getSettings().isIncludeFreeListsInDDL()) {
                        appendNewLine(inBuffer, wellFormatted, 3);
                        appendStringWithSpace(inBuffer, "FREELISTS");
                        appendStringWithSpace(inBuffer, lob.getSCFreeLists());
                        hasStorageClauses = true;
                    }

                    // FREELIST GROUPS appears only for more than one group. This pairs with the
                    // FREEPOOLS test below, which needs one group or fewer, so the two never
                    // appear together. For example, 2 groups with 4 freepools writes FREELIST
                    // GROUPS 2 and no FREEPOOLS.
                    if (this.storageDesign.getAppView().getSettings().isIncludeFreeListGroupsInDDL() && lob.getSCFreelistGroups() > 1) {
                        appendNewLine(inBuffer, wellFormatted, 3);
                        appendStringWithSpace(inBuffer, "FREELIST");
                        appendStringWithSpace(inBuffer, "GROUPS");
                        appendStringWithSpace(inBuffer, lob.getSCFreelistGroups());
                        hasStorageClauses = true;
                    }

                    if (this.storageDesign.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
                        appendNewLine(inBuffer, wellFormatted, 3);
                        appendStringWithSpace(inBuffer, "BUFFER_POOL");
                        appendStringWithSpace(inBuffer, lob.getSCBufferPool());
                        hasStorageClauses = true;
                    }

                    if (hasStorageClauses) {
                        appendNewLine(inBuffer, wellFormatted, 2);
                        // Closes the STORAGE list on its own line at indent 2.
                        appendStringWithSpace(inBuffer, ')');
                    } else {
                        // no storage clause written: drop the empty "STORAGE (" again
                        inBuffer = inBuffer.replace(inBuffer.lastIndexOf("STORAGE ("), inBuffer.length(), "");
                    }

                    appendNewLine(inBuffer, wellFormatted, 2);
                }

                // A chunk of zero or less writes no CHUNK, leaving the database default.
                if (lob.getChunk() > 0) {
                    appendStringWithSpace(inBuffer, "CHUNK");
                    appendStringWithSpace(inBuffer, lob.getChunk());
                    appendNewLine(inBuffer, wellFormatted, 2);
                }

                // getOldVersions must not be null. Only RETENTION, in any case, writes RETENTION;
                // every other value, including empty, writes PCTVERSION with the stored
                // percentage.
                if ((lob.getOldVersions()).equalsIgnoreCase("RETENTION")) {
                    appendStringWithSpace(inBuffer, "RETENTION");
                } else {
                    appendStringWithSpace(inBuffer, "PCTVERSION");
                    appendStringWithSpace(inBuffer, lob.getPCTVersion());
                }

                if (lob.getFreepools() > 0 && lob.getSCFreelistGroups() <= 1) {
                    appendNewLine(inBuffer, wellFormatted, 2);
                    appendStringWithSpace(inBuffer, "FREEPOOLS");
                    appendStringWithSpace(inBuffer, lob.getFreepools());
                }


                appendNewLine(inBuffer, wellFormatted, 2);
                // Only ENABLE, in any case, enables in-row storage; every other value, including
                // null, writes DISABLE.
                if ("ENABLE".equalsIgnoreCase(lob.getStorageInRow())) {
                    appendStringWithSpace(inBuffer, "ENABLE");
                } else {
                    appendStringWithSpace(inBuffer, "DISABLE");
                }
                appendStringWithSpace(inBuffer, "STORAGE IN ROW");
                appendNewLine(inBuffer, wellFormatted, 2);

                // The cache value is written as stored, for example CACHE or NOCACHE, and it
                // decides below whether a logging keyword may follow.
                appendStringWithSpace(inBuffer, lob.getCache());

                // logging is only written when the LOB is not cached
                if (!("CACHE".equalsIgnoreCase(lob.getCache()))) {
                    // With CACHE, no logging keyword is written at all. Otherwise, when logging is
                    // included, YES gives LOGGING, NO gives NOLOGGING, and any other value gives
                    // LOGGING only when defaults are included.
                    if (this.storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                        if ("YES".equalsIgnoreCase(lob.getLogging())) {
                            appendStringWithSpace(inBuffer, "LOGGING");
                        } else if ("NO".equalsIgnoreCase(lob.getLogging())) {
                            appendStringWithSpace(inBuffer, "NOLOGGING");
                        } else if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                            appendStringWithSpace(inBuffer, "LOGGING");
                        }
                    }
                }
                // Closes the parenthesis opened after STORE AS, at indent 1.
                appendNewLine(inBuffer, wellFormatted, 1);
                appendStringWithSpace(inBuffer, ')');
            }
        }

        /**
         * The name [NONE], in any case, means no tablespace. Together with a null tablespace or
         * the tablespace setting turned off, it leaves the clause out.
         */
        private void appendTableSpace(StringBuffer inBuffer, SnapshotOraclev9i snapshot, boolean wellFormatted) {
            if (this.storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                TableSpaceOracle tablespace = snapshot.getTablespace();
                if (tablespace != null && !"[NONE]".equalsIgnoreCase(tablespace.getName())) {
                    appendNewLine(inBuffer, wellFormatted, 1);
                    appendStringWithSpace(inBuffer, "TABLESPACE");
                    appendStringWithSpace(inBuffer, storageDesign.getFormatedName(tablespace.getName()));
                }
            }
        }

        /**
         * Logging follows the usual three-way rule under the logging setting. Cache is checked
         * separately: YES gives CACHE. NO gives NOCACHE. Any other value, including null, gives
         * NOCACHE only when defaults are included. For example, a null cache with defaults off
         * writes nothing.
         */
        private void appendAttributes(StringBuffer inBuffer, SnapshotOraclev9i snapshot, boolean wellFormatted) {
            if (this.storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                if ("YES".equalsIgnoreCase(snapshot.getLogging())) {
                    appendNewLine(inBuffer, wellFormatted, 1);
                    appendStringWithSpace(inBuffer, "LOGGING");
                } else if ("NO".equalsIgnoreCase(snapshot.getLogging())) {
                    appendNewLine(inBuffer, wellFormatted, 1);
                    appendStringWithSpace(inBuffer, "NOLOGGING");
                } else if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    appendNewLine(inBuffer, wellFormatted, 1);
                    appendStringWithSpace(inBuffer, "LOGGING");
                }
            }

            if ("YES".equalsIgnoreCase(snapshot.getCache())) {
                appendNewLine(inBuffer, wellFormatted, 1);
                appendStringWithSpace(inBuffer, "CACHE");
            } else if ("NO".equalsIgnoreCase(snapshot.getCache()) || this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendNewLine(inBuffer, wellFormatted, 1);
                appendStringWithSpace(inBuffer, "NOCACHE");
            }
        }

        /**
         * Writes CLUSTER with the cluster's formatted long name. When the snapshot lists cluster
         * columns, they follow in parentheses, formatted as a name list; an empty column string
         * leaves the list out.
         */
        private void appendCluster(StringBuffer inBuffer, SnapshotOraclev9i snapshot, boolean wellFormatted) {
            ClusterOracle cluster = snapshot.getCluster();
            if (cluster != null) {
                appendNewLine(inBuffer, wellFormatted, 1);
                appendStringWithSpace(inBuffer, "CLUSTER");

                appendStringWithSpace(inBuffer, storageDesign.getFormatedName(cluster.getLongNameDDL()));
                if (!"".equalsIgnoreCase(snapshot.getClusterColumns())) {
                    appendStringWithSpace(inBuffer, '(');
                    appendStringWithSpace(inBuffer, storageDesign.getFormattedNameList(snapshot.getClusterColumns()));
                    appendStringWithSpace(inBuffer, ')');
                }
            }
        }

        /**
         * Builds a complete, separate CREATE CLUSTER statement in its own buffer: name, physical
         * attributes from the cluster's segment, and tablespace unless it is null or [NONE]. It
         * then hands the statement to the outer buffer, adds newline and finisher, and hands it
         * over again, the same two-step pattern doAppend uses.
         */
        private void appendCreateCluster(StringBuffer buffer, SnapshotOraclev9i snapshot, boolean wellFormatted) {
            ClusterOracle cluster = snapshot.getCluster();
            if (cluster != null) {
                StringBuffer inBuffer = new StringBuffer();
                appendStringWithSpace(inBuffer, "CREATE");
                appendStringWithSpace(inBuffer, "CLUSTER");
                appendStringWithSpace(inBuffer, storageDesign.getFormatedName(cluster.getLongNameDDL()));

                appendPhysicalAttributes(inBuffer, cluster.getSegment(), wellFormatted);
                if (this.storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                    TableSpaceOracle tablespace = cluster.getTableSpace();
                    if (tablespace != null && !"[NONE]".equalsIgnoreCase(tablespace.getName())) {
                        appendNewLine(inBuffer, wellFormatted, 1);
                        appendStringWithSpace(inBuffer, "TABLESPACE");
                        appendStringWithSpace(inBuffer, storageDesign.getFormatedName(tablespace.getName()));
                    }
                }

                appendToBuffer(buffer, inBuffer, inBuffer.toString());

                appendNewLine(inBuffer, wellFormatted, 0);
                appendLineFinisher(inBuffer, wellFormatted);

                appendToBuffer(buffer, inBuffer, inBuffer.toString());

            }
        }

        /**
         * Writes nothing for a null segment or when storage is excluded. Otherwise it writes
         * PCTFREE, PCTUSED, INITRANS and MAXTRANS under their settings, then a STORAGE list.
         * Unlike the LOB version, each storage sub-clause is followed by its newline rather than
         * preceded by one, and FREELIST GROUPS is written whenever its setting is on, whatever the
         * count.
         */
        private void appendPhysicalAttributes(StringBuffer inBuffer, SegmentOracle segment,
                                              boolean wellFormatted) {
            if (segment != null) {
                if (this.storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
                    if (this.storageDesign.getAppView().getSettings().isIncludePctFreeInDDL()) {
                        appendNewLine(inBuffer, wellFormatted, 2);
                        appendStringWithSpace(inBuffer, "PCTFREE");
                        appendStringWithSpace(inBuffer, segment.getPCTFree());
                    }

                    if (this.storageDesign.getAppView().getSettings().isIncludePctUsedInDDL()) {
                        appendNewLine(inBuffer, wellFormatted, 2);
                        appendStringWithSpace(inBuffer, "PCTUSED");
                        appendStringWithSpace(inBuffer, segment.getPCTUsed());
                    }

                    if (this.storageDesign.getAppView().getSettings().isIncludeInitransInDDL()) {
                        // Values above 1 are written as stored. Otherwise the defaults setting
                        // writes the literal default instead of the stored value. For example, a
                        // MAXTRANS of 0 becomes MAXTRANS 255 when defaults are included, and is
                        // omitted otherwise.
                        if (segment.getInitrans() > 1) {

                            appendNewLine(inBuffer, wellFormatted, 2);
                            appendStringWithSpace(inBuffer, "INITRANS");
                            appendStringWithSpace(inBuffer, segment.getInitrans());
                        } else if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) { // default value 1
                            appendNewLine(inBuffer, wellFormatted, 2);
                            appendStringWithSpace(inBuffer, "INITRANS");
                            appendStringWithSpace(inBuffer, "1");

                        }

                        if (segment.getMaxTrans() > 1) {
                            appendNewLine(inBuffer, wellFormatted, 2);
                            appendStringWithSpace(inBuffer, "MAXTRANS");
                            appendStringWithSpace(inBuffer, segment.getMaxTrans());

                        } else if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) { // default value 255
                            appendNewLine(inBuffer, wellFormatted, 2);
                            appendStringWithSpace(inBuffer, "MAXTRANS");
                            appendStringWithSpace(inBuffer, "255");
                        }
                    }
                    appendNewLine(inBuffer, wellFormatted, 1);
                    appendStringWithSpace(inBuffer, "STORAGE");
                    appendStringWithSpace(inBuffer, '(');
                    appendNewLine(inBuffer, wellFormatted, 2);


                    // Same pattern as in appendLobStorage: STORAGE ( is written before knowing
                    // whether any sub-clause follows.
                    boolean hasStorageClauses = false;

                    if (segment.getSCInitialExtent() > 0 && this.storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL()) {
                        appendStringWithSpace(inBuffer, "INITIAL");
                        appendStringWithSpace(inBuffer, segment.getSCInitialExtent());
                        appendNewLine(inBuffer, wellFormatted, 2);
                        hasStorageClauses = true;
                    }

                    if (segment.getSCNextExtent() > 0 && this.storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL()) {
                        appendStringWithSpace(inBuffer, "NEXT");
                        appendStringWithSpace(inBuffer, segment.getSCNextExtent());
                        appendNewLine(inBuffer, wellFormatted, 2);
                        hasStorageClauses = true;
                    }

                    if (this.storageDesign.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
                        appendStringWithSpace(inBuffer, "PCTINCREASE");
                        appendStringWithSpace(inBuffer, segment.getSCPctIncrease());
                        appendNewLine(inBuffer, wellFormatted, 2);
                        hasStorageClauses = true;
                    }

                    if (this.storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
                        appendStringWithSpace(inBuffer, "MINEXTENTS");
                        appendStringWithSpace(inBuffer, segment.getSCMinExtents());
                        appendNewLine(inBuffer, wellFormatted, 2);
                        hasStorageClauses = true;
                    }

                    if (this.storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
                        appendStringWithSpace(inBuffer, "MAXEXTENTS");
                        appendStringWithSpace(inBuffer, segment.getSCMaxExtents());
                        appendNewLine(inBuffer, wellFormatted, 2);
                        hasStorageClauses = true;
                    }

                    if (this.storageDesign.getAppView().getSettings().isIncludeFreeListsInDDL()) {
                        appendStringWithSpace(inBuffer, "FREELISTS");
                        appendStringWithSpace(inBuffer, segment.getSCFreeLists());
                        appendNewLine(inBuffer, wellFormatted, 2);
                        hasStorageClauses = true;
                    }

                    if (this.storageDesign.getAppView().getSettings().isIncludeFreeListGroupsInDDL()) {
                        appendStringWithSpace(inBuffer, "FREELIST");
                        appendStringWithSpace(inBuffer, "GROUPS");
                        appendStringWithSpace(inBuffer, segment.getSCFreelistGroups());
                        appendNewLine(inBuffer, wellFormatted, 2);
                        hasStorageClauses = true;
                    }

                    if (this.storageDesign.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
                        appendStringWithSpace(inBuffer, "BUFFER_POOL");
                        appendStringWithSpace(inBuffer, segment.getSCBufferPool());
                        hasStorageClauses = true;
                    }

                    if (hasStorageClauses) {
                        appendStringWithSpace(inBuffer, ')');
                    } else {
                        // Removes everything from the last STORAGE ( to the end, which also drops
                        // the newline written right after the parenthesis.
                        inBuffer.replace(inBuffer.lastIndexOf("STORAGE ("), inBuffer.length(), "");
                    }
                }
            }
        }

        /**
         * Writes the partition clause from the snapshot's partition list, cast to
         * PartitionListOraclev9i. A null list writes nothing. The recognised types, compared
         * ignoring case, are RANGE, COMPOSITE BY HASH, COMPOSITE BY LIST, HASH BY QUANTITY, HASH
         * BY LIST OF PARTITIONS and LIST. Any other type writes only the leading newline.
         */
        private void appendPartitioning(StringBuffer buffer, SnapshotOraclev9i snapshot, boolean wellFormatted) {

        PartitionListOraclev9i partitionList = (PartitionListOraclev9i)snapshot.getPartitionList();
        if (partitionList != null) {
            String partType = partitionList.getPartitionType();

            appendNewLine(buffer, wellFormatted, 1);

            if ("RANGE".equalsIgnoreCase(partType)) {
                appendStringWithSpace(buffer, "PARTITION BY RANGE");
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer, storageDesign.getFormattedNameList(snapshot.getColumns()));
                appendStringWithSpace(buffer, ')');
                // Plain range partitioning passes false, so no subpartition text is written per
                // partition.
                appendPartitions(buffer, partitionList, false, wellFormatted);
            } else if ("COMPOSITE BY HASH".equalsIgnoreCase(partType)) { // SUBPARTITION BY HASH

                appendStringWithSpace(buffer, "PARTITION BY RANGE");
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer, storageDesign.getFormattedNameList(snapshot.getColumns()));
                appendStringWithSpace(buffer, ')');

                appendNewLine(buffer, wellFormatted, 1);
                appendStringWithSpace(buffer, "SUBPARTITION");
                appendStringWithSpace(buffer, "BY");
                appendStringWithSpace(buffer, "HASH");
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer, storageDesign.getFormattedNameList(snapshot.getSubPartColumns()));
                appendStringWithSpace(buffer, ')');
                // The partition-level SUBPARTITIONS template is written only when the
                // storage-template flag is exactly NO. For example, a quantity of 4 with non-empty
                // tablespaces writes SUBPARTITIONS 4 STORE IN ( ... ). A quantity of 1 or less
                // with no tablespaces writes SUBPARTITIONS 1, and only when defaults are included.
                if ("NO".equals(partitionList.getUseSubpartStorageTemplate())) {

                    if ((partitionList.getSubPartitionsQuantity() <= 1) &&
                        "".equals(partitionList.getSubPartitionsTableSpaces())) {
                        if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {

                            appendNewLine(buffer, wellFormatted, 1);
                            appendStringWithSpace(buffer, "SUBPARTITIONS");
                            appendStringWithSpace(buffer, "1");
                        }
                    } else {

                        appendNewLine(buffer, wellFormatted, 1);
                        appendStringWithSpace(buffer, "SUBPARTITIONS");
                        appendStringWithSpace(buffer, partitionList.getSubPartitionsQuantity());

                        // The emptiness test uses getSubPartitionsTableSpaces, while the written
                        // list comes from getAllSubPartitionsTableSpaces.
                        if (!"".equals(partitionList.getSubPartitionsTableSpaces())) {

                            appendNewLine(buffer, wellFormatted, 1);
                            appendStringWithSpace(buffer, "STORE IN");
                            appendStringWithSpace(buffer, '(');
                            appendStringWithSpace(buffer,
                                                  storageDesign.getFormattedNameList(partitionList.getAllSubPartitionsTableSpaces()));
                            appendStringWithSpace(buffer, ')');
                        }
                    }
                }
                // Passing true makes each range partition add its own hash subpartitions, or a
                // SUBPARTITIONS count when it has none.
                appendPartitions(buffer, partitionList, true, wellFormatted);
            } else if ("COMPOSITE BY LIST".equalsIgnoreCase(partType)) {
                appendStringWithSpace(buffer, "PARTITION BY RANGE");
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer, storageDesign.getFormattedNameList(snapshot.getColumns()));
                appendStringWithSpace(buffer, ')');

                appendNewLine(buffer, wellFormatted, 1);
                appendStringWithSpace(buffer, "SUBPARTITION");
                appendStringWithSpace(buffer, "BY");
                appendStringWithSpace(buffer, "LIST");
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer, storageDesign.getFormattedNameList(snapshot.getSubPartColumns()));
                appendStringWithSpace(buffer, ')');
                // Also passes true, so list-subpartitioned ranges go through the same
                // per-partition hash subpartition path.
                appendPartitions(buffer, partitionList, true, wellFormatted);
            } else if ("HASH BY QUANTITY".equalsIgnoreCase(partType)) {
                // Hash partitions are given by count here rather than listed. For example, a
                // quantity of 8 writes PARTITIONS 8, optionally followed by STORE IN and OVERFLOW
                // STORE IN lists when their tablespace strings are non-empty.
                appendStringWithSpace(buffer, "PARTITION");
                appendStringWithSpace(buffer, "BY");
                appendStringWithSpace(buffer, "HASH");
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer, storageDesign.getFormattedNameList(snapshot.getColumns()));
                appendStringWithSpace(buffer, ')');

                appendNewLine(buffer, wellFormatted, 1);
                appendStringWithSpace(buffer, "PARTITIONS");
                appendStringWithSpace(buffer, partitionList.getHashPQuantity());

                if (!"".equals(partitionList.getHashPTableSpaces())) {

                    appendNewLine(buffer, wellFormatted, 1);
                    appendStringWithSpace(buffer, "STORE IN");
                    appendStringWithSpace(buffer, '(');
                    appendStringWithSpace(buffer,
                                          storageDesign.getFormattedNameList(partitionList.getAllHashPTableSpaces()));
                    appendStringWithSpace(buffer, ')');
                }

                // The overflow tablespace list is written only when the stored IOT overflow string
                // is non-empty; the written list comes from the getAll variant.
                if (!"".equals(partitionList.getIOTOverflowHashPTS())) {
                    appendNewLine(buffer, wellFormatted, 1);
                    appendStringWithSpace(buffer, "OVERFLOW");
                    appendStringWithSpace(buffer, "STORE IN");
                    appendStringWithSpace(buffer, '(');
                    appendStringWithSpace(buffer,
                                          storageDesign.getFormattedNameList(partitionList.getAllIOTOverflowHashPTS()));
                    appendStringWithSpace(buffer, ')');
                }

            } else if ("HASH BY LIST OF PARTITIONS".equalsIgnoreCase(partType)) {
                appendStringWithSpace(buffer, "PARTITION");
                appendStringWithSpace(buffer, "BY");
                appendStringWithSpace(buffer, "HASH");
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer, storageDesign.getFormattedNameList(snapshot.getColumns()));
                appendStringWithSpace(buffer, ')');
                // Each hash partition is listed individually from the snapshot's partitions, with
                // its tablespace and LOB items.
                appendHashPartitions(buffer, partitionList, wellFormatted);
            } else if ("LIST".equalsIgnoreCase(partType)) {
                appendStringWithSpace(buffer, "PARTITION");
                appendStringWithSpace(buffer, "BY");
                appendStringWithSpace(buffer, "LIST");
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer, storageDesign.getFormattedNameList(snapshot.getColumns()));
                appendStringWithSpace(buffer, ')');
                // The list partitions are read from the snapshot itself, not from partitionList.
                appendListPartitions(buffer, snapshot, wellFormatted);
            }
        }
    }

    /**
     * Lists each list partition in the snapshot's partition order, in one parenthesised,
     * comma-separated block. The first flag opens the block once, and the closing parenthesis is
     * written only if at least one partition was seen, so an empty list writes nothing. The
     * unchecked cast means any element that is not a ListPartitionOraclev9i throws
     * ClassCastException when it is reached.
     */
    private void appendListPartitions(StringBuffer buffer, SnapshotOraclev9i snapshot, boolean wellFormatted) {
        boolean first = true;

        for (ListPartitionOraclev9i listPartition : (List<ListPartitionOraclev9i>)snapshot.getPartitions()) {

            if (first) {
                appendNewLine(buffer, wellFormatted, 1);
                appendStringWithSpace(buffer, '(');
                appendNewLine(buffer, wellFormatted, 1);
                first = false;
            } else {
                appendStringWithSpace(buffer, ',');
                appendNewLine(buffer, wellFormatted, 1);
            }

            appendStringWithSpace(buffer, "PARTITION");
            // Names starting with SYS_, in any case, are left out, so the partition is written as
            // an unnamed PARTITION.
            if (!(listPartition.getName().toUpperCase()).startsWith("SYS_"))
                appendStringWithSpace(buffer, storageDesign.getFormatedName(listPartition.getName()));

            appendStringWithSpace(buffer, "VALUES");
            appendStringWithSpace(buffer, '(');

            // The values text is written as stored. An empty string means the default partition,
            // for example PARTITION p_other VALUES ( DEFAULT ).
            if (!"".equalsIgnoreCase(listPartition.getColumns())) {
                appendStringWithSpace(buffer, listPartition.getColumns());
            } else {
                appendStringWithSpace(buffer, "DEFAULT");
            }
            appendStringWithSpace(buffer, ')');

            // getDataSegmentCompression must not be null. NO and YES map to NOCOMPRESS and
            // COMPRESS; any other value writes NOCOMPRESS only when defaults are included.
            if (listPartition.getDataSegmentCompression().equalsIgnoreCase("NO")) {
                appendNewLine(buffer, wellFormatted, 1);
                appendStringWithSpace(buffer, "NOCOMPRESS");
            } else if (listPartition.getDataSegmentCompression().equalsIgnoreCase("YES")) {
                appendNewLine(buffer, wellFormatted, 1);
                appendStringWithSpace(buffer, "COMPRESS");
            } else if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendNewLine(buffer, wellFormatted, 1);
                appendStringWithSpace(buffer, "NOCOMPRESS");
            }


            // Tablespace and logging are written only for a partition without its own segment. A
            // partition with a segment gets neither here, and its physical attributes are not
            // written by this method.
            if (listPartition.getSegment() == null) {

                if (listPartition.getTablespace() != null && this.storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {

                    appendNewLine(buffer, wellFormatted, 1);
                    appendStringWithSpace(buffer, "TABLESPACE");
                    appendStringWithSpace(buffer, storageDesign.getFormatedName(listPartition.getTablespace().getName()));
                }

                // Logging additionally requires the storage design to report isOpen. It then
                // follows the usual YES, NO or defaults-to-LOGGING rule.
                if (storageDesign.isOpen() && this.storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                    if (listPartition.getLogging().equalsIgnoreCase("YES")) {

                        appendNewLine(buffer, wellFormatted, 1);
                        appendStringWithSpace(buffer, "LOGGING");
                    } else if (listPartition.getLogging().equalsIgnoreCase("NO")) {

                        appendNewLine(buffer, wellFormatted, 1);
                        appendStringWithSpace(buffer, "NOLOGGING");
                    } else if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {

                        appendNewLine(buffer, wellFormatted, 1);
                        appendStringWithSpace(buffer, "LOGGING");
                    }
                }
            }

            // Each partition's LOB storages follow its other clauses and use the same full LOB
            // clause as the snapshot segment.
            for (Iterator iterator = listPartition.getLobStorages().iterator(); iterator.hasNext(); ) {
                LobStorageOracle lob = (LobStorageOracle)iterator.next();
                appendLobStorage(buffer, lob, wellFormatted);
            }
        }
        if (!first) {
            appendNewLine(buffer, wellFormatted, 1);
            appendStringWithSpace(buffer, ')');
        }
    }

    /**
     * Lists range partitions ordered by position. The collection is read from
     * partitionList.getSnapshot(), not from partitionList itself. Each partition writes PARTITION
     * [name] VALUES LESS THAN ( values ), its physical attributes and its LOBs, plus subpartition
     * text when hash is true. An empty collection writes nothing at all.
     */
    private void appendPartitions(StringBuffer buffer, PartitionListOracle partitionList,
                                  boolean hash, boolean wellFormatted) {

        StorageObjectCollection partitions = partitionList.getSnapshot().getPartitionsCollection();
        if (partitions.size() > 0) {
            boolean first = true;

            Object[] array = partitions.toArray();
            // The comparator casts every element to PartitionOracle, so the whole collection must
            // hold partitions for the sort to succeed. Ties keep their collection order, because
            // sorting an object array is stable.
            Arrays.sort(array, new PossitionComparator());

            List sArray = new ArrayList();
            for (int i = 0; i < array.length; i++) {
                sArray.add(array[i]);
            }

            for (Iterator iterator = sArray.iterator(); iterator.hasNext(); ) {
                Object object = iterator.next();

                if (object instanceof PartitionOracle) {
                    PartitionOracle partition = (PartitionOracle)object;
                    // The separating comma is written before the next partition's newline, so in
                    // formatted output it ends the previous partition's last line.
                    if (first) {
                        appendNewLine(buffer, wellFormatted, 1);
                        appendStringWithSpace(buffer, '(');
                        first = false;
                    } else {
                        appendStringWithSpace(buffer, ',');
                    }

                    appendNewLine(buffer, wellFormatted, 1);
                    appendStringWithSpace(buffer, "PARTITION");
                    if (!(partition.getName().toUpperCase()).startsWith("SYS_"))
                        appendStringWithSpace(buffer, storageDesign.getFormatedName(partition.getName()));

                    appendNewLine(buffer, wellFormatted, 1);
                    appendStringWithSpace(buffer, "VALUES LESS THAN");
                    appendStringWithSpace(buffer, '(');
                    appendStringWithSpace(buffer, partition.getValueList());
                    appendStringWithSpace(buffer, ')');

                    appendPhysicalAttributes(buffer, partition.getSegment(), wellFormatted);

                    for (Iterator iter = partition.getLobs().iterator(); iter.hasNext(); ) {
                        LobStorageOracle lob = (LobStorageOracle)iter.next();
                        this.appendLobStorage(buffer, lob, wellFormatted);
                    }

                    if (hash) {
                        // Explicit hash subpartitions of this partition take precedence. Only when
                        // none exist does the count form apply. For example, a quantity of 3
                        // writes SUBPARTITIONS 3 and, when the tablespace string is non-empty,
                        // STORE IN ( ... ). A quantity of 0 writes SUBPARTITIONS 1 only when
                        // defaults are included.
                        if (!appendHashSubPartitions(buffer, partition, wellFormatted)) {
                            if (partition.getSubPartitionsQuantity() > 0) {
                                appendNewLine(buffer, wellFormatted, 1);
                                appendStringWithSpace(buffer, "SUBPARTITIONS");
                                appendStringWithSpace(buffer, partition.getSubPartitionsQuantity());
                                if (!"".equalsIgnoreCase(partition.getSubPartitionsTableSpaces())) {
                                    appendNewLine(buffer, wellFormatted, 1);
                                    appendStringWithSpace(buffer, "STORE IN");
                                    appendStringWithSpace(buffer, '(');
                                    appendStringWithSpace(buffer, storageDesign.getFormattedNameList(partition.getAllSubPartitionsTableSpaces()));
                                    appendStringWithSpace(buffer, ')');
                                }
                            } else if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                                appendNewLine(buffer, wellFormatted, 1);
                                appendStringWithSpace(buffer, "SUBPARTITIONS");
                                appendStringWithSpace(buffer, "1");
                            }
                        }
                    }
                }
            }

            if (!first) {
                appendNewLine(buffer, wellFormatted, 1);
                appendStringWithSpace(buffer, ')');
            }
        }
    }

    /**
     * Scans the design's entire hash partition set and picks entries whose getSubPartitionOf is
     * this very partition object, compared by identity, so output order follows the set's
     * iteration order. It returns true exactly when at least one subpartition was written, which
     * tells appendPartitions to skip the SUBPARTITIONS count.
     */
    private boolean appendHashSubPartitions(StringBuffer buffer, PartitionOracle partition,
                                            boolean wellFormatted) {
        boolean hasSubpartitions = false;
        boolean first = true;
        for (Iterator iter = ((StorageDesignOracle)partition.getStorageDesign()).getHashPartitionSet().iterator(); iter.hasNext(); ) {
            HashPartitionOracle hashPartition = (HashPartitionOracle)iter.next();
            if (hashPartition.getSubPartitionOf() == partition) {
                if (first) {
                    appendNewLine(buffer, wellFormatted, 1);
                    appendStringWithSpace(buffer, '(');
                    first = false;
                    hasSubpartitions = true;
                } else {
                    appendComma(buffer);
                    appendNewLine(buffer, wellFormatted, 1);
                }
                appendStringWithSpace(buffer, "SUBPARTITION");
                if (!(hashPartition.getName().toUpperCase()).startsWith("SYS_"))
                    appendStringWithSpace(buffer, storageDesign.getFormatedName(hashPartition.getName()));

                // LOB items are written only inside this tablespace branch. A subpartition without
                // a tablespace, or with tablespaces excluded, gets no LOB clauses. Each LOB item
                // is written in its string form rather than as a formatted name.
                if (hashPartition.getTableSpace() != null && this.storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                    appendStringWithSpace(buffer, "TABLESPACE");
                    appendStringWithSpace(buffer, storageDesign.getFormatedName(hashPartition.getTableSpace().getName()));
                    for (Iterator iterLobItems = hashPartition.getLobItems().iterator(); iterLobItems.hasNext(); ) {
                        HashPartitionLobItemOracle lobItem = (HashPartitionLobItemOracle)iterLobItems.next();
                        appendNewLine(buffer, wellFormatted, 1);
                        appendStringWithSpace(buffer, "LOB");
                        appendStringWithSpace(buffer, '(');
                        appendStringWithSpace(buffer, lobItem);
                        appendStringWithSpace(buffer, ')');
                        if (lobItem.getTableSpace() != null && this.storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                            appendStringWithSpace(buffer, "STORE AS");
                            appendStringWithSpace(buffer, '(');
                            appendStringWithSpace(buffer, "TABLESPACE");
                            appendStringWithSpace(buffer, storageDesign.getFormatedName(lobItem.getTableSpace().getName()));
                            appendStringWithSpace(buffer, ')');
                        }
                    }
                }
            }
        }
        // The closing parenthesis follows the last subpartition on the same line, without a
        // newline.
        if (!first) {
            appendStringWithSpace(buffer, ')');
        }
        return hasSubpartitions;
    }

    /**
     * Lists the snapshot's hash partitions, cast to HashPartitionOracle, each with optional
     * tablespace and its LOB items. It returns true when at least one partition was written; an
     * empty list writes nothing.
     */
    private boolean appendHashPartitions(StringBuffer buffer, PartitionListOracle partitionList, boolean wellFormatted) {
        boolean hasSubpartitions = false;
        boolean first = true;
        for (HashPartitionOracle hashPartition : (List<HashPartitionOracle>)partitionList.getSnapshot().getPartitions()) {
            if (first) {
                appendNewLine(buffer, wellFormatted, 1);
                appendStringWithSpace(buffer, '(');
                appendNewLine(buffer, wellFormatted, 1);
                first = false;
                hasSubpartitions = true;
            } else {
                appendComma(buffer);
                appendNewLine(buffer, wellFormatted, 1);
            }

            appendStringWithSpace(buffer, "PARTITION");
            if (!(hashPartition.getName().toUpperCase()).startsWith("SYS_"))
                appendStringWithSpace(buffer, storageDesign.getFormatedName(hashPartition.getName()));

            if (hashPartition.getTableSpace() != null && this.storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                appendStringWithSpace(buffer, "TABLESPACE");
                appendStringWithSpace(buffer, storageDesign.getFormatedName(hashPartition.getTableSpace().getName()));
            }
            appendHashPLobItems(buffer, hashPartition, wellFormatted);
        }
        if (!first) {
            appendNewLine(buffer, wellFormatted, 1);
            appendStringWithSpace(buffer, ')');
        }

        return hasSubpartitions;
    }

    /**
     * Scans the design's full set of hash partition LOB items and matches them to this partition
     * by case-insensitive equality of toString, not by identity. Items with no hash partition are
     * skipped. Each match is written on its own line at indent 2 with an empty segment name.
     */
    private void appendHashPLobItems(StringBuffer buffer, HashPartitionOracle hashPartition,
                                     boolean wellFormatted) {
        for (Iterator iter = ((StorageDesignOracle)hashPartition.getStorageDesign()).getHashPartitionLobItemSet().iterator();
             iter.hasNext(); ) {
            HashPartitionLobItemOracle hPLI = (HashPartitionLobItemOracle)iter.next();
            if (hPLI.getHashPartition() != null && hPLI.getHashPartition().toString().equalsIgnoreCase(hashPartition.toString())) {
                appendNewLine(buffer, wellFormatted, 2);

                this.appendLobPartitioningStorage(buffer, hPLI.getName(), hPLI.getLobColumn(), "", hPLI.getTableSpace(), wellFormatted);
            }
        }
    }

        /**
         * Writes LOB ( column ) STORE AS followed by a segment name and/or a tablespace. The
         * column comes from obj's string form. When obj is null or its text is empty, an error
         * comment naming the LOB goes into the DDL and the global error count is raised, and the
         * closing parenthesis and STORE AS are still written.
         */
        private void appendLobPartitioningStorage(StringBuffer inBuffer, String name, Object obj, String segmentName,
                        TableSpaceOracle tablespace, boolean wellFormatted) {
        appendStringWithSpace(inBuffer, "LOB");
        appendStringWithSpace(inBuffer, '(');
                String column = "";
                if (obj != null)
                        column = obj.toString();
                if (column.length() > 0) {
                        appendStringWithSpace(inBuffer, storageDesign.getFormatedName(column));
                        }
                else {
            appendNewLine(inBuffer, wellFormatted, 0);
                        inBuffer.append("--  ERROR: Lob ");
                        inBuffer.append(name);
                        inBuffer.append(" has no Column specified");
                        CDDLFileMaker.incrementErrors();
                }
        appendStringWithSpace(inBuffer, ')');

        appendStringWithSpace(inBuffer, "STORE AS");

        // A non-empty segment name wins. Otherwise the LOB's own name is used only when there is
        // no tablespace. For example, LOB1 with no tablespace gives STORE AS LOB1, while LOB1 with
        // tablespace TS (included) gives STORE AS ( TABLESPACE TS ).
        if(!(segmentName.equalsIgnoreCase("")))
            appendStringWithSpace(inBuffer, storageDesign.getFormatedName(segmentName));
        else
          if(tablespace == null)
              appendStringWithSpace(inBuffer, storageDesign.getFormatedName(name));

        if(tablespace != null && this.storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
            appendStringWithSpace(inBuffer, '(');
            appendStringWithSpace(inBuffer, "TABLESPACE");
            appendStringWithSpace(inBuffer, storageDesign.getFormatedName(tablespace.getName()));
            appendStringWithSpace(inBuffer, ')');
        }
    }

    /**
     * Writes the grants for this snapshot from every permission in the design whose snapshot
     * equals it. Each permission is checked twice: once for plain privileges and once for
     * privileges with grant option, so one permission can yield two grants. With an owning user,
     * grants become calls to the generated package. The first call creates the package and the
     * package is dropped after the loop. Without an owner, plain GRANT statements are written.
     */
    private void appendPermissions(StringBuffer buffer, SnapshotOraclev9i snapshot, boolean wellFormatted) {
                StringBuffer inBuffer = new StringBuffer();
                String inText = "";
                boolean first = true;

                for (Iterator iter = ((StorageDesignOracle)snapshot.getStorageDesign()).getPermissionsSet().iterator();
                                                                                 iter.hasNext(); ) {
                        PermissionsOraclev9i permission = (PermissionsOraclev9i)iter.next();
                        // getPrivileges must not be null; an empty privilege string skips the
                        // plain grant for this permission.
                        if (permission.getSnapshot() != null && permission.getSnapshot().equals(snapshot) &&
                            !(permission.getPrivileges()).equalsIgnoreCase("")) {

                                if(snapshot.getUser() != null) {
                                        // grants go through the helper package in the owner's schema
                                        AbstractStorageObjectOracle grantee = null;
                                        // A user grantee takes precedence over a role. With
                                        // neither, null is passed and the call grants to PUBLIC.
                                        if(permission.getUser() != null)
                                                grantee = permission.getUser();
                                        else
                                                grantee = permission.getRole();
                                        // first becomes false after the first package call, so the
                                        // package is created once per snapshot. The same flag
                                        // later triggers the DROP PACKAGE.
                                        appendExecutePackage(buffer, permission.getPrivileges(), permission.getSnapshot(), grantee, first, false);
                                        first = false;
                                }
                                else {
                appendNewLine(buffer, wellFormatted, 0);
                appendNewLine(buffer, wellFormatted, 0);
                appendComment(buffer, permission);
                // Without an owner, the statement is assembled as GRANT, the privileges, ON and
                // the formatted view name, TO and the grantee, and the optional hierarchy option.
                // It is handed over twice, before and after the semicolon, with the text captured
                // just after the privileges.
                appendStringWithSpace(inBuffer, "GRANT");
                appendStringWithSpace(inBuffer, permission.getPrivileges());
                inText = inBuffer.toString();
                appendObject(inBuffer, permission);
                    appendTo(inBuffer, permission);
                appendHierrarchyOption(inBuffer, permission);
                appendToBuffer(buffer, inBuffer, inText);
                            appendNewLine(inBuffer, wellFormatted, 0);
                inBuffer.append(';');
                appendNewLine(inBuffer, wellFormatted, 0);
                appendToBuffer(buffer, inBuffer, inText);

                        }
            }

                // The second pass handles privileges carrying the grant option. It uses the same
                // owner test, so both passes for one snapshot share one created package.
                if (permission.getSnapshot() != null && permission.getSnapshot().equals(snapshot) &&
                    !(permission.getPrivilegesWithGrantOption()).equalsIgnoreCase("")) {
                                if(snapshot.getUser() != null) {
                                        AbstractStorageObjectOracle grantee = null;
                                        if(permission.getUser() != null)
                                                grantee = permission.getUser();
                                        else
                                                grantee = permission.getRole();
                                        // Passes true, but appendExecutePackage still turns this
                                        // into false when the grantee is a role.
                                        appendExecutePackage(buffer, permission.getPrivilegesWithGrantOption(), permission.getSnapshot(), grantee, first, true);
                                        first = false;
                                }
                                else {
                    appendNewLine(buffer, wellFormatted, 0);
        appendNewLine(buffer, wellFormatted, 0);
        appendComment(buffer, permission);
        appendStringWithSpace(inBuffer, "GRANT");
        appendStringWithSpace(inBuffer, permission.getPrivilegesWithGrantOption());
        inText = inBuffer.toString();
        appendObject(inBuffer, permission);
            appendTo(inBuffer, permission);
        appendHierrarchyOption(inBuffer, permission);
        // Differs from the plain pass only by this call, which adds WITH GRANT OPTION unless the
        // grantee is a role.
        appendGrantOption(inBuffer, permission);
        appendToBuffer(buffer, inBuffer, inText);
                    appendNewLine(inBuffer, wellFormatted, 0);
        inBuffer.append(';');
        appendNewLine(inBuffer, wellFormatted, 0);
        appendToBuffer(buffer, inBuffer, inText);
                }
            }

                }
                // Reached after every permission has been processed. At least one package call
                // must have happened, which in turn implies the snapshot has an owning user, so
                // getUser is not null here.
                if(!first)
                        appendDropPackage(buffer, storageDesign.getFormatedName(snapshot.getUser().getName()));

    }

    /**
     * Starts a new line with ON and the view's formatted long name. A permission without a
     * snapshot leaves ON with no name; doAppend never reaches this case, because the caller
     * filters on the snapshot first.
     */
    private void appendObject(StringBuffer buffer, PermissionsOraclev9i permission) {
        buffer.append(NEWLINE);
        buffer.append("ON ");
        if (permission.getSnapshot() != null) {
                buffer.append(storageDesign.getFormatedName(permission.getSnapshot().getLongNameDDL()));
        }
    }

    /**
     * Grantee precedence is PUBLIC (a YES flag, any case), then user, then role. With none of
     * these, only TO is written.
     */
    private void appendTo(StringBuffer buffer, PermissionsOraclev9i permission) {
        buffer.append(" TO ");
        if ("YES".equalsIgnoreCase(permission.getPublic())) {
            appendStringWithSpace(buffer, "PUBLIC");
        } else if (permission.getUser() != null) {
            appendStringWithSpace(buffer, storageDesign.getFormatedName(permission.getUser().getName()));
        } else if (permission.getRole() != null) {
            appendStringWithSpace(buffer, storageDesign.getFormatedName(permission.getRole().getName()));
        }
    }

    /**
     * Role grantees never get WITH GRANT OPTION. This matches appendExecutePackage, which passes
     * false for roles.
     */
    private void appendGrantOption(StringBuffer buffer, PermissionsOraclev9i permission) {
        if(permission.getRole() == null)
            appendStringWithSpace(buffer, "WITH GRANT OPTION");
    }

    /**
     * Only YES, in any case, adds WITH HIERARCHY OPTION, on a new line.
     */
    private void appendHierrarchyOption(StringBuffer buffer, PermissionsOraclev9i permission) {
        if ("YES".equalsIgnoreCase(permission.getHierarchyOption())) {
                buffer.append(NEWLINE);
            appendStringWithSpace(buffer, "WITH HIERARCHY OPTION");
        }
    }

    /**
     * Generates the package specification and body named user.perm_manager. The body's perm_grant
     * builds GRANT privilege ON object TO grantee, plus WITH GRANT OPTION when p_option is true,
     * and runs it through EXECUTE IMMEDIATE. The user string is inserted as given, so the caller
     * passes the already formatted owner name.
     */
    private void createPackage(StringBuffer buffer, String user) {
      StringBuffer function = new StringBuffer();
      String text = "";

      buffer.append(NEWLINE);
      buffer.append(NEWLINE);
      function.append("CREATE OR REPLACE PACKAGE ").append(user).append(".perm_manager IS");
      // Only the first line of the package specification is captured as the text passed to
      // appendToBuffer, although the whole package is in function.
      text = function.toString();

          function.append(NEWLINE);
      function.append(NEWLINE);
          function.append("v_option VARCHAR(20) DEFAULT NULL;");
          function.append(NEWLINE);

      function.append("v_statement VARCHAR(2000) DEFAULT NULL;");
          function.append(NEWLINE);
          function.append(NEWLINE);

      function.append("procedure perm_grant(p_privilege IN VARCHAR2,");
          function.append(NEWLINE).append("    ").append("    ");
      function.append("p_object IN VARCHAR2,");
      function.append(NEWLINE).append("    ").append("    ");
      function.append("p_grantee IN VARCHAR2,");
      function.append(NEWLINE).append("    ").append("    ");
      function.append("p_option IN BOOLEAN DEFAULT FALSE);");
      function.append(NEWLINE);
      function.append(NEWLINE);
      function.append("END perm_manager;");
      function.append(NEWLINE);
      function.append("/");
          function.append(NEWLINE);
      function.append(NEWLINE);

      function.append("CREATE OR REPLACE PACKAGE BODY ").append(user).append(".perm_manager IS");
          function.append(NEWLINE);
      function.append(NEWLINE);

      function.append("procedure perm_grant(p_privilege IN VARCHAR2,");
          function.append(NEWLINE).append("    ").append("    ");
      function.append("p_object IN VARCHAR2,");
      function.append(NEWLINE).append("    ").append("    ");
      function.append("p_grantee IN VARCHAR2,");
      function.append(NEWLINE).append("    ").append("    ");
      function.append("p_option IN BOOLEAN DEFAULT FALSE) IS");
      function.append(NEWLINE);
      function.append(NEWLINE);
      function.append("BEGIN");
      function.append(NEWLINE);
      // With p_option false the option becomes an empty string, so the generated statement ends
      // with a trailing space after the grantee.
      function.append("    ").append("IF (NOT p_option)");
      function.append(NEWLINE);
      function.append("    ").append(" THEN v_option := '';");
      function.append(NEWLINE);
      function.append("    ").append("ELSE v_option := 'WITH GRANT OPTION';");
      function.append(NEWLINE);
      function.append("    ").append("END IF;");
      function.append(NEWLINE);
      function.append("    ").append("v_statement := 'GRANT '||p_privilege||");
      function.append(NEWLINE);
      function.append("    ").append("    ").append("' ON ' ||p_object||");
      function.append(NEWLINE);
      function.append("    ").append("    ").append("' TO ' ||p_grantee||");
      function.append(NEWLINE);
      function.append("    ").append("    ").append("' ' ||v_option;");
      function.append(NEWLINE);
      function.append(NEWLINE);
      function.append("    ").append("EXECUTE IMMEDIATE v_statement;");
      function.append(NEWLINE);
      function.append("END perm_grant;");
      function.append(NEWLINE);
      function.append(NEWLINE);
      function.append("END perm_manager;");
      function.append(NEWLINE);
      function.append("/");

      appendToBuffer(buffer, function, text);
    }

        /**
         * Wraps one grant in an anonymous block that calls the owner's perm_grant. When first is
         * true, the package is created just before. For example, owner O, privilege SELECT, view
         * MV and grantee G give BEGIN, O.perm_manager.perm_grant('SELECT', 'MV', 'G', false);,
         * END; and a slash, with names as getFormatedName and the grantee's toString return them.
         */
        private void appendExecutePackage(StringBuffer buffer, String privilege, SnapshotOracle snapshot, StorageObject grantee, boolean first, boolean option) {
                StringBuffer inBuffer = new StringBuffer();
                // The package is qualified with the view owner's formatted name, so the snapshot
                // must have a user here; appendPermissions calls this only in that case.
                String user = storageDesign.
                getFormatedName(snapshot.getUser().getName());

                if(first)
                        createPackage(buffer, user);
                buffer.append(NEWLINE);
                buffer.append(NEWLINE);
                appendStringWithSpace(inBuffer, "BEGIN");
                inBuffer.append(NEWLINE);
                inBuffer.append("    ").append(user).append(".perm_manager.perm_grant('").append(privilege).append("', '");
                if(snapshot != null)
                        inBuffer.append(storageDesign.getFormatedName(snapshot.getLongNameDDL()));
                inBuffer.append("', '");
                // The grantee's string form is written, not a formatted name; a null grantee
                // is PUBLIC.
                if(grantee != null)
                        inBuffer.append(grantee);
                else
                        inBuffer.append("PUBLIC");
                inBuffer.append("', ");
                // The option flag is true only for a grant-option call whose grantee is not a
                // RoleOracle. A null grantee, written as PUBLIC, is not a RoleOracle, so it also
                // gets true.
                if(option) {
                        if(!(grantee instanceof RoleOracle))
                                inBuffer.append("true");
                        else
                                inBuffer.append("false");
                }
                else
                        inBuffer.append("false");
                inBuffer.append(");");
                inBuffer.append(NEWLINE);
                inBuffer.append("END;");
                inBuffer.append(NEWLINE);
                inBuffer.append("/");
                appendToBuffer(buffer, inBuffer, inBuffer.toString());
        }

        /**
         * Drops the helper package created by the first appendExecutePackage call. The user must
         * be the same formatted name used to create it.
         */
        private void appendDropPackage(StringBuffer buffer, String user) {
                buffer.append(NEWLINE);
                buffer.append(NEWLINE);
                buffer.append("DROP PACKAGE ").append(user).append(".perm_manager;");
        }

        /**
         * Orders range partitions by ascending getPosition and returns 0 for equal positions. Both
         * arguments are cast to PartitionOracle, so any other element type throws
         * ClassCastException during the sort.
         */
        static class PossitionComparator implements Comparator {
	
		@Override
		public int compare(Object arg0, Object arg1) {
		    if (((PartitionOracle)arg0).getPosition() > ((PartitionOracle)arg1).getPosition())
		        return 1;
		    if (((PartitionOracle)arg0).getPosition() < ((PartitionOracle)arg1).getPosition())
		        return -1;
		    
		    return 0;
		}
		
		
	}

}
