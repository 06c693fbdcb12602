/*
 * Builds the Oracle CREATE INDEX statement for one index, starting either from a logical Index,
 * whose storage proxy is looked up, or directly from its Oracle 10g index proxy. doAppend writes
 * the header, the target table and the column list or expression, then spatial or domain clauses,
 * and for ordinary indexes the LOCAL or GLOBAL partitioning clause and the physical attributes;
 * the partition helpers go on down to subpartitions and LOB storage. Every helper reads the shared
 * storageDesign field for name formatting and for the DDL settings that decide which optional
 * clauses appear. A caller can stage a table name, a restored column list or expression and a
 * renamed flag before doAppend; the restored column list and expression are consumed and cleared
 * by one restored generation.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.compare.ddl.AbstractCSSBOracle;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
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
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

/**
 * A builder for indexes in Oracle V10g
 * <p>
 * Purpose: This class is for generating the CREATE INDEX DDL.
 * 
 */

public class CSSBIndexOraclev10g extends AbstractCSSBOracle {

	/**
	 * When true, doAppend emits the statement even if the index's shouldBeMerge() is false.
	 */
	private boolean isRenamed = false;
	/**
	 * Restored column text; when non-empty it replaces the column list built from the proxy. The
	 * field holds whatever buffer setRestoredColumns passed, and appendElementListRestored empties
	 * it with setLength(0) after use, so the caller's buffer is cleared too.
	 */
	private StringBuffer columnList = new StringBuffer();
	/**
	 * Restored index expression; when non-null it selects the restored path in doAppend, and
	 * appendElementListRestored resets it to null after use.
	 */
	private String restoredExpression = null;
	/**
	 * Table name written verbatim after ON when non-empty; the empty default makes appendTable use
	 * the table proxy's formatted long DDL name instead.
	 */
	private String tableName = "";
	/**
	 * Structured type named SDO_GEOMETRY, looked up the first time a spatial column is listed and
	 * then kept for the lifetime of this builder.
	 */
	private DesignObject sType;
	/**
	 * Storage design that supplies name formatting, the tablespace, partition and local index
	 * property sets and the DDL settings; doAppend sets it from the proxy before any helper runs,
	 * and setStorageDesign lets a caller or subclass supply it when helpers are used directly.
	 */
	protected StorageDesignOraclev10g storageDesign;

	/**
	 * Orders partitions by getPosition() when both are PartitionOraclev10g or both are
	 * ListPartitionOraclev10g; any other pair, including mixed types, compares as 0. Because
	 * Arrays.sort on objects is stable, pairs that compare as 0 keep their original order; for
	 * example positions 3, 1, 2 sort to 1, 2, 3.
	 */
	static class PossitionComparator implements Comparator<Object> {
		public int compare(Object o1, Object o2) {
			if (o1 instanceof PartitionOraclev10g && o2 instanceof PartitionOraclev10g) {
				if (((PartitionOraclev10g) o1).getPosition() > ((PartitionOraclev10g) o2).getPosition()) {
					return 1;
				} else if (((PartitionOraclev10g) o1).getPosition() < ((PartitionOraclev10g) o2).getPosition()) {
					return -1;
				}
			} else if (o1 instanceof ListPartitionOraclev10g && o2 instanceof ListPartitionOraclev10g) {
				if (((ListPartitionOraclev10g) o1).getPosition() > ((ListPartitionOraclev10g) o2).getPosition()) {
					return 1;
				} else if (((ListPartitionOraclev10g) o1).getPosition() < ((ListPartitionOraclev10g) o2).getPosition()) {
					return -1;
				}
			}
			// Reached for equal positions and for pairs whose types match neither branch.
			return 0;
		}
	}

	public CSSBIndexOraclev10g() {

	}

	/**
	 * Accepts logical indexes and any Oracle index proxy; doAppend produces output only for an
	 * Index or an IndexProxyOraclev10g, so other proxy types yield no text.
	 */
	public boolean canHandle(Object designObject) {
		if (designObject instanceof Index) {
			return true;
		} else if (designObject instanceof IndexProxyOracle) {
			return true;
		}
		return false;
	}

	/**
	 * Resolves the index and its proxy from whichever one was passed, then writes one CREATE INDEX
	 * statement when the index is not an OID key and either is marked for merge or this builder is
	 * flagged as renamed. Unique wins over bitmap: a proxy that is both unique and bitmap gets
	 * only UNIQUE.
	 */
	protected void doAppend(StringBuffer buffer, Object sourceObject, boolean formatted) {
		StringBuffer sb_index = new StringBuffer();
		Index cIndex = null;
		IndexProxyOraclev10g indexProxy = null;
		if (sourceObject instanceof Index) {
			// Source object is the Index object : Do logical design generation
			cIndex = (Index) sourceObject;
			// From a logical index, the storage design for the index's selected RDBMS site is
			// taken and the proxy is found by the index's object ID; a missing proxy leaves
			// indexProxy null and nothing is generated.
			this.storageDesign = 
					(StorageDesignOraclev10g) cIndex.getDesign().getStorageDesign(cIndex.getSelectedRDBMSSite());
			indexProxy = (IndexProxyOraclev10g) storageDesign.getIndexProxySet().getProxy(
					cIndex.getObjectID());
		} else if (sourceObject instanceof IndexProxyOraclev10g) {
			// Source is the Index Proxy object : Do Physical design generation
			indexProxy = (IndexProxyOraclev10g) sourceObject;
			cIndex = (Index) indexProxy.getObject();
		}
		// OID key indexes are skipped entirely, as is any case where either the index or its proxy
		// could not be resolved.
		if (cIndex != null && !cIndex.isOidKey() && indexProxy != null) {
			if (cIndex.shouldBeMerge() || this.isRenamed()) {
				// A comment changed on the proxy takes precedence over the logical index's
				// comment.
				if (indexProxy.isCommentChanged()) {
					appendComment(buffer, indexProxy);
				} else {
					appendComment(buffer, cIndex);
				}

				// Re-pointed to the proxy's own storage design so every helper below formats names
				// and reads settings from the design that owns this proxy, whichever kind of
				// source was passed.
				this.storageDesign = (StorageDesignOraclev10g) indexProxy.getStorageDesign();
				appendStringWithSpace(sb_index, "CREATE");
				if (indexProxy.isUnique()) {
						appendStringWithSpace(sb_index, "UNIQUE");
				} else {
					if (indexProxy.getBitmapIndex())
						appendStringWithSpace(sb_index, "BITMAP");
				}
				appendStringWithSpace(sb_index, "INDEX");
				String userNameAndName = indexProxy.getUserNameAndName();
				userNameAndName = storageDesign.getFormatedName(userNameAndName);
				appendStringWithSpace(sb_index, userNameAndName);
				// Snapshot of the header, CREATE [UNIQUE|BITMAP] INDEX name, taken before the
				// table and columns are added; it is handed to appendToBuffer along with both
				// parts of the statement.
				String restoredPrefix = sb_index.toString();
				appendTable(sb_index, indexProxy);
				// If there is a restored column list or expression
				if (restoredExpression != null || isNotEmpty(getRestoredColumns().toString())) {
					this.appendElementListRestored(sb_index, cIndex, indexProxy, true);
				} else {
					appendElementList(sb_index, cIndex, indexProxy, true);
				}
				// If the index is with indextype or is a spatial index, no
				// global and local clauses are generated
				if (!cIndex.isSpatialIndex() && indexProxy.getIndexType().equals("")) {
					appendGlobalOrLocal(sb_index, indexProxy, formatted);
					appendIndexAttributes(sb_index, indexProxy, formatted);
				}
				// The statement body is passed on first; the line finisher with its surrounding
				// newlines is then built in sb_index and passed on in a second call.
				appendToBuffer(buffer, sb_index, restoredPrefix);
				appendNewLine(sb_index, formatted, 0);
				appendLineFinisher(sb_index, formatted);
				appendNewLine(sb_index, formatted, 0);
				appendToBuffer(buffer, sb_index, restoredPrefix);
				// Counts one created index per statement written.
				CDDLFileMaker.incrementCreateIndex();
			}
		}
	}

	/**
	 * Writes ON followed by the table. A table name staged through setTableName is used as given,
	 * without getFormatedName; otherwise the table proxy's long DDL name is formatted.
	 */
	private void appendTable(StringBuffer sb_index, IndexProxyOraclev10g indexProxy) {
		appendStringWithSpace(sb_index, "ON");
		if (isNotEmpty(getTableName())) {
			appendStringWithSpace(sb_index, getTableName());
		} else {
			TableProxy tableProxy = indexProxy.getTableProxy();
			String longNameDDL = storageDesign.getFormatedName(tableProxy.getLongNameDDL());
			appendStringWithSpace(sb_index, longNameDDL);
		}
	}

