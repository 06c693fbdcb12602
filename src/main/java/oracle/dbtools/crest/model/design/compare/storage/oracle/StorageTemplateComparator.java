/*
 * Builds the side-by-side list of Oracle storage settings compared between a source (left) and a
 * target (right) segment storage template, for the design-compare view. Each constructor casts
 * both storage objects to SegmentOracle, stores any tablespace overrides, and then fills the
 * inherited propertiesList with one holder per setting. A holder carries the two display values
 * and is flagged modified and selected only when both sides exist, the values differ and the
 * setting is not excluded. loadStoragePropertiesList later hands the non-name holders to a caller
 * while applying the user's filters, and copySelectedProperties acts on the selection.
 */
package oracle.dbtools.crest.model.design.compare.storage.oracle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.compare.PropertyFilter;
import oracle.dbtools.crest.model.design.compare.PropertyHolder;
import oracle.dbtools.crest.model.design.compare.storage.StoragePropertiesComparator;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SegmentOraclev9i;

public class StorageTemplateComparator extends StoragePropertiesComparator {

	/**
	 * Source and target are cast from the constructor arguments, so either may be null; every read
	 * below is guarded by a null check and falls back to an empty display value.
	 */
	private SegmentOracle sourceStorageTemplate;
	private SegmentOracle targetStorageTemplate;
	/**
	 * Optional tablespace overrides; when non-null they take precedence over the tablespace
	 * attached to the matching template.
	 */
	private TableSpaceOracle sourceTableSpace;
	private TableSpaceOracle targetTableSpace;
	
	/**
	 * Static, so every comparator instance shares this one list; the static and the instance
	 * getters return the same object.
	 */
	protected static List propertiesFilterList = new ArrayList(); 
	
	public StorageTemplateComparator(StorageObject sourceObject,
			StorageObject targetObject) {
		super(sourceObject, targetObject);
		// The casts come before initPropertiesList because that method reads these fields; a
		// non-SegmentOracle argument fails here with ClassCastException.
		sourceStorageTemplate = (SegmentOracle)sourceObject;
		targetStorageTemplate = (SegmentOracle)targetObject;
		
		// With no overrides, the tablespace names are read from each template's own getTableSpace.
		sourceTableSpace = null;
		targetTableSpace = null;
		
		initPropertiesList();
		initPropertiesFilterList();
	}
	
	public StorageTemplateComparator(StorageObject sourceObject,
			StorageObject targetObject, TableSpaceOracle sourceTableSpace, TableSpaceOracle targetTableSpace) {
		super(sourceObject, targetObject);
		sourceStorageTemplate = (SegmentOracle)sourceObject;
		targetStorageTemplate = (SegmentOracle)targetObject;
		
		// These fields must be set before initPropertiesList runs, or the TABLESPACE holder would
		// use the templates' tablespaces instead of the overrides.
		this.sourceTableSpace = sourceTableSpace;
		this.targetTableSpace = targetTableSpace;
		
		initPropertiesList();
		initPropertiesFilterList();
	}

