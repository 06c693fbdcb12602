/*
 * Base of every DB2/UDB physical model. It owns one set per kind of storage object and proxy,
 * exposes each through a getter, and lists the sets in fixed orders for the whole model and for
 * DDL selection. Subclasses supply the table, column and index proxy classes through three
 * abstract hooks, which the constructor calls to build those three sets. It also sets up the drop
 * generator and the foreign-key arc trigger generator.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.DDLGenerator;
import oracle.dbtools.crest.exports.ddl.udb.SSBArcFK_UDB;
import oracle.dbtools.crest.exports.ddl.udb.SSBDropDatabaseUDB;
import oracle.dbtools.crest.exports.ddl.udb.SSBDropFKUDB;
import oracle.dbtools.crest.exports.ddl.udb.SSBDropTableSpaceUDB;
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
import oracle.dbtools.crest.model.design.storage.db2.OwnerSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.ProxySetDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageObjectSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxySetDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableViewProxySetDB2;

/**
 * Base of the DB2/UDB physical models: the proxy sets and the sets of owners (schemas),
 * databases, table spaces, aliases, triggers, stored procedures, buffer pools, partition groups,
 * user groups and privileges. Each version names the classes of its proxies.
 */
public abstract class StorageDesignUDB extends StorageDesign {

    /**
     * Built in the constructor, not here, because its class comes from an abstract hook; until
     * StorageDesign's constructor returns, this and every other set field is still null.
     */
    private TableProxySetDB2 tableProxySet;
    /**
     * Field initializers like this one run right after super(...) returns and before the
     * constructor body, so these sets exist before the hook-based ones are made.
     */
    private TableViewProxySetDB2 tableViewProxySet = new TableViewProxySetDB2(this, TableViewProxyUDB.class);
    private ProxySetDB2 columnProxySet;
    private ProxySetDB2 indexProxySet;
    private ProxySetDB2 fkProxySet = new ProxySetDB2(this, FKProxyUDB.class, ProxySetDB2.FOREIGN_KEYS);
    private ProxySetDB2 structuredTypeProxySet = new ProxySetDB2(this, StructuredTypeProxyUDB.class, ProxySetDB2.STRUCTURED_TYPES);
    /**
     * Typed as plain StorageObject with the NONE kind; nothing in this class adds to it, and it is
     * left out of getAllSetsList and of the DDL selection list.
     */
    private ProxySetDB2 collectionTypeProxySet = new ProxySetDB2(this, StorageObject.class, ProxySetDB2.NONE);
    /**
     * Serves both getOwnerSet and getUserSchemaSet, so the two return the same object.
     */
    private OwnerSetDB2 ownerSet = new OwnerSetDB2(this);
    private StorageObjectSetDB2 dataBaseSet = new StorageObjectSetDB2(this, DataBaseUDB.class, "Database");
    private StorageObjectSetDB2 tableSpaceSet = new StorageObjectSetDB2(this, TableSpaceUDB.class, "TableSpace");
    private StorageObjectSetDB2 aliasSet = new StorageObjectSetDB2(this, AliasUDB.class, "Alias");
    private StorageObjectSetDB2 triggerSet = new StorageObjectSetDB2(this, TriggerUDB.class, "Trigger");
    private StorageObjectSetDB2 storedProcedureSet = new StorageObjectSetDB2(this, StoredProcedureUDB.class, "Procedure");
    private StorageObjectSetDB2 bufferPoolSet = new StorageObjectSetDB2(this, BufferPoolUDB.class, "BufferPool");
    private StorageObjectSetDB2 partitionGroupSet = new StorageObjectSetDB2(this, PartitionGroupUDB.class, "PartitionGroup");
    private StorageObjectSetDB2 userGroupSet = new StorageObjectSetDB2(this, UserGroupUDB.class, "UserGroup");
    private StorageObjectSetDB2 privilegeSet = new StorageObjectSetDB2(this, PrivilegeUDB.class, "Privilege");

    public StorageDesignUDB(RelationalDesign rd, RDBMSSite site, Design design) {
        super(rd, site, design);
        // Calls overridable methods during construction, when a subclass's own fields are not yet
        // initialized; its hooks must therefore return a class literal or a constant and must not
        // read instance state.
        tableProxySet = new TableProxySetDB2(this, getTableProxyClass());
        columnProxySet = new ProxySetDB2(this, getColumnProxyClass(), ProxySetDB2.COLUMNS);
        indexProxySet = new ProxySetDB2(this, getIndexProxyClass(), ProxySetDB2.INDEXES);
    }

