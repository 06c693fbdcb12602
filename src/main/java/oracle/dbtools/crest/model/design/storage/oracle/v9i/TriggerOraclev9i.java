/*
 * Adds one text property, state, to the Oracle trigger; it starts as an empty string, and its
 * setter stores the value and then calls fireDataFieldChange.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.oracle.TriggerOracle;

/**
 * The trigger with the properties of Oracle 9i.
 */
public class TriggerOraclev9i extends TriggerOracle {
    private String state = "";

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
        fireDataFieldChange();
    }
}