	/**
	 * Holders are appended in a fixed order: name, tablespace, the PCT and TRANS values, the
	 * optional MAX_TRANS, then the SC storage clause values. An excluded setting still gets a
	 * holder with both values, but it is never flagged modified.
	 */
	protected void initPropertiesList(){
		EngPropertyHolder propertyHolder;
		initNameProperty();
		//TABLESPACE
		propertyHolder = new PropertyHolder(TABLESPACE);
		// Empty strings rather than null let equalsIgnoreCase run safely when neither an override
		// nor a template tablespace exists on a side.
		String sourceName = "";
		String targetName = "";
		if (sourceTableSpace != null) {
			sourceName = sourceTableSpace.getName();
		} else if (sourceStorageTemplate!=null && sourceStorageTemplate.getTableSpace() != null){
			sourceName = sourceStorageTemplate.getTableSpace().getName();
		}
		if (targetTableSpace != null) {
			targetName = targetTableSpace.getName();
		} else if (targetStorageTemplate!=null && targetStorageTemplate.getTableSpace() != null){
			targetName = targetStorageTemplate.getTableSpace().getName();
		}
		propertyHolder.setLeftValue(sourceName);
		propertyHolder.setRightValue(targetName);
		if (isExcludedFromComparison(TABLESPACE)){
			propertyHolder.setExcluded(true);
		} else {
			// A side counts as present if either its template or its override is non-null. For
			// example, a source override "USERS" against a target template tablespace "users" is
			// equal ignoring case, so the holder is not modified.
			if (((sourceStorageTemplate != null) || (sourceTableSpace != null)) && ((targetStorageTemplate != null) || (targetTableSpace != null))){
				if (!sourceName.equalsIgnoreCase(targetName)){
					propertyHolder.setModified(true);
					propertyHolder.setSelected(true);
				}
			}
		}
		propertiesList.add(propertyHolder);
		//PCT FREE
		propertyHolder = new PropertyHolder(PCT_FREE);
		// Numeric settings are shown through String.valueOf. With source PCTFree 10 and target 20,
		// the values are "10" and "20" and the check below marks the holder modified and selected;
		// with a null target, the right value is "" and nothing is flagged.
		propertyHolder.setLeftValue(sourceStorageTemplate!=null ? String.valueOf(sourceStorageTemplate.getPCTFree()) : "");
		propertyHolder.setRightValue(targetStorageTemplate!=null ? String.valueOf(targetStorageTemplate.getPCTFree()) : "");
		if (isExcludedFromComparison(PCT_FREE)){
			propertyHolder.setExcluded(true);
		} else {
			if ((sourceStorageTemplate != null) && (targetStorageTemplate != null)){
				if (sourceStorageTemplate.getPCTFree() != targetStorageTemplate.getPCTFree()){
					propertyHolder.setModified(true);
					propertyHolder.setSelected(true);
				}
			}
		}
		propertiesList.add(propertyHolder);
		//PCT USED
		propertyHolder = new PropertyHolder(PCT_USED);
		propertyHolder.setLeftValue(sourceStorageTemplate!=null ? String.valueOf(sourceStorageTemplate.getPCTUsed()) : "");
		propertyHolder.setRightValue(targetStorageTemplate!=null ? String.valueOf(targetStorageTemplate.getPCTUsed()) : "");
		if (isExcludedFromComparison(PCT_USED)){
			propertyHolder.setExcluded(true);
		} else {
			if ((sourceStorageTemplate != null) && (targetStorageTemplate != null)){
				if (sourceStorageTemplate.getPCTUsed() != targetStorageTemplate.getPCTUsed()){
					propertyHolder.setModified(true);
					propertyHolder.setSelected(true);
				}
			}
		}
		propertiesList.add(propertyHolder);
		//INIT TRANS
		propertyHolder = new PropertyHolder(INIT_TRANS);
		propertyHolder.setLeftValue(sourceStorageTemplate!=null ? String.valueOf(sourceStorageTemplate.getInitrans()) : "");
		propertyHolder.setRightValue(targetStorageTemplate!=null ? String.valueOf(targetStorageTemplate.getInitrans()) : "");
		if (isExcludedFromComparison(INIT_TRANS)){
			propertyHolder.setExcluded(true);
		} else {
			if ((sourceStorageTemplate != null) && (targetStorageTemplate != null)){
				if (sourceStorageTemplate.getInitrans() != targetStorageTemplate.getInitrans()){
					propertyHolder.setModified(true);
					propertyHolder.setSelected(true);
				}
			}
		}
		propertiesList.add(propertyHolder);
		//[9i Only START]
		// MAX TRANS
		if ((sourceStorageTemplate != null && sourceStorageTemplate instanceof SegmentOraclev9i) || (targetStorageTemplate != null && targetStorageTemplate instanceof SegmentOraclev9i)){
			propertyHolder = new PropertyHolder(MAX_TRANS);
			// Once the block is entered, the value is read from any non-null side, even one that
			// is not a SegmentOraclev9i.
			propertyHolder.setLeftValue(sourceStorageTemplate != null ? String.valueOf(sourceStorageTemplate.getMaxTrans()) : "");
			propertyHolder.setRightValue(targetStorageTemplate != null ? String.valueOf(targetStorageTemplate.getMaxTrans()) : "");
			if (isExcludedFromComparison(MAX_TRANS)){
				propertyHolder.setExcluded(true);
			} else {
				if ((sourceStorageTemplate != null) && (targetStorageTemplate != null)){
					if (sourceStorageTemplate.getMaxTrans() != targetStorageTemplate.getMaxTrans()){
						propertyHolder.setModified(true);
						propertyHolder.setSelected(true);
					}
				}	
			}
			propertiesList.add(propertyHolder);
		}
		//[9i Only END]
		//SC INITIAL EXTENT
		propertyHolder = new PropertyHolder(SC_INITIAL_EXTENT);
		propertyHolder.setLeftValue(sourceStorageTemplate!=null ? String.valueOf(sourceStorageTemplate.getSCInitialExtent()) : "");
		propertyHolder.setRightValue(targetStorageTemplate!=null ? String.valueOf(targetStorageTemplate.getSCInitialExtent()) : "");
		if (isExcludedFromComparison(SC_INITIAL_EXTENT)){
			propertyHolder.setExcluded(true);
		} else {
			if ((sourceStorageTemplate != null) && (targetStorageTemplate != null)){
				if (sourceStorageTemplate.getSCInitialExtent() != targetStorageTemplate.getSCInitialExtent()){
					propertyHolder.setModified(true);
					propertyHolder.setSelected(true);
				}
			}
		}
		propertiesList.add(propertyHolder);
		//SC NEXT EXTENT
		propertyHolder = new PropertyHolder(SC_NEXT_EXTENT);
		propertyHolder.setLeftValue(sourceStorageTemplate!=null ? String.valueOf(sourceStorageTemplate.getSCNextExtent()) : "");
		propertyHolder.setRightValue(targetStorageTemplate!=null ? String.valueOf(targetStorageTemplate.getSCNextExtent()) : "");
		if (isExcludedFromComparison(SC_NEXT_EXTENT)){
			propertyHolder.setExcluded(true);
		} else {
			if ((sourceStorageTemplate != null) && (targetStorageTemplate != null)){
				if (sourceStorageTemplate.getSCNextExtent() != targetStorageTemplate.getSCNextExtent()){
					propertyHolder.setModified(true);
					propertyHolder.setSelected(true);
				}
			}
		}
		propertiesList.add(propertyHolder);
		//SC MIN EXTENTS
		propertyHolder = new PropertyHolder(SC_MIN_EXTENTS);
		propertyHolder.setLeftValue(sourceStorageTemplate!=null ? String.valueOf(sourceStorageTemplate.getSCMinExtents()) : "");
		propertyHolder.setRightValue(targetStorageTemplate!=null ? String.valueOf(targetStorageTemplate.getSCMinExtents()) : "");
		if (isExcludedFromComparison(SC_MIN_EXTENTS)){
			propertyHolder.setExcluded(true);
		} else {
			if ((sourceStorageTemplate != null) && (targetStorageTemplate != null)){
				if (sourceStorageTemplate.getSCMinExtents() != targetStorageTemplate.getSCMinExtents()){
					propertyHolder.setModified(true);
					propertyHolder.setSelected(true);
				}
			}
		}
		propertiesList.add(propertyHolder);
		//SC MAX EXTENTS
		propertyHolder = new PropertyHolder(SC_MAX_EXTENTS);
		// Max extents is held as a string, so it is shown as is and compared ignoring case rather
		// than with !=.
		propertyHolder.setLeftValue(sourceStorageTemplate!=null ? sourceStorageTemplate.getSCMaxExtents() : "");
		propertyHolder.setRightValue(targetStorageTemplate!=null ? targetStorageTemplate.getSCMaxExtents() : "");
		if (isExcludedFromComparison(SC_MAX_EXTENTS)){
			propertyHolder.setExcluded(true);
		} else {
			if ((sourceStorageTemplate != null) && (targetStorageTemplate != null)){
				if (!sourceStorageTemplate.getSCMaxExtents().equalsIgnoreCase(targetStorageTemplate.getSCMaxExtents())){
					propertyHolder.setModified(true);
					propertyHolder.setSelected(true);
				}
			}
		}
		propertiesList.add(propertyHolder);
		//SC PCT INCREASE
		propertyHolder = new PropertyHolder(SC_PCT_INCREASE);
		propertyHolder.setLeftValue(sourceStorageTemplate!=null ? String.valueOf(sourceStorageTemplate.getSCPctIncrease()) : "");
		propertyHolder.setRightValue(targetStorageTemplate!=null ? String.valueOf(targetStorageTemplate.getSCPctIncrease()) : "");
		if (isExcludedFromComparison(SC_PCT_INCREASE)){
			propertyHolder.setExcluded(true);
		} else {
			if ((sourceStorageTemplate != null) && (targetStorageTemplate != null)){
				if (sourceStorageTemplate.getSCPctIncrease() != targetStorageTemplate.getSCPctIncrease()){
					propertyHolder.setModified(true);
					propertyHolder.setSelected(true);
				}
			}
		}
		propertiesList.add(propertyHolder);
		//SC BUFFER POOL
		propertyHolder = new PropertyHolder(SC_BUFFER_POOL);
		// Buffer pool is also a string value, compared ignoring case below, so values that differ
		// only in letter case do not count as a change.
		propertyHolder.setLeftValue(sourceStorageTemplate!=null ? sourceStorageTemplate.getSCBufferPool() : "");
		propertyHolder.setRightValue(targetStorageTemplate!=null ? targetStorageTemplate.getSCBufferPool() : "");
		if (isExcludedFromComparison(SC_BUFFER_POOL)){
			propertyHolder.setExcluded(true);
		} else {
			if ((sourceStorageTemplate != null) && (targetStorageTemplate != null)){
				if (!sourceStorageTemplate.getSCBufferPool().equalsIgnoreCase(targetStorageTemplate.getSCBufferPool())){
					propertyHolder.setModified(true);
					propertyHolder.setSelected(true);
				}
			}
		}
		propertiesList.add(propertyHolder);
		//SC FREE LISTS
		propertyHolder = new PropertyHolder(SC_FREE_LISTS);
		propertyHolder.setLeftValue(sourceStorageTemplate!=null ? String.valueOf(sourceStorageTemplate.getSCFreeLists()) : "");
		propertyHolder.setRightValue(targetStorageTemplate!=null ? String.valueOf(targetStorageTemplate.getSCFreeLists()) : "");
		if (isExcludedFromComparison(SC_FREE_LISTS)){
			propertyHolder.setExcluded(true);
		} else {
			if ((sourceStorageTemplate != null) && (targetStorageTemplate != null)){
				if (sourceStorageTemplate.getSCFreeLists() != targetStorageTemplate.getSCFreeLists()){
					propertyHolder.setModified(true);
					propertyHolder.setSelected(true);
				}
			}
		}
		propertiesList.add(propertyHolder);
		//SC FREE LISTS GROUPS
		propertyHolder = new PropertyHolder(SC_FREE_LISTS_GRPS);
		propertyHolder.setLeftValue(sourceStorageTemplate!=null ? String.valueOf(sourceStorageTemplate.getSCFreelistGroups()) : "");
		propertyHolder.setRightValue(targetStorageTemplate!=null ? String.valueOf(targetStorageTemplate.getSCFreelistGroups()) : "");
		if (isExcludedFromComparison(SC_FREE_LISTS_GRPS)){
			propertyHolder.setExcluded(true);
		} else {
			if ((sourceStorageTemplate != null) && (targetStorageTemplate != null)){
				if (sourceStorageTemplate.getSCFreelistGroups() != targetStorageTemplate.getSCFreelistGroups()){
					propertyHolder.setModified(true);
					propertyHolder.setSelected(true);
				}
			}
		}
		propertiesList.add(propertyHolder);
	}

