package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexGlobalPartitionOraclev9i;

/**
 * The index global partition with the properties of Oracle 10g.
 */
public class IndexGlobalPartitionOraclev10g extends IndexGlobalPartitionOraclev9i {
}
