package oracle.dbtools.crest.model.design.compare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.TableProxy;

/**
 * Compares two relational models. It pairs the tables of the source (left) model with those of
 * the target (right) model, and within each pair the columns, keys, indexes and foreign keys, by
 * object ID and else by name. It builds the two compare trees, whose nodes tell what is new,
 * deleted or modified, and a comparator for each pair.
 */
public class CompareModelToModel {

	public static final String COLUMNS = "Columns";
	public static final String INDEXES = "Indexes";
	public static final String KEYS = "Primary and Unique Keys";
	public static final String FOREIGN_KEYS = "Foreign Keys";
	public static final String TABLE_CONSTRAINTS = "Table Level Constraints";

	private RelationalDesign sourceDesign;
	private RelationalDesign targetDesign;
	private boolean useGenerateInDDL;
	private Map selectedIDs;

	/**
	 * Comparator ID -> comparator.
	 */
	private Map comparatorsMap = new TreeMap();
	/**
	 * Object ID of a source object -> its target counterpart.
	 */
	private Map objectsMap = new HashMap();
	private CompareObjectSelection relationalRoot;
	private CompareObjectSelection rightRelationalRoot;
	private List newMappings = new ArrayList();
	private List deletedMappings = new ArrayList();
	private List tablesToRecreate = new ArrayList();
	private List columnsWithChangedDataType = new ArrayList();

	/**
	 * @param modelsSwapped whether the source is the model read from the database (the trees are
	 *        built the same way)
	 * @param useGenerateInDDL whether tables not marked to be generated are left out
	 * @param selectedIDs when not null, only the source tables with these object IDs are compared
	 */
	public CompareModelToModel(RelationalDesign sourceDesign, RelationalDesign targetDesign, boolean modelsSwapped,
			boolean useGenerateInDDL, Map selectedIDs) {
		this.sourceDesign = sourceDesign;
		this.targetDesign = targetDesign;
		this.useGenerateInDDL = useGenerateInDDL;
		this.selectedIDs = selectedIDs;
		AbstractMerging.setObjectsMap(objectsMap);
		build();
	}

	/**
	 * The object of the set with the object's ID, or else with its name (ignoring case); null
	 * when there is none.
	 */
	public static DesignObject getCorrespondingObject(DesignObjectSet set, DesignObject object) {
		if (set == null || object == null) {
			return null;
		}
		ModelIDObject byId = set.getById(object.getObjectID());
		if (byId instanceof DesignObject) {
			return (DesignObject) byId;
		}
		for (Iterator it = set.iterator(); it.hasNext();) {
			DesignObject o = (DesignObject) it.next();
			if (o.getName().equalsIgnoreCase(object.getName())) {
				return o;
			}
		}
		return null;
	}

	private void build() {
		relationalRoot = new CompareObjectSelection(sourceDesign);
		rightRelationalRoot = new CompareObjectSelection(targetDesign);
		pair(relationalRoot, rightRelationalRoot, new EmptyPropertiesComparator(null, null));
		objectsMap.put(sourceDesign.getObjectID(), targetDesign);
		FilteredSelection leftTables = new FilteredSelection("Tables");
		FilteredSelection rightTables = new FilteredSelection("Tables");
		pair(leftTables, rightTables, new EmptyPropertiesComparator(null, null));
		relationalRoot.addChild(leftTables);
		rightRelationalRoot.addChild(rightTables);

		List targets = getTables(targetDesign, null);
		List sources = getTables(sourceDesign, selectedIDs);
		List pairs = new ArrayList();
		for (int i = 0; i < sources.size(); i++) {
			Table source = (Table) sources.get(i);
			Table target = (Table) match(targets, source);
			if (target != null) {
				targets.remove(target);
				objectsMap.put(source.getObjectID(), target);
			}
			pairs.add(new Table[] { source, target });
		}
		if (selectedIDs != null) {
			for (Iterator it = sourceDesign.getTableSet().iterator(); it.hasNext();) {
				Table unselected = (Table) it.next();
				if (!selectedIDs.containsKey(unselected.getObjectID())) {
					DesignObject counterpart = match(targets, unselected);
					if (counterpart != null) {
						targets.remove(counterpart);
					}
				}
			}
		}
		for (int i = 0; i < targets.size(); i++) {
			pairs.add(new Table[] { null, (Table) targets.get(i) });
		}
		// The columns of all tables are paired first, so the key and foreign key comparators find
		// them in objectsMap.
		for (int i = 0; i < pairs.size(); i++) {
			Table[] p = (Table[]) pairs.get(i);
			if (p[0] != null && p[1] != null) {
				pairElements(p[0].getElements(), p[1].getElements());
			}
		}
		for (int i = 0; i < pairs.size(); i++) {
			Table[] p = (Table[]) pairs.get(i);
			addTable(p[0], p[1], leftTables, rightTables);
		}
	}

