package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSqlServer;

/**
 * A SQL Server 2005 file group.
 */
public class FileGroupSqlServerv2k5 extends FileGroupSqlServer {
}
