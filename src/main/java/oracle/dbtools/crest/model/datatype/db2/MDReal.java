package oracle.dbtools.crest.model.datatype.db2;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

/**
 * DB2 REAL, single precision floating point.
 */
public class MDReal extends MDImplicitSized {

    public MDReal() {
        super("REAL", 4);
    }
}