	/**
	 * Writes either the index expression in parentheses or a parenthesised, comma-separated column
	 * list, one column per line when newLine is true. An empty column list still produces the
	 * parentheses, preceded by a "-- No Columns" line. Afterwards spatial indexes get their
	 * INDEXTYPE and PARAMETERS through appendSpatialIndex and others get any domain INDEXTYPE
	 * through appendDomainIndexProps.
	 */
	private void appendElementList(StringBuffer sb_index, Index cindex, IndexProxyOraclev10g indexProxy,
			boolean newLine) {
		if (cindex.hasIndexExpression()) {
			appendStringWithSpace(sb_index, '(');
			appendString(sb_index, cindex.getIndexExpression());
			appendStringWithSpace(sb_index, ')');
		} else {
			ColumnProxy columnProxy2 = null;
			ColumnProxy[] columnProxies = indexProxy.getColumnProxies();
			appendNewLine(sb_index, newLine, 1);
			// With zero columns the loop below writes nothing, so only the marker line and the
			// empty parentheses appear.
			if (columnProxies.length < 1) {
				appendStringWithSpace(sb_index, "-- No Columns");
				appendNewLine(sb_index, newLine, 1);
			}
			appendStringWithSpace(sb_index, '(');
			for (int i = 0; i < columnProxies.length; i++) {
				// The comma goes before every column after the first, so three columns A, B and C
				// come out as A , B , C spread over lines.
				if (i != 0) {
					appendStringWithSpace(sb_index, ',');
				}
				columnProxy2 = columnProxies[i];
				appendNewLine(sb_index, newLine, 1);
				appendString(sb_index, ' ');
				String columnName = storageDesign.getFormatedName(columnProxy2.getName());

				// For spatial index generate the column only with its
				// SDO_GEOMETRY type
				if (cindex.isSpatialIndex()) {
					Datatype type = columnProxy2.getDataType();
					// Cached after the first lookup; if the lookup gives null it is simply
					// repeated for the next spatial column.
					if (this.sType == null) {
						sType = (DesignObject) columnProxy2.getDesign().getDataTypesDesign()
								.getStructuredTypeSet().getByName("SDO_GEOMETRY");
					}
					if (type instanceof StructuredType) {
						for (Iterator iterator = ((StructuredType) type).getAllElements().iterator(); iterator
								.hasNext();) {
							TypeElement element = (TypeElement) iterator.next();
							if (element.getType() == this.sType) {
								columnName = columnName.concat(".").concat(this.storageDesign.getFormatedName(element.getName()));
								break;
							}
						}
					}
				}
				appendStringWithSpace(sb_index, columnName);
				// The logical index's sort order for the column is written only when the index is
				// neither spatial nor has an INDEXTYPE.
				if (!cindex.isSpatialIndex() && indexProxy.getIndexType().equals("")) {
					appendStringWithSpace(sb_index, cindex.getColumnSortOrder(columnProxy2));
				}
			}
			appendNewLine(sb_index, newLine, 1);
			appendStringWithSpace(sb_index, ')');
		}
		if (indexProxy != null) {
			if (cindex.isSpatialIndex()) {
				this.appendSpatialIndex(sb_index, cindex, indexProxy, newLine);
			} else {
				appendDomainIndexProps(sb_index, cindex, indexProxy, newLine);
			}
		}
	}

	/**
	 * Writes INDEXTYPE IS type and, if the proxy has domain parameters, PARAMETERS with the
	 * parameter text inside single quotes exactly as stored. Nothing is written when the proxy's
	 * index type is empty or the index is spatial.
	 */
	private void appendDomainIndexProps(StringBuffer sb_index, Index cindex, IndexProxyOracle indexProxy, boolean newLine) {
		String indexType;
		if (!cindex.isSpatialIndex()) {
			indexType = indexProxy.getIndexType();
			if (!indexType.equals("")) {
				// XMLINDEX and XDB.XMLINDEX, compared ignoring case, are written exactly as
				// stored; every other type name goes through getFormatedName.
				if (!indexType.equalsIgnoreCase("XMLINDEX")
						&& !indexType.equalsIgnoreCase("XDB.XMLINDEX")) {
					indexType = storageDesign.getFormatedName(indexType);
				}
				appendNewLine(sb_index, newLine, 1);
				appendStringWithSpace(sb_index, "INDEXTYPE");
				appendStringWithSpace(sb_index, "IS");
				appendStringWithSpace(sb_index, indexType);
				String parameterList = indexProxy.getIndexDomainParameters();
				if (!parameterList.equals("")) {
					appendNewLine(sb_index, newLine, 1);
					appendStringWithSpace(sb_index, "PARAMETERS");
					appendString(sb_index, '(');
					appendString(sb_index, '\'');
					appendString(sb_index, parameterList);
					appendString(sb_index, '\'');
					appendStringWithSpace(sb_index, ')');
				}
			}
		}
	}

	/**
	 * Writes INDEXTYPE IS MDSYS.SPATIAL_INDEX followed, when any setting differs from the defaults
	 * tested below, by a quoted PARAMETERS string listing only the differing settings, and then
	 * any LOCAL partition clause.
	 */
	private void appendSpatialIndex(StringBuffer sb_index, Index index, IndexProxyOraclev10g indexProxy,
			boolean newLine) {

		if (index.isSpatialIndex()) {
			appendNewLine(sb_index, newLine, 1);
			appendStringWithSpace(sb_index, "INDEXTYPE");
			appendStringWithSpace(sb_index, "IS");
			appendStringWithSpace(sb_index, "MDSYS.SPATIAL_INDEX");
			// Defaults are geodetic YES, no layer type, 2 dimensions, non-leaf not YES, no
			// geometry tablespace, batch size 1000 and no work tablespace; when all of them hold,
			// the PARAMETERS clause is left out.
			if (index.getGeodetic().equals("YES")
					&& (index.getLayerType() == null || index.getLayerType().equals(""))
					&& index.getDimensionsNumber() == 2 && !indexProxy.getNonLeaf().equalsIgnoreCase("YES")
					&& indexProxy.getTableSpace() == null && indexProxy.getBatchSize() == 1000
					&& indexProxy.getWorkTablespace() == null) {
				// Don't generate parameters clause because nothing differs
				// from the default parameters
			} else {
				appendNewLine(sb_index, newLine, 1);
				appendStringWithSpace(sb_index, "PARAMETERS");
				appendString(sb_index, '(');
				appendString(sb_index, '\'');
				// Each differing setting adds one key=value pair. For example geodetic YES with 3
				// dimensions and batch size 500 yields sdo_indx_dims=3 and sdo_dml_batch_size=500
				// inside the quotes; every pair after the geodetic one is preceded by a space.
				if (!index.getGeodetic().equals("YES")) {
					appendString(sb_index, "geodetic");
					appendString(sb_index, '=');
					appendString(sb_index, Boolean.FALSE);
				}
				if (index.getLayerType() != null && !index.getLayerType().equals("")) {
					appendSpace(sb_index);
					appendString(sb_index, "layer_gtype");
					appendString(sb_index, '=');
					appendString(sb_index, index.getLayerType());
				}
				if (index.getDimensionsNumber() != 2) {
					appendSpace(sb_index);
					appendString(sb_index, "sdo_indx_dims");
					appendString(sb_index, '=');
					appendString(sb_index, index.getDimensionsNumber());
				}
				if (indexProxy.getBatchSize() != 1000) {
					appendSpace(sb_index);
					appendString(sb_index, "sdo_dml_batch_size=");
					appendString(sb_index, indexProxy.getBatchSize());
				}
				// Tablespace entries use the tablespace name passed through getFormatedName.
				if (indexProxy.getTableSpace() != null) {
					appendSpace(sb_index);
					appendString(sb_index, "tablespace=");
					TableSpaceOracle geometryTablespace = indexProxy.getTableSpace();
					appendStringWithSpace(sb_index, storageDesign.getFormatedName(geometryTablespace.getName()));
				}
				if (indexProxy.getWorkTablespace() != null) {
					appendSpace(sb_index);
					appendString(sb_index, "work_tablespace=");
					TableSpaceOracle workTablespace = indexProxy.getWorkTablespace();
					appendStringWithSpace(sb_index, storageDesign.getFormatedName(workTablespace.getName()));
				}
				if (indexProxy.getNonLeaf().equalsIgnoreCase("YES")) {
					appendSpace(sb_index);
					appendString(sb_index, "sdo_non_leaf_tbl=TRUE");
				}
				appendString(sb_index, '\'');
				appendStringWithSpace(sb_index, ')');
			}
			// Partitions are written even when the PARAMETERS clause was omitted.
			appendSpatialIndexPartitions(sb_index, indexProxy, newLine);
		}
	}

	/**
	 * Only a LOCAL spatial index gets a partition clause; the partitions come from the partition
	 * list of the index's table, and a table without one yields just the LOCAL keyword.
	 */
	private void appendSpatialIndexPartitions(StringBuffer sb_index, IndexProxyOraclev10g indexProxy,
			boolean newLine) {
		if ("LOCAL".equalsIgnoreCase(indexProxy.getIndexPartitioned())) {
			appendNewLine(sb_index, newLine, 1);
			appendStringWithSpace(sb_index, "LOCAL");
			TableProxyOraclev10g tableProxy = (TableProxyOraclev10g) indexProxy.getTableProxy();
			PartitionListOraclev10g partitionList = (PartitionListOraclev10g) tableProxy
					.getPartitionList();
			if (partitionList != null) {
				appendSpatialPartitions(sb_index, indexProxy, partitionList, newLine);
			}
		}

	}

