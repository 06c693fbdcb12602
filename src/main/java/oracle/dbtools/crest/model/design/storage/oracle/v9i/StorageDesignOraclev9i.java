/*
 * Builds the Oracle 9i physical model. At construction it creates one object set per Oracle object
 * kind, ties each set to this design, and uses reflection to decide which class each set and its
 * elements use: the class of the first version named in getVersions() that has one, else the
 * version-less Oracle class. Subclasses change that choice by overriding getVersions(). The kept
 * sets feed getAllSetsList() and getStorableSetsList(), and the typed getters hand out the same
 * instances. The other methods assemble DDL generators for creation, drop, ALTER comparison, REF
 * scope and incomplete types, and reorder the DDL object list so indexes and triggers come last.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.exports.ddl.DDLGenerator;
import oracle.dbtools.crest.exports.ddl.DDLGeneratorSpecific;
import oracle.dbtools.crest.exports.ddl.oracle.SSBAlterTableScope;
import oracle.dbtools.crest.exports.ddl.oracle.SSBDropFKOracle;
import oracle.dbtools.crest.exports.ddl.oracle.SSBDropTableSpaceOracle;
import oracle.dbtools.crest.exports.ddl.oracle.SSBIncompleteStructuredTypeOracle;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBClusterIndexOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBCreateBitmapJoinIndexOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBFKOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBIndexOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBNotNullConstraintOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBPKOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBRoleOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBRollbackSegmentOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBSequenceOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBSnapshotOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBTableOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBTableSpaceOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBTriggerOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBUndoTablespaceOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBUniqueOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBUserOraclev9i;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.CSSBAlterColumn;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.CSSBAlterIndex;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.CSSBAlterTable;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.CSSBAlterTableConstraint;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.CSSBCreateTable;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.CSSBDropColumn;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.CSSBDropIndex;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.CSSBDropSequence;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.CSSBFKIndex;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.CSSBRenameTable;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.CSSBSequence;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.CSSBSnapshot;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.ProxyDesignObjectSet;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxySet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.design.storage.TableProxySet;
import oracle.dbtools.crest.model.design.storage.TableViewProxySet;
import oracle.dbtools.crest.model.design.storage.oracle.*;

/**
 * The physical model for Oracle 9i. It holds every Oracle set; the element class of each set is
 * the class of the newest version of this design that has one (see getVersions), so the designs
 * of later versions only name their versions.
 */
public class StorageDesignOraclev9i extends StorageDesignOracle {
    /**
     * Identifies this model's database type. The fourth argument is this class's fully qualified
     * name written as a string, so it must change with the class if the class is moved or renamed.
     * The same instance is the name fallback in the constructor, the value of getRDBMSType() and
     * the only entry of getRDBMSTypesForClone().
     */
    public static final RDBMSType RDBMS_TYPE = new RDBMSType("Oracle", "Oracle9i", "",
            "oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i", 7);

    /**
     * Root package for every reflective lookup. A versioned class is looked up in a subpackage
     * named after the version: base "Cluster" with version "v9i" becomes PACKAGE +
     * ".v9i.ClusterOraclev9i", the class in this package; the fallback is PACKAGE +
     * ".ClusterOracle".
     */
    private static final String PACKAGE = "oracle.dbtools.crest.model.design.storage.oracle";

    /**
     * Every set passed through init, in the order createSets creates them; getAllSetsList copies
     * it, so this list itself is never handed out.
     */
    private List allSets = new ArrayList();

