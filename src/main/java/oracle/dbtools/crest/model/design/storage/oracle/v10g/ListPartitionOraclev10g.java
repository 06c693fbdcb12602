package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListPartitionOraclev9i;

/**
 * The list partition with the properties of Oracle 10g.
 */
public class ListPartitionOraclev10g extends ListPartitionOraclev9i {
}
