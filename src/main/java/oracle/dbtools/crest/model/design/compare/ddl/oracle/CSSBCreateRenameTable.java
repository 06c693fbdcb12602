package oracle.dbtools.crest.model.design.compare.ddl.oracle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.DDLAdvancedGenerator;
import oracle.dbtools.crest.exports.ddl.oracle.SSBAutoIncrementColumnOracle;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBCreateBitmapJoinIndexOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBTriggerOraclev9i;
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
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ColumnProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PKProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SegmentOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Emits the CREATE TABLE script for a table selected for creation. It also emits the statements
 * that follow the table: checks, comments, triggers, indexes and permissions. When the table is
 * recreated under a rename backup, it emits the data copy as well.
 */
public class CSSBCreateRenameTable extends AbstractCSSBOraclev9i {
  private CSSBIndex cssbIndex = new CSSBIndex();

  private PKProxyOraclev9i pk = null;

  private boolean isRenamed = false;

  private TableSelection tableObj;

  private TableSelection targetObject;

  private SSBCreateBitmapJoinIndexOraclev9i ssbBJIndex = null;

  private SSBAutoIncrementColumnOracle ssbAutoIncCol = null;

  private SSBTriggerOraclev9i ssbTriggers = null;

  private String directoryName;

  /**
   * Accepts only selections that can be created and that wrap a Table. Anything else is left to
   * other handlers.
   */
  public boolean canHandle(Object diffObject) {
    CompareObjectSelection selectedObject = (CompareObjectSelection) diffObject;
    if (selectedObject.canBeCreate() &&
            selectedObject.getObject() instanceof Table) {
      return true;
    }
    return false;
  }

