package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.oracle.v9i.LobStorageOraclev9i;

/**
 * The lob storage with the properties of Oracle 10g.
 */
public class LobStorageOraclev10g extends LobStorageOraclev9i {
}
