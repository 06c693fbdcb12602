package oracle.dbtools.crest.model.datatype;

/**
 * FLOAT with a binary precision: up to 24 is single precision, above is double precision.
 */
public class MDFloat extends MDDataType {

    public MDFloat() {
        super("FLOAT");
    }

    protected MDFloat(String name) {
        super(name);
    }

    @Override
    public boolean hasPrecision() {
        return true;
    }

    @Override
    public int getByteSize() {
        return getPrecision() > 0 && getPrecision() <= 24 ? 4 : 8;
    }
}
