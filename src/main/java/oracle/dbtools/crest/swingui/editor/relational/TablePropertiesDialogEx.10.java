package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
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
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerWithKeyObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.ApplyNamingStandards;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.swingui.editor.TLConstraintEditor;

public class TablePropertiesDialogEx extends AbstractPropertiesDialog {
    private static final String VALIDATION_RULE = Messages.getString("TablePropertiesDialogEx.ValidationRule");
    private static final String GEN_CONSTRAINT_IN_DDL = Messages.getString("TablePropertiesDialogEx.GenerateConstraintInDDL");
    private static final String NAME = Messages.getString("TablePropertiesDialogEx.Name");
    
	private Table table;

    private JPanel pnNestedColumns;
    private JPanel pnTableLevelConstraints;
    private JPanel pnVolumes;
    
    private List<Column> nestedColumnsList;
	private JTable ntable;

    private TLConstraintEditor editor;

	private static final String[] YMD = new String[] { Messages.getString("TablePropertiesDialogEx.Year"), Messages.getString("TablePropertiesDialogEx.Month"), Messages.getString("TablePropertiesDialogEx.Day") }; //$NON-NLS-5$

	private static final String[] NF = new String[] { Messages.getString("TablePropertiesDialogEx.None"), Messages.getString("TablePropertiesDialogEx.First"), Messages.getString("TablePropertiesDialogEx.Second"), Messages.getString("TablePropertiesDialogEx.Third"), Messages.getString("TablePropertiesDialogEx.Fourth") }; //$NON-NLS-5$

    private JTextField tfMinVolume;
    private JTextField tfExpected;
    private JTextField tfMaximum;
    private JTextField tfGrowthPercent;
    private JComboBox cbYearMonthDay;
    private JComboBox cbNormalForm;
    private JComboBox cbAdequatelyNormalized;
    /**
     * Each key is mapped to a list of its elements. restoreKeysStructure rebuilds the key from
     * this list.
     */
    private final Map keyMap = new HashMap();

    private List<Index> allIndexesList;
    private List<Index> indexKeys;
    private JTable tbIndexKeys;
    private List<Index> uniqueKeys;
    private JTable tbUniqueKeys;
    private Index primaryKey;
    private JTable tbTableLevelConstraints;
    private List<TableLevelConstraint> tableLevelConstraints;
    private JTextArea taValidationRule;
    private TableLevelConstraint selectedTableLevelConstraint;
    private List<Table.ColumnGroup> columnGroupList;
    private JTable tbColumnGroupTable;
    /**
     * Carries column group numbering across calls while the group list is empty.
     */
    private int cgCounter = 0;

