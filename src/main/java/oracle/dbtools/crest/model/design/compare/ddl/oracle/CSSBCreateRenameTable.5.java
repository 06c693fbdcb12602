package oracle.dbtools.crest.model.design.compare.ddl.oracle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import oracle.dbtools.crest.model.design.compare.TableSelection;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.oracle.LobStorageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.HashPartitionLobItemOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.HashPartitionLobItemSetOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.HashPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListStorageTemplatePartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.LobStorageOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionListOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SegmentOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

/**
 * Writes partition, subpartition and LOB storage clauses of table DDL from the v9i storage design.
 */
public class CSSBCreateRenameTable extends AbstractCSSBOraclev9i {

    /**
     * Its object is cast to Table for the spatial check, so it must hold a Table when partitions
     * are written.
     */
    private TableSelection tableObj;

    /**
     * Orders PartitionOraclev9i objects by ascending position. Any other element type throws
     * ClassCastException.
     */
    static class PossitionComparator implements Comparator {

        public int compare(Object o, Object o1) {
            if (((PartitionOraclev9i) o).getPosition() > ((PartitionOraclev9i) o1).getPosition()) return 1;
            else if (((PartitionOraclev9i) o).getPosition() < ((PartitionOraclev9i) o1).getPosition()) return -1;
            return 0;
        }
    }