    /**
     * Each set field is assigned once, in createSets, which the constructor calls after super(...)
     * returns; a getter reached during the superclass constructor therefore returns null.
     */
    private TableProxySet tableProxySet;
    private TableViewProxySet tableViewProxySet;
    private RelationalObjectProxySet columnProxySet;
    private RelationalObjectProxySet indexProxySet;
    private RelationalObjectProxySet structuredTypeProxySet;
    private RelationalObjectProxySet collectionTypeProxySet;
    private DataFileSetOracle dataFileSet;
    private RedoLogGroupSetOracle redoLogGroupSet;
    private DataBaseSetOracle dataBaseSet;
    private UserSetOracle userSet;
    private QuotaItemSetOracle quotaItemSet;
    private TableSpaceSetOracle tableSpaceSet;
    private ClusterSetOracle clusterSet;
    private SegmentSetOracle segmentSet;
    private PartitionListSetOracle partitionListSet;
    private PartitionSetOracle partitionSet;
    private LobStorageSetOracle lobStorageSet;
    private HashPartitionSetOracle hashPartitionSet;
    private HashPartitionLobItemSetOracle hashPartitionLobItemSet;
    private RoleSetOracle roleSet;
    private PermissionsSetOracle permissionsSet;
    private SequenceSetOracle sequenceSet;
    private ClusterIndexSetOracle clusterIndexSet;
    private IndexGlobalPartitionsListSetOracle indexGlobalPartitionsListSet;
    private IndexGlobalPartitionSetOracle indexGlobalPartitionSet;
    private ListPartitionSetOracle listPartitionSet;
    private ListStorageTemplatePartitionSetOracle listStorageTemplatePartitionSet;
    private ClusterColumnSetOracle clusterColumnSet;
    private SynonymSetOracle synonymSet;
    private PKProxySetOracle pkProxySet;
    private UniqueSetOracle uniqueSet;
    private NotNullConstraintSetOracle notNullConstraintSet;
    private FKProxySetOracle fkProxySet;
    private TableCheckConstraintSetOracle tableCheckConstraintSet;
    private TriggerSetOracle triggerSet;
    private StoredProcedureSetOracle storedProcedureSet;
    private DimensionSetOracle dimensionSet;
    private LevelSetOracle levelSet;
    private HierarchySetOracle hierarchySet;
    private DimensionAttributeSetOracle dimensionAttributeSet;
    private SnapshotSetOracle snapshotSet;
    private BitmapJoinIndexSetOracle bitmapJoinIndexSet;
    private ContextSetOracle contextSet;
    private DirectorySetOracle directorySet;
    private TemporaryTablespaceSetOracle temporaryTablespaceSet;
    private RollbackSegmentSetOracle rollbackSegmentSet;
    private UndoTablespaceSetOracle undoTablespaceSet;
    private ExternalTableSetOracle externalTableSet;

    public StorageDesignOraclev9i(RelationalDesign rd, RDBMSSite site, Design design) {
        super(rd, site, design);
        // the name is the site's (set by StorageDesign), else the type's
        if (site == null)
            name = RDBMS_TYPE.toString();
        // Must come after super(...), because Java runs the superclass constructor first; the sets
        // then see the state the superclass set up, such as getDesign() used in init.
        createSets();
    }

    /**
     * The versions whose classes this design uses, newest first.
     */
    protected String[] getVersions() {
        // Only "v9i" here. A subclass that returns several versions, newest first, makes
        // elementClass and versionedSet prefer the first version that has a matching class.
        return new String[] { "v9i" };
    }

