package oracle.dbtools.crest.model.design.engineering;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.KeyObject;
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
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.logical.DPVLogicalSubView;
import oracle.dbtools.crest.swingui.relational.DPVRelationalSubView;

public class RE_RelationalToLogical extends EngineeringObjectSelection {
	/**
	 * Label of the logical placeholder node shown when a column or key is blocked, that is, when
	 * its logical side belongs to an entity hierarchy or to an inherited FK column mapping.
	 */
	private static String NO_ENGINEERING = "no engineering";
	/**
	 * Relational design being engineered; the source of tables, views, subviews and foreign key
	 * associations, and the ID used to look up deleted mappings.
	 */
	private RelationalDesign phdes = null;
	/**
	 * Logical design taken from the relational design's parent design in the constructor; the
	 * source of entities, entity views and logical subviews checked for deleted mappings.
	 */
	LogicalDesign ldes = null;
	/**
	 * Root of the logical tree, linked to this instance as its correspondent; each top-level
	 * logical folder is added here in step with its relational folder added to this.
	 */
	private EngineeringObjectSelection logicalRoot;
	/**
	 * Raw TreeMap of comparators keyed by comp.getID(), so IDs must be mutually comparable and are
	 * iterated in sorted order; a later comparator with an equal ID replaces the earlier one.
	 */
	private Map comparatorsMap = new TreeMap();
	/**
	 * Relational-side nodes created for deleted mappings, in the order they are created;
	 * getDeletedMappings returns this same list.
	 */
	private List deletedMappings = new ArrayList();
	/**
	 * Object IDs of tables with more than one mapping into the logical design, each mapped to its
	 * table; filled by getTablesWitnMultiMappings and read by the other table filters to keep
	 * those tables out of their folders.
	 */
	private Map multiMapped = new TreeMap();

	/**
	 * Both designs must be assigned and the two roots linked before addFromRelationalModel runs,
	 * because that call reads phdes, ldes and logicalRoot and attaches every folder to the two
	 * roots.
	 */
	public RE_RelationalToLogical(RelationalDesign phdes) {
		super(phdes.getName());
		this.setDesign(phdes.getDesign());
		this.phdes = phdes;
		this.setName(phdes.getName());
		ldes = phdes.getDesign().getLogicalDesign();
		logicalRoot = new EngineeringObjectSelection(ldes.getName());
		logicalRoot.setName(ldes.getName());
		setCorrespondentNode(logicalRoot);
		logicalRoot.setCorrespondentNode(this);
		setEmptyComparator(this);
		setEmptyComparator(logicalRoot);
		addFromRelationalModel();
	}

	/**
	 * Gives a node a comparator with no object on either side, for roots, folders and
	 * deleted-mapping nodes, which have no pair of model objects to compare.
	 */
	private void setEmptyComparator(EngineeringObjectSelection fos) {
		fos.setPropertiesComparator(new EngEmptyPropertiesComparator(null, null));
	}

	/**
	 * Adds one node pair per mapping of a table into the logical design, read from the design's
	 * extended map, so a table mapped to two entities appears twice and each relational node
	 * carries its own mapping. Mappings whose target is not an Entity are skipped. The caller
	 * passes selected as true, so column and key details are added under each pair when the table
	 * has no engineered relation.
	 */
	private void addTableMulti(Table table, EngineeringObjectSelection relationalNodeFolder,
			EngineeringObjectSelection logicalModelNodeFolder, boolean selected) {
		String logDesID = ldes.getObjectID();
		ExtendedMap extMap = ldes.getDesign().getExtendedMap();
		List mappings = extMap.getMappingsForDesignPart(table, logDesID);
		Iterator iter = mappings.iterator();
		while (iter.hasNext()) {
			XtdMapping xtdMap = (XtdMapping) iter.next();
			DesignObject logDesObj = xtdMap.getObjectMappedTo(table);
			if (!(logDesObj instanceof Entity)) {
				continue;
			}
			EngineeringObjectSelection relationalNode = new EngineeringObjectSelection(table, xtdMap);
			Entity entity = (Entity) logDesObj;
			EngineeringObjectSelection logicalNode = null;
			// The relation is read from the table, not from the mapping, so every pair built for
			// the same table sees the same relation.
			Relation rel = table.getEngRelation();
			if (entity != null) {
				logicalNode = new EngineeringObjectSelection(entity);
				EngPropertiesComparator comp = new TableEntityComparator(table, entity,
						table.getDesign().getEntTablePropertyList());
				relationalNode.setPropertiesComparator(comp);
				logicalNode.setPropertiesComparator(comp);
				// The comparator is registered by ID so getComparatorsMap exposes it together with
				// the nodes that share it.
				comparatorsMap.put(comp.getID(), comp);
			} else if (rel != null || table.shouldEngineerToRelation()) {
				// no new relations yet
				// create a new relation and fill it
				if (rel == null) {
					// add new relation
					logicalNode = new EngineeringObjectSelection(NEW_RELATION);
					relationalNode.setStatus(ModelIdObjectSelection.STATE_NEW);
					logicalNode.setStatus(ModelIdObjectSelection.STATE_NEW);
					// This comparator for a relation that does not exist yet is set on both nodes
					// but not put into comparatorsMap.
					DesignObjectComparator comp = new DesignObjectComparator(table, rel,
							table.getDesign().getRelFKPropertyList());
					relationalNode.setPropertiesComparator(comp);
					logicalNode.setPropertiesComparator(comp);
				} else {
					logicalNode = new EngineeringObjectSelection(rel);
					relationalNode.setStatus(ModelIdObjectSelection.STATE_UNCHANGED);
					logicalNode.setStatus(ModelIdObjectSelection.STATE_UNCHANGED);
					DesignObjectComparator comp = new DesignObjectComparator(table, rel,
							table.getDesign().getRelFKPropertyList());
					relationalNode.setPropertiesComparator(comp);
					logicalNode.setPropertiesComparator(comp);
					comparatorsMap.put(comp.getID(), comp);
				}

				logicalNode.setElementDescriptor(Relation.class);
			} else if (rel == null && !table.shouldEngineerToRelation()) {
				// no new entities/relations yet
				// create a new entity and fill it
				String newEntityName = getDesign().transformNameFromRelationalToLogical(table);
				logicalNode = new EngineeringObjectSelection(newEntityName);
				relationalNode.setStatus(ModelIdObjectSelection.STATE_NEW);
				logicalNode.setStatus(ModelIdObjectSelection.STATE_NEW);
				logicalNode.setElementDescriptor(Entity.class);
				EngPropertiesComparator comp = new TableEntityComparator(table, entity,
						table.getDesign().getEntTablePropertyList());

				relationalNode.setPropertiesComparator(comp);
				logicalNode.setPropertiesComparator(comp);
				comparatorsMap.put(comp.getID(), comp);
			}
			// The two nodes are linked both ways before details are added, so the detail folders
			// hang under a pair that already knows its partner.
			logicalNode.setCorrespondentNode(relationalNode);
			relationalNode.setCorrespondentNode(logicalNode);
			// Column and key details are added only when the table has no engineered relation; a
			// table engineered as a relation gets no column or key folders here.
			if (selected && table != null && rel == null) {
				addTableDetails(table, relationalNode, entity, logicalNode, xtdMap);
			}
			relationalNodeFolder.addChild(relationalNode);
			logicalModelNodeFolder.addChild(logicalNode);

		}
	}

