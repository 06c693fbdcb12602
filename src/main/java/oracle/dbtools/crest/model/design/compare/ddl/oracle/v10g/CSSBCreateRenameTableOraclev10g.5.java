package oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g;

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
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionLobItemOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionSetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionsListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListStorageTemplatePartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.LobStorageOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;

public class CSSBCreateRenameTableOraclev10g extends AbstractCSSBOraclev10g {

	// Orders global index partitions by their position.
	static class GlobalPossitionComparator  implements Comparator {
		
		/**
		 * Both arguments are cast to IndexGlobalPartitionOraclev10g, so any other element type
		 * throws ClassCastException. Equal positions return 0, and Arrays.sort on an Object array
		 * is stable, so ties keep the set's array order.
		 */
		public int compare(Object obj1, Object obj2)
		{
			if(((IndexGlobalPartitionOraclev10g)obj1).getPosition() > ((IndexGlobalPartitionOraclev10g)obj2).getPosition())
				return 1;
			if (((IndexGlobalPartitionOraclev10g)obj1).getPosition() < ((IndexGlobalPartitionOraclev10g)obj2).getPosition())
				return -1;
			return 0;
		}
	}
	
	
	/**
	 * Takes the whole global partition set from the storage design and sorts it by position. It
	 * then writes only the partitions that belong to partitionsList as a parenthesised,
	 * comma-separated list.
	 */
	private void appendGlobalPartitions(StringBuffer buffer, IndexGlobalPartitionsListOraclev10g partitionsList, boolean pretty)
	{    
		Object toBeSortedPartitions[] =  ((IndexGlobalPartitionSetOraclev10g)((StorageDesignOraclev10g)partitionsList.getStorageDesign()).getIndexGlobalPartitionSet()).toArray();
		Arrays.sort(toBeSortedPartitions, new GlobalPossitionComparator());
		List sortedPartitions  = new ArrayList();
		for (int i = 0; i < toBeSortedPartitions.length; i++)
			sortedPartitions.add(toBeSortedPartitions[i]);
		boolean isFirstElement = true;      
		for (Iterator iterator = sortedPartitions.iterator(); iterator.hasNext();) 
		{
			IndexGlobalPartitionOraclev10g globalPartition = (IndexGlobalPartitionOraclev10g)iterator.next();     
			// Partitions match by comparing the list's string form, ignoring case, with
			// partitionsList. Partitions with no list are skipped, so a list with no matches adds
			// nothing to the buffer.
			if( globalPartition.getIndexGlobalPartList() != null && globalPartition.getIndexGlobalPartList().toString().equalsIgnoreCase(partitionsList.toString()))
			{
				if (isFirstElement)
				{
					appendNewLine(buffer, pretty, 1);
					appendStringWithSpace(buffer,'(');
					appendNewLine(buffer, pretty, 1);
					isFirstElement = false; 
				}
				else
				{
					appendStringWithSpace(buffer,',');
					appendNewLine(buffer, pretty, 1);
				}

				appendStringWithSpace(buffer, "PARTITION");
				// Names starting with SYS_, in any case, are left out, so the PARTITION clause is
				// written without a name.
				if (!globalPartition.getName().toUpperCase().startsWith("SYS_"))
					appendStringWithSpace(buffer,storageDesign.getFormatedName(globalPartition.getName()));
				appendStringWithSpace(buffer, "VALUES LESS THAN");
				appendStringWithSpace(buffer,'(');
				appendStringWithSpace(buffer, globalPartition.getValueList());
				appendStringWithSpace(buffer,')');         	  
				// When a segment exists, tablespace and logging go through appendSegment.
				// Otherwise they are written inline below under the same settings checks.
				if (globalPartition.getSegment() != null)
					appendSegment(buffer, (SegmentOraclev10g) globalPartition.getSegment(),false, pretty, globalPartition.getTableSpace(), globalPartition.getLogging());
				else
				{
					if (globalPartition.getTableSpace() != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL())
					{
						appendStringWithSpace(buffer, "TABLESPACE");				    	
						appendStringWithSpace(buffer,storageDesign.getFormatedName(globalPartition.getTableSpace().getName()));                    	        
					}
					
					// Logging is written only for an open design with logging enabled in the
					// settings. YES gives LOGGING and NO gives NOLOGGING. Any other value gives
					// LOGGING only when default settings are included.
					if(storageDesign.isOpen() && storageDesign.getAppView().getSettings().isIncludeLoggingInDDL())
					{
						if ("YES".equalsIgnoreCase(globalPartition.getLogging()))
							appendStringWithSpace(buffer, "LOGGING");
						else if ("NO".equalsIgnoreCase(globalPartition.getLogging()))
							appendStringWithSpace(buffer, "NOLOGGING");
						else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
							appendStringWithSpace(buffer,"LOGGING");
					}
				}
			}
		}
		
		// The closing parenthesis is written only if the opening one was written for a first
		// match.
		if (!isFirstElement)
		{
			appendNewLine(buffer, pretty, 1);
			appendStringWithSpace(buffer,')');
		}
		
	}
	
