/*
 * Generates Oracle DDL that rebuilds a table when a compare result needs a rename or create-only
 * properties. doAppend resolves the source table, its storage proxy and the target table from the
 * compare selection and stores the storage design in a field that every helper then uses for name
 * formatting. It drops the table's dependent objects, backs the data up by renaming or unloading
 * it to text files through PL/SQL blocks, drops the old table, and hands the selection to a create
 * generator. A map shared through the constructor records foreign keys already dropped, so the
 * same key is not dropped twice across tables in one run.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.PropertyNames;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.TableSelection;
import oracle.dbtools.crest.model.design.compare.ddl.AbstractCSSBOracle;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.BitmapJoinIndexOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.FKProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TriggerOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UniqueOraclev10g;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

/**
 * Handles one table per doAppend call; canHandle decides which compare selections reach it.
 */
public class CSSBRenameTableOraclev10g extends AbstractCSSBOracle {
    
    /**
     * Set at the start of each doAppend from the source table's design and RDBMS site; every
     * helper formats names with it, so helpers must not run before doAppend has set it.
     */
    private StorageDesignOraclev10g storageDesign;
    /**
     * Keyed by object ID of a foreign key's index association (or of the key itself); a non-null
     * entry means that key is already handled. The constructor replaces the default TreeMap with
     * the caller's map, so state is shared beyond this instance.
     */
    private Map                     fkList      = new TreeMap();
    /**
     * Created on first use by appendCreateTable and reused for later tables.
     */
    private CSSBCreateRenameTableOraclev10g createTable = null;
    
    /**
     * The given map is kept by reference, so keys recorded here are visible to the caller and to
     * other generators that received the same map.
     */
    public CSSBRenameTableOraclev10g(Map fkList) {
        this.fkList = fkList; 
    }
    