	/**
	 * Adds the node pairs for one table: one pair per mapping to an Entity, or a single pair when
	 * the table has no such mapping. The pair compares against the mapped entity, against a
	 * relation (existing or to be created), or against a new entity with a generated name. With
	 * selected true, column and key details go under the pair; with false, only the relation
	 * attributes of an M:N join candidate are added.
	 */
	private void addTable(Table table, EngineeringObjectSelection relationalNodeFolder,
			EngineeringObjectSelection logicalModelNodeFolder, boolean selected) {

		List mappings = table.getMappingsToEntities();
		int td = 0;
		// runs at least once, also for tables without mappings
		do {
			XtdMapping xtdMap = null;
			DesignObject logDesObj = null;
			if (td < mappings.size()) {
				xtdMap = (XtdMapping) mappings.get(td);
				logDesObj = xtdMap.getObjectMappedTo(table);
				if (!(logDesObj instanceof Entity)) {
					td++;
					continue;
				}
			}
			td++;
			EngineeringObjectSelection relationalNode = new EngineeringObjectSelection(table, xtdMap);
			// Preselection starts from the table's own engineer flag; the inheritance rules below
			// can override it.
			relationalNode.setSelected(table.getShouldEngineer());
			Entity entity = (Entity) logDesObj;
			EngineeringObjectSelection logicalNode = null;
			Relation rel = table.getEngRelation();
			if (mappings.size() > 0 && entity != null) {
				// By Java precedence this reads table == null || (!shouldBeEngineered &&
				// excludeFromTree), so a table is left out only when it is not to be engineered
				// and the design hides such objects; then no pair is added for this mapping.
				if (table == null || !table.shouldBeEngineered() && table.getDesign().getExcludeFromTree()) {
					// skip adding excluded tables
				} else {
					logicalNode = new EngineeringObjectSelection(entity);
					EngPropertiesComparator comp = new TableEntityComparator(table, entity,
							table.getDesign().getEntTablePropertyList());
					relationalNode.setPropertiesComparator(comp);
					logicalNode.setPropertiesComparator(comp);
					comparatorsMap.put(comp.getID(), comp);
					logicalNode.setCorrespondentNode(relationalNode);
					relationalNode.setCorrespondentNode(logicalNode);
					if (!selected) {
						addTable_RelationAttributes(rel, table, logicalNode, relationalNode);
					} else {
						// Here selected decides the kind of detail: full column and key folders,
						// or only the attributes of an M:N relation.
						addTableDetails(table, relationalNode, entity, logicalNode, xtdMap);
					}
					relationalNodeFolder.addChild(relationalNode);
					logicalModelNodeFolder.addChild(logicalNode);

					// check if for single and not hierarchieal root table/entity - should not be
					// enabled
					if (xtdMap.getInheritanceType() > 0) {
						if (xtdMap.getInheritanceType() == XtdMapping.INH_TYPE_SINGLE_TABLE) {
							if (entity.getFwdEngineeringStrategyName()
									.equals("Single Table")) {
								if (entity.isHierarchicalRoot()) {
									relationalNode.setSelected(true);
								} else {
									relationalNode.setSelected(false);
								}

							}
						} else if (xtdMap.getInheritanceType() == XtdMapping.INH_TYPE_LEAFS_ONLLY
								&& entity.getFwdEngineeringStrategyName()
										.equals("Table per child")) {
							if (entity.getHierarchicalChildrenCount() == 0) {
								relationalNode.setSelected(true);
							} else {
								relationalNode.setSelected(false);
							}
						}
					}
				}
			} else if (rel != null || table.shouldEngineerToRelation()) {

				// no new relations yet
				// create a new relation and fill it
				if (rel == null) {
					// add new relation
					logicalNode = new EngineeringObjectSelection(NEW_RELATION);
					// Reached when there was no mapped entity and the table has no engineered
					// relation but is marked to become one; the new relation's comparator is not
					// put into comparatorsMap.
					relationalNode.setStatus(ModelIdObjectSelection.STATE_NEW);
					logicalNode.setStatus(ModelIdObjectSelection.STATE_NEW);
					DesignObjectComparator comp = new DesignObjectComparator(table, rel,
							table.getDesign().getRelFKPropertyList());
					relationalNode.setPropertiesComparator(comp);
					logicalNode.setPropertiesComparator(comp);
				} else {
					// add existing relation - need to compare with relation
					// existing realtion which were not modified
					if (rel.shouldBeEngineered() || !rel.getDesign().getExcludeFromTree()) {
						logicalNode = new EngineeringObjectSelection(rel);
						relationalNode.setStatus(ModelIdObjectSelection.STATE_UNCHANGED);
						logicalNode.setStatus(ModelIdObjectSelection.STATE_UNCHANGED);
						DesignObjectComparator comp = new DesignObjectComparator(table, rel,
								table.getDesign().getRelFKPropertyList());
						relationalNode.setPropertiesComparator(comp);
						logicalNode.setPropertiesComparator(comp);
						comparatorsMap.put(comp.getID(), comp);
					}
				}
				// logicalNode is null only when an existing relation was hidden above; then
				// neither node is attached.
				if (logicalNode != null) {
					logicalNode.setElementDescriptor(Relation.class);
					logicalNode.setCorrespondentNode(relationalNode);
					relationalNode.setCorrespondentNode(logicalNode);
					if (!selected) {
						addTable_RelationAttributes(rel, table, logicalNode, relationalNode);
					}
					relationalNodeFolder.addChild(relationalNode);
					logicalModelNodeFolder.addChild(logicalNode);
				}
			} else if (rel == null && !table.shouldEngineerToRelation()) {
				// no new entities/relations yet
				// create a new entity and fill it
				if (table == null || !table.shouldBeEngineered() && table.getDesign().getExcludeFromTree()) {
					// skip setting status of new table
				} else {
					// Reached for a table with no entity mapping, no relation and no relation
					// marking, unless it is hidden by the exclusion rule; the pair compares the
					// table with a not-yet-existing entity, so entity is null in the comparator.
					String newEntityName = getDesign().transformNameFromRelationalToLogical(table);
					logicalNode = new EngineeringObjectSelection(newEntityName);
					relationalNode.setStatus(ModelIdObjectSelection.STATE_NEW);
					logicalNode.setStatus(ModelIdObjectSelection.STATE_NEW);
					logicalNode.setElementDescriptor(Entity.class);
					EngPropertiesComparator comp = new TableEntityComparator(table, entity,
							table.getDesign().getEntTablePropertyList());

					relationalNode.setPropertiesComparator(comp);
					logicalNode.setPropertiesComparator(comp);
					comparatorsMap.put(comp.getID(), comp);
					logicalNode.setCorrespondentNode(relationalNode);
					relationalNode.setCorrespondentNode(logicalNode);
					if (selected) {
						if (table != null) {
							// Details are added only for selected folders; in the relations folder
							// a new entity pair gets none.
							addTableDetails(table, relationalNode, entity, logicalNode, xtdMap);
						}
					}
					relationalNodeFolder.addChild(relationalNode);
					logicalModelNodeFolder.addChild(logicalNode);
				}
			}
		} while (td < mappings.size());

	}

	/**
	 * Adds one pair for a view, compared with its engineered entity view when there is one, or
	 * with a new entity view whose name is generated from the view. Either way the pair is
	 * attached only when the view is to be engineered or the design does not exclude such objects;
	 * otherwise the relational node is built and then dropped. An existing pair gets no explicit
	 * status, a new one gets NEW on both sides.
	 */
	private void addTableView(TableView tableView, EngineeringObjectSelection relationalNodeFolder,
			EngineeringObjectSelection logicalModelNodeFolder) {
		EngineeringObjectSelection relationalNode = new EngineeringObjectSelection(tableView);
		relationalNode.setSelected(tableView.getShouldEngineer());
		EngineeringObjectSelection logicalNode = null;
		EntityView ev = tableView.getEngEntityView();
		if (ev != null) {
			if (tableView.getShouldEngineer() || !tableView.getDesign().getExcludeFromTree()) {
				logicalNode = new EngineeringObjectSelection(ev);
				EngPropertiesComparator comp = new TableViewEntityViewComparator(tableView, ev,
						tableView.getDesign().getViewPropertyList());
				relationalNode.setPropertiesComparator(comp);
				logicalNode.setPropertiesComparator(comp);
				comparatorsMap.put(comp.getID(), comp);
				logicalNode.setCorrespondentNode(relationalNode);
				relationalNode.setCorrespondentNode(logicalNode);
				relationalNodeFolder.addChild(relationalNode);
				logicalModelNodeFolder.addChild(logicalNode);
			}
		} else {
			if (tableView.getShouldEngineer() || !tableView.getDesign().getExcludeFromTree()) {
				String newEntityViewName = getDesign().transformNameFromRelationalToLogical(tableView);
				logicalNode = new EngineeringObjectSelection(newEntityViewName);
				logicalNode.setElementDescriptor(EntityView.class);
				EngPropertiesComparator comp = new TableViewEntityViewComparator(tableView, ev,
						tableView.getDesign().getViewPropertyList());
				relationalNode.setPropertiesComparator(comp);
				logicalNode.setPropertiesComparator(comp);
				comparatorsMap.put(comp.getID(), comp);
				relationalNode.setStatus(ModelIdObjectSelection.STATE_NEW);
				logicalNode.setStatus(ModelIdObjectSelection.STATE_NEW);
				logicalNode.setCorrespondentNode(relationalNode);
				relationalNode.setCorrespondentNode(logicalNode);
				relationalNodeFolder.addChild(relationalNode);
				logicalModelNodeFolder.addChild(logicalNode);
			}
		}

	}

