/*
 * Writes SQL Server 2000 CREATE INDEX statements along two paths. doAppend handles an index proxy
 * marked for generation and adds the fill factor and file group when storage is included.
 * appendIndexForConstraint handles the nonclustered index behind a primary, unique or foreign key.
 * Both paths build the header and column list through appendCreateIndex and close with
 * appendFinish, which writes GO and raises the create-index counter.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k;

import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.IndexProxySqlServer;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Writes the SQL Server 2000 CREATE INDEX of a table's index, and of the index that backs a key.
 */
public class SSBIndexSqlServerv2k extends AbstractSSBSqlServer {

    public boolean canHandle(Object obj) {
        return obj instanceof IndexProxySqlServer && ((IndexProxySqlServer) obj).isMarkedGenerate();
    }

    /**
     * Writes the index of the proxy with its clustering, fill factor and file group.
     */
    protected void doAppend(StringBuffer buffer, Object obj, boolean newLine) {
        // canHandle is checked again here, so an object that is not a marked IndexProxySqlServer
        // writes nothing even when doAppend is called directly.
        if (!canHandle(obj)) {
            return;
        }
        IndexProxySqlServer proxy = (IndexProxySqlServer) obj;
        Index index = proxy.getIndex();
        // A proxy without an index, or an index with no columns, writes nothing, not even the
        // comment.
        if (index == null || index.getElements().length == 0) {
            return;
        }
        appendComment(buffer, index);
        StorageDesign storage = proxy.getStorageDesign();
        // The index name comes from the proxy and UNIQUE from the index itself; CLUSTERED or
        // NONCLUSTERED comes from the proxy.
        appendCreateIndex(buffer, index, storage.getFormatedName(proxy.getName()), index.isUnique(),
                proxy.isClustered() ? "CLUSTERED" : "NONCLUSTERED", storage, newLine);
        // Only a positive fill factor gives a clause, for example 80 gives WITH FILLFACTOR = 80; 0
        // writes nothing. The clause also requires storage to be included in the DDL.
        if (proxy.getFillFactor() > 0 && storage.getAppView().getSettings().isIncludeStorageInDDL()) {
            appendNewLine(buffer, newLine, 1);
            appendStringWithSpace(buffer, "WITH FILLFACTOR =");
            appendStringWithSpace(buffer, proxy.getFillFactor());
        }
        // The ON file group clause has the same storage-setting condition and is written only when
        // a file group is set.
        if (proxy.getFilegroup() != null && storage.getAppView().getSettings().isIncludeStorageInDDL()) {
            appendNewLine(buffer, newLine, 1);
            appendStringWithSpace(buffer, "ON");
            appendStringWithSpace(buffer, storage.getFormatedName(proxy.getFilegroup().getName()));
        }
        appendFinish(buffer, newLine);
    }

    /**
     * Writes a plain index on the columns of a primary, unique or foreign key, named after the
     * key with an "X" added.
     */
    public void appendIndexForConstraint(StringBuffer buffer, Index index, boolean newLine) {
        StorageDesign storage = getStorageDesign(index);
        RelationalObjectProxy proxy = storage.getProxy(index);
        // An index without a proxy is still written; only a proxy that exists and is not marked
        // for generation stops it.
        if (proxy != null && !proxy.isMarkedGenerate()) {
            return;
        }
        String name = proxy != null ? proxy.getName() : index.getName();
        // Only the index states "Primary Constraint" and "Unique Constraint" give UNIQUE; any
        // other state, such as that of a foreign key index, gives a plain index.
        boolean unique = "Primary Constraint".equals(index.getIndexState()) || "Unique Constraint".equals(index.getIndexState());
        appendComment(buffer, index);
        // "X" is appended before formatting, so for example a key named PK_EMP gives the index
        // PK_EMPX. Constraint indexes are always NONCLUSTERED.
        appendCreateIndex(buffer, index, storage.getFormatedName(name + "X"), unique, "NONCLUSTERED", storage, newLine);
        appendFinish(buffer, newLine);
    }

    private void appendCreateIndex(StringBuffer buffer, Index index, String name, boolean unique, String clustering,
            StorageDesign storage, boolean newLine) {
        appendStringWithSpace(buffer, "CREATE");
        if (unique) {
            appendStringWithSpace(buffer, "UNIQUE");
        }
        appendStringWithSpace(buffer, clustering);
        appendStringWithSpace(buffer, "INDEX");
        appendStringWithSpace(buffer, name);
        appendStringWithSpace(buffer, "ON");
        // The table is named by its container's long DDL name, not by a table proxy.
        appendStringWithSpace(buffer, storage.getFormatedName(index.getContainerObject().getLongNameDDL()));
        appendNewLine(buffer, newLine, 1);
        appendStringWithSpace(buffer, '(');
        ContainedObject[] columns = index.getElements();
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                appendComma(buffer);
            }
            appendNewLine(buffer, newLine, 2);
            appendStringWithSpace(buffer, storage.getFormatedName(columns[i].getName()));
            String order = index.getColumnSortOrder(columns[i]);
            // Only DESC is written; any other sort order, null included, leaves the ascending
            // default.
            if ("DESC".equalsIgnoreCase(order)) {
                appendStringWithSpace(buffer, "DESC");
            }
        }
        appendNewLine(buffer, newLine, 1);
        appendStringWithSpace(buffer, ')');
    }

    /**
     * Both paths end here, so each index written through either path is counted exactly once.
     */
    private void appendFinish(StringBuffer buffer, boolean newLine) {
        appendNewLine(buffer, newLine, 0);
        appendString(buffer, "GO");
        appendNewLine(buffer, newLine, 0);
        appendNewLine(buffer, newLine, 0);
        DDLFileMaker.incrementCreateIndex();
    }
}
