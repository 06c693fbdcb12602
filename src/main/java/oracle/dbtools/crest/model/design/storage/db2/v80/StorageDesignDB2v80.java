/*
 * Extends the v7 design for DB2/390 version 8, reusing its column proxy class and replacing its
 * type descriptor and DDL generator. The generator gets five builders from the v70 package plus
 * the v80 table space builder, appended in a fixed order.
 */
package oracle.dbtools.crest.model.design.storage.db2.v80;

import oracle.dbtools.crest.exports.ddl.DDLGenerator;
import oracle.dbtools.crest.exports.ddl.db2.v70.SSBDataBaseDB2v70;
import oracle.dbtools.crest.exports.ddl.db2.v70.SSBFKeyDB2v70;
import oracle.dbtools.crest.exports.ddl.db2.v70.SSBStorageGroupDB2v70;
import oracle.dbtools.crest.exports.ddl.db2.v70.SSBTableDB2v70;
import oracle.dbtools.crest.exports.ddl.db2.v70.SSBViewDB2v70;
import oracle.dbtools.crest.exports.ddl.db2.v80.SSBTableSpaceDB2v80;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;

/**
 * Physical model for DB2 z/OS v8: as v7, with the v8 table space DDL.
 */
public class StorageDesignDB2v80 extends StorageDesignDB2v70 {

    /**
     * Hides the v7 field of the same name; getRDBMSType is overridden below because the inherited
     * method would still return the v7 type.
     */
    public static final RDBMSType RDBMS_TYPE = new RDBMSType("IBM", "DB2/390", "8",
            "oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80", 2);

    static {
        // Runs once when the class is initialized and links the v8 type to the v7 type as its
        // parent; reading the v7 field also initializes StorageDesignDB2v70 first.
        RDBMS_TYPE.setParentType(StorageDesignDB2v70.RDBMS_TYPE);
    }

    public StorageDesignDB2v80(RelationalDesign rd, RDBMSSite site, Design design) {
        super(rd, site, design);
    }

    public RDBMSType getRDBMSType() {
        return RDBMS_TYPE;
    }

    protected DDLGenerator createDDLGenerator() {
        DDLGenerator ddl = new DDLGenerator();
        ddl.append(new SSBTableDB2v70());
        ddl.append(new SSBFKeyDB2v70());
        ddl.append(new SSBDataBaseDB2v70());
        ddl.append(new SSBStorageGroupDB2v70());
        // The only builder taken from the v80 package; all the others come from v70.
        ddl.append(new SSBTableSpaceDB2v80());
        ddl.append(new SSBViewDB2v70());
        // The label comes from getRDBMSType, so it is the v8 type's name.
        ddl.setLabel(getRDBMSType().getName());
        return ddl;
    }
}
