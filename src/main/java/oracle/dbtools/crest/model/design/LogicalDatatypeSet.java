package oracle.dbtools.crest.model.design;

import java.util.Iterator;

import oracle.dbtools.crest.model.ModelIDObject;

/**
 * The logical data types of a design.
 */
public class LogicalDatatypeSet extends DesignObjectSet {

    private static final Object[] PROTOTYPE = new LogicalDatatype[0];

    public LogicalDatatypeSet(DesignPart part) {
        super(part);
    }

    /**
     * A non-null objectID replaces the generated ID. The new type is added to this set.
     */
    public ModelIDObject createElement(String objectID) {
        LogicalDatatype ldt = new LogicalDatatype(getDesignPart());
        if (objectID != null)
            ldt.setObjectID(objectID);
        add(ldt);
        return ldt;
    }

    public Object[] getProtoTypeArray() {
        return PROTOTYPE;
    }

    public String getDefaultNamePrefix() {
        return LogicalDatatype.TYPE_NAME;
    }

    /**
     * The first numeric logical type, or null.
     */
    public LogicalDatatype getFirstNumberDataType() {
        for (Iterator it = iterator(); it.hasNext();) {
            LogicalDatatype ldt = (LogicalDatatype)it.next();
            if (ldt.isNumeric())
                return ldt;
        }
        return null;
    }

    /**
     * The logical type of that name in any case, or null.
     */
    public LogicalDatatype getLogTypeByName(String name) {
        return (LogicalDatatype)getByName(name, false);
    }

    /**
     * The logical type mapped to the native type named in the database named, or null. A
     * secondary logical type is taken only when no other maps to that native type.
     */
    public LogicalDatatype getLogTypeByNativeType(String nativeName, String rdbmsName) {
        LogicalDatatype secondary = null;
        for (Iterator it = iterator(); it.hasNext();) {
            LogicalDatatype ldt = (LogicalDatatype)it.next();
            Object mapped = ldt.getToPhysical().get(rdbmsName);
            if (mapped != null && mapped.toString().equalsIgnoreCase(nativeName)) {
                if (!ldt.isSecondary())
                    return ldt;
                if (secondary == null)
                    secondary = ldt;
            }
        }
        return secondary;
    }
}
