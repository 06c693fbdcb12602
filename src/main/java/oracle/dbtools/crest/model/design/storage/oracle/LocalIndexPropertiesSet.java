package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * The local index properties objects of an Oracle physical model.
 */
public class LocalIndexPropertiesSet extends StorageObjectSet {
    private static final Object[] PROTO_ARRAY = new LocalIndexProperties[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "LocalIndexProperties";
    }

    public LocalIndexProperties createLocalIndexProperties() {
        return (LocalIndexProperties)createElement(null);
    }

    /**
     * The local index properties of the index on the partition, or null.
     */
    public LocalIndexProperties getLocalIndexPropertiesFor(StorageObject partition, StorageObject index) {
        for (Iterator it = iterator(); it.hasNext();) {
            LocalIndexProperties lip = (LocalIndexProperties)it.next();
            if (lip.getPartition() == partition && lip.getIndex() == index)
                return lip;
        }
        return null;
    }

    /**
     * The local index properties of the index on the partition; made when there are none yet.
     */
    public LocalIndexProperties getOrCreateLocalIndexPropertiesFor(StorageObject partition, StorageObject index) {
        LocalIndexProperties lip = getLocalIndexPropertiesFor(partition, index);
        if (lip == null) {
            lip = createLocalIndexProperties();
            lip.setPartition(partition);
            lip.setIndex(index);
        }
        return lip;
    }
}
