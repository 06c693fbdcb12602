package oracle.dbtools.crest.model.xtdmapping;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;

/**
 * The mappings between the logical model and one relational model. They are kept in the
 * design's ExtendedMap, so both see the same mappings.
 */
public class RMExtendedMap extends ExtendedMap {

    private final RelationalDesign relationalModel;

    public RMExtendedMap(Design design, RelationalDesign relationalModel) {
        super(design);
        this.relationalModel = relationalModel;
    }

    protected ExtendedMap getStore() {
        ExtendedMap designMap = getDesign() != null ? getDesign().getExtendedMap() : null;
        return designMap != null && designMap != this ? designMap : this;
    }

    public RelationalDesign getRelationalModel() {
        return relationalModel;
    }

    /**
     * Removes the mappings that have an end in this relational model.
     */
    public void clearMappings() {
        clearMappingsOf(relationalModel.getObjectID());
    }
}