	/**
	 * Appends every holder except the NAME holder to the caller's list, keeping the existing
	 * order. The same holder objects are added, not copies, so later changes made through holders
	 * are seen by this comparator.
	 */
	public void loadStoragePropertiesList(List holders, List filters){
		for (int i = 0; i < propertiesList.size(); i++){
			EngPropertyHolder holder = (EngPropertyHolder)propertiesList.get(i);
			if (!holder.getName().equalsIgnoreCase(NAME)){
				// A filtered-out setting also has modified and selected cleared, so a difference
				// found earlier can no longer be picked for copying.
				if (isExcludedFromStorageComparison(holder.getName(),filters)){
					holder.setExcluded(true);
					holder.setModified(false);
					holder.setSelected(false);
				}
				holders.add(holder);
			}
		}
	}

	/**
	 * Only the first filter whose name matches ignoring case decides the result: the setting is
	 * excluded when that filter is not selected. With no match, or an empty filter list, the
	 * setting stays included.
	 */
	private boolean isExcludedFromStorageComparison(String name, List filters){
		for (int i = 0; i < filters.size(); i++){
			PropertyFilter filter = (PropertyFilter)filters.get(i);
			if (name.equalsIgnoreCase(filter.getName())){
				return !(filter.isSelected());
			}
		}
		return false;
	}

	public static List getStaticPropertiesFilterList(){
		return propertiesFilterList;
	}	

	public List getPropertiesFilterList(){
		return propertiesFilterList;
	}	

	/**
	 * Calls the inherited left-to-right copy first, then the template-specific step, which runs
	 * only when both templates are non-null.
	 */
	public void copySelectedProperties(){
		copyPropertiesFromLeftToRight();
		copyPropsFromStoTemToStoTem();
	}	

	private void copyPropsFromStoTemToStoTem(){
		if ((sourceStorageTemplate != null) && (targetStorageTemplate != null)){
			for (Iterator i = propertiesList.iterator(); i.hasNext();){
				EngPropertyHolder holder = (EngPropertyHolder)i.next();
				if (holder.isSelected()){

				}
			}
		}
	}
	
}
