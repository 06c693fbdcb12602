package oracle.dbtools.crest.model.design;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Applies the naming standard templates to the names of an object and its parts.
 */
public abstract class AbstractApplyNamingStandards<T> {

    /**
     * SUBSTR(text, start) or SUBSTR(text, start, length), start counted from 1.
     */
    private static final Pattern SUBSTR =
        Pattern.compile("SUBSTR\\(([^,()]*),\\s*(\\d+)\\s*(?:,\\s*(\\d+)\\s*)?\\)", Pattern.CASE_INSENSITIVE);

    public abstract void apply(T object);

    /**
     * Replaces each SUBSTR(text, start[, length]) clause of a name, once its variables are filled
     * in, by that part of the text: "SUBSTR(CUSTOMER_ORDERS,1,8)_PK" gives "CUSTOMER_PK". A start
     * or length past the end of the text is cut to it.
     */
    protected static String process_SUBSTR_Clause(String name) {
        if (name == null)
            return name;
        Matcher m = SUBSTR.matcher(name);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String text = m.group(1);
            int start = Math.min(Math.max(Integer.parseInt(m.group(2)), 1) - 1, text.length());
            int end = m.group(3) == null ? text.length() : Math.min(start + Integer.parseInt(m.group(3)), text.length());
            m.appendReplacement(sb, Matcher.quoteReplacement(text.substring(start, end)));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
