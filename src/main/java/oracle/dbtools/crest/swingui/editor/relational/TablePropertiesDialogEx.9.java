package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.undo.relational.memento.IndexMemento;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.AbstractEditorConstants;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.util.string.StringUtilities;
import oracle.ide.Ide;

public class TablePropertiesDialogEx extends AbstractPropertiesDialog {


    private static final String COLUMN_GROUP_TAB_NAME = Messages.getString("TablePropertiesDialogEx.ColumnGroups");
    private Table table;
    private JTextField tfAbbreviation;

    private List<Column> columnsList;

    private List<Index> indexKeys;
    private JTable tbIndexKeys;
    private IndexExpressionPanel indexExpressionPanel;
    private JCheckBox chIndexExpression;
    private JTextArea taIndexNotes;
    private JTextArea taIndexComments;
    private JTextArea taIndexCommentsInRDBMS;
    private Index selectedIndexKey;

    private List<Index> uniqueKeys;
    private JTable tbUniqueKeys;
    private UKColumnsPanel uniqueKeysColumnsPanel;
    private JTextArea taUniqueKeyNotes;
    private JTextArea taUniqueKeyComments;
    private JTextArea taUniqueKeyCommentsInRDBMS;
    private Index selectedUniqueKey;

    private JTextField tfPrimaryKeyName;
    private PKColumnsPanel primaryKeyColumnsPanel;
    private JTextArea taPrimaryKeyNotes;
    private JTextArea taPrimaryKeyComments;
    private JTextArea taPrimaryKeyCommentsInRDBMS;
    private Index primaryKey;

    private JCheckBox chPrimaryKeyEngineer;
    private JCheckBox chPrimaryKeyGenerate;
    private JButton btnPKProperties;
    private JButton btnPKRemove;

    private JTextArea taValidationRule;
    private TableLevelConstraint selectedTableLevelConstraint;

    private JPanel pnColumnGroups;
    private ColumnGroupExpressionPanel columnGroupExpressionPanel;
    private JTextArea taColumnGroupNotes;
    private List<Table.ColumnGroup> columnGroupList;
    private JTable tbColumnGroupTable;
    private Table.ColumnGroup lastSelectedColumnGroup;
    private Table.ColumnGroup currentSelectedColumnGroup;
    /**
     * Row of the selected column group, or -1 when none is selected.
     */
    private int currentrowIndex;
    /**
     * Candidate columns for column groups. loadColumnGroupsColumns removes those that a group
     * already uses.
     */
    List<Column> alteredColumnList = new ArrayList();

    private void loadColumnGroupsColumns(Table.ColumnGroup columnGroup) {

        // Drop from the altered list every column already used by a column group
        Iterator groupIterator = this.table.getColumnGroupsSet().iterator();

        while (groupIterator.hasNext()) {
            Table.ColumnGroup group = (Table.ColumnGroup) groupIterator.next();
            List columns = group.getColumns();

            Iterator columnIdIterator = columns.iterator();

            while (columnIdIterator.hasNext()) {
                String columnId = (String) columnIdIterator.next();

                Iterator columnIterator = this.columnsList.iterator();

                while (columnIterator.hasNext()) {
                    Column item = (Column) columnIterator.next();
                    // IDs are compared ignoring case. Each match removes only the first occurrence
                    // of the column from the altered list. Columns of the group being loaded are
                    // dropped too.
                    if (item.getObjectID().equalsIgnoreCase(columnId) && this.alteredColumnList.contains(item)) {
                        int index = this.alteredColumnList.indexOf(item);
                        this.alteredColumnList.remove(index);
                    }
                }
            }
        }

        // The panel gets the full column list and the altered list, which now excludes every
        // column used by any group.
        this.columnGroupExpressionPanel.init(columnGroup, this.columnsList, this.alteredColumnList);
        this.taColumnGroupNotes.setText(columnGroup.getNote());
    }


    private void saveColumnGroupProperties(Table.ColumnGroup columnGroup) {
        if (columnGroup != null) {


            // Groups store column object IDs, not Column objects. For example, selecting two
            // columns replaces the group's list with exactly those two IDs, dropping any earlier
            // ones.
            Iterator selectedIterator = this.columnGroupExpressionPanel.getSelectedColumns().iterator();
            ArrayList allChildren = new ArrayList();

            while(selectedIterator.hasNext()) {
                Column item = (Column)selectedIterator.next();
                allChildren.add(item.getObjectID());
            }

            columnGroup.getColumns().clear();
            columnGroup.getColumns().addAll(allChildren);
            columnGroup.setNote(this.taColumnGroupNotes.getText());
            columnGroup.setName(columnGroup.getName());
            // A group left with no columns is removed from the table rather than kept empty. A
            // group with columns is added again.
            if(columnGroup.getColumns().size() > 0) {
                table.addColumnGroup(columnGroup);
            }else{
                table.removeColumnGroup(columnGroup);
            }
        }

    }


