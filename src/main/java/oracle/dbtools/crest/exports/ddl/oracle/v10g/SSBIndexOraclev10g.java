/*
 * Generates Oracle CREATE INDEX DDL from relational index models and their storage proxies,
 * appending the text to a caller's StringBuffer. doAppend resolves the index and its proxy and
 * writes CREATE [UNIQUE|BITMAP] INDEX name ON table, then the column list or expression. Spatial
 * and domain indexes get an INDEXTYPE clause; plain indexes get a LOCAL or GLOBAL partitioning
 * clause and physical attributes instead. appendIndexForConstraint writes the same kind of
 * statement for primary key, unique and foreign key proxies, without partitioning or attributes.
 * The storageDesign field is set from the proxy before any helper runs, and every helper reads it
 * for name formatting, settings and lookups.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v10g;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.FKProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LocalIndexProperties;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionsListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexHashPartitionLobItemOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexHashPartitionLobItemSetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexHashPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListStorageTemplatePartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionSetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * DDL writer for indexes: canHandle decides which model objects it accepts, and doAppend or
 * appendIndexForConstraint write the statement through the private and protected append helpers
 * below.
 */
public class SSBIndexOraclev10g extends AbstractSSBOracle {
	
	/**
	 * Design used by every helper for name formatting, DDL settings and tablespace or local
	 * property lookups. doAppend and appendIndexForConstraint overwrite it with the proxy's design
	 * before writing, so helpers called from outside those two (appendPartitionList is public)
	 * depend on it already being set.
	 */
	protected StorageDesignOraclev10g storageDesign;

	/**
	 * Structured type named SDO_GEOMETRY, looked up on the first spatial index column this writer
	 * meets and then kept for the life of the object; each column element's type is compared
	 * against it by reference, not by name.
	 */
	private Object sType;
	
	/**
	 * Accepts an Index or an IndexProxyOracle only when that object itself is marked for
	 * generation; any other type, including null, is rejected because instanceof is false.
	 */
	public boolean canHandle(Object obj)
	{
		if ((obj instanceof Index && ((Index)obj).isMarkedGenerate())) {
			return true;
		}
		else if ((obj instanceof IndexProxyOracle
				&& ((IndexProxyOracle)obj).isMarkedGenerate())) {
			return true;
		}
		return false;
	}

	/**
	 * Builds one CREATE INDEX statement in a local buffer. With an Index argument, the proxy is
	 * found in the design's index proxy set by the index's object ID; with an IndexProxyOraclev10g
	 * argument, the index is the proxy's model object. Any other argument leaves both null, and
	 * nothing is written.
	 */
	protected void doAppend(StringBuffer buffer, Object obj, boolean newLines) {
		StringBuffer statement = new StringBuffer();
		String tablespace = "";
		Index index = null;
		IndexProxyOraclev10g indexProxy = null;
		if (obj instanceof Index) {
			index = (Index) obj;
			// The design returned for the index is cast to the v10g design because the index proxy
			// set is read from that type.
			indexProxy = (IndexProxyOraclev10g) ((StorageDesignOraclev10g)getStorageDesign(obj)).getIndexProxySet().getProxy(index.getObjectID());
		} else if (obj instanceof IndexProxyOraclev10g) {
			indexProxy = (IndexProxyOraclev10g) obj;
			index = (Index) indexProxy.getObject();
		}
		
		// Indexes flagged as OID keys, and indexes with no proxy in this design, produce no output
		// at all.
		if (index != null && !index.isOidKey() && indexProxy != null) {
			// Must run before any helper below, since they all format names and read settings
			// through this field.
			storageDesign = (StorageDesignOraclev10g) indexProxy.getStorageDesign();
	        
			// An index needs at least one element or an expression. Without either, an error line
			// is written in place of the statement and the global error counter is raised.
			if (index.getElements().length <= 0 && !index.hasIndexExpression()) {
				appendNewLine(buffer, newLines, 0);
	            buffer.append("-- Error - Index ");
	            buffer.append(storageDesign.getFormatedName(index.getName()));
	            buffer.append(" has no columns");
	            appendNewLine(buffer, newLines, 0);
	            DDLFileMaker.incrementErrors();
			} else if (indexProxy.isMarkedGenerate()) {
				// The proxy's comment wins when it was changed on the proxy; otherwise the model
				// index's comment is written.
				if (indexProxy.isCommentChanged()) {
					appendComment(buffer, indexProxy);
				} else {
					appendComment(buffer, index);
				}
				// An over-long name is reported but does not stop generation. For example, with a
				// maximum of 30 and a 31-character name, an error line is written, the counter is
				// raised, and the CREATE statement still follows.
				if (indexProxy.getName().length() > indexProxy.getMaxNameLength()) {
					appendNewLine(buffer, newLines, 0);
	        		appendStringWithSpace(buffer, "--  ERROR: Index name length exceeds maximum allowed length("
	                		+ indexProxy.getMaxNameLength() + ")");
					appendNewLine(buffer, newLines, 0);
	        		DDLFileMaker.incrementErrors();
				}
				appendStringWithSpace(statement,"CREATE");
				// UNIQUE takes precedence: a proxy that is both unique and bitmap gets only
				// UNIQUE.
				if (indexProxy.isUnique()) {
					appendStringWithSpace(statement,"UNIQUE");
				} else if (indexProxy.getBitmapIndex()) {
					appendStringWithSpace(statement,"BITMAP");
				}
				appendStringWithSpace(statement,"INDEX");
				appendStringWithSpace(statement, storageDesign.getFormatedName(indexProxy.getUserNameAndName()));
				// The text up to and including the index name is kept as the header and handed to
				// appendToBuffer with the statement.
				String header = statement.toString();
				appendTable(statement,indexProxy);
				// True is passed for newLines here regardless of the caller's flag, so the column
				// list is always laid out with line breaks.
				appendElementList(statement, index, indexProxy,true);
				// Partitioning and physical attributes are written only for plain indexes; spatial
				// indexes and those with an index type end after the INDEXTYPE clause written by
				// appendElementList.
				if (!index.isSpatialIndex() && indexProxy.getIndexType().equals("")){
					appendGlobalOrLocal(statement, indexProxy, newLines);
					appendIndexAttributes(statement, indexProxy, newLines);
				}

				// appendToBuffer is called once with the statement body and again after the
				// newline and line finisher have been added to the same statement buffer.
				appendToBuffer(buffer, statement, header);
				appendNewLine(statement, newLines, 0);
				appendLineFinisher(statement, newLines);
				appendToBuffer(buffer, statement, header);
				// Counted once per generated statement, including statements preceded by a
				// name-length error.
				DDLFileMaker.incrementCreateIndex();
			}
		}
	}

	/**
	 * Writes ON followed by the table proxy's long DDL name, formatted through storageDesign.
	 */
	private void appendTable(StringBuffer buffer, IndexProxy indexProxy){
		TableProxy tableProxy = indexProxy.getTableProxy();
		appendStringWithSpace(buffer, "ON");
		appendStringWithSpace(buffer, storageDesign.getFormatedName(tableProxy.getLongNameDDL()));
	}

	/**
	 * Writes either the index expression or the column list in parentheses, then hands over to the
	 * spatial or domain index clause. The newLines argument controls each line break through
	 * appendNewLine.
	 */
	private void appendElementList(StringBuffer buffer, Index index,
			IndexProxyOraclev10g indexProxy, boolean newLines) {
		// An expression index writes its expression as stored, without name formatting, between
		// its own parentheses.
		if (index.hasIndexExpression()) {
			appendNewLine(buffer, newLines, 1);
			appendStringWithSpace(buffer, '(');
			appendNewLine(buffer, newLines, 1);
			appendString(buffer, ' ');
			appendString(buffer, index.getIndexExpression());
			appendNewLine(buffer, newLines, 1);
			appendStringWithSpace(buffer, ')');

		} else {
			String oldTablespace = null;
			ColumnProxy[] columnProxies = indexProxy.getColumnProxies();
			appendNewLine(buffer, newLines, 1);
			// Columns come from the proxy, not from the index elements checked in doAppend, so
			// this array can still be empty; the marker comment is then followed by an empty pair
			// of parentheses.
			if (!(columnProxies.length >= 1)) {
				appendStringWithSpace(buffer,"-- No Columns");
				appendNewLine(buffer, newLines, 1);
			}
			appendStringWithSpace(buffer, '(');
			for (int i = 0; i<columnProxies.length; i++) {
				// A comma goes before every column except the first, so n columns get n-1
				// separators.
				if (i != 0) {
					appendStringWithSpace(buffer, ',');
				}
				ColumnProxy columnProxy = columnProxies[i];
				appendNewLine(buffer, newLines, 1);
				appendString(buffer, ' ');
				// for each attribute get attribute name from the object array
				String columnProxyName = storageDesign.getFormatedName(columnProxy.getName());
				// For a spatial index over a structured column, the name of the first element
				// whose type is the SDO_GEOMETRY type is appended after a dot. For example, column
				// LOC with such an element GEOM becomes LOC.GEOM, both parts formatted. Columns
				// that are not structured, or that have no such element, keep their plain name.
				if(index.isSpatialIndex()) //if spatial, append the SDO_GEOMETRY attribute of a structured column
				{
					Datatype dt = columnProxy.getDataType();
					// The lookup goes through the first column's design and is cached in the
					// field, so later indexes reuse the same type object.
					if(sType == null){
					sType = 	columnProxy.getDesign().getDataTypesDesign().getStructuredTypeSet().getByName("SDO_GEOMETRY");
					}
					if(dt instanceof StructuredType)
					{
						for (Iterator iterator = ((StructuredType)dt).getAllElements().iterator(); iterator.hasNext();) {
							TypeElement element = (TypeElement) iterator.next();
							// Reference comparison: only the very type object found by the name
							// lookup matches, and the loop stops at the first match.
							if(element.getType() == sType) //only do this for SDO_GEOMETRY
							{
								columnProxyName = columnProxyName.concat(".").concat(storageDesign.getFormatedName(element.getName()));
								break;
							}
						}
					}
				}
				appendStringWithSpace(buffer, columnProxyName);
				// Uses the same test as doAppend: sort order (for example ASC or DESC as returned
				// by the index) is written only for plain indexes.
				if (!index.isSpatialIndex() && indexProxy.getIndexType().equals("")){
					appendStringWithSpace(buffer, index.getColumnSortOrder(columnProxy));
				}
			}
			appendNewLine(buffer, newLines, 1);
			appendStringWithSpace(buffer, ')');
		}

		// Spatial indexes get the fixed spatial index type and parameters; all others go through
		// the domain index path, which writes nothing when no index type is set.
		if (indexProxy !=null) {
			if (index.isSpatialIndex()){
				appendSpatialIndex(buffer,index, indexProxy, newLines);
			} else {
				appendDomainIndexProps(buffer,index,indexProxy, newLines);
			}
		}

	}

