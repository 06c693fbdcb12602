package oracle.dbtools.crest.model.datatype.db2;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

/**
 * DB2 LONG VARCHAR: its length is set by the table space page.
 */
public class MDLongVarCharDB2 extends MDImplicitSized {

    public MDLongVarCharDB2() {
        super("LONG VARCHAR", 32706);
    }
}
