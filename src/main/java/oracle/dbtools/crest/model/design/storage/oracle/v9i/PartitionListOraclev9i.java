package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;

/**
 * The partition list with the properties of Oracle 9i.
 */
public class PartitionListOraclev9i extends PartitionListOracle {
    /**
     * The names of the entries of getHashPTableSpaces(), comma separated.
     */
    public String getAllHashPTableSpaces() {
        return namesOf(getHashPTableSpaces());
    }

    /**
     * The names of the entries of getIOTOverflowHashPTS(), comma separated.
     */
    public String getAllIOTOverflowHashPTS() {
        return namesOf(getIOTOverflowHashPTS());
    }

    /**
     * The names of the entries of getSubPartitionsTableSpaces(), comma separated.
     */
    public String getAllSubPartitionsTableSpaces() {
        return namesOf(getSubPartitionsTableSpaces());
    }

    private String iOTOverflowHashPTS = "";

    public String getIOTOverflowHashPTS() {
        return iOTOverflowHashPTS;
    }

    public void setIOTOverflowHashPTS(String iOTOverflowHashPTS) {
        this.iOTOverflowHashPTS = iOTOverflowHashPTS;
        fireDataFieldChange();
    }

    private String subPartitionsTableSpaces = "";

    public String getSubPartitionsTableSpaces() {
        return subPartitionsTableSpaces;
    }

    /**
     * Adds an entry to the comma separated list; "" empties it.
     */
    public void setSubPartitionsTableSpaces(String subPartitionsTableSpaces) {
        this.subPartitionsTableSpaces = appendToList(this.subPartitionsTableSpaces, subPartitionsTableSpaces);
        fireDataFieldChange();
    }

    private String useSubpartStorageTemplate = "";

    public String getUseSubpartStorageTemplate() {
        return useSubpartStorageTemplate;
    }

    public void setUseSubpartStorageTemplate(String useSubpartStorageTemplate) {
        this.useSubpartStorageTemplate = useSubpartStorageTemplate;
        fireDataFieldChange();
    }
}
