/*
 * Builds the DB2 UDB 7.1 selection. Once the DDLSelectionLists constructor has run, it adds four
 * groups in turn: aliases, triggers, stored procedures and structured types. Each group comes from
 * the matching set of the storage design. The getters return the lists that addGroup gave back for
 * these groups.
 */
package oracle.dbtools.crest.swingui.ddl.models;

import java.util.List;

import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.swingui.DesignPartView;

/**
 * The objects of a DB2 UDB physical model to generate DDL for.
 */
public class DDLSelectionUDBv71 extends DDLSelectionLists {

    private final List aliasList;
    private final List triggerList;
    private final List storedProcedureList;
    private final List typeList;

    public DDLSelectionUDBv71(StorageDesignUDB sd, DesignPartView subView) {
        super(sd, subView);
        // These groups are added in this order inside the constructor, so a subclass such as
        // DDLSelectionUDBv81 adds its own groups (sequences) after them.
        aliasList = addGroup("DDLSelectionDialog.Aliases", sd.getAliasSet().iterator()); //$NON-NLS-1$
        triggerList = addGroup("DDLSelectionDialog.Triggers", sd.getTriggerSet().iterator()); //$NON-NLS-1$
        storedProcedureList = addGroup("DDLSelectionDialog.StoredProcedures", sd.getStoredProcedureSet().iterator()); //$NON-NLS-1$
        typeList = addGroup("DDLSelectionDialog.StructuredTypes", sd.getStructuredTypeProxySet().iterator()); //$NON-NLS-1$
    }

    public List getAliasList() {
        return aliasList;
    }

    public List getTriggerList() {
        return triggerList;
    }

    public List getStoredProcedureList() {
        return storedProcedureList;
    }

    public List getTypeList() {
        return typeList;
    }
}
