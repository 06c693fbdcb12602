/*
 * Generates the script that recreates one compared table: a CREATE TABLE (plain, global temporary,
 * or OF an object type) with its physical, partition and LOB clauses, then constraints, comments,
 * auto-increment triggers, an optional data restore, indexes, keys, bitmap join indexes, triggers,
 * grants and spatial registration. doAppend drives this order. It stores the selection in tableObj
 * and targetObject and replaces the inherited storageDesign, and most helpers read those fields,
 * so they are valid only during a doAppend call. A selected comparison node takes the source
 * model's value; an unselected one falls back to its correspondent target node.
 */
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
import java.util.Iterator;
import oracle.dbtools.crest.exports.ddl.oracle.SSBAutoIncrementColumnOracle;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.TableProxyOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v12c.ColumnProxyOraclev12c;
import oracle.dbtools.crest.model.design.storage.oracle.v12c.StorageDesignOraclev12c;
import oracle.dbtools.crest.model.design.engineering.EngPropertiesComparator;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PKProxySetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UniqueOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionsListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexHashPartitionLobItemOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexHashPartitionOraclev10g;
import java.util.Arrays;
import java.util.Comparator;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionLobItemOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionSetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListStorageTemplatePartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.LobStorageOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.LobStorageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionLobItemSetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.LobStorageOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ClusterOraclev10g;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.TableCheckConstraintOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PermissionsOraclev10g;
import java.util.Collection;
import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.BitmapJoinIndexOraclev10g;

/**
 * Generates DDL for a table created or renamed during comparison, covering its indexes, primary
 * key and unique constraints.
 *
 * Builds the Oracle 10g DDL fragments for supplemental log groups and for the USING INDEX clauses
 * of primary key and unique constraints.
 *
 * Builds the partition, subpartition and LOB storage clauses of table DDL from the v10g storage
 * model.
 *
 * Builds the physical-attribute part of CREATE TABLE DDL for 10g designs. Features of later
 * versions are switched on only by instanceof checks on the 11g and 12c model classes.
 *
 * Builds Oracle 10g DDL for one compared table: unique constraints, grants, check constraints and
 * column lists for indexes. Every statement names the table through tableObj, so it must be set
 * before any append method runs.
 *
 * Builds the DDL for an external table over unloaded table data: its directory, the external table
 * itself and their drops. It also has helpers for bitmap join indexes, auto-increment and other
 * triggers, and partition ordering.
 */
public class CSSBCreateRenameTableOraclev10g extends AbstractCSSBOraclev10g {

    /**
     * Created on first use by getCSSBIndex and then reused for every secondary index, every
     * non-unique key index and every LOCAL USING INDEX partition list. Callers set its renamed
     * flag, restored columns and table name before each doAppend on it, since one instance serves
     * all the indexes of the table.
     */
    private CSSBIndexOraclev10g cssbIndex = null;

    /**
     * Primary key proxy most recently found by getPKProxy. appendPKDefinition,
     * appendPKDefinitionConstraint and appendRestorePKDefinition each reassign it, so it only
     * describes the table being written at that moment, and it is null when the table has no
     * primary key proxy.
     */
    private PKProxyOraclev10g pk = null;
    /**
     * Set from outside through setRenamed. When true, appendElementList keeps unselected columns,
     * hasNoMergeColumns returns false, primary keys are written even if their index is not marked
     * for merge, and doAppend runs the backup/restore branch that copies data back into the
     * recreated table.
     */
    private boolean isRenamed = false;
    /**
     * Comparison node of the table being generated, assigned at the start of doAppend and cleared
     * when doAppend gets null. getTableName(tableObj), appendCluster, appendPartitions,
     * appendObject, appendUniqueDefinition and appendColumnCheckConstraints read it directly
     * instead of receiving it as an argument.
     */
    private TableSelection tableObj;
    /**
     * Correspondent node of tableObj. It supplies the script-execution option, the backup and
     * restore options, and the original table name that is used as the base name of unloaded data
     * files.
     */
    private TableSelection targetObject; // target table
    /**
     * Lazily built in appendBitmapJoinIndexes on the first bitmap join index and reused for all
     * later ones.
     */
    private SSBCreateBitmapJoinIndexOraclev10g ssbBJIndex = null;
    /**
     * Lazily built in appendTriggers on the first trigger and reused for all later ones.
     */
    private SSBTriggerOraclev10g ssbTriggers = null;

    /**
     * Set by createExtDirectory and read by createExtTable and dropExtDir, so in each unload
     * sequence the directory must be created before the external table is written or the directory
     * dropped. For a table named ORDERS it becomes ORDERS_dir; when that name is longer than 30
     * characters the bare table name is used instead.
     */
    private String directoryName;

    @Override
    public boolean canHandle(Object obj) {
        // Accepts a node only when the comparison allows it to be created and it wraps a Table.
        // The argument is cast to CompareObjectSelection without a check, so any other argument
        // type ends in a ClassCastException rather than false.
        if(((CompareObjectSelection)obj).canBeCreate() && ((CompareObjectSelection)obj).getObject() instanceof Table)
            return true;
        else
            return false;
    }