  /**
   * method to generate diff script to create new Table
   * 
   * @param diffScript
   * @param diffObject
   * @param formated
   */
  protected void doAppend(StringBuffer diffScript, Object diffObject, boolean formated) {
    StringBuffer scriptPart = new StringBuffer();
    String table_DDL_ID = "";
    List objectIDsForRestore = null;
    String tableElementListStatement = null;

    tableObj =
        (TableSelection)diffObject;
    if (diffObject == null) {
      return;
    }
    if (tableObj.getObject() instanceof Table) {
      Table table = (Table)tableObj.getObject();
      storageDesign =
          (StorageDesignOracle)(table.getDesign().getStorageDesign(table.getSelectedRDBMSSite(),
                                                                   table));

      TableProxyOraclev9i tableProxy =
        (TableProxyOraclev9i)storageDesign.getTableProxySet().getProxy(table.getObjectID());
      targetObject =
          (TableSelection)tableObj.getCorrespondentNode();
      // Tables in a type substitution hierarchy get no DDL here, only the "part of type
      // substitution hierarchy" comment line.
      if (table.getTypeSubstitution() == null) {
        // The target comment is used only when the proxy marks it as changed. Otherwise the source
        // table's comment is written.
        if ((tableProxy != null) && (tableProxy.isCommentChanged())) {
          appendComment(diffScript, tableProxy); //Target comment
        } else {
          appendComment(diffScript, table);      //Source comment
        }

        // An over-long name does not stop generation. An ERROR comment line is written, the error
        // counter is raised, and the CREATE is still emitted.
        if ((tableProxy != null) && (tableProxy.getName().length() > tableProxy.getMaxNameLength())) {
          appendNewLine(diffScript, formated, 0);
          appendStringWithSpace(diffScript,
                                "--  ERROR: Table name length exceeds maximum allowed length(" +
                                tableProxy.getMaxNameLength() + ")");
          appendNewLine(diffScript, formated, 0);
          CDDLFileMaker.incrementErrors();
        }

        appendBeforeCreateScript(diffScript, formated, table);
        objectIDsForRestore = tableObj.getObjectsForRestore(0);
        appendStringWithSpace(scriptPart, "CREATE");
        if (tableProxy == null) {
          appendStringWithSpace(scriptPart, "TABLE");
          String name = getTableName(tableObj);
          appendStringWithSpace(scriptPart, name);
          // The statement identifier is taken right after the table name, e.g. "CREATE TABLE EMP
          // ". Both appendToBuffer calls below reuse this identifier.
          table_DDL_ID = scriptPart.toString();
          appendElementList(scriptPart, tableObj, formated, objectIDsForRestore);
          appendOid(scriptPart, (Table)tableObj.getObject(), null, formated);
        } else {
          // A global temporary table gets only ON COMMIT, OID and CACHE clauses. Cluster, column
          // properties, partitions, MONITORING and PARALLEL are never written for it.
          if ("YES".equalsIgnoreCase(tableProxy.getTemporary())) {
            appendStringWithSpace(scriptPart, "GLOBAL");
            appendStringWithSpace(scriptPart, "TEMPORARY");
            appendStringWithSpace(scriptPart, "TABLE");
            String name = getTableName(tableObj);
            appendStringWithSpace(scriptPart, name);
            table_DDL_ID = scriptPart.toString();
            appendElementList(scriptPart, tableObj, formated, objectIDsForRestore);

            appendNewLine(scriptPart, formated, 1);
            appendStringWithSpace(scriptPart, "ON");
            appendStringWithSpace(scriptPart, "COMMIT");

            if ("YES".equalsIgnoreCase(tableProxy.getTempPreserveRows())) {
              appendStringWithSpace(scriptPart, "PRESERVE ROWS");
            } else {
              appendStringWithSpace(scriptPart, "DELETE ROWS");
            }

            appendOid(scriptPart, (Table)tableObj.getObject(), null, formated);
            if ("YES".equalsIgnoreCase(tableProxy.getCache())) {
              appendNewLine(scriptPart, formated, 1);
              appendStringWithSpace(scriptPart, "CACHE");
            } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
              appendNewLine(scriptPart, formated, 1);
              appendStringWithSpace(scriptPart, "NOCACHE");
            }
          } else {
            appendStringWithSpace(scriptPart, "TABLE");
            String name = getTableName(tableObj);
            appendStringWithSpace(scriptPart, name);
            table_DDL_ID = scriptPart.toString();
            appendElementList(scriptPart, tableObj, formated, objectIDsForRestore);
            appendOid(scriptPart, (Table)tableObj.getObject(), tableProxy, formated);

            appendCluster(scriptPart, tableProxy, formated);

            appendColumnProperties(scriptPart, (Table)tableObj.getObject(), tableProxy, formated);

            appendPartitionList(scriptPart, tableProxy, formated);

            // The CACHE clause is skipped for clustered and index-organized tables.
            if ((tableProxy.getCluster() == null) &&
                !("INDEX".equals(tableProxy.getOrganization()))) {
              if ("YES".equalsIgnoreCase(tableProxy.getCache())) {
                appendNewLine(scriptPart, formated, 1);
                appendStringWithSpace(scriptPart, "CACHE");
              } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendNewLine(scriptPart, formated, 1);
                appendStringWithSpace(scriptPart, "NOCACHE");
              }
            }

            if ("YES".equalsIgnoreCase(tableProxy.getMonitoring())) {
              appendNewLine(scriptPart, formated, 1);
              appendStringWithSpace(scriptPart, "MONITORING");
            }

            if ("YES".equalsIgnoreCase(tableProxy.getParallel())) {
              appendNewLine(scriptPart, formated, 1);
              appendStringWithSpace(scriptPart, "PARALLEL");
              // PARALLEL is written without a degree when the degree is an empty string.
              if (!"".equals(tableProxy.getDegree())) {
                appendStringWithSpace(scriptPart, tableProxy.getDegree());
              }
            } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
              appendNewLine(scriptPart, formated, 1);
              appendStringWithSpace(scriptPart, "NOPARALLEL");
            }

          }

          appendRowDependency(scriptPart, tableProxy, formated);

        }

        // The statement body and its line finisher are handed to the buffer in two steps, both
        // under the same table_DDL_ID.
        appendToBuffer(diffScript, scriptPart, table_DDL_ID);
        appendNewLine(scriptPart, formated, 0);
        appendLineFinisher(scriptPart, formated);
        appendNewLine(scriptPart, formated, 0);
        appendToBuffer(diffScript, scriptPart, table_DDL_ID);
        CDDLFileMaker.incrementCreateTable();
        appendAfterCreateScript(diffScript, formated, table);

        appendColumnCheckConstraints(diffScript, formated);
        appendTableLevelCheckConstraints(diffScript, tableObj, formated);
        if (table.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
          appendTableCommentOn(diffScript, table, tableProxy, formated);
        }

        if (tableProxy != null) {
          // The compare generator is swapped in only for the auto-increment trigger output. The
          // finally block puts the previous generator back even if appending throws.
          DDLAdvancedGenerator tempGen = DDLFileMaker.getddlAdvancedGenenerator();
          try {
            DDLFileMaker.setddlAdvancedGenenerator(CDDLFileMaker.getddlAdvancedGenenerator());
            appendAutoIncTriggers(diffScript, tableProxy, formated);
          } finally {
            DDLFileMaker.setddlAdvancedGenenerator(tempGen);
          }
        }

