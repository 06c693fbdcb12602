package oracle.dbtools.crest.model.datatype;

import oracle.dbtools.crest.model.design.datatypes.Datatype;

/**
 * Base of the native data types: helpers shared by all of them.
 */
public abstract class AbstractDataType implements Datatype {

    /**
     * Reads the leading number of a size text: "100" and "100 CHAR" give 100, "2 K" gives 2.
     * Text without a leading number, such as "MAX" or "", gives 0.
     */
    public static int parseSize(String size) {
        if (size == null) {
            return 0;
        }
        String s = size.trim();
        int end = 0;
        while (end < s.length() && Character.isDigit(s.charAt(end))) {
            end++;
        }
        if (end == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(s.substring(0, end));
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }
}
