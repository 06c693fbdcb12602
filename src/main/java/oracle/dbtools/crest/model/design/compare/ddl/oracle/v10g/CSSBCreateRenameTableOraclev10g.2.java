package oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g;

import java.util.Iterator;
import java.util.List;
import oracle.dbtools.crest.exports.ddl.oracle.SSBAutoIncrementColumnOracle;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.compare.ColumnComparator;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.TableComparator;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ColumnProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.TableProxyOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v12c.ColumnProxyOraclev12c;
import oracle.dbtools.crest.model.design.storage.oracle.v12c.StorageDesignOraclev12c;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

public class CSSBCreateRenameTableOraclev10g extends AbstractCSSBOraclev10g {
    private boolean isRenamed = false;

    /**
     * Writes the body of a CREATE TABLE: either an "OF type" clause for a table based on a
     * structured type, or a parenthesised column list followed by table-level clauses. mergesList
     * is not read here.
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
        // A table based on a structured type is written as "OF <type>" with no explicit column
        // list.
        if (sourceTable.getBasedOnStructuredType() != null) {
            StructuredType structuredType =
                sourceTable.getBasedOnStructuredType();
            appendStringWithSpace(buffer, "OF");

                String structuredTypeName = structuredType.getName();
                // When the type has a proxy, the proxy's name is used. The owner prefix is added
                // only when the owner is set and schema names are included in DDL.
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

                // The XMLTYPE storage clause is written only when the table has a proxy.
                if (sourceTableProxy != null) {
                    boolean isBinaryXml = false;
                    String allowAnySchema = "";
                    String allowNonSchema = "";
                    appendNewLine(buffer, newLine, 1);
                    appendStringWithSpace(buffer, "XMLTYPE");
                    appendStringWithSpace(buffer, "STORE AS");
                    // OBJECT RELATIONAL storage gets no LOB parameter block. All other storage
                    // gets the parenthesised LOB parameters below.
                    if (sourceTableProxy.getStoreAs().equalsIgnoreCase("OBJECT RELATIONAL")){
                        appendStringWithSpace(buffer, "OBJECT RELATIONAL");
                    }
                    else{
                        // Only 11g-level proxies carry SECUREFILE/BASICFILE, the any/non-schema
                        // flags and BINARY XML. For a plain 10g proxy, isBinaryXml stays false and
                        // CLOB is always written.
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
                        
                        // The LOB segment name is written only when it is non-empty.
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
                    // Any value other than RETENTION is written as PCTVERSION with its number.
                    if (sourceTableProxy.getOldVersions().equalsIgnoreCase("RETENTION")){
                        appendStringWithSpace(buffer, "RETENTION");
                    }
                    else{
                        appendStringWithSpace(buffer, "PCTVERSION");
                        appendStringWithSpace(buffer, sourceTableProxy.getPCTVersion());
                    }
                    // A positive FREEPOOLS value is written as is. Otherwise "FREEPOOLS 1" is
                    // written, but only when default settings are included.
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
                            // FILESYSTEM_LIKE_LOGGING is written only for SECUREFILE storage. This
                            // branch casts the proxy to the 11g type.
                            if(isSecureFile(((TableProxyOraclev11g)sourceTableProxy).getLobStorageType()))
                               appendStringWithSpace(buffer, "FILESYSTEM_LIKE_LOGGING");
                        } else if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()){
                            appendStringWithSpace(buffer, "LOGGING");
                        }
                    }
                    appendNewLine(buffer, newLine, 1);
                    appendStringWithSpace(buffer, ')');
                    }
                    
                    // The schema specification follows for every storage kind. BINARY XML changes
                    // how it is written.
                    String schemaUrl = sourceTableProxy.getXmlSchemaUrl();
                    String schemaElement = sourceTableProxy.getXmlSchemaElement();
                    appendXMLSchemaSpec(buffer, schemaUrl, schemaElement, isBinaryXml, allowAnySchema, allowNonSchema, newLine);
                   }
  
            } else {
                
                // NOT SUBSTITUTABLE is always explicit. The substitutable case is written only
                // when default settings are included.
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


            // With no columns, no parentheses are written. An error line goes into the DDL
            // instead, and the error count is raised.
            if (columns.size() <= 0) {
                appendNewLine(buffer, newLine, 1);
                appendStringWithSpace(buffer, "--  ERROR: No Columns");
                appendNewLine(buffer, newLine, 1);
                CDDLFileMaker.incrementErrors();
            } else {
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
                   // Unselected columns are normally skipped. When isRenamed() is true they are
                   // kept, so the recreated table still lists the columns the target already has.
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
                   
                    // The first column that gets past the filters opens the list; each later one
                    // is preceded by a comma.
                    if (startParenthesis) {
                    appendStringWithSpace(buffer, '(');
                    startParenthesis = false;
                    } else {
                        appendStringWithSpace(buffer, ',');
                    }
                        appendNewLine(buffer, newLine, 1);
                        String attrName = "";
                        if (!isTargetColumn) {
                            attrName = columnSelection.getChoosedPropertyValue(PropertiesComparator.NAME);
                        } else {
                            attrName = columnProxy.getName();
                        }
                        // An overlong name still produces the column. An error line is written
                        // into the DDL and the global error count is raised.
                        if(attrName.length() > columnProxy.getMaxNameLength()){
                            appendNewLine(buffer, newLine, 0);
                            appendStringWithSpace(buffer,"--  ERROR: Column name length exceeds maximum allowed length("+columnProxy.getMaxNameLength()+")");
                            appendNewLine(buffer, newLine, 0);
                            CDDLFileMaker.incrementErrors();
                        }
                    // A changed, non-empty comment on the proxy wins over the comment on the
                    // column object.
                    if (columnProxy.isCommentChanged() && !"".equalsIgnoreCase(columnProxy.getComment())) {
                        appendComment(buffer, columnProxy);
                    }else if(!"".equalsIgnoreCase(columnProxy.getObject().getComment())){
                        appendComment(buffer, columnProxy.getObject());
                    }
                    appendString(buffer, ' ');
                    appendStringWithSpace(buffer,
                                          storageDesign.getFormatedName(attrName));

                    
                    String attrDataType = "";
                    // For target columns the datatype is rebuilt for the target RDBMS type. The
                    // padding is added only when default settings are included, and only on an
                    // exact match. For example "CHAR" becomes "CHAR (1)" and "UROWID" becomes
                    // "UROWID (4000)", but "CHAR (10)" is left as it is.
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
                        
                        if (storageDesign.getAppView().getSettings().isGenerateInlineColumnCC()) 
                            appendColumnConstraints(buffer, column, columnProxy, newLine, columnSelection);
                    }
                }

                // if IOT append PrimaryKey definition
                if ("INDEX".equalsIgnoreCase(sourceTableProxy.getOrganization())) {
                    appendPKDefinitionConstraint(buffer, sourceTableProxy, newLine);
                }                            

                appendRefPartitionFK(buffer, sourceTableProxy, newLine);
                appendSupplementalLoggings(buffer, sourceTableProxy, newLine);
                appendNewLine(buffer, newLine, 1);
                appendStringWithSpace(buffer, ')');
            }
        }

    }

    /**
     * Hook for reference-partitioning foreign keys. It does nothing at this level.
     */
    protected void appendRefPartitionFK(StringBuffer buffer, TableProxyOracle sourceTableProxy, boolean newLine) {
        // Override in subclasses
    }