        // The script execution step is placed after the CREATE and before any data copy.
        if (targetObject.getScriptExecuteOption().equals(TableSelection.STOP_AFTER_RECREATE)) {
          appendScriptExecution(diffScript,
                                storageDesign.getFormatedName(targetObject.getName()));
        }

        if (isRenamed()) {
          // Data is copied back only when both a backup and a restore option are chosen. A NONE on
          // either side skips the copy.
          if (!((TableSelection.NONE).equals(targetObject.getBackupOption())) &&
              !((TableSelection.NONE).equals(targetObject.getRestoreOption()))) {
            if ((TableSelection.BACKUP_RENAME).equals(targetObject.getBackupOption())) {
              insertIntoTable(diffScript, tableProxy, tableObj, "", formated);
            } else if ((TableSelection.BACKUP_UNLOAD).equals(targetObject.getBackupOption())) {
              // Names are cut to 30 characters before formatting. For example, "EXT_" plus a
              // 28-character table name gives 32 characters, which become the first 30.
              String extTableName = "EXT_" + tableProxy.getName();
              if (extTableName.length() > 30) {
                extTableName = extTableName.substring(0, 30);
              }

              extTableName = storageDesign.getFormatedName(extTableName);
              createExtDirectory(diffScript, tableObj, formated);
              createExtTable(diffScript, extTableName, tableObj, targetObject.getName(), formated);
              insertIntoTable(diffScript, tableProxy, tableObj, extTableName, formated);
              dropExtTable(diffScript, extTableName, formated);
              dropExtDir(diffScript, formated);
            } else if ((TableSelection.BACKUP_UNLOAD_PARTITION).equals(targetObject.getBackupOption())) {
              String extTableName = "EXT_" + tableProxy.getName();
              if (extTableName.length() > 30) {
                extTableName = extTableName.substring(0, 30);
              }

              extTableName = storageDesign.getFormatedName(extTableName);

              createExtDirectory(diffScript, tableObj, formated);

              TableProxyOracle targetTableProxy =
                  (TableProxyOracle)(((TableComparator)targetObject.getPropertiesComparator()).getTargetTableProxy());
              // One external table is created per partition of the target table. The same
              // extTableName is reused each time, so each one is dropped before the next is
              // created. The directory is dropped once, after the loop.
              List partitions = targetTableProxy.getPartitions();
              Iterator iterator = partitions.iterator();
              while (iterator.hasNext()) {
                PartitionOracle partition = (PartitionOracle)iterator.next();
                String name = storageDesign.getFormatedName(targetObject.getName()+"_"+partition.getName());
                createExtTable(diffScript, extTableName, tableObj, name, formated);
                insertIntoTable(diffScript, tableProxy, tableObj, extTableName, formated);
                dropExtTable(diffScript, extTableName, formated);
              }

              dropExtDir(diffScript, formated);
            }
          }

        }

        if (tableProxy != null) {
          appendIndexes(diffScript, tableProxy, tableObj, formated);

          DDLAdvancedGenerator tempGen = DDLFileMaker.getddlAdvancedGenenerator();
          try {
            DDLFileMaker.setddlAdvancedGenenerator(CDDLFileMaker.getddlAdvancedGenenerator());
            appendBitmapJoinIndexes(diffScript, tableProxy, formated);
            appendTriggers(diffScript, tableProxy, formated);
          } finally {
            DDLFileMaker.setddlAdvancedGenenerator(tempGen);
          }
          appendPermissions(diffScript, tableProxy, formated);
        }


        appendNewLine(diffScript, formated, 0);
        appendNewLine(diffScript, formated, 0);

