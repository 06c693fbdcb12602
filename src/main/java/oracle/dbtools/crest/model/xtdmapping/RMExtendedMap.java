package oracle.dbtools.crest.model.xtdmapping;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;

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

    /**
     * Maps each table, column, key and foreign key of the model read from its files to the entity,
     * attribute, key or relation it was engineered from (its generator), as engineering mapped them.
     */
    public void mapToGenerators() {
        for (Iterator it = relationalModel.getTableSet().iterator(); it.hasNext();) {
            Table table = (Table) it.next();
            mapToGenerator(table);
            for (Object column : table.getElements()) {
                mapToGenerator((DesignObject) column);
            }
            for (Iterator keys = table.getKeySet().iterator(); keys.hasNext();) {
                mapToGenerator((DesignObject) keys.next());
            }
        }
        for (Iterator it = relationalModel.getFKIndexAssociationSet().iterator(); it.hasNext();) {
            mapToGenerator((DesignObject) it.next());
        }
    }

    private void mapToGenerator(DesignObject object) {
        DesignObject generator = object.getGenerator();
        // a relation is mapped to its foreign key, not to the key's index
        if (generator != null && generator.getDesignPart() == getDesign().getLogicalDesign()
            && generator instanceof Relation == object instanceof FKIndexAssociation) {
            createMapping(generator, object);
        }
    }
}
