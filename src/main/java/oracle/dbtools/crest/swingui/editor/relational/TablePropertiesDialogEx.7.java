package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.swingui.editor.IndexesCellRenderer;
import oracle.dbtools.crest.swingui.editor.TFCellEditor;
import oracle.ide.Ide;

public class TablePropertiesDialogEx extends AbstractPropertiesDialog {
	private static final String FOREIGN_KEY_TAB_NAME = Messages.getString("TablePropertiesDialogEx.ForeignKeys"); //$NON-NLS-1$
	private Table table;
	private JPanel pnForeignKeys;
	private List<Column> columnsList;
	private List<FKIndexAssociation.FKMemento> fkList;
	private Table oldTable;
	private JButton btnFKProperties;
	private JButton btnFKRemove;
	private JTextArea taFKComments;
	private JTextArea taFKNotes;
	private JCheckBox chFKMandatory;
	private JCheckBox chFKTransferable;
	private JCheckBox chFKInArc;
	private FKTableModel fkModel;
	private FKColumnsTableModel fkColumnsTableModel;
	private FKColumnsCellEditor fkColumnsCellEditor;
	private JComboBox cbReferencedTable;
	private JComboBox cbReferencedConstraint;
	private FKIndexAssociation.FKMemento selectedFK;
	private boolean fkPropertiesEnabled;
	/**
	 * Mementos added and removed during this dialog session.
	 */
	private List<FKIndexAssociation.FKMemento> fkListForCreate = new ArrayList<FKIndexAssociation.FKMemento>();
	private List<FKIndexAssociation.FKMemento> fkListForRemove = new ArrayList<FKIndexAssociation.FKMemento>();
	private boolean initializingSelectedFK;
	private JTable tbForeignKeys;
	/**
	 * Mementos changed through the referenced table or constraint combos, or newly added.
	 */
	private Set<FKIndexAssociation.FKMemento> dirtyMementos = new HashSet<FKIndexAssociation.FKMemento>();
	private boolean stealthChange = false;
	private IndexExpressionPanel indexExpressionPanel;
	private UKColumnsPanel uniqueKeysColumnsPanel;
	private PKColumnsPanel primaryKeyColumnsPanel;

	class ForeignKeyTable extends JTable {
		ForeignKeyTable(TableModel model) {
			super(model);
		}
	}

	protected JPanel getForeignKeysPanel() {
		if (pnForeignKeys == null) {
			pnForeignKeys = createPage(FOREIGN_KEY_TAB_NAME);
			fkList = new ArrayList<FKIndexAssociation.FKMemento>();
			JPanel pnForeignKeysEx = new JPanel(new BorderLayout());
			// The contents panel must be built before the toolbar, because the toolbar attaches a
			// selection listener to tbForeignKeys, which is created here.
			pnForeignKeysEx.add(createFKContentsPanel(), BorderLayout.CENTER);
			pnForeignKeysEx.add(createFKToolbarPanel(), BorderLayout.NORTH);
			pnForeignKeys.add(pnForeignKeysEx);
		}

		return pnForeignKeys;
	}
	
