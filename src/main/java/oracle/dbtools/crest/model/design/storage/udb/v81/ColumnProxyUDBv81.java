/*
 * Extends the DB2/UDB column proxy with five 8.1 option strings, each defaulting to "NO" and each
 * stored by a setter that assigns the field and then calls fireDataFieldChange. The strings are
 * neither parsed nor checked, so minValue and maxValue accept any text, and nothing compares them
 * with each other.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.ColumnProxyUDB;

/**
 * DB2/UDB 8.1 physical properties of a column: identity limits, cycle and order, and value
 * compression.
 */
public class ColumnProxyUDBv81 extends ColumnProxyUDB {

    /**
     * Defaults to the text "NO", whereas SequenceUDBv81 starts its limits empty; code that reads
     * both classes must handle both forms.
     */
    private String minValue = "NO";
    private String maxValue = "NO";
    private String cycle = "NO";
    private String order = "NO";
    /**
     * Stored like the other four options; setting it changes none of them.
     */
    private String compressSystemDefault = "NO";

    public ColumnProxyUDBv81(Column object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public ColumnProxyUDBv81(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }

    public String getMinValue() {
        return minValue;
    }

    public void setMinValue(String minValue) {
        this.minValue = minValue;
        fireDataFieldChange();
    }

    public String getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
        fireDataFieldChange();
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
        fireDataFieldChange();
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
        fireDataFieldChange();
    }

    public String getCompressSystemDefault() {
        return compressSystemDefault;
    }

    public void setCompressSystemDefault(String compressSystemDefault) {
        this.compressSystemDefault = compressSystemDefault;
        fireDataFieldChange();
    }
}
