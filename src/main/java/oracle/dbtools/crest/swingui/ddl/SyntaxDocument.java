/*
 * Each insert or remove first lets DefaultStyledDocument change the text, then recolours every
 * line the change touches. Each of those lines is reset to the normal style and scanned from left
 * to right, marking a "--" comment up to the line end, a quoted run, or a word found in the
 * keyword set. The four attribute sets are built once per document in the constructor. Colouring
 * works line by line, so an open quote or comment never carries over into the next line.
 */
package oracle.dbtools.crest.swingui.ddl;

import java.awt.Color;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * A document of SQL text that colours, line by line as text is inserted or removed, the key
 * words (SyntaxConstants.KEYWORDS), quoted strings and comments ("--" to the end of the line).
 */
public class SyntaxDocument extends DefaultStyledDocument implements SyntaxConstants {

    private static final Set<String> KEYWORD_SET = new HashSet<String>(Arrays.asList(KEYWORDS));

    private final SimpleAttributeSet normal = new SimpleAttributeSet();
    private final SimpleAttributeSet keyword = new SimpleAttributeSet();
    private final SimpleAttributeSet quote = new SimpleAttributeSet();
    private final SimpleAttributeSet comment = new SimpleAttributeSet();

    public SyntaxDocument() {
        StyleConstants.setForeground(normal, Color.BLACK);
        StyleConstants.setForeground(keyword, new Color(0, 0, 160));
        StyleConstants.setBold(keyword, true);
        StyleConstants.setForeground(quote, new Color(160, 0, 0));
        StyleConstants.setForeground(comment, new Color(0, 128, 0));
        StyleConstants.setItalic(comment, true);
    }

    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
        // The text changes first, so the offsets highlight works with refer to the new text.
        super.insertString(offset, str, a);
        highlight(offset, str.length());
    }

    public void remove(int offset, int length) throws BadLocationException {
        super.remove(offset, length);
        // The removed range no longer exists, so only the line now holding offset is redone.
        highlight(offset, 0);
    }

    /** Colours again the lines from the one holding offset to the one holding offset + length. */
    private void highlight(int offset, int length) throws BadLocationException {
        Element root = getDefaultRootElement();
        int first = root.getElementIndex(offset);
        int last = root.getElementIndex(offset + length);
        for (int i = first; i <= last; i++) {
            Element line = root.getElement(i);
            int start = line.getStartOffset();
            // The last line's end offset is one past the document length, because of the implied
            // final newline, so it is clipped to keep getText within range.
            int end = Math.min(line.getEndOffset(), getLength());
            highlightLine(getText(start, end - start), start);
        }
    }

    private void highlightLine(String text, int start) {
        // Replacing the attributes wipes earlier colours, so a word that is no longer a keyword
        // loses its style.
        setCharacterAttributes(start, text.length(), normal, true);
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            // Quoted runs are skipped as a whole, so a "--" inside quotes is never taken as a
            // comment start.
            if (c == '-' && i + 1 < text.length() && text.charAt(i + 1) == '-') {
                setCharacterAttributes(start + i, text.length() - i, comment, true);
                return;
            }
            if (c == '\'' || c == '"') {
                // An unclosed quote colours to the end of the line: "'abc" gives close -1 and stop
                // 4, so all four characters are marked.
                int close = text.indexOf(c, i + 1);
                int stop = close < 0 ? text.length() : close + 1;
                setCharacterAttributes(start + i, stop - i, quote, true);
                i = stop;
            } else if (Character.isLetter(c) || c == '_') {
                int j = i;
                // A word is a letter or underscore followed by letters, digits and underscores,
                // for example "CREATE_X1".
                while (j < text.length() && (Character.isLetterOrDigit(text.charAt(j)) || text.charAt(j) == '_')) {
                    j++;
                }
                // The word is upper-cased before lookup, so it matches only KEYWORDS entries
                // stored in upper case, whatever the case of the text.
                if (KEYWORD_SET.contains(text.substring(i, j).toUpperCase())) {
                    setCharacterAttributes(start + i, j - i, keyword, true);
                }
                i = j;
            } else {
                // Any other character is left in the normal style.
                i++;
            }
        }
    }
}
