/*
 * Describes one column of an Oracle cluster: the cluster it belongs to, its data type, its length
 * or precision as text, and its numeric position and scale. Each setter fires a data-field change.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

/**
 * A cluster column of an Oracle physical model.
 */
public class ClusterColumnOracle extends AbstractStorageObjectOracle {
    /**
     * Hides the parent constant; getObjectTypeName is overridden so the object reports
     * "ClusterColumn" rather than the parent's "StorageObject".
     */
    public static final String TYPE_NAME = "ClusterColumn";

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    private ClusterOracle cluster = null;

    public ClusterOracle getCluster() {
        return cluster;
    }

    public void setCluster(ClusterOracle cluster) {
        this.cluster = cluster;
        fireDataFieldChange();
    }

    private String dataType = "";

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
        fireDataFieldChange();
    }

    private String lengthPrecision = "";

    public String getLengthPrecision() {
        return lengthPrecision;
    }

    public void setLengthPrecision(String lengthPrecision) {
        this.lengthPrecision = lengthPrecision;
        fireDataFieldChange();
    }

    /**
     * Position and scale start at 0 and are stored without a range check.
     */
    private int position = 0;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        fireDataFieldChange();
    }

    private int scale = 0;

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
        fireDataFieldChange();
    }
}
