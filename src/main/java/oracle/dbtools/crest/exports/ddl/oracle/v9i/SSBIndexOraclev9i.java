/*
 * Generates Oracle 9i CREATE INDEX statements for design indexes, starting from either a
 * relational Index or its Oracle storage proxy, and for the indexes behind primary, unique and
 * foreign key constraints. doAppend resolves the index and its IndexProxyOraclev9i and builds the
 * statement head in a line buffer. It then adds the ON clause and the column or expression list.
 * Spatial and domain indexes get an INDEXTYPE clause; ordinary indexes get the GLOBAL or LOCAL
 * partitioning clause and their physical attributes. The partition writers walk the table's
 * partitions and subpartitions and take per-partition names, tablespaces, segments and logging
 * from each partition's LocalIndexProperties. Every helper reads the storageDesign field, so
 * doAppend or appendIndexForConstraint must set it before any helper runs, and application
 * settings decide which storage and default clauses appear.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v9i;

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
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.oracle.FKProxyOracle;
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
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBIndexOraclev9i extends AbstractSSBOracle
{

    /**
     * Storage design of the index being written. doAppend and appendIndexForConstraint reassign it
     * on every call, and every helper reads it for name formatting, settings and tablespace
     * lookups, so it always holds the design of the last index handled.
     */
    private StorageDesignOraclev9i storageDesign;
    /**
     * Cached SDO_GEOMETRY structured type. It is looked up by name from the design of the first
     * spatial column seen and reused by this instance after that. An element of a structured
     * column whose type is this exact object supplies the column suffix in spatial index lists.
     */
    private Object sType;

    /**
     * Accepts a relational Index or an Oracle index proxy only when it is marked for generation;
     * any other object, or an unmarked one, is refused. An IndexProxyOracle that is not an
     * IndexProxyOraclev9i passes here, but it leaves both locals in doAppend null, so nothing is
     * written for it.
     */
    public boolean canHandle(Object object)
    {
        if (object instanceof Index && ((Index)object).isMarkedGenerate())
        {
            return true;
        }
        if (object instanceof IndexProxyOracle && ((IndexProxyOracle)object).isMarkedGenerate())
        {
            return true;
        }
        return false;
    }

    /**
     * Writes one CREATE INDEX statement into buffer. Nothing is written for OID keys, when no
     * proxy can be resolved, or when the proxy is not marked for generation. The statement head is
     * kept as lineStart and handed to appendToBuffer together with each assembled chunk of the
     * line buffer.
     */
    protected void doAppend(StringBuffer buffer, Object object, boolean trimForReplay)
    {
        StringBuffer lineBuffer = new StringBuffer();
        String lineStart = "";
        // The line buffer begins with a level-0 appendNewLine, before any keyword is added.
        appendNewLine(lineBuffer, trimForReplay, 0);

        Index index = null;
        IndexProxyOraclev9i indexPr = null;

        if (object instanceof Index)
        {
            index = (Index) object;
            // For an Index, the storage design of its selected RDBMS site supplies the proxy,
            // found by the index's object id. If no proxy is found, indexPr stays null and the
            // guard below ends the method.
            storageDesign = (StorageDesignOraclev9i) index.getDesign()
                    .getStorageDesign(index.getSelectedRDBMSSite());
            indexPr = (IndexProxyOraclev9i) storageDesign.getIndexProxySet()
                    .getProxy(index.getObjectID());
        }
        else if (object instanceof IndexProxyOraclev9i)
        {
            indexPr = (IndexProxyOraclev9i) object;
            // For a proxy, the relational Index is the proxy's underlying object.
            index = (Index) indexPr.getObject();
        }
        if (index == null || index.isOidKey() || indexPr == null)
        {
            return;
        }
        // Re-read from the proxy so that both entry paths use the design that owns the proxy; the
        // helpers then read it through the field.
        storageDesign = (StorageDesignOraclev9i) indexPr.getStorageDesign();

        // An index with neither elements nor an index expression produces only an SQL comment
        // reporting the error, plus one added DDL error, and no statement.
        if ((index.getElements().length <= 0) && (!index.hasIndexExpression()))
        {
            appendNewLine(buffer, trimForReplay, 0);
            buffer.append("-- Error - Index ");
            buffer.append(storageDesign.getFormatedName(index.getName()));
            buffer.append(" has no columns");
            appendNewLine(buffer, trimForReplay, 0);
            DDLFileMaker.incrementErrors();
            return;
        }

        if (indexPr.isMarkedGenerate())
        {
            if (indexPr.isCommentChanged())
            {
                appendComment(buffer, indexPr);
            }
            else
            {
                appendComment(buffer, index);
            }

            // A name longer than the proxy's limit gets an error comment and is counted as an
            // error, but the statement is still generated. Example: a 31-character name with a
            // limit of 30 produces the error line and then the CREATE statement.
            if (indexPr.getName().length() > indexPr.getMaxNameLength())
            {
                appendNewLine(buffer, trimForReplay, 0);
                appendStringWithSpace(buffer,
                        "--  ERROR: Index name length exceeds maximum allowed length("
                                + indexPr.getMaxNameLength() + ")");
                appendNewLine(buffer, trimForReplay, 0);
                DDLFileMaker.incrementErrors();
            }

            // create name and part as string
            appendStringWithSpace(lineBuffer, "CREATE");

            // UNIQUE takes precedence over BITMAP: a proxy flagged both unique and bitmap is
            // written as CREATE UNIQUE INDEX.
            if (indexPr.isUnique())
            {
                appendStringWithSpace(lineBuffer, "UNIQUE");
            }
            else if (indexPr.getBitmapIndex())
            {
                appendStringWithSpace(lineBuffer, "BITMAP");
            }
            appendStringWithSpace(lineBuffer, "INDEX");
            appendStringWithSpace(lineBuffer, storageDesign.getFormatedName(indexPr
                    .getUserNameAndName()));
            // lineStart captures the head, for example CREATE UNIQUE INDEX followed by the
            // formatted owner-qualified name, before the ON clause is added.
            lineStart = lineBuffer.toString();

            appendTable(lineBuffer, indexPr);
            // Adds the column or expression list, followed by the INDEXTYPE clause for spatial or
            // domain indexes.
            appendElementList(lineBuffer, index, indexPr, true);

            // Partitioning and physical attributes are written only for ordinary indexes. A
            // spatial index, or one with a non-empty index type (a domain index), skips them here
            // and carries its options in the INDEXTYPE PARAMETERS instead.
            if (!index.isSpatialIndex() && (indexPr.getIndexType().equals("")))
            {
                appendGlobalOrLocal(lineBuffer, indexPr, trimForReplay);
                appendIndexAttributes(lineBuffer, indexPr, trimForReplay);
            }

            // The statement body is written out first. Then a newline and the finisher from
            // appendLineFinisher are added to the line buffer and passed through appendToBuffer
            // with the same lineStart.
            appendToBuffer(buffer, lineBuffer, lineStart);

            appendNewLine(lineBuffer, trimForReplay, 0);
            appendLineFinisher(lineBuffer, trimForReplay);

            appendToBuffer(buffer, lineBuffer, lineStart);
            // Counts one created index in the DDL statistics.
            DDLFileMaker.incrementCreateIndex();
        }
    }

    /**
     * Writes ON followed by the table's long DDL name, formatted by the storage design;
     * storageDesign must already be set.
     */
    private void appendTable(StringBuffer buffer, IndexProxy indexProxy)
    {
        TableProxy tableProxy = indexProxy.getTableProxy();
        appendStringWithSpace(buffer, "ON");
        appendStringWithSpace(buffer, storageDesign.getFormatedName(tableProxy.getLongNameDDL()));
    }

    /**
     * Writes the indexed part. An expression index gets its expression in parentheses; otherwise
     * each formatted column goes on its own line, separated by commas. It then hands off to the
     * spatial or domain INDEXTYPE writer.
     */
    private void appendElementList(StringBuffer buffer, Index index, IndexProxyOraclev9i indexPr, boolean trimForReplay)
    {
        if (index.hasIndexExpression())
        {
            appendStringWithSpace(buffer, '(');
            appendString(buffer, index.getIndexExpression());
            appendStringWithSpace(buffer, ')');            
        }
        else
        {
            ColumnProxy column = null;
            ColumnProxy[] columns = indexPr.getColumnProxies();
            appendNewLine(buffer, trimForReplay, 1);
            // A proxy with no columns gets a -- No Columns comment line, and the parentheses are
            // still written with nothing between them.
            if (columns.length < 1)
            {
                appendStringWithSpace(buffer, "-- No Columns");
                appendNewLine(buffer, trimForReplay, 1);
            }
            appendStringWithSpace(buffer, '(');

            for (int i = 0; i < columns.length; i++)
            {
                // A comma goes before every column except the first, so n columns get n-1
                // separators.
                if (i != 0)
                {
                    appendStringWithSpace(buffer, ',');
                }
                appendNewLine(buffer, trimForReplay, 1);
                column = columns[i];
                appendString(buffer, ' ');
                
                String name = storageDesign.getFormatedName(column.getName());
                // For spatial indexes, a column of a structured type is qualified with the first
                // of its elements whose type is the cached SDO_GEOMETRY type. Example: column LOC
                // of a structured type with elements ID and SHAPE, where SHAPE is SDO_GEOMETRY, is
                // written as the formatted LOC.SHAPE. If no element matches, the bare name is
                // used.
                if (index.isSpatialIndex()) {
            		Datatype type = column.getDataType();
            		// The type lookup runs once per instance; later spatial columns, in this and
            		// later statements, reuse the cached object.
            		if (sType == null) {
            			sType = column.getDesign().getDataTypesDesign().getStructuredTypeSet().getByName("SDO_GEOMETRY");
            		}
                	if (type instanceof StructuredType) {	// SDO_GEOMETRY is a structured type so check first
                		for (Iterator i1 = ((StructuredType)type).getAllElements().iterator(); i1.hasNext();) {
                			TypeElement element = (TypeElement) i1.next();
                			// Compared by identity: the element must refer to the very object held
                			// in sType, and the first match ends the search.
                			if (element.getType() == sType) {
                				name += "." + storageDesign.getFormatedName(element.getName());
                				break;
                			}
                		}
                	}
                }
				appendStringWithSpace(buffer, name);
                
                // The column's sort order from the Index is written only for ordinary indexes;
                // spatial and domain index columns get none.
                if (!index.isSpatialIndex() && (indexPr.getIndexType().equals("")))
                {
                    appendStringWithSpace(buffer, index.getColumnSortOrder(column));
                }                
            }

            appendNewLine(buffer, trimForReplay, 1);
            appendStringWithSpace(buffer, ')');
        }

        if (indexPr != null)
        {
        	// Spatial indexes get the fixed MDSYS.SPATIAL_INDEX type. All other indexes go to the
        	// domain writer, which writes nothing when the index type is empty.
        	if (index.isSpatialIndex()) {
        		 appendSpatialIndex(buffer, index, indexPr, trimForReplay);
        	} else {
                appendDomainIndexProps(buffer, index, indexPr, trimForReplay);
        	}
        }
    }

    // create indextype clause and parameters for Oracle DomainIndex
    private void appendDomainIndexProps(StringBuffer buffer, Index index, IndexProxyOracle indexPr, boolean trimForReplay)
    {
        // Spatial indexes are left to appendSpatialIndex, so this writer returns at once for them.
        if (index.isSpatialIndex())
        {
            return;
        }

        String indexType = indexPr.getIndexType();
        if (!indexType.equals(""))    // domain index
        {                  
            // XMLINDEX and XDB.XMLINDEX (in any case) are written exactly as given; any other
            // index type name is formatted by the storage design. Example: type MYSCHEMA.TEXTIDX
            // gives INDEXTYPE IS followed by its formatted name.
            if (!(indexType.equalsIgnoreCase("XMLINDEX") || indexType.equalsIgnoreCase("XDB.XMLINDEX")))
            {
                indexType = storageDesign.getFormatedName(indexType);
            }
            
            appendNewLine(buffer, trimForReplay, 1);
            appendStringWithSpace(buffer, "INDEXTYPE");
            appendStringWithSpace(buffer, "IS");
            appendStringWithSpace(buffer, indexType);
            String params = indexPr.getIndexDomainParameters();
            // Domain parameters are written inside single quotes as stored. Example: parameters
            // sync on commit become PARAMETERS('sync on commit'). An empty parameter string leaves
            // out PARAMETERS entirely.
            if (!params.equals(""))
            {
                appendNewLine(buffer, trimForReplay, 1);
                appendStringWithSpace(buffer, "PARAMETERS");
                appendString(buffer, '(');
                appendString(buffer, '\'');
                appendString(buffer, params);
                appendString(buffer, '\'');
                appendStringWithSpace(buffer, ')');
            }
        }
    }

    /*
    ex:
    CREATE INDEX idx3 ON table1(x)
    INDEXTYPE IS MDSYS.SPATIAL_INDEX
    PARAMETERS('geodetic=FALSE layer_gtype=POLYGON sdo_indx_dims=3');
    */
    private void appendSpatialIndex(StringBuffer buffer, Index index, IndexProxyOraclev9i indexOrc, boolean trimForReplay)
    {
        // Writes INDEXTYPE IS MDSYS.SPATIAL_INDEX, a PARAMETERS string when any setting differs
        // from its default, and the partition clauses for LOCAL indexes.
        if (!index.isSpatialIndex())
        {
            return;
        }
        appendNewLine(buffer, trimForReplay, 1);
        appendStringWithSpace(buffer, "INDEXTYPE");
        appendStringWithSpace(buffer, "IS");
        appendStringWithSpace(buffer, "MDSYS.SPATIAL_INDEX");


        // for index ( geodetic == YES, layer_gtype == NULL ) and index tableSpace == NULL and
        // sdo_indx_dims == 2
        // should not generate Parameters('geodetic=TRUE')
        if (!index.getGeodetic().equals("YES")
                || (indexOrc.getTableSpace() != null)
                || (index.getLayerType() != null && !index.getLayerType().equals(""))
                || index.getDimensionsNumber() != 2)
        {
            // Reached when geodetic is not YES, a tablespace is set, a layer type is set, or the
            // dimension count is not 2. Each differing setting adds one name=value pair inside the
            // quotes. Example: geodetic NO, layer POLYGON, 3 dimensions and no tablespace give
            // geodetic= with Boolean.FALSE, then layer_gtype=POLYGON and sdo_indx_dims=3.
            appendNewLine(buffer, trimForReplay, 1);
            appendStringWithSpace(buffer, "PARAMETERS");
            appendString(buffer, '(');
            appendString(buffer, '\'');

            // geodetic is compared with YES exactly, so any other value, including yes in lower
            // case, writes the false pair. When geodetic is YES, the first pair written still
            // starts with the space that appendSpace adds.
            if (!index.getGeodetic().equals("YES"))
            {
                appendString(buffer, "geodetic");
                appendString(buffer, '=');
                appendString(buffer, Boolean.FALSE);
            }

            if (index.getLayerType() != null
                    && !index.getLayerType().equals(""))
            {
                appendSpace(buffer);
                appendString(buffer, "layer_gtype");
                appendString(buffer, '=');
                appendString(buffer, index.getLayerType());
            }
            if (index.getDimensionsNumber() != 2)
            {
                appendSpace(buffer);
                appendString(buffer, "sdo_indx_dims");
                appendString(buffer, '=');
                appendString(buffer, index.getDimensionsNumber());
            }
            
            // The tablespace pair uses the index proxy's own tablespace name, formatted by the
            // storage design.
            if (indexOrc.getTableSpace() != null) 
            {
                appendSpace(buffer);
                appendString(buffer, "tablespace=");
               appendStringWithSpace(buffer, storageDesign.getFormatedName(indexOrc.getTableSpace().getName()));
            }

            appendString(buffer, '\'');
            appendStringWithSpace(buffer, ')');
        }

        // Runs whether or not PARAMETERS was written, and adds nothing unless the index is LOCAL.
        appendSpatialIndexPartitions(buffer, indexOrc, trimForReplay);
    }

    /**
     * Only LOCAL spatial indexes, compared ignoring case, get partition clauses. LOCAL is written
     * first, then per-partition PARAMETERS when the table has a partition list; with no list,
     * LOCAL stands alone.
     */
    private void appendSpatialIndexPartitions(StringBuffer buffer, IndexProxyOraclev9i index,
            boolean trimForReplay)
    {
        String indexType = index.getIndexPartitioned();
        if (!"LOCAL".equalsIgnoreCase(indexType))
        {
            return;
        }

        appendNewLine(buffer, trimForReplay, 1);
        appendStringWithSpace(buffer, "LOCAL");

        TableProxyOraclev9i tableOrc = (TableProxyOraclev9i) index.getTableProxy();
        PartitionListOraclev9i plist = (PartitionListOraclev9i) tableOrc.getPartitionList();
        if (plist != null)
        {
            appendSpatialPartitions(buffer, index, plist, trimForReplay);
        }
    }

    /**
     * Writes one PARTITION entry for each partition of the table's list, each with its own
     * PARAMETERS string built from that partition's LocalIndexProperties.
     */
    private void appendSpatialPartitions(StringBuffer buffer, IndexProxyOraclev9i index,
            PartitionListOraclev9i plist, boolean trimForReplay)
    {
        boolean started = true;

        StorageDesignOraclev9i sd = (StorageDesignOraclev9i) plist.getStorageDesign();
        // Partitions are taken from the storage design's whole partition set, not from the table.
        // That is why they are sorted by position here and then filtered by owning list below.
        PartitionSetOraclev9i pset = (PartitionSetOraclev9i) sd.getPartitionSet();
        
        // sort partition list
        Object[] parts = pset.toArray();
        
        // Arrays.sort on objects is stable, so partitions the comparator ranks equal, or cannot
        // rank, keep their set order.
        Arrays.sort(parts, new PossitionComparator());
        
        List list = new ArrayList();  
       
        for(int i = 0; i < parts.length; i++) {
        	list.add(parts[i]);            	
        }

        for (Iterator i = list.iterator(); i.hasNext();)
        {
            PartitionOraclev9i partition = (PartitionOraclev9i) i.next();

            // Skips partitions that have no list, or whose list object id differs from the table's
            // list id (ignoring case), so only this table's partitions are written.
            if (partition.getPartitionList() == null
                    || !partition.getPartitionList().getObjectID()
                            .equalsIgnoreCase(plist.getObjectID()))
            {
                continue;
            }
            // The first matching partition opens the parenthesis and later ones are preceded by a
            // comma. If nothing matches, no parentheses are written.
            if (started)
            {
                appendNewLine(buffer, trimForReplay, 1);
                appendStringWithSpace(buffer, '(');
                appendNewLine(buffer, trimForReplay, 2);
                started = false;
            }
            else
            {
                buffer.append(',');
                appendNewLine(buffer, trimForReplay, 2);
            }

            appendStringWithSpace(buffer, "PARTITION");
            LocalIndexProperties props = getPropsForIndex(index, partition);

            String partitionName = partition.getName();
            // A non-empty partition name in the local index properties replaces the table
            // partition's name.
            if (props != null && !"".equalsIgnoreCase(props.getPartitionName()))
            {
                partitionName = props.getPartitionName();
            }
            // remove system generated partition name
            if (!partitionName.toUpperCase().startsWith("SYS_"))
            {
                // Example: sys_p101 is left out, so PARTITION stays unnamed, while SALES_Q1 is
                // written in formatted form.
                appendStringWithSpace(buffer, storageDesign.getFormatedName(partitionName));
            }
            
            appendNewLine(buffer, trimForReplay, 2);
            appendStringWithSpace(buffer, "PARAMETERS");
            appendString(buffer, '(');
            appendString(buffer, '\'');
            
            if (props.getTableSpace() != null)
            {
                appendString(buffer, "tablespace = ");
                appendStringWithSpace(buffer, storageDesign.getFormatedName(props.getTableSpace().getName()));
            }
            
            // Segment values become sdo_rdr_pctfree, initial, next, pctincrease, minextents and
            // maxextents pairs. initial and next appear only when positive; the rest are written
            // whenever a segment exists. Example: pctfree 10, initial 0 and next 1024 give
            // sdo_rdr_pctfree=10 next=1024, followed by the three extent settings.
            SegmentOraclev9i segment = (SegmentOraclev9i)props.getSegment();
            if (segment != null) {
                appendSpace(buffer);
                appendString(buffer, "sdo_rdr_pctfree=");
                appendString(buffer, segment.getPCTFree());

                if (segment.getSCInitialExtent() > 0)
                {
                    appendSpace(buffer);
                    appendString(buffer, "initial=");
                    appendString(buffer, segment.getSCInitialExtent());
                }
                if (segment.getSCNextExtent() > 0)
                {
                    appendSpace(buffer);
                    appendString(buffer, "next=");
                    appendString(buffer, segment.getSCNextExtent());
                }
                appendSpace(buffer);
                appendString(buffer, "pctincrease=");
                appendStringWithSpace(buffer, segment.getSCPctIncrease());
                appendSpace(buffer);
                appendString(buffer, "minextents=");
                appendStringWithSpace(buffer, segment.getSCMinExtents());
                appendSpace(buffer);
                appendString(buffer, "maxextents=");
                appendString(buffer, segment.getSCMaxExtents());
            }

            if (props.getLayerType() != null
                    && !props.getLayerType().equals(""))
            {
                appendSpace(buffer);
                appendString(buffer, "layer_gtype");
                appendString(buffer, '=');
                appendString(buffer, props.getLayerType());
            }
            appendString(buffer, '\'');
            appendString(buffer, ')');

        }
        // Closes the partition list only if a partition opened it.
        if (started == false)
        {
            appendNewLine(buffer, trimForReplay, 1);
            appendString(buffer, ')');
        }
    }

    /**
     * GLOBAL writes a range-partitioned global clause over the global partition columns, but only
     * when the proxy has a global partitions list. LOCAL writes LOCAL and the table's partition
     * structure. Any other value adds nothing.
     */
    private void appendGlobalOrLocal(StringBuffer buffer, IndexProxyOraclev9i index, boolean trimForReplay)
    {
        String indexType = index.getIndexPartitioned();
        if ("GLOBAL".equalsIgnoreCase(indexType))
        {
            IndexGlobalPartitionsListOraclev9i gpl = (IndexGlobalPartitionsListOraclev9i) index
                    .getIndexGlobalPartitionsList();
            if (gpl != null)
            {
                appendNewLine(buffer, trimForReplay, 1);
                appendStringWithSpace(buffer, "GLOBAL");
                appendStringWithSpace(buffer, "PARTITION");
                appendStringWithSpace(buffer, "BY");
                appendStringWithSpace(buffer, "RANGE");
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer, storageDesign.getFormattedNameList(gpl
                        .getAllGlobalPartColumns()));
                appendStringWithSpace(buffer, ')');
                appendGlobalPartitions(buffer, index, trimForReplay);
            }
        }
        else if ("LOCAL".equalsIgnoreCase(indexType))
        {
            appendNewLine(buffer, trimForReplay, 1);
            appendStringWithSpace(buffer, "LOCAL");
            TableProxyOraclev9i tableOrc = (TableProxyOraclev9i) index.getTableProxy();
            appendPartitionList(buffer, index, tableOrc, trimForReplay);
        }
    }

    /**
     * Writes each global partition as PARTITION, its name, and VALUES LESS THAN with its value
     * list, followed by an optional TABLESPACE, the segment storage and logging. An empty list
     * writes nothing, not even parentheses.
     */
    private void appendGlobalPartitions(StringBuffer buffer, IndexProxyOraclev9i index,
            boolean trimForReplay)
    {
        boolean started = true;
        List globalPartitions = index.getGlobalPartitions();
        IndexGlobalPartitionOraclev9i partition = null;

        for (Iterator i = globalPartitions.iterator(); i.hasNext();)
        {
            partition = (IndexGlobalPartitionOraclev9i) i.next();
            if (started)
            {
                appendNewLine(buffer, trimForReplay, 1);
                appendStringWithSpace(buffer, '(');
                started = false;
            }
            else
            {
                buffer.append(',');
            }
            appendNewLine(buffer, trimForReplay, 1);
            appendStringWithSpace(buffer, "PARTITION");
            if (!partition.getName().toUpperCase().startsWith("SYS_"))
            {
                appendStringWithSpace(buffer, storageDesign.getFormatedName(partition.getName()));
            }
            appendNewLine(buffer, trimForReplay, 1);
            appendStringWithSpace(buffer, "VALUES LESS THAN");
            appendStringWithSpace(buffer, '(');
            // The value list is written as stored, without name formatting.
            appendStringWithSpace(buffer, partition.getValueList());
            appendStringWithSpace(buffer, ')');

            // TABLESPACE needs both a partition tablespace and the include-tablespace setting.
            if (partition.getTableSpace() != null
                    && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL())
            {
                appendStringWithSpace(buffer, "TABLESPACE");
                appendStringWithSpace(buffer,
                        storageDesign.getFormatedName(partition.getTableSpace().getName()));
            }
            appendSegment(buffer, (SegmentOraclev9i) partition.getSegment(), trimForReplay);
            // Logging is written only for an open storage design with the include-logging setting.
            // YES gives LOGGING, NO gives NOLOGGING, and any other value gives LOGGING only when
            // default settings are included.
            if (storageDesign.isOpen()
                    && storageDesign.getAppView().getSettings().isIncludeLoggingInDDL())
            {
                if ("YES".equalsIgnoreCase(partition.getLogging()))
                {
                    appendNewLine(buffer, trimForReplay, 2);
                    appendStringWithSpace(buffer, "LOGGING");
                }
                else if ("NO".equalsIgnoreCase(partition.getLogging()))
                {
                    appendNewLine(buffer, trimForReplay, 2);
                    appendStringWithSpace(buffer, "NOLOGGING");
                }
                else if (storageDesign.getAppView().getSettings()
                        .isIncludeDefaultSettingsInDDL())
                {
                    appendNewLine(buffer, trimForReplay, 2);
                    appendStringWithSpace(buffer, "LOGGING");
                }
            }
        }
        if (started == false)
        {
            appendNewLine(buffer, trimForReplay, 1);
            appendStringWithSpace(buffer, ')');
        }
    }

    /**
     * Writes PCTFREE, INITRANS, MAXTRANS and a STORAGE clause for a segment that exists and is
     * marked for generation. Nothing is written unless the include-storage setting is on, and each
     * option also has its own setting.
     */
    private void appendSegment(StringBuffer buffer, SegmentOraclev9i segment, boolean trimForReplay)
    {
        if (segment == null || !segment.isMarkedGenerate())
        {
            return;
        }
        
        //don't generate if include storage setting is not selected
        if (storageDesign.getAppView().getSettings().isIncludeStorageInDDL())
        {
            //PCTFREE
            if (storageDesign.getAppView().getSettings().isIncludePctFreeInDDL())
            {            
                appendNewLine(buffer, trimForReplay, 2);
                appendStringWithSpace(buffer, "PCTFREE");
                appendStringWithSpace(buffer, segment.getPCTFree());
            }

            //INITRANS & MAXTRANS
            //don't generate if include initrans setting is not selected
            if (storageDesign.getAppView().getSettings().isIncludeInitransInDDL())
            {
                // INITRANS is written when it is above 2; at 2 or below, the value 2 is written
                // only when defaults are included. Example: 4 gives INITRANS 4, while 1 gives
                // INITRANS 2 or nothing. MAXTRANS follows the same rule, with 255 as the default
                // written.
                if (segment.getInitrans() > 2)
                {
                    appendNewLine(buffer, trimForReplay, 2);
                    appendStringWithSpace(buffer, "INITRANS");
                    appendStringWithSpace(buffer, segment.getInitrans());
                }
                else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
                {
                    appendNewLine(buffer, trimForReplay, 2);
                    appendStringWithSpace(buffer, "INITRANS");
                    appendStringWithSpace(buffer, "2");
                }
                if (segment.getMaxTrans() > 2)
                {
                    appendNewLine(buffer, trimForReplay, 2);
                    appendStringWithSpace(buffer, "MAXTRANS");
                    appendStringWithSpace(buffer, segment.getMaxTrans());
                }
                else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
                {
                    appendNewLine(buffer, trimForReplay, 2);
                    appendStringWithSpace(buffer, "MAXTRANS");
                    appendStringWithSpace(buffer, "255");
                }
            }
            
            // STORAGE and its opening parenthesis are written first and removed afterwards if no
            // option follows; started records whether any option was added.
            appendNewLine(buffer, trimForReplay, 2);
            appendStringWithSpace(buffer, "STORAGE");
            appendStringWithSpace(buffer, '(');
            appendNewLine(buffer, trimForReplay, 3);

            boolean started = false;
            // INITIAL and NEXT need a positive value as well as their setting. The other storage
            // options are written with whatever value the segment holds whenever their setting is
            // on.
            if (segment.getSCInitialExtent() > 0 && storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL())
            {
                started = true;
                appendStringWithSpace(buffer, "INITIAL");
                appendStringWithSpace(buffer, segment.getSCInitialExtent());
                appendNewLine(buffer, trimForReplay, 3);
            }
            if (segment.getSCNextExtent() > 0 && storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL())
            {
                started = true;
                appendStringWithSpace(buffer, "NEXT");
                appendStringWithSpace(buffer, segment.getSCNextExtent());
                appendNewLine(buffer, trimForReplay, 3);
            }
            if (storageDesign.getAppView().getSettings().isIncludePctIncreaseInDDL())
            {            
                started = true;
                appendStringWithSpace(buffer, "PCTINCREASE");
                appendStringWithSpace(buffer, segment.getSCPctIncrease());
                appendNewLine(buffer, trimForReplay, 3);
            }
            if (storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL())
            {
                started = true;           
                appendStringWithSpace(buffer, "MINEXTENTS");
                appendStringWithSpace(buffer, segment.getSCMinExtents());
                appendNewLine(buffer, trimForReplay, 3);
            }
            if (storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL())
            {
                started = true;            
                appendStringWithSpace(buffer, "MAXEXTENTS");
                appendStringWithSpace(buffer, segment.getSCMaxExtents());
                appendNewLine(buffer, trimForReplay, 3);
            }         

            //free list
            if (storageDesign.getAppView().getSettings().isIncludeFreeListsInDDL())
            {
                started = true;            
                appendStringWithSpace(buffer, "FREELISTS");
                appendStringWithSpace(buffer, segment.getSCFreeLists());
                appendNewLine(buffer, trimForReplay, 3);
            }
            //free list groups
            if (storageDesign.getAppView().getSettings().isIncludeFreeListGroupsInDDL())
            {
                started = true;             
                appendStringWithSpace(buffer, "FREELIST");
                appendStringWithSpace(buffer, "GROUPS");
                appendStringWithSpace(buffer, segment.getSCFreelistGroups());
                appendNewLine(buffer, trimForReplay, 3);
            }
            //buffer pool
            if (storageDesign.getAppView().getSettings().isIncludeBufferPoolInDDL())
            {
                started = true;               
                appendStringWithSpace(buffer, "BUFFER_POOL");
                appendStringWithSpace(buffer, segment.getSCBufferPool());
            }
                            
            // With at least one option, the clause is closed. Otherwise everything from the last
            // STORAGE ( to the end of the buffer is cut, which depends on the opener having been
            // written as exactly that text.
            if (started)
            {
                appendStringWithSpace(buffer, ')');
            }
            else
            {
                int ix = buffer.lastIndexOf("STORAGE (");
                buffer.replace(ix, buffer.length(), "");
            }
        }
    }

    /**
     * Writes the index-level TABLESPACE, segment, LOGGING, ONLINE, COMPUTE STATISTICS, COMPRESS,
     * sort and PARALLEL clauses, each on its own line indented by four spaces.
     */
    private void appendIndexAttributes(StringBuffer buffer, IndexProxyOraclev9i indexProxy,
                                       boolean trimForReplay)
    {
        // An index on a temporary table (getTemporary equal to YES, ignoring case) gets no
        // TABLESPACE, segment, logging or parallel clauses; the other options still apply.
        boolean isTemp = ((TableProxyOracle) indexProxy.getTableProxy()).getTemporary().equalsIgnoreCase("YES");
    	
        if (!isTemp) {
	        if (indexProxy.getTableSpace() != null
	                && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL())
	        {
	        	buffer.append(NEWLINE).append("    ");
	            appendStringWithSpace(buffer, "TABLESPACE");
	            appendStringWithSpace(buffer,
	                    storageDesign.getFormatedName(indexProxy.getTableSpace().getName()));
	        }
	        appendSegment(buffer, (SegmentOraclev9i) indexProxy.getSegment(), trimForReplay);
        }

        // Every clause after the tablespace and segment requires the storage design to be open.
        if (storageDesign.isOpen())
        {
            // LOGGING
            if (!isTemp && storageDesign.getAppView().getSettings().isIncludeLoggingInDDL())
            {
                // Uses the same LOGGING, NOLOGGING and default rule as the global partitions.
                if ("YES".equalsIgnoreCase(indexProxy.getLogging()))
                {
                	buffer.append(NEWLINE).append("    ");
                    appendStringWithSpace(buffer, "LOGGING");
                }
                else if ("NO".equalsIgnoreCase(indexProxy.getLogging()))
                {
                	buffer.append(NEWLINE).append("    ");
                    appendStringWithSpace(buffer, "NOLOGGING");
                }
                else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
                {
                	buffer.append(NEWLINE).append("    ");
                    appendStringWithSpace(buffer, "LOGGING");
                }
            }

            // ONLINE
            if ("YES".equalsIgnoreCase(indexProxy.getOnline()))
            {
            	buffer.append(NEWLINE).append("    ");
                appendStringWithSpace(buffer, "ONLINE");
            }

            // COMPUTE STATISTICS
            if ("YES".equalsIgnoreCase(indexProxy.getComputeStatistics()))
            {
            	buffer.append(NEWLINE).append("    ");
                appendStringWithSpace(buffer, "COMPUTE STATISTICS");
            }

            // COMPRESS
            if (indexProxy.getCompress() > 0)
            {
            	// A positive compress value gives COMPRESS n, for example COMPRESS 2. Zero or less
            	// gives NOCOMPRESS only when defaults are included.
            	buffer.append(NEWLINE).append("    ");
                appendStringWithSpace(buffer, "COMPRESS");
                appendStringWithSpace(buffer, indexProxy.getCompress());
            }
            else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
            {
            	buffer.append(NEWLINE).append("    ");
                appendStringWithSpace(buffer, "NOCOMPRESS");
            }

            // Sort options apply only to non-bitmap indexes. NO gives NOSORT; REVERSE gives
            // REVERSE, or SORT REVERSE when defaults are included; any other value gives SORT only
            // with defaults.
            if (indexProxy.getBitmapIndex() == false)
            {
                if ("NO".equalsIgnoreCase(indexProxy.getSortedRows()))
                {
                	buffer.append(NEWLINE).append("    ");
                    appendStringWithSpace(buffer, "NOSORT");
                }
                else if ("REVERSE".equalsIgnoreCase(indexProxy.getSortedRows()))
                {
                	buffer.append(NEWLINE).append("    ");
                	if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
                	{
                		appendStringWithSpace(buffer, "SORT");
                	}
                	appendStringWithSpace(buffer, "REVERSE");
                }
                else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
                {
                	buffer.append(NEWLINE).append("    ");
                    appendStringWithSpace(buffer, "SORT");
                }
            }

            if (!isTemp) {
	            // PARALLEL
	            if ("YES".equalsIgnoreCase(indexProxy.getParallel()))
	            {
	            	// PARALLEL is followed by the degree when one is set, for example PARALLEL 4.
	            	// Without the YES flag, NOPARALLEL is written only when defaults are included.
	            	buffer.append(NEWLINE).append("    ");
	                appendStringWithSpace(buffer, "PARALLEL");
	                if (!"".equalsIgnoreCase(indexProxy.getDegree()))
	                {
	                    appendStringWithSpace(buffer, indexProxy.getDegree());
	                }
	            }
	            else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
	            {
	                // NOPARALLEL
	            	buffer.append(NEWLINE).append("    ");
	                appendStringWithSpace(buffer, "NOPARALLEL");
	            }
            }

        }
    }

    /**
     * Chooses the local partition writer from the type of the table's partition list, compared
     * ignoring case. A table with no list, or a type not handled here, leaves only the LOCAL
     * keyword.
     */
    private void appendPartitionList(StringBuffer buffer, IndexProxyOraclev9i index, TableProxyOraclev9i table,
            boolean trimForReplay)
    {
        PartitionListOraclev9i plist = (PartitionListOraclev9i) table.getPartitionList();
        if (plist != null)
        {
            String partitoning = plist.getPartitionType();
            if ("RANGE".equalsIgnoreCase(partitoning))
            {
                appendPartitions(buffer, index, plist, false, trimForReplay);
            }
            else if ("COMPOSITE BY HASH".equalsIgnoreCase(partitoning))
            {
                // For composite hash, a non-blank set of hash subpartition tablespaces from the
                // proxy is written as a STORE IN list before the partitions, and each partition
                // then includes its subpartitions.
                String hashSubPts = index.getAllHashSubPartitionsTableSpaces();
                if (!"".equals(hashSubPts.trim()))
                {
                    appendStringWithSpace(buffer, "STORE IN");
                    appendStringWithSpace(buffer, '(');
                    appendStringWithSpace(buffer,
                            storageDesign.getFormattedNameList(hashSubPts));
                    appendStringWithSpace(buffer, ')');
                }
                appendPartitions(buffer, index, plist, true, trimForReplay);
            }
            else if ("COMPOSITE BY LIST".equalsIgnoreCase(partitoning))
            {
                appendPartitions(buffer, index, plist, true, trimForReplay);
            }
            else if ("HASH BY QUANTITY".equalsIgnoreCase(partitoning)
                    || "HASH BY LIST OF PARTITIONS".equalsIgnoreCase(partitoning))
            {
                // Both hash kinds go to one writer, which decides between explicit partitions and
                // a STORE IN list.
                appendHashPartitions(buffer, plist, index, trimForReplay);
            }
            else if ("LIST".equalsIgnoreCase(partitoning))
            {
                appendListPartitions(buffer, plist, index, trimForReplay);
            }
        }
    }

    //This function is used to add partitions to a List Partititioned Table
    private void appendListPartitions(StringBuffer buffer, PartitionListOraclev9i plist, IndexProxyOraclev9i index,
            boolean trimForReplay)
    {
        // Writes each table partition, cast to a list partition, with its name and index
        // properties: segment storage, TABLESPACE from the properties or else from the segment,
        // and logging under the usual rule. A partition with no properties gets only PARTITION and
        // its name.
        boolean started = true;
        TableProxyOracle table = (TableProxyOracle)index.getTableProxy();
        List list = table.getPartitions();
        
        for (Iterator i = list.iterator(); i.hasNext();)
        {
            ListPartitionOraclev9i part = (ListPartitionOraclev9i) i.next();
            if (started)
            {
                appendNewLine(buffer, trimForReplay, 1);
                appendStringWithSpace(buffer, '(');
                started = false;
            }
            else
            {
                appendStringWithSpace(buffer, ',');
            }

            appendNewLine(buffer, trimForReplay, 1);
            appendStringWithSpace(buffer, "PARTITION");
            LocalIndexProperties props = getPropsForIndex(index, part);
            String partName = part.getName();
            if (props != null && !"".equalsIgnoreCase(props.getPartitionName()))
            {
                partName = props.getPartitionName();
            }
            // remove system generated partition name
            if (!partName.toUpperCase().startsWith("SYS_"))
            {
                appendStringWithSpace(buffer, storageDesign.getFormatedName(partName));
            }

            //import the other properties
            if(props != null)
            {
                TableSpaceOraclev9i tabSpace = (TableSpaceOraclev9i)props.getTableSpace();
                String logging = props.getLogging();
                SegmentOraclev9i segment = (SegmentOraclev9i)props.getSegment();
                if(segment != null)
                {
                    appendSegment(buffer, segment, trimForReplay);
                }
                // The properties' tablespace takes precedence and the segment's tablespace is the
                // fallback; neither is written without the include-tablespace setting.
                if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL())
                {
                    if(tabSpace != null)
                    {
                        appendNewLine(buffer, trimForReplay, 1);
                        appendStringWithSpace(buffer, "TABLESPACE");
                        appendStringWithSpace(buffer,
                                storageDesign.getFormatedName(tabSpace.getName()));                         
                    }
                    else if(segment != null && segment.getTableSpace() != null)
                    {
                        appendNewLine(buffer, trimForReplay, 1);
                        appendStringWithSpace(buffer, "TABLESPACE");
                        appendStringWithSpace(buffer,
                                storageDesign.getFormatedName(segment.getTableSpace().getName()));                        
                    }
                }
                if (storageDesign.isOpen()
                        && storageDesign.getAppView().getSettings().isIncludeLoggingInDDL())
                {
                    if("YES".equalsIgnoreCase(logging))
                    {
                        appendNewLine(buffer, trimForReplay, 1);
                        appendStringWithSpace(buffer, "LOGGING");                        
                    }
                    else if("NO".equalsIgnoreCase(logging))
                    {
                        appendNewLine(buffer, trimForReplay, 1);
                        appendStringWithSpace(buffer, "NOLOGGING");                             
                    }
                    else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
                    {
                        appendNewLine(buffer, trimForReplay, 1);
                        appendStringWithSpace(buffer, "LOGGING");                       
                    }
                }
            }            
        }
        if (started == false)
        {
        	// The closing parenthesis goes on a new line after four spaces and is written directly
        	// rather than through appendNewLine.
        	buffer.append(NEWLINE).append("    ");
            appendStringWithSpace(buffer, ')');
        }        
    }

    private void appendHashPartitions(StringBuffer buffer, PartitionListOraclev9i plist, IndexProxyOraclev9i index,
            boolean trimForReplay)
    {
        // HASH BY LIST OF PARTITIONS writes each partition with an optional TABLESPACE. HASH BY
        // QUANTITY writes only a STORE IN list of the hash subpartition tablespaces, and nothing
        // when that list is blank.
        if (plist.getPartitionType().equalsIgnoreCase("HASH BY LIST OF PARTITIONS"))
        {
            TableProxyOracle table = (TableProxyOracle)index.getTableProxy();
            List list = table.getPartitions();
            
            boolean started = true;
            for (Iterator i = list.iterator(); i.hasNext();)
            {
                HashPartitionOraclev9i hash = (HashPartitionOraclev9i) i.next();
                if (started)
                {
                    appendNewLine(buffer, trimForReplay, 1);
                    appendStringWithSpace(buffer, '(');
                    started = false;
                }
                else
                {
                    appendStringWithSpace(buffer, ',');
                }
                appendNewLine(buffer, trimForReplay, 1);
                appendStringWithSpace(buffer, "PARTITION");
                LocalIndexProperties props = getPropsForIndex(index, hash);
                String partitionName = hash.getName();
                if (props != null && !"".equalsIgnoreCase(props.getPartitionName()))
                {
                    partitionName = props.getPartitionName();
                }
                // remove system generated partition name
                if (!partitionName.toUpperCase().startsWith("SYS_"))
                {
                    appendStringWithSpace(buffer, storageDesign.getFormatedName(partitionName));
                }
                if(props != null)
                {
                    TableSpaceOraclev9i tabSpace = (TableSpaceOraclev9i)props.getTableSpace();
                    if(tabSpace != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL())
                    {
                        appendNewLine(buffer, trimForReplay, 1);
                        appendStringWithSpace(buffer, "TABLESPACE");
                        appendStringWithSpace(buffer,
                                storageDesign.getFormatedName(tabSpace.getName()));                         
                    }
                }
            }
            if (started == false)
            {
                buffer.append(NEWLINE).append("    ");
                appendStringWithSpace(buffer, ')');
            }
        }
        else
        {
            //import storeIN list
            String hashSubPts = index.getAllHashSubPartitionsTableSpaces();
            if (!"".equals(hashSubPts.trim()))
            {
                appendStringWithSpace(buffer, "STORE IN");
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer,
                        storageDesign.getFormattedNameList(hashSubPts));
                appendStringWithSpace(buffer, ')');
            }
        }
    }

    /**
     * Writes the partitions of a range or composite partitioned table; subParts adds each
     * partition's subpartition clause for the composite types. Properties supply the name,
     * segment, TABLESPACE, logging and COMPRESS; without properties only PARTITION and the name
     * appear.
     */
    private void appendPartitions(StringBuffer buffer, IndexProxyOraclev9i index,
                                  PartitionListOraclev9i plist, boolean subParts, boolean trimForReplay)
    {
        boolean started = true;      

        TableProxyOracle table = (TableProxyOracle)index.getTableProxy();
        List list = table.getPartitions();
        
        for (Iterator i = list.iterator(); i.hasNext();)
        {
            PartitionOraclev9i partition = (PartitionOraclev9i) i.next();
            if (started)
            {
                appendNewLine(buffer, trimForReplay, 1);
                appendStringWithSpace(buffer, '(');
                started = false;
            }
            else
            {
                buffer.append(',');
            }
            appendNewLine(buffer, trimForReplay, 1);
            appendStringWithSpace(buffer, "PARTITION");
            LocalIndexProperties props = getPropsForIndex(index, partition);
            String partitionName = partition.getName();
            if (props != null && !"".equalsIgnoreCase(props.getPartitionName()))
            {
                partitionName = props.getPartitionName();
            }
            // remove system generated partition name
            if (!partitionName.toUpperCase().startsWith("SYS_"))
            {
                appendStringWithSpace(buffer, storageDesign.getFormatedName(partitionName));
            }            
            
            //Now import the index partition properties
            if(props != null)
            {
                TableSpaceOracle tabSpace = props.getTableSpace();
                String logging = props.getLogging();
                SegmentOraclev9i segment = (SegmentOraclev9i)props.getSegment();
                if(segment != null)
                {
                    appendSegment(buffer, segment, trimForReplay);
                }
                if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL())
                {
                    if(tabSpace != null)
                    {
                        appendNewLine(buffer, trimForReplay, 1);
                        appendStringWithSpace(buffer, "TABLESPACE");
                        appendStringWithSpace(buffer,
                                storageDesign.getFormatedName(tabSpace.getName()));                        
                    }
                    else if(segment != null && segment.getTableSpace() != null)
                    {
                        appendNewLine(buffer, trimForReplay, 1);
                        appendStringWithSpace(buffer, "TABLESPACE");
                        appendStringWithSpace(buffer,
                                storageDesign.getFormatedName(segment.getTableSpace().getName()));                        
                    }
                }
                // Here logging depends only on the settings, not on whether the storage design is
                // open.
                if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL())
                {
                    if("YES".equalsIgnoreCase(logging))
                    {
                        appendNewLine(buffer, trimForReplay, 1);
                        appendStringWithSpace(buffer, "LOGGING");                        
                    }
                    else if("NO".equalsIgnoreCase(logging))
                    {
                        appendNewLine(buffer, trimForReplay, 1);
                        appendStringWithSpace(buffer, "NOLOGGING");                             
                    }
                    else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
                    {
                        appendNewLine(buffer, trimForReplay, 1);
                        appendStringWithSpace(buffer, "LOGGING");                       
                    }
                }
                
                //attach the compression clause
                int keyCompression = props.getKeyCompression();
                // Example: key compression 3 gives COMPRESS 3, while 0 gives NOCOMPRESS only when
                // defaults are included.
                if(keyCompression > 0)
                {
                    appendNewLine(buffer, trimForReplay, 1);
                    appendStringWithSpace(buffer, "COMPRESS");
                    appendStringWithSpace(buffer, props.getKeyCompression());
                }
                else
                {
                    if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
                    {
                        appendNewLine(buffer, trimForReplay, 1);
                        appendStringWithSpace(buffer, "NOCOMPRESS");                        
                    }
                }
                
                //now add subpartition information
                if (subParts)
                {
                    // The properties hold hash subpartition tablespaces as a |-separated list of
                    // tablespace ids, which is turned into formatted names before being passed on.
                    String hastSubpPTs = props.getHashSubPartitionsTableSpaces();                
                    String recreaterPTs = recreateIndexHashPTSSet(hastSubpPTs);
                    appendIndexSubPartitions(buffer, index, plist.getPartitionType(), partition, recreaterPTs, trimForReplay);
                }                
            }
        }
        if (started == false)
        {
        	// The closing parenthesis follows four spaces on the same line as the last partition's
        	// clauses.
        	buffer.append("    ").append(')');
        }
    }

    //The properties of the Index on a partition are stored in the LocalIndexProperties Class
    private LocalIndexProperties getPropsForIndex(IndexProxyOracle index, PartitionOracle p)
    {
        // Delegates to the storage design's local index properties set, keyed by partition and
        // index proxy. The four overloads differ only in partition type, so the static type at
        // each call site picks one.
        return storageDesign.getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(p, index);
    }

    private LocalIndexProperties getPropsForIndex(IndexProxyOracle index, HashPartitionOraclev9i hpart)
    {
        return storageDesign.getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(hpart, index);
    }

    private LocalIndexProperties getPropsForIndex(IndexProxyOracle index, ListPartitionOraclev9i lpart)
    {
        return storageDesign.getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(lpart, index);
    }

    private LocalIndexProperties getPropsForIndex(IndexProxyOracle index, ListStorageTemplatePartitionOraclev9i lsubpart)
    {
        return storageDesign.getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(lsubpart, index);
    }

    private String recreateIndexHashPTSSet(String hashPTsSet)
    {
        // Example: ids A|B|C where B is not in the tablespace set give the formatted names of A
        // and C with a comma between them. Ids are trimmed and unknown ones are skipped; empty
        // input gives an empty string.
        StringTokenizer toke = new StringTokenizer(hashPTsSet, "|");
        StringBuffer buffer = new StringBuffer();
        // already stays true until the first name is written, so commas go only between names.
        boolean already = true;
        while (toke.hasMoreTokens())
        {
            String objid = toke.nextToken().trim();
            TableSpaceOracle tab = (TableSpaceOracle) storageDesign.getTableSpaceSet().getById(objid);
            if (tab != null)
            {
                if (!already)
                {
                    appendStringWithSpace(buffer, ',');
                }
                else
                {
                    already = false;
                }
                appendStringWithSpace(buffer, storageDesign.getFormatedName(tab.getName()));
            }
        }
        return buffer.toString();
    }

    private void appendIndexSubPartitions(StringBuffer buffer, IndexProxyOraclev9i index,
                                          String partitionType, PartitionOraclev9i partition, String setOfTS,
                                          boolean trimForReplay)
    {
        // Explicit hash subpartitions come first. The partition's tablespace set is written as
        // STORE IN only when no hash subpartition was written and the set is not blank. List
        // composites write their list subpartitions, and other types write nothing.
        if (partitionType.equalsIgnoreCase("COMPOSITE BY HASH"))
        {
            boolean storInInIsSet = appendHashSubPartitions(buffer, index, partition, trimForReplay);
            if (!storInInIsSet && !"".equalsIgnoreCase(setOfTS.trim()))
            {
                appendNewLine(buffer, trimForReplay, 1);
                appendStringWithSpace(buffer, "STORE IN");
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer, storageDesign.getFormattedNameList(setOfTS));
                appendStringWithSpace(buffer, ')');
            }
        }
        else if (partitionType.equalsIgnoreCase("COMPOSITE BY LIST"))
        {
            appendListSubPartitions(buffer, index, partition, trimForReplay);
        }
    }

    private void appendListSubPartitions(StringBuffer buffer, IndexProxyOracle index,
                                         PartitionOraclev9i partition, boolean trimForReplay)
    {
        boolean started = true;

        // Subpartitions come from the partition's list storage template entries. Each gets
        // SUBPARTITION, an optional name and an optional TABLESPACE on the same line.
        List list = partition.getListPartitions();

        for (Iterator i = list.iterator(); i.hasNext();)
        {
            ListStorageTemplatePartitionOraclev9i subp = (ListStorageTemplatePartitionOraclev9i) i
                    .next();
            if (started)
            {
                appendNewLine(buffer, trimForReplay, 1);
                appendStringWithSpace(buffer, '(');
                started = false;
            }
            else
            {
                appendStringWithSpace(buffer, ',');
            }
            appendNewLine(buffer, trimForReplay, 1);
            appendStringWithSpace(buffer, "SUBPARTITION");
            LocalIndexProperties props = getPropsForIndex(index, subp);
            String subpName = subp.getName();
            if (props != null && !"".equalsIgnoreCase(props.getPartitionName()))
            {
                subpName = props.getPartitionName();
            }
            // remove system generated partition name
            if (!subpName.toUpperCase().startsWith("SYS_"))
            {
                appendStringWithSpace(buffer, storageDesign.getFormatedName(subpName));
            }
            if(props != null)
            {
                TableSpaceOracle tabSpace = props.getTableSpace();
                if(tabSpace != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL())
                {
                    appendStringWithSpace(buffer, "TABLESPACE");
                    appendStringWithSpace(buffer,
                            storageDesign.getFormatedName(tabSpace.getName()));                        
                }
            }
        }
        if (started == false)
        {
            appendStringWithSpace(buffer, ')');
        }
    }

    private boolean appendHashSubPartitions(StringBuffer buffer, IndexProxyOraclev9i index,
                                            PartitionOraclev9i partition, boolean trimForReplay)
    {
        // storInUsed turns true with the first subpartition, so the return value tells whether any
        // SUBPARTITION entry was written.
        boolean storInUsed = false;
        boolean started = true;
        List list = partition.getPartitions();
        for (Iterator i = list.iterator(); i.hasNext();)
        {
            HashPartitionOraclev9i subp = (HashPartitionOraclev9i) i.next();
            if (started)
            {
                appendNewLine(buffer, trimForReplay, 1);
                appendStringWithSpace(buffer, '(');
                started = false;
                storInUsed = true;
            }
            else
            {
                appendStringWithSpace(buffer, ',');
            }
            appendNewLine(buffer, trimForReplay, 1);
            appendStringWithSpace(buffer, "SUBPARTITION");
            
            LocalIndexProperties props = getPropsForIndex(index, subp);
            String subpName = subp.getName();
            if (props != null && !"".equalsIgnoreCase(props.getPartitionName()))
            {
                subpName = props.getPartitionName();
            }

            // remove system generated partition name
            if (!subpName.toUpperCase().startsWith("SYS_"))
            {
                appendStringWithSpace(buffer, storageDesign.getFormatedName(subpName));
            }
            if(props != null)
            {
                TableSpaceOraclev9i tabSpace = (TableSpaceOraclev9i)props.getTableSpace();
                if(tabSpace != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL())
                {
                    appendNewLine(buffer, trimForReplay, 1);
                    appendStringWithSpace(buffer, "TABLESPACE");
                    appendStringWithSpace(buffer,
                            storageDesign.getFormatedName(tabSpace.getName()));                        
                }
            }
        }
        if (started == false)
        {
            appendNewLine(buffer, trimForReplay, 1);            
            buffer.append(')');
        }
        return storInUsed;
    }
    
    /**
     * Column list for constraint indexes. It works like the ordinary list but has no expression,
     * spatial or domain handling, and every column is followed by its sort order.
     */
    private void appendConstraintElementList(StringBuffer buffer, Index index, IndexProxy indexPr, boolean trimForReplay)
    {
        ColumnProxy column = null;
        ColumnProxy[] columns = indexPr.getColumnProxies();
        appendNewLine(buffer, trimForReplay, 1);
        if (columns.length < 1)
        {
            appendStringWithSpace(buffer, "-- No Columns");
            appendNewLine(buffer, trimForReplay, 1);
        }
        appendStringWithSpace(buffer, '(');
        
        for (int i = 0; i < columns.length; i++)
        {
            if (i != 0)
            {
                appendStringWithSpace(buffer, ',');
            }
            column = columns[i];
            appendNewLine(buffer, trimForReplay, 1);
            appendString(buffer, ' ');
            appendStringWithSpace(buffer, storageDesign.getFormatedName(column.getName()));
            appendStringWithSpace(buffer, index.getColumnSortOrder(column));
        }
        
        appendNewLine(buffer, trimForReplay, 1);
        appendStringWithSpace(buffer, ')');
    }    

    /**
     * Writes the CREATE INDEX for a primary, unique or foreign key constraint, taking the proxy
     * from the PK, unique or FK proxy set according to the index state. The method ends early on
     * no proxy, an OID key or an unmarked proxy; an index with no elements ends it with an error
     * comment.
     */
    public void appendIndexForConstraint(StringBuffer buffer, Index index, boolean trimForReplay)
    {
        StringBuffer lineBuffer = new StringBuffer();
        String lineStart = "";
        IndexProxy indexPr = null;
        
        // This local variable hides the field until the field is set from the proxy below, which
        // the helpers need.
        StorageDesignOraclev9i storageDesign = (StorageDesignOraclev9i) getStorageDesign(index); 
        if ("Primary Constraint".equals(index.getIndexState()))
        {
            indexPr = (IndexProxyOracle)storageDesign.getPKProxySet().getProxy(index.getObjectID());
        }
        else if ("Unique Constraint".equals(index.getIndexState()))
        {
            indexPr = (IndexProxyOracle)storageDesign.getUniqueSet().getProxy(index.getObjectID());
        }
        else if (index.isFK())
        {
        	indexPr = (FKProxyOracle)storageDesign.getFKProxySet().getProxy(index.getObjectID());
        }        
        
        if (indexPr == null || index.isOidKey())
        {
            return;
        }
        this.storageDesign = (StorageDesignOraclev9i) indexPr.getStorageDesign();
        
        if (!indexPr.isMarkedGenerate())
        {
            return;
        }
        if (index.getElements().length <= 0) 
        {
            appendNewLine(buffer, trimForReplay, 0);
            buffer.append("-- Error - Index ");
            buffer.append(storageDesign.getFormatedName(index.getName()));
            buffer.append(" has no columns");
            appendNewLine(buffer, trimForReplay, 0);
            DDLFileMaker.incrementErrors();
            return;
        }        
        if (indexPr.isCommentChanged())
        {
            appendComment(buffer, indexPr);
        }
        else
        {
            appendComment(buffer, index);
        }
        
        String newName = indexPr.getName();
        String indexUserAndName;        
        if (indexPr instanceof IndexProxyOracle) {
        	indexUserAndName = ((IndexProxyOracle)indexPr).getUserNameAndName();
        }
        else {
        	// Proxies that are not IndexProxyOracle take their owner prefix from the table's long
        	// DDL name, up to and including its first dot. Example: table HR.EMP and proxy name
        	// EMP_FK give HR.EMP_FK; a table name with no dot gives just EMP_FK.
        	String ownerName = indexPr.getTableProxy().getLongNameDDL();
        	int i = ownerName.indexOf('.');
        	if (i > -1) {
        		indexUserAndName = ownerName.substring(0, i + 1).concat(newName);
        	}else {
        		indexUserAndName = newName;
        	}
        }
        if ( newName.length() < indexPr.getMaxNameLength() )
        {         
            indexUserAndName = indexUserAndName.concat("X");
        } 
        else if ( newName.length() > indexPr.getMaxNameLength() ) 
        {
            appendNewLine(buffer, trimForReplay, 0);
            appendStringWithSpace(buffer, "--  ERROR: Index name length exceeds maximum allowed length("
                            + indexPr.getMaxNameLength() + ")");
            appendNewLine(buffer, trimForReplay, 0);
            DDLFileMaker.incrementErrors();
        }
        
        appendStringWithSpace(lineBuffer, "CREATE");
        // Primary and unique constraint indexes are written as UNIQUE; foreign key indexes are
        // not.
        if ("Primary Constraint".equals(index.getIndexState()) || "Unique Constraint".equals(index.getIndexState()))
        {
            appendStringWithSpace(lineBuffer, "UNIQUE");
        }
        appendStringWithSpace(lineBuffer, "INDEX");
        appendStringWithSpace(lineBuffer, storageDesign.getFormatedName(indexUserAndName));
        lineStart = lineBuffer.toString();
        
        // Constraint indexes get the ON clause and the column list only, with no partitioning,
        // INDEXTYPE or physical attributes.
        appendTable(lineBuffer, indexPr);
        appendConstraintElementList(lineBuffer, index, indexPr, true);
        appendToBuffer(buffer, lineBuffer, lineStart);
        appendNewLine(lineBuffer, trimForReplay, 0);
        appendLineFinisher(lineBuffer, trimForReplay);
        appendToBuffer(buffer, lineBuffer, lineStart);       
        DDLFileMaker.incrementCreateIndex();
    }
    
    /**
     * Orders partitions by ascending position when both are PartitionOraclev9i or both are
     * ListPartitionOraclev9i; equal positions and any other pairing compare as 0. Example:
     * positions 3 and 1 compare as 1, so the partition at position 1 sorts first.
     */
    static class PossitionComparator implements Comparator {
        public int compare(Object p1, Object p2) {
        	if (p1 instanceof PartitionOraclev9i && p2 instanceof PartitionOraclev9i) {
	        if (((PartitionOraclev9i) p1).getPosition() > ((PartitionOraclev9i) p2).getPosition()) {
	        	return 1;
	        } else if (((PartitionOraclev9i) p1).getPosition() < ((PartitionOraclev9i) p2).getPosition()) {
	        	return -1;
	        }
        	} else if (p1 instanceof ListPartitionOraclev9i && p2 instanceof ListPartitionOraclev9i) {
                if (((ListPartitionOraclev9i) p1).getPosition() > ((ListPartitionOraclev9i) p2).getPosition()) {
                        return 1;
                } else if (((ListPartitionOraclev9i) p1).getPosition() < ((ListPartitionOraclev9i) p2).getPosition()) {
                        return -1;
                }
        	}
            return 0;
       }
    }
}
