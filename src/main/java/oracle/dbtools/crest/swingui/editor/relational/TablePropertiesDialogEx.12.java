package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.SpatialColumnDefObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.admin.domains.ValueListEditorEx;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;

@SuppressWarnings("unchecked")
public class TablePropertiesDialogEx extends AbstractPropertiesDialog {
	/**
	 * This is shared as the column 0 header of both table models.
	 */
	private static final String NAME = Messages.getString("TablePropertiesDialogEx.Name"); //$NON-NLS-1$
	private static final String EXISTENCE_DEPENDENCIES_TAB_NAME = Messages.getString("TablePropertiesDialogEx.ExistenceDependencies"); //$NON-NLS-1$
    
    private Table table;  
	
	private List<Column> columnsList;
	
	private List<Column> optionalColumns;
	private List<Column> mandatoryColumns;
    /**
     * Descriptors for the current discriminator value, keyed by column object ID.
     */
    private Map dependentColumnsMap;
    private String discriminatorValue;
    private Column discriminatorColumn;
	
	private List<FKIndexAssociation.FKMemento> fkList;
	private List sList;
	private boolean stealthChange = false;
	private JPanel pnRedaction;

	private JPanel pnExistenceDependencies;

	private JTextField tfRedactionPolicyName;
	private JTextField tfExistenceConstraintName;
	private JTextField tfRedactionPolicyDefaultExpression;
	private JCheckBox chRedactionPolicyEnabled;	
	private JCheckBox chRedactionPolicyGenerateInDDL;
	private JCheckBox chExistenceConstraintGenerateInDDL;
	private JComboBox cbDiscrimanatorCiolumn;
	private JComboBox cbDC_DDL_GenerationLevel;
	private JTable existJTable;
	private JComboBox cbDiscriminatorValues;
	
	protected JPanel getRedactionPanel() {
		if (pnRedaction == null) {
			pnRedaction = createPage(Messages.getString("TablePropertiesDialogEx.Redaction")); //$NON-NLS-1$
			JPanel pnContet = new JPanel(new BorderLayout());
			JPanel pn = new JPanel(new GridLayout(0, 1, 10, 10));

			JLabel lbRedactionPolicy = new JLabel (Messages.getString("TablePropertiesDialogEx.PolicyName")); //$NON-NLS-1$
			lbRedactionPolicy.setPreferredSize(getDefaultSize());
			tfRedactionPolicyName = new JTextField();
			tfRedactionPolicyName.setPreferredSize(getDefaultSize());
			pn.add(createRow(lbRedactionPolicy, tfRedactionPolicyName));
			
			JLabel lbRedactionPolicyEnabled = new JLabel (Messages.getString("TablePropertiesDialogEx.PolicyEnabled")); //$NON-NLS-1$
			lbRedactionPolicyEnabled.setPreferredSize(getDefaultSize());
			chRedactionPolicyEnabled = new JCheckBox ();
			chRedactionPolicyEnabled.setPreferredSize(getDefaultSize());
			pn.add(createRow(lbRedactionPolicyEnabled, chRedactionPolicyEnabled));
			
			JLabel lbRedactionPolicyGenerateInDDL = new JLabel (Messages.getString("TablePropertiesDialogEx.PolicyGenerateInDDL")); //$NON-NLS-1$
			lbRedactionPolicyGenerateInDDL.setPreferredSize(getDefaultSize());
			chRedactionPolicyGenerateInDDL = new JCheckBox ();
			chRedactionPolicyGenerateInDDL.setPreferredSize(getDefaultSize());
			pn.add(createRow(lbRedactionPolicyGenerateInDDL, chRedactionPolicyGenerateInDDL));
			
			JLabel lbRedactionPolicyDefaultExpression = new JLabel (Messages.getString("TablePropertiesDialogEx.PolicyExpression")); //$NON-NLS-1$
			lbRedactionPolicyDefaultExpression.setPreferredSize(getDefaultSize());
			tfRedactionPolicyDefaultExpression = new JTextField();
			tfRedactionPolicyDefaultExpression.setPreferredSize(getDefaultSize());
			pn.add(createRow(lbRedactionPolicyDefaultExpression, tfRedactionPolicyDefaultExpression));
			
			pnContet.add(pn, BorderLayout.NORTH);			
			pnRedaction.add(pnContet, BorderLayout.CENTER);
		}

		return pnRedaction;
	}
	