	/**
	 * Writes INDEXTYPE IS <type> and, when present, PARAMETERS('<parameters>'). With an empty
	 * index type nothing is written, which is how plain indexes pass through. For example, type
	 * MYTYPE with parameters p1 gives INDEXTYPE IS MYTYPE (formatted) followed by
	 * PARAMETERS('p1').
	 */
	private void appendDomainIndexProps(StringBuffer buffer, Index index, IndexProxyOracle indexProxy, boolean newLines) {
		if (!index.isSpatialIndex()) {
			String indexTypeName = indexProxy.getIndexType();
			if (!indexTypeName.equals("")){
				// XMLINDEX and XDB.XMLINDEX are matched case-insensitively and written exactly as
				// stored; every other type name is formatted.
				if(!indexTypeName.equalsIgnoreCase("XMLINDEX") && !indexTypeName.equalsIgnoreCase("XDB.XMLINDEX")) //XMLINDEX names are left unformatted
					indexTypeName = storageDesign.getFormatedName(indexTypeName);
				appendNewLine(buffer, newLines, 1);
				appendStringWithSpace(buffer, "INDEXTYPE");
				appendStringWithSpace(buffer, "IS");
				appendStringWithSpace(buffer, indexTypeName);
				String parameters = indexProxy.getIndexDomainParameters();
				// Parameters are written between single quotes exactly as stored, with no
				// formatting.
				if (!parameters.equals("")){
					appendNewLine(buffer, newLines, 1);
					appendStringWithSpace(buffer, "PARAMETERS");
					appendString(buffer, '(');
					appendString(buffer, '\'');
					appendString(buffer, parameters);
					appendString(buffer, '\'');
					appendStringWithSpace(buffer, ')');
				}	
			}
		}
	}

	/**
	 * Writes INDEXTYPE IS MDSYS.SPATIAL_INDEX and a PARAMETERS string holding only settings that
	 * differ from the values compared below: geodetic YES, empty layer type, 2 dimensions,
	 * non-leaf not YES, no tablespace, batch size 1000, no work tablespace. In the long condition,
	 * && binds tighter than ||, so the null and empty checks on the layer type stay together. For
	 * example, 3 dimensions with everything else at those values gives one entry, sdo_indx_dims=3.
	 * Local partitions follow in every case.
	 */
	private void appendSpatialIndex(StringBuffer buffer, Index index,
			IndexProxyOraclev10g indexProxy, boolean newLines) {
		if (index.isSpatialIndex()){
			appendNewLine(buffer, newLines, 1);
			appendStringWithSpace(buffer, "INDEXTYPE");
			appendStringWithSpace(buffer, "IS");
			appendStringWithSpace(buffer, "MDSYS.SPATIAL_INDEX");
			// only if one of the parameter are changed, the parameters are included
			if ( !index.getGeodetic().equals("YES") 
					|| index.getLayerType()!= null && !index.getLayerType().equals("") || index.getDimensionsNumber()!= 2 
					|| indexProxy.getNonLeaf().equalsIgnoreCase("YES")|| indexProxy.getTableSpace() != null || indexProxy.getBatchSize() != 1000 || indexProxy.getWorkTablespace() != null) {
				appendNewLine(buffer, newLines, 1);
				appendStringWithSpace(buffer, "PARAMETERS");
				appendString(buffer, '(');
				appendString(buffer, '\'');				
				// Geodetic is written first and without a leading space; every later entry is
				// preceded by a space, so when geodetic is YES the quoted string starts with a
				// space.
				if (!index.getGeodetic().equals("YES")){
					appendString(buffer, "geodetic");
					appendString(buffer, '=');
					appendString(buffer, Boolean.FALSE);
				}
				if( index.getLayerType()!= null && !index.getLayerType().equals("")){
					appendSpace(buffer);
					appendString(buffer, "layer_gtype");
					appendString(buffer, '=');
					appendString(buffer, index.getLayerType());
				}
				if (index.getDimensionsNumber()!= 2){
					appendSpace(buffer);
					appendString(buffer, "sdo_indx_dims");
					appendString(buffer, '=');
					appendString(buffer, index.getDimensionsNumber());
				}
				if (indexProxy.getBatchSize() != 1000 )
				{
					appendSpace(buffer);		
					appendString(buffer, "sdo_dml_batch_size=");
					appendString(buffer, indexProxy.getBatchSize());
				}
				// Tablespace and work tablespace names are formatted like other object names.
				if (indexProxy.getTableSpace() != null ){
					appendSpace(buffer);		
					appendString(buffer, "tablespace=");
					appendStringWithSpace(buffer, storageDesign.getFormatedName(indexProxy.getTableSpace().getName()));
				}
				if (indexProxy.getWorkTablespace() != null ){
					appendSpace(buffer);		
					appendString(buffer, "work_tablespace=");
					appendStringWithSpace(buffer, storageDesign.getFormatedName(indexProxy.getWorkTablespace().getName()));
				}
				if (indexProxy.getNonLeaf().equalsIgnoreCase("YES")){
					appendSpace(buffer);		
					appendString(buffer, "sdo_non_leaf_tbl=TRUE");
				}
				appendString(buffer, '\'');
				appendStringWithSpace(buffer, ')');			
			}
			// Runs whether or not a PARAMETERS clause was written, so a spatial index with default
			// settings can still be LOCAL partitioned.
			appendSpatialIndexPartitions(buffer, indexProxy, newLines);    			
		}	
	}

	/**
	 * Spatial partitions are written only when the proxy's partitioning option is LOCAL (any
	 * case); the table's partition list decides which partitions follow.
	 */
	private void appendSpatialIndexPartitions(StringBuffer buffer, IndexProxyOraclev10g indexProxy, boolean newLines) {
		String localOption = indexProxy.getIndexPartitioned();
		if ("LOCAL".equalsIgnoreCase(localOption)){
			appendNewLine(buffer, newLines, 1);
			appendStringWithSpace(buffer, "LOCAL");
			// The table proxy and its partition list are cast to their v10g types; a table without
			// a partition list gets a bare LOCAL keyword.
			PartitionListOraclev10g partitionList = (PartitionListOraclev10g)((TableProxyOraclev10g)indexProxy.getTableProxy()).getPartitionList();
			if (partitionList != null){
				appendSpatialPartitions(buffer,indexProxy,partitionList,newLines);
			}

		}
	}

