/*
 * Generates the Oracle DDL that creates a table chosen in a model comparison. It writes CREATE
 * TABLE with the column, object-type, storage, cluster, organization and partition clauses, then
 * ALTER TABLE checks and keys, comments, indexes, bitmap join indexes, triggers, grants and
 * spatial registration. doAppend runs these steps in a fixed order, and each helper appends one
 * clause to the buffer it is given. doAppend first stores the selection in tableObj and the
 * storage design in the inherited storageDesign field, and the helpers read both afterwards. Merge
 * flags and the rename flag decide which columns, keys and comments appear. Problems become ERROR
 * comment lines counted through CDDLFileMaker.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.DDLAdvancedGenerator;
import oracle.dbtools.crest.exports.ddl.oracle.SSBAutoIncrementColumnOracle;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBCreateBitmapJoinIndexOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBTriggerOraclev10g;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.TableComparator;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.SpatialColumnDefObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LobStorageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableCheckConstraintOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.BitmapJoinIndexOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ClusterOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ColumnProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionLobItemOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionLobItemSetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionSetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionsListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexHashPartitionLobItemOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexHashPartitionLobItemSetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexHashPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexHashPartitionSetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListStorageTemplatePartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.LobStorageOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PKProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PKProxySetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PermissionsOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UniqueOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.LobStorageOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.TableProxyOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v12c.StorageDesignOraclev12c;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Extends the Oracle 10g comparison generator base class. The storageDesign and ssbAutoIncCol
 * fields come from that base class or its ancestors, as do helpers such as appendStringWithSpace,
 * appendNewLine and appendToBuffer.
 */
public class CSSBCreateTableOraclev10g extends AbstractCSSBOraclev10g {
    /**
     * Index generator shared by every index and key clause of this instance. getCSSBIndex creates
     * it on first use and binds it to the storage design current at that moment. Later tables
     * reuse the same object together with that design.
     */
    private CSSBIndexOraclev10g cssbIndex = null;
    /**
     * Primary key proxy most recently found by getPKProxy. appendPKDefinitionConstraint and
     * appendPKDefinition both overwrite it before reading it, so it carries nothing from one table
     * to the next.
     */
    private PKProxyOraclev10g pk = null;
    /**
     * When true, every column, key and column comment is handled as if its merge flag were set,
     * and hasNoMergeColumns returns false. Callers set it through setRenamed before doAppend.
     */
    private boolean isRenamed = false;
    /**
     * Comparison selection of the table being generated. It is set at the start of doAppend and
     * read later by getTableName calls, by the spatial checks in appendPartitions and
     * appendCluster, by appendObject, and by both key definitions.
     */
    private CompareObjectSelection tableObj;
    /**
     * Created lazily on the first bitmap join index and reused for every later table of this
     * instance; the trigger generator below follows the same pattern.
     */
    private SSBCreateBitmapJoinIndexOraclev10g ssbBJIndex = null;
    private SSBTriggerOraclev10g ssbTriggers = null;
    
    /**
     * Accepts a selection that can be created and that wraps a Table. The argument is cast without
     * a type test, so anything other than a CompareObjectSelection raises ClassCastException
     * instead of returning false.
     */
    @Override
    public boolean canHandle(Object selection) {
        if (((CompareObjectSelection)selection).canBeCreate() && ((CompareObjectSelection)selection).getObject() instanceof Table) {
          return true;
        }
        return false;
    }

