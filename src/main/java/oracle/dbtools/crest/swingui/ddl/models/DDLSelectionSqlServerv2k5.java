/*
 * The super constructor runs first, so the base and 2000 groups come before these four in the
 * tree. Each group holds every object of its set, with no subview filter.
 */
package oracle.dbtools.crest.swingui.ddl.models;

import java.util.List;

import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.swingui.DesignPartView;

/**
 * The objects of a SQL Server 2005 (or later) physical model to generate DDL for: those of 2000,
 * synonyms and user defined types.
 */
public class DDLSelectionSqlServerv2k5 extends DDLSelectionSqlServerv2k {

    private final List synonymList;
    private final List distTypeList;
    private final List domainTypeList;
    private final List collTypeList;

    public DDLSelectionSqlServerv2k5(StorageDesignSqlServer sd, DesignPartView subView) {
        super(sd, subView);
        synonymList = addGroup("DDLSelectionDialog.Synonyms", sd.getSynonymSet().iterator()); //$NON-NLS-1$
        distTypeList = addGroup("DDLSelectionDialog.UDDTDistinctTypes", sd.getDistinctTypeSet().iterator()); //$NON-NLS-1$
        domainTypeList = addGroup("DDLSelectionDialog.UDDTDomains", sd.getDomainTypeSet().iterator()); //$NON-NLS-1$
        // This group is labelled as XML schema collections but is filled from the collection type
        // proxy set.
        collTypeList = addGroup("DDLSelectionDialog.XMLSchemaCollections", sd.getCollectionTypeProxySet().iterator()); //$NON-NLS-1$
    }

    public List getSynonymList() {
        return synonymList;
    }

    public List getDistTypeList() {
        return distTypeList;
    }

    public List getDomainTypeList() {
        return domainTypeList;
    }

    public List getCollTypeList() {
        return collTypeList;
    }
}
