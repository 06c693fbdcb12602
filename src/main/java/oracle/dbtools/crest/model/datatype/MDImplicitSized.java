package oracle.dbtools.crest.model.datatype;

/**
 * A type that takes no size, precision or scale: its length is given by the type itself.
 */
public class MDImplicitSized extends MDDataType {

    private int byteSize;

    public MDImplicitSized(String name, int byteSize) {
        super(name);
        this.byteSize = byteSize;
    }

    @Override
    public int getByteSize() {
        return byteSize;
    }
}
