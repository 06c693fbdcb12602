/*
 * Builds and owns every set of a SQL Server physical model. The constructor creates each proxy set
 * and storage object set once, asking the version subclass through the abstract hooks for the
 * classes of tables, views, columns, triggers and indexes on views, and the getters hand out those
 * same instances. getAllSetsList gathers all of them, and createDDLSelectionSetsList picks the
 * sets used for DDL in the order they are written. getListOfDDLObjects swaps a table or view proxy
 * that has no database for its relational object. The key list getters return fresh copies of the
 * key proxy sets.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.ElementSet;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.ProxyDesignObjectSet;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxySet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.design.storage.TableProxySet;
import oracle.dbtools.crest.model.design.storage.TableViewProxySet;

/**
 * Base of the SQL Server physical models: the proxy sets and the sets of databases, file groups,
 * data files, users, schemas, triggers, indexes on views, defaults, roles, rules, stored
 * procedures, synonyms and user defined data types. Each version names the classes of its
 * objects.
 */
public abstract class StorageDesignSqlServer extends StorageDesign {

    /**
     * Each set is assigned only in the constructor, so every getter returns the same instance for
     * the life of the model.
     */
    private TableProxySetSqlServer tableProxySet;
    private TableViewProxySetSqlServer tableViewProxySet;
    private ProxySetSqlServer columnProxySet;
    private ProxySetSqlServer indexProxySet;
    private ProxySetSqlServer pkProxySet;
    private ProxySetSqlServer uniqueProxySet;
    private ProxySetSqlServer fkProxySet;
    private ProxySetSqlServer structuredTypeProxySet;
    private ProxySetSqlServer collectionTypeProxySet;
    private StorageObjectSetSqlServer dataBaseSet;
    private StorageObjectSetSqlServer fileGroupSet;
    private StorageObjectSetSqlServer dataFileSet;
    private StorageObjectSetSqlServer userSet;
    private StorageObjectSetSqlServer schemaSet;
    private StorageObjectSetSqlServer triggerSet;
    private StorageObjectSetSqlServer indexOnViewSet;
    private StorageObjectSetSqlServer defaultSet;
    private StorageObjectSetSqlServer roleSet;
    private StorageObjectSetSqlServer ruleSet;
    private StorageObjectSetSqlServer storedProcedureSet;
    private StorageObjectSetSqlServer synonymSet;
    private StorageObjectSetSqlServer distinctTypeSet;
    private StorageObjectSetSqlServer domainTypeSet;

