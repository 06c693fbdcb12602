package oracle.dbtools.crest.model.datatype;

/**
 * A packed decimal type that takes a precision and a scale.
 */
public class MDPackedSized extends MDDataType {

    private int maxPrecision;

    public MDPackedSized(String name, int maxPrecision) {
        super(name);
        this.maxPrecision = maxPrecision;
    }

    @Override
    public boolean hasPrecision() {
        return true;
    }

    @Override
    public boolean hasScale() {
        return true;
    }

    @Override
    public String getMaxSize() {
        return String.valueOf(maxPrecision);
    }

    /**
     * Two digits a byte plus the sign: DECIMAL (10, 2) takes 6 bytes.
     */
    @Override
    public int getByteSize() {
        return getPrecision() / 2 + 1;
    }
}
