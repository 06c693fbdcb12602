package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreePath;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.compare.CompareTreeNavigationDesign;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.engineering.AbstractEngineering;
import oracle.dbtools.crest.model.design.impact.ImpA_Table;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.ApplyNamingStandards;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.SpatialColumnDefObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.swingui.impact.ImpactTreeRenderer;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.options.PreferredDomain;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;

public class TablePropertiesDialogEx extends AbstractPropertiesDialog {

	private Table table;
	private JTextField tfAbbreviation;
	private List<Column> columnsList;
	private List<Index> foreignKeys;
	private List<FKIndexAssociation.FKMemento> fkList;
	private JCheckBox chbPK;
	private JCheckBox chbFK;
	private List currentPreferredDomainList = new ArrayList();
	private List currentPreferredLogicalTypeList = new ArrayList();


	private JPanel pnSpatialProp;
	private List sList;
	private JTable sTable;
	private JButton btnAddDimension;
	private JButton btnRemoveDimension;


	
	/**
	 * Puts the table's keys back as they were before editing, then points each spatial column
	 * definition at the key that now owns it again, so no definition keeps a key edited in this
	 * dialog.
	 */
	protected void removeIndexElements() {
		restoreKeysStructure(table);
		Iterator keyIter = table.getKeySet().iterator();
		while (keyIter.hasNext()) {
			Index key = (Index)keyIter.next();
			SpatialColumnDefObject def = key.getSpatialColumnDefiniton();
			if (def != null) {
				def.setSpatialIndex(key);
			}
		}
	}

	@Override
	protected void onCancel() {
		// Keys have to be restored before the base cancel runs, because the restore works on the
		// table this dialog still holds.
		removeIndexElements();
		super.onCancel();
	}

