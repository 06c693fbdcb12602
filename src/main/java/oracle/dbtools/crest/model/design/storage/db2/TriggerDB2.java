package oracle.dbtools.crest.model.design.storage.db2;

import oracle.dbtools.crest.model.design.storage.Trigger;

/**
 * A DB2 trigger.
 */
public class TriggerDB2 extends Trigger {
}
