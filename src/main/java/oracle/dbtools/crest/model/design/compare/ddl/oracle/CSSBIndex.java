/*
 * Builds an Oracle CREATE INDEX statement for one index of a relational design and writes it to
 * the output buffer. doAppend resolves the logical Index and its Oracle storage proxy, then adds
 * the parts in order: the header (UNIQUE or BITMAP, then the name), the ON table, and the column
 * or expression list with any spatial or domain INDEXTYPE clause. For ordinary indexes it then
 * adds GLOBAL or LOCAL partitioning and the physical attributes. Every helper reads names,
 * settings and partition sets through the storageDesign field that doAppend sets, so the helpers
 * only work inside a doAppend call. Values the caller sets (the renamed flag, a restored
 * expression or columns, a table name override) change the output, and the restored values are
 * cleared after one statement.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.ddl.AbstractCSSBOracle;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LocalIndexProperties;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.HashPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexGlobalPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexGlobalPartitionsListOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListStorageTemplatePartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionListOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionSetOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SegmentOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableSpaceOraclev9i;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

/**
 * CDDLStringBuffer to create a SQL script for indexes.
 * TODO problem: full support for indexes often needs a column list comparison.
 * Special handling needed e.g. for domain indexes
 */
public class CSSBIndex extends AbstractCSSBOracle {

    /**
     * Cached structured type named SDO_GEOMETRY, looked up on the first spatial column seen and
     * kept for the life of this instance; column element types are compared against it by
     * reference.
     */
    private DesignObject sdoGeometryType;
    /**
     * Storage design of the index being written; doAppend sets it first from the index's selected
     * site and then from the proxy, and every helper reads formatting and settings through it.
     */
    private StorageDesignOraclev9i storageDesign;
    /**
     * When true, doAppend writes the statement even if the index does not report shouldBeMerge.
     */
    private boolean isRenamed = false;
    /**
     * Column text supplied by setRestoredColumns; when not empty it replaces the proxy's column
     * list. It is cleared with setLength(0) after one statement, and because the setter keeps the
     * passed reference, that also empties the caller's buffer.
     */
    private StringBuffer columnList = new StringBuffer();
    /**
     * Expression text from setRestoredExpression; when not blank it takes priority over the
     * restored columns, and it is reset to null after one statement.
     */
    private String restoredExpression = null;
    /**
     * Override for the ON clause; empty by default, which makes appendTable fall back to the
     * proxy's table name.
     */
    private String tableName = "";

    public CSSBIndex() {
        super();
    }

    /**
     * Accepts logical indexes and Oracle index proxies and refuses any other object.
     */
    public boolean canHandle(Object object) {
        if (object instanceof Index) {
            return true;
        }

        if (object instanceof IndexProxyOracle) {
            return true;
        }

        return false;
    }

    /**
     * Resolves both the Index and its IndexProxyOraclev9i from one of three inputs: a comparison
     * selection wrapping an Index, a bare Index, or the proxy itself. For the first two, the proxy
     * is looked up by the index's object ID in the storage design for the index's selected site.
     * For the proxy, the index is the object it wraps. Any other input leaves both null and writes
     * nothing.
     */
    protected void doAppend(StringBuffer buffer, Object object, boolean formatted) {
        StringBuffer sql = new StringBuffer();
        Index index = null;
        IndexProxyOraclev9i indexProxy = null;

        if (object instanceof CompareObjectSelection) {
            index = (Index) ((CompareObjectSelection) object).getObject();
            storageDesign = (StorageDesignOraclev9i) index.getDesign().getStorageDesign(index.getSelectedRDBMSSite());
            indexProxy = (IndexProxyOraclev9i) storageDesign.getIndexProxySet().getProxy(index.getObjectID());
        } else if (object instanceof Index) {
            index = (Index) object;
            storageDesign = (StorageDesignOraclev9i) index.getDesign().getStorageDesign(index.getSelectedRDBMSSite());
            indexProxy = (IndexProxyOraclev9i) storageDesign.getIndexProxySet().getProxy(index.getObjectID());
        } else if (object instanceof IndexProxyOraclev9i) {
            indexProxy = (IndexProxyOraclev9i) object;
            index = (Index) indexProxy.getObject();
        }

        // Writes only when both the index and the proxy were resolved and the index is not an OID
        // key, and only if the index should be merged or this builder is flagged as renamed.
        if (index != null && !index.isOidKey() && indexProxy != null && (index.shouldBeMerge() || isRenamed())) {

            // Append Comment
            if (indexProxy.isCommentChanged()) {
                // The proxy's comment is used when it has been changed there; otherwise the
                // index's own comment is written.
                appendComment(buffer, indexProxy);
            } else {
                appendComment(buffer, index);
            }

            // Rebinds the shared field to the proxy's own storage design, so all later names and
            // settings come from the proxy even though the lookup above went through the index's
            // site design.
            storageDesign = (StorageDesignOraclev9i) indexProxy.getStorageDesign();

            // Append create keyword
            appendStringWithSpace(sql, "CREATE");

            // Append unique
            if (indexProxy.isUnique()) {
                // UNIQUE takes precedence over BITMAP: a proxy flagged as both gets only UNIQUE.
                appendStringWithSpace(sql, "UNIQUE");
            } else if (indexProxy.getBitmapIndex()) {
                appendStringWithSpace(sql, "BITMAP");
            }

            // Append index keyword
            appendStringWithSpace(sql, "INDEX");

            // Append index name
            appendStringWithSpace(sql, storageDesign.getFormatedName(indexProxy.getUserNameAndName()));

            // Snapshot of the header up to and including the index name, taken before the ON
            // clause; both appendToBuffer calls below receive it.
            String createPrefix = sql.toString();

            // Append table name
            appendTable(sql, indexProxy);

            // Append element list
            if (restoredExpression != null || isNotEmpty(getRestoredColumns().toString())) {
                // Restored text is used when an expression was set, even a blank one, or when the
                // restored column buffer holds text. For example, a null expression with columns
                // "A, B" takes this branch.
                appendElementListRestored(sql, index, indexProxy, true);
            } else {
                appendElementList(sql, index, indexProxy, true);
            }

            // Append global local partitions for non spatial indexes
            if (!index.isSpatialIndex() && indexProxy.getIndexType().equals("")) {
                // Append global local partitions
                appendGlobalOrLocal(sql, indexProxy, formatted);

                // Append Attributes
                appendIndexAttributes(sql, indexProxy, formatted);
            }

            // Partitioning and physical attributes were just added only for indexes that are
            // neither spatial nor domain (empty index type); spatial local partitions are written
            // inside the element list instead. appendToBuffer receives the statement body with the
            // header prefix, and a second call follows after the line finisher is added to sql.
            appendToBuffer(buffer, sql, createPrefix);

            // empty line and ddl finisher
            appendNewLine(sql, formatted, 0);
            appendLineFinisher(sql, formatted);

            appendNewLine(sql, formatted, 0);
            appendToBuffer(buffer, sql, createPrefix);
            // Called once for each statement this method writes.
            CDDLFileMaker.incrementCreateIndex();

        }
    }

    /**
     * Method appendTable
     *
     * @param buf
     * @param currIndexProxy
     */
    private void appendTable(StringBuffer buf, IndexProxyOraclev9i currIndexProxy) {
        // Emits ON followed by the setTableName override when it is not empty; otherwise it emits
        // the proxy table's long DDL name, formatted through the storage design.
        appendStringWithSpace(buf, "ON");
        if (isNotEmpty(getTableName())) {
            appendStringWithSpace(buf, getTableName());
        } else {
            TableProxy tableProxy = currIndexProxy.getTableProxy();
            appendStringWithSpace(buf, storageDesign.getFormatedName(tableProxy.getLongNameDDL()));
        }
    }

