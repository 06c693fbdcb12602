/*
 * DB2 CHAR, sized up to 255 single-byte units with no overhead.
 */
package oracle.dbtools.crest.model.datatype.db2;

import oracle.dbtools.crest.model.datatype.MDFixedSized;

/**
 * DB2 CHAR.
 */
public class MDChar extends MDFixedSized {

    public MDChar() {
        super("CHAR", "255", 1, 0);
    }
}
