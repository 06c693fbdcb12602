/*
 * Holds the space-allocation settings of a DB2 table space or partition as plain mutable
 * properties. Each setter stores its value and then calls fireDataFieldChange, so listeners hear
 * of every edit, including one that stores the value already held. A storage group and a VCAT can
 * both be referenced, and nothing here stops both from being set at once.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import oracle.dbtools.crest.model.design.storage.StorageObject;

/**
 * DB2 space allocation of a table space or partition: storage group or VCAT with quantities, free
 * space and caching.
 */
public class StorageTemplateDB2 extends StorageObject {

    private StorageGroupDB2 storageGroup;
    private VCatDB2 vCat;
    /**
     * Starts true; trackMode is the only other flag here that also starts true.
     */
    private boolean define = true;
    /**
     * Primary and secondary quantities both start at 0, and no range check is made, so negative
     * values are stored as given.
     */
    private int sgPriqty = 0;
    private int sgSeqty = 0;
    private boolean sgErase = false;
    private int freePage = 0;
    /**
     * Free-space percentage starts at 5, while freePage starts at 0.
     */
    private int pctFree = 5;
    /**
     * Empty string until set; setGbCache stores whatever it is given, null included.
     */
    private String gbCache = "";
    private boolean trackMode = true;

    public String getObjectTypeName() {
        return "StorageTemplate";
    }

    public StorageGroupDB2 getStorageGroup() {
        return storageGroup;
    }

    public void setStorageGroup(StorageGroupDB2 storageGroup) {
        this.storageGroup = storageGroup;
        // Fired after the field is written, so a listener that reads getStorageGroup sees the new
        // value.
        fireDataFieldChange();
    }

    public VCatDB2 getVCat() {
        return vCat;
    }

    public void setVCat(VCatDB2 vCat) {
        this.vCat = vCat;
        fireDataFieldChange();
    }

    public boolean isDefine() {
        return define;
    }

    public void setDefine(boolean define) {
        this.define = define;
        fireDataFieldChange();
    }

    public int getSgPriqty() {
        return sgPriqty;
    }

    public void setSgPriqty(int sgPriqty) {
        this.sgPriqty = sgPriqty;
        fireDataFieldChange();
    }

    public int getSgSeqty() {
        return sgSeqty;
    }

    public void setSgSeqty(int sgSeqty) {
        this.sgSeqty = sgSeqty;
        fireDataFieldChange();
    }

    public boolean isSgErase() {
        return sgErase;
    }

    public void setSgErase(boolean sgErase) {
        this.sgErase = sgErase;
        fireDataFieldChange();
    }

    public int getFreePage() {
        return freePage;
    }

    public void setFreePage(int freePage) {
        this.freePage = freePage;
        fireDataFieldChange();
    }

    public int getPctFree() {
        return pctFree;
    }

    public void setPctFree(int pctFree) {
        this.pctFree = pctFree;
        fireDataFieldChange();
    }

    public String getGbCache() {
        return gbCache;
    }

    public void setGbCache(String gbCache) {
        this.gbCache = gbCache;
        fireDataFieldChange();
    }

    public boolean isTrackMode() {
        return trackMode;
    }

    public void setTrackMode(boolean trackMode) {
        this.trackMode = trackMode;
        fireDataFieldChange();
    }
}