	/**
	 * Adds a pair for a foreign key, compared with the relation engineered from it or with a new
	 * relation, and under the pair a folder of the columns that depend on the key. Keys tied to an
	 * inheritance relation are left out and produce no nodes, because their tables form an
	 * inheritance hierarchy rather than a relation.
	 */
	private void addFK(FKIndexAssociation fkias, EngineeringObjectSelection relationalNodeFolder,
			EngineeringObjectSelection logicalModelNodeFolder) {
		// skip if there is mapping to non amty inheritance relation - those keys do not
		// have to be represented by relation - it is inheritance hierarchy
		if (fkias.getEngInheritanceRelation() != null) {
			return;
		}
		EngineeringObjectSelection relationalNode = new EngineeringObjectSelection(fkias);

		// overwrite the name
		relationalNode
				.setName(fkias.getName() + " (" + fkias.getContainerWithKeyObject().getName() + " : " + fkias.getRemoteTable().getName() + " )");

		relationalNode.setSelected(fkias.getShouldEngineer());
		Relation rel = fkias.getEngRelation();
		EngineeringObjectSelection logicalNode = null;
		if (rel != null) {
			if ((fkias.shouldBeEngineered() || !fkias.getDesign().getExcludeFromTree())) {

				logicalNode = new EngineeringObjectSelection(rel);
				EngPropertiesComparator comp = new FK_RelationComparator(fkias, rel,
						fkias.getDesign().getRelFKPropertyList());
				relationalNode.setPropertiesComparator(comp);
				logicalNode.setPropertiesComparator(comp);
				// The key's container is cast to Table. The logical name is rewritten only when
				// both tables have engineered entities, e.g. relation "R1" between "Order" and
				// "Customer" shows as "R1 (Order : Customer)"; otherwise the relation's own name
				// stays.
				Entity e1 = ((Table) fkias.getContainerWithKeyObject()).getEngEntity();
				Entity e2 = fkias.getRemoteTable().getEngEntity();

				if (e1 != null && e2 != null) {
					logicalNode.setName(rel.getName() + " (" + e1.getName() + " : " + e2.getName() + ")");
				}
				comparatorsMap.put(comp.getID(), comp);
				logicalNode.setCorrespondentNode(relationalNode);
				relationalNode.setCorrespondentNode(logicalNode);
				relationalNodeFolder.addChild(relationalNode);
				logicalModelNodeFolder.addChild(logicalNode);

				// The dependent columns are listed under the pair; addARelationAttributes adds
				// nothing when no column depends on this key.
				addFK_RelationAttributes(rel, fkias, logicalNode, relationalNode);
			}
		} else {
			// new realtion will be added
			if ((fkias.shouldBeEngineered() || !fkias.getDesign().getExcludeFromTree())) {

				logicalNode = new EngineeringObjectSelection(NEW_RELATION);
				relationalNode.setStatus(ModelIdObjectSelection.STATE_NEW);
				logicalNode.setStatus(ModelIdObjectSelection.STATE_NEW);
				logicalNode.setElementDescriptor(Relation.class);
				// The comparator for the relation to be created is shared by both nodes but not
				// put into comparatorsMap.
				DesignObjectComparator comp = new DesignObjectComparator(fkias, rel,
						fkias.getDesign().getRelFKPropertyList());
				relationalNode.setPropertiesComparator(comp);
				logicalNode.setPropertiesComparator(comp);
				logicalNode.setCorrespondentNode(relationalNode);
				relationalNode.setCorrespondentNode(logicalNode);
				relationalNodeFolder.addChild(relationalNode);
				logicalModelNodeFolder.addChild(logicalNode);
				// add attributes to new realation
				addFK_RelationAttributes(rel, fkias, logicalNode, relationalNode);
			}
		}
	}

