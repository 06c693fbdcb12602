package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import oracle.dbtools.crest.model.MaskTemplate;
import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDImplicitSized;
import oracle.dbtools.crest.model.datatype.MDPackedSized;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.undo.relational.memento.IndexMemento;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.ide.Ide;

public class TablePropertiesDialogEx extends AbstractPropertiesDialog {
    private Table table;
    private List<Column> columnsList;
    private JTable tbColumns;
    private JTable coTable;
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
    private JPanel pnDTSize;
    private JPanel pnDTScale;
    private Column selectedColumn = null;
    private JCheckBox chbPK;
    private ActionListener chbPKActionListener;
    private boolean sizeEnabled = false;
    private boolean precisionEnabled = false;
    private JCheckBox chbReference;
    private JComboBox cbUnits;
    private JPanel pnColumnsSecurity;
    private JTable tbColumnsSecurity;
    private List<Index> uniqueKeys;
    private Index primaryKey;
    private String precisionDefaultValue;
    private String scaleDefaultValue;
    private String sizeDefaultValue;
    
    class SecurityTable extends JTable {
        SecurityTable(TableModel t) {
            super(t);
        }
        @Override
        public String getToolTipText(MouseEvent e) {
            java.awt.Point p = e.getPoint();
            int colIndex = columnAtPoint(p);
            int realColumnIndex = convertColumnIndexToModel(colIndex);
            // Column indices are converted to the model so the tooltips stay correct after the
            // user reorders columns. Other columns fall back to the table's own tooltip text
            // rather than a per-cell one.
            if ( realColumnIndex == 2) {
                return ColumnPropertiesDialogEx.CONTAINS_PII;
            }
            else if ( realColumnIndex == 3 )
                return ColumnPropertiesDialogEx.CONTAINS_SENSITIVE_INFORMATION;
            else if (realColumnIndex == 4)
                return ColumnPropertiesDialogEx.MASK_DATA;
            else
                return super.getToolTipText();
        } 
    }
    private void removeSelectedColumnFromPK(final String columnName) {
        if(primaryKey != null) {
            // Membership is tested with the selectedColumn field, not columnName, which only feeds
            // the message. The warning appears only if the column is really in the key.
            if(primaryKey.contains(selectedColumn)) {
                JOptionPane.showMessageDialog(Ide.getMainWindow(),
                    MessageFormat.format(
                        Messages.getString("TablePropertiesDialogEx.PKColumnRemoved"),
                        columnName),
                    Messages.getString("TablePropertiesDialogEx.PKColumnsAssignment"), JOptionPane.WARNING_MESSAGE);
            }
        }
        // now remove the check box
        chbPK.setSelected(false);
        chbPK.setEnabled(false);
        chbPKActionListener.actionPerformed(null);

    }

    private void removeSelectedColumnFromUK(final String columnName) {
        final StringBuilder keys = new StringBuilder();
        // Only the index mementos are edited, so the change stays pending with the dialog. All
        // affected keys are reported together in one warning.
        Iterator<Index> it = uniqueKeys.iterator();
        while(it.hasNext()) {
            Index check = it.next();
            final IndexMemento im = check.getIndexMemento();
            if(im.contains(selectedColumn)) {
                im.remove(selectedColumn);
                logIndexColumnRemoved(im.name, keys);
            }
        }
        if(keys.length() > 0) {
            JOptionPane.showMessageDialog(Ide.getMainWindow(),
                MessageFormat.format(Messages.getString("TablePropertiesDialogEx.UKColumnRemoved"),
                    columnName, keys.toString()),
                Messages.getString("TablePropertiesDialogEx.UKColumnsAssignment"), JOptionPane.WARNING_MESSAGE);
        }
    }

