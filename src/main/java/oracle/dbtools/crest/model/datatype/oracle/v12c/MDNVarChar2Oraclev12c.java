package oracle.dbtools.crest.model.datatype.oracle.v12c;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.oracle.MDNVarChar2Oracle;

/**
 * Models the NVARCHAR2 Oracle 12c datatype with its extended maximum size
 */
public class MDNVarChar2Oraclev12c extends MDNVarChar2Oracle {

    /**
     * The size limit is returned as text, not as a number.
     */
    @Override
    public String getMaxSize() {
        return "32767";
    }

    /**
     * Only the size is carried into the copy. Other state takes the constructor defaults.
     */
    @Override
    public MDDataType deepCopy() {
        MDNVarChar2Oraclev12c ret = new MDNVarChar2Oraclev12c();
        ret.setSize(this.getSize());
        return ret;
    }
}
