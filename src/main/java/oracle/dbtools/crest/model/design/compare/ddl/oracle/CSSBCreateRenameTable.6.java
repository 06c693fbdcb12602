package oracle.dbtools.crest.model.design.compare.ddl.oracle;
import oracle.dbtools.crest.model.design.compare.TableSelection;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ClusterOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.LobStorageOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SegmentOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;

/**
 * Appends the Oracle storage, organization, cluster and LOB clauses of a table's DDL, using each
 * include flag from the application settings to decide which clauses appear.
 */
public class CSSBCreateRenameTable extends AbstractCSSBOraclev9i {
    private TableSelection tableObj;


    /**
     * A null lobStorage writes nothing. Otherwise writes LOB (column) STORE AS ( ... ) with
     * tablespace, storage, chunk, version, freepools, in-row, cache and logging clauses.
     */
    private void appendLobStorage(StringBuffer dest, LobStorageOraclev9i lobStorage, boolean mode)
    {
        if (lobStorage != null) {
            appendNewLine(dest, mode, 1);
            appendStringWithSpace(dest, "LOB");
            appendStringWithSpace(dest, '(');
            appendStringWithSpace(dest, storageDesign.getFormatedName(lobStorage.getColumn()));
            appendStringWithSpace(dest, ')');
            appendStringWithSpace(dest, "STORE AS");
            appendNewLine(dest, mode, 1);
            appendStringWithSpace(dest, '(');
            appendNewLine(dest, mode, 2);
            if ((lobStorage.getTableSpace() != null) && (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL())) {
                appendStringWithSpace(dest, "TABLESPACE");
                appendStringWithSpace(dest, storageDesign.getFormatedName(lobStorage.getTableSpace().getName()));
                appendNewLine(dest, mode, 2);
            }
            if (storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
                appendStringWithSpace(dest, "STORAGE");
                appendStringWithSpace(dest, '(');
                appendNewLine(dest, mode, 3);

                boolean storage = false;
                // INITIAL and NEXT are written only when positive. The clauses below are written
                // whenever their setting is on, even for zero values.
                if ((lobStorage.getSCInitialExtent() > 0) && (storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL())) {
                    appendStringWithSpace(dest, "INITIAL");
                    appendStringWithSpace(dest, lobStorage.getSCInitialExtent());
                    appendNewLine(dest, mode, 3);
                    storage = true;
                }
                if ((lobStorage.getSCNextExtent() > 0) && (storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL())) {
                    appendStringWithSpace(dest, "NEXT");
                    appendStringWithSpace(dest, lobStorage.getSCNextExtent());
                    appendNewLine(dest, mode, 3);
                    storage = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
                    appendStringWithSpace(dest, "PCTINCREASE");
                    appendStringWithSpace(dest, lobStorage.getSCPctIncrease());
                    appendNewLine(dest, mode, 3);
                    storage = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
                    appendStringWithSpace(dest, "MINEXTENTS");
                    appendStringWithSpace(dest, lobStorage.getSCMinExtents());
                    appendNewLine(dest, mode, 3);
                    storage = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
                    appendStringWithSpace(dest, "MAXEXTENTS");
                    appendStringWithSpace(dest, lobStorage.getSCMaxExtents());
                    appendNewLine(dest, mode, 3);
                    storage = true;
                }
                // FREELISTS ends without a line break. The FREELIST GROUPS and BUFFER_POOL clauses
                // that follow open with their own break, so reordering these blocks changes the
                // layout.
                if (storageDesign.getAppView().getSettings().isIncludeFreeListsInDDL()) {
                    appendStringWithSpace(dest, "FREELISTS");
                    appendStringWithSpace(dest, lobStorage.getSCFreeLists());
                    storage = true;
                }
                // FREELIST GROUPS is written only above 1. FREEPOOLS below is written only when
                // groups are 1 or fewer, so the two never both appear for one LOB.
                if (storageDesign.getAppView().getSettings().isIncludeFreeListGroupsInDDL() && (lobStorage.getSCFreelistGroups() > 1)) {
                    appendNewLine(dest, mode, 3);
                    appendStringWithSpace(dest, "FREELIST");
                    appendStringWithSpace(dest, "GROUPS");
                    appendStringWithSpace(dest, lobStorage.getSCFreelistGroups());
                    storage = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
                    appendNewLine(dest, mode, 3);
                    appendStringWithSpace(dest, "BUFFER_POOL");
                    appendStringWithSpace(dest, lobStorage.getSCBufferPool());
                    storage = true;
                }
                // Every clause written inside STORAGE sets this flag. If none did, the else branch
                // cuts the buffer from the last "STORAGE (" to its end, so a new clause added here
                // without setting the flag would be dropped along with the opening.
                if (storage) {
                    appendNewLine(dest, mode, 2);
                    appendStringWithSpace(dest, ')');
                    appendNewLine(dest, mode, 2);
                } else {
                    // nothing was written inside STORAGE, drop the opened clause
                    dest = dest.replace(dest.lastIndexOf("STORAGE ("), dest.length(), "");
                }
            }
            // CHUNK is written only when positive.
            if (lobStorage.getChunk() > 0) {
                appendStringWithSpace(dest, "CHUNK");
                appendStringWithSpace(dest, lobStorage.getChunk());
                appendNewLine(dest, mode, 2);
            }
            // getOldVersions() must not be null. Any value other than RETENTION (case ignored)
            // produces PCTVERSION with the stored percentage.
            if (lobStorage.getOldVersions().equalsIgnoreCase("RETENTION")) {
                appendStringWithSpace(dest, "RETENTION");
            } else {
                appendStringWithSpace(dest, "PCTVERSION");
                appendStringWithSpace(dest, lobStorage.getPCTVersion());
            }

            // FREEPOOLS requires a positive count and at most one freelist group. This is the
            // counterpart of the FREELIST GROUPS condition in the STORAGE block.
            if (lobStorage.getFreepools() > 0 && lobStorage.getSCFreelistGroups() <= 1) {
                appendNewLine(dest, mode, 2);
                appendStringWithSpace(dest, "FREEPOOLS");
                appendStringWithSpace(dest, lobStorage.getFreepools());
            }
            appendStorageInRow(dest, lobStorage.getTable(), lobStorage.getStorageInRow(), mode);
            appendNewLine(dest, mode, 2);
            appendStringWithSpace(dest, lobStorage.getCache());

            // A LOB stored as CACHE gets no logging clause at all. Otherwise YES gives LOGGING, NO
            // gives NOLOGGING, and any other value gives LOGGING only when default settings are
            // included.
            if (!"CACHE".equalsIgnoreCase(lobStorage.getCache()) && storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                if ("YES".equalsIgnoreCase(lobStorage.getLogging())) {
                    appendStringWithSpace(dest, "LOGGING");
                } else if ("NO".equalsIgnoreCase(lobStorage.getLogging())) {
                    appendStringWithSpace(dest, "NOLOGGING");
                } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    appendStringWithSpace(dest, "LOGGING");
                }
            }
            appendNewLine(dest, mode, 1);
            appendStringWithSpace(dest, ')');
        }
    }


    /**
     * Writes the segment attributes, then tablespace, logging and STORAGE. A null segment writes
     * nothing. hasPctUsed controls PCTUSED; a non-null defaultTableSpace overrides the segment's
     * tablespace. tableLogging must not be null: "" means unspecified, "NO" gives NOLOGGING, and
     * any other value gives LOGGING.
     */
    private void appendSegment(StringBuffer ddlBuf, SegmentOraclev9i segment, boolean hasPctUsed, boolean mode, TableSpaceOracle defaultTableSpace, String tableLogging) {
        if (segment != null) {
            if (storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
                if (storageDesign.getAppView().getSettings().isIncludePctFreeInDDL()) {
                    appendNewLine(ddlBuf, mode, 2);
                    appendStringWithSpace(ddlBuf, "PCTFREE");
                    appendStringWithSpace(ddlBuf, segment.getPCTFree());
                }
                if (hasPctUsed && storageDesign.getAppView().getSettings().isIncludePctUsedInDDL()) {
                    appendNewLine(ddlBuf, mode, 2);
                    appendStringWithSpace(ddlBuf, "PCTUSED");
                    appendStringWithSpace(ddlBuf, segment.getPCTUsed());
                }
                if (storageDesign.getAppView().getSettings().isIncludeInitransInDDL()) {
                    // INITRANS is written only above 1. At 1 or below, the literal 1 is written
                    // when default settings are included.
                    if (segment.getInitrans() > 1) {
                        appendNewLine(ddlBuf, mode, 2);
                        appendStringWithSpace(ddlBuf, "INITRANS");
                        appendStringWithSpace(ddlBuf, segment.getInitrans());
                    } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                        appendNewLine(ddlBuf, mode, 2);
                        appendStringWithSpace(ddlBuf, "INITRANS");
                        appendStringWithSpace(ddlBuf, "1");
                    }
                    // MAXTRANS follows the same pattern as INITRANS, but the written default is
                    // 255.
                    if (segment.getMaxTrans() > 1) {
                        appendNewLine(ddlBuf, mode, 2);
                        appendStringWithSpace(ddlBuf, "MAXTRANS");
                        appendStringWithSpace(ddlBuf, segment.getMaxTrans());
                    } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                        appendNewLine(ddlBuf, mode, 2);
                        appendStringWithSpace(ddlBuf, "MAXTRANS");
                        appendStringWithSpace(ddlBuf, "255");
                    }
                }
            }

            // The default tablespace wins over the segment's own. With neither set, no TABLESPACE
            // clause is written.
            if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                if (defaultTableSpace != null) {
                    appendNewLine(ddlBuf, mode, 2);
                    appendStringWithSpace(ddlBuf, "TABLESPACE");
                    appendStringWithSpace(ddlBuf, storageDesign.getFormatedName(defaultTableSpace.getName()));
                } else if (segment.getTableSpace() != null) {
                    appendNewLine(ddlBuf, mode, 2);
                    appendStringWithSpace(ddlBuf, "TABLESPACE");
                    appendStringWithSpace(ddlBuf, storageDesign.getFormatedName(segment.getTableSpace().getName()));
                }
            }

            if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                if (!"".equals(tableLogging)) {
                    appendNewLine(ddlBuf, mode, 2);
                    if (tableLogging.equalsIgnoreCase("NO")) {
                        appendStringWithSpace(ddlBuf, "NOLOGGING");
                    } else {
                        appendStringWithSpace(ddlBuf, "LOGGING");
                    }
                } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    appendNewLine(ddlBuf, mode, 2);
                    appendStringWithSpace(ddlBuf, "LOGGING");
                }
            }

            if (storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
                appendNewLine(ddlBuf, mode, 2);
                appendStringWithSpace(ddlBuf, "STORAGE");
                appendStringWithSpace(ddlBuf, '(');
                appendNewLine(ddlBuf, mode, 2);

                boolean storage = false;
                if ((segment.getSCInitialExtent() > 0) && (storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL())) {
                    appendStringWithSpace(ddlBuf, "INITIAL");
                    appendStringWithSpace(ddlBuf, segment.getSCInitialExtent());
                    appendNewLine(ddlBuf, mode, 2);
                    storage = true;
                }
                if ((segment.getSCNextExtent() > 0) && (storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL())) {
                    appendStringWithSpace(ddlBuf, "NEXT");
                    appendStringWithSpace(ddlBuf, segment.getSCNextExtent());
                    appendNewLine(ddlBuf, mode, 2);
                    storage = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
                    appendStringWithSpace(ddlBuf, "PCTINCREASE");
                    appendStringWithSpace(ddlBuf, segment.getSCPctIncrease());
                    appendNewLine(ddlBuf, mode, 2);
                    storage = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
                    appendStringWithSpace(ddlBuf, "MINEXTENTS");
                    appendStringWithSpace(ddlBuf, segment.getSCMinExtents());
                    appendNewLine(ddlBuf, mode, 2);
                    storage = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
                    appendStringWithSpace(ddlBuf, "MAXEXTENTS");
                    appendStringWithSpace(ddlBuf, segment.getSCMaxExtents());
                    appendNewLine(ddlBuf, mode, 2);
                    storage = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludeFreeListsInDDL()) {
                    appendStringWithSpace(ddlBuf, "FREELISTS");
                    appendStringWithSpace(ddlBuf, segment.getSCFreeLists());
                    appendNewLine(ddlBuf, mode, 2);
                    storage = true;
                }
                // Unlike the LOB clause, FREELIST GROUPS here is written whenever the setting is
                // on, including a value of 1.
                if (storageDesign.getAppView().getSettings().isIncludeFreeListGroupsInDDL()) {
                    appendStringWithSpace(ddlBuf, "FREELIST");
                    appendStringWithSpace(ddlBuf, "GROUPS");
                    appendStringWithSpace(ddlBuf, segment.getSCFreelistGroups());
                    appendNewLine(ddlBuf, mode, 2);
                    storage = true;
                }
                // BUFFER_POOL breaks to level 1 so the closing ')' lines up with STORAGE. When it
                // is omitted, ')' follows a level-2 break instead.
                if (storageDesign.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
                    appendStringWithSpace(ddlBuf, "BUFFER_POOL");
                    appendStringWithSpace(ddlBuf, segment.getSCBufferPool());
                    appendNewLine(ddlBuf, mode, 1);
                    storage = true;
                }
                // Same rule as the LOB case. With no clause written, everything from the last
                // "STORAGE (" onward is removed instead of being closed with ')'.
                if (storage) {
                    appendStringWithSpace(ddlBuf, ')');
                } else {
                    // nothing was written inside STORAGE, drop the opened clause
                    ddlBuf.replace(ddlBuf.lastIndexOf("STORAGE ("), ddlBuf.length(), "");
                }
            }
        }
    }


    private void appendTableSpace(StringBuffer dest, TableProxyOraclev9i tableProxy, boolean mode)
    {
        if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
            TableSpaceOracle ts = tableProxy.getTableSpace();
            // A tablespace named "[NONE]" (case ignored) is treated as no tablespace.
            if ((ts != null) && (!"[NONE]".equalsIgnoreCase(ts.getName()))) {
                appendNewLine(dest, mode, 1);
                appendStringWithSpace(dest, "TABLESPACE");
                appendStringWithSpace(dest, storageDesign.getFormatedName(ts.getName()));
            }
        }
    }


    private void appendOrganization(StringBuffer dest, TableProxyOraclev9i tableProxy, boolean mode)
    {
        // ORGANIZATION HEAP is written only when default settings are included and the table is
        // not isBST(). ORGANIZATION INDEX is always written for index-organized tables.
        boolean organizationIndex = "INDEX".equalsIgnoreCase(tableProxy.getOrganization());
        if (organizationIndex) {
            appendNewLine(dest, mode, 1);
            appendStringWithSpace(dest, "ORGANIZATION");
            appendStringWithSpace(dest, "INDEX");
        } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL() && !(((Table) tableProxy.getObject()).isBST())) {
            appendNewLine(dest, mode, 1);
            appendStringWithSpace(dest, "ORGANIZATION");
            appendStringWithSpace(dest, "HEAP");
        }
        SegmentOraclev9i segment = (SegmentOraclev9i) tableProxy.getSegment();
        // Without a segment, tablespace and logging are written here directly. The LOGGING keyword
        // gets no preceding line break in this branch.
        if (segment == null) {
            appendTableSpace(dest, tableProxy, mode);
            if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                if ("YES".equalsIgnoreCase(tableProxy.getLogging())) {
                    appendStringWithSpace(dest, "LOGGING");
                } else if ("NO".equalsIgnoreCase(tableProxy.getLogging())) {
                    appendStringWithSpace(dest, "NOLOGGING");
                } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    appendStringWithSpace(dest, "LOGGING");
                }
            }
        } else {
            // IOT segments get no PCTUSED. The proxy's tablespace is passed as the default, so it
            // takes precedence over the segment's own tablespace inside appendSegment.
            appendSegment(dest, segment, !organizationIndex, mode, tableProxy.getTableSpace(), tableProxy.getLogging());
        }
        if (organizationIndex) {
            // getIOTMappingTable() must not be null. Only YES (case ignored) adds MAPPING TABLE.
            String strValue = tableProxy.getIOTMappingTable();
            if (strValue.equalsIgnoreCase("YES")) {
                appendNewLine(dest, mode, 1);
                appendStringWithSpace(dest, "MAPPING TABLE");
            }
            // A threshold of 0 or less writes the default of 50 when default settings are
            // included.
            int intValue = tableProxy.getIotPctThreshold();
            if (intValue > 0) {
                appendNewLine(dest, mode, 1);
                appendStringWithSpace(dest, "PCTTHRESHOLD");
                appendStringWithSpace(dest, intValue);
            } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendNewLine(dest, mode, 1);
                appendStringWithSpace(dest, "PCTTHRESHOLD");
                appendStringWithSpace(dest, "50");
            }
            // A positive value writes COMPRESS with that number. Zero or below writes NOCOMPRESS
            // only when default settings are included.
            intValue = tableProxy.getIotCompress();
            if (intValue > 0) {
                appendNewLine(dest, mode, 1);
                appendStringWithSpace(dest, "COMPRESS");
                appendStringWithSpace(dest, intValue);
            } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendNewLine(dest, mode, 1);
                appendStringWithSpace(dest, "NOCOMPRESS");
            }
            TableSpaceOracle ols = tableProxy.getIotOverflowTablespace();
            String logging = tableProxy.getIotOverflowLogging();
            SegmentOraclev9i segmentOverflow = (SegmentOraclev9i) tableProxy.getIotOverflowSegment();
            ColumnProxy including = tableProxy.getIotIncluding();
            // OVERFLOW is emitted if any overflow property is set: tablespace, a non-empty logging
            // value, a segment, or an INCLUDING column. getIotOverflowLogging() must not be null.
            if ((ols != null) || (!logging.equals("")) || (segmentOverflow != null) || (including != null)) {
                appendNewLine(dest, mode, 1);
                // INCLUDING must precede OVERFLOW in the generated text.
                if (including != null) {
                    appendStringWithSpace(dest, "INCLUDING");
                    appendStringWithSpace(dest, storageDesign.getFormatedName(including.getName()));
                    appendNewLine(dest, mode, 1);
                }
                appendStringWithSpace(dest, "OVERFLOW");
                // overflow settings fall back to the table's own
                if (ols == null) {
                    ols = tableProxy.getTableSpace();
                }
                if (logging.equals("")) {
                    logging = tableProxy.getLogging();
                }
                // With an overflow segment, PCTUSED is allowed and the fallback tablespace and
                // logging computed above are used.
                if (segmentOverflow != null) {
                    appendSegment(dest, segmentOverflow, true, mode, ols, logging);
                } else {
                    if ((ols != null) && (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL())) {
                        appendNewLine(dest, mode, 1);
                        appendStringWithSpace(dest, "TABLESPACE");
                        appendStringWithSpace(dest, storageDesign.getFormatedName(ols.getName()));
                    }
                    // Without an overflow segment, the overflow logging clause is written only
                    // when storageDesign.isOpen() and the logging setting are both true.
                    if (storageDesign.isOpen() && storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                        if ("NO".equalsIgnoreCase(logging)) {
                            appendNewLine(dest, mode, 1);
                            appendStringWithSpace(dest, "NOLOGGING");
                        } else if ("YES".equalsIgnoreCase(logging) || storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                            appendNewLine(dest, mode, 1);
                            appendStringWithSpace(dest, "LOGGING");
                        }
                    }
                }
            }
        } else {
            // Heap tables use a YES/other flag for compression rather than the numeric IOT prefix
            // count.
            if (tableProxy.getDataSegmentCompression().equalsIgnoreCase("YES")) {
                appendNewLine(dest, mode, 1);
                appendStringWithSpace(dest, "COMPRESS");
            } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendNewLine(dest, mode, 1);
                appendStringWithSpace(dest, "NOCOMPRESS");
            }
        }
        // Row movement is written only for partitioned tables. Any value other than ENABLE (case
        // ignored) yields DISABLE.
        if ("YES".equalsIgnoreCase(tableProxy.getPartitioned())) {
            appendNewLine(dest, mode, 1);
            if ("ENABLE".equalsIgnoreCase(tableProxy.getParttitionedRowMovement())) {
                appendStringWithSpace(dest, "ENABLE");
            } else {
                appendStringWithSpace(dest, "DISABLE");
            }
            appendStringWithSpace(dest, "ROW MOVEMENT");
        }
    }


    /**
     * A clustered table gets only the CLUSTER clause. Organization, segment and LOB storage are
     * written only for tables without a cluster.
     */
    private void appendCluster(StringBuffer dest, TableProxyOraclev9i tableProxy, boolean mode)
    {
        ClusterOraclev9i clOracle = (ClusterOraclev9i) tableProxy.getCluster();
        if (clOracle != null) {
            appendNewLine(dest, mode, 1);
            appendStringWithSpace(dest, "CLUSTER");
            appendStringWithSpace(dest, storageDesign.getFormatedName(clOracle.getLongNameDDL()));
            // An empty cluster column string means no column list is written.
            if (!"".equalsIgnoreCase(tableProxy.getClusterColumns())) {
                appendStringWithSpace(dest, '(');
                appendStringWithSpace(dest, storageDesign.getFormattedNameList(tableProxy.getAllClusterColumns()));
                appendStringWithSpace(dest, ')');
            }
        } else {
            appendOrganization(dest, tableProxy, mode);
            // LOB storage clauses are skipped for spatial tables. The check reads the table from
            // tableObj, not from tableProxy.
            if (!((Table) tableObj.getObject()).isSpatialTable()) {
                for (int i = 0; i < tableProxy.getLobStorages().size(); i++) {
                    LobStorageOraclev9i lOracle = (LobStorageOraclev9i) tableProxy.getLobStorages().getElement(i);
                    appendLobStorage(dest, lOracle, mode);
                }
            }
        }
    }

}
