/*
 * Writes the CREATE BITMAP INDEX statement for a bitmap join index. The statement has a header
 * with an optional schema prefix, the ON column list, a FROM list of the indexed and dimension
 * tables, and a WHERE join condition. After these come optional LOCAL partition clauses and the
 * storage, logging, compress and parallel attributes. doAppend drives the whole run and first
 * caches the index's storage design in a field. Every helper reads names and export settings from
 * that field, so the helpers work only after doAppend has set it. Partitions are sorted by
 * position, and their subpartitions come from hash or list-template sets in the same design.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v10g;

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
import oracle.dbtools.crest.model.design.storage.oracle.v10g.BitmapJoinIndexOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionSetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListPartitionSetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListStorageTemplatePartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListStorageTemplatePartitionSetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBCreateBitmapJoinIndexOraclev10g extends AbstractSSBOracle {

	/**
	 * Replaced on every doAppend call with the design of the index being written; every helper
	 * formats names and reads the export settings through it.
	 */
	private StorageDesignOraclev10g storageDesign;
	
	
	 /**
	  * Orders partitions by ascending getPosition, so positions 3, 1, 2 sort as 1, 2, 3. Both
	  * arguments are cast to PartitionOracle, so any other element type throws ClassCastException.
	  * Equal positions compare as 0, and Arrays.sort on objects is stable, so ties keep their set
	  * order.
	  */
	 static class PossitionComparator implements Comparator {
		 @Override
		 public int compare(Object o1, Object o2) {
			 
			if(((PartitionOracle)o1).getPosition()>((PartitionOracle)o2).getPosition()) {
				return 1;
			} else if(((PartitionOracle)o1).getPosition()<((PartitionOracle)o2).getPosition()) {
				return -1;
			} else {
				return 0;
			}
			 
		 }
	}
	 
	 
	@Override
	protected void doAppend(StringBuffer sb, Object o, boolean format) {
		// The statement is built in its own buffer, while the comment goes straight into sb ahead
		// of it.
		final StringBuffer local = new StringBuffer();
		BitmapJoinIndexOraclev10g bji = (BitmapJoinIndexOraclev10g)o;

		storageDesign = (StorageDesignOraclev10g) bji.getStorageDesign();
		appendComment(sb, bji);
		appendCreateBitmapJoinIndex(local, bji);
		// Snapshot of the header text so far (CREATE BITMAP INDEX with schema and name), passed to
		// appendToBuffer as the name for both flushes.
		String name = local.toString();
		
		// The clauses only append, so this order is the statement's order: ON columns, FROM, then
		// WHERE, which also writes LOCAL partitioning and the index attributes.
		appendIndexColumns(local, bji, format);

		appendFrom(local, bji, format);
		
		appendWhere(local, bji, format);

		appendToBuffer(sb, local, name);
        
        // The line finisher is appended after the body has been handed to appendToBuffer, then
        // handed over in a second call.
        appendNewLine(local, format, 0);
        appendLineFinisher(local, format);

		appendToBuffer(sb, local, name);
		// Counts one generated create-index statement per call.
		DDLFileMaker.incrementCreateIndex();
	}
	
	
	/**
	 * The schema prefix is written only when the include-schema setting is on. With a user set,
	 * the user's formatted name is used. Otherwise the text before the first dot of the table's
	 * DDL name is used, so "SALES.FACT" gives "SALES." and a name with no dot gives no prefix.
	 */
	private void appendCreateBitmapJoinIndex(final StringBuffer sb, final BitmapJoinIndexOraclev10g bji) {
		appendCreate(sb);
		appendStringWithSpace(sb, "BITMAP");
		appendStringWithSpace(sb, "INDEX");
		if(storageDesign.getAppView().getSettings().isIncludeSchemaInDDL()){
			if(bji.getUser()!=null) {
				appendString(sb, storageDesign.getFormatedName(bji.getUser().getName()));
				appendString(sb, '.');
			} else {
				String owner = bji.getTable().getLongNameDDL();
				int index = owner.indexOf('.');
				if(index>-1) {
					appendString(sb, storageDesign.getFormatedName(owner.substring(0, index)));
					appendString(sb, '.');
				}
			}
		}
		appendStringWithSpace(sb, storageDesign.getFormatedName(bji.getName()));
	}
	
	
	/**
	 * Writes ON table ( name order, ... ). Names that do not resolve to a column proxy are skipped
	 * along with their order entry. Commas go only between columns actually written, so entries A,
	 * X, B with X unknown give A order, B order.
	 */
	private void appendIndexColumns(final StringBuffer sb, final BitmapJoinIndexOraclev10g bji, boolean format) {
		appendNewLine(sb, format, 1);
		appendStringWithSpace(sb, "ON");
		appendStringWithSpace(sb, storageDesign.getFormatedName(bji.getTable().getLongNameDDL()));
		appendNewLine(sb, format, 1);
		appendStringWithSpace(sb, '(');
		appendNewLine(sb, format, 1);
		// entries alternate between column name and sort order
		Object[] columns = bji.getIndexColumnSet().toArray();
		boolean firstColumn = true;
		for(int i=0;i<columns.length;i++) {
			String name = (String)columns[i];
			// Consumes the sort-order entry that follows the name, so the set must hold an
			// even number of entries; a trailing name with no order throws
			// ArrayIndexOutOfBoundsException. The order entry is consumed whether or not the
			// column proxy is found.
			String order = (String)columns[++i];
			ColumnProxyOracle cp = (ColumnProxyOracle)bji.getStorageDesign().getColumnProxySet().getProxy(name);
			if(cp!=null) {
				if(!firstColumn) {
					appendComma(sb);
					appendNewLine(sb, format, 1);
				}
				// Cleared only after a column is written, so a leading unresolved name does not
				// cause a stray comma.
				firstColumn = false;
				appendString(sb, ' ');
				appendStringWithSpace(sb, storageDesign.getFormatedName(cp.getLongNameDDL()));
				appendStringWithSpace(sb, order);
			}
		}
		
		appendNewLine(sb, format, 1);
		appendStringWithSpace(sb, ')');
	}
	
	/**
	 * FROM lists the indexed table first, then each dimension table that resolves by name in the
	 * table proxy set, each preceded by a comma. Names with no proxy are left out.
	 */
	private void appendFrom(final StringBuffer sb, final BitmapJoinIndexOraclev10g bji, boolean format) {
		appendNewLine(sb, format, 1);
		appendStringWithSpace(sb, "FROM");
		appendStringWithSpace(sb, storageDesign.getFormatedName(bji.getTable().getLongNameDDL()));
		
		for(int i=0;i<bji.getDimensionTables().length;i++) {
			TableProxyOracle tp = (TableProxyOracle)bji.getStorageDesign().getTableProxySet().getProxy((String)bji.getDimensionTables()[i]);
			if(tp!=null) {
				appendComma(sb);
				appendStringWithSpace(sb, storageDesign.getFormatedName(tp.getLongNameDDL()));
			}
		}
	}
	
	private void appendWhere(final StringBuffer sb, final BitmapJoinIndexOraclev10g bji, boolean format) {
		appendNewLine(sb, format, 1);
		appendStringWithSpace(sb, "WHERE");

		// entries come in pairs of joined columns
		Object[] ja = bji.getJoinColumnSet().toArray();
		for(int i=0;i<ja.length;i++) {
			if(i>0) {
				appendNewLine(sb, format, 2);
				appendStringWithSpace(sb, "AND");
			} 
			String col = (String)ja[i];
			// Reads the partner entry of the pair and moves i past it, so the loop steps two
			// entries at a time. An odd count leaves a last name with no partner and throws
			// ArrayIndexOutOfBoundsException.
			String col2 = (String)ja[++i];

			ColumnProxyOracle cp = (ColumnProxyOracle)bji.getStorageDesign().getColumnProxySet().getProxy(col);
			ColumnProxyOracle cp2 = (ColumnProxyOracle)bji.getStorageDesign().getColumnProxySet().getProxy(col2);
			// A pair is written as col = col2 only when both names resolve to column proxies.
			if(cp!=null && cp2!=null) {
				appendStringWithSpace(sb, storageDesign.getFormatedName(cp.getLongNameDDL()));
				appendStringWithSpace(sb, "=");
				appendStringWithSpace(sb, storageDesign.getFormatedName(cp2.getLongNameDDL()));
			}
		}
		
		// LOCAL is written when local partitioning is YES, or when the table's partitioned flag is
		// anything other than NO. For example, local NO with partitioned YES still writes LOCAL
		// and the table's partition list.
		if("YES".equalsIgnoreCase(bji.getLocalPartitioning()) || !(bji.getTable().getPartitioned().equalsIgnoreCase("NO")) ) {
			appendNewLine(sb, format, 1);
			appendStringWithSpace(sb, "LOCAL");
			appendPartitionList(sb, bji, bji.getTable(), format);
		}
		// Index attributes always follow the WHERE clause and any LOCAL partition list.
		appendIndexAttributes(sb, bji, format);
		
	}
	
	
	/**
	 * Dispatches on the partition type, ignoring case. A missing partition list, or a type not
	 * tested here, writes nothing after LOCAL.
	 */
	private void appendPartitionList(final StringBuffer sb, final BitmapJoinIndexOraclev10g bji, final TableProxyOracle table, boolean format) {
		PartitionListOraclev10g pl  = (PartitionListOraclev10g)table.getPartitionList();
		if(pl!=null) {
			String type = pl.getPartitionType();
			// RANGE and both COMPOSITE types go to appendPartitions without subpartitions when the
			// subpartition type is the empty string. Any other value, including null, goes to
			// appendOnCompPartitioned.
			if(("RANGE".equalsIgnoreCase(type))||("COMPOSITE BY HASH".equalsIgnoreCase(type))||("COMPOSITE BY LIST".equalsIgnoreCase(type))) {
				if("".equals(pl.getSubpartitionType())) {
					appendPartitions(sb, bji, pl, false, format);
				} else {
					appendOnCompPartitioned(sb, bji, pl, format);
				}
			} else if(("HASH BY QUANTITY".equalsIgnoreCase(type))||("HASH BY LIST OF PARTITIONS".equalsIgnoreCase(type))) {
				appendHashPartitions(sb, pl, bji, format);
			} else if("LIST".equalsIgnoreCase(type)) {
				appendListPartitions(sb, pl, bji, format);
			}
		}
	}

	/**
	 * Writes nothing unless the segment exists, is marked for generation and storage output is on.
	 * PCTFREE, INITRANS and MAXTRANS come before the STORAGE block, each under its own setting.
	 */
	private void appendSegment(final StringBuffer sb, SegmentOracle segment, boolean format) {
		if(segment!=null && segment.isMarkedGenerate() && storageDesign.getAppView().getSettings().isIncludeStorageInDDL()){
			boolean init = false;
			if(storageDesign.getAppView().getSettings().isIncludePctFreeInDDL()) {
				appendNewLine(sb, format, 2);
				appendStringWithSpace(sb, "PCTFREE");
				appendStringWithSpace(sb, segment.getPCTFree());
			}
			if(storageDesign.getAppView().getSettings().isIncludeInitransInDDL()) {
				// Values above 2 are written as they are. A value of 2 or less becomes the default
				// 2, and only when default settings are included, so 1 gives INITRANS 2 or
				// nothing.
				if(segment.getInitrans()>2) {
					appendNewLine(sb, format, 2);
					appendStringWithSpace(sb, "INITRANS");
					appendStringWithSpace(sb, segment.getInitrans());
				} else {
					if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
						appendNewLine(sb, format, 2);
						appendStringWithSpace(sb, "INITRANS");
						appendStringWithSpace(sb, "2");
					}
				}
				// MAXTRANS is skipped for an 11g storage design. Otherwise it follows the INITRANS
				// rule, with 255 as the default.
				if(!(storageDesign instanceof StorageDesignOraclev11g)) {
					if(segment.getMaxTrans()>2) {
						appendNewLine(sb, format, 2);
						appendStringWithSpace(sb, "MAXTRANS");
						appendStringWithSpace(sb, segment.getMaxTrans());
					} else {
						if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
							appendNewLine(sb, format, 2);
							appendStringWithSpace(sb, "MAXTRANS");
							appendStringWithSpace(sb, "255");
						}
					}
				}
			}
			appendNewLine(sb, format, 1);
			appendStringWithSpace(sb, "STORAGE");
			appendStringWithSpace(sb, '(');
			appendNewLine(sb, format, 2);
			// init records whether any option went inside the parentheses. INITIAL and NEXT also
			// need a value above zero.
			if(segment.getSCInitialExtent()>0 && storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL()) {
				appendStringWithSpace(sb, "INITIAL");
				appendStringWithSpace(sb, segment.getSCInitialExtent());
				appendNewLine(sb, format, 2);
				init = true;
			}
			if(segment.getSCNextExtent()>0 && storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL()) {
				appendStringWithSpace(sb, "NEXT");
				appendStringWithSpace(sb, segment.getSCNextExtent());
				appendNewLine(sb, format, 2);
				init = true;
			}
			if(storageDesign.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
				appendStringWithSpace(sb, "PCTINCREASE");
				appendStringWithSpace(sb, segment.getSCPctIncrease());
				appendNewLine(sb, format, 2);
				init = true;
			}
			if(storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
				appendStringWithSpace(sb, "MINEXTENTS");
				appendStringWithSpace(sb, segment.getSCMinExtents());
				appendNewLine(sb, format, 2);
				init = true;
			}
			if(storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
				appendStringWithSpace(sb, "MAXEXTENTS");
				appendStringWithSpace(sb, segment.getSCMaxExtents());
				appendNewLine(sb, format, 2);
				init = true;
			}
			if(storageDesign.getAppView().getSettings().isIncludeFreeListsInDDL()) {
				appendStringWithSpace(sb, "FREELISTS");
				appendStringWithSpace(sb, segment.getSCFreeLists());
				appendNewLine(sb, format, 2);
				init = true;
			}
			if(storageDesign.getAppView().getSettings().isIncludeFreeListGroupsInDDL()) {
				appendStringWithSpace(sb, "FREELIST");
				appendStringWithSpace(sb, "GROUPS");
				appendStringWithSpace(sb, segment.getSCFreelistGroups());
				appendNewLine(sb, format, 2);
				init = true;
			}
			if(storageDesign.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
				appendStringWithSpace(sb, "BUFFER_POOL");
				appendStringWithSpace(sb, segment.getSCBufferPool());
				init = true;
			}
			if(init) {
				appendStringWithSpace(sb, ')');
			} else {
				// When no option was written, the text from the last "STORAGE (" to the end is cut
				// to drop the empty block. This depends on the append helpers having produced
				// exactly that spacing, and the newline before STORAGE stays.
				sb.replace(sb.lastIndexOf("STORAGE ("), sb.length(), "");
			}
		}
		
	}

	
	/**
	 * A tablespace is written only when it is non-empty and tablespace output is on. The literal
	 * DEFAULT appears only when local partitioning is YES, while any other name is formatted.
	 */
	private void appendIndexAttributes(final StringBuffer sb, final BitmapJoinIndexOraclev10g bji, boolean format) {
		String tablespace = bji.getTablespace();
		if(tablespace!=null && !tablespace.equals("") && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
			if("DEFAULT".equalsIgnoreCase(tablespace)) {
				if("YES".equalsIgnoreCase(bji.getLocalPartitioning())) {
					appendNewLine(sb, format, 1);
					appendStringWithSpace(sb, "TABLESPACE");
					appendStringWithSpace(sb, "DEFAULT");
				}
			} else {
				appendNewLine(sb, format, 1);
				appendStringWithSpace(sb, "TABLESPACE");
				appendStringWithSpace(sb, storageDesign.getFormatedName(tablespace));
			}
		}
		
		SegmentOracle segment = bji.getSegment();
		appendSegment(sb, segment, format);

		if(storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
			// YES writes LOGGING and NO writes NOLOGGING. Any other value, null included, writes
			// LOGGING only when default settings are included.
			if("YES".equalsIgnoreCase(bji.getLogging())) {
				appendNewLine(sb, format, 1);
				appendStringWithSpace(sb, "LOGGING");
			} else if("NO".equalsIgnoreCase(bji.getLogging())){
				appendNewLine(sb, format, 1);
				appendStringWithSpace(sb, "NOLOGGING");
			} else {
				if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					appendNewLine(sb, format, 1);
					appendStringWithSpace(sb, "LOGGING");
				}
			}
		}
		
		if("YES".equalsIgnoreCase(bji.getOnline())) {
			appendNewLine(sb, format, 1);
			appendStringWithSpace(sb, "ONLINE");
		}
		
		if("YES".equalsIgnoreCase(bji.getComputeStatistics())) {
			appendNewLine(sb, format, 1);
			appendStringWithSpace(sb, "COMPUTE STATISTICS");
		}
		
		appendNewLine(sb, format, 1);
		// A positive count writes COMPRESS n, and zero or a negative count writes NOCOMPRESS.
		if(bji.getCompress()>0) {
			appendStringWithSpace(sb, "COMPRESS");
			appendStringWithSpace(sb, bji.getCompress());
		} else {
			appendStringWithSpace(sb, "NOCOMPRESS");
		}
		
		appendNewLine(sb, format, 1);
		// PARALLEL takes the degree only when it is non-empty. Any value other than YES writes
		// NOPARALLEL.
		if("YES".equalsIgnoreCase(bji.getParallel())) {
			appendStringWithSpace(sb, "PARALLEL");
			if(!"".equalsIgnoreCase(bji.getDegree())) {
				appendStringWithSpace(sb, bji.getDegree());
			}
		} else {
			appendStringWithSpace(sb, "NOPARALLEL");
		}
		
	}
	
	/**
	 * Takes the design-wide list partition set, sorted by position, and keeps a partition only
	 * when its partition list's text equals this list's text, ignoring case. The layout uses
	 * NEWLINE plus four spaces whatever the format flag is.
	 */
	private void appendListPartitions(final StringBuffer sb, PartitionListOraclev10g pl, BitmapJoinIndexOraclev10g bji, boolean format) {
		Object[]  list = (((ListPartitionSetOraclev10g)((StorageDesignOraclev10g) pl.getStorageDesign()).getListPartitionSet()).toArray());
		Arrays.sort(list, new PossitionComparator());
		
	
		List partitions = new ArrayList();
		
		for(int i = 0; i < list.length; i++) {
			partitions.add(list[i]);
		}
		boolean first = true;
		for(Iterator it = partitions.iterator(); it.hasNext();) {
			ListPartitionOraclev10g p = (ListPartitionOraclev10g)it.next();
			// Partitions with no owning list cannot match and are skipped.
			if(p.getPartitionList()==null) {
				continue;
			}
			if(p.getPartitionList().toString().equalsIgnoreCase(pl.toString())){
				if(first) {
					sb.append(NEWLINE).append("    ");
					appendStringWithSpace(sb, '(');
					sb.append(NEWLINE).append("    ");
					first = false;
				} else {
					appendStringWithSpace(sb, ',');
					sb.append(NEWLINE).append("    ");
				}
				appendStringWithSpace(sb, "PARTITION");
				// Names starting with SYS_ in any case are left out, which leaves a bare PARTITION
				// keyword.
				if(!p.getName().toUpperCase().startsWith("SYS_")) {
					appendStringWithSpace(sb, storageDesign.getFormatedName(p.getName()));
				}
				
				LocalIndexProperties lip = getPropsForIndex(bji, p);
				if(lip != null) {
					TableSpaceOraclev10g tspace = (TableSpaceOraclev10g)lip.getTableSpace();
					String logging = lip.getLogging();
					SegmentOraclev10g segment = (SegmentOraclev10g)lip.getSegment();
					if(segment != null) {
						appendSegment(sb, segment, format);
					}
					// The tablespace comes from the local index properties, falling back to the
					// segment's tablespace when that is null.
					if(storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
						if(tspace!=null) {
							appendNewLine(sb, format, 1);
							appendStringWithSpace(sb, "TABLESPACE");
							appendStringWithSpace(sb, storageDesign.getFormatedName(tspace.getName()));
						} else if(segment != null && segment.getTableSpace() != null) {
							appendNewLine(sb, format, 1);
							appendStringWithSpace(sb, "TABLESPACE");
							appendStringWithSpace(sb, storageDesign.getFormatedName(segment.getTableSpace().getName()));
						}
					}
					if(storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
						if("YES".equalsIgnoreCase(logging)) {
							appendNewLine(sb, format, 1);
							appendStringWithSpace(sb, "LOGGING");
						} else if("NO".equalsIgnoreCase(logging)){
							appendNewLine(sb, format, 1);
							appendStringWithSpace(sb, "NOLOGGING");
						} else {
							if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
								appendNewLine(sb, format, 1);
								appendStringWithSpace(sb, "LOGGING");
							}
						}
					}
				}
			}
		}
		// The closing parenthesis is written only if a partition was written, so a list with no
		// matches adds nothing.
		if(!first) {
			sb.append(NEWLINE).append("    ");
			appendStringWithSpace(sb, ')');
		}
		
	}

	/**
	 * HASH BY LIST OF PARTITIONS writes each matching hash partition with its tablespace, in the
	 * set's iteration order since nothing is sorted. HASH BY QUANTITY writes STORE IN with the
	 * index's hash subpartition tablespaces instead.
	 */
	private void appendHashPartitions(final StringBuffer sb, PartitionListOraclev10g pl, BitmapJoinIndexOraclev10g bji, boolean format) {
		if(pl.getPartitionType().equalsIgnoreCase("HASH BY LIST OF PARTITIONS")) {
			boolean first = true;
			HashPartitionSetOraclev10g list = ((HashPartitionSetOraclev10g)((StorageDesignOraclev10g) pl.getStorageDesign()).getHashPartitionSet());
			for(Iterator it = list.iterator(); it.hasNext();) {
				HashPartitionOraclev10g p = (HashPartitionOraclev10g)it.next();
				if(p.getPartitionList()==null) {
					continue;
				}
				if(p.getPartitionList().toString().equalsIgnoreCase(pl.toString())){
					if(first) {
						sb.append(NEWLINE).append("    ");
						appendStringWithSpace(sb, '(');
						sb.append(NEWLINE).append("    ");
						first = false;
					} else {
						appendStringWithSpace(sb, ',');
						sb.append(NEWLINE).append("    ");
					}
					appendStringWithSpace(sb, "PARTITION");
					if(!p.getName().toUpperCase().startsWith("SYS_")) {
						appendStringWithSpace(sb, storageDesign.getFormatedName(p.getName()));
					}
					LocalIndexProperties lip = getPropsForIndex(bji, p);
					if(lip != null) {
						TableSpaceOraclev10g tspace = (TableSpaceOraclev10g)lip.getTableSpace();
							if(tspace!=null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
								appendNewLine(sb, format, 1);
								appendStringWithSpace(sb, "TABLESPACE");
								appendStringWithSpace(sb, storageDesign.getFormatedName(tspace.getName()));
							}
					}
				}
			}
			if(!first) {
				sb.append(NEWLINE).append("    ");
				appendStringWithSpace(sb, ')');
			}
		} else {
			appendStringWithSpace(sb, "STORE IN");
			appendStringWithSpace(sb, '(');
			// An empty tablespace text is replaced by DEFAULT, which gives STORE IN (DEFAULT).
			if(!"".equalsIgnoreCase(bji.getAllHashSubPartitionsTableSpaces())) {
				sb.append(bji.getAllHashSubPartitionsTableSpaces());
			} else {
				sb.append("DEFAULT");
			}
			sb.append(')');
		}
		
	}

	/**
	 * Writes an index-level STORE IN clause first. Then each matching partition from the sorted
	 * partition set follows, with its segment, tablespace and logging, and then its subpartition
	 * clause.
	 */
	private void appendOnCompPartitioned(final StringBuffer sb, BitmapJoinIndexOraclev10g bji, PartitionListOraclev10g pl, boolean format) {
		appendStringWithSpace(sb, "STORE IN");
		appendStringWithSpace(sb, '(');
		if(!"".equalsIgnoreCase(bji.getAllHashSubPartitionsTableSpaces())) {
			sb.append(bji.getAllHashSubPartitionsTableSpaces());
		} else {
			sb.append("DEFAULT");
		}
		sb.append(')');
		
		Object[]  list = (((StorageDesignOracle)pl.getStorageDesign()).getPartitionSet().toArray());
		Arrays.sort(list, new PossitionComparator());
				
		List partitions  = new ArrayList();
		
		for(int i = 0; i < list.length; i++) {
			partitions.add(list[i]);
		}
		
		boolean first = true;
		for(Iterator it = partitions.iterator(); it.hasNext();) {
			PartitionOraclev10g p = (PartitionOraclev10g)it.next();
			if(p.getPartitionList()==null) {
				continue;
			}
			if(p.getPartitionList().toString().equalsIgnoreCase(pl.toString())){
				if(first) {
					appendNewLine(sb, format, 1);
					appendStringWithSpace(sb, '(');
					appendNewLine(sb, format, 1);
					first = false;
				} else {
					sb.append(',');
					appendNewLine(sb, format, 1);
				}
				appendStringWithSpace(sb, "PARTITION");
				if(!p.getName().toUpperCase().startsWith("SYS_")) {
					appendStringWithSpace(sb, storageDesign.getFormatedName(p.getName()));
				}
				LocalIndexProperties lip = getPropsForIndex(bji, p);
				if(lip != null) {
					TableSpaceOraclev10g tspace = (TableSpaceOraclev10g)lip.getTableSpace();
					String logging = lip.getLogging();
					SegmentOraclev10g segment = (SegmentOraclev10g)lip.getSegment();
					
					// The |-separated list is turned into comma form before use. It is only read
					// by the STORE IN fallback in appendIndexSubPartitions.
					String subPartitionsTableSpaceSet = recreateIndexHashPTSSet(lip.getHashSubPartitionsTableSpaces());
					
					if(segment != null) {
						appendSegment(sb, segment, format);
					}
					if(storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
						if(tspace!=null) {
							appendNewLine(sb, format, 1);
							appendStringWithSpace(sb, "TABLESPACE");
							appendStringWithSpace(sb, storageDesign.getFormatedName(tspace.getName()));
						} else if(segment != null && segment.getTableSpace() != null) {
							appendNewLine(sb, format, 1);
							appendStringWithSpace(sb, "TABLESPACE");
							appendStringWithSpace(sb, storageDesign.getFormatedName(segment.getTableSpace().getName()));
						}
					}
					if(storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
						if("YES".equalsIgnoreCase(logging)) {
							appendNewLine(sb, format, 1);
							appendStringWithSpace(sb, "LOGGING");
						} else if("NO".equalsIgnoreCase(logging)){
							appendNewLine(sb, format, 1);
							appendStringWithSpace(sb, "NOLOGGING");
						} else {
							if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
								appendNewLine(sb, format, 1);
								appendStringWithSpace(sb, "LOGGING");
							}
						}
					}
					appendIndexSubPartitions(sb, bji, p, subPartitionsTableSpaceSet, format);
				}
			}
		}
		if(!first) {
			sb.append(NEWLINE).append("    ").append(')');
		}
	}
	
	/**
	 * Gives the same per-partition output as appendOnCompPartitioned, without the leading STORE
	 * IN. Subpartitions are added only when includeSubpartitions is true, and appendPartitionList
	 * passes false.
	 */
	private void appendPartitions(final StringBuffer sb, BitmapJoinIndexOraclev10g bji, PartitionListOraclev10g pl, boolean includeSubpartitions, boolean format) {
		

		Object[]  list = (((StorageDesignOracle)pl.getStorageDesign()).getPartitionSet().toArray());
		Arrays.sort(list, new PossitionComparator());
		
		List partitions  = new ArrayList();
		
		for(int i = 0; i < list.length; i++) {
			partitions.add(list[i]);
		}
		
		boolean first = true;
		for(Iterator it = partitions.iterator(); it.hasNext();) {
			PartitionOraclev10g p = (PartitionOraclev10g)it.next();
			if(p.getPartitionList()==null) {
				continue;
			}
			if(p.getPartitionList().toString().equalsIgnoreCase(pl.toString())){
				if(first) {
					appendNewLine(sb, format, 1);
					appendStringWithSpace(sb, '(');
					appendNewLine(sb, format, 1);
					first = false;
				} else {
					sb.append(',');
					appendNewLine(sb, format, 1);
				}
				appendStringWithSpace(sb, "PARTITION");
				if(!p.getName().toUpperCase().startsWith("SYS_")) {
					appendStringWithSpace(sb, storageDesign.getFormatedName(p.getName()));
				}
				LocalIndexProperties lip = getPropsForIndex(bji, p);
				if(lip != null) {
					TableSpaceOraclev10g tspace = (TableSpaceOraclev10g)lip.getTableSpace();
					String logging = lip.getLogging();
					SegmentOraclev10g segment = (SegmentOraclev10g)lip.getSegment();
					
					String subPartitionsTableSpaceSet = recreateIndexHashPTSSet(lip.getHashSubPartitionsTableSpaces());
					
					if(segment != null) {
						appendSegment(sb, segment, format);
					}
					if(storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
						if(tspace!=null) {
							appendNewLine(sb, format, 1);
							appendStringWithSpace(sb, "TABLESPACE");
							appendStringWithSpace(sb, storageDesign.getFormatedName(tspace.getName()));
						} else if(segment != null && segment.getTableSpace() != null) {
							appendNewLine(sb, format, 1);
							appendStringWithSpace(sb, "TABLESPACE");
							appendStringWithSpace(sb, storageDesign.getFormatedName(segment.getTableSpace().getName()));
						}
					}
					if(storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
						if("YES".equalsIgnoreCase(logging)) {
							appendNewLine(sb, format, 1);
							appendStringWithSpace(sb, "LOGGING");
						} else if("NO".equalsIgnoreCase(logging)){
							appendNewLine(sb, format, 1);
							appendStringWithSpace(sb, "NOLOGGING");
						} else {
							if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
								appendNewLine(sb, format, 1);
								appendStringWithSpace(sb, "LOGGING");
							}
						}
					}
					if(includeSubpartitions){
						appendIndexSubPartitions(sb, bji, p, subPartitionsTableSpaceSet, format);
					}
				}
			}
		}
		if(!first) {
			sb.append(NEWLINE).append("    ").append(')');
		}
		
	}

	/**
	 * The three overloads are picked by the argument's static type, so hash and list partitions
	 * each reach their own lookup in the local index properties set.
	 */
	private LocalIndexProperties getPropsForIndex(BitmapJoinIndexOraclev10g bji, PartitionOracle p) {
		return storageDesign.getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(p, bji);
		
	}

	private LocalIndexProperties getPropsForIndex(BitmapJoinIndexOraclev10g bji, HashPartitionOraclev10g p) {
		return storageDesign.getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(p, bji);
	}

	private LocalIndexProperties getPropsForIndex(BitmapJoinIndexOraclev10g bji, ListPartitionOraclev10g p) {
		return storageDesign.getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(p, bji);
	}
	
	
	/**
	 * Returns the first comma-separated token, trimmed, so " a , b" gives "a". An empty or
	 * commas-only string gives "" because the " " default is trimmed too. A null argument makes
	 * StringTokenizer throw NullPointerException.
	 */
	public static String getFirstToken(String str) {
		StringTokenizer st = new StringTokenizer(str, ",");
		String zerothToken = " ";
		if(st.hasMoreTokens()) {
			zerothToken = st.nextToken().trim();
		}
		return zerothToken.trim();
		
	}

	// turns a "|"-separated tablespace list into a comma-separated one
	private String recreateIndexHashPTSSet(String PTS) {
		// StringTokenizer skips empty tokens, so "A||B" yields two entries. Empty input returns
		// "", which appendIndexSubPartitions turns into DEFAULT.
		StringTokenizer stPTS  = new StringTokenizer(PTS, "|");
		StringBuffer outPTS = new StringBuffer();
		boolean first = true;
		while(stPTS.hasMoreTokens()) {
			if(!first){
				appendStringWithSpace(outPTS, ',');
			} else {
				first = false;
			}
			appendStringWithSpace(outPTS, stPTS.nextToken().trim());
		}
		return outPTS.toString();
	}
	
	
	/**
	 * Hash subpartitions are tried first. The list-template lookup runs only when no hash
	 * subpartition was written, because && stops at the first true result.
	 */
	private void appendIndexSubPartitions(final StringBuffer sb, BitmapJoinIndexOraclev10g bji, final PartitionOraclev10g p, String subPartitionsTableSpaceSet, boolean format) {

		// When the partition has neither hash nor list subpartitions, a STORE IN clause is written
		// instead. It uses the comma-separated tablespaces, or DEFAULT when that text is empty.
		if(!appendHashSubPartitions(sb, bji, p, format) && !appendListSubPartitions(sb, p)) {
			appendNewLine(sb, format, 1);
			appendStringWithSpace(sb, "STORE IN");
			appendStringWithSpace(sb, '(');
			if(!"".equalsIgnoreCase(subPartitionsTableSpaceSet)) {
				appendStringWithSpace(sb, subPartitionsTableSpaceSet);
			} else {
				appendStringWithSpace(sb, "DEFAULT");
			}
			appendStringWithSpace(sb, ')');
		}
	}
	
	/**
	 * List-template subpartitions match when their parent's text equals the partition's text,
	 * ignoring case. Returns true once any is written, and the caller uses that to skip STORE IN.
	 */
	private boolean appendListSubPartitions(final StringBuffer sb, final PartitionOraclev10g p) {
		boolean createdList = false;
		boolean first = true;
		ListStorageTemplatePartitionSetOraclev10g list = (ListStorageTemplatePartitionSetOraclev10g)((StorageDesignOraclev10g) p.getStorageDesign()).getListStorageTemplatePartitionSet();
		
		for(Iterator it = list.iterator(); it.hasNext();) {
			ListStorageTemplatePartitionOraclev10g ltp = (ListStorageTemplatePartitionOraclev10g)it.next();
			if(ltp.getSubPartitionOf()==null) {
				continue;
			}
			if(ltp.getSubPartitionOf().toString().equalsIgnoreCase(p.toString())){
				if(first) {
					sb.append(NEWLINE).append("    ");
					appendStringWithSpace(sb, '(');
					first = false;
					createdList = true;
				} else {
					appendStringWithSpace(sb, ',');
					sb.append(NEWLINE).append("    ");
				}
				appendStringWithSpace(sb, "SUBPARTITION");
				if(!ltp.getName().toUpperCase().startsWith("SYS_")) {
					appendStringWithSpace(sb, storageDesign.getFormatedName(ltp.getName()));
				}
				if(ltp.getTablespace()!=null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
					appendStringWithSpace(sb, "TABLESPACE");
					appendStringWithSpace(sb, storageDesign.getFormatedName(ltp.getTablespace().getName()));
				}
			}
		}
		if(!first) {
			appendStringWithSpace(sb, ')');
		}
		return createdList;
	}

	
	/**
	 * Hash subpartitions match only when their parent is this exact partition object, by
	 * reference, unlike the text matching used for partitions. Returns true when at least one was
	 * written.
	 */
	private boolean appendHashSubPartitions(final StringBuffer sb, BitmapJoinIndexOraclev10g bji, final PartitionOraclev10g p, boolean format) {
		boolean createdList = false;
		boolean first = true;
		
		HashPartitionSetOraclev10g list = (HashPartitionSetOraclev10g)((StorageDesignOraclev10g) p.getStorageDesign()).getHashPartitionSet();

		for(Iterator it = list.iterator(); it.hasNext();) {
			HashPartitionOraclev10g hp = (HashPartitionOraclev10g)it.next();
			if(hp.getSubPartitionOf()== p){
				if(first) {
					appendNewLine(sb, format, 1);
					appendStringWithSpace(sb, '(');
					first = false;
					createdList = true;
				} else {
					appendStringWithSpace(sb, ',');
				}
				appendNewLine(sb, format, 1);
				appendStringWithSpace(sb, "SUBPARTITION");
				if(!hp.getName().toUpperCase().startsWith("SYS_")) {
					appendStringWithSpace(sb, storageDesign.getFormatedName(hp.getName()));
				}
				LocalIndexProperties lip = getPropsForIndex(bji, hp);
				if(lip != null) {
					TableSpaceOraclev10g tspace = (TableSpaceOraclev10g)lip.getTableSpace();
						if(tspace!=null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
							appendNewLine(sb, format, 1);
							appendStringWithSpace(sb, "TABLESPACE");
							appendStringWithSpace(sb, storageDesign.getFormatedName(tspace.getName()));
						}
				}
			}
		}
		if(!first) {
			appendNewLine(sb, format, 1);
			sb.append(')');
		}
		return createdList;
	}

	@Override
	public boolean canHandle(Object o) {
		// Accepts only bitmap join indexes marked for generation.
		return (o instanceof BitmapJoinIndexOraclev10g && ((BitmapJoinIndexOraclev10g) o).isMarkedGenerate());
	}
	
	/**
	 * Public entry that writes into sb exactly as doAppend does, including the comment and the
	 * create-index count.
	 */
	public void doAppendBJIndex(final StringBuffer sb, Object o, boolean format) {
		doAppend(sb, o, format);
	}
	
}
