/*
 * Builds the foreign key statement from an FKIndexAssociation marked for generation. Both table
 * names come from their table proxies when the storage design has them. The statement is assembled
 * in its own buffer, wrapped by the table's before-alter and after-alter scripts, and counted as
 * an ALTER TABLE. An over-long key name only adds an error comment, and the statement is still
 * written.
 */
package oracle.dbtools.crest.exports.ddl.db2.v70;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Writes the DB2 for z/OS 7 ALTER TABLE ... ADD CONSTRAINT ... FOREIGN KEY statement of a foreign
 * key, with its delete rule.
 */
public class SSBFKeyDB2v70 extends AbstractSSBDB2 {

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
        // A key missing its table, remote table or referenced key, or one with no columns, writes
        // nothing at all, not even its comment.
        if (table == null || remote == null || remoteKey == null || columns.length == 0) {
            return;
        }
        TableProxy tableProxy = (TableProxy) design.getTableProxySet().getProxy(table.getObjectID());
        TableProxy remoteProxy = (TableProxy) design.getTableProxySet().getProxy(remote.getObjectID());
        // The proxy's long DDL name is preferred; without a proxy, the table's own long DDL name
        // is used.
        String tableName = design.getFormatedName(tableProxy != null ? tableProxy.getLongNameDDL() : table.getLongNameDDL());
        String remoteName = design.getFormatedName(remoteProxy != null ? remoteProxy.getLongNameDDL() : remote.getLongNameDDL());
        appendComment(buffer, fk);
        appendBeforeAlterScript(buffer, newLine, (ContainerObject) table);
        // Only the unformatted key name is checked; 19 characters or more adds the error comment
        // and raises the error count.
        if (fk.getName().length() > MAX_NAME_LENGTH) {
            appendNewLine(buffer, newLine, 0);
            appendStringWithSpace(buffer, "--  ERROR: FK name length exceeds maximum allowed length(" + MAX_NAME_LENGTH + ")");
            appendNewLine(buffer, newLine, 0);
            DDLFileMaker.incrementErrors();
        }
        StringBuffer sql = new StringBuffer();
        appendStringWithSpace(sql, "ALTER TABLE");
        appendStringWithSpace(sql, tableName);
        appendNewLine(sql, newLine, 1);
        appendStringWithSpace(sql, "ADD CONSTRAINT");
        appendStringWithSpace(sql, design.getFormatedName(fk.getName()));
        appendStringWithSpace(sql, "FOREIGN KEY");
        // header stops at FOREIGN KEY, before the column lists, and is passed to appendToBuffer
        // along with the full text.
        String header = sql.toString();
        appendNewLine(sql, newLine, 1);
        appendStringWithSpace(sql, '(' + formattedNames(design, columns) + ')');
        appendNewLine(sql, newLine, 1);
        appendStringWithSpace(sql, "REFERENCES");
        appendStringWithSpace(sql, remoteName);
        // The referenced columns are the remote key's elements in their own order, matched by
        // position with the local columns.
        appendStringWithSpace(sql, '(' + formattedNames(design, remoteKey.getElements()) + ')');
        String rule = fk.getDeleteRule();
        // && binds tighter than ||. The clause is written for any rule other than empty or NO
        // ACTION, and always when defaults are included. For example, "cascade" gives ON DELETE
        // CASCADE; null with defaults on gives ON DELETE NO ACTION; NO ACTION with defaults off
        // gives no clause.
        if (rule != null && rule.length() > 0 && !"NO ACTION".equalsIgnoreCase(rule)
                || isIncludeDefaults(design)) {
            appendNewLine(sql, newLine, 1);
            appendStringWithSpace(sql, "ON DELETE");
            appendStringWithSpace(sql, rule == null || rule.length() == 0 ? "NO ACTION" : rule.toUpperCase());
        }
        appendNewLine(sql, newLine, 0);
        appendLineFinisher(sql, newLine);
        appendToBuffer(buffer, sql, header);
        DDLFileMaker.incrementAlterTable();
        appendAfterAlterScript(buffer, newLine, (ContainerObject) table);
    }

    /**
     * Whether the default settings are written out.
     */
    private static boolean isIncludeDefaults(StorageDesign design) {
        return design.getAppView().getSettings().isIncludeDefaultSettingsInDDL();
    }
}