	private List getTables(RelationalDesign design, Map ids) {
		List tables = new ArrayList();
		for (Iterator it = design.getTableSet().iterator(); it.hasNext();) {
			Table table = (Table) it.next();
			if (ids != null && !ids.containsKey(table.getObjectID())) {
				continue;
			}
			if (useGenerateInDDL) {
				TableProxy proxy = getProxy(table);
				if (proxy != null && !proxy.isMarkedGenerate()) {
					continue;
				}
			}
			tables.add(table);
		}
		return tables;
	}

	private static TableProxy getProxy(Table table) {
		RelationalDesign design = (RelationalDesign) table.getDesignPart();
		if (design == null || design.getStorageDesign() == null) {
			return null;
		}
		RelationalObjectProxy proxy = design.getStorageDesign().getTableProxySet().getProxy(table.getObjectID());
		return proxy instanceof TableProxy ? (TableProxy) proxy : null;
	}

	/**
	 * The object of the list with the same object ID, or else the same name.
	 */
	private static DesignObject match(List candidates, DesignObject object) {
		for (int i = 0; i < candidates.size(); i++) {
			if (((DesignObject) candidates.get(i)).getObjectID().equals(object.getObjectID())) {
				return (DesignObject) candidates.get(i);
			}
		}
		for (int i = 0; i < candidates.size(); i++) {
			if (((DesignObject) candidates.get(i)).getName().equalsIgnoreCase(object.getName())) {
				return (DesignObject) candidates.get(i);
			}
		}
		return null;
	}

	private void pairElements(Object[] sources, Object[] targets) {
		List rest = new ArrayList();
		for (int i = 0; i < targets.length; i++) {
			rest.add(targets[i]);
		}
		for (int i = 0; i < sources.length; i++) {
			DesignObject target = match(rest, (DesignObject) sources[i]);
			if (target != null) {
				rest.remove(target);
				objectsMap.put(((DesignObject) sources[i]).getObjectID(), target);
			}
		}
	}

	private static void pair(CompareObjectSelection left, CompareObjectSelection right, PropertiesComparator comp) {
		left.setCorrespondentNode(right);
		right.setCorrespondentNode(left);
		left.setPropertiesComparator(comp);
		right.setPropertiesComparator(comp);
	}

	/**
	 * Sets the status of both nodes (new, deleted, modified or unchanged), records the comparator
	 * and the node in the lists of new or deleted objects.
	 */
	private void addNodes(CompareObjectSelection left, CompareObjectSelection right, DesignObject source,
			DesignObject target, PropertiesComparator comp, CompareObjectSelection leftParent,
			CompareObjectSelection rightParent) {
		pair(left, right, comp);
		comp.setLeftSelectionObject(left);
		comparatorsMap.put(comp.getID(), comp);
		int status;
		if (source == null) {
			status = ModelIdObjectSelection.STATE_DELETED;
			deletedMappings.add(left);
			left.setName(target.getName());
		} else if (target == null) {
			status = ModelIdObjectSelection.STATE_NEW;
			newMappings.add(left);
			right.setName(source.getName());
		} else {
			status = comp.isModified() ? ModelIdObjectSelection.STATE_MODIFIED : ModelIdObjectSelection.STATE_UNCHANGED;
		}
		left.setStatus(status);
		right.setStatus(status);
		left.setSelected(status != ModelIdObjectSelection.STATE_DELETED);
		right.setSelected(status != ModelIdObjectSelection.STATE_DELETED);
		leftParent.addChild(left);
		rightParent.addChild(right);
	}

