package oracle.dbtools.crest.model.datatype.db2;

import oracle.dbtools.crest.model.datatype.MDFixedSized;

/**
 * DB2 CLOB; its size may carry a unit K, M or G.
 */
public class MDClob extends MDFixedSized {

    public MDClob() {
        super("CLOB", "2G", 1, 0);
    }

    public void setCharLargeObjectSynonym() {
        setSynonym("CHAR LARGE OBJECT");
    }

    public void setCharacterLargeObjectSynonym() {
        setSynonym("CHARACTER LARGE OBJECT");
    }
}
