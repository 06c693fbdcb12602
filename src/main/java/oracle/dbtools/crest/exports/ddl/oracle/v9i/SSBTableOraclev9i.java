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

/**
 * Builds Oracle 9i CREATE TABLE DDL, together with its comments, constraints, indexes, permissions
 * and substitution triggers, from either a model Table or its 9i storage proxy. The fields table,
 * tableProxy and storageDesign are set again on every doAppend call, and the private helpers read
 * them, so the helpers are only valid during that call.
 */
public class SSBTableOraclev9i extends AbstractSSBOracle {
    private SSBIndexOraclev9i ssbIndex = null;
    private PKProxyOraclev9i pk = null;

    private StorageDesignOraclev9i storageDesign;
    private Table table;
    private TableProxyOraclev9i tableProxy = null;
    private SSBArcFK_CheckConstr arcConstrHandler;
    
    @Override
    public boolean canHandle(Object data) {
        // Model tables are accepted only when marked for generation. Proxies are accepted only
        // when they have no snapshot.
        if ((data instanceof Table && ((Table)data).isMarkedGenerate())) return true;
        if (data instanceof TableProxyOraclev9i && ((TableProxyOracle) data).getSnapshot() == null) return true;
        
        return false;
    }

    @Override
    protected void doAppend(StringBuffer buffer, Object data, boolean pretty) {
        StringBuffer tmpBuff = new StringBuffer();
        String tableElements = "";
        // tableProxy is not cleared here, but both accepted branches below assign it before it is
        // read.
        table = null;
        
        // First, check data type of the first argument, being Table object or just TableProxy object of Oracle StorageDesign.
        if (data == null) return;
        if (data instanceof Table) {
            table = (Table)data;
            storageDesign = (StorageDesignOraclev9i)table.getDesign().getStorageDesign(table.getSelectedRDBMSSite(), table);
            // This can be null when the table has no proxy in the storage design. In that case the
            // plain CREATE TABLE path below is used.
            tableProxy = (TableProxyOraclev9i)storageDesign.getTableProxySet().getProxy(table.getObjectID());
        } else if (data instanceof TableProxyOraclev9i) {
            tableProxy = (TableProxyOraclev9i)data;
            table = (Table)tableProxy.getObject();
            storageDesign = (StorageDesignOraclev9i)table.getDesign().getStorageDesign(table.getSelectedRDBMSSite(), table);
        } else {
            return; // data is not a proper Table or TableProxy object instance, no SQL DDL will be appended
        }
         
        // A proxy not marked for generation still gets its indexes, but no CREATE statement. This
        // early return also skips the trailing newline.
        if (tableProxy != null && !tableProxy.isMarkedGenerate()) {
            appendIndexes (buffer, tableProxy, pretty);
            return;
        }

        if (table != null) {
            // Tables in a type substitution hierarchy get only a one-line note (see the else
            // branch), with no DDL.
            if (table.getTypeSubstitution() == null) {
                // with type substitution not append COMMENT
                if (tableProxy != null && tableProxy.isCommentChanged()) {
                    appendComment(buffer, tableProxy);
                } else {
                    appendComment(buffer, table);
                }

                // An overlong name is reported inline as an SQL comment and counted as an error,
                // but the CREATE statement is still generated.
                if (tableProxy != null && (tableProxy.getName().length() > tableProxy.getMaxNameLength())) {
                    appendNewLine(buffer, pretty, 0);
                    appendStringWithSpace(buffer, "--  ERROR: Table name length exceeds maximum allowed length(" + tableProxy.getMaxNameLength() + ")");
                    appendNewLine(buffer, pretty, 0);
                    DDLFileMaker.incrementErrors();
                }
     
                // Generate special scripts called BeforeCreate
                appendBeforeCreateScript(buffer, pretty, table);

                // start creation of Table
                appendStringWithSpace(tmpBuff, "CREATE");
                
                // Without a proxy there are no storage clauses: only the name, element list and
                // OID clause are emitted, and no ROWDEPENDENCIES.
                if (tableProxy == null) {
                    appendStringWithSpace(tmpBuff, "TABLE");
                    appendStringWithSpace(tmpBuff, storageDesign.getFormatedName(table.getLongNameDDL()));
                    // tableElements captures only the "CREATE ... TABLE name" header, taken before
                    // the element list is appended. The same pattern is used in every branch.
                    tableElements = tmpBuff.toString();
         
                    appendElementList(tmpBuff, table, null, pretty);
         
                    appendOid(tmpBuff, table, null, pretty);
         
                } else {  // is a tableProxy != null
                 // Temporary tables skip cluster, column properties, partitions, MONITORING and
                 // PARALLEL.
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
                        // Any value other than "YES" yields DELETE ROWS.
                        if ("YES".equalsIgnoreCase(tableProxy.getTempPreserveRows())) {
                            appendStringWithSpace(tmpBuff, "PRESERVE ROWS");
                        } else {
                            appendStringWithSpace(tmpBuff, "DELETE ROWS");
                        }
    
                        appendOid(tmpBuff, table, null, pretty);
    
                        if ("YES".equalsIgnoreCase(tableProxy.getCache())) {
                            appendNewLine(tmpBuff, pretty, 1);
                            appendStringWithSpace(tmpBuff, "CACHE");
                        } else {
                            // The default NOCACHE is written only when the settings ask for
                            // default values in the DDL. The same rule applies to NOPARALLEL and
                            // NOROWDEPENDENCIES.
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
    
                        appendCluster(tmpBuff, tableProxy, pretty);
    
                        appendColumnProperties(tmpBuff, table, tableProxy, pretty);
    
                        // append Partition(s)
                        appendPartitionList(tmpBuff, tableProxy, pretty);
    
                        // CACHE/NOCACHE is omitted for clustered and index-organized tables.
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
    
                        if ("YES".equalsIgnoreCase(tableProxy.getMonitoring())) {
                            appendNewLine(tmpBuff, pretty, 1);
                            appendStringWithSpace(tmpBuff, "MONITORING");
                        }
    
                        if ("YES".equalsIgnoreCase(tableProxy.getParallel())) {
                            appendNewLine(tmpBuff, pretty, 1);
                            appendStringWithSpace(tmpBuff, "PARALLEL");
                            // PARALLEL without a degree is emitted when no degree was entered.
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
                appendToBuffer(buffer, tmpBuff, tableElements);
    
                // The statement terminator is written only after the header and body have gone
                // through appendToBuffer.
                appendNewLine(tmpBuff, pretty, 0);
                appendLineFinisher(tmpBuff, pretty);
    
                appendNewLine(tmpBuff, pretty, 0);
                appendToBuffer(buffer, tmpBuff, tableElements);
                DDLFileMaker.incrementCreateTable();
            
                // Check, dependency, optional-FK and arc constraints exist only for proxies, and
                // they follow the CREATE statement.
                if (tableProxy != null) {
                            appendColumnCheckConstraints(buffer, tableProxy, pretty);
                            appendTableLevelCheckConstraints(buffer, tableProxy, pretty);
                            appendExistenceDependencyConstraints(buffer, tableProxy, pretty, this, String.valueOf(';'), 30);
                            appendOptionalFKCheckConstraints(buffer, tableProxy, pretty, this, String.valueOf(';'), 30);
                            if(getArcConstrHandler() != null) {
                                getArcConstrHandler().appendArcConstraints(buffer, tableProxy, pretty);
                            }
                } 
    
                // Comment statements come after the table and constraints are created.
                if (table.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
                    appendTableCommentOn(buffer, table, tableProxy, pretty);
                }
    
                // Indexes, permissions and substitution triggers require a proxy. The triggers
                // also require the type-substitution trigger setting.
                if (tableProxy != null) {
                    appendIndexes (buffer, tableProxy, pretty);
                    appendPermissions (buffer, tableProxy, pretty);
                    
                            if (table.getDesign().getAppView().getSettings().isGenerateTypeSubstTriggers()){
                                appendSubstitutionTrigger(buffer,table,tableProxy,pretty);
                                appendColumnSubstitutionTrigger(buffer,table,tableProxy,pretty);
                            }
                }
    
                // The after-create script is appended even when the table has no proxy.
                appendAfterCreateScript(buffer, pretty, table);
                appendNewLine(buffer, pretty, 0);
            } else {
                appendStringWithSpace(buffer, "-- Table " + table.getName() + ": is a part of type substitution hierarchy");
            }
        
        }

        // Every path except the early returns ends with a blank line.
        appendNewLine(buffer, pretty, 0);
    }
    
    /**
     * Reads the tableProxy field, so it must be called only after doAppend has set a non-null
     * proxy.
     */
    private void appendRowDependency(StringBuffer buffer, boolean pretty) {
        if ("YES".equalsIgnoreCase(tableProxy.getRowDependency())) {
            appendNewLine(buffer, pretty, 1);
            appendStringWithSpace(buffer, "ROWDEPENDENCIES");
            ClusterOracle cluster = tableProxy.getCluster();
            // A mismatch with the cluster is reported and counted as an error, but ROWDEPENDENCIES
            // is still emitted.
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
     * Generates a BEFORE INSERT trigger that rejects row objects outside the allowed types. This
     * applies only to BST tables that have subtype substitutions.
     */
    private void appendSubstitutionTrigger(StringBuffer buffer, Table table, TableProxyOracle tableProxy, boolean pretty){
    
           if(table.isBST() && table.getSubTypeSubstitutions().size()>0){
        
            String allowedInstances = "";
            boolean first = true;
            for (StructuredType strType : (List<StructuredType>)table.getAllowedStrTypeInstances()) {
                StructuredTypeProxyOracle stp = (StructuredTypeProxyOracle)storageDesign.getStructuredTypeProxySet().getObjectGeneratedBy(strType);
                // Only instantiable types with a generated proxy are listed. If none qualify,
                // allowedInstances stays empty and no trigger is written.
                if ((stp != null) && stp.getStructuredType().isInstantiable()) {
                    String strTypeInstance = storageDesign.getFormatedName(stp.getLongNameDDL());
                    if (first){
                        // A type that has subtypes is written as "ONLY t", so that its subtypes do
                        // not match. For example, allowed A (which has subtypes) and B (a leaf)
                        // give "ONLY A, B".
                        allowedInstances=(strType.getAllSubTypes().size()>0)?"ONLY "+strTypeInstance : strTypeInstance;
                        first=false;
                    } else {
                        allowedInstances+=", "+((strType.getAllSubTypes().size()>0)?"ONLY "+strTypeInstance : strTypeInstance);
                    }
                }
            }
         
            if(!"".equals(allowedInstances)){
                // The trigger name keeps within the 30-character identifier limit: the
                // 12-character prefix plus at most 18 characters of the table name.
                String triggerName=storageDesign.getFormatedName("OBJ_SUBS_TR_"+getStringWithMaxLength(tableProxy.getName(), 18));
                // The schema prefix is added only when the proxy has a user and the settings
                // request schema names.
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
                appendCWDTableMeta(buffer, table, tableProxy, pretty);
                appendNewLine(buffer, pretty, 0);
                // sys_nc_rowinfo$ is the row object of an object table, so the IS OF test checks
                // the whole row's type.
                appendStringWithSpace(buffer," IF :new.sys_nc_rowinfo$ IS NOT OF ( "+allowedInstances+" ) THEN");
                appendNewLine(buffer, pretty, 0);
                // The message lists the types without "ONLY". Continuing the earlier example, it
                // reads "Only instances of A, B are permitted".
                appendStringWithSpace(buffer,"  raise_application_error(-20222,' Only instances of "+allowedInstances.replaceAll("ONLY ","")+" are permitted');");
                appendNewLine(buffer, pretty, 0);
                appendStringWithSpace(buffer," END IF;");
                appendNewLine(buffer, pretty, 0);
                appendStringWithSpace(buffer,"END;");
                appendNewLine(buffer, pretty, 0);
                appendStringWithSpace(buffer,"/");
                appendNewLine(buffer, pretty, 0);
                appendNewLine(buffer, pretty, 0);
            }
        }
    }
    
    // column substitution trigger for columns with many restricted subtypes
    private void appendColumnSubstitutionTrigger(StringBuffer buffer, Table table, TableProxyOracle tableProxy, boolean pretty){

        // Generates one trigger covering every column that has many restricted subtypes. If there
        // are no such columns, nothing is written.
        List columns = getColumnsWithManyRestrictedSubType(table); 
        if(columns.size()>0){
            boolean bfirst = true;
            boolean bref = false;
            String allowedInstances = "";
            // colNames is parallel to columns by index, and the later loops look names up by that
            // same index.
            List colNames = new ArrayList();
            for(int ic = 0; ic < columns.size(); ++ic) {
                Column col = (Column)columns.get(ic);
                ColumnProxy colPX = tableProxy.getColumnProxy(col.getObjectID());
                // The proxy's column name is preferred, falling back to the model column name.
                String colName = colPX == null ? col.getName() : colPX.getName();
                colNames.add(colName);
                if (bfirst){
                    // Despite its name, allowedInstances here holds the column list for the UPDATE
                    // OF clause.
                    allowedInstances = storageDesign.getFormatedName(colName);
                    bfirst=false;
                } else {
                    allowedInstances+=", "+storageDesign.getFormatedName(colName);
                }
                
                if (col.isReference()) bref = true;
            }
            
            if(!"".equals(allowedInstances)){
                // The name is truncated so that prefix plus table name stays within 30 characters.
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
                 
		// REF columns need a local variable, because IS OF tests an object instance, not a REF.
		// Each such column gets a <column>$inst variable of its referenced type.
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
						// If the referenced type has no generated proxy, the model type name is
						// used instead.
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
                  
                appendCWDColumnMeta(buffer, columns, pretty);

                for(int ic = 0; ic < columns.size(); ++ic) {
                    Column col = (Column)columns.get(ic);
                    String curColName = (String)colNames.get(ic);

                    String allowedSubInstances = "";
                    boolean first = true;
                    // The allowed-type list is built as in appendSubstitutionTrigger, but per
                    // column, from that column's permitted subtypes.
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
                    
                    // A REF column is dereferenced into its $inst variable first, and the type
                    // test is then applied to that variable.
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
     * Adds per-column storage clauses: XMLTYPE properties, VARRAY or nested table storage, and
     * substitutability for object columns. Other datatypes add nothing.
     */
    private void appendColumnProperties(StringBuffer buffer, Table table, TableProxyOraclev9i tableProxy, boolean pretty) {
        Column[] columns = (Column[])table.getElements();
        for (int i = 0; i < columns.length; i++) {
            // Every column is assumed to have a column proxy, since the result is cast and
            // dereferenced without a check.
            ColumnProxyOraclev9i columnProxy = (ColumnProxyOraclev9i)tableProxy.getColumnProxy(columns[i].getObjectID());
            Datatype datatype_oracle = columnProxy.getDataType();
            
            // XMLTYPE is detected by the datatype's string form, and that check comes before the
            // collection and structured-type checks.
            if (datatype_oracle.toString().equals("XMLTYPE")) {
                appendXMLTypeColumnProps(buffer, columnProxy, pretty);
            } else if (datatype_oracle instanceof CollectionType) {
                if (((CollectionType)datatype_oracle).isArrayType()) {
                    appendVarrayColumnProp(buffer, columnProxy, pretty);
                } else {
                    appendNestedTableColumnProp(buffer, columnProxy, pretty);
                }
            } else if (datatype_oracle instanceof StructuredType) {
                appendSubstitutableColumnClause(buffer, columnProxy, pretty, true);
            }
        }
    }

}
