/*
 * Builds the side-by-side property rows used to compare a source index with a target index, and
 * copies the chosen differences onto the target. The constructor fills the general rows: name,
 * comments, index state, function expression and column list. For comparisons not flagged as
 * primary or unique key, it also adds storage rows taken from each index's Oracle segment and
 * tablespace, then brings the class-wide storage filter list into line with those rows. Either
 * index may be null; its side then shows an empty string, and the state, expression and column
 * rows stay unmodified. presetColumnsOrder recomputes the column row from the comparison tree, and
 * copySelectedProperties writes the selected rows back to the target.
 */
package oracle.dbtools.crest.model.design.compare;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.compare.storage.oracle.StorageTemplateComparator;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;

public class IndexComparator extends PropertiesComparator {
	
	private Index sourceIndex;
	private Index targetIndex;
	/**
	 * Passed unchanged to MergingModels.haveIdenticalColumnsAndSortType whenever the two column
	 * lists are compared.
	 */
	private Map objectsMap;
	private boolean isPKorUK;
	/**
	 * Static, so every IndexComparator shares these lists, and the instance and static getters
	 * return the same objects; initStoragePropertiesFilterList rebuilds the storage one in place.
	 */
	protected static List propertiesFilterList = new ArrayList();
	protected static List storagePropertiesFilterList = new ArrayList();

	public IndexComparator(Index sourceIndex, Index targetIndex, Map objectsMap, boolean isPKorUK) {
		super(sourceIndex, targetIndex);
		this.sourceIndex = sourceIndex;
		this.targetIndex = targetIndex;
		this.objectsMap = objectsMap;
		this.isPKorUK = isPKorUK;
		// The storage filter list is rebuilt from storagePropertiesList, so
		// initStoragePropertiesList must run before initStoragePropertiesFilterList.
		initPropertiesList();
		initStoragePropertiesList();
		initPropertiesFilterList();
		initStoragePropertiesFilterList();
	}
	
	protected void initPropertiesList() {
		initNameProperty();
		initCommentsAndNotes();
		EngPropertyHolder property = new PropertyHolder(INDEX_STATUS);
		property.setLeftValue(sourceIndex != null ? sourceIndex.getIndexState() : ""); 
		property.setRightValue(targetIndex != null ? targetIndex.getIndexState() : ""); 
		// Exclusion takes precedence over a difference; a row is marked modified only when both
		// indexes exist and their values differ, and modified rows start out selected.
		if (isExcludedFromComparison(INDEX_STATUS)) { 
			property.setExcluded(true); 
		} else if (targetIndex != null && sourceIndex != null &&
				!targetIndex.getIndexState().equals(sourceIndex.getIndexState())) {
			property.setModified(true);
			property.setSelected(true);
		}
		propertiesList.add(property);
		property = new PropertyHolder(INDEX_FUNCTION_EXPRESSION);
		property.setLeftValue(sourceIndex != null ? sourceIndex.getIndexExpression() : ""); 
		property.setRightValue(targetIndex != null ? targetIndex.getIndexExpression() : ""); 
		if (isExcludedFromComparison(INDEX_FUNCTION_EXPRESSION)) { 
			property.setExcluded(true);
		} else if (targetIndex != null && sourceIndex != null &&
				!targetIndex.getIndexExpression().equals(sourceIndex.getIndexExpression())) {
			property.setModified(true);
			property.setSelected(true);
		}
		propertiesList.add(property);
		property = new PropertyHolder(COLUMNS); 
		property.setLeftValue(sourceIndex != null ? getElementsToString(sourceIndex) : ""); 
		property.setRightValue(targetIndex != null ? getElementsToString(targetIndex) : ""); 
		if (isExcludedFromComparison(COLUMNS)) { 
			property.setExcluded(true);
		} else if (targetIndex != null && sourceIndex !=null &&
				!MergingModels.haveIdenticalColumnsAndSortType(sourceIndex, targetIndex, objectsMap)) {
			property.setModified(true);
			property.setSelected(true);
			// A column difference is flagged and preselected, but the row is made non-editable.
			property.setEditable(false);
		}
		propertiesList.add(property);
	}
	
