package oracle.dbtools.crest.model.design.undo.relational;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.undo.UpdateDO_Edit;

/**
 * Undoable change of a table in its properties dialog. The dialog edits a backup of the table
 * (its keys already updated from their mementos, its column groups in place) and lists the
 * foreign keys to update, create and remove; applyUpdates brings the table, its columns, keys,
 * column groups and foreign keys to the state of the backup. The state before is kept when the
 * edit is built, and undo brings the table back to it.
 */
public class TableUpdateEdit extends UpdateDO_Edit {

    private Table table;
    private Table edited;
    private Table before;
    private List fkListForUpdate;
    private List fkListForCreate;
    private List fkListForRemove;
    /** the foreign keys before the change: mementos of the updated ones, copies of the removed */
    private List fkBefore = new ArrayList();
    private List fkRemoved = new ArrayList();
    /** the foreign keys made by the last applyUpdates */
    private List fkCreated = new ArrayList();

    public TableUpdateEdit(Table table, Table edited, List indexesForUpdate, List fkListForUpdate,
                           List fkListForCreate, List fkListForRemove, List columnGroups) {
        super(table);
        this.table = table;
        this.edited = edited;
        this.fkListForUpdate = fkListForUpdate;
        this.fkListForCreate = fkListForCreate;
        this.fkListForRemove = fkListForRemove;
        before = new Table(table.getDesignPart());
        table.backupTo(before);
        for (Iterator it = fkListForUpdate.iterator(); it.hasNext();) {
            FKIndexAssociation.FKMemento m = (FKIndexAssociation.FKMemento)it.next();
            FKIndexAssociation fk = getFK(m.id);
            if (fk != null)
                fkBefore.add(fk.getFKMemento(m.dpv));
        }
        for (Iterator it = fkListForRemove.iterator(); it.hasNext();) {
            FKIndexAssociation fk = getFK(((FKIndexAssociation.FKMemento)it.next()).id);
            if (fk != null)
                fkRemoved.add(backupFK(fk, true));
        }
    }

    private FKIndexAssociation getFK(String id) {
        FKIndexAssociation[] fks = table.getFKAssociations();
        for (int i = 0; i < fks.length; i++)
            if (fks[i].getObjectID().equals(id))
                return fks[i];
        return null;
    }

    /**
     * Writes the backup's properties, columns and keys (other than foreign key and OID keys) into
     * the table, matching them by object ID, then removes, updates and creates the foreign keys.
     */
    public void applyUpdates() {
        copyState(edited, table);
        for (Iterator it = fkListForRemove.iterator(); it.hasNext();) {
            FKIndexAssociation fk = getFK(((FKIndexAssociation.FKMemento)it.next()).id);
            if (fk != null)
                fk.remove();
        }
        for (Iterator it = fkListForUpdate.iterator(); it.hasNext();) {
            FKIndexAssociation.FKMemento m = (FKIndexAssociation.FKMemento)it.next();
            FKIndexAssociation fk = getFK(m.id);
            if (fk != null && m.fk != fk)
                m.fk.restoreTo(fk, m.dpv);
        }
        fkCreated.clear();
        for (Iterator it = fkListForCreate.iterator(); it.hasNext();) {
            FKIndexAssociation.FKMemento m = (FKIndexAssociation.FKMemento)it.next();
            if (m.remoteKey == null)
                continue;
            FKIndexAssociation fk = table.addFK(m.remoteKey);
            m.fk.restoreToCandidateOrigFK(fk, m.dpv);
            fkCreated.add(fk);
        }
        end();
    }

    protected void restoreObject() {
        for (Iterator it = fkCreated.iterator(); it.hasNext();)
            ((FKIndexAssociation)it.next()).remove();
        fkCreated.clear();
        copyState(before, table);
        for (Iterator it = fkBefore.iterator(); it.hasNext();) {
            FKIndexAssociation.FKMemento m = (FKIndexAssociation.FKMemento)it.next();
            m.fk.resetFromMemento(m);
        }
        for (Iterator it = fkRemoved.iterator(); it.hasNext();)
            restoreFK((FKProperties)it.next());
    }

    /**
     * Brings target to the state of source: the table's own properties, then its columns and
     * its keys other than foreign key and OID keys, matched by object ID (added, copied over,
     * removed, and put in the source's order).
     */
    private void copyState(Table source, Table target) {
        source.applyChangesTo(target);
        source.applySpatialColumndefinitions(target);
        ContainedObject[] columns = source.getElements();
        List ids = new ArrayList();
        for (int i = 0; i < columns.length; i++) {
            Column column = (Column)columns[i];
            ids.add(column.getObjectID());
            Column targetColumn = (Column)target.getElementByID(column.getObjectID());
            if (targetColumn == null)
                targetColumn = target.createColumn(column.getName(), column.getObjectID());
            column.copy(targetColumn);
            target.moveToIndex(targetColumn, i);
        }
        ContainedObject[] targetColumns = target.getElements();
        for (int i = 0; i < targetColumns.length; i++) {
            if (!ids.contains(targetColumns[i].getObjectID()) && !((Column)targetColumns[i]).isFKPlaceHolderColumn())
                targetColumns[i].remove();
        }
        KeyObject[] keys = source.getKeys();
        ids.clear();
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].isFK() || keys[i].isOidKey())
                continue;
            ids.add(keys[i].getObjectID());
            Index targetKey = target.getIndexByID(keys[i].getObjectID());
            if (targetKey == null)
                targetKey = (Index)target.createKeyObject(keys[i].getObjectID());
            keys[i].copy(targetKey);
            targetKey.setContainerObject(target);
        }
        KeyObject[] targetKeys = target.getKeys();
        for (int i = 0; i < targetKeys.length; i++) {
            if (!targetKeys[i].isFK() && !targetKeys[i].isOidKey() && !ids.contains(targetKeys[i].getObjectID()))
                target.remove(targetKeys[i]);
        }
    }
}
