/*
 * Compares two Oracle snapshots on two lists of entries. The general list covers name, subquery
 * body, on-prebuilt table and implemented table. The storage list covers the segment and
 * tablespace of each side's implemented table, filled by a StorageTemplateComparator. The
 * constructor builds both lists and then their static filter lists, which all instances share.
 * copySelectedProperties writes the selected values onto the target snapshot. For table references
 * it uses objectsMap to turn a source table's object ID into the matching object in the target
 * storage design.
 */
package oracle.dbtools.crest.model.design.compare.storage.oracle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.compare.PropertyFilter;
import oracle.dbtools.crest.model.design.compare.PropertyHolder;
import oracle.dbtools.crest.model.design.compare.storage.StoragePropertiesComparator;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;

public class SnapshotComparator extends StoragePropertiesComparator {

	private SnapshotOracle sourceSnapshot;
	private SnapshotOracle targetSnapshot;
	
    /**
     * Both filter lists are static, so their contents carry over between comparator instances.
     */
    protected static List propertiesFilterList = new ArrayList();
    protected static List storagePropertiesFilterList = new ArrayList();
    
	/**
	 * Looked up by a source table proxy's object ID and expected to yield a ModelIDObject whose ID
	 * names the corresponding object in the target design.
	 */
	private Map objectsMap;
	

	public SnapshotComparator(StorageObject sourceSO,
			StorageObject targetSO, Map objectsMap) {
		super(sourceSO, targetSO);
		this.sourceSnapshot = (SnapshotOracle) sourceSO;
		this.targetSnapshot = (SnapshotOracle) targetSO;

		this.objectsMap = objectsMap;
		
		// Order matters: the storage filter list is reconciled against storagePropertiesList, so
		// that list must be filled first.
		initPropertiesList();
		initStoragePropertiesList();
		initPropertiesFilterList();
		initStoragePropertiesFilterList();
	}

	protected void initPropertiesList() {
	
		//Name Property
		initNameProperty();

		// Subquery Body Property
		EngPropertyHolder eph = new PropertyHolder(BODY);

		eph.setLeftValue((sourceSnapshot != null) ? sourceSnapshot.getSubquery() : "");
		eph.setRightValue((targetSnapshot != null) ? targetSnapshot.getSubquery() : "");

		if (isExcludedFromComparison(BODY)) {
			eph.setExcluded(true);
		} else if (!eph.getLeftValue().equals(eph.getRightValue())) {
			eph.setModified(true);
			eph.setSelected(true);
		}

		propertiesList.add(eph);
		
		// On Prebuilt Table Property
		eph = new PropertyHolder(ON_PREBUILT_TABLE);

		String leftvalue = "";
		if (sourceSnapshot != null){
			if( sourceSnapshot.getOnPrebuildTable() !=null){
				// The entry holds the proxy's String.valueOf text, so the comparison below depends
				// on that text rather than on object identity.
				leftvalue = String.valueOf(sourceSnapshot.getOnPrebuildTable());
			}
		}
		eph.setLeftValue(leftvalue);

		String rightvalue = "";
		if(targetSnapshot != null){
			if( targetSnapshot.getOnPrebuildTable() !=null){
				rightvalue = String.valueOf(targetSnapshot.getOnPrebuildTable());
			}
		}
		eph.setRightValue(rightvalue);

		// This entry is flagged purely by differing text, with no exclusion check.
		if (!eph.getLeftValue().equals(eph.getRightValue())) {
			eph.setModified(true);
			eph.setSelected(true);
		}

		propertiesList.add(eph);		

		// Implemented Table Property
		eph = new PropertyHolder(IMPLEMENTS_TABLE);

		leftvalue = "";
		if (sourceSnapshot != null){
			if( sourceSnapshot.getImplementedTable()!=null){
				leftvalue = String.valueOf(sourceSnapshot.getImplementedTable());
			}
		}
		eph.setLeftValue(leftvalue);

		rightvalue = "";
		if(targetSnapshot != null){
			if( targetSnapshot.getImplementedTable()!=null){
				rightvalue = String.valueOf(targetSnapshot.getImplementedTable());
			}
		}
		eph.setRightValue(rightvalue);

		if (!eph.getLeftValue().equals(eph.getRightValue())) {
			eph.setModified(true);
			eph.setSelected(true);
		}

		propertiesList.add(eph);		
	}


