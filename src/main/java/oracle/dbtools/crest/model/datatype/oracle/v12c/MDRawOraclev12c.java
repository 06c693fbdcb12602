/*
 * Oracle 12c RAW type whose maximum size is the string "32767". deepCopy makes a new instance that
 * carries only the size.
 */
package oracle.dbtools.crest.model.datatype.oracle.v12c;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.oracle.MDRawOracle;

/**
 * Models the RAW Oracle v12c datatype
 */

public class MDRawOraclev12c extends MDRawOracle{
	public MDRawOraclev12c() {
		super();
	}
	@Override
	public String getMaxSize() {
		return "32767";
	}
	@Override
	public MDDataType deepCopy() {
		MDRawOraclev12c mdoraclev12c = new MDRawOraclev12c();
		mdoraclev12c.setSize(getSize());
		return mdoraclev12c;
	}

}
