package oracle.dbtools.crest.model.design.storage.db2;

import oracle.dbtools.crest.model.design.storage.StoredProcedure;

/**
 * A DB2 stored procedure.
 */
public class StoredProcedureDB2 extends StoredProcedure {
}
