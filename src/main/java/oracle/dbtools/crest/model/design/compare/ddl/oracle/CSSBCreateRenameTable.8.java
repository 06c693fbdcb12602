package oracle.dbtools.crest.model.design.compare.ddl.oracle;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.exports.ddl.oracle.SSBAutoIncrementColumnOracle;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBCreateBitmapJoinIndexOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBTriggerOraclev9i;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.compare.ColumnComparator;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.TableSelection;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexGlobalPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

public class CSSBCreateRenameTable extends AbstractCSSBOraclev9i {

    private SSBCreateBitmapJoinIndexOraclev9i ssbBJIndex = null;
    private SSBAutoIncrementColumnOracle ssbAutoIncCol = null;
    private SSBTriggerOraclev9i ssbTriggers = null;

	private String directoryName;

	/**
	 * For an unselected column, the name comes from its target column's storage proxy. When the
	 * comparator holds no proxy, one is looked up by object ID in the storage design of the
	 * design's selected RDBMS site. Otherwise, or when no proxy is found, the chosen NAME value is
	 * used.
	 */
	private String getColumnName(CompareObjectSelection cos){
		if (!cos.isSelected()) {
			ColumnComparator cc = (ColumnComparator) cos.getPropertiesComparator();
			ColumnProxy pcp = cc.getTargetColumnProxy();
			if (pcp==null) {
				Column column = cc.getTargetColumn();
				if (column!=null) {
					Design design = column.getDesign();
					if (design != null) {
						StorageDesign storageDesign = design.getStorageDesign(design.getSelectedRDBMSSite());
						if (storageDesign != null) {
							pcp = (ColumnProxyOracle) storageDesign.getColumnProxySet().getObjectByID(column.getObjectID());
						}
					}
				}
			}
			if (pcp != null) {
				return pcp.getName();
			}
		}
		return cos.getChoosedPropertyValue(PropertiesComparator.NAME);
	}
	
    /**
     * Sets directoryName and storageDesign, which createExtTable and dropExtDir read, so it has to
     * run before them. On a null selection, or an object that is neither Table nor
     * TableProxyOracle, it returns early and leaves both fields as an earlier call set them.
     */
    private void createExtDirectory(StringBuffer buffer, TableSelection tableSelection, boolean pretty) {
        StringBuffer stmt = new StringBuffer();
        
        TableProxyOracle oldProxy = null;
        Table oldTable = null;
        
        if (tableSelection == null) return;
        
        if (tableSelection.getObject() instanceof Table) {
    		oldTable = (Table)tableSelection.getObject();

    		Design d = oldTable.getDesign();
    		storageDesign = (StorageDesignOracle)d.getStorageDesign(d.getSelectedRDBMSSite(), oldTable);

    		oldProxy = (TableProxyOraclev9i) storageDesign.getTableProxySet().getProxy(oldTable.getObjectID());
        } else if (tableSelection.getObject() instanceof TableProxyOracle) {
        	oldProxy = (TableProxyOracle) tableSelection.getObject();
        	oldTable = (Table) oldProxy.getObject();
    		Design d = oldTable.getDesign();
    		storageDesign = (StorageDesignOraclev9i)d.getStorageDesign(d.getSelectedRDBMSSite(), oldTable);
        } else {
        	return;
        }
        
        TableSelection tableSelectionRename = (TableSelection)tableSelection.getCorrespondentNode();
        
        // fall back to the design's unload directory when none is set on the table
        String unloadDirectory = tableSelectionRename.getUnloadDirectory();
        if ("".equals(unloadDirectory)) {
            unloadDirectory = tableSelectionRename.getObject().getDesign().getUnloadDirectory();
        }
        
        appendNewLine(buffer, pretty, 0);       
        appendNewLine(buffer, pretty, 0);
        appendStringWithSpace(stmt, "CREATE OR REPLACE DIRECTORY");
        // names longer than 30 characters fall back to the bare table name
        directoryName = oldTable.getName() + "_dir";
        if (directoryName.length() > 30) { directoryName = oldTable.getName(); }
        appendStringWithSpace(stmt, storageDesign.getFormatedName(directoryName));
        appendNewLine(stmt, pretty, 1);
        appendStringWithSpace(stmt, "AS");
        appendStringWithSpace(stmt,"'"+unloadDirectory+"'");

        appendToBuffer(buffer, stmt, stmt.toString());
        
        appendNewLine(buffer, pretty, 0);       
        appendLineFinisher(stmt, pretty);
    }
    
