package oracle.dbtools.crest.exports.ddl.oracle.v10g;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ColumnProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import java.util.Iterator;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.relational.Index;
import java.util.Arrays;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBTableOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ColumnProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionListOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LobStorageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListStorageTemplatePartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.LobStorageOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.DesignObjectPlaceHolder;

/**
 * Builds Oracle 10g CREATE TABLE DDL on the Oracle 9i builder, whose 10g proxies extend the 9i
 * ones. Only what differs is here: the hooks for the column data type and options and the
 * reference partitioning foreign key, typed with the 10g proxies for the builders of the later
 * releases, the 10g partitioning clauses, the 10g index builder and the helpers other builders
 * share.
 */
public class SSBTableOraclev10g extends SSBTableOraclev9i {

    private SSBIndexOraclev10g ssbIndex = null;

    /**
     * Writes nothing here: reference partitioning came with 11g, whose builder adds the foreign
     * key it partitions by to the column list.
     */
    protected void appendRefPartitionFK(StringBuffer buffer, TableProxyOraclev10g tableProxy, boolean pretty) {
    }

    protected void appendRefPartitionFK(StringBuffer buffer, TableProxyOraclev9i tableProxy, boolean pretty) {
        appendRefPartitionFK(buffer, (TableProxyOraclev10g) tableProxy, pretty);
    }

    /**
     * Writes the data type of a column. UNKNOWN is still written so the statement stays
     * readable, but it is flagged and counted as an error.
     */
    protected void appendDatatype(StringBuffer buffer, String typeString, ColumnProxyOraclev10g columnProxy, boolean pretty) {
        super.appendDatatype(buffer, typeString, columnProxy, pretty);
    }

    protected void appendDatatype(StringBuffer buffer, String typeString, ColumnProxyOraclev9i columnProxy, boolean pretty) {
        appendDatatype(buffer, typeString, (ColumnProxyOraclev10g) columnProxy, pretty);
    }

    /**
     * Writes the default and the NOT NULL (or NULL) clauses of a column.
     */
    protected void appendColumnOptions(StringBuffer buffer, TableProxyOraclev10g tableProxy, Column column,
            ColumnProxyOraclev10g columnProxy, boolean pretty) {
        super.appendColumnOptions(buffer, column, columnProxy, pretty);
    }

    protected void appendColumnOptions(StringBuffer buffer, Column column, ColumnProxyOracle columnProxy, boolean pretty) {
        appendColumnOptions(buffer, (TableProxyOraclev10g) tableProxy, column, (ColumnProxyOraclev10g) columnProxy, pretty);
    }


    /**
     * Generates the DDL for the partition list of a given table proxy.
     * @param buffer - the buffer to hold the generated DDL.
     * @param tableProxy - the table proxy holding the partition list.
     * @param prettyPrint - format the generated DDL.
     */
    public void appendPartitionList(StringBuffer buffer, TableProxyOraclev9i tableProxy, boolean prettyPrint) {
        appendPartitionList(buffer, (TableProxyOraclev10g) tableProxy, prettyPrint);
    }

    /**
     * The 9i partitioning clause, whose partitions are written by the 10g methods below; the 11g
     * builder writes its own.
     */
    public void appendPartitionList(StringBuffer buffer, TableProxyOraclev10g tableProxy, boolean prettyPrint) {
        super.appendPartitionList(buffer, tableProxy, prettyPrint);
    }

    /**
     * The 9i partitioning clause calls these for the partitions; the 10g partitions are written
     * with the 10g segments and LOB storage.
     */
    protected void appendPartitions(StringBuffer sb, PartitionListOraclev9i part, boolean subpartitions, boolean newLine) {
        appendPartitions(sb, (PartitionListOraclev10g) part, true, subpartitions, newLine);
    }

    protected boolean appendHashPartitions(StringBuffer sb, TableProxyOraclev9i table, boolean newLine) {
        return appendHashPartitions(sb, (PartitionListOraclev10g) table.getPartitionList(), newLine);
    }

    protected void appendListPartitions(StringBuffer buffer, TableProxyOraclev9i tp, boolean prettyPrint) {
        appendListPartitions(buffer, (PartitionListOraclev10g) tp.getPartitionList(), prettyPrint);
    }

