package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.oracle.v9i.TriggerOraclev9i;

/**
 * The trigger with the properties of Oracle 10g.
 */
public class TriggerOraclev10g extends TriggerOraclev9i {
}
