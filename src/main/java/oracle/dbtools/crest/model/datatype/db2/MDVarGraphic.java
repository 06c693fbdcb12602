/*
 * DB2 VARGRAPHIC, up to 16352 double-byte units plus 2 bytes, so size 10 gives 22.
 */
package oracle.dbtools.crest.model.datatype.db2;

import oracle.dbtools.crest.model.datatype.MDFixedSized;

/**
 * DB2 VARGRAPHIC, double-byte characters.
 */
public class MDVarGraphic extends MDFixedSized {

    public MDVarGraphic() {
        super("VARGRAPHIC", "16352", 2, 2);
    }
}
