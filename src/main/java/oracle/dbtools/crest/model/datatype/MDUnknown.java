package oracle.dbtools.crest.model.datatype;

/**
 * A type the factory does not know: shown under the name it was asked for, or UNKNOWN.
 */
public class MDUnknown extends MDImplicitSized {

    public MDUnknown() {
        super("UNKNOWN", 0);
    }

    public MDUnknown(String name) {
        super(name, 0);
    }
}
