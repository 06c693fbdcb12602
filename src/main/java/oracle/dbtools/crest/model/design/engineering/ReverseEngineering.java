/*
 * Reverse-engineers the relational model of a Design into its logical model. Tables become
 * entities, or relations when they should engineer to a relation; columns become attributes; PK
 * and unique-constraint indexes become candidate keys; foreign keys become relations; views become
 * entity views; arcs, subviews and SQL names follow. execute runs every pass in a fixed order, and
 * the passes share the inherited mapping map xmap, the comparator map and the target design-part
 * ID. An object with no mapping to the logical side gets a new logical counterpart, copying
 * properties the user selected unless notForNewObjects is set. An already mapped object is updated
 * through its EngPropertiesComparator.
 */
package oracle.dbtools.crest.model.design.engineering;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.TypeSubstitution;
import oracle.dbtools.crest.model.design.AbstractView;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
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
import oracle.dbtools.crest.model.design.logical.FKAttributeManager;
import oracle.dbtools.crest.model.design.logical.InheritanceRelation;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.model.design.relational.FKArc;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.TVTypeSubstitution;
import oracle.dbtools.crest.swingui.editor.viewbuilder.SQLNameHelper;
import oracle.dbtools.crest.swingui.logical.DPVLogicalSubView;
import oracle.dbtools.crest.swingui.logical.TVEntity;
import oracle.dbtools.crest.swingui.logical.TVEntityView;
import oracle.dbtools.crest.swingui.logical.TVRelation;
import oracle.dbtools.crest.swingui.relational.DPVRelational;
import oracle.dbtools.crest.swingui.relational.DPVRelationalSubView;
import oracle.dbtools.crest.swingui.relational.TVFKRelation;
import oracle.dbtools.crest.swingui.relational.TVTable;
import oracle.dbtools.crest.swingui.relational.TVView;
import oracle.dbtools.crest.util.GUID;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * One instance runs one reverse-engineering pass per execute call; its fields hold per-run state,
 * so two passes should not run on the same instance at once.
 */
public class ReverseEngineering extends AbstractEngineering {

  /**
   * Copied from the design at the start of execute. When true, every copy method copies all
   * properties unconditionally and skips the checkIfSelected filtering.
   */
  private boolean notForNewObjects = false;
  /**
   * Scratch value set by each copy method just before its checkIfSelected calls; it only selects
   * which branch checkIfSelected uses and carries nothing between objects.
   */
  private String typeName = "";
  /**
   * Scratch list set together with typeName to the design's property list for the current object
   * kind (entity/table, attribute/column, key/index, relation/FK or view).
   */
  private List properties = new ArrayList();  
  private static final Logger LOGGER = new Logger(ReverseEngineering.class);
  /**
   * Snapshot of all FK index associations of the relational design, refilled on each execute and
   * read by processForeignKeys and by the self-reference pass that follows it.
   */
  private List fkeys = new ArrayList();

  public ReverseEngineering(Design design) {
    super(design);
  }

  /**
   * Runs the whole pass. Entities must exist before relations are created and FKs are processed,
   * because processFK and createRelation only act when both ends have an engineered entity. Views,
   * subviews, arcs and SQL names come last because they look up entities, attributes and relations
   * made earlier.
   */
  @Override
  public void execute(Map comparatorsMap) {
      // Keys in this map are the source object ID concatenated with the target object ID, or, for
      // type substitutions, also the table ID alone.
      this.comparatorsMap = comparatorsMap;
      // Static flag shared by all engineering runs, so it is reset at the start of every run
      // rather than carried over from an earlier one.
      AbstractEngineering.useSameOptionForAll = false;
      // PK-change propagation and the logical undo manager stay off for the whole run; the outer
      // finally turns both back on, even when a RuntimeException ends the run early.
      design.setPropagatePKChahges(false);
      design.getLogicalDesign().getMainView().getUndoManager().setLocked(true);
      // The logical design ID filters every getMappingsForDesignPart call below to mappings whose
      // other end lies in the logical model.
      targetDesPartID =  design.getLogicalDesign().getObjectID();
      
      try {
         xmap = design.getRelationalDesign().getRMExtendedMap();
         // Cleared first so that a second execute on the same instance does not process old
         // associations twice.
         fkeys.clear();
         notForNewObjects = design.getNotForNewObjects();
         // When the relational main view is laid out manually, the logical main view is switched
         // to manual too, so that the connection points copied later with copyConnectionPoints are
         // kept; those copies only happen when the logical main view is not auto-routed.
         if(!design.getRelationalDesign().getMainView().isAutoRoute())
         {
           design.getLogicalDesign().getMainView().setAutoRoute(false);
           design.getLogicalDesign().getMainView().getWorkSpace().updateSettings();
         }
         design.getRelationalDesign().getFKIndexAssociationSet().addAllElementsTo(fkeys);
         try{
             // Static switch turned off while attributes and relations are built piecemeal; the
             // inner finally turns it back on and reSyncs every relation's FK attribute manager
             // once, whether or not the three passes threw.
             FKAttributeManager.CAN_SYNCHRONIZE = false;
             // Tables become entities first; intersection tables become relations next, and FKs
             // last, since both later passes need the engineered entities.
             processTables(); //process tables, without relation engineering
             createRelations();
             processForeignKeys();
         }
         finally
         {
             FKAttributeManager.CAN_SYNCHRONIZE = true;
             // A failure in any reSync is printed and swallowed here, so it neither stops the
             // remaining steps nor reaches the outer catch.
             try{
                 for(Iterator i = design.getLogicalDesign().getRelationSet().iterator();i.hasNext();)
                 {
                    Relation rel = (Relation)i.next();
                    FKAttributeManager fkaMxamanager = rel.getFKAttributeManager();
                    fkaMxamanager.reSync();
                 }
             }
             catch(Exception x)
             {
                x.printStackTrace();
             }
         }
         // Runs after processFK has created relations, because self-referencing columns are looked
         // up through the relations mapped to each association.
         for(int i = 0; i < fkeys.size(); i++)
         {
            FKIndexAssociation assocChanged = (FKIndexAssociation)fkeys.get(i);
            processSelfRefColumns(assocChanged);
         }
         // Every global candidate key refreshes its contained objects now that attributes and FK
         // attributes exist.
         for(Iterator i = design.getLogicalDesign().getGlobalCandidateKeySet().iterator(); i.hasNext();)
         {
            CandidateKey key = (CandidateKey)i.next();
            key.updateContainedObjects();
         }
         // Scope IDs need both the attributes and the entities of the scope tables, so this step
         // comes after all table work.
         setColumnsScopeId();
         // Entity views must be created before processSQLNames, which looks them up through the
         // view mappings.
         processTableViews();
         processTypeSubstitutions();
         // Subviews come after tables, views and relations because they create view synonyms of
         // those logical objects.
         engineerAllSubviews(design);
         resetRelationTopViews();
         // Arcs are built from relations engineered from FKs, so this runs after
         // processForeignKeys.
         processArcs();
         processSQLNames();
         // A refresh is needed only when auto-routing is on; with manual routing the settings were
         // refreshed at the start.
         if(design.getLogicalDesign().getMainView().isAutoRoute()) {
            design.getLogicalDesign().getMainView().getWorkSpace().updateSettings();
         }
     } catch (RuntimeException e) {
        LOGGER.error("ReverseEngineering.execute()", e);
        e.printStackTrace();
        return;
     } finally{
          design.setPropagatePKChahges(true);
          design.getLogicalDesign().getMainView().getUndoManager().setLocked(false);
     }
  }
  
  /**
   * Only tables that do not engineer to a relation are handled here; intersection tables are left
   * to createRelations.
   */
  private void processTables() {
    for (Iterator i = design.getRelationalDesign().getTableSet().iterator(); i.hasNext();) {
      Table table = (Table) i.next();
      if(!table.shouldEngineerToRelation()) {
           processTable(table);
      }
    }
  }

