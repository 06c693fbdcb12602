package oracle.dbtools.crest.util.gui.swing;

import javax.swing.JTextField;

/**
 * Text field that accepts only an integer.
 */
public class JIntegerField extends JTextField {

    public JIntegerField() {
        setDocument(new IntegerDocument());
    }

    /**
     * Creates a new integer field that shows the value and allows you to set the number of
     * columns.
     */
    public JIntegerField(int value, int columns) {
        this();
        setColumns(columns);
        setValue(value);
    }

    /**
     * @return the number shown, or 0 when the field is empty or holds only a minus sign.
     */
    public int getIntValue() {
        try {
            return Integer.parseInt(getText());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setValue(long value) {
        setText(String.valueOf(value));
    }

    /**
     * Shows the value; null empties the field.
     */
    public void setValue(Integer value) {
        setText(value == null ? "" : value.toString()); //$NON-NLS-1$
    }
}
