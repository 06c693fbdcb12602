/*
 * Writes the subpartition part of a local index partition's clause for Oracle 11g into a
 * StringBuffer. The subpartition type of the partition list picks one of three paths: HASH, LIST
 * or RANGE. Each path takes the subpartition collection from the storage object, which is either a
 * PartitionOraclev11g or a ListPartitionOraclev11g. Hash and list output go to inherited writers,
 * and range output goes to the private writer below. The preview flag and indent levels 1 to 3 are
 * passed to appendNewLine for layout.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v11g;

import java.util.Iterator;

import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBIndexOraclev10g;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LocalIndexProperties;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.ListPartitionOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionOraclev11g;

/**
 * Writes the CREATE INDEX of an index for Oracle 11g: the 10g statement, where local index
 * partitions may also have list and range subpartitions and list partitions hash subpartitions.
 */
public class SSBIndexOraclev11g extends SSBIndexOraclev10g {
    protected void appendIndexSubPartitions(StringBuffer sb, IndexProxyOracle index,
            PartitionListOraclev10g partList, AbstractStorageObjectOracle aso, String storeIn, boolean preview) {
        // The type is matched case-insensitively. Any other type, or a storage object of neither
        // class, adds nothing.
        final String subtype = partList.getSubpartitionType();
        if (subtype.equalsIgnoreCase("HASH")) {
            StorageObjectCollection subpartitions = null;
            if (aso instanceof PartitionOraclev11g) {
                subpartitions = ((PartitionOraclev11g)aso).getPartitions();
            } else if (aso instanceof ListPartitionOraclev11g) {
                subpartitions = ((ListPartitionOraclev11g)aso).getHashSubpartitions();
            }
            if (subpartitions != null) {
                // When the inherited hash writer returns false, the storeIn name list is written
                // as a STORE IN clause instead, unless storeIn is blank after trimming.
                if (!appendHashSubPartitions(sb, index, subpartitions, preview)) {
                    if (!"".equalsIgnoreCase(storeIn.trim())) {
                        appendNewLine(sb, preview, 1);
                        appendStringWithSpace(sb, "STORE IN");
                        appendStringWithSpace(sb, '(');
                        // The raw storeIn text is turned into formatted names by the storage
                        // design before it is placed in the parentheses.
                        appendStringWithSpace(sb, storageDesign.getFormattedNameList(storeIn));
                        appendStringWithSpace(sb, ')');
                    }
                }
            }
        }
        else if (subtype.equalsIgnoreCase("LIST")) {
            if (aso instanceof PartitionOraclev11g) {
                appendListSubPartitions(sb, index, ((PartitionOraclev11g)aso).getListPartitions(), preview);
            } else if (aso instanceof ListPartitionOraclev11g) {
                appendListSubPartitions(sb, index, ((ListPartitionOraclev11g)aso).getListSubpartitions(), preview);
            }
        }
        else if (subtype.equalsIgnoreCase("RANGE")) {
            if (aso instanceof PartitionOraclev11g) {
                appendRangeSubPartitions(sb, index, ((PartitionOraclev11g)aso).getRangeSubpartitions(), preview);
            } else if (aso instanceof ListPartitionOraclev11g) {
                appendRangeSubPartitions(sb, index, ((ListPartitionOraclev11g)aso).getRangeSubpartitions(), preview);
            }
        }
    }

    private void appendRangeSubPartitions(StringBuffer sb, IndexProxyOracle index,
            StorageObjectCollection subpartitions, boolean preview) {
        // startFlag stays true until the first subpartition, so "(" is written once before it and
        // "," before each later one. An empty collection writes nothing, not even "()". Two
        // subpartitions a and b give "( SUBPARTITION a , SUBPARTITION b )".
        boolean startFlag = true;
        for (Iterator it = subpartitions.iterator(); it.hasNext();) {
            // Every element must be a PartitionOraclev11g, or the cast fails.
            PartitionOraclev11g part = (PartitionOraclev11g) it.next();
            if (startFlag) {
                appendNewLine(sb, preview, 1);
                appendStringWithSpace(sb, '(');
                startFlag = false;
            }
            else
                appendStringWithSpace(sb, ',');
            appendNewLine(sb, preview, 2);
            appendStringWithSpace(sb, "SUBPARTITION");
            // Properties the index keeps for this subpartition take precedence: a non-empty name
            // there replaces the subpartition's own name.
            LocalIndexProperties props = getPropsForIndex(index, part);
            String name = part.getName();
            if (props != null && !"".equalsIgnoreCase(props.getPartitionName())) {
                name = props.getPartitionName();
            }
            // A name starting with SYS_, in any letter case, is not written, so the clause carries
            // no name.
            if (!name.toUpperCase().startsWith("SYS_")) {
                appendStringWithSpace(sb, storageDesign.getFormatedName(name));
            }
            if (props != null) {
                TableSpaceOracle t = props.getTableSpace();
                // The tablespace is written only when the index properties give one and the
                // settings include tablespaces in DDL.
                if (t != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                    appendNewLine(sb, preview, 3);
                    appendStringWithSpace(sb, "TABLESPACE");
                    appendStringWithSpace(sb, storageDesign.getFormatedName(t.getName()));
                }
                int compress = props.getKeyCompression();
                // A key compression above zero writes COMPRESS with that number, for example
                // "COMPRESS 2". Zero or less writes NOCOMPRESS, but only when default settings are
                // included in DDL.
                if (compress > 0) {
                    appendNewLine(sb, preview, 3);
                    appendStringWithSpace(sb, "COMPRESS");
                    appendStringWithSpace(sb, props.getKeyCompression());
                }
                else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    appendNewLine(sb, preview, 3);
                    appendStringWithSpace(sb, "NOCOMPRESS");
                }
            }
        }
        // The ")" is written only if "(" was opened, that is, if at least one subpartition was
        // written.
        if (!startFlag)
            appendStringWithSpace(sb, ')');
    }
}
