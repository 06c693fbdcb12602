package oracle.dbtools.crest.model.design.storage.udb;

import oracle.dbtools.crest.model.design.storage.Trigger;

/**
 * A DB2/UDB trigger.
 */
public class TriggerUDB extends Trigger {
}