    /**
     * With a proxy, writes the proxy's comment and then one COMMENT ON COLUMN per column that has
     * a non-empty comment. Without a proxy, writes the table's comment and then its columns'
     * comments.
     */
    protected void appendTableCommentOn(StringBuffer buffer, Table table, TableProxyOraclev10g tableProxy, boolean pretty) {
        StringBuffer buffer3 = new StringBuffer();
        if(tableProxy!=null){
            appendCommentOn(buffer, tableProxy, pretty);
            ColumnProxy[] columns = tableProxy.getColumnProxies();
            String buffer2 = null;
            for (int i = 0; i < columns.length; i++) {
                ColumnProxy columnProxy = columns[i];
                String tableComment="";
                // The proxy's own comment wins only when it is non-null and flagged as changed.
                // Otherwise the underlying column's comment is used.
                if(columnProxy.getCommentInRDBMS() != null && columnProxy.isCommentInRDBMSChanged() == true)
                	tableComment = columnProxy.getCommentInRDBMS();
                else
                	tableComment = columnProxy.getColumn().getCommentInRDBMS();
                if (!tableComment.equalsIgnoreCase("")) {
                    appendNewLine(buffer, pretty, 0); //NEWLINE
                    appendStringWithSpace(buffer3, "COMMENT ON"); 
                    appendStringWithSpace(buffer3, "COLUMN");
                    // In the proxy branch the column name is qualified with the proxy's long DDL
                    // name. The table branch below uses each column's own long DDL name instead.
                    appendStringWithSpace(buffer3, storageDesign.getFormatedName(tableProxy.getLongNameDDL())+'.'+storageDesign.getFormatedName(columnProxy.getName()));
                    // buffer2 holds the statement text up to the qualified column name, before IS.
                    // It is passed with each appendToBuffer call.
                    buffer2 = buffer3.toString();
                    appendStringWithSpace(buffer3, "IS");
                    appendString(buffer3, '\''); 
                    appendString(buffer3, replaceSingleQuote(tableComment));
                    appendStringWithSpace(buffer3, '\''); 
                    appendToBuffer(buffer, buffer3, buffer2);
                    appendNewLine(buffer3, pretty, 0); //NEWLINE
                    appendLineFinisher(buffer3, pretty);
                    appendToBuffer(buffer, buffer3, buffer2);
                }
            }
        }else
        	if (table != null){
        		if(table.getCommentInRDBMS()!=null && !"".equalsIgnoreCase(table.getCommentInRDBMS())){
        			appendNewLine(buffer, pretty, 0); //NEWLINE
        			appendStringWithSpace(buffer3, "COMMENT ON"); 
        			appendStringWithSpace(buffer3, "TABLE");
        			appendStringWithSpace(buffer3, storageDesign.getFormatedName(table.getLongNameDDL()));
        			String buffer2 = buffer3.toString();
        			appendStringWithSpace(buffer3, "IS");
        			appendString(buffer3, '\''); 
        			appendString(buffer3, replaceSingleQuote(table.getCommentInRDBMS()));
        			appendStringWithSpace(buffer3, '\''); 
        			appendToBuffer(buffer, buffer3, buffer2);
        			appendNewLine(buffer3, pretty, 0); //NEWLINE
        			appendLineFinisher(buffer3, pretty);
        			appendToBuffer(buffer, buffer3, buffer2);
        		}
        		
        		ContainedObject[] cols = table.getElements();
        		for (int i=0;i<cols.length;i++){
        			// Every element of the table is cast to Column, so the table must contain only
        			// columns.
        			Column col = (Column)cols[i];
        			if(col.getCommentInRDBMS()!=null && !"".equalsIgnoreCase(col.getCommentInRDBMS())){    
        				appendNewLine(buffer, pretty, 0); //NEWLINE
        				appendStringWithSpace(buffer3, "COMMENT ON"); 
        				appendStringWithSpace(buffer3, "COLUMN");
        				appendStringWithSpace(buffer3, storageDesign.getFormatedName(col.getLongNameDDL()));
        				String buffer2 = buffer3.toString();
        				appendStringWithSpace(buffer3, "IS");
        				appendString(buffer3, '\''); 
        				appendString(buffer3, replaceSingleQuote(col.getCommentInRDBMS()));
        				appendStringWithSpace(buffer3, '\''); 
        				appendToBuffer(buffer, buffer3, buffer2);
        				appendNewLine(buffer3, pretty, 0); //NEWLINE
        				appendLineFinisher(buffer3, pretty);
        				appendToBuffer(buffer, buffer3, buffer2);
        			}
        		}
        	}
    }
    