    private void createExtTable(StringBuffer buffer, String tableName, TableSelection tableSelection, String filename, boolean pretty) {
        StringBuffer stmt = new StringBuffer();
        
        Object param = null;
        // If the selected object is neither a Table nor a TableProxyOracle, tableProxy stays null
        // and storageDesign keeps its earlier value.
        TableProxyOracle tableProxy = null;
        if (tableSelection == null) return;
        
        if (tableSelection.getObject() instanceof Table) {
    		Table t = (Table)tableSelection.getObject();

    		Design d = t.getDesign();
    		storageDesign = (StorageDesignOracle)d.getStorageDesign(d.getSelectedRDBMSSite(), t);

            tableProxy = (TableProxyOraclev9i) storageDesign.getTableProxySet().getProxy(t.getObjectID());
        } else if (tableSelection.getObject() instanceof TableProxyOracle) {
            tableProxy = (TableProxyOracle) tableSelection.getObject();
        	param = (Table)tableProxy.getObject(); 

    		Design d = ((Table)param).getDesign();
    		storageDesign = (StorageDesignOraclev9i)d.getStorageDesign(d.getSelectedRDBMSSite(), (Table)param);
        }

        appendStringWithSpace(stmt, "CREATE");    
        appendStringWithSpace(stmt, "TABLE");
        appendStringWithSpace(stmt,tableName);
        // Holds just the "CREATE TABLE name" prefix, captured before the column list is added. It
        // is passed to appendToBuffer in place of the full statement text.
        String s = stmt.toString();

        appendElementListExt(stmt, tableProxy, tableSelection, pretty);

       appendNewLine(stmt, pretty, 1);
       appendStringWithSpace(stmt,"ORGANIZATION");
       appendString(stmt,"EXTERNAL");
       appendNewLine(stmt, pretty, 1);
       appendString(stmt,'(');
   
       appendNewLine(stmt, pretty, 2);
       appendString(stmt,"TYPE oracle_loader");
   
       appendNewLine(stmt, pretty, 2);
       // directoryName is the one chosen by the last createExtDirectory call.
       appendString(stmt,"DEFAULT DIRECTORY "+storageDesign.getFormatedName(directoryName));
   
       appendNewLine(stmt, pretty, 2);
       appendString(stmt,"ACCESS PARAMETERS");
   
       appendNewLine(stmt, pretty, 2);
       appendString(stmt,'(');
   
       appendNewLine(stmt, pretty, 3);
       // The Java escapes put the four characters backslash, r, backslash, n into the SQL text
       // after the marker '|@*|'. They are not real carriage return and line feed characters.
       appendString(stmt,"RECORDS DELIMITED BY '|@*|\\r\\n'");
   
       appendNewLine(stmt, pretty, 3);
       // NOTRIM keeps leading and trailing spaces inside field values.
       appendString(stmt,"FIELDS TERMINATED BY '|' OPTIONALLY ENCLOSED BY '\"' NOTRIM");
       addColumnsAndTransforms(stmt,tableProxy,tableSelection);
       appendNewLine(stmt, pretty, 2);
       appendString(stmt,')');
   
       appendNewLine(stmt, pretty, 2);
       appendString(stmt,"LOCATION");

       appendNewLine(stmt, pretty, 2);
       appendString(stmt,'(');
   
       appendNewLine(stmt, pretty, 3);
       // The data file is looked up as filename plus ".txt" in the default directory.
       appendString(stmt,"'"+filename+".txt'");
   
       appendNewLine(stmt, pretty, 2);
       appendString(stmt,')');

       appendNewLine(stmt, pretty, 1);
       // REJECT LIMIT 0 makes any rejected record fail the query instead of being skipped.
       appendString(stmt,") REJECT LIMIT 0"); 

       appendToBuffer(buffer, stmt, s);

        appendNewLine(stmt, pretty, 0);
        
        appendLineFinisher(stmt, pretty);
        appendToBuffer(buffer, stmt, stmt.toString());
        CDDLFileMaker.incrementCreateTable();
    }
    

