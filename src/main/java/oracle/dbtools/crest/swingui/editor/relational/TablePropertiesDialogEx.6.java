package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.util.GUID;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

public class TablePropertiesDialogEx extends AbstractPropertiesDialog{
	private Table table;

	private JComboBox cbBaseOnStructuredType;

	private List<Column> columnsList;
	private JTable tbColumns;

	private JTable coTable;
	private JButton bnCOPaste;
	private int counter = 0;

	private List<Column> nestedColumnsList;
	private JTable ntable;

	private JTextArea taColumnComments;
	private JTextArea taColumnNotes;
	private JTextArea taColumnCommentsInRDBMS;
	private JTextField tfColumnName;
	
	private JRadioButton rbDomain;
	private JRadioButton rbLogical;
	private JRadioButton rbDistinct;
	private JRadioButton rbStructured;
	private JRadioButton rbCollection;
	private JComboBox cbDatatype;
	private JTextField ifDTSize;
	private JIntegerField ifDTPrecision;
	private JIntegerField ifDTScale;
	private JPanel pnDType;
	private JPanel pnRef;
	private Column selectedColumn = null;
	private JCheckBox chbPK;
	private JCheckBox chbFK;
	private JCheckBox chbMandatory;
	private ActionListener cbDatatypeActionListener;
	private JCheckBox chbUsePreferredList;
	private LogicalDatatype selLogicalDatatype = null;
	/**
	 * These flags make the preferred-list checkbox take its setting only on the first fill; later
	 * the user's choice is written back to the settings.
	 */
	private boolean initialUseDomainPreferredList = true;
	private boolean initialUseLogicalTypePreferredList = true;
	private List<Domain> additionalPreferredDomains = new ArrayList<Domain>();
	private List<LogicalDatatype> additionalPreferredLogicalTypes = new ArrayList<LogicalDatatype>();
	private JCheckBox chbReference;
	private JComboBox cbUnits;

	private JTable tbColumnsSecurity;


	private List<Index> allIndexesList;

	
	private ButtonGroup datatypeGroup;
	
	/**
	 * Counted once when the dialog is built; types added later do not enable their radio buttons.
	 */
	private int distinctTypesCount=getDesignObject().getDesign().getDataTypesDesign().getDistinctTypeSet().size();
	private int structuredTypesCount=getDesignObject().getDesign().getDataTypesDesign().getStructuredTypeSet().size();
	private int collectionTypesCount=getDesignObject().getDesign().getDataTypesDesign().getCollectionTypeSet().size();
	private String storedColumnDefaultDatatype = getAppView().getSettings().getColumnDefaultDatatype().trim();
	private Object domainDefaultDataType;
	private Object logicalDefaultDataType;

	List<Column> alteredColumnList = new ArrayList<>();

