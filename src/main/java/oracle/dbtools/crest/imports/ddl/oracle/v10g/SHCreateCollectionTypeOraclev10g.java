/*
 * Recognizes Oracle CREATE TYPE statements that define a VARRAY or a nested TABLE OF collection
 * and turns each into a CollectionType in the design; any other statement goes to the next handler
 * in the chain. handle strips CREATE, an optional OR REPLACE and an EDITIONABLE or NONEDITIONABLE
 * marker, then scans the uppercased rest for collection keywords. On a match it fetches the Oracle
 * storage design for the selected site and calls parseType. parseType creates the type, attaches
 * an owner schema to its storage proxy, then fills in the collection kind, maximum size, element
 * datatype and global OID by re-reading the statement field. Any exception is logged and the
 * statement is recorded as failed instead of being propagated.
 */
package oracle.dbtools.crest.imports.ddl.oracle.v10g;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.CollectionTypeProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UserOraclev10g;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateCollectionTypeOraclev10g extends DDLStatementHandler
{
	private static final Logger LOGGER = new Logger(SHCreateCollectionTypeOraclev10g.class);

	/**
	 * Set by handle just before parseType runs; parseType does nothing while it is null.
	 */
	private StorageDesignOracle objStorageDesign;

	public SHCreateCollectionTypeOraclev10g(Design objDesign)
	{
		super(objDesign);
	}

	public void handle(String strStatement)
	{
		boolean blnCollectionType = false;

		// The cleaned text is kept in the inherited statement field, and the helper methods below
		// read that field rather than a parameter.
		this.statement = clearCR(strStatement);

		String strToken = null;
		strToken = Token.getFirstToken(this.statement);
		if (strToken.equalsIgnoreCase("CREATE"))
		{
			String actualStatement = Token.cutTokenFromFront(this.statement, "CREATE");

			if (Token.startsWithString(actualStatement, "OR REPLACE"))
			{
				actualStatement = Token.cutTokenFromFront(actualStatement, "OR REPLACE");
			}

			strToken = Token.getFirstToken(actualStatement);
			if ((strToken.equalsIgnoreCase("EDITIONABLE")) || (strToken.equalsIgnoreCase("NONEDITIONABLE")))
			{
				actualStatement = Token.cutTokenFromFront(actualStatement, strToken);
			}

			strToken = Token.getFirstToken(actualStatement);
			if (strToken.equalsIgnoreCase("TYPE"))
			{
				// Uppercasing only serves keyword detection; this.statement keeps the original
				// case for name extraction.
				actualStatement = actualStatement.toUpperCase();

				// For example, "TYPE NUM_LIST AS TABLE OF NUMBER" matches " TABLE OF ", while an
				// AS OBJECT type matches none of these and is passed on to nextHandler.
				if ((Token.hasString(actualStatement, " VARRAY ")) || (Token.hasString(actualStatement, " VARRAY(")) || (Token.hasString(actualStatement, " VARYING ARRAY")) || (Token.hasString(actualStatement, " TABLE OF ")))
				{

					blnCollectionType = true;
				}
			}
		}

		if (blnCollectionType)
		{
			try
			{
				RDBMSSite objRDBMSSite = this.design.getSelectedRDBMSSite();
				// If the storage design is not a StorageDesignOracle, the cast throws, and the
				// catch below records the statement as failed.
				this.objStorageDesign = ((StorageDesignOracle) this.design.getStorageDesign(objRDBMSSite));

				parseType(this.statement);
				this.importLog.incrementImportedStatements();
			} catch (Exception objException)
			{
				LOGGER.error(" Parsing " + this.statement + " for Oracle failed!", objException);
				// The failed-statement log gets the caller's original text with newlines restored,
				// not the cleaned copy.
				this.importLog.addFailedStatement(FormatCR(strStatement, "\n"));
			}
		} else
		{
			nextHandler(strStatement);
		}
	}

	private void parseType(String strStatement)
	{
		if (this.objStorageDesign == null)
		{
			return;
		}

		// Double quotes delimit the name, so "HR"."NUM_LIST" or HR.NUM_LIST splits into owner HR
		// and name NUM_LIST; a dot at position 0 is not treated as an owner separator.
		String strName = Token.getNameAfterToken(this.statement, "TYPE", '"', '"').trim();

		int nDotPosition = strName.indexOf('.');
		String strOwner = null;
		if (nDotPosition > 0)
		{
			strOwner = Token.getValBeforeCharacter(strName, '.');
			strName = Token.getValAfterCharacter(strName, '.');
		}

		CollectionType objCollectionType = this.design.getDataTypesDesign().createCollectionType();
		// The proxy is looked up by the new type's object ID, and the owner is applied only when
		// both a proxy and an owner prefix exist.
		CollectionTypeProxyOraclev10g objCollectionTypeProxyOracle = (CollectionTypeProxyOraclev10g) this.objStorageDesign.getCollectionTypeProxySet().getProxy(objCollectionType.getObjectID());
		if ((strOwner != null) && (objCollectionTypeProxyOracle != null))
		{
			UserOraclev10g objUserOracle = (UserOraclev10g) this.objStorageDesign.getUserSet().getByName(strOwner);
			if (objUserOracle == null)
			{
				// An owner not yet in the user set becomes a new user, stamped as DDL-imported
				// like the type itself.
				objUserOracle = (UserOraclev10g) this.objStorageDesign.getUserSet().createUser();

				objUserOracle.setName(strOwner);
				this.design.getRelationalDesign().stampModelObjectDDL(objUserOracle);
			}

			objCollectionTypeProxyOracle.setOwner(objUserOracle);
		}

		objCollectionType.setName(strName);

		this.design.getRelationalDesign().stampModelObjectDDL(objCollectionType);

		// When nothing follows the name, the type keeps only its name and no kind, element or OID
		// is set.
		String strToken = Token.getTokenAfter(strStatement, strName);
		if (strToken != null)
		{
			initCollectionType(objCollectionType);
			initDataType(objCollectionType);
			initOid(objCollectionTypeProxyOracle);
		}
	}

	private void initCollectionType(CollectionType objCollectionType)
	{
		String strUpper = this.statement.toUpperCase();
		if ((Token.hasString(strUpper, " VARRAY ")) || (Token.hasString(strUpper, " VARRAY(")) || (Token.hasString(strUpper, " VARYING ARRAY")))
		{

			objCollectionType.setArrayType();

			// Takes the bracketed value selected by index 1 as the element limit; for example
			// "VARRAY(10) OF NUMBER" yields "10". Empty text sets nothing, and text that does not
			// parse as an integer is silently dropped, leaving the limit unset.
			String strMaxSize = Token.getValBetweenBrackets(this.statement, 1).trim();
			if (!"".equalsIgnoreCase(strMaxSize)) try
			{
				int nMaxSize = Integer.parseInt(strMaxSize);
				objCollectionType.setMaxElement(nMaxSize);
			} catch (Exception e)
			{
			}
		} else
		{
			objCollectionType.setCollectionType();
		}
	}

	private void initDataType(CollectionType objCollectionType)
	{
		if (!Token.hasToken(this.statement, "OF"))
		{
			return;
		}

		String strType = Token.getStringAfterToken(this.statement, "OF");
		// A leading REF is removed here and remembered, so the type lookup sees only the
		// referenced name.
		boolean blnRef = Token.getFirstToken(strType).equalsIgnoreCase("REF");
		if (blnRef)
		{
			strType = Token.cutFirstToken(strType);
		}

		TypeElement objTypeElement = new TypeElement(objCollectionType.getDesignPart(), null);
		objTypeElement.setDesign(objCollectionType.getDesign());
		objTypeElement.setParent(objCollectionType);

		// "NUMBER(10,2)" gives precision 10, scale 2 and an empty size; "NUMBER(10)" or
		// "DECIMAL(10)" gives precision 10, scale 0; "VARCHAR2(30)" gives size "30" with precision
		// and scale 0. A non-numeric precision or scale throws NumberFormatException, which fails
		// the whole statement in handle.
		if (Token.hasCloseAndOpenBrackets(strType))
		{
			String strSize = Token.getValBetweenBrackets(strType);
			strType = Token.getStringBefore(strType, "(");

			int nCommaPosition = strSize.indexOf(",");
			if (nCommaPosition != -1)
			{
				objTypeElement.setSize("");
				objTypeElement.setPrecision(Integer.valueOf(strSize.substring(0, nCommaPosition).trim()));
				objTypeElement.setScale(Integer.valueOf(strSize.substring(nCommaPosition + 1).trim()));
			} else if (!(!strType.equalsIgnoreCase("NUMBER") && !(strType.equalsIgnoreCase("DECIMAL"))))
			{
				objTypeElement.setSize("");
				objTypeElement.setScale(Integer.valueOf(0));
				objTypeElement.setPrecision(Integer.valueOf(strSize.trim()));
			} else
			{
				objTypeElement.setScale(Integer.valueOf(0));
				objTypeElement.setPrecision(Integer.valueOf(0));
				objTypeElement.setSize(strSize.trim());
			}
		}

		// The element is attached before its datatype is resolved, so it stays attached but
		// untyped if no match is found below.
		objCollectionType.setElementType(objTypeElement);

		String strTypeName = Token.getFirstName(strType, '"', '"');
		String strUsedTypeName = StandardDatatypeNames.getUsedDatatypeName(strTypeName);

		LogicalDatatype objLogicalDatatype = MappingDatatypeNameLogicalDataType.getLogicalDatatype(getStorageDesign().getRDBMSType(), strUsedTypeName);
		// A built-in name maps to a logical datatype for the storage RDBMS type; "UNKNOWN" or no
		// mapping means a user-defined type is searched for instead.
		if ((objLogicalDatatype != null) && (!strUsedTypeName.equalsIgnoreCase("UNKNOWN")))
		{
			objTypeElement.setType(objLogicalDatatype);
		} else
		{
			String strOwner = "";

			int nDotPosition = strTypeName.indexOf('.');
			if (nDotPosition > 0)
			{
				strOwner = strTypeName.substring(0, nDotPosition);
				strTypeName = strTypeName.substring(nDotPosition + 1);
			}

			DesignObject objType = null;

			// For "HR.ADDR_T" the search tries (HR, ADDR_T) among structured types, then
			// collection types, and the name-only lookup below runs only if both miss.
			if (!strOwner.equals(""))
			{
				objType = objTypeElement.getDesign().getDataTypesDesign().getStructuredTypeSet().getBySchemaAndName(strOwner, strTypeName);
				if (objType == null)
				{
					objType = objTypeElement.getDesign().getDataTypesDesign().getCollectionTypeSet().getBySchemaAndName(strOwner, strTypeName);
				}

			}

			if (objType == null)
			{
				objType = (DesignObject) objTypeElement.getDesign().getDataTypesDesign().getStructuredTypeSet().getByName(strTypeName);
				if (objType == null)
				{
					objType = (DesignObject) objTypeElement.getDesign().getDataTypesDesign().getCollectionTypeSet().getByName(strTypeName);
				}

			}

			if (objType != null)
			{
				objTypeElement.setType(objType);
				// REF is recorded only for a resolved user-defined type; on a built-in or
				// unresolved type it is dropped.
				if (blnRef)
				{
					objTypeElement.setReference(true);
				}
			}
		}
	}

	private void initOid(CollectionTypeProxyOraclev10g objCollectionTypeProxyOracle)
	{
		if (!Token.hasToken(this.statement, "OID"))
		{
			return;
		}

		String strGlobalOid = Token.getStringAfterToken(this.statement, "OID");
		// The global OID is the quoted text after the OID keyword.
		strGlobalOid = Token.getValBetweenQuotes(strGlobalOid);
		objCollectionTypeProxyOracle.setGlobalOid(strGlobalOid);
	}
}
