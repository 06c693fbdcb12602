package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.oracle.ListPartitionSetOracle;

/**
 * The list partition objects of an Oracle 9i physical model.
 */
public class ListPartitionSetOraclev9i extends ListPartitionSetOracle {
}
