/*
 * Turns SQL Server 2005 DDL statements into domains of the given design. createDomains walks the
 * statement list: each "exec sp_addtype" statement goes to SHAddDataTypeSqlServer, and each
 * "create table" statement is split by getColumns into column definitions, which createOneDomain
 * turns into domains one at a time. createOneDomain maps each column's datatype to a logical
 * datatype and passes it to the DomainFactory. The design and the two factories are made once per
 * handler and shared by every statement it processes.
 */
package oracle.dbtools.crest.imports.ddl.sqlserver.v2k5;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.StatementsConstants;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.imports.ddl.sqlserver.SHAddDataTypeSqlServer;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DomainFactory;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.LogicalDatatypeFactory;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k8.StorageDesignSqlServerv2k8;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.Logger;

public class DomainHandlerReadDDLSqlServerv2k5 implements StatementsConstants{
    /**
     * Builds the domains. Created once in the constructor and reused for every column.
     */
    private DomainFactory factory;
    private Design design;
    /**
     * Passed to every sp_addtype handler, so all added types go through the same factory.
     */
    private LogicalDatatypeFactory factoryLogical;

    private static final Logger LOGGER = new Logger(DomainHandlerReadDDLSqlServerv2k5.class);

    public DomainHandlerReadDDLSqlServerv2k5(Design design) {
        factory = new DomainFactory();
        this.design = design;
        factoryLogical = new LogicalDatatypeFactory();
    }

    /**
     * Statements are matched after clearCR, but the original objects are the ones removed, so
     * removal matches the entries actually in the list.
     */
    public void createDomains(LinkedList statements) {
        List toRemove = new ArrayList();
        for (Iterator iterator = statements.iterator(); iterator.hasNext();) {
            Object statement = iterator.next();
            String nextStatement = DDLStatementHandler.clearCR((String)statement);
            if (Token.startsWithString(nextStatement, "exec sp_addtype")) {
                // A new handler per statement, sharing this handler's design and logical factory.
                SHAddDataTypeSqlServer sh = new SHAddDataTypeSqlServer(design, factoryLogical);
                try {
                    sh.addDataType(nextStatement);
                    // Only parsed statements are marked for removal; a failed one is logged and
                    // stays in the list.
                    toRemove.add(statement);
                } catch (Exception e) {
                    LOGGER.error("Parsing " + nextStatement + " for SQL Server failed!", e);
                }
            }
            // Create table statements are never removed; only their columns are read here.
            if (Token.startsWithString(nextStatement, "create table")) {
                ArrayList columns = getColumns(nextStatement);
                for (Iterator i = columns.iterator(); i.hasNext();) {
                    String column = (String)i.next();
                    createOneDomain(column);
                }
            }
        }
        // Removal waits until the loop ends, because removing through the list while its iterator
        // is in use would make the next iterator call throw ConcurrentModificationException.
        statements.removeAll(toRemove);
    }

    /**
     * Returns one trimmed definition per column, in statement order; an empty bracket body yields
     * no columns.
     */
    private ArrayList getColumns(String statement) {
        ArrayList arListColumns = new ArrayList();
        // Only the text inside the first bracket pair is split, so clauses after the column list
        // are ignored.
        String basicStmntPart = Token.getValBetweenBrackets(statement, 1);
        StringTokenizer st = new StringTokenizer(basicStmntPart, ",");
        while (st.hasMoreTokens()) {
            String tokenTrimed = st.nextToken().trim();
            // rejoin tokens that were split on commas inside brackets
            if (Token.hasOpenBracket(tokenTrimed)) {
                StringBuffer sb = new StringBuffer(tokenTrimed);
                // Joins following pieces until Token.hasOpenBracket no longer reports an open
                // bracket or the input runs out. For example, "price decimal(10" and "2)" become
                // "price decimal(10, 2)".
                while (Token.hasOpenBracket(tokenTrimed) && st.hasMoreTokens()) {
                    sb.append(", ").append(st.nextToken().trim());
                    tokenTrimed = sb.toString();
                }
            }
            arListColumns.add(tokenTrimed.trim());
        }
        return arListColumns;
    }

    private void createOneDomain(String statement) {
        SHColumnElementsSqlServerv2k5 columnHandler = new SHColumnElementsSqlServerv2k5(design);
        Map result = columnHandler.getElementsColumn(statement);
        // Columns with an empty name are skipped; a missing name (null) is not caught by this
        // check.
        if (!"".equalsIgnoreCase((String)result.get("columnname"))) {
            String datatype = (String)result.get("datatype");
            String precision = (String)result.get("precision");
            String scale = (String)result.get("scale");
            String size = (String)result.get("size");
            if (datatype != null) {
                LogicalDatatype dataForDomain = null;
                // Normalizes the raw type name before it is looked up in the per-RDBMS mapping.
                String dataTypeFinal = StandardDatatypeNames.getUsedDatatypeName(datatype);
                // site type 12 uses the SQL Server 2008 logical type mapping
                if (ApplicationView.getInstance().getCurrentDesign().getSelectedRDBMSSite().getTypeID() == 12){
                    dataForDomain=MappingDatatypeNameLogicalDataType.getLogicalDatatype(StorageDesignSqlServerv2k8.RDBMS_TYPE, dataTypeFinal);
                }else{
                    dataForDomain=MappingDatatypeNameLogicalDataType.getLogicalDatatype(StorageDesignSqlServerv2k5.RDBMS_TYPE, dataTypeFinal);
                }
                // Precision, scale and size in this fixed order; any of them may be null when the
                // column did not give one.
                String[] argumentValues = new String[]{precision , scale, size};
                int argumentCount = 2;
                factory.getInstance(design, dataForDomain, null, argumentCount, argumentValues, null);
            }
        }
    }
}
