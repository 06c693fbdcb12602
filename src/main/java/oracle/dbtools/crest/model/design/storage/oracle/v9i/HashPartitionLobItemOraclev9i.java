package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionLobItemOracle;

/**
 * The hash partition lob item with the properties of Oracle 9i.
 */
public class HashPartitionLobItemOraclev9i extends HashPartitionLobItemOracle {
}
