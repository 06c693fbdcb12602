package oracle.dbtools.crest.model.datatype.db2;

import oracle.dbtools.crest.model.datatype.MDFixedSized;

/**
 * DB2 DBCLOB, double-byte characters; its size may carry a unit K, M or G.
 */
public class MDDBClob extends MDFixedSized {

    public MDDBClob() {
        super("DBCLOB", "1G", 2, 0);
    }
}
