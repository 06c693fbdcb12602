package oracle.dbtools.crest.model.datatype.db2;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

/**
 * DB2 DOUBLE, double precision floating point.
 */
public class MDDouble extends MDImplicitSized {

    public MDDouble() {
        super("DOUBLE", 8);
    }

    /**
     * Shows the type under its synonym FLOAT.
     */
    public void setFloatSynonym() {
        setSynonym("FLOAT");
    }
}
