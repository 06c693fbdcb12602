/*
 * Writes the SQL Server 2000 CREATE [UNIQUE] CLUSTERED or NONCLUSTERED INDEX of an index on a
 * view, then one sp_addextendedproperty call for each pair of its extended properties. doAppend
 * first checks that the view has columns and then writes the header. It builds the column list
 * from the index's column set and raises the create-index-on-view counter before calling
 * appendExtProperties. A view without columns instead gets a SQL comment line saying the index was
 * not created, and the error counter rises.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.IndexOnViewSqlServerv2k;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Writes the SQL Server 2000 CREATE INDEX of an index on a view, followed by its extended
 * properties.
 */
public class SSBIndexOnViewSqlServerv2k extends AbstractSSBSqlServer {

    public boolean canHandle(Object obj) {
        return obj instanceof IndexOnViewSqlServerv2k && ((IndexOnViewSqlServerv2k) obj).isMarkedGenerate();
    }

    protected void doAppend(StringBuffer buffer, Object obj, boolean newLine) {
        IndexOnViewSqlServerv2k index = (IndexOnViewSqlServerv2k) obj;
        StorageDesign storage = index.getStorageDesign();
        // The view reference must resolve to a TableView, because the index columns are looked up
        // by name in it below.
        TableView view = (TableView) index.getView().getObject();
        appendComment(buffer, index);
        // A view with no columns cannot carry the index, so a "-- Index ... not created in ddl"
        // line takes its place. The method returns before GO, the counter and the extended
        // properties.
        if (view.getColumns().length == 0) {
            appendNewLine(buffer, newLine, 0);
            buffer.append("-- Index ").append(index.getName()).append(" on View ").append(index.getView().getName())
                    .append(" not created in ddl");
            DDLFileMaker.incrementErrors();
            appendNewLine(buffer, newLine, 0);
            return;
        }
        appendStringWithSpace(buffer, "CREATE");
        if ("YES".equalsIgnoreCase(index.getUnique())) {
            appendStringWithSpace(buffer, "UNIQUE");
        }
        // Only a value of "YES", in any case, gives CLUSTERED (or UNIQUE above); any other value,
        // null included, gives NONCLUSTERED.
        appendStringWithSpace(buffer, "YES".equalsIgnoreCase(index.getClustered()) ? "CLUSTERED" : "NONCLUSTERED");
        appendStringWithSpace(buffer, "INDEX");
        appendNewLine(buffer, newLine, 1);
        appendStringWithSpace(buffer, storage.getFormatedName(index.getName()));
        appendStringWithSpace(buffer, "ON");
        appendStringWithSpace(buffer, storage.getFormatedName(index.getView().getName()));
        appendNewLine(buffer, newLine, 1);
        appendStringWithSpace(buffer, '(');
        boolean first = true;
        // The column set holds column names, each followed by its sort order.
        for (Iterator it = index.getColSet().iterator(); it.hasNext();) {
            // Each pass reads two entries, a name and then its order; a last name without a
            // partner gets "" as its order. For example ["A","DESC","B","ASC"] gives A DESC, B.
            ModelIDObject column = view.getElementByName((String) it.next());
            String order = it.hasNext() ? (String) it.next() : "";
            // A name that matches no view column is skipped, and so is its comma; first is cleared
            // only by a column that is written, so commas appear only between written columns.
            if (column != null) {
                if (!first) {
                    appendComma(buffer);
                }
                first = false;
                appendNewLine(buffer, newLine, 1);
                appendStringWithSpace(buffer, storage.getFormatedName(column.getName()));
                // ASC is the default order, so only a trimmed order that is neither blank nor ASC
                // is written.
                if (!"ASC".equalsIgnoreCase(order.trim()) && order.trim().length() > 0) {
                    appendStringWithSpace(buffer, order.trim());
                }
            }
        }
        appendNewLine(buffer, newLine, 1);
        appendStringWithSpace(buffer, ')');
        appendNewLine(buffer, newLine, 0);
        appendStringWithSpace(buffer, "GO");
        appendNewLine(buffer, newLine, 0);
        // The index is counted before its extended properties are written; the extended properties
        // do not change the counter.
        DDLFileMaker.incrementCreateIndexOnView();
        appendExtProperties(buffer, index, storage, newLine);
    }

    /**
     * One sp_addextendedproperty call for each name and value pair of the index's properties.
     */
    private void appendExtProperties(StringBuffer buffer, IndexOnViewSqlServerv2k index, StorageDesign storage,
            boolean newLine) {
        // Without a view owner no extended properties are written, because the USER level of each
        // call needs the owner's name.
        if (index.getView().getUser() == null) {
            return;
        }
        List props = index.getExtPropsSet();
        // The properties form a flat list of name and value pairs; the i + 1 < size test stops
        // before an unpaired last entry, so a list of 5 entries writes two calls.
        for (int i = 0; i + 1 < props.size(); i += 2) {
            appendNewLine(buffer, newLine, 0);
            appendStringWithSpace(buffer, "EXEC");
            appendStringWithSpace(buffer, "sp_addextendedproperty");
            // The name and the value are trimmed, and each single quote is doubled because both
            // sit inside quoted literals.
            appendStringWithSpace(buffer, "'" + ((String) props.get(i)).trim().replace("'", "''") + "', '"
                    + ((String) props.get(i + 1)).trim().replace("'", "''") + "',");
            appendNewLine(buffer, newLine, 1);
            appendStringWithSpace(buffer, "'USER', " + storage.getFormatedName(index.getView().getUser().getName())
                    + ", 'VIEW', " + storage.getFormatedName(index.getView().getName()) + ", 'INDEX', "
                    + storage.getFormatedName(index.getName()));
            appendNewLine(buffer, newLine, 0);
            appendString(buffer, "GO");
            appendNewLine(buffer, newLine, 0);
        }
    }
}
