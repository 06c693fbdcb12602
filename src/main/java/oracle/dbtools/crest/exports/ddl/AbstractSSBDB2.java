/*
 * Shared CREATE INDEX writing for the DB2 statement builders. A subclass hands over an index, an
 * index proxy, or the index behind a key. The methods here find the table proxy and index proxy in
 * the storage design, choose the name and whether the index is unique, and pass them to
 * appendIndex. appendIndex builds the statement in its own buffer before copying it to the output.
 * Problems such as an index without columns or an over-long name are written as comment lines and
 * counted through DDLFileMaker, and each call of appendIndex raises the create-index count.
 */
package oracle.dbtools.crest.exports.ddl;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Base of the statement builders of the DB2 family (DB2 for z/OS and DB2 UDB).
 */
public abstract class AbstractSSBDB2 extends SQLStatementBuilder {

	/**
	 * Ends the statements inside generated trigger bodies, where ';' ends the body itself.
	 */
	public static final char DB2_UDB_STATEMENT_TERMINATION_CHAR = '@';

    /**
     * The longest index name DB2 for z/OS 7 and DB2 UDB 7.1 take.
     */
    protected static final int MAX_NAME_LENGTH = 18;

    /**
     * Writes the CREATE INDEX of an index or of an index proxy.
     */
    protected void appendIndexDefinition(StringBuffer buffer, Object object, boolean newLines) {
        StorageDesign storage = getStorageDesign(object);
        Index index;
        RelationalObjectProxy proxy;
        // An Index is looked up to its proxy by object ID, and the result may be null; a proxy is
        // unwrapped to its Index instead.
        if (object instanceof Index) {
            index = (Index) object;
            proxy = storage.getIndexProxySet().getProxy(index.getObjectID());
        } else {
            proxy = (RelationalObjectProxy) object;
            index = (Index) proxy.getObject();
        }
        // The top-level container is cast to Table, so an index held by anything else fails here
        // with a ClassCastException.
        Table table = (Table) index.getTopLevelContainer();
        TableProxy tableProxy = (TableProxy) storage.getTableProxySet().getProxy(table.getObjectID());
        // When the table has no proxy in this storage design, nothing is written: no comment and
        // no statement.
        if (tableProxy == null) {
            return;
        }
        // The proxy's comment is used only when a proxy exists and its comment was changed;
        // otherwise the index's own comment is written.
        appendComment(buffer, proxy != null && proxy.isCommentChanged() ? (ModelIDObject) proxy : index);
        // With a proxy, the name is its long DDL name; without one, it is the index name. Either
        // is formatted just below.
        String name = proxy != null ? proxy.getLongNameDDL() : index.getName();
        appendIndex(buffer, index, storage, tableProxy, storage.getFormatedName(name), index.isUnique(), newLines);
    }

    /**
     * Writes the index on the columns of a primary, unique or foreign key, named after the key with
     * an "X" added when the name is shorter than the longest allowed.
     */
    public void appendIndexForConstraint(StringBuffer buffer, Index index, TableProxy tableProxy, boolean newLine) {
        // Only a foreign-key index looks up its proxy. Primary and unique key indexes go on with
        // null, so their own generate flag and name are used.
        appendIndexForConstraint(buffer, index, tableProxy,
                index.isFK() ? tableProxy.getStorageDesign().getProxy(index) : null, newLine);
    }