  /**
   * Unmapped tables get a new entity when they should be engineered. A mapped table updates each
   * reverse-engineerable mapping: entity targets get their columns and indexes processed, and
   * relation targets get their relation attributes refreshed.
   */
  private void processTable(Table table) {
      if(!table.shouldEngineerToRelation()) {
         // A relation generated earlier from this table is removed, since the table is now
         // engineered as an entity.
         Relation relation = (Relation)table.getDesign().getLogicalDesign().getRelationSet().getObjectGeneratedBy(table);
         if(relation != null){
             relation.remove();
         }
         // An empty list means the table has no counterpart in the logical design yet.
         List tableMapping = xmap.getMappingsForDesignPart(table, targetDesPartID);
         if(tableMapping.size() == 0) 
         {
            if(table.shouldBeEngineered())
            {
               String entName = getDesign().transformNameFromRelationalToLogical(table);
               Entity entity = this.design.getLogicalDesign().createEntity(entName);
               XtdMapping mapping = xmap.createMapping(entity, table);
               // The mapping is created before columns are processed so that processColumns can
               // remove column IDs from it as attributes are created.
               mapping.initializeContained(); //adds columns and indexes to mapping
               copyPropertiesFromTableToEntity(table, entity);
               if (this.design.isEngineerCoordinates()) {
                  // Layout is copied only when the design asks for coordinates to be engineered.
                  setGraphicalPropertiesOnNewObject(table, entity);
               }
               // A table whose earlier mapping target was deleted has its deleted-mapping records
               // redirected to the new entity, and the stale mapping is removed from the map.
               XtdMapping deletedMapping = table.getDeletedMapping();
               if(deletedMapping != null)
               {
                  table.updateDeletedMappings(deletedMapping.getDeletedID(), entity.getObjectID(), entity.getDesignPartId());
                  xmap.removeMapping(deletedMapping);
               }
               // Tables based on a structured type only match columns to attributes the entity
               // already has; other tables may create new attributes.
               if(table.getBasedOnStructuredType() == null)
               {
                  processColumns(table,entity, mapping);
               } else
               {
                  processColumnsBST(table,entity, mapping);
               }
               processIndexes(table, entity, mapping);
            }
         }
         else
         {
            for(int j=0; j < tableMapping.size(); j++) 
            {
               XtdMapping mapping = (XtdMapping) tableMapping.get(j);
               // Mappings marked as not reverse-engineered are left untouched.
               if(!mapping.isRevEngineer()) continue;
               DesignObject mappedToObject  = mapping.getObjectMappedTo(table);
               if(mappedToObject != null && mappedToObject instanceof Entity)
               {
                  Entity entity = (Entity)mappedToObject;
    
                  // The comparator, when present, holds the user's per-property choices for this
                  // table/entity pair; without one no properties are copied, but columns and
                  // indexes are still processed.
                  EngPropertiesComparator table_entityCompare = (EngPropertiesComparator)comparatorsMap.get(table.getObjectID()+entity.getObjectID());
                  if (table_entityCompare != null) {
                    table_entityCompare.copySelectedProperties();
                  }
                  if(design.isEngineerCoordinates())
                     setGraphicalPropertiesOnNewObject(table,entity);
                  if(table.getBasedOnStructuredType() == null)
                  {
                     processColumns(table,entity, mapping);
                  } else
                  {
                     processColumnsBST(table,entity, mapping);
                  }
                  processIndexes(table, entity, mapping);
               } else if(mappedToObject != null && mappedToObject instanceof Relation) {
                  Relation rel = (Relation)mappedToObject;
                  
                  EngPropertiesComparator comp = (EngPropertiesComparator)comparatorsMap.get(table.getObjectID()+rel.getObjectID());
                  if (comp != null) {
                    comp.copySelectedProperties();
                  }
                  copyRelationAttributes(rel, table);
                  TVRelation tv = (TVRelation)rel.getTopView();
                  if(tv != null)
                  {
                     tv.displayRelationAttributes();
                  }
               }
            } 
         }
      }
  }
  /**
   * Runs after processTables, so the entities of both the child and the parent tables already
   * exist; only tables based on a structured type are considered.
   */
  private void processTypeSubstitutions() 
  {
     for (Iterator i = design.getRelationalDesign().getTableSet().iterator(); i.hasNext();) {
         Table table = (Table) i.next();
         if (!table.shouldEngineerToRelation() && table.isBST()) {
           processTableTypeSubstitution(table);
         }
     }
  }
  /**
   * Mirrors the table's type substitution onto its mapped entity, but only when the user selected
   * the type-substitution property. The parent entity comes from the parent table's engineered
   * entity; an entity whose table lost its substitution loses its own. When the property is not
   * selected, only connection points may be copied.
   */
  private void processTableTypeSubstitution(Table table)
  {
     if (!table.shouldEngineerToRelation()) {
         List tableMapping = xmap.getMappingsForDesignPart(table, targetDesPartID);
         if(tableMapping.size() > 0) //if it is empty, it is engineered
         {
            for(int j=0; j < tableMapping.size(); j++) 
            {
               XtdMapping mapping = (XtdMapping) tableMapping.get(j);
               if(!mapping.isRevEngineer()) continue;
               DesignObject mappedToObject  = mapping.getObjectMappedTo(table);
               if(mappedToObject != null && mappedToObject instanceof Entity)
               {
                  Entity entity = (Entity)mappedToObject;
    
                  // The lookup first uses the table+entity key and falls back to a comparator
                  // stored under the table ID alone.
                  EngPropertiesComparator table_entityCompare = (EngPropertiesComparator)comparatorsMap.get(table.getObjectID()+entity.getObjectID());
                  if (table_entityCompare == null) {
                    table_entityCompare = (EngPropertiesComparator)comparatorsMap.get(table.getObjectID());
                  }
                  if (table_entityCompare != null) {
                     EngPropertyHolder tsH = table_entityCompare.getPropertyHolderByName(EngPropertiesComparator.ENT_TABLE_TYPE_SUBSTITUTION);
                     // Substitutions are changed only when the holder exists and is selected;
                     // otherwise the else-if branch below applies.
                     if (tsH != null && tsH.isSelected()) { //check for substitutions
                        DesignPartView mainView = getDesign().getLogicalDesign().getMainView();
                        DesignPartView mainViewRE = getDesign().getRelationalDesign().getMainView();
                        if(table.getTypeSubstitution() != null)
                        {
                           // The table's substitution view on the relational main view is the
                           // source of the connection points copied to the entity's view.
                           TVTypeSubstitution mainViewSubTS = (TVTypeSubstitution)table.getTypeSubstitution().getViewFor(mainViewRE);
                           Table parentTable = (Table)table.getTypeSubstitution().getParentContainerObject();
                           TypeSubstitution entityTS = null;
                           // The entity already has a substitution: its parent container view is
                           // re-pointed to the view of the entity engineered from the parent
                           // table.
                           if(entity.getTypeSubstitution() != null)
                           {
                              Entity parentEntity = (Entity)entity.getTypeSubstitution().getParentContainerObject();
 
                              Entity engParEntity = parentTable.getEngEntity();
                              // Without an engineered parent entity the entity's substitution is
                              // left as it is.
                              if(engParEntity != null) //delegate
                              {
                                 entity.getTypeSubstitution().setParentCV((ContainerView)engParEntity.getFirstViewForDPV(mainView));
                                 TVTypeSubstitution tv = (TVTypeSubstitution)entity.getTypeSubstitution().getViewFor(mainView);
                                 if(design.isEngineerCoordinates() && !design.getLogicalDesign().getMainView().isAutoRoute()) 
                                 {
                                    // The static loading flag is set only around the copy and
                                    // reset right after it.
                                    ApplicationView.loading = true;
                                    copyConnectionPoints(mainViewSubTS, tv);
                                    ApplicationView.loading = false;
                                 }
                              }
                           } else
                           {
                              // The entity has no substitution yet: one is created in the logical
                              // design, linked from the entity's first main-view container to the
                              // parent entity's, and added to all design part views before its
                              // main-view view is looked up.
                              Entity engParEntity = parentTable.getEngEntity();
                              if(engParEntity != null) //delegate
                              {
                                 ApplicationView.loading = true;
                                 entityTS = getDesign().getLogicalDesign().createTypeSubstitution();
                                 ContainerView ch = (ContainerView)entity.getFirstViewForDPV(mainView);
                                 ContainerView par = (ContainerView)engParEntity.getFirstViewForDPV(mainView);
                                 entityTS.setChildCV(ch);
                                 entityTS.setParentCV(par);
                                 entityTS.addToAllDPVs();
                                 TVTypeSubstitution tv = (TVTypeSubstitution)entity.getTypeSubstitution().getViewFor(mainView);
                                 if(design.isEngineerCoordinates() && !design.getLogicalDesign().getMainView().isAutoRoute())
                                    copyConnectionPoints(mainViewSubTS, tv);
                                 ApplicationView.loading = false;
                              }
                              
                           }
                        } else
                        {
                           // The table has no substitution, so any substitution on the entity is
                           // removed.
                           if(entity != null && entity.getTypeSubstitution() != null)
                              entity.getTypeSubstitution().remove();
                        }
                     } else    if(design.isEngineerCoordinates() && entity.getTypeSubstitution() != null && table.getTypeSubstitution() != null)
                     {
                        // Reached when the substitution property is absent or not selected: only
                        // the layout of existing substitutions on both sides is synced, and only
                        // with coordinate engineering on and manual routing.
                        DesignPartView mainView = getDesign().getLogicalDesign().getMainView();
                        DesignPartView mainViewRE = getDesign().getRelationalDesign().getMainView();
                        TVTypeSubstitution tvEntSub = (TVTypeSubstitution)entity.getTypeSubstitution().getViewFor(mainView);
                        TVTypeSubstitution tvTabSub = (TVTypeSubstitution)table.getTypeSubstitution().getViewFor(mainViewRE);
                        if(tvEntSub != null &&  tvTabSub != null && !getDesign().getLogicalDesign().getMainView().isAutoRoute())
                           copyConnectionPoints(tvTabSub, tvEntSub);
                     }
                  }
               }
            }
         }
     }
  }
  
  /**
   * The generator ID and the structured type are always copied; the other properties are copied
   * all at once when notForNewObjects is set, or one by one when the matching entity/table
   * property is selected.
   */
  private void copyPropertiesFromTableToEntity(Table table, Entity entity) {
    entity.setGeneratorID(table.getObjectID());
    entity.setBasedOnStructuredType(table.getBasedOnStructuredType());
    // With notForNewObjects false, each property is copied only if checkIfSelected finds a
    // selected holder of that name in the design's entity/table list.
    if(!notForNewObjects) {    
      typeName = Design.ENTITY_TABLE;
      properties = design.getEntTablePropertyList();
      if (checkIfSelected(typeName, properties, EngPropertiesComparator.MIN_VOLUMES))
        entity.setMinVolumes(table.getMinVolumes());
      if (checkIfSelected(typeName, properties, EngPropertiesComparator.EXPECTED_VOLUMES))
        entity.setExpectedVolumes(table.getExpectedVolumes());
      if (checkIfSelected(typeName, properties, EngPropertiesComparator.MAX_VOLUMES))
        entity.setMaxVolumes(table.getMaxVolumes());
      if (checkIfSelected(typeName, properties, EngPropertiesComparator.GROWTH_PERCENT))
        entity.setGrowthPercent(table.getGrowthPercent());
      if (checkIfSelected(typeName, properties, EngPropertiesComparator.GROWTH_TYPE))
        entity.setGrowthType(table.getGrowthType());
      if (checkIfSelected(typeName, properties, EngPropertiesComparator.NORMAL_FORM))
        entity.setNormalForm(table.getNormalForm());
      if (checkIfSelected(typeName, properties, EngPropertiesComparator.ADEQUATELY_NORMALIZED))
        entity.setAdequatelyNormalized(table.getAdequatelyNormalized());
      if (checkIfSelected(typeName, properties, EngPropertiesComparator.TABLE_TYPE))
        entity.setTypeID(table.getTypeID());
      if (checkIfSelected(typeName, properties, EngPropertiesComparator.TEMP_TABLE_SCOPE))
        entity.setScope(table.getScope());
      if (checkIfSelected(typeName, properties, EngPropertiesComparator.COMMENT))
        entity.setComment(table.getComment());
      if (checkIfSelected(typeName, properties, EngPropertiesComparator.COMMENT_IN_RDBMS))
        entity.setCommentInRDBMS(table.getCommentInRDBMS());
      if (checkIfSelected(typeName, properties, EngPropertiesComparator.NOTES))
        entity.setNotes(table.getNotes());
      if (checkIfSelected(typeName, properties, EngPropertiesComparator.SHORT_NAME_ABBR))
        entity.setShortName(table.getAbbreviation());
    } else {
      entity.setMinVolumes(table.getMinVolumes());
      entity.setExpectedVolumes(table.getExpectedVolumes());
      entity.setMaxVolumes(table.getMaxVolumes());
      entity.setGrowthPercent(table.getGrowthPercent());
      entity.setGrowthType(table.getGrowthType());
      entity.setNormalForm(table.getNormalForm());
      entity.setAdequatelyNormalized(table.getAdequatelyNormalized());
      entity.setTypeID(table.getTypeID());
      entity.setScope(table.getScope());
      entity.setComment(table.getComment());
      entity.setCommentInRDBMS(table.getCommentInRDBMS());
      entity.setNotes(table.getNotes());
      entity.setShortName(table.getAbbreviation());
    }
  }
  