    /**
     * The abstract hooks are called from here, before any subclass constructor body runs, so an
     * implementation must return a class constant and must not read subclass fields, which are
     * still unset.
     */
    public StorageDesignSqlServer(RelationalDesign rd, RDBMSSite site, Design design) {
        super(rd, site, design);
        tableProxySet = new TableProxySetSqlServer(this, getTableProxyClass());
        tableViewProxySet = new TableViewProxySetSqlServer(this, getTableViewProxyClass());
        columnProxySet = new ProxySetSqlServer(this, getColumnProxyClass(), ProxySetSqlServer.COLUMNS);
        // Index, key and structured type proxies use fixed classes for every version; only the
        // table, view and column proxy classes come from the version hooks.
        indexProxySet = new ProxySetSqlServer(this, IndexProxySqlServer.class, ProxySetSqlServer.INDEXES);
        pkProxySet = new ProxySetSqlServer(this, PKProxySqlServer.class, ProxySetSqlServer.PRIMARY_KEYS);
        uniqueProxySet = new ProxySetSqlServer(this, UniqueProxySqlServer.class, ProxySetSqlServer.UNIQUE_KEYS);
        fkProxySet = new ProxySetSqlServer(this, FKProxySqlServer.class, ProxySetSqlServer.FOREIGN_KEYS);
        structuredTypeProxySet = new ProxySetSqlServer(this, StructuredTypeProxySqlServer.class, ProxySetSqlServer.STRUCTURED_TYPES);
        // The collection type set reuses the structured type proxy class but passes the NONE
        // constant where the structured type set passes STRUCTURED_TYPES, and it is a separate
        // instance.
        collectionTypeProxySet = new ProxySetSqlServer(this, StructuredTypeProxySqlServer.class, ProxySetSqlServer.NONE);
        // The string is the prefix StorageObjectSetSqlServer returns from getDefaultNamePrefix;
        // the database, file group and data file classes come from overridable getters.
        dataBaseSet = new StorageObjectSetSqlServer(this, getDataBaseClass(), "Database");
        fileGroupSet = new StorageObjectSetSqlServer(this, getFileGroupClass(), "FileGroup");
        dataFileSet = new StorageObjectSetSqlServer(this, getDataFileClass(), "DataFile");
        userSet = new StorageObjectSetSqlServer(this, UserSqlServer.class, "User");
        schemaSet = new StorageObjectSetSqlServer(this, SchemaSqlServer.class, "Schema");
        triggerSet = new StorageObjectSetSqlServer(this, getTriggerClass(), "Trigger");
        indexOnViewSet = new StorageObjectSetSqlServer(this, getIndexOnViewClass(), "IndexOnView");
        defaultSet = new StorageObjectSetSqlServer(this, DefaultSqlServer.class, "Default");
        roleSet = new StorageObjectSetSqlServer(this, RoleSqlServer.class, "Role");
        ruleSet = new StorageObjectSetSqlServer(this, RuleSqlServer.class, "Rule");
        storedProcedureSet = new StorageObjectSetSqlServer(this, StoredProcedureSqlServer.class, "Procedure");
        synonymSet = new StorageObjectSetSqlServer(this, SynonymSqlServer.class, "Synonym");
        distinctTypeSet = new StorageObjectSetSqlServer(this, DistinctTypeSqlServer.class, "DistinctType");
        domainTypeSet = new StorageObjectSetSqlServer(this, DomainTypeSqlServer.class, "DomainType");
    }

    /**
     * A version implements these to name its classes; the returned class becomes the element class
     * of the matching set.
     */
    protected abstract Class getTableProxyClass();

    protected abstract Class getTableViewProxyClass();

    protected abstract Class getColumnProxyClass();

    protected abstract Class getTriggerClass();

    protected abstract Class getIndexOnViewClass();

    /**
     * Unlike the abstract hooks, these have SQL Server defaults, so a version overrides them only
     * when it has its own database, file group or data file class.
     */
    protected Class getDataBaseClass() {
        return DataBaseSqlServer.class;
    }

    protected Class getFileGroupClass() {
        return FileGroupSqlServer.class;
    }

    protected Class getDataFileClass() {
        return DataFileSqlServer.class;
    }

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

    public ProxyDesignObjectSet getPKProxySet() {
        return pkProxySet;
    }

    public ProxyDesignObjectSet getUniqueProxySet() {
        return uniqueProxySet;
    }

    public ProxyDesignObjectSet getFKProxySet() {
        return fkProxySet;
    }

    public RelationalObjectProxySet getStructuredTypeProxySet() {
        return structuredTypeProxySet;
    }

    public RelationalObjectProxySet getCollectionTypeProxySet() {
        return collectionTypeProxySet;
    }

    public StorageObjectSetSqlServer getDataBaseSet() {
        return dataBaseSet;
    }

    public StorageObjectSetSqlServer getFileGroupSet() {
        return fileGroupSet;
    }

    public StorageObjectSetSqlServer getDataFileSet() {
        return dataFileSet;
    }

    public StorageObjectSetSqlServer getUserSet() {
        return userSet;
    }

    /**
     * Users serve as the user schema set, so getUserSchemaSet and getUserSet return the same
     * instance.
     */
    public StorageObjectSet getUserSchemaSet() {
        return userSet;
    }

    public StorageObjectSetSqlServer getSchemaSet() {
        return schemaSet;
    }

    public StorageObjectSetSqlServer getTriggerSet() {
        return triggerSet;
    }

