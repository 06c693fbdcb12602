package oracle.dbtools.crest.util.options.oracle;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.Messages;

/**
 * Edits the Oracle table template.
 */
public class OracleTableTemplateDialog extends TemplateDialog {

    private static final String[] PROPERTIES = { "Temporary", "PreserveRows", "TableSpace", "Organization", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            "Logging", "Segment", "Cache", "Monitoring", "Parallel", "Degree", "RowDependency", "Partitioned", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
            "RowMovement", "DataCompression" }; //$NON-NLS-1$ //$NON-NLS-2$

    public OracleTableTemplateDialog(ApplicationView appView, OracleTableTemplate template) {
        super(appView, template, PROPERTIES, Messages.getString("OracleTemplate.TableTemplate")); //$NON-NLS-1$
    }

    protected String getHelpIndex() {
        return "ORACLE_TABLE_TEMPLATE_DIALOG"; //$NON-NLS-1$
    }
}
