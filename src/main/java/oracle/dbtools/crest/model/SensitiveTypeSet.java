package oracle.dbtools.crest.model;

import oracle.dbtools.crest.swingui.ApplicationView;

/**
 * The application's sensitive types, saved apart from any design.
 */
public class SensitiveTypeSet extends ModelIDObjectSet {

    private static final Object[] PROTO_TYPE = new SensitiveType[0];

    private ApplicationView appView;

    public SensitiveTypeSet(ApplicationView appView) {
        this.appView = appView;
    }

    public ApplicationView getAppView() {
        return appView;
    }

    public SensitiveType createSensitiveType() {
        return (SensitiveType) createElement(null);
    }

    /**
     * A non-null objectID replaces the generated ID. The new type is added to this set.
     */
    public ModelIDObject createElement(String objectID) {
        SensitiveType e = new SensitiveType(getAppView());
        if (objectID != null) {
            e.setObjectID(objectID);
        }
        add(e);
        return e;
    }

    public Object[] getProtoTypeArray() {
        return PROTO_TYPE;
    }

    public String getDefaultNamePrefix() {
        return SensitiveType.TYPE_NAME;
    }
}
