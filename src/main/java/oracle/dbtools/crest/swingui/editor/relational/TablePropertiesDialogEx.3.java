package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.util.string.StringUtilities;
import oracle.ide.Ide;

public class TablePropertiesDialogEx extends AbstractPropertiesDialog {
	private static final String COLUMNS_TAB_NAME = Messages.getString("TablePropertiesDialogEx.Columns"); //$NON-NLS-1$
	private static final String FOREIGN_KEY_TAB_NAME = Messages.getString("TablePropertiesDialogEx.ForeignKeys"); //$NON-NLS-1$
	private static final String INDEX_KEYS_TAB_NAME = Messages.getString("TablePropertiesDialogEx.Indexes"); //$NON-NLS-1$
	private static final String UNIQUE_KEYS_TAB_NAME = Messages.getString("TablePropertiesDialogEx.UniqueConstraints"); //$NON-NLS-1$
	private static final String PRIMARY_KEY_TAB_NAME = Messages.getString("TablePropertiesDialogEx.PrimaryKeyTabTitle"); //$NON-NLS-1$
	private static final String EXISTENCE_DEPENDENCIES_TAB_NAME = Messages.getString("TablePropertiesDialogEx.ExistenceDependencies"); //$NON-NLS-1$
	private static final String COLUMN_GROUP_TAB_NAME = Messages.getString("TablePropertiesDialogEx.ColumnGroups"); //$NON-NLS-1$

	private Table table;
	private JTextField tfLongName;
	private JTextField tfAbbreviation;
	private JComboBox cbSchemaObject;
	private JCheckBox chEngineer;
	private JTextField tfPKName;
	private JComboBox cbType;
	private JTextField tfScope;
	private JComboBox cbBaseOnStructuredType;
	private StructuredType st_type;
	// columns
	private JPanel pnColumns;
	private List<Column> columnsList;
	private JTable tbColumns;
	private JTable coTable;
	private JButton bnCOAdd;
	private JButton bnCORemove;
	private List columnsListWithFK;
	private List<FKIndexAssociation.FKMemento> fkList;
	private List<Column> nestedColumnsList;
	private JCheckBox chbIsPrimary;
	private JCheckBox chSpatialTable;
	private JCheckBox chTypeSubst;
	private JCheckBox chMarkGenerate;
	private JCheckBox chAlloChangeColumnOrder;
	private JCheckBox chEngineerAsRelation;
	private JTable tbForeignKeys;
	private List<Index> indexKeys;
	private JTable tbIndexKeys;
	private IndexExpressionPanel indexExpressionPanel;
	private List<Index> uniqueKeys;
	private JTable tbUniqueKeys;
	private UKColumnsPanel uniqueKeysColumnsPanel;
	private PKColumnsPanel primaryKeyColumnsPanel;
	private Index primaryKey;
	private JButton btnPKRemove;
	private ColumnGroupExpressionPanel columnGroupExpressionPanel;

	private static final Dimension defaultSize = new Dimension(280, 20);

	class DataTypeCellRenderer extends JLabel implements TableCellRenderer {

		public Component getTableCellRendererComponent(JTable table, Object object, boolean isSelected, boolean hasFocus, int row, int col) {
			// Cells in this column must hold Column objects. Any other value fails the cast.
			Column column = (Column) object;

			setOpaque(true);
			if (isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			} else {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}
			setHorizontalAlignment(SwingConstants.LEFT);
			setText(column.getDatatypeText());
			return this;
		}
	}

	class StatusCellRenderer extends JCheckBox implements TableCellRenderer {

		public Component getTableCellRendererComponent(JTable table, Object object, boolean isSelected, boolean hasFocus, int row, int col) {
			setOpaque(true);
			if (isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			} else {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}
			// 0 is SwingConstants.CENTER.
			setHorizontalAlignment(0);
			// The checkbox is disabled, so it only shows the flag and cannot change it. The cell
			// value must be a non-null Boolean.
			setEnabled(false);
			setSelected(((Boolean) object).booleanValue());
			return this;
		}
	}

