package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.oracle.ListStorageTemplatePartitionSetOracle;

/**
 * The list storage template partition objects of an Oracle 9i physical model.
 */
public class ListStorageTemplatePartitionSetOraclev9i extends ListStorageTemplatePartitionSetOracle {
}