    private class RemoveConstraintAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            deleteConstraint();
        }
    }

    private class NestedColumnPropertiesAction implements ActionListener{
    	public void actionPerformed(ActionEvent e) {
    		showNestedColumnPropertiesDialog();
    	}
    }
    
    
    /**
     * Removes keys of the given type. For the primary key, the primary key properties are
     * refreshed afterwards. For unique and plain indexes, sel removes every entry in the list;
     * otherwise a selected row is required.
     */
    private void deleteIndexes(String type, boolean sel) {
        if (PRIMARY_CONSTRAINT.equals(type) ) {
            if (primaryKey != null) {
                removeIndex(primaryKey);
                initPrimaryKeyProperties();
            }
        } else {
            JTable tb;
            List indexes;
            if (UNIQUE_CONSTRAINT.equals(type)) {
                tb = tbUniqueKeys;
                indexes = uniqueKeys;
            } else {
                tb = tbIndexKeys;
                indexes = indexKeys;
            }
            // Ends any open cell edit before rows are removed, so the edit is not applied to a row
            // that has shifted.
            stopCellEditing(tb);
            if(sel){
                for (Iterator iterator = indexes.iterator(); iterator.hasNext();) {
                    removeIndex((Index) iterator.next());
                }
            }else{
                Index ind = (Index)indexes.get(tb.getSelectedRow());
                removeIndex(ind);
            }
            tb.clearSelection();
            tb.updateUI();
        }
    }

    /**
     * Builds a key name from the design's naming rule. Unique and plain index names start their
     * counter at the current key count and go up by one until hasInd_Name finds no clash. Primary
     * key names are never checked against existing names.
     */
    private String generateIndexName(String type, String suffix, String delimiter) {
        if (!PRIMARY_CONSTRAINT.equals(type)) {
            if (UNIQUE_CONSTRAINT.equals(type)) {
                Object[] array = uniqueKeys.toArray();
                int cnt = array.length;
                String name = null;
                while (true) {
                    String tmpName = ApplyNamingStandards.createUK_Name(null, cnt, table.getDesign().getDLSettings().getNamingStandardRule(), table.getDesignPart().getName() , suffix, delimiter);
                    // The naming rule may ignore the counter. If raising it gives the same name
                    // again, that name is returned even though it is already taken, which keeps
                    // the loop from running forever.
                    if (tmpName.equals(name)) {
                        return name;
                    }
                    name = tmpName;
                    if (hasInd_Name(array, name)) {
                        cnt++;
                    } else {
                        return name;
                    }
                }
            } else {
                Object[] array = indexKeys.toArray();
                int cnt = array.length;
                String name = null;
                while (true) {
                    String tmpName = ApplyNamingStandards.createIndexName(suffix, cnt, table.getDesign().getDLSettings().getNamingStandardRule(), table.getDesignPart().getName(), delimiter);
                    if (tmpName.equals(name)) {
                        return name;
                    }
                    name = tmpName;
                    if (hasInd_Name(array, name)) {
                        cnt++;
                    } else {
                        return name;
                    }
                }
            }
        } else {
            String name = ApplyNamingStandards.createPK_Name(suffix, table.getDesign().getDLSettings().getNamingStandardRule(), table.getDesignPart().getName(), delimiter);
            return name;

        }
    }

    /**
     * Generates a name for the type and then creates and adds the index under it.
     */
    private Index createAndAddIndex(String type, String suffix, String delimiter) {
        return createAndAddIndex(type, generateIndexName(type, suffix, delimiter));
    }

    /**
     * The index is added to the table before it is typed and registered. For unique and plain
     * indexes, the last row is then selected in column 1 and given focus, on the expectation that
     * the new index is the last entry in its list.
     */
    private Index createAndAddIndex(String type, String name) {
        Index ind = new Index(table.getDesignPart());
        ind.setName(name);
        table.add(ind);

        if (PRIMARY_CONSTRAINT.equals(type)) {
            ind.setPK(true);
            addIndex(ind);
        } else if (UNIQUE_CONSTRAINT.equals(type)) {
            ind.setUnique(true);
            addIndex(ind);
            stopCellEditing(tbUniqueKeys);
            tbUniqueKeys.updateUI();
            tbUniqueKeys.changeSelection(uniqueKeys.size() - 1, 1, false, false);
            tbUniqueKeys.requestFocus();
        } else {
            addIndex(ind);
            stopCellEditing(tbIndexKeys);
            tbIndexKeys.updateUI();
            tbIndexKeys.changeSelection(indexKeys.size() - 1, 1, false, false);
            tbIndexKeys.requestFocus();
        }
        return ind;
    }

    /**
     * Returns the first primary key index in the dialog's list, or null if there is none.
     */
    private Index getPKIndex() {
        for (Iterator iterator = allIndexesList.iterator(); iterator.hasNext();) {
            Index ind = (Index) iterator.next();
            if (ind.isPK()) {
                return ind;
            }
        }
        return null;

    }

    /**
     * Creates a group with a generated name and appends it to the dialog's list. type and suffix
     * do not affect the result.
     */
    private Table.ColumnGroup createAndAddColumngroup(String type, String suffix) {
		Table.ColumnGroup cg;
			cg = table.new ColumnGroup("");
			cg.setName(generateColumnGroupName());
			columnGroupList.add(cg);
		tbColumnGroupTable.updateUI();

    	return cg;
    }

    protected String generateColumnGroupName() {
		
		String prefix = "ColumnGroup";
    	int initIndex = 0;

		// With groups present, numbering restarts at size plus one and cgCounter is reset to it.
		// With two groups this tries ColumnGroup_3 first, then ColumnGroup_4 if that is taken.
		// With no groups the counter just moves on from its last value.
		int existing = columnGroupList.size();
		int index = 0;

		if(existing != 0){
			index = existing+1;
			cgCounter = index;
		}else{
			cgCounter++;
			index = cgCounter;
		}
		
		String nextName = prefix.concat("_").concat(Integer.toString(index));
		
		// nextName is never null here, so the loop ends only through the break, once a name is
		// free.
		while(null!=nextName){
			if(!columnGroupExists(nextName)){
				break;
			}
			cgCounter++;
			index = cgCounter;
			nextName=prefix.concat("_").concat(Integer.toString(index));
		}
		return nextName;
    }

    private boolean columnGroupExists(String name) {
    	boolean rv = false;
    	for (int k=0;k<columnGroupList.size();k++) {
			Table.ColumnGroup cg = (Table.ColumnGroup) columnGroupList.get(k);
			// Names are compared without regard to case, so "columngroup_3" blocks
			// "ColumnGroup_3".
			if (name.equalsIgnoreCase(cg.getName())) {
				rv= true;
				break;
			}
		}
		return rv;
	}

	protected JPanel getNestedColumnsPanel() {
        if (pnNestedColumns == null) {
            pnNestedColumns = createPage(Messages.getString("TablePropertiesDialogEx.NestedColumns")); //$NON-NLS-5$
            // instantiate the list of nested columns
            nestedColumnsList = new ArrayList<>();
            
            NestedDataModel model = new NestedDataModel();
            
            ntable = new JTable(model);
            ntable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            
            ntable.getColumnModel().getColumn(0).setPreferredWidth(400);
            ntable.getColumnModel().getColumn(1).setPreferredWidth(300);
            // Add a Mouse Listener to detect double clicks
            ntable.addMouseListener(new MouseAdapter() {
            	public void mouseClicked(MouseEvent click) {
    				if (click.getClickCount() == 2) {
    					showNestedColumnPropertiesDialog();
    				}
    			}
    		});
           
            ntable.getColumnModel().getColumn(2);
            
                    JScrollPane ntableSP = new JScrollPane(ntable);
            JPanel north = new JPanel(new GridLayout(1,2));
            north.setPreferredSize(new Dimension(325, 35));
            GUIConfiguration guiConf = GUIConfiguration.getInstance();
            
            final JButton btnProperties = new JButton(guiConf.getIcon("EDIT_ICON", getPreferredIconSize())); //$NON-NLS-5$
            btnProperties.setToolTipText(BTN_PROPERTIES);
            // The button is enabled whenever the nested column list has entries. This is checked
            // on both selection and property changes, so it follows changes to the list as well as
            // clicks.
            ntable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    if (nestedColumnsList.isEmpty()){
                        btnProperties.setEnabled(false);
                    } else {
                        btnProperties.setEnabled(true);
                    }
                }
            });
            ntable.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    if (nestedColumnsList.isEmpty()){
                        btnProperties.setEnabled(false);
                    } else {
                        btnProperties.setEnabled(true);
                    }                 
                }
            }); 
            btnProperties.addActionListener(new NestedColumnPropertiesAction());
            JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
            toolBar.setFloatable(false);
            toolBar.add(btnProperties);
            
            north.add(toolBar);
            JPanel pan = new JPanel(new BorderLayout());
            pan.add(north, BorderLayout.NORTH);
            pan.add(ntableSP);
            pnNestedColumns.add(pan);
        }
        return pnNestedColumns;
    }
    protected JPanel getTableLevelConstraintsPanel() {
        if (pnTableLevelConstraints == null) {
            pnTableLevelConstraints = createPage(Messages.getString("TablePropertiesDialogEx.TableLevelConstraints")); //$NON-NLS-5$
            JPanel panel = new JPanel(new BorderLayout());
            JPanel north = new JPanel(new GridLayout(1, 2));
            GUIConfiguration guiConf = GUIConfiguration.getInstance();
            JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
            toolBar.setFloatable(false);
            JButton btnAdd = new JButton(guiConf.getIcon("ADD_ICON", getPreferredIconSize())); //$NON-NLS-5$
            btnAdd.setToolTipText(BTN_ADD);
            btnAdd.addActionListener(new AddConstraintAction());
            final JButton remove = new JButton(guiConf.getIcon("REMOVE_ICON", getPreferredIconSize())); //$NON-NLS-5$
            remove.setToolTipText(BTN_REMOVE);
            remove.addActionListener(new RemoveConstraintAction());
            // Remove stays disabled until a row is selected.
            remove.setEnabled(false);
            // Add and remove buttons are shown only when the dialog is editable.
            if (isEditable()) {
                toolBar.addSeparator();
                toolBar.add(btnAdd);
                toolBar.add(remove);
            }

            north.add(toolBar);

            tableLevelConstraints = new ArrayList();
            
            final DefaultTableModel tableModel = new DefaultTableModel() {
            	 public int getColumnCount() { 
                     return 4; 
                 }
   
                 public String getColumnName(int column) {
                     return column == 1 ? NAME : column == 2 ? VALIDATION_RULE : column == 3 ? GEN_CONSTRAINT_IN_DDL : " ";
                 }

                 public int getRowCount() { 
                     return tableLevelConstraints.size();
                 }

                 // The class comes from row 0's value. Column 3 therefore reports Boolean, which
                 // JTable shows as a check box.
                 public Class getColumnClass(int c) {
                	 Class clzz = getValueAt(0, c).getClass();
                     return clzz;
                 }

                 public Object getValueAt(int row, int column) 
                 {
                     // Column 0 shows a 1-based row number. Columns 1 to 3 show the name, the rule
                     // and the generate-in-DDL flag.
                     return column == 0 ? new Integer(row + 1) : column == 1 ? ((TableLevelConstraint) tableLevelConstraints.get(row)).getName() : column == 2 ? ((TableLevelConstraint) tableLevelConstraints.get(row)).getRule() : column == 3 ? ((TableLevelConstraint)(tableLevelConstraints.get(row))).isGenerateInDDL() : new Integer(row * column);
                 }

                 public boolean isCellEditable(int row, int col) { 

                     // Only the name and the DDL flag are edited in the grid. The rule is edited
                     // in the text area below it.
                     return col == 1 || col == 3 ? true : false; 

                 }

                 public void setValueAt(Object value, int row, int col) {
                     if (col == 1) {
                         ((TableLevelConstraint) tableLevelConstraints.get(row)).setName((String) value);
                     }
                     else if (col == 3) {
                         ((TableLevelConstraint)(tableLevelConstraints.get(row))).setGenerateInDDL(((Boolean)value).booleanValue());
                     }
                 }
             };


            tbTableLevelConstraints = new JTable(tableModel);
            TableColumn col = (TableColumn) tbTableLevelConstraints.getColumnModel().getColumn(0);
            col.setPreferredWidth(30);
            col.setMaxWidth(50);
            col.setMinWidth(25);

            tbTableLevelConstraints.setPreferredScrollableViewportSize(new Dimension(500, 160));
            tbTableLevelConstraints.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            tbTableLevelConstraints.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {

                    if (isEditable()) {
                        // Adjusting events are skipped so the save and load runs once per
                        // selection change. In read-only mode the text area is never loaded.
                        if (!e.getValueIsAdjusting()) {
                            int row = tbTableLevelConstraints.getSelectedRow();
                            if (row == -1) {
                                remove.setEnabled(false);
                            } else {
                                remove.setEnabled(true);

                                //First make sure to save changes to previously selected table level constraint
                                if (selectedTableLevelConstraint != null) {
                                    saveSelectedTableLevelConstraint();
                                    tableModel.fireTableCellUpdated(e.getFirstIndex(), 2);
                                    tableModel.fireTableCellUpdated(e.getLastIndex(), 2);
                                }
                                selectedTableLevelConstraint = (TableLevelConstraint) tableLevelConstraints.get(row);
                                taValidationRule.setText(selectedTableLevelConstraint.getRule());
                            }
                        }
                    }
                }
            });

            JPanel south = new JPanel(new BorderLayout());
            south.setBorder(BorderFactory.createTitledBorder(VALIDATION_RULE));
            taValidationRule = new JTextArea();
            taValidationRule.setEditable(isEditable());
            south.add(new JScrollPane(taValidationRule));

            JPanel both = new JPanel(new BorderLayout());
            both.add(new JScrollPane(tbTableLevelConstraints), BorderLayout.NORTH);
            both.add(south);

            panel.add(north, BorderLayout.NORTH);
            panel.add(both, BorderLayout.CENTER);
            pnTableLevelConstraints.add(panel, BorderLayout.CENTER);
            
            tbTableLevelConstraints.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                	if (e.getKeyCode() == KeyEvent.VK_DELETE && tbTableLevelConstraints.getSelectedRow() != -1) {
                		deleteConstraint();
                    }
                }
            });
            
        }
        return pnTableLevelConstraints;
    }

    
    /**
     * Opens a dialog to edit the selected constraint
     */
    private void editClick() {
		// Uses the selected row. Name and rule are written back only if the editor dialog is
		// confirmed.
		TableLevelConstraint tlc = (TableLevelConstraint) tableLevelConstraints
				.get(tbTableLevelConstraints.getSelectedRow());
		if (tlc != null) {
			getTLConstraintEditor().setName(tlc.getName());
			getTLConstraintEditor().setRule(tlc.getRule());
			if (getTLConstraintEditor().showDialog()) {
				tlc.setName(getTLConstraintEditor().getName());
				tlc.setRule(getTLConstraintEditor().getRule());
				tbTableLevelConstraints.repaint();
			}
		}
	}

    /**
     * The editor is created once, and its read-only flag is fixed from isEditable() at that time.
     */
    private TLConstraintEditor getTLConstraintEditor() {
        if (editor == null) {
			editor = new TLConstraintEditor(table.getDesign().getAppView(), table.getDesignPart(), !isEditable());
        }
        return editor;
    }


    private void deleteConstraint() {
        // A row must be selected. The Delete key handler checks this, and the remove button is
        // enabled only while a row is selected.
        tableLevelConstraints.remove(tbTableLevelConstraints.getSelectedRow());
        // Clearing this stops the next selection change from saving the text area into the removed
        // constraint.
        selectedTableLevelConstraint = null;
        taValidationRule.setText(null);
        tbTableLevelConstraints.clearSelection();
        tbTableLevelConstraints.updateUI();
    }

    /**
     * Built once on first request. The later calls return the same page.
     */
    protected JPanel getVolumesPanel() {
        if (pnVolumes == null) {
            pnVolumes = createPage(Messages.getString("TablePropertiesDialogEx.VolumeProperties")); //$NON-NLS-5$
            JPanel panel = new JPanel(new BorderLayout());

            JPanel north = new JPanel(new BorderLayout(10, 10));
            north.setBorder(BorderFactory.createTitledBorder(LB_VOLUMES));
            JPanel northinner = new JPanel(new GridLayout(0, 1, 10, 10));
            JLabel lb = new JLabel(LB_MIN_VOLUME);
            lb.setPreferredSize(getDefaultSize());
            tfMinVolume = new JTextField();
            tfMinVolume.setPreferredSize(getDefaultSize());
            northinner.add(createRow(lb, tfMinVolume));

            lb = new JLabel(LB_EXPECTED);
            lb.setPreferredSize(getDefaultSize());
            tfExpected = new JTextField();
            tfExpected.setPreferredSize(getDefaultSize());
            northinner.add(createRow(lb, tfExpected));

            lb = new JLabel(LB_MAXIMUM);
            lb.setPreferredSize(getDefaultSize());
            tfMaximum = new JTextField();
            tfMaximum.setPreferredSize(getDefaultSize());
            northinner.add(createRow(lb, tfMaximum));
            north.add(northinner, BorderLayout.NORTH);

            JPanel center = new JPanel(new BorderLayout(10, 10));
            JPanel centerInner = new JPanel(new GridLayout(0, 1, 10, 10));
            JPanel centerCentre = new JPanel(new BorderLayout(10, 10));
            centerCentre.setBorder(BorderFactory.createTitledBorder(LB_GROWTH_RATE));
            lb = new JLabel(LB_GROWTH_PERCENT);
            lb.setPreferredSize(getDefaultSize());
            tfGrowthPercent = new JTextField();
            tfGrowthPercent.setPreferredSize(getDefaultSize());
            centerInner.add(createRow(lb, tfGrowthPercent));
            lb = new JLabel(LB_YEAR_MONTH_DAY);
            lb.setPreferredSize(getDefaultSize());
            cbYearMonthDay = new JComboBox(YMD);
            cbYearMonthDay.setPreferredSize(getDefaultSize());
            cbYearMonthDay.setMaximumRowCount(8);
            centerInner.add(createRow(lb, cbYearMonthDay));

            JPanel centreInnerInner = new JPanel(new GridLayout(0, 1, 10, 10));
            JPanel south = new JPanel(new BorderLayout(10, 10));
            lb = new JLabel(LB_NORMAL_FORM);
            lb.setPreferredSize(getDefaultSize());
            cbNormalForm = new JComboBox(NF);
            cbNormalForm.setPreferredSize(getDefaultSize());
            cbNormalForm.setMaximumRowCount(8);
            centreInnerInner.add(createRow(lb, cbNormalForm), BorderLayout.NORTH);
            lb = new JLabel(LB_ADEQUATELY_NORMALIZED);
            lb.setPreferredSize(getDefaultSize());
            cbAdequatelyNormalized = new JComboBox(YES_NO);
            cbAdequatelyNormalized.setPreferredSize(getDefaultSize());
            cbAdequatelyNormalized.setMaximumRowCount(8);
            centreInnerInner.add(createRow(lb, cbAdequatelyNormalized), BorderLayout.CENTER);

            centerCentre.add(centerInner, BorderLayout.NORTH);
            center.add(centerCentre, BorderLayout.NORTH);
            south.add(centreInnerInner, BorderLayout.NORTH);
            center.add(south, BorderLayout.CENTER);

            panel.add(north, BorderLayout.NORTH);
            panel.add(center, BorderLayout.CENTER);
            pnVolumes.add(panel, BorderLayout.CENTER);
        }
        return pnVolumes;
    }

    /**
     * Puts each non-foreign key back to the element list saved for it in keyMap. Keys with no
     * saved entry are left as they are.
     */
    private void restoreKeysStructure(ContainerWithKeyObject table) {
        KeyObject[] ko = table.getKeys();
        for (int i = 0; i < ko.length; i++) {
            if (!ko[i].isFK()) {
                List elements = (List) keyMap.get(ko[i]);
                if (elements != null) {
                    List columns = (List) ko[i].getElementsCollection();
                    ContainedObject[] elems = ko[i].getElements();
                    for (int k = 0; k < elems.length; k++) {
                        // First pass drops elements that are not in the saved list.
                        if (elements.indexOf(elems[k]) < 0) {
                            columns.remove(elems[k]);
                        }
                    }
                    // Second pass moves each saved element to its saved position. A saved element
                    // that is no longer present gets indexOf -1, so it is inserted again at that
                    // position. For example, saved [A, B] and current [B, C, A] become [B, A]
                    // after the first pass and [A, B] after this one.
                    for (int k = 0; k < elements.size(); k++) {
                        ContainedObject col = (ContainedObject) elements.get(k);
                        if (k != columns.indexOf(col)) {
                            columns.remove(col);
                            columns.add(k, col);
                        }
                    }
                }
            }
        }
        // If the dialog's index list has no primary key, the table's primary key is cleared as
        // well.
        if (getPKIndex() == null && ((ContainerWithKeyObject) table).getPK() != null) {
            ((ContainerWithKeyObject) table).setPK(null);
        }
    }


}
