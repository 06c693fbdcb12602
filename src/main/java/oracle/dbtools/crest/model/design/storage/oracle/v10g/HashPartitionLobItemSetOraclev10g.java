package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.oracle.v9i.HashPartitionLobItemSetOraclev9i;

/**
 * The hash partition lob item objects of an Oracle 10g physical model.
 */
public class HashPartitionLobItemSetOraclev10g extends HashPartitionLobItemSetOraclev9i {
}