    /**
     * Writes the partitions of the list partitioned table whose partitioning is being written.
     */
    protected void appendListPartitions(StringBuffer buffer,
                                      PartitionListOraclev10g partitionList,
                                      boolean prettyPrint) {
        TableProxyOraclev10g tp = (TableProxyOraclev10g) this.tableProxy;
        // The opening parenthesis is written with the first partition. With no partitions, nothing
        // is written, not even empty parentheses.
        boolean bFirst = true;
        for (Iterator i = tp.getPartitions().iterator(); i.hasNext(); ) {
            ListPartitionOraclev10g part = (ListPartitionOraclev10g)i.next();
            if (bFirst) {
                bFirst = false;
                appendNewLine(buffer, prettyPrint, 1);
                appendStringWithSpace(buffer, '(');
                appendNewLine(buffer, prettyPrint, 1);
            } else {
                appendStringWithSpace(buffer, ',');
                appendNewLine(buffer, prettyPrint, 1);
            }
            appendStringWithSpace(buffer, "PARTITION");
            if (!part.getName().toUpperCase().startsWith("SYS_"))
                appendStringWithSpace(buffer,
                                      storageDesign.getFormatedName((part.getName())));
            appendStringWithSpace(buffer, "VALUES");
            appendStringWithSpace(buffer, '(');

            if (!"".equalsIgnoreCase(part.getColumns()))
                appendStringWithSpace(buffer, part.getColumns());
            else
                appendStringWithSpace(buffer, "DEFAULT");

            appendStringWithSpace(buffer, ')');
            // When the partition has a segment, appendSegment receives the tablespace and logging
            // settings. Otherwise they are written directly below.
            if (part.getSegment() != null) {
                appendSegment(buffer, (SegmentOraclev10g)part.getSegment(),
                              true, prettyPrint, part.getTablespace(),
                              part.getLogging());
            } else {
                if (part.getTablespace() != null && 
                    storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                    appendNewLine(buffer, prettyPrint, 1);
                    appendStringWithSpace(buffer, "TABLESPACE");
                    appendStringWithSpace(buffer,
                                          storageDesign.getFormatedName((part.getTablespace().getName())));
                }
                // Logging is written only for an open design with the logging setting on. An empty
                // logging value writes nothing.
                if (storageDesign.isOpen() && storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                    String logging = part.getLogging();
                    if (logging.length() > 0) {
                        appendNewLine(buffer, prettyPrint, 1);
                        // Values other than YES or NO fall back to LOGGING only when default
                        // settings are included. The newline has already been written in that
                        // case.
                        if (logging.equalsIgnoreCase("YES"))
                            appendStringWithSpace(buffer, "LOGGING");
                        else if (logging.equalsIgnoreCase("NO"))
                            appendStringWithSpace(buffer, "NOLOGGING");
                        else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
                            appendStringWithSpace(buffer, "LOGGING");
                    }
                }
            }
      // Compression is written whether or not a segment exists. An unrecognised value becomes
      // NOCOMPRESS only when default settings are included, and getDataSegmentCompression must not
      // return null.
      if (part.getDataSegmentCompression().equalsIgnoreCase("NO") ) {
        appendNewLine(buffer, prettyPrint, 1);
        appendStringWithSpace(buffer, "NOCOMPRESS");
        } else if (part.getDataSegmentCompression().equalsIgnoreCase("YES") ) {
        appendNewLine(buffer, prettyPrint, 1);
        appendStringWithSpace(buffer, "COMPRESS");
      } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
        appendNewLine(buffer, prettyPrint, 1);
        appendStringWithSpace(buffer, "NOCOMPRESS");
      }

            //LOB STORAGE
            if (!table.isSpatialTable())
                for (Iterator j = part.getLobStorages().iterator();
                     j.hasNext(); ) {
                    LobStorageOracle lob = (LobStorageOracle)j.next();
                    appendLobStorage(buffer, (LobStorageOraclev10g)lob, prettyPrint);
                }
        }
        // The closing parenthesis is written only when at least one partition opened the list.
        if (!bFirst) {
            appendNewLine(buffer, prettyPrint, 1);
            appendStringWithSpace(buffer, ')');
        }
    }
	
	/**
	 * Writes the partitions of the table whose partitioning is being written.
	 * 
	 * @param printValues whether each partition has a VALUES LESS THAN bound (range partitions)
	 * @param subpartitions whether the partitions have subpartitions to write
	 */
	protected void appendPartitions(StringBuffer sb, PartitionListOraclev10g part, boolean printValues, boolean subpartitions, boolean newLine)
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
										
					if (printValues) {
						appendStringWithSpace(sb, "VALUES LESS THAN");
						appendStringWithSpace(sb, '(');
						appendStringWithSpace(sb, partition.getValueList());
						appendStringWithSpace(sb, ')');
					}

					//do not write the tablespace if a segment is used
					if (partition.getSegment() != null)
						appendSegment(sb, (SegmentOraclev10g)partition.getSegment(), true, newLine, partition.getTableSpace(), partition.getLogging());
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
						appendSegment(sb, (SegmentOraclev10g)ovff, true, newLine, ovffTB, partition.getLogging());
					}
					
					// lob storage is not written for spatial tables
					if(!table.isSpatialTable()) {
						for (Iterator lIter = partition.getLobs().iterator(); lIter.hasNext();) 
						{
							LobStorageOracle lobStorage = (LobStorageOracle) lIter.next();
							appendLobStorage(sb, (LobStorageOraclev10g)lobStorage, newLine);
						}
					}
					
					if (subpartitions)
					{
						appendSubPartitions(sb, partition, part, newLine);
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
	protected boolean appendHashSubPartitions(StringBuffer sb, StorageObjectCollection subpartitions, PartitionListOraclev10g part, boolean newLine)
	{
		boolean res = false;
		if (part.getUseSubpartStorageTemplate().equalsIgnoreCase("NO"))
		{
			boolean first = true;
			Iterator iterator = subpartitions != null ? subpartitions.iterator() : new ArrayList().iterator();
			while (iterator.hasNext()) 
			{
				HashPartitionOraclev10g hashSubPartition = (HashPartitionOraclev10g) iterator.next();
				if (hashSubPartition != null)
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
	 * Writes the subpartitions of one partition: the hash subpartitions (or their number) of a
	 * range-hash table, else the list subpartitions.
	 */
	protected void appendSubPartitions(StringBuffer sb, AbstractStorageObjectOracle storageObject, PartitionListOraclev10g part, boolean newLine)
	{
		PartitionOracle partition = (PartitionOracle) storageObject;
						// Explicit hash subpartitions take priority. Only if none were written is
						// the template form used: SUBPARTITIONS n with an optional STORE IN. A
						// count of 0 writes SUBPARTITIONS 1 only when default settings are
						// included.
						if (part.getPartitionType().equalsIgnoreCase("COMPOSITE BY HASH"))
						{
							if (!appendHashSubPartitions(sb, partition.getPartitions(), part, newLine))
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
							appendListSubPartitions(sb, partition.getListPartitions(), newLine);
						}
	}

	/**
	 * Writes the given list subpartitions in parentheses; nothing when there are none.
	 */
	protected void appendListSubPartitions(StringBuffer sb, StorageObjectCollection subpartitions, boolean newLine)
	{
		if (subpartitions.size() > 0)
		{
			boolean firstSubPartition = true;
			Iterator iListPartitions = subpartitions.iterator();
			appendNewLine(sb, newLine, 1);
			appendStringWithSpace(sb, '(');
			while (iListPartitions.hasNext())
			{
				ListStorageTemplatePartitionOraclev10g list = (ListStorageTemplatePartitionOraclev10g)iListPartitions.next();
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


	/**
	 * Every partition of the table is cast to HashPartitionOraclev10g, so a mixed collection throws
	 * ClassCastException. Returns true only if at least one partition was written.
	 */
	protected boolean appendHashPartitions(StringBuffer sb, PartitionListOraclev10g partitionList, boolean newLine)
	{
		TableProxyOraclev10g table = (TableProxyOraclev10g) this.tableProxy;
		boolean res = false;
		boolean first = true;
		
		StorageObjectCollection hashPartitions = table.getPartitions();
		Iterator iterator = hashPartitions.iterator();
		while (iterator.hasNext()) 
		{
			HashPartitionOraclev10g hashPartition = (HashPartitionOraclev10g) iterator.next();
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

  /**
   * Created on first use and reused afterwards.
   */
  protected SSBIndexOraclev10g getSSBIndex()
  {
    if (this.ssbIndex == null) this.ssbIndex = new SSBIndexOraclev10g();
    return this.ssbIndex;
  }

  protected void appendIndex(StringBuffer buffer, Object index, boolean newLines)
  {
    final SSBIndexOraclev10g ssbIndex = getSSBIndex();
    if (ssbIndex.canHandle(index)) {
      ssbIndex.doAppend(buffer, index, newLines);
    }
  }

  protected void appendIndexForConstraint(StringBuffer buffer, Index index, boolean newLines)
  {
    getSSBIndex().appendIndexForConstraint(buffer, index, newLines);
  }

    /**
     * Whether the check constraint of the column is written inline in its definition: it has one
     * for this database, it is to be generated and the inline column constraints setting is on.
     * Otherwise it is added by ALTER TABLE.
     */
    public static boolean willGenerateInlineColumnConstrOra(Column column, ColumnProxy columnProxy) {
        if (!column.hasConstraintsDefined() || !column.isGenerateConstraintInDDL()
                || !column.getDesign().getAppView().getSettings().isGenerateInlineColumnCC()) {
            return false;
        }
        return !"".equals(column.getConstraintsText(columnProxy.getStorageDesign().getFormatedName(columnProxy.getName())));
    }

    /**
     * Writes the deferrable, enable/validate and EXCEPTIONS INTO clauses of a column check
     * constraint; only the clauses that differ from the defaults unless the defaults are to be
     * included.
     * 
     * @param inline whether the constraint is in the column definition (indented deeper) or in an
     *        ALTER TABLE
     */
    public static void appendConstraintState(StringBuffer buffer, ColumnProxyOracle columnProxy, boolean inline, boolean pretty) {
        int indent = inline ? 2 : 1;
        boolean defaults = columnProxy.getAppView().getSettings().isIncludeDefaultSettingsInDDL();
        if (!"NO".equalsIgnoreCase(columnProxy.getDeferrable())) {
            appendNewLine(buffer, pretty, indent);
            appendStringWithSpace(buffer, "DEFERRABLE");
            if ("DEFERRED".equalsIgnoreCase(columnProxy.getInitially())) {
                appendStringWithSpace(buffer, "INITIALLY DEFERRED");
            } else if (defaults) {
                appendStringWithSpace(buffer, "INITIALLY IMMEDIATE");
            }
        } else if (defaults) {
            appendStringWithSpace(buffer, "NOT DEFERRABLE");
        }
        if (defaults) {
            appendNewLine(buffer, pretty, indent);
            appendStringWithSpace(buffer, "NO".equalsIgnoreCase(columnProxy.getEnable()) ? "DISABLE" : "ENABLE");
            appendStringWithSpace(buffer, "NO".equalsIgnoreCase(columnProxy.getValidate()) ? "NOVALIDATE" : "VALIDATE");
        } else {
            if ("NO".equalsIgnoreCase(columnProxy.getEnable())) {
                appendNewLine(buffer, pretty, indent);
                appendStringWithSpace(buffer, "DISABLE");
                if ("YES".equalsIgnoreCase(columnProxy.getValidate())) {
                    appendStringWithSpace(buffer, "VALIDATE");
                }
            }
            if ("NO".equalsIgnoreCase(columnProxy.getValidate())) {
                appendNewLine(buffer, pretty, indent);
                appendStringWithSpace(buffer, "NOVALIDATE");
            }
        }
        if (columnProxy.getExceptionsTable() != null) {
            appendNewLine(buffer, pretty, indent);
            appendStringWithSpace(buffer, "EXCEPTIONS INTO");
            appendStringWithSpace(buffer, columnProxy.getStorageDesign().getFormatedName(columnProxy.getExceptionsTable().getLongNameDDL()));
        }
    }

    /**
     * An index of the table, other than excludedIndex, that the database can use for a
     * constraint on the columns: its leading columns are those columns, in any order. With
     * ascOnly, those columns must sort ascending. Null when there is none.
     */
    public static Index getIndexUsableForColumns(Table table, Index excludedIndex, ContainedObject[] columns, boolean ascOnly) {
        Object[] indexes = table.getIndexes().toArray();
        for (int i = 0; i < indexes.length; i++) {
            Index index = (Index) ((DesignObjectPlaceHolder) indexes[i]).getDesignObject();
            ContainedObject[] indexColumns = index.getElements();
            if (index == excludedIndex || indexColumns.length < columns.length) {
                continue;
            }
            List leading = new ArrayList();
            boolean usable = true;
            for (int j = 0; j < columns.length; j++) {
                leading.add(indexColumns[j]);
                String order = index.getColumnSortOrder(indexColumns[j]).trim();
                if (ascOnly && !"ASC".equalsIgnoreCase(order) && !"".equals(order)) {
                    usable = false;
                }
            }
            for (int j = 0; usable && j < columns.length; j++) {
                usable = leading.contains(columns[j]);
            }
            if (usable) {
                return index;
            }
        }
        return null;
    }
}
