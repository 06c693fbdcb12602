package oracle.dbtools.crest.swingui.editor.relational;
import java.awt.Dimension;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.ClassificationType;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerWithKeyObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.IndexSet;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.undo.relational.TableUpdateEdit;
import oracle.dbtools.crest.model.design.undo.relational.memento.IndexMemento;
import oracle.dbtools.crest.model.designrules.relational.DRColumnCaseType;
import oracle.dbtools.crest.model.designrules.relational.DRColumnMaxNameLength;
import oracle.dbtools.crest.model.designrules.relational.DRColumnValidCharacters;
import oracle.dbtools.crest.model.designrules.relational.DRTableCaseType;
import oracle.dbtools.crest.model.designrules.relational.DRTableMaxNameLength;
import oracle.dbtools.crest.model.designrules.relational.DRTableValidCharacters;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;
import oracle.dbtools.crest.util.string.StringUtilities;
import oracle.ide.Ide;

public class TablePropertiesDialogEx extends AbstractPropertiesDialog
{
    /**
     * Localized title, also used for the error dialog shown when the primary key is incomplete.
     */
    private final static String PRIMARY_KEY_TAB_NAME = Messages.getString("TablePropertiesDialogEx.PrimaryKeyTabTitle");

    private Table table;

    private JTextField tfLongName;
    private JTextField tfAbbreviation;
    private JComboBox cbSchemaObject;
    private JCheckBox chEngineer;
    private JComboBox cbType;

    private JTextField tfScope;

    private JComboBox cbBaseOnStructuredType;

    private List<Column> columnsList;
    private Column discriminatorColumn;
    
    private JTable tbColumns;

    private JTable coTable;

    private List columnsListWithFK;

    private List<Index> foreignKeys;

    private List<FKIndexAssociation.FKMemento> fkList;

    private JTextField tfMinVolume;

    private JTextField tfExpected;

    private JTextField tfMaximum;

    private JTextField tfGrowthPercent;

    private final static String[] YMD = new String[]{
        Messages.getString("TablePropertiesDialogEx.Year"),
        Messages.getString("TablePropertiesDialogEx.Month"),
        Messages.getString("TablePropertiesDialogEx.Day")
    };
    /**
     * Untranslated values stored on the table; must match YMD in length and order, because
     * translate maps a displayed item to the value at the same position.
     */
    private final static String[] YMD_INTERNAL = new String[]{"Year", "Month", "Day"};

    private JComboBox cbYearMonthDay;

    private final static String[] NF = new String[]{
        Messages.getString("TablePropertiesDialogEx.None"),
        Messages.getString("TablePropertiesDialogEx.First"),
        Messages.getString("TablePropertiesDialogEx.Second"),
        Messages.getString("TablePropertiesDialogEx.Third"),
        Messages.getString("TablePropertiesDialogEx.Fourth")
    };
    /**
     * Untranslated values stored on the table; must stay in the same order and length as NF.
     */
    private final static String[] NF_INTERNAL = new String[]{"None", "First", "Second", "Third", "Fourth"};

    private JComboBox cbNormalForm;

    private Column selectedColumn = null;

    private JComboBox cbAdequatelyNormalized;

    private final Map keyMap = new HashMap();

    private JCheckBox chbIsPrimary;

    private JCheckBox chSpatialTable;

    private JCheckBox chTypeSubst;

    private JCheckBox chMarkGenerate;

    private JCheckBox chAlloChangeColumnOrder;

    private JCheckBox chEngineerAsRelation;

    private List sList;

    private JTable sTable;

    private ClassificationType classType = null;

    private Table oldTable;

    private JTable tbColumnsSecurity;

    private boolean fkPropertiesEnabled;
    /**
     * These three lists are filled in while editing, then normalized in setProperties; if any of
     * them is non-empty, fkChanges forces a table update.
     */
    private List<FKIndexAssociation.FKMemento> fkListForUpdate = new ArrayList<>();
    private List<FKIndexAssociation.FKMemento> fkListForCreate = new ArrayList<>();
    private List<FKIndexAssociation.FKMemento> fkListForRemove = new ArrayList<>();