    /**
     * Method appendElementList
     *
     * @param buf
     * @param currIndex
     * @param currIndexProxy
     */
    private void appendElementList(StringBuffer buf, Index currIndex, IndexProxyOraclev9i currIndexProxy, boolean formatted) {
        // A function-based index writes its expression in parentheses instead of columns. In both
        // branches the spatial or domain INDEXTYPE clause is appended afterwards.
        if (currIndex.hasIndexExpression()) {
            appendStringWithSpace(buf, '(');
            appendString(buf, currIndex.getIndexExpression());
            appendStringWithSpace(buf, ')');
        } else {
            ColumnProxy[] colProxyArr = currIndexProxy.getColumnProxies();

            ColumnProxy columnProxy = null;
            appendNewLine(buf, formatted, 1);
            // An index with no column proxies still gets a pair of parentheses, preceded by a SQL
            // comment line marking that no columns exist.
            if (colProxyArr.length < 1) {
                appendStringWithSpace(buf, "-- No Columns");
                appendNewLine(buf, formatted, 1);
            }
            appendStringWithSpace(buf, '(');
            for (int cnt = 0; cnt < colProxyArr.length; cnt++) {
                // The comma goes before every column except the first, so three columns get two
                // commas and none trailing.
                if (cnt != 0) {
                    appendStringWithSpace(buf, ',');
                }

                appendNewLine(buf, formatted, 1);

                columnProxy = colProxyArr[cnt];
                appendString(buf, ' ');
                String columnName = storageDesign.getFormatedName(columnProxy.getName());

                // For a spatial index on a column of a structured type, the column name is
                // extended with the first element whose type is the SDO_GEOMETRY type. For
                // example, column SHAPE with element GEOM gives SHAPE.GEOM. A column of any other
                // type keeps its plain name.
                if (currIndex.isSpatialIndex()) {

                    Datatype dataTypeLocal = columnProxy.getDataType();
                    // Looked up through the column's design once per builder instance, then reused
                    // for later columns and statements.
                    if (sdoGeometryType == null) {
                        sdoGeometryType = (DesignObject) columnProxy.getDesign().getDataTypesDesign().getStructuredTypeSet().getByName("SDO_GEOMETRY");
                    }
                    if (dataTypeLocal instanceof StructuredType) {
                        Iterator structIterator = ((StructuredType) dataTypeLocal).getAllElements().iterator();
                        while (structIterator.hasNext()) {
                            TypeElement element = (TypeElement) structIterator.next();
                            if (element.getType() == sdoGeometryType) {
                                columnName = columnName.concat(".").concat(storageDesign.getFormatedName(element.getName()));
                                break;
                            }
                        }
                    }


                }
                appendStringWithSpace(buf, columnName);


                // The index's per-column sort order is written only for plain indexes; spatial and
                // domain column lists carry names only.
                if (!currIndex.isSpatialIndex() && currIndexProxy.getIndexType().equals("")) {
                    //not oracleDomain
                    String sortOrder = currIndex.getColumnSortOrder(columnProxy);
                    appendStringWithSpace(buf, sortOrder);
                }
            }

            appendNewLine(buf, formatted, 1);
            appendStringWithSpace(buf, ')');
        }

        // When called from doAppend the proxy is already non-null; this step chooses the spatial
        // clause or the domain clause.
        if (currIndexProxy != null) {
            if (currIndex.isSpatialIndex()) {
                appendSpatialIndex(buf, currIndex, currIndexProxy, formatted);
            } else {
                appendDomainIndexProps(buf, currIndex, currIndexProxy, formatted);
            }
        }
    }

    /**
     * Method appendDomainIndexProps
     *
     * @param buf
     * @param currIndex
     * @param currIndexProxy
     */
    private void appendDomainIndexProps(StringBuffer buf, Index currIndex, IndexProxyOracle currIndexProxy, boolean formatted) {
        // Emits nothing for spatial indexes or for an empty index type, so ordinary indexes pass
        // through unchanged.
        if (!currIndex.isSpatialIndex()) {
            //not spatial

            String indextype = currIndexProxy.getIndexType();

            if (!indextype.equals("")) {

                // XMLINDEX and XDB.XMLINDEX, in any case, are written exactly as given; any other
                // index type name is formatted through the storage design like an identifier.
                if (!indextype.equalsIgnoreCase("XMLINDEX") && !indextype.equalsIgnoreCase("XDB.XMLINDEX")) {
                    indextype = storageDesign.getFormatedName(indextype);
                }

                appendNewLine(buf, formatted, 1);
                appendStringWithSpace(buf, "INDEXTYPE");
                appendStringWithSpace(buf, "IS");
                appendStringWithSpace(buf, indextype);
                String indexDomainParameters = currIndexProxy.getIndexDomainParameters();
                // Domain parameters are wrapped in single quotes inside PARAMETERS( ). For
                // example, the value x y gives PARAMETERS('x y'). An empty string omits the
                // clause.
                if (!indexDomainParameters.equals("")) {
                    appendNewLine(buf, formatted, 1);
                    appendStringWithSpace(buf, "PARAMETERS");
                    appendString(buf, '(');
                    appendString(buf, '\'');
                    appendString(buf, indexDomainParameters);
                    appendString(buf, '\'');
                    appendStringWithSpace(buf, ')');
                }
            }
        }

    }

    /**
     * Method appendSpatialIndex
     *
     * @param buf
     * @param currIndex
     * @param currIndexProxy
     */
    private void appendSpatialIndex(StringBuffer buf, Index currIndex, IndexProxyOraclev9i currIndexProxy, boolean formatted) {
        // Writes INDEXTYPE IS MDSYS.SPATIAL_INDEX, then a PARAMETERS string holding only the
        // settings that differ from their defaults, then any local partitions.
        if (currIndex.isSpatialIndex()) {

            appendNewLine(buf, formatted, 1);
            appendStringWithSpace(buf, "INDEXTYPE");
            appendStringWithSpace(buf, "IS");
            appendStringWithSpace(buf, "MDSYS.SPATIAL_INDEX");

            // no need to include default paramerer, so check for existence of non default parameters.
            if (!(currIndex.getGeodetic().equals("YES") && currIndexProxy.getTableSpace() == null &&
                    (currIndex.getLayerType() == null || currIndex.getLayerType().equals("")) && currIndex.getDimensionsNumber() == 2)) {
                // PARAMETERS is skipped only when all four defaults hold: geodetic is YES, no
                // proxy tablespace, empty layer type and 2 dimensions. Example: geodetic NO, layer
                // type POINT, 3 dimensions and tablespace TS give geodetic set to false, then
                // layer_gtype=POINT, sdo_indx_dims=3 and tablespace=TS, in that order.
                appendNewLine(buf, formatted, 1);
                appendStringWithSpace(buf, "PARAMETERS");
                appendString(buf, '(');
                appendString(buf, '\'');

                // Geodetic is written only to switch it off. The comparison is case-sensitive, so
                // any value other than exactly YES, lower-case yes included, counts as not
                // geodetic.
                if (!currIndex.getGeodetic().equals("YES")) {
                    appendString(buf, "geodetic");
                    appendString(buf, '=');
                    appendString(buf, Boolean.FALSE);

                }

                if (currIndex.getLayerType() != null && !currIndex.getLayerType().equals("")) {
                    // Each later setting begins with a space to separate it from the previous one,
                    // so when geodetic is at its default the quoted string starts with a space.
                    appendSpace(buf);
                    appendString(buf, "layer_gtype");
                    appendString(buf, '=');
                    appendString(buf, currIndex.getLayerType());
                }

                if (currIndex.getDimensionsNumber() != 2) {
                    appendSpace(buf);
                    appendString(buf, "sdo_indx_dims");
                    appendString(buf, '=');
                    appendString(buf, currIndex.getDimensionsNumber());
                }

                if (currIndexProxy.getTableSpace() != null) {
                    appendSpace(buf);
                    appendString(buf, "tablespace=");
                    appendStringWithSpace(buf, storageDesign.getFormatedName(currIndexProxy.getTableSpace().getName()));
                }

                appendString(buf, '\'');
                appendStringWithSpace(buf, ')');
            }

            //APPEND SPATIAL INDEX PARTITIONS
            appendSpatialIndexPartitions(buf, currIndexProxy, formatted);
        }
    }

