package oracle.dbtools.crest.model;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;

/**
 * The place holders of the subviews (or displays) of a design part's diagram.
 */
public class SubViewObjectSet extends DesignObjectSet {

    private static final Object[] PROTOTYPE = new DesignPartViewPlaceHolder[0];

    public SubViewObjectSet(DesignPart designPart) {
        super(designPart);
    }

    /**
     * Subviews are created by their design part together with their diagram.
     */
    public ModelIDObject createElement(String objectID) {
        throw new UnsupportedOperationException("Subviews are created by the design part");
    }

    public Object[] getProtoTypeArray() {
        return PROTOTYPE;
    }

    public String getDefaultNamePrefix() {
        return "SubView";
    }
}
