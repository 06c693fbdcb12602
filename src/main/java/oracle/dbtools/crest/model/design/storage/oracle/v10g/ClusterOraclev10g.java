package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.oracle.v9i.ClusterOraclev9i;

/**
 * The cluster with the properties of Oracle 10g.
 */
public class ClusterOraclev10g extends ClusterOraclev9i {
}