        /*Appending Spatial DDL*/
        if (table.isSpatialTable()) {
          for (Iterator defIter = table.getSpatialDefinitions().iterator(); defIter.hasNext(); ) {
            SpatialColumnDefObject spatialColumnDefObject =
              (SpatialColumnDefObject)defIter.next();
            if ((spatialColumnDefObject.getSpatialColumn() != null) ||
                (spatialColumnDefObject.isFunction()))
              appendRegisterSpatialTable(scriptPart, table, spatialColumnDefObject, formated);
          }
        }

      } else {
        appendStringWithSpace(diffScript,
                              "-- " + "table " + table.getName() + ": is a part of type substitution hierarchy");
        appendNewLine(diffScript, formated, 0);
      }
    }
  }

  /**
   * method to generate insert statement for rename option
   * 
   * @param diffScript
   * @param tableProxy
   * @param diffObject
   * @param backupTableName
   * @param formated
   */
  private void insertIntoTable(StringBuffer diffScript, TableProxyOraclev9i tableProxy,
                               CompareObjectSelection diffObject, String backupTableName,
                               boolean formated) {
    TableProxyOracle targetTableProxy =
      (TableProxyOracle)(((TableComparator)diffObject.getPropertiesComparator()).getTargetTableProxy());
    StringBuffer scriptPart = new StringBuffer();
    String table_DDL_ID = "";
    appendNewLine(diffScript, formated, 0);
    appendStringWithSpace(scriptPart, "INSERT");
    appendStringWithSpace(scriptPart, "INTO");
    appendStringWithSpace(scriptPart, getTableName(diffObject));

    table_DDL_ID = scriptPart.toString();

    appendNewLine(scriptPart, formated, 1);
    appendString(scriptPart, '(');
    List selectedColumns = new ArrayList();
    boolean isFirst = true;
    // Child 0 of the table selection is taken as the node holding the column selections.
    CompareObjectSelection diffChilds =
      (CompareObjectSelection)diffObject.getChild(0);
    if (!diffChilds.isLeaf()) {
      for (int childCount = 0; childCount < diffChilds.getNumberOfChildren();
           childCount++) {
        CompareObjectSelection comparable =
          (CompareObjectSelection)diffChilds.getChild(childCount);
        // A column is copied only if it exists on both sides. It must not be newly created and not
        // a drop that is selected.
        if (!comparable.canBeCreate() &&
            !(comparable.canBeDrop() && comparable.isSelected())) {
          if (isFirst) {
            isFirst = false;
          } else {
            appendStringWithSpace(scriptPart, ',');
          }
          appendStringWithSpace(scriptPart, storageDesign.getFormatedName(getColumnName(comparable)));
          selectedColumns.add(comparable);
        }
      }
    }

    appendString(scriptPart, ')');
    appendNewLine(scriptPart, formated, 0);
    appendStringWithSpace(scriptPart, "SELECT");
    if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
      appendStringWithSpace(scriptPart,"ALL");
    }
    appendNewLine(scriptPart, formated, 1);
    boolean fstCol = true;
    for (Iterator iterator = selectedColumns.iterator();
         iterator.hasNext(); ) {
      CompareObjectSelection column =
        (CompareObjectSelection)iterator.next();
      String columnName = null;
      String conversionString = column.getDataTypeConversion();
      if ("".equals(conversionString) && (column.getCorrespondentNode() != null)) {
        conversionString = column.getCorrespondentNode().getDataTypeConversion();
      }
      Column targetColumn =
        ((ColumnComparator)column.getPropertiesComparator()).getTargetColumn();
      ColumnProxy targetColumnProxy =
        targetTableProxy.getColumnProxy(targetColumn.getObjectID());
      String targetColName = "";
      if (targetColumnProxy != null) {
        targetColName = targetColumnProxy.getName();
      } else {
        targetColName = targetColumn.getName();
      }
      // A conversion expression is used only when it names the target column. Otherwise the plain
      // formatted target column name is selected.
      if (isNotEmpty(conversionString) && Token.hasString(conversionString.toUpperCase(),
                                                          targetColName.toUpperCase())) {
        columnName = conversionString;
      } else {
        columnName =
            storageDesign.getFormatedName(targetColName);
        String choosedDatatype = column.getChoosedPropertyValue(PropertiesComparator.DATA_TYPE);
        // For unloaded backups a BFILE value is read back as text and split at the first comma.
        // For example, 'DIR, a.txt' has its comma at position 4, so substr(1, 3) gives 'DIR' and
        // substr from position 6 gives 'a.txt', which leads to bfilename('DIR', 'a.txt'). nvl2
        // maps a null value to ''.
        if (!TableSelection.BACKUP_RENAME.equals(targetObject.getBackupOption()) && choosedDatatype.equalsIgnoreCase("BFILE")) {
          columnName =
              "nvl2(" + columnName + ", bfilename(substr(" + columnName + ", 1, instr(" + columnName + 
              ", ',') -1), " + "substr(" + columnName + ", instr(" + columnName + ", ',') +2)), '')";
        }
      }
      if (fstCol) {
        fstCol = false;
      } else {
        appendStringWithSpace(scriptPart, ',');
      }
      appendStringWithSpace(scriptPart, columnName);
    }
    appendNewLine(scriptPart, formated, 0);
    appendStringWithSpace(scriptPart, "FROM");
    appendNewLine(scriptPart, formated, 1);
    // An empty backupTableName means the rename backup. In that case rows are read from "bcp_"
    // plus the target table name, cut to 30 characters.
    if ("".equals(backupTableName)) {
      String extTableName =
        "bcp_" + targetTableProxy.getName();
      if (extTableName.length() > 30) {
        extTableName = extTableName.substring(0, 30);
      }
      extTableName =
          storageDesign.getFormatedName(extTableName);
      appendStringWithSpace(scriptPart, extTableName);
    } else {
      appendStringWithSpace(scriptPart, backupTableName);
    }

    appendToBuffer(diffScript, scriptPart, table_DDL_ID);

    appendNewLine(scriptPart, formated, 0);
    appendLineFinisher(scriptPart, formated);
    appendToBuffer(diffScript, scriptPart, table_DDL_ID);
  }

  /**
   * method to generate Columns Data
   * 
   * @param diffScript
   * @param table
   * @param tableProxy
   * @param formated
   */
  private void appendColumnProperties(StringBuffer diffScript, Table table,
                                      TableProxyOraclev9i tableProxy,
                                      boolean formated) {
    // Every column is expected to have an Oracle v9i column proxy in tableProxy, because the cast
    // and the getDataType call assume it.
    Column columns[] = (Column[])table.getElements();
    for (int colCount = 0; colCount < columns.length; colCount++) {
      ColumnProxyOraclev9i columnProxy =
        (ColumnProxyOraclev9i)tableProxy.getColumnProxy(columns[colCount].getObjectID());
      Datatype dataType = columnProxy.getDataType();
      // XMLTYPE is matched by its type name before the collection and structured type checks.
      if (dataType.toString().equals("XMLTYPE")) {
        appendXMLTypeColumnProps(diffScript, columnProxy, formated);
      } else {
        if (dataType instanceof CollectionType) {
          // An array collection type gets VARRAY properties. Any other collection is treated as a
          // nested table.
          if (((CollectionType)dataType).isArrayType()) {
            appendVarrayColumnProp(diffScript, columnProxy, formated);
          } else {
            appendNestedTableColumnProp(diffScript, columnProxy, formated);
          }
        } else if (dataType instanceof StructuredType) {
          appendSubstitutableColumnClause(diffScript, columnProxy, formated,
                                          true);
        }
      }
    }
  }

  /**
   * method to generate OID
   * 
   * @param diffScript
   * @param table
   * @param tableProxy
   * @param formated
   */
  private void appendOid(StringBuffer diffScript, Table table,
                         TableProxyOracle tableProxy, boolean formated) {
    // OID clauses are written only for root tables.
    if (table.isRoot()) {
      // OBJECT IDENTIFIER IS PRIMARY KEY also needs at least one OID primary key column.
      if (table.isOidIsPK() &&
          table.getOidPKColumns().size() > 0) {
        appendNewLine(diffScript, formated, 1);
        appendStringWithSpace(diffScript, "OBJECT");
        appendStringWithSpace(diffScript, "IDENTIFIER");
        appendStringWithSpace(diffScript, "IS");
        appendStringWithSpace(diffScript, "PRIMARY KEY");
      }
      // OIDINDEX is written when either an index segment or an index name is set. The name and the
      // segment are each optional on their own.
      if ((tableProxy != null) &&
          ((tableProxy.getOidIndexSegment() != null) ||
           !("".equalsIgnoreCase(tableProxy.getOidIndexName())))) {
        appendNewLine(diffScript, formated, 1);
        appendStringWithSpace(diffScript, "OIDINDEX");
        if (!("".equalsIgnoreCase(tableProxy.getOidIndexName()))) {
          appendStringWithSpace(diffScript,
                                storageDesign.getFormatedName(tableProxy.getOidIndexName()));
        }
        if (tableProxy.getOidIndexSegment() != null) {
          appendNewLine(diffScript, formated, 1);
          appendStringWithSpace(diffScript, '(');
          appendSegment(diffScript,
                        (SegmentOraclev9i)tableProxy.getOidIndexSegment(),
                        false, formated, null, "");
          appendStringWithSpace(diffScript, ')');
        }
      }
    }
  }

}
