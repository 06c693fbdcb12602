package oracle.dbtools.crest.model.design.relational;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * The FKIndexAssociations of a design part.
 */
public class FKIndexAssociationSet extends DesignObjectSet {

    private static final Object[] PROTOTYPE = new FKIndexAssociation[0];

    public FKIndexAssociationSet(DesignPart designPart) {
        super(designPart);
    }

    /**
     * A non-null objectID replaces the generated ID. The new object is added to this set and
     * registered with the design.
     */
    public ModelIDObject createElement(String objectID) {
        FKIndexAssociation o = new FKIndexAssociation(getDesignPart());
        if (objectID != null)
            o.setObjectID(objectID);
        add(o);
        getDesign().addDesignObject(o);
        return o;
    }

    public static final Object[] PROTOTYPE_ARRAY = PROTOTYPE;

    /**
     * A handle for a foreign key still to be made.
     */
    public FKIndexAssociationReference createReference() {
        return new FKIndexAssociationReference();
    }

    /**
     * The foreign keys whose child table or referenced table is the table.
     */
    public Collection getAssociationsWith(Table table) {
        List result = new ArrayList();
        for (Iterator it = iterator(); it.hasNext();) {
            FKIndexAssociation fk = (FKIndexAssociation)it.next();
            if (fk.getContainerWithKeyObject() == table || fk.getRemoteTable() == table) {
                result.add(fk);
            }
        }
        return result;
    }

    /**
     * The foreign keys that refer to the key, or are based on it as their local index.
     */
    public Collection getAssociationsWith(Index index) {
        List result = new ArrayList();
        for (Iterator it = iterator(); it.hasNext();) {
            FKIndexAssociation fk = (FKIndexAssociation)it.next();
            if (fk.getKeyObject() == index || fk.getLocalFKIndex() == index) {
                result.add(fk);
            }
        }
        return result;
    }

    /**
     * The foreign keys that refer to the table.
     */
    public List getFKeysEndingTo(Table table) {
        List result = new ArrayList();
        for (Iterator it = iterator(); it.hasNext();) {
            FKIndexAssociation fk = (FKIndexAssociation)it.next();
            if (fk.getRemoteTable() == table) {
                result.add(fk);
            }
        }
        return result;
    }

    /**
     * The tables the table refers to through its foreign keys.
     */
    public List getParentTables(Table table) {
        List result = new ArrayList();
        for (Iterator it = iterator(); it.hasNext();) {
            FKIndexAssociation fk = (FKIndexAssociation)it.next();
            if (fk.getContainerWithKeyObject() == table && fk.getRemoteTable() != null && !result.contains(fk.getRemoteTable())) {
                result.add(fk.getRemoteTable());
            }
        }
        return result;
    }

    /**
     * The tables that refer to the table through their foreign keys.
     */
    public List getChildTables(Table table) {
        List result = new ArrayList();
        for (Iterator it = iterator(); it.hasNext();) {
            FKIndexAssociation fk = (FKIndexAssociation)it.next();
            if (fk.getRemoteTable() == table && !result.contains(fk.getContainerWithKeyObject())) {
                result.add(fk.getContainerWithKeyObject());
            }
        }
        return result;
    }

    /**
     * The parent tables, then the child tables not yet listed.
     */
    public List getRelatedTablesTo(Table table) {
        List result = getParentTables(table);
        for (Iterator it = getChildTables(table).iterator(); it.hasNext();) {
            Object t = it.next();
            if (!result.contains(t)) {
                result.add(t);
            }
        }
        return result;
    }

    /**
     * The foreign key brought in from the remote object with that ID, or null.
     */
    public FKIndexAssociation getObjectByRemoteObjectID(String remoteId) {
        return (FKIndexAssociation)super.getObjectByRemoteObjectID(remoteId);
    }

    /**
     * The foreign key imported under that ID from another design, or null.
     */
    public FKIndexAssociation getObjectByImportedID(String id) {
        if (id == null)
            return null;
        for (Iterator it = iterator(); it.hasNext();) {
            FKIndexAssociation fk = (FKIndexAssociation)it.next();
            if (id.equals(fk.getImportedId()))
                return fk;
        }
        return null;
    }

    public Object[] getProtoTypeArray() {
        return PROTOTYPE;
    }

    public String getDefaultNamePrefix() {
        return FKIndexAssociation.TYPE_NAME;
    }
}
