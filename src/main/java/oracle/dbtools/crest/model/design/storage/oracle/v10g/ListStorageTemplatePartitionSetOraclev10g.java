package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListStorageTemplatePartitionSetOraclev9i;

/**
 * The list storage template partition objects of an Oracle 10g physical model.
 */
public class ListStorageTemplatePartitionSetOraclev10g extends ListStorageTemplatePartitionSetOraclev9i {
}