	private void addTable(Table source, Table target, CompareObjectSelection leftFolder, CompareObjectSelection rightFolder) {
		TableSelection left = new TableSelection(source);
		TableSelection right = new TableSelection(target);
		TableComparator comp = new TableComparator(source, target, source != null ? getProxy(source) : null,
				target != null ? getProxy(target) : null);
		addNodes(left, right, source, target, comp, leftFolder, rightFolder);

		CompareObjectSelection[] lf = new CompareObjectSelection[5];
		CompareObjectSelection[] rf = new CompareObjectSelection[5];
		String[] names = { COLUMNS, INDEXES, KEYS, FOREIGN_KEYS, TABLE_CONSTRAINTS };
		for (int i = 0; i < names.length; i++) {
			lf[i] = new CompareObjectSelection(names[i]);
			rf[i] = new CompareObjectSelection(names[i]);
			pair(lf[i], rf[i], new EmptyPropertiesComparator(null, null));
			left.addChild(lf[i]);
			right.addChild(rf[i]);
		}

		List targetColumns = elements(target != null ? target.getElements() : null);
		Object[] sourceColumns = source != null ? source.getElements() : new Object[0];
		for (int i = 0; i < sourceColumns.length; i++) {
			Column sc = (Column) sourceColumns[i];
			Column tc = (Column) objectsMap.get(sc.getObjectID());
			if (tc != null && !targetColumns.remove(tc)) {
				tc = null;
			}
			addColumn(sc, tc, lf[0], rf[0]);
		}
		for (int i = 0; i < targetColumns.size(); i++) {
			addColumn(null, (Column) targetColumns.get(i), lf[0], rf[0]);
		}

		List targetKeys = keys(target, true);
		List targetIndexes = keys(target, false);
		for (int k = 0; k < 2; k++) {
			boolean pkOrUK = k == 1;
			List sourceList = keys(source, pkOrUK);
			List targetList = pkOrUK ? targetKeys : targetIndexes;
			for (int i = 0; i < sourceList.size(); i++) {
				Index si = (Index) sourceList.get(i);
				Index ti = (Index) match(targetList, si);
				if (ti != null) {
					targetList.remove(ti);
					objectsMap.put(si.getObjectID(), ti);
				}
				addNodes(new CompareObjectSelection(si), new CompareObjectSelection(ti), si, ti,
						new IndexComparator(si, ti, objectsMap, pkOrUK), lf[pkOrUK ? 2 : 1], rf[pkOrUK ? 2 : 1]);
			}
			for (int i = 0; i < targetList.size(); i++) {
				Index ti = (Index) targetList.get(i);
				addNodes(new CompareObjectSelection((ModelIDObject) null), new CompareObjectSelection(ti), null, ti,
						new IndexComparator(null, ti, objectsMap, pkOrUK), lf[pkOrUK ? 2 : 1], rf[pkOrUK ? 2 : 1]);
			}
		}

		List targetFKs = fks(target);
		List sourceFKs = fks(source);
		for (int i = 0; i < sourceFKs.size(); i++) {
			FKIndexAssociation sf = (FKIndexAssociation) sourceFKs.get(i);
			FKIndexAssociation tf = (FKIndexAssociation) match(targetFKs, sf);
			if (tf != null) {
				targetFKs.remove(tf);
				objectsMap.put(sf.getObjectID(), tf);
			}
			addNodes(new CompareObjectSelection(sf), new CompareObjectSelection(tf), sf, tf,
					new FKComparator(sf, tf, tf != null && matchingRemoteKey(sf, tf), tf != null && matchingColumns(sf, tf),
							objectsMap), lf[3], rf[3]);
		}
		for (int i = 0; i < targetFKs.size(); i++) {
			FKIndexAssociation tf = (FKIndexAssociation) targetFKs.get(i);
			addNodes(new CompareObjectSelection((ModelIDObject) null), new CompareObjectSelection(tf), null, tf,
					new FKComparator(null, tf, false, false, objectsMap), lf[3], rf[3]);
		}

		if (left.getStatus() == ModelIdObjectSelection.STATE_UNCHANGED && left.hasChildsWithChangeStatus()) {
			left.setStatus(ModelIdObjectSelection.STATE_MODIFIED);
			right.setStatus(ModelIdObjectSelection.STATE_MODIFIED);
		}
		if (source != null && target != null && comp.hasToBeRename()) {
			tablesToRecreate.add(left);
		}
	}

