/*
 * Takes either a view or its DB2 view proxy and finds the other through the storage design. The
 * definition kept in the proxy goes through the inherited viewDefinition, and a null result stops
 * the method. A definition that already starts with CREATE is written as it stands; otherwise a
 * CREATE VIEW owner.name AS head is put in front. The text is built in its own buffer, copied out
 * with a header, and counted.
 */
package oracle.dbtools.crest.exports.ddl.db2.v70;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.TableViewProxyDB2;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Writes the DB2 for z/OS 7 CREATE VIEW of a view from the definition kept in its DB2 proxy,
 * with the check option when it is set.
 */
public class SSBViewDB2v70 extends AbstractSSBDB2 {

    public boolean canHandle(Object object) {
        return (object instanceof TableView && ((TableView) object).isMarkedGenerate())
                || (object instanceof TableViewProxyDB2 && ((TableViewProxyDB2) object).isMarkedGenerate());
    }

    protected void doAppend(StringBuffer buffer, Object object, boolean newLine) {
        StorageDesign design = getStorageDesign(object);
        // A TableView is mapped to its proxy through the design; a proxy gives its view through
        // getObject.
        TableViewProxyDB2 proxy = object instanceof TableViewProxyDB2 ? (TableViewProxyDB2) object
                : (TableViewProxyDB2) design.getProxy(object);
        TableView view = object instanceof TableView ? (TableView) object : (TableView) proxy.getObject();
        // Without a proxy, an empty definition is passed on.
        String definition = viewDefinition(buffer, proxy != null ? proxy.getDefinition() : "", view, newLine);
        // A null definition means nothing is written, not even the before-create script.
        if (definition == null) {
            return;
        }
        appendBeforeCreateScript(buffer, newLine, view);
        appendComment(buffer, proxy.isCommentChanged() ? (oracle.dbtools.crest.model.ModelIDObject) proxy : view);
        StringBuffer statement = new StringBuffer();
        // The CREATE test ignores case but not leading blanks, so a definition starting "create
        // view" is kept whole and gets no head.
        if (!definition.toUpperCase().startsWith("CREATE")) {
            appendCreate(statement);
            appendStringWithSpace(statement, "VIEW");
            String name = design.getFormatedName(proxy.getName());
            if (proxy.getOwner() != null) {
                // When the proxy has an owner, the owner's formatted name and a dot go in front of
                // the view name.
                name = design.getFormatedName(proxy.getOwner().getName()) + '.' + name;
            }
            appendStringWithSpace(statement, name);
            appendStringWithSpace(statement, "AS");
            appendNewLine(statement, newLine, 0);
        }
        // When the definition carried its own CREATE, the header falls back to CREATE VIEW and the
        // unformatted view name.
        String header = statement.length() > 0 ? statement.toString() : "CREATE VIEW " + view.getName();
        statement.append(definition);
        // The check option goes after the definition; for example, a scope of CASCADED gives WITH
        // CASCADED CHECK OPTION.
        if (proxy.getCheckOption()) {
            appendNewLine(statement, newLine, 0);
            appendStringWithSpace(statement, "WITH");
            appendStringWithSpace(statement, proxy.getCheckOptionScope());
            appendStringWithSpace(statement, "CHECK OPTION");
        }
        appendNewLine(statement, newLine, 0);
        appendLineFinisher(statement, newLine);
        appendToBuffer(buffer, statement, header);
        DDLFileMaker.incrementCreateView();
    }
}
