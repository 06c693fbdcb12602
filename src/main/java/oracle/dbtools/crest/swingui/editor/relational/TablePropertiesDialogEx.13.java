package oracle.dbtools.crest.swingui.editor.relational;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import oracle.dbtools.crest.model.MaskTemplate;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.ApplyNamingStandards;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;

public class TablePropertiesDialogEx extends AbstractPropertiesDialog {
	private Table table;
	
	
	private static final String NAME = Messages.getString("TablePropertiesDialogEx.Name"); //$NON-NLS-1$
	private JComboBox cbType;
	private JTextField tfScope;


	private List<Column> columnsList;
	
	private JTable coTable;

	
	
	private List<Column> nestedColumnsList;

	
	
	//TableLevelConstraints   
	private JTable tbTableLevelConstraints;
	private List<TableLevelConstraint> tableLevelConstraints;


	/**
	 * The value must be a Column. It is made opaque so the selection background is painted.
	 */
	class DataTypeCellRenderer extends  JLabel implements  TableCellRenderer {
         public Component getTableCellRendererComponent(
               JTable table, Object value, 
               boolean isSelected, boolean hasFocus, int row, int column) {
       	Column clmn = (Column)value;
             setOpaque(true);
             if (isSelected) {
                 setBackground(table.getSelectionBackground());
                 setForeground(table.getSelectionForeground());
             } else {
                 setBackground(table.getBackground());
                 setForeground(table.getForeground());
             }            
             setHorizontalAlignment(JLabel.LEFT);
            setText(clmn.getDatatypeText());
            
             return this;
       }       
    }
    /**
     * This renders a Boolean value as a disabled, read-only check box. The value must be a
     * Boolean, or the cast fails.
     */
    class StatusCellRenderer extends  JCheckBox implements  TableCellRenderer {
         public Component getTableCellRendererComponent(
               JTable table, Object value, 
               boolean isSelected, boolean hasFocus, int row, int column) {
             setOpaque(true);
             if (isSelected) {
                 setBackground(table.getSelectionBackground());
                 setForeground(table.getSelectionForeground());
             } else {
                 setBackground(table.getBackground());
                 setForeground(table.getForeground());
             }            
             setHorizontalAlignment(JLabel.CENTER);
             setEnabled(false);
             setSelected(((Boolean)value).booleanValue());
             return this;
       }       
    } 
    
