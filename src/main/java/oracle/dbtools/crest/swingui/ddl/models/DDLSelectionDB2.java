/*
 * Adds three DB2 groups in its constructor after the groups built by the base constructor, so they
 * follow those in the tree. Each field keeps the node list addGroup returned, for that kind's tab.
 * These groups are not filtered by the subview.
 */
package oracle.dbtools.crest.swingui.ddl.models;

import java.util.List;

import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.swingui.DesignPartView;

/**
 * The objects of a DB2 for z/OS physical model to generate DDL for.
 */
public class DDLSelectionDB2 extends DDLSelectionLists {

    private final List aliasList;
    private final List auxTableList;
    private final List storedProcedureList;

    public DDLSelectionDB2(AbstractStorageDesignDB2 sd, DesignPartView subView) {
        super(sd, subView);
        // The order of these calls sets the order of the group nodes.
        aliasList = addGroup("DDLSelectionDialog.Aliases", sd.getAliasSet().iterator()); //$NON-NLS-1$
        auxTableList = addGroup("DDLSelectionDialog.AuxTables", sd.getAUXTableSet().iterator()); //$NON-NLS-1$
        storedProcedureList = addGroup("DDLSelectionDialog.StoredProcedures", sd.getStoredProcedureSet().iterator()); //$NON-NLS-1$
    }

    public List getAliasList() {
        return aliasList;
    }

    public List getAuxTableList() {
        return auxTableList;
    }

    public List getStoredProcedureList() {
        return storedProcedureList;
    }
}
