package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import oracle.dbtools.crest.model.design.ContainerWithKeyObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.engineering.AbstractEngineering;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.ApplyNamingStandards;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation.FKMemento;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;

/**
 * Utility methods for processing FK relations UI
 */
public class FKUtilities {

  /**
   * Generates the FK name for an existing association, using the naming
   * standards of the target table's design.
   * 
   * @param fka
   * @param declCount
   *          The tie in number
   * @return the generated FK name
   */
  public static String generateFKName(FKIndexAssociation fka, int declCount) {
    Table secondTable = (Table) fka.getSourceObject();
    Table table = (Table) fka.getTargetObject();
    String masterName = table.getName();
    // Naming rules come from the target table's design, and the name is built from the target
    // table's name and abbreviation.
    NamingStandardRule namingStandardRule = table.getDesign().getDLSettings().getNamingStandardRule();
    String schemaName = table.getDesignPart().getName();
    String tableAbbr  = table.getAbbreviation();
    String majorName = null;
    // majorName stays null when no engineered relation exists. Otherwise its separators are
    // converted from the logical to the relational form.
    Relation r = fka.getEngRelation();
    if (r != null)
      majorName = AbstractEngineering.transformSeparatorFromLogical(r.getName(), namingStandardRule.getLogicalSeparatorChar(), namingStandardRule.getRelationalSeparatorChar());
    return ApplyNamingStandards.createFK_Name(masterName, secondTable, declCount, namingStandardRule, schemaName, tableAbbr, majorName);
  }

  /**
   * Generates an FK name that is not yet used by any of the given FKs.
   * 
   * @param table
   * @param secondTable
   * @param currentFKs
   *          The FKs whose names must be avoided
   * @return the generated FK name
   */
  public static String generateFKName(Table table, Table secondTable, List<FKMemento> currentFKs) {
    String masterName = table.getName();
    NamingStandardRule namingStandardRule = table.getDesign().getDLSettings().getNamingStandardRule();
    String schemaName = table.getDesignPart().getName();
    String tableAbbr = table.getAbbreviation();
    String majorName = null;
    String fkName, lastName = null;
    // Counting starts at the number of FKs already present, e.g. 2 FKs give 2, then 3 and so on.
    int declCount = currentFKs.size();
    // The loop ends when a name is free or when the count no longer changes the name. In the
    // second case the returned name may still clash.
    do {
      fkName = ApplyNamingStandards.createFK_Name(masterName, secondTable, declCount, namingStandardRule, schemaName, tableAbbr,
    		  majorName);
      // choosing to break here is safe - have cycled round and found no new
      // info
      if (fkName.equals(lastName))
        break;
      lastName = fkName;
      declCount++;
    } while (hasFK_Name(currentFKs, fkName));
    return fkName;
  }

  public static boolean hasFK_Name(List<FKMemento> currentFKs, String fkName) {
    for (FKMemento fkMemento: currentFKs) {
      // Case-insensitive, so names differing only in case count as taken.
      if (fkMemento.name.equalsIgnoreCase(fkName))
        return true;
    }
    return false;
  }

  /**
   * Generates an FK name that is not yet used by any FK of the table.
   * 
   * @param table
   * @param secondTable
   * @param currentFK
   * @return the generated FK name
   */
  public static String generateFKName(Table table, Table secondTable, KeyObject currentFK) {
    FKIndexAssociation[] currentFKs = table.getFKAssociations();
    // Unlike the memento overload, counting starts one below the number of existing FK
    // associations: with 3 associations the first count tried is 2, then 3, 4 and so on.
    int declCount = currentFKs.length - 1;
    String masterName = table.getName();
    NamingStandardRule namingStandardRule = table.getDesign().getDLSettings().getNamingStandardRule();
    String schemaName = table.getDesignPart().getName();
    String tableAbbr = table.getAbbreviation();
    String majorName = null;
    String fkName, lastName = null;
    do {
      fkName = ApplyNamingStandards.createFK_Name(masterName, secondTable, currentFK, declCount, namingStandardRule, schemaName, tableAbbr,
        majorName);
      // choosing to break here is safe - have cycled round and found no new
      // info
      if (fkName.equals(lastName))
        break;
      lastName = fkName;
      declCount++;
    } while (hasFK_Name(currentFKs, fkName));
    return fkName;
  }

  public static boolean hasFK_Name(FKIndexAssociation[] currentFKs, String fkName) {
    for (int i = 0; i < currentFKs.length; i++) {
      if (currentFKs[i].getName().equalsIgnoreCase(fkName))
        return true;
    }
    return false;
  }