	/**
	 * Builds every top-level folder pair under the two roots. In tree order they are tables with
	 * multiple mappings (only if any), tables, tables mapped to relations, tables mapped to
	 * hierarchies, references, views and subviews. Each relational folder is linked to a logical
	 * folder and both get empty comparators; most logical folders start unselected.
	 */
	private void addFromRelationalModel() {

		// tables with multiple mappings to logical model
		List tmm = this.getTablesWitnMultiMappings();
		// getTablesWitnMultiMappings must be called before the other table filters because it
		// fills multiMapped, which they read; this folder pair is created only when at least one
		// table qualifies.
		if (tmm.size() > 0) {

			EngFilteredSelection relationalNodeFolder = new EngFilteredSelection(
					Messages.getString("RE_RelationalToLogical.TablesWithMultipleMappings"));
			relationalNodeFolder.setIcon(GUIConfiguration.getInstance().getIcon("TABLE_FOLDER_ICON"));

			EngFilteredSelection logicalModelNodeFolder = new EngFilteredSelection(
					Messages.getString("RE_RelationalToLogical.Entities"));
			logicalModelNodeFolder.setIcon(GUIConfiguration.getInstance().getIcon("ENTITY_FOLDER_ICON"));

			// correesponding folders
			relationalNodeFolder.setCorrespondentNode(logicalModelNodeFolder);
			logicalModelNodeFolder.setCorrespondentNode(relationalNodeFolder);

			setEmptyComparator(relationalNodeFolder);
			setEmptyComparator(logicalModelNodeFolder);

			Iterator itTables = tmm.iterator();
			while (itTables.hasNext()) {
				// Each multiply mapped table is added with selected true, so every one of its
				// entity mappings gets column and key details.
				addTableMulti((Table) itTables.next(), relationalNodeFolder, logicalModelNodeFolder, true);
			}
			this.addChild(relationalNodeFolder);
			logicalRoot.addChild(logicalModelNodeFolder);
		}

		// get tables mapped to none hierarchical entity
		Iterator itTables = getTablesToNoneHierarchicalEntity().iterator();
		// create top level folders : Tables-Entities; Tables-Views-EntityView;
		// Table-Subviews-EntitySubview
		EngFilteredSelection relationalNodeFolder = new EngFilteredSelection(
				Messages.getString("RE_RelationalToLogical.Tables"));
		relationalNodeFolder.setIcon(GUIConfiguration.getInstance().getIcon("TABLE_FOLDER_ICON"));

		EngFilteredSelection logicalModelNodeFolder = new EngFilteredSelection(
				Messages.getString("RE_RelationalToLogical.Entities"));
		logicalModelNodeFolder.setIcon(GUIConfiguration.getInstance().getIcon("ENTITY_FOLDER_ICON"));

		EngFilteredSelection relationalViewFolder = new EngFilteredSelection(
				Messages.getString("RE_RelationalToLogical.Views"));
		relationalViewFolder.setIcon(GUIConfiguration.getInstance().getIcon("VIEW_FOLDER_ICON"));

		EngFilteredSelection logicalModelViewFolder = new EngFilteredSelection(
				Messages.getString("RE_RelationalToLogical.Views"));
		logicalModelViewFolder.setIcon(GUIConfiguration.getInstance().getIcon("VIEW_FOLDER_ICON"));

		EngFilteredSelection relationalSubViewFolder = new EngFilteredSelection(
				Messages.getString("RE_RelationalToLogical.Subviews"));
		relationalSubViewFolder.setIcon(GUIConfiguration.getInstance().getIcon("SUBVIEW_ICON"));

		EngFilteredSelection logicalSubViewFolder = new EngFilteredSelection(
				Messages.getString("RE_RelationalToLogical.Subviews"));
		logicalSubViewFolder.setIcon(GUIConfiguration.getInstance().getIcon("SUBVIEW_ICON"));
		// correesponding folders
		relationalNodeFolder.setCorrespondentNode(logicalModelNodeFolder);
		logicalModelNodeFolder.setCorrespondentNode(relationalNodeFolder);

		relationalViewFolder.setCorrespondentNode(logicalModelViewFolder);
		logicalModelViewFolder.setCorrespondentNode(relationalViewFolder);

		relationalSubViewFolder.setCorrespondentNode(logicalSubViewFolder);
		logicalSubViewFolder.setCorrespondentNode(relationalSubViewFolder);
		// for logical model folders set empty comparator and unset select flag

		setEmptyComparator(logicalModelNodeFolder);
		setEmptyComparator(logicalModelViewFolder);
		setEmptyComparator(logicalSubViewFolder);

		// The view and subview folders are created here but, after being filled, they are attached
		// to the roots only at the end, after their deleted entries are added; so they follow
		// References in the tree.
		logicalModelNodeFolder.setSelected(false);
		logicalModelViewFolder.setSelected(false);
		logicalSubViewFolder.setSelected(false);

		// for relational model folders set empty comparator
		setEmptyComparator(relationalNodeFolder); // Tables-Entities;
		setEmptyComparator(relationalViewFolder); // Table-Views-EntityView;
		setEmptyComparator(relationalSubViewFolder); // Table-Subviews-EntitySubview

		while (itTables.hasNext()) {
			// Passing true makes addTable add column and key details under each pair.
			addTable((Table) itTables.next(), relationalNodeFolder, logicalModelNodeFolder, true);
		}

		// Views
		Iterator tmp = phdes.getTableViewSet().iterator();
		while (tmp.hasNext()) {
			addTableView((TableView) tmp.next(), relationalViewFolder, logicalModelViewFolder);
		}
		tmp = phdes.getPhysicalDesignSubviews().iterator();
		while (tmp.hasNext()) {
			DesignPartViewPlaceHolder dpvs = (DesignPartViewPlaceHolder) tmp.next();
			// Each placeholder in the relational design's subview list is expected to hold a
			// DPVRelationalSubView.
			addTableSubView((DPVRelationalSubView) dpvs.getDesignPartView(), relationalSubViewFolder,
					logicalSubViewFolder);
		}

		// add deleted objects
		addDeletedTables(relationalNodeFolder, logicalModelNodeFolder);
		this.addChild(relationalNodeFolder);
		logicalRoot.addChild(logicalModelNodeFolder);

		// Tables mapped to relations
		itTables = getTablesMappetToRelations().iterator();

		// create top level folders : Tables-Relations;

		relationalNodeFolder = new EngFilteredSelection(Messages.getString("RE_RelationalToLogical.TablesMappedToRelations"));
		relationalNodeFolder.setIcon(GUIConfiguration.getInstance().getIcon("TABLE_FOLDER_ICON"));

		logicalModelNodeFolder = new EngFilteredSelection(Messages.getString("RE_RelationalToLogical.Relations"));
		logicalModelNodeFolder.setIcon(GUIConfiguration.getInstance().getIcon("ONE_TO_N_RELATION_ICON"));

		// correesponding folders
		relationalNodeFolder.setCorrespondentNode(logicalModelNodeFolder);
		logicalModelNodeFolder.setCorrespondentNode(relationalNodeFolder);

		setEmptyComparator(logicalModelNodeFolder);
		logicalModelNodeFolder.setSelected(false);

		// for relational model folders set empty comparator
		setEmptyComparator(relationalNodeFolder);

		while (itTables.hasNext()) {
			// Passing false makes addTable list only the non-key, non-FK columns of M:N join
			// candidates instead of full details.
			addTable((Table) itTables.next(), relationalNodeFolder, logicalModelNodeFolder, false);
		}
		this.addChild(relationalNodeFolder);
		logicalRoot.addChild(logicalModelNodeFolder);

		// Table mapped to entities hierarchied
		itTables = getTablesToEntHierarchies().iterator();

		// create top level folders : Tables-Entities Hierarchies;

		relationalNodeFolder = new EngFilteredSelection(Messages.getString("RE_RelationalToLogical.TablesMappedToHierarchies"));
		relationalNodeFolder.setIcon(GUIConfiguration.getInstance().getIcon("TABLE_FOLDER_ICON"));

		logicalModelNodeFolder = new EngFilteredSelection(Messages.getString("RE_RelationalToLogical.EntitiesHierarchies"));
		logicalModelNodeFolder.setIcon(GUIConfiguration.getInstance().getIcon("HIERARCHY_ICON"));

		// correesponding folders
		relationalNodeFolder.setCorrespondentNode(logicalModelNodeFolder);
		logicalModelNodeFolder.setCorrespondentNode(relationalNodeFolder);

		setEmptyComparator(logicalModelNodeFolder);
		logicalModelNodeFolder.setSelected(false);

		// for relational model folders set empty comparator
		setEmptyComparator(relationalNodeFolder);

		while (itTables.hasNext()) {
			addTable((Table) itTables.next(), relationalNodeFolder, logicalModelNodeFolder, true);
		}
		this.addChild(relationalNodeFolder);
		logicalRoot.addChild(logicalModelNodeFolder);

		// FKs mapped to Reslations

		Iterator tableConstraints = phdes.getFKIndexAssociationSet().iterator();

		relationalNodeFolder = new EngFilteredSelection(Messages.getString("RE_RelationalToLogical.References"));
		relationalNodeFolder.setIcon(GUIConfiguration.getInstance().getIcon("M_TO_N_RELATION_ICON"));

		logicalModelNodeFolder = new EngFilteredSelection(Messages.getString("RE_RelationalToLogical.Relations"));
		logicalModelNodeFolder.setIcon(GUIConfiguration.getInstance().getIcon("M_TO_N_RELATION_ICON"));

		// correesponding folders
		relationalNodeFolder.setCorrespondentNode(logicalModelNodeFolder);
		logicalModelNodeFolder.setCorrespondentNode(relationalNodeFolder);

		setEmptyComparator(logicalModelNodeFolder);
		logicalModelNodeFolder.setSelected(false);

		// for relational model folders set empty comparator
		setEmptyComparator(relationalNodeFolder);

		while (tableConstraints.hasNext()) {
			FKIndexAssociation fkias = (FKIndexAssociation) tableConstraints.next();
			Table table = fkias.getTable();
			// Keys of tables engineered as relations are left out here, since those tables are
			// already shown as relations in the folder above.
			if (table.shouldEngineerToRelation() || table.getEngRelation() != null) {
				// skip associtations for m to n
			} else
				addFK(fkias, relationalNodeFolder, logicalModelNodeFolder);
		}

		this.addChild(relationalNodeFolder);
		logicalRoot.addChild(logicalModelNodeFolder);

		// add deleted objects TableViews, TableSubviews
		addDeletedTableViews(relationalViewFolder, logicalModelViewFolder);
		this.addChild(relationalViewFolder);
		logicalRoot.addChild(logicalModelViewFolder);
		addDeletedTableSubViews(relationalSubViewFolder, logicalSubViewFolder);
		this.addChild(relationalSubViewFolder);
		logicalRoot.addChild(logicalSubViewFolder);
	}