  /**
   * Each column either gets a new attribute, when the entity has no mapping for it, or has its
   * reverse-engineerable mappings updated through their comparators. Discriminator columns and
   * columns that depend on a foreign key are skipped; the latter are handled with the FK.
   */
  private void processColumns(Table table, Entity entity, XtdMapping mapping) {
     if(entity != null){
        ContainedObject[] columns = table.getElements();                 
        for(int i = 0; i < columns.length; i++) //column can have multiple mappings - to attribute and to relation also
        { 
          Column column = (Column)columns[i];   
          if(column.isDiscriminatorColumn()) continue; 
          if(column.getDependOnForeignKey() != null) continue; //column should be engineered as part of FK
          // Only mappings to this entity count; a column may also map to a relation or another
          // entity.
          List attrColMappings = column.getMappingsFor(entity);
          if(attrColMappings.size() == 0)
          {
             //columns of an FK that is engineered as inheritance are skipped
             if(column.isFKColumn() && column.getFKIndexAssociation() != null && column.getFKIndexAssociation().getEngInheritanceRelation() != null)
                continue;
             // The column's own rule, given the table mapping, decides whether a new attribute is
             // created.
             if(column.shouldBeEngineered(mapping))
             {
               String attrName = getDesign().transformNameFromRelationalToLogical(column);
               Attribute att = entity.createAttribute(attrName);
               xmap.createMapping(att, column);
               // The new attribute is mapped, so the column's ID is taken out of the table
               // mapping's column list, which initializeContained filled for a new table.
               mapping.getColumns().remove(column.getObjectID()); //For erased
               copyPropertiesFromColumnToAttribute(column, att);
               // A deleted mapping left for this entity is dropped now that a live mapping exists.
               XtdMapping deletedMapping = column.getDeletedMapping(entity);
               if(deletedMapping != null)
                  xmap.removeMapping(deletedMapping);
             }
          } else
          {
            // Existing mappings change only through a comparator; with no comparator for the
            // column+attribute pair the attribute is left as it is.
            for(int j = 0; j < attrColMappings.size(); j++)
            {
               XtdMapping attMapping = (XtdMapping)attrColMappings.get(j);
               if(!attMapping.isRevEngineer()) continue;
               Attribute att = null;
               EngPropertiesComparator comp = null;
               DesignObject obj = attMapping.getObjectMappedTo(column);
               if(obj != null)
               {
                  att = (Attribute)obj;
                  comp = (EngPropertiesComparator)comparatorsMap.get(column.getObjectID()+att.getObjectID());
               }
               if(comp != null)
               {
                  comp.copySelectedProperties();
               }
            }
          }
        }
     }
  }
  
  /**
   * Never creates attributes: an unmapped OID column is paired with the entity's OID element, and
   * any other column with the attribute that has the same struct attribute ID. A column with no
   * such attribute stays unmapped, and columns that already have mappings are not touched.
   */
  private void processColumnsBST(Table table, Entity entity, XtdMapping mapping) {
     if(entity != null){
        ContainedObject[] columns = table.getElements();                 
        for(int i = 0; i < columns.length; i++) 
        { 
          Column column = (Column)columns[i];  
          List attrColMappings = column.getMappingsFor(entity);
          if(attrColMappings.size() == 0)
          {
             Attribute att = null;
             if(column.isOid())
             {
                att = (Attribute)entity.getOidElement();
             } else
             {
                att = (Attribute)entity.getElementByStructAttributeID(column.getStructAttributeID()); 
             }
             if(att != null)
             { //if attribute already exists, then just reuse it
                xmap.createMapping(att, column);
                mapping.getColumns().remove(column.getObjectID()); //For erased
                copyPropertiesFromColumnToAttribute(column, att);
             }
          }
         }
      }
   }
  
  /**
   * Copies column properties onto an attribute. The generator ID is set only for non-FK columns,
   * structured-type columns recurse into their child columns, and the descriptive properties
   * either all copy or copy per selection.
   */
  private void copyPropertiesFromColumnToAttribute(Column column, Attribute attr) 
  { 
    //general
    if(!column.isFKColumn())
      attr.setGeneratorID(column.getObjectID());  
    attr.setDomain(column.getDomain()); 
    attr.setUnique(column.isUnique());
    attr.setNullsAllowed(column.getNullsAllowed());
    // The mandatory flag is taken only from columns that depend on a foreign key.
    if(column.getDependOnForeignKey() != null)
    {
       attr.setMandatory(column.isDependOnFK_AsMandatory());
    }
    attr.setUse(column.getUse());
    attr.setReference(column.isReference());
    attr.setLogicalDatatype(column.getLogicalDatatype());
    attr.setStructuredType(column.getStructuredType());
    attr.setCollectionType(column.getCollectionType());
    attr.setDistinctType(column.getDistinctType());
    attr.setAllowSubtypeSubstitution(column.isAllowSubtypeSubstitution());
    attr.copyParametersFrom(column);
    // For a structured-type column that is not a REF, each element of the type is matched by ID to
    // the child column under this column and to the child attribute under this attribute. Each
    // pair found is mapped and copied recursively, so a type with two elements yields two extra
    // mappings.
    if(column.getStructuredType() != null && !column.isReference() && column.getUse() == ContainedObjectWithDomain.STRUCTURED_TYPE)
    {
       Table structOrigin = (Table)column.getContainer();
       Entity parent = (Entity)attr.getContainer();
       List childTypes = column.getStructuredType().getAllElements();
       for(int i = 0; i < childTypes.size(); i++)
       {
          TypeElement child = (TypeElement)childTypes.get(i);
          String childID = child.getObjectID();
          Column col = (Column)structOrigin.getElementByStructAttributeID(childID, column);
          Attribute attChild = (Attribute)parent.getElementByStructAttributeID(childID, attr);
          if(attChild != null && col != null)
          {
             xmap.createMapping(attChild, col);
             copyPropertiesFromColumnToAttribute(col, attChild);
          }
       }
    }
    // When the column does not use its domain's constraints, its own check, range and
    // list-of-values constraints are copied instead.
    attr.setUseDomainConstraints(column.getUseDomainConstraints()); 
    if(!column.getUseDomainConstraints())
    {
       EngCOPropertiesComparator.copyCheckConstraint(column,attr);
       EngCOPropertiesComparator.copyRangeConstraint( column, attr);
       EngCOPropertiesComparator.copyLOVConstraint(column, attr);
    }
      
    // This gating uses the attribute/column property list; setting typeName also selects the
    // matching branch of checkIfSelected.
    if(!notForNewObjects)
    { 
      typeName =Design.ATTRIBUTE_COLUMN;
      properties = design.getAttrColPropertyList();  
      if(checkIfSelected(typeName, properties, EngPropertiesComparator.CHECK_CONSTRAINT_NAME))
        attr.setConstraintName( column.getConstraintName());
      if(checkIfSelected(typeName, properties, EngPropertiesComparator.USES_DEFUALT_VALUE))
        attr.setUsesDefaultValue(column.getUsesDefaultValue());
      if(checkIfSelected(typeName, properties, EngPropertiesComparator.DEFAULT_VALUE))
        attr.setDefaultValue(column.getDefaultValue());
      if(checkIfSelected(typeName, properties, EngPropertiesComparator.COMMENT))
        attr.setComment(column.getComment());
      if(checkIfSelected(typeName, properties, EngPropertiesComparator.COMMENT_IN_RDBMS))
        attr.setCommentInRDBMS(column.getCommentInRDBMS());
      if(checkIfSelected(typeName, properties, EngPropertiesComparator.NOTES))
        attr.setNotes(column.getNotes());
      if(checkIfSelected(typeName, properties, EngPropertiesComparator.SOURCE_TYPE))
        attr.setSourceType(column.getSourceType());
      if(checkIfSelected(typeName, properties, EngPropertiesComparator.FORMULA_DESC))
         copyFormulaDesc(column, attr);
    } else
    {
      attr.setConstraintName( column.getConstraintName());
      attr.setUsesDefaultValue(column.getUsesDefaultValue());
      attr.setDefaultValue(column.getDefaultValue());
      attr.setComment(column.getComment());
      attr.setCommentInRDBMS(column.getCommentInRDBMS());
      attr.setNotes(column.getNotes());
      attr.setSourceType(column.getSourceType());
      copyFormulaDesc(column, attr);
    }
  }
  /**
   * Copies the formula text, even when null. A non-empty formula makes the source type "Derived"
   * unless it is already "Aggregate" in any case: a null source type with formula A+B becomes
   * Derived, while "aggregate" stays as it is.
   */
  private void copyFormulaDesc(Column column, Attribute attr)
  {
      String formulaDesc = column.getFormulaDesc();
      attr.setFormulaDesc(formulaDesc);
      if (formulaDesc != null && formulaDesc.length() > 0)
      {
         String sourceType = attr.getSourceType();
         if (sourceType == null || sourceType.equalsIgnoreCase("Aggregate") == false)
         {
            attr.setSourceType("Derived");
         }
      }
  }
  /**
   * Gives every engineered attribute the scope of its column: null when the column has no scope,
   * otherwise the object ID of the entity engineered from the scope table.
   */
  private void setColumnsScopeId() {
      for (Iterator i = design.getRelationalDesign().getTableSet().iterator(); i.hasNext();) {
          Table table = (Table) i.next();
          ContainedObject[] columns = table.getElements();
          for(int j = 0; j < columns.length; j++)
          {
             Column col = (Column)columns[j];
             Attribute att = col.getEngAttribute();
             if(att != null)
             {
                if(col.getScope() == null) att.setScopeId(null);
                else
                   att.setScopeId(((Table)col.getScope()).getEngEntity().getObjectID());
             }
          }
       }
  }
  
  /**
   * True only for a PK index whose every column is an FK column whose association was engineered
   * as an inheritance relation. A non-PK index, a non-FK column, or an FK without inheritance
   * gives false. A PK with no columns gives true, since the loop never runs.
   */
  private boolean isResultFromInheritance(Index ind) {
     boolean ret = false;
     if(!ind.isPK()) return ret;
     Iterator iter = ind.getElementsCollection().iterator();
     while(iter.hasNext())
     {
       Column col = (Column)iter.next();
       if(col.isFKColumn())
       {
          if(col.getFKIndexAssociation().getEngInheritanceRelation() == null) return ret;
       } else
       {
          return ret;
       }
     }
     ret = true;
     return ret;
  }
  
