/*
 * Defines the SQL Server 2008 physical model as the 2005 model with its own RDBMS type, linked to
 * the 2005 type as parent. All proxy classes and the DDL generator come from
 * StorageDesignSqlServerv2k5; that generator's label uses getRDBMSType() and so takes this type's
 * name.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k8;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;

/**
 * Physical model for SQL Server 2008.
 */
public class StorageDesignSqlServerv2k8 extends StorageDesignSqlServerv2k5 {

    public static final RDBMSType RDBMS_TYPE = new RDBMSType("Microsoft", "SQL Server", "2008",
            "oracle.dbtools.crest.model.design.storage.sqlserver.v2k8.StorageDesignSqlServerv2k8", 12);

    static {
        RDBMS_TYPE.setParentType(StorageDesignSqlServerv2k5.RDBMS_TYPE);
    }

    public StorageDesignSqlServerv2k8(RelationalDesign rd, RDBMSSite site, Design design) {
        super(rd, site, design);
    }

    public RDBMSType getRDBMSType() {
        return RDBMS_TYPE;
    }
}