	protected void initStoragePropertiesList() {
		// Storage settings come from the implemented table's segment and tablespace. Any missing
		// link yields nulls for the template comparator.
		TableProxyOracle leftTprox = sourceSnapshot!=null?sourceSnapshot.getImplementedTable():null;
		TableProxyOracle rightTprox = targetSnapshot!=null?targetSnapshot.getImplementedTable():null;

		SegmentOracle leftSegment = (leftTprox != null ) ? leftTprox.getSegment() : null;
		SegmentOracle rightSegment = (rightTprox != null ) ? rightTprox.getSegment() : null;
		
		TableSpaceOracle leftTabSpace = (leftTprox != null ) ? leftTprox.getTableSpace() : null;
		TableSpaceOracle rightTabSpace = (rightTprox != null ) ? rightTprox.getTableSpace() : null;
		
		StorageTemplateComparator templateComparator = new StorageTemplateComparator(leftSegment,rightSegment,leftTabSpace, rightTabSpace);

		// The template comparator appends its entries to storagePropertiesList, using the shared
		// storage filter list.
		templateComparator.loadStoragePropertiesList(storagePropertiesList,
				storagePropertiesFilterList);

		// Marks the storage list as in use for this comparator.
		storagePropertiesListActive = true;
	}	
	
    public static List getStaticPropertiesFilterList() {
        return propertiesFilterList;
    }

    public List getPropertiesFilterList() {
        return propertiesFilterList;
    }

    public static List getStaticStoragePropertiesFilterList() {
        return storagePropertiesFilterList;
    }

    public List getStoragePropertiesFilterList() {
        return storagePropertiesFilterList;
    }

	/**
	 * Rebuilds the shared filter list only when its size differs from the storage list. Example: 3
	 * existing filters and 5 storage entries give a map of 3 names, the list is cleared, and 5 new
	 * filters are added. Names already in the map keep their old selection, and the other two keep
	 * PropertyFilter's default.
	 */
	protected void initStoragePropertiesFilterList() {

		if (getStoragePropertiesFilterList().size() != storagePropertiesList
				.size()) {
			Map filterMap = new TreeMap();
			for (int i = 0; i < getStoragePropertiesFilterList().size(); i++) {
				PropertyFilter pf = (PropertyFilter) getStoragePropertiesFilterList()
						.get(i);
				filterMap.put(pf.getName(), pf.isSelected());
			}
			getStoragePropertiesFilterList().clear();
			for (int i = 0; i < storagePropertiesList.size(); i++) {
				EngPropertyHolder eph = (EngPropertyHolder) storagePropertiesList
						.get(i);
				PropertyFilter pf = new PropertyFilter(eph.getName());
				if (filterMap.containsKey(pf.getName())) {
					pf.setSelected(((Boolean) filterMap.get(pf.getName()))
							.booleanValue());
				}
				getStoragePropertiesFilterList().add(pf);
			}
		}
	}


	public void copySelectedProperties() {
		// Base-class properties are applied first, then the snapshot-specific ones.
		copyPropertiesFromLeftToRight();
		copyPropertiesFromSnapshotToSnapshot();
	}

	private void copyPropertiesFromSnapshotToSnapshot() {
		if(sourceSnapshot != null && targetSnapshot != null){
			for(EngPropertyHolder ephc: (List<EngPropertyHolder>) propertiesList){
				if(ephc.isSelected()){
					if(ephc.getName().equals(BODY)){
						targetSnapshot.setSubquery(sourceSnapshot.getSubquery());
					}
					else if(ephc.getName().equals(ON_PREBUILT_TABLE)){
						// The target gets the matching table from its own design, not the source's
						// proxy. If the ID has no mapping or no object in the target design, the
						// target's current value is left as it is.
						TableProxyOracle tp = sourceSnapshot.getOnPrebuildTable();
						if( tp != null){
							ModelIDObject mobj = (ModelIDObject) objectsMap.get(tp.getObjectID());
							if(mobj != null){
								StorageObject sobj = targetSnapshot.getStorageDesign().getStorageObject(mobj.getObjectID());
								if(sobj != null)
									targetSnapshot.setOnPrebuildTable((TableProxyOracle)sobj);
							}
						}
						else{
							// No source table clears the target's reference.
							targetSnapshot.setOnPrebuildTable(null);
						}
					}
					else if(ephc.getName().equals(IMPLEMENTS_TABLE)){
						TableProxyOracle tp = sourceSnapshot.getImplementedTable();
						if( tp != null){
							ModelIDObject mobj = (ModelIDObject) objectsMap.get(tp.getObjectID());
							if(mobj != null){
								StorageObject sobj = targetSnapshot.getStorageDesign().getStorageObject(mobj.getObjectID());
								// The link is set from the table side by pointing the mapped
								// target table at the target snapshot.
								if(sobj != null)
									((TableProxyOracle)sobj).setSnapshot(targetSnapshot);
							}
						}
						else{
							// With no implemented table in the source, the target's current
							// implemented table is detached from its snapshot.
							if(targetSnapshot.getImplementedTable() != null)
								targetSnapshot.getImplementedTable().setSnapshot(null);
						}
					}
				}
			}
		}		
	}

}
