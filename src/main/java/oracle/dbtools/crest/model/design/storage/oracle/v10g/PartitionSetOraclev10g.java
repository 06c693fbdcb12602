package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionSetOraclev9i;

/**
 * The partition objects of an Oracle 10g physical model.
 */
public class PartitionSetOraclev10g extends PartitionSetOraclev9i {
}
