/*
 * Builds Oracle 10g data type objects for the design model. Types that take no size are put once
 * into the flyweight map as ready-made objects keyed by name, and NVARCHAR2 and RAW are registered
 * as classes in the heavyweight map. createType(name, size) makes a new sized object for the
 * character, binary and UROWID names. It hands NUMBER, DECIMAL, NUMERIC, FLOAT, TIMESTAMP and
 * INTERVAL names to createType(name, precision, scale), with the size read as the precision and a
 * scale of 0. Names that neither method knows go to the inherited createUDNativeType.
 */
package oracle.dbtools.crest.model.datatype.oracle.v10g;

import java.util.Map;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDDataTypeFactory;
import oracle.dbtools.crest.model.datatype.MDFixedSized;
import oracle.dbtools.crest.model.datatype.MDFloat;
import oracle.dbtools.crest.model.datatype.MDImplicitSized;
import oracle.dbtools.crest.model.datatype.MDPackedSized;
import oracle.dbtools.crest.model.datatype.MDUnknown;
import oracle.dbtools.crest.model.datatype.oracle.MDNVarChar2Oracle;
import oracle.dbtools.crest.model.datatype.oracle.MDRawOracle;
import oracle.dbtools.crest.model.datatype.oracle.MDTemporalOracle;
import oracle.dbtools.crest.model.datatype.oracle.MDVarChar2Oracle;
import oracle.dbtools.crest.util.options.Settings;

/**
 * Creates MD Datatypes Oracle 10g flavor
 */
public class MDDataTypeFactoryOraclev10g extends MDDataTypeFactory {

    /**
     * Given to each VARCHAR2 object so that its DDL text can drop the BYTE or CHAR unit;
     * MDVarChar2Oracle accepts null here.
     */
    protected Settings settings;

    public MDDataTypeFactoryOraclev10g(Settings settings) {
        this.settings = settings;
    }

    @Override
    protected void initFlyWeights() {
        Map<String, Object> fw = getFlyWeights();
        // Byte sizes here are fixed for each type; LONG, LONG RAW, the LOBs, BFILE and XMLTYPE are
        // entered with 0.
        fw.put("DATE", new MDImplicitSized("DATE", 7));
        fw.put("BINARY_FLOAT", new MDImplicitSized("BINARY_FLOAT", 4));
        fw.put("BINARY_DOUBLE", new MDImplicitSized("BINARY_DOUBLE", 8));
        fw.put("INTEGER", new MDImplicitSized("INTEGER", 22));
        fw.put("SMALLINT", new MDImplicitSized("SMALLINT", 22));
        fw.put("REAL", new MDImplicitSized("REAL", 22));
        fw.put("LONG", new MDImplicitSized("LONG", 0));
        fw.put("LONG RAW", new MDImplicitSized("LONG RAW", 0));
        fw.put("BLOB", new MDImplicitSized("BLOB", 0));
        fw.put("CLOB", new MDImplicitSized("CLOB", 0));
        fw.put("NCLOB", new MDImplicitSized("NCLOB", 0));
        fw.put("BFILE", new MDImplicitSized("BFILE", 0));
        fw.put("ROWID", new MDImplicitSized("ROWID", 10));
        fw.put("XMLTYPE", new MDImplicitSized("XMLTYPE", 0));
        // UNKNOWN maps to an MDUnknown named UNKNOWN with byte size 0.
        fw.put("UNKNOWN", new MDUnknown());
    }

    @Override
    protected void initHeavyWeights() {
        Map<String, Class> hw = getHeavyWeights();
        hw.put("NVARCHAR2", MDNVarChar2Oracle.class);
        hw.put("RAW", MDRawOracle.class);
    }

