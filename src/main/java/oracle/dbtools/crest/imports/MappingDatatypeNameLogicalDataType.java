package oracle.dbtools.crest.imports;

import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.crest.model.datatype.NativeDBType;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.storage.RDBMSType;

/**
 * Finds the logical data type that an imported native type name maps to.
 */
public class MappingDatatypeNameLogicalDataType {

    /** Data type names of the Designer repository and the Oracle type each is stored as. */
    private static final Map<String, String> DESIGNER_NAMES = new HashMap<String, String>();

    static {
        DESIGNER_NAMES.put("INTEGER", "NUMBER");
        DESIGNER_NAMES.put("SMALLINT", "NUMBER");
        DESIGNER_NAMES.put("DECIMAL", "NUMBER");
        DESIGNER_NAMES.put("MONEY", "NUMBER");
        DESIGNER_NAMES.put("REAL", "FLOAT");
        DESIGNER_NAMES.put("DOUBLE PRECISION", "FLOAT");
        DESIGNER_NAMES.put("VARCHAR", "VARCHAR2");
        DESIGNER_NAMES.put("STRING", "VARCHAR2");
        DESIGNER_NAMES.put("BOOLEAN", "CHAR");
        DESIGNER_NAMES.put("TIME", "DATE");
        DESIGNER_NAMES.put("IMAGE", "BLOB");
        DESIGNER_NAMES.put("SOUND", "BLOB");
        DESIGNER_NAMES.put("VIDEO", "BLOB");
        DESIGNER_NAMES.put("LONG VARCHAR", "LONG");
    }

    private MappingDatatypeNameLogicalDataType() {
    }

    /**
     * The logical type of the current design that the native type of that name in the given
     * database maps to, or null when there is none.
     */
    public static LogicalDatatype getLogicalDatatype(RDBMSType rdbms, String nativeName) {
        if (rdbms == null || nativeName == null) {
            return null;
        }
        NativeDBType nativeType = StandardDatatypeNames.getNativeDBType(rdbms, nativeName);
        LogicalDatatype ldt = nativeType == null ? null : nativeType.getLogicalDatatype();
        // An Oracle database takes VARCHAR, DECIMAL, REAL ... for the types they stand for (VARCHAR2, NUMBER, FLOAT).
        String standsFor = ldt == null && nativeType != null && rdbms.getName().startsWith("Oracle") //$NON-NLS-1$
                ? getDesignerMappedName(nativeName) : null;
        return standsFor == null ? ldt : getLogicalDatatype(rdbms, standsFor);
    }

    /** The Oracle type name a Designer data type name is stored as, or null. */
    public static String getDesignerMappedName(String designerName) {
        return designerName == null ? null : DESIGNER_NAMES.get(designerName.trim().toUpperCase());
    }
}
