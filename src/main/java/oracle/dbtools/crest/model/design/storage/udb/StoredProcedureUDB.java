package oracle.dbtools.crest.model.design.storage.udb;

import oracle.dbtools.crest.model.design.storage.StoredProcedure;

/**
 * A DB2/UDB stored procedure.
 */
public class StoredProcedureUDB extends StoredProcedure {
}
