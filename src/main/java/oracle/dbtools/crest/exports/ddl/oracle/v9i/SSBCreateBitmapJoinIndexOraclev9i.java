/*
 * Builds the CREATE BITMAP INDEX statement for a bitmap join index model object and writes it into
 * the caller's buffer. doAppend first stores the index's storage design in a field, and every
 * helper reads naming and DDL settings through that field, so doAppend must run first. The
 * statement is built in this order: a header with an optional schema prefix, an ON table with its
 * ordered column list, a FROM list of the fact table and its dimension tables, and WHERE join
 * pairs. An optional LOCAL clause follows, whose form depends on the indexed table's partition
 * type, and then the index-level storage, logging, compression and parallel attributes.
 * Per-partition tablespace, segment and logging values come from the design's local index
 * properties for each partition. PossitionComparator puts partitions in position order before they
 * are written.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LocalIndexProperties;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.BitmapJoinIndexOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.HashPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.HashPartitionSetOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListPartitionSetOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListStorageTemplatePartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListStorageTemplatePartitionSetOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionListOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SegmentOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableSpaceOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Emits DDL for one bitmap join index per doAppend call; canHandle limits the objects it accepts.
 */
public class SSBCreateBitmapJoinIndexOraclev9i extends AbstractSSBOracle {

    /**
     * Storage design of the index being written, reassigned on every doAppend call; the helpers
     * below read settings and name formatting through it, so it must be set before any of them
     * runs.
     */
    private StorageDesignOraclev9i storageDesign;

    /**
     * Writes the comment and then the full statement. indexSB collects the statement text,
     * separate from the caller's stringBuffer.
     */
    @Override
    protected void doAppend(StringBuffer stringBuffer, Object obj, boolean addNewLine) {
        StringBuffer indexSB = new StringBuffer();
        String createIndexSB = "";
        BitmapJoinIndexOraclev9i bitmapJoinIndex = (BitmapJoinIndexOraclev9i) obj;
        // Must come before appendCreateBitmapJoinIndex and the other helpers, which all
        // dereference this field.
        storageDesign = (StorageDesignOraclev9i) bitmapJoinIndex.getStorageDesign();
        appendComment(stringBuffer, bitmapJoinIndex);
        appendCreateBitmapJoinIndex(indexSB, bitmapJoinIndex);
        // Snapshot of the header text only (CREATE BITMAP INDEX and the name), taken before the
        // column, FROM and WHERE parts are added; the same snapshot is passed to both
        // appendToBuffer calls.
        createIndexSB = indexSB.toString();
        appendIndexColumns(indexSB, bitmapJoinIndex, addNewLine);
        appendFrom(indexSB, bitmapJoinIndex, addNewLine);
        appendWhere(indexSB, bitmapJoinIndex, addNewLine);
        // appendToBuffer runs once with the body, and again below after the newline and line
        // finisher have been added to indexSB.
        appendToBuffer(stringBuffer, indexSB, createIndexSB);
        appendNewLine(indexSB, addNewLine, 0);
        appendLineFinisher(indexSB, addNewLine);
        appendToBuffer(stringBuffer, indexSB, createIndexSB);
        // Counted once for each index written through this method.
        DDLFileMaker.incrementCreateIndex();
    }

    /**
     * Writes CREATE BITMAP INDEX, an optional schema qualifier, and the formatted index name.
     */
    private void appendCreateBitmapJoinIndex(StringBuffer stringBuffer, BitmapJoinIndexOraclev9i bjIndex) {
        appendCreate(stringBuffer);
        appendStringWithSpace(stringBuffer, "BITMAP");
        appendStringWithSpace(stringBuffer, "INDEX");

        // The schema comes from the index's user when one is set. Otherwise it is the text before
        // the first '.' in the table's DDL long name: for "SALES.ORDERS" the prefix is SALES
        // followed by '.'. A name with no dot gives no prefix. Only the schema part is passed
        // through getFormatedName here.
        if (storageDesign.getAppView().getSettings().isIncludeSchemaInDDL()) {
            if (bjIndex.getUser() != null) {
                appendString(stringBuffer, storageDesign.getFormatedName(bjIndex.getUser().getName()));
                stringBuffer.append('.');
            } else {
                String tableLongName = bjIndex.getTable().getLongNameDDL();
                int idx = tableLongName.indexOf('.');
                if (idx > -1) {
                    appendString(stringBuffer, storageDesign.getFormatedName(tableLongName.substring(0, idx)));
                    appendString(stringBuffer, '.');
                }
            }
        }
        appendStringWithSpace(stringBuffer, storageDesign.getFormatedName(bjIndex.getName()));
    }

    /**
     * Writes ON <table> ( col order, col order ... ), indenting by one level when addNewLine is
     * set.
     */
    private void appendIndexColumns(StringBuffer stringBuffer, BitmapJoinIndexOraclev9i bjIndex, boolean addNewLine) {
        appendNewLine(stringBuffer, addNewLine, 1);
        appendStringWithSpace(stringBuffer, "ON");
        appendStringWithSpace(stringBuffer, storageDesign.getFormatedName(bjIndex.getTable().getLongNameDDL()));
        appendNewLine(stringBuffer, addNewLine, 1);
        appendStringWithSpace(stringBuffer, '(');

        appendNewLine(stringBuffer, addNewLine, 1);
        // The array holds pairs, so it needs an even length: for ["C1","ASC","C2","DESC"] the loop
        // runs twice, with i = 0 and then i = 2. An odd-length array would make columns[i] after
        // the i++ below index past the end.
        Object[] columns = bjIndex.getIndexColumnSet().toArray();
        boolean firstColumn = true;
        for (int i = 0; i < columns.length; i++) {
            String columnID = (String) columns[i];
            ColumnProxyOracle column = (ColumnProxyOracle) bjIndex.getStorageDesign().getColumnProxySet()
                    .getProxy(columnID);
            // Index column entries alternate between a column ID and its order keyword such as ASC
            // or DESC. The order entry is consumed whether or not the ID resolves to a proxy.
            // get the next value, the order eig. ASC, DESC
            i++;
            String columnOrder = (String) columns[i];
            // An ID with no proxy writes nothing. The comma depends on firstColumn rather than on
            // i, so skipping the first pair still leaves no leading comma.
            if (column != null) {
                if (!firstColumn) {
                    appendComma(stringBuffer);
                    appendNewLine(stringBuffer, addNewLine, 1);
                }
                firstColumn = false;

                appendString(stringBuffer, ' ');
                // The column's own storage design formats its long DDL name.
                appendStringWithSpace(stringBuffer, column.getStorageDesign().getFormatedName(column.getLongNameDDL()));
                appendStringWithSpace(stringBuffer, columnOrder);
            }
        }
        appendNewLine(stringBuffer, addNewLine, 1);
        appendStringWithSpace(stringBuffer, ')');
    }

