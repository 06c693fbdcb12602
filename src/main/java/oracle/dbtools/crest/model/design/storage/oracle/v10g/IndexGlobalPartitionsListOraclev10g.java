package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexGlobalPartitionsListOraclev9i;

/**
 * The index global partitions list with the properties of Oracle 10g.
 */
public class IndexGlobalPartitionsListOraclev10g extends IndexGlobalPartitionsListOraclev9i {
    /**
     * The names of the entries of getHashPTableSpaces(), comma separated.
     */
    public String getAllHashPTS() {
        return namesOf(getHashPTableSpaces());
    }

    /**
     * The names of the entries of getIOTOverflowHashPTSSet(), comma separated.
     */
    public String getAllIOTOverflowHashPTS() {
        return namesOf(getIOTOverflowHashPTSSet());
    }

    private int hashPQuantity = 0;

    public int getHashPQuantity() {
        return hashPQuantity;
    }

    public void setHashPQuantity(int hashPQuantity) {
        this.hashPQuantity = hashPQuantity;
        fireDataFieldChange();
    }

    private String hashPTableSpaces = "";

    public String getHashPTableSpaces() {
        return hashPTableSpaces;
    }

    /**
     * Adds an entry to the comma separated list; "" empties it.
     */
    public void setHashPTableSpaces(String hashPTableSpaces) {
        this.hashPTableSpaces = appendToList(this.hashPTableSpaces, hashPTableSpaces);
        fireDataFieldChange();
    }

    /**
     * Same as getIOTOverflowHashPTSSet().
     */
    public String getIOTOverflowHashPTS() {
        return getIOTOverflowHashPTSSet();
    }

    private String iOTOverflowHashPTSSet = "";

    public String getIOTOverflowHashPTSSet() {
        return iOTOverflowHashPTSSet;
    }

    /**
     * Adds an entry to the comma separated list; "" empties it.
     */
    public void setIOTOverflowHashPTSSet(String iOTOverflowHashPTSSet) {
        this.iOTOverflowHashPTSSet = appendToList(this.iOTOverflowHashPTSSet, iOTOverflowHashPTSSet);
        fireDataFieldChange();
    }
}