	protected JPanel getExistenceDependenciesPanel() {
		if (pnExistenceDependencies == null) {
		    // These start as empty lists so that ExistenceModel, which the JTable queries as soon
		    // as it is built below, reports zero rows until refreshExistenceDependenciesTab fills
		    // them.
		    optionalColumns = Collections.EMPTY_LIST;
		    mandatoryColumns = Collections.EMPTY_LIST;		    
			pnExistenceDependencies = createPage(EXISTENCE_DEPENDENCIES_TAB_NAME);
			JPanel pnContet = new JPanel(new BorderLayout());
			JPanel pn = new JPanel(new GridLayout(0, 1, 10, 10));

			JLabel lbExistenceConstraintName = new JLabel (Messages.getString("ColumnPropertiesDialogEx.ConstraintName")); //$NON-NLS-1$
			lbExistenceConstraintName.setPreferredSize(getDefaultSize());
			tfExistenceConstraintName = new JTextField();
			tfExistenceConstraintName.setPreferredSize(getDefaultSize());
			pn.add(createRow(lbExistenceConstraintName, tfExistenceConstraintName));
			
			JLabel lbGenerateInDDL = new JLabel (Messages.getString("TablePropertiesDialogEx.GenerateInDDL")); //$NON-NLS-1$
			lbGenerateInDDL.setPreferredSize(getDefaultSize());
			chExistenceConstraintGenerateInDDL = new JCheckBox ();
			chExistenceConstraintGenerateInDDL.setPreferredSize(getDefaultSize());
			pn.add(createRow(lbGenerateInDDL, chExistenceConstraintGenerateInDDL));
			
			JLabel lbDDLGenerationLevel = new JLabel ("DDL GenerationLevel"); //$NON-NLS-1$
			lbDDLGenerationLevel.setPreferredSize(getDefaultSize());
			cbDC_DDL_GenerationLevel = new JComboBox(Table.DC_DDL_GENERATION_LEVELS);
			cbDC_DDL_GenerationLevel.setPreferredSize(getDefaultSize());
			pn.add(createRow(lbDDLGenerationLevel, cbDC_DDL_GenerationLevel));
					
			JLabel lbDiscriminatorColumn= new JLabel(Messages.getString("ForeignKeyPropertiesDialogEx.DiscriminatorColumn"));//$NON-NLS-1$
			lbDiscriminatorColumn.setPreferredSize(getDefaultSize());			
			cbDiscrimanatorCiolumn = new JComboBox();
			cbDiscrimanatorCiolumn.setPreferredSize(new Dimension(FIELD_WIDTH + 80, 20));
			cbDiscrimanatorCiolumn.setMaximumRowCount(8);
			JPanel p = createRow(lbDiscriminatorColumn, cbDiscrimanatorCiolumn);
			JButton bValues = new JButton("Values");
			
			bValues.addActionListener(new ActionListener(){
	            public void actionPerformed (ActionEvent e){
	                Column dColumn = (Column)cbDiscrimanatorCiolumn.getSelectedItem();
	                if (dColumn != null) {
	                    ValueListEditorEx valueListEditor = null;
	                    // Domain constraints are turned off so the column uses its own value list,
	                    // which the editor below works on.
	                    dColumn.setUseDomainConstraints(false);
	                    // This is captured before editing, so the chosen value can be reselected
	                    // after the model is rebuilt from the edited list.
	                    String discriminatorValue = (String)cbDiscriminatorValues.getSelectedItem();                           
	                    // This gives the editor an empty enumeration to fill when the column has
	                    // no value list yet.
	                    if (dColumn.getValueList() == null) 
	                    {
	                        dColumn.setValueList(new ConstraintEnumeration ());
	                    }
	                    if (valueListEditor == null) {
	                        valueListEditor =
	                            new ValueListEditorEx(TablePropertiesDialogEx.this, !isEditable());
	                    }
	                    valueListEditor.configureEditComponentFor(dColumn.getValueList());                       

	                    valueListEditor.setModal(true);
	                    valueListEditor.doEditing(dColumn);
	                    if (dColumn.getValueList() != null) {
	                        List vals = new ArrayList();
	                        vals.addAll(dColumn.getValues());
	                        // The combo is rebuilt from the column's values after editing, so
	                        // added or removed values show up at once.
	                        cbDiscriminatorValues.setModel(new DefaultComboBoxModel(vals.toArray()));
	                        if (discriminatorValue != null) {
	                            cbDiscriminatorValues.setSelectedItem(discriminatorValue);
	                        }
	                        ((AbstractTableModel)existJTable.getModel()).fireTableDataChanged();                           
	                    }         
	                    else {
                            cbDiscriminatorValues.setModel(new DefaultComboBoxModel(new Object[]{}));
                            ((AbstractTableModel)existJTable.getModel()).fireTableDataChanged();                           	                        
	                    }
	                }              
	            }
	        
	        
	        });
			
			bValues.setPreferredSize(new Dimension(100, 20));
			p = createRow(p, bValues, true);
			pn.add(p);
			
			pnContet.add(pn, BorderLayout.NORTH);		
			
			JLabel lbDiscriminatorValue= new JLabel("Discriminator value");//$NON-NLS-1$

			lbDiscriminatorValue.setPreferredSize(getDefaultSize());
			cbDiscriminatorValues = new JComboBox();
			cbDiscriminatorValues.setEditable(true);
			cbDiscriminatorValues.setPreferredSize(getDefaultSize());
			pn.add(createRow(lbDiscriminatorValue, cbDiscriminatorValues));			
			
			existJTable = new JTable(new ExistenceModel());
			// Columns 1 and 2 hold check boxes and get fixed widths, and column 0 takes the rest.
			// These indices must follow ExistenceModel's column order.
			TableColumn column = existJTable.getColumnModel().getColumn(1);
			column.setMaxWidth(140);
			column.setPreferredWidth(140);
			column = existJTable.getColumnModel().getColumn(2);
			column.setPreferredWidth(80);
			column.setMaxWidth(80);
			JScrollPane jSP = new JScrollPane(existJTable);
			jSP.setBorder(BorderFactory.createTitledBorder("Optional columns"));
			pnContet.add(jSP, BorderLayout.CENTER);		
			
			// binding
			cbDiscrimanatorCiolumn.addActionListener(new ActionListener(){
		        public void actionPerformed (ActionEvent e){
		        	Column dc = (Column)cbDiscrimanatorCiolumn.getSelectedItem();		        	
		        	if (dc != null) {
		        		if (((Column)dc).getValueList() != null) {
		        			List vals = new ArrayList();
		                    vals.addAll(((Column)dc).getValues());
		                    cbDiscriminatorValues.setModel(new DefaultComboBoxModel(vals.toArray()));
		                    ((AbstractTableModel)existJTable.getModel()).fireTableDataChanged();
		        			
		        		}
		        		else {
		        			cbDiscriminatorValues.setModel(new DefaultComboBoxModel(new Object[]{}));
		        			((AbstractTableModel)existJTable.getModel()).fireTableDataChanged();
		        		}
		        	}
		        }
		    });			
			
			// Each discriminator value has its own map of dependent-column descriptors keyed by
			// column object ID. Choosing a value swaps in that map and repaints the rows.
			cbDiscriminatorValues.addActionListener(new ActionListener(){
		        public void actionPerformed (ActionEvent e){
		        	Column dc = (Column)cbDiscrimanatorCiolumn.getSelectedItem();		        	
		        	if (dc != null) {
		        	   	TablePropertiesDialogEx.this.discriminatorValue = (String) cbDiscriminatorValues.getSelectedItem();
		        		if (discriminatorValue != null) {
		        			dependentColumnsMap = dc.getDependentColumnDescriptorsMap(discriminatorValue);		        			
			        		((AbstractTableModel)existJTable.getModel()).fireTableDataChanged();
		        		}		        		
		        	}
		        }
		    });			

			pnExistenceDependencies.add(pnContet, BorderLayout.CENTER);
		}

		return pnExistenceDependencies;
	}
	
