/*
 * Holds every set of a DB2 z/OS physical model and decides which of them take part in which task.
 * The proxy sets wrap relational tables, views, columns and indexes, while each storage object set
 * makes new elements of one class under one name prefix. getAllSetsList hands the sets out for
 * work on the whole model, createDDLSelectionSetsList fixes the order in which create DDL is
 * selected, and createDDLDropGenerator fixes the order of the drop statements. Subclasses choose
 * only the column proxy class; every other set is fixed here.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.DDLGenerator;
import oracle.dbtools.crest.exports.ddl.db2.SSBDropAliasDB2;
import oracle.dbtools.crest.exports.ddl.db2.SSBDropDatabaseDB2;
import oracle.dbtools.crest.exports.ddl.db2.SSBDropDistinctTypeDB2;
import oracle.dbtools.crest.exports.ddl.db2.SSBDropProcedureDB2;
import oracle.dbtools.crest.exports.ddl.db2.SSBDropStogroupDB2;
import oracle.dbtools.crest.exports.ddl.db2.SSBDropSynonymDB2;
import oracle.dbtools.crest.exports.ddl.db2.SSBDropTableSpaceDB2;
import oracle.dbtools.crest.exports.ddl.db2.SSBDropTriggerDB2;
import oracle.dbtools.crest.model.ElementSet;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxySet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.design.storage.TableProxySet;
import oracle.dbtools.crest.model.design.storage.TableViewProxySet;

/**
 * Base of the DB2 z/OS physical models: the proxy sets and the sets of owners, databases, storage
 * groups, VCATs, table spaces, partitions, storage templates, auxiliary tables, aliases,
 * synonyms, distinct types, triggers and stored procedures.
 */
public abstract class AbstractStorageDesignDB2 extends StorageDesign {

    /**
     * The table and view proxy sets have their own DB2 set classes and make TableProxyDB2 and
     * TableViewProxyDB2 elements.
     */
    private TableProxySetDB2 tableProxySet = new TableProxySetDB2(this, TableProxyDB2.class);
    private TableViewProxySetDB2 tableViewProxySet = new TableViewProxySetDB2(this, TableViewProxyDB2.class);
    /**
     * Left unset here and built in the constructor from getColumnProxyClass. That call reaches the
     * subclass before the subclass's own fields are initialized, so an override should return a
     * constant class.
     */
    private ProxySetDB2 columnProxySet;
    private ProxySetDB2 indexProxySet = new ProxySetDB2(this, IndexProxyDB2.class, ProxySetDB2.INDEXES);
    /**
     * One set of plain StorageObject elements with kind NONE, handed out for both structured and
     * collection types.
     */
    private ProxySetDB2 noTypeProxySet = new ProxySetDB2(this, StorageObject.class, ProxySetDB2.NONE);
    /**
     * Returned both as the owner set and as the user schema set, so owners play the part of
     * schemas in this model.
     */
    private OwnerSetDB2 ownerSet = new OwnerSetDB2(this);
    /**
     * Each set's last argument becomes its getDefaultNamePrefix value; the stored procedure set
     * uses "Procedure" rather than its type name.
     */
    private StorageObjectSetDB2 dataBaseSet = new StorageObjectSetDB2(this, DataBaseDB2.class, "Database");
    private StorageObjectSetDB2 storageGroupSet = new StorageObjectSetDB2(this, StorageGroupDB2.class, "StorageGroup");
    private StorageObjectSetDB2 vCatSet = new StorageObjectSetDB2(this, VCatDB2.class, "VCat");
    private StorageObjectSetDB2 tableSpaceSet = new StorageObjectSetDB2(this, TableSpaceDB2.class, "TableSpace");
    private StorageObjectSetDB2 partitionSet = new StorageObjectSetDB2(this, PartitionDB2.class, "Partition");
    private StorageObjectSetDB2 storageTemplateSet = new StorageObjectSetDB2(this, StorageTemplateDB2.class, "StorageTemplate");
    private StorageObjectSetDB2 auxTableSet = new StorageObjectSetDB2(this, AUXTableDB2.class, "AUXTable");
    private StorageObjectSetDB2 aliasSet = new StorageObjectSetDB2(this, AliasDB2.class, "Alias");
    private StorageObjectSetDB2 synonymSet = new StorageObjectSetDB2(this, SynonymDB2.class, "Synonym");
    private StorageObjectSetDB2 distinctTypeSet = new StorageObjectSetDB2(this, DistinctTypeDB2.class, "DistinctType");
    private StorageObjectSetDB2 triggerSet = new StorageObjectSetDB2(this, TriggerDB2.class, "Trigger");
    private StorageObjectSetDB2 storedProcedureSet = new StorageObjectSetDB2(this, StoredProcedureDB2.class, "Procedure");
    /**
     * Starts false; only setImportStorageObjectsOnly changes it.
     */
    private boolean importStorageObjectsOnly = false;

    /**
     * The super constructor runs before any field above is initialized, so it must not rely on
     * these sets. The column set is made last, once the others exist.
     */
    public AbstractStorageDesignDB2(RelationalDesign rd, RDBMSSite site, Design design) {
        super(rd, site, design);
        columnProxySet = new ProxySetDB2(this, getColumnProxyClass(), ProxySetDB2.COLUMNS);
    }

