/*
 * DB2 VARCHAR, up to 32704 single-byte units plus a 2-byte length, so size 100 counts as 102
 * bytes.
 */
package oracle.dbtools.crest.model.datatype.db2;

import oracle.dbtools.crest.model.datatype.MDFixedSized;

/**
 * DB2 VARCHAR.
 */
public class MDVarChar extends MDFixedSized {

    public MDVarChar() {
        super("VARCHAR", "32704", 1, 2);
    }

    public void setCharVaryingSynonym() {
        setSynonym("CHAR VARYING");
    }

    public void setCharacterVaryingSynonym() {
        setSynonym("CHARACTER VARYING");
    }
}