	protected void initStoragePropertiesList() {
		// Comparisons flagged as PK or UK get no storage rows, and storagePropertiesListActive is
		// left unchanged.
		if (!isPKorUK) {
			SegmentOracle leftSegment = null;
			SegmentOracle rightSegment = null;
			TableSpaceOracle leftTablespace = null;
			TableSpaceOracle rightTablespace = null;
			if (sourceIndex != null) {
				// Finds the index's storage proxy by object ID in the storage design of its
				// selected RDBMS site; only an IndexProxyOracle supplies a segment and tablespace,
				// otherwise they stay null for StorageTemplateComparator.
				IndexProxy leftIndexProxy = (IndexProxy)sourceIndex.getDesign().getStorageDesign(sourceIndex.getSelectedRDBMSSite()).getIndexProxySet().getProxy(sourceIndex.getObjectID());
				if (leftIndexProxy != null && leftIndexProxy instanceof IndexProxyOracle) {
					leftSegment = ((IndexProxyOracle) leftIndexProxy).getSegment();
					leftTablespace = ((IndexProxyOracle) leftIndexProxy).getTableSpace();
				}
			}
			if (targetIndex != null) {
				IndexProxy rightIndexProxy = (IndexProxy)targetIndex.getDesign().getStorageDesign(targetIndex.getSelectedRDBMSSite()).getIndexProxySet().getProxy(targetIndex.getObjectID());
				if (rightIndexProxy != null && rightIndexProxy instanceof IndexProxyOracle) {
					rightSegment = ((IndexProxyOracle) rightIndexProxy).getSegment();
					rightTablespace = ((IndexProxyOracle) rightIndexProxy).getTableSpace();
				}
			}
			StorageTemplateComparator comparator = new StorageTemplateComparator(leftSegment, rightSegment, leftTablespace, rightTablespace);
			// Adds the storage rows to storagePropertiesList, with the shared storage filter list
			// passed along.
			comparator.loadStoragePropertiesList(storagePropertiesList, storagePropertiesFilterList);
			storagePropertiesListActive = true;
		}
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
	protected void initStoragePropertiesFilterList() {
		if (!isPKorUK) {
			// The rebuild runs only when the counts differ; e.g. an empty filter list against ten
			// storage rows yields ten new filters.
			if (getStoragePropertiesFilterList().size() != storagePropertiesList.size()) {
				Map tmpOldStoragePropertiesFilterList = new TreeMap();
				for (int i = 0; i < getStoragePropertiesFilterList().size(); i ++) {
					PropertyFilter propertyFilter = (PropertyFilter)getStoragePropertiesFilterList().get(i);
					// Remembers each old filter's selection by name so it survives the rebuild;
					// with duplicate names the last flag wins.
					tmpOldStoragePropertiesFilterList.put(propertyFilter.getName(), propertyFilter.isSelected());
				}
				getStoragePropertiesFilterList().clear();
				
				for (int i = 0; i < storagePropertiesList.size(); i ++) {
					EngPropertyHolder property = (EngPropertyHolder)storagePropertiesList.get(i);
					PropertyFilter newPropertyFilter = new PropertyFilter(property.getName());
					if (tmpOldStoragePropertiesFilterList.containsKey(newPropertyFilter.getName())) {
						// A filter whose name existed before keeps its old selection; a new name
						// keeps the PropertyFilter default.
						newPropertyFilter.setSelected(((Boolean)tmpOldStoragePropertiesFilterList.get(newPropertyFilter.getName())).booleanValue());
					}
					getStoragePropertiesFilterList().add(newPropertyFilter);
				}
			}	
		}
	}
	
	/**
	 * Joins the index columns with "; ". PK or unique indexes list names only; others add a space
	 * and the trimmed sort order, with ASC in any case blanked. For example, A ASC and B DESC give
	 * "A ; B DESC".
	 */
	private String getElementsToString(Index index) {
		StringBuffer buffer = new StringBuffer();
		boolean first = true;
		Iterator it = index.getElementsCollection().iterator();
		while(it.hasNext()) {
			Column column = (Column)it.next();
			if (index.isPK() || index.isUnique()) {
				if (first) {
					buffer.append(column.getName());
					first = false;
				} else {
					buffer.append("; ").append(column.getName()); 
				}
			}
			else {
				if (first) {
					String sort = index.getColumnSortOrder(column).trim();
					if ("ASC".equalsIgnoreCase(sort))
						sort = "";
					buffer.append(column.getName()).append(" ").append(sort);
					first = false;
				} else {
					String sort = index.getColumnSortOrder(column).trim();
					if ("ASC".equalsIgnoreCase(sort))
						sort = "";
					buffer.append("; ").append(column.getName()).append(" ").append(sort);
				}
			}
		}
		return buffer.toString();
	}
	
	public void copySelectedProperties() {
		copyPropertiesFromLeftToRight();
		// The generic left-to-right copy runs first, then the index state and column changes
		// handled here.
		copyPropertiesFromIndexToKey();
	}
	
	private void copyPropertiesFromIndexToKey() {
		// Nothing is copied unless both indexes exist; only the INDEX_STATUS and COLUMNS rows are
		// handled here.
		if (targetIndex !=null && sourceIndex != null) {
			Iterator it = propertiesList.iterator();
			while(it.hasNext()) {
				EngPropertyHolder property = (EngPropertyHolder)it.next();
				if (property.isSelected()) {
					if(property.getName().equals(INDEX_STATUS)) {
						targetIndex.setIndexState(sourceIndex.getIndexState());
					}
					else if(property.getName().equals(COLUMNS))
						MergingModels.synchronizeColumnsFromIndexToKey(sourceIndex, targetIndex);
				}
			}
		}
	}
	
	public String getLeftName() {
		return sourceIndex != null ? sourceIndex.getLongName() : "";
	}
	
	public String getRightName() {
		return targetIndex != null ? targetIndex.getLongName() : "";
	}

	protected boolean hasToBeRename() {
		// With no source index this returns true without consulting the superclass.
		if (sourceIndex == null) return true;
		return super.hasToBeRename();
	}
	
	protected boolean hasToBeDrop() {
		// Returns true when only the target exists; every other case defers to the superclass.
		if (sourceIndex == null && targetIndex != null) return true;
		return super.hasToBeDrop();
	}
	
	public String getChoosedPropertyValue(String propertyName) {
		return super.getChoosedPropertyValue(propertyName);
	}
	
	/**
	 * When a left selection node exists, the left value is built from the column nodes in the
	 * comparison tree, and the modified and selected flags are reset to match the current
	 * comparison. Without a node, both values are recomputed as in the constructor, and the flags
	 * are only ever set.
	 */
	public void presetColumnsOrder() {
		EngPropertyHolder property = getPropertyHolderByName(COLUMNS);
		if (property != null) {
			if (getLeftSelectionObject() != null) {
				property.setRightValue(targetIndex != null ? getElementsToString(targetIndex) : ""); 
				if (sourceIndex != null) {
					CompareObjectSelection[] columns = getColumnNodes(sourceIndex, getTableNode());
					// The left text follows the source index's element order, limited to columns
					// that still have a usable node in the tree.
					property.setLeftValue(getElementsToString(sourceIndex,columns)); 
				} else property.setLeftValue("");
				
				if (targetIndex != null && sourceIndex != null) {
					if (!MergingModels.haveIdenticalColumnsAndSortType(sourceIndex, targetIndex, objectsMap)) {
						property.setModified(true);
						property.setSelected(true);
					} else {
						property.setModified(false);
						property.setSelected(false);
					}
					property.setEditable(false);
				}
			} else {
				property.setLeftValue(sourceIndex != null ? getElementsToString(sourceIndex) : ""); 
				property.setRightValue(targetIndex != null ? getElementsToString(targetIndex) : ""); 
				if (targetIndex != null && sourceIndex != null && 
						!MergingModels.haveIdenticalColumnsAndSortType(sourceIndex, targetIndex, objectsMap)) {
					property.setModified(true);
					property.setSelected(true);
					property.setEditable(false);
				}
			}
		}
	}
	
	/**
	 * Treats child 0 of the table node as the columns folder, then maps each element of the index
	 * to its column node, keeping the index's order and dropping elements that have no node.
	 */
	private CompareObjectSelection[] getColumnNodes(Index leftIndex, CompareObjectSelection tableNode) {
		
		List columnNodes = new ArrayList();
		CompareObjectSelection columnsNode = (CompareObjectSelection)tableNode.getChild(0);
		int columnsChildrenCount = columnsNode.getNumberOfChildren();
		for (int i = 0; i < columnsChildrenCount; i ++) { 
			CompareObjectSelection columnNode = (CompareObjectSelection)columnsNode.getChild(i);
			// A node is kept if it is not deleted and either is not new, or is new and selected.
			if (columnNode.getStatus() != ModelIdObjectSelection.STATE_DELETED &&
					(columnNode.isSelected() && columnNode.getStatus() == ModelIdObjectSelection.STATE_NEW ||
					 columnNode.getStatus() != ModelIdObjectSelection.STATE_NEW))
				columnNodes.add(columnNode);
		}
			
		List indexNodes = new ArrayList();	
		ContainedObject[] columns = leftIndex.getElements();
		for (int i = 0; i < columns.length; i ++) {
			CompareObjectSelection indexNode = getNode(columnNodes, columns[i]);
			if (indexNode != null)
				indexNodes.add(indexNode);
		}
		
		return (CompareObjectSelection[])indexNodes.toArray(new CompareObjectSelection[0]);
	}
	
	private CompareObjectSelection getNode(List columnNodes, ModelIDObject object) {
		Iterator it = columnNodes.iterator();
		while(it.hasNext())
			 {
			CompareObjectSelection node = (CompareObjectSelection)it.next();
			// Matches by reference identity, not equals.
			if (node.getObject() == object)
				return node;
				
		}
		return null;
	}
	
	/**
	 * Same layout as the other getElementsToString, except that the sort order is neither trimmed
	 * nor blanked, so A ASC gives "A ASC".
	 */
	private String getElementsToString(Index index, CompareObjectSelection[] columnNodes) {
		StringBuffer buffer = new StringBuffer();
		boolean first = true;
		for (int i = 0; i < columnNodes.length; i ++) {
			 ContainedObject column = (ContainedObject)columnNodes[i].getObject();
			if (index.isPK() || index.isUnique()) {
				if (first) {
					buffer.append(column.getName());
					first = false;
				} else {
					buffer.append("; ").append(column.getName()); 
				}
			}
			else {
				if (first) {
					buffer.append(column.getName()).append(" ").append(index.getColumnSortOrder(column));
					first = false;
				} else {
					buffer.append("; ").append(column.getName()).append(" ").append(index.getColumnSortOrder(column));
				}
			}
		}
		return buffer.toString();
	}
	
	/**
	 * The grandparent of the left selection node serves as the table node, and getColumnNodes
	 * reads its first child as the columns folder.
	 */
	private CompareObjectSelection getTableNode() {
		if (getLeftSelectionObject() != null)
			return (CompareObjectSelection)((CompareObjectSelection)getLeftSelectionObject().getParent()).getParent();
		return null;
	}
	
}