    private void dropExtTable(StringBuffer buffer, String tableName,  boolean pretty) {
        StringBuffer stmt = new StringBuffer();
        
        appendNewLine(buffer, pretty, 0);
        appendNewLine(buffer, pretty, 0);

        appendStringWithSpace(stmt, "DROP TABLE");
        appendStringWithSpace(stmt,tableName);
        
        appendToBuffer(buffer, stmt, stmt.toString());
        
        appendLineFinisher(stmt, pretty);
        appendToBuffer(buffer, stmt, stmt.toString());
        CDDLFileMaker.incrementDropTable();
    }

    private void dropExtDir(StringBuffer buffer,  boolean pretty) {
        StringBuffer stmt = new StringBuffer();       
        
        appendNewLine(buffer, pretty, 0);
        appendNewLine(buffer, pretty, 0);

        appendStringWithSpace(stmt, "DROP DIRECTORY");
        // Uses the directoryName left by the last createExtDirectory call, so the matching
        // directory is dropped.
        appendStringWithSpace(stmt,storageDesign.getFormatedName(directoryName));
        
        appendToBuffer(buffer, stmt, stmt.toString());
        
        appendLineFinisher(stmt, pretty);
        appendToBuffer(buffer, stmt, stmt.toString());
    }

    
    private void appendElementListExt(StringBuffer buffer, TableProxyOracle tableProxy, TableSelection tableSelection, boolean pretty) {
        List children = tableSelection.getChildObjects(0);
        boolean first = true;
        if (children.size() > 0) {
            for (Iterator it = children.iterator(); it.hasNext();) {
                CompareObjectSelection columnSelection = (CompareObjectSelection) it.next();
                // Columns that exist only to be created, and selected drops, are left out. The
                // names and types written come from the correspondent node, and
                // addColumnsAndTransforms uses the same filter.
                if (columnSelection.canBeCreate() || (columnSelection.canBeDrop() && columnSelection.isSelected())) continue;
                
                CompareObjectSelection cos = (CompareObjectSelection) columnSelection.getCorrespondentNode();
                
                if (first) {
                    appendStringWithSpace(buffer, '(');
                    first = false;
                } else {
                    appendStringWithSpace(buffer, ',');
                }
                appendNewLine(buffer, pretty, 1);
                
                // generating column name in DDL
                appendString(buffer, ' ');
                appendStringWithSpace(buffer, storageDesign.getFormatedName(cos.getChoosedPropertyValue(PropertiesComparator.NAME)));
                
                // generating column type in DDL
                Column column = (Column) cos.getObject();
                String columnType = null;
                if (column == null) {
                	columnType = cos.getChoosedPropertyValue(PropertiesComparator.DATA_TYPE);
                } else {
                	columnType = column.getDatatypeString(tableProxy.getStorageDesign().getRDBMSType().getName());
                	
                	// CHAR, NCHAR and UROWID get their Oracle default sizes written out only when
                	// default settings are to be included in DDL.
                	if (columnType.equals("CHAR") || columnType.equals("NCHAR")) {
                        if ( storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                        	columnType = columnType + " (1)";
                        }
                	}
                	else if (columnType.equals("UROWID")) {
                        if ( storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                            columnType = columnType + " (4000)";
                        }
                	}
                }
                // This mapping applies whether the type came from the column or from the chosen
                // property value, and in any letter case.
                if (columnType.equalsIgnoreCase("BFILE")) {
                	columnType = "VARCHAR2 (255 BYTE)";
                }
                appendStringWithSpace(buffer,columnType);            
            }
            if (!first) {
                appendNewLine(buffer, pretty, 1);
                appendStringWithSpace(buffer, ')');            
            }
        }
    }

