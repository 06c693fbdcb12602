package oracle.dbtools.crest.exports.ddl.oracle.v9i;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.exports.ddl.oracle.SSBArcFK_CheckConstr;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBTableOraclev10g;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.DesignObjectPlaceHolder;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableCheckConstraintOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ColumnProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexGlobalPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Builds Oracle 9i DDL fragments for a table: substitutable column clauses, tag comments for
 * substitution metadata, check constraints as ALTER TABLE statements, and indexes backing key
 * constraints.
 */
public class SSBTableOraclev9i extends AbstractSSBOracle 
{
  private SSBIndexOraclev9i ssbIndex = null;
  private StorageDesignOraclev9i storageDesign;
  private SSBArcFK_CheckConstr arcConstrHandler;

  /**
   * Writes the substitution clause for an object column, but only when the table is not BST or is
   * substitutable; reference columns get nothing. With isData true, each form is prefixed by a new
   * line and COLUMN plus the name.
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
        // The IS OF TYPE (ONLY ...) form needs isData. Without it these cases fall through to the
        // YES/NO and default checks below.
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
          // One permitted subtype under restricted substitution takes precedence over the proxy's
          // element type.
          if ((column.isRestrictedTypeSubstitution()) && 
            (column.getPermittedSubTypes().size() == 1)) {
            StructuredType type = (StructuredType)column.getPermittedSubTypes()
              .get(0);
            StructuredTypeProxyOracle aTypeProxy = (StructuredTypeProxyOracle)this.storageDesign.getStructuredTypeProxySet()
              .getObjectGeneratedBy(type);
            // The proxy's long DDL name is preferred; the design type name is used when no proxy
            // was generated.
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
        // Subtype substitution is not allowed, so NOT SUBSTITUTABLE is always written.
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
   * True unless both the substitutable setting and the LOB segment name are empty.
   */
  private boolean hasVarrayClause(ColumnProxyOraclev9i columnProxy) {
    return (!(columnProxy.getSubtitutable().equals("") && columnProxy.getLobSegname().equals("")));
  }

  /**
   * Writes one tag comment per substitution table, preceded by the do-not-edit header only when
   * there is at least one.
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
      // The type of every substitution table must have a parent type, since getName is called on
      // it without a check.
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
   * Writes one tag line per column and permitted subtype pair; two columns with 3 and 1 subtypes
   * give 4 lines. The proxy name goes in as it is, without getFormatedName.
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
   * Columns with constraint text empty for this database get a warning comment and no statement.
   * An overlong name gets an error comment, but the statement is still generated.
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
          // Constraints that go inline in the column definition get no ALTER here, but only after
          // the name length error above has been reported.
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
          // The CONSTRAINT clause is left out for empty names, SYS_ names and names over 30
          // characters, so the database names the constraint. A name that fails the length check
          // above is still emitted, unnamed.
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
          // sb goes to appendToBuffer twice: first the statement under a descriptive label, then
          // the closing semicolon.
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
   * Needs both a name and a rule. An overlong name adds an error comment, but the ALTER is still
   * written.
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
        // Unlike column constraints, a SYS_ table constraint name blanks the name, and the whole
        // constraint is then skipped by the check below.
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
   * Unique and foreign key indexes are handled only when their automatic generation is on. All
   * other keys go to the primary key branch, where anything not a primary constraint is skipped.
   */
  private void appendIndexesForConstraints(StringBuffer strDDL, Table table, TableProxyOracle tableProxyOra)
  {
    KeyObject[] indexes = table.getKeys();
    boolean PKgen = table.getDesign().getDLSettings().isAutomaticPKGeneration();
    boolean UKgen = table.getDesign().getDLSettings().isAutomaticUKGeneration();
    boolean FKgen = table.getDesign().getDLSettings().isAutomaticFKGeneration();

    for (int i = 0; i < indexes.length; ++i) {
      // Every key object of the table is assumed to be an Index.
      Index theIdx = (Index)indexes[i];
      if (((UKgen) && 
        ("Unique Constraint".equals(theIdx.getIndexState()))) || ((FKgen) && 
        (theIdx.isFK())))
      {
        ContainedObject[] refs = theIdx.getElements();
        // Keys without columns, or already covered by a usable index, produce nothing.
        if (refs.length <= 0) continue; if (SSBTableOraclev10g.getIndexUsableForColumns(table, theIdx, refs, true) != null) {
          continue;
        }
        getSSBIndex().appendIndexForConstraint(strDDL, theIdx, true);
      } else {
        // No separate primary key index is made for index-organized tables.
        if ((!(PKgen)) || (!("Primary Constraint"
          .equals(theIdx.getIndexState()))) || 
          ("INDEX".equalsIgnoreCase(tableProxyOra.getOrganization())))
          continue;
        SnapshotOracle snapshotOra = tableProxyOra.getSnapshot();

        // A snapshot WITH PRIMARY KEY that has refresh set to YES also suppresses the primary key
        // index.
        if ((snapshotOra != null) && (snapshotOra.getWith().equalsIgnoreCase("PRIMARY KEY")) && (snapshotOra.getRefresh().equals("YES"))) {
          continue;
        }
        ContainedObject[] refs = theIdx.getElements();
        if (refs.length <= 0) continue; if (getIndexForColumns(table, theIdx, refs, true) != null) {
          continue;
        }
        getSSBIndex().appendIndexForConstraint(strDDL, theIdx, true);
      }
    }
  }

  /**
   * Returns the first index, other than excludedIndex, whose columns are the same objects in the
   * same order and count; returns null if there is none. When pkIndex is true, every column must
   * also sort ASC or blank, so a key on (A, B) matches an index on (A, B) but not (B, A), (A, B
   * DESC) or (A, B, C).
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
   * Created on first use and reused afterwards.
   */
  private SSBIndexOraclev9i getSSBIndex()
  {
    if (this.ssbIndex == null) this.ssbIndex = new SSBIndexOraclev9i();
    return this.ssbIndex;
  }

  /**
   * Returns null while storageDesign is null. Once built, the handler is kept for the storage
   * design it was built with.
   */
  public SSBArcFK_CheckConstr getArcConstrHandler()
  {
    if ((this.arcConstrHandler == null) && (this.storageDesign != null))
    {
      this.arcConstrHandler = new SSBArcFK_CheckConstr(this.storageDesign);
    }

    return this.arcConstrHandler;
  }

  /**
   * Orders global index partitions by ascending position, with equal positions comparing 0. Other
   * object types fail the cast.
   */
  static class GlobalPossitionComparator
    implements Comparator
  {
    public int compare(Object arg0, Object arg1)
    {
      if (((IndexGlobalPartitionOraclev9i)arg0).getPosition() > ((IndexGlobalPartitionOraclev9i)arg1)
        .getPosition())
        return 1;
      if (((IndexGlobalPartitionOraclev9i)arg0).getPosition() < ((IndexGlobalPartitionOraclev9i)arg1)
        .getPosition()) {
        return -1;
      }
      return 0;
    }
  }

  /**
   * Orders partitions by ascending position, with equal positions comparing 0.
   */
  static class PossitionComparator
    implements Comparator
  {
    public int compare(Object arg0, Object arg1)
    {
      if (((PartitionOraclev9i)arg0).getPosition() > ((PartitionOraclev9i)arg1)
        .getPosition())
        return 1;
      if (((PartitionOraclev9i)arg0).getPosition() < ((PartitionOraclev9i)arg1)
        .getPosition()) {
        return -1;
      }
      return 0;
    }
  }
}