	private JPanel createFKToolbarPanel() {

		JPanel toolbar = new JPanel(new GridLayout(1, 2));
		toolbar.setPreferredSize(new Dimension(325, 35));

		GUIConfiguration cfg = GUIConfiguration.getInstance();
		
		btnFKProperties  = 
			new JButton(cfg.getIcon("EDIT_ICON", getPreferredIconSize()));
		btnFKProperties.setToolTipText(BTN_PROPERTIES);
		btnFKProperties.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Pending editor changes are stored in the memento first, so the dialog works on
				// current values.
				saveSelectedFKProperties();
				showFKPropertiesDialog();
			}
		});
		btnFKProperties.setEnabled(false);

		// In read-only mode this listener is not added, so the properties and remove buttons stay
		// disabled and double-click does nothing.
		if (isEditable()) {
			tbForeignKeys.getSelectionModel().addListSelectionListener(
					new ListSelectionListener() {
						public void valueChanged(ListSelectionEvent e) {
							changeFKButtonsStatus();
						}

					});

		}

		JButton btnAdd = new JButton(cfg.getIcon("ADD_ICON", getPreferredIconSize()));
		btnAdd.setToolTipText(BTN_ADD);
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addFKColumn(e);
			}
		});

		btnFKRemove =
		new JButton(cfg.getIcon("REMOVE_ICON", getPreferredIconSize()));
		btnFKRemove.setToolTipText(BTN_REMOVE);
		btnFKRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeFKColumn();
			}
		});
		btnFKRemove.setEnabled(false);

		JToolBar bar = new JToolBar(SwingConstants.HORIZONTAL);
		bar.setFloatable(false);

		bar.add(btnFKProperties);
		if (isEditable()) {
			bar.addSeparator();
			bar.add(btnAdd);
			bar.add(btnFKRemove);
		}

		toolbar.add(bar);
		return toolbar;
	}

	private void addFKColumn(ActionEvent e) {
		stopCellEditing(tbForeignKeys);
		FKIndexAssociation fk = new FKIndexAssociation(table);
		fk.setName(FKUtilities.generateFKName(oldTable,  null, fkList));
		FKIndexAssociation.FKMemento fkMemento = fk.getFKMemento(null);
		fkList.add(fkMemento);
		fkListForCreate.add(fkMemento);		
		tbForeignKeys.updateUI();
		// The new row is the last one; selecting column 1 puts the user on its name.
		tbForeignKeys.changeSelection(fkList.size()-1, 1, false, false);
		tbForeignKeys.requestFocus();
		dirtyMementos.add(fkMemento);
	}

	private void removeFKColumn() {
		FKIndexAssociation.FKMemento fkMemento = fkList.get(tbForeignKeys.getSelectedRow());
		// A memento added in this session is only dropped from the create list; one that already
		// existed is queued for removal.
		if (!fkListForCreate.remove(fkMemento)) {
			fkListForRemove.add(fkMemento);
		}			

		// The row is read again before clearSelection below, which would reset it to -1.
		fkList.remove(tbForeignKeys.getSelectedRow());
		dirtyMementos.remove(fkMemento);
		tbForeignKeys.clearSelection();
		tbForeignKeys.updateUI();
		setFKPropertiesEnabled(false);
	}


	private void deleteTableRow(JTable table, List list) {
		stopCellEditing(table);
		int[] rows = table.getSelectedRows();

		List deletedElems = new ArrayList();
		for (int i = 0; i < rows.length; ++i) {
			int row = rows[i];
			if (row != -1 && list.size() > 0 && row < list.size()) {
				Object obj = list.get(row);
				if (obj instanceof Column) {
					// Foreign key columns are never deleted through this path.
					if (!((Column) obj).isFKColumn()) {
						deletedElems.add(obj);
					}
				} else {
					deletedElems.add(obj);
				}
			}
		}
		// Elements are collected first and removed afterwards, so the selected row indices stay
		// valid while reading. Each removed column is also dropped from the key and index panels.
		for (Iterator iterator = deletedElems.iterator(); iterator.hasNext();) {
			Column column = (Column) iterator.next();
			list.remove(column);
			primaryKeyColumnsPanel.removeSelectedColumn(column);
			uniqueKeysColumnsPanel.removeSelectedColumn(column);
			indexExpressionPanel.getIndexColumnsPanel().removeSelectedColumn(column);
			initSelectedFKOptions();
			tbForeignKeys.updateUI();
		}
	}

	private void changeFKButtonsStatus() {
		int index = tbForeignKeys.getSelectedRow();
		// The bound check covers a selection left pointing past the end of the list after a
		// removal.
		boolean enabled = index < fkList.size() && index != -1;		
		btnFKProperties.setEnabled(enabled);
		btnFKRemove.setEnabled(enabled);
	}

	private JPanel createFKContentsPanel() {
		JPanel pnContents = new JPanel(new BorderLayout(10, 10));
		JPanel pnPages = new JPanel(new BorderLayout(10, 10));
		
		pnPages.add(createFKTopPanel(), BorderLayout.NORTH);
		pnPages.add(createFKBottomPanel(), BorderLayout.CENTER);

		pnContents.add(pnPages, BorderLayout.CENTER);
		return pnContents;

	}

	private JPanel createFKTopPanel() {
		JPanel pnTop = new JPanel(new BorderLayout(10, 10));
		pnTop.add(createFKNamesTable(), BorderLayout.NORTH);
		pnTop.add(createFKPropertiesPanel(), BorderLayout.CENTER);

		return pnTop;
	}

	private JPanel createFKPropertiesPanel() {
		JPanel fkPropertiesPanel = new JPanel(new GridLayout(0, 1, 10, 10));

		cbReferencedTable = new JComboBox();
		cbReferencedTable.setPreferredSize(getDefaultSize());
		cbReferencedTable.setMaximumRowCount(8);
		cbReferencedTable.setEnabled(false);
		cbReferencedTable.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Table selectedTable = (Table) cbReferencedTable.getSelectedItem();
				if (selectedTable != null) {
					List pkConstraints = selectedTable.getPKandUKConstraints();
					if (pkConstraints != null) {
						fillComboItems(pkConstraints.toArray(), cbReferencedConstraint, false);
					} else {
						cbReferencedConstraint.removeAllItems();
					}
					// The name is regenerated only for a change made by the user, not while a
					// memento is being loaded.
					if (!initializingSelectedFK && selectedFK != null) {
						stopCellEditing(tbForeignKeys);
						selectedFK.name = FKUtilities.generateFKName(table,
								selectedTable, fkList);

						fkModel.fireTableCellUpdated(tbForeignKeys.getSelectedRow(), 1);
					}
				} else {
					cbReferencedConstraint.removeAllItems();
					cbReferencedConstraint.setSelectedItem(null);
					if (!initializingSelectedFK && selectedFK != null) {
						stopCellEditing(tbForeignKeys);
						selectedFK.name = FKUtilities.generateFKName(table,
								null, fkList);
	
						fkModel.fireTableCellUpdated(tbForeignKeys.getSelectedRow(), 1);
					}
				}
				if (!initializingSelectedFK) {
					saveSelectedFKProperties();
					dirtyMementos.add(selectedFK);
				}
			}
		});

		addRowToPanel(fkPropertiesPanel, Messages.getString("TablePropertiesDialogEx.ReferencedTable"), cbReferencedTable); //$NON-NLS-1$

		cbReferencedConstraint = new JComboBox();
		cbReferencedConstraint.setPreferredSize(getDefaultSize());
		cbReferencedConstraint.setMaximumRowCount(8);
		cbReferencedConstraint.setEnabled(false);
		cbReferencedConstraint.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!initializingSelectedFK) {
					refreshFKColumnsTableData();
					dirtyMementos.add(selectedFK);
				}
			}
		});
		cbReferencedConstraint
				.setRenderer(new IndexesCellRenderer());

		addRowToPanel(fkPropertiesPanel, Messages.getString("TablePropertiesDialogEx.ReferencedConstraint"), cbReferencedConstraint); //$NON-NLS-1$

		fkPropertiesPanel.add(createCheckboxesPanel());
		return fkPropertiesPanel;
	}

	private void refreshFKColumnsTableData() {
		Column fkColumns[] = null;
		Index pk = (Index) cbReferencedConstraint
				.getSelectedItem();
		if (pk != null) {
			// A constraint with n columns gives n empty slots for the user to fill. With no
			// constraint, the models are given null.
			fkColumns = new Column[pk.getElementsCollection().size()];
		}
		
		fkColumnsTableModel.init(fkColumns, pk);
		fkColumnsCellEditor.init(fkColumns, pk, getExpandedColumnList());

		fkColumnsTableModel.fireTableDataChanged();
	}

	private JPanel createCheckboxesPanel() {
		JPanel panel = new JPanel(new GridLayout(1, 3, 10, 10));
		chFKMandatory = new JCheckBox();
		chFKMandatory.setPreferredSize(getDefaultSize());
		chFKMandatory.setEnabled(false);
		chFKMandatory.setText(Messages.getString("TablePropertiesDialogEx.Mandatory")); //$NON-NLS-1$
		chFKMandatory.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				// These check boxes only set stealthChange. They never add the memento to
				// dirtyMementos, so they do not block the properties dialog.
				stealthChange = true;
			}			
		});
		panel.add(chFKMandatory);
		chFKTransferable = new JCheckBox();
		chFKTransferable.setPreferredSize(getDefaultSize());
		chFKTransferable.setEnabled(false);
		chFKTransferable.setText(Messages.getString("TablePropertiesDialogEx.Transferable")); //$NON-NLS-1$
		chFKTransferable.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				stealthChange = true;
			}			
		});		
		panel.add(chFKTransferable);
		chFKInArc = new JCheckBox();
		chFKInArc.setPreferredSize(getDefaultSize());
		chFKInArc.setEnabled(false);
		chFKInArc.setText(Messages.getString("TablePropertiesDialogEx.InArc")); //$NON-NLS-1$
		chFKInArc.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				stealthChange = true;
			}			
		});
		panel.add(chFKInArc);
		return panel;
	}


	/**
	 * Check box editor for column 4 that sets stealthChange whenever an edit is committed.
	 */
	class StealthCBCellEditor extends DefaultCellEditor {
		StealthCBCellEditor() {
			super(new JCheckBox());
		}
		public boolean stopCellEditing() {
			stealthChange = true;
			return super.stopCellEditing();
		}
	}

	private JScrollPane createFKNamesTable() {
		fkModel = new FKTableModel(fkList);
		tbForeignKeys = new ForeignKeyTable(fkModel);
		// The rest of the code reads a single selected row.
		tbForeignKeys.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		if (!isEditable()) {
			tbForeignKeys.setEnabled(false);
		}
		TableColumn tableColumn = tbForeignKeys.getColumnModel().getColumn(0);
		tableColumn.setPreferredWidth(30);
		tableColumn.setMaxWidth(30);
		tableColumn = tbForeignKeys.getColumnModel().getColumn(1);
		tableColumn.setCellEditor(new TFCellEditor(new JTextField()));
		tableColumn.setPreferredWidth(200);
		tableColumn = tbForeignKeys.getColumnModel().getColumn(2);
		tableColumn.setPreferredWidth(200);
		
		tableColumn = tbForeignKeys.getColumnModel().getColumn(3);
		tableColumn.setCellEditor(new FKDeleteRuleCB());
		tableColumn.setPreferredWidth(100);
		
		tableColumn = tbForeignKeys.getColumnModel().getColumn(4);
		tableColumn.setCellEditor(new StealthCBCellEditor());
		tableColumn.setPreferredWidth(40);

		tbForeignKeys.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// The button state is used as a check that a valid row is selected.
				if (e.getClickCount() == 2
						&& btnFKProperties.isEnabled()) {
					showFKPropertiesDialog();
				}
			}
		});

		tbForeignKeys.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						if (!e.getValueIsAdjusting()) {
							// After the properties were disabled (on start or after a removal), a
							// selection enables them again. In read-only mode they stay disabled,
							// but the table combo is still filled so the referenced table can be
							// shown.
							if (!fkPropertiesEnabled) {
								// let "back" the fk properties, if they are
								// disabled
								if (isEditable()) {
									setFKPropertiesEnabled(true);
								} else {
									// readonly mode
									setFKPropertiesEnabled(false);
									fillComboItems(((RelationalDesign) getDesignObject()
											.getDesignPart()).getTableSet()
											.toArray(), cbReferencedTable, true);
								}
							}
							// The editor state is written back into the previous selectedFK before
							// it is replaced below; swapping these steps would lose the edits or
							// copy them into the newly selected memento.
							saveSelectedFKProperties();
							// Both the previously and newly selected rows are redrawn, since
							// column 2 may depend on what was just saved.
							fkModel.fireTableCellUpdated(e.getFirstIndex(), 2);
							fkModel.fireTableCellUpdated(e.getLastIndex(), 2);

							selectedFK = initSelectedFKOptions();
						}

					}
				});

		fkColumnsTableModel = new FKColumnsTableModel();

		tbForeignKeys.setPreferredScrollableViewportSize(new Dimension(500, 80));

		return new JScrollPane(tbForeignKeys);
	}

	private void setFKPropertiesEnabled(boolean enabled) {
		cbReferencedTable.setEnabled(enabled);
		cbReferencedConstraint.setEnabled(enabled);
		chFKMandatory.setEnabled(enabled);
		chFKTransferable.setEnabled(enabled);
		// The in-arc box is never enabled here; it only reflects whether the memento has an arc.
		taFKComments.setEnabled(enabled);
		taFKNotes.setEnabled(enabled);

		if (enabled) {
			fillComboItems(((RelationalDesign) getDesignObject().getDesignPart())
					.getTableSet().toArray(), cbReferencedTable, true);
		} else {
			cbReferencedTable.setSelectedItem(null);
		}
		fkPropertiesEnabled = enabled;
	}

	private void showFKPropertiesDialog() {
		// A memento with unsaved edits in this dialog cannot open its own properties dialog. An
		// error is shown instead, naming incomplete columns if any are empty, otherwise the
		// modification.
		if (!dirtyMementos.contains(selectedFK)) {
			int row = tbForeignKeys.getSelectedRow();
			if (row != -1 && !fkList.isEmpty() && row < fkList.size()) {
				stopCellEditing(tbForeignKeys);
				
				FKIndexAssociation.FKMemento fkMemento = fkList.get(row);
				
				FKIndexAssociation fk = fkMemento.fk;
				// Only one properties dialog per foreign key may be open.
				if (fk.isDialogVisible()) {
					return;
				} else {
					fk.showModal = table.showModal;
					if (fk.showPropertyDialog(fkMemento, TablePropertiesDialogEx.this)) {
						tbForeignKeys.updateUI();
						initSelectedFKOptions();
					}
				}
			}
		} else {
			String propertyKey = FKUtilities.containsEmptyColumns(selectedFK) ? "TablePropertiesDialogEx.IncompleteFKdefinition" : "TablePropertiesDialogEx.FKModified";		
			JOptionPane.showMessageDialog(Ide.getMainWindow(), FKUtilities.formatMessage(propertyKey, 
					selectedFK.name), FKUtilities.formatMessage("TablePropertiesDialogEx.FKColumnsAssignment",selectedFK.name), JOptionPane.ERROR_MESSAGE);
		}		
	}

	private void saveSelectedFKProperties() {
		if (selectedFK != null) {
			selectedFK.remoteTable = (Table) cbReferencedTable.getSelectedItem();
			// remoteKeyID is only overwritten when a key is chosen; clearing the key leaves the
			// earlier ID.
			Index ind = selectedFK.remoteKey = (Index) cbReferencedConstraint.getSelectedItem();
			if (ind != null) {
				selectedFK.remoteKeyID = ind.getObjectID();
			}
			selectedFK.columns.clear();
			Column[] columns= 	fkColumnsTableModel.getFkColumns();
			if (columns != null) {
				for (int i = 0; i < columns.length; i++) {
					// Unassigned slots are kept as null so each entry stays aligned with the
					// referenced key's element at the same position.
					selectedFK.columns.add((columns[i] != null?columns[i].getObjectID():null));					
				}
			}
	
			selectedFK.mandatory = chFKMandatory.isSelected();
			selectedFK.transferable = chFKTransferable.isSelected();
			selectedFK.notes = taFKNotes.getText();
			selectedFK.comments = taFKComments.getText();
		}
	}

	private FKIndexAssociation.FKMemento initSelectedFKOptions() {
		try
		{
			// The flag stays set while the combos and check boxes are loaded from the memento, so
			// the combo listeners neither rename the foreign key, write back into it, nor mark it
			// dirty; the finally block clears it on the early return too.
			initializingSelectedFK = true;
			int row = tbForeignKeys.getSelectedRow();
			if (row == -1 || fkList.size() <= 0 || row >= fkList.size()) {
				return null;
			}
			FKIndexAssociation.FKMemento fkMemento = fkList.get(row);
			Index remoteKey = fkMemento.remoteKey;
			Table remoteTable = fkMemento.remoteTable;
	
			if (remoteTable != null) {
				Column fkColumns[] = FKUtilities.getFKColumns(fkMemento, columnsList);
				
				if(remoteKey != null) {
					int pkColNumb = remoteKey.getElementsCollection().size();
					// The column array is resized to the referenced key's column count, padding
					// with null or cutting off extras. With a key of 3 columns and 2 stored, it
					// becomes [c1, c2, null]; with a key of 1, it becomes [c1].
					if(pkColNumb != fkColumns.length){
						Column tempFkColumns[] = fkColumns;
						fkColumns = new Column[pkColNumb];
						for(int i=0; i<pkColNumb && i < tempFkColumns.length; i++) {
							fkColumns[i] = tempFkColumns[i];
						}						
					}
				}
				fkColumnsTableModel.init(fkColumns, remoteKey);
				fkColumnsCellEditor.init(fkColumns, remoteKey, getExpandedColumnList());
			} else {
				fkColumnsTableModel.init(null, null);
				fkColumnsCellEditor.init(null, null, getExpandedColumnList());
			}
			fkColumnsTableModel.fireTableDataChanged();
	
			cbReferencedTable.setSelectedItem(remoteTable);
			cbReferencedConstraint.setSelectedItem(remoteKey);
			chFKMandatory.setSelected(fkMemento.mandatory);
			chFKTransferable.setSelected(fkMemento.transferable);
			chFKInArc.setSelected((fkMemento.arc != null));
			taFKNotes.setText(fkMemento.notes);
			taFKComments.setText(fkMemento.comments);
			return fkMemento;
		}
		finally {
			initializingSelectedFK = false;
		}
	}
}