	/**
	 * Writes one PARTITION entry per partition of the given list, each with its own PARAMETERS
	 * string built from the index's local properties for that partition. Partitions are taken from
	 * the design's whole partition set, sorted by position and then filtered by partition list ID,
	 * so the output follows position order and not set order.
	 */
	private void appendSpatialPartitions(StringBuffer buffer, IndexProxyOraclev10g indexProxy,
			PartitionListOraclev10g partitionList, boolean newLines) {
		boolean firstPartition = true;
		Object [] partitionArray;
		List partitionsList = new ArrayList();
		PartitionSetOraclev10g partitionSet = (PartitionSetOraclev10g)((StorageDesignOraclev10g)partitionList.getStorageDesign()).getPartitionSet();
		
		partitionArray = partitionSet.toArray();
		//Sort by position
		Arrays.sort(partitionArray, new PossitionComparator());	
		
		// The sorted array is copied into a list only so it can be walked with an iterator below.
		for (int i = 0; i < partitionArray.length; i++) {
			partitionsList.add(partitionArray[i]);
		}

		
		
		for (Iterator iterator = partitionsList.iterator(); iterator.hasNext();) {
			PartitionOraclev10g partition = (PartitionOraclev10g) iterator.next();
			// Only partitions belonging to this table's partition list are written; object IDs are
			// compared ignoring case.
			if (partition.getPartitionList() != null && partition.getPartitionList().getObjectID().equalsIgnoreCase(partitionList.getObjectID())){
				if (firstPartition){
					appendNewLine(buffer, newLines, 1);
					appendStringWithSpace(buffer, '(');
					appendNewLine(buffer, newLines, 2);
					firstPartition = false;
				}else {
					// The comma is appended directly to the end of the previous entry, before the
					// line break and indent of the next one.
					buffer.append(',');
					appendNewLine(buffer, newLines, 2);
				}
				appendStringWithSpace(buffer, "PARTITION");
				// append index partition name it they are available
				LocalIndexProperties lip = getPropsForIndex(indexProxy, partition);
				String partitionName = partition.getName();
				if (lip!= null && !"".equalsIgnoreCase(lip.getPartitionName())) {
					partitionName = lip.getPartitionName();
				}
				// if the partition name start with "SYS_" do not append it.
				if (!partitionName.toUpperCase().startsWith("SYS_")){
					appendStringWithSpace(buffer, storageDesign.getFormatedName(partitionName));
				}

				appendNewLine(buffer, newLines, 2);
				appendStringWithSpace(buffer, "PARAMETERS");
				appendString(buffer, '(');
				appendString(buffer, '\'');
				if (lip.getTableSpace() != null){
					appendString(buffer, "tablespace=");
					appendStringWithSpace(buffer, storageDesign.getFormatedName(lip.getTableSpace().getName()));
				}	
				SegmentOraclev10g segment = (SegmentOraclev10g)lip.getSegment();
				// Storage values are written only for a segment marked for generation. PCTFREE,
				// PCTINCREASE, MINEXTENTS and MAXEXTENTS are then always included, while INITIAL
				// and NEXT appear only when greater than zero.
				if (segment!=null && segment.isMarkedGenerate()){
					appendSpace(buffer);
					appendString(buffer, "sdo_rdr_pctfree=");
					// The number is converted with String.valueOf and trimmed before it is
					// written.
					appendString(buffer, (String.valueOf(segment.getPCTFree())).trim());
					// append initial
					if (segment.getSCInitialExtent() > 0L){
						appendSpace(buffer);
						appendString(buffer, "initial=");
						appendString(buffer, (String.valueOf(segment.getSCInitialExtent())).trim());
					}
					// append next
					if (segment.getSCNextExtent() > 0L){
						appendSpace(buffer);
						appendString(buffer, "next=");
						appendString(buffer, (String.valueOf(segment.getSCNextExtent())).trim());
					}
					// append pct increase
					appendSpace(buffer);
					appendString(buffer, "pctincrease=");
					appendString(buffer, segment.getSCPctIncrease());
					// append min extents
					appendSpace(buffer);
					appendString(buffer, "minextents=");
					appendString(buffer, segment.getSCMinExtents());
					// append max extents
					appendSpace(buffer);
					appendString(buffer, "maxextents=");
					appendString(buffer, segment.getSCMaxExtents());
				}	
				if (lip.getWorkTablespace() != null){
					appendSpace(buffer);
					appendString(buffer, "work_tablespace=");
					appendStringWithSpace(buffer, storageDesign.getFormatedName(lip.getWorkTablespace().getName()));
				}		
				if (lip.getLayerType()!= null && !lip.getLayerType().equals("")){
					appendSpace(buffer);
					appendString(buffer, "layer_gtype=");
					appendString(buffer, lip.getLayerType());
				}
				// The non-leaf flag comes from the index proxy, not the partition, so every
				// partition repeats the same setting.
				if (indexProxy.getNonLeaf().equalsIgnoreCase("YES")){
					appendSpace(buffer);
					appendString(buffer, "sdo_non_leaf_tbl=TRUE");
				}
				appendString(buffer, '\'');
				appendString(buffer, ')');

			}

		}
		// The closing parenthesis is written only when at least one partition opened the list.
		if (!firstPartition){
			appendNewLine(buffer, newLines, 1);
			appendString(buffer, ')');

		}
	}

	/**
	 * Writes the partitioning clause for plain indexes. LOCAL (any case) writes LOCAL plus the
	 * table's partition list. Otherwise a global partitions list is required. GLOBAL BY RANGE maps
	 * to RANGE, and either GLOBAL HASH option maps to HASH. Any other option returns with nothing
	 * written, so a non-partitioned index gets no clause.
	 */
	private void appendGlobalOrLocal(StringBuffer buffer,
			IndexProxyOraclev10g indexProxy, boolean newLines) {
		String localOption = indexProxy.getIndexPartitioned();
		if("LOCAL".equalsIgnoreCase(localOption)){
			appendNewLine(buffer, newLines, 1);
			appendStringWithSpace(buffer, "LOCAL");
			appendPartitionList(buffer,indexProxy,(TableProxyOraclev10g)indexProxy.getTableProxy(),newLines);
		}  else {
			IndexGlobalPartitionsListOraclev10g indexGlobalPartitionsList = (IndexGlobalPartitionsListOraclev10g)indexProxy.getIndexGlobalPartitionsList();
			if (indexGlobalPartitionsList != null) {
				String type = "";
				//"GLOBAL BY RANGE"
				if ("GLOBAL BY RANGE".equalsIgnoreCase(localOption)){
					type = "RANGE";
					//"GLOBAL HASH PARTITIONED BY QUANTITY"
				}else if ("GLOBAL HASH PARTITIONED BY QUANTITY".equalsIgnoreCase(localOption)
						|| "GLOBAL HASH PARTITIONED BY LIST".equalsIgnoreCase(localOption)){
					type = "HASH";
				}else {//if not a global partitioned index then no global partitioning to write out
					return;
				}
				appendNewLine(buffer, newLines, 1);
				appendStringWithSpace(buffer, "GLOBAL");
				appendStringWithSpace(buffer, "PARTITION");
				appendStringWithSpace(buffer, "BY");
				appendStringWithSpace(buffer, type);
				appendStringWithSpace(buffer, '(');//start the Global by range or hash column list
				// The partitioning columns are written as one formatted, comma-separated list
				// inside parentheses.
				appendStringWithSpace(buffer, storageDesign.getFormattedNameList(indexGlobalPartitionsList.getAllGlobalPartColumns()));
				appendStringWithSpace(buffer, ')');// close column list

				// Range writes explicit partitions; hash by quantity writes a partition count with
				// optional STORE IN lists; hash by list writes explicit hash partitions.
				if ("GLOBAL BY RANGE".equalsIgnoreCase(localOption)){ //""GLOBAL BY Range"" - parition list
					appendGlobalRangePartitions(buffer, indexProxy, newLines);
				}
				//""GLOBAL HASH PARTITIONED BY QUANTITY"" - number of partitions
				else if ("GLOBAL HASH PARTITIONED BY QUANTITY".equalsIgnoreCase(localOption)){ 
					appendNewLine(buffer, newLines, 2);
					appendStringWithSpace(buffer, "PARTITIONS");
					appendStringWithSpace(buffer, indexGlobalPartitionsList.getHashPQuantity());
					// STORE IN is written only when the hash tablespace string is not empty; the
					// OVERFLOW STORE IN below follows the same rule with its own string.
					if(!"".equals(indexGlobalPartitionsList.getHashPTableSpaces())){
						appendNewLine(buffer, newLines, 2);
						appendStringWithSpace(buffer, "STORE IN");
						appendStringWithSpace(buffer, '(');
						appendStringWithSpace(buffer, storageDesign.getFormattedNameList(indexGlobalPartitionsList.getAllHashPTS()));
						appendStringWithSpace(buffer, ')');
					}
					if(!"".equals(indexGlobalPartitionsList.getIOTOverflowHashPTS())){
						appendNewLine(buffer, newLines, 2);
						appendStringWithSpace(buffer, "OVERFLOW");
						appendStringWithSpace(buffer, "STORE IN");
						appendStringWithSpace(buffer, '(');
						appendStringWithSpace(buffer, storageDesign.getFormattedNameList(indexGlobalPartitionsList.getAllIOTOverflowHashPTS()));
						appendStringWithSpace(buffer, ')');
					}
				}
				//"GLOBAL HASH PARTITIONED BY LIST"
				else if ("GLOBAL HASH PARTITIONED BY LIST".equalsIgnoreCase(localOption)){
					appendGlobalHashPartitions(buffer, indexProxy, newLines);
				}
			}
		}
	}

