/*
 * Turns a design Table, or its Oracle 9i table proxy, into a table script: optional comment, the
 * before-create script, CREATE TABLE, ALTER TABLE check constraints, COMMENT ON statements,
 * indexes with PK and unique constraints, GRANTs, optional type-substitution triggers and the
 * after-create script. doAppend is the entry point. It resolves the table, its storage design and
 * its proxy into fields, then builds the CREATE statement in a temporary buffer by calling the
 * clause writers in the order the clauses appear in Oracle syntax. Most helpers read the shared
 * fields storageDesign, table and tableProxy instead of taking them as arguments, so they depend
 * on those fields being set. appendPartitionList and appendIndexes fill the fields in themselves
 * when called from outside. Over-long names, unknown datatypes and similar problems become '--
 * ERROR' or '-- WARNING' lines in the DDL and are counted through DDLFileMaker.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.exports.ddl.oracle.SSBArcFK_CheckConstr;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ColumnProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PKProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;
import java.util.Iterator;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBTableOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableCheckConstraintOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SegmentOraclev9i;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PKProxySetOraclev9i;
import java.util.Arrays;
import java.util.Comparator;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexGlobalPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexGlobalPartitionSetOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexGlobalPartitionsListOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UniqueOraclev9i;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LobStorageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.HashPartitionLobItemOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.HashPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListStorageTemplatePartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.LobStorageOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionListOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.HashPartitionLobItemSetOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ClusterOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.UniqueSetOracle;
import java.util.Set;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PermissionsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PermissionsOraclev9i;
import oracle.dbtools.crest.model.design.DesignObjectPlaceHolder;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.storage.TableProxy;

/**
 * Builds Oracle 9i CREATE TABLE DDL, together with its comments, constraints, indexes, permissions
 * and substitution triggers, from either a model Table or its 9i storage proxy. The fields table,
 * tableProxy and storageDesign are set again on every doAppend call, and the private helpers read
 * them, so the helpers are only valid during that call.
 *
 * Writes the CREATE TABLE body for the Oracle 9i storage design: either an object-table "OF type"
 * clause or a parenthesised column list, plus the primary key as inline or ALTER TABLE text.
 *
 * Generates the Oracle 9i DDL for tables, including table and column comments
 * and the partitioning clauses.
 *
 * Writes the Oracle 9i storage clauses of a table: partitions, subpartitions and LOB storage.
 * appendPartitions reads tableProxy, table and storageDesign, so all three must be set before it
 * is called.
 *
 * Appends the Oracle 9i storage part of a table definition and the unique-constraint statements
 * into a StringBuffer. These methods read table and storageDesign without null checks, so both
 * must be set before any of them runs.
 *
 * Builds Oracle 9i DDL pieces for one table: column NOT NULL clauses, nested-column CHECK
 * constraints, GRANT statements, index and key definitions, and nested table storage clauses.
 *
 * Builds Oracle 9i DDL fragments for a table: substitutable column clauses, tag comments for
 * substitution metadata, check constraints as ALTER TABLE statements, and indexes backing key
 * constraints.
 */
public class SSBTableOraclev9i extends AbstractSSBOracle {
    /**
     * Index builder created on first use by getSSBIndex and then reused for every index and
     * constraint index this builder writes.
     */
    private SSBIndexOraclev9i ssbIndex = null;

    /**
     * Primary-key proxy last looked up by getPKProxy; appendPKDefinition and
     * appendPKDefinitionConstraint each overwrite it before reading it.
     */
    private PKProxyOraclev9i pk = null;

    /**
     * 9i storage design that every helper asks for formatted names and DDL settings. doAppend sets
     * it from the table's design; appendPartitionList and appendIndexes fill it only while it is
     * still null, so a value from an earlier call can remain.
     */
    protected StorageDesignOraclev9i storageDesign;

    /**
     * Model table of the current call; doAppend resets it to null and then takes it from data or
     * from the proxy's object.
     */
    protected Table table;
    /**
     * Oracle 9i proxy of the current table. It is null when doAppend got a Table with no proxy in
     * its storage design, and then only the plain column list and the OID clause are written.
     */
    protected TableProxyOraclev9i tableProxy = null;
    /**
     * Writer for arc foreign-key check constraints, built lazily by getArcConstrHandler once
     * storageDesign is known.
     */
    private SSBArcFK_CheckConstr arcConstrHandler;
    
    /**
     * Accepts a model Table marked for generation, or a 9i table proxy that has no snapshot
     * attached. Everything else is rejected, including a Table not marked for generation and a
     * proxy that backs a snapshot.
     */
    @Override
    public boolean canHandle(Object data) {
        if ((data instanceof Table && ((Table)data).isMarkedGenerate())) return true;
        if (data instanceof TableProxyOraclev9i && ((TableProxyOracle) data).getSnapshot() == null) return true;
        
        return false;
    }

    /**
     * Resolves the model table, its 9i storage design and its proxy from data, whichever of Table
     * or proxy was passed, then writes the whole table script. A proxy not marked for generation
     * still gets its indexes, PK and unique constraints. A table in a type substitution hierarchy
     * gets only a marker line. tmpBuff collects each statement, and tableElements holds its
     * 'CREATE [GLOBAL TEMPORARY] TABLE name' prefix, which is handed to appendToBuffer together
     * with the statement.
     */
    @Override
    protected void doAppend(StringBuffer buffer, Object data, boolean pretty) {
        StringBuffer tmpBuff = new StringBuffer();
        String tableElements = "";
        // Cleared first so that the previous call's table does not stay in the field when data is
        // null or of another type.
        table = null;
        
        // First, check data type of the first argument, being Table object or just TableProxy object of Oracle StorageDesign.
        if (data == null) return;
        if (data instanceof Table) {
            table = (Table)data;
            // The storage design is chosen by the table's selected RDBMS site, and the proxy is
            // looked up by object ID; every later step checks the proxy for null before using it.
            storageDesign = (StorageDesignOraclev9i)table.getDesign().getStorageDesign(table.getSelectedRDBMSSite(), table);
            tableProxy = (TableProxyOraclev9i)storageDesign.getTableProxySet().getProxy(table.getObjectID());
        } else if (data instanceof TableProxyOraclev9i) {
            tableProxy = (TableProxyOraclev9i)data;
            // Going from the proxy back to its table keeps both fields filled, whichever object
            // was passed.
            table = (Table)tableProxy.getObject();
            storageDesign = (StorageDesignOraclev9i)table.getDesign().getStorageDesign(table.getSelectedRDBMSSite(), table);
        } else {
            return; // data is not a proper Table or TableProxy object instance, no SQL DDL will be appended
        }
         
        // A proxy excluded from generation skips the CREATE TABLE but still emits its indexes,
        // primary key and unique constraints through appendIndexes.
        if (tableProxy != null && !tableProxy.isMarkedGenerate()) {
            appendIndexes (buffer, tableProxy, pretty);
            return;
        }

        if (table != null) {
            // Only tables outside a type substitution hierarchy get the full script; the others
            // end up in the else branch with a one-line marker.
            if (table.getTypeSubstitution() == null) {
                // with type substitution not append COMMENT
                if (tableProxy != null && tableProxy.isCommentChanged()) {
                    // The proxy's comment is used only when it was edited at the storage level;
                    // otherwise the model table's comment is written.
                    appendComment(buffer, tableProxy);
                } else {
                    appendComment(buffer, table);
                }

                // A name longer than the proxy's limit still produces the CREATE statement,
                // preceded by an ERROR line that DDLFileMaker counts.
                if (tableProxy != null && (tableProxy.getName().length() > tableProxy.getMaxNameLength())) {
                    appendNewLine(buffer, pretty, 0);
                    appendStringWithSpace(buffer, "--  ERROR: Table name length exceeds maximum allowed length(" + tableProxy.getMaxNameLength() + ")");
                    appendNewLine(buffer, pretty, 0);
                    DDLFileMaker.incrementErrors();
                }
     
                // Generate special scripts called BeforeCreate
                appendBeforeCreateScript(buffer, pretty, table);

                // The schema setting decides whether sequence names are qualified; the 9i version
                // of this hook writes nothing.
                appendAutoIncrementSequences(buffer, table, storageDesign.getAppView().getSettings().isIncludeSchemaInDDL());

                // start creation of Table
                appendStringWithSpace(tmpBuff, "CREATE");
                
                // Without a proxy only the bare column list and the OID clause can be written,
                // because temporary, cluster, partition and storage options all live on the proxy.
                if (tableProxy == null) {
                    appendStringWithSpace(tmpBuff, "TABLE");
                    appendStringWithSpace(tmpBuff, storageDesign.getFormatedName(table.getLongNameDDL()));
                    // tableElements is captured before the column list is added, so it holds just
                    // the statement prefix; the temporary and permanent branches below do the
                    // same.
                    tableElements = tmpBuff.toString();
         
                    appendElementList(tmpBuff, table, null, pretty);
         
                    appendOid(tmpBuff, table, null, pretty);
         
                } else {  // is a tableProxy != null
                 // A GLOBAL TEMPORARY table gets a reduced option set: column list, ON COMMIT, OID
                 // clause and CACHE. It gets no cluster, organization, column properties,
                 // partitions, monitoring or parallel clauses.
                 if ("YES".equalsIgnoreCase(tableProxy.getTemporary())) {
                        appendStringWithSpace(tmpBuff, "GLOBAL");
                        appendStringWithSpace(tmpBuff, "TEMPORARY");
                    
                        appendStringWithSpace(tmpBuff, "TABLE");
                        appendStringWithSpace(tmpBuff, storageDesign.getFormatedName(tableProxy.getLongNameDDL()));
    
                        tableElements = tmpBuff.toString();
    
                        appendElementList(tmpBuff, table, tableProxy, pretty);
    
                        // ON COMMIT [ PRESERVE ROWS |DELETE ROWS ]
                        appendNewLine(tmpBuff, pretty, 1);
                        appendStringWithSpace(tmpBuff, "ON");
                        appendStringWithSpace(tmpBuff, "COMMIT");
                        // Any value other than YES, including empty, gives DELETE ROWS.
                        if ("YES".equalsIgnoreCase(tableProxy.getTempPreserveRows())) {
                            appendStringWithSpace(tmpBuff, "PRESERVE ROWS");
                        } else {
                            appendStringWithSpace(tmpBuff, "DELETE ROWS");
                        }
    
                        // The OID clause is given null instead of the proxy here, so no OIDINDEX
                        // clause is ever written for a temporary table.
                        appendOid(tmpBuff, table, null, pretty);
    
                        // NOCACHE is the default and appears only when default settings are to be
                        // written.
                        if ("YES".equalsIgnoreCase(tableProxy.getCache())) {
                            appendNewLine(tmpBuff, pretty, 1);
                            appendStringWithSpace(tmpBuff, "CACHE");
                        } else {
                            if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                                appendNewLine(tmpBuff, pretty, 1);
                                appendStringWithSpace(tmpBuff, "NOCACHE");
                            }
                        }
                    
                    } else {
    
                        appendStringWithSpace(tmpBuff, "TABLE");
                        appendStringWithSpace(tmpBuff, storageDesign.getFormatedName(tableProxy.getLongNameDDL()));
    
                        tableElements = tmpBuff.toString();
    
                        appendElementList(tmpBuff, table, tableProxy, pretty);
    
                        appendOid(tmpBuff, table, tableProxy, pretty);
    
                        // appendCluster writes either the CLUSTER clause or, for a table outside a
                        // cluster, the organization, segment, tablespace and LOB storage. The
                        // calls follow the order of the clauses in the statement, so reordering
                        // them changes the generated DDL.
                        appendCluster(tmpBuff, tableProxy, pretty);
    
                        // Column properties (XMLTYPE, VARRAY, nested table and substitutable
                        // clauses) come after the physical properties and before partitioning.
                        appendColumnProperties(tmpBuff, table, tableProxy, pretty);
    
                        // append Partition(s)
                        appendPartitionList(tmpBuff, tableProxy, pretty);
    
                        // CACHE or NOCACHE is written only for heap tables outside a cluster;
                        // clustered and index-organized tables skip it entirely.
                        if (tableProxy.getCluster() == null) {
                            if (!"INDEX".equals(tableProxy.getOrganization())) {
                                if ("YES".equalsIgnoreCase(tableProxy.getCache())) {
                                    appendNewLine(tmpBuff, pretty, 1);
                                    appendStringWithSpace(tmpBuff, "CACHE");
                                } else {
                                    if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                                        appendNewLine(tmpBuff, pretty, 1);
                                        appendStringWithSpace(tmpBuff, "NOCACHE");
                                    }
                                }
                            }
                        }
    
                        // MONITORING has no counterpart for other values, not even when default
                        // settings are on.
                        if ("YES".equalsIgnoreCase(tableProxy.getMonitoring())) {
                            appendNewLine(tmpBuff, pretty, 1);
                            appendStringWithSpace(tmpBuff, "MONITORING");
                        }
    
                        // PARALLEL is followed by the degree only when one was entered; for
                        // example degree 4 gives 'PARALLEL 4', and an empty degree gives just
                        // 'PARALLEL'.
                        if ("YES".equalsIgnoreCase(tableProxy.getParallel())) {
                            appendNewLine(tmpBuff, pretty, 1);
                            appendStringWithSpace(tmpBuff, "PARALLEL");
                            if (!"".equalsIgnoreCase(tableProxy.getDegree()))  // print only entered degree (parallelism)
                                appendStringWithSpace(tmpBuff, tableProxy.getDegree());
                        } else {
                            if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                                appendNewLine(tmpBuff, pretty, 1);
                                appendStringWithSpace(tmpBuff, "NOPARALLEL");
                            }
                        }
                    } 
                    // ROWDEPENDENCIES is depending on same property for Cluster, therefore the setting is checked
                    appendRowDependency(tmpBuff, pretty);
                }            
                // The CREATE TABLE text is handed over with tableElements as its prefix; the line
                // finisher is then built in tmpBuff and handed over with the same prefix.
                appendToBuffer(buffer, tmpBuff, tableElements);
    
                appendNewLine(tmpBuff, pretty, 0);
                appendLineFinisher(tmpBuff, pretty);
    
                appendNewLine(tmpBuff, pretty, 0);
                appendToBuffer(buffer, tmpBuff, tableElements);
                // Counts one CREATE TABLE in the DDL statistics, even when ERROR lines were
                // written into it.
                DDLFileMaker.incrementCreateTable();
            
                // Check constraints come after the CREATE statement as separate statements: column
                // checks, named table checks, existence dependency checks and optional FK checks,
                // then arc constraints when a handler exists. The two inherited writers receive
                // ';' as their statement terminator.
                if (tableProxy != null) {
                            appendColumnCheckConstraints(buffer, tableProxy, pretty);
                            appendTableLevelCheckConstraints(buffer, tableProxy, pretty);
                            appendExistenceDependencyConstraints(buffer, tableProxy, pretty, this, String.valueOf(';'), 30);
                            appendOptionalFKCheckConstraints(buffer, tableProxy, pretty, this, String.valueOf(';'), 30);
                            // The handler is created on its first request, once storageDesign has
                            // been set by this call.
                            if(getArcConstrHandler() != null) {
                                getArcConstrHandler().appendArcConstraints(buffer, tableProxy, pretty);
                            }
                } 
    
                // COMMENT ON statements are written only when the design settings ask for comments
                // in the RDBMS; with a null proxy, appendTableCommentOn uses the model objects and
                // their names.
                if (table.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
                    appendTableCommentOn(buffer, table, tableProxy, pretty);
                }
    
                // Indexes, the PK and unique ALTER statements, GRANTs and triggers all need the
                // proxy, so a Table without one gets none of them.
                if (tableProxy != null) {
                    appendIndexes (buffer, tableProxy, pretty);
                    appendPermissions (buffer, tableProxy, pretty);
                    
                            // Substitution triggers are switched on through the design settings;
                            // each trigger method writes nothing when its table or columns do not
                            // qualify.
                            if (table.getDesign().getAppView().getSettings().isGenerateTypeSubstTriggers()){
                                appendSubstitutionTrigger(buffer,table,tableProxy,pretty);
                                appendColumnSubstitutionTrigger(buffer,table,tableProxy,pretty);
                            }
                }
    
