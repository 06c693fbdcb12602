package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDFixedSized;
import oracle.dbtools.crest.swingui.ApplicationView;

/**
 * SQL Server VARCHAR.
 */
public class MDVarCharSqlServer extends MDFixedSized {

    public MDVarCharSqlServer() {
        super("VARCHAR", "8000", 1, 2);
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
