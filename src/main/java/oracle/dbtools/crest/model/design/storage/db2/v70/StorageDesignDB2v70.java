/*
 * Ties the DB2/390 version 7 type descriptor to a storage design, names ColumnProxyDB2v70 as its
 * column proxy class, and builds a DDL generator labelled with the type's name.
 */
package oracle.dbtools.crest.model.design.storage.db2.v70;

import oracle.dbtools.crest.exports.ddl.DDLGenerator;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;

/**
 * Physical model for DB2 z/OS v7.
 */
public class StorageDesignDB2v70 extends AbstractStorageDesignDB2 {

    /**
     * Refers to this class by its full name inside a string, so moving or renaming the class does
     * not update it.
     */
    public static final RDBMSType RDBMS_TYPE = new RDBMSType("IBM", "DB2/390", "7",
            "oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70", 1);

    public StorageDesignDB2v70(RelationalDesign rd, RDBMSSite site, Design design) {
        super(rd, site, design);
    }

    public RDBMSType getRDBMSType() {
        return RDBMS_TYPE;
    }

    /**
     * The v80 design inherits this method without overriding it, so its columns use this class
     * too.
     */
    protected Class getColumnProxyClass() {
        return ColumnProxyDB2v70.class;
    }

    /**
     * The generator's own chain is the DB2 v7 one.
     */
    protected DDLGenerator createDDLGenerator() {
        DDLGenerator ddl = new DDLGenerator();
        ddl.setLabel(getRDBMSType().getName());
        return ddl;
    }
}
