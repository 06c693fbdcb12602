/*
 * Extends the generic table proxy with the Oracle physical settings of a table. These include
 * cluster, segments, tablespace, partitioning, index-organized table, temporary, logging and XML
 * schema options, most held as strings that start empty. The table owns two collections, check
 * constraints and partitions, which addObject and removeObject keep up to date. Primary, unique
 * and foreign keys and triggers are not stored. They are gathered on each call by scanning the
 * storage design's sets for objects that point at this very proxy. Each setter stores its value
 * and then fires a data-field change.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.swingui.editor.storage.oracle.DefaultPropertyDialogOracle;

/**
 * A table proxy of an Oracle physical model.
 */
public class TableProxyOracle extends TableProxy {
    public TableProxyOracle(Table object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public TableProxyOracle(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }

    /**
     * Null means no cluster is assigned; clusterColumns lists the columns used for it.
     */
    private ClusterOracle cluster = null;

    /**
     * The name length cap is the constant 30 for every table proxy of this kind and is not read
     * from the design.
     */
    public int getMaxNameLength() {
        return 30;
    }

    public ClusterOracle getCluster() {
        return cluster;
    }

    public void setCluster(ClusterOracle cluster) {
        this.cluster = cluster;
        fireDataFieldChange();
    }

    private String clusterColumns = "";

    public String getClusterColumns() {
        return clusterColumns;
    }

    /**
     * Adds an entry to the comma separated list; "" empties it.
     */
    public void setClusterColumns(String clusterColumns) {
        // Unlike the other setters, the new value is merged into the current one, so repeated
        // calls accumulate entries. To replace the list, empty it with "" first and then add the
        // entries again.
        this.clusterColumns = appendToList(this.clusterColumns, clusterColumns);
        fireDataFieldChange();
    }

    private String oidIndexName = "";

    public String getOidIndexName() {
        return oidIndexName;
    }

    public void setOidIndexName(String oidIndexName) {
        this.oidIndexName = oidIndexName;
        fireDataFieldChange();
    }

    /**
     * The segment settings of the OID index named by oidIndexName; null when none has been set.
     */
    private SegmentOracle oidIndexSegment = null;

    public SegmentOracle getOidIndexSegment() {
        return oidIndexSegment;
    }

    public void setOidIndexSegment(SegmentOracle oidIndexSegment) {
        this.oidIndexSegment = oidIndexSegment;
        fireDataFieldChange();
    }

    private String organization = "";

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
        fireDataFieldChange();
    }

