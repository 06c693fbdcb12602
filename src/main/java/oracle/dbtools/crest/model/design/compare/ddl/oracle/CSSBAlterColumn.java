/*
 * Writes Oracle ALTER TABLE DDL for one column taken from a compare selection, either adding a new
 * column or changing an existing one. doAppend fills the shared sourceColumn, sourceTable and
 * storageDesign fields and then picks the add or the modify path; every other method reads
 * storageDesign, so doAppend has to run first. The modify path turns the selected changed
 * properties into a map and writes rename, comment, MODIFY and constraint statements from it. Each
 * statement is built in a scratch buffer, passed to appendToBuffer with a one-line summary, closed
 * with the line finisher, and counted through CDDLFileMaker.incrementAlterTable.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.exports.ddl.DDLAdvancedGenerator;
import oracle.dbtools.crest.exports.ddl.oracle.SSBAutoIncrementColumnOracle;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBAlterColumnOraclev10g;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBCreateRenameTableOraclev10g;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBCreateTableOraclev10g;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.engineering.EngPropertiesComparator;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ColumnProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Handles only compare selections whose object is a Column, as canHandle checks.
 */
public class CSSBAlterColumn extends AbstractCSSBOraclev9i{     

    /**
     * Set again on every doAppend call. appendModifyColumn declares a local with the same name
     * taken from the column proxy, but it passes this field to appendColumnConstraint.
     */
    private Column sourceColumn;
    private Table sourceTable;
    /**
     * Created on first use by an auto-increment column and then reused for later columns while
     * the storage design stays the same.
     */
    private SSBAutoIncrementColumnOracle ssbAutoIncCol = null;
    /**
     * Storage design that ssbAutoIncCol was built with. It is compared by reference, not by
     * equals.
     */
    private Object ssbAutoIncColDesign = null;

    @Override
    protected void doAppend(StringBuffer buffer, Object obj, boolean brackets) {        
        // The object must be a CompareObjectSelection holding a Column, and that column's
        // container must be a Table or the cast fails. A column with no container produces no
        // output.
        CompareObjectSelection selection = (CompareObjectSelection)obj;
        CompareObjectSelection correspondentSelection = selection.getCorrespondentNode();
        sourceColumn = (Column)selection.getObject();
        sourceTable = (Table)sourceColumn.getContainer(); 

        if (sourceTable != null) {
            // storageDesign is replaced here for each column. getTableName and the append methods
            // read it, so calling them before doAppend would use the previous column's design.
            this.storageDesign = (StorageDesignOraclev9i)sourceTable.getDesign().getStorageDesign(sourceTable.getSelectedRDBMSSite(), sourceTable);        
        
            // A column that can be created gets ADD COLUMN. Otherwise it exists on both sides and
            // is altered against the correspondent node.
            if (selection.canBeCreate()) {
                appendAddColumn(buffer, selection, brackets);
            } else {
                appendModifyColumn(buffer, selection, correspondentSelection, brackets);
            }
        }
    }
    
