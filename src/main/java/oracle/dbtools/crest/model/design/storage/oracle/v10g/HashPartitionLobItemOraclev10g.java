package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.oracle.v9i.HashPartitionLobItemOraclev9i;

/**
 * The hash partition lob item with the properties of Oracle 10g.
 */
public class HashPartitionLobItemOraclev10g extends HashPartitionLobItemOraclev9i {
}
