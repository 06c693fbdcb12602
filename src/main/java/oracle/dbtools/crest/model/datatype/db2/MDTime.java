/*
 * DB2 TIME, which takes no size and counts as 3 bytes.
 */
package oracle.dbtools.crest.model.datatype.db2;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

/**
 * DB2 TIME.
 */
public class MDTime extends MDImplicitSized {

    public MDTime() {
        super("TIME", 3);
    }
}
