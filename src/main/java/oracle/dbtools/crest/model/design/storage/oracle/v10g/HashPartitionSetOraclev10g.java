package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.oracle.v9i.HashPartitionSetOraclev9i;

/**
 * The hash partition objects of an Oracle 10g physical model.
 */
public class HashPartitionSetOraclev10g extends HashPartitionSetOraclev9i {
}
