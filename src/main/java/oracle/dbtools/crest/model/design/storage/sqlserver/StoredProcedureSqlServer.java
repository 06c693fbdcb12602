package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.design.storage.StoredProcedure;

/**
 * A SQL Server stored procedure.
 */
public class StoredProcedureSqlServer extends StoredProcedure {
}
