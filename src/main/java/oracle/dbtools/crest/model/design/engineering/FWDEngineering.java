/*
 * Forward engineering copies a logical design into its relational design. Entities become tables,
 * attributes become columns and keys become indexes; relations, arcs, entity views, subviews and
 * type substitutions become their relational counterparts and diagram synonyms, and each
 * logical-to-relational link is recorded as an XtdMapping in the inherited xmap. execute runs a
 * fixed sequence: flag FK attributes, engineer entities, relations and type substitutions, reorder
 * columns, engineer entity views, place subview synonyms, then arcs and SQL names. For objects
 * that are already mapped, the EngPropertiesComparator stored in comparatorsMap under the logical
 * ID concatenated with the relational ID decides which properties are copied. For new objects, the
 * design's property lists, read through checkIfSelected, decide instead. newTables and the scratch
 * fields typeName and properties are instance state shared by the copy and reorder methods.
 */
package oracle.dbtools.crest.model.design.engineering;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.dbtools.crest.model.TypeSubstitution;
import oracle.dbtools.crest.model.design.AbstractView;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.PropertyNames;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.logical.Arc;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.AttributeView;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.ApplyNamingStandards;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.model.design.relational.FKArc;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.model.xtdmapping.ExtendedMap;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.TVTypeSubstitution;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;
import oracle.dbtools.crest.swingui.editor.viewbuilder.SQLNameHelper;
import oracle.dbtools.crest.swingui.logical.DPVLogical;
import oracle.dbtools.crest.swingui.logical.DPVLogicalSubView;
import oracle.dbtools.crest.swingui.logical.TVEntity;
import oracle.dbtools.crest.swingui.logical.TVEntityView;
import oracle.dbtools.crest.swingui.relational.DPVRelational;
import oracle.dbtools.crest.swingui.relational.DPVRelationalSubView;
import oracle.dbtools.crest.swingui.relational.TVTable;
import oracle.dbtools.crest.swingui.relational.TVView;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Forward Engineering process.
 */
public class FWDEngineering extends AbstractEngineering {
    /**
     * Target relational design. execute sets it from design.getRelationalDesign(), and every
     * table, index, FK arc, table view and subview created in this class is created in it.
     */
    private RelationalDesign pdes;
    /**
     * Created fresh on each execute run, with this instance, the design and the target relational
     * design, and given the same comparatorsMap. Hierarchy roots, relations and surrogate primary
     * keys are handed to it.
     */
    private FEEntityHierarchy feEntityHierarchy;
    /**
     * Entities for which processEntity created a new table during the current run. The view list
     * below does the same for entity views, and execute clears both before processing starts.
     */
    private List<Entity> newEngineeredEntities = new ArrayList<Entity>();
    private List<EntityView> newEngineeredEntityViews = new ArrayList<EntityView>();
    /**
     * Read from design.getNotForNewObjects() at the start of execute. When true, every copy method
     * copies all properties unconditionally; when false, each property is copied only if
     * checkIfSelected finds it selected in the matching property list.
     */
    private boolean notForNewObjects = false;
    /**
     * typeName and properties are scratch state: each copy method assigns both just before its
     * checkIfSelected calls. Any new copy method must set both itself, or it would read the list
     * left behind by the previous copy method.
     */
    private String typeName = "";
    private List properties = new ArrayList();

    /**
     * Tables created by processEntity in the current run, keyed by object ID. isNewTable reads it,
     * so the reorder passes may move columns of new tables even when the table disallows column
     * reorder, and they never mark new tables dirty.
     */
    public Map<String,Table>  newTables = new HashMap<String,Table>();
    private static final Logger LOGGER = new Logger(FWDEngineering.class);

    /**
     * Constructs new instance of FWDEngineering.
     * 
     * @param design
     *            you want to FWD engineer
     */
    public FWDEngineering(Design design) {
        super(design);
    }

    /**
     * FWD engineer the Design.
     * 
     * @param comparatorsMap
     *            contains the EngComparators for the objects involved
     */
    @Override
    public void execute(Map comparatorsMap) {
        // A null view sends execute down the whole-design path, where every logical subview marked
        // for engineering is handled by engineerAllSubviews instead of a single subview.
        this.execute((DesignPartView) null, comparatorsMap);
    }

    /**
     * FWD engineer the DesignPartView.
     * 
     * @param processedDPV
     *            DesignPartView which will be FWD engineered
     * @param comparatorsMap
     *            contains the EngComparators for the objects involved
     */
    public void execute(DesignPartView processedDPV, Map comparatorsMap) {
        // The map is kept on the inherited field so that every process method below reads the same
        // comparators. The static useSameOptionForAll flag is reset to false at the start of each
        // run.
        this.comparatorsMap = comparatorsMap;
        AbstractEngineering.useSameOptionForAll = false;
        this.processedDPV = processedDPV;
        pdes = design.getRelationalDesign();
        // The model's diagram is made first, so it draws the tables and foreign keys made below.
        pdes.getMainView();
        // Undo recording stays locked for the whole run and is unlocked in the finally block,
        // including when a RuntimeException ends the run early.
        pdes.getUndoManager().setLocked(true);
        // targetDesPartID is what processEntity, processEntityView, copyPropertiesFromKeyToIndex
        // and processSQLNamesForView pass to getMappingsForDesignPart to find mappings into this
        // relational design only.
        this.targetDesPartID = pdes.getObjectID();
        // Primary-key change propagation is off while tables and keys are being built, and the
        // finally block sets it back to true.
        this.design.setPropagatePKChahges(false);
        // The current delete-FK-column strategy is saved, forced to 1 for the duration of the run,
        // and restored from the saved value in the finally block.
        int deleteFKColumnStrategy = this.getDesign().getAppView().getSettings().getDeleteFKColumnStrategy();
        try {
            this.getDesign().getAppView().getSettings().setDeleteFKColumnStrategy(1);
            // The lists are cleared here because the same instance can be executed again; entries
            // from an earlier run would otherwise make isNewTable treat old tables as new.
            newEngineeredEntities.clear();
            newTables.clear();
            newEngineeredEntityViews.clear();
            // The hierarchy helper is built per run so that it works on the current relational
            // design and comparator map.
            this.feEntityHierarchy = new FEEntityHierarchy(this, this.design, pdes);

            this.feEntityHierarchy.setComparatorsMap(comparatorsMap);
            this.notForNewObjects = this.design.getNotForNewObjects();

            // FK attributes must be flagged for engineering before processEntities runs. Otherwise
            // their IDs would not yet be in the table mappings' attribute lists, and
            // shouldBeEngineered would not select them when columns are created.
            checkFKAttributesByRelation(pdes);
            // Entities go first so that every table exists before processRelations builds foreign
            // keys and relation columns into them. Type substitutions come next because they link
            // tables that must already be engineered.
            processEntities();
            processRelations();
            processTypeSubstitutions();
            // Column order is fixed after relations, so FK and relation columns created above are
            // moved as well. Non-hierarchical entities are ordered by the first call and
            // hierarchical ones by the second.
            fixColumnOrder(this.design);
            fixColumnOrderHierarchicalEntity(this.design);
            // Entity views are engineered after tables so that their used containers and column
            // views can be resolved through getEngTable.
            processEntityViews();
            // With no view, or with the logical main view, every engineered subview is handled.
            // For a logical subview, its entities and views are placed on the relational main
            // view, and also on a relational subview when isEngineerAsSubView is set.
            if (processedDPV == null || processedDPV == processedDPV.getDesignPart().getMainView()) {
               this.engineerAllSubviews(this.design);
            } else {
                engineerSubviewElementsToMainView(design, processedDPV);
                if (design.isEngineerAsSubView()) {
                    engineerSubviewElementsToSubView(design, processedDPV);
                }
            }
            // FK lines are shown only after all table synonyms have been placed in the subviews.
            pdes.showFkeysInSubviews();

            // Arcs are built from the foreign keys made by processRelations, and SQL names point
            // at engineered tables, views and columns, so both come last.
            processArcs();
            processSQLNames();
            // Each FK association has its edge parameters reset after all tables and synonyms have
            // been placed.
            for (Iterator iterator = pdes.getFKIndexAssociationSet().iterator(); iterator.hasNext(); ) {
              FKIndexAssociation fk = (FKIndexAssociation)iterator.next();
              fk.resetEdgeParams();
            }
        } catch (RuntimeException ix) {
            LOGGER.error("FWDEngineering.execute()", ix);
            ix.printStackTrace();
        } finally {
            this.getDesign().getAppView().getSettings().setDeleteFKColumnStrategy(deleteFKColumnStrategy);
            this.design.setPropagatePKChahges(true);
            pdes.getUndoManager().setLocked(false);
        }
    }

    private void processEntities() {
        // Only the entities returned by getProcessedObjects are engineered; hierarchical entities
        // are skipped in the first loop and reached through their roots instead.
        DesignObject[] entities = getProcessedObjects(design.getLogicalDesign().getEntitySet());
        
        for (int i = 0; i < entities.length; i++) {
            Entity e = (Entity)entities[i];
            if(!e.isHierarchicalEntityType()){
                processEntity(e);
            }
        }

        // Roots are taken only from the processed entities. Each root is handed to the hierarchy
        // helper, and then every engineered member of each hierarchy is passed in one batch to
        // inheritancePostProcessingNew.
        List roots = getRoots(entities);
        for (Iterator iterator = roots.iterator(); iterator.hasNext(); ) {
            Entity entity = (Entity)iterator.next();

            feEntityHierarchy.processInhEntityNew(entity);
        }
        List ef = getEntitiesInHiearatchies(roots);

        feEntityHierarchy.inheritancePostProcessingNew(ef.toArray());
    }

    /**
     * Builds a preorder list of every entity under the given roots, each root before its children,
     * keeping only those marked for engineering.
     */
    private List getEntitiesInHiearatchies(List roots) {
        ArrayList entities = new ArrayList();

        for (Iterator iterator = roots.iterator(); iterator.hasNext(); ) {
            Entity root = (Entity)iterator.next();
            addEntity(root, entities);
        }
        return entities;
    }

    private void processEntityViews() {
        DesignObject[] entities = getProcessedObjects(design.getLogicalDesign().getEntityViewSet());

        for (int i = 0; i < entities.length; i++) {
            processEntityView((EntityView)entities[i]);

        }
    }

    /**
     * Returns true for every object; the argument is not examined.
     */
    boolean shouldDelete(DesignObject ent) {
        return true;
    }

    private void processRelations() {
        // Only relations that report shouldBeEngineered are handled. The hierarchy helper
        // engineers each relation first, and only then are the relation's own attributes placed in
        // the table or FK table it maps to.
        DesignObject[] relations = getProcessedObjects(design.getLogicalDesign().getRelationSet());
        
        for (int i = 0; i < relations.length; i++) {
            Relation r = (Relation)relations[i];
            if (r.shouldBeEngineered()) {
                feEntityHierarchy.processRelationNew(r);
                processRelationAttributes(r);
            }
        }
    }

