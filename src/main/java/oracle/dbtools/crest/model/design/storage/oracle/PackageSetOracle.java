package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Iterator;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * The package objects of an Oracle physical model.
 */
public class PackageSetOracle extends StorageObjectSet {
    private static final Object[] PROTO_ARRAY = new PackageOracle[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "Package";
    }

    /**
     * Makes a Package owned by the default user, with the initial source.
     */
    public ModelIDObject createElement(String id) {
        StorageDesign sdesign = getStorageDesign();
        PackageOracle object = new PackageOracle(sdesign, id, createName());
        object.setDesign(getDesign());
        if (id == null)
            object.createGlobalID();
        add(object);
        if (!sdesign.isLoading())
            object.setOwner(((StorageDesignOracle)sdesign).getDefaultUser());
        object.initSource();
        return object;
    }

    /**
     * The first Package with that name (ignoring case) whose owner has the owner name; null if none.
     */
    public PackageOracle getByOwnerAndName(String owner, String name) {
        for (Iterator it = iterator(); it.hasNext();) {
            PackageOracle o = (PackageOracle)it.next();
            if (name.equalsIgnoreCase(o.getName()) && o.getOwner() != null && o.getOwner().getName().equalsIgnoreCase(owner))
                return o;
        }
        return null;
    }
}
