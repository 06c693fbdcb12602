package oracle.dbtools.crest.model.design.storage.oracle.v11g;

import oracle.dbtools.crest.model.design.storage.oracle.FKProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionListOraclev10g;

/**
 * The partition list with the properties of Oracle 11g.
 */
public class PartitionListOraclev11g extends PartitionListOraclev10g {
    /**
     * The names of the entries of getIntervalTablespaces(), comma separated.
     */
    public String getAllIntervalTablespaces() {
        return namesOf(getIntervalTablespaces());
    }

    private String intervalExpression = "";

    public String getIntervalExpression() {
        return intervalExpression;
    }

    public void setIntervalExpression(String intervalExpression) {
        this.intervalExpression = intervalExpression;
        fireDataFieldChange();
    }

    private String intervalTablespaces = "";

    public String getIntervalTablespaces() {
        return intervalTablespaces;
    }

    /**
     * Adds an entry to the comma separated list; "" empties it.
     */
    public void setIntervalTablespaces(String intervalTablespaces) {
        this.intervalTablespaces = appendToList(this.intervalTablespaces, intervalTablespaces);
        fireDataFieldChange();
    }

    private FKProxyOracle refConstraint = null;

    public FKProxyOracle getRefConstraint() {
        return refConstraint;
    }

    public void setRefConstraint(FKProxyOracle refConstraint) {
        this.refConstraint = refConstraint;
        fireDataFieldChange();
    }

    private int systemPartitions = 0;

    public int getSystemPartitions() {
        return systemPartitions;
    }

    public void setSystemPartitions(int systemPartitions) {
        this.systemPartitions = systemPartitions;
        fireDataFieldChange();
    }

    /**
     * Sets the reference constraint by the name of its foreign key.
     */
    public void setRefConstraint(String name) {
        setRefConstraint((FKProxyOracle)getStorageDesignOracle().getFKProxySet().getByName(name));
    }
}