    /**
     * This returns a new list when the input has elements and the shared immutable empty list
     * otherwise. Callers must replace the result, not add to it. A null collection throws, and a
     * non-Column element throws ClassCastException.
     */
    private List<Column> getOptionalColumns(Collection cons) {
        if (cons.size() > 0) {
            List result = new ArrayList();
            for (Iterator iter = cons.iterator(); iter.hasNext();) {
                Column c = (Column)iter.next();
                if (!c.isMandatory()) {
                	result.add(c);
                }
            }
            return result;
        } else {
            return Collections.EMPTY_LIST;
        }
    }	
    
    /**
     * This mirrors getOptionalColumns and keeps only columns where isMandatory is true.
     */
    private List<Column> getMandatoryColumns(Collection cons) {
        if (cons.size() > 0) {
            List result = new ArrayList();
            for (Iterator iter = cons.iterator(); iter.hasNext();) {
                Column c = (Column)iter.next();
                if (c.isMandatory()) {
                	result.add(c);
                }
            }
            return result;
        } else {
            return Collections.EMPTY_LIST;
        }
    }	
    
    protected void refreshExistenceDependenciesTab () {
		optionalColumns = (List) getOptionalColumns(columnsList);
		mandatoryColumns = (List) getMandatoryColumns(columnsList);
		
        // Name order fixes both the table row order and the combo order.
        Collections.sort(optionalColumns, ModelObjectSet.NAME_COMPARATOR);
        Collections.sort(mandatoryColumns, ModelObjectSet.NAME_COMPARATOR);	        
		
		// The current selection is read before the model is replaced, so a refresh keeps the
		// user's choice. The table's own discriminator column is used only when nothing is
		// selected.
		Object obj = cbDiscrimanatorCiolumn.getSelectedItem();
		Column dColumn = null;
		if (obj != null && obj instanceof Column) {
			dColumn = (Column) obj;
		}
    	if (dColumn == null) {
    		dColumn = table.getDiscriminatorColumn();
    	}    	
    	this.discriminatorColumn = dColumn;
    	// Only mandatory columns are offered as discriminator columns. Optional ones become the
    	// rows of the dependency table.
    	cbDiscrimanatorCiolumn.setModel(new DefaultComboBoxModel(mandatoryColumns.toArray()));
    	cbDiscrimanatorCiolumn.setSelectedItem(dColumn);    	
	    if (dColumn != null) {			 
	    	// The previous value is kept so it can be put back after the value model is rebuilt.
	    	Object tmp = cbDiscriminatorValues.getSelectedItem(); 
		    if (dColumn.getValueList() != null) {
		    	List vals = new ArrayList();
		        vals.addAll(dColumn.getValues());
		        cbDiscriminatorValues.setModel(new DefaultComboBoxModel(vals.toArray()));
		        if (tmp != null) {
		            // The value combo is editable, so this restores even a value that is not in
		            // the new list.
		            cbDiscriminatorValues.setSelectedItem(tmp);
		        }
		        
		        // A DefaultComboBoxModel built from a non-empty array selects its first element,
		        // while an empty one selects null. So a map is loaded only when the column has at
		        // least one value.
		        Object selectedItem = cbDiscriminatorValues.getSelectedItem(); 
		        if (selectedItem != null) {
		        	this.dependentColumnsMap = ((Column)dColumn).getDependentColumnDescriptorsMap((String)selectedItem);
		        }        
		        ((AbstractTableModel)existJTable.getModel()).fireTableDataChanged();
		    }
		    else {
		        cbDiscriminatorValues.setModel(new DefaultComboBoxModel(new Object[]{}));
		        ((AbstractTableModel)existJTable.getModel()).fireTableDataChanged();            		    	
		    }
		    this.discriminatorValue = (String)cbDiscriminatorValues.getSelectedItem();
	    	if (discriminatorValue  != null) {
	            this.dependentColumnsMap = discriminatorColumn.getDependentColumnDescriptorsMap(discriminatorValue);	    		
	    	}
	    }
	    // This forces the table to repaint against the refreshed column lists.
	    existJTable.updateUI();
    }
    
