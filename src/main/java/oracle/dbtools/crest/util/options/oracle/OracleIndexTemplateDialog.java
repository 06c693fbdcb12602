package oracle.dbtools.crest.util.options.oracle;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.Messages;

/**
 * Edits the Oracle index template.
 */
public class OracleIndexTemplateDialog extends TemplateDialog {

    private static final String[] PROPERTIES = { "BitmapIndex", "Partitioned", "TableSpace", "Logging", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            "Segment", "Compress", "Parallel", "Degree", "SortedRows", "ComputeStatistics", "Online" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$

    public OracleIndexTemplateDialog(ApplicationView appView, OracleIndexTemplate template) {
        super(appView, template, PROPERTIES, Messages.getString("OracleTemplate.IndexTemplate")); //$NON-NLS-1$
    }

    protected String getHelpIndex() {
        return "ORACLE_INDEX_TEMPLATE_DIALOG"; //$NON-NLS-1$
    }
}