  /**
   * PK indexes and unique-constraint indexes become candidate keys, apart from PKs produced by
   * inheritance. Unmapped indexes create or reuse a key; mapped ones are updated by comparator or
   * by column synchronization.
   */
  private void processIndexes(Table table, Entity entity, XtdMapping mapping) {
     if(entity != null){
        KeyObject[] indexes = table.getKeys();                 
        for(int i = 0; i < indexes.length; i++) 
        {
            Index index = (Index)indexes[i];
            // PK indexes pass this filter unless they result from inheritance. A non-PK index passes only when its state is
            // "Unique Constraint", compared ignoring case.
            if((!index.isPK() && !index.getIndexState().equalsIgnoreCase("Unique Constraint")) || isResultFromInheritance(index)) continue; //only PKs and unique constraints become candidate keys
            // Only mappings to this entity count, so an index mapped elsewhere still gets a key
            // here.
            List ciMappings = index.getMappingsFor(entity);
            if(ciMappings.size() == 0)
            {
                if(index.shouldBeEngineered(mapping))
                {
                  CandidateKey key = null;
                  // An OID index reuses the entity's existing OID key, emptied first so that
                  // copyPropertiesFromIndexToKey can refill it.
                  if(index.isOidKey())
                  {
                     key = (CandidateKey)entity.getOidKey();          
                     if(key != null)
                        key.clearElements();
                  }
                  if(key == null)
                     key = entity.createCandidateKeyNoAddToKeys(new GUID().toString());
                  key.setName(getDesign().transformNameFromRelationalToLogical(index));
                  xmap.createMapping(key, index);
                  mapping.getIndexes().remove(index.getObjectID()); //For erased
                  copyPropertiesFromIndexToKey(index, key);
                  entity.add(key);
                  // A PK index also makes the key the entity's primary key.
                  if(index.isPK()) 
                     entity.setPK(key);
                  XtdMapping deletedMapping = index.getDeletedMapping(entity);
                  if(deletedMapping != null)
                     xmap.removeMapping(deletedMapping);
                }
             } else
             {
                // With a comparator the user's selected properties are copied; without one only
                // the key's attribute list and order are brought in line with the index.
                for(int j = 0; j < ciMappings.size(); j++)
                {
                   XtdMapping indexMapping = (XtdMapping)ciMappings.get(j);
                   if(!indexMapping.isRevEngineer()) continue;
                   CandidateKey key = (CandidateKey)indexMapping.getObjectMappedTo(index);
                   if(key != null)
                   {
                      EngPropertiesComparator comp = (EngPropertiesComparator)comparatorsMap.get(index.getObjectID()+key.getObjectID());
                      if(comp != null)
                      {
                         comp.copySelectedProperties();
                      } else
                      if(key != null)
                      {
                         //copy Columns order
                          synchronizeColumnsFromIndexToKey(index, key);
                      }
                   }
                }
           }
        }
     }
  }
  
  
  /**
   * Copies comments and notes, selected or all, then adds to the key each attribute mapped from an
   * index column. Attributes of another entity are skipped. A PK index also turns the key into a
   * PK.
   */
  private void copyPropertiesFromIndexToKey(KeyObject index, CandidateKey key) 
  { 
    key.setGeneratorID(index.getObjectID());
    if(!notForNewObjects)
    { 
      typeName = Design.KEY_INDEX;
      properties = design.getKeyIdxPropertyList();
      if(checkIfSelected(typeName, properties, EngPropertiesComparator.COMMENT_IN_RDBMS))
        key.setCommentInRDBMS(index.getCommentInRDBMS());
      if(checkIfSelected(typeName, properties, EngPropertiesComparator.COMMENT))
        key.setComment(index.getComment());
      if(checkIfSelected(typeName, properties, EngPropertiesComparator.NOTES))
        key.setNotes(index.getNotes());
    }else
    {
      key.setCommentInRDBMS(index.getCommentInRDBMS());
      key.setComment(index.getComment());
      key.setNotes(index.getNotes());
    }
    ContainedObject[] columns = index.getElements();
    for(int j = 0; j < columns.length; j++)
    {
       ContainedObject col = columns[j];
       // A column may map to several attributes; each mapped one that lives in the key's entity is
       // added.
       List colMappings = xmap.getMappingsForDesignPart(col, targetDesPartID);
       if(colMappings.size() > 0)
       {
          for(int k = 0; k < colMappings.size(); k++)
          {
             XtdMapping colMapping = (XtdMapping)colMappings.get(k);
             Attribute att = (Attribute)colMapping.getObjectMappedTo(col);
             if(att != null && att.getContainer() == key.getContainerObject()){  //else this attribute is delegate, inside key is base att            
                key.add(att);
             }
          }
       }
    }
    if(index.isPK()) 
      key.makePK();
  }
  
  /**
   * Three passes make the key hold exactly the attributes engineered in this entity from the index
   * columns, in index order. Example: key holds a and b, index columns map to c and a; c and a are
   * added, b is removed as it is not in the list, then c moves to position 0 and a to 1.
   */
  public static void synchronizeColumnsFromIndexToKey(Index index, KeyObject key)
  {
     ContainedObject[] columns = index.getElements();
                List newAttributes = new ArrayList();
                // The entity limits getEngAttribute to attributes inside this key's entity;
                // columns with no attribute there are left out of the key.
                Entity e = (Entity)key.getContainerWithKeyObject();
                 for(int j = 0; j < columns.length; j++) 
                 {
                    Column col = (Column)columns[j];
                    Attribute att = col.getEngAttribute(e);
                    if(att != null)
                    {
                       newAttributes.add(att);
                       key.add(att);    
                    }     
                  }
                  ContainedObject[] keyElements = key.getElements(); 
                  for(int i = 0; i < keyElements.length; i++)
                  {
                     ContainedObject indexColumn = keyElements[i];
                     if(!newAttributes.contains(indexColumn))
                        key.remove(indexColumn);
                  }
                  for(int i = 0; i < newAttributes.size(); i++)
                  {
                    key.moveToIndex((ContainedObject)newAttributes.get(i), i);
                  }
  }
  
  /**
   * Only FKs that should be engineered and whose table has no engineered relation are processed;
   * FKs of intersection tables are covered by createRelation.
   */
  private void processForeignKeys() 
  {
    for(int i = 0; i < fkeys.size(); i++)
    {
       FKIndexAssociation fkey = (FKIndexAssociation)fkeys.get(i);
       Table t = (Table)fkey.getContainerWithKeyObject();
       if(fkey.shouldBeEngineered() && t.getEngRelation() == null)
          {
             processFK(fkey);
          }
     }
  }
  //true if every local FK column is part of the PK and none has a circular reference
  private boolean isIdentifyingRelCandidate(FKIndexAssociation fkey)
  {
     // A table without a PK can't give an identifying relation.
     KeyObject pk = fkey.getContainerWithKeyObject().getPK();
     if(pk == null) return false;
     Index idx = fkey.getLocalFKIndex();
     Iterator iter = idx.getElementsCollection().iterator();
     while(iter.hasNext())
     {
        Column column = (Column)iter.next();
        // A column with a circular reference rules the FK out even if it belongs to the PK. An FK
        // index with no columns passes when a PK exists.
        if(column.hasCircularRef()) return false;
        if(pk.contains(column) )
           continue;
        else
           return false;
     }
     return true;
  }
  
