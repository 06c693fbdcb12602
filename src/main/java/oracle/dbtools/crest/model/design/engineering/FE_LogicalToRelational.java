/*
 * Builds two parallel selection trees for forward engineering a logical design into one relational
 * design: this object is the logical root and relationalRoot is the relational root. Each logical
 * node is linked to its relational node through setCorrespondentNode in both directions, and both
 * nodes share one properties comparator that is also registered by its ID in comparatorsMap. The
 * constructor picks the entities, relations and entity views to show, then addFromLogicalModel
 * fills folders for multi-mapped entities, plain entities, hierarchies, relations, views and
 * subviews. Nodes get STATE_NEW when no relational counterpart exists yet, and STATE_DELETED when
 * a deleted mapping is recorded; deleted logical-side nodes are also collected in deletedMappings.
 */
package oracle.dbtools.crest.model.design.engineering;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.PropertyNames;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.model.xtdmapping.ExtendedMap;
import oracle.dbtools.crest.model.xtdmapping.RMExtendedMap;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.logical.DPVLogicalSubView;
import oracle.dbtools.crest.swingui.relational.DPVRelationalSubView;

/**
 * The whole tree is built inside the constructor, so the getters at the end only return the
 * finished structure and its side collections.
 */
public class FE_LogicalToRelational extends EngineeringObjectSelection {
	/**
	 * Label used for placeholder nodes that stand for a foreign key still to be created;
	 * processRelation adds one per PK provider endpoint that has no usable mapping.
	 */
	private static String NEW_FK = Messages.getString("FE_LogicalToRelational.NewFK");

	private RelationalDesign phdes;
	private LogicalDesign ldes;
	private EngineeringObjectSelection relationalRoot;
	/**
	 * Comparator ID to comparator, filled by every method that pairs two nodes, so callers can
	 * reach each logical/relational comparison after the tree is built.
	 */
	private Map comparatorsMap = new TreeMap();
	/**
	 * Logical-side nodes of pairs marked STATE_DELETED, collected by the addDeleted methods and by
	 * addRelation for obsolete relation mappings.
	 */
	private List deletedMappings = new ArrayList();
	private ExtendedMap xmap;
	/**
	 * Object ID of the target relational design, used as the design-part key when relation
	 * mappings are read from xmap.
	 */
	private String targetDesPartID;
	private List entitylist = new ArrayList();
	private List relations = new ArrayList();
	private List entViewList = new ArrayList();
	/**
	 * The diagram the engineering was started from; it decides which objects are shown and is used
	 * to find visible hierarchy parents.
	 */
	DesignPartView dpv;
	/**
	 * Hierarchy roots computed by getRoots during addFromLogicalModel, kept after the tree is
	 * built.
	 */
	private List roots;
	/**
	 * Object ID to entity for each non-hierarchical entity with more than one mapping;
	 * getEntitiesWitnMultiMappings fills it, and the plain and hierarchy folders then skip those
	 * entities.
	 */
	private Map multiMapped = new TreeMap();
	/**
	 * True only when the diagram is the design's main view; subview folders are built only in that
	 * case.
	 */
	private boolean entireLogical = true;
	private static String NO_GENERATION = "no generation";

	/**
	 * Collects the objects to show and then builds both trees; the lists must be filled before
	 * addFromLogicalModel runs, because every folder is built from them.
	 */
	public FE_LogicalToRelational(LogicalDesign ldes, RelationalDesign phdes, DesignPartView dpv) {
		super(ldes.getName());
		setDesign(ldes.getDesign());
		this.phdes = phdes;
		this.ldes = ldes;
		this.dpv = dpv;
		this.targetDesPartID = phdes.getObjectID();
		xmap = ldes.getDesign().getExtendedMap();
		setName(ldes.getName());
		// The relational root is paired with this logical root, and both roots get empty
		// comparators so they carry no property comparison of their own.
		relationalRoot = new EngineeringObjectSelection(phdes.getName());
		relationalRoot.setName(phdes.getName());
		setCorrespondentNode(relationalRoot);
		relationalRoot.setCorrespondentNode(this);
		setEmptyComparator(this);
		setEmptyComparator(relationalRoot);
		// From the main view every entity, relation and entity view is taken; from any other
		// diagram only objects with a view in that diagram are kept.
		if (dpv == ldes.getMainView()) {
			ldes.getEntitySet().addAllElementsTo(entitylist);
			ldes.getRelationSet().addAllElementsTo(relations);
			ldes.getEntityViewSet().addAllElementsTo(entViewList);
			entireLogical = true;
		} else {
			entireLogical = false;
			for (Iterator itr = ldes.getEntitySet().iterator(); itr.hasNext();) {
				Entity ent = (Entity) itr.next();
				if (ent.getFirstViewForDPV(dpv) != null) {
					entitylist.add(ent);
				}
			}
			for (Iterator itr = ldes.getRelationSet().iterator(); itr.hasNext();) {
				Relation rel = (Relation) itr.next();
				if (rel.getFirstViewForDPV(dpv) != null) {
					relations.add(rel);
				}
			}
			for (Iterator itr = ldes.getEntityViewSet().iterator(); itr.hasNext();) {
				EntityView ent = (EntityView) itr.next();
				if (ent.getFirstViewForDPV(dpv) != null) {
					entViewList.add(ent);
				}
			}
		}
		addFromLogicalModel();
	}

	/**
	 * Installs a comparator with no objects, used for folders and for pairs that have nothing to
	 * compare property by property.
	 */
	private void setEmptyComparator(EngineeringObjectSelection eng) {
		eng.setPropertiesComparator(new EngEmptyPropertiesComparator(null, null));
	}

	/**
	 * Adds one node pair per usable mapping of the entity to the target design, or a single
	 * STATE_NEW pair when it has none; for hierarchies the subtypes are added recursively through
	 * setEditableStatus and addEntityDetails.
	 */
	private void addEntity(Entity ent, EngineeringObjectSelection entityFolder, EngineeringObjectSelection tableFolder) {
		List mappings = ldes.getDesign().getExtendedMap().getMappingsForDesignPart(ent, phdes.getObjectID());
		List vmappings = new ArrayList();
		XtdMapping colMapping;
		for (Iterator itr = mappings.iterator(); itr.hasNext();) {
			XtdMapping mapping = (XtdMapping) itr.next();
			// Only mappings whose inheritance type is NONE or ALL describe a table for this entity
			// itself; other inheritance types are skipped here.
			if (mapping.getInheritanceType() == XtdMapping.INH_TYPE_NONE || mapping.getInheritanceType() == XtdMapping.INH_TYPE_ALL) {
				vmappings.add(mapping);
			}
		}
		// A do-while so that an entity with no usable mappings still passes through once and gets
		// a STATE_NEW pair.
		int i = 0;
		do {
			XtdMapping entMapping = null;
			DesignObject dob = null;
			if (i < vmappings.size()) {
				entMapping = (XtdMapping) vmappings.get(i);
				dob = entMapping.getObjectMappedTo(ent);
				// A mapping to something other than a Table is skipped; since continue in a
				// do-while jumps to the condition, a non-table last mapping ends the loop without
				// adding a node.
				if (!(dob instanceof Table)) {
					i++;
					continue;
				}
			}
			i++;

			// No usable mapping: entMapping and dob stay null, so the table node is named by the
			// logical-to-relational name transformation and marked NEW.
			if (vmappings.size() == 0) {

				// An entity that is not to be engineered is left out only when the design excludes
				// such objects from the tree.
				if (!ent.shouldBeEngineered() && ent.getDesign().getExcludeFromTree()) {
					continue;
				}
				EngineeringObjectSelection entityNode = new EngineeringObjectSelection(ent, entMapping);
				entityNode.setSelected(ent.getShouldEngineer());
				// dob is null in this branch, so the comparator compares the entity against a null
				// table.
				Table tab = (Table) dob;
				colMapping = null;
				EngineeringObjectSelection tableNode = new EngineeringObjectSelection(getDesign().transformNameFromLogicalToRelational(ent));
				tableNode.setElementDescriptor(Table.class);
				if (ent.getDeletedMapping(phdes.getObjectID()) != null) {
					if (!getDesign().isApplyNameStandardization()) {
					}

				}
				EntityTableComparator etc = new EntityTableComparator(ent, tab, ent.getDesign().getEntTablePropertyList());
				tableNode.setPropertiesComparator(etc);
				entityNode.setPropertiesComparator(etc);
				comparatorsMap.put(etc.getID(), etc);
				entityNode.setStatus(ModelIdObjectSelection.STATE_NEW);
				tableNode.setStatus(ModelIdObjectSelection.STATE_NEW);
				entityNode.setCorrespondentNode(tableNode);
				tableNode.setCorrespondentNode(entityNode);
				// With extended true, setEditableStatus always adds the attribute, key and subtype
				// folders for a new table.
				boolean extended = true;
				setEditableStatus(ent, entityNode, tab, tableNode, entMapping, extended);
				// if hierarchical and root etc is old and can't be changed than
				// set as not editable
				if ((ent.isHierarchicalEntityType()) && !extended) {
					entityNode.setEditable(false);
				}
				tableFolder.addChild(tableNode);
				entityFolder.addChild(entityNode);

			} else {
				// Reached with a null mapping only if the list is empty, which the branch above
				// already handles; it only guards the casts below.
				if (entMapping == null) {
					continue;
				}
				// Here the mapping's own forward-engineering flag decides exclusion, not the
				// entity's flag used in the NEW branch.
				if (!entMapping.isFwEngineer() && ent.getDesign().getExcludeFromTree()) {
					continue;
				}

				EngineeringObjectSelection entityNode = new EngineeringObjectSelection(ent, entMapping);
				entityNode.setSelected(ent.getShouldEngineer());
				Table tab = (Table) dob;
				EngineeringObjectSelection tableNode = new EngineeringObjectSelection(tab);
				EntityTableComparator etc = new EntityTableComparator(ent, tab, ent.getDesign().getEntTablePropertyList());
				tableNode.setPropertiesComparator(etc);
				entityNode.setPropertiesComparator(etc);
				// An existing table starts selected according to the entity's engineering flag,
				// while the entity node uses the same flag.
				tableNode.setSelected(ent.getShouldEngineer());
				comparatorsMap.put(etc.getID(), etc);
				entityNode.setCorrespondentNode(tableNode);
				tableNode.setCorrespondentNode(entityNode);
				// For a hierarchical entity only the last mapping gets detail folders: with two
				// mappings, the first pass leaves i at 1, so extended stays false and the node is
				// made read-only; the second pass leaves i at 2, so extended becomes true.
				boolean extended = !(ent.isHierarchicalEntityType());
				if (ent.isHierarchicalEntityType()) {
					if (i >= vmappings.size()) {
						extended = true;
					}
				}
				setEditableStatus(ent, entityNode, tab, tableNode, entMapping, extended);
				// if hierarchical and root etc is old and can't be changed than
				// set as not editable
				if ((ent.isHierarchicalEntityType()) && !extended) {
					entityNode.setEditable(false);
				}
				tableFolder.addChild(tableNode);
				entityFolder.addChild(entityNode);
			}
		} while (i < vmappings.size());
	}

