package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.oracle.IndexHashPartitionOracle;

/**
 * The index hash partition with the properties of Oracle 10g.
 */
public class IndexHashPartitionOraclev10g extends IndexHashPartitionOracle {
}