	private JPanel getSpatialPanel() {
		if (pnSpatialProp == null) {
			pnSpatialProp = createPage(Messages
					.getString("TablePropertiesDialogEx.SpatialProperties")); //$NON-NLS-1$

			JPanel panel = new JPanel(new BorderLayout(10, 10));

			JPanel bottomSP = new JPanel(new BorderLayout(10, 10));

			sList = new ArrayList();

			sTable = new JTable(new SpatialTableModel());
			sTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			sTable.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
						int row = sTable.getSelectedRow();
						// The row is checked against sList as well as the selection, so a row the
						// table still shows after a removal is never used to index sList.
						if (row > -1
								&& (sList.size() > 0 && row < sList.size())) {
							// Pending cell edits are committed first, so the spatial dialog sees
							// the index names and columns as currently typed.
							stopCellEditing(tbUniqueKeys);
							stopCellEditing(tbIndexKeys);
							SpatialColumnDefObject def = (SpatialColumnDefObject) sList
									.get(row);

							SpatialColDefPropertiesDialog defPD = new SpatialColDefPropertiesDialog(
									getAppView(), table, columnsList,
									allIndexesList, !TablePropertiesDialogEx.this.isEditable());

							defPD.initProperties(def);

							defPD.showDialog();

							// The spatial dialog can change the definition and the index it points
							// to, so both tables are repainted after it closes.
							tbIndexKeys.updateUI();
							sTable.updateUI();

						}
					}
				}
			});

			JScrollPane jpane = new JScrollPane(sTable);

			JPanel buttonPane = new JPanel(new GridLayout(1, 2));
			buttonPane.setPreferredSize(new Dimension(325, 35));

			GUIConfiguration cfg = GUIConfiguration.getInstance();
			JButton edit = new JButton(cfg
					.getIcon("EDIT_ICON", getPreferredIconSize())); //$NON-NLS-1$
			edit.setToolTipText(Messages
					.getString("TablePropertiesDialogEx.Properties")); //$NON-NLS-1$
			edit.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					int row = sTable.getSelectedRow();
					if (row > -1
							&& (sList.size() > 0 && row < sList.size())) {
						stopCellEditing(tbIndexKeys);
						stopCellEditing(tbUniqueKeys);
						SpatialColumnDefObject def = (SpatialColumnDefObject) sList
								.get(row);

						SpatialColDefPropertiesDialog defPD = new SpatialColDefPropertiesDialog(
								getAppView(), table, columnsList,
								allIndexesList, !TablePropertiesDialogEx.this.isEditable());

						defPD.initProperties(def);

						defPD.showDialog();

						tbIndexKeys.updateUI();
						sTable.updateUI();

					}
				}
			});

			if (isEditable()) {
				btnAddDimension = new JButton(cfg.getIcon(
						"ADD_ICON", getPreferredIconSize())); //$NON-NLS-1$
				btnAddDimension.setToolTipText(Messages
						.getString("TablePropertiesDialogEx.Add")); //$NON-NLS-1$
				btnAddDimension.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						SpatialColumnDefObject def = new SpatialColumnDefObject(
								table);
						// The new name is numbered by list position. With two definitions present,
						// the new one is created with number 3.
						def.setName(def.createName(sList.size() + 1));

						sList.add(def);
						sTable.updateUI();

					}
				});

				btnRemoveDimension = new JButton(cfg.getIcon(
						"REMOVE_ICON", getPreferredIconSize())); //$NON-NLS-1$
				btnRemoveDimension.setToolTipText(Messages
						.getString("TablePropertiesDialogEx.Remove")); //$NON-NLS-1$
				// Remove stays disabled until a row is selected, and is disabled again after each
				// removal because the selection is gone.
				btnRemoveDimension.setEnabled(false);
				btnRemoveDimension.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						int row = sTable.getSelectedRow();
						if (row != -1
								&& (sList.size() > 0 && row < sList.size())) {
							sList.remove(row);
							btnRemoveDimension.setEnabled(false);
							sTable.updateUI();
						}
					}
				});

				sTable.getSelectionModel().addListSelectionListener(
						new ListSelectionListener() {
							@Override
							public void valueChanged(ListSelectionEvent e) {
								int row = sTable.getSelectedRow();
								btnRemoveDimension.setEnabled(row > -1);
							}
						});
			}

			JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
			toolBar.setFloatable(false);

			toolBar.add(edit);
			// The add and remove buttons exist only in editable mode, so this check has to match
			// the one that creates them.
			if (isEditable()) {
				toolBar.addSeparator();
				toolBar.add(btnAddDimension);
				toolBar.add(btnRemoveDimension);
			}

			buttonPane.add(toolBar);
			jpane.setPreferredSize(new Dimension(325, 100));

			JPanel bottom = new JPanel(new BorderLayout());
			bottom.setBorder(BorderFactory.createTitledBorder(Messages
					.getString("TablePropertiesDialogEx.SpatialProperties"))); //$NON-NLS-1$

			bottom.add(buttonPane, BorderLayout.NORTH);
			bottom.add(jpane);

			panel.add(bottomSP, BorderLayout.NORTH);
			panel.add(bottom, BorderLayout.CENTER);
			pnSpatialProp.add(panel);

		}
		return pnSpatialProp;
	}

	
	protected int getMinimumTreeWidth() {
		return 190;
	}

	
	
	
	
	/**
	 * Names match case-insensitively, and only DesignObject entries are checked. An empty array
	 * gives false.
	 */
	private boolean hasInd_Name(Object[] array,String name){
		for(int i=0; i<array.length;i++){
			if(array[i] instanceof DesignObject){
				if(((DesignObject)array[i]).getName().equalsIgnoreCase(name)){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Names match case-insensitively. An empty list gives false.
	 */
	private boolean hasTableCheck_Name(List<TableLevelConstraint>tableChecks, String name){
		for (Iterator iterator = tableChecks.iterator(); iterator.hasNext();) {
			Object obj = iterator.next();
			if(obj instanceof TableLevelConstraint){
				TableLevelConstraint tlc = (TableLevelConstraint)obj;
				if(tlc.getName().equalsIgnoreCase(name)){
					return true;
				}
			}
		}
		return false;
	}

	


	
	/**
	 * The selection dialog opens with the choices from the last run in this dialog. applyNS is
	 * created only when the user first confirms, and its flags are overwritten on every confirm.
	 */
	@Override
	protected void addEditModeButtons() {
		JButton namingRules = new JButton(new AbstractAction(Messages
				.getString("TablePropertiesDialogEx.NamingRules")) {
			public void actionPerformed(ActionEvent e) {
				ApplyNamingStandardSelection selection = new ApplyNamingStandardSelection(
						getAppView(), (RelationalDesign) table.getDesignPart());
				((JDialog) selection.getDialog())
						.setTitle(Messages
								.getString("TablePropertiesDialogEx.ApplyNamingRules"));
				if(applyNS !=null){
					selection.chbColumnCHC.setSelected(applyNS.applyToColumnCHC);
					selection.chbFK.setSelected(applyNS.applyToFK);
					selection.chbIndex.setSelected(applyNS.applyToIndex);
					selection.chbPK.setSelected(applyNS.applyToPK);
					selection.chbCHC.setSelected(applyNS.applyToTableCHC);
					selection.chbUC.setSelected(applyNS.applyToUC);
					selection.chbColumnFK.setSelected(applyNS.applyToFKColumn);
				}
		        selection.getDialog().setVisible(true);
		        if (selection.applyNamingRules){
			        if(applyNS == null)
			            applyNS = new ApplyNamingStandards(table.getDesign().getDLSettings().getNamingStandardRule());
			        applyNS.applyToColumnCHC = selection.chbColumnCHC.isSelected();
			        applyNS.applyToFK = selection.chbFK.isSelected();
			        applyNS.applyToIndex = selection.chbIndex.isSelected();
			        applyNS.applyToPK = selection.chbPK.isSelected();
			        applyNS.applyToTableCHC = selection.chbCHC.isSelected();
			        applyNS.applyToUC = selection.chbUC.isSelected();
			        applyNS.applyToFKColumn = selection.chbColumnFK.isSelected();
			        applyNamingRules(applyNS);
		        }
	        }
		});

		namingRules.setMnemonic(KeyEvent.VK_N);
		namingRules.setPreferredSize(MessageDialogs.BUTTON_SIZE_180);
		pnButtons.add(namingRules);
	}

	ApplyNamingStandards applyNS;
	/**
	 * Open cell editors are stopped first, so values typed but not committed are not lost when
	 * names are rewritten. Names are built from the name and abbreviation currently in the text
	 * fields, not from the saved table.
	 */
	private void applyNamingRules(ApplyNamingStandards rules) {
		stopCellEditing(tbForeignKeys);
		stopCellEditing(tbIndexKeys);
		stopCellEditing(tbUniqueKeys);
		stopCellEditing(tbTableLevelConstraints);
		
		String tableName = tfName.getText();
		String tableInitials = tfAbbreviation.getText();

		if (rules.applyToColumnCHC) {
			for (Column column : columnsList) {
				rules.applyToColumnCheckConstraint(column, tableName, tableInitials);
			}
		}

		// Foreign keys share one running sequence number. Only keys with a remote table take a
		// number.
		int i = 0;
		if (rules.applyToFK) {
			NamingStandardRule rule = rules.getNamingStandardRule();
			for (FKIndexAssociation.FKMemento fkMemento : fkList) {
				if (fkMemento.remoteTable != null) {
					Relation logicalRel = fkMemento.fk
							.getEngRelation();
					String logicalRelName = null;
					if (logicalRel != null) {
						logicalRelName = AbstractEngineering
								.transformSeparatorFromLogical(logicalRel
										.getName(), rule
										.getLogicalSeparatorChar(), rule
										.getRelationalSeparatorChar());
					}
					// The number is taken even when the name is fixed. If the first key is fixed,
					// the next one still gets number 1.
					String s = ApplyNamingStandards.createFK_Name(tableName,
							fkMemento.remoteTable, fkMemento.remoteKey, i++,
							rule, fkMemento.fk.getDesignPart().getName(),
							tableInitials, logicalRelName);
					if (!fkMemento.name_fixed) {
						fkMemento.name = s;
					}
				}
			}
		}

		if (rules.applyToIndex) {
			// Each category restarts its sequence at 0.
			i = 0;
			for (Index index : indexKeys) {
				rules.applyToIndex(index, i++, tableName, tableInitials);
			}
		}

		if (rules.applyToPK) {
			Index i_pk = getPK(allIndexesList);
			if (i_pk != null) {
				ApplyNamingStandards.applyToPK(i_pk, rules
						.getNamingStandardRule(), tableName, tableInitials);
				// The primary key is renamed in place, so its panel is reloaded to show the new
				// name.
				initPrimaryKeyProperties();
			}
		}

		if (rules.applyToTableCHC) {
			i = 0;
			for (TableLevelConstraint tableLevelConstraint : tableLevelConstraints) {
				rules.applyToTableCheckConstraint(tableLevelConstraint, i++,
						tableName, tableInitials);
			}
		}

		if (rules.applyToUC) {
			i = 0;
			for (Index index : uniqueKeys) {
				rules.applyToUK(index, i++, tableName, tableInitials);
			}
		}

		if (rules.applyToFKColumn) {
			NamingStandardRule rule = rules.getNamingStandardRule();
			for (FKIndexAssociation.FKMemento fkMemento : fkList) {
				if (fkMemento.remoteTable != null) {
					List fkColumns = fkMemento.columns;
					ContainedObject[] contObj = fkMemento.remoteKey
							.getElements();
					// The j-th local column is named after the j-th element of the remote key, so
					// both lists must be in the same order. A column whose lookup or renaming
					// throws keeps its name, and the loop goes on to the rest.
					for (int j = 0; j < fkColumns.size(); j++) {
						try {
							Column col = FKUtilities
									.getColumn((String) fkColumns.get(j),
											getExpandedColumnList());
							col.setName(ApplyNamingStandards.createFKColumnName(
									(Column) contObj[j], fkMemento.fk, rule));
						} catch (Exception erm) {
						}
					}
				}
			}
		}

		// The tables are repainted because names were changed on their row objects.
		tbForeignKeys.updateUI();
		tbIndexKeys.updateUI();
		tbUniqueKeys.updateUI();
		tbTableLevelConstraints.updateUI();
	}

	/**
	 * Returns the first index flagged as primary key, or null if there is none.
	 */
	private Index getPK(List indexes) {
		for (Iterator iterator = indexes.iterator(); iterator.hasNext();) {
			Index obj = (Index) iterator.next();
			if (obj.isPK())
				return obj;
		}
		return null;
	}

	/**
	 * Selects indexes by their state, not by isUnique().
	 */
	private List getUC_List(List indexes) {
		List<Index> result = new ArrayList<Index>();
		for (Iterator iterator = indexes.iterator(); iterator.hasNext();) {
			Index obj = (Index) iterator.next();
			if (obj.getIndexState().equals(UNIQUE_CONSTRAINT))
				result.add(obj);
		}
		return result;
	}


	private JTree tree;

	private JTable tbForeignKeys;

	private JPanel getImpactAnalysisPanel() {
		JPanel pnContainer = createPage(IMPACT_ANALYSIS);
		tree = new JTree();
		// A toggle count of 50 keeps a double-click from expanding or collapsing the node on its
		// own. The listener below decides instead: an object node opens its property dialog, and
		// any other node is toggled.
		tree.setToggleClickCount(50);
		tree.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					TreePath path = tree.getClosestPathForLocation(e.getPoint().x,
							e.getPoint().y);
					Object lastPathComponent = path.getLastPathComponent();
					if (lastPathComponent instanceof ModelIdObjectSelection) {
						ModelIdObjectSelection obj = (ModelIdObjectSelection) lastPathComponent;
						ModelIDObject leaf = obj.getObject();
						if (leaf != null) {
							e.consume();
							leaf.showPropertyDialog();
						}
						else{
							if(tree.isCollapsed(path))
								tree.expandPath(path);
							else
								tree.collapsePath(path);
							e.consume();
						}
					}

				}
			}
		});

		JScrollPane scrollPnForHistoryInfo = new JScrollPane(tree);
		pnContainer.add(scrollPnForHistoryInfo, BorderLayout.CENTER);
		return pnContainer;
	}

	private Table oldTable;

	protected JTree initImpactAnalysisTreeModel() {
		tree.addTreeWillExpandListener(this);
		CompareTreeNavigationDesign ctnd = new CompareTreeNavigationDesign(
				new ImpA_Table(getTableForIA(), null, true), false);
		ImpactTreeRenderer renderer = new ImpactTreeRenderer();
		tree.setModel(ctnd);
		tree.setCellRenderer(renderer);
		return tree;
	}

	// Prefers the table instance currently held by the design; falls back to the original one
	private Table getTableForIA() {
		// Looks the table up by object ID in the design's table set.
		Table _table = (Table)((RelationalDesign)oldTable.getDesignPart()).getTableSet().getObjectByID(oldTable.getObjectID());
		if (_table == null)
			return this.oldTable;
		else
			return _table;
	}

	/**
	 * Stops editing only when a cell is being edited. Otherwise the row and column are -1.
	 */
	private static void stopCellEditing(JTable table) {
		int editingColumn = table.getEditingColumn();
		int editingRow = table.getEditingRow();
		if ((editingColumn > -1) && (editingRow > -1))
			table.getCellEditor(editingRow, editingColumn).stopCellEditing();
	}

	private List<Index> allIndexesList;
	private List<Index> indexKeys;
	private JTable tbIndexKeys;
	private List<Index> uniqueKeys;
	private JTable tbUniqueKeys;
	private Index primaryKey;
	private JButton btnPKProperties;
	private JButton btnPKRemove;
	private JTable tbTableLevelConstraints;
	private List<TableLevelConstraint> tableLevelConstraints;

	/**
	 * Keeps allIndexesList and the category lists in step. Removing the primary key also disables
	 * its buttons.
	 */
	private void removeIndex(Index index) {
		allIndexesList.remove(index);
		if (index.isPK()) {
			primaryKey = null;
			btnPKProperties.setEnabled(false);
			btnPKRemove.setEnabled(false);
		} else if (index.isUnique()) {
			uniqueKeys.remove(index);
		} else {
			indexKeys.remove(index);
		}
	
	}
	
	/**
	 * Empties every index list and clears the primary key. The PK buttons are disabled to match.
	 */
	private void removeAllIndexes() {
		allIndexesList.clear();
		primaryKey = null;
		uniqueKeys.clear();
		indexKeys.clear();
		foreignKeys.clear();
		btnPKProperties.setEnabled(false);
		btnPKRemove.setEnabled(false);
	}


	/**
	 * Each index goes into exactly one category, in this order: PK, then unique, then FK, then
	 * plain. An index that is both unique and FK goes only to uniqueKeys. The PK buttons are
	 * enabled only when the dialog is editable.
	 */
	private void addIndex(Index index) {
		allIndexesList.add(index);
		if (index.isPK()) {
			primaryKey = index;
			
			btnPKProperties.setEnabled(this.isEditable());
			if (this.isEditable()) {
				btnPKRemove.setEnabled(true);
			}
		} else if (index.isUnique()) {
			uniqueKeys.add(index);
		} else if (index.isFK()) {
			foreignKeys.add(index);
		} else {
			indexKeys.add(index);
		}
	
	}
	
	private void addIndexes(Index[] list) {
		for (Index index : list) {
			addIndex(index);
		}
	}

	/**
	 * Linear scan of the model that compares with equals().
	 */
	public boolean containsElement(ComboBoxModel list, Object element) {
		int len = list.getSize();
		for (int i = 0; i < len; i++) {
			if (list.getElementAt(i).equals(element))
				return true;
		}
		return false;
	}

	/**
	 * Refills and returns the same list instance on every call, so an earlier result changes with
	 * it. Domains keep design order and are matched to preferences by object ID, ignoring case.
	 */
	private List getCurrentPreferredDomains() {
		currentPreferredDomainList.clear();
		for (Iterator iterator = this.getDesignObject().getDesign().getDomainSet().iterator(); iterator
				.hasNext();) {
			Domain dom = (Domain) iterator.next();
			PreferredDomain pd = new PreferredDomain();
			pd.setObjectId(dom.getObjectID());
			for (PreferredDomain item : this.getAppView().getSettings()
					.getPreferredDomains()) {
				if (pd.getObjectId().equalsIgnoreCase(item.getObjectId())) {
					currentPreferredDomainList.add(dom);
				}
			}
		}
		return currentPreferredDomainList;
	}

	/**
	 * Refills and returns the same list instance on every call. Types keep design order and are
	 * matched to preferences by object ID, ignoring case.
	 */
	private List getCurrentPreferredLogicalDatatypes() {
		currentPreferredLogicalTypeList.clear();
		for (Iterator iterator = this.getDesignObject().getDesign().getLogicalDatatypeSet().iterator(); iterator
				.hasNext();) {
			LogicalDatatype logicalType = (LogicalDatatype) iterator.next();
			for (LogicalDatatype item : this.getAppView().getSettings()
					.getPreferredLogicaltypes()) {
				if (logicalType.getObjectID().equalsIgnoreCase(
						item.getObjectID())) {
					currentPreferredLogicalTypeList.add(logicalType);
				}
			}
		}
		return currentPreferredLogicalTypeList;
	}

}
