package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.oracle.BitmapJoinIndexOracle;

/**
 * The bitmap join index with the properties of Oracle 9i.
 */
public class BitmapJoinIndexOraclev9i extends BitmapJoinIndexOracle {
    /**
     * The names of the entries of getHashSubPartitionsTableSpaces(), comma separated.
     */
    public String getAllHashSubPartitionsTableSpaces() {
        return namesOf(getHashSubPartitionsTableSpaces());
    }

    private int compress = 0;

    public int getCompress() {
        return compress;
    }

    public void setCompress(int compress) {
        this.compress = compress;
        fireDataFieldChange();
    }

    /**
     * The object IDs of the dimension tables (the table entries of the dimension keys), each
     * once.
     */
    public Object[] getDimensionTables() {
        List ids = new ArrayList();
        for (Iterator it = getDimensionKeySet().iterator(); it.hasNext();) {
            String id = String.valueOf(it.next());
            if (!ids.contains(id) && getStorageDesign().getStorageObject(id) instanceof TableProxy)
                ids.add(id);
        }
        return ids.toArray();
    }
}
