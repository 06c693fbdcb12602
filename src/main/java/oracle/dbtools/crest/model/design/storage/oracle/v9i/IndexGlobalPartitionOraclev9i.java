package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.oracle.IndexGlobalPartitionOracle;

/**
 * The index global partition with the properties of Oracle 9i.
 */
public class IndexGlobalPartitionOraclev9i extends IndexGlobalPartitionOracle {
}