    private JTable tbForeignKeys;
    private Set<FKIndexAssociation.FKMemento> dirtyMementos = new HashSet<>();
    /**
     * When true, setProperties applies the table update even if the XML comparison finds no
     * difference. It is reset after every save.
     */
    private boolean stealthChange = false;

    private List<Index> allIndexesList;
    private List<Index> indexesForUpdate;
    private List<Index> indexKeys;

    private JTable tbIndexKeys;

    private List<Index> uniqueKeys;
    private JTable tbUniqueKeys;

    private PKColumnsPanel primaryKeyColumnsPanel;
    private Index primaryKey;

    private JTable tbTableLevelConstraints;
    private List<TableLevelConstraint> tableLevelConstraints;
    private TableLevelConstraint selectedTableLevelConstraint;

    private JTable tbColumnGroupTable;
    private Table.ColumnGroup lastSelectedColumnGroup;

    List<Column> alteredColumnList = new ArrayList();
    
    private List<Table.ColumnGroup> columnGroupsForRemovalList = new ArrayList<>();

    private final static Dimension defaultSize = new Dimension(280, 20);

    private JTextField tfRedactionPolicyName;
    private JTextField tfExistenceConstraintName;
    private JTextField tfRedactionPolicyDefaultExpression;
    private JCheckBox chRedactionPolicyEnabled; 
    private JCheckBox chRedactionPolicyGenerateInDDL;  
    private JCheckBox chExistenceConstraintGenerateInDDL;  
    private JComboBox cbDiscrimanatorCiolumn;
    private JComboBox cbDC_DDL_GenerationLevel;


