package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.oracle.v9i.BitmapJoinIndexOraclev9i;

/**
 * The bitmap join index with the properties of Oracle 10g.
 */
public class BitmapJoinIndexOraclev10g extends BitmapJoinIndexOraclev9i {
}
