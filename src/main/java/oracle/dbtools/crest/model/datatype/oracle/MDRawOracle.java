package oracle.dbtools.crest.model.datatype.oracle;

import oracle.dbtools.crest.model.datatype.MDFixedSized;

/**
 * Oracle RAW, binary data of the size given.
 */
public class MDRawOracle extends MDFixedSized {

    public MDRawOracle() {
        super("RAW", "2000", 1, 0);
    }
}
