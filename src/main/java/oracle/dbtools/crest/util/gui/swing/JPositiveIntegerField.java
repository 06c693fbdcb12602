package oracle.dbtools.crest.util.gui.swing;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Field whose document also refuses text that starts with a minus sign.
 */
public class JPositiveIntegerField extends JIntegerField {

    public JPositiveIntegerField() {
        // Replaces the inherited document so that every insert passes the minus-sign check.
        setDocument(new PositiveIntegerDocument());
    }

    /**
   * Creates a new integer field that allows you to set the number of columns. This parameter is
   * used in computing the field s preferred and minimum sizes.
   */
    public JPositiveIntegerField(int value, int columns) {
        setDocument(new PositiveIntegerDocument());
        setColumns(columns);
        setValue(value);
    }

    // Restricts input to be a non-negative integer.
    class PositiveIntegerDocument extends IntegerDocument {

        PositiveIntegerDocument() {
            super();
        }
        
        @Override
        public void insertString(int offs, String str, AttributeSet a)
        throws BadLocationException {

            //in our integer field we only accept positive integer number
            
            if (str != null && str.startsWith("-")) {
                // Only a string that begins with "-" is refused, with a beep. All other text goes
                // on to IntegerDocument's own checks.
                Toolkit.getDefaultToolkit().beep();
            }
            else
                super.insertString(offs, str, a);
        }
  }
}
