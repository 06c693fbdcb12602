/*
 * Collects the triggers of an Oracle physical model, names new ones with the prefix "Trigger", and
 * creates them through the inherited createElement with a null argument, cast to TriggerOracle.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * The trigger objects of an Oracle physical model.
 */
public class TriggerSetOracle extends StorageObjectSet {
    private static final Object[] PROTO_ARRAY = new TriggerOracle[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "Trigger";
    }

    public TriggerOracle createTrigger() {
        return (TriggerOracle)createElement(null);
    }
}
