/*
 * Scans DDL statements for table creation or column add and modify statements, splits each one's
 * bracketed column list into column definitions, and parses every definition into name, datatype,
 * precision, scale and size. For each named column with a datatype, the datatype name is
 * normalised for the given RDBMS type, mapped to a logical datatype, and handed with its size
 * values to one domain factory tied to the design given at construction. createDomains is the
 * entry point and calls the two private helpers per statement and per column.
 */
package oracle.dbtools.crest.imports.ddl.oracle.v10g;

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
import oracle.dbtools.crest.model.design.storage.RDBMSType;

public class DomainHandlerReadDDLOraclev10g
implements StatementsConstants, SectionConstants{

/**
 * Created once in the constructor and reused for every column of every statement.
 */
private DomainFactory domainFactory;

private Design design;

public DomainHandlerReadDDLOraclev10g(oracle.dbtools.crest.model.design.Design dense) {
    domainFactory = new DomainFactory();
            design = dense;
        }

public void createDomains (LinkedList massColUsedLine, RDBMSType type) {
    
    Iterator iter = massColUsedLine.iterator();
    while (iter.hasNext())  {
        ArrayList arrC;
        String str = DDLStatementHandler.clearCR((String) iter.next());
        // Only CREATE TABLE, CREATE GLOBAL TEMPORARY TABLE, or ALTER TABLE statements containing "
        // ADD (" or " MODIFY (" in any case are processed; all other statements are skipped.
        if ( (Token.startsWithString(str,"CREATE TABLE"))
                || (Token.startsWithString(str,"CREATE GLOBAL TEMPORARY TABLE")) ||
                (   (Token.startsWithString(str,"ALTER TABLE")) && 
                    ( (str.toUpperCase().indexOf(" ADD (") > -1) ||
                    (str.toUpperCase().indexOf(" MODIFY (") > -1) ))) {
            arrC = getColumns(str);
            Iterator iterC = arrC.iterator();
            while (iterC.hasNext())  {
                String strC = (String) iterC.next();
                createOneDomain(strC, type);
            }
        }
    }
}

/** breaks down a <i>CREATE TABLE xxx ( AAA,BBB(10) ,CCC ... </i>
  * line to AAA, BBB(10), CCC, ... - values are put in an ArrayList
  * 
  */
private ArrayList getColumns (String str) {
    
    ArrayList arrRet = new ArrayList();
    String  strColDef = Token.getValBetweenBrackets(str, 1);
    
    StringTokenizer st = new StringTokenizer(strColDef, ",");
    while (st.hasMoreTokens()) {
        String strVal = st.nextToken().trim();
        // Splitting on commas breaks a definition such as "AAA NUMBER(10,2)" into "AAA NUMBER(10"
        // and "2)"; the following tokens are joined back with ", " while the joined text still has
        // an open bracket and tokens remain.
        if (Token.hasOpenBracket(strVal))  {
            StringBuffer sb = new StringBuffer (strVal);
            while(Token.hasOpenBracket(strVal) && st.hasMoreTokens()) {
                sb.append(", "+st.nextToken().trim());
                strVal = sb.toString();
            }
        }
        arrRet.add(strVal.trim());
    }
    return arrRet;
}

private void createOneDomain(String str, RDBMSType type) {

    SHColumnElementsOraclev10g ce = new SHColumnElementsOraclev10g();
    Map col = ce.getElementsColumn(str, type);
    String strColName = (String) col.get("columnname");
    
    // A column whose parsed name is empty creates no domain.
    if ( ! "".equalsIgnoreCase (strColName))  {
        String strDT = (String) col.get("datatype");
        String strPrec = (String) col.get("precision");
        String strScale = (String) col.get("scale");
        String strMaxLength = (String) col.get("size");
        String arg[];
        
        // Order is precision, scale, then size; any of them may be null when the column definition
        // lacks it.
        arg = new String[] {strPrec, strScale, strMaxLength};
        
        LogicalDatatype ld = null;
        // Without a parsed datatype no domain is created.
        if (strDT != null) {
            ld = MappingDatatypeNameLogicalDataType.getLogicalDatatype(
                    type,
                    StandardDatatypeNames.getTransformedDatatypeName(
                    StandardDatatypeNames.getUsedDatatypeName(strDT),type));
            domainFactory.getInstance(design, ld, null, 2, arg, null);
        }
    }
}

}
