package oracle.dbtools.crest.model.design.storage.oracle;

/**
 * Values shared by the Oracle storage objects.
 */
public class ConstantsOracle {
    public static final String YES = "YES";
    public static final String NO = "NO";

    /**
     * Whether the value is one of the flag values "YES" and "NO" (any case).
     */
    public static boolean checkYesNo(String value) {
        return YES.equalsIgnoreCase(value) || NO.equalsIgnoreCase(value);
    }
}
