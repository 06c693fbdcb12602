/*
 * Adds a using-constraint text to the 9i snapshot. The text is empty by default, and
 * setUsingConstraint stores it and then calls fireDataFieldChange.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.oracle.v9i.SnapshotOraclev9i;

/**
 * The snapshot with the properties of Oracle 10g.
 */
public class SnapshotOraclev10g extends SnapshotOraclev9i {
    private String usingConstraint = "";

    public String getUsingConstraint() {
        return usingConstraint;
    }

    public void setUsingConstraint(String usingConstraint) {
        this.usingConstraint = usingConstraint;
        fireDataFieldChange();
    }
}