    /**
     * Writes the creation script for one selected table into fileBuffer in this order:
     * auto-increment sequences, the table comment, CREATE TABLE, out-of-line column and table
     * checks, COMMENT ON statements, indexes with primary and unique keys, bitmap join indexes,
     * auto-increment triggers, triggers, grants, and spatial registrations. A table with a type
     * substitution set gets a single SQL comment line instead. Steps that need a table proxy are
     * skipped when the design has none.
     */
    @Override
    protected void doAppend(StringBuffer fileBuffer, Object selection, boolean formatted) {
        StringBuffer buffer = null;
        tableObj = (CompareObjectSelection)selection;
        if (selection == null) {
	        return;
        }
        if (tableObj.getObject() instanceof Table) {
            Table table = (Table)tableObj.getObject();
            // Resolves the storage design for the table's selected RDBMS site and stores it in the
            // shared field. Every later helper reads that field for name formatting and DDL
            // settings, so this must happen before anything else is appended.
            storageDesign = (StorageDesignOracle)table.getDesign().getStorageDesign(table.getSelectedRDBMSSite(),table);
            // The proxy is looked up by the table's object ID and can be null. The CREATE
            // statement, check constraints, indexes, triggers and grants all depend on it.
            TableProxyOraclev10g tableProxy = (TableProxyOraclev10g)storageDesign.getTableProxySet().getProxy(table.getObjectID());
            if (table != null) {
                // Tables that belong to a type substitution hierarchy get no DDL here; only the
                // else branch at the end runs for them.
                if (table.getTypeSubstitution() == null) {
                  // Sequences for auto-increment columns are written before the CREATE statement.
                  // The matching triggers come later, from appendAutoIncTriggers.
                  for (Column col : (Collection<Column>) table.getElementsCollection()) {
                      if (col.isAutoIncrementColumn()) {
                          appendAutoIncrementSequence(fileBuffer, col, formatted);
                      }
                  }
	              //create table
                  if (tableProxy != null && tableProxy.isCommentChanged() ) {
                	  appendComment(fileBuffer, tableProxy); 
                  } else {
                	  appendComment(fileBuffer, table); 
                  }
                  // An over-long name does not stop generation. For example, with a maximum of 30
                  // and a 31-character name, an ERROR comment line is written, the error counter
                  // rises, and the CREATE statement still follows.
                  if (tableProxy != null && tableProxy.getName().length() > tableProxy.getMaxNameLength()) {
                    appendNewLine(fileBuffer, formatted, 0);
                    appendStringWithSpace(fileBuffer, "--  ERROR: Table name length exceeds maximum allowed length("+tableProxy.getMaxNameLength()+")");
                    appendNewLine(fileBuffer, formatted, 0);
                    CDDLFileMaker.incrementErrors();
                  }
                  buffer = new StringBuffer();
                  // alterPrefix receives the statement text up to and including the table name,
                  // for instance CREATE TABLE HR.EMP. It is handed to appendToBuffer together with
                  // the statement body.
                  String alterPrefix = "";
                  // CREATE TABLE is written only when the proxy exists and has no snapshot. In
                  // every other case generation goes straight on to the constraints and comments
                  // below.
                  if (tableProxy != null && tableProxy.getSnapshot() == null) {
                      appendBeforeCreateScript(fileBuffer, formatted, table);
                      appendStringWithSpace(buffer, "CREATE");
                      if (tableProxy == null) {
                          appendStringWithSpace(buffer, "TABLE");
                          appendStringWithSpace(buffer, getTableName(tableObj));
                          alterPrefix = buffer.toString();
                          appendElementList(buffer, table, null, formatted);
                          appendOid(buffer, table, null, formatted);
                      } else {
                          // Global temporary tables take a shorter path: column list, ON COMMIT,
                          // object identifier and CACHE. They get no cluster, organization, LOB
                          // storage, column properties, partitioning or PARALLEL clause.
                          if ("YES".equalsIgnoreCase(tableProxy.getTemporary())) {
                            appendStringWithSpace(buffer, "GLOBAL");
                            appendStringWithSpace(buffer, "TEMPORARY");
                            appendStringWithSpace(buffer, "TABLE");
                            appendStringWithSpace(buffer, getTableName(tableObj));
                            alterPrefix = buffer.toString();
                            appendElementList(buffer, table, tableProxy, formatted);
  
                            appendNewLine(buffer, formatted, 1);
                            appendStringWithSpace(buffer, "ON");
                            appendStringWithSpace(buffer, "COMMIT");
                            // The proxy value is compared case-insensitively: YES or yes gives
                            // PRESERVE ROWS, while NO, an empty string or any other value gives
                            // DELETE ROWS.
                            if ("YES".equalsIgnoreCase(tableProxy.getTempPreserveRows())) {
                                appendStringWithSpace(buffer, "PRESERVE ROWS");
                            } else {
                                appendStringWithSpace(buffer, "DELETE ROWS");
                            }
                            // A null proxy is passed here. appendOid can still write OBJECT
                            // IDENTIFIER IS PRIMARY KEY, but it writes no OIDINDEX clause for a
                            // temporary table.
                            appendOid(buffer, table, null, formatted);
                            if ("YES".equalsIgnoreCase(tableProxy.getCache())) {
                                appendNewLine(buffer, formatted, 1);
                                appendStringWithSpace(buffer, "CACHE");
                            } else {
                                if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                                    appendNewLine(buffer, formatted, 1);
                                    appendStringWithSpace(buffer, "NOCACHE");
                                }
                            }
                          } else {
                              // Permanent tables get their clauses in this order: column list,
                              // object identifier, cluster or organization with LOB storage,
                              // column properties, partitioning, then CACHE and PARALLEL.
                              appendStringWithSpace(buffer, "TABLE");
                              appendStringWithSpace(buffer, getTableName(tableObj));
                              alterPrefix = buffer.toString();
                              appendElementList(buffer, table,tableProxy,formatted);
                              appendOid(buffer, table, tableProxy, formatted); 
                              appendCluster(buffer, tableProxy, formatted);
                              appendColumnProperties(buffer,table,tableProxy,formatted);
                              appendPartitionList(buffer, tableProxy, formatted);
                              // CACHE/NOCACHE and PARALLEL/NOPARALLEL are written only for tables
                              // outside a cluster, and CACHE is also left out for index-organized
                              // tables. The organization is compared case-sensitively here, so
                              // only the exact text INDEX suppresses CACHE.
                              if (tableProxy.getCluster() == null) {
                                  if (!"INDEX".equals(tableProxy.getOrganization())) {
                            	      if ("YES".equalsIgnoreCase(tableProxy.getCache())) {
                                          appendNewLine(buffer, formatted, 1);
                                          appendStringWithSpace(buffer, "CACHE");
                                      } else {
                                          if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                                             appendNewLine(buffer, formatted, 1);
                                             appendStringWithSpace(buffer, "NOCACHE");
                                          }
                                      }
                                  }
                                  // parallel clause               
                                  if ("YES".equalsIgnoreCase(tableProxy.getParallel())) {
                                      appendNewLine(buffer, formatted, 1);
                                      appendStringWithSpace(buffer, "PARALLEL");
                                      // A degree of 4 gives PARALLEL 4; an empty degree leaves
                                      // plain PARALLEL.
                                      if (!"".equals(tableProxy.getDegree())) {
                                          appendStringWithSpace(buffer, tableProxy.getDegree());
                                      }
                                  } else {
                                      if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                                          appendNewLine(buffer, formatted, 1);
                                          appendStringWithSpace(buffer, "NOPARALLEL");
                                      }
                                  }
                              }
                          }
                          // Row dependency and row movement clauses are added for temporary and
                          // permanent tables alike, after the branch-specific clauses.
                          appendRowDependency(buffer, tableProxy, formatted);
                          appendRowMovement(buffer, tableProxy, formatted);
                      }
                      // The statement body and its terminator are given to appendToBuffer in two
                      // calls with the same prefix. The terminator is a new line, the line
                      // finisher and another new line, all built into the same buffer.
                      appendToBuffer(fileBuffer, buffer, alterPrefix);
                      appendNewLine(buffer, formatted, 0);
                      appendLineFinisher(buffer,formatted);
                      appendNewLine(buffer, formatted, 0);
                      appendToBuffer(fileBuffer, buffer, alterPrefix);
                      // The created-table counter is raised once per CREATE statement.
                      // appendAfterCreateScript then runs, mirroring appendBeforeCreateScript
                      // before the statement.
                      CDDLFileMaker.incrementCreateTable();
                      appendAfterCreateScript(fileBuffer, formatted, table);
                  }
                  // Check constraints that are not written inline are added afterwards as ALTER
                  // TABLE statements. They need the proxy for its column proxies and its name
                  // length limit.
                  if (tableProxy != null) {
                      appendColumnCheckConstraints(fileBuffer, tableProxy, formatted);
                      appendTableLevelCheckConstraints(fileBuffer, tableProxy, formatted);
                  }
                  //append comments
                  if (table.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS() ) {
                	  appendTableCommentOn(fileBuffer, table, tableProxy, formatted);
                  }
                  appendToBuffer(fileBuffer, buffer, buffer.toString());
                  // Indexes, keys, bitmap join indexes, triggers and grants are generated only
                  // when a proxy exists.
                  if (tableProxy != null) {
                      //create indexes
                      appendIndexes(fileBuffer, tableProxy, tableObj, formatted);
                      //append bj index
                      DDLAdvancedGenerator tmp = DDLFileMaker.getddlAdvancedGenenerator();
                      // While the bitmap join index, auto-increment trigger and trigger generators
                      // run, the advanced generator registered in DDLFileMaker is swapped for the
                      // comparison one. The finally block restores the previous generator even
                      // when one of these calls throws.
                      try {
                           DDLFileMaker.setddlAdvancedGenenerator(CDDLFileMaker.getddlAdvancedGenenerator());
                           appendBitmapJoinIndexes(fileBuffer, tableProxy, formatted);
                           appendAutoIncTriggers(fileBuffer, tableProxy, formatted);
                           //append triggers
                           appendTriggers(fileBuffer, tableProxy, formatted);
                      } finally {
                          DDLFileMaker.setddlAdvancedGenenerator(tmp);
                      }
                      //append Permissions
                      appendPermissions(fileBuffer, tableProxy, formatted);
                  }
                  appendNewLine(fileBuffer, formatted, 0);
                  appendNewLine(fileBuffer, formatted, 0);
                  // Spatial registration is written for each spatial definition that names a
                  // column or is function-based; definitions with neither are skipped.
                  if (table.isSpatialTable()) {
                      for (SpatialColumnDefObject spbj : (List<SpatialColumnDefObject>) table.getSpatialDefinitions()) {
                          if (spbj.getSpatialColumn() != null || spbj.isFunction()) {
                              appendRegisterSpatialTable(fileBuffer, table, spbj, formatted);
                          }
                      }
                  }
                } else {
                	// Tables in a type substitution hierarchy produce only this SQL comment line
                	// naming the table.
                	appendStringWithSpace(fileBuffer, "-- table " + table.getName() +": is a part of type substitution hierarchy");
                    appendNewLine(fileBuffer,formatted,0);
                }
            }
        } else {
	        return;
        }
    }

    /**
     * Writes storage properties for each column in the output: merged columns, or every column
     * when the table is renamed. The clause depends on the column proxy's data type. XMLTYPE,
     * matched by its string form, gets the XMLTYPE clause. Collection types get VARRAY when they
     * are arrays and nested table otherwise. Structured types get a substitutability clause. Other
     * types add nothing. The column proxy is fetched by the column's object ID.
     */
    private void appendColumnProperties(StringBuffer buffer, Table tab, TableProxyOraclev10g tableProxy, boolean formatted) {
    	Column[] elements = (Column[]) tab.getElements();
       	for (int i = 0; i < elements.length; i++) {
        	Column col = elements[i];
            if (col.shouldBeMerge() ||
                isRenamed()) {
                ColumnProxyOraclev10g colProxy = (ColumnProxyOraclev10g) tableProxy.getColumnProxy(col.getObjectID());
            	Datatype dt = colProxy.getDataType();
            	// The decision uses the proxy's data type, while appendElementList takes the
            	// written type name from the model column.
            	if (dt.toString().equals("XMLTYPE")) {
                    appendXMLTypeColumnProps(buffer, colProxy, formatted);
                } else {
                	if (dt instanceof CollectionType) {
                		if(((CollectionType) dt).isArrayType()) {
                            appendVarrayColumnProp(buffer, colProxy, formatted);
                        } else {
                            appendNestedTableColumnProp(buffer, colProxy, formatted);
                        }
                    } else {
                    	if (dt instanceof StructuredType) {
                            appendSubstitutableColumnClause(buffer, colProxy, formatted, true);
                        }
                    } 
                }
             }
        }
    } 
    
    /**
     * Applies only to root tables. OBJECT IDENTIFIER IS PRIMARY KEY is written when the OID is the
     * primary key and at least one OID key column exists. OIDINDEX follows when a proxy is given
     * and has an OID index segment or a non-empty index name. For example, name OIDX without a
     * segment gives OIDINDEX OIDX; a segment with an empty name gives OIDINDEX followed by segment
     * attributes in parentheses.
     */
    private void appendOid(StringBuffer buffer, Table tab, TableProxyOracle tableProxy, boolean formatted) {
        if (tab.isRoot()) {
            if (tab.isOidIsPK() && tab.getOidPKColumns().size() > 0) {
                appendNewLine(buffer, formatted, 1);
                appendStringWithSpace(buffer, "OBJECT");
                appendStringWithSpace(buffer, "IDENTIFIER");
                appendStringWithSpace(buffer, "IS");
                appendStringWithSpace(buffer, "PRIMARY KEY");
            }
            if (tableProxy != null && (tableProxy.getOidIndexSegment() != null || !"".equalsIgnoreCase(tableProxy.getOidIndexName()))) {
                // OIDINDEX index (physical specification)
                appendNewLine(buffer, formatted, 1);
                appendStringWithSpace(buffer, "OIDINDEX");
                if(!"".equalsIgnoreCase(tableProxy.getOidIndexName())) {
                    appendStringWithSpace(buffer, this.storageDesign.getFormatedName(tableProxy.getOidIndexName()));
                }
                if (tableProxy.getOidIndexSegment() != null) {
                    appendNewLine(buffer, formatted, 1);
                    appendStringWithSpace(buffer, '(');
                    // The segment is written without PCTUSED, with a null tablespace and an empty
                    // logging value. appendSegment therefore falls back to the segment's own
                    // tablespace and to its default-logging rule.
                    appendSegment(buffer, (SegmentOraclev10g) tableProxy.getOidIndexSegment(),false, formatted,null,"");
                    appendStringWithSpace(buffer, ')');
                }
            }
        }
    }
    
    /**
     * Writes what follows the table name in CREATE TABLE. A table based on a structured type gets
     * OF type, then either XMLTYPE storage and schema clauses or the substitutability clause with
     * object column properties. A relational table gets the parenthesised column list with inline
     * constraints, then nested NOT NULL checks, the inline IOT primary key, table constraints,
     * reference partition key and supplemental logging. With nothing to list, a -- No Columns
     * comment is written instead.
     */
    private void appendElementList(StringBuffer sqlBuffer, Table table, TableProxyOraclev10g tableProxy, boolean formatted) {
        // Columns or table of ...
       	Column[] elements = (Column[]) table.getElements();
        // colProxy is declared outside the loop and reassigned for each written column when a
        // table proxy is given.
        ColumnProxyOraclev10g colProxy = null;
        appendNewLine(sqlBuffer, formatted, 1);
        
        if (table.getBasedOnStructuredType() != null) {
        	StructuredType st = table.getBasedOnStructuredType();
            appendStringWithSpace(sqlBuffer, "OF");  
            String nestedName = st.getName();
            // With a proxy, the type's storage proxy supplies the name used in DDL and its owner.
            // The owner becomes a schema prefix only when it is set and the include-schema setting
            // is on. Without a type proxy, the model type's name is kept.
            if (tableProxy != null) {
              StructuredTypeProxyOracle stProxy = (StructuredTypeProxyOracle)tableProxy.getStorageDesign().getProxy(st);
              if (stProxy != null) {
            	  if (stProxy.getOwner() != null && this.storageDesign.getAppView().getSettings().isIncludeSchemaInDDL()) {
                      appendString(sqlBuffer, storageDesign.getFormatedName(stProxy.getOwner().getName()));  
                      appendString(sqlBuffer, '.');
                  }
            	  nestedName = stProxy.getName();
              }
            }
            appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(nestedName)); 
            // The XMLTYPE test uses the resolved name, so a type proxy named XMLTYPE selects this
            // branch.
            if (nestedName.equalsIgnoreCase("XMLTYPE")) {
              //append obj properties
              appendObjectTypeColProperties(sqlBuffer,table,tableProxy,formatted);
              if (tableProxy != null) {
                  boolean binaryXML = false;
                  String allowAnySchema = "";
                  String allowNonSchema = "";
                  appendNewLine(sqlBuffer, formatted, 1);
                  appendStringWithSpace(sqlBuffer, "XMLTYPE");
                  appendStringWithSpace(sqlBuffer, "STORE AS");
                  // OBJECT RELATIONAL is written as it stands. Otherwise a TableProxyOraclev11g
                  // may add SECUREFILE or BASICFILE, and it switches to BINARY XML when its
                  // store-as value says so. Every other case, every 10g proxy included, stores as
                  // CLOB. Example: an 11g proxy with store-as BINARY XML and storage type
                  // SECUREFILE gives STORE AS SECUREFILE BINARY XML.
                  if (tableProxy.getStoreAs().equalsIgnoreCase("OBJECT RELATIONAL")) {
                      appendStringWithSpace(sqlBuffer, "OBJECT RELATIONAL");  
                  } else {
                	  if (tableProxy instanceof TableProxyOraclev11g) {
                		  if (((TableProxyOraclev11g)tableProxy).getLobStorageType().equalsIgnoreCase("SECUREFILE")){
                              appendStringWithSpace(sqlBuffer, "SECUREFILE");
                      } else {
                    	  if (((TableProxyOraclev11g)tableProxy).getLobStorageType().equalsIgnoreCase("BASICFILE")){
                    		  appendStringWithSpace(sqlBuffer, "BASICFILE");
                    	  }
                      }
                		  allowAnySchema = ((TableProxyOraclev11g)tableProxy).getAllowAnySchema();
                		  allowNonSchema = ((TableProxyOraclev11g)tableProxy).getAllowNonSchema();
                		  binaryXML = tableProxy.getStoreAs().equalsIgnoreCase("BINARY XML");
                      }
                	  if (binaryXML) {
                		  appendStringWithSpace(sqlBuffer, "BINARY XML");
                      } else {
                		  appendStringWithSpace(sqlBuffer, "CLOB");
                      }
                  // The LOB segment name and the parenthesised storage attributes below belong
                  // only to storage that is not object-relational; object-relational storage gets
                  // none of them.
                  String segName = tableProxy.getLobSegmentName();
                  if (segName != null && segName.length() > 0) {
                    appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(segName)); 
                  }
                    appendNewLine(sqlBuffer, formatted, 1); 
                    appendStringWithSpace(sqlBuffer, '('); 
                  
                  // Inside the parentheses come TABLESPACE when set and enabled, CHUNK when
                  // positive, then RETENTION or PCTVERSION. For example, PCTVERSION 10 is written
                  // when old versions is anything other than RETENTION and the proxy holds 10.
                  appendNewLine(sqlBuffer, formatted, 2); 
                  if (tableProxy.getXmlTypeTableSpace() != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                      appendStringWithSpace(sqlBuffer, "TABLESPACE");  
                      appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(tableProxy.getXmlTypeTableSpace().getName())); 
                      appendNewLine(sqlBuffer, formatted, 2); 
                  }
                  // Chunk Integer (number of bytes in LOB)
                  if (tableProxy.getChunk() > 0) {
                      appendStringWithSpace(sqlBuffer, "CHUNK");
                      appendStringWithSpace(sqlBuffer, tableProxy.getChunk());
                      appendNewLine(sqlBuffer, formatted, 2); 
                  }
                  // Versions
                  if (tableProxy.getOldVersions().equalsIgnoreCase("RETENTION")) {
                      appendStringWithSpace(sqlBuffer, "RETENTION");  
                  } else {
                      appendStringWithSpace(sqlBuffer, "PCTVERSION");  
                      appendStringWithSpace(sqlBuffer, tableProxy.getPCTVersion());
                  }
                  
                  // FREEPOOLS is written with the proxy's count when that count is positive. A
                  // count of 0 writes FREEPOOLS 1 only when default settings are included, and
                  // nothing otherwise.
                  if (tableProxy.getFreepools() > 0) {
                      appendNewLine(sqlBuffer, formatted, 2);
                      appendStringWithSpace(sqlBuffer, "FREEPOOLS");
                      appendStringWithSpace(sqlBuffer, tableProxy.getFreepools());
                  } else {
                      if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                          appendNewLine(sqlBuffer, formatted, 2);
                          appendStringWithSpace(sqlBuffer, "FREEPOOLS");
                          appendStringWithSpace(sqlBuffer, "1");
                      }
	              }
                  appendStorageInRow(sqlBuffer, tableProxy, tableProxy.getStorageInRow(), formatted);
                  appendNewLine(sqlBuffer, formatted, 2); 
                  // The XMLTYPE cache setting is written verbatim, whatever text the proxy holds.
                  appendStringWithSpace(sqlBuffer, tableProxy.getXmlTypeCache());
                  if (this.storageDesign.getAppView().getSettings().isIncludeLoggingInDDL() ) { 
                      // Logging is added only when logging is included in DDL and either the cache
                      // setting is not CACHE or the design is 12c. FILESYSTEM_LIKE_LOGGING is
                      // written only for secure-file storage, and reading the storage type casts
                      // the proxy to TableProxyOraclev11g. Any other unrecognised value writes
                      // LOGGING only when default settings are included.
                      if (!"CACHE".equalsIgnoreCase(tableProxy.getXmlTypeCache()) || storageDesign instanceof StorageDesignOraclev12c ) {
                          String logging = tableProxy.getXmlTypeLogging();
                          if (logging.equalsIgnoreCase("YES")) {
                            appendStringWithSpace(sqlBuffer, "LOGGING");
                          } else {
                            if (logging.equalsIgnoreCase("NO")) {
                              appendStringWithSpace(sqlBuffer, "NOLOGGING");
                            } else if (logging.equalsIgnoreCase("FILESYSTEM_LIKE_LOGGING"))	{
                                if (isSecureFile(((TableProxyOraclev11g)tableProxy).getLobStorageType())) {
                                    appendStringWithSpace(sqlBuffer, "FILESYSTEM_LIKE_LOGGING");
                                }
                            } else {
                                if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                                    appendStringWithSpace(sqlBuffer, "LOGGING");
                                }
                            }
                          }
                      }
	              }
                  appendNewLine(sqlBuffer, formatted, 1);  
                  appendStringWithSpace(sqlBuffer, ')');
                }
                // The XML schema clause is added for every XMLTYPE table with a proxy. binaryXML
                // and the two allow-schema values keep their initial false and empty values unless
                // the 11g branch set them.
                appendXMLSchemaSpec(sqlBuffer, tableProxy.getXmlSchemaUrl(), tableProxy.getXmlSchemaElement(), binaryXML, allowAnySchema, allowNonSchema, formatted);
              }
          } else {
        	  // Non-XMLTYPE object tables get NOT SUBSTITUTABLE AT ALL LEVELS when not
        	  // substitutable. Otherwise they get SUBSTITUTABLE AT ALL LEVELS, but only when
        	  // default settings are included.
        	  if (!table.isSubstitutable() ) {
                  appendNewLine(sqlBuffer, formatted, 1); 
                  appendStringWithSpace(sqlBuffer, "NOT");  
                  appendStringWithSpace(sqlBuffer, "SUBSTITUTABLE"); 
                  appendStringWithSpace(sqlBuffer, "AT"); 
                  appendStringWithSpace(sqlBuffer, "ALL"); 
                  appendStringWithSpace(sqlBuffer, "LEVELS"); 
              } else {
                  if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                      appendNewLine(sqlBuffer, formatted, 1); 
                      appendStringWithSpace(sqlBuffer, "SUBSTITUTABLE"); 
                      appendStringWithSpace(sqlBuffer, "AT"); 
                      appendStringWithSpace(sqlBuffer, "ALL"); 
                      appendStringWithSpace(sqlBuffer, "LEVELS"); 
                  }
              }
              //append obj properties
              appendObjectTypeColProperties(sqlBuffer,table,tableProxy,formatted);
	      }
        } else {
           boolean isFirst = true;
           // The list is written when the table has at least one element and hasNoMergeColumns is
           // false, that is, when at least one column is merged or the table is renamed. Example:
           // three columns, none merged and no rename, give the -- No Columns comment instead.
           if (elements.length >= 1 && !hasNoMergeColumns(table.getElements())) {
        	for(int i = 0; i < elements.length;i++) {
        		Column col = elements[i];  
                if (col.shouldBeMerge() ||
                    isRenamed()) {
                // OID columns are skipped. The first column written opens the parenthesis and each
                // later one is preceded by a comma, so isFirst tracks written columns rather than
                // the loop position.
                if (!col.isOid()) {           	   	
                  if (isFirst) { 
                      isFirst = false;
                      appendStringWithSpace(sqlBuffer, '(');
                  } else {
                      appendStringWithSpace(sqlBuffer, ',');
                  }
                  appendNewLine(sqlBuffer, formatted, 1);
                  if (tableProxy != null) {
                      colProxy = (ColumnProxyOraclev10g) tableProxy.getColumnProxy(col.getObjectID());
                  }
                  // An over-long column name produces an ERROR line inside the statement and
                  // raises the error counter, but the column definition is still written. The
                  // column comment below comes from the proxy when edited there and non-empty,
                  // otherwise from the model column when that is non-empty.
                  if (colProxy.getName().length() > colProxy.getMaxNameLength()) {
                    appendNewLine(sqlBuffer, formatted, 0);
                    appendStringWithSpace(sqlBuffer, "--  ERROR: Column name length exceeds maximum allowed length("+colProxy.getMaxNameLength()+")");
                    appendNewLine(sqlBuffer, formatted, 0);
                    CDDLFileMaker.incrementErrors();
                  }
                  // append comment
                  if (colProxy.isCommentChanged() && !"".equalsIgnoreCase(colProxy.getComment()) ) {
                      appendComment(sqlBuffer, colProxy);
                  } else {
                      if (!"".equalsIgnoreCase(colProxy.getObject().getComment()) ) {
                    	  appendComment(sqlBuffer, colProxy.getObject());  
                      }
                  }
                  appendString(sqlBuffer, ' ');
                  appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(colProxy.getName()));
                  //append column type     
                  String typeName = "";
                  // For structured and collection types, the type name comes from the design's
                  // proxy, prefixed with REF for references to a structured type. Otherwise the
                  // column's datatype string for the design's RDBMS type is used. With default
                  // settings included, default lengths are spelled out: CHAR becomes CHAR (1),
                  // NCHAR becomes NCHAR (1), and UROWID becomes UROWID (4000).
                  Datatype dt = col.getDataType();
                  if (dt instanceof StructuredType || dt instanceof CollectionType)	{
                      RelationalObjectProxy or = this.storageDesign.getProxy(dt);
                      if (or != null) {
                          typeName = this.storageDesign.getFormatedName(or.getLongNameDDL());
                          if (col.isReference() && dt instanceof StructuredType) {
                            typeName = "REF" + " " +  typeName;
                          }
                      }
                  }
                  if ( typeName.equals("") ) {
                      typeName = col.getDatatypeString(this.storageDesign.getRDBMSType().getName());
                      if ( (typeName.equals("CHAR") || typeName.equals("NCHAR")) && this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL() ) {
                        typeName = typeName + " " + "(1)";
                      } else {
                          if (typeName.equals("UROWID") && this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                            typeName = typeName + " " + "(4000)";
                          }   
                      }
                  }
                  appendDatatype(sqlBuffer, typeName, colProxy, formatted);
                  // Column options, inline REF constraints and inline check constraints need the
                  // table proxy.
                  if (tableProxy != null) {
                      appendColumnOptions(sqlBuffer, tableProxy, col, colProxy, formatted);
                      appendInlineRefConstraint(sqlBuffer, col, colProxy, formatted);
                      appendColumnConstraints(sqlBuffer, col, colProxy, formatted);
                  }
               }
              }
          }
          // After the columns come, in order, nested-column NOT NULL checks, the inline IOT
          // primary key, table constraints, the reference-partition key and supplemental logging,
          // all inside the parentheses closed below. The inline primary key and supplemental
          // logging start with their own comma and follow the entries already in the list.
          appendNestedColumnNotNullChecks(sqlBuffer, table, tableProxy, formatted, false);
          // Index-organized tables get their primary key inline here, and appendPKAndUK skips the
          // ALTER TABLE primary key for them to match.
          if ("INDEX".equalsIgnoreCase(tableProxy.getOrganization())) {
              appendPKDefinitionConstraint(sqlBuffer, tableProxy, formatted);
          }
          appendTableConstraintsDefinition(sqlBuffer, tableProxy, formatted, false);
          //append FK Reference partition
          appendRefPartitionFK(sqlBuffer, tableProxy,formatted);
          //append Supplemental logging
          appendSupplementalLoggings(sqlBuffer, tableProxy, formatted);
          appendNewLine(sqlBuffer, formatted, 1);  
          appendStringWithSpace(sqlBuffer, ')'); 
          } else {
              appendNewLine(sqlBuffer, formatted, 1);
              appendStringWithSpace(sqlBuffer, "-- No Columns");
              appendNewLine(sqlBuffer, formatted, 1);
          }
        }
    }

    /**
     * Writes nothing at this level. Being protected, it lets a subclass add a
     * reference-partitioning key clause at this point of the column list.
     */
    protected void appendRefPartitionFK(StringBuffer sqlBuffer, TableProxyOracle tableProxy, boolean formatted) {
    }

	/**
	 * Returns true when the table is not renamed and no element has its merge flag set. Example:
	 * merge flags false, true, false give c = 2, which is not 3, so the result is false. An empty
	 * array gives 0 == 0 and so true. Every element is cast to Column.
	 */
	private boolean hasNoMergeColumns(ContainedObject[] elements) {
		boolean result;
		if (isRenamed()) return false;
		int c = 0;
        for(int i = 0; i < elements.length;i++) {
            if (!((Column)elements[i]).shouldBeMerge()) {
        		c++;
            }
        }
		result = elements.length == c;
		return result;
	}
   
    /**
     * Shortcut that delegates with ignoreEnableValidate set to false.
     */
    public static void appendColumnConstraints(StringBuffer sqlBuffer, Column column, ColumnProxyOracle colProxy, boolean formatted) {
        appendColumnConstraints(sqlBuffer, column, colProxy, false, formatted);
    }

    /**
     * Writes an inline CHECK when the column has constraints, is flagged for generation, and the
     * inline-column-check setting is on; an empty rule text writes nothing. The rule text is built
     * with the proxy's formatted column name. Names longer than 30 characters or starting with
     * SYS_ (any case) are dropped, so SYS_C0042 yields just CHECK ( rule ). appendConstraintState
     * then adds the state.
     */
    public static void appendColumnConstraints(StringBuffer sqlBuffer, Column column, ColumnProxyOracle colProxy, boolean ignoreEnableValidate, boolean formatted) {
       if (column.hasConstraintsDefined() && column.isGenerateConstraintInDDL() && column.getDesign().getAppView().getSettings().isGenerateInlineColumnCC()) {  // inline
            String ruleTxt = column.getConstraintsText(colProxy.getStorageDesign().getFormatedName(colProxy.getName()));
            if (!"".equals(ruleTxt)) {
                String cname = column.getConstraintName();
                if (cname.length() > 30 || cname.toUpperCase().startsWith("SYS_")) {
                    cname = "";
                }
                if (!"".equals(cname)) {
                  appendNewLine(sqlBuffer, formatted, 2);
                  appendStringWithSpace(sqlBuffer, "CONSTRAINT"); 
                  appendStringWithSpace(sqlBuffer, colProxy.getStorageDesign().getFormatedName(cname));
                }
                appendStringWithSpace(sqlBuffer, "CHECK");
                appendStringWithSpace(sqlBuffer, '(');
                appendString(sqlBuffer, ruleTxt);
                appendStringWithSpace(sqlBuffer, ')');
                appendConstraintState(sqlBuffer, colProxy, formatted);
            } 
        }
    }
    
    /**
     * Appends the DEFERRABLE, ENABLE/VALIDATE and EXCEPTIONS INTO parts of a column check. With
     * default settings the full state is spelled out; without them only departures from the
     * defaults appear. Example without defaults: enable NO and validate YES give DISABLE VALIDATE;
     * enable YES and validate NO give NOVALIDATE; YES and YES write nothing. Any deferrable value
     * other than NO makes the constraint DEFERRABLE.
     */
    private static void appendConstraintState(StringBuffer sqlBuffer, ColumnProxyOracle colProxy, boolean formatted) {
        //DEFERRABLE
        if (!"NO".equalsIgnoreCase(colProxy.getDeferrable())) {
            appendNewLine(sqlBuffer, formatted, 2); 
            appendStringWithSpace(sqlBuffer, "DEFERRABLE");
            if ("DEFERRED".equalsIgnoreCase(colProxy.getInitially())) {
                appendStringWithSpace(sqlBuffer, "INITIALLY");
                appendStringWithSpace(sqlBuffer, "DEFERRED");
            } else {
                if (colProxy.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    appendStringWithSpace(sqlBuffer, "INITIALLY");
                    appendStringWithSpace(sqlBuffer, "IMMEDIATE");
                }
            }
        } else {
            if (colProxy.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendStringWithSpace(sqlBuffer, "NOT");
                appendStringWithSpace(sqlBuffer, "DEFERRABLE");
            }
        }
        //ENABLE/DISABLE
        if (colProxy.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
            appendNewLine(sqlBuffer, formatted, 2); 
            if ("YES".equalsIgnoreCase(colProxy.getEnable())) {
                appendStringWithSpace(sqlBuffer, "ENABLE");
            } else {
                appendStringWithSpace(sqlBuffer, "DISABLE");
            }
            if ("YES".equalsIgnoreCase(colProxy.getValidate())) {
                appendStringWithSpace(sqlBuffer, "VALIDATE");
            } else {
                appendStringWithSpace(sqlBuffer, "NOVALIDATE");
            }
        } else {
            if ("NO".equalsIgnoreCase(colProxy.getEnable())) {
                appendNewLine(sqlBuffer, formatted, 2); 
                appendStringWithSpace(sqlBuffer, "DISABLE");
                if ("YES".equalsIgnoreCase(colProxy.getValidate())) {
                    appendStringWithSpace(sqlBuffer, "VALIDATE");
                }
            }
            if ("NO".equalsIgnoreCase(colProxy.getValidate())) {
                appendNewLine(sqlBuffer, formatted, 2); 
                appendStringWithSpace(sqlBuffer, "NOVALIDATE");
            }
        }
        //EXCEPTIONS
        if (colProxy.getExceptionsTable() != null) {
            appendNewLine(sqlBuffer, formatted, 2);  
            appendStringWithSpace(sqlBuffer, "EXCEPTIONS");
            appendStringWithSpace(sqlBuffer, "INTO");
            appendStringWithSpace(sqlBuffer, colProxy.getStorageDesign().getFormatedName(colProxy.getExceptionsTable().getLongNameDDL()));
        }
    }

    /**
     * Searches the design's primary key proxies for the one whose table proxy is the same object
     * as the given one (a reference comparison). Returns the first match, or null when there is
     * none or the set is null.
     */
    private PKProxyOraclev10g getPKProxy(TableProxyOraclev10g tableProxy) {
        PKProxySetOraclev10g pkSet = (PKProxySetOraclev10g) ((StorageDesignOraclev10g)tableProxy.getStorageDesign()).getPKProxySet();
        if (pkSet != null) {
            for(Iterator i = pkSet.iterator(); i.hasNext(); ) {
			    PKProxyOraclev10g pk2 = (PKProxyOraclev10g) i.next();
                if (pk2.getTableProxy() == tableProxy) {
                    return pk2;
                }
            }
        }
        return null;
    }

    /**
     * Writes the primary key inside the column list of an index-organized table. It adds a comma,
     * CONSTRAINT name PRIMARY KEY and the restored column names in index order without sort
     * direction. DISABLE follows when enable is not YES, and NOVALIDATE when validate is not YES;
     * the positive forms appear only with default settings. Nothing is written without a primary
     * key proxy.
     */
    private void appendPKDefinitionConstraint(StringBuffer sqlBuffer, TableProxyOraclev10g tableProxy, boolean formatted) {
        if (tableProxy != null) {
            pk = getPKProxy(tableProxy);
            if (pk != null) {
                appendStringWithSpace(sqlBuffer, ',');
                appendNewLine(sqlBuffer, formatted, 1);
                appendString(sqlBuffer, ' ');
                appendStringWithSpace(sqlBuffer, "CONSTRAINT");
                appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(pk.getName()));
                appendStringWithSpace(sqlBuffer, "PRIMARY KEY");
                appendStringWithSpace(sqlBuffer, '(');
                appendStringWithSpace(sqlBuffer, this.getColumnsForRestore(tableObj, (Index)pk.getObject(), formatted, false));
                appendStringWithSpace(sqlBuffer, ')');
                if (!"YES".equalsIgnoreCase(pk.getEnable())) {
                    appendStringWithSpace(sqlBuffer, "DISABLE");
                } else {
                    if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                        appendStringWithSpace(sqlBuffer, "ENABLE");
                    }
                }
                if (!"YES".equalsIgnoreCase(pk.getValidate())) {
                      appendStringWithSpace(sqlBuffer, "NOVALIDATE");
                } else {
                    if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                        appendStringWithSpace(sqlBuffer, "VALIDATE");
                    }
                }
                // USING INDEX is written unless the mode is NO. It is also left out when the table
                // is index-organized, the mode is BY INDEX NAME, and an existing index is set.
                if (!"NO".equalsIgnoreCase(pk.getUsingIndex())) {
                    if ( !("INDEX".equalsIgnoreCase(tableProxy.getOrganization()) && "BY INDEX NAME".equalsIgnoreCase(pk.getUsingIndex()) && pk.getExistingIndex() != null)) {
                      appendUsingIndex(sqlBuffer, pk, tableProxy, formatted);
                    }
                }
            }
        }
    }

    /**
     * Writes a SUPPLEMENTAL LOG GROUP entry when the proxy has a non-empty group name. It lists
     * the group's columns and adds ALWAYS when the condition is ALWAYS in any case. appendComma
     * separates it from the preceding list entries.
     */
    private void appendSupplementalLoggings(StringBuffer sqlBuffer,TableProxyOraclev10g tableProxy, boolean formatted) {
        if (tableProxy != null && !"".equalsIgnoreCase(tableProxy.getSuplementalLogGroupName())) {
            appendComma(sqlBuffer);
            appendNewLine(sqlBuffer, formatted, 1);
            appendStringWithSpace(sqlBuffer, "SUPPLEMENTAL");
            appendStringWithSpace(sqlBuffer, "LOG");
            appendStringWithSpace(sqlBuffer, "GROUP");
            appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(tableProxy.getSuplementalLogGroupName()));
            appendStringWithSpace(sqlBuffer, '(');
            appendStringWithSpace(sqlBuffer, this.storageDesign.getFormattedNameList(tableProxy.getAllSuplementalLogColumns()));
            appendStringWithSpace(sqlBuffer, ')');

            if (tableProxy.getSuplementalLogConditions().equalsIgnoreCase("ALWAYS")) {
              appendStringWithSpace(sqlBuffer, "ALWAYS");
            }
        }
    }
   
    /**
     * Writes USING INDEX for a primary key according to its mode. BY INDEX NAME with an existing
     * index writes only the name from getUserNameAndName. Other modes write their own clause:
     * LOCAL with a partition list from the shared index generator, a user statement in
     * parentheses, or global range or hash partitioning. Storage, sort and statistics options
     * follow. A mode matching none of these still gets the storage and later options.
     */
    private void appendUsingIndex(StringBuffer sqlBuffer, PKProxyOraclev10g pk, TableProxyOracle tableProxy, boolean formatted) {
        appendNewLine(sqlBuffer, formatted, 1);
        appendStringWithSpace(sqlBuffer, "USING INDEX");
        if ("BY INDEX NAME".equalsIgnoreCase(pk.getUsingIndex()) && pk.getExistingIndex() != null) {
            appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(pk.getExistingIndex().getUserNameAndName()));
        } else {
            if ("LOCAL".equalsIgnoreCase(pk.getUsingIndex())) {
                appendStringWithSpace(sqlBuffer, "LOCAL");
                this.getCSSBIndex().appendPartitionList(sqlBuffer,pk, tableProxy, formatted);
            } else if ("BY CREATE INDEX STATEMENT".equalsIgnoreCase(pk.getUsingIndex())) {
                  appendStringWithSpace(sqlBuffer, '(');
                  appendStringWithSpace(sqlBuffer, pk.getCreateIndexStatement());
                  appendStringWithSpace(sqlBuffer, ')');
            } else {
            	 if (pk.getUsingIndex().equalsIgnoreCase("GLOBAL BY RANGE")) {
		           appendGlobalIndex(sqlBuffer, pk, formatted);
                 } else {
                     if (pk.getUsingIndex().equalsIgnoreCase("GLOBAL HASH PARTITIONED BY QUANTITY")) {
		                 appendGlobalIndexByHashQuantity(sqlBuffer, pk, formatted);
                     } else {
                         if (pk.getUsingIndex().equalsIgnoreCase("GLOBAL HASH PARTITIONED BY LIST")) {
		                     appendGlobalIndexByHashList(sqlBuffer, pk, formatted);
                         }
                     }
	             }
             }
             // A stored segment carries storage, tablespace and logging through appendSegment.
             // Without one, TABLESPACE and LOGGING/NOLOGGING are written directly. Logging
             // requires an open design with logging included, and an unknown value writes LOGGING
             // only with default settings.
             if (pk.getIndexSegment() != null) {
                appendSegment(sqlBuffer, (SegmentOraclev10g) pk.getIndexSegment(), false, formatted, pk.getTableSpace(), pk.getLogging());
             } else {
               if (pk.getTableSpace() != null && this.storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                  appendStringWithSpace(sqlBuffer, "TABLESPACE"); 
                  appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(pk.getTableSpace().getName())); 
                  appendNewLine(sqlBuffer, formatted, 1);
               }
               if (this.storageDesign.isOpen() && this.storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                  String logging = pk.getLogging();
                  if ("YES".equalsIgnoreCase(logging)) {
                      appendStringWithSpace(sqlBuffer, "LOGGING");
                      appendNewLine(sqlBuffer, formatted, 1);
                  } else {
                      if ("NO".equalsIgnoreCase(logging)) {
                         appendStringWithSpace(sqlBuffer, "NOLOGGING");
                         appendNewLine(sqlBuffer, formatted, 1);
                      } else {
                         if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                            appendStringWithSpace(sqlBuffer, "LOGGING");
                            appendNewLine(sqlBuffer, formatted, 1);
                         }
	                  }
                  }
               }
            }

            if (this.storageDesign.isOpen() ) {
                // NO gives NOSORT. REVERSE gives SORT REVERSE with default settings and REVERSE
                // alone without them. Any other value gives SORT only with default settings.
                // COMPUTE STATISTICS follows when set to YES. All of these are written only while
                // the design is open.
                if (pk.getIndexSort().equalsIgnoreCase("NO")) {
                	appendStringWithSpace(sqlBuffer, "NOSORT");
                    appendNewLine(sqlBuffer, formatted, 1);
                } else {
                    if (pk.getIndexSort().equalsIgnoreCase("REVERSE")) {
                        if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                            appendStringWithSpace(sqlBuffer, "SORT");
                        }
                        appendStringWithSpace(sqlBuffer, "REVERSE");
                        appendNewLine(sqlBuffer, formatted, 1);
                    } else {
                        if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                            appendStringWithSpace(sqlBuffer, "SORT");
                            appendNewLine(sqlBuffer, formatted, 1);
                        }
                    }
                }
                if (pk.getComputeStatistics().equalsIgnoreCase("YES")) {
                  appendStringWithSpace(sqlBuffer, "COMPUTE STATISTICS");
                }
            } 
        }
    }
    
    
    /**
     * Counterpart of appendUsingIndex for unique keys, with the same mode dispatch and the same
     * storage, logging, sort and statistics handling. Global range partitioning comes from
     * appendUniqueGlobalIndex and hash partitioning from the UniqueOraclev10g overloads.
     */
    private void appendUniqueUsingIndex(StringBuffer sqlBuffer, UniqueOraclev10g uk, TableProxyOracle tableProxy, boolean formatted) {
        appendNewLine(sqlBuffer, formatted, 1);
        appendStringWithSpace(sqlBuffer, "USING INDEX");
        if ("BY INDEX NAME".equalsIgnoreCase(uk.getUsingIndex()) && uk.getExistingIndex() != null) {
            appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(uk.getExistingIndex().getUserNameAndName()));
        } else {
            if ("LOCAL".equalsIgnoreCase(uk.getUsingIndex())) {
                appendStringWithSpace(sqlBuffer, "LOCAL");
                this.getCSSBIndex().appendPartitionList(sqlBuffer,uk, tableProxy, formatted);
            } else if ("BY CREATE INDEX STATEMENT".equalsIgnoreCase(uk.getUsingIndex())) {
                  appendStringWithSpace(sqlBuffer, '(');
                  appendStringWithSpace(sqlBuffer, uk.getCreateIndexStatement());
                  appendStringWithSpace(sqlBuffer, ')');
            } else {
            	 if (uk.getUsingIndex().equalsIgnoreCase("GLOBAL BY RANGE")) {
		           appendUniqueGlobalIndex(sqlBuffer, uk, formatted);
                 } else {
                     if (uk.getUsingIndex().equalsIgnoreCase("GLOBAL HASH PARTITIONED BY QUANTITY")) {
		                 appendGlobalIndexByHashQuantity(sqlBuffer, uk, formatted);
                     } else {
                         if (uk.getUsingIndex().equalsIgnoreCase("GLOBAL HASH PARTITIONED BY LIST")) {
		                     appendGlobalIndexByHashList(sqlBuffer, uk, formatted);
                         }
                     }
	             }
             }
             if (uk.getIndexSegment() != null) {
                appendSegment(sqlBuffer, (SegmentOraclev10g) uk.getIndexSegment(), false, formatted, uk.getTableSpace(), uk.getLogging());
             } else {
               if (uk.getTableSpace() != null && this.storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                  appendStringWithSpace(sqlBuffer, "TABLESPACE"); 
                  appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(uk.getTableSpace().getName())); 
                  appendNewLine(sqlBuffer, formatted, 1);
               }
               if (this.storageDesign.isOpen() && this.storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                  String logging = uk.getLogging();
                  if ("YES".equalsIgnoreCase(logging)) {
                      appendStringWithSpace(sqlBuffer, "LOGGING");
                      appendNewLine(sqlBuffer, formatted, 1);
                  } else {
                      if ("NO".equalsIgnoreCase(logging)) {
                         appendStringWithSpace(sqlBuffer, "NOLOGGING");
                         appendNewLine(sqlBuffer, formatted, 1);
                      } else {
                         if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                            appendStringWithSpace(sqlBuffer, "LOGGING");
                            appendNewLine(sqlBuffer, formatted, 1);
                         }
	                  }
                  }
               }
            }

            if (this.storageDesign.isOpen() ) {
                if (uk.getIndexSort().equalsIgnoreCase("NO")) {
                	appendStringWithSpace(sqlBuffer, "NOSORT");
                    appendNewLine(sqlBuffer, formatted, 1);
                } else {
                    if (uk.getIndexSort().equalsIgnoreCase("REVERSE")) {
                        if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                            appendStringWithSpace(sqlBuffer, "SORT");
                        }
                        appendStringWithSpace(sqlBuffer, "REVERSE");
                        appendNewLine(sqlBuffer, formatted, 1);
                    } else {
                        if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                            appendStringWithSpace(sqlBuffer, "SORT");
                            appendNewLine(sqlBuffer, formatted, 1);
                        }
                    }
                }
                if (uk.getComputeStatistics().equalsIgnoreCase("YES")) {
                  appendStringWithSpace(sqlBuffer, "COMPUTE STATISTICS");
                }
            } 
        }
    }

    
   
    /**
     * Writes GLOBAL PARTITION BY RANGE with the unique key's partition columns, then its range
     * partitions. Nothing is written when the key has no global partition list.
     */
    private void appendUniqueGlobalIndex(StringBuffer sqlBuffer, UniqueOraclev10g uk, boolean formatted) {
        if (uk.getUsingIndexGlobalPL() != null) {
            appendNewLine(sqlBuffer, formatted, 1);
            appendStringWithSpace(sqlBuffer, "GLOBAL");
            appendStringWithSpace(sqlBuffer, "PARTITION");
            appendStringWithSpace(sqlBuffer, "BY");
            appendStringWithSpace(sqlBuffer, "RANGE");
            appendStringWithSpace(sqlBuffer, '(');
            //append column list
            appendStringWithSpace(sqlBuffer, this.storageDesign.getFormattedNameList(uk.getUsingIndexGlobalPL().getAllGlobalPartColumns()));
            appendStringWithSpace(sqlBuffer, ')');
            appendGlobalPartitions(sqlBuffer, (IndexGlobalPartitionsListOraclev10g)uk.getUsingIndexGlobalPL(), formatted);
        }
    }

    /**
     * Writes GLOBAL PARTITION BY HASH with a partition count. The emptiness tests use the raw
     * tablespace strings, while the written lists come from getAllHashPTS and
     * getAllIOTOverflowHashPTS. Example: a quantity of 4 and tablespaces TS1 and TS2 give
     * PARTITIONS 4 STORE IN ( TS1, TS2 ). An overflow list adds OVERFLOW STORE IN.
     */
    private void appendGlobalIndexByHashQuantity(StringBuffer sqlBuffer, UniqueOraclev10g uk, boolean formatted) {
        if (uk.getUsingIndexGlobalPL() != null) {
            IndexGlobalPartitionsListOraclev10g globalHash = (IndexGlobalPartitionsListOraclev10g) uk.getUsingIndexGlobalPL();
                appendNewLine(sqlBuffer, formatted, 1);
                appendStringWithSpace(sqlBuffer, "GLOBAL");
                appendStringWithSpace(sqlBuffer, "PARTITION");
                appendStringWithSpace(sqlBuffer, "BY");
                appendStringWithSpace(sqlBuffer, "HASH");
                appendStringWithSpace(sqlBuffer, '(');
                //append column list
                appendStringWithSpace(sqlBuffer, this.storageDesign.getFormattedNameList(globalHash.getAllGlobalPartColumns()));
                appendStringWithSpace(sqlBuffer, ')');
                appendNewLine(sqlBuffer, formatted, 1);
                appendStringWithSpace(sqlBuffer, "PARTITIONS");
                appendStringWithSpace(sqlBuffer, globalHash.getHashPQuantity());
                if (!"".equals(globalHash.getHashPTableSpaces())) {
                    appendNewLine(sqlBuffer, formatted, 1);
                    appendStringWithSpace(sqlBuffer, "STORE IN");
                    appendStringWithSpace(sqlBuffer, '(');
                    appendStringWithSpace(sqlBuffer, this.storageDesign.getFormattedNameList(globalHash.getAllHashPTS()));
                    appendStringWithSpace(sqlBuffer, ')');
                }
                if (!"".equals(globalHash.getIOTOverflowHashPTS())) {
                    appendNewLine(sqlBuffer, formatted, 1);
                    appendStringWithSpace(sqlBuffer, "OVERFLOW");
                    appendStringWithSpace(sqlBuffer, "STORE IN");
                    appendStringWithSpace(sqlBuffer, '(');
                    appendStringWithSpace(sqlBuffer, this.storageDesign.getFormattedNameList(globalHash.getAllIOTOverflowHashPTS()));
                    appendStringWithSpace(sqlBuffer, ')');
                }
            }
    }

    /**
     * Writes GLOBAL PARTITION BY HASH followed by the named hash partitions that belong to the
     * unique key's global partition list.
     */
    private void appendGlobalIndexByHashList(StringBuffer sqlBuffer, UniqueOraclev10g uk, boolean formatted) {
        if (uk.getUsingIndexGlobalPL() != null) {
            appendNewLine(sqlBuffer, formatted, 1);
            appendStringWithSpace(sqlBuffer, "GLOBAL");
            appendStringWithSpace(sqlBuffer, "PARTITION");
            appendStringWithSpace(sqlBuffer, "BY");
            appendStringWithSpace(sqlBuffer, "HASH");
            appendStringWithSpace(sqlBuffer, '(');
            //append column list
            appendStringWithSpace(sqlBuffer, this.storageDesign.getFormattedNameList(uk.getUsingIndexGlobalPL().getAllGlobalPartColumns()));
            appendStringWithSpace(sqlBuffer, ')');
            appendHashPartitions(sqlBuffer, (IndexGlobalPartitionsListOraclev10g)uk.getUsingIndexGlobalPL(), formatted);
        }
    }

    
    /**
     * Primary key version of the global range clause. It reads getIndexGlobalPL, where the unique
     * key version reads getUsingIndexGlobalPL.
     */
    private void appendGlobalIndex(StringBuffer sqlBuffer, PKProxyOraclev10g pk, boolean formatted) {
        if (pk.getIndexGlobalPL() != null) {
            appendNewLine(sqlBuffer, formatted, 1);
            appendStringWithSpace(sqlBuffer, "GLOBAL");
            appendStringWithSpace(sqlBuffer, "PARTITION");
            appendStringWithSpace(sqlBuffer, "BY");
            appendStringWithSpace(sqlBuffer, "RANGE");
            appendStringWithSpace(sqlBuffer, '(');
            //append column list
            appendStringWithSpace(sqlBuffer, this.storageDesign.getFormattedNameList(pk.getIndexGlobalPL().getAllGlobalPartColumns()));
            appendStringWithSpace(sqlBuffer, ')');
            appendGlobalPartitions(sqlBuffer, (IndexGlobalPartitionsListOraclev10g)pk.getIndexGlobalPL(), formatted);
        }
    }

    /**
     * Primary key version of the hash-by-quantity clause; it differs from the unique key version
     * only in where the partition list comes from.
     */
    private void appendGlobalIndexByHashQuantity(StringBuffer sqlBuffer, PKProxyOraclev10g pk, boolean formatted) {
        if (pk.getIndexGlobalPL() != null) {
            IndexGlobalPartitionsListOraclev10g globalHash = (IndexGlobalPartitionsListOraclev10g) pk.getIndexGlobalPL();
                appendNewLine(sqlBuffer, formatted, 1);
                appendStringWithSpace(sqlBuffer, "GLOBAL");
                appendStringWithSpace(sqlBuffer, "PARTITION");
                appendStringWithSpace(sqlBuffer, "BY");
                appendStringWithSpace(sqlBuffer, "HASH");
                appendStringWithSpace(sqlBuffer, '(');
                //append column list
                appendStringWithSpace(sqlBuffer, this.storageDesign.getFormattedNameList(globalHash.getAllGlobalPartColumns()));
                appendStringWithSpace(sqlBuffer, ')');
                appendNewLine(sqlBuffer, formatted, 1);
                appendStringWithSpace(sqlBuffer, "PARTITIONS");
                appendStringWithSpace(sqlBuffer, globalHash.getHashPQuantity());
                if (!"".equals(globalHash.getHashPTableSpaces())) {
                    appendNewLine(sqlBuffer, formatted, 1);
                    appendStringWithSpace(sqlBuffer, "STORE IN");
                    appendStringWithSpace(sqlBuffer, '(');
                    appendStringWithSpace(sqlBuffer, this.storageDesign.getFormattedNameList(globalHash.getAllHashPTS()));
                    appendStringWithSpace(sqlBuffer, ')');
                }
                if (!"".equals(globalHash.getIOTOverflowHashPTS())) {
                    appendNewLine(sqlBuffer, formatted, 1);
                    appendStringWithSpace(sqlBuffer, "OVERFLOW");
                    appendStringWithSpace(sqlBuffer, "STORE IN");
                    appendStringWithSpace(sqlBuffer, '(');
                    appendStringWithSpace(sqlBuffer, this.storageDesign.getFormattedNameList(globalHash.getAllIOTOverflowHashPTS()));
                    appendStringWithSpace(sqlBuffer, ')');
                }
            }
    }

    /**
     * Primary key version of the hash-by-list clause, with the partition list taken from
     * getIndexGlobalPL.
     */
    private void appendGlobalIndexByHashList(StringBuffer sqlBuffer, PKProxyOraclev10g pk, boolean formatted) {
        if (pk.getIndexGlobalPL() != null) {
            appendNewLine(sqlBuffer, formatted, 1);
            appendStringWithSpace(sqlBuffer, "GLOBAL");
            appendStringWithSpace(sqlBuffer, "PARTITION");
            appendStringWithSpace(sqlBuffer, "BY");
            appendStringWithSpace(sqlBuffer, "HASH");
            appendStringWithSpace(sqlBuffer, '(');
            //append column list
            appendStringWithSpace(sqlBuffer, this.storageDesign.getFormattedNameList(pk.getIndexGlobalPL().getAllGlobalPartColumns()));
            appendStringWithSpace(sqlBuffer, ')');
            appendHashPartitions(sqlBuffer, (IndexGlobalPartitionsListOraclev10g)pk.getIndexGlobalPL(), formatted);
        }
    }

    /**
     * Writes the named hash partitions of a global index. The design holds every index hash
     * partition in one set, so each is matched to this list by comparing string forms
     * case-insensitively. Returns true when at least one partition was written. The parenthesis
     * opens with the first match and closes only if a match was found.
     */
    private boolean appendHashPartitions(StringBuffer sqlBuffer, IndexGlobalPartitionsListOraclev10g globalHash, boolean formatted) {
        boolean isFirst = true;
        boolean result = false;
        IndexHashPartitionSetOraclev10g indexHashSet = ((StorageDesignOraclev10g)globalHash.getStorageDesign()).getIndexHashPartitionSet();
             
        for(Iterator i = indexHashSet.iterator(); i.hasNext(); ) {
            IndexHashPartitionOraclev10g ihp = (IndexHashPartitionOraclev10g) i.next();
            if (ihp.getIndexGlobalPartList() != null && ihp.getIndexGlobalPartList().toString().equalsIgnoreCase(globalHash.toString())) {
                if (isFirst) {
                    appendNewLine(sqlBuffer, formatted, 1);
                    appendStringWithSpace(sqlBuffer, '(');
                    appendNewLine(sqlBuffer, formatted, 1);
                    isFirst = false;
                    result = true;
                } else {
                    appendStringWithSpace(sqlBuffer, ',');
                    appendNewLine(sqlBuffer, formatted, 1);
                }
                appendStringWithSpace(sqlBuffer, "PARTITION");
                // Names starting with SYS_ in any case are left out, so those entries read
                // PARTITION with no name.
                if(!ihp.getName().toUpperCase().startsWith("SYS_")) {
                    appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(ihp.getName()));
                }
                // Both the tablespace and the overflow tablespace depend on the include-tablespace
                // setting.
                if(this.storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                    if(ihp.getTableSpace() != null) {
                        appendStringWithSpace(sqlBuffer, "TABLESPACE");
                        appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(ihp.getTableSpace().getName()));
                    }
                    if(ihp.getOverflowTableSpace() != null) {
                        appendStringWithSpace(sqlBuffer, "OVERFLOW");
                        appendStringWithSpace(sqlBuffer, "TABLESPACE");
                        appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(ihp.getOverflowTableSpace().getName()));
                    }
                }
                // LOB storage for this partition comes from the design-wide LOB item set, matched
                // the same way by string form.
                appendHashPLobItems(sqlBuffer, ihp, formatted);
           }
        }
        
        if (!isFirst) {
            appendNewLine(sqlBuffer, formatted, 1);
            appendStringWithSpace(sqlBuffer, ')');
        }
        return result;
    }
    
    /**
     * Writes a LOB storage entry for each design-wide index hash partition LOB item whose
     * partition has the same string form as ihp. An empty string is passed as the storage object,
     * so no segment name or SECUREFILE choice comes from it.
     */
    private void appendHashPLobItems(StringBuffer sqlBuffer, IndexHashPartitionOraclev10g ihp, boolean formatted) {
        IndexHashPartitionLobItemSetOraclev10g sHash = ((StorageDesignOraclev10g)ihp.getStorageDesign()).getIndexHashPartitionLobItemSet();
        for(Iterator i = sHash.iterator(); i.hasNext();) {
            IndexHashPartitionLobItemOraclev10g hpl = (IndexHashPartitionLobItemOraclev10g) i.next();
            if (hpl.getIndexHashPartition() != null && hpl.getIndexHashPartition().toString().equalsIgnoreCase(ihp.toString())) {
                appendNewLine(sqlBuffer, formatted, 2);
                appendLobPartitioningStorage(sqlBuffer, hpl.getName(), hpl.getLobColumn(), "", hpl.getTableSpace(), formatted);
            }
        }
    }
    
    
    /**
     * Writes the range partitions of a global index in ascending position. The whole design-wide
     * set is sorted first, and only entries whose global partition list matches by string form are
     * written. Each entry gets VALUES LESS THAN with its value list, then segment attributes, or
     * TABLESPACE and logging when there is no segment.
     */
    private void appendGlobalPartitions(StringBuffer sqlBuffer, IndexGlobalPartitionsListOraclev10g globalHash, boolean formatted) {
        IndexGlobalPartitionSetOraclev10g sHash = (IndexGlobalPartitionSetOraclev10g) ((StorageDesignOraclev10g)globalHash.getStorageDesign()).getIndexGlobalPartitionSet();

        Object[] arr1 = sHash.toArray();
        // Arrays.sort on objects is stable, so partitions with equal positions keep the set's
        // iteration order.
        Arrays.sort(arr1, new GlobalPossitionComparator());
        List arr = new ArrayList();
        for(int i = 0; i < arr1.length; i++)  {
            arr.add(arr1[i]);
        }
                
        IndexGlobalPartitionOraclev10g gh = null;
        boolean isFirst = true;
        for(Iterator i = arr.iterator(); i.hasNext(); ) {
            gh = (IndexGlobalPartitionOraclev10g) i.next();
            if (gh.getIndexGlobalPartList() != null && gh.getIndexGlobalPartList().toString().equalsIgnoreCase(globalHash.toString())) {
                if (isFirst) {
                    isFirst = false;
                    appendNewLine(sqlBuffer, formatted, 1);
                    appendStringWithSpace(sqlBuffer, '(');
                    appendNewLine(sqlBuffer, formatted, 1);
                } else {
                    appendStringWithSpace(sqlBuffer, ',');
                    appendNewLine(sqlBuffer, formatted, 1);
                }
                appendStringWithSpace(sqlBuffer, "PARTITION");
                if(!gh.getName().toUpperCase().startsWith("SYS_")) {
                    appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(gh.getName()));
                }
                appendStringWithSpace(sqlBuffer, "VALUES LESS THAN");
                appendStringWithSpace(sqlBuffer, '(');
                appendStringWithSpace(sqlBuffer, gh.getValueList());
                appendStringWithSpace(sqlBuffer, ')');
                if (gh.getSegment() != null) {
                  appendSegment(sqlBuffer, (SegmentOraclev10g) gh.getSegment(), false, formatted, gh.getTableSpace(), gh.getLogging());
                } else {
                  if (gh.getTableSpace() != null && this.storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                      appendStringWithSpace(sqlBuffer, "TABLESPACE");
                      appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(gh.getTableSpace().getName()));
                  }
                  if (this.storageDesign.isOpen() && this.storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                      String logging = gh.getLogging();
                      if ("YES".equalsIgnoreCase(logging)) {
                          appendStringWithSpace(sqlBuffer, "LOGGING");
                      } else {
                          if ("NO".equalsIgnoreCase(logging)) {
                             appendStringWithSpace(sqlBuffer, "NOLOGGING");
                          } else {
                             if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                               appendStringWithSpace(sqlBuffer, "LOGGING");
                             }
                          }
                      }
    	          }
                }
             }
        }
        if (!isFirst) {
            appendNewLine(sqlBuffer, formatted, 1);
            appendStringWithSpace(sqlBuffer, ')');
        }
    }

    /**
     * Writes COMMENT ON statements into buffer. With a proxy, the table comment comes from
     * appendCommentOn and column statements use the proxy's column names. A column's proxy comment
     * is used when non-null and changed, otherwise the model column's RDBMS comment. Only merged
     * columns count, or all when the table is renamed, and empty comments are skipped. Text passes
     * through replaceSingleQuote before being quoted.
     */
    protected void appendTableCommentOn(StringBuffer buffer, Table table, TableProxyOraclev10g tableProxy, boolean formatted) {
        StringBuffer sqlBuffer = new StringBuffer();
        String alterPrefix = "";
        if (tableProxy != null) {
            // The table comment goes through appendCommentOn with the proxy; only the column
            // comments are built here.
            appendCommentOn(buffer, tableProxy, formatted);
            //table columns     
            ColumnProxy[] colProxies = tableProxy.getColumnProxies();
            for (int i = 0; i < colProxies.length; i++)	{
                ColumnProxy colPr = colProxies[i];
                String comment = "";
                if (colPr.getCommentInRDBMS() != null && colPr.isCommentInRDBMSChanged()) {
                    comment = colPr.getCommentInRDBMS();                    
                } else {
                    comment = colPr.getColumn().getCommentInRDBMS(); 
                }
                if (!comment.equals("") && (colPr.getColumn().shouldBeMerge() ||
                    isRenamed()) ) {  
                    appendNewLine(buffer, formatted, 0);
                    appendStringWithSpace(sqlBuffer, "COMMENT ON");
                    appendStringWithSpace(sqlBuffer, "COLUMN");
                    appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(tableProxy.getLongNameDDL())+ "." +this.storageDesign.getFormatedName(colPr.getName())); 
                    alterPrefix = sqlBuffer.toString();
                    appendStringWithSpace(sqlBuffer, "IS");
                    appendString(sqlBuffer, '\'');
                    appendString(sqlBuffer, replaceSingleQuote(comment));
                    appendStringWithSpace(sqlBuffer, '\'');
                   
                    // Like the CREATE statement, each COMMENT ON is handed over in two
                    // appendToBuffer calls, the body first and then the terminator, with the text
                    // before IS as the prefix.
                    appendToBuffer(buffer, sqlBuffer, alterPrefix);
                    appendNewLine(sqlBuffer, formatted, 0);
                    appendLineFinisher(sqlBuffer, formatted);
                    appendToBuffer(buffer, sqlBuffer, alterPrefix);            
                }
            }
        } else {
            // Without a proxy, the table comment and the column comments both come from the model,
            // and each column is named by its own long DDL name.
            if (table != null) {
                if (table.getCommentInRDBMS() != null && !"".equals(table.getCommentInRDBMS())) {  
                    appendNewLine(buffer, formatted, 0);
                    appendStringWithSpace(sqlBuffer, "COMMENT ON");
                    appendStringWithSpace(sqlBuffer, "TABLE");
                    appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(table.getLongNameDDL())); 
                    alterPrefix = sqlBuffer.toString();
                    appendStringWithSpace(sqlBuffer, "IS");
                    appendString(sqlBuffer, '\'');
                    appendString(sqlBuffer, replaceSingleQuote(table.getCommentInRDBMS()));
                    appendStringWithSpace(sqlBuffer, '\'');
                   
                    appendToBuffer(buffer, sqlBuffer, alterPrefix);
                    appendNewLine(sqlBuffer, formatted, 0);
                    appendLineFinisher(sqlBuffer, formatted);
                    appendToBuffer(buffer, sqlBuffer, alterPrefix);            
                }
                ContainedObject[] cols = table.getElements();
                for (int i=0; i<cols.length; i++) {
                    Column col = (Column)cols[i];
                    if (col.getCommentInRDBMS() != null && !"".equals(col.getCommentInRDBMS()) && (col.shouldBeMerge() ||
                                isRenamed()) ) {  
                        appendNewLine(buffer, formatted, 0);
                        appendStringWithSpace(sqlBuffer, "COMMENT ON");
                        appendStringWithSpace(sqlBuffer, "COLUMN");
                        appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(col.getLongNameDDL())); 
                        alterPrefix = sqlBuffer.toString();
                        appendStringWithSpace(sqlBuffer, "IS");
                        appendString(sqlBuffer, '\'');
                        appendString(sqlBuffer, replaceSingleQuote(col.getCommentInRDBMS()));
                        appendStringWithSpace(sqlBuffer, '\'');
                       
                        appendToBuffer(buffer, sqlBuffer, alterPrefix);
                        appendNewLine(sqlBuffer, formatted, 0);
                        appendLineFinisher(sqlBuffer, formatted);
                        appendToBuffer(buffer, sqlBuffer, alterPrefix);            
                    }
                }
          }
        }
    }
    
    /**
     * Writes the PARTITION BY clause when the proxy has a partition list. RANGE and the two
     * COMPOSITE types give range partitioning with optional HASH or LIST subpartitioning. HASH BY
     * QUANTITY gives a partition count, HASH BY LIST OF PARTITIONS gives named hash partitions,
     * and LIST gives named list partitions. Any other type writes only the new line.
     */
    protected void appendPartitionList(StringBuffer sqlBuffer, TableProxyOraclev10g tableProxyOracle, boolean formatted) {
        PartitionListOraclev10g partitionList = (PartitionListOraclev10g)tableProxyOracle.getPartitionList();
        if (partitionList != null) {
            // Sets the shared storage design from the proxy when it is still null, so this
            // protected method also works outside doAppend.
            if (storageDesign == null) {
                storageDesign = (StorageDesignOracle)tableProxyOracle.getStorageDesign();
            }
            String partitionType = partitionList.getPartitionType();
            String subPartitionType = partitionList.getSubpartitionType();
            appendNewLine(sqlBuffer, formatted, 1);
            if ("RANGE".equalsIgnoreCase(partitionType) ||
                "COMPOSITE BY HASH".equalsIgnoreCase(partitionType) ||
                "COMPOSITE BY LIST".equalsIgnoreCase(partitionType)) {
                appendStringWithSpace(sqlBuffer, "PARTITION");
                appendStringWithSpace(sqlBuffer, "BY");
                appendStringWithSpace(sqlBuffer, "RANGE");
                appendStringWithSpace(sqlBuffer, '(');
                appendStringWithSpace(sqlBuffer, storageDesign.getFormattedNameList(partitionList.getColumnList()));
                appendStringWithSpace(sqlBuffer, ')');
                // HASH subpartitioning lists its columns and then either a count or a template.
                // LIST subpartitioning always writes a template.
                if (subPartitionType.equalsIgnoreCase("HASH")) {
                    appendNewLine(sqlBuffer, formatted, 1);
                    appendStringWithSpace(sqlBuffer, "SUBPARTITION");
                    appendStringWithSpace(sqlBuffer, "BY");
                    appendStringWithSpace(sqlBuffer, "HASH");
                    appendStringWithSpace(sqlBuffer, '(');
                    appendStringWithSpace(sqlBuffer, storageDesign.getFormattedNameList(partitionList.getSubPartitionsColumnList()));
                    appendStringWithSpace(sqlBuffer, ')');
                    // The template flag is compared case-sensitively to NO. Without a template, a
                    // quantity of 1 or less with no tablespaces writes SUBPARTITIONS 1 only when
                    // default settings are included. Otherwise the count is written, for example
                    // SUBPARTITIONS 4, plus STORE IN when tablespaces are given. Any other flag
                    // value uses the hash subpartition template.
                    if ("NO".equals(partitionList.getUseSubpartStorageTemplate())) {
                        if (partitionList.getSubPartitionsQuantity() <=1 && 
                            "".equals(partitionList.getSubPartitionsTableSpaces())) {
                            if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                                appendNewLine(sqlBuffer, formatted, 1);
                                appendStringWithSpace(sqlBuffer, "SUBPARTITIONS");
                                appendStringWithSpace(sqlBuffer, "1");
                            }
                        } else {
                            appendNewLine(sqlBuffer, formatted, 1);
                            appendStringWithSpace(sqlBuffer, "SUBPARTITIONS");
                            appendStringWithSpace(sqlBuffer, partitionList.getSubPartitionsQuantity());
                            if (!"".equals(partitionList.getSubPartitionsTableSpaces())) {
                                appendNewLine(sqlBuffer, formatted, 1);
                                appendStringWithSpace(sqlBuffer, "STORE IN");
                                appendStringWithSpace(sqlBuffer, '(');
                                appendStringWithSpace(sqlBuffer, storageDesign.getFormattedNameList(partitionList.getAllSubPartitionsTableSpaces()));
                                appendStringWithSpace(sqlBuffer, ')');
                            }
                        }
                    } else {
                        appendHashSubPartitionTemplates(sqlBuffer, tableProxyOracle, formatted);
                    }
                } else {
                    if (subPartitionType.equalsIgnoreCase("LIST")) {
                        appendNewLine(sqlBuffer, formatted, 1);
                        appendStringWithSpace(sqlBuffer, "SUBPARTITION");
                        appendStringWithSpace(sqlBuffer, "BY");
                        appendStringWithSpace(sqlBuffer, "LIST");
                        appendStringWithSpace(sqlBuffer, '(');
                        appendStringWithSpace(sqlBuffer, storageDesign.getFormattedNameList(partitionList.getSubPartitionsColumnList()));
                        appendStringWithSpace(sqlBuffer, ')');
                        appendListSubPartitionTemplates(sqlBuffer, tableProxyOracle, formatted);
                    }
                }
                // Range partitions are written with VALUES LESS THAN, and each partition's
                // subpartitions follow whenever a subpartition type is set.
                appendPartitions(sqlBuffer, partitionList, true, !subPartitionType.equalsIgnoreCase(""), formatted);
            } else {
                // HASH BY QUANTITY writes the partition count, plus STORE IN and OVERFLOW STORE IN
                // lists when their raw tablespace strings are non-empty.
                if ("HASH BY QUANTITY".equalsIgnoreCase(partitionType)) {
                    appendStringWithSpace(sqlBuffer, "PARTITION");
                    appendStringWithSpace(sqlBuffer, "BY");
                    appendStringWithSpace(sqlBuffer, "HASH");
                    appendStringWithSpace(sqlBuffer, '(');
                    appendStringWithSpace(sqlBuffer, storageDesign.getFormattedNameList(partitionList.getColumnList()));
                    appendStringWithSpace(sqlBuffer, ')');
                    appendNewLine(sqlBuffer, formatted, 1);
                    appendStringWithSpace(sqlBuffer, "PARTITIONS");
                    appendStringWithSpace(sqlBuffer, partitionList.getHashPQuantity());
                    if (!"".equals(partitionList.getHashPTableSpaces())) {
                        appendNewLine(sqlBuffer, formatted, 1);
                        appendStringWithSpace(sqlBuffer, "STORE IN");
                        appendStringWithSpace(sqlBuffer, '(');
                        appendStringWithSpace(sqlBuffer, storageDesign.getFormattedNameList(partitionList.getAllHashPTableSpaces()));
                        appendStringWithSpace(sqlBuffer, ')');
                    }
                    if (!"".equals(partitionList.getIOTOverflowHashPTS())) {
                        appendNewLine(sqlBuffer, formatted, 1);
                        appendStringWithSpace(sqlBuffer, "OVERFLOW");
                        appendStringWithSpace(sqlBuffer, "STORE IN");
                        appendStringWithSpace(sqlBuffer, '(');
                        appendStringWithSpace(sqlBuffer, storageDesign.getFormattedNameList(partitionList.getAllIOTOverflowHashPTS()));
                        appendStringWithSpace(sqlBuffer, ')');
                    }
                } else {
                    if ("HASH BY LIST OF PARTITIONS".equalsIgnoreCase(partitionType)) {
                        appendStringWithSpace(sqlBuffer, "PARTITION");
                        appendStringWithSpace(sqlBuffer, "BY");
                        appendStringWithSpace(sqlBuffer, "HASH");
                        appendStringWithSpace(sqlBuffer, '(');
                        appendStringWithSpace(sqlBuffer, storageDesign.getFormattedNameList(partitionList.getColumnList()));
                        appendStringWithSpace(sqlBuffer, ')');
                        // Unlike range partitions, hash and list partitions are written in the
                        // proxy collection's order, without sorting.
                        appendHashPartitions(sqlBuffer, tableProxyOracle, formatted);
                    } else {
                        if ("LIST".equalsIgnoreCase(partitionType)) {
                            appendStringWithSpace(sqlBuffer, "PARTITION");
                            appendStringWithSpace(sqlBuffer, "BY");
                            appendStringWithSpace(sqlBuffer, "LIST");
                            appendStringWithSpace(sqlBuffer, '(');
                            appendStringWithSpace(sqlBuffer, storageDesign.getFormattedNameList(partitionList.getColumnList()));
                            appendStringWithSpace(sqlBuffer, ')');
                            appendListPartitions(sqlBuffer, tableProxyOracle, partitionList, formatted);
                        }                        
                    }
                }
            }
        }
    }

    /**
     * Writes SUBPARTITION TEMPLATE and a parenthesised entry for each list template, in collection
     * index order. An empty collection still gives the keywords and empty parentheses.
     */
    protected void appendListSubPartitionTemplates(StringBuffer sqlBuffer, TableProxyOraclev10g tableProxy, boolean formatted) {
        appendNewLine(sqlBuffer, formatted, 1);
        appendStringWithSpace(sqlBuffer, "SUBPARTITION");
        appendStringWithSpace(sqlBuffer, "TEMPLATE");
        appendNewLine(sqlBuffer, formatted, 1);
        appendStringWithSpace(sqlBuffer, '(');
        
        StorageObjectCollection sTabTemplPartitions = tableProxy.getListStorageTemplates();
        int i = 0;
        while (i < sTabTemplPartitions.size()) {
            ListStorageTemplatePartitionOraclev10g part = (ListStorageTemplatePartitionOraclev10g) sTabTemplPartitions.getElement(i);
            if (i > 0) {
                appendStringWithSpace(sqlBuffer, ',');
            }
            appendNewLine(sqlBuffer, formatted, 2);
            appendStringWithSpace(sqlBuffer, "SUBPARTITION");
            if(!part.getName().toUpperCase().startsWith("SYS_")) {
                appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(part.getName()));
            }
            appendStringWithSpace(sqlBuffer, "VALUES");
            appendStringWithSpace(sqlBuffer, '(');
            // An empty value list becomes VALUES ( DEFAULT ).
            if (!"".equalsIgnoreCase(part.getValueList())) {
                appendStringWithSpace(sqlBuffer, part.getValueList());
            } 
            else {
                appendStringWithSpace(sqlBuffer, "DEFAULT");
            }
            appendStringWithSpace(sqlBuffer, ')');
            appendPartStorage(sqlBuffer, part, formatted);
            i++;
       }
        appendNewLine(sqlBuffer, formatted, 1);
        appendStringWithSpace(sqlBuffer, ')');
    }
    
    /**
     * Writes SUBPARTITION TEMPLATE for hash subpartitioning when the proxy has templates. A
     * template whose partition list has a positive hash quantity contributes that number, appended
     * directly rather than through appendStringWithSpace. The others become named SUBPARTITION
     * entries with an optional tablespace. The first such entry opens the parentheses, and they
     * are closed only if one was written.
     */
    protected void appendHashSubPartitionTemplates(StringBuffer sqlBuffer, TableProxyOraclev10g tableProxy, boolean formatted) {
        if (tableProxy.getListStorageTemplates().size() > 0) {
            appendNewLine(sqlBuffer, formatted, 1);
            appendStringWithSpace(sqlBuffer, "SUBPARTITION");
            appendStringWithSpace(sqlBuffer, "TEMPLATE");
            boolean status = true;
            Iterator iterator = tableProxy.getListStorageTemplates().iterator();
            while (iterator.hasNext()) {
                HashPartitionOraclev10g hashPartition = (HashPartitionOraclev10g)iterator.next();
                if (hashPartition.getPartitionList() != null && hashPartition.getPartitionList().getHashPQuantity() > 0) {
                    sqlBuffer.append(hashPartition.getPartitionList().getHashPQuantity());
                } else {
                    if (status) {
                        appendNewLine(sqlBuffer, formatted, 1);
                        appendStringWithSpace(sqlBuffer, '(');
                        appendNewLine(sqlBuffer, formatted, 1);
                        status = false;
                    } else {
                        appendStringWithSpace(sqlBuffer, ',');
                        appendNewLine(sqlBuffer, formatted, 1);
                    }
                    appendStringWithSpace(sqlBuffer, "SUBPARTITION");
                    appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(hashPartition.getName()));
                    if (hashPartition.getTableSpace() != null && this.storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                        appendStringWithSpace(sqlBuffer, "TABLESPACE");
                        appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(hashPartition.getTableSpace().getName()));
                    }
                }
            }
            if (!status) {
                appendNewLine(sqlBuffer, formatted, 1);
                appendStringWithSpace(sqlBuffer, ')');
            }
        }
    }
    
    /**
     * Writes the storage of a partition-like object, reading tablespace, compression and LOBs
     * according to its concrete class; other classes yield only default-driven output. Compression
     * is written for StorageDesignOraclev11g designs: NO gives NOCOMPRESS, YES gives COMPRESS, and
     * anything else gives NOCOMPRESS only with default settings.
     */
    protected void appendPartStorage(StringBuffer sqlBuffer, AbstractStorageObjectOracle partition, boolean formatted) {
        TableSpaceOracle tablespace = null;
        TableSpaceOracle tabOverflow = null;
        String dataSegmentCompression = "";
        StorageObjectCollection lobs = null;

        if (partition instanceof PartitionOraclev10g) {
            tablespace = ((PartitionOraclev10g) partition).getTableSpace();
            dataSegmentCompression = ((PartitionOraclev10g) partition).getDataSegmentCompression();
            lobs = ((PartitionOraclev10g) partition).getLobs();
        } else {
            if (partition instanceof HashPartitionOraclev10g) {
                tablespace = ((HashPartitionOraclev10g) partition).getTableSpace();
                lobs = ((HashPartitionOraclev10g) partition).getLobs();
            } else {
                if (partition instanceof ListStorageTemplatePartitionOraclev10g) {
                    tablespace = ((ListStorageTemplatePartitionOraclev10g) partition).getTablespace();
                    dataSegmentCompression =((ListStorageTemplatePartitionOraclev10g) partition).getDataSegmentCompression();
                    lobs = ((ListStorageTemplatePartitionOraclev10g) partition).getLobs();
                }
            }
        }
	    // Tablespace      
	    if (this.storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
	        if (tablespace != null ) {
	            appendNewLine(sqlBuffer, formatted, 2);
	            appendStringWithSpace(sqlBuffer, "TABLESPACE");
	            appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(tablespace.getName()));  
	        } 
	        if (tabOverflow != null) {
	            appendNewLine(sqlBuffer, formatted, 2);
	            appendStringWithSpace(sqlBuffer, "OVERFLOW");
	            appendStringWithSpace(sqlBuffer, "TABLESPACE");
	            appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(tabOverflow.getName()));  
	        }
        }
        if (this.storageDesign instanceof StorageDesignOraclev11g) {
            // Compress
            if (dataSegmentCompression.equalsIgnoreCase("NO")) {
                appendNewLine(sqlBuffer, formatted, 2);
                appendStringWithSpace(sqlBuffer, "NOCOMPRESS");
            } else {
                if (dataSegmentCompression.equalsIgnoreCase("YES")) {
                    appendNewLine(sqlBuffer, formatted, 2);
                    appendStringWithSpace(sqlBuffer, "COMPRESS");
                } else {
                    if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                        appendNewLine(sqlBuffer, formatted, 1);
                        appendStringWithSpace(sqlBuffer, "NOCOMPRESS");
                    }
                }
            }
        }
        // A LOB storage object is written only when it has a tablespace or a non-blank segment
        // name. A hash partition LOB item is written only when it has a tablespace. Other element
        // types are ignored.
        if (lobs != null) {
          Iterator iterator = lobs.iterator();
          while(iterator.hasNext()) {
            Object o = iterator.next();
            if (o instanceof LobStorageOraclev10g) {
                LobStorageOraclev10g ls = (LobStorageOraclev10g) o;
                if (ls.getTableSpace() != null ||
                   !ls.getLobSegmentName().trim().equals("")) {
                    appendNewLine(sqlBuffer, formatted, 2);
                    appendLobPartitioningStorage(sqlBuffer, ls.getName(), ls.getColumn(), ls, ls.getTableSpace(), formatted);
                }
            } else {
              if (o instanceof HashPartitionLobItemOraclev10g) {
                HashPartitionLobItemOraclev10g hplo = (HashPartitionLobItemOraclev10g) o;
                if (hplo.getTableSpace() != null) {
                    appendNewLine(sqlBuffer, formatted, 2);
                    appendLobPartitioningStorage(sqlBuffer, hplo.getName(), hplo.getLobColumn(), "", hplo.getTableSpace(), formatted);
                }            
              }
            }
          }
        }
    }

    /**
     * Writes the proxy's list partitions in collection order. Each gets its name, VALUES with its
     * value text or DEFAULT when empty, segment attributes, compression, and direct TABLESPACE and
     * logging when it has no segment. LOB storage follows unless the table is spatial, then
     * subpartitions when a subpartition type is set. Every element is cast to
     * ListPartitionOraclev10g.
     */
    protected void appendListPartitions(StringBuffer sqlBuffer, TableProxyOraclev10g tab, PartitionListOraclev10g partitionList, boolean formatted) {
        boolean first = true;
        for(Iterator i = tab.getPartitions().iterator(); i.hasNext(); ) {
        	ListPartitionOraclev10g lpart = (ListPartitionOraclev10g) i.next();
            if (first) {
                appendNewLine(sqlBuffer, formatted, 1);
                appendStringWithSpace(sqlBuffer, '(');
                appendNewLine(sqlBuffer, formatted, 1);
                first = false;
            } else {
                appendStringWithSpace(sqlBuffer, ',');
                appendNewLine(sqlBuffer, formatted, 1);
            }
            appendStringWithSpace(sqlBuffer, "PARTITION");
            // Unlike the other partition writers, this one writes the list partition name even
            // when it starts with SYS_.
            appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(lpart.getName()));
            appendStringWithSpace(sqlBuffer, "VALUES");
            appendStringWithSpace(sqlBuffer, '(');
            if (!"".equalsIgnoreCase(lpart.getColumns())) {
                appendStringWithSpace(sqlBuffer, lpart.getColumns());
            } 
            else {
                appendStringWithSpace(sqlBuffer, "DEFAULT");
            }
            appendStringWithSpace(sqlBuffer, ')');
            // With a segment, appendSegment writes the tablespace and logging, PCTUSED included.
            // The direct TABLESPACE and logging further down therefore run only when there is no
            // segment.
            if (lpart.getSegment() != null) {
                appendSegment(sqlBuffer, (SegmentOraclev10g)lpart.getSegment(), true, formatted, lpart.getTablespace(), lpart.getLogging());
            }
            if (lpart.getDataSegmentCompression().equalsIgnoreCase("NO")) {
                appendNewLine(sqlBuffer, formatted, 1);
                appendStringWithSpace(sqlBuffer, "NOCOMPRESS");
            } else {
                if (lpart.getDataSegmentCompression().equalsIgnoreCase("YES")) {
                    appendNewLine(sqlBuffer, formatted, 1);
                    appendStringWithSpace(sqlBuffer, "COMPRESS");
                } else {
                    if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                        appendNewLine(sqlBuffer, formatted, 1);
                        appendStringWithSpace(sqlBuffer, "NOCOMPRESS");
                    }
                }
            }
            
            if (lpart.getSegment() == null) {
                if (lpart.getTablespace() != null && this.storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                    appendNewLine(sqlBuffer, formatted, 1);
                    appendStringWithSpace(sqlBuffer, "TABLESPACE");
                    appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(lpart.getTablespace().getName()));
                }
                if (this.storageDesign.isOpen() && this.storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                    if (lpart.getLogging().equalsIgnoreCase("YES")) {
                        appendNewLine(sqlBuffer, formatted, 1);
                        appendStringWithSpace(sqlBuffer, "LOGGING");
                    } else {
                        if (lpart.getLogging().equalsIgnoreCase("NO")) {
                            appendNewLine(sqlBuffer, formatted, 1);
                            appendStringWithSpace(sqlBuffer, "NOLOGGING");
                        } else {
                            if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                                appendNewLine(sqlBuffer, formatted, 1);
                                appendStringWithSpace(sqlBuffer, "LOGGING");
                            }
                        }
                    }
                }
            }
            // The spatial check here reads the proxy's table, whereas appendPartitions reads
            // tableObj.
            if (!((Table)tab.getObject()).isSpatialTable()) {
              Iterator it = lpart.getLobStorages().iterator();
              while(it.hasNext()) {
			    LobStorageOracle ls = (LobStorageOracle) it.next();
                appendLobStorage(sqlBuffer, (LobStorageOraclev10g) ls, formatted);
              }
            }
            if (partitionList.getSubpartitionType().length() > 0) {
                appendSubPartitions(sqlBuffer, lpart, partitionList, formatted);
            }
        }       
        if (!first) {
            appendNewLine(sqlBuffer, formatted, 1);
            appendStringWithSpace(sqlBuffer, ')');
        }
    }

    /**
     * Writes the range partitions of the partition list's table proxy, sorted by position.
     * appendValues adds VALUES LESS THAN, and processSubpartitions adds each partition's
     * subpartitions. Each entry gets segment attributes or direct TABLESPACE and logging, then
     * compression, an IOT OVERFLOW segment when present, and LOB storage unless the table in
     * tableObj is spatial. An empty collection writes nothing.
     */
    protected void appendPartitions(StringBuffer sqlBuffer, PartitionListOraclev10g parit, boolean appendValues, boolean processSubpartitions, boolean formatted) {
        StorageObjectCollection partitions = ((TableProxyOraclev10g) parit.getTable()).getPartitions();
        if (partitions.size() > 0){
            PartitionOracle part;
            Object[] arr1 = partitions.toArray();
            // PossitionComparator casts both arguments to PartitionOraclev10g, so sorting requires
            // every element to be of that class. The loop then skips any element that is not a
            // PartitionOracle.
            Arrays.sort(arr1, new PossitionComparator());
            List arr = new ArrayList();
            for(int i = 0; i < arr1.length; i++)  {
                arr.add(arr1[i]);
            }
                
            boolean status = true;
            for(Iterator iterator = arr.iterator(); iterator.hasNext();) {
                Object o = iterator.next();
                if (o instanceof PartitionOracle) {
                    part = (PartitionOracle) o;
                    if (status) {
                        appendNewLine(sqlBuffer, formatted, 1);
                        appendStringWithSpace(sqlBuffer, '(');
                        status = false;
                    } else {
                        appendStringWithSpace(sqlBuffer, ',');
                    }
                    appendNewLine(sqlBuffer, formatted, 1);
                    appendStringWithSpace(sqlBuffer, "PARTITION");
                    // Names starting with SYS_ are omitted, leaving PARTITION unnamed.
                    if (!part.getName().toUpperCase().startsWith("SYS_")) {
                        appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(part.getName()));
	                }
                    if (appendValues) {
                        appendStringWithSpace(sqlBuffer, "VALUES LESS THAN");  
                        appendStringWithSpace(sqlBuffer, '(');
                        appendStringWithSpace(sqlBuffer, part.getValueList());
                        appendStringWithSpace(sqlBuffer, ')');
                    }
                    if (part.getSegment() != null) {
                        appendSegment(sqlBuffer, (SegmentOraclev10g) part.getSegment(), true, formatted, part.getTableSpace(), part.getLogging());
                    } else {
	                    if (part.getTableSpace() != null && this.storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
	                        appendNewLine(sqlBuffer, formatted, 2);
	                        appendStringWithSpace(sqlBuffer, "TABLESPACE");
	                        appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(part.getTableSpace().getName()));
	                    }
	                    if (this.storageDesign.isOpen() && this.storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
	                        if (part.getLogging().equalsIgnoreCase("NO")) {
	                            appendNewLine(sqlBuffer, formatted, 2);
	                            appendStringWithSpace(sqlBuffer, "NOLOGGING");
	                        } else {
	                            // NO gives NOLOGGING. YES gives LOGGING, and so does any other
	                            // value when default settings are included.
	                            if (part.getLogging().equalsIgnoreCase("YES") || this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
	                                appendNewLine(sqlBuffer, formatted, 2);
	                                appendStringWithSpace(sqlBuffer, "LOGGING");
	                            }
	                        }
	                    }
	                }
                    // Compression compression 
                    if (part.getDataSegmentCompression().equalsIgnoreCase("NO")) {
                        appendNewLine(sqlBuffer, formatted, 1);
                        appendStringWithSpace(sqlBuffer, "NOCOMPRESS");
                    } else {
                        if (part.getDataSegmentCompression().equalsIgnoreCase("YES")) {
                            appendNewLine(sqlBuffer, formatted, 1);
                            appendStringWithSpace(sqlBuffer, "COMPRESS");
                        } else {
                            if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                                appendNewLine(sqlBuffer, formatted, 1);
                                appendStringWithSpace(sqlBuffer, "NOCOMPRESS");
                            }
                        }
                    }
                    
                    // The IOT overflow segment uses its own tablespace or, when that is null, the
                    // partition's. It always uses the partition's logging value.
                    SegmentOracle iotSeg = part.getIOTOverflowSegment();
                    if (iotSeg != null) {
                        TableSpaceOracle tab = iotSeg.getTableSpace(); 
                        if (tab == null) {
                        	tab = part.getTableSpace();
                        }
                        appendStringWithSpace(sqlBuffer, "OVERFLOW");
                    	appendSegment(sqlBuffer, (SegmentOraclev10g) iotSeg, true, formatted, tab, part.getLogging());
                    }
                    //append lobs
                    if (!( (Table)tableObj.getObject()).isSpatialTable()) {
                        Iterator it = part.getLobs().iterator();
                        while(it.hasNext()) {
    			            LobStorageOracle ls = (LobStorageOracle) it.next();
                            appendLobStorage(sqlBuffer, (LobStorageOraclev10g) ls, formatted);
		                }
                    }
                    // subpartitions
            	    if (processSubpartitions) {
                        appendSubPartitions(sqlBuffer, part, parit, formatted);
                    }
                }
            }
            if (!status) {
                appendNewLine(sqlBuffer, formatted, 1);
                appendStringWithSpace(sqlBuffer, ')');
            }
        }
    }

    /**
     * Writes the subpartitions of one partition. For HASH, explicit hash subpartitions are tried
     * first. If none were written, the count form follows: for example SUBPARTITIONS 8 with an
     * optional STORE IN, or SUBPARTITIONS 1 for a count of 0, but only with default settings. For
     * LIST, the partition's list subpartitions are written. Only PartitionOraclev10g instances are
     * handled.
     */
    protected void appendSubPartitions(StringBuffer sqlBuffer, AbstractStorageObjectOracle partition, PartitionListOraclev10g partitionList, boolean formatted) {
        if (partitionList.getSubpartitionType().equalsIgnoreCase("HASH")) {
            if (partition instanceof PartitionOraclev10g) {
                PartitionOraclev10g part = (PartitionOraclev10g) partition;
                if (!appendHashSubPartitions(sqlBuffer, part.getPartitions(), partitionList, formatted)) {

                    if (part.getSubPartitionsQuantity() > 0) {  
                        appendNewLine(sqlBuffer, formatted, 1);
                        appendStringWithSpace(sqlBuffer, "SUBPARTITIONS");
                        appendStringWithSpace(sqlBuffer, part.getSubPartitionsQuantity());                  
                        if (!"".equalsIgnoreCase(part.getSubPartitionsTableSpaces())) {
                            appendNewLine(sqlBuffer, formatted, 1);
                            appendStringWithSpace(sqlBuffer, "STORE IN");
                            appendStringWithSpace(sqlBuffer, '(');
                            appendStringWithSpace(sqlBuffer, this.storageDesign.getFormattedNameList(part.getAllSubPartitionsTableSpaces()));
                            appendStringWithSpace(sqlBuffer, ')');
                        }
                    } else {
                        if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                            appendNewLine(sqlBuffer, formatted, 1);
                            appendStringWithSpace(sqlBuffer, "SUBPARTITIONS");
                            appendStringWithSpace(sqlBuffer, "1");                  
                        }
	                }
                }
            }
        } else if (partitionList.getSubpartitionType().equalsIgnoreCase("LIST")) {
            if (partition instanceof PartitionOraclev10g) {
                PartitionOraclev10g part = (PartitionOraclev10g) partition;
                StorageObjectCollection listPartitions = part.getListPartitions();
                appendListSubPartitions(sqlBuffer, listPartitions, formatted);
          }
        }
    }
    
    /**
     * Writes a parenthesised SUBPARTITION entry for each list subpartition, with its storage from
     * appendPartStorage. The value list is written as it stands, with no DEFAULT substitution as
     * in the template writer. An empty collection writes nothing.
     */
    protected void appendListSubPartitions(StringBuffer sqlBuffer, StorageObjectCollection sTabTemplPartitions, boolean formatted) {
        if (sTabTemplPartitions.size() > 0) {
            ListStorageTemplatePartitionOraclev10g part = null;
            boolean status = true;
            Iterator iterator = sTabTemplPartitions.iterator();
            appendNewLine(sqlBuffer, formatted, 1);
            appendStringWithSpace(sqlBuffer, '(');
            while(iterator.hasNext()) {
                part = (ListStorageTemplatePartitionOraclev10g) iterator.next();
	      	    if (status) {
	      		    status = false;
	              	} else {
	      		        appendStringWithSpace(sqlBuffer, ',');
	              	}
                appendNewLine(sqlBuffer, formatted, 2);
                appendStringWithSpace(sqlBuffer, "SUBPARTITION");
                if(!part.getName().toUpperCase().startsWith("SYS_")) {
                    appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(part.getName()));
                }
	            appendStringWithSpace(sqlBuffer, "VALUES");
                appendStringWithSpace(sqlBuffer, '(');
                appendStringWithSpace(sqlBuffer, part.getValueList());
                appendStringWithSpace(sqlBuffer, ')');
                appendPartStorage(sqlBuffer, part, formatted);               
            }
            appendNewLine(sqlBuffer, formatted, 1);
            appendStringWithSpace(sqlBuffer, ')');
        }
    }
    
    
    /**
     * Writes the explicit hash subpartitions of one partition unless the list uses a subpartition
     * template (the flag is YES in any case). Returns true when at least one entry was written,
     * which tells appendSubPartitions to skip the count form.
     */
    protected boolean appendHashSubPartitions(StringBuffer sqlBuffer, StorageObjectCollection sTabTemplPartitions, PartitionListOraclev10g partitionList, boolean formatted) {
        HashPartitionOraclev10g part;
        boolean result = false;
        if (!partitionList.getUseSubpartStorageTemplate().equalsIgnoreCase("YES")) {
            boolean status = true;
            for(Iterator iterator = sTabTemplPartitions.iterator(); iterator.hasNext();) {
                part = (HashPartitionOraclev10g) iterator.next();
                if (status) {
                	appendNewLine(sqlBuffer, formatted, 1);
                    appendStringWithSpace(sqlBuffer, '(');
                    status = false;
                    result = true;
                } else {
                    appendStringWithSpace(sqlBuffer, ',');
                    appendNewLine(sqlBuffer, formatted, 1);
                    appendStringWithSpace(sqlBuffer, ' ');
                }
                appendStringWithSpace(sqlBuffer, "SUBPARTITION");
                if (!part.getName().toUpperCase().startsWith("SYS_")) {
                    appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(part.getName()));
                }
                appendPartStorage(sqlBuffer, part, formatted);
            }
            if (!status) {
                appendStringWithSpace(sqlBuffer, ')');
            }
        }
        return result;
    }

    /**
     * Writes the proxy's named hash partitions in collection order, each with an optional
     * tablespace and its LOB items. Returns true when at least one was written. Every element is
     * cast to HashPartitionOraclev10g.
     */
    protected boolean appendHashPartitions(StringBuffer sqlBuffer, TableProxyOraclev10g tableProxy, boolean formatted) {
        HashPartitionOraclev10g part;
        boolean result = false;
        boolean status = true;
        for(Iterator iterator = tableProxy.getPartitions().iterator(); iterator.hasNext();) {
            part = (HashPartitionOraclev10g) iterator.next();
            if (status) {
                appendNewLine(sqlBuffer, formatted, 1);
                appendStringWithSpace(sqlBuffer, '(');
                appendNewLine(sqlBuffer, formatted, 1);
                status = false;
                result = true;
            } else {
                appendStringWithSpace(sqlBuffer, ',');
                appendNewLine(sqlBuffer, formatted, 1);
            }
            appendStringWithSpace(sqlBuffer, "PARTITION");
            if(!part.getName().toUpperCase().startsWith("SYS_")) {
                appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(part.getName()));
            }
            if (part.getTableSpace() != null && this.storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                appendStringWithSpace(sqlBuffer, "TABLESPACE");
                appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(part.getTableSpace().getName()));
            }
            appendHashPLobItems(sqlBuffer, part, formatted);
        }
        if (!status) {
            appendNewLine(sqlBuffer, formatted, 1);
            appendStringWithSpace(sqlBuffer, ')');
        }
        return result;
    }

    /**
     * Table-partition counterpart of the index LOB item writer. It scans the design-wide hash
     * partition LOB item set and writes the entries whose partition matches hp by case-insensitive
     * string form.
     */
    private void appendHashPLobItems(StringBuffer sqlBuffer, HashPartitionOraclev10g hp, boolean formatted) {
        HashPartitionLobItemSetOraclev10g sHash = (HashPartitionLobItemSetOraclev10g) ((StorageDesignOraclev10g)hp.getStorageDesign()).getHashPartitionLobItemSet();
        for(Iterator i = sHash.iterator(); i.hasNext();) {
            HashPartitionLobItemOraclev10g hpl = (HashPartitionLobItemOraclev10g) i.next();
            if (hpl.getHashPartition() != null && hpl.getHashPartition().toString().equalsIgnoreCase(hp.toString())) {
                appendNewLine(sqlBuffer, formatted, 2);
                appendLobPartitioningStorage(sqlBuffer, hpl.getName(), hpl.getLobColumn(), "", hpl.getTableSpace(), formatted);
            }
        }
    }

    /**
     * Writes LOB ( column ) STORE AS for partition-level LOB storage. lobStorage may be an empty
     * string, in which case neither the storage kind nor a segment name can come from it. A
     * missing column writes an ERROR line, raises the error counter, and leaves the parentheses
     * empty.
     */
    private void appendLobPartitioningStorage(StringBuffer sqlBuffer, String longName, Object lobColumn, Object lobStorage, TableSpaceOracle tablespace, boolean formatted) {
        appendStringWithSpace(sqlBuffer, "LOB");
        appendStringWithSpace(sqlBuffer, '(');
        String col = "";
        if (lobColumn != null) {
            col = lobColumn.toString();
        }
        if (col.length() > 0) {
            appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(col));
        } else {
            appendNewLine(sqlBuffer, formatted, 0);
            sqlBuffer.append("--  ERROR: Lob ");
            sqlBuffer.append(longName);
            sqlBuffer.append(" has no Column specified");
            CDDLFileMaker.incrementErrors();
        }
        appendStringWithSpace(sqlBuffer, ')');
        appendStringWithSpace(sqlBuffer, "STORE AS");
        // SECUREFILE or BASICFILE requires a LobStorageOraclev11g; any other storage type value
        // adds neither.
        if (lobStorage instanceof LobStorageOraclev11g) {
            //secure file features
            if (((LobStorageOraclev11g) lobStorage).getLobStorageType().equalsIgnoreCase("SECUREFILE")) {
                appendStringWithSpace(sqlBuffer, "SECUREFILE");
            } else {
                if (((LobStorageOraclev11g) lobStorage).getLobStorageType().equalsIgnoreCase("BASICFILE")) {
                      appendStringWithSpace(sqlBuffer, "BASICFILE");
                }
            }
        }
        String segmentName = "";
        if (lobStorage instanceof LobStorageOraclev10g) {
            segmentName = ((LobStorageOraclev10g)lobStorage).getLobSegmentName();
        }
        // The LOB storage's segment name is used when non-empty. Otherwise longName is used, but
        // only when no tablespace is given. Example: no segment and no tablespace give STORE AS
        // LOB1; tablespace TS with the setting on gives STORE AS ( TABLESPACE TS ).
        if (!segmentName.equalsIgnoreCase("")) {
            appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(segmentName));
        } else {
	      if (tablespace == null ) {
	        appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(longName));
	      }
	    }
     
        if (tablespace != null && this.storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
            appendStringWithSpace(sqlBuffer, '(');
            appendStringWithSpace(sqlBuffer, "TABLESPACE");
            appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(tablespace.getName()));
            appendStringWithSpace(sqlBuffer, ')');
        }
    }

    /**
     * Writes a full LOB storage clause: the column, STORE AS with optional SECUREFILE/BASICFILE
     * and segment name, then in parentheses the tablespace, STORAGE, CHUNK, RETENTION or
     * PCTVERSION, FREEPOOLS, storage in row, secure-file compression and deduplication, cache and
     * logging. A null argument writes nothing.
     */
    private void appendLobStorage(StringBuffer sqlBuffer, LobStorageOraclev10g lobStorage, boolean formatted) {
        if (lobStorage != null) {
            appendNewLine(sqlBuffer, formatted, 1);
            appendStringWithSpace(sqlBuffer, "LOB");
            appendStringWithSpace(sqlBuffer, '(');
            appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(lobStorage.getColumn()));
            appendStringWithSpace(sqlBuffer, ')');
            appendStringWithSpace(sqlBuffer, "STORE AS");
            if (lobStorage instanceof LobStorageOraclev11g) {
                //secure file features
                if (((LobStorageOraclev11g) lobStorage).getLobStorageType().equalsIgnoreCase("SECUREFILE")) {
                      appendStringWithSpace(sqlBuffer, "SECUREFILE");
                } else {
                 if (((LobStorageOraclev11g) lobStorage).getLobStorageType().equalsIgnoreCase("BASICFILE")) {
                      appendStringWithSpace(sqlBuffer, "BASICFILE");
                  }
                }
            }
            if (!lobStorage.getLobSegmentName().equalsIgnoreCase("")) {
                appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(lobStorage.getLobSegmentName()));
            }
            appendNewLine(sqlBuffer, formatted, 2);
            appendStringWithSpace(sqlBuffer, '(');
            appendNewLine(sqlBuffer, formatted, 2);
            if (lobStorage.getTableSpace() != null && this.storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {         
                appendStringWithSpace(sqlBuffer, "TABLESPACE");  
                appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(lobStorage.getTableSpace().getName())); 
                appendNewLine(sqlBuffer, formatted, 2);
            }
            // The STORAGE clause is started whenever storage is included, and it is removed
            // afterwards if no attribute was added to it.
            if (this.storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
                appendStringWithSpace(sqlBuffer, "STORAGE");
                appendStringWithSpace(sqlBuffer, '(');
                appendNewLine(sqlBuffer, formatted, 3);
                boolean appendedStorage = false;
                if (lobStorage.getSCInitialExtent() >0 && this.storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL()) {
                    appendStringWithSpace(sqlBuffer, "INITIAL"); 
                    appendStringWithSpace(sqlBuffer, lobStorage.getSCInitialExtent());
                    appendNewLine(sqlBuffer, formatted, 3);
                    appendedStorage = true;
                }
                if (lobStorage.getSCNextExtent() >0 && this.storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL()) {
                    appendStringWithSpace(sqlBuffer, "NEXT"); 
                    appendStringWithSpace(sqlBuffer, lobStorage.getSCNextExtent());
                    appendNewLine(sqlBuffer, formatted, 3);
                    appendedStorage = true;
                }
                if (this.storageDesign.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
                    appendStringWithSpace(sqlBuffer, "PCTINCREASE"); 
                    appendStringWithSpace(sqlBuffer, lobStorage.getSCPctIncrease());
                    appendNewLine(sqlBuffer, formatted, 3);
                    appendedStorage = true;
                }
                
                if (this.storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
                    appendStringWithSpace(sqlBuffer, "MINEXTENTS"); 
                    appendStringWithSpace(sqlBuffer, lobStorage.getSCMinExtents());
                    appendNewLine(sqlBuffer, formatted, 3);
                    appendedStorage = true;
                }
                
                if (this.storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
                    appendStringWithSpace(sqlBuffer, "MAXEXTENTS"); 
                    appendStringWithSpace(sqlBuffer, lobStorage.getSCMaxExtents());
                    appendNewLine(sqlBuffer, formatted, 3);
                    appendedStorage = true;
                }
                
                if (this.storageDesign.getAppView().getSettings().isIncludeFreeListsInDDL()) {
                    appendStringWithSpace(sqlBuffer, "FREELISTS"); 
                    appendStringWithSpace(sqlBuffer, lobStorage.getSCFreeLists());
                    appendNewLine(sqlBuffer, formatted, 3);
                    appendedStorage = true;
                }
                
                if (this.storageDesign.getAppView().getSettings().isIncludeFreeListGroupsInDDL()) {
                    // FREELIST GROUPS is written only for values above 1, and FREEPOOLS below only
                    // when freelist groups are 1 or fewer, so the two never appear together.
                    if (lobStorage.getSCFreelistGroups() > 1) {
                        appendStringWithSpace(sqlBuffer, "FREELIST"); 
                        appendStringWithSpace(sqlBuffer, "GROUPS"); 
                        appendStringWithSpace(sqlBuffer, lobStorage.getSCFreelistGroups());
                        appendNewLine(sqlBuffer, formatted, 3);
                        appendedStorage = true;
                    }
                }
                
                if (this.storageDesign.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
                    appendStringWithSpace(sqlBuffer, "BUFFER_POOL");
                    appendStringWithSpace(sqlBuffer, lobStorage.getSCBufferPool());
                    appendNewLine(sqlBuffer, formatted, 2);
                    appendedStorage = true;
                }
                
                // An empty clause is removed from the last occurrence of the text STORAGE ( to the
                // end. This relies on the earlier appends having produced exactly that text.
                if (appendedStorage) {
                  appendStringWithSpace(sqlBuffer, ')');
                } else {
                    sqlBuffer = sqlBuffer.replace(sqlBuffer.lastIndexOf("STORAGE ("), sqlBuffer.length(),"");
                }
                appendNewLine(sqlBuffer, formatted, 2);
            }
            // CHUNK is written only when positive. RETENTION replaces PCTVERSION when old versions
            // is RETENTION in any case.
            if (lobStorage.getChunk() > 0) {
                appendStringWithSpace(sqlBuffer, "CHUNK"); 
                appendStringWithSpace(sqlBuffer, lobStorage.getChunk());
                appendNewLine(sqlBuffer, formatted, 2);
            }
            
            if (lobStorage.getOldVersions().equalsIgnoreCase("RETENTION")) {
                appendStringWithSpace(sqlBuffer, "RETENTION");
            } else {
                appendStringWithSpace(sqlBuffer, "PCTVERSION");
                appendStringWithSpace(sqlBuffer, lobStorage.getPCTVersion());
            }
            if (lobStorage.getFreepools() > 0 && lobStorage.getSCFreelistGroups() <= 1) {
                appendNewLine(sqlBuffer, formatted, 2);
                appendStringWithSpace(sqlBuffer, "FREEPOOLS");
                appendStringWithSpace(sqlBuffer, lobStorage.getFreepools());
            }
            // Storage In row
            appendStorageInRow(sqlBuffer, lobStorage.getTable(), lobStorage.getStorageInRow(), formatted);
            //Secure File features
            if (isSecureFile(lobStorage.getLobStorageType())) {
                // Compression and deduplication belong to secure-file storage only; COMPRESS is
                // followed by the stored compression type as it stands.
                if (lobStorage.getCompression().equalsIgnoreCase("YES")) {  
                    appendNewLine(sqlBuffer, formatted, 2);
                    appendStringWithSpace(sqlBuffer, "COMPRESS");
                    appendStringWithSpace(sqlBuffer, lobStorage.getCompressionType());
                }
                if (lobStorage.getDuplication().equalsIgnoreCase("DEDUPLICATE")) {  
                    appendNewLine(sqlBuffer, formatted, 2);
                    appendStringWithSpace(sqlBuffer, "DEDUPLICATE");
                }
            }
            
            appendNewLine(sqlBuffer, formatted, 2);
            // Cache text is written verbatim. Logging follows the XMLTYPE rule: it is skipped
            // after CACHE except on 12c designs, FILESYSTEM_LIKE_LOGGING appears only for secure
            // files, and unknown values give LOGGING only with default settings.
            appendStringWithSpace(sqlBuffer, lobStorage.getCache());
            if (this.storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
	            if (!"CACHE".equalsIgnoreCase(lobStorage.getCache()) || storageDesign instanceof StorageDesignOraclev12c ) {  
                    String logging = lobStorage.getLogging();
		            if (logging.equalsIgnoreCase("YES")) {
		                appendStringWithSpace(sqlBuffer, "LOGGING");
		            } else {
		                if (logging.equalsIgnoreCase("NO")) {
		                  appendStringWithSpace(sqlBuffer, "NOLOGGING");
		                } else if (logging.equalsIgnoreCase("FILESYSTEM_LIKE_LOGGING")) {
                            if (isSecureFile(lobStorage.getLobStorageType())) {
		                        appendStringWithSpace(sqlBuffer, "FILESYSTEM_LIKE_LOGGING");
		                    }
		                } else {
		                  if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
		                    appendStringWithSpace(sqlBuffer, "LOGGING");
		                  }
		                }
		            }
		        }
            }

	        appendNewLine(sqlBuffer, formatted, 1);  
	        appendStringWithSpace(sqlBuffer, ')');
        }
    }

    /**
     * Writes segment attributes: PCTFREE, PCTUSED, INITRANS, MAXTRANS, TABLESPACE, logging and
     * STORAGE, each under its own DDL setting. Callers pass outputPCTUsed false for index and OID
     * index segments, and true for table partitions and IOT overflow. A non-null tablespace
     * argument overrides the segment's own. A null segment writes nothing.
     */
    private void appendSegment(StringBuffer sqlBuffer, SegmentOraclev10g segment, boolean outputPCTUsed,boolean formatted, TableSpaceOracle tablespace, String logging) {
        if (segment != null) {
            if (this.storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
                if (this.storageDesign.getAppView().getSettings().isIncludePctFreeInDDL()) {
                    appendNewLine(sqlBuffer, formatted, 2); 
                    appendStringWithSpace(sqlBuffer, "PCTFREE");
                    appendStringWithSpace(sqlBuffer, segment.getPCTFree());
                }
                
                if (outputPCTUsed && this.storageDesign.getAppView().getSettings().isIncludePctUsedInDDL()) {
                    appendNewLine(sqlBuffer, formatted, 2); 
                    appendStringWithSpace(sqlBuffer, "PCTUSED");
                    appendStringWithSpace(sqlBuffer, segment.getPCTUsed());
                }
                // INITRANS above 1 is written as it stands; 1 or less writes INITRANS 1 only with
                // default settings. MAXTRANS follows the same pattern with the default 255, and
                // only for designs that are not StorageDesignOraclev11g.
                if (this.storageDesign.getAppView().getSettings().isIncludeInitransInDDL()) {
                    if (segment.getInitrans() > 1) {
                        appendNewLine(sqlBuffer, formatted, 2); 
                        appendStringWithSpace(sqlBuffer, "INITRANS");
                        appendStringWithSpace(sqlBuffer, segment.getInitrans());
                    }
                    else {
                        //by defult it is 1
                        if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                            appendNewLine(sqlBuffer, formatted, 2); 
                            appendStringWithSpace(sqlBuffer, "INITRANS");
                            appendStringWithSpace(sqlBuffer, "1");
                        } 
                    }    
                    // MAXTRANS exists only in 10 g
                    if (!(storageDesign instanceof StorageDesignOraclev11g)) {
                          if (segment.getMaxTrans() > 1) {
                              appendNewLine(sqlBuffer, formatted, 2); 
                              appendStringWithSpace(sqlBuffer, "MAXTRANS");
                              appendStringWithSpace(sqlBuffer, segment.getMaxTrans());
                          } else {
                              //by defult it is 255
                              if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                                  appendNewLine(sqlBuffer, formatted, 2); 
                                  appendStringWithSpace(sqlBuffer, "MAXTRANS");
                                  appendStringWithSpace(sqlBuffer, "255");
                              }
                          }
                    }
                 }
             }
            
            if (this.storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                if (tablespace != null) {
                    appendNewLine(sqlBuffer, formatted, 2);  
                    appendStringWithSpace(sqlBuffer, "TABLESPACE");
                    appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(tablespace.getName()));
                } else
                    if (segment.getTableSpace() != null) {
                        appendNewLine(sqlBuffer, formatted, 2);  
                        appendStringWithSpace(sqlBuffer, "TABLESPACE");
                        appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(segment.getTableSpace().getName()));
                    }
            }  

            if (this.storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                // An empty logging argument writes LOGGING only with default settings. NO in any
                // case writes NOLOGGING. Every other non-empty value, YES included, writes
                // LOGGING.
                if (!"".equals(logging)) {
                    appendNewLine(sqlBuffer, formatted, 2); 
                    if (logging.equalsIgnoreCase("NO")) {
                        appendStringWithSpace(sqlBuffer, "NOLOGGING");
                    } else {
                        appendStringWithSpace(sqlBuffer, "LOGGING");
                    }
	            } else {
	                if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
	                    appendNewLine(sqlBuffer, formatted, 2); 
	                    appendStringWithSpace(sqlBuffer, "LOGGING");
	                }
	            }
            } 
            
            // Unlike the LOB clause, this STORAGE clause writes FREELIST GROUPS whenever its
            // setting is on, whatever the value.
            if (this.storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
                appendNewLine(sqlBuffer, formatted, 2); 
                appendStringWithSpace(sqlBuffer, "STORAGE");
                appendStringWithSpace(sqlBuffer, '(');
                appendNewLine(sqlBuffer, formatted, 2); 
                boolean appendedStorage = false;
                if (segment.getSCInitialExtent() > 0 && this.storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL()) {
                    appendStringWithSpace(sqlBuffer, "INITIAL");
                    appendStringWithSpace(sqlBuffer, segment.getSCInitialExtent());
                    appendNewLine(sqlBuffer, formatted, 2); 
                    appendedStorage = true;
                }
                if (segment.getSCNextExtent() > 0 && this.storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL()) {
                    appendStringWithSpace(sqlBuffer, "NEXT"); 
                    appendStringWithSpace(sqlBuffer, segment.getSCNextExtent());
                    appendNewLine(sqlBuffer, formatted, 2); 
                    appendedStorage = true;
                }
                if (this.storageDesign.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
                    appendStringWithSpace(sqlBuffer, "PCTINCREASE"); 
                    appendStringWithSpace(sqlBuffer, segment.getSCPctIncrease());
                    appendNewLine(sqlBuffer, formatted, 2); 
                    appendedStorage = true;
                }
                if (this.storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
                    appendStringWithSpace(sqlBuffer, "MINEXTENTS"); 
                    appendStringWithSpace(sqlBuffer, segment.getSCMinExtents());
                    appendNewLine(sqlBuffer, formatted, 2); 
                    appendedStorage = true;
                }
                if (this.storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
                    appendStringWithSpace(sqlBuffer, "MAXEXTENTS"); 
                    appendStringWithSpace(sqlBuffer, segment.getSCMaxExtents());
                    appendNewLine(sqlBuffer, formatted, 2); 
                    appendedStorage = true;
                }
                if (this.storageDesign.getAppView().getSettings().isIncludeFreeListsInDDL()) {
                    appendStringWithSpace(sqlBuffer, "FREELISTS"); 
                    appendStringWithSpace(sqlBuffer, segment.getSCFreeLists());
                    appendNewLine(sqlBuffer, formatted, 2); 
                    appendedStorage = true;
                }
                if (this.storageDesign.getAppView().getSettings().isIncludeFreeListGroupsInDDL()) {
                    appendStringWithSpace(sqlBuffer, "FREELIST"); 
                    appendStringWithSpace(sqlBuffer, "GROUPS");
                    appendStringWithSpace(sqlBuffer, segment.getSCFreelistGroups());
                    appendNewLine(sqlBuffer, formatted, 2); 
                    appendedStorage = true;
                }  
                if (this.storageDesign.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
                    appendStringWithSpace(sqlBuffer, "BUFFER_POOL");
                    appendStringWithSpace(sqlBuffer, segment.getSCBufferPool());
                    appendNewLine(sqlBuffer, formatted, 1); 
                    appendedStorage = true;
                }
                
                if (appendedStorage) {
                    appendStringWithSpace(sqlBuffer, ')');
                } else {
                    // StringBuffer.replace changes the buffer in place and returns it, so the
                    // caller sees the removal even though only the parameter is reassigned.
                    sqlBuffer = sqlBuffer.replace(sqlBuffer.lastIndexOf("STORAGE ("), sqlBuffer.length(),"");
                }
            }
        } 
    }

    /**
     * Writes organization and physical attributes for a table outside a cluster. Index-organized
     * tables get ORGANIZATION INDEX, a segment or tablespace and logging, then MAPPING TABLE,
     * PCTTHRESHOLD, COMPRESS and an overflow clause. Other tables get ORGANIZATION HEAP with
     * default settings, the same storage part, and then table compression.
     */
    private void appendOrganization(StringBuffer sqlBuffer, TableProxyOraclev10g tab, boolean formatted) {

		boolean isIndex = "INDEX".equalsIgnoreCase(tab.getOrganization());
        if (isIndex) {
            appendNewLine(sqlBuffer, formatted, 1);
            appendStringWithSpace(sqlBuffer, "ORGANIZATION");
            appendStringWithSpace(sqlBuffer, "INDEX");
        } else {
            // ORGANIZATION HEAP is left out for tables whose isBST is true, even when default
            // settings are included.
            if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL() && !((Table) tab.getObject()).isBST() ) {
                appendNewLine(sqlBuffer, formatted, 1); 
                appendStringWithSpace(sqlBuffer, "ORGANIZATION");
                appendStringWithSpace(sqlBuffer, "HEAP");
            } 
        }
        // Here PCTUSED is requested only for tables that are not index-organized.
        if (tab.getSegment() != null) {
            appendSegment(sqlBuffer, (SegmentOraclev10g) tab.getSegment(), !isIndex, formatted, tab.getTableSpace(), tab.getLogging());
        } else {
            if (this.storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                TableSpaceOracle tableSpace = tab.getTableSpace();
                // A tablespace named [NONE] is treated as no tablespace.
                if (tableSpace != null && !"[NONE]".equalsIgnoreCase(tableSpace.getName())) { 
                    appendNewLine(sqlBuffer, formatted, 1);
                    appendStringWithSpace(sqlBuffer, "TABLESPACE"); 
                    appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(tableSpace.getName()));
                }
            }
            if (this.storageDesign.isOpen() && this.storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
	            if ("YES".equalsIgnoreCase(tab.getLogging())) {
	                appendNewLine(sqlBuffer, formatted, 1);
	                appendStringWithSpace(sqlBuffer, "LOGGING");
	            } else {
	                if ("NO".equalsIgnoreCase(tab.getLogging())) {
	                  appendNewLine(sqlBuffer, formatted, 1);
	                  appendStringWithSpace(sqlBuffer, "NOLOGGING");
	                } else {
	                  if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
	                    appendNewLine(sqlBuffer, formatted, 1);
	                    appendStringWithSpace(sqlBuffer, "LOGGING");
	                  }
	                }
	              
	            }
            }
        }

        if (isIndex) {
          // MAPPING TABLE is written when the mapping flag is YES in any case.
          if (tab.getIOTMappingTable().equalsIgnoreCase("YES")) {
              appendNewLine(sqlBuffer, formatted, 1);
              appendStringWithSpace(sqlBuffer, "MAPPING TABLE");
          }
          // PCTTHRESHOLD above 0 is written as it stands, otherwise 50 only with default settings.
          // COMPRESS n is written for a positive prefix count, otherwise NOCOMPRESS only with
          // default settings.
          if (tab.getIotPctThreshold() > 0) {
              appendNewLine(sqlBuffer, formatted, 1);
              appendStringWithSpace(sqlBuffer, "PCTTHRESHOLD");
              appendStringWithSpace(sqlBuffer, tab.getIotPctThreshold());
          } else {
              if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                  appendNewLine(sqlBuffer, formatted, 1);
                  appendStringWithSpace(sqlBuffer, "PCTTHRESHOLD");
                  appendStringWithSpace(sqlBuffer, "50");
	          }
          }
          if (tab.getIotCompress() > 0) {
              appendNewLine(sqlBuffer, formatted, 1);
              appendStringWithSpace(sqlBuffer, "COMPRESS");
              appendStringWithSpace(sqlBuffer, tab.getIotCompress());
          } else {
              if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                  appendNewLine(sqlBuffer, formatted, 1);
                  appendStringWithSpace(sqlBuffer, "NOCOMPRESS");
              }
	      }
          
          TableSpaceOracle overflowTS = tab.getIotOverflowTablespace();
          String overflowLogging = tab.getIotOverflowLogging();
          SegmentOraclev10g segment = (SegmentOraclev10g) tab.getIotOverflowSegment();
          ColumnProxy includingColumn = tab.getIotIncluding();
          
          // The overflow part is written when any of the overflow tablespace, overflow logging,
          // overflow segment or INCLUDING column is set. INCLUDING comes before OVERFLOW. A
          // missing overflow tablespace or logging value falls back to the table's own before
          // appendSegment or the direct clauses use it.
          if (overflowTS != null || !overflowLogging.equals("") || segment != null || includingColumn != null) {
            appendNewLine(sqlBuffer, formatted, 1); 
            if (includingColumn != null) {
              appendStringWithSpace(sqlBuffer, "INCLUDING");
              appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(includingColumn.getName()));
              appendNewLine(sqlBuffer, formatted, 1);
            }
            appendStringWithSpace(sqlBuffer, "OVERFLOW");
            if (overflowTS == null) {
              overflowTS = tab.getTableSpace();
            }
            if (overflowLogging.equals("")) {
              overflowLogging = tab.getLogging();
            }
            if (segment != null) {
                appendSegment(sqlBuffer, segment, true, formatted, overflowTS, overflowLogging);
            } else {
          if (overflowTS != null && this.storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
              appendNewLine(sqlBuffer, formatted, 1); 
              appendStringWithSpace(sqlBuffer, "TABLESPACE");
              appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(overflowTS.getName()));
          }
          if (this.storageDesign.isOpen() && this.storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
	            if ("NO".equalsIgnoreCase(overflowLogging)) {
	                appendNewLine(sqlBuffer, formatted, 1);
	                appendStringWithSpace(sqlBuffer, "NOLOGGING");
	            } else {
	                  if ("YES".equalsIgnoreCase(overflowLogging) ||
	                      this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL() ) {
	                    appendNewLine(sqlBuffer, formatted, 1);
	                    appendStringWithSpace(sqlBuffer, "LOGGING");
	                  }
	              }
          }
    	    }
    	  }
        } else {
            //compression
            if (tab.getDataSegmentCompression().equalsIgnoreCase("YES")) { 
                appendNewLine(sqlBuffer, formatted, 1); 
                appendStringWithSpace(sqlBuffer, "COMPRESS");
                // Compression type for TableProxyOraclev11g proxies: OLTP, for example, gives
                // COMPRESS FOR OLTP. BASIC adds BASIC only on 12c designs and otherwise leaves
                // plain COMPRESS, as does an empty type.
                if (tab instanceof TableProxyOraclev11g) {
                    String cd = ((TableProxyOraclev11g)tab).getCompressionType();
                    if (!cd.equals("")) {
                      if (cd.equalsIgnoreCase("BASIC") ) {
                        if (this.storageDesign instanceof StorageDesignOraclev12c) {
                          appendStringWithSpace(sqlBuffer, "BASIC");
                        }
                      } else {
                        appendStringWithSpace(sqlBuffer, "FOR");
                        appendStringWithSpace(sqlBuffer, cd);
                      }
                    }
                }
            } else {
                 if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                     appendNewLine(sqlBuffer, formatted, 1); 
                     appendStringWithSpace(sqlBuffer, "NOCOMPRESS");
                 }
            }
        }
    }
    
    /**
     * A clustered table gets CLUSTER name with its cluster columns and nothing else from here. A
     * table outside a cluster gets its organization and storage, then each LOB storage unless the
     * table in tableObj is spatial.
     */
    private void appendCluster(StringBuffer sqlBuffer, TableProxyOraclev10g tab, boolean formatted) {
        ClusterOraclev10g cluster = (ClusterOraclev10g) tab.getCluster();
        if (cluster != null) {  
            appendNewLine(sqlBuffer, formatted, 1);
            appendStringWithSpace(sqlBuffer, "CLUSTER");
            appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(cluster.getLongNameDDL()));
            // Cluster columns are listed only when the raw column text is non-empty.
            if (!"".equalsIgnoreCase(tab.getClusterColumns()) ) {
                appendStringWithSpace(sqlBuffer, '(');
                appendStringWithSpace(sqlBuffer, this.storageDesign.getFormattedNameList(tab.getAllClusterColumns()));
                appendStringWithSpace(sqlBuffer, ')');
            }
        } 
        else {
            appendOrganization(sqlBuffer, tab, formatted);
            if (!((Table)tableObj.getObject()).isSpatialTable()) {
              for(int i = 0; i < tab.getLobStorages().size(); i++) {
                  LobStorageOraclev10g ls = (LobStorageOraclev10g) tab.getLobStorages().getElement(i);
                  appendLobStorage(sqlBuffer, ls, formatted);
              }
            }    
        }            
    }

    /**
     * Writes GRANT statements for each permission in the design-wide set that concerns this proxy.
     * One permission can yield a plain grant, a grant with grant option, and one grant per listed
     * column. Each is a separate statement ending in a semicolon, after appendComment for the
     * permission. Table permissions match through equals on the table, column permissions through
     * the columns table.
     */
    private void appendPermissions(StringBuffer sqlBuffer, TableProxyOracle tab, boolean formatted) {
        StringBuffer newBuffer = new StringBuffer();
        boolean appendFooter = true;
        PermissionsOraclev10g o;
        String alterPrefix = "";
        // The permission set belongs to the whole design, so every permission is scanned for each
        // table.
        for(Iterator itr = ((StorageDesignOracle)tab.getStorageDesign()).getPermissionsSet().iterator(); itr.hasNext(); ) {
            o = (PermissionsOraclev10g) itr.next();
            if (o.getTable() != null && o.getTable().equals(tab) && !o.getPrivileges().equalsIgnoreCase("")) {
                appendNewLine(sqlBuffer, formatted, 0);
                appendNewLine(sqlBuffer, formatted, 0);
                appendComment(sqlBuffer, o);
                appendStringWithSpace(newBuffer, "GRANT");

                // privileges
                appendPrivileges(newBuffer, o);
                appendObject(newBuffer, o, formatted);
                appendTo(newBuffer, o);
                appendHierrarchyOption(newBuffer, o, formatted);
                
                // The prefix passed to appendToBuffer joins the object and grantee long names, for
                // example GRANT ON HR.EMP TO CLERK.
                alterPrefix = "GRANT ON " + getPermissionsON(o) + " TO " +getPermissionsTO(o);
                
                appendToBuffer(sqlBuffer, newBuffer, alterPrefix);
                appendNewLine(newBuffer, formatted, 0);
                newBuffer.append(';');
                appendNewLine(newBuffer, formatted, 0);
                appendToBuffer(sqlBuffer, newBuffer, alterPrefix);
            }
            if (o.getTable() != null && o.getTable().equals(tab) && !o.getPrivilegesWithGrantOption().equalsIgnoreCase("")) {
                appendNewLine(sqlBuffer, formatted, 0);
                appendNewLine(sqlBuffer, formatted, 0);
                appendComment(sqlBuffer, o);
                appendStringWithSpace(newBuffer, "GRANT");

                // privileges
                appendPrivilegesWithGrantOption(newBuffer, o);
                appendObject(newBuffer, o, formatted);
                appendTo(newBuffer, o);
                appendGrantOption(newBuffer, o);
                appendHierrarchyOption(newBuffer, o, formatted);
                
                alterPrefix = "GRANT ON " + getPermissionsON(o) + " TO " +getPermissionsTO(o);
                
                appendToBuffer(sqlBuffer, newBuffer, alterPrefix);
                appendNewLine(newBuffer, formatted, 0);
                newBuffer.append(';');
                appendNewLine(newBuffer, formatted, 0);
                appendToBuffer(sqlBuffer, newBuffer, alterPrefix);
            }
            // A column grant takes its privileges from getPrivs for that column, followed by the
            // formatted column name in parentheses.
            if (o.getColumnsTable() !=null && o.getColumnsTable().equals(tab) && !o.getColumns().isEmpty()) {
                ArrayList cols = o.getColumns();
                for(int i = 0; i < cols.size(); i++) {
                    appendNewLine(sqlBuffer, formatted, 0);
                    appendNewLine(sqlBuffer, formatted, 0);
                    appendComment(sqlBuffer, o);
                    appendStringWithSpace(newBuffer, "GRANT"); 

                    // privileges
                    appendStringWithSpace(newBuffer, o.getPrivs((String) cols.get(i)).trim()); 
                    appendStringWithSpace(newBuffer, '(');
                    appendStringWithSpace(newBuffer, this.storageDesign.getFormatedName(cols.get(i).toString()));
                    appendStringWithSpace(newBuffer, ')');

                    appendObject(newBuffer, o, formatted);
                    appendTo(newBuffer, o);
                    appendHierrarchyOption(newBuffer, o, formatted);
                   
                    alterPrefix = "GRANT ON " + getPermissionsON(o) + " TO " + getPermissionsTO(o);
                    
                    appendToBuffer(sqlBuffer, newBuffer, alterPrefix);
                    appendNewLine(newBuffer, formatted, 0);
                    newBuffer.append(';');
                    appendNewLine(newBuffer, formatted, 0);
                    appendToBuffer(sqlBuffer, newBuffer, alterPrefix);
                }
            }
        }
        if (!appendFooter) {
            appendDropPackage(sqlBuffer, this.storageDesign.getFormatedName(tab.getUser().getName()),formatted);
        }
    }
    
    /**
     * A user takes precedence over a role. An empty string is returned when neither is set.
     */
    private String getPermissionsTO(PermissionsOraclev10g o) {
        if (o.getUser() != null) {
	    return o.getUser().getLongName();
        } else {
            if (o.getRole() != null) {
		return o.getRole().getLongName();
            } 
        }
        return "";
    }
    
    /**
     * Object name for the prefix, taken from the first one set among table, view, sequence,
     * snapshot, procedure, directory, structured type, collection type and external table, or an
     * empty string.
     */
    private String getPermissionsON(PermissionsOraclev10g o) {
        if (o.getTable() != null) {
	    return o.getTable().getLongName();
        } else {
            if (o.getView() != null) {
		return o.getView().getLongName();
            } else {
                if (o.getSequence() != null) {
            	    return o.getSequence().getLongName();
	            } else {
        	        if (o.getSnapshot() != null) {
        		    return o.getSnapshot().getLongName();
        	            } else {
        	                if (o.getProc() != null) {
	                            return  o.getProc().getLongName();
	                        } else {
				if (o.getDirectoryOracle() != null) {
	                            return  o.getDirectoryOracle().getLongName();
	                        } else {
					if (o.getStructuredTypeOracle() != null) {
						return  o.getStructuredTypeOracle().getLongName();
					} else {
						if (o.getCollectionTypeOracle() != null) {
							return  o.getCollectionTypeOracle().getLongName();
						} else {
							if (o.getExternalTableOracle() != null) {
								return  o.getExternalTableOracle().getLongName();
							} else {
								return  "";
							}
						}
					}
				}
	                        }
        	            }
	            }
            }
        }
    }
    
    private void appendPrivileges(StringBuffer newBuffer, PermissionsOraclev10g o) {
        newBuffer.append(o.getPrivileges());
    }
    
    private void appendPrivilegesWithGrantOption(StringBuffer newBuffer, PermissionsOraclev10g o) {
        newBuffer.append(o.getPrivilegesWithGrantOption());
    }
    
    /**
     * ON names the table being generated, taken from tableObj, rather than the permission's own
     * table object. Nothing is written when the permission has no table.
     */
    private void appendObject(StringBuffer sqlBuffer, PermissionsOraclev10g o, boolean formatted) {
        if (o.getTable() != null) {
            appendNewLine(sqlBuffer, formatted, 1);
            appendStringWithSpace(sqlBuffer, "ON");
            appendStringWithSpace(sqlBuffer, getTableName(this.tableObj));
        }
    }
    
    /**
     * PUBLIC replaces any named grantee. Otherwise the user and the role are each written when
     * set, so both can appear.
     */
    private void appendTo(StringBuffer sqlBuffer, PermissionsOraclev10g o) {
        appendStringWithSpace(sqlBuffer, "TO");
        if ("YES".equalsIgnoreCase(o.getPublic())) {
            appendStringWithSpace(sqlBuffer, "PUBLIC");
        } else {
            if (o.getUser() != null) {
            	appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(o.getUser().getName()));
            }

            if (o.getRole() != null) {
            	appendStringWithSpace(sqlBuffer, this.storageDesign.getFormatedName(o.getRole().getName()));
            }
        }
    }
    
    /**
     * WITH GRANT OPTION is added only for grants that have no role.
     */
    private void appendGrantOption(StringBuffer sqlBuffer, PermissionsOraclev10g o) {
        if (o.getRole() == null) {
            appendStringWithSpace(sqlBuffer, "WITH GRANT OPTION");
        }
    }
    
    private void appendHierrarchyOption(StringBuffer sqlBuffer, PermissionsOraclev10g o, boolean formatted) {
        if ("YES".equalsIgnoreCase(o.getHierarchyOption())) {
            appendNewLine(sqlBuffer, formatted, 1);
        	appendStringWithSpace(sqlBuffer, "WITH HIERARCHY OPTION");
        }
    }   
     
     /**
      * Writes a DROP PACKAGE statement for perm_manager in the given schema, using the full
      * statement text as the prefix.
      */
     private void appendDropPackage(StringBuffer sqlBuffer, String fullName, boolean formatted) {
	StringBuffer newBuffer = new StringBuffer();
        appendNewLine(sqlBuffer, formatted, 1);
        appendNewLine(sqlBuffer, formatted, 1);
        newBuffer.append("DROP PACKAGE ").append(fullName).append(".perm_manager;");
        appendToBuffer(sqlBuffer, newBuffer, newBuffer.toString());
    }

    /**
     * Writes the indexes first, then the primary and unique keys as ALTER TABLE statements.
     */
    private void appendIndexes(StringBuffer sqlBuffer, TableProxyOracle tableProxy, CompareObjectSelection table, boolean formatted) {
        appendIndexes(sqlBuffer,  table, formatted);
        appendPKAndUK(sqlBuffer,  table, formatted);
    }
    
    /**
     * Walks the child objects at index 1 as indexes, writing each one that cannot be created
     * (canBeCreate false) or is selected. The index generator is shared, so before every doAppend
     * call it is given the rename flag, the restored columns with sort order, the index expression
     * and the table name.
     */
    private void appendIndexes(StringBuffer sqlBuffer, CompareObjectSelection table, boolean formatted) {
        for(CompareObjectSelection cos : (List<CompareObjectSelection>) table.getChildObjects(1)) {
            if (!cos.canBeCreate() || cos.isSelected()) {
          	  Index oldIndex = (Index)cos.getObject(); 
          	  if(oldIndex != null) {
          		  StringBuffer columns = getColumnsForRestore(table, oldIndex, formatted, true);
          		  CSSBIndexOraclev10g cssb = this.getCSSBIndex();
          		  cssb.setRenamed(this.isRenamed());
          		  cssb.setRestoredColumns(columns);
          		  cssb.setRestoredExpression(oldIndex.getIndexExpression());
          		  cssb.setTableName(this.getTableName(table));          		  
          		  cssb.doAppend(sqlBuffer, oldIndex, formatted);
          	  }
            }
        }
    }
    
    /**
     * Walks the child objects at index 2 as keys, with the same cannot-be-created-or-selected
     * filter, and skips OID keys. Only selected keys are written: primary keys unless the source
     * table is index-organized (appendElementList wrote it inline), and unique keys through their
     * proxy. A key with an empty restored column list writes an ERROR line instead.
     */
    private void appendPKAndUK(StringBuffer sqlBuffer, CompareObjectSelection table, boolean formatted) {
        // The organization is read from the source table proxy held by the table comparator.
        TableProxyOraclev10g tab = (TableProxyOraclev10g)((TableComparator)table.getPropertiesComparator()).getSourceTableProxy();
     
        for(CompareObjectSelection cos : (List<CompareObjectSelection>) table.getChildObjects(2)) {
            if (!cos.canBeCreate() || cos.isSelected()) {
        		if (((Index)cos.getObject()).isOidKey()) continue;
                if (((Index)cos.getObject()).isPK() && cos.isSelected()) {
                    if (!"INDEX".equalsIgnoreCase(tab.getOrganization())) {
	    	    		StringBuffer cdn = getColumnsForRestore(table, (Index)cos.getObject(), formatted, false);
	       			    if (isNotEmpty(cdn.toString())) {
                            appendPKDefinition(sqlBuffer, tab, (Index)cos.getObject(), cdn, formatted);
                        } else {
                            appendError(sqlBuffer, formatted, "Index " + cos.getObject().toString() + " without columns");
	       			    }
       			    }
	       		}
                if (((Index)cos.getObject()).isUnique() && cos.isSelected()) {
                    StringBuffer cdn = getColumnsForRestore(table, (Index)cos.getObject(), formatted, false);
                    if (isNotEmpty(cdn.toString())) {
                        // The unique key proxy is looked up by the index's object ID among the
                        // source proxy's unique keys.
                        appendUniqueDefinition(sqlBuffer, tab, (UniqueOraclev10g)tab.getUniqueKeys().getObjectByID(cos.getObject().getObjectID()), formatted, cdn);
                    } else {
                        appendError(sqlBuffer, formatted, "Index " + cos.getObject().toString() + " without columns");
                    }
                }
            }
        }
    }

    /**
     * Writes an ERROR line in SQL comment form and raises the error counter.
     */
    private void appendError(StringBuffer sqlBuffer, boolean formatted, String error) {
        appendNewLine(sqlBuffer, formatted, 0);
        appendStringWithSpace(sqlBuffer, "--  ERROR: ");
        appendString(sqlBuffer, error);
        appendNewLine(sqlBuffer, formatted, 0);
        CDDLFileMaker.incrementErrors();
    }

    /**
     * Writes out-of-line column checks as ALTER TABLE ADD CHECK statements, covering both column
     * and nested-column proxies. It handles the columns that appendColumnConstraints leaves out:
     * merged columns with constraints flagged for DDL while the inline-check setting is off.
     */
    private void appendColumnCheckConstraints(StringBuffer sqlBuffer, TableProxyOracle tableProxy, boolean formatted) {
        StringBuffer buffer = new StringBuffer();
        Column column = null;
        ColumnProxy[] colProxies = tableProxy.getColumnAndNestedColumnProxies();
        
        for (int i = 0; i < colProxies.length; i++)	{
            ColumnProxy colPr = colProxies[i];
            column = colPr.getColumn();
            if (column.shouldBeMerge() && column.hasConstraintsDefined() && column.isGenerateConstraintInDDL() && !column.getDesign().getAppView().getSettings().isGenerateInlineColumnCC()) { 
       	        String ruleTxt = column.getConstraintsText(this.storageDesign.getFormatedName(colPr.getName()));
                
                String cname = column.getConstraintName();
                // A SYS_ name in any case is dropped, so the check is added unnamed. An over-long
                // name writes an ERROR line, but the statement, with that name, is still produced
                // when rule text exists.
                if (cname.toUpperCase().startsWith("SYS_")) {
                    cname = "";
                }
                if (cname.length() > tableProxy.getMaxNameLength()) {
                    appendNewLine(sqlBuffer, formatted, 0);
                    appendStringWithSpace(sqlBuffer, "--  ERROR: Column constraint name length exceeds maximum allowed length("+tableProxy.getMaxNameLength()+")");
                    appendNewLine(sqlBuffer, formatted, 0);
                    CDDLFileMaker.incrementErrors();
                }
                
                if (!"".equals(ruleTxt)) {
                    String tableName = this.storageDesign.getFormatedName(tableProxy.getLongNameDDL());
                    appendNewLine(sqlBuffer, formatted, 0);
                    appendNewLine(sqlBuffer, formatted, 0);
                    appendStringWithSpace(buffer, "ALTER");
                    appendStringWithSpace(buffer, "TABLE");
                    appendStringWithSpace(buffer, tableName);
                    appendNewLine(buffer, formatted, 1);
                    appendStringWithSpace(buffer, "ADD");
                    //Add constraint
                    if (!"".equals(cname)) {
                        cname = this.storageDesign.getFormatedName(cname);
                        appendStringWithSpace(buffer, "CONSTRAINT");
                        appendStringWithSpace(buffer, cname);
                        appendNewLine(buffer, formatted, 1);
                    }
                    appendStringWithSpace(buffer, "CHECK");
                    appendStringWithSpace(buffer, '(');
                    appendString(buffer, ruleTxt);
                    appendStringWithSpace(buffer, ')');
                    // eneble and validate
                    appendConstraintState(buffer,  (ColumnProxyOracle)colPr, formatted);

                    // buffer is reused for every column. The statement is handed over in two
                    // calls, and the second uses an empty prefix.
                    String alterPrefix = "Alter Table " + tableName + " Add Constraint " + cname;
                    appendToBuffer(sqlBuffer, buffer, alterPrefix);
                    appendNewLine(buffer, formatted, 0);
                    buffer.append(';');
                    appendNewLine(buffer, formatted, 0);
                    appendToBuffer(sqlBuffer, buffer, "");
                    CDDLFileMaker.incrementAlterTable();
                }  // Rule Text
            }  // Constraints Defined
        } //End For loop 
    }

    /**
     * Writes ALTER TABLE ADD CHECK for each table-level check on the proxy whose constraint is
     * merged and flagged for DDL. A SYS_ name is dropped, an over-long name writes an ERROR line
     * before the statement, and an empty rule writes nothing.
     */
    private void appendTableLevelCheckConstraints(StringBuffer sqlBuffer, TableProxyOraclev10g tableProxy, boolean formatted) {
        StringBuffer buffer = new StringBuffer();
        for (Iterator iterator = tableProxy.getTableCheckConstraints().iterator(); iterator.hasNext();) { 
            TableCheckConstraintOracle chc = (TableCheckConstraintOracle) iterator.next();
	        TableLevelConstraint tc = chc.getTableConstraint();
	        if(tc.shouldBeMerge() && tc.isGenerateInDDL()) {
	        	String ruleTxt = chc.getTableConstraint().getRule();
	        	String cname = chc.getName();
	        	if (cname.toUpperCase().startsWith("SYS_")) {
	        		cname = "";
	        	}
	        	if (!"".equals(ruleTxt)) {
                    appendNewLine(sqlBuffer, formatted, 0);
                    appendNewLine(sqlBuffer, formatted, 0);
	        		if (cname.length() > tableProxy.getMaxNameLength()) {
	                    appendNewLine(sqlBuffer, formatted, 0);
	                    appendStringWithSpace(sqlBuffer, "--  ERROR: Table constraint name length exceeds maximum allowed length("+tableProxy.getMaxNameLength()+")");
	                    appendNewLine(sqlBuffer, formatted, 0);
	                    CDDLFileMaker.incrementErrors();
	    	        }
	        		String formattedName = this.storageDesign.getFormatedName(cname);
	        		String tableName = this.storageDesign.getFormatedName(tableProxy.getLongNameDDL());
	        		appendStringWithSpace(buffer, "ALTER");
	        		appendStringWithSpace(buffer, "TABLE"); 
	        		appendStringWithSpace(buffer, tableName);
	        		appendNewLine(buffer, formatted, 1);
	        		appendStringWithSpace(buffer, "ADD");
	        		if (!"".equals(cname)) {
                        appendStringWithSpace(buffer, "CONSTRAINT");
                        appendStringWithSpace(buffer, formattedName);
	        		}
	        		appendNewLine(buffer, formatted, 1);
	        		appendStringWithSpace(buffer, "CHECK");
	        		// The rule is appended without the spacing helper, giving CHECK(rule) with no
	        		// spaces inside the parentheses. appendTableConstraintState supplies the state
	        		// clause.
	        		appendString(buffer, '(');
	        		appendString(buffer, chc.getTableConstraint().getRule());
	        		appendString(buffer, ')');
	        		//append enable, disable and other specifics 
                    appendTableConstraintState(buffer, chc, formatted);
	        		String alterPrefix = "Alter Table " + tableName + " Add Constraint " + formattedName;
                    appendToBuffer(sqlBuffer, buffer, alterPrefix);
                    appendNewLine(buffer, formatted, 0);
                    buffer.append(';');
                    appendNewLine(buffer, formatted, 0);
                    appendToBuffer(sqlBuffer, buffer, "");
                    CDDLFileMaker.incrementAlterTable();
		        }    
	        } // end if for table level chekc constraint
        } // Iterator
    }
    
   /**
    * Builds an index's comma-separated column list from the selections in child group 0. For each
    * index column, in index order, the first selection whose object equals it decides. The column
    * is kept when it cannot be created or is selected, and it cannot be dropped or its counterpart
    * is unselected. withSorting appends the sort order. Example: index (A, B), A selected with
    * chosen name A2, B excluded, gives A2.
    */
   private StringBuffer getColumnsForRestore(CompareObjectSelection table, Index oldIndex, boolean formatted, boolean withSorting) {
	   StringBuffer cdn = new StringBuffer();
       boolean firstColumn = false; 
       List cosColums = table.getChildObjects(0);
       for(Column column : (Collection<Column>) oldIndex.getElementsCollection()) {
        	for (CompareObjectSelection cos : (List<CompareObjectSelection>)cosColums) {
                ModelIDObject mo = cos.getObject();
                if (mo != null && mo.equals(column)) {
                    if ((!cos.canBeCreate() || cos.isSelected()) &&
                        (!cos.canBeDrop() || !cos.getCorrespondentNode().isSelected())) {
                        if (firstColumn) {
	                        cdn.append(',');
	                        appendNewLine(cdn, formatted, 1);
                            cdn.append(' ');
	        	        }
                        String clName = null;
                        // A selected column uses the name chosen in the merge. Any other column
                        // uses the name of its counterpart node, which must be non-null here.
                        if (cos.isSelected()) {
                        	clName = cos.getChoosedPropertyValue(PropertiesComparator.NAME);
                        } else {
                        	clName = cos.getCorrespondentNode().getObject().getName();
                        }
		                appendStringWithSpace(cdn, this.storageDesign.getFormatedName(clName));
		                if (withSorting) {
		                    appendStringWithSpace(cdn, oldIndex.getColumnSortOrder(cos.getObject()));
		                }
                        firstColumn = true;
                    }
                    // The search stops at the first matching selection, whether or not that column
                    // was kept.
                    break;
                }
            }
        }
        return cdn;
    }
    
    /**
     * Writes ALTER TABLE ADD CONSTRAINT PRIMARY KEY for a table that is not index-organized. It
     * requires that the proxy's key wraps this Index, that the key is merged or the table renamed,
     * that at least one key column is merged, and that there is column text or an index
     * expression. A non-empty expression replaces the restored columns. USING INDEX is added
     * unless its mode is NO.
     */
    private void appendPKDefinition(StringBuffer sqlBuffer, TableProxyOraclev10g tableProxy, Index pkOld, StringBuffer cdn, boolean formatted) {
        StringBuffer buffer = new StringBuffer();
        String cName="";
        if (tableProxy != null) {
            pk = getPKProxy(tableProxy);
            // pk.getObject() is compared with pkOld by reference, so only the key wrapped by this
            // index selection is written.
            if (pk != null && pk.getObject() == pkOld) {
                Index pkOrig = pk.getIndex();
                if ((pkOrig.shouldBeMerge() || isRenamed())
                        && !hasNoMergeColumns(pkOrig.getElements())
                        && (!"".equalsIgnoreCase(pk.getColumns())
                                || !"".equals(pkOrig.getIndexExpression()))) {
                    appendNewLine(sqlBuffer, formatted, 0);
                    // Comment
                    if (pk.isCommentChanged()
                            && !"".equalsIgnoreCase(pk.getComment())) {
                        appendComment(sqlBuffer, pk);
                    } else {
                        if (!"".equalsIgnoreCase(pk.getObject().getComment())) {
                            appendComment(sqlBuffer, pk.getObject());
                        }
                    }
                    // Constraint name
                    cName = pk.getName();
                    // An over-long name writes an ERROR line ahead of the statement, and the
                    // statement is still generated.
                    if (cName.length() > tableProxy.getMaxNameLength()) {
                        appendNewLine(sqlBuffer, formatted, 0);
                        appendStringWithSpace(sqlBuffer, "--  ERROR: PK name length exceeds maximum allowed length("
                                        + tableProxy.getMaxNameLength() + ")");
                        appendNewLine(sqlBuffer, formatted, 0);
                        CDDLFileMaker.incrementErrors();
                    }
                    appendStringWithSpace(buffer, "ALTER");
                    appendStringWithSpace(buffer, "TABLE");
                    appendStringWithSpace(buffer, this.getTableName(tableObj));
                    appendNewLine(buffer, formatted, 1);
                    appendStringWithSpace(buffer, "ADD");
                    appendStringWithSpace(buffer, "CONSTRAINT");
                    appendStringWithSpace(buffer, this.storageDesign.getFormatedName(cName));
                    String alterPrefix = buffer.toString();
                    appendStringWithSpace(buffer, "PRIMARY KEY");
                    appendStringWithSpace(buffer, '(');
                    if (!"".equals(pkOrig.getIndexExpression())) {
                        appendStringWithSpace(buffer, pkOrig.getIndexExpression());
                    } else {
                        appendStringWithSpace(buffer, cdn);
                    }
                    appendStringWithSpace(buffer, ')');

                    // The key is DEFERRABLE unless the value is NO, with INITIALLY DEFERRED when
                    // so set. INITIALLY IMMEDIATE and NOT DEFERRABLE appear only with default
                    // settings.
                    if (!"NO".equalsIgnoreCase(pk.getDeferrable())) {
                        appendStringWithSpace(buffer, "DEFERRABLE");
                        if ("DEFERRED".equalsIgnoreCase(pk.getInitially())) {
                            appendStringWithSpace(buffer, "INITIALLY");
                            appendStringWithSpace(buffer, "DEFERRED");
                        } else {
                            if (this.storageDesign.getAppView().getSettings()
                                    .isIncludeDefaultSettingsInDDL()) {
                                appendStringWithSpace(buffer, "INITIALLY");
                                appendStringWithSpace(buffer, "IMMEDIATE");
                            }
                        }
                    } else {
                        if (this.storageDesign.getAppView().getSettings()
                                .isIncludeDefaultSettingsInDDL()) {
                            appendStringWithSpace(buffer, "NOT");
                            appendStringWithSpace(buffer, "DEFERRABLE");
                        }
                    }

                    // Enable and validate follow the column check rules: the full state with
                    // default settings, otherwise only the DISABLE and NOVALIDATE departures. Here
                    // the test is against YES, so an empty value counts as disabled or not
                    // validated.
                    if (this.storageDesign.getAppView().getSettings()
                            .isIncludeDefaultSettingsInDDL()) {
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
                        appendUsingIndex(buffer, pk, tableProxy, formatted);
                    }
                    appendToBuffer(sqlBuffer, buffer, alterPrefix);
                    appendLineFinisher(buffer, formatted);
                    appendToBuffer(sqlBuffer, buffer, alterPrefix);
                    CDDLFileMaker.incrementAlterTable();
                } 
            }
        }
    }
    /**
     * Writes ALTER TABLE ADD CONSTRAINT UNIQUE for a unique key. Unlike appendPKDefinition, it
     * checks no merge or column conditions; appendPKAndUK has already required that the key is
     * selected and has a non-empty column list. The deferrable, state and USING INDEX rules match
     * the primary key version.
     */
    private void appendUniqueDefinition(StringBuffer sqlBuffer, TableProxyOracle tableProxy, UniqueOraclev10g uk, boolean formatted, StringBuffer cdn) {
        StringBuffer buffer = new StringBuffer();
        String cName="";

        appendNewLine(sqlBuffer, formatted, 0);
        // Comment
        if (uk.isCommentChanged() && !"".equalsIgnoreCase(uk.getComment())) {
            appendComment(sqlBuffer, uk);
     } else {
         if (!"".equalsIgnoreCase(uk.getObject().getComment())) {
                appendComment(sqlBuffer, uk.getObject());
         }
        }
        // Constraint name
        cName = uk.getName();
        if (cName.length() > tableProxy.getMaxNameLength()) {
            appendNewLine(sqlBuffer, formatted, 0);
            appendStringWithSpace(sqlBuffer, "--  ERROR: UK name length exceeds maximum allowed length(" 
                            + tableProxy.getMaxNameLength() + ")");
            appendNewLine(sqlBuffer, formatted, 0);
            CDDLFileMaker.incrementErrors();
        }
        appendStringWithSpace(buffer, "ALTER");
        appendStringWithSpace(buffer, "TABLE");
        appendStringWithSpace(buffer, this.getTableName(tableObj));
        appendNewLine(buffer, formatted, 1);
        appendStringWithSpace(buffer, "ADD");
        appendStringWithSpace(buffer, "CONSTRAINT");
        
        appendStringWithSpace(buffer, this.storageDesign.getFormatedName(cName));
        String alterPrefix = buffer.toString();
        appendStringWithSpace(buffer, "UNIQUE");
        appendStringWithSpace(buffer, '(');
        appendString(buffer, cdn);
        appendStringWithSpace(buffer, ')');
        
        if (!"NO".equalsIgnoreCase(uk.getDeferrable())) {
            appendStringWithSpace(buffer, "DEFERRABLE");
            if ("DEFERRED".equalsIgnoreCase(uk.getInitially())) {
                appendStringWithSpace(buffer, "INITIALLY");
                appendStringWithSpace(buffer, "DEFERRED");
            } 
            else {
        	if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    appendStringWithSpace(buffer, "INITIALLY");
                    appendStringWithSpace(buffer, "IMMEDIATE");
                }
            }
     }
     else {
         if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
             appendStringWithSpace(buffer, "NOT");
             appendStringWithSpace(buffer, "DEFERRABLE");
            }
	    }

        if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL() ) {
            if ("YES".equalsIgnoreCase(uk.getEnable())) {
                appendStringWithSpace(buffer, "ENABLE");
            } else {
                appendStringWithSpace(buffer, "DISABLE");
            }
            if ("YES".equalsIgnoreCase(uk.getValidate())) {
                appendStringWithSpace(buffer, "VALIDATE");
            } else {
                appendStringWithSpace(buffer, "NOVALIDATE");
            }
        } 
        else {
            if (!"YES".equalsIgnoreCase(uk.getEnable())) {
                appendStringWithSpace(buffer, "DISABLE");
                if ("YES".equalsIgnoreCase(uk.getValidate())) {
                    appendStringWithSpace(buffer, "VALIDATE");
                }
            }
            if (!"YES".equalsIgnoreCase(uk.getValidate())) {
                appendStringWithSpace(buffer, "NOVALIDATE");
            }
        }

        if (!"NO".equalsIgnoreCase(uk.getUsingIndex())) {
            appendUniqueUsingIndex(buffer, uk, tableProxy, formatted);
        }
        appendToBuffer(sqlBuffer, buffer, alterPrefix);
        appendLineFinisher(buffer, formatted);
        appendNewLine(buffer, formatted, 0);
        appendToBuffer(sqlBuffer, buffer, alterPrefix);
        CDDLFileMaker.incrementAlterTable();
    }

  /**
   * Builds the DDL table name from the merged comparison properties: the formatted name, prefixed
   * by the formatted schema and a dot when the schema is non-empty and the include-schema setting
   * is on. Example: schema HR and name EMP give HR.EMP, or just EMP with the setting off.
   */
  public String getTableName(CompareObjectSelection tableObj) {
    String schema = tableObj.getMergedProperty(PropertiesComparator.SCHEMA);
    String tabName = this.storageDesign.getFormatedName(tableObj.getMergedProperty(PropertiesComparator.NAME));
    String tabPrfx = "";
    if (!"".equals(schema) && storageDesign.getAppView().getSettings().isIncludeSchemaInDDL()) {
      tabPrfx = this.storageDesign.getFormatedName(schema);
      tabPrfx +='.';
      }
      tabName = tabPrfx + tabName;     
      return tabName;
    }

    public boolean isRenamed() {
        return isRenamed;
    }

    /**
     * Must be set before doAppend. The value is also passed to the index generator for each index.
     */
    public void setRenamed(boolean isRenamed) {
        this.isRenamed = isRenamed;
    }
    /**
     * Creates the bitmap join index generator on first use, then writes each bitmap join index of
     * the proxy that has at least one index column and that the generator accepts.
     */
    private void appendBitmapJoinIndexes(StringBuffer sqlBuffer, TableProxyOraclev10g tableProxy, boolean formatted) {
        //Bitmap BJ Indexes
        for (Iterator iterator = tableProxy.getBjIndexes().iterator(); iterator.hasNext();) { 
            BitmapJoinIndexOraclev10g obj = (BitmapJoinIndexOraclev10g) iterator.next();
            if (ssbBJIndex == null) {
                ssbBJIndex = new SSBCreateBitmapJoinIndexOraclev10g();
            }
            if (obj.getIndexColumnSet().size() > 0 && ssbBJIndex.canHandle(obj)) {
                ssbBJIndex.doAppendBJIndex(sqlBuffer, obj, formatted);
            }
        }
    }
    
    /**
     * Triggers for auto-increment columns; their sequences were written at the start of doAppend.
     * ssbAutoIncCol is built for each column with the current storage design.
     */
    private void appendAutoIncTriggers(StringBuffer sqlBuffer, TableProxyOraclev10g tableProxy, boolean formatted) {
        for (Column col : (Collection<Column>) ((Table)tableProxy.getObject()).getElementsCollection()) {
            if (col.isAutoIncrementColumn()) {
                ssbAutoIncCol = new SSBAutoIncrementColumnOracle(this.storageDesign);
                ssbAutoIncCol.appendAutoIncrementSequenceAndTrigger(sqlBuffer, col, formatted);
            }
        }
    }
    
    /**
     * Creates the trigger generator on first use and writes each of the proxy's triggers that it
     * accepts, in collection order.
     */
    private void appendTriggers(StringBuffer sqlBuffer, TableProxyOraclev10g tableProxy, boolean formatted) {
        for (Iterator iterator = tableProxy.getTriggers().iterator(); iterator.hasNext();) { 
            Object trigger = iterator.next();
            if (ssbTriggers == null) {
                ssbTriggers = new SSBTriggerOraclev10g();
            }
            if (ssbTriggers.canHandle(trigger)) {
                ssbTriggers.doAppendTrigger(sqlBuffer, trigger, formatted);
            }
        }
    }

    /**
     * Lazily creates the shared index generator and binds it to the storage design current at
     * creation. The cast requires that design to be a StorageDesignOraclev10g.
     */
    protected CSSBIndexOraclev10g getCSSBIndex() {
        if (cssbIndex == null) {
            cssbIndex = new CSSBIndexOraclev10g();
            cssbIndex.setStorageDesign((StorageDesignOraclev10g)this.storageDesign);
        }
        return cssbIndex;
    }

    /**
     * Orders partitions by ascending position, with equal positions comparing as 0. Both arguments
     * are cast to PartitionOraclev10g.
     */
    static class PossitionComparator implements Comparator
    {
        public int compare(Object o1, Object o2) {
        if (((PartitionOraclev10g)o1).getPosition() > ((PartitionOraclev10g)o2).getPosition()) {
         return 1;
        } else {
         if (((PartitionOraclev10g)o1).getPosition() < ((PartitionOraclev10g)o2).getPosition()) {
          return -1;
         } else {
          return 0;
         }
        }
          }
    }

    /**
     * Same ordering for global index partitions, used by appendGlobalPartitions; both arguments
     * are cast to IndexGlobalPartitionOraclev10g.
     */
    static class GlobalPossitionComparator implements Comparator
    {
        public int compare(Object o1, Object o2) {
        if (((IndexGlobalPartitionOraclev10g)o1).getPosition() > ((IndexGlobalPartitionOraclev10g)o2).getPosition()) {
         return 1;
        } else {
         if (((IndexGlobalPartitionOraclev10g)o1).getPosition() < ((IndexGlobalPartitionOraclev10g)o2).getPosition()) {
          return -1;
         } else {
          return 0;
         }
        }
          }
    }


}
