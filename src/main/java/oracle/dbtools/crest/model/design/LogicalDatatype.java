package oracle.dbtools.crest.model.design;

import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDDataTypeFactory;
import oracle.dbtools.crest.model.datatype.db2.MDDataTypeFactoryDB2;
import oracle.dbtools.crest.model.datatype.oracle.v10g.MDDataTypeFactoryOraclev10g;
import oracle.dbtools.crest.model.datatype.oracle.v12c.MDDataTypeFactoryOraclev12c;
import oracle.dbtools.crest.model.datatype.sqlserver.MDDataTypeFactorySqlServer;
import oracle.dbtools.crest.util.options.Settings;

/**
 * A data type independent of any database (e.g. VARCHAR, NUMERIC), with the native type it maps
 * to in each database and the default size, precision and scale there.
 */
public class LogicalDatatype extends DesignObject {

    public static final String TYPE_NAME = "LogicalDatatype";

    /**
     * The units a character size may carry; the first means none.
     */
    public static final String[] UNITS = { "", "BYTE", "CHAR" };

    /** keys of the default value maps */
    public static final String SIZE_DEFAULT = "size_default_value";
    public static final String PRECISION_DEFAULT = "precision_default_value";
    public static final String SCALE_DEFAULT = "scale_default_value";

    /** database name -> native type name */
    private Map toPhysical = new HashMap();
    /** database name -> map of the default values there */
    private Map defaultValues = new HashMap();
    /** the default values of the logical type itself */
    private Map ltDefaultValues = new HashMap();
    private boolean numeric = false;
    /** maps in some databases to a native type another logical type stands for */
    private boolean secondary = false;

    public LogicalDatatype(DesignPart designPart) {
        super(designPart);
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getIDPrefix() {
        return TYPE_NAME;
    }

    public boolean isDesignLevelAccessibleObject() {
        return true;
    }

    public Map getToPhysical() {
        return toPhysical;
    }

    public Map getDefaultValues() {
        return defaultValues;
    }

    public Map getLTDefaultValues() {
        return ltDefaultValues;
    }

    /**
     * Maps the type to a native type of a database, with the default size, precision and scale
     * there (empty when none).
     */
    public void addPhysicalType(String rdbmsName, String nativeName, String size, String precision, String scale) {
        toPhysical.put(rdbmsName, nativeName);
        Map values = new HashMap();
        values.put(SIZE_DEFAULT, size == null ? "" : size);
        values.put(PRECISION_DEFAULT, precision == null ? "" : precision);
        values.put(SCALE_DEFAULT, scale == null ? "" : scale);
        defaultValues.put(rdbmsName, values);
    }

    public boolean isNumeric() {
        return numeric;
    }

    public void setNumeric(boolean numeric) {
        this.numeric = numeric;
    }

    public boolean isSecondary() {
        return secondary;
    }

    public void setSecondary(boolean secondary) {
        this.secondary = secondary;
    }

    /**
     * The native type of the database named, with the size, precision and scale of the values
     * given ("size", "precision", "scale"); null when the type has no native type there.
     */
    public MDDataType createDataType(String rdbmsName, Map values) {
        String nativeName = (String)toPhysical.get(rdbmsName);
        if (nativeName == null)
            return null;
        MDDataTypeFactory factory = getFactory(rdbmsName);
        String size = values == null ? null : (String)values.get("size");
        int precision = values == null ? 0 : MDDataTypeFactory.stringToInt((String)values.get("precision"));
        int scale = values == null ? 0 : MDDataTypeFactory.stringToInt((String)values.get("scale"));
        if ((size == null || "".equals(size)) && precision > 0)
            return factory.createType(nativeName, precision, scale);
        MDDataType type = factory.createType(nativeName, size == null ? "" : size);
        if (precision > 0)
            type.setPrecision(precision);
        if (scale > 0)
            type.setScale(scale);
        return type;
    }

    /**
     * The data type factory of the database named, as StandardDatatypeNames tells the databases
     * apart.
     */
    private MDDataTypeFactory getFactory(String rdbmsName) {
        String n = rdbmsName.toUpperCase();
        if (n.indexOf("DB2") >= 0 || n.indexOf("UDB") >= 0)
            return new MDDataTypeFactoryDB2();
        if (n.indexOf("SQL") >= 0)
            return new MDDataTypeFactorySqlServer();
        Settings settings = getAppView() == null ? null : getAppView().getSettings();
        if (n.indexOf("12C") >= 0)
            return new MDDataTypeFactoryOraclev12c(settings);
        return new MDDataTypeFactoryOraclev10g(settings);
    }

    /**
     * Whether a column of the native type named may be part of a primary key: large objects,
     * LONG, XML and spatial types may not.
     */
    public static boolean canBeUsedForPK(String nativeName) {
        if (nativeName == null)
            return true;
        String n = nativeName.toUpperCase();
        return !(n.indexOf("LOB") >= 0 || n.startsWith("LONG") || n.equals("BFILE") || n.indexOf("XML") >= 0
                 || n.startsWith("SDO_") || n.equals("IMAGE") || n.equals("TEXT") || n.equals("NTEXT"));
    }
}
