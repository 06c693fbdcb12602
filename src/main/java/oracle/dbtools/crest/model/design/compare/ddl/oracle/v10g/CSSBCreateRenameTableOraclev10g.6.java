package oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import oracle.dbtools.crest.model.design.compare.TableSelection;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LobStorageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionLobItemOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionLobItemSetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListStorageTemplatePartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.LobStorageOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.LobStorageOraclev11g;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

/**
 * Builds the partition, subpartition and LOB storage clauses of table DDL from the v10g storage
 * model.
 */
public class CSSBCreateRenameTableOraclev10g extends AbstractCSSBOraclev10g {
    private TableSelection tableObj;

    /**
     * Orders partitions by ascending position. Comparing instead of subtracting keeps the result
     * correct for any int values.
     */
    static class PossitionComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            if (((PartitionOraclev10g) o1).getPosition() > ((PartitionOraclev10g) o2).getPosition())
                return 1;
            if (((PartitionOraclev10g) o1).getPosition() < ((PartitionOraclev10g) o2).getPosition())
                return -1;
            return 0;
        }
    }


    /**
     * Writes the list partition clauses in collection order, unsorted. The first partition opens
     * the bracket and later ones are preceded by a comma.
     */
    protected void appendListPartitions(StringBuffer ddlStringBuffer, TableProxyOraclev10g table, PartitionListOraclev10g partList, boolean Format) {
        Iterator ipartition;
        boolean outputOB = true;
        for (ipartition = table.getPartitions().iterator(); ipartition.hasNext(); ) {

            ListPartitionOraclev10g partition = (ListPartitionOraclev10g) ipartition.next();

            if (outputOB) {
                appendNewLine(ddlStringBuffer, Format, 1);
                appendStringWithSpace(ddlStringBuffer, '(');
                appendNewLine(ddlStringBuffer, Format, 1);
                outputOB = false;
            } else {
                appendStringWithSpace(ddlStringBuffer, ',');
                appendNewLine(ddlStringBuffer, Format, 1);
            }


            appendStringWithSpace(ddlStringBuffer, "PARTITION");

            // Names starting with SYS_ in any case are treated as system-generated and left out,
            // so the database assigns the name.
            if ((!partition.getName().toUpperCase().startsWith("SYS_"))) {
                appendStringWithSpace(ddlStringBuffer, storageDesign.getFormatedName(partition.getName()));
            }


            appendStringWithSpace(ddlStringBuffer, "VALUES");
            appendStringWithSpace(ddlStringBuffer, '(');
            // An empty column text produces the DEFAULT list partition that catches unlisted
            // values.
            if (!"".equalsIgnoreCase(partition.getColumns())) {
                appendStringWithSpace(ddlStringBuffer, partition.getColumns());
            } else {
                appendStringWithSpace(ddlStringBuffer, "DEFAULT");
            }


            appendStringWithSpace(ddlStringBuffer, ')');

            // With a segment, tablespace and logging go through appendSegment. Without one, they
            // are written inline further down, so neither is emitted twice.
            if (partition.getSegment() != null) {
                appendSegment(ddlStringBuffer, (SegmentOraclev10g) partition.getSegment(), true, Format, partition.getTablespace(), partition.getLogging());
            }


            // Only NO and YES produce explicit clauses. Any other value writes NOCOMPRESS only
            // when default settings are to be included.
            if (partition.getDataSegmentCompression().equalsIgnoreCase("NO")) {
                appendNewLine(ddlStringBuffer, Format, 1);
                appendStringWithSpace(ddlStringBuffer, "NOCOMPRESS");
            } else if (partition.getDataSegmentCompression().equalsIgnoreCase("YES")) {
                appendNewLine(ddlStringBuffer, Format, 1);
                appendStringWithSpace(ddlStringBuffer, "COMPRESS");
            } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendNewLine(ddlStringBuffer, Format, 1);
                appendStringWithSpace(ddlStringBuffer, "NOCOMPRESS");
            }

            if (partition.getSegment() == null) {
                if (partition.getTablespace() != null && (
                        storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL())) {
                    appendNewLine(ddlStringBuffer, Format, 1);
                    appendStringWithSpace(ddlStringBuffer, "TABLESPACE");
                    appendStringWithSpace(ddlStringBuffer, storageDesign.getFormatedName(partition.getTablespace().getName()));
                }
                // Logging is written only while the storage design is open and logging output is
                // enabled. An unrecognised value gives LOGGING only when defaults are included.
                if (this.storageDesign.isOpen()) {
                    if (!storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                        // By Defaut no Logging is supported
                    } else if ((partition.getLogging()).equalsIgnoreCase("YES")) {
                        appendNewLine(ddlStringBuffer, Format, 1);
                        appendStringWithSpace(ddlStringBuffer, "LOGGING");
                    } else if ((partition.getLogging()).equalsIgnoreCase("NO")) {
                        appendNewLine(ddlStringBuffer, Format, 1);
                        appendStringWithSpace(ddlStringBuffer, "NOLOGGING");
                    } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                        appendNewLine(ddlStringBuffer, Format, 1);
                        appendStringWithSpace(ddlStringBuffer, "LOGGING");
                    }
                }
            }

            // LOB storage clauses are never written for spatial tables.
            if (!((Table) table.getObject()).isSpatialTable()) {
                Iterator ilob;

                for (ilob = partition.getLobStorages().iterator(); ilob.hasNext(); ) {
                    LobStorageOracle lob = (LobStorageOracle) ilob.next();
                    this.appendLobStorage(ddlStringBuffer, (LobStorageOraclev10g) lob, Format);
                }

            }

            // Subpartitions are attempted only when the list declares a non-empty subpartition
            // type.
            if (partList.getSubpartitionType().length() > 0) {
                appendSubPartitions(ddlStringBuffer, partition, partList, Format);
            }
        }

        // The closing bracket is written only if an opening one was, so a table without partitions
        // adds nothing.
        if (!outputOB) {
            appendNewLine(ddlStringBuffer, Format, 1);
            appendStringWithSpace(ddlStringBuffer, ')');
        }
    }


    /**
     * Writes the partition clauses, sorted by position, for a range-style partition list. An empty
     * collection writes nothing.
     */
    protected void appendPartitions(StringBuffer ddlStringBuffer, PartitionListOraclev10g partList, boolean PZeroExceptionCompatibility, boolean includeSubPartitions, boolean Format) {
        StorageObjectCollection partitions = ((TableProxyOraclev10g) partList.getTable()).getPartitions();

        if (partitions.size() > 0) {
            Object[] list = partitions.toArray();
            // Sorts a copy into ascending position order, so range bounds come out in the order
            // the database expects for VALUES LESS THAN. The comparator casts every element, so a
            // non-PartitionOraclev10g element fails here, before the instanceof check below.
            Arrays.sort(list, new PossitionComparator());
            List unprole = new ArrayList();
            for (int xi = 0; xi < list.length; xi++) {
                unprole.add(list[xi]);
            }
            boolean isOB = true;
            for (Object list1 : unprole) {
                // Elements that are not PartitionOracle are skipped without opening the bracket or
                // adding a comma.
                if (list1 instanceof PartitionOracle) {
                    PartitionOracle partition = (PartitionOracle) list1;
                    if (isOB) {
                        appendNewLine(ddlStringBuffer, Format, 1);
                        appendStringWithSpace(ddlStringBuffer, '(');
                        isOB = false;
                    } else {
                        appendStringWithSpace(ddlStringBuffer, ',');
                    }

                    appendNewLine(ddlStringBuffer, Format, 1);
                    appendStringWithSpace(ddlStringBuffer, "PARTITION");

                    if ((!partition.getName().toUpperCase().startsWith("SYS_"))) {
                        appendStringWithSpace(ddlStringBuffer, storageDesign.getFormatedName(partition.getName()));
                    }

                    // Bounds are written only when this flag is set. Otherwise each partition is
                    // emitted with no VALUES clause.
                    if (PZeroExceptionCompatibility) {
                        appendStringWithSpace(ddlStringBuffer, "VALUES LESS THAN");
                        appendStringWithSpace(ddlStringBuffer, '(');
                        appendStringWithSpace(ddlStringBuffer, partition.getValueList());
                        appendStringWithSpace(ddlStringBuffer, ')');
                    }

                    if (partition.getSegment() != null) {
                        appendSegment(ddlStringBuffer, (SegmentOraclev10g) partition.getSegment(), true, Format, partition.getTableSpace(), partition.getLogging());
                    } else {
                        if (partition.getTableSpace() != null && (
                                storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL())) {
                            appendNewLine(ddlStringBuffer, Format, 2);
                            appendStringWithSpace(ddlStringBuffer, "TABLESPACE");
                            appendStringWithSpace(ddlStringBuffer, storageDesign.getFormatedName(partition.getTableSpace().getName()));
                        }
                        if (this.storageDesign.isOpen()) {
                            if (!storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                                // By Defaut no Logging is supported
                            } else if ((partition.getLogging()).equalsIgnoreCase("NO")) {
                                appendNewLine(ddlStringBuffer, Format, 2);
                                appendStringWithSpace(ddlStringBuffer, "NOLOGGING");
                            } else if ((partition.getLogging()).equalsIgnoreCase("YES") || (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())) {
                                appendNewLine(ddlStringBuffer, Format, 2);
                                appendStringWithSpace(ddlStringBuffer, "LOGGING");
                            }
                        }
                    }

                    if (partition.getDataSegmentCompression().equalsIgnoreCase("NO")) {
                        appendNewLine(ddlStringBuffer, Format, 1);
                        appendStringWithSpace(ddlStringBuffer, "NOCOMPRESS");
                    } else if (partition.getDataSegmentCompression().equalsIgnoreCase("YES")) {
                        appendNewLine(ddlStringBuffer, Format, 1);
                        appendStringWithSpace(ddlStringBuffer, "COMPRESS");
                    } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                        appendNewLine(ddlStringBuffer, Format, 1);
                        appendStringWithSpace(ddlStringBuffer, "NOCOMPRESS");
                    }

                    //append overflow segment, if there is item
                    SegmentOracle iotOverflowSegment = partition.getIOTOverflowSegment();
                    // An overflow segment with no tablespace of its own inherits the partition's
                    // tablespace.
                    if (iotOverflowSegment != null) {
                        TableSpaceOracle tablespaceObj = iotOverflowSegment.getTableSpace();
                        if (tablespaceObj == null) {
                            tablespaceObj = partition.getTableSpace();
                        }
                        appendStringWithSpace(ddlStringBuffer, "OVERFLOW");
                        appendSegment(ddlStringBuffer, (SegmentOraclev10g) iotOverflowSegment, true, Format, tablespaceObj, partition.getLogging());
                    }

                    // add the Lob options within the partition
                    if (!((Table) this.tableObj.getObject()).isSpatialTable()) {
                        Iterator ilob;

                        for (ilob = partition.getLobs().iterator(); ilob.hasNext(); ) {
                            LobStorageOracle lob = (LobStorageOracle) ilob.next();
                            this.appendLobStorage(ddlStringBuffer, (LobStorageOraclev10g) lob, Format);
                        }

                    }

                    // Subpartitions are written only on request, whatever type the list declares.
                    if (includeSubPartitions) {
                        appendSubPartitions(ddlStringBuffer, partition, partList, Format);
                    }
                }
            }
        
            if (!isOB) {
                appendNewLine(ddlStringBuffer, Format, 1);
                appendStringWithSpace(ddlStringBuffer, ')');
            }
        }
    }


    /**
     * Only HASH and LIST subpartition types, in any case, produce output. Partitions that are not
     * PartitionOraclev10g are skipped.
     */
    protected void appendSubPartitions(StringBuffer ddlStringBuffer, AbstractStorageObjectOracle partition, PartitionListOraclev10g partList, boolean Format) {
        if (partList.getSubpartitionType().equalsIgnoreCase("HASH")) {

            if (partition instanceof PartitionOraclev10g) {
                PartitionOraclev10g part = (PartitionOraclev10g) partition;
                // Append Hash SubPartitions
                boolean found = appendHashSubPartitions(ddlStringBuffer, part.getPartitions(), partList, Format);
                // This runs when no explicit subpartition was written, including when the template
                // is used. For example, quantity 4 with two tablespaces gives SUBPARTITIONS 4
                // STORE IN ( ts1, ts2 ). Quantity 0 writes SUBPARTITIONS 1 only when default
                // settings are included.
                if (!found) {

                    // no explicit subpartitions, just their quantity
                    if (part.getSubPartitionsQuantity() > 0) {
                        appendNewLine(ddlStringBuffer, Format, 1);
                        appendStringWithSpace(ddlStringBuffer, "SUBPARTITIONS");
                        appendStringWithSpace(ddlStringBuffer, part.getSubPartitionsQuantity());
                        // The test is on getSubPartitionsTableSpaces, but the list written is
                        // getAllSubPartitionsTableSpaces.
                        if (!"".equalsIgnoreCase(part.getSubPartitionsTableSpaces())) {
                            appendNewLine(ddlStringBuffer, Format, 1);
                            appendStringWithSpace(ddlStringBuffer, "STORE IN");
                            appendStringWithSpace(ddlStringBuffer, '(');
                            appendStringWithSpace(ddlStringBuffer, storageDesign.getFormattedNameList(part.getAllSubPartitionsTableSpaces()));
                            appendStringWithSpace(ddlStringBuffer, ')');
                        }
                    } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                        appendNewLine(ddlStringBuffer, Format, 1);
                        appendStringWithSpace(ddlStringBuffer, "SUBPARTITIONS");
                        appendStringWithSpace(ddlStringBuffer, "1");
                    }
                }
            }
        } else if (partList.getSubpartitionType().equalsIgnoreCase("LIST")) {
            if (partition instanceof PartitionOraclev10g) {
                PartitionOraclev10g part = (PartitionOraclev10g) partition;
                appendListSubPartitions(ddlStringBuffer, part.getListPartitions(), Format);

            }

        }
    }


    /**
     * Writes explicit list subpartitions, each with its VALUES list and storage. An empty
     * collection writes nothing, not even brackets.
     */
    protected void appendListSubPartitions(StringBuffer ddlStringBuffer, StorageObjectCollection listPartList, boolean Format) {

        if (listPartList.size() > 0) {
            boolean isOB = true;
            Iterator isubpartition;

            isubpartition = listPartList.iterator();

            appendNewLine(ddlStringBuffer, Format, 1);
            appendStringWithSpace(ddlStringBuffer, '(');


            while (isubpartition.hasNext()) {
                ListStorageTemplatePartitionOraclev10g subpartition = (ListStorageTemplatePartitionOraclev10g) isubpartition.next();

                if (!isOB) {
                    appendStringWithSpace(ddlStringBuffer, ',');
                } else {
                    isOB = false;
                }

                appendNewLine(ddlStringBuffer, Format, 2);

                appendStringWithSpace(ddlStringBuffer, "SUBPARTITION");

                if ((!subpartition.getName().toUpperCase().startsWith("SYS_"))) {
                    appendStringWithSpace(ddlStringBuffer, storageDesign.getFormatedName(subpartition.getName()));
                }

                appendStringWithSpace(ddlStringBuffer, "VALUES");

                appendStringWithSpace(ddlStringBuffer, '(');

                appendStringWithSpace(ddlStringBuffer, subpartition.getValueList());

                appendStringWithSpace(ddlStringBuffer, ')');

                appendPartStorage(ddlStringBuffer, subpartition, Format);

            }

            appendNewLine(ddlStringBuffer, Format, 1);
            appendStringWithSpace(ddlStringBuffer, ')');

        }
    }


    /**
     * Returns true only if at least one explicit hash subpartition was written.
     */
    protected boolean appendHashSubPartitions(StringBuffer ddlStringBuffer, StorageObjectCollection hashPartList, PartitionListOraclev10g partList, boolean Format) {
        boolean isOB = true;
        boolean result = false;

        Iterator isubpartition;

        // When the subpartition storage template is in use, nothing is written and false is
        // returned, which makes the caller fall back to the SUBPARTITIONS quantity clause.
        if (!partList.getUseSubpartStorageTemplate().equalsIgnoreCase("YES")) {
            for (isubpartition = hashPartList.iterator(); isubpartition.hasNext(); ) {
                HashPartitionOraclev10g subpartition = (HashPartitionOraclev10g) isubpartition.next();
                if (isOB) {
                    appendNewLine(ddlStringBuffer, Format, 1);
                    appendStringWithSpace(ddlStringBuffer, '(');
                    isOB = false;
                    result = true;
                } else {
                    appendStringWithSpace(ddlStringBuffer, ',');
                    appendNewLine(ddlStringBuffer, Format, 1);
                    appendStringWithSpace(ddlStringBuffer, ' ');
                }
                appendStringWithSpace(ddlStringBuffer, "SUBPARTITION");


                if ((!subpartition.getName().toUpperCase().startsWith("SYS_"))) {
                    appendStringWithSpace(ddlStringBuffer, storageDesign.getFormatedName(subpartition.getName()));
                }

                appendPartStorage(ddlStringBuffer, subpartition, Format);
            }

            // Unlike the other lists, the closing bracket is not put on a new line.
            if (!isOB) {
                appendStringWithSpace(ddlStringBuffer, ')');
            }
        }
        return result;
    }


    /**
     * Writes hash partitions with an inline tablespace and their LOB items. Returns true only if
     * at least one partition was written.
     */
    protected boolean appendHashPartitions(StringBuffer ddlStringBuffer, TableProxyOraclev10g table, boolean Format) {
        boolean result = false;
        boolean isOB = true;
        Iterator ipartition;
        for (ipartition = table.getPartitions().iterator(); ipartition.hasNext(); ) {

            HashPartitionOraclev10g partition = (HashPartitionOraclev10g) ipartition.next();
            if (isOB) {
                appendNewLine(ddlStringBuffer, Format, 1);
                appendStringWithSpace(ddlStringBuffer, '(');
                appendNewLine(ddlStringBuffer, Format, 1);
                isOB = false;
                result = true;
            } else {
                appendStringWithSpace(ddlStringBuffer, ',');
                appendNewLine(ddlStringBuffer, Format, 1);
            }

            appendStringWithSpace(ddlStringBuffer, "PARTITION");

            if ((!partition.getName().toUpperCase().startsWith("SYS_"))) {
                appendStringWithSpace(ddlStringBuffer, storageDesign.getFormatedName(partition.getName()));
            }

            if (partition.getTableSpace() != null && (
                    storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL())) {

                appendStringWithSpace(ddlStringBuffer, "TABLESPACE");
                appendStringWithSpace(ddlStringBuffer, storageDesign.getFormatedName(partition.getTableSpace().getName()));
            }

            // For Hash, a LOB cannot be specified at this level, the ones specified in the LobItemSet created for the HashPartition must be outputed
            appendHashPLobItems(ddlStringBuffer, partition, Format);
        }

        if (!isOB) {
            appendNewLine(ddlStringBuffer, Format, 1);
            appendStringWithSpace(ddlStringBuffer, ')');
        }
        return result;
    }


    /**
     * Writes the LOB clauses taken from the design-wide hash partition LOB item set that belong to
     * this partition.
     */
    private void appendHashPLobItems(StringBuffer ddlStringBuffer, HashPartitionOraclev10g partition, boolean Format) {
        HashPartitionLobItemSetOraclev10g lobSetObj = (HashPartitionLobItemSetOraclev10g) ((StorageDesignOraclev10g) partition.getStorageDesign()).getHashPartitionLobItemSet();
        Iterator il = lobSetObj.iterator();
        while (il.hasNext()) {
            HashPartitionLobItemOraclev10g item = (HashPartitionLobItemOraclev10g) il.next();
            // Matching is by case-insensitive toString, so every partition whose text matches an
            // item's partition gets that LOB clause. Items with no partition are never written.
            // The whole design-wide set is scanned once per partition.
            if (item.getHashPartition() == null || !item.getHashPartition().toString().equalsIgnoreCase(partition.toString())) {
                continue;
            }

            appendNewLine(ddlStringBuffer, Format, 2);
            // An empty string is passed as the LOB storage, so the SECUREFILE/BASICFILE and
            // segment-name branches never apply here. The item name becomes the segment name only
            // when no tablespace is set.
            appendLobPartitioningStorage(ddlStringBuffer, item.getName(), item.getLobColumn(), "", item.getTableSpace(), Format);

        }
    }


    /**
     * Writes LOB (column) STORE AS, then an optional SECUREFILE or BASICFILE, an optional segment
     * name and an optional ( TABLESPACE name ).
     */
    private void appendLobPartitioningStorage(StringBuffer ddlStringBuffer, String name, Object lobColumn, Object lobStorage, TableSpaceOracle tableSpace, boolean Format) {
        appendStringWithSpace(ddlStringBuffer, "LOB");

        appendStringWithSpace(ddlStringBuffer, '(');

        String colName = "";
        if (lobColumn != null){
            colName = lobColumn.toString();
        }
        if (colName.length() > 0) {
            appendStringWithSpace(ddlStringBuffer, storageDesign.getFormatedName(colName));
        } else {
            appendNewLine(ddlStringBuffer, Format, 0);
            // A LOB without a column still produces output: an error line is written into the DDL
            // and the global error count is raised instead of throwing.
            ddlStringBuffer.append("--  ERROR: Lob ");
            ddlStringBuffer.append(name);
            ddlStringBuffer.append(" has no Column specified");
            CDDLFileMaker.incrementErrors();
        }

        appendStringWithSpace(ddlStringBuffer, ')');

        appendStringWithSpace(ddlStringBuffer, "STORE AS");

        // The storage type is read only from v11g LOB storage. For other storage, the keyword is
        // omitted.
        if (lobStorage instanceof LobStorageOraclev11g) {
            if (((LobStorageOraclev11g) lobStorage).getLobStorageType().equalsIgnoreCase("SECUREFILE")) {
                appendStringWithSpace(ddlStringBuffer, "SECUREFILE");
            } else if (((LobStorageOraclev11g) lobStorage).getLobStorageType().equalsIgnoreCase("BASICFILE")) {
                appendStringWithSpace(ddlStringBuffer, "BASICFILE");
            }
        }

        String lobSegName = "";
        if (lobStorage instanceof LobStorageOraclev10g) {
            lobSegName = ((LobStorageOraclev10g) lobStorage).getLobSegmentName();
        }
        // An explicit LOB segment name wins. Without one, the name is written only when there is
        // no tablespace. If a tablespace exists but tablespace output is switched off, neither a
        // name nor a tablespace appears.
        if (!lobSegName.equalsIgnoreCase("")) {
            appendStringWithSpace(ddlStringBuffer, storageDesign.getFormatedName(lobSegName));
        } else if (tableSpace==null){
            //no tablespace name as reduntant with store in
            appendStringWithSpace(ddlStringBuffer, storageDesign.getFormatedName(name));
        }
            if (tableSpace != null && (
            (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()))) {
                appendStringWithSpace(ddlStringBuffer, '(');
                appendStringWithSpace(ddlStringBuffer, "TABLESPACE");
                appendStringWithSpace(ddlStringBuffer, storageDesign.getFormatedName(tableSpace.getName()));
                appendStringWithSpace(ddlStringBuffer, ')');
            }
    }

}
