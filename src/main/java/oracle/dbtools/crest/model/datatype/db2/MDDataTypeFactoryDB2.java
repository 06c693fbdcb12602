/*
 * Maps DB2 type names to model datatype objects for the base factory. initFlyWeights registers
 * ready-built instances under fixed names, including multi-word synonyms, and initHeavyWeights
 * registers a class for each type that carries a size, precision or scale. createType builds a new
 * object for a raw name and sets either its size or its precision and scale. Any name it does not
 * recognise goes to the base factory's createUDNativeType.
 */
package oracle.dbtools.crest.model.datatype.db2;

import java.util.Map;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDDataTypeFactory;
import oracle.dbtools.crest.model.datatype.MDFloat;

/**
 * Creates MD Datatypes 
 */
public class MDDataTypeFactoryDB2 extends MDDataTypeFactory {

	@Override
	protected void initFlyWeights() {
		// The map is the one returned by getFlyWeights from the base class, so the entries added
		// here land in state owned by the parent factory.
		Map<String, Object> flyweights = getFlyWeights();
		flyweights.put("UNKNOWN", new MDUnknown());
		flyweights.put("REAL", new MDReal());
		new MDDouble().setFloatSynonym();
		flyweights.put("DATE", new MDDate());
		flyweights.put("DOUBLE", new MDDouble());
		flyweights.put("INTEGER", new MDInteger());
		flyweights.put("REAL", new MDReal());
		flyweights.put("SMALLINT", new MDSmallInt());
		flyweights.put("TIME", new MDTime());
		flyweights.put("TIMESTAMP", new MDTimeStamp());
		// Each synonym needs its own instance because the synonym setter changes that object. If
		// one MDClob were shared by both CLOB spellings, both keys would carry whichever spelling
		// was set last.
		MDBlob mdblob = new MDBlob();
		mdblob.setBinaryLargeObjectSynonym();
		flyweights.put("BINARY LARGE OBJECT", mdblob);
		MDClob mdclob = new MDClob();
		mdclob.setCharLargeObjectSynonym();
		flyweights.put("CHAR LARGE OBJECT", mdclob);
		MDClob mdclob2 = new MDClob();
		mdclob2.setCharacterLargeObjectSynonym();
		flyweights.put("CHARACTER LARGE OBJECT", mdclob2);
		MDVarChar mvarchar = new MDVarChar();
		mvarchar.setCharVaryingSynonym();
		flyweights.put("CHAR VARYING", mvarchar);
		MDVarChar mvarchar2 = new MDVarChar();
		mvarchar2.setCharacterVaryingSynonym();
		flyweights.put("CHARACTER VARYING", mvarchar2);
		flyweights.put("UNKNOWN", new MDUnknown());
	}

	/**
	 * Classes are registered here rather than instances. FLOAT uses the common MDFloat class, not
	 * a DB2-specific one.
	 */
	@Override
	protected void initHeavyWeights() {
		Map<String, Class> heavyweights = getHeavyWeights();
		heavyweights.put("BLOB", MDBlob.class);
		heavyweights.put("CLOB", MDClob.class);
		heavyweights.put("CHAR", MDChar.class);
		heavyweights.put("DECIMAL", MDDecimal.class);
		heavyweights.put("NUMERIC", MDNumeric.class);
		heavyweights.put("VARCHAR", MDVarChar.class);
		heavyweights.put("GRAPHIC", MDGraphic.class);
		heavyweights.put("VARGRAPHIC", MDVarGraphic.class);
		heavyweights.put("DBCLOB", MDDBClob.class);
		heavyweights.put("ROWID",MDRowIDDB2.class);
		heavyweights.put("LONG VARCHAR",MDLongVarCharDB2.class);
		heavyweights.put("LONG VARGRAPHIC",MDLongVarGraphicDB2.class);
		heavyweights.put("FLOAT", MDFloat.class);
	}

	/**
	 * Matched character, graphic and LOB names get a fresh object whose size is the raw string.
	 * DECIMAL, NUMERIC and FLOAT instead parse the string into a precision and return at once, so
	 * setSize is never called for them. For example, ("DECIMAL", "10") gives an MDDecimal with
	 * precision 10, while ("CHAR", "10") gives an MDChar with size "10".
	 */
	@Override
	public MDDataType createType(String rawName, String size) {
		MDDataType _type= null;
		if ("CHAR".equals(rawName)) {
			_type = new MDChar();
		} else if ("VARCHAR".equals(rawName)) {
			_type = new MDVarChar();
		} else if ("GRAPHIC".equals(rawName)) {
			_type = new MDGraphic();
		} else if ("BLOB".equals(rawName)) {
			_type = new MDBlob();
		} else if ("CLOB".equals(rawName)) {
			_type = new MDClob();
		} else if ("DBCLOB".equals(rawName)) {
			_type = new MDDBClob();
		} else if ("VARGRAPHIC".equals(rawName)) {
			_type = new MDVarGraphic();
		} else if ("DECIMAL".equals(rawName)) {
			MDDecimal mdDecimal = new MDDecimal();
			mdDecimal.setPrecision(stringToInt(size));;
			return mdDecimal;
		} else if ("NUMERIC".equals(rawName)) {
			// MDNumeric is held as an MDDecimal. The numeric synonym flag is what tells it apart
			// from DECIMAL.
			MDDecimal mdNumeric = new MDNumeric();
			mdNumeric.setNumericSynonym();
			mdNumeric.setPrecision(stringToInt(size));;
			return mdNumeric;
		} else if ("FLOAT".equals(rawName)) {
			MDDataType floatType = new MDFloat();
			floatType.setPrecision(MDDataTypeFactory.stringToInt(size));
			return floatType;
		}
		// Null here means no branch matched, so the name and raw size string go to the base
		// factory as a user-defined or native type.
		if(_type==null){
			_type=super.createUDNativeType(rawName, size);
		} else {
			_type.setSize(size);
		}
		return _type;
	}
	/**
	 * Only DECIMAL and NUMERIC are handled here, with precision and scale already numeric. For
	 * example, ("DECIMAL", 10, 2) gives precision 10 and scale 2. Every other name, FLOAT and CHAR
	 * included, goes straight to the base factory.
	 */
	@Override
	public MDDataType createType(String rawName, int precision, int scale) {
		if ("DECIMAL".equals(rawName)) {
			MDDecimal mdDecimal = new MDDecimal();
			mdDecimal.setPrecision(precision);
			mdDecimal.setScale(scale);
			return mdDecimal;
		} else if ("NUMERIC".equals(rawName)) {
			MDDecimal mdNumeric = new MDNumeric();
			mdNumeric.setNumericSynonym();
			mdNumeric.setPrecision(precision);
			mdNumeric.setScale(scale);
			return mdNumeric;
		}
		return super.createUDNativeType(rawName, precision, scale);
	}

}