	/**
	 * Adds node pairs for one column under a table's column folder: one pair per mapping of the
	 * column to an attribute of the given entity, or one pair when there is none. A mapped
	 * attribute gives an existing pair; otherwise the column is either blocked, shown against a
	 * NO_ENGINEERING placeholder, or compared with a new attribute whose name is generated from
	 * the column.
	 */
	private void addColumn(Column column, Entity entity, EngineeringObjectSelection relationalNodeFolder,
			EngineeringObjectSelection logicalModelNodeFolder, XtdMapping tableMapping) {
		List mappings = column.getMappingsFor(entity);
		int td = 0;
		// runs at least once, also for columns without mappings
		do {
			XtdMapping mapping = null;
			DesignObject atr = null;
			if (td < mappings.size()) {
				mapping = (XtdMapping) mappings.get(td);
				atr = mapping.getObjectMappedTo(column);
				if (!(atr instanceof Attribute)) {
					td++;
					continue;
				}
			}
			EngineeringObjectSelection relationalNode = new EngineeringObjectSelection(column, mapping, tableMapping);
			relationalNode.setSelected(column.getShouldEngineer());
			EngineeringObjectSelection logicalNode = null;
			Attribute attribute = null;

			// mapping is non-null only when a mapping to an Attribute was found, and only then is
			// an existing attribute paired.
			if (entity != null && mapping != null) {
				attribute = (Attribute) atr;
				if (attribute != null) {
					logicalNode = new EngineeringObjectSelection(attribute);
					EngPropertiesComparator comp = new ColumnAttributeComparator(column, attribute,
							column.getDesign().getAttrColPropertyList());
					relationalNode.setPropertiesComparator(comp);
					logicalNode.setPropertiesComparator(comp);
					comparatorsMap.put(comp.getID(), comp);
				}
			}
			// skip adding new attributes tod replace existing ones from mappings
			if (attribute == null) {
				Attribute ea = column.getEngAttribute();
				// check if one of entities in hierarchy is mapped block the forward engineering
				boolean blocked = false;
				// entity is not mapped so check if by chance it is not hierarhical entity and
				// attribute is in hierarhical structure
				if (ea != null && entity != null && entity.isHierarchicalEntityType()) {
					// compare ea container to entity - Hierarchial relation should be between table
					// ancestor and entity descendant
					blocked = entity.hasHierarchicalRelationWith((Entity) ea.getContainerWithKeyObject());
				}
				Attribute amapped = null;
				if (!blocked) {
					// maybe it is inherited attribute
					List mappingsOther = column.getDesign().getExtendedMap()
							.getMappingsForDesignPart(column, column.getDesign().getLogicalDesign().getObjectID());
					if (mappingsOther.size() == 1) {
						XtdMapping otherXtdMap = (XtdMapping) mappingsOther.get(0);
						blocked = (otherXtdMap.getInheritanceType() == XtdMapping.INH_TYPE_ALL_FKINH_COLUMN);
						DesignObject  maprd = otherXtdMap.getObjectMappedTo(column);
						if (maprd instanceof Attribute) {
							amapped = (Attribute) maprd;
						}
					}
				}
				// A blocked column stays unselected and not editable, with a read-only comparator
				// against the attribute from the single mapping if present, else the engineered
				// attribute; this comparator is not put into comparatorsMap.
				if (blocked) {
					logicalNode = new EngineeringObjectSelection(NO_ENGINEERING);
					logicalNode.setStatus(ModelIdObjectSelection.STATE_UNCHANGED);
					relationalNode.setStatus(ModelIdObjectSelection.STATE_UNCHANGED);
					relationalNode.setSelected(false);
					// compare ea to column
					ColumnAttributeComparator comp;
					if (amapped != null) {
						comp = new ColumnAttributeComparator(column, amapped, column.getDesign().getAttrColPropertyList());		
					} else {
						comp = new ColumnAttributeComparator(column, ea, column.getDesign().getAttrColPropertyList());
					}
					comp.setReadOnly(true);
					relationalNode.setEditable(false);
					relationalNode.setPropertiesComparator(comp);
					logicalNode.setPropertiesComparator(comp);
				} else {
					// Unblocked column with no paired attribute: a new attribute is proposed and
					// the comparator is built against the engineered attribute, which may be null.
					String newAttributeName = getDesign().transformNameFromRelationalToLogical(column);
					logicalNode = new EngineeringObjectSelection(newAttributeName);
					logicalNode.setStatus(ModelIdObjectSelection.STATE_NEW);
					relationalNode.setStatus(ModelIdObjectSelection.STATE_NEW);
					ColumnAttributeComparator comp = new ColumnAttributeComparator(column, ea,
							column.getDesign().getAttrColPropertyList());
					relationalNode.setPropertiesComparator(comp);
					logicalNode.setPropertiesComparator(comp);
					comparatorsMap.put(comp.getID(), comp);
				}
				logicalNode.setElementDescriptor(Attribute.class);

				if (entity != null && !getDesign().isApplyNameStandardization()) {
					// if Name Stabdardization is applied the name of attribute to update logical
					// model should not be changed
				}
			}
			// Every path above sets logicalNode, so each pass of the loop adds exactly one pair.
			relationalNode.setCorrespondentNode(logicalNode);
			logicalNode.setCorrespondentNode(relationalNode);
			relationalNodeFolder.addChild(relationalNode);
			logicalModelNodeFolder.addChild(logicalNode);
			td++;
		} while (td < mappings.size());

	}

	/**
	 * Adds two folder pairs under a table pair: columns with attributes, and PK/UK constraints
	 * with candidate keys. The logical folders start unselected. Deleted attributes and keys are
	 * looked up only when entity is non-null, since a table without an entity has no logical
	 * objects to check.
	 */
	private void addTableDetails(Table table, EngineeringObjectSelection relationalNodeFolder, Entity entity,
			EngineeringObjectSelection logicalModelNodeFolder, XtdMapping tableMapping) {

		// columns / attributes
		// create top level folders : Columns-Attributes;
		EngineeringObjectSelection columnNodeFolder = new EngineeringObjectSelection(Messages.getString("RE_RelationalToLogical.Columns"));
		columnNodeFolder.setIcon(GUIConfiguration.getInstance().getIcon("COLUMN_FOLDER_ICON"));

		EngineeringObjectSelection attributeNodeFolder = new EngineeringObjectSelection(Messages.getString("RE_RelationalToLogical.Attributes"));
		attributeNodeFolder.setIcon(GUIConfiguration.getInstance().getIcon("ATTRIBUTE_FOLDER_ICON"));

		// correesponding folders
		columnNodeFolder.setCorrespondentNode(attributeNodeFolder);
		attributeNodeFolder.setCorrespondentNode(columnNodeFolder);

		setEmptyComparator(columnNodeFolder);
		setEmptyComparator(attributeNodeFolder);
		attributeNodeFolder.setSelected(false);
		// dla kazdej kolumny w tabeli
		Collection cols = table.getElementsCollection();
		Iterator iter = cols.iterator();
		while (iter.hasNext()) {
			Column col = (Column) iter.next();
			// Discriminator and surrogate columns get no pair.
			if (col.isDiscriminatorColumn() || col.isSurrogateColumn()) {
				// hide discriminator columns and surrogate key columns
				continue;
			}
			// skip dependat columns - those are engineered by parent relation - not child
			// entity
			if (col.getDependOnForeignKey() != null) {
				continue;
			}

			addColumn(col, entity, columnNodeFolder, attributeNodeFolder, tableMapping);
		}
		// deleted columns/ attributes
		if (entity != null) {
			addDeletedColumns(table, columnNodeFolder, entity, attributeNodeFolder);
		}

		relationalNodeFolder.addChild(columnNodeFolder);
		logicalModelNodeFolder.addChild(attributeNodeFolder);

		// keys
		// keys / indexes
		// create top level folders : PK-UK-nd Key objects;
		EngineeringObjectSelection pkukNodeFolder = new EngineeringObjectSelection(Messages.getString("RE_RelationalToLogical.PKAndUKConstraints"));
		pkukNodeFolder.setIcon(GUIConfiguration.getInstance().getIcon("PK_ICON"));

		EngineeringObjectSelection keyNodeFolder = new EngineeringObjectSelection(Messages.getString("RE_RelationalToLogical.Keys"));
		keyNodeFolder.setIcon(GUIConfiguration.getInstance().getIcon("INDEX_FOLDER_ICON"));

		// correesponding folders
		pkukNodeFolder.setCorrespondentNode(keyNodeFolder);
		keyNodeFolder.setCorrespondentNode(pkukNodeFolder);

		setEmptyComparator(pkukNodeFolder);
		setEmptyComparator(keyNodeFolder);
		keyNodeFolder.setSelected(false);

		// dla kazdego indexu pk/uk w tabeli
		List list = 	table.getPKandUKConstraints();
		iter = list.iterator();
		while (iter.hasNext()) {
			Index idx = (Index) iter.next();
			// Surrogate keys get no pair, matching the surrogate columns skipped above.
			if (idx.isSurrogateKey()) {
				// hide surrogate keyes
				continue;
			}
			addIndex(idx, entity, pkukNodeFolder, keyNodeFolder, tableMapping);
		}
		// deleted CandidateKeys
		if (entity != null) {
			addDeletedIndexes(table, pkukNodeFolder, entity, keyNodeFolder);
		}

		relationalNodeFolder.addChild(pkukNodeFolder);
		logicalModelNodeFolder.addChild(keyNodeFolder);

	}

