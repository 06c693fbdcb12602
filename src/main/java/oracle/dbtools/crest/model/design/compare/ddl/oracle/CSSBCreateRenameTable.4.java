package oracle.dbtools.crest.model.design.compare.ddl.oracle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.HashPartitionLobItemOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.HashPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexGlobalPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexGlobalPartitionSetOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexGlobalPartitionsListOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListStorageTemplatePartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.LobStorageOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionListOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SegmentOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;

/**
 * Builds Oracle CREATE TABLE fragments: partitioning clauses, subpartition templates, global index
 * partitions and COMMENT ON statements.
 */
public class CSSBCreateRenameTable extends AbstractCSSBOraclev9i {

	/**
	 * Orders global index partitions by ascending position. Elements of any other type cause a
	 * ClassCastException.
	 */
	static class GlobalPossitionComparator implements Comparator  {
		public int compare(Object o1, Object o2) {			
			if (((IndexGlobalPartitionOraclev9i)o1).getPosition() > ((IndexGlobalPartitionOraclev9i)o2).getPosition()) {
				return 1;
			} else if (((IndexGlobalPartitionOraclev9i)o1).getPosition() < ((IndexGlobalPartitionOraclev9i)o2).getPosition()) {
				return -1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * Writes the "( PARTITION ... VALUES LESS THAN (...) ... )" list for one global partitioned
	 * index.
	 */
	private void appendGlobalPartitions(StringBuffer localStrBuffer, IndexGlobalPartitionsListOraclev9i tableIndexProxy, boolean isPrettyPrint) {
		// My little sort by position
		Object[] globalPart = ((IndexGlobalPartitionSetOraclev9i)((StorageDesignOraclev9i)tableIndexProxy.getStorageDesign()).getIndexGlobalPartitionSet()).toArray();
		  
		// Partitions are written in ascending position order. Arrays.sort on objects is stable, so
		// partitions with equal positions keep the set's iteration order.
		Arrays.sort(globalPart, new GlobalPossitionComparator());
		  
		List order = new ArrayList();
		for (int i=0; i < globalPart.length;i++) {
			order.add(globalPart[i]);
		}
		// end sort
		
		boolean start = true;
		for (IndexGlobalPartitionOraclev9i globalPartition : (List<IndexGlobalPartitionOraclev9i>)order) {
			// The global partition set holds partitions of every global partition list, so only
			// those whose owning list matches this proxy (text compared case-insensitively) are
			// written. Partitions with no owning list are skipped.
			if (globalPartition.getIndexGlobalPartList() == null || !globalPartition.getIndexGlobalPartList().toString().equalsIgnoreCase(tableIndexProxy.toString())) {
				continue;
			}
			if (start) {
				appendNewLine(localStrBuffer, isPrettyPrint,1);
				appendStringWithSpace(localStrBuffer, '(');
				appendNewLine(localStrBuffer, isPrettyPrint,1);
				start=false;
			} else {
				appendStringWithSpace(localStrBuffer, ',');
				appendNewLine(localStrBuffer,isPrettyPrint, 1);
			}
			appendStringWithSpace(localStrBuffer, "PARTITION");
			// Names starting with SYS_ (in any case) are left out, so the PARTITION clause has no
			// name and the database names it.
			if (!globalPartition.getName().toUpperCase().startsWith("SYS_")) {
				appendStringWithSpace(localStrBuffer,storageDesign.getFormatedName(globalPartition.getName()));
			}
			appendStringWithSpace(localStrBuffer, "VALUES LESS THAN");
			appendStringWithSpace(localStrBuffer, '(');
			appendStringWithSpace(localStrBuffer, globalPartition.getValueList());
			appendStringWithSpace(localStrBuffer,')');
			// With a segment, tablespace and logging go through appendSegment. Without one, they
			// are written inline below.
			if (globalPartition.getSegment()!=null) {
				appendSegment(localStrBuffer,(SegmentOraclev9i)globalPartition.getSegment(),false,isPrettyPrint,globalPartition.getTableSpace(),globalPartition.getLogging());
			} else {
				if (globalPartition.getTableSpace() != null &&
						storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()){
					appendStringWithSpace(localStrBuffer, "TABLESPACE");
					appendStringWithSpace(localStrBuffer,storageDesign.getFormatedName(globalPartition.getTableSpace().getName()));
				}
				// Logging is written only for an open design with logging enabled. YES gives
				// LOGGING and NO gives NOLOGGING. Any other value gives LOGGING only when default
				// settings are included; otherwise nothing is written.
				if (storageDesign.isOpen() && storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
					if ("YES".equalsIgnoreCase(globalPartition.getLogging())) {
						appendNewLine(localStrBuffer,isPrettyPrint,2);
						appendStringWithSpace(localStrBuffer,"LOGGING");
					} else if ("NO".equalsIgnoreCase(globalPartition.getLogging())) {
						appendNewLine(localStrBuffer,isPrettyPrint,2);
						appendStringWithSpace(localStrBuffer, "NOLOGGING");
					} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {//default setting apply
						appendNewLine(localStrBuffer,isPrettyPrint,2);
						appendStringWithSpace(localStrBuffer, "LOGGING");
					}
				}			
			}
		}	
		// The parentheses open only with the first matching partition, so an index with no
		// matching partitions adds nothing, not an empty "( )".
		if (!start) {
			appendNewLine(localStrBuffer, isPrettyPrint, 1);
			appendStringWithSpace(localStrBuffer, ')');
		}
		
	}

	/**
	 * Writes COMMENT ON statements for the table and its columns.
	 */
	protected void appendTableCommentOn(StringBuffer localStrBuffer, Table table, TableProxyOraclev9i tableProxy, boolean isPrettyPrint) {
		StringBuffer normal = new StringBuffer();
		// With a proxy, the table comment comes from appendCommentOn and column comments from the
		// proxies. The table's own comments are used only when there is no proxy.
		if (tableProxy != null){
			appendCommentOn(localStrBuffer, tableProxy, isPrettyPrint);
			ColumnProxy[] cProxyArray = tableProxy.getColumnProxies();
			ColumnProxy cProxy;
			String comment = null;
			String oldName = null;
			for (int i = 0; i < cProxyArray.length; i++) {
				cProxy = cProxyArray[i];
				oldName = "";
				// A proxy's own comment wins only when it is non-null and flagged as changed.
				// Otherwise the column's comment is used.
				if (cProxy.getCommentInRDBMS() !=  null &&
						cProxy.isCommentInRDBMSChanged()){
					comment = cProxy.getCommentInRDBMS();
				} else {
					comment = cProxy.getColumn().getCommentInRDBMS();
				}
				// An empty comment produces no COMMENT ON statement for that column.
				if (!comment.equalsIgnoreCase("")) {
					appendNewLine(localStrBuffer, isPrettyPrint, 0);
					appendStringWithSpace(normal, "COMMENT ON");
					appendStringWithSpace(normal, "COLUMN");
					appendStringWithSpace(normal, storageDesign.getFormatedName(tableProxy.getLongNameDDL()) + '.'
							+ storageDesign.getFormatedName(cProxy.getName()));
					// The text up to the object name, before IS, is kept and passed to
					// appendToBuffer along with the built statement.
					oldName = normal.toString();
					appendStringWithSpace(normal,"IS");
					// The comment goes between single quotes, so embedded quotes go through
					// replaceSingleQuote first.
					appendString(normal, '\'');
					appendString(normal,replaceSingleQuote(comment));
					appendStringWithSpace(normal,'\'');
					appendToBuffer(localStrBuffer, normal, oldName);				
					appendNewLine(normal, isPrettyPrint,0);
					appendLineFinisher(normal, isPrettyPrint);
					appendToBuffer(localStrBuffer, normal, oldName);				
				}
			}
		} else if (table != null) {
			// comment for table
			String oldName = null;
			if (table.getCommentInRDBMS() != null && !"".equalsIgnoreCase(table.getCommentInRDBMS())){
				appendNewLine(localStrBuffer, isPrettyPrint, 0);
				appendStringWithSpace(normal, "COMMENT ON");
				appendStringWithSpace(normal, "TABLE");
				appendStringWithSpace(normal, storageDesign.getFormatedName(table.getLongNameDDL()));
				oldName = normal.toString();
				appendStringWithSpace(normal,"IS");
				appendString(normal, '\'');
				appendString(normal,replaceSingleQuote(table.getCommentInRDBMS()));
				appendStringWithSpace(normal,'\'');
				appendToBuffer(localStrBuffer, normal, oldName);				
				appendNewLine(normal, isPrettyPrint,0);
				appendLineFinisher(normal, isPrettyPrint);
				appendToBuffer(localStrBuffer, normal, oldName);				
			}
			ContainedObject[] columnArray = table.getElements();
			Column column;
			for (int i = 0; i < columnArray.length; i++) {
				column = (Column) columnArray[i];
				if (column.getCommentInRDBMS() != null && !"".equalsIgnoreCase(column.getCommentInRDBMS())){
					appendNewLine(localStrBuffer, isPrettyPrint, 0);
					appendStringWithSpace(normal, "COMMENT ON");
					appendStringWithSpace(normal, "COLUMN");
					appendStringWithSpace(normal, storageDesign.getFormatedName(column.getLongNameDDL()));
					oldName = normal.toString();
					appendStringWithSpace(normal,"IS");
					appendString(normal, '\'');
					appendString(normal,replaceSingleQuote(column.getCommentInRDBMS()));
					appendStringWithSpace(normal,'\'');
					appendToBuffer(localStrBuffer, normal, oldName);				
					appendNewLine(normal, isPrettyPrint,0);
					appendLineFinisher(normal, isPrettyPrint);
					appendToBuffer(localStrBuffer, normal, oldName);				
				}
			}
		}
	}

	/**
	 * Writes the PARTITION BY clause for the proxy's partition list. Nothing is written when the
	 * list is null.
	 */
	private void appendPartitionList(StringBuffer localStrBuffer, TableProxyOraclev9i tableProxy, boolean isPrettyPrint) {
		PartitionListOraclev9i partList = (PartitionListOraclev9i) tableProxy.getPartitionList();
		if (partList != null) {
			String type = partList.getPartitionType();
			appendNewLine(localStrBuffer, isPrettyPrint, 1);
			// Type names match case-insensitively. An unknown type gets only the leading new line
			// and no partition clause.
			if ("RANGE".equalsIgnoreCase(type)) {
				appendStringWithSpace(localStrBuffer, "PARTITION");
				appendStringWithSpace(localStrBuffer, "BY");
				appendStringWithSpace(localStrBuffer, "RANGE");
				appendStringWithSpace(localStrBuffer, '(');
				appendStringWithSpace(localStrBuffer, storageDesign.getFormattedNameList(partList.getColumnList()));
				appendStringWithSpace(localStrBuffer,')');
				appendPartitions(localStrBuffer, partList, false, isPrettyPrint);
			} else if ("COMPOSITE BY HASH".equalsIgnoreCase(type)) {
				appendStringWithSpace(localStrBuffer, "PARTITION");
				appendStringWithSpace(localStrBuffer, "BY");
				appendStringWithSpace(localStrBuffer, "RANGE");
				appendStringWithSpace(localStrBuffer, '(');
				appendStringWithSpace(localStrBuffer, storageDesign.getFormattedNameList(partList.getColumnList()));
				appendStringWithSpace(localStrBuffer,')');
				appendNewLine(localStrBuffer, isPrettyPrint, 1);
				appendStringWithSpace(localStrBuffer, "SUBPARTITION");
				appendStringWithSpace(localStrBuffer, "BY");
				appendStringWithSpace(localStrBuffer, "HASH");
				appendStringWithSpace(localStrBuffer, '(');
				appendStringWithSpace(localStrBuffer, storageDesign.getFormattedNameList(partList.getSubPartitionsColumnList()));
				appendStringWithSpace(localStrBuffer,')');
				// Only the exact, case-sensitive value "NO" selects the explicit SUBPARTITIONS
				// form. Any other value writes the subpartition template.
				if ("NO".equals(partList.getUseSubpartStorageTemplate())) {
					// A quantity of 1 or less with no tablespaces writes SUBPARTITIONS 1 only when
					// default settings are included. Once a tablespace list is present, the
					// quantity is written as it stands, e.g. 0 gives "SUBPARTITIONS 0 STORE IN
					// (...)".
					if (partList.getSubPartitionsQuantity() <= 1 && "".equals(partList.getSubPartitionsTableSpaces())) {
						// how do we know if it was explicitly set to 1?
						if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
							appendNewLine(localStrBuffer,isPrettyPrint,  1);
							appendStringWithSpace(localStrBuffer, "SUBPARTITIONS");
							appendStringWithSpace(localStrBuffer, "1");
						}
					} else {
						appendNewLine(localStrBuffer, isPrettyPrint, 1);
						appendStringWithSpace(localStrBuffer, "SUBPARTITIONS");
						appendStringWithSpace(localStrBuffer, partList.getSubPartitionsQuantity());
						if (!"".equals(partList.getSubPartitionsTableSpaces())) {
							appendNewLine(localStrBuffer, isPrettyPrint, 1);
							appendStringWithSpace(localStrBuffer, "STORE IN");
							appendStringWithSpace(localStrBuffer, '(');
							appendStringWithSpace(localStrBuffer, storageDesign.getFormattedNameList(partList.getAllSubPartitionsTableSpaces()));
							appendStringWithSpace(localStrBuffer,')');
						}
					}
				} else {
					// The hash template reads the same list-template collection and casts each
					// element to HashPartitionOraclev9i.
					appendHashSubPartitionTemplates(localStrBuffer,tableProxy,isPrettyPrint);
				}
				// Partitions follow the subpartition clause. The true flag marks this list as
				// composite.
				appendPartitions(localStrBuffer, partList, true, isPrettyPrint);
			} else if ("COMPOSITE BY LIST".equalsIgnoreCase(type)) {
				appendStringWithSpace(localStrBuffer, "PARTITION");
				appendStringWithSpace(localStrBuffer, "BY");
				appendStringWithSpace(localStrBuffer, "RANGE");
				appendStringWithSpace(localStrBuffer, '(');
				appendStringWithSpace(localStrBuffer, storageDesign.getFormattedNameList(partList.getColumnList()));
				appendStringWithSpace(localStrBuffer,')');
				appendNewLine(localStrBuffer,isPrettyPrint, 1);
				appendStringWithSpace(localStrBuffer, "SUBPARTITION");
				appendStringWithSpace(localStrBuffer, "BY");
				appendStringWithSpace(localStrBuffer, "LIST");
				appendStringWithSpace(localStrBuffer, '(');
				appendStringWithSpace(localStrBuffer, storageDesign.getFormattedNameList(partList.getSubPartitionsColumnList()));
				appendStringWithSpace(localStrBuffer,')');
				appendListSubPartitionTemplates(localStrBuffer,tableProxy,isPrettyPrint);
				appendPartitions(localStrBuffer, partList, true, isPrettyPrint);
			} else if ("HASH BY QUANTITY".equalsIgnoreCase(type)) {
				appendStringWithSpace(localStrBuffer, "PARTITION");
				appendStringWithSpace(localStrBuffer, "BY");
				appendStringWithSpace(localStrBuffer, "HASH");
				appendStringWithSpace(localStrBuffer, '(');
				appendStringWithSpace(localStrBuffer, storageDesign.getFormattedNameList(partList.getColumnList()));
				appendStringWithSpace(localStrBuffer,')');
				appendNewLine(localStrBuffer, isPrettyPrint, 1);
				appendStringWithSpace(localStrBuffer, "PARTITIONS");
				appendStringWithSpace(localStrBuffer, partList.getHashPQuantity());
				if (!"".equals(partList.getHashPTableSpaces())) {
					appendNewLine(localStrBuffer,isPrettyPrint, 1);
					appendStringWithSpace(localStrBuffer, "STORE IN");
					appendStringWithSpace(localStrBuffer, '(');
					appendStringWithSpace(localStrBuffer, storageDesign.getFormattedNameList(partList.getAllHashPTableSpaces()));
					appendStringWithSpace(localStrBuffer,')');
				}
				// The overflow STORE IN list is written only for hash-by-quantity partitioning.
				if (!"".equals(partList.getIOTOverflowHashPTS())) {
					appendNewLine(localStrBuffer, isPrettyPrint, 1);
					appendStringWithSpace(localStrBuffer, "OVERFLOW");
					appendStringWithSpace(localStrBuffer, "STORE IN");
					appendStringWithSpace(localStrBuffer, '(');
					appendStringWithSpace(localStrBuffer, storageDesign.getFormattedNameList(partList.getAllIOTOverflowHashPTS()));
					appendStringWithSpace(localStrBuffer,')');
				}
			} else if ("HASH BY LIST OF PARTITIONS".equalsIgnoreCase(type)) {
				appendStringWithSpace(localStrBuffer, "PARTITION");
				appendStringWithSpace(localStrBuffer, "BY");
				appendStringWithSpace(localStrBuffer, "HASH");
				appendStringWithSpace(localStrBuffer, '(');
				appendStringWithSpace(localStrBuffer, storageDesign.getFormattedNameList(partList.getColumnList()));
				appendStringWithSpace(localStrBuffer,')');
				appendHashPartitions(localStrBuffer,tableProxy,isPrettyPrint);
			} else if ("LIST".equalsIgnoreCase(type)) {
				appendStringWithSpace(localStrBuffer, "PARTITION");
				appendStringWithSpace(localStrBuffer, "BY");
				appendStringWithSpace(localStrBuffer, "LIST");
				appendStringWithSpace(localStrBuffer, '(');
				appendStringWithSpace(localStrBuffer, storageDesign.getFormattedNameList(partList.getColumnList()));
				appendStringWithSpace(localStrBuffer,')');
				appendListPartitions(localStrBuffer,tableProxy,isPrettyPrint);
			}
		}
	}
	
	/**
	 * Writes a SUBPARTITION TEMPLATE of list subpartitions, each with its values and storage.
	 */
	private void appendListSubPartitionTemplates(StringBuffer localStrBuffer, TableProxyOraclev9i tableProxy,boolean isPrettyPrint) {
		StorageObjectCollection listStorageTemplates = tableProxy.getListStorageTemplates();

		// An empty template collection writes no SUBPARTITION TEMPLATE clause at all.
		if (listStorageTemplates.size() > 0) {

			appendNewLine(localStrBuffer, isPrettyPrint, 1);
			appendStringWithSpace(localStrBuffer, "SUBPARTITION");
			appendStringWithSpace(localStrBuffer, "TEMPLATE");
			appendNewLine(localStrBuffer, isPrettyPrint, 1);
			appendStringWithSpace(localStrBuffer, '(');

			ListStorageTemplatePartitionOraclev9i partListStorage = null;
			for (int i = 0; i < listStorageTemplates.size(); i++) {
				partListStorage = (ListStorageTemplatePartitionOraclev9i) listStorageTemplates
						.getElement(i);

				// A comma goes before every template except the first.
				if (i > 0) {
					appendStringWithSpace(localStrBuffer, ',');
				}

				appendNewLine(localStrBuffer,isPrettyPrint, 2);

				appendStringWithSpace(localStrBuffer, "SUBPARTITION");

				if (!partListStorage.getName().toUpperCase().startsWith("SYS_")) {
					appendStringWithSpace(localStrBuffer, storageDesign.getFormatedName(partListStorage
							.getName()));
				}

				appendStringWithSpace(localStrBuffer, "VALUES");
				appendStringWithSpace(localStrBuffer, '(');

				// An empty value list is written as VALUES ( DEFAULT ).
				if (!"".equalsIgnoreCase(partListStorage.getValueList())) {
					appendStringWithSpace(localStrBuffer, partListStorage.getValueList());
				}else{
					appendStringWithSpace(localStrBuffer, "DEFAULT");
				}

				appendStringWithSpace(localStrBuffer, ')');
				
				appendPartStorage(localStrBuffer,partListStorage,isPrettyPrint);

			}

			appendNewLine(localStrBuffer, isPrettyPrint, 1);
			appendStringWithSpace(localStrBuffer, ')');

		}
	}

	/**
	 * Writes a SUBPARTITION TEMPLATE of hash subpartitions, each with an optional name and its
	 * storage.
	 */
	private void appendHashSubPartitionTemplates(StringBuffer localStrBuffer, TableProxyOraclev9i tableProxy, boolean isPrettyPrint) {
		if (tableProxy.getListStorageTemplates().size() > 0) {
			appendNewLine(localStrBuffer,isPrettyPrint,  1);
			appendStringWithSpace(localStrBuffer, "SUBPARTITION");
			appendStringWithSpace(localStrBuffer, "TEMPLATE");
			boolean start=true;
			for(Iterator it= tableProxy.getListStorageTemplates().iterator(); it.hasNext();) {
				HashPartitionOraclev9i partHash = (HashPartitionOraclev9i) it.next();
				if (start) {
					appendNewLine(localStrBuffer,isPrettyPrint, 1);
					appendStringWithSpace(localStrBuffer, '(');
					start = false;
				} else {
					appendStringWithSpace(localStrBuffer, ',');
				}
				appendNewLine(localStrBuffer, isPrettyPrint, 1);
				appendStringWithSpace(localStrBuffer, "SUBPARTITION");
				if (!partHash.getName().toUpperCase().startsWith("SYS_")) {
					appendStringWithSpace(localStrBuffer, storageDesign.getFormatedName(partHash.getName()));
				}
				appendPartStorage(localStrBuffer, partHash, isPrettyPrint);
			}
			if (!start) {
				appendNewLine(localStrBuffer, isPrettyPrint, 1);
				appendStringWithSpace(localStrBuffer, ')');
			}
		}
	}
	
	/**
	 * Writes tablespace, overflow tablespace and LOB storage for one partition or template entry.
	 */
	private void appendPartStorage(StringBuffer localStrBuffer,AbstractStorageObjectOracle partStorage,boolean isPrettyPrint)
	{
		
		TableSpaceOracle tableSpace = null; 
		TableSpaceOracle iotOverflowTablespace = null;
		StorageObjectCollection lobs = null;
		
		// Only these two types carry storage. For any other object, tablespace, overflow and LOBs
		// stay null and nothing is written.
		if(partStorage instanceof HashPartitionOraclev9i) {
			tableSpace = ((HashPartitionOraclev9i)partStorage).getTableSpace();
			// Only hash partitions carry an overflow tablespace. List templates never get an
			// OVERFLOW clause.
			iotOverflowTablespace =((HashPartitionOraclev9i)partStorage).getIotOverflowTablespace();
			lobs = ((HashPartitionOraclev9i)partStorage).getLobs();
		} else if(partStorage instanceof ListStorageTemplatePartitionOraclev9i) {
			tableSpace = ((ListStorageTemplatePartitionOraclev9i)partStorage).getTablespace();
			lobs = ((ListStorageTemplatePartitionOraclev9i)partStorage).getLobs();
		}
		
		// The tablespace setting controls both the tablespace and the overflow tablespace. LOB
		// storage below is written whatever the setting.
		if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()){
			if (tableSpace != null){
				appendNewLine(localStrBuffer, isPrettyPrint, 2);
				appendStringWithSpace(localStrBuffer, "TABLESPACE");
				appendStringWithSpace(localStrBuffer,storageDesign.getFormatedName(tableSpace.getName()));
			}
			if (iotOverflowTablespace != null) {
				appendNewLine(localStrBuffer, isPrettyPrint, 2);
				appendStringWithSpace(localStrBuffer, "OVERFLOW");
				appendStringWithSpace(localStrBuffer, "TABLESPACE");
				appendStringWithSpace(localStrBuffer,storageDesign.getFormatedName(iotOverflowTablespace.getName()));
			}	
		}
		if (lobs != null) {
			for (Iterator it = lobs.iterator(); it.hasNext();) {
				Object lStogaeteTmp = it.next();
				
				// A LOB storage is written when it has a tablespace or a non-blank segment name.
				if(lStogaeteTmp instanceof LobStorageOraclev9i) {
					LobStorageOraclev9i lobStorage = (LobStorageOraclev9i)lStogaeteTmp;
					if (lobStorage.getTableSpace() != null || !lobStorage.getLobSegmentName().trim().equals("")) {								
						appendNewLine(localStrBuffer,isPrettyPrint, 2);
						appendLobPartitioningStorage(localStrBuffer, lobStorage.getName(), lobStorage.getColumn(), 
								lobStorage.getLobSegmentName(),lobStorage.getTableSpace(), isPrettyPrint);
					}
					
				} else if(lStogaeteTmp instanceof HashPartitionLobItemOraclev9i) {
					// A hash partition LOB item is written only with a tablespace and always with
					// an empty segment name.
					HashPartitionLobItemOraclev9i lobStorage = (HashPartitionLobItemOraclev9i)lStogaeteTmp;
					if (lobStorage.getTableSpace()!= null) {							
						appendNewLine(localStrBuffer,isPrettyPrint,  2);
						appendLobPartitioningStorage(localStrBuffer, lobStorage.getName(), lobStorage.getLobColumn(),"", lobStorage.getTableSpace(), isPrettyPrint);
					}
				}
			}
		}

	}
}