	/**
	 * For multi mapped entities add all mappings in a separate folder
	 */
	private void addEntityMulti(Entity ent, EngineeringObjectSelection entityFolder, EngineeringObjectSelection tableFolder) {
		// Builds a node pair for each Table mapping of an entity that maps to several tables in
		// the target design, so each table appears as a separate pair in the multiple-mappings
		// folder.
		ExtendedMap extendedMap = ldes.getDesign().getExtendedMap();
		List mappings = extendedMap.getMappingsForDesignPart(ent, phdes.getObjectID());
		for (Iterator itr = mappings.iterator(); itr.hasNext();) {
			XtdMapping mapping = (XtdMapping) itr.next();
			DesignObject dob = mapping.getObjectMappedTo(ent);
			if (!(dob instanceof Table)) {
				continue;
			}
			EngineeringObjectSelection entityNode = new EngineeringObjectSelection(ent, mapping);
			Table table = (Table) dob;
			TableView tv = null;
			EngineeringObjectSelection tableNode;
			if (table != null) {
				tableNode = new EngineeringObjectSelection(table, mapping);
				EntityTableComparator etc = new EntityTableComparator(ent, table, ent.getDesign().getEntTablePropertyList());
				tableNode.setPropertiesComparator(etc);
				entityNode.setPropertiesComparator(etc);
				// An already mapped table starts selected only when the comparator finds differing
				// properties.
				tableNode.setSelected(etc.isModified());
				comparatorsMap.put(etc.getID(), etc);
			} else {
				tableNode = new EngineeringObjectSelection(getDesign().transformNameFromLogicalToRelational(ent));
				tableNode.setElementDescriptor(Table.class);
				if (ent.getDeletedMapping(phdes.getObjectID()) != null) {
					if (!getDesign().isApplyNameStandardization()) {
					}
				}
				EntityTableComparator etc = new EntityTableComparator(ent, table, ent.getDesign().getEntTablePropertyList());
				tableNode.setPropertiesComparator(etc);
				entityNode.setPropertiesComparator(etc);
				comparatorsMap.put(etc.getID(), etc);
				entityNode.setStatus(ModelIdObjectSelection.STATE_NEW);
				tableNode.setStatus(ModelIdObjectSelection.STATE_NEW);
			}
			entityNode.setCorrespondentNode(tableNode);
			tableNode.setCorrespondentNode(entityNode);
			// Extended is true here, so every mapped table gets its own attribute, key and subtype
			// folders.
			setEditableStatus(ent, entityNode, table, tableNode, mapping, true);
			tableFolder.addChild(tableNode);
			entityFolder.addChild(entityNode);
		}
	}

	/**
	 * Add entity view
	 */
	private void addEntityView(EntityView ev, EngineeringObjectSelection entityViewFolder, EngineeringObjectSelection tableViewFolder) {
		// Pairs an entity view with the table view it was engineered to in the target design, or
		// with a STATE_NEW placeholder named by the name transformation when there is none.
		EngineeringObjectSelection entityViewNode = new EngineeringObjectSelection(ev);
		entityViewNode.setSelected(ev.getShouldEngineer());
		TableView tv = ev.getEngTableView(phdes);
		Object dde = null;
		EngineeringObjectSelection tableViewNode;
		if (tv == null) {
			// The pair is added when the view is to be engineered or the design does not exclude
			// skipped objects; otherwise nothing is added.
			if (ev.shouldBeEngineered() || !ev.getDesign().getExcludeFromTree()) {
				tableViewNode = new EngineeringObjectSelection(getDesign().transformNameFromLogicalToRelational(ev));
				tableViewNode.setElementDescriptor(TableView.class);
				if (ev.getDeletedMapping(phdes.getObjectID()) != null) {
				}
				EntViewTableViewComparator evtvc = new EntViewTableViewComparator(ev, tv, ev.getDesign().getViewPropertyList());
				tableViewNode.setPropertiesComparator(evtvc);
				entityViewNode.setPropertiesComparator(evtvc);
				comparatorsMap.put(evtvc.getID(), evtvc);
				entityViewNode.setStatus(ModelIdObjectSelection.STATE_NEW);
				tableViewNode.setStatus(ModelIdObjectSelection.STATE_NEW);
				entityViewNode.setCorrespondentNode(tableViewNode);
				tableViewNode.setCorrespondentNode(entityViewNode);
				tableViewFolder.addChild(tableViewNode);
				entityViewFolder.addChild(entityViewNode);
			}
		} else if (ev.shouldBeEngineered() || !ev.getDesign().getExcludeFromTree()) {
			tableViewNode = new EngineeringObjectSelection(tv);
			EntViewTableViewComparator evtvc = new EntViewTableViewComparator(ev, tv, ev.getDesign().getViewPropertyList());
			tableViewNode.setPropertiesComparator(evtvc);
			entityViewNode.setPropertiesComparator(evtvc);
			// The existing table view starts selected only when the comparator reports a
			// difference.
			tableViewNode.setSelected(evtvc.isModified());
			comparatorsMap.put(evtvc.getID(), evtvc);
			entityViewNode.setCorrespondentNode(tableViewNode);
			tableViewNode.setCorrespondentNode(entityViewNode);
			tableViewFolder.addChild(tableViewNode);
			entityViewFolder.addChild(entityViewNode);
		}
	}

	/**
	 * Hierarchical entity nodes are always made editable; detail folders are added only when
	 * extended is true. The mapping passed here becomes the entity mapping used for attributes and
	 * keys.
	 */
	private void setEditableStatus(Entity ent, EngineeringObjectSelection entityNode, Table tab, EngineeringObjectSelection tableNode, XtdMapping colMapping, boolean extended) {
		if (ent.isHierarchicalEntityType()) {
			entityNode.setEditable(true);
			if (extended) {
				addEntityDetails(ent, entityNode, tab, tableNode, false, colMapping);
			}
		} else if (extended) {
			addEntityDetails(ent, entityNode, tab, tableNode, false, colMapping);
		}
	}

	/**
	 * Adds a STATE_DELETED pair for each column of the table that holds a deleted mapping back to
	 * this entity; the logical node is named after the deleted object's recorded name and starts
	 * unselected.
	 */
	private void addDeletedAttributes(Entity ent, EngineeringObjectSelection entityNode, Table tab, EngineeringObjectSelection tabNode) {
		for (Iterator itr = tab.getElementsCollection().iterator(); itr.hasNext();) {
			Column col = (Column) itr.next();
			XtdMapping colMapping = col.getDeletedMapping(ent);
			// A mapping without a deleted ID has no name to show, so it is skipped.
			if (colMapping != null && colMapping.getDeletedID() != null) {
				String name = colMapping.getNameFor(colMapping.getDeletedID());
				EngineeringObjectSelection attrNode = new EngineeringObjectSelection(name);
				deletedMappings.add(attrNode);
				attrNode.setSelected(false);
				EngineeringObjectSelection colNode = new EngineeringObjectSelection(col);
				attrNode.setElementDescriptor(Attribute.class);

				setEmptyComparator(attrNode);
				setEmptyComparator(colNode);

				attrNode.setStatus(ModelIdObjectSelection.STATE_DELETED);
				colNode.setStatus(ModelIdObjectSelection.STATE_DELETED);
				colNode.setCorrespondentNode(attrNode);
				attrNode.setCorrespondentNode(colNode);
				tabNode.addChild(colNode);
				entityNode.addChild(attrNode);
			}
		}
	}

	/**
	 * Same pattern as addDeletedAttributes, but over the table's keys; each index with a deleted
	 * mapping to the entity becomes a STATE_DELETED pair.
	 */
	private void addDeletedKeys(Entity ent, EngineeringObjectSelection entityNode, Table tab, EngineeringObjectSelection tabNode) {

		for (Iterator itr = tab.getKeySet().iterator(); itr.hasNext();) {
			Index idx = (Index) itr.next();
			XtdMapping colMapping = idx.getDeletedMapping(ent);
			if (colMapping != null && colMapping.getDeletedID() != null) {
				String name = colMapping.getNameFor(colMapping.getDeletedID());
				EngineeringObjectSelection attrNode = new EngineeringObjectSelection(name);
				deletedMappings.add(attrNode);
				attrNode.setSelected(false);
				EngineeringObjectSelection colNode = new EngineeringObjectSelection(idx);
				attrNode.setElementDescriptor(Attribute.class);

				setEmptyComparator(attrNode);
				setEmptyComparator(colNode);
				attrNode.setStatus(ModelIdObjectSelection.STATE_DELETED);
				colNode.setStatus(ModelIdObjectSelection.STATE_DELETED);
				colNode.setCorrespondentNode(attrNode);
				attrNode.setCorrespondentNode(colNode);
				tabNode.addChild(colNode);
				entityNode.addChild(attrNode);
			}
		}
	}