	private void addColumn(Column source, Column target, CompareObjectSelection leftFolder, CompareObjectSelection rightFolder) {
		CompareObjectSelection left = new CompareObjectSelection(source);
		CompareObjectSelection right = new CompareObjectSelection(target);
		ColumnComparator comp = new ColumnComparator(source, target, objectsMap);
		addNodes(left, right, source, target, comp, leftFolder, rightFolder);
		EngPropertyHolder dataType = comp.getPropertyHolderByName(PropertiesComparator.DATA_TYPE);
		if (source != null && target != null && dataType != null && dataType.isModified()) {
			columnsWithChangedDataType.add(left);
		}
	}

	private static List elements(ContainedObject[] elements) {
		List list = new ArrayList();
		for (int i = 0; elements != null && i < elements.length; i++) {
			list.add(elements[i]);
		}
		return list;
	}

	/**
	 * The primary and unique keys (pkOrUK) or the plain indexes of the table; empty for none.
	 */
	private static List keys(Table table, boolean pkOrUK) {
		List list = new ArrayList();
		if (table == null) {
			return list;
		}
		KeyObject[] keys = table.getKeys();
		for (int i = 0; i < keys.length; i++) {
			if (!(keys[i] instanceof Index) || keys[i].isFK()) {
				continue;
			}
			Index index = (Index) keys[i];
			boolean key = index.isPK() || (index.isUnique() && !index.isUniquePlainIndex());
			if (key == pkOrUK) {
				list.add(index);
			}
		}
		return list;
	}

	private static List fks(Table table) {
		List list = new ArrayList();
		if (table != null) {
			FKIndexAssociation[] fks = table.getFKAssociations();
			for (int i = 0; i < fks.length; i++) {
				list.add(fks[i]);
			}
		}
		return list;
	}

	/**
	 * Whether both foreign keys reference tables of the same name and keys of the same name.
	 */
	private static boolean matchingRemoteKey(FKIndexAssociation source, FKIndexAssociation target) {
		Table st = source.getRemoteTable();
		Table tt = target.getRemoteTable();
		KeyObject sk = source.getKeyObject();
		KeyObject tk = target.getKeyObject();
		return st != null && tt != null && st.getName().equalsIgnoreCase(tt.getName()) && sk != null && tk != null
				&& sk.getName().equalsIgnoreCase(tk.getName());
	}

	/**
	 * Whether both foreign keys have columns of the same names in the same order.
	 */
	private static boolean matchingColumns(FKIndexAssociation source, FKIndexAssociation target) {
		Column[] sc = source.getColumns();
		Column[] tc = target.getColumns();
		if (sc.length != tc.length) {
			return false;
		}
		for (int i = 0; i < sc.length; i++) {
			if (!sc[i].getName().equalsIgnoreCase(tc[i].getName())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Marks the source objects to be merged or not, as their nodes are selected.
	 */
	public void applySelectionToEngineering() {
		relationalRoot.applySelectionToEngineering();
	}

	public Map getComparatorsMap() {
		return comparatorsMap;
	}

	public Map getObjectsMap() {
		return objectsMap;
	}

	public CompareObjectSelection getRelationalRoot() {
		return relationalRoot;
	}

	public CompareObjectSelection getRightRelationalRoot() {
		return rightRelationalRoot;
	}

	/**
	 * The left nodes of the objects only the source model has.
	 */
	public List getNewMappings() {
		return newMappings;
	}

	/**
	 * The left nodes of the objects only the target model has.
	 */
	public List getDeletedMappings() {
		return deletedMappings;
	}

	/**
	 * The table nodes whose table has to be dropped and created again.
	 */
	public List getTablesToRecreate() {
		return tablesToRecreate;
	}

	/**
	 * The left column nodes whose data type differs.
	 */
	public List getColumnsWithChangedDataType() {
		return columnsWithChangedDataType;
	}
}