    /**
     * Rows are the non-mandatory columns sorted by name. The two Boolean columns show the
     * descriptor flags for the selected discriminator value.
     */
    public class ExistenceModel extends AbstractTableModel {

	    /* (non-Javadoc)
	     * @see javax.swing.table.TableModel#getRowCount()
	     */
	    public int getRowCount() {
	        return optionalColumns.size();
	    }
	    /* (non-Javadoc)
	     * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
	     */
	    public Class getColumnClass(int columnIndex) {
	        // Boolean column classes make JTable render and edit columns 1 and 2 as check boxes.
	        switch (columnIndex) {
	            case 0 :
	                return String.class;
	            case 1:
	            	return Boolean.class;
	            case 2:
	            	return Boolean.class;
	            default :
	                return Boolean.class; 
	        }
	    }
	    
	    /* (non-Javadoc)
	     * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	     */
	    public String getColumnName(int column) {
	        if (column == 0) {
	            return NAME;            
	        } else if (column == 1) {    
	        	return "Depend";
	        } else if (column == 2) {    
	        	return "As Mandatory";	            
	        } else {
	            return ""; //$NON-NLS-1$
	        }
	    }

	    /* (non-Javadoc)
	     * @see javax.swing.table.AbstractTableModel#getValueAt(int, int)
	     */
	    public Object getValueAt(int rowIndex, int columnIndex) {
	        // When no descriptor is stored for this row, a temporary one is built only to show its
	        // default flags. It is never added to the discriminator column, so painting a row does
	        // not change the model. setValueAt registers a descriptor only on the first edit.
	        Column column = optionalColumns.get(rowIndex);
	        Column.DependentColumnDescriptor dcd = null;
	        // A stored descriptor is looked up only when both the map and a discriminator value
	        // are present.
	        if (dependentColumnsMap != null && discriminatorValue != null) {
	        	dcd = (Column.DependentColumnDescriptor)dependentColumnsMap.get(column.getObjectID());
	        }
	        if (dcd == null && discriminatorValue != null && discriminatorColumn != null) {
	        	dcd = discriminatorColumn.createDependentColumnDescriptor();
	        	dcd.setColumnID(column.getObjectTypeName());
	        	dcd.setDiscriminatorValue(discriminatorValue);
	        }
	        
	        if (columnIndex == 0) {                        
	            return column.getName();
	        } else if (columnIndex == 1) {
	            if (dcd != null) {
	            	return dcd.isDependOnValue();
	            }
	            else {
	            	return Boolean.FALSE;
	            }
	        } else if (columnIndex == 2) {
	            if (dcd != null) {
	            	return dcd.isDependAsMandatory();
	            }
	            else {
	            	return Boolean.FALSE;
	            }            
	        } else {
	            return new Integer(rowIndex * columnIndex);
	        }        
	    }