    /**
     * Writes, in this order and only for selected properties, RENAME COLUMN, COMMENT ON COLUMN,
     * one MODIFY statement (possibly preceded by a constraint drop), and then the column
     * constraint statements.
     */
    private void appendModifyColumn(StringBuffer buffer, CompareObjectSelection selection, CompareObjectSelection correspondentSelection, boolean brackets) {
        TableProxyOraclev9i tableProxy = (TableProxyOraclev9i)this.storageDesign.getTableProxySet().getProxy(sourceTable.getObjectID());     
        Map namePropertyMap = this.getPropertiesMap(selection);
        // Nothing is emitted when the table has no proxy, when no property is selected, or when
        // the column of an object table is skipped (isNotSkipColumnFromObjectTable false).
        if (tableProxy == null || namePropertyMap.isEmpty() ||
            !CSSBAlterColumnOraclev10g.isNotSkipColumnFromObjectTable(tableProxy, namePropertyMap))
            return;
        // The table name comes from the correspondent side's table node, so the statements address
        // the existing table. It is an empty string when that node is missing.
        String tableName = getTableName(correspondentSelection);
        Table proxyTable = (Table)tableProxy.getObject();

        StringBuffer tempBuffer = new StringBuffer();
        ColumnProxyOraclev9i columnProxy = (ColumnProxyOraclev9i)tableProxy.getColumnProxy(sourceColumn.getObjectID());
        // This local shadows the field with the proxy's column. The not-null checks below read
        // this local, while the final appendColumnConstraint call passes this.sourceColumn.
        Column sourceColumn = columnProxy.getColumn();
        Column destColumn = (Column)correspondentSelection.getObject();

        // A name change on a table whose proxy object reports isBST produces no RENAME.
        if (namePropertyMap.containsKey(PropertiesComparator.NAME) && 
            !proxyTable.isBST()) {
            this.appendBeforeAlterScript(buffer, brackets, (ContainerObject)tableProxy.getObject());
            appendRenameColumn(buffer, (String)namePropertyMap.get(PropertiesComparator.NAME), correspondentSelection, brackets);
        }
        
        // Both conditions are needed: the comment property must be selected and the design setting
        // must allow comments in the RDBMS.
        if (namePropertyMap.containsKey(PropertiesComparator.COMMENT_IN_RDBMS) && 
            columnProxy.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
            appendCommentOnColumn(buffer, tableProxy, columnProxy, brackets);
        }
        
        // && binds tighter than ||, so the isBST test limits only DATA_TYPE. MANDATORY, NNC_NAME
        // or DEFAULT_VALUE open this block on any table. Example: a BST table with only DATA_TYPE
        // selected gets no MODIFY at all.
        if (namePropertyMap.containsKey(PropertiesComparator.DATA_TYPE) && 
            !proxyTable.isBST() ||
            namePropertyMap.containsKey(PropertiesComparator.MANDATORY) || 
            namePropertyMap.containsKey(PropertiesComparator.NNC_NAME) || 
            namePropertyMap.containsKey(PropertiesComparator.DEFAULT_VALUE)) {

            this.appendBeforeAlterScript(buffer, brackets, (ContainerObject)tableProxy.getObject());
            
            // First generate DROP statement:
            if (namePropertyMap.get(PropertiesComparator.NNC_NAME) != null &&
                !namePropertyMap.containsKey(PropertiesComparator.MANDATORY)){ //this is handled later
                if (sourceColumn.isMandatory() && destColumn.isMandatory()) {
                    String notNullName = destColumn.getNotNullConstraintName();
                    if (notNullName != null && !"".equals(notNullName)) {
                        appendStringWithSpace(tempBuffer, "ALTER");
                        appendStringWithSpace(tempBuffer, "TABLE");
                        appendStringWithSpace(tempBuffer, tableName);
                        
                        // The summary is taken before the newline and indent are added. For
                        // example it reads "ALTER TABLE T DROP CONSTRAINT C", and the same summary
                        // goes with both appendToBuffer calls.
                        String tempScript = tempBuffer.toString() + "DROP" + ' ' + "CONSTRAINT" + ' ' + storageDesign.getFormatedName(notNullName);
    
                        appendNewLine(tempBuffer, brackets, 1);
                        appendStringWithSpace(tempBuffer, "DROP");
                        appendStringWithSpace(tempBuffer, "CONSTRAINT");
                        appendStringWithSpace(tempBuffer, storageDesign.getFormatedName(notNullName));
                        
                        // appendToBuffer is called once with the statement body and again after
                        // the finisher is added, both times with the same summary. Every statement
                        // in this class follows this pairing.
                        this.appendToBuffer(buffer, tempBuffer, tempScript);
                        
                        appendNewLine(tempBuffer, brackets, 0);
                        this.appendLineFinisher(tempBuffer, brackets);
                        appendNewLine(tempBuffer, brackets, 0);
    
                        this.appendToBuffer(buffer, tempBuffer, tempScript);
                        // Each ALTER statement written bumps the counter once, including this
                        // extra DROP.
                        CDDLFileMaker.incrementAlterTable();
                    } else if (!destColumn.isPKElement()) {//not generate not null constraint again if the column is PK element.
                        appendStringWithSpace(tempBuffer, "ALTER");
                        appendStringWithSpace(tempBuffer, "TABLE");
                        appendStringWithSpace(tempBuffer, tableName);
                        
                        String tempScript = tempBuffer.toString() + "MODIFY" + ' ' + storageDesign.getFormatedName(columnProxy.getName());
    
                        appendNewLine(tempBuffer, brackets, 1);
                        appendStringWithSpace(tempBuffer, "MODIFY");
                        appendStringWithSpace(tempBuffer, '(');
                        appendStringWithSpace(tempBuffer, storageDesign.getFormatedName(columnProxy.getName()));
                        appendStringWithSpace(tempBuffer, "NULL");
                        appendStringWithSpace(tempBuffer, ')');
                        
                        this.appendToBuffer(buffer, tempBuffer, tempScript);
                        
                        appendNewLine(tempBuffer, brackets, 0);
                        this.appendLineFinisher(tempBuffer, brackets);
                        appendNewLine(tempBuffer, brackets, 0);
    
                        this.appendToBuffer(buffer, tempBuffer, tempScript);
                        CDDLFileMaker.incrementAlterTable();
                    }
                }
            }
            
            // Every property that opens this block adds at least one clause: a datatype, a
            // default, NULL or NOT NULL, or a not-null definition. So the parentheses always
            // contain something.
            appendStringWithSpace(tempBuffer, "ALTER");
            appendStringWithSpace(tempBuffer, "TABLE");
            appendStringWithSpace(tempBuffer, tableName);
            
            String tempScript = tempBuffer.toString() + "MODIFY" + ' ' + storageDesign.getFormatedName(columnProxy.getName());

            appendNewLine(tempBuffer, brackets, 1);
            appendStringWithSpace(tempBuffer, "MODIFY");
            appendStringWithSpace(tempBuffer, '(');
            appendStringWithSpace(tempBuffer, storageDesign.getFormatedName(columnProxy.getName()));

            if (namePropertyMap.get(PropertiesComparator.DATA_TYPE) != null &&
                !proxyTable.isBST()) {
                // The map value is the left side's datatype text from the comparator, written as
                // is.
                appendStringWithSpace(tempBuffer, namePropertyMap.get(PropertiesComparator.DATA_TYPE));
            }
            
            if (namePropertyMap.get(PropertiesComparator.DEFAULT_VALUE) != null) {
                // The default text is read from the column proxy. The map value, which is "NULL"
                // for a blank default, only signals that this clause is needed.
                this.appendWithDefaultDefinition(tempBuffer, columnProxy);
            }
            
            // If the source column disallows nulls, appendNotNullDefinition writes the clause,
            // including the constraint name. Otherwise the map value is written, which
            // getPropertiesMap already turned into "NULL" or "NOT NULL".
            if (namePropertyMap.get(PropertiesComparator.MANDATORY) != null) {
                if (!sourceColumn.getNullsAllowed()) {
                    this.appendNotNullDefinition(tempBuffer, columnProxy, brackets);//also handles constraint name
                } else {
                    appendStringWithSpace(tempBuffer, namePropertyMap.get(PropertiesComparator.MANDATORY));
                }
            } else if (namePropertyMap.get(PropertiesComparator.NNC_NAME) != null) {//only Not Null Constraint Name was changed
                // The constraint name alone changed. A mandatory column gets its not-null clause
                // with the new name again; a nullable one just gets NULL.
                if (sourceColumn.isMandatory()) { //handles constraint name
                    this.appendNotNullDefinition(tempBuffer, columnProxy, brackets);
                } else {
                    appendStringWithSpace(tempBuffer, "NULL");
                }
            } 
            appendStringWithSpace(tempBuffer, ')');
            
            this.appendToBuffer(buffer, tempBuffer, tempScript);
            
            appendNewLine(tempBuffer, brackets, 0);
            this.appendLineFinisher(tempBuffer, brackets);
            appendNewLine(tempBuffer, brackets, 0);

            this.appendToBuffer(buffer, tempBuffer, tempScript);
            CDDLFileMaker.incrementAlterTable();
        }

        // Constraint handling runs whether or not a rename or MODIFY was written above.
        this.appendColumnConstraint(buffer, this.sourceColumn, destColumn, tableName, columnProxy, selection, brackets);
    }
    
