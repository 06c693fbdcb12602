package oracle.dbtools.crest.model.datatype.oracle;

import oracle.dbtools.crest.model.datatype.MDFixedSized;

/**
 * Oracle NVARCHAR2, in national characters of up to 2 bytes.
 */
public class MDNVarChar2Oracle extends MDFixedSized {

    public MDNVarChar2Oracle() {
        super("NVARCHAR2", "2000", 2, 0);
    }
}
