package oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.DDLAdvancedGenerator;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBCreateBitmapJoinIndexOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBTriggerOraclev10g;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.design.compare.ColumnComparator;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.TableComparator;
import oracle.dbtools.crest.model.design.compare.TableSelection;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.SpatialColumnDefObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ColumnProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PKProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class CSSBCreateRenameTableOraclev10g extends AbstractCSSBOraclev10g {

    private CSSBIndexOraclev10g cssbIndex = null;
    private PKProxyOraclev10g pk = null;
    private boolean isRenamed = false;
    private TableSelection tableObj;
    private TableSelection targetObject; // target table
    private SSBCreateBitmapJoinIndexOraclev10g ssbBJIndex = null;
    private SSBTriggerOraclev10g ssbTriggers = null;
    private String directoryName;

    @Override
    public boolean canHandle(Object obj) {
        // True only for creatable selections wrapping a Table. obj must be a
        // CompareObjectSelection, or the cast throws.
        if(((CompareObjectSelection)obj).canBeCreate() && ((CompareObjectSelection)obj).getObject() instanceof Table)
            return true;
        else
            return false;
    }

    @Override
    protected void doAppend(StringBuffer buffer, Object obj, boolean format)
    {
        // A null selection clears the current table and produces no output.
        if(obj == null)
        {
            tableObj = null;
            return;
        }
        String createOption = "";
        StringBuffer tmpBuf = new StringBuffer();

        String objName = null;
        tableObj = (TableSelection)obj;
        targetObject = (TableSelection) tableObj.getCorrespondentNode();
        if(tableObj.getObject() instanceof Table)
        {
            Table t = (Table)tableObj.getObject();
            storageDesign = (StorageDesignOracle) (t.getDesign()).getStorageDesign((t.getSelectedRDBMSSite())
                    , t);
            TableProxyOraclev10g proxy = (TableProxyOraclev10g) storageDesign.getTableProxySet().getProxy(t.getObjectID());
            // Tables in a type substitution hierarchy get only a comment line, not DDL.
            if (t.getTypeSubstitution() == null) { // not a part of a type substitution hierarchy
                if(proxy != null && proxy.isCommentChanged())
                    appendComment(buffer, proxy);
                else
                    appendComment(buffer, t);
                // An overlong name is flagged in the script and counted as an error, but the
                // CREATE is still generated.
                if(proxy != null &&  proxy.getName().length() > proxy.getMaxNameLength()) {
                    appendNewLine(buffer, format, 0);
                    appendStringWithSpace(buffer, "--  ERROR: Table name length exceeds maximum allowed length(" + proxy.getMaxNameLength() + ")");
                    appendNewLine(buffer, format, 0);
                    CDDLFileMaker.incrementErrors();

                }
                appendBeforeCreateScript(buffer, format, t);
                List backup = tableObj.getObjectsForRestore(0);
                appendStringWithSpace(tmpBuf,"CREATE");
                // With no storage proxy, only the table name, element list and OID clause are
                // written.
                if (proxy == null) {
                    appendStringWithSpace(tmpBuf,"TABLE");
                    // createOption holds the statement prefix up to the table name. It is captured
                    // before the element list is appended.
                    appendStringWithSpace(tmpBuf,getTableName(tableObj));
                    createOption = tmpBuf.toString();
                    appendElementList(tmpBuf, tableObj, format, backup);
                    appendOid(tmpBuf, t, null, format);
                } else {
                    // Temporary tables get no cluster, column property or partition clauses. ON
                    // COMMIT defaults to DELETE ROWS unless the proxy says YES.
                    if ("YES".equalsIgnoreCase(proxy.getTemporary())) {
                        appendStringWithSpace(tmpBuf,"GLOBAL");
                        appendStringWithSpace(tmpBuf,"TEMPORARY");
                        appendStringWithSpace(tmpBuf,"TABLE");
                        appendStringWithSpace(tmpBuf,getTableName(tableObj));
                        createOption = tmpBuf.toString();
                        appendElementList(tmpBuf, tableObj, format, backup);
                        appendNewLine(tmpBuf, format, 1);
                        appendStringWithSpace(tmpBuf,"ON");
                        appendStringWithSpace(tmpBuf,"COMMIT");
                        if ("YES".equalsIgnoreCase(proxy.getTempPreserveRows()))
                            appendStringWithSpace(tmpBuf,"PRESERVE ROWS");
                        else
                            appendStringWithSpace(tmpBuf,"DELETE ROWS");
                        appendOid(tmpBuf, t, null, format);
                        if ("YES".equalsIgnoreCase(proxy.getCache())) {
                            appendNewLine(tmpBuf, format, 1);
                            appendStringWithSpace(tmpBuf, "CACHE");
                        } else {
                            // NOCACHE is written only when default settings are included in the
                            // DDL.
                            if(((StorageDesignOracle)storageDesign).getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                                appendNewLine(tmpBuf, format, 1);
                                appendStringWithSpace(tmpBuf, "NOCACHE");
                            }
                        }
                    }
                    else {
                        appendStringWithSpace(tmpBuf,"TABLE");
                        appendStringWithSpace(tmpBuf,getTableName(tableObj));
                        createOption = tmpBuf.toString();
                        appendElementList(tmpBuf, tableObj, format, backup);

                        appendOid(tmpBuf, t, proxy, format);
                        appendCluster(tmpBuf, proxy, format);
                        appendColumnProperties(tmpBuf, t, proxy, format);
                        appendPartitionList(tmpBuf, proxy, format);
                        // CACHE and PARALLEL are written only for tables outside a cluster. CACHE
                        // is also left out for index-organized tables.
                        if(proxy.getCluster() == null) {
                            if (!"INDEX".equals(proxy.getOrganization())) {
                                if ("YES".equalsIgnoreCase(proxy.getCache())) {
                                    appendNewLine(tmpBuf, format, 1);
                                    appendStringWithSpace(tmpBuf, "CACHE");
                                } else {
                                    if (((StorageDesignOracle) storageDesign).getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                                        appendNewLine(tmpBuf, format, 1);
                                        appendStringWithSpace(tmpBuf, "NOCACHE");
                                    }
                                }
                            }
                            if ("YES".equalsIgnoreCase(proxy.getParallel())) {
                                appendNewLine(tmpBuf, format, 1);
                                appendStringWithSpace(tmpBuf, "PARALLEL");
                                // The degree follows PARALLEL only when it is non-empty.
                                if (!"".equals(proxy.getDegree()))
                                    appendStringWithSpace(tmpBuf, proxy.getDegree());
                            } else {
                                if (((StorageDesignOracle) storageDesign).getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                                    appendNewLine(tmpBuf, format, 1);
                                    appendStringWithSpace(tmpBuf, "NOPARALLEL");
                                }
                            }
                        }
                    }
                    appendRowDependency(tmpBuf, proxy, format);
                    appendRowMovement(tmpBuf, proxy, format);
                }
                appendToBuffer(buffer, tmpBuf, createOption);
                appendNewLine(tmpBuf, format, 0);
                appendLineFinisher(tmpBuf, format);
                appendNewLine(tmpBuf, format, 0);
                appendToBuffer(buffer, tmpBuf, createOption);
                CDDLFileMaker.incrementCreateTable();
                appendAfterCreateScript(buffer, format, t);
                appendColumnCheckConstraints(buffer, proxy, format);
                appendTableLevelCheckConstraints(buffer, tableObj, format);
                if(t.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS())
                    appendTableCommentOn(buffer, t, proxy, format);
                // The compare generator is swapped in only while auto-increment triggers are
                // written. The finally block restores the previous generator even if generation
                // throws.
                if(proxy != null)
                {       DDLAdvancedGenerator g = DDLFileMaker.getddlAdvancedGenenerator();
                        try {
                            DDLFileMaker.setddlAdvancedGenenerator(CDDLFileMaker.getddlAdvancedGenenerator());
                            appendAutoIncTriggers(buffer, proxy, format);
                        }
                        finally
                        {
                           DDLFileMaker.setddlAdvancedGenenerator(g);
                        }
                }
                // The script execution entry is written only when the target selection asks to
                // stop after the recreate.
                if(targetObject.getScriptExecuteOption().equals(TableSelection.STOP_AFTER_RECREATE))
                {
                    appendScriptExecution(buffer, storageDesign.getFormatedName(targetObject.getName()));
                }
                // The whole if / else-if chain below is the body of this if, since there are no
                // braces. The backup and restore steps run only for a renamed table whose backup
                // and restore options are both not NONE.
                if(isRenamed() && !TableSelection.NONE.equals(targetObject.getBackupOption()) && !TableSelection.NONE.equals(targetObject.getRestoreOption()))
                    if(TableSelection.BACKUP_RENAME.equals(targetObject.getBackupOption()))
                        insertIntoTable(buffer, proxy, tableObj, "", format);
                    else if(TableSelection.BACKUP_UNLOAD.equals(targetObject.getBackupOption()))
                    {
                        // Truncated to 30 characters before formatting. For example, a
                        // 27-character table name gives 31 characters with "EXT_", which is cut to
                        // 30.
                        String s = "EXT_" + proxy.getName();
                        if(s.length() > 30)
                            s = s.substring(0, 30);
                        s = storageDesign.getFormatedName(s);
                        createExtDirectory(buffer, tableObj, format);
                        createExtTable(buffer, s, tableObj, targetObject.getName(), format);
                        insertIntoTable(buffer, proxy, tableObj, s, format);
                        dropExtTable(buffer, s, format);
                        dropExtDir(buffer, format);
                    } else if(TableSelection.BACKUP_UNLOAD_PARTITION.equals(targetObject.getBackupOption()))
                    {
                        String s = "EXT_" + proxy.getName();
                        if(s.length() > 30)
                            s = s.substring(0, 30);
                        s = storageDesign.getFormatedName(s);
                        createExtDirectory(buffer, tableObj, format);
                        TableProxyOracle pr = (TableProxyOracle) ((TableComparator)targetObject.getPropertiesComparator()).getTargetTableProxy();
                        List<PartitionOracle> partsOld = pr.getPartitions();
                        String externalName = "";
                        // Each partition of the target table gets its own external table, named
                        // target name + '_' + partition name. Every pass reuses the same external
                        // table name s, so the drop at the end of one pass must come before the
                        // create in the next. The directory is created once before the loop and
                        // dropped once after it.
                        for(PartitionOracle po : partsOld)
                        {
                            externalName = storageDesign.getFormatedName(targetObject.getName() + '_' + po.getName());
                            createExtTable(buffer, s, tableObj, externalName, format);
                            insertIntoTable(buffer, proxy, tableObj, s, format);
                            dropExtTable(buffer, s, format);
                        }
                        dropExtDir(buffer, format);
                    }
                // Indexes, bitmap join indexes and triggers are emitted after the restore inserts.
                // This means the script loads rows before those indexes and triggers exist.
                if(proxy != null) {
                    appendIndexes(buffer, proxy, tableObj, format);
                    DDLAdvancedGenerator g = DDLFileMaker.getddlAdvancedGenenerator();
                    try {
                        DDLFileMaker.setddlAdvancedGenenerator(CDDLFileMaker.getddlAdvancedGenenerator());
                        appendBitmapJoinIndexes(buffer, proxy, format);
                        appendTriggers(buffer, proxy, format);
                    } finally {
                        DDLFileMaker.setddlAdvancedGenenerator(g);
                    }
                    appendPermissions(buffer,  proxy, format);
                }
                appendNewLine(buffer, format, 0);
                appendNewLine(buffer, format, 0);
                // Spatial registration is written only for definitions that have a spatial column
                // or are function based.
                if(t.isSpatialTable())
                {
                    List<SpatialColumnDefObject> spatialdefList = t.getSpatialDefinitions();
                    for(SpatialColumnDefObject s : spatialdefList)
                    {
                        if(s.getSpatialColumn() != null || s.isFunction())
                           appendRegisterSpatialTable(buffer, t, s, format);
                    }
                }
            }
            else
            {
                appendStringWithSpace(buffer, "-- table " + t.getName() + ": is a part of type substitution hierarchy");
                appendNewLine(buffer, format, 0);
            }
        }
    }

    private void insertIntoTable(StringBuffer parentBuffer, TableProxyOraclev10g oraclev10g
            , CompareObjectSelection cos, String s, boolean format) {
       TableProxyOracle targetProxy = (TableProxyOracle )((TableComparator)cos.getPropertiesComparator()).getTargetTableProxy();
       StringBuffer buffer = new StringBuffer();
       List<CompareObjectSelection> list = null;

       String createOption = "";
       appendNewLine(parentBuffer, format, 0);
       appendStringWithSpace(buffer,"INSERT");
       appendStringWithSpace(buffer, "INTO");
       appendStringWithSpace(buffer, getTableName(cos));
       createOption = buffer.toString();
       appendNewLine(buffer, format, 1);
       appendString(buffer, '(');
       list = new ArrayList<>();
       boolean isFirst = true;
       // Child 0 is taken to be the columns node.
       CompareObjectSelection columnsComp = (CompareObjectSelection) cos.getChild(0);
       if(!columnsComp.isLeaf())
       {
           for(int i = 0; i < columnsComp.getNumberOfChildren(); i++)
           {
               CompareObjectSelection colComp = (CompareObjectSelection) columnsComp.getChild(i);
               // New columns, columns selected for drop and virtual columns are skipped. The same
               // list drives the SELECT below, so the INSERT and SELECT columns stay paired by
               // position.
               if(colComp.canBeCreate() || (colComp.canBeDrop() && colComp.isSelected()) || isVirtualColumn(colComp)) continue;
               if(isFirst)
               {
               isFirst = false;
               }
               else
                  appendStringWithSpace(buffer, ',');
               // INSERT names come from the compared (new) column. The SELECT below takes names
               // from the target (old) column, so a renamed column still maps to its old source.
               appendStringWithSpace(buffer, storageDesign.getFormatedName(getColumnName(colComp)));
               list.add(colComp);
           }
       }
       appendString(buffer, ')');
       appendNewLine(buffer, format, 0);
       appendStringWithSpace(buffer, "SELECT");
       if(((StorageDesignOracle)storageDesign).getAppView().getSettings().isIncludeDefaultSettingsInDDL())
          appendStringWithSpace(buffer, "ALL");
       appendNewLine(buffer, format, 1);
       isFirst = true;
       for(CompareObjectSelection colComp : list)
       {
           String mappings = colComp.getDataTypeConversion();
           // When the column's own conversion is empty, the conversion of its corresponding node
           // is used instead.
           if("".equals(mappings) && colComp.getCorrespondentNode() != null)
               mappings = colComp.getCorrespondentNode().getDataTypeConversion();
           Column c = ((ColumnComparator ) colComp.getPropertiesComparator()).getTargetColumn();
           ColumnProxy cp = targetProxy.getColumnProxy(c.getObjectID());
           String columnName = "";
           if(cp != null)
               columnName = cp.getName();
           else
               columnName = c.getName();
           // A mapping replaces the column expression only when it contains the target column name
           // as a token; both are compared in upper case. Otherwise the plain formatted name is
           // used.
           if(isNotEmpty(mappings) && Token.hasString(mappings.toUpperCase(), columnName.toUpperCase()))
              columnName = mappings;
           else
           {
               columnName = storageDesign.getFormatedName(columnName);
               if(!TableSelection.BACKUP_RENAME.equals(targetObject.getBackupOption()))
               {
                   String dType = colComp.getChoosedPropertyValue(PropertiesComparator.DATA_TYPE);
                 if(dType.equalsIgnoreCase("XMLTYPE"))
                 {
                   columnName = "XMLType.createXML(" + columnName + ')';
                 } else if(dType.equalsIgnoreCase("BFILE"))
                 {
                     // Rebuilds a BFILE from text of the form "dir, file". The directory is the
                     // part before the first comma. The file starts two characters after the
                     // comma, skipping ", ". For example, 'D1, a.txt' becomes bfilename('D1',
                     // 'a.txt'). nvl2 turns a null source into '' rather than calling bfilename.
                     columnName = "nvl2(" + columnName + ", bfilename(substr(" + columnName + ", 1, instr(" + columnName + ", ',') -1), "
                         + "substr(" + columnName + ", instr(" + columnName + ", ',') +2)), '')";
                 }
               }
           }
           if(isFirst)
               isFirst = false;
           else
               appendStringWithSpace(buffer, ',');
           appendStringWithSpace(buffer, columnName);
       }
       appendNewLine(buffer, format, 0);
       appendStringWithSpace(buffer, "FROM");
       appendNewLine(buffer, format, 1);

       // With no external table given, rows are read from the "bcp_" backup of the target table.
       // That name is cut to 30 characters before formatting.
       if("".equals(s))
       {
           s = "bcp_" + targetProxy.getName();
           if(s.length() > 30)
               s = s.substring(0, 30);
           appendStringWithSpace(buffer, storageDesign.getFormatedName(s));
       } else
       {
           appendStringWithSpace(buffer, s);
       }

       appendToBuffer(parentBuffer, buffer, createOption);
       appendNewLine(buffer, format, 0);
       appendLineFinisher(buffer, format);
       appendToBuffer(parentBuffer, buffer, createOption);
    }

    /**
     * Returning true excludes a column from both the INSERT and SELECT lists. At this level no
     * column is excluded.
     */
    protected boolean isVirtualColumn(CompareObjectSelection cos)
    {
        return false;
    }

    /**
     * Writes per-column storage clauses chosen by datatype: XMLTYPE by name, VARRAY versus nested
     * table for collections, and a substitutable clause for structured types. Every column of t
     * needs a column proxy here, or cp.getDataType() throws.
     */
    private void appendColumnProperties(StringBuffer buffer, Table t, TableProxyOraclev10g proxy, boolean format) {
        Column[] columns = (Column[])t.getElements();
        for(int i = 0; i < columns.length; i++)
        {
            ColumnProxyOraclev10g cp = (ColumnProxyOraclev10g)proxy.getColumnProxy(columns[i].getObjectID());
            Datatype datatype = cp.getDataType();
            if(datatype.toString().equals("XMLTYPE"))
            {
                appendXMLTypeColumnProps(buffer, cp, format);
            }
            else if(datatype instanceof CollectionType)
            {
                CollectionType ct = (CollectionType)datatype;
                if(ct.isArrayType())
                    appendVarrayColumnProp(buffer, cp, format);
                else
                    appendNestedTableColumnProp(buffer, cp, format);
            }
            else if(datatype instanceof StructuredType)
            {
                appendSubstitutableColumnClause(buffer, cp, format, true);
            }
        }
    }

    /**
     * Writes OID clauses only for root tables. OBJECT IDENTIFIER IS PRIMARY KEY requires at least
     * one OID primary key column. OIDINDEX needs a non-null proxy with either an index name or a
     * segment. Callers passing null for the proxy therefore never get OIDINDEX.
     */
    private void appendOid(StringBuffer to, Table table, TableProxyOracle proxy, boolean format) {

        if(table.isRoot())
        {
            if(table.isOidIsPK() && table.getOidPKColumns().size() > 0)
            {
                appendNewLine(to, format, 1);
                appendStringWithSpace(to,"OBJECT");
                appendStringWithSpace(to,"IDENTIFIER");
                appendStringWithSpace(to,"IS");
                appendStringWithSpace(to,"PRIMARY KEY");
            }
            if(proxy != null && (proxy.getOidIndexSegment() != null || !"".equalsIgnoreCase(proxy.getOidIndexName())))
            {
                appendNewLine(to, format, 1);
                appendStringWithSpace(to,"OIDINDEX");
                if(!"".equalsIgnoreCase(proxy.getOidIndexName()))
                    appendStringWithSpace(to, storageDesign.getFormatedName(proxy.getOidIndexName()));
                if(proxy.getOidIndexSegment() != null)
                {
                    appendNewLine(to, format, 1);
                    appendStringWithSpace(to, '(');
                    appendSegment(to, (SegmentOraclev10g)proxy.getOidIndexSegment(), false, format, null, "");
                    appendStringWithSpace(to, ')');
                }
            }
        }
    }

}
