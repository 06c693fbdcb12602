/*
 * Keeps four text settings of an Oracle 9i cluster on top of the inherited cluster model. Each
 * starts as an empty string, and each setter stores the value as given, with no check, then calls
 * fireDataFieldChange.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.oracle.ClusterOracle;

/**
 * The cluster with the properties of Oracle 9i.
 */
public class ClusterOraclev9i extends ClusterOracle {
    private String cache = "";

    public String getCache() {
        return cache;
    }

    public void setCache(String cache) {
        // The field is assigned before fireDataFieldChange runs, so anything that call triggers
        // and that reads getCache() sees the new value; the other setters keep the same order.
        this.cache = cache;
        fireDataFieldChange();
    }

    private String measureUnit = "";

    public String getMeasureUnit() {
        return measureUnit;
    }

    public void setMeasureUnit(String measureUnit) {
        this.measureUnit = measureUnit;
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

    private String singleTable = "";

    public String getSingleTable() {
        return singleTable;
    }

    public void setSingleTable(String singleTable) {
        this.singleTable = singleTable;
        fireDataFieldChange();
    }
}
