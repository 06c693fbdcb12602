/*
 * A design object type with no state of its own; it reports Measurement as both its type name and
 * its ID prefix, and is accessible at design level.
 */
package oracle.dbtools.crest.model.design;

/**
 * A measurement recorded for a design object.
 */
public class Measurement extends DesignObject {

    public static final String TYPE_NAME = "Measurement";

    public Measurement(DesignPart designPart) {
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
}