    /**
     * The class of the column proxies of the version.
     */
    protected abstract Class getColumnProxyClass();

    public TableProxySet getTableProxySet() {
        return tableProxySet;
    }

    public TableViewProxySet getTableViewProxySet() {
        return tableViewProxySet;
    }

    public RelationalObjectProxySet getColumnProxySet() {
        return columnProxySet;
    }

    public RelationalObjectProxySet getIndexProxySet() {
        return indexProxySet;
    }

    /**
     * DB2 z/OS has no structured types: the set stays empty.
     */
    public RelationalObjectProxySet getStructuredTypeProxySet() {
        // The same object also backs getCollectionTypeProxySet, so anything added through one
        // getter shows up through the other.
        return noTypeProxySet;
    }

    /**
     * DB2 z/OS has no collection types: the set stays empty.
     */
    public RelationalObjectProxySet getCollectionTypeProxySet() {
        return noTypeProxySet;
    }

    public OwnerSetDB2 getOwnerSet() {
        return ownerSet;
    }

    public StorageObjectSet getUserSchemaSet() {
        return ownerSet;
    }

    public StorageObjectSetDB2 getDataBaseSet() {
        return dataBaseSet;
    }

    public StorageObjectSetDB2 getStorageGroupSet() {
        return storageGroupSet;
    }

    public StorageObjectSetDB2 getVCatSet() {
        return vCatSet;
    }

    public StorageObjectSetDB2 getTableSpaceSet() {
        return tableSpaceSet;
    }

    public StorageObjectSetDB2 getPartitionSet() {
        return partitionSet;
    }

    public StorageObjectSetDB2 getStorageTemplateSet() {
        return storageTemplateSet;
    }

    public StorageObjectSetDB2 getAUXTableSet() {
        return auxTableSet;
    }

    public StorageObjectSetDB2 getAliasSet() {
        return aliasSet;
    }

    public StorageObjectSetDB2 getSynonymSet() {
        return synonymSet;
    }

    public StorageObjectSetDB2 getDistinctTypeSet() {
        return distinctTypeSet;
    }

    public StorageObjectSetDB2 getTriggerSet() {
        return triggerSet;
    }

    public StorageObjectSetDB2 getStoredProcedureSet() {
        return storedProcedureSet;
    }

    /**
     * Whether a DDL import brings in only storage objects and leaves the relational objects as
     * they are.
     */
    public boolean importStorageObjectsOnly() {
        return importStorageObjectsOnly;
    }

    public void setImportStorageObjectsOnly(boolean importStorageObjectsOnly) {
        this.importStorageObjectsOnly = importStorageObjectsOnly;
    }

    /**
     * Builds a new list on each call, so callers may change it without touching the design. It
     * holds 17 sets, owners first and stored procedures last, and leaves out the set shared by
     * structured and collection types.
     */
    public List getAllSetsList() {
        List list = new ArrayList();
        list.add(ownerSet);
        list.add(dataBaseSet);
        list.add(storageGroupSet);
        list.add(vCatSet);
        list.add(storageTemplateSet);
        list.add(tableSpaceSet);
        list.add(partitionSet);
        list.add(tableProxySet);
        list.add(tableViewProxySet);
        list.add(columnProxySet);
        list.add(indexProxySet);
        list.add(auxTableSet);
        list.add(aliasSet);
        list.add(synonymSet);
        list.add(distinctTypeSet);
        list.add(triggerSet);
        list.add(storedProcedureSet);
        return list;
    }

    /**
     * DDL order: storage groups, databases, table spaces, distinct types, tables, auxiliary
     * tables, views, aliases, synonyms, triggers, then the foreign keys of the relational design.
     */
    protected List<ElementSet> createDDLSelectionSetsList() {
        // Owners, VCATs, storage templates, partitions, column and index proxies and stored
        // procedures are not selected for create DDL on their own.
        List<ElementSet> list = new ArrayList<ElementSet>();
        list.add(storageGroupSet);
        list.add(dataBaseSet);
        list.add(tableSpaceSet);
        list.add(distinctTypeSet);
        list.add(tableProxySet);
        list.add(auxTableSet);
        list.add(tableViewProxySet);
        list.add(aliasSet);
        list.add(synonymSet);
        list.add(triggerSet);
        // The foreign key set is read from the physical design on each call, not kept in a field
        // of this class.
        list.add(getPhysicalDesign().getFKIndexAssociationSet());
        return list;
    }

    /**
     * Builds a new generator on each call. The drop steps are appended from triggers and
     * procedures, through synonyms, aliases and distinct types, to table spaces, databases and
     * storage groups, which is roughly the reverse of the create order.
     */
    protected DDLGenerator createDDLDropGenerator() {
        DDLGenerator ddl = new DDLGenerator();
        ddl.append(new SSBDropTriggerDB2());
        ddl.append(new SSBDropProcedureDB2());
        ddl.append(new SSBDropSynonymDB2());
        ddl.append(new SSBDropAliasDB2());
        ddl.append(new SSBDropDistinctTypeDB2());
        ddl.append(new SSBDropTableSpaceDB2());
        ddl.append(new SSBDropDatabaseDB2());
        ddl.append(new SSBDropStogroupDB2());
        // The label marks the generator as a drop generator rather than a create one.
        ddl.setLabel(DDLGenerator.TYPE_DROP_GEN);
        return ddl;
    }
}
