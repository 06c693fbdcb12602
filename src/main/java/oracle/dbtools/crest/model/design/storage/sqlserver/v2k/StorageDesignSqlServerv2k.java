/*
 * Fixes the SQL Server 2000 form of the physical model. It names the 2000 classes for tables,
 * views, columns, triggers and indexes on views that the base constructor uses to build its sets,
 * and it reports its RDBMS type. It also assembles the DDL generators: creation appends builders
 * for tables, views, triggers and then foreign keys, while dropping goes foreign keys first, then
 * views, tables and databases.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import oracle.dbtools.crest.exports.ddl.DDLGenerator;
import oracle.dbtools.crest.exports.ddl.sqlserver.SSBFKSqlServer;
import oracle.dbtools.crest.exports.ddl.sqlserver.SSBDropDatabaseSqlServer;
import oracle.dbtools.crest.exports.ddl.sqlserver.SSBDropFKDSqlServer;
import oracle.dbtools.crest.exports.ddl.sqlserver.SSBDropTableSqlServer;
import oracle.dbtools.crest.exports.ddl.sqlserver.SSBDropViewSqlServer;
import oracle.dbtools.crest.exports.ddl.sqlserver.v2k.SSBTableSqlServerv2k;
import oracle.dbtools.crest.exports.ddl.sqlserver.v2k.SSBTriggerSqlServerv2k;
import oracle.dbtools.crest.exports.ddl.sqlserver.v2k.SSBViewSqlServerv2k;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;

/**
 * Physical model for SQL Server 2000.
 */
public class StorageDesignSqlServerv2k extends StorageDesignSqlServer {

    /**
     * One shared type for every model of this version; the fourth argument is the fully qualified
     * name of this class.
     */
    public static final RDBMSType RDBMS_TYPE = new RDBMSType("Microsoft", "SQL Server", "2000",
            "oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k", 5);

    public StorageDesignSqlServerv2k(RelationalDesign rd, RDBMSSite site, Design design) {
        super(rd, site, design);
    }

    public RDBMSType getRDBMSType() {
        return RDBMS_TYPE;
    }

    /**
     * Called from the base constructor before this class's constructor body runs, so these return
     * class constants only.
     */
    protected Class getTableProxyClass() {
        return TableProxySqlServerv2k.class;
    }

    protected Class getTableViewProxyClass() {
        return TableViewProxySqlServerv2k.class;
    }

    protected Class getColumnProxyClass() {
        return ColumnProxySqlServerv2k.class;
    }

    protected Class getTriggerClass() {
        return TriggerSqlServerv2k.class;
    }

    protected Class getIndexOnViewClass() {
        return IndexOnViewSqlServerv2k.class;
    }

    protected DDLGenerator createDDLGenerator() {
        DDLGenerator ddl = new DDLGenerator();
        ddl.append(new SSBTableSqlServerv2k());
        ddl.append(new SSBViewSqlServerv2k());
        ddl.append(new SSBTriggerSqlServerv2k());
        // Appended after the table builder, so foreign key statements follow the tables they link.
        ddl.append(new SSBFKSqlServer());
        ddl.setLabel("SQL Server 2000");
        return ddl;
    }

    protected DDLGenerator createDDLDropGenerator() {
        DDLGenerator ddl = new DDLGenerator();
        // Foreign keys are dropped first, before the views and tables, and databases last, since
        // they hold the tables and views.
        ddl.append(new SSBDropFKDSqlServer());
        ddl.append(new SSBDropViewSqlServer());
        ddl.append(new SSBDropTableSqlServer());
        ddl.append(new SSBDropDatabaseSqlServer());
        // Labeled with the drop generator type constant, while the create generator carries the
        // plain "SQL Server 2000" label.
        ddl.setLabel(DDLGenerator.TYPE_DROP_GEN);
        return ddl;
    }
}
