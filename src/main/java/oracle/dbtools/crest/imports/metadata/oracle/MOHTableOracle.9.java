package oracle.dbtools.crest.imports.metadata.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collection;
import oracle.dbtools.crest.imports.metadata.MOHTable;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ListPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ListStorageTemplatePartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.ListPartitionOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Imports Oracle partition and subpartition storage for a table from the data dictionary into the
 * storage design. Subclasses set dbaUser to read the dba_ views instead of the all_ views.
 */
public abstract class MOHTableOracle extends MOHTable {

	private static final Logger LOGGER = new Logger(MOHTableOracle.class);
	
	/**
	 * Both statements are prepared on first use and then reused for every table. Their SQL,
	 * including the view chosen by dbaUser and whether COMPRESSION is selected, is fixed by the
	 * first call.
	 */
	PreparedStatement part_statement = null;
	PreparedStatement subPart_statement = null;
	protected boolean dbaUser = false;
	
	/**
	 * Matches by substring on the upper-cased type name, so any type containing BLOB, CLOB or
	 * BFILE counts, for example NCLOB.
	 */
	private boolean hasLobColumns(TableProxy tableProxy) {
		Table table = (Table)tableProxy.getObject();
		for (Column column : (Collection<Column>)table.getElementsCollection()) {
			String datatype = column.getDatatypeString(tableProxy.getRDBMSType().getName()).toUpperCase();
			if (datatype.indexOf("BLOB") > -1 ||
					datatype.indexOf("CLOB") > -1 ||
					datatype.indexOf("BFILE") > -1) {
				return true;
			}
		}
		return false;
		
	}
	
