/*
 * Property dialog for a sensitive type: it shows and edits the type's name, description, comments,
 * notes and two flags (generate in DDL, enable), and lists where the type is used. initTree builds
 * the pages, including the used-in page, whose three lists back three read-only tables.
 * initProperties then fills the fields from the given object and calls initUsedIn, which rescans
 * the designs and refills those lists. Double-clicking a row, or selecting it and pressing the
 * edit button, opens the property dialog of the referenced object, copying this dialog's showModal
 * setting, unless that dialog is already visible. setProperties copies the edits back and asks the
 * application view to save sensitive types.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.SensitiveType;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignUtilities.AttributeRef;
import oracle.dbtools.crest.model.design.DesignUtilities.ColumnRef;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public class SensitiveTypePropertiesDialog extends AbstractModelIDObjectPropertiesDialog {

    /**
     * Object being edited. It is assigned only in initProperties when the passed object is a
     * SensitiveType, and it is read by setProperties, by initUsedIn for identity comparison, and
     * by every open-dialog handler for its showModal value.
     */
    private SensitiveType sensitiveType;

    /**
     * Created lazily by getDescriptionPanel, so it exists only after that page is built;
     * initProperties and setProperties both read it.
     */
    protected JTextArea taDescription;
    
    private JPanel pnDescription;
    
    private JPanel pnUsedIn;
    
    protected JTable attrTable;
    
    protected JTable columnsTable;
    
    protected JTable domainsTable;
    
    protected JTabbedPane tabbedPaneUsedIn;
    
    /**
     * Rows of the attributes table: each entry pairs an entity with one of its attributes that
     * references the edited type. The list is created in getUsedInPanel, refilled by initUsedIn,
     * and indexed directly by table row in the model and in the handlers.
     */
    private List<AttributeRef> usedInAttributesList;
    
    /**
     * Rows of the columns table, each holding a relational model, a table and one of its columns.
     */
    private List<ColumnRef> usedInColumnsList;
    
	/**
	 * Rows of the domains table, one per matching domain.
	 */
	private List<Domain> usedInDomainsList;
  
    private JPanel pnAttributes;

    private JPanel pnColumns;

    private JPanel pnDomains;

    /**
     * Mirrors getGenerateInDDL, while chEnable mirrors isEnable; initGeneral creates both from the
     * constructor.
     */
    private JCheckBox chGenerateInDDL;
    private JCheckBox chEnable;
    /**
     * Constructor.
     * 
     * @param av {@link ApplicationView}
     * @param datatype the {@link ModelIDObject} datatype.
     */
    public SensitiveTypePropertiesDialog(ApplicationView av, ModelIDObject datatype) {
        // initGeneral runs after the superclass constructor and appends its rows through
        // addRowToGeneralPanel.
        super(av, datatype);
        initGeneral();
    }

    @Override
    public String getCaption() {
        return Messages.getString("SensitiveTypePropertiesDialog.SensitiveTypeProperties"); //$NON-NLS-1$
    }

    /**
     * Adds two label-and-checkbox rows to the general page, generate in DDL first and then enable;
     * all four components take getDefaultSize as their preferred size.
     */
    private void initGeneral() {

        JLabel lbGenerateInDDL = new JLabel(LB_GENERATE_IN_DDL);
        lbGenerateInDDL.setPreferredSize(getDefaultSize());
        chGenerateInDDL = new JCheckBox();
        chGenerateInDDL.setPreferredSize(getDefaultSize());
        addRowToGeneralPanel(createRow(lbGenerateInDDL, chGenerateInDDL));
        
        JLabel lbEnable = new JLabel(LB_ENABLE);
        lbEnable.setPreferredSize(getDefaultSize());
        chEnable = new JCheckBox();
        chEnable.setPreferredSize(getDefaultSize());
        addRowToGeneralPanel(createRow(lbEnable, chEnable));
        
    }

    @Override
    public void initProperties(ModelIDObject modelIDObject) {
        // Objects of any other type are ignored, which leaves every field and sensitiveType
        // unchanged.
        if (modelIDObject instanceof SensitiveType) {
            sensitiveType = (SensitiveType)modelIDObject;

            tfName.setText(sensitiveType.getName());
            taDescription.setText(sensitiveType.getDescription());
            taComments.setText(sensitiveType.getComment());
            taNotes.setText(sensitiveType.getNotes());
            tfObjectID.setText(sensitiveType.getObjectID());
            tfCreationTime.setText(sensitiveType.getCreationTime());
            tfCreator.setText(sensitiveType.getCreator().getName());
            tfDesign.setText(sensitiveType.getOwnerDesignName());
            
            // The generator field always shows NONE for a sensitive type.
            String generator = NONE;
            tfGeneratorName.setText(generator);
            
            tfLastChangedBy.setText(sensitiveType.getChanger().getName());
            tfLastChangedTime.setText(sensitiveType.getChangeTime());
            
            chGenerateInDDL.setSelected(sensitiveType.getGenerateInDDL());
            // initUsedIn runs after the fields are filled. It clears the used-in lists that
            // getUsedInPanel creates, so the page tree must already be built when this runs.
            chEnable.setSelected(sensitiveType.isEnable());
            // Get the used in values.
            initUsedIn();
        }
    }

    @Override
    protected void setProperties() {
        // Writes back only the editable text fields and the two checkboxes; ID, creator, times and
        // design are display-only here. saveSensitiveTypes is called after all the setters, so
        // what is saved includes these edits.
        sensitiveType.setName(tfName.getText());
        sensitiveType.setDescription(taDescription.getText());
        sensitiveType.setComment(taComments.getText());
        sensitiveType.setNotes(taNotes.getText());
        sensitiveType.setGenerateInDDL(chGenerateInDDL.isSelected());
        sensitiveType.setEnable(chEnable.isSelected());
        getAppView().saveSensitiveTypes();
    }


    @Override
    protected void initTree(DefaultMutableTreeNode wrapNode) {
        // Pages appear in the tree in the order of these calls; each getter builds its page on
        // first use and returns the cached panel afterwards.
        addToTree(wrapNode, getGeneralPanel());
        addToTree(wrapNode, getDescriptionPanel());
        addToTree(wrapNode, getCommentsPanel());
        addToTree(wrapNode, getNotesPanel());
        addToTree(wrapNode, getUsedInPanel());
        addToTree(wrapNode, getSummaryPanel());
    }

    protected JPanel getDescriptionPanel() {
        // Built once; later calls return the same panel, so taDescription is never replaced.
        if (pnDescription == null) {
            String key = Messages.getString("AbstractPropertiesDialog.Description"); //$NON-NLS-1$
            pnDescription = createPage(key);

            taDescription = new JTextArea();
            // Editability follows the dialog's isEditable, and lines wrap at word boundaries.
            taDescription.setEditable(isEditable());
            taDescription.setLineWrap(true);
            taDescription.setWrapStyleWord(true);

            pnDescription.add(new JScrollPane(taDescription));
        }
        return pnDescription;
    }

    @Override
    protected JPanel getUsedInPanel() {
        // Built lazily like the description page. The three used-in lists are created here and
        // nowhere else, so initUsedIn and the table models depend on this method having run.
        if (pnUsedIn == null) {
            pnUsedIn = createPage(Messages.getString("AbstractDatatypePropertiesDialog.UsedIn")); //$NON-NLS-1$

            taUsedIn = new JTextArea();
            taUsedIn.setEnabled(super.isEditable());
            pnUsedIn.add(new JScrollPane(taUsedIn));
            // initializing values to be displayed. Are updated through initUsedIn().
            usedInAttributesList = new ArrayList<AttributeRef>();
            usedInColumnsList= new ArrayList<ColumnRef>();
			usedInDomainsList = new ArrayList<Domain>();

            // Each init method binds a new JTable to a model that reads the list fields created
            // just above, so the lists must exist before these calls.
            pnAttributes = initAttributesPanel();
    	    pnColumns = initColumnsPanel();
    	    pnDomains = initDomainsPanel();
            tabbedPaneUsedIn = new JTabbedPane();
            tabbedPaneUsedIn.addTab(Messages.getString("AbstractDatatypePropertiesDialog.Attributes"),pnAttributes);  //$NON-NLS-1$

            tabbedPaneUsedIn.addTab(Messages.getString("AbstractDatatypePropertiesDialog.Columns"),pnColumns);  //$NON-NLS-1$

            // The tabs appear in this order: attributes, columns, domains.
            tabbedPaneUsedIn.addTab(Messages.getString("AbstractEditorConstants.Domains"),pnDomains);  //$NON-NLS-1$

            
            pnUsedIn.add(tabbedPaneUsedIn);
            
        }

        return pnUsedIn;
    }
    
	/**
	 * Builds the attributes tab. Both the double-click handler and the edit button resolve the
	 * selected row to an AttributeRef and open a dialog. Column 0 opens the entity, and any other
	 * column value, including -1 when no column is selected, opens the attribute.
	 */
	public JPanel initAttributesPanel() {
		attrTable = new JTable(new AttributeTableModel());
		// Mouse adapter for double click table
		MouseAdapter mAdapter = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					int c = attrTable.getSelectedColumn();
					int r = attrTable.getSelectedRow();
					// The row must be a valid index into the list, and -1 means no selection. For
					// example, with three attributes listed, row 2 passes and row 3 is rejected.
					if (r != -1 && usedInAttributesList.size() > 0 && r < usedInAttributesList.size()) {
						AttributeRef attributeRef = usedInAttributesList.get(r);
						if (c == 0) {
							Entity entity = attributeRef.getEntity();
							// A dialog that is already showing is not opened again; a newly opened
							// one copies this dialog's showModal setting.
							if (!entity.isDialogVisible()) {
								entity.showModal = sensitiveType.showModal;
								entity.showPropertyDialog();
							}
						} else {
							Attribute attribute = attributeRef.getAttribute();
							if (!attribute.isDialogVisible()) {
								attribute.showModal = sensitiveType.showModal;
								attribute.showPropertyDialog();
							}
						}
					}
				}
			}
		};
		
    	// ActionListener for Properties/Edit button
		ActionListener actionListenerAttributes =  new ActionListener(){
			public void actionPerformed(ActionEvent e){
				int c = attrTable.getSelectedColumn();
				int r = attrTable.getSelectedRow();
				if (r != -1 && usedInAttributesList.size() > 0 && r < usedInAttributesList.size()) {
				    // If a cell editor is active, it is stopped before the dialog opens, so the
				    // table is no longer in editing mode.
				    int editingColumn = attrTable.getEditingColumn();
				    int editingRow = attrTable.getEditingRow();
				    if (editingColumn > -1 && editingRow > -1){
				        attrTable.getCellEditor(editingRow,editingColumn).stopCellEditing();
				    }
					AttributeRef attributeRef = usedInAttributesList.get(r);
					if (c == 0) {
						Entity entity = attributeRef.getEntity();
						if (!entity.isDialogVisible()) {
							entity.showModal = sensitiveType.showModal;
							entity.showPropertyDialog();
						}
					} else {
						Attribute attribute = attributeRef.getAttribute();
						if (!attribute.isDialogVisible()) {
							attribute.showModal = sensitiveType.showModal;
							attribute.showPropertyDialog();
						}
					}
				}
				}
		};
			
		// The three-argument overload also adds an Add button that opens the used-in editor.
		JPanel attributesOuterPanel = createUsedInPanel(attrTable, mAdapter, actionListenerAttributes);
		return attributesOuterPanel;
				     
	}

	/**
	 * Builds the columns tab with the same pattern as the attributes tab, but over three columns.
	 * Column 0 opens the relational model, 1 the table, and any other value the column itself. For
	 * example, a double click on row 0, column 2 opens the property dialog of the first listed
	 * column.
	 */
	public JPanel initColumnsPanel() {
		columnsTable = new JTable(new ColumnTableModel());
		// Mouse adapter for double click table
		MouseAdapter mAdapter = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					int c = columnsTable.getSelectedColumn();
					int r = columnsTable.getSelectedRow();
					if (r != -1 && usedInColumnsList.size() > 0 && r < usedInColumnsList.size()) {
						ColumnRef columnRef = usedInColumnsList.get(r);
						if (c == 0) {
							RelationalDesign relationalDesign = columnRef.getModel();
							if (!relationalDesign.isDialogVisible()) {
								relationalDesign.showModal = sensitiveType.showModal;
								relationalDesign.showPropertyDialog();
							}
						} else if (c == 1) {
							Table table = columnRef.getTable();
							if (!table.isDialogVisible()) {
								table.showModal = sensitiveType.showModal;
								table.showPropertyDialog();
							}
						} else {
							Column column = columnRef.getColumn();
							if (!column.isDialogVisible()) {
								column.showModal = sensitiveType.showModal;
								column.showPropertyDialog();
							}
						}
					}
				}
			}
		};
		
	 // ActionListener for Properties/Edit button
	 ActionListener actionListenerColumns = new ActionListener(){
		public void actionPerformed(ActionEvent e){
			int c = columnsTable.getSelectedColumn();
			int r = columnsTable.getSelectedRow();
			if (r != -1 && usedInColumnsList.size() > 0 && r < usedInColumnsList.size()) {
				int editingColumn = columnsTable.getEditingColumn();
			    int editingRow = columnsTable.getEditingRow();
			    if (editingColumn > -1 && editingRow > -1){
			    	columnsTable.getCellEditor(editingRow,editingColumn).stopCellEditing();
			    }
				ColumnRef columnRef = usedInColumnsList.get(r);
				if (c == 0) {
					RelationalDesign relationalDesign = columnRef.getModel();
					if (!relationalDesign.isDialogVisible()) {
							relationalDesign.showModal = sensitiveType.showModal;
							relationalDesign.showPropertyDialog();
					}
				} else if (c == 1) {
						Table table = columnRef.getTable();
						if (!table.isDialogVisible()) {
							table.showModal = sensitiveType.showModal;
							table.showPropertyDialog();
						}
				} else {
						Column column = columnRef.getColumn();
						if (!column.isDialogVisible()) {
							column.showModal = sensitiveType.showModal;
							column.showPropertyDialog();
						}
				}
			}
		}
	};
		
		JPanel columnsOuterPanel = createUsedInPanel(columnsTable, mAdapter, actionListenerColumns);
	return columnsOuterPanel;
			     
	}

	/**
	 * Builds the domains tab. Its table has one column, so only the selected row matters, and the
	 * domain itself is opened.
	 */
	public JPanel initDomainsPanel() {
		domainsTable = new JTable(new DomainTableModel());
		// Mouse adapter for double click table
		MouseAdapter mAdapterDomain = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					int r = domainsTable.getSelectedRow();
					 if (r != -1 && usedInDomainsList.size() > 0 && r < usedInDomainsList.size()) {
							Domain domain = usedInDomainsList.get(r);
							if (!domain.isDialogVisible()){
								domain.showModal = sensitiveType.showModal;
						    	domain.showPropertyDialog();
						    }
					}
				}
			}
		};
		
	// ActionListener for Properties/Edit button
		 ActionListener actionListenerDomains = new ActionListener(){
			public void actionPerformed(ActionEvent e){
				int r = domainsTable.getSelectedRow();
				if (r != -1 && usedInDomainsList.size() > 0 && r < usedInDomainsList.size()) {
				    int editingColumn = domainsTable.getEditingColumn();
				    int editingRow = domainsTable.getEditingRow();
				    if (editingColumn > -1 && editingRow > -1){
				    	domainsTable.getCellEditor(editingRow,editingColumn).stopCellEditing();
				    }
					Domain domain = usedInDomainsList.get(r);
					if (!domain.isDialogVisible()){
						domain.showModal = sensitiveType.showModal;
				    	domain.showPropertyDialog();
				    }
				}
				}
		 };
			
			// Passing null as the secondary listener leaves this tab without an Add button.
			JPanel domainsOuterPanel = createUsedInPanel(domainsTable, mAdapterDomain, actionListenerDomains, null); // no Add button for domains
		return domainsOuterPanel;
				     
		}

	/**
	 * Assembles a tab as a toolbar above a scrolled table, nested in two BorderLayout panels. The
	 * table allows single selection only, so getSelectedRow names the one row the handlers act on.
	 */
	public JPanel createUsedInPanel(JTable table, MouseAdapter mAdapter, ActionListener actionListenerMain,
			ActionListener actionListenerSecondary) {
		JPanel outerPanel = new JPanel(new BorderLayout());
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		table.addMouseListener(mAdapter);
		JPanel buttonsPanel = new JPanel(new GridLayout(1, 2));
		// initialize the buttons and their action listeners
		GUIConfiguration guiConfig = GUIConfiguration.getInstance();

		// init button bar
		JToolBar bar = new JToolBar(JToolBar.HORIZONTAL);
		bar.setFloatable(false);

		JButton btnProperties = new JButton(guiConfig.getIcon("EDIT_ICON", getPreferredIconSize()));
		btnProperties.setToolTipText(BTN_PROPERTIES);
		btnProperties.addActionListener(actionListenerMain);

		bar.add(btnProperties);
		// The edit button starts disabled, and each mouse click on the table enables it only if a
		// row is then selected.
		btnProperties.setEnabled(false);
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				btnProperties.setEnabled(table.getSelectedRow() > -1);
			}
		});
		// The Add button is created only when the dialog is editable and a secondary listener was
		// given.
		if (super.isEditable() && actionListenerSecondary != null) {

			JButton btnAdd = new JButton(guiConfig.getIcon("ADD_ICON", getPreferredIconSize()));
			btnAdd.setToolTipText(BTN_ADD);
			btnAdd.addActionListener(actionListenerSecondary);

			bar.add(btnAdd);
		}
		buttonsPanel.add(bar);
		JPanel innerPanel = new JPanel(new BorderLayout());
		innerPanel.add(buttonsPanel, BorderLayout.NORTH);

		innerPanel.add(new JScrollPane(table));

		outerPanel.add(innerPanel);
		return outerPanel;
	}
    
	/**
	 * Rebuilds the three lists from scratch by walking each design the application view returns:
	 * tables and their columns in each relational design, entities and their attributes in the
	 * logical design, then the domain set. Matches compare with ==, so only references to this
	 * exact SensitiveType instance count. Clearing first keeps repeated calls, such as the one
	 * after the Add dialog closes, from duplicating rows.
	 */
	protected void initUsedIn() {
		usedInAttributesList.clear();
		usedInColumnsList.clear();
		usedInDomainsList.clear();

		for (Iterator iterator = getAppView().getDesigns().iterator(); iterator.hasNext();) {
			Design design = (Design) iterator.next();
			// add table/columns around
			Iterator rdm = design.getRelationalDesigns().iterator();
			while (rdm.hasNext()) {
				RelationalDesign relationalDesign = (RelationalDesign) rdm.next();
				Iterator tableNamespace = relationalDesign.getTableSet().iterator();
				while (tableNamespace.hasNext()) {
					Table table = (Table) tableNamespace.next();
					// Each element of a table is treated as a Column.
					ContainedObject[] elements = table.getElements();
					for (int i = 0; i < elements.length; i++) {
						Column column = (Column) elements[i];
						if (column.getSensitiveType() == sensitiveType) {
							usedInColumnsList.add(new ColumnRef(relationalDesign, table, column));
						}
					}
				}
			}
			// add logical part attributes around
			for (Iterator logicalEntities = design.getLogicalDesign().getEntitySet().iterator(); logicalEntities
					.hasNext();) {
				Entity entity = (Entity) logicalEntities.next();
				// Likewise, each element of an entity is treated as an Attribute.
				ContainedObject[] attributes = entity.getElements();
				for (int j = 0; j < attributes.length; j++) {
					Attribute attribute = (Attribute) attributes[j];
					if (attribute.getSensitiveType() == sensitiveType) {
						usedInAttributesList.add(new AttributeRef(entity, attribute));
					}
				}
			}
			// Add the domains
			Iterator domainSetIterator = design.getDomainSet().iterator();
			while (domainSetIterator.hasNext()) {
				Domain domain = (Domain) domainSetIterator.next();
				if (domain.getSensitiveType() == sensitiveType) {
						usedInDomainsList.add(domain);
		
				}
			}
		}
	}

	/**
	 * Overload used by the attributes and columns tabs. Its Add action runs
	 * SensitiveTypeUsedInDialog for this type, rescans usage, and calls updateUI on all three
	 * tables so they redraw with the new list sizes. This is needed because the lists are changed
	 * in place and no table model event is fired.
	 */
	public JPanel createUsedInPanel(JTable table, MouseAdapter mAdapter, ActionListener actionListenerMain) {
		// Add button opens the used-in dialog and refreshes the tables afterwards
		return createUsedInPanel(table, mAdapter, actionListenerMain, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new SensitiveTypeUsedInDialog(getAppView(), sensitiveType).showDialog();
				initUsedIn();
				attrTable.updateUI();
				columnsTable.updateUI();
				domainsTable.updateUI();
			}
		});
	}
	
    /**
     * Two columns, entity name and then attribute name, read from usedInAttributesList by row.
     */
    class AttributeTableModel extends UsedInObjectModel{
        
        /* (non-Javadoc)
         * @see javax.swing.table.TableModel#getColumnCount()
         */
        public int getColumnCount() {
            return 2;
        }

        /* (non-Javadoc)
         * @see javax.swing.table.TableModel#getRowCount()
         */
        public int getRowCount() {
            return usedInAttributesList.size();
        }

        /* (non-Javadoc)
         * @see javax.swing.table.AbstractTableModel#getColumnName(int)
         */
        public String getColumnName(int column) {
            if (column == 0) {
                return Messages.getString("AbstractDatatypePropertiesDialog.Entity"); //$NON-NLS-1$
            } else {
                return Messages.getString("AbstractDatatypePropertiesDialog.Attribute"); //$NON-NLS-1$
            }
        }

        /* (non-Javadoc)
         * @see javax.swing.table.TableModel#getValueAt(int, int)
         */
        public Object getValueAt(int row, int column) {
            AttributeRef attributeRef = usedInAttributesList.get(row);
            if (column == 0) {
                return attributeRef.getEntity().getName();
            } else if (column == 1 ) {
            	return attributeRef.getAttribute().getName();
            }

            // Reached only for a column index other than 0 or 1, which uses the base model's
            // fallback.
            return super.getValueAt(row, column);
        }
    }
    
    /**
     * Three columns, read from usedInColumnsList by row: model name, table name and column name.
     */
    class ColumnTableModel extends UsedInObjectModel{
        
        /* (non-Javadoc)
         * @see javax.swing.table.TableModel#getColumnCount()
         */
        public int getColumnCount() {
            return 3;
        }

        /* (non-Javadoc)
         * @see javax.swing.table.TableModel#getRowCount()
         */
        public int getRowCount() {
            return usedInColumnsList.size();
        }

        /* (non-Javadoc)
         * @see javax.swing.table.AbstractTableModel#getColumnName(int)
         */
        public String getColumnName(int column) {
            if (column == 0) {
                return Messages.getString("AbstractDatatypePropertiesDialog.Model"); //$NON-NLS-1$
            } else if (column == 1){
            	return Messages.getString("AbstractDatatypePropertiesDialog.Table"); //$NON-NLS-1$
            }
            else {
                return Messages.getString("AbstractDatatypePropertiesDialog.Column"); //$NON-NLS-1$
            }
        }

        /* (non-Javadoc)
         * @see javax.swing.table.TableModel#getValueAt(int, int)
         */
        public Object getValueAt(int row, int column) {
            ColumnRef columnRef = usedInColumnsList.get(row);
            if (column == 0) {
                return columnRef.getModel().getName();
            } else if (column == 1){
            	return columnRef.getTable().getName();
            }
            else if (column == 2){
            	return columnRef.getColumn().getName();
            }

            return super.getValueAt(row, column);
        }
    }
    
    /**
     * A single column holding the domain name from usedInDomainsList.
     */
    class DomainTableModel extends UsedInObjectModel{
        
        /* (non-Javadoc)
         * @see javax.swing.table.TableModel#getColumnCount()
         */
        public int getColumnCount() {
            return 1;
        }

        /* (non-Javadoc)
         * @see javax.swing.table.TableModel#getRowCount()
         */
        public int getRowCount() {
            return usedInDomainsList.size();
        }

        /* (non-Javadoc)
         * @see javax.swing.table.AbstractTableModel#getColumnName(int)
         */
        public String getColumnName(int column) {
            if (column == 0) {
                return Messages.getString("AbstractEditorConstants.Domain"); //$NON-NLS-1$
            } 
            else {
                return Messages.getString("AbstractEditorConstants.Domain"); //$NON-NLS-1$
            }
        }

        /* (non-Javadoc)
         * @see javax.swing.table.TableModel#getValueAt(int, int)
         */
        public Object getValueAt(int row, int column) {
            Domain domain = usedInDomainsList.get(row);
            if (column == 0) {
                return domain.getName();
            } 

            return super.getValueAt(row, column);
        }
        
    }
    
    /**
     * Base class for the three read-only models. Here getValueAt returns row times column as an
     * Integer, so row 3, column 2 gives 6; the subclasses reach it only for column indexes they do
     * not handle.
     */
    protected abstract class UsedInObjectModel extends AbstractTableModel {
        /* (non-Javadoc)
         * @see javax.swing.table.TableModel#getValueAt(int, int)
         */
        public Object getValueAt(int row, int column) {
            return new Integer(row * column);
        }
        
        /* (non-Javadoc)
         * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
         */
        public Class getColumnClass(int c) {
            // The column class is the runtime type of row 0's value, so for the name columns it is
            // the class that getName returns.
            return getValueAt(0, c).getClass();
        }
        
        /* (non-Javadoc)
         * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
         */
        public boolean isCellEditable(int row, int column) {
            // No cell is editable, so the tables only display data; changes happen through the
            // dialogs they open.
            return false;
        }
        
    }

    @Override
    protected String getHelpIndex() {
        // Help index key returned for this dialog.
        return "SENSITIVE_TYPE_PROPERTIES_DIALOG";
    }
}
