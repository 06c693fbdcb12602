package oracle.dbtools.crest.model.design.datatypes;

import oracle.dbtools.crest.model.design.DesignPart;

/**
 * The structured types of the data types model.
 */
public class StructuredTypeSet extends DataTypesDesign.TypeSet {

    public StructuredTypeSet(DesignPart designPart) {
        super(designPart, StructuredType.class);
    }
}
