/*
 * Generates Oracle ALTER TABLE statements that drop, add, re-add or rename foreign key constraints
 * when a model comparison is turned into DDL. doAppend receives one CompareObjectSelection per
 * foreign key association and looks at it and at its correspondent node. It consults fkMap by
 * object ID and picks one path: re-adding after a table rename, adding, renaming only, dropping
 * then adding, or dropping. The add paths first collect referenced and referencing columns into
 * pkColumns and fkColumns, then write the FOREIGN KEY, REFERENCES, ON DELETE and state clauses in
 * that order. storageDesign, isRenamedTable and the two column lists are instance state shared
 * across these helpers. storageDesign must be set before any helper that formats names runs, and
 * the column lists must be filled before the REFERENCES clause is written.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.ddl.AbstractCSSBOracle;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.FKProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

public class CSSBFKIndex extends AbstractCSSBOracle
{
  /**
   * Looked up by object ID: a non-null value for an FK association's ID selects the re-add path in
   * doAppend, and a non-null value for a referenced (remote) index's ID sends the association to
   * appendFK without the merge checks and keeps it off the drop path.
   */
  private Map fkMap;

  /**
   * Storage design of the table being processed; it is reassigned on each path before names are
   * formatted, and it is read by every helper that calls getFormatedName or reads the DDL
   * settings.
   */
  private StorageDesignOracle storageDesign;

  /**
   * Set by doAppend on each call, true on the re-add path and false on the add paths; appendFK and
   * appendRenameFK use it to choose a fixed DEFERRABLE INITIALLY DEFERRED NOVALIDATE clause over
   * the proxy's own constraint state.
   */
  private boolean isRenamedTable = true;

  /**
   * Referenced key columns of the constraint being built; reset to null at the start of each add
   * and filled by initFKandRefColumns. A null or empty list stops the add before its ALTER TABLE
   * statement.
   */
  private List pkColumns;

  /**
   * Referencing columns, matched one by one to pkColumns through Table.getFKColumn; columns with
   * no match are left out, so this list can be shorter than pkColumns.
   */
  private List fkColumns;

  public CSSBFKIndex(Map fkMap)
  {
    this.fkMap = fkMap;
  }

  @Override
  protected void doAppend(StringBuffer buf, Object key, boolean isNamesQualified)
  {
    CompareObjectSelection cos = (CompareObjectSelection)key;
    // left is the correspondent node; its object is checked for null, so an association may exist
    // on only one side.
    CompareObjectSelection left = cos.getCorrespondentNode();
    FKIndexAssociation fkia = (FKIndexAssociation)left.getObject();
    // Re-add path: the correspondent association's ID is in fkMap, so the constraint is written
    // again from that side's definition through appendRenameFK.
    if (fkia != null && fkMap.get(fkia.getObjectID()) != null)
    {
      isRenamedTable = true;
      Table t = fkia.getTable();
      // Skipped only when the key is selected and the correspondent side can be dropped; in every
      // other case the constraint is re-added.
      if (!cos.isSelected() || !left.canBeDrop())
      {
        appendRenameFK(buf, isNamesQualified, fkia, t, left);
      }      
    }
    else if (cos.getObject() != null)
    {
      isRenamedTable  = false;
      fkia = (FKIndexAssociation)cos.getObject();
      Table t = fkia.getTable();
      // A listed referenced index means the constraint is added in full, without looking at which
      // properties differ.
      if (fkMap.get(fkia.getRemoteIndex().getObjectID()) != null)
      {
        storageDesign = (StorageDesignOracle) t.getDesign().getStorageDesign(t.getSelectedRDBMSSite(), t);
        appendFK(buf, isNamesQualified, fkia, t, cos);
      }
      else if (fkia.shouldBeMerge() && t.shouldBeMerge() && (cos.isModified() || cos.canBeCreate()))
      {       
        storageDesign = (StorageDesignOracle) t.getDesign().getStorageDesign(t.getSelectedRDBMSSite(), t);
        // A modified association is inspected property by property: a selected NAME difference on
        // its own gives a rename, while any selected structural difference gives a drop followed
        // by an add. A creatable association goes straight to appendFK.
        if (!cos.canBeCreate())
        {
          boolean isModified = false;
          String fkNewName = null;
          String fkOldName = null;
          // Only selected properties count. Example: with NAME and DELETE_RULE both selected,
          // fkNewName is set and isModified becomes true, so the constraint is dropped and added
          // again and no separate rename is written.
          for (Object object : cos.getPropertiesComparator().getPropertiesList())
          {
            EngPropertyHolder property = (EngPropertyHolder)object;
            if (property.isSelected())
            {
              String name = property.getName();
              if (name.equals(PropertiesComparator.NAME))
              {
                fkNewName = property.getLeftValue();
                fkOldName = property.getRightValue();
              }
              else if (name.equals(PropertiesComparator.COLUMN_ASSOCIATION))
              {
                // A column association difference counts only if the referenced key has no
                // selection, is unmodified, or is itself selected; a modified but unselected key
                // makes it ignored.
                CompareObjectSelection cosPk = getPKObjectSelection(cos, fkia.getKeyObject());
                if (cosPk == null || !cosPk.isModified() || cosPk.isSelected())
                {
                  isModified = true;
                }
              }
              else if (name.equals(PropertiesComparator.PRIMARY_KEY) ||
                       name.equals(PropertiesComparator.DELETE_RULE) ||
                       name.equals(PropertiesComparator.TRANSFERABLE) ||
                       name.equals(PropertiesComparator.IN_ARC))
              {
                isModified = true;
              }
            }            
          }

          // Reached when no selected property needs a re-create; if NAME was not selected either,
          // nothing is written for this association.
          if (!isModified)
          {
            if (fkNewName != null)
            {
              // The right (target) value is the name the constraint has now, the left one its new name.
              renameConstraint(buf, fkOldName, fkNewName, cos, isNamesQualified);
            }
            return;
          }
          // Any other selected difference drops the existing constraint first, so that appendFK below
          // can add it again with the chosen properties.
          appendDropFK(buf, fkia, cos, isNamesQualified);
        }
        // Reached for a creatable association, or after the drop above; storageDesign was set
        // earlier in this branch, as appendFK needs it.
        appendFK(buf, isNamesQualified, fkia, t, cos);
      }
    }
    else if (fkia != null && cos.isSelected() && 
            fkMap.get(fkia.getRemoteIndex().getObjectID()) == null)
    {
      // Drop path: the cos side has no object, the correspondent side has the association, the key
      // is selected and the association's referenced index is not listed in fkMap. appendDropFK
      // sets storageDesign itself.
      appendDropFK(buf, fkia, cos, isNamesQualified);
    }    
  }

  /**
   * Rename FK proxy constraint
   */
  private void renameConstraint(StringBuffer buf, String oldName, String newName, CompareObjectSelection cos, boolean isNamesQualified)
  {
    // Needs storageDesign already set by the caller, since the table name and both constraint
    // names are formatted through it. The statement reads ALTER TABLE <table> RENAME CONSTRAINT
    // <old> TO <new>.
    StringBuffer stb = new StringBuffer();
    appendStringWithSpace(stb, "ALTER");
    appendStringWithSpace(stb, "TABLE");
    appendStringWithSpace(stb, getTableName(cos));
    // alterHeader is a one-line copy of the statement start up to the old name; it is built before
    // the line break is added to stb and is passed with the body to appendToBuffer.
    String oldFKName = storageDesign.getFormatedName(oldName);
    String alterHeader = stb.toString() + "RENAME" + ' ' + 
                     "CONSTRAINT" + ' ' + oldFKName;
    
    // rename constraint
    appendNewLine(stb, isNamesQualified, 1);
    appendStringWithSpace(stb, "RENAME");
    appendStringWithSpace(stb, "CONSTRAINT");
    appendStringWithSpace(stb, oldFKName);
    appendStringWithSpace(stb, "TO");
    appendStringWithSpace(stb, storageDesign.getFormatedName(newName));

    appendToBuffer(buf, stb, alterHeader);
    appendLineFinisher(stb, isNamesQualified);
    appendNewLine(stb, isNamesQualified, 0);
    appendToBuffer(buf, stb, alterHeader);
    CDDLFileMaker.incrementAlterTable();
  }
  /**
   * Append drop constraint script
   */
  private void appendDropFK(StringBuffer buf, FKIndexAssociation fkia, CompareObjectSelection cos, boolean isNamesQualified)
  {
    StringBuffer stb = new StringBuffer();
    Table t = fkia.getTable();
    // The dropped name comes from the correspondent association; in the modified branch of
    // doAppend this is the opposite side from fkia, while on the drop path both are the same
    // association.
    FKIndexAssociation left = (FKIndexAssociation)cos.getCorrespondentNode().getObject();
    appendBeforeAlterScript(buf, isNamesQualified, t);
    // Unlike renameConstraint and appendFK, this method sets storageDesign itself, before
    // getTableName and getFormatedName read it.
    storageDesign = (StorageDesignOraclev9i) t.getDesign().getStorageDesign(t.getSelectedRDBMSSite(), t);

    appendStringWithSpace(stb, "ALTER");
    appendStringWithSpace(stb, "TABLE");
    appendStringWithSpace(stb, getTableName(cos));
    // remove constraint
    appendStringWithSpace(stb, "DROP");
    appendStringWithSpace(stb, "CONSTRAINT");
    appendStringWithSpace(stb, storageDesign.getFormatedName(left.getName()));

    String alterHeader = stb.toString();
    appendToBuffer(buf, stb, alterHeader);    
    appendNewLine(stb, isNamesQualified, 0);
    appendLineFinisher(stb, isNamesQualified);
    appendToBuffer(buf, stb, alterHeader);
    CDDLFileMaker.incrementAlterTable();
    appendAfterAlterScript(buf, isNamesQualified, t);
  }

  /**
   * Append FK script
   */
  private void appendFK(StringBuffer buf, boolean isNamesQualified, FKIndexAssociation fkia,
                        Table t, CompareObjectSelection cos)
  {
    // Clearing pkColumns first keeps columns from an earlier key from being written when neither
    // initializer runs below.
    pkColumns = null;
    StringBuffer stb = new StringBuffer();
    String uniqueConstraintName = "";
    // The proxy is looked up by the local FK index's ID; with no proxy, nothing at all is
    // appended.
    FKProxyOraclev9i fkp = (FKProxyOraclev9i) storageDesign.getFKProxySet().
      getProxy(fkia.getLocalFKIndex().getObjectID());
    if (fkp != null)
    {
      appendComment(buf, fkp);
      appendNewLine(buf, isNamesQualified, 0);
      appendBeforeAlterScript(buf, isNamesQualified, t);
      
      // The referenced key's selection decides where the columns come from. With no selection, the
      // remote index's columns are used. A selected or unmodified key gives its restorable
      // columns. A modified but unselected key fills nothing, so the method returns below.
      CompareObjectSelection left = getPKObjectSelection(cos, fkia.getKeyObject());
      if (left == null)
      {
        initFKandRefColumns(fkia);
      }
      else if (left.isSelected() || !left.isModified())
      {
        initFKandRefColumns(left, fkia);
      }
      // At this point the comment and the before-alter script are already in buf, but no ALTER
      // TABLE statement follows them.
      if (pkColumns == null || pkColumns.isEmpty())
      {
        return;
      }      
      appendStringWithSpace(stb, "ALTER");
      appendStringWithSpace(stb, "TABLE");
      appendStringWithSpace(stb, getTableName(cos));
      // alterHeader is the one-line start of the statement, ALTER TABLE <table> ADD CONSTRAINT
      // <name>, passed with the body to appendToBuffer.
      String alterHeader = stb.toString() + "ADD" + ' ' +
                       "CONSTRAINT" + ' ' +
                       storageDesign.getFormatedName(fkp.getName());
      
      appendNewLine(stb, isNamesQualified, 1);
      // add foreign key
      appendStringWithSpace(stb, "ADD");      
      appendStringWithSpace(stb, "CONSTRAINT");
      appendStringWithSpace(stb, storageDesign.getFormatedName(fkp.getName()));
      appendStringWithSpace(stb, "FOREIGN KEY");
      appendNewLine(stb, isNamesQualified, 1);
      appendStringWithSpace(stb, '(');
      appendNewLine(stb, isNamesQualified, 1);
      // fkColumns and the pkColumns written in appendReferences come from the same loop, so
      // matching columns appear in the same order.
      appendColumns(stb, fkColumns);
      appendNewLine(stb, isNamesQualified, 1);
      appendStringWithSpace(stb, ')');

      // add references
      appendReferences(stb, fkp, isNamesQualified);

      // add ON DELETE tag
      appendOnDelete(stb, cos, isNamesQualified);

      // The fixed clause replaces the proxy's state entirely, so the deferrable, initially, enable
      // and validate values of fkp are not used here.
      if (isRenamedTable)
      {
        appendNewLine(stb, isNamesQualified, 1);
        appendStringWithSpace(stb, "DEFERRABLE");
        appendNewLine(stb, isNamesQualified, 1);
        appendStringWithSpace(stb, "INITIALLY");
        appendStringWithSpace(stb, "DEFERRED");
        appendNewLine(stb, isNamesQualified, 1);
        appendStringWithSpace(stb, "NOVALIDATE");
      }
      else
      {
        appendConstraintState(stb, fkp, isNamesQualified);
      }

      appendToBuffer(buf, stb, alterHeader);
      appendNewLine(stb, isNamesQualified, 0);
      appendLineFinisher(stb, isNamesQualified);
      appendToBuffer(buf, stb, alterHeader);
      CDDLFileMaker.incrementAlterTable();

      // A second MODIFY CONSTRAINT statement is written only when validate is exactly "NO" and
      // either rely is "YES" or default settings are included. Example: rely YES with validate NO
      // gives RELY; rely NO with validate NO and defaults on gives NORELY; validate YES gives
      // nothing.
      if (fkp.getRely().equals("YES") || storageDesign.getAppView().getSettings().
                                                     isIncludeDefaultSettingsInDDL())
      {
        if (fkp.getValidate().equals("NO"))
        {
          appendStringWithSpace(stb, "ALTER");
          appendStringWithSpace(stb, "TABLE");
          appendStringWithSpace(stb, getTableName(cos));
          appendNewLine(stb, isNamesQualified, 1);
          appendStringWithSpace(stb, "MODIFY");
          appendStringWithSpace(stb, "CONSTRAINT");
          appendStringWithSpace(stb, storageDesign.getFormatedName(fkp.getName()));
          // Here the header is the whole statement except the RELY or NORELY keyword.
          alterHeader = stb.toString();
          if (fkp.getRely().equals("YES"))
          {
            appendStringWithSpace(stb, "RELY");
          }
          else {
            appendStringWithSpace(stb, "NORELY");
          }
          appendToBuffer(buf, stb, alterHeader);
          appendNewLine(stb, isNamesQualified, 0);
          appendLineFinisher(stb, isNamesQualified);
          appendNewLine(stb, isNamesQualified, 0);
          appendToBuffer(buf, stb, alterHeader);
          CDDLFileMaker.incrementAlterTable();
        }
      }
      appendAfterAlterScript(buf, isNamesQualified, t);
    }
  }

  /**
   * Appends the given columns as a comma separated list
   *
   * @param selection - list of columns to append
   */
  private void appendColumns(StringBuffer buf, List selection)
  {
    // A comma and an indented appendNewLine call separate the entries, and each entry starts with
    // a space. Example: columns A and B give " A", a comma, a line break, then " B". This method's
    // own line breaks pass true rather than the caller's flag.
    boolean isFirst = true;
    Iterator i = selection.iterator();
    while (i.hasNext())
    {
      Column col = (Column)i.next();
      if (!isFirst)
      {
        appendString(buf, ',');
        appendNewLine(buf, true, 1);
      }
      else
      {
        isFirst = false;
      }
      appendString(buf, ' ');
      // A null entry still gets its separator and space but no name.
      if (col != null)
      {
        appendString(buf, storageDesign.getFormatedName
                (col.getName()));
      }
    }
  }

  /**
   * Append Rename FK script
   */
  private void appendRenameFK(StringBuffer buf, boolean isNamesQualified,
                              FKIndexAssociation fkia,
                              Table t, CompareObjectSelection cos)
  {
    // Same flow as appendFK, but storageDesign is taken from the table here, and the cos passed in
    // is the correspondent node from doAppend, so the columns and names come from that side.
    pkColumns = null;
    StringBuffer stb = new StringBuffer();
    String uniqueConstraintName = "";
    storageDesign = (StorageDesignOraclev9i) t.getDesign().
      getStorageDesign(t.getSelectedRDBMSSite(), t);
    FKProxyOraclev9i fkp = (FKProxyOraclev9i) storageDesign.getFKProxySet().
      getProxy(fkia.getLocalFKIndex().getObjectID());
    if (fkp != null)
    {
      appendComment(buf, fkp);
      appendNewLine(buf, isNamesQualified, 0);
      appendBeforeAlterScript(buf, isNamesQualified, t);
      // As in appendFK, no referenced key selection means the columns come from the remote index.
      // Otherwise columns come from its correspondent node and from the correspondent
      // FK association.
      if (getPKObjectSelection(cos, fkia.getKeyObject()) == null)
      {
        initFKandRefColumns(fkia);
      }
      else if (getPKObjectSelection(cos, fkia.getKeyObject()).
        getCorrespondentNode().
        isSelected()
          || !getPKObjectSelection(cos, fkia.getKeyObject()).
        getCorrespondentNode().
        isModified())
      {
        initFKandRefColumns(getPKObjectSelection(cos, fkia.getKeyObject()).
                            getCorrespondentNode(),
                            (FKIndexAssociation)cos.
                            getCorrespondentNode().getObject());
      }
      // An empty column list stops the method after the comment and the before-alter script have
      // been written.
      if (pkColumns == null || pkColumns.size() <= 0)
      {
        return;
      }
      appendStringWithSpace(stb, "ALTER");
      appendStringWithSpace(stb, "TABLE");
      appendStringWithSpace(stb, getTableName(cos));
      String alterHeader = stb.toString() + "ADD" + ' ' +
                       "CONSTRAINT" + ' ' +
                       storageDesign.getFormatedName(fkp.getName());
      
      appendNewLine(stb, isNamesQualified, 1);      
      // add foreign key
      appendStringWithSpace(stb, "ADD");
      appendStringWithSpace(stb, "CONSTRAINT");
      appendStringWithSpace(stb, storageDesign.getFormatedName(fkp.getName()));
      appendStringWithSpace(stb, "FOREIGN KEY");
      appendNewLine(stb, isNamesQualified, 1);
      appendStringWithSpace(stb, '(');
      appendNewLine(stb, isNamesQualified, 1);
      appendColumns(stb, fkColumns);
      appendNewLine(stb, isNamesQualified, 1);
      appendStringWithSpace(stb, ')');

      // add references
      appendReferences(stb, fkp, isNamesQualified);

      // add ON DELETE tag
      appendOnDelete(stb, cos, isNamesQualified);

      // Table proxy of the FK's table. The fixed deferred clause is used only when a table rename
      // is in progress and its backup or restore option is NONE; otherwise the proxy's constraint
      // state is written.
      TableProxyOracle tableProxy = (TableProxyOracle) storageDesign.
        getTableProxySet().getProxy(fkp.getFKTable().getObjectID());
      if (isRenamedTable &&
          (tableProxy.getBackupOption().equals(TableProxy.NONE) ||
           tableProxy.getRestoreOption().equals(TableProxy.NONE)))
      {
        appendNewLine(stb, isNamesQualified, 1);
        appendStringWithSpace(stb, "DEFERRABLE");
        appendNewLine(stb, isNamesQualified, 1);
        appendStringWithSpace(stb, "INITIALLY");
        appendStringWithSpace(stb, "DEFERRED");
        appendNewLine(stb, isNamesQualified, 1);
        appendStringWithSpace(stb, "NOVALIDATE");
      }
      else
      {
        appendConstraintState(stb, fkp, isNamesQualified);
      }

      appendToBuffer(buf, stb, alterHeader);
      appendNewLine(stb, isNamesQualified, 0);
      appendLineFinisher(stb, isNamesQualified);
      appendToBuffer(buf, stb, alterHeader);
      CDDLFileMaker.incrementAlterTable();
      appendAfterAlterScript(buf, isNamesQualified, t);
    }
  }

  /**
   * Append references part to FK script
   *
   * @param stb
   * @param fkp
   */
  private void appendReferences(StringBuffer stb, FKProxyOraclev9i fkp,
                                    boolean isNamesQualified)
  {
    appendNewLine(stb, isNamesQualified, 1);
    appendStringWithSpace(stb, "REFERENCES");
    appendStringWithSpace(stb, storageDesign.getFormatedName(fkp.
      getReferenceTableDDL()));
    // isDesigner becomes true when the FK table isBST and any of the FK's column proxies is a
    // reference column used as a structured type; the referenced column list is then left out and
    // only the table name is written.
    boolean isDesigner = false;
    if (fkp.getFKTable().isBST()) {
      ColumnProxy[] colProxies = fkp.getColumnProxies();
      for (int i = 0; i < colProxies.length; i++) {
        Column c = colProxies[i].getColumn();
        if (c.isReference() && c.getUse() == ContainedObjectWithDomain.STRUCTURED_TYPE) {
          isDesigner = true;
        }
      }
    }
    // Relies on pkColumns having been filled by initFKandRefColumns before this call.
    if (!isDesigner) {
      appendNewLine(stb, isNamesQualified, 1);
      appendStringWithSpace(stb, '(');
      appendNewLine(stb, isNamesQualified, 1);
      appendColumns(stb, pkColumns);
      appendNewLine(stb, isNamesQualified, 1);
      appendStringWithSpace(stb, ')');
    }
  }

  /**
   * Append the ON DELETE part of FK script
   *
   * @param stb
   * @param cos
   */
  private void appendOnDelete(StringBuffer stb, CompareObjectSelection cos, boolean isNamesQualified)
  {
    // Uses the value chosen in the comparison for the delete rule, not the model's own value.
    String deleteRule = cos.getChoosedPropertyValue(PropertiesComparator.DELETE_RULE);
    // SET DEFAULT is mapped through the chosen MANDATORY value: "true" in any case gives RESTRICT,
    // and anything else, null included, gives SET NULL, since Boolean.parseBoolean returns false
    // for those.
    if (deleteRule.equalsIgnoreCase("SET DEFAULT"))
    {
      // SET DEFAULT is written as RESTRICT or SET NULL
      if (Boolean.parseBoolean(cos.getChoosedPropertyValue(PropertiesComparator.MANDATORY)))
      {
        deleteRule = "RESTRICT";
      }
      else
      {
        deleteRule = "SET NULL";
      }
    }
    // RESTRICT and NO ACTION write no clause by default; with default settings included, both are
    // written as ON DELETE NO ACTION. Example: CASCADE gives ON DELETE CASCADE, while SET DEFAULT
    // on a mandatory FK gives nothing unless defaults are included.
    if (!(deleteRule.equalsIgnoreCase("RESTRICT") ||
          deleteRule.equalsIgnoreCase("NO ACTION")))
    {
      appendNewLine(stb, isNamesQualified, 1);
      appendStringWithSpace(stb, "ON");
      appendStringWithSpace(stb, "DELETE");
      appendStringWithSpace(stb, deleteRule);
    }
    else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
    {
      appendNewLine(stb, true, 1);
      appendStringWithSpace(stb, "ON");
      appendStringWithSpace(stb, "DELETE");
      appendStringWithSpace(stb, "NO ACTION");
    }
  }

  /**
   * Append constraint state (enable, disable, deferrable ...)
   *
   * @param stb
   */
  private void appendConstraintState(StringBuffer stb, FKProxyOraclev9i fkp, boolean isNamesQualified) {
    appendNewLine(stb, isNamesQualified, 1);
    // Only a deferrable value of "NO" in any case gives NOT DEFERRABLE; any other value, null
    // included, gives DEFERRABLE.
    if ("NO".equalsIgnoreCase(fkp.getDeferrable())) {

      appendStringWithSpace(stb, "NOT");
      appendStringWithSpace(stb, "DEFERRABLE");
    }
    else {

      appendStringWithSpace(stb, "DEFERRABLE");
      // INITIALLY IMMEDIATE is written only when default settings are included.
      if ("DEFERRED".equalsIgnoreCase(fkp.getInitially())) {
        appendStringWithSpace(stb, "INITIALLY");
        appendStringWithSpace(stb, "DEFERRED");
      }
      else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
      {
        appendStringWithSpace(stb, "INITIALLY");
        appendStringWithSpace(stb, "IMMEDIATE");
      }
    }
    // With default settings included, both the enable keyword and the validate keyword are always
    // written.
    if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
    {
      if ("YES".equalsIgnoreCase(fkp.getEnable()))
      {
        appendStringWithSpace(stb, "ENABLE");
      }
      else
      {
        appendStringWithSpace(stb, "DISABLE");
      }
      if ("YES".equalsIgnoreCase(fkp.getValidate()))
      {
        appendStringWithSpace(stb, "VALIDATE");
      }
      else
      {
        appendStringWithSpace(stb, "NOVALIDATE");
      }

    }
    else
    {
      // Otherwise only non-default states are written. Example: enable NO and validate NO give
      // DISABLE NOVALIDATE; enable NO and validate YES give DISABLE VALIDATE; enable YES and
      // validate YES give nothing.
      if (!"YES".equalsIgnoreCase(fkp.getEnable()))
      {
        appendStringWithSpace(stb, "DISABLE");
        if ("YES".equalsIgnoreCase(fkp.getValidate()))
        {
          appendStringWithSpace(stb, "VALIDATE");
        }
      }
      if (!"YES".equalsIgnoreCase(fkp.getValidate()))
      {
        appendStringWithSpace(stb, "NOVALIDATE");
      }
    }

    // An exceptions table adds an EXCEPTIONS INTO clause on its own line in both settings modes.
    if (fkp.getExceptionsTable() != null)
    {
      appendNewLine(stb, isNamesQualified, 1);
      stb.append("EXCEPTIONS INTO " +
                 storageDesign.getFormatedName(fkp.getExceptionsTable().getLongNameDDL()));
    }
  }

  @Override
  public boolean canHandle(Object key)
  {
    // Accepts a selection when the association is present on either side, so associations found on
    // only one side are handled too.
    CompareObjectSelection cos = (CompareObjectSelection)key;
    if (cos.getObject() instanceof FKIndexAssociation
        || cos.getCorrespondentNode().getObject() instanceof FKIndexAssociation)
    {      
      return true;
    }
    return false;
  }  

  /**
   * Initialization of PK (referenced) and FK columns
   * 
   * @param left
   * @param fkia
   */
  private void initFKandRefColumns(CompareObjectSelection left, FKIndexAssociation fkia)
  { 
    // pkColumns is filtered by getColumnsForRestore, and fkColumns only gets matches for the
    // columns that remain.
    pkColumns = getColumnsForRestore(left);
    fkColumns = new ArrayList();
    Table t = (Table) fkia.getContainerWithKeyObject();
    Iterator itCols = pkColumns.iterator();
    while (itCols.hasNext())
    {
      Column col = (Column) itCols.next();
      // getFKColumn pairs each referenced column with the FK's own column; an unmatched column is
      // skipped and the association is printed to standard output.
      Column matchCol = t.getFKColumn(fkia, col);
      if (matchCol != null)
      {
        fkColumns.add(matchCol);
      }
      else
      {
        System.out.println(fkia.toString());
      }
    }
  }

  /**
   * Initialization of PK (referenced) and FK columns
   * 
   * @param fkia
   */
  private void initFKandRefColumns(FKIndexAssociation fkia)
  {
    // Both lists are replaced, so with no remote index they stay empty and the callers return
    // without writing the statement.
    pkColumns = new ArrayList();
    fkColumns = new ArrayList();
    if (fkia.getRemoteIndex() != null)
    {
      // Takes every element of the remote index without the selection filtering used by the other
      // overload.
      pkColumns.addAll(fkia.getRemoteIndex().getElementsCollection());
      Table t = (Table) fkia.getContainerWithKeyObject();
      Iterator itCols = pkColumns.iterator();
      while (itCols.hasNext())
      {
        Column col = (Column) itCols.next();
        Column matchCol = t.getFKColumn(fkia, col);
        if (matchCol != null)
        {
          fkColumns.add(matchCol);
        }
        else
        {
          System.out.println(fkia.toString());
        }
      }
    }
  }

  /**
   * Get CompareObjectSelection correspond to KeyObject
   * @param cos - FK compare object selection
   * @param keyObject
   */
  private CompareObjectSelection getPKObjectSelection(CompareObjectSelection cos,
                                                     KeyObject keyObject)
  {
    Table rt = (Table) keyObject.getContainerWithKeyObject();
    // Climbs three parents from the FK selection to the node whose children include table
    // selections, then looks up the referenced table's child.
    CompareObjectSelection cosr = (CompareObjectSelection)((CompareObjectSelection)((CompareObjectSelection)cos.getParent()).getParent()).getParent();
    cosr = cosr.getChild(rt);
    if (cosr == null)
    {
      return null;
    }
    // Child 2 of the table selection is expected to hold key selections, among which the one for
    // keyObject is looked up; a missing referenced table has already returned null before this
    // step.
    cosr = (CompareObjectSelection) cosr.getChild(2);
    cosr = cosr.getChild(keyObject);
    return cosr;
  }

  /**
   * Get columns that need to be restored
   * @param cos 
   */
  private List getColumnsForRestore(CompareObjectSelection cos)
  {
    // Returns an empty list when the selection has no key object or no grandparent.
    List cl = new ArrayList(); 
    KeyObject ko = (KeyObject)cos.getObject();
    if (ko != null)
    {
      // Two parents up from the key selection is the selection whose child list 0 holds the column
      // selections matched below.
      CompareObjectSelection pksel = (CompareObjectSelection) ((CompareObjectSelection) cos.getParent()).getParent();
      if (pksel != null)
      {
        List colCoss = pksel.getChildObjects(0);
        Iterator itCol = ko.getElementsCollection().iterator();
        while (itCol.hasNext())
        {
          Column col = (Column) itCol.next();
          Iterator itCos = colCoss.iterator();
          while (itCos.hasNext())
          {
            CompareObjectSelection cl_cos = (CompareObjectSelection) itCos.next();
            // Matching is by object identity, not by equals.
            if (col == cl_cos.getObject())
            {
              // A column that can be created but is not selected is skipped, and so is a droppable
              // column whose correspondent is selected; every other match is kept, once per
              // matching selection.
              if (cl_cos.canBeCreate() &&
                  !cl_cos.isSelected())
              {
                continue;
              }
              if (cl_cos.canBeDrop() &&
                  cl_cos.getCorrespondentNode().isSelected())
              {
                continue;
              }
              cl.add(col);
            }
          }
        }
      }
    }
    return cl;
  }

  private String getTableName(CompareObjectSelection cos)
  {
    CompareObjectSelection cosTable = cos.getTableNode();
    if (cosTable != null)
    {
      // Schema and name are joined before formatting, so they are formatted as one string.
      // Example: schema HR and name EMP are passed as "HR.EMP".
      if (storageDesign.getAppView().getSettings().isIncludeSchemaInDDL())
      {
        return storageDesign.getFormatedName(cosTable.getChoosedPropertyValue(PropertiesComparator.SCHEMA) + '.' +
                                           cosTable.getChoosedPropertyValue(PropertiesComparator.NAME));
      }
      else
      {
        return storageDesign.getFormatedName(cosTable.getChoosedPropertyValue(PropertiesComparator.NAME));
      }
    }
    // An empty name is returned when cos has no table node.
    return "";
  }
}