    protected abstract Class getTableProxyClass();

    protected abstract Class getColumnProxyClass();

    protected abstract Class getIndexProxyClass();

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

    public RelationalObjectProxySet getFKProxySet() {
        return fkProxySet;
    }

    public RelationalObjectProxySet getStructuredTypeProxySet() {
        return structuredTypeProxySet;
    }

    /**
     * DB2/UDB has no collection types: the set stays empty.
     */
    public RelationalObjectProxySet getCollectionTypeProxySet() {
        return collectionTypeProxySet;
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

    public StorageObjectSetDB2 getTableSpaceSet() {
        return tableSpaceSet;
    }

    public StorageObjectSetDB2 getAliasSet() {
        return aliasSet;
    }

    public StorageObjectSetDB2 getTriggerSet() {
        return triggerSet;
    }

    public StorageObjectSetDB2 getStoredProcedureSet() {
        return storedProcedureSet;
    }

    public StorageObjectSetDB2 getBufferPoolSet() {
        return bufferPoolSet;
    }

    public StorageObjectSetDB2 getPartitionGroupSet() {
        return partitionGroupSet;
    }

    public StorageObjectSetDB2 getUserGroupSet() {
        return userGroupSet;
    }

    public StorageObjectSetDB2 getPrivilegeSet() {
        return privilegeSet;
    }

    /**
     * Builds a new list on each call: owners first, then databases and table spaces, then the
     * relational proxies, then the remaining storage sets. The collection type set is not
     * included.
     */
    public List getAllSetsList() {
        List list = new ArrayList();
        list.add(ownerSet);
        list.add(dataBaseSet);
        list.add(tableSpaceSet);
        list.add(tableProxySet);
        list.add(tableViewProxySet);
        list.add(columnProxySet);
        list.add(indexProxySet);
        list.add(fkProxySet);
        list.add(structuredTypeProxySet);
        list.add(aliasSet);
        list.add(triggerSet);
        list.add(storedProcedureSet);
        list.add(bufferPoolSet);
        list.add(partitionGroupSet);
        list.add(userGroupSet);
        list.add(privilegeSet);
        return list;
    }

    /**
     * DDL order: databases, table spaces, structured types, tables, indexes, aliases, triggers.
     */
    protected List<ElementSet> createDDLSelectionSetsList() {
        // The list keeps this insertion order: views come after triggers, and the FK index
        // association set comes last.
        List<ElementSet> list = new ArrayList<ElementSet>();
        list.add(dataBaseSet);
        list.add(tableSpaceSet);
        list.add(structuredTypeProxySet);
        list.add(tableProxySet);
        list.add(indexProxySet);
        list.add(aliasSet);
        list.add(triggerSet);
        list.add(tableViewProxySet);
        // Fetched from getPhysicalDesign() on each call rather than held in a field, so it
        // reflects the physical design current at the time of the call.
        list.add(getPhysicalDesign().getFKIndexAssociationSet());
        return list;
    }

    /**
     * The DDL objects; the indexes of listed tables are written by the table builder.
     */
    public List getListOfDDLObjects() {
        // Takes the inherited list and filters it, passing no extra classes, as the empty Class
        // array shows.
        return withoutIndexesOfListedTables(super.getListOfDDLObjects(), new Class[0]);
    }

    public List getFKProxyList() {
        // Copies the elements into a new ArrayList, so adding or removing entries in the result
        // leaves the set unchanged.
        return new ArrayList(fkProxySet.getElements());
    }

    protected DDLGenerator createDDLDropGenerator() {
        // Drop builders are appended foreign keys first, then table spaces, then databases, and
        // the generator is labelled as a drop generator.
        DDLGenerator ddl = new DDLGenerator();
        ddl.append(new SSBDropFKUDB());
        ddl.append(new SSBDropTableSpaceUDB());
        ddl.append(new SSBDropDatabaseUDB());
        ddl.setLabel(DDLGenerator.TYPE_DROP_GEN);
        return ddl;
    }

    /**
     * The triggers of arcs of foreign keys.
     */
    protected DDLGenerator createDDLTriggerGenerator() {
        DDLGenerator ddl = new DDLGenerator();
        // The builder receives this design; unlike the drop generator, this one gets no label.
        ddl.append(new SSBArcFK_UDB(this));
        return ddl;
    }
}