	private void appendSpatialPartitions(StringBuffer sb_index, IndexProxyOraclev10g indexProxy,
			PartitionListOraclev10g partList, boolean newLine) {

		// Tracks whether the opening parenthesis has been written, so the list is opened once,
		// separated by commas after that, and closed only if at least one partition matched.
		boolean first = true;
		// Partitions are taken from the whole partition set of the list's storage design and
		// sorted by position, then filtered to those whose partition list has the same object ID
		// as partList, compared ignoring case; partitions of other lists are skipped.
		Object partitionArray[] = ((PartitionSetOraclev10g) ((StorageDesignOraclev10g) partList
				.getStorageDesign()).getPartitionSet()).toArray();
		Arrays.sort(partitionArray,
				new PossitionComparator());
		// A plain list copy of the sorted array, iterated in the same sorted order.
		List partitHelpList = new ArrayList();
		for (int i = 0; i < partitionArray.length; i++) {
			partitHelpList.add(partitionArray[i]);
		}
		for (Iterator iterator = partitHelpList.iterator(); iterator.hasNext();) {
			PartitionOraclev10g partition = (PartitionOraclev10g) iterator.next();
			if (partition.getPartitionList() != null
					&& partition.getPartitionList().getObjectID().equalsIgnoreCase(partList.getObjectID())) {
				if (first) {
					appendNewLine(sb_index, newLine, 1);
					appendStringWithSpace(sb_index, '(');
					appendNewLine(sb_index, newLine, 2);
					first = false;
				} else {
					sb_index.append(',');
					appendNewLine(sb_index, newLine, 2);
				}
				appendStringWithSpace(sb_index, "PARTITION");
				// Local index properties for this index and partition supply an override name, a
				// tablespace, a segment, a work tablespace and a layer type; a non-empty override
				// name replaces the table partition's name.
				LocalIndexProperties indexProperties = getPropsForIndex(indexProxy, partition);
				String partitionName = partition.getName();
				if (indexProperties != null) {
					if (!"".equalsIgnoreCase(indexProperties.getPartitionName())) {
						partitionName = indexProperties.getPartitionName();
					}
				}
				// Names beginning with SYS_, in any case, are left out, so the PARTITION keyword
				// is written without a name.
				if (!partitionName.toUpperCase().startsWith("SYS_")) {
					appendStringWithSpace(sb_index, storageDesign.getFormatedName(partitionName));
				}
				appendNewLine(sb_index, newLine, 2);
				appendStringWithSpace(sb_index, "PARAMETERS");
				appendString(sb_index, '(');
				appendString(sb_index, '\'');
				// Each partition's quoted PARAMETERS string is built from its local properties:
				// geometry tablespace, the segment's storage values, work tablespace, layer type,
				// and the index-level non-leaf flag.
				TableSpaceOracle geometryTablespace = null;
				if (indexProperties.getTableSpace() != null) {
					geometryTablespace = indexProperties.getTableSpace();
					appendString(sb_index, "tablespace=");
					appendStringWithSpace(sb_index, storageDesign.getFormatedName(geometryTablespace.getName()));
				}
				SegmentOraclev10g segment = (SegmentOraclev10g) indexProperties.getSegment();
				if (segment != null) {
					appendSpace(sb_index);
					appendString(sb_index, "sdo_rdr_pctfree=");
					appendString(sb_index, String.valueOf(segment.getPCTFree()).trim());
					// Zero or negative extent sizes are treated as unset and omitted; initial 0
					// with next 65536 writes only next=65536, while pctfree, pctincrease,
					// minextents and maxextents are written whenever a segment exists.
					if (segment.getSCInitialExtent() > 0L) {
						appendSpace(sb_index);
						appendString(sb_index, "initial=");
						appendString(sb_index, String.valueOf(segment.getSCInitialExtent()).trim());
					}
					if (segment.getSCNextExtent() > 0L) {
						appendSpace(sb_index);
						appendString(sb_index, "next=");
						appendString(sb_index, String.valueOf(segment.getSCNextExtent()).trim());
					}
					appendSpace(sb_index);
					appendString(sb_index, "pctincrease=");
					appendString(sb_index, segment.getSCPctIncrease());
					appendSpace(sb_index);
					appendString(sb_index, "minextents=");
					appendString(sb_index, segment.getSCMinExtents());
					appendSpace(sb_index);
					appendString(sb_index, "maxextents=");
					appendString(sb_index, segment.getSCMaxExtents());
				}
				if (indexProperties.getWorkTablespace() != null) {
					TableSpaceOracle workTablespace = indexProperties.getWorkTablespace();
					appendSpace(sb_index);
					appendString(sb_index, "work_tablespace=");
					appendStringWithSpace(sb_index, storageDesign.getFormatedName(workTablespace.getName()));
				}
				if (indexProperties.getLayerType() != null && !indexProperties.getLayerType().equals("")) {
					appendSpace(sb_index);
					appendString(sb_index, "layer_gtype=");
					appendString(sb_index, indexProperties.getLayerType());
				}
				if (indexProxy.getNonLeaf().equalsIgnoreCase("YES")) {
					appendSpace(sb_index);
					appendString(sb_index, "sdo_non_leaf_tbl=TRUE");

				}
				appendString(sb_index, '\'');
				appendString(sb_index, ')');
			}
		}
		// Closes the parenthesis only when at least one partition was written; with no matches the
		// output ends at LOCAL.
		if (!first) {
			appendNewLine(sb_index, newLine, 1);
			appendString(sb_index, ')');
		}
	}

	/**
	 * Chooses the partitioning clause from the proxy's partitioning value. LOCAL follows the
	 * table's partitioning through appendPartitionList. GLOBAL BY RANGE maps to RANGE and both
	 * GLOBAL HASH variants map to HASH; any other value, or a missing global partitions list,
	 * writes nothing.
	 */
	private void appendGlobalOrLocal(StringBuffer sb_index, IndexProxyOracle indexProxy, boolean newLine) {

		String indexPartitioned = indexProxy.getIndexPartitioned();
		TableProxyOraclev10g tableProxy;
		if ("LOCAL".equalsIgnoreCase(indexPartitioned)) {
			appendNewLine(sb_index, newLine, 1);
			appendStringWithSpace(sb_index, "LOCAL");
			tableProxy = (TableProxyOraclev10g) indexProxy.getTableProxy();
			appendPartitionList(sb_index, indexProxy, tableProxy, newLine);
			// Returning here keeps the global branch from running for a local index.
			return;
		}
		IndexGlobalPartitionsListOraclev10g glogalPartitionsList = (IndexGlobalPartitionsListOraclev10g) indexProxy
		.getIndexGlobalPartitionsList();
		if (glogalPartitionsList != null) {
			String partitionType = "";
			if ("GLOBAL BY RANGE".equalsIgnoreCase(indexPartitioned)) {
				partitionType = "RANGE";
			} else if ("GLOBAL HASH PARTITIONED BY QUANTITY".equalsIgnoreCase(indexPartitioned)
					|| "GLOBAL HASH PARTITIONED BY LIST".equalsIgnoreCase(indexPartitioned)) {
				partitionType = "HASH";
			} else {
				return;
			}
			appendNewLine(sb_index, newLine, 1);
			appendStringWithSpace(sb_index, "GLOBAL");
			appendStringWithSpace(sb_index, "PARTITION");
			appendStringWithSpace(sb_index, "BY");
			appendStringWithSpace(sb_index, partitionType);
			appendStringWithSpace(sb_index, '(');
			// The partitioning columns come as one list from the global partitions list and are
			// formatted as a list.
			appendStringWithSpace(sb_index, storageDesign.getFormattedNameList(glogalPartitionsList
					.getAllGlobalPartColumns()));
			appendStringWithSpace(sb_index, ')');
			// The second test picks the body: range partitions with bounds, a partition count with
			// optional STORE IN and OVERFLOW STORE IN tablespace lists, or explicitly listed hash
			// partitions.
			if ("GLOBAL BY RANGE".equalsIgnoreCase(indexPartitioned)) {
				appendGlobalRangePartitions(sb_index, indexProxy, newLine);
			} else if ("GLOBAL HASH PARTITIONED BY QUANTITY".equalsIgnoreCase(indexPartitioned)) {
				appendNewLine(sb_index, newLine, 2);
				appendStringWithSpace(sb_index, "PARTITIONS");
				appendStringWithSpace(sb_index, glogalPartitionsList.getHashPQuantity());
				// STORE IN appears only when the stored hash tablespace text is non-empty; the
				// list written is the formatted getAllHashPTS() value.
				if (!"".equals(glogalPartitionsList.getHashPTableSpaces())) {
					appendNewLine(sb_index, newLine, 2);
					appendStringWithSpace(sb_index, "STORE IN");
					appendStringWithSpace(sb_index, '(');
					appendStringWithSpace(sb_index, storageDesign.getFormattedNameList(
							glogalPartitionsList.getAllHashPTS()));
					appendStringWithSpace(sb_index, ')');
				}
				if (!"".equals(glogalPartitionsList.getIOTOverflowHashPTS())) {
					appendNewLine(sb_index, newLine, 2);
					appendStringWithSpace(sb_index, "OVERFLOW");
					appendStringWithSpace(sb_index, "STORE IN");
					appendStringWithSpace(sb_index, '(');
					appendStringWithSpace(sb_index, storageDesign.getFormattedNameList(
							glogalPartitionsList.getAllIOTOverflowHashPTS()));
					appendStringWithSpace(sb_index, ')');
				}
			} else if ("GLOBAL HASH PARTITIONED BY LIST".equalsIgnoreCase(indexPartitioned)) {
				appendGlobalHashPartitions(sb_index, indexProxy, newLine);
			}
		}
	}