	/**
	 * Loads a column into the editor fields. With savePrevious set, picking the same column again
	 * does nothing, and the previous column's edits are written back before selectedColumn is
	 * replaced.
	 */
	private void initSelectedColumnOptions(Column column, boolean savePrevious) {
		if (savePrevious && selectedColumn == column) {
			return;
		}
		if( savePrevious) {
			setPreviousSelectedColumn();
		}

		selectedColumn = column;


		enableColumnOptions(isEditable(), 3);
		tfColumnName.setText(column.getName());
		
		tfColumnName.setEnabled(!column.isNameFixed());	
		if (column.isNameFixed()) {
			tfColumnName.setToolTipText(NAME_IS_FROZEN);
		} else {
			tfColumnName.setToolTipText(null);
		}
		
		// Use codes: 0 domain, 1 logical, 2 distinct, 3 structured, 4 collection; any other value
		// is shown as a domain.
		switch(column.getUse()) {
		case 0:
			rbDomain.setSelected(true);
			// The radio must be selected before the combo is refilled, since updateDTComboBox
			// lists only the selected kind; only then can setSelectedItem find the column's type.
			updateDTComboBox();
			cbDatatype.setSelectedItem(column.getDomain());
			break;
		case 1:
			rbLogical.setSelected(true);
			updateDTComboBox();
			cbDatatype.setSelectedItem(column.getLogicalDatatype());

			// A size of "20 CHAR" gives size 20 and units CHAR; without a space only the size is
			// set. Any failure, such as a null size, leaves the fields as they were.
			try {
				// the size may carry the units after a space
				if (isEditable()) {
					cbUnits.setEnabled(true);
				}
				String sizeAndUnits = column.getSize();
				String [] su = sizeAndUnits.split(" ");
				ifDTSize.setText(su[0]);
				if ( su.length == 2) {
					cbUnits.setSelectedItem(su[1]);
				}
			} catch (Exception e1) {
			}
			
			try {
				// Precision is shown only when positive, while scale is shown whenever it is
				// nonzero, so a negative scale is kept. Non-numeric text leaves the field
				// unchanged.
				ifDTPrecision.setValue(Integer.parseInt(column.getPrecision()) > 0 ? 
						Integer.parseInt(column.getPrecision()) : null);
			} catch (Exception e) {}
			
			try {
				ifDTScale.setValue(Integer.parseInt(column.getScale()) != 0 ? 
						Integer.parseInt(column.getScale()) : null);
			} catch (Exception e) {}
			break;	
		case 2:
			rbDistinct.setSelected(true);
			updateDTComboBox();
			cbDatatype.setSelectedItem(column.getDistinctType());
			break;
		case 3:
			rbStructured.setSelected(true);
			updateDTComboBox();
			cbDatatype.setSelectedItem(column.getStructuredType());
			chbReference.setSelected(column.isReference());
			break;
		case 4:
			rbCollection.setSelected(true);
			updateDTComboBox();
			cbDatatype.setSelectedItem(column.getCollectionType());
			break;	
		default:
			rbDomain.setSelected(true);
			updateDTComboBox();
			cbDatatype.setSelectedItem(column.getDomain());
		}
		
		chbPK.setSelected(isPK(column));

		chbFK.setSelected(column.isFKElement());
		chbMandatory.setSelected(!column.getNullsAllowed());
		taColumnComments.setText(column.getComment());
		taColumnCommentsInRDBMS.setText(column.getCommentInRDBMS());
		taColumnNotes.setText(column.getNotes());
		disableFKColumnOptions(column);
		
		// Runs after disableFKColumnOptions, which re-enables the mandatory box for non-FK
		// columns, so primary key members stay locked too.
		if (isPK(column) || column.isFKElement()) {
			chbMandatory.setEnabled(false);
		}
		coTable.updateUI();
		tfColumnName.selectAll();
		tfColumnName.requestFocus();
	}
	
	
	/**
	 * True only when a primary key object in allIndexesList contains the column; an empty list
	 * gives false.
	 */
	private boolean isPK(ContainedObject column) {
		for (KeyObject ko : allIndexesList) {
			if (ko.isPK() && ko.contains(column)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Option 0 enables all advanced kinds; options 1 to 3 enable only kinds that exist in the
	 * design; other values leave them as they are. A table based on a structured type disables all
	 * type controls, while the mandatory box and comments follow bEnabled alone.
	 */
	private void enableColumnOptions(boolean bEnabled, int option) {
		
		int baseOnStructuredType = cbBaseOnStructuredType.getSelectedItem() != null ? 1 : 0;
		boolean bEnable = bEnabled && baseOnStructuredType == 0;
		tfColumnName.setEnabled(bEnable);
		
		rbDomain.setEnabled(bEnable);
		rbLogical.setEnabled(bEnable);
		
		if (option == 0) {
			rbStructured.setEnabled(bEnable);
			rbDistinct.setEnabled(bEnable);
			rbCollection.setEnabled(bEnable);
		}
		else if (option == 1 || option == 2 || option == 3) {
			if(structuredTypesCount>0)
				rbStructured.setEnabled(bEnable);
			else
				rbStructured.setEnabled(false);
			if(distinctTypesCount>0)
				rbDistinct.setEnabled(bEnable);
			else
				rbDistinct.setEnabled(false);
			if(collectionTypesCount>0)
				rbCollection.setEnabled(bEnable);
			else
				rbCollection.setEnabled(false);
			
			// If the selected advanced kind was just disabled, fall back to domain so the
			// selection never rests on a disabled kind.
			if ((rbStructured.isSelected() && !(rbStructured.isEnabled()))
					|| (rbDistinct.isSelected() && !rbDistinct.isEnabled())
					|| (rbCollection.isSelected() && !rbCollection.isEnabled())) {
				rbDomain.setSelected(true);
			}
		}
		
		
		cbDatatype.setEnabled(bEnable);
		ifDTSize.setEnabled(bEnable);
		cbUnits.setEnabled(bEnable);
		ifDTPrecision.setEnabled(bEnable);
		ifDTScale.setEnabled(bEnable);
		chbPK.setEnabled(bEnable);
		chbMandatory.setEnabled(bEnabled);
		taColumnComments.setEditable(bEnabled);
		taColumnCommentsInRDBMS.setEditable(bEnabled);
		taColumnNotes.setEditable(bEnabled);
		chbReference.setEnabled(bEnabled);
		
		// The disabled state clears every field; setSelectedIndex(0) needs at least one unit in
		// cbUnits.
		if (bEnabled == false) {
			rbDomain.setSelected(true);
			updateDTComboBox();
			
			tfColumnName.setText("");
			ifDTSize.setText("");
			cbUnits.setSelectedIndex(0);
			ifDTPrecision.setText("");
			ifDTScale.setText("");
			taColumnComments.setText("");
			taColumnCommentsInRDBMS.setText("");
			taColumnNotes.setText("");
		}
	}
	
	/**
	 * Does nothing in a read-only dialog. FK members get their datatype controls locked.
	 */
	private void disableFKColumnOptions(Column column) {
		if (this.isEditable() == false) {
			return;
		}
		boolean bNotFK = !column.isFKElement();
		int baseOnStructuredType = cbBaseOnStructuredType.getSelectedItem() != null ? 1 : 0;
		boolean bEnable = bNotFK && baseOnStructuredType == 0;
		rbDomain.setEnabled(bEnable);
		rbLogical.setEnabled(bEnable);
		if(bEnable && structuredTypesCount>0)
			rbStructured.setEnabled(bEnable);
		else
			rbStructured.setEnabled(false);
		if(bEnable && distinctTypesCount>0)
			rbDistinct.setEnabled(bEnable);
		else
			rbDistinct.setEnabled(false);
		if(bEnable && collectionTypesCount>0)
			rbCollection.setEnabled(bEnable);
		else
			rbCollection.setEnabled(false);
		cbDatatype.setEnabled(bEnable);
		ifDTSize.setEnabled(bEnable);
		cbUnits.setEnabled(bEnable);
		ifDTPrecision.setEnabled(bEnable);
		ifDTScale.setEnabled(bEnable);
		chbMandatory.setEnabled(bNotFK);
	}
	
	private void updateDTComboBox() {
		cbDatatype.removeAllItems();
		pnDType.removeAll();
		pnDType.updateUI();
		if (rbDomain.isSelected()) {			
			Domain d = null;
			if (selectedColumn != null) {
				d = selectedColumn.getDomain();
			}
			if (d == null) {
				d = getDesignObject().getDesign().getDomainSet().getDefaultDomain();
			}
			// The setting is read only on the first domain fill; after that the checkbox state
			// persists.
			if (initialUseDomainPreferredList) {
				chbUsePreferredList.setSelected(getAppView().getSettings().isUsePreferredDomains());
				initialUseDomainPreferredList = false;
			}
			if (chbUsePreferredList.isSelected()) {
				List<Domain> preferredDomains = new ArrayList<Domain>();
				List<Domain> currentPreferredDomains = getCurrentPreferredDomains();
				preferredDomains.addAll(currentPreferredDomains);
				// A column's type missing from the preferred list is kept in the additional list
				// so it stays selectable; once a preferred entry matches, the earlier add is
				// undone.
				if (currentPreferredDomains.size() > 0) {
					for (Domain pd : currentPreferredDomains) {
						if (d != null) {
							if (pd.getObjectID().equalsIgnoreCase(d.getObjectID())) {
								if (additionalPreferredDomains.contains(d)) {
									additionalPreferredDomains.remove(d);
								}
								break;
							} else {
								if (!additionalPreferredDomains.contains(d)) {
									additionalPreferredDomains.add(d);
								}
							}
						}
					}
				} else {
					if (!additionalPreferredDomains.contains(d)) {
						additionalPreferredDomains.add(d);
					}
				}
				preferredDomains.addAll(additionalPreferredDomains);
				// The default is the first listed item unless an item reads "unknown". The value
				// survives refills, and in the full-list branch only "unknown" sets it.
				for (Object pd : preferredDomains) {
					cbDatatype.addItem(pd);
					if (domainDefaultDataType == null) {
						domainDefaultDataType = pd;
					}
					if (pd.toString().equalsIgnoreCase("unknown")) {
						domainDefaultDataType = pd;
					}
				}
				cbDatatype.setSelectedItem(d);
				getAppView().getSettings().setUsePreferredDomains(true);
			} else {
				Iterator domainDataTypeIterator = getDesignObject().getDesign().getDomainSet().iterator();
				while(domainDataTypeIterator.hasNext()){
					Object dt = domainDataTypeIterator.next();
					cbDatatype.addItem(dt);
					if (dt.toString().equalsIgnoreCase("unknown")) {
						domainDefaultDataType = dt;
					}
				}
				cbDatatype.setSelectedItem(d);
				getAppView().getSettings().setUsePreferredDomains(false);
			}
		} else if (rbLogical.isSelected()) {
			Iterator ldtIterator;
			
			String size  = "";
			
			String precision = "";
			String scale = "";
			
			String units = "";
			try {
				// The listener is detached while the logical list is rebuilt, so adding items does
				// not act on the column; the finally block reattaches it even on failure and only
				// then selects the column's logical type.
				cbDatatype.removeActionListener(cbDatatypeActionListener);
				this.selLogicalDatatype = null;
				if (this.selectedColumn != null) {
					this.selLogicalDatatype = this.selectedColumn.getLogicalDatatype();
					
					size = this.selectedColumn.getDataTypeParameter("size");
					precision = this.selectedColumn.getDataTypeParameter("precision");
					scale = this.selectedColumn.getDataTypeParameter("scale");

					// split size
					String [] sSplitSize = size.split(" ");
					if (sSplitSize.length == 2) {				
						size = sSplitSize[0];
						units = sSplitSize[1];
					}
				}
				if (initialUseLogicalTypePreferredList) {
					chbUsePreferredList.setSelected(getAppView().getSettings().isUsePreferredLogicalTypes());
					initialUseLogicalTypePreferredList = false;
				}
				if (chbUsePreferredList.isSelected()) {
					List<LogicalDatatype> preferredLogicalTypes = new ArrayList<LogicalDatatype>();
					List<LogicalDatatype> currentPreferredLogicalTypes = getCurrentPreferredLogicalDatatypes();
					preferredLogicalTypes.addAll(currentPreferredLogicalTypes);
					if (currentPreferredLogicalTypes.size() > 0) {
						for (LogicalDatatype pd : currentPreferredLogicalTypes) {
							if (this.selLogicalDatatype != null) {
								if (pd.getObjectID().equalsIgnoreCase(this.selLogicalDatatype.getObjectID())) {
									if (additionalPreferredLogicalTypes.contains(this.selLogicalDatatype)) {
										additionalPreferredLogicalTypes.remove(this.selLogicalDatatype);
									}
									break;
								} else {
									if (!additionalPreferredLogicalTypes.contains(this.selLogicalDatatype)) {
										additionalPreferredLogicalTypes.add(this.selLogicalDatatype);
									}
								}
							}
						}
					} else {
						if (!additionalPreferredLogicalTypes.contains(this.selLogicalDatatype)) {
							additionalPreferredLogicalTypes.add(this.selLogicalDatatype);
						}
					}
					preferredLogicalTypes.addAll(additionalPreferredLogicalTypes);
					for (Object pd : preferredLogicalTypes) {
						cbDatatype.addItem(pd);
						if (logicalDefaultDataType == null) {
							logicalDefaultDataType = pd;
						}
						if (pd.toString().equalsIgnoreCase("unknown")) {
							logicalDefaultDataType = pd;
						}
					}
					getAppView().getSettings().setUsePreferredLogicalTypes(true);
				} else {
					ldtIterator = getDesignObject().getDesign().getLogicalDatatypeSet().iterator();
					while(ldtIterator.hasNext()){
						Object ldt = ldtIterator.next();
						cbDatatype.addItem(ldt);
						if (ldt.toString().equalsIgnoreCase("unknown")) {
							logicalDefaultDataType = ldt;
						}
					}
					getAppView().getSettings().setUsePreferredLogicalTypes(false);
				}
			} finally {
				cbDatatype.addActionListener(cbDatatypeActionListener);
				cbDatatype.setSelectedItem(this.selLogicalDatatype);

				// Fields are refreshed only while enabled, so a disabled editor keeps its cleared
				// values.
				if (ifDTSize.isEnabled()) {
					try {
						ifDTSize.setText(size != null && size != "" ? size : null);
					} catch (Exception e) {}
				}
				if (ifDTPrecision.isEnabled()) {
					try {
						ifDTPrecision.setValue(Integer.parseInt(precision != null && precision != "" ? precision : null));
					} catch (Exception e) {}
				}
				if (ifDTScale.isEnabled()) {
					try {
						ifDTScale.setValue(Integer.parseInt(scale != null && scale != "" ? scale : null));
					} catch (Exception e) {}
				}
				if (cbUnits.isEnabled()) {					
				    cbUnits.setSelectedItem(units);
				}
			}
		} else if (rbDistinct.isSelected()) {
			Iterator ldtIterator = getDesignObject().getDesign().getDataTypesDesign().getDistinctTypeSet().iterator();
			while(ldtIterator.hasNext()){
				Object ldt = ldtIterator.next();
				cbDatatype.addItem(ldt);
			}
		} else if (rbStructured.isSelected()) {
			Iterator ldtIterator = getDesignObject().getDesign().getDataTypesDesign().getStructuredTypeSet().iterator();
			while(ldtIterator.hasNext()){
				Object ldt = ldtIterator.next();
				cbDatatype.addItem(ldt);
			}
			// The reference panel is shown only for structured types; pnDType was emptied above
			// for every other kind.
			pnDType.add(pnRef);
			chbReference.setSelected(false);
		} else if (rbCollection.isSelected()) {
			Iterator ldtIterator = getDesignObject().getDesign().getDataTypesDesign().getCollectionTypeSet().iterator();
			while(ldtIterator.hasNext()){
				Object ldt = ldtIterator.next();
				cbDatatype.addItem(ldt);
			}
		}
		cbDatatype.updateUI();
	}

	private void deleteColumn(JTable tableColumns) {
		this.deleteTableRow(coTable, (List) columnsList);
		tbColumns.clearSelection();
		tbColumns.updateUI();
		coTable.clearSelection();
		coTable.updateUI();
		selectedColumn = null;
		enableColumnOptions(columnsList.size() > 0 && coTable.getSelectedRow() > 0, 2);
		this.initSelectedFKOptions();
		
	}
	
	/**
	 * Opens the dialog only when it is not already visible and the selected row lies inside the
	 * list.
	 */
	private void showNestedColumnPropertiesDialog() {
		int selRow = ntable.getSelectedRow();
		if (selRow != -1) {
			if (this.nestedColumnsList.size() > 0 && selRow < this.nestedColumnsList.size()) {
				Column column=this.nestedColumnsList.get(selRow);
				if(column.isDialogVisible()==false){
					column.showModal=true;
					column.showPropertyDialog();
					ntable.updateUI();
				}
			}
		}
	}
	
	private void showColumnPropertiesDialog() {
		int selRow = coTable.getSelectedRow();
		if (selRow != -1) {
			// The current edits are saved first so the full dialog sees them; afterwards the
			// editor is reloaded with savePrevious false, so the dialog's changes are not
			// overwritten by the stale fields.
			setPreviousSelectedColumn();
			if (columnsList.size() > 0 && selRow < columnsList.size()) {
				Column column=columnsList.get(selRow);
				if(column.isDialogVisible()==false){
					column.showModal=true;
					ColumnPropertiesDialogEx colPropDialog = new ColumnPropertiesDialogEx(
							this, getAppView(), column, chbUsePreferredList
									.isSelected());
					colPropDialog.initProperties(column);
					colPropDialog.show();
					if (selectedColumn != null) {
						initSelectedColumnOptions(selectedColumn, false);
					}
				}
			}
		}
	}

	/**
	 * Shift inserts before the selected row and Ctrl after it, with Shift winning if both are
	 * held. For example, with 5 columns and row 2 selected, Ctrl inserts at index 3. Without a
	 * selection, or with the last row selected, the column is appended.
	 */
	private void addColumn(ActionEvent evt) {
		boolean insertBefore = false, insertAfter = false;
		if (evt != null) {
			insertBefore = (evt.getModifiers() & ActionEvent.SHIFT_MASK) == ActionEvent.SHIFT_MASK;
			insertAfter = (evt.getModifiers() & ActionEvent.CTRL_MASK) == ActionEvent.CTRL_MASK;
		}
		int selRow = coTable.getSelectedRow();
		int listSize = columnsList.size();

		Column column = new Column(table.getDesignPart());

		column.setObjectID(new GUID().toString());
		column.setName(generateColumnName());
		column.setDesign(table.getDesign());
		column.setContainer(table);
		column.setDesignObjectSet(table.getColumnSet());
		
		// Defaults to listSize, which is the index of the new row after an append.
		int selectedIndex = listSize;
		if (selRow > -1) {
			if (insertBefore) {
				if (listSize == 0) {
					columnsList.add(column);
				} else {
					columnsList.add(selRow, column);
					selectedIndex = selRow;
				}
			} else if (insertAfter) {
				if (listSize == 0 || listSize - 1 == selRow) {
					columnsList.add(column);
				} else {
					columnsList.add(selRow + 1, column);
					selectedIndex = selRow + 1;
				}
			} else {
				columnsList.add(column);
			}
		} else {
			columnsList.add(column);
		}

		tbColumns.updateUI();
		tbColumnsSecurity.updateUI();
		coTable.updateUI();

		tbColumns.changeSelection(selectedIndex, 1, false, false);
		tbColumnsSecurity.changeSelection(selectedIndex, 1, false, false);
		coTable.changeSelection(selectedIndex, 1, false, false);
		
		initSelectedColumnOptions(column, true);
		
		// get default data type definition
		Enumeration<AbstractButton> buttons = this.datatypeGroup.getElements();
		while (buttons.hasMoreElements()) {
			JRadioButton rb = (JRadioButton) buttons.nextElement();
			if (rb.getText().trim().equalsIgnoreCase(this.storedColumnDefaultDatatype)) {
				rb.setSelected(true); 
				this.updateDTComboBox();
				this.setDefaultDatatype();
			}
		}
		
		// Option 1 allows only the advanced kinds that exist in the design.
		this.enableColumnOptions(true, 1);
		
		alteredColumnList.add(column);		
	}

	/**
	 * Only domain and logical kinds have a default; other kinds keep the combo's current
	 * selection.
	 */
	private void setDefaultDatatype() {
		if (rbDomain.isSelected()) {
			cbDatatype.setSelectedItem(this.domainDefaultDataType);
		} else if (rbLogical.isSelected()) {
			cbDatatype.setSelectedItem(this.logicalDefaultDataType);
		}
	}
	
	/**
	 * Copying replaces the shared clipboard; out-of-range rows are skipped, and paste is enabled
	 * only if something was copied.
	 */
	private void coCopyColumns() {
		getAppView().clearCopiedObjects();

		int[] rows = coTable.getSelectedRows();
		for (int i = 0; i < rows.length; i++) {
			int row = rows[i];
			if (row > -1 && row < columnsList.size()) {
				getAppView().addCopiedObject(columnsList.get(row));
			}
		}

		bnCOPaste.setEnabled(getAppView().getCopiedObjects().size() > 0);
	}


	
	/**
	 * Objects other than columns are skipped. Pasted columns are appended, and selection moves to
	 * the last row.
	 */
	@SuppressWarnings("unchecked")
	private void coPasteColumns() {
		List copiedObjects = getAppView().getCopiedObjects();
		for (Iterator i = copiedObjects.iterator(); i.hasNext();) {
			Object o = i.next();
			if (o instanceof Column) {
				Column orig = (Column) o;
				Column cp = new Column(table.getDesignPart());
				cp.setName(generatePastedColumnName(orig.getName()));
				String colName = cp.getName();
				cp.setDesign(table.getDesign());
				cp.setContainer(table);
				cp.setDesignObjectSet(table.getColumnSet());
				
				orig.copy(cp);
				// The unique name is reapplied because orig.copy(cp) runs after it was first set.
				cp.setName(colName);
				
				columnsList.add(cp);
				
				alteredColumnList.add(cp);
			}
		}
		if (copiedObjects.size() > 0) {
			coTable.updateUI();
			tbColumns.updateUI();
			tbColumns.changeSelection(columnsList.size() - 1, 1, false, false);
			coTable.changeSelection(columnsList.size() - 1, 1, false, false);
		}
	}

	/**
	 * Starts from size + 1, so 3 columns give "Column_4", then counts up until the name is free.
	 * With an empty list the running counter continues instead.
	 */
	protected String generateColumnName() {
		String columnName = "Column";
		int cntr = 0;
		int colCount = columnsList.size();
		if (colCount != 0) {
			this.counter = colCount + 1;
			cntr = counter;
		} else {
			this.counter++;
			cntr = this.counter;
		}
		columnName = columnName.concat("_").concat(Integer.toString(cntr));
		while (columnExists(columnName)) {
			this.counter++;
			cntr = this.counter;
			columnName = "Column";
			columnName = columnName.concat("_").concat(Integer.toString(cntr));
		}
		return columnName;
	}

	/**
	 * An unused name is returned as is. Otherwise the suffix starts at the number of names
	 * containing s, case-sensitive, so "ID" with "ID" and "ID_1" present tries "ID_2", then counts
	 * up until free.
	 */
	protected String generatePastedColumnName(String s) {
		if (!columnExists(s)) {
			return s;
		}

		int cntr = 0;
		for (Column column : columnsList) {
			if (column.getName().indexOf(s) >= 0) {
				cntr++;
			}
		}

		String result = s.concat("_").concat(Integer.toString(cntr));
		while (columnExists(result)) {
			cntr++;
			result = s.concat("_").concat(Integer.toString(cntr));
		}

		return result;
	}

	/**
	 * Case-insensitive, so "column_1" clashes with "Column_1".
	 */
	private boolean columnExists(String columnName) {
		for (int i = 0; i < columnsList.size(); i++) {
			if (columnName.equalsIgnoreCase(columnsList.get(i)
					.getName())) {
				return true;
			}
		}
		return false;
	}
}