	    /* (non-Javadoc)
	     * @see javax.swing.table.AbstractTableModel#getColumnCount()
	     */
	    public int getColumnCount() {
			return 3;
	    }
	    
	    /* (non-Javadoc)
	     * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
	     */
	    public boolean isCellEditable(int rowIndex, int columnIndex) {
	        // Names are read-only, and only the two flag columns can be edited.
	        return 	columnIndex != 0;
	    }

	    /* (non-Javadoc)
	     * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object, int, int)
	     */
	    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	        // Rows index optionalColumns, so this list must be the same one the table was painted
	        // from. Any missing discriminator column or value is filled in from the combos before
	        // a descriptor is looked up or created.
	        Column column = optionalColumns.get(rowIndex);	        
	        Column.DependentColumnDescriptor dcd = null;
	        if (discriminatorColumn == null) {
	        	discriminatorColumn = (Column)cbDiscrimanatorCiolumn.getSelectedItem();	        	
	        }
	        if (discriminatorValue == null) {
	        	discriminatorValue = (String)cbDiscriminatorValues.getSelectedItem();
	        }
	        if (dependentColumnsMap == null && discriminatorColumn != null && discriminatorValue != null) {
	        	dependentColumnsMap = discriminatorColumn.getDependentColumnDescriptorsMap(discriminatorValue);
	        }
	        if (dependentColumnsMap != null && discriminatorValue != null) {
	        	dcd = (Column.DependentColumnDescriptor)dependentColumnsMap.get(column.getObjectID());
	        }
	        // The first edit of a row for the current discriminator value creates its descriptor.
	        // It is added both to the column and to the cached map, so later reads find it.
	        if (dcd == null && discriminatorValue != null && discriminatorColumn != null) {
	        	dcd = discriminatorColumn.createDependentColumnDescriptor();
	        	dcd.setColumnID(column.getObjectID());
	        	dcd.setDiscriminatorValue(discriminatorValue);
	        	discriminatorColumn.addDependentColumnDescriptor(dcd);
	        	dependentColumnsMap.put(column.getObjectID(), dcd);
	        }
	        
