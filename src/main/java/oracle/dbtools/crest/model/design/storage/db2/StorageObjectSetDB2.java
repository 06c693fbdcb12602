package oracle.dbtools.crest.model.design.storage.db2;

import java.lang.reflect.Array;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * A set of DB2 or DB2/UDB storage objects of one class, named with the given prefix.
 */
public class StorageObjectSetDB2 extends StorageObjectSet {

    private String namePrefix;

    public StorageObjectSetDB2(StorageDesign storageDesign, Class elementClass, String namePrefix) {
        super(storageDesign);
        setElementClass(elementClass);
        this.namePrefix = namePrefix;
    }

    public Object[] getProtoTypeArray() {
        return (Object[]) Array.newInstance(getElementClass(), 0);
    }

    public String getDefaultNamePrefix() {
        return namePrefix;
    }
}
