package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.design.storage.sqlserver.TriggerSqlServer;

/**
 * A SQL Server 2000 trigger.
 */
public class TriggerSqlServerv2k extends TriggerSqlServer {
}