	/**
	 * Adds the subpartitions of one partition, in SUBPARTITION_POSITION order, using the
	 * subpartition type of partitionList. Rows of any type other than HASH, LIST or RANGE create
	 * nothing.
	 */
	private void setSubPartitions(AbstractStorageObjectOracle partition, TableProxyOracle original, String owner, StorageDesignOracle sd, PartitionListOracle partitionList, Connection conn, boolean hasLobColumns) throws Exception {
		boolean isV11g = getStorageDesign() instanceof StorageDesignOraclev11g;
		if (subPart_statement == null){
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append("SELECT").append(' ');
			sqlBuff.append("SUBPARTITION_NAME").append(',');
			sqlBuff.append("HIGH_VALUE").append(',');
			// The COMPRESSION column is selected only for a v11g design, and the read of it below
			// depends on the same flag.
			if (isV11g)
				sqlBuff.append("COMPRESSION").append(',');
			sqlBuff.append("TABLESPACE_NAME").append(' ');
			sqlBuff.append("FROM").append(' ');
			sqlBuff.append((dbaUser==true)?"dba_tab_subpartitions":"all_tab_subpartitions").append(' ');
			sqlBuff.append("WHERE").append(' ');
			sqlBuff.append("TABLE_OWNER").append('=').append(' ').append('?').append(' ');
			sqlBuff.append("AND").append(' ');
			sqlBuff.append("TABLE_NAME").append('=').append(' ').append('?').append(' ');
			sqlBuff.append("AND").append(' ');
			sqlBuff.append("PARTITION_NAME").append('=').append(' ').append('?').append(' ');
			sqlBuff.append("ORDER BY").append(' ');
			sqlBuff.append("SUBPARTITION_POSITION");
			
			subPart_statement = conn.prepareStatement(sqlBuff.toString());
		}
		
		ResultSet rs = null;
		try{
			subPart_statement.setString(1, owner);
			subPart_statement.setString(2, original.getName());
			subPart_statement.setString(3, partition.getName());
			rs = subPart_statement.executeQuery();
		}catch (Exception x){
			LOGGER.error("MOHTableOracle.setSubPartitions():", x);
		}
		if (rs != null){
			String type = partitionList.getSubpartitionType();
			boolean partitionsHashPartitions = false;
			TableSpaceOracle equalTSpc = null;
			int count = 0;			
			while (rs.next()){
				count++;				
				String name = rs.getString("SUBPARTITION_NAME");
				String value = rs.getString("HIGH_VALUE");
				String compression = "";
				if (isV11g)
					compression = rs.getString("COMPRESSION");
				String tablespace = rs.getString("TABLESPACE_NAME");
				TableSpaceOracle tSpc = null;
				// A null or empty tablespace name leaves the subpartition without a tablespace.
				if (tablespace != null && !"".equalsIgnoreCase(tablespace)){
					tSpc = (TableSpaceOracle)sd.getTableSpaceSet().getByName(tablespace);
					if (tSpc == null){
						tSpc = ((StorageDesignOracle)getStorageDesign()).getTableSpaceSet().createTableSpace();
						tSpc.setName(tablespace);
						stampModelObject(tSpc, original, tablespace);
					}
				}
												
				if (type.equals("HASH")){
					HashPartitionOracle sub = sd.getHashPartitionSet().createHashPartition();
					sub.setName(name);
					sub.setSubPartitionOf(partition);
					sub.setTableSpace(tSpc);
					if (hasLobColumns)
						setSubPartitionLobStorage(sub, original, owner, sd, conn);
					
					//check tablespaces
					if (name.startsWith("SYS_SUBP")){
						// The hash subpartitions collapse to a plain quantity only when every name
						// is system-generated (SYS_SUBP prefix) and all share one tablespace
						// object. Once the flag is false, later rows never set it back to true.
						if (count == 1){
							equalTSpc = tSpc;
							partitionsHashPartitions = true;
						}else{
							if (equalTSpc != tSpc)
								partitionsHashPartitions = false;
						}			
					}else{
						partitionsHashPartitions = false;
					}
				}else if (type.equals("LIST")){
					ListStorageTemplatePartitionOracle sub = sd.getListStorageTemplatePartitionSet().createListStorageTemplatePartition();
					sub.setName(name);
					sub.setSubPartitionOf(partition);
					sub.setTablespace(tSpc);
					if (value != null)
						sub.setValueList(value);
					if (isV11g){
						if ("ENABLED".equalsIgnoreCase(compression))
							sub.setDataSegmentCompression("YES");
						else if ("DISABLED".equalsIgnoreCase(compression))
							sub.setDataSegmentCompression("NO");
					}
					if (hasLobColumns)
						setSubPartitionLobStorage(sub, original, owner, sd, conn);
				}else if (type.equals("RANGE")){
					// This cast requires the partition set to create PartitionOraclev11g objects.
					// Any other type throws ClassCastException.
					PartitionOraclev11g sub = (PartitionOraclev11g)sd.getPartitionSet().createPartition();
					sub.setName(name);
					sub.setSubPartitionOf(partition);
					sub.setTableSpace(tSpc);
					if (value != null)
						sub.setValueList(value);
					if (isV11g){
						if ("ENABLED".equalsIgnoreCase(compression))
							sub.setDataSegmentCompression("YES");
						else if ("DISABLED".equalsIgnoreCase(compression))
							sub.setDataSegmentCompression("NO");
					}
					if (hasLobColumns)
						setSubPartitionLobStorage(sub, original, owner, sd, conn);
				}
			}//while
			rs.close();
			if (partitionsHashPartitions){
				if ((partition instanceof PartitionOracle)){
					PartitionOracle tmpPartition = (PartitionOracle)partition;
					// The individually created hash subpartitions are dropped in favour of the
					// quantity. A common tablespace is recorded only when it differs from the
					// partition's own.
					tmpPartition.getPartitions().removeAll();
					if (equalTSpc != tmpPartition.getTableSpace())
						tmpPartition.setSubPartitionsTableSpaces(equalTSpc.getName());
				}else if (partition instanceof ListPartitionOraclev11g){
					ListPartitionOraclev11g tmpPartition = (ListPartitionOraclev11g)partition;
					tmpPartition.getHashSubpartitions().removeAll();
					if (equalTSpc != tmpPartition.getTablespace())
						tmpPartition.setSubPartitionsTableSpaces(equalTSpc.getName());
				}
			}
		}
	}
	
