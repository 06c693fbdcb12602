/* Stand-in for the IDE platform's oracle.javatools.buffer.TextBuffer: a text held in a Swing document, so editors can show and edit it. */
package oracle.javatools.buffer;

import java.io.IOException;
import java.io.Reader;

import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class TextBuffer extends PlainDocument {

    private static final long serialVersionUID = 1L;

    public String getString(int offset, int length) {
        try {
            return getText(offset, length);
        } catch (BadLocationException e) {
            throw new IndexOutOfBoundsException(e.getMessage());
        }
    }

    /** Replaces the whole text with what the reader gives. */
    public void read(Reader in) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            sb.append(buf, 0, n);
        }
        try {
            remove(0, getLength());
            insertString(0, sb.toString().replace("\r\n", "\n"), null);
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }
}
