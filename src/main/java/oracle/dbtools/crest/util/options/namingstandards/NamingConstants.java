package oracle.dbtools.crest.util.options.namingstandards;

/**
 * The variables that naming standard templates may hold, e.g. "{table}_PK".
 */
public interface NamingConstants {

    public static final String VAR_TABLE = "{table}"; //$NON-NLS-1$
    public static final String VAR_TABLE_ABBR = "{table abbr}"; //$NON-NLS-1$
    public static final String VAR_COLUMN = "{column}"; //$NON-NLS-1$
    public static final String VAR_COLUMN_ABBR = "{column abbr}"; //$NON-NLS-1$
    public static final String VAR_MODEL = "{model}"; //$NON-NLS-1$
    public static final String VAR_SEQ_NR = "{seq nr}"; //$NON-NLS-1$
}
