package oracle.dbtools.crest.model.design.relational;

import oracle.dbtools.crest.model.TypeSubstitutionSet;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * The type substitutions of a relational design.
 */
public class RelTypeSubstitutionSet extends TypeSubstitutionSet {

    public RelTypeSubstitutionSet(DesignPart designPart) {
        super(designPart);
    }
}
