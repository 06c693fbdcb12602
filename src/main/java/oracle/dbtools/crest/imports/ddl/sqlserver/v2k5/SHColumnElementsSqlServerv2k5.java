package oracle.dbtools.crest.imports.ddl.sqlserver.v2k5;

import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.Design;

/**
 * Reads one column definition of a SQL Server CREATE TABLE statement into a map: "columnname",
 * and, for a built-in type, "datatype" with "precision", "scale" and "size".
 */
public class SHColumnElementsSqlServerv2k5 {

    private Design design;

    public SHColumnElementsSqlServerv2k5(Design design) {
        this.design = design;
    }

    /**
     * The elements of the column definition, e.g. "[price] decimal(10, 2) NOT NULL" gives
     * columnname price, datatype DECIMAL, precision 10, scale 2. A constraint definition gives an
     * empty column name.
     */
    public Map getElementsColumn(String statement) {
        Map map = new HashMap();
        String s = statement.trim();
        String first = Token.getFirstToken(s).toUpperCase();
        if (first.equals("CONSTRAINT") || first.equals("PRIMARY") || first.equals("UNIQUE")
                || first.equals("FOREIGN") || first.equals("CHECK") || first.equals("INDEX")) {
            map.put("columnname", "");
            return map;
        }
        String name;
        if (s.startsWith("[")) {
            name = Token.getValBetweenSquareBrackets(s);
            s = s.substring(s.indexOf(']') + 1).trim();
        } else if (s.startsWith("\"")) {
            name = Token.getValBetweenDoubleQuotes(s);
            s = s.substring(s.indexOf('"', 1) + 1).trim();
        } else {
            name = Token.getFirstToken(s);
            s = Token.cutFirstToken(s);
        }
        map.put("columnname", name);
        String typeText = s.startsWith("[") ? Token.getValBetweenSquareBrackets(s) + s.substring(s.indexOf(']') + 1) : s;
        String upper = typeText.toUpperCase();
        String[] types = StandardDatatypeNames.getAllPossibleDatatypes(design.getSelectedRDBMSType().getName());
        for (int i = 0; i < types.length; i++) {
            if (upper.startsWith(types[i]) && (upper.length() == types[i].length()
                    || !Character.isJavaIdentifierPart(upper.charAt(types[i].length())))) {
                map.put("datatype", types[i]);
                String rest = typeText.substring(types[i].length()).trim();
                String[] values = readArguments(types[i], rest.startsWith("(") ? Token.getValBetweenBrackets(rest) : "");
                map.put("precision", values[0]);
                map.put("scale", values[1]);
                map.put("size", values[2]);
                break;
            }
        }
        return map;
    }

    /**
     * Precision, scale and size from the bracket arguments of a type: the two numbers of DECIMAL
     * or NUMERIC, the one number of FLOAT, the length of any other type ("max" kept as written).
     */
    public static String[] readArguments(String typeName, String arguments) {
        String[] values = {"", "", ""};
        String[] parts = arguments.split(",");
        String t = typeName.toUpperCase();
        if (t.equals("DECIMAL") || t.equals("NUMERIC") || t.equals("FLOAT")) {
            values[0] = parts[0].trim();
            values[1] = parts.length > 1 ? parts[1].trim() : "";
        } else {
            values[2] = parts[0].trim();
        }
        return values;
    }
}