  /*
  * Return true if the columns can be associated.
  */
  public static boolean compatibleColumns(Column r, Column s) {
    // For an OID column of a container based on a structured type, only a REF to that type
    // matches. Otherwise only data type names are compared, ignoring case, not sizes. Only r's OID
    // status is checked, so the argument order matters.
    if (r.isOid() && ((r.getContainerWithKeyObject()).getBasedOnStructuredType()) != null) {
      return s.isRefToStructuredType((r.getContainerWithKeyObject()).getBasedOnStructuredType());
    }
    return r.getDataType().getName().equalsIgnoreCase(s.getDataType().getName());
  }

  /**
   * Returns true if any of the column(s) in fk are also present in the primary key of
   * the primary table
   * 
   * @param fk
   * @return true if primary key includes at least one foreign key column
   */
  public static boolean hasPKColumns(FKIndexAssociation fk) {
    KeyObject pk = fk.getContainerWithKeyObject().getPK();
    // Returns false when there is no PK, no local FK index or an empty index.
    if (pk != null && fk.getLocalFKIndex() != null) {
      Collection fkColumns = fk.getLocalFKIndex().getElementsCollection();
      Iterator i = fkColumns.iterator();
      while (i.hasNext()) {
        Object column = i.next();
        if (pk.contains(column))
          return true;
      }
    }
    return false;
  }

  /**
   * Returns true if all the column(s) in fk are also present in the primary key of
   * the primary table
   * 
   * @param fk
   * @return true if the primary key exists and contains all foreign key columns
   */
  public static boolean hasPKColumnsOnly(FKIndexAssociation fk) {
    KeyObject pk = fk.getContainerWithKeyObject().getPK();
    if (pk == null)
      return false;
    // With a PK but no local FK index, or an empty one, the result is true.
    if (pk != null && fk.getLocalFKIndex() != null) {
      Collection fkColumns = fk.getLocalFKIndex().getElementsCollection();
      Iterator i = fkColumns.iterator();
      while (i.hasNext()) {
        Object column = i.next();
        if (!pk.contains(column))
          return false;
      }
    }
    return true;
  }

  /*
  * Same check as above, but against the given columns instead of the current FK index columns
  */
  public static boolean hasPKColumnsOnly(FKIndexAssociation fk, Column newColumns[]) {
    KeyObject pk = fk.getContainerWithKeyObject().getPK();
    if (pk == null)
      return false;
    // The new columns are checked only when a local FK index exists. An empty array also yields
    // true.
    if (pk != null && fk.getLocalFKIndex() != null) {
      for (Column fColumn : newColumns) {
        if (!pk.contains(fColumn))
          return false;
      }
    }
    return true;
  }

  /**
   * For a given column return an array of compatible columns
   * 
   * @param target
   * @param source
   * @return An array of columns that match this column, including nested
   *         columns
   */
  public static Column[] getCompatibleColumns(ContainerWithKeyObject target, Column source) {
    Collection ec = target.getElementsCollection();
    List nc = target.getNestedElements();
    if (nc.size() > 0) {
      // Copied first so that adding the nested elements does not change the target's own
      // collection.
      ec = new ArrayList(ec);
      ec.addAll(nc);
    }
    return getCompatibleColumns(ec, source);
  }

  /**
   * For a given column return an array of compatible columns
   * 
   * @param ec
   * @param source
   * @return An array of the columns in ec that match this column
   */
  public static Column[] getCompatibleColumns(Collection<Column> ec, Column source) {
    List results = new ArrayList();
    Iterator i = ec.iterator();
    while (i.hasNext()) {
      Column column = (Column) i.next();
      // The source goes in the first position, so its OID status drives the match.
      if (compatibleColumns(source, column))
        results.add(column);
    }
    return (Column[]) results.toArray(new Column[0]);
  }

  /**
   * Returns true if the columns array passed in contain at least one mandatory column
   *  
   * @param columns
   * @return true if at least one column does not allow nulls
   */
  public static boolean hasMandatoryColumns(Column[] columns) {
    // An empty array yields false.
    for (int i = 0; i < columns.length; i++) {
      if (!columns[i].getNullsAllowed())
        return true;
    }
    return false;
  }

