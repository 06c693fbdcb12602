package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.gui.swing.MoveUpDownListJTable;

public class TablePropertiesDialogEx extends AbstractPropertiesDialog {
	
	private Table table;
	private JTextField tfAbbreviation;
	private JComboBox cbBaseOnStructuredType;
	private List<Column> columnsList;

	private JTable coTable;

	private JButton bnCOAdd, bnCORemove, bnCOUp, bnCODown, bnCOCopy, bnCOPaste;

	private JTextArea taColumnComments, taColumnNotes, taColumnCommentsInRDBMS;
	private JTextField tfColumnName;
	private JRadioButton rbDomain, rbLogical, rbDistinct, rbStructured, rbCollection;

	private JComboBox cbDatatype;
	private JTextField ifDTSize;
	private JIntegerField ifDTPrecision, ifDTScale;
	private JPanel pnDType;
	private JPanel pnDTSize;
	private JPanel pnDTScale;
	private JPanel pnRef;
	private Column selectedColumn = null;
	private JCheckBox chbPK, chbFK, chbMandatory;
	private ActionListener chbPKActionListener, cbDatatypeActionListener;
	private JCheckBox chbUsePreferredList;
	private JCheckBox chbReference;
	private JComboBox cbUnits;
	private JCheckBox chAlloChangeColumnOrder;
	private UKColumnsPanel uniqueKeysColumnsPanel;
	private ButtonGroup datatypeGroup;

	private class RBActionListener implements ActionListener {
		/**
		 * Rebuilds the datatype list for the newly chosen kind before a default is picked from it.
		 */
		public void actionPerformed(ActionEvent e) {
			updateDTComboBox();
			setDefaultDatatype();
		}
	}

