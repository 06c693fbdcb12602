/*
 * Writes one ALTER TABLE ... ADD CONSTRAINT ... FOREIGN KEY ... REFERENCES statement for a foreign
 * key association that is marked for generation, placed between the table's before- and
 * after-alter scripts. canHandle picks the object, and doAppend gathers both tables, the
 * referenced key and the local columns. It assembles the statement in a separate buffer and passes
 * it to appendToBuffer together with the header text up to FOREIGN KEY. Each statement written
 * raises the alter-table counter of DDLFileMaker by one.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver;

import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Writes the SQL Server ALTER TABLE ... ADD CONSTRAINT ... FOREIGN KEY statement of a foreign
 * key, with its delete rule, ended by GO.
 */
public class SSBFKSqlServer extends AbstractSSBSqlServer {

    public boolean canHandle(Object object) {
        return object instanceof FKIndexAssociation && ((FKIndexAssociation) object).isMarkedGenerate();
    }

    protected void doAppend(StringBuffer buffer, Object object, boolean newLine) {
        FKIndexAssociation fk = (FKIndexAssociation) object;
        StorageDesign design = getStorageDesign(object);
        Table table = fk.getTable();
        Table remote = fk.getRemoteTable();
        KeyObject remoteKey = fk.getKeyObject();
        Column[] columns = fk.getColumns();
        // If either table, the referenced key or all local columns are missing, nothing is
        // written: no comment, no alter scripts and no counter increment. columns itself must not
        // be null, because its length is read.
        if (table == null || remote == null || remoteKey == null || columns.length == 0) {
            return;
        }
        // A proxy gives the name used in the DDL; when the storage design has no proxy for a
        // table, that table's own long DDL name is used instead.
        TableProxy tableProxy = (TableProxy) design.getTableProxySet().getProxy(table.getObjectID());
        TableProxy remoteProxy = (TableProxy) design.getTableProxySet().getProxy(remote.getObjectID());
        appendComment(buffer, fk);
        appendBeforeAlterScript(buffer, newLine, (ContainerObject) table);
        StringBuffer sql = new StringBuffer();
        appendStringWithSpace(sql, "ALTER TABLE");
        appendStringWithSpace(sql, design.getFormatedName(tableProxy != null ? tableProxy.getLongNameDDL() : table.getLongNameDDL()));
        appendNewLine(sql, newLine, 1);
        appendStringWithSpace(sql, "ADD CONSTRAINT");
        appendStringWithSpace(sql, design.getFormatedName(fk.getName()));
        appendStringWithSpace(sql, "FOREIGN KEY");
        // header captures the text only up to FOREIGN KEY, before the column list is added, and is
        // handed to appendToBuffer along with the full statement.
        String header = sql.toString();
        appendNewLine(sql, newLine, 1);
        appendStringWithSpace(sql, '(' + formattedNames(design, columns) + ')');
        appendNewLine(sql, newLine, 1);
        appendStringWithSpace(sql, "REFERENCES");
        appendStringWithSpace(sql, design.getFormatedName(remoteProxy != null ? remoteProxy.getLongNameDDL() : remote.getLongNameDDL()));
        appendStringWithSpace(sql, '(' + formattedNames(design, remoteKey.getElements()) + ')');
        String rule = fk.getDeleteRule();
        // A null, empty or NO ACTION rule gives no ON DELETE clause; any other rule is
        // upper-cased, so "cascade" becomes ON DELETE CASCADE.
        if (rule != null && rule.length() > 0 && !"NO ACTION".equalsIgnoreCase(rule)) {
            appendNewLine(sql, newLine, 1);
            appendStringWithSpace(sql, "ON DELETE");
            appendStringWithSpace(sql, rule.toUpperCase());
        }
        appendNewLine(sql, newLine, 0);
        appendString(sql, "GO");
        appendNewLine(sql, newLine, 0);
        appendToBuffer(buffer, sql, header);
        appendNewLine(buffer, newLine, 0);
        // The counter is raised only after the statement has been added, between it and the
        // after-alter script.
        DDLFileMaker.incrementAlterTable();
        appendAfterAlterScript(buffer, newLine, (ContainerObject) table);
    }
}
