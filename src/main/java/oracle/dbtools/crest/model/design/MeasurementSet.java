package oracle.dbtools.crest.model.design;

import oracle.dbtools.crest.model.ModelIDObject;

/**
 * The measurements of a design part.
 */
public class MeasurementSet extends DesignObjectSet {

    private static final Object[] PROTOTYPE = new Measurement[0];

    public MeasurementSet(DesignPart designPart) {
        super(designPart);
    }

    /**
     * A non-null objectID replaces the generated ID. The new measurement is added to this set.
     */
    public ModelIDObject createElement(String objectID) {
        Measurement m = new Measurement(getDesignPart());
        if (objectID != null)
            m.setObjectID(objectID);
        add(m);
        return m;
    }

    public Object[] getProtoTypeArray() {
        return PROTOTYPE;
    }

    public String getDefaultNamePrefix() {
        return Measurement.TYPE_NAME;
    }
}