    private String ownerName = "";

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
        fireDataFieldChange();
    }

    /**
     * This single partition list object is separate from the partitions collection below, which
     * holds the individual partition objects.
     */
    private PartitionListOracle partitionList = null;

    public PartitionListOracle getPartitionList() {
        return partitionList;
    }

    public void setPartitionList(PartitionListOracle partitionList) {
        this.partitionList = partitionList;
        fireDataFieldChange();
    }

    private String partitioned = "";

    public String getPartitioned() {
        return partitioned;
    }

    public void setPartitioned(String partitioned) {
        this.partitioned = partitioned;
        fireDataFieldChange();
    }

    /**
     * Starts as an empty collection, because addObject and removeObject use it without a null
     * check, so it must not be set to null. Replacing it through setPartitions does not change the
     * parent of objects already filed in the old collection.
     */
    private StorageObjectCollection partitions = new StorageObjectCollection();

    public StorageObjectCollection getPartitions() {
        return partitions;
    }

    public void setPartitions(StorageObjectCollection partitions) {
        this.partitions = partitions;
        fireDataFieldChange();
    }

    /**
     * The spelling of the field and its accessors is part of their names, so code reaching them by
     * name must use it as is.
     */
    private String parttitionedRowMovement = "";

    public String getParttitionedRowMovement() {
        return parttitionedRowMovement;
    }

    public void setParttitionedRowMovement(String parttitionedRowMovement) {
        this.parttitionedRowMovement = parttitionedRowMovement;
        fireDataFieldChange();
    }

    private String rowDependency = "";

    public String getRowDependency() {
        return rowDependency;
    }

    public void setRowDependency(String rowDependency) {
        this.rowDependency = rowDependency;
        fireDataFieldChange();
    }

    /**
     * The main data segment settings; the IOT overflow and OID index have segments of their own
     * below.
     */
    private SegmentOracle segment = null;

    public SegmentOracle getSegment() {
        return segment;
    }

    public void setSegment(SegmentOracle segment) {
        this.segment = segment;
        fireDataFieldChange();
    }

    private SnapshotOracle snapshot = null;

    public SnapshotOracle getSnapshot() {
        return snapshot;
    }

    public void setSnapshot(SnapshotOracle snapshot) {
        this.snapshot = snapshot;
        fireDataFieldChange();
    }

    /**
     * Same rules as partitions: it starts empty, must stay non-null for addObject, removeObject
     * and getTableConstraint, and replacing it leaves old members' parents unchanged.
     */
    private StorageObjectCollection tableCheckConstraints = new StorageObjectCollection();

    public StorageObjectCollection getTableCheckConstraints() {
        return tableCheckConstraints;
    }

    public void setTableCheckConstraints(StorageObjectCollection tableCheckConstraints) {
        this.tableCheckConstraints = tableCheckConstraints;
        fireDataFieldChange();
    }

    private TableSpaceOracle tableSpace = null;

    public TableSpaceOracle getTableSpace() {
        return tableSpace;
    }

    public void setTableSpace(TableSpaceOracle tableSpace) {
        this.tableSpace = tableSpace;
        fireDataFieldChange();
    }

    private String temporary = "";

    public String getTemporary() {
        return temporary;
    }

    public void setTemporary(String temporary) {
        this.temporary = temporary;
        fireDataFieldChange();
    }

    /**
     * The user is the schema the table is created in. getUserSchema returns it, and
     * TableProxySetOracle.getByLongName matches on it before falling back to the table's schema.
     */
    private UserOracle user = null;

    public UserOracle getUser() {
        return user;
    }

    public void setUser(UserOracle user) {
        this.user = user;
        fireDataFieldChange();
    }

    private String cache = "";

    public String getCache() {
        return cache;
    }

    public void setCache(String cache) {
        this.cache = cache;
        fireDataFieldChange();
    }

    private String dataSegmentCompression = "";

    public String getDataSegmentCompression() {
        return dataSegmentCompression;
    }

    public void setDataSegmentCompression(String dataSegmentCompression) {
        this.dataSegmentCompression = dataSegmentCompression;
        fireDataFieldChange();
    }

    private String iOTMappingTable = "";

    public String getIOTMappingTable() {
        return iOTMappingTable;
    }

    public void setIOTMappingTable(String iOTMappingTable) {
        this.iOTMappingTable = iOTMappingTable;
        fireDataFieldChange();
    }

    private ColumnProxy iotIncluding = null;

    public ColumnProxy getIotIncluding() {
        return iotIncluding;
    }

    public void setIotIncluding(ColumnProxy iotIncluding) {
        this.iotIncluding = iotIncluding;
        fireDataFieldChange();
    }

    private String iotOverflowLogging = "";

    public String getIotOverflowLogging() {
        return iotOverflowLogging;
    }

    public void setIotOverflowLogging(String iotOverflowLogging) {
        this.iotOverflowLogging = iotOverflowLogging;
        fireDataFieldChange();
    }

    private SegmentOracle iotOverflowSegment = null;

    public SegmentOracle getIotOverflowSegment() {
        return iotOverflowSegment;
    }

    public void setIotOverflowSegment(SegmentOracle iotOverflowSegment) {
        this.iotOverflowSegment = iotOverflowSegment;
        fireDataFieldChange();
    }

    private TableSpaceOracle iotOverflowTablespace = null;

    public TableSpaceOracle getIotOverflowTablespace() {
        return iotOverflowTablespace;
    }

    public void setIotOverflowTablespace(TableSpaceOracle iotOverflowTablespace) {
        this.iotOverflowTablespace = iotOverflowTablespace;
        fireDataFieldChange();
    }

    /**
     * An int that starts at 0; the setter stores any value without a range check.
     */
    private int iotPctThreshold = 0;

    public int getIotPctThreshold() {
        return iotPctThreshold;
    }

    public void setIotPctThreshold(int iotPctThreshold) {
        this.iotPctThreshold = iotPctThreshold;
        fireDataFieldChange();
    }

    private String logging = "";

    public String getLogging() {
        return logging;
    }

    public void setLogging(String logging) {
        this.logging = logging;
        fireDataFieldChange();
    }

    private String monitoring = "";

    public String getMonitoring() {
        return monitoring;
    }

    public void setMonitoring(String monitoring) {
        this.monitoring = monitoring;
        fireDataFieldChange();
    }

    private String parallel = "";

    public String getParallel() {
        return parallel;
    }

    public void setParallel(String parallel) {
        this.parallel = parallel;
        fireDataFieldChange();
    }

    private String storeAs = "";

    public String getStoreAs() {
        return storeAs;
    }

    public void setStoreAs(String storeAs) {
        this.storeAs = storeAs;
        fireDataFieldChange();
    }

    private String tempPreserveRows = "";

    public String getTempPreserveRows() {
        return tempPreserveRows;
    }

    public void setTempPreserveRows(String tempPreserveRows) {
        this.tempPreserveRows = tempPreserveRows;
        fireDataFieldChange();
    }

    private String xmlSchemaElement = "";

    public String getXmlSchemaElement() {
        return xmlSchemaElement;
    }

    public void setXmlSchemaElement(String xmlSchemaElement) {
        this.xmlSchemaElement = xmlSchemaElement;
        fireDataFieldChange();
    }

    private String xmlSchemaUrl = "";

    public String getXmlSchemaUrl() {
        return xmlSchemaUrl;
    }

    public void setXmlSchemaUrl(String xmlSchemaUrl) {
        this.xmlSchemaUrl = xmlSchemaUrl;
        fireDataFieldChange();
    }

    /**
     * The check constraint proxy of the table's constraint, or null.
     */
    public TableCheckConstraintOracle getTableConstraint(TableLevelConstraint constraint) {
        // Returns the first check constraint whose logical constraint is the same object. If the
        // argument is null, it returns the first check constraint that has no logical constraint
        // set.
        for (Iterator it = getTableCheckConstraints().iterator(); it.hasNext();) {
            TableCheckConstraintOracle o = (TableCheckConstraintOracle)it.next();
            if (o.getTableConstraint() == constraint)
                return o;
        }
        return null;
    }

    /**
     * The user (schema) the table is created in, or null.
     */
    public StorageObject getUserSchema() {
        // Returns the Oracle user field, typed as a general storage object for callers that work
        // across storage designs.
        return getUser();
    }

    public void setUserSchema(String name) {
        // The name is resolved through the design's user set and stored via setUser, which fires
        // the change. The found object must be a UserOracle or null, or the cast fails.
        setUser((UserOracle)getStorageDesignOracle().getUserSet().getByName(name));
    }

    public StorageDesignOracle getStorageDesignOracle() {
        // Fails with a ClassCastException if the storage design is not an Oracle one. The key and
        // trigger getters depend on that cast.
        return (StorageDesignOracle)getStorageDesign();
    }

    /**
     * Files the storage object in the folder of its kind.
     */
    public void addObject(StorageObject object) {
        // Check constraints are tested first, then the three partition kinds; anything else goes
        // to the base proxy. The parent is set before the add, so the object already points at its
        // folder when it lands there.
        if (object instanceof TableCheckConstraintOracle) {
            object.setParent(getTableCheckConstraints());
            getTableCheckConstraints().add(object);
        } else if (object instanceof PartitionOracle || object instanceof HashPartitionOracle || object instanceof ListPartitionOracle) {
            object.setParent(getPartitions());
            getPartitions().add(object);
        } else
            super.addObject(object);
    }

    public void removeObject(StorageObject object) {
        // The object is removed from both owned folders and from the base proxy without checking
        // its kind, so one call clears it wherever it was filed.
        getTableCheckConstraints().remove(object);
        getPartitions().remove(object);
        super.removeObject(object);
    }

    /**
     * An int that starts at 0, like iotPctThreshold, with no range check in the setter.
     */
    private int iotCompress = 0;

    public int getIotCompress() {
        return iotCompress;
    }

    public void setIotCompress(int iotCompress) {
        this.iotCompress = iotCompress;
        fireDataFieldChange();
    }

    /**
     * The primary key proxies of the table.
     */
    public StorageObjectCollection getPrimaryKeys() {
        // Builds a new collection on every call from the design's primary key proxy set, keeping
        // those on this table. Editing the result does not change the table or the set.
        return collect(getStorageDesignOracle().getPKProxySet().iterator());
    }

    /**
     * The unique key proxies of the table.
     */
    public StorageObjectCollection getUniqueKeys() {
        // Same filtering as getPrimaryKeys, applied to the design's unique key set.
        return collect(getStorageDesignOracle().getUniqueSet().iterator());
    }

    /**
     * The foreign key proxies of the table.
     */
    public StorageObjectCollection getFKeys() {
        // Same filtering again over the foreign key proxy set. Every member of these sets must be
        // an IndexProxy, because collect casts each one.
        return collect(getStorageDesignOracle().getFKProxySet().iterator());
    }

    /**
     * The triggers on the table.
     */
    public StorageObjectCollection getTriggers() {
        // The result is parented to this table, like the key collections, but it is a fresh object
        // that is not kept.
        StorageObjectCollection result = new StorageObjectCollection();
        result.setParent(this);
        for (Iterator it = getStorageDesignOracle().getTriggerSet().iterator(); it.hasNext();) {
            TriggerOracle trigger = (TriggerOracle)it.next();
            // Triggers are matched by reference to this proxy, so only triggers whose table is
            // this exact object are included.
            if (trigger.getTable() == this)
                result.addWithoutCheck(trigger);
        }
        return result;
    }

    /**
     * The index proxies of the iterator that are on this table.
     */
    private StorageObjectCollection collect(Iterator proxies) {
        // Takes any iterator of index proxies and keeps those whose table proxy is this exact
        // object. For example, if a set holds keys on tables A and B, calling this on A's proxy
        // returns only A's keys. A member that is not an IndexProxy makes the cast throw.
        StorageObjectCollection result = new StorageObjectCollection();
        result.setParent(this);
        while (proxies.hasNext()) {
            IndexProxy proxy = (IndexProxy)proxies.next();
            if (proxy.getTableProxy() == this)
                result.addWithoutCheck(proxy);
        }
        return result;
    }

    /**
     * Opens the general property dialog (name, comments) of the object.
     */
    public void showPropertyDialog() {
        // The visibility check keeps a second dialog from opening while one is already shown.
        if (!isDialogVisible())
            new DefaultPropertyDialogOracle(getDesign().getAppView(), getStorageDesign(), this).show();
    }
}
