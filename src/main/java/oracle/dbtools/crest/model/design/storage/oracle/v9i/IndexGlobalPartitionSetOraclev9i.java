package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.oracle.IndexGlobalPartitionSetOracle;

/**
 * The index global partition objects of an Oracle 9i physical model.
 */
public class IndexGlobalPartitionSetOraclev9i extends IndexGlobalPartitionSetOracle {
}
