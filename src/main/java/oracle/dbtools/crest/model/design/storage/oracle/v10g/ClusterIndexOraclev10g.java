package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.oracle.v9i.ClusterIndexOraclev9i;

/**
 * The cluster index with the properties of Oracle 10g.
 */
public class ClusterIndexOraclev10g extends ClusterIndexOraclev9i {
}
