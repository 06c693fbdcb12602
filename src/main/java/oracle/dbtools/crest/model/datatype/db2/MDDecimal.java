/*
 * DB2 DECIMAL, packed with a precision of up to 31; the protected constructor lets NUMERIC reuse
 * it under its own name.
 */
package oracle.dbtools.crest.model.datatype.db2;

import oracle.dbtools.crest.model.datatype.MDPackedSized;

/**
 * DB2 DECIMAL, packed decimal.
 */
public class MDDecimal extends MDPackedSized {

    public MDDecimal() {
        super("DECIMAL", 31);
    }

    protected MDDecimal(String name) {
        super(name, 31);
    }

    public void setNumericSynonym() {
        setSynonym("NUMERIC");
    }
}
