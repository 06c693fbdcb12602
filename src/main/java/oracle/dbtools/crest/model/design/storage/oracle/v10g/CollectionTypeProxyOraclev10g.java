/*
 * Extends the Oracle collection type proxy with a global OID and an owning user. Each is stored in
 * a field whose setter calls fireDataFieldChange after the assignment. The constructors only
 * forward to the parent: one wraps a CollectionType, and the other builds the proxy from a design,
 * a name and an object ID.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.CollectionTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;

/**
 * The collection type proxy with the properties of Oracle 10g.
 */
public class CollectionTypeProxyOraclev10g extends CollectionTypeProxyOracle {
    public CollectionTypeProxyOraclev10g(CollectionType object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public CollectionTypeProxyOraclev10g(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }

    /**
     * Starts as an empty string rather than null, so getGlobalOid returns "" until it is set.
     */
    private String globalOid = "";

    public String getGlobalOid() {
        return globalOid;
    }

    public void setGlobalOid(String globalOid) {
        this.globalOid = globalOid;
        fireDataFieldChange();
    }

    /**
     * Null until setOwner is called; setting null again still fires a data field change.
     */
    private UserOracle owner = null;

    public UserOracle getOwner() {
        return owner;
    }

    public void setOwner(UserOracle owner) {
        this.owner = owner;
        fireDataFieldChange();
    }
}
