/*
 * DB2 ROWID, which takes no size and counts as 17 bytes.
 */
package oracle.dbtools.crest.model.datatype.db2;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

/**
 * DB2 ROWID.
 */
public class MDRowIDDB2 extends MDImplicitSized {

    public MDRowIDDB2() {
        super("ROWID", 17);
    }
}