	/**
	 * Adds a pair for one PK or UK index. With an entity and a candidate key engineered for it,
	 * the pair compares the index with that key. When there is no such key, or the key is the PK
	 * of a hierarchical entity, the pair is rebuilt: the key is looked up again without an entity,
	 * and the pair is blocked when the entity has a hierarchical relation with the key's owner,
	 * otherwise it proposes a new key.
	 */
	private void addIndex(Index idx, Entity entity, EngineeringObjectSelection relationalNodeFolder,
			EngineeringObjectSelection logicalModelNodeFolder, XtdMapping tableMapping) {
		EngineeringObjectSelection logicalNode = null;
		EngineeringObjectSelection relationalNode = null;
		relationalNode = new EngineeringObjectSelection(idx, idx.getMappingFor(entity), tableMapping);
		CandidateKey ca = null;
		if (entity != null) {
			ca = idx.getEngCandidateKey(entity);
			// do not clear ca if there is no mapping for entity - other entity could be
			// engineered
			if (ca != null) {
				logicalNode = new EngineeringObjectSelection(ca);
				EngPropertiesComparator comp = new IndexKeyComparator(idx, ca,
						idx.getDesign().getKeyIdxPropertyList());
				relationalNode.setPropertiesComparator(comp);
				logicalNode.setPropertiesComparator(comp);
				comparatorsMap.put(comp.getID(), comp);
			}
		}

		// For the PK of a hierarchical entity the logical node and comparator built above are
		// replaced by the ones built below; ca is non-null here only when entity is non-null.
		if (ca == null || (ca != null && ca.isPK() && entity.isHierarchicalEntityType())) {
			if (ca == null) {
				// check if there is some mapping
				ca = idx.getEngCandidateKey();
			}
			boolean blocked = false;
			if (ca != null && entity != null && entity.isHierarchicalEntityType()) {
				blocked = entity.hasHierarchicalRelationWith((Entity) ca.getContainerWithKeyObject());
			}
			if (blocked) {
				logicalNode = new EngineeringObjectSelection(NO_ENGINEERING);
				logicalNode.setStatus(ModelIdObjectSelection.STATE_UNCHANGED);
				relationalNode.setStatus(ModelIdObjectSelection.STATE_UNCHANGED);
			} else {
				String newKeyName = getDesign().transformNameFromRelationalToLogical(idx);
				logicalNode = new EngineeringObjectSelection(newKeyName);
				logicalNode.setStatus(ModelIdObjectSelection.STATE_NEW);
				relationalNode.setStatus(ModelIdObjectSelection.STATE_NEW);
			}
			logicalNode.setElementDescriptor(CandidateKey.class);
			IndexKeyComparator comp = new IndexKeyComparator(idx, ca, idx.getDesign().getKeyIdxPropertyList());

			relationalNode.setPropertiesComparator(comp);
			logicalNode.setPropertiesComparator(comp);
			comparatorsMap.put(comp.getID(), comp);
			// A blocked key gets a read-only comparator and an unselected, not editable relational
			// node; unlike a blocked column, its comparator is still registered.
			if (blocked) {
				comp.setReadOnly(true);
				relationalNode.setSelected(false);
				relationalNode.setEditable(false);
			}
		}

		relationalNode.setCorrespondentNode(logicalNode);
		logicalNode.setCorrespondentNode(relationalNode);

		logicalModelNodeFolder.addChild(logicalNode);
		relationalNodeFolder.addChild(relationalNode);

	}

	/**
	 * This instance is the relational root, so the relational tree is itself.
	 */
	public EngineeringObjectSelection getRelationalRoot() {
		return this;
	}

	public EngineeringObjectSelection getLogicalRoot() {
		return logicalRoot;
	}

	/**
	 * Returns the field itself, so callers see and change the same map.
	 */
	public Map getComparatorsMap() {
		return comparatorsMap;
	}

	/**
	 * For each attribute of the entity that has a deleted mapping for this table with a deleted
	 * ID, adds a pair whose relational node is only the name recorded in the mapping. Both nodes
	 * get status DELETED and empty comparators, the relational node starts unselected and is also
	 * added to deletedMappings. Attributes without such a mapping add nothing.
	 */
	private void addDeletedColumns(Table table, EngineeringObjectSelection relationalNodeFolder, Entity entity,
			EngineeringObjectSelection logicalModelNodeFolder) {
		Iterator iter = entity.getElementsCollection().iterator();

		while (iter.hasNext()) {
			Attribute attribute = (Attribute) iter.next();
			XtdMapping mapping = attribute.getDeletedMapping(table);
			if (mapping != null && mapping.getDeletedID() != null) {
				String desplayedName = mapping.getNameFor(mapping.getDeletedID());

				EngineeringObjectSelection relationalNode = new EngineeringObjectSelection(desplayedName);
				deletedMappings.add(relationalNode);
				relationalNode.setSelected(false);
				EngineeringObjectSelection logicalNode = new EngineeringObjectSelection(attribute);
				relationalNode.setElementDescriptor(Attribute.class);
				setEmptyComparator(relationalNode);
				setEmptyComparator(logicalNode);
				relationalNode.setStatus(ModelIdObjectSelection.STATE_DELETED);
				logicalNode.setStatus(ModelIdObjectSelection.STATE_DELETED);
				logicalNode.setCorrespondentNode(relationalNode);
				relationalNode.setCorrespondentNode(logicalNode);

				relationalNodeFolder.addChild(relationalNode);
				logicalModelNodeFolder.addChild(logicalNode);
			}

		}
	}

	/**
	 * Same as addDeletedColumns, but for the entity's keys, each with a deleted mapping for this
	 * table.
	 */
	private void addDeletedIndexes(Table table, EngineeringObjectSelection relationalNodeFolder, Entity entity,
			EngineeringObjectSelection logicalModelNodeFolder) {
		Iterator iter = entity.getKeySet().iterator();
		while (iter.hasNext()) {
			KeyObject ko = (KeyObject) iter.next();
			XtdMapping mapping = ko.getDeletedMapping(table);
			if (mapping != null && mapping.getDeletedID() != null) {
				String disp = mapping.getNameFor(mapping.getDeletedID());
				EngineeringObjectSelection relationalNode = new EngineeringObjectSelection(disp);
				deletedMappings.add(relationalNode);
				relationalNode.setSelected(false);
				EngineeringObjectSelection logicalNode = new EngineeringObjectSelection(ko);
				relationalNode.setElementDescriptor(Attribute.class);
				setEmptyComparator(relationalNode);
				setEmptyComparator(logicalNode);
				relationalNode.setStatus(ModelIdObjectSelection.STATE_DELETED);
				logicalNode.setStatus(ModelIdObjectSelection.STATE_DELETED);
				logicalNode.setCorrespondentNode(relationalNode);
				relationalNode.setCorrespondentNode(logicalNode);

				relationalNodeFolder.addChild(relationalNode);
				logicalModelNodeFolder.addChild(logicalNode);
			}

		}
	}