	/**
	 * Scans every table of the relational design, not only those linked to shown entities, and
	 * adds a STATE_DELETED pair for each table with a deleted mapping and a deleted ID.
	 */
	private void addDeletedEntities(EngineeringObjectSelection entityNode, EngineeringObjectSelection tabNode) {

		for (Iterator itr = phdes.getTableSet().iterator(); itr.hasNext();) {
			Table tab = (Table) itr.next();
			XtdMapping tabMapping = tab.getDeletedMapping();
			if (tabMapping != null && tabMapping.getDeletedID() != null) {
				String name = tabMapping.getNameFor(tabMapping.getDeletedID());
				EngineeringObjectSelection attrNode = new EngineeringObjectSelection(name);
				deletedMappings.add(attrNode);
				attrNode.setSelected(false);
				EngineeringObjectSelection tableNode = new EngineeringObjectSelection(tab);
				attrNode.setElementDescriptor(Entity.class);

				setEmptyComparator(attrNode);
				setEmptyComparator(tableNode);
				attrNode.setStatus(ModelIdObjectSelection.STATE_DELETED);
				tableNode.setStatus(ModelIdObjectSelection.STATE_DELETED);
				tableNode.setCorrespondentNode(attrNode);
				attrNode.setCorrespondentNode(tableNode);
				tabNode.addChild(tableNode);
				entityNode.addChild(attrNode);
			}
		}
	}

	/**
	 * Adds STATE_DELETED pairs for FK associations or tables that still hold a deleted relation
	 * mapping; the relational node goes into fakindex and the named logical node into tabNode.
	 */
	private void addDeletedRelations(EngFilteredSelection tabNode, EngFilteredSelection fakindex) {
		List elements = new ArrayList();
		RelationalDesign ph = phdes;
		ph.getFKIndexAssociationSet().addAllElementsTo(elements);
		for (Iterator itr2 = elements.iterator(); itr2.hasNext();) {
			XtdMapping tabMapping = null;
			DesignObject relob = (DesignObject) itr2.next();
			if (relob instanceof FKIndexAssociation) {
				tabMapping = ((FKIndexAssociation) relob).getDeletedMapping();
				// An object that is still engineered from a relation is not reported as deleted,
				// so its deleted mapping is ignored.
				if (tabMapping != null && ((FKIndexAssociation) relob).getEngRelation() != null) {
					tabMapping = null;
				}
			} else if (relob instanceof Table) {
				tabMapping = ((Table) relob).getDeletedMapping();
				if (tabMapping != null && ((Table) relob).getEngRelation() != null) {
					tabMapping = null;
				}
			}
			if (tabMapping != null && tabMapping.getDeletedID() != null) {
				String name = tabMapping.getNameFor(tabMapping.getDeletedID());
				EngineeringObjectSelection attrNode = new EngineeringObjectSelection(name);
				deletedMappings.add(attrNode);
				attrNode.setSelected(false);
				EngineeringObjectSelection tableNode = new EngineeringObjectSelection(relob);
				attrNode.setElementDescriptor(Attribute.class);

				setEmptyComparator(attrNode);
				setEmptyComparator(tableNode);
				attrNode.setStatus(ModelIdObjectSelection.STATE_DELETED);
				tableNode.setStatus(ModelIdObjectSelection.STATE_DELETED);
				tableNode.setCorrespondentNode(attrNode);
				attrNode.setCorrespondentNode(tableNode);
				fakindex.addChild(tableNode);
				tabNode.addChild(attrNode);
			}
		}
	}

	/**
	 * Adds a STATE_DELETED pair for each table view of the relational design that holds a deleted
	 * mapping with a deleted ID.
	 */
	private void addDeletedEntityViews(EngineeringObjectSelection entViewFolder, EngineeringObjectSelection tableViewFolder) {

		for (Iterator itr = phdes.getTableViewSet().iterator(); itr.hasNext();) {
			TableView tv = (TableView) itr.next();
			XtdMapping tabMapping = tv.getDeletedMapping();
			if (tabMapping != null && tabMapping.getDeletedID() != null) {
				String name = tabMapping.getNameFor(tabMapping.getDeletedID());
				EngineeringObjectSelection attrNode = new EngineeringObjectSelection(name);
				deletedMappings.add(attrNode);
				attrNode.setSelected(false);
				EngineeringObjectSelection tableNode = new EngineeringObjectSelection(tv);
				attrNode.setElementDescriptor(Attribute.class);

				setEmptyComparator(attrNode);
				setEmptyComparator(tableNode);
				attrNode.setStatus(ModelIdObjectSelection.STATE_DELETED);
				tableNode.setStatus(ModelIdObjectSelection.STATE_DELETED);
				tableNode.setCorrespondentNode(attrNode);
				attrNode.setCorrespondentNode(tableNode);
				tableViewFolder.addChild(tableNode);
				entViewFolder.addChild(attrNode);
			}
		}
	}

	/**
	 * Entities for the plain folder: those that are not hierarchical and were not put in
	 * multiMapped, so it must run after getEntitiesWitnMultiMappings.
	 */
	private List getNoneHierarchiesEntities() {
		List entities = new ArrayList();
		for (Iterator itr = entitylist.iterator(); itr.hasNext();) {
			Entity ent = (Entity) itr.next();
			if (multiMapped.get(ent.getObjectID()) == null) {
				if (!ent.isHierarchicalEntityType()) {
					entities.add(ent);
				}
			}
		}
		return entities;
	}

	/**
	 * Collects hierarchy roots and hierarchical entities with a visible ancestor or self in the
	 * diagram, then drops every entry that has another entry as its hierarchical ancestor, so each
	 * hierarchy appears once from its topmost listed entity.
	 */
	private List getRoots() {
		List roots = new ArrayList();
		for (Iterator itr = entitylist.iterator(); itr.hasNext();) {
			Entity ent = (Entity) itr.next();
			if (multiMapped.get(ent.getObjectID()) == null) {
				if (ent.isHierarchicalRoot()) {
					roots.add(ent);
				} else if (ent.isHierarchicalEntityType()) {
					Entity highestVisibleParent = getHighestVisibleParent(ent, dpv);
					if (highestVisibleParent != null) {
						if (!roots.contains(ent)) {
							roots.add(ent);
						}
					}
				}
			}
		}
		// The pairwise check runs over an array copy so entries can be removed from roots during
		// it; for example with A the parent of B, both listed, B is removed and A stays.
		Entity[] entities = (Entity[]) roots.toArray(new Entity[] {});
		for (int i = 0; i < entities.length; i++) {
			for (int j = 0; j < entities.length; j++) {
				if (i == j) {
					continue;
				}
				if (entities[i].isHierarchicalAncestorOf(entities[j])) {
					roots.remove(entities[j]);
				}
			}
		}
		return roots;
	}

	/**
	 * Climbs the parent chain first and returns the topmost entity that has a view in the diagram,
	 * or the entity itself if only it is visible, or null. For parent chain A, B, C with only B
	 * visible, the call for C returns B.
	 */
	private Entity getHighestVisibleParent(Entity ent, DesignPartView dpv) {
		Entity hparent = ent.getHierarchicalParent();
		if (hparent != null) {
			Entity parent = getHighestVisibleParent(hparent, dpv);
			if (parent != null) {
				return parent;
			}
		}
		if (ent.getFirstViewForDPV(dpv) != null) {
			return ent;
		}
		return null;
	}

