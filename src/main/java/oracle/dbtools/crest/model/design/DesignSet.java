package oracle.dbtools.crest.model.design;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIDObjectSet;
import oracle.dbtools.crest.swingui.ApplicationView;

/**
 * The designs open in the application.
 */
public class DesignSet extends ModelIDObjectSet {

    private static final Object[] PROTOTYPE = new Design[0];

    private ApplicationView appView;

    public DesignSet(ApplicationView appView) {
        this.appView = appView;
    }

    public ApplicationView getAppView() {
        return appView;
    }

    /**
     * A new empty design of the application, added to this set. A non-null objectID replaces the
     * generated ID.
     */
    public ModelIDObject createElement(String objectID) {
        Design design = new Design(appView);
        if (objectID != null)
            design.setObjectID(objectID);
        else
            design.createGlobalID();
        design.setName(createName());
        add(design);
        return design;
    }

    public Object[] getProtoTypeArray() {
        return PROTOTYPE;
    }

    public String getDefaultNamePrefix() {
        return "Untitled";
    }
}
