/*
 * Defines the SQL Server 2005 physical model on top of the 2000 one. It publishes its own RDBMS
 * type, chained to the 2000 type as parent, names the 2005 classes for views, indexes on views,
 * databases, file groups and data files, and builds the DDL generator. All other behaviour comes
 * from StorageDesignSqlServerv2k.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.exports.ddl.DDLGenerator;
import oracle.dbtools.crest.exports.ddl.sqlserver.SSBFKSqlServer;
import oracle.dbtools.crest.exports.ddl.sqlserver.v2k.SSBTableSqlServerv2k;
import oracle.dbtools.crest.exports.ddl.sqlserver.v2k.SSBTriggerSqlServerv2k;
import oracle.dbtools.crest.exports.ddl.sqlserver.v2k5.SSBDataBaseSqlServerv2kv5;
import oracle.dbtools.crest.exports.ddl.sqlserver.v2k5.SSBIndexOnViewSqlServerv2k5;
import oracle.dbtools.crest.exports.ddl.sqlserver.v2k5.SSBViewSqlServerv2k5;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;

/**
 * Physical model for SQL Server 2005.
 */
public class StorageDesignSqlServerv2k5 extends StorageDesignSqlServerv2k {

    public static final RDBMSType RDBMS_TYPE = new RDBMSType("Microsoft", "SQL Server", "2005",
            "oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5", 6);

    static {
        // Runs once at class initialization, after RDBMS_TYPE has been built; the superclass is
        // initialized first, so the 2000 type already exists when it is linked as parent.
        RDBMS_TYPE.setParentType(StorageDesignSqlServerv2k.RDBMS_TYPE);
    }

    public StorageDesignSqlServerv2k5(RelationalDesign rd, RDBMSSite site, Design design) {
        super(rd, site, design);
    }

    public RDBMSType getRDBMSType() {
        return RDBMS_TYPE;
    }

    /**
     * Only these five class hooks are overridden here; any others keep the 2000 design's answers.
     */
    protected Class getTableViewProxyClass() {
        return TableViewProxySqlServerv2k5.class;
    }

    protected Class getIndexOnViewClass() {
        return IndexOnViewSqlServerv2k5.class;
    }

    protected Class getDataBaseClass() {
        return DataBaseSqlServerv2k5.class;
    }

    protected Class getFileGroupClass() {
        return FileGroupSqlServerv2k5.class;
    }

    protected Class getDataFileClass() {
        return DataFileSqlServerv2k5.class;
    }

    /**
     * Builders are appended in this order: database, table, view, index on view, trigger, foreign
     * key; tables and triggers reuse the 2000 builders. The label comes from getRDBMSType(), so a
     * subclass that overrides that method, as the 2008 design does, gets its own name.
     */
    protected DDLGenerator createDDLGenerator() {
        DDLGenerator ddl = new DDLGenerator();
        ddl.append(new SSBDataBaseSqlServerv2kv5());
        ddl.append(new SSBTableSqlServerv2k());
        ddl.append(new SSBViewSqlServerv2k5());
        ddl.append(new SSBIndexOnViewSqlServerv2k5());
        ddl.append(new SSBTriggerSqlServerv2k());
        ddl.append(new SSBFKSqlServer());
        ddl.setLabel(getRDBMSType().getName());
        return ddl;
    }
}