	/**
	 * Builds the folders in a fixed order; multi-mapped entities must be found first, because
	 * their IDs in multiMapped keep them out of the plain and hierarchy folders.
	 */
	private void addFromLogicalModel() {

		// Also fills multiMapped as a side effect; its multi-mapping folder is added only when at
		// least one entity qualifies.
		List multi = getEntitiesWitnMultiMappings();
		if (multi.size() > 0) {
			// add entities with multiple mappings
			EngFilteredSelection tabFolder = new EngFilteredSelection(Messages.getString("FE_LogicalToRelational.Tables"));
			tabFolder.setIcon(GUIConfiguration.getInstance().getIcon("TABLE_FOLDER_ICON"));
			EngFilteredSelection entMultiFolder = new EngFilteredSelection(Messages.getString("FE_LogicalToRelational.EntitiesWithMultipleMappings"));
			entMultiFolder.setIcon(GUIConfiguration.getInstance().getIcon("ENTITY_FOLDER_ICON"));

			setEmptyComparator(entMultiFolder);
			setEmptyComparator(tabFolder);
			tabFolder.setCorrespondentNode(entMultiFolder);
			entMultiFolder.setCorrespondentNode(tabFolder);

			for (Iterator itr = multi.iterator(); itr.hasNext();) {
				Entity ent = (Entity) itr.next();
				addEntityMulti(ent, entMultiFolder, tabFolder);
			}
			relationalRoot.addChild(tabFolder);
			this.addChild(entMultiFolder);
		}

		// Each folder pair below is created empty, linked as correspondents and given an empty
		// comparator before the entity pairs are added into it.
		List entities = getNoneHierarchiesEntities();
		Iterator itr = entities.iterator();
		EngFilteredSelection tabFolder = new EngFilteredSelection(Messages.getString("FE_LogicalToRelational.Tables"));
		tabFolder.setIcon(GUIConfiguration.getInstance().getIcon("TABLE_FOLDER_ICON"));
		EngFilteredSelection viewFolder = new EngFilteredSelection(Messages.getString("FE_LogicalToRelational.Views"));
		viewFolder.setIcon(GUIConfiguration.getInstance().getIcon("VIEW_FOLDER_ICON"));
		EngFilteredSelection subViewFolder = new EngFilteredSelection(Messages.getString("FE_LogicalToRelational.Subviews"));
		subViewFolder.setIcon(GUIConfiguration.getInstance().getIcon("SUBVIEW_ICON"));
		EngFilteredSelection entFolder = new EngFilteredSelection(Messages.getString("FE_LogicalToRelational.Entities"));
		entFolder.setIcon(GUIConfiguration.getInstance().getIcon("ENTITY_FOLDER_ICON"));
		EngFilteredSelection entViewFolder = new EngFilteredSelection(Messages.getString("FE_LogicalToRelational.Views"));
		entViewFolder.setIcon(GUIConfiguration.getInstance().getIcon("VIEW_FOLDER_ICON"));
		EngFilteredSelection entSubViewFolder = null;
		// Subview folders exist only for the main view; elsewhere entSubViewFolder stays null and
		// no later step touches it.
		if (entireLogical) {
			entSubViewFolder = new EngFilteredSelection(Messages.getString("FE_LogicalToRelational.Subviews"));
			entSubViewFolder.setIcon(GUIConfiguration.getInstance().getIcon("SUBVIEW_ICON"));
			subViewFolder.setCorrespondentNode(entSubViewFolder);
			entSubViewFolder.setCorrespondentNode(subViewFolder);
			setEmptyComparator(entSubViewFolder);
		}
		tabFolder.setCorrespondentNode(entFolder);
		entFolder.setCorrespondentNode(tabFolder);
		viewFolder.setCorrespondentNode(entViewFolder);
		entViewFolder.setCorrespondentNode(viewFolder);
		setEmptyComparator(entFolder);
		setEmptyComparator(entViewFolder);
		tabFolder.setSelected(false);
		viewFolder.setSelected(false);
		subViewFolder.setSelected(false);

		setEmptyComparator(tabFolder);
		setEmptyComparator(viewFolder);
		setEmptyComparator(subViewFolder);

		// Plain entities are added first, then the entity views and, for the main view, the
		// subviews.
		while (itr.hasNext()) {
			Entity ent = (Entity) itr.next();
			addEntity(ent, entFolder, tabFolder);
		}
		// This iterates entViewList, the entity views listed for this view.
		for (Iterator i = entViewList.iterator(); i.hasNext();) {
			// Views are engineered into the relational viewFolder, while their logical nodes go
			// into entViewFolder.
			EntityView ev = (EntityView) i.next();
			addEntityView(ev, entViewFolder, viewFolder);
		}
		if (entireLogical) {
			// add subviews
			for (Iterator i = ldes.getLogicalDesignSubviews().iterator(); i.hasNext();) {
				DesignPartViewPlaceHolder dpvph = (DesignPartViewPlaceHolder) i.next();
				addEntitySubView((DPVLogicalSubView) dpvph.getDesignPartView(), entSubViewFolder, subViewFolder);
			}
		}
		// add deleted entities here
		addDeletedEntities(entFolder, tabFolder);
		// Deleted tables are added to the plain folders before those folders are attached to the
		// roots.
		relationalRoot.addChild(tabFolder);
		this.addChild(entFolder);

		// Hierarchies are added from their roots only; subtypes are reached through
		// addEntityDetails recursion.
		roots = getRoots();
		itr = roots.iterator();
		EngFilteredSelection tabFolder2 = new EngFilteredSelection(Messages.getString("FE_LogicalToRelational.TablesMappedToHierarchies"));
		tabFolder2.setIcon(GUIConfiguration.getInstance().getIcon("TABLE_FOLDER_ICON"));
		EngFilteredSelection entFolder2 = new EngFilteredSelection(Messages.getString("FE_LogicalToRelational.EntityHierarchies"));
		entFolder2.setIcon(GUIConfiguration.getInstance().getIcon("ENTITY_FOLDER_ICON"));
		tabFolder2.setCorrespondentNode(entFolder2);
		entFolder2.setCorrespondentNode(tabFolder2);
		setEmptyComparator(entFolder2);
		tabFolder2.setSelected(false);
		setEmptyComparator(tabFolder2);

		while (itr.hasNext()) {
			Entity ent = (Entity) itr.next();
			addEntity(ent, entFolder2, tabFolder2);
		}
		relationalRoot.addChild(tabFolder2);
		this.addChild(entFolder2);
		// Relations come after the entity folders, so their folder is attached after the tables on
		// the relational side.
		addRelationsToTables();
		relationalRoot.addChild(viewFolder);
		// add deleted entity views
		addDeletedEntityViews(entViewFolder, viewFolder);
		this.addChild(entViewFolder);
		if (entireLogical) {
			relationalRoot.addChild(subViewFolder);
			addDeletedEntitySubViews(entSubViewFolder, subViewFolder);
			this.addChild(entSubViewFolder);
		}
	}

