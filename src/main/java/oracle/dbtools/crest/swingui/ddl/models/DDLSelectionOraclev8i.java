/*
 * Adds fourteen Oracle groups in its constructor, after those built by the base constructor, so
 * they follow them in the tree in the order of the calls. Each group takes every object of its set
 * from the storage design, with no subview filter, and addGroup starts each node checked from its
 * object's generate mark. Each field keeps the node list returned for its group, which backs that
 * kind's tab.
 */
package oracle.dbtools.crest.swingui.ddl.models;

import java.util.Arrays;
import java.util.List;

import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.swingui.DesignPartView;

/**
 * The objects of an Oracle physical model to generate DDL for.
 */
public class DDLSelectionOraclev8i extends DDLSelectionLists {

    /**
     * These lists are set once in the constructor and never replaced.
     */
    private final List clusterList;
    private final List dimensionList;
    private final List snapshotList;
    private final List synonymList;
    private final List sequenceList;
    private final List triggerList;
    private final List packagesList;
    private final List packageBodiesList;
    private final List storedProceduresList;
    private final List functionsList;
    private final List typeList;
    private final List collTypeList;
    private final List bjList;
    private final List extTableList;

    public DDLSelectionOraclev8i(StorageDesignOracle sd, DesignPartView subView) {
        super(sd, subView);
        clusterList = addGroup("DDLSelectionDialog.Clusters", sd.getClusterSet().iterator()); //$NON-NLS-1$
        dimensionList = addGroup("DDLSelectionDialog.Dimensions", sd.getDimensionSet().iterator()); //$NON-NLS-1$
        snapshotList = addGroup("DDLSelectionDialog.Snapshots", sd.getSnapshotSet().iterator()); //$NON-NLS-1$
        synonymList = addGroup("DDLSelectionDialog.Synonyms", sd.getSynonymSet().iterator()); //$NON-NLS-1$
        sequenceList = addGroup("DDLSelectionDialog.Sequences", sd.getSequenceSet().iterator()); //$NON-NLS-1$
        triggerList = addGroup("DDLSelectionDialog.Triggers", sd.getTriggerSet().iterator()); //$NON-NLS-1$
        packagesList = addGroup("DDLSelectionDialog.Packages", sd.getPackageSet().iterator()); //$NON-NLS-1$
        // The package bodies come as an array, which is wrapped as a list only so addGroup can be
        // given an iterator; the array's order is kept.
        packageBodiesList = addGroup("DDLSelectionDialog.PackageBodies", Arrays.asList(sd.getPackageBodies()).iterator()); //$NON-NLS-1$
        storedProceduresList = addGroup("DDLSelectionDialog.StoredProcedures", sd.getStoredProcedureSet().iterator()); //$NON-NLS-1$
        functionsList = addGroup("DDLSelectionDialog.Functions", sd.getFunctionSet().iterator()); //$NON-NLS-1$
        // Structured and collection types are listed from the proxy sets of the storage design.
        typeList = addGroup("DDLSelectionDialog.StructuredTypes", sd.getStructuredTypeProxySet().iterator()); //$NON-NLS-1$
        collTypeList = addGroup("DDLSelectionDialog.CollectionTypes", sd.getCollectionTypeProxySet().iterator()); //$NON-NLS-1$
        bjList = addGroup("DDLSelectionDialog.BitmapJoinIndexes", sd.getBitmapJoinIndexSet().iterator()); //$NON-NLS-1$
        // Added last, so the external tables group is the last node in the tree.
        extTableList = addGroup("DDLSelectionDialog.ExternalTables", sd.getExternalTableSet().iterator()); //$NON-NLS-1$
    }

    /**
     * The getters return the stored lists themselves, so a selection change made on their nodes is
     * seen by everything that holds them.
     */
    public List getClusterList() {
        return clusterList;
    }

    public List getDimensionList() {
        return dimensionList;
    }

    public List getSnapshotList() {
        return snapshotList;
    }

    public List getSynonymList() {
        return synonymList;
    }

    public List getSequenceList() {
        return sequenceList;
    }

    public List getTriggerList() {
        return triggerList;
    }

    public List getPackagesList() {
        return packagesList;
    }

    public List getPackageBodiesList() {
        return packageBodiesList;
    }

    public List getStoredProceduresList() {
        return storedProceduresList;
    }

    public List getFunctionsList() {
        return functionsList;
    }

    public List getTypeList() {
        return typeList;
    }

    public List getCollTypeList() {
        return collTypeList;
    }

    public List getBjList() {
        return bjList;
    }

    public List getExtTableList() {
        return extTableList;
    }
}
