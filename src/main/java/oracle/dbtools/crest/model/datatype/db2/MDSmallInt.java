/*
 * DB2 SMALLINT, which takes no size and counts as 2 bytes.
 */
package oracle.dbtools.crest.model.datatype.db2;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

/**
 * DB2 SMALLINT.
 */
public class MDSmallInt extends MDImplicitSized {

    public MDSmallInt() {
        super("SMALLINT", 2);
    }
}
