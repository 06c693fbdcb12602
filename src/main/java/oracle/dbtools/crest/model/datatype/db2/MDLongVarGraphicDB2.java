package oracle.dbtools.crest.model.datatype.db2;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

/**
 * DB2 LONG VARGRAPHIC: its length is set by the table space page.
 */
public class MDLongVarGraphicDB2 extends MDImplicitSized {

    public MDLongVarGraphicDB2() {
        super("LONG VARGRAPHIC", 32706);
    }
}