    public StorageObjectSetSqlServer getIndexOnViewSet() {
        return indexOnViewSet;
    }

    public StorageObjectSetSqlServer getDefaultSet() {
        return defaultSet;
    }

    public StorageObjectSetSqlServer getRoleSet() {
        return roleSet;
    }

    public StorageObjectSetSqlServer getRuleSet() {
        return ruleSet;
    }

    public StorageObjectSetSqlServer getStoredProcedureSet() {
        return storedProcedureSet;
    }

    public StorageObjectSetSqlServer getSynonymSet() {
        return synonymSet;
    }

    public StorageObjectSetSqlServer getDistinctTypeSet() {
        return distinctTypeSet;
    }

    public StorageObjectSetSqlServer getDomainTypeSet() {
        return domainTypeSet;
    }

    /**
     * Returns a new list of all 23 sets: the database, file group, data file, user and schema
     * sets, then the proxy sets, then the remaining storage sets. A new set field has to be added
     * here as well, or code walking this list will not see it.
     */
    public List getAllSetsList() {
        List list = new ArrayList();
        list.add(dataBaseSet);
        list.add(fileGroupSet);
        list.add(dataFileSet);
        list.add(userSet);
        list.add(schemaSet);
        list.add(tableProxySet);
        list.add(tableViewProxySet);
        list.add(columnProxySet);
        list.add(indexProxySet);
        list.add(pkProxySet);
        list.add(uniqueProxySet);
        list.add(fkProxySet);
        list.add(structuredTypeProxySet);
        list.add(collectionTypeProxySet);
        list.add(triggerSet);
        list.add(indexOnViewSet);
        list.add(defaultSet);
        list.add(roleSet);
        list.add(ruleSet);
        list.add(storedProcedureSet);
        list.add(synonymSet);
        list.add(distinctTypeSet);
        list.add(domainTypeSet);
        return list;
    }

    /**
     * DDL order: databases, tables, views, indexes on views, triggers.
     */
    protected List<ElementSet> createDDLSelectionSetsList() {
        // A new list on each call; databases come before the tables and views placed in them, and
        // views before their indexes.
        List<ElementSet> list = new ArrayList<ElementSet>();
        list.add(dataBaseSet);
        list.add(tableProxySet);
        list.add(tableViewProxySet);
        list.add(indexOnViewSet);
        list.add(triggerSet);
        // This association set comes from the physical design rather than from this model and is
        // appended last.
        list.add(getPhysicalDesign().getFKIndexAssociationSet());
        return list;
    }

    /**
     * The DDL objects; a table or view proxy not placed in a database is written from its
     * relational table or view.
     */
    public List getListOfDDLObjects() {
        // Entries are replaced in place by index, so the list keeps its size and order.
        List list = super.getListOfDDLObjects();
        for (int i = 0; i < list.size(); i++) {
            DataBaseSqlServer db;
            // Tables expose the database through getDatabase and views through getDataBase; any
            // other element is left unchanged.
            if (list.get(i) instanceof TableProxySqlServer)
                db = ((TableProxySqlServer)list.get(i)).getDatabase();
            else if (list.get(i) instanceof TableViewProxySqlServer)
                db = ((TableViewProxySqlServer)list.get(i)).getDataBase();
            else
                continue;
            // Both null and the null instance count as no database. For example, a table proxy
            // whose database was never set is replaced by its relational Table, and a proxy with a
            // real database stays in the list.
            if (db == null || db.isNullInstance())
                list.set(i, ((RelationalObjectProxy)list.get(i)).getObject());
        }
        return list;
    }

    /**
     * Each of these three getters copies the set's elements into a new ArrayList, so a caller may
     * change the list without changing the set.
     */
    public List getFKProxyList() {
        return new ArrayList(fkProxySet.getElements());
    }

    public List getPKProxyList() {
        return new ArrayList(pkProxySet.getElements());
    }

    public List getUniqueList() {
        return new ArrayList(uniqueProxySet.getElements());
    }
}
