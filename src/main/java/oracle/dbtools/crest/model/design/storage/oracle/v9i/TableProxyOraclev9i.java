/*
 * Holds table storage settings on top of TableProxyOracle, each as a private field with a getter
 * and a setter. Every setter assigns its field and then calls fireDataFieldChange(). String
 * settings start as "", int settings as 0, collection settings as a new empty
 * StorageObjectCollection, and the XML type table space as null. The cluster column text is the
 * only derived value: it is built from getClusterColumns() on each call instead of being stored.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;

/**
 * The table proxy with the properties of Oracle 9i.
 */
public class TableProxyOraclev9i extends TableProxyOracle {
    /**
     * Wraps an existing relational Table. All setup is left to the superclass, and every field
     * below keeps its default.
     */
    public TableProxyOraclev9i(Table object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    /**
     * Builds the proxy from a design, a name and an object ID instead of a Table. As with the
     * other constructor, the fields below keep their defaults.
     */
    public TableProxyOraclev9i(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }

    /**
     * The names of the entries of getClusterColumns(), comma separated.
     */
    public String getAllClusterColumns() {
        // No field or setter backs this value, so each call reflects whatever getClusterColumns()
        // holds at that moment.
        return namesOf(getClusterColumns());
    }

    private String allSuplementalLogColumns = "";

    public String getAllSuplementalLogColumns() {
        return allSuplementalLogColumns;
    }

    public void setAllSuplementalLogColumns(String allSuplementalLogColumns) {
        this.allSuplementalLogColumns = allSuplementalLogColumns;
        // The field is assigned before fireDataFieldChange() runs, so whatever that call triggers
        // reads the new value. No comparison with the old value is made, so setting an equal value
        // fires again.
        fireDataFieldChange();
    }

    /**
     * The getter hands out this same instance. Items added or removed through it therefore change
     * the proxy without calling fireDataFieldChange(); only replacing the whole collection through
     * the setter fires it.
     */
    private StorageObjectCollection bjIndexes = new StorageObjectCollection();

    public StorageObjectCollection getBjIndexes() {
        return bjIndexes;
    }

    public void setBjIndexes(StorageObjectCollection bjIndexes) {
        // This replaces the reference, not the contents, so a caller still holding the old
        // collection edits an object the proxy no longer uses. Null is stored as given, and
        // getBjIndexes() would then return null.
        this.bjIndexes = bjIndexes;
        fireDataFieldChange();
    }

    private int chunk = 0;

    public int getChunk() {
        return chunk;
    }

    public void setChunk(int chunk) {
        this.chunk = chunk;
        fireDataFieldChange();
    }

    private String degree = "";

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
        fireDataFieldChange();
    }

    private int freepools = 0;

    public int getFreepools() {
        return freepools;
    }

    public void setFreepools(int freepools) {
        this.freepools = freepools;
        fireDataFieldChange();
    }

    /**
     * Shared by reference with callers of the getter, exactly as bjIndexes is, so in-place edits
     * skip fireDataFieldChange().
     */
    private StorageObjectCollection listStorageTemplates = new StorageObjectCollection();

    public StorageObjectCollection getListStorageTemplates() {
        return listStorageTemplates;
    }

    public void setListStorageTemplates(StorageObjectCollection listStorageTemplates) {
        this.listStorageTemplates = listStorageTemplates;
        fireDataFieldChange();
    }

    private String lobSegmentName = "";

    public String getLobSegmentName() {
        return lobSegmentName;
    }

    public void setLobSegmentName(String lobSegmentName) {
        this.lobSegmentName = lobSegmentName;
        fireDataFieldChange();
    }

    /**
     * Shared by reference with callers of the getter, exactly as bjIndexes is, so in-place edits
     * skip fireDataFieldChange().
     */
    private StorageObjectCollection lobStorages = new StorageObjectCollection();

    public StorageObjectCollection getLobStorages() {
        return lobStorages;
    }

    public void setLobStorages(StorageObjectCollection lobStorages) {
        this.lobStorages = lobStorages;
        fireDataFieldChange();
    }

    private String oldVersions = "";

    public String getOldVersions() {
        return oldVersions;
    }

    public void setOldVersions(String oldVersions) {
        this.oldVersions = oldVersions;
        fireDataFieldChange();
    }

    private int pCTVersion = 0;

    public int getPCTVersion() {
        return pCTVersion;
    }

    /**
     * Any int, including zero or a negative value, is stored unchecked.
     */
    public void setPCTVersion(int pCTVersion) {
        this.pCTVersion = pCTVersion;
        fireDataFieldChange();
    }

    private String storageInRow = "";

    public String getStorageInRow() {
        return storageInRow;
    }

    public void setStorageInRow(String storageInRow) {
        this.storageInRow = storageInRow;
        fireDataFieldChange();
    }

    private String suplementalLogConditions = "";

    public String getSuplementalLogConditions() {
        return suplementalLogConditions;
    }

    public void setSuplementalLogConditions(String suplementalLogConditions) {
        this.suplementalLogConditions = suplementalLogConditions;
        fireDataFieldChange();
    }

    private String suplementalLogGroupName = "";

    public String getSuplementalLogGroupName() {
        return suplementalLogGroupName;
    }

    public void setSuplementalLogGroupName(String suplementalLogGroupName) {
        this.suplementalLogGroupName = suplementalLogGroupName;
        fireDataFieldChange();
    }

    private String xmlTypeCache = "";

    public String getXmlTypeCache() {
        return xmlTypeCache;
    }

    public void setXmlTypeCache(String xmlTypeCache) {
        this.xmlTypeCache = xmlTypeCache;
        fireDataFieldChange();
    }

    private String xmlTypeLogging = "";

    public String getXmlTypeLogging() {
        return xmlTypeLogging;
    }

    public void setXmlTypeLogging(String xmlTypeLogging) {
        this.xmlTypeLogging = xmlTypeLogging;
        fireDataFieldChange();
    }

    /**
     * Unlike the other reference fields, this one starts as null, so callers of
     * getXmlTypeTableSpace() must handle null until a table space is set.
     */
    private TableSpaceOracle xmlTypeTableSpace = null;

    public TableSpaceOracle getXmlTypeTableSpace() {
        return xmlTypeTableSpace;
    }

    public void setXmlTypeTableSpace(TableSpaceOracle xmlTypeTableSpace) {
        this.xmlTypeTableSpace = xmlTypeTableSpace;
        // Nothing checks that the table space belongs to the same design as this proxy.
        fireDataFieldChange();
    }
}
