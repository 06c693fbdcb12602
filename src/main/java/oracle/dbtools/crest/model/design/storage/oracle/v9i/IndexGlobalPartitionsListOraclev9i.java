package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.oracle.IndexGlobalPartitionsListOracle;

/**
 * The index global partitions list with the properties of Oracle 9i.
 */
public class IndexGlobalPartitionsListOraclev9i extends IndexGlobalPartitionsListOracle {
}