  /**
   * Handles FK columns that reference themselves on a table whose entity is both ends of the
   * relation. The relation's delegate attribute is mapped to the column, creating the mapping when
   * absent, and marked as not reverse-engineered so later passes leave it alone. Associations
   * engineered as inheritance are skipped.
   */
  public void processSelfRefColumns(FKIndexAssociation assoc) {
	if(assoc.getEngInheritanceRelation() != null) return;
     if(!((Table)assoc.getContainerWithKeyObject()).shouldEngineerToRelation())
     {
       List assocMappings = xmap.getMappingsForDesignPart(assoc, targetDesPartID);
       for(int j=0; j < assocMappings.size(); j++) 
       {
		XtdMapping assocMapping = (XtdMapping) assocMappings.get(j);

		DesignObject mappedToObject  = assocMapping.getObjectMappedTo(assoc);
		// Each mapping of the association is expected to point to a Relation; mappings with no
		// target are skipped.
		if(mappedToObject == null) continue;
		 Relation engRel = (Relation)mappedToObject;
		 Iterator iter = assoc.getLocalFKIndex().getElementsCollection().iterator();
		 Table remote = assoc.getRemoteTable();
		 Table local = (Table)assoc.getContainerWithKeyObject();
		 Entity remoteEnt = remote.getEngEntity();
		 Entity localEnt = local.getEngEntity();
		 while(iter.hasNext())
		 {
			Column col = (Column)iter.next();
			Column ref = col.getReferencedColumn(assoc);
			// Only columns whose referenced column is the column itself are handled.
			if(col == ref) //self ref column
			{
			   if(remoteEnt != null && localEnt == remoteEnt) //delegate
			   {
				   Attribute refAtt = ref.getEngAttribute(remoteEnt);
				   Attribute att = remoteEnt.getAttributeForDelegate(refAtt, engRel);
				   if(att != null)
				   {
					  // An existing mapping from the attribute to the local table's design part is
					  // reused; otherwise one is created for the column.
					  XtdMapping mapping = att.getMappingFor((RelationalDesign)local.getDesignPart(), local);
					  if(mapping == null)
						 mapping = xmap.createMapping(att, col);
					  mapping.setRevEngineer(false);
				   }
			   }
			}
		 }
	  }
     }
  }
  
  
  /**
   * Turns an FK into a relation. Unmapped FKs create a relation from the referenced entity
   * (source) to the owning entity (target), with cardinality, optionality, identifying flag and
   * delete rule taken from the FK. Mapped FKs are updated through their comparator, or get the
   * identifying flag and optionality recomputed. FKs engineered as inheritance are skipped.
   */
  public void processFK(FKIndexAssociation assoc) {
    if(assoc.getEngInheritanceRelation() != null) return;
    if(!((Table)assoc.getContainerWithKeyObject()).shouldEngineerToRelation())
    {
    List assocMappings = xmap.getMappingsForDesignPart(assoc, targetDesPartID);
     if(assocMappings.size() == 0)
     {
        LogicalDesign ld = design.getLogicalDesign();
        Table remote = assoc.getRemoteTable();
        Table local = (Table)assoc.getContainerWithKeyObject();
        Entity remoteEnt = remote.getEngEntity();
        Entity localEnt = local.getEngEntity();
        // Both ends need engineered entities; otherwise no relation is created.
        if(remoteEnt != null && localEnt != null)
        {
           Relation rel = ld.createRelation();
           // Cardinality-change events are off while the relation is set up; the finally turns
           // them back on and sets the target cardinality to its own value, so the final value
           // goes through the setter once more with events on.
           rel.setFireCardinalityChange(false);
           try{
           rel.setName(assoc.getName());
           xmap.createMapping(rel, assoc);
           rel.setGeneratorID(assoc.getObjectID());
           rel.setTargetEntity(localEnt);
           rel.setSourceEntity(remoteEnt);
           Index remoteIndex = assoc.getRemoteIndex();
           // A remote index that is not the PK makes the relation's source key the candidate key
           // engineered from that index.
           if(!remoteIndex.isPK())
           {
              CandidateKey ck = remoteIndex.getEngCandidateKey(remoteEnt);//could be null
              if(ck != null)
                 rel.setSourcePk(ck);
           }
           // FK attributes get their generator and referenced attribute first, then the dependent
           // columns become relation attributes and optionality is derived.
           prepareFKAttributes(assoc, rel);
           copyRelationAttributes(rel,assoc);
           setOptionality(rel, assoc); 
           rel.setTargetTransferable(assoc.isTransferable());
           // The source side always gets cardinality 1; a one-to-one FK also sets the target to 1
           // and makes the referenced entity dominant.
           rel.setCardinality(Relation.SOURCE,1);
           if(assoc.isOneToOne())
           {
              rel.setCardinality(Relation.TARGET,1);
              rel.setDominantRole(remoteEnt);
           }
           if(isIdentifyingRelCandidate(assoc))
           {
              rel.setIdentifying(true);
              if(assoc.isOneToOne())
              {
              }
           }
           // A self-referencing FK makes the source optional and clears the dominant role,
           // overriding the one-to-one setting above.
           if(assoc.getTable() == assoc.getRemoteTable())
           {
              rel.setOptionalSource(true);
              rel.setDominantRole(null);
           }
           rel.setDeleteRule(assoc.getDeleteRule());
           }
           finally
           {
              rel.setFireCardinalityChange(true);
              rel.setTargetCardinality(rel.getTargetCardinality());
           }
           // Comments and notes are copied after the cardinality block, with the relation made
           // writable only for the copy.
           copyPropertiesFromFKToRelation(assoc, rel);
           TVRelation tv = (TVRelation)rel.getTopView();
           if(tv != null)
           {
              if(design.isEngineerCoordinates() && !design.getLogicalDesign().getMainView().isAutoRoute())
              {  
                 // With manual routing the connection points come from the FK's view on the
                 // relational main view, then the edge parameters are reset.
                 TVFKRelation fkRelation = (TVFKRelation)assoc.getViewFor(assoc.getDesignPart().getMainView());
                 copyConnectionPoints(fkRelation, tv);
                 tv.resetEdgeParams();
              }
           }
        }
     } else
     {
        // Existing mappings: with a comparator, the selected properties are copied and a Relation
        // target is rebuilt. Without one, only the identifying flag and optionality are
        // recomputed.
        for(int j = 0; j < assocMappings.size(); j++) 
        {
           XtdMapping assocMapping = (XtdMapping) assocMappings.get(j);
           DesignObject mappedToObject  = assocMapping.getObjectMappedTo(assoc);
           if(mappedToObject == null) continue;
           EngPropertiesComparator comp = (EngPropertiesComparator)comparatorsMap.get(assoc.getObjectID()+mappedToObject.getObjectID());
           if(comp != null)
           {
              comp.copySelectedProperties();
              if(mappedToObject instanceof Relation)
              {
                 boolean mandatoryDefined = false;
                 Relation rel = null;
                 // Only an FK_RelationComparator can report that mandatory was defined; any other
                 // comparator leaves it false.
                 if(comp instanceof FK_RelationComparator)
                 mandatoryDefined = ((FK_RelationComparator)comp).isMandatoryDefined();
                 rel = (Relation)mappedToObject;
                 prepareFKAttributes(assoc, rel);
                 rel.setFireCardinalityChange(false);
                 try{
                 copyRelationAttributes(rel, assoc);
                 if(isIdentifyingRelCandidate(assoc))
                 {
                    rel.setIdentifying(true);
                 } else
                 {
                    rel.setIdentifying(false);
                 }
                 rel.setCardinality(Relation.SOURCE, 1);
                 if(assoc.isOneToOne())
                 {
                    rel.setCardinality(Relation.TARGET, 1);
                 }
                 
                 // Optionality is recomputed when mandatory isn't defined, or when its holder
                 // exists and is either unmodified or both modified and selected; a modified but
                 // unselected holder keeps the user's value. The delete rule is copied only when
                 // its holder is modified and selected.
                 if(!mandatoryDefined)
                 {
                    setOptionality(rel, assoc);
                 }
                 else
                 {
                    EngPropertyHolder mandatory = comp.getPropertyHolderByName(PropertyNames.MANDATORY);
                    if(mandatory != null && ((mandatory.isModified() && mandatory.isSelected()) || !mandatory.isModified()))
                       setOptionality(rel, assoc);
                    EngPropertyHolder deleteRule = comp.getPropertyHolderByName(PropertyNames.DELETE_RULE);
                    if(deleteRule != null && deleteRule.isModified() && deleteRule.isSelected())
                       rel.setDeleteRule(assoc.getDeleteRule());
                 }
                    
                 }
                 finally
                 {
                     rel.setFireCardinalityChange(true);
                     rel.setTargetCardinality(rel.getTargetCardinality());
                 }
                 TVRelation tv = (TVRelation)rel.getTopView();
                 if(tv != null)
                 {
                    if(design.isEngineerCoordinates() && !design.getLogicalDesign().getMainView().isAutoRoute())
                    {  
                       TVFKRelation fkRelation = (TVFKRelation)assoc.getViewFor(assoc.getDesignPart().getMainView());
                       copyConnectionPoints(fkRelation, tv);
                       tv.resetEdgeParams();
                    }
                 }
              }
           } else
           {
              // Inheritance relations are skipped; any other relation gets its identifying flag
              // and optionality recomputed from the FK.
              if(assocMapping.getObjectMappedTo(assoc) instanceof  InheritanceRelation)
                 continue;
              Relation rel = (Relation)assocMapping.getObjectMappedTo(assoc);
              if(rel != null)
              {
                 if(isIdentifyingRelCandidate(assoc))
                 {
                    rel.setIdentifying(true);
                 } else
                 {
                    rel.setIdentifying(false);
                 }
                 setOptionality(rel, assoc);
              }
           }
            
        }
     }
     }
  }
  
  /**
   * Columns that depend on this FK and should be engineered become relation attributes. An
   * attribute is created and mapped when the column has none; otherwise the column+attribute
   * comparator is used, with a plain property copy as the fallback.
   */
  private void copyRelationAttributes(Relation rel, FKIndexAssociation assoc)
  {
     List columns = assoc.getTable().getColumnsDependinOn(assoc);
     for(int i=0; i< columns.size(); i++)
     {
        Column col = (Column)columns.get(i);
        if(col.shouldBeEngineered())
        {
         Attribute att = col.getEngAttribute();
         if(att == null)
         {
            att = rel.createAttribute();
            
            att.setName(getDesign().transformNameFromRelationalToLogical(col));
            getDesign().getRelationalDesign().getRMExtendedMap().createMapping(col, att);
         }
         EngPropertiesComparator comp = (EngPropertiesComparator)comparatorsMap.get(col.getObjectID()+att.getObjectID());
         if(comp != null)
         {
            comp.copySelectedProperties();
         } else
         {
            copyPropertiesFromColumnToAttribute(col, att);
         }
        }
     }
  }
  /**
   * Table overload: the non-PK engineerable columns of a table that becomes a relation are synced
   * as relation attributes, in the same create-or-compare way as the FK overload.
   */
  private void copyRelationAttributes(Relation rel, Table table)
  {
     Iterator iter = table.getElementsCollection().iterator();
     while(iter.hasNext())
     {
        Column col = (Column)iter.next();
        if(!col.shouldBeEngineered() || col.isPKElement()) continue;
        Attribute att = col.getEngAttribute();
         if(att == null)
         {
            att = rel.createAttribute();
            
            att.setName(getDesign().transformNameFromRelationalToLogical(col));
            getDesign().getRelationalDesign().getRMExtendedMap().createMapping(col, att);
         }
         EngPropertiesComparator comp = (EngPropertiesComparator)comparatorsMap.get(col.getObjectID()+att.getObjectID());
         if(comp != null)
         {
            comp.copySelectedProperties();
         } else
         {
            copyPropertiesFromColumnToAttribute(col, att);
         }
     }
  }
  
  /**
   * The FK side is optional when any local FK column allows nulls. The owning entity's side gets
   * that optionality and transferability. When that side is mandatory, RESTRICT makes the other
   * side optional and CASCADE makes it mandatory, in any case; any other rule leaves it unchanged.
   * An entity that is both source and target runs both blocks, and the second one wins.
   */
  private void setOptionality(Relation rel,  FKIndexAssociation assoc)
  {
     boolean optional = false;
    Iterator iter = assoc.getLocalFKIndex().getElementsCollection().iterator();
    while(iter.hasNext())
    {
       Column col = (Column)iter.next();
       if(col.getNullsAllowed())
       {
          optional = true;
          break;
       }
    }
    
     // The owning table's entity decides which end is adjusted; with no engineered entity nothing
     // changes.
     Entity owner = ((Table)assoc.getContainerWithKeyObject()).getEngEntity();
     if(owner != null)
            {
       if(owner == rel.getSourceEntity())
       {
          rel.setOptionalSource(optional);
          rel.setSourceTransferable(assoc.isTransferable());
          if(!optional)
          {
             if("RESTRICT".equalsIgnoreCase(assoc.getDeleteRule()))
             {
                rel.setOptionalTarget(true);
             } else
             if("CASCADE".equalsIgnoreCase(assoc.getDeleteRule()))
             {
                rel.setOptionalTarget(false);
             }
          }
       }  
       if(owner == rel.getTargetEntity())
       {
          rel.setOptionalTarget(optional);
          rel.setTargetTransferable(assoc.isTransferable());
          if(!optional)
          {
             if("RESTRICT".equalsIgnoreCase(assoc.getDeleteRule()))
             {
                rel.setOptionalSource(true);
             } else
             if("CASCADE".equalsIgnoreCase(assoc.getDeleteRule()))
             {
                rel.setOptionalSource(false);
             }
          }
       }
            }
  } 
  private void copyPropertiesFromFKToRelation(FKIndexAssociation fkIndexAss, Relation rel) 
  {
    // The relation is writable only around these setters and is locked again before returning.
    rel.setTemporaryWriteable(true);
    if(!notForNewObjects)
    { 
      typeName = Design.RELATION_FK;
      properties = design.getRelFKPropertyList();
      if(checkIfSelected(typeName, properties, EngPropertiesComparator.COMMENT))
        rel.setComment(fkIndexAss.getComment());  
      if(checkIfSelected(typeName, properties, EngPropertiesComparator.NOTES))
        rel.setNotes(fkIndexAss.getNotes());
      if(checkIfSelected(typeName, properties, EngPropertiesComparator.COMMENT_IN_RDBMS))
        rel.setCommentInRDBMS(fkIndexAss.getCommentInRDBMS());
    } else
    {
      rel.setComment(fkIndexAss.getComment());  
      rel.setNotes(fkIndexAss.getNotes());
      rel.setCommentInRDBMS(fkIndexAss.getCommentInRDBMS());
    }
    rel.setTemporaryWriteable(false);
  }
  