    protected void appendPartitionList(StringBuffer buffer, TableProxyOraclev10g tableProxy, boolean pretty)
    {
    	PartitionListOraclev10g partitionList = (PartitionListOraclev10g)tableProxy.getPartitionList();
        // A table without a partition list gets no partitioning clause.
        if (partitionList != null)
        {
            String partType = partitionList.getPartitionType();
            String subpartType = partitionList.getSubpartitionType();
            appendNewLine(buffer, pretty, 1);
            // RANGE and both COMPOSITE types all produce PARTITION BY RANGE, and the subpartition
            // type then picks the SUBPARTITION clause. subpartType is dereferenced without a null
            // check, so it must be non-null here. Any unrecognised partType leaves only the
            // newline written above.
            if ("RANGE".equalsIgnoreCase(partType) || "COMPOSITE BY HASH".equalsIgnoreCase(partType) || "COMPOSITE BY LIST".equalsIgnoreCase(partType))
            {
                appendStringWithSpace(buffer, "PARTITION");
                appendStringWithSpace(buffer, "BY");
                appendStringWithSpace(buffer, "RANGE");
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer, storageDesign.getFormattedNameList(partitionList.getColumnList()));
                appendStringWithSpace(buffer, ')');

                if (subpartType.equalsIgnoreCase("HASH"))
                {
                    appendNewLine(buffer, pretty, 1);
                    appendStringWithSpace(buffer, "SUBPARTITION");
                    appendStringWithSpace(buffer, "BY");
                    appendStringWithSpace(buffer, "HASH");
                    appendStringWithSpace(buffer,'(');
                    appendStringWithSpace(buffer,storageDesign.getFormattedNameList(partitionList.getSubPartitionsColumnList()));
                    appendStringWithSpace(buffer,')');
                    // Only the exact value "NO" selects the quantity and STORE IN form. Any other
                    // value uses the hash subpartition template.
                    if ("NO".equals(partitionList.getUseSubpartStorageTemplate()))
                    {
                    	// The SUBPARTITIONS clause is written only for a quantity above 1 or a
                    	// non-empty tablespace string. With a quantity of 1 and no tablespaces,
                    	// "SUBPARTITIONS 1" appears only when default settings are included in
                    	// DDL.
                    	if(partitionList.getSubPartitionsQuantity() > 1 || !"".equals(partitionList.getSubPartitionsTableSpaces())){
                    		appendNewLine(buffer, pretty, 1);
                    		appendStringWithSpace(buffer, "SUBPARTITIONS");
                    		appendStringWithSpace(buffer, partitionList.getSubPartitionsQuantity());
                    		if (!"".equals(partitionList.getSubPartitionsTableSpaces()))
                    		{
                    			appendNewLine(buffer, pretty, 1);
                    			appendStringWithSpace(buffer, "STORE IN");
                    			appendStringWithSpace(buffer,'(');
                    			appendStringWithSpace(buffer,storageDesign.getFormattedNameList(partitionList.getAllSubPartitionsTableSpaces()));
                    			appendStringWithSpace(buffer,')');
                    		}
                    	}else{
                    		if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()){
                    			appendNewLine(buffer, pretty, 1);
                    			appendStringWithSpace(buffer, "SUBPARTITIONS");
                    			appendStringWithSpace(buffer,"1");
                    		}
                    	} 
                    }
                    else
                    {
                        appendHashSubPartitionTemplates(buffer, tableProxy, pretty);
                    }
                    
                }
                else if (subpartType.equalsIgnoreCase("LIST"))
                {
                    appendNewLine(buffer, pretty, 1);
                    appendStringWithSpace(buffer, "SUBPARTITION");
                    appendStringWithSpace(buffer, "BY");
                    appendStringWithSpace(buffer, "LIST");
                    appendStringWithSpace(buffer,'(');
                    appendStringWithSpace(buffer,storageDesign.getFormattedNameList(partitionList.getSubPartitionsColumnList()));
                    appendStringWithSpace(buffer,')');
                    appendListSubPartitionTemplates(buffer, tableProxy, pretty);
                }
                // The last flag tells appendPartitions whether a subpartition type is set, meaning
                // subpartType is not empty.
                appendPartitions(buffer, partitionList,true, subpartType.equalsIgnoreCase("")? false : true, pretty);
            }
            else if ("HASH BY QUANTITY".equalsIgnoreCase(partType))            
            {
                appendStringWithSpace(buffer, "PARTITION");
                appendStringWithSpace(buffer, "BY");
                appendStringWithSpace(buffer, "HASH");
                appendStringWithSpace(buffer,'(');
                appendStringWithSpace(buffer,storageDesign.getFormattedNameList(partitionList.getColumnList()));
                appendStringWithSpace(buffer,')');
                
                appendNewLine(buffer, pretty, 1);
                appendStringWithSpace(buffer, "PARTITIONS");
                appendStringWithSpace(buffer, partitionList.getHashPQuantity());

                // STORE IN is written only when the hash tablespace string is non-empty. The same
                // rule applies to the IOT overflow tablespaces below.
                if (!"".equals(partitionList.getHashPTableSpaces()))
                {
                    appendNewLine(buffer, pretty, 1);
                    appendStringWithSpace(buffer, "STORE IN");
                    appendStringWithSpace(buffer,'(');
                    appendStringWithSpace(buffer,storageDesign.getFormattedNameList(partitionList.getAllHashPTableSpaces()));
                    appendStringWithSpace(buffer,')');
                }
                if (!"".equals(partitionList.getIOTOverflowHashPTS()))
                {
                    appendNewLine(buffer, pretty, 1);
                    appendStringWithSpace(buffer, "OVERFLOW");
                    appendStringWithSpace(buffer, "STORE IN");
                    appendStringWithSpace(buffer,'(');
                    appendStringWithSpace(buffer,storageDesign.getFormattedNameList(partitionList.getAllIOTOverflowHashPTS()));
                    appendStringWithSpace(buffer,')');
                }
            }
            else if ("HASH BY LIST OF PARTITIONS".equalsIgnoreCase(partType))
            {
                appendStringWithSpace(buffer, "PARTITION");
                appendStringWithSpace(buffer, "BY");
                appendStringWithSpace(buffer, "HASH");
                appendStringWithSpace(buffer,'(');
                appendStringWithSpace(buffer,storageDesign.getFormattedNameList(partitionList.getColumnList()));
                appendStringWithSpace(buffer,')');
                appendHashPartitions(buffer, tableProxy, pretty);
            }
            else if ("LIST".equalsIgnoreCase(partType))
            {
                appendStringWithSpace(buffer, "PARTITION");
                appendStringWithSpace(buffer, "BY");
                appendStringWithSpace(buffer, "LIST");
                appendStringWithSpace(buffer,'(');
                appendStringWithSpace(buffer,storageDesign.getFormattedNameList(partitionList.getColumnList()));
                appendStringWithSpace(buffer,')');
                appendListPartitions(buffer, tableProxy, partitionList, pretty);
            }
        }
    }
    
    /**
     * The template and its parentheses are always written, even when the table has no list
     * templates.
     */
    protected void appendListSubPartitionTemplates(StringBuffer buffer, TableProxyOraclev10g tableProxy, boolean pretty)
    {   
        appendNewLine(buffer, pretty, 1);
        appendStringWithSpace(buffer, "SUBPARTITION");
        appendStringWithSpace(buffer, "TEMPLATE");
        appendNewLine(buffer, pretty, 1);
        appendStringWithSpace(buffer,'(');
        
        StorageObjectCollection lists = tableProxy.getListStorageTemplates();
        
        for (int i = 0; i < lists.size(); i++)
        {
            ListStorageTemplatePartitionOraclev10g listStorageTemplate = (ListStorageTemplatePartitionOraclev10g)lists.getElement(i);
            // A comma goes before every entry except the first.
            if (i > 0)
            	appendStringWithSpace(buffer,',');
            appendNewLine(buffer, pretty, 2);
            appendStringWithSpace(buffer, "SUBPARTITION");
            if (!listStorageTemplate.getName().toUpperCase().startsWith("SYS_"))
            	appendStringWithSpace(buffer,storageDesign.getFormatedName(listStorageTemplate.getName()));
            appendStringWithSpace(buffer, "VALUES");
            appendStringWithSpace(buffer,'(');
            // An empty value list becomes VALUES (DEFAULT).
            if (!"".equalsIgnoreCase(listStorageTemplate.getValueList()))
            	appendStringWithSpace(buffer,listStorageTemplate.getValueList());
            else
            	appendStringWithSpace(buffer, "DEFAULT");
            appendStringWithSpace(buffer,')');
            appendPartStorage(buffer, listStorageTemplate, pretty);
        }
        appendNewLine(buffer, pretty, 1);
        appendStringWithSpace(buffer,')');

    }

    protected void appendHashSubPartitionTemplates(StringBuffer buffer, TableProxyOraclev10g tableProxy, boolean pretty)
    {        
    	boolean isFirst = true;	               
        // Nothing is written when the table has no templates.
        if (tableProxy.getListStorageTemplates().size() > 0)
        {
            appendNewLine(buffer, pretty, 1);
            appendStringWithSpace(buffer, "SUBPARTITION");
            appendStringWithSpace(buffer, "TEMPLATE");            
            for (Iterator iterator = tableProxy.getListStorageTemplates().iterator(); iterator.hasNext();)
            {
            	// Each template element is cast to HashPartitionOraclev10g.
            	HashPartitionOraclev10g partQuantity =(HashPartitionOraclev10g)iterator.next();
				// An element whose partition list has a positive hash quantity contributes only
				// that number, appended directly and with no parentheses. Only the remaining
				// elements become named SUBPARTITION entries, so if every element is of the
				// quantity kind, no parenthesised list is written.
				if(partQuantity.getPartitionList() != null && partQuantity.getPartitionList().getHashPQuantity() > 0)
					buffer.append(partQuantity.getPartitionList().getHashPQuantity());
				else{
				if(isFirst)
				{ 
					appendNewLine(buffer, pretty, 1);
	                appendStringWithSpace(buffer,'(');
	                appendNewLine(buffer, pretty, 1);
	                isFirst = false;
				}
				else
				{
					appendStringWithSpace(buffer,',');
					appendNewLine(buffer, pretty, 1);
				}
                HashPartitionOraclev10g hashPartition = (HashPartitionOraclev10g)partQuantity;
                appendStringWithSpace(buffer, "SUBPARTITION");
                if (!hashPartition.getName().toUpperCase().startsWith("SYS_"))
                	appendStringWithSpace(buffer,storageDesign.getFormatedName(hashPartition.getName()));
                if (hashPartition.getTableSpace() != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL())
                {
                	appendStringWithSpace(buffer, "TABLESPACE");
                	appendStringWithSpace(buffer,storageDesign.getFormatedName(hashPartition.getTableSpace().getName()));
                }
				}
            }
            // The closing parenthesis is written only if a named subpartition opened the list.
            if(!isFirst){
	                appendNewLine(buffer, pretty, 1);
	                appendStringWithSpace(buffer,')');
	            }
        }
    }
    
    protected void appendPartStorage(StringBuffer buffer, AbstractStorageObjectOracle partitionOrSubPartition, boolean pretty) {
        TableSpaceOracle tableSpace = null;
        TableSpaceOracle iotOverflowTableSpace = null;
        String compressForOLTP = "";
        StorageObjectCollection lobs = null;
        // Each supported type supplies a different subset of values. Only hash partitions carry an
        // IOT overflow tablespace, and they never set a compression value. Any other type leaves
        // everything null or empty, so at most the default NOCOMPRESS is written.
        if (partitionOrSubPartition instanceof PartitionOraclev10g) {
            PartitionOraclev10g partition = ((PartitionOraclev10g) partitionOrSubPartition);
            tableSpace = partition.getTableSpace();
            compressForOLTP = partition.getDataSegmentCompression();
            lobs = partition.getLobs();
        } else if (partitionOrSubPartition instanceof HashPartitionOraclev10g) {
            HashPartitionOraclev10g partition = ((HashPartitionOraclev10g) partitionOrSubPartition);
            tableSpace = partition.getTableSpace();
            iotOverflowTableSpace = partition.getIotOverflowTablespace();
            lobs = partition.getLobs();
        } else if (partitionOrSubPartition instanceof ListStorageTemplatePartitionOraclev10g) {
            ListStorageTemplatePartitionOraclev10g partition = ((ListStorageTemplatePartitionOraclev10g) partitionOrSubPartition);
            tableSpace = partition.getTablespace();
            compressForOLTP = partition.getDataSegmentCompression();
            lobs = partition.getLobs();
        }
        // Both tablespace clauses depend on the include-tablespace setting.
        if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL())
        {
            if (tableSpace != null) {
                appendNewLine(buffer, pretty, 2);
                appendStringWithSpace(buffer, "TABLESPACE");
                appendStringWithSpace(buffer,storageDesign.getFormatedName(tableSpace.getName()));
            }		           
            if (iotOverflowTableSpace != null) {        		
                appendNewLine(buffer, pretty, 2);
                appendStringWithSpace(buffer, "OVERFLOW");
                appendStringWithSpace(buffer, "TABLESPACE");
                appendStringWithSpace(buffer,storageDesign.getFormatedName(iotOverflowTableSpace.getName()));
            }
        } 
        
        // Compression clauses are written only for 11g storage designs. YES gives COMPRESS and NO
        // gives NOCOMPRESS. Any other value, including the empty default kept for hash partitions,
        // gives NOCOMPRESS only when default settings are included.
        if (storageDesign instanceof StorageDesignOraclev11g) {
            if (compressForOLTP.equalsIgnoreCase("NO"))
            {
                appendNewLine(buffer, pretty, 2);
                appendStringWithSpace(buffer, "NOCOMPRESS");
            }	        	
            else if (compressForOLTP.equalsIgnoreCase("YES"))
            {
                appendNewLine(buffer, pretty, 2);
                appendStringWithSpace(buffer, "COMPRESS");
            }	        	
            else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
            {
                appendNewLine(buffer, pretty, 1);
                appendStringWithSpace(buffer, "NOCOMPRESS");
            }
        }

        // A null LOB collection writes no LOB storage.
        if (lobs != null)
        for (Iterator iterator = lobs.iterator(); iterator.hasNext();)
        {
            Object lobItem = iterator.next();
            if (lobItem instanceof LobStorageOraclev10g)
            {
                LobStorageOraclev10g lob = (LobStorageOraclev10g)lobItem;
                // A LOB item is written when it has a tablespace or a non-blank segment name. A
                // hash-partition LOB item below needs a tablespace and passes an empty segment
                // name.
                if (lob.getTableSpace() != null || (!lob.getLobSegmentName().trim().equals("")))
                {
                    appendNewLine(buffer, pretty, 2);
                    appendLobPartitioningStorage(buffer, lob.getName(), lob.getColumn(), lob, lob.getTableSpace(), pretty);
                }
            }
            else if (lobItem instanceof HashPartitionLobItemOraclev10g)
            {
                HashPartitionLobItemOraclev10g lob = (HashPartitionLobItemOraclev10g)lobItem;
                if (lob.getTableSpace() != null)
                {
                    appendNewLine(buffer, pretty, 2);
                    appendLobPartitioningStorage(buffer, lob.getName(), lob.getLobColumn(), "", lob.getTableSpace(), pretty);
                }
            }
        }
    }
}
