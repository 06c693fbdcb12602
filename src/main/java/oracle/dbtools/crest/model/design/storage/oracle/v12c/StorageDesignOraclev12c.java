/*
 * Defines the 12c physical model on top of the 11g model: its own RDBMS type, parent link and
 * version list, a 12c table DDL builder, and two extra generators for redaction and TSDP policy
 * DDL. Each generator is built on the first request and kept in a field, and it holds one builder
 * that receives this design. Both ddl...Objects methods iterate the full table proxy set.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v12c;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.DDLGenerator;
import oracle.dbtools.crest.exports.ddl.DDLGeneratorSpecific;
import oracle.dbtools.crest.exports.ddl.oracle.v12c.SSBRedactionPolicyOracle;
import oracle.dbtools.crest.exports.ddl.oracle.v12c.SSBTSDPPolicyOracle;
import oracle.dbtools.crest.exports.ddl.oracle.v12c.SSBTableOraclev12c;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;

/**
 * The physical model for Oracle 12c: the 11g model with identity columns, redaction policies
 * and TSDP policies.
 */
public class StorageDesignOraclev12c extends StorageDesignOraclev11g {
    public static final RDBMSType RDBMS_TYPE = new RDBMSType("Oracle", "Oracle Database", "12c",
            "oracle.dbtools.crest.model.design.storage.oracle.v12c.StorageDesignOraclev12c", 11);

    static {
        // Links the 12c type to the 11g type at class load, which first initializes
        // StorageDesignOraclev11g and, through it, the 10g type.
        RDBMS_TYPE.setParentType(StorageDesignOraclev11g.RDBMS_TYPE);
    }

    /**
     * Null until the first call to its getter; after that, each generator stays cached for the
     * life of this design.
     */
    private DDLGenerator redactionPolicyGenerator;
    private DDLGenerator tsdpGenerator;

    public StorageDesignOraclev12c(RelationalDesign rd, RDBMSSite site, Design design) {
        super(rd, site, design);
    }

    protected String[] getVersions() {
        return new String[] { "v12c", "v11g", "v10g", "v9i" };
    }

    public RDBMSType getRDBMSType() {
        return RDBMS_TYPE;
    }

    public List getRDBMSTypesForClone() {
        List types = super.getRDBMSTypesForClone();
        types.add(RDBMS_TYPE);
        return types;
    }

    /**
     * Only the table builder is replaced; appendIndexBuilder is inherited, so index DDL still
     * comes from SSBIndexOraclev11g.
     */
    protected void appendTableBuilder(DDLGenerator ddl) {
        ddl.append(new SSBTableOraclev12c());
    }

    /**
     * On the first call, builds a DDLGeneratorSpecific holding one SSBRedactionPolicyOracle bound
     * to this design; every later call returns that same generator.
     */
    public DDLGenerator getRedactionPolicyGenerator() {
        if (redactionPolicyGenerator == null) {
            DDLGeneratorSpecific ddl = new DDLGeneratorSpecific();
            ddl.append(new SSBRedactionPolicyOracle(this));
            redactionPolicyGenerator = ddl;
        }
        return redactionPolicyGenerator;
    }

    /**
     * Uses the same build-once pattern as the redaction generator, with SSBTSDPPolicyOracle as the
     * single builder.
     */
    public DDLGenerator getTSDPGenerator() {
        if (tsdpGenerator == null) {
            DDLGeneratorSpecific ddl = new DDLGeneratorSpecific();
            ddl.append(new SSBTSDPPolicyOracle(this));
            tsdpGenerator = ddl;
        }
        return tsdpGenerator;
    }

    /**
     * The tables, whose redaction policies are written.
     */
    public Iterator ddlRedactionPolicyObjects() {
        // Returns every table proxy with no filtering, including tables without policies;
        // ddlTSDPPolicyObjects returns the same set.
        return getTableProxySet().iterator();
    }

    /**
     * The tables, whose columns' TSDP policies are written.
     */
    public Iterator ddlTSDPPolicyObjects() {
        return getTableProxySet().iterator();
    }
}