    /* (non-Javadoc)
     * @see oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog#setProperties()
     */
    @Override
    protected void setProperties()
    {
        // Commit pending cell edits first, so the values read below include what the user was
        // still typing.
        stopCellEditing(sTable);
        stopCellEditing(tbForeignKeys);
        stopCellEditing(tbIndexKeys);
        stopCellEditing(tbUniqueKeys);
        stopCellEditing(tbTableLevelConstraints);
        stopCellEditing(dynamicPropertiesTable);
        stopCellEditing(tbColumnsSecurity);
        if (selectedColumn != null)
        {
            initSelectedColumnOptions(selectedColumn, true);
        }
        // Applies the options edited for the last selected column before the column lists are
        // synchronized below.
        setPreviousSelectedColumn();
        table.setSchemaObject((SchemaObject) cbSchemaObject.getSelectedItem());
        table.setName(tfName.getText());
        table.setComment(taComments.getText());
        table.setCommentInRDBMS(taCommentsInRDBMS.getText());
        table.setNotes(taNotes.getText());
        table.setShouldEngineer(chEngineer.isSelected());
        table.setScope(tfScope.getText());
        table.setAbbreviation(tfAbbreviation.getText());
        classType = getDesignObject().getDesign().getDLSettings().getClassificationTypeByName((String) cbType.getSelectedItem());
        // A type name that no longer resolves clears the type ID rather than keeping the old one.
        if (classType != null) {
            table.setTypeID(classType.getTypeID());
        } else {
            table.setTypeID("");
        }
        table.setBasedOnStructuredType((StructuredType) cbBaseOnStructuredType.getSelectedItem());
        table.setOidIsPK(chbIsPrimary.isSelected());
        indexesForUpdate = new ArrayList(allIndexesList);
        // Work on an array copy, so removing keys from the table does not disturb this loop. Only
        // plain keys dropped in the dialog are removed; OID keys, FK keys and foreign keys listed
        // in the dialog are kept.
        Index[] indexs = (Index[]) table.getKeySet().toArray();
        for (int i = 0; i < indexs.length; ++i)
        {
            Index index = indexs[i];
            if (!allIndexesList.contains(index))
            {
                if (!foreignKeys.contains(index))
                {
                    if (!index.isOidKey() && !index.isFK())
                    {
                        // Detach the key's columns before removing the key itself. The element
                        // array is a copy, so removing columns while looping is fine.
                        ContainedObject[] elements = index.getElements();
                        for (int j = 0; j < elements.length; ++j)
                        {
                            Object o = elements[j];
                            if (o instanceof Column)
                            {
                                index.remove((Column) o);
                            }
                        }
                        table.remove(index);
                        indexesForUpdate.remove(index);
                    }
                }
            }
        }
        for (Index index : allIndexesList)
        {
            if (!table.getKeySet().contains(index))
            {
                table.add(index);
                // A newly added key gets a memento ID matching its object ID, so the restore below
                // and the update edit refer to the attached key.
                index.getIndexMemento().id = index.getObjectID();
            }
        }

        for (Index index : indexesForUpdate)
        {
            index.restoreFromMemento(index.getIndexMemento());
        }

        // Key order applied to the table: primary key first, then unique keys, then plain indexes.
        List list = new ArrayList();
        if (table.isBST())
        {
            primaryKey = (Index) table.getPK();
        }
        if (primaryKey != null)
        {
            list.add(primaryKey);
        }
        list.addAll(uniqueKeys);
        list.addAll(indexKeys);
        ((IndexSet) table.getKeySet()).addAndApplyOrderFromList(list);

        if (!table.isBST())
        {
            Object[] os = columnsList.toArray();

            // Remove dropped columns before re-adding and reordering the rest, so each
            // moveToIndex(i) matches position i in columnsList. Columns listed in
            // columnsListWithFK are kept even if they are missing from columnsList.
            Column[] elements = (Column[]) table.getElements();
            for (int i = 0; i < elements.length; ++i)
            {
                Column column = elements[i];
                if (!columnsList.contains(column))
                {
                    if (!columnsListWithFK.contains(column))
                    {
                        column.remove();
                    }
                }
            }

            for (int i = 0; i < os.length; ++i)
            {
                Object o = os[i];
                if (o instanceof Column)
                {
                    if (!table.getElementsCollection().contains(o))
                    {
                        table.add((Column) o);
                        ((Column) o).moveToIndex(i);
                    }
                    else
                    {
                        ((Column) o).moveToIndex(i);
                    }
                }
            }
        }
        else
        {
            // For this table type the dialog does not push its column list. It reloads the columns
            // and keys from the table instead.
            columnsList.clear();
            columnsList.addAll(Arrays.asList((Column[]) table.getElements()));
            alteredColumnList.addAll(columnsList);


            removeAllIndexes();

            addIndexes((Index[]) table.getKeys());
            
            initPrimaryKeyProperties();

        }

        table.setMinVolumes(tfMinVolume.getText());
        table.setExpectedVolumes(tfExpected.getText());
        table.setMaxVolumes(tfMaximum.getText());
        table.setGrowthPercent(tfGrowthPercent.getText());
        table.setGrowthType(translate((String) cbYearMonthDay.getSelectedItem(), YMD, YMD_INTERNAL));
        table.setNormalForm(translate((String) cbNormalForm.getSelectedItem(), NF, NF_INTERNAL));
        table.setAdequatelyNormalized(translate((String) cbAdequatelyNormalized.getSelectedItem(), YES_NO, YES_NO_INTERNAL));

        // Store the constraint still open in the editor before syncing, or its last edits would be
        // lost.
        if (selectedTableLevelConstraint != null)
        {
            saveSelectedTableLevelConstraint();
        }

        // Iterate over an array copy, because remove() changes the table's check constraint set.
        Object[] os = table.getCheckConstraints().toArray();
        for (int i = 0; i < os.length; i++)
        {
            if (!tableLevelConstraints.contains(os[i]))
            {

                ((TableLevelConstraint) os[i]).remove();
            }
        }

        for (TableLevelConstraint constraint : tableLevelConstraints)
        {
            table.addCheckConstraint(constraint);
        }


        // Snapshot taken after the keys are final; FK keys are left out.
        preserveKeysStructure(table);
        setMeasurements(table);
        setChangeRequests(table);
        setResponsibleParties(table);
        setDocuments(table);

        // A primary key deleted in the dialog must also be cleared on the table.
        if ((getPKIndex() == null ) && (table.getPK() != null )) { 
              table.setPK( null );
        }


        table.setBeforeDrop(taBeforeDrop.getText());
        table.setBeforeCreate(taBeforeCreate.getText());
        table.setAfterCreate(taAfterCreate.getText());
        table.setEndOfScript(taEndOfScript.getText());
        table.setShouldGenerateScript(chGenerateScript.isSelected());
        tbColumns.updateUI();
        coTable.updateUI();
        tbIndexKeys.updateUI();
        tbForeignKeys.updateUI();
        table.setSpatialTable(chSpatialTable.isSelected());
        table.setAllowTypeSubstitution(chTypeSubst.isSelected());
        table.setMarkedGenerate(chMarkGenerate.isSelected());
        table.setEngineerToRelation(chEngineerAsRelation.isSelected());
        table.setAllowColumnReorder(chAlloChangeColumnOrder.isSelected());
        table.getSpatialDefinitions().clear();
        table.getSpatialDefinitions().addAll(sList);
        tfLongName.setText(table.getLongName());

        tfLongName.setText(table.getLongName());
        saveSelectedFKProperties();

        for (FKIndexAssociation.FKMemento memento : fkList)
        {
            memento.fk.resetFromMemento(memento);
        }

        savePrimaryKeyProperties();

        if (primaryKey != null)
        {
            primaryKey.restoreFromMemento(primaryKey.getIndexMemento());
        }

        // A key created and then removed in the same session is not created. The update list keeps
        // only keys that existed before and were not removed.
        fkListForCreate.removeAll(fkListForRemove);
        fkListForUpdate = new ArrayList(fkList);
        fkListForUpdate.removeAll(fkListForCreate);
        fkListForUpdate.removeAll(fkListForRemove);

        if (tbColumnGroupTable != null && tbColumnGroupTable.getRowCount() > 0 && tbColumnGroupTable.getCellEditor() != null)
        {
            tbColumnGroupTable.getCellEditor().stopCellEditing();
        }
        
        table.setRedactionPolicyName(tfRedactionPolicyName.getText());
        table.setRedactionPolicyDefaultExpression(tfRedactionPolicyDefaultExpression.getText());
        table.setRedactionPolicyEnabled(chRedactionPolicyEnabled.isSelected());
        table.setRedactionPolicyGenerateInDDL(chRedactionPolicyGenerateInDDL.isSelected());
        table.setExistDependencyConstraintName(tfExistenceConstraintName.getText());
        table.setExistDependencyGenerateInDDl(chExistenceConstraintGenerateInDDL.isSelected());
        table.setExistDependencyGenerationLevel((String) cbDC_DDL_GenerationLevel.getSelectedItem());
        
        // A discriminator change happens only when a Column is chosen; any other selection leaves
        // the current flag as it is. Columns are compared by object ID, not by identity.
        Object ob = cbDiscrimanatorCiolumn.getSelectedItem();
        if (ob != null && ob instanceof Column) {
            Column col = (Column)ob;
            Column discr = table.getDiscriminatorColumn();
            
            if (discr != null ) {
                if (!discr.getObjectID().equals(col.getObjectID())) {
                    discr.setDiscriminatorColumn(false);
                }
            }
            col.setDiscriminatorColumn(true);
        }


        
        // Clear first, so that properties deleted in the dialog do not remain on the table.
        table.clearProperties();
        for (DynamicProperty property: this.dynamicPropertiesList) {
            table.setProperty(property.getName(), property.getValue());
        }



        // A table shown for the first time gets its create edit posted before any update edit.
        if (oldTable.showForFirstTime())  {
            ((RelationalDesign)oldTable.getDesignPart()).postTableCreateEdit(oldTable);
        }
        // The undoable update is applied only when something really changed; otherwise only the
        // generate flags are copied to the table and its keys, matched by object ID, with no undo
        // edit.
        if (stealthChange || !oldTable.getAppView().getXMLTransformationManager().equal(oldTable, table, false) || fkChanges())
        {
            applyTableUpdates();
        }
        else
        {
            //keep Engineer in synch
            oldTable.setMarkedGenerate(chMarkGenerate.isSelected());

            for (Iterator iterator = table.getKeySet().iterator(); iterator.hasNext(); )
            {
                Index next = (Index) iterator.next();
                Index index = oldTable.getIndexByID(next.getObjectID());
                if (index != null) {
                    index.setMarkedGenerate(next.isMarkedGenerate());
                }
            }
        }

        getAppView().getCurrentDPV().getWorkSpace().repaint();

        // Reset after the update so that the next Apply starts from a clean state.
        dirtyMementos.clear();
        stealthChange = false;
        // Design rules are checked on the live table after the update has been applied.
        checkNamingOptions();
        
        oldTable.updateRemoteObjectListeners();

      }

