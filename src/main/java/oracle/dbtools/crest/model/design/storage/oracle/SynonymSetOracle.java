package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * The synonym objects of an Oracle physical model.
 */
public class SynonymSetOracle extends StorageObjectSet {
    private static final Object[] PROTO_ARRAY = new SynonymOracle[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "Synonym";
    }

    public SynonymOracle createSynonym() {
        return (SynonymOracle)createElement(null);
    }

    /**
     * The first synonym with that name whose user has the user name, ignoring case.
     */
    public SynonymOracle getByUserAndName(String user, String name) {
        for (Iterator it = iterator(); it.hasNext();) {
            SynonymOracle o = (SynonymOracle)it.next();
            if (name.equalsIgnoreCase(o.getName()) && o.getUser() != null && o.getUser().getName().equalsIgnoreCase(user))
                return o;
        }
        return null;
    }
}