    @Override
    protected void doAppend(StringBuffer ddlBuffer, Object newObject, boolean pretty) {
        
        // A null selection produces no DDL at all.
        if (newObject == null)
            return;
        
        StringBuffer buffer = new StringBuffer();
        Table         table       = null;
        TableSelection tableSel   = (TableSelection) newObject;
        // The correspondent node is the other side of the comparison; its object is the existing
        // table whose dependents are dropped, while the selection's own object is the target.
        TableSelection sourceTableSel = (TableSelection) ((CompareObjectSelection) newObject).getCorrespondentNode();
        TableProxyOraclev10g proxy       = null;
        Table targetTable = null;

        // The selection may hold either a relational Table or its v10g storage proxy; both
        // branches end with the same four values: source table, storage design, source proxy and
        // target table.
        if (((CompareObjectSelection) newObject).getObject() instanceof Table) {
            table = (Table) ((CompareObjectSelection) newObject).getCorrespondentNode().getObject();
            storageDesign = (StorageDesignOraclev10g) table.getDesign().getStorageDesign(table.getSelectedRDBMSSite(), table);
            // In this branch the proxy is looked up by the source table's object ID in that
            // table's own storage design.
            proxy = (TableProxyOraclev10g) storageDesign.getTableProxySet().getProxy(table.getObjectID());
            targetTable = (Table) ((CompareObjectSelection) newObject).getObject();
        } else if (((CompareObjectSelection) newObject).getObject() instanceof TableProxyOraclev10g) {
            proxy = (TableProxyOraclev10g) ((CompareObjectSelection) newObject).getCorrespondentNode().getObject();
            table = (Table) proxy.getObject();
            storageDesign = (StorageDesignOraclev10g) table.getDesign().getStorageDesign(table.getSelectedRDBMSSite(), table);
            targetTable = (Table) ((TableProxyOraclev10g) ((CompareObjectSelection) newObject).getObject()).getObject();
        }
        
        // A rename-only change emits one ALTER TABLE ... RENAME and skips the drop, backup and
        // re-create sequence entirely.
        if (((CompareObjectSelection) newObject).canBeRenameOnly()){
            appendRenameTableOnly(table,targetTable,ddlBuffer,pretty);
            return;
        }
        
        //If script execute STOP_BEFORE_BACKUP append -------------------------- SCRIPT STOP---------------
        if (sourceTableSel.getScriptExecuteOption().equals(TableSelection.STOP_BEFORE_BACKUP)) {
            String option = sourceTableSel.getBackupOption();
            if (TableSelection.BACKUP_RENAME.equals(option) || TableSelection.BACKUP_UNLOAD.equals(option) || TableSelection.BACKUP_UNLOAD_PARTITION.equals(option)) {                
                appendScriptExecution(ddlBuffer, storageDesign.getFormatedName(sourceTableSel.getName()));                  
            }
        }
        
        appendNewLine(buffer, pretty, 0);
        // Foreign keys are emitted first, before the table's own primary and unique keys, followed
        // by check and column constraints, then indexes, triggers and bitmap join indexes.
        appendDropFK(proxy, (CompareObjectSelection) newObject, ddlBuffer, pretty);
        appendDropPK(proxy, ddlBuffer, pretty);
        appendDropUK(proxy, ddlBuffer, pretty);
        appendDropConstraint(proxy, ddlBuffer, pretty);
        appendDropColumnConstraints(proxy, ddlBuffer, pretty);
        appendNewLine(ddlBuffer, pretty, 0);
        appendDropIndex(proxy, ddlBuffer, pretty);
        appendDropTriggers(proxy, ddlBuffer, pretty);
        appendDropBitmapJoinIndexes(proxy, ddlBuffer, pretty);     
        
        //Backup option append
        if (TableSelection.BACKUP_RENAME.equals(sourceTableSel.getBackupOption())) {
            appendRenameTable(proxy, ddlBuffer, pretty);
            //if script execute STOP_AFTER_BACKUP append -------------------------- SCRIPT STOP---------------
            if (sourceTableSel.getScriptExecuteOption().equals(TableSelection.STOP_AFTER_BACKUP)) {
                appendScriptExecution(ddlBuffer, storageDesign.getFormatedName(sourceTableSel.getName()));                  
            }
            
        } else if (TableSelection.BACKUP_UNLOAD.equals(sourceTableSel.getBackupOption())) {
            String unloadDir = sourceTableSel.getUnloadDirectory();
            // An empty directory on the selection falls back to the design-wide unload directory.
            if ("".equals(unloadDir))
                unloadDir = table.getDesign().getUnloadDirectory();
            addUnloadExecution(ddlBuffer, tableSel, proxy, unloadDir);
            //if script execute STOP_AFTER_BACKUP append -------------------------- SCRIPT STOP---------------
            if (sourceTableSel.getScriptExecuteOption().equals(TableSelection.STOP_AFTER_BACKUP)) {
                appendScriptExecution(ddlBuffer, storageDesign.getFormatedName(sourceTableSel.getName()));                  
            }
            appendDropTable(ddlBuffer, proxy, pretty);
            
        } else if (TableSelection.BACKUP_UNLOAD_PARTITION.equals(sourceTableSel.getBackupOption())) {
            String unloadDir = sourceTableSel.getUnloadDirectory();
            if ("".equals(unloadDir))
                unloadDir = table.getDesign().getUnloadDirectory();
            addUnloadPerPartitionExecution(ddlBuffer, tableSel, proxy, unloadDir);
            if (sourceTableSel.getScriptExecuteOption().equals(TableSelection.STOP_AFTER_BACKUP)) {
                appendScriptExecution(ddlBuffer, storageDesign.getFormatedName(sourceTableSel.getName()));                  
            }
            appendDropTable(ddlBuffer, proxy, pretty);
        } else if (TableSelection.NONE.equals(sourceTableSel.getBackupOption())) {
            appendDropTable(ddlBuffer, proxy, pretty);
        }
        // Runs for every non-rename-only path, after the old table has been dropped or renamed.
        appendCreateTable(newObject, ddlBuffer, pretty);
    }
    
