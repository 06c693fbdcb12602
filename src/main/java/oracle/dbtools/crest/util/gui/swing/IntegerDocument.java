package oracle.dbtools.crest.util.gui.swing;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document that holds only an integer: an insert that would make the text something other than an
 * optional minus sign followed by digits is refused with a beep.
 */
public class IntegerDocument extends PlainDocument {

    public IntegerDocument() {
        super();
    }

    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        if (str == null) {
            return;
        }
        String current = getText(0, getLength());
        String result = current.substring(0, offs) + str + current.substring(offs);
        if (result.matches("-?[0-9]*")) { //$NON-NLS-1$
            super.insertString(offs, str, a);
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }
}
