package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.oracle.v9i.RoleOraclev9i;

/**
 * The role with the properties of Oracle 10g.
 */
public class RoleOraclev10g extends RoleOraclev9i {
}
