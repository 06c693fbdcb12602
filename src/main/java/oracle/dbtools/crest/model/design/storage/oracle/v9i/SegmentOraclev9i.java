package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;

/**
 * The segment with the properties of Oracle 9i.
 */
public class SegmentOraclev9i extends SegmentOracle {
}
