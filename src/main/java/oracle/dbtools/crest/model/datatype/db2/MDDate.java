/*
 * DB2 DATE, which takes no size and counts as 4 bytes.
 */
package oracle.dbtools.crest.model.datatype.db2;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

/**
 * DB2 DATE.
 */
public class MDDate extends MDImplicitSized {

    public MDDate() {
        super("DATE", 4);
    }
}
