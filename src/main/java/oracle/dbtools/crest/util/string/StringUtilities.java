package oracle.dbtools.crest.util.string;

/**
 * String helpers: escaping of XML attribute values and CDATA sections, and labeled blocks inside comments.
 */
public class StringUtilities {

    private static final String LABEL_START = "<*"; //$NON-NLS-1$
    private static final String LABEL_START_END = "*>"; //$NON-NLS-1$
    private static final String LABEL_END = "</*>"; //$NON-NLS-1$

    private static final String[] CHARS = { "&", "<", ">", "\"", "'", "\n", "\r", "\t" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
    private static final String[] ENTITIES = { "&amp;", "&lt;", "&gt;", "&quot;", "&apos;", "&#10;", "&#13;", "&#9;" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    /**
     * @return the value with the characters that may not stand in an XML attribute value written
     *         between double quotes replaced by entities; null gives "".
     */
    public static String encodeAttributeValue(String value) {
        if (value == null) {
            return ""; //$NON-NLS-1$
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            String c = String.valueOf(value.charAt(i));
            int k = indexOf(CHARS, c);
            sb.append(k < 0 ? c : ENTITIES[k]);
        }
        return sb.toString();
    }

    /**
     * @return the text as an XML CDATA section, a "]]>" in it split over two sections; null gives
     *         "null", as StringBuffer.append writes it.
     */
    public static String cdata(String text) {
        return "<![CDATA[" + String.valueOf(text).replace("]]>", "]]]]><![CDATA[>") + "]]>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }

    /**
     * Reverses encodeAttributeValue; null gives null.
     */
    public static String decodeAttributeValue(String value) {
        if (value == null || value.indexOf('&') < 0) {
            return value;
        }
        StringBuilder sb = new StringBuilder(value.length());
        int i = 0;
        while (i < value.length()) {
            int k = -1;
            if (value.charAt(i) == '&') {
                for (int j = 0; j < ENTITIES.length && k < 0; j++) {
                    if (value.startsWith(ENTITIES[j], i)) {
                        k = j;
                    }
                }
            }
            if (k < 0) {
                sb.append(value.charAt(i++));
            } else {
                sb.append(CHARS[k]);
                i += ENTITIES[k].length();
            }
        }
        return sb.toString();
    }

    private static int indexOf(String[] array, String s) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(s)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return the text that opens the block of the label in a comment.
     */
    public static String labeledStart(String label) {
        return LABEL_START + label + LABEL_START_END;
    }

    /**
     * @return the text that closes a labeled block.
     */
    public static String labeledEnd() {
        return LABEL_END;
    }

    /**
     * @return the comment as a block of the label.
     */
    public static String labeledComment(String label, String comment) {
        return labeledStart(label) + (comment == null ? "" : comment) + labeledEnd(); //$NON-NLS-1$
    }

    /**
     * @return the text with every part from start up to and including the next end taken out;
     *         null gives "".
     */
    public static String removeAllBetween(String text, String start, String end) {
        if (text == null) {
            return ""; //$NON-NLS-1$
        }
        StringBuilder sb = new StringBuilder();
        int from = 0;
        int s = text.indexOf(start);
        while (s >= 0) {
            int e = text.indexOf(end, s + start.length());
            if (e < 0) {
                break;
            }
            sb.append(text, from, s);
            from = e + end.length();
            s = text.indexOf(start, from);
        }
        sb.append(text.substring(from));
        return sb.toString();
    }
}