    /**
     * Method appendSpatialIndexPartitions
     *
     * @param buf
     * @param currIndexProxy
     */
    private void appendSpatialIndexPartitions(StringBuffer buf, IndexProxyOraclev9i currIndexProxy, boolean formatted) {
        // Only LOCAL partitioning, in any case, is handled for spatial indexes; GLOBAL and other
        // values emit nothing here. The LOCAL keyword is written even when the table has no
        // partition list.
        if ("LOCAL".equalsIgnoreCase(currIndexProxy.getIndexPartitioned())) {
            appendNewLine(buf, formatted, 1);
            appendStringWithSpace(buf, "LOCAL");

            TableProxyOraclev9i tableProxy = (TableProxyOraclev9i) currIndexProxy.getTableProxy();
            PartitionListOraclev9i pl = (PartitionListOraclev9i) tableProxy.getPartitionList();
            if (pl != null) {
                appendSpatialPartitions(buf, currIndexProxy, pl, formatted);

            }
        }

    }

    /**
     * Method appendSpatialPartitions
     *
     * @param buf
     * @param currIndexProxy
     * @param pl
     */
    private void appendSpatialPartitions(StringBuffer buf, IndexProxyOraclev9i currIndexProxy, PartitionListOraclev9i pl, boolean formatted) {
        // Works from the whole partition set of the list's storage design rather than from the
        // table's partitions. The partitions are ordered by position and filtered to those that
        // belong to pl.
        boolean firstLine = true;
        PartitionSetOraclev9i partitionSet = (PartitionSetOraclev9i) ((StorageDesignOraclev9i) pl.getStorageDesign()).getPartitionSet();
        Object[] partitionsArray = partitionSet.toArray();

        // Arrays.sort on objects is stable, so partitions the comparator treats as equal keep the
        // order the set returned.
        Arrays.sort(partitionsArray, new PossitionComparator());
        List partitions = new ArrayList();
        for (int i = 0; i < partitionsArray.length; i++) {
            partitions.add(partitionsArray[i]);
        }
        for (Iterator parIterator = partitions.iterator(); parIterator.hasNext(); ) {
            PartitionOraclev9i currPartition = (PartitionOraclev9i) parIterator.next();

            // Membership is matched by partition list object ID, ignoring case; partitions with no
            // list are skipped.
            if (currPartition.getPartitionList() != null && currPartition.getPartitionList().getObjectID().equalsIgnoreCase(pl.getObjectID())) {
                // PARTITION is member of the current PartitionList
                if (firstLine == true) {
                    // The first matching partition opens the parenthesised list and each later one
                    // is preceded by a comma. If no partition matches, nothing is written, not
                    // even the parentheses.
                    appendNewLine(buf, formatted, 1);
                    appendStringWithSpace(buf, '(');
                    appendNewLine(buf, formatted, 2);
                    firstLine = false;
                } else {
                    buf.append(',');
                    appendNewLine(buf, formatted, 2);
                }


                appendStringWithSpace(buf, "PARTITION");

                LocalIndexProperties localIndexProperties = getPropsForIndex(currIndexProxy, currPartition);
                String partitionName = currPartition.getName();
                // A non-empty partition name stored in the local index properties overrides the
                // table partition's own name.
                if (localIndexProperties != null && !"".equalsIgnoreCase(localIndexProperties.getPartitionName())) {
                    partitionName = localIndexProperties.getPartitionName();
                }

                // Names starting with SYS_, in any case, are treated as system generated and left
                // out, so only the PARTITION keyword is written.
                if (!partitionName.toUpperCase().startsWith("SYS_")) {
                    appendStringWithSpace(buf, storageDesign.getFormatedName(partitionName));
                }

                // Per-partition storage goes inside a quoted PARAMETERS string as key=value pairs
                // rather than as separate SQL clauses.
                appendNewLine(buf, formatted, 2);
                appendStringWithSpace(buf, "PARAMETERS");
                appendString(buf, '(');
                appendString(buf, '\'');

                if (localIndexProperties.getTableSpace() != null) {
                    appendString(buf, "tablespace = ");
                    appendStringWithSpace(buf, storageDesign.getFormatedName(localIndexProperties.getTableSpace().getName()));
                }

                // From the segment, sdo_rdr_pctfree, pctincrease, minextents and maxextents are
                // always written; initial and next are written only when positive.
                SegmentOraclev9i segment = (SegmentOraclev9i) localIndexProperties.getSegment();
                if (segment != null) {
                    appendSpace(buf);
                    appendString(buf, "sdo_rdr_pctfree=");
                    appendString(buf, segment.getPCTFree());

                    if (segment.getSCInitialExtent() > 0) {
                        appendSpace(buf);
                        appendString(buf, "initial=");
                        appendString(buf, segment.getSCInitialExtent());
                    }

                    if (segment.getSCNextExtent() > 0) {
                        appendSpace(buf);
                        appendString(buf, "next=");
                        appendString(buf, segment.getSCNextExtent());
                    }

                    appendSpace(buf);
                    appendString(buf, "pctincrease=");
                    appendStringWithSpace(buf, segment.getSCPctIncrease());

                    appendSpace(buf);
                    appendString(buf, "minextents=");
                    appendStringWithSpace(buf, segment.getSCMinExtents());

                    appendSpace(buf);
                    appendString(buf, "maxextents=");
                    appendString(buf, segment.getSCMaxExtents());


                }

                // The partition's layer_gtype comes from its local properties and is written only
                // when non-empty.
                if (localIndexProperties.getLayerType() != null && !localIndexProperties.getLayerType().equals("")) {
                    appendSpace(buf);
                    appendString(buf, "layer_gtype=");
                    appendString(buf, localIndexProperties.getLayerType());
                }


                appendString(buf, '\'');
                appendString(buf, ')');

            }
        }
        // Closes the list only if a matching partition opened it.
        if (firstLine == false) {
            appendNewLine(buf, formatted, 1);
            appendString(buf, ')');
        }
    }

    /**
     * Method appendElementListRestored
     *
     * @param buf
     * @param currIndex
     * @param currIndexProxy
     */
    private void appendElementListRestored(StringBuffer buf, Index currIndex, IndexProxyOraclev9i currIndexProxy, boolean formatted) {
        // A null or blank restored expression means the restored column text is written verbatim
        // inside parentheses, followed by the spatial or domain clause. Otherwise the expression
        // is written and no INDEXTYPE clause follows.
        if (restoredExpression == null || restoredExpression.trim().equals("")) {
            appendNewLine(buf, formatted, 1);
            appendStringWithSpace(buf, '(');
            appendNewLine(buf, formatted, 1);
            appendString(buf, ' ');
            // The restored column text is written as given, without name formatting or sort order.
            appendString(buf, getRestoredColumns());
            appendNewLine(buf, formatted, 1);
            appendStringWithSpace(buf, ')');

            if (currIndexProxy != null) {
                if (currIndex.isSpatialIndex()) {
                    appendSpatialIndex(buf, currIndex, currIndexProxy, formatted);
                } else {
                    appendDomainIndexProps(buf, currIndex, currIndexProxy, formatted);
                }
            }
        } else {
            appendStringWithSpace(buf, '(');
            appendString(buf, restoredExpression);
            appendStringWithSpace(buf, ')');
        }
        // Clears both restored values after writing so they apply to one statement only. The
        // column buffer is emptied in place, which also empties the StringBuffer the caller passed
        // to setRestoredColumns.
        getRestoredColumns().setLength(0);
        restoredExpression = null;
    }

