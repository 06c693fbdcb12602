package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.oracle.v9i.PermissionsOraclev9i;

/**
 * The permissions with the properties of Oracle 10g.
 */
public class PermissionsOraclev10g extends PermissionsOraclev9i {
}
