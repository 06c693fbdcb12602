/*
 * Keeps the Oracle 9i storage settings of one column: LOB, nested table, XML schema, buffer and
 * extent options, plus a tablespace. Every setter stores its value unchecked and then calls
 * fireDataFieldChange. Text fields start as "", numbers as 0 and the tablespace as null. The
 * static arrays hold fixed choice lists for several text fields, and showPropertyDialog opens the
 * 9i column dialog on this proxy.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.ColumnPropertyDialogOraclev9i;

/**
 * The column proxy with the properties of Oracle 9i.
 */
public class ColumnProxyOraclev9i extends ColumnProxyOracle {
    /**
     * Wraps an existing relational column; the superclass takes the column and the owning storage
     * design.
     */
    public ColumnProxyOraclev9i(Column object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    /**
     * Identifies the column by design, name and object id rather than by a Column instance; all
     * handling is in the superclass.
     */
    public ColumnProxyOraclev9i(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }

    /**
     * Text fields such as this one start as "" rather than null; the setters accept null, so a
     * getter returns null only after a caller stored it.
     */
    private String additionalNTS = "";

    public String getAdditionalNTS() {
        return additionalNTS;
    }

    public void setAdditionalNTS(String additionalNTS) {
        this.additionalNTS = additionalNTS;
        // Assigning before fireDataFieldChange means anything that call triggers and that reads
        // the getter sees the new value; every setter in this class keeps this order.
        fireDataFieldChange();
    }

    /**
     * The setters do not check values against the choice lists near the end of the class; setCache
     * keeps any string it is given.
     */
    private String cache = "";

    public String getCache() {
        return cache;
    }

    public void setCache(String cache) {
        this.cache = cache;
        fireDataFieldChange();
    }

    /**
     * Number fields start at 0, and their setters keep any int, zero and negative values included;
     * no bound is applied here.
     */
    private int chunk = 0;

    public int getChunk() {
        return chunk;
    }

    public void setChunk(int chunk) {
        this.chunk = chunk;
        fireDataFieldChange();
    }

    private String datatypeString = "";

    public String getDatatypeString() {
        return datatypeString;
    }

    public void setDatatypeString(String datatypeString) {
        this.datatypeString = datatypeString;
        fireDataFieldChange();
    }

    private String elementType = "";

    public String getElementType() {
        return elementType;
    }

    public void setElementType(String elementType) {
        this.elementType = elementType;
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

    private String lobSegmentName = "";

    public String getLobSegmentName() {
        return lobSegmentName;
    }

    public void setLobSegmentName(String lobSegmentName) {
        this.lobSegmentName = lobSegmentName;
        fireDataFieldChange();
    }

    /**
     * lobSegname and lobSegmentName are two separate fields; setting one leaves the other
     * unchanged.
     */
    private String lobSegname = "";

    public String getLobSegname() {
        return lobSegname;
    }

    public void setLobSegname(String lobSegname) {
        this.lobSegname = lobSegname;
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

    private String ntReturn = "";

    public String getNtReturn() {
        return ntReturn;
    }

    public void setNtReturn(String ntReturn) {
        this.ntReturn = ntReturn;
        fireDataFieldChange();
    }

    private String ntStorageTable = "";

    public String getNtStorageTable() {
        return ntStorageTable;
    }

    public void setNtStorageTable(String ntStorageTable) {
        this.ntStorageTable = ntStorageTable;
        fireDataFieldChange();
    }

    /**
     * Held independently of pCTVersion; changing one of them does not touch the other.
     */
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

    public void setPCTVersion(int pCTVersion) {
        this.pCTVersion = pCTVersion;
        fireDataFieldChange();
    }

    /**
     * The SC-prefixed fields form one group of storage settings: buffer pool, free lists, free
     * list groups, initial, next, minimum and maximum extents, and percent increase, each with its
     * own getter and setter.
     */
    private String sCBufferPool = "";

    public String getSCBufferPool() {
        return sCBufferPool;
    }

    public void setSCBufferPool(String sCBufferPool) {
        this.sCBufferPool = sCBufferPool;
        fireDataFieldChange();
    }

    private int sCFreeLists = 0;

    public int getSCFreeLists() {
        return sCFreeLists;
    }

    public void setSCFreeLists(int sCFreeLists) {
        this.sCFreeLists = sCFreeLists;
        fireDataFieldChange();
    }

    private int sCFreelistGroups = 0;

    public int getSCFreelistGroups() {
        return sCFreelistGroups;
    }

    public void setSCFreelistGroups(int sCFreelistGroups) {
        this.sCFreelistGroups = sCFreelistGroups;
        fireDataFieldChange();
    }

    private int sCInitialExtent = 0;

    public int getSCInitialExtent() {
        return sCInitialExtent;
    }

    public void setSCInitialExtent(int sCInitialExtent) {
        this.sCInitialExtent = sCInitialExtent;
        fireDataFieldChange();
    }

    /**
     * Unlike its int neighbours in the SC group, this one is a String, so it starts as "" rather
     * than 0 and can hold text.
     */
    private String sCMaxExtents = "";

    public String getSCMaxExtents() {
        return sCMaxExtents;
    }

    public void setSCMaxExtents(String sCMaxExtents) {
        this.sCMaxExtents = sCMaxExtents;
        fireDataFieldChange();
    }

    private int sCMinExtents = 0;

    public int getSCMinExtents() {
        return sCMinExtents;
    }

    public void setSCMinExtents(int sCMinExtents) {
        this.sCMinExtents = sCMinExtents;
        fireDataFieldChange();
    }

    private int sCNextExtent = 0;

    public int getSCNextExtent() {
        return sCNextExtent;
    }

    public void setSCNextExtent(int sCNextExtent) {
        this.sCNextExtent = sCNextExtent;
        fireDataFieldChange();
    }

    private int sCPctIncrease = 0;

    public int getSCPctIncrease() {
        return sCPctIncrease;
    }

    public void setSCPctIncrease(int sCPctIncrease) {
        this.sCPctIncrease = sCPctIncrease;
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

    private String storeAs = "";

    public String getStoreAs() {
        return storeAs;
    }

    public void setStoreAs(String storeAs) {
        this.storeAs = storeAs;
        fireDataFieldChange();
    }

    private String subtitutable = "";

    public String getSubtitutable() {
        return subtitutable;
    }

    public void setSubtitutable(String subtitutable) {
        this.subtitutable = subtitutable;
        fireDataFieldChange();
    }

    /**
     * Null until setTablespace is called, so callers of getTablespace must allow for null.
     */
    private TableSpaceOracle tablespace = null;

    public TableSpaceOracle getTablespace() {
        return tablespace;
    }

    public void setTablespace(TableSpaceOracle tablespace) {
        this.tablespace = tablespace;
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
     * Fixed choice lists exposed through the static getters below; each getter returns the same
     * array instance on every call.
     */
    private static final String[] CACHE_VALUES = { "CACHE", "NOCACHE", "CACHE READS" };
    private static final String[] RETURN_AS_VALUES = { "LOCATOR", "VALUE" };
    private static final String[] SC_BUFFER_POOL_VALUES = { "DEFAULT", "KEEP", "RECYCLE" };
    private static final String[] STORAGE_IN_ROW_VALUES = { "ENABLE", "DISABLE" };
    private static final String[] STORE_AS_VALUES = { "CLOB", "OBJECT RELATIONAL" };
    /**
     * The leading "" gives an empty choice, which matches the empty default of the subtitutable
     * field.
     */
    private static final String[] SUBSTITUTABLE_VALUES = { "", "YES", "NO" };
    private static final String[] OLD_VERSION_CHOICES = { "PCTVERSION", "RETENTION" };

    public static String[] getCacheValues() {
        return CACHE_VALUES;
    }

    public static String[] getReturnAsValues() {
        return RETURN_AS_VALUES;
    }

    public static String[] getSCBufferPoolValues() {
        return SC_BUFFER_POOL_VALUES;
    }

    public static String[] getStorageInRowValues() {
        return STORAGE_IN_ROW_VALUES;
    }

    public static String[] getStoreAsValues() {
        return STORE_AS_VALUES;
    }

    public static String[] getSubstitutableValues() {
        return SUBSTITUTABLE_VALUES;
    }

    public static String[] getOldVersionChoices() {
        return OLD_VERSION_CHOICES;
    }

    /**
     * Opens ColumnPropertyDialogOraclev9i on this proxy only when isDialogVisible() is false, so
     * repeated calls while a dialog is up do nothing.
     */
    public void showPropertyDialog() {
        if (!isDialogVisible())
            new ColumnPropertyDialogOraclev9i(getDesign().getAppView(), getStorageDesign(), this).show();
    }
}
