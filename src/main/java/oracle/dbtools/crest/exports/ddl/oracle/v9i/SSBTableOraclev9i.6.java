package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.LobStorageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.HashPartitionLobItemOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.HashPartitionLobItemSetOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.HashPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListStorageTemplatePartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.LobStorageOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionListOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SegmentOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Writes the Oracle 9i storage clauses of a table: partitions, subpartitions and LOB storage.
 * appendPartitions reads tableProxy, table and storageDesign, so all three must be set before it
 * is called.
 */
public class SSBTableOraclev9i extends AbstractSSBOracle {
	private StorageDesignOraclev9i storageDesign;
	private Table table;
	private TableProxyOraclev9i tableProxy = null;

    /**
     * Orders partitions by getPosition, ascending. Every element is cast to PartitionOraclev9i, so
     * any other element type throws ClassCastException while sorting.
     */
    static class PossitionComparator implements Comparator {
    	public int compare(Object obj1, Object obj2) {

            if (((PartitionOraclev9i)obj1).getPosition() > ((PartitionOraclev9i)obj2).getPosition())
                return 1;
            else if (((PartitionOraclev9i)obj1).getPosition() < ((PartitionOraclev9i)obj2).getPosition())
                return -1;
            else {
               return 0;
            }
        }
    }
	