    /**
     * @param proxy the index's proxy, whose generate flag and name count when there is one
     */
    protected void appendIndexForConstraint(StringBuffer buffer, Index index, TableProxy tableProxy,
            RelationalObjectProxy proxy, boolean newLine) {
        // OID key indexes produce nothing.
        if (index.isOidKey()) {
            return;
        }
        StorageDesign storage = tableProxy.getStorageDesign();
        // With a proxy, only the proxy's generate flag counts; the index's own flag is checked
        // only when there is no proxy.
        if (proxy != null ? !proxy.isMarkedGenerate() : !index.isMarkedGenerate()) {
            return;
        }
        // An index without elements gets an error comment framed by line breaks and raises the
        // error count, instead of a statement with an empty column list.
        if (index.getElements().length == 0) {
            appendNewLine(buffer, newLine, 0);
            buffer.append("-- Error - Index ").append(storage.getFormatedName(index.getName())).append(" has no columns");
            appendNewLine(buffer, newLine, 0);
            DDLFileMaker.incrementErrors();
            return;
        }
        appendComment(buffer, proxy != null && proxy.isCommentChanged() ? (oracle.dbtools.crest.model.ModelIDObject) proxy : index);
        // The length checks use the model name even when the written name is the proxy's long
        // name, and both names get the same suffix.
        String name = index.getName();
        String longName = proxy != null ? proxy.getLongNameDDL() : name;
        // With MAX_NAME_LENGTH 18: a 10-character name becomes 11 characters with the X, an
        // 18-character name is left as it is, and a 19-character name gets an error comment but is
        // still written at full length.
        if (name.length() < MAX_NAME_LENGTH) {
            name = name + "X";
            longName = longName + "X";
        } else if (name.length() > MAX_NAME_LENGTH) {
            appendNewLine(buffer, newLine, 0);
            appendStringWithSpace(buffer, "--  ERROR: Index name length exceeds maximum allowed length(" + MAX_NAME_LENGTH + ")");
            appendNewLine(buffer, newLine, 0);
            DDLFileMaker.incrementErrors();
        }
        // An index is written UNIQUE only when its state is exactly "Primary Constraint" or
        // "Unique Constraint". Any other state, null included, gives a plain index, whatever the
        // index's unique flag says.
        boolean unique = "Primary Constraint".equals(index.getIndexState()) || "Unique Constraint".equals(index.getIndexState());
        appendIndex(buffer, index, storage, tableProxy, storage.getFormatedName(longName), unique, newLine);
    }

    protected void appendIndex(StringBuffer buffer, Index index, StorageDesign storage, TableProxy tableProxy, String name,
            boolean unique, boolean newLine) {
        // The statement is built apart so that header can be handed to appendToBuffer together
        // with it.
        StringBuffer statement = new StringBuffer();
        appendStringWithSpace(statement, "CREATE");
        if (unique) {
            appendStringWithSpace(statement, "UNIQUE");
        }
        appendStringWithSpace(statement, "INDEX");
        appendStringWithSpace(statement, name);
        // header is taken before ON, so it holds only CREATE [UNIQUE] INDEX and the name.
        String header = statement.toString();
        appendNewLine(statement, newLine, 1);
        appendStringWithSpace(statement, "ON");
        appendStringWithSpace(statement, storage.getFormatedName(tableProxy.getLongNameDDL()));
        appendNewLine(statement, newLine, 1);
        appendStringWithSpace(statement, '(');
        ContainedObject[] columns = index.getElements();
        boolean first = true;
        for (int i = 0; i < columns.length; i++) {
            // Index columns with no column proxy in the table proxy are skipped.
            ColumnProxy column = tableProxy.getColumnProxy(columns[i].getObjectID());
            if (column == null) {
                continue;
            }
            // The first flag puts a comma before every written column except the first, so skipped
            // columns leave no stray comma.
            if (!first) {
                appendStringWithSpace(statement, ',');
            }
            first = false;
            appendNewLine(statement, newLine, 1);
            appendStringWithSpace(statement, storage.getFormatedName(column.getName()));
            appendStringWithSpace(statement, index.getColumnSortOrder(columns[i]));
        }
        appendNewLine(statement, newLine, 1);
        appendStringWithSpace(statement, ')');
        appendNewLine(statement, newLine, 0);
        // When every column was skipped, the parentheses stay empty and the statement is still
        // finished, copied out and counted.
        appendLineFinisher(statement, newLine);
        appendToBuffer(buffer, statement, header);
        DDLFileMaker.incrementCreateIndex();
    }
}
