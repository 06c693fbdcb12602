/*
 * Maps SQL Server type names to model datatype objects for the base factory. createType builds a
 * fresh SQL Server variant for sized names and sets a precision instead of a size for the numeric
 * ones. Names it does not recognise are sent to createUDNativeType. initFlyWeights registers
 * ready-built instances for fixed types such as INT, MONEY and DATETIME, and initHeavyWeights
 * registers a class for each sized or large type.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDDataTypeFactory;
import oracle.dbtools.crest.model.datatype.MDUnknown;

public class MDDataTypeFactorySqlServer extends MDDataTypeFactory {

	/**
	 * Character and binary names get setSize with the raw string. DECIMAL, NUMERIC, FLOAT and REAL
	 * parse the string with stringToInt into a precision and return before setSize. For example,
	 * ("FLOAT", "24") gives an MDFloatSqlServer with precision 24, and ("VARBINARY", "16") gives
	 * an MDVarBinarySqlServer with size "16".
	 */
	@Override
	public MDDataType createType(String rawName, String size) {
		MDDataType _type=null;
		if ("CHAR".equals(rawName)) {
			_type = new MDCharSqlServer();
		} else if("VARCHAR".equals(rawName)) {
			_type = new MDVarCharSqlServer();
		} else if("VARBINARY".equals(rawName)) {
			_type = new MDVarBinarySqlServer();
		} else if ("NCHAR".equals(rawName)) {
			_type = new MDNCharSqlServer();
		} else if ("NVARCHAR".equals(rawName)) {
			_type = new MDNVarCharSqlServer();
		} else if ("BINARY".equals(rawName)) {
			_type = new MDBinarySqlServer();
		} else if ("DECIMAL".equals(rawName)) {
			MDDecimalSqlServer mdDecimal = new MDDecimalSqlServer();
			mdDecimal.setPrecision(stringToInt(size));;
			return mdDecimal;
		} else if ("NUMERIC".equals(rawName)) {
			// NUMERIC reuses the decimal class and differs only by the numeric synonym flag.
			MDDecimalSqlServer mdNumeric = new MDDecimalSqlServer();
			mdNumeric.setNumericSynonym();
			mdNumeric.setPrecision(stringToInt(size));;
			return mdNumeric;
		} else if ("FLOAT".equals(rawName)) {
			MDDataType floatType = new MDFloatSqlServer();
			floatType.setPrecision(MDDataTypeFactory.stringToInt(size));
			return  floatType;
        } else if ("REAL".equals(rawName)) {
            MDDataType floatType = new MDRealSqlServer();
            floatType.setPrecision(MDDataTypeFactory.stringToInt(size));
            return floatType;
        }
		// Null means no branch matched, so the name and raw size string go to the base factory.
		if(_type==null){
			_type=super.createUDNativeType(rawName, size);
		} else {
			_type.setSize(size);
		}
		return _type;
	}

	/**
	 * Only DECIMAL and NUMERIC take precision and scale here. For example, ("NUMERIC", 19, 4)
	 * gives precision 19 and scale 4. FLOAT and REAL reach the base factory through this overload.
	 */
	@Override
	public MDDataType createType(String rawName, int precision, int scale) {
		if ("DECIMAL".equals(rawName)) {
			MDDecimalSqlServer mdDecimal = new MDDecimalSqlServer();
			mdDecimal.setPrecision(precision);
			mdDecimal.setScale(scale);
			return mdDecimal;
		} else if ("NUMERIC".equals(rawName)) {
			MDDecimalSqlServer mdNumeric = new MDDecimalSqlServer();
			mdNumeric.setNumericSynonym();
			mdNumeric.setPrecision(precision);
			mdNumeric.setScale(scale);
			return mdNumeric;			
		}
		return super.createUDNativeType(rawName, precision, scale);
	}

	/**
	 * INT and INTEGER get separate MDIntSqlServer instances, so both spellings resolve to the same
	 * type. VARCHAR has a registered instance here as well as the fresh one createType builds.
	 * Writes go to the flyweights field inherited from the base class.
	 */
	@Override
	protected void initFlyWeights() {
		new MDDecimalSqlServer().setNumericSynonym();
		flyweights.put("INT", new MDIntSqlServer());
		flyweights.put("INTEGER", new MDIntSqlServer());
		flyweights.put("BIGINT", new MDBigIntSqlServer());
		flyweights.put("UNIQUEIDENTIFIER", new MDUniqueidentifierSqlServer());
        flyweights.put("REAL", new MDRealSqlServer());
        flyweights.put("FLOAT", new MDFloatSqlServer());
		flyweights.put("SMALLDATETIME", new MDSmallDateTimeSqlServer());
		flyweights.put("TIMESTAMP", new MDTimestampSqlServer());
		flyweights.put("DATE", new MDDateSqlServer());
		flyweights.put("DATETIME", new MDDateTimeSqlServer());
		flyweights.put("TINYINT", new MDTinyIntSqlServer());
		flyweights.put("SMALLINT", new MDSmallIntSqlServer());
		flyweights.put("BIT", new MDBitSqlServer());
		flyweights.put("MONEY", new MDMoneySqlServer());
		flyweights.put("SMALLMONEY", new MDSmallMoneySqlServer());
		flyweights.put("MONEY", new MDMoneySqlServer());
		flyweights.put("UNKNOWN", new MDUnknown());
        flyweights.put("VARCHAR", new MDVarCharSqlServer());
        flyweights.put("SYSNAME", new MDSysNameSqlServer());
	}

	/**
	 * Writes go to the inherited heavyweights field. IMAGE, TEXT, NTEXT, SQL_VARIANT, ROWID and
	 * XML appear only here and not in createType, so a direct createType call for them goes to the
	 * base factory.
	 */
	@Override
	protected void initHeavyWeights() {
		heavyweights.put("CHAR", MDCharSqlServer.class);
		heavyweights.put("DECIMAL", MDDecimalSqlServer.class);
		heavyweights.put("NUMERIC", MDNumericSqlServer.class);
		heavyweights.put("IMAGE", MDImageSqlServer.class);
		heavyweights.put("TEXT", MDTextSqlServer.class);
		heavyweights.put("NVARCHAR", MDNVarCharSqlServer.class);
		heavyweights.put("NTEXT", MDNTextSqlServer.class);
		heavyweights.put("BINARY" , MDBinarySqlServer.class);
		heavyweights.put("VARBINARY" , MDVarBinarySqlServer.class);
		heavyweights.put("SQL_VARIANT", MDSqlVariantSqlServer.class);
		heavyweights.put("NCHAR", MDNCharSqlServer.class);
		heavyweights.put("ROWID",MDRowIDSqlServer.class);
		heavyweights.put("XML", MDXMLTypeSqlServer.class);
	}

}
