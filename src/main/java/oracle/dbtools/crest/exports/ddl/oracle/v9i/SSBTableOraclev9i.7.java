package oracle.dbtools.crest.exports.ddl.oracle.v9i;
import java.util.Iterator;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ClusterOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.LobStorageOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SegmentOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UniqueOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UniqueSetOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Appends the Oracle 9i storage part of a table definition and the unique-constraint statements
 * into a StringBuffer. These methods read table and storageDesign without null checks, so both
 * must be set before any of them runs.
 */
public class SSBTableOraclev9i extends AbstractSSBOracle {

    private Table table;

    private StorageDesignOraclev9i storageDesign;

    /**
     * Writes nothing unless the segment exists and is marked for generation. pctUsed is false for
     * index-organized tables. A non-null tableSpace argument wins over the segment's own
     * tablespace. logging "" means unset, "NO" gives NOLOGGING and any other value LOGGING; it
     * must not be null when logging output is on.
     */
    private void appendSegment(StringBuffer buffer, SegmentOraclev9i segment,
            boolean pctUsed, boolean newLine, TableSpaceOracle tableSpace,
            String logging) {

        if (segment != null && segment.isMarkedGenerate()) {
            // The storage setting is tested twice: the block attributes come before TABLESPACE and
            // LOGGING, and the STORAGE clause after them, which fixes the output order.
            if (storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
                if (storageDesign.getAppView().getSettings().isIncludePctFreeInDDL()) {
                    appendNewLine(buffer, newLine, 2);
                    appendStringWithSpace(buffer, "PCTFREE"); //$NON-NLS-1$
                    appendStringWithSpace(buffer, segment.getPCTFree());
                }

                if (pctUsed && storageDesign.getAppView().getSettings().isIncludePctUsedInDDL()) {
                    appendNewLine(buffer, newLine, 2);
                    appendStringWithSpace(buffer, "PCTUSED"); //$NON-NLS-1$
                    appendStringWithSpace(buffer, segment.getPCTUsed());
                }

                if (storageDesign.getAppView().getSettings().isIncludeInitransInDDL()) {
                    // INITRANS is written only above 1; the value 1 appears only as a default
                    // setting. MAXTRANS below follows the same rule with 255 as its default.
                    if (segment.getInitrans() > 1) {
                        appendNewLine(buffer, newLine, 2);
                        appendStringWithSpace(buffer, "INITRANS"); //$NON-NLS-1$
                        appendStringWithSpace(buffer, segment.getInitrans());
                    }
                    else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                        appendNewLine(buffer, newLine, 2);
                        appendStringWithSpace(buffer, "INITRANS"); //$NON-NLS-1$
                        appendStringWithSpace(buffer, "1"); //$NON-NLS-1$
                    }

                    if (segment.getMaxTrans() > 1) {
                        appendNewLine(buffer, newLine, 2);
                        appendStringWithSpace(buffer, "MAXTRANS"); //$NON-NLS-1$
                        appendStringWithSpace(buffer, segment.getMaxTrans());
                    }
                    else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                        appendNewLine(buffer, newLine, 2);
                        appendStringWithSpace(buffer, "MAXTRANS"); //$NON-NLS-1$
                        appendStringWithSpace(buffer, "255"); //$NON-NLS-1$
                    }
                }
            }