    /**
     * Lazily builds the create generator and marks it as renamed before each call, then passes it
     * the same selection this class received.
     */
    protected void appendCreateTable(Object newObject, StringBuffer ddlBuffer, boolean pretty) {
        if (createTable == null ) {
            createTable = new CSSBCreateRenameTableOraclev10g();
        }
        createTable.setRenamed(true);
        createTable.doAppend(ddlBuffer, newObject, pretty);
    }

    /**
     * Renames the existing table to a backup name so the original name is free for the re-created
     * table.
     */
    private void appendRenameTable(TableProxyOraclev10g table, StringBuffer buffer, boolean pretty) {
        StringBuffer ddlBuffer = new StringBuffer();
        
        appendBeforeAlterScript(buffer, pretty, (ContainerObject)table.getObject());            
        appendStringWithSpace(ddlBuffer, "ALTER");
        appendStringWithSpace(ddlBuffer, "TABLE");
        appendStringWithSpace(ddlBuffer, storageDesign.getFormatedName(table.getLongNameDDL()));
        appendStringWithSpace(ddlBuffer, "RENAME");
        appendStringWithSpace(ddlBuffer, "TO"); 
        // backup name, limited to 30 characters
        String tname = "bcp_"+table.getName();
        if (tname.length() > 30) {
        	tname = tname.substring(0, 30);
        }
        appendStringWithSpace(ddlBuffer, storageDesign.getFormatedName(tname));
        
        // temp captures the statement text before the line break and finisher are added; both
        // appendToBuffer calls receive this same snapshot.
        String temp = ddlBuffer.toString();
        appendToBuffer(buffer, ddlBuffer, temp);
        appendNewLine(ddlBuffer, pretty, 0);
        appendLineFinisher(ddlBuffer, pretty);
        appendToBuffer(buffer, ddlBuffer, temp);
        appendAfterAlterScript(buffer, pretty, (ContainerObject)table.getObject());            

        CDDLFileMaker.incrementAlterTable();
    }
    
    /**
     * Renames the source table straight to the target table's plain name; no dependent objects are
     * touched.
     */
    private void appendRenameTableOnly(Table source,Table target,StringBuffer buffer, boolean pretty) {
        
        StringBuffer ddlBuffer = new StringBuffer();
        
        appendBeforeAlterScript(buffer, pretty, source);            
        appendStringWithSpace(ddlBuffer, "ALTER");
        appendStringWithSpace(ddlBuffer, "TABLE");
        appendStringWithSpace(ddlBuffer, storageDesign.getFormatedName(source.getLongNameDDL()));
        appendStringWithSpace(ddlBuffer, "RENAME");
        appendStringWithSpace(ddlBuffer, "TO");  
        appendStringWithSpace(ddlBuffer, storageDesign.getFormatedName(target.getName()));
        
        String temp = ddlBuffer.toString();
        appendToBuffer(buffer, ddlBuffer, temp);
        appendNewLine(ddlBuffer, pretty, 0);
        appendLineFinisher(ddlBuffer, pretty);
        appendToBuffer(buffer, ddlBuffer, temp);
        appendAfterAlterScript(buffer, pretty,  source);            

        CDDLFileMaker.incrementAlterTable();
    }

    /**
     * Check constraints come from the relational Table, not the storage proxy; each is dropped
     * through appendDropObject, so with CASCADE.
     */
    private void appendDropConstraint(TableProxyOraclev10g table, StringBuffer buffer, boolean pretty) {
        List              constraints = ((Table) table.getObject()).getCheckConstraints();
        TableLevelConstraint cons;
        for (Iterator iter = constraints.iterator(); iter.hasNext();) {
            cons = (TableLevelConstraint) iter.next();
            String uk = storageDesign.getFormatedName(cons.getName());
            appendDropObject(table, uk, buffer, pretty);
        }
    }
    