    @Override
    protected void doAppend(StringBuffer buffer, Object obj, boolean format)
    {
        // A null argument clears tableObj so that helpers do not keep pointing at the previously
        // generated table; nothing is written.
        if(obj == null)
        {
            tableObj = null;
            return;
        }
        // createOption collects the statement text up to and including the table name; it is later
        // passed to appendToBuffer as the label of the CREATE statement.
        String createOption = "";
        StringBuffer tmpBuf = new StringBuffer();

        String objName = null;
        tableObj = (TableSelection)obj;
        // The correspondent node is cast without a check and dereferenced later for the
        // script-execution option, so every table handled here needs a correspondent
        // TableSelection.
        targetObject = (TableSelection) tableObj.getCorrespondentNode();
        if(tableObj.getObject() instanceof Table)
        {
            Table t = (Table)tableObj.getObject();
            // The inherited storageDesign field is replaced with the storage design of the table's
            // selected site; every name formatting and settings lookup in the helpers below goes
            // through this object.
            storageDesign = (StorageDesignOracle) (t.getDesign()).getStorageDesign((t.getSelectedRDBMSSite())
                    , t);
            // The proxy is null when the storage design holds no physical description of the
            // table. In that case only a plain CREATE TABLE with columns and the OID clause is
            // written, and every proxy-only step further down is skipped.
            TableProxyOraclev10g proxy = (TableProxyOraclev10g) storageDesign.getTableProxySet().getProxy(t.getObjectID());
            // Tables that belong to a type substitution hierarchy produce only a marker comment
            // line (the else branch at the end), no DDL.
            if (t.getTypeSubstitution() == null) { // not a part of a type substitution hierarchy
                // An edited proxy comment takes priority; otherwise the logical table's comment is
                // written above the statement.
                if(proxy != null && proxy.isCommentChanged())
                    appendComment(buffer, proxy);
                else
                    appendComment(buffer, t);
                // A name longer than the proxy's maximum produces an inline error comment and
                // increments the error counter, but the CREATE statement is still generated with
                // the long name.
                if(proxy != null &&  proxy.getName().length() > proxy.getMaxNameLength()) {
                    appendNewLine(buffer, format, 0);
                    appendStringWithSpace(buffer, "--  ERROR: Table name length exceeds maximum allowed length(" + proxy.getMaxNameLength() + ")");
                    appendNewLine(buffer, format, 0);
                    CDDLFileMaker.incrementErrors();

                }
                // Order of output for one table: user script before create, CREATE statement,
                // finisher, user script after create, column checks, table checks, comments,
                // auto-increment triggers, data restore, indexes and keys, bitmap join indexes,
                // triggers, grants, spatial registration.
                appendBeforeCreateScript(buffer, format, t);
                List backup = tableObj.getObjectsForRestore(0);
                appendStringWithSpace(tmpBuf,"CREATE");
                // No proxy: CREATE TABLE name, column list and OID clause, without storage,
                // partitioning, cache, parallel or row options.
                if (proxy == null) {
                    appendStringWithSpace(tmpBuf,"TABLE");
                    appendStringWithSpace(tmpBuf,getTableName(tableObj));
                    createOption = tmpBuf.toString();
                    appendElementList(tmpBuf, tableObj, format, backup);
                    appendOid(tmpBuf, t, null, format);
                } else {
                    // Global temporary table: the YES test is case-insensitive, and any other ON
                    // COMMIT value, including an empty one, produces DELETE ROWS. This branch
                    // writes no cluster, organization, column property, partition or parallel
                    // clause.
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
                        // CACHE is written for YES; for any other value NOCACHE appears only when
                        // default settings are to be included in the DDL.
                        if ("YES".equalsIgnoreCase(proxy.getCache())) {
                            appendNewLine(tmpBuf, format, 1);
                            appendStringWithSpace(tmpBuf, "CACHE");
                        } else {
                            if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                                appendNewLine(tmpBuf, format, 1);
                                appendStringWithSpace(tmpBuf, "NOCACHE");
                            }
                        }
                    }
                    else {
                        // Regular table clause order: column list, OID, cluster or organization
                        // with LOB storage, type-specific column properties, partitioning, then
                        // cache and parallel.
                        appendStringWithSpace(tmpBuf,"TABLE");
                        appendStringWithSpace(tmpBuf,getTableName(tableObj));
                        createOption = tmpBuf.toString();
                        appendElementList(tmpBuf, tableObj, format, backup);

                        appendOid(tmpBuf, t, proxy, format);
                        appendCluster(tmpBuf, proxy, format);
                        appendColumnProperties(tmpBuf, t, proxy, format);
                        appendPartitionList(tmpBuf, proxy, format);
                        // Cache and parallel clauses are only written for tables outside a
                        // cluster, and the cache clause is also left out for index-organized
                        // tables.
                        if(proxy.getCluster() == null) {
                            if (!"INDEX".equals(proxy.getOrganization())) {
                                if ("YES".equalsIgnoreCase(proxy.getCache())) {
                                    appendNewLine(tmpBuf, format, 1);
                                    appendStringWithSpace(tmpBuf, "CACHE");
                                } else {
                                    if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                                        appendNewLine(tmpBuf, format, 1);
                                        appendStringWithSpace(tmpBuf, "NOCACHE");
                                    }
                                }
                            }
                            if ("YES".equalsIgnoreCase(proxy.getParallel())) {
                                appendNewLine(tmpBuf, format, 1);
                                appendStringWithSpace(tmpBuf, "PARALLEL");
                                // The degree follows PARALLEL only when non-empty, so a YES
                                // setting with an empty degree gives a bare PARALLEL.
                                if (!"".equals(proxy.getDegree()))
                                    appendStringWithSpace(tmpBuf, proxy.getDegree());
                            } else {
                                if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                                    appendNewLine(tmpBuf, format, 1);
                                    appendStringWithSpace(tmpBuf, "NOPARALLEL");
                                }
                            }
                        }
                    }
                    // Row dependency and row movement clauses are written for both the temporary
                    // and the regular branch whenever a proxy exists.
                    appendRowDependency(tmpBuf, proxy, format);
                    appendRowMovement(tmpBuf, proxy, format);
                }
                // The statement body is passed to appendToBuffer under the createOption label,
                // then the line finisher is added to the same scratch buffer and passed again;
                // most statements in this class follow this two-step pattern.
                appendToBuffer(buffer, tmpBuf, createOption);
                appendNewLine(tmpBuf, format, 0);
                appendLineFinisher(tmpBuf, format);
                appendNewLine(tmpBuf, format, 0);
                appendToBuffer(buffer, tmpBuf, createOption);
                // Counts one created table in the file maker's statistics.
                CDDLFileMaker.incrementCreateTable();
                appendAfterCreateScript(buffer, format, t);
                // Column check constraints are emitted as separate ALTER statements only when
                // inline column checks are switched off; the method itself reads the comparator of
                // tableObj.
                appendColumnCheckConstraints(buffer, proxy, format);
                appendTableLevelCheckConstraints(buffer, tableObj, format);
                // COMMENT ON statements are written only when the design settings ask for comments
                // in the database.
                if(t.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS())
                    appendTableCommentOn(buffer, t, proxy, format);
                // The global advanced generator of DDLFileMaker is swapped for the compare
                // generator while auto-increment triggers are written; the finally block restores
                // it so an exception cannot leave the swap in place.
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
                // Adds the stop marker after the recreate when the target's execute option asks to
                // stop there, naming the table by its formatted target name.
                if(targetObject.getScriptExecuteOption().equals(TableSelection.STOP_AFTER_RECREATE))
                {
                    appendScriptExecution(buffer, storageDesign.getFormatedName(targetObject.getName()));
                }
                // Data is restored only for a renamed table whose backup and restore options are
                // both set. BACKUP_RENAME copies from the renamed backup table, BACKUP_UNLOAD from
                // one external file, BACKUP_UNLOAD_PARTITION from one file per target partition;
                // proxy is dereferenced on these paths, so a physical proxy is required.
                if(isRenamed() && !TableSelection.NONE.equals(targetObject.getBackupOption()) && !TableSelection.NONE.equals(targetObject.getRestoreOption()))
                    if(TableSelection.BACKUP_RENAME.equals(targetObject.getBackupOption()))
                        insertIntoTable(buffer, proxy, tableObj, "", format);
                    else if(TableSelection.BACKUP_UNLOAD.equals(targetObject.getBackupOption()))
                    {
                        // External table name: for a proxy named CUSTOMER_ORDER_HISTORY_ARCHIVE
                        // (30 characters) the prefixed name has 34 characters and is cut to its
                        // first 30.
                        String s = "EXT_" + proxy.getName();
                        if(s.length() > 30)
                            s = s.substring(0, 30);
                        s = storageDesign.getFormatedName(s);
                        // Sequence per table: create the directory (which also sets
                        // directoryName), create the external table over targetname.txt, insert
                        // from it, drop the external table, drop the directory.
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
                        // Partition unload reads the old partitions from the target table proxy;
                        // the external table name is reused, so it is created, read and dropped
                        // once per partition while the directory is created once before the loop
                        // and dropped after it.
                        TableProxyOracle pr = (TableProxyOracle) ((TableComparator)targetObject.getPropertiesComparator()).getTargetTableProxy();
                        List<PartitionOracle> partsOld = pr.getPartitions();
                        String externalName = "";
                        for(PartitionOracle po : partsOld)
                        {
                            // Each partition's file is named after the target table and the
                            // partition, e.g. table SALES and partition P1 give the file
                            // SALES_P1.txt.
                            externalName = storageDesign.getFormatedName(targetObject.getName() + '_' + po.getName());
                            createExtTable(buffer, s, tableObj, externalName, format);
                            insertIntoTable(buffer, proxy, tableObj, s, format);
                            dropExtTable(buffer, s, format);
                        }
                        dropExtDir(buffer, format);
                    }
                // Indexes and keys come after the data restore, so rows are copied before any
                // index or constraint exists on the new table.
                if(proxy != null) {
                    appendIndexes(buffer, proxy, tableObj, format);
                    // The same generator swap as for auto-increment triggers guards bitmap join
                    // indexes and triggers.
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
                // Each spatial definition that has a spatial column or is function-based is
                // registered; others are skipped.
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
                // Marker written instead of DDL for tables inside a type substitution hierarchy.
                appendStringWithSpace(buffer, "-- table " + t.getName() + ": is a part of type substitution hierarchy");
                appendNewLine(buffer, format, 0);
            }
        }
    }

    /**
     * Writes INSERT INTO newtable (columns) SELECT expressions FROM source. Columns come from the
     * first child group of the table node and skip columns that are new, dropped and selected, or
     * virtual. The SELECT list uses the old names from the target proxy, a user data-type mapping
     * when it mentions the column, or conversions for unloaded XMLTYPE and BFILE data. The source
     * is s or, when s is empty, the bcp_ backup table.
     */
    private void insertIntoTable(StringBuffer parentBuffer, TableProxyOraclev10g oraclev10g
            , CompareObjectSelection cos, String s, boolean format) {
       // The target table proxy provides the old column names that the SELECT side reads from.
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
       // Child 0 of a table node is its column group; a leaf group produces an empty column list.
       CompareObjectSelection columnsComp = (CompareObjectSelection) cos.getChild(0);
       if(!columnsComp.isLeaf())
       {
           for(int i = 0; i < columnsComp.getNumberOfChildren(); i++)
           {
               CompareObjectSelection colComp = (CompareObjectSelection) columnsComp.getChild(i);
               // New columns have no old data, selected drops will not exist, and virtual columns
               // cannot be inserted into, so all three are left out.
               if(colComp.canBeCreate() || (colComp.canBeDrop() && colComp.isSelected()) || isVirtualColumn(colComp)) continue;
               if(isFirst)
               {
               isFirst = false;
               }
               else
                  appendStringWithSpace(buffer, ',');
               // The INSERT side uses getColumnName, which gives the target proxy's name for
               // unselected columns and the chosen name otherwise.
               appendStringWithSpace(buffer, storageDesign.getFormatedName(getColumnName(colComp)));
               // The kept columns are remembered in order so that the SELECT list below lines up
               // one to one with the INSERT list.
               list.add(colComp);
           }
       }
       appendString(buffer, ')');
       appendNewLine(buffer, format, 0);
       appendStringWithSpace(buffer, "SELECT");
       if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
          appendStringWithSpace(buffer, "ALL");
       appendNewLine(buffer, format, 1);
       isFirst = true;
       for(CompareObjectSelection colComp : list)
       {
           // The node's own data-type conversion wins; when it is empty the correspondent node's
           // conversion is tried.
           String mappings = colComp.getDataTypeConversion();
           if("".equals(mappings) && colComp.getCorrespondentNode() != null)
               mappings = colComp.getCorrespondentNode().getDataTypeConversion();
           Column c = ((ColumnComparator ) colComp.getPropertiesComparator()).getTargetColumn();
           ColumnProxy cp = targetProxy.getColumnProxy(c.getObjectID());
           String columnName = "";
           if(cp != null)
               columnName = cp.getName();
           else
               columnName = c.getName();
           // A mapping is used verbatim as the SELECT expression when, compared in upper case, it
           // contains the column name; e.g. mapping to_char(price) for column PRICE replaces the
           // plain column reference.
           if(isNotEmpty(mappings) && Token.hasString(mappings.toUpperCase(), columnName.toUpperCase()))
              columnName = mappings;
           else
           {
               columnName = storageDesign.getFormatedName(columnName);
               // Conversions apply only when data comes from an unload file, because
               // appendElementListExt declares XMLTYPE columns as CLOB and BFILE columns as
               // VARCHAR2 in the external table.
               if(!TableSelection.BACKUP_RENAME.equals(targetObject.getBackupOption()))
               {
                   String dType = colComp.getChoosedPropertyValue(PropertiesComparator.DATA_TYPE);
                 if(dType.equalsIgnoreCase("XMLTYPE"))
                 {
                   columnName = "XMLType.createXML(" + columnName + ')';
                 } else if(dType.equalsIgnoreCase("BFILE"))
                 {
                     // The unloaded BFILE text is split at its first comma: the directory is the
                     // part before it and the file name starts two characters after it. For "DOCS,
                     // a.pdf" this gives bfilename('DOCS', 'a.pdf'); nvl2 returns '' for a null
                     // value.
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

       // Empty s is the BACKUP_RENAME case; the backup name is capped at 30 characters the same
       // way as the external table name.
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

       // Flushed in two steps like the CREATE statement, with the INSERT INTO prefix as label.
       appendToBuffer(parentBuffer, buffer, createOption);
       appendNewLine(buffer, format, 0);
       appendLineFinisher(buffer, format);
       appendToBuffer(parentBuffer, buffer, createOption);
    }

    /**
     * Always false here, so no column is skipped as virtual; insertIntoTable,
     * addColumnsAndTransforms and appendElementListExt consult it, and a subclass can override it.
     */
    protected boolean isVirtualColumn(CompareObjectSelection cos)
    {
        return false;
    }

    /**
     * For each logical column, looks up its v10g column proxy and appends type-specific storage:
     * XMLTYPE properties, VARRAY or nested table storage for collection types, and the
     * substitutable clause for structured types. Other types add nothing; every column must have a
     * proxy because cp is dereferenced.
     */
    private void appendColumnProperties(StringBuffer buffer, Table t, TableProxyOraclev10g proxy, boolean format) {
        Column[] columns = (Column[])t.getElements();
        for(int i = 0; i < columns.length; i++)
        {
            ColumnProxyOraclev10g cp = (ColumnProxyOraclev10g)proxy.getColumnProxy(columns[i].getObjectID());
            Datatype datatype = cp.getDataType();
            // XMLTYPE is recognised by the datatype's string form and checked before the
            // instanceof tests.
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
     * Written only for root object tables: OBJECT IDENTIFIER IS PRIMARY KEY when the OID is based
     * on a non-empty primary key, and an OIDINDEX clause when the proxy names an OID index or has
     * an index segment. Callers pass a null proxy on the no-proxy and temporary paths, which skips
     * OIDINDEX.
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
                    // The empty logging string means appendSegment writes no logging keyword when
                    // logging is included in DDL.
                    appendSegment(to, (SegmentOraclev10g)proxy.getOidIndexSegment(), false, format, null, "");
                    appendStringWithSpace(to, ')');
                }
            }
        }
    }

    /**
     * Writes either an object table clause (OF type, with XMLTYPE storage or substitutability) or
     * a parenthesised relational column list with inline options, IOT primary key,
     * reference-partition foreign key and supplemental log group. Source and target table proxies
     * come from the table comparator, so unselected columns can be described from the target side.
     */
    private void appendElementList(StringBuffer buffer,
            CompareObjectSelection selection, boolean newLine, List mergesList) {
        TableComparator tableComparator = (TableComparator)selection.getPropertiesComparator();
        Table sourceTable = tableComparator.getSourceTable();
        TableProxyOraclev10g sourceTableProxy =
            (TableProxyOraclev10g)tableComparator.getSourceTableProxy();
        TableProxyOraclev10g targetTableProxy =
            (TableProxyOraclev10g)tableComparator.getTargetTableProxy();
        List columns = selection.getChildObjects(0);
        appendNewLine(buffer, newLine, 1);
        // A table based on a structured type is written as an object table and gets no column list
        // of its own.
        if (sourceTable.getBasedOnStructuredType() != null) {
            StructuredType structuredType =
                sourceTable.getBasedOnStructuredType();
            appendStringWithSpace(buffer, "OF");

                String structuredTypeName = structuredType.getName();
                // The type is named by its proxy when one exists, prefixed by the owner when
                // schemas are included in DDL.
                if (sourceTableProxy != null) {
                    StructuredTypeProxyOracle structuredTypeProxy =
                        (StructuredTypeProxyOracle)sourceTableProxy.getStorageDesign().getProxy(structuredType);
                    if (structuredTypeProxy != null) {
                        if (structuredTypeProxy.getOwner() != null && 
                            storageDesign.getAppView().getSettings().isIncludeSchemaInDDL()) {
                            appendString(buffer,storageDesign.getFormatedName(structuredTypeProxy.getOwner().getName()));
                            appendString(buffer, '.');
                        }
                        structuredTypeName = structuredTypeProxy.getName();
                    }
                }
                appendStringWithSpace(buffer,
                                      storageDesign.getFormatedName(structuredTypeName));


            //XMLTYPE=========================================XMLTYPE            
            if (structuredTypeName.equalsIgnoreCase("XMLTYPE")) {
                //Table XMLTYPECOLUMN (Column <Name> <XMLTYPE> 
                // (Column <Name> <XMLTYPE>)*      colOptions  +
                //)					
                appendObjectTypeColProperties(buffer, sourceTable, sourceTableProxy, newLine);

                if (sourceTableProxy != null) {
                    boolean isBinaryXml = false;
                    String allowAnySchema = "";
                    String allowNonSchema = "";
                    appendNewLine(buffer, newLine, 1);
                    appendStringWithSpace(buffer, "XMLTYPE");
                    appendStringWithSpace(buffer, "STORE AS");
                    // OBJECT RELATIONAL storage writes no LOB parameters. Otherwise SECUREFILE or
                    // BASICFILE and the schema flags are read only from an 11g proxy; on a plain
                    // 10g proxy isBinaryXml stays false, so CLOB is written.
                    if (sourceTableProxy.getStoreAs().equalsIgnoreCase("OBJECT RELATIONAL")){
                        appendStringWithSpace(buffer, "OBJECT RELATIONAL");
                    }
                    else{
                        if(sourceTableProxy instanceof TableProxyOraclev11g){
                             if(((TableProxyOraclev11g)sourceTableProxy).getLobStorageType().equalsIgnoreCase("SECUREFILE")){
                                              appendStringWithSpace(buffer,"SECUREFILE");
                                          }
                             else if(((TableProxyOraclev11g)sourceTableProxy).getLobStorageType().equalsIgnoreCase("BASICFILE")){
                                              appendStringWithSpace(buffer,"BASICFILE");
                             }
                              allowAnySchema                = ((TableProxyOraclev11g)sourceTableProxy).getAllowAnySchema();
                              allowNonSchema                = ((TableProxyOraclev11g)sourceTableProxy).getAllowNonSchema();
                              isBinaryXml                   = sourceTableProxy.getStoreAs().equalsIgnoreCase("BINARY XML");
                        }
                        
                        if(isBinaryXml)
                        {
                            appendStringWithSpace(buffer,"BINARY XML");
                        }
                        else
                        {
                            appendStringWithSpace(buffer,"CLOB");
                        }
                        
                        // The LOB segment name is optional and is added only when non-empty.
                        String tempName = sourceTableProxy.getLobSegmentName();
                        if ( tempName != null &&
                            tempName.length() > 0){
                            appendStringWithSpace(buffer, storageDesign.getFormatedName(tempName));
                        }
                    appendNewLine(buffer, newLine, 1);
                    appendStringWithSpace(buffer, '(');
                    appendNewLine(buffer, newLine, 2);
                    if (sourceTableProxy.getXmlTypeTableSpace() != null &&
                        storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                        appendStringWithSpace(buffer, "TABLESPACE");
                        appendStringWithSpace(buffer,
                                              storageDesign.getFormatedName(sourceTableProxy.getXmlTypeTableSpace().getName()));
                        appendNewLine(buffer, newLine, 2);
                    }
                    // add chunk regardless to its default or do we have to check checkbox??
                    if (sourceTableProxy.getChunk() > 0) {
                        appendStringWithSpace(buffer, "CHUNK");
                        appendStringWithSpace(buffer,
                                              sourceTableProxy.getChunk());
                        appendNewLine(buffer, newLine, 2);
                    }
                    // RETENTION replaces PCTVERSION; any other old-versions value writes
                    // PCTVERSION with the proxy's percentage.
                    if (sourceTableProxy.getOldVersions().equalsIgnoreCase("RETENTION")){
                        appendStringWithSpace(buffer, "RETENTION");
                    }
                    else{
                        appendStringWithSpace(buffer, "PCTVERSION");
                        appendStringWithSpace(buffer, sourceTableProxy.getPCTVersion());
                    }
                    // FREEPOOLS n is written for a positive count; otherwise FREEPOOLS 1 appears
                    // only when default settings are included.
                    if (sourceTableProxy.getFreepools() > 0) {
                        appendNewLine(buffer, newLine, 2);
                        appendStringWithSpace(buffer, "FREEPOOLS");
                        appendStringWithSpace(buffer, sourceTableProxy.getFreepools());
                    }
                    else
                        if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()){
                        appendNewLine(buffer, newLine, 2);
                        appendStringWithSpace(buffer, "FREEPOOLS");
                        appendStringWithSpace(buffer, "1");
                    }
                    appendStorageInRow(buffer,sourceTableProxy, sourceTableProxy.getStorageInRow(), newLine);
                    appendNewLine(buffer, newLine, 2);
                    appendStringWithSpace(buffer, sourceTableProxy.getXmlTypeCache());
                    // logging is written only for non-cached storage, except on 12c
                    if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL() && (!"CACHE".equalsIgnoreCase(sourceTableProxy.getXmlTypeCache()) || storageDesign instanceof StorageDesignOraclev12c)) {
                        tempName = sourceTableProxy.getXmlTypeLogging();
                        if (tempName.equalsIgnoreCase("YES")) {
                            appendStringWithSpace(buffer, "LOGGING");
                        } else if (tempName.equalsIgnoreCase("NO")) {
                            appendStringWithSpace(buffer, "NOLOGGING");
                        }else if(tempName.equalsIgnoreCase("FILESYSTEM_LIKE_LOGGING")){
                            if(isSecureFile(((TableProxyOraclev11g)sourceTableProxy).getLobStorageType()))
                               appendStringWithSpace(buffer, "FILESYSTEM_LIKE_LOGGING");
                        } else if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()){
                            appendStringWithSpace(buffer, "LOGGING");
                        }
                    }
                    appendNewLine(buffer, newLine, 1);
                    appendStringWithSpace(buffer, ')');
                    }
                    
                    // The XML schema clause is written for both storage kinds, but only when a
                    // source proxy exists.
                    String schemaUrl = sourceTableProxy.getXmlSchemaUrl();
                    String schemaElement = sourceTableProxy.getXmlSchemaElement();
                    appendXMLSchemaSpec(buffer, schemaUrl, schemaElement, isBinaryXml, allowAnySchema, allowNonSchema, newLine);
                   }
  
            } else {
                
                // Non-XML object table: NOT SUBSTITUTABLE AT ALL LEVELS when the table is not
                // substitutable; the positive form is written only when default settings are
                // included.
                if(!sourceTable.isSubstitutable()){
                    appendNewLine(buffer, newLine, 1);
                    appendStringWithSpace(buffer,"NOT");
                    appendStringWithSpace(buffer,"SUBSTITUTABLE");
                    appendStringWithSpace(buffer,"AT");
                    appendStringWithSpace(buffer,"ALL");
                    appendStringWithSpace(buffer,"LEVELS");
                }
                else{
                    if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()){
                        appendNewLine(buffer, newLine, 1);
                        appendStringWithSpace(buffer,"SUBSTITUTABLE");
                        appendStringWithSpace(buffer,"AT");
                        appendStringWithSpace(buffer,"ALL");
                        appendStringWithSpace(buffer,"LEVELS");
                    }
                    
                }
                //Table         tname OF objectname  
                // ( (Column <Name> <dataTypeFTableTell> )* colOptions+ )
                // colOptionForObjectTypeCol
                appendObjectTypeColProperties(buffer, sourceTable, sourceTableProxy,
                                              newLine);
            }
        } else {


            // A relational table with an empty column group gets an error comment and no column
            // list, and the error counter is incremented.
            if (columns.size() <= 0) {
                appendNewLine(buffer, newLine, 1);
                appendStringWithSpace(buffer, "--  ERROR: No Columns");
                appendNewLine(buffer, newLine, 1);
                CDDLFileMaker.incrementErrors();
            } else {
                // An opening parenthesis precedes the first written column and a comma each later
                // one.
                boolean startParenthesis = true;
                Iterator i = columns.iterator();
                while (i.hasNext()) {
                   boolean isTargetColumn = false;
                   CompareObjectSelection columnSelection = (CompareObjectSelection)i.next();
                   Column column = null;
                   ColumnProxyOraclev10g columnProxy = null;
                  
                    // on renaming, get rename target column object
                    if (columnSelection.getObject() == null || !columnSelection.isSelected()) {
                        column = (Column)(columnSelection.getCorrespondentNode().getObject());
                        if(column == null)
                            continue;
                        columnProxy= (ColumnProxyOraclev10g)targetTableProxy.getColumnProxy(column.getObjectID());
                        isTargetColumn = true;
                    }
                    else{
                        column = (Column)(columnSelection.getObject());
                        columnProxy = (ColumnProxyOraclev10g)sourceTableProxy.getColumnProxy(column.getObjectID());
                    }
                   // Unselected columns are kept only in rename mode, where the recreated table
                   // must contain every existing column.
                   boolean handleColumnDrop = isRenamed();
                   if (!columnSelection.isSelected() && !handleColumnDrop) {
                       continue;
                   }
                   // objectType Column..oid
                   if (column.isOid()){
                       continue;
                   }
                    // don't add the column back if it was removed from source design and not selected
                    if (columnSelection.canBeCreate() && !columnSelection.isSelected())
                        continue;
                    // don't add the column if it was removed
                    if (columnSelection.canBeDrop() &&
                        columnSelection.isSelected())
                        continue;
                   
                    if (startParenthesis) {
                    appendStringWithSpace(buffer, '(');
                    startParenthesis = false;
                    } else {
                        appendStringWithSpace(buffer, ',');
                    }
                        appendNewLine(buffer, newLine, 1);
                        String attrName = "";
                        if (!isTargetColumn) {
                            // Source columns use the chosen name from the comparison; target
                            // columns use their proxy name.
                            attrName = columnSelection.getChoosedPropertyValue(PropertiesComparator.NAME);
                        } else {
                            attrName = columnProxy.getName();
                        }
                        // The name length check dereferences columnProxy, so each listed column
                        // needs a proxy on its side.
                        if(attrName.length() > columnProxy.getMaxNameLength()){
                            appendNewLine(buffer, newLine, 0);
                            appendStringWithSpace(buffer,"--  ERROR: Column name length exceeds maximum allowed length("+columnProxy.getMaxNameLength()+")");
                            appendNewLine(buffer, newLine, 0);
                            CDDLFileMaker.incrementErrors();
                        }
                    // An edited non-empty proxy comment wins; otherwise a non-empty model comment
                    // is written.
                    if (columnProxy.isCommentChanged() && !"".equalsIgnoreCase(columnProxy.getComment())) {
                        appendComment(buffer, columnProxy);
                    }else if(!"".equalsIgnoreCase(columnProxy.getObject().getComment())){
                        appendComment(buffer, columnProxy.getObject());
                    }
                    appendString(buffer, ' ');
                    appendStringWithSpace(buffer,
                                          storageDesign.getFormatedName(attrName));

                    
                    String attrDataType = "";
                    // Target columns use the model's datatype string for the storage design's
                    // database type; bare CHAR or NCHAR becomes CHAR (1) or NCHAR (1) and UROWID
                    // becomes UROWID (4000) only when default settings are included. Source
                    // columns use the chosen data type value.
                    if (isTargetColumn && columnProxy != null) {
                        attrDataType = column.getDatatypeString(columnProxy.getStorageDesign().getRDBMSType().getName());
                        // attach "(1)" for char and nchar
                        if ((attrDataType.equals("CHAR") || attrDataType.equals("NCHAR")) && storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                            attrDataType = attrDataType + " (1)";
                        }
						// attach "(4000)" for UROWID
                        else if (attrDataType.equals("UROWID") && storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                            attrDataType = attrDataType + " (4000)";
                        }
                        
                    } else {
                        attrDataType = columnSelection.getChoosedPropertyValue(PropertiesComparator.DATA_TYPE);
                    }
                     appendDatatype(buffer, attrDataType, columnSelection, newLine);



                    // column options
                    if (sourceTableProxy != null || targetTableProxy != null) {
                        appendColumnOptions(buffer, column, columnProxy, newLine, columnSelection, columnSelection.isSelected());
                        
                        appendInlineRefConstraint(buffer, column, columnProxy, newLine);
                        
                        // Inline check constraints are generated here only with the inline
                        // setting; otherwise appendColumnCheckConstraints writes them as ALTER
                        // statements after the CREATE.
                        if (storageDesign.getAppView().getSettings().isGenerateInlineColumnCC()) 
                            appendColumnConstraints(buffer, column, columnProxy, newLine, columnSelection);
                    }
                }

                // if IOT append PrimaryKey definition
                if ("INDEX".equalsIgnoreCase(sourceTableProxy.getOrganization())) {
                    appendPKDefinitionConstraint(buffer, sourceTableProxy, newLine);
                }                            

                // Reference-partition foreign key and supplemental log group follow the columns,
                // before the closing parenthesis.
                appendRefPartitionFK(buffer, sourceTableProxy, newLine);
                appendSupplementalLoggings(buffer, sourceTableProxy, newLine);
                appendNewLine(buffer, newLine, 1);
                appendStringWithSpace(buffer, ')');
            }
        }

    }

    protected void appendRefPartitionFK(StringBuffer buffer, TableProxyOracle sourceTableProxy, boolean newLine) {
        // Override in subclasses
    }

    /**
     * Writes the type text and, for the type UNKNOWN in any case, an inline error comment and an
     * increment of the error counter; the following new line is indented five levels.
     */
    protected void appendDatatype(StringBuffer result, String attrDataType,
            CompareObjectSelection selection, boolean newLine) {
        appendStringWithSpace(result, attrDataType);

        if (attrDataType.equalsIgnoreCase("unknown")) {
            appendNewLine(result, newLine, 0);
            appendStringWithSpace(result, "--  ERROR: Datatype UNKNOWN is not allowed");
            appendNewLine(result, newLine, 5);
            CDDLFileMaker.incrementErrors();
        }
    }

    /**
     * True when no element of the key is to be merged; always false in rename mode. An empty array
     * gives 0 == 0 and returns true. Example: three columns, all marked not to merge, returns true
     * and appendPKDefinition writes nothing.
     */
    private boolean hasNoMergeColumns(ContainedObject[] virtualColumnsArray) {
        if (this.isRenamed())
            return false;
        int noOfNoMergeColumns = 0;
        for(int index = 0; index < virtualColumnsArray.length; index++) {
            if (!((Column)virtualColumnsArray[index]).shouldBeMerge())
                noOfNoMergeColumns++;
        }
        return virtualColumnsArray.length == noOfNoMergeColumns;
    }

    /**
     * Writes the default or identity clause, then the nullability. Boolean.valueOf accepts "true"
     * in any case and anything else, including null, as false. A mandatory column gets NOT NULL
     * from the source proxy when the source column disallows nulls, else from the target column
     * proxy when one exists, else a bare NULL when defaults are included.
     */
    protected void appendColumnOptions(StringBuffer buffer, Column column, ColumnProxyOraclev10g columnProxy,
                                       boolean newLine, CompareObjectSelection selection, boolean selected) {

        // default value
        appendWithDefaultDefinition(buffer, columnProxy, selection, selected);

        // mandatory
        if (Boolean.valueOf(selection.getChoosedPropertyValue(PropertiesComparator.MANDATORY)) ) {
        	ColumnComparator columnComparaotor = (ColumnComparator) selection.getPropertiesComparator();
        	ColumnProxy targetColumnProxy = columnComparaotor.getTargetColumnProxy();
        	// null in sourcedesign so must add 
        	if(!column.getNullsAllowed()){appendNotNullDefinition(buffer, columnProxy, newLine);}
        	//properties create might create column and say it is nullable but in database not NOT NULL
        	else if (targetColumnProxy != null){
        		appendNotNullDefinition(buffer, (ColumnProxyOraclev10g)targetColumnProxy, newLine);
        		
        	}else if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()){
        		appendString(buffer, ' ');
        		appendStringWithSpace(buffer, "NULL");
        	}
        }
    }

    /**
     * Identity columns using the IDENTITY_CLAUSE style and a non-character datatype get GENERATED
     * ALWAYS or BY DEFAULT [ON NULL] AS IDENTITY with options and no DEFAULT clause. The BY
     * DEFAULT path casts the proxy to the 12c class. Character-typed identity columns fall through
     * to the ordinary default handling.
     */
    protected void appendWithDefaultDefinition(StringBuffer buffer,
                                               ColumnProxyOraclev10g columnProxy,
                                               CompareObjectSelection selection, boolean selected) {
        Column column = columnProxy.getColumn();
        if (column.isIdentityColumn() &&
                columnProxy.getDDLTypeForAutoIncCol().equalsIgnoreCase("IDENTITY_CLAUSE")) {
            
            String datatype = selection.getChoosedPropertyValue(PropertiesComparator.DATA_TYPE).toUpperCase();
            if (datatype.indexOf("CHAR") <= -1) {               

                appendStringWithSpace(buffer, "GENERATED");
            if (column.isAutoIncrementGenerateAlways()) {                
                appendStringWithSpace(buffer, "ALWAYS");
            }else {                
                appendStringWithSpace(buffer, "BY");
                appendStringWithSpace(buffer, "DEFAULT");
                if (((ColumnProxyOraclev12c) columnProxy).getDefaultOnNull().equalsIgnoreCase("YES")){
                    appendStringWithSpace(buffer, "ON");
                    appendStringWithSpace(buffer, "NULL");
                }
            }            
            appendStringWithSpace(buffer, "AS");
            appendStringWithSpace(buffer, "IDENTITY");
            appendIdentityOptions(buffer, column);
            return;
        }
        }
        String defaultValue = null;
        // A selected column takes the chosen default from the comparison, an unselected one its
        // proxy's default.
        if(selected)
            defaultValue = selection.getChoosedPropertyValue(PropertiesComparator.DEFAULT_VALUE);
        else
            defaultValue = columnProxy.getDefaultValue();
        
        // A sequence-based auto-increment replaces any default with "<sequence>.NEXTVAL".
        if (column.isAutoIncrementColumn() &&
                columnProxy.getDDLTypeForAutoIncCol().equalsIgnoreCase("DEFAULT_CLAUSE")) {
            ssbAutoIncCol = new SSBAutoIncrementColumnOracle(storageDesign);
            defaultValue =
                    ssbAutoIncCol.generateSequenceName(null, column, false) + ".NEXTVAL";
        }
        // DEFAULT ON NULL is added only for 12c column proxies flagged YES; the value is quoted
        // according to the chosen data type by addQuotesToDefault.
        if (defaultValue != null && !"".equalsIgnoreCase(defaultValue)) {
            appendStringWithSpace(buffer, "DEFAULT");
			// Check for Default on NULL clause for genereted default column
			if ((columnProxy instanceof ColumnProxyOraclev12c) && ((ColumnProxyOraclev12c) columnProxy).getDefaultOnNull().equalsIgnoreCase("YES")){
				appendStringWithSpace(buffer, "ON");
				appendStringWithSpace(buffer, "NULL");
			}			
            appendStringWithSpace(buffer,
                                  addQuotesToDefault(selection.getChoosedPropertyValue(PropertiesComparator.DATA_TYPE),
                                                     defaultValue));
        }

    }

    /**
     * Builds one CHECK from up to three parts joined by OR: the free check implementation, the
     * range values and the value list. Each part comes from the source column when the column is
     * new or that property is selected, otherwise from the correspondent target column. Nothing is
     * written unless the column is marked to generate its constraint and at least one part is
     * non-empty.
     */
    public static void appendColumnConstraints(StringBuffer buffer, Column column,
                                               ColumnProxyOracle columnProxy,
                                               boolean newLine,
                                               CompareObjectSelection selection) {
        //if generate check constraint inline and ...
        if (column.isGenerateConstraintInDDL()) {
            PropertiesComparator propertiesComparator = selection.getPropertiesComparator();
            boolean canBeCreate = selection.canBeCreate();
            boolean isSelected = selection.isSelected();
            String columnName = null;
            if (isSelected) {
                columnName = propertiesComparator.getChoosedPropertyValue(PropertiesComparator.NAME);
            } else {
                columnName = columnProxy.getName();
            }
            // The formatted name replaces the %COLUMN% placeholder and is passed to the range and
            // list builders.
            columnName = columnProxy.getStorageDesign().getFormatedName(columnName);
            Column checkColumn = null, rangeColumn = null, listColumn = null;

            if (canBeCreate || (isSelected && propertiesComparator.getPropertyHolderByName(PropertiesComparator.CHECK_CONSTRAINT).isSelected()))
                checkColumn = (Column) selection.getObject();
            else
                checkColumn = (Column) selection.getCorrespondentNode().getObject();
            if (canBeCreate || (isSelected && propertiesComparator.getPropertyHolderByName(PropertiesComparator.RANGE_CONSTRAINT).isSelected()))
                rangeColumn = (Column) selection.getObject();
            else
                rangeColumn = (Column) selection.getCorrespondentNode().getObject();
            if (canBeCreate || (isSelected && propertiesComparator.getPropertyHolderByName(PropertiesComparator.LOV_CONSTRAINT).isSelected()))
                listColumn = (Column) selection.getObject();
            else
                listColumn = (Column) selection.getCorrespondentNode().getObject();
            
            StringBuffer result = new StringBuffer();
            if (checkColumn != null) {
	            CheckConstraint check = checkColumn.getCheck();
	            if(check != null && !check.isEmpty()){
					String implementation = check.getImplementation(columnProxy.getStorageDesign().getSelectedRDBMSType());
	                implementation = implementation.trim();
	                if (implementation.length() > 0) {
	                    // e.g. the implementation %COLUMN% > 0 on column QTY becomes QTY > 0.
	                    result.append(implementation.replace("%COLUMN%", columnName));
	                }
	            }
            }
            if (rangeColumn != null) {
	            if(!rangeColumn.getAVTs().isEmpty()){
	                if (result.length() > 0) {
	                    result.append(" OR ");
	                }
	                rangeColumn.appendAVTs(result, columnName);
	                // A trailing space left by appendAVTs is dropped so the closing parenthesis
	                // follows the text directly.
	                if(result.charAt(result.length()-1)==' ') {
	                result.deleteCharAt(result.length()-1);
	                }
	            }
            }
            if (listColumn != null) {
	            ConstraintEnumeration valueList = listColumn.getValueList();
                if (valueList != null && !valueList.isEmpty()) {
	                if (result.length() > 0) {
	                    result.append(" OR ");
	                }
	                listColumn.appendStringEnumeration(result, columnName);
	            }
            }
            
            if (result.length() > 0) {
	            //if generate constraint name and (has name) 
	            String constraintName = null;
	            if (isSelected) {
	                constraintName = selection.getChoosedPropertyValue(PropertiesComparator.CHECK_CONSTRAINT_NAME);
	            } else {
	                constraintName = column.getConstraintName();
	            }
	            // A name is written only when non-empty, not starting with SYS_ in any case and at
	            // most 30 characters long; otherwise the database names the constraint.
	            // constraintName must be non-null since toUpperCase is called on it.
	            if (!"".equals(constraintName) && !constraintName.toUpperCase().startsWith("SYS_") && constraintName.length() <= 30) {
	                appendStringWithSpace(buffer, "CONSTRAINT");
	                appendStringWithSpace(buffer, columnProxy.getStorageDesign().getFormatedName(constraintName));
	            }
	            appendStringWithSpace(buffer, "CHECK");
	            appendStringWithSpace(buffer, '(');
	            appendString(buffer, result.toString());
	            appendStringWithSpace(buffer, ')');
	            //if generate disable_val
	            appendConstraintState(buffer, columnProxy, newLine);
            }
        }
    }

    /**
     * True when any of the check, range, list or check-name properties of the column comparator is
     * selected; missing property holders count as not selected.
     */
    public static boolean isApplyColumnConstraint(CompareObjectSelection column) {
		ColumnComparator columnComparator = (ColumnComparator) column.getPropertiesComparator();
		EngPropertyHolder propertyHolder = columnComparator.getPropertyHolderByName(EngPropertiesComparator.CHECK_CONSTRAINT);
		if (propertyHolder != null && propertyHolder.isSelected()) {
			return true;
		}
		propertyHolder = columnComparator.getPropertyHolderByName(EngPropertiesComparator.RANGE_CONSTRAINT);
		if (propertyHolder != null && propertyHolder.isSelected()) {
			return true;
		}
		propertyHolder = columnComparator.getPropertyHolderByName(EngPropertiesComparator.LOV_CONSTRAINT);
		if (propertyHolder != null && propertyHolder.isSelected()) {
			return true;
		}
		propertyHolder = columnComparator.getPropertyHolderByName(EngPropertiesComparator.CHECK_CONSTRAINT_NAME);
		if (propertyHolder != null && propertyHolder.isSelected()) {
			return true;
		}
		
		return false;
	}

	/**
	 * Writes the deferrable, enable/validate and exceptions-table state of a column check
	 * constraint, using the column proxy's own settings.
	 */
	private static void appendConstraintState(StringBuffer buf, ColumnProxyOracle column, boolean newLine) {
    	// Anything other than NO makes the constraint deferrable; INITIALLY IMMEDIATE and NOT
    	// DEFERRABLE are defaults and appear only when default settings are included.
    	if (!"NO".equalsIgnoreCase(column.getDeferrable())) {
    		appendNewLine(buf, newLine, 2);
    		appendStringWithSpace(buf, "DEFERRABLE");
        	if ("DEFERRED".equalsIgnoreCase(column.getInitially()))
        	{
    			appendStringWithSpace(buf, "INITIALLY");
    			appendStringWithSpace(buf, "DEFERRED");
        	} else if (column.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
    			appendStringWithSpace(buf, "INITIALLY");
    			appendStringWithSpace(buf, "IMMEDIATE");
        	}
    	} else {
    		if (column.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
    		{
    			appendStringWithSpace(buf, "NOT");
    			appendStringWithSpace(buf, "DEFERRABLE");
    		}
    	}
    	// With defaults included both ENABLE/DISABLE and VALIDATE/NOVALIDATE are always written;
    	// YES is the only value that gives ENABLE or VALIDATE.
    	if (column.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
    	{
    		appendNewLine(buf, newLine, 2);
    		if ("YES".equalsIgnoreCase(column.getEnable()))
        		appendStringWithSpace(buf, "ENABLE");
            else
            	appendStringWithSpace(buf, "DISABLE");
    		if ("YES".equalsIgnoreCase(column.getValidate()))
    			appendStringWithSpace(buf, "VALIDATE");
    		else
    			appendStringWithSpace(buf, "NOVALIDATE");
    	}
    	else
    	{
	    	// Without defaults only non-default states appear: enable NO and validate NO give
	    	// DISABLE on one line and NOVALIDATE on the next, while enable NO and validate YES
	    	// give DISABLE VALIDATE.
	    	if ("NO".equalsIgnoreCase(column.getEnable())) {
	    		appendNewLine(buf, newLine, 2);
	    		appendStringWithSpace(buf, "DISABLE");
	        	if ("YES".equalsIgnoreCase(column.getValidate()))
	        		appendStringWithSpace(buf, "VALIDATE");
	    	}
	    	if ("NO".equalsIgnoreCase(column.getValidate())) {
	    		appendNewLine(buf, newLine, 2);
	    		appendStringWithSpace(buf, "NOVALIDATE");
	    	}
    	}
    	// Names the exceptions table by its long DDL name when one is set.
    	if (column.getExceptionsTable() != null) {
    		appendNewLine(buf, newLine, 2);
    		appendStringWithSpace(buf, "EXCEPTIONS");
			appendStringWithSpace(buf, "INTO");
			appendStringWithSpace(buf, column.getStorageDesign().getFormatedName(column.getExceptionsTable().getLongNameDDL()));
    	}
    }
    

	/**
	 * Scans the design's primary key proxy set and returns the first key whose table proxy is this
	 * exact object (reference comparison), or null when there is no set or no match.
	 */
	private PKProxyOraclev10g getPKProxy(TableProxyOraclev10g table) {
		PKProxySetOraclev10g pkSet = (PKProxySetOraclev10g)((StorageDesignOraclev10g)table.getStorageDesign()).getPKProxySet();
		if (pkSet!=null){
			for (Iterator iterator = pkSet.iterator(); iterator.hasNext();) {
				PKProxyOraclev10g pk = (PKProxyOraclev10g) iterator.next();
				if (pk.getTableProxy()== table){
					return pk;
				}
			}
		}		
		return null;
	}

	private void appendIndexes(StringBuffer buf, CompareObjectSelection selection, boolean newLine) {
		// child objects of kind 1 are the table's indexes
		List<CompareObjectSelection> indexes = (List<CompareObjectSelection>) selection.getChildObjects(1);
		// Indexes that are new in the source and not selected are skipped; every other index is
		// recreated on the new table.
		for (Iterator<CompareObjectSelection> iterator = indexes.iterator(); iterator.hasNext();) {
			CompareObjectSelection index = iterator.next();
			if (!index.canBeCreate() || index.isSelected()) {
				// A selected index is written from the source model with the chosen function
				// expression; an unselected one from the correspondent target index with its own
				// expression. The table name is always the chosen name of this selection, so
				// indexes land on the recreated table.
				if (index.isSelected()) {
					Index indexProxy = (Index)index.getObject();
					if (indexProxy!= null){
						StringBuffer restoreColumns = this.getColumnsForRestore(selection, indexProxy, newLine, true);
						CSSBIndexOraclev10g cssbIndex = getCSSBIndex();
						cssbIndex.setRenamed(this.isRenamed());
						cssbIndex.setRestoredColumns(restoreColumns);
						cssbIndex.setRestoredExpression(index.getChoosedPropertyValue(PropertiesComparator.INDEX_FUNCTION_EXPRESSION));
						cssbIndex.setTableName(this.getTableName(selection));
						cssbIndex.doAppend(buf, indexProxy, newLine);
					}
				} else {
					Index indexProxy = (Index)index.getCorrespondentNode().getObject();
					if (indexProxy!= null){
						StringBuffer restoreColumns = this.getColumnsForRestore(selection.getCorrespondentNode(), indexProxy, newLine, true);
						CSSBIndexOraclev10g cssbIndex = getCSSBIndex();
						cssbIndex.setRenamed(this.isRenamed());
						cssbIndex.setRestoredColumns(restoreColumns);
						cssbIndex.setRestoredExpression(indexProxy.getIndexExpression());
						cssbIndex.setTableName(this.getTableName(selection));
						cssbIndex.doAppend(buf, indexProxy, newLine);
					}
				}
			} 
		}
	}

    private void appendPKAndUK(StringBuffer buf, CompareObjectSelection tableSelection, boolean newLine) {
    	TableComparator comparator = (TableComparator) tableSelection.getPropertiesComparator();
    	TableProxyOraclev10g sourceTable = (TableProxyOraclev10g) comparator.getSourceTableProxy();
		TableProxyOraclev10g targetTable = (TableProxyOraclev10g) comparator.getTargetTableProxy();
		// child objects of kind 2 are the table's constraints
        List<CompareObjectSelection> indexes = (List<CompareObjectSelection>) tableSelection.getChildObjects(2);
		// Child group 2 holds keys and constraints; new unselected entries are skipped and OID
		// keys are never written here.
		for (Iterator<CompareObjectSelection> iterator = indexes.iterator(); iterator.hasNext();) {
			CompareObjectSelection index = iterator.next();
			if (!index.canBeCreate() || index.isSelected()) {
				Index selected = null;
				if (index.isSelected())
					selected = (Index) index.getObject();
				else
					selected = (Index) index.getCorrespondentNode().getObject();
				if (selected != null && selected.isOidKey())
						continue;					
				// The index status value is compared with the literal Primary Constraint; every
				// other status goes to the unique or plain index branch.
				if (index.getChoosedPropertyValue(PropertiesComparator.INDEX_STATUS).equals("Primary Constraint")) { 
					// A key with no source object exists only in the target; it is restored from
					// there when unselected, and the loop continues either way.
					if ((Index)index.getObject()== null){
						if (!index.isSelected()) {
							Index indexProxy = (Index)index.getCorrespondentNode().getObject();
							StringBuffer restoreColumns = this.getColumnsForRestore(tableSelection.getCorrespondentNode(), indexProxy, newLine, false);
							if (isNotEmpty(restoreColumns.toString()))
								this.appendRestorePKDefinition(buf, targetTable, newLine , restoreColumns, index.getCorrespondentNode());
						}
						continue;
					}
					// A selected source primary key is written from the source proxy; otherwise
					// the correspondent target key is written from the target proxy.
					if (((Index)index.getObject()).isPK() && index.isSelected())  {
	    				Index pkIndex = (Index)index.getObject();
	    				StringBuffer restoreColumns = this.getColumnsForRestore(tableSelection, pkIndex, newLine, false);
	    				if (isNotEmpty(restoreColumns.toString()))
	    					this.appendPKDefinition(buf, sourceTable, pkIndex, restoreColumns, newLine);
					}else{
						StringBuffer restoreColumns = this.getColumnsForRestore(tableSelection.getCorrespondentNode(), (Index)index.getCorrespondentNode().getObject(), newLine, false);
						if (isNotEmpty(restoreColumns.toString()))
							this.appendPKDefinition(buf, targetTable, (Index)index.getCorrespondentNode().getObject(), restoreColumns, newLine);
					}
				} else {
					// Non-primary entries: unique keys become ALTER TABLE ADD CONSTRAINT UNIQUE
					// statements, other indexes are delegated to the shared index generator with
					// sort orders in the column list.
					CompareObjectSelection pkNode = index.getCorrespondentNode(); 
					if ((Index)index.getObject() == null){
						if (!index.isSelected()) {
							if (((Index)pkNode.getObject()).isUnique()) {
			    				StringBuffer restoreColumns = this.getColumnsForRestore(tableSelection.getCorrespondentNode(), (Index)index.getCorrespondentNode().getObject(), newLine, false);
			    				if (isNotEmpty(restoreColumns.toString()))
			    					this.appendUniqueDefinition(buf, targetTable, (UniqueOraclev10g)targetTable.getUniqueKeys().getObjectByID(pkNode.getObject().getObjectID()), newLine, restoreColumns);
							}else {
			    				StringBuffer restoreColumns = this.getColumnsForRestore(tableSelection.getCorrespondentNode(), (Index)pkNode.getObject(), newLine, true);
			    				if (isNotEmpty(restoreColumns.toString())){
									CSSBIndexOraclev10g cssbIndex = getCSSBIndex();
									if (cssbIndex.canHandle(pkNode.getObject())) {
										cssbIndex.setRenamed(this.isRenamed());
										cssbIndex.setRestoredColumns(restoreColumns);
										cssbIndex.setTableName(this.getTableName(tableObj));
										cssbIndex.doAppend(buf, pkNode.getObject(), newLine);
									}	
			        			}
							}
						}
					} else {
						// Same choice as for primary keys: selected source unique key from the
						// source proxy, otherwise the target side, looked up in the proxy's unique
						// keys by the index object's ID.
						if (((Index)index.getObject()).isUnique() && index.isSelected()) {
		    				StringBuffer restoreColumns = this.getColumnsForRestore(tableSelection, (Index)index.getObject(), newLine, false);
		    				if (isNotEmpty(restoreColumns.toString()))
			    				this.appendUniqueDefinition(buf, sourceTable, (UniqueOraclev10g)sourceTable.getUniqueKeys().getObjectByID(index.getObject().getObjectID()), newLine, restoreColumns);
						} else {
							if (((Index)index.getCorrespondentNode().getObject()).isUnique()) {
			    				StringBuffer restoreColumns = this.getColumnsForRestore(tableSelection.getCorrespondentNode(), (Index)index.getCorrespondentNode().getObject(), newLine, false);
							    if (isNotEmpty(restoreColumns.toString()))
							    	this.appendUniqueDefinition(buf, targetTable, (UniqueOraclev10g)targetTable.getUniqueKeys().getObjectByID(pkNode.getObject().getObjectID()), newLine, restoreColumns);
							}else {
			    				StringBuffer restoreColumns = this.getColumnsForRestore(tableSelection, (Index)index.getObject(), newLine, true);
			    				if (isNotEmpty(restoreColumns.toString())){
									CSSBIndexOraclev10g cssbIndex = getCSSBIndex();
									if (cssbIndex.canHandle(index.getObject())) {
										cssbIndex.setRenamed(this.isRenamed());
										cssbIndex.setRestoredColumns(restoreColumns);
										cssbIndex.setTableName(this.getTableName(tableObj));
										cssbIndex.doAppend(buf, index.getObject(), newLine);
									}	
			        			}
							}
						}
					}
				}
			}
		}
	}
    

	/**
	 * Writes ALTER TABLE ADD CONSTRAINT name PRIMARY KEY only when the table's primary key proxy
	 * owns this exact index, the index is merged or the table renamed, not all its columns are
	 * marked not to merge, and its column string is non-empty. The key list is the index
	 * expression when present, otherwise the restored columns.
	 */
	private void appendPKDefinition(StringBuffer buf, TableProxyOraclev10g table, Index pkIndex, StringBuffer restoreColumns, boolean newLine) {
	    if (table != null) {
	        StringBuffer initSBuf = new StringBuffer();
	        String csgColumn = "";
	    	pk = getPKProxy(table);
			if (pk != null) {
				if ( pk.getObject() == pkIndex ){
					Index pawnedIndex = pk.getIndex();
					if ((pawnedIndex.shouldBeMerge() || this.isRenamed()) && !hasNoMergeColumns(pawnedIndex.getElements())){
						if(!"".equalsIgnoreCase(pk.getColumns())){
							appendNewLine(buf, newLine, 0);
							if (pk.isCommentChanged() && !"".equalsIgnoreCase(pk.getComment()))
				        		appendComment(buf, pk);
							else if (!"".equalsIgnoreCase(pk.getObject().getComment()))
				        		appendComment(buf, pk.getObject());
				        	// A name longer than the table proxy's maximum gets an inline error
				        	// comment but is still used.
				        	String pkName = pk.getName();
				        	if (pkName.length() > table.getMaxNameLength()){
				        		appendNewLine(buf, newLine, 0);
				        		appendStringWithSpace(buf, "--  ERROR: PK name length exceeds maximum allowed length(" + table.getMaxNameLength() + ")");
				        		appendNewLine(buf, newLine, 0);
								CDDLFileMaker.incrementErrors();
				        	}
					    	appendStringWithSpace(initSBuf, "ALTER");
					    	appendStringWithSpace(initSBuf, "TABLE");
					    	appendStringWithSpace(initSBuf, this.getTableName(tableObj));
					    	appendNewLine(initSBuf, newLine, 1);
					    	appendStringWithSpace(initSBuf, "ADD");
				            appendStringWithSpace(initSBuf, "CONSTRAINT");
				            appendStringWithSpace(initSBuf, storageDesign.getFormatedName(pkName));
				            // The label passed to appendToBuffer is the text up to the constraint
				            // name.
				            csgColumn = initSBuf.toString();
					    	appendStringWithSpace(initSBuf, "PRIMARY KEY");
					    	appendStringWithSpace(initSBuf, '(');
					    	if (!"".equals(pawnedIndex.getIndexExpression())) {
					    		appendStringWithSpace(initSBuf, pawnedIndex.getIndexExpression());
					    	}else
					    		appendStringWithSpace(initSBuf, restoreColumns);
					    	appendStringWithSpace(initSBuf, ')');
					    	// Deferrable and enable/validate states follow the same
					    	// default-suppression rules as column check constraints, but all stay
					    	// on one line.
					    	if (!"NO".equalsIgnoreCase(pk.getDeferrable())) {
					    		appendStringWithSpace(initSBuf, "DEFERRABLE");
					        	if ("DEFERRED".equalsIgnoreCase(pk.getInitially())){
					    			appendStringWithSpace(initSBuf, "INITIALLY");
					    			appendStringWithSpace(initSBuf, "DEFERRED");
					        	}else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					    			appendStringWithSpace(initSBuf, "INITIALLY");
					    			appendStringWithSpace(initSBuf, "IMMEDIATE");
					        	}
					    	} else {
					    		if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
					    		{
					    			appendStringWithSpace(initSBuf, "NOT");
					    			appendStringWithSpace(initSBuf, "DEFERRABLE");
					    		}
					    	}
				    	   	if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
				        	{
				            	if ("YES".equalsIgnoreCase(pk.getEnable()))
		                    		appendStringWithSpace(initSBuf, "ENABLE");
				                else
		                    		appendStringWithSpace(initSBuf, "DISABLE");
		                    	if ("YES".equalsIgnoreCase(pk.getValidate()))
		                    		appendStringWithSpace(initSBuf, "VALIDATE");
		                    	else
		                    		appendStringWithSpace(initSBuf, "NOVALIDATE");
				        	}
				        	else
				        	{
				    	    	if (!"YES".equalsIgnoreCase(pk.getEnable()))
			    	        	{
			            			appendStringWithSpace(initSBuf, "DISABLE");
			                		if ("YES".equalsIgnoreCase(pk.getValidate()))
			                			appendStringWithSpace(initSBuf, "VALIDATE");
			        	    	}
			        	    	if (!"YES".equalsIgnoreCase(pk.getValidate())) {
			                   		appendStringWithSpace(initSBuf, "NOVALIDATE");
			                	}
				        	}
		                    // Any using-index mode other than NO adds a USING INDEX clause.
		                    if (!"NO".equalsIgnoreCase(pk.getUsingIndex())) {
		                    	appendUsingIndex(initSBuf, pk, table, newLine);
		                
		                    }
		                    // The finisher is added directly after the body here, without the
		                    // extra new line used in appendRestorePKDefinition.
		                    appendToBuffer(buf, initSBuf, csgColumn);
		                    appendLineFinisher(initSBuf, newLine);
		                    appendToBuffer(buf, initSBuf, csgColumn);
		                    CDDLFileMaker.incrementAlterTable();
						}
		            } 
				}
			} 
	    }
	}

    /**
     * Inline primary key for index-organized tables, written inside the CREATE column list and so
     * preceded by a comma; the columns come from getColumnsForRestore without sort orders. ENABLE
     * and VALIDATE appear only when defaults are included; DISABLE and NOVALIDATE always when set.
     */
    private void appendPKDefinitionConstraint(StringBuffer buf, TableProxyOraclev10g table, boolean newLine) {
	    if (table != null) {
	    	pk = getPKProxy(table);
			if (pk != null) {
                appendStringWithSpace(buf, ',');
                appendNewLine(buf, newLine, 1);
	        	appendString(buf, ' ');
	            appendStringWithSpace(buf, "CONSTRAINT");
	            appendStringWithSpace(buf, storageDesign.getFormatedName(pk.getName()));
	
                appendStringWithSpace(buf, "PRIMARY KEY");
		        
	            appendStringWithSpace(buf, '(');
	            appendStringWithSpace(buf, getColumnsForRestore(tableObj, (Index)pk.getObject(), newLine, false));
	            appendStringWithSpace(buf, ')');
                if (!"YES".equalsIgnoreCase(pk.getEnable())) {
	            	appendStringWithSpace(buf, "DISABLE");
                } else {
                	if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
	            		appendStringWithSpace(buf, "ENABLE");
                }
                if (!"YES".equalsIgnoreCase(pk.getValidate())) {
	            	appendStringWithSpace(buf, "NOVALIDATE");
                } else {
                	if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
	            		appendStringWithSpace(buf, "VALIDATE");
                }
                // USING INDEX is left out when the mode is NO, or when an index-organized table
                // names an existing index with BY INDEX NAME.
                if (!"NO".equalsIgnoreCase(pk.getUsingIndex())  
                		&& ( !"INDEX".equalsIgnoreCase(table.getOrganization()) 
                				|| !"BY INDEX NAME".equalsIgnoreCase(pk.getUsingIndex()) 
                				|| pk.getExistingIndex() ==null)) {
                	appendUsingIndex(buf, pk, table, newLine);
                }
            }
	    }
	}
	/**
	 * Restores a primary key that exists only in the target. Unlike appendPKDefinition it does not
	 * check that the key owns a given index, always uses the restored columns, formats the name up
	 * front and has no name length check.
	 */
	private void appendRestorePKDefinition(StringBuffer buf, TableProxyOraclev10g table, boolean newLine, StringBuffer restoreColumns, CompareObjectSelection pkConstraint) {
		if (table != null) {
			StringBuffer initSBuf = new StringBuffer();
		    String csgColumn = "";
			pk = getPKProxy(table);
			if (pk != null) {
				Index pawnedIndex = pk.getIndex();
				if ((pawnedIndex.shouldBeMerge() || this.isRenamed()) && isNotEmpty(restoreColumns.toString())){
					if(!"".equalsIgnoreCase(pk.getColumns())){
						appendNewLine(buf, newLine, 0);
						if (pk.isCommentChanged() && !"".equalsIgnoreCase(pk.getComment()))
			        		appendComment(buf, pk);
						else if (!"".equalsIgnoreCase(pk.getObject().getComment()))
			        		appendComment(buf, pk.getObject());
			        	String pkName = storageDesign.getFormatedName(pk.getName());
				    	appendStringWithSpace(initSBuf, "ALTER");
				    	appendStringWithSpace(initSBuf, "TABLE");
				    	appendStringWithSpace(initSBuf, this.getTableName(tableObj));
				    	appendNewLine(initSBuf, newLine, 1);
				    	appendStringWithSpace(initSBuf, "ADD");
			            appendStringWithSpace(initSBuf, "CONSTRAINT");
			            appendStringWithSpace(initSBuf, pkName);
			            csgColumn = initSBuf.toString();
				    	appendStringWithSpace(initSBuf, "PRIMARY KEY");
				    	appendStringWithSpace(initSBuf, '(');
			    		appendStringWithSpace(initSBuf, restoreColumns);
				    	appendStringWithSpace(initSBuf, ')');
				    	if (!"NO".equalsIgnoreCase(pk.getDeferrable())) {
				    		appendStringWithSpace(initSBuf, "DEFERRABLE");
				        	if ("DEFERRED".equalsIgnoreCase(pk.getInitially())){
				    			appendStringWithSpace(initSBuf, "INITIALLY");
				    			appendStringWithSpace(initSBuf, "DEFERRED");
				        	}else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
				    			appendStringWithSpace(initSBuf, "INITIALLY");
				    			appendStringWithSpace(initSBuf, "IMMEDIATE");
				        	}
				    	} else {
				    		if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
				    		{
				    			appendStringWithSpace(initSBuf, "NOT");
				    			appendStringWithSpace(initSBuf, "DEFERRABLE");
				    		}
				    	}
			    	   	if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
			        	{
			            	if ("YES".equalsIgnoreCase(pk.getEnable()))
	                    		appendStringWithSpace(initSBuf, "ENABLE");
			                else
	                    		appendStringWithSpace(initSBuf, "DISABLE");
	                    	if ("YES".equalsIgnoreCase(pk.getValidate()))
	                    		appendStringWithSpace(initSBuf, "VALIDATE");
	                    	else
	                    		appendStringWithSpace(initSBuf, "NOVALIDATE");
			        	}
			        	else
			        	{
			    	    	if (!"YES".equalsIgnoreCase(pk.getEnable()))
		    	        	{
		            			appendStringWithSpace(initSBuf, "DISABLE");
		                		if ("YES".equalsIgnoreCase(pk.getValidate()))
		                			appendStringWithSpace(initSBuf, "VALIDATE");
		        	    	}
		        	    	if (!"YES".equalsIgnoreCase(pk.getValidate())) {
		                   		appendStringWithSpace(initSBuf, "NOVALIDATE");
		                	}
			        	}
	                    if (!"NO".equalsIgnoreCase(pk.getUsingIndex())) {
	                    	appendUsingIndex(initSBuf, pk, table, newLine);
	                    }
	                    appendToBuffer(buf, initSBuf, csgColumn);
	                    appendNewLine(initSBuf, newLine, 0);
	                    appendLineFinisher(initSBuf, newLine);
	                    appendToBuffer(buf, initSBuf, csgColumn);
	                    CDDLFileMaker.incrementAlterTable();
					}
	            } 
			}
		}
	}