	/**
	 * True when any entity in the shown list is a hierarchical descendant of ent, which keeps a
	 * hidden subtype with visible descendants in the tree.
	 */
	private boolean hasChildsInDPV(Entity ent) {
		for (Iterator itr = entitylist.iterator(); itr.hasNext();) {
			Entity child = (Entity) itr.next();
			if (ent.isHierarchicalAncestorOf(child)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds the relation folder pair, adds a pair for each shown relation, then appends deleted
	 * relation mappings before attaching both folders to the roots.
	 */
	private void addRelationsToTables() {

		EngFilteredSelection fkFolder = new EngFilteredSelection(Messages.getString("FE_LogicalToRelational.ObjectsMappedToRelations"));
		fkFolder.setIcon(GUIConfiguration.getInstance().getIcon("M_TO_N_RELATION_ICON"));
		EngFilteredSelection indexFolder = new EngFilteredSelection(Messages.getString("FE_LogicalToRelational.Relations"));
		indexFolder.setIcon(GUIConfiguration.getInstance().getIcon("M_TO_N_RELATION_ICON"));
		fkFolder.setCorrespondentNode(indexFolder);
		indexFolder.setCorrespondentNode(fkFolder);

		setEmptyComparator(indexFolder);
		fkFolder.setSelected(false);
		setEmptyComparator(fkFolder);

		for (Iterator itr = relations.iterator(); itr.hasNext();) {
			Relation rel = (Relation) itr.next();
			addRelation(rel, indexFolder, fkFolder);
		}
		addDeletedRelations(indexFolder, fkFolder);
		relationalRoot.addChild(fkFolder);
		this.addChild(indexFolder);
	}

	/**
	 * True when the FK attribute's relation already has an FK to the table, the other entity has a
	 * table in the same design, and the PK-providing key is engineered to an index that differs
	 * from the FK's remote index. Non-FK attributes and a null table give false.
	 */
	public static boolean isRefKeyChanged(Attribute attribute, Table table) {
		if (!attribute.isFKAttribute() || table == null) {
			return false;
		}
		Entity ent = (Entity) attribute.getContainerWithKeyObject();
		DesignObject relob = attribute.getGenerator();
		if (relob != null && relob instanceof Relation) {
			Relation rel = (Relation) relob;
			FKIndexAssociation fk = rel.getEngFK((RelationalDesign) table.getDesignPart(), table);
			Entity remE = rel.getOtherEntity(ent);
			if (remE != null) {
				Table remT = remE.getEngTable((RelationalDesign) table.getDesignPart(), 3);
				if (fk != null && remT != null) {
					CandidateKey ck = rel.getPKProviderKeyForChild(ent);
					if (ck != null) {
						Index idx = ck.getEngIndex((RelationalDesign) table.getDesignPart(), remT);
						if (idx != null && idx != fk.getRemoteIndex()) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Adds one attribute/column pair per Column mapping of the attribute to the table, or one
	 * STATE_NEW pair when there is no mapping; an attribute whose referenced key changed gets no
	 * pair at all.
	 */
	private void addAttribute(Attribute attr, Table tab, EngineeringObjectSelection tableFolder, EngineeringObjectSelection entityFolder, XtdMapping entityMapping) {
		Entity entity = (Entity) attr.getContainerWithKeyObject();

		// The attribute is marked not to be engineered into this design part and its ID is removed
		// from the entity mapping's attribute set before returning.
		if (isRefKeyChanged(attr, tab)) {
			// set col ignore
			attr.setEngineerTo(tab.getDesignPartId(), false);
			entityMapping.getAttributes().remove(attr.getObjectID());
			return;
		}

		// A do-while, as in addEntity: with no mappings the loop body runs once with a null
		// mapping, producing a NEW column node.
		List mappings = attr.getMappingsFor(phdes, tab);
		int i = 0;
		do {
			XtdMapping mapping = null;
			DesignObject dob = null;
			Column col = null;
			// If the only mapping points to a non-column, i becomes 1 and the loop ends with no
			// node for this attribute.
			if (i < mappings.size()) {
				mapping = (XtdMapping) mappings.get(i);
				dob = mapping.getObjectMappedTo(attr);
				if (!(dob instanceof Column)) {
					i++;
					continue;
				}
			}
			EngineeringObjectSelection attrNode = new EngineeringObjectSelection(attr, mapping, entityMapping);
			EngineeringObjectSelection colNode = null;
			AttributeColumnComparator acc;
			if (tab != null && mapping != null) {
				col = (Column) dob;
				if (col != null) {
					// For an FK attribute whose column is its own referenced column through the
					// relation's FK, the attribute is marked not to be engineered and the name
					// property is deselected in the comparator.
					boolean changeRef = false;
					if (attr.isFKAttribute()) {
						DesignObject relob = attr.getDesign().getDesignObject(attr.getGeneratorID());
						if (relob != null && relob instanceof Relation) {
							Relation rel = (Relation) relob;
							FKIndexAssociation fk = rel.getEngFK(phdes, tab);
							if (fk != null && col.getReferencedColumn(fk) == col) {
								attr.setEngineerTo(phdes.getObjectID(), false);
								changeRef = true;
							}
						}
					}
					colNode = new EngineeringObjectSelection(col);
					acc = new AttributeColumnComparator(attr, col, attr.getDesign().getAttrColPropertyList());
					if (changeRef) {
						EngPropertyHolder eph = acc.getPropertyHolderByName(PropertyNames.NAME);
						if (eph != null) {
							eph.setSelected(false);
						}
					}
					colNode.setPropertiesComparator(acc);
					attrNode.setPropertiesComparator(acc);
					attrNode.setSelected(attr.getShouldEngineer());
					colNode.setSelected(attr.getShouldEngineer());
					comparatorsMap.put(acc.getID(), acc);
				}
			}
			// No mapped column: the column node is named by the name transformation and both nodes
			// are marked NEW.
			if (col == null) {
				colNode = new EngineeringObjectSelection(getDesign().transformNameFromLogicalToRelational(attr));
				colNode.setElementDescriptor(Column.class);
				if (tab != null) {
					if (!getDesign().isApplyNameStandardization()) {
						Object del = attr.getDeletedMapping(tab);
						if (del != null) {
						}

					}
				}
				acc = new AttributeColumnComparator(attr, col, attr.getDesign().getAttrColPropertyList());
				colNode.setPropertiesComparator(acc);
				attrNode.setPropertiesComparator(acc);
				comparatorsMap.put(acc.getID(), acc);
				attrNode.setStatus(ModelIdObjectSelection.STATE_NEW);
				colNode.setStatus(ModelIdObjectSelection.STATE_NEW);
				attrNode.setSelected(attr.getShouldEngineer());
			}
			colNode.setCorrespondentNode(attrNode);
			attrNode.setCorrespondentNode(colNode);
			// Attributes of hierarchical entities are shown read-only.
			attrNode.setEditable(!entity.isHierarchicalEntityType());
			entityFolder.addChild(colNode);
			tableFolder.addChild(attrNode);
			i++;
		} while (i < mappings.size());
	}

	/**
	 * Turns the RelationMapping list from processRelation into pairs under one relation node:
	 * existing mapped objects, deleted mappings and placeholders for new objects. The relation
	 * pair is attached to the folders only when its first child is added, so a relation with
	 * nothing to show leaves no node.
	 */
	private void addRelation(Relation rel, EngineeringObjectSelection relationNode, EngineeringObjectSelection tableNode) {
		List mappings0 = new ArrayList();
		// Object IDs of deleted objects already shown; the same obsolete object can be recorded
		// for several source/target pairs, and this map shows it only once.
		Map dealt = new TreeMap();
		processRelation(rel, mappings0);
		EngineeringObjectSelection relNode = new EngineeringObjectSelection(rel);
		relNode.setSelected(rel.getShouldEngineer());
		EngineeringObjectSelection tabNode = new EngineeringObjectSelection(MessageFormat.format(Messages.getString("FE_LogicalToRelational.MappedTo"), new Object[] { rel.getName() }));
		if (rel.isManyToMany()) {
			tabNode.setIcon(GUIConfiguration.getInstance().getIcon("M_TO_N_RELATION_ICON"));
		} else {
			tabNode.setIcon(GUIConfiguration.getInstance().getIcon("ONE_TO_N_RELATION_ICON"));
			relNode.setIcon(GUIConfiguration.getInstance().getIcon("ONE_TO_N_RELATION_ICON"));
		}
		tabNode.setCorrespondentNode(relNode);
		relNode.setCorrespondentNode(tabNode);
		setEmptyComparator(tabNode);
		setEmptyComparator(relNode);
		// Set once the relation pair is attached, so later children do not attach it again.
		boolean newAdded = false;
		for (Iterator itr = mappings0.iterator(); itr.hasNext();) {
			RelationMapping mapping = (RelationMapping) itr.next();
			for (int i = 0; i < mapping.existing.size(); i++) {

				// Existing and new objects are shown only when the relation is to be engineered or
				// the design does not exclude skipped objects; deleted objects below are shown
				// regardless.
				if (rel.getShouldEngineer() || !rel.getDesign().getExcludeFromTree()) {
					DesignObject dob = (DesignObject) mapping.existing.get(i);
					EngineeringObjectSelection mappedTo = new EngineeringObjectSelection(rel);
					EngineeringObjectSelection relTo = new EngineeringObjectSelection(dob);
					// set correspondents
					relTo.setCorrespondentNode(mappedTo);
					mappedTo.setCorrespondentNode(relTo);
					// application of properties comparator
					EngPropertiesComparator pc;
					// An FK is named from the relation, the FK and its table and compared with the
					// FK comparator; any other object, such as an intersection table, uses the
					// generic design object comparator.
					if (dob instanceof FKIndexAssociation) {
						relTo.setName(getDesign().transformNameFromLogicalToRelational(rel, (FKIndexAssociation) dob, ((FKIndexAssociation) dob).getTable()));
						pc = new RelationFKComparator(rel, (FKIndexAssociation) dob, rel.getDesign().getRelFKPropertyList());
						if (rel.getAttributesCollection().size() > 0) {
							addFK_RelationAttributes(rel, (FKIndexAssociation) dob, mappedTo, relTo);
						}
					} else {
						relTo.setName(getDesign().transformNameFromLogicalToRelational(rel));
						pc = new DesignObjectComparator(rel, dob, rel.getDesign().getRelFKPropertyList());
						if (rel.getAttributesCollection().size() > 0 && dob instanceof Table) {
							addARelationAttributes(rel, (Table) dob, new ArrayList(rel.getAttributesCollection()), mappedTo, relTo);
						}
					}
					relTo.setPropertiesComparator(pc);
					mappedTo.setPropertiesComparator(pc);
					comparatorsMap.put(pc.getID(), pc);
					// When the relation was expanded over a hierarchy, each child is named after
					// its pair, for example "Person : Order".
					if (mapping.sourceEntity != null && mapping.targetEntity != null) {

						mappedTo.setName(mapping.sourceEntity.getName() + " : " + mapping.targetEntity.getName());
					}
					mappedTo.setEditable(false);
					tabNode.addChild(relTo);
					relNode.addChild(mappedTo);
					if (!newAdded) {
						// add node if first mapping
						tableNode.addChild(tabNode);
						relationNode.addChild(relNode);
						newAdded = true;
					}
				}
			}

			// Deleted pairs start selected and are listed in deletedMappings, unlike the deleted
			// nodes from the addDeleted methods, which start unselected.
			for (int i = 0; i < mapping.deleted.size(); i++) {
				DesignObject dob = (DesignObject) mapping.deleted.get(i);
				if (dealt.get(dob.getObjectID()) != null) {
					continue;
				}
				EngineeringObjectSelection mappedTo = new EngineeringObjectSelection(rel);
				EngineeringObjectSelection relTo = new EngineeringObjectSelection(dob);
				relTo.setCorrespondentNode(mappedTo);
				mappedTo.setCorrespondentNode(relTo);
				DesignObjectComparator pc;
				pc = new DesignObjectComparator(rel, dob, rel.getDesign().getRelFKPropertyList());
				relTo.setPropertiesComparator(pc);
				mappedTo.setPropertiesComparator(pc);
				comparatorsMap.put(pc.getID(), pc);
				if (mapping.sourceEntity != null && mapping.targetEntity != null) {
					mappedTo.setName(mapping.sourceEntity.getName() + " : " + mapping.targetEntity.getName());
				}
				mappedTo.setStatus(ModelIdObjectSelection.STATE_DELETED);
				relTo.setStatus(ModelIdObjectSelection.STATE_DELETED);
				mappedTo.setEditable(false);
				tabNode.addChild(relTo);
				relNode.addChild(mappedTo);
				deletedMappings.add(mappedTo);
				mappedTo.setSelected(true);
				dealt.put(dob.getObjectID(), dob);
				if (!newAdded) {
					// add node if first mapping
					tableNode.addChild(tabNode);
					relationNode.addChild(relNode);
					newAdded = true;
				}
			}

			// Each placeholder string from processRelation becomes a NEW pair named by the name
			// transformation; many-to-many placeholders get a table icon and the others an FK
			// icon.
			for (int i = 0; i < mapping.newStrings.size(); i++) {
				String dob = (String) mapping.newStrings.get(i);

				if (rel.getShouldEngineer() || !rel.getDesign().getExcludeFromTree()) {
					EngineeringObjectSelection mappedTo = new EngineeringObjectSelection(rel);
					EngineeringObjectSelection relTo = new EngineeringObjectSelection((dob));
					relTo.setName(getDesign().transformNameFromLogicalToRelational(rel));
					relTo.setCorrespondentNode(mappedTo);
					mappedTo.setCorrespondentNode(relTo);

					setEmptyComparator(relTo);
					setEmptyComparator(mappedTo);
					if (mapping.sourceEntity != null && mapping.targetEntity != null) {
						mappedTo.setName(mapping.sourceEntity.getName() + " : " + mapping.targetEntity.getName());
					}
					mappedTo.setStatus(ModelIdObjectSelection.STATE_NEW);
					relTo.setStatus(ModelIdObjectSelection.STATE_NEW);
					mappedTo.setEditable(false);
					tabNode.addChild(relTo);
					relNode.addChild(mappedTo);

					// Relation attributes are shown under the new object, with a null table since
					// nothing exists yet.
					if (rel.isManyToMany()) {
						if (rel.getAttributesCollection().size() > 0) {
							addARelationAttributes(rel, null, new ArrayList(rel.getAttributesCollection()), mappedTo, relTo);
						}
						relTo.setIcon(GUIConfiguration.getInstance().getIcon("TABLE_ICON"));
					} else {
						if (rel.getAttributesCollection().size() > 0) {
							addFK_RelationAttributes(rel, null, mappedTo, relTo);
						}
						relTo.setIcon(GUIConfiguration.getInstance().getIcon("FK_ICON"));
						mappedTo.setIcon(GUIConfiguration.getInstance().getIcon("ONE_TO_N_RELATION_ICON"));
					}
					if (!newAdded) {
						// add node if first mapping
						tableNode.addChild(tabNode);
						relationNode.addChild(relNode);
						newAdded = true;
					}
				}
			}
		}

	}

	/**
	 * Adds attribute/column and key/index folder pairs under an entity pair and, for a hierarchy,
	 * a subtype folder pair filled by calling addEntity for each subtype, which recurses down the
	 * hierarchy.
	 */
	private void addEntityDetails(Entity ent, EngineeringObjectSelection entityNode, Table tableObject, EngineeringObjectSelection tableNode, boolean returnAtFirstLevel, XtdMapping entityMapping) {

		if (!returnAtFirstLevel) {
			EngineeringObjectSelection columnFolder = new EngineeringObjectSelection(Messages.getString("FE_LogicalToRelational.Columns"));
			columnFolder.setIcon(GUIConfiguration.getInstance().getIcon("COLUMN_FOLDER_ICON"));
			EngineeringObjectSelection attrFolder = new EngineeringObjectSelection(Messages.getString("FE_LogicalToRelational.Attributes"));
			attrFolder.setIcon(GUIConfiguration.getInstance().getIcon("ATTRIBUTE_FOLDER_ICON"));
			columnFolder.setCorrespondentNode(attrFolder);
			attrFolder.setCorrespondentNode(columnFolder);

			setEmptyComparator(columnFolder);
			setEmptyComparator(attrFolder);
			columnFolder.setSelected(false);
			attrFolder.setEditable(false);

			for (Iterator itr = ent.getElementsCollection().iterator(); itr.hasNext();) {
				Attribute a = (Attribute) itr.next();
				// The attribute folder is passed as addAttribute's tableFolder and the column
				// folder as its entityFolder; addAttribute adds column nodes to entityFolder, so
				// they end up in the column folder.
				addAttribute(a, tableObject, attrFolder, columnFolder, entityMapping);
			}
			// Deleted columns and keys can only be found on an existing table, so both checks are
			// skipped for a new one.
			if (tableObject != null) {
				addDeletedAttributes(ent, attrFolder, tableObject, columnFolder);
			}
			tableNode.addChild(columnFolder);
			entityNode.addChild(attrFolder);

			EngineeringObjectSelection indexFolder = new EngineeringObjectSelection(Messages.getString("FE_LogicalToRelational.PKAndUKConstraints"));
			indexFolder.setIcon(GUIConfiguration.getInstance().getIcon("PK_ICON"));
			EngineeringObjectSelection uniqueFolder = new EngineeringObjectSelection(Messages.getString("FE_LogicalToRelational.CandidateKeys"));
			uniqueFolder.setIcon(GUIConfiguration.getInstance().getIcon("INDEX_FOLDER_ICON"));
			indexFolder.setCorrespondentNode(uniqueFolder);
			uniqueFolder.setCorrespondentNode(indexFolder);

			setEmptyComparator(indexFolder);
			setEmptyComparator(uniqueFolder);
			for (Iterator itr = ent.getKeySet().iterator(); itr.hasNext();) {
				CandidateKey key = (CandidateKey) itr.next();
				addKey(key, tableObject, uniqueFolder, indexFolder, entityMapping);
			}
			if (tableObject != null) {
				addDeletedKeys(ent, uniqueFolder, tableObject, indexFolder);
			}
			uniqueFolder.setEditable(false);
			tableNode.addChild(indexFolder);
			entityNode.addChild(uniqueFolder);
		}

		// Subtypes are added whether or not the attribute and key folders were built.
		if (ent.isHierarchicalEntityType()) {
			EngineeringObjectSelection mappedFolder = new EngineeringObjectSelection(Messages.getString("FE_LogicalToRelational.TablesMappedToSubtypes"));
			mappedFolder.setIcon(GUIConfiguration.getInstance().getIcon("TABLE_FOLDER_ICON"));
			EngineeringObjectSelection childFolder = new EngineeringObjectSelection(Messages.getString("FE_LogicalToRelational.Subtypes"));
			childFolder.setIcon(GUIConfiguration.getInstance().getIcon("ENTITY_FOLDER_ICON"));
			mappedFolder.setCorrespondentNode(childFolder);
			childFolder.setCorrespondentNode(mappedFolder);

			setEmptyComparator(childFolder);
			setEmptyComparator(mappedFolder);
			int cpc = ent.getHierarchicalChildrenCount();
			for (int i = 0; i < cpc; i++) {
				Entity child = ent.getHierarchicalChild(i);
				// A subtype is added when it is shown in the diagram or has a shown descendant;
				// others are skipped.
				if (entitylist.contains(child) || hasChildsInDPV(child)) {
					addEntity(child, childFolder, mappedFolder);
				}
			}
			tableNode.addChild(mappedFolder);
			entityNode.addChild(childFolder);
		}
	}

	/**
	 * Pairs a candidate key with the index it is mapped to in the given table, or with a STATE_NEW
	 * index placeholder when the table or mapping is missing; key nodes are always read-only.
	 */
	private void addKey(CandidateKey key, Table tab, EngineeringObjectSelection keyFolder, EngineeringObjectSelection idxFolder, XtdMapping entityMapping) {
		XtdMapping mapping = key.getMappingFor(tab);
		EngineeringObjectSelection keyNode = new EngineeringObjectSelection(key, mapping, entityMapping);
		EngineeringObjectSelection idxNode = null;
		KeyIndexComparator kic;
		Index idx = null;
		if (tab != null && mapping != null) {
			idx = (Index) mapping.getObjectMappedTo(key);
			if (idx != null) {
				String idxTxt = idx.getName();

				boolean hdColor = false;

				idxNode = new EngineeringObjectSelection(idxTxt);
				if (idx.isPK()) {
					idxNode.setIcon(GUIConfiguration.getInstance().getIcon("PK_ICON"));
				} else {
					idxNode.setIcon(GUIConfiguration.getInstance().getIcon("CANDIDATE_KEY_ICON"));
				}
				// An existing index node starts selected only when the comparator finds differing
				// properties.
				kic = new KeyIndexComparator(key, idx, key.getDesign().getKeyIdxPropertyList());
				idxNode.setPropertiesComparator(kic);
				keyNode.setPropertiesComparator(kic);
				if (hdColor) {
					keyNode.setStatus(ModelIdObjectSelection.STATE_UNCHANGED);
					idxNode.setStatus(ModelIdObjectSelection.STATE_UNCHANGED);
					keyNode.setSelected(false);
					keyNode.setEditable(false);
					kic.setReadOnly(true);
				} else {
					idxNode.setSelected(kic.isModified());
				}
				comparatorsMap.put(kic.getID(), kic);
			}
		}
		// With no mapped index, the node is named by the name transformation and the key node's
		// selection follows the key's engineering flag.
		if (idx == null) {
			idxNode = new EngineeringObjectSelection(getDesign().transformNameFromLogicalToRelational(key));
			idxNode.setElementDescriptor(CandidateKey.class);
			if (tab != null) {

				Object del = key.getDeletedMapping(tab);
				if (del != null) {
				}
			}
			// A primary key gets the PK icon unless its entity creates a surrogate key, in which
			// case it gets the candidate key icon.
			if (key.isPK()) {
				if (key.getEntity().isCreateSurrogateKey()) {
					idxNode.setIcon(GUIConfiguration.getInstance().getIcon("CANDIDATE_KEY_ICON"));
				} else {
					idxNode.setIcon(GUIConfiguration.getInstance().getIcon("PK_ICON"));
				}
			} else {
				idxNode.setIcon(GUIConfiguration.getInstance().getIcon("CANDIDATE_KEY_ICON"));
			}
			kic = new KeyIndexComparator(key, idx, key.getDesign().getKeyIdxPropertyList());
			idxNode.setPropertiesComparator(kic);
			keyNode.setPropertiesComparator(kic);
			comparatorsMap.put(kic.getID(), kic);
			idxNode.setStatus(ModelIdObjectSelection.STATE_NEW);
			keyNode.setStatus(ModelIdObjectSelection.STATE_NEW);
			keyNode.setSelected(key.getShouldEngineer());
		}
		idxNode.setCorrespondentNode(keyNode);
		keyNode.setCorrespondentNode(idxNode);
		keyNode.setEditable(false);
		keyFolder.addChild(keyNode);
		idxFolder.addChild(idxNode);
	}

	/**
	 * The relational tree, whose nodes correspond one to one with the nodes under this logical
	 * root.
	 */
	public EngineeringObjectSelection getRelationalRoot() {
		return relationalRoot;
	}

	public EngineeringObjectSelection getLogicalRoot() {
		return this;
	}

	/**
	 * Live map filled during construction; changes by callers affect this object's state.
	 */
	public Map getComparatorsMap() {
		return comparatorsMap;
	}

	/**
	 * Logical-side nodes of all STATE_DELETED pairs, both from the addDeleted methods and from
	 * obsolete relation mappings.
	 */
	public List getDeletedMappings() {
		return deletedMappings;
	}

	/**
	 * Result for one source/target entity pair of a relation: objects in existing are kept,
	 * objects in deleted are obsolete, and newStrings holds one placeholder label per object to
	 * create.
	 */
	class RelationMapping {
		Entity sourceEntity;
		Entity targetEntity;
		int pkNumber = 1;
		int status = ModelIdObjectSelection.STATE_UNCHANGED;
		List deleted = new ArrayList();
		List newStrings = new ArrayList();
		List existing = new ArrayList();
		boolean many = false;

		RelationMapping(Entity se, Entity te) {
			this.sourceEntity = se;
			this.targetEntity = te;
		}
	}

	/**
	 * Expands each end of the relation into concrete entities and builds one RelationMapping per
	 * source/target pair. For example two sources and three targets give six mappings, each
	 * checked against existing tables and FKs.
	 */
	void processRelation(Relation rel, List mappings) {
		List sources = new ArrayList();
		List targets = new ArrayList();
		Entity se = rel.getSourceEntity();
		Entity te = rel.getTargetEntity();

		// A hierarchical end that is engineered itself is used directly; otherwise the entities
		// collected by getEntities_Down_FirstEngineer are used, and failing those the one from
		// getParentFirstEngineer; if none is found that side is empty and no mappings are built.
		if (se.isHierarchicalEntityType()) {
			if (se.shouldBeEngineered()) {
				sources.add(se);
			} else {
				List ents = new ArrayList();
				FEEntityHierarchy.getEntities_Down_FirstEngineer(se, ents);
				if (ents.size() > 0) {
					sources.addAll(ents);
				} else {
					Entity entps = FEEntityHierarchy.getParentFirstEngineer(se);
					if (entps != null) {
						sources.add(entps);
					}
				}
			}
		} else {
			sources.add(se);
		}
		if (te.isHierarchicalEntityType()) {
			if (te.shouldBeEngineered()) {
				targets.add(te);
			} else {
				List ents = new ArrayList();
				FEEntityHierarchy.getEntities_Down_FirstEngineer(te, ents);
				if (ents.size() > 0) {
					targets.addAll(ents);
				} else {
					Entity entp = FEEntityHierarchy.getParentFirstEngineer(te);
					if (entp != null) {
						targets.add(entp);
					}
				}
			}
		} else {
			targets.add(te);
		}

		// Queried once here and passed to each pair so obsolete mappings can be checked against
		// all candidate entities.
		List mappedTabs = xmap.getMappingsForDesignPart(rel, targetDesPartID);
		for (int i = 0; i < sources.size(); i++) {
			Entity source = (Entity) sources.get(i);
			for (int j = 0; j < targets.size(); j++) {
				Entity target = (Entity) targets.get(j);
				RelationMapping mapping = new RelationMapping(source, target);
				processRelation(rel, source, target, mapping);
				// add tables to be processed that should be deleted.
				addPreviousThatWillBeDeleted(rel, mappedTabs, sources, targets, mapping);
				mappings.add(mapping);
			}
		}
	}

	/**
	 * Marks as deleted every relation mapping with an inheritance type other than NONE whose
	 * recorded source or target entity is no longer among the candidates. It runs per pair, so the
	 * same object can land in several deleted lists; addRelation deduplicates them.
	 */
	private void addPreviousThatWillBeDeleted(Relation rel, List mappedTabs, List sources, List targets, RelationMapping mapping) {
		for (int inx = 0; inx < mappedTabs.size(); inx++) {
			// check deleted or old mappings here
			XtdMapping tabMapp = (XtdMapping) mappedTabs.get(inx);
			DesignObject dob = tabMapp.getObjectMappedTo(rel);
			if (dob == null) {
				continue;
			}
			// Mappings with inheritance type NONE are handled by the per-pair processing and are
			// never deleted here.
			if (XtdMapping.INH_TYPE_NONE == tabMapp.getInheritanceType()) {
				continue;
			}
			// A null recorded ID never matches, so such a mapping counts as missing an end and is
			// marked deleted.
			if (!containsDesObject(sources, tabMapp.getRealSourceEntityID()) || !containsDesObject(targets, tabMapp.getRealTargetEntityID())) {
				if (shouldDelete(dob)) {
					mapping.deleted.add(dob);
				}
			}
		}
	}

	/**
	 * Compares by object ID; a null ID returns false because String.equals(null) is false.
	 */
	private boolean containsDesObject(List designobjects, String desObID) {
		Iterator itr = designobjects.iterator();
		while (itr.hasNext()) {
			DesignObject ds = (DesignObject) itr.next();
			if (ds.getObjectID().equals(desObID)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Sorts this pair's existing mappings into kept, deleted and new. If either end has no
	 * engineered table, only placeholders are added: one table for many-to-many, or one FK per PK
	 * provider endpoint.
	 */
	private void processRelation(Relation rel, Entity se, Entity te, RelationMapping mapping) {

		List mappedTabs = xmap.getMappingsForDesignPart(rel, targetDesPartID);

		Entity sourceEntity = rel.getSourceEntity();
		Entity traget = rel.getTargetEntity();

		// get mappings of this relation between se and te.
		List mappingsForRelation = getRelationMappingsFor(mappedTabs, se, te);

		// The tables the two entities are engineered to in the target design; a null means the
		// entity has not been engineered there yet.
		Table engs = se.getEngTable(phdes);
		Table engt = te.getEngTable(phdes);
		mapping.pkNumber = rel.getPKProviderEndPoint().length;
		// if one of tables do not exists
		if (engs == null || engt == null) {
			if (rel.isManyToMany()) {
				mapping.newStrings.add(NEW_TABLE);
			} else {
				// add new FK and TABLE if needed
				int endpoints[] = rel.getPKProviderEndPoint();
				for (int kh = 0; kh < endpoints.length; kh++) {
					mapping.newStrings.add(NEW_FK);
				}
			}
			return;
		}
		int endpoints[] = rel.getPKProviderEndPoint();
		// Many-to-many relations map to one intersection table: more than one mapping deletes them
		// all, a single non-table mapping is deleted, a single table is kept, and an empty result
		// then asks for a new table.
		if (rel.isManyToMany()) {
			mapping.many = true;
			// After clearing, the size check below sees zero and adds a NEW_TABLE placeholder to
			// replace the deleted ones.
			if (mappingsForRelation.size() > 1) {
				// all deleted, there should be one table
				Iterator itr = mappingsForRelation.iterator();
				while (itr.hasNext()) {
					XtdMapping mp = (XtdMapping) itr.next();
					DesignObject dob = mp.getObjectMappedTo(rel);
					if (dob != null) {
						mapping.status = STATE_DELETED;
						mapping.deleted.add(dob);
					}
				}
				mappingsForRelation.clear();
			} else if (mappingsForRelation.size() == 1) {
				// A mapping to a non-table, such as an FK left from a one-to-many version, is
				// obsolete and cleared; a table mapping is kept as existing.
				XtdMapping mp = (XtdMapping) mappingsForRelation.get(0);
				DesignObject dob = mp.getObjectMappedTo(rel);
				if (dob != null && !(dob instanceof Table)) {
					if (shouldDelete(dob)) {
						mapping.status = STATE_DELETED;
						mapping.deleted.add(dob);
					}
					mappingsForRelation.clear();
				} else {
					if (dob != null && dob instanceof Table) {
						mapping.existing.add(dob);
					}
				}
			}
			if (mappingsForRelation.size() == 0) {
				mapping.status = STATE_NEW;
				mapping.newStrings.add(NEW_TABLE);
			}
		} else {
			// A single table mapping for a non-many-to-many relation is obsolete and recorded as
			// deleted.
			if (mappingsForRelation.size() == 1) {
				XtdMapping mp = (XtdMapping) mappingsForRelation.get(0);
				DesignObject dob = mp.getObjectMappedTo(rel);
				// mapping represents DELETED table
				if (dob != null && dob instanceof Table) {
					mapping.status = STATE_DELETED;
					mapping.many = true;
					mapping.deleted.add(dob);
				}
			}
			// The branches below compare the mapping count with the number of PK provider
			// endpoints: none means every mapped object is removed, and otherwise only FKs whose
			// remote table matches a provider's table are kept.
			if (mappingsForRelation.size() > 0 && endpoints.length == 0) {
				// all deleted, there should be one table
				Iterator itr = new ArrayList(mappingsForRelation).iterator();
				while (itr.hasNext()) {
					XtdMapping mp = (XtdMapping) itr.next();
					DesignObject dob = mp.getObjectMappedTo(rel);
					if (dob != null && shouldDelete(dob)) {
						mapping.status = STATE_DELETED;
						mapping.deleted.add(dob);
						mappingsForRelation.remove(dob);
					}
				}
			} else if (mappingsForRelation.size() == 2 && endpoints.length == 1) {
				// keep the FK that references the PK provider table
				Entity pkpe = rel.getEntity(endpoints[0]);
				// keep is the table of the single PK provider; of two mapped FKs, the one
				// referencing keep is existing and the other is deleted.
				Table keep = null;
				if (pkpe == sourceEntity) {
					keep = engs;
				} else if (pkpe == traget) {
					keep = engt;
				}
				for (int k = 0; k < mappingsForRelation.size(); k++) {
					XtdMapping mp = (XtdMapping) mappingsForRelation.get(k);
					DesignObject dob = mp.getObjectMappedTo(rel);
					if (dob != null && dob instanceof FKIndexAssociation) {
						FKIndexAssociation fk = (FKIndexAssociation) dob;
						if (fk.getRemoteTable() != keep) {
							if (shouldDelete(fk)) {
								mapping.status = STATE_DELETED;
								mapping.deleted.add(dob);
							}

						} else {
							mapping.existing.add(fk);
						}

					}
				}
			} else if (mappingsForRelation.size() == 1 && endpoints.length == 2) {
				// all deleted if endpoints are two and one is not there
				XtdMapping mp = (XtdMapping) mappingsForRelation.get(0);
				// With two providers and one FK, the FK covers the provider whose table it
				// references and a NEW_FK is added for the other. For example, if the FK
				// references the source table, the source endpoint gives existing and the target
				// endpoint gives NEW_FK.
				DesignObject dob = mp.getObjectMappedTo(rel);
				if (dob != null && dob instanceof FKIndexAssociation) {
					FKIndexAssociation fk = (FKIndexAssociation) dob;
					Table remTab = fk.getRemoteTable();
					for (int e = 0; e < endpoints.length; e++) {
						Entity pkpe = rel.getEntity(endpoints[e]);
						Table keep = null;
						if (pkpe == sourceEntity) {
							keep = engs;
						} else if (pkpe == traget) {
							keep = engt;
						}
						if (remTab != keep) {
							mapping.newStrings.add(NEW_FK);

						} else {
							mapping.existing.add(fk);
						}
					}
				}
			} else if (mappingsForRelation.size() == 1 && endpoints.length == 1) {
				// One mapping and one provider: the FK is kept if it references the provider's
				// table and recorded as deleted otherwise.
				Entity pkpe = rel.getEntity(endpoints[0]);
				Table keep = null;
				if (pkpe == sourceEntity) {
					keep = engs;
				} else if (pkpe == traget) {
					keep = engt;
				}
				XtdMapping mp = (XtdMapping) mappingsForRelation.get(0);
				DesignObject dob = mp.getObjectMappedTo(rel);
				if (dob != null && dob instanceof FKIndexAssociation) {
					FKIndexAssociation fk = (FKIndexAssociation) dob;
					if (fk.getRemoteTable() != keep) {
						if (shouldDelete(fk)) {
							mapping.deleted.add(dob);
						}
					} else {
						mapping.existing.add(fk);
					}
				}
			}

			// see if fk is created as in relation mapping on fk there could be
			// also new added
			mappedTabs = xmap.getMappingsForDesignPart(rel, targetDesPartID);
			mappingsForRelation = getRelationMappingsFor(mappedTabs, se, te);
			// Deletions recorded above are not taken out of the extended map, so they are dropped
			// from this re-queried list. New FK placeholders are added here only when the pair has
			// no remaining mappings, one for each PK provider endpoint.
			for (Iterator itrDel = mappingsForRelation.iterator(); itrDel.hasNext();) {
				XtdMapping mp = (XtdMapping) itrDel.next();
				if (mapping.deleted.contains(mp.getObjectMappedTo(rel))) {
					itrDel.remove();
				}
			}
			if (mappingsForRelation.size() == 0) {
				for (int k = 0; k < endpoints.length; k++) {
					mapping.newStrings.add(NEW_FK);
				}
			}
		}
	}

	boolean shouldDelete(DesignObject deldes) {
		return true;
	}

	/**
	 * Returns the mappings recorded for exactly this source/target pair; if there are none, it
	 * returns the mappings with no recorded ends, but only when every mapping lacks ends. An empty
	 * input returns an empty list.
	 */
	private List getRelationMappingsFor(List mappedTabs, Entity sourceEntity, Entity traget) {
		List res = new ArrayList();
		Iterator itrMt = mappedTabs.iterator();
		while (itrMt.hasNext()) {
			XtdMapping mappedTab = (XtdMapping) itrMt.next();
			if (sourceEntity.getObjectID().equals(mappedTab.getRealSourceEntityID())) {
				if (traget.getObjectID().equals(mappedTab.getRealTargetEntityID())) {
					res.add(mappedTab);
				}
			}
		}
		// we are looking for mapping of a relation than that does not have any
		// entity ends specified
		// that case if all mappings contain this marker
		if (res.size() == 0) {
			itrMt = mappedTabs.iterator();
			while (itrMt.hasNext()) {
				XtdMapping mappedTab = (XtdMapping) itrMt.next();
				if (mappedTab.getRealSourceEntityID() == null && mappedTab.getRealTargetEntityID() == null) {
					res.add(mappedTab);
				}
			}
			// if some entity end points are there and some are not than there
			// should be none.
			if (res.size() != mappedTabs.size()) {
				// For example, with three mappings of which two have no ends and one belongs to
				// another pair, two differs from three and nothing is returned.
				res.clear();
			}

		}
		return res;
	}

	/**
	 * Pairs a logical subview with the relational subview it was engineered to, or with a NEW
	 * placeholder when there is none; both cases are skipped when the subview is not to be
	 * engineered and the design excludes such objects.
	 */
	private void addEntitySubView(DPVLogicalSubView view, EngineeringObjectSelection entityViewFolder, EngineeringObjectSelection tableViewFolder) {
		EngineeringObjectSelection entityViewNode = new EngineeringObjectSelection(view.getPlaceHolder());
		entityViewNode.setSelected(view.getPlaceHolder().getShouldEngineer());
		DPVRelationalSubView tv = view.getPlaceHolder().getEngTabSubView(phdes);
		Object dde = null;
		EngineeringObjectSelection tableViewNode;
		if (tv != null) {
			if (view.getPlaceHolder().shouldBeEngineered() || !view.getDesign().getExcludeFromTree()) {
				tableViewNode = new EngineeringObjectSelection(tv.getPlaceHolder());
				EntitySubViewTableSubViewComparator evtvc = new EntitySubViewTableSubViewComparator(view.getPlaceHolder(), tv.getPlaceHolder());
				tableViewNode.setPropertiesComparator(evtvc);
				entityViewNode.setPropertiesComparator(evtvc);
				tableViewNode.setSelected(evtvc.isModified());
				comparatorsMap.put(evtvc.getID(), evtvc);
				entityViewNode.setCorrespondentNode(tableViewNode);
				tableViewNode.setCorrespondentNode(entityViewNode);
				tableViewFolder.addChild(tableViewNode);
				entityViewFolder.addChild(entityViewNode);
			}
		} else if (view.getPlaceHolder().shouldBeEngineered() || !view.getDesign().getExcludeFromTree()) {
			// subview without a relational counterpart yet
			tableViewNode = new EngineeringObjectSelection("From_LM_" + view.getPlaceHolder());
			tableViewNode.setElementDescriptor(DesignPartViewPlaceHolder.class);
			if (view.getPlaceHolder().getDeletedMapping(phdes.getObjectID()) != null) {
				if (!getDesign().isApplyNameStandardization()) {
				}
			}
			EntitySubViewTableSubViewComparator evtvc = new EntitySubViewTableSubViewComparator(view.getPlaceHolder(), null);
			tableViewNode.setPropertiesComparator(evtvc);
			entityViewNode.setPropertiesComparator(evtvc);
			comparatorsMap.put(evtvc.getID(), evtvc);
			entityViewNode.setStatus(ModelIdObjectSelection.STATE_NEW);
			tableViewNode.setStatus(ModelIdObjectSelection.STATE_NEW);
			entityViewNode.setCorrespondentNode(tableViewNode);
			tableViewNode.setCorrespondentNode(entityViewNode);
			tableViewFolder.addChild(tableViewNode);
			entityViewFolder.addChild(entityViewNode);
		}
	}

	/**
	 * Adds a STATE_DELETED pair for each relational subview holding a deleted mapping keyed by the
	 * logical design's ID.
	 */
	private void addDeletedEntitySubViews(EngineeringObjectSelection entViewFolder, EngineeringObjectSelection tableViewFolder) {

		for (Iterator itr = phdes.getPhysicalDesignSubviews().iterator(); itr.hasNext();) {
			DesignPartViewPlaceHolder pph = (DesignPartViewPlaceHolder) itr.next();
			XtdMapping tabMapping = pph.getDeletedMapping(ldes.getObjectID());
			if (tabMapping != null && tabMapping.getDeletedID() != null) {
				String name = tabMapping.getNameFor(tabMapping.getDeletedID());
				EngineeringObjectSelection attrNode = new EngineeringObjectSelection(name);
				deletedMappings.add(attrNode);
				attrNode.setSelected(false);
				EngineeringObjectSelection tableNode = new EngineeringObjectSelection(pph);
				attrNode.setElementDescriptor(DPVLogicalSubView.class);

				setEmptyComparator(attrNode);
				setEmptyComparator(tableNode);
				attrNode.setStatus(ModelIdObjectSelection.STATE_DELETED);
				tableNode.setStatus(ModelIdObjectSelection.STATE_DELETED);
				tableNode.setCorrespondentNode(attrNode);
				attrNode.setCorrespondentNode(tableNode);
				tableViewFolder.addChild(tableNode);
				entViewFolder.addChild(attrNode);
			}
		}
	}

	/**
	 * Returns non-hierarchical shown entities with more than one mapping to the target design, and
	 * records each in multiMapped so the plain folder skips it.
	 */
	private List getEntitiesWitnMultiMappings() {
		List entlist = new ArrayList();
		for (Iterator itr = entitylist.iterator(); itr.hasNext();) {
			Entity ent = (Entity) itr.next();
			if (!ent.isHierarchicalEntityType()) {
				entlist.add(ent);
			}
		}
		ExtendedMap xmap = ldes.getDesign().getExtendedMap();
		String relID = phdes.getObjectID();
		List res = new ArrayList();
		for (Iterator itr = entlist.iterator(); itr.hasNext();) {
			Entity ent = (Entity) itr.next();
			List mappings0 = xmap.getMappingsForDesignPart(ent, relID);
			// All mappings are counted here, whatever their inheritance type or target type,
			// unlike the filtered list used in addEntity.
			if (mappings0.size() > 1) {
				res.add(ent);
				multiMapped.put(ent.getObjectID(), ent);
			}
		}

		return res;
	}

	/**
	 * Uses the FK's table for the column folder name when an FK exists, and null for a new FK so
	 * the relation name is used instead.
	 */
	private void addFK_RelationAttributes(Relation rel, FKIndexAssociation dob, EngineeringObjectSelection mappedTo, EngineeringObjectSelection relToo) {

		ArrayList attrs = new ArrayList(rel.getAttributesCollection());

		if (dob != null) {
			addARelationAttributes(rel, dob.getTable(), attrs, mappedTo, relToo);
		} else {
			addARelationAttributes(rel, null, attrs, mappedTo, relToo);
		}
	}

	/**
	 * Adds a folder pair for the relation's attributes and one pair per attribute with its column
	 * in this design; the table is used only to name the column folder.
	 */
	private void addARelationAttributes(Relation rel, Table relTab, List attrs, EngineeringObjectSelection mappedTo, EngineeringObjectSelection relToo) {

		// create new group folders
		RMExtendedMap ermap = phdes.getRMExtendedMap();
		if (attrs.size() > 0) {
			String tabName = rel.getName();
			if (relTab != null) {
				tabName = relTab.getName();
			}
			EngineeringObjectSelection mappedTo0 = new EngineeringObjectSelection(tabName + " " + "columns");
			String relname = NEW_RELATION;
			if (rel != null) {
				relname = rel.getName();
			}
			EngineeringObjectSelection col_mappedTo0 = new EngineeringObjectSelection(relname + " " + "attributes");
			col_mappedTo0.setIcon(GUIConfiguration.getInstance().getIcon("ATTRIBUTE_FOLDER_ICON"));
			mappedTo0.setIcon(GUIConfiguration.getInstance().getIcon("COLUMN_FOLDER_ICON"));
			col_mappedTo0.setCorrespondentNode(mappedTo0);
			mappedTo0.setCorrespondentNode(col_mappedTo0);
			mappedTo.addChild(col_mappedTo0);
			relToo.addChild(mappedTo0);

			setEmptyComparator(col_mappedTo0);
			setEmptyComparator(mappedTo0);

			for (Iterator itr = attrs.iterator(); itr.hasNext();) {
				Attribute attr = (Attribute) itr.next();
				// The column is looked up in the whole relational design, and its mapping comes
				// from the design's RM extended map; without a column the pair is marked NEW and
				// named by the name transformation.
				Column attrCol = attr.getEngColumn(phdes);
				XtdMapping nm = null;
				if (attrCol != null) {
					nm = ermap.getMapping(attr, attrCol);
				}
				EngineeringObjectSelection newC_mappedTo = new EngineeringObjectSelection(attr, nm);
				EngineeringObjectSelection mappedAc_To;
				AttributeColumnComparator colComp;

				if (attrCol == null) {

					mappedAc_To = new EngineeringObjectSelection(getDesign().transformNameFromLogicalToRelational(attr));
					newC_mappedTo.setStatus(ModelIdObjectSelection.STATE_NEW);
					mappedAc_To.setStatus(ModelIdObjectSelection.STATE_NEW);

					colComp = new AttributeColumnComparator(attr, attrCol, attr.getDesign().getAttrColPropertyList());
					mappedAc_To.setIcon(GUIConfiguration.getInstance().getIcon("COLUMN_ICON"));

					mappedAc_To.setPropertiesComparator(colComp);
					newC_mappedTo.setPropertiesComparator(colComp);
					comparatorsMap.put(colComp.getID(), colComp);
				} else {
					mappedAc_To = new EngineeringObjectSelection(attrCol);
					colComp = new AttributeColumnComparator(attr, attrCol, attr.getDesign().getAttrColPropertyList());
					mappedAc_To.setPropertiesComparator(colComp);
					newC_mappedTo.setPropertiesComparator(colComp);
					comparatorsMap.put(colComp.getID(), colComp);
				}
				mappedAc_To.setCorrespondentNode(newC_mappedTo);
				newC_mappedTo.setCorrespondentNode(mappedAc_To);
				col_mappedTo0.addChild(newC_mappedTo);
				mappedTo0.addChild(mappedAc_To);
			}
		}
	}

}