    protected JPanel getColumnGroupsPanel() {
        // Built lazily, once. Later calls return the same panel together with its list and table.
        if (this.pnColumnGroups == null) {
            this.columnGroupList = new ArrayList();
            this.tbColumnGroupTable = new ColumnGroupsTable(new ColumnGroupsTableModel(columnGroupList, Ide.getMainWindow())) {
                @Override
                public void onSelectionChanged() {
                    TablePropertiesDialogEx.this.currentrowIndex = TablePropertiesDialogEx.this.tbColumnGroupTable.getSelectedRow();
                    JList columnList = TablePropertiesDialogEx.this.columnGroupExpressionPanel.getColumnGroupColumnsPanel().getAllColumnsList();
                    // A row index of -1 means no selection. In that case the column list and notes
                    // are disabled and the list selection cleared.
                    if (TablePropertiesDialogEx.this.currentrowIndex > -1) {
                        columnList.setEnabled(true);
                        TablePropertiesDialogEx.this.taColumnGroupNotes.setEnabled(true);
                    } else {
                        columnList.setEnabled(false);
                        TablePropertiesDialogEx.this.taColumnGroupNotes.setEnabled(false);
                        columnList.clearSelection();
                    }

                    TablePropertiesDialogEx.this.currentSelectedColumnGroup = (Table.ColumnGroup)((ColumnGroupsTableModel)TablePropertiesDialogEx.this.tbColumnGroupTable.getModel()).getColumnGroupList().get(TablePropertiesDialogEx.this.tbColumnGroupTable.getSelectedRow());
                    // The previous group is saved before the new one is loaded because saving
                    // reads the column selection still shown in the expression panel. Loading
                    // first would replace that selection and store the new group's columns in the
                    // old group.
                    if (TablePropertiesDialogEx.this.lastSelectedColumnGroup != null) {
                        TablePropertiesDialogEx.this.saveColumnGroupProperties(TablePropertiesDialogEx.this.lastSelectedColumnGroup);
                    }

                    TablePropertiesDialogEx.this.loadColumnGroupsColumns(TablePropertiesDialogEx.this.currentSelectedColumnGroup);
                    TablePropertiesDialogEx.this.lastSelectedColumnGroup = TablePropertiesDialogEx.this.currentSelectedColumnGroup;
                    TablePropertiesDialogEx.this.btnRemoveColumnGroup.setEnabled(true);

                    TablePropertiesDialogEx.this.columnGroupExpressionPanel.updateUI();

                }

                @Override
                public void onDeleteKeyPressed() {

                }


            };

            if (!this.isEditable()) {
                this.tbColumnGroupTable.setEnabled(false);
            }

            this.pnColumnGroups = this.createPage(COLUMN_GROUP_TAB_NAME);
            JPanel tablePanel = new JPanel(new BorderLayout());
            // The contents panel must be built before the toolbar. It creates
            // columnGroupExpressionPanel, whose column list and selected columns the toolbar
            // buttons capture. It also wraps tbColumnGroupTable, which is why the table is created
            // above.
            tablePanel.add(this.createColumnGroupsContentsPanel());
            tablePanel.add(this.createColumnGroupToolbarPanel(columnGroupList, this.tbColumnGroupTable), java.awt.BorderLayout.NORTH);
            this.pnColumnGroups.add(tablePanel);

        }

        return this.pnColumnGroups;
    }

    private JButton btnRemoveColumnGroup;

