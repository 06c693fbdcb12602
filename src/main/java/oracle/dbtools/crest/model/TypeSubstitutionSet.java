package oracle.dbtools.crest.model;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * The type substitutions of a design part.
 */
public class TypeSubstitutionSet extends DesignObjectSet {

    private static final Object[] PROTOTYPE = new TypeSubstitution[0];

    public TypeSubstitutionSet(DesignPart designPart) {
        super(designPart);
    }

    public TypeSubstitution createTypeSubstitution(String objectID) {
        return (TypeSubstitution)createElement(objectID);
    }

    /**
     * A non-null objectID replaces the generated ID. The new substitution is added to this set.
     */
    public ModelIDObject createElement(String objectID) {
        TypeSubstitution ts = new TypeSubstitution(getDesignPart());
        if (objectID != null)
            ts.setObjectID(objectID);
        add(ts);
        return ts;
    }

    public Object[] getProtoTypeArray() {
        return PROTOTYPE;
    }

    public String getDefaultNamePrefix() {
        return TypeSubstitution.TYPE_NAME;
    }
}
