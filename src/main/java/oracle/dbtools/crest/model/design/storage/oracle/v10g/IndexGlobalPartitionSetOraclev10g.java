package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexGlobalPartitionSetOraclev9i;

/**
 * The index global partition objects of an Oracle 10g physical model.
 */
public class IndexGlobalPartitionSetOraclev10g extends IndexGlobalPartitionSetOraclev9i {
}