            if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                if (tableSpace != null) {
                    appendNewLine(buffer, newLine, 2);
                    appendStringWithSpace(buffer, "TABLESPACE"); //$NON-NLS-1$
                    appendStringWithSpace(buffer, storageDesign.getFormatedName(tableSpace.getName()));
                }
                else if (segment.getTableSpace() != null) {
                    appendNewLine(buffer, newLine, 2);
                    appendStringWithSpace(buffer, "TABLESPACE"); //$NON-NLS-1$
                    appendStringWithSpace(buffer, storageDesign.getFormatedName(segment.getTableSpace().getName()));
                }
            }

            if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                if (!"".equals(logging)) { //$NON-NLS-1$
                    appendNewLine(buffer, newLine, 2);
                    if (logging.equalsIgnoreCase("NO")) { //$NON-NLS-1$
                        appendStringWithSpace(buffer, "NOLOGGING"); //$NON-NLS-1$
                    }
                    else {
                        appendStringWithSpace(buffer, "LOGGING"); //$NON-NLS-1$
                    }
                }
                else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    appendNewLine(buffer, newLine, 2);
                    appendStringWithSpace(buffer, "LOGGING"); //$NON-NLS-1$
                }
            }
            if (storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
                appendNewLine(buffer, newLine, 2);
                appendStringWithSpace(buffer, "STORAGE"); //$NON-NLS-1$
                // The clause is opened before it is known whether any item will follow; an empty
                // clause is cut out again using the exact text "STORAGE (", so the spelling
                // written here must stay in step with that search.
                appendStringWithSpace(buffer, '(');
                appendNewLine(buffer, newLine, 2);

                boolean write = false;

                // INITIAL and NEXT are skipped when zero or less; the remaining items are written
                // whenever their setting is on, whatever their value.
                if ((segment.getSCInitialExtent() > 0) && storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL()) {
                    appendStringWithSpace(buffer, "INITIAL"); //$NON-NLS-1$
                    appendStringWithSpace(buffer, segment.getSCInitialExtent());
                    appendNewLine(buffer, newLine, 2);
                    write = true;
                }

                if ((segment.getSCNextExtent() > 0) && storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL()) {
                    appendStringWithSpace(buffer, "NEXT"); //$NON-NLS-1$
                    appendStringWithSpace(buffer, segment.getSCNextExtent());
                    appendNewLine(buffer, newLine, 2);
                    write = true;
                }

                if (storageDesign.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
                    appendStringWithSpace(buffer, "PCTINCREASE"); //$NON-NLS-1$
                    appendStringWithSpace(buffer, segment.getSCPctIncrease());
                    appendNewLine(buffer, newLine, 2);
                    write = true;
                }

                if (storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
                    appendStringWithSpace(buffer, "MINEXTENTS"); //$NON-NLS-1$
                    appendStringWithSpace(buffer, segment.getSCMinExtents());
                    appendNewLine(buffer, newLine, 2);
                    write = true;
                }

                if (storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
                    appendStringWithSpace(buffer, "MAXEXTENTS"); //$NON-NLS-1$
                    appendStringWithSpace(buffer, segment.getSCMaxExtents());
                    appendNewLine(buffer, newLine, 2);
                    write = true;
                }

                if (storageDesign.getAppView().getSettings().isIncludeFreeListsInDDL()) {
                    appendStringWithSpace(buffer, "FREELISTS"); //$NON-NLS-1$
                    appendStringWithSpace(buffer, segment.getSCFreeLists());
                    appendNewLine(buffer, newLine, 2);
                    write = true;
                }

                if (storageDesign.getAppView().getSettings().isIncludeFreeListGroupsInDDL()) {
                    appendStringWithSpace(buffer, "FREELIST"); //$NON-NLS-1$
                    appendStringWithSpace(buffer, "GROUPS"); //$NON-NLS-1$
                    appendStringWithSpace(buffer, segment.getSCFreelistGroups());
                    appendNewLine(buffer, newLine, 2);
                    write = true;
                }

                if (storageDesign.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
                    appendStringWithSpace(buffer, "BUFFER_POOL"); //$NON-NLS-1$
                    appendStringWithSpace(buffer, segment.getSCBufferPool());
                    appendNewLine(buffer, newLine, 1);
                    write = true;
                }

                // an empty STORAGE clause is removed again
                if (write)
                    appendStringWithSpace(buffer, ')');
                else
                    buffer.replace(buffer.lastIndexOf("STORAGE ("), buffer.length(), ""); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

    /**
     * A tablespace named "[NONE]", ignoring case, yields no TABLESPACE clause.
     */
    private void appendTableSpace(StringBuffer buffer,
            TableProxyOraclev9i tableProxy, boolean newLine) {

        if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
            TableSpaceOracle tableSpace = tableProxy.getTableSpace();

            if ((tableSpace != null) && !"[NONE]".equalsIgnoreCase(tableSpace.getName())) { //$NON-NLS-1$
                appendNewLine(buffer, newLine, 1);
                appendStringWithSpace(buffer, "TABLESPACE"); //$NON-NLS-1$
                appendStringWithSpace(buffer, storageDesign.getFormatedName(tableSpace.getName()));
            }
        }
    }

    private void appendOrganization(StringBuffer buffer,
            TableProxyOraclev9i tableProxy, boolean newLine) {

        // Any organization other than INDEX, ignoring case, is handled as a heap table.
        boolean isorganizationIndex = "INDEX".equalsIgnoreCase(tableProxy.getOrganization()); //$NON-NLS-1$

        if (isorganizationIndex) {
            appendNewLine(buffer, newLine, 1);
            appendStringWithSpace(buffer, "ORGANIZATION"); //$NON-NLS-1$
            appendStringWithSpace(buffer, "INDEX"); //$NON-NLS-1$
        }
        else {
            if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL() && !table.isBST()) { //ORGANIZATION attribute is not allowed for BST based tables
                appendNewLine(buffer, newLine, 1);
                appendStringWithSpace(buffer, "ORGANIZATION"); //$NON-NLS-1$
                appendStringWithSpace(buffer, "HEAP"); //$NON-NLS-1$
            }
        }

        // Without a segment, tablespace and logging are written here, logging with no line break
        // before it. With a segment, appendSegment writes both and omits PCTUSED for
        // index-organized tables.
        if (tableProxy.getSegment() == null) {
            appendTableSpace(buffer, tableProxy, newLine);

            if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                if ("YES".equalsIgnoreCase(tableProxy.getLogging())) { //$NON-NLS-1$
                    appendStringWithSpace(buffer, "LOGGING"); //$NON-NLS-1$
                }
                else if ("NO".equalsIgnoreCase(tableProxy.getLogging())) { //$NON-NLS-1$
                    appendStringWithSpace(buffer, "NOLOGGING"); //$NON-NLS-1$
                }
                else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    appendStringWithSpace(buffer, "LOGGING"); //$NON-NLS-1$
                }
            }
        }
        else {
            appendSegment(buffer,
                    (SegmentOraclev9i) tableProxy.getSegment(),
                    !isorganizationIndex, newLine, tableProxy.getTableSpace(),
                    tableProxy.getLogging());
        }

        if (isorganizationIndex) {
            // getIOTMappingTable, getIotOverflowLogging and getDataSegmentCompression are
            // dereferenced directly and must not return null.
            if (tableProxy.getIOTMappingTable().equalsIgnoreCase("YES")) { //$NON-NLS-1$
                appendNewLine(buffer, newLine, 1);
                appendStringWithSpace(buffer, "MAPPING TABLE"); //$NON-NLS-1$
            }

            if (tableProxy.getIotPctThreshold() > 0) {
                appendNewLine(buffer, newLine, 1);
                appendStringWithSpace(buffer, "PCTTHRESHOLD"); //$NON-NLS-1$
                appendStringWithSpace(buffer, tableProxy.getIotPctThreshold());
            }
            else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendNewLine(buffer, newLine, 1);
                appendStringWithSpace(buffer, "PCTTHRESHOLD"); //$NON-NLS-1$
                appendStringWithSpace(buffer, "50"); //$NON-NLS-1$
            }

            if (tableProxy.getIotCompress() > 0) {
                appendNewLine(buffer, newLine, 1);
                appendStringWithSpace(buffer, "COMPRESS"); //$NON-NLS-1$
                appendStringWithSpace(buffer, tableProxy.getIotCompress());
            }
            else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendNewLine(buffer, newLine, 1);
                appendStringWithSpace(buffer, "NOCOMPRESS"); //$NON-NLS-1$
            }

            TableSpaceOracle iotOverflowTbs = tableProxy.getIotOverflowTablespace();
            String iotOverflowLog = tableProxy.getIotOverflowLogging();
            SegmentOraclev9i iotOverflowSegment = (SegmentOraclev9i) tableProxy.getIotOverflowSegment();
            ColumnProxy iotColIncluding = tableProxy.getIotIncluding();

            // An OVERFLOW clause is written if any one of the four overflow attributes is set.
            if ((iotOverflowTbs != null)
                    || !iotOverflowLog.equals("") || (iotOverflowSegment != null) //$NON-NLS-1$
                    || (iotColIncluding != null)) {
                appendNewLine(buffer, newLine, 1);

                if (iotColIncluding != null) {
                    appendStringWithSpace(buffer, "INCLUDING"); //$NON-NLS-1$
                    appendStringWithSpace(buffer, storageDesign.getFormatedName(iotColIncluding.getName()));
                    appendNewLine(buffer, newLine, 1);
                }

                appendStringWithSpace(buffer, "OVERFLOW"); //$NON-NLS-1$

                // A missing overflow tablespace or logging value is inherited from the table
                // itself.
                if (iotOverflowTbs == null)
                    iotOverflowTbs = tableProxy.getTableSpace();

                if (iotOverflowLog.equals("")) //$NON-NLS-1$
                    iotOverflowLog = tableProxy.getLogging();

                // With an overflow segment, its tablespace and logging come from appendSegment,
                // which writes nothing if that segment is not marked for generation.
                if (iotOverflowSegment != null) {
                    appendSegment(buffer, iotOverflowSegment, true,
                            newLine, iotOverflowTbs, iotOverflowLog);
                }
                else {
                    if ((iotOverflowTbs != null) && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                        appendNewLine(buffer, newLine, 1);
                        appendStringWithSpace(buffer, "TABLESPACE"); //$NON-NLS-1$
                        appendStringWithSpace(buffer, storageDesign.getFormatedName(iotOverflowTbs.getName()));
                    }

                    // Without an overflow segment, logging is written only while the storage
                    // design is open: "NO" gives NOLOGGING, "YES" or default settings give
                    // LOGGING, otherwise nothing.
                    if (storageDesign.isOpen() && storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                        if ("NO".equalsIgnoreCase(iotOverflowLog)) { //$NON-NLS-1$
                            appendNewLine(buffer, newLine, 1);
                            appendStringWithSpace(buffer, "NOLOGGING"); //$NON-NLS-1$
                        }
                        else
                            if ("YES".equalsIgnoreCase(iotOverflowLog) || storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) { //$NON-NLS-1$
                                appendNewLine(buffer, newLine, 1);
                                appendStringWithSpace(buffer, "LOGGING"); //$NON-NLS-1$
                            }
                    }
                }
            }
        }
        else if (tableProxy.getDataSegmentCompression().equalsIgnoreCase("YES")) { //$NON-NLS-1$
            appendNewLine(buffer, newLine, 1);
            appendStringWithSpace(buffer, "COMPRESS"); //$NON-NLS-1$
        }
        else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
            appendNewLine(buffer, newLine, 1);
            appendStringWithSpace(buffer, "NOCOMPRESS"); //$NON-NLS-1$
        }

        // Row movement is written only for partitioned tables, and any value other than ENABLE
        // gives DISABLE.
        if ("YES".equalsIgnoreCase(tableProxy.getPartitioned())) { //$NON-NLS-1$
            appendNewLine(buffer, newLine, 1);

            if ("ENABLE".equalsIgnoreCase(tableProxy //$NON-NLS-1$
                    .getParttitionedRowMovement())) {
                appendStringWithSpace(buffer, "ENABLE"); //$NON-NLS-1$
            }
            else {
                appendStringWithSpace(buffer, "DISABLE"); //$NON-NLS-1$
            }

            appendStringWithSpace(buffer, "ROW MOVEMENT"); //$NON-NLS-1$
        }
    }

    /**
     * A clustered table gets only the CLUSTER clause; organization, segment and LOB storage are
     * written only when there is no cluster.
     */
    private void appendCluster(StringBuffer buffer,
            TableProxyOraclev9i tableProxy, boolean newLine) {

        ClusterOraclev9i cluster = (ClusterOraclev9i) tableProxy.getCluster();

        if (cluster != null) {
            appendNewLine(buffer, newLine, 1);
            appendStringWithSpace(buffer, "CLUSTER"); //$NON-NLS-1$
            appendStringWithSpace(buffer,
                    storageDesign.getFormatedName(cluster.getLongNameDDL()));

            // The column list is written only when getClusterColumns is non-empty, but its
            // contents come from getAllClusterColumns.
            if (!"".equalsIgnoreCase(tableProxy.getClusterColumns())) { //$NON-NLS-1$
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer, storageDesign.getFormattedNameList(tableProxy
                        .getAllClusterColumns()));
                appendStringWithSpace(buffer, ')');
            }
        }
        else {
            appendOrganization(buffer, tableProxy, newLine);

            // Spatial tables get no LOB storage clauses.
            if (!table.isSpatialTable()) {

                for (int i = 0; i < tableProxy.getLobStorages().size(); i++)
                    appendLobStorage(buffer,
                            (LobStorageOraclev9i) tableProxy.getLobStorages().getElement(i),
                            newLine);
            }
        }
    }

    /**
     * For each unique constraint in the design's unique set that belongs to this table proxy and
     * is marked for generation, writes one ALTER TABLE ... ADD CONSTRAINT ... UNIQUE statement. A
     * null tableProxy writes nothing.
     */
    private void appendUniqueDefinition(StringBuffer buffer,
            TableProxyOracle tableProxy, boolean newLine) {

        // tempBuffer is created once and shared by every constraint in the loop; this method
        // itself never clears it.
        StringBuffer tempBuffer = new StringBuffer();
        String tempString = ""; //$NON-NLS-1$

        if (tableProxy != null) {
            UniqueSetOraclev9i uniqueSet = (UniqueSetOraclev9i) ((StorageDesignOraclev9i) tableProxy.getStorageDesign()).getUniqueSet();
            Iterator iterator = uniqueSet.iterator();

            while (iterator.hasNext()) {
                UniqueOraclev9i unique = (UniqueOraclev9i) iterator.next();
                Index index = (Index) unique.getObject();

                // The unique set covers the whole storage design, so constraints are filtered here
                // by identity against this exact proxy object, not by name.
                if ((unique.getTableProxy() != tableProxy)
                        || !unique.isMarkedGenerate())
                    continue;

                // A constraint with neither columns nor an index expression gets an error comment
                // instead of a statement, and the error count goes up by one.
                if ((unique.getColumnProxies().length == 0)
                        && "".equals(index.getIndexExpression())) { //$NON-NLS-1$
                    appendStringWithSpace(buffer, "-- Error - Unique Constraint " //$NON-NLS-1$
                            + unique.getTable()
                            + "." + unique.getName() //$NON-NLS-1$
                            + " doesn't have columns"); //$NON-NLS-1$
                    DDLFileMaker.incrementErrors();
                    continue;
                }

                appendNewLine(buffer, newLine, 0);

                // The constraint's own comment wins only when it was changed and is non-empty;
                // otherwise the index's comment is used if it has one.
                if (unique.isCommentChanged()
                        && !"".equalsIgnoreCase(unique.getComment())) { //$NON-NLS-1$
                    appendComment(buffer, unique);
                }
                else if (!"".equalsIgnoreCase(unique.getObject().getComment())) { //$NON-NLS-1$
                    appendComment(buffer, unique.getObject());
                }

                String name = unique.getName();

                // An over-long name still produces the statement; only an error comment is written
                // ahead of it and counted.
                if (name.length() > tableProxy.getMaxNameLength()) {
                    appendNewLine(buffer, newLine, 0);
                    appendStringWithSpace(buffer, "--  ERROR: UK name length exceeds maximum allowed length(" //$NON-NLS-1$
                            + tableProxy.getMaxNameLength() + ")"); //$NON-NLS-1$
                    appendNewLine(buffer, newLine, 0);
                    DDLFileMaker.incrementErrors();
                }

                ColumnProxy[] columnProxies = unique.getColumnProxies();

                appendStringWithSpace(tempBuffer, "ALTER"); //$NON-NLS-1$
                appendStringWithSpace(tempBuffer, "TABLE"); //$NON-NLS-1$
                appendStringWithSpace(tempBuffer, storageDesign.getFormatedName(tableProxy.getLongNameDDL()));

                // tempString holds the text up to and including the table name, taken before the
                // line break and ADD are appended.
                tempString = tempBuffer.toString();
                appendNewLine(tempBuffer, newLine, 1);
                appendStringWithSpace(tempBuffer, "ADD"); //$NON-NLS-1$
                appendStringWithSpace(tempBuffer, "CONSTRAINT"); //$NON-NLS-1$
                appendStringWithSpace(tempBuffer, storageDesign.getFormatedName(name));
                appendStringWithSpace(tempBuffer, "UNIQUE"); //$NON-NLS-1$
                appendStringWithSpace(tempBuffer, '(');

                // A non-empty index expression replaces the column list. Columns are comma
                // separated with none after the last, e.g. A , B , C.
                if (!"".equals(index.getIndexExpression())) { //$NON-NLS-1$
                    appendStringWithSpace(tempBuffer, index.getIndexExpression());
                }
                else {
                    for (int i = 0; i < columnProxies.length; i++) {
                        ColumnProxy column = columnProxies[i];
                        appendStringWithSpace(tempBuffer,
                                storageDesign.getFormatedName(column.getName()));

                        if (i < (columnProxies.length - 1)) {
                            appendStringWithSpace(tempBuffer, ',');
                        }
                    }
                }

                appendStringWithSpace(tempBuffer, ')');

                // Anything other than "NO" (including null or empty) counts as deferrable.
                if (!"NO".equalsIgnoreCase(unique.getDeferrable())) { //$NON-NLS-1$
                    appendStringWithSpace(tempBuffer, "DEFERRABLE"); //$NON-NLS-1$

                    if ("DEFERRED".equalsIgnoreCase(unique.getInitially())) { //$NON-NLS-1$
                        appendStringWithSpace(tempBuffer, "INITIALLY"); //$NON-NLS-1$
                        appendStringWithSpace(tempBuffer, "DEFERRED"); //$NON-NLS-1$
                    }
                    else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                        appendStringWithSpace(tempBuffer, "INITIALLY"); //$NON-NLS-1$
                        appendStringWithSpace(tempBuffer, "IMMEDIATE"); //$NON-NLS-1$
                    }

                }
                else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    appendStringWithSpace(tempBuffer, "NOT"); //$NON-NLS-1$
                    appendStringWithSpace(tempBuffer, "DEFERRABLE"); //$NON-NLS-1$
                }

                // With default settings on, both the ENABLE/DISABLE and VALIDATE/NOVALIDATE states
                // are always written. Otherwise ENABLE is never written: enable=NO with
                // validate=YES gives "DISABLE VALIDATE", and enable=YES with validate=NO gives
                // just "NOVALIDATE".
                if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    if ("YES".equalsIgnoreCase(unique.getEnable())) { //$NON-NLS-1$
                        appendStringWithSpace(tempBuffer, "ENABLE"); //$NON-NLS-1$
                    }
                    else {
                        appendStringWithSpace(tempBuffer, "DISABLE"); //$NON-NLS-1$
                    }

                    if ("YES".equalsIgnoreCase(unique.getValidate())) { //$NON-NLS-1$
                        appendStringWithSpace(tempBuffer, "VALIDATE"); //$NON-NLS-1$
                    }
                    else {
                        appendStringWithSpace(tempBuffer, "NOVALIDATE"); //$NON-NLS-1$
                    }
                }
                else {
                    if (!"YES".equalsIgnoreCase(unique.getEnable())) { //$NON-NLS-1$
                        appendStringWithSpace(tempBuffer, "DISABLE"); //$NON-NLS-1$

                        if ("YES".equalsIgnoreCase(unique.getValidate())) { //$NON-NLS-1$
                            appendStringWithSpace(tempBuffer, "VALIDATE"); //$NON-NLS-1$
                        }
                    }

                    if (!"YES".equalsIgnoreCase(unique.getValidate())) { //$NON-NLS-1$
                        appendStringWithSpace(tempBuffer, "NOVALIDATE"); //$NON-NLS-1$
                    }
                }

                // USING INDEX is written unless the flag is exactly "NO", ignoring case.
                if (!"NO".equalsIgnoreCase(unique.getUsingIndex())) { //$NON-NLS-1$
                    appendUniqueUsingIndex(tempBuffer, unique, newLine);
                }

                // The statement body is flushed first; the line finisher and blank line then go
                // out through the same tempBuffer, and the ALTER TABLE counter rises once per
                // statement.
                appendToBuffer(buffer, tempBuffer, tempString);

                appendLineFinisher(tempBuffer, newLine);
                appendNewLine(tempBuffer, newLine, 0);
                appendToBuffer(buffer, tempBuffer, tempString);
                DDLFileMaker.incrementAlterTable();
            }
        }
    }

}