	/**
	 * Adds a DELETED pair for each entity whose mapping to this relational design records a
	 * deleted ID, but only when the entity no longer has an engineered table in this design.
	 */
	private void addDeletedTables(EngineeringObjectSelection relationalNodeFolder,
			EngineeringObjectSelection logicalModelNodeFolder) {
		Iterator iter = ldes.getEntitySet().iterator();
		String relID = phdes.getObjectID();
		while (iter.hasNext()) {
			Entity entChild = (Entity) iter.next();
			XtdMapping mapping = entChild.getDeletedMapping(relID);
			if (mapping != null && entChild.getEngTable(phdes) == null && mapping.getDeletedID() != null) {
				String desplayedName = mapping.getNameFor(mapping.getDeletedID());

				EngineeringObjectSelection relationalNode = new EngineeringObjectSelection(desplayedName);
				deletedMappings.add(relationalNode);
				relationalNode.setSelected(false);
				EngineeringObjectSelection logicalNode = new EngineeringObjectSelection(entChild);
				relationalNode.setElementDescriptor(Attribute.class);
				setEmptyComparator(relationalNode);
				setEmptyComparator(logicalNode);
				relationalNode.setStatus(ModelIdObjectSelection.STATE_DELETED);
				logicalNode.setStatus(ModelIdObjectSelection.STATE_DELETED);
				logicalNode.setCorrespondentNode(relationalNode);
				relationalNode.setCorrespondentNode(logicalNode);

				relationalNodeFolder.addChild(relationalNode);
				logicalModelNodeFolder.addChild(logicalNode);
			}
		}
	}

	/**
	 * Adds a DELETED pair for each entity view with a deleted mapping to this relational design;
	 * logDesignID holds the relational design's object ID.
	 */
	private void addDeletedTableViews(EngineeringObjectSelection relationalNodeFolder,
			EngineeringObjectSelection logicalModelNodeFolder) {
		Iterator iter = ldes.getEntityViewSet().iterator();
		String logDesignID = phdes.getObjectID();
		while (iter.hasNext()) {
			EntityView entViewChild = (EntityView) iter.next();
			XtdMapping mapping = entViewChild.getDeletedMapping(logDesignID);
			if (mapping != null && mapping.getDeletedID() != null) {
				String desplayedName = mapping.getNameFor(mapping.getDeletedID());

				EngineeringObjectSelection relationalNode = new EngineeringObjectSelection(desplayedName);
				deletedMappings.add(relationalNode);
				relationalNode.setSelected(false);
				EngineeringObjectSelection logicalNode = new EngineeringObjectSelection(entViewChild);
				relationalNode.setElementDescriptor(Attribute.class);
				setEmptyComparator(relationalNode);
				setEmptyComparator(logicalNode);
				relationalNode.setStatus(ModelIdObjectSelection.STATE_DELETED);
				logicalNode.setStatus(ModelIdObjectSelection.STATE_DELETED);
				logicalNode.setCorrespondentNode(relationalNode);
				relationalNode.setCorrespondentNode(logicalNode);

				relationalNodeFolder.addChild(relationalNode);
				logicalModelNodeFolder.addChild(logicalNode);
			}

		}
	}

	/**
	 * Returns the field itself, filled while the tree is built in the constructor.
	 */
	public List getDeletedMappings() {
		return deletedMappings;
	}

	/**
	 * Collects tables whose engineered entity belongs to a hierarchy, skipping tables already in
	 * multiMapped.
	 */
	private List getTablesToEntHierarchies() {
		List list = new ArrayList();
		Iterator it = phdes.getTableSet().iterator();
		while (it.hasNext()) {
			Table tb = (Table) it.next();
			if (multiMapped.get(tb.getObjectID()) != null) {
				continue;
			}
			Entity entity = tb.getEngEntity();
			if (entity != null && entity instanceof Entity && entity.isHierarchicalEntityType())
				list.add(tb);
		}

		return list;
	}

	/**
	 * Collects tables mapped to a non-hierarchical entity and tables with no entity or relation
	 * that are not marked to become relations, skipping tables in multiMapped. A table with no
	 * entity but an engineered relation is left for getTablesMappetToRelations.
	 */
	private List getTablesToNoneHierarchicalEntity() {
		List list = new ArrayList();
		Iterator it = phdes.getTableSet().iterator();
		while (it.hasNext()) {
			Table tb = (Table) it.next();
			DesignObject dop = tb.getEngEntity();
			if (multiMapped.get(tb.getObjectID()) != null) {
				continue;
			}
			if (dop == null) {
				dop = tb.getEngRelation();
			}

			if (dop == null && !tb.shouldEngineerToRelation()) {
				list.add(tb);
			} else if (dop != null && dop instanceof Entity && !((Entity) dop).isHierarchicalEntityType()) {
				list.add(tb);
			}
		}

		return list;
	}