	private void appendPartitions(StringBuffer sb, PartitionListOraclev9i part, boolean printParam, boolean newLine)
	{
		// The partitions come from tableProxy, not from part. Part is read only for the partition
		// type and, through appendHashSubPartitions, the subpartition template flag.
		StorageObjectCollection partColl = this.tableProxy.getPartitions(); 
		if (partColl.size()>0)
		{
		    /* Sorts the partitions by position in ascending order */

			Object newObj[] = partColl.toArray();
			// Arrays.sort on objects is stable, so partitions with equal positions keep their
			// collection order.
			Arrays.sort(newObj,new PossitionComparator());

			List sortedPartColl = new ArrayList();

			for (int ii = 0; ii < newObj.length; ++ii)
				sortedPartColl.add(newObj[ii]); 

			// The opening '(' is written before the first PartitionOracle only. Elements of other
			// types are skipped without output, and the closing ')' below is written only if one
			// was opened.
			boolean first = true;
			for (Object obj : sortedPartColl) 
			{
				if (obj instanceof PartitionOracle) 
				{
					PartitionOracle partition = (PartitionOracle) obj;
					if (first)
					{
						appendNewLine(sb, newLine, 1);
						
						appendStringWithSpace(sb, '(');
						first=false;
					}
					else
						appendStringWithSpace(sb, ',');
					
					appendNewLine(sb, newLine, 1);
					appendStringWithSpace(sb, "PARTITION");
					
					//system-generated partition names (SYS_...) are not written
					if (!partition.getName().toUpperCase().startsWith("SYS_")) 
						appendStringWithSpace(sb, this.storageDesign.getFormatedName(partition.getName()));						
										
					appendStringWithSpace(sb, "VALUES LESS THAN");
					appendStringWithSpace(sb, '(');
					appendStringWithSpace(sb, partition.getValueList());
					appendStringWithSpace(sb, ')');

					//do not write the tablespace if a segment is used
					if (partition.getSegment() != null)
						appendSegment(sb, (SegmentOraclev9i)partition.getSegment(), true, newLine, partition.getTableSpace(), partition.getLogging());
					else
					{
	    				// This branch runs only without a segment. With a segment, the tablespace
	    				// and logging are handed to appendSegment instead of being written here.
	    				if (partition.getTableSpace()!=null &&
	    						this.storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL())
	    				{
	    		           	appendNewLine(sb, newLine, 2);
	    		           	appendStringWithSpace(sb, "TABLESPACE");
	    					appendStringWithSpace(sb, this.storageDesign.getFormatedName(partition.getTableSpace().getName()));
	    				}
		  
	    				// Logging has three states. "NO" writes NOLOGGING and "YES" writes
	    				// LOGGING. Any other value writes LOGGING only when default settings are
	    				// included. getLogging must not be null.
	    				if (this.storageDesign.getAppView().getSettings().isIncludeLoggingInDDL())
	    				{
	    					if (!partition.getLogging().equalsIgnoreCase("NO"))
	    					{
	    						if (partition.getLogging().equalsIgnoreCase("YES"))
	    						{
	    							appendNewLine(sb, newLine, 2);
	    							appendStringWithSpace(sb,"LOGGING");
	    						}
	    						else
	    						{
	    							if (!this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
	    								; 
	    							else 
	    							{
		    							appendNewLine(sb, newLine, 2);
		    							appendStringWithSpace(sb,"LOGGING");
	    							}
	    						}
	    					}
	    					else
	    					{
	   							appendNewLine(sb, newLine, 2);
	   							appendStringWithSpace(sb,"NOLOGGING");
	    					}
	    				}
					} 
					
					// Compression follows the same three-state rule. Any value other than "NO" or
					// "YES" writes NOCOMPRESS only when default settings are included.
					if (partition.getDataSegmentCompression().equalsIgnoreCase("NO"))
					{
						appendNewLine(sb, newLine, 1);
						appendStringWithSpace(sb, "NOCOMPRESS");
					}
					else
					{
						if (partition.getDataSegmentCompression().equalsIgnoreCase("YES"))
						{
							appendNewLine(sb, newLine, 1);
							appendStringWithSpace(sb, "COMPRESS");
						}
						else
						{
	   						if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
	   						{
	   							appendNewLine(sb, newLine, 1);
								appendStringWithSpace(sb,"NOCOMPRESS");
	   						}
						}
					}
					
					// An overflow segment without its own tablespace falls back to the partition's
					// tablespace.
					SegmentOracle ovff = partition.getIOTOverflowSegment();
					if (ovff != null)
					{
						TableSpaceOracle ovffTB = ovff.getTableSpace();
						if (ovffTB == null)
							ovffTB = partition.getTableSpace();
						appendStringWithSpace(sb, "OVERFLOW");
						appendSegment(sb, (SegmentOraclev9i)ovff, true, newLine, ovffTB, partition.getLogging());
					}
					
					// lob storage is not written for spatial tables
					if(!table.isSpatialTable()) {
						for (Iterator lIter = partition.getLobs().iterator(); lIter.hasNext();) 
						{
							LobStorageOracle lobStorage = (LobStorageOracle) lIter.next();
							appendLobStorage(sb, (LobStorageOraclev9i)lobStorage, newLine);
						}
					}
					
					if (printParam)
					{
						// Explicit hash subpartitions take priority. Only if none were written is
						// the template form used: SUBPARTITIONS n with an optional STORE IN. A
						// count of 0 writes SUBPARTITIONS 1 only when default settings are
						// included.
						if (part.getPartitionType().equalsIgnoreCase("COMPOSITE BY HASH"))
						{
							if (!appendHashSubPartitions(sb, (PartitionOraclev9i)partition, part, newLine))
							{
								if (partition.getSubPartitionsQuantity()>0)
								{
									appendNewLine(sb, newLine, 1);
									appendStringWithSpace(sb, "SUBPARTITIONS");
									appendStringWithSpace(sb, partition.getSubPartitionsQuantity());

									// The emptiness test uses getSubPartitionsTableSpaces, but the
									// list that is written comes from
									// getAllSubPartitionsTableSpaces.
									if (!"".equalsIgnoreCase(partition.getSubPartitionsTableSpaces()))
									{
										appendNewLine(sb, newLine, 1);
										appendStringWithSpace(sb, "STORE IN");
										appendStringWithSpace(sb, '(');

										String val = this.storageDesign.getFormattedNameList(partition.getAllSubPartitionsTableSpaces());
										appendStringWithSpace(sb,val);
										appendStringWithSpace(sb, ')');
									}
								}
								else
	   							if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
	   							{
	   	   							appendNewLine(sb, newLine, 1);
	   								appendStringWithSpace(sb, "SUBPARTITIONS");
	   	   							appendStringWithSpace(sb, "1");
	   							}
							}
						}
						else
						{
							// Every type other than COMPOSITE BY HASH goes through the list
							// subpartition path. The enclosing parentheses are written only when
							// at least one list subpartition exists.
							if (partition.getListPartitions().size()>0)
							{
								boolean firstSubPartition = true;
								Iterator iListPartitions = partition.getListPartitions().iterator();
								
								appendNewLine(sb, newLine, 1);										
								appendStringWithSpace(sb, '(');
								
								while (iListPartitions.hasNext())
								{
									ListStorageTemplatePartitionOraclev9i list = (ListStorageTemplatePartitionOraclev9i)iListPartitions.next();
									
									if (firstSubPartition)
										firstSubPartition = false;
									else
										appendStringWithSpace(sb, ',');
									
									appendNewLine(sb, newLine, 2);
									appendStringWithSpace(sb, "SUBPARTITION");
									
									if (!list.getName().toUpperCase().startsWith("SYS_"))
										appendStringWithSpace(sb, this.storageDesign.getFormatedName(list.getName()));
									
									appendStringWithSpace(sb, "VALUES");
									appendStringWithSpace(sb, '(');
									appendStringWithSpace(sb, list.getValueList());
									appendStringWithSpace(sb, ')');
									
									appendPartStorage(sb, list, newLine);
								}
								appendNewLine(sb, newLine, 1);										
								appendStringWithSpace(sb, ')');
							}
						}
					}
					
				}
			}
			
			if (!first)
			{
				appendNewLine(sb, newLine, 1);
				
				appendStringWithSpace(sb, ')');
			}			
		}
	}

	/**
	 * Writes the explicit hash subpartitions of one partition, but only when the subpartition
	 * template is "NO". Subpartitions are matched to the partition by reference equality. Returns
	 * true only if at least one was written, which tells the caller to skip the template form.
	 */
	private boolean appendHashSubPartitions(StringBuffer sb, PartitionOraclev9i partition, PartitionListOraclev9i part, boolean newLine)
	{
		boolean res = false;
		if (part.getUseSubpartStorageTemplate().equalsIgnoreCase("NO"))
		{
			boolean first = true;
			Iterator iterator = ((StorageDesignOracle)partition.getStorageDesign()).getHashPartitionSet().iterator();
			while (iterator.hasNext()) 
			{
				HashPartitionOraclev9i hashSubPartition = (HashPartitionOraclev9i) iterator.next();
				if (hashSubPartition.getSubPartitionOf() == partition)
				{
					if (first)
					{
						appendNewLine(sb, newLine, 1);										
						appendStringWithSpace(sb, '(');
						res = true;
						first = false;
					}
					else
					{
						appendStringWithSpace(sb, ',');
						appendNewLine(sb, newLine, 1);										
					}
					appendStringWithSpace(sb, "SUBPARTITION");

					//system-generated partition names (SYS_...) are not written
					if (!hashSubPartition.getName().toUpperCase().startsWith("SYS_")) 
						appendStringWithSpace(sb, this.storageDesign.getFormatedName(hashSubPartition.getName()));
					
					appendPartStorage(sb, hashSubPartition, newLine);
				}
			}
			if (!first)
				appendStringWithSpace(sb, ')');
		}
		return res;
	}	
	
	/**
	 * Every partition of the table is cast to HashPartitionOraclev9i, so a mixed collection throws
	 * ClassCastException. Returns true only if at least one partition was written.
	 */
	private boolean appendHashPartitions(StringBuffer sb, TableProxyOraclev9i table, boolean newLine)
	{
		boolean res = false;
		boolean first = true;
		
		StorageObjectCollection hashPartitions = table.getPartitions();
		Iterator iterator = hashPartitions.iterator();
		while (iterator.hasNext()) 
		{
			HashPartitionOraclev9i hashPartition = (HashPartitionOraclev9i) iterator.next();
			if (first)
			{
				appendNewLine(sb, newLine, 1);										
				appendStringWithSpace(sb, '(');
				// The extra line break puts the first PARTITION on its own line, matching the
				// later ones, which break after the comma.
				appendNewLine(sb, newLine, 1);										
				first = false;
				res = true;
			}
			else
			{
				appendStringWithSpace(sb, ',');
				appendNewLine(sb, newLine, 1);										
			}
			appendStringWithSpace(sb, "PARTITION");

			//system-generated partition names (SYS_...) are not written
			if (!hashPartition.getName().toUpperCase().startsWith("SYS_")) 
				appendStringWithSpace(sb, this.storageDesign.getFormatedName(hashPartition.getName()));
			
			if (hashPartition.getTableSpace()!= null &&
					this.storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL())
            {       
				appendStringWithSpace(sb, "TABLESPACE");
				appendStringWithSpace(sb, this.storageDesign.getFormatedName(hashPartition.getTableSpace().getName()));
            }
			appendHashPLobItems(sb, hashPartition, newLine);
		}
		if (!first)
		{
			appendNewLine(sb, newLine, 1);										
			appendStringWithSpace(sb, ')');
		}
		return res;
	}
	
	
	private void appendHashPLobItems(StringBuffer sb, HashPartitionOraclev9i partition, boolean newLine)
	{
		HashPartitionLobItemSetOraclev9i itemSet = (HashPartitionLobItemSetOraclev9i)((StorageDesignOraclev9i)partition.getStorageDesign()).getHashPartitionLobItemSet();
		Iterator iterator = itemSet.iterator();
		while (iterator.hasNext()) 
		{
			HashPartitionLobItemOraclev9i item = (HashPartitionLobItemOraclev9i) iterator.next();
			// LOB items are matched to the partition by case-insensitive toString comparison, not
			// by reference. Items without a hash partition are skipped.
			if (item.getHashPartition()!= null && item.getHashPartition().toString().equalsIgnoreCase(partition.toString()))
			{
				appendNewLine(sb, newLine, 2);										
				appendLobPartitioningStorage(sb, item.getName(), item.getLobColumn(), "", item.getTableSpace(), newLine);
			}
		}
	}
	
	/**
	 * A LOB without a column name does not stop generation. A "-- ERROR" comment is placed inside
	 * the LOB ( ) clause and the error count is incremented.
	 */
	private void appendLobPartitioningStorage(StringBuffer sb, String lobName, Object lobColumn, String lobSegmentName, TableSpaceOracle tablespace, boolean newLine)
	{
		appendStringWithSpace(sb, "LOB");
		appendStringWithSpace(sb, '(');
		String columnName = "";

        if (lobColumn != null) {
            columnName = lobColumn.toString();
        }
        
        if (columnName.length() > 0) {
            appendStringWithSpace(sb, this.storageDesign.getFormatedName(columnName));
        } else {
            appendNewLine(sb, newLine, 0);
            sb.append("--  ERROR: Lob ");
            sb.append(lobName);
            sb.append(" has no Column specified");
            DDLFileMaker.incrementErrors();
        }
		appendStringWithSpace(sb, ')');
		appendStringWithSpace(sb, "STORE AS");
		
		// A non-empty segment name always wins. The LOB name is the fallback only when no
		// tablespace is given. Called with "" and a tablespace, STORE AS is followed directly by
		// the tablespace clause.
		if (!lobSegmentName.equalsIgnoreCase(""))
			appendStringWithSpace(sb, this.storageDesign.getFormatedName(lobSegmentName));
		else if (tablespace == null) //the lob name is used only when no tablespace is set
			appendStringWithSpace(sb, this.storageDesign.getFormatedName(lobName));

		if (tablespace!= null &&
				this.storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL())
		{
			appendStringWithSpace(sb, '(');
			appendStringWithSpace(sb, "TABLESPACE");
			appendStringWithSpace(sb, this.storageDesign.getFormatedName(tablespace.getName()));
			appendStringWithSpace(sb, ')');
		}
		
	}	
	
	private void appendLobStorage(StringBuffer sb, LobStorageOraclev9i lobStorage, boolean newLine)
	{
		if (lobStorage!=null)
			{
				appendNewLine(sb, newLine, 1);
				appendStringWithSpace(sb, "LOB");
				appendStringWithSpace(sb, '(');
				appendStringWithSpace(sb, this.storageDesign.getFormatedName(lobStorage.getColumn()));
				appendStringWithSpace(sb, ')');
				appendStringWithSpace(sb, "STORE AS");
			
				// Generated names
				if (!lobStorage.getLobSegmentName().equalsIgnoreCase(""))
					appendStringWithSpace(sb, this.storageDesign.getFormatedName(lobStorage.getLobSegmentName()));
	
				appendNewLine(sb, newLine, 2);
				appendStringWithSpace(sb, '(');
				appendNewLine(sb, newLine, 2);
	
				if (lobStorage.getTableSpace()!=null &&
						this.storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL())
				{
					appendStringWithSpace(sb, "TABLESPACE");
					appendStringWithSpace(sb, this.storageDesign.getFormatedName(lobStorage.getTableSpace().getName()));
					appendNewLine(sb, newLine, 2);
				}
			
				//check if storage is included or not
				if (this.storageDesign.getAppView().getSettings().isIncludeStorageInDDL())
				{
					appendStringWithSpace(sb, "STORAGE");
					appendStringWithSpace(sb, '(');
					appendNewLine(sb, newLine, 3);	
					// Records whether any storage parameter was written. If none was, the empty
					// STORAGE ( clause is removed again.
					boolean appended = false;
					// INITIAL and NEXT are written only for values above 0. The other parameters
					// depend on their settings alone, whatever their value.
					if (lobStorage.getSCInitialExtent() > 0)
						if (this.storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL())
						{
							appendStringWithSpace(sb, "INITIAL");
							appendStringWithSpace(sb, lobStorage.getSCInitialExtent());
							appendNewLine(sb, newLine, 3);
							appended = true;
						}
	
					if (lobStorage.getSCNextExtent() > 0)
						if (this.storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL())
						{
							appendStringWithSpace(sb, "NEXT");
							appendStringWithSpace(sb, lobStorage.getSCNextExtent());
							appendNewLine(sb, newLine, 3);
							appended = true;
						}

					if (this.storageDesign.getAppView().getSettings().isIncludePctIncreaseInDDL())
					{
						appendStringWithSpace(sb, "PCTINCREASE");
						appendStringWithSpace(sb, lobStorage.getSCPctIncrease());
						appendNewLine(sb, newLine, 3);
						appended = true;
					}

					if (this.storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL())
					{
						appendStringWithSpace(sb, "MINEXTENTS");
						appendStringWithSpace(sb, lobStorage.getSCMinExtents());
						appendNewLine(sb, newLine, 3);
						appended = true;
					}
					if (this.storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL())
					{
						appendStringWithSpace(sb, "MAXEXTENTS");

						appendStringWithSpace(sb, lobStorage.getSCMaxExtents());
						appendNewLine(sb, newLine, 3);
						appended = true;
					}

					if (this.storageDesign.getAppView().getSettings().isIncludeFreeListsInDDL())
					{
						appendStringWithSpace(sb, "FREELISTS");
						appendStringWithSpace(sb, lobStorage.getSCFreeLists());
						appended = true;
					}
					
					// FREELIST GROUPS is written only for values above 1.
					if (this.storageDesign.getAppView().getSettings().isIncludeFreeListGroupsInDDL())
					// insert only if it is greater than 1
					if (lobStorage.getSCFreelistGroups()>1) {
						appendNewLine(sb, newLine, 3);
						appendStringWithSpace(sb, "FREELIST");
						appendStringWithSpace(sb, "GROUPS");
						appendStringWithSpace(sb, lobStorage.getSCFreelistGroups());
						appended = true;
					}
					
					if (this.storageDesign.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
						appendNewLine(sb, newLine, 3);
						appendStringWithSpace(sb, "BUFFER_POOL");
						appendStringWithSpace(sb, lobStorage.getSCBufferPool());
						appended = true;
					}
	
					if (appended)
					{
						appendNewLine(sb, newLine, 2);
						appendStringWithSpace(sb, ')');
						appendNewLine(sb, newLine, 2);
					}
					else 
					{
						//remove the storage clause
						int pos = sb.lastIndexOf("STORAGE (");
						// The search text must match what the STORAGE and '(' appends above
						// produce. If it is not found, pos is -1 and replace throws
						// StringIndexOutOfBoundsException. The replace edits the caller's buffer
						// in place, and the line break after '(' is removed with it.
						sb = sb.replace(pos, sb.length(), "");
					}				
				}
			
				if (lobStorage.getChunk() > 0) {
					appendStringWithSpace(sb, "CHUNK");
										appendStringWithSpace(sb, lobStorage.getChunk());
					appendNewLine(sb, newLine, 2);
				}
	
				// Any value other than RETENTION writes PCTVERSION with its number.
				if (lobStorage.getOldVersions().equalsIgnoreCase("RETENTION")) {
	    			appendStringWithSpace(sb, "RETENTION");
				} else {
	    			appendStringWithSpace(sb, "PCTVERSION");
	    			appendStringWithSpace(sb, lobStorage.getPCTVersion());
				}
				// FREEPOOLS is written only when above 0 and when FREELIST GROUPS was not written
				// (groups of 1 or less).
				if (lobStorage.getFreepools() > 0)
		    		if (lobStorage.getSCFreelistGroups()<=1) {
		    		appendNewLine(sb, newLine, 2);
		    		appendStringWithSpace(sb, "FREEPOOLS");
	    			appendStringWithSpace(sb, lobStorage.getFreepools());
		    		}
								appendStorageInRow(sb, lobStorage.getStorageInRow(), newLine);
				
				appendNewLine(sb, newLine, 2);
				appendStringWithSpace(sb, lobStorage.getCache());
				
				// Logging is written only for LOBs that are not CACHE. It follows the same
				// three-state rule as partition logging.
				if (!"CACHE".equalsIgnoreCase(lobStorage.getCache()))
			    	if (this.storageDesign.getAppView().getSettings().isIncludeLoggingInDDL())
					if ("YES".equalsIgnoreCase(lobStorage.getLogging()))
						appendStringWithSpace(sb, "LOGGING");
					else
					if ("NO".equalsIgnoreCase(lobStorage.getLogging()))
						appendStringWithSpace(sb, "NOLOGGING");
					else
						if (!this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
							; 
						else
							appendStringWithSpace(sb, "LOGGING");
	
				appendNewLine(sb, newLine, 1);
				appendStringWithSpace(sb, ')');												
			}
	}
	
	private void appendStorageInRow(StringBuffer sb, String storageInRow, boolean newLine)
	{
		// Any value other than ENABLE, including null, writes DISABLE STORAGE IN ROW. ENABLE is
		// omitted for index-organized tables.
		if ("ENABLE".equalsIgnoreCase(storageInRow))
		{
			if(!"INDEX".equals(tableProxy.getOrganization())){			
				appendNewLine(sb, newLine, 2);
				appendStringWithSpace(sb, "ENABLE");
				appendStringWithSpace(sb, "STORAGE IN ROW");
			}
		}	
		else {														
			appendNewLine(sb, newLine, 2);
			appendStringWithSpace(sb, "DISABLE");
			appendStringWithSpace(sb, "STORAGE IN ROW");
		}
	}

}
