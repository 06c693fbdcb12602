package oracle.dbtools.crest.model.design;

import oracle.dbtools.crest.model.MultiShapedDesignObject;

/**
 * A shape on a diagram standing for another diagram of the design part.
 */
public class DiagramView extends MultiShapedDesignObject {

    public static final String TYPE_NAME = "DiagramView";

    public DiagramView(DesignPart designPart) {
        super(designPart);
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getIDPrefix() {
        return TYPE_NAME;
    }

    public boolean isDesignLevelAccessibleObject() {
        return false;
    }
}
