package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.AbstractEditorConstants;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.util.gui.swing.MoveUpDownListJTable;
import oracle.dbtools.crest.util.string.StringUtilities;
import oracle.ide.Ide;

/**
 * Properties dialog for a relational table, with pages for the primary key, unique constraints,
 * indexes and foreign key columns.
 */
public class TablePropertiesDialogEx extends AbstractPropertiesDialog {

	private static final String NAME = Messages.getString("TablePropertiesDialogEx.Name"); //$NON-NLS-1$

	private static final String INDEX_KEYS_TAB_NAME = Messages.getString("TablePropertiesDialogEx.Indexes"); //$NON-NLS-1$
	private static final String UNIQUE_KEYS_TAB_NAME = Messages.getString("TablePropertiesDialogEx.UniqueConstraints"); //$NON-NLS-1$
	private static final String PRIMARY_KEY_TAB_NAME = Messages.getString("TablePropertiesDialogEx.PrimaryKeyTabTitle"); //$NON-NLS-1$

	private Table table;
	private JTextField tfAbbreviation;
	private java.util.List<Index> foreignKeys;
	private Column selectedColumn = null;
	private JTextArea taFKComments;
	private JTextArea taFKNotes;
	private FKColumnsTableModel fkColumnsTableModel;
	private FKColumnsCellEditor fkColumnsCellEditor;
	private FKIndexAssociation.FKMemento selectedFK;
	/**
	 * True while a foreign key is being loaded into the editors; suppresses dirty marking.
	 */
	private boolean initializingSelectedFK;
	private JTable tbForeignKeyColumnsTable;
	/**
	 * Foreign key mementos changed through the column combo. Being a set, each memento is recorded
	 * once however often it is edited.
	 */
	private Set<FKIndexAssociation.FKMemento> dirtyMementos = new HashSet<FKIndexAssociation.FKMemento>();
	/**
	 * Set by edits that other change tracking misses: checkbox toggles, key checkbox cells and
	 * foreign key notes or comments. The shown code only ever sets it to true.
	 */
	private boolean stealthChange = false;

	private java.util.List<Index> allIndexesList;
	private java.util.List<Index> indexKeys;
	private JPanel pnIndexes;
	private JTable tbIndexKeys;

	private java.util.List<Index> uniqueKeys;
	private JPanel pnUniqueKeys;
	private JTable tbUniqueKeys;
	private UKColumnsPanel uniqueKeysColumnsPanel;
	private JTextArea taUniqueKeyNotes;
	private JTextArea taUniqueKeyComments;
	private JTextArea taUniqueKeyCommentsInRDBMS;

	private JPanel pnPrimaryKey;
	private JTextField tfPrimaryKeyName;
	private PKColumnsPanel primaryKeyColumnsPanel;
	private JTextArea taPrimaryKeyNotes;
	private JTextArea taPrimaryKeyComments;
	private JTextArea taPrimaryKeyCommentsInRDBMS;
	private Index primaryKey;
	private JCheckBox chPrimaryKeyEngineer;
	private JCheckBox chPrimaryKeyGenerate;

	protected JTabbedPane createNotesCommentsTabbedPane(JTextArea notes, JTextArea comments, JTextArea commentsInRDBMS) {
		return createNotesCommentsTabbedPane(notes, comments, commentsInRDBMS, false);
	}

	/**
	 * Text areas passed as null get no tab. The tab order is Notes, Comments, Comments in RDBMS.
	 * Text wraps at word boundaries.
	 */
	protected JTabbedPane createNotesCommentsTabbedPane(JTextArea notes, JTextArea comments, JTextArea commentsInRDBMS, boolean tabbedPane) {
		JTabbedPane tp = new JTabbedPane();

		if (notes != null) {
			notes.setLineWrap(true);
			notes.setWrapStyleWord(true);
			tp.addTab(Messages.getString("TablePropertiesDialogEx.Notes"), new JScrollPane(notes)); //$NON-NLS-1$
		}

		if (comments != null) {
			comments.setLineWrap(true);
			comments.setWrapStyleWord(true);
			tp.addTab(Messages.getString("TablePropertiesDialogEx.Comments"), new JScrollPane(comments)); //$NON-NLS-1$
		}

		if (commentsInRDBMS != null) {
			commentsInRDBMS.setLineWrap(true);
			commentsInRDBMS.setWrapStyleWord(true);
			tp.addTab(Messages.getString("TablePropertiesDialogEx.CommentsInRDBMS"), new JScrollPane(commentsInRDBMS)); //$NON-NLS-1$
		}

		return tp;
	}

