package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDFixedSized;
import oracle.dbtools.crest.swingui.ApplicationView;

/**
 * SQL Server NVARCHAR, Unicode characters.
 */
public class MDNVarCharSqlServer extends MDFixedSized {

    public MDNVarCharSqlServer() {
        super("NVARCHAR", "4000", 2, 2);
    }

    /**
     * MAX is allowed for the SQL Server 2008 site (type 12): looked up from the site selected in
     * the current design on each call, as for VARBINARY.
     */
    @Override
    public String getMaxSize() {
        int targetDBV = ApplicationView.getInstance().getCurrentDesign().getSelectedRDBMSSite().getTypeID();
        return targetDBV == 12 ? "MAX" : super.getMaxSize();
    }
}