    /**
     * The comment text is the proxy's own comment when that was changed, otherwise the column's.
     * Single quotes are passed through replaceSingleQuote before being quoted. An empty or
     * all-blank comment writes nothing. The column is qualified by the table proxy's long DDL
     * name, for example COMMENT ON COLUMN T.C IS '...'.
     */
    private void appendCommentOnColumn(StringBuffer buffer, TableProxyOracle tableProxy, ColumnProxyOracle columnProxy, boolean brackets) {
        String commentOnTable = null;
        if (columnProxy.isCommentInRDBMSChanged()) {
            commentOnTable = columnProxy.getCommentInRDBMS();
        } else {
            commentOnTable = columnProxy.getColumn().getCommentInRDBMS();
        }
        
        if (commentOnTable.trim().length() > 0) {
            appendNewLine(buffer, brackets, 0);
            appendStringWithSpace(buffer, "COMMENT ON");
            appendStringWithSpace(buffer, "COLUMN");
            appendStringWithSpace(buffer, storageDesign.getFormatedName(tableProxy.getLongNameDDL())
                                 + '.' + storageDesign.getFormatedName(columnProxy.getName()));
            appendStringWithSpace(buffer, "IS");
            appendString(buffer, '\'');
            appendString(buffer, this.replaceSingleQuote(commentOnTable));
            appendString(buffer, '\'');
            appendNewLine(buffer, brackets, 0);
            this.appendLineFinisher(buffer, brackets);
            appendNewLine(buffer, brackets, 0);
        }
    }
    