	private class TypeListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Scope applies only to temporary tables, compared case-insensitively. For other types
			// the field is disabled and cleared, so no old scope stays behind.
			if (cbType.getSelectedItem() != null && ((String) cbType.getSelectedItem()).equalsIgnoreCase(ContainerObject.TYPE_TEMPORARY)) {
				tfScope.setEnabled(true);
			} else {
				tfScope.setEnabled(false);
				tfScope.setText(""); //$NON-NLS-1$
			}
		}
	}

	private void initGeneral() {
		JPanel panel;

		lbName.setPreferredSize(defaultSize);

		JLabel lbCap1 = new JLabel(LB_LONG_NAME);
		lbCap1.setPreferredSize(getDefaultSize());
		tfLongName = new JTextField();
		tfLongName.setPreferredSize(getDefaultSize());
		tfLongName.setEditable(false);
		panel = createRow(lbCap1, tfLongName);
		addRowToGeneralPanel(panel);
		
		JLabel lbCap2 = new JLabel(ABBREVIATION);
		lbCap2.setPreferredSize(getDefaultSize());
		tfAbbreviation = new JTextField();
		tfAbbreviation.setPreferredSize(getDefaultSize());
		panel = createRow(lbCap2, tfAbbreviation);
		addRowToGeneralPanel(panel);

		JLabel lbCap3 = new JLabel(LB_ENGINEER);
		lbCap3.setPreferredSize(getDefaultSize());
		chEngineer = new JCheckBox();
		chEngineer.setPreferredSize(getDefaultSize());
		panel = createRow(lbCap3, chEngineer);
		addRowToGeneralPanel(panel);

		JLabel lbCap4 = new JLabel(LB_PK_NAME);
		lbCap4.setPreferredSize(getDefaultSize());
		tfPKName = new JTextField();
		tfPKName.setEditable(false);
		tfPKName.setPreferredSize(getDefaultSize());
		panel = createRow(lbCap4, tfPKName);
		addRowToGeneralPanel(panel);

		JLabel lbCap5 = new JLabel(LB_CL_TYPE);
		lbCap5.setPreferredSize(getDefaultSize());
		cbType = new JComboBox();
		cbType.setPreferredSize(getDefaultSize());
		cbType.setMaximumRowCount(8);

		cbType.addActionListener(new TypeListener());
		panel = createRow(lbCap5, cbType);
		addRowToGeneralPanel(panel);

		JLabel lbCap6 = new JLabel(LB_TEMP_TABLE_SCOPE);
		lbCap6.setPreferredSize(getDefaultSize());
		tfScope = new JTextField();
		tfScope.setPreferredSize(getDefaultSize());
		panel = createRow(lbCap6, tfScope);
		addRowToGeneralPanel(panel);

		JLabel lbCap7 = new JLabel(LB_BASED_ON_STRUCTURED_TYPE);
		lbCap7.setPreferredSize(getDefaultSize());
		cbBaseOnStructuredType = new JComboBox();
		cbBaseOnStructuredType.setPreferredSize(getDefaultSize());
		cbBaseOnStructuredType.setMaximumRowCount(8);
		panel = createRow(lbCap7, cbBaseOnStructuredType);
		addRowToGeneralPanel(panel);

		cbBaseOnStructuredType.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Object obj = cbBaseOnStructuredType.getSelectedItem();

				if (obj != null) {
					// Indexes are deleted only when switching from one structured type to another.
					// The check must use the old st_type, which is why it is updated only
					// afterwards.
					if (st_type != null) {
						deleteAllIndexes();
						tbIndexKeys.updateUI();
					}

					// A table based on a structured type takes its columns from the type, so
					// adding and removing columns is disabled.
					if (isEditable()) {
						bnCOAdd.setEnabled(false);
						bnCORemove.setEnabled(false);
					}
				} else if (isEditable()) {
					bnCOAdd.setEnabled(true);
					bnCORemove.setEnabled(true);
				}

				st_type = (StructuredType) obj;

				boolean hasType = (st_type != null);
				enableOidPage(hasType);

				// Type substitution can be enabled only while a type is set and the table has no
				// subtype substitutions yet.
				chTypeSubst.setEnabled(hasType && table.getSubTypeSubstitutions().size() == 0);

				enableColumnOptions(true, 3);
			}
		});

		JLabel lbCap8 = new JLabel(SCHEMA);
		lbCap8.setPreferredSize(getDefaultSize());
		cbSchemaObject = new JComboBox();
		cbSchemaObject.setPreferredSize(getDefaultSize());
		panel = createRow(lbCap8, cbSchemaObject);
		addRowToGeneralPanel(panel);

		JLabel lbCap9 = new JLabel(Messages.getString("TablePropertiesDialogEx.RegisterAsSpatialTable")); //$NON-NLS-1$
		lbCap9.setPreferredSize(getDefaultSize());
		chSpatialTable = new JCheckBox();
		chSpatialTable.setPreferredSize(getDefaultSize());
		panel = createRow(lbCap9, chSpatialTable);
		addRowToGeneralPanel(panel);

		JLabel lbCap10 = new JLabel(Messages.getString("TablePropertiesDialogEx.OidIsPrimaryKey")); //$NON-NLS-1$
		lbCap10.setPreferredSize(getDefaultSize());
		chbIsPrimary = new JCheckBox();
		chbIsPrimary.setPreferredSize(getDefaultSize());
		panel = createRow(lbCap10, chbIsPrimary);
		addRowToGeneralPanel(panel);

		JLabel lbCap11 = new JLabel(Messages.getString("TablePropertiesDialogEx.AllowTypeSubstitution")); //$NON-NLS-1$
		lbCap11.setPreferredSize(getDefaultSize());
		chTypeSubst = new JCheckBox();
		chTypeSubst.setPreferredSize(getDefaultSize());
		panel = createRow(lbCap11, chTypeSubst);
		addRowToGeneralPanel(panel);

		JLabel lbCap12 = new JLabel(Messages.getString("TablePropertiesDialogEx.GenerateInDDL")); //$NON-NLS-1$
		lbCap12.setPreferredSize(getDefaultSize());
		chMarkGenerate = new JCheckBox();
		chMarkGenerate.setPreferredSize(getDefaultSize());
		panel = createRow(lbCap12, chMarkGenerate);
		addRowToGeneralPanel(panel);

		JLabel lbCap13 = new JLabel(Messages.getString("TablePropertiesDialogEx.EngineerAsRelation")); //$NON-NLS-1$
		lbCap13.setPreferredSize(getDefaultSize());
		lbCap13.setToolTipText(Messages.getString("TablePropertiesDialogEx.EngineerAsRelationHint"));
		chEngineerAsRelation.setToolTipText(Messages.getString("TablePropertiesDialogEx.EngineerAsRelationHint"));
		chEngineerAsRelation.setPreferredSize(getDefaultSize());
		panel = createRow(lbCap13, chEngineerAsRelation);
		addRowToGeneralPanel(panel);

		JLabel lbCap14 = new JLabel(Messages.getString("TablePropertiesDialogEx.AllowChangInColumnOrder")); //$NON-NLS-1$
		lbCap14.setPreferredSize(getDefaultSize());
		lbCap14.setToolTipText(Messages.getString("TablePropertiesDialogEx.AllowChangInColumnOrderHint"));
		chAlloChangeColumnOrder.setToolTipText(Messages.getString("TablePropertiesDialogEx.AllowChangInColumnOrderHint"));
		chAlloChangeColumnOrder.setPreferredSize(getDefaultSize());
		panel = createRow(lbCap14, chAlloChangeColumnOrder);
		addRowToGeneralPanel(panel);
	}

	protected void showComponent(Component component) {
		// The column being edited is recorded before any page is switched.
		this.setPreviousSelectedColumn();
		String compName = component.getName();
		if (compName.equals(PRIMARY_KEY_TAB_NAME)) {
			// The key and index pages see nested columns too, while the column group page below
			// gets only the plain column list.
			primaryKeyColumnsPanel.init(getExpandedColumnList());
		} else if (compName.equals(UNIQUE_KEYS_TAB_NAME)) {
			// If selectFirstRow selects a row, the panel is not filled here. It is filled directly
			// only when a row was already selected or the list is empty.
			if (!selectFirstRow(tbUniqueKeys, uniqueKeys)) {
				uniqueKeysColumnsPanel.init(getExpandedColumnList());
			}
		} else if (compName.equals(INDEX_KEYS_TAB_NAME)) {
			if (!selectFirstRow(tbIndexKeys, indexKeys)) {
				indexExpressionPanel.init(getExpandedColumnList());
			}
		} else if (compName.equals(FOREIGN_KEY_TAB_NAME)) {
			selectFirstRow(tbForeignKeys, fkList);
		} else if (compName.equals(COLUMNS_TAB_NAME)) {
			selectFirstRow(coTable, columnsList);
		} else if (compName.equals(COLUMN_GROUP_TAB_NAME)) {
			columnGroupExpressionPanel.init(columnsList);
		}
		
		super.showComponent(component);
	}

	/**
	 * With no nested columns this returns columnsList itself. Otherwise it returns a new list, for
	 * example 3 columns plus 2 nested gives a 5-element copy. Changes to the result reach
	 * columnsList only in the first case.
	 */
	private List<Column> getExpandedColumnList() {
		if (nestedColumnsList.size() == 0)
			return columnsList;
		final List<Column> tempList = new ArrayList<Column>(columnsList);
		tempList.addAll(nestedColumnsList);
		
		return tempList;
	}

	protected boolean selectFirstRow(JTable table, final java.util.List list) {
		// Acts only when nothing is selected and the list has rows. It selects row 0, cell column
		// 1. Returns true only when it changed the selection.
		if (table.getSelectedRow() == -1 && list.size() > 0) {
			table.updateUI();
			table.changeSelection(0, 1, false, false);
			table.requestFocus();
			return true;
		}
		return false;
	}

	protected void initTree(DefaultMutableTreeNode root) {
		// initGeneral only configures these two checkboxes and never creates them, so they must
		// exist before the General page is built; moving these lines below the addToTree calls
		// leaves them null there.
		chAlloChangeColumnOrder = new JCheckBox();
		chEngineerAsRelation = new JCheckBox();
		addToTree(root, getGeneralPanel());
		addToTree(root, getColumnsPanel());
		addToTree(root, getPrimaryKeyPanel());
		addToTree(root, getUniqueKeysPanel());
		addToTree(root, getIndexesPanel());
		addToTree(root, getTableLevelConstraintsPanel());
		addToTree(root, getExistenceDependenciesPanel());
		addToTree(root, getForeignKeysPanel());
		addToTree(root, getNestedColumnsPanel());
		addToTree(root, getVolumesPanel());
		addToTree(root, getSpatialPanel());
		addToTree(root, getColumnGroupsPanel());
		addToTree(root, getCommentsPanel());
		addToTree(root, getCommentsInRDBMSPanel());
		addToTree(root, getNotesPanel());
		addToTree(root, getImpactAnalysisPanel());
		addToTree(root, getMeasurementsPanel());
		addToTree(root, getChangeRequestsPanel());
		addToTree(root, getResPartiesPanel());
		addToTree(root, getDocumentsPanel());
		addToTree(root, getScriptPanel());
		addToTree(root, getDynamicPropertiesPanel());
		addToTree(root, getRedactionPanel());
		addToTree(root, getSummaryPanel());
		getTree().addTreeSelectionListener(new TreeSelectionListener() {

			public void valueChanged(TreeSelectionEvent e) {
				// No previous lead path (the first selection) skips everything below, including
				// the save of the page being left.
				TreePath oldPath = e.getOldLeadSelectionPath();
				if (oldPath != null) {
					JPanel oldPanel = (JPanel) ((DefaultMutableTreeNode) oldPath.getLastPathComponent()).getUserObject();
					String oldName = oldPanel.getName();
					// The unique key or index being edited is saved before the page changes, so
					// edits are not lost when the user leaves the page.
					if (oldName.equals(UNIQUE_KEYS_TAB_NAME)) {
						saveSelectedUniqueKeyProperties();
					} else if (oldName.equals(INDEX_KEYS_TAB_NAME)) {
						saveSelectedIndexKeyProperties();
					}

					JPanel panel = (JPanel) ((DefaultMutableTreeNode) e.getNewLeadSelectionPath().getLastPathComponent()).getUserObject();
					String tabName = panel.getName();
					if (tabName.equals(INDEX_KEYS_TAB_NAME)) {
						initSelectedIndexKeyProperties();
					}

					if (isEditable()) {
						if (tabName.equals(PRIMARY_KEY_TAB_NAME)) {
							btnPKRemove.setEnabled(primaryKey != null);
						}
					}

					if (EXISTENCE_DEPENDENCIES_TAB_NAME.equals(tabName)) {
						refreshExistenceDependenciesTab();
					}
				}
			}
		});
	}

	private void updateAllowNullsStatus(Column column, boolean notNull) {
		boolean oldNulls = column.getNullsAllowed();
		column.setNullsAllowed(!notNull);
		if (column.isFKColumn()) {
			stopCellEditing(tbForeignKeys);
		}
		// Runs only when a nullable column becomes NOT NULL. hasColumnWithAllowNulls is checked
		// after the column was already changed above, so an FK whose only nullable column was this
		// one shows up as a conflict.
		if (oldNulls && notNull) {
			Table tbl = (Table)column.getContainerWithKeyObject();
			List fkas = tbl.getFKeysOnColumn(column);
			List<FKIndexAssociation> conflicts = new ArrayList<FKIndexAssociation>();
			for (Object obj : fkas) {
				FKIndexAssociation fkia = (FKIndexAssociation) obj;
				// a SET NULL delete rule cannot work once no FK column allows nulls
				if ("SET NULL".equals(fkia.getDeleteRule()) && !fkia.hasColumnWithAllowNulls()) {
					conflicts.add(fkia);
				}
			}
			if (conflicts.size() > 0) {
				String conflictMessage = Messages.getString("TablePropertiesDialogEx.DeleteRuleWillChange");
				for (FKIndexAssociation iAssoc : conflicts) {
					// Each conflicting FK name goes on its own line below the heading, for example
					// the heading, then FK_A, then FK_B.
					conflictMessage = conflictMessage + "\n" + iAssoc.getName();
				}
				int resp = JOptionPane.showConfirmDialog(null, conflictMessage, Messages.getString("TablePropertiesDialogEx.FKDeleteRuleChange"), JOptionPane.OK_CANCEL_OPTION);
				// Cancel puts the column back to nullable and leaves the delete rules as they
				// were. OK keeps NOT NULL and switches every listed FK to RESTRICT.
				if (resp != JOptionPane.OK_OPTION) {
					column.setNullsAllowed(true);
				} else {
					for (FKIndexAssociation iAssoc : conflicts) {
						iAssoc.setDeleteRule("RESTRICT");
					}
				}
			}

		}
	}

	private void updatePKStatus(Column column, boolean pk, String tabName, String tabAbbr, String constrName) {
		if (pk) {
			// A column in an FK that belongs to an arc cannot join the primary key. The method
			// returns before the PK index or the column is touched.
			if (column.isInFKinArc()) {
				JOptionPane.showMessageDialog(Ide.getMainWindow(), Messages.getString("TablePropertiesDialogEx.ColumnBelongsToFKInARC"), Messages.getString("TablePropertiesDialogEx.ColumnInFKInArc"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			if (column.isInOptionalFK()) {
				// Declining leaves everything unchanged. Accepting makes every optional FK on the
				// column mandatory before the column is added to the key.
				int resp = JOptionPane.showConfirmDialog(Ide.getMainWindow(), Messages.getString("TablePropertiesDialogEx.TheColumnBelongsToOptionalFK"), Messages.getString("TablePropertiesDialogEx.ColumnInOptionalFK"), JOptionPane.YES_NO_OPTION);
				if (resp != JOptionPane.YES_OPTION) {
					return;
				}
				List allFKs = column.getAllFKs();
				for (Object obj : allFKs) {
					FKIndexAssociation fkia = (FKIndexAssociation) obj;
					if (!fkia.isMandatory()) {
						fkia.setMandatory(true);
						fkia.resetEdgeParams();
					}
				}
			}
		}

		Index pkIndex = getPKIndex();
		// The PK index is created only when the first column is marked PK. If no name is given, it
		// is built from the naming rule. For example, the rule "{table}_{column}_PK" with table
		// EMP and column ID gives EMP_ID_PK.
		if (pkIndex == null && pk) {
			pkIndex = createAndAddIndex(PRIMARY_CONSTRAINT, tabName, tabAbbr);
			if (!StringUtilities.isNotEmpty(constrName)) {
				String pkConstr = table.getDesign().getDLSettings().getNamingStandardRule().getPkConstr();
				pkConstr = pkConstr.replaceAll("\\{table\\}", tabName);
				pkConstr = pkConstr.replaceAll("\\{table abbr\\}", tabAbbr);
				pkConstr = pkConstr.replaceAll("\\{column\\}", column.getName());
				pkConstr = pkConstr.replaceAll("\\{column abbr\\}", column.getAbbreviation().trim());
				constrName = pkConstr;
			}
			pkIndex.setName(constrName);
		}

		if (pkIndex != null) {
			if (!pk) {
				// Removing a column from the key only takes it out of the index. The index itself
				// stays, even if it is now empty.
				pkIndex.remove(column);
			} else {
				if (!pkIndex.contains(column)) {
					pkIndex.add(column);
				}
				// A primary key column never allows nulls, so this is forced here whatever the
				// column had before.
				if (column.getNullsAllowed()) {
					column.setNullsAllowed(false);
				}
			}
		}
		initPrimaryKeyProperties();
	}

	protected JPanel getColumnsPanel() {
		// The overview table is built only once. The tab pane, details, security tab and page are
		// built anew on every call.
		if (pnColumns == null) {
			pnColumns = new JPanel(new BorderLayout());

			columnsList = new ArrayList<Column>();
			columnsListWithFK = new ArrayList<Column>();

			final DataModel model = new DataModel();
			tbColumns = new ColumnTable(model);
			tbColumns.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
			TableColumn tableColumn = tbColumns.getColumnModel().getColumn(0);

			// Column 0 is kept narrow (25 to 50 px). Columns 3 to 5 are fixed 20 px checkbox
			// cells.
			tableColumn.setPreferredWidth(30);
			tableColumn.setMaxWidth(50);
			tableColumn.setMinWidth(25);
			tbColumns.getColumnModel().getColumn(1).setPreferredWidth(295);
			tableColumn = tbColumns.getColumnModel().getColumn(2);
			tableColumn.setCellRenderer(new DataTypeCellRenderer());
			tableColumn.setPreferredWidth(275);

			tableColumn = tbColumns.getColumnModel().getColumn(3);
			tableColumn.setMaxWidth(20);
			tableColumn.setMinWidth(20);
			tableColumn.setCellRenderer(new StatusCellRenderer());

			tableColumn = tbColumns.getColumnModel().getColumn(4);
			tableColumn.setMaxWidth(20);
			tableColumn.setMinWidth(20);
			tableColumn.setCellRenderer(new StatusCellRenderer());

			tableColumn = tbColumns.getColumnModel().getColumn(5);
			tableColumn.setMaxWidth(20);
			tableColumn.setMinWidth(20);
			tableColumn.setCellRenderer(new StatusCellRenderer());

			tbColumns.getColumnModel().getColumn(6).setPreferredWidth(190);
			tbColumns.getColumnModel().getColumn(7).setPreferredWidth(220);
			tbColumns.getColumnModel().getColumn(8).setPreferredWidth(180);

			JScrollPane scrollTable = new JScrollPane(tbColumns);
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(scrollTable);
			pnColumns.add(panel);
		}

		final JTabbedPane tabPane = new JTabbedPane();
		tabPane.addTab(Messages.getString("TablePropertiesDialogEx.Details"), createExtendedColumnPanel());
		tabPane.addTab(Messages.getString("TablePropertiesDialogEx.Overview"), pnColumns);

		tabPane.addTab(ColumnPropertiesDialogEx.SECURITY, createColumnsSecurityPanel());

		JPanel panel = createPage(COLUMNS_TAB_NAME);
		panel.add(tabPane);
		// Switching between the Details, Overview and Security tabs records the column being
		// edited, just as switching pages does.
		tabPane.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				TablePropertiesDialogEx.this.setPreviousSelectedColumn();
			}
		});
		return panel;
	}

	private void setColumnSelected() {
		int index = coTable.getSelectedRow();
		if (index != -1) {
			// The row index is checked against columnsList, so a table row beyond the list is
			// ignored.
			if (columnsList.size() > 0 && index < columnsList.size()) {
				Column column = columnsList.get(index);
				initSelectedColumnOptions(column, true);
			}
		}
	}
}
