package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.oracle.LobStorageOracle;

/**
 * The lob storage with the properties of Oracle 9i.
 */
public class LobStorageOraclev9i extends LobStorageOracle {
}
