package oracle.dbtools.crest.model.design.storage.db2;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.storage.StorageDesign;

/**
 * The owners of a DB2 physical model.
 */
public class OwnerSetDB2 extends StorageObjectSetDB2 {

    public OwnerSetDB2(StorageDesign storageDesign) {
        super(storageDesign, Owner.class, "Owner");
    }

    /**
     * The first owner marked as default owner, or null.
     */
    public Owner getDefaultOwner() {
        for (Iterator it = iterator(); it.hasNext();) {
            Owner owner = (Owner) it.next();
            if (owner.isDefaultOwner()) {
                return owner;
            }
        }
        return null;
    }
}
