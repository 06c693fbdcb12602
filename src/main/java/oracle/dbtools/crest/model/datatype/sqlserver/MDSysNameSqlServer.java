package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

/**
 * SQL Server SYSNAME, an NVARCHAR (128) for object names.
 */
public class MDSysNameSqlServer extends MDImplicitSized {

    public MDSysNameSqlServer() {
        super("SYSNAME", 256);
    }
}