    /**
     * Writes the list partitions of tbl as a parenthesised, comma-separated clause. An empty
     * partition list writes nothing, not even parentheses.
     */
    private void appendListPartitions(StringBuffer ddl, TableProxyOraclev9i tbl, boolean pretty) {
        boolean newList = true;
        for (Iterator partIt = tbl.getPartitions().iterator(); partIt.hasNext(); ) {
            ListPartitionOraclev9i lp = (ListPartitionOraclev9i) partIt.next();
            if (newList) {
                appendNewLine(ddl, pretty, 1);
                appendStringWithSpace(ddl, '(');
                appendNewLine(ddl, pretty, 1);
                newList = false;
            } else {
                appendStringWithSpace(ddl, ',');
                appendNewLine(ddl, pretty, 1);
            }

            // partition name
            appendStringWithSpace(ddl, "PARTITION");
            // A name starting with SYS_, in any letter case, is left out, so PARTITION is written
            // without a name.
            if (!lp.getName().toUpperCase().startsWith("SYS_"))
                appendStringWithSpace(ddl, storageDesign.getFormatedName(lp.getName()));
            appendStringWithSpace(ddl, "VALUES");
            appendStringWithSpace(ddl, '(');
            // An empty column list makes this the DEFAULT list partition.
            if (!"".equalsIgnoreCase(lp.getColumns())) {
                appendStringWithSpace(ddl, lp.getColumns());
            } else {
                appendStringWithSpace(ddl, "DEFAULT");
            }
            appendStringWithSpace(ddl, ')');

            if (lp.getSegment() != null) {
                appendSegment(ddl, (SegmentOraclev9i) lp.getSegment(), true, pretty, lp.getTablespace(), lp.getLogging());
            }

            // Compression is matched to YES or NO in any letter case. Any other value gives
            // NOCOMPRESS only when default settings are included in DDL.
            if (((ListPartitionOraclev9i) lp).getDataSegmentCompression().equalsIgnoreCase("NO")) {
                appendNewLine(ddl, pretty, 1);
                appendStringWithSpace(ddl, "NOCOMPRESS");
            } else if (((ListPartitionOraclev9i) lp).getDataSegmentCompression().equalsIgnoreCase("YES")) {
                appendNewLine(ddl, pretty, 1);
                appendStringWithSpace(ddl, "COMPRESS");
            } else {
                if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    appendNewLine(ddl, pretty, 1);
                    appendStringWithSpace(ddl, "NOCOMPRESS");
                }
            }
            // Tablespace and logging are written here only without a segment, because
            // appendSegment already receives them. Logging is also gated on
            // storageDesign.isOpen().
            if (lp.getSegment() == null) {
                if (lp.getTablespace() != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                    appendNewLine(ddl, pretty, 1);
                    appendStringWithSpace(ddl, "TABLESPACE");
                    appendStringWithSpace(ddl, storageDesign.getFormatedName(lp.getTablespace().getName()));
                }
                if (storageDesign.isOpen()) {
                    if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                        if (lp.getLogging().equalsIgnoreCase("YES")) {
                            appendNewLine(ddl, pretty, 1);
                            appendStringWithSpace(ddl, "LOGGING");
                        } else if (lp.getLogging().equalsIgnoreCase("NO")) {
                            appendNewLine(ddl, pretty, 1);
                            appendStringWithSpace(ddl, "NOLOGGING");
                        } else {
                            if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                                appendNewLine(ddl, pretty, 1);
                                appendStringWithSpace(ddl, "LOGGING");
                            }
                        }
                    }
                }
            }

            // LOB storage clauses are never written for a spatial table.
            if (!((Table) tableObj.getObject()).isSpatialTable()) {
                for (Iterator lobsIt = lp.getLobStorages().iterator(); lobsIt.hasNext(); ) {
                    appendLobStorage(ddl, (LobStorageOraclev9i) lobsIt.next(), pretty);
                }
            }
        }
        // The closing parenthesis is written only if an opening one was.
        if (!newList) {
            appendNewLine(ddl, pretty, 1);
            appendStringWithSpace(ddl, ')');
        }
    }

    /**
     * Appends the sequence of partitions that belong to the given partition list, ordered by position.
     */
    private void appendPartitions(StringBuffer bsb, PartitionListOraclev9i partitionList, boolean addSubPartitions, boolean pretty) {
        Object[] partitions = ((StorageDesignOraclev9i) partitionList.getStorageDesign()).getPartitionSet().toArray();
        // Arrays.sort on objects is stable, so partitions with equal positions keep the order of
        // the partition set. Range bounds are then written in position order, which VALUES LESS
        // THAN clauses rely on.
        Arrays.sort(partitions, new PossitionComparator());
        List<PartitionOracle> partitionsList = new ArrayList<>();
        for (int i = 0; i < partitions.length; i++) {
            partitionsList.add((PartitionOracle) partitions[i]);
        }
        boolean firstPartition = true;
        for (PartitionOracle partition : partitionsList) {
            // only partitions of this partition list are written
            if (partition.getPartitionList() != null) {
                // The partition must belong to this very list object, by identity. The set holds
                // every partition of the storage design.
                if (partition.getPartitionList() == partitionList) {
                    if (firstPartition) {
                        appendNewLine(bsb, pretty, 1);
                        appendStringWithSpace(bsb, '(');
                        appendNewLine(bsb, pretty, 1);
                        firstPartition = false;
                    } else {
                        appendStringWithSpace(bsb, ',');
                        appendNewLine(bsb, pretty, 1);
                    }

                    // partition name
                    appendStringWithSpace(bsb, "PARTITION");
                    if (!partition.getName().toUpperCase().startsWith("SYS_"))
                        appendStringWithSpace(bsb, storageDesign.getFormatedName(partition.getName()));
                    appendStringWithSpace(bsb, "VALUES LESS THAN");

                    appendStringWithSpace(bsb, '(');
                    appendStringWithSpace(bsb, partition.getValueList());
                    appendStringWithSpace(bsb, ')');

                    // A segment wins over an IOT overflow segment. Inline tablespace and logging
                    // are written only when neither exists.
                    if (partition.getSegment() != null) {
                        appendSegment(bsb, (SegmentOraclev9i) partition.getSegment(), true, pretty, partition.getTableSpace(), partition.getLogging());
                    } else if (partition.getIOTOverflowSegment() != null) {
                        appendStringWithSpace(bsb, "OVERFLOW");
                        appendSegment(bsb, (SegmentOraclev9i) partition.getIOTOverflowSegment(), true, pretty, partition.getTableSpace(), partition.getLogging());
                    } else {
                        if (partition.getTableSpace() != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                            appendNewLine(bsb, pretty, 2);
                            appendStringWithSpace(bsb, "TABLESPACE");
                            appendStringWithSpace(bsb, storageDesign.getFormatedName(partition.getTableSpace().getName()));
                        }
                        if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                            if (partition.getLogging().equalsIgnoreCase("NO")) {
                                appendNewLine(bsb, pretty, 2);
                                appendStringWithSpace(bsb, "NOLOGGING");
                            } else if (partition.getLogging().equalsIgnoreCase("YES")) {
                                appendNewLine(bsb, pretty, 2);
                                appendStringWithSpace(bsb, "LOGGING");
                            } else {
                                if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                                    appendNewLine(bsb, pretty, 2);
                                    appendStringWithSpace(bsb, "LOGGING");
                                }
                            }
                        }
                    }

                    if (!((Table) tableObj.getObject()).isSpatialTable()) {
                        for (Iterator iter = partition.getLobs().iterator(); iter.hasNext(); ) {
                            LobStorageOracle lob = (LobStorageOracle) iter.next();
                            appendLobStorage(bsb, (LobStorageOraclev9i) lob, pretty);
                        }
                    }

                    if (addSubPartitions) {
                        // Explicit hash subpartitions take precedence. Only when none were written
                        // does this fall back to a subpartition count, then list template
                        // subpartitions, then an optional default of SUBPARTITIONS 1.
                        if (!appendHashSubPartitions(bsb, (PartitionOraclev9i) partition, partitionList, pretty)) {
                            if (partition.getSubPartitionsQuantity() > 0) {
                                appendNewLine(bsb, pretty, 1);
                                appendStringWithSpace(bsb, "SUBPARTITIONS");
                                appendStringWithSpace(bsb, partition.getSubPartitionsQuantity());

                                // STORE IN is written only when the tablespace string is not
                                // empty, yet the list it writes comes from
                                // getAllSubPartitionsTableSpaces().
                                if (!"".equalsIgnoreCase(partition.getSubPartitionsTableSpaces())) {
                                    appendNewLine(bsb, pretty, 1);
                                    appendStringWithSpace(bsb, "STORE IN");
                                    appendStringWithSpace(bsb, '(');
                                    appendStringWithSpace(bsb, storageDesign.getFormattedNameList(partition.getAllSubPartitionsTableSpaces()));
                                    appendStringWithSpace(bsb, ')');
                                }
                            } else {
                                // Each list template subpartition gets its own VALUES list and
                                // storage clause. They are comma-separated inside one pair of
                                // parentheses.
                                if (partition.getListPartitions().size() > 0) {
                                    boolean first = true;
                                    Iterator it = partition.getListPartitions().iterator();
                                    appendNewLine(bsb, pretty, 1);
                                    appendStringWithSpace(bsb, '(');
                                    while (it.hasNext()) {
                                        ListStorageTemplatePartitionOraclev9i p = (ListStorageTemplatePartitionOraclev9i) it.next();

                                        if (!first) {
                                            appendStringWithSpace(bsb, ',');
                                        } else {
                                            first = false;
                                        }
                                        appendNewLine(bsb, pretty, 2);
                                        appendStringWithSpace(bsb, "SUBPARTITION");
                                        if (!p.getName().toUpperCase().startsWith("SYS_"))
                                            appendStringWithSpace(bsb, storageDesign.getFormatedName(p.getName()));
                                        appendStringWithSpace(bsb, "VALUES");
                                        appendStringWithSpace(bsb, '(');
                                        appendStringWithSpace(bsb, p.getValueList());
                                        appendStringWithSpace(bsb, ')');
                                        appendPartStorage(bsb, p, pretty);
                                    }
                                    appendNewLine(bsb, pretty, 1);
                                    appendStringWithSpace(bsb, ')');
                                } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                                    appendNewLine(bsb, pretty, 1);
                                    appendStringWithSpace(bsb, "SUBPARTITIONS");
                                    appendStringWithSpace(bsb, "1");
                                }
                            }
                        }
                    }
                }
            }
        }

        // With no partition in this list, neither parenthesis is written.
        if (!firstPartition) {
            appendNewLine(bsb, pretty, 1);
            appendStringWithSpace(bsb, ')');
        }
    }

    /**
     * Writes the hash subpartitions of one partition and returns true if at least one was written.
     */
    private boolean appendHashSubPartitions(StringBuffer ddl, PartitionOraclev9i partition, PartitionListOraclev9i partList, boolean pretty) {
        boolean appended = false;

        // Hash subpartitions are written only when the list does not use a subpartition storage
        // template. Any other value returns false and leaves the clause to the caller.
        if (partList.getUseSubpartStorageTemplate().equalsIgnoreCase("NO")) {
            boolean firstRecord = true;
            for (Iterator partIt = ((StorageDesignOracle) partition.getStorageDesign()).getHashPartitionSet().iterator(); partIt.hasNext(); ) {
                HashPartitionOraclev9i part = (HashPartitionOraclev9i) partIt.next();
                // Every hash partition of the design is scanned, and only those whose parent is
                // this exact partition object are kept.
                if (part.getSubPartitionOf() == partition) {
                    if (firstRecord) {
                        appendNewLine(ddl, pretty, 1);
                        appendStringWithSpace(ddl, '(');
                        firstRecord = false;
                        appended = true;
                    } else {
                        appendStringWithSpace(ddl, ',');
                        appendNewLine(ddl, pretty, 1);
                    }

                    appendStringWithSpace(ddl, "SUBPARTITION");
                    if (!part.getName().toUpperCase().startsWith("SYS_"))
                        appendStringWithSpace(ddl, storageDesign.getFormatedName(part.getName()));

                    appendPartStorage(ddl, part, pretty);
                }
            }
            // Unlike the other lists, the closing parenthesis here has no preceding new line.
            if (!firstRecord)
                appendStringWithSpace(ddl, ')');
        }

        return appended;
    }

    /**
     * Writes the hash partitions of tbl and returns true if at least one was written. An empty set
     * writes nothing.
     */
    private boolean appendHashPartitions(StringBuffer ddl, TableProxyOraclev9i tbl, boolean pretty) {
        boolean appended = false;
        boolean newList = true;
        for (Iterator partIt = tbl.getPartitions().iterator(); partIt.hasNext(); ) {
            HashPartitionOraclev9i lp = (HashPartitionOraclev9i) partIt.next();
            if (newList) {
                appendNewLine(ddl, pretty, 1);
                appendStringWithSpace(ddl, '(');
                appendNewLine(ddl, pretty, 1);
                newList = false;
                appended = true;
            } else {
                appendStringWithSpace(ddl, ',');
                appendNewLine(ddl, pretty, 1);
            }

            // partition name
            appendStringWithSpace(ddl, "PARTITION");
            if (!lp.getName().toUpperCase().startsWith("SYS_"))
                appendStringWithSpace(ddl, storageDesign.getFormatedName(lp.getName()));
            // The tablespace stays on the partition's line, with no new line before it.
            if (lp.getTableSpace() != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                appendStringWithSpace(ddl, "TABLESPACE");
                appendStringWithSpace(ddl, storageDesign.getFormatedName(lp.getTableSpace().getName()));
            }

            appendHashPLobItems(ddl, lp, pretty);
        }
        if (!newList) {
            appendNewLine(ddl, pretty, 1);
            appendStringWithSpace(ddl, ')');
        }
        return appended;
    }

    /**
     * Appends a LOB storage clause for each LOB item tied to this hash partition.
     */
    private void appendHashPLobItems(StringBuffer ddl, HashPartitionOraclev9i lp, boolean pretty) {
        for (Iterator iter = ((HashPartitionLobItemSetOraclev9i) ((StorageDesignOraclev9i) lp.getStorageDesign()).getHashPartitionLobItemSet()).iterator(); iter.hasNext(); ) {
            HashPartitionLobItemOraclev9i item = (HashPartitionLobItemOraclev9i) iter.next();
            // LOB items are matched to this partition by comparing toString() values without
            // regard to case, not by identity, and items with no hash partition are skipped.
            if (item.getHashPartition() != null && item.getHashPartition().toString().equalsIgnoreCase(lp.toString())) {
                appendNewLine(ddl, pretty, 2);
                // An empty tbs is passed, so the segment name comes from the item name or is left
                // out.
                appendLobPartitioningStorage(ddl, item.getName(), item.getLobColumn(), "", item.getTableSpace(), pretty);
            }
        }
    }

    /**
     * Writes LOB (column) STORE AS with an optional segment name and an optional TABLESPACE clause
     * in parentheses.
     */
    private void appendLobPartitioningStorage(StringBuffer ddl, String name, Object lobColumn, String tbs, TableSpaceOracle tablespace, boolean pretty) {
        appendStringWithSpace(ddl, "LOB");
        appendStringWithSpace(ddl, '(');
        String column = "";
        if (lobColumn != null) {
            column = lobColumn.toString();
        }
        // A missing LOB column leaves the parentheses empty, adds an SQL comment line to the DDL
        // and counts one error in CDDLFileMaker, and generation carries on.
        if (column.length() > 0) {
            appendStringWithSpace(ddl, storageDesign.getFormatedName(column));
        } else {
            appendNewLine(ddl, pretty, 0);
            ddl.append("--  ERROR: Lob ").append(name).append(" has no Column specified");
            CDDLFileMaker.incrementErrors();
        }
        appendStringWithSpace(ddl, ')');
        appendStringWithSpace(ddl, "STORE AS");
        // The STORE AS name is tbs when it is not empty. Otherwise the LOB name is used, but only
        // when no tablespace is given. With an empty tbs and a tablespace, STORE AS is followed
        // directly by the TABLESPACE clause.
        if (!tbs.equalsIgnoreCase("")) {
            appendStringWithSpace(ddl, storageDesign.getFormatedName(tbs));
        } else if (tablespace == null) {
            appendStringWithSpace(ddl, storageDesign.getFormatedName(name));
        }
        if (tablespace != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
            appendStringWithSpace(ddl, '(');
            appendStringWithSpace(ddl, "TABLESPACE");
            appendStringWithSpace(ddl, storageDesign.getFormatedName(tablespace.getName()));
            appendStringWithSpace(ddl, ')');
        }
    }
}
