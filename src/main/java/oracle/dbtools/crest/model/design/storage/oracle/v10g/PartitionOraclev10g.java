package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionOraclev9i;

/**
 * The partition with the properties of Oracle 10g.
 */
public class PartitionOraclev10g extends PartitionOraclev9i {
}
