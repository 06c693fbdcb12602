package oracle.dbtools.crest.model.datatype;

/**
 * A type that takes a size (a length in characters or bytes), up to a maximum.
 */
public class MDFixedSized extends MDDataType {

    private String maxSize;
    private int bytesPerUnit = 1;
    private int overhead = 0;

    protected MDFixedSized() {
    }

    /**
     * @param bytesPerUnit bytes for each unit of size (2 for double-byte types)
     * @param overhead bytes added to each value (the length field of varying types)
     */
    public MDFixedSized(String name, String maxSize, int bytesPerUnit, int overhead) {
        super(name);
        this.maxSize = maxSize;
        this.bytesPerUnit = bytesPerUnit;
        this.overhead = overhead;
    }

    @Override
    public boolean hasSize() {
        return true;
    }

    @Override
    public String getMaxSize() {
        return maxSize;
    }

    @Override
    public int getByteSize() {
        return parseSize(getSize()) * bytesPerUnit + overhead;
    }
}
