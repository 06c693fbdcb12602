/*
 * Returns the Oracle 12c variants, each with a 32767 maximum, for VARCHAR2, NVARCHAR2, RAW and
 * their synonyms, and passes every other name to the 10g factory's createType.
 */
package oracle.dbtools.crest.model.datatype.oracle.v12c;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.oracle.v10g.MDDataTypeFactoryOraclev10g;
import oracle.dbtools.crest.util.options.Settings;

/**
 * Creates MD Datatypes Oracle 12c flavor
 */
public class MDDataTypeFactoryOraclev12c extends MDDataTypeFactoryOraclev10g {

	public MDDataTypeFactoryOraclev12c(Settings settings) {
		super(settings);
	}
	
	@Override
	public MDDataType createType(String rawName, String size) {
		MDDataType _type=null;
		// VARCHAR and VARCHAR2 share one class, and the synonym flag records which spelling was
		// used. The Settings come from the parent factory.
		if ("VARCHAR2".equals(rawName)) {
			_type = new MDVarChar2Oraclev12c(settings);
		} else if ("VARCHAR".equals(rawName)) {
			_type = new MDVarChar2Oraclev12c(settings);
			((MDVarChar2Oraclev12c)_type).setVarcharSynonym();
		} if ("NVARCHAR2".equals(rawName) || "NVARCHAR".equals(rawName)) {
			_type = new MDNVarChar2Oraclev12c();
		} if ("RAW".equals(rawName)) {
			_type = new MDRawOraclev12c();
		} 
		if(_type==null){
			_type=super.createType(rawName, size);
		} else {
			_type.setSize(size);
		}
		return _type;
	}
}
