/*
 * Gives the 10g physical model its own unique type over an index, with no state of its own: one
 * constructor wraps an existing Index, the other builds from design, name and object ID, and both
 * leave all the work to the 9i class.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UniqueOraclev9i;

/**
 * The unique with the properties of Oracle 10g.
 */
public class UniqueOraclev10g extends UniqueOraclev9i {
    public UniqueOraclev10g(Index object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public UniqueOraclev10g(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }
}
