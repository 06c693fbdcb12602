/*
 * Configures the DB2/UDB 7.1 physical model by naming the proxy classes for tables, columns and
 * indexes and by assembling the DDL generator. Tables and columns use the 7.1 classes, while
 * indexes use the version-neutral IndexProxyUDB.
 */
package oracle.dbtools.crest.model.design.storage.udb.v71;

import oracle.dbtools.crest.exports.ddl.db2.v70.SSBFKeyDB2v70;
import oracle.dbtools.crest.exports.ddl.db2.v70.SSBViewDB2v70;
import oracle.dbtools.crest.exports.ddl.DDLGenerator;
import oracle.dbtools.crest.exports.ddl.udb.SSBIncompleteStructuredTypeUDB;
import oracle.dbtools.crest.exports.ddl.udb.v71.SSBTableProxyUDBv71;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.udb.IndexProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;

/**
 * Physical model for DB2/UDB 7.1.
 */
public class StorageDesignUDBv71 extends StorageDesignUDB {

    /**
     * One instance shared by every 7.1 model; getRDBMSType returns it, and its name becomes the
     * DDL generator's label.
     */
    public static final RDBMSType RDBMS_TYPE = new RDBMSType("IBM", "DB2/UDB", "7.1",
            "oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71", 3);

    public StorageDesignUDBv71(RelationalDesign rd, RDBMSSite site, Design design) {
        super(rd, site, design);
    }

    public RDBMSType getRDBMSType() {
        return RDBMS_TYPE;
    }

    protected Class getTableProxyClass() {
        return TableProxyUDBv71.class;
    }

    protected Class getColumnProxyClass() {
        return ColumnProxyUDBv71.class;
    }

    protected Class getIndexProxyClass() {
        return IndexProxyUDB.class;
    }

    protected DDLGenerator createDDLGenerator() {
        // A new generator is built on each call, with builders appended in this order: incomplete
        // structured types, tables, then the DB2 7.0 view and foreign key builders; unlike 8.1, no
        // index builder is appended.
        DDLGenerator ddl = new DDLGenerator();
        ddl.append(new SSBIncompleteStructuredTypeUDB());
        ddl.append(new SSBTableProxyUDBv71());
        ddl.append(new SSBViewDB2v70());
        ddl.append(new SSBFKeyDB2v70());
        // Reads the name through getRDBMSType, so a subclass that overrides that method also
        // changes the label.
        ddl.setLabel(getRDBMSType().getName());
        return ddl;
    }
}