    /**
     * Runs only when the selection applies column constraints and the source column generates them
     * in DDL. It drops the target's named constraint first, then tries an ADD built from the
     * source column.
     */
    private void appendColumnConstraint(StringBuffer buffer, Column sourceColumn, Column destColumn, String tableName, 
                                        ColumnProxyOracle columnProxy, CompareObjectSelection selection, boolean brackets) {
        if (CSSBCreateRenameTableOraclev10g.isApplyColumnConstraint(selection) && 
            sourceColumn.isGenerateConstraintInDDL()) {
            // Any non-empty target constraint name is dropped, even if the ADD below ends up
            // writing nothing.
            if (!"".equals(destColumn.getConstraintName())) {
                String destConstraintName = this.storageDesign.getFormatedName(destColumn.getConstraintName());
                StringBuffer tempBuffer = new StringBuffer();
                // This statement is built as one line, without the newline and indent used by the
                // others, and its summary is the whole statement.
                String tempScript = "ALTER TABLE " + tableName + " DROP CONSTRAINT " + destConstraintName;
                appendStringWithSpace(tempBuffer, tempScript);
                this.appendToBuffer(buffer, tempBuffer, tempBuffer.toString());
                this.appendLineFinisher(tempBuffer, brackets);
                this.appendToBuffer(buffer, tempBuffer, tempBuffer.toString());
                appendNewLine(buffer, brackets, 0);
                CDDLFileMaker.incrementAlterTable();
            }
            
            StringBuffer tempBuffer = new StringBuffer();
            appendStringWithSpace(tempBuffer, "ALTER");
            appendStringWithSpace(tempBuffer, "TABLE");
            appendStringWithSpace(tempBuffer, tableName);
            
            appendNewLine(tempBuffer, brackets, 1);
            
            appendStringWithSpace(tempBuffer, "ADD ");
            
            // The length is recorded after "ADD " so that the check below can see whether
            // appendColumnConstraints wrote anything. Example: the length is 30 and stays 30, so
            // no statement is written and the counter is not bumped.
            int oldSize = tempBuffer.length();
                        
            CSSBCreateRenameTableOraclev10g.appendColumnConstraints(tempBuffer, sourceColumn, columnProxy, brackets, selection);

            if (oldSize < tempBuffer.length()) {
                this.appendToBuffer(buffer, tempBuffer, tempBuffer.toString());
                this.appendLineFinisher(tempBuffer, brackets);
                this.appendToBuffer(buffer, tempBuffer, tempBuffer.toString());
                appendNewLine(buffer, brackets, 0);
                CDDLFileMaker.incrementAlterTable();
            }
        }
    }
    