    /**
     * Method appendGlobalOrLocal
     *
     * @param buf
     * @param currIndexProxy
     */
    private void appendGlobalOrLocal(StringBuffer buf, IndexProxyOraclev9i currIndexProxy, boolean formatted) {
        // GLOBAL writes a range partition clause on the global partition columns, but only if the
        // proxy has a global partitions list. LOCAL always writes the keyword and then the table's
        // partition layout. Any other value writes nothing.
        if ("GLOBAL".equalsIgnoreCase(currIndexProxy.getIndexPartitioned())) {

            IndexGlobalPartitionsListOraclev9i indexGPList = (IndexGlobalPartitionsListOraclev9i) currIndexProxy.getIndexGlobalPartitionsList();
            if (indexGPList != null) {
                appendNewLine(buf, formatted, 1);
                appendStringWithSpace(buf, "GLOBAL");
                appendStringWithSpace(buf, "PARTITION");
                appendStringWithSpace(buf, "BY");
                appendStringWithSpace(buf, "RANGE");
                appendStringWithSpace(buf, '(');
                // The global partition column names are formatted as a list by the storage design.
                appendStringWithSpace(buf, storageDesign.getFormattedNameList(indexGPList.getAllGlobalPartColumns()));
                appendStringWithSpace(buf, ')');

                // PARTITIONS
                appendGlobalPartitions(buf, currIndexProxy, formatted);
            }

        } else if ("LOCAL".equalsIgnoreCase(currIndexProxy.getIndexPartitioned())) {

            appendNewLine(buf, formatted, 1);
            appendStringWithSpace(buf, "LOCAL");

            TableProxyOraclev9i currTableProxy = (TableProxyOraclev9i) currIndexProxy.getTableProxy();
            appendPartitionList(buf, currIndexProxy, currTableProxy, formatted);

        }

    }

