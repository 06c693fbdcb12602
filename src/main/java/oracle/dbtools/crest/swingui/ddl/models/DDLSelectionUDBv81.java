package oracle.dbtools.crest.swingui.ddl.models;

import java.util.List;

import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.swingui.DesignPartView;

/**
 * The objects of a DB2 UDB 8.1 (or later) physical model to generate DDL for: those of 7.1 and
 * sequences.
 */
public class DDLSelectionUDBv81 extends DDLSelectionUDBv71 {

    private final List sequenceList;

    public DDLSelectionUDBv81(StorageDesignUDBv81 sd, DesignPartView subView) {
        super(sd, subView);
        sequenceList = addGroup("DDLSelectionDialog.Sequences", sd.getSequenceSet().iterator()); //$NON-NLS-1$
    }

    public List getSequenceList() {
        return sequenceList;
    }
}
