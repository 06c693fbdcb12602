package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListPartitionSetOraclev9i;

/**
 * The list partition objects of an Oracle 10g physical model.
 */
public class ListPartitionSetOraclev10g extends ListPartitionSetOraclev9i {
}