    /**
     * Method appendGlobalPartitions
     *
     * @param buf
     * @param currIndexProxy
     */
    protected void appendGlobalPartitions(StringBuffer buf, IndexProxyOracle currIndexProxy, boolean formatted) {
        // Writes each global partition as PARTITION, its name, then VALUES LESS THAN (values),
        // with optional tablespace, segment and logging, all inside one parenthesised list.
        boolean firstLine = true;
        // An empty collection of global partitions writes nothing, not even the parentheses.
        for (Iterator parIterator = currIndexProxy.getGlobalPartitions().iterator(); parIterator.hasNext(); ) {
            IndexGlobalPartitionOraclev9i currPartition = (IndexGlobalPartitionOraclev9i) parIterator.next();
            if (firstLine == true) {
                appendNewLine(buf, formatted, 1);
                appendStringWithSpace(buf, '(');
                firstLine = false;
            } else {
                buf.append(',');
            }

            appendNewLine(buf, formatted, 1);
            appendStringWithSpace(buf, "PARTITION");

            // Only non system generated Partitionnames should be added to the DDL
            if (!currPartition.getName().toUpperCase().startsWith("SYS_")) {
                appendStringWithSpace(buf, storageDesign.getFormatedName(currPartition.getName()));
            }

            // VALUES LESS THEN
            appendNewLine(buf, formatted, 1);
            appendStringWithSpace(buf, "VALUES LESS THAN");
            appendStringWithSpace(buf, '(');
            // The value list is inserted verbatim, so it must already hold valid SQL literals.
            appendStringWithSpace(buf, currPartition.getValueList());
            appendStringWithSpace(buf, ')');

            // Tablespace appears only when the partition has one and the settings include
            // tablespaces in DDL.
            if (currPartition.getTableSpace() != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                appendStringWithSpace(buf, "TABLESPACE");
                appendStringWithSpace(buf, storageDesign.getFormatedName(currPartition.getTableSpace().getName()));
            }

            // SEGMENT
            SegmentOraclev9i segment = (SegmentOraclev9i) currPartition.getSegment();
            appendSegment(buf, segment, formatted);

            // appendLogging
            if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                // Logging has three outcomes: YES gives LOGGING, NO gives NOLOGGING, and any other
                // value gives LOGGING only when default settings are included, else nothing. All
                // of it is gated by the include-logging setting.
                if ("YES".equalsIgnoreCase(currPartition.getLogging())) {
                    appendNewLine(buf, formatted, 2);
                    appendStringWithSpace(buf, "LOGGING");
                } else if ("NO".equalsIgnoreCase(currPartition.getLogging())) {
                    appendNewLine(buf, formatted, 2);
                    appendStringWithSpace(buf, "NOLOGGING");
                } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    appendNewLine(buf, formatted, 2);
                    appendStringWithSpace(buf, "LOGGING");
                }
            }
        }
        if (firstLine == false) {
            appendNewLine(buf, formatted, 1);
            appendStringWithSpace(buf, ')');
        }
    }

    /**
     * Method appendSegment
     *
     * @param buf
     * @param segment
     */
    private void appendSegment(StringBuffer buf, SegmentOraclev9i segment, boolean formatted) {
        // A null segment writes nothing. Otherwise all output is gated by the include-storage
        // setting and then by one setting per attribute.
        if (segment == null) {
            return;
        }
        if (storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
            //TODO the check should be migrated to create SegmentOracle
            /*
              For an index, the segment field could only be created if any of the below
              properties is initialized and included in the DDL (those properties configured only for indexes).
                 pctfree, initrans, maxtrans, tablespace
            */
            if (storageDesign.getAppView().getSettings().isIncludePctFreeInDDL()) {
                appendNewLine(buf, formatted, 2);
                appendStringWithSpace(buf, "PCTFREE");
                appendStringWithSpace(buf, segment.getPCTFree());
            }

            if (storageDesign.getAppView().getSettings().isIncludeInitransInDDL()) {
                // INITRANS and MAXTRANS carry their own value only when above 2; at 2 or less, the
                // include-defaults setting writes the fixed values 2 and 255 instead. For example,
                // initrans 4 gives INITRANS 4, initrans 1 with defaults on gives INITRANS 2, and
                // with defaults off nothing.
                if (segment.getInitrans() > 2) {
                    appendNewLine(buf, formatted, 2);
                    appendStringWithSpace(buf, "INITRANS");
                    appendStringWithSpace(buf, segment.getInitrans());
                } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    appendNewLine(buf, formatted, 2);
                    appendStringWithSpace(buf, "INITRANS");
                    appendStringWithSpace(buf, "2");
                }
                if (segment.getMaxTrans() > 2) {
                    appendNewLine(buf, formatted, 2);
                    appendStringWithSpace(buf, "MAXTRANS");
                    appendStringWithSpace(buf, segment.getMaxTrans());
                } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    appendNewLine(buf, formatted, 2);
                    appendStringWithSpace(buf, "MAXTRANS");
                    appendStringWithSpace(buf, "255");
                }
            }

            // The STORAGE ( clause is opened first, and each attribute that is written sets
            // closeStorageClause. INITIAL and NEXT also need positive values.
            appendNewLine(buf, formatted, 2);

            appendStringWithSpace(buf, "STORAGE");
            appendStringWithSpace(buf, '(');
            appendNewLine(buf, formatted, 3);
            boolean closeStorageClause = false;

            if (segment.getSCInitialExtent() > 0 && storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL()) {
                appendStringWithSpace(buf, "INITIAL");
                appendStringWithSpace(buf, segment.getSCInitialExtent());
                appendNewLine(buf, formatted, 3);
                closeStorageClause = true;
            }
            if (segment.getSCNextExtent() > 0 && storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL()) {
                appendStringWithSpace(buf, "NEXT");
                appendStringWithSpace(buf, segment.getSCNextExtent());
                appendNewLine(buf, formatted, 3);
                closeStorageClause = true;
            }
            if (storageDesign.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
                appendStringWithSpace(buf, "PCTINCREASE");
                appendStringWithSpace(buf, segment.getSCPctIncrease());
                appendNewLine(buf, formatted, 3);
                closeStorageClause = true;
            }
            if (storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
                appendStringWithSpace(buf, "MINEXTENTS");
                appendStringWithSpace(buf, segment.getSCMinExtents());
                appendNewLine(buf, formatted, 3);
                closeStorageClause = true;
            }
            if (storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
                appendStringWithSpace(buf, "MAXEXTENTS");
                appendStringWithSpace(buf, segment.getSCMaxExtents());
                appendNewLine(buf, formatted, 3);
                closeStorageClause = true;
            }
            if (storageDesign.getAppView().getSettings().isIncludeFreeListsInDDL()) {
                appendStringWithSpace(buf, "FREELISTS");
                appendStringWithSpace(buf, segment.getSCFreeLists());
                appendNewLine(buf, formatted, 3);
                closeStorageClause = true;
            }
            if (storageDesign.getAppView().getSettings().isIncludeFreeListGroupsInDDL()) {
                appendStringWithSpace(buf, "FREELIST");
                appendStringWithSpace(buf, "GROUPS");
                appendStringWithSpace(buf, segment.getSCFreelistGroups());
                appendNewLine(buf, formatted, 3);
                closeStorageClause = true;
            }
            if (storageDesign.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
                appendStringWithSpace(buf, "BUFFER_POOL");
                appendStringWithSpace(buf, segment.getSCBufferPool());
                closeStorageClause = true;
            }

            // When no attribute was written, the open clause is cut from its last STORAGE (
            // occurrence to the end of the buffer. This depends on the two appends above having
            // produced exactly that text; the new line written before it stays.
            if (closeStorageClause) {
                appendStringWithSpace(buf, ')');
            } else {
                int storageStartIndex = buf.lastIndexOf("STORAGE (");
                buf.replace(storageStartIndex, buf.length(), "");
            }
        }
    }

    /**
     * Method appendIndexAttributes
     *
     * @param buf            - StringBuffer
     * @param currIndexProxy - IndexProxyOraclev9i
     */
    private void appendIndexAttributes(StringBuffer buf, IndexProxyOraclev9i currIndexProxy, boolean formatted) {
        // Writes the trailing physical attributes of a plain index. Each attribute line here
        // starts with NEWLINE and four spaces, whatever the formatted flag.
        TableProxyOracle tableProxy = (TableProxyOracle) currIndexProxy.getTableProxy();

        // For a temporary table (Temporary is YES, in any case) the tablespace, segment, logging
        // and parallel clauses are left out; online, statistics, compression and sort still apply.
        boolean isTemporary = tableProxy.getTemporary().equalsIgnoreCase("YES");

        //check which attributes values to include

        if (!isTemporary) {
            // TABLESPACE
            if (currIndexProxy.getTableSpace() != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                buf.append(NEWLINE);
                buf.append("    "); // indent next line
                appendStringWithSpace(buf, "TABLESPACE");
                appendStringWithSpace(buf, storageDesign.getFormatedName(currIndexProxy.getTableSpace().getName()));
            }

            //Segment
            SegmentOraclev9i segment = (SegmentOraclev9i) currIndexProxy.getSegment();
            appendSegment(buf, segment, formatted);

            // appendLogging
            if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                if ("YES".equalsIgnoreCase(currIndexProxy.getLogging())) {
                    buf.append(NEWLINE);
                    buf.append("    "); // indent next line
                    appendStringWithSpace(buf, "LOGGING");
                } else if ("NO".equalsIgnoreCase(currIndexProxy.getLogging())) {
                    buf.append(NEWLINE);
                    buf.append("    "); // indent next line
                    appendStringWithSpace(buf, "NOLOGGING");
                } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    buf.append(NEWLINE);
                    buf.append("    "); // indent next line
                    appendStringWithSpace(buf, "LOGGING");
                }
            }
        }

        if ("YES".equalsIgnoreCase(currIndexProxy.getOnline())) {
            buf.append(NEWLINE);
            buf.append("    "); // indent next line
            appendStringWithSpace(buf, "ONLINE");
        }

        if ("YES".equalsIgnoreCase(currIndexProxy.getComputeStatistics())) {
            buf.append(NEWLINE);
            buf.append("    "); // indent next line
            appendStringWithSpace(buf, "COMPUTE STATISTICS");
        }

        //compression

        if (currIndexProxy.getCompress() > 0) {
            // A positive compress value gives COMPRESS n, for example 2 gives COMPRESS 2; zero or
            // less gives NOCOMPRESS only when defaults are included.
            buf.append(NEWLINE);
            buf.append("    "); // indent next line
            appendStringWithSpace(buf, "COMPRESS");
            appendStringWithSpace(buf, currIndexProxy.getCompress());
        } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
            buf.append(NEWLINE);
            buf.append("    "); // indent next line
            appendStringWithSpace(buf, "NOCOMPRESS");
        }

        //sort
        if (!currIndexProxy.getBitmapIndex()) {
            // Sort options apply only to non-bitmap indexes. NO gives NOSORT; REVERSE gives
            // REVERSE, prefixed by SORT when defaults are included; any other value gives SORT
            // only when defaults are included. In the REVERSE case the line break is written even
            // when only REVERSE follows.
            if ("NO".equalsIgnoreCase(currIndexProxy.getSortedRows())) {
                buf.append(NEWLINE);
                buf.append("    "); // indent next line
                appendStringWithSpace(buf, "NOSORT");
            } else if ("REVERSE".equalsIgnoreCase(currIndexProxy.getSortedRows())) {
                buf.append(NEWLINE);
                buf.append("    "); // indent next line
                if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    appendStringWithSpace(buf, "SORT");
                }
                appendStringWithSpace(buf, "REVERSE");
            } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                buf.append(NEWLINE);
                buf.append("    "); // indent next line
                appendStringWithSpace(buf, "SORT");
            }
        }

        // parallel clause
        if (!isTemporary) {
            // YES gives PARALLEL, followed by the degree when the degree is not empty; otherwise
            // NOPARALLEL is written only when defaults are included.
            if ("YES".equalsIgnoreCase(currIndexProxy.getParallel())) {
                buf.append(NEWLINE);
                buf.append("    "); // indent next line
                appendStringWithSpace(buf, "PARALLEL");
                if (!"".equalsIgnoreCase(currIndexProxy.getDegree())) {
                    appendStringWithSpace(buf, currIndexProxy.getDegree());
                }
            } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                buf.append(NEWLINE);
                buf.append("    "); // indent next line
                appendStringWithSpace(buf, "NOPARALLEL");
            }
        }
    }

    /**
     * Method appendPartitionList
     *
     * @param buf
     * @param currIndexProxy
     * @param currTableProxy
     */
    private void appendPartitionList(StringBuffer buf, IndexProxyOraclev9i currIndexProxy, TableProxyOraclev9i currTableProxy, boolean formatted) {
        // Chooses the local partition layout from the table's partition type. RANGE writes
        // partitions alone. COMPOSITE BY HASH writes a STORE IN of the index's hash subpartition
        // tablespaces, then partitions with subpartitions. COMPOSITE BY LIST writes partitions
        // with list subpartitions. The two HASH types write hash partitions, and LIST writes list
        // partitions. An unknown type or a missing partition list leaves only the LOCAL keyword.
        PartitionListOraclev9i pl = (PartitionListOraclev9i) currTableProxy.getPartitionList();
        if (pl != null) {
            String partitionType = pl.getPartitionType();

            if ("RANGE".equalsIgnoreCase(partitionType)) {
                // PARTITIONS
                appendPartitions(buf, currIndexProxy, pl, false, formatted);
            } else if ("COMPOSITE BY HASH".equalsIgnoreCase(partitionType)) {
                // SUBPARTITIONS
                String pts = currIndexProxy.getAllHashSubPartitionsTableSpaces();
                // The STORE IN clause is written only when the tablespace string is not blank.
                if (!"".equals(pts.trim())) {
                    appendStringWithSpace(buf, "STORE IN");
                    appendStringWithSpace(buf, '(');
                    appendStringWithSpace(buf, storageDesign.getFormattedNameList(pts));
                    appendStringWithSpace(buf, ')');
                }

                // PARTITIONS
                appendPartitions(buf, currIndexProxy, pl, true, formatted);
            } else if ("COMPOSITE BY LIST".equalsIgnoreCase(partitionType)) {

                // PARTITIONS
                appendPartitions(buf, currIndexProxy, pl, true, formatted);
            } else if ("HASH BY QUANTITY".equalsIgnoreCase(partitionType) || "HASH BY LIST OF PARTITIONS".equalsIgnoreCase(partitionType)) {
                // HashPartitions
                appendHashPartitions(buf, pl, currIndexProxy, formatted);

            } else if ("LIST".equalsIgnoreCase(partitionType)) {
                appendListPartitions(buf, pl, currIndexProxy, formatted);
            }
        }
    }

    /**
     * Method appendListPartitions
     *
     * @param buf
     * @param pl
     * @param currIndexProxy
     */
    private void appendListPartitions(StringBuffer buf, PartitionListOraclev9i pl, IndexProxyOraclev9i currIndexProxy, boolean formatted) {
        // Iterates the table proxy's partitions rather than pl and casts each one to a list
        // partition, so the table must hold only list partitions here.
        boolean firstLine = true;
        TableProxyOracle table = (TableProxyOracle) currIndexProxy.getTableProxy();
        for (Iterator parIterator = table.getPartitions().iterator(); parIterator.hasNext(); ) {
            ListPartitionOraclev9i currListPartition = (ListPartitionOraclev9i) parIterator.next();
            if (firstLine == true) {
                appendNewLine(buf, formatted, 1);
                appendStringWithSpace(buf, '(');
                firstLine = false;
            } else {
                appendStringWithSpace(buf, ',');
            }

            appendNewLine(buf, formatted, 1);
            appendStringWithSpace(buf, "PARTITION");

            // The static type of currListPartition selects the list-partition overload of
            // getPropsForIndex.
            LocalIndexProperties localIndexProperties = getPropsForIndex(currIndexProxy, currListPartition);
            String partitionName = currListPartition.getName();
            if (localIndexProperties != null && !"".equalsIgnoreCase(localIndexProperties.getPartitionName())) {
                partitionName = localIndexProperties.getPartitionName();
            }

            // Only non system generated Partitionnames should be added to the DDL
            if (!partitionName.toUpperCase().startsWith("SYS_")) {
                appendStringWithSpace(buf, storageDesign.getFormatedName(partitionName));
            }

            // Without local properties, a partition is written as PARTITION and, at most, its
            // name.
            if (localIndexProperties != null) {
                // LOCAL
                TableSpaceOraclev9i tableSpace = (TableSpaceOraclev9i) localIndexProperties.getTableSpace();
                String logging = localIndexProperties.getLogging();
                SegmentOraclev9i segment = (SegmentOraclev9i) localIndexProperties.getSegment();

                // SEGMENT
                if (segment != null) {
                    // For each partition, segment storage is written before tablespace and
                    // logging.
                    appendSegment(buf, segment, formatted);
                }

                // TABLESPACE
                if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                    // The local properties' tablespace is preferred; the segment's tablespace is
                    // the fallback when it is absent.
                    if (tableSpace != null) {
                        appendNewLine(buf, formatted, 1);
                        appendStringWithSpace(buf, "TABLESPACE");
                        appendStringWithSpace(buf, storageDesign.getFormatedName(tableSpace.getName()));
                    } else if (segment != null && segment.getTableSpace() != null) {
                        appendNewLine(buf, formatted, 1);
                        appendStringWithSpace(buf, "TABLESPACE");
                        appendStringWithSpace(buf, storageDesign.getFormatedName(segment.getTableSpace().getName()));
                    }
                }
                // LOGGING
                if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                    if ("YES".equalsIgnoreCase(logging)) {
                        appendNewLine(buf, formatted, 1);
                        appendStringWithSpace(buf, "LOGGING");
                    } else if ("NO".equalsIgnoreCase(logging)) {
                        appendNewLine(buf, formatted, 1);
                        appendStringWithSpace(buf, "NOLOGGING");
                    } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                        appendNewLine(buf, formatted, 1);
                        appendStringWithSpace(buf, "LOGGING");
                    }
                }
            }
        }
        if (firstLine == false) {
            // The closing parenthesis always goes on a new line indented four spaces, regardless
            // of the formatted flag.
            buf.append(NEWLINE);
            buf.append("    "); // indent next line
            appendStringWithSpace(buf, ')');
        }
    }

    /**
     * Method appendHashPartitions
     *
     * @param buf
     * @param pl
     * @param currIndexProxy
     */
    private void appendHashPartitions(StringBuffer buf, PartitionListOraclev9i pl, IndexProxyOraclev9i currIndexProxy, boolean formatted) {
        // HASH BY LIST OF PARTITIONS lists every table partition with an optional name and
        // tablespace. HASH BY QUANTITY writes no partitions, only a STORE IN of the index's hash
        // subpartition tablespaces when that string is not blank.
        if (pl.getPartitionType().equalsIgnoreCase("HASH BY LIST OF PARTITIONS")) {
            boolean firstLine = true;
            TableProxyOracle table = (TableProxyOracle) currIndexProxy.getTableProxy();
            for (Iterator parIterator = table.getPartitions().iterator(); parIterator.hasNext(); ) {
                HashPartitionOraclev9i currHashPartition = (HashPartitionOraclev9i) parIterator.next();
                if (firstLine == true) {
                    appendNewLine(buf, formatted, 1);
                    appendStringWithSpace(buf, '(');
                    firstLine = false;
                } else {
                    appendStringWithSpace(buf, ',');
                }

                appendNewLine(buf, formatted, 1);
                appendStringWithSpace(buf, "PARTITION");

                LocalIndexProperties localIndexProperties = getPropsForIndex(currIndexProxy, currHashPartition);
                String partitionName = currHashPartition.getName();
                if (localIndexProperties != null && !"".equalsIgnoreCase(localIndexProperties.getPartitionName())) {
                    partitionName = localIndexProperties.getPartitionName();
                }

                // Only non system generated Partitionnames should be added to the DDL
                if (!partitionName.toUpperCase().startsWith("SYS_")) {
                    appendStringWithSpace(buf, storageDesign.getFormatedName(partitionName));
                }

                // Only the tablespace is taken from the local properties for hash partitions;
                // segment and logging are not written.
                if (localIndexProperties != null) {
                    TableSpaceOraclev9i tableSpace = (TableSpaceOraclev9i) localIndexProperties.getTableSpace();
                    // TABLESPACE
                    if (tableSpace != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                        appendNewLine(buf, formatted, 1);
                        appendStringWithSpace(buf, "TABLESPACE");
                        appendStringWithSpace(buf, storageDesign.getFormatedName(tableSpace.getName()));
                    }
                }
            }
            if (firstLine == false) {
                buf.append(NEWLINE);
                buf.append("    "); // indent next line
                appendStringWithSpace(buf, ')');
            }
        } else {
            // SUBPARTITIONS
            String pts = currIndexProxy.getAllHashSubPartitionsTableSpaces();
            if (!"".equals(pts.trim())) {
                appendStringWithSpace(buf, "STORE IN");
                appendStringWithSpace(buf, '(');
                appendStringWithSpace(buf, storageDesign.getFormattedNameList(pts));
                appendStringWithSpace(buf, ')');
            }
        }
    }

    /**
     * @param buf
     * @param currIndexProxy
     * @param pl
     * @param withSubPartitions
     */
    private void appendPartitions(StringBuffer buf,
                                  IndexProxyOraclev9i currIndexProxy,
                                  PartitionListOraclev9i pl,
                                  boolean withSubPartitions, boolean formatted) {
        // Writes each table partition with its local properties: segment, tablespace, logging,
        // compression and, when withSubPartitions is true, its subpartitions. Partitions are
        // separated by a bare comma.
        boolean firstLine = true;
        TableProxyOracle table = (TableProxyOracle) currIndexProxy.getTableProxy();
        for (Iterator parIterator = table.getPartitions().iterator(); parIterator.hasNext(); ) {
            PartitionOraclev9i currPartition = (PartitionOraclev9i) parIterator.next();
            if (firstLine == true) {
                appendNewLine(buf, formatted, 1);
                appendStringWithSpace(buf, '(');
                firstLine = false;
            } else {
                buf.append(',');
            }

            appendNewLine(buf, formatted, 1);
            appendStringWithSpace(buf, "PARTITION");

            LocalIndexProperties localIndexProperties = getPropsForIndex(currIndexProxy, currPartition);
            String partitionName = currPartition.getName();
            if (localIndexProperties != null && !"".equalsIgnoreCase(localIndexProperties.getPartitionName())) {
                partitionName = localIndexProperties.getPartitionName();
            }

            // Only non system generated Partitionnames should be added to the DDL
            if (!partitionName.toUpperCase().startsWith("SYS_")) {
                appendStringWithSpace(buf, storageDesign.getFormatedName(partitionName));
            }

            if (localIndexProperties != null) {
                TableSpaceOracle tableSpace = localIndexProperties.getTableSpace();
                String logging = localIndexProperties.getLogging();
                SegmentOraclev9i segment = (SegmentOraclev9i) localIndexProperties.getSegment();
                // SEGMENT
                if (segment != null) {
                    appendSegment(buf, segment, formatted);
                }

                // TABLESPACE
                if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                    if (tableSpace != null) {
                        appendNewLine(buf, formatted, 1);
                        appendStringWithSpace(buf, "TABLESPACE");
                        appendStringWithSpace(buf, storageDesign.getFormatedName(tableSpace.getName()));
                    } else if (segment != null && segment.getTableSpace() != null) {
                        appendNewLine(buf, formatted, 1);
                        appendStringWithSpace(buf, "TABLESPACE");
                        appendStringWithSpace(buf, storageDesign.getFormatedName(segment.getTableSpace().getName()));
                    }
                }

                // LOGGING
                if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                    if ("YES".equalsIgnoreCase(logging)) {
                        appendNewLine(buf, formatted, 1);
                        appendStringWithSpace(buf, "LOGGING");
                    } else if ("NO".equalsIgnoreCase(logging)) {
                        appendNewLine(buf, formatted, 1);
                        appendStringWithSpace(buf, "NOLOGGING");
                    } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                        appendNewLine(buf, formatted, 1);
                        appendStringWithSpace(buf, "LOGGING");
                    }
                }

                    //compression
                if (localIndexProperties.getKeyCompression() > 0) {
                    // Key compression per partition follows the same rule as at index level: a
                    // positive n gives COMPRESS n, otherwise NOCOMPRESS is written only when
                    // defaults are included.
                    appendNewLine(buf, formatted, 1);
                    appendStringWithSpace(buf, "COMPRESS");
                    appendStringWithSpace(buf, localIndexProperties.getKeyCompression());
                } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    appendNewLine(buf, formatted, 1);
                    appendStringWithSpace(buf, "NOCOMPRESS");
                }


                if (withSubPartitions) {
                    // The local properties' pipe-separated tablespace IDs are turned into a comma
                    // list of formatted names, which appendIndexSubPartitions uses as its STORE IN
                    // fallback.
                    String pts = this.recreateIndexHashPTSSet(localIndexProperties.getHashSubPartitionsTableSpaces());
                    // SUBPARTITIONS
                    appendIndexSubPartitions(buf, currIndexProxy, pl.getPartitionType(), currPartition, pts, formatted);
                }
            }
        }
        if (firstLine == false) {
            // The closing parenthesis follows four spaces with no preceding line break.
            buf.append("    ").append(')');
        }
    }

    /**
     * @param currIndexProxy
     * @param currPartition
     */
    private LocalIndexProperties getPropsForIndex(IndexProxyOracle currIndexProxy, PartitionOracle currPartition) {
        // Returns the local index properties stored for this partition and index, creating them
        // when absent. They supply the name override, tablespace, logging, segment, compression
        // and hash subpartition tablespaces.
        return storageDesign.getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(currPartition, currIndexProxy);
    }

    /**
     * @param currIndexProxy
     * @param currHashPartition
     * @return
     */
    private LocalIndexProperties getPropsForIndex(IndexProxyOracle currIndexProxy, HashPartitionOraclev9i currHashPartition) {
        // Same lookup for a hash partition; the call site's static argument type selects this
        // overload.
        return storageDesign.getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(currHashPartition, currIndexProxy);
    }

    /**
     * @param currIndexProxy
     * @param currListPartition
     * @return
     */
    private LocalIndexProperties getPropsForIndex(IndexProxyOracle currIndexProxy, ListPartitionOraclev9i currListPartition) {
        // Same lookup for a list partition, selected by the static argument type.
        return storageDesign.getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(currListPartition, currIndexProxy);
    }

    /**
     * @param currIndexProxy
     * @param currListPartition
     * @return
     */
    private LocalIndexProperties getPropsForIndex(IndexProxyOracle currIndexProxy, ListStorageTemplatePartitionOraclev9i currListPartition) {
        // Same lookup for a list subpartition template, used by appendListSubPartitions.
        return storageDesign.getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(currListPartition, currIndexProxy);
    }

    /**
     * @param tableSpaceValue
     * @return
     */
    private String recreateIndexHashPTSSet(final String tableSpaceValue) {
        // Splits the value on |, trims each token and resolves it as a tablespace ID; unknown IDs
        // are skipped and the names found are joined with commas. For example, ID1|ID2| ID3 where
        // ID2 is unknown gives the formatted names of ID1 and ID3 with one comma between them. An
        // empty input gives an empty string.
        StringTokenizer st = new StringTokenizer(tableSpaceValue, "|");
        StringBuffer tableSpaceNames = new StringBuffer();
        boolean firstTS = true;
        while (st.hasMoreTokens()) {
            String ts_Id = st.nextToken().trim();

            TableSpaceOracle tableSpace = (TableSpaceOracle) storageDesign.getTableSpaceSet().getById(ts_Id);

            if (tableSpace != null) {
                // A comma goes before every name except the first one found, so skipped IDs leave
                // no stray commas.
                if (firstTS == false) {
                    appendStringWithSpace(tableSpaceNames, ',');
                } else {
                    firstTS = false;
                }

                appendStringWithSpace(tableSpaceNames, storageDesign.getFormatedName(tableSpace.getName()));
            }
        }
        return tableSpaceNames.toString();
    }

    /**
     * Method appendIndexSubPartitions
     *
     * @param buf
     * @param currIndexProxy
     * @param partionType
     * @param currPartition
     * @param textureHashPTSSet
     */
    private void appendIndexSubPartitions(StringBuffer buf,
                                          IndexProxyOraclev9i currIndexProxy,
                                          String partionType,
                                          PartitionOraclev9i currPartition,
                                          String textureHashPTSSet, boolean formatted) {
        // COMPOSITE BY HASH first tries explicit hash subpartitions. Only if the partition has
        // none is a STORE IN written from the partition's tablespace list, and only when that list
        // is not blank. COMPOSITE BY LIST writes list subpartitions, and any other type writes
        // nothing. The type match ignores case.
        if (partionType.equalsIgnoreCase("COMPOSITE BY HASH")) {
            // SUB-Partitions were explicitly set or default must be included (if distinct)
            if (!appendHashSubPartitions(buf, currIndexProxy, currPartition, formatted)) {
                // No SUBPaartion Names were set - check for default
                // If tablespaces are not empty the STORE IN (must be included)
                if (!"".equalsIgnoreCase(textureHashPTSSet.trim())) {
                    appendNewLine(buf, formatted, 1);
                    appendStringWithSpace(buf, "STORE IN");
                    appendStringWithSpace(buf, '(');
                    appendStringWithSpace(buf, storageDesign.getFormattedNameList(textureHashPTSSet));
                    appendStringWithSpace(buf, ')');
                }
            }
        } else if (partionType.equalsIgnoreCase("COMPOSITE BY LIST")) {
            appendListSubPartitions(buf, currIndexProxy, currPartition, formatted);
        }
    }

    /**
     * @param buf
     * @param currIndexProxy
     * @param currPartition
     */
    private void appendListSubPartitions(StringBuffer buf, IndexProxyOracle currIndexProxy, PartitionOraclev9i currPartition, boolean formatted) {
        // Writes each list subpartition of the partition as SUBPARTITION with an optional name and
        // tablespace; here the tablespace follows the name on the same line.
        boolean firstLine = true;
        for (Iterator parIterator = currPartition.getListPartitions().iterator(); parIterator.hasNext(); ) {
            ListStorageTemplatePartitionOraclev9i currListPartition = (ListStorageTemplatePartitionOraclev9i) parIterator.next();
            if (firstLine == true) {
                appendNewLine(buf, formatted, 1);
                appendStringWithSpace(buf, '(');
                firstLine = false;
            } else {
                appendStringWithSpace(buf, ',');
            }

            appendNewLine(buf, formatted, 1);
            appendStringWithSpace(buf, "SUBPARTITION");

            // The static type ListStorageTemplatePartitionOraclev9i selects the matching
            // getPropsForIndex overload.
            LocalIndexProperties localIndexProperties = getPropsForIndex(currIndexProxy, currListPartition);
            String partitionName = currListPartition.getName();
            if (localIndexProperties != null && !"".equalsIgnoreCase(localIndexProperties.getPartitionName())) {
                partitionName = localIndexProperties.getPartitionName();
            }

            // Only non system generated Partitionnames should be added to the DDL
            if (!partitionName.toUpperCase().startsWith("SYS_")) {
                appendStringWithSpace(buf, storageDesign.getFormatedName(partitionName));
            }

            if (localIndexProperties != null) {
                TableSpaceOracle tableSpace = localIndexProperties.getTableSpace();

                // TABLESPACE
                if (tableSpace != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                    appendStringWithSpace(buf, "TABLESPACE");
                    appendStringWithSpace(buf, storageDesign.getFormatedName(tableSpace.getName()));
                }
            }
        }
        if (firstLine == false) {
            appendStringWithSpace(buf, ')');
        }
    }

    /**
     * TODO Check TableSpace for distinct or default
     *
     * @param buf
     * @param currIndexProxy
     * @param currPartition
     * @return boolean - true if subpartition list set, false if nothing was added
     */
    private boolean appendHashSubPartitions(StringBuffer buf, IndexProxyOraclev9i currIndexProxy, PartitionOraclev9i currPartition, boolean formatted) {
        // Returns true exactly when the partition has at least one hash subpartition, which is
        // also when the parenthesised list was opened; the caller uses false to fall back to STORE
        // IN.
        boolean subPartitionsAdded = false;
        boolean firstLine = true;
        for (Iterator parIterator = currPartition.getPartitions().iterator(); parIterator.hasNext(); ) {
            HashPartitionOraclev9i currHashPartition = (HashPartitionOraclev9i) parIterator.next();
            if (firstLine == true) {
                appendNewLine(buf, formatted, 1);
                appendStringWithSpace(buf, '(');
                firstLine = false;
                subPartitionsAdded = true;
            } else {
                appendStringWithSpace(buf, ',');
            }

            appendNewLine(buf, formatted, 1);
            appendStringWithSpace(buf, "SUBPARTITION");

            LocalIndexProperties localIndexProperties = getPropsForIndex(currIndexProxy, currHashPartition);
            String partitionName = currHashPartition.getName();
            if (localIndexProperties != null && !"".equalsIgnoreCase(localIndexProperties.getPartitionName())) {
                partitionName = localIndexProperties.getPartitionName();
            }

            // Only non system generated Partitionnames should be added to the DDL
            if (!partitionName.toUpperCase().startsWith("SYS_")) {
                appendStringWithSpace(buf, storageDesign.getFormatedName(partitionName));
            }
            if (localIndexProperties != null) {
                TableSpaceOraclev9i tableSpace = (TableSpaceOraclev9i) localIndexProperties.getTableSpace();
                // TABLESPACE
                if (tableSpace != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                    appendNewLine(buf, formatted, 1);
                    appendStringWithSpace(buf, "TABLESPACE");
                    appendStringWithSpace(buf, storageDesign.getFormatedName(tableSpace.getName()));
                }
            }
        }
        if (firstLine == false) {
            appendNewLine(buf, formatted, 1);
            buf.append(')');
        }
        return subPartitionsAdded;
    }

    /**
     * Lets doAppend write an index that would otherwise be skipped because it is not marked for
     * merge. The flag stays set on this instance until changed.
     */
    public void setRenamed(boolean isRenamed) {
        this.isRenamed = isRenamed;
    }

    public boolean isRenamed() {
        return isRenamed;
    }

    /**
     * Takes effect on the next statement only, since any non-null value sends doAppend down the
     * restored path, which resets it to null.
     */
    public void setRestoredExpression(String s) {
        restoredExpression = s;
    }

    /**
     * Keeps the passed buffer itself, so the next statement that uses it empties that same buffer
     * in place.
     */
    public void setRestoredColumns(StringBuffer s) {
        columnList = s;
    }

    public StringBuffer getRestoredColumns() {
        return columnList;
    }

    /**
     * Method getTableName returns the tableName of this CSSBIndex object.
     *
     * @return the tableName (type String) of this CSSBIndex object.
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * Method setTableName sets the tableName of this CSSBIndex object.
     *
     * @param tableName the tableName of this CSSBIndex object.
     */
    public void setTableName(String tableName) {
        // When not empty, the name replaces the proxy table's name in the ON clause of every later
        // statement until it is changed again.
        this.tableName = tableName;
    }

    /**
     * Orders partitions by ascending position; for example, positions 3, 1, 2 become 1, 2, 3.
     * Pairs with equal positions compare as 0, and so does any pair that is neither two
     * PartitionOraclev9i nor two ListPartitionOraclev9i objects, which leaves their relative order
     * unchanged.
     */
    static class PossitionComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            if (o1 instanceof PartitionOraclev9i && o2 instanceof PartitionOraclev9i) {
                if (((PartitionOraclev9i) o1).getPosition() > ((PartitionOraclev9i) o2).getPosition())
                    return 1;
                else if (((PartitionOraclev9i) o1).getPosition() < ((PartitionOraclev9i) o2).getPosition())
                    return -1;
            } else if (o1 instanceof ListPartitionOraclev9i && o2 instanceof ListPartitionOraclev9i) {
                if (((ListPartitionOraclev9i) o1).getPosition() > ((ListPartitionOraclev9i) o2).getPosition())
                    return 1;
                else if (((ListPartitionOraclev9i) o1).getPosition() < ((ListPartitionOraclev9i) o2).getPosition())
                    return -1;
            }
            return 0;
        }
    }
}
