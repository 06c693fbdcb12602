/*
 * Configures the DB2/UDB 8.1 physical model: it names the 8.1 proxy classes for tables, columns
 * and indexes, owns two extra object sets for sequences and table check constraints, and builds
 * the DDL generator. Both sets are created with the instance and are appended to the lists that
 * getAllSetsList and createDDLSelectionSetsList get from the superclass. Only the sequence set is
 * added to the DDL selection list; check constraint proxies appear in the full list but are not
 * offered for selection.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import oracle.dbtools.crest.exports.ddl.db2.v70.SSBFKeyDB2v70;
import oracle.dbtools.crest.exports.ddl.db2.v70.SSBViewDB2v70;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.DDLGenerator;
import oracle.dbtools.crest.exports.ddl.udb.SSBIncompleteStructuredTypeUDB;
import oracle.dbtools.crest.exports.ddl.udb.v81.SSBIndexProxyUDBv81;
import oracle.dbtools.crest.exports.ddl.udb.v81.SSBSequenceUDBv81;
import oracle.dbtools.crest.exports.ddl.udb.v81.SSBTableProxyUDBv81;
import oracle.dbtools.crest.model.ElementSet;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.db2.StorageObjectSetDB2;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableCheckConstraintSetUDB;

/**
 * Physical model for DB2/UDB 8.1: adds sequences and the check constraint proxies of tables.
 */
public class StorageDesignUDBv81 extends StorageDesignUDB {

    public static final RDBMSType RDBMS_TYPE = new RDBMSType("IBM", "DB2/UDB", "8.1",
            "oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81", 4);

    /**
     * Field initializers run after the superclass constructor, so both sets are still null if the
     * StorageDesignUDB constructor calls getAllSetsList or createDDLSelectionSetsList.
     */
    private StorageObjectSetDB2 sequenceSet = new StorageObjectSetDB2(this, SequenceUDBv81.class, "Sequence");
    /**
     * Elements of this set are created as TableCheckConstraintProxyUDBv81, the class passed here.
     */
    private TableCheckConstraintSetUDB tableCheckConstraintSet = new TableCheckConstraintSetUDB(this, TableCheckConstraintProxyUDBv81.class);

    public StorageDesignUDBv81(RelationalDesign rd, RDBMSSite site, Design design) {
        super(rd, site, design);
    }

    public RDBMSType getRDBMSType() {
        return RDBMS_TYPE;
    }

    protected Class getTableProxyClass() {
        return TableProxyUDBv81.class;
    }

    protected Class getColumnProxyClass() {
        return ColumnProxyUDBv81.class;
    }

    protected Class getIndexProxyClass() {
        return IndexProxyUDBv81.class;
    }

    public StorageObjectSetDB2 getSequenceSet() {
        return sequenceSet;
    }

    public TableCheckConstraintSetUDB getTableCheckConstraintSet() {
        return tableCheckConstraintSet;
    }

    public List getAllSetsList() {
        // Appends to the list the superclass returns, so that list must be modifiable; the
        // sequence set comes after all inherited sets, and the check constraint set comes after
        // it.
        List list = super.getAllSetsList();
        list.add(sequenceSet);
        list.add(tableCheckConstraintSet);
        return list;
    }

    protected List<ElementSet> createDDLSelectionSetsList() {
        // Same pattern as getAllSetsList: the sequence set is added after the inherited DDL
        // selection sets.
        List<ElementSet> list = super.createDDLSelectionSetsList();
        list.add(sequenceSet);
        return list;
    }

    protected DDLGenerator createDDLGenerator() {
        // Like the 7.1 generator, but with the 8.1 table builder plus index and sequence builders,
        // all appended before the DB2 7.0 view and foreign key builders.
        DDLGenerator ddl = new DDLGenerator();
        ddl.append(new SSBIncompleteStructuredTypeUDB());
        ddl.append(new SSBTableProxyUDBv81());
        ddl.append(new SSBIndexProxyUDBv81());
        ddl.append(new SSBSequenceUDBv81());
        ddl.append(new SSBViewDB2v70());
        ddl.append(new SSBFKeyDB2v70());
        ddl.setLabel(getRDBMSType().getName());
        return ddl;
    }
}
