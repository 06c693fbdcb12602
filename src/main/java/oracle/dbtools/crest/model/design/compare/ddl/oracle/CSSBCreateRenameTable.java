/*
 * Generates the Oracle script that creates a table chosen in a model comparison. The CREATE TABLE
 * is followed by its check constraints, COMMENT ON statements, auto-increment triggers, an
 * optional data reload, indexes, primary and unique keys, bitmap join indexes, triggers, grants
 * and spatial registration. doAppend is the entry point: it stores the selection, its
 * correspondent node and the storage design in fields that the helpers read, so helpers depend on
 * a prior doAppend. Columns, indexes, keys and table check constraints come from the selection's
 * child groups 0, 1, 2 and 4, taken from the source or the correspondent side node by node. When
 * renamed, rows are reloaded from a bcp_ backup table or from external tables over unloaded files.
 */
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
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBCreateRenameTableOraclev10g;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PKProxySetOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UniqueOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexGlobalPartitionsListOraclev9i;
import java.util.Arrays;
import java.util.Comparator;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.HashPartitionLobItemOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.HashPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexGlobalPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexGlobalPartitionSetOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListStorageTemplatePartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.LobStorageOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionListOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.LobStorageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.HashPartitionLobItemSetOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ClusterOraclev9i;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.storage.oracle.TableCheckConstraintOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PermissionsOraclev9i;
import java.util.Collection;
import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;

/**
 * Emits the CREATE TABLE script for a table selected for creation. It also emits the statements
 * that follow the table: checks, comments, triggers, indexes and permissions. When the table is
 * recreated under a rename backup, it emits the data copy as well.
 *
 * <b> Create Table DDL Script Builder</b>
 * <p/>
 * The purpose of this module is to generate the Create table statement.
 * 
 *
 * Builds Oracle CREATE TABLE fragments: partitioning clauses, subpartition templates, global index
 * partitions and COMMENT ON statements.
 *
 * Writes partition, subpartition and LOB storage clauses of table DDL from the v9i storage design.
 *
 * Appends the Oracle storage, organization, cluster and LOB clauses of a table's DDL, using each
 * include flag from the application settings to decide which clauses appear.
 */
public class CSSBCreateRenameTable extends AbstractCSSBOraclev9i {
  /**
   * One index builder is shared by every plain index and every non-unique restored key of the
   * table. Its renamed flag, restored columns, expression and table name are set just before each
   * doAppend call on it, so a new caller must set the same values first or the previous index's
   * values are used.
   */
  private CSSBIndex cssbIndex = new CSSBIndex();

  /**
   * Holds the primary key proxy found by the most recent appendPKDefinition or
   * appendRestorePKDefinition call. Each of those methods overwrites it through getPKProxy before
   * reading it, so its value between calls carries no meaning.
   */
  private PKProxyOraclev9i pk = null;

  /** Identifies if we have tables being 'create renamed' (like in alert case) */
  private boolean isRenamed = false;

  /** Table which is being processed */
  private TableSelection tableObj;

  /**
   * The correspondent node of the selection handled by doAppend. Its backup, restore and
   * script-execution options decide whether and how data is reloaded after the CREATE, and
   * insertIntoTable reads its backup option to decide whether BFILE columns are rebuilt from text.
   */
  private TableSelection targetObject;

  /**
   * Created on first use by appendBitmapJoinIndexes and then reused for every later table handled
   * by this instance.
   */
  private SSBCreateBitmapJoinIndexOraclev9i ssbBJIndex = null;

  /**
   * Replaced by a new builder for each auto-increment column, so it always carries the
   * storageDesign that was current when that column was written.
   */
  private SSBAutoIncrementColumnOracle ssbAutoIncCol = null;

  /**
   * Created on first use by appendTriggers and reused for every later trigger and table.
   */
  private SSBTriggerOraclev9i ssbTriggers = null;

  /**
   * Set by createExtDirectory and read by createExtTable and dropExtDir, so the directory
   * statement must be generated before the external table that names it as its default directory
   * and before the DROP DIRECTORY.
   */
  private String directoryName;