    private void appendBitmapJoinIndexes(StringBuffer buffer, TableProxyOraclev9i tableProxy, boolean pretty) {
        for (Iterator it = tableProxy.getBjIndexes().iterator(); it.hasNext();) {
            Object object = it.next();
            // The builder is made on first use and reused for later tables.
            if (ssbBJIndex == null) {
                ssbBJIndex = new SSBCreateBitmapJoinIndexOraclev9i();
            }
            if (ssbBJIndex.canHandle(object)) {
                ssbBJIndex.doAppendBJIndex(buffer, object, pretty);
            }
        }
    }

    private void appendAutoIncTriggers(StringBuffer buffer, TableProxyOraclev9i tableProxy, boolean pretty) {
        Table t = (Table) tableProxy.getObject();
        Collection columns = t.getElementsCollection();
        for (Iterator it = columns.iterator(); it.hasNext();) {
            Column column = (Column) it.next();
            if (column.isAutoIncrementColumn()) {
                // The builder keeps the storageDesign that was current when it was first made, and
                // later changes to the field do not reach it.
                if (ssbAutoIncCol == null) {
                    ssbAutoIncCol = new SSBAutoIncrementColumnOracle(storageDesign);
                }
                ssbAutoIncCol.appendAutoIncrementSequenceAndTrigger(buffer, column, pretty);
            }
        }
    }

    private void appendTriggers(StringBuffer buffer, TableProxyOraclev9i tableProxy, boolean pretty) {
        for (Iterator it = tableProxy.getTriggers().iterator(); it.hasNext();) {
            Object object = it.next();
            if (ssbTriggers == null) {
                ssbTriggers = new SSBTriggerOraclev9i();
            }
            if (ssbTriggers.canHandle(object)) {
                ssbTriggers.doAppendTrigger(buffer, object, pretty);
            }
        }
    }

    private String newline() {
        return SQLStatementBuilder.NEWLINE;
    }
    
   public String newTab() {
        return "    ";
    }

    /**
     * Types are matched by case-insensitive substring, so VARCHAR2 and NVARCHAR2 take the CHAR
     * branch too. A type that matches no branch, such as NUMBER, returns presentation unchanged. d
     * is read for date, timestamp and bare CHAR or NCHAR types, so it must be non-null for those.
     */
    public static String getColumnAndTypePresentation(String presentation, String type, Design d) {
        String ds = type.toUpperCase();
        if (ds.indexOf("CHAR") > -1) { //NOI18N
            String spec = Token.getValBetweenBrackets(ds);
            // Only the first token inside the brackets is kept: "VARCHAR2 (20 BYTE)" gives " CHAR
            // (20)".
            if (spec.length() > 0) {
                String firstToken = Token.getFirstToken(spec);
                presentation += " CHAR (" + firstToken + ")";
            }
            else {
            	if ( (ds.equals("CHAR") || ds.equals("NCHAR")) && (d.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) ) {
            		presentation = presentation + " CHAR (1)";
            	}
            }
        } else if (ds.indexOf("DATE") > -1) {
        	presentation = presentation + " CHAR DATE_FORMAT DATE MASK ";
        	presentation = presentation + "'"+d.getEngDateFormat()+"'";
        } else if (ds.indexOf("TIMESTAMP") > -1) {
        	// ZONE is tested before LOCAL because TIMESTAMP WITH LOCAL TIME ZONE contains both
        	// words. The local variant takes the plain timestamp format.
        	if (ds.indexOf("ZONE") == -1) {
        		presentation = presentation + " CHAR DATE_FORMAT TIMESTAMP MASK ";
            
        		presentation = presentation + "'"+d.getEngTimestampFormat()+"'";
        	} else if (ds.indexOf("LOCAL")  == -1) {
        		presentation = presentation + " CHAR DATE_FORMAT TIMESTAMP WITH TIMEZONE MASK ";
        		presentation = presentation + "'"+d.getEngTimestampWTZFormat()+"'";
        	} else {
        		presentation = presentation + " CHAR DATE_FORMAT TIMESTAMP WITH LOCAL TIMEZONE MASK ";
        		presentation = presentation + "'"+d.getEngTimestampFormat()+"'";
        	}
        }
        return presentation;
    }