    private void logIndexColumnRemoved(final String name, final StringBuilder keys) {
        // A separator goes before every name but the first, e.g. "UK1" then "UK1, UK2".
        if(keys.length() > 0) {
            keys.append(", ");
        }
        keys.append(name);
    }

	
	private JPanel createColumnsSecurityPanel() {
	    // The panel and its table are built once, and later calls return the same instance.
	    if (pnColumnsSecurity == null) {
	        pnColumnsSecurity = new JPanel(new BorderLayout());

	        JComboBox cbRICombobox = new JComboBox(EMPTY_STRING_YES_NO);

            tbColumnsSecurity = new SecurityTable(new SecurityPropertiesDataModel());
            tbColumnsSecurity.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            tbColumnsSecurity.getModel().addTableModelListener(new TableModelListener() {

                @Override
                public void tableChanged(TableModelEvent e) {
                    // After a masking-type edit, a template that the new type no longer offers is
                    // dropped. getComboBoxItems reads the type from the column, so this works only
                    // because the model has already stored the new value when the event fires.
                    if (e.getType() == TableModelEvent.UPDATE) {
                        try {
                            switch (e.getColumn()) {
                            case 4:
                                // drop a mask template that no longer fits the new masking type
                                Column selectedColumn = columnsList.get(e.getFirstRow());
                                if (selectedColumn.getMaskTemplate() != null && !getComboBoxItems(e.getFirstRow()).contains(selectedColumn.getMaskTemplate())) {
                                    selectedColumn.setMaskTemplate(null);
                                    tbColumnsSecurity.updateUI();
                                }
                                break;
                                
                            }

                        } catch (Exception ex) {
                            return;
                        }
                    }
                    
                }});
            // Column 0 is kept narrow, between 25 and 50 pixels.
            TableColumn dummy = tbColumnsSecurity.getColumnModel().getColumn(0);
			dummy.setPreferredWidth(30);
			dummy.setMaxWidth(50);
			dummy.setMinWidth(25);
			tbColumnsSecurity.getColumnModel().getColumn(1).setPreferredWidth(200);
			// Columns 2 and 3 share one combo box. Only one cell is edited at a time, so a single
			// instance is enough.
			tbColumnsSecurity.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(cbRICombobox));
			tbColumnsSecurity.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(cbRICombobox));
			tbColumnsSecurity.getColumnModel().getColumn(4).setCellEditor(new MTComboBoxCellEditor());
			tbColumnsSecurity.getColumnModel().getColumn(5).setCellEditor(new ComboBoxCellEditor());
			tbColumnsSecurity.setEnabled(isEditable());
            JScrollPane spColumns = new JScrollPane(tbColumnsSecurity);
            JPanel buttonPane = new JPanel(new BorderLayout());
            buttonPane.add(spColumns);
            pnColumnsSecurity.add(buttonPane);
        }
        return pnColumnsSecurity;
    }
	
	/**
	 * The argument is a row index despite its name. A column that is not redaction-compatible gets
	 * an empty list, so no masking type can be picked.
	 */
	private List getMTComboBoxItems(int col) {
        Column selectedColumn = columnsList.get(col);
	    final List tlblItems = new ArrayList();
        if(selectedColumn != null && selectedColumn.isRedactionPolicyCompatible()) {
            tlblItems.addAll(Arrays.asList(Column.MASKING_TYPES));
	    }

        return tlblItems;
	}
	
    class MTComboBoxCellEditor extends DefaultCellEditor{

        public MTComboBoxCellEditor( ){
            super(new JComboBox());
            this.setClickCountToStart(1);

        }
        public Component getTableCellEditorComponent(final JTable table, final  Object value, final boolean isSelected,
                final int row, final int column){
            // Items are rebuilt on every edit because the allowed values depend on the row being
            // edited.
            JComboBox tlbl = (JComboBox)super.getTableCellEditorComponent(table, value, isSelected, row, column);    

            tlbl.removeAllItems();
            Iterator iter = getMTComboBoxItems(row).iterator();
            while(iter.hasNext()) {
                tlbl.addItem(iter.next());      
            }
            tlbl.setSelectedItem(columnsList.get(row).getMaskingType());

            return tlbl;
        }
    }

    class ComboBoxCellEditor extends DefaultCellEditor {   
        public ComboBoxCellEditor() {
            super(new JComboBox());
        }
        
        public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected,
            final int row, final int column) {
            JComboBox tlbl = (JComboBox)super.getTableCellEditorComponent(table, value, isSelected, row, column);    
            tlbl.removeAllItems();
            // The leading null entry lets the user clear the template.
            tlbl.addItem(null);
            Iterator iter = getComboBoxItems(row).iterator();
            while(iter.hasNext()) {
                tlbl.addItem(iter.next());
            }
            tlbl.setSelectedItem(columnsList.get(row).getMaskTemplate());

            return tlbl;
        }
    }


    private List getComboBoxItems(int col) {
        Column selectedColumn = columnsList.get(col);
        List tlblItems = new ArrayList();
        if (selectedColumn != null) {
            final String maskingType = selectedColumn.getMaskingType();
            // Only PARTIAL and REGEXP offer templates. Under PARTIAL, only character, NUMBER and
            // DATE columns get a filtered list, and any other data type gets an empty one. REGEXP
            // ignores the column's data type.
            if ("PARTIAL".equalsIgnoreCase(maskingType)) {
                String dt = selectedColumn.getDataTypeName();
                if ("CHAR".equalsIgnoreCase(dt) || "VARCHAR".equalsIgnoreCase(dt) || "VARCHAR2".equalsIgnoreCase(dt) || "NVARCHAR".equalsIgnoreCase(dt) || "NVARCHAR2".equalsIgnoreCase(dt)) {
                    for (Iterator iterator = getAppView().getMaskTemplateSet().iterator(); iterator.hasNext();) {
                        MaskTemplate element = (MaskTemplate)iterator.next();
                        if (0 == element.getFunctionType() && 0 == element.getDataType()) {
                            tlblItems.add(element);
                        }
                    }
                } else if ("NUMBER".equalsIgnoreCase(dt)) {
                    for (Iterator iterator = getAppView().getMaskTemplateSet().iterator(); iterator.hasNext();) {
                        MaskTemplate element = (MaskTemplate)iterator.next();
                        if (0 == element.getFunctionType() && 1 == element.getDataType()) {
                            tlblItems.add(element);
                        }
                    }
                } else if ("DATE".equalsIgnoreCase(dt)) {
                    for (Iterator iterator = getAppView().getMaskTemplateSet().iterator(); iterator.hasNext();) {
                        MaskTemplate element = (MaskTemplate)iterator.next();
                        if (0 == element.getFunctionType() && 2 == element.getDataType()) {
                            tlblItems.add(element);
                        }
                    }
                }
            } else if ("REGEXP".equalsIgnoreCase(maskingType)) {
                for (Iterator iterator = getAppView().getMaskTemplateSet().iterator(); iterator.hasNext();) {
                    MaskTemplate element = (MaskTemplate)iterator.next();
                    if (1 == element.getFunctionType()) {
                        tlblItems.add(element);
                    }
                }
            }

        }

        return tlblItems;
    }


    private void moveUp() {
        final int currentRow = coTable.getSelectedRow();
        // No selection returns -1, so nothing moves. The first row stays where it is.
        if (currentRow > 0) {
            coTable.getSelectionModel().setSelectionInterval(currentRow - 1, currentRow - 1);
            setColumnSelected();
        }
    }

    private void moveDown() {
        final int currentRow = coTable.getSelectedRow();
        if (currentRow > -1) {
            if (currentRow < columnsList.size() - 1) {
                coTable.getSelectionModel().setSelectionInterval(currentRow + 1, currentRow + 1);
                setColumnSelected();
            } else if (!ApplicationView.IS_VIEWER && (currentRow == columnsList.size() - 1)) {
                addColumn(null);
            }
        }
    }

    /*
     * if use logical datatype
     * updates field hints and parameters of the datatype
     * based on the rdbms type
     */
    private void updateLogicalDatatypeOptions() {
        // Reset every field, flag and panel first, so nothing from the previously selected type
        // carries over.
        ifDTSize.setText("");
        ifDTPrecision.setText("");
        ifDTScale.setText("");
        cbUnits.setSelectedIndex(0);
        cbUnits.setEnabled(false);
        pnDType.removeAll();
        pnDType.updateUI();
        sizeEnabled = false;
        precisionEnabled = false;

        LogicalDatatype ld = (LogicalDatatype)cbDatatype.getSelectedItem();
        if (ld != null) {
            Map ht = ld.getLTDefaultValues();
            // Without a default map, the three default values keep whatever they held for the
            // previous logical type.
            if (ht != null) {
                precisionDefaultValue = (String)ht.get("precision_default_value");
                sizeDefaultValue = (String)ht.get("size_default_value");
                scaleDefaultValue = (String)ht.get("scale_default_value");
            }
            Map map = ld.getToPhysical();
            MDDataType type = ld.createDataType(table.getSelectedRDBMSType().getName(), map);

            // Implicitly sized types show their defaults read-only and hide the size and precision
            // panels.
            if (type instanceof MDImplicitSized) {
                ifDTSize.setText(sizeDefaultValue);
                ifDTSize.setEnabled(false);
                ifDTPrecision.setText(precisionDefaultValue);
                ifDTPrecision.setEnabled(false);
                ifDTScale.setText(scaleDefaultValue);
                ifDTScale.setEnabled(false);
                pnDType.removeAll();
                pnDType.updateUI();
                sizeEnabled = false;
                precisionEnabled = false;
            } else if (type instanceof MDPackedSized) {

                ifDTSize.setText(sizeDefaultValue);

                ifDTSize.setEnabled(false);

                pnDType.removeAll();
                pnDType.add(pnDTScale, BorderLayout.NORTH);
                pnDType.updateUI();

                sizeEnabled = false;
                precisionEnabled = true;

                try {
                    int precisionVal = type.getPrecision();
                    // A zero precision or scale counts as unset. When editable, the empty field
                    // then falls back to the default.
                    if (precisionVal != 0) {
                        ifDTPrecision.setText("" + type.getPrecision());
                    }

                    if (isEditable()) {
                        ifDTPrecision.setEnabled(true);
                        if (ifDTPrecision.getText().trim().length() == 0) {
                            ifDTPrecision.setText(precisionDefaultValue);
                        }
                    }
                } catch (Exception ex) {
                    ifDTPrecision.setEnabled(false);
                }
                try {
                    int scaleVal = type.getScale();
                    if (scaleVal != 0) {
                        ifDTScale.setText("" + type.getScale());
                    }

                    if (isEditable()) {
                        ifDTScale.setEnabled(true);
                        if (ifDTScale.getText().trim().length() == 0) {
                            ifDTScale.setText(scaleDefaultValue);
                        }
                    }
                } catch (Exception ex) {
                    ifDTScale.setEnabled(false);
                }
            } else {
                // Size, precision and scale are checked in that order, and each later match
                // replaces the panel and flags. A type with both size and precision therefore ends
                // up showing the precision/scale panel with sizeEnabled false.
                try {
                    if (type.hasSize()) {
                        // A size of "0" counts as unset, so the logical type's default size is
                        // shown instead.
                        if (!type.getSize().equalsIgnoreCase("0")) {
                            if (isEditable()) {
                                cbUnits.setEnabled(true);
                            }
                            // A size such as "20 BYTE" splits into the value "20" and the unit
                            // "BYTE". A bare "20" leaves the unit combo at its reset index 0.
                            String[] ss = type.getSize().split(" ");
                            ifDTSize.setText(ss[0]);
                            if (ss.length == 2) {
                                cbUnits.setSelectedItem(ss[1]);
                            }
                        } else {
                            ifDTSize.setText(sizeDefaultValue);
                            if (isEditable()) {
                                cbUnits.setEnabled(true);
                            }
                        }
                        if (isEditable()) {
                            ifDTSize.setEnabled(true);
                        }
                        pnDType.removeAll();
                        pnDType.add(pnDTSize, BorderLayout.NORTH);
                        pnDType.updateUI();

                        sizeEnabled = true;
                        precisionEnabled = false;
                    } else {
                        ifDTSize.setEnabled(false);
                    }
                } catch (Exception ex) {
                    ifDTSize.setEnabled(false);
                }
                try {
                    if (type.hasPrecision()) {
                        if (type.getPrecision() != 0) {
                            ifDTPrecision.setText("" + type.getPrecision());
                        }
                        if (isEditable()) {
                            ifDTPrecision.setEnabled(true);
                            if (ifDTPrecision.getText().trim().length() == 0) {
                                ifDTPrecision.setText(precisionDefaultValue);
                            }
                        }
                        pnDType.removeAll();
                        pnDType.add(pnDTScale, BorderLayout.NORTH);
                        pnDType.updateUI();

                        sizeEnabled = false;
                        precisionEnabled = true;

                    } else {
                        ifDTPrecision.setEnabled(false);
                    }
                } catch (Exception ex) {
                    ifDTPrecision.setEnabled(false);
                }
                try {
                    if (type.hasScale()) {
                        if (type.getScale() != 0) {
                            ifDTScale.setText("" + type.getScale());
                        }
                        if (isEditable()) {
                            ifDTScale.setEnabled(true);
                            if (ifDTScale.getText().trim().length() == 0) {
                                ifDTScale.setText(scaleDefaultValue);
                            }
                        }
                        pnDType.removeAll();
                        pnDType.add(pnDTScale, BorderLayout.NORTH);
                        pnDType.updateUI();

                        sizeEnabled = false;
                        precisionEnabled = true;

                    } else {
                        ifDTScale.setEnabled(false);
                    }
                } catch (Exception ex) {
                    ifDTScale.setEnabled(false);
                }
            }
        }

    }

    /*
     * stores the edited name, datatype settings and comments
     * into the previously selected column
     */
    private void setPreviousSelectedColumn() {
        if (selectedColumn != null) {
            int counter = 0;
            String newName = tfColumnName.getText();
            // A clashing name gets a numeric suffix until it is unique, e.g. "ID" taken by another
            // column becomes "ID_1", then "ID_2". The loop stops without a suffix when the clash
            // is only with this column's own current name (case-insensitive).
            while (columnExists(newName)) {
                if (selectedColumn.getName().equalsIgnoreCase(tfColumnName.getText())) {
                    break;
                }
                counter++;
                newName =
                        tfColumnName.getText() + "_" +
                        Integer.toString(counter);
            }
            selectedColumn.setName(newName);

            if (rbDomain.isSelected()) {
                Object item = cbDatatype.getSelectedItem();
                if (item instanceof Domain) {
                    Domain d = (Domain)item;
                    selectedColumn.setUse((short) 0);
                    selectedColumn.setDomain(d);
                    // Domain constraints are switched on for a domain with a non-empty check. They
                    // are never switched off here.
                    if (d.getCheck() != null && !d.getCheck().isEmpty()) {
                        selectedColumn.setUseDomainConstraints(true);
                    }
                }
            } else if (rbLogical.isSelected()) {
                // Clearing all three parameters first stops values left from an earlier type from
                // surviving when neither flag is set.
                selectedColumn.setDataTypeParameter("size", "");
                selectedColumn.setDataTypeParameter("precision", "");
                selectedColumn.setDataTypeParameter("scale", "");
                selectedColumn.setUse((short) 1);
                selectedColumn.setLogicalDatatype((LogicalDatatype)cbDatatype.getSelectedItem());
                // The selected logical type must supply a default-value map here; unlike
                // updateLogicalDatatypeOptions, no null check is made.
                Map values = ((LogicalDatatype)cbDatatype.getSelectedItem()).getLTDefaultValues();

                String precision_value = (String)values.get("precision_default_value");
                int old_precision = (precision_value == "" || precision_value == null) ? 0 : new Integer(((String)values.get("precision_default_value"))).intValue();
                String old_size = (String)values.get("size_default_value");
                String scale_value = (String)values.get("scale_default_value");
                int old_scale = (scale_value == "" || scale_value == null) ? 0 : new Integer(((String)values.get("scale_default_value"))).intValue();

                // Parameters are stored only when they differ from the logical type's defaults. An
                // empty size, or one equal to the default size, clears size, precision and scale,
                // so the column follows the type's defaults.
                if (sizeEnabled) {
                    String val = ifDTSize.getText();
                    if (!val.equals("") && !val.equals(old_size)) {
                        if (cbUnits.getSelectedIndex() > 0) {
                            // Unit index 0 means no unit. Otherwise the unit is appended after a
                            // space, e.g. "20 CHAR", which is the same form
                            // updateLogicalDatatypeOptions splits on.
                            selectedColumn.setDataTypeParameter("size", val + ' ' + cbUnits.getSelectedItem());
                        } else {
                            selectedColumn.setDataTypeParameter("size", val);
                        }
                    } else {
                        selectedColumn.setDataTypeParameter("size", "");
                        selectedColumn.setDataTypeParameter("precision", "");
                        selectedColumn.setDataTypeParameter("scale", "");
                    }
                } else if (precisionEnabled) {
                    selectedColumn.setDataTypeParameter("size", "");
                    // Precision and scale count as one pair. With defaults 10 and 2, fields 10/2
                    // clear both, while 12/2 stores "12" and "2". An empty or missing default
                    // counts as 0.
                    if (ifDTPrecision.getIntValue() == old_precision &&
                        ifDTScale.getIntValue() == old_scale) {
                        selectedColumn.setDataTypeParameter("precision", "");
                        selectedColumn.setDataTypeParameter("scale", "");
                    } else {
                        selectedColumn.setDataTypeParameter("precision", String.valueOf(ifDTPrecision.getIntValue()));
                        selectedColumn.setDataTypeParameter("scale", String.valueOf(ifDTScale.getIntValue()));
                    }
                }
            } else if (rbDistinct.isSelected()) {
                selectedColumn.setUse((short) 2);
                selectedColumn.setDistinctType((DistinctType)cbDatatype.getSelectedItem());

            } else if (rbStructured.isSelected()) {
                // The nested-column list is reloaded only when the use code, the reference flag or
                // the structured type actually changes. Reselecting the same type leaves it
                // untouched.
                if (!(selectedColumn.getUse() == 3 &&
                      selectedColumn.isReference() == chbReference.isSelected() &&
                      selectedColumn.getStructuredType() != null &&
                      selectedColumn.getStructuredType().equals(cbDatatype.getSelectedItem()))) {
                    selectedColumn.setUse((short) 3);
                    selectedColumn.setReference(chbReference.isSelected());
                    selectedColumn.setStructuredType((StructuredType)cbDatatype.getSelectedItem());
                    nestedColumnsList.clear();
                    nestedColumnsList.addAll(table.getNestedElements());
                    ntable.updateUI();
                }
            } else if (rbCollection.isSelected()) {
                selectedColumn.setUse((short) 4);
                selectedColumn.setCollectionType((CollectionType)cbDatatype.getSelectedItem());
            }
            selectedColumn.setComment(taColumnComments.getText());
            selectedColumn.setCommentInRDBMS(taColumnCommentsInRDBMS.getText());
            selectedColumn.setNotes(taColumnNotes.getText());

            coTable.updateUI();
            tbColumns.updateUI();
        }
    }

}