                appendAfterCreateScript(buffer, pretty, table);
                appendNewLine(buffer, pretty, 0);
            } else {
                // The marker uses the model name, not the proxy name.
                appendStringWithSpace(buffer, "-- Table " + table.getName() + ": is a part of type substitution hierarchy");
            }
        
        }

        appendNewLine(buffer, pretty, 0);
    }
    
    /**
     * Writes ROWDEPENDENCIES when the proxy says YES, and for a clustered table adds an ERROR line
     * when the cluster's own setting is not YES. NOROWDEPENDENCIES appears only with default
     * settings. It reads the tableProxy and storageDesign fields, so it must only run while
     * doAppend holds a proxy.
     */
    private void appendRowDependency(StringBuffer buffer, boolean pretty) {
        if ("YES".equalsIgnoreCase(tableProxy.getRowDependency())) {
            appendNewLine(buffer, pretty, 1);
            appendStringWithSpace(buffer, "ROWDEPENDENCIES");
            ClusterOracle cluster = tableProxy.getCluster();
            // The cluster value is compared ignoring case; any value other than YES, including
            // empty, counts as a mismatch.
            if (cluster != null && !cluster.getRowDependency().equalsIgnoreCase("YES")){
                appendNewLine(buffer, pretty, 0);
                appendStringWithSpace(buffer, "--  ERROR: Cluster has different ROWDEPENDENCIES setting");
                DDLFileMaker.incrementErrors();
            }
        } else {
            if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendNewLine(buffer, pretty, 1);
                appendStringWithSpace(buffer, "NOROWDEPENDENCIES");
            }
        }
    }
    
    /**
     * For a table based on a structured type (isBST) that has subtype substitutions, writes a
     * BEFORE INSERT row trigger that rejects rows whose object is not one of the allowed types. A
     * type that has subtypes is listed as ONLY type, so the IS OF test matches that exact type.
     * The trigger is written only when at least one allowed type has a generated, instantiable
     * type proxy.
     */
    private void appendSubstitutionTrigger(StringBuffer buffer, Table table, TableProxyOracle tableProxy, boolean pretty){
    
           if(table.isBST() && table.getSubTypeSubstitutions().size()>0){
        
            String allowedInstances = "";
            boolean first = true;
            // Example: allowed types A (which has subtypes) and B (which has none) give the IS OF
            // list 'ONLY A, B'.
            for (StructuredType strType : (List<StructuredType>)table.getAllowedStrTypeInstances()) {
                StructuredTypeProxyOracle stp = (StructuredTypeProxyOracle)storageDesign.getStructuredTypeProxySet().getObjectGeneratedBy(strType);
                // Types without a type proxy, or whose type is not instantiable, are left out of
                // the list.
                if ((stp != null) && stp.getStructuredType().isInstantiable()) {
                    String strTypeInstance = storageDesign.getFormatedName(stp.getLongNameDDL());
                    if (first){
                        allowedInstances=(strType.getAllSubTypes().size()>0)?"ONLY "+strTypeInstance : strTypeInstance;
                        first=false;
                    } else {
                        allowedInstances+=", "+((strType.getAllSubTypes().size()>0)?"ONLY "+strTypeInstance : strTypeInstance);
                    }
                }
            }
         
            if(!"".equals(allowedInstances)){
                // getStringWithMaxLength is given 18 for the table name; added to the 12-character
                // prefix this makes 30.
                String triggerName=storageDesign.getFormatedName("OBJ_SUBS_TR_"+getStringWithMaxLength(tableProxy.getName(), 18));
                // The owner prefix is added after the trigger name is formatted, so owner and name
                // are formatted separately and joined with a dot.
                if (tableProxy.getUser()!=null && storageDesign.getAppView().getSettings().isIncludeSchemaInDDL()) {
                    triggerName = storageDesign.getFormatedName(tableProxy.getUser().getName())+'.'+ triggerName;
                }
                appendNewLine(buffer, pretty, 0); 
                appendNewLine(buffer, pretty, 0);
                appendStringWithSpace(buffer,"CREATE OR REPLACE TRIGGER "+triggerName);
                appendNewLine(buffer, pretty, 0); 
                appendStringWithSpace(buffer,"BEFORE INSERT ON "+storageDesign.getFormatedName(tableProxy.getLongNameDDL()));
                appendNewLine(buffer, pretty, 0);
                appendStringWithSpace(buffer,"FOR EACH ROW");
                appendNewLine(buffer, pretty, 0);
                appendStringWithSpace(buffer,"BEGIN");
                // The cwd_ts_tab comment lines go into the trigger body right after BEGIN.
                appendCWDTableMeta(buffer, table, tableProxy, pretty);
                appendNewLine(buffer, pretty, 0);
                // sys_nc_rowinfo$ refers to the row object of the object table, and IS NOT OF
                // tests its type against the list.
                appendStringWithSpace(buffer," IF :new.sys_nc_rowinfo$ IS NOT OF ( "+allowedInstances+" ) THEN");
                appendNewLine(buffer, pretty, 0);
                // The message repeats the list with every 'ONLY ' removed, so 'ONLY A, B' becomes
                // 'A, B'.
                appendStringWithSpace(buffer,"  raise_application_error(-20222,' Only instances of "+allowedInstances.replaceAll("ONLY ","")+" are permitted');");
                appendNewLine(buffer, pretty, 0);
                appendStringWithSpace(buffer," END IF;");
                appendNewLine(buffer, pretty, 0);
                appendStringWithSpace(buffer,"END;");
                appendNewLine(buffer, pretty, 0);
                // The slash on its own line ends the PL/SQL block in the script.
                appendStringWithSpace(buffer,"/");
                appendNewLine(buffer, pretty, 0);
                appendNewLine(buffer, pretty, 0);
            }
        }
    }
    
    // column substitution trigger for columns with many restricted subtypes
    private void appendColumnSubstitutionTrigger(StringBuffer buffer, Table table, TableProxyOracle tableProxy, boolean pretty){

        List columns = getColumnsWithManyRestrictedSubType(table); 
        if(columns.size()>0){
            boolean bfirst = true;
            boolean bref = false;
            String allowedInstances = "";
            List colNames = new ArrayList();
            for(int ic = 0; ic < columns.size(); ++ic) {
                Column col = (Column)columns.get(ic);
                ColumnProxy colPX = tableProxy.getColumnProxy(col.getObjectID());
                String colName = colPX == null ? col.getName() : colPX.getName();
                colNames.add(colName);
                // In this method allowedInstances holds the comma-separated formatted column names
                // for the UPDATE OF clause, for example 'A, B'.
                if (bfirst){
                    allowedInstances = storageDesign.getFormatedName(colName);
                    bfirst=false;
                } else {
                    allowedInstances+=", "+storageDesign.getFormatedName(colName);
                }
                
                // A single REF column is enough to require the DECLARE section.
                if (col.isReference()) bref = true;
            }
            
            if(!"".equals(allowedInstances)){
                // getStringWithMaxLength is given 30 minus the prefix length, so prefix and table
                // name share the same 30-character budget as the table trigger.
                String triggerName=storageDesign.getFormatedName(COLUMN_SUBST_TR_PREFIX+getStringWithMaxLength(tableProxy.getName(), 30-COLUMN_SUBST_TR_PREFIX.length()));
                
                if (tableProxy.getUser()!=null && storageDesign.getAppView().getSettings().isIncludeSchemaInDDL()) {
                    triggerName = storageDesign.getFormatedName(tableProxy.getUser().getName())+'.'+ triggerName;
                }
        
                appendNewLine(buffer, pretty, 0); 
                appendNewLine(buffer, pretty, 0);
                appendStringWithSpace(buffer,"CREATE OR REPLACE TRIGGER "+triggerName);
                appendNewLine(buffer, pretty, 0); 
                appendStringWithSpace(buffer,"BEFORE INSERT OR UPDATE OF "+allowedInstances+" ON "+storageDesign.getFormatedName(tableProxy.getLongNameDDL())); 
                appendNewLine(buffer, pretty, 0);
                appendStringWithSpace(buffer,"FOR EACH ROW");
                 
		// For every REF column a variable named column$inst of the referenced type is declared; it
		// receives the DEREF result in the body.
		if (bref) {
			appendNewLine(buffer, pretty, 0);
					appendStringWithSpace(buffer,"DECLARE ");

				for (int ic = 0; ic < columns.size(); ++ic) {
					Column col = (Column) columns.get(ic);
					if (col.isReference()) {
						String curColName = (String) colNames.get(ic);

						StructuredType strType = (StructuredType) col
								.getDataType();
						String colDataType = "";
						StructuredTypeProxyOracle stp = (StructuredTypeProxyOracle) storageDesign
								.getStructuredTypeProxySet()
								.getObjectGeneratedBy(strType);
						// Uses the type proxy's DDL name when the type has a proxy, otherwise the
						// model type name.
						if (stp != null) {
							colDataType = stp.getLongNameDDL();
						} else {
							colDataType = strType.getName();
						}
						
					appendNewLine(buffer, pretty, 0);
					appendStringWithSpace(buffer,
							" " + storageDesign.getFormatedName(curColName + "$inst"));
					appendStringWithSpace(buffer,
							storageDesign.getFormatedName(colDataType) + ";");
					
					}
				}
		}

                appendNewLine(buffer, pretty, 0);
                appendStringWithSpace(buffer,"BEGIN");
                  
                // The cwd_ts_column comment lines for all columns come before the checks.
                appendCWDColumnMeta(buffer, columns, pretty);

                for(int ic = 0; ic < columns.size(); ++ic) {
                    Column col = (Column)columns.get(ic);
                    String curColName = (String)colNames.get(ic);

                    String allowedSubInstances = "";
                    boolean first = true;
                    // Uses the same ONLY rule as the table trigger: a permitted type that has
                    // subtypes is written as ONLY type, and types without an instantiable proxy
                    // are left out.
                    for (StructuredType strType : (List<StructuredType>)col.getPermittedSubTypes()) {
                        StructuredTypeProxyOracle stp = (StructuredTypeProxyOracle)storageDesign.getStructuredTypeProxySet().getObjectGeneratedBy(strType);
                        if ((stp != null) && stp.getStructuredType().isInstantiable()) {
                            String strTypeInstance = storageDesign.getFormatedName(stp.getLongNameDDL());
                            if (first){
                                allowedSubInstances=(strType.getAllSubTypes().size()>0)?"ONLY "+strTypeInstance : strTypeInstance;
                                first=false;
                            } else {
                                allowedSubInstances+=", "+((strType.getAllSubTypes().size()>0)?"ONLY "+strTypeInstance : strTypeInstance);
                            }
                        }
                    }
                    
                    // A REF column is fetched with SELECT DEREF(...) INTO column$inst FROM DUAL
                    // and the variable is tested; any other column is tested directly as
                    // :new.column.
                    if (col.isReference()) {
                        appendNewLine(buffer, pretty, 0); 
				appendStringWithSpace(buffer,
						" SELECT deref(:new." + curColName + ") INTO " + curColName
								+ "$inst FROM DUAL;");
                        appendNewLine(buffer, pretty, 0);  
				appendStringWithSpace(buffer, " IF " + curColName + "$inst IS NOT OF ( "
						+ allowedSubInstances + " ) THEN");
                    } else {
                        appendNewLine(buffer, pretty, 0); 
				appendStringWithSpace(buffer, " IF :new." + curColName + " IS NOT OF ( " + allowedSubInstances + " ) THEN");
                    }
                    
                                        
                    appendNewLine(buffer, pretty, 0);  
			// The message names the column and lists its permitted types with 'ONLY ' stripped.
			appendStringWithSpace(buffer,"  raise_application_error(-20222,'Column " + curColName + " - Only instances of "
                                                                           + allowedSubInstances.replaceAll("ONLY ", "") + " are permitted');");
                    appendNewLine(buffer, pretty, 0); 
                    appendStringWithSpace(buffer," END IF;");
                }
        
                appendNewLine(buffer, pretty, 0);
                appendStringWithSpace(buffer,"END;");
                appendNewLine(buffer, pretty, 0);
                appendStringWithSpace(buffer,"/");
                appendNewLine(buffer, pretty, 0);
            }
        }
    }

    /**
     * Writes per-column storage clauses chosen by the proxy's Oracle datatype. XMLTYPE columns get
     * their STORE AS clause, array collections a VARRAY clause, other collections a NESTED TABLE
     * clause, and structured types the substitutable column clause. Every model column needs a 9i
     * column proxy here, because the result of getColumnProxy is used without a null check.
     */
    private void appendColumnProperties(StringBuffer buffer, Table table, TableProxyOraclev9i tableProxy, boolean pretty) {
        Column[] columns = (Column[])table.getElements();
        for (int i = 0; i < columns.length; i++) {
            ColumnProxyOraclev9i columnProxy = (ColumnProxyOraclev9i)tableProxy.getColumnProxy(columns[i].getObjectID());
            Datatype datatype_oracle = columnProxy.getDataType();
            
            // XMLTYPE is matched on the datatype's string form, before the collection and
            // structured type checks.
            if (datatype_oracle.toString().equals("XMLTYPE")) {
                appendXMLTypeColumnProps(buffer, columnProxy, pretty);
            } else if (datatype_oracle instanceof CollectionType) {
                if (((CollectionType)datatype_oracle).isArrayType()) {
                    appendVarrayColumnProp(buffer, columnProxy, pretty);
                } else {
                    appendNestedTableColumnProp(buffer, columnProxy, pretty);
                }
            } else if (datatype_oracle instanceof StructuredType) {
                // isData true makes the clause start with 'COLUMN name', since here it stands on
                // its own rather than inside a VARRAY or NESTED TABLE clause.
                appendSubstitutableColumnClause(buffer, columnProxy, pretty, true);
            }
        }
    }

	/**
	 * Writes 'XMLTYPE COLUMN name STORE AS' followed by either OBJECT RELATIONAL or CLOB with its
	 * LOB parameters. Those parameters are segment name, tablespace, STORAGE, CHUNK, RETENTION or
	 * PCTVERSION, FREEPOOLS, storage in row, cache and logging. The XMLSCHEMA and ELEMENT part is
	 * added in both cases.
	 */
	private void appendXMLTypeColumnProps(StringBuffer buffer, ColumnProxyOraclev9i columnProxy, boolean newLines) {
		appendNewLine(buffer, newLines, 1);				
		appendStringWithSpace(buffer, "XMLTYPE");
		appendStringWithSpace(buffer, "COLUMN");
		appendStringWithSpace(buffer, this.storageDesign.getFormatedName(columnProxy.getName()));
		appendStringWithSpace(buffer, "STORE AS");
		// Any store-as value other than OBJECT RELATIONAL, including empty, means CLOB storage.
		if (columnProxy.getStoreAs().equalsIgnoreCase("OBJECT RELATIONAL")){// type relational
			appendStringWithSpace(buffer, "OBJECT RELATIONAL");			
		} else {
			appendStringWithSpace(buffer, "CLOB");
			String name = columnProxy.getLobSegmentName();
			if (name != null && name.length() > 0) {
				appendStringWithSpace(buffer, this.storageDesign.getFormatedName(name));
			}
			appendNewLine(buffer,newLines,1);
			appendStringWithSpace(buffer, '(');
			appendNewLine(buffer,newLines,2);
			if (columnProxy.getTablespace() != null && this.storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
				appendStringWithSpace(buffer, "TABLESPACE");
				appendStringWithSpace(buffer, this.storageDesign.getFormatedName(columnProxy.getTablespace().getName()));
				appendNewLine(buffer, newLines, 2);
			}
			// 'STORAGE (' is written first and bIncluded records whether any option followed it;
			// if none did, everything from the last 'STORAGE (' to the end of the buffer is cut
			// again.
			if (this.storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
				appendStringWithSpace(buffer, "STORAGE");
				appendStringWithSpace(buffer, '(');
				appendNewLine(buffer, newLines, 3);
				boolean bIncluded = false;
				if (columnProxy.getSCInitialExtent() > 0 && this.storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL()) {
					appendStringWithSpace(buffer, "INITIAL");
					appendStringWithSpace(buffer, columnProxy.getSCInitialExtent());
					appendNewLine(buffer, newLines, 3);
					bIncluded = true;
				}
				if (columnProxy.getSCNextExtent() > 0 && this.storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL()) {
					appendStringWithSpace(buffer, "NEXT");
					appendStringWithSpace(buffer, columnProxy.getSCNextExtent());
					appendNewLine(buffer, newLines, 3);
					bIncluded = true;
				}
				if (this.storageDesign.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
					appendStringWithSpace(buffer, "PCTINCREASE");
					appendStringWithSpace(buffer, columnProxy.getSCPctIncrease());
					appendNewLine(buffer, newLines, 3);
					bIncluded = true;
				}
				if (this.storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
					appendStringWithSpace(buffer, "MINEXTENTS");
					appendStringWithSpace(buffer, columnProxy.getSCMinExtents());
					appendNewLine(buffer, newLines, 3);
					bIncluded = true;
				}
				if (this.storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
					appendStringWithSpace(buffer, "MAXEXTENTS");
					appendStringWithSpace(buffer, columnProxy.getSCMaxExtents());
					appendNewLine(buffer, newLines, 3);
					bIncluded = true;
				}
				if (this.storageDesign.getAppView().getSettings().isIncludeFreeListsInDDL()) {
					appendStringWithSpace(buffer, "FREELISTS");
					appendStringWithSpace(buffer, columnProxy.getSCFreeLists());
					bIncluded = true;
				}
				if (this.storageDesign.getAppView().getSettings().isIncludeFreeListGroupsInDDL()) {
					// FREELIST GROUPS appears only for more than one group, so a value of 1 is
					// never written.
					if (columnProxy.getSCFreelistGroups() > 1) {
						appendNewLine(buffer, newLines, 3);
						appendStringWithSpace(buffer, "FREELIST");
						appendStringWithSpace(buffer, "GROUPS");
						appendStringWithSpace(buffer, columnProxy.getSCFreelistGroups());						
						bIncluded = true;
					}
				}
				if (this.storageDesign.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
					appendNewLine(buffer, newLines, 3);
					appendStringWithSpace(buffer, "BUFFER_POOL");
					appendStringWithSpace(buffer, columnProxy.getSCBufferPool());
					bIncluded = true;
				}
				if (bIncluded) {
					appendNewLine(buffer, newLines, 2);
					appendStringWithSpace(buffer, ')');
					appendNewLine(buffer, newLines, 2);
				} else {
					int index = buffer.lastIndexOf("STORAGE (");
					// replace changes the same StringBuffer object the caller passed in, so the
					// removal reaches the caller even though the local variable is reassigned.
					buffer = buffer.replace(index, buffer.length(), "");
				}
			}
			if (columnProxy.getChunk() > 0) {
				appendStringWithSpace(buffer, "CHUNK");
				appendStringWithSpace(buffer, columnProxy.getChunk());						
				appendNewLine(buffer, newLines, 2);
			}
			if (columnProxy.getOldVersions().equalsIgnoreCase("RETENTION")) {
				appendStringWithSpace(buffer, "RETENTION");				
			} else {			
				appendStringWithSpace(buffer, "PCTVERSION");
				appendStringWithSpace(buffer, columnProxy.getPCTVersion());				
			}
			// FREEPOOLS is skipped whenever the freelist group count is above 1, even when
			// FREELIST GROUPS itself was not written.
			if (columnProxy.getFreepools() > 0){
				if (columnProxy.getSCFreelistGroups() > 1) {
					// do nothing
				} else {
					appendNewLine(buffer,newLines,2);
					appendStringWithSpace(buffer, "FREEPOOLS");
					appendStringWithSpace(buffer, columnProxy.getFreepools());
				}
			}
			appendStorageInRow(buffer, columnProxy.getStorageInRow(), newLines);
			appendNewLine(buffer,newLines,2);
			appendStringWithSpace(buffer, columnProxy.getCache());
			// LOGGING or NOLOGGING is considered only when the cache value is not CACHE and the
			// logging setting is on; an empty logging value gives LOGGING only with default
			// settings.
			if (!"CACHE".equalsIgnoreCase(columnProxy.getCache()) && this.storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
				// If you have specified the CACHE option, you canot specify LOGGING.
				if ("YES".equalsIgnoreCase(columnProxy.getLogging())) {
					appendStringWithSpace(buffer, "LOGGING");
				} else if ("NO".equalsIgnoreCase(columnProxy.getLogging())) {
					appendStringWithSpace(buffer, "NOLOGGING");
				} else if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					appendStringWithSpace(buffer,"LOGGING");
				}
			}
			appendNewLine(buffer,newLines,1);
			appendStringWithSpace(buffer, ')');
		}
		appendXMLSchemaSpec(buffer, columnProxy.getXmlSchemaUrl(), columnProxy.getXmlSchemaElement(), newLines);
	}
	
	/**
	 * Writes the schema URL and element name in double quotes. Without an element nothing is
	 * written, and the URL is optional; for example URL u and element e give XMLSCHEMA "u" ELEMENT
	 * "e".
	 */
	private void appendXMLSchemaSpec(StringBuffer buffer, String xmlSchemaUrl, String xmlSchemaElement, boolean newLines) {
		if (xmlSchemaElement != null && xmlSchemaElement.length() > 0) {
			
			appendNewLine(buffer, newLines, 2);
			
			if (xmlSchemaUrl != null && xmlSchemaUrl.length() > 0) {
				buffer.append("XMLSCHEMA").append(' ').append('"').append(xmlSchemaUrl).append('"');
				appendNewLine(buffer, newLines, 2);
			}
			buffer.append("ELEMENT").append(' ').append('"').append(xmlSchemaElement).append('"').append(' ');
		}
	}

	/**
	 * Writes 'VARRAY name' only when hasVarrayClause finds a substitutable setting or a LOB
	 * segment name. The substitutable part follows without the COLUMN keyword, then 'STORE AS LOB
	 * segment' when a segment name is set.
	 */
	private void appendVarrayColumnProp(StringBuffer buffer, ColumnProxyOraclev9i columnProxy, boolean newLines) {
		if (hasVarrayClause(columnProxy)) {
			
			appendNewLine(buffer, newLines, 1);
			appendStringWithSpace(buffer, "VARRAY");
			appendStringWithSpace(buffer, this.storageDesign.getFormatedName(columnProxy.getName()));
			
			appendSubstitutableColumnClause(buffer, columnProxy, newLines, false);
			if (!columnProxy.getLobSegname().equals("")) {
				appendStringWithSpace(buffer, "STORE AS");
				appendStringWithSpace(buffer, "LOB");
				appendStringWithSpace(buffer, this.storageDesign.getFormatedName(columnProxy.getLobSegname()));
			}
		}
	}

	/**
	 * Only the root table of a hierarchy gets OID clauses. OBJECT IDENTIFIER IS PRIMARY KEY needs
	 * the OID-is-PK flag and at least one OID PK column. OIDINDEX needs a proxy with an OID index
	 * segment or name, and the segment's parameters go in parentheses through appendSegment,
	 * without PCTUSED.
	 */
	private void appendOid(StringBuffer buffer, Table table, TableProxyOracle tableProxy,
			boolean newLines) {
		if (table.isRoot()) {
			if (table.isOidIsPK() && table.getOidPKColumns().size() > 0) {
				appendNewLine(buffer, newLines, 1);
				appendStringWithSpace(buffer, "OBJECT");
				appendStringWithSpace(buffer, "IDENTIFIER");
				appendStringWithSpace(buffer, "IS");
				appendStringWithSpace(buffer, "PRIMARY KEY");
			}
			
			// With a segment but an empty name the output is 'OIDINDEX (' followed by the segment
			// parameters and ')', with no name.
			if (tableProxy != null && (tableProxy.getOidIndexSegment() != null || !"".equalsIgnoreCase(tableProxy.getOidIndexName()))) {
				appendNewLine(buffer, newLines, 1);
				appendStringWithSpace(buffer, "OIDINDEX");
				
				if (!"".equalsIgnoreCase(tableProxy.getOidIndexName())) {
					appendStringWithSpace(buffer, this.storageDesign.getFormatedName(tableProxy.getOidIndexName()));
				}
				
				if (tableProxy.getOidIndexSegment() != null) {
					appendNewLine(buffer, newLines, 1);
					appendStringWithSpace(buffer, '(');
					SegmentOraclev9i oidIndexSegment = (SegmentOraclev9i) tableProxy.getOidIndexSegment();
					// The empty logging argument leaves LOGGING to appendSegment's
					// default-settings rule.
					appendSegment(buffer, oidIndexSegment, false, newLines, null, "");
					appendStringWithSpace(buffer, ')');
				}
			}
		}
	}

	/**
	 * Writes the parenthesised object properties list of an object table. The list holds column
	 * options for the columns that need them, NOT NULL checks for mandatory nested columns,
	 * unnamed table check constraints and the PK on the OID columns. bFirst tracks whether '(' is
	 * still unopened: each group opens it when it writes first, and ')' is added only if something
	 * was written. Runs only for structured-type tables that have a proxy.
	 */
	private void appendObjectTypeColProperties(StringBuffer buffer, Table table,
			TableProxyOraclev9i tableProxy, boolean newLines) {
		if (table.isBST() && tableProxy != null) {
			boolean bFirst = true;
			Column[] cols = (Column[]) table.getElements();
			for (int i = 0; i < cols.length; i++) {
				Column column = cols[i];
				ColumnProxyOracle columnProxy = (ColumnProxyOracle) tableProxy.getColumnProxy(column.getObjectID());
				if (shouldGenerateObjectPropDefinition(column, columnProxy)) {
					if (bFirst) {
						appendNewLine(buffer, newLines, 1);
						appendStringWithSpace(buffer, '(');
						bFirst = false;
					} else {
						appendComma(buffer);
					}
					appendNewLine(buffer, newLines, 1);
					appendString(buffer, ' ');
					appendStringWithSpace(buffer, this.storageDesign.getFormatedName(columnProxy.getName()));
					appendColumnOptions(buffer,column, columnProxy, newLines);
					appendColumnRefConstraint(buffer,column, columnProxy, newLines);
					appendColumnConstraints(buffer,column, columnProxy, newLines);
				}
			}
			// This pre-scan only decides whether to open '('; appendNestedColumnNotNullChecks
			// repeats the same filter and reports back whether it wrote anything.
			boolean bNotNull = false;
			for (Column column : (List<Column>) table.getNestedElements()) {
				if (column.isMandatory() && tableProxy.getColumnProxy(column.getObjectID()) != null) {
					bNotNull = true;
				}
			}
			if (bNotNull) {
				// When '(' is opened here, bFirst stays true so the first check is not preceded by
				// a comma; the helper returns false once it has written one.
				if (bFirst) {
					appendNewLine(buffer, newLines, 1);
					appendStringWithSpace(buffer, '(');
				}
				bFirst = appendNestedColumnNotNullChecks(buffer, tableProxy, newLines, bFirst);
			}
			boolean bConstraints = false;
			// Looks only for constraints that would be written inline: generated in DDL, without a
			// name, and with a rule. Named ones are written later as ALTER TABLE statements by
			// appendTableLevelCheckConstraints.
			for (Iterator iterator = tableProxy.getTableCheckConstraints().iterator(); iterator.hasNext();) {
				TableCheckConstraintOracle propConstraint = (TableCheckConstraintOracle) iterator.next();
				boolean generateInDDL = propConstraint.getTableConstraint().isGenerateInDDL();
				if (generateInDDL) {
					String rule = propConstraint.getTableConstraint().getRule();
					// names starting with SYS_ are treated as unnamed
					String name = propConstraint.getName();
					if (name.toUpperCase().startsWith("SYS_")){
						name = "";
					}
					if ("".equals(name) && !"".equals(rule)) {
						bConstraints = true;
					}
				}
			}
			if (bConstraints) {
				if (bFirst) {
					appendNewLine(buffer, newLines, 1);
					appendStringWithSpace(buffer, '(');
				}
				bFirst = appendTableConstraintsDefinition(buffer, tableProxy, newLines, bFirst);
			}
			// The PK constraint on the OID columns always comes last inside the parentheses.
			if (table.getOidPKColumns().size() > 0) {// for bst
				if (bFirst) {
					appendNewLine(buffer, newLines, 1);
					appendStringWithSpace(buffer, '(');
					bFirst = false;
				} else {
					appendComma(buffer);
				}
				appendPK_ObjectType(buffer, table, tableProxy, newLines);
			}
			if (!bFirst) {
				appendNewLine(buffer, newLines, 1);
				appendStringWithSpace(buffer, ')');
			}
		}
	}

	/**
	 * Decides whether an object-table column needs its own entry in the properties list. The OID
	 * column never does. Any other column does when it is NOT NULL, has a proxy default, is a REF
	 * WITH ROWID, or has an inline check constraint by the 10g builder's rule. The OID test comes
	 * first, so it overrides all the others.
	 */
	private boolean shouldGenerateObjectPropDefinition(Column column,	ColumnProxyOracle columnProxy) {
		if (column.isOid()) {
			return false;
		}
				
		// if notnull
		if (!column.getNullsAllowed()) {
			return true;
		}
		
		String defaultValue = columnProxy.getDefaultValue();
		if (defaultValue != null && !"".equalsIgnoreCase(defaultValue)){
			return true;
		}
		
		if (column.isReference() && "YES".equalsIgnoreCase(columnProxy.getWithRowId())) {
			return true;	
		}

		if (SSBTableOraclev10g.willGenerateInlineColumnConstrOra(column, columnProxy)){
			return true;
		}
		return false;
	}
	
	/**
	 * Writes 'CONSTRAINT name PRIMARY KEY ( cols )' over the table's OID PK columns using the
	 * proxy column names. Nothing is written when the proxy's PK name formats to empty. Every OID
	 * column needs a column proxy, because the lookup result is used without a check.
	 */
	private void appendPK_ObjectType(StringBuffer buffer, Table table,
			TableProxyOracle tableProxy, boolean newLines) {
		String name = this.storageDesign.getFormatedName(tableProxy.getPKName());
		if (!"".equals(name)) {
			appendNewLine(buffer, newLines, 1);
			appendStringWithSpace(buffer, "CONSTRAINT");
			appendStringWithSpace(buffer, name);
			appendStringWithSpace(buffer, "PRIMARY KEY");
			appendStringWithSpace(buffer, '(');
			boolean bFirst = true;
			Iterator<Column> iterator = ((List<Column>) table.getOidPKColumns()).iterator();
			while (iterator.hasNext()) {
				ColumnProxyOracle columnProxy = (ColumnProxyOracle) tableProxy
						.getColumnProxy(iterator.next().getObjectID());
				if (bFirst) {
					bFirst = false;
				} else {
					appendStringWithSpace(buffer, ',');
				}
				appendStringWithSpace(buffer, (columnProxy.getStorageDesign()
						.getFormatedName(columnProxy.getName())));
			}
			appendStringWithSpace(buffer, ')');
		}
	}

    /**
     * Writes either the 'OF type' clause of an object table or the parenthesised column list of a
     * relational table. XMLTYPE object tables also get their XMLTYPE STORE AS clause, and other
     * object types get substitutability and object properties. In a relational table each non-OID
     * column gets its comment, name and datatype, plus default, NOT NULL, WITH ROWID and inline
     * CHECK when there is a proxy. These are followed by nested NOT NULL checks, the PK for
     * index-organized tables, unnamed table checks, the supplemental log group and the
     * reference-partition hook.
     */
    private void appendElementList(StringBuffer buffer, Table table,
            TableProxyOraclev9i tableProxy, boolean pretty) {
        Column[] columns = (Column[]) table.getElements();
        boolean leftBrace = true;
        ColumnProxyOraclev9i columnProxy = null;

        appendNewLine(buffer, pretty, 1);
        if (table.getBasedOnStructuredType() != null) {

            StructuredType stype = table.getBasedOnStructuredType();
            appendStringWithSpace(buffer, "OF");
            // The type name starts as the model name and is replaced by the type proxy's name when
            // one exists; an owner prefix is written only in that case, and only when schema names
            // are included.
            String stypeName = stype.getName();

            if (tableProxy != null) {
                StructuredTypeProxyOracle stypeProxy = (StructuredTypeProxyOracle) tableProxy
                        .getStorageDesign().getProxy(stype);

                if (stypeProxy != null) {
                    if (stypeProxy.getOwner() != null
                            && storageDesign.getAppView().getSettings().isIncludeSchemaInDDL()) {
                        appendString(buffer,
                                storageDesign.getFormatedName(stypeProxy.getOwner().getName()));
                        appendString(buffer, '.');
                    }
                    stypeName = stypeProxy.getName();
                }
            }

            appendStringWithSpace(buffer, storageDesign.getFormatedName(stypeName));

            // The XMLTYPE test uses the proxy name when there is one, so the proxy's name decides
            // which branch is taken.
            if (stypeName.equalsIgnoreCase("XMLTYPE")) {
                appendObjectTypeColProperties(buffer, table, tableProxy, pretty);

                // The XMLTYPE storage details live on the table proxy, so a Table without one gets
                // no STORE AS clause.
                if (tableProxy != null) {
                    appendNewLine(buffer, pretty, 1);
                    appendStringWithSpace(buffer, "XMLTYPE");
                    appendStringWithSpace(buffer, "STORE AS");
                    if (tableProxy.getStoreAs().equalsIgnoreCase("OBJECT RELATIONAL")) {
                        appendStringWithSpace(buffer, "OBJECT RELATIONAL");
                    } else {
                        appendStringWithSpace(buffer, "CLOB");

                        String lobSegmentName = tableProxy.getLobSegmentName();
                        if (lobSegmentName != null && lobSegmentName.length() > 0) {
                            appendStringWithSpace(buffer,
                                    storageDesign.getFormatedName(lobSegmentName));
                        }
                        appendNewLine(buffer, pretty, 1);
                        appendStringWithSpace(buffer, '(');
                        appendNewLine(buffer, pretty, 2);

                        if (tableProxy.getXmlTypeTableSpace() != null
                                && storageDesign.getAppView().getSettings()
                                        .isIncludeTablespaceInDDL()) {
                            appendStringWithSpace(buffer, "TABLESPACE");
                            appendStringWithSpace(
                                    buffer,
                                    storageDesign.getFormatedName(tableProxy.getXmlTypeTableSpace()
                                            .getName()));
                            appendNewLine(buffer, pretty, 2);
                        }

                        if (tableProxy.getChunk() > 0) {
                            appendStringWithSpace(buffer, "CHUNK");
                            appendStringWithSpace(buffer, tableProxy.getChunk());
                            appendNewLine(buffer, pretty, 2);
                        }

                        if (tableProxy.getOldVersions().equalsIgnoreCase("RETENTION")) {
                            appendStringWithSpace(buffer, "RETENTION");
                        } else {
                            appendStringWithSpace(buffer, "PCTVERSION");
                            appendStringWithSpace(buffer, tableProxy.getPCTVersion());
                        }

                        // Unlike the column variant, this FREEPOOLS does not look at freelist
                        // groups, and it falls back to 'FREEPOOLS 1' when default settings are
                        // written.
                        if (tableProxy.getFreepools() > 0) {
                            appendNewLine(buffer, pretty, 2);
                            appendStringWithSpace(buffer, "FREEPOOLS");
                            appendStringWithSpace(buffer, tableProxy.getFreepools());
                        } else if (storageDesign.getAppView().getSettings()
                                .isIncludeDefaultSettingsInDDL()) {
                            appendNewLine(buffer, pretty, 2);
                            appendStringWithSpace(buffer, "FREEPOOLS");
                            appendStringWithSpace(buffer, "1");
                        }

                        appendStorageInRow(buffer, tableProxy.getStorageInRow(), pretty);
                        appendNewLine(buffer, pretty, 2);

                        appendStringWithSpace(buffer, tableProxy.getXmlTypeCache());

                        if (!"CACHE".equalsIgnoreCase(tableProxy.getXmlTypeCache())) {
                            if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                                if ("YES".equalsIgnoreCase(tableProxy.getXmlTypeLogging())) {
                                    appendStringWithSpace(buffer, "LOGGING");
                                } else if ("NO".equalsIgnoreCase(tableProxy.getXmlTypeLogging())) {
                                    appendStringWithSpace(buffer, "NOLOGGING");
                                } else {
                                    if (storageDesign.getAppView().getSettings()
                                            .isIncludeDefaultSettingsInDDL()) {
                                        appendStringWithSpace(buffer, "LOGGING");
                                    }
                                }
                            }
                        }

                        appendNewLine(buffer, pretty, 1);
                        appendStringWithSpace(buffer, ')');
                    }

                    appendXMLSchemaSpec(buffer, tableProxy.getXmlSchemaUrl(),
                            tableProxy.getXmlSchemaElement(), pretty);
                }
            } else {
                // A table that is not substitutable gets NOT SUBSTITUTABLE AT ALL LEVELS; the
                // substitutable case is the default and appears only with default settings.
                if (table.isSubstitutable() == false) {
                    appendNewLine(buffer, pretty, 1);
                    appendStringWithSpace(buffer, "NOT");
                    appendStringWithSpace(buffer, "SUBSTITUTABLE");
                    appendStringWithSpace(buffer, "AT");
                    appendStringWithSpace(buffer, "ALL");
                    appendStringWithSpace(buffer, "LEVELS");
                } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    appendNewLine(buffer, pretty, 1);
                    appendStringWithSpace(buffer, "SUBSTITUTABLE");
                    appendStringWithSpace(buffer, "AT");
                    appendStringWithSpace(buffer, "ALL");
                    appendStringWithSpace(buffer, "LEVELS");
                }

                appendObjectTypeColProperties(buffer, table, tableProxy, pretty);
            }
        } else {

            // A relational table with no columns gets a '-- No Columns' line and no parentheses at
            // all.
            if ((columns.length < 1))
            {
                appendNewLine(buffer, pretty, 1);
                appendStringWithSpace(buffer, "-- No Columns");
                appendNewLine(buffer, pretty, 1);
            } else {
                for (int ix = 0; ix < columns.length; ix++) {
                    Column c = columns[ix];
                    // OID columns are skipped; leftBrace makes the first column kept open '(' and
                    // every later one start with ','.
                    if (!c.isOid()) {
                        if (leftBrace) {
                            appendStringWithSpace(buffer, '(');
                            leftBrace = false;
                        } else {
                            appendStringWithSpace(buffer, ',');
                        }

                        // columnProxy is reassigned only when there is a table proxy; a null
                        // lookup sends the column down the model-name path for its comment and
                        // name.
                        if (tableProxy != null) {
                            columnProxy = (ColumnProxyOraclev9i) tableProxy.getColumnProxy(c
                                    .getObjectID());
                        }

                        if (columnProxy != null && columnProxy.getName().length() > columnProxy.getMaxNameLength()) {
                            appendNewLine(buffer, pretty, 0);
                            appendStringWithSpace(buffer,
                                    "--  ERROR: Column name length exceeds maximum allowed length("
                                            + columnProxy.getMaxNameLength() + ")");
                            appendNewLine(buffer, pretty, 0);
                            DDLFileMaker.incrementErrors();
                        }

                        // Choosing the comment: without a proxy, the model column's comment; with
                        // one, the proxy's comment if it was changed and is non-empty, else the
                        // model comment reached through the proxy's object.
                        if (columnProxy == null) {
                            if (!"".equalsIgnoreCase(c.getComment())) {
                                appendComment(buffer, c);
                            }
                        } else if (columnProxy.isCommentChanged()
                                && !"".equalsIgnoreCase(columnProxy.getComment())) {
                            appendComment(buffer, columnProxy);
                        } else if (!"".equalsIgnoreCase(columnProxy.getObject().getComment())) {
                            appendComment(buffer, columnProxy.getObject());
                        }

                        // the line below prevent tabulation right after newline from special
                        // settings
                        if (endsWithNewline(buffer)) {
                            appendTab(buffer, pretty, 1);
                        } else {
                            appendNewLine(buffer, pretty, 1);
                        }
                        appendString(buffer, ' ');

                        appendStringWithSpace(buffer,
                                storageDesign.getFormatedName(columnProxy == null ? c.getName() : columnProxy.getName()));

                        String typeString = "";
                        Datatype dt = c.getDataType();

                        // Structured and collection types are written by their proxy's DDL name,
                        // with 'REF ' in front for a reference to a structured type. Without a
                        // proxy typeString stays empty and the generic datatype string is used
                        // instead.
                        if ((dt instanceof StructuredType) || (dt instanceof CollectionType)) {
                            RelationalObjectProxy objProxy = storageDesign.getProxy(dt);

                            if (objProxy != null) {
                                typeString = storageDesign.getFormatedName(objProxy
                                        .getLongNameDDL());

                                if (c.isReference() && (dt instanceof StructuredType)) {
                                    typeString = "REF " + typeString;
                                }
                            }
                        }

                        if (typeString.equals("")) {
                            typeString = c.getDatatypeString(storageDesign.getRDBMSType().getName());

                            // Add default precision if needed
                            if ((typeString.equals("CHAR") || typeString.equals("NCHAR"))
                                    && storageDesign.getAppView().getSettings()
                                            .isIncludeDefaultSettingsInDDL()) {
                                // Bare CHAR or NCHAR gets ' (1)' and UROWID gets ' (4000)' only
                                // with default settings, so 'CHAR' becomes 'CHAR (1)'.
                                typeString = typeString + " (1)";
                            } else if (typeString.equals("UROWID")
                                    && storageDesign.getAppView().getSettings()
                                            .isIncludeDefaultSettingsInDDL()) {
                                typeString = typeString + " (4000)";
                            }
                        }

                        appendDatatype(buffer, typeString, columnProxy, pretty);

                        // Without a table proxy only the column name and type are written, with no
                        // options or inline constraints.
                        if (tableProxy != null) {
                            appendColumnOptions(buffer, c, columnProxy, pretty);
                            appendInlineRefConstraint(buffer, c, columnProxy, pretty);
                            appendColumnConstraints(buffer, c, columnProxy, pretty);
                        }
                    }
                }

                // The table-level items follow the last column inside the same parentheses, and
                // each one adds its own leading comma when it writes something.
                if (tableProxy != null) {
                    appendNestedColumnNotNullChecks(buffer, tableProxy, pretty, false);

                    // append here the PK def constraint only for the index organization
                    if ("INDEX".equalsIgnoreCase(tableProxy.getOrganization())) {
                        // For a heap table the PK is written later as ALTER TABLE by
                        // appendPKDefinition, called from appendIndexes; an index-organized table
                        // gets it inline here instead.
                        appendPKDefinitionConstraint(buffer, tableProxy, pretty);
                    }

                    appendTableConstraintsDefinition(buffer, tableProxy, pretty, false);

                    appendSupplementalLoggings(buffer, tableProxy, pretty);

                    appendRefPartitionFK(buffer, tableProxy, pretty);
                }

                appendNewLine(buffer, pretty, 1);
                appendStringWithSpace(buffer, ')');
            }
        }
    }

    /**
     * Writes nothing here: the sequences and triggers of auto increment columns come from the
     * design's own generator. Releases whose columns take the sequence as their default write
     * the sequences before the table.
     */
    protected void appendAutoIncrementSequences(StringBuffer buffer, Table table, boolean appendOwnerName) {
    }

    /**
     * Writes nothing here: reference partitioning came with 11g, whose builder adds the foreign
     * key it partitions by to the column list.
     */
    protected void appendRefPartitionFK(StringBuffer buffer, TableProxyOraclev9i tableProxy, boolean pretty) {
    }

    /**
     * Writes the data type of a column. UNKNOWN is still written so the statement stays
     * readable, but it is flagged and counted as an error.
     */
    protected void appendDatatype(StringBuffer buffer, String typeString, ColumnProxyOraclev9i columnProxy, boolean pretty) {
        appendStringWithSpace(buffer, typeString);
        if (typeString.equalsIgnoreCase("unknown")) {
            appendNewLine(buffer, pretty, 0);
            appendStringWithSpace(buffer, "--  ERROR: Datatype UNKNOWN is not allowed");
            appendNewLine(buffer, pretty, 5);
            DDLFileMaker.incrementErrors();
        }
    }

    /**
     * Both ref-constraint entries write only the WITH ROWID clause. This one serves relational
     * columns with a 9i proxy; the next serves object-table columns with the generic Oracle column
     * proxy.
     */
    private void appendInlineRefConstraint(StringBuffer buffer, Column column,
            ColumnProxyOraclev9i columnProxy, boolean pretty) {
        appendWithRowid(buffer, column, columnProxy, pretty);
    }

    /**
     * Object-table counterpart of appendInlineRefConstraint; it writes the same WITH ROWID clause.
     */
    private void appendColumnRefConstraint(StringBuffer buffer, Column column,
            ColumnProxyOracle columnProxy, boolean pretty) {
        appendWithRowid(buffer, column, columnProxy, pretty);
    }

    /**
     * Writes WITH ROWID on its own indented line for a REF column whose proxy says YES; other
     * columns get nothing.
     */
    private void appendWithRowid(StringBuffer buffer, Column column, ColumnProxyOracle columnProxy,
            boolean pretty) {
        if (column.isReference()) {
            if ("YES".equalsIgnoreCase(columnProxy.getWithRowId())) {
                appendNewLine(buffer, pretty, 2);
                appendStringWithSpace(buffer, "WITH");
                appendStringWithSpace(buffer, "ROWID");
            }
        }
    }

    /**
     * Writes DEFAULT, then NOT NULL for columns that do not allow nulls, or an explicit NULL when
     * default settings are on.
     */
    protected void appendColumnOptions(StringBuffer buffer, Column column,
            ColumnProxyOracle columnProxy, boolean pretty) {
        appendWithDefaultDefinition(buffer, columnProxy);

        if (!column.getNullsAllowed()) {
            appendNotNullDefinition(buffer, columnProxy, pretty);
        } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
            appendString(buffer, ' ');
            appendStringWithSpace(buffer, "NULL");
        }
    }

    /**
     * Takes the default value from the model column while the storage design is not open, and from
     * the proxy while it is. It then quotes the value by the column's datatype string through
     * addQuotesToDefault. Null or empty defaults write nothing.
     */
    protected void appendWithDefaultDefinition(StringBuffer buffer, ColumnProxyOracle columnProxy) {
        boolean isDesigning = columnProxy.getStorageDesign().isOpen();
        String defaultStr = "";

        Column column = columnProxy.getColumn();

        if (!isDesigning) {
            defaultStr = column.getDefaultValue();
        } else {
            defaultStr = columnProxy.getDefaultValue();
        }

        if (defaultStr != null && !"".equalsIgnoreCase(defaultStr)) {
            appendStringWithSpace(buffer, "DEFAULT");
            appendStringWithSpace(buffer,
                    addQuotesToDefault(column.getDatatypeString(storageDesign.getRDBMSType().getName()), defaultStr));
        }
    }

    /**
     * Writes an inline CHECK for a column when the 10g builder's rule places it inline and the
     * column's constraint is marked for DDL. The constraint name is written only if it is
     * non-empty, does not start with SYS_ and has at most 30 characters; otherwise the CHECK stays
     * unnamed. The check text is built around the formatted proxy column name, and the state
     * clauses come from the 10g helper.
     */
    private void appendColumnConstraints(StringBuffer buffer, Column column,
            ColumnProxyOracle columnProxy, boolean pretty) {
        if (SSBTableOraclev10g.willGenerateInlineColumnConstrOra(column, columnProxy)
                && column.isGenerateConstraintInDDL()) {
            String checkText = column.getConstraintsText(storageDesign.getFormatedName(columnProxy
                    .getName()));

            String constrName = column.getConstraintName();

            if (!constrName.equals("") && !constrName.toUpperCase().startsWith("SYS_")
                    && constrName.length() <= 30) {
                appendStringWithSpace(buffer, "CONSTRAINT");
                appendStringWithSpace(buffer, storageDesign.getFormatedName(constrName));
            }

            appendStringWithSpace(buffer, "CHECK");
            appendStringWithSpace(buffer, '(');

            appendString(buffer, checkText);

            appendStringWithSpace(buffer, ')');

            SSBTableOraclev10g.appendConstraintState(buffer, columnProxy, true, pretty);
        }
    }

    /**
     * Finds the PK proxy whose table proxy is this very object (identity, not equals) by a linear
     * scan of the design's PK proxy set. Returns null when the set is null or nothing matches; if
     * several match, the first in iteration order is returned.
     */
    private PKProxyOraclev9i getPKProxy(TableProxyOracle tableProxy) {
        PKProxyOraclev9i pkProxy = null;
        PKProxySetOraclev9i pkProxySet = (PKProxySetOraclev9i) ((StorageDesignOraclev9i) tableProxy
                .getStorageDesign()).getPKProxySet();

        if (pkProxySet != null) {
            Iterator iter = pkProxySet.iterator();

            while (iter.hasNext()) {
                pkProxy = (PKProxyOraclev9i) iter.next();

                if (pkProxy.getTableProxy() == tableProxy) {
                    return pkProxy;
                }
            }
        }
        return null;
    }

    /**
     * Writes the primary key as 'ALTER TABLE t ADD CONSTRAINT pk PRIMARY KEY (...)' with
     * deferrable, enable/validate and USING INDEX clauses, and counts one ALTER TABLE. Nothing is
     * written for a missing or ungenerated PK proxy, or for one with neither columns nor an index
     * expression. An index expression, when set, takes the place of the column list.
     */
    private void appendPKDefinition(StringBuffer buffer, TableProxyOracle tableProxy, boolean pretty) {
        StringBuffer pkBuffer = new StringBuffer();
        String alterPrefix = "";

        if (tableProxy != null) {
            pk = getPKProxy(tableProxy);
            if ((pk != null) && pk.isMarkedGenerate()) {
                Index pkIndex = (Index) pk.getObject();
                // Empty columns together with an empty expression mean there is no key to write,
                // so the method returns before any output.
                if ("".equalsIgnoreCase(pk.getColumns()) && ("".equals(pkIndex.getIndexExpression())))
                    return;

                appendNewLine(buffer, pretty, 0);

                if (pk.isCommentChanged() && !"".equalsIgnoreCase(pk.getComment())) {
                    appendComment(buffer, pk);
                } else if (!"".equalsIgnoreCase(pk.getObject().getComment())) {
                    appendComment(buffer, pk.getObject());
                }

                String pkName = pk.getName();

                // An over-long name is flagged with an ERROR line, but the statement is still
                // written.
                if (pkName.length() > tableProxy.getMaxNameLength()) {
                    appendNewLine(buffer, pretty, 0);
                    appendStringWithSpace(buffer, "--  ERROR: PK name length exceeds maximum allowed length("
                            + tableProxy.getMaxNameLength() + ")");
                    appendNewLine(buffer, pretty, 0);
                    DDLFileMaker.incrementErrors();
                }

                appendStringWithSpace(pkBuffer, "ALTER");
                appendStringWithSpace(pkBuffer, "TABLE");
                appendStringWithSpace(pkBuffer,
                        storageDesign.getFormatedName(tableProxy.getLongNameDDL()));

                alterPrefix = pkBuffer.toString();

                appendNewLine(pkBuffer, pretty, 1);
                appendStringWithSpace(pkBuffer, "ADD");
                appendStringWithSpace(pkBuffer, "CONSTRAINT");
                appendStringWithSpace(pkBuffer, storageDesign.getFormatedName(pkName));
                appendStringWithSpace(pkBuffer, "PRIMARY KEY");
                appendStringWithSpace(pkBuffer, '(');
                if (!"".equals(pkIndex.getIndexExpression())) {
                    appendStringWithSpace(pkBuffer, pkIndex.getIndexExpression());
                } else {
                    appendStringWithSpace(pkBuffer, pk.getColumns(storageDesign));
                }
                appendStringWithSpace(pkBuffer, ')');

                // Any deferrable value except NO makes the key DEFERRABLE. INITIALLY IMMEDIATE is
                // the implied default and appears only with default settings.
                if (!"NO".equalsIgnoreCase(pk.getDeferrable())) {
                    appendStringWithSpace(pkBuffer, "DEFERRABLE");

                    if ("DEFERRED".equalsIgnoreCase(pk.getInitially())) {
                        appendStringWithSpace(pkBuffer, "INITIALLY");
                        appendStringWithSpace(pkBuffer, "DEFERRED");
                    } else if (storageDesign.getAppView().getSettings()
                            .isIncludeDefaultSettingsInDDL()) {
                        appendStringWithSpace(pkBuffer, "INITIALLY");
                        appendStringWithSpace(pkBuffer, "IMMEDIATE");
                    }
                } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    appendStringWithSpace(pkBuffer, "NOT");
                    appendStringWithSpace(pkBuffer, "DEFERRABLE");
                }

                // With default settings both state words are always written. Without them only
                // non-default states appear: DISABLE, plus VALIDATE if set, when not enabled, and
                // NOVALIDATE when not validated. For example, enable NO and validate NO give
                // 'DISABLE NOVALIDATE', while enable YES and validate YES give nothing.
                if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    if ("YES".equalsIgnoreCase(pk.getEnable())) {
                        appendStringWithSpace(pkBuffer, "ENABLE");
                    } else {
                        appendStringWithSpace(pkBuffer, "DISABLE");
                    }

                    if ("YES".equalsIgnoreCase(pk.getValidate())) {
                        appendStringWithSpace(pkBuffer, "VALIDATE");
                    } else {
                        appendStringWithSpace(pkBuffer, "NOVALIDATE");
                    }
                } else {
                    if (!"YES".equalsIgnoreCase(pk.getEnable())) {
                        appendStringWithSpace(pkBuffer, "DISABLE");

                        if ("YES".equalsIgnoreCase(pk.getValidate())) {
                            appendStringWithSpace(pkBuffer, "VALIDATE");
                        }
                    }

                    if (!"YES".equalsIgnoreCase(pk.getValidate())) {
                        appendStringWithSpace(pkBuffer, "NOVALIDATE");
                    }
                }

                // USING INDEX is written for every using-index value except NO, including empty.
                if (!"NO".equalsIgnoreCase(pk.getUsingIndex())) {
                    appendUsingIndex(pkBuffer, pk, pretty);
                }

                appendToBuffer(buffer, pkBuffer, alterPrefix);
                appendLineFinisher(pkBuffer, pretty);
                appendNewLine(pkBuffer, pretty, 0);
                appendToBuffer(buffer, pkBuffer, alterPrefix);

                DDLFileMaker.incrementAlterTable();
            }
        }

    }

    /**
     * Writes the inline PK of an index-organized table inside the column list, with a leading
     * comma. Unlike appendPKDefinition it does not check the generate flag or the index
     * expression, and it writes no DEFERRABLE clause.
     */
    private void appendPKDefinitionConstraint(StringBuffer buffer, TableProxyOracle tableProxy,
            boolean pretty) {
        if (tableProxy == null) {
            return;
        }

        pk = getPKProxy(tableProxy);

        if (pk == null) {
            return;
        }

        String pkName = pk.getName();

        appendStringWithSpace(buffer, ',');
        appendNewLine(buffer, pretty, 1);
        appendString(buffer, ' ');
        appendStringWithSpace(buffer, "CONSTRAINT");

        appendStringWithSpace(buffer, storageDesign.getFormatedName(pkName));

        appendStringWithSpace(buffer, "PRIMARY KEY");
        appendStringWithSpace(buffer, '(');
        appendStringWithSpace(buffer, pk.getColumns(storageDesign));
        appendStringWithSpace(buffer, ')');

        // Uses the same enable/validate rule as appendPKDefinition.
        if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
            if ("YES".equalsIgnoreCase(pk.getEnable())) {
                appendStringWithSpace(buffer, "ENABLE");
            } else {
                appendStringWithSpace(buffer, "DISABLE");
            }

            if ("YES".equalsIgnoreCase(pk.getValidate())) {
                appendStringWithSpace(buffer, "VALIDATE");
            } else {
                appendStringWithSpace(buffer, "NOVALIDATE");
            }
        } else {
            if (!"YES".equalsIgnoreCase(pk.getEnable())) {
                appendStringWithSpace(buffer, "DISABLE");

                if ("YES".equalsIgnoreCase(pk.getValidate())) {
                    appendStringWithSpace(buffer, "VALIDATE");
                }
            }

            if (!"YES".equalsIgnoreCase(pk.getValidate())) {
                appendStringWithSpace(buffer, "NOVALIDATE");
            }
        }

        if (!"NO".equalsIgnoreCase(pk.getUsingIndex())) {
            if ("INDEX".equalsIgnoreCase(tableProxy.getOrganization())
                    && "BY INDEX NAME".equalsIgnoreCase(pk.getUsingIndex())
                    && pk.getExistingIndex() != null) {
                // index-organized table using an existing index: no USING INDEX clause here
            } else {
                appendUsingIndex(buffer, pk, pretty);
            }
        }
    }

	/**
	 * Orders global index partitions by ascending position. Equal positions compare as 0, and
	 * since sorting an object array is stable, such partitions keep the order of the set's
	 * iteration.
	 */
	@SuppressWarnings("rawtypes")
	static class GlobalPossitionComparator implements Comparator {
		@Override
		public int compare(Object obj1, Object obj2) {
			if (((IndexGlobalPartitionOraclev9i) obj1).getPosition() > ((IndexGlobalPartitionOraclev9i) obj2)
					.getPosition()) {
				return 1;
			} else if (((IndexGlobalPartitionOraclev9i) obj1).getPosition() < ((IndexGlobalPartitionOraclev9i) obj2)
					.getPosition()) {
				return -1;
			} else
				return 0;
		}
	}

	/**
	 * Adds ', SUPPLEMENTAL LOG GROUP name ( columns )' to the column list when the proxy has a
	 * group name, followed by ALWAYS when that is the condition; any other condition adds nothing.
	 */
	private void appendSupplementalLoggings(StringBuffer sb,
			TableProxyOraclev9i table, boolean multiLine) {
		if (!"".equalsIgnoreCase(table.getSuplementalLogGroupName())) {
			appendComma(sb);
			appendNewLine(sb, multiLine, 1);
			appendStringWithSpace(sb, "SUPPLEMENTAL");
			appendStringWithSpace(sb, "LOG");
			appendStringWithSpace(sb, "GROUP");
			appendStringWithSpace(sb,
					storageDesign.getFormatedName(table
							.getSuplementalLogGroupName()));
			appendStringWithSpace(sb, '(');
			appendStringWithSpace(sb, storageDesign.getFormattedNameList(table
					.getAllSuplementalLogColumns()));
			appendStringWithSpace(sb, ')');
			if (table.getSuplementalLogConditions().equalsIgnoreCase("ALWAYS"))
				appendStringWithSpace(sb, "ALWAYS");
		}
	}

	/**
	 * Writes the unnamed table check constraints inline as 'CHECK (rule)' plus their state,
	 * separated by commas. first tells whether the list is still empty, and the updated value is
	 * returned to the caller; for example first true with two unnamed checks gives 'CHECK (a),
	 * CHECK (b)' and returns false. Named constraints are left to
	 * appendTableLevelCheckConstraints.
	 */
	private boolean appendTableConstraintsDefinition(StringBuffer sb,
			TableProxyOraclev9i table, boolean multiLine, boolean first) {
		for (Iterator iterator = table.getTableCheckConstraints().iterator(); iterator
				.hasNext();) {
			TableCheckConstraintOracle check = (TableCheckConstraintOracle) iterator
					.next();
			if (!check.getTableConstraint().isGenerateInDDL())
				continue;
			String rule = check.getTableConstraint().getRule();
			String name = check.getName();
			if (name.toUpperCase().startsWith("SYS_"))
				name = "";
			if ("".equals(name) && !"".equals(rule)) {
				if (first)
					first = false;
				else
					appendComma(sb);
				appendNewLine(sb, multiLine, 1);
				appendString(sb, ' ');
				appendStringWithSpace(sb, "CHECK");
				appendString(sb, '(');
				appendString(sb, rule);
				appendString(sb, ')');
				appendTableConstraintState(sb, check, multiLine);
			}
		}

		return first;
	}

	/**
	 * Uses the same deferrable and enable/validate rules as the primary key, except that without
	 * default settings DISABLE and NOVALIDATE need an explicit NO rather than any value other than
	 * YES. An exceptions table adds EXCEPTIONS INTO with that table's DDL name.
	 */
	private void appendTableConstraintState(StringBuffer sb,
			TableCheckConstraintOracle check, boolean multiLine) {
		if (!"NO".equalsIgnoreCase(check.getDeferrable())) {
			appendNewLine(sb, multiLine, 2);
			appendStringWithSpace(sb, "DEFERRABLE");
			if ("DEFERRED".equalsIgnoreCase(check.getInitially())) {
				appendStringWithSpace(sb, "INITIALLY");
				appendStringWithSpace(sb, "DEFERRED");
			} else if (storageDesign.getAppView().getSettings()
					.isIncludeDefaultSettingsInDDL()) {
				appendStringWithSpace(sb, "INITIALLY");
				appendStringWithSpace(sb, "IMMEDIATE");
			}
		} else if (storageDesign.getAppView().getSettings()
				.isIncludeDefaultSettingsInDDL()) {
			appendNewLine(sb, multiLine, 2);
			appendStringWithSpace(sb, "NOT");
			appendStringWithSpace(sb, "DEFERRABLE");
		}
		if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
			appendNewLine(sb, multiLine, 2);
			if ("YES".equalsIgnoreCase(check.getEnable()))
				appendStringWithSpace(sb, "ENABLE");
			else
				appendStringWithSpace(sb, "DISABLE");
			if ("YES".equalsIgnoreCase(check.getValidate()))
				appendStringWithSpace(sb, "VALIDATE");
			else
				appendStringWithSpace(sb, "NOVALIDATE");
		} else {
			if ("NO".equalsIgnoreCase(check.getEnable())) {
				appendNewLine(sb, multiLine, 2);
				appendStringWithSpace(sb, "DISABLE");
				if ("YES".equalsIgnoreCase(check.getValidate()))
					appendStringWithSpace(sb, "VALIDATE");
			}
			if ("NO".equalsIgnoreCase(check.getValidate())) {
				appendNewLine(sb, multiLine, 2);
				appendStringWithSpace(sb, "NOVALIDATE");
			}
		}
		if (check.getExceptionsTable() != null) {
			appendNewLine(sb, multiLine, 2);
			appendStringWithSpace(sb, "EXCEPTIONS");
			appendStringWithSpace(sb, "INTO");
			appendStringWithSpace(sb,
					storageDesign.getFormatedName(check.getExceptionsTable()
							.getLongNameDDL()));
		}
	}

	/**
	 * Completes the USING INDEX clause of a PK with either an existing index by owner-qualified
	 * name or an index description. The description is an optional LOCAL, a parenthesised CREATE
	 * INDEX statement or GLOBAL range partitioning. It is followed by the segment or tablespace
	 * and logging, the sort option and COMPUTE STATISTICS.
	 */
	private void appendUsingIndex(StringBuffer sb, PKProxyOraclev9i pk,
			boolean multiLine) {
		appendNewLine(sb, multiLine, 1);
		appendStringWithSpace(sb, "USING INDEX");
		if ("BY INDEX NAME".equalsIgnoreCase(pk.getUsingIndex())
				&& pk.getExistingIndex() != null) {
			appendStringWithSpace(sb, storageDesign.getFormatedName(pk
					.getExistingIndex().getUserNameAndName()));
		} else {
			if ("LOCAL PARTITIONED".equalsIgnoreCase(pk.getUsingIndex()))
				appendStringWithSpace(sb, "LOCAL");
			else if ("BY CREATE INDEX STATEMENT".equalsIgnoreCase(pk
					.getUsingIndex())) {
				appendStringWithSpace(sb, '(');
				appendStringWithSpace(sb, pk.getCreateIndexStatement());
				appendStringWithSpace(sb, ')');
			} else if ("GLOBAL PARTITIONED".equalsIgnoreCase(pk
					.getUsingIndex()))
				appendGlobalIndex(sb, pk, multiLine);
			// With an index segment, tablespace and logging go through appendSegment without
			// PCTUSED; otherwise they are written directly, and logging only while the storage
			// design is open.
			if (pk.getIndexSegment() != null) {
				appendSegment(sb, (SegmentOraclev9i) pk.getIndexSegment(),
						false, multiLine, pk.getTableSpace(), pk.getLogging());
			} else {
				if (pk.getTableSpace() != null
						&& storageDesign.getAppView().getSettings()
								.isIncludeTablespaceInDDL()) {
					appendStringWithSpace(sb, "TABLESPACE");
					appendStringWithSpace(sb, storageDesign
							.getFormatedName(pk.getTableSpace().getName()));
					appendNewLine(sb, multiLine, 1);
				}
				if (storageDesign.isOpen() && storageDesign.getAppView().getSettings()
						.isIncludeLoggingInDDL()) {
					if ("YES".equalsIgnoreCase(pk.getLogging())) {
						appendStringWithSpace(sb, "LOGGING");
						appendNewLine(sb, multiLine, 1);
					} else if ("NO".equalsIgnoreCase(pk.getLogging())) {
						appendStringWithSpace(sb, "NOLOGGING");
						appendNewLine(sb, multiLine, 1);
					} else if (storageDesign.getAppView().getSettings()
							.isIncludeDefaultSettingsInDDL()) {
						appendStringWithSpace(sb, "LOGGING");
						appendNewLine(sb, multiLine, 1);
					}
				}
			}
			// NO gives NOSORT, REVERSE gives REVERSE (preceded by SORT with default settings), and
			// any other value gives SORT only with default settings.
			if (pk.getIndexSort().equalsIgnoreCase("NO")) {
				appendStringWithSpace(sb, "NOSORT");
				appendNewLine(sb, multiLine, 1);
			} else if (pk.getIndexSort().equalsIgnoreCase("REVERSE")) {
				if (storageDesign.getAppView().getSettings()
						.isIncludeDefaultSettingsInDDL()) {
					appendStringWithSpace(sb, "SORT");
				}
				appendStringWithSpace(sb, "REVERSE");
				appendNewLine(sb, multiLine, 1);
			} else if (storageDesign.getAppView().getSettings()
					.isIncludeDefaultSettingsInDDL()) {
				appendStringWithSpace(sb, "SORT");
				appendNewLine(sb, multiLine, 1);
			}
			if (pk.getComputeStatistics().equalsIgnoreCase("YES"))
				appendStringWithSpace(sb, "COMPUTE STATISTICS");
		}
	}

	/**
	 * Unique-constraint twin of appendUsingIndex. The only difference is that the sort option and
	 * COMPUTE STATISTICS are written only while the storage design is open.
	 */
	private void appendUniqueUsingIndex(StringBuffer sb,
			UniqueOraclev9i unique, boolean multiLine) {
		appendNewLine(sb, multiLine, 1);
		appendStringWithSpace(sb, "USING INDEX");
		if ("BY INDEX NAME".equalsIgnoreCase(unique.getUsingIndex())
				&& unique.getExistingIndex() != null) {
			appendStringWithSpace(sb, storageDesign.getFormatedName(unique
					.getExistingIndex().getUserNameAndName()));
		} else {
			if ("LOCAL PARTITIONED".equalsIgnoreCase(unique.getUsingIndex()))
				appendStringWithSpace(sb, "LOCAL");
			else if ("BY CREATE INDEX STATEMENT".equalsIgnoreCase(unique
					.getUsingIndex())) {
				appendStringWithSpace(sb, '(');
				appendStringWithSpace(sb, unique.getCreateIndexStatement());
				appendStringWithSpace(sb, ')');
			} else if (unique.getUsingIndex().equalsIgnoreCase(
					"GLOBAL PARTITIONED"))
				appendUniqueGlobalIndex(sb, unique, multiLine);
			if (unique.getIndexSegment() != null) {
				appendSegment(sb, (SegmentOraclev9i) unique.getIndexSegment(),
						false, multiLine, unique.getTableSpace(), unique.getLogging());
			} else {
				if (unique.getTableSpace() != null
						&& storageDesign.getAppView().getSettings()
								.isIncludeTablespaceInDDL()) {
					appendStringWithSpace(sb, "TABLESPACE");
					appendStringWithSpace(sb, storageDesign
							.getFormatedName(unique.getTableSpace().getName()));
					appendNewLine(sb, multiLine, 1);
				}
				if (storageDesign.isOpen() && storageDesign.getAppView().getSettings()
						.isIncludeLoggingInDDL()) {
					if ("YES".equalsIgnoreCase(unique.getLogging())) {
						appendStringWithSpace(sb, "LOGGING");
						appendNewLine(sb, multiLine, 1);
					} else if ("NO".equalsIgnoreCase(unique.getLogging())) {
						appendStringWithSpace(sb, "NOLOGGING");
						appendNewLine(sb, multiLine, 1);
					} else if (storageDesign.getAppView().getSettings()
							.isIncludeDefaultSettingsInDDL()) {
						appendStringWithSpace(sb, "LOGGING");
						appendNewLine(sb, multiLine, 1);
					}
				}
			}
			if (storageDesign.isOpen()) {
				if (unique.getIndexSort().equalsIgnoreCase("NO")) {
					appendStringWithSpace(sb, "NOSORT");
					appendNewLine(sb, multiLine, 1);
				} else if (unique.getIndexSort().equalsIgnoreCase("REVERSE")) {
					if (storageDesign.getAppView().getSettings()
							.isIncludeDefaultSettingsInDDL()) {
						appendStringWithSpace(sb, "SORT");
					}
					appendStringWithSpace(sb, "REVERSE");
					appendNewLine(sb, multiLine, 1);
				} else if (storageDesign.getAppView().getSettings()
						.isIncludeDefaultSettingsInDDL()) {
					appendStringWithSpace(sb, "SORT");
					appendNewLine(sb, multiLine, 1);
				}
				if (unique.getComputeStatistics().equalsIgnoreCase("YES"))
					appendStringWithSpace(sb, "COMPUTE STATISTICS");
			}
		}
	}

	/**
	 * Writes GLOBAL PARTITION BY RANGE over the unique constraint's global partition columns,
	 * followed by its partitions; without a global partition list nothing is written.
	 */
	private void appendUniqueGlobalIndex(StringBuffer sb,
			UniqueOraclev9i unique, boolean multiLine) {
		if (unique.getUsingIndexGlobalPL() != null) {
			appendNewLine(sb, multiLine, 1);
			appendStringWithSpace(sb, "GLOBAL");
			appendStringWithSpace(sb, "PARTITION");
			appendStringWithSpace(sb, "BY");
			appendStringWithSpace(sb, "RANGE");
			appendStringWithSpace(sb, '(');
			appendStringWithSpace(sb, storageDesign
					.getFormattedNameList(unique.getUsingIndexGlobalPL()
							.getAllGlobalPartColumns()));
			appendStringWithSpace(sb, ')');
			appendGlobalPartitions(sb,
					(IndexGlobalPartitionsListOraclev9i) unique
							.getUsingIndexGlobalPL(), multiLine);
		}
	}

	/**
	 * PK counterpart of appendUniqueGlobalIndex, reading the PK's global partition list.
	 */
	private void appendGlobalIndex(StringBuffer sb, PKProxyOraclev9i pk,
			boolean multiLine) {
		if (pk.getIndexGlobalPL() != null) {
			appendNewLine(sb, multiLine, 1);
			appendStringWithSpace(sb, "GLOBAL");
			appendStringWithSpace(sb, "PARTITION");
			appendStringWithSpace(sb, "BY");
			appendStringWithSpace(sb, "RANGE");
			appendStringWithSpace(sb, '(');
			appendStringWithSpace(sb, storageDesign
					.getFormattedNameList(pk.getIndexGlobalPL()
							.getAllGlobalPartColumns()));
			appendStringWithSpace(sb, ')');
			appendGlobalPartitions(sb,
					(IndexGlobalPartitionsListOraclev9i) pk
							.getIndexGlobalPL(), multiLine);
		}
	}

	/**
	 * Sorts all global index partitions of the storage design by position and writes those that
	 * belong to gpl. Belonging is tested by equal toString() ignoring case. Each is written as
	 * 'PARTITION name VALUES LESS THAN (values)' with its segment, or else its tablespace and
	 * logging. Parentheses appear only if at least one partition matched, and SYS_ names are left
	 * out.
	 */
	private void appendGlobalPartitions(StringBuffer sb,
			IndexGlobalPartitionsListOraclev9i gpl, boolean multiLine) {
		IndexGlobalPartitionSetOraclev9i gpset = (IndexGlobalPartitionSetOraclev9i) ((StorageDesignOraclev9i) gpl
				.getStorageDesign()).getIndexGlobalPartitionSet();
		Object gparr[] = gpset.toArray();
		Arrays.sort(gparr, new GlobalPossitionComparator());
		List lgp = new ArrayList();
		for (int j = 0; j < gparr.length; j++) {
			lgp.add(gparr[j]);
		}

		boolean first = true;
		for (Iterator iterator = lgp.iterator(); iterator.hasNext();) {
			IndexGlobalPartitionOraclev9i gp = (IndexGlobalPartitionOraclev9i) iterator
					.next();
			// only partitions belonging to this partition list
			if (gp.getIndexGlobalPartList() == null
					|| !gp.getIndexGlobalPartList()
							.toString()
							.equalsIgnoreCase(gpl.toString()))
				continue;
			if (first) {
				appendNewLine(sb, multiLine, 1);
				appendStringWithSpace(sb, '(');
				appendNewLine(sb, multiLine, 1);
				first = false;
			} else {
				appendStringWithSpace(sb, ',');
				appendNewLine(sb, multiLine, 1);
			}
			appendStringWithSpace(sb, "PARTITION");
			if (!gp.getName().toUpperCase().startsWith("SYS_"))
				appendStringWithSpace(sb, storageDesign.getFormatedName(gp
						.getName()));
			appendStringWithSpace(sb, "VALUES LESS THAN");
			appendStringWithSpace(sb, '(');
			appendStringWithSpace(sb, gp.getValueList());
			appendStringWithSpace(sb, ')');
			// A segment carries its own tablespace and logging through appendSegment, so the loop
			// moves on to the next partition right after it.
			if (gp.getSegment() != null) {
				appendSegment(sb, (SegmentOraclev9i) gp.getSegment(), false,
						multiLine, gp.getTableSpace(), gp.getLogging());
				continue;
			}
			if (gp.getTableSpace() != null
					&& storageDesign.getAppView().getSettings()
							.isIncludeTablespaceInDDL()) {
				appendStringWithSpace(sb, "TABLESPACE");
				appendStringWithSpace(sb, storageDesign.getFormatedName(gp
						.getTableSpace().getName()));
			}
			if (storageDesign.isOpen() && storageDesign.getAppView().getSettings()
					.isIncludeLoggingInDDL()) {
				if ("YES".equalsIgnoreCase(gp.getLogging())) {
					appendNewLine(sb, multiLine, 2);
					appendStringWithSpace(sb, "LOGGING");
				} else if ("NO".equalsIgnoreCase(gp.getLogging())) {
					appendNewLine(sb, multiLine, 2);
					appendStringWithSpace(sb, "NOLOGGING");
				} else if (storageDesign.getAppView().getSettings()
						.isIncludeDefaultSettingsInDDL()) {
					appendNewLine(sb, multiLine, 2);
					appendStringWithSpace(sb, "LOGGING");
				}
			}
		}

		if (!first) {
			appendNewLine(sb, multiLine, 1);
			appendStringWithSpace(sb, ')');
		}
	}

    /**
     * Writes COMMENT ON TABLE and COMMENT ON COLUMN statements. With a proxy, the table comment
     * goes through appendCommentOn, and each column uses its proxy's RDBMS comment if changed,
     * else the model column's. Without a proxy, the model table and column comments are used with
     * model names. Comment text passes through replaceSingleQuote; empty comments write nothing.
     */
    protected void appendTableCommentOn(StringBuffer buffer, Table table,
                                        TableProxyOraclev9i tableProxy, boolean prettyPrint) {
        if (tableProxy != null) {
            appendCommentOn(buffer, tableProxy, prettyPrint);

            ColumnProxy[] columnProxies = tableProxy.getColumnProxies();
            StringBuffer buff = null;
            String uniqueCommand = null;

            for (int i = 0; i < columnProxies.length; i++) {
                ColumnProxy cp = columnProxies[i];
                String commentCP = "";
                // Holds 'table.column', the target of COMMENT ON COLUMN, despite its name.
                String tableName =
                    storageDesign.getFormatedName(tableProxy.getLongNameDDL()) + '.' +
                    storageDesign.getFormatedName(cp.getName());

                // The proxy's comment is used only when it is set and marked as changed.
                if ((cp.getCommentInRDBMS() != null) && (cp.isCommentInRDBMSChanged()))
                    commentCP = cp.getCommentInRDBMS();
                else
                    commentCP = cp.getColumn().getCommentInRDBMS();

                if (!commentCP.equalsIgnoreCase("")) {

                    appendNewLine(buffer, prettyPrint, 0);
                    buff = new StringBuffer();
                    appendStringWithSpace(buff, "COMMENT ON");
                    appendStringWithSpace(buff, "COLUMN");
                    appendStringWithSpace(buff, tableName);
                    uniqueCommand = buff.toString();

                    appendStringWithSpace(buff, "IS");
                    this.appendString(buff, '\'');
                    appendString(buff, replaceSingleQuote(commentCP));
                    appendStringWithSpace(buff, '\'');
                    appendToBuffer(buffer, buff, uniqueCommand);

                    appendNewLine(buff, prettyPrint, 0);
                    this.appendLineFinisher(buff, prettyPrint);
                    appendToBuffer(buffer, buff, uniqueCommand);
                }

            }
        } else if (table != null) {
            //table level
            String commentInRDBMS = table.getCommentInRDBMS();
            if ((commentInRDBMS != null) && ("".equalsIgnoreCase(commentInRDBMS) == false)) {
                appendNewLine(buffer, prettyPrint, 0);
                StringBuffer buff = new StringBuffer();
                appendStringWithSpace(buff, "COMMENT ON");
                appendStringWithSpace(buff, "TABLE");
                appendStringWithSpace(buff,
                        storageDesign.getFormatedName(table.getLongNameDDL()));

                String uniqueCommand = buff.toString();
                appendStringWithSpace(buff, "IS");
                this.appendString(buff, '\'');
                appendString(buff, replaceSingleQuote(commentInRDBMS));
                appendStringWithSpace(buff, '\'');
                appendToBuffer(buffer, buff, uniqueCommand);
                appendNewLine(buff, prettyPrint, 0);
                this.appendLineFinisher(buff, prettyPrint);
                appendToBuffer(buffer, buff, uniqueCommand);
            }
            //column level
            ContainedObject e[] = table.getElements();
            for (int i = 0; i < e.length; i++) {
                Column c = (Column)e[i];
                commentInRDBMS = c.getCommentInRDBMS();
                if ((commentInRDBMS != null) && ("".equalsIgnoreCase(commentInRDBMS) == false)) {
                    appendNewLine(buffer, prettyPrint, 0);
                    StringBuffer buff = new StringBuffer();
                    appendStringWithSpace(buff, "COMMENT ON");
                    appendStringWithSpace(buff, "COLUMN");
                    appendStringWithSpace(buff,
                            storageDesign.getFormatedName(c.getLongNameDDL()));

                    String uniqueCommand = buff.toString();
                    appendStringWithSpace(buff, "IS");
                    this.appendString(buff, '\'');
                    appendString(buff, replaceSingleQuote(commentInRDBMS));
                    appendStringWithSpace(buff, '\'');
                    appendToBuffer(buffer, buff, uniqueCommand);
                    appendNewLine(buff, prettyPrint, 0);
                    this.appendLineFinisher(buff, prettyPrint);
                    appendToBuffer(buffer, buff, uniqueCommand);
                }
            }
        }
    }


    /**
     * Generates the DDL for the partition list of a given table proxy.
     * @param buffer - the buffer to hold the generated DDL.
     * @param tableProxy - the table proxy holding the partition list.
     * @param prettyPrint - format the generated DDL.
     */
    public void appendPartitionList(StringBuffer buffer,
                                    TableProxyOraclev9i tableProxy, boolean prettyPrint) {
        PartitionListOraclev9i plo =
            (PartitionListOraclev9i)tableProxy.getPartitionList();
        if (plo != null) {
            // Sets the shared fields from the proxy, because appendPartitions and the LOB writers
            // read them; storageDesign is kept when it is already set.
            this.tableProxy = tableProxy;
            table = (Table)tableProxy.getObject();
            if (storageDesign == null) {
                storageDesign =
                        (StorageDesignOraclev9i)tableProxy.getStorageDesign();
            }
            // The partition type selects the clause: RANGE, RANGE with HASH or LIST subpartitions,
            // HASH by quantity, HASH with listed partitions, or LIST. Any other value writes only
            // the newline.
            String pType = plo.getPartitionType();
            appendNewLine(buffer, prettyPrint, 1);

            if ("RANGE".equalsIgnoreCase(pType)) {
                appendStringWithSpace(buffer, "PARTITION");
                appendStringWithSpace(buffer, "BY");
                appendStringWithSpace(buffer, "RANGE");
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer,
                        storageDesign.getFormattedNameList(plo.getColumnList()));
                appendStringWithSpace(buffer, ')');
                appendPartitions(buffer, plo, false, prettyPrint);
            } else if ("COMPOSITE BY HASH".equalsIgnoreCase(pType)) {
                appendStringWithSpace(buffer, "PARTITION");
                appendStringWithSpace(buffer, "BY");
                appendStringWithSpace(buffer, "RANGE");
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer,
                        storageDesign.getFormattedNameList(plo.getColumnList()));
                appendStringWithSpace(buffer, ')');
                appendNewLine(buffer, prettyPrint, 1);
                appendStringWithSpace(buffer, "SUBPARTITION");
                appendStringWithSpace(buffer, "BY");
                appendStringWithSpace(buffer, "HASH");
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer,
                                      storageDesign.getFormattedNameList(plo.getSubPartitionsColumnList()));
                appendStringWithSpace(buffer, ')');

                // Without a subpartition template the subpartition count and STORE IN list follow
                // directly. A count of 1 or less with no tablespaces writes 'SUBPARTITIONS 1' only
                // with default settings, while count 4 with tablespaces ts1 and ts2 gives
                // 'SUBPARTITIONS 4 STORE IN ( ts1, ts2 )'.
                if ("NO".equals(plo.getUseSubpartStorageTemplate())) {
                    if (plo.getSubPartitionsQuantity() <= 1 &&
                        "".equals(plo.getSubPartitionsTableSpaces())) {
                        if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                            appendNewLine(buffer, prettyPrint, 1);
                            appendStringWithSpace(buffer,
                                                  "SUBPARTITIONS");
                            appendStringWithSpace(buffer, "1");
                        }
                    } else {
                        appendNewLine(buffer, prettyPrint, 1);
                        appendStringWithSpace(buffer, "SUBPARTITIONS");
                        appendStringWithSpace(buffer,
                                              plo.getSubPartitionsQuantity());

                        if (!"".equals(plo.getSubPartitionsTableSpaces())) {
                            appendNewLine(buffer, prettyPrint, 1);
                            appendStringWithSpace(buffer, "STORE IN");
                            appendStringWithSpace(buffer, '(');
                            appendStringWithSpace(buffer,
                                  storageDesign.getFormattedNameList(plo.getAllSubPartitionsTableSpaces()));
                            appendStringWithSpace(buffer, ')');
                        }
                    }
                } else {
                    // With a template, the template's subpartitions are written in place of the
                    // count.
                    appendHashSubPartitionTemplates(buffer, tableProxy, prettyPrint);

                }

                // printParam true makes each range partition also write its own subpartitions.
                appendPartitions(buffer, plo, true, prettyPrint);

            } else if ("COMPOSITE BY LIST".equalsIgnoreCase(pType)) {
                appendStringWithSpace(buffer, "PARTITION");
                appendStringWithSpace(buffer, "BY");
                appendStringWithSpace(buffer, "RANGE");
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer,
                        storageDesign.getFormattedNameList(plo.getColumnList()));
                appendStringWithSpace(buffer, ')');
                appendNewLine(buffer, prettyPrint, 1);
                appendStringWithSpace(buffer, "SUBPARTITION");
                appendStringWithSpace(buffer, "BY");
                appendStringWithSpace(buffer, "LIST");
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer,
                                      storageDesign.getFormattedNameList(plo.getSubPartitionsColumnList()));
                appendStringWithSpace(buffer, ')');

                appendListSubPartitionTemplates(buffer, tableProxy, prettyPrint);

                appendPartitions(buffer, plo, true, prettyPrint);

            } else if ("HASH BY QUANTITY".equalsIgnoreCase(pType)) {
                appendStringWithSpace(buffer, "PARTITION");
                appendStringWithSpace(buffer, "BY");
                appendStringWithSpace(buffer, "HASH");
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer,
                        storageDesign.getFormattedNameList(plo.getColumnList()));
                appendStringWithSpace(buffer, ')');
                appendNewLine(buffer, prettyPrint, 1);
                appendStringWithSpace(buffer, "PARTITIONS");
                // HASH BY QUANTITY writes only the partition count and the STORE IN lists, with
                // OVERFLOW STORE IN for index-organized overflow; no individual partitions follow.
                appendStringWithSpace(buffer, plo.getHashPQuantity());

                if (!"".equals(plo.getHashPTableSpaces())) {
                    appendNewLine(buffer, prettyPrint, 1);
                    appendStringWithSpace(buffer, "STORE IN");
                    appendStringWithSpace(buffer, '(');
                    appendStringWithSpace(buffer,
                        storageDesign.getFormattedNameList(plo.getAllHashPTableSpaces()));
                    appendStringWithSpace(buffer, ')');
                }

                if (!"".equals(plo.getIOTOverflowHashPTS())) {
                    appendNewLine(buffer, prettyPrint, 1);
                    appendStringWithSpace(buffer, "OVERFLOW");
                    appendStringWithSpace(buffer, "STORE IN");
                    appendStringWithSpace(buffer, '(');
                    appendStringWithSpace(buffer,
                        storageDesign.getFormattedNameList(plo.getAllIOTOverflowHashPTS()));
                    appendStringWithSpace(buffer, ')');
                }

            } else if ("HASH BY LIST OF PARTITIONS".equalsIgnoreCase(pType)) {
                appendStringWithSpace(buffer, "PARTITION");
                appendStringWithSpace(buffer, "BY");
                appendStringWithSpace(buffer, "HASH");
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer,
                        storageDesign.getFormattedNameList(plo.getColumnList()));
                appendStringWithSpace(buffer, ')');
                appendHashPartitions(buffer, tableProxy, prettyPrint);

            } else if ("LIST".equalsIgnoreCase(pType)) {
                appendStringWithSpace(buffer, "PARTITION");
                appendStringWithSpace(buffer, "BY");
                appendStringWithSpace(buffer, "LIST");
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer,
                        storageDesign.getFormattedNameList(plo.getColumnList()));
                appendStringWithSpace(buffer, ')');
                appendListPartitions(buffer, tableProxy, prettyPrint);

            }
        }
    }

    /**
     * Appends the list subpartition template of a composite range-list partitioned table.
     * @param buffer - the string buffer holding the table DDL.
     * @param tableProxy - the oracle table model containing the subpartition templates.
     * @param prettyPrint - if true then format the output.
     */
    protected void appendListSubPartitionTemplates(StringBuffer buffer,
                                                 TableProxyOraclev9i tableProxy,
                                                 boolean prettyPrint) {
        StorageObjectCollection subparts = tableProxy.getListStorageTemplates();
        if (subparts.size() > 0) {
            appendNewLine(buffer, prettyPrint, 1);
            appendStringWithSpace(buffer, "SUBPARTITION");
            appendStringWithSpace(buffer, "TEMPLATE");
            appendNewLine(buffer, prettyPrint, 1);
            appendStringWithSpace(buffer, '(');

            for (int i = 0; i < subparts.size(); i++) {
                ListStorageTemplatePartitionOraclev9i part =
                    (ListStorageTemplatePartitionOraclev9i)subparts.getElement(i);
                if (i > 0) appendStringWithSpace(buffer, ',');

                appendNewLine(buffer, prettyPrint, 2);
                appendStringWithSpace(buffer, "SUBPARTITION");
                if (!part.getName().toUpperCase().startsWith("SYS_"))
                    appendStringWithSpace(buffer,
                                          storageDesign.getFormatedName((part.getName())));
                appendStringWithSpace(buffer, "VALUES");
                appendStringWithSpace(buffer, '(');

                // An empty value list becomes VALUES ( DEFAULT ).
                if (!"".equalsIgnoreCase(part.getValueList()))
                    appendStringWithSpace(buffer, part.getValueList());
                else
                    appendStringWithSpace(buffer, "DEFAULT");

                appendStringWithSpace(buffer, ')');

                appendPartStorage(buffer, part, prettyPrint);
            }
            appendNewLine(buffer, prettyPrint, 1);
            appendStringWithSpace(buffer, ')');
        }
    }

    /**
     * Writes SUBPARTITION TEMPLATE with one hash subpartition per entry of the proxy's list
     * storage templates, each followed by its storage. Every entry is cast to
     * HashPartitionOraclev9i, so for hash composites that collection must hold hash partitions.
     */
    protected void appendHashSubPartitionTemplates(StringBuffer buffer,
                                                 TableProxyOraclev9i tableProxy,
                                                 boolean prettyPrint) {
        StorageObjectCollection subparts =
            tableProxy.getListStorageTemplates();
        if (subparts.size() > 0) {
            appendNewLine(buffer, prettyPrint, 1);
            appendStringWithSpace(buffer, "SUBPARTITION");
            appendStringWithSpace(buffer, "TEMPLATE");
            boolean firstPart = true;
            for (Iterator i = tableProxy.getListStorageTemplates().iterator();
                 i.hasNext(); ) {
                HashPartitionOraclev9i part =
                    (HashPartitionOraclev9i)i.next();
                if (firstPart) {
                    // first
                    appendNewLine(buffer, prettyPrint, 1);
                    appendStringWithSpace(buffer, '(');
                    firstPart = false;
                } else
                    appendStringWithSpace(buffer, ',');
                appendNewLine(buffer, prettyPrint, 1);
                appendStringWithSpace(buffer, "SUBPARTITION");
                if (!part.getName().toUpperCase().startsWith("SYS_"))
                    appendStringWithSpace(buffer,
                                          storageDesign.getFormatedName((part.getName())));
                appendPartStorage(buffer, part, prettyPrint);
            }
            if (!firstPart) {
                appendNewLine(buffer, prettyPrint, 1);
                appendStringWithSpace(buffer, ')');
            }
        }
    }

    /**
     * Writes TABLESPACE, OVERFLOW TABLESPACE and LOB storage for a hash partition or a list
     * template subpartition; other part types get nothing. Tablespaces depend on the tablespace
     * setting, LOB items do not. A 9i LOB storage is written when it has a tablespace or a
     * non-blank segment name, a hash LOB item only when it has a tablespace.
     */
    protected void appendPartStorage(StringBuffer buffer,
                                   AbstractStorageObjectOracle part,
                                   boolean prettyPrint) {

        TableSpaceOracle ts = null;
        TableSpaceOracle tsOv = null;
        StorageObjectCollection lobs = null;
        if (part instanceof HashPartitionOraclev9i) {
            ts = ((HashPartitionOraclev9i)part).getTableSpace();
            tsOv =
                ((HashPartitionOraclev9i)part).getIotOverflowTablespace();
            lobs = ((HashPartitionOraclev9i)part).getLobs();
        } else if (part instanceof ListStorageTemplatePartitionOraclev9i) {
            ts =
                    ((ListStorageTemplatePartitionOraclev9i)part).getTablespace();
            lobs =
                    ((ListStorageTemplatePartitionOraclev9i)part).getLobs();
        }
        if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
            if (ts != null) {
                appendNewLine(buffer, prettyPrint, 2);
                appendStringWithSpace(buffer, "TABLESPACE");
                appendStringWithSpace(buffer,
                                      storageDesign.getFormatedName(ts.getName()));
            }
            if (tsOv != null) {
                appendNewLine(buffer, prettyPrint, 2);
                appendStringWithSpace(buffer, "OVERFLOW");
                appendStringWithSpace(buffer, "TABLESPACE");
                appendStringWithSpace(buffer,
                                      storageDesign.getFormatedName(tsOv.getName()));
            }
        }
        if (lobs != null) {
            for (Iterator i = lobs.iterator(); i.hasNext(); ) {
                Object elem = i.next();
                if (elem instanceof LobStorageOraclev9i) {
                    LobStorageOraclev9i lob = (LobStorageOraclev9i)elem;
                    if (lob.getTableSpace() != null ||
                        !lob.getLobSegmentName().trim().equals("")) {
                        appendNewLine(buffer, prettyPrint, 2);
                        appendLobPartitioningStorage(buffer,
                                                     lob.getName(),
                                                     lob.getColumn(),
                                                     lob.getLobSegmentName(),
                                                     lob.getTableSpace(),
                                                     prettyPrint);
                    }
                } else if (elem instanceof HashPartitionLobItemOraclev9i) {
                    HashPartitionLobItemOraclev9i lob =
                        (HashPartitionLobItemOraclev9i)elem;
                    if (lob.getTableSpace() != null) {
                        appendNewLine(buffer, prettyPrint, 2);
                        appendLobPartitioningStorage(buffer,
                                                     lob.getName(),
                                                     lob.getLobColumn(),
                                                     "",
                                                     lob.getTableSpace(),
                                                     prettyPrint);
                    }
                }
            }
        }
    }

    /**
     * Writes the list partitions in the proxy's iteration order, without the position sort used
     * for range partitions. Each gets its name, VALUES (values or DEFAULT), segment or tablespace
     * and logging, compression and, unless the table is spatial, its LOB storages. Parentheses
     * appear only if at least one partition exists.
     */
    protected void appendListPartitions(StringBuffer buffer,
                                      TableProxyOraclev9i tp,
                                      boolean prettyPrint) {
        boolean bFirst = true;
        for (Iterator i = tp.getPartitions().iterator(); i.hasNext(); ) {
            ListPartitionOraclev9i part = (ListPartitionOraclev9i)i.next();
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
            if (part.getSegment() != null) {
                appendSegment(buffer, (SegmentOraclev9i)part.getSegment(),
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
                if (storageDesign.isOpen() && storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                    String logging = part.getLogging();
                    // An empty logging value writes nothing here, not even a default LOGGING.
                    if (logging.length() > 0) {
                        appendNewLine(buffer, prettyPrint, 1);
                        if (logging.equalsIgnoreCase("YES"))
                            appendStringWithSpace(buffer, "LOGGING");
                        else if (logging.equalsIgnoreCase("NO"))
                            appendStringWithSpace(buffer, "NOLOGGING");
                        else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
                            appendStringWithSpace(buffer, "LOGGING");
                    }
                }
            }
      // Compression NO gives NOCOMPRESS, YES gives COMPRESS, and any other value gives NOCOMPRESS
      // only with default settings.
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
                    appendLobStorage(buffer, (LobStorageOraclev9i)lob, prettyPrint);
                }
        }
        if (!bFirst) {
            appendNewLine(buffer, prettyPrint, 1);
            appendStringWithSpace(buffer, ')');
        }
    }

    /**
     * Orders partitions by ascending position; appendPartitions uses it to sort range partitions
     * before writing them.
     */
    public static class PossitionComparator implements Comparator {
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
	
	/**
	 * Writes the range partitions of the shared tableProxy, sorted by position. Each is written as
	 * 'PARTITION name VALUES LESS THAN (values)' with storage, compression, index-organized
	 * overflow and LOB storage. When printParam is set, hash composites add explicit hash
	 * subpartitions or a SUBPARTITIONS count, and list composites add each partition's list
	 * subpartitions. The part argument supplies only the partition type and template flag; the
	 * partitions themselves come from the tableProxy field.
	 */
	protected void appendPartitions(StringBuffer sb, PartitionListOraclev9i part, boolean printParam, boolean newLine)
	{
		StorageObjectCollection partColl = this.tableProxy.getPartitions(); 
		if (partColl.size()>0)
		{
		    /* Sorts the partitions by position in ascending order */

			Object newObj[] = partColl.toArray();
			Arrays.sort(newObj,new PossitionComparator());

			List sortedPartColl = new ArrayList();

			for (int ii = 0; ii < newObj.length; ++ii)
				sortedPartColl.add(newObj[ii]); 

			boolean first = true;
			for (Object obj : sortedPartColl) 
			{
				// Elements that are not PartitionOracle are skipped without output.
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
	    				if (partition.getTableSpace()!=null &&
	    						this.storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL())
	    				{
	    		           	appendNewLine(sb, newLine, 2);
	    		           	appendStringWithSpace(sb, "TABLESPACE");
	    					appendStringWithSpace(sb, this.storageDesign.getFormatedName(partition.getTableSpace().getName()));
	    				}
		  
	    				// Logging: NO gives NOLOGGING, YES gives LOGGING, and any other value
	    				// gives LOGGING only with default settings. Unlike list partitions, this
	    				// does not depend on the storage design being open.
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
					
					// The overflow segment uses its own tablespace, or the partition's when it has
					// none, together with the partition's logging.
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
						if (part.getPartitionType().equalsIgnoreCase("COMPOSITE BY HASH"))
						{
							// When no explicit hash subpartition was written (because a template
							// is in use, or none belong to this partition), the per-partition
							// count follows. A count of 3 gives SUBPARTITIONS 3, while 0 gives
							// SUBPARTITIONS 1 only with default settings.
							if (!appendHashSubPartitions(sb, (PartitionOraclev9i)partition, part, newLine))
							{
								if (partition.getSubPartitionsQuantity()>0)
								{
									appendNewLine(sb, newLine, 1);
									appendStringWithSpace(sb, "SUBPARTITIONS");
									appendStringWithSpace(sb, partition.getSubPartitionsQuantity());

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
							// Every composite type other than COMPOSITE BY HASH lands here, and
							// the partition's list subpartitions are written in their collection
							// order.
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
	 * Only when no subpartition template is used, scans every hash partition of the storage design
	 * and writes those whose subPartitionOf is this very partition object. Returns true if at
	 * least one was written, which tells appendPartitions to skip the SUBPARTITIONS count.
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
			// The closing ')' follows directly, without a newline.
			if (!first)
				appendStringWithSpace(sb, ')');
		}
		return res;
	}
	
	
	/**
	 * Writes the proxy's partitions as PARTITION entries with TABLESPACE and their LOB items, in
	 * iteration order, and returns true when at least one was written. Every element is cast to
	 * HashPartitionOraclev9i.
	 */
	protected boolean appendHashPartitions(StringBuffer sb, TableProxyOraclev9i table, boolean newLine)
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
	 * Scans all hash-partition LOB items of the storage design and writes those whose partition
	 * has the same toString() as this one, ignoring case; items without a partition are skipped.
	 */
	protected void appendHashPLobItems(StringBuffer sb, HashPartitionOraclev9i partition, boolean newLine)
	{
		HashPartitionLobItemSetOraclev9i itemSet = (HashPartitionLobItemSetOraclev9i)((StorageDesignOraclev9i)partition.getStorageDesign()).getHashPartitionLobItemSet();
		Iterator iterator = itemSet.iterator();
		while (iterator.hasNext()) 
		{
			HashPartitionLobItemOraclev9i item = (HashPartitionLobItemOraclev9i) iterator.next();
			if (item.getHashPartition()!= null && item.getHashPartition().toString().equalsIgnoreCase(partition.toString()))
			{
				appendNewLine(sb, newLine, 2);										
				appendLobPartitioningStorage(sb, item.getName(), item.getLobColumn(), "", item.getTableSpace(), newLine);
			}
		}
	}
	
	/**
	 * Writes 'LOB ( column ) STORE AS name ( TABLESPACE ts )'. A missing column puts an ERROR line
	 * in place of the name and counts it. A segment name takes priority, and the LOB name is used
	 * only when there is neither a segment name nor a tablespace. For example, no segment name and
	 * tablespace USERS give 'LOB ( c ) STORE AS ( TABLESPACE USERS )' when tablespaces are
	 * included.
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
	
	
	/**
	 * Writes a full LOB storage clause: 'LOB ( column ) STORE AS [segment] (' followed by
	 * tablespace, STORAGE, CHUNK, RETENTION or PCTVERSION, FREEPOOLS, storage in row, cache and
	 * logging, then ')'. A null lobStorage writes nothing. The STORAGE part uses the same
	 * add-then-cut scheme as the XMLTYPE column writer.
	 */
	protected void appendLobStorage(StringBuffer sb, LobStorageOraclev9i lobStorage, boolean newLine)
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
					boolean appended = false;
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
						sb = sb.replace(pos, sb.length(), "");
					}				
				}
			
				if (lobStorage.getChunk() > 0) {
					appendStringWithSpace(sb, "CHUNK");
										appendStringWithSpace(sb, lobStorage.getChunk());
					appendNewLine(sb, newLine, 2);
				}
	
				if (lobStorage.getOldVersions().equalsIgnoreCase("RETENTION")) {
	    			appendStringWithSpace(sb, "RETENTION");
				} else {
	    			appendStringWithSpace(sb, "PCTVERSION");
	    			appendStringWithSpace(sb, lobStorage.getPCTVersion());
				}
				// FREEPOOLS is written only when it is above zero and the freelist groups are 1 or
				// fewer.
				if (lobStorage.getFreepools() > 0)
		    		if (lobStorage.getSCFreelistGroups()<=1) {
		    		appendNewLine(sb, newLine, 2);
		    		appendStringWithSpace(sb, "FREEPOOLS");
	    			appendStringWithSpace(sb, lobStorage.getFreepools());
		    		}
								appendStorageInRow(sb, lobStorage.getStorageInRow(), newLine);
				
				appendNewLine(sb, newLine, 2);
				appendStringWithSpace(sb, lobStorage.getCache());
				
				// The chained ifs mean that with CACHE nothing follows. Otherwise, when the
				// logging setting is on, YES gives LOGGING, NO gives NOLOGGING, and any other
				// value gives LOGGING only with default settings.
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
	
	/**
	 * ENABLE STORAGE IN ROW is written only outside index-organized tables, while any value other
	 * than ENABLE, including empty, writes DISABLE STORAGE IN ROW. Reads the tableProxy field, so
	 * that field must be set.
	 */
	private void appendStorageInRow(StringBuffer sb, String storageInRow, boolean newLine)
	{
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

    /**
     * Writes the physical attributes of a segment marked for generation: PCTFREE, optional
     * PCTUSED, INITRANS and MAXTRANS, TABLESPACE, LOGGING and STORAGE, each governed by its own
     * setting. The tableSpace argument overrides the segment's own tablespace. INITRANS or
     * MAXTRANS values of 1 or less are written as 1 and 255 with default settings, and left out
     * otherwise.
     */
    protected void appendSegment(StringBuffer buffer, SegmentOraclev9i segment,
            boolean pctUsed, boolean newLine, TableSpaceOracle tableSpace,
            String logging) {

        if (segment != null && segment.isMarkedGenerate()) {
            if (storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
                if (storageDesign.getAppView().getSettings().isIncludePctFreeInDDL()) {
                    appendNewLine(buffer, newLine, 2);
                    appendStringWithSpace(buffer, "PCTFREE"); //$NON-NLS-1$
                    appendStringWithSpace(buffer, segment.getPCTFree());
                }

                if (pctUsed && storageDesign.getAppView().getSettings().isIncludePctUsedInDDL()) {
                    appendNewLine(buffer, newLine, 2);
                    appendStringWithSpace(buffer, "PCTUSED"); //$NON-NLS-1$
                    appendStringWithSpace(buffer, segment.getPCTUsed());
                }

                if (storageDesign.getAppView().getSettings().isIncludeInitransInDDL()) {
                    if (segment.getInitrans() > 1) {
                        appendNewLine(buffer, newLine, 2);
                        appendStringWithSpace(buffer, "INITRANS"); //$NON-NLS-1$
                        appendStringWithSpace(buffer, segment.getInitrans());
                    }
                    else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                        appendNewLine(buffer, newLine, 2);
                        appendStringWithSpace(buffer, "INITRANS"); //$NON-NLS-1$
                        appendStringWithSpace(buffer, "1"); //$NON-NLS-1$
                    }

                    if (segment.getMaxTrans() > 1) {
                        appendNewLine(buffer, newLine, 2);
                        appendStringWithSpace(buffer, "MAXTRANS"); //$NON-NLS-1$
                        appendStringWithSpace(buffer, segment.getMaxTrans());
                    }
                    else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                        appendNewLine(buffer, newLine, 2);
                        appendStringWithSpace(buffer, "MAXTRANS"); //$NON-NLS-1$
                        appendStringWithSpace(buffer, "255"); //$NON-NLS-1$
                    }
                }
            }

            if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                if (tableSpace != null) {
                    appendNewLine(buffer, newLine, 2);
                    appendStringWithSpace(buffer, "TABLESPACE"); //$NON-NLS-1$
                    appendStringWithSpace(buffer, storageDesign.getFormatedName(tableSpace.getName()));
                }
                else if (segment.getTableSpace() != null) {
                    appendNewLine(buffer, newLine, 2);
                    appendStringWithSpace(buffer, "TABLESPACE"); //$NON-NLS-1$
                    appendStringWithSpace(buffer, storageDesign.getFormatedName(segment.getTableSpace().getName()));
                }
            }

            if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                // An empty logging string gives LOGGING only with default settings; any non-empty
                // value other than NO gives LOGGING.
                if (!"".equals(logging)) { //$NON-NLS-1$
                    appendNewLine(buffer, newLine, 2);
                    if (logging.equalsIgnoreCase("NO")) { //$NON-NLS-1$
                        appendStringWithSpace(buffer, "NOLOGGING"); //$NON-NLS-1$
                    }
                    else {
                        appendStringWithSpace(buffer, "LOGGING"); //$NON-NLS-1$
                    }
                }
                else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    appendNewLine(buffer, newLine, 2);
                    appendStringWithSpace(buffer, "LOGGING"); //$NON-NLS-1$
                }
            }
            if (storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
                appendNewLine(buffer, newLine, 2);
                appendStringWithSpace(buffer, "STORAGE"); //$NON-NLS-1$
                appendStringWithSpace(buffer, '(');
                appendNewLine(buffer, newLine, 2);

                boolean write = false;

                if ((segment.getSCInitialExtent() > 0) && storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL()) {
                    appendStringWithSpace(buffer, "INITIAL"); //$NON-NLS-1$
                    appendStringWithSpace(buffer, segment.getSCInitialExtent());
                    appendNewLine(buffer, newLine, 2);
                    write = true;
                }

                if ((segment.getSCNextExtent() > 0) && storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL()) {
                    appendStringWithSpace(buffer, "NEXT"); //$NON-NLS-1$
                    appendStringWithSpace(buffer, segment.getSCNextExtent());
                    appendNewLine(buffer, newLine, 2);
                    write = true;
                }

                if (storageDesign.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
                    appendStringWithSpace(buffer, "PCTINCREASE"); //$NON-NLS-1$
                    appendStringWithSpace(buffer, segment.getSCPctIncrease());
                    appendNewLine(buffer, newLine, 2);
                    write = true;
                }

                if (storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
                    appendStringWithSpace(buffer, "MINEXTENTS"); //$NON-NLS-1$
                    appendStringWithSpace(buffer, segment.getSCMinExtents());
                    appendNewLine(buffer, newLine, 2);
                    write = true;
                }

                if (storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
                    appendStringWithSpace(buffer, "MAXEXTENTS"); //$NON-NLS-1$
                    appendStringWithSpace(buffer, segment.getSCMaxExtents());
                    appendNewLine(buffer, newLine, 2);
                    write = true;
                }

                if (storageDesign.getAppView().getSettings().isIncludeFreeListsInDDL()) {
                    appendStringWithSpace(buffer, "FREELISTS"); //$NON-NLS-1$
                    appendStringWithSpace(buffer, segment.getSCFreeLists());
                    appendNewLine(buffer, newLine, 2);
                    write = true;
                }

                // Unlike the LOB writers, this FREELIST GROUPS is written for any value, including
                // 1.
                if (storageDesign.getAppView().getSettings().isIncludeFreeListGroupsInDDL()) {
                    appendStringWithSpace(buffer, "FREELIST"); //$NON-NLS-1$
                    appendStringWithSpace(buffer, "GROUPS"); //$NON-NLS-1$
                    appendStringWithSpace(buffer, segment.getSCFreelistGroups());
                    appendNewLine(buffer, newLine, 2);
                    write = true;
                }

                if (storageDesign.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
                    appendStringWithSpace(buffer, "BUFFER_POOL"); //$NON-NLS-1$
                    appendStringWithSpace(buffer, segment.getSCBufferPool());
                    appendNewLine(buffer, newLine, 1);
                    write = true;
                }

                // an empty STORAGE clause is removed again
                if (write)
                    appendStringWithSpace(buffer, ')');
                else
                    buffer.replace(buffer.lastIndexOf("STORAGE ("), buffer.length(), ""); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

    /**
     * Writes TABLESPACE only with the tablespace setting, and not when the tablespace is missing
     * or named [NONE].
     */
    private void appendTableSpace(StringBuffer buffer,
            TableProxyOraclev9i tableProxy, boolean newLine) {

        if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
            TableSpaceOracle tableSpace = tableProxy.getTableSpace();

            if ((tableSpace != null) && !"[NONE]".equalsIgnoreCase(tableSpace.getName())) { //$NON-NLS-1$
                appendNewLine(buffer, newLine, 1);
                appendStringWithSpace(buffer, "TABLESPACE"); //$NON-NLS-1$
                appendStringWithSpace(buffer, storageDesign.getFormatedName(tableSpace.getName()));
            }
        }
    }

    /**
     * Writes the physical part of a table outside a cluster. That is ORGANIZATION INDEX or HEAP,
     * then the segment or the tablespace and logging. Index-organized tables then get mapping
     * table, PCTTHRESHOLD, key COMPRESS and INCLUDING/OVERFLOW; heap tables get COMPRESS or
     * NOCOMPRESS. Partitioned tables end with ROW MOVEMENT. HEAP is never written for
     * structured-type tables.
     */
    private void appendOrganization(StringBuffer buffer,
            TableProxyOraclev9i tableProxy, boolean newLine) {

        boolean isorganizationIndex = "INDEX".equalsIgnoreCase(tableProxy.getOrganization()); //$NON-NLS-1$

        if (isorganizationIndex) {
            appendNewLine(buffer, newLine, 1);
            appendStringWithSpace(buffer, "ORGANIZATION"); //$NON-NLS-1$
            appendStringWithSpace(buffer, "INDEX"); //$NON-NLS-1$
        }
        else {
            if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL() && !table.isBST()) { //ORGANIZATION attribute is not allowed for BST based tables
                appendNewLine(buffer, newLine, 1);
                appendStringWithSpace(buffer, "ORGANIZATION"); //$NON-NLS-1$
                appendStringWithSpace(buffer, "HEAP"); //$NON-NLS-1$
            }
        }

        // Without a segment, tablespace and logging are written directly, and the logging keyword
        // here is not preceded by a newline.
        if (tableProxy.getSegment() == null) {
            appendTableSpace(buffer, tableProxy, newLine);

            if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                if ("YES".equalsIgnoreCase(tableProxy.getLogging())) { //$NON-NLS-1$
                    appendStringWithSpace(buffer, "LOGGING"); //$NON-NLS-1$
                }
                else if ("NO".equalsIgnoreCase(tableProxy.getLogging())) { //$NON-NLS-1$
                    appendStringWithSpace(buffer, "NOLOGGING"); //$NON-NLS-1$
                }
                else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    appendStringWithSpace(buffer, "LOGGING"); //$NON-NLS-1$
                }
            }
        }
        else {
            // PCTUSED is requested only for heap tables.
            appendSegment(buffer,
                    (SegmentOraclev9i) tableProxy.getSegment(),
                    !isorganizationIndex, newLine, tableProxy.getTableSpace(),
                    tableProxy.getLogging());
        }

        if (isorganizationIndex) {
            if (tableProxy.getIOTMappingTable().equalsIgnoreCase("YES")) { //$NON-NLS-1$
                appendNewLine(buffer, newLine, 1);
                appendStringWithSpace(buffer, "MAPPING TABLE"); //$NON-NLS-1$
            }

            // A PCTTHRESHOLD of 0 or less becomes 'PCTTHRESHOLD 50' only with default settings.
            if (tableProxy.getIotPctThreshold() > 0) {
                appendNewLine(buffer, newLine, 1);
                appendStringWithSpace(buffer, "PCTTHRESHOLD"); //$NON-NLS-1$
                appendStringWithSpace(buffer, tableProxy.getIotPctThreshold());
            }
            else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendNewLine(buffer, newLine, 1);
                appendStringWithSpace(buffer, "PCTTHRESHOLD"); //$NON-NLS-1$
                appendStringWithSpace(buffer, "50"); //$NON-NLS-1$
            }

            if (tableProxy.getIotCompress() > 0) {
                appendNewLine(buffer, newLine, 1);
                appendStringWithSpace(buffer, "COMPRESS"); //$NON-NLS-1$
                appendStringWithSpace(buffer, tableProxy.getIotCompress());
            }
            else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendNewLine(buffer, newLine, 1);
                appendStringWithSpace(buffer, "NOCOMPRESS"); //$NON-NLS-1$
            }

            TableSpaceOracle iotOverflowTbs = tableProxy.getIotOverflowTablespace();
            String iotOverflowLog = tableProxy.getIotOverflowLogging();
            SegmentOraclev9i iotOverflowSegment = (SegmentOraclev9i) tableProxy.getIotOverflowSegment();
            ColumnProxy iotColIncluding = tableProxy.getIotIncluding();

            // OVERFLOW is written when any of overflow tablespace, overflow logging, overflow
            // segment or INCLUDING column is set; a missing tablespace or logging is then taken
            // from the table.
            if ((iotOverflowTbs != null)
                    || !iotOverflowLog.equals("") || (iotOverflowSegment != null) //$NON-NLS-1$
                    || (iotColIncluding != null)) {
                appendNewLine(buffer, newLine, 1);

                if (iotColIncluding != null) {
                    appendStringWithSpace(buffer, "INCLUDING"); //$NON-NLS-1$
                    appendStringWithSpace(buffer, storageDesign.getFormatedName(iotColIncluding.getName()));
                    appendNewLine(buffer, newLine, 1);
                }

                appendStringWithSpace(buffer, "OVERFLOW"); //$NON-NLS-1$

                if (iotOverflowTbs == null)
                    iotOverflowTbs = tableProxy.getTableSpace();

                if (iotOverflowLog.equals("")) //$NON-NLS-1$
                    iotOverflowLog = tableProxy.getLogging();

                if (iotOverflowSegment != null) {
                    appendSegment(buffer, iotOverflowSegment, true,
                            newLine, iotOverflowTbs, iotOverflowLog);
                }
                else {
                    if ((iotOverflowTbs != null) && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                        appendNewLine(buffer, newLine, 1);
                        appendStringWithSpace(buffer, "TABLESPACE"); //$NON-NLS-1$
                        appendStringWithSpace(buffer, storageDesign.getFormatedName(iotOverflowTbs.getName()));
                    }

                    // Overflow logging is written only while the storage design is open: NO gives
                    // NOLOGGING, and YES or default settings give LOGGING.
                    if (storageDesign.isOpen() && storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                        if ("NO".equalsIgnoreCase(iotOverflowLog)) { //$NON-NLS-1$
                            appendNewLine(buffer, newLine, 1);
                            appendStringWithSpace(buffer, "NOLOGGING"); //$NON-NLS-1$
                        }
                        else
                            if ("YES".equalsIgnoreCase(iotOverflowLog) || storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) { //$NON-NLS-1$
                                appendNewLine(buffer, newLine, 1);
                                appendStringWithSpace(buffer, "LOGGING"); //$NON-NLS-1$
                            }
                    }
                }
            }
        }
        else if (tableProxy.getDataSegmentCompression().equalsIgnoreCase("YES")) { //$NON-NLS-1$
            appendNewLine(buffer, newLine, 1);
            appendStringWithSpace(buffer, "COMPRESS"); //$NON-NLS-1$
        }
        else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
            appendNewLine(buffer, newLine, 1);
            appendStringWithSpace(buffer, "NOCOMPRESS"); //$NON-NLS-1$
        }

        // ROW MOVEMENT appears only for partitioned tables, and any value other than ENABLE gives
        // DISABLE.
        if ("YES".equalsIgnoreCase(tableProxy.getPartitioned())) { //$NON-NLS-1$
            appendNewLine(buffer, newLine, 1);

            if ("ENABLE".equalsIgnoreCase(tableProxy //$NON-NLS-1$
                    .getParttitionedRowMovement())) {
                appendStringWithSpace(buffer, "ENABLE"); //$NON-NLS-1$
            }
            else {
                appendStringWithSpace(buffer, "DISABLE"); //$NON-NLS-1$
            }

            appendStringWithSpace(buffer, "ROW MOVEMENT"); //$NON-NLS-1$
        }
    }

    /**
     * A clustered table gets only 'CLUSTER name', followed by '(columns)' when cluster columns are
     * set. Any other table gets the organization and physical clauses, then its LOB storages
     * unless the table is spatial.
     */
    private void appendCluster(StringBuffer buffer,
            TableProxyOraclev9i tableProxy, boolean newLine) {

        ClusterOraclev9i cluster = (ClusterOraclev9i) tableProxy.getCluster();

        if (cluster != null) {
            appendNewLine(buffer, newLine, 1);
            appendStringWithSpace(buffer, "CLUSTER"); //$NON-NLS-1$
            appendStringWithSpace(buffer,
                    storageDesign.getFormatedName(cluster.getLongNameDDL()));

            if (!"".equalsIgnoreCase(tableProxy.getClusterColumns())) { //$NON-NLS-1$
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer, storageDesign.getFormattedNameList(tableProxy
                        .getAllClusterColumns()));
                appendStringWithSpace(buffer, ')');
            }
        }
        else {
            appendOrganization(buffer, tableProxy, newLine);

            if (!table.isSpatialTable()) {

                for (int i = 0; i < tableProxy.getLobStorages().size(); i++)
                    appendLobStorage(buffer,
                            (LobStorageOraclev9i) tableProxy.getLobStorages().get(i),
                            newLine);
            }
        }
    }

    /**
     * Writes one 'ALTER TABLE ... ADD CONSTRAINT name UNIQUE (...)' statement for each unique
     * constraint of the storage design that belongs to this proxy (by identity) and is marked for
     * generation. A constraint with neither columns nor an index expression gets an error line and
     * is counted instead. The state clauses follow the PK rules, and USING INDEX appears unless
     * the value is NO.
     */
    private void appendUniqueDefinition(StringBuffer buffer,
            TableProxyOracle tableProxy, boolean newLine) {

        StringBuffer tempBuffer = new StringBuffer();
        String tempString = ""; //$NON-NLS-1$

        if (tableProxy != null) {
            UniqueSetOracle uniqueSet = ((StorageDesignOraclev9i) tableProxy.getStorageDesign()).getUniqueSet();
            Iterator iterator = uniqueSet.iterator();

            while (iterator.hasNext()) {
                UniqueOraclev9i unique = (UniqueOraclev9i) iterator.next();
                Index index = (Index) unique.getObject();

                if ((unique.getTableProxy() != tableProxy)
                        || !unique.isMarkedGenerate())
                    continue;

                if ((unique.getColumnProxies().length == 0)
                        && "".equals(index.getIndexExpression())) { //$NON-NLS-1$
                    appendStringWithSpace(buffer, "-- Error - Unique Constraint " //$NON-NLS-1$
                            + unique.getTable()
                            + "." + unique.getName() //$NON-NLS-1$
                            + " doesn't have columns"); //$NON-NLS-1$
                    DDLFileMaker.incrementErrors();
                    continue;
                }

                appendNewLine(buffer, newLine, 0);

                if (unique.isCommentChanged()
                        && !"".equalsIgnoreCase(unique.getComment())) { //$NON-NLS-1$
                    appendComment(buffer, unique);
                }
                else if (!"".equalsIgnoreCase(unique.getObject().getComment())) { //$NON-NLS-1$
                    appendComment(buffer, unique.getObject());
                }

                String name = unique.getName();

                if (name.length() > tableProxy.getMaxNameLength()) {
                    appendNewLine(buffer, newLine, 0);
                    appendStringWithSpace(buffer, "--  ERROR: UK name length exceeds maximum allowed length(" //$NON-NLS-1$
                            + tableProxy.getMaxNameLength() + ")"); //$NON-NLS-1$
                    appendNewLine(buffer, newLine, 0);
                    DDLFileMaker.incrementErrors();
                }

                ColumnProxy[] columnProxies = unique.getColumnProxies();

                appendStringWithSpace(tempBuffer, "ALTER"); //$NON-NLS-1$
                appendStringWithSpace(tempBuffer, "TABLE"); //$NON-NLS-1$
                appendStringWithSpace(tempBuffer, storageDesign.getFormatedName(tableProxy.getLongNameDDL()));

                tempString = tempBuffer.toString();
                appendNewLine(tempBuffer, newLine, 1);
                appendStringWithSpace(tempBuffer, "ADD"); //$NON-NLS-1$
                appendStringWithSpace(tempBuffer, "CONSTRAINT"); //$NON-NLS-1$
                appendStringWithSpace(tempBuffer, storageDesign.getFormatedName(name));
                appendStringWithSpace(tempBuffer, "UNIQUE"); //$NON-NLS-1$
                appendStringWithSpace(tempBuffer, '(');

                if (!"".equals(index.getIndexExpression())) { //$NON-NLS-1$
                    appendStringWithSpace(tempBuffer, index.getIndexExpression());
                }
                else {
                    for (int i = 0; i < columnProxies.length; i++) {
                        ColumnProxy column = columnProxies[i];
                        appendStringWithSpace(tempBuffer,
                                storageDesign.getFormatedName(column.getName()));

                        // Columns are separated by commas, so columns A and B give '( A, B )'.
                        if (i < (columnProxies.length - 1)) {
                            appendStringWithSpace(tempBuffer, ',');
                        }
                    }
                }

                appendStringWithSpace(tempBuffer, ')');

                if (!"NO".equalsIgnoreCase(unique.getDeferrable())) { //$NON-NLS-1$
                    appendStringWithSpace(tempBuffer, "DEFERRABLE"); //$NON-NLS-1$

                    if ("DEFERRED".equalsIgnoreCase(unique.getInitially())) { //$NON-NLS-1$
                        appendStringWithSpace(tempBuffer, "INITIALLY"); //$NON-NLS-1$
                        appendStringWithSpace(tempBuffer, "DEFERRED"); //$NON-NLS-1$
                    }
                    else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                        appendStringWithSpace(tempBuffer, "INITIALLY"); //$NON-NLS-1$
                        appendStringWithSpace(tempBuffer, "IMMEDIATE"); //$NON-NLS-1$
                    }

                }
                else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    appendStringWithSpace(tempBuffer, "NOT"); //$NON-NLS-1$
                    appendStringWithSpace(tempBuffer, "DEFERRABLE"); //$NON-NLS-1$
                }

                if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    if ("YES".equalsIgnoreCase(unique.getEnable())) { //$NON-NLS-1$
                        appendStringWithSpace(tempBuffer, "ENABLE"); //$NON-NLS-1$
                    }
                    else {
                        appendStringWithSpace(tempBuffer, "DISABLE"); //$NON-NLS-1$
                    }

                    if ("YES".equalsIgnoreCase(unique.getValidate())) { //$NON-NLS-1$
                        appendStringWithSpace(tempBuffer, "VALIDATE"); //$NON-NLS-1$
                    }
                    else {
                        appendStringWithSpace(tempBuffer, "NOVALIDATE"); //$NON-NLS-1$
                    }
                }
                else {
                    if (!"YES".equalsIgnoreCase(unique.getEnable())) { //$NON-NLS-1$
                        appendStringWithSpace(tempBuffer, "DISABLE"); //$NON-NLS-1$

                        if ("YES".equalsIgnoreCase(unique.getValidate())) { //$NON-NLS-1$
                            appendStringWithSpace(tempBuffer, "VALIDATE"); //$NON-NLS-1$
                        }
                    }

                    if (!"YES".equalsIgnoreCase(unique.getValidate())) { //$NON-NLS-1$
                        appendStringWithSpace(tempBuffer, "NOVALIDATE"); //$NON-NLS-1$
                    }
                }

                if (!"NO".equalsIgnoreCase(unique.getUsingIndex())) { //$NON-NLS-1$
                    appendUniqueUsingIndex(tempBuffer, unique, newLine);
                }

                appendToBuffer(buffer, tempBuffer, tempString);

                appendLineFinisher(tempBuffer, newLine);
                appendNewLine(tempBuffer, newLine, 0);
                appendToBuffer(buffer, tempBuffer, tempString);
                DDLFileMaker.incrementAlterTable();
            }
        }
    }

	/**
	 * Writes a bare NOT NULL when the constraint is not deferrable, is enabled and validated, and
	 * has no name. Otherwise it starts a new line, names the constraint unless short-form
	 * generation is set, and adds the state through appendNotNullConstraintState. The name comes
	 * from the proxy if it was changed there, else from the model column. Reads the table field
	 * for the short-form setting.
	 */
	protected void appendNotNullDefinition(StringBuffer buff, ColumnProxyOracle columnProxy, boolean newLines) {
		String nncName = (columnProxy.isNotNullConstraintNameChanged() ? columnProxy
				.getNncName() : columnProxy.getColumn()
				.getNotNullConstraintName());

		if ("NO".equalsIgnoreCase(columnProxy.getNncDeferrable())
				&& "YES".equalsIgnoreCase(columnProxy.getNncEnable())
				&& "YES".equalsIgnoreCase(columnProxy.getNncValidate())
				&& (nncName == null || "".equals(nncName))) {
			// simple NOT NULL
			appendString(buff, ' ');
			appendStringWithSpace(buff, "NOT NULL");

		} else {
			appendNewLine(buff, newLines, 1);
			appendString(buff, ' ');

			if (!table.getDesign().getAppView().getSettings().notNullShortFormGeneration() && nncName != null
					&& !"".equals(nncName)) {
				// CONSTRAINT name NOT NULL
				nncName = storageDesign.getFormatedName(nncName);

				appendStringWithSpace(buff, "CONSTRAINT");
				appendStringWithSpace(buff, nncName);
			}
			appendStringWithSpace(buff, "NOT NULL");
			appendNotNullConstraintState(buff, columnProxy);
		}
	}

	/**
	 * For each mandatory nested column that has a proxy, writes '[CONSTRAINT name] CHECK ( column
	 * IS NOT NULL )' with its state. isFirst says whether the list is still empty, and it comes
	 * back false once anything was written. The columns come from the table field, not from
	 * tProxy.
	 */
	private boolean appendNestedColumnNotNullChecks(StringBuffer buff,
			TableProxyOraclev9i tProxy, boolean newLines, boolean isFirst) {
		List<Column> nestedList = table.getNestedElements();
		for (Column c : nestedList) {
			if (c.isMandatory()) {
				ColumnProxyOraclev9i columnProxy = (ColumnProxyOraclev9i) tProxy
						.getColumnProxy(c.getObjectID());
				if (columnProxy == null) {
					continue;
				}
				if (isFirst) {
					isFirst = false;
				} else {
					appendComma(buff);
				}
				appendNewLine(buff, newLines, 1);

				appendString(buff, ' ');

				String nncName = (columnProxy.isNotNullConstraintNameChanged() ? columnProxy
						.getNncName() : c.getNotNullConstraintName());
				if (nncName != null && !"".equals(nncName)) {
					nncName = storageDesign.getFormatedName(nncName);
					appendStringWithSpace(buff, "CONSTRAINT");
					appendStringWithSpace(buff, nncName);

				}
				appendStringWithSpace(buff, "CHECK");
				appendStringWithSpace(buff, '(');
				appendStringWithSpace(buff,
						storageDesign.getFormatedName(columnProxy.getName()));
				appendStringWithSpace(buff, "IS");
				appendStringWithSpace(buff, "NOT NULL");
				appendStringWithSpace(buff, ')');
				appendNotNullConstraintState(buff, columnProxy);
			}
		}
		return isFirst;
	}

	/**
	 * Uses the same deferrable and enable/validate rules as the primary key, read from the proxy's
	 * not-null fields.
	 */
	private void appendNotNullConstraintState(StringBuffer buff,
			ColumnProxyOracle columnProxy) {
		if (!"NO".equalsIgnoreCase(columnProxy.getNncDeferrable())) {
			// DEFERRABLE
			appendStringWithSpace(buff, "DEFERRABLE");
			if ("DEFERRED".equalsIgnoreCase(columnProxy.getNncInitially())) {
				appendStringWithSpace(buff, "INITIALLY");
				appendStringWithSpace(buff, "DEFERRED");
			} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
				appendStringWithSpace(buff, "INITIALLY");
				appendStringWithSpace(buff, "IMMEDIATE");
			}
		} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()){
			appendStringWithSpace(buff, "NOT");
			appendStringWithSpace(buff, "DEFERRABLE");
		}

		if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()){
			if ("YES".equalsIgnoreCase(columnProxy.getNncEnable())) {
				appendStringWithSpace(buff, "ENABLE");
			} else {
				appendStringWithSpace(buff, "DISABLE");
			}

			if ("YES".equalsIgnoreCase(columnProxy.getNncValidate())) {
				appendStringWithSpace(buff, "VALIDATE");
			} else {
				appendStringWithSpace(buff, "NOVALIDATE");
			}
		} else {
			// ENABLE / DISABLE
			if (!"YES".equalsIgnoreCase(columnProxy.getNncEnable())) {
				appendStringWithSpace(buff, "DISABLE");
				// VALIDATE / NOVALIDATE
				if ("YES".equalsIgnoreCase(columnProxy.getNncValidate())) {
					appendStringWithSpace(buff, "VALIDATE");
				}
			}

			// VALIDATE / NOVALIDATE
			if (!"YES".equalsIgnoreCase(columnProxy.getNncValidate())) {
				appendStringWithSpace(buff, "NOVALIDATE");
			}
		}
	}

	/**
	 * Builds the formatted name of the granted object from the first non-null target in a fixed
	 * order: table, view, sequence, snapshot, procedure, directory, structured type, collection
	 * type, external table. Long names are used when schema names are included, and the result is
	 * empty when no target is set. It serves only as the label handed to appendToBuffer.
	 */
	private String getPermissionsON(PermissionsOracle propPerm) {
		String result = "";
		if (storageDesign.getAppView().getSettings().isIncludeSchemaInDDL()) {
			if (propPerm.getTable() != null) {
				result = storageDesign.getFormatedName(propPerm.getTable()
						.getLongName());
			} else if (propPerm.getView() != null) {
				result = storageDesign.getFormatedName(propPerm.getView()
						.getLongName());
			} else if (propPerm.getSequence() != null) {
				result = storageDesign.getFormatedName(propPerm.getSequence()
						.getLongName());
			} else if (propPerm.getSnapshot() != null) {
				result = storageDesign.getFormatedName(propPerm.getSnapshot()
						.getLongName());
			} else if (propPerm.getProc() != null) {
				result = storageDesign.getFormatedName(propPerm.getProc()
						.getLongName());
			} else if (propPerm.getDirectoryOracle() != null) {
				result = storageDesign.getFormatedName(propPerm
						.getDirectoryOracle().getLongName());
			} else if (propPerm.getStructuredTypeOracle() != null) {
				result = storageDesign.getFormatedName(propPerm
						.getStructuredTypeOracle().getLongName());
			} else if (propPerm.getCollectionTypeOracle() != null) {
				result = storageDesign.getFormatedName(propPerm
						.getCollectionTypeOracle().getLongName());
			} else if (propPerm.getExternalTableOracle() != null) {
				result = storageDesign.getFormatedName(propPerm
						.getExternalTableOracle().getLongName());
			}
		} else {
			if (propPerm.getTable() != null) {
				result = storageDesign.getFormatedName(propPerm.getTable()
						.getName());
			} else if (propPerm.getView() != null) {
				result = storageDesign.getFormatedName(propPerm.getView()
						.getName());
			} else if (propPerm.getSequence() != null) {
				result = storageDesign.getFormatedName(propPerm.getSequence()
						.getName());
			} else if (propPerm.getSnapshot() != null) {
				result = storageDesign.getFormatedName(propPerm.getSnapshot()
						.getName());
			} else if (propPerm.getProc() != null) {
				result = storageDesign.getFormatedName(propPerm.getProc()
						.getName());
			} else if (propPerm.getDirectoryOracle() != null) {
				result = storageDesign.getFormatedName(propPerm
						.getDirectoryOracle().getName());
			} else if (propPerm.getStructuredTypeOracle() != null) {
				result = storageDesign.getFormatedName(propPerm
						.getStructuredTypeOracle().getName());
			} else if (propPerm.getCollectionTypeOracle() != null) {
				result = storageDesign.getFormatedName(propPerm
						.getCollectionTypeOracle().getName());
			} else if (propPerm.getExternalTableOracle() != null) {
				result = storageDesign.getFormatedName(propPerm
						.getExternalTableOracle().getName());
			}
		}
		return result;
	}

	/**
	 * Returns the user's long name, else the role's long name, else empty; PUBLIC is not
	 * considered here.
	 */
	private String getPermissionsTO(PermissionsOracle propPerm) {
		String result = "";
		if (propPerm.getUser() != null) {
			result = propPerm.getUser().getLongName();
		} else if (propPerm.getRole() != null) {
			result = propPerm.getRole().getLongName();
		}
		return result;
	}

	private void appendPrivileges(StringBuffer buff, PermissionsOracle propPerm) {
		buff.append(propPerm.getPrivileges());
	}

	private void appendPrivilegesWithGrantOption(StringBuffer buff,
			PermissionsOracle propPerm) {
		buff.append(propPerm.getPrivilegesWithGrantOption());
	}
	

	/**
	 * Writes GRANT statements for every permission in the storage design whose table or columns
	 * table equals this proxy. These cover object privileges, privileges WITH GRANT OPTION, and
	 * per-column privileges with and without grant option. Each statement is handed to
	 * appendToBuffer under a 'GRANT ON object TO grantee' label, once for its body and once for
	 * its ';' finisher.
	 */
	private void appendPermissions(StringBuffer buff, TableProxyOraclev9i tProxy, boolean newLines) {
		StringBuffer tempBuff = new StringBuffer();

		String permissionsTO = "";
		String permissionsON = "";

		Set set = ((StorageDesignOracle) tProxy.getStorageDesign())
				.getPermissionsSet();
		for (Iterator itr = set.iterator(); itr.hasNext();) {
			PermissionsOraclev9i propPerm = (PermissionsOraclev9i) itr.next();

			if (propPerm.getTable() != null) {
				if (propPerm.getTable().equals(tProxy)) {
					if (!propPerm.getPrivileges().equalsIgnoreCase("")) {
						appendNewLine(tempBuff, newLines, 0);
						appendNewLine(tempBuff, newLines, 0);
						appendComment(tempBuff, propPerm);
						appendStringWithSpace(tempBuff, "GRANT");
						appendPrivileges(tempBuff, propPerm);
						appendObject(tempBuff, propPerm, newLines);
						appendTo(tempBuff, propPerm);
						appendHierrarchyOption(tempBuff, propPerm, newLines);

						permissionsON = getPermissionsON(propPerm);
						permissionsTO = getPermissionsTO(propPerm);

						String logicalStatement = "GRANT ON "
								+ permissionsON + " TO " + permissionsTO;

						appendToBuffer(buff, tempBuff, logicalStatement);
						appendNewLine(tempBuff, newLines, 0);
						tempBuff.append(';');
						appendNewLine(tempBuff, newLines, 0);
						logicalStatement = "GRANT ON " + permissionsON
								+ " TO " + permissionsTO;
						appendToBuffer(buff, tempBuff, logicalStatement);
					}

					if (!propPerm.getPrivilegesWithGrantOption()
							.equalsIgnoreCase("")) {
						appendNewLine(buff, newLines, 0);
						appendNewLine(buff, newLines, 0);
						appendComment(buff, propPerm);

						appendStringWithSpace(tempBuff, "GRANT");
						appendPrivilegesWithGrantOption(tempBuff, propPerm);
						appendObject(tempBuff, propPerm, newLines);
						appendTo(tempBuff, propPerm);
						appendGrantOption(tempBuff, propPerm);
						appendHierrarchyOption(tempBuff, propPerm, newLines);

						permissionsON = getPermissionsON(propPerm);
						permissionsTO = getPermissionsTO(propPerm);

						String logicalStatement = "GRANT ON "
								+ permissionsON + " TO " + permissionsTO;
						appendToBuffer(buff, tempBuff, logicalStatement);

						appendNewLine(tempBuff, newLines, 0);
						tempBuff.append(';');
						appendNewLine(tempBuff, newLines, 0);
						logicalStatement = "GRANT ON " + permissionsON
								+ " TO " + permissionsTO;

						appendToBuffer(buff, tempBuff, logicalStatement);
					}
				}

			}

			// Column grants write one statement per column and then, when a grant-option list
			// exists, one more per column with that column's grant-option privileges.
			if (propPerm.getColumnsTable() != null) {
				if (propPerm.getColumnsTable().equals(tProxy)) {
					if (!propPerm.getColumns().isEmpty()) {
						ArrayList permColumn = propPerm.getColumns();
						for (int k = 0; k < permColumn.size(); k++) {
							appendNewLine(buff, newLines, 0);
							appendNewLine(buff, newLines, 0);
							appendComment(buff, propPerm);
							appendStringWithSpace(tempBuff, "GRANT");
							appendStringWithSpace(tempBuff,
									propPerm.getPrivileges());
							appendStringWithSpace(tempBuff, '(');
							appendStringWithSpace(tempBuff,
									storageDesign.getFormatedName(permColumn
											.get(k).toString()));
							appendStringWithSpace(tempBuff, ')');
							appendObject(tempBuff, propPerm, newLines);
							appendTo(tempBuff, propPerm);
							appendHierrarchyOption(tempBuff, propPerm, newLines);

							permissionsON = getPermissionsON(propPerm);
							permissionsTO = getPermissionsTO(propPerm);
							String logicalStatement = "GRANT ON "
									+ permissionsON + " TO " + permissionsTO;

							appendToBuffer(buff, tempBuff, logicalStatement);
							appendNewLine(tempBuff, newLines, 0);
							tempBuff.append(';');
							appendNewLine(tempBuff, newLines, 0);
							logicalStatement = "GRANT ON "
									+ permissionsON + " TO "
									+ permissionsTO;
							appendToBuffer(buff, tempBuff, logicalStatement);
						}

						if (propPerm.getColumnWithGrantOptionList() != null
								&& !propPerm.getColumnWithGrantOptionList().equals("")) {
							permColumn = propPerm.getColumns();
							for (int k = 0; k < permColumn.size(); k++) {
								appendNewLine(buff, newLines, 0);
								appendNewLine(buff, newLines, 0);
								appendComment(buff, propPerm);
								appendStringWithSpace(tempBuff, "GRANT");

								String cols = propPerm
										.getPrivsWithGrantOption(permColumn.get(k)
												.toString());
								appendStringWithSpace(tempBuff, cols);
								appendStringWithSpace(tempBuff, '(');
								appendStringWithSpace(tempBuff,
										storageDesign.getFormatedName(permColumn
												.get(k).toString()));
								appendStringWithSpace(tempBuff, ')');
								appendObject(tempBuff, propPerm, newLines);
								appendTo(tempBuff, propPerm);
								appendGrantOption(tempBuff, propPerm);
								appendHierrarchyOption(tempBuff, propPerm, newLines);

								permissionsON = getPermissionsON(propPerm);
								permissionsTO = getPermissionsTO(propPerm);

								String logicalStatement = "GRANT ON "
										+ permissionsON + " TO " + permissionsTO;
								appendToBuffer(buff, tempBuff, logicalStatement);

								appendNewLine(tempBuff, newLines, 0);
								tempBuff.append(';');
								appendNewLine(tempBuff, newLines, 0);
								logicalStatement = "GRANT ON "
										+ permissionsON + " TO "
										+ permissionsTO;
								appendToBuffer(buff, tempBuff, logicalStatement);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The ON clause is written only for table targets; other targets add nothing.
	 */
	private void appendObject(StringBuffer buff, PermissionsOracle propPerm,
			boolean newLines) {
		if (propPerm.getTable() != null) {
			appendNewLine(buff, newLines, 1);
			appendStringWithSpace(buff, "ON");
			appendStringWithSpace(buff, storageDesign
					.getFormatedName(propPerm.getTable().getLongNameDDL()));
		}
	}

	/**
	 * PUBLIC set to YES takes priority over both user and role.
	 */
	private void appendTo(StringBuffer buff, PermissionsOracle propPerm) {
		appendStringWithSpace(buff, "TO");
		if ("YES".equalsIgnoreCase(propPerm.getPublic())) {
			appendStringWithSpace(buff, "PUBLIC");
		} else if (propPerm.getUser() != null) {
			appendStringWithSpace(buff, storageDesign
					.getFormatedName(propPerm.getUser().getName()));
		} else if (propPerm.getRole() != null) {
			appendStringWithSpace(buff, storageDesign
					.getFormatedName(propPerm.getRole().getName()));
		}
	}

	/**
	 * WITH GRANT OPTION is added only to grants not aimed at a role.
	 */
	private void appendGrantOption(StringBuffer buff, PermissionsOracle propPerm) {
		if (propPerm.getRole() == null) {
			appendStringWithSpace(buff, "WITH GRANT OPTION");
		}
	}

	private void appendHierrarchyOption(StringBuffer buff,
			PermissionsOraclev9i propPerm, boolean newLines) {
		if ("YES".equalsIgnoreCase(propPerm.getHierarchyOption())) {
			appendNewLine(buff, newLines, 1);
			appendStringWithSpace(buff, "WITH HIERARCHY OPTION");
		}
	}

	/**
	 * Writes the table's own indexes except spatial ones. For tables not based on a structured
	 * type it then writes the indexes backing key constraints and the ALTER TABLE primary key.
	 * Unique constraints come last. The PK is skipped for index-organized tables, which write it
	 * inline, and for snapshot proxies WITH PRIMARY KEY and refresh YES. storageDesign is filled
	 * from the proxy if still null, so the method can be called on its own.
	 */
	public void appendIndexes(StringBuffer buff, TableProxyOracle tProxy,
			boolean newLines) {
		if (storageDesign == null) {
			storageDesign = (StorageDesignOraclev9i)tProxy.getStorageDesign();
		}
		for (Iterator itIdx = tProxy.getIndexes().iterator(); itIdx.hasNext();) {
			Object obj = itIdx.next();
			if (obj instanceof IndexProxyOracle && ((IndexProxyOracle) obj).getIndex().isSpatialIndex()){
				continue;
			}
			appendIndex(buff, obj, newLines);
		}

		Table contextTable = (Table)tProxy.getObject();
		if (!contextTable.isBST()){
			appendIndexesForConstraints(buff, contextTable, tProxy);	
			// add PK definition
			if (!"INDEX".equalsIgnoreCase(tProxy.getOrganization())){
				SnapshotOracle snapshot = tProxy.getSnapshot();
				if (snapshot == null || !snapshot.getWith().equalsIgnoreCase("PRIMARY KEY") ||
					!snapshot.getRefresh().equals("YES")) {
					appendPKDefinition(buff, tProxy, newLines);
				}
			}
		}
		appendUniqueDefinition(buff, tProxy, newLines);
	}

	/**
	 * Writes 'NESTED TABLE name [substitutable] STORE AS storage_table', with optional extra
	 * storage text in parentheses and RETURN AS; nothing is written without a storage table name.
	 * The storage table and the extra text are written as entered, without formatting.
	 */
	private void appendNestedTableColumnProp(StringBuffer buff,
			ColumnProxyOraclev9i columnProxy, boolean newLines) {
		if (!columnProxy.getNtStorageTable().equals("")) {
			appendNewLine(buff, newLines, 1);
			appendStringWithSpace(buff, "NESTED");
			appendStringWithSpace(buff, "TABLE");
			appendStringWithSpace(buff, storageDesign.getFormatedName(columnProxy.getName()));

			appendSubstitutableColumnClause(buff, columnProxy, newLines, false);

			appendStringWithSpace(buff,"STORE AS");
			appendStringWithSpace(buff,columnProxy.getNtStorageTable());
			if (!columnProxy.getAdditionalNTS().equals("")) {
				appendNewLine(buff, newLines, 1);
				appendStringWithSpace(buff, '(');
				appendStringWithSpace(buff, columnProxy.getAdditionalNTS());
				appendStringWithSpace(buff, ')');
			}
			if (!columnProxy.getNtReturn().equals("")){
				appendNewLine(buff, newLines, 1);
				appendStringWithSpace(buff, "RETURN");
				appendStringWithSpace(buff, "AS");
				appendStringWithSpace(buff, columnProxy.getNtReturn());
			}
		}
	}

  /**
   * Writes the substitutability of a column whose table is not structured-type based or is
   * substitutable; REF columns get nothing. isData true prefixes 'COLUMN name', while false is
   * used inside VARRAY and NESTED TABLE clauses that already name the column. For a column
   * allowing subtypes, one permitted type or ONLY FOR TYPE writes IS OF TYPE ( ONLY type ), but
   * only when isData is true. YES or NO writes [NOT] SUBSTITUTABLE AT ALL LEVELS. Other columns
   * are NOT SUBSTITUTABLE.
   */
  private void appendSubstitutableColumnClause(StringBuffer str, ColumnProxyOraclev9i columnProxy, boolean breakline, boolean isData)
  {
    Column column = columnProxy.getColumn();
    Table tab = (Table)column.getContainerWithKeyObject();
    if ((!tab.isBST()) || (tab.isSubstitutable())) {
      if (column.isReference())
      {
      }
      else if (column.isAllowSubtypeSubstitution()) 
      {
        if ((isData) && 
          (((column.isRestrictedTypeSubstitution()) && (column.getPermittedSubTypes().size() == 1)) || 
          (columnProxy.getSubtitutable().equals("ONLY FOR TYPE"))))
        {
          appendNewLine(str, breakline, 1);
          appendStringWithSpace(str, "COLUMN");
          appendStringWithSpace(str, this.storageDesign.getFormatedName(columnProxy.getName()));

          appendStringWithSpace(str, "IS");
          appendStringWithSpace(str, "OF");
          appendStringWithSpace(str, "TYPE");
          appendStringWithSpace(str, '(');
          appendStringWithSpace(str, "ONLY");
          if ((column.isRestrictedTypeSubstitution()) && 
            (column.getPermittedSubTypes().size() == 1)) {
            StructuredType type = (StructuredType)column.getPermittedSubTypes()
              .get(0);
            StructuredTypeProxyOracle aTypeProxy = (StructuredTypeProxyOracle)this.storageDesign.getStructuredTypeProxySet()
              .getObjectGeneratedBy(type);
            if (aTypeProxy != null)
              appendStringWithSpace(str, this.storageDesign.getFormatedName(aTypeProxy.getLongNameDDL()));
            else {
              appendStringWithSpace(str, this.storageDesign.getFormatedName(type.getName()));
            }
          }
          else {
            appendStringWithSpace(str, columnProxy.getElementType());
          }
          appendStringWithSpace(str, ')');
        } else if ((columnProxy.getSubtitutable().equals("YES")) || 
          (columnProxy.getSubtitutable().equals("NO"))) {
          if (isData) {
            appendNewLine(str, breakline, 1);
            appendStringWithSpace(str, "COLUMN");
            appendStringWithSpace(str, this.storageDesign.getFormatedName(columnProxy.getName()));
          }
          if (columnProxy.getSubtitutable().equals("NO")) {
            appendStringWithSpace(str, "NOT");
          }
          appendStringWithSpace(str, "SUBSTITUTABLE");
          appendStringWithSpace(str, "AT");
          appendStringWithSpace(str, "ALL");
          appendStringWithSpace(str, "LEVELS");
        } else if (this.storageDesign.getAppView().getSettings()
          .isIncludeDefaultSettingsInDDL()) {
          if (isData) {
            appendNewLine(str, breakline, 1);
            appendStringWithSpace(str, "COLUMN");
            appendStringWithSpace(str, this.storageDesign.getFormatedName(columnProxy.getName()));
          }
          appendStringWithSpace(str, "SUBSTITUTABLE");
          appendStringWithSpace(str, "AT");
          appendStringWithSpace(str, "ALL");
          appendStringWithSpace(str, "LEVELS");
        }
      } else {
        if (isData) {
          appendNewLine(str, breakline, 1);
          appendStringWithSpace(str, "COLUMN");
          appendStringWithSpace(str, this.storageDesign.getFormatedName(columnProxy.getName()));
        }
        appendStringWithSpace(str, "NOT");
        appendStringWithSpace(str, "SUBSTITUTABLE");
        appendStringWithSpace(str, "AT");
        appendStringWithSpace(str, "ALL");
        appendStringWithSpace(str, "LEVELS");
      }
    }
  }

  /**
   * True when either the substitutable setting or the LOB segment name is non-empty.
   */
  private boolean hasVarrayClause(ColumnProxyOraclev9i columnProxy) {
    return (!(columnProxy.getSubtitutable().equals("") && columnProxy.getLobSegname().equals("")));
  }

  /**
   * Writes one '-- <cwd_ts_tab ...>' line per substitution table after a do-not-modify warning;
   * the warning appears only when the list is non-empty. Each line holds the table name, its type
   * and its parent type, using proxy DDL names when available. Every substitution table needs a
   * base type that has a parent type, since both are used without checks.
   */
  private void appendCWDTableMeta(StringBuffer str, Table table, TableProxyOracle tableProxy, boolean breakline)
  {
    List tables = table.getAllSubstitutionTables();
    if (tables.size() > 0) {
      appendNewLine(str, breakline, 0);
      appendStringWithSpace(str, "-- DO NOT DELETE OR MODIFY THE FOLLOWING COMMENTS");
    }
    for (int i = 0; i < tables.size(); ++i) {
      Table t = (Table)tables.get(i);
      StructuredType type = t.getBasedOnStructuredType();
      StructuredTypeProxyOracle aTypeProxy = (StructuredTypeProxyOracle)this.storageDesign.getStructuredTypeProxySet()
        .getObjectGeneratedBy(type);
      String typeName = type.getName();
      if (aTypeProxy != null) {
        typeName = this.storageDesign.getFormatedName(aTypeProxy.getLongNameDDL());
      }
      StructuredType pType = t.getBasedOnStructuredType().getParentType();
      StructuredTypeProxyOracle aParentTypeProxy = (StructuredTypeProxyOracle)this.storageDesign.getStructuredTypeProxySet()
        .getObjectGeneratedBy(pType);
      String pTypeName = pType.getName();
      if (aParentTypeProxy != null) {
        pTypeName = this.storageDesign.getFormatedName(aParentTypeProxy.getLongNameDDL());
      }
      appendNewLine(str, breakline, 0);
      appendStringWithSpace(str, "-- <cwd_ts_tab table=\"" + t.getName() + "\" type=\"" + typeName + "\" parent_type=\"" + pTypeName + "\" />");
    }
  }

  /**
   * Writes one '-- <cwd_ts_column ...>' line per permitted subtype of each column. The type name
   * is the proxy's DDL name left unformatted, whereas the table variant formats it.
   */
  private void appendCWDColumnMeta(StringBuffer str, List substitutableColumns, boolean breakline)
  {
    if (substitutableColumns.size() > 0) {
      appendNewLine(str, breakline, 0);
      appendStringWithSpace(str, "-- DO NOT DELETE OR MODIFY THE FOLLOWING COMMENTS");
    }
    for (int i = 0; i < substitutableColumns.size(); ++i) {
      Column col = (Column)substitutableColumns.get(i);
      List types = col.getPermittedSubTypes();
      Iterator iterTypes = types.iterator();
      while (iterTypes.hasNext()) {
        StructuredType type = (StructuredType)iterTypes.next();
        StructuredTypeProxyOracle aTypeProxy = (StructuredTypeProxyOracle)this.storageDesign.getStructuredTypeProxySet()
          .getObjectGeneratedBy(type);
        String typeName = type.getName();
        if (aTypeProxy != null)
          typeName = aTypeProxy.getLongNameDDL();
        appendNewLine(str, breakline, 0);
        appendStringWithSpace(str, "-- <cwd_ts_column column=\"" + col.getName() + "\" type=\"" + typeName + "\" />");
      }
    }
  }

  /**
   * For each column and nested column with constraints marked for DDL, writes 'ALTER TABLE ... ADD
   * [CONSTRAINT name] CHECK (...)', unless the 10g rule places the check inline in the CREATE
   * statement. A column whose check text is empty for this database gets a WARNING line instead.
   * As in appendColumnConstraints, a name is written only if it is non-empty, does not start with
   * SYS_ and is at most 30 characters long.
   */
  private void appendColumnCheckConstraints(StringBuffer str, TableProxy tableProxy, boolean breakLine)
  {
    StringBuffer sb = new StringBuffer();
    ColumnProxy[] colProxies = tableProxy.getColumnAndNestedColumnProxies();
    for (int i = 0; i < colProxies.length; ++i) {
      ColumnProxy colProxy = colProxies[i];
      Column col = colProxy.getColumn();
      if ((col.hasConstraintsDefined()) && (col.isGenerateConstraintInDDL())) {
        String colName = this.storageDesign.getFormatedName(colProxy.getName());
        String constrDef = col.getConstraintsText(colName);
        if (constrDef.equals("")) {
          appendNewLine(str, breakLine, 0);
          appendStringWithSpace(str, "--  WARNING: Column " + tableProxy.getName() + "." + colProxy.getName() + 
            " has no check constraint defined for this database type");
          appendNewLine(str, breakLine, 0);
          DDLFileMaker.incrementWarnings();
        }
        else {
          String name = col.getConstraintName();
          if (name.length() > tableProxy.getMaxNameLength()) {
            appendNewLine(str, breakLine, 0);
            appendStringWithSpace(str, "--  ERROR: Column " + tableProxy.getName() + "." + colProxy.getName() + 
              " check constraint name length exceeds maximum allowed length(" + 
              tableProxy.getMaxNameLength() + ")");
            appendNewLine(str, breakLine, 0);
            DDLFileMaker.incrementErrors();
          }
          // The length check above runs before this test, so an inline constraint with an
          // over-long name is still flagged.
          if (SSBTableOraclev10g.willGenerateInlineColumnConstrOra(col, colProxy)) {
            continue;
          }
          appendNewLine(str, breakLine, 0);
          appendNewLine(str, breakLine, 0);
          appendStringWithSpace(sb, "ALTER");
          appendStringWithSpace(sb, "TABLE");
          appendStringWithSpace(sb, this.storageDesign.getFormatedName(tableProxy.getLongNameDDL()));
          appendNewLine(sb, breakLine, 1);
          appendStringWithSpace(sb, "ADD");
          if ((!name.equals("")) && (!name.toUpperCase().startsWith("SYS_")) && (name.length() <= 30)) {
            name = this.storageDesign.getFormatedName(name);
            appendStringWithSpace(sb, "CONSTRAINT");
            appendStringWithSpace(sb, name);
          }
          appendNewLine(sb, breakLine, 1);
          appendStringWithSpace(sb, "CHECK");
          appendStringWithSpace(sb, '(');
          appendString(sb, constrDef);
          appendStringWithSpace(sb, ')');
          SSBTableOraclev10g.appendConstraintState(sb, (ColumnProxyOracle)colProxy, false, breakLine);
          appendToBuffer(str, sb, "Alter Table " + 
            this.storageDesign.getFormatedName(tableProxy.getLongNameDDL()) + " Add Constraint " + name);
          appendNewLine(sb, breakLine, 0);
          sb.append(';');
          appendNewLine(sb, breakLine, 0);
          appendToBuffer(str, sb, "");
          DDLFileMaker.incrementAlterTable();
        }
      }
    }
  }

  /**
   * Writes named table check constraints as 'ALTER TABLE ... ADD CONSTRAINT name CHECK (rule)'
   * with their state. Unnamed and SYS_ constraints are left to appendTableConstraintsDefinition,
   * which writes them inline. An over-long name is flagged but still written.
   */
  private void appendTableLevelCheckConstraints(StringBuffer str, TableProxyOraclev9i tableProxy, boolean breakLine)
  {
    StringBuffer sb = new StringBuffer();
    Iterator checkConstr = tableProxy.getTableCheckConstraints().iterator();
    while (checkConstr.hasNext()) {
      TableCheckConstraintOracle checkConstrProxy = (TableCheckConstraintOracle)checkConstr.next();
      if (checkConstrProxy.getTableConstraint().isGenerateInDDL()) {
        String rule = checkConstrProxy.getTableConstraint().getRule();
        String name = checkConstrProxy.getName();
        if (name.toUpperCase().startsWith("SYS_")) {
          name = "";
        }
        if ((!(name.equals(""))) && (!("".equals(rule)))) {
          appendNewLine(str, breakLine, 0);
          appendNewLine(str, breakLine, 0);
          if (name.length() > tableProxy.getMaxNameLength()) {
            appendNewLine(str, breakLine, 0);
            appendStringWithSpace(str, "--  ERROR: Table constraint name length exceeds maximum allowed length(" + 
              tableProxy.getMaxNameLength() + ")");
            appendNewLine(str, breakLine, 0);
            DDLFileMaker.incrementErrors();
          }
          name = this.storageDesign.getFormatedName(name);
          String tableName = this.storageDesign.getFormatedName(tableProxy.getLongNameDDL());
          appendStringWithSpace(sb, "ALTER");
          appendStringWithSpace(sb, "TABLE");
          appendStringWithSpace(sb, tableName);
          appendNewLine(sb, breakLine, 1);
          appendStringWithSpace(sb, "ADD");
          appendStringWithSpace(sb, "CONSTRAINT");
          appendStringWithSpace(sb, name);
          appendNewLine(sb, breakLine, 1);
          appendStringWithSpace(sb, "CHECK");
          appendString(sb, '(');
          appendString(sb, rule);
          appendString(sb, ')');
          appendTableConstraintState(sb, checkConstrProxy, breakLine);
          appendToBuffer(str, sb, "Alter Table " + tableName + " Add Constraint " + name);
          appendNewLine(sb, breakLine, 0);
          sb.append(';');
          appendNewLine(sb, breakLine, 0);
          appendToBuffer(str, sb, "");
          DDLFileMaker.incrementAlterTable();
        }
      }
    }
  }

  /**
   * Writes indexes backing key constraints when the design's automatic generation settings ask for
   * them. Unique-constraint and FK keys get one when the 10g rule finds no existing index for
   * their columns. The PK key gets one when no other index has the same columns, all ascending.
   * The PK path is skipped for index-organized tables and for snapshot proxies WITH PRIMARY KEY
   * and refresh YES, matching appendIndexes. Keys with no columns are skipped.
   */
  private void appendIndexesForConstraints(StringBuffer strDDL, Table table, TableProxyOracle tableProxyOra)
  {
    KeyObject[] indexes = table.getKeys();
    boolean PKgen = table.getDesign().getDLSettings().isAutomaticPKGeneration();
    boolean UKgen = table.getDesign().getDLSettings().isAutomaticUKGeneration();
    boolean FKgen = table.getDesign().getDLSettings().isAutomaticFKGeneration();

    for (int i = 0; i < indexes.length; ++i) {
      Index theIdx = (Index)indexes[i];
      if (((UKgen) && 
        ("Unique Constraint".equals(theIdx.getIndexState()))) || ((FKgen) && 
        (theIdx.isFK())))
      {
        ContainedObject[] refs = theIdx.getElements();
        if (refs.length <= 0) continue; if (SSBTableOraclev10g.getIndexUsableForColumns(table, theIdx, refs, true) != null) {
          continue;
        }
        appendIndexForConstraint(strDDL, theIdx, true);
      } else {
        if ((!(PKgen)) || (!("Primary Constraint"
          .equals(theIdx.getIndexState()))) || 
          ("INDEX".equalsIgnoreCase(tableProxyOra.getOrganization())))
          continue;
        SnapshotOracle snapshotOra = tableProxyOra.getSnapshot();

        if ((snapshotOra != null) && (snapshotOra.getWith().equalsIgnoreCase("PRIMARY KEY")) && (snapshotOra.getRefresh().equals("YES"))) {
          continue;
        }
        ContainedObject[] refs = theIdx.getElements();
        if (refs.length <= 0) continue; if (getIndexForColumns(table, theIdx, refs, true) != null) {
          continue;
        }
        appendIndexForConstraint(strDDL, theIdx, true);
      }
    }
  }

  /**
   * Returns the first table index other than excludedIndex whose columns are the same objects, in
   * the same order, as columns; with pkIndex set, every column must also sort ASC or blank. For
   * example, a PK on (A, B) matches an index (A ASC, B) but not (B, A) or (A DESC, B). Returns
   * null when nothing matches.
   */
  private Index getIndexForColumns(Table table, Index excludedIndex, ContainedObject[] columns, boolean pkIndex)
  {
    Object[] indexes = table.getIndexes().toArray();
    for (int i = 0; i < indexes.length; ++i) {
      Index index = (Index)((DesignObjectPlaceHolder)indexes[i]).getDesignObject();
      ContainedObject[] indexColumns = index.getElements();
      if (columns.length != indexColumns.length) {
        continue;
      }
      boolean success = true;
      for (int j = 0; j < columns.length; ++j) {
        if (columns[j] != indexColumns[j]) {
          success = false;
          break;
        }if (pkIndex) {
          String sortOrder = index.getColumnSortOrder(indexColumns[j]).trim();
          if (("ASC".equalsIgnoreCase(sortOrder)) || 
            ("".equalsIgnoreCase(sortOrder)))
            continue;
          success = false;
          break;
        }
      }

      if ((success) && (index != excludedIndex))
      {
        return index;
      }
    }

    return null;
  }

  /**
   * Writes the index through the index builder of this release, when it handles it.
   */
  protected void appendIndex(StringBuffer buffer, Object index, boolean newLines)
  {
    final SSBIndexOraclev9i ssbIndex = getSSBIndex();
    if (ssbIndex.canHandle(index)) {
      ssbIndex.doAppend(buffer, index, newLines);
    }
  }

  /**
   * Writes the index of a key constraint through the index builder of this release.
   */
  protected void appendIndexForConstraint(StringBuffer buffer, Index index, boolean newLines)
  {
    getSSBIndex().appendIndexForConstraint(buffer, index, newLines);
  }

  /**
   * Creates the index builder on the first call and returns the same instance afterwards.
   */
  private SSBIndexOraclev9i getSSBIndex()
  {
    if (this.ssbIndex == null) this.ssbIndex = new SSBIndexOraclev9i();
    return this.ssbIndex;
  }

  /**
   * Builds the arc constraint writer on the first call made after storageDesign is set, and
   * returns null before that. It is built only once, with whatever storageDesign is current at
   * that moment.
   */
  public SSBArcFK_CheckConstr getArcConstrHandler()
  {
    if ((this.arcConstrHandler == null) && (this.storageDesign != null))
    {
      this.arcConstrHandler = new SSBArcFK_CheckConstr(this.storageDesign);
    }

    return this.arcConstrHandler;
  }
}
