package oracle.dbtools.crest.model.datatype.db2;

/**
 * A DB2 type the factory does not know.
 */
public class MDUnknown extends oracle.dbtools.crest.model.datatype.MDUnknown {

    public MDUnknown() {
        super();
    }
}
