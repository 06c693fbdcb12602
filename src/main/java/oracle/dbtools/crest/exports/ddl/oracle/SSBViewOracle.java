/*
 * Writes the CREATE VIEW statement for an Oracle view proxy that is marked for generation. The
 * definition comes from viewDefinition, and a null result ends the method before anything else is
 * added here. A definition that already starts with CREATE is written unchanged. Otherwise the
 * statement is built from the proxy's force, owner, check option and read-only settings. The
 * statement is passed to appendToBuffer once without and once with the line finisher, between the
 * before- and after-create scripts.
 */
package oracle.dbtools.crest.exports.ddl.oracle;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.TableViewProxyOracle;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Writes the CREATE VIEW of a view of an Oracle physical model from the definition kept in its
 * proxy: FORCE, the user, the check option and read only as the proxy sets them.
 */
public class SSBViewOracle extends AbstractSSBOracle {

    public boolean canHandle(Object object) {
        // doAppend casts without checking, so it relies on this test having passed first.
        return object instanceof TableViewProxyOracle && ((TableViewProxyOracle) object).isMarkedGenerate();
    }

    protected void doAppend(StringBuffer buffer, Object object, boolean newLine) {
        TableViewProxyOracle proxy = (TableViewProxyOracle) object;
        StorageDesign design = getStorageDesign(object);
        TableView view = (TableView) proxy.getObject();
        String definition = viewDefinition(buffer, proxy.getDefinition(), view, newLine);
        if (definition == null) {
            return;
        }
        appendBeforeCreateScript(buffer, newLine, view);
        // The proxy's own comment is used only when it has changed; otherwise the view's comment
        // is written.
        appendComment(buffer, proxy.isCommentChanged() ? (ModelIDObject) proxy : view);
        StringBuffer statement = new StringBuffer();
        // The test ignores case, so a definition beginning "create" is also treated as a full
        // statement and gets no FORCE, owner or trailing clauses.
        if (!definition.toUpperCase().startsWith("CREATE")) {
            appendCreateOrReplace(statement);
            if ("YES".equalsIgnoreCase(proxy.getForce())) {
                appendStringWithSpace(statement, "FORCE");
            }
            appendStringWithSpace(statement, "VIEW");
            String name = design.getFormatedName(proxy.getLongNameDDL());
            // With a user, the name becomes owner.view, and each part is formatted separately.
            if (proxy.getUser() != null) {
                name = design.getFormatedName(proxy.getUser().getName()) + '.' + name;
            }
            appendStringWithSpace(statement, name);
            appendStringWithSpace(statement, "AS");
            appendNewLine(statement, newLine, 0);
            statement.append(definition);
            // The check option takes precedence, so WITH READ ONLY is written only when there is
            // no check option.
            if (proxy.getCheckOption()) {
                appendNewLine(statement, newLine, 0);
                appendStringWithSpace(statement, "WITH CHECK OPTION");
                if (proxy.getCheckOptionName().length() > 0) {
                    appendStringWithSpace(statement, "CONSTRAINT");
                    appendStringWithSpace(statement, design.getFormatedName(proxy.getCheckOptionName()));
                }
            } else if ("YES".equalsIgnoreCase(proxy.getReadOnlyClause())) {
                appendNewLine(statement, newLine, 0);
                appendStringWithSpace(statement, "WITH READ ONLY");
            }
        } else {
            statement.append(definition);
        }
        // The header uses the view's model name, not the formatted DDL name.
        String header = "CREATE VIEW " + view.getName();
        // The finisher is a piece of its own, which the step-wise script leaves out.
        appendToBuffer(buffer, statement, header);
        appendNewLine(statement, newLine, 0);
        appendLineFinisher(statement, newLine);
        appendToBuffer(buffer, statement, header);
        appendNewLine(buffer, newLine, 0);
        appendAfterCreateScript(buffer, newLine, view);
        // Reached only when a statement was written, so the early return is not counted.
        DDLFileMaker.incrementCreateView();
    }
}
