package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.design.storage.sqlserver.DataFileSqlServer;

/**
 * A data or log file of a SQL Server 2005 database.
 */
public class DataFileSqlServerv2k5 extends DataFileSqlServer {
}