    /**
     * Collects only selected property holders, keyed by property name, with the left value as the
     * value. Unknown names are ignored, and a repeated name keeps its last value. Callers only
     * look up keys, so the TreeMap ordering plays no part.
     */
    private Map getPropertiesMap(CompareObjectSelection selection) {
        Map namePropertyMap = new TreeMap();

        List propertiesList = selection.getPropertiesComparator().getPropertiesList();
        Iterator itProperties = propertiesList.iterator();
        while (itProperties.hasNext()) {
            EngPropertyHolder holder = (EngPropertyHolder)itProperties.next();
            if (holder.isSelected()) {
                if (holder.getName().equals(PropertiesComparator.NAME)) {
                    namePropertyMap.put(PropertiesComparator.NAME, holder.getLeftValue());
                } else if (holder.getName().equals(PropertiesComparator.DATA_TYPE)) {
                    namePropertyMap.put(PropertiesComparator.DATA_TYPE, holder.getLeftValue());
                } else if (holder.getName().equals(PropertiesComparator.MANDATORY)) {
                    // Boolean.parseBoolean is true only for "true" in any letter case, so any
                    // other text, including null, maps to "NULL".
                    if (!Boolean.parseBoolean(holder.getLeftValue())) {
                            namePropertyMap.put(PropertiesComparator.MANDATORY, "NULL");
                    } else {
                            namePropertyMap.put(PropertiesComparator.MANDATORY, "NOT NULL");
                    }
                } else if (holder.getName().equals(PropertiesComparator.NNC_NAME)) {
                    namePropertyMap.put(PropertiesComparator.NNC_NAME, holder.getLeftValue());
                } else if (holder.getName().equals(PropertiesComparator.DEFAULT_VALUE)) {
                    String leftValue = holder.getLeftValue();
                    if ("".equals(leftValue.trim())) {//an empty default value becomes NULL
                        namePropertyMap.put(PropertiesComparator.DEFAULT_VALUE, "NULL");
                    } else {
                        namePropertyMap.put(PropertiesComparator.DEFAULT_VALUE, leftValue);
                    }
                } else if (holder.getName().equals(PropertiesComparator.COMMENT_IN_RDBMS)) {
                    namePropertyMap.put(PropertiesComparator.COMMENT_IN_RDBMS, holder.getLeftValue());
                } else if (holder.getName().equals(EngPropertiesComparator.CHECK_CONSTRAINT_NAME)) {
                    // The check, range and LOV keys are not read by name in this class. They keep
                    // the map non-empty so the modify path does not return early, and they reach
                    // isNotSkipColumnFromObjectTable with the rest of the map.
                    namePropertyMap.put(EngPropertiesComparator.CHECK_CONSTRAINT_NAME, holder.getLeftValue());
                } else if (holder.getName().equals(EngPropertiesComparator.CHECK_CONSTRAINT)) {
                    namePropertyMap.put(EngPropertiesComparator.CHECK_CONSTRAINT, holder.getLeftValue());
                } else if (holder.getName().equals(EngPropertiesComparator.RANGE_CONSTRAINT)) {
                    namePropertyMap.put(EngPropertiesComparator.RANGE_CONSTRAINT, holder.getLeftValue());
                } else if (holder.getName().equals(EngPropertiesComparator.LOV_CONSTRAINT)) {
                    namePropertyMap.put(EngPropertiesComparator.LOV_CONSTRAINT, holder.getLeftValue());
                } 
            }
        }
        return namePropertyMap;
    }
    