	private class COAddAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			addColumn(e);
		}
	}

	private class CORemoveAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			deleteColumn(coTable);
		}
	}
	
	private class COPropertiesAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			showColumnPropertiesDialog();
		}
	}
	
	private class COCopyAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			setPreviousSelectedColumn();
			coCopyColumns();
		}
	}
	
	private class COPasteAction extends AbstractAction {
		/**
		 * Paste comes first, then the selected column is refreshed so the property fields follow
		 * the table after rows are appended.
		 */
		public void actionPerformed(ActionEvent e) {
			coPasteColumns();
			setColumnSelected();
		}
	}
	
	private class UsePreferredListListener implements ActionListener {
		public UsePreferredListListener() {
		}

		public void actionPerformed(ActionEvent arg0) {
			setPreviousSelectedColumn();
			TablePropertiesDialogEx.this.updateDTComboBox();
		}
	}
	/**
	 * Clears the given checkbox first, then runs the move. The checkbox reference is captured when
	 * the action is built, so chAlloChangeColumnOrder must be assigned before this panel is
	 * created.
	 */
	class UpDownAction implements ActionListener {
		JCheckBox chb;
		ActionListener al;

		UpDownAction(JCheckBox chb, ActionListener al) {
			this.chb = chb;
			this.al = al;
		}

		public void actionPerformed(ActionEvent e) {
			chb.setSelected(false);
			al.actionPerformed(e);
		}
	}

	public class ColumnModel extends AbstractColumnModel {
		public ColumnModel() {
			super();
		}

		@Override
		public int getColumnCount() {
			return 3;
		}

		@Override
		public String getColumnName(int col) {
			// Column 2 shows the generic datatype string. The other two columns come from the base
			// model.
			if (col == 2) {
				return Messages.getString("TablePropertiesDialogEx.DataType");
			}
			return super.getColumnName(col);
		}

		@Override
		public Object getValueAt(int row, int col) {
			// The row is looked up in columnsList before the column index is checked, so every row
			// index must be valid for that list, even for columns 0 and 1.
			Column column = columnsList.get(row);
			if (col == 2) {
				return column.getGenericDatatypeString();
			}
			return super.getValueAt(row, col);
		}
	}

	private JPanel createExtendedColumnPanel() {
		JPanel panel = new JPanel(new BorderLayout());

		// The model reads columnsList directly, so the list must be set before this panel is
		// built.
		coTable = new JTable(new ColumnModel());
		coTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// first column
		TableColumn tableColumn = coTable.getColumnModel().getColumn(0);
		tableColumn.setPreferredWidth(30);
		tableColumn.setMaxWidth(50);
		tableColumn.setMinWidth(25);
		
		coTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// The selection is updated before the double-click check, so the properties dialog
				// opens for the row just clicked.
				setColumnSelected();
				if (e.getClickCount() == 2) {
					showColumnPropertiesDialog();
				}
			}
		});

		JScrollPane coScrollPane = new JScrollPane(coTable);

		JPanel pnCOTop = new JPanel(new GridLayout(1, 2));
		pnCOTop.setPreferredSize(new Dimension(250, 35));

		// buttons
		GUIConfiguration guiConfiguration = GUIConfiguration.getInstance();
		// Properties is created even in read-only mode, so columns can still be inspected there.
		// It is final because the listeners below capture it.
		final JButton btnProperties = new JButton(guiConfiguration.getIcon("EDIT_ICON",
				getPreferredIconSize()));
		btnProperties.setToolTipText(BTN_PROPERTIES);
		btnProperties.addActionListener(new COPropertiesAction());

		// The Add, Remove, Up, Down, Copy and Paste buttons exist only in an editable dialog and
		// stay null otherwise. The toolbar below repeats this check, so isEditable() must give the
		// same answer both times.
		if (isEditable()) {
			//create MoveUpDown object
			final MoveUpDownListJTable moveUpDownHelper = new MoveUpDownListJTable (columnsList, coTable);
			
			
			// Starting with <html> makes Swing render the tooltip as HTML, and each <p> puts a
			// hint on its own line.
			String addColumnTooltip = "<html><body>"
					+ Messages.getString("TablePropertiesDialogEx.AddTip1")
					+ "<p>"
					+ Messages.getString("TablePropertiesDialogEx.AddTip2")
					+ "<p>"
					+ Messages.getString("TablePropertiesDialogEx.AddTip3")
					+ "</body>" + "</html>";

			bnCOAdd = new JButton(guiConfiguration.getIcon("ADD_ICON",
							getPreferredIconSize()));
			bnCOAdd.setToolTipText(addColumnTooltip);
			bnCOAdd.addActionListener(new COAddAction());

			bnCORemove = new JButton(guiConfiguration.getIcon("REMOVE_ICON",
							getPreferredIconSize()));
			bnCORemove.setToolTipText(BTN_REMOVE);
			bnCORemove.addActionListener(new CORemoveAction());

			bnCOUp = new JButton(guiConfiguration.getIcon("MOVE_UP_ICON",
							getPreferredIconSize()));
			bnCOUp.setToolTipText(BTN_MOVE_UP);
			bnCOUp.addActionListener(new UpDownAction(
					chAlloChangeColumnOrder, moveUpDownHelper.new MoveUpAction()));

			bnCODown = new JButton(guiConfiguration.getIcon("MOVE_DOWN_ICON",
							getPreferredIconSize()));
			bnCODown.setToolTipText(BTN_MOVE_DOWN);
			bnCODown.addActionListener(new UpDownAction(
					chAlloChangeColumnOrder, moveUpDownHelper.new MoveDownAction()));

			bnCOCopy = new JButton(guiConfiguration.getIcon("COPY_ICON",
							getPreferredIconSize()));
			bnCOCopy.setToolTipText(Messages.getString("TablePropertiesDialogEx.CopySelectedColumns")); //$NON-NLS-1$
			bnCOCopy.addActionListener(new COCopyAction());

			bnCOPaste = new JButton(guiConfiguration.getIcon("PASTE_ICON",
							getPreferredIconSize()));
			bnCOPaste.setToolTipText(Messages.getString("TablePropertiesDialogEx.PasteCopiedColumnsAtTheEnd")); //$NON-NLS-1$
			bnCOPaste.addActionListener(new COPasteAction());

			// An empty list disables everything but Add, Copy and Paste. A table based on a
			// structured type keeps Remove, Up and Down off. This listener also updates the
			// selected column on every event, including adjusting ones.
			coTable.getSelectionModel().addListSelectionListener(new ListSelectionListener () {

				@Override
				public void valueChanged(ListSelectionEvent e) {
					if (columnsList.isEmpty()) {
						bnCORemove.setEnabled(false);
						btnProperties.setEnabled(false);
						bnCOUp.setEnabled(false);
						bnCODown.setEnabled(false);
					} else {
						if (cbBaseOnStructuredType.getSelectedItem() != null) {
							bnCORemove.setEnabled(false);
							bnCOUp.setEnabled(false);
							bnCODown.setEnabled(false);
						} else {
							bnCORemove.setEnabled(true);
							bnCOUp.setEnabled(true);
							bnCODown.setEnabled(true);
						}
						btnProperties.setEnabled(true);
						setColumnSelected();
					}
				}
				
			});
			// Repeats the same enablement rules for any bound property change on the table, such
			// as a model swap, but does not touch the column selection.
			coTable.addPropertyChangeListener(new PropertyChangeListener () {

				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					if (columnsList.isEmpty()) {
						bnCORemove.setEnabled(false);
						btnProperties.setEnabled(false);
						bnCOUp.setEnabled(false);
						bnCODown.setEnabled(false);
					} else {
						if (cbBaseOnStructuredType.getSelectedItem() != null) {
							bnCORemove.setEnabled(false);
							bnCOUp.setEnabled(false);
							bnCODown.setEnabled(false);
						} else {
							bnCORemove.setEnabled(true);
							bnCOUp.setEnabled(true);
							bnCODown.setEnabled(true);
						}
						btnProperties.setEnabled(true);
					}
					
				}
				
			});
			// Swing notifies selection listeners in reverse order of registration, so this one
			// runs before the listener added above. That earlier listener then sets the Remove and
			// Properties state again from the list size, not from whether anything is selected.
			coTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
	            public void valueChanged(ListSelectionEvent e) {
	                //Ignore extra messages.
	                if (e.getValueIsAdjusting()) return;

	                ListSelectionModel lsm = (ListSelectionModel)e.getSource();
	                // check what are we based on
	                if (cbBaseOnStructuredType.getSelectedItem() == null) {
		                if (lsm.isSelectionEmpty()) {
		                	bnCORemove.setEnabled(false);
		                	btnProperties.setEnabled(false);
		                } else {
		    				bnCORemove.setEnabled(true);
		    				btnProperties.setEnabled(true);
		                } 
	                } else {
						bnCORemove.setEnabled(false);
	                	bnCOUp.setEnabled(false);
	                	bnCODown.setEnabled(false);
	                }
	            }
	        });

		}

		JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);

		toolBar.setFloatable(false);
		toolBar.add(btnProperties);

		if (isEditable()) {
			toolBar.addSeparator();
			toolBar.add(bnCOAdd);
			toolBar.add(bnCORemove);
			toolBar.add(bnCOUp);
			toolBar.add(bnCODown);
			toolBar.addSeparator();
			toolBar.add(bnCOCopy);
			toolBar.add(bnCOPaste);
		}
	
		pnCOTop.add(toolBar);

		JPanel colsPanel = new JPanel (new BorderLayout());
		colsPanel.setBorder(BorderFactory
				.createTitledBorder(Messages.getString("TablePropertiesDialogEx.ColumnsL"))); //$NON-NLS-1$
		colsPanel.add(pnCOTop, BorderLayout.NORTH);
		colsPanel.add(coScrollPane);
		
		panel.add(colsPanel, BorderLayout.CENTER);
		
		// The Delete key uses the same delete path as the Remove button.
		coTable.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_DELETE) {
					deleteColumn(coTable);
				}
			}
		});

		// properties
		JPanel pnProperties = new JPanel(new BorderLayout());
		pnProperties.setBorder(BorderFactory
				.createTitledBorder(Messages.getString("TablePropertiesDialogEx.ColumnProperties"))); //$NON-NLS-1$
		
		
		JPanel pnProperties2 = new JPanel(new BorderLayout());

		Dimension dimLabel = new Dimension(60,20);
		Dimension dimButton = new Dimension(120,20);
		
		// name, domain, logical
		JLabel lbName = new JLabel(LB_NAME);
		lbName.setPreferredSize(dimButton);
		tfColumnName = new JTextField();
		tfColumnName.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_UP) {
					moveUp();
				} else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
					moveDown();
				}
			}
		});
		Dimension dimTf = new Dimension(180, 20);
		Dimension dimPrefferedTf = new Dimension(260, 20);
		tfColumnName.setPreferredSize(dimPrefferedTf);
		
		JPanel panelNameDom = new JPanel(new BorderLayout());
		panelNameDom.add(createRow(lbName, tfColumnName), BorderLayout.NORTH);
		panelNameDom.add(new JPanel(), BorderLayout.CENTER);
		
		pnProperties2.add(panelNameDom, BorderLayout.NORTH);
		
		
		RBActionListener rbActionListener = new RBActionListener();
		rbDomain = new JRadioButton(LB_DOMAIN);
		rbLogical = new JRadioButton(Messages.getString("TablePropertiesDialogEx.Logical"));
		rbDistinct = new JRadioButton(Messages.getString("TablePropertiesDialogEx.Distinct"));
		rbStructured = new JRadioButton(Messages.getString("TablePropertiesDialogEx.Structured")); //$NON-NLS-1$
		rbCollection = new JRadioButton(Messages.getString("TablePropertiesDialogEx.Collection")); //$NON-NLS-1$
		rbDomain.addActionListener(rbActionListener);
		rbLogical.addActionListener(rbActionListener);
		rbDistinct.addActionListener(rbActionListener);
		rbStructured.addActionListener(rbActionListener);
		rbCollection.addActionListener(rbActionListener);
		
		datatypeGroup = new ButtonGroup();
		datatypeGroup.add(rbDomain);
		datatypeGroup.add(rbLogical);
		datatypeGroup.add(rbDistinct);
		datatypeGroup.add(rbStructured);
		datatypeGroup.add(rbCollection);
		
		// Radio buttons are split into rows of three and two. The filler panel gives the second
		// row three cells too, so both GridLayouts have equal cell widths.
		JPanel panelDomLog = new JPanel(new GridLayout(1, 0));
		panelDomLog.add(rbDomain);
		panelDomLog.add(rbLogical);
		panelDomLog.add(rbDistinct);

		JPanel panelDomLog2 = new JPanel(new GridLayout(1, 0));
		panelDomLog2.add(rbStructured);
		panelDomLog2.add(rbCollection);
		panelDomLog2.add(new JPanel());
		
		
		// datatype kind
		JLabel lbDType = new JLabel(LB_DATATYPE);
		lbDType.setPreferredSize(dimButton);
		
		JPanel panelDTScale = new JPanel(new GridLayout(0, 1));
		JLabel lbScal = new JLabel();
		lbScal.setPreferredSize(dimButton);
		panelDTScale.add(createRow(lbDType, panelDomLog));
		panelDTScale.add(createRow(lbScal, panelDomLog2));

		
		pnProperties2.add(panelDTScale, BorderLayout.CENTER);
		
		JPanel panelNameDTyPanel = new JPanel(new BorderLayout(0, 10));
		JPanel panelNameDTy = new JPanel(new BorderLayout());
		panelNameDTy.add(panelNameDTyPanel, BorderLayout.CENTER );
		pnProperties2.add(panelNameDTy, BorderLayout.SOUTH);

		// type, size
		JLabel lbType = new JLabel(LB_TYPE);
		lbType.setPreferredSize(dimButton);
		cbDatatype = new JComboBox<>();
		cbDatatype.setPreferredSize(dimTf);
		cbDatatype.setMaximumRowCount(20);
		
		JLabel lbPreferedList = new JLabel(Messages.getString("TablePropertiesDialogEx.Preferred")); //$NON-NLS-1$
		lbPreferedList.setHorizontalAlignment(SwingConstants.CENTER);
		// Widens the label by 10 pixels so the text does not touch the checkbox. For example, a
		// preferred width of 50 becomes 60, and the height stays the same.
		lbPreferedList.setPreferredSize(new Dimension((int) lbPreferedList
				.getPreferredSize().width + 10,
				(int) lbPreferedList.getPreferredSize().height));

		chbUsePreferredList = new JCheckBox();
		chbUsePreferredList.addActionListener(new UsePreferredListListener());		
		
		JPanel pnPrefferedChbox = new JPanel(new BorderLayout());
		pnPrefferedChbox.add(new JPanel(), BorderLayout.NORTH);
		pnPrefferedChbox.add(createRow(lbType, cbDatatype), BorderLayout.CENTER);
		pnPrefferedChbox.add(createRow(lbPreferedList, chbUsePreferredList), BorderLayout.EAST);

		panelNameDTyPanel.add(pnPrefferedChbox, BorderLayout.NORTH);
		
		pnDType = new JPanel(new BorderLayout());
		pnDType.setPreferredSize(new Dimension(200, 50));
		
		JLabel lbDTSize = new JLabel(' ' + LB_SIZE);
		lbDTSize.setHorizontalAlignment(SwingConstants.LEFT);
		lbDTSize.setPreferredSize(dimButton);
		ifDTSize = new JTextField();
		ifDTSize.setPreferredSize(dimPrefferedTf);
		
		pnDTSize = new JPanel(new GridLayout(0, 1, 0, 10));
		pnDTSize.add(createRow(lbDTSize, ifDTSize));
		
		pnDType.add(pnDTSize, BorderLayout.NORTH);
		panelNameDTyPanel.add(pnDType, BorderLayout.CENTER);
		
		// units
		JLabel lbUnits = new JLabel(Messages.getString("TablePropertiesDialogEx.Units"));
		lbUnits.setHorizontalAlignment(SwingConstants.LEFT);
		lbUnits.setPreferredSize(dimButton);
		cbUnits = new JComboBox<>(LogicalDatatype.UNITS);
		cbUnits.setPreferredSize(new Dimension(60, 20));
		JPanel pnUnits = new JPanel(new BorderLayout());
		pnUnits.add(createRow(lbUnits, cbUnits), BorderLayout.WEST);
		pnUnits.add(new JPanel(), BorderLayout.CENTER);

		pnDTSize.add(pnUnits);
		// Decides whether the column may stay in keys after a datatype change. A Logical type
		// keeps eligibility only if the datatype it yields for the design's selected RDBMS type
		// passes canBeUsedForPK. Structured removes a non-OID column from keys. Collection always
		// removes it. OID columns and the Domain/Distinct kinds leave add true.
		cbDatatypeActionListener = new ActionListener() {
			LogicalDatatype sel;
            @Override            
            public void actionPerformed(ActionEvent e) {
                boolean add = true;
                String type = null;
                if (rbLogical.isSelected()) {
                	updateLogicalDatatypeOptions();
					sel = (LogicalDatatype) cbDatatype.getSelectedItem();
					if (sel != null) {
                		if (selectedColumn != null && !selectedColumn.isOid()) {
							type = sel.getName();
		                    Design design = getDesignObject().getDesign();
		                    // The chosen name must exist in the design's logical datatype set,
		                    // since the result is dereferenced straight away.
		                    LogicalDatatype ldt = (LogicalDatatype) design.getLogicalDatatypeSet().getByName(type);
		                    add = LogicalDatatype.canBeUsedForPK(ldt.createDataType(design.getSelectedRDBMSType().getName(), new HashMap<>()).getName());
                		} else if (selectedColumn != null) {
                			add = true;
                		}
					}
                } else if (rbStructured.isSelected()) {
                		if (selectedColumn != null && !selectedColumn.isOid()) {
							add = false;
                    		type = Messages.getString("TablePropertiesDialogEx.Structured"); //$NON-NLS-1$
                		}
                } else if (rbCollection.isSelected()) {
            		add = false;
            		type = Messages.getString("TablePropertiesDialogEx.Collection"); //$NON-NLS-1$
                }
                // "type" is passed along as the reason the column leaves the PK and unique keys.
                // On the PK path, the checkbox is re-enabled only in an editable dialog.
                if (!add) {
					removeSelectedColumnFromPK(type);
					removeSelectedColumnFromUK(type);
                } else {
                	chbPK.setEnabled(isEditable());
                }
                // Runs for every datatype change, whether keys were touched or not, so the unique
                // key view always reflects the column's current state.
                initSelectedUniqueKeyProperties();
                uniqueKeysColumnsPanel.refresh();
            }
            
        };
        cbDatatype.addActionListener(cbDatatypeActionListener);

		JLabel lbPrecision = new JLabel(LB_PRECISION);
		lbPrecision.setHorizontalAlignment(SwingConstants.LEFT);
		lbPrecision.setPreferredSize(dimButton);
		ifDTPrecision = new JIntegerField();
		ifDTPrecision.setPreferredSize(dimPrefferedTf);
		pnDTScale = new JPanel(new GridLayout(0, 1, 0, 10));
		pnDTScale.add(createRow(lbPrecision, ifDTPrecision));

		JLabel lbSsScale = new JLabel(LB_SCALE);
		lbSsScale.setHorizontalAlignment(SwingConstants.LEFT);
		lbSsScale.setPreferredSize(dimButton);
		ifDTScale = new JIntegerField();
		ifDTScale.setPreferredSize(dimPrefferedTf);
		pnDTScale.add(createRow(lbSsScale, ifDTScale));
		
		pnRef = new JPanel(new GridLayout(0, 1, 0, 10));
		JLabel jlEmpty = new JLabel("");
		jlEmpty.setHorizontalAlignment(SwingConstants.CENTER);
		jlEmpty.setPreferredSize(dimLabel);
		chbReference = new JCheckBox (Messages.getString("TablePropertiesDialogEx.Reference"));
		
		ifDTSize.setPreferredSize(dimPrefferedTf);
		pnRef.add(createRow(jlEmpty, chbReference));

		//Checkboxes
		JPanel chbPanel = new JPanel(new GridLayout(0, 1));
		panelNameDTy.add(chbPanel, BorderLayout.SOUTH);
		
		chbPanel.add(new JPanel());
		
		chbPK = new JCheckBox (Messages.getString("TablePropertiesDialogEx.PK"));

		// Updates the primary key at once, using the trimmed table name and abbreviation, so
		// tfAbbreviation must already exist when this fires.
		chbPKActionListener = new ActionListener () {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (selectedColumn != null) {
					updatePKStatus (selectedColumn, chbPK.isSelected(), 
								tfName.getText().trim(), tfAbbreviation.getText().trim(), null);
					// A PK column must be mandatory, so Mandatory is forced on and locked. On
					// uncheck it unlocks only for a non-FK column, so FK columns stay locked.
					if (chbPK.isSelected()) {
						chbMandatory.setSelected(true);
						chbMandatory.setEnabled(false);
					} else {
						// allow change not mandatory if this column is not an FK column 
						if (!selectedColumn.isFKElement())
							chbMandatory.setEnabled(true);
					}
					
				}
			}
			
		};
		chbPK.addActionListener(chbPKActionListener);		
		
		chbFK = new JCheckBox (Messages.getString("TablePropertiesDialogEx.FK"));
		// FK is shown but never edited here.
		chbFK.setEnabled(false);
		chbMandatory = new JCheckBox (Messages.getString("TablePropertiesDialogEx.Mandatory"));
		chbMandatory.addActionListener(new ActionListener () {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				if (selectedColumn != null) {
					// Mandatory changes go straight to the column, not on OK.
					updateAllowNullsStatus (selectedColumn, chbMandatory.isSelected());
				}				
			}
			
		});
		
		JPanel panelChb = new JPanel(new GridLayout(1, 0));
		panelChb.add(chbPK);
		panelChb.add(chbFK);
		panelChb.add(chbMandatory);
		
		JLabel chbEmpty = new JLabel("");
		chbEmpty.setPreferredSize(dimLabel);

		chbPanel.add(createRow(chbEmpty, panelChb));		

		// comments, notes
		JTabbedPane pnColCommNotes = new JTabbedPane();
		taColumnComments = new JTextArea();
		taColumnComments.setLineWrap(true);
		taColumnComments.setWrapStyleWord(true);
		taColumnNotes = new JTextArea();
		taColumnNotes.setLineWrap(true);
		taColumnNotes.setWrapStyleWord(true);		
		
		// comments in RDBMS
		taColumnCommentsInRDBMS = new JTextArea();
		taColumnCommentsInRDBMS.setLineWrap(true);
		taColumnCommentsInRDBMS.setWrapStyleWord(true);		

		pnColCommNotes.addTab(Messages.getString("TablePropertiesDialogEx.Comments"),
				new JScrollPane(taColumnComments));
		
		pnColCommNotes.addTab(Messages.getString("TablePropertiesDialogEx.CommentsInRDBMS"),
				new JScrollPane(taColumnCommentsInRDBMS));		
		
		pnColCommNotes.addTab(Messages.getString("TablePropertiesDialogEx.Notes"),
				new JScrollPane(taColumnNotes));

		pnColCommNotes.setPreferredSize(new Dimension(300, 100));
		
		JPanel panelBounds = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panelBounds.add(pnProperties2);
		pnProperties.add(panelBounds, BorderLayout.NORTH);
		pnProperties.add(pnColCommNotes, BorderLayout.CENTER);


		panel.add(pnProperties, BorderLayout.EAST);


		// Called only after the combo box and every radio button above exist.
		updateDTComboBox();

		return panel;
	}
}