    private void appendDropIndex(TableProxyOraclev10g table, StringBuffer buffer, boolean pretty) {
        StringBuffer ddlBuffer = new StringBuffer();
        IndexProxyOraclev10g indexProxy;
        // One DROP INDEX per storage index of the table, each counted by the file maker's
        // drop-index counter.
        for (Iterator iter = table.getIndexes().iterator(); iter.hasNext();) {
            indexProxy = (IndexProxyOraclev10g) iter.next();
            appendStringWithSpace(ddlBuffer, "DROP");
            appendStringWithSpace(ddlBuffer, "INDEX");
            appendStringWithSpace(ddlBuffer, storageDesign.getFormatedName(indexProxy.getUserNameAndName()));
            String temp = ddlBuffer.toString();
            appendToBuffer(buffer, ddlBuffer, temp);
            appendNewLine(ddlBuffer, pretty, 0);
            appendLineFinisher(ddlBuffer, pretty);
            appendToBuffer(buffer, ddlBuffer, temp);

            CDDLFileMaker.incrementDropIndex();
        }
    }
    
    /**
     * Unique keys are taken from the storage proxy and dropped with CASCADE via appendDropObject.
     */
    private void appendDropUK(TableProxyOraclev10g table, StringBuffer buffer, boolean pretty) {
        UniqueOraclev10g uniqueKey;
        for (Iterator iter = table.getUniqueKeys().iterator(); iter.hasNext();) {
            uniqueKey = (UniqueOraclev10g) iter.next();
            String uk = storageDesign.getFormatedName(uniqueKey.getName());
            appendDropObject(table, uk, buffer, pretty);
        }
    }

    private void appendDropPK(TableProxyOraclev10g table, StringBuffer buffer, boolean pretty) {
        // An empty primary-key name means the proxy has no primary key, and no statement is
        // written.
        if (!table.getPKName().equals("")) {
            appendDropObject(table, storageDesign.getFormatedName(table.getPKName()), buffer, pretty);                
        }
    }

    /**
     * Expects name already formatted by the caller; only the table name is formatted here. The
     * statement is wrapped by the before/after alter scripts of the table's container object.
     */
    private void appendDropObject(TableProxyOraclev10g table, String name, StringBuffer buffer, boolean pretty) {
        StringBuffer ddlBuffer = new StringBuffer();
        appendNewLine(ddlBuffer, pretty, 0);
        
        appendBeforeAlterScript(buffer, pretty, (ContainerObject)table.getObject());            
        appendStringWithSpace(ddlBuffer, "ALTER");
        appendStringWithSpace(ddlBuffer, "TABLE");
        appendStringWithSpace(ddlBuffer, storageDesign.getFormatedName(table.getLongNameDDL()));
        appendStringWithSpace(ddlBuffer, "DROP");
        appendStringWithSpace(ddlBuffer, "CONSTRAINT");
        appendStringWithSpace(ddlBuffer, name);
        // temp is taken before CASCADE is appended, so the snapshot passed to appendToBuffer lacks
        // the CASCADE keyword while ddlBuffer contains it.
        String temp = ddlBuffer.toString();
        appendStringWithSpace(ddlBuffer, "CASCADE");
        appendToBuffer(buffer, ddlBuffer, temp);
        appendLineFinisher(ddlBuffer, pretty);
        appendToBuffer(buffer, ddlBuffer, temp);
        appendAfterAlterScript(buffer, pretty, (ContainerObject)table.getObject());            

        CDDLFileMaker.incrementAlterTable();
    }

    /**
     * Scans every foreign key in the storage design, not just the table's own, so keys on other
     * tables that reference this one are included.
     */
    private void appendDropFK(TableProxyOraclev10g table, CompareObjectSelection tableSel, StringBuffer buffer, boolean pretty) {
        FKProxyOraclev10g fkProxy;
        for (Iterator iter = storageDesign.getFKProxySet().iterator(); iter.hasNext();) {
            fkProxy = (FKProxyOraclev10g) iter.next();
            FKIndexAssociation assoc = fkProxy.getIndex().getFKAssociation();
            // A key is dropped only if neither its index association ID nor its own ID is in the
            // shared map, and this table is one of the two tables it links. It is dropped on the
            // table that owns the key, which may differ from the table being rebuilt.
            if (fkList.get(assoc.getObjectID()) == null && fkList.get(fkProxy.getObjectID()) == null && (fkProxy.getFKTable() == table.getObject() || fkProxy.getTable() == table.getObject())) {
                appendDropObject((TableProxyOraclev10g) fkProxy.getTableProxy(), 
                                 storageDesign.getFormatedName(fkProxy.getName()), buffer, pretty);
                // Records the association ID so later tables in the same run skip this key.
                fkList.put(assoc.getObjectID(), table);
            }                           
        }
    }