  public static boolean checkRequiredProperties(Component parent, Column[] columns, FKIndexAssociation association,
      boolean isOptional, boolean transferable) {
    // A null or empty column array is reported as an incomplete definition.
    if (columns != null && columns.length != 0) {
      for (int i = 0; i < columns.length; i++) {
        if (columns[i] == null) {
          JOptionPane.showMessageDialog(parent, formatMessage("ForeignKeyPropertiesDialogEx.IncompleteFKdefinition", //$NON-NLS-1$
              association.getName()), Messages.getString("ForeignKeyPropertiesDialogEx.FKColumnsAssignment"), //$NON-NLS-1$
              JOptionPane.ERROR_MESSAGE);
          return false;
        }
      }
      // FK columns that all lie in the PK are rejected unless the FK is optional.
      if (FKUtilities.hasPKColumnsOnly(association, columns)) {
        if (!isOptional) {
          JOptionPane.showMessageDialog(parent, formatMessage("ForeignKeyPropertiesDialogEx.FKCannotBeOptional", //$NON-NLS-1$
              association.getName()), Messages.getString("ForeignKeyPropertiesDialogEx.FKColumnsInPK"), //$NON-NLS-1$
              JOptionPane.ERROR_MESSAGE);
          return false;
        }
      }
      if (FKUtilities.hasMandatoryColumns(columns) && !isOptional) {
        // Returns the user's answer directly, so the transferable-usage check below runs only when
        // this confirmation is not shown.
        return JOptionPane.showConfirmDialog(parent, formatMessage("ForeignKeyPropertiesDialogEx.FKIsOptional", //$NON-NLS-1$
            association.getName()), Messages.getString("ForeignKeyPropertiesDialogEx.MandatoryFKColumns"), //$NON-NLS-1$
            JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
      }
    }
    else {
      JOptionPane.showMessageDialog(parent, formatMessage("ForeignKeyPropertiesDialogEx.IncompleteFKdefinition", //$NON-NLS-1$
        association.getName()), Messages.getString("ForeignKeyPropertiesDialogEx.FKColumnsAssignment"), //$NON-NLS-1$
          JOptionPane.ERROR_MESSAGE);
      return false;
    }
    // A column shared with another FK must have the same transferable setting. The association
    // being edited is skipped by identity, not by name.
    for (int i = 0; i < columns.length; i++) {
      Collection c = columns[i].getAllFKs();
      Iterator iter = c.iterator();
      while (iter.hasNext()) {
        FKIndexAssociation others = (FKIndexAssociation) iter.next();
        if (others != association) {
          boolean otherTransferable = others.isTransferable();
          if (otherTransferable != transferable) {
            JOptionPane.showMessageDialog(
                parent, 
                MessageFormat.format(formatMessage("ForeignKeyPropertiesDialogEx.Column", association.getName()), columns[i].getName()),
                Messages.getString("ForeignKeyPropertiesDialogEx.FKColumnCollisionalUsage"),
                JOptionPane.ERROR_MESSAGE);
            return false;
          }
        }
      }
    }
    return true; // All OK
  }

  /**
   * Format message. 
   * 
   * Convenience method to add parameters to string from the resource files
   *  
   * @param key
   * @param param
   * @return the formatted message
   */
  public static String formatMessage(String key, String param) {
    String text = Messages.getString(key);
    // MessageFormat treats single quotes in the resource text as escapes, and param fills {0}.
    String formated = MessageFormat.format(text, param);
    return formated;
  }

  public static Column[] getFKColumns(FKMemento fk) {
    return getFKColumns(fk, null);
  }

  /*
   * Convert the stored list of ID's into physical column references, either
   * from the relational table parent or the given list of columns
   */
  public static Column[] getFKColumns(FKMemento fk, List<Column> generics) {
    // Keeps one slot per stored ID in the same order. A null or unresolved ID leaves a null slot,
    // which checkRequiredProperties rejects as incomplete.
    Column results[] = new Column[fk.columns.size()];
    for (int i = 0; i < fk.columns.size(); i++) {
      String id = fk.columns.get(i);
      Column column = null;
      if (id != null) {
        // The table's own columns take precedence over the supplied generic columns.
        column = (Column) fk.table.getElementByID(id);
        if (column == null && generics != null)
          column = getColumn(id, generics);
      }
      results[i] = column;
    }
    return results;
  }

  /*
   * Convert the stored list of ID's into physical column references,
   * from the given table; ID's not found are skipped
   */
  public static Column[] getFKColumnsFromTable(FKMemento fk, Table table) {
    // Unresolved IDs are dropped, so the result can be shorter than fk.columns and positions do
    // not line up with it.
    List<Column> c = new ArrayList<Column>();
    for (int i = 0; i < fk.columns.size(); i++) {
      String id = fk.columns.get(i);
      Column column = null;
      if (id != null) {
        column = (Column) table.getElementByID(id);
        if (column != null) {
          c.add(column);
        }
      }
    }
    return c.toArray(new Column[0]);
  }

  /**
   * The first column whose object ID matches is returned, or null if none does. _ID must not be
   * null.
   */
  public static Column getColumn(String _ID, List<Column> generics) {
    Iterator i = generics.iterator();
    while (i.hasNext()) {
      Column next = (Column) i.next();
      if (_ID.equals(next.getObjectID()))
        return next;
    }
    return null;
  }

  public static boolean containsEmptyColumns(FKMemento memento) {
    // An FK with no columns counts as empty, as does any null or "" entry.
    if (memento.columns.isEmpty())
      return true;
    for (String col: memento.columns) {
      if (col == null || col.equals(""))
        return true;
    }
    return false;
  }

}
