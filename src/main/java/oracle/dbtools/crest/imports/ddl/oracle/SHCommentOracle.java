package oracle.dbtools.crest.imports.ddl.oracle;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;

/**
 * Handles COMMENT ON TABLE [schema.]table IS '...' and COMMENT ON COLUMN [schema.]table.column
 * IS '...': the text becomes the comment in RDBMS of a table or column created before it. Other
 * statements go to the next handler.
 */
public class SHCommentOracle extends DDLStatementHandler {

    public SHCommentOracle(Design design) {
        super(design);
    }

    public void handle(String stmt) {
        String cleared = clearCR(stmt);
        boolean onColumn = Token.startsWithString(cleared, "COMMENT ON COLUMN");
        if (!onColumn && !Token.startsWithString(cleared, "COMMENT ON TABLE")) {
            nextHandler(stmt);
            return;
        }
        String[] names = Token.getFirstName(Token.getStringAfterToken(cleared, onColumn ? "COLUMN" : "TABLE"), '"', '"').split("\\.");
        int t = names.length - (onColumn ? 2 : 1);
        Table table = t < 0 ? null : (Table) (t > 0
                ? design.getRelationalDesign().getTableSet().getBySchemaAndName(names[t - 1], names[t])
                : design.getRelationalDesign().getTableSet().getByName(names[t], false));
        Column column = null;
        Column[] columns = table == null || !onColumn ? new Column[0] : (Column[]) table.getElementsAndNestedElements();
        for (int i = 0; i < columns.length && column == null; i++) {
            column = columns[i].getName().equalsIgnoreCase(names[t + 1]) ? columns[i] : null;
        }
        if (table == null || (onColumn && column == null)) {
            importLog.addWarning("Comment not imported, no such table or column: " + cleared); //$NON-NLS-1$
            return;
        }
        // The text literal after IS, read from the statement as written so that its line breaks stay.
        String literal = Token.getFirstTextLiteral(Token.getStringAfterToken(stmt, "IS")); //$NON-NLS-1$
        String comment = literal.length() < 2 ? "" : literal.substring(1, literal.length() - 1).replace("''", "'"); //$NON-NLS-1$ //$NON-NLS-2$
        if (onColumn) {
            column.setCommentInRDBMS(comment);
        } else {
            table.setCommentInRDBMS(comment);
        }
        importLog.incrementImportedStatements();
    }
}
