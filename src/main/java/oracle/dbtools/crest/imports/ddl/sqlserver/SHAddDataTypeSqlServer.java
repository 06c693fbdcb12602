/*
 * Splits the text after sp_addtype into trimmed arguments, takes the first as the domain name and
 * the second as the type, reads precision, scale and size from the type's bracket arguments, and
 * has the domain factory make the domain with the logical type mapped from the type's base name.
 */
package oracle.dbtools.crest.imports.ddl.sqlserver;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.sqlserver.v2k5.SHColumnElementsSqlServerv2k5;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DomainFactory;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.LogicalDatatypeFactory;

/**
 * Reads "exec sp_addtype name, 'type[(args)]' [, 'NULL' | 'NOT NULL' [, owner]]" and adds a
 * domain of that name and type to the design.
 */
public class SHAddDataTypeSqlServer {

    private Design design;
    private LogicalDatatypeFactory factoryLogical;
    private DomainFactory factory = new DomainFactory();

    public SHAddDataTypeSqlServer(Design design, LogicalDatatypeFactory factoryLogical) {
        this.design = design;
        this.factoryLogical = factoryLogical;
    }

    /**
     * Adds the domain the statement declares.
     */
    public void addDataType(String statement) {
        // A plain split on commas would cut 'decimal(10, 2)' in two; fewer than two arguments
        // makes args.get(1) throw.
        List<String> args = splitArguments(Token.getStringAfter(statement, "sp_addtype"));
        String name = Token.getValBetweenSquareBrackets(Token.removeQuotes(args.get(0)));
        String type = Token.getValBetweenQuotationMarks(args.get(1).trim()).trim();
        // For example, "decimal(10, 2)" gives the base name "decimal"; a type without a bracket is
        // its own base name.
        String baseName = type.indexOf('(') > -1 ? type.substring(0, type.indexOf('(')).trim() : type;
        // For "decimal(10, 2)" this gives {"10", "2", ""}; for "varchar(20)" it gives {"", "",
        // "20"}.
        String[] values = SHColumnElementsSqlServerv2k5.readArguments(baseName, Token.getValBetweenBrackets(type));
        LogicalDatatype ldt = MappingDatatypeNameLogicalDataType.getLogicalDatatype(
                design.getSelectedRDBMSType(), StandardDatatypeNames.getUsedDatatypeName(baseName));
        factory.getInstance(design, ldt, name, 2, values, null);
    }

    /** The comma separated arguments, commas inside quotes or brackets kept. */
    private static List<String> splitArguments(String text) {
        List<String> args = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        int depth = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Quotes are still appended, so the quoted arguments keep them for the quote-removing
            // calls above.
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && c == '(') {
                depth++;
            } else if (!quoted && c == ')') {
                depth--;
            } else if (!quoted && depth == 0 && c == ',') {
                args.add(current.toString().trim());
                current.setLength(0);
                continue;
            }
            current.append(c);
        }
        // The last argument has no trailing comma; empty text gives one empty argument.
        args.add(current.toString().trim());
        return args;
    }
}
