package oracle.dbtools.crest.swingui.editor;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Text cell editor that starts on a single click and selects the text, so typing replaces it.
 */
public class TFCellEditor extends DefaultCellEditor {

    public TFCellEditor(JTextField textField) {
        super(textField);
        setClickCountToStart(1);
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        JTextField field = (JTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
        field.selectAll();
        return field;
    }
}
