package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionLobItemSetOracle;

/**
 * The hash partition lob item objects of an Oracle 9i physical model.
 */
public class HashPartitionLobItemSetOraclev9i extends HashPartitionLobItemSetOracle {
}