  /**
   * Links each local FK column's attribute to the referenced attribute. A column in only one FK
   * gets a direct link and the relation as generator, unless it references itself. A column shared
   * by several FKs keeps an existing link; if that link points elsewhere, a new delegate attribute
   * is created and mapped for this reference.
   */
  private void prepareFKAttributes(FKIndexAssociation fkIndexAss, Relation rel)
  {
    Iterator iter = fkIndexAss.getLocalFKIndex().getElementsCollection().iterator();
    while(iter.hasNext())
    {
       Column col = (Column)iter.next();
       // A column used by exactly one association belongs to this FK alone, so its attribute can
       // be re-linked freely.
       if(col.getAssociationsCount() == 1)
       {
          Attribute att = col.getEngAttribute();
          Column referedCol = col.getReferencedColumn(fkIndexAss);
          if(col == referedCol) 
             continue;
          if(att != null) att.setGeneratorID(rel.getObjectID());
          if(att != null && referedCol != null)
          {
             Attribute referedAtt = referedCol.getEngAttribute();
             if(referedAtt == null)
                referedAtt = referedCol.getEngAttribute();
             if(referedAtt != null)
                att.setReferedAttribute(referedAtt.getObjectID());
          }
       } else
       if(col.getAssociationsCount() > 1)
       {
          Attribute att = col.getEngAttribute();
          Column referedCol = col.getReferencedColumn(fkIndexAss);
          String referedAttID = null;
          if(att != null)
             referedAttID = att.getReferedAttribute();
          Attribute referedAtt = referedCol.getEngAttribute();
          // The shared column's attribute has no reference yet, so this FK claims it.
          if(att != null && referedAttID == null)
          {
             if(att != null) att.setGeneratorID(rel.getObjectID());
             if(referedAtt == null)
                referedAtt = referedCol.getEngAttribute();
             if(referedAtt != null)
                att.setReferedAttribute(referedAtt.getObjectID());
          } else
          if(att != null && referedAtt != null &&
             ((!att.isFKAttribute() || att.getDelegate() != referedAtt) &&
                (referedAttID == null || !referedAtt.getObjectID().equals(referedAttID))))
          {
             //if delegated attribute already exists, then just reuse it
             //otherwise create new one and add it to the mapping
             Entity owner = ((Table)fkIndexAss.getContainerWithKeyObject()).getEngEntity();
             // A new delegate is made only when the owner has no attribute delegating to the
             // referenced attribute and is not based on a structured type; it takes the referenced
             // attribute's long name and is mapped to the column.
             if(owner != null)
             if(owner.getAttributeReferingDelegate(referedAtt.getObjectID()) == null)
             {
            	if(!owner.isBST()) {
   	   	       	   Attribute newAtt = owner.createAttribute(referedAtt.getLongName()); 
            	   newAtt.setReferedAttribute(referedAtt.getObjectID());
            	   copyPropertiesFromColumnToAttribute(col, newAtt);
            	   newAtt.setGeneratorID(rel.getObjectID());
            	   xmap.createMapping(newAtt, col);
            	}
             }     
          }
       }
    }
  }
  
  /**
   * Only tables that should be engineered and that engineer to a relation reach createRelation.
   */
  private void createRelations()
  {
      for (Iterator i = design.getRelationalDesign().getTableSet().iterator(); i.hasNext();) {
          Table table = (Table) i.next();
          if(table.shouldBeEngineered())
            if(table.shouldEngineerToRelation())
            {
                createRelation(table);
            }
      }
  }
  
  /**
   * A table with no engineered relation becomes one, its source and target entities taken from the
   * original containers of its first two FK associations. The table therefore needs at least two.
   * An entity already engineered from it is removed. A table that already has a relation only
   * refreshes that relation's comparator properties and attributes.
   */
  private void createRelation(Table table) {
    if(table.getEngRelation() == null)
    {
      FKIndexAssociation dependentOn[] = table.getFKAssociations();
      Table remoteEnd = (Table)dependentOn[0].getOriginalContainer();
      Table localEnd = (Table)dependentOn[1].getOriginalContainer();
      LogicalDesign ld = design.getLogicalDesign();
      Entity sourceEntity = remoteEnd.getEngEntity();
      Entity targetEntity = localEnd.getEngEntity();
      // Both ends need engineered entities; otherwise no relation is made.
      if(sourceEntity != null && targetEntity != null)
      {
        Relation rel = table.getEngRelation();      
        if(rel == null)
        {
             Entity engEnt = table.getEngEntity();
            if(engEnt != null)
                engEnt.remove(true);
           rel = ld.createRelation();
           rel.setName(table.getName());
           xmap.createMapping(rel,table);
        }
           rel.setGeneratorID(table.getObjectID());
           rel.setTargetEntity(targetEntity);
           rel.setSourceEntity(sourceEntity);
           // Both cardinalities are set to 0 for relations built from a table.
           rel.setCardinality(Relation.SOURCE, 0);
           rel.setCardinality(Relation.TARGET, 0);

           copyRelationAttributes(rel, table);
          TVRelation tv = (TVRelation)rel.getTopView();
          if(tv != null)
          {
             // A new relation's view needs its connection added before the attributes are
             // displayed.
             tv.addConnection();
             tv.displayRelationAttributes();
          }
      }
    }
    else
    {
     // Each mapping whose target is a Relation is refreshed; mappings to other object kinds are
     // ignored here.
     List tableMapping = xmap.getMappingsForDesignPart(table, targetDesPartID);
     if(tableMapping.size() > 0)
     {
        for(int j=0; j < tableMapping.size(); j++) 
        {
           XtdMapping mapping = (XtdMapping) tableMapping.get(j);
           DesignObject mappedToObject = mapping.getObjectMappedTo(table);
           if(mappedToObject instanceof Relation)
           {
              Relation rel = (Relation)mappedToObject;  
           
                    EngPropertiesComparator comp = (EngPropertiesComparator)comparatorsMap.get(table.getObjectID()+rel.getObjectID());
                    if(comp != null)
                    {
                       comp.copySelectedProperties();
                    }
                    copyRelationAttributes(rel,table);
                     TVRelation tv = (TVRelation)rel.getTopView();
                    if(tv != null)
                    {
                       tv.displayRelationAttributes();
                    }
           }
        }
     }
    }
  }
  /**
   * Mirrors relational subviews into logical subviews and places view synonyms of the engineered
   * entities, entity views and relations in them. With engineer-as-subview on, the relational main
   * view also gets a logical subview of its own.
   */
  private void engineerAllSubviews(Design design) {
     Iterator subviews = design.getRelationalDesign().getPhysicalDesignSubviews().iterator();
     RelationalDesign re = design.getRelationalDesign();
     LogicalDesign ld = design.getLogicalDesign();

     if(design.isEngineerAsSubView())
     {
        DPVRelational mainDPV = (DPVRelational)re.getMainView(); //we have only one mainview
        // The logical subview is found first by the DPV ID that generated it, then by the
        // relational view's own non-empty generator ID, and only then created with the "From_RM_"
        // name prefix.
        DPVLogicalSubView logSub = (DPVLogicalSubView)ld.getSubViewGeneratedByDPV(mainDPV.getDPVId());
        if(logSub == null)
        {
           if(mainDPV.getGeneratorId() != null && !"".equalsIgnoreCase(mainDPV.getGeneratorId()))
              logSub = (DPVLogicalSubView)ld.getSubViewByID(mainDPV.getGeneratorId());
           if(logSub == null)
           {
              logSub = (DPVLogicalSubView)ld.createDesignPartSubView();
              logSub.setName("From_RM_"+mainDPV.getName());
              logSub.setGeneratorId(mainDPV.getDPVId());
              xmap.createMapping(logSub.getPlaceHolder(), re.getMainDPVPlaceHolder());
           } 
        }

        try {
          // Undo stays locked while synonyms are added and is unlocked in the finally even if a
          // step throws.
          logSub.getUndoManager().setLocked(true);
          for(TVTable tv : (Collection<TVTable>)mainDPV.getTVTables())
          {
             if(tv.getModel().shouldBeEngineered())
                engineerTableSynonyms(tv, logSub);
          }
          for(TVView tv : (Collection<TVView>)mainDPV.getTVViews())
          {
             engineerTableViewSynonyms(tv, logSub);
          }
        } finally
        {
          logSub.getUndoManager().setLocked(false);
        }
        logSub.setVisible(true);
     }
     
     for(;subviews.hasNext();)
     {

        DesignPartViewPlaceHolder dpvPH = (DesignPartViewPlaceHolder)subviews.next();
        // Placeholders that should not be engineered are skipped.
        if(!dpvPH.shouldBeEngineered())
           continue;
        DPVRelationalSubView mdpv = (DPVRelationalSubView)dpvPH.getDesignPartView();
        DPVLogicalSubView ldpv = (DPVLogicalSubView)ld.getSubViewGeneratedByDPV(mdpv.getDPVId());
        if(ldpv == null)
        {
           if(mdpv.getGeneratorId() != null && !"".equalsIgnoreCase(mdpv.getGeneratorId()))
              ldpv = (DPVLogicalSubView)ld.getSubViewByID(mdpv.getGeneratorId());
           if(ldpv == null)
           {
              ldpv = (DPVLogicalSubView)ld.createDesignPartSubView();
              ldpv.setName("From_RM_"+mdpv.getName());
              ldpv.setGeneratorId(mdpv.getDPVId());
              // Comments and notes are copied only when the logical subview is newly created.
              copyPropertiesFromSubViewToSubView((DPVRelationalSubView)dpvPH.getDesignPartView(), ldpv);
              xmap.createMapping(mdpv.getPlaceHolder(), ldpv.getPlaceHolder());
           } 
        }
        try {
          ldpv.getUndoManager().setLocked(true);
          for(TVTable tv : (Collection<TVTable>)mdpv.getTVTables())
          {
             if(tv.getModel().shouldBeEngineered())
                engineerTableSynonyms(tv, ldpv);
          }
          // Each FK relation drawn in the relational subview places the engineered relation's view
          // in the logical subview. If the relation has no view there, its source and target views
          // are requested first and the lookup is repeated.
          for(TVFKRelation fkRel : (Collection<TVFKRelation>)mdpv.getTVFKRelations())
          {
             Relation rel = ((FKIndexAssociation)fkRel.getModel()).getEngRelation();
             if(rel != null)
             {
                TVRelation tv = (TVRelation)rel.getViewFor(ldpv);
                if(tv == null) //no source or target
                {
                   rel.getSourceTV(ldpv);
                   rel.getTargetTV(ldpv);
                   tv = (TVRelation)rel.getViewFor(ldpv);
                }
                if(tv != null)
                {
                   if(design.isEngineerCoordinates() && !design.getLogicalDesign().getMainView().isAutoRoute())
                   {
                      copyConnectionPoints(fkRel, tv);
                      tv.resetEdgeParams();
                   }
                }
             }
          }
          for(TVView tv : (Collection<TVView>)mdpv.getTVViews())
          {
             engineerTableViewSynonyms(tv, ldpv);
          }
        } finally
        {
          ldpv.getUndoManager().setLocked(false);
        }
        // The logical subview's visibility follows the relational subview.
        ldpv.setVisible(mdpv.isVisible());
     }
  }
  /**
   * Finds the table's entity, by the entity generated from the table for user-generated tables, or
   * else by generator ID and then by the same fallback. It then finds or makes the entity's view
   * in the subview; a view belonging to another design part view is replaced by a new synonym.
   * Coordinates are copied each time when enabled.
   */
  private void engineerTableSynonyms(TVTable tvTable, DesignPartView ldpv)
  {
    Table table = (Table)tvTable.getModel();
    Entity ent = null;
    if(ModelIDObject.USER_GENERATED.equalsIgnoreCase(table.getGeneratorID())) //this is user created Entity
    {
      ent = (Entity)(table.getDesign().getLogicalDesign().getEntitySet().getObjectGeneratedBy(table.getObjectID()));
    } else
    {
      ent =  (Entity)(table.getDesign().getLogicalDesign().getEntitySet().getObjectByID(table.getGeneratorID()));
      if(ent == null)
         ent =  (Entity)(table.getDesign().getLogicalDesign().getEntitySet().getObjectGeneratedBy(table.getObjectID())); 
    }
    if(ent != null)
    {
      // The view is looked up by the table view's generator ID first, then by its view ID.
      TVEntity view = (TVEntity)ent.getTopViewByGeneratorID(ldpv, tvTable.getGeneratorID());
      if(view == null)
      {
          view = (TVEntity)ent.getTopViewByID(ldpv, tvTable.getViewID());
      }
      if(view == null || view.getDesignPartView() != ldpv)
      {
         view = (TVEntity)ent.getTopView().createViewSynonim(ldpv);
         view.setGeneratorID(tvTable.getViewID());
         view.addTVRelations(ldpv);
      }
      if(table.getDesign().isEngineerCoordinates()) // engineer them on every sub
        ldpv.getApplicationView().setGraphicalPropsFor(view, ldpv.getApplicationView().getGraphicalPropsFor(tvTable));
    } else
    {
        if(table.shouldEngineerToRelation())
        {

        }
    }
  }
    /**
     * Every view of every relation has its edge parameters reset once all relation views exist.
     */
    private void resetRelationTopViews(){
        for(Iterator iterator = this.design.getLogicalDesign().getRelationSet().iterator(); iterator.hasNext();){
            Relation rel = (Relation)iterator.next();
            for(TVRelation tv: (List<TVRelation>)rel.getAllTVRelations()){
                tv.resetEdgeParams();
            }
        }
    }
        private void processTableViews() {
        for (Iterator i = design.getRelationalDesign().getTableViewSet().iterator(); i.hasNext();) {
          TableView view = (TableView) i.next();
          processTableView(view);
        }
  }

