/*
 * Describes a distinct type as a logical type plus a size string and integer precision and scale,
 * stored under the distincttype folder. Unlike DataTypeObject, which keeps these values as
 * strings, precision and scale here are ints that start at 0, and size starts as an empty string.
 */
package oracle.dbtools.crest.model.design.datatypes;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.LogicalDatatype;

/**
 * A user-defined type based on a logical type with a size, precision and scale.
 */
public class DistinctType extends DesignObject implements Datatype {

    public static final String TYPE_NAME = "DistinctType";

    private LogicalDatatype logicalDataType;
    private String size = "";
    /**
     * Both precision and scale default to 0, and nothing here tells 0 apart from a value that was
     * never set.
     */
    private int precision;
    private int scale;

    public DistinctType(DesignPart designPart) {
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

    public LogicalDatatype getLogicalDataType() {
        return logicalDataType;
    }

    public void setLogicalDataType(LogicalDatatype logicalDataType) {
        this.logicalDataType = logicalDataType;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        // There is no null guard here, so passing null stores null even though the field starts as
        // "".
        this.size = size;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public String getStorageName() {
        return DataTypesDesign.storageName(this, "distincttype"); //$NON-NLS-1$
    }
}
