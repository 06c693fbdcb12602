/*
 * DB2 TIMESTAMP, which takes no size and counts as 10 bytes in all.
 */
package oracle.dbtools.crest.model.datatype.db2;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

/**
 * DB2 TIMESTAMP.
 */
public class MDTimeStamp extends MDImplicitSized {

    public MDTimeStamp() {
        super("TIMESTAMP", 10);
    }
}
