/*
 * Oracle 12c VARCHAR2 type whose maximum size is the string "32767".
 */
package oracle.dbtools.crest.model.datatype.oracle.v12c;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.oracle.MDVarChar2Oracle;
import oracle.dbtools.crest.util.options.Settings;

/**
 * Models the VARCHAR2 Oracle 12c datatype with its extended maximum size
 */
public class MDVarChar2Oraclev12c extends MDVarChar2Oracle {

	/**
	 * Kept so deepCopy can hand the same Settings to the copy's constructor. The copy receives
	 * only these Settings and the size.
	 */
	Settings settings = null;

	public MDVarChar2Oraclev12c(Settings settings) {
		super(settings);
		this.settings = settings;
	}

    @Override
    public String getMaxSize() {
        return "32767";
    }

	@Override
	public MDDataType deepCopy() {
		MDVarChar2Oraclev12c ret = new MDVarChar2Oraclev12c(settings);
		ret.setSize(this.getSize());
		return ret;
	}


}
