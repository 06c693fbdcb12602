/*
 * DB2 GRAPHIC, sized up to 127 double-byte units, so size 10 gives 20 bytes.
 */
package oracle.dbtools.crest.model.datatype.db2;

import oracle.dbtools.crest.model.datatype.MDFixedSized;

/**
 * DB2 GRAPHIC, double-byte characters.
 */
public class MDGraphic extends MDFixedSized {

    public MDGraphic() {
        super("GRAPHIC", "127", 2, 0);
    }
}