    protected void appendDatatype(StringBuffer result, String attrDataType,
            CompareObjectSelection selection, boolean newLine) {
        appendStringWithSpace(result, attrDataType);

        // The match ignores case, so "Unknown" is caught as well. The datatype text is still
        // written, followed by an error line, and the error count is raised.
        if (attrDataType.equalsIgnoreCase("unknown")) {
            appendNewLine(result, newLine, 0);
            appendStringWithSpace(result, "--  ERROR: Datatype UNKNOWN is not allowed");
            appendNewLine(result, newLine, 5);
            CDDLFileMaker.incrementErrors();
        }
    }

    /**
     * True when every column is marked not to be merged; an empty array also gives true (0 == 0).
     * Always false when isRenamed() holds.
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
     * Writes the DEFAULT or identity clause first, then the nullability clause.
     */
    protected void appendColumnOptions(StringBuffer buffer, Column column, ColumnProxyOraclev10g columnProxy,
                                       boolean newLine, CompareObjectSelection selection, boolean selected) {

        // default value
        appendWithDefaultDefinition(buffer, columnProxy, selection, selected);

        // mandatory
        if (Boolean.valueOf(selection.getChoosedPropertyValue(PropertiesComparator.MANDATORY)) ) {
        	// Under a mandatory choice, the source column's own NOT NULL is used first. If the
        	// source allows nulls, the target proxy's NOT NULL definition is used. Only when
        	// neither applies, and default settings are included, is an explicit NULL written.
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
     * An identity column using IDENTITY_CLAUSE writes GENERATED ... AS IDENTITY and returns early,
     * so no DEFAULT clause follows it.
     */
    protected void appendWithDefaultDefinition(StringBuffer buffer,
                                               ColumnProxyOraclev10g columnProxy,
                                               CompareObjectSelection selection, boolean selected) {
        Column column = columnProxy.getColumn();
        if (column.isIdentityColumn() &&
                columnProxy.getDDLTypeForAutoIncCol().equalsIgnoreCase("IDENTITY_CLAUSE")) {
            
            String datatype = selection.getChoosedPropertyValue(PropertiesComparator.DATA_TYPE).toUpperCase();
            // The datatype is upper-cased, so any type containing "CHAR" (for example varchar2)
            // skips the identity clause and falls through to the DEFAULT handling.
            if (datatype.indexOf("CHAR") <= -1) {               

                appendStringWithSpace(buffer, "GENERATED");
            if (column.isAutoIncrementGenerateAlways()) {                
                appendStringWithSpace(buffer, "ALWAYS");
            }else {                
                appendStringWithSpace(buffer, "BY");
                appendStringWithSpace(buffer, "DEFAULT");
                // The BY DEFAULT branch casts to the 12c proxy to read the ON NULL flag.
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
        // A selected column takes the chosen default value; an unselected one keeps the proxy's
        // default.
        String defaultValue = null;
        if(selected)
            defaultValue = selection.getChoosedPropertyValue(PropertiesComparator.DEFAULT_VALUE);
        else
            defaultValue = columnProxy.getDefaultValue();
        
        // A sequence-based auto-increment replaces any default with "<sequence>.NEXTVAL". The
        // generator is created on first use and then reused.
        if (column.isAutoIncrementColumn() &&
                columnProxy.getDDLTypeForAutoIncCol().equalsIgnoreCase("DEFAULT_CLAUSE")) {
            if (ssbAutoIncCol == null)
                ssbAutoIncCol = new SSBAutoIncrementColumnOracle(storageDesign);
            defaultValue =
                    ssbAutoIncCol.generateSequenceName(null, column, false) + ".NEXTVAL";
        }
        // A null or empty default writes nothing.
        if (defaultValue != null && !"".equalsIgnoreCase(defaultValue)) {
            appendStringWithSpace(buffer, "DEFAULT");
			// Check for Default on NULL clause for genereted default column
			if ((columnProxy instanceof ColumnProxyOraclev12c) && ((ColumnProxyOraclev12c) columnProxy).getDefaultOnNull().equalsIgnoreCase("YES")){
				appendStringWithSpace(buffer, "ON");
				appendStringWithSpace(buffer, "NULL");
			}			
            // Whether quotes are added depends on the chosen datatype, not on the target's
            // datatype.
            appendStringWithSpace(buffer,
                                  addQuotesToDefault(selection.getChoosedPropertyValue(PropertiesComparator.DATA_TYPE),
                                                     defaultValue));
        }

    }

    /**
     * Merges the check expression, the range list and the value list into one CHECK (...) clause,
     * joined with OR. Nothing is written unless the column is set to generate its constraint in
     * DDL.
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
            // A selected column uses the chosen name, otherwise the proxy's name. The name is
            // formatted before being substituted into expressions.
            String columnName = null;
            if (isSelected) {
                columnName = propertiesComparator.getChoosedPropertyValue(PropertiesComparator.NAME);
            } else {
                columnName = columnProxy.getName();
            }
            columnName = columnProxy.getStorageDesign().getFormatedName(columnName);
            Column checkColumn = null, rangeColumn = null, listColumn = null;

            // Each constraint kind is read from the source column when the column is new or that
            // property was chosen; otherwise it comes from the correspondent target column. A null
            // column skips that part.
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
	                    // %COLUMN% in the check implementation is replaced by the formatted column
	                    // name.
	                    result.append(implementation.replaceAll("%COLUMN%", columnName));
	                }
	            }
            }
            if (rangeColumn != null) {
	            if(!rangeColumn.getAVTs().isEmpty()){
	                if (result.length() > 0) {
	                    result.append(" OR ");
	                }
	                rangeColumn.appendAVTs(result, columnName);
	                // appendAVTs can leave a trailing space, which is removed so the closing
	                // parenthesis sits right after the expression.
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
            
            // No clause is written when all three parts are empty.
            if (result.length() > 0) {
	            //if generate constraint name and (has name) 
	            String constraintName = null;
	            if (isSelected) {
	                constraintName = selection.getChoosedPropertyValue(PropertiesComparator.CHECK_CONSTRAINT_NAME);
	            } else {
	                constraintName = column.getConstraintName();
	            }
	            // A name is written only if it is non-empty, does not start with SYS_ in any case,
	            // and is at most 30 characters. For example "SYS_C001" or a 31-character name
	            // yields an unnamed CHECK.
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

}
