package oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g;
import oracle.dbtools.crest.model.design.compare.TableSelection;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ClusterOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.LobStorageOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.LobStorageOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.TableProxyOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v12c.StorageDesignOraclev12c;

/**
 * Builds the physical-attribute part of CREATE TABLE DDL for 10g designs. Features of later
 * versions are switched on only by instanceof checks on the 11g and 12c model classes.
 */
public class CSSBCreateRenameTableOraclev10g extends AbstractCSSBOraclev10g {
    private TableSelection tableObj;

    /**
     * Writes one "LOB ( column ) STORE AS ... ( ... )" clause. A null lobStorage writes nothing.
     */
    private void appendLobStorage(StringBuffer buffer, LobStorageOraclev10g lobStorage, boolean newLine) {
        if (lobStorage != null) {
            appendNewLine(buffer, newLine, 1);
            appendStringWithSpace(buffer, "LOB");
            appendStringWithSpace(buffer, '(');
            appendStringWithSpace(buffer, storageDesign.getFormatedName(lobStorage.getColumn()));
            appendStringWithSpace(buffer, ')');
            appendStringWithSpace(buffer, "STORE AS");
            // The SECUREFILE or BASICFILE keyword exists only on the 11g LOB model. A 10g LOB, or
            // any other type value, gets STORE AS with no keyword.
            if (lobStorage instanceof LobStorageOraclev11g) {
                if (((LobStorageOraclev11g) lobStorage).getLobStorageType().equalsIgnoreCase("SECUREFILE")) {
                    appendStringWithSpace(buffer, "SECUREFILE");
                } else if (((LobStorageOraclev11g) lobStorage).getLobStorageType().equalsIgnoreCase("BASICFILE")) {
                    appendStringWithSpace(buffer, "BASICFILE");
                }
            }
            appendNewLine(buffer, newLine, 1);
            appendStringWithSpace(buffer, '(');
            appendNewLine(buffer, newLine, 2);
            if (lobStorage.getTableSpace() != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                appendStringWithSpace(buffer, "TABLESPACE");
                appendStringWithSpace(buffer, storageDesign.getFormatedName(lobStorage.getTableSpace().getName()));
                appendNewLine(buffer, newLine, 2);
            }
            if (storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
                appendStringWithSpace(buffer, "STORAGE");
                appendStringWithSpace(buffer, '(');
                appendNewLine(buffer, newLine, 3);
                boolean hasOption = false;
                // INITIAL and NEXT are written only when positive, while PCTINCREASE, MINEXTENTS,
                // MAXEXTENTS and FREELISTS are written whenever their setting is on, even with a
                // zero value.
                if (lobStorage.getSCInitialExtent() > 0 && storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL()) {
                    appendStringWithSpace(buffer, "INITIAL");
                    appendStringWithSpace(buffer, lobStorage.getSCInitialExtent());
                    appendNewLine(buffer, newLine, 3);
                    hasOption = true;
                }
                if (lobStorage.getSCNextExtent() > 0 && storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL()) {
                    appendStringWithSpace(buffer, "NEXT");
                    appendStringWithSpace(buffer, lobStorage.getSCNextExtent());
                    appendNewLine(buffer, newLine, 3);
                    hasOption = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
                    appendStringWithSpace(buffer, "PCTINCREASE");
                    appendStringWithSpace(buffer, lobStorage.getSCPctIncrease());
                    appendNewLine(buffer, newLine, 3);
                    hasOption = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
                    appendStringWithSpace(buffer, "MINEXTENTS");
                    appendStringWithSpace(buffer, lobStorage.getSCMinExtents());
                    appendNewLine(buffer, newLine, 3);
                    hasOption = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
                    appendStringWithSpace(buffer, "MAXEXTENTS");
                    appendStringWithSpace(buffer, lobStorage.getSCMaxExtents());
                    appendNewLine(buffer, newLine, 3);
                    hasOption = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludeFreeListsInDDL()) {
                    appendStringWithSpace(buffer, "FREELISTS");
                    appendStringWithSpace(buffer, lobStorage.getSCFreeLists());
                    appendNewLine(buffer, newLine, 3);
                    hasOption = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludeFreeListGroupsInDDL() && lobStorage.getSCFreelistGroups() > 1) {
                    appendStringWithSpace(buffer, "FREELIST");
                    appendStringWithSpace(buffer, "GROUPS");
                    appendStringWithSpace(buffer, lobStorage.getSCFreelistGroups());
                    appendNewLine(buffer, newLine, 3);
                    hasOption = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
                    appendStringWithSpace(buffer, "BUFFER_POOL");
                    appendStringWithSpace(buffer, lobStorage.getSCBufferPool());
                    appendNewLine(buffer, newLine, 2);
                    hasOption = true;
                }
                // The STORAGE keyword and its opening parenthesis are written before it is known
                // whether any option follows. When none was written, everything from the last
                // "STORAGE (" to the end is cut away. That search text must match exactly what the
                // two calls opening the clause produce; if it is not found, lastIndexOf returns -1
                // and StringBuffer.replace throws StringIndexOutOfBoundsException.
                if (hasOption) {
                    appendStringWithSpace(buffer, ')');
                } else {
                    // no storage option was written: drop the empty STORAGE clause
                    buffer = buffer.replace(buffer.lastIndexOf("STORAGE ("), buffer.length(), "");
                }
                appendNewLine(buffer, newLine, 2);
            }
            if (lobStorage.getChunk() > 0) {
                appendStringWithSpace(buffer, "CHUNK");
                appendStringWithSpace(buffer, lobStorage.getChunk());
                appendNewLine(buffer, newLine, 2);
            }
            // Any value other than RETENTION, an empty one included, yields PCTVERSION with the
            // stored percentage. getOldVersions must not return null.
            if (lobStorage.getOldVersions().equalsIgnoreCase("RETENTION")) {
                appendStringWithSpace(buffer, "RETENTION");
            } else {
                appendStringWithSpace(buffer, "PCTVERSION");
                appendStringWithSpace(buffer, lobStorage.getPCTVersion());
            }
            
            // FREEPOOLS is written only when FREELIST GROUPS cannot have been, since that clause
            // needs a value above 1, so the two never appear together. With groups 2 and freepools
            // 4, only FREELIST GROUPS 2 is written, and nothing at all if the freelist-groups
            // setting is off.
            if (lobStorage.getFreepools() > 0 && lobStorage.getSCFreelistGroups() <= 1) {
                appendNewLine(buffer, newLine, 2);
                appendStringWithSpace(buffer, "FREEPOOLS");
                appendStringWithSpace(buffer, lobStorage.getFreepools());
            }
            appendStorageInRow(buffer, lobStorage.getTable(), lobStorage.getStorageInRow(), newLine);
            // COMPRESS and DEDUPLICATE are written only when isSecureFile accepts the storage
            // type. In that case getCompression and getDuplication must not return null.
            if (isSecureFile(lobStorage.getLobStorageType())) {
                if (lobStorage.getCompression().equalsIgnoreCase("YES")) {
                    appendNewLine(buffer, newLine, 2);
                    appendStringWithSpace(buffer, "COMPRESS");
                    appendStringWithSpace(buffer, lobStorage.getCompressionType());
                }
                if (lobStorage.getDuplication().equalsIgnoreCase("DEDUPLICATE")) {
                    appendNewLine(buffer, newLine, 2);
                    appendStringWithSpace(buffer, "DEDUPLICATE");
                }
            }
            appendNewLine(buffer, newLine, 2);
            appendStringWithSpace(buffer, lobStorage.getCache());
            // On designs other than 12c, a LOB whose cache value is CACHE gets no logging keyword.
            // Any other cache value, or a 12c design, lets the logging setting apply.
            if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()
                    && (!"CACHE".equalsIgnoreCase(lobStorage.getCache())
                            || (storageDesign instanceof StorageDesignOraclev12c))) {
                String logging = lobStorage.getLogging();
                if (logging.equalsIgnoreCase("YES")) {
                    appendStringWithSpace(buffer, "LOGGING");
                } else if (logging.equalsIgnoreCase("NO")) {
                    appendStringWithSpace(buffer, "NOLOGGING");
                } else if (logging.equalsIgnoreCase("FILESYSTEM_LIKE_LOGGING")) {
                    if (isSecureFile(lobStorage.getLobStorageType())) {
                        appendStringWithSpace(buffer, "FILESYSTEM_LIKE_LOGGING");
                    }
                } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    appendStringWithSpace(buffer, "LOGGING");
                }
            }
            appendNewLine(buffer, newLine, 1);
            appendStringWithSpace(buffer, ')');
        }
    }

    /**
     * Callers pass includePctUsed as false for index-organized tables. A non-null tableSpace wins
     * over the segment's own tablespace. A logging value of "NO" gives NOLOGGING, any other
     * non-empty value gives LOGGING, and an empty value writes nothing; it must not be null.
     */
    private void appendSegment(StringBuffer buffer, SegmentOraclev10g segment, boolean includePctUsed, boolean newLine, TableSpaceOracle tableSpace, String logging) {
        if (segment != null) {
            if (storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
                if (storageDesign.getAppView().getSettings().isIncludePctFreeInDDL()) {
                    appendNewLine(buffer, newLine, 2);
                    appendStringWithSpace(buffer, "PCTFREE");
                    appendStringWithSpace(buffer, segment.getPCTFree());
                }
                if (includePctUsed && storageDesign.getAppView().getSettings().isIncludePctUsedInDDL()) {
                    appendNewLine(buffer, newLine, 2);
                    appendStringWithSpace(buffer, "PCTUSED");
                    appendStringWithSpace(buffer, segment.getPCTUsed());
                }
                if (storageDesign.getAppView().getSettings().isIncludeInitransInDDL()) {
                    // An INITRANS above 1 is written as stored; 1 or less is written as 1, but
                    // only with default settings included.
                    if (segment.getInitrans() > 1) {
                        appendNewLine(buffer, newLine, 2);
                        appendStringWithSpace(buffer, "INITRANS");
                        appendStringWithSpace(buffer, segment.getInitrans());
                    } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                        appendNewLine(buffer, newLine, 2);
                        appendStringWithSpace(buffer, "INITRANS");
                        appendStringWithSpace(buffer, "1");
                    }
                    // MAXTRANS is left out when the design is a StorageDesignOraclev11g. Otherwise
                    // a value of 1 or less is written as 255, but only when default settings are
                    // included.
                    if (!(storageDesign instanceof StorageDesignOraclev11g)) {
                        if (segment.getMaxTrans() > 1) {
                            appendNewLine(buffer, newLine, 2);
                            appendStringWithSpace(buffer, "MAXTRANS");
                            appendStringWithSpace(buffer, segment.getMaxTrans());
                        } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                            appendNewLine(buffer, newLine, 2);
                            appendStringWithSpace(buffer, "MAXTRANS");
                            appendStringWithSpace(buffer, "255");
                        }
                    }
                }
            }
            if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                if (tableSpace != null) {
                    appendNewLine(buffer, newLine, 2);
                    appendStringWithSpace(buffer, "TABLESPACE");
                    appendStringWithSpace(buffer,
                            storageDesign.getFormatedName(tableSpace.getName()));
                } else if (segment.getTableSpace() != null) {
                    appendNewLine(buffer, newLine, 2);
                    appendStringWithSpace(buffer, "TABLESPACE");
                    appendStringWithSpace(buffer,
                            storageDesign.getFormatedName(segment.getTableSpace().getName()));
                }
            }
            // When logging is excluded from DDL but default settings are included, LOGGING is
            // written whatever the stored value.
            if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                if (!"".equals(logging)) {
                    appendNewLine(buffer, newLine, 2);
                    if (logging.equalsIgnoreCase("NO")) {
                        appendStringWithSpace(buffer, "NOLOGGING");
                    } else {
                        appendStringWithSpace(buffer, "LOGGING");
                    }
                }
            } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendNewLine(buffer, newLine, 2);
                appendStringWithSpace(buffer, "LOGGING");
            }
            if (storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
                appendNewLine(buffer, newLine, 2);
                appendStringWithSpace(buffer, "STORAGE");
                appendStringWithSpace(buffer, '(');
                appendNewLine(buffer, newLine, 2);
                boolean hasOption = false;
                // INITIAL and NEXT are written only when positive. The other options are written
                // whenever their setting is on, even with a zero value.
                if (segment.getSCInitialExtent() > 0 && storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL()) {
                    appendStringWithSpace(buffer, "INITIAL");
                    appendStringWithSpace(buffer, segment.getSCInitialExtent());
                    appendNewLine(buffer, newLine, 2);
                    hasOption = true;
                }
                if (segment.getSCNextExtent() > 0 && storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL()) {
                    appendStringWithSpace(buffer, "NEXT");
                    appendStringWithSpace(buffer, segment.getSCNextExtent());
                    appendNewLine(buffer, newLine, 2);
                    hasOption = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
                    appendStringWithSpace(buffer, "PCTINCREASE");
                    appendStringWithSpace(buffer, segment.getSCPctIncrease());
                    appendNewLine(buffer, newLine, 2);
                    hasOption = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
                    appendStringWithSpace(buffer, "MINEXTENTS");
                    appendStringWithSpace(buffer, segment.getSCMinExtents());
                    appendNewLine(buffer, newLine, 2);
                    hasOption = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
                    appendStringWithSpace(buffer, "MAXEXTENTS");
                    appendStringWithSpace(buffer, segment.getSCMaxExtents());
                    appendNewLine(buffer, newLine, 2);
                    hasOption = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludeFreeListsInDDL()) {
                    appendStringWithSpace(buffer, "FREELISTS");
                    appendStringWithSpace(buffer, segment.getSCFreeLists());
                    appendNewLine(buffer, newLine, 2);
                    hasOption = true;
                }
                // Unlike the LOB clause, FREELIST GROUPS is written here whatever its value.
                if (storageDesign.getAppView().getSettings().isIncludeFreeListGroupsInDDL()) {
                    appendStringWithSpace(buffer, "FREELIST");
                    appendStringWithSpace(buffer, "GROUPS");
                    appendStringWithSpace(buffer, segment.getSCFreelistGroups());
                    appendNewLine(buffer, newLine, 2);
                    hasOption = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
                    appendStringWithSpace(buffer, "BUFFER_POOL");
                    appendStringWithSpace(buffer, segment.getSCBufferPool());
                    appendNewLine(buffer, newLine, 1);
                    hasOption = true;
                }
                // This is the same truncation as for LOB storage. Because lastIndexOf finds the
                // most recent "STORAGE (", only this segment's clause is removed, and the PCTFREE,
                // TABLESPACE and LOGGING text written earlier stays.
                if (hasOption) {
                    appendStringWithSpace(buffer, ')');
                } else {
                    // no storage option was written: drop the empty STORAGE clause
                    buffer.replace(buffer.lastIndexOf("STORAGE ("), buffer.length(), "");
                }
            }
        }
    }

    /**
     * Writes ORGANIZATION, the segment attributes, and then either the index-organized options or
     * heap compression. ORGANIZATION HEAP is spelled out only with default settings, and never for
     * a table whose isBST() is true.
     */
    private void appendOrganization(StringBuffer buffer, TableProxyOraclev10g tableProxy, boolean newLine) {
        boolean isIndex = "INDEX".equalsIgnoreCase(tableProxy.getOrganization());
        if (isIndex) {
            appendNewLine(buffer, newLine, 1);
            appendStringWithSpace(buffer, "ORGANIZATION");
            appendStringWithSpace(buffer, "INDEX");
        } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL() && !((Table) tableProxy.getObject()).isBST()) {
            appendNewLine(buffer, newLine, 1);
            appendStringWithSpace(buffer, "ORGANIZATION");
            appendStringWithSpace(buffer, "HEAP");
        }
        // With a segment, tablespace and logging go through appendSegment. Without one they are
        // written here: a tablespace named "[NONE]" in any letter case is skipped, and logging is
        // written only while storageDesign.isOpen().
        if (tableProxy.getSegment() != null) {
            appendSegment(buffer, (SegmentOraclev10g) tableProxy.getSegment(),
                    !isIndex, newLine, tableProxy.getTableSpace(), tableProxy.getLogging());
        } else {
            if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                TableSpaceOracle tableSpace = tableProxy.getTableSpace();
                if (tableSpace != null && !"[NONE]".equalsIgnoreCase(tableSpace.getName())) {
                    appendNewLine(buffer, newLine, 1);
                    appendStringWithSpace(buffer, "TABLESPACE");
                    appendStringWithSpace(buffer,
                            storageDesign.getFormatedName(tableSpace.getName()));
                }
            }
            if (storageDesign.isOpen() && storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                if ("YES".equalsIgnoreCase(tableProxy.getLogging())) {
                    appendNewLine(buffer, newLine, 1);
                    appendStringWithSpace(buffer, "LOGGING");
                } else if ("NO".equalsIgnoreCase(tableProxy.getLogging())) {
                    appendNewLine(buffer, newLine, 1);
                    appendStringWithSpace(buffer, "NOLOGGING");
                } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    appendNewLine(buffer, newLine, 1);
                    appendStringWithSpace(buffer, "LOGGING");
                }
            }
        }
        if (isIndex) {
            // getIOTMappingTable must not return null.
            if (tableProxy.getIOTMappingTable().equalsIgnoreCase("YES")) {
                appendNewLine(buffer, newLine, 1);
                appendStringWithSpace(buffer, "MAPPING TABLE");
            }
            // A threshold of 0 or less counts as unset and is written as 50 only with default
            // settings. A compress value of 0 or less likewise becomes NOCOMPRESS only with
            // default settings.
            if (tableProxy.getIotPctThreshold() > 0) {
                appendNewLine(buffer, newLine, 1);
                appendStringWithSpace(buffer, "PCTTHRESHOLD");
                appendStringWithSpace(buffer, tableProxy.getIotPctThreshold());
            } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendNewLine(buffer, newLine, 1);
                appendStringWithSpace(buffer, "PCTTHRESHOLD");
                appendStringWithSpace(buffer, "50");
            }
            if (tableProxy.getIotCompress() > 0) {
                appendNewLine(buffer, newLine, 1);
                appendStringWithSpace(buffer, "COMPRESS");
                appendStringWithSpace(buffer, tableProxy.getIotCompress());
            } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendNewLine(buffer, newLine, 1);
                appendStringWithSpace(buffer, "NOCOMPRESS");
            }
            TableSpaceOracle iotOverflowTablespace = tableProxy.getIotOverflowTablespace();
            String iotOverflowLogging = tableProxy.getIotOverflowLogging();
            SegmentOraclev10g iotOverflowSegment = (SegmentOraclev10g) tableProxy.getIotOverflowSegment();
            ColumnProxy iotIncluding = tableProxy.getIotIncluding();
            // An overflow clause is written when any overflow property is set, and INCLUDING must
            // come before OVERFLOW. A missing overflow tablespace or an empty overflow logging
            // value falls back to the table's own. getIotOverflowLogging must not return null.
            if (iotOverflowTablespace != null || !iotOverflowLogging.equals("") || iotOverflowSegment != null || iotIncluding != null) {
                appendNewLine(buffer, newLine, 1);
                if (iotIncluding != null) {
                    appendStringWithSpace(buffer, "INCLUDING");
                    appendStringWithSpace(buffer, storageDesign.getFormatedName(iotIncluding.getName()));
                    appendNewLine(buffer, newLine, 1);
                }
                appendStringWithSpace(buffer, "OVERFLOW");
                if (iotOverflowTablespace == null) {
                    iotOverflowTablespace = tableProxy.getTableSpace();
                }
                if (iotOverflowLogging.equals("")) {
                    iotOverflowLogging = tableProxy.getLogging();
                }
                if (iotOverflowSegment != null) {
                    appendSegment(buffer, iotOverflowSegment, true, newLine, iotOverflowTablespace, iotOverflowLogging);
                } else {
                    if (iotOverflowTablespace != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                        appendNewLine(buffer, newLine, 1);
                        appendStringWithSpace(buffer, "TABLESPACE");
                        appendStringWithSpace(buffer,
                                storageDesign.getFormatedName(iotOverflowTablespace.getName()));
                    }
                    if (storageDesign.isOpen() && storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                        if ("NO".equalsIgnoreCase(iotOverflowLogging)) {
                            appendNewLine(buffer, newLine, 1);
                            appendStringWithSpace(buffer, "NOLOGGING");
                        } else if ("YES".equalsIgnoreCase(iotOverflowLogging) || storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                            appendNewLine(buffer, newLine, 1);
                            appendStringWithSpace(buffer, "LOGGING");
                        }
                    }
                }
            }
        } else if (tableProxy.getDataSegmentCompression().equalsIgnoreCase("YES")) {
            appendNewLine(buffer, newLine, 1);
            appendStringWithSpace(buffer, "COMPRESS");
            if (tableProxy instanceof TableProxyOraclev11g) {
                String compressionType = ((TableProxyOraclev11g) tableProxy).getCompressionType();
                if (!compressionType.equals("")) {
                    if (compressionType.equalsIgnoreCase("BASIC")) {
                        // BASIC is spelled out only for 12c designs; elsewhere plain COMPRESS
                        // stays, which Oracle reads as basic compression. Any other non-empty type
                        // is written as, for example, "COMPRESS FOR OLTP".
                        if ((storageDesign instanceof StorageDesignOraclev12c) ) {
                            appendStringWithSpace(buffer, "BASIC");
                        }
                    } else {
                        appendStringWithSpace(buffer, "FOR");
                        appendStringWithSpace(buffer, compressionType);
                    }
                }
            }
        } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
             appendNewLine(buffer, newLine, 1);
                appendStringWithSpace(buffer, "NOCOMPRESS");
        }
    }

    /**
     * A clustered table gets only "CLUSTER name (columns)". The organization, segment and LOB
     * storage clauses are written only for tables outside a cluster.
     */
    private void appendCluster(StringBuffer buffer, TableProxyOraclev10g tableProxy, boolean newLine) {
        ClusterOraclev10g cluster = (ClusterOraclev10g) tableProxy.getCluster();
        if (cluster != null) {
            appendNewLine(buffer, newLine, 1);
            appendStringWithSpace(buffer, "CLUSTER");
            appendStringWithSpace(buffer,
                    storageDesign.getFormatedName(cluster.getLongNameDDL()));
            // The column list is written only when getClusterColumns is non-empty, but its
            // contents come from getAllClusterColumns.
            if (!"".equalsIgnoreCase(tableProxy.getClusterColumns())) {
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer,
                        storageDesign.getFormattedNameList(tableProxy.getAllClusterColumns()));
                appendStringWithSpace(buffer, ')');
            }
        } else {
            appendOrganization(buffer, tableProxy, newLine);
            // LOB storage clauses are skipped for spatial tables. This check reads tableObj, not
            // the proxy passed in.
            if (!((Table) tableObj.getObject()).isSpatialTable()) {
                for (int i = 0; i < tableProxy.getLobStorages().size(); i++) {
                    appendLobStorage(buffer,
                            (LobStorageOraclev10g) tableProxy.getLobStorages().getElement(i),
                            newLine);
                }
            }
        }
    }
}