	        String newValueName = ((String)cbDiscriminatorValues.getSelectedItem());
	        if (columnIndex == 1) {
	        	if (dcd !=  null) {
	        		dcd.setDependOnValue((Boolean)aValue);
	        	}
	        }
	        else if (columnIndex == 2) {
	        	if (dcd !=  null) {
	        		dcd.setDependAsMandatory((Boolean)aValue);
	        	}
	        }
	    }
	}    
    
	
	/**
	 * This orders mementos by name. A null name throws.
	 */
	static class FKMementoNameComparator implements Comparator {
		public int compare (Object one, Object two) {
			return ((FKIndexAssociation.FKMemento)one).name.compareTo(((FKIndexAssociation.FKMemento)two).name);
		}
	}

    /**
     * The check box is cleared before the wrapped listener runs, so that listener always sees it
     * unchecked.
     */
    class UpDownAction implements ActionListener {
        JCheckBox chb;
        ActionListener al;

        UpDownAction(JCheckBox chb, ActionListener al) {
            this.chb = chb;
            this.al = al;
        }

        public void actionPerformed(ActionEvent evt) {
            chb.setSelected(false);
            al.actionPerformed(evt);
        }
    }	
    
	private class UsePreferredListListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			setPreviousSelectedColumn();
			updateDTComboBox();
		}
	}

	
	/**
	 * The full delete-rule choices are offered only when at least one FK column allows nulls.
	 * Otherwise the restricted list is used. The row index selects from fkList, so the table rows
	 * must follow fkList order.
	 */
	class FKDeleteRuleCB extends DefaultCellEditor {
		JComboBox cbox;

		FKDeleteRuleCB () {
			super(new JComboBox());
			cbox = (JComboBox)getComponent ();
		}

		public Component getTableCellEditorComponent(
												  JTable table,
												  Object value,
												  boolean isSelected,
												  int row,
												  int column) {

			FKIndexAssociation.FKMemento memento = (FKIndexAssociation.FKMemento)fkList.get (row);

			if (hasColumnWithAllowNulls (memento)) {
				cbox.setModel (new DefaultComboBoxModel
				  (memento.fk.getDeleteRuleChoices()));
			}
			else {
				cbox.setModel
				  (new DefaultComboBoxModel(FKIndexAssociation.DELETE_RULES_WITHOUT_NULL));
			}

			cbox.setSelectedItem (memento.deleteRule);

			return cbox;
		}

		private boolean hasColumnWithAllowNulls (FKIndexAssociation.FKMemento memento) {

			// Column IDs that no longer resolve in the table are skipped and do not count as
			// nullable.
			for (String columnId : memento.columns) {
				Column column = 
								(Column)memento.table.getElementByID (columnId);

				if ((column != null) && column.getNullsAllowed()) {
					return (true);
				}
			}

			return (false);
		}

		/**
		 * stealthChange is set before the edit is committed, so anything the commit triggers
		 * already sees the flag.
		 */
		public boolean stopCellEditing () {
			stealthChange = true;

			return super.stopCellEditing ();
		}
	}

	class StealthCBCellEditor extends DefaultCellEditor {
		StealthCBCellEditor () {
			super (new JCheckBox ());
		}

		/**
		 * This sets the same flag as FKDeleteRuleCB, but for check box cells.
		 */
		public boolean stopCellEditing () {
			stealthChange = true;

			return super.stopCellEditing ();
		}
	}
	
    /**
     * This read-only table lists spatial definitions from sList, with the name in column 0 and the
     * function expression or spatial column in column 1.
     */
    public class SpatialTableModel extends AbstractTableModel {
	    /* (non-Javadoc)
	     * @see javax.swing.table.AbstractTableModel#getColumnCount()
	     */
	    public int getColumnCount() {
	        return 2;
	    }

	    /* (non-Javadoc)
	     * @see javax.swing.table.AbstractTableModel#getRowCount()
	     */
	    public int getRowCount() {
	        return sList.size();
	    }
	    /* (non-Javadoc)
	     * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	     */
	    public String getColumnName(int column) {
	        if (column == 0) {
	            return NAME;            
	        } else if (column == 1) {    
	        	return Messages.getString("TablePropertiesDialogEx.SpatialColumnFunctionExpression"); //$NON-NLS-1$ 	    	    	
	        } else {
	            return ""; //$NON-NLS-1$
	        }
	    }

	    /* (non-Javadoc)
	     * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
	     */
	    public boolean isCellEditable(int rowIndex, int columnIndex) {
	        // No cell is editable, so setValueAt is reached only by direct calls.
	        return 	false;
	    }

	    /* (non-Javadoc)
	     * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
	     */
	    public Class getColumnClass(int columnIndex) {
	        return getValueAt(0, columnIndex).getClass();
	    }
	    
	    /* (non-Javadoc)
	     * @see javax.swing.table.TableModel#getValueAt(int, int)
	     */
	    public Object getValueAt(int rowIndex, int columnIndex) {
	        SpatialColumnDefObject sc = (SpatialColumnDefObject)sList.get(rowIndex);

	        if (columnIndex == 0) {                        
	            return sc.getName();
	        } else if (columnIndex == 1) {
	        	// Function-based entries show their expression. Otherwise the spatial column is
	        	// shown, and an empty string when there is none.
	        	if (sc.isFunction()) {
	        		return sc.getFuncExpression();
	        	}
	        	else if (sc.getSpatialColumn() != null) {
	        		return sc.getSpatialColumn();
	        	}
	        	else {
	        		return "";
	        	}
	        } else {
	            return new Integer(rowIndex * columnIndex);
	        }        
	    }

	    /* (non-Javadoc)
	     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	     */
	    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	        SpatialColumnDefObject cell = (SpatialColumnDefObject)sList.get(rowIndex);	        
	        
	        if (columnIndex == 0) {
	        	cell.setName((String)aValue);
	        } 
	    }
	}

}
