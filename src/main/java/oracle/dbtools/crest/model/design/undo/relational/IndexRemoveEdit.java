/*
 * An undoable removal of an index from its table. The constructor takes a snapshot before removal:
 * a backup Index marked as a backup, in the same table and with the same object ID. It also saves
 * the index's mappings and, for a primary or unique key, the FK associations that use it.
 * removeObject calls index.remove(). restoreObject finds the index in the table's key set by ID or
 * re-adds the original, copies the backup onto it, points saved mappings at it, restores them, and
 * then restores the saved FKs.
 */
package oracle.dbtools.crest.model.design.undo.relational;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.undo.DesignObjectEdit;
import oracle.dbtools.crest.model.design.undo.RemoveDO_Edit;

public class IndexRemoveEdit extends RemoveDO_Edit {
	private Index index;
	private Index backup;
	private List savedItems = new ArrayList();
	private Table table;
	private List mappings = new ArrayList();

	public IndexRemoveEdit(Index index) {
		super(index);
		this.index = index;
		table = (Table)index.getContainerWithKeyObject();
		backup = new Index(index.getDesignPart());
		backup.setBackup(true);
		backup.setContainerObject(table);
		backup.setObjectID(index.getObjectID());
		index.copy(backup);
		saveMappings(index, mappings);
        // FK associations are collected only for primary or unique keys, and other indexes leave
        // savedItems empty.
        if(index.isPK() || index.isUnique()){
            Collection fkeys = ((RelationalDesign)this.index.getDesignPart()).getFKIndexAssociationSet().getAssociationsWith(index);
            backupFKeys(fkeys, savedItems);
        }
	}
	
	protected void removeObject() {
		index.remove();
	}

	protected void restoreObject() {
		// An index found under the saved ID is reused and also becomes the index that removeObject
		// removes next.
		Index local = (Index)table.getKeySet().getObjectByID(backup.getObjectID());
		if(local == null){
			local = index;
			table.add(local);	
		}else{
			index = local;
		}
		backup.copy(local);
		// Mappings are retargeted to the index currently in the table before restoreMappings runs.
		for (Iterator it = mappings.iterator(); it.hasNext();) {
            DesignObjectEdit.MappingWr wr = (DesignObjectEdit.MappingWr) it.next();
            Index mappedObject = (Index) (table.getLocalObject(wr.object.getObjectID()));
            if(mappedObject != null){
                wr.object = mappedObject;
            }
        }
		restoreMappings(mappings);
		restoreFKeys(savedItems);
	}
	
    private void backupFKeys(Collection fkeys, List list){
        for (Iterator it = fkeys.iterator(); it.hasNext();) {
            FKIndexAssociation association = (FKIndexAssociation) it.next();
            list.add(backupFK(association, true));
        }        
    }
    
    private void restoreFKeys(List list){
        for (Iterator it = list.iterator(); it.hasNext();) {
            DesignObjectEdit.FKProperties properties = (DesignObjectEdit.FKProperties) it.next();
            restoreFK(properties);
        }
    }
}
