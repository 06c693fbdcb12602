package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.oracle.v9i.RollbackSegmentOraclev9i;

/**
 * The rollback segment with the properties of Oracle 10g.
 */
public class RollbackSegmentOraclev10g extends RollbackSegmentOraclev9i {
}
