package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionSetOracle;

/**
 * The hash partition objects of an Oracle 9i physical model.
 */
public class HashPartitionSetOraclev9i extends HashPartitionSetOracle {
}