	/**
	 * Writes the explicit partitions of a GLOBAL RANGE index in the order the proxy's collection
	 * yields them. Each gets PARTITION name, VALUES LESS THAN (values), then optional tablespace,
	 * segment storage and logging. An empty collection writes nothing, not even parentheses.
	 */
	private void appendGlobalRangePartitions(StringBuffer buffer, IndexProxyOraclev10g indexProxy, 
			boolean newLines) {
		boolean firstPartition = true;
		for (Iterator iterator = indexProxy.getGlobalPartitions().iterator(); iterator.hasNext();) {
			IndexGlobalPartitionOraclev10g partition = (IndexGlobalPartitionOraclev10g) iterator.next();
			if (firstPartition) {
				appendNewLine(buffer, newLines, 1);
				appendStringWithSpace(buffer, '(');
				firstPartition = false;
			} else {
				// The comma is appended directly after the previous partition, before its line
				// break.
				buffer.append(',');
			}
			appendNewLine(buffer, newLines, 1);
			appendStringWithSpace(buffer, "PARTITION");
			// if the partition name start with "SYS_" do not append it.
			if (!partition.getName().toUpperCase().startsWith("SYS_")){
				appendStringWithSpace(buffer, storageDesign.getFormatedName(partition.getName()));
			}
			appendNewLine(buffer, newLines, 1);
			appendStringWithSpace(buffer, "VALUES LESS THAN");
			appendStringWithSpace(buffer, '(');
			// The value list is written exactly as stored, without formatting or quoting.
			appendStringWithSpace(buffer, partition.getValueList());
			appendStringWithSpace(buffer, ')');
			// TABLESPACE needs both a tablespace on the partition and the include-tablespace
			// setting.
			if(partition.getTableSpace() != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
				appendStringWithSpace(buffer, "TABLESPACE");
				appendStringWithSpace(buffer, storageDesign.getFormatedName(partition.getTableSpace().getName()));
			}
			appendSegment (buffer, (SegmentOraclev10g)partition.getSegment(),newLines, 2);
			// Logging is written only for an open design with logging enabled in the settings: YES
			// gives LOGGING, NO gives NOLOGGING, and any other value gives LOGGING only when
			// default settings are included.
			if( storageDesign.isOpen() 
					&& storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
				if("YES".equalsIgnoreCase(partition.getLogging())) {
					appendNewLine(buffer, newLines, 2);
					appendStringWithSpace(buffer, "LOGGING");
				}else if("NO".equalsIgnoreCase(partition.getLogging())) {
					appendNewLine(buffer, newLines, 2);
					appendStringWithSpace(buffer, "NOLOGGING");
				} else if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					appendNewLine(buffer, newLines, 2);
					appendStringWithSpace(buffer, "LOGGING");
				}
			}
		}
		if (!firstPartition) {
			appendNewLine(buffer, newLines, 1);
			appendStringWithSpace(buffer, ')');
		}				
	}

	/**
	 * Writes the explicit partitions of a GLOBAL HASH partitioned by list index. Each global
	 * partition is cast to a hash partition and gets its name, optional tablespace and overflow
	 * tablespace, and any LOB storage items tied to it.
	 */
	private void appendGlobalHashPartitions(StringBuffer buffer, IndexProxyOraclev10g indexProxy, 
			boolean newLines) {
		boolean firstPartition = true;
		for (Iterator iterator = indexProxy.getGlobalPartitions().iterator(); iterator.hasNext();) {
			IndexHashPartitionOraclev10g partition = (IndexHashPartitionOraclev10g) iterator.next();
			if (firstPartition) {
				appendNewLine(buffer, newLines, 1);
				appendStringWithSpace(buffer, '(');
				firstPartition = false;
			} else {
				buffer.append(',');
			}
			appendNewLine(buffer, newLines, 1);
			appendStringWithSpace(buffer, "PARTITION");
			// if the partition name start with "SYS_" do not append it.
			if (!partition.getName().toUpperCase().startsWith("SYS_")){
				appendStringWithSpace(buffer, storageDesign.getFormatedName(partition.getName()));
			}
			// Tablespace and overflow tablespace are both gated by the same include-tablespace
			// setting; with it off, neither is written.
			if(storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
				if(partition.getTableSpace() != null) {
					appendStringWithSpace(buffer, "TABLESPACE");
					appendStringWithSpace(buffer, storageDesign.getFormatedName(partition.getTableSpace().getName()));
				}
				if (partition.getOverflowTableSpace() != null) {
					appendStringWithSpace(buffer, "OVERFLOW");
					appendStringWithSpace(buffer, "TABLESPACE");
					appendStringWithSpace(buffer, storageDesign.getFormatedName(partition.getOverflowTableSpace().getName()));
				}
			}	
			appendHashPLobItems (buffer, partition, newLines);			
		}
		if (!firstPartition) {
			appendNewLine(buffer, newLines, 1);
			appendStringWithSpace(buffer, ')');
		}	
	}

	/**
	 * Scans every LOB item in the design and writes storage only for items whose hash partition
	 * has this partition's object ID (ignoring case). Each partition therefore walks the whole
	 * set, and a partition without matching items gets no LOB clause.
	 */
	private void appendHashPLobItems(StringBuffer buffer,
			IndexHashPartitionOraclev10g partition, boolean newLines) {
		// Get Lobs
		IndexHashPartitionLobItemSetOraclev10g indexHashPartitionLobItemSet = ((StorageDesignOraclev10g)partition.getStorageDesign()).getIndexHashPartitionLobItemSet();	
		for (Iterator iterator = indexHashPartitionLobItemSet.iterator(); iterator.hasNext();) {
			IndexHashPartitionLobItemOraclev10g  indexHashPartitionLobItem = (IndexHashPartitionLobItemOraclev10g) iterator.next();
			if(indexHashPartitionLobItem.getIndexHashPartition()!=null && 
					indexHashPartitionLobItem.getIndexHashPartition().getObjectID().equalsIgnoreCase(partition.getObjectID())){
				appendNewLine(buffer, newLines, 2);
				// An empty segment name is passed, so STORE AS is followed by the LOB item's name
				// only when it has no tablespace.
				appendLobPartitioningStorage(  buffer, indexHashPartitionLobItem.getName(), indexHashPartitionLobItem.getLobColumn(), "", indexHashPartitionLobItem.getTableSpace(), newLines);
			}					
		}	
	}
	
	/**
	 * Writes LOB (column) STORE AS [segment name or LOB name] [(TABLESPACE ts)]. The column name
	 * is the column object's toString; a null column or empty name writes an error comment inside
	 * the parentheses and raises the error counter. For example, an empty segment name with no
	 * tablespace gives STORE AS <lobName>. With a tablespace and the setting on it gives STORE AS
	 * (TABLESPACE ts); with the setting off, STORE AS is left with nothing after it.
	 */
	private void appendLobPartitioningStorage(StringBuffer buffer, String lobName, Object lobColumn, String lobSegmentName, TableSpaceOracle tableSpace, boolean newLines) {
		appendStringWithSpace(buffer, "LOB");
		appendStringWithSpace(buffer, '(');        
		String columnName = "";
		if (lobColumn != null) {
			columnName = lobColumn.toString();
		}
		if (columnName.length() > 0) {
			appendStringWithSpace(buffer, storageDesign.getFormatedName(columnName));
		} else {
			appendNewLine(buffer, newLines, 0);
			buffer.append ("--  ERROR: Lob ");
			buffer.append(lobName);
			buffer.append(" has no Column specified");
			DDLFileMaker.incrementErrors();
		}
		appendStringWithSpace(buffer, ')');
		appendStringWithSpace(buffer, "STORE AS");
		if(!lobSegmentName.equalsIgnoreCase("")) {
			appendStringWithSpace(buffer, storageDesign.getFormatedName(lobSegmentName));
		} else if(tableSpace == null) {
			appendStringWithSpace(buffer, storageDesign.getFormatedName(lobName));
		}
		if(tableSpace != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
			appendStringWithSpace(buffer, '(');
			appendStringWithSpace(buffer, "TABLESPACE");
			appendStringWithSpace(buffer, storageDesign.getFormatedName(tableSpace.getName()));
			appendStringWithSpace(buffer, ')');
		}
		
	}

	/**
	 * Writes PCTFREE, INITRANS, MAXTRANS and a STORAGE (...) block for a segment, each item gated
	 * by its own DDL setting. Nothing is written unless the segment is marked for generation and
	 * storage is enabled in the settings. The indent argument sets the depth of these lines, and
	 * the block contents go one level deeper.
	 */
	protected void appendSegment(StringBuffer buffer, SegmentOraclev10g segment, boolean newLines, int indent) {
		if (segment != null && segment.isMarkedGenerate() && storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
			// append PCTFree
			if (storageDesign.getAppView().getSettings().isIncludePctFreeInDDL()) {
				appendNewLine(buffer, newLines, indent);
				appendStringWithSpace(buffer, "PCTFREE");
				appendStringWithSpace(buffer, segment.getPCTFree());
			}
			if(storageDesign.getAppView().getSettings().isIncludeInitransInDDL()) {
				// append Initrans
				if (segment.getInitrans() > 2) {// 2 is the default value
					appendNewLine(buffer, newLines, indent);
					appendStringWithSpace(buffer, "INITRANS");
					appendStringWithSpace(buffer, segment.getInitrans());
				}else if ((storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())) {
					appendNewLine(buffer, newLines, indent);
					appendStringWithSpace(buffer, "INITRANS");
					appendStringWithSpace(buffer, "2");
				}
				// MAXTRANS is skipped whenever the design is the v11g one; otherwise values above
				// 2 are written, and the literal 255 appears only when defaults are included.
				if (!(storageDesign instanceof StorageDesignOraclev11g)) {
					// append Maxtrans
					if (segment.getMaxTrans() > 2) {
						appendNewLine(buffer, newLines, indent);
						appendStringWithSpace(buffer, "MAXTRANS");
						appendStringWithSpace(buffer, segment.getMaxTrans());
					} else if ((storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())) {
						appendNewLine(buffer, newLines, indent);
						appendStringWithSpace(buffer, "MAXTRANS");
						appendStringWithSpace(buffer, "255");
					}					
				}
			}
			appendNewLine(buffer, newLines, indent);
			appendStringWithSpace(buffer, "STORAGE");
			appendStringWithSpace(buffer, '(');
			// The pre-increment raises the indent for every line inside the STORAGE block and for
			// the rest of this method.
			appendNewLine(buffer, newLines, ++indent);

			// Tracks whether anything was written inside STORAGE ( so that an empty block can be
			// removed afterwards.
			boolean append = false;
			// INITIAL and NEXT also need a value greater than zero; the other storage items depend
			// only on their settings.
			if (segment.getSCInitialExtent() > 0L
					&& storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL()) {
				appendStringWithSpace(buffer, "INITIAL");
				appendStringWithSpace(buffer, segment.getSCInitialExtent());
				appendNewLine(buffer, newLines, indent);
				append = true;
			}
			if (segment.getSCNextExtent() > 0L
					&& storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL()) {
				// append next
				appendStringWithSpace(buffer, "NEXT");
				appendStringWithSpace(buffer, segment.getSCNextExtent());
				appendNewLine(buffer, newLines, indent);
				append = true;
			}
			if(storageDesign.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
				// append pct increase
				appendStringWithSpace(buffer, "PCTINCREASE");
				appendStringWithSpace(buffer, segment.getSCPctIncrease());
				appendNewLine(buffer, newLines, indent);
				append = true;
			}
			if(storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
				// append min extents
				appendStringWithSpace(buffer, "MINEXTENTS");
				appendStringWithSpace(buffer, segment.getSCMinExtents());
				appendNewLine(buffer, newLines, indent);
				append = true;
			}
			if(storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
				// append max extents
				appendStringWithSpace(buffer, "MAXEXTENTS");
				appendStringWithSpace(buffer, segment.getSCMaxExtents());
				appendNewLine(buffer, newLines, indent);
				append = true;
			}
			if(storageDesign.getAppView().getSettings().isIncludeFreeListsInDDL()) {
				// append freeLists
				appendStringWithSpace(buffer, "FREELISTS");
				appendStringWithSpace(buffer, segment.getSCFreeLists());
				appendNewLine(buffer, newLines, indent);
				append = true;
			}
			if(storageDesign.getAppView().getSettings().isIncludeFreeListGroupsInDDL()) {
				// append freelist groups
				appendStringWithSpace(buffer, "FREELIST");
				appendStringWithSpace(buffer, "GROUPS");
				appendStringWithSpace(buffer, segment.getSCFreelistGroups());
				appendNewLine(buffer, newLines, indent);
				append = true;
			}
			if(storageDesign.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
				// append Buffer pool
				appendStringWithSpace(buffer, "BUFFER_POOL");
				// BUFFER_POOL is the last item and is not followed by a line break, so the closing
				// parenthesis lands on its line.
				appendStringWithSpace(buffer, segment.getSCBufferPool());
				append = true;
			}
			
			if(append) {
				appendStringWithSpace(buffer, ')');
			} else {
				// With nothing written, everything from the last STORAGE ( to the end of the
				// buffer is cut, including the open parenthesis and the line break after it. The
				// search text must match what the appends above produced; if it is not found,
				// lastIndexOf returns -1 and replace throws StringIndexOutOfBoundsException.
				buffer.replace(buffer.lastIndexOf("STORAGE ("), buffer.length(), "");
			}
		}
	}

	/**
	 * Writes the physical attributes that follow the partitioning clause. For indexes on temporary
	 * tables, tablespace, segment storage, logging and parallel are skipped. Everything from
	 * LOGGING onward is also skipped unless the design is open.
	 */
	private void appendIndexAttributes(StringBuffer buffer, IndexProxyOraclev10g indexProxy, boolean newLines){
		// The table proxy is cast to the Oracle type to read its temporary flag, which is compared
		// to YES ignoring case.
		boolean temporary = ((TableProxyOracle)indexProxy.getTableProxy()).getTemporary().equalsIgnoreCase("YES");
		if (!temporary){
			if (indexProxy.getTableSpace() != null 
					&& storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL())
			{
				// NEWLINE and four spaces are written directly, so these attribute lines always
				// start on a new line whatever the newLines flag is.
				buffer.append(NEWLINE).append("    ");
				appendStringWithSpace(buffer, "TABLESPACE");
				appendStringWithSpace(buffer, storageDesign.getFormatedName(indexProxy.getTableSpace().getName()));
			}
			appendSegment (buffer, (SegmentOraclev10g)indexProxy.getSegment(),newLines, 1);
		}

		if( storageDesign.isOpen()) {
			if (!temporary && storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {

				// YES gives LOGGING, NO gives NOLOGGING, and any other value writes LOGGING only
				// when default settings are included.
				if("YES".equalsIgnoreCase(indexProxy.getLogging())) {
					buffer.append(NEWLINE).append("    ");
					appendStringWithSpace(buffer, "LOGGING");
				}else if("NO".equalsIgnoreCase(indexProxy.getLogging())) {
					buffer.append(NEWLINE).append("    ");
					appendStringWithSpace(buffer, "NOLOGGING");
				} else if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					buffer.append(NEWLINE).append("    ");
					appendStringWithSpace(buffer, "LOGGING");
				}
			}
			if("YES".equalsIgnoreCase(indexProxy.getOnline())) {
				buffer.append(NEWLINE).append("    ");
				appendStringWithSpace(buffer, "ONLINE");
			}
			if("YES".equalsIgnoreCase(indexProxy.getComputeStatistics())) {
				buffer.append(NEWLINE).append("    ");
				appendStringWithSpace(buffer, "COMPUTE STATISTICS");
			}

			// A compression prefix length above zero writes COMPRESS n; zero or below writes
			// NOCOMPRESS only when default settings are included.
			if ( indexProxy.getCompress() > 0 ) {
				buffer.append(NEWLINE).append("    ");
				appendStringWithSpace(buffer, "COMPRESS");
				appendStringWithSpace(buffer, indexProxy.getCompress());
			} else  {
				if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
				buffer.append(NEWLINE).append("    ");
				appendStringWithSpace(buffer, "NOCOMPRESS");
				}
			}


			// Sort options are written only for non-bitmap indexes. NO gives NOSORT, and REVERSE
			// gives REVERSE, preceded by SORT when defaults are included. Any other value gives
			// SORT only when defaults are included.
			if (!indexProxy.getBitmapIndex()) {
				if ( "NO".equalsIgnoreCase(indexProxy.getSortedRows() ) ){
					buffer.append(NEWLINE).append("    ");
					appendStringWithSpace(buffer, "NOSORT");
				} else if( "REVERSE".equalsIgnoreCase(indexProxy.getSortedRows())
						) {
					buffer.append(NEWLINE).append("    ");
					if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
						appendStringWithSpace(buffer, "SORT");
					}
					appendStringWithSpace(buffer, "REVERSE");
				} else if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					buffer.append(NEWLINE).append("    ");
					appendStringWithSpace(buffer, "SORT");			
				}
			}
			// INVISIBLE is written only for a v11g design, on the current line without a line
			// break before it.
			if(indexProxy.getInvisible().equalsIgnoreCase("YES") 
				&& storageDesign instanceof StorageDesignOraclev11g) {
					appendStringWithSpace(buffer, "INVISIBLE");
			}
			if (!temporary){
				// PARALLEL is followed by the degree when one is set; without a degree it stands
				// alone. Any value other than YES writes NOPARALLEL only when defaults are
				// included.
				if( "YES".equalsIgnoreCase(indexProxy.getParallel()) ) {
					buffer.append(NEWLINE).append("    ");
					appendStringWithSpace(buffer, "PARALLEL");
					if (!"".equalsIgnoreCase(indexProxy.getDegree()))
						appendStringWithSpace(buffer, indexProxy.getDegree());
				} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					buffer.append(NEWLINE).append("    ");
					appendStringWithSpace(buffer, "NOPARALLEL");
				}
			}
		}
	}

	/**
	 * Writes the body of a LOCAL clause from the table's partition list; a table without a list
	 * gets nothing. With HASH subpartitioning, a STORE IN list of the proxy's hash subpartition
	 * tablespaces comes first. The partition type then picks the writer: RANGE and both COMPOSITE
	 * types use appendPartitions, the two HASH types use appendHashPartitions, and LIST uses
	 * appendListPartitions. Any other type writes no partitions.
	 */
	public void appendPartitionList(StringBuffer buffer, IndexProxyOracle indexProxy, TableProxyOraclev10g parent, boolean newLines) {
		PartitionListOraclev10g partitionList = (PartitionListOraclev10g)parent.getPartitionList();
		if (partitionList != null) {
			String partitionType = partitionList.getPartitionType();
			boolean withSubPartitions = true;

			String subpartitionType=partitionList.getSubpartitionType();
			if(subpartitionType.equalsIgnoreCase("HASH")) {
				String hashSubPartitionsTableSpaces = indexProxy.getAllHashSubPartitionsTableSpaces();				
				// STORE IN is skipped when the tablespace string is empty or only whitespace.
				if (!"".equals(hashSubPartitionsTableSpaces.trim())){
					appendStringWithSpace(buffer, "STORE IN");
					appendStringWithSpace(buffer, '(');
					appendStringWithSpace(buffer, storageDesign.getFormattedNameList(hashSubPartitionsTableSpaces));
					appendStringWithSpace(buffer, ')');
				}					
			}
			// Subpartitions are written for every partition whenever any subpartition type is set,
			// so the initial true above never reaches the call.
			withSubPartitions = !subpartitionType.equals("");

			if ("RANGE".equalsIgnoreCase(partitionType) ||
				"COMPOSITE BY HASH".equalsIgnoreCase(partitionType) ||
				"COMPOSITE BY LIST".equalsIgnoreCase(partitionType)) {
				appendPartitions(buffer,indexProxy, partitionList, withSubPartitions,newLines);
			} else if ("HASH BY QUANTITY".equalsIgnoreCase(partitionType) ||
					"HASH BY LIST OF PARTITIONS".equalsIgnoreCase(partitionType)	) {
				appendHashPartitions(buffer, partitionList, indexProxy, newLines);
			} else if ("LIST".equalsIgnoreCase(partitionType)) {
				appendListPartitions (buffer,partitionList,indexProxy, newLines);
			}

		}
	}

	/**
	 * Writes the LOCAL partitions of a LIST partitioned table in the table's partition order,
	 * casting each to a list partition. Each entry gets its index-specific name, then segment
	 * storage, tablespace, logging, compression and subpartitions from its local properties. When
	 * no properties are found, only PARTITION and the name are written.
	 */
	protected void appendListPartitions(StringBuffer buffer, PartitionListOraclev10g partitionList, IndexProxyOracle indexProxy, boolean newLines) {
		boolean firstPartition = true;
		for (Iterator iterator = ((TableProxyOracle)indexProxy.getTableProxy()).getPartitions().iterator(); iterator.hasNext();) {
			ListPartitionOraclev10g partition = (ListPartitionOraclev10g) iterator.next();
			if (firstPartition){
				appendNewLine(buffer, newLines, 1);
				appendStringWithSpace(buffer, '(');
				firstPartition = false;
			}else {
				// Unlike the range writer, the comma here goes through appendStringWithSpace.
				appendStringWithSpace(buffer, ',');
			}
			appendNewLine(buffer, newLines, 1);
			appendStringWithSpace(buffer, "PARTITION");

			LocalIndexProperties lip=getPropsForIndex(indexProxy, partition);
			String partitionName = partition.getName();
			if (lip!= null && !"".equalsIgnoreCase(lip.getPartitionName())) {
				partitionName = lip.getPartitionName();
			}
			// if the partition name start with "SYS_" do not append it.
			if (!partitionName.toUpperCase().startsWith("SYS_")){
				appendStringWithSpace(buffer, storageDesign.getFormatedName(partitionName));
			}
			if (lip != null) {
				TableSpaceOraclev10g tableSpace = (TableSpaceOraclev10g) lip.getTableSpace();
				String logging = lip.getLogging();
				SegmentOraclev10g segment = (SegmentOraclev10g)lip.getSegment();
				if (segment != null) {
					appendSegment(buffer, segment, newLines, 2);
				}
				
				// The tablespace comes from the local properties; when they have none, the
				// segment's tablespace is used instead.
				if(storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
					if(tableSpace != null) { 
						appendNewLine(buffer, newLines, 2);
						appendStringWithSpace(buffer, "TABLESPACE");
						appendStringWithSpace(buffer, storageDesign.getFormatedName(tableSpace.getName()));	
					} else if(segment != null && segment.getTableSpace() != null) {
						appendNewLine(buffer, newLines, 2);
						appendStringWithSpace(buffer, "TABLESPACE");
						appendStringWithSpace(buffer, storageDesign.getFormatedName(segment.getTableSpace().getName()));							
					}
				}
				
				if(storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
					if("YES".equalsIgnoreCase(logging)) { 
						appendNewLine(buffer, newLines, 2);
						appendStringWithSpace(buffer, "LOGGING");
					}else if("NO".equalsIgnoreCase(logging)) {
						appendNewLine(buffer, newLines, 2);
						appendStringWithSpace(buffer, "NOLOGGING");
					} else if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
						appendNewLine(buffer, newLines, 2);
						appendStringWithSpace(buffer, "LOGGING");
					}
				}
				
				// COMPRESS n for a positive key compression; otherwise NOCOMPRESS only when
				// defaults are included.
				if (lip.getKeyCompression() > 0){ 
					appendNewLine(buffer, newLines, 2);
					appendStringWithSpace(buffer, "COMPRESS");
					appendStringWithSpace(buffer, lip.getKeyCompression());
				} else if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					appendNewLine(buffer, newLines, 2);
					appendStringWithSpace(buffer, "NOCOMPRESS");
				}
				// The local properties hold their subpartition tablespaces as |-separated IDs,
				// which are turned into formatted names before the subpartitions are written.
				if (!partitionList.getSubpartitionType().equals("")){
					String lipPTS = lip.getHashSubPartitionsTableSpaces();
					String hashSubPartitionsTableSpaces = recreateIndexHashPTSSet(lipPTS);
					appendIndexSubPartitions(buffer,indexProxy,partitionList,partition,hashSubPartitionsTableSpaces,newLines);
				}
			}
		}
		if (!firstPartition){
			appendNewLine(buffer, newLines, 1);
			appendStringWithSpace(buffer, ')');
		}
	}

	/**
	 * For HASH BY LIST OF PARTITIONS, writes each table partition with its index-specific name,
	 * tablespace and compression. For any other hash type, only a STORE IN list of the proxy's
	 * hash subpartition tablespaces is written, and only when that list is not blank.
	 */
	protected void appendHashPartitions(StringBuffer buffer,
			PartitionListOraclev10g partitionList, IndexProxyOracle indexProxy, boolean newLines) {
		if (partitionList.getPartitionType().equalsIgnoreCase("HASH BY LIST OF PARTITIONS")) {
			boolean first = true;

			for (Iterator iterator = ((TableProxyOracle)indexProxy.getTableProxy()).getPartitions().iterator(); iterator.hasNext();) {
				HashPartitionOraclev10g partition = (HashPartitionOraclev10g) iterator.next();
				if (first) {
					appendNewLine(buffer, newLines, 1);
					appendStringWithSpace(buffer, '(');
					first = false;
				} else {
					appendStringWithSpace(buffer, ',');
				}
				appendNewLine(buffer, newLines, 1);
				appendStringWithSpace(buffer, "PARTITION");

				LocalIndexProperties lip=getPropsForIndex(indexProxy, partition);
				String partitionName = partition.getName();
				if (lip!= null && !"".equalsIgnoreCase(lip.getPartitionName())) {
					partitionName = lip.getPartitionName();
				}
				// if the partition name start with "SYS_" do not append it.
				if (!partitionName.toUpperCase().startsWith("SYS_")){
					appendStringWithSpace(buffer, storageDesign.getFormatedName(partitionName));
				}
				if (lip != null) {
					TableSpaceOraclev10g tableSpace = (TableSpaceOraclev10g) lip.getTableSpace();
					if (tableSpace != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
							appendNewLine(buffer, newLines, 2);
							appendStringWithSpace(buffer, "TABLESPACE");
							appendStringWithSpace(buffer, storageDesign.getFormatedName(tableSpace.getName()));
					}
					// COMPRESS is written only for a v11g design. On the v10g design, a key
					// compression of 3 gives NOCOMPRESS when defaults are included and nothing
					// otherwise.
					if (lip.getKeyCompression() > 0 && storageDesign instanceof StorageDesignOraclev11g){
						appendNewLine(buffer, newLines, 2);
						appendStringWithSpace(buffer, "COMPRESS");
						appendStringWithSpace(buffer, lip.getKeyCompression());
					} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
						appendNewLine(buffer, newLines, 2);
						appendStringWithSpace(buffer, "NOCOMPRESS");
					}
				}
			}
			if (!first) {
				appendNewLine(buffer, newLines, 1);
				appendStringWithSpace(buffer, ')');

			}
		} else {		
			String hashPQTableSpaces = indexProxy.getAllHashSubPartitionsTableSpaces();				
			if (!"".equals(hashPQTableSpaces.trim())){
				appendStringWithSpace(buffer, "STORE IN");
				appendStringWithSpace(buffer, '(');
				appendStringWithSpace(buffer, storageDesign.getFormattedNameList(hashPQTableSpaces));
				appendStringWithSpace(buffer, ')');
			}	
		}
	}

	/**
	 * Writes the LOCAL partitions for RANGE and COMPOSITE partitioned tables in the table's
	 * partition order. Each entry gets its index-specific name, segment storage, tablespace (from
	 * the local properties, else from the segment), logging and compression, and subpartitions
	 * when requested. Partitions without local properties get only PARTITION and the name.
	 */
	private void appendPartitions(StringBuffer buffer, IndexProxyOracle indexProxy, PartitionListOraclev10g partitionList, boolean withSubPartitions, boolean newLines) {
		boolean firstPartition = true;
		for (Iterator iterator = ((TableProxyOracle)indexProxy.getTableProxy()).getPartitions().iterator(); iterator.hasNext();) {
			PartitionOraclev10g partition = (PartitionOraclev10g) iterator.next();
			if (firstPartition) {
				appendNewLine(buffer, newLines, 1);
				appendStringWithSpace(buffer, '(');
				firstPartition = false;
			} else {
				// The comma is appended directly after the previous entry, before its line break.
				buffer.append(',');
			}
			appendNewLine(buffer, newLines, 1);
			appendStringWithSpace(buffer, "PARTITION");
			// append index partition name it they are available
			LocalIndexProperties lip=getPropsForIndex(indexProxy, partition);
			String partitionName = partition.getName();
			if (lip!= null && !"".equalsIgnoreCase(lip.getPartitionName())) {
				partitionName = lip.getPartitionName();
			}
			// if the partition name start with "SYS_" do not append it.
			if (!partitionName.toUpperCase().startsWith("SYS_")){
				appendStringWithSpace(buffer, storageDesign.getFormatedName(partitionName));
			}
			if (lip != null) {
				TableSpaceOracle tableSpace = lip.getTableSpace();
				String logging = lip.getLogging();
				SegmentOraclev10g segment = (SegmentOraclev10g)lip.getSegment();
				if (segment != null) {
					appendSegment(buffer, segment, newLines, 2);
				}
				
				if(storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
					if(tableSpace != null) { 
						appendNewLine(buffer, newLines, 2);
						appendStringWithSpace(buffer, "TABLESPACE");
						appendStringWithSpace(buffer, storageDesign.getFormatedName(tableSpace.getName()));							
					} else if(segment != null && segment.getTableSpace() != null) {
						appendNewLine(buffer, newLines, 2);
						appendStringWithSpace(buffer, "TABLESPACE");
						appendStringWithSpace(buffer, storageDesign.getFormatedName(segment.getTableSpace().getName()));							
					}
				}
				
				if(storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
					if("YES".equalsIgnoreCase(logging)) { 
						appendNewLine(buffer, newLines, 2);
						appendStringWithSpace(buffer, "LOGGING");
					}else if("NO".equalsIgnoreCase(logging)) {
						appendNewLine(buffer, newLines, 2);
						appendStringWithSpace(buffer, "NOLOGGING");
					} else if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
						appendNewLine(buffer, newLines, 2);
						appendStringWithSpace(buffer, "LOGGING");
					}
				}
				
				if (lip.getKeyCompression() > 0){ 
					appendNewLine(buffer, newLines, 2);
					appendStringWithSpace(buffer, "COMPRESS");
					appendStringWithSpace(buffer, lip.getKeyCompression());
				} else if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					appendNewLine(buffer, newLines, 2);
					appendStringWithSpace(buffer, "NOCOMPRESS");
				}
				
				// Driven by the flag computed in appendPartitionList, which is true whenever a
				// subpartition type is set.
				if (withSubPartitions) {
					String lipPTS = lip.getHashSubPartitionsTableSpaces();
					String hashSubPartitionsTableSpaces = recreateIndexHashPTSSet(lipPTS);
					appendIndexSubPartitions(buffer, indexProxy, partitionList, partition, hashSubPartitionsTableSpaces, newLines);
				}
			}
		}
		if (!firstPartition) {
			appendNewLine(buffer, newLines, 1);
			appendStringWithSpace(buffer, ')');
		}		
	}

	/**
	 * All four overloads delegate to the same lookup on the design's local index properties set,
	 * keyed by partition and index proxy; the overload is chosen by the argument's static type at
	 * the call site. Callers handle a null result by writing only the partition name.
	 */
	protected LocalIndexProperties getPropsForIndex(IndexProxyOracle indexProxy, PartitionOracle partition) {
		return storageDesign.getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(partition, indexProxy);
	}
	private LocalIndexProperties getPropsForIndex(IndexProxyOracle indexProxy, HashPartitionOraclev10g partition) {
		return storageDesign.getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(partition, indexProxy);
	}

	private LocalIndexProperties getPropsForIndex(IndexProxyOracle indexProxy, ListPartitionOraclev10g partition) {
		return storageDesign.getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(partition, indexProxy);
	}

	private LocalIndexProperties getPropsForIndex(IndexProxyOracle indexProxy, ListStorageTemplatePartitionOraclev10g subPartition) {
		return storageDesign.getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(subPartition, indexProxy);
	}

	/**
	 * Turns a |-separated string of tablespace IDs into a comma-separated list of formatted
	 * tablespace names. Each token is trimmed and looked up by ID, and IDs with no tablespace are
	 * dropped. For example, IDs a and b plus an unknown x give the names of a and b joined by a
	 * comma. Empty input or only unknown IDs return an empty string, which callers treat as no
	 * STORE IN.
	 */
	protected String recreateIndexHashPTSSet(String lipPTS) {
		StringTokenizer st = new StringTokenizer(lipPTS, "|");
		StringBuffer buf = new StringBuffer();
		boolean isFirstTableSpace = true;
		while(st.hasMoreTokens()){
			String tablespaceID = st.nextToken().trim();
			TableSpaceOracle tableSpace = (TableSpaceOracle) storageDesign.getTableSpaceSet().getById(tablespaceID);
			if (tableSpace != null){
				if (isFirstTableSpace){
					isFirstTableSpace = false;
				}else{
					appendStringWithSpace(buf, ',');
				}
				appendStringWithSpace(buf, storageDesign.getFormatedName(tableSpace.getName()));
			}
		}
		return buf.toString();
	}

	/**
	 * Writes the subpartitions of one local partition. With HASH subpartitioning, the partition's
	 * hash subpartitions are written explicitly; only when none were written and the tablespace
	 * list is not blank does a STORE IN list take their place. With LIST subpartitioning, the
	 * partition's list subpartition templates are written. Other types, or objects that are not
	 * v10g partitions, produce nothing.
	 */
	protected void appendIndexSubPartitions(StringBuffer buffer,
			IndexProxyOracle indexProxy, PartitionListOraclev10g partitionList,
			AbstractStorageObjectOracle objectSubPartition, String hashSubPartitionsTableSpaces, boolean newLines) {
		String subPartitionType=partitionList.getSubpartitionType();
		if(subPartitionType.equalsIgnoreCase("HASH")) {
			if (objectSubPartition instanceof PartitionOraclev10g){
				PartitionOraclev10g partition = (PartitionOraclev10g) objectSubPartition;
				StorageObjectCollection hashPartitionSet = partition.getPartitions();
				boolean hashAppended = appendHashSubPartitions(buffer,indexProxy,hashPartitionSet,newLines);
				if (!hashAppended && !"".equalsIgnoreCase(hashSubPartitionsTableSpaces.trim())) {
					appendNewLine(buffer, newLines, 1);
					appendStringWithSpace(buffer, "STORE IN");
					appendStringWithSpace(buffer, '(');
					appendStringWithSpace(buffer, storageDesign.getFormattedNameList(hashSubPartitionsTableSpaces));
					appendStringWithSpace(buffer, ')');
				}
			}
		}
		else if (subPartitionType.equalsIgnoreCase("LIST")){
			if (objectSubPartition instanceof PartitionOraclev10g){
				PartitionOraclev10g partition = (PartitionOraclev10g) objectSubPartition;
				StorageObjectCollection listPartitionTemplateSet = partition.getListPartitions();
				appendListSubPartitions(buffer,indexProxy,listPartitionTemplateSet,newLines);
			}
		}
	}

	/**
	 * Writes a parenthesised list of SUBPARTITION entries from list subpartition templates, each
	 * with its index-specific name, tablespace and compression. The closing parenthesis follows
	 * the last entry without a line break; an empty collection writes nothing.
	 */
	protected void appendListSubPartitions(StringBuffer buffer,
			IndexProxyOracle indexProxy, StorageObjectCollection listPartitionTemplateSet,
			boolean newLines) {
		boolean first = true;
		for (Iterator iterator = listPartitionTemplateSet.iterator(); iterator.hasNext();) {
			ListStorageTemplatePartitionOraclev10g subPartition = (ListStorageTemplatePartitionOraclev10g) iterator.next();
			if (first) {
				appendNewLine(buffer, newLines, 1);
				appendStringWithSpace(buffer, '(');
				first = false;
			} else {
				appendStringWithSpace(buffer, ',');
			}
			appendNewLine(buffer, newLines, 2);
			appendStringWithSpace(buffer, "SUBPARTITION");
			
			LocalIndexProperties lip=getPropsForIndex(indexProxy, subPartition);
			String partitionName = subPartition.getName();
			if (lip!= null && !"".equalsIgnoreCase(lip.getPartitionName())) {
				partitionName = lip.getPartitionName();
			}
			
			if (!partitionName.toUpperCase().startsWith("SYS_")){
				appendStringWithSpace(buffer, storageDesign.getFormatedName(partitionName));
			}
			
			// As with hash partitions, COMPRESS is written only on a v11g design; otherwise
			// NOCOMPRESS appears only when defaults are included.
			if (lip != null) {
				TableSpaceOracle tableSpace = lip.getTableSpace();
				if(tableSpace != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
					appendNewLine(buffer, newLines, 3);
					appendStringWithSpace(buffer, "TABLESPACE");
					appendStringWithSpace(buffer, storageDesign.getFormatedName(tableSpace.getName()));
				}
				if (lip.getKeyCompression() > 0 && storageDesign instanceof StorageDesignOraclev11g){
					appendNewLine(buffer, newLines, 3);
					appendStringWithSpace(buffer, "COMPRESS");
					appendStringWithSpace(buffer, lip.getKeyCompression());
				} else if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					appendNewLine(buffer, newLines, 3);
					appendStringWithSpace(buffer, "NOCOMPRESS");
				}
			}
		}
		if (!first) {
			appendStringWithSpace(buffer, ')');
		}
	}

	/**
	 * Writes a parenthesised list of SUBPARTITION entries for hash subpartitions and returns true
	 * only when at least one entry was written. appendIndexSubPartitions uses that result to
	 * decide whether a STORE IN list is needed instead.
	 */
	protected boolean appendHashSubPartitions(StringBuffer buffer,
			IndexProxyOracle indexProxy, StorageObjectCollection hashPartitionSet, boolean newLines) {
		boolean append = false;
		boolean first = true;
		for (Iterator iterator = hashPartitionSet.iterator(); iterator.hasNext();) {
			HashPartitionOraclev10g subPartition = (HashPartitionOraclev10g) iterator.next();
			if (first) {
				appendNewLine(buffer, newLines, 1);
				appendStringWithSpace(buffer, '(');
				first = false;
				append = true;
			} else {
				appendStringWithSpace(buffer, ',');
			}
			appendNewLine(buffer, newLines, 2);
			appendStringWithSpace(buffer, "SUBPARTITION");
			
			LocalIndexProperties lip=getPropsForIndex(indexProxy, subPartition);
			String partitionName = subPartition.getName();
			if (lip!= null && !"".equalsIgnoreCase(lip.getPartitionName())) {
				partitionName = lip.getPartitionName();
			}
			// if the partition name start with "SYS_" do not append it.
			if (!partitionName.toUpperCase().startsWith("SYS_")){
				appendStringWithSpace(buffer, storageDesign.getFormatedName(partitionName));
			}
			
			if (lip != null) {
				TableSpaceOraclev10g tableSpace = (TableSpaceOraclev10g) lip.getTableSpace();
				if(tableSpace != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
					appendNewLine(buffer, newLines, 3);
					appendStringWithSpace(buffer, "TABLESPACE");
					appendStringWithSpace(buffer, storageDesign.getFormatedName(tableSpace.getName()));
				}
				if (lip.getKeyCompression() > 0 && storageDesign instanceof StorageDesignOraclev11g){
					appendNewLine(buffer, newLines, 3);
					appendStringWithSpace(buffer, "COMPRESS");
					appendStringWithSpace(buffer, lip.getKeyCompression());
				} else if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					appendNewLine(buffer, newLines, 3);
					appendStringWithSpace(buffer, "NOCOMPRESS");
				}
			}
		}
		if (!first) {
			appendNewLine(buffer, newLines, 1);
			buffer.append(')');
		}
		return append;
	}


	/**
	 * Writes the column list for a constraint index: formatted column names, each followed by its
	 * sort order, with no expression, spatial or index type handling. An empty proxy column array
	 * gives the No Columns marker followed by empty parentheses.
	 */
	private void appendConstraintElementList(StringBuffer buffer, Index index,
			IndexProxy indexProxy, boolean newLines) {

		String oldTablespace = null;
		ColumnProxy[] columnProxies = indexProxy.getColumnProxies();
		appendNewLine(buffer, newLines, 1);
		if (!(columnProxies.length >= 1)) {
			appendStringWithSpace(buffer,"-- No Columns");
			appendNewLine(buffer, newLines, 1);
		}
		appendStringWithSpace(buffer, '(');
		for (int i = 0; i<columnProxies.length; i++) {
			if (i != 0) {
				appendStringWithSpace(buffer, ',');
			}
			ColumnProxy columnProxy = columnProxies[i];
			appendNewLine(buffer, newLines, 1);
			appendString(buffer, ' ');
			// for each attribute get attribute name from the object array
			String columnProxyName = storageDesign.getFormatedName(columnProxy.getName());
			appendStringWithSpace(buffer, columnProxyName);
			appendStringWithSpace(buffer, index.getColumnSortOrder(columnProxy));
		}
		appendNewLine(buffer, newLines, 1);
		appendStringWithSpace(buffer, ')');

	}

	/**
	 * Writes a CREATE INDEX statement backing a constraint. The proxy is taken from the design's
	 * primary key set for the state Primary Constraint, from the unique set for Unique Constraint,
	 * and from the foreign key set for foreign keys. Any other index finds no proxy and writes
	 * nothing. Only the table, the columns and, for primary and unique constraints, UNIQUE are
	 * written; there is no partitioning, storage or attribute clause.
	 */
	public void appendIndexForConstraint(StringBuffer buffer, Index index, boolean newLines) {
		StringBuffer statement = new StringBuffer();
		String tablespace = "";
		IndexProxy indexProxy = null;
		StorageDesignOraclev10g designOraclev10g = (StorageDesignOraclev10g)getStorageDesign(index);
		if ("Primary Constraint".equals(index.getIndexState())){
			indexProxy = (IndexProxyOracle) designOraclev10g.getPKProxySet().getProxy(index.getObjectID());
		}else if ("Unique Constraint".equals(index.getIndexState())){
			indexProxy = (IndexProxyOracle) designOraclev10g.getUniqueSet().getProxy(index.getObjectID());
		}else if (index.isFK()) {
			indexProxy = (FKProxyOracle) designOraclev10g.getFKProxySet().getProxy(index.getObjectID());
		}

		// OID-key indexes are skipped here just as in doAppend.
		if (indexProxy!=null && !index.isOidKey()) {
			storageDesign = (StorageDesignOraclev10g) indexProxy.getStorageDesign();
			if (indexProxy.isMarkedGenerate()) {
				// Unlike doAppend, there is no expression path: an index with no elements always
				// gets the has no columns error, and only when its proxy is marked for generation.
				if (index.getElements().length > 0) {
					if (indexProxy.isCommentChanged()) {
						appendComment(buffer, indexProxy);
					} else {
						appendComment(buffer, index);
					}

					String name = indexProxy.getName();
					String indexName;
					// An Oracle index proxy supplies its qualified name directly. Otherwise the
					// prefix of the table's long DDL name up to and including the first dot is put
					// in front of the proxy name. For example, a table name S.EMP with proxy name
					// EMP_FK gives S.EMP_FK, and a table name without a dot leaves the proxy name
					// as is.
					if(indexProxy instanceof IndexProxyOracle) {
						indexName = ((IndexProxyOracle)indexProxy).getUserNameAndName();
					} else {
						String parentName = indexProxy.getTableProxy().getLongNameDDL();
						int i = parentName.indexOf('.');
						if(i > -1) {
							indexName = parentName.substring(0,i+1) + name;
						} else {
							indexName = name;
						}                    	
					}

					// With a maximum of 30, a 6-character name EMP_PK becomes EMP_PKX. A name of
					// exactly 30 is left unchanged with no error. A 31-character name gets an
					// error line and is not changed.
					if(name.length() < indexProxy.getMaxNameLength()){
						// PK and index can have the same name, so add X when the name is shorter than the limit
						indexName = indexName + "X";
					}else if (name.length() > indexProxy.getMaxNameLength()){
						appendNewLine(buffer, newLines, 0);
						appendStringWithSpace(buffer, "--  ERROR: Index name length exceeds maximum allowed length("
								+ indexProxy.getMaxNameLength() + ")");
						appendNewLine(buffer, newLines, 0);
						DDLFileMaker.incrementErrors();
					}
					appendStringWithSpace(statement,"CREATE");
					// Only primary key and unique constraint indexes are UNIQUE; foreign key
					// indexes are written as plain indexes.
					if ("Primary Constraint".equals(index.getIndexState()) || "Unique Constraint".equals(index.getIndexState())){
						appendStringWithSpace(statement,"UNIQUE");
					}
					appendStringWithSpace(statement,"INDEX");
					// The name is formatted through the design looked up for the index, while the
					// helpers called next format through the storageDesign field set from the
					// proxy.
					appendStringWithSpace(statement, designOraclev10g.getFormatedName(indexName));
					String header = statement.toString();
					appendTable(statement,indexProxy);
					// True is passed for newLines, so the column list is laid out with line breaks
					// whatever the caller's flag is.
					appendConstraintElementList(statement, index, indexProxy,true);
					appendToBuffer(buffer, statement, header);
					appendNewLine(statement, newLines, 0);
					appendLineFinisher(statement, newLines);
					appendToBuffer(buffer, statement, header);
					DDLFileMaker.incrementCreateIndex();
				} else {
					appendNewLine(buffer, newLines, 0);
					buffer.append("-- Error - Index ");
					buffer.append(designOraclev10g.getFormatedName(index.getName()));
					buffer.append(" has no columns");
					appendNewLine(buffer, newLines, 0);
					DDLFileMaker.incrementErrors();
				}
			}
		}

	}

	/**
	 * Sets the storageDesign.
	 * @param storageDesign The storageDesign to set
	 */
	public void setStorageDesign(StorageDesignOraclev10g storageDesign) {
		// doAppend and appendIndexForConstraint overwrite this field from the proxy, so a value
		// set here matters only for helpers called directly, such as appendPartitionList.
		this.storageDesign = storageDesign;
	}

	/**
	 * Orders partitions by ascending position for use with Arrays.sort in appendSpatialPartitions.
	 */
	static class PossitionComparator implements Comparator  {
		
		/**
		 * Two PartitionOraclev10g objects, or two ListPartitionOraclev10g objects, compare by
		 * getPosition: positions 2 and 5 give -1, and equal positions give 0. Any other pairing,
		 * including one of each type, returns 0 and so keeps its existing order under a stable
		 * sort.
		 */
		public int compare(Object o1, Object o2) {
			if (o1 instanceof PartitionOraclev10g && o2 instanceof PartitionOraclev10g){
				if (((PartitionOraclev10g)o1).getPosition() > ((PartitionOraclev10g)o2).getPosition() ){
					return 1;
				} else if (((PartitionOraclev10g)o1).getPosition() < ((PartitionOraclev10g)o2).getPosition() ){
					return -1;
				} else {
					return 0;
				}
			} else if (o1 instanceof ListPartitionOraclev10g && o2 instanceof ListPartitionOraclev10g){
				if (((ListPartitionOraclev10g)o1).getPosition() > ((ListPartitionOraclev10g)o2).getPosition() ){
					return 1;
				} else if (((ListPartitionOraclev10g)o1).getPosition() < ((ListPartitionOraclev10g)o2).getPosition() ){
					return -1;
				} else {
					return 0;
				}
			} else {
				return 0;
			}
			
		}
		
	}
	
}