    /**
     * Character, binary and number types of the given size; the TIMESTAMP and INTERVAL types and
     * FLOAT read the size as their precision. Other names go to createUDNativeType.
     */
    @Override
    public MDDataType createType(String rawName, String size) {
        MDDataType type = null;
        // Names must match exactly and in upper case, so a lower-case or owner-qualified name
        // falls through to createUDNativeType.
        if ("VARCHAR2".equals(rawName)) {
            type = new MDVarChar2Oracle(settings);
        } else if ("VARCHAR".equals(rawName)) {
            // VARCHAR becomes a VARCHAR2 object under its VARCHAR synonym, so it shares the 4000
            // maximum and the settings.
            type = new MDVarChar2Oracle(settings);
            ((MDVarChar2Oracle) type).setVarcharSynonym();
        } else if ("NVARCHAR2".equals(rawName) || "NVARCHAR".equals(rawName)) {
            // NVARCHAR is read as NVARCHAR2.
            type = new MDNVarChar2Oracle();
        } else if ("CHAR".equals(rawName)) {
            type = new MDFixedSized("CHAR", "2000", 1, 0);
        } else if ("NCHAR".equals(rawName)) {
            // Counts 2 bytes per unit up to 1000, so NCHAR of size 100 counts as 200 bytes.
            type = new MDFixedSized("NCHAR", "1000", 2, 0);
        } else if ("RAW".equals(rawName)) {
            type = new MDRawOracle();
        } else if ("UROWID".equals(rawName)) {
            type = new MDFixedSized("UROWID", "4000", 1, 0);
        } else if ("NUMBER".equals(rawName) || "DECIMAL".equals(rawName) || "NUMERIC".equals(rawName)
                || "FLOAT".equals(rawName) || rawName.startsWith("TIMESTAMP") || rawName.startsWith("INTERVAL")) {
            // Returns at once so the size string is not also set as a size; stringToInt gives the
            // precision and the scale is 0, so FLOAT with size "53" gets precision 53.
            return createType(rawName, stringToInt(size), 0);
        }
        if (type == null) {
            // Nothing matched, so the inherited createUDNativeType builds the type from the raw
            // name and size.
            type = createUDNativeType(rawName, size);
        } else {
            // The size is set only on the types made above, after they are constructed.
            type.setSize(size);
        }
        return type;
    }

    @Override
    public MDDataType createType(String rawName, int precision, int scale) {
        MDDataType type;
        // These three keep their own name with a maximum precision of 38; NUMBER (10, 2) counts 10
        // / 2 + 1 = 6 bytes.
        if ("NUMBER".equals(rawName) || "DECIMAL".equals(rawName) || "NUMERIC".equals(rawName)) {
            type = new MDPackedSized(rawName, 38);
        } else if ("FLOAT".equals(rawName)) {
            type = new MDFloat();
        } else if ("TIMESTAMP".equals(rawName)) {
            // Each name is split into head and tail so the precision is written after the head:
            // TIMESTAMP WITH TIME ZONE with precision 6 prints TIMESTAMP (6) WITH TIME ZONE.
            type = new MDTemporalOracle("TIMESTAMP", "", false, 11);
        } else if ("TIMESTAMP WITH TIME ZONE".equals(rawName)) {
            type = new MDTemporalOracle("TIMESTAMP", " WITH TIME ZONE", false, 13);
        } else if ("TIMESTAMP WITH LOCAL TIME ZONE".equals(rawName)) {
            type = new MDTemporalOracle("TIMESTAMP", " WITH LOCAL TIME ZONE", false, 11);
        } else if ("INTERVAL YEAR TO MONTH".equals(rawName)) {
            type = new MDTemporalOracle("INTERVAL YEAR", " TO MONTH", false, 5);
        } else if ("INTERVAL DAY TO SECOND".equals(rawName)) {
            // This is the only one here that takes a scale, printed after TO SECOND: precision 2
            // and scale 6 give INTERVAL DAY (2) TO SECOND (6).
            type = new MDTemporalOracle("INTERVAL DAY", " TO SECOND", true, 11);
        } else {
            // Unknown names return straight from createUDNativeType, without precision or scale
            // being set here.
            return createUDNativeType(rawName, precision, scale);
        }
        // Precision and scale are set on every type built above, even when they are 0.
        type.setPrecision(precision);
        type.setScale(scale);
        return type;
    }
}
