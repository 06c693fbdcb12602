/*
 * Adds seven SQL Server groups after those of the base constructor, each holding every object of
 * its set with no subview filter. DDLSelectionSqlServerv2k5 calls this constructor first and then
 * appends its own groups, so those always come after these seven.
 */
package oracle.dbtools.crest.swingui.ddl.models;

import java.util.List;

import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.swingui.DesignPartView;

/**
 * The objects of a SQL Server physical model to generate DDL for.
 */
public class DDLSelectionSqlServerv2k extends DDLSelectionLists {

    private final List databaseList;
    private final List triggerList;
    private final List defaultList;
    private final List roleList;
    private final List ruleList;
    private final List procedureList;
    private final List userList;

    public DDLSelectionSqlServerv2k(StorageDesignSqlServer sd, DesignPartView subView) {
        super(sd, subView);
        // The order of these calls sets the order of the group nodes, starting with databases.
        databaseList = addGroup("DDLSelectionDialog.Databases", sd.getDataBaseSet().iterator()); //$NON-NLS-1$
        triggerList = addGroup("DDLSelectionDialog.Triggers", sd.getTriggerSet().iterator()); //$NON-NLS-1$
        defaultList = addGroup("DDLSelectionDialog.Defaults", sd.getDefaultSet().iterator()); //$NON-NLS-1$
        roleList = addGroup("DDLSelectionDialog.Roles", sd.getRoleSet().iterator()); //$NON-NLS-1$
        ruleList = addGroup("DDLSelectionDialog.Rules", sd.getRuleSet().iterator()); //$NON-NLS-1$
        // This uses the same message key as the Oracle stored procedures group, so both show the
        // same label.
        procedureList = addGroup("DDLSelectionDialog.StoredProcedures", sd.getStoredProcedureSet().iterator()); //$NON-NLS-1$
        userList = addGroup("DDLSelectionDialog.Users", sd.getUserSet().iterator()); //$NON-NLS-1$
    }

    /**
     * The getters return the stored lists, not copies.
     */
    public List getDatabaseList() {
        return databaseList;
    }

    public List getTriggerList() {
        return triggerList;
    }

    public List getDefaultList() {
        return defaultList;
    }

    public List getRoleList() {
        return roleList;
    }

    public List getRuleList() {
        return ruleList;
    }

    public List getProcedureList() {
        return procedureList;
    }

    public List getUserList() {
        return userList;
    }
}