/**
 * Adds , SUPPLEMENTAL LOG GROUP name (columns) inside the column list, with ALWAYS for that
 * condition value; nothing when the model is null or the group name is empty.
 */
private void appendSupplementalLoggings(StringBuffer buffer, TableProxyOraclev10g model, boolean formatted) {
        if(model != null && !"".equalsIgnoreCase(model.getSuplementalLogGroupName())) {
            appendComma(buffer);
            appendNewLine(buffer, formatted, 1);
            appendStringWithSpace(buffer, "SUPPLEMENTAL");
            appendStringWithSpace(buffer, "LOG");
            appendStringWithSpace(buffer, "GROUP");
            appendStringWithSpace(buffer, storageDesign.getFormatedName(model.getSuplementalLogGroupName()));
            appendStringWithSpace(buffer, '(');
            appendStringWithSpace(buffer, storageDesign.getFormattedNameList(model.getAllSuplementalLogColumns()));
            appendStringWithSpace(buffer, ')');
            if (model.getSuplementalLogConditions().equalsIgnoreCase("ALWAYS")) {
                appendStringWithSpace(buffer, "ALWAYS");
            }
        }
    }
    

    // Constraints are not written inline here; the flag is passed through unchanged.
    @Override
    protected boolean appendTableConstraintsDefinition(StringBuffer ddl_buf, TableProxyOracle na,
			boolean useFormatting, boolean appendedDefinition) {
		return appendedDefinition;
	}

    /**
     * Writes the USING INDEX clause of a primary key. BY INDEX NAME with an existing index writes
     * just that index name. Otherwise the mode (LOCAL, inline CREATE INDEX, global range or hash)
     * is followed by a segment or tablespace and logging, then sort and statistics options.
     */
    private void appendUsingIndex(StringBuffer buffer, PKProxyOraclev10g model, TableProxyOracle na, boolean formatted) {
        appendNewLine(buffer, formatted, 1);
        appendStringWithSpace(buffer, "USING INDEX");
        if("BY INDEX NAME".equalsIgnoreCase(model.getUsingIndex()) && model.getExistingIndex() != null) {
            appendStringWithSpace(buffer, storageDesign.getFormatedName(model.getExistingIndex().getUserNameAndName()));
        } else {
            // LOCAL delegates the partition list to the shared index generator, which therefore
            // must be created with the current storage design.
            if("LOCAL".equalsIgnoreCase(model.getUsingIndex())) {
                appendStringWithSpace(buffer, "LOCAL");
                getCSSBIndex().appendPartitionList(buffer, model, na, formatted);
            } else if("BY CREATE INDEX STATEMENT".equalsIgnoreCase(model.getUsingIndex())) {
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer, model.getCreateIndexStatement());
                appendStringWithSpace(buffer, ')');
            }
            else if(model.getUsingIndex().equalsIgnoreCase("GLOBAL BY RANGE")){
                appendGlobalIndex(buffer, model, formatted);
            }
            else if(model.getUsingIndex().equalsIgnoreCase("GLOBAL HASH PARTITIONED BY QUANTITY")){
                appendGlobalIndexByHashQuantity(buffer, model, formatted);
            }
            else if (model.getUsingIndex().equalsIgnoreCase("GLOBAL HASH PARTITIONED BY LIST")){
                appendGlobalIndexByHashList(buffer, model, formatted);
            }
            // Tablespace
            if (model.getIndexSegment() != null) {
                appendSegment(buffer, (SegmentOraclev10g) model.getIndexSegment(), false, formatted, model.getTableSpace(), model.getLogging());
            } else {
                // Tablespace
                if(model.getTableSpace() != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                    appendStringWithSpace(buffer, "TABLESPACE");
                    appendStringWithSpace(buffer, storageDesign.getFormatedName(model.getTableSpace().getName()));
                    appendNewLine(buffer, formatted, 1);
                }
                // Logging, sort and statistics options are only written while the storage design
                // is open.
                if(storageDesign.isOpen()) {
                
                    // Logging
                    if(storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                        if("YES".equalsIgnoreCase(model.getLogging())) {
                            appendStringWithSpace(buffer, "LOGGING");
                            appendNewLine(buffer, formatted, 1);
                        } else if("NO".equalsIgnoreCase(model.getLogging())) {
                            appendStringWithSpace(buffer, "NOLOGGING");
                            appendNewLine(buffer, formatted, 1);
                        } else if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                            appendStringWithSpace(buffer, "LOGGING");
                            appendNewLine(buffer, formatted, 1);
                        }
                    }
                }
            }
            // NO writes NOSORT, REVERSE writes REVERSE (preceded by SORT when defaults are
            // included), and other values write SORT only when defaults are included.
            if(storageDesign.isOpen()) {
            // Sort
            if(model.getIndexSort().equalsIgnoreCase("NO")){
                appendStringWithSpace(buffer, "NOSORT");
                appendNewLine(buffer, formatted, 1);
            }
            else if(model.getIndexSort().equalsIgnoreCase("REVERSE")){
                if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendStringWithSpace(buffer, "SORT");}
                appendStringWithSpace(buffer, "REVERSE");
                appendNewLine(buffer, formatted, 1);
            }
            else if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendStringWithSpace(buffer, "SORT");
                appendNewLine(buffer, formatted, 1);
            }
            // Compute Statistics
            if(model.getComputeStatistics().equalsIgnoreCase("YES"))
                appendStringWithSpace(buffer, "COMPUTE STATISTICS");
            }
        }
    }
    
    /**
     * Counterpart of appendUsingIndex for unique keys; it reads the same kinds of settings from
     * UniqueOraclev10g and uses the unique-key overloads for global partitioning.
     */
    private void appendUniqueUsingIndex(StringBuffer buffer, UniqueOraclev10g model, TableProxyOracle na, boolean formatted) {
        appendNewLine(buffer, formatted, 1);
        appendStringWithSpace(buffer, "USING INDEX");
        if("BY INDEX NAME".equalsIgnoreCase(model.getUsingIndex()) && model.getExistingIndex() != null) {
            appendStringWithSpace(buffer, storageDesign.getFormatedName(model.getExistingIndex().getUserNameAndName()));
        } else {
            if("LOCAL".equalsIgnoreCase(model.getUsingIndex())) {
                appendStringWithSpace(buffer, "LOCAL");
                getCSSBIndex().appendPartitionList(buffer, model, na, formatted);
            } else if("BY CREATE INDEX STATEMENT".equalsIgnoreCase(model.getUsingIndex())) {
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer, model.getCreateIndexStatement());
                appendStringWithSpace(buffer, ')');
            }
            else if(model.getUsingIndex().equalsIgnoreCase("GLOBAL BY RANGE")){
                appendUniqueGlobalIndex(buffer, model, formatted);
            }
            else if(model.getUsingIndex().equalsIgnoreCase("GLOBAL HASH PARTITIONED BY QUANTITY")){
                appendGlobalIndexByHashQuantity(buffer, model, formatted);
            }
            else if (model.getUsingIndex().equalsIgnoreCase("GLOBAL HASH PARTITIONED BY LIST")){
                appendGlobalIndexByHashList(buffer, model, formatted);
            }
            // Tablespace
            if (model.getIndexSegment() != null) {
                appendSegment(buffer, (SegmentOraclev10g) model.getIndexSegment(), false, formatted, model.getTableSpace(), model.getLogging());
            } else {
                // Tablespace
                if(model.getTableSpace() != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                    appendStringWithSpace(buffer, "TABLESPACE");
                    appendStringWithSpace(buffer, storageDesign.getFormatedName(model.getTableSpace().getName()));
                    appendNewLine(buffer, formatted, 1);
                }
                if(storageDesign.isOpen()) {
                
                    // Logging
                    if(storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                        if("YES".equalsIgnoreCase(model.getLogging())) {
                            appendStringWithSpace(buffer, "LOGGING");
                            appendNewLine(buffer, formatted, 1);
                        } else if("NO".equalsIgnoreCase(model.getLogging())) {
                            appendStringWithSpace(buffer, "NOLOGGING");
                            appendNewLine(buffer, formatted, 1);
                        } else if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                            appendStringWithSpace(buffer, "LOGGING");
                            appendNewLine(buffer, formatted, 1);
                        }
                    }
                }
            }
            // Sort
            if(storageDesign.isOpen()) {
            if(model.getIndexSort().equalsIgnoreCase("NO")){
                appendStringWithSpace(buffer, "NOSORT");
                appendNewLine(buffer, formatted, 1);
            }
            else if(model.getIndexSort().equalsIgnoreCase("REVERSE")){
                if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    appendStringWithSpace(buffer, "SORT");}
                appendStringWithSpace(buffer, "REVERSE");
                appendNewLine(buffer, formatted, 1);
            }
            else if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendStringWithSpace(buffer, "SORT");
                appendNewLine(buffer, formatted, 1);
            }
            // Compute Statistics
            if(model.getComputeStatistics().equalsIgnoreCase("YES"))
                appendStringWithSpace(buffer, "COMPUTE STATISTICS");
            }
        }
    }
    
    /**
     * GLOBAL PARTITION BY RANGE (columns) followed by the list's partitions; nothing when the key
     * has no global partition list.
     */
    private void appendUniqueGlobalIndex(StringBuffer buffer, UniqueOraclev10g model, boolean formatted){
        if(model.getUsingIndexGlobalPL() != null){
            appendNewLine(buffer, formatted, 1);
            appendStringWithSpace(buffer, "GLOBAL");
            appendStringWithSpace(buffer, "PARTITION");
            appendStringWithSpace(buffer, "BY");
            appendStringWithSpace(buffer, "RANGE");
            appendStringWithSpace(buffer, '(');
            appendStringWithSpace(buffer, storageDesign.getFormattedNameList(model.getUsingIndexGlobalPL().getAllGlobalPartColumns()));
            appendStringWithSpace(buffer, ')');
            appendGlobalPartitions(buffer, (IndexGlobalPartitionsListOraclev10g)model.getUsingIndexGlobalPL(), formatted);
        }
    }
    
    /**
     * GLOBAL PARTITION BY HASH (columns) PARTITIONS n, then STORE IN and OVERFLOW STORE IN lists
     * when their tablespace strings are non-empty.
     */
    private void appendGlobalIndexByHashQuantity(StringBuffer buffer, UniqueOraclev10g model, boolean formatted){
        if(model.getUsingIndexGlobalPL() != null){
        IndexGlobalPartitionsListOraclev10g myOwn = (IndexGlobalPartitionsListOraclev10g)model.getUsingIndexGlobalPL();
        appendNewLine(buffer, formatted, 1);
        appendStringWithSpace(buffer, "GLOBAL");
        appendStringWithSpace(buffer, "PARTITION");
        appendStringWithSpace(buffer, "BY");
        appendStringWithSpace(buffer, "HASH");
        appendStringWithSpace(buffer, '(');
        appendStringWithSpace(buffer, storageDesign.getFormattedNameList(myOwn.getAllGlobalPartColumns()));
        appendStringWithSpace(buffer, ')');
        appendNewLine(buffer, formatted, 1);
        appendStringWithSpace(buffer, "PARTITIONS");
        appendStringWithSpace(buffer, myOwn.getHashPQuantity());
        if(!"".equals(myOwn.getHashPTableSpaces())){
            appendNewLine(buffer, formatted, 1);
            appendStringWithSpace(buffer, "STORE IN");
            appendStringWithSpace(buffer, '(');
            appendStringWithSpace(buffer, storageDesign.getFormattedNameList(myOwn.getAllHashPTS()));
            appendStringWithSpace(buffer, ')');
        }
        if(!"".equals(myOwn.getIOTOverflowHashPTS())){
            appendNewLine(buffer, formatted, 1);
            appendStringWithSpace(buffer, "OVERFLOW");
            appendStringWithSpace(buffer, "STORE IN");
            appendStringWithSpace(buffer, '(');
            appendStringWithSpace(buffer, storageDesign.getFormattedNameList(myOwn.getAllIOTOverflowHashPTS()));
            appendStringWithSpace(buffer, ')');
        }
        }
    }
    
    /**
     * GLOBAL PARTITION BY HASH (columns) followed by explicit hash partitions from the design.
     */
    private void appendGlobalIndexByHashList(StringBuffer buffer, UniqueOraclev10g model, boolean formatted){
        if(model.getUsingIndexGlobalPL() != null){
            appendNewLine(buffer, formatted, 1);
            appendStringWithSpace(buffer, "GLOBAL");
            appendStringWithSpace(buffer, "PARTITION");
            appendStringWithSpace(buffer, "BY");
            appendStringWithSpace(buffer, "HASH");
            appendStringWithSpace(buffer, '(');
            appendStringWithSpace(buffer,     storageDesign.getFormattedNameList(model.getUsingIndexGlobalPL().getAllGlobalPartColumns()));
            appendStringWithSpace(buffer, ')');
            appendHashPartitions(buffer, (IndexGlobalPartitionsListOraclev10g)model.getUsingIndexGlobalPL(), formatted);
        }
    }
    
    /**
     * Primary key counterpart of appendUniqueGlobalIndex, reading getIndexGlobalPL instead of
     * getUsingIndexGlobalPL.
     */
    private void appendGlobalIndex(StringBuffer buffer, PKProxyOraclev10g model, boolean formatted){
        if(model.getIndexGlobalPL() != null){
            appendNewLine(buffer, formatted, 1);
            appendStringWithSpace(buffer, "GLOBAL");
            appendStringWithSpace(buffer, "PARTITION");
            appendStringWithSpace(buffer, "BY");
            appendStringWithSpace(buffer, "RANGE");
            appendStringWithSpace(buffer, '(');
            appendStringWithSpace(buffer,     storageDesign.getFormattedNameList(model.getIndexGlobalPL().getAllGlobalPartColumns()));
            appendStringWithSpace(buffer, ')');
            appendGlobalPartitions(buffer, (IndexGlobalPartitionsListOraclev10g)model.getIndexGlobalPL(), formatted);
        }
    }
    
    /**
     * Primary key counterpart of the hash-by-quantity clause, with the same optional STORE IN and
     * OVERFLOW STORE IN lists.
     */
    private void appendGlobalIndexByHashQuantity(StringBuffer buffer, PKProxyOraclev10g model, boolean formatted){
        if(model.getIndexGlobalPL() != null){
            IndexGlobalPartitionsListOraclev10g myOwn = (IndexGlobalPartitionsListOraclev10g)model.getIndexGlobalPL();
            appendNewLine(buffer, formatted, 1);
            appendStringWithSpace(buffer, "GLOBAL");
            appendStringWithSpace(buffer, "PARTITION");
            appendStringWithSpace(buffer, "BY");
            appendStringWithSpace(buffer, "HASH");
            appendStringWithSpace(buffer, '(');
            appendStringWithSpace(buffer, storageDesign.getFormattedNameList(myOwn.getAllGlobalPartColumns()));
            appendStringWithSpace(buffer, ')');
            appendNewLine(buffer, formatted, 1);
            appendStringWithSpace(buffer, "PARTITIONS");
            appendStringWithSpace(buffer, myOwn.getHashPQuantity());
            if(!"".equals(myOwn.getHashPTableSpaces())){
                appendNewLine(buffer, formatted, 1);
                appendStringWithSpace(buffer, "STORE IN");
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer, storageDesign.getFormattedNameList(myOwn.getAllHashPTS()));
                appendStringWithSpace(buffer, ')');
            }
            if(!"".equals(myOwn.getIOTOverflowHashPTS())){
                appendNewLine(buffer, formatted, 1);
                appendStringWithSpace(buffer, "OVERFLOW");
                appendStringWithSpace(buffer, "STORE IN");
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer, storageDesign.getFormattedNameList(myOwn.getAllIOTOverflowHashPTS()));
                appendStringWithSpace(buffer, ')');
            }
        }
    }
    
    /**
     * Primary key counterpart of the explicit hash partition clause.
     */
    private void appendGlobalIndexByHashList(StringBuffer buffer, PKProxyOraclev10g model, boolean formatted){
        if(model.getIndexGlobalPL() != null){
            appendNewLine(buffer, formatted, 1);
            appendStringWithSpace(buffer, "GLOBAL");
            appendStringWithSpace(buffer, "PARTITION");
            appendStringWithSpace(buffer, "BY");
            appendStringWithSpace(buffer, "HASH");
            appendStringWithSpace(buffer, '(');
            appendStringWithSpace(buffer,     storageDesign.getFormattedNameList(model.getIndexGlobalPL().getAllGlobalPartColumns()));
            appendStringWithSpace(buffer, ')');
            appendHashPartitions(buffer, (IndexGlobalPartitionsListOraclev10g)model.getIndexGlobalPL(), formatted);
        }
    }
    
    /**
     * Scans every index hash partition in the design and writes those whose partition list matches
     * this one by case-insensitive toString equality. The first match opens a parenthesis and
     * later ones are separated by commas; names starting with SYS_ are left for the database to
     * assign. Returns true when at least one partition was written.
     */
    private boolean appendHashPartitions(StringBuffer buffer, IndexGlobalPartitionsListOraclev10g model, boolean formatted){
        boolean isFirst = true;
        boolean addedPartition = false;
        for(Iterator i = ((StorageDesignOraclev10g)model.getStorageDesign()).getIndexHashPartitionSet().iterator(); i.hasNext(); ){
            IndexHashPartitionOraclev10g iHP = (IndexHashPartitionOraclev10g)i.next();
            if(iHP.getIndexGlobalPartList() != null){
                if(iHP.getIndexGlobalPartList().toString().equalsIgnoreCase(model.toString())){
                    if(isFirst){
                        appendNewLine(buffer, formatted, 1);
                        appendStringWithSpace(buffer, '(');
                        appendNewLine(buffer, formatted, 1);
                        isFirst = false;
                        addedPartition = true;
                    }
                    else{
                        appendStringWithSpace(buffer, ',');
                        appendNewLine(buffer, formatted, 1);
                    }
                    appendStringWithSpace(buffer, "PARTITION");
                    if(!iHP.getName().toUpperCase().startsWith("SYS_")) { 
                        appendStringWithSpace(buffer, storageDesign.getFormatedName(iHP.getName())); 
                    }
                    if(iHP.getTableSpace() != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                        appendStringWithSpace(buffer, "TABLESPACE");
                        appendStringWithSpace(buffer, storageDesign.getFormatedName(iHP.getTableSpace().getName()));}
                    if(iHP.getOverflowTableSpace() != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                        appendStringWithSpace(buffer, "OVERFLOW");
                        appendStringWithSpace(buffer, "TABLESPACE");
                        appendStringWithSpace(buffer, storageDesign.getFormatedName(iHP.getOverflowTableSpace().getName()));}
                    appendHashPLobItems(buffer, iHP, formatted);
                }
            }
        }
        if(!isFirst){
            appendNewLine(buffer, formatted, 1);
            appendStringWithSpace(buffer, ')');
        }
        return addedPartition;
    }
    
    /**
     * LOB storage items are matched to the hash partition the same way, by case-insensitive
     * toString equality, and written one per line.
     */
    private void appendHashPLobItems(StringBuffer buffer, IndexHashPartitionOraclev10g model, boolean formatted){
        for(Iterator i = ((StorageDesignOraclev10g)model.getStorageDesign()).getIndexHashPartitionLobItemSet().iterator(); i.hasNext(); ){
            IndexHashPartitionLobItemOraclev10g iHPLI = (IndexHashPartitionLobItemOraclev10g)i.next();
            if(iHPLI.getIndexHashPartition() != null){
                if(iHPLI.getIndexHashPartition().toString().equalsIgnoreCase(model.toString())){
                    appendNewLine(buffer, formatted, 2);
                    appendLobPartitioningStorage(buffer, iHPLI.getName(), iHPLI.getLobColumn(), "", iHPLI.getTableSpace(), formatted);
                }
            }
        }
    }

	// Orders global index partitions by their position.
	static class GlobalPossitionComparator  implements Comparator {
		
		/**
		 * Ascending by position; equal positions compare as 0, and since Arrays.sort on objects is
		 * stable they keep their order from the set.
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
	 * Sorts all global index partitions of the design by position, then writes those belonging to
	 * this list as PARTITION name VALUES LESS THAN (values), followed by a segment or a tablespace
	 * and logging. Nothing is written when none match.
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
				if (!globalPartition.getName().toUpperCase().startsWith("SYS_"))
					appendStringWithSpace(buffer,storageDesign.getFormatedName(globalPartition.getName()));
				appendStringWithSpace(buffer, "VALUES LESS THAN");
				appendStringWithSpace(buffer,'(');
				appendStringWithSpace(buffer, globalPartition.getValueList());
				appendStringWithSpace(buffer,')');         	  
				if (globalPartition.getSegment() != null)
					appendSegment(buffer, (SegmentOraclev10g) globalPartition.getSegment(),false, pretty, globalPartition.getTableSpace(), globalPartition.getLogging());
				else
				{
					if (globalPartition.getTableSpace() != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL())
					{
						appendStringWithSpace(buffer, "TABLESPACE");				    	
						appendStringWithSpace(buffer,storageDesign.getFormatedName(globalPartition.getTableSpace().getName()));                    	        
					}
					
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
		
		if (!isFirstElement)
		{
			appendNewLine(buffer, pretty, 1);
			appendStringWithSpace(buffer,')');
		}
		
	}
	
    /**
     * With a proxy, writes the table comment and then COMMENT ON COLUMN for each column proxy with
     * a non-empty comment; the proxy's database comment is used only when set and changed,
     * otherwise the model column's. Without a proxy, table and column comments come from the
     * model. Comment text passes through replaceSingleQuote before being put in quotes.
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
                if(columnProxy.getCommentInRDBMS() != null && columnProxy.isCommentInRDBMSChanged() == true)
                	tableComment = columnProxy.getCommentInRDBMS();
                else
                	tableComment = columnProxy.getColumn().getCommentInRDBMS();
                if (!tableComment.equalsIgnoreCase("")) {
                    appendNewLine(buffer, pretty, 0); //NEWLINE
                    appendStringWithSpace(buffer3, "COMMENT ON"); 
                    appendStringWithSpace(buffer3, "COLUMN");
                    appendStringWithSpace(buffer3, storageDesign.getFormatedName(tableProxy.getLongNameDDL())+'.'+storageDesign.getFormatedName(columnProxy.getName()));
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
    
    /**
     * Chooses the partitioning clause by partition type: RANGE and both COMPOSITE kinds give
     * PARTITION BY RANGE with optional HASH or LIST subpartitioning and ranged partitions; HASH BY
     * QUANTITY gives a partition count; HASH BY LIST OF PARTITIONS and LIST give explicit
     * partitions. Any other type writes only a new line.
     */
    protected void appendPartitionList(StringBuffer buffer, TableProxyOraclev10g tableProxy, boolean pretty)
    {
    	PartitionListOraclev10g partitionList = (PartitionListOraclev10g)tableProxy.getPartitionList();
        if (partitionList != null)
        {
            String partType = partitionList.getPartitionType();
            String subpartType = partitionList.getSubpartitionType();
            appendNewLine(buffer, pretty, 1);
            if ("RANGE".equalsIgnoreCase(partType) || "COMPOSITE BY HASH".equalsIgnoreCase(partType) || "COMPOSITE BY LIST".equalsIgnoreCase(partType))
            {
                appendStringWithSpace(buffer, "PARTITION");
                appendStringWithSpace(buffer, "BY");
                appendStringWithSpace(buffer, "RANGE");
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer, storageDesign.getFormattedNameList(partitionList.getColumnList()));
                appendStringWithSpace(buffer, ')');

                // Without a template, hash subpartitions appear as SUBPARTITIONS n with an
                // optional STORE IN list when the count is above 1 or tablespaces are given; e.g.
                // a count of 4 gives SUBPARTITIONS 4. A count of 1 with no tablespaces gives
                // SUBPARTITIONS 1 only when defaults are included.
                if (subpartType.equalsIgnoreCase("HASH"))
                {
                    appendNewLine(buffer, pretty, 1);
                    appendStringWithSpace(buffer, "SUBPARTITION");
                    appendStringWithSpace(buffer, "BY");
                    appendStringWithSpace(buffer, "HASH");
                    appendStringWithSpace(buffer,'(');
                    appendStringWithSpace(buffer,storageDesign.getFormattedNameList(partitionList.getSubPartitionsColumnList()));
                    appendStringWithSpace(buffer,')');
                    // The template flag is compared case-sensitively with NO here; any other value
                    // uses the template.
                    if ("NO".equals(partitionList.getUseSubpartStorageTemplate()))
                    {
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
                // Partitions are written with VALUES LESS THAN, and subpartitions are included
                // whenever a subpartition type is set.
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
                // The partition count from the list follows PARTITIONS; tablespaces and overflow
                // tablespaces are optional lists.
                appendStringWithSpace(buffer, partitionList.getHashPQuantity());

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
     * Writes SUBPARTITION TEMPLATE with one SUBPARTITION entry per list template; an empty value
     * list becomes VALUES (DEFAULT), and each entry is followed by its tablespace, compression and
     * LOB storage. The parentheses are written even when there are no templates.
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
            if (i > 0)
            	appendStringWithSpace(buffer,',');
            appendNewLine(buffer, pretty, 2);
            appendStringWithSpace(buffer, "SUBPARTITION");
            if (!listStorageTemplate.getName().toUpperCase().startsWith("SYS_"))
            	appendStringWithSpace(buffer,storageDesign.getFormatedName(listStorageTemplate.getName()));
            appendStringWithSpace(buffer, "VALUES");
            appendStringWithSpace(buffer,'(');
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

    /**
     * Written only when the table has storage templates; each element is cast to
     * HashPartitionOraclev10g. When an element's partition list has a positive hash count, that
     * number is appended directly to the buffer; otherwise the element becomes an explicit
     * SUBPARTITION name [TABLESPACE ts] entry inside parentheses.
     */
    protected void appendHashSubPartitionTemplates(StringBuffer buffer, TableProxyOraclev10g tableProxy, boolean pretty)
    {        
    	boolean isFirst = true;	               
        if (tableProxy.getListStorageTemplates().size() > 0)
        {
            appendNewLine(buffer, pretty, 1);
            appendStringWithSpace(buffer, "SUBPARTITION");
            appendStringWithSpace(buffer, "TEMPLATE");            
            for (Iterator iterator = tableProxy.getListStorageTemplates().iterator(); iterator.hasNext();)
            {
            	HashPartitionOraclev10g partQuantity =(HashPartitionOraclev10g)iterator.next();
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
                HashPartitionOraclev10g hashPartition = partQuantity;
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
            if(!isFirst){
	                appendNewLine(buffer, pretty, 1);
	                appendStringWithSpace(buffer,')');
	            }
        }
    }
    
    /**
     * Collects tablespace, overflow tablespace, compression and LOBs from whichever of the three
     * supported partition types is passed; for other types all stay empty. Tablespaces need the
     * tablespace setting, compression is written only for 11g storage designs, and LOB items need
     * a tablespace or, for v10g LOB storage, a segment name.
     */
    protected void appendPartStorage(StringBuffer buffer, AbstractStorageObjectOracle partitionOrSubPartition, boolean pretty) {
        TableSpaceOracle tableSpace = null;
        TableSpaceOracle iotOverflowTableSpace = null;
        String compressForOLTP = "";
        StorageObjectCollection lobs = null;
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
        
        // An empty compression value on an 11g design writes NOCOMPRESS only when defaults are
        // included.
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

        if (lobs != null)
        for (Iterator iterator = lobs.iterator(); iterator.hasNext();)
        {
            Object lobItem = iterator.next();
            if (lobItem instanceof LobStorageOraclev10g)
            {
                LobStorageOraclev10g lob = (LobStorageOraclev10g)lobItem;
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

    static class PossitionComparator implements Comparator {
        /**
         * Ascending by partition position, used by appendPartitions so partitions appear in their
         * defined order rather than collection order.
         */
        public int compare(Object o1, Object o2) {
            if (((PartitionOraclev10g) o1).getPosition() > ((PartitionOraclev10g) o2).getPosition())
                return 1;
            if (((PartitionOraclev10g) o1).getPosition() < ((PartitionOraclev10g) o2).getPosition())
                return -1;
            return 0;
        }
    }


    /**
     * Writes list partitions in collection order, without sorting: PARTITION name VALUES (values
     * or DEFAULT), segment, compression, tablespace and logging when there is no segment, LOB
     * storage unless the table is spatial, and subpartitions when a subpartition type is set.
     */
    protected void appendListPartitions(StringBuffer ddlStringBuffer, TableProxyOraclev10g table, PartitionListOraclev10g partList, boolean Format) {
        Iterator ipartition;
        boolean outputOB = true;
        for (ipartition = table.getPartitions().iterator(); ipartition.hasNext(); ) {

            ListPartitionOraclev10g partition = (ListPartitionOraclev10g) ipartition.next();

            if (outputOB) {
                appendNewLine(ddlStringBuffer, Format, 1);
                appendStringWithSpace(ddlStringBuffer, '(');
                appendNewLine(ddlStringBuffer, Format, 1);
                outputOB = false;
            } else {
                appendStringWithSpace(ddlStringBuffer, ',');
                appendNewLine(ddlStringBuffer, Format, 1);
            }


            appendStringWithSpace(ddlStringBuffer, "PARTITION");

            if ((!partition.getName().toUpperCase().startsWith("SYS_"))) {
                appendStringWithSpace(ddlStringBuffer, storageDesign.getFormatedName(partition.getName()));
            }


            appendStringWithSpace(ddlStringBuffer, "VALUES");
            appendStringWithSpace(ddlStringBuffer, '(');
            // For list partitions the value list is held in getColumns; an empty value means the
            // DEFAULT partition.
            if (!"".equalsIgnoreCase(partition.getColumns())) {
                appendStringWithSpace(ddlStringBuffer, partition.getColumns());
            } else {
                appendStringWithSpace(ddlStringBuffer, "DEFAULT");
            }


            appendStringWithSpace(ddlStringBuffer, ')');

            if (partition.getSegment() != null) {
                appendSegment(ddlStringBuffer, (SegmentOraclev10g) partition.getSegment(), true, Format, partition.getTablespace(), partition.getLogging());
            }


            // Compression is written here regardless of the storage design version.
            if (partition.getDataSegmentCompression().equalsIgnoreCase("NO")) {
                appendNewLine(ddlStringBuffer, Format, 1);
                appendStringWithSpace(ddlStringBuffer, "NOCOMPRESS");
            } else if (partition.getDataSegmentCompression().equalsIgnoreCase("YES")) {
                appendNewLine(ddlStringBuffer, Format, 1);
                appendStringWithSpace(ddlStringBuffer, "COMPRESS");
            } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendNewLine(ddlStringBuffer, Format, 1);
                appendStringWithSpace(ddlStringBuffer, "NOCOMPRESS");
            }

            if (partition.getSegment() == null) {
                if (partition.getTablespace() != null && (
                        storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL())) {
                    appendNewLine(ddlStringBuffer, Format, 1);
                    appendStringWithSpace(ddlStringBuffer, "TABLESPACE");
                    appendStringWithSpace(ddlStringBuffer, storageDesign.getFormatedName(partition.getTablespace().getName()));
                }
                // Logging is written only while the storage design is open and logging is
                // included; empty values write LOGGING only with defaults.
                if (this.storageDesign.isOpen()) {
                    if (!storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                        // By Defaut no Logging is supported
                    } else if ((partition.getLogging()).equalsIgnoreCase("YES")) {
                        appendNewLine(ddlStringBuffer, Format, 1);
                        appendStringWithSpace(ddlStringBuffer, "LOGGING");
                    } else if ((partition.getLogging()).equalsIgnoreCase("NO")) {
                        appendNewLine(ddlStringBuffer, Format, 1);
                        appendStringWithSpace(ddlStringBuffer, "NOLOGGING");
                    } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                        appendNewLine(ddlStringBuffer, Format, 1);
                        appendStringWithSpace(ddlStringBuffer, "LOGGING");
                    }
                }
            }

            // Spatial tables get no per-partition LOB clauses; the table is read from the proxy
            // here and from tableObj in appendPartitions.
            if (!((Table) table.getObject()).isSpatialTable()) {
                Iterator ilob;

                for (ilob = partition.getLobStorages().iterator(); ilob.hasNext(); ) {
                    LobStorageOracle lob = (LobStorageOracle) ilob.next();
                    this.appendLobStorage(ddlStringBuffer, (LobStorageOraclev10g) lob, Format);
                }

            }

            if (partList.getSubpartitionType().length() > 0) {
                appendSubPartitions(ddlStringBuffer, partition, partList, Format);
            }
        }

        if (!outputOB) {
            appendNewLine(ddlStringBuffer, Format, 1);
            appendStringWithSpace(ddlStringBuffer, ')');
        }
    }


    /**
     * Sorts the table's partitions by position and writes each one with an optional VALUES LESS
     * THAN bound, segment or tablespace and logging, compression, IOT overflow, LOB storage and
     * optional subpartitions. The first flag controls the VALUES LESS THAN bound;
     * appendPartitionList always passes true.
     */
    protected void appendPartitions(StringBuffer ddlStringBuffer, PartitionListOraclev10g partList, boolean PZeroExceptionCompatibility, boolean includeSubPartitions, boolean Format) {
        StorageObjectCollection partitions = ((TableProxyOraclev10g) partList.getTable()).getPartitions();

        if (partitions.size() > 0) {
            Object[] list = partitions.toArray();
            Arrays.sort(list, new PossitionComparator());
            List unprole = new ArrayList();
            for (int xi = 0; xi < list.length; xi++) {
                unprole.add(list[xi]);
            }
            boolean isOB = true;
            for (Object element : unprole) {
                if (element instanceof PartitionOracle) {
                    PartitionOracle partition = (PartitionOracle) element;
                    if (isOB) {
                        appendNewLine(ddlStringBuffer, Format, 1);
                        appendStringWithSpace(ddlStringBuffer, '(');
                        isOB = false;
                    } else {
                        appendStringWithSpace(ddlStringBuffer, ',');
                    }

                    appendNewLine(ddlStringBuffer, Format, 1);
                    appendStringWithSpace(ddlStringBuffer, "PARTITION");

                    if ((!partition.getName().toUpperCase().startsWith("SYS_"))) {
                        appendStringWithSpace(ddlStringBuffer, storageDesign.getFormatedName(partition.getName()));
                    }

                    if (PZeroExceptionCompatibility) {
                        appendStringWithSpace(ddlStringBuffer, "VALUES LESS THAN");
                        appendStringWithSpace(ddlStringBuffer, '(');
                        appendStringWithSpace(ddlStringBuffer, partition.getValueList());
                        appendStringWithSpace(ddlStringBuffer, ')');
                    }

                    if (partition.getSegment() != null) {
                        appendSegment(ddlStringBuffer, (SegmentOraclev10g) partition.getSegment(), true, Format, partition.getTableSpace(), partition.getLogging());
                    } else {
                        if (partition.getTableSpace() != null && (
                                storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL())) {
                            appendNewLine(ddlStringBuffer, Format, 2);
                            appendStringWithSpace(ddlStringBuffer, "TABLESPACE");
                            appendStringWithSpace(ddlStringBuffer, storageDesign.getFormatedName(partition.getTableSpace().getName()));
                        }
                        if (this.storageDesign.isOpen()) {
                            if (!storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                                // By Defaut no Logging is supported
                            } else if ((partition.getLogging()).equalsIgnoreCase("NO")) {
                                appendNewLine(ddlStringBuffer, Format, 2);
                                appendStringWithSpace(ddlStringBuffer, "NOLOGGING");
                            } else if ((partition.getLogging()).equalsIgnoreCase("YES") || (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())) {
                                appendNewLine(ddlStringBuffer, Format, 2);
                                appendStringWithSpace(ddlStringBuffer, "LOGGING");
                            }
                        }
                    }

                    if (partition.getDataSegmentCompression().equalsIgnoreCase("NO")) {
                        appendNewLine(ddlStringBuffer, Format, 1);
                        appendStringWithSpace(ddlStringBuffer, "NOCOMPRESS");
                    } else if (partition.getDataSegmentCompression().equalsIgnoreCase("YES")) {
                        appendNewLine(ddlStringBuffer, Format, 1);
                        appendStringWithSpace(ddlStringBuffer, "COMPRESS");
                    } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                        appendNewLine(ddlStringBuffer, Format, 1);
                        appendStringWithSpace(ddlStringBuffer, "NOCOMPRESS");
                    }

                    //append overflow segment, if there is item
                    SegmentOracle iotOverflowSegment = partition.getIOTOverflowSegment();
                    // The overflow segment inherits the partition's tablespace when it has none of
                    // its own.
                    if (iotOverflowSegment != null) {
                        TableSpaceOracle tablespaceObj = iotOverflowSegment.getTableSpace();
                        if (tablespaceObj == null) {
                            tablespaceObj = partition.getTableSpace();
                        }
                        appendStringWithSpace(ddlStringBuffer, "OVERFLOW");
                        appendSegment(ddlStringBuffer, (SegmentOraclev10g) iotOverflowSegment, true, Format, tablespaceObj, partition.getLogging());
                    }

                    // add the Lob options within the partition
                    if (!((Table) this.tableObj.getObject()).isSpatialTable()) {
                        Iterator ilob;

                        for (ilob = partition.getLobs().iterator(); ilob.hasNext(); ) {
                            LobStorageOracle lob = (LobStorageOracle) ilob.next();
                            this.appendLobStorage(ddlStringBuffer, (LobStorageOraclev10g) lob, Format);
                        }

                    }

                    if (includeSubPartitions) {
                        appendSubPartitions(ddlStringBuffer, partition, partList, Format);
                    }
                }
            }
        
            if (!isOB) {
                appendNewLine(ddlStringBuffer, Format, 1);
                appendStringWithSpace(ddlStringBuffer, ')');
            }
        }
    }


    /**
     * HASH subpartitions are written explicitly when available and otherwise as a count; LIST
     * subpartitions are written explicitly. Partitions of other classes, and other subpartition
     * types, add nothing.
     */
    protected void appendSubPartitions(StringBuffer ddlStringBuffer, AbstractStorageObjectOracle partition, PartitionListOraclev10g partList, boolean Format) {
        if (partList.getSubpartitionType().equalsIgnoreCase("HASH")) {

            if (partition instanceof PartitionOraclev10g) {
                PartitionOraclev10g part = (PartitionOraclev10g) partition;
                // Append Hash SubPartitions
                boolean found = appendHashSubPartitions(ddlStringBuffer, part.getPartitions(), partList, Format);
                if (!found) {

                    // no explicit subpartitions, just their quantity
                    if (part.getSubPartitionsQuantity() > 0) {
                        appendNewLine(ddlStringBuffer, Format, 1);
                        appendStringWithSpace(ddlStringBuffer, "SUBPARTITIONS");
                        appendStringWithSpace(ddlStringBuffer, part.getSubPartitionsQuantity());
                        if (!"".equalsIgnoreCase(part.getSubPartitionsTableSpaces())) {
                            appendNewLine(ddlStringBuffer, Format, 1);
                            appendStringWithSpace(ddlStringBuffer, "STORE IN");
                            appendStringWithSpace(ddlStringBuffer, '(');
                            appendStringWithSpace(ddlStringBuffer, storageDesign.getFormattedNameList(part.getAllSubPartitionsTableSpaces()));
                            appendStringWithSpace(ddlStringBuffer, ')');
                        }
                    } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                        appendNewLine(ddlStringBuffer, Format, 1);
                        appendStringWithSpace(ddlStringBuffer, "SUBPARTITIONS");
                        appendStringWithSpace(ddlStringBuffer, "1");
                    }
                }
            }
        } else if (partList.getSubpartitionType().equalsIgnoreCase("LIST")) {
            if (partition instanceof PartitionOraclev10g) {
                PartitionOraclev10g part = (PartitionOraclev10g) partition;
                appendListSubPartitions(ddlStringBuffer, part.getListPartitions(), Format);

            }

        }
    }


    /**
     * Writes explicit list subpartitions with their value lists and storage; an empty collection
     * writes nothing, and unlike the template form an empty value list is not replaced by DEFAULT.
     */
    protected void appendListSubPartitions(StringBuffer ddlStringBuffer, StorageObjectCollection listPartList, boolean Format) {

        if (listPartList.size() > 0) {
            boolean isOB = true;
            Iterator isubpartition;

            isubpartition = listPartList.iterator();

            appendNewLine(ddlStringBuffer, Format, 1);
            appendStringWithSpace(ddlStringBuffer, '(');


            while (isubpartition.hasNext()) {
                ListStorageTemplatePartitionOraclev10g subpartition = (ListStorageTemplatePartitionOraclev10g) isubpartition.next();

                if (!isOB) {
                    appendStringWithSpace(ddlStringBuffer, ',');
                } else {
                    isOB = false;
                }

                appendNewLine(ddlStringBuffer, Format, 2);

                appendStringWithSpace(ddlStringBuffer, "SUBPARTITION");

                if ((!subpartition.getName().toUpperCase().startsWith("SYS_"))) {
                    appendStringWithSpace(ddlStringBuffer, storageDesign.getFormatedName(subpartition.getName()));
                }

                appendStringWithSpace(ddlStringBuffer, "VALUES");

                appendStringWithSpace(ddlStringBuffer, '(');

                appendStringWithSpace(ddlStringBuffer, subpartition.getValueList());

                appendStringWithSpace(ddlStringBuffer, ')');

                appendPartStorage(ddlStringBuffer, subpartition, Format);

            }

            appendNewLine(ddlStringBuffer, Format, 1);
            appendStringWithSpace(ddlStringBuffer, ')');

        }
    }


    /**
     * Explicit hash subpartitions are written only when the list does not use a subpartition
     * template (YES in any case); with a template nothing is written and false is returned, so
     * appendSubPartitions falls back to the subpartition count.
     */
    protected boolean appendHashSubPartitions(StringBuffer ddlStringBuffer, StorageObjectCollection hashPartList, PartitionListOraclev10g partList, boolean Format) {
        boolean isOB = true;
        boolean result = false;

        Iterator isubpartition;

        if (!partList.getUseSubpartStorageTemplate().equalsIgnoreCase("YES")) {
            for (isubpartition = hashPartList.iterator(); isubpartition.hasNext(); ) {
                HashPartitionOraclev10g subpartition = (HashPartitionOraclev10g) isubpartition.next();
                if (isOB) {
                    appendNewLine(ddlStringBuffer, Format, 1);
                    appendStringWithSpace(ddlStringBuffer, '(');
                    isOB = false;
                    result = true;
                } else {
                    appendStringWithSpace(ddlStringBuffer, ',');
                    appendNewLine(ddlStringBuffer, Format, 1);
                    appendStringWithSpace(ddlStringBuffer, ' ');
                }
                appendStringWithSpace(ddlStringBuffer, "SUBPARTITION");


                if ((!subpartition.getName().toUpperCase().startsWith("SYS_"))) {
                    appendStringWithSpace(ddlStringBuffer, storageDesign.getFormatedName(subpartition.getName()));
                }

                appendPartStorage(ddlStringBuffer, subpartition, Format);
            }

            if (!isOB) {
                appendStringWithSpace(ddlStringBuffer, ')');
            }
        }
        return result;
    }


    /**
     * Writes explicit hash partitions in collection order with optional tablespace and their LOB
     * items; returns true when at least one partition was written.
     */
    protected boolean appendHashPartitions(StringBuffer ddlStringBuffer, TableProxyOraclev10g table, boolean Format) {
        boolean result = false;
        boolean isOB = true;
        Iterator ipartition;
        for (ipartition = table.getPartitions().iterator(); ipartition.hasNext(); ) {

            HashPartitionOraclev10g partition = (HashPartitionOraclev10g) ipartition.next();
            if (isOB) {
                appendNewLine(ddlStringBuffer, Format, 1);
                appendStringWithSpace(ddlStringBuffer, '(');
                appendNewLine(ddlStringBuffer, Format, 1);
                isOB = false;
                result = true;
            } else {
                appendStringWithSpace(ddlStringBuffer, ',');
                appendNewLine(ddlStringBuffer, Format, 1);
            }

            appendStringWithSpace(ddlStringBuffer, "PARTITION");

            if ((!partition.getName().toUpperCase().startsWith("SYS_"))) {
                appendStringWithSpace(ddlStringBuffer, storageDesign.getFormatedName(partition.getName()));
            }

            if (partition.getTableSpace() != null && (
                    storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL())) {

                appendStringWithSpace(ddlStringBuffer, "TABLESPACE");
                appendStringWithSpace(ddlStringBuffer, storageDesign.getFormatedName(partition.getTableSpace().getName()));
            }

            // For Hash, a LOB cannot be specified at this level, the ones specified in the LobItemSet created for the HashPartition must be outputed
            appendHashPLobItems(ddlStringBuffer, partition, Format);
        }

        if (!isOB) {
            appendNewLine(ddlStringBuffer, Format, 1);
            appendStringWithSpace(ddlStringBuffer, ')');
        }
        return result;
    }


    /**
     * Writes every LOB item of the design whose hash partition matches this partition by
     * case-insensitive toString equality; items without a partition are skipped.
     */
    private void appendHashPLobItems(StringBuffer ddlStringBuffer, HashPartitionOraclev10g partition, boolean Format) {
        HashPartitionLobItemSetOraclev10g lobSetObj = (HashPartitionLobItemSetOraclev10g) ((StorageDesignOraclev10g) partition.getStorageDesign()).getHashPartitionLobItemSet();
        Iterator il = lobSetObj.iterator();
        while (il.hasNext()) {
            HashPartitionLobItemOraclev10g item = (HashPartitionLobItemOraclev10g) il.next();
            if (item.getHashPartition() == null || !item.getHashPartition().toString().equalsIgnoreCase(partition.toString())) {
                continue;
            }

            appendNewLine(ddlStringBuffer, Format, 2);
            appendLobPartitioningStorage(ddlStringBuffer, item.getName(), item.getLobColumn(), "", item.getTableSpace(), Format);

        }
    }


    /**
     * Writes LOB (column) STORE AS [SECUREFILE|BASICFILE] [segment] [(TABLESPACE ts)]. Callers
     * with hash LOB items pass an empty string as lobStorage, so the instanceof tests fail and
     * neither storage type nor segment name is written. The LOB name serves as segment name only
     * when there is no segment name and no tablespace; a missing column gives an error comment.
     */
    private void appendLobPartitioningStorage(StringBuffer ddlStringBuffer, String name, Object lobColumn, Object lobStorage, TableSpaceOracle tableSpace, boolean Format) {
        appendStringWithSpace(ddlStringBuffer, "LOB");

        appendStringWithSpace(ddlStringBuffer, '(');

        String colName = "";
        if (lobColumn != null){
            colName = lobColumn.toString();
        }
        if (colName.length() > 0) {
            appendStringWithSpace(ddlStringBuffer, storageDesign.getFormatedName(colName));
        } else {
            appendNewLine(ddlStringBuffer, Format, 0);
            ddlStringBuffer.append("--  ERROR: Lob ");
            ddlStringBuffer.append(name);
            ddlStringBuffer.append(" has no Column specified");
            CDDLFileMaker.incrementErrors();
        }

        appendStringWithSpace(ddlStringBuffer, ')');

        appendStringWithSpace(ddlStringBuffer, "STORE AS");

        if (lobStorage instanceof LobStorageOraclev11g) {
            if (((LobStorageOraclev11g) lobStorage).getLobStorageType().equalsIgnoreCase("SECUREFILE")) {
                appendStringWithSpace(ddlStringBuffer, "SECUREFILE");
            } else if (((LobStorageOraclev11g) lobStorage).getLobStorageType().equalsIgnoreCase("BASICFILE")) {
                appendStringWithSpace(ddlStringBuffer, "BASICFILE");
            }
        }

        String lobSegName = "";
        if (lobStorage instanceof LobStorageOraclev10g) {
            lobSegName = ((LobStorageOraclev10g) lobStorage).getLobSegmentName();
        }
        if (!lobSegName.equalsIgnoreCase("")) {
            appendStringWithSpace(ddlStringBuffer, storageDesign.getFormatedName(lobSegName));
        } else if (tableSpace==null){
            //no tablespace name as reduntant with store in
            appendStringWithSpace(ddlStringBuffer, storageDesign.getFormatedName(name));
        }
            if (tableSpace != null && (
            (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()))) {
                appendStringWithSpace(ddlStringBuffer, '(');
                appendStringWithSpace(ddlStringBuffer, "TABLESPACE");
                appendStringWithSpace(ddlStringBuffer, storageDesign.getFormatedName(tableSpace.getName()));
                appendStringWithSpace(ddlStringBuffer, ')');
            }
    }

    /**
     * Writes a full LOB storage clause: tablespace, optional STORAGE options, chunk, RETENTION or
     * PCTVERSION, FREEPOOLS, storage in row, SecureFile compression and deduplication, then cache
     * and logging.
     */
    private void appendLobStorage(StringBuffer buffer, LobStorageOraclev10g lobStorage, boolean newLine) {
        if (lobStorage != null) {
            appendNewLine(buffer, newLine, 1);
            appendStringWithSpace(buffer, "LOB");
            appendStringWithSpace(buffer, '(');
            appendStringWithSpace(buffer, storageDesign.getFormatedName(lobStorage.getColumn()));
            appendStringWithSpace(buffer, ')');
            appendStringWithSpace(buffer, "STORE AS");
            if (lobStorage instanceof LobStorageOraclev11g) {
                if (((LobStorageOraclev11g) lobStorage).getLobStorageType().equalsIgnoreCase("SECUREFILE")) {
                    appendStringWithSpace(buffer, "SECUREFILE");
                } else if (((LobStorageOraclev11g) lobStorage).getLobStorageType().equalsIgnoreCase("BASICFILE")) {
                    appendStringWithSpace(buffer, "BASICFILE");
                }
            }
            appendNewLine(buffer, newLine, 1);
            appendStringWithSpace(buffer, '(');
            appendNewLine(buffer, newLine, 2);
            if (lobStorage.getTableSpace() != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                appendStringWithSpace(buffer, "TABLESPACE");
                appendStringWithSpace(buffer, storageDesign.getFormatedName(lobStorage.getTableSpace().getName()));
                appendNewLine(buffer, newLine, 2);
            }
            if (storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
                appendStringWithSpace(buffer, "STORAGE");
                appendStringWithSpace(buffer, '(');
                appendNewLine(buffer, newLine, 3);
                boolean hasOption = false;
                if (lobStorage.getSCInitialExtent() > 0 && storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL()) {
                    appendStringWithSpace(buffer, "INITIAL");
                    appendStringWithSpace(buffer, lobStorage.getSCInitialExtent());
                    appendNewLine(buffer, newLine, 3);
                    hasOption = true;
                }
                if (lobStorage.getSCNextExtent() > 0 && storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL()) {
                    appendStringWithSpace(buffer, "NEXT");
                    appendStringWithSpace(buffer, lobStorage.getSCNextExtent());
                    appendNewLine(buffer, newLine, 3);
                    hasOption = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
                    appendStringWithSpace(buffer, "PCTINCREASE");
                    appendStringWithSpace(buffer, lobStorage.getSCPctIncrease());
                    appendNewLine(buffer, newLine, 3);
                    hasOption = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
                    appendStringWithSpace(buffer, "MINEXTENTS");
                    appendStringWithSpace(buffer, lobStorage.getSCMinExtents());
                    appendNewLine(buffer, newLine, 3);
                    hasOption = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
                    appendStringWithSpace(buffer, "MAXEXTENTS");
                    appendStringWithSpace(buffer, lobStorage.getSCMaxExtents());
                    appendNewLine(buffer, newLine, 3);
                    hasOption = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludeFreeListsInDDL()) {
                    appendStringWithSpace(buffer, "FREELISTS");
                    appendStringWithSpace(buffer, lobStorage.getSCFreeLists());
                    appendNewLine(buffer, newLine, 3);
                    hasOption = true;
                }
                // FREELIST GROUPS is written only for counts above 1, and FREEPOOLS only when
                // there is at most one freelist group, so the two options never appear together.
                if (storageDesign.getAppView().getSettings().isIncludeFreeListGroupsInDDL() && lobStorage.getSCFreelistGroups() > 1) {
                    appendStringWithSpace(buffer, "FREELIST");
                    appendStringWithSpace(buffer, "GROUPS");
                    appendStringWithSpace(buffer, lobStorage.getSCFreelistGroups());
                    appendNewLine(buffer, newLine, 3);
                    hasOption = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
                    appendStringWithSpace(buffer, "BUFFER_POOL");
                    appendStringWithSpace(buffer, lobStorage.getSCBufferPool());
                    appendNewLine(buffer, newLine, 2);
                    hasOption = true;
                }
                if (hasOption) {
                    appendStringWithSpace(buffer, ')');
                } else {
                    // no storage option was written: drop the empty STORAGE clause
                    buffer = buffer.replace(buffer.lastIndexOf("STORAGE ("), buffer.length(), "");
                }
                appendNewLine(buffer, newLine, 2);
            }
            if (lobStorage.getChunk() > 0) {
                appendStringWithSpace(buffer, "CHUNK");
                appendStringWithSpace(buffer, lobStorage.getChunk());
                appendNewLine(buffer, newLine, 2);
            }
            if (lobStorage.getOldVersions().equalsIgnoreCase("RETENTION")) {
                appendStringWithSpace(buffer, "RETENTION");
            } else {
                appendStringWithSpace(buffer, "PCTVERSION");
                appendStringWithSpace(buffer, lobStorage.getPCTVersion());
            }
            
            if (lobStorage.getFreepools() > 0 && lobStorage.getSCFreelistGroups() <= 1) {
                appendNewLine(buffer, newLine, 2);
                appendStringWithSpace(buffer, "FREEPOOLS");
                appendStringWithSpace(buffer, lobStorage.getFreepools());
            }
            appendStorageInRow(buffer, lobStorage.getTable(), lobStorage.getStorageInRow(), newLine);
            // Compression and deduplication apply only to SecureFile LOBs.
            if (isSecureFile(lobStorage.getLobStorageType())) {
                if (lobStorage.getCompression().equalsIgnoreCase("YES")) {
                    appendNewLine(buffer, newLine, 2);
                    appendStringWithSpace(buffer, "COMPRESS");
                    appendStringWithSpace(buffer, lobStorage.getCompressionType());
                }
                if (lobStorage.getDuplication().equalsIgnoreCase("DEDUPLICATE")) {
                    appendNewLine(buffer, newLine, 2);
                    appendStringWithSpace(buffer, "DEDUPLICATE");
                }
            }
            appendNewLine(buffer, newLine, 2);
            appendStringWithSpace(buffer, lobStorage.getCache());
            // Logging follows the cache keyword and is written only when logging is included and
            // the LOB is not CACHE, or on a 12c design; FILESYSTEM_LIKE_LOGGING only for
            // SecureFile LOBs.
            if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()
                    && (!"CACHE".equalsIgnoreCase(lobStorage.getCache())
                            || (storageDesign instanceof StorageDesignOraclev12c))) {
                String logging = lobStorage.getLogging();
                if (logging.equalsIgnoreCase("YES")) {
                    appendStringWithSpace(buffer, "LOGGING");
                } else if (logging.equalsIgnoreCase("NO")) {
                    appendStringWithSpace(buffer, "NOLOGGING");
                } else if (logging.equalsIgnoreCase("FILESYSTEM_LIKE_LOGGING")) {
                    if (isSecureFile(lobStorage.getLobStorageType())) {
                        appendStringWithSpace(buffer, "FILESYSTEM_LIKE_LOGGING");
                    }
                } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    appendStringWithSpace(buffer, "LOGGING");
                }
            }
            appendNewLine(buffer, newLine, 1);
            appendStringWithSpace(buffer, ')');
        }
    }

    /**
     * Writes physical attributes of a segment: PCTFREE, PCTUSED when requested, INITRANS, MAXTRANS
     * except on 11g designs, TABLESPACE, logging and the STORAGE clause, each gated by its own
     * include setting.
     */
    private void appendSegment(StringBuffer buffer, SegmentOraclev10g segment, boolean includePctUsed, boolean newLine, TableSpaceOracle tableSpace, String logging) {
        if (segment != null) {
            if (storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
                if (storageDesign.getAppView().getSettings().isIncludePctFreeInDDL()) {
                    appendNewLine(buffer, newLine, 2);
                    appendStringWithSpace(buffer, "PCTFREE");
                    appendStringWithSpace(buffer, segment.getPCTFree());
                }
                if (includePctUsed && storageDesign.getAppView().getSettings().isIncludePctUsedInDDL()) {
                    appendNewLine(buffer, newLine, 2);
                    appendStringWithSpace(buffer, "PCTUSED");
                    appendStringWithSpace(buffer, segment.getPCTUsed());
                }
                if (storageDesign.getAppView().getSettings().isIncludeInitransInDDL()) {
                    // INITRANS n is written for values above 1, else INITRANS 1 when defaults are
                    // included; MAXTRANS likewise falls back to 255.
                    if (segment.getInitrans() > 1) {
                        appendNewLine(buffer, newLine, 2);
                        appendStringWithSpace(buffer, "INITRANS");
                        appendStringWithSpace(buffer, segment.getInitrans());
                    } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                        appendNewLine(buffer, newLine, 2);
                        appendStringWithSpace(buffer, "INITRANS");
                        appendStringWithSpace(buffer, "1");
                    }
                    if (!(storageDesign instanceof StorageDesignOraclev11g)) {
                        if (segment.getMaxTrans() > 1) {
                            appendNewLine(buffer, newLine, 2);
                            appendStringWithSpace(buffer, "MAXTRANS");
                            appendStringWithSpace(buffer, segment.getMaxTrans());
                        } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                            appendNewLine(buffer, newLine, 2);
                            appendStringWithSpace(buffer, "MAXTRANS");
                            appendStringWithSpace(buffer, "255");
                        }
                    }
                }
            }
            if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                // A tablespace passed by the caller wins over the segment's own tablespace.
                if (tableSpace != null) {
                    appendNewLine(buffer, newLine, 2);
                    appendStringWithSpace(buffer, "TABLESPACE");
                    appendStringWithSpace(buffer,
                            storageDesign.getFormatedName(tableSpace.getName()));
                } else if (segment.getTableSpace() != null) {
                    appendNewLine(buffer, newLine, 2);
                    appendStringWithSpace(buffer, "TABLESPACE");
                    appendStringWithSpace(buffer,
                            storageDesign.getFormatedName(segment.getTableSpace().getName()));
                }
            }
            // With logging included, NO writes NOLOGGING, any other non-empty value writes LOGGING
            // and an empty value writes nothing; with logging excluded, LOGGING appears only when
            // defaults are included.
            if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                if (!"".equals(logging)) {
                    appendNewLine(buffer, newLine, 2);
                    if (logging.equalsIgnoreCase("NO")) {
                        appendStringWithSpace(buffer, "NOLOGGING");
                    } else {
                        appendStringWithSpace(buffer, "LOGGING");
                    }
                }
            } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendNewLine(buffer, newLine, 2);
                appendStringWithSpace(buffer, "LOGGING");
            }
            if (storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
                appendNewLine(buffer, newLine, 2);
                appendStringWithSpace(buffer, "STORAGE");
                appendStringWithSpace(buffer, '(');
                appendNewLine(buffer, newLine, 2);
                boolean hasOption = false;
                if (segment.getSCInitialExtent() > 0 && storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL()) {
                    appendStringWithSpace(buffer, "INITIAL");
                    appendStringWithSpace(buffer, segment.getSCInitialExtent());
                    appendNewLine(buffer, newLine, 2);
                    hasOption = true;
                }
                if (segment.getSCNextExtent() > 0 && storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL()) {
                    appendStringWithSpace(buffer, "NEXT");
                    appendStringWithSpace(buffer, segment.getSCNextExtent());
                    appendNewLine(buffer, newLine, 2);
                    hasOption = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
                    appendStringWithSpace(buffer, "PCTINCREASE");
                    appendStringWithSpace(buffer, segment.getSCPctIncrease());
                    appendNewLine(buffer, newLine, 2);
                    hasOption = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
                    appendStringWithSpace(buffer, "MINEXTENTS");
                    appendStringWithSpace(buffer, segment.getSCMinExtents());
                    appendNewLine(buffer, newLine, 2);
                    hasOption = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
                    appendStringWithSpace(buffer, "MAXEXTENTS");
                    appendStringWithSpace(buffer, segment.getSCMaxExtents());
                    appendNewLine(buffer, newLine, 2);
                    hasOption = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludeFreeListsInDDL()) {
                    appendStringWithSpace(buffer, "FREELISTS");
                    appendStringWithSpace(buffer, segment.getSCFreeLists());
                    appendNewLine(buffer, newLine, 2);
                    hasOption = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludeFreeListGroupsInDDL()) {
                    appendStringWithSpace(buffer, "FREELIST");
                    appendStringWithSpace(buffer, "GROUPS");
                    appendStringWithSpace(buffer, segment.getSCFreelistGroups());
                    appendNewLine(buffer, newLine, 2);
                    hasOption = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
                    appendStringWithSpace(buffer, "BUFFER_POOL");
                    appendStringWithSpace(buffer, segment.getSCBufferPool());
                    appendNewLine(buffer, newLine, 1);
                    hasOption = true;
                }
                if (hasOption) {
                    appendStringWithSpace(buffer, ')');
                } else {
                    // no storage option was written: drop the empty STORAGE clause
                    buffer.replace(buffer.lastIndexOf("STORAGE ("), buffer.length(), "");
                }
            }
        }
    }

    /**
     * Writes ORGANIZATION INDEX, or ORGANIZATION HEAP when defaults are included for non-BST
     * tables, then a segment (PCTUSED only for heap tables) or tablespace and logging.
     * Index-organized tables add MAPPING TABLE, PCTTHRESHOLD, key compression and overflow; heap
     * tables add table compression.
     */
    private void appendOrganization(StringBuffer buffer, TableProxyOraclev10g tableProxy, boolean newLine) {
        boolean isIndex = "INDEX".equalsIgnoreCase(tableProxy.getOrganization());
        if (isIndex) {
            appendNewLine(buffer, newLine, 1);
            appendStringWithSpace(buffer, "ORGANIZATION");
            appendStringWithSpace(buffer, "INDEX");
        } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL() && !((Table) tableProxy.getObject()).isBST()) {
            appendNewLine(buffer, newLine, 1);
            appendStringWithSpace(buffer, "ORGANIZATION");
            appendStringWithSpace(buffer, "HEAP");
        }
        if (tableProxy.getSegment() != null) {
            appendSegment(buffer, (SegmentOraclev10g) tableProxy.getSegment(),
                    !isIndex, newLine, tableProxy.getTableSpace(), tableProxy.getLogging());
        } else {
            if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                TableSpaceOracle tableSpace = tableProxy.getTableSpace();
                // A tablespace named [NONE] in any case is treated as no tablespace.
                if (tableSpace != null && !"[NONE]".equalsIgnoreCase(tableSpace.getName())) {
                    appendNewLine(buffer, newLine, 1);
                    appendStringWithSpace(buffer, "TABLESPACE");
                    appendStringWithSpace(buffer,
                            storageDesign.getFormatedName(tableSpace.getName()));
                }
            }
            if (storageDesign.isOpen() && storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                if ("YES".equalsIgnoreCase(tableProxy.getLogging())) {
                    appendNewLine(buffer, newLine, 1);
                    appendStringWithSpace(buffer, "LOGGING");
                } else if ("NO".equalsIgnoreCase(tableProxy.getLogging())) {
                    appendNewLine(buffer, newLine, 1);
                    appendStringWithSpace(buffer, "NOLOGGING");
                } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    appendNewLine(buffer, newLine, 1);
                    appendStringWithSpace(buffer, "LOGGING");
                }
            }
        }
        if (isIndex) {
            if (tableProxy.getIOTMappingTable().equalsIgnoreCase("YES")) {
                appendNewLine(buffer, newLine, 1);
                appendStringWithSpace(buffer, "MAPPING TABLE");
            }
            // A positive threshold is written as given; otherwise PCTTHRESHOLD 50 appears only
            // when defaults are included.
            if (tableProxy.getIotPctThreshold() > 0) {
                appendNewLine(buffer, newLine, 1);
                appendStringWithSpace(buffer, "PCTTHRESHOLD");
                appendStringWithSpace(buffer, tableProxy.getIotPctThreshold());
            } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendNewLine(buffer, newLine, 1);
                appendStringWithSpace(buffer, "PCTTHRESHOLD");
                appendStringWithSpace(buffer, "50");
            }
            if (tableProxy.getIotCompress() > 0) {
                appendNewLine(buffer, newLine, 1);
                appendStringWithSpace(buffer, "COMPRESS");
                appendStringWithSpace(buffer, tableProxy.getIotCompress());
            } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendNewLine(buffer, newLine, 1);
                appendStringWithSpace(buffer, "NOCOMPRESS");
            }
            TableSpaceOracle iotOverflowTablespace = tableProxy.getIotOverflowTablespace();
            String iotOverflowLogging = tableProxy.getIotOverflowLogging();
            SegmentOraclev10g iotOverflowSegment = (SegmentOraclev10g) tableProxy.getIotOverflowSegment();
            ColumnProxy iotIncluding = tableProxy.getIotIncluding();
            // The overflow clause is written when any of tablespace, logging, segment or INCLUDING
            // column is set; missing tablespace and logging are taken from the table itself.
            if (iotOverflowTablespace != null || !iotOverflowLogging.equals("") || iotOverflowSegment != null || iotIncluding != null) {
                appendNewLine(buffer, newLine, 1);
                if (iotIncluding != null) {
                    appendStringWithSpace(buffer, "INCLUDING");
                    appendStringWithSpace(buffer, storageDesign.getFormatedName(iotIncluding.getName()));
                    appendNewLine(buffer, newLine, 1);
                }
                appendStringWithSpace(buffer, "OVERFLOW");
                if (iotOverflowTablespace == null) {
                    iotOverflowTablespace = tableProxy.getTableSpace();
                }
                if (iotOverflowLogging.equals("")) {
                    iotOverflowLogging = tableProxy.getLogging();
                }
                if (iotOverflowSegment != null) {
                    appendSegment(buffer, iotOverflowSegment, true, newLine, iotOverflowTablespace, iotOverflowLogging);
                } else {
                    if (iotOverflowTablespace != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                        appendNewLine(buffer, newLine, 1);
                        appendStringWithSpace(buffer, "TABLESPACE");
                        appendStringWithSpace(buffer,
                                storageDesign.getFormatedName(iotOverflowTablespace.getName()));
                    }
                    if (storageDesign.isOpen() && storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                        if ("NO".equalsIgnoreCase(iotOverflowLogging)) {
                            appendNewLine(buffer, newLine, 1);
                            appendStringWithSpace(buffer, "NOLOGGING");
                        } else if ("YES".equalsIgnoreCase(iotOverflowLogging) || storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                            appendNewLine(buffer, newLine, 1);
                            appendStringWithSpace(buffer, "LOGGING");
                        }
                    }
                }
            }
        } else if (tableProxy.getDataSegmentCompression().equalsIgnoreCase("YES")) {
            appendNewLine(buffer, newLine, 1);
            appendStringWithSpace(buffer, "COMPRESS");
            if (tableProxy instanceof TableProxyOraclev11g) {
                String compressionType = ((TableProxyOraclev11g) tableProxy).getCompressionType();
                if (!compressionType.equals("")) {
                    if (compressionType.equalsIgnoreCase("BASIC")) {
                        if ((storageDesign instanceof StorageDesignOraclev12c) ) {
                            appendStringWithSpace(buffer, "BASIC");
                        }
                    } else {
                        appendStringWithSpace(buffer, "FOR");
                        appendStringWithSpace(buffer, compressionType);
                    }
                }
            }
        } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
             appendNewLine(buffer, newLine, 1);
                appendStringWithSpace(buffer, "NOCOMPRESS");
        }
    }

    /**
     * Clustered tables get CLUSTER name (columns) and nothing else; tables outside a cluster get
     * the organization clause and, unless spatial, every LOB storage of the proxy.
     */
    private void appendCluster(StringBuffer buffer, TableProxyOraclev10g tableProxy, boolean newLine) {
        ClusterOraclev10g cluster = (ClusterOraclev10g) tableProxy.getCluster();
        if (cluster != null) {
            appendNewLine(buffer, newLine, 1);
            appendStringWithSpace(buffer, "CLUSTER");
            appendStringWithSpace(buffer,
                    storageDesign.getFormatedName(cluster.getLongNameDDL()));
            if (!"".equalsIgnoreCase(tableProxy.getClusterColumns())) {
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer,
                        storageDesign.getFormattedNameList(tableProxy.getAllClusterColumns()));
                appendStringWithSpace(buffer, ')');
            }
        } else {
            appendOrganization(buffer, tableProxy, newLine);
            if (!((Table) tableObj.getObject()).isSpatialTable()) {
                for (int i = 0; i < tableProxy.getLobStorages().size(); i++) {
                    appendLobStorage(buffer,
                            (LobStorageOraclev10g) tableProxy.getLobStorages().getElement(i),
                            newLine);
                }
            }
        }
    }

	
    /**
     * Writes ALTER TABLE ADD CONSTRAINT name UNIQUE (columns) with deferrable, enable/validate and
     * USING INDEX clauses, for the table named by tableObj. A name longer than the proxy's maximum
     * gets an inline error comment but is still used.
     */
    private void appendUniqueDefinition(
    		StringBuffer buffer, 
    		TableProxyOracle tableProxy,
    		UniqueOraclev10g unique,
    		boolean isPretty,
    		StringBuffer columns) {
		
	    final StringBuffer auxBuffer = new StringBuffer();
		String constraintName="";
		
		appendNewLine(buffer,isPretty, 0);
		
		// append comment on the constraint
		
		if ( unique.isCommentChanged() && !"".equalsIgnoreCase(unique.getComment())) {
			appendComment(buffer,unique);
		}
		else if (!"".equalsIgnoreCase(unique.getObject().getComment())) {
			appendComment(buffer,unique.getObject());
		}
	
		constraintName = unique.getName();
		if ( constraintName.length() > tableProxy.getMaxNameLength()) {
			appendNewLine(buffer,isPretty, 0);
			appendStringWithSpace(buffer,"--  ERROR: UK name length exceeds maximum allowed length("+tableProxy.getMaxNameLength()+")");
			appendNewLine(buffer,isPretty, 0);
			CDDLFileMaker.incrementErrors();
		}
		
		appendStringWithSpace(auxBuffer,"ALTER");
		appendStringWithSpace(auxBuffer,"TABLE");
		appendStringWithSpace(auxBuffer,getTableName(tableObj));
		appendNewLine(auxBuffer,isPretty, 1);
		
		appendStringWithSpace(auxBuffer,"ADD");
		appendStringWithSpace(auxBuffer, "CONSTRAINT");
		appendStringWithSpace(auxBuffer,storageDesign.getFormatedName(constraintName));
		
		String firstLine = auxBuffer.toString();
		
		
		appendStringWithSpace(auxBuffer, "UNIQUE");
		appendStringWithSpace(auxBuffer, '(');
        
		appendString(auxBuffer,columns);
        
		appendStringWithSpace(auxBuffer, ')');
		
		// check if the constraint is DEFERRABLE or NOT DEFERRABLE 
		
		if ( ! "NO".equalsIgnoreCase(unique.getDeferrable()) ) {			
			appendStringWithSpace(auxBuffer, "DEFERRABLE");			
			if ( "DEFERRED".equalsIgnoreCase(unique.getInitially()) ) {			
				appendStringWithSpace(auxBuffer, "INITIALLY");			
				appendStringWithSpace(auxBuffer, "DEFERRED");			
			}
			// INITIALLY IMMEDIATE is the default, so it is generated only
			// when INCLUDE_DEFAULT_SETTINGS_IN_DDL is set
			else if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL() ){
				appendStringWithSpace(auxBuffer, "INITIALLY");			
				appendStringWithSpace(auxBuffer, "IMMEDIATE");			
			}
		}
		else if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL() ){
			appendStringWithSpace(auxBuffer, "NOT");
			appendStringWithSpace(auxBuffer, "DEFERRABLE");			
		}
		
		
		// We have to check if the default model settings INCLUDE_DEFAULT_SETTINGS_IN_DDL is set to "YES"
		// in this case we have to always generate the validate and enable statements
		
		if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
			if ( "YES".equalsIgnoreCase(unique.getEnable()) ) {			
				appendStringWithSpace(auxBuffer, "ENABLE");			
			}
			else {
				appendStringWithSpace(auxBuffer, "DISABLE");			
			}
			if ( "YES".equalsIgnoreCase(unique.getValidate()) ) {			
				appendStringWithSpace(auxBuffer, "VALIDATE");	
			}
			else {
				appendStringWithSpace(auxBuffer, "NOVALIDATE");
			}	

		}
		else {
			// Without defaults only non-default states appear: enable NO writes DISABLE (plus
			// VALIDATE when validate is YES), and validate other than YES writes NOVALIDATE.
			if (!( "YES".equalsIgnoreCase(unique.getEnable()) )) {			
				appendStringWithSpace(auxBuffer, "DISABLE");			
				
				if ( "YES".equalsIgnoreCase(unique.getValidate()) ) {			
					appendStringWithSpace(auxBuffer, "VALIDATE");	
				}
			}
			if ( !"YES".equalsIgnoreCase(unique.getValidate()) ) {			
				appendStringWithSpace(auxBuffer, "NOVALIDATE");
			}
		}
		
        if ( !"NO".equalsIgnoreCase(unique.getUsingIndex()) ) {			
			appendUniqueUsingIndex(auxBuffer,unique,tableProxy,isPretty);
		}
		
		// append the statement to the buffer
		appendToBuffer(buffer,auxBuffer,firstLine);
		
		appendLineFinisher(auxBuffer,isPretty );
	    
	    appendNewLine(auxBuffer,isPretty, 0);
	    
		appendToBuffer(buffer,auxBuffer,firstLine);
	    
	    CDDLFileMaker.incrementAlterTable();
		
	}
    
    
    /**
     * Scans every permission in the table's storage design and writes three kinds of GRANT for
     * this table: plain privileges, privileges WITH GRANT OPTION, and one column-level grant per
     * listed column. Each statement names the table through tableObj and is labelled GRANT ON
     * object TO grantee.
     */
    private void appendPermissions(StringBuffer buffer, TableProxyOracle table,
			boolean isPretty) {

		final StringBuffer auxBuffer = new StringBuffer();
		String text = "";
		boolean needToCreatePackage = true;
		StorageDesignOracle storage = (StorageDesignOracle) table
				.getStorageDesign();

		for (final Iterator iter = storage.getPermissionsSet().iterator(); iter
				.hasNext();) {
			PermissionsOraclev10g p = (PermissionsOraclev10g) iter
					.next();
			// Matching uses equals against the passed proxy; permissions with empty privilege
			// strings are skipped for that kind of grant.
			if ( (p.getTable() != null )
					&& (p.getTable()
							.equals(table))
					&& (!p.getPrivileges().equalsIgnoreCase(""))) {

				appendNewLine(buffer, isPretty, 0);
				appendNewLine(buffer, isPretty, 0);
				// append the comment of the permissions
				appendComment(buffer, p);
				appendStringWithSpace(auxBuffer, "GRANT");
				appendPrivileges(auxBuffer, p);
				appendObject(auxBuffer,p,isPretty);
				appendTo(auxBuffer, p);
				appendHierrarchyOption(auxBuffer,p,isPretty);
				text = "GRANT ON " + getPermissionsON(p)
						+ " TO " + getPermissionsTO(p);
				appendToBuffer(buffer, auxBuffer, text);
				appendNewLine(auxBuffer,isPretty, 0);
				auxBuffer.append(';');
				appendNewLine(auxBuffer,isPretty, 0);
				appendToBuffer(buffer, auxBuffer, text);

			}

			if ( (p.getTable() != null )
					&& (p.getTable()
							.equals(table))
					&& (!p.getPrivilegesWithGrantOption().equalsIgnoreCase(""))) {
				appendNewLine(buffer, isPretty, 0);
				appendNewLine(buffer, isPretty, 0);
				// append the comment of the permissions
				appendComment(buffer, p);
				appendStringWithSpace(auxBuffer, "GRANT");
				appendPrivilegesWithGrantOption(auxBuffer, p);
				appendObject(auxBuffer,p,isPretty);
				appendTo(auxBuffer, p);
				appendGrantOption(auxBuffer, p);
				appendHierrarchyOption(auxBuffer,p,isPretty);
				text = "GRANT ON " + getPermissionsON(p)
						+ " TO " + getPermissionsTO(p);
				appendToBuffer(buffer, auxBuffer, text);
				appendNewLine(auxBuffer,isPretty, 0);
				auxBuffer.append(';');
				appendNewLine(auxBuffer,isPretty, 0);
				appendToBuffer(buffer, auxBuffer, text);

			}

			if ( (p.getColumnsTable() != null )
					&& (p.getColumnsTable()
							.equals(table))
					&& (!p.getColumns().isEmpty())) {
				// Column grants are matched through the permission's columns table and take each
				// column's own privilege text.
				ArrayList cols = p.getColumns();
				for (int j = 0; j < cols.size(); j++) {
					appendNewLine(buffer, isPretty, 0);
					appendNewLine(buffer, isPretty, 0);
					// append the comment of the permissions
					appendComment(buffer, p);
					appendStringWithSpace(auxBuffer, "GRANT");
					appendStringWithSpace(auxBuffer,
							p.getPrivs((String) cols.get(j)).trim());
					appendStringWithSpace(auxBuffer, '(');
					appendStringWithSpace(auxBuffer, this.storageDesign
							.getFormatedName(cols.get(j).toString()));
					appendStringWithSpace(auxBuffer, ')');
					appendObject(auxBuffer,p,isPretty);
					appendTo(auxBuffer, p);
					appendHierrarchyOption(auxBuffer,p,isPretty);
					text = "GRANT ON " + getPermissionsON(p)
							+ " TO " + getPermissionsTO(p);
					appendToBuffer(buffer, auxBuffer, text);
					appendNewLine(auxBuffer,isPretty, 0);
					auxBuffer.append(';');
					appendNewLine(auxBuffer,isPretty, 0);
					appendToBuffer(buffer, auxBuffer, text);
				}
			}

		}
		if (!needToCreatePackage) {
			String schema = storageDesign.getFormatedName(table.getUser()
					.getName());
			appendDropPackage(buffer, schema, isPretty);
		}

	}

	/**
	 * A user grantee takes priority over a role; empty when neither is set.
	 */
	private String getPermissionsTO(
			PermissionsOraclev10g permission) {
		if (permission.getUser() != null)
			return permission.getUser().getLongName();
		else if (permission.getRole() != null)
			return permission.getRole().getLongName();
		return "";
	}

	/**
	 * Names the granted object for the statement label, trying table, view, sequence, snapshot,
	 * procedure, directory, structured type, collection type and external table in that order;
	 * empty when none is set.
	 */
	private String getPermissionsON(PermissionsOraclev10g permission) {
		if (permission.getTable() != null)
			return permission.getTable().getLongName();
		else if (permission.getView() != null)
			return permission.getView().getLongName();
		else if (permission.getSequence() != null)
			return permission.getSequence().getLongName();
		else if (permission.getSnapshot() != null)
			return permission.getSnapshot().getLongName();
		else if (permission.getProc() != null)
			return permission.getProc().getLongName();
		else if (permission.getDirectoryOracle() != null)
			return permission.getDirectoryOracle().getLongName();
		else if (permission.getStructuredTypeOracle() != null)
			return permission.getStructuredTypeOracle().getLongName();
		else if (permission.getCollectionTypeOracle() != null)
			return permission.getCollectionTypeOracle().getLongName();
		else if (permission.getExternalTableOracle() != null)
			return permission.getExternalTableOracle().getLongName();
		return "";
	}

	private void appendPrivileges(StringBuffer buffer,
			PermissionsOraclev10g permission) {
		buffer.append(permission.getPrivileges());
	}

	private void appendPrivilegesWithGrantOption(StringBuffer buffer,
			PermissionsOraclev10g permission) {
		buffer.append(permission.getPrivilegesWithGrantOption());
	}

	/**
	 * ON is written only for table permissions, using the recreated table's name from tableObj.
	 */
	private void appendObject(StringBuffer buffer,
			PermissionsOraclev10g permission, boolean isPretty) {
		if (permission.getTable() != null) {
			appendNewLine(buffer,isPretty, 1);
			appendStringWithSpace(buffer, "ON");
			appendStringWithSpace(buffer, getTableName(tableObj));

		}

	}

	/**
	 * PUBLIC replaces any named grantee; otherwise user and role are both written when both are
	 * set.
	 */
	private void appendTo(StringBuffer buffer,
			PermissionsOraclev10g permission) {
		appendStringWithSpace(buffer, "TO");
		if ("YES".equalsIgnoreCase(permission.getPublic()))
			appendStringWithSpace(buffer, "PUBLIC");
		else {
			if (permission.getUser() != null)
				appendStringWithSpace(buffer, storageDesign.getFormatedName(permission.getUser().getName()));
			if (permission.getRole() != null)
				appendStringWithSpace(buffer,storageDesign.getFormatedName(permission.getRole().getName()));
		}

	}

	/**
	 * WITH GRANT OPTION is written only when the grantee is not a role.
	 */
	private void appendGrantOption(StringBuffer buffer,
			PermissionsOraclev10g permission) {
		if (permission.getRole() == null) {
			appendStringWithSpace(buffer, "WITH GRANT OPTION");
		}
	}

	private void appendHierrarchyOption(StringBuffer buffer,
			PermissionsOraclev10g p, boolean isPretty) {
		if ("YES".equalsIgnoreCase(p.getHierarchyOption())) {
			appendNewLine(buffer,isPretty, 1);
			appendStringWithSpace(buffer, "WITH HIERARCHY OPTION");
		}
	}

	/**
	 * Writes DROP PACKAGE schema.perm_manager; as a single step.
	 */
	private void appendDropPackage(StringBuffer buffer, String selectedString, boolean isPretty) {
		final StringBuffer auxBuffer = new StringBuffer();
		appendNewLine(buffer,isPretty, 1);
		appendNewLine(buffer,isPretty, 1);
		auxBuffer.append("DROP PACKAGE ");
		auxBuffer.append(selectedString);
		auxBuffer.append(".");
		auxBuffer.append("perm_manager;");
		appendToBuffer(buffer, auxBuffer, auxBuffer.toString());
	}
	

	/**
	 * Creates indexes first, then primary and unique keys, so keys can use indexes that already
	 * exist.
	 */
	private void appendIndexes(
			StringBuffer buffer, 
			TableProxyOracle tableProxy, 
			CompareObjectSelection tableSelection, 
			boolean isPretty) {
		
		
		// firstly, append CREATE INDEX statements
		appendIndexes(buffer,tableSelection,isPretty);
		
		// after that, append primary keys and unique constraints
		appendPKAndUK(buffer,tableSelection,isPretty);
		
	}
	
	 /**
	  * Writes one ALTER TABLE ADD [CONSTRAINT name] CHECK (rule) per table-level check in child
	  * group 4. Selected entries come from the source proxy, unselected ones from the
	  * correspondent node and the target proxy; entries without a constraint, proxy, DDL flag,
	  * rule or physical check are skipped.
	  */
	 private void appendTableLevelCheckConstraints(StringBuffer buffer, TableSelection tableSelection,boolean isPretty) {
			
	    	final StringBuffer auxBuffer = new StringBuffer();
			
			// get the table check contraints childs
	    	
	    	List< CompareObjectSelection > tcChildsSelection = (List< CompareObjectSelection >) tableSelection.getChildObjects(4);
	    	TableProxyOracle tableProxy;
	    	
	    	TableLevelConstraint tableConstraint;
	    	TableCheckConstraintOracle tc;
	    	
	    	for ( CompareObjectSelection tcSelection : tcChildsSelection ) {
	    		
	    		TableComparator tableComparator = (TableComparator) 
	    		tableSelection.getPropertiesComparator();
	    		
	    	    if ( !( tcSelection.isSelected() ) ) {
	    	    	tcSelection = tcSelection.getCorrespondentNode();
	    	    	tableProxy =  (TableProxyOracle) tableComparator.getTargetTableProxy();
	    	    }
	    	    else {
	    		    tableProxy =  (TableProxyOracle) tableComparator.getSourceTableProxy();
	    	    }
	    	    
				tableConstraint = (TableLevelConstraint) tcSelection.getObject();
		        
				if (tableConstraint == null || tableProxy == null || ! tableConstraint.isGenerateInDDL() || "".equals(tableConstraint.getRule()))
					continue; 
				
				tc = tableProxy.getTableConstraint(tableConstraint);
				
				if (tc == null)
					continue; 
				
				// The length check below runs on the possibly emptied name, so a SYS_ name never
				// triggers it.
				String tcName = tc.getName();
				
				// system generated names are left to the database
				if (tcName.toUpperCase().startsWith("SYS_"))
					tcName = "";
				
				appendNewLine(buffer,isPretty, 0);
				appendNewLine(buffer,isPretty, 0);
				
		        if (tcName.length() > tc.getMaxNameLength()) {
		          appendNewLine(buffer,isPretty, 0);
		          appendStringWithSpace(buffer,"--  ERROR: Table constraint name length exceeds maximum allowed length(" + tc.getMaxNameLength() + ")");
		          appendNewLine(buffer,isPretty, 0);
		          CDDLFileMaker.incrementErrors();
		        }

		        String formatedName = storageDesign.getFormatedName(tcName);
		        
				appendStringWithSpace(auxBuffer, "ALTER");	
		        appendStringWithSpace(auxBuffer, "TABLE");
		        appendStringWithSpace(auxBuffer,getTableName(tableSelection));
		        appendNewLine(auxBuffer,isPretty, 1);
		        	        
				appendStringWithSpace(auxBuffer, "ADD");
	            if (!"".equals(tcName)){
	                appendStringWithSpace(auxBuffer, "CONSTRAINT");
	                appendStringWithSpace(auxBuffer, formatedName);
	            }
	            appendNewLine(auxBuffer,isPretty, 1);
	            appendStringWithSpace(auxBuffer, "CHECK");
	            appendString(auxBuffer, '(');
	            appendString(auxBuffer, tc.getTableConstraint().getRule());
	            appendString(auxBuffer, ')');
	            appendTableConstraintState(auxBuffer, tc,isPretty);
	                   	                
		        // The label carries the formatted name, which is empty when the name was left to
		        // the database.
		        appendToBuffer(buffer, auxBuffer,"Alter Table "+getTableName(tableSelection)+" Add Constraint "+formatedName);
	            appendNewLine(auxBuffer,isPretty, 0);
	            auxBuffer.append(';');
	            appendNewLine(auxBuffer,isPretty, 0);
	            appendToBuffer(buffer, auxBuffer, "");     
	            CDDLFileMaker.incrementAlterTable();
				
	    	}
	  
	    }


	    /**
	     * appendColumnCheckConstraints appends the column check constraints
	     * of the table, in the Oracle format: 
	     * ALTER TABLE Table_name
	  	 * ADD constraint_clause
	     *
	     */
	    private void appendColumnCheckConstraints(StringBuffer buffer,final TableProxyOracle tableProxy, boolean isPretty) {
			/*
			 * Generate the DDL for COLUMN Check Constraints only if the inLineCC setting is false
			 * If inLineCC is true, the DDL for COLUMN Check Constraints is generated as an inline clause.
			 */
			
			if (!( this.storageDesign.getAppView().getSettings().isGenerateInlineColumnCC()) ) {

				// The table proxy parameter is not used; source and target proxies come from the
				// comparator of tableObj.
				TableComparator tableComparator = (TableComparator)tableObj.getPropertiesComparator();
				
				TableProxyOraclev10g sourceTableProxy = (TableProxyOraclev10g) tableComparator.getSourceTableProxy();
				TableProxyOraclev10g targetTableProxy = (TableProxyOraclev10g) tableComparator.getTargetTableProxy();
				
				ColumnProxyOraclev10g col;
				
				// try to construct the StringBuffer constraintBuffer.
				Column oldCol;          
		        StringBuffer constraintBuffer;

				Iterator iter = tableObj.getChildObjects(0).iterator();

				while (iter.hasNext()) {
					CompareObjectSelection columnSelection = (CompareObjectSelection) iter.next();
					 // Same skip rules as the CREATE column list: new unselected columns and
					 // selected drops produce no constraint.
					 if (columnSelection.canBeCreate() && !( columnSelection.isSelected() ) )
						continue;
					 
					 if (columnSelection.canBeDrop() && (columnSelection.isSelected() ) )
							continue;

					col = null;
		            oldCol = (Column) columnSelection.getObject(); 
		            
					// Selected source columns use the source proxy; others use the correspondent
					// column and the target proxy, and are skipped when that column is missing.
					if (oldCol != null && columnSelection.isSelected()) {
		                col = (ColumnProxyOraclev10g) sourceTableProxy.getColumnProxy(oldCol.getObjectID());
					} else {
		                oldCol = (Column) columnSelection.getCorrespondentNode().getObject(); 
		                if ( oldCol == null) continue;
		                col = (ColumnProxyOraclev10g) targetTableProxy.getColumnProxy(oldCol.getObjectID());
					}

		            constraintBuffer = new StringBuffer();
		            // The static builder writes into a fresh buffer, so an ALTER statement is
		            // produced only when it wrote something.
		            appendColumnConstraints(constraintBuffer, oldCol, col, isPretty, columnSelection);
		        	
		            if ( constraintBuffer.length() > 0 ) {
		    			StringBuffer buffer2 = new StringBuffer();
		    			String tableName = getTableName(tableObj);
		    			appendNewLine(buffer,isPretty, 0);
		    			appendNewLine(buffer,isPretty, 0);
		    			appendStringWithSpace(buffer2, "ALTER");	
		    	        appendStringWithSpace(buffer2, "TABLE");
		    	        appendStringWithSpace(buffer2,tableName);
		    	        appendNewLine(buffer2,isPretty, 1);
		    				        	        
		    			appendStringWithSpace(buffer2, "ADD");
		    			
		    			appendString(buffer2,constraintBuffer);
		    			
				        appendToBuffer(buffer, buffer2,"Alter Table "+tableName+" Add Constraint");
			            appendNewLine(buffer2,isPretty, 0);
			            buffer2.append(';');
			            appendNewLine(buffer2,isPretty, 0);
			            appendToBuffer(buffer, buffer2, "");  
			            CDDLFileMaker.incrementAlterTable();
		    		}
		
				}
			}
		
		}


		/**
		 * Builds the column list of an index from the comparison nodes: index columns are visited
		 * in index order and matched to nodes by equals. Columns that will not exist are left out,
		 * as are index columns with no matching node. Names are the chosen names or the
		 * correspondent's, optionally followed by the sort order. Example: index (A, B) with B
		 * dropped yields only A.
		 */
		private StringBuffer getColumnsForRestore(CompareObjectSelection objectSelection, Index index, boolean isPretty, boolean shouldGenerateOrderType){
			StringBuffer columns = new StringBuffer();
			int i = 0;
			
			List columnsList = objectSelection.getChildObjects(0);
			Iterator columnsIterator = index.getElementsCollection().iterator();
			
			while (columnsIterator.hasNext()){
				Column oldCol = (Column) columnsIterator.next();
				Iterator iter = columnsList.iterator();
				while (iter.hasNext()){
					CompareObjectSelection columnSelection = (CompareObjectSelection) iter.next();
					ModelIDObject object = columnSelection.getObject();
					
					if (object != null){
						if (object.equals(oldCol)){
							// columns that will not exist are skipped
							if ((columnSelection.canBeCreate() && !(columnSelection.isSelected()))
									|| (columnSelection.canBeDrop() && columnSelection.getCorrespondentNode().isSelected())){
								break;
							}
							// Columns after the first are separated by a comma, a new line and a
							// space.
							if (i != 0) {
								columns.append(',');
								appendNewLine(columns, isPretty, 1);
								columns.append(' ');
							}
							String nameColumn;
							if (columnSelection.isSelected()){
								nameColumn = columnSelection.getChoosedPropertyValue(PropertiesComparator.NAME);
							}else {
								nameColumn = columnSelection.getCorrespondentNode().getObject().getName();
							}
							appendStringWithSpace(columns,storageDesign.getFormatedName(nameColumn));
							
							if (shouldGenerateOrderType)
								appendStringWithSpace(columns,index.getColumnSortOrder(columnSelection.getObject()));
							
							i++;
							break;
						}
					}
				}
				
			}
			return columns;
		}
		
		public boolean isRenamed() {
			return isRenamed;
		}


		/**
		 *
		 * @param isRenamed_ The isRenamed to set.
		 */
		public void setRenamed(boolean isRenamed_) {
			isRenamed = isRenamed_;
		}

		/**
		 * Qualifies the chosen table name with the chosen schema when the schema is non-empty and
		 * schemas are included; e.g. schema HR and name EMP give the formatted form of HR.EMP.
		 */
		public String getTableName(CompareObjectSelection tableSel) {
			String schemaName = tableSel.getChoosedPropertyValue(PropertiesComparator.SCHEMA);
			if(!"".equals(schemaName) && this.storageDesign.getAppView().getSettings().isIncludeSchemaInDDL()) {				
				return (storageDesign.getFormatedName(schemaName) + '.' + storageDesign.getFormatedName(tableSel.getChoosedPropertyValue(PropertiesComparator.NAME)));
			}
			else { 
				String tableName = tableSel.getChoosedPropertyValue(PropertiesComparator.NAME);
				return storageDesign.getFormatedName(tableName);
			}
		}

		/**
		 * For unselected columns the target column proxy's name is preferred, looked up through
		 * the comparator or, failing that, in the storage design of the target column's own
		 * design. Selected columns, or those without any proxy, use the chosen name.
		 */
		protected String getColumnName(CompareObjectSelection columnSelection) {

		      if (!columnSelection.isSelected()) {

		        ColumnComparator columnComparator = (ColumnComparator)columnSelection.getPropertiesComparator();
		        ColumnProxy tp = columnComparator.getTargetColumnProxy();
		        if (tp == null) {

		          Column column = columnComparator.getTargetColumn();
		          if (column != null) {

		            Design design = column.getDesign();
		            if (design != null) {

		              StorageDesign storage = design.getStorageDesign(design.getSelectedRDBMSSite());
		              if (storage != null)
		                tp = (ColumnProxyOracle)storage.getColumnProxySet().getObjectByID(column.getObjectID());
		            }
		          }
		        }
		        if (tp != null) {

		          return tp.getName();
		        }
		      }
		      return columnSelection.getChoosedPropertyValue(PropertiesComparator.NAME);
		    }

	/**
	 * Create statement: CREATE OR REPLACE DIRECTORY
	 *
	 * @param buffer
	 */
	private void createExtDirectory(StringBuffer buffer, TableSelection chosenTable, boolean b) {

		StringBuffer sb = new StringBuffer();
		String schemaName = null;
		String tableName = null;

		// Nothing is written for a null selection or an object that is neither a Table nor a
		// TableProxyOracle; the storageDesign field is replaced with the table's design here too.
		if (chosenTable == null){
                    return;
                }

		Table table = null;
		TableProxyOracle tableProxy = null;
		if (!(chosenTable.getObject() instanceof Table)) {
			if (chosenTable.getObject() instanceof TableProxyOracle) {
				tableProxy = (TableProxyOracle) chosenTable.getObject();
				table = (Table) tableProxy.getObject();
				Design design = table.getDesign();
				storageDesign = (StorageDesignOraclev10g) design.getStorageDesign(design.getSelectedRDBMSSite(), table);
			} else {
				return;
			}
		} else {
			table = (Table) chosenTable.getObject();
			Design design = table.getDesign();
			storageDesign = (StorageDesignOracle) design.getStorageDesign(design.getSelectedRDBMSSite(), table);
			tableProxy = (TableProxyOraclev10g) storageDesign.getTableProxySet().getProxy(table.getObjectID());
		}

		// The correspondent node's unload directory wins; when empty the design-wide unload
		// directory is used, and it is written quoted as given.
		TableSelection cObjSelection = (TableSelection) chosenTable.getCorrespondentNode();
		String unloadDirectory = cObjSelection.getUnloadDirectory();
		if ("".equals(unloadDirectory)) {
			unloadDirectory = cObjSelection.getObject().getDesign().getUnloadDirectory();
		}
		appendNewLine(buffer, b, 0);
		appendNewLine(buffer, b, 0);
		appendStringWithSpace(sb, "CREATE OR REPLACE DIRECTORY");
		directoryName = table.getName() + "_dir";
		if (directoryName.length() > 30) {
                    directoryName = table.getName();
                }
		appendStringWithSpace(sb, storageDesign.getFormatedName(directoryName));
		appendNewLine(sb, b, 1);
		appendStringWithSpace(sb, "AS");
		appendStringWithSpace(sb, "'" + unloadDirectory + "'");
		appendToBuffer(buffer, sb, sb.toString());
		appendNewLine(buffer, b, 0);
		appendLineFinisher(sb, b);
		appendToBuffer(buffer, sb, sb.toString());
	}

	/**
	 * Fixed platform-independent new line used for the access parameter field list, which is laid
	 * out with literal tabs rather than the format flag.
	 */
	private String newline() {
		return SQLStatementBuilder.NEWLINE;
	}

	/**
	 * Four spaces per indentation level in the external table's field list.
	 */
	public String newTab() {
		return "    ";
	}

	/**
	 * Builds the loader field description for one column. Types containing CHAR get CHAR with the
	 * first token of their bracketed length, bare CHAR and NCHAR get CHAR (1) only when defaults
	 * are included, DATE gets a date mask and TIMESTAMP one of three masks by time zone kind;
	 * other types stay as the bare name.
	 */
	private String getColumnAndTypePresentation(String colStrRepresentation, String dataType, Design design) {

		String dataTypeU = dataType.toUpperCase();
		String columnAndFullDataTypeStr = colStrRepresentation;
		if (dataTypeU.indexOf("CHAR") > -1) {
			String length = Token.getValBetweenBrackets(dataTypeU);
			if (length.length() > 0) {

				columnAndFullDataTypeStr += " CHAR (" + Token.getFirstToken(length) + ')';
			} else if (dataTypeU.equals("CHAR") || dataTypeU.equals("NCHAR")) {
				if (design.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					length = "1";
					columnAndFullDataTypeStr += " CHAR (" + length + ')';
				}
			}
		} else if (dataTypeU.indexOf("DATE") > -1) {
			columnAndFullDataTypeStr += " CHAR DATE_FORMAT DATE MASK '" + design.getEngDateFormat() + "'";
		} else if (dataTypeU.indexOf("TIMESTAMP") > -1) {
			// Timestamps without zone use the plain timestamp format, with zone the zone format,
			// and with local zone the plain format again.
			if (dataTypeU.indexOf("ZONE") == -1) {
				columnAndFullDataTypeStr += " CHAR DATE_FORMAT TIMESTAMP MASK '" + design.getEngTimestampFormat() + "'";
			} else if (dataTypeU.indexOf("LOCAL") == -1) {
				columnAndFullDataTypeStr += " CHAR DATE_FORMAT TIMESTAMP WITH TIMEZONE MASK '"
						+ design.getEngTimestampWTZFormat() + "'";
			} else {
				columnAndFullDataTypeStr += " CHAR DATE_FORMAT TIMESTAMP WITH LOCAL TIMEZONE MASK '"
						+ design.getEngTimestampFormat() + "'";
			}
		}

		return columnAndFullDataTypeStr;
	}

	/**
	 * Writes the field list for the access parameters with the same skips as appendElementListExt,
	 * so fields align with the external table's columns. Names are upper-cased and quoted unless
	 * already quoted. BLOB, CLOB, NCLOB and XMLTYPE columns read from separate files: column PHOTO
	 * becomes field PHOTO_fil and the transform "PHOTO" FROM LOBFILE (PHOTO_fil) BLOB.
	 */
	private void addColumnsAndTransforms(StringBuffer sb, TableProxy tableProxy, TableSelection chosen) {

		List<CompareObjectSelection> childObjects = chosen.getChildObjects(0);
		Design design = tableProxy.getDesign();
		if (childObjects.size() > 0) {
			boolean isFirst = true;
			StringBuffer colTransforms = new StringBuffer();
			for (CompareObjectSelection cObjectSelection : childObjects) {
				if (cObjectSelection.canBeCreate() || (cObjectSelection.canBeDrop() && cObjectSelection.isSelected())) {
                                    continue;
                                }

				CompareObjectSelection selection = cObjectSelection.getCorrespondentNode();
				// check if virtual column
				if (isVirtualColumn(selection)) {
                                    continue;
                                }
				// normal case
				String columnName = storageDesign.getFormatedName(selection.getChoosedPropertyValue(PropertiesComparator.NAME));
				// Names already quoted by getFormatedName keep their case; others are upper-cased
				// and quoted.
				if (!columnName.startsWith("\"")) {
                                    columnName = '"' + columnName.toUpperCase() + '"';
                                }
				String dataType = "";
				Column column = (Column) selection.getObject();
				if (column != null) {
					dataType = column.getDatatypeString(tableProxy.getStorageDesign().getRDBMSType().getName());

					if ((dataType.equals("CHAR") || dataType.equals("NCHAR"))) {
						if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
							dataType += " (1)";
						}
					} else if (dataType.equals("UROWID")) {
						if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
							dataType += " (4000)";
						}
					}

				}
				if (isFirst) {
					sb.append(newline()).append(newTab()).append(newTab()).append(newTab());
					sb.append('(');
					isFirst = false;
				} else {
					sb.append(',');
				}
				sb.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab());
				if (dataType.equals("BLOB") || dataType.equals("CLOB") || dataType.equals("NCLOB")
						|| dataType.equals("XMLTYPE"))
				{
					String colNameStr = columnName;
					if (colNameStr.startsWith("\"")) {
                                            colNameStr = colNameStr.substring(1, colNameStr.length() - 1);
                                        }
					String fileNameCol = colNameStr + "_fil";
					sb.append(fileNameCol);
					if (colTransforms.length() > 0) {
                                            colTransforms.append(',');
                                        }
					colTransforms.append(newline()).append(newTab()).append(newTab()).append(newTab())
							.append(newTab());
					colTransforms.append(columnName).append(" FROM LOBFILE ");					
					colTransforms.append('(').append(fileNameCol).append(')');					
					if (dataType.equals("BLOB") || dataType.equals("LONG RAW")) {
                                            colTransforms.append(" BLOB");
                                        }

				} else {
					sb.append(getColumnAndTypePresentation(columnName, dataType, design));
				}

			}
			if (!isFirst) {
				sb.append(newline()).append(newTab()).append(newTab()).append(newTab());
				sb.append(')');
				if (colTransforms.length() > 0) {
					sb.append(newline()).append(newTab()).append(newTab()).append(newTab());
					sb.append("COLUMN TRANSFORMS");
					sb.append(newline()).append(newTab()).append(newTab()).append(newTab());
					sb.append('(');
					sb.append(colTransforms);
					sb.append(newline()).append(newTab()).append(newTab()).append(newTab());
					sb.append(')');

				}
			}
		}
	}

	/**
	 * Create statement: CREATE TABLE
	 * 
	 * @param buffer
	 */
	private void createExtTable(StringBuffer buffer, String name, TableSelection chosenTable, String tableName,
			boolean b) {

		StringBuffer sb = new StringBuffer();
		String schemaName = null;
		TableProxyOracle tablePO = null;

		if (chosenTable == null){
                    return;
                }

		// Like createExtDirectory, resolves the table and its proxy from either a Table or a
		// TableProxyOracle and replaces the storageDesign field; other object types leave tablePO
		// null.
		if (chosenTable.getObject() instanceof Table) {
			Table table = (Table) chosenTable.getObject();
			Design design = table.getDesign();
			storageDesign = (StorageDesignOracle) design.getStorageDesign(design.getSelectedRDBMSSite(), table);
			tablePO = (TableProxyOraclev10g) storageDesign.getTableProxySet().getProxy(table.getObjectID());
		} else if (chosenTable.getObject() instanceof TableProxyOracle) {
			tablePO = (TableProxyOracle) chosenTable.getObject();
			Table table = (Table) tablePO.getObject();
			Design design = table.getDesign();
			storageDesign = (StorageDesignOraclev10g) design.getStorageDesign(design.getSelectedRDBMSSite(), table);
		}

		// create
		appendStringWithSpace(sb, "CREATE");
		// table
		appendStringWithSpace(sb, "TABLE");
		// full table name
		appendStringWithSpace(sb, name);
		// The label passed to appendToBuffer ends after the external table name.
		String partialString = sb.toString();
		// columns
		appendElementListExt(sb, tablePO, chosenTable, b);
		appendNewLine(sb, b, 1);

		appendStringWithSpace(sb, "ORGANIZATION");
		appendString(sb, "EXTERNAL");
		appendNewLine(sb, b, 1);
		appendString(sb, '(');
		appendNewLine(sb, b, 2);
		appendString(sb, "TYPE oracle_loader");
		appendNewLine(sb, b, 2);
		// The default directory is the one created by createExtDirectory, so that method must run
		// first.
		appendString(sb, "DEFAULT DIRECTORY " + storageDesign.getFormatedName(directoryName));
		appendNewLine(sb, b, 2);
		appendString(sb, "ACCESS PARAMETERS");
		appendNewLine(sb, b, 2);
		appendString(sb, '(');
		appendNewLine(sb, b, 3);
		// Record and field delimiters must match the format of the unloaded data files; fields are
		// kept untrimmed.
		appendString(sb, "RECORDS DELIMITED BY '|@*|\\r\\n'");
		appendNewLine(sb, b, 3);
		appendString(sb, "FIELDS TERMINATED BY '|' OPTIONALLY ENCLOSED BY '\"' NOTRIM");
		addColumnsAndTransforms(sb, tablePO, chosenTable);
		appendNewLine(sb, b, 2);
		appendString(sb, ')');
		appendNewLine(sb, b, 2);
		appendString(sb, "LOCATION");
		appendNewLine(sb, b, 2);
		appendString(sb, '(');
		appendNewLine(sb, b, 3);
		// The data file is named after the given table name plus .txt, e.g. SALES.txt or, for
		// partitions, SALES_P1.txt.
		appendString(sb, "'" + tableName + ".txt'");
		appendNewLine(sb, b, 2);
		appendString(sb, ')');
		appendNewLine(sb, b, 1);
		// A reject limit of 0 allows no rejected rows.
		appendString(sb, ") REJECT LIMIT 0");

		appendToBuffer(buffer, sb, partialString);

		appendNewLine(sb, b, 0);
		appendLineFinisher(sb, b);
		appendToBuffer(buffer, sb, sb.toString());
		CDDLFileMaker.incrementCreateTable();
	}

	/**
	 * Create statement: DROP TABLE
	 * 
	 * @param buffer
	 */
	private void dropExtTable(StringBuffer buffer, String name, boolean b) {

		// No extra new line is added before the finisher here; each call counts one dropped table.
		StringBuffer sb = new StringBuffer();
		appendNewLine(buffer, b, 0);
		appendNewLine(buffer, b, 0);
		appendStringWithSpace(sb, "DROP");
		appendStringWithSpace(sb, "TABLE");
		appendStringWithSpace(sb, name);
		appendToBuffer(buffer, sb, sb.toString());

		appendLineFinisher(sb, b);
		appendToBuffer(buffer, sb, sb.toString());
		CDDLFileMaker.incrementDropTable();
	}

	/**
	 * Drops the directory named by directoryName; unlike dropExtTable it updates no counter.
	 */
	private void dropExtDir(StringBuffer buffer, boolean b) {
		StringBuffer sb = new StringBuffer();
		appendNewLine(buffer, b, 0);
		appendNewLine(buffer, b, 0);
		appendStringWithSpace(sb, "DROP DIRECTORY");
		appendStringWithSpace(sb, storageDesign.getFormatedName(directoryName));
		appendToBuffer(buffer, sb, sb.toString());

		appendLineFinisher(sb, b);
		appendToBuffer(buffer, sb, sb.toString());
	}

	/**
	 * Declares the external table's columns from the correspondent target nodes, with the same
	 * skips as addColumnsAndTransforms. XMLTYPE becomes CLOB and BFILE becomes VARCHAR2 (255
	 * BYTE), which is why insertIntoTable converts those columns back.
	 */
	private void appendElementListExt(StringBuffer sb, TableProxyOracle tablePO, TableSelection tableSelection,
			boolean b) {
		List<CompareObjectSelection> childObjects = tableSelection.getChildObjects(0);
		if (childObjects.size() > 0) {

			boolean isFirst = true;
			for (CompareObjectSelection cObjectSelection : childObjects) {
				if (cObjectSelection.canBeCreate() || (cObjectSelection.canBeDrop() && cObjectSelection.isSelected())) {
                                    continue;
                                }

				CompareObjectSelection selection = cObjectSelection.getCorrespondentNode();
				// check if virtual column
				if (isVirtualColumn(selection)) {
                                    continue;
                                }
				// normal case
				if (isFirst) {
					appendStringWithSpace(sb, '(');
					isFirst = false;
				} else {
					appendStringWithSpace(sb, ',');
				}
				appendNewLine(sb, b, 1);
				appendString(sb, ' ');
				appendStringWithSpace(sb,
						storageDesign.getFormatedName(selection.getChoosedPropertyValue(PropertiesComparator.NAME)));
				String dataType;
				Column col = (Column) selection.getObject();
				// Without a model column the chosen data type is used as is; with one, bare CHAR,
				// NCHAR and UROWID get their default lengths only when defaults are included.
				if (col == null) {
					dataType = selection.getChoosedPropertyValue(PropertiesComparator.DATA_TYPE);
				} else {
					dataType = col.getDatatypeString(tablePO.getStorageDesign().getRDBMSType().getName());
					if ((dataType.equals("CHAR") || dataType.equals("NCHAR"))) {
						if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
							dataType += " (1)";
						}
					} else if (dataType.equals("UROWID")) {
						if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
							dataType += " (4000)";
						}
					}
				}
				if (dataType.equalsIgnoreCase("XMLTYPE")) {
                                    dataType = "CLOB";
                                } else if (dataType.equalsIgnoreCase("BFILE")) {
                                    dataType = "VARCHAR2 (255 BYTE)";
                                }
				appendStringWithSpace(sb, dataType);
			}
			if (!isFirst) {
				appendNewLine(sb, b, 1);
				appendStringWithSpace(sb, ')');
			}
		}
	}

	/**
	 * Only bitmap join indexes with at least one index column are written, and only when the
	 * generator accepts them.
	 */
	private void appendBitmapJoinIndexes(StringBuffer buffer, TableProxyOraclev10g tableProxy, boolean b) {
		Iterator it = tableProxy.getBjIndexes().iterator();
		while (it.hasNext()) {
			Object bjIndex = it.next();
			if (ssbBJIndex == null) {
                            ssbBJIndex = new SSBCreateBitmapJoinIndexOraclev10g();
                        }
                        
			if (((BitmapJoinIndexOraclev10g) bjIndex).getIndexColumnSet().size() > 0) {
				if (ssbBJIndex.canHandle(bjIndex)) {
                                    ssbBJIndex.doAppendBJIndex(buffer, bjIndex, b);
                                }
			}
		}
	}

	/**
	 * Walks the logical table's columns and writes a sequence and trigger for each auto-increment
	 * column, using a fresh generator bound to the current storage design.
	 */
	private void appendAutoIncTriggers(StringBuffer buffer, TableProxyOraclev10g tableProxy, boolean b) {
		Iterator<Column> it = ((Collection<Column>) ((Table) tableProxy.getObject()).getElementsCollection()).iterator();
		while (it.hasNext()) {
			Column col = it.next();
			if (col.isAutoIncrementColumn()) {
				// Built with the storageDesign of this table.
				ssbAutoIncCol = new SSBAutoIncrementColumnOracle(storageDesign);
                                
				ssbAutoIncCol.appendAutoIncrementSequenceAndTrigger(buffer, col, b);
			}
		}
	}

	/**
	 * Writes every trigger of the table proxy that the shared trigger generator accepts, in proxy
	 * order.
	 */
	private void appendTriggers(StringBuffer buffer, TableProxyOraclev10g tableProxy, boolean b) {
		Iterator it = tableProxy.getTriggers().iterator();
		while (it.hasNext()) {
			Object trigger = it.next();
			if (this.ssbTriggers == null) {
                            this.ssbTriggers = new SSBTriggerOraclev10g();
                        }
                        
			if (ssbTriggers.canHandle(trigger)) {
                            this.ssbTriggers.doAppendTrigger(buffer, trigger, b);
                        }
		}
	}

	/**
	 * Creates the index generator on first call, bound to the storage design current at that
	 * moment and cast to the v10g design class, and returns the same instance afterwards.
	 */
	protected CSSBIndexOraclev10g getCSSBIndex() {
		if (cssbIndex == null) {
			cssbIndex = new CSSBIndexOraclev10g();
			cssbIndex.setStorageDesign((StorageDesignOraclev10g) storageDesign);
		}
		return cssbIndex;
	}
}
