package oracle.dbtools.crest.model.design.logical;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.KeyObjectSet;

/**
 * The keys (identifiers) of one entity.
 */
public class CandidateKeySet extends KeyObjectSet {

    private static final Object[] PROTOTYPE = new CandidateKey[0];

    public CandidateKeySet(DesignPart designPart) {
        super(designPart);
    }

    /**
     * A non-null objectID replaces the generated ID. The new key is added to this set.
     */
    public ModelIDObject createElement(String objectID) {
        CandidateKey key = new CandidateKey(getDesignPart());
        if (objectID != null)
            key.setObjectID(objectID);
        add(key);
        return key;
    }

    /**
     * The key of an entity joins the logical design's set of all keys too. It is added here
     * last, so this set is the one it belongs to.
     */
    public void add(oracle.dbtools.crest.model.ModelObject anObj) {
        if (getParentContainer() != null && getDesignPart() instanceof LogicalDesign) {
            ((LogicalDesign)getDesignPart()).getGlobalCandidateKeySet().add(anObj);
        }
        super.add(anObj);
    }

    public boolean remove(oracle.dbtools.crest.model.ModelObject anObj) {
        if (getParentContainer() != null && getDesignPart() instanceof LogicalDesign) {
            ((LogicalDesign)getDesignPart()).getGlobalCandidateKeySet().remove(anObj);
        }
        return super.remove(anObj);
    }

    public Object[] getProtoTypeArray() {
        return PROTOTYPE;
    }

    public String getDefaultNamePrefix() {
        return CandidateKey.TYPE_NAME;
    }
}
