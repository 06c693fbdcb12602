/*
 * Keeps the users and groups as raw comma-separated strings and turns each one into a Vector of
 * names on request; the setters store the string and then call fireDataFieldChange.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import java.util.StringTokenizer;
import java.util.Vector;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;

/**
 * DB2/UDB physical properties of an index: the users and groups given CONTROL on it, as comma
 * separated names.
 */
public class IndexProxyUDB extends IndexProxy {

    private String users = "";
    private String groups = "";

    public IndexProxyUDB(Index object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public IndexProxyUDB(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }

    public Vector getUserSet() {
        return split(users);
    }

    public Vector getUserGroupSet() {
        return split(groups);
    }

    /**
     * StringTokenizer skips empty tokens and each name is trimmed, so " u1, u2,,u3 " yields [u1,
     * u2, u3], and an empty string yields an empty Vector. A blank entry, as in "u1, ,u2", still
     * yields an empty name. A new Vector is built on every call, so changing it leaves the stored
     * string unchanged.
     */
    private static Vector split(String names) {
        Vector v = new Vector();
        StringTokenizer st = new StringTokenizer(names, ",");
        while (st.hasMoreTokens()) {
            v.add(st.nextToken().trim());
        }
        return v;
    }

    public String getUsers() {
        return users;
    }

    public void setUsers(String users) {
        this.users = users;
        fireDataFieldChange();
    }

    public String getGroups() {
        return groups;
    }

    public void setGroups(String groups) {
        this.groups = groups;
        fireDataFieldChange();
    }
}
