package oracle.dbtools.crest.model.datatype;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.dbtools.crest.model.design.storage.RDBMSType;

/**
 * The names of the built-in data types of each database, as read from DDL scripts and data
 * dictionaries.
 */
public final class StandardDatatypeNames {

    public static final String UNKNOWN = "UNKNOWN";

    private static final String[] ORACLE = sorted("VARCHAR2", "NVARCHAR2", "VARCHAR", "CHAR", "NCHAR",
            "NUMBER", "FLOAT", "BINARY_FLOAT", "BINARY_DOUBLE", "INTEGER", "INT", "SMALLINT", "DECIMAL",
            "NUMERIC", "REAL", "DOUBLE PRECISION", "DATE", "TIMESTAMP", "TIMESTAMP WITH TIME ZONE",
            "TIMESTAMP WITH LOCAL TIME ZONE", "INTERVAL YEAR TO MONTH", "INTERVAL DAY TO SECOND", "RAW",
            "LONG RAW", "LONG", "BLOB", "CLOB", "NCLOB", "BFILE", "ROWID", "UROWID", "XMLTYPE");

    private static final String[] DB2 = sorted("CHAR", "CHARACTER", "VARCHAR", "CHAR VARYING",
            "CHARACTER VARYING", "LONG VARCHAR", "GRAPHIC", "VARGRAPHIC", "LONG VARGRAPHIC", "CLOB",
            "CHAR LARGE OBJECT", "CHARACTER LARGE OBJECT", "DBCLOB", "BLOB", "BINARY LARGE OBJECT",
            "SMALLINT", "INTEGER", "INT", "DECIMAL", "DEC", "NUMERIC", "FLOAT", "REAL", "DOUBLE",
            "DOUBLE PRECISION", "DATE", "TIME", "TIMESTAMP", "ROWID");

    private static final String[] UDB = sorted(concat(DB2, "BIGINT", "DATALINK", "XML"));

    private static final String[] SQLSERVER = sorted("BIGINT", "INT", "INTEGER", "SMALLINT", "TINYINT",
            "BIT", "DECIMAL", "NUMERIC", "MONEY", "SMALLMONEY", "FLOAT", "REAL", "DATETIME", "SMALLDATETIME",
            "DATE", "TIME", "DATETIME2", "DATETIMEOFFSET", "CHAR", "VARCHAR", "TEXT", "NCHAR", "NVARCHAR",
            "NTEXT", "BINARY", "VARBINARY", "IMAGE", "TIMESTAMP", "UNIQUEIDENTIFIER", "SQL_VARIANT", "XML",
            "SYSNAME");

    /** Object types the Oracle database supplies. */
    private static final Set<String> ORACLE_OBJECT_TYPES = new HashSet<String>(Arrays.asList("ANYDATA",
            "ANYTYPE", "ANYDATASET", "URITYPE", "DBURITYPE", "XDBURITYPE", "HTTPURITYPE", "SDO_GEOMETRY",
            "ORDIMAGE", "ORDAUDIO", "ORDVIDEO", "ORDDOC"));

    private static final Set<String> PACKED = new HashSet<String>(Arrays.asList("NUMBER", "DECIMAL", "DEC",
            "NUMERIC", "FLOAT"));

    private static final Set<String> ALL = new HashSet<String>();

    static {
        ALL.addAll(Arrays.asList(ORACLE));
        ALL.addAll(Arrays.asList(UDB));
        ALL.addAll(Arrays.asList(SQLSERVER));
        ALL.addAll(ORACLE_OBJECT_TYPES);
    }

    private StandardDatatypeNames() {
    }

    private static String[] concat(String[] a, String... b) {
        List<String> l = new ArrayList<String>(Arrays.asList(a));
        l.addAll(Arrays.asList(b));
        return l.toArray(new String[l.size()]);
    }

    /** Longest names first, so a name is matched before a shorter one it starts with. */
    private static String[] sorted(String... names) {
        String[] s = names.clone();
        Arrays.sort(s, new Comparator<String>() {
            public int compare(String a, String b) {
                return b.length() - a.length();
            }
        });
        return s;
    }

    /**
     * The built-in type names of the database of that name (Oracle, DB2 z/OS, DB2/UDB or SQL
     * Server), longest first.
     */
    public static String[] getAllPossibleDatatypes(String rdbmsName) {
        String n = rdbmsName.toUpperCase();
        if (n.indexOf("UDB") >= 0) {
            return UDB.clone();
        } else if (n.indexOf("DB2") >= 0) {
            return DB2.clone();
        } else if (n.indexOf("SQL") >= 0) {
            return SQLSERVER.clone();
        }
        return ORACLE.clone();
    }

    /**
     * The standard name of a type name: upper case, single blanks, without the owner a supplied
     * type is qualified with ("SYS.XMLTYPE" gives "XMLTYPE"). Names of no built-in or supplied type
     * give UNKNOWN.
     */
    public static String getUsedDatatypeName(String name) {
        if (name == null) {
            return UNKNOWN;
        }
        String n = name.trim().toUpperCase().replaceAll("\\s+", " ");
        if (!ALL.contains(n) && n.indexOf('.') > 0) {
            n = n.substring(n.lastIndexOf('.') + 1);
        }
        return ALL.contains(n) ? n : UNKNOWN;
    }

    /**
     * The standard name as a type of the given database, or null when that database has no such
     * type.
     */
    public static String getTransformedDatatypeName(String usedName, RDBMSType rdbms) {
        return usedName != null && Arrays.asList(getAllPossibleDatatypes(rdbms.getName())).contains(usedName)
                ? usedName : null;
    }

    /**
     * True for the types whose single bracket value is a precision, as NUMBER (10).
     */
    public static boolean isPackedSized(String name) {
        return name != null && PACKED.contains(name.toUpperCase());
    }

    /**
     * The native type of that name in the given database: a built-in type, or for Oracle a supplied
     * object type (bare or owner-qualified name); null for any other name.
     */
    public static NativeDBType getNativeDBType(RDBMSType rdbms, String name) {
        String n = name.trim().toUpperCase();
        String[] all = getAllPossibleDatatypes(rdbms.getName());
        if (Arrays.asList(all).contains(n)) {
            return new NativeDBType(rdbms, n, "");
        }
        String bare = n.substring(n.lastIndexOf('.') + 1);
        if (Arrays.equals(all, ORACLE) && ORACLE_OBJECT_TYPES.contains(bare)) {
            return new NativeDBType(rdbms, n, "OBJECT");
        }
        return null;
    }
}