	private class RemoveConstraintAction implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			deleteConstraint();
		}
	}
	
	private class AddConstraintAction implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent event) {
			String tableName = tfName.getText();
			int constraintsCount = tableLevelConstraints.size();
			String name = ""; //$NON-NLS-1$
			String lastName = null;
			// The counter starts at the current constraint count and goes up until the generated
			// name is not already used. For example, with 3 constraints it tries ordinal 3, then 4
			// if that name is taken. The user can still change the name in the editor before the
			// constraint is created.
			do {
				name = ApplyNamingStandards.createTableCheckName(tableName, constraintsCount, table.getDesign().getDLSettings().getNamingStandardRule(), table.getDesignPart().getName(), table.getAbbreviation());
				if (name.equals(lastName)) {
					// the generated name no longer changes with the counter; stop trying
					break;
				}
				lastName = name;
				constraintsCount++;
			} while (hasTableCheck_Name(tableLevelConstraints, name));
			
			getTLConstraintEditor().clear();
			getTLConstraintEditor().setName(name);
			if(getTLConstraintEditor().showDialog()){
				TableLevelConstraint tlc = table.createCheckConstraint(getTLConstraintEditor().getName(),
						getTLConstraintEditor().getRule());
				tableLevelConstraints.add(tlc);
				// The new constraint is always appended, so its row is the last one (size - 1).
				// Selecting it there puts the new entry in view.
				tbTableLevelConstraints.changeSelection(tableLevelConstraints.size()-1, 1, false, false);
				tbTableLevelConstraints.updateUI();
			}
		}
	}
	

	
	public class NestedDataModel extends AbstractTableModel{
		public int getColumnCount() {
			return 5;
		}
		public int getRowCount() {
			return nestedColumnsList.size();
		}
		public String getColumnName(int columnIndex){
			if (columnIndex == 0){
				return NAME;
			}
			if (columnIndex == 1){
				return Messages.getString("TablePropertiesDialogEx.DataType"); //$NON-NLS-1$
			}
			if (columnIndex == 2){
				return Messages.getString("TablePropertiesDialogEx.PK"); //$NON-NLS-1$
			}
			if (columnIndex == 3){
				return Messages.getString("TablePropertiesDialogEx.FK"); //$NON-NLS-1$
			}
			if (columnIndex == 4){
				return Messages.getString("TablePropertiesDialogEx.M"); //$NON-NLS-1$
			}	
			return ""; //$NON-NLS-1$
		}
		public boolean isCellEditable(int rowIndex, int columnIndex){
			return false;
		}
		public Class getColumnClass(int columnIndex){
			// The class comes from the value in row 0, so nestedColumnsList must hold at least one
			// column when this is asked.
			return getValueAt(0, columnIndex).getClass();
		}
		
		public Object getValueAt(int rowIndex, int columnIndex){
			Column nestedColumn = (Column)nestedColumnsList.get(rowIndex);
			if (columnIndex == 0) {
				return (Object)nestedColumn.getName();
			} else if (columnIndex == 1){
				// A reference to a structured type is shown with a "REF " prefix, for example "REF
				// " followed by the type name.
				if(nestedColumn.getDataType() instanceof StructuredType && nestedColumn.isReference()){
					return "REF"+" "+nestedColumn.getDataType().toString(); //$NON-NLS-1$ //$NON-NLS-2$
				}
				return (Object)nestedColumn.getDataType().toString();
			} else if (columnIndex == 2){
		    	return (Object)nestedColumn.isPKElement();
			} else if (columnIndex == 3){
		    	return (Object)nestedColumn.isFKElement();
			} else if (columnIndex == 4){
		    	// The M column is shown as the negation of getNullsAllowed.
		    	return (Object)(!nestedColumn.getNullsAllowed());
			} 
			// This is a fallback for indices beyond the defined columns; it returns their product
			// as an Integer.
			return new Integer(rowIndex*columnIndex);
		}
	}
	
	class ForeignKeyTable extends JTable {
	    ForeignKeyTable(TableModel tm) {
	        super(tm);
	    }
	}

    private class COPasteAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			coPasteColumns();
			// The selection is updated after the paste.
			setColumnSelected();
		}
   }

    private class COCopyAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			// The current selection is recorded before the columns are copied.
			setPreviousSelectedColumn();
			coCopyColumns();
		}
   }


    private class CORemoveAction implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			deleteColumn(coTable);
		}
    }

    
	private class COAddAction implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			addColumn(event);
		}

	}
		
	private class COPropertiesAction implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			showColumnPropertiesDialog();
		}

	}
	
	private class NestedColumnPropertiesAction implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			showNestedColumnPropertiesDialog();
		}

	}
	
	
	private class RBActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			// The data type combo is refreshed before a default data type is chosen.
			updateDTComboBox();
			setDefaultDatatype();
		}
	}
	
	class ComboBoxCellEditor extends DefaultCellEditor {
		  public ComboBoxCellEditor() {
		    super(new JComboBox());
		  }
		  
		  public Component getTableCellEditorComponent (JTable table, Object value, boolean isSelected,
		      int row, int column) {
		    final JComboBox editor = (JComboBox)super.getTableCellEditorComponent(table, value,isSelected, row, column);
		    editor.removeAllItems();
		    // The leading null item lets the user clear the mask template. The combo is shared by
		    // all rows, so its items are rebuilt for each row being edited.
		    editor.addItem(null);
		    List cbItems = getComboBoxItems(row);
		    for (Iterator iter = cbItems.iterator(); iter.hasNext();) {
		   Object element = iter.next();
		   editor.addItem(element);
			}
		    // The combo is preselected with the row column's current mask template.
		    editor.setSelectedItem(((Column)columnsList.get(row)).getMaskTemplate());
		    
		    return editor;

		  }
		}
	
	class MTComboBoxCellEditor extends DefaultCellEditor {
		  public MTComboBoxCellEditor() {
		    super(new JComboBox());
		    // A single click opens the editor instead of the default double click.
		    setClickCountToStart(1);		  
		    }
		  
		  public Component getTableCellEditorComponent (JTable table, Object value, boolean isSelected,
		      int row, int column) {
		    final JComboBox editor = (JComboBox)super.getTableCellEditorComponent(table, value,isSelected, row, column);
		    // The shared combo is refilled for each row, because the item list depends on the row.
		    editor.removeAllItems();
		    
		    List cbItems = getMTComboBoxItems(row);
		    for (Iterator iter = cbItems.iterator(); iter.hasNext();) {
		   Object element = iter.next();
		   editor.addItem(element);
			}
		    // The combo is preselected with the row column's current masking type.
		    editor.setSelectedItem(((Column)columnsList.get(row)).getMaskingType());		    
		    return editor;

		  }
		}
	
	
	class SecurityTable extends JTable {
	    SecurityTable(TableModel tm) {
	        super(tm);
	    }
	    
	    public String getToolTipText(MouseEvent event){
	    	// The view index is converted to a model index so the tooltips stay right after the
	    	// user reorders columns.
	    	int realColumn = convertColumnIndexToModel(columnAtPoint(event.getPoint()));
	    	if(realColumn==2){
	    		return ColumnPropertiesDialogEx.CONTAINS_PII;
	    	}
	    	if(realColumn==3){
	    		return ColumnPropertiesDialogEx.CONTAINS_SENSITIVE_INFORMATION;
	    	}
	    	if(realColumn==4){
	    		return ColumnPropertiesDialogEx.MASK_DATA;
	    	}
	    	return super.getToolTipText();
	    }
	}

	
	
	class ColumnTable extends JTable {
	    ColumnTable(TableModel tm) {
	        super(tm);
	    }
	    
	    public String getToolTipText(MouseEvent event){
	    	 String tip = null;
	            Point p = event.getPoint();
	            int rowIndex = rowAtPoint(p);
	            int colIndex = columnAtPoint(p);
	            // The view index is converted to a model index so the checks below still hold
	            // after columns are dragged.
	            int realColumnIndex = convertColumnIndexToModel(colIndex);
	            Column column = (Column)columnsList.get(rowIndex);
		
	            if (realColumnIndex == 3) { //Primary Key column
		    	if(!((Boolean)this.getModel().getValueAt(rowIndex, 3)).booleanValue()){	    		
		    		tip = MessageFormat.format(Messages.getString("TablePropertiesDialogEx.ColumnDoesntBelongToFK"),  //$NON-NLS-1$
		    				new Object[] {column.getName()});
		    	}else{
		            // The tooltip is HTML, so the key name and each member column can go on
		            // separate lines. It stays empty when the table has no primary key index.
		            Index pk = getPKIndex();
		            tip = ""; //$NON-NLS-1$
		            if(pk!=null){
		   	            tip = "<html><body>"+MessageFormat.format(Messages.getString("TablePropertiesDialogEx.PrimaryKey"), new Object[]{pk.getName()}) //$NON-NLS-1$ //$NON-NLS-2$
		   	            	+"<p>"+Messages.getString("TablePropertiesDialogEx.PKColumnsL"); //$NON-NLS-1$ //$NON-NLS-2$
		   	            Iterator i = pk.getElementsCollection().iterator();
		   	            for (int index = 0; i.hasNext(); index++) {
		   	                Column colInPK = (Column)i.next();
		   	                tip += "<p>"+"  "+colInPK.getName(); //$NON-NLS-1$ //$NON-NLS-2$
		   	            }
		   	            tip += "</body>"+"</html>"; //$NON-NLS-1$ //$NON-NLS-2$
		            }
	        	}
	        }else if(realColumnIndex != 5){
	        	tip = super.getToolTipText(event);
	        }
	        return tip;
	    }
	}
	
	public class SecurityPropertiesDataModel extends AbstractColumnModel{

		public int getColumnCount() {
			return 6;
		}
		public boolean isCellEditable(int rowIndex, int columnIndex){
			// Columns 2 to 5 (the personal data and sensitivity flags, masking type and template)
			// are editable. The name and number columns defer to the base model.
			if(columnIndex>1){
				return true;
			}
			return super.isCellEditable(rowIndex, columnIndex);
		}
		public String getColumnName(int columnIndex){
			if (columnIndex == 2){
				return ColumnPropertiesDialogEx.CONTAINS_PII_SHORT;
			}
			if (columnIndex == 3){
				return ColumnPropertiesDialogEx.CONTAINS_SENSITIVE_INFORMATION_MINIMAL;
			}
			if (columnIndex == 4){
				return ColumnPropertiesDialogEx.MASKING_TYPE; 
			}
			if (columnIndex == 5){
				return ColumnPropertiesDialogEx.MASK_TEMPLATE; 
			}	
			return super.getColumnName(columnIndex);
		}
		
		public Object getValueAt(int rowIndex, int columnIndex){
			Column column = (Column)columnsList.get(rowIndex);
			if (columnIndex == 2){
				Boolean containsPII = column.isContainsPII();
				// The stored value has three states: null shows as empty, TRUE as YES and FALSE as
				// NO.
				return containsPII==null?""//$NON-NLS-1$
						:containsPII.booleanValue()?YES:NO;			
			} else if (columnIndex == 3) {
			    Boolean containsSI= column.isContainsSensitiveInformation();
		    	return containsSI==null?""//$NON-NLS-1$
						:containsSI.booleanValue()?YES:NO;
			} else if (columnIndex == 4) {
				String mType=column.getMaskingType();
			    return mType!=null? mType: ""; //$NON-NLS-1$
			} else if (columnIndex == 5) {
				MaskTemplate mTemplate=column.getMaskTemplate();
			    return mTemplate!=null? mTemplate: ""; //$NON-NLS-1$
			} 
			return super.getValueAt(rowIndex, columnIndex);
		}
		
		public void setValueAt(Object aValue, int rowIndex, int columnIndex ){
			Column column = (Column)columnsList.get(rowIndex);
			if (columnIndex == 2){
				// This reverses getValueAt: YES gives TRUE, NO gives FALSE, and any other value,
				// such as the empty entry, stores null (unknown).
				column.setContainsPII(aValue.equals(YES)?Boolean.TRUE
						:aValue.equals(NO)?Boolean.FALSE:null); 
			} else if (columnIndex == 3) {
				column.setContainsSensitiveInformation(aValue.equals(YES)?Boolean.TRUE
						:aValue.equals(NO)?Boolean.FALSE:null);
			
			} else if (columnIndex == 4) {
				// A null masking type is stored as an empty string, which getValueAt also returns
				// when none is set.
				if(aValue==null){
					column.setMaskingType("");//$NON-NLS-1$
				}else{				
				    column.setMaskingType(String.valueOf(aValue));
				}
			} else if (columnIndex == 5) {
				column.setMaskTemplate((MaskTemplate)aValue);
			}
			
			// Listeners are notified so the edited cell repaints.
			fireTableCellUpdated(rowIndex, columnIndex);
		}
		
	}
	
	
	public class DataModel extends AbstractColumnModel{

		public DataModel(){
			super();
		}
		public int getColumnCount() {
			return 9;
		}
		
		public String getColumnName(int columnIndex){
			if (columnIndex == 2){
				return Messages.getString("TablePropertiesDialogEx.DataType"); //$NON-NLS-1$;
			}
			if (columnIndex == 3){
				return Messages.getString("TablePropertiesDialogEx.PK"); //$NON-NLS-1$
			}
			if (columnIndex == 4){
				return Messages.getString("TablePropertiesDialogEx.FK"); //$NON-NLS-1$
			}
			if (columnIndex == 5){
				return Messages.getString("TablePropertiesDialogEx.M"); //$NON-NLS-1$
			}
			if (columnIndex == 6){
				return Messages.getString("TablePropertiesDialogEx.Comments"); //$NON-NLS-1$
			}
			if (columnIndex == 7){
				return Messages.getString("TablePropertiesDialogEx.CommentsInRDBMS"); //$NON-NLS-1$
			}
			if (columnIndex == 8){
				return Messages.getString("TablePropertiesDialogEx.Notes"); //$NON-NLS-1$
			}
			return super.getColumnName(columnIndex);
		}
		
		public Object getValueAt(int rowIndex, int columnIndex){
			Column column = (Column)columnsList.get(rowIndex);
			if (columnIndex == 2){
				// The Column itself is returned, not text. The data type cell renderer casts the
				// value to Column and shows getDatatypeText().
				return column;
			} else if (columnIndex == 3) {
				// The key flag is true only when a primary key index exists and contains this
				// column.
				Index pk = getPKIndex();
					if(pk!=null){
						return pk.contains(column);
					}else{
						return Boolean.FALSE;
					}
			} else if (columnIndex == 4) {
		    	return column.isFKElement();			
			} else if (columnIndex == 5) {
		    	// The M column shows the negation of getNullsAllowed: it is true when nulls are
		    	// not allowed.
		    	return !column.getNullsAllowed();
			} else if (columnIndex == 6) {
		    	return column.getComment();
			} else if (columnIndex == 7) {
		    	return column.getCommentInRDBMS();
			} else if (columnIndex == 8) {
		    	return column.getNotes();
			} 
			return super.getValueAt(rowIndex, columnIndex);
		}	

	}
	

	public class ColumnModel extends AbstractColumnModel{

		public ColumnModel(){
			super();
		}
		public int getColumnCount() {
			return 3;
		}
		
		public String getColumnName(int columnIndex){
			if (columnIndex == 2){
				return Messages.getString("TablePropertiesDialogEx.DataType"); //$NON-NLS-1$;
			}
			return super.getColumnName(columnIndex);
		}
		
		public Object getValueAt(int rowIndex, int columnIndex){
			Column column = (Column)columnsList.get(rowIndex);
			if (columnIndex == 2){
				return (Object)column.getGenericDatatypeString();
			}
			return super.getValueAt(rowIndex, columnIndex);
		}	

	}
	public abstract class AbstractColumnModel extends AbstractTableModel{
		
		public int getRowCount() {
			return columnsList.size();
		}
		public Class getColumnClass(int columnIndex){
			// The column class comes from the value in row 0. An empty columnsList makes get(0)
			// throw, and each column's class follows whatever the first row returns.
			return getValueAt(0, columnIndex).getClass();
		}
		
		public String getColumnName(int columnIndex){
			if (columnIndex == 0){
				return " ";//$NON-NLS-1$
			}
			if (columnIndex == 1){
				return NAME;
			}
			return ""; //$NON-NLS-1$
		}
		
		public Object getValueAt(int rowIndex, int columnIndex){
			Column column = (Column)columnsList.get(rowIndex);
			if (columnIndex == 0) {
				// Row numbers shown start at 1: model row 0 shows 1.
				return new Integer(rowIndex+1);
			} else if (columnIndex == 1){
		    	return (Object)column.getName();			
			}
			// This is a fallback for indices that no subclass handles.
			return new Integer(rowIndex*columnIndex);
		}	

	}

	private class TypeListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Scope is enabled only for the temporary type, matched case-insensitively. A null
			// selection counts as not temporary, and the scope text is cleared so no stale scope
			// is kept.
			if (cbType.getSelectedItem()!=null && ((String)cbType.getSelectedItem()).equalsIgnoreCase(ContainerObject.TYPE_TEMPORARY)) {
				tfScope.setEnabled(true);
			} else {
				tfScope.setEnabled(false);
				tfScope.setText(""); //$NON-NLS-1$
			}		
		}
	}
	
}
