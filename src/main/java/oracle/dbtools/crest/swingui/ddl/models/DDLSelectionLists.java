package oracle.dbtools.crest.swingui.ddl.models;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.ddl.Messages;

/**
 * Root of the tree of objects to generate DDL for: one group node per kind of object, with a
 * node for each object below it. Each group's object nodes are also kept in a list for the tab
 * of that kind. With a subview, only the tables and views shown in it (and their keys, indexes
 * and foreign keys) are taken. Subclasses add the kinds of their database.
 */
public class DDLSelectionLists extends ModelIdObjectSelection {

    private final DesignPartView subView;
    private final List tableList;
    private final List viewList;
    private final List constraintList = new ArrayList();
    private final List indexList = new ArrayList();
    private final List fkList;

    public DDLSelectionLists(StorageDesign storageDesign, DesignPartView subView) {
        super(storageDesign);
        this.subView = subView;
        RelationalDesign rd = storageDesign.getPhysicalDesign();
        tableList = addGroup("DDLSelectionDialog.Tables", shown(rd.getTableSet().iterator())); //$NON-NLS-1$
        viewList = addGroup("DDLSelectionDialog.Views", shown(rd.getTableViewSet().iterator())); //$NON-NLS-1$
        List constraints = new ArrayList();
        List indexes = new ArrayList();
        for (Iterator it = rd.getGlobalIndexSet().iterator(); it.hasNext();) {
            Index index = (Index) it.next();
            if (isShown(index.getTable())) {
                if ("Foreign Key".equalsIgnoreCase(index.getIndexState())) { //$NON-NLS-1$
                    continue;
                }
                (index.isPK() || index.isUnique() ? constraints : indexes).add(index);
            }
        }
        constraintList.addAll(addGroup("DDLSelectionDialog.PKUKConstraints", constraints.iterator())); //$NON-NLS-1$
        indexList.addAll(addGroup("DDLSelectionDialog.Indexes", indexes.iterator())); //$NON-NLS-1$
        List fks = new ArrayList();
        for (Iterator it = rd.getFKIndexAssociationSet().iterator(); it.hasNext();) {
            FKIndexAssociation fk = (FKIndexAssociation) it.next();
            if (isShown(fk.getTable())) {
                fks.add(fk);
            }
        }
        fkList = addGroup("DDLSelectionDialog.ForeignKeys", fks.iterator()); //$NON-NLS-1$
    }

    private boolean isShown(DesignObject object) {
        return subView == null || (object != null && subView.getViewFor(object) != null);
    }

    private Iterator shown(Iterator objects) {
        List list = new ArrayList();
        while (objects.hasNext()) {
            DesignObject o = (DesignObject) objects.next();
            if (isShown(o)) {
                list.add(o);
            }
        }
        return list.iterator();
    }

    /**
     * Adds a group node named by the key with one node per object below it.
     *
     * @return the object nodes of the group
     */
    protected List addGroup(String key, Iterator objects) {
        GroupSelection group = new GroupSelection(Messages.getString(key));
        while (objects.hasNext()) {
            ModelIDObject object = (ModelIDObject) objects.next();
            ModelIdObjectSelection node = new ModelIdObjectSelection(object);
            node.setSelected(object.isMarkedGenerate());
            group.add(node);
        }
        add(group);
        return group.getChildren();
    }

    public List getTableList() {
        return tableList;
    }

    public List getViewList() {
        return viewList;
    }

    public List getConstraintList() {
        return constraintList;
    }

    public List getIndexList() {
        return indexList;
    }

    public List getFkList() {
        return fkList;
    }

    /** A named node grouping the objects of one kind; it has no object itself. */
    static class GroupSelection extends ModelIdObjectSelection {
        private final String name;

        GroupSelection(String name) {
            super(null);
            this.name = name;
        }

        public String toString() {
            return name;
        }
    }
}