    protected JPanel createColumnGroupToolbarPanel(final List<Table.ColumnGroup> items, final JTable table) {
        GUIConfiguration guic = GUIConfiguration.getInstance();
        final JList jl = this.columnGroupExpressionPanel.getColumnGroupColumnsPanel().getAllColumnsList();
        final List selectedColumnsList = this.columnGroupExpressionPanel.getSelectedColumns();
        JToolBar toolbar = new JToolBar(0);
        toolbar.setFloatable(false);
        if (this.isEditable()) {

            JButton btnAdd = new JButton(guic.getIcon("ADD_ICON", this.getPreferredIconSize()));
            btnAdd.setToolTipText(BTN_ADD);
            btnAdd.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    TablePropertiesDialogEx.this.createAndAddColumngroup(TablePropertiesDialogEx.this.tfName.getText(), TablePropertiesDialogEx.this.tfAbbreviation.getText());
                    // After adding, the last row is selected. Whether the column list is enabled
                    // then depends only on whether any group exists.
                    TablePropertiesDialogEx.this.tbColumnGroupTable.getSelectionModel().setSelectionInterval(TablePropertiesDialogEx.this.tbColumnGroupTable.getRowCount() - 1, TablePropertiesDialogEx.this.tbColumnGroupTable.getRowCount() - 1);
                    if (TablePropertiesDialogEx.this.columnGroupList.size() > 0) {
                        jl.setEnabled(true);
                    } else {
                        jl.setEnabled(false);
                    }

                }
            });

            this.btnRemoveColumnGroup = new JButton(guic.getIcon("REMOVE_ICON", this.getPreferredIconSize()));
            this.btnRemoveColumnGroup.setToolTipText(BTN_REMOVE);
            this.btnRemoveColumnGroup.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {

                    // Stop editing first so that a cell edit in progress is committed before the
                    // rows under it are removed.
                    if (tbColumnGroupTable.getCellEditor() != null) {
                        tbColumnGroupTable.getCellEditor().stopCellEditing();
                    }
                    // The selected groups are gathered first and then removed from the model list
                    // by equality, so the selected row indices stay valid while collecting.
                    int[] selectedItemsCG = tbColumnGroupTable.getSelectedRows();
                    List columnGroupList = ((ColumnGroupsTableModel)tbColumnGroupTable.getModel()).getColumnGroupList();
                    for(int i = 0; i < selectedItemsCG.length; ++i) {
                        Table.ColumnGroup columnGroup = (Table.ColumnGroup)columnGroupList.get(selectedItemsCG[i]);
                        TablePropertiesDialogEx.this.columnGroupsForRemovalList.add(columnGroup);
                    }
                    columnGroupList.removeAll(columnGroupsForRemovalList);
                    // If groups remain, the first row is selected. Otherwise the selected columns
                    // are cleared and the column list disabled, so nothing can be assigned while
                    // no group exists.
                    if (columnGroupList.size() > 0)  {
                        tbColumnGroupTable.setRowSelectionInterval(0, 0);
                        jl.setEnabled(true);
                    } else {
                        selectedColumnsList.clear();
                        jl.clearSelection();
                        jl.setEnabled(false);

                    }
                    columnGroupExpressionPanel.updateUI();
                    tbColumnGroupTable.updateUI();
                }
            });
            // Any property change of the table re-evaluates the remove button, which is enabled
            // only while items is non-empty.
            table.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {

                    if (items.isEmpty()) {
                        btnRemoveColumnGroup.setEnabled(false);
                    } else {
                        btnRemoveColumnGroup.setEnabled(true);
                    }
                }
            });
            toolbar.add(btnAdd);
            toolbar.add(this.btnRemoveColumnGroup);
        }

        JPanel toolbarPanel = new JPanel(new GridLayout(1, 2));
        toolbarPanel.setPreferredSize(new Dimension(325, 35));
        toolbarPanel.add(toolbar);
        return toolbarPanel;
    }

    protected JPanel createPrimaryKeyToolbarPanel(Index index) {
        GUIConfiguration guic = GUIConfiguration.getInstance();

        // The properties button is created even when the dialog is read-only. The remove button is
        // created only when editable. Both start disabled.
        btnPKProperties = new JButton(guic.getIcon("EDIT_ICON", this.getPreferredIconSize()));
        btnPKProperties.setToolTipText(BTN_PROPERTIES);
        btnPKProperties.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                TablePropertiesDialogEx.this.showIndexPropertiesDialog(AbstractEditorConstants.PRIMARY_CONSTRAINT);
            }
        });
        btnPKProperties.setEnabled(false);

        JToolBar toolbar = new JToolBar(JToolBar.HORIZONTAL);
        toolbar.setFloatable(false);
        toolbar.add(btnPKProperties);

        if (this.isEditable()) {

            this.btnPKRemove = new JButton(guic.getIcon("REMOVE_ICON", this.getPreferredIconSize()));
            this.btnPKRemove.setToolTipText(BTN_REMOVE);
            this.btnPKRemove.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    TablePropertiesDialogEx.this.deleteSelectedIndex(AbstractEditorConstants.PRIMARY_CONSTRAINT);
                }
            });
            this.btnPKRemove.setEnabled(false);

            toolbar.addSeparator();
            toolbar.add(this.btnPKRemove);
        }

        JPanel toolbarPanel = new JPanel(new GridLayout(1, 2));
        toolbarPanel.setPreferredSize(new Dimension(325, 35));
        toolbarPanel.add(toolbar);

        return toolbarPanel;
    }

    private void initSelectedIndexKeyProperties() {
        selectedIndexKey = getSelectedIndexKey();

        // The panel is initialized even when no index is selected (null). In that case the text
        // areas keep their previous text but become read-only.
        indexExpressionPanel.init(selectedIndexKey, getExpandedColumnList());
        boolean hasIndexKey = selectedIndexKey != null;
        if (hasIndexKey) {
            IndexMemento selectedIndexMemento = selectedIndexKey.getIndexMemento();

            // The expression checkbox is ticked exactly when the stored expression is non-empty.
            chIndexExpression.setSelected(StringUtilities.isNotEmpty(selectedIndexMemento.expression));

            taIndexNotes.setText(selectedIndexMemento.notes);
            taIndexComments.setText(selectedIndexMemento.comments);
            taIndexCommentsInRDBMS.setText(selectedIndexMemento.comments_in_rdbms);
        }
        setIndexPropertiesEnabled(hasIndexKey);
    }

    private void initSelectedUniqueKeyProperties() {
        selectedUniqueKey = getSelectedUniqueKey();

        uniqueKeysColumnsPanel.init(selectedUniqueKey, getExpandedColumnList());
        boolean hasUniqueKey = selectedUniqueKey != null;
        if (hasUniqueKey) {
            IndexMemento selectedIndexMemento = selectedUniqueKey.getIndexMemento();
            taUniqueKeyNotes.setText(selectedIndexMemento.notes);
            taUniqueKeyComments.setText(selectedIndexMemento.comments);
            taUniqueKeyCommentsInRDBMS.setText(selectedIndexMemento.comments_in_rdbms);
        }
        setUniqueKeyPropertiesEnabled(hasUniqueKey);
    }

    private void initPrimaryKeyProperties() {
        if (primaryKey != null) {
            primaryKeyColumnsPanel.init(primaryKey, getExpandedColumnList());
            tfPrimaryKeyName.setText(primaryKey.getName());
            // A frozen name cannot be edited. The tooltip explains this and is removed again for
            // editable names.
            tfPrimaryKeyName.setEnabled(!primaryKey.isNameFixed());
            if (primaryKey.isNameFixed()) {
                tfPrimaryKeyName.setToolTipText(NAME_IS_FROZEN);
            } else {
                tfPrimaryKeyName.setToolTipText(null);
            }
            chPrimaryKeyEngineer.setSelected(primaryKey.getShouldEngineer());
            chPrimaryKeyGenerate.setSelected(primaryKey.isMarkedGenerate());
            taPrimaryKeyNotes.setText(primaryKey.getNotes());
            taPrimaryKeyComments.setText(primaryKey.getComment());
            taPrimaryKeyCommentsInRDBMS.setText(primaryKey.getCommentInRDBMS());
        } else {
            // Without a primary key, the columns panel is filled only with the available columns
            // and every field is reset.
            primaryKeyColumnsPanel.init(getExpandedColumnList());
            tfPrimaryKeyName.setText(null);
            chPrimaryKeyEngineer.setSelected(false);
            chPrimaryKeyGenerate.setSelected(false);
            taPrimaryKeyNotes.setText(null);
            taPrimaryKeyComments.setText(null);
            taPrimaryKeyCommentsInRDBMS.setText(null);
        }
    }

    private void saveSelectedIndexKeyProperties() {
        if (selectedIndexKey != null) {
            IndexMemento selectedIndexMemento = selectedIndexKey.getIndexMemento();
            selectedIndexMemento.columns.clear();
            // Expression and column list exclude each other. The columns are cleared in both
            // branches, so an expression-based index keeps no columns and a column-based one gets
            // an empty expression. Each selected column keeps the sort order it already has in the
            // index.
            if (chIndexExpression.isSelected()) {
                selectedIndexMemento.expression = indexExpressionPanel.getIndexExpressionText();
            } else {
                selectedIndexMemento.expression = "";
                for (Column column : indexExpressionPanel.getSelectedColumns()) {
                    selectedIndexMemento.columns.add(selectedIndexMemento.new ColWr(column.getObjectID(), selectedIndexKey.getColumnSortOrder(column)));
                }
            }
            selectedIndexMemento.notes = taIndexNotes.getText();
            selectedIndexMemento.comments = taIndexComments.getText();
            selectedIndexMemento.comments_in_rdbms = taIndexCommentsInRDBMS.getText();
        }
    }

    private void saveSelectedUniqueKeyProperties() {
        if (selectedUniqueKey != null) {
            IndexMemento selectedIndexMemento = selectedUniqueKey.getIndexMemento();
            selectedIndexMemento.columns.clear();
            selectedIndexMemento.expression = "";
            for (Column column : uniqueKeysColumnsPanel.getSelectedColumns()) {
                selectedIndexMemento.columns.add(selectedIndexMemento.new ColWr(column.getObjectID(), selectedUniqueKey.getColumnSortOrder(column)));
            }
            selectedIndexMemento.notes = taUniqueKeyNotes.getText();
            selectedIndexMemento.comments = taUniqueKeyComments.getText();
            selectedIndexMemento.comments_in_rdbms = taUniqueKeyCommentsInRDBMS.getText();
        }
    }

    private void savePrimaryKeyProperties() {
        if (primaryKey != null) {
            // The name is set on the index directly. Everything else goes through its memento.
            primaryKey.setName(tfPrimaryKeyName.getText());
            IndexMemento selectedIndexMemento = primaryKey.getIndexMemento();
            selectedIndexMemento.columns.clear();
            for (Column column : primaryKeyColumnsPanel.getSelectedColumns()) {
                selectedIndexMemento.columns.add(selectedIndexMemento.new ColWr(column.getObjectID(), primaryKey.getColumnSortOrder(column)));
            }
            selectedIndexMemento.engineer = chPrimaryKeyEngineer.isSelected();
            selectedIndexMemento.generate_in_DDL = chPrimaryKeyGenerate.isSelected();
            selectedIndexMemento.notes = taPrimaryKeyNotes.getText();
            selectedIndexMemento.comments = taPrimaryKeyComments.getText();
            selectedIndexMemento.comments_in_rdbms = taPrimaryKeyCommentsInRDBMS.getText();
        }
    }

    private void saveSelectedTableLevelConstraint() {
        if (selectedTableLevelConstraint != null) {

            selectedTableLevelConstraint.setRule(taValidationRule.getText());
        }
    }

    private void setIndexPropertiesEnabled(boolean enabled) {
        // The checkbox is disabled, while the text areas stay enabled but become read-only.
        chIndexExpression.setEnabled(enabled);
        taIndexNotes.setEditable(enabled);
        taIndexComments.setEditable(enabled);
        taIndexCommentsInRDBMS.setEditable(enabled);
    }

    private void setUniqueKeyPropertiesEnabled(boolean enabled) {
        taUniqueKeyNotes.setEditable(enabled);
        taUniqueKeyComments.setEditable(enabled);
        taUniqueKeyCommentsInRDBMS.setEditable(enabled);
    }

    private JPanel createIXContentsPanel() {
        JPanel pnProperties = new JPanel(new BorderLayout());
        JPanel pnTables = new JPanel(new BorderLayout());

        indexExpressionPanel = new IndexExpressionPanel(null, isEditable(), getPreferredIconSize(), true);
        pnTables.add(indexExpressionPanel, BorderLayout.NORTH);

        // Notes/comments tabs
        taIndexNotes = new JTextArea();
        taIndexComments = new JTextArea();
        taIndexCommentsInRDBMS = new JTextArea();
        pnTables.add(createNotesCommentsTabbedPane(taIndexNotes, taIndexComments, taIndexCommentsInRDBMS));

        chIndexExpression = new JCheckBox();
        chIndexExpression.setPreferredSize(getDefaultSize());
        // Disabled until an index is selected. Toggling it shows or hides the expression editor.
        chIndexExpression.setEnabled(false);
        chIndexExpression.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                TablePropertiesDialogEx.this.indexExpressionPanel.showExpressionPanel(chIndexExpression.isSelected());
            }
        });
        addRowToPanel(pnProperties, LB_INDEX_EXPRESSION, chIndexExpression, null, BorderLayout.NORTH);

        pnProperties.add(pnTables);
        JPanel pnIndexes = new JPanel(new BorderLayout());
        // tbIndexKeys must already exist here because it is wrapped in the scroll pane.
        pnIndexes.add(new JScrollPane(tbIndexKeys), BorderLayout.NORTH);

        pnIndexes.add(pnProperties);
        return pnIndexes;
    }

    private JPanel createColumnGroupsContentsPanel() {
        JPanel pnProperties = new JPanel(new BorderLayout());
        JPanel pnTables = new JPanel(new BorderLayout());
        this.columnGroupExpressionPanel = new ColumnGroupExpressionPanel((Table.ColumnGroup)null, this.isEditable(), this.getPreferredIconSize(), false);
        pnTables.add(this.columnGroupExpressionPanel, BorderLayout.NORTH);
        this.taColumnGroupNotes = new JTextArea();
        this.taColumnGroupNotes.setEditable(this.isEditable());
        pnTables.add(this.createNotesCommentsTabbedPane(this.taColumnGroupNotes, (JTextArea)null, (JTextArea)null));
        pnProperties.add(pnTables);
        JPanel pnIndexes = new JPanel(new BorderLayout());
        pnIndexes.add(new JScrollPane(this.tbColumnGroupTable), BorderLayout.NORTH);
        pnIndexes.add(pnProperties);
        return pnIndexes;
    }

    private void showIndexPropertiesDialog(String indexType) {
        Index selected = null;

        if (PRIMARY_CONSTRAINT.equals(indexType)) {
            selected = primaryKey;
        } else if (UNIQUE_CONSTRAINT.equals(indexType)) {
            // Pending cell edits are committed and the panel's edits written to the memento before
            // the dialog opens, because the dialog is initialized from that memento.
            stopCellEditing(tbUniqueKeys);
            saveSelectedUniqueKeyProperties();
            selected = getSelectedUniqueKey();
        } else {
            stopCellEditing(tbIndexKeys);
            saveSelectedIndexKeyProperties();
            selected = getSelectedIndexKey();
        }

        // The visibility check keeps a second dialog from opening for an index that already has
        // one.
        if (selected != null && !selected.isDialogVisible()) {
            selected.showModal = true;
            final IndexPropertiesDialogEx ipe = new IndexPropertiesDialogEx(this, getAppView(), selected);
            ipe.setColumnsList(getExpandedColumnList());
            ipe.initProperties(selected.getIndexMemento());
            ipe.show();
            // Afterwards the panel is reloaded from the index so that changes made in the dialog
            // show here. The branch follows the index's own kind, not indexType.
            if (selected.isPK()) {
                initPrimaryKeyProperties();
            } else if (selected.isUnique()) {
                tbUniqueKeys.updateUI();
                initSelectedUniqueKeyProperties();
            } else {
                tbIndexKeys.updateUI();
                initSelectedIndexKeyProperties();
            }
        }
    }

    private Index getSelectedIndexKey() {
        Index result = null;

        int selectedRow = tbIndexKeys.getSelectedRow();
        // Returns null when nothing is selected or when the row lies past the end of the list, for
        // example row 3 with 3 keys.
        if (selectedRow != -1 && indexKeys.size() > 0 && selectedRow < indexKeys.size()) {
            result = indexKeys.get(selectedRow);
        }

        return result;
    }

    private Index getSelectedUniqueKey() {
        Index result = null;

        int selectedRow = tbUniqueKeys.getSelectedRow();
        if (selectedRow != -1 && uniqueKeys.size() > 0 && selectedRow < uniqueKeys.size()) {
            result = uniqueKeys.get(selectedRow);
        }
        return result;
    }

    private Table.ColumnGroup getSelectedColumnGroup() {
        Table.ColumnGroup result = null;
        // A row must be selected. With no selection the row is -1, and the list lookup fails.
        result = (Table.ColumnGroup)((ColumnGroupsTableModel)this.tbColumnGroupTable.getModel()).getColumnGroupList().get(this.tbColumnGroupTable.getSelectedRow());
        return result;
    }

    private void deleteAllIndexes() {
        deleteIndexes(PRIMARY_CONSTRAINT, true);
        deleteIndexes(UNIQUE_CONSTRAINT, true);
        deleteIndexes(PLAIN_INDEX, true);
    }

    private void deleteSelectedIndex(String constraintType) {
        deleteIndexes(constraintType, false);
    }

    /**
     * Column groups picked for removal by the remove button. removeAll on the model list takes
     * them out of the table's rows.
     */
    private List<Table.ColumnGroup> columnGroupsForRemovalList = new ArrayList();

}