    /**
     * The class of the newest version of the object (e.g. "TableSpace"), else the version-less
     * Oracle class; null when there is none.
     */
    protected Class elementClass(String base) {
        // Tries each version in turn and returns the first class that loads. For example, base
        // "Sequence" with versions {"v9i"} tries ...oracle.v9i.SequenceOraclev9i. If no versioned
        // class exists, ...oracle.SequenceOracle is tried, and when that is missing too the result
        // is null, which init passes on to setElementClass unchanged.
        String[] versions = getVersions();
        for (int i = 0; i < versions.length; i++) {
            try {
                // Class.forName also initializes the class it loads; a ClassNotFoundException only
                // moves the loop on to the next version.
                return Class.forName(PACKAGE + "." + versions[i] + "." + base + "Oracle" + versions[i]);
            } catch (ClassNotFoundException e) {
                // no class of this version
            }
        }
        try {
            return Class.forName(PACKAGE + "." + base + "Oracle");
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * A new set of the newest version that has a set class for the object (e.g. "PKProxy" gives
     * PKProxySetOraclev10g in a 10g design), else the given version-less set.
     */
    protected StorageObjectSet versionedSet(String base, StorageObjectSet set) {
        // Looks for a set class named base + "SetOracle" + version in the version's subpackage.
        // For example, "PKProxy" finds PKProxySetOraclev9i, which has a StorageDesign constructor,
        // so it is created with this design; "Partition" finds PartitionSetOraclev9i, which
        // declares no constructor, so the no-argument path is used. The caller builds the fallback
        // set before this call, and it is dropped when a versioned class is found.
        String[] versions = getVersions();
        for (int i = 0; i < versions.length; i++) {
            Class c;
            try {
                c = Class.forName(PACKAGE + "." + versions[i] + "." + base + "SetOracle" + versions[i]);
            } catch (ClassNotFoundException e) {
                // A missing class is not an error; the loop goes on to the next version, and after
                // the last one the fallback is used.
                continue; // no set class of this version
            }
            try {
                try {
                    // getConstructor sees public constructors only. The form that takes the design
                    // is preferred; when it is absent, the no-argument one is used.
                    return (StorageObjectSet)c.getConstructor(new Class[] { StorageDesign.class }).newInstance(new Object[] { this });
                } catch (NoSuchMethodException e) {
                    return (StorageObjectSet)c.getConstructor(new Class[0]).newInstance(new Object[0]);
                }
            } catch (Exception e) {
                // Any failure to instantiate a class that does exist, including an exception
                // thrown by its constructor, becomes an IllegalStateException carrying the class
                // name. That ends createSets, and with it the design's own construction.
                throw new IllegalStateException("Cannot create " + c.getName(), e);
            }
        }
        return set;
    }

    /**
     * Ties the set to this design, gives it the element class of the object and keeps it.
     */
    protected StorageObjectSet init(StorageObjectSet set, String base) {
        // Design, storage design and element class are all set before the set is kept, so every
        // entry in allSets is fully configured. The same set is returned, so callers can cast and
        // store it in one expression.
        set.setDesign(getDesign());
        set.setStorageDesign(this);
        set.setElementClass(elementClass(base));
        allSets.add(set);
        return set;
    }

    /**
     * A proxy set that follows one set of the relational or data types design.
     */
    private class RelationalProxySet extends ProxyDesignObjectSet {
        /**
         * Chooses which set to follow, which objects to accept and the default name prefix;
         * createSets uses "ColumnProxy", "IndexProxy" and "CollectionTypeProxy".
         */
        private String base;

        RelationalProxySet(String base) {
            // Passes the enclosing storage design as the owner.
            super(StorageDesignOraclev9i.this);
            this.base = base;
        }

        public Object[] getProtoTypeArray() {
            return new RelationalObjectProxy[0];
        }

        public String getDefaultNamePrefix() {
            return base;
        }

        /**
         * The index set takes the plain indexes; the keys have their own sets.
         */
        protected boolean accepts(DesignObject object) {
            // Only the IndexProxy set filters. An Index with isPK(), isUnique() or isFK() true is
            // rejected, while a plain index with all three false is accepted. Every object offered
            // to the column or collection type sets is accepted.
            if (!"IndexProxy".equals(base))
                return true;
            // The cast assumes the IndexProxy set is only offered Index objects; anything else
            // throws ClassCastException.
            Index index = (Index)object;
            return !index.isPK() && !index.isUnique() && !index.isFK();
        }

        protected DesignObjectSet getPhysicalDesignObjectSet() {
            if ("ColumnProxy".equals(base))
                return getPhysicalDesign().getColumnSet();
            if ("IndexProxy".equals(base))
                return getPhysicalDesign().getGlobalIndexSet();
            // Any base other than ColumnProxy and IndexProxy reads the collection type set of the
            // data types design; with no data types design the result is null.
            if (getDesign().getDataTypesDesign() == null)
                return null;
            return getDesign().getDataTypesDesign().getCollectionTypeSet();
        }
    }

    private void createSets() {
        // The sets are created in this order, which becomes the order of allSets and so of
        // getAllSetsList(). Only the calls wrapped in versionedSet can switch to a versioned set
        // class, and the cast after each one relies on that class extending the Oracle set type,
        // as PKProxySetOraclev9i extends PKProxySetOracle.
        tableProxySet = (TableProxySet)init(versionedSet("TableProxy", new TableProxySetOracle(this)), "TableProxy");
        // An anonymous set that types its prototype array as TableViewProxyOracle and names new
        // views with the prefix "View".
        tableViewProxySet = (TableViewProxySet)init(new TableViewProxySet(this) {
            public Object[] getProtoTypeArray() {
                return new TableViewProxyOracle[0];
            }

            public String getDefaultNamePrefix() {
                return "View";
            }
        }, "TableViewProxy");
        // Column, index and collection type proxies share RelationalProxySet. The base string
        // passed here drives its filter, source set and name prefix, so it must match the branches
        // inside that class.
        columnProxySet = (RelationalObjectProxySet)init(new RelationalProxySet("ColumnProxy"), "ColumnProxy");
        indexProxySet = (RelationalObjectProxySet)init(new RelationalProxySet("IndexProxy"), "IndexProxy");
        structuredTypeProxySet = (RelationalObjectProxySet)init(new StructuredTypeProxySetOracle(this), "StructuredTypeProxy");
        collectionTypeProxySet = (RelationalObjectProxySet)init(new RelationalProxySet("CollectionTypeProxy"), "CollectionTypeProxy");
        dataFileSet = (DataFileSetOracle)init(new DataFileSetOracle(), "DataFile");
        redoLogGroupSet = (RedoLogGroupSetOracle)init(new RedoLogGroupSetOracle(), "RedoLogGroup");
        dataBaseSet = (DataBaseSetOracle)init(new DataBaseSetOracle(), "DataBase");
        userSet = (UserSetOracle)init(new UserSetOracle(), "User");
        quotaItemSet = (QuotaItemSetOracle)init(new QuotaItemSetOracle(), "QuotaItem");
        tableSpaceSet = (TableSpaceSetOracle)init(new TableSpaceSetOracle(), "TableSpace");
        clusterSet = (ClusterSetOracle)init(new ClusterSetOracle(), "Cluster");
        segmentSet = (SegmentSetOracle)init(new SegmentSetOracle() {
        }, "Segment");
        partitionListSet = (PartitionListSetOracle)init(new PartitionListSetOracle(), "PartitionList");
        partitionSet = (PartitionSetOracle)init(versionedSet("Partition", new PartitionSetOracle()), "Partition");
        lobStorageSet = (LobStorageSetOracle)init(new LobStorageSetOracle(), "LobStorage");
        hashPartitionSet = (HashPartitionSetOracle)init(versionedSet("HashPartition", new HashPartitionSetOracle()), "HashPartition");
        hashPartitionLobItemSet = (HashPartitionLobItemSetOracle)init(versionedSet("HashPartitionLobItem", new HashPartitionLobItemSetOracle()), "HashPartitionLobItem");
        roleSet = (RoleSetOracle)init(new RoleSetOracle(), "Role");
        permissionsSet = (PermissionsSetOracle)init(new PermissionsSetOracle(), "Permissions");
        sequenceSet = (SequenceSetOracle)init(new SequenceSetOracle(), "Sequence");
        clusterIndexSet = (ClusterIndexSetOracle)init(new ClusterIndexSetOracle(), "ClusterIndex");
        indexGlobalPartitionsListSet = (IndexGlobalPartitionsListSetOracle)init(new IndexGlobalPartitionsListSetOracle(), "IndexGlobalPartitionsList");
        indexGlobalPartitionSet = (IndexGlobalPartitionSetOracle)init(versionedSet("IndexGlobalPartition", new IndexGlobalPartitionSetOracle()), "IndexGlobalPartition");
        listPartitionSet = (ListPartitionSetOracle)init(versionedSet("ListPartition", new ListPartitionSetOracle()), "ListPartition");
        listStorageTemplatePartitionSet = (ListStorageTemplatePartitionSetOracle)init(versionedSet("ListStorageTemplatePartition", new ListStorageTemplatePartitionSetOracle()), "ListStorageTemplatePartition");
        clusterColumnSet = (ClusterColumnSetOracle)init(new ClusterColumnSetOracle(), "ClusterColumn");
        synonymSet = (SynonymSetOracle)init(new SynonymSetOracle(), "Synonym");
        // Primary key, unique and foreign key indexes, which the IndexProxy set rejects, each get
        // a set of their own here: PKProxy, Unique and FKProxy.
        pkProxySet = (PKProxySetOracle)init(versionedSet("PKProxy", new PKProxySetOracle(this)), "PKProxy");
        uniqueSet = (UniqueSetOracle)init(versionedSet("Unique", new UniqueSetOracle(this)), "Unique");
        notNullConstraintSet = (NotNullConstraintSetOracle)init(new NotNullConstraintSetOracle(), "NotNullConstraint");
        fkProxySet = (FKProxySetOracle)init(new FKProxySetOracle(this), "FKProxy");
        tableCheckConstraintSet = (TableCheckConstraintSetOracle)init(new TableCheckConstraintSetOracle(), "TableCheckConstraint");
        triggerSet = (TriggerSetOracle)init(new TriggerSetOracle(), "Trigger");
        storedProcedureSet = (StoredProcedureSetOracle)init(new StoredProcedureSetOracle(), "StoredProcedure");
        dimensionSet = (DimensionSetOracle)init(new DimensionSetOracle(), "Dimension");
        levelSet = (LevelSetOracle)init(new LevelSetOracle(), "Level");
        hierarchySet = (HierarchySetOracle)init(new HierarchySetOracle(), "Hierarchy");
        dimensionAttributeSet = (DimensionAttributeSetOracle)init(new DimensionAttributeSetOracle(), "DimensionAttribute");
        snapshotSet = (SnapshotSetOracle)init(new SnapshotSetOracle(), "Snapshot");
        bitmapJoinIndexSet = (BitmapJoinIndexSetOracle)init(new BitmapJoinIndexSetOracle(), "BitmapJoinIndex");
        contextSet = (ContextSetOracle)init(new ContextSetOracle(), "Context");
        directorySet = (DirectorySetOracle)init(new DirectorySetOracle(), "Directory");
        temporaryTablespaceSet = (TemporaryTablespaceSetOracle)init(new TemporaryTablespaceSetOracle(), "TemporaryTablespace");
        rollbackSegmentSet = (RollbackSegmentSetOracle)init(new RollbackSegmentSetOracle(), "RollbackSegment");
        undoTablespaceSet = (UndoTablespaceSetOracle)init(new UndoTablespaceSetOracle(), "UndoTablespace");
        externalTableSet = (ExternalTableSetOracle)init(new ExternalTableSetOracle() {
        }, "ExternalTable");
    }

    public String getName() {
        return name;
    }

    public RDBMSType getRDBMSType() {
        return RDBMS_TYPE;
    }

    /**
     * The DDL objects; the indexes of listed tables are written by the table builder, and the
     * keys and triggers follow the tables and views they alter.
     */
    public List getListOfDDLObjects() {
        // Takes the inherited list and removes, through withoutIndexesOfListedTables, the entries
        // for the given key classes. It then moves every IndexProxy and TriggerOracle to the end,
        // keeping the relative order inside both groups. For example, [table T, index I, trigger
        // G, view V] becomes [T, V, I, G].
        List objects = withoutIndexesOfListedTables(super.getListOfDDLObjects(), new Class[] { PKProxyOracle.class,
                UniqueOracle.class, FKProxyOracle.class });
        List result = new ArrayList();
        List after = new ArrayList();
        for (Iterator it = objects.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof IndexProxy || o instanceof TriggerOracle)
                after.add(o);
            else
                result.add(o);
        }
        result.addAll(after);
        return result;
    }

    /**
     * A fresh list on each call, holding only RDBMS_TYPE.
     */
    public List getRDBMSTypesForClone() {
        List types = new ArrayList();
        types.add(RDBMS_TYPE);
        return types;
    }

    /**
     * The Oracle sets of this design, then the package and function sets.
     */
    public List getAllSetsList() {
        // A new list on each call: this model's sets in creation order, followed by the sets the
        // superclass reports. Changing the returned list does not affect allSets.
        List sets = new ArrayList(allSets);
        sets.addAll(super.getAllSetsList());
        return sets;
    }

    /**
     * Every set of the design is saved with it.
     */
    public List getStorableSetsList() {
        // A fresh copy on each call, with the same contents as getAllSetsList().
        return getAllSetsList();
    }

    public void updateGeneralRule() {
    }

    /**
     * The name of the user that implements the schema, else the schema's own name.
     */
    public String getSchemaImplementationNane(SchemaObject schema) {
        // Scans the users in the set's iteration order and returns the name of the first whose
        // schema object is the same instance as schema (== rather than equals). With no match, the
        // schema's own name is used. If schema is null, a user with a null schema object matches;
        // otherwise schema.getName() throws NullPointerException.
        for (Iterator it = getUserSet().iterator(); it.hasNext();) {
            UserOracle user = (UserOracle)it.next();
            if (user.getSchemaObject() == schema)
                return user.getName();
        }
        return schema.getName();
    }

    /**
     * Registers the creation builders in this order: tablespaces, undo tablespaces, rollback
     * segments, roles, users, sequences, tables, indexes, primary keys, unique keys, not-null
     * constraints, foreign keys, cluster indexes, bitmap join indexes, snapshots, triggers.
     */
    protected void appendAll(DDLGenerator ddl) {
        ddl.append(new SSBTableSpaceOraclev9i());
        ddl.append(new SSBUndoTablespaceOraclev9i());
        ddl.append(new SSBRollbackSegmentOraclev9i());
        ddl.append(new SSBRoleOraclev9i());
        ddl.append(new SSBUserOraclev9i());
        ddl.append(new SSBSequenceOraclev9i());
        ddl.append(new SSBTableOraclev9i());
        ddl.append(new SSBIndexOraclev9i());
        ddl.append(new SSBPKOraclev9i());
        ddl.append(new SSBUniqueOraclev9i());
        ddl.append(new SSBNotNullConstraintOraclev9i());
        ddl.append(new SSBFKOraclev9i());
        ddl.append(new SSBClusterIndexOraclev9i());
        ddl.append(new SSBCreateBitmapJoinIndexOraclev9i());
        ddl.append(new SSBSnapshotOraclev9i());
        ddl.append(new SSBTriggerOraclev9i());
    }

    protected DDLGenerator createDDLDropGenerator() {
        // A new generator on each call, with the foreign key drop builder ahead of the tablespace
        // drop builder and the label DDLGenerator.TYPE_DROP_GEN.
        DDLGeneratorSpecific ddl = new DDLGeneratorSpecific();
        ddl.append(new SSBDropFKOracle());
        ddl.append(new SSBDropTableSpaceOracle());
        ddl.setLabel(DDLGenerator.TYPE_DROP_GEN);
        return ddl;
    }

    /**
     * Builders of the ALTER script, tried in order: renamed and new tables, snapshots, sequences,
     * foreign keys, indexes, constraints, columns, changed tables. The rename, foreign key and
     * index builders share the map of the foreign keys to drop and re-create.
     */
    protected DDLGenerator createCompareDDLGenerator() {
        // A new map on each call, so nothing carries over from one comparison to the next.
        Map fkMap = new HashMap();
        // The single CSSBCreateTable instance is both appended as a builder and handed to
        // CSSBSnapshot, so the snapshot builder works with that same object.
        CSSBCreateTable createTable = new CSSBCreateTable();
        DDLGeneratorSpecific ddl = new DDLGeneratorSpecific();
        ddl.append(new CSSBRenameTable(fkMap));
        ddl.append(createTable);
        ddl.append(new CSSBSnapshot(createTable));
        ddl.append(new CSSBSequence());
        ddl.append(new CSSBDropSequence());
        ddl.append(new CSSBFKIndex(fkMap));
        ddl.append(new CSSBAlterIndex(fkMap));
        ddl.append(new CSSBDropIndex(fkMap));
        ddl.append(new CSSBAlterTableConstraint());
        ddl.append(new CSSBAlterColumn());
        ddl.append(new CSSBDropColumn());
        ddl.append(new CSSBAlterTable());
        return ddl;
    }

    public DDLGenerator getDDLScopeGenerator() {
        // A new generator on each call, holding only SSBAlterTableScope.
        DDLGeneratorSpecific ddl = new DDLGeneratorSpecific();
        ddl.append(new SSBAlterTableScope());
        return ddl;
    }

    public DDLGenerator getDDLIncompleteTypeGenerator() {
        // A new generator on each call, holding only SSBIncompleteStructuredTypeOracle.
        DDLGeneratorSpecific ddl = new DDLGeneratorSpecific();
        ddl.append(new SSBIncompleteStructuredTypeOracle());
        return ddl;
    }

    /**
     * The tables whose REF columns get a SCOPE.
     */
    public Iterator ddlScopeObjects() {
        // Iterates over markedTableProxies() as it stands at the moment of the call.
        return markedTableProxies().iterator();
    }

    /**
     * The structured types, declared before any type uses them.
     */
    public Iterator ddlIncompleteTypeObjects() {
        // Iterates over the set in structuredTypeProxySet, which createSets built as a
        // StructuredTypeProxySetOracle.
        return getStructuredTypeProxySet().iterator();
    }

    /**
     * Each getter returns the set built in createSets, the same instance on every call; for a set
     * made through versionedSet, that instance may be a subclass of the declared type, such as
     * PKProxySetOraclev9i.
     */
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

    public RelationalObjectProxySet getStructuredTypeProxySet() {
        return structuredTypeProxySet;
    }

    public RelationalObjectProxySet getCollectionTypeProxySet() {
        return collectionTypeProxySet;
    }

    public DataFileSetOracle getDataFileSet() {
        return dataFileSet;
    }

    public RedoLogGroupSetOracle getRedoLogGroupSet() {
        return redoLogGroupSet;
    }

    public DataBaseSetOracle getDataBaseSet() {
        return dataBaseSet;
    }

    public UserSetOracle getUserSet() {
        return userSet;
    }

    public QuotaItemSetOracle getQuotaItemSet() {
        return quotaItemSet;
    }

    public TableSpaceSetOracle getTableSpaceSet() {
        return tableSpaceSet;
    }

    public ClusterSetOracle getClusterSet() {
        return clusterSet;
    }

    public SegmentSetOracle getSegmentSet() {
        return segmentSet;
    }

    public PartitionListSetOracle getPartitionListSet() {
        return partitionListSet;
    }

    public PartitionSetOracle getPartitionSet() {
        return partitionSet;
    }

    public LobStorageSetOracle getLobStorageSet() {
        return lobStorageSet;
    }

    public HashPartitionSetOracle getHashPartitionSet() {
        return hashPartitionSet;
    }

    public HashPartitionLobItemSetOracle getHashPartitionLobItemSet() {
        return hashPartitionLobItemSet;
    }

    public RoleSetOracle getRoleSet() {
        return roleSet;
    }

    public PermissionsSetOracle getPermissionsSet() {
        return permissionsSet;
    }

    public SequenceSetOracle getSequenceSet() {
        return sequenceSet;
    }

    public ClusterIndexSetOracle getClusterIndexSet() {
        return clusterIndexSet;
    }

    public IndexGlobalPartitionsListSetOracle getIndexGlobalPartitionsListSet() {
        return indexGlobalPartitionsListSet;
    }

    public IndexGlobalPartitionSetOracle getIndexGlobalPartitionSet() {
        return indexGlobalPartitionSet;
    }

    public ListPartitionSetOracle getListPartitionSet() {
        return listPartitionSet;
    }

    public ListStorageTemplatePartitionSetOracle getListStorageTemplatePartitionSet() {
        return listStorageTemplatePartitionSet;
    }

    public ClusterColumnSetOracle getClusterColumnSet() {
        return clusterColumnSet;
    }

    public SynonymSetOracle getSynonymSet() {
        return synonymSet;
    }

    public PKProxySetOracle getPKProxySet() {
        return pkProxySet;
    }

    public UniqueSetOracle getUniqueSet() {
        return uniqueSet;
    }

    public NotNullConstraintSetOracle getNotNullConstraintSet() {
        return notNullConstraintSet;
    }

    public FKProxySetOracle getFKProxySet() {
        return fkProxySet;
    }

    public TableCheckConstraintSetOracle getTableCheckConstraintSet() {
        return tableCheckConstraintSet;
    }

    public TriggerSetOracle getTriggerSet() {
        return triggerSet;
    }

    public StoredProcedureSetOracle getStoredProcedureSet() {
        return storedProcedureSet;
    }

    public DimensionSetOracle getDimensionSet() {
        return dimensionSet;
    }

    public LevelSetOracle getLevelSet() {
        return levelSet;
    }

    public HierarchySetOracle getHierarchySet() {
        return hierarchySet;
    }

    public DimensionAttributeSetOracle getDimensionAttributeSet() {
        return dimensionAttributeSet;
    }

    public SnapshotSetOracle getSnapshotSet() {
        return snapshotSet;
    }

    public BitmapJoinIndexSetOracle getBitmapJoinIndexSet() {
        return bitmapJoinIndexSet;
    }

    public ContextSetOracle getContextSet() {
        return contextSet;
    }

    public DirectorySetOracle getDirectorySet() {
        return directorySet;
    }

    public TemporaryTablespaceSetOracle getTemporaryTablespaceSet() {
        return temporaryTablespaceSet;
    }

    public RollbackSegmentSetOracle getRollbackSegmentSet() {
        return rollbackSegmentSet;
    }

    public UndoTablespaceSetOracle getUndoTablespaceSet() {
        return undoTablespaceSet;
    }

    public ExternalTableSetOracle getExternalTableSet() {
        return externalTableSet;
    }
}
