package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;

/**
 * The partition with the properties of Oracle 9i.
 */
public class PartitionOraclev9i extends PartitionOracle {
}
