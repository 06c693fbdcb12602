/*
 * Captures a column's full state so that it can later be put back into its table. preserve must
 * run first. It copies the column into a backup that carries the same object ID, and records the
 * column's position in the table and its position in each table key that contains it. It also
 * records its extended mappings, and its FK and delegate links as object IDs. restore(Column)
 * writes all of this onto a given column. restore() first drops keys no longer in the table, then
 * uses the column found by ID or re-adds the original, and applies the same steps.
 */
package oracle.dbtools.crest.model.design.undo.relational;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;

public class FKColumnPreserver {
	
	private Column column;
	/**
	 * Copy of the column's properties, used as the source on restore.
	 */
	private Column backup;
	private String id;
	private Table table;
	/**
	 * Index of the column within its table when preserve ran.
	 */
	private int position;
	/**
	 * Pairs of {index into keys, position within that key}.
	 */
	private int[][] occurences;
	/**
	 * The table's keys when preserve ran, possibly narrowed later by validateKeys.
	 */
	private KeyObject[] keys; 
	/**
	 * DelegateHolder entries holding FK and delegate column IDs.
	 */
	List delegates = new ArrayList();
	protected List mappings = new ArrayList();

	public void preserve(Column column){
		this.column = column;
		backup = new Column(column.getDesignPart());
		this.column.copy(this.backup);
		this.id = this.column.getObjectID();
		// The backup carries the original ID as well.
		backup.setObjectID(this.id);
		position = this.column.getIndex();
		table = (Table)this.column.getContainerWithKeyObject();
		keys = table.getKeys();
		occurences = occursInCandidateKeys(keys, this.column);
		saveMappings(this.column, mappings);
		saveFKandDelegates(column, delegates);
	}
	
	/**
	 * Uses keys and positions as recorded at preserve time, without the revalidation that
	 * restore() does.
	 */
	public void restore(Column column){
		backup.copy(column);
		column.setObjectID(this.id);
		table.moveToIndex(column, position);
		if(occurences != null){
			insertInCandidateKeys(keys, column, occurences);			
		}
		restoreMappings(mappings);
		restoreFKandDelegates(column, delegates);

	}

	public void restore(){
		validateKeys();
		// Reuses a column already back in the table under the same ID, and re-adds the original
		// object only if none is found.
		Column restored = (Column)table.getElementByID(this.id);
		if(restored == null){
			restored = column;
			column.setObjectID(this.id);
			table.add(restored);
		}
		backup.copy(restored);
		table.moveToIndex(restored, position);
		if(occurences != null){
			insertInCandidateKeys(keys, restored, occurences);			
		}
		restoreMappings(mappings);
		restoreFKandDelegates(restored, delegates);

	}


	// Each entry holds the key's index in the array and the column's position within that key
	protected int[][] occursInCandidateKeys(KeyObject[] keys, Column column){
		List occursInPos = new ArrayList();
		for (int i = 0; i < keys.length; i++) {
			if(keys[i].contains(column)){
				occursInPos.add(new int[]{i, keys[i].getIndexOf(column)});
			}
		}
		return (int[][])occursInPos.toArray(new int[occursInPos.size()][]);
	}

	protected void insertInCandidateKeys(KeyObject[] keys, Column column, int[][] occurences){
		for (int i = 0; i < occurences.length; i++) {
			int[] pos = occurences[i];
			// Adds the column and then moves it to its recorded position, so its order within the
			// key is the same as before.
			keys[pos[0]].add(column);
			keys[pos[0]].moveToIndex(column, pos[1]);
		}
	}

    /**
     * Stores object IDs, not object references, for each FK and delegate pair.
     */
    public static void saveFKandDelegates(Column column, List list) {
        Collection fk_and_delegateHolders = column.getAllDelegatesAndFK();        
        for (Iterator it = fk_and_delegateHolders.iterator(); it.hasNext();) {
            Column.FK_And_Delegate_Holder holder = (Column.FK_And_Delegate_Holder) it.next();
            Column.DelegateHolder delHolder = column.new DelegateHolder();
            delHolder.fkid = holder.fk.getObjectID();
            delHolder.delegateID = holder.delegateColumn.getObjectID();
            list.add(delHolder);
        }
    }

    public static void restoreFKandDelegates(Column column, List list) {
        for (Iterator it = list.iterator(); it.hasNext();) {
        	Column.DelegateHolder holder = (Column.DelegateHolder)it.next();
            // Relinks by delegate ID and FK ID through addFKAssociation.
            column.addFKAssociation(holder.delegateID, holder.fkid);
        }
    }

    /**
     * Adds one wrapper per call, with the column, its table and all mappings currently collected
     * for it.
     */
    public void saveMappings(Column column, List list) {
        ColumnMappingWr wr = new ColumnMappingWr();
        wr.object = column;
        wr.table = (Table) column.getContainerWithKeyObject();
        list.add(wr);
        wr.mappings.addAll(column.getDesign().getExtendedMap().getOrCreateCollector(column)
                .getAllMappings());
    }

    public void restoreMappings(List list) {
        for (Iterator it = list.iterator(); it.hasNext();) {
            ColumnMappingWr wr = (ColumnMappingWr) it.next();
            for (Iterator mapIt = wr.mappings.iterator(); mapIt.hasNext();) {
                XtdMapping mapping = (XtdMapping) mapIt.next();
                // Restores only mappings whose deleted ID equals the column's ID, and switches the
                // wrapper to the column now in the table under that ID when one is found.
                if(wr.object.getObjectID().equals(mapping.getDeletedID())){
                    Column columnToRestore = (Column) (wr.table.getLocalObject(wr.object.getObjectID()));
                    if(columnToRestore != null){
                        wr.object = columnToRestore;                        
                    }
                    wr.object.getDesign().getExtendedMap().restoreDeletedMapping(mapping, wr.object);
                }
            }
        }
    }
	
	public class ColumnMappingWr{
		Column object;
		Table table;
		public List mappings = new ArrayList();
	}

    /**
     * Drops keys no longer in the table and renumbers occurences. For example, keys [A, B, C] with
     * occurences {{1,1},{2,0}} and B gone give newPos [0,-1,1], keys [A, C] and occurences
     * {{1,0}}.
     */
    private void validateKeys() {
        if (keys.length > 0) {
            List list = new ArrayList();
            int[] newPos = new int[keys.length];
            for (int i = 0; i < keys.length; i++) {
                Index local = table.getIndexByID(keys[i].getObjectID());
                newPos[i] = -1;
                if(local != null){
                    newPos[i] = list.size();
                    list.add(local);
                }
            }           
            keys = (KeyObject[])list.toArray(new KeyObject[0]);
            if (occurences != null) {
                List occ = new ArrayList();
                for (int j = 0; j < occurences.length; j++) {
                    int k = newPos[occurences[j][0]];
                    if (k >= 0) {
                        occ.add(new int[]{k, occurences[j][1]});
                    }
                }
                occurences = (int[][])occ.toArray(new int[occ.size()][]);
            }
        }
    }

}
