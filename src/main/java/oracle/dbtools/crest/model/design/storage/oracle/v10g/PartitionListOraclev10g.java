package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionListOraclev9i;

/**
 * The partition list with the properties of Oracle 10g.
 */
public class PartitionListOraclev10g extends PartitionListOraclev9i {
}