	@SuppressWarnings("serial")
	protected JPanel getPrimaryKeyPanel() {
		// Built once; later calls return the same panel, so the page's fields keep their state.
		if (pnPrimaryKey == null) {
			pnPrimaryKey = createPage(PRIMARY_KEY_TAB_NAME);
			JPanel topPnl = new JPanel(new BorderLayout(10, 10));
			topPnl.add(createPrimaryKeyContentsPanel());
			topPnl.add(createPrimaryKeyToolbarPanel(primaryKey), BorderLayout.NORTH);
			pnPrimaryKey.add(topPnl);
		}
		return pnPrimaryKey;
	}

	private JPanel createPrimaryKeyContentsPanel() {
		JPanel contentsPn = new JPanel(new BorderLayout());

		// Constraint names can be entered only when the selected RDBMS type is one of the two SQL
		// Server storage designs. The types are compared with ==.
		boolean enableSpecifyingConstraintName = getDesignObject().getDesignPart().getSelectedRDBMSType() == StorageDesignSqlServerv2k.RDBMS_TYPE
				|| getDesignObject().getDesignPart().getSelectedRDBMSType() == StorageDesignSqlServerv2k5.RDBMS_TYPE;
		
		primaryKeyColumnsPanel = new PKColumnsPanel((Index) ((Table) getDesignObject()).getPK(), isEditable(), getPreferredIconSize(), enableSpecifyingConstraintName) {
			@Override
			public void onAddColumn(Column column) {
				// trigger the creation of the PK
				String tableName = tfName.getText().trim();
				String tableAbbrev = table.getAbbreviation();
				String indexName = tfPrimaryKeyName.getText();
				// The primary key is created lazily on the first added column. A name typed
				// beforehand is used as is; otherwise the name is derived from the table name and
				// abbreviation.
				if (primaryKey == null) {
					if (StringUtilities.isNotEmpty(indexName)) {
						/*Just use the index name specified by the user*/
						primaryKey = createAndAddIndex(AbstractEditorConstants.PRIMARY_CONSTRAINT, indexName);
					} else {
						primaryKey = createAndAddIndex(AbstractEditorConstants.PRIMARY_CONSTRAINT, tableName, tableAbbrev);
						// Write the generated name back into the field, because focusLost later
						// copies the field text into the key's name and an empty field would
						// rename the key to an empty string.
						tfPrimaryKeyName.setText(primaryKey.getName());
					}
					
				}
				updatePKStatus(column, true, tableName, tableAbbrev, primaryKey.getName());
			}

			@Override
			public void onRemoveColumn(Column column) {
				// Removing a column passes no key name.
				updatePKStatus(column, false, table.getName(), table.getAbbreviation(), null);
			}
		};

		contentsPn.add(primaryKeyColumnsPanel, BorderLayout.NORTH);
		
		JPanel notesNEngineerNGeneratePn = new JPanel(new BorderLayout(10, 10));
		chPrimaryKeyEngineer = new JCheckBox();
		chPrimaryKeyEngineer.setPreferredSize(getDefaultSize());
		chPrimaryKeyEngineer.setText(Messages.getString("TablePropertiesDialogEx.Engineer")); //$NON-NLS-1$
		chPrimaryKeyEngineer.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Toggling either checkbox counts as a change.
				stealthChange = true;
			}
		});

		notesNEngineerNGeneratePn.add(chPrimaryKeyEngineer, BorderLayout.WEST);
		
		chPrimaryKeyGenerate = new JCheckBox();
		chPrimaryKeyGenerate.setPreferredSize(getDefaultSize());
		chPrimaryKeyGenerate.setText(Messages.getString("TablePropertiesDialogEx.Generate")); //$NON-NLS-1$
		chPrimaryKeyGenerate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				stealthChange = true;
			}
		});

		notesNEngineerNGeneratePn.add(chPrimaryKeyGenerate);
		
		taPrimaryKeyNotes = new JTextArea();
		taPrimaryKeyComments = new JTextArea();
		taPrimaryKeyCommentsInRDBMS = new JTextArea();

		taPrimaryKeyNotes.setEditable(isEditable());
		taPrimaryKeyComments.setEditable(isEditable());
		taPrimaryKeyCommentsInRDBMS.setEditable(isEditable());

		JPanel commentsNEngineerNGeneratePn = new JPanel(new BorderLayout());
		commentsNEngineerNGeneratePn.add(createNotesCommentsTabbedPane(taPrimaryKeyNotes, taPrimaryKeyComments, taPrimaryKeyCommentsInRDBMS, true));
		commentsNEngineerNGeneratePn.add(notesNEngineerNGeneratePn, BorderLayout.NORTH);
		contentsPn.add(commentsNEngineerNGeneratePn);
		
		JPanel pkNamePn = new JPanel(new BorderLayout());
		tfPrimaryKeyName = new JTextField();
		tfPrimaryKeyName.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				// do nothing
			}

			@Override
			public void focusLost(FocusEvent e) {
				// update the name of the primary key
				if (primaryKey != null) {
					primaryKey.setName(tfPrimaryKeyName.getText());
				}
			}
		});
		
		addRowToPanel(pkNamePn, NAME, tfPrimaryKeyName, null, BorderLayout.NORTH);
		pkNamePn.add(contentsPn);
		return pkNamePn;
	}

	@SuppressWarnings("serial")
	protected JPanel getUniqueKeysPanel() {
		if (pnUniqueKeys == null) {
			// The same list backs the table model and the toolbar's move up and down handling, so
			// reordering and additions act on one list.
			uniqueKeys = new ArrayList<Index>();
			tbUniqueKeys = new IndexesTable(new UniqueKeysTableModel(uniqueKeys, Ide.getMainWindow())) {
				@Override
				public void onDeleteKeyPressed() {
					deleteSelectedIndex(AbstractEditorConstants.UNIQUE_CONSTRAINT);
				}

				@Override
				public void onSelectionChanged() {
					// store the contents of the details of the selected UK and reset details
					saveSelectedUniqueKeyProperties();
					initSelectedUniqueKeyProperties();
				}
			};
			
			// Column indexes follow the UniqueKeysTableModel layout; columns 2 and 3 are checkbox
			// columns.
			tbUniqueKeys.getColumnModel().getColumn(1).setPreferredWidth(300);
			TableColumn filteredForeignKeysColumn = tbUniqueKeys.getColumnModel().getColumn(2);
			filteredForeignKeysColumn.setCellEditor(new StealthCBCellEditor());
			filteredForeignKeysColumn.setPreferredWidth(40);
			TableColumn createPlainIndexColumn = tbUniqueKeys.getColumnModel().getColumn(3);
			createPlainIndexColumn.setCellEditor(new StealthCBCellEditor());
			createPlainIndexColumn.setPreferredWidth(40);

			pnUniqueKeys = createPage(UNIQUE_KEYS_TAB_NAME);
			JPanel topPn = new JPanel(new BorderLayout());
			topPn.add(createUKContentsPanel());
			topPn.add(createIndexToolbarPanel(AbstractEditorConstants.UNIQUE_CONSTRAINT, uniqueKeys, tbUniqueKeys), BorderLayout.NORTH);

			pnUniqueKeys.add(topPn);
		}
		return pnUniqueKeys;
	}

	private JPanel createUKContentsPanel() {
		JPanel contentsPn = new JPanel(new BorderLayout());

		boolean enableSpecifyingConstraintName = getDesignObject().getDesignPart().getSelectedRDBMSType() == StorageDesignSqlServerv2k.RDBMS_TYPE
				|| getDesignObject().getDesignPart().getSelectedRDBMSType() == StorageDesignSqlServerv2k5.RDBMS_TYPE;
		
		uniqueKeysColumnsPanel = new UKColumnsPanel(null, isEditable(), getPreferredIconSize(), enableSpecifyingConstraintName);
		contentsPn.add(uniqueKeysColumnsPanel, BorderLayout.NORTH);
		
		taUniqueKeyNotes = new JTextArea();
		taUniqueKeyComments = new JTextArea();
		taUniqueKeyCommentsInRDBMS = new JTextArea();
		
		contentsPn.add(createNotesCommentsTabbedPane(taUniqueKeyNotes, taUniqueKeyComments, taUniqueKeyCommentsInRDBMS));
		
		JPanel topPn = new JPanel(new BorderLayout());
		// tbUniqueKeys must already exist here, so this panel has to be built after the table is
		// created in getUniqueKeysPanel.
		topPn.add(new JScrollPane(tbUniqueKeys), BorderLayout.NORTH);
		topPn.add(contentsPn);

		return topPn;
	}

	@SuppressWarnings("serial")
	protected JPanel getIndexesPanel() {
		if (pnIndexes == null) {
			allIndexesList = new ArrayList<Index>();
			indexKeys = new ArrayList<Index>();

			foreignKeys = new ArrayList<Index>();

			tbIndexKeys = new IndexesTable(new IndexesTableModel(indexKeys, Ide.getMainWindow())) {
				@Override
				public void onDeleteKeyPressed() {
					deleteSelectedIndex(AbstractEditorConstants.PLAIN_INDEX);
				}

				@Override
				public void onSelectionChanged() {
					// store the contents of the details of the selected index and reset details
					saveSelectedIndexKeyProperties();
					// Same order as for unique keys: store the old index details, then load the
					// new ones.
					initSelectedIndexKeyProperties();
				}
			};

			// Column indexes follow the IndexesTableModel layout; columns 2 to 4 are checkbox
			// columns.
			tbIndexKeys.getColumnModel().getColumn(1).setPreferredWidth(200);
			TableColumn spatialColumn = tbIndexKeys.getColumnModel().getColumn(2);
			spatialColumn.setCellEditor(new StealthCBCellEditor());
			spatialColumn.setPreferredWidth(60);
			TableColumn filteredColumn = tbIndexKeys.getColumnModel().getColumn(3);
			filteredColumn.setCellEditor(new StealthCBCellEditor());
			filteredColumn.setPreferredWidth(60);
			TableColumn filteredForeignKeysColumn = tbIndexKeys.getColumnModel().getColumn(4);
			filteredForeignKeysColumn.setCellEditor(new StealthCBCellEditor());
			filteredForeignKeysColumn.setPreferredWidth(80);
			tbIndexKeys.getColumnModel().getColumn(5).setPreferredWidth(60);

			pnIndexes = createPage(INDEX_KEYS_TAB_NAME);
			JPanel topPn = new JPanel(new BorderLayout());
			
			topPn.add(createIXContentsPanel());
			topPn.add(createIndexToolbarPanel(AbstractEditorConstants.PLAIN_INDEX, indexKeys, tbIndexKeys), BorderLayout.NORTH);

			pnIndexes.add(topPn);
		}
		return pnIndexes;
	}

	/**
	 * Builds the toolbar for one key kind. The properties button is always present; add, remove
	 * and move buttons exist only when the dialog is editable.
	 */
	protected JPanel createIndexToolbarPanel(final String indexState, final java.util.List<Index> items, final JTable table) {
		GUIConfiguration config = GUIConfiguration.getInstance();

		final JButton btnProperties = new JButton(config.getIcon("EDIT_ICON", getPreferredIconSize())); //$NON-NLS-1$
		btnProperties.setToolTipText(BTN_PROPERTIES);
		btnProperties.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showIndexPropertiesDialog(indexState);
			}
		});
		btnProperties.setEnabled(isEditable());

		JToolBar idxToolbar = new JToolBar(JToolBar.HORIZONTAL);
		idxToolbar.setFloatable(false);
		idxToolbar.add(btnProperties);

		if (isEditable()) {
			final MoveUpDownListJTable mudlTable = new MoveUpDownListJTable(items, table);

			JButton btnAdd = new JButton(config.getIcon("ADD_ICON", getPreferredIconSize())); //$NON-NLS-1$
			btnAdd.setToolTipText(BTN_ADD);
			btnAdd.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Names for new keys come from the current field texts, not from the stored
					// table.
					createAndAddIndex(indexState, tfName.getText(), tfAbbreviation.getText());
				}
			});

			final JButton btnRemove = new JButton(config.getIcon("REMOVE_ICON", getPreferredIconSize())); //$NON-NLS-1$
			btnRemove.setToolTipText(BTN_REMOVE);
			btnRemove.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					deleteSelectedIndex(indexState);
					// Remove stays disabled after a deletion until the selection listener enables
					// it again.
					btnRemove.setEnabled(false);
				}
			});

			JButton moveUp = new JButton(config.getIcon("MOVE_UP_ICON", getPreferredIconSize())); //$NON-NLS-1$
			moveUp.setToolTipText(BTN_MOVE_UP);
			moveUp.addActionListener(mudlTable.new MoveUpAction());

			JButton moveDown = new JButton(config.getIcon("MOVE_DOWN_ICON", getPreferredIconSize())); //$NON-NLS-1$
			moveDown.setToolTipText(BTN_MOVE_DOWN);
			moveDown.addActionListener(mudlTable.new MoveDownAction());

			table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					// An empty list disables both buttons. A selection outside 0 to size-1 leaves
					// them as they were. OID keys can be neither removed nor edited.
					if (items.isEmpty()) {
						btnRemove.setEnabled(false);
						btnProperties.setEnabled(false);
					} else {
						if(table.getSelectedRow() > -1 && table.getSelectedRow() < items.size()){
							KeyObject selectedItem = items.get(table.getSelectedRow());							
							if( selectedItem.isOidKey() )
							{
								btnRemove.setEnabled(false);
								btnProperties.setEnabled(false);
							}
							else
							{
								btnRemove.setEnabled(true);								
								btnProperties.setEnabled(true);
							}							
						}
					}
				}
			});

			// Any table property change enables both buttons for a nonempty list, without checking
			// the selected row.
			table.addPropertyChangeListener(new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					if (items.isEmpty()) {
						btnRemove.setEnabled(false);
						btnProperties.setEnabled(false);
					} else {
						btnRemove.setEnabled(isEditable());
						btnProperties.setEnabled(isEditable());
					}
				}
			});

			table.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(final MouseEvent me) {
					if (me.getClickCount() == 2 && table.getSelectedRow() != -1) {
						showIndexPropertiesDialog(AbstractEditorConstants.PLAIN_INDEX);
					} else {
						// Disable the remove for spatial indexes
						if (me.getClickCount() == 1) {
							int selectedRow = table.getSelectedRow();
							if ((selectedRow != -1) && (items.size() > 0)) {
								if(selectedRow < items.size()){
									Index selectedItem = items.get(selectedRow);
									if (selectedItem.isSpatialIndex()) {
										btnRemove.setEnabled(false);
									}
								}
							}
						}
					}
				}
			});

			idxToolbar.addSeparator();
			idxToolbar.add(btnAdd);
			idxToolbar.add(btnRemove);
			idxToolbar.add(moveUp);
			idxToolbar.add(moveDown);
		}

		JPanel buttonPn = new JPanel(new GridLayout(1, 2));
		buttonPn.setPreferredSize(new Dimension(325, 35));
		buttonPn.add(idxToolbar);

		return buttonPn;
	}

	/**
	 * Checkbox cell editor that sets stealthChange on every commit, whether or not the value
	 * changed.
	 */
	class StealthCBCellEditor extends DefaultCellEditor {
		StealthCBCellEditor() {
			super(new JCheckBox());
		}

		@Override
		public boolean stopCellEditing() {
			stealthChange = true;
			return super.stopCellEditing();
		}
	}

	private JPanel createFKBottomPanel() {
		final JPanel bottomPanel = new JPanel(new GridLayout(1, 2, 10, 10));

		// Table of the columns of the selected foreign key
		fkColumnsTableModel = new FKColumnsTableModel();
		tbForeignKeyColumnsTable = new JTable(fkColumnsTableModel);
		// In read-only mode the whole column grid is disabled, not just its editors.
		if (!isEditable()) {
			tbForeignKeyColumnsTable.setEnabled(false);
		}

		fkColumnsCellEditor = 
				new FKColumnsCellEditor() {
			@Override
			public void onSelectedColumnChanged(Column column) {
				// each time the selected column changes from the combo box, update nullability
				column.setNullsAllowed(!selectedFK.mandatory);

				// Only the column whose options are on display is refreshed; other columns just
				// get the nullability update.
				if (column == selectedColumn) {
					// refresh the options of the currently selected column
					setPreviousSelectedColumn();
					initSelectedColumnOptions(column, false);
				}
			}
		};

		// instruct the data grid to stop editing when the combo box loses focus
		JComboBox cb = (JComboBox) fkColumnsCellEditor.getComponent();
		cb.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				// do nothing
			}

			@Override
			public void focusLost(FocusEvent e) {
				// Commit the combo value when focus leaves it; otherwise the edit would stay
				// pending in the grid.
				stopCellEditing(tbForeignKeyColumnsTable);
			}
		});

		cb.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionevent) {
				// While a foreign key is being loaded into the combo, its programmatic changes
				// must not mark the memento dirty.
				if (!initializingSelectedFK) {
					dirtyMementos.add(selectedFK);
				}
			}
		});

		tbForeignKeyColumnsTable.getColumnModel().getColumn(1).setCellEditor(fkColumnsCellEditor);

		// limit the preferred viewport size of the table
		tbForeignKeyColumnsTable.setPreferredScrollableViewportSize(new Dimension(80, 80));

		JScrollPane tableScrollPane = new JScrollPane(tbForeignKeyColumnsTable);
		bottomPanel.add(tableScrollPane);

		taFKComments = new JTextArea();
		taFKComments.setEditable(isEditable());
		taFKComments.addFocusListener(new FocusListener() {
			// Snapshot taken on focus gained, so only a real text change counts. Typing and then
			// restoring the same text leaves stealthChange untouched.
			String oldComments = ""; //$NON-NLS-1$
			@Override
			public void focusGained(FocusEvent e) {
				oldComments = taFKComments.getText();
			}

			@Override
			public void focusLost(FocusEvent e) {
				if( ! oldComments.equals(taFKComments.getText())) {
					stealthChange = true;
				}
			}
		});

		taFKNotes = new JTextArea();
		taFKNotes.setEditable(isEditable());
		taFKNotes.addFocusListener(new FocusListener() {
			String oldNotes = ""; //$NON-NLS-1$
			@Override
			public void focusGained(FocusEvent e) {
				oldNotes = taFKNotes.getText();
			}

			@Override
			public void focusLost(FocusEvent e) {
				if (!oldNotes.equals(taFKNotes.getText())) {
					stealthChange = true;
				}
			}
		});
		// Foreign keys get no Comments in RDBMS tab; passing null leaves it out.
		bottomPanel.add(createNotesCommentsTabbedPane(taFKNotes, taFKComments, null));

		return bottomPanel;
	}
}