    /**
     * Each mapping of the relation into the target design is inspected. A Table mapping supplies
     * the table directly, and an FKIndexAssociation mapping supplies both the FK and its table.
     * table and fk are declared outside the loop, so a value found in an earlier mapping is still
     * set in later iterations.
     */
    private void processRelationAttributes(Relation r) {
        if (r.hasAttributes()) {

            List xmaps = new ArrayList();
            FKIndexAssociation fk = null;
            Table table = null;
            List relXmapsList = xmap.getMappingsForDesignPart(r, pdes.getObjectID());
            for (Iterator iterator = relXmapsList.iterator(); iterator.hasNext(); ) {
                XtdMapping xid = (XtdMapping)iterator.next();
                DesignObject mappedObj = xid.getObjectMappedTo(r);
                if (mappedObj != null && mappedObj instanceof Table) {
                    xmaps.add(mappedObj);
                    table = (Table)mappedObj;
                } else if (mappedObj != null && mappedObj instanceof FKIndexAssociation) {
                    fk = (FKIndexAssociation)mappedObj;
                    table = fk.getTable();
                }
                if (table != null) {
                    if (r.isManyToMany()) {
                    }

                    // Every relation attribute marked for engineering gets a column in the table.
                    // An existing engineered column only has its name re-synced, while a missing
                    // one is created and mapped by createColumn.
                    Collection atts = r.getAttributesCollection();
                    for (Iterator iterator2 = atts.iterator(); iterator2.hasNext(); ) {
                        Attribute att = (Attribute)iterator2.next();
                        // only attributes marked to be engineered are processed
                        if (att.shouldBeEngineered()) {
                            Column c = att.getEngColumn(pdes, table);
                            if (c == null) {
                                c = createColumn(att, table, xid);
                            } else {
                                //sync the name
                                c.setName(getColumnName(att));
                            }
                            // The comparator key is the attribute ID followed by the column ID,
                            // for example "A1" + "C9" gives "A1C9". When no comparator was
                            // prepared for that pair, all properties are copied using the
                            // mapping's inheritance type.
                            EngPropertiesComparator comparator = (EngPropertiesComparator)comparatorsMap.get(att.getObjectID() + c.getObjectID());
                            if (comparator != null) {
                                comparator.copySelectedProperties();
                            } else {
                                copyPropertiesFromAttributeToColumn(att, c, xid.getInheritanceType());
                            }
                            // fk may still be null here when only a Table mapping was found, in
                            // which case the column is tied to no foreign key. The column is
                            // marked as a relationship column, and its FK-mandatory flag follows
                            // the attribute.
                            c.setDependOnForeignKey(fk);
                            c.setDependOnFK_AsMandatory(att.isMandatory());
                            c.setRelationshipColumn(true);
                            // An optional FK cannot have a mandatory column. For example,
                            // fk.isMandatory() false with c.isMandatory() true turns the column
                            // optional; mandatory FKs leave the column as it is.
                            if (fk !=null && (!fk.isMandatory() && c.isMandatory())) {
                                c.setMandatory(false);
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * For each engineered relation, gathers the attributes the relation generated on its source
     * and on its target entity. Those attributes are then flagged for engineering into ds.
     */
    private void checkFKAttributesByRelation(RelationalDesign ds) {
        DesignObject[] objs = getProcessedObjects(design.getLogicalDesign().getRelationSet());
        for (int i = 0; i < objs.length; i++) {
            Relation r = (Relation)objs[i];

            if (r.shouldBeEngineered()) {
                List objectToEngineer = new ArrayList();
                Entity fEnt = r.getSourceEntity();
                // Elements are matched by the relation's object ID as their generator. An empty
                // array skips that end of the relation entirely.
                ContainedObject[] atts = fEnt.getAllElementsGeneratedBy(r.getObjectID());
                if (atts.length > 0) {
                    for (int j = 0; j < atts.length; j++) {
                        objectToEngineer.add(atts[j]);
                    }
                    // For every Table mapping of the entity, the attribute ID is added to the
                    // mapping's attribute list, unless the attribute's reference key changed for
                    // that table or the ID is already present. The contains check keeps the list
                    // free of duplicates.
                    List xmaps = fEnt.getEngTables(ds);
                    for (Iterator iterator2 = xmaps.iterator(); iterator2.hasNext(); ) {
                        XtdMapping xid = (XtdMapping)iterator2.next();
                        DesignObject mappedObj = xid.getObjectMappedTo(fEnt);
                        if (mappedObj != null && mappedObj instanceof Table) {
                            Table t = (Table)mappedObj;
                            for (int j = 0; j < atts.length; j++) {
                                Attribute attribute = (Attribute)atts[j];

                                if (!FE_LogicalToRelational.isRefKeyChanged(attribute,
                                                                            t) && !xid.getAttributes().contains(attribute.getObjectID()))
                                    xid.getAttributes().add(attribute.getObjectID());
                            }
                        }
                    }
                }
                Entity tEnt = r.getTargetEntity();
                atts = tEnt.getAllElementsGeneratedBy(r.getObjectID());
                if (atts.length > 0) {
                    for (int j = 0; j < atts.length; j++) {
                        objectToEngineer.add(atts[j]);
                    }
                    List xmaps = tEnt.getEngTables(ds);
                    for (Iterator iterator2 = xmaps.iterator(); iterator2.hasNext(); ) {
                        XtdMapping xid = (XtdMapping)iterator2.next();
                        DesignObject mappedObj = xid.getObjectMappedTo(tEnt);
                        if (mappedObj != null && mappedObj instanceof Table) {
                            Table t = (Table)mappedObj;
                            for (int j = 0; j < atts.length; j++) {
                                Attribute attribute = (Attribute)atts[j];
                                if (!FE_LogicalToRelational.isRefKeyChanged(attribute,
                                                                            t) &&
                                        !xid.getAttributes().contains(attribute.getObjectID()))
                                    xid.getAttributes().add(attribute.getObjectID());
                            }
                        }
                    }
                }
                // Attributes from both ends are flagged together, so every attribute generated by
                // the relation is marked for engineering into ds, whatever happened with the table
                // mappings above.
                for (Iterator iterator = objectToEngineer.iterator(); iterator.hasNext(); ) {
                   DesignObject obj = (DesignObject)iterator.next();
                   obj.setShouldEngineer(true);
                   obj.setEngineerTo(ds.getObjectID(), true);
                }

            }
        }
    }


    void synchronizeDeleteRule(Relation r, FKIndexAssociation fk, int i) {
        // The delete rule is synchronized unless the relation-FK property list holds a DELETE_RULE
        // holder that is not selected; a missing holder counts as selected.
        EngPropertyHolder eph = Design.getEngPropertyHolder(r.getDesign().getRelFKPropertyList(),
                                                            PropertyNames.DELETE_RULE);
        boolean delRul = true;
        if (eph != null) {
            if (!eph.isSelected()) {
                delRul = false;
            }
        }
        if (delRul) {

            String rule = getDeleteRule(r, fk, i);
            // A mandatory FK cannot use SET NULL. For example, a rule of "set null" on a mandatory
            // fk becomes "NO ACTION" (matched case-insensitively). The result then passes through
            // the storage design's getValidFKRule before being set.
            if (fk.isMandatory() && "SET NULL".equalsIgnoreCase(rule)) {
                rule = "NO ACTION";
            }
            fk.setDeleteRule(pdes.getStorageDesign().getValidFKRule(rule));
        }
    }

    /**
     * Gets FK delete rule from relations.
     * 
     * @param r
     *            the relation that generated the fk constraint
     * @param fk
     *            the fk
     * @param i
     *            not used
     * @return fk delete rule
     */
    public static String getDeleteRule(Relation r, FKIndexAssociation fk, int i) {
      // The result comes from the relation alone; the fk argument is not read either.
      return r.getDeleteRule();
    }

    void copyPropertiesFromRelationToFK(Relation r, FKIndexAssociation fk) {
        // Comment, notes and RDBMS comment are copied only when selected in the relation-FK list,
        // or unconditionally when notForNewObjects is set.
        if (!this.notForNewObjects) {
            typeName = Design.RELATION_FK;
            properties = design.getRelFKPropertyList();
            if (checkIfSelected(typeName, properties, EngPropertiesComparator.COMMENT)) {
                fk.setComment(r.getComment());
            }
            if (checkIfSelected(typeName, properties, EngPropertiesComparator.NOTES)) {
                fk.setNotes(r.getNotes());
            }
            if (checkIfSelected(typeName, properties,
                                EngPropertiesComparator.COMMENT_IN_RDBMS)) {
                fk.setCommentInRDBMS(r.getCommentInRDBMS());
            }
        } else {
            fk.setComment(r.getComment());
            fk.setNotes(r.getNotes());
            fk.setCommentInRDBMS(r.getCommentInRDBMS());
        }
        //if is 1to1 create unique index on the fk columns.
        if (r.isOneToOne()) {
            // For a one-to-one relation, the FK columns must be unique. Nothing changes when a
            // unique PK, UK or index already covers them. Otherwise an index on exactly those
            // columns is reused, or a new one is created, tagged with the relation as generator,
            // and filled in FK column order. An FK with no columns is left alone.
            Table table = fk.getTable();
            Column[] cms  = fk.getColumns();
            if (cms.length > 0) {
                if (table.getUniqueIndex_PK_UK(cms) == null) {
                    Index idx = table.getIndex(cms);
                    if (idx == null) {
                        idx = table.createIndex();
                        idx.setRelationGeneratorID(r.getObjectID());
                        for (int i= 0; i< cms.length; i++) {
                            idx.add(cms[i]);
                        }
                    }
                    // Both a reused index and a freshly created one end up in the unique plain
                    // index state.
                    idx.setIndexState("Unique Plain Index");
                }
            }
        }
    }

    private void processEntity(Entity entity) {
        // Two cases: an entity with no mapping into the target design gets a new table, but only
        // if it is marked for engineering. An already mapped entity has each of its
        // forward-engineerable tables updated.
        List eXmaps = xmap.getMappingsForDesignPart(entity, targetDesPartID);
        if (eXmaps.size() == 0) {
            if (entity.shouldBeEngineered()) {//add generated table
                String name = entity.getDesign().transformNameFromLogicalToRelational(entity);
                Table table = pdes.createTable(name);
                // Registering the table in newTables lets the reorder passes move its columns
                // freely and keeps them from marking it dirty.
                newTables.put(table.getObjectID(), table);
                // The entity-to-table mapping is created and initialized before attributes and
                // keys are processed, because createColumn and processKeys read and edit its
                // attribute and key lists.
                XtdMapping item = xmap.createMapping(entity, table);
              item.initializeContained();
                copyPropertiesFromEntityToTable(entity, table);
                if (this.design.isEngineerCoordinates()) {
                    setGraphicalPropertiesOnNewObject(entity, table);
                }
                newEngineeredEntities.add(entity);//add to the list of the recently engineered entities

                // If this design part holds a deleted mapping for the entity, the entity's
                // deleted-mapping records are updated from the deleted ID to the new table's ID,
                // and the stale mapping is removed.
                XtdMapping deletedMapping = entity.getDeletedMapping(table.getDesignPartId());
                if (deletedMapping != null) {
                    //remove deleted mapping
                    entity.updateDeletedMappings(deletedMapping.getDeletedID(), table.getObjectID(), table.getDesignPartId());
                    xmap.removeMapping(deletedMapping);
                }
                // Ordinary entities get columns through processAttributes. Entities based on a
                // structured type, or of hierarchical type, only have existing columns matched by
                // structured-attribute ID.
                if (entity.getBasedOnStructuredType() == null && !entity.isHierarchicalEntityType()) {
                    processAttributes(entity, table, item);

                } else {
                    processAttributesBST(entity, table, item);
                }
              // Keys are processed after attributes, because copyPropertiesFromKeyToIndex adds an
              // index column only when the key attribute's column already exists in the same
              // table.
              processKeys(entity, table, item);
            }
        } else {// entity is mapped to table 
            for (Iterator<XtdMapping> iterator = eXmaps.iterator(); iterator.hasNext();) {
                XtdMapping eXmap = iterator.next();
                // Mappings with forward engineering disabled are skipped. Properties and
                // coordinates are copied only when a comparator exists for the entity-table pair,
                // while attributes and keys are synchronized either way.
                if(eXmap.isFwEngineer()){
                Table t = (Table)eXmap.getObjectMappedTo(entity);
                if (t != null) {
                    EngPropertiesComparator comparator = (EngPropertiesComparator)comparatorsMap.get(entity.getObjectID() + t.getObjectID());
                    if (comparator != null) {
                        comparator.copySelectedProperties();
                        if (this.design.isEngineerCoordinates()) {
                            setGraphicalPropertiesOnNewObject(entity,t);
                        }
                    }
                    //if BST we shall sync based on struct attributes id
                    if (entity.getBasedOnStructuredType() == null) {
                        processAttributes(entity, t, eXmap);
                    } else {
                        processAttributesBST(entity, t, eXmap);
                    }
                    processKeys(entity, t, eXmap);
                } else {
                    System.out.println("Table mapped to entity is null - entity " + entity.getName() + "  - id " + entity.getObjectID());
                }
            }
            }
        }
    }


    /**
     * Generator ID and structured type are always copied. Every other table property is copied
     * only when selected in the entity-table list, or unconditionally when notForNewObjects is
     * set.
     */
    private void copyPropertiesFromEntityToTable(Entity entity, Table table) {
        table.setGeneratorID(entity.getObjectID());
        table.setBasedOnStructuredType(entity.getBasedOnStructuredType());
        if (!this.notForNewObjects) {
            typeName = Design.ENTITY_TABLE;
            properties = design.getEntTablePropertyList();
            if (checkIfSelected(typeName, properties, EngPropertiesComparator.COMMENT)) {
                table.setComment(entity.getComment());
            }
            if (checkIfSelected(typeName, properties, EngPropertiesComparator.NOTES)) {
                table.setNotes(entity.getNotes());
            }
            if (checkIfSelected(typeName, properties,
                                EngPropertiesComparator.COMMENT_IN_RDBMS)) {
                table.setCommentInRDBMS(entity.getCommentInRDBMS());
            }
            if (checkIfSelected(typeName, properties,
                                EngPropertiesComparator.TABLE_TYPE)) {
                table.setTypeID(entity.getTypeID());
            }
            if (checkIfSelected(typeName, properties, EngPropertiesComparator.SCOPE)) {
                table.setScope(entity.getScope());
            }
            if (checkIfSelected(typeName, properties,
                                EngPropertiesComparator.MIN_VOLUMES)) {
                table.setMinVolumes(entity.getMinVolumes());
            }
            if (checkIfSelected(typeName, properties,
                                EngPropertiesComparator.EXPECTED_VOLUMES)) {
                table.setExpectedVolumes(entity.getExpectedVolumes());

            }
            if (checkIfSelected(typeName, properties,
                                EngPropertiesComparator.MAX_VOLUMES)) {
                table.setMaxVolumes(entity.getMaxVolumes());
            }
            if (checkIfSelected(typeName, properties,
                                EngPropertiesComparator.GROWTH_PERCENT)) {
                table.setGrowthPercent(entity.getGrowthPercent());
            }
            if (checkIfSelected(typeName, properties,
                                EngPropertiesComparator.GROWTH_TYPE)) {
                table.setGrowthType(entity.getGrowthType());
            }
            if (checkIfSelected(typeName, properties,
                                EngPropertiesComparator.NORMAL_FORM)) {
                table.setNormalForm(entity.getNormalForm());
            }
            if (checkIfSelected(typeName, properties,
                                EngPropertiesComparator.ADEQUATELY_NORMALIZED)) {
                table.setAdequatelyNormalized(entity.getAdequatelyNormalized());
            }
            if (checkIfSelected(typeName, properties,
                                EngPropertiesComparator.SHORT_NAME_ABBR)) {
                table.setAbbreviation(entity.getShortName());
            }
        } else {
            table.setComment(entity.getComment());
            table.setNotes(entity.getNotes());
            table.setCommentInRDBMS(entity.getCommentInRDBMS());
            table.setTypeID(entity.getTypeID());
            table.setScope(entity.getScope());
            table.setMinVolumes(entity.getMinVolumes());
            table.setExpectedVolumes(entity.getExpectedVolumes());
            table.setMaxVolumes(entity.getMaxVolumes());
            table.setGrowthPercent(entity.getGrowthPercent());
            table.setGrowthType(entity.getGrowthType());
            table.setNormalForm(entity.getNormalForm());
            table.setAdequatelyNormalized(entity.getAdequatelyNormalized());
            table.setAbbreviation(entity.getShortName());
        }
    }

    /**
     * Returns the first mapping whose object mapped to the attribute is a Column of the given
     * table. It returns null when none matches, including for an empty list.
     */
    private XtdMapping getColumnMappingForTable(Attribute a, List<?> eXmaps, Table table) {
        XtdMapping xid = null;
        for (Iterator<?> iterator = eXmaps.iterator(); iterator.hasNext(); ) {
            xid = (XtdMapping)iterator.next();
            DesignObject mappedObj = xid.getObjectMappedTo(a);
            if (mappedObj != null && mappedObj instanceof Column) {
                Column c = (Column)mappedObj;
                if (c.getContainer() == table) {
                    return xid;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first mapping whose object mapped to the key is an Index whose key container is
     * the given table, or null when none matches.
     */
    private XtdMapping getIndexMappingForTable(KeyObject a, List<?> eXmaps, Table table) {
        XtdMapping xid = null;
        for (Iterator<?> iterator = eXmaps.iterator(); iterator.hasNext(); ) {
            xid = (XtdMapping)iterator.next();
            DesignObject mappedObj = xid.getObjectMappedTo(a);
            if (mappedObj != null && mappedObj instanceof Index) {
                Index c = (Index)mappedObj;
                if (c.getContainerWithKeyObject() == table) {
                    return xid;
                }
            }
        }
        return null;
    }

    /**
     * Only attributes with no mapping to this table are considered. A column is looked up by the
     * attribute's structured-attribute ID; if found, it is mapped and filled with INH_TYPE_NONE,
     * and if not found, nothing is created.
     */
    void processAttributesBST(Entity entity, Table table, XtdMapping eXmap) {
        //match by struct attribute id
        if (table != null) {
            RelationalDesign ds = (RelationalDesign)table.getDesignPart();
            for (Attribute a : (List<Attribute>) entity.getAttributes()) {
                List relXmapsList = a.getMappingsFor(ds, table);

                if (relXmapsList.size() == 0) { //new attr
                    //look for the column with the struct attribute id
                    Column c = (Column)table.getElementByStructAttributeID(a.getStructAttributeID());
                    if (c != null) {
                        xmap.createMapping(a, c);
                        copyPropertiesFromAttributeToColumn(a, c, XtdMapping.INH_TYPE_NONE);
                    }
                }
            }
        }

    }

    @SuppressWarnings("unchecked")
    void processAttributes(Entity entity, Table table, XtdMapping eXmap) {
        if (table != null) {
          // eh is this entity's holder among entities with overlapping keys, or null. The
          // attribute holders it yields decide whether an attribute shares a column with a folding
          // attribute or gets its own.
          LogicalDesign.EntHolder eh = getHolderForEnt(entity, ((LogicalDesign)entity.getDesignPart()).getEntitiesWuthOverlappingKeys(false));
            
            RelationalDesign ds = (RelationalDesign)table.getDesignPart();
            List atts = new ArrayList();
            LogicalDesign.AttrHolder attrHolder = null;
            List extraAttributes = new ArrayList();

            // atts receives every element of the entity in collection order. The main loop below
            // then handles each attribute according to whether it is already mapped to this table.
            for (Iterator<?> iterator = entity.getElementsCollection().iterator(); iterator.hasNext(); ) {
                Attribute attribute = (Attribute)iterator.next();
                attrHolder = null;
                if(eh != null){
                    attrHolder = getFoldedAttr2Holder(eh, attribute);
                }
                atts.add(attribute);
            }
            
            atts.addAll(extraAttributes);
            for (Iterator<?> iterator = atts.iterator(); iterator.hasNext(); ) {
                Attribute a = (Attribute)iterator.next();
                attrHolder = null;
                if(eh != null){
                    attrHolder = getFoldedAttr2Holder(eh, a);
                }
                List<?> relXmapsList = a.getMappingsFor(ds, table);

                // With no mapping yet, a column is made when the attribute reports
                // shouldBeEngineered for this entity mapping, or whenever the entity is of
                // hierarchical type.
                if (relXmapsList.size() == 0) { //new attr or rel that are processed
                    boolean engineer = a.shouldBeEngineered(eXmap) ||  entity.isHierarchicalEntityType();
                    if (!engineer && eXmap.getInheritanceType() == XtdMapping.INH_TYPE_SINGLE_TABLE &&
                            entity.isHierarchicalEntityType() && !entity.isHierarchicalRoot()) {
                        engineer = true;
                    }

                    if (engineer) {
                        Column c;
                        // This branch is taken only when attrHolder is non-null with its overlap
                        // flag set. No new column is created; the column already engineered for
                        // attr1 is looked up instead.
                        if (attrHolder != null && (attrHolder == null || attrHolder.overlap)) {
                            //overlapped attribute uses the column of the folding attribute
                            c = attrHolder.attr1.getEngColumn(ds, table);
                        } else {
                            c = createColumn(a, table, eXmap);
                        }
                        // Once a column exists, any deleted mapping recorded for the attribute in
                        // this table is dropped.
                        if (c != null) {
                            XtdMapping deletedMapping = a.getDeletedMapping(table);
                            if (deletedMapping != null) {
                                //remove deleted mapping
                                xmap.removeMapping(deletedMapping);
                            }
                        }
                    }
                } else {
                    // Only mappings open to forward engineering and pointing at a column of this
                    // very table are synchronized. Mappings into other tables of the same design
                    // are left alone.
                    for (Iterator<?> iterator1 = relXmapsList.iterator(); iterator1.hasNext(); ) {
                        XtdMapping xid = (XtdMapping)iterator1.next();
                        if(xid.isFwEngineer()){//check if engineering to this XMAP is allowed
                        Column c = (Column)xid.getObjectMappedTo(a);
                        if (c != null && c.getContainerWithKeyObject() == table) {
                            // An overlapping attribute still mapped to its own column c is moved
                            // onto the folding attribute's column c2. The mapping is re-created
                            // with the entity mapping's inheritance type, the FK association moves
                            // to c2, c is removed, and continue skips the ordinary sync.
                            if(attrHolder != null && (attrHolder == null || attrHolder.overlap)) {
                                //sync mapping for attributes with overlap
                                if (attrHolder != null && attrHolder.overlap) {
                                    Column c2 = attrHolder.attr1.getEngColumn(ds, table);
                                    if (c2 != null && c != c2) {
                                        xmap.removeMapping(xid);
                                        xmap.createMapping(a, c2).setInheritanceType(eXmap.getInheritanceType());
                                        replaceFKColumn(a,c,c2,ds,table);
                                        c.remove();
                                    }
                                }
                                continue;
                            }
                            // When the holder is non-null but not overlapping, and the attribute
                            // currently shares attr1's column, it is split off: the old mapping is
                            // dropped and a new column c3 is created, mapped and given the FK
                            // association. suco then stays 1, so synchronyzeAttr is skipped for
                            // it.
                            int suco = 0 ;
                            if(attrHolder != null){
                                Column c2 = attrHolder.attr1.getEngColumn(ds, table);
                                if(c2 != null && c == c2){
                                    suco = 1;
                                    xmap.removeMapping(xid);

                                    Column c3 = createColumn(a, table, eXmap);

                                    // c3 takes the attribute's position from the entity PK. For
                                    // example, with entity PK (ID, CODE) and a being CODE at index
                                    // 1, c3 is added to the table PK and moved to position 1.
                                    if(entity.getPK() != null && entity.getPK().contains(a) && table.getPK() != null){
                                        table.getPK().add(c3);
                                        table.getPK().moveToIndex(c3, entity.getPK().getIndexOf(a));
                                    }

                                    replaceFKColumn(a,c2,c3,ds,table);
                                    xmap.createMapping(a, c3);
                                }
                            }
                            if(suco == 0){
                                synchronyzeAttr(a, c, xid);
                            }
                        }
                    }
                    }
                }

            }
        }

    }
    
    /**
     * Runs the same attribute pass as processAttributes, with three differences: an overlapping
     * new attribute is mapped directly to attr1's column, an overlap remap does not set the
     * inheritance type, and under the "Table per child" strategy an extra column is created for
     * attributes that have no column in this table. The fictive argument is not read.
     */
    void processAttributesOldNew(Entity entity, Table table, XtdMapping eXmap,int fictive) {
        if (table != null) {
            LogicalDesign.EntHolder eh = getHolderForEnt(entity, ((LogicalDesign)entity.getDesignPart()).getEntitiesWuthOverlappingKeys(false));
            RelationalDesign ds = (RelationalDesign)table.getDesignPart();

            List atts = new ArrayList();
            LogicalDesign.AttrHolder attrHolder = null;
            List extraAttributes = new ArrayList();

            for (Attribute attribute : (List<Attribute>) entity.getAttributes()) {
                attrHolder = null;
                if(eh != null){
                    attrHolder = getFoldedAttr2Holder(eh, attribute);
                }
                atts.add(attribute);
            }
            
            atts.addAll(extraAttributes);
            
            for (Iterator<?> iterator = atts.iterator(); iterator.hasNext(); ) {
                Attribute a = (Attribute)iterator.next();
                attrHolder = null;
                if(eh != null){
                    attrHolder = getFoldedAttr2Holder(eh, a);
                }
                List<?> relXmapsList = a.getMappingsFor(ds, table);

                if (relXmapsList.size() == 0) { //new attr or rel that are processed
                    boolean engineer = a.shouldBeEngineered(eXmap) ||  entity.isHierarchicalEntityType();
                    if(!engineer && eXmap.getInheritanceType() == XtdMapping.INH_TYPE_SINGLE_TABLE && entity.isHierarchicalEntityType() && !entity.isHierarchicalRoot()){
                        engineer = true;
                    }
                    
                    if (engineer) {
                        if(attrHolder != null && (attrHolder == null || attrHolder.overlap)){
                            Column c = attrHolder.attr1.getEngColumn(ds, table);
                            if (c != null) {
                                xmap.createMapping(a, c);
                                XtdMapping deletedMapping = a.getDeletedMapping(table);
                                if (deletedMapping != null) {
                                    //remove deleted mapping
                                    xmap.removeMapping(deletedMapping);
                                }
                            }
                        } else {
                            createColumn(a, table, eXmap);
                        }
                    }
                } else {
                    for (Iterator<?> iterator1 = relXmapsList.iterator(); iterator1.hasNext(); ) {
                        XtdMapping xid = (XtdMapping)iterator1.next();
                        if(xid.isFwEngineer()){//check if engineering to this XMAP is allowed
                        Column c = (Column)xid.getObjectMappedTo(a);
                        if (c != null && c.getContainerWithKeyObject() == table) {
                            if(attrHolder != null && (attrHolder == null || attrHolder.overlap)) {
                                //sync mapping for attributes with overlap
                                if (attrHolder != null && attrHolder.overlap) {
                                    Column c2 = attrHolder.attr1.getEngColumn(ds, table);
                                    if (c2 != null && c != c2) {
                                        xmap.removeMapping(xid);
                                        xmap.createMapping(a, c2);
                                        replaceFKColumn(a,c,c2,ds,table);
                                        c.remove();
                                    }
                                }
                                continue;
                            }
                            int suco = 0 ;
                            if(attrHolder != null){
                                Column c2 = attrHolder.attr1.getEngColumn(ds, table);
                                if(c2 != null && c == c2){
                                    suco = 1;
                                    xmap.removeMapping(xid);

                                    Column c3 = createColumn(a, table, eXmap);

                                    if(entity.getPK() != null && entity.getPK().contains(a) && table.getPK() != null){
                                        table.getPK().add(c3);
                                        table.getPK().moveToIndex(c3, entity.getPK().getIndexOf(a));
                                    }

                                    replaceFKColumn(a,c2,c3,ds,table);
                                    xmap.createMapping(a, c3);
                                }
                            }
                            if(suco == 0){
                                synchronyzeAttr(a, c, xid);
                            }
                        }
                    }
                    }

                    // Under "Table per child", an attribute whose mappings include no column in
                    // this table gets a new column named by the logical-to-relational transform.
                    // shouldBeEngineered is called here with a null mapping.
                    if ("Table per child".equals(entity.getFwdEngineeringStrategyName())) {
                        XtdMapping columnMapping = getColumnMappingForTable(a,relXmapsList, table);
                        if(columnMapping ==null && a.shouldBeEngineered(columnMapping)){
                            String mapName = a.getName().trim();
                            
                            int indDot=mapName.lastIndexOf('.');
                            if(indDot > -1 && indDot < mapName.length()){
                                mapName = mapName.substring(indDot + 1);
                            }
                            
                            Column cx = table.createColumn(a.getDesign().transformNameFromLogicalToRelational( a));
                            xmap.createMapping(a, cx);
                            copyPropertiesFromAttributeToColumn(a, cx, eXmap.getInheritanceType());
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Handles only the attributes of the entity's primary key. An unmapped one gets a new column
     * through createColumn, and a mapped one is synchronized when its mapping allows forward
     * engineering and points into this table.
     */
    void processPKAttributesw(Entity entity, Table table, XtdMapping eXmap,int fictive) {
        if (table != null) {
            
            RelationalDesign ds = (RelationalDesign)table.getDesignPart();
            KeyObject kObj = entity.getPK();
            if(kObj != null){
                Collection<?> attsCol = kObj.getElementsCollection();
                Iterator<?> atts = attsCol.iterator();
                for (; atts.hasNext(); ) {
                    Attribute a = (Attribute)atts.next();
                    List<?> relXmapsList = a.getMappingsFor(ds, table);
                    
                    if (relXmapsList.size() == 0) { //new attr
                        Column c = null;
                        c = createColumn(a, table, eXmap);
                        xmap.createMapping(a, c);
                        XtdMapping mappedObj = a.getDeletedMapping(table);
                        if (mappedObj != null) {
                            xmap.removeMapping(mappedObj);
                        }
                    } else {
                        for (Iterator<?> iterator1 = relXmapsList.iterator(); iterator1.hasNext(); ) {
                            XtdMapping xid = (XtdMapping)iterator1.next();
                            if(xid.isFwEngineer()){//check if engineering to this XMAP is allowed
                            Column c = (Column)xid.getObjectMappedTo(a);
                            if (c != null && c.getContainerWithKeyObject() == table) {
                                synchronyzeAttr(a, c, xid);
                            }
                        }
                        }
                    }
                }
            }
        }
        
    }
    
    // changes FK association to associate the  new pk/uk column in place of old column
    private void replaceFKColumn(Attribute a, Column mappedObj, Column c, RelationalDesign ds, Table t) {
        // Only FK attributes whose relation has an engineered FK on table t are handled. The old
        // column's position in the local FK index picks the remote column at the same position.
        // That pair moves to the new column, which then takes the old column's place in the index.
        // For example, local (A,B) with remote (X,Y): replacing B with B2 gives local (A,B2), with
        // B2 paired to Y.
        if(a.isFKAttribute()){
            Relation rel = a.getRelation();
            if(rel != null){
                FKIndexAssociation fkey= rel.getEngFK(ds,t);
                if(fkey != null){
                    Index lFk = fkey.getLocalFKIndex();
                    int ind= lFk.getIndexOf(mappedObj);
                    if(ind > -1){
                        Column r = (Column)fkey.getRemoteIndex().getElement(ind);
                        if(r != null){
                            mappedObj.removeFKAssociation(fkey.getObjectID());
                            c.addFKAssociation(r,fkey);
                            lFk.remove(mappedObj);
                            lFk.add(c);
                            lFk.moveToIndex(c,ind);
                        }
                    }
                }
            }
        }
    }


    private Column createColumn(Attribute attribute, Table table, XtdMapping eXmap) {
        // For an attribute of a hierarchical entity, the column name is prefixed with the entity's
        // short name and an underscore. For example, short name "EMP" and attribute column name
        // "SALARY" give "EMP_SALARY".
        String columnName = getColumnName(attribute);
        Entity ent = attribute.getEntity();
        if (ent.isHierarchicalEntityType()) {
            String attName = getShortName_Abbrev_Name(ent);
            columnName = attName + '_' + columnName;
        }
        Column c = table.createColumn(columnName);
        // The new mapping inherits the entity mapping's inheritance type. The attribute ID is then
        // removed from the entity mapping's attribute list, the list checkFKAttributesByRelation
        // fills.
        xmap.createMapping(attribute, c).setInheritanceType(eXmap.getInheritanceType());
        eXmap.getAttributes().remove(attribute.getObjectID());
        copyPropertiesFromAttributeToColumn(attribute, c, eXmap.getInheritanceType());
        // The previous-column flag is set only for attributes that are not FK attributes.
        c.setPreviousColumn(!attribute.isFKAttribute());
        XtdMapping deletedMapping = attribute.getDeletedMapping(table);
        if (deletedMapping != null) {
            //remove deleted mapping
            xmap.removeMapping(deletedMapping);
        }
        return c;
    }

    public String getShortName_Abbrev_Name(Entity ent) {
        // Falls back in order from the short name to the preferred abbreviation to the transformed
        // entity name. A null or empty value counts as missing at each step.
        String shortName=ent.getShortName();
        if(shortName == null || "".equalsIgnoreCase(shortName)){
            shortName=ent.getPreferredAbbreviation();
        }
        if(shortName == null || "".equalsIgnoreCase(shortName)){
            shortName=ent.getDesign().transformNameFromLogicalToRelational(ent);
        }
        return shortName;
    }

    private String getColumnName(Attribute att) {
        // Only the last dot of the transformed name becomes an underscore. For example,
        // "ADDRESS.CITY" gives "ADDRESS_CITY", "A.B.C" gives "A.B_C", and a name without a dot is
        // returned unchanged.
        String columnName = att.getDesign().transformNameFromLogicalToRelational(att);
        int indDot = columnName.lastIndexOf('.');
        if (indDot > -1 && indDot < columnName.length()) {
            columnName = columnName.substring(0, indDot) + '_' + columnName.substring(indDot + 1);
        }
        return columnName;
    }

    private void synchronyzeAttr(Attribute a, Column c, XtdMapping xid) {
        // A prepared comparator takes priority. Without one, properties are copied only when
        // isModified reports the mapping as modified. The copy goes to whichever end of the
        // mapping is not the attribute, and the mapping's creation time is then set to the current
        // time.
        EngPropertiesComparator comparator = (EngPropertiesComparator)comparatorsMap.get(a.getObjectID() +
                                                                                         c.getObjectID());
        if (comparator != null) {
            comparator.copySelectedProperties();
        } else if (isModified(xid)) {

            DesignObject currentObj = xid.getTargetObject();
            if (a == currentObj) {
                currentObj = xid.getOwnerObject();
            }
            if (currentObj != null) {
                copyPropertiesFromAttributeToColumn(a, (Column)currentObj, xid.getInheritanceType());
            }
            xid.setCreationTime(System.currentTimeMillis());
        }
    }

    /**
     * Copies the properties from the logical Attribute to the relational
     * Column
     * 
     * @param a
     *            Attribute
     * @param c
     *            Column
     * @param inheritanceType
     *            inheritance type of the mapping
     */
    public void copyPropertiesFromAttributeToColumn(Attribute a, Column c, int inheritanceType) {
        // The column is made temporarily writeable for the whole copy and set back to not
        // writeable as the last step.
        c.setTemporaryWriteable(true);
        c.setGeneratorID(a.getObjectID());
        c.setDomain(a.getDomain());
        c.setUse(a.getUse());
        c.setLogicalDatatype(a.getLogicalDatatype());
        c.copyParametersFrom(a);
        c.setReference(a.isReference());
        c.setStructuredType(a.getStructuredType());
        c.setDistinctType(a.getDistinctType());
        c.setCollectionType(a.getCollectionType());
        // For an embedded structured-type attribute (not a reference, use STRUCTURED_TYPE), each
        // element of the type is matched to the attribute and the column generated for that
        // element under a and c. Each matched pair is mapped and copied recursively, so nested
        // structured types are followed down.
        if (a.getStructuredType() != null && !a.isReference() && a.getUse() == ContainedObjectWithDomain.STRUCTURED_TYPE) {
            Entity ent = (Entity)a.getContainer();
            Table targetTable = (Table)c.getContainer();
            List elements = a.getStructuredType().getAllElements();
            for (Iterator iterator = elements.iterator(); iterator.hasNext(); ) {
                TypeElement elem = (TypeElement)iterator.next();
                String strucAttId = elem.getObjectID();
                Attribute att = (Attribute)ent.getElementByStructAttributeID(strucAttId, a);
                Column tableColumn = (Column)targetTable.getElementByStructAttributeID(strucAttId, c);
                if (tableColumn != null && att != null) {
                    xmap.createMapping(att, tableColumn);
                    copyPropertiesFromAttributeToColumn(att, tableColumn, inheritanceType);
                }
            }
        }
        // A scoped attribute stores the ID of its scope entity's table in the column's design
        // part. The scope is cleared when there is no such table or no scope at all.
        if (a.getScope() != null) {
            Table scopeTable =
                ((Entity)a.getScope()).getEngTable((RelationalDesign)c.getDesignPart());
            if (scopeTable != null) {
                c.setScopeId(scopeTable.getObjectID());
            } else {
                c.setScopeId(null);
            }
        } else {
            c.setScopeId(null);
        }
        c.setAllowSubtypeSubstitution(a.isAllowSubtypeSubstitution());


        // Under single-table inheritance, columns of a non-root hierarchical entity always allow
        // nulls. Every other case takes the attribute's own nulls-allowed value.
        if (XtdMapping.INH_TYPE_SINGLE_TABLE == inheritanceType) {
            Entity entCont = (Entity)a.getContainerWithKeyObject();
            if (entCont.isHierarchicalEntityType() && !entCont.isHierarchicalRoot()) {
                c.setNullsAllowed(true);
            } else {
                c.setNullsAllowed(a.getNullsAllowed());
            }
        } else {
            c.setNullsAllowed(a.getNullsAllowed());
        }
        c.setUseDomainConstraints(a.getUseDomainConstraints());
        // Check, range and list-of-values constraints are copied only when the attribute does not
        // use its domain's constraints.
        if (!a.getUseDomainConstraints()) {
            EngCOPropertiesComparator.copyCheckConstraint(a, c);
            EngCOPropertiesComparator.copyRangeConstraint(a, c);
            EngCOPropertiesComparator.copyLOVConstraint(a, c);

        }
        // These properties follow the attribute-column selection list unless notForNewObjects is
        // set, in which case all are copied.
        if (!this.notForNewObjects) {
            typeName = Design.ATTRIBUTE_COLUMN;
            properties = design.getAttrColPropertyList();
            if (checkIfSelected(typeName, properties,
                                EngPropertiesComparator.CHECK_CONSTRAINT_NAME)) {
                c.setConstraintName(a.getConstraintName());
            }
            if (checkIfSelected(typeName, properties,
                                EngPropertiesComparator.DEFAULT_VALUE)) {
                c.setDefaultValue(a.getDefaultValue());
            }
            if (checkIfSelected(typeName, properties,
                                EngPropertiesComparator.USES_DEFUALT_VALUE)) {
                c.setUsesDefaultValue(a.getUsesDefaultValue());
            }
            if (checkIfSelected(typeName, properties,
                                EngPropertiesComparator.COMMENT_IN_RDBMS)) {
                c.setCommentInRDBMS(a.getCommentInRDBMS());
            }
            if (checkIfSelected(typeName, properties,
                                EngPropertiesComparator.COMMENT)) {
                c.setComment(a.getComment());
            }
            if (checkIfSelected(typeName, properties,
                                EngPropertiesComparator.NOTES)) {
                c.setNotes(a.getNotes());
            }
            if (checkIfSelected(typeName, properties,
                                EngPropertiesComparator.SOURCE_TYPE)) {
                c.setSourceType(a.getSourceType());
            }
            if (checkIfSelected(typeName, properties,
                                EngPropertiesComparator.FORMULA_DESC)) {
                c.setFormulaDesc(a.getFormulaDesc());
            }
        } else {
            c.setConstraintName(a.getConstraintName());
            c.setDefaultValue(a.getDefaultValue());
            c.setUsesDefaultValue(a.getUsesDefaultValue());
            c.setCommentInRDBMS(a.getCommentInRDBMS());
            c.setComment(a.getComment());
            c.setNotes(a.getNotes());
            c.setSourceType(a.getSourceType());
            c.setFormulaDesc(a.getFormulaDesc());

            // In the copy-all branch, a non-empty formula description marks the column as
            // computed. An empty one leaves the computed flag as it was.
            if (c.getFormulaDesc().length() > 0) {
                c.setComputed(true);
            }

        }
        c.setTemporaryWriteable(false);
    }

    public boolean isInherited(Attribute ae, Column ce) {
        // Returns true when the column's table was generated by an entity other than the
        // attribute's container. It returns false when the table has no generator or the generator
        // is not an Entity.
        DesignObject ownerGen = ce.getContainer().getGenerator();
        if (ownerGen != null && ownerGen instanceof Entity) {
            return !((Entity)ownerGen).equals((Entity)ae.getContainer());
        }
        return false;
    }

    void processKeys(Entity entity, Table table, XtdMapping eXmap) {
        if (table != null) {
            KeyObject[] keys = entity.getKeys();
            for (int i = 0; i < keys.length; i++) {
                CandidateKey k = (CandidateKey)keys[i];
                List<?> kXmaps = k.getMappingsFor(table);
                // An unmapped key marked for engineering (or any key of a hierarchical entity)
                // gets an index. An OID key reuses the table's OID key after clearing its columns;
                // every other key gets a new index.
                if (kXmaps.size() == 0) {
                    boolean engineer =
                        k.shouldBeEngineered(eXmap) || entity.isHierarchicalEntityType();
                    if (engineer) {
                        Index index = null;
                      if (k.isOidKey()) {
                          index=(Index)table.getOidKey();
                        if (index != null) {
                          index.clearElements();
                        }
                     }
                      if (index == null) {
                        index = table.createIndex();
                      }
                        // The key ID is removed from the entity mapping's key list once it has its
                        // own mapping. The index name is set after copyPropertiesFromKeyToIndex,
                        // so the transformed key name is the final name.
                        xmap.createMapping(k, index).setInheritanceType(eXmap.getInheritanceType());
                        eXmap.getKeys().remove(k.getObjectID());
                        copyPropertiesFromKeyToIndex(k, index);
                        index.setName(getDesign().transformNameFromLogicalToRelational( k));
                        XtdMapping deletedMapping = k.getDeletedMapping(table);
                        if (deletedMapping != null) {
                            //remove deleted mapping
                            xmap.removeMapping(deletedMapping);
                        }
                    }

                } else {
                        // Already mapped keys receive only comparator-selected properties, and
                        // only for mappings that allow forward engineering and point at an index
                        // of this table.
                        for (Iterator<?> iterator1 = kXmaps.iterator(); iterator1.hasNext(); ) {
                            XtdMapping xid = (XtdMapping)iterator1.next();
                        if(xid.isFwEngineer()){//check if engineering to this XMAP is allowed
                            Index con = (Index)xid.getObjectMappedTo(k);
                            if (con != null && con.getContainerWithKeyObject() == table) {
                                EngPropertiesComparator comparator = (EngPropertiesComparator)comparatorsMap.get(k.getObjectID() + con.getObjectID());
                                if (comparator != null) {
                                    comparator.copySelectedProperties();
                                }
                            }
                        }
                    }
                }
            }
            // When the entity asks for a surrogate key, an existing non-surrogate PK is made
            // unique and the table's surrogate key is looked up instead. If none exists, the
            // hierarchy helper creates a surrogate PK and column.
            if (entity.isCreateSurrogateKey()) {
                Index pk = (Index)table.getPK();
                if (pk != null && !pk.isSurrogateKey()) {
                   pk.setUnique(true);
                   pk = table.getSurrogateKey();
                }
                if (pk == null) {
                    //create a PK for the surrogate key
                 feEntityHierarchy.createSurrogatePKandColumn(table, null, table.getSurrogateColumn());
                }
            }
        }
    }

    void processPrKey(Entity entity, Table table, XtdMapping eXmap,Entity hiearatchicalEntity) {
        // Engineers only the entity's primary key, the same way processKeys treats one key. When
        // the entity differs from hiearatchicalEntity, the index name is replaced by the
        // naming-standard PK name built from the table name, naming rule, design part name and
        // table abbreviation.
        if (table != null) {

            CandidateKey k = (CandidateKey)entity.getPK();
            if (k != null) {
                List<?> pXmaps = k.getMappingsFor(table);
                if (pXmaps.size() == 0) {
                    Index pIndex = null;
                    if (k.isOidKey()) {
                        pIndex = (Index)table.getOidKey();
                        if (pIndex != null) {
                            pIndex.clearElements();
                        }
                    }
                    if (pIndex == null) {
                        pIndex = table.createIndex();
                    }
                    pIndex.setName(getDesign().transformNameFromLogicalToRelational(k));
                    xmap.createMapping(k, pIndex).setInheritanceType(eXmap.getInheritanceType());
                    eXmap.getKeys().remove(k.getObjectID());
                    copyPropertiesFromKeyToIndex(k, pIndex);
                    if (entity != hiearatchicalEntity) {
                        pIndex.setName(ApplyNamingStandards.createPK_Name(table.getName(), table.getDesign().getDLSettings().getNamingStandardRule(),table.getDesignPart().getName(),table.getAbbreviation()));
                    }
                    XtdMapping deletedMapping = k.getDeletedMapping(table);
                    if (deletedMapping != null) {
                        //remove deleted mapping
                        xmap.removeMapping(deletedMapping);
                    }
                } else {
                    for (Iterator<?> iterator1 = pXmaps.iterator(); iterator1.hasNext(); ) {
                        XtdMapping xid = (XtdMapping)iterator1.next();
                        if(xid.isFwEngineer()){//check if engineering to this XMAP is allowed
                            Index con = (Index)xid.getObjectMappedTo(k);
                            if (con != null && con.getContainerWithKeyObject() == table) {
                                EngPropertiesComparator comparator = (EngPropertiesComparator)comparatorsMap.get(k.getObjectID() + con.getObjectID());
                                if (comparator != null) {
                                    comparator.copySelectedProperties();
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    private void copyPropertiesFromKeyToIndex(KeyObject key, Index index) {
        // Comment, RDBMS comment and notes follow the key-index selection list unless
        // notForNewObjects is set.
        index.setGeneratorID(key.getObjectID());
        if (!this.notForNewObjects) {
            typeName = Design.KEY_INDEX;
            properties = design.getKeyIdxPropertyList();
            if (checkIfSelected(typeName, properties,
                                EngPropertiesComparator.COMMENT_IN_RDBMS)) {
                index.setCommentInRDBMS(key.getCommentInRDBMS());
            }
            if (checkIfSelected(typeName, properties,
                                EngPropertiesComparator.COMMENT)) {
                index.setComment(key.getComment());
            }
            if (checkIfSelected(typeName, properties,
                                EngPropertiesComparator.NOTES)) {
                index.setNotes(key.getNotes());
            }
        } else {
            index.setCommentInRDBMS(key.getCommentInRDBMS());
            index.setComment(key.getComment());
            index.setNotes(key.getNotes());
        }
        // Index columns are added in key element order. An element contributes every column mapped
        // from it into the target design that sits in the index's table; elements with no such
        // column add nothing.
        ContainedObject[] elements = key.getElements();
        for (int i = 0; i < elements.length; i++) {
            ContainedObject el = elements[i];
            List engCoulmnsID = xmap.getMappingsForDesignPart(el,
                                                              targetDesPartID);
            if (engCoulmnsID.size() > 0) {
                for (Iterator iterator = engCoulmnsID.iterator();
                     iterator.hasNext(); ) {
                    XtdMapping object_ = (XtdMapping)iterator.next();
                    Column c = (Column)object_.getObjectMappedTo(el);
                    if (c != null && c.getContainer() == index.getContainerObject()) {
                        index.add(c);
                    }
                }
            }


        }
        // The index becomes the primary key only for the PK of a non-hierarchical or root entity
        // that does not create a surrogate key. Every other key, including such a PK under a
        // surrogate key, becomes a unique constraint.
        Entity ent=(Entity)key.getContainerWithKeyObject();
        if(key.isPK() && (!ent.isHierarchicalEntityType() || ent.isHierarchicalRoot()) && !ent.isCreateSurrogateKey()){
            index.makePK();
        }else{
            index.setIndexState("Unique Constraint");
        }
        
    }
    
    public static void synchronizeColumnsFromKeyToIndex(KeyObject key, Index index) {
        // Works in three passes: add missing columns, drop extras, then fix the order. For
        // example, key (A,B) with index (B,C) goes to (B,C,A), then to (B,A), then to (A,B). order
        // lists the engineered columns of the key in key element order.
        ExtendedMap map=key.getDesign().getExtendedMap();
        String engObjId=index.getDesignPart().getObjectID();
        ContainedObject[] elements = key.getElements();
        List order = new ArrayList();
        for (int i = 0; i < elements.length; i++) {
            ContainedObject el = elements[i];
            List engCoulmnsID = map.getMappingsForDesignPart(el, engObjId);
            if (engCoulmnsID.size() > 0) {
                for (Iterator iterator = engCoulmnsID.iterator(); iterator.hasNext(); ) {
                    XtdMapping mxid = (XtdMapping)iterator.next();
                    Column c = (Column)mxid.getObjectMappedTo(el);
                    if (c != null && c.getContainer() == index.getContainerObject()) {
                        if (!index.contains(c)) {
                            index.add(c);
                        }
                        order.add(c);
                    }
                }
            }

        }
        
        //remove elements from index if not in key
        elements = index.getElements();
        for (int i = 0; i < elements.length; i++) {
            if (!order.contains(elements[i])) {
                index.remove(elements[i]);
            }
        }
        
        //sync order
        for (int i = 0; i < order.size(); i++) {
            index.moveToIndex((ContainedObject)order.get(i),i);
        }


    }

    public static boolean haveIdenticalColumns(KeyObject key, Index index) {
        // False on a size mismatch. Otherwise each key attribute's engineered column must sit at
        // the same position in the index. For example, key (A,B) against index (B,A) fails at
        // position 0. A RuntimeException from getEngColumn is treated as a missing column.
        if(key.getElementsCollection().size() !=  index.getElementsCollection().size()){
            return false;
        }
        //process all elements and compare with the ones from the index
        ContainedObject[] elements = key.getElements();
        Table t = (Table)index.getContainerWithKeyObject();//table the index belongs to
        RelationalDesign r = (RelationalDesign)index.getDesignPart();
        for (int i = 0; i < elements.length; i++) {
            Attribute a = (Attribute)elements[i];
            Column c = null;
            try {
                c = a.getEngColumn(r, t);
            } catch (RuntimeException ex) {
            }
            if (c == null) {
                return false;
            }
            if(i != index.getIndexOf(c)){
                return false; // the index does not contain the column in proper order.
            }
        }
        return true;
    }

    private void engineerAllSubviews(Design design) {
        LogicalDesign ds=design.getLogicalDesign();
        Iterator it = ds.getLogicalDesignSubviews().iterator();
        RelationalDesign rs=design.getRelationalDesign();
        while(it.hasNext()) {
            DesignPartViewPlaceHolder sv=(DesignPartViewPlaceHolder)it.next();
            DPVLogical dpv=(DPVLogicalSubView)sv.getDesignPartView();
            // Only subviews marked for engineering are handled. A generated relational view that
            // is not a DPVRelationalSubView is skipped. When no generated view exists, the view
            // named by the logical subview's generator ID is tried, and failing that a new
            // "From_LM_" subview is created and mapped.
            if(sv.shouldBeEngineered()){
                DPVRelational rsv=(DPVRelational)rs.getSubViewGeneratedByDPV(dpv.getDPVId());
                if(rsv == null || (rsv != null && rsv instanceof DPVRelationalSubView)){
                    if(rsv == null){
                        if(dpv.getGeneratorId() != null && !"".equalsIgnoreCase(dpv.getGeneratorId())){
                            rsv=(DPVRelationalSubView)rs.getSubViewByID(dpv.getGeneratorId());
                        }
                    
                        if(rsv == null){
                            rsv=(DPVRelationalSubView)rs.createDesignPartSubView();
                            rsv.setName("From_LM_"+(dpv.getName()));
                            rsv.setGeneratorId(dpv.getDPVId());
                            copyPropertiesFromSubViewToSubView((DPVLogicalSubView)sv.getDesignPartView(),
                                                               rsv);
                            xmap.createMapping(dpv.getPlaceHolder(), rsv.getPlaceHolder());
                        }
                    }
                    // Synonyms are placed for engineered entities only, while every entity view
                    // gets one. The relational subview then takes the logical subview's
                    // visibility.
                    Collection tvEntities=dpv.getTVEntities();
                    for(Iterator it2=tvEntities.iterator();it2.hasNext();) {
                        TVEntity vm=(TVEntity)it2.next();
                        if(vm.getModel().shouldBeEngineered()){
                            engineerEntitySynonyms(vm,rsv,design);
                        }
                    }
                    Collection vEntities=dpv.getTVEntityViews();
                    for(Iterator it2=vEntities.iterator();it2.hasNext();) {
                        TVEntityView vm=(TVEntityView)it2.next();
                        engineerEntityViewSynonyms(vm,rsv,design);
                    }

                    boolean vis=dpv.isVisible();
                    rsv.setVisible(vis);
                }
            }
        }
        
    }
    
    private void engineerEntitySynonyms(TVEntity tvEntity,DesignPartView dpv, Design design) {
        // Without mappings, the entity's engineered table gets a new synonym. With mappings, each
        // mapped table reuses a synonym in dpv generated by this entity view, or else the one
        // whose view ID equals the entity view's generator ID. A new synonym is created when
        // neither exists or the found one belongs to another diagram view.
        TVTable tnSyn;
        String id=dpv.getDesignPart().getObjectID();
        Entity ent=(Entity)tvEntity.getModel();
        List engXmap=design.getExtendedMap().getMappingsForDesignPart(ent, id);
        if(engXmap == null) {
            //no engineering for this entity in this schema yet:
            Table table=ent.getEngTable(pdes);
            if(table != null){
                tnSyn=(TVTable)table.getTopView().createViewSynonim(dpv);
                tnSyn.setGeneratorID(tvEntity.getViewID());
                tnSyn.addTVFKRelations(dpv);
                if(ent.getDesign().isEngineerCoordinates()){    
                    // Coordinates are copied from the logical synonym only when the design enables
                    // engineering of coordinates.
                    dpv.getApplicationView().setGraphicalPropsFor(tnSyn,dpv.getApplicationView().getGraphicalPropsFor(tvEntity));
                }
            }
        } else {
            for(Iterator it = engXmap.iterator();it.hasNext();) {
                XtdMapping x = (XtdMapping)it.next();
                Table table=(Table)x.getObjectMappedTo(ent);
                if(table != null) {
                    //check if there is a table synonym already for the engineered entity view
                    tnSyn=(TVTable)table.getTopViewByGeneratorID(dpv,tvEntity.getViewID());
                    if(tnSyn == null){
                        tnSyn = (TVTable)table.getTopViewByID(dpv,tvEntity.getGeneratorID());
                    }
                    if(tnSyn == null || tnSyn.getDesignPartView() != dpv){
                        tnSyn=(TVTable)table.getTopView().createViewSynonim(dpv);
                        tnSyn.setGeneratorID(tvEntity.getViewID());
                        tnSyn.addTVFKRelations(dpv);
                    }
                    if(ent.getDesign().isEngineerCoordinates()){
                        dpv.getApplicationView().setGraphicalPropsFor(tnSyn,dpv.getApplicationView().getGraphicalPropsFor(tvEntity));
                    }
                }
            }
        }
  
    }
    
    private void engineerEntitySynonymsToMV(TVEntity tvEntity,DesignPartView dpv, Design design) {
        // Works like engineerEntitySynonyms, but before creating anything it may claim the table's
        // own top view. That happens when the top view has no generator ID and the entity view has
        // none or points at the top view's ID, so the main view reuses the table's primary view
        // rather than adding a synonym.
        TVTable tnSyn;
        String id=dpv.getDesignPart().getObjectID();
        Entity ent=(Entity)tvEntity.getModel();
        List engXmap=design.getExtendedMap().getMappingsForDesignPart(ent, id);
        if(engXmap == null) {
            //no engineering for this entity in this schema yet:
            Table table=ent.getEngTable(pdes);
            if(table != null){
                tnSyn=(TVTable)table.getTopView().createViewSynonim(dpv);
                tnSyn.setGeneratorID(tvEntity.getViewID());
                tnSyn.addTVFKRelations(dpv);
                if(ent.getDesign().isEngineerCoordinates()){    
                    dpv.getApplicationView().setGraphicalPropsFor(tnSyn,dpv.getApplicationView().getGraphicalPropsFor(tvEntity));
                }
            }
        } else {
            for(Iterator it = engXmap.iterator();it.hasNext();) {
                XtdMapping x = (XtdMapping)it.next();
                Table table=(Table)x.getObjectMappedTo(ent);
                if(table != null) {
                    //check if there is a table synonym already for the engineered entity view
                    tnSyn=(TVTable)table.getTopViewByGeneratorID(dpv,tvEntity.getViewID());
                    //check if is a top view
                    if(tnSyn == null){
                        tnSyn = (TVTable)table.getTopView();
                        
                        if(tnSyn.getGeneratorID() == null  && (tvEntity.getGeneratorID() == null || 
                                (tvEntity.getGeneratorID() != null && tvEntity.getGeneratorID().equalsIgnoreCase(tnSyn.getViewID())))){
                            tnSyn.setGeneratorID(tvEntity.getViewID());
                        }else{
                            tnSyn = null;
                        }
                    }
                    if(tnSyn == null){
                        tnSyn = (TVTable)table.getTopViewByID(dpv,tvEntity.getGeneratorID());
                    }
                    if(tnSyn == null || tnSyn.getDesignPartView() != dpv){
                        tnSyn=(TVTable)table.getTopView().createViewSynonim(dpv);
                        tnSyn.setGeneratorID(tvEntity.getViewID());
                        tnSyn.addTVFKRelations(dpv);
                    }
                    if(ent.getDesign().isEngineerCoordinates()){
                        dpv.getApplicationView().setGraphicalPropsFor(tnSyn,dpv.getApplicationView().getGraphicalPropsFor(tvEntity));
                    }
                }
            }
        }
  
    }
    //engineer subview elements to the main view
    private void engineerSubviewElementsToMainView(Design design, DesignPartView processedDesignPartViewb) {
        // Hierarchical entities are placed on the relational main view only when marked for
        // engineering. Every other entity synonym and every entity view synonym of the subview is
        // placed there.
        DPVLogicalSubView dpv = (DPVLogicalSubView)processedDesignPartViewb;
        DesignPartView dpv1 = pdes.getMainView();
        Collection lEntities = dpv.getTVEnities();
        for (Iterator iterator = lEntities.iterator(); iterator.hasNext(); ) {
            TVEntity entSyn = (TVEntity)iterator.next();
          if (includeEntity((Entity)entSyn.getModel())) {
            engineerEntitySynonymsToMV(entSyn, dpv1, design);
        }
        }
        Collection evs = dpv.getTVEntityViews();
        for (Iterator iterator = evs.iterator(); iterator.hasNext(); ) {
            TVEntityView vm = (TVEntityView)iterator.next();
            engineerEntityViewSynonymsToMV(vm, dpv1, design);
        }
    }

    private boolean includeEntity(Entity ent) {
        // Hierarchical entities are included only when marked for engineering; all others are
        // always included.
        if(ent.isHierarchicalEntityType()){
            return ent.shouldBeEngineered();
        }
        return true;
    }
    
    private void engineerSubviewElementsToSubView(Design design, DesignPartView dpv1) {
        // Finds or creates the relational subview exactly as engineerAllSubviews does, then places
        // every entity and entity view synonym of the logical subview, without the engineering
        // filter used for the main view.
        DPVLogicalSubView dpv = (DPVLogicalSubView)dpv1;
        DesignPartView dss = pdes.getSubViewGeneratedByDPV(dpv.getDPVId());
        if(dss == null || (dss != null && dss instanceof DPVRelationalSubView)){
            if(dss == null){
                if(dpv.getGeneratorId() != null && !"".equalsIgnoreCase(dpv.getGeneratorId())){
                    dss=pdes.getSubViewByID(dpv.getGeneratorId());
                }
            
                if(dss == null){
                    dss= pdes.createDesignPartSubView();
                    dss.setName("From_LM_"+(dpv.getName()));
                    dss.setGeneratorId(dpv.getDPVId());
                    copyPropertiesFromSubViewToSubView(dpv, (DPVRelational)dss);
                    xmap.createMapping(dpv.getPlaceHolder(), dss.getPlaceHolder());
                }
            }
            Collection lEntities = dpv.getTVEnities();
            for (Iterator iterator = lEntities.iterator(); iterator.hasNext(); ) {
                TVEntity entSyn = (TVEntity)iterator.next();
                engineerEntitySynonyms(entSyn, dss, design);
            }
            Collection evs = dpv.getTVEntityViews();
            for (Iterator iterator = evs.iterator(); iterator.hasNext(); ) {
                TVEntityView vm = (TVEntityView)iterator.next();
                engineerEntityViewSynonyms(vm, dss, design);
            }
        }

    }
    
    private void fixColumnOrder(Design design) {
        List entHierarchy = design.getLogicalDesign().getEntitiesWuthOverlappingKeys(false);

        DesignObject[] entities = getProcessedObjects(design.getLogicalDesign().getEntitySet());

        RelationalDesign ds = design.getRelationalDesign();
        for (int i = 0; i < entities.length; i++) {
            Entity entity = (Entity)entities[i];
            // Only engineered non-hierarchical entities are reordered, and only when their table
            // allows column reorder or was created in this run.
            if(entity.shouldBeEngineered() && !entity.isHierarchicalEntityType()){
                LogicalDesign.EntHolder eh = getHolderForEnt(entity, entHierarchy);
                Table t = entity.getEngTable(ds);
                if (t != null && (t.isAllowColumnReorder() || isNewTable(t))) {
                    List beforeFixFirstClmsIDS = new ArrayList(t.getElementsCollection());
                    LogicalDesign.AttrHolder attrHolder = null;
                    int pos = 0;
                    Iterator atts = entity.getElementsCollection().iterator();
                    while (atts.hasNext()) {
                        Attribute attribute = (Attribute)atts.next();
                        attrHolder = null;
                        if (eh != null) {
                            attrHolder = getFoldedAttr2Holder(eh, attribute);
                        }
                        // Overlapped attributes take no position. An attribute without a column
                        // still advances pos, though. For example, attributes A, B (no column) and
                        // C move A to 0 and C to 2.
                        if (attrHolder != null && attrHolder.overlap == true) {
                            //overlapped attributes do not take a position
                            continue;
                        }
                        Column co = attribute.getEngColumn(ds, t);
                        if(co != null){
                            t.moveToIndex(co, pos);
                        }
                        pos++;
                    }
                    // A reordered existing table is marked dirty only when its column sequence
                    // actually changed; new tables are never marked.
                    if(!isNewTable(t)){
                        List afterFixFirstClmsIDS = new ArrayList(t.getElementsCollection());
                        if(!equalOrder(beforeFixFirstClmsIDS,afterFixFirstClmsIDS)){
                            //set dirty since reorder was made
                            t.setDirty(true);
                        }
                    }
                }
            }
        }
    }
    
    public static boolean equalOrder(List i1, List i2){
        // Compares elements by identity, position by position. Lists of different sizes are never
        // equal, and two empty lists are.
        if(i1.size() == i2.size()){
            for (int i = 0; i < i1.size(); i++) {
                if(i1.get(i) != i2.get(i)){
                    return false;
                }
            }
        return true;
        }
        return false;
    }
    
    private List getRoots(DesignObject[] entities) {
        List roots = new ArrayList();
        for (int i = 0; i < entities.length; i++) {
            Entity entity = (Entity)entities[i];
            if (entity.isHierarchicalRoot()) {
                roots.add(entity);
            }
        }
        return roots;
    }
    
    private void addEntity(Entity entity, List entities) {

        // Children are visited even when the parent itself is not marked for engineering, so
        // engineered descendants of a skipped parent are still collected.
        if (entity.shouldBeEngineered()) {
            entities.add(entity);

        }
        int size = entity.getHierarchicalChildrenCount();
        for (int i = 0; i < size; i++) {
            addEntity(entity.getHierarchicalChild(i), entities);
        }
    }


    private void processEntityView(EntityView entityView) {
        // Follows the same two cases as processEntity: a new table view for an unmapped view
        // marked for engineering, otherwise comparator-driven updates of each forward-engineerable
        // mapped view. Coordinates of mapped views are copied whenever the option is on.
        List eXmaps = xmap.getMappingsForDesignPart(entityView, targetDesPartID);
        if (eXmaps.size() == 0) {
            if (entityView.shouldBeEngineered()) {
                String name = getDesign().transformNameFromLogicalToRelational(entityView);
                TableView view = pdes.createTableView(name);
                xmap.createMapping(entityView, view);
                copyPropertiesFromEntityViewToTableView(entityView, view);
                if (this.design.isEngineerCoordinates()) {
                    setGraphicalPropertiesOnNewObject(entityView, view);
                }
                newEngineeredEntityViews.add(entityView);
                XtdMapping deletedMapping = entityView.getDeletedMapping(view.getDesignPartId());
                if (deletedMapping != null) {
                    //remove deleted mapping
                    entityView.updateDeletedMappings(deletedMapping.getDeletedID(), view.getObjectID(), view.getDesignPartId());
                    xmap.removeMapping(deletedMapping);
                }
            }
        } else {
            for (Iterator<XtdMapping> iterator = eXmaps.iterator(); iterator.hasNext();) {
                XtdMapping xtdMapping = iterator.next();
                if (xtdMapping.isFwEngineer()) {
                  TableView tv = (TableView)xtdMapping.getObjectMappedTo(entityView);
                  if(tv != null){
                    EngPropertiesComparator comparator =
                        (EngPropertiesComparator)comparatorsMap.get(entityView.getObjectID() +
                                                                    tv.getObjectID());
                    if (comparator != null) {
                        comparator.copySelectedProperties();
                    }
                    if(this.design.isEngineerCoordinates()){
                        setGraphicalPropertiesOnNewObject(entityView,(TableView)xtdMapping.getObjectMappedTo(entityView));
                    }
                  }
                }
            }
        }
    }

    private void copyPropertiesFromEntityViewToTableView(EntityView entityView,
                                                         TableView tableView) {
        // SQL clauses, layout, structured type and parse and validity flags are always copied;
        // comments and notes follow the view selection list.
        tableView.setGeneratorID(entityView.getObjectID());
        tableView.setWhere(entityView.getWhere());
        tableView.setGroupBy(entityView.getGroupBy());
        tableView.setHaving(entityView.getHaving());
        tableView.setUserDefined(entityView.getUserDefined());
        tableView.setUserDefinedSQL(entityView.getUserDefinedSQL());
        tableView.setLayoutSQL(entityView.getLayoutSQL());
        tableView.setBasedOnStructuredType(entityView.getBasedOnStructuredType());
        tableView.setParsed(entityView.isParsed());
        tableView.setIncorrectSQL(entityView.isIncorrectSQL());
        tableView.setValidSQL(entityView.isValidSQL());

        if (!this.notForNewObjects) {
            typeName = Design.ENTVIEW_TBLVIEW;
            properties = design.getViewPropertyList();
            if (checkIfSelected(typeName, properties, EngPropertiesComparator.COMMENT)) {
                tableView.setComment(entityView.getComment());
            }
            if (checkIfSelected(typeName, properties, EngPropertiesComparator.NOTES)) {
                tableView.setNotes(entityView.getNotes());
            }
            if (checkIfSelected(typeName, properties,
                                EngPropertiesComparator.COMMENT_IN_RDBMS)) {
                tableView.setCommentInRDBMS(entityView.getCommentInRDBMS());
            }
        } else {
            tableView.setComment(entityView.getComment());
            tableView.setNotes(entityView.getNotes());
            tableView.setCommentInRDBMS(entityView.getCommentInRDBMS());
        }
        // Each used container whose ID is found in the logical entity set, and whose entity has an
        // engineered table, adds that table under the same alias. Other containers are skipped.
        List<?> ents = entityView.getUsedContainers();
        for (Iterator<?> iterator = ents.iterator(); iterator.hasNext();) {
            AbstractView.ContainerHolder containerHolder = (AbstractView.ContainerHolder)iterator.next();
            String alias = containerHolder.getAlias();
            String entId = containerHolder.getContainer().getObjectID();
            Entity enti = (Entity)design.getLogicalDesign().getEntitySet().getObjectByID(entId);
            if (enti != null) {
                Table t = enti.getEngTable(pdes);
                if (t != null) {
                    tableView.addToContainers(t, alias);
                }

            }
        }
        // Each order-by entry becomes a new ColumnView, added with the value stored for that
        // attribute-view ID in the order-by map. IDs not found in the order-by list are only
        // printed.
        Set<?> keySet = entityView.getOrderByMap().keySet();

        for (Iterator<?> iterator = keySet.iterator(); iterator.hasNext();) {
            String attributeViewID = (String)iterator.next();
            AttributeView aview = (AttributeView)entityView.getObjectByID(entityView.getOrderByList(), attributeViewID);
            if (aview != null) {
                ColumnView newColumn = new ColumnView(tableView.getDesignPart());
                newColumn.setDesign(tableView.getDesign());
                copyAttributeToColumn(aview,newColumn);
                newColumn.setView(tableView);
                tableView.addToOrderBy(newColumn,(String)entityView.getOrderByMap().get(attributeViewID));
            } else {
                System.out.println("FWDEngineering.copyPropertiesFromEntityViewToTableView: Unable to find AttributeView: "+attributeViewID);
            }
        }
        // Each attribute view of an entity view not based on a structured type becomes a
        // ColumnView appended to the table view, whether or not its entity has an engineered
        // table.
        if(!entityView.isBST()){
            for (int i = 0; i < entityView.getElements().length; i++) {
                    Entity container = ((AttributeView)entityView.getElements()[i]).getEntity();
                    if (container != null && container.getEngTable(pdes) != null) {
                        ColumnView newColumn = new ColumnView(tableView.getDesignPart());
                        newColumn.setDesign(tableView.getDesign());
                        copyAttributeToColumn( ((AttributeView)entityView.getElements()[i]),newColumn);
                        newColumn.setView(tableView);
                        newColumn.setContainer(tableView);
                        tableView.add(newColumn);
                    }
                    else {
                    
                        ColumnView newColumn = new ColumnView(tableView.getDesignPart());
                        newColumn.setDesign(tableView.getDesign());
                        copyAttributeToColumn( ((AttributeView)entityView.getElements()[i]),newColumn);
                        newColumn.setView(tableView);
                        newColumn.setContainer(tableView);
                        tableView.add(newColumn);
                        
                    
                    }
            }
        }
        // Group-by columns are resolved through the generator ID that copyAttributeToColumn set,
        // so this loop must run after the column views above are added. Unresolved entries are
        // skipped.
        for (int i = 0; i < entityView.getGroupByList().size(); i++) {
            AttributeView attrView = (AttributeView)entityView.getGroupByList().get(i);
            if(attrView !=null ){
                ColumnView col = (ColumnView)tableView.getElementGeneratedBy(attrView.getObjectID());
                if(col != null)
                tableView.addGroupByList(col);
            }
        }
    }
    
    public void copyAttributeToColumn(AttributeView owner, ColumnView c) {
        c.setGeneratorID(owner.getObjectID());
        owner.copyDefaults(c);
        c.setTableAlias(owner.getTableAlias());
        c.setAlias(owner.getAlias());
        c.setExpression(owner.getExpression());
        c.setDataType(owner.getDataType());
        if (owner.getReferencedColumn() != null) {
            // The referenced column and the table are resolved to their engineered counterparts in
            // the target design.
            c.setReferencedColumn(((Attribute)owner.getReferencedColumn()).getEngColumn(pdes));
        }
        if (owner.getEntity() != null) {
            c.setTable(owner.getEntity().getEngTable(pdes));
        }
        c.setScopeId(owner.getScopeId());
        c.setReference(owner.isReference());
        c.setStructuredType(owner.getStructuredType());
    }
    
    private void processEntityTypeSubstitution(Entity entity) {
        // The comparator is looked up first under the entity ID plus the table ID, then under the
        // entity ID alone.
        List<XtdMapping> extMapping = xmap.getMappingsForDesignPart(entity, targetDesPartID);        
        if(extMapping.size() > 0){
            for (XtdMapping xtdMapping : extMapping) {
                if (xtdMapping.isFwEngineer()) {
                    Table table = (Table)xtdMapping.getObjectMappedTo(entity);
                    if (table == null) {
                        continue;
                    }
                    EngPropertiesComparator comparator =
                        (EngPropertiesComparator)comparatorsMap.get(entity.getObjectID() +
                                                                    table.getObjectID());
                    if (comparator == null) {
                        comparator =
                                (EngPropertiesComparator)comparatorsMap.get(entity.getObjectID());
                    }
                    if (comparator != null) {
                        EngPropertyHolder eph =
                            comparator.getPropertyHolderByName(EngPropertiesComparator.ENT_TABLE_TYPE_SUBSTITUTION);
                        // With the type-substitution property selected, an entity that has a
                        // substitution gets one on its table. An existing table substitution is
                        // re-parented to the parent entity's table view; otherwise a new one links
                        // this table's view as child and the parent's table as parent. Without an
                        // entity substitution, the table's substitution is removed.
                        if (eph != null && eph.isSelected()) {
                            DesignPartView dpv = getDesign().getLogicalDesign().getMainView();
                            DesignPartView dpv1 = getDesign().getRelationalDesign().getMainView();
                            if (entity.getTypeSubstitution() != null) {
                                TVTypeSubstitution viewFor = (TVTypeSubstitution)entity.getTypeSubstitution().getViewFor(dpv);
                                Entity p = (Entity)entity.getTypeSubstitution().getParentContainerObject();
                                TypeSubstitution st = null;
                                if (table.getTypeSubstitution() != null) {
                                    Table t = (Table)table.getTypeSubstitution().getParentContainerObject();
                                    Table t1 = p.getEngTable((RelationalDesign)table.getDesignPart());
                                    if (t1 != null) {
                                        table.getTypeSubstitution().setParentCV((ContainerView)t1.getFirstViewForDPV(dpv1));
                                        TVTypeSubstitution engSyn = (TVTypeSubstitution)table.getTypeSubstitution().getViewFor(dpv1);
                                        if (design.isEngineerCoordinates()) {
                                            // ApplicationView.loading is held true only while
                                            // connection points are copied or the substitution is
                                            // built, and the finally block resets it even on
                                            // failure.
                                            ApplicationView.loading = true;
                                            try {
                                                copyConnectionPoints(viewFor, engSyn);
                                            } finally {
                                                ApplicationView.loading = false;
                                            }
                                        }
                                    }
                                } else {
                                    Table t1 = p.getEngTable((RelationalDesign)table.getDesignPart());
                                    if (t1 != null) {
                                        ApplicationView.loading = true;
                                        try {
                                            st = getDesign().getRelationalDesign().createTypeSubstitution();
                                            ContainerView ct1 = (ContainerView)table.getFirstViewForDPV(dpv1);
                                            ContainerView pt = (ContainerView)t1.getFirstViewForDPV(dpv1);
                                            st.setChildCV(ct1);
                                            st.setParentCV(pt);
                                            st.addToAllDPVs();
                                            TVTypeSubstitution engSyn = (TVTypeSubstitution)table.getTypeSubstitution().getViewFor(dpv1);
                                            if (design.isEngineerCoordinates()) {
                                                copyConnectionPoints(viewFor, engSyn);
                                            }
                                        } finally {
                                            ApplicationView.loading = false;
                                        }
                                    }
                                }

                            } else {
                                if (table != null) {
                                    if (table.getTypeSubstitution() != null) {
                                        table.getTypeSubstitution().remove();
                                    }
                                }
                            }
                        } else {
                            // When the property is not selected, only the diagram edge points are
                            // copied, and only when both sides already have a substitution.
                            if (design.isEngineerCoordinates()) {
                                if (entity.getTypeSubstitution() != null && table.getTypeSubstitution() != null) {
                                    DesignPartView dpv1 = getDesign().getLogicalDesign().getMainView();
                                    DesignPartView dpv2 = getDesign().getRelationalDesign().getMainView();
                                    TVTypeSubstitution viewFor = (TVTypeSubstitution)entity.getTypeSubstitution().getViewFor(dpv1);
                                    TVTypeSubstitution engSyn = (TVTypeSubstitution)table.getTypeSubstitution().getViewFor(dpv2);

                                    if (engSyn != null && viewFor != null) {
                                        copyConnectionPoints(viewFor, engSyn);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void processTypeSubstitutions() {
        DesignObject[] entities = getProcessedObjects(design.getLogicalDesign().getEntitySet());
        for (int i = 0; i < entities.length; i++) {
            Entity entity = (Entity)entities[i];
            // Only non-hierarchical entities based on a structured type have their type
            // substitution engineered.
            if(!entity.isHierarchicalEntityType()) {
                if (entity.isBST()) {
                    processEntityTypeSubstitution(entity);
                }
            }
        }
    }
    
    private void copyConnectionPoints(TVConnector editView, TVConnector engineerEdgeView) {
        // Nothing is copied when either view is missing or the target diagram auto-routes edges.
        // The target connection is removed first, and the target view is added to its diagram if
        // it has no edge.
        if (engineerEdgeView != null && editView != null && !engineerEdgeView.getDesignPartView().isAutoRoute()) {
            engineerEdgeView.removeConnection();
            EdgeView cellV = ((EdgeView)editView.getEdge().getCellView());
            if (engineerEdgeView.getEdge() == null) {
                engineerEdgeView.getDesignPartView().add(engineerEdgeView);
            }
            {
                //copy the connection points
                List srcPoints = cellV.getPoints();
                List trgPoints = engineerEdgeView.getEdgePoints();
                trgPoints.clear();
                // Only the interior bend points are copied, leaving out the first and last
                // endpoints. For example, four source points copy indices 1 and 2. A two-point
                // source leaves no bends and straightens the target edge.
                for (int i = 1; i < srcPoints.size() - 1; i++) {
                    Point2D p = cellV.getPoint(i);
                    trgPoints.add(DiagramConstants.createPoint(p.getX(), p.getY()));
            
                }
                if(srcPoints.size() == 2 && engineerEdgeView.getEdge() != null){
                    engineerEdgeView.getEdge().straightLine();
                }
            }
        }
    }
    
  private LogicalDesign.EntHolder getHolderForEnt(Entity entity, List<LogicalDesign.EntHolder> entHierarchy) {
   // Matches holders by identity and returns null when the entity has no overlapping-key holder.
   Iterator it = entHierarchy.iterator();
    while (it.hasNext()) {
        LogicalDesign.EntHolder eh = (LogicalDesign.EntHolder)it.next();
        if (eh.ent == entity) {
            return eh;
        }
        
    }
    return null;
    }

    private LogicalDesign.AttrHolder getFoldedAttr2Holder(LogicalDesign.EntHolder eh, Attribute attribute) {
        // A holder where the attribute is attr2 and overlap is set wins over one where it is attr2
        // and overlapped is set. null means the attribute neither overlaps nor is overlapped.
        for (Iterator<LogicalDesign.AttrHolder> iterator = eh.attrHolders.iterator(); iterator.hasNext(); ) {
             LogicalDesign.AttrHolder attrHolder = iterator.next();
             if(attrHolder.overlap && (attrHolder.attr2 == attribute)){
                 return attrHolder;
             }
        }
        for (Iterator<LogicalDesign.AttrHolder> iterator = eh.attrHolders.iterator(); iterator.hasNext(); ) {
             LogicalDesign.AttrHolder attrHolder = iterator.next();
             if((attrHolder.attr2 == attribute) && attrHolder.overlapped){
                 return attrHolder;
             }
        }
        return null;
    }


    private void engineerEntityViewSynonyms(TVEntityView vm, DesignPartView dss, Design design) {
        // Works like engineerEntitySynonyms for entity views, except that no FK relations are
        // added. In the branch without mappings, the entity view is also mapped to its engineered
        // table view.
        TVView vSyn;
        String id=dss.getDesignPart().getObjectID();
        EntityView ent=(EntityView)vm.getModel();
        List engXmap= xmap.getMappingsForDesignPart(ent, id);
        if(engXmap == null) {
            //no engineering for this entityview in this schema yet:
            TableView table= ent.getEngTableView(pdes);
            if(table != null){
                vSyn=(TVView)table.getTopView().createViewSynonim(dss);
                xmap.createMapping(ent,table);
                vSyn.setGeneratorID(vm.getViewID());
                if(ent.getDesign().isEngineerCoordinates()){    
                    dss.getApplicationView().setGraphicalPropsFor(vSyn,dss.getApplicationView().getGraphicalPropsFor(vm));
                }
            }
        } else {
            for(Iterator it = engXmap.iterator();it.hasNext();) {
                XtdMapping x = (XtdMapping)it.next();
                TableView table=(TableView)x.getObjectMappedTo(ent);
                if(table != null) {
                    //check if there is a view synonym already for the engineered entity view
                    vSyn=(TVView)table.getTopViewByGeneratorID(dss,vm.getViewID());
                    if(vSyn == null){
                        vSyn = (TVView)table.getTopViewByID(dss,vm.getGeneratorID());
                    }
                    if(vSyn == null || vSyn.getDesignPartView() != dss){
                        vSyn=(TVView)table.getTopView().createViewSynonim(dss);
                        vSyn.setGeneratorID(vm.getViewID());
                    }
                    if(ent.getDesign().isEngineerCoordinates()){
                        dss.getApplicationView().setGraphicalPropsFor(vSyn,dss.getApplicationView().getGraphicalPropsFor(vm));
                    }
                }
            }
        }
    
    }
    
    private void engineerEntityViewSynonymsToMV(TVEntityView vm, DesignPartView dpv, Design design) {
        // Works like engineerEntityViewSynonyms, but first tries to claim the table view's own top
        // view when it has no generator ID and the entity view's generator ID is null or equals
        // the top view's ID.
        TVView vSyn;
        String id=dpv.getDesignPart().getObjectID();
        EntityView ent=(EntityView)vm.getModel();
        List engXmap= xmap.getMappingsForDesignPart(ent, id);
        if(engXmap == null) {
            //no engineering for this entityview in this schema yet:
            TableView table= ent.getEngTableView(pdes);
            if(table != null){
                vSyn=(TVView)table.getTopView().createViewSynonim(dpv);
                xmap.createMapping(ent,table);
                vSyn.setGeneratorID(vm.getViewID());
                if(ent.getDesign().isEngineerCoordinates()){    
                    dpv.getApplicationView().setGraphicalPropsFor(vSyn,dpv.getApplicationView().getGraphicalPropsFor(vm));
                }
            }
        } else {
            for(Iterator it = engXmap.iterator();it.hasNext();) {
                XtdMapping x = (XtdMapping)it.next();
                TableView table=(TableView)x.getObjectMappedTo(ent);
                if(table != null) {
                    //check if there is a view synonym already for the engineered entity view
                    vSyn=(TVView)table.getTopViewByGeneratorID(dpv,vm.getViewID());
                    if(vSyn == null){
                        vSyn = (TVView)table.getTopView();
                        if(vSyn.getGeneratorID() == null && (vm.getGeneratorID() == null || (vm.getGeneratorID() != null && vm.getGeneratorID().equalsIgnoreCase(vSyn.getViewID())))){
                            vSyn.setGeneratorID(vm.getViewID());
                        }else{
                            vSyn = null;//will create a new one
                        }
                    }
                    if(vSyn == null){
                        vSyn = (TVView)table.getTopViewByID(dpv,vm.getGeneratorID());
                    }
                    if(vSyn == null || vSyn.getDesignPartView() != dpv){
                        vSyn=(TVView)table.getTopView().createViewSynonim(dpv);
                        vSyn.setGeneratorID(vm.getViewID());
                    }
                    if(ent.getDesign().isEngineerCoordinates()){
                        dpv.getApplicationView().setGraphicalPropsFor(vSyn,dpv.getApplicationView().getGraphicalPropsFor(vm));
                    }
                }
            }
        }
    
    }
    
    private void copyPropertiesFromSubViewToSubView(DPVLogicalSubView dpv,
                                                    DPVRelational dpv1) {
        dpv1.getPlaceHolder().setComment(dpv.getPlaceHolder().getComment());
        dpv1.getPlaceHolder().setNotes(dpv.getPlaceHolder().getNotes());
    }

    private boolean checkIfSelected(String typeName, List properties,
                                    String propertyName) {
        boolean selected = false;
        if (typeName.equalsIgnoreCase(Design.ENTITY_TABLE)) {
            for (Iterator iterator = properties.iterator(); iterator.hasNext();) {
                EngPropertyHolder object =
                    (EngPropertyHolder)iterator.next();
                if (object.getName().equalsIgnoreCase(propertyName) &&
                    object.isSelected()) {
                    selected = true;
                    return selected;
                }
            }
        } else if (typeName.equalsIgnoreCase(Design.ATTRIBUTE_COLUMN)) {
            for (Iterator iterator = properties.iterator(); iterator.hasNext();) {
                EngPropertyHolder object =
                    (EngPropertyHolder)iterator.next();
                if (object.getName().equalsIgnoreCase(propertyName) &&
                    object.isSelected()) {
                    selected = true;
                    return selected;
                }
            }
        } else if (typeName.equalsIgnoreCase(Design.ENTVIEW_TBLVIEW)) {
            for (Iterator iterator = properties.iterator(); iterator.hasNext();) {
                EngPropertyHolder object =
                    (EngPropertyHolder)iterator.next();
                if (object.getName().equalsIgnoreCase(propertyName) &&
                    object.isSelected()) {
                    selected = true;
                    return selected;
                }
            }
        } else if (typeName.equalsIgnoreCase(Design.KEY_INDEX)) {
            for (Iterator iterator = properties.iterator(); iterator.hasNext();) {
                EngPropertyHolder object =
                    (EngPropertyHolder)iterator.next();
                if (object.getName().equalsIgnoreCase(propertyName) &&
                    object.isSelected()) {
                    selected = true;
                    return selected;
                }
            }
        } else if (typeName.equalsIgnoreCase(Design.RELATION_FK)) {
            for (Iterator iterator = properties.iterator(); iterator.hasNext();) {
                EngPropertyHolder object =
                    (EngPropertyHolder)iterator.next();
                if (object.getName().equalsIgnoreCase(propertyName) &&
                    object.isSelected()) {
                    selected = true;
                    return selected;
                }
            }
        }
        return selected;
    }

    private void processArcs() {
        // Every arc of the logical design is visited, not just the processed objects. Unmapped
        // arcs are created and mapped ones synchronized.
        Iterator arcList = design.getLogicalDesign().getArcSet().iterator();
        while (arcList.hasNext()) {
            Arc arc = (Arc)arcList.next();
            List rdmps = xmap.getMappingsForDesignPart(arc, pdes.getObjectID());
            if (rdmps.size() == 0) {
                createNewArc(arc);
                
            }else{
               synchronizeArc(arc,rdmps);
            }
        }
    }
 
    // create arc based on existing Engineered FKs
    private void createNewArc(Arc arc) {
        
        // Returns without an arc when the arc has no entity or that entity has no engineered
        // table.
        Entity entReferenced=arc.getEntity();
        boolean mandatory=false;
        boolean otherEntityUsed=false;
        if(entReferenced == null){
            return;
        }
        Table atable=entReferenced.getEngTable(pdes);
        if(atable == null){
            return;
        }
        // Each relation's FK is looked up on the referenced entity's table first, then on the
        // other entity's table. otherEntityUsed stays true for all later relations once any FK
        // came from the other table. A found FK that cannot be optional, while otherEntityUsed is
        // false, ends the method with no arc.
        Iterator relationIt=arc.getRelations().iterator();
        Map fksMap=new HashMap();
        List fks=new ArrayList();
        while(relationIt.hasNext()){
            Relation r=(Relation)relationIt.next();
            FKIndexAssociation fkey=r.getEngFK(pdes,atable);
            if(fkey == null){
                Entity otherEntity = r.getOtherEntity(entReferenced); 
                if(otherEntity != null){
                    Table otherEntityEngTable=otherEntity.getEngTable(pdes);
                    if(otherEntityEngTable != null){
                        fkey=r.getEngFK(pdes,otherEntityEngTable);
                        if(fkey != null){
                            otherEntityUsed=true;
                        }
                }
                }
            }
            
            if(fkey != null){
                if(otherEntityUsed || fkey.canBeOptional()){
                fksMap.put(r.getObjectID(),fkey);
                }else{
                    return;
                }
            }
        }
        
        // Collected FKs are made optional unless otherEntityUsed is set. The arc is mandatory when
        // any relation is not optional at the referenced entity's end.
        relationIt=arc.getRelations().iterator();
        while(relationIt.hasNext()){
            Relation r=(Relation)relationIt.next();
            boolean r2Optional=r.isOptional(r.getEndPointFor(entReferenced));
            FKIndexAssociation fkey=(FKIndexAssociation)fksMap.get(r.getObjectID());
            if(fkey != null) {
                fks.add(fkey);
                if(!otherEntityUsed) {
                    fkey.setMandatory(false);
                }
                if(!r2Optional) {
                    mandatory=true;
                }
            }
            
        }
        
        // An FK arc is created and mapped only when at least two foreign keys were collected.
        if(fks.size()>1) {
            FKArc fkArc=pdes.createArc(fks.toArray());
            fkArc.setMandatory(mandatory);
            xmap.createMapping(arc,fkArc);
        }
    }

    // sync arc mandatory flag and FK set with the logical arc
    private void synchronizeArc(Arc arc, List rdmps) {
        
        // Runs the same FK collection as createNewArc for each mapping that points at an FKArc.
        // Then the last such arc gets the mandatory flag, gains every collected FK and loses the
        // FKs no longer collected.
        Entity entReferenced=arc.getEntity();
        boolean mandatory=false;
        boolean otherEntityUsed=false;
        if(entReferenced == null){
            return ;
        }
        Table atable=entReferenced.getEngTable(pdes);
        if(atable == null){
            return;
        }
        Iterator engArcsMaps=rdmps.iterator();
        List fks=new ArrayList();
        Map fksMap=new HashMap();
        FKArc farc=null;
        while(engArcsMaps.hasNext()){
            XtdMapping xefk=(XtdMapping)engArcsMaps.next();
            DesignObject obj=xefk.getObjectMappedTo(arc);
            if(obj == null || !(obj instanceof FKArc)){
                continue;
            }
            farc=(FKArc)obj;
            Iterator relationIt=arc.getRelations().iterator();
            while(relationIt.hasNext()){
                Relation r=(Relation)relationIt.next();
                FKIndexAssociation fkey=r.getEngFK(pdes,atable);
                if(fkey == null){
                    Entity otherEntity = r.getOtherEntity(entReferenced); 
                    if(otherEntity != null){
                        Table otherEntityEngTable=otherEntity.getEngTable(pdes);
                        if(otherEntityEngTable != null){
                        fkey=r.getEngFK(pdes,otherEntityEngTable);
                            if(fkey != null){
                                otherEntityUsed=true;
                            }
                    }
                    }
                }
                                
                if(fkey != null){
                    if(otherEntityUsed || fkey.canBeOptional()){
                        fksMap.put(r.getObjectID(), fkey);
                    }else{
                        return;
                    }
                }
            }
            relationIt=arc.getRelations().iterator();
            while(relationIt.hasNext()){
                Relation r=(Relation)relationIt.next();
                boolean r2Optional=r.isOptional(r.getEndPointFor(entReferenced));
                FKIndexAssociation fkey=(FKIndexAssociation)fksMap.get(r.getObjectID());
                if(fkey != null) {
                    fks.add(fkey);
                    if(!otherEntityUsed) {
                        fkey.setMandatory(false);
                    }
                    if(!r2Optional) {
                        mandatory=true;
                    }
                }
                
            }
        }
        
        if(farc != null){
            if(fks.size()>1) {
                
                // For example, an arc holding FK1 and FK2 with collected FKs FK2 and FK3 ends with
                // FK2 and FK3.
                farc.setMandatory(mandatory);
                final List oldFKs = new ArrayList(farc.getFkeys());
                    Iterator it = fks.iterator();
                while(it.hasNext()) {
                    FKIndexAssociation fk=(FKIndexAssociation)it.next();
                    farc.addFkey(fk);
                }
                it = oldFKs.iterator();
                while(it.hasNext()){
                    FKIndexAssociation fk=(FKIndexAssociation)it.next();
                    if(!fks.contains(fk)){
                        farc.removeFkey(fk);
                    }
                }
            }else{
                farc.remove();//remove if at most one fk
            }
            
        }
    }
    
    private void fixColumnOrderHierLeaf(Design design) {
        // Only engineered leaf entities (no hierarchical children) using the "Table per child"
        // strategy are reordered, under the same reorder and dirty rules as fixColumnOrder.
        DesignObject[] entities = getProcessedObjects(design.getLogicalDesign().getEntitySet());
        RelationalDesign ds = design.getRelationalDesign();
        for (int i = 0; i < entities.length; i++) {
            Entity entity = (Entity)entities[i];
            if(entity.shouldBeEngineered() && entity.isHierarchicalEntityType() && "Table per child".equals(entity.getFwdEngineeringStrategyName()) && entity.getHierarchicalChildrenCount() == 0){
                Table t = entity.getEngTable(ds);
                if (t != null) {
                    if (t.isAllowColumnReorder() || isNewTable(t)) {
                        List beforeReorder = new ArrayList(t.getElementsCollection());
                        orderLeaf(entity, t);
                        if(!isNewTable(t)){
                            List afetrReorder = new ArrayList(t.getElementsCollection());
                            if(!equalOrder(beforeReorder,afetrReorder)){
                                //set dirty since reorder was made
                                t.setDirty(true);
                            }
                        }
                    }
                    

                }
            }
        }
    }
    
    private void orderLeaf(Entity entity, Table t) {
        if (t != null) {
            
        int pos = 0;
        
        // The entity's columns are placed from position 0, then the method recurses into the
        // hierarchical parent, which places its own columns again from position 0 after its
        // descendant's.
        Iterator atts = entity.getElementsCollection().iterator();
        while (atts.hasNext()) {
            Attribute attribute = (Attribute)atts.next();
                Column co = attribute.getEngColumn(pdes, t);
                if(co != null){
                    t.moveToIndex(co, pos);
                }
                pos++;
            }
            if(entity.getHierarchicalParent() != null){
                orderLeaf(entity.getHierarchicalParent(), t);
            }
        }
    }
    
    private void fixColumnOrderHierSingle(Design design) {
        DesignObject[] entities = getProcessedObjects(design.getLogicalDesign().getEntitySet());
        RelationalDesign ds = design.getRelationalDesign();
        for (int i = 0; i < entities.length; i++) {
            Entity entity = (Entity)entities[i];
            // Only the root of an engineered "Single Table" hierarchy is reordered, starting at
            // position 0.
            if(entity.shouldBeEngineered() && entity.isHierarchicalEntityType() && "Single Table".equals(entity.getFwdEngineeringStrategyName()) && entity.isHierarchicalRoot()){
                Table t = entity.getEngTable(ds);
                if (t != null) {
                    if(t.isAllowColumnReorder() || isNewTable(t)){
                        List beforeReorder = new ArrayList(t.getElementsCollection());
                        orderSingle(entity, t,0);
                        if(!isNewTable(t)){
                            List afetrReorder = new ArrayList(t.getElementsCollection());
                            if(!equalOrder(beforeReorder,afetrReorder)){
                                //set dirty since reorder was made
                                t.setDirty(true);
                            }
                        }
                    }
                }
            }
        }
    }

    // returns the number of positions taken by the entity and its descendants
    private int orderSingle(Entity entity, Table t, int pos) {
        // Only attributes that have a column advance pos, and each child continues from where the
        // previous sibling ended. For example, a root with two columns and one child with one
        // column places them at 0, 1 and 2 and returns 3.
        int initPos = pos;
        if (t != null) {
            Iterator atts = entity.getElementsCollection().iterator();
            while (atts.hasNext()) {
                Attribute attribute = (Attribute)atts.next();
                Column co = attribute.getEngColumn(pdes, t);
                if (co != null) {
                    t.moveToIndex(co, pos);
                    pos++;
                }
            }
            int size = entity.getHierarchicalChildrenCount();
            for (int i = 0; i < size; i++) {
                pos += orderSingle(entity.getHierarchicalChild(i), t, pos);
            }
        }
        return pos - initPos;
    }

    private void orderHierarchicalEnt(Entity entity, Table t) {
        //order entity
        orderSingle(entity, t, 0);
        if(entity.getHierarchicalParent() != null){
            orderLeaf(entity.getHierarchicalParent(), t);
        }
    }

    private void fixColumnOrderHierarchicalEntity(Design design) {
        DesignObject[] entities = getProcessedObjects(design.getLogicalDesign().getEntitySet());
        RelationalDesign ds = design.getRelationalDesign();
        for (int i = 0; i < entities.length; i++) {
            Entity entity = (Entity)entities[i];
            if(entity.shouldBeEngineered() && entity.isHierarchicalEntityType()){
                // The table is looked up with INH_TYPE_ALL. After the hierarchy is ordered, a
                // single-column surrogate key column is moved to the first position.
                Table t = entity.getEngTable(ds, XtdMapping.INH_TYPE_ALL);
                if (t != null) {
                    if(t.isAllowColumnReorder() || isNewTable(t)){
                        List beforeReorder = new ArrayList(t.getElementsCollection());
                        orderHierarchicalEnt(entity, t);
                        KeyObject sk = t.getSurrogateKey();
                        if(sk != null && sk.getElementsCollection().size() == 1){
                            t.moveToIndex((Column)sk.getElement(0), 0);
                        }
                        if(!isNewTable(t)){
                            List afetrReorder = new ArrayList(t.getElementsCollection());
                            if(!equalOrder(beforeReorder,afetrReorder)){
                                //set dirty since reorder was made
                                t.setDirty(true);
                            }
                        }
                    }
                }
            }
        }
    }
    
    private void processSQLNames() {
        // Every entity view in the logical design has its SQL names rebuilt, after all tables,
        // views and columns exist.
        Iterator it=design.getLogicalDesign().getEntityViewSet().iterator();
        while(it.hasNext()){
            EntityView ent=(EntityView)it.next();
            processSQLNamesForView(ent);
        }
    }

    private boolean isNewTable(Table table){
       // True only for tables created by processEntity during the current run.
       return newTables.get(table.getObjectID()) != null;
    }
    private void processSQLNamesForView(EntityView ent) {
        // Each forward-engineerable mapped table view has its SQL name list cleared and rebuilt,
        // and its valid-SQL flag set to false. Each name is translated to the engineered table,
        // view or column, and the view registers as a listener on that object.
        List engXmap= xmap.getMappingsForDesignPart(ent,targetDesPartID);
        for(Iterator it2 = engXmap.iterator();it2.hasNext();){
            XtdMapping xid = (XtdMapping)it2.next();
            if (xid.isFwEngineer()) {
              TableView vm = (TableView)xid.getObjectMappedTo(ent);
              if (vm != null) {
                vm.getSQLNames().clear();
                vm.setValidSQL(false);
                for (Iterator it = ent.getSQLNames().iterator();
                     it.hasNext(); ) {
                  SQLNameHelper sh = (SQLNameHelper)it.next();
                  DesignObject obj = getDesign().getDesignObject(sh.getID());
                  if (obj != null) {
                    // Tables get helpers built with flags true, false and views with true, true.
                    // Any reference whose engineered counterpart is missing marks the view's SQL
                    // as incorrect.
                    if (obj instanceof Entity) {
                      Entity e2 = (Entity)obj;
                      Table t = e2.getEngTable(pdes);
                      if (t != null) {
                        SQLNameHelper sh2 = new SQLNameHelper(true, false);
                        sh2.setID(t.getObjectID());
                        sh2.setTableName(t.getName());
                        vm.getSQLNames().add(sh2);
                        t.addObjectListener(vm);
                      } else {
                        vm.setIncorrectSQL(true);
                      }
                    } else if (obj instanceof EntityView) {
                      EntityView e2 = (EntityView)obj;
                      TableView t = e2.getEngTableView(pdes);
                      if (t != null) {
                        SQLNameHelper sh2 = new SQLNameHelper(true, true);
                        sh2.setID(t.getObjectID());
                        sh2.setTableName(t.getName());
                        vm.getSQLNames().add(sh2);
                        t.addObjectListener(vm);
                      } else {
                        vm.setIncorrectSQL(true);
                      }
                    } else if (obj instanceof Attribute) {
                      Attribute a = (Attribute)obj;
                      Column c = a.getEngColumn(pdes);
                      if (c != null) {
                        SQLNameHelper sh2 = new SQLNameHelper(false, false);
                        sh2.setID(c.getObjectID());
                        sh2.setTableName(c.getContainer().getName());
                        sh2.setColumnName(c.getName());
                        vm.getSQLNames().add(sh2);
                        c.addObjectListener(vm);
                      } else {
                        vm.setIncorrectSQL(true);
                      }
                    } else if (obj instanceof AttributeView) {
                      // An attribute-view reference is resolved by name inside its own entity
                      // view. The helper keeps the attribute view's ID but takes the table and
                      // column names from the element found.
                      AttributeView a = (AttributeView)obj;
                      ContainerObject co = a.getContainer();
                      EntityView e = (EntityView)co;
                      ContainedObject c = e.getElementByName(a.getName());
                      if (c != null) {
                        SQLNameHelper sh2 = new SQLNameHelper(false, false);
                        sh2.setID(a.getObjectID());
                        sh2.setTableName(c.getContainer().getName());
                        sh2.setColumnName(c.getName());
                        vm.getSQLNames().add(sh2);
                        c.addObjectListener(vm);
                      } else {
                        vm.setIncorrectSQL(true);
                      }
                    }
                  } else {
                    // A helper whose ID is not found in the design is cloned into the list
                    // unchanged.
                    SQLNameHelper sh2 = sh.clone();
                    vm.getSQLNames().add(sh2);
                  }
                }
              }
            }
        }
    }
}
