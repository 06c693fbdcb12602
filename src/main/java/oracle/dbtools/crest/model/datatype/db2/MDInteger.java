/*
 * DB2 INTEGER, which takes no size and counts as 4 bytes.
 */
package oracle.dbtools.crest.model.datatype.db2;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

/**
 * DB2 INTEGER.
 */
public class MDInteger extends MDImplicitSized {

    public MDInteger() {
        super("INTEGER", 4);
    }
}
