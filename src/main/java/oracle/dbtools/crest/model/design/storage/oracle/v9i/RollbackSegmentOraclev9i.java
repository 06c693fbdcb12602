package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.oracle.RollbackSegmentOracle;

/**
 * The rollback segment with the properties of Oracle 9i.
 */
public class RollbackSegmentOraclev9i extends RollbackSegmentOracle {
}
