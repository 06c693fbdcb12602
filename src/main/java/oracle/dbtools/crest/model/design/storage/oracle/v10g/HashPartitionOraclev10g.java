package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.oracle.v9i.HashPartitionOraclev9i;

/**
 * The hash partition with the properties of Oracle 10g.
 */
public class HashPartitionOraclev10g extends HashPartitionOraclev9i {
}
