package oracle.dbtools.crest.model.design.datatypes;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Domain;

/**
 * Something typed inside the data types model (an attribute of a structured type, the element
 * of a collection type, a method parameter): its type is a domain, a logical type, or a
 * structured, collection or distinct type, with size, precision and scale, possibly as a REF.
 */
public abstract class DataTypeObject extends DesignObject {

    private DesignObject type;
    private boolean reference;
    private boolean mandatory;
    private String size = "";
    private String precision = "";
    private String scale = "";
    private String units = "";

    public DataTypeObject(DesignPart designPart) {
        super(designPart);
    }

    public DesignObject getType() {
        return type;
    }

    public void setType(DesignObject type) {
        this.type = type;
    }

    /**
     * The domain when the type is one, else null.
     */
    public Domain getDomain() {
        return type instanceof Domain ? (Domain) type : null;
    }

    public boolean isReference() {
        return reference;
    }

    public void setReference(boolean reference) {
        this.reference = reference;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size == null ? "" : size;
    }

    public String getPrecision() {
        return precision;
    }

    /**
     * Takes a number or its text; null clears it.
     */
    public void setPrecision(Object precision) {
        this.precision = precision == null ? "" : precision.toString();
    }

    public String getScale() {
        return scale;
    }

    public void setScale(Object scale) {
        this.scale = scale == null ? "" : scale.toString();
    }

    /**
     * BYTE or CHAR for a character size, else "".
     */
    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units == null ? "" : units;
    }

    /**
     * The type as shown on diagrams, e.g. "VARCHAR (20)", "NUMBER (10,2)" or "REF ADDRESS_T".
     */
    public String getDataType() {
        if (type == null)
            return "";
        if (reference)
            return "REF " + type.getName(); //$NON-NLS-1$
        String params = size.length() > 0 ? size : precision;
        if (precision.length() > 0 && scale.length() > 0)
            params = precision + "," + scale;
        return params.length() > 0 && !(type instanceof Domain) ? type.getName() + " (" + params + ")" : type.getName();
    }

    /**
     * Gives target the same type, reference flag, size, precision, scale and units.
     */
    public void copyDataType(DataTypeObject target) {
        target.type = type;
        target.reference = reference;
        target.size = size;
        target.precision = precision;
        target.scale = scale;
        target.units = units;
    }
}