    /**
     * Called with the correspondent selection. The old name is that selection's object name and
     * the new name is the map's left value, giving for example ALTER TABLE T RENAME COLUMN OLD TO
     * NEW.
     */
    private void appendRenameColumn(StringBuffer buffer, String newName, CompareObjectSelection selection, boolean brackets) {
        StringBuffer tempBuffer = new StringBuffer();
        appendStringWithSpace(tempBuffer, "ALTER");
        appendStringWithSpace(tempBuffer, "TABLE");
        appendStringWithSpace(tempBuffer, getTableName(selection));

        appendNewLine(tempBuffer, brackets, 1);
        appendStringWithSpace(tempBuffer, "RENAME");
        appendStringWithSpace(tempBuffer, "COLUMN");
        appendStringWithSpace(tempBuffer, this.storageDesign.getFormatedName(selection.getObject().getName()));
        appendStringWithSpace(tempBuffer, "TO");
        appendStringWithSpace(tempBuffer, this.storageDesign.getFormatedName(newName));
        
        this.appendToBuffer(buffer, tempBuffer, tempBuffer.toString());
        this.appendLineFinisher(tempBuffer, brackets);
        this.appendToBuffer(buffer, tempBuffer, tempBuffer.toString());

        appendNewLine(buffer, brackets, 0);
        
        CDDLFileMaker.incrementAlterTable();                            
    }
    
