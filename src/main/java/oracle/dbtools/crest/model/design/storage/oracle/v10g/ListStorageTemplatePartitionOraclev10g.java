package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListStorageTemplatePartitionOraclev9i;

/**
 * The list storage template partition with the properties of Oracle 10g.
 */
public class ListStorageTemplatePartitionOraclev10g extends ListStorageTemplatePartitionOraclev9i {
}