    /**
     * Same create-or-update pattern as tables: an unmapped view that should be engineered gets a
     * new entity view and its deleted mapping redirected; mapped views copy comparator-selected
     * properties and coordinates.
     */
    private void processTableView(TableView view) {
        List viewMapping = xmap.getMappingsForDesignPart(view, targetDesPartID);
        if(viewMapping.size() == 0)
        {
            if(view.shouldBeEngineered())
            {
                String entViewName = getDesign().transformNameFromRelationalToLogical(view);
                EntityView entView = this.design.getLogicalDesign().createEntityView(entViewName);
                xmap.createMapping(entView, view);
                copyPropertiesFromTableViewToEntityView(view, entView);
                if (this.design.isEngineerCoordinates()) {
                  setGraphicalPropertiesOnNewObject(view, entView);
                }
                XtdMapping deletedMapping = view.getDeletedMapping();
                if(deletedMapping != null)
                {
                  view.updateDeletedMappings(deletedMapping.getDeletedID(), entView.getObjectID(), entView.getDesignPartId());
                  xmap.removeMapping(deletedMapping);
               }            
            }
        } else
            {
                for(int j=0; j < viewMapping.size(); j++) 
                    {
                    XtdMapping mapping = (XtdMapping) viewMapping.get(j);
                    if(!mapping.isRevEngineer()) continue;
                    DesignObject mappedToObject  = mapping.getObjectMappedTo(view);
                    if(mappedToObject != null && mappedToObject instanceof EntityView)
                        {
                        
                        EntityView  entView = (EntityView)mappedToObject;  
                        EngPropertiesComparator comparator = (EngPropertiesComparator)comparatorsMap.get(view.getObjectID()+entView.getObjectID());
                        if (comparator != null)
                            {
                            comparator.copySelectedProperties();
                            }
                            if(design.isEngineerCoordinates())
                                setGraphicalPropertiesOnNewObject(view,entView);
                        }
                    }
            }
    }
 /**
  * Copies view properties, SQL parts and flags. It then maps used tables to their entities,
  * rebuilds order-by and column attribute views, and finally group-by entries. Group-by must come
  * after the columns, because it finds attribute views by the column-view IDs that
  * copyColumnToAttribute stores as generator IDs.
  */
 private void copyPropertiesFromTableViewToEntityView(TableView view, EntityView entView) {
   entView.setGeneratorID(view.getObjectID());
   entView.setBasedOnStructuredType(view.getBasedOnStructuredType());
   if(!notForNewObjects)
    {
      typeName = Design.ENTVIEW_TBLVIEW;
        properties = design.getViewPropertyList();  
      if(checkIfSelected(typeName, properties, EngPropertiesComparator.COMMENT))
        entView.setComment(view.getComment());
      if(checkIfSelected(typeName, properties, EngPropertiesComparator.COMMENT_IN_RDBMS))
        entView.setCommentInRDBMS(view.getCommentInRDBMS());
      if(checkIfSelected(typeName, properties, EngPropertiesComparator.NOTES))
        entView.setNotes(view.getNotes());
    }else
    {
      entView.setComment(view.getComment());
      entView.setCommentInRDBMS(view.getCommentInRDBMS());
      entView.setNotes(view.getNotes());
    }
    //general
    entView.setWhere(view.getWhere());
    entView.setGroupBy(view.getGroupBy());
    entView.setHaving(view.getHaving());
    entView.setUserDefined(view.getUserDefined());
    entView.setUserDefinedSQL(view.getUserDefinedSQL());
    entView.setLayoutSQL(view.getLayoutSQL());
    entView.setParsed(view.isParsed());
    entView.setIncorrectSQL(view.isIncorrectSQL());
    entView.setValidSQL(view.isValidSQL());

    // A used table with no engineered entity, or one not found in the relational table set, is
    // left out of the entity view's containers.
    List containers = view.getUsedContainers(); 
    for(int k = 0; k < containers.size(); k++)
    {
      AbstractView.ContainerHolder holder = (AbstractView.ContainerHolder)containers.get(k);
      String tabAlias = holder.getAlias();
      String targetTableID = holder.getContainer().getObjectID();
      Table targetTable = (Table)design.getRelationalDesign().getTableSet().getObjectByID(targetTableID);
      if(targetTable != null)
      {
        Entity targetEntity = targetTable.getEngEntity();
        if(targetEntity != null )
        { 
          entView.addToContainers(targetEntity, tabAlias);
        }
      }
    }
    // Each order-by key is a column-view ID and its value is passed on to addToOrderBy; an ID with
    // no matching column view is printed and skipped.
    Set keys = view.getOrderByMap().keySet();
    Iterator iter = keys.iterator();
    while(iter.hasNext())
    {
       String columnID = (String)iter.next();
      ColumnView colView = (ColumnView)view.getObjectByID(view.getOrderByList(), columnID);
       if(colView != null)
       {
          AttributeView attView = new AttributeView(entView.getDesignPart());
          attView.setDesign(entView.getDesign());
          copyColumnToAttribute(colView, attView);
          attView.setView(entView);
          entView.addToOrderBy(attView, (String)view.getOrderByMap().get(columnID));
       } else
       {
          System.out.println("ReverseEngineering.copyPropertiesFromTableViewToEntityView: Unable to find ColumnView: "+columnID);
       }
    }
    // Views based on a structured type get no attribute views from their columns.
    if(!view.isBST())
    {
       ContainedObject[] columns = view.getElements();
       for(int i = 0; i < columns.length; i++)
       {
            ColumnView colView = (ColumnView)columns[i];
            AttributeView attView = new AttributeView(entView.getDesignPart());
            attView.setDesign(entView.getDesign());
            copyColumnToAttribute(colView, attView);
            attView.setView(entView);
            attView.setContainer(entView);
            entView.add(attView);
       }
    }
    
    // Group-by columns whose attribute view is not found are skipped.
    for(int i = 0; i<view.getGroupByList().size(); i++)
    {
      ColumnView cv = (ColumnView)view.getGroupByList().get(i);
      if(cv!=null)
      {
        AttributeView av= (AttributeView)entView.getElementGeneratedBy(cv.getObjectID());
        if(av!=null)
        {
          entView.addGroupByList(av);
        }
      }
    }
    
  }
  /**
   * Copies one column view onto an attribute view, recording the column view's ID as generator ID.
   * Referenced columns and tables are translated to their engineered attribute and entity.
   */
  public void copyColumnToAttribute(ColumnView col, AttributeView att) {
    att.setGeneratorID(col.getObjectID());
    col.copyDefaults( att);
      att.setTableAlias(col.getTableAlias());
      att.setAlias(col.getAlias());
      att.setExpression(col.getExpression());
      att.setDataType(col.getDataType());
   if(col.getReferencedColumn() != null)
   {
      Column associatedColumn = (Column)col.getReferencedColumn();
      Attribute associatedAtt = associatedColumn.getEngAttribute();
      att.setReferencedColumn(associatedAtt);
   }
     if(col.getTable() != null)
     {
        Table associatedTable = (Table)col.getTable();
        Entity associatedEntity = associatedTable.getEngEntity();
        att.setEntity(associatedEntity);
     }
     att.setScopeId(col.getScopeId());
     att.setReference(col.isReference());
     att.setStructuredType(col.getStructuredType());
  }
  
