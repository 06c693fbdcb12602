/*
 * Builds the Oracle 11g column text for ALTER column DDL by overriding two steps of the 10g
 * builder: the datatype and the column options. A virtual column whose datatype is "unknown" gets
 * no type. Its clause then carries the AS (expression) VIRTUAL definition, then invisibility,
 * encryption and nullability. Other columns get invisibility and the default instead of the
 * expression. Table kinds that are flagged as not holding virtual columns get inline error comment
 * lines, and each one raises the shared error count in CDDLFileMaker.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle.v11g;

import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBAlterColumnOraclev10g;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ColumnProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.ColumnProxyOraclev11g;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

public class CSSBAlterColumnOraclev11g extends CSSBAlterColumnOraclev10g {
    protected void appendDatatype(StringBuffer sb, String datatype, ColumnProxyOraclev10g cp, boolean preview) {
        // For a virtual column with datatype "unknown" nothing is written, so the column name is
        // followed directly by the AS expression from appendColumnOptions; every other case defers
        // to the 10g behaviour.
        if (datatype.equalsIgnoreCase("unknown") && cp.isVirtual()) {
            return;
        }
        super.appendDatatype(sb, datatype, cp, preview);
    }

    @Override
    protected void appendColumnOptions(StringBuffer sb, TableProxyOraclev10g table, Column column,
            ColumnProxyOraclev10g cp, boolean preview) {
        // The order differs by branch: a virtual column writes its AS expression before INVISIBLE,
        // while a stored column writes INVISIBLE and then its default.
        if (cp.isVirtual()) {
            appendVirtualColumnDefinition(sb, table, (ColumnProxyOraclev11g)cp, preview);
            appendInvisible(sb, cp);
        } else {
            appendInvisible(sb, cp);
            appendWithDefaultDefinition(sb, cp);
        }
        // Encryption is written in both branches, and the cast throws ClassCastException unless
        // the proxy is a ColumnProxyOraclev11g.
        appendEncrypt(sb, (ColumnProxyOraclev11g)cp, preview);

        // NOT NULL is written when nulls are disallowed; an explicit NULL appears only when the
        // settings ask for default values in DDL; otherwise nothing is added.
        if (!column.getNullsAllowed())
            appendNotNullDefinition(sb, cp, preview);
        else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
            appendString(sb, ' ');
            appendStringWithSpace(sb, "NULL");
        }
    }

    protected void appendVirtualColumnDefinition(StringBuffer sb, TableProxyOraclev10g tp, ColumnProxyOraclev11g cp, boolean preview) {
        appendStringWithSpace(sb, "AS");
        appendStringWithSpace(sb, '(');
        appendStringWithSpace(sb, cp.getColumnExpression());
        appendStringWithSpace(sb, ')');
        appendStringWithSpace(sb, "VIRTUAL");

        // These checks do not stop the clause from being written; each matching case only appends
        // an error line, so one column can produce up to three errors.
        if (tp.getOrganization().equalsIgnoreCase("INDEX")) {
            appendError(sb, "--  ERROR: Virtual columns not supported for Organization INDEX", preview);
        }
        if (tp.getCluster() != null) {
            appendError(sb, "--  ERROR: Virtual columns not supported for Cluster Tables", preview);
        }
        if ("YES".equalsIgnoreCase(tp.getTemporary())) {
            appendError(sb, "--  ERROR: Virtual columns not supported for Temporary Tables", preview);
        }
    }

    /**
     * The message goes on its own line starting at indent 0, and a fresh line at indent 5 follows
     * so the rest of the DDL resumes indented; every call adds one to the global error count.
     */
    private void appendError(StringBuffer sb, String s, boolean preview) {
        appendNewLine(sb, preview, 0);
        appendStringWithSpace(sb, s);
        appendNewLine(sb, preview, 5);
        CDDLFileMaker.incrementErrors();
    }
}