	/**
	 * Writes each global range partition as PARTITION name VALUES LESS THAN (bounds), in the
	 * iteration order of getGlobalPartitions(), inside one pair of parentheses. Bounds are copied
	 * verbatim from getValueList(); tablespace, segment storage and logging follow the DDL
	 * settings.
	 */
	protected void appendGlobalRangePartitions(StringBuffer sb_index, IndexProxyOracle indexProxy,
			boolean newLine) {

		boolean firstPartitionCol = true;
		for (Iterator currentPartition = indexProxy.getGlobalPartitions().iterator(); currentPartition
		.hasNext();) {
			IndexGlobalPartitionOraclev10g indexGlobalPartition = (IndexGlobalPartitionOraclev10g) currentPartition
			.next();
			if (firstPartitionCol) {
				appendNewLine(sb_index, newLine, 1);
				appendStringWithSpace(sb_index, '(');
				firstPartitionCol = false;
			} else {
				// A comma ends the previous partition before the next PARTITION keyword; the first
				// partition opens the parenthesis instead.
				sb_index.append(',');

			}
			appendNewLine(sb_index, newLine, 1);
			appendStringWithSpace(sb_index, "PARTITION");
			String indexGPartitionName = indexGlobalPartition.getName();
			// Names beginning with SYS_, in any case, are omitted, leaving an unnamed PARTITION.
			if (!indexGPartitionName.toUpperCase().startsWith("SYS_")) {
				appendStringWithSpace(sb_index, storageDesign.getFormatedName(indexGPartitionName));
			}
			appendNewLine(sb_index, newLine, 1);
			appendStringWithSpace(sb_index, "VALUES LESS THAN");
			appendStringWithSpace(sb_index, '(');
			String globalBorders = indexGlobalPartition.getValueList();
			appendStringWithSpace(sb_index, globalBorders);
			appendStringWithSpace(sb_index, ')');
			if (indexGlobalPartition.getTableSpace() != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
				appendStringWithSpace(sb_index, "TABLESPACE");
				appendStringWithSpace(sb_index, storageDesign
						.getFormatedName(indexGlobalPartition.getTableSpace().getName()));
			}
			appendSegment(sb_index, (SegmentOraclev10g) indexGlobalPartition.getSegment(), newLine, 2);
			// Logging is written only for an open storage design with logging enabled in settings:
			// YES gives LOGGING, NO gives NOLOGGING, and any other value gives LOGGING only when
			// default settings are included.
			if (storageDesign.isOpen() 
					&& storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
				if ("YES".equalsIgnoreCase(indexGlobalPartition.getLogging())) {
					appendNewLine(sb_index, newLine, 2);
					appendStringWithSpace(sb_index, "LOGGING");
				} else if ("NO".equalsIgnoreCase(indexGlobalPartition.getLogging())) {
					appendNewLine(sb_index, newLine, 2);
					appendStringWithSpace(sb_index, "NOLOGGING");
				} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					appendNewLine(sb_index, newLine, 2);
					appendStringWithSpace(sb_index, "LOGGING");
				}
			}
		}
		if (!firstPartitionCol) {
			appendNewLine(sb_index, newLine, 1);
			appendStringWithSpace(sb_index, ')');
		}
	}

	/**
	 * Writes each global hash partition with its optional name, TABLESPACE and OVERFLOW
	 * TABLESPACE, both only when tablespaces are included in the DDL settings, and the LOB storage
	 * clauses belonging to that partition. The list is enclosed in parentheses only if at least
	 * one partition exists.
	 */
	protected void appendGlobalHashPartitions(StringBuffer sb_index, IndexProxyOracle indexProxy, boolean newLine) {

		boolean firstHashPartition = true;
		for (Iterator currentPartition = indexProxy.getGlobalPartitions().iterator(); currentPartition
		.hasNext();) {
			IndexHashPartitionOraclev10g indexHashPartition = (IndexHashPartitionOraclev10g) currentPartition
			.next();
			if (firstHashPartition) {
				appendNewLine(sb_index, newLine, 1);
				appendStringWithSpace(sb_index, '(');
				firstHashPartition = false;
			} else {
				sb_index.append(',');
			}
			appendNewLine(sb_index, newLine, 1);
			appendStringWithSpace(sb_index, "PARTITION");
			String indexHPartitionName = indexHashPartition.getName();
			if (!indexHPartitionName.toUpperCase().startsWith("SYS_")) {
				appendStringWithSpace(sb_index, storageDesign.getFormatedName(indexHPartitionName));
			}
			if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
				if (indexHashPartition.getTableSpace() != null) {
					appendStringWithSpace(sb_index, "TABLESPACE");
					appendStringWithSpace(sb_index, storageDesign
							.getFormatedName(indexHashPartition.getTableSpace().getName()));
				}
				if (indexHashPartition.getOverflowTableSpace() != null) {
					appendStringWithSpace(sb_index, "OVERFLOW");
					appendStringWithSpace(sb_index, "TABLESPACE");
					appendStringWithSpace(sb_index, storageDesign.getFormatedName(indexHashPartition
							.getOverflowTableSpace().getName()));
				}
			}
			appendHashPLobItems(sb_index, indexHashPartition, newLine);
		}
		if (!firstHashPartition) {
			appendNewLine(sb_index, newLine, 1);
			appendStringWithSpace(sb_index, ')');
		}
	}

	/**
	 * Scans every LOB item in the partition's storage design and writes a LOB storage clause on
	 * its own line for each item whose index hash partition has the same object ID as
	 * hashPartition, ignoring case; items with no hash partition are skipped.
	 */
	private void appendHashPLobItems(StringBuffer sb_index, IndexHashPartitionOraclev10g hashPartition,
			boolean newLine) {
		IndexHashPartitionLobItemSetOraclev10g indexHashPartitionLobItems = ((StorageDesignOraclev10g) hashPartition
				.getStorageDesign()).getIndexHashPartitionLobItemSet();
		for (Iterator currentLobItem = indexHashPartitionLobItems.iterator(); currentLobItem.hasNext();) {
			IndexHashPartitionLobItemOraclev10g lobItem = (IndexHashPartitionLobItemOraclev10g) currentLobItem
			.next();
			if (lobItem.getIndexHashPartition() != null
					&& lobItem.getIndexHashPartition().getObjectID().equalsIgnoreCase(
							hashPartition.getObjectID())) {
				appendNewLine(sb_index, newLine, 2);
				this.appendLobPartitioningStorage(sb_index, lobItem.getName(), lobItem.getLobColumn(), "",
						lobItem.getTableSpace(), newLine);
			}
		}
	}

	/**
	 * Writes LOB (column) STORE AS segment, optionally followed by a parenthesised TABLESPACE. Its
	 * one caller passes an empty outOfLineTableSpace, so the LOB name becomes the segment name
	 * only when no partition tablespace is set: LOB L1 on column DOC with tablespace TS gives in
	 * effect LOB (DOC) STORE AS (TABLESPACE TS), and without TS gives LOB (DOC) STORE AS L1.
	 */
	private void appendLobPartitioningStorage(StringBuffer sb_statement, String lobName, Object lobColumnObject,
			String outOfLineTableSpace, TableSpaceOracle partitionTableSpace, boolean newLine) {

		appendStringWithSpace(sb_statement, "LOB");
		appendStringWithSpace(sb_statement, '(');
		String lobColumn = "";
		if (lobColumnObject != null) {
			lobColumn = lobColumnObject.toString();
		}
		// A null or empty column writes an error comment line into the statement, still followed
		// by the closing parenthesis, and increments the error count.
		if (lobColumn.length() > 0) {
			appendStringWithSpace(sb_statement, storageDesign.getFormatedName(lobColumn));
		} else {
			appendNewLine(sb_statement, newLine, 0);
			sb_statement.append("--  ERROR: Lob ");
			sb_statement.append(lobName);
			sb_statement.append(" has no Column specified");
			CDDLFileMaker.incrementErrors();
		}
		appendStringWithSpace(sb_statement, ')');
		appendStringWithSpace(sb_statement, "STORE AS");
		if (!outOfLineTableSpace.equalsIgnoreCase("")) {
			appendStringWithSpace(sb_statement, storageDesign.getFormatedName(outOfLineTableSpace));
		} else {
			if (partitionTableSpace == null) {
				appendStringWithSpace(sb_statement, storageDesign.getFormatedName(lobName));
			}
		}
		// The tablespace clause also depends on the include-tablespace setting; with that setting
		// off and a partition tablespace present, nothing follows STORE AS.
		if(partitionTableSpace != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
			appendStringWithSpace(sb_statement, '(');
			appendStringWithSpace(sb_statement, "TABLESPACE");
			appendStringWithSpace(sb_statement, storageDesign.getFormatedName(partitionTableSpace.getName()));
			appendStringWithSpace(sb_statement, ')');
		}
	}

	/**
	 * Writes segment attributes at the given indent when a segment exists and storage is included
	 * in the DDL settings. Each attribute has its own setting; INITRANS and MAXTRANS appear when
	 * above 2 or, as their defaults 2 and 255, only when default settings are included. MAXTRANS
	 * is left out when the storage design is a StorageDesignOraclev11g.
	 */
	protected void appendSegment(StringBuffer builder, SegmentOraclev10g physicalProperties, boolean newLine,
			int indent) {
		if (physicalProperties != null && 
				storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
			if (storageDesign.getAppView().getSettings().isIncludePctFreeInDDL()) {
				appendNewLine(builder, newLine, indent);
					appendStringWithSpace(builder, "PCTFREE");
					appendStringWithSpace(builder, physicalProperties.getPCTFree());
			}
			if (storageDesign.getAppView().getSettings().isIncludeInitransInDDL()) {
				// INITRANS 4 is written as is; a value of 2 or less writes the literal 2, and only
				// when default settings are included.
				if (physicalProperties.getInitrans() > 2) {
					appendNewLine(builder, newLine, indent);
					appendStringWithSpace(builder, "INITRANS");
					appendStringWithSpace(builder, physicalProperties.getInitrans());
				} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					appendNewLine(builder, newLine, indent);
					appendStringWithSpace(builder, "INITRANS");
					appendStringWithSpace(builder, "2");
				}
				if (!(storageDesign instanceof StorageDesignOraclev11g)) {
					if (physicalProperties.getMaxTrans() > 2) {
						appendNewLine(builder, newLine, indent);
						appendStringWithSpace(builder, "MAXTRANS");
						appendStringWithSpace(builder, physicalProperties.getMaxTrans());
					} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
						appendNewLine(builder, newLine, indent);
						appendStringWithSpace(builder, "MAXTRANS");
						appendStringWithSpace(builder, "255");
					}
				}
			}
			// STORAGE ( is opened before it is known whether any storage attribute will follow;
			// storageWritten records whether anything did.
			appendNewLine(builder, newLine, indent);
			appendStringWithSpace(builder, "STORAGE");
			appendStringWithSpace(builder, '(');
			appendNewLine(builder, newLine, indent + 1);
			boolean storageWritten = false;
			// INITIAL and NEXT need both a positive value and their setting; the remaining
			// attributes depend only on their settings.
			if (physicalProperties.getSCInitialExtent() > 0
					 && storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL()) {
				appendStringWithSpace(builder, "INITIAL");
				appendStringWithSpace(builder, physicalProperties.getSCInitialExtent());
				appendNewLine(builder, newLine, indent + 1);
				storageWritten = true;
			}
			if (physicalProperties.getSCNextExtent() > 0
					 && storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL()) {
				appendStringWithSpace(builder, "NEXT");
				appendStringWithSpace(builder, physicalProperties.getSCNextExtent());
				appendNewLine(builder, newLine, indent + 1);
				storageWritten = true;
			}
			if (storageDesign.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
				appendStringWithSpace(builder, "PCTINCREASE");
				appendStringWithSpace(builder, physicalProperties.getSCPctIncrease());
				appendNewLine(builder, newLine, indent + 1);
				storageWritten = true;
			}
			if (storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
				appendStringWithSpace(builder, "MINEXTENTS");
				appendStringWithSpace(builder, physicalProperties.getSCMinExtents());
				appendNewLine(builder, newLine, indent + 1);
				storageWritten = true;
			}
			if (storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
				appendStringWithSpace(builder, "MAXEXTENTS");
				appendStringWithSpace(builder, physicalProperties.getSCMaxExtents());
				appendNewLine(builder, newLine, indent + 1);
				storageWritten = true;
			}
			if (storageDesign.getAppView().getSettings().isIncludeFreeListsInDDL()) {
				appendStringWithSpace(builder, "FREELISTS");
				appendStringWithSpace(builder, physicalProperties.getSCFreeLists());
				appendNewLine(builder, newLine, indent + 1);
				storageWritten = true;
			}
			if (storageDesign.getAppView().getSettings().isIncludeFreeListGroupsInDDL()) {
				appendStringWithSpace(builder, "FREELIST");
				appendStringWithSpace(builder, "GROUPS");
				appendStringWithSpace(builder, physicalProperties.getSCFreelistGroups());
				appendNewLine(builder, newLine, indent + 1);
				storageWritten = true;
			}
			if (storageDesign.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
				appendStringWithSpace(builder, "BUFFER_POOL");
				appendStringWithSpace(builder, physicalProperties.getSCBufferPool());
				storageWritten = true;
			}
			// The removal searches backwards for the text STORAGE followed by one space and a
			// parenthesis, so it relies on the two appends above laying the keyword and
			// parenthesis out that way.
			if (storageWritten) {
				appendStringWithSpace(builder, ')');
			} else {
				// Nothing was written inside STORAGE, so drop the opened clause
				builder.replace(builder.lastIndexOf("STORAGE (", builder.length()), builder.length(), "");
			}
		}
	}

	/**
	 * Writes the trailing attributes of the index: tablespace, segment, logging and parallel are
	 * skipped when the table is temporary, while ONLINE, COMPUTE STATISTICS, compression, sort
	 * mode and INVISIBLE are considered in every case. Each attribute except INVISIBLE starts on a
	 * new line indented by four spaces.
	 */
	private void appendIndexAttributes(StringBuffer sb_table, IndexProxyOraclev10g indexProxy,
			boolean newLine) {
		boolean isTemporary = false;
		// The temporary flag is read from the table proxy, which is cast to TableProxyOracle; YES
		// in any case marks the table temporary.
		if (((TableProxyOracle) indexProxy.getTableProxy()).getTemporary().equalsIgnoreCase("YES")) {
			isTemporary = true;
		}
		if (!isTemporary) {
			if (indexProxy.getTableSpace() != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
				sb_table.append(NEWLINE).append("    ");
				appendStringWithSpace(sb_table, "TABLESPACE");
				appendStringWithSpace(sb_table, storageDesign.getFormatedName(indexProxy.getTableSpace().getName()));
			}
			appendSegment(sb_table, (SegmentOraclev10g) indexProxy.getSegment(), newLine, 1);
			if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
				if ("YES".equalsIgnoreCase(indexProxy.getLogging())) {
					sb_table.append(NEWLINE).append("    ");
					appendStringWithSpace(sb_table, "LOGGING");
				} else if ("NO".equalsIgnoreCase(indexProxy.getLogging())) {
					sb_table.append(NEWLINE).append("    ");
					appendStringWithSpace(sb_table, "NOLOGGING");
				} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					sb_table.append(NEWLINE).append("    ");
					appendStringWithSpace(sb_table, "LOGGING");
				}
			}
		}
		if ("YES".equalsIgnoreCase(indexProxy.getOnline())) {
			sb_table.append(NEWLINE).append("    ");
			appendStringWithSpace(sb_table, "ONLINE");
		}
		if ("YES".equalsIgnoreCase(indexProxy.getComputeStatistics())) {
			sb_table.append(NEWLINE).append("    ");
			appendStringWithSpace(sb_table, "COMPUTE STATISTICS");
		}
		// A compression prefix length above zero writes COMPRESS n; zero or less writes NOCOMPRESS
		// only with default settings included.
		if (indexProxy.getCompress() > 0) {
			sb_table.append(NEWLINE).append("    ");
			appendStringWithSpace(sb_table, "COMPRESS");
			appendStringWithSpace(sb_table, indexProxy.getCompress());
		} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
			sb_table.append(NEWLINE).append("    ");
			appendStringWithSpace(sb_table, "NOCOMPRESS");
		}
		// Sort options are skipped for bitmap indexes. NO gives NOSORT; REVERSE gives REVERSE,
		// preceded by SORT when default settings are included; any other value gives SORT only
		// with default settings.
		if (!indexProxy.getBitmapIndex()) {
			if ("NO".equalsIgnoreCase(indexProxy.getSortedRows())) {
				sb_table.append(NEWLINE).append("    ");
				appendStringWithSpace(sb_table, "NOSORT");
			} else if ("REVERSE".equalsIgnoreCase(indexProxy.getSortedRows())) {
				sb_table.append(NEWLINE).append("    ");
				if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					appendStringWithSpace(sb_table, "SORT");
				}
				appendStringWithSpace(sb_table, "REVERSE");
			} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
				sb_table.append(NEWLINE).append("    ");
				appendStringWithSpace(sb_table, "SORT");
			}
		}
		// INVISIBLE is written only for an 11g storage design and, unlike the other attributes,
		// without starting a new line.
		if (indexProxy.getInvisible().equalsIgnoreCase("YES") 
				&& storageDesign instanceof StorageDesignOraclev11g) {
			appendStringWithSpace(sb_table, "INVISIBLE");
		}
		if (!isTemporary) {
			// PARALLEL takes the degree when one is set, so degree 4 yields PARALLEL 4; otherwise
			// NOPARALLEL is written only with default settings.
			if ("YES".equalsIgnoreCase(indexProxy.getParallel())) {
				sb_table.append(NEWLINE).append("    ");
				appendStringWithSpace(sb_table, "PARALLEL");
				if (!"".equalsIgnoreCase(indexProxy.getDegree())) {
					appendStringWithSpace(sb_table, indexProxy.getDegree());
				}
			} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
				sb_table.append(NEWLINE).append("    ");
				appendStringWithSpace(sb_table, "NOPARALLEL");
			}		
		}
	}

	/**
	 * Writes the body of a LOCAL clause from the table's partition list: for HASH subpartitioning
	 * first a STORE IN list of all hash subpartition tablespaces, then per-partition clauses
	 * chosen by partition type. RANGE and both COMPOSITE types go through appendPartitions, HASH
	 * BY QUANTITY and HASH BY LIST OF PARTITIONS through appendHashPartitions, LIST through
	 * appendListPartitions; other types add nothing, and a null partition list leaves LOCAL bare.
	 */
	protected void appendPartitionList(StringBuffer sb_index, IndexProxyOracle indexProxy,
			TableProxyOracle tableProxy, boolean newLine) {

		PartitionListOraclev10g partitionList = (PartitionListOraclev10g) tableProxy.getPartitionList();
		if (partitionList != null) {
			String partitionType = partitionList.getPartitionType();
			String subpartitionType = partitionList.getSubpartitionType();

			if (subpartitionType.equalsIgnoreCase("HASH")) {
				String hashpts = indexProxy.getAllHashSubPartitionsTableSpaces();
				if (!"".equals(hashpts.trim())) {
					appendStringWithSpace(sb_index, "STORE IN");
					appendStringWithSpace(sb_index, '(');
					hashpts = storageDesign.getFormattedNameList(hashpts);
					appendStringWithSpace(sb_index, hashpts);
					appendStringWithSpace(sb_index, ')');
				}
			}
			// Any non-empty subpartition type makes appendPartitions also write each partition's
			// subpartitions.
			boolean includeSubpartitions = !subpartitionType.equals("");

			if ("RANGE".equalsIgnoreCase(partitionType)
					|| "COMPOSITE BY HASH".equalsIgnoreCase(partitionType)
					|| "COMPOSITE BY LIST".equalsIgnoreCase(partitionType)) {
				// Partitions type is RANGE or COMPOSITE
				appendPartitions(sb_index, indexProxy, partitionList, includeSubpartitions, newLine);
			} else if ("HASH BY QUANTITY".equalsIgnoreCase(partitionType)
					|| "HASH BY LIST OF PARTITIONS".equalsIgnoreCase(partitionType)) {
				// Partition type is HASH
				appendHashPartitions(sb_index, partitionList, indexProxy, newLine);
			} else if ("LIST".equalsIgnoreCase(partitionType)) {
				appendListPartitions(sb_index, partitionList, indexProxy, newLine);
			}

		}
	}

	/**
	 * Writes each table partition as a list partition of the local index, taking name, segment,
	 * tablespace, logging, compression and subpartitions from its local index properties. Every
	 * element of the table proxy's partitions is cast to ListPartitionOraclev10g.
	 */
	private void appendListPartitions(StringBuffer sb_index, PartitionListOraclev10g partitionList,
			IndexProxyOracle indexProxy, boolean newLine) {
		boolean firstPartitionCol = true;
		for (Iterator currentPartition = ((TableProxyOracle) indexProxy.getTableProxy()).getPartitions()
		.iterator(); currentPartition.hasNext();) {

			ListPartitionOraclev10g partition = (ListPartitionOraclev10g) currentPartition.next();
			if (firstPartitionCol) {
				appendNewLine(sb_index, newLine, 1);
				appendStringWithSpace(sb_index, '(');
				firstPartitionCol = false;
			} else {
				appendStringWithSpace(sb_index, ',');
			}
			appendNewLine(sb_index, newLine, 1);
			appendStringWithSpace(sb_index, "PARTITION");
			LocalIndexProperties indexProperties = getPropsForIndex(indexProxy, partition);
			String partitionName = partition.getName();
			if (indexProperties != null) {
				if (!"".equalsIgnoreCase(indexProperties.getPartitionName())) {
					partitionName = indexProperties.getPartitionName();
				}
			}
			if (!partitionName.toUpperCase().startsWith("SYS_")) {
				appendStringWithSpace(sb_index, storageDesign.getFormatedName(partitionName));
			}
			// The properties drive every per-partition attribute; without them only PARTITION and
			// the name are written.
			if (indexProperties != null) {
				TableSpaceOraclev10g tableSpace = (TableSpaceOraclev10g) indexProperties.getTableSpace();
				String logLevel = indexProperties.getLogging();
				SegmentOraclev10g segment = (SegmentOraclev10g) indexProperties.getSegment();
				// The segment is written before TABLESPACE here; when the properties name no
				// tablespace, the segment's tablespace is used instead.
				if (segment != null) {
					appendSegment(sb_index, segment, newLine, 2);
				}
				if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
					if (tableSpace != null) {
						appendNewLine(sb_index, newLine, 2);
						appendStringWithSpace(sb_index, "TABLESPACE");
						appendStringWithSpace(sb_index, storageDesign.getFormatedName(tableSpace.getName()));
					} else if (segment != null && segment.getTableSpace() != null) {
						appendNewLine(sb_index, newLine, 2);
						appendStringWithSpace(sb_index, "TABLESPACE");
						appendStringWithSpace(sb_index, storageDesign.getFormatedName(segment.getTableSpace()
								.getName()));
					}
				}
				if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
					if ("YES".equalsIgnoreCase(logLevel)) {
						appendNewLine(sb_index, newLine, 2);
						appendStringWithSpace(sb_index, "LOGGING");
					} else if ("NO".equalsIgnoreCase(logLevel)) {
						appendNewLine(sb_index, newLine, 2);
						appendStringWithSpace(sb_index, "NOLOGGING");
					} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
						appendNewLine(sb_index, newLine, 2);
						appendStringWithSpace(sb_index, "LOGGING");
					}
				}
				if (indexProperties.getKeyCompression() > 0) {
					appendNewLine(sb_index, newLine, 2);
					appendStringWithSpace(sb_index, "COMPRESS");
					appendStringWithSpace(sb_index, indexProperties.getKeyCompression());
				} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					appendNewLine(sb_index, newLine, 2);
					appendStringWithSpace(sb_index, "NOCOMPRESS");
				}
				// For subpartitioned tables the stored hash subpartition tablespace IDs are turned
				// into formatted names before the subpartitions, or a STORE IN fallback, are
				// written.
				if (!partitionList.getSubpartitionType().equals("")) {
					String hashPTSNamesSet = indexProperties.getHashSubPartitionsTableSpaces();
					hashPTSNamesSet = this.recreateIndexHashPTSSet(hashPTSNamesSet);
					this.appendIndexSubPartitions(sb_index, indexProxy, partitionList, partition, hashPTSNamesSet, newLine);
				}
			}
		}
		if (!firstPartitionCol) {
			appendNewLine(sb_index, newLine, 1);
			appendStringWithSpace(sb_index, ')');
		}
	}

	/**
	 * HASH BY LIST OF PARTITIONS writes each table partition with its local name, tablespace and
	 * compression inside parentheses; HASH BY QUANTITY writes only a STORE IN list of the hash
	 * subpartition tablespaces and no partition clauses.
	 */
	private void appendHashPartitions(StringBuffer sb_index, PartitionListOraclev10g partitionList,
			IndexProxyOracle indexProxy, boolean newLine) {
		LocalIndexProperties localIndexProperties = null;
		boolean firstPartitionCol = true;
		if (partitionList.getPartitionType().equalsIgnoreCase("HASH BY LIST OF PARTITIONS")) {
			for (Iterator currentPartition = ((TableProxyOracle) indexProxy.getTableProxy()).getPartitions()
			.iterator(); currentPartition.hasNext();) {
				HashPartitionOraclev10g partition = (HashPartitionOraclev10g) currentPartition.next();
				if (firstPartitionCol) {
					appendNewLine(sb_index, newLine, 1);
					appendStringWithSpace(sb_index, '(');
					firstPartitionCol = false;
				} else {
					appendStringWithSpace(sb_index, ',');
				}
				appendNewLine(sb_index, newLine, 1);
				appendStringWithSpace(sb_index, "PARTITION");
				localIndexProperties = getPropsForIndex(indexProxy, partition);
				String partitionName = partition.getName();
				if (localIndexProperties != null) {
					if (!"".equalsIgnoreCase(localIndexProperties.getPartitionName())) {
						partitionName = localIndexProperties.getPartitionName();
					}
				}
				if (!partitionName.toUpperCase().startsWith("SYS_")) {
					appendStringWithSpace(sb_index, storageDesign.getFormatedName(partitionName));
				}
				if (localIndexProperties != null) {
					TableSpaceOraclev10g tableSpace = (TableSpaceOraclev10g) localIndexProperties
					.getTableSpace();
					if (tableSpace != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
						appendNewLine(sb_index, newLine, 2);
						appendStringWithSpace(sb_index, "TABLESPACE");
						appendStringWithSpace(sb_index, storageDesign.getFormatedName(tableSpace.getName()));
					}
					// COMPRESS is written only for an 11g storage design; otherwise NOCOMPRESS
					// follows only when default settings are included, whatever the compression
					// value.
					if (localIndexProperties.getKeyCompression() > 0 
							&& storageDesign instanceof StorageDesignOraclev11g) {
						appendNewLine(sb_index, newLine, 2);
						appendStringWithSpace(sb_index, "COMPRESS");
						appendStringWithSpace(sb_index, localIndexProperties.getKeyCompression());
					} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
						appendNewLine(sb_index, newLine, 2);
						appendStringWithSpace(sb_index, "NOCOMPRESS");
					}
				}
			}
			if (!firstPartitionCol) {
				appendNewLine(sb_index, newLine, 1);
				appendStringWithSpace(sb_index, ')');
			}
		} else {
			String hashpts = indexProxy.getAllHashSubPartitionsTableSpaces();
			if (!"".equals(hashpts.trim())) {
				appendStringWithSpace(sb_index, "STORE IN");
				appendStringWithSpace(sb_index, '(');
				hashpts = storageDesign.getFormattedNameList(hashpts);
				appendStringWithSpace(sb_index, hashpts);
				appendStringWithSpace(sb_index, ')');
			}
		}
	}

	/**
	 * Writes each partition of a RANGE or COMPOSITE table for the local index, in the table
	 * proxy's partition order. Per partition it writes the optional name, segment, tablespace with
	 * the segment's tablespace as fallback, logging, compression and, when includeSubpartitions is
	 * set, its subpartitions.
	 */
	private void appendPartitions(StringBuffer sb_index, IndexProxyOracle indexProxy,
			PartitionListOraclev10g partitionList, boolean includeSubpartitions, boolean newLine) {

		boolean firstPartitionCol = true;
		for (Iterator currentPartition = ((TableProxyOracle) indexProxy.getTableProxy()).getPartitions()
		.iterator(); currentPartition.hasNext();) {
			PartitionOraclev10g partition = (PartitionOraclev10g) currentPartition.next();
			if (firstPartitionCol) {
				appendNewLine(sb_index, newLine, 1);
				appendStringWithSpace(sb_index, '(');
				firstPartitionCol = false;
			} else {
				// Unlike the list and hash variants, the comma is appended directly, without the
				// spacing helper.
				sb_index.append(',');
			}
			appendNewLine(sb_index, newLine, 1);
			appendStringWithSpace(sb_index, "PARTITION");
			LocalIndexProperties indexProperties = getPropsForIndex(indexProxy, partition);
			String partitionName = partition.getName();
			if (indexProperties != null) {
				if (!"".equalsIgnoreCase(indexProperties.getPartitionName())) {
					partitionName = indexProperties.getPartitionName();
				}
			}
			if (!partitionName.toUpperCase().startsWith("SYS_")) {
				appendStringWithSpace(sb_index, storageDesign.getFormatedName(partitionName));
			}
			if (indexProperties != null) {
				TableSpaceOracle tableSpace = indexProperties.getTableSpace();
				String logLevel = indexProperties.getLogging();
				SegmentOraclev10g segment = (SegmentOraclev10g) indexProperties.getSegment();
				if (segment != null) {
					appendSegment(sb_index, segment, newLine, 2);
				}
				if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
					if (tableSpace != null) {
						appendNewLine(sb_index, newLine, 2);
						appendStringWithSpace(sb_index, "TABLESPACE");
						appendStringWithSpace(sb_index, storageDesign.getFormatedName(tableSpace.getName()));
					} else if (segment != null && segment.getTableSpace() != null) {
						appendNewLine(sb_index, newLine, 2);
						appendStringWithSpace(sb_index, "TABLESPACE");
						appendStringWithSpace(sb_index, storageDesign.getFormatedName(segment.getTableSpace()
								.getName()));
					}
				}
				if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
					if ("YES".equalsIgnoreCase(logLevel)) {
						appendNewLine(sb_index, newLine, 2);
						appendStringWithSpace(sb_index, "LOGGING");
					} else if ("NO".equalsIgnoreCase(logLevel)) {
						appendNewLine(sb_index, newLine, 2);
						appendStringWithSpace(sb_index, "NOLOGGING");
					} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
						appendNewLine(sb_index, newLine, 2);
						appendStringWithSpace(sb_index, "LOGGING");
					}
				}
				if (indexProperties.getKeyCompression() > 0) {
					appendNewLine(sb_index, newLine, 2);
					appendStringWithSpace(sb_index, "COMPRESS");
					appendStringWithSpace(sb_index, indexProperties.getKeyCompression());
				} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					appendNewLine(sb_index, newLine, 2);
					appendStringWithSpace(sb_index, "NOCOMPRESS");
				}
				if (includeSubpartitions) {
					String hashPTSNamesSet = indexProperties.getHashSubPartitionsTableSpaces();
					hashPTSNamesSet = this.recreateIndexHashPTSSet(hashPTSNamesSet);
					this.appendIndexSubPartitions(sb_index, indexProxy, partitionList, partition, hashPTSNamesSet, newLine);
				}
			}
		}
		if (!firstPartitionCol) {
			appendNewLine(sb_index, newLine, 1);
			appendStringWithSpace(sb_index, ')');
		}
	}

	/**
	 * All four overloads forward to getOrCreateLocalIndexPropertiesFor with the owner's declared
	 * type, so compile-time overload selection picks the matching variant on the local index
	 * properties set; the protected one covers any PartitionOracle.
	 */
	protected LocalIndexProperties getPropsForIndex(IndexProxyOracle index,
			PartitionOracle ownerPartition) {
		return storageDesign.getLocalIndexPropertiesSet()
		.getOrCreateLocalIndexPropertiesFor(ownerPartition, index);
	}

	private LocalIndexProperties getPropsForIndex(IndexProxyOracle indexProxy,
			HashPartitionOraclev10g ownerPartition) {
		return storageDesign.getLocalIndexPropertiesSet()
		.getOrCreateLocalIndexPropertiesFor(ownerPartition, indexProxy);
	}

	private LocalIndexProperties getPropsForIndex(IndexProxyOracle indexProxy,
			ListPartitionOraclev10g ownerList) {
		return storageDesign.getLocalIndexPropertiesSet()
		.getOrCreateLocalIndexPropertiesFor(ownerList, indexProxy);
	}

	private LocalIndexProperties getPropsForIndex(IndexProxyOracle indexProxy,
			ListStorageTemplatePartitionOraclev10g ownerList) {
		return storageDesign.getLocalIndexPropertiesSet()
		.getOrCreateLocalIndexPropertiesFor(ownerList, indexProxy);
	}

	/**
	 * Converts a list of tablespace IDs separated by "|" into a comma-separated list of formatted
	 * tablespace names. Tokens are trimmed and looked up in the design's tablespace set; IDs that
	 * do not resolve are dropped with no separator. So "T1|T2|X" with only T1 and T2 known yields
	 * their two names joined by a comma, and an empty input yields an empty string.
	 */
	protected String recreateIndexHashPTSSet(String hashPTSNamesSet) {
		String hashptNameDelim = "|";
		StringTokenizer tokenizer = new StringTokenizer(hashPTSNamesSet, hashptNameDelim);
		StringBuffer hashPTSbuffer = new StringBuffer();
		TableSpaceOracle handledTableSpace = null;
		String tableSpaceId = "";
		boolean append = true;
		while (tokenizer.hasMoreTokens()) {
			tableSpaceId = tokenizer.nextToken().trim();
			handledTableSpace = (TableSpaceOracle) storageDesign.getTableSpaceSet().getById(tableSpaceId);
			if (handledTableSpace != null) {
				// append stays true until the first resolved name, so a comma is placed only
				// between names.
				if (!append) {
					appendStringWithSpace(hashPTSbuffer, ',');
				} else {
					append = false;
				}
				appendStringWithSpace(hashPTSbuffer, storageDesign.getFormatedName(handledTableSpace
						.getName()));
			}
		}
		hashPTSNamesSet = hashPTSbuffer.toString();
		return hashPTSNamesSet;
	}

	/**
	 * Writes the subpartitions of one partition. For HASH subpartitioning the explicit hash
	 * subpartitions are written, and only if there are none is a STORE IN list built from a
	 * non-blank hashPTSSet. For LIST subpartitioning the partition's list subpartitions are
	 * written. Owners that are not PartitionOraclev10g, and other subpartition types, get nothing.
	 */
	protected void appendIndexSubPartitions(StringBuffer sb_statement, IndexProxyOracle indexProxy,
			PartitionListOraclev10g partitionList, AbstractStorageObjectOracle partition, String hashPTSSet, boolean newLine) {

		String partitionSubplsType = partitionList.getSubpartitionType();
		if (partitionSubplsType.equalsIgnoreCase("HASH")) {
			// partitions subpartitions type is hash
			if (partition instanceof PartitionOraclev10g) {
				if (!appendHashSubPartitions(sb_statement, indexProxy, ((PartitionOraclev10g) partition)
						.getPartitions(), newLine)) {
					if (!"".equalsIgnoreCase(hashPTSSet.trim())) {
						appendNewLine(sb_statement, newLine, 1);
						appendStringWithSpace(sb_statement, "STORE IN");
						appendStringWithSpace(sb_statement, '(');
						appendStringWithSpace(sb_statement, storageDesign.getFormattedNameList(hashPTSSet));
						appendStringWithSpace(sb_statement, ')');
					}
				}
			}
		} else {
			// partition subpartitions type is list
			if (partitionSubplsType.equalsIgnoreCase("LIST")) {
				if (partition instanceof PartitionOraclev10g) {
					appendListSubPartitions(sb_statement, indexProxy,
							((PartitionOraclev10g) partition).getListPartitions(), newLine);
				}
			}
		}
	}

	/**
	 * Writes each list subpartition as SUBPARTITION name with tablespace and, for 11g only,
	 * compression from its local properties, all inside one pair of parentheses; the closing
	 * parenthesis follows the last subpartition on the same line.
	 */
	protected void appendListSubPartitions(StringBuffer sb_statement, IndexProxyOracle indexProxy,
			StorageObjectCollection subpartitions, boolean newLine) {

		boolean firstSubpartition = true;
		ListStorageTemplatePartitionOraclev10g subpartition = null;
		for (Iterator currentSubpartition = subpartitions.iterator(); currentSubpartition.hasNext();) {
			subpartition = (ListStorageTemplatePartitionOraclev10g) currentSubpartition.next();
			if (firstSubpartition) {
				appendNewLine(sb_statement, newLine, 1);
				appendStringWithSpace(sb_statement, '(');
				firstSubpartition = false;
			} else {
				appendStringWithSpace(sb_statement, ',');

			}
			appendNewLine(sb_statement, newLine, 2);
			appendStringWithSpace(sb_statement, "SUBPARTITION");
			LocalIndexProperties indexProperties = getPropsForIndex(indexProxy, subpartition);
			String partitionName = subpartition.getName();
			if (indexProperties != null) {
				if (!"".equalsIgnoreCase(indexProperties.getPartitionName())) {
					partitionName = indexProperties.getPartitionName();
				}
			}
			if (!partitionName.toUpperCase().startsWith("SYS_")) {
				appendStringWithSpace(sb_statement, storageDesign.getFormatedName(partitionName));
			}
			if (indexProperties != null) {
				TableSpaceOracle tableSpace = indexProperties.getTableSpace();
				if (tableSpace != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
					appendNewLine(sb_statement, newLine, 3);
					appendStringWithSpace(sb_statement, "TABLESPACE");
					appendStringWithSpace(sb_statement, storageDesign.getFormatedName(tableSpace.getName()));
				}
				if (indexProperties.getKeyCompression() > 0
						&& storageDesign instanceof StorageDesignOraclev11g) {
					appendNewLine(sb_statement, newLine, 3);
					appendStringWithSpace(sb_statement, "COMPRESS");
					appendStringWithSpace(sb_statement, indexProperties.getKeyCompression());
				} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					appendNewLine(sb_statement, newLine, 3);
					appendStringWithSpace(sb_statement, "NOCOMPRESS");
				}
			}
		}
		if (!firstSubpartition) {
			appendStringWithSpace(sb_statement, ')');
		}
	}

	/**
	 * Writes the explicit hash subpartitions the same way as the list variant and returns true
	 * when at least one was written, which tells appendIndexSubPartitions not to add a STORE IN
	 * fallback.
	 */
	protected boolean appendHashSubPartitions(StringBuffer sb_statement, IndexProxyOracle indexProxy,
			StorageObjectCollection subpartitions, boolean newLine) {

		boolean firstSubpartCol = true;
		boolean subpartitionsExist = false;
		LocalIndexProperties indexProperties;
		HashPartitionOraclev10g subpartition;
		for (Iterator currentSubpartition = subpartitions.iterator(); currentSubpartition.hasNext();) {
			subpartition = (HashPartitionOraclev10g) currentSubpartition.next();
			if (firstSubpartCol) {
				appendNewLine(sb_statement, newLine, 1);
				appendStringWithSpace(sb_statement, '(');
				firstSubpartCol = false;
				subpartitionsExist = true;
			} else {
				appendStringWithSpace(sb_statement, ',');
			}
			appendNewLine(sb_statement, newLine, 2);
			appendStringWithSpace(sb_statement, "SUBPARTITION");
			indexProperties = getPropsForIndex(indexProxy, subpartition);
			String partitionName = subpartition.getName();
			if (indexProperties != null) {
				if (!"".equalsIgnoreCase(indexProperties.getPartitionName())) {
					partitionName = indexProperties.getPartitionName();
				}
			}
			if (!partitionName.toUpperCase().startsWith("SYS_")) {
				appendStringWithSpace(sb_statement, storageDesign.getFormatedName(partitionName));
			}
			if (indexProperties != null) {
				TableSpaceOraclev10g tableSpace = (TableSpaceOraclev10g) indexProperties
				.getTableSpace();
				if (tableSpace != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
					appendNewLine(sb_statement, newLine, 3);
					appendStringWithSpace(sb_statement, "TABLESPACE");
					appendStringWithSpace(sb_statement, storageDesign.getFormatedName(tableSpace.getName()));
				}
				if (indexProperties.getKeyCompression() > 0
						&& storageDesign instanceof StorageDesignOraclev11g) {
					appendNewLine(sb_statement, newLine, 3);
					appendStringWithSpace(sb_statement, "COMPRESS");
					appendStringWithSpace(sb_statement, indexProperties.getKeyCompression());
				} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					appendNewLine(sb_statement, newLine, 3);
					appendStringWithSpace(sb_statement, "NOCOMPRESS");
				}
			}
		}
		if (!firstSubpartCol) {
			appendNewLine(sb_statement, newLine, 1);
			sb_statement.append(')');
		}
		return subpartitionsExist;
	}

	/**
	 * A non-blank restored expression is written in parentheses without spatial or domain clauses;
	 * otherwise the restored column text is wrapped in parentheses as given and followed by
	 * spatial or domain clauses as for a normal column list. Both restored values are cleared at
	 * the end, whichever branch ran.
	 */
	private void appendElementListRestored(StringBuffer sb_index, Index cindex,
			IndexProxyOraclev10g indexProxy, boolean newLine) {

		if (restoredExpression == null || restoredExpression.trim().equals("")) {
			appendNewLine(sb_index, newLine, 1);
			appendStringWithSpace(sb_index, '(');
			appendNewLine(sb_index, newLine, 1);
			appendString(sb_index, ' ');
			appendString(sb_index, getRestoredColumns());
			appendNewLine(sb_index, newLine, 1);
			appendStringWithSpace(sb_index, ')');
			if (indexProxy != null) {
				if (cindex.isSpatialIndex()) {
					this.appendSpatialIndex(sb_index, cindex, indexProxy, newLine);
				} else {
					appendDomainIndexProps(sb_index, cindex, indexProxy, newLine);
				}
			}
		} else {
			appendStringWithSpace(sb_index, '(');
			appendString(sb_index, restoredExpression);
			appendStringWithSpace(sb_index, ')');

		}
		// Clearing keeps one staged restore from carrying over to the next index built by this
		// instance; it empties the same buffer object the caller passed to setRestoredColumns.
		getRestoredColumns().setLength(0);
		restoredExpression = null;
	}

	/**
	 * Makes doAppend emit the statement even when the index is not marked for merge; the flag
	 * stays set until changed.
	 */
	public void setRenamed(boolean isRenamed) {
		this.isRenamed = isRenamed;
	}

	public boolean isRenamed() {
		return isRenamed;
	}

	/**
	 * The staged expression replaces the column list for the next doAppend only.
	 */
	public void setRestoredExpression(String expression) {
		this.restoredExpression = expression;
	}

	/**
	 * The buffer is kept by reference, not copied, and is emptied after the next restored
	 * generation.
	 */
	public void setRestoredColumns(StringBuffer columnList) {
		this.columnList = columnList;
	}

	public StringBuffer getRestoredColumns() {
		return columnList;
	}

	/**
	 * Empty by default; a non-empty value overrides the table proxy's name in the ON clause.
	 */
	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	
	/**
	 * Needed when helpers run without doAppend, which otherwise sets this field itself.
	 */
	public void setStorageDesign(StorageDesignOraclev10g storageDesign) {
		this.storageDesign = storageDesign;
	}
}