	/**
	 * Picks the candidates of getTablesToNoneHierarchicalEntity, without the multiMapped check,
	 * and keeps those with more than one mapping into the logical design. A table mapped to
	 * entities A and B has two mappings, so it is returned and recorded in multiMapped, which
	 * keeps it out of the other folders.
	 */
	private List getTablesWitnMultiMappings() {
		List list = new ArrayList();
		Iterator it = phdes.getTableSet().iterator();
		while (it.hasNext()) {
			Table tb = (Table) it.next();

			DesignObject dop = tb.getEngEntity();

			if (dop == null && !tb.shouldEngineerToRelation()) {
				list.add(tb);
			} else if (dop != null && dop instanceof Entity && !((Entity) dop).isHierarchicalEntityType()) {
				list.add(tb);
			}
		}
		ExtendedMap extMap = phdes.getDesign().getExtendedMap();
		String logDesID = phdes.getDesign().getLogicalDesign().getObjectID();
		List result = new ArrayList();
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			Table tb = (Table) iter.next();
			List mappings = extMap.getMappingsForDesignPart(tb, logDesID);
			if (mappings.size() > 1) {
				result.add(tb);
				multiMapped.put(tb.getObjectID(), tb);
			}
		}
		return result;
	}

	/**
	 * Collects tables whose engineered object is a Relation, tables with an engineered relation,
	 * and tables with no relation that are marked to become one, skipping tables in multiMapped.
	 */
	private List getTablesMappetToRelations() {
		List list = new ArrayList();
		Iterator it = phdes.getTableSet().iterator();
		while (it.hasNext()) {
			Table tb = (Table) it.next();
			if (multiMapped.get(tb.getObjectID()) != null) {
				continue;
			}
			DesignObject dop = tb.getEngEntity();

			if (dop != null) {
				if (dop instanceof Relation) {
					list.add(tb);
				}
			} else {
				Relation rel = tb.getEngRelation();
				if (rel != null && rel instanceof Relation) {
					list.add(tb);
				}
				else if (rel == null && tb.shouldEngineerToRelation()) {
					list.add(tb);
				}
			}
		}

		return list;
	}

	/**
	 * Adds one pair for a relational subview against its engineered logical subview, or against a
	 * new one named "From_RM_" followed by the placeholder's string form. As for views, the pair
	 * is attached only when the subview is to be engineered or the design does not exclude such
	 * objects.
	 */
	private void addTableSubView(DPVRelationalSubView rsv, EngineeringObjectSelection relationalNodeFolder,
			EngineeringObjectSelection logicalModelNodeFolder) {
		EngineeringObjectSelection relationalNode = new EngineeringObjectSelection(rsv.getPlaceHolder());
		relationalNode.setSelected(rsv.getPlaceHolder().getShouldEngineer());
		EngineeringObjectSelection logicalNode = null;
		DPVLogicalSubView lv = rsv.getPlaceHolder()
				.getEngEntSubView(ldes);
		if (lv != null) {
			if (rsv.getPlaceHolder().shouldBeEngineered() || !rsv.getDesign().getExcludeFromTree()) {
				logicalNode = new EngineeringObjectSelection(lv.getPlaceHolder());
				TableSubviewEntitySubviewComparator comp = new TableSubviewEntitySubviewComparator(
						rsv.getPlaceHolder(),
						lv.getPlaceHolder());
				relationalNode.setPropertiesComparator(comp);
				logicalNode.setPropertiesComparator(comp);
				comparatorsMap.put(comp.getID(), comp);
				logicalNode.setCorrespondentNode(relationalNode);
				relationalNode.setCorrespondentNode(logicalNode);
				relationalNodeFolder.addChild(relationalNode);
				logicalModelNodeFolder.addChild(logicalNode);
			}
		} else {
			if (rsv.getPlaceHolder().shouldBeEngineered() || !rsv.getDesign().getExcludeFromTree()) {
				String newLSwVName = "From_RM_"+rsv.getPlaceHolder();
				logicalNode = new EngineeringObjectSelection(newLSwVName);
				logicalNode.setElementDescriptor(DesignPartViewPlaceHolder.class);
				TableSubviewEntitySubviewComparator comp = new TableSubviewEntitySubviewComparator(
						rsv.getPlaceHolder(), null);
				relationalNode.setPropertiesComparator(comp);
				logicalNode.setPropertiesComparator(comp);
				comparatorsMap.put(comp.getID(), comp);
				relationalNode.setStatus(ModelIdObjectSelection.STATE_NEW);
				logicalNode.setStatus(ModelIdObjectSelection.STATE_NEW);
				logicalNode.setCorrespondentNode(relationalNode);
				relationalNode.setCorrespondentNode(logicalNode);
				relationalNodeFolder.addChild(relationalNode);
				logicalModelNodeFolder.addChild(logicalNode);
			}
		}

	}

	/**
	 * Adds a DELETED pair for each logical subview whose mapping to this relational design records
	 * a deleted ID, with the name from the mapping on the relational side.
	 */
	private void addDeletedTableSubViews(EngineeringObjectSelection relationalNodeFolder,
			EngineeringObjectSelection logicalModelNodeFolder) {
		Iterator iter = ldes.getLogicalDesignSubviews().iterator();
		String relID = phdes.getObjectID();
		while (iter.hasNext()) {
			DesignPartViewPlaceHolder lswv = (DesignPartViewPlaceHolder) iter.next();
			XtdMapping mapping = lswv.getDeletedMapping(relID);
			if (mapping != null && mapping.getDeletedID() != null) {
				String desplayedName = mapping.getNameFor(mapping.getDeletedID());

				EngineeringObjectSelection relationalNode = new EngineeringObjectSelection(desplayedName);
				deletedMappings.add(relationalNode);
				relationalNode.setSelected(false);
				EngineeringObjectSelection logicalNode = new EngineeringObjectSelection(lswv);
				relationalNode.setElementDescriptor(DesignPartViewPlaceHolder.class);
				setEmptyComparator(relationalNode);
				setEmptyComparator(logicalNode);
				relationalNode.setStatus(ModelIdObjectSelection.STATE_DELETED);
				logicalNode.setStatus(ModelIdObjectSelection.STATE_DELETED);
				logicalNode.setCorrespondentNode(relationalNode);
				relationalNode.setCorrespondentNode(logicalNode);

				relationalNodeFolder.addChild(relationalNode);
				logicalModelNodeFolder.addChild(logicalNode);
			}
		}
	}

	/**
	 * Only M:N join candidates get relation attributes, taken from columns that are neither PK nor
	 * FK; e.g. columns A (PK), B (FK) and C give only C.
	 */
	private void addTable_RelationAttributes(Relation rel, Table table, EngineeringObjectSelection logicalNode,
			EngineeringObjectSelection relationalNode) {
		if (table.isMtoNjoinCandidate()) {
			List l = new ArrayList();
			Iterator iter = table.getElementsCollection().iterator();
			while (iter.hasNext()) {
				Column column = (Column) iter.next();

				if (!column.isPKElement() && !column.isFKColumn()) {
					// not key/ fk column
					l.add(column);
				}
			}
			addARelationAttributes(rel, table, l, logicalNode, relationalNode);
		}

	}

	/**
	 * Uses the columns that depend on the given foreign key association of its table as the
	 * relation's attributes.
	 */
	private void addFK_RelationAttributes(Relation rel, FKIndexAssociation fkassoc, EngineeringObjectSelection logicalNode,
			EngineeringObjectSelection relationalNode) {
		Table table = fkassoc.getTable();
		List l = table.getColumnsDependinOn(fkassoc);
		addARelationAttributes(rel, table, l,logicalNode, relationalNode);
	}


	/**
	 * Adds nothing for an empty list. Otherwise it adds a folder pair named after the table and
	 * relation, e.g. table "ORDERS" gives "ORDERS columns", and a new relation gives NEW_RELATION
	 * followed by " attributes". Each column then gets a pair with its engineered attribute, or a
	 * NEW pair with a generated attribute name, and every comparator is registered.
	 */
	private void addARelationAttributes(Relation rel, Table table, List l, EngineeringObjectSelection logicalNode,
			EngineeringObjectSelection relationalNode) {
		RMExtendedMap rmXTNDmap = table.getRelationalModel().getRMExtendedMap();
		if (l.size() >0) {
			EngineeringObjectSelection relNode = new EngineeringObjectSelection(table.getName() + " " + "columns");
			String relName = NEW_RELATION;
			if (rel != null) {
				relName = rel.getName();
			}
			EngineeringObjectSelection engRelNode = new EngineeringObjectSelection(relName + " " + "attributes");

			engRelNode.setCorrespondentNode(relNode);
			relNode.setCorrespondentNode(engRelNode);
			logicalNode.addChild(engRelNode);
			relationalNode.addChild(relNode);
			setEmptyComparator(engRelNode);
			setEmptyComparator(relNode);
			Iterator iter = l.iterator();
			while (iter.hasNext()) {
				Column column = (Column) iter.next();
				Attribute ea = column.getEngAttribute();
				XtdMapping xtdm = null;
				if (ea != null) {
					// The column's mapping is looked up in the relational model's extended map
					// only when it has an engineered attribute; otherwise the node carries a null
					// mapping.
					xtdm = rmXTNDmap.getMapping(ea, column);
				}
				EngineeringObjectSelection relColNode = new EngineeringObjectSelection(column, xtdm);

				EngineeringObjectSelection engAtrNdoe = null;
				if (ea == null) {
					String newAttributeName = getDesign().transformNameFromRelationalToLogical(column);
					engAtrNdoe = new EngineeringObjectSelection(newAttributeName);
					engAtrNdoe.setStatus(ModelIdObjectSelection.STATE_NEW);
					relColNode.setStatus(ModelIdObjectSelection.STATE_NEW);
					ColumnAttributeComparator comp = new ColumnAttributeComparator(column, ea,
							column.getDesign().getAttrColPropertyList());
					relColNode.setPropertiesComparator(comp);
					engAtrNdoe.setPropertiesComparator(comp);
					comparatorsMap.put(comp.getID(), comp);
				} else {
					engAtrNdoe = new EngineeringObjectSelection(ea);
					ColumnAttributeComparator comp = new ColumnAttributeComparator(column, ea,
							column.getDesign().getAttrColPropertyList());
					relColNode.setPropertiesComparator(comp);
					engAtrNdoe.setPropertiesComparator(comp);
					comparatorsMap.put(comp.getID(), comp);
				}

				relColNode.setCorrespondentNode(engAtrNdoe);
				engAtrNdoe.setCorrespondentNode(relColNode);
				engRelNode.addChild(engAtrNdoe);
				relNode.addChild(relColNode);
			}

		}
	}
}