  /**
   * Accepts a selection that may be created and wraps a Table. The argument is cast to
   * CompareObjectSelection, so another type throws ClassCastException and null throws
   * NullPointerException at the canBeCreate call.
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
    // scriptPart collects one statement at a time. table_DDL_ID is the label text given to
    // appendToBuffer, captured as "CREATE [GLOBAL TEMPORARY] TABLE name" before the column list is
    // added.
    StringBuffer scriptPart = new StringBuffer();
    String table_DDL_ID = "";
    List objectIDsForRestore = null;
    String tableElementListStatement = null;

    // Casting null is legal in Java, so the cast cannot fail on a null argument and the null check
    // that follows still returns before any field is used.
    tableObj =
        (TableSelection)diffObject;
    if (diffObject == null) {
      return;
    }
    if (tableObj.getObject() instanceof Table) {
      Table table = (Table)tableObj.getObject();
      // Replaces the inherited storageDesign with the one for the table's selected RDBMS site.
      // Every helper called below formats names and reads settings through this field, so it must
      // be set before anything is written.
      storageDesign =
          (StorageDesignOracle)(table.getDesign().getStorageDesign(table.getSelectedRDBMSSite(),
                                                                   table));

      // The proxy can be null when the storage design holds no physical data for the table. Then
      // only a bare CREATE TABLE is written, and auto-increment triggers, indexes, keys, bitmap
      // join indexes, triggers and grants are all skipped further down.
      TableProxyOraclev9i tableProxy =
        (TableProxyOraclev9i)storageDesign.getTableProxySet().getProxy(table.getObjectID());
      // Kept in a field because appendElementList, insertIntoTable and the backup branch below all
      // read the options of the correspondent node.
      targetObject =
          (TableSelection)tableObj.getCorrespondentNode();
      // Tables in a type substitution hierarchy get no DDL at all; the else branch at the end
      // writes a single SQL comment line naming the table instead.
      if (table.getTypeSubstitution() == null) {
        // The proxy's comment wins only when it was changed in the physical model; otherwise the
        // logical table's comment is used.
        if ((tableProxy != null) && (tableProxy.isCommentChanged())) {
          appendComment(diffScript, tableProxy); //Target comment
        } else {
          appendComment(diffScript, table);      //Source comment
        }

        // Example: a proxy name of 35 characters with a maximum of 30 writes "--  ERROR: Table
        // name length exceeds maximum allowed length(30)" and bumps the error counter, but the
        // CREATE is still generated with the long name.
        if ((tableProxy != null) && (tableProxy.getName().length() > tableProxy.getMaxNameLength())) {
          appendNewLine(diffScript, formated, 0);
          appendStringWithSpace(diffScript,
                                "--  ERROR: Table name length exceeds maximum allowed length(" +
                                tableProxy.getMaxNameLength() + ")");
          appendNewLine(diffScript, formated, 0);
          CDDLFileMaker.incrementErrors();
        }

        // Text attached to the table as "before create" is written ahead of the CREATE statement;
        // appendAfterCreateScript below does the same after the statement and its finisher.
        appendBeforeCreateScript(diffScript, formated, table);
        objectIDsForRestore = tableObj.getObjectsForRestore(0);
        appendStringWithSpace(scriptPart, "CREATE");
        // Without a proxy there are no physical settings, so the statement is just the name,
        // column list and object identifier clause with no storage, partitioning or cache clauses.
        if (tableProxy == null) {
          appendStringWithSpace(scriptPart, "TABLE");
          String name = getTableName(tableObj);
          appendStringWithSpace(scriptPart, name);
          // The label is taken before the column list is added, so it names the statement but does
          // not contain its body.
          table_DDL_ID = scriptPart.toString();
          appendElementList(scriptPart, tableObj, formated, objectIDsForRestore);
          appendOid(scriptPart, (Table)tableObj.getObject(), null, formated);
        } else {
          // Temporary tables get ON COMMIT instead of cluster, organization, partition, monitoring
          // and parallel clauses, since none of those are generated in this branch.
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

            // Only an explicit "YES" keeps rows across commits; any other value, including an
            // empty one, produces ON COMMIT DELETE ROWS.
            if ("YES".equalsIgnoreCase(tableProxy.getTempPreserveRows())) {
              appendStringWithSpace(scriptPart, "PRESERVE ROWS");
            } else {
              appendStringWithSpace(scriptPart, "DELETE ROWS");
            }

            appendOid(scriptPart, (Table)tableObj.getObject(), null, formated);
            // CACHE is written only for "YES"; NOCACHE appears only when the include-defaults
            // setting is on, otherwise no caching clause is written at all.
            if ("YES".equalsIgnoreCase(tableProxy.getCache())) {
              appendNewLine(scriptPart, formated, 1);
              appendStringWithSpace(scriptPart, "CACHE");
            } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
              appendNewLine(scriptPart, formated, 1);
              appendStringWithSpace(scriptPart, "NOCACHE");
            }
          } else {
            // Regular tables append clauses in CREATE TABLE order: column list, object identifier,
            // cluster or organization with LOB storage, column properties, partitioning, then
            // cache, monitoring and parallel options.
            appendStringWithSpace(scriptPart, "TABLE");
            String name = getTableName(tableObj);
            appendStringWithSpace(scriptPart, name);
            table_DDL_ID = scriptPart.toString();
            appendElementList(scriptPart, tableObj, formated, objectIDsForRestore);
            // Unlike the other two branches, the proxy is passed here, so only regular tables can
            // receive an OIDINDEX clause.
            appendOid(scriptPart, (Table)tableObj.getObject(), tableProxy, formated);

            appendCluster(scriptPart, tableProxy, formated);

            // Adds the XMLTYPE, VARRAY, nested table and substitutable clauses of the table's
            // columns after the physical clauses written by appendCluster.
            appendColumnProperties(scriptPart, (Table)tableObj.getObject(), tableProxy, formated);

            appendPartitionList(scriptPart, tableProxy, formated);

            // The caching clause is skipped for clustered and index-organized tables.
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

            // MONITORING is written only for "YES"; no NOMONITORING keyword is ever produced here,
            // even with defaults included.
            if ("YES".equalsIgnoreCase(tableProxy.getMonitoring())) {
              appendNewLine(scriptPart, formated, 1);
              appendStringWithSpace(scriptPart, "MONITORING");
            }

            // Example: parallel "YES" with degree "4" gives "PARALLEL 4"; with an empty degree it
            // gives a bare "PARALLEL". Any other parallel value gives NOPARALLEL only when
            // defaults are included.
            if ("YES".equalsIgnoreCase(tableProxy.getParallel())) {
              appendNewLine(scriptPart, formated, 1);
              appendStringWithSpace(scriptPart, "PARALLEL");
              if (!"".equals(tableProxy.getDegree())) {
                appendStringWithSpace(scriptPart, tableProxy.getDegree());
              }
            } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
              appendNewLine(scriptPart, formated, 1);
              appendStringWithSpace(scriptPart, "NOPARALLEL");
            }

          }

          // Runs for both temporary and regular tables that have a proxy, after every other clause
          // of the statement.
          appendRowDependency(scriptPart, tableProxy, formated);

        }

        // The same fragment is handed to appendToBuffer twice under the same label: first with the
        // statement body, then after the newline and line finisher are added to the fragment.
        appendToBuffer(diffScript, scriptPart, table_DDL_ID);
        appendNewLine(scriptPart, formated, 0);
        appendLineFinisher(scriptPart, formated);
        appendNewLine(scriptPart, formated, 0);
        appendToBuffer(diffScript, scriptPart, table_DDL_ID);
        CDDLFileMaker.incrementCreateTable();
        // Each table created here adds one to the create-table counter before its "after create"
        // text is written.
        appendAfterCreateScript(diffScript, formated, table);

        // Check constraints are added as ALTER TABLE statements, so they must come after the table
        // is created; appendColumnCheckConstraints writes nothing when inline column constraints
        // are enabled, because the column list already holds them then.
        appendColumnCheckConstraints(diffScript, formated);
        appendTableLevelCheckConstraints(diffScript, tableObj, formated);
        // COMMENT ON statements are produced only when the design's settings ask for comments in
        // the RDBMS.
        if (table.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
          appendTableCommentOn(diffScript, table, tableProxy, formated);
        }

        // Saves the generator currently held by DDLFileMaker, installs the compare generator from
        // CDDLFileMaker while the auto-increment objects are written, and restores the saved one
        // in finally so an exception cannot leave the compare generator installed.
        if (tableProxy != null) {
          DDLAdvancedGenerator tempGen = DDLFileMaker.getddlAdvancedGenenerator();
          try {
            DDLFileMaker.setddlAdvancedGenenerator(CDDLFileMaker.getddlAdvancedGenenerator());
            appendAutoIncTriggers(diffScript, tableProxy, formated);
          } finally {
            DDLFileMaker.setddlAdvancedGenenerator(tempGen);
          }
        }

        // With the stop-after-recreate option, a script-execution marker naming the formatted
        // target table is written right after the table's definition, before any data reload or
        // indexes.
        if (targetObject.getScriptExecuteOption().equals(TableSelection.STOP_AFTER_RECREATE)) {
          appendScriptExecution(diffScript,
                                storageDesign.getFormatedName(targetObject.getName()));
        }

        // Data is reloaded only for a renamed table whose backup and restore options are both set.
        // Rename backups read from a bcp_ table; unload backups go through a directory and
        // external tables over the unloaded files.
        if (isRenamed()) {
          if (!((TableSelection.NONE).equals(targetObject.getBackupOption())) &&
              !((TableSelection.NONE).equals(targetObject.getRestoreOption()))) {
            // An empty backup table name tells insertIntoTable to read from the bcp_ copy of the
            // target table.
            if ((TableSelection.BACKUP_RENAME).equals(targetObject.getBackupOption())) {
              insertIntoTable(diffScript, tableProxy, tableObj, "", formated);
            } else if ((TableSelection.BACKUP_UNLOAD).equals(targetObject.getBackupOption())) {
              // Example: a 28-character proxy name gives a 32-character "EXT_" name, which is cut
              // to its first 30 characters before formatting.
              String extTableName = "EXT_" + tableProxy.getName();
              if (extTableName.length() > 30) {
                extTableName = extTableName.substring(0, 30);
              }

              // The order of these steps is needed: the directory must exist before the external
              // table refers to it, the insert reads the external table, and each object is
              // dropped only after its last use.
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

              // Partitions are read from the comparison's target table proxy, not from the table
              // being created, because the unloaded files were written per partition of the
              // target.
              TableProxyOracle targetTableProxy =
                  (TableProxyOracle)(((TableComparator)targetObject.getPropertiesComparator()).getTargetTableProxy());
              List partitions = targetTableProxy.getPartitions();
              Iterator iterator = partitions.iterator();
              while (iterator.hasNext()) {
                PartitionOracle partition = (PartitionOracle)iterator.next();
                // Example: target table ORDERS with partition P1 gives the formatted name of
                // ORDERS_P1, and createExtTable appends ".txt" to form the file in LOCATION.
                String name = storageDesign.getFormatedName(targetObject.getName()+"_"+partition.getName());
                createExtTable(diffScript, extTableName, tableObj, name, formated);
                insertIntoTable(diffScript, tableProxy, tableObj, extTableName, formated);
                dropExtTable(diffScript, extTableName, formated);
              }

              dropExtDir(diffScript, formated);
            }
          }

        }

        // Indexes and keys are written after the data reload, so the rows are already in the table
        // when the ALTER and CREATE INDEX statements run.
        if (tableProxy != null) {
          appendIndexes(diffScript, tableProxy, tableObj, formated);

          // Bitmap join indexes and triggers are generated with the compare generator installed in
          // DDLFileMaker, using the same save-and-restore pattern as the auto-increment triggers
          // above.
          DDLAdvancedGenerator tempGen = DDLFileMaker.getddlAdvancedGenenerator();
          try {
            DDLFileMaker.setddlAdvancedGenenerator(CDDLFileMaker.getddlAdvancedGenenerator());
            appendBitmapJoinIndexes(diffScript, tableProxy, formated);
            appendTriggers(diffScript, tableProxy, formated);
          } finally {
            DDLFileMaker.setddlAdvancedGenenerator(tempGen);
          }
          // Grants come last among the proxy-based statements, after triggers.
          appendPermissions(diffScript, tableProxy, formated);
        }


        appendNewLine(diffScript, formated, 0);
        appendNewLine(diffScript, formated, 0);

        /*Appending Spatial DDL*/
        if (table.isSpatialTable()) {
          // Each spatial definition is registered when it has a spatial column or is function
          // based; definitions with neither are skipped.
          for (Iterator defIter = table.getSpatialDefinitions().iterator(); defIter.hasNext(); ) {
            SpatialColumnDefObject spatialColumnDefObject =
              (SpatialColumnDefObject)defIter.next();
            if ((spatialColumnDefObject.getSpatialColumn() != null) ||
                (spatialColumnDefObject.isFunction()))
              appendRegisterSpatialTable(diffScript, table, spatialColumnDefObject, formated);
          }
        }

      } else {
        // Only a comment line is emitted for these tables, with no CREATE and no counters changed.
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
    // The target table proxy supplies the column names that existed before the change, which the
    // SELECT list must use when reading the backup or external table.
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
    // Gathers the copied column selections so the SELECT list below is built from the same
    // columns, in the same order, as the INSERT column list.
    List selectedColumns = new ArrayList();
    boolean isFirst = true;
    // Child 0 of a table selection is its columns group; a leaf means there are no columns to copy
    // and the column lists stay empty.
    CompareObjectSelection diffChilds =
      (CompareObjectSelection)diffObject.getChild(0);
    if (!diffChilds.isLeaf()) {
      for (int childCount = 0; childCount < diffChilds.getNumberOfChildren();
           childCount++) {
        CompareObjectSelection comparable =
          (CompareObjectSelection)diffChilds.getChild(childCount);
        // A column is copied unless it is new in the model (canBeCreate) or it is a selected drop;
        // only columns existing on both sides carry data across.
        if (!comparable.canBeCreate() &&
            !(comparable.canBeDrop() && comparable.isSelected())) {
          if (isFirst) {
            isFirst = false;
          } else {
            appendStringWithSpace(scriptPart, ',');
          }
          // getColumnName gives the target column's physical name for unselected columns,
          // otherwise the chosen name, so the INSERT list names the columns of the new table.
          appendStringWithSpace(scriptPart, storageDesign.getFormatedName(getColumnName(comparable)));
          selectedColumns.add(comparable);
        }
      }
    }

    // The closing parenthesis is written even when no column qualified, giving an empty "( )" list
    // in that case.
    appendString(scriptPart, ')');
    appendNewLine(scriptPart, formated, 0);
    appendStringWithSpace(scriptPart, "SELECT");
    // ALL is the default for SELECT, so it is spelled out only when default settings are included
    // in the DDL.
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
      // A column's data type conversion text falls back to the correspondent node's text when its
      // own is empty.
      String conversionString = column.getDataTypeConversion();
      if ("".equals(conversionString) && (column.getCorrespondentNode() != null)) {
        conversionString = column.getCorrespondentNode().getDataTypeConversion();
      }
      // The target column's proxy name is used when present, because the backup or external table
      // keeps the physical names of the target.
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
      // Example: conversion "TO_NUMBER(price)" with target column PRICE is used as the select
      // expression when Token.hasString finds PRICE in its upper-cased text; otherwise the plain
      // formatted target name is selected.
      if (isNotEmpty(conversionString) && Token.hasString(conversionString.toUpperCase(),
                                                          targetColName.toUpperCase())) {
        columnName = conversionString;
      } else {
        columnName =
            storageDesign.getFormatedName(targetColName);
        String choosedDatatype = column.getChoosedPropertyValue(PropertiesComparator.DATA_TYPE);
        // Example: for a stored text "DIR, a.txt", instr finds the comma at 4, the first substr
        // gives "DIR" and the second starts at 6 giving "a.txt", so the value becomes
        // bfilename('DIR', 'a.txt'); nvl2 turns a null source into an empty value.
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
    // Example: target table EMP with no backup name reads from the formatted "bcp_EMP"; names over
    // 30 characters are cut to 30 before formatting.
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

    // The INSERT goes to appendToBuffer twice under its "INSERT INTO name" label, the second time
    // after the newline and line finisher are added.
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
    // Walks the logical table's columns and looks up each one's proxy; the proxy is used without a
    // null check, so every column must have one in this table proxy.
    Column columns[] = (Column[])table.getElements();
    for (int colCount = 0; colCount < columns.length; colCount++) {
      ColumnProxyOraclev9i columnProxy =
        (ColumnProxyOraclev9i)tableProxy.getColumnProxy(columns[colCount].getObjectID());
      Datatype dataType = columnProxy.getDataType();
      // The datatype's string form is compared exactly with "XMLTYPE", so a different spelling or
      // case falls through to the collection and structured-type checks.
      if (dataType.toString().equals("XMLTYPE")) {
        appendXMLTypeColumnProps(diffScript, columnProxy, formated);
      } else {
        // Collections split into VARRAY properties for array types and nested table storage for
        // all others.
        if (dataType instanceof CollectionType) {
          if (((CollectionType)dataType).isArrayType()) {
            appendVarrayColumnProp(diffScript, columnProxy, formated);
          } else {
            appendNestedTableColumnProp(diffScript, columnProxy, formated);
          }
        } else if (dataType instanceof StructuredType) {
          // Structured (object) types get a substitutable column clause; plain scalar types get no
          // extra property.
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
    // Object identifier clauses are written only for root tables of a type hierarchy.
    if (table.isRoot()) {
      // OBJECT IDENTIFIER IS PRIMARY KEY needs both the flag and at least one OID primary key
      // column; with the flag set but no columns nothing is written.
      if (table.isOidIsPK() &&
          table.getOidPKColumns().size() > 0) {
        appendNewLine(diffScript, formated, 1);
        appendStringWithSpace(diffScript, "OBJECT");
        appendStringWithSpace(diffScript, "IDENTIFIER");
        appendStringWithSpace(diffScript, "IS");
        appendStringWithSpace(diffScript, "PRIMARY KEY");
      }
      // OIDINDEX appears when there is a proxy with an index segment or a non-empty index name;
      // the no-proxy and temporary paths pass null and so never get it.
      if ((tableProxy != null) &&
          ((tableProxy.getOidIndexSegment() != null) ||
           !("".equalsIgnoreCase(tableProxy.getOidIndexName())))) {
        appendNewLine(diffScript, formated, 1);
        appendStringWithSpace(diffScript, "OIDINDEX");
        if (!("".equalsIgnoreCase(tableProxy.getOidIndexName()))) {
          appendStringWithSpace(diffScript,
                                storageDesign.getFormatedName(tableProxy.getOidIndexName()));
        }
        // The index segment's storage is wrapped in parentheses and written without PCTUSED and
        // without a tablespace or logging override.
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
	
	/**
	 * Writes what follows the table name: "OF type" for object tables, a "-- No Columns" note when
	 * the column group is empty, or a parenthesized column list. The tablesRemoved argument is not
	 * read in this method.
	 */
	private void appendElementList(StringBuffer ddlBuffer, CompareObjectSelection tableObj ,   boolean isDDL , List tablesRemoved){
		// The comparator links the two sides: the source table and proxy are the model being
		// created, the target proxy is the correspondent table whose definitions fill in
		// unselected nodes.
		TableComparator tC = (TableComparator)tableObj.getPropertiesComparator() ;
			
		Table sourceTable = tC.getSourceTable() ;
		TableProxyOraclev9i sourceProxyTable = (TableProxyOraclev9i) tC.getSourceTableProxy() ;
		TableProxyOraclev9i targetProxyTable = (TableProxyOraclev9i) tC.getTargetTableProxy();
		// child group 0 holds the columns
		List columnChildObjects = tableObj.getChildObjects(0) ;		
		
		Object pkk = null;
		Object pkkt = null;
		
		appendNewLine(ddlBuffer,isDDL, 1) ;
			
		// A table based on a structured type lists no columns; its shape comes from the type,
		// optionally schema-qualified by the type proxy's owner when schema names are included.
		if( sourceTable.getBasedOnStructuredType() != null ) {
			StructuredType structuredType = sourceTable.getBasedOnStructuredType() ;
			appendStringWithSpace(ddlBuffer , "OF" ) ;
			String nStructuredTypeName = structuredType.getName() ;
			
			// The type proxy's name replaces the logical type name when a proxy exists, so
			// physical renames of the type are honored.
			if( sourceProxyTable != null ) {
				StructuredTypeProxyOracle structuredTypeProxyOracle =
					 (StructuredTypeProxyOracle)sourceProxyTable.getStorageDesign().getProxy(structuredType );
				if( structuredTypeProxyOracle != null ) {
					if( structuredTypeProxyOracle.getOwner() != null &&
						storageDesign.getAppView().getSettings().isIncludeSchemaInDDL() ) {
						appendString(ddlBuffer,  storageDesign.getFormatedName( structuredTypeProxyOracle.getOwner().getName() ) );
						appendString(ddlBuffer,  '.' );	
					}
					nStructuredTypeName = structuredTypeProxyOracle.getName() ;
				}
			}
			
			appendStringWithSpace(ddlBuffer , storageDesign.getFormatedName(nStructuredTypeName ) ) ;
			
			// XMLTYPE tables get an XMLTYPE STORE AS clause only when a source proxy exists;
			// without it only the object type column properties are written.
			if( nStructuredTypeName.equalsIgnoreCase( "XMLTYPE" ) ) {
				appendObjectTypeColProperties(ddlBuffer, sourceTable, sourceProxyTable , isDDL);
				if( sourceProxyTable != null ) {
					appendNewLine(ddlBuffer, isDDL, 1) ;
					appendStringWithSpace(ddlBuffer , "XMLTYPE" ) ;
					appendStringWithSpace(ddlBuffer , "STORE AS" ) ;
					// Object-relational storage takes no further options; any other storage value
					// writes CLOB with its own parenthesized LOB parameter list.
					if( sourceProxyTable.getStoreAs().equalsIgnoreCase( "OBJECT RELATIONAL" ) ) {
						appendStringWithSpace(ddlBuffer , "OBJECT RELATIONAL" ) ;
					} else {
						appendStringWithSpace(ddlBuffer , "CLOB" ) ;
						String jlsn =  sourceProxyTable.getLobSegmentName();
						// An empty or null LOB segment name is left out so that only the CLOB
						// keyword appears.
						if( jlsn == null || jlsn.length() == 0) {
							
						} else {
							appendStringWithSpace(ddlBuffer , storageDesign.getFormatedName( jlsn ) ) ;					
						}
						appendNewLine(ddlBuffer, isDDL, 1) ;
						appendStringWithSpace(ddlBuffer , '(' ) ;
						appendNewLine(ddlBuffer, isDDL, 2) ;
						if( sourceProxyTable.getXmlTypeTableSpace() != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()){
							appendStringWithSpace(ddlBuffer , "TABLESPACE" ) ;			
							appendStringWithSpace(ddlBuffer , storageDesign.getFormatedName( sourceProxyTable.getXmlTypeTableSpace().getName() ) ) ;
							appendNewLine(ddlBuffer, isDDL, 2) ;
						}
						// CHUNK is written only for a positive size; zero or negative leaves it
						// out.
						if( sourceProxyTable.getChunk() > 0 ) {
							appendStringWithSpace(ddlBuffer , "CHUNK" ) ;	
							appendStringWithSpace(ddlBuffer , sourceProxyTable.getChunk() ) ;
							appendNewLine(ddlBuffer, isDDL, 2) ;
						}
						// RETENTION and PCTVERSION are mutually exclusive: any value other than
						// "RETENTION" writes PCTVERSION with the proxy's percentage.
						if(sourceProxyTable.getOldVersions().equalsIgnoreCase( "RETENTION" ) ) {
							appendStringWithSpace(ddlBuffer , "RETENTION") ;
						} else {
							appendStringWithSpace(ddlBuffer , "PCTVERSION" ) ;
							appendStringWithSpace(ddlBuffer , sourceProxyTable.getPCTVersion() ) ;
						}
						// A positive FREEPOOLS count is written as is; otherwise FREEPOOLS 1
						// appears only when defaults are included.
						if( sourceProxyTable.getFreepools() > 0 ) {
							appendNewLine(ddlBuffer, isDDL, 2) ;
							appendStringWithSpace(ddlBuffer , "FREEPOOLS" ) ;
							appendStringWithSpace(ddlBuffer , sourceProxyTable.getFreepools() ) ;								
						} else {
							if( storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
								appendNewLine(ddlBuffer, isDDL, 2) ;
								appendStringWithSpace(ddlBuffer , "FREEPOOLS" ) ;
								appendStringWithSpace(ddlBuffer , "1" ) ;						
							}
						}
						
						appendStorageInRow(ddlBuffer, sourceProxyTable , sourceProxyTable.getStorageInRow() , isDDL) ;
						
						appendNewLine(ddlBuffer, isDDL, 2) ;
						// The cache setting is written as stored; the logging keyword is added
						// only when that setting is not CACHE and logging is included, with
						// LOGGING as the default for values other than YES or NO.
						appendStringWithSpace(ddlBuffer , sourceProxyTable.getXmlTypeCache() ) ;
						if(!"CACHE".equalsIgnoreCase(sourceProxyTable.getXmlTypeCache()) && storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()){
							if("YES".equalsIgnoreCase(sourceProxyTable.getXmlTypeLogging()))
								appendStringWithSpace(ddlBuffer ,  "LOGGING" ) ;
							else if("NO".equalsIgnoreCase(sourceProxyTable.getXmlTypeLogging()))
								appendStringWithSpace(ddlBuffer ,  "NOLOGGING" ) ;
							else
								if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
									appendStringWithSpace(ddlBuffer ,  "LOGGING" ) ;
						}
 						appendNewLine(ddlBuffer, isDDL, 1) ;
						appendStringWithSpace(ddlBuffer , ')' ) ;
					}
					appendXMLSchemaSpec(ddlBuffer, sourceProxyTable.getXmlSchemaUrl() , sourceProxyTable.getXmlSchemaElement() , isDDL) ;
				}				
			} else {
				// Non-substitutable tables need the explicit NOT SUBSTITUTABLE AT ALL LEVELS
				// clause; the substitutable form is only spelled out when defaults are included.
				if( ! sourceTable.isSubstitutable() ) {
					appendNewLine(ddlBuffer, isDDL, 1) ;
					appendStringWithSpace(ddlBuffer , "NOT" ) ;			
					appendStringWithSpace(ddlBuffer , "SUBSTITUTABLE" ) ;
					appendStringWithSpace(ddlBuffer , "AT" ) ;
					appendStringWithSpace(ddlBuffer , "ALL" ) ;
					appendStringWithSpace(ddlBuffer , "LEVELS" ) ;
				} else {
					if( storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
						appendNewLine(ddlBuffer, isDDL, 1) ;
						appendStringWithSpace(ddlBuffer , "SUBSTITUTABLE" ) ;
						appendStringWithSpace(ddlBuffer , "AT" ) ;
						appendStringWithSpace(ddlBuffer , "ALL" ) ;
						appendStringWithSpace(ddlBuffer , "LEVELS" ) ;
					}
				}
				appendObjectTypeColProperties(ddlBuffer, sourceTable, sourceProxyTable , isDDL);
			}
			
		} else if( columnChildObjects.size() <= 0 ) {
			// A table selection with no column children still yields valid-looking text: a comment
			// line in place of the column list.
			appendNewLine(ddlBuffer, isDDL, 1) ;
			appendStringWithSpace(ddlBuffer , "-- No Columns" ) ;
			appendNewLine(ddlBuffer, isDDL, 1) ;
		} else {
			boolean isFirst = true ;
			boolean isFirstColumn = true ;
			// Each column node takes its column and proxy from the source side when it has an
			// object and is selected, otherwise from the correspondent (target) side with the
			// target proxy.
			for( Iterator iter = columnChildObjects.iterator(); iter.hasNext(); ) {
				boolean choosetTableNode = false ;
				CompareObjectSelection columnObj = (CompareObjectSelection)iter.next() ;
				Column sourceColumnObj = null;
				ColumnProxyOraclev9i proxyOraclev9i = null;
				
				sourceColumnObj = (Column)columnObj.getObject() ;
				boolean isSelected = columnObj.isSelected() ;
				// A selected node with a null object also falls to the correspondent side, because
				// the condition requires both a source column and selection.
				if( sourceColumnObj != null && isSelected) {
					proxyOraclev9i = (ColumnProxyOraclev9i) sourceProxyTable.getColumnProxy( sourceColumnObj.getObjectID() )  ;
				} else {
					// A node with no object on either side is skipped; choosetTableNode marks that
					// the definition comes from the target.
					sourceColumnObj = (Column)columnObj.getCorrespondentNode().getObject() ;
					if( sourceColumnObj == null ) {
						continue ;
					}
					choosetTableNode = true ;
					proxyOraclev9i = (ColumnProxyOraclev9i) targetProxyTable.getColumnProxy( sourceColumnObj.getObjectID() )  ;
				}
				// Unselected columns are written only while renaming, because the recreated table
				// must keep the target's existing columns; OID columns are generated by the
				// database and are never listed.
				if(( isSelected  || isRenamed() ) && ! sourceColumnObj.isOid()) {
					// Example: a 31-character column name with a maximum of 30 writes an error
					// comment and bumps the error counter, but the column is still written.
					if( proxyOraclev9i.getName().length() > proxyOraclev9i.getMaxNameLength() ) {
						appendNewLine(ddlBuffer, isDDL, 0) ;
						
						appendStringWithSpace(ddlBuffer , "--  ERROR: Column name length exceeds maximum allowed length(" + proxyOraclev9i.getMaxNameLength()  + ")" ) ;
						appendNewLine(ddlBuffer, isDDL, 0) ;
						CDDLFileMaker.incrementErrors() ;
					}
					// A changed, non-empty proxy comment wins; otherwise the logical column's
					// comment is used when non-empty, and nothing is written when both are empty.
					if( proxyOraclev9i.isCommentChanged() && ! "".equalsIgnoreCase( proxyOraclev9i.getComment() ) ) {
						appendComment(ddlBuffer, proxyOraclev9i);
					} else {
						if( ! "".equalsIgnoreCase( proxyOraclev9i.getObject().getComment() ) ) {
							appendComment(ddlBuffer, proxyOraclev9i.getObject());
						}
					}
					
					// The empty branch leaves out new columns that are not selected and dropped
					// columns that are selected, so neither appears in the created table.
					if( (columnObj.canBeCreate() && ! columnObj.isSelected()) || (columnObj.canBeDrop() && columnObj.isSelected()) ) {
						
					}else{
						// The opening parenthesis is written before the first column that is
						// actually emitted, and commas come before each later column.
						if( isFirst ) {
							appendStringWithSpace(ddlBuffer , '(' ) ;
							isFirst = false ;
						} else {
							appendStringWithSpace(ddlBuffer , ',' ) ;
						}
						appendNewLine(ddlBuffer, isDDL, 1) ;
						appendString(ddlBuffer, ' ') ;
						String colName = null ;
						// Target-side columns take the proxy's physical name; source-side columns
						// take the name chosen in the comparison.
						if( choosetTableNode ) {
							colName = proxyOraclev9i.getName() ;
						} else {
							colName = columnObj.getChoosedPropertyValue( PropertiesComparator.NAME ) ; 
						}
						appendStringWithSpace(ddlBuffer , storageDesign.getFormatedName(colName) ) ;
						// Columns of a table based on a structured type get no datatype, since the
						// type defines them.
						if(sourceColumnObj.getContainer().getBasedOnStructuredType() == null) {
							String dataType ;
							if( choosetTableNode &&  proxyOraclev9i != null ) {
								dataType = sourceColumnObj.getDatatypeString( proxyOraclev9i.getStorageDesign().getRDBMSType().getName() ) ;
							} else {
								dataType = columnObj.getChoosedPropertyValue( PropertiesComparator.DATA_TYPE ) ;
							}
						
							// Example: with defaults included, "CHAR" becomes "CHAR (1)" and
							// "UROWID" becomes "UROWID (4000)", spelling out the lengths used when
							// none is given; other types are written unchanged.
							if((dataType.equals("CHAR") || dataType.equals("NCHAR")) && storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
								dataType=dataType+" (1)";
							else if(dataType.equals("UROWID") && storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
								dataType=dataType+" (4000)";
							
							ddlBuffer.append( dataType ).append( ' ' ) ;
						}

						// Defaults, NOT NULL, inline references and inline check constraints need
						// a proxy, so they are skipped when neither side has a table proxy.
						if( sourceProxyTable != null || targetProxyTable != null){
							appendColumnOptions(ddlBuffer, sourceColumnObj, proxyOraclev9i, isDDL, columnObj , isSelected );
							appendInlineRefConstraint(ddlBuffer,  sourceColumnObj ,  proxyOraclev9i, isDDL) ;
							// Inline check constraints are written here only with the inline
							// setting on; appendColumnCheckConstraints handles the opposite case
							// with ALTER TABLE statements.
							if(storageDesign.getAppView().getSettings().isGenerateInlineColumnCC())
								CSSBCreateRenameTableOraclev10g.appendColumnConstraints(ddlBuffer, sourceColumnObj, proxyOraclev9i, isDDL, columnObj);
						}
					}
				}
			}
			// The supplemental log group is the last element inside the parentheses, after all
			// columns and before the closing parenthesis.
			appendSupplementalLoggings(ddlBuffer, sourceProxyTable , isDDL) ;
			appendNewLine(ddlBuffer, isDDL, 1) ;
			appendStringWithSpace(ddlBuffer, ')');
		}
	}
	
	/**
	 * Returns false while renaming. Otherwise it counts columns whose shouldBeMerge is false and
	 * returns true only when that count equals the array length. Example: three columns with one
	 * to merge gives 2 against 3, so false.
	 */
	private boolean hasNoMergeColumns(ContainedObject[] array){
		boolean result = true ;
		if( isRenamed() )  {
			return false ;
		}
		int numOfMergeColumns = 0;
		for( int i = 0 ;  i < array.length ; i ++ ) {
			if( ! ((Column)array[i]).shouldBeMerge() )
				numOfMergeColumns ++ ;
		}
		if(array.length == numOfMergeColumns)
			result = true ;
		else
			result = false ;
		return result ;
	}
	
	/**
	 * Writes the DEFAULT clause and then the nullability. The chosen MANDATORY value goes through
	 * Boolean.valueOf, so only "true" in any case makes the column mandatory; any other text
	 * writes nothing after the default.
	 */
	private void appendColumnOptions(StringBuffer ddlBuffer, Column sourceColumn, ColumnProxyOraclev9i proxyColumn, boolean isDDL, CompareObjectSelection columnObj , boolean isSelected) {
		appendWithDefaultDefinition(ddlBuffer, proxyColumn, columnObj , isSelected);
		String strMandatory = columnObj.getChoosedPropertyValue( PropertiesComparator.MANDATORY );
		boolean bMandatory = Boolean.valueOf( strMandatory ).booleanValue();
		if( bMandatory ) {
			ColumnComparator cc = (ColumnComparator)columnObj.getPropertiesComparator() ;
			ColumnProxy proxyColumnObj = cc.getTargetColumnProxy() ;
			// A source column that disallows nulls takes NOT NULL from its own proxy; otherwise
			// the target column proxy supplies it, and with neither a plain NULL appears only when
			// defaults are included.
			if(!sourceColumn.getNullsAllowed()){
				appendNotNullDefinition(ddlBuffer,  proxyColumn, isDDL) ;
			}else{
				if( proxyColumnObj != null ) {
					appendNotNullDefinition(ddlBuffer,  (ColumnProxyOraclev9i)proxyColumnObj, isDDL) ;
				} else {
					if( storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
						appendString(ddlBuffer, ' ');
						appendStringWithSpace(ddlBuffer, "NULL" );
					}
				}
			}
		}
	}
	
	/**
	 * Selected columns take the default chosen in the comparison; unselected ones take the proxy's
	 * stored default.
	 */
	private void appendWithDefaultDefinition(StringBuffer ddlBuffer, ColumnProxyOraclev9i proxyColumn, CompareObjectSelection columnObj , boolean isSelected) {
		String value = null ;
		if( isSelected == true ) {
			value = columnObj.getChoosedPropertyValue( PropertiesComparator.DEFAULT_VALUE ) ;
		} else {
			value = proxyColumn.getDefaultValue() ;
		}
		// A null or empty default writes nothing; otherwise the value is passed through
		// addQuotesToDefault using the chosen data type, so quoting depends on the column's type.
		if( value != null && !"".equalsIgnoreCase(value) ) {
			appendStringWithSpace(ddlBuffer, "DEFAULT");
			appendStringWithSpace(ddlBuffer , addQuotesToDefault(columnObj.getChoosedPropertyValue( PropertiesComparator.DATA_TYPE ), value));
		}
	}
 

	/**
	 * Scans the design's primary key proxies in order and returns the first whose table proxy is
	 * this very object, compared by identity; null when the design has no set or no key matches.
	 */
	private PKProxyOraclev9i getPKProxy( TableProxyOraclev9i tableProxy ) {
		PKProxySetOraclev9i pkSet = (PKProxySetOraclev9i) ((StorageDesignOraclev9i)tableProxy.getStorageDesign() ).getPKProxySet() ;
		if( pkSet != null ) {
			for( Iterator i = pkSet.iterator() ; i.hasNext() ; ) {
				PKProxyOraclev9i pkProxy = (PKProxyOraclev9i)i.next() ;
				if( pkProxy.getTableProxy() == tableProxy ) {
					return pkProxy ;
				}
			}
		}
		return null ;
	}
	
	/**
	 * Writes plain indexes from child group 1. New indexes not selected are skipped; other
	 * unselected indexes are taken from the correspondent (target) side; selected ones come from
	 * the source.
	 */
	private void appendIndexes(StringBuffer ddlBuffer, CompareObjectSelection tableObj, boolean isDDL) {
		// child group 1 holds the indexes
		List indexesObjects =  tableObj.getChildObjects(1);
		
		for(Iterator iterIndexes = indexesObjects.iterator();iterIndexes.hasNext();){
			CompareObjectSelection curObjIndex = (CompareObjectSelection) iterIndexes.next();
			
			String value = null ;
			
			
			if(curObjIndex.canBeCreate() && !curObjIndex.isSelected()) continue ; 
		
			// The restore path takes its columns from the correspondent table node, since the
			// index exists only as the target defines it.
			if(!curObjIndex.isSelected()) {
				
				Index indexObject = (Index) curObjIndex.getCorrespondentNode().getObject() ;
				if( indexObject != null ) {
					StringBuffer columns = getColumnsForRestore( tableObj.getCorrespondentNode() , indexObject, isDDL, true) ;
					
					cssbIndex.setRenamed( isRenamed() );
					cssbIndex.setRestoredColumns( columns );

					// Restored indexes use the target index's own expression, while selected ones
					// use the function expression chosen in the comparison.
					cssbIndex.setRestoredExpression(indexObject.getIndexExpression());
					cssbIndex.setTableName(getTableName(tableObj));
					cssbIndex.doAppend(ddlBuffer, indexObject, isDDL);			
				}
				continue ;
			}			
			
			Index indexObject = (Index) curObjIndex.getObject() ;	
			if( indexObject != null ) {
				
				// Passing true adds each column's sort order, which only index column lists need.
				StringBuffer columns = getColumnsForRestore( tableObj, indexObject, isDDL, true);
				cssbIndex.setRenamed( isRenamed() );
				cssbIndex.setRestoredColumns( columns );
				
				value  = curObjIndex.getChoosedPropertyValue(PropertiesComparator.INDEX_FUNCTION_EXPRESSION) ;
				cssbIndex.setRestoredExpression(value);
				cssbIndex.setTableName(getTableName(tableObj));
				cssbIndex.doAppend(ddlBuffer, indexObject, isDDL);
			}
		}
	}
	
	/**
	 * Writes primary keys, unique keys and key-like indexes from child group 2, choosing for each
	 * the source definition when selected or the correspondent (target) definition otherwise.
	 */
	private void appendPKAndUK(StringBuffer ddlBuffer, CompareObjectSelection tableObj, boolean isDDL) {
		TableComparator tc = (TableComparator)tableObj.getPropertiesComparator();
		
		// The source proxy defines keys chosen from the new model; the target proxy defines keys
		// restored from the existing table.
		TableProxyOraclev9i sourceTable = (TableProxyOraclev9i)tc.getSourceTableProxy();
		TableProxyOraclev9i restoreTable = (TableProxyOraclev9i)tc.getTargetTableProxy();
		
		// child group 2 holds the keys
		List PKAndUKObjects = tableObj.getChildObjects(2);
		
		for(Iterator iter = PKAndUKObjects.iterator();iter.hasNext();){
			CompareObjectSelection curPKAndUKObj = (CompareObjectSelection) iter.next();
			// New keys that are not selected are skipped, matching the rule for columns and
			// indexes.
			if(curPKAndUKObj.canBeCreate() && !curPKAndUKObj.isSelected()) continue ;
			Index indexObj = curPKAndUKObj.isSelected() ? (Index)curPKAndUKObj.getObject() : (Index) curPKAndUKObj.getCorrespondentNode().getObject()  ;
			// Object identifier keys are skipped because the database creates them with the object
			// table.
			if(indexObj != null && indexObj.isOidKey())	continue;
			// The chosen INDEX_STATUS text decides between the primary key path and the unique or
			// plain index path.
			if(curPKAndUKObj.getChoosedPropertyValue(PropertiesComparator.INDEX_STATUS).equals( "Primary Constraint" ) ){
				// A primary key missing from the source model is restored from the target only
				// when it is not selected; a selected removal means the key stays dropped.
				if((Index)curPKAndUKObj.getObject() == null){ // the PK is removed , should restore it 
					if(curPKAndUKObj.isSelected()) {
						continue ;
					}
					// No ALTER is written when none of the key's columns survive in the new table,
					// since getColumnsForRestore then returns an empty list.
					StringBuffer restoreColsBuff = getColumnsForRestore(tableObj.getCorrespondentNode(),(Index) curPKAndUKObj.getCorrespondentNode().getObject(), isDDL, false) ;
					if(isNotEmpty(restoreColsBuff.toString())) {
						appendRestorePKDefinition(ddlBuffer, restoreTable , isDDL, restoreColsBuff, curPKAndUKObj.getCorrespondentNode());
					}
				}else{
					// The source key is used when it is a primary key and selected; any other case
					// falls back to the target side's key.
					if( ((Index)curPKAndUKObj.getObject()).isPK() && curPKAndUKObj.isSelected() ) {
						StringBuffer restoreColsBuff = getColumnsForRestore(tableObj,(Index)curPKAndUKObj.getObject(), isDDL, false) ;
						if(isNotEmpty(restoreColsBuff.toString())) {
							appendPKDefinition(ddlBuffer, sourceTable , (Index)curPKAndUKObj.getObject(), restoreColsBuff, isDDL);
						}
					} else { // the PK is taken from the restore table
						StringBuffer restoreColsBuff = getColumnsForRestore(tableObj.getCorrespondentNode(),(Index)curPKAndUKObj.getCorrespondentNode().getObject(), isDDL, false) ;
						if(isNotEmpty(restoreColsBuff.toString())) {
							appendPKDefinition(ddlBuffer, restoreTable, (Index)curPKAndUKObj.getCorrespondentNode().getObject(), restoreColsBuff, isDDL);
						}
					}
				}
			}else{
				// For unique keys and indexes, the correspondent node provides the target
				// definition used in every restore case.
				CompareObjectSelection correspond = curPKAndUKObj.getCorrespondentNode() ;
				if((Index)curPKAndUKObj.getObject() == null){ // the UK is removed , should restore it 
					if(!curPKAndUKObj.isSelected()) {
						// A removed target unique key is restored as a UNIQUE constraint; a
						// removed non-unique index is recreated through the shared index builder
						// with sort orders.
						if( ((Index)correspond.getObject()).isUnique() ) {
							StringBuffer restoreColsBuff = getColumnsForRestore(tableObj.getCorrespondentNode(),(Index) curPKAndUKObj.getCorrespondentNode().getObject(), isDDL, false) ;
							if(isNotEmpty(restoreColsBuff.toString())) {
								// The unique key proxy is looked up in the restore table by the
								// target object's ID.
								UniqueOraclev9i uniqueObj = (UniqueOraclev9i)restoreTable.getUniqueKeys().getObjectByID( correspond.getObject().getObjectID() ) ;
								appendUniqueDefinition(ddlBuffer, restoreTable, uniqueObj , isDDL , restoreColsBuff) ;
							}
						}  else {
							StringBuffer restoreColsBuff = getColumnsForRestore(tableObj.getCorrespondentNode(),(Index) correspond.getObject(), isDDL, true) ;
							if(isNotEmpty(restoreColsBuff.toString()) && cssbIndex.canHandle( correspond.getObject() ) ) {

								cssbIndex.setRenamed( isRenamed() );
								cssbIndex.setRestoredColumns( restoreColsBuff );

								cssbIndex.setTableName(getTableName(this.tableObj));
								cssbIndex.doAppend(ddlBuffer, correspond.getObject(), isDDL );
							}
						} 
					} 
				}else{
					// Selected source unique keys use the source table proxy; otherwise a target
					// unique key is used, and anything else is built by the index builder.
					if( ((Index)curPKAndUKObj.getObject()).isUnique() &&  curPKAndUKObj.isSelected() ) { 
						StringBuffer restoreColsBuff = getColumnsForRestore(tableObj,(Index)curPKAndUKObj.getObject(), isDDL, false) ;
						if(isNotEmpty(restoreColsBuff.toString())) {
							UniqueOraclev9i uniqueObj = (UniqueOraclev9i)sourceTable.getUniqueKeys().getObjectByID( curPKAndUKObj.getObject().getObjectID() ) ;
							appendUniqueDefinition(ddlBuffer, sourceTable, uniqueObj, isDDL , restoreColsBuff) ;
						}
					}  else if( ((Index) curPKAndUKObj.getCorrespondentNode().getObject()).isUnique()) { // the UK is taken from the restore table
						// Restored unique keys take their column list from the correspondent table
						// node, so names reflect the target's columns that survive.
						StringBuffer restoreColsBuff = getColumnsForRestore(tableObj.getCorrespondentNode(),(Index) curPKAndUKObj.getCorrespondentNode().getObject(), isDDL, false) ;
						if(isNotEmpty(restoreColsBuff.toString())) {
							UniqueOraclev9i uniqueObj = (UniqueOraclev9i)restoreTable.getUniqueKeys().getObjectByID( correspond.getObject().getObjectID() ) ;
							appendUniqueDefinition(ddlBuffer, restoreTable, uniqueObj , isDDL , restoreColsBuff) ;
						}
					} else {
						// Non-unique entries in the key group are written as indexes only when the
						// index builder can handle the object and a column list exists.
						StringBuffer restoreColsBuff = getColumnsForRestore(tableObj,(Index) curPKAndUKObj.getObject(), isDDL, true) ;
						if(isNotEmpty(restoreColsBuff.toString()) && cssbIndex.canHandle( curPKAndUKObj.getObject() ) ) {

							cssbIndex.setRenamed( isRenamed() );
							cssbIndex.setRestoredColumns( restoreColsBuff );

							cssbIndex.setTableName(getTableName( this.tableObj ));
							cssbIndex.doAppend(ddlBuffer, curPKAndUKObj.getObject(), isDDL );
						}
					}
				}
			}
		}
	}
    
  /**
   * Writes ALTER TABLE ADD CONSTRAINT PRIMARY KEY for one key. It requires the design's primary
   * key proxy for this table to wrap the very Index passed in, checked by identity.
   */
  private void appendPKDefinition(StringBuffer sb,TableProxyOraclev9i tableProxy,Index rios,StringBuffer sbRelColumns,boolean bNewLine)
  {
    StringBuffer appendFragment = new StringBuffer();
    String cmntxt="";
    if (tableProxy != null) 
    {
      pk = getPKProxy(tableProxy);
      if (pk != null&&pk.getObject()==rios) {
        
        Index i = pk.getIndex();
        // The key is written when it should be merged or the table is renamed, and also only when
        // hasNoMergeColumns is false and the proxy lists columns.
        if (i.shouldBeMerge()||isRenamed()) 
        {
          if (!hasNoMergeColumns(i.getElements()) &&
              !"".equalsIgnoreCase(pk.getColumns())) 
          {
            appendNewLine(sb, bNewLine, 0);
            if (pk.isCommentChanged() && 
                !"".equalsIgnoreCase(pk.getComment())) 
            {
              appendComment(sb, pk);
            } 
            else if (!"".equalsIgnoreCase(pk.getObject().getComment())) 
            {
              appendComment(sb, pk.getObject());
            }
            
            // A too-long key name gets an error comment and bumps the error counter, but the
            // constraint is still generated.
            String pkName = pk.getName();
            if (pkName.length() > tableProxy.getMaxNameLength()) 
            {
              appendNewLine(sb, bNewLine, 0);
              appendStringWithSpace(sb, "--  ERROR: PK name length exceeds maximum allowed length(" +
                                    tableProxy.getMaxNameLength() + ")");
              appendNewLine(sb, bNewLine, 0);
              CDDLFileMaker.incrementErrors();

            }
            //alter table PK
            appendStringWithSpace(appendFragment, "ALTER");
            appendStringWithSpace(appendFragment, "TABLE");
            appendStringWithSpace(appendFragment, getTableName(tableObj));
            appendNewLine(appendFragment, bNewLine, 1);
            appendStringWithSpace(appendFragment, "ADD");
            appendStringWithSpace(appendFragment, "CONSTRAINT");
            appendStringWithSpace(appendFragment,
                                  storageDesign.getFormatedName(pkName));
            // The label is taken before PRIMARY KEY and the column list are added.
            cmntxt=appendFragment.toString();
            
            appendStringWithSpace(appendFragment, "PRIMARY KEY");
            appendStringWithSpace(appendFragment, '(');
            
            // A non-empty index expression replaces the column list inside the parentheses.
            if (!"".equals(i.getIndexExpression())) {
              appendStringWithSpace(appendFragment, i.getIndexExpression());
            } else {
              appendStringWithSpace(appendFragment, sbRelColumns);              
            }
            appendStringWithSpace(appendFragment, ')');
            
            //defferability
            if (!"NO".equalsIgnoreCase(pk.getDeferrable())) {
              // Any deferrable value other than "NO", including an empty one, counts as
              // deferrable. INITIALLY DEFERRED needs "DEFERRED"; INITIALLY IMMEDIATE or NOT
              // DEFERRABLE appear only with defaults included.
              appendStringWithSpace(appendFragment, "DEFERRABLE");
              
              if ("DEFERRED".equalsIgnoreCase(pk.getInitially())) {
                appendStringWithSpace(appendFragment, "INITIALLY");
                appendStringWithSpace(appendFragment, "DEFERRED");   
              }
              else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
              {
                appendStringWithSpace(appendFragment, "INITIALLY");
                appendStringWithSpace(appendFragment, "IMMEDIATE");   
              }
            }
            else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
            {
              appendStringWithSpace(appendFragment, "NOT");
              appendStringWithSpace(appendFragment, "DEFERRABLE");   
            }
            
            //enable/disable
            if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
            {
              // With defaults included, both ENABLE/DISABLE and VALIDATE/NOVALIDATE are written;
              // without them, only departures from ENABLE VALIDATE appear.
              if ("YES".equalsIgnoreCase(pk.getEnable())) 
              {
                appendStringWithSpace(appendFragment, "ENABLE");
              }
              else 
              {
                appendStringWithSpace(appendFragment, "DISABLE");
              }
              if ("YES".equalsIgnoreCase(pk.getValidate())) 
              {
                appendStringWithSpace(appendFragment, "VALIDATE");
              }
              else 
              {
                appendStringWithSpace(appendFragment, "NOVALIDATE");
              }
            }
            else 
            {
              // Example without defaults: enable NO and validate YES gives "DISABLE VALIDATE";
              // enable YES and validate NO gives "NOVALIDATE"; both NO gives "DISABLE NOVALIDATE".
              if (!"YES".equalsIgnoreCase(pk.getEnable())) 
              {
                  appendStringWithSpace(appendFragment, "DISABLE");  
                  if ("YES".equalsIgnoreCase(pk.getValidate())) 
                  {
                    appendStringWithSpace(appendFragment, "VALIDATE");
                  }
              }
              if (!"YES".equalsIgnoreCase(pk.getValidate())) 
              {
                appendStringWithSpace(appendFragment, "NOVALIDATE");
              }
            }
            
            //index for pk
            if (!"NO".equalsIgnoreCase(pk.getUsingIndex())) {
              // The USING INDEX clause is left out only when the using-index value is exactly "NO"
              // in any case.
              appendUsingIndex(appendFragment, pk, bNewLine);
            }
            
            // The statement goes to appendToBuffer twice under the ALTER label, the second time
            // after the finisher, and the alter-table counter goes up once.
            appendToBuffer(sb,appendFragment,cmntxt);
            appendLineFinisher(appendFragment, bNewLine);
            appendToBuffer(sb,appendFragment,cmntxt);
            CDDLFileMaker.incrementAlterTable();
          }
        }
      }
    }
  }
  
  /**
   * Restores a primary key taken from the target. Unlike appendPKDefinition it does not check
   * which Index the proxy wraps, and it requires only a non-empty column list rather than
   * hasNoMergeColumns.
   */
  private void appendRestorePKDefinition(StringBuffer sb,TableProxyOraclev9i tableProxy,boolean bNewLine,StringBuffer sbRelColumns,
                                  CompareObjectSelection cProxy)
  {
    StringBuffer appendFragment = new StringBuffer();
    String cmntxt="";
    if (tableProxy != null) 
    {
      // The key proxy is looked up through the restore table proxy, so its name, states and index
      // options come from the target.
      pk = getPKProxy(tableProxy);
      if (pk != null) {
        
        Index i = pk.getIndex();
          // Restoring needs merge or rename, surviving columns and proxy columns; any missing
          // condition writes nothing.
          if ((i.shouldBeMerge()||isRenamed()) && 
              isNotEmpty(sbRelColumns.toString()) && 
              !"".equalsIgnoreCase(pk.getColumns())) 
          {
            appendNewLine(sb, bNewLine, 0);
            if (pk.isCommentChanged() && 
                !"".equalsIgnoreCase(pk.getComment())) 
            {
              appendComment(sb, pk);
            } 
            else if (!"".equalsIgnoreCase(pk.getObject().getComment())) 
            {
              appendComment(sb, pk.getObject());
            }

            String pkName = pk.getName();
            // The name is formatted once here and used as is in the constraint clause; this path
            // does not check the name's length.
            pkName=storageDesign.getFormatedName(pkName);
            //alter table PK
            appendStringWithSpace(appendFragment, "ALTER");
            appendStringWithSpace(appendFragment, "TABLE");
            appendStringWithSpace(appendFragment,
                                  getTableName(tableObj));
            appendNewLine(appendFragment, bNewLine, 1);
            appendStringWithSpace(appendFragment, "ADD");
            appendStringWithSpace(appendFragment, "CONSTRAINT");
            appendStringWithSpace(appendFragment,
                                  pkName);
            // The label ends with the constraint name, before PRIMARY KEY and the column list.
            cmntxt=appendFragment.toString();
                                  
            appendStringWithSpace(appendFragment, "PRIMARY KEY");
            appendStringWithSpace(appendFragment, '(');
            // The restored column list is always used here; no index expression is considered.
            appendStringWithSpace(appendFragment, sbRelColumns);              
            appendStringWithSpace(appendFragment, ')');
            
            //defferability
            if (!"NO".equalsIgnoreCase(pk.getDeferrable())) {
              appendStringWithSpace(appendFragment, "DEFERRABLE");
              
              if ("DEFERRED".equalsIgnoreCase(pk.getInitially())) {
                appendStringWithSpace(appendFragment, "INITIALLY");
                appendStringWithSpace(appendFragment, "DEFERRED");   
              }
              else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
              {
                appendStringWithSpace(appendFragment, "INITIALLY");
                appendStringWithSpace(appendFragment, "IMMEDIATE");   
              }
            }
            else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
            {
              appendStringWithSpace(appendFragment, "NOT");
              appendStringWithSpace(appendFragment, "DEFERRABLE");   
            }
            
            //enable/disable
            if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
            {
              if ("YES".equalsIgnoreCase(pk.getEnable())) 
              {
                appendStringWithSpace(appendFragment, "ENABLE");
              }
              else 
              {
                appendStringWithSpace(appendFragment, "DISABLE");
              }
              if ("YES".equalsIgnoreCase(pk.getValidate())) 
              {
                appendStringWithSpace(appendFragment, "VALIDATE");
              }
              else 
              {
                appendStringWithSpace(appendFragment, "NOVALIDATE");
              }
            }
            else 
            {
              if (!"YES".equalsIgnoreCase(pk.getEnable())) 
              {
                  appendStringWithSpace(appendFragment, "DISABLE");  
                  if ("YES".equalsIgnoreCase(pk.getValidate())) 
                  {
                    appendStringWithSpace(appendFragment, "VALIDATE");
                  }
              }
              if (!"YES".equalsIgnoreCase(pk.getValidate())) 
              {
                appendStringWithSpace(appendFragment, "NOVALIDATE");
              }
            }
        
            //index for pk
            if (!"NO".equalsIgnoreCase(pk.getUsingIndex())) {
              appendUsingIndex(appendFragment, pk, bNewLine);
            }
            appendToBuffer(sb,appendFragment,cmntxt);
            // A newline is added before the finisher on this path, which the non-restore path does
            // not add.
            appendNewLine(appendFragment, bNewLine, 0);
            appendLineFinisher(appendFragment, bNewLine);
            appendToBuffer(sb,appendFragment,cmntxt);
            CDDLFileMaker.incrementAlterTable();      
          }
      }
    }
  }

  /**
   * 
   * @param sb
   * @param tp
   * @param bNewLine
   */
  private void appendSupplementalLoggings(StringBuffer sb,TableProxyOraclev9i tp,boolean bNewLine)
  {
    // Nothing is written without a proxy or with an empty group name.
    if (tp != null && !"".equalsIgnoreCase(tp.getSuplementalLogGroupName()))
    {
      // The comma comes first because the group follows the last column inside the table's
      // parentheses.
      appendComma(sb);
      appendNewLine(sb, bNewLine, 1);
      appendStringWithSpace(sb, "SUPPLEMENTAL");
      appendStringWithSpace(sb, "LOG");
      appendStringWithSpace(sb, "GROUP");
      appendStringWithSpace(sb,
                            storageDesign.getFormatedName(tp.getSuplementalLogGroupName()));
      appendStringWithSpace(sb, '(');
      appendStringWithSpace(sb,
                            storageDesign.getFormattedNameList(tp.getAllSuplementalLogColumns()));
      appendStringWithSpace(sb, ')');
      // ALWAYS is added only for that exact condition, compared ignoring case.
      if (tp.getSuplementalLogConditions().equalsIgnoreCase("ALWAYS"))
      {
        appendStringWithSpace(sb, "ALWAYS");
      }
    }
  }


  
  /**
   * Adds no table constraints here; doUniques is returned unchanged.
   * @param sql
   * @param tp - table proxy
   */
  @Override
  protected boolean appendTableConstraintsDefinition(StringBuffer sql, TableProxyOracle tp, boolean bNewLine, boolean doUniques)
  {
    return doUniques;
  }

  
  /**
   * Writes USING INDEX for a primary key. An existing index named with BY INDEX NAME is written
   * alone; every other case gets the mode keyword and then storage, sort and statistics options.
   */
  private void appendUsingIndex(StringBuffer sb,PKProxyOraclev9i pk,boolean bNewLine)
   {
     appendNewLine(sb, bNewLine, 1); 
     appendStringWithSpace(sb,"USING INDEX");
     
     // If BY INDEX NAME is chosen but no existing index is set, no mode keyword is written and the
     // storage options follow USING INDEX directly.
     if ("BY INDEX NAME".equalsIgnoreCase(pk.getUsingIndex()) && 
         pk.getExistingIndex()!=null)
     {
         appendStringWithSpace(sb,storageDesign.getFormatedName(pk.getExistingIndex().getUserNameAndName()));
     }
     else
     {
        // LOCAL, a parenthesized CREATE INDEX statement and GLOBAL partitioning are the three mode
        // keywords; an unrecognized mode writes none.
        if ("LOCAL PARTITIONED".equalsIgnoreCase(pk.getUsingIndex()))
          {
             appendStringWithSpace(sb,"LOCAL");
          }
          else if ("BY CREATE INDEX STATEMENT".equalsIgnoreCase(pk.getUsingIndex()))
          {
            appendStringWithSpace(sb,'(');
            appendStringWithSpace(sb,pk.getCreateIndexStatement());
            appendStringWithSpace(sb,')');
          }
         else if ("GLOBAL PARTITIONED".equalsIgnoreCase(pk.getUsingIndex()))
          {
            appendGlobalIndex(sb, pk, bNewLine);
          }
        
         // An index segment carries all storage, with the key's tablespace and logging overriding
         // the segment's own; without one, only tablespace and logging are written.
         if (pk.getIndexSegment()!=null)
         {
           appendSegment(sb, (SegmentOraclev9i)pk.getIndexSegment(),false, bNewLine,pk.getTableSpace(),pk.getLogging());
         }
         else
         {
           if (pk.getTableSpace()!=null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL())
           {
             appendStringWithSpace(sb,"TABLESPACE");
             appendStringWithSpace(sb,storageDesign.getFormatedName(pk.getTableSpace().getName()));
             appendNewLine(sb, bNewLine, 1); 
           }
           
           // Logging is written only while the storage design is open and logging is included;
           // unknown values give LOGGING only with defaults included.
           if (storageDesign.isOpen() && storageDesign.getAppView().getSettings().isIncludeLoggingInDDL())
           {
             if ("YES".equalsIgnoreCase(pk.getLogging())) 
             {
               appendStringWithSpace(sb,"LOGGING");
               appendNewLine(sb, bNewLine, 1); 
             }
             else if ("NO".equalsIgnoreCase(pk.getLogging())) 
             {
               appendStringWithSpace(sb,"NOLOGGING");
               appendNewLine(sb, bNewLine, 1); 
             }
             else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
             {
               // Create index should contain the keyword LOGGING if the default settings option is ON
               appendStringWithSpace(sb,"LOGGING");
               appendNewLine(sb, bNewLine, 1); 
             }
           }
         }
         
         // Sort "NO" gives NOSORT and "REVERSE" gives REVERSE, prefixed by SORT with defaults; any
         // other value gives SORT only when defaults are included.
         if (pk.getIndexSort().equalsIgnoreCase("NO"))
         {
           appendStringWithSpace(sb,"NOSORT");
           appendNewLine(sb, bNewLine, 1); 
         }
         else if (pk.getIndexSort().equalsIgnoreCase("REVERSE"))
         {
           if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
           {
             appendStringWithSpace(sb,"SORT");
           }
           appendStringWithSpace(sb,"REVERSE");
           appendNewLine(sb, bNewLine, 1);
         }
         else
         {
           if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
           {
             appendStringWithSpace(sb,"SORT");
             appendNewLine(sb, bNewLine, 1);
           }
         }
         
         // COMPUTE STATISTICS is written for "YES" only, as the last index option.
         if (pk.getComputeStatistics().equalsIgnoreCase("YES")) 
         {
           appendStringWithSpace(sb,"COMPUTE STATISTICS");
         } 
     } 
   }
  
  /**
   * The unique key version of appendUsingIndex with the same choices; here logging does not depend
   * on the storage design being open.
   */
  private void appendUniqueUsingIndex(StringBuffer sb,UniqueOraclev9i pk,boolean bNewLine)
   {
     appendNewLine(sb, bNewLine, 1); 
     appendStringWithSpace(sb,"USING INDEX");
     
     // An existing index is written by its user-qualified formatted name and nothing else follows
     // it.
     if ("BY INDEX NAME".equalsIgnoreCase(pk.getUsingIndex())&& 
         pk.getExistingIndex()!=null)
     {
       appendStringWithSpace(sb,storageDesign.getFormatedName(pk.getExistingIndex().getUserNameAndName()));
     }
     else
     {
        if ("LOCAL PARTITIONED".equalsIgnoreCase(pk.getUsingIndex()))
          {
            appendStringWithSpace(sb,"LOCAL");
          }
          else if ("BY CREATE INDEX STATEMENT".equalsIgnoreCase(pk.getUsingIndex()))
          {
            appendStringWithSpace(sb,'(');
            appendStringWithSpace(sb,pk.getCreateIndexStatement());
            appendStringWithSpace(sb,')');
            
          }
        else if (pk.getUsingIndex().equalsIgnoreCase("GLOBAL PARTITIONED"))
        {
            appendUniqueGlobalIndex(sb, pk, bNewLine);
        }
        
         if (pk.getIndexSegment()!=null)
         {
           appendSegment(sb, (SegmentOraclev9i)pk.getIndexSegment(),false, bNewLine,pk.getTableSpace(),pk.getLogging());
         }
         else
         {
           if (pk.getTableSpace()!=null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL())
           {
             appendStringWithSpace(sb,"TABLESPACE");
             appendStringWithSpace(sb,storageDesign.getFormatedName(pk.getTableSpace().getName()));
             appendNewLine(sb, bNewLine, 1); 
           }
       
           // Unknown logging values write LOGGING only when defaults are included.
           if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL())
           {
             if ("YES".equalsIgnoreCase(pk.getLogging())) 
             {
               appendStringWithSpace(sb,"LOGGING");
               appendNewLine(sb, bNewLine, 1); 
             }
             else if ("NO".equalsIgnoreCase(pk.getLogging())) 
             {
               appendStringWithSpace(sb,"NOLOGGING");
               appendNewLine(sb, bNewLine, 1); 
             }
             else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
             {
               appendStringWithSpace(sb,"LOGGING");
               appendNewLine(sb, bNewLine, 1); 
             }
           }
         }
         
         if (pk.getIndexSort().equalsIgnoreCase("NO"))
         {
           appendStringWithSpace(sb,"NOSORT");
           appendNewLine(sb, bNewLine, 1); 
         }
         else if (pk.getIndexSort().equalsIgnoreCase("REVERSE"))
         {
           if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
           {
             appendStringWithSpace(sb,"SORT");
           }
           appendStringWithSpace(sb,"REVERSE");
           appendNewLine(sb, bNewLine, 1); 
         }
         else
         {
           if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
           {
             appendStringWithSpace(sb,"SORT");
             appendNewLine(sb, bNewLine, 1); 
           }
         }
         
         if (pk.getComputeStatistics().equalsIgnoreCase("YES")) 
         {
           appendStringWithSpace(sb,"COMPUTE STATISTICS");
         } 
     } 
   }
  
  /**
   * Writes nothing unless the unique key has a global partition list; then it writes GLOBAL
   * PARTITION BY RANGE with the list's columns followed by its partitions.
   */
  private void appendUniqueGlobalIndex(StringBuffer sb, UniqueOraclev9i pk, boolean bNewLine)
   {
     if (pk.getUsingIndexGlobalPL()!=null)
     {
       appendNewLine(sb, bNewLine, 1); 
       appendStringWithSpace(sb,"GLOBAL");
       appendStringWithSpace(sb,"PARTITION");
       appendStringWithSpace(sb,"BY");
       appendStringWithSpace(sb,"RANGE");
       appendStringWithSpace(sb,'(');
       appendStringWithSpace(sb,storageDesign.getFormattedNameList(pk.getUsingIndexGlobalPL().getAllGlobalPartColumns()));
       appendStringWithSpace(sb,')');
       
       appendGlobalPartitions(sb,(IndexGlobalPartitionsListOraclev9i)pk.getUsingIndexGlobalPL(),bNewLine);
     }
   }
  
  /**
   * Same as the unique version but reads the primary key's global partition list.
   */
  private void appendGlobalIndex(StringBuffer sb,PKProxyOraclev9i pk,boolean bNewLine)
   {
     if (pk.getIndexGlobalPL()!= null)
     {
       appendNewLine(sb, bNewLine, 1); 
       appendStringWithSpace(sb,"GLOBAL");
       appendStringWithSpace(sb,"PARTITION");
       appendStringWithSpace(sb,"BY");
       appendStringWithSpace(sb,"RANGE");
       appendStringWithSpace(sb,'(');
       appendStringWithSpace(sb,storageDesign.getFormattedNameList(pk.getIndexGlobalPL().getAllGlobalPartColumns()));
       appendStringWithSpace(sb,')');
       
       appendGlobalPartitions(sb,(IndexGlobalPartitionsListOraclev9i)pk.getIndexGlobalPL(),bNewLine);
     }
   }

	/**
	 * Orders global index partitions by ascending position; equal positions compare as 0. Example:
	 * positions 3, 1, 2 sort to 1, 2, 3.
	 */
	static class GlobalPossitionComparator implements Comparator  {
		public int compare(Object o1, Object o2) {			
			if (((IndexGlobalPartitionOraclev9i)o1).getPosition() > ((IndexGlobalPartitionOraclev9i)o2).getPosition()) {
				return 1;
			} else if (((IndexGlobalPartitionOraclev9i)o1).getPosition() < ((IndexGlobalPartitionOraclev9i)o2).getPosition()) {
				return -1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * Sorts every global index partition of the storage design by position and writes those
	 * belonging to this list as "(PARTITION ... VALUES LESS THAN (...), ...)".
	 */
	private void appendGlobalPartitions(StringBuffer ddl, IndexGlobalPartitionsListOraclev9i tableIndexProxy, boolean isPrettyPrint) {
		// My little sort by position
		Object[] globalPart = ((IndexGlobalPartitionSetOraclev9i)((StorageDesignOraclev9i)tableIndexProxy.getStorageDesign()).getIndexGlobalPartitionSet()).toArray();
		  
		// Sorting the whole set once keeps the written partitions in position order even though
		// most of them are filtered out below.
		Arrays.sort(globalPart, new GlobalPossitionComparator());
		  
		List order = new ArrayList();
		for (int i=0; i < globalPart.length;i++) {
			order.add(globalPart[i]);
		}
		// end sort
		
		boolean start = true;
		for (IndexGlobalPartitionOraclev9i globalPartition : (List<IndexGlobalPartitionOraclev9i>)order) {
			// Membership is tested by comparing the toString text of the partition's list and this
			// list, ignoring case, not by object identity.
			if (globalPartition.getIndexGlobalPartList() == null || !globalPartition.getIndexGlobalPartList().toString().equalsIgnoreCase(tableIndexProxy.toString())) {
				continue;
			}
			// The opening parenthesis comes with the first matching partition, commas before the
			// rest; with no match nothing is written.
			if (start) {
				appendNewLine(ddl, isPrettyPrint,1);
				appendStringWithSpace(ddl, '(');
				appendNewLine(ddl, isPrettyPrint,1);
				start=false;
			} else {
				appendStringWithSpace(ddl, ',');
				appendNewLine(ddl,isPrettyPrint, 1);
			}
			appendStringWithSpace(ddl, "PARTITION");
			// Names starting with SYS_ in any case are left out, so the partition is written
			// unnamed.
			if (!globalPartition.getName().toUpperCase().startsWith("SYS_")) {
				appendStringWithSpace(ddl,storageDesign.getFormatedName(globalPartition.getName()));
			}
			appendStringWithSpace(ddl, "VALUES LESS THAN");
			appendStringWithSpace(ddl, '(');
			appendStringWithSpace(ddl, globalPartition.getValueList());
			appendStringWithSpace(ddl,')');
			// A segment carries the partition's storage with its tablespace and logging; without
			// one, tablespace and logging are written separately under the settings.
			if (globalPartition.getSegment()!=null) {
				appendSegment(ddl,(SegmentOraclev9i)globalPartition.getSegment(),false,isPrettyPrint,globalPartition.getTableSpace(),globalPartition.getLogging());
			} else {
				if (globalPartition.getTableSpace() != null &&
						storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()){
					appendStringWithSpace(ddl, "TABLESPACE");
					appendStringWithSpace(ddl,storageDesign.getFormatedName(globalPartition.getTableSpace().getName()));
				}
				if (storageDesign.isOpen() && storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
					if ("YES".equalsIgnoreCase(globalPartition.getLogging())) {
						appendNewLine(ddl,isPrettyPrint,2);
						appendStringWithSpace(ddl,"LOGGING");
					} else if ("NO".equalsIgnoreCase(globalPartition.getLogging())) {
						appendNewLine(ddl,isPrettyPrint,2);
						appendStringWithSpace(ddl, "NOLOGGING");
					} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {//default setting apply
						appendNewLine(ddl,isPrettyPrint,2);
						appendStringWithSpace(ddl, "LOGGING");
					}
				}			
			}
		}	
		// The closing parenthesis is written only if at least one partition opened the list.
		if (!start) {
			appendNewLine(ddl, isPrettyPrint, 1);
			appendStringWithSpace(ddl, ')');
		}
		
	}

	/**
	 * Writes COMMENT ON statements. With a proxy it writes the table comment via appendCommentOn
	 * and then one statement per column proxy; without a proxy it uses the logical table and
	 * columns.
	 */
	protected void appendTableCommentOn(StringBuffer ddl, Table table, TableProxyOraclev9i tableProxy, boolean isPrettyPrint) {
		StringBuffer normal = new StringBuffer();
		if (tableProxy != null){
			appendCommentOn(ddl, tableProxy, isPrettyPrint);
			ColumnProxy[] cProxyArray = tableProxy.getColumnProxies();
			ColumnProxy cProxy;
			String comment = null;
			String oldName = null;
			for (int i = 0; i < cProxyArray.length; i++) {
				cProxy = cProxyArray[i];
				oldName = "";
				// A column proxy's RDBMS comment wins only when it is non-null and marked changed;
				// otherwise the logical column's comment is used.
				if (cProxy.getCommentInRDBMS() !=  null &&
						cProxy.isCommentInRDBMSChanged()){
					comment = cProxy.getCommentInRDBMS();
				} else {
					comment = cProxy.getColumn().getCommentInRDBMS();
				}
				// Empty comments produce no statement.
				if (!comment.equalsIgnoreCase("")) {
					appendNewLine(ddl, isPrettyPrint, 0);
					appendStringWithSpace(normal, "COMMENT ON");
					appendStringWithSpace(normal, "COLUMN");
					// Example: table proxy EMP and column SAL gives "COMMENT ON COLUMN EMP.SAL IS
					// '...'", each part formatted separately.
					appendStringWithSpace(normal, storageDesign.getFormatedName(tableProxy.getLongNameDDL()) + '.'
							+ storageDesign.getFormatedName(cProxy.getName()));
					// The label is taken before IS and the text, so it identifies the commented
					// column.
					oldName = normal.toString();
					appendStringWithSpace(normal,"IS");
					appendString(normal, '\'');
					appendString(normal,replaceSingleQuote(comment));
					appendStringWithSpace(normal,'\'');
					// The single-quoted text goes through replaceSingleQuote, and the statement is
					// handed to appendToBuffer before and after its finisher, like the other
					// statements.
					appendToBuffer(ddl, normal, oldName);				
					appendNewLine(normal, isPrettyPrint,0);
					appendLineFinisher(normal, isPrettyPrint);
					appendToBuffer(ddl, normal, oldName);				
				}
			}
		} else if (table != null) {
			// comment for table
			String oldName = null;
			// Without a proxy the table comment is written only when the logical RDBMS comment is
			// non-null and non-empty.
			if (table.getCommentInRDBMS() != null && !"".equalsIgnoreCase(table.getCommentInRDBMS())){
				appendNewLine(ddl, isPrettyPrint, 0);
				appendStringWithSpace(normal, "COMMENT ON");
				appendStringWithSpace(normal, "TABLE");
				appendStringWithSpace(normal, storageDesign.getFormatedName(table.getLongNameDDL()));
				oldName = normal.toString();
				appendStringWithSpace(normal,"IS");
				appendString(normal, '\'');
				appendString(normal,replaceSingleQuote(table.getCommentInRDBMS()));
				appendStringWithSpace(normal,'\'');
				appendToBuffer(ddl, normal, oldName);				
				appendNewLine(normal, isPrettyPrint,0);
				appendLineFinisher(normal, isPrettyPrint);
				appendToBuffer(ddl, normal, oldName);				
			}
			ContainedObject[] columnArray = table.getElements();
			Column column;
			for (int i = 0; i < columnArray.length; i++) {
				column = (Column) columnArray[i];
				if (column.getCommentInRDBMS() != null && !"".equalsIgnoreCase(column.getCommentInRDBMS())){
					appendNewLine(ddl, isPrettyPrint, 0);
					appendStringWithSpace(normal, "COMMENT ON");
					appendStringWithSpace(normal, "COLUMN");
					// The column's long DDL name is formatted as a whole here, instead of joining
					// table and column names as in the proxy branch.
					appendStringWithSpace(normal, storageDesign.getFormatedName(column.getLongNameDDL()));
					oldName = normal.toString();
					appendStringWithSpace(normal,"IS");
					appendString(normal, '\'');
					appendString(normal,replaceSingleQuote(column.getCommentInRDBMS()));
					appendStringWithSpace(normal,'\'');
					appendToBuffer(ddl, normal, oldName);				
					appendNewLine(normal, isPrettyPrint,0);
					appendLineFinisher(normal, isPrettyPrint);
					appendToBuffer(ddl, normal, oldName);				
				}
			}
		}
	}

	/**
	 * Writes the partitioning clause by partition type. Tables with no partition list get nothing,
	 * and an unrecognized type writes only a newline.
	 */
	private void appendPartitionList(StringBuffer ddl, TableProxyOraclev9i tableProxy, boolean isPrettyPrint) {
		PartitionListOraclev9i partList = (PartitionListOraclev9i) tableProxy.getPartitionList();
		if (partList != null) {
			String type = partList.getPartitionType();
			appendNewLine(ddl, isPrettyPrint, 1);
			// RANGE writes the range columns and then the range partitions without subpartitions.
			if ("RANGE".equalsIgnoreCase(type)) {
				appendStringWithSpace(ddl, "PARTITION");
				appendStringWithSpace(ddl, "BY");
				appendStringWithSpace(ddl, "RANGE");
				appendStringWithSpace(ddl, '(');
				appendStringWithSpace(ddl, storageDesign.getFormattedNameList(partList.getColumnList()));
				appendStringWithSpace(ddl,')');
				appendPartitions(ddl, partList, false, isPrettyPrint);
			} else if ("COMPOSITE BY HASH".equalsIgnoreCase(type)) {
				appendStringWithSpace(ddl, "PARTITION");
				appendStringWithSpace(ddl, "BY");
				appendStringWithSpace(ddl, "RANGE");
				appendStringWithSpace(ddl, '(');
				appendStringWithSpace(ddl, storageDesign.getFormattedNameList(partList.getColumnList()));
				appendStringWithSpace(ddl,')');
				appendNewLine(ddl, isPrettyPrint, 1);
				appendStringWithSpace(ddl, "SUBPARTITION");
				appendStringWithSpace(ddl, "BY");
				appendStringWithSpace(ddl, "HASH");
				appendStringWithSpace(ddl, '(');
				appendStringWithSpace(ddl, storageDesign.getFormattedNameList(partList.getSubPartitionsColumnList()));
				appendStringWithSpace(ddl,')');
				// The template flag is compared with equals, so only an exact "NO" uses counts;
				// any other text, including "no", writes the template.
				if ("NO".equals(partList.getUseSubpartStorageTemplate())) {
					// A count of 1 or less with no tablespaces writes SUBPARTITIONS 1 only with
					// defaults; otherwise the count is written with an optional STORE IN
					// tablespace list.
					if (partList.getSubPartitionsQuantity() <= 1 && "".equals(partList.getSubPartitionsTableSpaces())) {
						// how do we know if it was explicitly set to 1?
						if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
							appendNewLine(ddl,isPrettyPrint,  1);
							appendStringWithSpace(ddl, "SUBPARTITIONS");
							appendStringWithSpace(ddl, "1");
						}
					} else {
						appendNewLine(ddl, isPrettyPrint, 1);
						appendStringWithSpace(ddl, "SUBPARTITIONS");
						appendStringWithSpace(ddl, partList.getSubPartitionsQuantity());
						if (!"".equals(partList.getSubPartitionsTableSpaces())) {
							appendNewLine(ddl, isPrettyPrint, 1);
							appendStringWithSpace(ddl, "STORE IN");
							appendStringWithSpace(ddl, '(');
							appendStringWithSpace(ddl, storageDesign.getFormattedNameList(partList.getAllSubPartitionsTableSpaces()));
							appendStringWithSpace(ddl,')');
						}
					}
				} else {
					appendHashSubPartitionTemplates(ddl,tableProxy,isPrettyPrint);
				}
				appendPartitions(ddl, partList, true, isPrettyPrint);
			} else if ("COMPOSITE BY LIST".equalsIgnoreCase(type)) {
				// COMPOSITE BY LIST is range partitioning with list subpartitions described by a
				// template.
				appendStringWithSpace(ddl, "PARTITION");
				appendStringWithSpace(ddl, "BY");
				appendStringWithSpace(ddl, "RANGE");
				appendStringWithSpace(ddl, '(');
				appendStringWithSpace(ddl, storageDesign.getFormattedNameList(partList.getColumnList()));
				appendStringWithSpace(ddl,')');
				appendNewLine(ddl,isPrettyPrint, 1);
				appendStringWithSpace(ddl, "SUBPARTITION");
				appendStringWithSpace(ddl, "BY");
				appendStringWithSpace(ddl, "LIST");
				appendStringWithSpace(ddl, '(');
				appendStringWithSpace(ddl, storageDesign.getFormattedNameList(partList.getSubPartitionsColumnList()));
				appendStringWithSpace(ddl,')');
				appendListSubPartitionTemplates(ddl,tableProxy,isPrettyPrint);
				appendPartitions(ddl, partList, true, isPrettyPrint);
			} else if ("HASH BY QUANTITY".equalsIgnoreCase(type)) {
				// HASH BY QUANTITY gives a partition count, an optional STORE IN list and an
				// optional OVERFLOW STORE IN list for index-organized tables.
				appendStringWithSpace(ddl, "PARTITION");
				appendStringWithSpace(ddl, "BY");
				appendStringWithSpace(ddl, "HASH");
				appendStringWithSpace(ddl, '(');
				appendStringWithSpace(ddl, storageDesign.getFormattedNameList(partList.getColumnList()));
				appendStringWithSpace(ddl,')');
				appendNewLine(ddl, isPrettyPrint, 1);
				appendStringWithSpace(ddl, "PARTITIONS");
				appendStringWithSpace(ddl, partList.getHashPQuantity());
				if (!"".equals(partList.getHashPTableSpaces())) {
					appendNewLine(ddl,isPrettyPrint, 1);
					appendStringWithSpace(ddl, "STORE IN");
					appendStringWithSpace(ddl, '(');
					appendStringWithSpace(ddl, storageDesign.getFormattedNameList(partList.getAllHashPTableSpaces()));
					appendStringWithSpace(ddl,')');
				}
				// The overflow tablespaces are written only when the list is non-empty.
				if (!"".equals(partList.getIOTOverflowHashPTS())) {
					appendNewLine(ddl, isPrettyPrint, 1);
					appendStringWithSpace(ddl, "OVERFLOW");
					appendStringWithSpace(ddl, "STORE IN");
					appendStringWithSpace(ddl, '(');
					appendStringWithSpace(ddl, storageDesign.getFormattedNameList(partList.getAllIOTOverflowHashPTS()));
					appendStringWithSpace(ddl,')');
				}
			} else if ("HASH BY LIST OF PARTITIONS".equalsIgnoreCase(type)) {
				// HASH BY LIST OF PARTITIONS names each hash partition explicitly instead of
				// giving a count.
				appendStringWithSpace(ddl, "PARTITION");
				appendStringWithSpace(ddl, "BY");
				appendStringWithSpace(ddl, "HASH");
				appendStringWithSpace(ddl, '(');
				appendStringWithSpace(ddl, storageDesign.getFormattedNameList(partList.getColumnList()));
				appendStringWithSpace(ddl,')');
				appendHashPartitions(ddl,tableProxy,isPrettyPrint);
			} else if ("LIST".equalsIgnoreCase(type)) {
				// LIST partitions are written from the table proxy's partitions in their stored
				// order.
				appendStringWithSpace(ddl, "PARTITION");
				appendStringWithSpace(ddl, "BY");
				appendStringWithSpace(ddl, "LIST");
				appendStringWithSpace(ddl, '(');
				appendStringWithSpace(ddl, storageDesign.getFormattedNameList(partList.getColumnList()));
				appendStringWithSpace(ddl,')');
				appendListPartitions(ddl,tableProxy,isPrettyPrint);
			}
		}
	}
	
	/**
	 * Writes SUBPARTITION TEMPLATE followed by one SUBPARTITION entry per list template, or
	 * nothing when there are none.
	 */
	private void appendListSubPartitionTemplates(StringBuffer ddl, TableProxyOraclev9i tableProxy,boolean isPrettyPrint) {
		StorageObjectCollection listStorageTemplates = tableProxy.getListStorageTemplates();

		if (listStorageTemplates.size() > 0) {

			appendNewLine(ddl, isPrettyPrint, 1);
			appendStringWithSpace(ddl, "SUBPARTITION");
			appendStringWithSpace(ddl, "TEMPLATE");
			appendNewLine(ddl, isPrettyPrint, 1);
			appendStringWithSpace(ddl, '(');

			ListStorageTemplatePartitionOraclev9i partListStorage = null;
			for (int i = 0; i < listStorageTemplates.size(); i++) {
				partListStorage = (ListStorageTemplatePartitionOraclev9i) listStorageTemplates
						.getElement(i);

				// Commas go before every entry except the first, in the collection's index order.
				if (i > 0) {
					appendStringWithSpace(ddl, ',');
				}

				appendNewLine(ddl,isPrettyPrint, 2);

				appendStringWithSpace(ddl, "SUBPARTITION");

				// Names starting with SYS_ in any case are left out.
				if (!partListStorage.getName().toUpperCase().startsWith("SYS_")) {
					appendStringWithSpace(ddl, storageDesign.getFormatedName(partListStorage
							.getName()));
				}

				appendStringWithSpace(ddl, "VALUES");
				appendStringWithSpace(ddl, '(');

				// An empty value list becomes VALUES (DEFAULT), the catch-all subpartition.
				if (!"".equalsIgnoreCase(partListStorage.getValueList())) {
					appendStringWithSpace(ddl, partListStorage.getValueList());
				}else{
					appendStringWithSpace(ddl, "DEFAULT");
				}

				appendStringWithSpace(ddl, ')');
				
				appendPartStorage(ddl,partListStorage,isPrettyPrint);

			}

			appendNewLine(ddl, isPrettyPrint, 1);
			appendStringWithSpace(ddl, ')');

		}
	}

	/**
	 * Writes a hash SUBPARTITION TEMPLATE from the same template collection, casting each entry to
	 * a hash partition; entries get a name and storage but no VALUES clause.
	 */
	private void appendHashSubPartitionTemplates(StringBuffer ddl, TableProxyOraclev9i tableProxy, boolean isPrettyPrint) {
		if (tableProxy.getListStorageTemplates().size() > 0) {
			appendNewLine(ddl,isPrettyPrint,  1);
			appendStringWithSpace(ddl, "SUBPARTITION");
			appendStringWithSpace(ddl, "TEMPLATE");
			boolean start=true;
			for(Iterator it= tableProxy.getListStorageTemplates().iterator(); it.hasNext();) {
				// Entries are cast to HashPartitionOraclev9i, so the collection must hold only
				// hash partitions when this path runs.
				HashPartitionOraclev9i partHash = (HashPartitionOraclev9i) it.next();
				if (start) {
					appendNewLine(ddl,isPrettyPrint, 1);
					appendStringWithSpace(ddl, '(');
					start = false;
				} else {
					appendStringWithSpace(ddl, ',');
				}
				appendNewLine(ddl, isPrettyPrint, 1);
				appendStringWithSpace(ddl, "SUBPARTITION");
				if (!partHash.getName().toUpperCase().startsWith("SYS_")) {
					appendStringWithSpace(ddl, storageDesign.getFormatedName(partHash.getName()));
				}
				appendPartStorage(ddl, partHash, isPrettyPrint);
			}
			if (!start) {
				appendNewLine(ddl, isPrettyPrint, 1);
				appendStringWithSpace(ddl, ')');
			}
		}
	}
	
	/**
	 * Writes tablespace, overflow tablespace and LOB storage for a hash partition or list
	 * template; any other type yields nothing.
	 */
	private void appendPartStorage(StringBuffer ddl,AbstractStorageObjectOracle partStorage,boolean isPrettyPrint)
	{
		
		TableSpaceOracle tableSpace = null; 
		TableSpaceOracle iotOverflowTablespace = null;
		StorageObjectCollection lobs = null;
		
		// List templates have no overflow tablespace, so that value stays null for them.
		if(partStorage instanceof HashPartitionOraclev9i) {
			tableSpace = ((HashPartitionOraclev9i)partStorage).getTableSpace();
			iotOverflowTablespace =((HashPartitionOraclev9i)partStorage).getIotOverflowTablespace();
			lobs = ((HashPartitionOraclev9i)partStorage).getLobs();
		} else if(partStorage instanceof ListStorageTemplatePartitionOraclev9i) {
			tableSpace = ((ListStorageTemplatePartitionOraclev9i)partStorage).getTablespace();
			lobs = ((ListStorageTemplatePartitionOraclev9i)partStorage).getLobs();
		}
		
		// The include-tablespace setting gates both tablespace clauses but not the LOB clauses.
		if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()){
			if (tableSpace != null){
				appendNewLine(ddl, isPrettyPrint, 2);
				appendStringWithSpace(ddl, "TABLESPACE");
				appendStringWithSpace(ddl,storageDesign.getFormatedName(tableSpace.getName()));
			}
			if (iotOverflowTablespace != null) {
				appendNewLine(ddl, isPrettyPrint, 2);
				appendStringWithSpace(ddl, "OVERFLOW");
				appendStringWithSpace(ddl, "TABLESPACE");
				appendStringWithSpace(ddl,storageDesign.getFormatedName(iotOverflowTablespace.getName()));
			}	
		}
		if (lobs != null) {
			for (Iterator it = lobs.iterator(); it.hasNext();) {
				Object lStogaeteTmp = it.next();
				
				if(lStogaeteTmp instanceof LobStorageOraclev9i) {
					LobStorageOraclev9i lobStorage = (LobStorageOraclev9i)lStogaeteTmp;
					// A LOB storage is written when it has a tablespace or a non-blank segment
					// name; a hash LOB item needs a tablespace.
					if (lobStorage.getTableSpace() != null || !lobStorage.getLobSegmentName().trim().equals("")) {								
						appendNewLine(ddl,isPrettyPrint, 2);
						appendLobPartitioningStorage(ddl, lobStorage.getName(), lobStorage.getColumn(), 
								lobStorage.getLobSegmentName(),lobStorage.getTableSpace(), isPrettyPrint);
					}
					
				} else if(lStogaeteTmp instanceof HashPartitionLobItemOraclev9i) {
					HashPartitionLobItemOraclev9i lobStorage = (HashPartitionLobItemOraclev9i)lStogaeteTmp;
					if (lobStorage.getTableSpace()!= null) {							
						appendNewLine(ddl,isPrettyPrint,  2);
						appendLobPartitioningStorage(ddl, lobStorage.getName(), lobStorage.getLobColumn(),"", lobStorage.getTableSpace(), isPrettyPrint);
					}
				}
			}
		}

	}

    /**
     * Orders partitions by ascending position; equal positions compare as 0.
     */
    static class PossitionComparator implements Comparator {

        public int compare(Object o, Object o1) {
            if (((PartitionOraclev9i) o).getPosition() > ((PartitionOraclev9i) o1).getPosition()) return 1;
            else if (((PartitionOraclev9i) o).getPosition() < ((PartitionOraclev9i) o1).getPosition()) return -1;
            return 0;
        }
    }

    /**
     * Writes LIST partitions as "(PARTITION name VALUES (...) ..., ...)" in the proxy's own order,
     * casting each to a list partition.
     */
    private void appendListPartitions(StringBuffer ddl, TableProxyOraclev9i tbl, boolean pretty) {
        boolean newList = true;
        for (Iterator partIt = tbl.getPartitions().iterator(); partIt.hasNext(); ) {
            ListPartitionOraclev9i lp = (ListPartitionOraclev9i) partIt.next();
            if (newList) {
                appendNewLine(ddl, pretty, 1);
                appendStringWithSpace(ddl, '(');
                appendNewLine(ddl, pretty, 1);
                newList = false;
            } else {
                appendStringWithSpace(ddl, ',');
                appendNewLine(ddl, pretty, 1);
            }

            // partition name
            appendStringWithSpace(ddl, "PARTITION");
            if (!lp.getName().toUpperCase().startsWith("SYS_"))
                appendStringWithSpace(ddl, storageDesign.getFormatedName(lp.getName()));
            appendStringWithSpace(ddl, "VALUES");
            appendStringWithSpace(ddl, '(');
            // An empty value list becomes VALUES (DEFAULT).
            if (!"".equalsIgnoreCase(lp.getColumns())) {
                appendStringWithSpace(ddl, lp.getColumns());
            } else {
                appendStringWithSpace(ddl, "DEFAULT");
            }
            appendStringWithSpace(ddl, ')');

            // The segment is written with PCTUSED and with the partition's tablespace and logging
            // as overrides.
            if (lp.getSegment() != null) {
                appendSegment(ddl, (SegmentOraclev9i) lp.getSegment(), true, pretty, lp.getTablespace(), lp.getLogging());
            }

            // NO and YES give NOCOMPRESS and COMPRESS; any other value gives NOCOMPRESS only when
            // defaults are included.
            if (lp.getDataSegmentCompression().equalsIgnoreCase("NO")) {
                appendNewLine(ddl, pretty, 1);
                appendStringWithSpace(ddl, "NOCOMPRESS");
            } else if (lp.getDataSegmentCompression().equalsIgnoreCase("YES")) {
                appendNewLine(ddl, pretty, 1);
                appendStringWithSpace(ddl, "COMPRESS");
            } else {
                if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    appendNewLine(ddl, pretty, 1);
                    appendStringWithSpace(ddl, "NOCOMPRESS");
                }
            }
            // Without a segment, tablespace and logging are written separately; logging also
            // requires the storage design to be open.
            if (lp.getSegment() == null) {
                if (lp.getTablespace() != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                    appendNewLine(ddl, pretty, 1);
                    appendStringWithSpace(ddl, "TABLESPACE");
                    appendStringWithSpace(ddl, storageDesign.getFormatedName(lp.getTablespace().getName()));
                }
                if (storageDesign.isOpen()) {
                    if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                        if (lp.getLogging().equalsIgnoreCase("YES")) {
                            appendNewLine(ddl, pretty, 1);
                            appendStringWithSpace(ddl, "LOGGING");
                        } else if (lp.getLogging().equalsIgnoreCase("NO")) {
                            appendNewLine(ddl, pretty, 1);
                            appendStringWithSpace(ddl, "NOLOGGING");
                        } else {
                            if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                                appendNewLine(ddl, pretty, 1);
                                appendStringWithSpace(ddl, "LOGGING");
                            }
                        }
                    }
                }
            }

            // LOB storage clauses are left out for spatial tables; tableObj is the field set in
            // doAppend.
            if (!((Table) tableObj.getObject()).isSpatialTable()) {
                for (Iterator lobsIt = lp.getLobStorages().iterator(); lobsIt.hasNext(); ) {
                    appendLobStorage(ddl, (LobStorageOraclev9i) lobsIt.next(), pretty);
                }
            }
        }
        // The list is closed only if a partition was written.
        if (!newList) {
            appendNewLine(ddl, pretty, 1);
            appendStringWithSpace(ddl, ')');
        }
    }

    /**
     * Appends the sequence of partitions that belong to the given partition list, ordered by position.
     */
    private void appendPartitions(StringBuffer bsb, PartitionListOraclev9i partitionList, boolean addSubPartitions, boolean pretty) {
        // Takes every partition of the whole storage design and sorts it by position, so
        // partitions of this list come out in position order.
        Object[] partitions = ((StorageDesignOraclev9i) partitionList.getStorageDesign()).getPartitionSet().toArray();
        Arrays.sort(partitions, new PossitionComparator());
        List<PartitionOracle> partitionsList = new ArrayList<>();
        for (int i = 0; i < partitions.length; i++) {
            partitionsList.add((PartitionOracle) partitions[i]);
        }
        boolean firstPartition = true;
        // A partition is written only when it belongs to this very list object, compared by
        // identity.
        for (PartitionOracle partition : partitionsList) {
            // only partitions of this partition list are written
            if (partition.getPartitionList() != null) {
                if (partition.getPartitionList() == partitionList) {
                    if (firstPartition) {
                        appendNewLine(bsb, pretty, 1);
                        appendStringWithSpace(bsb, '(');
                        appendNewLine(bsb, pretty, 1);
                        firstPartition = false;
                    } else {
                        appendStringWithSpace(bsb, ',');
                        appendNewLine(bsb, pretty, 1);
                    }

                    // partition name
                    appendStringWithSpace(bsb, "PARTITION");
                    // Names starting with SYS_ are left out, writing the partition unnamed.
                    if (!partition.getName().toUpperCase().startsWith("SYS_"))
                        appendStringWithSpace(bsb, storageDesign.getFormatedName(partition.getName()));
                    appendStringWithSpace(bsb, "VALUES LESS THAN");

                    appendStringWithSpace(bsb, '(');
                    appendStringWithSpace(bsb, partition.getValueList());
                    appendStringWithSpace(bsb, ')');

                    // A segment takes precedence over an IOT overflow segment; with neither,
                    // tablespace and logging are written separately.
                    if (partition.getSegment() != null) {
                        appendSegment(bsb, (SegmentOraclev9i) partition.getSegment(), true, pretty, partition.getTableSpace(), partition.getLogging());
                    } else if (partition.getIOTOverflowSegment() != null) {
                        // The overflow segment is introduced by OVERFLOW and written with the
                        // partition's tablespace and logging.
                        appendStringWithSpace(bsb, "OVERFLOW");
                        appendSegment(bsb, (SegmentOraclev9i) partition.getIOTOverflowSegment(), true, pretty, partition.getTableSpace(), partition.getLogging());
                    } else {
                        if (partition.getTableSpace() != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                            appendNewLine(bsb, pretty, 2);
                            appendStringWithSpace(bsb, "TABLESPACE");
                            appendStringWithSpace(bsb, storageDesign.getFormatedName(partition.getTableSpace().getName()));
                        }
                        // Here logging depends only on the include setting, not on the storage
                        // design being open.
                        if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                            if (partition.getLogging().equalsIgnoreCase("NO")) {
                                appendNewLine(bsb, pretty, 2);
                                appendStringWithSpace(bsb, "NOLOGGING");
                            } else if (partition.getLogging().equalsIgnoreCase("YES")) {
                                appendNewLine(bsb, pretty, 2);
                                appendStringWithSpace(bsb, "LOGGING");
                            } else {
                                if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                                    appendNewLine(bsb, pretty, 2);
                                    appendStringWithSpace(bsb, "LOGGING");
                                }
                            }
                        }
                    }

                    if (!((Table) tableObj.getObject()).isSpatialTable()) {
                        for (Iterator iter = partition.getLobs().iterator(); iter.hasNext(); ) {
                            LobStorageOracle lob = (LobStorageOracle) iter.next();
                            appendLobStorage(bsb, (LobStorageOraclev9i) lob, pretty);
                        }
                    }

                    // Subpartitions are tried in order: explicit hash subpartitions, then a count
                    // with optional STORE IN, then explicit list subpartitions, and finally
                    // SUBPARTITIONS 1 with defaults.
                    if (addSubPartitions) {
                        // appendHashSubPartitions returns false when it wrote nothing, letting the
                        // count and list forms take over.
                        if (!appendHashSubPartitions(bsb, (PartitionOraclev9i) partition, partitionList, pretty)) {
                            if (partition.getSubPartitionsQuantity() > 0) {
                                appendNewLine(bsb, pretty, 1);
                                appendStringWithSpace(bsb, "SUBPARTITIONS");
                                appendStringWithSpace(bsb, partition.getSubPartitionsQuantity());

                                if (!"".equalsIgnoreCase(partition.getSubPartitionsTableSpaces())) {
                                    appendNewLine(bsb, pretty, 1);
                                    appendStringWithSpace(bsb, "STORE IN");
                                    appendStringWithSpace(bsb, '(');
                                    appendStringWithSpace(bsb, storageDesign.getFormattedNameList(partition.getAllSubPartitionsTableSpaces()));
                                    appendStringWithSpace(bsb, ')');
                                }
                            } else {
                                // Each list subpartition is written with its VALUES list and its
                                // part storage, commas between entries.
                                if (partition.getListPartitions().size() > 0) {
                                    boolean first = true;
                                    Iterator it = partition.getListPartitions().iterator();
                                    appendNewLine(bsb, pretty, 1);
                                    appendStringWithSpace(bsb, '(');
                                    while (it.hasNext()) {
                                        ListStorageTemplatePartitionOraclev9i p = (ListStorageTemplatePartitionOraclev9i) it.next();

                                        if (!first) {
                                            appendStringWithSpace(bsb, ',');
                                        } else {
                                            first = false;
                                        }
                                        appendNewLine(bsb, pretty, 2);
                                        appendStringWithSpace(bsb, "SUBPARTITION");
                                        if (!p.getName().toUpperCase().startsWith("SYS_"))
                                            appendStringWithSpace(bsb, storageDesign.getFormatedName(p.getName()));
                                        appendStringWithSpace(bsb, "VALUES");
                                        appendStringWithSpace(bsb, '(');
                                        appendStringWithSpace(bsb, p.getValueList());
                                        appendStringWithSpace(bsb, ')');
                                        appendPartStorage(bsb, p, pretty);
                                    }
                                    appendNewLine(bsb, pretty, 1);
                                    appendStringWithSpace(bsb, ')');
                                } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                                    appendNewLine(bsb, pretty, 1);
                                    appendStringWithSpace(bsb, "SUBPARTITIONS");
                                    appendStringWithSpace(bsb, "1");
                                }
                            }
                        }
                    }
                }
            }
        }

        // The outer list is closed only if a partition opened it.
        if (!firstPartition) {
            appendNewLine(bsb, pretty, 1);
            appendStringWithSpace(bsb, ')');
        }
    }

    /**
     * Writes explicit hash subpartitions of one partition and returns true if any was written. The
     * template flag is compared ignoring case here, and any value other than "NO" writes nothing.
     */
    private boolean appendHashSubPartitions(StringBuffer ddl, PartitionOraclev9i partition, PartitionListOraclev9i partList, boolean pretty) {
        boolean appended = false;

        if (partList.getUseSubpartStorageTemplate().equalsIgnoreCase("NO")) {
            boolean firstRecord = true;
            // Scans every hash partition of the storage design and keeps those whose parent is
            // this very partition object.
            for (Iterator partIt = ((StorageDesignOracle) partition.getStorageDesign()).getHashPartitionSet().iterator(); partIt.hasNext(); ) {
                HashPartitionOraclev9i part = (HashPartitionOraclev9i) partIt.next();
                if (part.getSubPartitionOf() == partition) {
                    if (firstRecord) {
                        appendNewLine(ddl, pretty, 1);
                        appendStringWithSpace(ddl, '(');
                        firstRecord = false;
                        appended = true;
                    } else {
                        appendStringWithSpace(ddl, ',');
                        appendNewLine(ddl, pretty, 1);
                    }

                    appendStringWithSpace(ddl, "SUBPARTITION");
                    if (!part.getName().toUpperCase().startsWith("SYS_"))
                        appendStringWithSpace(ddl, storageDesign.getFormatedName(part.getName()));

                    appendPartStorage(ddl, part, pretty);
                }
            }
            // The closing parenthesis is written only when at least one subpartition opened the
            // list.
            if (!firstRecord)
                appendStringWithSpace(ddl, ')');
        }

        return appended;
    }

    /**
     * Writes "(PARTITION name TABLESPACE ts LOB ..., ...)" for a table's hash partitions and
     * returns whether any was written.
     */
    private boolean appendHashPartitions(StringBuffer ddl, TableProxyOraclev9i tbl, boolean pretty) {
        boolean appended = false;
        boolean newList = true;
        for (Iterator partIt = tbl.getPartitions().iterator(); partIt.hasNext(); ) {
            HashPartitionOraclev9i lp = (HashPartitionOraclev9i) partIt.next();
            if (newList) {
                appendNewLine(ddl, pretty, 1);
                appendStringWithSpace(ddl, '(');
                appendNewLine(ddl, pretty, 1);
                newList = false;
                appended = true;
            } else {
                appendStringWithSpace(ddl, ',');
                appendNewLine(ddl, pretty, 1);
            }

            // partition name
            appendStringWithSpace(ddl, "PARTITION");
            // Names starting with SYS_ in any case are left out.
            if (!lp.getName().toUpperCase().startsWith("SYS_"))
                appendStringWithSpace(ddl, storageDesign.getFormatedName(lp.getName()));
            if (lp.getTableSpace() != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                appendStringWithSpace(ddl, "TABLESPACE");
                appendStringWithSpace(ddl, storageDesign.getFormatedName(lp.getTableSpace().getName()));
            }

            appendHashPLobItems(ddl, lp, pretty);
        }
        if (!newList) {
            appendNewLine(ddl, pretty, 1);
            appendStringWithSpace(ddl, ')');
        }
        return appended;
    }

    /**
     * Writes the LOB storage items of one hash partition, found by scanning the design's item set.
     */
    private void appendHashPLobItems(StringBuffer ddl, HashPartitionOraclev9i lp, boolean pretty) {
        for (Iterator iter = ((HashPartitionLobItemSetOraclev9i) ((StorageDesignOraclev9i) lp.getStorageDesign()).getHashPartitionLobItemSet()).iterator(); iter.hasNext(); ) {
            HashPartitionLobItemOraclev9i item = (HashPartitionLobItemOraclev9i) iter.next();
            // Items match when the text of their hash partition equals this partition's text,
            // ignoring case.
            if (item.getHashPartition() != null && item.getHashPartition().toString().equalsIgnoreCase(lp.toString())) {
                appendNewLine(ddl, pretty, 2);
                appendLobPartitioningStorage(ddl, item.getName(), item.getLobColumn(), "", item.getTableSpace(), pretty);
            }
        }
    }

    /**
     * Writes "LOB (column) STORE AS [segment] [(TABLESPACE ts)]". The tbs argument is a segment
     * name; an empty value falls back to the LOB's name only when no tablespace is given.
     */
    private void appendLobPartitioningStorage(StringBuffer ddl, String name, Object lobColumn, String tbs, TableSpaceOracle tablespace, boolean pretty) {
        appendStringWithSpace(ddl, "LOB");
        appendStringWithSpace(ddl, '(');
        String column = "";
        // A null column counts as no column, giving an empty string and the error branch below.
        if (lobColumn != null) {
            column = lobColumn.toString();
        }
        if (column.length() > 0) {
            appendStringWithSpace(ddl, storageDesign.getFormatedName(column));
        } else {
            appendNewLine(ddl, pretty, 0);
            // A LOB without a column writes an error comment and bumps the error counter; the rest
            // of the clause is still written.
            ddl.append("--  ERROR: Lob ").append(name).append(" has no Column specified");
            CDDLFileMaker.incrementErrors();
        }
        appendStringWithSpace(ddl, ')');
        appendStringWithSpace(ddl, "STORE AS");
        // Example: segment "" and tablespace null gives STORE AS with the formatted LOB name;
        // segment "" with a tablespace gives no name, only the tablespace part.
        if (!tbs.equalsIgnoreCase("")) {
            appendStringWithSpace(ddl, storageDesign.getFormatedName(tbs));
        } else if (tablespace == null) {
            appendStringWithSpace(ddl, storageDesign.getFormatedName(name));
        }
        // The tablespace part needs the include-tablespace setting as well as a tablespace.
        if (tablespace != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
            appendStringWithSpace(ddl, '(');
            appendStringWithSpace(ddl, "TABLESPACE");
            appendStringWithSpace(ddl, storageDesign.getFormatedName(tablespace.getName()));
            appendStringWithSpace(ddl, ')');
        }
    }


    /**
     * Writes a full LOB (column) STORE AS (...) clause with tablespace, storage, chunk, retention
     * or PCTVERSION, freepools, in-row storage, caching and logging; null writes nothing.
     */
    private void appendLobStorage(StringBuffer dest, LobStorageOraclev9i lobStorage, boolean mode)
    {
        if (lobStorage != null) {
            appendNewLine(dest, mode, 1);
            appendStringWithSpace(dest, "LOB");
            appendStringWithSpace(dest, '(');
            appendStringWithSpace(dest, storageDesign.getFormatedName(lobStorage.getColumn()));
            appendStringWithSpace(dest, ')');
            appendStringWithSpace(dest, "STORE AS");
            appendNewLine(dest, mode, 1);
            appendStringWithSpace(dest, '(');
            appendNewLine(dest, mode, 2);
            if ((lobStorage.getTableSpace() != null) && (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL())) {
                appendStringWithSpace(dest, "TABLESPACE");
                appendStringWithSpace(dest, storageDesign.getFormatedName(lobStorage.getTableSpace().getName()));
                appendNewLine(dest, mode, 2);
            }
            // STORAGE ( is opened first and the flag records whether any option was written inside
            // it.
            if (storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
                appendStringWithSpace(dest, "STORAGE");
                appendStringWithSpace(dest, '(');
                appendNewLine(dest, mode, 3);

                // INITIAL and NEXT need a positive size plus their setting; PCTINCREASE,
                // MINEXTENTS, MAXEXTENTS and FREELISTS are written whenever their setting is on.
                boolean storage = false;
                if ((lobStorage.getSCInitialExtent() > 0) && (storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL())) {
                    appendStringWithSpace(dest, "INITIAL");
                    appendStringWithSpace(dest, lobStorage.getSCInitialExtent());
                    appendNewLine(dest, mode, 3);
                    storage = true;
                }
                if ((lobStorage.getSCNextExtent() > 0) && (storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL())) {
                    appendStringWithSpace(dest, "NEXT");
                    appendStringWithSpace(dest, lobStorage.getSCNextExtent());
                    appendNewLine(dest, mode, 3);
                    storage = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
                    appendStringWithSpace(dest, "PCTINCREASE");
                    appendStringWithSpace(dest, lobStorage.getSCPctIncrease());
                    appendNewLine(dest, mode, 3);
                    storage = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
                    appendStringWithSpace(dest, "MINEXTENTS");
                    appendStringWithSpace(dest, lobStorage.getSCMinExtents());
                    appendNewLine(dest, mode, 3);
                    storage = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
                    appendStringWithSpace(dest, "MAXEXTENTS");
                    appendStringWithSpace(dest, lobStorage.getSCMaxExtents());
                    appendNewLine(dest, mode, 3);
                    storage = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludeFreeListsInDDL()) {
                    appendStringWithSpace(dest, "FREELISTS");
                    appendStringWithSpace(dest, lobStorage.getSCFreeLists());
                    storage = true;
                }
                // FREELIST GROUPS is written only for more than one group.
                if (storageDesign.getAppView().getSettings().isIncludeFreeListGroupsInDDL() && (lobStorage.getSCFreelistGroups() > 1)) {
                    appendNewLine(dest, mode, 3);
                    appendStringWithSpace(dest, "FREELIST");
                    appendStringWithSpace(dest, "GROUPS");
                    appendStringWithSpace(dest, lobStorage.getSCFreelistGroups());
                    storage = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
                    appendNewLine(dest, mode, 3);
                    appendStringWithSpace(dest, "BUFFER_POOL");
                    appendStringWithSpace(dest, lobStorage.getSCBufferPool());
                    storage = true;
                }
                // If no option was written, the opened text is cut from its last "STORAGE (" to
                // the end of the buffer, so no empty STORAGE () remains.
                if (storage) {
                    appendNewLine(dest, mode, 2);
                    appendStringWithSpace(dest, ')');
                    appendNewLine(dest, mode, 2);
                } else {
                    // nothing was written inside STORAGE, drop the opened clause
                    dest = dest.replace(dest.lastIndexOf("STORAGE ("), dest.length(), "");
                }
            }
            // CHUNK needs a positive size.
            if (lobStorage.getChunk() > 0) {
                appendStringWithSpace(dest, "CHUNK");
                appendStringWithSpace(dest, lobStorage.getChunk());
                appendNewLine(dest, mode, 2);
            }
            // Any value other than "RETENTION" writes PCTVERSION with the stored percentage.
            if (lobStorage.getOldVersions().equalsIgnoreCase("RETENTION")) {
                appendStringWithSpace(dest, "RETENTION");
            } else {
                appendStringWithSpace(dest, "PCTVERSION");
                appendStringWithSpace(dest, lobStorage.getPCTVersion());
            }

            // FREEPOOLS is written only for a positive count and at most one freelist group.
            if (lobStorage.getFreepools() > 0 && lobStorage.getSCFreelistGroups() <= 1) {
                appendNewLine(dest, mode, 2);
                appendStringWithSpace(dest, "FREEPOOLS");
                appendStringWithSpace(dest, lobStorage.getFreepools());
            }
            appendStorageInRow(dest, lobStorage.getTable(), lobStorage.getStorageInRow(), mode);
            appendNewLine(dest, mode, 2);
            // The caching word is written as stored, and logging follows only when it is not
            // CACHE.
            appendStringWithSpace(dest, lobStorage.getCache());

            if (!"CACHE".equalsIgnoreCase(lobStorage.getCache()) && storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                if ("YES".equalsIgnoreCase(lobStorage.getLogging())) {
                    appendStringWithSpace(dest, "LOGGING");
                } else if ("NO".equalsIgnoreCase(lobStorage.getLogging())) {
                    appendStringWithSpace(dest, "NOLOGGING");
                } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    appendStringWithSpace(dest, "LOGGING");
                }
            }
            appendNewLine(dest, mode, 1);
            appendStringWithSpace(dest, ')');
        }
    }


    /**
     * Writes a segment's physical attributes: PCTFREE, optional PCTUSED, INITRANS, MAXTRANS,
     * tablespace, logging and STORAGE options, each under its setting. A null segment writes
     * nothing.
     */
    private void appendSegment(StringBuffer ddlBuf, SegmentOraclev9i segment, boolean hasPctUsed, boolean mode, TableSpaceOracle defaultTableSpace, String tableLogging) {
        if (segment != null) {
            if (storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
                if (storageDesign.getAppView().getSettings().isIncludePctFreeInDDL()) {
                    appendNewLine(ddlBuf, mode, 2);
                    appendStringWithSpace(ddlBuf, "PCTFREE");
                    appendStringWithSpace(ddlBuf, segment.getPCTFree());
                }
                // PCTUSED is written only when the caller asks for it; callers pass false for
                // index segments and index-organized tables.
                if (hasPctUsed && storageDesign.getAppView().getSettings().isIncludePctUsedInDDL()) {
                    appendNewLine(ddlBuf, mode, 2);
                    appendStringWithSpace(ddlBuf, "PCTUSED");
                    appendStringWithSpace(ddlBuf, segment.getPCTUsed());
                }
                if (storageDesign.getAppView().getSettings().isIncludeInitransInDDL()) {
                    // Example: initrans 1 and maxtrans 0 with defaults included give "INITRANS 1"
                    // and "MAXTRANS 255"; without defaults neither is written.
                    if (segment.getInitrans() > 1) {
                        appendNewLine(ddlBuf, mode, 2);
                        appendStringWithSpace(ddlBuf, "INITRANS");
                        appendStringWithSpace(ddlBuf, segment.getInitrans());
                    } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                        appendNewLine(ddlBuf, mode, 2);
                        appendStringWithSpace(ddlBuf, "INITRANS");
                        appendStringWithSpace(ddlBuf, "1");
                    }
                    if (segment.getMaxTrans() > 1) {
                        appendNewLine(ddlBuf, mode, 2);
                        appendStringWithSpace(ddlBuf, "MAXTRANS");
                        appendStringWithSpace(ddlBuf, segment.getMaxTrans());
                    } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                        appendNewLine(ddlBuf, mode, 2);
                        appendStringWithSpace(ddlBuf, "MAXTRANS");
                        appendStringWithSpace(ddlBuf, "255");
                    }
                }
            }

            // The caller's tablespace overrides the segment's own; the segment's is used only when
            // the caller passes null.
            if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                if (defaultTableSpace != null) {
                    appendNewLine(ddlBuf, mode, 2);
                    appendStringWithSpace(ddlBuf, "TABLESPACE");
                    appendStringWithSpace(ddlBuf, storageDesign.getFormatedName(defaultTableSpace.getName()));
                } else if (segment.getTableSpace() != null) {
                    appendNewLine(ddlBuf, mode, 2);
                    appendStringWithSpace(ddlBuf, "TABLESPACE");
                    appendStringWithSpace(ddlBuf, storageDesign.getFormatedName(segment.getTableSpace().getName()));
                }
            }

            if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                // "NO" gives NOLOGGING and any other non-empty value gives LOGGING; an empty value
                // gives LOGGING only with defaults included.
                if (!"".equals(tableLogging)) {
                    appendNewLine(ddlBuf, mode, 2);
                    if (tableLogging.equalsIgnoreCase("NO")) {
                        appendStringWithSpace(ddlBuf, "NOLOGGING");
                    } else {
                        appendStringWithSpace(ddlBuf, "LOGGING");
                    }
                } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    appendNewLine(ddlBuf, mode, 2);
                    appendStringWithSpace(ddlBuf, "LOGGING");
                }
            }

            // STORAGE ( is opened here and the flag records whether any option followed.
            if (storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
                appendNewLine(ddlBuf, mode, 2);
                appendStringWithSpace(ddlBuf, "STORAGE");
                appendStringWithSpace(ddlBuf, '(');
                appendNewLine(ddlBuf, mode, 2);

                boolean storage = false;
                if ((segment.getSCInitialExtent() > 0) && (storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL())) {
                    appendStringWithSpace(ddlBuf, "INITIAL");
                    appendStringWithSpace(ddlBuf, segment.getSCInitialExtent());
                    appendNewLine(ddlBuf, mode, 2);
                    storage = true;
                }
                if ((segment.getSCNextExtent() > 0) && (storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL())) {
                    appendStringWithSpace(ddlBuf, "NEXT");
                    appendStringWithSpace(ddlBuf, segment.getSCNextExtent());
                    appendNewLine(ddlBuf, mode, 2);
                    storage = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
                    appendStringWithSpace(ddlBuf, "PCTINCREASE");
                    appendStringWithSpace(ddlBuf, segment.getSCPctIncrease());
                    appendNewLine(ddlBuf, mode, 2);
                    storage = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
                    appendStringWithSpace(ddlBuf, "MINEXTENTS");
                    appendStringWithSpace(ddlBuf, segment.getSCMinExtents());
                    appendNewLine(ddlBuf, mode, 2);
                    storage = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
                    appendStringWithSpace(ddlBuf, "MAXEXTENTS");
                    appendStringWithSpace(ddlBuf, segment.getSCMaxExtents());
                    appendNewLine(ddlBuf, mode, 2);
                    storage = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludeFreeListsInDDL()) {
                    appendStringWithSpace(ddlBuf, "FREELISTS");
                    appendStringWithSpace(ddlBuf, segment.getSCFreeLists());
                    appendNewLine(ddlBuf, mode, 2);
                    storage = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludeFreeListGroupsInDDL()) {
                    appendStringWithSpace(ddlBuf, "FREELIST");
                    appendStringWithSpace(ddlBuf, "GROUPS");
                    appendStringWithSpace(ddlBuf, segment.getSCFreelistGroups());
                    appendNewLine(ddlBuf, mode, 2);
                    storage = true;
                }
                if (storageDesign.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
                    appendStringWithSpace(ddlBuf, "BUFFER_POOL");
                    appendStringWithSpace(ddlBuf, segment.getSCBufferPool());
                    appendNewLine(ddlBuf, mode, 1);
                    storage = true;
                }
                // With no option written, the text from the last "STORAGE (" onward is removed
                // from the buffer.
                if (storage) {
                    appendStringWithSpace(ddlBuf, ')');
                } else {
                    // nothing was written inside STORAGE, drop the opened clause
                    ddlBuf.replace(ddlBuf.lastIndexOf("STORAGE ("), ddlBuf.length(), "");
                }
            }
        }
    }


    /**
     * Writes TABLESPACE for the table proxy when tablespaces are included and the tablespace is
     * set and not named "[NONE]" in any case.
     */
    private void appendTableSpace(StringBuffer dest, TableProxyOraclev9i tableProxy, boolean mode)
    {
        if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
            TableSpaceOracle ts = tableProxy.getTableSpace();
            if ((ts != null) && (!"[NONE]".equalsIgnoreCase(ts.getName()))) {
                appendNewLine(dest, mode, 1);
                appendStringWithSpace(dest, "TABLESPACE");
                appendStringWithSpace(dest, storageDesign.getFormatedName(ts.getName()));
            }
        }
    }


    /**
     * Writes ORGANIZATION INDEX or HEAP, the table's tablespace or segment, index-organized
     * options, compression and row movement.
     */
    private void appendOrganization(StringBuffer dest, TableProxyOraclev9i tableProxy, boolean mode)
    {
        boolean organizationIndex = "INDEX".equalsIgnoreCase(tableProxy.getOrganization());
        if (organizationIndex) {
            appendNewLine(dest, mode, 1);
            appendStringWithSpace(dest, "ORGANIZATION");
            appendStringWithSpace(dest, "INDEX");
        } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL() && !(((Table) tableProxy.getObject()).isBST())) {
            // ORGANIZATION HEAP is spelled out only with defaults included and only for tables
            // that are not BST.
            appendNewLine(dest, mode, 1);
            appendStringWithSpace(dest, "ORGANIZATION");
            appendStringWithSpace(dest, "HEAP");
        }
        SegmentOraclev9i segment = (SegmentOraclev9i) tableProxy.getSegment();
        // Without a segment, tablespace and logging are written directly; with one, the segment
        // carries them and PCTUSED is left out for index-organized tables.
        if (segment == null) {
            appendTableSpace(dest, tableProxy, mode);
            if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                if ("YES".equalsIgnoreCase(tableProxy.getLogging())) {
                    appendStringWithSpace(dest, "LOGGING");
                } else if ("NO".equalsIgnoreCase(tableProxy.getLogging())) {
                    appendStringWithSpace(dest, "NOLOGGING");
                } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    appendStringWithSpace(dest, "LOGGING");
                }
            }
        } else {
            appendSegment(dest, segment, !organizationIndex, mode, tableProxy.getTableSpace(), tableProxy.getLogging());
        }
        // Index-organized tables add mapping table, PCTTHRESHOLD, key compression and overflow
        // options; other tables only get COMPRESS or NOCOMPRESS.
        if (organizationIndex) {
            String strValue = tableProxy.getIOTMappingTable();
            if (strValue.equalsIgnoreCase("YES")) {
                appendNewLine(dest, mode, 1);
                appendStringWithSpace(dest, "MAPPING TABLE");
            }
            // Example: a threshold of 0 writes PCTTHRESHOLD 50 only with defaults; a positive
            // threshold is written as is.
            int intValue = tableProxy.getIotPctThreshold();
            if (intValue > 0) {
                appendNewLine(dest, mode, 1);
                appendStringWithSpace(dest, "PCTTHRESHOLD");
                appendStringWithSpace(dest, intValue);
            } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendNewLine(dest, mode, 1);
                appendStringWithSpace(dest, "PCTTHRESHOLD");
                appendStringWithSpace(dest, "50");
            }
            // A positive value writes COMPRESS with the prefix length; otherwise NOCOMPRESS
            // appears only with defaults.
            intValue = tableProxy.getIotCompress();
            if (intValue > 0) {
                appendNewLine(dest, mode, 1);
                appendStringWithSpace(dest, "COMPRESS");
                appendStringWithSpace(dest, intValue);
            } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendNewLine(dest, mode, 1);
                appendStringWithSpace(dest, "NOCOMPRESS");
            }
            TableSpaceOracle ols = tableProxy.getIotOverflowTablespace();
            String logging = tableProxy.getIotOverflowLogging();
            SegmentOraclev9i segmentOverflow = (SegmentOraclev9i) tableProxy.getIotOverflowSegment();
            ColumnProxy including = tableProxy.getIotIncluding();
            // An overflow section is written when an overflow tablespace, logging, segment or
            // including column is set; INCLUDING comes before OVERFLOW.
            if ((ols != null) || (!logging.equals("")) || (segmentOverflow != null) || (including != null)) {
                appendNewLine(dest, mode, 1);
                if (including != null) {
                    appendStringWithSpace(dest, "INCLUDING");
                    appendStringWithSpace(dest, storageDesign.getFormatedName(including.getName()));
                    appendNewLine(dest, mode, 1);
                }
                appendStringWithSpace(dest, "OVERFLOW");
                // overflow settings fall back to the table's own
                if (ols == null) {
                    // The overflow takes the table's tablespace and logging when its own are not
                    // set.
                    ols = tableProxy.getTableSpace();
                }
                if (logging.equals("")) {
                    logging = tableProxy.getLogging();
                }
                // An overflow segment carries PCTUSED, tablespace and logging; without one,
                // tablespace and logging are written separately.
                if (segmentOverflow != null) {
                    appendSegment(dest, segmentOverflow, true, mode, ols, logging);
                } else {
                    if ((ols != null) && (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL())) {
                        appendNewLine(dest, mode, 1);
                        appendStringWithSpace(dest, "TABLESPACE");
                        appendStringWithSpace(dest, storageDesign.getFormatedName(ols.getName()));
                    }
                    if (storageDesign.isOpen() && storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                        if ("NO".equalsIgnoreCase(logging)) {
                            appendNewLine(dest, mode, 1);
                            appendStringWithSpace(dest, "NOLOGGING");
                        } else if ("YES".equalsIgnoreCase(logging) || storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                            // Any logging value other than "NO" writes LOGGING only when it is
                            // "YES" or defaults are included.
                            appendNewLine(dest, mode, 1);
                            appendStringWithSpace(dest, "LOGGING");
                        }
                    }
                }
            }
        } else {
            // Compression is written only for "YES"; otherwise NOCOMPRESS needs defaults.
            if (tableProxy.getDataSegmentCompression().equalsIgnoreCase("YES")) {
                appendNewLine(dest, mode, 1);
                appendStringWithSpace(dest, "COMPRESS");
            } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendNewLine(dest, mode, 1);
                appendStringWithSpace(dest, "NOCOMPRESS");
            }
        }
        // Partitioned tables get ENABLE ROW MOVEMENT only when that value is "ENABLE"; any other
        // value gives DISABLE ROW MOVEMENT.
        if ("YES".equalsIgnoreCase(tableProxy.getPartitioned())) {
            appendNewLine(dest, mode, 1);
            if ("ENABLE".equalsIgnoreCase(tableProxy.getParttitionedRowMovement())) {
                appendStringWithSpace(dest, "ENABLE");
            } else {
                appendStringWithSpace(dest, "DISABLE");
            }
            appendStringWithSpace(dest, "ROW MOVEMENT");
        }
    }


    /**
     * Clustered tables get CLUSTER name (columns); all others get the organization clauses and
     * their table-level LOB storage.
     */
    private void appendCluster(StringBuffer dest, TableProxyOraclev9i tableProxy, boolean mode)
    {
        ClusterOraclev9i clOracle = (ClusterOraclev9i) tableProxy.getCluster();
        // A cluster replaces the organization and LOB storage clauses completely.
        if (clOracle != null) {
            appendNewLine(dest, mode, 1);
            appendStringWithSpace(dest, "CLUSTER");
            appendStringWithSpace(dest, storageDesign.getFormatedName(clOracle.getLongNameDDL()));
            if (!"".equalsIgnoreCase(tableProxy.getClusterColumns())) {
                appendStringWithSpace(dest, '(');
                appendStringWithSpace(dest, storageDesign.getFormattedNameList(tableProxy.getAllClusterColumns()));
                appendStringWithSpace(dest, ')');
            }
        } else {
            appendOrganization(dest, tableProxy, mode);
            // LOB storage is skipped for spatial tables.
            if (!((Table) tableObj.getObject()).isSpatialTable()) {
                for (int i = 0; i < tableProxy.getLobStorages().size(); i++) {
                    LobStorageOraclev9i lOracle = (LobStorageOraclev9i) tableProxy.getLobStorages().getElement(i);
                    appendLobStorage(dest, lOracle, mode);
                }
            }
        }
    }
	
	/**
	 * Writes ALTER TABLE ADD CONSTRAINT UNIQUE for one key with the given column list,
	 * deferrability, state and USING INDEX options, mirroring appendPKDefinition.
	 */
	private void appendUniqueDefinition(StringBuffer appendedBuffer, TableProxyOracle tableProxy, UniqueOraclev9i ukObj, boolean includeComments, StringBuffer columnsStr)
	{
		StringBuffer alterTableSQL = new StringBuffer();
		String comment = "";
		appendNewLine(appendedBuffer, includeComments, 0);
		//if prop grid comment add this, else get comment from ukObj
		if(ukObj.isCommentChanged() && !"".equalsIgnoreCase(ukObj.getComment())){
			// A changed, non-empty proxy comment is written first; otherwise the logical key's
			// comment when non-empty.
			appendComment(appendedBuffer, ukObj);
		}else if(!"".equalsIgnoreCase(ukObj.getObject().getComment())){
			appendComment(appendedBuffer, ukObj.getObject());
		}			
		String ukName = ukObj.getName();
		// A too-long key name writes an error comment and bumps the error counter, but the
		// constraint is still generated.
		if (ukName.length() > tableProxy.getMaxNameLength()) {
			appendNewLine(appendedBuffer, includeComments, 0);
			
			appendStringWithSpace(appendedBuffer,  "--  ERROR: UK name length exceeds maximum allowed length(" + tableProxy.getMaxNameLength() + ")" );
			appendNewLine(appendedBuffer, includeComments, 0);
			CDDLFileMaker.incrementErrors();
		}
		appendStringWithSpace(alterTableSQL, "ALTER");
		appendStringWithSpace(alterTableSQL, "TABLE");
		appendStringWithSpace(alterTableSQL, getTableName(tableObj));
		appendNewLine(alterTableSQL, includeComments, 1);
		appendStringWithSpace(alterTableSQL, "ADD");
		appendStringWithSpace(alterTableSQL, "CONSTRAINT");
		appendStringWithSpace(alterTableSQL, storageDesign.getFormatedName(ukName));
		appendStringWithSpace(alterTableSQL, "UNIQUE");
		// The label is taken after UNIQUE and before the column list.
		String bufferKey = alterTableSQL.toString(); 	
		appendStringWithSpace(alterTableSQL, '(');
		appendString(alterTableSQL, columnsStr);
		appendStringWithSpace(alterTableSQL, ')');     
		 //+++++deferrable
		if (!"NO".equalsIgnoreCase(ukObj.getDeferrable())) {				
			// Any value other than "NO" counts as deferrable; INITIALLY IMMEDIATE and NOT
			// DEFERRABLE appear only with defaults included.
			appendStringWithSpace(alterTableSQL, "DEFERRABLE");			
			if ("DEFERRED".equalsIgnoreCase(ukObj.getInitially())) {
				appendStringWithSpace(alterTableSQL, "INITIALLY");
				appendStringWithSpace(alterTableSQL, "DEFERRED");
			}else if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()){
				appendStringWithSpace(alterTableSQL, "INITIALLY");
				appendStringWithSpace(alterTableSQL, "IMMEDIATE");
			}
		} else {		
			if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()){
				appendStringWithSpace(alterTableSQL, "NOT");
				appendStringWithSpace(alterTableSQL, "DEFERRABLE");				
			}
		}				
		//+++++state
		if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
			// With defaults both state keywords are written; without them only DISABLE (with
			// VALIDATE when validated) and NOVALIDATE appear.
			if ("YES".equalsIgnoreCase(ukObj.getEnable())) {
				appendStringWithSpace(alterTableSQL, "ENABLE");
			} else {
				appendStringWithSpace(alterTableSQL, "DISABLE");
			}
			
			if ("YES".equalsIgnoreCase(ukObj.getValidate())){
				appendStringWithSpace(alterTableSQL, "VALIDATE");
			} else {
				appendStringWithSpace(alterTableSQL, "NOVALIDATE");
			}
		}
		else {
			if (!"YES".equalsIgnoreCase(ukObj.getEnable())){
				appendStringWithSpace(alterTableSQL, "DISABLE");
				if ("YES".equalsIgnoreCase(ukObj.getValidate())){
					appendStringWithSpace(alterTableSQL, "VALIDATE");
				}
			}
			if (!"YES".equalsIgnoreCase(ukObj.getValidate()))
			{
				appendStringWithSpace(alterTableSQL, "NOVALIDATE");
			}				
		}
		
		//-----state
		// +++ use index
		if (!"NO".equalsIgnoreCase(ukObj.getUsingIndex())){
				// USING INDEX is left out only for exactly "NO" in any case.
				appendUniqueUsingIndex(alterTableSQL, ukObj, includeComments);
		}
		// The statement is handed to appendToBuffer before and after its finisher, then the
		// alter-table counter goes up.
		appendToBuffer(appendedBuffer, alterTableSQL, bufferKey);
		appendLineFinisher(alterTableSQL, includeComments);
		appendToBuffer(appendedBuffer,alterTableSQL, bufferKey);
		CDDLFileMaker.incrementAlterTable();
	}
	////////////////////////////////////////
	//Permissions
	/**
	 * Grants definitions
	 * This method allows to create GRANT sql statement
	 * for the permissions of the given table
	 * example:
	 * GRANT <permission> ON <table> TO <user | role | public> [ WITH GRANT OPTION];
	 */
	private void appendPermissions(StringBuffer appendedBuffer, TableProxyOracle tableProxy, boolean includeComments){
		// One buffer is reused for each GRANT statement in turn; it must be consumed by
		// appendToBuffer before the next statement starts.
		StringBuffer gransSQL = new StringBuffer();
		String bufferKey = "";
		// The flag is set to true here and never changed in this method.
		boolean fromVersioning = true;
		StorageDesignOracle sd = (StorageDesignOracle)tableProxy.getStorageDesign();
		// Scans every permission of the design and keeps those tied to this table proxy by equals;
		// a permission can yield a plain grant, a grant with grant option and column grants.
		for (Iterator ii = sd.getPermissionsSet().iterator(); ii.hasNext();){
			PermissionsOraclev9i perm = (PermissionsOraclev9i)ii.next();
			// Plain privileges give one GRANT statement when the privilege list is non-empty.
			if (perm.getTable() != null && perm.getTable().equals(tableProxy) && !perm.getPrivileges().equalsIgnoreCase("")){
				//GRANT <permission> ON <table| view| ...> TO <user | role | public>;
				appendNewLine(appendedBuffer, includeComments, 0);
				appendNewLine(appendedBuffer, includeComments, 0);
				appendComment(appendedBuffer, perm);
				appendStringWithSpace(gransSQL, "GRANT");
				appendPrivileges(gransSQL, perm);
				appendObject(gransSQL,perm, includeComments);
				appendTo(gransSQL, perm);
				//+++ HIERARCHY OPTION
				appendHierrarchyOption(gransSQL, perm, includeComments);
				// The label joins the grant's target and grantee long names; an unknown grantee
				// gives an empty name.
				bufferKey = "GRANT ON " +  getPermissionsON(perm) + " TO " + getPermissionsTO(perm);
				appendToBuffer(appendedBuffer, gransSQL, bufferKey);
				appendNewLine(gransSQL, includeComments, 0);
				gransSQL.append(';');
				appendNewLine(gransSQL, includeComments, 0);
				appendToBuffer(appendedBuffer,gransSQL, bufferKey);
			}
			// Privileges with grant option give a separate statement ending in WITH GRANT OPTION
			// for user grantees.
			if (perm.getTable() != null && perm.getTable().equals(tableProxy) && !perm.getPrivilegesWithGrantOption().equalsIgnoreCase("")){
				appendNewLine(appendedBuffer, includeComments, 0);
				appendNewLine(appendedBuffer, includeComments, 0);
				appendComment(appendedBuffer, perm);
				appendStringWithSpace(gransSQL, "GRANT");
				appendPrivilegesWithGrantOption(gransSQL, perm);
				appendObject(gransSQL,perm, includeComments);
				appendTo(gransSQL, perm);
				//GRANT <permission> ON <table| view| ...> TO <user | role | public> WITH GRANT OPTION;
				
				//grant with grant option
				appendGrantOption(gransSQL, perm);				
				//+++ HIERARCHY OPTION
				appendHierrarchyOption(gransSQL, perm, includeComments);
				
				bufferKey = "GRANT ON " + getPermissionsON(perm) + " TO " + getPermissionsTO(perm);
				appendToBuffer(appendedBuffer, gransSQL, bufferKey);
				appendNewLine(gransSQL, includeComments, 0);
				gransSQL.append(';');
				appendNewLine(gransSQL, includeComments, 0);
				appendToBuffer(appendedBuffer,gransSQL, bufferKey);
			}
			
			// Column grants write one statement per column, each with the privileges stored for
			// that column.
			if (perm.getColumnsTable() != null && perm.getColumnsTable().equals(tableProxy) && !perm.getColumns().isEmpty()){
				//append grants on columns
				//GRANT <permission>(col) ON <table> TO <user | role | public> [ WITH GRANT OPTION];
				ArrayList columns = perm.getColumns();
				for (int i=0; i< columns.size(); i++){
					appendNewLine(appendedBuffer, includeComments, 0);
					appendNewLine(appendedBuffer, includeComments, 0);
					appendComment(appendedBuffer, perm);
					appendStringWithSpace(gransSQL, "GRANT");
					// Only the leading and trailing spaces of the column's privilege list are
					// trimmed.
					String privs = perm.getPrivs((String) columns.get(i));
					appendStringWithSpace(gransSQL, privs.trim());
					appendStringWithSpace(gransSQL, '(');
					appendStringWithSpace(gransSQL, storageDesign.getFormatedName(columns.get(i).toString()));
					appendStringWithSpace(gransSQL, ')');
					
					appendObject(gransSQL, perm, includeComments);
					appendTo(gransSQL, perm);
					//+++ HIERARCHY OPTION
					appendHierrarchyOption(gransSQL, perm, includeComments);
					bufferKey = "GRANT ON " +  getPermissionsON(perm) + " TO " + getPermissionsTO(perm);
					appendToBuffer(appendedBuffer, gransSQL, bufferKey);
					appendNewLine(gransSQL, includeComments, 0);
					gransSQL.append(';');
					appendNewLine(gransSQL, includeComments, 0);
					appendToBuffer(appendedBuffer,gransSQL, bufferKey);
				}
			}
		}	
		//add pm statements if need
		if(fromVersioning == false){
			appendDropPackage(appendedBuffer, storageDesign.getFormatedName(tableProxy.getUser().getName()), includeComments);
		}
	}
	
	/**
	 * this method returns the privilage grantee name
	 */
	private String getPermissionsTO(PermissionsOraclev9i perm) {
		// Prefers the user's long name, then the role's, and returns an empty string when neither
		// is set.
		if (perm.getUser() != null) {
			return perm.getUser().getLongName();
		} else if (perm.getRole() != null) {
			return perm.getRole().getLongName();
		} else {
			return "";
		}
	}

	/**
	 * this method returns the segment name
	 */
	private String getPermissionsON(PermissionsOraclev9i perm) {
		// Returns the long name of the first non-null grant target in this order: table, view,
		// sequence, snapshot, procedure, directory, structured type, collection type, external
		// table; an empty string when none is set.
		if (perm.getTable() != null) {
			return perm.getTable().getLongName();
		} else if (perm.getView() != null) {
			return perm.getView().getLongName();
		} else if (perm.getSequence() != null) {
			return perm.getSequence().getLongName();
		} else if (perm.getSnapshot() != null) {
			return perm.getSnapshot().getLongName();
		} else if (perm.getProc() != null) {
			return perm.getProc().getLongName();
		} else if (perm.getDirectoryOracle() != null) {
			return perm.getDirectoryOracle().getLongName();
		} else if (perm.getStructuredTypeOracle() != null) {
			return perm.getStructuredTypeOracle().getLongName();
		} else if (perm.getCollectionTypeOracle() != null) {
			return perm.getCollectionTypeOracle().getLongName();
		} else if (perm.getExternalTableOracle() != null) {
			return perm.getExternalTableOracle().getLongName();
		} else {
			return "";
		}
	}
	
	/**
	 * GRANT definitions
	 * Appends list of privileges without grant option in sql statement
	 * @param sqlLine sql statement to add privileges list
	 * @param permis a PermissionsOraclev9i model obj
	 */
	private void appendPrivileges(StringBuffer sqlLine, PermissionsOraclev9i permis){
		sqlLine.append(permis.getPrivileges());
	}
	/**
	 * GRANT definitions
	 * Appends privileges list with grant option in sql statement
	 * @param sqlLine sql statement to add privileges with grant option list
	 * @param permis a PermissionsOraclev9i model obj
	 */
	private void appendPrivilegesWithGrantOption(StringBuffer sqlLine, PermissionsOraclev9i permis){
		sqlLine.append(permis.getPrivilegesWithGrantOption());
	}
	/**
	 * GRANT definitions
	 * Appends Object name in sql statement
	 * @param sqlLine sql statement to add Object grnt on
	 * @param permis a PermissionsOraclev9i model obj
	 */
	private void appendObject(StringBuffer sqlLine, PermissionsOraclev9i permis, boolean includeComments){
		// Only table permissions get an ON clause, and it names the table by its chosen name from
		// the current selection rather than the permission's table.
		if (permis.getTable()!=null) {
			appendNewLine(sqlLine, includeComments, 1);
			appendStringWithSpace(sqlLine, "ON");
			appendStringWithSpace(sqlLine, getTableName(tableObj));
		}
	}
	
	/** 
	 * GRANT definitions
	 * Appends user name or role in sql statement
	 * @param sqlLine sql statement to add TO
	 * @param permis a PermissionsOraclev9i model obj
	 */
	private void appendTo(StringBuffer sqlLine, PermissionsOraclev9i permis){
		appendStringWithSpace(sqlLine, "TO");
		// PUBLIC replaces the grantee; otherwise the user and the role are both written when both
		// are set.
		if ("YES".equalsIgnoreCase(permis.getPublic())) {
			appendStringWithSpace(sqlLine, "PUBLIC");
		} else {
			if(permis.getUser() != null) {
				appendStringWithSpace(sqlLine, storageDesign.getFormatedName(permis.getUser().getName()));
			}
			if(permis.getRole() != null) {
				appendStringWithSpace(sqlLine, storageDesign.getFormatedName(permis.getRole().getName()));
			}
		}
	}
	/**
	 * GRANT definitions
	 * Appends WITH GRANT OPTION in sql statement
	 * @param sqlLine sql statement to add WITH GRANT OPTION
	 * @param permis a PermissionsOraclev9i model obj
	 */
	private void appendGrantOption(StringBuffer sqlLine, PermissionsOraclev9i permis){
		// Role grantees never get WITH GRANT OPTION.
		if (permis.getRole()==null) {
			appendStringWithSpace(sqlLine, "WITH GRANT OPTION");
		}
	}
	
	/**
	 * GRANT definitions
	 * Appends WITH HIERARCHY OPTION in sql statement
	 * @param sqlLine sql statement to add WITH HIERARCHY OPTION
	 * @param permis a PermissionsOraclev9i model obj
	 */
	private void  appendHierrarchyOption(StringBuffer sqlLine, PermissionsOraclev9i permis, boolean includeComments) {
		//+++ HIERARCHY OPTION
		if ("YES".equalsIgnoreCase(permis.getHierarchyOption())){
			// The hierarchy option is written only for "YES".
			appendNewLine(sqlLine, includeComments, 1);
			appendStringWithSpace(sqlLine, "WITH HIERARCHY OPTION");		
		}
	}
	
	/**
	 * GRANT definitions
	 * Append statement to drop perm_manager package
	 * @param sqlLine - sql statement to add drop script
	 */
	private void appendDropPackage(StringBuffer sqlLine, String userName, boolean includeComments){
		// Writes DROP PACKAGE user.perm_manager with the user name as given, labeled with the
		// statement text itself.
		StringBuffer dropPackage = new StringBuffer();
		appendNewLine(sqlLine, includeComments, 1);
		appendNewLine(sqlLine, includeComments, 1);
		dropPackage.append("DROP PACKAGE ").append(userName).append(".perm_manager;");
		appendToBuffer(sqlLine, dropPackage, dropPackage.toString());
	}
	
	private void appendIndexes(StringBuffer appendedBuffer, TableProxyOracle tableProxy, CompareObjectSelection tableSelection, boolean includeComments){
		// Plain indexes are written before primary and unique keys.
		appendIndexes(appendedBuffer, tableSelection, includeComments);
		appendPKAndUK(appendedBuffer, tableSelection, includeComments); 
	}
	
	/**
	 * Writes ALTER TABLE ADD CHECK statements for the table-level check constraints in child group
	 * 4.
	 */
	private void appendTableLevelCheckConstraints(StringBuffer appendedBuffer, TableSelection tableObj, boolean includeComments) {
		StringBuffer alterTableSQL = new StringBuffer();
		List<CompareObjectSelection> tlccList = tableObj.getChildObjects(4);
		for (CompareObjectSelection compareObjectSelection : tlccList) {
			TableComparator tableComparator = (TableComparator)tableObj.getPropertiesComparator();
			TableProxyOracle tableProxyC = null;
			CompareObjectSelection compareObj = compareObjectSelection; 
			// Unselected constraints are taken from the correspondent node with the target proxy;
			// selected ones use the source proxy.
			if (!compareObjectSelection.isSelected()) {//if not select then swich selection , we don't get selection from model obj
				compareObj = compareObjectSelection.getCorrespondentNode();
				tableProxyC = (TableProxyOracle) tableComparator.getTargetTableProxy(); 
			}else{
				tableProxyC = (TableProxyOracle) tableComparator.getSourceTableProxy();						
			}
			Object compObj = compareObj.getObject();
			TableLevelConstraint tlccObj = (TableLevelConstraint) compObj;
			// A constraint is written only when present, marked for DDL and with a non-empty rule.
			if (tlccObj != null
					&& tableProxyC != null
					&& tlccObj.isGenerateInDDL() 
					&& !"".equals(tlccObj.getRule())) {				
				// The written rule text comes from the proxy's own table constraint, not from the
				// logical object checked above.
				TableCheckConstraintOracle tableObject = tableProxyC.getTableConstraint(tlccObj);
				if(tableObject != null) {
					//if constraint tc name with SYS......
					String tableConstraintName = tableObject.getName();
					// System-generated names starting with SYS_ are cleared, so the CONSTRAINT
					// name clause is left out and the database names the constraint.
					if(tableConstraintName.toUpperCase().startsWith("SYS_")) {
						tableConstraintName = "";
					}
					appendNewLine(appendedBuffer, includeComments, 0);
					appendNewLine(appendedBuffer, includeComments, 0);
					String tcName = tableConstraintName;
					
					// A too-long name writes an error comment and bumps the error counter; the
					// constraint is still generated.
					if (tcName.length() > tableObject.getMaxNameLength()) {
						appendNewLine(appendedBuffer, includeComments, 0);
						appendStringWithSpace(appendedBuffer, "--  ERROR: Table constraint name length exceeds maximum allowed length(" + tableObject.getMaxNameLength() + ")");
						appendNewLine(appendedBuffer, includeComments, 0);
						CDDLFileMaker.incrementErrors();
					}
					
					String tcNameFormatted = storageDesign.getFormatedName(tcName);
					String tableFormatted = getTableName(tableObj);
					appendStringWithSpace(alterTableSQL, "ALTER");
					appendStringWithSpace(alterTableSQL, "TABLE");		
					appendStringWithSpace(alterTableSQL, tableFormatted);
					appendNewLine(alterTableSQL, includeComments, 1);

					appendStringWithSpace(alterTableSQL, "ADD");	
					if(!"".equals(tcName)) {
						appendStringWithSpace(alterTableSQL, "CONSTRAINT");	
						appendStringWithSpace(alterTableSQL, tcNameFormatted);
						appendNewLine(alterTableSQL, includeComments, 1);
					}				
					appendStringWithSpace(alterTableSQL, "CHECK");
					appendString(alterTableSQL, '(');	
					appendString(alterTableSQL, tableObject.getTableConstraint().getRule());
					appendString(alterTableSQL, ')');	
					//+++ state and other table constraint's state 
					appendTableConstraintState(alterTableSQL, tableObject, includeComments);
					// The first hand-off is labeled with the table and constraint names; the
					// second, after the semicolon, uses an empty label.
					appendToBuffer(appendedBuffer, alterTableSQL, "Alter Table " + tableFormatted + " Add Constraint " + tcNameFormatted);
					appendNewLine(alterTableSQL, includeComments, 0);
					alterTableSQL.append(';');
					appendNewLine(alterTableSQL, includeComments, 0);
					appendToBuffer(appendedBuffer, alterTableSQL, "");
					CDDLFileMaker.incrementAlterTable();
				}
			}
		}
	}
	
	
	/**
	 * Writes column check constraints as ALTER TABLE statements only when inline column check
	 * constraints are turned off.
	 */
	private void appendColumnCheckConstraints(StringBuffer appendedBuffer, boolean includeComments) {
		if(!storageDesign.getAppView().getSettings().isGenerateInlineColumnCC()){
			TableComparator tableComparator = (TableComparator) tableObj.getPropertiesComparator();	
			TableProxyOraclev9i tableProxyOld = (TableProxyOraclev9i) tableComparator.getSourceTableProxy();
			TableProxyOraclev9i tableProxyNew = (TableProxyOraclev9i) tableComparator.getTargetTableProxy();
			List columnsSelection = tableObj.getChildObjects(0); 
			for (Iterator iterator = columnsSelection.iterator(); iterator.hasNext();) {
				CompareObjectSelection columnSelection =  (CompareObjectSelection)iterator.next();
				// New unselected columns and selected drops are skipped, matching the column list
				// of the CREATE statement.
				if ( !(columnSelection.canBeCreate() && !columnSelection.isSelected()) 
						&& !(columnSelection.canBeDrop() && columnSelection.isSelected()) 		
				)	
				{
					boolean isSelect = true;
					Column column = (Column)columnSelection.getObject();// if is select get fig from this model else from another
					ColumnProxyOraclev9i columnProxy = null;
					// Columns with no source object or not selected take the correspondent column
					// and the target proxy; nodes with no object on either side are skipped.
					if ( (column == null) || !columnSelection.isSelected()) {
						Object compObj = columnSelection.getCorrespondentNode().getObject();
						if (compObj == null) {
							continue;
						}
						isSelect = false;
						column = (Column)compObj;
						columnProxy = (ColumnProxyOraclev9i) tableProxyNew.getColumnProxy(column.getObjectID());							
					}else{
						columnProxy = (ColumnProxyOraclev9i) tableProxyOld.getColumnProxy(column.getObjectID());							
					}
					
					StringBuffer constraints = new StringBuffer();
					// The constraints are built into a scratch buffer first, so no ALTER is
					// written for a column without any.
					CSSBCreateRenameTableOraclev10g.appendColumnConstraints(constraints, column, columnProxy, includeComments,columnSelection);
					
					if(constraints.length() > 0)
					{					
						StringBuffer alterTableSQL = new StringBuffer();
						String tableName = getTableName(tableObj);
						appendNewLine(appendedBuffer, includeComments, 0);
						appendNewLine(appendedBuffer, includeComments, 0);
						appendStringWithSpace(alterTableSQL, "ALTER");
						appendStringWithSpace(alterTableSQL, "TABLE");		
						appendStringWithSpace(alterTableSQL, tableName);
						appendNewLine(alterTableSQL, includeComments, 1);
						appendStringWithSpace(alterTableSQL, "ADD");	
						appendString(alterTableSQL, constraints);
						appendToBuffer(appendedBuffer, alterTableSQL, "Alter Table " + tableName + " Add Constraint");					
						appendNewLine(alterTableSQL, includeComments, 0);
						alterTableSQL.append(';');
						appendNewLine(alterTableSQL, includeComments, 0);
						appendToBuffer(appendedBuffer, alterTableSQL, "");						
						
						CDDLFileMaker.incrementAlterTable();
					}
				}	
			}
		}
	}
    /**
     * Builds an index or key column list from the columns that survive in the new table, in the
     * index's column order. Example: index (A, B) where B is a selected drop gives "A".
     */
    private StringBuffer getColumnsForRestore(CompareObjectSelection table, Index index, boolean b, boolean isUKi) {
    	StringBuffer indexColToSb = new StringBuffer();
    	int count = 0;
    	// The table node's child group 0 holds the column selections that index columns are
    	// matched against.
    	List columns = table.getChildObjects(0);
    	for(Iterator i = index.getElementsCollection().iterator(); i.hasNext();)
    	{
    		Column col = (Column)i.next();
    		for(Iterator j = columns.iterator(); j.hasNext();)
    		{
    			CompareObjectSelection compCol = (CompareObjectSelection)j.next();
    			ModelIDObject modelCol = compCol.getObject();
    			// Columns match by equals on the selection's source object; selections with no
    			// source object never match.
    			if(modelCol == null || !modelCol.equals(col))
    				continue;
    			// A new unselected column, or a dropped column whose correspondent is selected,
    			// ends the search and leaves the column out of the list.
    			if(compCol.canBeCreate() && !compCol.isSelected() || compCol.canBeDrop() && compCol.getCorrespondentNode().isSelected())
    				break;
    			// The separator goes before every column except the first written, as a comma, a
    			// newline and a space.
    			if( count != 0)
    			{
    				indexColToSb.append(',');
    				appendNewLine(indexColToSb, b, 1);
    				indexColToSb.append(' ');
    			}
    			String columnName = "";
    			// Selected columns use the name chosen in the comparison; others use the
    			// correspondent's name.
    			if(compCol.isSelected())
    				columnName = compCol.getChoosedPropertyValue(PropertiesComparator.NAME);
    			else
    				columnName = compCol.getCorrespondentNode().getObject().getName();
    			appendStringWithSpace(indexColToSb, storageDesign.getFormatedName(columnName));
    			// Sort orders are added only for index column lists.
    			if(isUKi)
    				appendStringWithSpace(indexColToSb, index.getColumnSortOrder(compCol.getObject()));
    			count++;
    			break;
    		}
    	}
    	return indexColToSb;
    }
	
	/**
	 * Returns the flag that marks a create-renamed table; it changes column, index and key choices
	 * throughout generation.
	 */
	public boolean isRenamed() {
		return isRenamed;
	}
	
	/**
	 * Must be set before doAppend, since doAppend and its helpers read it while generating.
	 */
	public void setRenamed(boolean isRenamed) {
		this.isRenamed = isRenamed;
	}
	
	
	/**
	 * Example: schema HR and name EMP with schema names included give formatted HR, a dot and
	 * formatted EMP; with an empty schema or the setting off only the formatted name is returned.
	 */
	public String getTableName(CompareObjectSelection tableObj){
	    String tableName = tableObj.getChoosedPropertyValue(PropertiesComparator.NAME);//name
	    String schema = tableObj.getChoosedPropertyValue(PropertiesComparator.SCHEMA);
      if ( !"".equals(schema) && storageDesign.getAppView().getSettings().isIncludeSchemaInDDL()) {
      
      	return storageDesign.getFormatedName(schema) + '.' + storageDesign.getFormatedName(tableObj.getChoosedPropertyValue(PropertiesComparator.NAME));
      } else {      	
      	return  storageDesign.getFormatedName(tableName);
      }

	}

	/**
	 * Unselected columns prefer the target column proxy's name; selected columns and columns with
	 * no proxy found use the chosen NAME value.
	 */
	private String getColumnName(CompareObjectSelection cos){
		if (!cos.isSelected()) {
			ColumnComparator cc = (ColumnComparator) cos.getPropertiesComparator();
			ColumnProxy pcp = cc.getTargetColumnProxy();
			// Without a comparator proxy, the target column's own design is searched for the proxy
			// with the same object ID.
			if (pcp==null) {
				Column column = cc.getTargetColumn();
				if (column!=null) {
					Design design = column.getDesign();
					if (design != null) {
						// This local storageDesign shadows the field, so the lookup leaves the
						// field unchanged.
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
     * Writes CREATE OR REPLACE DIRECTORY over the unload path and sets directoryName. It also
     * replaces the storageDesign field with the design for the selection's table.
     */
    private void createExtDirectory(StringBuffer buffer, TableSelection tableSelection, boolean pretty) {
        StringBuffer stmt = new StringBuffer();
        
        TableProxyOracle oldProxy = null;
        Table oldTable = null;
        
        // A null selection, or one holding neither a Table nor a table proxy, returns without
        // writing and leaves directoryName as it was.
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
        // An empty unload directory on the correspondent node falls back to the design's unload
        // directory.
        if ("".equals(unloadDirectory)) {
            unloadDirectory = tableSelectionRename.getObject().getDesign().getUnloadDirectory();
        }
        
        appendNewLine(buffer, pretty, 0);       
        appendNewLine(buffer, pretty, 0);
        appendStringWithSpace(stmt, "CREATE OR REPLACE DIRECTORY");
        // names longer than 30 characters fall back to the bare table name
        directoryName = oldTable.getName() + "_dir";
        // Example: table ORDERS gives ORDERS_dir of 10 characters.
        if (directoryName.length() > 30) { directoryName = oldTable.getName(); }
        appendStringWithSpace(stmt, storageDesign.getFormatedName(directoryName));
        appendNewLine(stmt, pretty, 1);
        appendStringWithSpace(stmt, "AS");
        // The path is written between single quotes as is.
        appendStringWithSpace(stmt,"'"+unloadDirectory+"'");

        // The statement's own text serves as its label both before and after the finisher.
        appendToBuffer(buffer, stmt, stmt.toString());
        
        appendNewLine(buffer, pretty, 0);       
        appendLineFinisher(stmt, pretty);
        appendToBuffer(buffer, stmt, stmt.toString());
    }
    
    /**
     * Writes CREATE TABLE ... ORGANIZATION EXTERNAL reading filename.txt from directoryName, with
     * columns and loader fields built from the same column selections; it also replaces the
     * storageDesign field.
     */
    private void createExtTable(StringBuffer buffer, String tableName, TableSelection tableSelection, String filename, boolean pretty) {
        StringBuffer stmt = new StringBuffer();
        
        Object param = null;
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
        // The label is taken before the column list.
        String s = stmt.toString();

        // Column names and types come from the correspondent nodes, matching the INSERT column
        // list of insertIntoTable.
        appendElementListExt(stmt, tableProxy, tableSelection, pretty);

       appendNewLine(stmt, pretty, 1);
       appendStringWithSpace(stmt,"ORGANIZATION");
       appendString(stmt,"EXTERNAL");
       appendNewLine(stmt, pretty, 1);
       appendString(stmt,'(');
   
       appendNewLine(stmt, pretty, 2);
       appendString(stmt,"TYPE oracle_loader");
   
       appendNewLine(stmt, pretty, 2);
       appendString(stmt,"DEFAULT DIRECTORY "+storageDesign.getFormatedName(directoryName));
   
       appendNewLine(stmt, pretty, 2);
       appendString(stmt,"ACCESS PARAMETERS");
   
       appendNewLine(stmt, pretty, 2);
       appendString(stmt,'(');
   
       appendNewLine(stmt, pretty, 3);
       // The record delimiter and field rules here define the layout the unloaded files must have.
       appendString(stmt,"RECORDS DELIMITED BY '|@*|\\r\\n'");
   
       appendNewLine(stmt, pretty, 3);
       appendString(stmt,"FIELDS TERMINATED BY '|' OPTIONALLY ENCLOSED BY '\"' NOTRIM");
       // The loader field list follows the same column filter and order as the external table's
       // columns, so fields and columns line up by position.
       addColumnsAndTransforms(stmt,tableProxy,tableSelection);
       appendNewLine(stmt, pretty, 2);
       appendString(stmt,')');
   
       appendNewLine(stmt, pretty, 2);
       appendString(stmt,"LOCATION");

       appendNewLine(stmt, pretty, 2);
       appendString(stmt,'(');
   
       appendNewLine(stmt, pretty, 3);
       appendString(stmt,"'"+filename+".txt'");
   
       appendNewLine(stmt, pretty, 2);
       appendString(stmt,')');

       appendNewLine(stmt, pretty, 1);
       // REJECT LIMIT 0 makes any rejected record fail the load.
       appendString(stmt,") REJECT LIMIT 0"); 

       appendToBuffer(buffer, stmt, s);

        appendNewLine(stmt, pretty, 0);
        
        appendLineFinisher(stmt, pretty);
        appendToBuffer(buffer, stmt, stmt.toString());
        // The external table counts as a created table.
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
        // Each dropped external table counts as a dropped table.
        CDDLFileMaker.incrementDropTable();
    }

    private void dropExtDir(StringBuffer buffer,  boolean pretty) {
        StringBuffer stmt = new StringBuffer();       
        
        appendNewLine(buffer, pretty, 0);
        appendNewLine(buffer, pretty, 0);

        appendStringWithSpace(stmt, "DROP DIRECTORY");
        // Uses directoryName from the last createExtDirectory call.
        appendStringWithSpace(stmt,storageDesign.getFormatedName(directoryName));
        
        appendToBuffer(buffer, stmt, stmt.toString());
        
        appendLineFinisher(stmt, pretty);
        appendToBuffer(buffer, stmt, stmt.toString());
    }

    
    /**
     * Writes the external table's column list from the correspondent nodes of columns that
     * survive.
     */
    private void appendElementListExt(StringBuffer buffer, TableProxyOracle tableProxy, TableSelection tableSelection, boolean pretty) {
        List children = tableSelection.getChildObjects(0);
        boolean first = true;
        if (children.size() > 0) {
            for (Iterator it = children.iterator(); it.hasNext();) {
                CompareObjectSelection columnSelection = (CompareObjectSelection) it.next();
                // Every new column is skipped, selected or not, as are selected drops, since the
                // unloaded file holds only columns of the existing table.
                if (columnSelection.canBeCreate() || (columnSelection.canBeDrop() && columnSelection.isSelected())) continue;
                
                CompareObjectSelection cos = columnSelection.getCorrespondentNode();
                
                if (first) {
                    appendStringWithSpace(buffer, '(');
                    first = false;
                } else {
                    appendStringWithSpace(buffer, ',');
                }
                appendNewLine(buffer, pretty, 1);
                
                // generating column name in DDL
                appendString(buffer, ' ');
                // Names come from the correspondent node's chosen NAME.
                appendStringWithSpace(buffer, storageDesign.getFormatedName(cos.getChoosedPropertyValue(PropertiesComparator.NAME)));
                
                // generating column type in DDL
                Column column = (Column) cos.getObject();
                String columnType = null;
                // Without a correspondent object, the chosen datatype text is used; otherwise the
                // column's datatype for this RDBMS, with CHAR, NCHAR and UROWID lengths added when
                // defaults are included.
                if (column == null) {
                	columnType = cos.getChoosedPropertyValue(PropertiesComparator.DATA_TYPE);
                } else {
                	columnType = column.getDatatypeString(tableProxy.getStorageDesign().getRDBMSType().getName());
                	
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
                // BFILE columns are held as VARCHAR2 (255 BYTE) text; insertIntoTable turns that
                // text back into a BFILE with bfilename for unload backups.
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
            // The bitmap join index builder is created on first need and reused.
            if (ssbBJIndex == null) {
                ssbBJIndex = new SSBCreateBitmapJoinIndexOraclev9i();
            }
            // Objects the builder cannot handle are skipped.
            if (ssbBJIndex.canHandle(object)) {
                ssbBJIndex.doAppendBJIndex(buffer, object, pretty);
            }
        }
    }

    /**
     * Writes a sequence and trigger for each auto-increment column of the proxy's table, in the
     * table's column order.
     */
    private void appendAutoIncTriggers(StringBuffer buffer, TableProxyOraclev9i tableProxy, boolean pretty) {
        Table t = (Table) tableProxy.getObject();
        Collection columns = t.getElementsCollection();
        for (Iterator it = columns.iterator(); it.hasNext();) {
            Column column = (Column) it.next();
            if (column.isAutoIncrementColumn()) {
                // Built with the storageDesign of this table.
                ssbAutoIncCol = new SSBAutoIncrementColumnOracle(storageDesign);
                // A new builder with the current storageDesign is made for each such column.
                ssbAutoIncCol.appendAutoIncrementSequenceAndTrigger(buffer, column, pretty);
            }
        }
    }

    /**
     * Writes the proxy's triggers through one lazily created builder, skipping objects it cannot
     * handle.
     */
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
    
   /**
    * Four spaces, used for the fixed indentation of the loader field list regardless of the pretty
    * flag.
    */
   public String newTab() {
        return "    ";
    }

    /**
     * Turns a column name and type into an external-table loader field: CHAR types get a CHAR
     * length, DATE and TIMESTAMP types get a date format mask from the design.
     */
    public static String getColumnAndTypePresentation(String presentation, String type, Design d) {
        String ds = type.toUpperCase();
        // The CHAR test comes first, so any type containing CHAR is treated as character data.
        if (ds.indexOf("CHAR") > -1) { //NOI18N
            // When Token.getValBetweenBrackets gives a non-empty text, its first token becomes the
            // CHAR length.
            String spec = Token.getValBetweenBrackets(ds);
            if (spec.length() > 0) {
                String firstToken = Token.getFirstToken(spec);
                presentation += " CHAR (" + firstToken + ")";
            }
            else {
            	// CHAR and NCHAR without a length get CHAR (1) only with defaults included; other
            	// character types without one get no field spec.
            	if ( (ds.equals("CHAR") || ds.equals("NCHAR")) && (d.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) ) {
            		presentation = presentation + " CHAR (1)";
            	}
            }
        } else if (ds.indexOf("DATE") > -1) {
        	// DATE fields use the design's date format between single quotes.
        	presentation = presentation + " CHAR DATE_FORMAT DATE MASK ";
        	presentation = presentation + "'"+d.getEngDateFormat()+"'";
        } else if (ds.indexOf("TIMESTAMP") > -1) {
        	// Timestamps without ZONE use the timestamp format; WITH TIME ZONE uses the zone
        	// format; WITH LOCAL TIME ZONE falls back to the plain timestamp format.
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


    /**
     * Writes the loader field list inside ACCESS PARAMETERS, one field per surviving column, with
     * the same filter and order as appendElementListExt.
     */
    private void addColumnsAndTransforms(StringBuffer stmt, TableProxy columnsProxy, TableSelection tableSelection) {
        boolean first = true;

        List children = tableSelection.getChildObjects(0);
        Design d = columnsProxy.getDesign();
        if (children.size() > 0) {
            for (Iterator it = children.iterator(); it.hasNext();) {
                CompareObjectSelection columnSelection = (CompareObjectSelection) it.next();
                // New columns and selected drops are skipped, as in the external table's column
                // list.
                if (columnSelection.canBeCreate() || (columnSelection.canBeDrop() && columnSelection.isSelected())) continue;
                
                CompareObjectSelection cos = columnSelection.getCorrespondentNode();
                
                String fieldPresentation = storageDesign.getFormatedName((cos.getChoosedPropertyValue(PropertiesComparator.NAME)));
                // Example: a formatted name ORDER_id without quotes becomes "ORDER_ID"; a name
                // already starting with a double quote is kept as it is.
                if (!fieldPresentation.startsWith("\"")) {
                	fieldPresentation = "\"" + fieldPresentation.toUpperCase() + "\"";
                } 
                String columnType = "";
                
                // A correspondent with no object leaves the type empty, so the field gets only its
                // name.
                Column column = (Column) cos.getObject();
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
                
                // The first field opens the list; commas go before the rest, and the list is
                // closed only if a field was written.
                if (first) {
                    stmt.append(newline()).append(newTab()).append(newTab()).append(newTab());
                    stmt.append('(');
                    first = false;
                } else {
                    stmt.append(',');
                }
                stmt.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab());
                String s = fieldPresentation;

                // getColumnAndTypePresentation adds the CHAR length or date mask after the quoted
                // field name.
                s = getColumnAndTypePresentation(s,columnType,d);
                stmt.append(s);
            }
            if (!first) {
                stmt.append(newline()).append(newTab()).append(newTab()).append(newTab());
                stmt.append(')');
            }
        }
    }
}
