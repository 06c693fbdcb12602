/*
 * Defines the 11g physical model by overriding hooks of the 10g model: it reports its own RDBMS
 * type and version list, and it swaps in 11g builders for compare DDL (create table, snapshot,
 * alter column) and for table and index DDL. The compare snapshot builder is made from the
 * create-table builder that this class returns, so those two hooks must stay paired.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v11g;

import java.util.List;

import oracle.dbtools.crest.exports.ddl.DDLGenerator;
import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.exports.ddl.oracle.v11g.SSBIndexOraclev11g;
import oracle.dbtools.crest.exports.ddl.oracle.v11g.SSBTableOraclev11g;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBCreateTableOraclev10g;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v11g.CSSBAlterColumnOraclev11g;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v11g.CSSBCreateTableOraclev11g;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v11g.CSSBSnapshotOraclev11g;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;

/**
 * The physical model for Oracle 11g: the 10g model with the 11g objects (interval, reference
 * and system partitioning, SecureFile LOBs, virtual columns).
 */
public class StorageDesignOraclev11g extends StorageDesignOraclev10g {
    public static final RDBMSType RDBMS_TYPE = new RDBMSType("Oracle", "Oracle Database", "11g",
            "oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g", 9);

    static {
        // Links the 11g type to the 10g type when the class loads; reading
        // StorageDesignOraclev10g.RDBMS_TYPE here first initializes that class.
        RDBMS_TYPE.setParentType(StorageDesignOraclev10g.RDBMS_TYPE);
    }

    public StorageDesignOraclev11g(RelationalDesign rd, RDBMSSite site, Design design) {
        super(rd, site, design);
    }

    protected String[] getVersions() {
        return new String[] { "v11g", "v10g", "v9i" };
    }

    public RDBMSType getRDBMSType() {
        return RDBMS_TYPE;
    }

    /**
     * Adds this type to the list that the 10g model returns, so a subclass that does the same gets
     * a list ending with its own type.
     */
    public List getRDBMSTypesForClone() {
        List types = super.getRDBMSTypesForClone();
        types.add(RDBMS_TYPE);
        return types;
    }

    protected CSSBCreateTableOraclev10g createCompareCreateTable() {
        return new CSSBCreateTableOraclev11g();
    }

    /**
     * Casts its argument to the 11g create-table builder, so it must receive the object from
     * createCompareCreateTable; any other subclass of the 10g builder fails with
     * ClassCastException.
     */
    protected SQLStatementBuilder createCompareSnapshot(CSSBCreateTableOraclev10g createTable) {
        return new CSSBSnapshotOraclev11g((CSSBCreateTableOraclev11g)createTable);
    }

    protected SQLStatementBuilder createCompareAlterColumn() {
        return new CSSBAlterColumnOraclev11g();
    }

    protected void appendTableBuilder(DDLGenerator ddl) {
        ddl.append(new SSBTableOraclev11g());
    }

    /**
     * Overrides the 10g hook, so index DDL for this model and for subclasses that keep this method
     * comes from SSBIndexOraclev11g.
     */
    protected void appendIndexBuilder(DDLGenerator ddl) {
        ddl.append(new SSBIndexOraclev11g());
    }
}
