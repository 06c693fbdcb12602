/*
 * Builds the Oracle 10g physical model on top of the 9i model. It registers the 10g RDBMS type as
 * a child of the 9i type, adds sets for index hash partitions and their LOB items, and wires in
 * the 10g statement builders. appendAll fills a DDLGenerator for the create script in a fixed
 * order, and createCompareDDLGenerator builds the ALTER script generator from compare builders.
 * The table, index, compare create-table, snapshot and alter-column builders come from overridable
 * methods, so a subclass can replace them and keep their positions in the sequence.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.exports.ddl.DDLGenerator;
import oracle.dbtools.crest.exports.ddl.DDLGeneratorSpecific;
import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBClusterIndexOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBCreateBitmapJoinIndexOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBFKOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBIndexOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBNotNullConstraintOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBPKOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBRoleOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBRollbackSegmentOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBSequenceOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBSnapshotOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBTableOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBTableSpaceOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBTemporaryTablespaceOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBTriggerOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBUndoTablespaceOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBUniqueOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBUserOraclev9i;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.CSSBAlterTableConstraint;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.CSSBDropColumn;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.CSSBDropIndex;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.CSSBDropSequence;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.CSSBFKIndex;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBAlterColumnOraclev10g;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBAlterIndexOraclev10g;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBAlterTableOraclev10g;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBCreateTableOraclev10g;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBRenameTableOraclev10g;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBSequenceOracle10vg;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBSnapshotOraclev10g;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;

/**
 * The physical model for Oracle 10g: the Oracle 9i model with the 10g objects and builders, and
 * the hash partitions of global indexes.
 */
public class StorageDesignOraclev10g extends StorageDesignOraclev9i {
    /**
     * Describes this version as Oracle Database 10g and names this class; the last argument is
     * passed to RDBMSType as given.
     */
    public static final RDBMSType RDBMS_TYPE = new RDBMSType("Oracle", "Oracle Database", "10g",
            "oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g", 8);

    static {
        // Makes the 9i type the parent of the 10g type. This runs once, when the class is loaded,
        // before any instance exists.
        RDBMS_TYPE.setParentType(StorageDesignOraclev9i.RDBMS_TYPE);
    }

    private IndexHashPartitionSetOraclev10g indexHashPartitionSet;
    private IndexHashPartitionLobItemSetOraclev10g indexHashPartitionLobItemSet;

    public StorageDesignOraclev10g(RelationalDesign rd, RDBMSSite site, Design design) {
        super(rd, site, design);
        // These lines run after the 9i constructor has finished. init receives each new set and
        // its name, and its result is cast back to the concrete set type, so init must return the
        // set it was given or one of the same class.
        indexHashPartitionSet = (IndexHashPartitionSetOraclev10g)init(new IndexHashPartitionSetOraclev10g(), "IndexHashPartition");
        indexHashPartitionLobItemSet = (IndexHashPartitionLobItemSetOraclev10g)init(new IndexHashPartitionLobItemSetOraclev10g(), "IndexHashPartitionLobItem");
    }

    protected String[] getVersions() {
        // Lists v10g first and v9i second.
        return new String[] { "v10g", "v9i" };
    }

    public RDBMSType getRDBMSType() {
        return RDBMS_TYPE;
    }

    public List getRDBMSTypesForClone() {
        // The parent's list is extended with the 10g type, so it must be modifiable; add on an
        // unmodifiable list throws UnsupportedOperationException.
        List types = super.getRDBMSTypesForClone();
        types.add(RDBMS_TYPE);
        return types;
    }

    public IndexHashPartitionSetOraclev10g getIndexHashPartitionSet() {
        return indexHashPartitionSet;
    }

    public IndexHashPartitionLobItemSetOraclev10g getIndexHashPartitionLobItemSet() {
        return indexHashPartitionLobItemSet;
    }

