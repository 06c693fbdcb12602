package oracle.dbtools.crest.model.datatype.db2;

import oracle.dbtools.crest.model.datatype.MDFixedSized;

/**
 * DB2 BLOB; its size may carry a unit K, M or G.
 */
public class MDBlob extends MDFixedSized {

    public MDBlob() {
        super("BLOB", "2G", 1, 0);
    }

    public void setBinaryLargeObjectSynonym() {
        setSynonym("BINARY LARGE OBJECT");
    }
}