    private void appendAddColumn(StringBuffer buffer, CompareObjectSelection selection, boolean brackets) {
        Column column = (Column)selection.getObject();
        Table table = (Table)column.getContainer();
        TableProxyOraclev9i tableProxy = (TableProxyOraclev9i)this.storageDesign.getTableProxySet().getProxy(table.getObjectID());
        // Returning here, before appendBeforeAlterScript, leaves the buffer untouched when the
        // table has no proxy.
        if (tableProxy == null) return ;
        ColumnProxyOraclev9i columnProxy = (ColumnProxyOraclev9i) tableProxy.getColumnProxy(column.getObjectID());   
        
        StringBuffer tempBuffer = new StringBuffer();
        this.appendBeforeAlterScript(buffer, brackets, table);
        appendStringWithSpace(tempBuffer, "ALTER");
        appendStringWithSpace(tempBuffer, "TABLE");
        appendStringWithSpace(tempBuffer, getTableName(selection));
        appendStringWithSpace(tempBuffer, "ADD");

        // The summary is "ALTER TABLE T ADD " followed by the formatted model column name, while
        // the body below uses the proxy's column name.
        String tempScript = tempBuffer.toString() + this.storageDesign.getFormatedName(column.getName());

        appendNewLine(tempBuffer, brackets, 1);
        appendStringWithSpace(tempBuffer, '(');
        appendNewLine(tempBuffer, brackets, 1);
        appendSpace(tempBuffer);
        appendStringWithSpace(tempBuffer, this.storageDesign.getFormatedName(columnProxy.getName()));
        String datatypeString = "";

        Datatype datatype = column.getDataType();

        // Object and collection types are written as their proxy's long DDL name, with a REF
        // prefix for reference columns of a structured type. When no proxy is found, the string
        // stays empty and the general datatype text below is used.
        if (datatype instanceof StructuredType || datatype instanceof CollectionType) {
            RelationalObjectProxy dataTypeProxy = this.storageDesign
                    .getProxy(datatype);
            if (dataTypeProxy != null) {
                datatypeString = this.storageDesign
                        .getFormatedName(dataTypeProxy.getLongNameDDL());
                if (column.isReference() && (datatype instanceof StructuredType)) {
                    datatypeString = "REF " + datatypeString;
                }
            }
        }

        if (datatypeString.equals("")) {
            datatypeString = column.getDatatypeString(this.storageDesign
                    .getRDBMSType().getName());
            // Only exact matches get the default length. With the setting on, "CHAR" becomes "CHAR
            // (1)" and "UROWID" becomes "UROWID (4000)", while "CHAR (10)" is left unchanged.
            if (datatypeString.equals("CHAR") || datatypeString.equals("NCHAR")) {
                if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    datatypeString += " (1)";
                }
            } else if (datatypeString.equals("UROWID")) {
                if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    datatypeString += " (4000)";
                }
            }
        }

        appendStringWithSpace(tempBuffer, datatypeString);
        if (tableProxy != null) {        
            this.appendColumnOptions(tempBuffer, column, columnProxy, brackets);
            this.appendInlineRefConstraint(tempBuffer, column, columnProxy, brackets);
            CSSBCreateTableOraclev10g.appendColumnConstraints(tempBuffer, column, columnProxy, true, brackets);
        }
        appendNewLine(tempBuffer, brackets, 1);
        appendStringWithSpace(tempBuffer, ')');
        
        // Type-specific storage clauses follow the closing parenthesis. XMLTYPE is detected
        // through the datatype's toString, collections split into varray or nested table, and
        // structured types get the substitutable clause.
        if (datatype.toString().equals("XMLTYPE")) {
            this.appendXMLTypeColumnProps(tempBuffer, columnProxy, brackets);
        } else {
            if (datatype instanceof CollectionType) {
                if (((CollectionType)datatype).isArrayType()){
                    this.appendVarrayColumnProp(tempBuffer, columnProxy, brackets); 
                } else {
                    this.appendNestedTableColumnProp(tempBuffer, columnProxy, brackets); 
                }
            } else if (datatype instanceof StructuredType) {
                this.appendSubstitutableColumnClause(tempBuffer, columnProxy, brackets, true);
            }
        }

        this.appendToBuffer(buffer, tempBuffer, tempScript);
        
        appendNewLine(tempBuffer, brackets, 0);
        this.appendLineFinisher(tempBuffer, brackets);
        appendNewLine(tempBuffer, brackets, 0);

        this.appendToBuffer(buffer, tempBuffer, tempScript);
        CDDLFileMaker.incrementAlterTable();
        // The after-alter script closes the ADD before the optional comment and auto-increment
        // objects are written.
        this.appendAfterAlterScript(buffer, brackets, table);
        
        //append comment on the newly added column
        if (table.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
            this.appendCommentOnColumn(buffer, tableProxy, columnProxy, brackets);
        }
        
        if (column.isAutoIncrementColumn()) {
            // The compare generator is installed in DDLFileMaker only while the sequence and
            // trigger are generated. The finally block restores the previous one even if
            // generation throws.
            DDLAdvancedGenerator genTable = DDLFileMaker.getddlAdvancedGenenerator();
            try {
                DDLFileMaker.setddlAdvancedGenenerator(CDDLFileMaker.getddlAdvancedGenenerator());
                // The instance keeps the storage design it was built with. It is built again
                // when this.storageDesign has changed since.
                if (this.ssbAutoIncCol == null || this.ssbAutoIncColDesign != this.storageDesign) {
                    this.ssbAutoIncCol = new SSBAutoIncrementColumnOracle(this.storageDesign);
                    this.ssbAutoIncColDesign = this.storageDesign;
                }
                this.ssbAutoIncCol.appendAutoIncrementSequenceAndTrigger(buffer, column, brackets);
            } finally {
                DDLFileMaker.setddlAdvancedGenenerator(genTable);
            }
        }
    }
    
    /**
     * Returns true only for selections holding a Column. Any other argument type fails on the
     * cast.
     */
    @Override
    public boolean canHandle(Object obj) {
        if (((CompareObjectSelection)obj).getObject() instanceof Column) {
            return true;
        }
        return false;
    }
    
    /**
     * Gives the schema-qualified name when the chosen schema is non-empty and the setting includes
     * schemas, for example schema HR and table EMP give the formatted HR.EMP. Otherwise it gives
     * the bare name, or "" when the selection has no table node. It depends on storageDesign set
     * by doAppend.
     */
    public String getTableName(CompareObjectSelection selection) {
        String tableName;
        CompareObjectSelection tableSelection = selection.getTableNode();
        if (tableSelection != null) {
            String schemaName = tableSelection.getChoosedPropertyValue(PropertiesComparator.SCHEMA);
            if (!"".equals(schemaName) &&
                this.storageDesign.getAppView().getSettings().isIncludeSchemaInDDL()) {
                tableName = this.storageDesign.getFormatedName(schemaName) + '.' + 
                    this.storageDesign.getFormatedName(tableSelection.getChoosedPropertyValue(PropertiesComparator.NAME));
            } else {
                tableName = this.storageDesign.getFormatedName(tableSelection.getChoosedPropertyValue(PropertiesComparator.NAME));
            }
        } else
            return "";
        return tableName;
    } 
}