   /**
    * Copies connection points between two connector views through DesignPartView.
    */
   public static void copyConnectionPoints(TVConnector conFrom, TVConnector conTo) {
    DesignPartView.copyConnectionPoints(conFrom, conTo);
  }
 
   /**
    * Same lookup and synonym creation as engineerTableSynonyms but for views, and without adding
    * relation views to the new synonym.
    */
   private void engineerTableViewSynonyms(TVView tvTable, DesignPartView ldpv) 
   {
    TableView table = (TableView)tvTable.getModel();
    EntityView engView = null;
    if(ModelIDObject.USER_GENERATED.equalsIgnoreCase(table.getGeneratorID())) //this is user created Entity
    {
      engView = (EntityView)(table.getDesign().getLogicalDesign().getEntityViewSet().getObjectGeneratedBy(table.getObjectID()));
    } else
    {
      engView =  (EntityView)(table.getDesign().getLogicalDesign().getEntityViewSet().getObjectByID(table.getGeneratorID()));
      if(engView == null)
         engView =  (EntityView)(table.getDesign().getLogicalDesign().getEntityViewSet().getObjectGeneratedBy(table.getObjectID()));
    }
    if(engView != null)
    {
      TVEntityView view = (TVEntityView)engView.getTopViewByGeneratorID(ldpv, tvTable.getGeneratorID());
      if(view == null)
      {
          view = (TVEntityView)engView.getTopViewByID(ldpv, tvTable.getViewID());
      }
      if(view == null || view.getDesignPartView() != ldpv)
      {
         view = (TVEntityView)engView.getTopView().createViewSynonim(ldpv);
         view.setGeneratorID(tvTable.getViewID());
      }
      if(table.getDesign().isEngineerCoordinates()) // engineer them on every sub
        ldpv.getApplicationView().setGraphicalPropsFor(view, ldpv.getApplicationView().getGraphicalPropsFor(tvTable));
    }
  }

  
  private void copyPropertiesFromSubViewToSubView(DPVRelationalSubView subV, DPVLogicalSubView logical)
  {
     logical.getPlaceHolder().setComment(subV.getPlaceHolder().getComment());
     logical.getPlaceHolder().setNotes(subV.getPlaceHolder().getNotes());
  }
  
  
  /**
   * True only when objType matches one of the five engineering type constants and the list holds a
   * holder whose name equals propertyUXname, ignoring case, and that is selected. An unknown type
   * or no match gives false. All five branches scan the list the same way.
   */
  private boolean checkIfSelected(String objType, List properties, String propertyUXname) {  
    if(objType.equalsIgnoreCase(Design.ENTITY_TABLE)) {
      for(int i=0;i<properties.size();i++) {
        EngPropertyHolder eph = (EngPropertyHolder)properties.get(i);
        if(eph.getName().equalsIgnoreCase(propertyUXname) && (eph.isSelected()))
          return true;
      }
    }else if(objType.equalsIgnoreCase(Design.ATTRIBUTE_COLUMN)) {
      for(int i=0;i<properties.size();i++) {
        EngPropertyHolder eph = (EngPropertyHolder)properties.get(i);
        if(eph.getName().equalsIgnoreCase(propertyUXname) && (eph.isSelected()))
          return true;
      }
    } else if(objType.equalsIgnoreCase(Design.ENTVIEW_TBLVIEW)) { 
      for(int i=0;i<properties.size();i++) {
        EngPropertyHolder eph = (EngPropertyHolder)properties.get(i);
        if(eph.getName().equalsIgnoreCase(propertyUXname) && (eph.isSelected()))
          return true;
      }
    } else if(objType.equalsIgnoreCase(Design.KEY_INDEX)) { 
      for(int i=0;i<properties.size();i++) {
        EngPropertyHolder eph = (EngPropertyHolder)properties.get(i);
        if(eph.getName().equalsIgnoreCase(propertyUXname) && (eph.isSelected()))
          return true;
      }
    } else if(objType.equalsIgnoreCase(Design.RELATION_FK)) { 
      for(int i=0;i<properties.size();i++) {
        EngPropertyHolder eph = (EngPropertyHolder)properties.get(i);
        if(eph.getName().equalsIgnoreCase(propertyUXname) && (eph.isSelected()))
          return true;
      }
     } 
    return false;
  }
  
  /**
   * Only arcs with no mapping to the logical design get a new logical arc.
   */
  private void processArcs()
  {
     Iterator iter = design.getRelationalDesign().getArcSet().iterator();
     String logObjID =  design.getLogicalDesign().getObjectID();
     while(iter.hasNext())
     {
         FKArc arc = (FKArc)iter.next();
         List objectsMappings = xmap.getMappingsForDesignPart(arc, logObjID);
         if(objectsMappings.size() == 0)
         {
            createNewArc(arc);
         }
     }
  }
  /**
   * Collects the relations engineered on the arc table's entity from each FK of the arc. When more
   * than one is found, the entity is put first: three FKs with two engineered give entity, rel1,
   * rel2. A single relation is passed alone. The mapping is created only when createArc returns an
   * arc.
   */
  private void createNewArc(FKArc arc)
  {
     Table table = arc.getTable();
     if(table == null ) return;
     Entity arcTableEntity = table.getEngEntity();
     if(arcTableEntity == null) return;
     List relations = new ArrayList();
     List fkeys = arc.getFkeys();
     Iterator iter = fkeys.iterator();
     while(iter.hasNext())
     {
        FKIndexAssociation fkAss = (FKIndexAssociation)iter.next();
        Relation rel = fkAss.getEngRelation(arcTableEntity);
        if(rel != null)
        {
           relations.add(rel);
        }
     }
     if(relations.size() > 1)
        relations.add(0,arcTableEntity);
     
     Arc engArc = ((LogicalDesign)arcTableEntity.getDesignPart()).createArc(relations.toArray());
     if(engArc != null)
     {
        xmap.createMapping(engArc, arc); 
     }
  }
  
  /**
   * Runs last, after views, entities and attributes are all engineered and mapped.
   */
  private void processSQLNames()
  {
        for (Iterator i = design.getRelationalDesign().getTableViewSet().iterator(); i.hasNext();) 
        {
            TableView view = (TableView) i.next();
            processSQLNamesForView(view);
        }
  }
  /**
   * Rebuilds the SQL names of each mapped entity view. The list is cleared and SQL marked invalid,
   * then each relational name helper is translated: tables to entities, views to entity views,
   * columns to attributes, column views to the same-named element. Each target gets the entity
   * view as a listener. A known object without a counterpart marks the SQL incorrect; an ID
   * unknown to the design is cloned unchanged.
   */
  private void processSQLNamesForView(TableView view)
  {
     List viewMapping = xmap.getMappingsForDesignPart(view, targetDesPartID);
     for(int j=0; j < viewMapping.size(); j++) 
     {
        XtdMapping mapping = (XtdMapping) viewMapping.get(j);
        if(!mapping.isRevEngineer()) continue;
        DesignObject mappedToObject  = mapping.getObjectMappedTo(view);
        if(mappedToObject != null && mappedToObject instanceof EntityView)
        {
           EntityView entView = (EntityView)mappedToObject;
           entView.getSQLNames().clear();
           entView.setValidSQL(false);
           List sqlNames = view.getSQLNames();
           for(int i = 0; i < sqlNames.size(); i++)
           {
              SQLNameHelper helper = (SQLNameHelper)sqlNames.get(i);
              DesignObject affectedObject = getDesign().getDesignObject(helper.getID());
              if(affectedObject != null)
              {
                 if( affectedObject instanceof Table)
                 {
                    Table table = (Table)affectedObject;
                    Entity tableEntity = table.getEngEntity();
                    if(tableEntity != null)
                    {
                          SQLNameHelper newHelper = new SQLNameHelper(true, false);
                          newHelper.setID(tableEntity.getObjectID());
                          newHelper.setTableName(tableEntity.getName());
                          // The schema name is added only when the view allows schemas on reverse
                          // engineering and the table has a schema.
                          if(view.canSetSchemaToTablesOnRE() && table.getSchemaObject() != null)
                              newHelper.setSchema(table.getSchemaObject().getName());
                          entView.getSQLNames().add(newHelper);
                          tableEntity.addObjectListener(entView);
                    } else
                    {
                       entView.setIncorrectSQL(true);
                    }
                    
                 } else
                 {
                    if(affectedObject instanceof TableView)
                    {
                       EntityView engEntityView = ((TableView)affectedObject).getEngEntityView();
                       if(engEntityView != null)
                       {
                          SQLNameHelper newHelper = new SQLNameHelper(true, true);
                          newHelper.setID(engEntityView.getObjectID());
                          newHelper.setTableName(engEntityView.getName());
                          if(view.canSetSchemaToTablesOnRE() && engEntityView.getSchemaObject() != null)
                              newHelper.setSchema(engEntityView.getSchemaObject().getName());
                          entView.getSQLNames().add(newHelper);
                          engEntityView.addObjectListener(entView);
                       } else
                       {
                          entView.setIncorrectSQL(true);
                       }
                    } else
                    {
                       if(affectedObject instanceof Column)
                       {
                          Attribute att =  ((Column)affectedObject).getEngAttribute();
                          if(att != null)
                          {
                              SQLNameHelper newHelper = new SQLNameHelper(false, false);
                              newHelper.setID(att.getObjectID());
                              newHelper.setTableName(att.getContainer().getName()); 
                              newHelper.setColumnName(att.getName()); 
                              entView.getSQLNames().add(newHelper);
                              att.addObjectListener(entView);
                          } else
                          {
                             entView.setIncorrectSQL(true);
                          }
                       } else
                       {
                          if(affectedObject instanceof ColumnView)
                          {
                             ColumnView colView = (ColumnView)affectedObject;
                             TableView tabView = (TableView)colView.getContainer();
                             // The column view is matched by name within its own view, and the
                             // helper takes that element's ID and container name.
                             ContainedObject contained = tabView.getElementByName(colView.getName());
                             if(contained != null)
                             {
                                SQLNameHelper newHelper = new SQLNameHelper(false, false);
                                newHelper.setID(contained.getObjectID());
                                newHelper.setTableName(contained.getContainer().getName()); 
                                newHelper.setColumnName(contained.getName()); 
                                entView.getSQLNames().add(newHelper);
                                contained.addObjectListener(entView);
                             } else
                             {
                                entView.setIncorrectSQL(true);
                             }
                          }
                       }
                    }
                 }
              } else
              {
                 SQLNameHelper newHelper = helper.clone();
                 entView.getSQLNames().add(newHelper);
              }
           } 
        }
     }
  }
}