    private void addColumnsAndTransforms(StringBuffer stmt, TableProxy columnsProxy, TableSelection tableSelection) {
        boolean first = true;

        List children = tableSelection.getChildObjects(0);
        Design d = columnsProxy.getDesign();
        if (children.size() > 0) {
            for (Iterator it = children.iterator(); it.hasNext();) {
                CompareObjectSelection columnSelection = (CompareObjectSelection) it.next();
                // This filter must stay identical to the one in appendElementListExt, so that each
                // field listed here lines up with one column in the table's column list.
                if (columnSelection.canBeCreate() || (columnSelection.canBeDrop() && columnSelection.isSelected())) continue;
                
                CompareObjectSelection cos = (CompareObjectSelection) columnSelection.getCorrespondentNode();
                
                String fieldPresentation = storageDesign.getFormatedName((cos.getChoosedPropertyValue(PropertiesComparator.NAME)));
                // Unquoted names are upper-cased and quoted, which matches how Oracle folds
                // unquoted identifiers. Names that already start with a quote are kept as they
                // are.
                if (!fieldPresentation.startsWith("\"")) {
                	fieldPresentation = "\"" + fieldPresentation.toUpperCase() + "\"";
                } 
                String columnType = "";
                
                Column column = (Column) cos.getObject();
                // With no column the type stays empty, and the field is written by name alone with
                // no conversion clause.
                if (column != null) {
                	columnType = column.getDatatypeString(columnsProxy.getStorageDesign().getRDBMSType().getName());

                	if (columnType.equals("CHAR") || columnType.equals("NCHAR")) {
                        if ( storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                            columnType = columnType + " (1)";
                        }
                	}   
                	else if (columnType.equals("UROWID")) {
                        if ( storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                            columnType = columnType + " (4000)";
                        }
                	}
                }
                
                // Indentation here uses fixed newlines and four-space tabs, whatever the pretty
                // flag says.
                if (first) {
                    stmt.append(newline()).append(newTab()).append(newTab()).append(newTab());
                    stmt.append('(');
                    first = false;
                } else {
                    stmt.append(',');
                }
                stmt.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab());
                String s = fieldPresentation;

                s = getColumnAndTypePresentation(s,columnType,d);
                stmt.append(s);
            }
            if (!first) {
                stmt.append(newline()).append(newTab()).append(newTab()).append(newTab());
                stmt.append(')');
            }
        }
    }

    /**
     * Orders partitions by ascending position, and both arguments must be PartitionOraclev9i.
     * Comparing instead of subtracting avoids the overflow a subtraction could give on far-apart
     * positions.
     */
    static class PossitionComparator 
	implements Comparator {

		public int compare(Object a,
			       Object b) {
			if (((PartitionOraclev9i)a).getPosition() > ((PartitionOraclev9i)b).getPosition() ) {
				return 1;
			} else if (((PartitionOraclev9i)a).getPosition() < ((PartitionOraclev9i)b).getPosition() ) {
				return -1;
			} else {
				return 0;
			}
		}
    }


    /**
     * Same ordering for IndexGlobalPartitionOraclev9i elements.
     */
    static class GlobalPossitionComparator 
	implements Comparator {

		public int compare(Object a,
			       Object b) {
			if (((IndexGlobalPartitionOraclev9i)a).getPosition() > ((IndexGlobalPartitionOraclev9i)b).getPosition() ) {
				return 1;
			} else if (((IndexGlobalPartitionOraclev9i)a).getPosition() < ((IndexGlobalPartitionOraclev9i)b).getPosition() ) {
				return -1;
			} else {
				return 0;
			}
		}
    }


}