    /**
     * Writes FROM with the indexed (fact) table first, then a comma and name for each dimension
     * table whose proxy ID resolves. Unresolved IDs are skipped without leaving an extra comma,
     * because the comma is written only with a table.
     */
    private void appendFrom(StringBuffer stringBuffer, BitmapJoinIndexOraclev9i bjIndex, boolean addNewLine) {
        appendNewLine(stringBuffer, addNewLine, 1);
        appendStringWithSpace(stringBuffer, "FROM");
        appendStringWithSpace(stringBuffer, storageDesign.getFormatedName(bjIndex.getTable().getLongNameDDL()));

        // getDimensionTables() is called on each pass; its elements are cast to String proxy IDs.
        for (int j = 0; j < bjIndex.getDimensionTables().length; j++) {
            TableProxyOracle table = (TableProxyOracle) bjIndex.getStorageDesign().getTableProxySet()
                    .getProxy((String) bjIndex.getDimensionTables()[j]);
            if (table != null) {
                appendComma(stringBuffer);
                appendStringWithSpace(stringBuffer, storageDesign.getFormatedName(table.getLongNameDDL()));
            }
        }
    }

    /**
     * Writes WHERE with the join conditions, then the optional LOCAL partition clause, then the
     * index attributes, always in that order.
     */
    private void appendWhere(StringBuffer stringBuffer, BitmapJoinIndexOraclev9i bjIndex, boolean addNewLine) {
        appendNewLine(stringBuffer, addNewLine, 1);
        appendStringWithSpace(stringBuffer, "WHERE");

        // join columns are stored as consecutive pairs
        Object[] columns = bjIndex.getJoinColumnSet().toArray();
        // i advances by two per pass (0, 2, 4, ...), one pair per condition, so i > 0 means the
        // second pair onward; with four IDs, AND is written once, before the second pair.
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                appendNewLine(stringBuffer, addNewLine, 2);
                appendStringWithSpace(stringBuffer, "AND");
            }
            String column1ID = (String) columns[i];
            i++;
            String column2ID = (String) columns[i];
            ColumnProxyOracle firstColumn = (ColumnProxyOracle) bjIndex.getStorageDesign().getColumnProxySet()
                    .getProxy(column1ID);
            ColumnProxyOracle secondColumn = (ColumnProxyOracle) bjIndex.getStorageDesign().getColumnProxySet()
                    .getProxy(column2ID);
            // A condition is written only when both IDs resolve to column proxies; each side is
            // the column's formatted long DDL name.
            if (firstColumn != null && secondColumn != null) {
                appendStringWithSpace(stringBuffer, firstColumn.getStorageDesign().getFormatedName(firstColumn.getLongNameDDL()));
                appendStringWithSpace(stringBuffer, "=");
                appendStringWithSpace(stringBuffer, firstColumn.getStorageDesign().getFormatedName(secondColumn.getLongNameDDL()));
            }
        }

        // LOCAL is written when local partitioning is YES in any case, or when the table's
        // partitioned value is anything but NO. For example, index "NO" with table "YES" still
        // gives LOCAL. getPartitioned() must be non-null here.
        if ("YES".equalsIgnoreCase(bjIndex.getLocalPartitioning())
                || !bjIndex.getTable().getPartitioned().equalsIgnoreCase("NO")) {
            appendNewLine(stringBuffer, addNewLine, 1);
            appendStringWithSpace(stringBuffer, "LOCAL");

            appendPartitionList(stringBuffer, bjIndex, bjIndex.getTable(), addNewLine);
        }

        // Index attributes follow whether or not LOCAL was written.
        appendIndexAttributes(stringBuffer, bjIndex, addNewLine);
    }

    /**
     * Picks the partition clause writer from the table's partition type, compared without regard
     * to case. RANGE partitions are written without subpartitions. Both COMPOSITE types go to
     * appendOnCompPartitioned. Both HASH types go to appendHashPartitions, which tells them apart
     * itself. LIST goes to appendListPartitions. A null partition list or any other type writes
     * nothing after LOCAL.
     */
    private void appendPartitionList(StringBuffer stringBuffer, BitmapJoinIndexOraclev9i bjIndex,
            TableProxyOracle table, boolean addNewLine) {
        PartitionListOraclev9i partitionList = (PartitionListOraclev9i) table.getPartitionList();
        if (partitionList != null) {
            String type = partitionList.getPartitionType();
            if ("RANGE".equalsIgnoreCase(type)) {
                appendPartitions(stringBuffer, bjIndex, partitionList, false, addNewLine);
            } else if ("COMPOSITE BY HASH".equalsIgnoreCase(type)) {
                appendOnCompPartitioned(stringBuffer, bjIndex, partitionList, addNewLine);
            } else if ("COMPOSITE BY LIST".equalsIgnoreCase(type)) {
                appendOnCompPartitioned(stringBuffer, bjIndex, partitionList, addNewLine);
            } else if ("HASH BY QUANTITY".equalsIgnoreCase(type)) {
                appendHashPartitions(stringBuffer, partitionList, bjIndex, addNewLine);
            } else if ("HASH BY LIST OF PARTITIONS".equalsIgnoreCase(type)) {
                appendHashPartitions(stringBuffer, partitionList, bjIndex, addNewLine);
            } else if ("LIST".equalsIgnoreCase(type)) {
                appendListPartitions(stringBuffer, partitionList, bjIndex, addNewLine);
            }
        }
    }

    /**
     * Writes ( PARTITION ..., PARTITION ... ) for the list partitions that belong to this table's
     * partition list, in position order. Line breaks here are always NEWLINE plus four spaces,
     * whatever addNewLine is.
     */
    private void appendListPartitions(StringBuffer stringBuffer, PartitionListOraclev9i partitionList,
            BitmapJoinIndexOraclev9i bjIndex, boolean addNewLine) {
        StorageDesignOraclev9i sd = (StorageDesignOraclev9i) partitionList.getStorageDesign();
        ListPartitionSetOraclev9i listPartition = (ListPartitionSetOraclev9i) sd.getListPartitionSet();
        Object[] partArray = listPartition.toArray();
        // The design's whole list partition set is sorted; the comparator casts each element to
        // PartitionOracle.
        Arrays.sort(partArray, new PossitionComparator());
        List partitions = new ArrayList();

        for (int i = 0; i < partArray.length; i++) {
            partitions.add(partArray[i]);
        }

        boolean firstPartition = true;
        for (Iterator it = partitions.iterator(); it.hasNext();) {
            ListPartitionOraclev9i partition = (ListPartitionOraclev9i) it.next();
            if (partition.getPartitionList() != null) {
                // A partition belongs to this table when its partition list's toString equals this
                // list's toString, ignoring case; partitions with no list are skipped.
                if (partition.getPartitionList().toString().equalsIgnoreCase(partitionList.toString())) {
                    // The opening parenthesis is written before the first matching partition, and
                    // commas before the later ones. The closing parenthesis below is written only
                    // if at least one matched, so no match leaves no empty parentheses.
                    if (firstPartition) {
                        stringBuffer.append(NEWLINE).append("    ");
                        appendStringWithSpace(stringBuffer, '(');
                        stringBuffer.append(NEWLINE).append("    ");
                        firstPartition = false;
                    } else {
                        appendStringWithSpace(stringBuffer, ',');
                        stringBuffer.append(NEWLINE).append("    ");
                    }
                    appendStringWithSpace(stringBuffer, "PARTITION");
                    // A name starting with SYS_, in any case, is left out, so only the PARTITION
                    // keyword is written for it.
                    if (!partition.getName().toUpperCase().startsWith("SYS_")) {
                        appendStringWithSpace(stringBuffer, storageDesign.getFormatedName(partition.getName()));
                    }

                    LocalIndexProperties indexProperties = getPropsForIndex(bjIndex, partition);
                    if (indexProperties != null) {
                        TableSpaceOraclev9i tablespace = (TableSpaceOraclev9i) indexProperties.getTableSpace();
                        String logging = indexProperties.getLogging();
                        SegmentOraclev9i segment = (SegmentOraclev9i) indexProperties.getSegment();
                        if (segment != null) {
                            appendSegment(stringBuffer, segment, addNewLine);
                        }
                        // The tablespace from the partition's index properties wins. Without it,
                        // the segment's tablespace is used when there is a segment that has one.
                        // Both depend on the include-tablespace setting.
                        if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                            if (tablespace != null) {
                                appendNewLine(stringBuffer, addNewLine, 1);
                                appendStringWithSpace(stringBuffer, "TABLESPACE");
                                appendStringWithSpace(stringBuffer, storageDesign.getFormatedName(tablespace.getName()));
                            } else {
                                if (segment != null) {
                                    if (segment.getTableSpace() != null) {
                                        appendNewLine(stringBuffer, addNewLine, 1);
                                        appendStringWithSpace(stringBuffer, "TABLESPACE");
                                        appendStringWithSpace(stringBuffer,
                                                storageDesign.getFormatedName(segment.getTableSpace().getName()));
                                    }
                                }
                            }
                        }

                        // YES gives LOGGING and NO gives NOLOGGING. Any other value, including
                        // null, gives LOGGING only when default settings are included.
                        if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                            if ("YES".equalsIgnoreCase(logging)) {
                                appendNewLine(stringBuffer, addNewLine, 1);
                                appendStringWithSpace(stringBuffer, "LOGGING");
                            } else if ("NO".equalsIgnoreCase(logging)) {
                                appendNewLine(stringBuffer, addNewLine, 1);
                                appendStringWithSpace(stringBuffer, "NOLOGGING");
                            } else {
                                if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                                    appendNewLine(stringBuffer, addNewLine, 1);
                                    appendStringWithSpace(stringBuffer, "LOGGING");
                                }
                            }
                        }
                    }
                }
            }
        }
        // Closes the list opened by the first matching partition.
        if (firstPartition == false) {
            stringBuffer.append(NEWLINE).append("    ");
            appendStringWithSpace(stringBuffer, ')');
        }
    }

    /**
     * HASH BY LIST OF PARTITIONS writes each matching hash partition with only an optional
     * TABLESPACE. HASH BY QUANTITY writes a STORE IN clause instead.
     */
    private void appendHashPartitions(StringBuffer stringBuffer, PartitionListOraclev9i partitionList,
            BitmapJoinIndexOraclev9i bjIndex, boolean addNewLine) {
        if (partitionList.getPartitionType().equalsIgnoreCase("HASH BY LIST OF PARTITIONS")) {
            boolean firstPartition = true;
            StorageDesignOraclev9i sd = (StorageDesignOraclev9i) partitionList.getStorageDesign();
            HashPartitionSetOraclev9i hashPartition = (HashPartitionSetOraclev9i) sd.getHashPartitionSet();

            // Unlike the other partition writers, this iterates the hash partition set in its own
            // order without sorting by position.
            for (Iterator it = hashPartition.iterator(); it.hasNext();) {
                HashPartitionOraclev9i partition = (HashPartitionOraclev9i) it.next();
                if (partition.getPartitionList() != null) {
                    // A hash partition belongs to this table when its partition list's toString
                    // equals this list's toString, ignoring case.
                    if (partition.getPartitionList().toString().equalsIgnoreCase(partitionList.toString())) {
                        if (firstPartition) {
                            stringBuffer.append(NEWLINE).append("    ");
                            appendStringWithSpace(stringBuffer, '(');
                            stringBuffer.append(NEWLINE).append("    ");
                            firstPartition = false;
                        } else {
                            appendStringWithSpace(stringBuffer, ',');
                            stringBuffer.append(NEWLINE).append("    ");
                        }
                        appendStringWithSpace(stringBuffer, "PARTITION");
                        if (!partition.getName().toUpperCase().startsWith("SYS_")) {
                            appendStringWithSpace(stringBuffer, storageDesign.getFormatedName(partition.getName()));
                        }

                        LocalIndexProperties indexProperties = getPropsForIndex(bjIndex, partition);
                        if (indexProperties != null) {
                            TableSpaceOraclev9i tablespace = (TableSpaceOraclev9i) indexProperties.getTableSpace();
                            // The tablespace is written only when it is set in the partition's
                            // index properties and the include-tablespace setting is on; there is
                            // no segment fallback here.
                            if (tablespace != null
                                    && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                                appendNewLine(stringBuffer, addNewLine, 1);
                                appendStringWithSpace(stringBuffer, "TABLESPACE");
                                appendStringWithSpace(stringBuffer, storageDesign.getFormatedName(tablespace.getName()));
                            }
                        }
                    }
                }
            }
            if (firstPartition == false) {
                stringBuffer.append(NEWLINE).append("    ");
                appendStringWithSpace(stringBuffer, ')');
            }
        } else {
            // Lists the index's hash subpartition tablespaces as they are stored; an empty value
            // gives STORE IN (DEFAULT) instead.
            appendStringWithSpace(stringBuffer, "STORE IN");
            appendStringWithSpace(stringBuffer, '(');
            if (!"".equalsIgnoreCase(bjIndex.getAllHashSubPartitionsTableSpaces())) {
                stringBuffer.append(bjIndex.getAllHashSubPartitionsTableSpaces());
            } else {
                stringBuffer.append("DEFAULT");
            }
            stringBuffer.append(')');
        }
    }

    /**
     * For composite partitioning, writes STORE IN with the index's hash subpartition tablespaces
     * (or DEFAULT), then each matching partition in position order with its storage, tablespace,
     * logging and subpartitions.
     */
    private void appendOnCompPartitioned(StringBuffer stringBuffer, BitmapJoinIndexOraclev9i bjIndex,
            PartitionListOraclev9i partitionList, boolean addNewLine) {

        appendStringWithSpace(stringBuffer, "STORE IN");
        appendStringWithSpace(stringBuffer, '(');
        if (!"".equalsIgnoreCase(bjIndex.getAllHashSubPartitionsTableSpaces())) {
            stringBuffer.append(bjIndex.getAllHashSubPartitionsTableSpaces());
        } else {
            stringBuffer.append("DEFAULT");
        }
        stringBuffer.append(')');
        StorageDesignOracle sd = (StorageDesignOracle) partitionList.getStorageDesign();

        // Reads the design's general partition set, not the list or hash sets, and sorts it by
        // position.
        Object[] partArray = sd.getPartitionSet().toArray();
        Arrays.sort(partArray, new PossitionComparator());
        List partitions = new ArrayList();

        for (int i = 0; i < partArray.length; i++) {
            partitions.add(partArray[i]);
        }

        boolean firstPartition = true;
        for (Iterator it = partitions.iterator(); it.hasNext();) {
            PartitionOraclev9i partition = (PartitionOraclev9i) it.next();

            if (partition.getPartitionList() != null) {
                // The partition-list match uses toString comparison, as in the other partition
                // writers.
                if (partition.getPartitionList().toString().equalsIgnoreCase(partitionList.toString())) {
                    if (firstPartition) {
                        appendNewLine(stringBuffer, addNewLine, 1);
                        appendStringWithSpace(stringBuffer, '(');
                        appendNewLine(stringBuffer, addNewLine, 1);
                        firstPartition = false;
                    } else {
                        stringBuffer.append(',');
                        appendNewLine(stringBuffer, addNewLine, 1);
                    }
                    appendStringWithSpace(stringBuffer, "PARTITION");
                    if (!partition.getName().toUpperCase().startsWith("SYS_")) {
                        appendStringWithSpace(stringBuffer, storageDesign.getFormatedName(partition.getName()));
                    }

                    LocalIndexProperties indexProperties = getPropsForIndex(bjIndex, partition);
                    if (indexProperties != null) {
                        TableSpaceOraclev9i tablespace = (TableSpaceOraclev9i) indexProperties.getTableSpace();
                        String logging = indexProperties.getLogging();
                        SegmentOraclev9i segment = (SegmentOraclev9i) indexProperties.getSegment();
                        String partitionHashPTSSet = indexProperties.getHashSubPartitionsTableSpaces();

                        // The stored per-partition tablespace list separates entries with '|'; it
                        // is converted to a comma list before being passed to the subpartition
                        // writer.
                        partitionHashPTSSet = recreateIndexHashPTSSet(partitionHashPTSSet);

                        if (segment != null) {
                            appendSegment(stringBuffer, segment, addNewLine);
                        }

                        if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                            if (tablespace != null) {
                                appendNewLine(stringBuffer, addNewLine, 1);
                                appendStringWithSpace(stringBuffer, "TABLESPACE");
                                appendStringWithSpace(stringBuffer, storageDesign.getFormatedName(tablespace.getName()));
                            } else {
                                if (segment != null) {
                                    if (segment.getTableSpace() != null) {
                                        appendNewLine(stringBuffer, addNewLine, 1);
                                        appendStringWithSpace(stringBuffer, "TABLESPACE");
                                        appendStringWithSpace(stringBuffer,
                                                storageDesign.getFormatedName(segment.getTableSpace().getName()));
                                    }
                                }
                            }
                        }

                        if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                            if ("YES".equalsIgnoreCase(logging)) {
                                appendNewLine(stringBuffer, addNewLine, 1);
                                appendStringWithSpace(stringBuffer, "LOGGING");
                            } else if ("NO".equalsIgnoreCase(logging)) {
                                appendNewLine(stringBuffer, addNewLine, 1);
                                appendStringWithSpace(stringBuffer, "NOLOGGING");
                            } else {
                                if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                                    appendNewLine(stringBuffer, addNewLine, 1);
                                    appendStringWithSpace(stringBuffer, "LOGGING");
                                }
                            }
                        }

                        // Subpartitions are written only for partitions whose index properties are
                        // found, after the partition's own attributes.
                        appendIndexSubPartitions(stringBuffer, bjIndex, partition, partitionHashPTSSet, addNewLine);
                    }
                }

            }
        }
        // Written only when at least one partition opened the list.
        if (firstPartition == false) {
            stringBuffer.append(NEWLINE).append("    ").append(')');
        }
    }

    /**
     * Writes the sorted, matching partitions with their segment, tablespace and logging.
     * Subpartitions are added only when includeSubPartitions is true; the RANGE path passes false.
     */
    private void appendPartitions(StringBuffer stringBuffer, BitmapJoinIndexOraclev9i bjIndex,
            PartitionListOraclev9i partitionList, boolean includeSubPartitions, boolean addNewLine) {
        StorageDesignOracle sd = (StorageDesignOracle) partitionList.getStorageDesign();
        Object[] partArray = sd.getPartitionSet().toArray();
        Arrays.sort(partArray, new PossitionComparator());
        List partitions = new ArrayList();

        for (int i = 0; i < partArray.length; i++) {
            partitions.add(partArray[i]);
        }

        boolean firstPartition = true;
        for (Iterator it = partitions.iterator(); it.hasNext();) {
            PartitionOraclev9i partition = (PartitionOraclev9i) it.next();

            if (partition.getPartitionList() != null) {
                if (partition.getPartitionList().toString().equalsIgnoreCase(partitionList.toString())) {
                    if (firstPartition) {
                        appendNewLine(stringBuffer, addNewLine, 1);
                        appendStringWithSpace(stringBuffer, '(');
                        appendNewLine(stringBuffer, addNewLine, 1);
                        firstPartition = false;
                    } else {
                        stringBuffer.append(',');
                        appendNewLine(stringBuffer, addNewLine, 1);
                    }
                    appendStringWithSpace(stringBuffer, "PARTITION");
                    if (!partition.getName().toUpperCase().startsWith("SYS_")) {
                        appendStringWithSpace(stringBuffer, storageDesign.getFormatedName(partition.getName()));
                    }

                    LocalIndexProperties indexProperties = getPropsForIndex(bjIndex, partition);
                    if (indexProperties != null) {
                        TableSpaceOraclev9i tablespace = (TableSpaceOraclev9i) indexProperties.getTableSpace();
                        String logging = indexProperties.getLogging();
                        SegmentOraclev9i segment = (SegmentOraclev9i) indexProperties.getSegment();
                        String partitionHashPTSSet = indexProperties.getHashSubPartitionsTableSpaces();

                        partitionHashPTSSet = recreateIndexHashPTSSet(partitionHashPTSSet);

                        if (segment != null) {
                            appendSegment(stringBuffer, segment, addNewLine);
                        }
                        if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                            if (tablespace != null) {
                                appendNewLine(stringBuffer, addNewLine, 1);
                                appendStringWithSpace(stringBuffer, "TABLESPACE");
                                appendStringWithSpace(stringBuffer, storageDesign.getFormatedName(tablespace.getName()));
                            } else {
                                if (segment != null) {
                                    if (segment.getTableSpace() != null) {
                                        appendNewLine(stringBuffer, addNewLine, 1);
                                        appendStringWithSpace(stringBuffer, "TABLESPACE");
                                        appendStringWithSpace(stringBuffer,
                                                storageDesign.getFormatedName(segment.getTableSpace().getName()));
                                    }
                                }
                            }
                        }

                        if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                            if ("YES".equalsIgnoreCase(logging)) {
                                appendNewLine(stringBuffer, addNewLine, 1);
                                appendStringWithSpace(stringBuffer, "LOGGING");
                            } else if ("NO".equalsIgnoreCase(logging)) {
                                appendNewLine(stringBuffer, addNewLine, 1);
                                appendStringWithSpace(stringBuffer, "NOLOGGING");
                            } else {
                                if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                                    appendNewLine(stringBuffer, addNewLine, 1);
                                    appendStringWithSpace(stringBuffer, "LOGGING");
                                }
                            }
                        }

                        // Uses the '|'-converted tablespace list from above as the STORE IN
                        // fallback inside appendIndexSubPartitions.
                        if (includeSubPartitions) {
                            appendIndexSubPartitions(stringBuffer, bjIndex, partition, partitionHashPTSSet, addNewLine);
                        }
                    }
                }
            }
        }

        if (firstPartition == false) {
            stringBuffer.append(NEWLINE).append("    ").append(')');
        }
    }

    /**
     * Returns the local index properties for this index and partition from the current design.
     * Java picks one of the three overloads at compile time from the declared type of the
     * partition argument, so a HashPartitionOraclev9i or ListPartitionOraclev9i variable reaches
     * the matching overload of getOrCreateLocalIndexPropertiesFor.
     */
    private LocalIndexProperties getPropsForIndex(BitmapJoinIndexOraclev9i bjIndex, PartitionOracle partition) {
        LocalIndexProperties indexProperties = storageDesign.getLocalIndexPropertiesSet()
                .getOrCreateLocalIndexPropertiesFor(partition, bjIndex);
        return indexProperties;
    }

    /**
     * Used for hash partitions and hash subpartitions.
     */
    private LocalIndexProperties getPropsForIndex(BitmapJoinIndexOraclev9i bjIndex, HashPartitionOraclev9i partition) {
        LocalIndexProperties indexProperties = storageDesign.getLocalIndexPropertiesSet()
                .getOrCreateLocalIndexPropertiesFor(partition, bjIndex);
        return indexProperties;
    }

    /**
     * Used for list partitions.
     */
    private LocalIndexProperties getPropsForIndex(BitmapJoinIndexOraclev9i bjIndex, ListPartitionOraclev9i partition) {
        LocalIndexProperties indexProperties = storageDesign.getLocalIndexPropertiesSet()
                .getOrCreateLocalIndexPropertiesFor(partition, bjIndex);
        return indexProperties;
    }

    /**
     * Returns the first comma-separated token, trimmed: "TS1 , TS2" gives "TS1". An empty string
     * or one made only of commas has no token, so the " " default is trimmed to "". values must be
     * non-null, since StringTokenizer reads its length.
     */
    public static String getFirstToken(final String values) {
        StringTokenizer tokens = new StringTokenizer(values, ",");
        String tokTrim = " ";
        if (tokens.hasMoreTokens()) {
            String tok = tokens.nextToken();
            tokTrim = tok.trim();
        }
        return tokTrim.trim();
    }

    /**
     * Turns a '|'-separated list into a comma-separated one, trimming each entry: "TS1|TS2" gives
     * TS1 and TS2 joined by a comma. StringTokenizer drops empty tokens, so "TS1||TS2" still gives
     * two entries, and an empty input returns "". The input must be non-null.
     */
    private String recreateIndexHashPTSSet(String partitionHashPTSSet) {
        StringTokenizer tokens = new StringTokenizer(partitionHashPTSSet, "|");
        StringBuffer workPartitionHashPTSSet = new StringBuffer();
        boolean firstEntry = true;
        while (tokens.hasMoreTokens()) {
            if (firstEntry == false) {
                appendStringWithSpace(workPartitionHashPTSSet, ',');
            } else {
                firstEntry = false;
            }
            appendStringWithSpace(workPartitionHashPTSSet, tokens.nextToken().trim());
        }
        return workPartitionHashPTSSet.toString();
    }

    private void appendIndexSubPartitions(StringBuffer stringBuffer, BitmapJoinIndexOraclev9i bjIndex,
            PartitionOraclev9i partition, String partitionHashPTSSet, boolean addNewLine) {
        // When no hash subpartition belongs to the partition, list subpartitions are tried next,
        // and STORE IN is written only if none exist. When hash subpartitions were written,
        // nothing more is added.
        boolean insideParanth = appendHashSubPartitions(stringBuffer, bjIndex, partition, addNewLine);
        if (insideParanth == false) {
            boolean subPartitions = appendListSubPartitions(stringBuffer, partition);
            if (subPartitions == false) {
                appendNewLine(stringBuffer, addNewLine, 1);
                appendStringWithSpace(stringBuffer, "STORE IN");
                appendStringWithSpace(stringBuffer, '(');
                // An empty converted list, for example from an empty stored value, falls back to
                // DEFAULT.
                if (!"".equalsIgnoreCase(partitionHashPTSSet)) {
                    appendStringWithSpace(stringBuffer, partitionHashPTSSet);
                } else {
                    appendStringWithSpace(stringBuffer, "DEFAULT");
                }
                appendStringWithSpace(stringBuffer, ')');
            }
        }
    }

    /**
     * Writes ( SUBPARTITION name [TABLESPACE ts], ... ) for the list template subpartitions whose
     * parent's toString matches this partition's toString, ignoring case. It returns true only if
     * at least one was written, and the caller uses that to decide whether STORE IN is needed.
     */
    private boolean appendListSubPartitions(StringBuffer stringBuffer, PartitionOraclev9i partition) {
        boolean subPartitions = false;
        boolean firstSubPartition = true;
        StorageDesignOraclev9i sd = (StorageDesignOraclev9i) partition.getStorageDesign();
        ListStorageTemplatePartitionSetOraclev9i listSubPartitions = (ListStorageTemplatePartitionSetOraclev9i) sd
                .getListStorageTemplatePartitionSet();

        for (Iterator it = listSubPartitions.iterator(); it.hasNext();) {
            ListStorageTemplatePartitionOraclev9i subPartition = (ListStorageTemplatePartitionOraclev9i) it.next();
            if (subPartition.getSubPartitionOf() != null) {
                if (subPartition.getSubPartitionOf().toString().equalsIgnoreCase(partition.toString())) {
                    if (firstSubPartition) {
                        stringBuffer.append(NEWLINE).append("    ");
                        appendStringWithSpace(stringBuffer, '(');
                        firstSubPartition = false;
                        subPartitions = true;
                    } else {
                        appendStringWithSpace(stringBuffer, ',');
                        stringBuffer.append(NEWLINE).append("    ");
                    }
                    appendStringWithSpace(stringBuffer, "SUBPARTITION");
                    if (!subPartition.getName().toUpperCase().startsWith("SYS_")) {
                        appendStringWithSpace(stringBuffer, storageDesign.getFormatedName(subPartition.getName()));
                    }
                    // The tablespace goes on the same line as its subpartition, with no newline
                    // before it.
                    if (subPartition.getTablespace() != null) {
                        if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                            appendStringWithSpace(stringBuffer, "TABLESPACE");
                            appendStringWithSpace(stringBuffer,
                                    storageDesign.getFormatedName(subPartition.getTablespace().getName()));
                        }
                    }
                }
            }
        }
        if (firstSubPartition == false) {
            appendStringWithSpace(stringBuffer, ')');
        }
        return subPartitions;
    }

    /**
     * Writes the hash subpartitions of this partition, each on its own line, with an optional
     * TABLESPACE from their index properties, and returns true if any were written. The parent is
     * matched by reference (==), not by toString as the list writers do.
     */
    private boolean appendHashSubPartitions(StringBuffer stringBuffer, BitmapJoinIndexOraclev9i bjIndex,
            PartitionOraclev9i partition, boolean addNewLine) {
        boolean subPartitions = false;
        boolean firstSubPartition = true;
        StorageDesignOraclev9i sd = (StorageDesignOraclev9i) partition.getStorageDesign();
        HashPartitionSetOraclev9i hashPartition = (HashPartitionSetOraclev9i) sd.getHashPartitionSet();
        for (Iterator it = hashPartition.iterator(); it.hasNext();) {
            HashPartitionOraclev9i subPartition = (HashPartitionOraclev9i) it.next();
            if (subPartition.getSubPartitionOf() == partition) {
                if (firstSubPartition) {
                    appendNewLine(stringBuffer, addNewLine, 1);
                    appendStringWithSpace(stringBuffer, '(');
                    firstSubPartition = false;
                    subPartitions = true;
                } else {
                    appendStringWithSpace(stringBuffer, ',');
                }

                appendNewLine(stringBuffer, addNewLine, 1);
                appendStringWithSpace(stringBuffer, "SUBPARTITION");
                if (!subPartition.getName().toUpperCase().startsWith("SYS_")) {
                    appendStringWithSpace(stringBuffer, storageDesign.getFormatedName(subPartition.getName()));
                }

                LocalIndexProperties indexProperties = getPropsForIndex(bjIndex, subPartition);
                if (indexProperties != null) {
                    TableSpaceOraclev9i tablespace = (TableSpaceOraclev9i) indexProperties.getTableSpace();
                    if (tablespace != null) {
                        if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                            appendNewLine(stringBuffer, addNewLine, 1);
                            appendStringWithSpace(stringBuffer, "TABLESPACE");
                            appendStringWithSpace(stringBuffer, storageDesign.getFormatedName(tablespace.getName()));
                        }
                    }
                }
            }
        }
        // Closes the list only when it was opened, putting the parenthesis on its own line when
        // addNewLine is set.
        if (firstSubPartition == false) {
            appendNewLine(stringBuffer, addNewLine, 1);
            stringBuffer.append(')');
        }
        return subPartitions;
    }

    /**
     * Writes physical attributes only for a non-null segment that is marked for generation, and
     * only when the include-storage setting is on. PCTFREE, INITRANS/MAXTRANS and the STORAGE
     * options each have their own settings.
     */
    private void appendSegment(StringBuffer stringBuffer, SegmentOracle segment, boolean addNewLine) {
        if (segment != null) {
            if (segment.isMarkedGenerate()) {
                if (storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
                    if (storageDesign.getAppView().getSettings().isIncludePctFreeInDDL()) {
                        appendNewLine(stringBuffer, addNewLine, 2);
                        stringBuffer.append("PCTFREE ").append(segment.getPCTFree());
                    }
                    // INITRANS and MAXTRANS share one setting. A value above 2 is written as
                    // given. Otherwise, with default settings included, the literals INITRANS 2
                    // and MAXTRANS 255 are written instead of the segment's value.
                    if (storageDesign.getAppView().getSettings().isIncludeInitransInDDL()) {
                        if (segment.getInitrans() > 2) {
                            appendNewLine(stringBuffer, addNewLine, 2);
                            stringBuffer.append("INITRANS ").append(segment.getInitrans());
                        } else {
                            if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                                appendNewLine(stringBuffer, addNewLine, 2);
                                appendStringWithSpace(stringBuffer, "INITRANS");
                                appendStringWithSpace(stringBuffer, "2");
                            }
                        }
                        if (segment.getMaxTrans() > 2) {
                            appendNewLine(stringBuffer, addNewLine, 2);
                            stringBuffer.append("MAXTRANS ").append(segment.getMaxTrans());
                        } else {
                            if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                                appendNewLine(stringBuffer, addNewLine, 2);
                                stringBuffer.append("MAXTRANS 255");
                            }
                        }
                    }
                    // The STORAGE ( opener is written before knowing whether any option follows;
                    // hasStorage records whether one did.
                    appendNewLine(stringBuffer, addNewLine, 2);
                    stringBuffer.append(" STORAGE (");
                    appendNewLine(stringBuffer, addNewLine, 3);
                    boolean hasStorage = false;
                    // INITIAL and NEXT need both a positive value and their setting. The remaining
                    // options need only their setting and are written whatever their value.
                    if (segment.getSCInitialExtent() > 0) {
                        if (storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL()) {
                            stringBuffer.append("INITIAL ").append(segment.getSCInitialExtent());
                            appendNewLine(stringBuffer, addNewLine, 3);
                            hasStorage = true;
                        }
                    }
                    if (segment.getSCNextExtent() > 0) {
                        if (storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL()) {
                            stringBuffer.append("NEXT ").append(segment.getSCNextExtent());
                            appendNewLine(stringBuffer, addNewLine, 3);
                            hasStorage = true;
                        }
                    }
                    if (storageDesign.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
                        stringBuffer.append("PCTINCREASE ").append(segment.getSCPctIncrease());
                        appendNewLine(stringBuffer, addNewLine, 3);
                        hasStorage = true;
                    }

                    if (storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
                        stringBuffer.append("MINEXTENTS ").append(segment.getSCMinExtents());
                        appendNewLine(stringBuffer, addNewLine, 3);
                        hasStorage = true;
                    }

                    if (storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
                        stringBuffer.append("MAXEXTENTS ").append(segment.getSCMaxExtents());
                        appendNewLine(stringBuffer, addNewLine, 3);
                        hasStorage = true;
                    }

                    if (storageDesign.getAppView().getSettings().isIncludeFreeListsInDDL()) {
                        stringBuffer.append("FREELISTS ").append(segment.getSCFreeLists());
                        appendNewLine(stringBuffer, addNewLine, 3);
                        hasStorage = true;
                    }
                    if (storageDesign.getAppView().getSettings().isIncludeFreeListGroupsInDDL()) {
                        stringBuffer.append("FREELIST GROUPS ").append(segment.getSCFreelistGroups());
                        appendNewLine(stringBuffer, addNewLine, 3);
                        hasStorage = true;
                    }

                    // BUFFER_POOL is not followed by a newline, so the closing parenthesis comes
                    // right after it. The other options each leave a newline before the
                    // parenthesis.
                    if (storageDesign.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
                        stringBuffer.append("BUFFER_POOL ").append(segment.getSCBufferPool());
                        hasStorage = true;
                    }

                    if (hasStorage) {
                        stringBuffer.append(')');
                    } else {
                        // With no option written, everything from the last " STORAGE (" to the end
                        // is cut, including the newline and indent added after it, so no empty
                        // STORAGE clause remains.
                        stringBuffer.replace(stringBuffer.lastIndexOf(" STORAGE ("), stringBuffer.length(), "");
                    }
                }
            }
        }
    }

    /**
     * Writes the index-level attributes in a fixed order: tablespace, segment storage, logging,
     * ONLINE, COMPUTE STATISTICS, compression, then parallelism. The last two are always written,
     * one way or the other.
     */
    private void appendIndexAttributes(StringBuffer stringBuffer, BitmapJoinIndexOraclev9i bjIndex,
            boolean addNewLine) {
        String tablespaceName = bjIndex.getTablespace();
        if (tablespaceName != null && !tablespaceName.equals("")) {
            if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                // A tablespace named DEFAULT, in any case, is written only for a local index; any
                // other non-empty name is formatted and written. A null or empty name writes no
                // TABLESPACE.
                if ("DEFAULT".equalsIgnoreCase(tablespaceName)) {
                    if ("YES".equalsIgnoreCase(bjIndex.getLocalPartitioning())) {
                        appendNewLine(stringBuffer, addNewLine, 1);
                        appendStringWithSpace(stringBuffer, "TABLESPACE");
                        appendStringWithSpace(stringBuffer, "DEFAULT");
                    }
                } else {
                    appendNewLine(stringBuffer, addNewLine, 1);
                    appendStringWithSpace(stringBuffer, "TABLESPACE");
                    appendStringWithSpace(stringBuffer, storageDesign.getFormatedName(tablespaceName));
                }
            }
        }
        appendSegment(stringBuffer, bjIndex.getSegment(), addNewLine);
        // Same LOGGING / NOLOGGING / default rule as the partitions, but always on a new line
        // indented by four spaces, whatever addNewLine is.
        if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
            if ("YES".equalsIgnoreCase(bjIndex.getLogging())) {
                stringBuffer.append(NEWLINE).append("    ");
                stringBuffer.append("LOGGING");
            } else if ("NO".equalsIgnoreCase(bjIndex.getLogging())) {
                stringBuffer.append(NEWLINE).append("    ");
                stringBuffer.append("NOLOGGING");
            } else {
                if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    stringBuffer.append(NEWLINE).append("    ");
                    stringBuffer.append("LOGGING");
                }
            }
        }

        if ("YES".equalsIgnoreCase(bjIndex.getOnline())) {
            stringBuffer.append(NEWLINE).append("    ");
            stringBuffer.append("ONLINE");
        }

        if ("YES".equalsIgnoreCase(bjIndex.getComputeStatistics())) {
            stringBuffer.append(NEWLINE).append("    ");
            appendStringWithSpace(stringBuffer, "COMPUTE STATISTICS");
        }

        stringBuffer.append(NEWLINE).append("    ");
        // A positive value gives COMPRESS n, for example COMPRESS 2; zero or a negative value
        // gives NOCOMPRESS.
        if (bjIndex.getCompress() > 0) {
            appendStringWithSpace(stringBuffer, "COMPRESS");
            appendStringWithSpace(stringBuffer, bjIndex.getCompress());
        } else {
            appendStringWithSpace(stringBuffer, "NOCOMPRESS");
        }

        stringBuffer.append(NEWLINE).append("    ");
        // PARALLEL is followed by the degree unless the degree is empty; any value other than YES
        // gives NOPARALLEL.
        if ("YES".equalsIgnoreCase(bjIndex.getParallel())) {
            appendStringWithSpace(stringBuffer, "PARALLEL");
            if (!"".equalsIgnoreCase(bjIndex.getDegree())) {
                appendStringWithSpace(stringBuffer, bjIndex.getDegree());
            }
        } else {
            appendStringWithSpace(stringBuffer, "NOPARALLEL");
        }

    }

    /**
     * Accepts only bitmap join indexes that are marked for generation.
     */
    @Override
    public boolean canHandle(Object obj) {
        return (obj instanceof BitmapJoinIndexOraclev9i) && ((BitmapJoinIndexOraclev9i) obj).isMarkedGenerate();
    }

    /**
     * Public entry point that runs the same generation as doAppend for callers outside the class
     * hierarchy.
     */
    public void doAppendBJIndex(StringBuffer stringBuffer, Object obj, boolean addNewLine) {
        doAppend(stringBuffer, obj, addNewLine);
    }

    /**
     * Orders partitions by ascending getPosition(). Equal positions return 0, and since
     * Arrays.sort on objects is stable, such partitions keep the order in which their set returned
     * them.
     */
    static class PossitionComparator implements Comparator {
        @Override
        public int compare(Object first, Object second) {
            if (((PartitionOracle) first).getPosition() > ((PartitionOracle) second).getPosition())
                return 1;
            else if (((PartitionOracle) first).getPosition() < ((PartitionOracle) second).getPosition())
                return -1;
            return 0;
        }
    }
}