    /**
     * The append order fixes the builder sequence. Tablespaces, rollback segments, roles and users
     * come first. Sequences, tables and indexes follow, then primary key, unique, not null and
     * foreign key constraints. Cluster and bitmap join indexes, snapshots and triggers come last.
     */
    protected void appendAll(DDLGenerator ddl) {
        ddl.append(new SSBTableSpaceOraclev10g());
        ddl.append(new SSBTemporaryTablespaceOraclev10g());
        ddl.append(new SSBUndoTablespaceOraclev10g());
        ddl.append(new SSBRollbackSegmentOraclev10g());
        ddl.append(new SSBRoleOraclev10g());
        // The user builder is the 9i one; this list uses no 10g user builder.
        ddl.append(new SSBUserOraclev9i());
        ddl.append(new SSBSequenceOraclev10g());
        // Table and index builders come from overridable methods, so a subclass can swap them
        // while keeping their place after sequences and before the key constraints.
        appendTableBuilder(ddl);
        appendIndexBuilder(ddl);
        ddl.append(new SSBPKOraclev10g());
        ddl.append(new SSBUniqueOraclev10g());
        ddl.append(new SSBNotNullConstraintOraclev10g());
        ddl.append(new SSBFKOraclev10g());
        ddl.append(new SSBClusterIndexOraclev10g());
        ddl.append(new SSBCreateBitmapJoinIndexOraclev10g());
        ddl.append(new SSBSnapshotOraclev10g());
        ddl.append(new SSBTriggerOraclev10g());
    }

    /**
     * The 10g builders of the ALTER script, in the order of the 9i ones.
     */
    protected DDLGenerator createCompareDDLGenerator() {
        // The rename, FK index, alter index and drop index builders all receive this same map
        // instance.
        Map fkMap = new HashMap();
        // Created once and used twice: it is appended itself, and it is also handed to the
        // snapshot builder.
        CSSBCreateTableOraclev10g createTable = createCompareCreateTable();
        DDLGeneratorSpecific ddl = new DDLGeneratorSpecific();
        // Renames are appended first, ahead of the creates, the sequence changes, the index work
        // and the column and table alters.
        ddl.append(new CSSBRenameTableOraclev10g(fkMap));
        ddl.append(createTable);
        ddl.append(createCompareSnapshot(createTable));
        ddl.append(new CSSBSequenceOracle10vg());
        ddl.append(new CSSBDropSequence());
        ddl.append(new CSSBFKIndex(fkMap));
        ddl.append(new CSSBAlterIndexOraclev10g(fkMap));
        ddl.append(new CSSBDropIndex(fkMap));
        ddl.append(new CSSBAlterTableConstraint());
        ddl.append(createCompareAlterColumn());
        ddl.append(new CSSBDropColumn());
        ddl.append(new CSSBAlterTableOraclev10g());
        return ddl;
    }

    /**
     * Overridable factory for the compare create-table builder; createCompareDDLGenerator calls it
     * once for each generator it builds.
     */
    protected CSSBCreateTableOraclev10g createCompareCreateTable() {
        return new CSSBCreateTableOraclev10g();
    }

    /**
     * Overridable factory for the compare snapshot builder, which receives the create-table
     * builder of the same generator.
     */
    protected SQLStatementBuilder createCompareSnapshot(CSSBCreateTableOraclev10g createTable) {
        return new CSSBSnapshotOraclev10g(createTable);
    }

    /**
     * Overridable factory for the compare alter-column builder, which is appended after the table
     * constraint builder and before the drop column builder.
     */
    protected SQLStatementBuilder createCompareAlterColumn() {
        return new CSSBAlterColumnOraclev10g();
    }

    /**
     * The builder of the CREATE TABLE statements of this version.
     */
    protected void appendTableBuilder(DDLGenerator ddl) {
        ddl.append(new SSBTableOraclev10g());
    }

    /**
     * The builder of the CREATE INDEX statements of this version.
     */
    protected void appendIndexBuilder(DDLGenerator ddl) {
        ddl.append(new SSBIndexOraclev10g());
    }
}
