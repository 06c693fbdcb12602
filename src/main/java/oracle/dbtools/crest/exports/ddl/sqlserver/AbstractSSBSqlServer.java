/*
 * Lets the SQL Server statement builders write a view column's comment as an
 * sp_addextendedproperty call at the USER 'dbo', VIEW, COLUMN level, followed by GO.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.StorageDesign;

/**
 * Base of the SQL Server statement builders.
 */
public abstract class AbstractSSBSqlServer extends SQLStatementBuilder {

	/**
	 * Writes the comment of a view column as its MS_Description extended property.
	 */
	protected void appendViewElementComment(StringBuffer buffer, DesignObject element, TableView view,
			boolean newLine) {
		String comment = element.getCommentInRDBMS();
		// A null or empty comment writes nothing at all, not even the leading newline, so views
		// whose columns have no comments add no EXEC blocks.
		if (comment == null || "".equals(comment)) {
			return;
		}
		StorageDesign design = getStorageDesign(view);
		appendNewLine(buffer, newLine, 0);
		appendStringWithSpace(buffer, "EXEC");
		appendStringWithSpace(buffer, "sp_addextendedproperty");
		// The comment goes through replaceSingleQuote because it is placed inside a single-quoted
		// literal.
		appendStringWithSpace(buffer, "'MS_Description', '" + replaceSingleQuote(comment) + "' ,");
		appendNewLine(buffer, newLine, 1);
		appendStringWithSpace(buffer, "'USER', 'dbo', 'VIEW', '" + design.getFormatedName(view.getName())
				+ "', 'COLUMN', '" + design.getFormatedName(element.getName()) + "'");
		appendNewLine(buffer, newLine, 0);
		appendString(buffer, "GO");
		appendNewLine(buffer, newLine, 0);
	}
}