    /**
     * Drops each trigger of the proxy by its long DDL name; no file-maker counter is updated here.
     */
    private void appendDropTriggers(TableProxyOracle table, StringBuffer buffer, boolean pretty) {
        StringBuffer ddlBuffer = new StringBuffer();
        TriggerOraclev10g trigger;
        for (Iterator iter = table.getTriggers().iterator(); iter.hasNext();) {
            trigger = (TriggerOraclev10g) iter.next();
            appendStringWithSpace(ddlBuffer, "DROP");
            appendStringWithSpace(ddlBuffer, "TRIGGER");
            appendStringWithSpace(ddlBuffer, storageDesign.getFormatedName(trigger.getLongNameDDL()));
            String temp = ddlBuffer.toString();
            appendToBuffer(buffer, ddlBuffer, temp);
            appendNewLine(ddlBuffer, pretty, 0);
            appendLineFinisher(ddlBuffer, pretty);
            appendToBuffer(buffer, ddlBuffer, temp);
        }
        
    }

    /**
     * Bitmap join indexes are kept apart from the regular index list and need their own DROP INDEX
     * statements.
     */
    private void appendDropBitmapJoinIndexes(TableProxyOraclev10g table, StringBuffer buffer, boolean pretty) {
        StringBuffer ddlBuffer = new StringBuffer();
        BitmapJoinIndexOraclev10g bitmapJoinIndex;
        for (Iterator iter = table.getBjIndexes().iterator(); iter.hasNext();) {
            bitmapJoinIndex = (BitmapJoinIndexOraclev10g) iter.next();
            appendStringWithSpace(ddlBuffer, "DROP");
            appendStringWithSpace(ddlBuffer, "INDEX");
            appendStringWithSpace(ddlBuffer, storageDesign.getFormatedName(bitmapJoinIndex.getLongNameDDL()));
            String temp = ddlBuffer.toString();
            appendToBuffer(buffer, ddlBuffer, temp);
            appendNewLine(ddlBuffer, pretty, 0);
            appendLineFinisher(ddlBuffer, pretty);
            appendToBuffer(buffer, ddlBuffer, temp);
            
            CDDLFileMaker.incrementDropIndex();
        }
    }

    @Override
    public boolean canHandle(Object selectedObject) {
        // Only selections whose existing side is a relational Table qualify; a proxy on that side
        // returns false.
        if (((CompareObjectSelection) selectedObject).getCorrespondentNode().getObject() instanceof Table) {
            if (((CompareObjectSelection) selectedObject).canBeRename() || ((CompareObjectSelection) selectedObject).canBeRenameOnly()) {
                return true;
            } else if (hasCreateProperties((CompareObjectSelection) selectedObject)) {
                return true;
            }
        }
        return false;
    }         
    
