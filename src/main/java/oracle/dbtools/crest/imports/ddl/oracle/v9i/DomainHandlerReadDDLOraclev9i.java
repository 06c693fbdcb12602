/*
 * Scans DDL statements for column definitions and creates a domain in the design for each column
 * that declares a datatype. createDomains keeps only CREATE TABLE, CREATE GLOBAL TEMPORARY TABLE,
 * and ALTER TABLE statements containing " ADD (" or " MODIFY (". getColumns splits the first
 * bracketed list into single column definitions, and createOneDomain maps each one's datatype to a
 * logical datatype. One factory and one design are shared across all calls.
 */
package oracle.dbtools.crest.imports.ddl.oracle.v9i;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.SectionConstants;
import oracle.dbtools.crest.imports.StatementsConstants;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DomainFactory;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;

public class DomainHandlerReadDDLOraclev9i implements StatementsConstants, SectionConstants
{
	private DomainFactory factory = new DomainFactory();
	private Design design;

	public DomainHandlerReadDDLOraclev9i(Design design)
	{
		this.design = design;
	}

	public void createDomains(LinkedList items)
	{
		Iterator it = items.iterator();
		while (it.hasNext())
		{
			String item = (String) it.next();
			item = DDLStatementHandler.clearCR(item);
			// finde inline definierte Domains
			// es kann mehr als eine auf einmal geben
			// hier muss geprueft werden, ob es sich um ein erlaubtes Kommando handelt
			// z.Bsp. CREATE TABLE ...
			if (Token.startsWithString(item, "CREATE TABLE") ||
				Token.startsWithString(item, "CREATE GLOBAL TEMPORARY TABLE") ||
				(Token.startsWithString(item, "ALTER TABLE") &&
					(item.toUpperCase().indexOf(" ADD (") > -1 ||
							item.toUpperCase().indexOf(" MODIFY (") > -1

					)
				)
			)
			{
				// Each column definition yields at most one factory call, so a statement can
				// produce several domains.
				Iterator cit = getColumns(item).iterator();
				while (cit.hasNext())
				{
					String column = (String) cit.next();
					createOneDomain(column);
				}
			}
		}
	}

	private ArrayList getColumns(String item)
	{
		ArrayList list = new ArrayList();
		// hole die Spaltendefinition
		String columndef = Token.getValBetweenBrackets(item, 1);
		// Splitting on commas breaks types such as NUMBER(10,2), so tokens are rejoined while the
		// text still reports an open bracket: "a NUMBER(10,2), b DATE" gives "a NUMBER(10, 2)" and
		// "b DATE".
		StringTokenizer ctokenizer = new StringTokenizer(columndef, ",");
		while (ctokenizer.hasMoreTokens())
		{
			// Spaltendefinition in tokens aufteilen
			String column = ctokenizer.nextToken().trim();
			if (Token.hasOpenBracket(column))
			{
				StringBuffer buf = new StringBuffer(column);
				// suche nach schliessender Klammer
				while (Token.hasOpenBracket(column))
				{
					// If the tokens run out first, the unbalanced text is kept as the column.
					if (ctokenizer.hasMoreTokens())
					{
						buf.append(", ").append(ctokenizer.nextToken().trim());
						column = buf.toString();
					}
					else
						break;
				}
			}
			list.add(column.trim());
		}
		return list;
	}

	private void createOneDomain(String column)
	{
//		 Hole Spaltendefinition
		Map map = new SHColumnElementsOraclev9i().getElementsColumn(column);
		// Definitions whose parsed column name is empty produce no domain.
		if (!"".equalsIgnoreCase((String) map.get("columnname")))
		{
			String datatype = (String) map.get("datatype");
			// The order precision, scale, size is the order in which the factory receives the
			// length values.
			String[] length = {(String) map.get("precision"), (String) map.get("scale"), (String) map.get("size")};
			// generiere Domain, wenn ein Datentyp angegeben ist
			if (datatype != null)
			{
				// The raw type name is normalized, converted to the Oracle 9i form, and then
				// resolved to a logical datatype.
				String usedsdn = StandardDatatypeNames.getUsedDatatypeName(datatype);
				String logdatatypeName = StandardDatatypeNames.getTransformedDatatypeName(usedsdn, StorageDesignOraclev9i.RDBMS_TYPE);
				LogicalDatatype logdatatype =
					MappingDatatypeNameLogicalDataType.getLogicalDatatype(
						StorageDesignOraclev9i.RDBMS_TYPE,
						logdatatypeName);
				// The returned domain is not kept here, so the call is made only for its effect on
				// the design.
				factory.getInstance(design, logdatatype, null, 2, length, null);
			}
		}
	}
}