	/**
	 * Adds the partitions of a table in PARTITION_POSITION order and descends into subpartitions
	 * when SUBPARTITION_COUNT is above zero. Any failure is logged, and partitions already created
	 * stay in the design.
	 */
	private void setPartitions(TableProxyOracle original, String owner, StorageDesignOracle sd, PartitionListOracle partitionList, Connection conn, String type) throws Exception {
		boolean isList = ("LIST".equals(type));
		boolean isHash = ("HASH".equals(type));
		if (part_statement == null){
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append("SELECT").append(' ');
			sqlBuff.append("PARTITION_NAME").append(',');
			sqlBuff.append("SUBPARTITION_COUNT").append(',');
			sqlBuff.append("HIGH_VALUE").append(',');
			sqlBuff.append("TABLESPACE_NAME").append(',');
			sqlBuff.append("PCT_FREE").append(',');
			sqlBuff.append("PCT_USED").append(',');
			sqlBuff.append("INI_TRANS").append(',');
			sqlBuff.append("MAX_TRANS").append(',');
			sqlBuff.append("INITIAL_EXTENT").append(',');
			sqlBuff.append("NEXT_EXTENT").append(',');
			sqlBuff.append("MIN_EXTENT").append(',');
			sqlBuff.append("MAX_EXTENT").append(',');
			sqlBuff.append("PCT_INCREASE").append(',');
			sqlBuff.append("FREELISTS").append(',');
			sqlBuff.append("FREELIST_GROUPS").append(',');
			sqlBuff.append("LOGGING").append(',');
			sqlBuff.append("COMPRESSION").append(',');
			sqlBuff.append("BUFFER_POOL").append(' ');
			sqlBuff.append("FROM").append(' ');
			sqlBuff.append((dbaUser==true)?"dba_tab_partitions":"all_tab_partitions").append(' ');
			sqlBuff.append("WHERE").append(' ');
			sqlBuff.append("TABLE_OWNER").append('=').append(' ').append('?').append(' ');
			sqlBuff.append("AND").append(' ');
			sqlBuff.append("TABLE_NAME").append('=').append(' ').append('?').append(' ');
			sqlBuff.append("ORDER BY").append(' ');
			sqlBuff.append("PARTITION_POSITION");
			
			part_statement = conn.prepareStatement(sqlBuff.toString());
		}
		
		ResultSet rs = null;
		try{
			part_statement.setString(1, owner);
			part_statement.setString(2, original.getName());
			rs = part_statement.executeQuery();		
		
			if (rs != null){
				// Computed once per table and passed down, so the subpartition pass does not
				// rescan the columns.
				boolean hasLobs = hasLobColumns(original);
				boolean partitionsHashPartitions = false;
				TableSpaceOracle equalTSpc = null;
				int count = 0;			
				while (rs.next()){
					count++;	
					
					String name = rs.getString("PARTITION_NAME");
					// getInt returns 0 for NULL, so a partition with no subpartitions is skipped
					// below.
					int subPartCount =  rs.getInt("SUBPARTITION_COUNT");								
					String value = rs.getString("HIGH_VALUE");
					String tSpace = rs.getString("TABLESPACE_NAME");
					int pctFree = rs.getInt("PCT_FREE");
					// Read as a string because PCT_USED can be NULL. It falls back to 40 when NULL
					// or not a number.
					String pctUsed = rs.getString("PCT_USED");
					int pctUsedint = 40;
					if (pctUsed != null){
						try{
							pctUsedint = Integer.parseInt(pctUsed);
						}catch (Exception x){}
					}
					int initTrans = rs.getInt("INI_TRANS");
					int maxTrans = rs.getInt("MAX_TRANS");
					long iniExt = rs.getLong("INITIAL_EXTENT");
					long nextExt = rs.getLong("NEXT_EXTENT");
					int minExt = rs.getInt("MIN_EXTENT");
					int maxExt = rs.getInt("MAX_EXTENT");
					int pctIncr = rs.getInt("PCT_INCREASE");
					int freeLists = rs.getInt("FREELISTS");
					int freeListGroups = rs.getInt("FREELIST_GROUPS");							
					String logging = rs.getString("LOGGING");								
					String compression = rs.getString("COMPRESSION");
					String bufferPool = rs.getString("BUFFER_POOL");

					TableSpaceOracle tmpTSpc = null;
					if (tSpace != null && !"".equalsIgnoreCase(tSpace)){
						tmpTSpc = (TableSpaceOracle)sd.getTableSpaceSet().getByName(tSpace);
						if (tmpTSpc == null){
							tmpTSpc = ((StorageDesignOracle)getStorageDesign()).getTableSpaceSet().createTableSpace();
							tmpTSpc.setName(tSpace);
							stampModelObject(tmpTSpc, original, tSpace);
						}
					}
					if (isHash){
						HashPartitionOracle part = sd.getHashPartitionSet().createHashPartition();
						part.setName(name);
						part.setPartitionList(partitionList);
						part.setTableSpace(tmpTSpc);

						if (hasLobs)
							setPartitionLobStorage(part, original, owner, sd, conn);

						//check tablespaces
						if (name.startsWith("SYS_P")){
							if (count == 1){
								equalTSpc = tmpTSpc;
								partitionsHashPartitions = true;
							}else{
								if (equalTSpc != tmpTSpc)
									partitionsHashPartitions = false;
							}
						}else{
							partitionsHashPartitions = false;
						}
					}else{
						// Only the attributes enabled in the DDL settings are copied, so segments
						// differing only in excluded attributes compare equal.
						SegmentOracle segment = sd.getSegmentSet().createSegment();

						if (segment.getAppView().getSettings().isIncludePctFreeInDDL())
							segment.setPCTFree(pctFree);

						if (segment.getAppView().getSettings().isIncludePctUsedInDDL())
							segment.setPCTUsed(pctUsedint);

						if (segment.getAppView().getSettings().isIncludeInitransInDDL()) {
							segment.setInitrans(initTrans);
							segment.setMaxTrans(maxTrans);
						}

						if (segment.getAppView().getSettings().isIncludeInitialExtentInDDL())
							segment.setSCInitialExtent(iniExt);
						if (segment.getAppView().getSettings().isIncludeNextExtentInDDL())
							segment.setSCNextExtent(nextExt);
						if (segment.getAppView().getSettings().isIncludeMinExtentsInDDL())
							segment.setSCMinExtents(minExt);
						if (segment.getAppView().getSettings().isIncludeMaxExtentsInDDL())
							segment.setSCMaxExtents(String.valueOf(maxExt));
						if (segment.getAppView().getSettings().isIncludePctIncreaseInDDL())
							segment.setSCPctIncrease(pctIncr);
						if (segment.getAppView().getSettings().isIncludeFreeListsInDDL())
							segment.setSCFreeLists(freeLists);
						if (segment.getAppView().getSettings().isIncludeFreeListGroupsInDDL())
							segment.setSCFreelistGroups(freeListGroups);
						if (segment.getAppView().getSettings().isIncludeBufferPoolInDDL())
							segment.setSCBufferPool(bufferPool);

						// Segments are shared. If an equal one already exists, the new one is
						// removed and the existing one is attached instead.
						SegmentOracle tmpSegment = sd.getSegmentSet().findEqual(segment);
						if (tmpSegment != segment) {
							segment.remove(true);									
						}
						segment = tmpSegment;

						if (isList){
							ListPartitionOracle subPart = sd.getListPartitionSet().createListPartition();
							subPart.setName(name);
							subPart.setPartitionList(partitionList);
							// Position is the 1-based row ordinal, which follows
							// PARTITION_POSITION because of the ORDER BY.
							subPart.setPosition(count);
							subPart.setColumns(value);
							if (tmpTSpc!= null)
								subPart.setTablespace(tmpTSpc);
							// A LOGGING value of NONE leaves the partition's logging setting
							// untouched.
							if (!"NONE".equalsIgnoreCase(logging))
								subPart.setLogging(logging);
							if ("ENABLED".equalsIgnoreCase(compression))
								subPart.setDataSegmentCompression("YES");
							else if ("DISABLED".equalsIgnoreCase(compression))
								subPart.setDataSegmentCompression("NO");
							subPart.setSegment(segment);

							if (hasLobs)
								setPartitionLobStorage(subPart, original, owner, sd, conn);

							if (subPartCount > 0){
								// For list partitions the hash subpartition quantity can only be
								// stored on the v11g list partition type.
								if (partitionList.getSubpartitionType().equals("HASH")){
									if (subPart instanceof ListPartitionOraclev11g)
										((ListPartitionOraclev11g)subPart).setSubPartitionsQuantity(subPartCount);
								}
								setSubPartitions(subPart, original, owner, sd, partitionList, conn, hasLobs);
							}
						}else{
							PartitionOracle part = sd.getPartitionSet().createPartition();
							part.setName(name);
							part.setPartitionList(partitionList);
							part.setPosition(count);
							if (value != null)
								part.setValueList(value);
							if (tmpTSpc!= null)
								part.setTableSpace(tmpTSpc);
							if (!"NONE".equalsIgnoreCase(logging))
								part.setLogging(logging);							
							if ("ENABLED".equalsIgnoreCase(compression))
								part.setDataSegmentCompression("YES");
							else if ("DISABLED".equalsIgnoreCase(compression))
								part.setDataSegmentCompression("NO");
							part.setSegment(segment);

							if (hasLobs)
								setPartitionLobStorage(part, original, owner, sd, conn);

							if (subPartCount > 0){
								if (partitionList.getSubpartitionType().equals("HASH"))
									part.setSubPartitionsQuantity(subPartCount);

								setSubPartitions(part, original, owner, sd, partitionList, conn, hasLobs);
							}
						}						
					}					 
				}
				rs.close();
				
				// The table's partitioning is rewritten as a quantity of hash partitions. Their
				// tablespace is recorded only when it differs from the table's.
				if (partitionsHashPartitions){
					partitionList.setPartitionType("HASH BY QUANTITY");
					if (equalTSpc != original.getTableSpace())
						partitionList.setHashPTableSpaces(equalTSpc.getName());
				}
			}
		}catch (Exception x){
			LOGGER.error("MOHTableOracle.setPartitions():", x);
		}
	}
}