    /**
     * True when any FK memento is queued for update, create or removal.
     */
    private boolean fkChanges()
    {
        if (!fkListForUpdate.isEmpty())
        {
            return true;
        }
        else if (!fkListForCreate.isEmpty())
        {
            return true;
        }
        else if (!fkListForRemove.isEmpty())
        {
            return true;
        }
        return false;
    }

    private void applyTableUpdates()
    {
        TableUpdateEdit edit = new TableUpdateEdit(oldTable, table, indexesForUpdate,
                                                   fkListForUpdate, fkListForCreate,
                                                   fkListForRemove, table.getColumnGroupsSet());
        // Post the edit first, then lock the undo manager, so the changes made by applyUpdates are
        // not recorded again as separate edits. The finally block unlocks it even if the update
        // fails.
        oldTable.getDesignPart().postUndoableEdit(edit);

        oldTable.getDesignPart().getUndoManager().setLocked(true);
        try
        {
            edit.applyUpdates();
        } finally
        {
            oldTable.getDesignPart().getUndoManager().setLocked(false);
        }
    }

    @Override
    protected void onApply()
    { 
        super.onApply();

    }


    /**
     * Saves every open detail editor before validating. The column groups queued for removal are
     * taken off the table even when this returns false.
     */
    @Override
    protected boolean canExit()
    {
        stopCellEditing(sTable);
        stopCellEditing(tbForeignKeys);
        stopCellEditing(tbIndexKeys);
        stopCellEditing(tbUniqueKeys);
        stopCellEditing(tbTableLevelConstraints);
        saveSelectedFKProperties();
        saveSelectedIndexKeyProperties();
        saveSelectedUniqueKeyProperties();
        savePrimaryKeyProperties();
        saveSelectedTableLevelConstraint();
        saveColumnGroupProperties(lastSelectedColumnGroup);
        if (selectedColumn != null)
        {
            initSelectedColumnOptions(selectedColumn, true);
        }
        setPreviousSelectedColumn();
        for (Table.ColumnGroup group : columnGroupsForRemovalList)
        {
             table.removeColumnGroup(group);
        }
        if (super.canExit())
        {
            if (primaryKey != null)
            {
                // A primary key needs a name and at least one column. Otherwise an error is shown
                // and the dialog stays open.
                if (!StringUtilities.isNotEmpty(primaryKey.getName()) || primaryKeyColumnsPanel.getSelectedColumns().isEmpty())
                {
                    JOptionPane.showMessageDialog(Ide.getMainWindow(), Messages.getString("TablePropertiesDialogEx.IncompletePKDefinition"), PRIMARY_KEY_TAB_NAME, JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
            // FK required properties are checked only when FK editing is enabled; the first
            // failure stops the check.
            if (fkPropertiesEnabled)
            {
                for (FKIndexAssociation.FKMemento memento : fkList)
                {
                    if (!FKUtilities.checkRequiredProperties(Ide.getMainWindow(), FKUtilities.getFKColumns(memento, columnsList), memento.fk, memento.mandatory, memento.transferable))
                    {
                        return false;
                    }
                }
            }

            return checkRequiredProperties();
        }
        return false;
    }

    /**
     * Stops at the first incomplete definition, shows one error and returns false. Unique keys
     * need columns; indexes need columns or an expression; table-level constraints need both a
     * name and a rule.
     */
    protected boolean checkRequiredProperties()
    {
        for (Index uk : uniqueKeys)
        {
            if (uk.getIndexMemento().columns.isEmpty())
            {
                JOptionPane.showMessageDialog(Ide.getMainWindow(), MessageFormat.format(Messages.getString("TablePropertiesDialogEx.IncompleteUKDefinition"), uk.getName()), Messages.getString("TablePropertiesDialogEx.UKColumnsAssignment"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        for (Index index : indexKeys)
        {
            IndexMemento memento = index.getIndexMemento();
            if (!(StringUtilities.isNotEmpty(memento.expression) || !memento.columns.isEmpty()))
            {
                JOptionPane.showMessageDialog(Ide.getMainWindow(), MessageFormat.format(Messages.getString("TablePropertiesDialogEx.IncompleteIxDefinition"), index.getName()), Messages.getString("TablePropertiesDialogEx.IxColumnsAssignment"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        for (TableLevelConstraint tlc : tableLevelConstraints)
        {
            if (!StringUtilities.isNotEmpty(tlc.getName()) || !StringUtilities.isNotEmpty(tlc.getRule()))
            {
                JOptionPane.showMessageDialog(Ide.getMainWindow(), MessageFormat.format(Messages.getString("TablePropertiesDialogEx.IncompleteTLCDefinition"), tlc.getName()), Messages.getString("TablePropertiesDialogEx.TLCColumnsAssignment"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }

    protected void checkNamingOptions()
    {
        checkDesignRule(new DRTableMaxNameLength(), oldTable);
        checkDesignRule(new DRTableCaseType(), oldTable);
        checkDesignRule(new DRTableValidCharacters(), oldTable);
        // One rule instance is reused for every column. Only the columns in the dialog list are
        // checked.
        DRColumnMaxNameLength drColumnMaxNameLength = new DRColumnMaxNameLength();
        DRColumnCaseType drColumnCaseType = new DRColumnCaseType();
        DRColumnValidCharacters drColumnValidCharacters = new DRColumnValidCharacters();
        for (Column c : columnsList)
        {
            checkDesignRule(drColumnMaxNameLength, c);
            checkDesignRule(drColumnCaseType, c);
            checkDesignRule(drColumnValidCharacters, c);
        }
    }

    private void preserveKeysStructure(ContainerWithKeyObject table)
    {
        keyMap.clear();
        KeyObject[] keys = table.getKeys();
        for (int i = 0; i < keys.length; i++)
        {
            if (!keys[i].isFK())
            {
                // Copy the elements into a new list, so later changes to a key do not change the
                // saved structure.
                List l = new ArrayList();
                ContainedObject[] becol = keys[i].getElements();
                for (int j = 0; j < becol.length; j++)
                {
                    l.add(becol[j]);
                }
                keyMap.put(keys[i], l);
            }
        }
    }


    @Override
    protected String getHelpIndex()
    {
        return "TABLE_PROPERTIES_DIALOG";
    }

    @Override
    protected Dimension getDefaultSize()
    {
        return defaultSize;
    }



    
}
