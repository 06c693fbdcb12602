/*
 * Writes the Oracle 11g partitioning clause of a snapshot, extending the 10g builder.
 * appendPartitioning reads the 11g partition list and picks one form from its partition type:
 * RANGE (with optional INTERVAL), two hash forms, LIST, REFERENCE or SYSTEM. It writes the top
 * PARTITION BY clause, then for RANGE and LIST the subpartition template from
 * appendSubPartitionDefinition, then the partitions through inherited writers. appendSubPartitions
 * overrides the 10g per-partition hook and writes each partition's hash, list or range
 * subpartitions. Range subpartitions are sorted by position with PositionComparator before they
 * are written.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle.v11g;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBSnapshotOraclev10g;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.FKProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SnapshotOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.ListPartitionOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionListOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionOraclev11g;

public class CSSBSnapshotOraclev11g extends CSSBSnapshotOraclev10g {
    /**
     * The table builder is passed straight to the 10g constructor; this class adds no state of its
     * own.
     */
    public CSSBSnapshotOraclev11g(CSSBCreateTableOraclev11g table) {
        super(table);
    }

    protected void appendPartitioning(StringBuffer sb, SnapshotOraclev10g sp, boolean preview) {
        // The cast requires an 11g partition list; a null list writes nothing at all.
        PartitionListOraclev11g partList = (PartitionListOraclev11g) sp.getPartitionList();
        if (partList != null) {
            String s = partList.getPartitionType();
            final String subtype = partList.getSubpartitionType();
            // The line break is written before the type is checked, so an unrecognised partition
            // type leaves only an empty new line.
            appendNewLine(sb, preview, 1);
            if ("RANGE".equalsIgnoreCase(s)) {
                appendStringWithSpace(sb, "PARTITION");
                appendStringWithSpace(sb, "BY");
                appendStringWithSpace(sb, "RANGE");
                appendStringWithSpace(sb, '(');
                appendStringWithSpace(sb, storageDesign.getFormattedNameList(sp.getColumns()));
                appendStringWithSpace(sb, ')');

                // The interval expression is trimmed, and the INTERVAL clause is written only when
                // text remains; the getter must not return null.
                String interval = partList.getIntervalExpression().trim();
                if (interval.length() > 0) {
                    appendNewLine(sb, preview, 2);
                    appendStringWithSpace(sb, "INTERVAL");
                    appendStringWithSpace(sb, '(');
                    appendStringWithSpace(sb, interval);
                    appendStringWithSpace(sb, ')');

                    // The emptiness test uses getIntervalTablespaces, but the names written come
                    // from getAllIntervalTablespaces; STORE IN is reachable only when an interval
                    // was written.
                    String table = partList.getIntervalTablespaces();
                    if (table.length() > 0) {
                        appendNewLine(sb, preview, 2);
                        appendStringWithSpace(sb, "STORE IN");
                        appendStringWithSpace(sb, '(');
                        appendStringWithSpace(sb, storageDesign.getFormattedNameList(partList.getAllIntervalTablespaces()));
                        appendStringWithSpace(sb, ')');
                    }
                }

                // The subpartition template must come before the partition list. The third
                // argument is true only on this RANGE path. The fourth is true whenever any
                // subpartition type is set, for example "HASH" gives true and "" gives false.
                appendSubPartitionDefinition(sb, sp, partList, preview);
                appendPartitions(sb, partList, true, !subtype.equalsIgnoreCase(""), preview);
            } else if ("HASH BY QUANTITY".equalsIgnoreCase(s)) {
                appendStringWithSpace(sb, "PARTITION");
                appendStringWithSpace(sb, "BY");
                appendStringWithSpace(sb, "HASH");
                appendStringWithSpace(sb, '(');
                appendStringWithSpace(sb, storageDesign.getFormattedNameList(sp.getColumns()));
                appendStringWithSpace(sb, ')');
                appendNewLine(sb, preview, 1);
                appendStringWithSpace(sb, "PARTITIONS");
                appendStringWithSpace(sb, partList.getHashPQuantity());
                String table = partList.getHashPTableSpaces();
                if (!"".equals(table)) {
                    appendNewLine(sb, preview, 1);
                    appendStringWithSpace(sb, "STORE IN");
                    appendStringWithSpace(sb, '(');
                    appendStringWithSpace(sb, storageDesign.getFormattedNameList(partList.getAllHashPTableSpaces()));
                    appendStringWithSpace(sb, ')');
                }
                table = partList.getIOTOverflowHashPTS();
                if (!"".equals(table)) {
                    appendNewLine(sb, preview, 1);
                    appendStringWithSpace(sb, "OVERFLOW");
                    appendStringWithSpace(sb, "STORE IN");
                    appendStringWithSpace(sb, '(');
                    appendStringWithSpace(sb, storageDesign.getFormattedNameList(partList.getAllIOTOverflowHashPTS()));
                    appendStringWithSpace(sb, ')');
                }
            } else if ("HASH BY LIST OF PARTITIONS".equalsIgnoreCase(s)) {
                appendStringWithSpace(sb, "PARTITION");
                appendStringWithSpace(sb, "BY");
                appendStringWithSpace(sb, "HASH");
                appendStringWithSpace(sb, '(');
                appendStringWithSpace(sb, storageDesign.getFormattedNameList(sp.getColumns()));
                appendStringWithSpace(sb, ')');
                appendHashPartitions(sb, partList, preview);
            } else if ("LIST".equalsIgnoreCase(s)) {
                appendStringWithSpace(sb, "PARTITION");
                appendStringWithSpace(sb, "BY");
                appendStringWithSpace(sb, "LIST");
                appendStringWithSpace(sb, '(');
                appendStringWithSpace(sb, storageDesign.getFormattedNameList(sp.getColumns()));
                appendStringWithSpace(sb, ')');
                appendSubPartitionDefinition(sb, sp, partList, preview);
                appendListPartitions(sb, sp, partList, preview);
            } else if ("REFERENCE".equalsIgnoreCase(s)) {
                FKProxyOracle fk = partList.getRefConstraint();
                appendStringWithSpace(sb, "PARTITION");
                appendStringWithSpace(sb, "BY");
                appendStringWithSpace(sb, "REFERENCE");
                appendStringWithSpace(sb, '(');
                // The constraint name is written only when a constraint exists and it has an FK
                // table; otherwise the output is "PARTITION BY REFERENCE ( )".
                if ((fk == null ? null : fk.getFKTable()) != null) {
                    appendStringWithSpace(sb, storageDesign.getFormatedName(fk.getName()));
                }
                appendStringWithSpace(sb, ')');
                appendPartitions(sb, partList, false, false, preview);
            }
            else if ("SYSTEM".equalsIgnoreCase(s)) {
                // SYSTEM with more than one partition writes a count, for example 4 gives
                // "PARTITIONS 4". A count of 0 or 1 falls back to writing the explicit partition
                // list.
                int nPart = partList.getSystemPartitions();
                appendStringWithSpace(sb, "PARTITION");
                appendStringWithSpace(sb, "BY");
                appendStringWithSpace(sb, "SYSTEM");
                if (nPart > 1) {
                    appendNewLine(sb, preview, 2);
                    appendStringWithSpace(sb, "PARTITIONS");
                    appendStringWithSpace(sb, nPart);
                }
                else {
                    appendPartitions(sb, partList, false, false, preview);
                }
            }
        }
    }

	/**
	 * Writes the SUBPARTITION BY template shared by all partitions. Every type writes its
	 * subpartition column list. Only HASH can add a quantity and tablespaces, and only when the
	 * storage template setting is "NO". Any other subtype, including "", writes nothing.
	 */
	private void appendSubPartitionDefinition(StringBuffer sb,
			oracle.dbtools.crest.model.design.storage.oracle.v10g.SnapshotOraclev10g sp,
			PartitionListOraclev11g partList, boolean preview) {
		final String subtype = partList.getSubpartitionType();
		if (subtype.equalsIgnoreCase("HASH")) {
		    appendNewLine(sb, preview, 1);
		    appendStringWithSpace(sb, "SUBPARTITION");
		    appendStringWithSpace(sb, "BY");
		    appendStringWithSpace(sb, "HASH");
		    appendStringWithSpace(sb, '(');
		    appendStringWithSpace(sb, storageDesign.getFormattedNameList(sp.getSubPartColumns()));
		    appendStringWithSpace(sb, ')');
		    String useSubpartStorageTemplate = partList.getUseSubpartStorageTemplate();
		    if (useSubpartStorageTemplate.equalsIgnoreCase("NO")) {
		        // The quantity clause is written when the quantity exceeds 1 or tablespaces are
		        // named. For example, quantity 1 with tablespaces given still writes
		        // "SUBPARTITIONS 1 STORE IN ( ... )". Otherwise "SUBPARTITIONS 1" appears only
		        // when default settings are included in DDL.
		        if (partList.getSubPartitionsQuantity() > 1 || !"".equals(partList.getSubPartitionsTableSpaces())) {
		            appendNewLine(sb, preview, 1);
		            appendStringWithSpace(sb, "SUBPARTITIONS");
		            appendStringWithSpace(sb, partList.getSubPartitionsQuantity());
		            String table = partList.getSubPartitionsTableSpaces();
		            if (!"".equals(table)) {
		                appendNewLine(sb, preview, 1);
		                appendStringWithSpace(sb, "STORE IN");
		                appendStringWithSpace(sb, '(');
		                appendStringWithSpace(sb, storageDesign.getFormattedNameList(partList.getAllSubPartitionsTableSpaces()));
		                appendStringWithSpace(sb, ')');
		            }
		        }
		        else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
		            appendNewLine(sb, preview, 1);
		            appendStringWithSpace(sb, "SUBPARTITIONS");
		            appendStringWithSpace(sb, "1");
		        }                    
		    }
		} else if (subtype.equalsIgnoreCase("LIST")) {
		    appendNewLine(sb, preview, 1);
		    appendStringWithSpace(sb, "SUBPARTITION");
		    appendStringWithSpace(sb, "BY");
		    appendStringWithSpace(sb, "LIST");
		    appendStringWithSpace(sb, '(');
		    appendStringWithSpace(sb, storageDesign.getFormattedNameList(sp.getSubPartColumns()));
		    appendStringWithSpace(sb, ')');
		} else if (subtype.equalsIgnoreCase("RANGE")) {
		    appendNewLine(sb, preview, 1);
		    appendStringWithSpace(sb, "SUBPARTITION");
		    appendStringWithSpace(sb, "BY");
		    appendStringWithSpace(sb, "RANGE");
		    appendStringWithSpace(sb, '(');
		    appendStringWithSpace(sb, storageDesign.getFormattedNameList(sp.getSubPartColumns()));
		    appendStringWithSpace(sb, ')');
		}
	}

	/**
	 * Writes one partition's subpartitions. For HASH, the collection, quantity and tablespace list
	 * come from whichever 11g partition class is given. For any other class they stay null, 0 and
	 * "", and the inherited hash helper is still called with the null collection.
	 */
	protected void appendSubPartitions(StringBuffer sb, AbstractStorageObjectOracle partition,
			PartitionListOraclev10g partList, boolean preview) {
		if (partList.getSubpartitionType().equalsIgnoreCase("HASH")) {
		    StorageObjectCollection subpartitions = null;
		    int qty = 0;
		    String table = "";
		    if( partition instanceof PartitionOraclev11g) {
		        PartitionOraclev11g part = (PartitionOraclev11g)partition;
		        subpartitions = part.getPartitions();
		        qty = part.getSubPartitionsQuantity();
		        table = part.getAllSubPartitionsTableSpaces();
		    }
		    else if( partition instanceof ListPartitionOraclev11g) {
		        ListPartitionOraclev11g part = (ListPartitionOraclev11g)partition;
		        subpartitions = part.getHashSubpartitions();
		        qty = part.getSubPartitionsQuantity();
		        table = part.getAllSubPartitionsTableSpaces();
		    }
		    // If the hash helper returns false, a positive quantity writes SUBPARTITIONS n. For
		    // example, quantity 3 with tablespaces set writes "SUBPARTITIONS 3 STORE IN ( ... )".
		    // A quantity of 0 writes "SUBPARTITIONS 1" only when defaults are included in DDL.
		    if (!appendHashSubPartitions(sb, subpartitions, partList, preview)) {
		        if (qty > 0) {
		            appendNewLine(sb, preview, 1);
		            appendStringWithSpace(sb, "SUBPARTITIONS");
		            appendStringWithSpace(sb, qty);
		            if (!"".equalsIgnoreCase(table)) {
		                appendNewLine(sb, preview, 1);
		                appendStringWithSpace(sb, "STORE IN");
		                appendStringWithSpace(sb, '(');
		                appendStringWithSpace(sb, storageDesign.getFormattedNameList(table));
		                appendStringWithSpace(sb, ')');
		            }
		        }
		        else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
		            appendNewLine(sb, preview, 1);
		            appendStringWithSpace(sb, "SUBPARTITIONS");
		            appendStringWithSpace(sb, "1");
		        }
		    }
		} else if (partList.getSubpartitionType().equalsIgnoreCase("LIST")) {
		    if( partition instanceof PartitionOraclev11g) {
		        appendListSubPartitions(sb, ((PartitionOraclev11g)partition).getListPartitions(), preview);
		    }
		    else if( partition instanceof ListPartitionOraclev11g) {
		        appendListSubPartitions(sb, ((ListPartitionOraclev11g)partition).getListSubpartitions(), preview);
		    }
		} else if (partList.getSubpartitionType().equalsIgnoreCase("RANGE")) {
		    if( partition instanceof PartitionOraclev11g) {
		        appendRangeSubPartitions(sb, ((PartitionOraclev11g)partition).getRangeSubpartitions(), preview);
		    }
		    else if( partition instanceof ListPartitionOraclev11g) {
		        appendRangeSubPartitions(sb, ((ListPartitionOraclev11g)partition).getRangeSubpartitions(), preview);
		    }
		}
	}

	/**
	 * An empty collection writes nothing. Otherwise each subpartition becomes "SUBPARTITION name
	 * VALUES LESS THAN ( values )" followed by its storage, separated by commas, inside one pair
	 * of parentheses. Subpartitions are ordered by position, so positions 2, 1 are written as 1
	 * then 2.
	 */
	private void appendRangeSubPartitions(StringBuffer sb, StorageObjectCollection subpartitions, boolean preview) {
	    if (subpartitions.size() > 0) {
	        Object[] objs = subpartitions.toArray();
	        // The sort works on an array copy, so the collection's own order is left unchanged.
	        Arrays.sort(objs, new PositionComparator());
	        List list = new ArrayList();
	        for (int i = 0; i < objs.length; i++) {
	            list.add(objs[i]);
	        }

	        Iterator it = list.iterator();
	        boolean startFlag = true;
	        // The size check above guarantees at least one element, so the opening parenthesis is
	        // written before the loop rather than lazily.
	        appendNewLine(sb, preview, 1);
	        appendStringWithSpace(sb, '(');
	        while (it.hasNext()) {
	            PartitionOraclev11g part = (PartitionOraclev11g) it.next();
	            if (startFlag) {
	                startFlag = false;
	            }
	            else
	                appendStringWithSpace(sb, ',');
	            appendNewLine(sb, preview, 2);
	            appendStringWithSpace(sb, "SUBPARTITION");
	            // Names starting with SYS_ in any case are omitted, so that subpartition has no
	            // name in the DDL.
	            if (!part.getName().toUpperCase().startsWith("SYS_")) {
	                appendStringWithSpace(sb, storageDesign.getFormatedName(part.getName()));
	            }
	            appendStringWithSpace(sb, "VALUES LESS THAN");
	            appendStringWithSpace(sb, '(');
	            appendStringWithSpace(sb, part.getValueList());
	            appendStringWithSpace(sb, ')');
	            appendPartStorage(sb, part, preview);
	        }
	        appendNewLine(sb, preview, 1);
	        appendStringWithSpace(sb, ')');
	    }
	}

    // Orders partitions by ascending position.
    static class PositionComparator implements Comparator {
        /**
         * Every element must be a PartitionOracle, or the cast throws ClassCastException. Equal
         * positions return 0, and because Arrays.sort on objects is stable, such subpartitions
         * keep their collection order.
         */
        public int compare(Object o1, Object o2) {
            if (((PartitionOracle) o1).getPosition() > ((PartitionOracle) o2).getPosition())
                return 1;
            else if (((PartitionOracle) o1).getPosition() < ((PartitionOracle) o2).getPosition())
                return -1;
            else
                return 0;
        }
    }
}
