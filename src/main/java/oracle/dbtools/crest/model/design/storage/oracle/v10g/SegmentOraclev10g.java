package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.oracle.v9i.SegmentOraclev9i;

/**
 * The segment with the properties of Oracle 10g.
 */
public class SegmentOraclev10g extends SegmentOraclev9i {
}