    /**
     * Returns true when any selected storage property falls outside PCT_FREE, PCT_USED,
     * INIT_TRANS, MAX_TRANS and the buffer pool setting (matched case-insensitively); selected
     * properties from that set alone leave the result false.
     */
    public boolean hasCreateProperties(CompareObjectSelection tableSel) {
        boolean result = false;
        
        int nrModObj = 0;
        
        List storageProp = tableSel.getPropertiesComparator().getStoragePropertiesList(); 
        for (Iterator iter = storageProp.iterator(); iter.hasNext();) {
            EngPropertyHolder epHolder = (EngPropertyHolder) iter.next();
            if (epHolder.isSelected()) {
                String propName = epHolder.getName();
                if (propName.equalsIgnoreCase(PropertyNames.PCT_FREE) || propName.equalsIgnoreCase(PropertyNames.PCT_USED)
                    || 
                    propName.equalsIgnoreCase(PropertyNames.INIT_TRANS) || propName.equalsIgnoreCase(PropertyNames.MAX_TRANS)
                    ||
                    propName.equalsIgnoreCase(PropertyNames.SC_BUFFER_POOL)) {
                    nrModObj ++;                    
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Drops the old table by its formatted long DDL name and counts it through incrementDropTable;
     * line breaks go straight into the output buffer around the statement.
     */
    private void appendDropTable(StringBuffer buffer, TableProxyOracle table, boolean pretty) {
        StringBuffer ddlBuffer = new StringBuffer();
        appendNewLine(buffer, pretty, 0);
        appendStringWithSpace(ddlBuffer, "DROP");
        appendStringWithSpace(ddlBuffer, "TABLE");
        appendStringWithSpace(ddlBuffer, storageDesign.getFormatedName(table.getLongNameDDL()));
        appendToBuffer(buffer, ddlBuffer, ddlBuffer.toString());
        appendNewLine(buffer, pretty, 0);
        appendLineFinisher(ddlBuffer, pretty);
        appendToBuffer(buffer, ddlBuffer, ddlBuffer.toString());
        CDDLFileMaker.incrementDropTable();
    }

    /**
     * Writes one PL/SQL block that builds a SELECT over the kept columns as a string and passes it
     * to cwd_query_to_file, together with the target file's absolute path and the file maker's
     * replace option.
     */
    public void addUnloadExecution(StringBuffer buffer, TableSelection sourceTableSel, TableProxy source, String sDir) {
        StringBuffer ddlBuffer = new StringBuffer();
        String tName = source.getName();
        appendUnloadHeader(buffer, ddlBuffer, storageDesign.getFormatedName(tName), "");        
        
        buffer.append(newline()).append(newTab());
        // The query is a single-quoted PL/SQL literal, which is why quotes inside it are doubled
        // by getColumnPresentation.
        buffer.append("query:=   '");
        buffer.append(newline()).append(newTab());
        buffer.append("  select ");
        
        addColumns(buffer, source, sourceTableSel);
        buffer.append(newline()).append(newTab());
        
        // The file name uses the raw table name plus ".txt", unformatted; for example table EMP
        // with directory D becomes D/EMP.txt.
        File file = new File(sDir, tName + ".txt");
        buffer.append("  from ").append(storageDesign.getFormatedName(source.getLongNameDDL()));
        buffer.append(newline());
        buffer.append("  ';");
        buffer.append(newline());
        buffer.append("    cwd_query_to_file( query ,'" + file.getAbsolutePath() + "',"+CDDLFileMaker.getReplaceOption()+");");
        buffer.append(newline());
        // When the file maker has an advanced generator set, an extra "end if;" is emitted before
        // the block's closing "end;".
        if (CDDLFileMaker.getddlAdvancedGenenerator() != null) {
        	buffer.append("   end if;");
        	buffer.append(newline());
        }
        buffer.append("  end;");
        buffer.append(newline());
        buffer.append("/");
        buffer.append(newline());
        buffer.append(newline());      
    }
    
    /**
     * Builds the select list with aliases col1, col2, and so on, in the order of the selection's
     * first child list; the index grows only for columns actually written, so aliases stay
     * gap-free.
     */
    private void addColumns(StringBuffer buffer, TableProxy source, TableSelection tableSel) {
        List sourceTableColumns    = tableSel.getChildObjects(0);
        String colPrefix = "col";
        int    colIndex = 1;
        Design design = source.getDesign();
        if (sourceTableColumns.size() > 0) {
            boolean first = true;
            for (Iterator iter = sourceTableColumns.iterator(); iter.hasNext();) {
                CompareObjectSelection colSel = (CompareObjectSelection) iter.next();

                //skip new columns and columns selected for drop
                if (colSel.canBeCreate() || (colSel.canBeDrop() && colSel.isSelected()))
                    continue;
                
                // From here on the source-side node is used, so names and types are those of the
                // existing table.
                colSel = colSel.getCorrespondentNode();
                
                if (isVirtualColumn(colSel)) {
                    continue;
                }
                
                String colName = storageDesign.getFormatedName(colSel.getChoosedPropertyValue(PropertiesComparator.NAME));
                String dataType = colSel.getChoosedPropertyValue(PropertiesComparator.DATA_TYPE);
                Column c = (Column) colSel.getObject();
                // The chosen data-type property is only a fallback; when the node has a Column,
                // its data-type string for the storage design's RDBMS replaces it.
                if (c != null) {
                	dataType = c.getDatatypeString(source.getStorageDesign().getRDBMSType().getName());
                   
                	// Exact matches only: bare CHAR or NCHAR gets " (1)" and UROWID gets "
                	// (4000)", and only when default settings are included in DDL.
                	if ((dataType.equals("CHAR") || dataType.equals("NCHAR")) && 
                			storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                		dataType = dataType + " (1)";		
                	} else if (dataType.equals("UROWID") && 
                	storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                		dataType = dataType + " (4000)";
                	}
                }
                //append comma
                if (first) {
                    first = false;
                } else {
                    buffer.append(",");
                }
                buffer.append(newline()).append(newTab()).append(newTab());
                
                // Example: columns ID NUMBER and NAME VARCHAR2 produce "to_char(ID) col1," then
                // "NAME col2"; getColumnPresentation leaves a NUMBER name unchanged, so it gets no
                // format argument.
                if (dataType.startsWith("NUMBER") || dataType.startsWith("DATE") || dataType.startsWith("TIMESTAMP")) {
                    buffer.append("to_char(" + getColumnPresentation(colName, dataType, design) + ") ").append(colPrefix + colIndex);
                    
                } else {
                    buffer.append(colName+" ").append(colPrefix + colIndex);
                }
                colIndex++;
            }
        }
    }
    
    /**
     * Matching is on the upper-cased type, and DATE is tested before TIMESTAMP. Example: HIRED
     * with DATE gives "HIRED , ''fmt''" with the design's date format, in doubled quotes for use
     * inside the query literal. TIMESTAMP WITH TIME ZONE takes the WTZ format, while WITH LOCAL
     * TIME ZONE takes the plain timestamp format.
     */
    public static String getColumnPresentation(String origName, String dataType, Design design) {
        String       datatype    = dataType.toUpperCase();
        if (datatype.indexOf("DATE") > -1)             return origName + " , ''"+design.getEngDateFormat()+"''";
        if (datatype.indexOf("TIMESTAMP") > -1)
            if (datatype.indexOf("ZONE") != -1 && datatype.indexOf("LOCAL") <= -1)
                return origName + " , ''"+design.getEngTimestampWTZFormat()+"''";
            else return origName + " , ''"+design.getEngTimestampFormat()+"''";
        return origName;
    }
    
    public String newline() {
        return SQLStatementBuilder.NEWLINE;
    }
    
    /**
     * Four spaces, used to indent the generated PL/SQL text.
     */
    public String newTab() {
        return "    ";
    }

    
    /**
     * Same block as addUnloadExecution but one per partition, each reading FROM table PARTITION(p)
     * into tName_p.txt. A table without partitions emits no block, yet doAppend still drops it
     * afterwards.
     */
    public void addUnloadPerPartitionExecution(StringBuffer buffer, TableSelection sourceTableSel,TableProxy source, String sDir) {
        StringBuffer ddlBuffer = new StringBuffer();
        String tName = source.getName();
        PartitionOracle partition;
        for (Iterator iter = ((TableProxyOracle) source).getPartitions().iterator(); iter.hasNext();) {
            partition = (PartitionOracle) iter.next();
            // The partition name is passed to the header so each block is labelled with its
            // partition.
            appendUnloadHeader(buffer, ddlBuffer, storageDesign.getFormatedName(tName), storageDesign.getFormatedName(partition.getName()));
            
            buffer.append(newline()).append(newTab());
            buffer.append("query:=   '");
            buffer.append(newline()).append(newTab());
            buffer.append("  select ");
            
            addColumns(buffer, source, sourceTableSel);
            buffer.append(newline()).append(newTab());
            
            File file = new File(sDir, tName + "_" + partition.getName() + ".txt");
            buffer.append("    from ").append(storageDesign.getFormatedName(source.getLongNameDDL())).append(' ');
            buffer.append("PARTITION").append('(').
                append(storageDesign.getFormatedName(partition.getName())).append(')');
            buffer.append(newline());
            buffer.append("  ';");
            buffer.append(newline());
            buffer.append("    cwd_query_to_file( query  ,'" + file.getAbsolutePath() + "',"+CDDLFileMaker.getReplaceOption()+");");
            buffer.append(newline());
            if (CDDLFileMaker.getddlAdvancedGenenerator() != null) {
            	buffer.append("   end if;");
            	buffer.append(newline());
            }
            buffer.append("  end;");
            buffer.append(newline());
            buffer.append("/");
            buffer.append(newline());
            buffer.append(newline());  
        }
    }
    
    /**
     * Drops two kinds of column-level constraints without CASCADE: a named column constraint and,
     * unless short-form NOT NULL generation is set, the named NOT NULL constraint. Null or empty
     * names are skipped.
     */
    private void appendDropColumnConstraints(TableProxyOracle tableProxy, StringBuffer buffer, boolean pretty) {
        ColumnProxyOracle col;
        ColumnProxy[] columns = tableProxy.getColumnProxies();
        for (int i = 0; i < columns.length; i++) {
            col = (ColumnProxyOracle) columns[i];
            Column column = col.getColumn();
            String consName = column.getConstraintName();
            if (consName != null && !"".equals(consName)) {
                appendDropConstraintsNoCascade(tableProxy, consName, buffer, pretty);
            }
            // Only NOT NULL columns carry a NOT NULL constraint name to drop.
            if (!column.getNullsAllowed()) {
            	if (!tableProxy.getDesign().getAppView().getSettings().notNullShortFormGeneration()) {
                // A name changed on the storage proxy takes precedence over the name stored on the
                // relational column.
                String notNullName = col.isNotNullConstraintNameChanged()? col.getNncName() : col.getColumn().getNotNullConstraintName();
                if (notNullName != null && !"".equals(notNullName)) {
                	appendDropConstraintsNoCascade(tableProxy, notNullName, buffer, pretty);
                }
              }
            }
        }
    }
    
    /**
     * Unlike appendDropObject, this formats the constraint name itself and appends no CASCADE, so
     * callers pass raw names.
     */
    private void appendDropConstraintsNoCascade(TableProxyOracle table, String conName, StringBuffer buffer, boolean pretty) {
        
        StringBuffer ddlBuffer = new StringBuffer();
        appendNewLine(ddlBuffer, pretty, 0);
        
        appendBeforeAlterScript(buffer, pretty, (ContainerObject)table.getObject());            
        appendStringWithSpace(ddlBuffer, "ALTER");
        appendStringWithSpace(ddlBuffer, "TABLE");
        appendStringWithSpace(ddlBuffer, storageDesign.getFormatedName(table.getLongNameDDL()));
        appendStringWithSpace(ddlBuffer, "DROP");
        appendStringWithSpace(ddlBuffer, "CONSTRAINT");
        appendStringWithSpace(ddlBuffer, storageDesign.getFormatedName(conName));
        
        String temp = ddlBuffer.toString();
        appendToBuffer(buffer, ddlBuffer, temp);
        appendLineFinisher(ddlBuffer, pretty);
        appendToBuffer(buffer, ddlBuffer, temp);
        appendAfterAlterScript(buffer, pretty, (ContainerObject)table.getObject());            
        CDDLFileMaker.incrementAlterTable();  
    }
    
 
    /**
     * Always returns false here, so addColumns skips no column on this account; being protected,
     * it can be overridden to exclude columns from unloads.
     */
    protected boolean isVirtualColumn(CompareObjectSelection col) {
        boolean result = false;
        
        return result;
    }
}
