/*
 * Forward-engineers entity inheritance hierarchies and relations of a logical design into the
 * tables, keys, foreign keys, discriminator columns and mapping records of one relational design.
 * Each hierarchy follows the strategy named on its entities: "Single Table" puts the whole tree
 * into the root's table, "Table per child" gives each leaf a table that also holds its ancestors'
 * attributes, and "Table for each entity" gives each entity a table linked to its parent by
 * foreign keys. Every step first reads existing mappings from the design's extended map, filtered
 * to this relational design, and then reuses, empties, deletes or creates tables from them.
 * Attribute and key copying is delegated to the FWDEngineering instance. Table creation
 * (processRoot, processInhEntity, processInhEntityNew) must run before the post-processing
 * methods, which find tables only through the mappings it records.
 */
package oracle.dbtools.crest.model.design.engineering;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.InheritanceRelation;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.ApplyNamingStandards;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKArc;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.xtdmapping.ExtendedMap;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.TVConnector;

public class FEEntityHierarchy {

    /**
     * Object id of the target relational design; every xmap.getMappingsForDesignPart lookup on a
     * logical object uses it, so only mappings into this relational design are seen.
     */
    private String targetDesPartID;
    /**
     * Relational design that receives new tables; it is also passed to getEngIndex, getEngColumn
     * and getEngTable so that engineered counterparts are looked up inside this design only.
     */
    private RelationalDesign pdes;
    private FWDEngineering fwdEngineering;
    /**
     * Extended map of the design, taken once in the constructor; all mappings between logical and
     * relational objects are read from it, created in it and removed from it.
     */
    private ExtendedMap xmap;
    private Design design;
    /**
     * Keyed by a logical object id directly followed by a relational object id (for example entity
     * id "E1" and table id "T7" give "E1T7"); values are EngPropertiesComparator instances whose
     * selected properties are copied onto existing targets. It is null until setComparatorsMap is
     * called and is read without a null check.
     */
    private Map comparatorsMap;

    private static String _ID = "_ID";

    /**
     * Keeps the collaborators and derives the target design-part id and the extended map from the
     * given designs, so both designs must be non-null.
     */
    public FEEntityHierarchy(FWDEngineering fwdEngineering,Design design,RelationalDesign pdes){
        this.fwdEngineering=fwdEngineering;
        targetDesPartID=pdes.getObjectID();
        this.pdes=pdes;
        this.design=design;
        xmap=design.getExtendedMap();
    }

    /**
     * Handles one entity of a hierarchy by its strategy name; names are compared exactly, so an
     * unknown or differently cased name, or a non-hierarchical entity, leaves everything
     * unchanged.
     */
    public void processInhEntity(Entity entity) {
        if(entity.isHierarchicalEntityType()) {
            if("Single Table".equals(entity.getFwdEngineeringStrategyName())) {
                // Only the root gets a table; other entities lose tables that were made under a
                // different strategy.
                singleTableInheritance(entity);
            }else if("Table per child".equals(entity.getFwdEngineeringStrategyName())) {
                // Only leaves get tables; inner entities lose tables whose mapping is not the leaf
                // type.
                tablePerChildInheritance(entity);
            }else if("Table for each entity".equals(entity.getFwdEngineeringStrategyName())) {
                // Every entity of the hierarchy gets or keeps its own table tagged INH_TYPE_ALL.
                processEntity(entity,XtdMapping.INH_TYPE_ALL);
            }
        }
    }

    /**
     * Processes keys of an entity and then, depth first, of each child that already has a mapping
     * to the same table; a child without such a mapping ends the descent down its branch, which is
     * why the attribute pass that creates those mappings has to run first.
     */
    private void processKeys_Single(Entity entity, Table table, XtdMapping mapping) {
        // The primary key is read before the recursion so that it belongs to this entity and not
        // to a descendant.
        CandidateKey pk=(CandidateKey)entity.getPK();
        fwdEngineering.processKeys(entity, table, mapping);
        if(entity.isHierarchicalEntityType()) {
            int len=entity.getHierarchicalChildrenCount();
            for (int i = 0; i < len; i++) {
                Entity child=entity.getHierarchicalChild(i);
                XtdMapping m=child.getMappingFor(table);
                if(m!=null) {
                    processKeys_Single(child,table,m);
                }
            }

        }

        // Runs after the children so the engineered index of this entity's primary key is flagged
        // as the table's primary key once all keys of the subtree have been added.
        if(pk!=null){
            Index engIndex=pk.getEngIndex(pdes);
            if(engIndex!=null){
                engIndex.setPK(true);
            }
        }

    }

    /**
     * Handles a whole hierarchy in one call starting from its root; for a non-root entity it does
     * nothing, so callers can pass every entity and only roots take effect.
     */
    public void processRoot(Entity entity) {
        if(entity.isHierarchicalRoot()) {
            if("Single Table".equals(entity.getFwdEngineeringStrategyName())) {
                processEntSingle(entity);
            }else if("Table per child".equals(entity.getFwdEngineeringStrategyName())) {
                processEntLeaf(entity);
            }else if("Table for each entity".equals(entity.getFwdEngineeringStrategyName())) {
                processEntAll(entity);
            }
        }
    }

    /**
     * Collects the root and all descendants, first deletes every table of any of them whose
     * mapping is not INH_TYPE_ALL, and only then ensures each entity has its own table, so
     * creation never reuses a table made for another strategy that was deletable.
     */
    private void processEntAll(Entity entity) {
        List list=new ArrayList();
        addEntity(entity,list);
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            Entity en=(Entity)iterator.next();
            deleteMappedTables(en, XtdMapping.INH_TYPE_ALL);
        }
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            Entity en = (Entity) iterator.next();
            processEntity(en,XtdMapping.INH_TYPE_ALL);
        }
    }

    /**
     * Deletes non single-table tables of the whole tree, keeping the root's plain table, and then
     * gives only the root a table; descendants are mapped onto it later by
     * processAttributes_Single.
     */
    private void processEntSingle(Entity entity) {
        List list=new ArrayList();
        addEntity(entity,list);
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            Entity en=(Entity)iterator.next();
            deleteMappedTables(en, XtdMapping.INH_TYPE_SINGLE_TABLE);
        }
        processEntity(entity, XtdMapping.INH_TYPE_SINGLE_TABLE);
    }

    /**
     * In one pass over the tree it deletes tables not of the leaf type and collects the leaves,
     * meaning entities with no hierarchical children. Example: root A with children B and C, and C
     * with child D, gives the list A, B, C, D and the leaves B and D, which each get a table.
     */
    private void processEntLeaf(Entity entity) {
        List list=new ArrayList();
        List list_leaf=new ArrayList();
        addEntity(entity, list);
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            Entity en = (Entity) iterator.next();
            deleteMappedTables(en, XtdMapping.INH_TYPE_LEAFS_ONLLY);
            if(!en.hasHierarchicalChildren()){
                list_leaf.add(en);
            }
        }

        for (Iterator iterator = list_leaf.iterator(); iterator.hasNext(); ) {
            Entity en = (Entity) iterator.next();
            processEntity(en, XtdMapping.INH_TYPE_LEAFS_ONLLY);
        }
    }

    /**
     * Appends the entity and then its descendants depth first, parent before children (A, B, C, D
     * in the example above); the recursion ends only because the hierarchy has no cycles.
     */
    private void addEntity(Entity entity,List list) {
        list.add(entity);
        int len=entity.getHierarchicalChildrenCount();
        for(int i=0;i<len;i++){
            addEntity(entity.getHierarchicalChild(i),list);
        }
    }

    /**
     * Per-entity form of the single-table strategy: the root gets or keeps the table, every other
     * entity of the hierarchy has its conflicting tables deleted.
     */
    private void singleTableInheritance(Entity entity) {
        if(entity.isHierarchicalEntityType()) {
            if (entity.isHierarchicalRoot()) {
                processEntity(entity, XtdMapping.INH_TYPE_SINGLE_TABLE);
            }else {
                deleteMappedTables(entity, XtdMapping.INH_TYPE_SINGLE_TABLE);
            }
        }
    }

    /**
     * Deletes the tables of an entity whose mapping does not fit the requested strategy; tables
     * that FWDEngineering.shouldDelete rejects are kept, and only mapped objects that are tables
     * are touched.
     */
    private void deleteMappedTables(Entity entity,int strategyType ) {

        List mappings=xmap.getMappingsForDesignPart(entity,targetDesPartID);
        for (Iterator iterator = mappings.iterator(); iterator.hasNext();) {
            XtdMapping mapping=(XtdMapping)iterator.next();
            int invType=mapping.getInheritanceType();

            // A mapping is kept when its type equals the strategy, or when it is an untyped
            // mapping of a root using "Single Table", so a root table engineered without
            // inheritance becomes the single table instead of being dropped.
            if((invType==XtdMapping.INH_TYPE_NONE
                    &&entity.isHierarchicalRoot()
                    &&"Single Table".equals(entity.getFwdEngineeringStrategyName()))
                    ||invType==strategyType){
                // mapping matches the strategy - keep the table
            }else {
                DesignObject dob = mapping.getObjectMappedTo(entity);
                if (dob instanceof Table) {
                    Table table = (Table) dob;
                    if (table != null &&fwdEngineering.shouldDelete(table)) {
                        // Mappings of the table, its columns, keys and foreign key associations
                        // are gathered while they still exist, so they can be dropped from the map
                        // once the table is gone.
                        List tableMappings =xmap.getMappingsForDesignPart(table, entity.getDesignPart().getObjectID());
                        tableMappings.addAll(getMappingsOfAllElements(table));
                        // Outgoing and incoming foreign key associations are detached before the
                        // table itself is removed.
                        table.removeAllFKAssociations();
                        table.removeDependentFKAssociations();
                        table.remove();

                        // Removes the gathered mappings, including those of the table's elements,
                        // so no record points at a removed object.
                        for (Iterator iterator1 = tableMappings.iterator(); iterator1.hasNext();) {
                            XtdMapping xtdMapping=(XtdMapping)iterator1.next();
                            xmap.removeMapping(xtdMapping);
                        }
                    }
                }
            }
        }


    }


    /**
     * Walks a hierarchy depth first, entity before its children, and ensures that each entity
     * marked to be engineered has its own INH_TYPE_ALL table, while entities not marked lose such
     * tables.
     */
    public void processInhEntityNew(Entity entity) {
        if(entity.isHierarchicalEntityType()) {
            processEntity(entity);
            if(entity.shouldBeEngineered()){

            }
            for (Iterator iterator = entity.getHierarchicalChildren().iterator(); iterator.hasNext();) {
                Entity child=(Entity)iterator.next();
                processInhEntityNew(child);
            }
        }
    }


    /**
     * Looks up the entity's mappings into the target design and keeps those of type INH_TYPE_ALL,
     * but only when the entity is to be engineered.
     */
    private void processEntity(Entity entity) {
        List mappings =xmap.getMappingsForDesignPart(entity, targetDesPartID);
        List inh_mappings=new ArrayList();
        for (Iterator iterator = mappings.iterator(); iterator.hasNext();) {
            XtdMapping mapping = (XtdMapping) iterator.next();
            if (entity.shouldBeEngineered()) {
                if (XtdMapping.INH_TYPE_ALL == mapping.getInheritanceType()) {
                    inh_mappings.add(mapping);
                }
            }
        }

        // Mappings of other inheritance types do not count here, so an entity mapped only as
        // single-table or leaf still gets a table of its own next to them.
        if(inh_mappings.size()==0&& entity.shouldBeEngineered()) {
            // The table name comes from the design's logical-to-relational name transformation of
            // the entity; the new table is registered in newTables under its object id.
            String name = entity.getDesign().transformNameFromLogicalToRelational(entity);
            Table table = pdes.createTable(name);
            fwdEngineering.newTables.put(table.getObjectID(), table);
            XtdMapping mapping = xmap.createMapping(entity, table);
            // Tagging the mapping INH_TYPE_ALL lets later runs and the post-processing find this
            // table as the entity's own table.
            mapping.setInheritanceType(XtdMapping.INH_TYPE_ALL);
            mapping.initializeContained();

            copyPropertiesFromEntityToTable(entity, table);
            if (design.isEngineerCoordinates()) {
                fwdEngineering.setGraphicalPropertiesOnNewObject(entity, table);
            }

            //remove deleted mapping for this design object
            XtdMapping delMapping = entity.getDeletedMapping(table.getDesignPartId());
            if (delMapping != null) {
                entity.updateDeletedMappings(delMapping.getDeletedID(), table.getObjectID(), table.getDesignPartId());
                xmap.removeMapping(delMapping);
            }
        }

        for (Iterator iterator = mappings.iterator(); iterator.hasNext();) {
            XtdMapping mapping = (XtdMapping) iterator.next();
            if (entity.shouldBeEngineered()) {
                if (XtdMapping.INH_TYPE_ALL == mapping.getInheritanceType()) {
                    Table table = (Table) mapping.getObjectMappedTo(entity);
                    if (table != null) {
                        // An existing own table gets the properties selected in its comparator,
                        // found by entity id followed by table id; without a comparator the table
                        // is left as it is.
                        EngPropertiesComparator cmp = (EngPropertiesComparator) comparatorsMap.get(entity.getObjectID() + table.getObjectID());
                        if (cmp != null) {
                            cmp.copySelectedProperties();
                        }
                        if (design.isEngineerCoordinates()) {
                            fwdEngineering.setGraphicalPropertiesOnNewObject(entity, table);
                        }

                    }

                }
            }else {
                // An entity no longer marked to be engineered has each of its INH_TYPE_ALL tables
                // cleared of foreign keys, keys and elements and then removed; mappings of other
                // types are left alone.
                if(XtdMapping.INH_TYPE_ALL==mapping.getInheritanceType()){
                    Table table=(Table)mapping.getObjectMappedTo(entity);
                    if (table != null) {
                        table.removeAllFKAssociations();
                        table.removeAllKeys();
                        table.removeAll();
                        table.remove();
                    }
                }
            }
        }
    }
    
    
    /**
     * Gathers the mappings of a table's contents, all looked up under the logical design's id:
     * those of each column, of each key, and of each foreign key association that touches the
     * table. Every element is cast to Column and every key to Index.
     */
    private List getMappingsOfAllElements(Table table) {
    	String designPartID = design.getLogicalDesign().getObjectID();
    	List mappings = new ArrayList();
    	for(Iterator it = table.getElementsCollection().iterator(); it.hasNext(); ) {
    		Column column = (Column)it.next();
    		mappings.addAll(xmap.getMappingsForDesignPart(column,designPartID));
    	}
    	KeyObject[] keys = table.getKeys();
    	List<XtdMapping> indexMappings;
    	for(int i=0;i<keys.length;i++) {
    		Index index = (Index)keys[i];
    		indexMappings = null; 
    		// For a foreign key index the mapping hangs on its foreign key association, not on the
    		// index itself.
    		if(index.isFK()) {
    			indexMappings = xmap.getMappingsForDesignPart(index.getFKAssociation(),designPartID);
    		}else {
    			indexMappings = xmap.getMappingsForDesignPart(index,designPartID);
    		}
    		mappings.addAll(indexMappings);
    	}
    	// Associations come from the design's foreign key association set as returned by
    	// getAssociationsWith for this table, so associations stored on other tables are included.
    	for(Iterator<FKIndexAssociation> it = pdes.getFKIndexAssociationSet().getAssociationsWith(table).iterator(); it.hasNext();) {
    		FKIndexAssociation fKIndexAssociation = it.next();
    		mappings.addAll(xmap.getMappingsForDesignPart(fKIndexAssociation,designPartID));
    	}
    	
    	return mappings;
		
	}


	/**
	 * Per-entity form of the leaf strategy: inner entities have conflicting tables deleted, leaves
	 * get or keep a table tagged INH_TYPE_LEAFS_ONLLY.
	 */
	private void tablePerChildInheritance(Entity entity) {
        if(entity.isHierarchicalEntityType()) {
            if (entity.hasHierarchicalChildren()) {
                deleteMappedTables(entity, XtdMapping.INH_TYPE_LEAFS_ONLLY);
            } else {
                processEntity(entity, XtdMapping.INH_TYPE_LEAFS_ONLLY);;
            }
        }
    }

    /**
     * Ensures an entity has a table for the given inheritance type. With no mapping at all a table
     * is created as in the other overload but tagged with inhType; otherwise each mapped table is
     * reused and retagged with inhType, so a change of strategy keeps the table instead of
     * recreating it.
     */
    private void processEntity(Entity entity, int inhType) {

        List mappings =xmap.getMappingsForDesignPart(entity, targetDesPartID);
        // Any mapping, whatever its type, prevents creation here.
        if(mappings.size()==0){
            if(entity.shouldBeEngineered()) {
            	Table table = null;
                String name = entity.getDesign().transformNameFromLogicalToRelational(entity);
                table = pdes.createTable(name);
                fwdEngineering.newTables.put(table.getObjectID(), table);
                XtdMapping mapping = xmap.createMapping(entity, table);
                mapping.setInheritanceType(inhType);
                mapping.initializeContained();
                copyPropertiesFromEntityToTable(entity, table);
                if (design.isEngineerCoordinates()) {
                    fwdEngineering.setGraphicalPropertiesOnNewObject(entity, table);
                }
                //remove deleted mapping for this design object
                XtdMapping delMapping=entity.getDeletedMapping(table.getDesignPartId());
                if(delMapping!=null) {
                    entity.updateDeletedMappings(delMapping.getDeletedID(), table.getObjectID(), table.getDesignPartId());
                    xmap.removeMapping(delMapping);
                }
            }
        }else {
            for (Iterator iterator = mappings.iterator(); iterator.hasNext();) {
                XtdMapping mapping=(XtdMapping)iterator.next();
                // A table is emptied when its mapping conflicts with the request: INH_TYPE_ALL
                // requested over any other type, or the leaf type requested over INH_TYPE_ALL.
                // Example: an entity switched from "Single Table" to "Table for each entity" has a
                // single-table mapping, so its table is stripped of keys and elements and refilled
                // during post-processing. A request for the single-table type never empties a
                // table.
                if((inhType == XtdMapping.INH_TYPE_ALL && mapping.getInheritanceType()!=XtdMapping.INH_TYPE_ALL)
                        || (inhType == XtdMapping.INH_TYPE_LEAFS_ONLLY && mapping.getInheritanceType()==XtdMapping.INH_TYPE_ALL)){
                    Table table=(Table)mapping.getObjectMappedTo(entity);
                    if(table!=null) {
                        table.removeAllFKAssociations();
                        table.removeAllKeys();
                        table.removeAll();
                        // Resetting the contained mappings makes the emptied table's columns and
                        // keys be engineered again from the entity instead of being matched to
                        // removed elements.
                        mapping.initializeContained();
                    }
                }else {
                    // A fitting table keeps its contents and only receives comparator-selected
                    // properties and, if enabled, the entity's coordinates.
                    Table table=(Table)mapping.getObjectMappedTo(entity);
                    if(table!=null) {
                        EngPropertiesComparator cmp=(EngPropertiesComparator)comparatorsMap.get(entity.getObjectID()+table.getObjectID());
                        if(cmp!=null)cmp.copySelectedProperties();

                        if (design.isEngineerCoordinates()) {
                            fwdEngineering.setGraphicalPropertiesOnNewObject(entity,table);
                        }
                    }
                }
                mapping.setInheritanceType(inhType);
            }
        }
    }

    /**
     * Copies descriptive properties of the entity onto a new table; the generator id ties the
     * table back to the entity's object id, the abbreviation comes from the entity's short name,
     * and the table name is not changed here.
     */
    private void copyPropertiesFromEntityToTable(Entity entity,Table table) {
        table.setGeneratorID(entity.getObjectID());
        // set properties from fwd engineering
        table.setComment(entity.getComment());
        table.setNotes(entity.getNotes());
        table.setCommentInRDBMS(entity.getCommentInRDBMS());
        table.setTypeID(entity.getTypeID());
        table.setScope(entity.getScope());
        table.setBasedOnStructuredType(entity.getBasedOnStructuredType());
        copyVolumesProps(entity,table);
        table.setAbbreviation(entity.getShortName());
    }

    /**
     * Copies the sizing and normalization settings of the entity one to one.
     */
    private void copyVolumesProps(Entity entity,Table table) {
        table.setMinVolumes(entity.getMinVolumes());
        table.setExpectedVolumes(entity.getExpectedVolumes());
        table.setMaxVolumes(entity.getMaxVolumes());
        table.setGrowthPercent(entity.getGrowthPercent());
        table.setGrowthType(entity.getGrowthType());
        table.setNormalForm(entity.getNormalForm());
        table.setAdequatelyNormalized(entity.getAdequatelyNormalized());
    }

    /**
     * First fills the tables with columns and keys, then builds foreign keys, so that every parent
     * key exists before a child's foreign key refers to it. Each array element is cast to Entity.
     */
    void inheritancePostProcessing(Object[] entities) {

        for (int i = 0; i < entities.length; i++) {
            Entity entity=(Entity)entities[i];
            List mappings =xmap.getMappingsForDesignPart(entity, targetDesPartID);
            for (Iterator iterator = mappings.iterator(); iterator.hasNext();) {
                XtdMapping mapping = (XtdMapping) iterator.next();
                DesignObject dob = mapping.getObjectMappedTo(entity);
                if (dob != null && dob instanceof Table) {
                    Table table = (Table) dob;
                    if (entity.isHierarchicalEntityType()) {
                        if ("Table for each entity".equals(entity.getFwdEngineeringStrategyName())) {
                            // With one table per entity, each table receives exactly its entity's
                            // own attributes and keys.
                            fwdEngineering.processAttributes(entity, table, mapping);
                            fwdEngineering.processKeys(entity, table, mapping);
                        } else if ("Single Table".equals(entity.getFwdEngineeringStrategyName())) {
                            // Only the root is processed; processAttributes_Single and
                            // processKeys_Single then bring all descendants into the root's table.
                            if (entity.isHierarchicalRoot()) {
                                processAttributes_Single(entity, table, mapping);
                                processKeys_Single(entity, table, mapping);
                            }
                        } else if ("Table per child".equals(entity.getFwdEngineeringStrategyName())) {
                            // Only leaves are processed; the _Leaf methods walk up to the root so
                            // each leaf table also holds inherited attributes and keys.
                            if (!entity.hasHierarchicalChildren()) {
                                processAttributes_Leaf(entity, table, mapping);
                                processKeys_Leaf(entity, table, mapping);
                            }
                        }
                    }

                }
            }
        }

        // Second pass: parent-child foreign keys are built from each root using "Table for each
        // entity", after every table of the hierarchy has its keys.
        for (int i = 0; i < entities.length; i++) {
            Entity entity=(Entity)entities[i];
            if (entity.isHierarchicalEntityType()) {
                if ("Table for each entity".equals(entity.getFwdEngineeringStrategyName())) {
                    if(entity.isHierarchicalRoot()) {
                        createFKeys(entity);
                    }
                }
            }
        }
    }

    /**
     * True as soon as one direct child is not marked to be engineered; grandchildren are not
     * examined.
     */
    private boolean hasChildWithNoEngineer( Entity entity) {
        for (Iterator iterator = entity.getHierarchicalChildren().iterator(); iterator.hasNext();) {
            Entity child=(Entity)iterator.next();
            if(!child.shouldBeEngineered()){
                return true;
            }
        }
        return  false;
    }

    /**
     * True when a chain of children not marked to be engineered runs from this entity down to a
     * leaf; an engineered child ends its branch. Example: A to B (not engineered) to leaf C (not
     * engineered) gives true, while with B engineered the result is false even though C is not
     * engineered.
     */
    private boolean hasPathToLeafdWithNoEngineer( Entity entity) {
        for (Iterator iterator = entity.getHierarchicalChildren().iterator(); iterator.hasNext();) {
            Entity child=(Entity)iterator.next();
            if(!child.shouldBeEngineered()){
                if(!child.hasHierarchicalChildren()){
                    return true;
                }else {
                    if(hasPathToLeafdWithNoEngineer(child)){
                        return true;
                    }
                }
            }
        }
        return  false;
    }

    
    
    /**
     * Creates or updates the discriminator column of a table for the entity and rebuilds its list
     * of allowed values; a null table is replaced by the entity's INH_TYPE_ALL table, and nothing
     * happens when the entity does not generate a discriminator column or has no table.
     */
    private void processDiscriminatorColumn(Entity entity,Table table,List noEngineerChild){
		if (table == null) {
			table = entity.getEngTable(pdes, XtdMapping.INH_TYPE_ALL);
		}
		if (entity.isGenerateDiscriminatorColumn() && table != null) {
			Attribute discriminatorAttribute=entity.getDiscriminatorAttribute();
			Column discrColumn=null;
			// The column is taken from the discriminator attribute's engineered column, then from
			// the column the table flags as discriminator, and is created only if neither exists.
			if(discriminatorAttribute!=null){
				discrColumn=discriminatorAttribute.getEngColumn(pdes,table);
			}
			if(discrColumn==null){
				discrColumn=table.getDiscriminatorColumn();
			}
			String discColumnName=entity.getDiscriminatorColumnName();
			// An empty configured name is replaced by the name the naming standard builds from the
			// table name, rule, model name and abbreviation.
			if("".equals(discColumnName)){
				discColumnName = ApplyNamingStandards.createDiscrimnator_Column_Name(table.getName(), table.getDesign().getDLSettings().getNamingStandardRule(), table.getRelationalModel().getName(),table.getAbbreviation());
			}
			if(discrColumn == null) {
				discrColumn = table.createColumn(discColumnName);
				discrColumn.setDiscriminatorColumn(true);
			}else {
				// A column backed by a discriminator attribute keeps its name; only a generated
				// column is renamed to the configured or standard name.
				if (discriminatorAttribute == null) {
					discrColumn.setName(discColumnName);
				}
			}
			discrColumn.setMandatory(true);
			discrColumn.setUseDomainConstraints(false);
			String constraintName=discrColumn.getConstraintName();
			// An empty constraint name defaults to "CH_INH_" plus the short name, or the
			// transformed relational name when the short name is empty; for a short name "EMP"
			// this gives "CH_INH_EMP".
			if("".equals(constraintName)) {
				String schema=entity.getShortName();
				if ("".equals(schema)) {
					schema = entity.getDesign().transformNameFromLogicalToRelational(entity);
				}
				constraintName = "CH_INH_" + schema;
			}
			discrColumn.setConstraintName(constraintName);
			ConstraintEnumeration enumeration=discrColumn.getValueList();
			if(enumeration==null){
				enumeration=new ConstraintEnumeration();
				discrColumn.setValueList(enumeration);
			}
			// The value list is cleared and rebuilt, so it holds only values for the entities
			// considered in this run.
			enumeration.clearProperties();

			List discrValues=new ArrayList();
			boolean lengthDefined=false;
			// With entities folded into this table, the candidates are the entity itself, put
			// first, followed by those entities.
			if (noEngineerChild.size()>0){
				List hierarchy=new ArrayList(noEngineerChild);
				hierarchy.add(0,entity);
				for (Iterator iterator = hierarchy.iterator(); iterator.hasNext();) {
					Entity child=(Entity)iterator.next();
					// Because the list is non-empty in this branch, the test reduces to: a leaf,
					// or an entity whose subtypes are not complete. Example: root R with
					// incomplete subtypes and a folded leaf L yields values for R and L; with
					// complete subtypes R has children and is skipped.
					if(child.getHierarchicalChildrenCount()==0||(noEngineerChild.size()>0&&!child.isCompleteSubtypes())){
						String name=Entity.generateDiscriminatorValue(child);
						enumeration.add(name, "entity "+child.getName());
						discrValues.add(name);
					}

				}
			}else {
				// Without folded entities, every direct child gets a value, engineered or not, and
				// grandchildren get none.
				for (Iterator iterator = entity.getHierarchicalChildren().iterator(); iterator.hasNext();) {
					Entity child=(Entity)iterator.next();
					String name=Entity.generateDiscriminatorValue(child);
					enumeration.add(name, "entity "+child.getName());
					discrValues.add(name);
				}

			}

			setdiscrColumnType(discriminatorAttribute,discrColumn,discrValues);

			discrColumn.setDirty(true);
		}

	}

	/**
	 * Picks the column type from the discriminator values: the pattern accepts one or more signed
	 * integers or decimals written together, such as "12" or "-3.5", and the size is the longest
	 * value, at least 1.
	 */
	private void setdiscrColumnType(Attribute discriminatorAttribute,Column discrColumn,List discrValues){
		Pattern p = Pattern.compile("((-|\\+)?[0-9]+(\\.[0-9]+)?)+");
		boolean isNumeric=true;
		int maxLenth=1;
		for (Iterator iterator = discrValues.iterator(); iterator.hasNext();) {
			String val=(String)iterator.next();
			// Example: values "EMP" and "MGR_X" give a size of 5 and are not numeric; an empty
			// value list leaves the values counted as numeric with size 1.
			maxLenth=Math.max(maxLenth,val.length());
			if(isNumeric&&!p.matcher(val).matches()){
				isNumeric=false;
			}
		}

		LogicalDatatype attrDataTyp=null;
		if(discriminatorAttribute!=null) {
			attrDataTyp=discriminatorAttribute.getLogicalDatatype();
			if(attrDataTyp!=null){
				// An attribute-backed column with a numeric type and only numeric values keeps its
				// type untouched.
				if(attrDataTyp.isNumeric()&&isNumeric){
					return;
				}
			}
		}
		LogicalDatatype newDataTyp=null;
		// Numeric values get the "numeric" logical type; non-numeric values get "varchar" when the
		// attribute has no type or a numeric one, and a non-numeric attribute type gets no new
		// type.
		if(isNumeric){
			newDataTyp=(LogicalDatatype)discrColumn.getDesign().getLogicalDatatypeSet().getByName("numeric");
		}else if(attrDataTyp==null||(attrDataTyp.isNumeric()&&!isNumeric)){
			newDataTyp=(LogicalDatatype)discrColumn.getDesign().getLogicalDatatypeSet().getByName("varchar");
		}
		// A non-numeric attribute type with non-numeric values keeps its type and only has its
		// size set; otherwise the chosen type is applied through the logical-type domain use, with
		// a size only for non-numeric values, and nothing changes if the named type is not found.
		if(attrDataTyp!=null&&!attrDataTyp.isNumeric()&&!isNumeric){
			discrColumn.setDataTypeSize(String.valueOf(maxLenth));
		}else if(newDataTyp!=null) {
			discrColumn.setUse(ContainedObjectWithDomain.LOGICAL_TYPE);
			discrColumn.setLogicalDatatype(newDataTyp);
			if(!isNumeric) {
				discrColumn.setDataTypeSize(String.valueOf(maxLenth));
			}
		}
	}

	/**
	 * Post-processing for the engineering-flag driven path: for each hierarchical entity marked to
	 * be engineered, its INH_TYPE_ALL tables receive the root's primary key, the entity's
	 * attributes and keys, those of non-engineered ancestors and descendants, and the
	 * discriminator column; its other tables are stripped. Afterwards foreign keys are built from
	 * each hierarchy's top engineered entity.
	 */
	void inheritancePostProcessingNew(Object[] entities) {
        for (int idx = 0; idx < entities.length; idx++) {
            Entity entity=(Entity)entities[idx];
            if (entity.isHierarchicalEntityType()&&entity.shouldBeEngineered()){
                List mappings =xmap.getMappingsForDesignPart(entity, targetDesPartID);
                for (Iterator iterator = mappings.iterator(); iterator.hasNext();) {
                    XtdMapping mapping = (XtdMapping) iterator.next();
                    DesignObject dob = mapping.getObjectMappedTo(entity);
                    if (dob != null && dob instanceof Table) {
                        Table table = (Table) dob;
                        if (mapping.getInheritanceType()==XtdMapping.INH_TYPE_ALL) {
							Entity root=entity.getHierarchicalRoot();
							if(root!=null) {
								// The root's primary key attributes and key go into every entity's
								// own table first, so each table carries the root key that child
								// foreign keys later refer to.
								fwdEngineering.processPKAttributesw(root, table, mapping, 0);
								fwdEngineering.processPrKey(root, table, mapping,entity);
							}
							processAttributes_Leaf_New(entity,table,mapping);
							processKeys_Leaf_New(entity, table, mapping);

							List noEngineerChild=new ArrayList();
							// Collects the descendants not marked to be engineered, together with
							// their intermediate ancestors, whose data is folded into this table.
							getEntities_Down_NotEngineer(entity,null,noEngineerChild);

							// A discriminator is built when enabled and either some descendant is
							// folded in or subtypes use identifying references, but never for arc
							// references; otherwise a leftover discriminator column is removed
							// unless it belongs to an attribute of this entity.
							if(entity.isGenerateDiscriminatorColumn()&& (noEngineerChild.size()>0
									||entity.getSubtypesRefType()==Entity.REF_TYPE_IDENTIFYING)&&entity.getSubtypesRefType()!=Entity.REF_TYPE_ARC) {
								processDiscriminatorColumn(entity,table,noEngineerChild);
							}else {
								Column discriminatorColumn=table.getDiscriminatorColumn();
								if(discriminatorColumn!=null){
									if(discriminatorColumn.getEngAttribute(entity) ==null){
										discriminatorColumn.remove();
									}
								}
							}

							// Each folded entity is mapped to this table as single-table, reusing
							// an existing mapping of that type, and its attributes and keys are
							// added to the table.
							for (Iterator iterator1 = noEngineerChild.iterator(); iterator1.hasNext();) {
								Entity noEng=(Entity)iterator1.next();
								XtdMapping m=noEng.getMappingFor(table,XtdMapping.INH_TYPE_SINGLE_TABLE);
								if(m==null){
									m = xmap.createMapping(noEng, table);
									m.initializeContained();
									m.setInheritanceType(XtdMapping.INH_TYPE_SINGLE_TABLE);
								}
								fwdEngineering.processAttributes(noEng, table, m);
								fwdEngineering.processKeys(noEng, table, m);
							}
							Column discriminatorColumn=table.getDiscriminatorColumn();
							if(discriminatorColumn!=null){
								// Existence dependencies are cleared and rebuilt from the current
								// hierarchy on every run.
								discriminatorColumn.getDependentColumnDescriptors().clear();
								Set discVals=discriminatorColumn.getValues();
								// With incomplete subtypes and a non-engineered path to a leaf,
								// the entity's own columns also depend on its own discriminator
								// value, counting only non-mandatory columns.
								if(!entity.isCompleteSubtypes()&&hasPathToLeafdWithNoEngineer(entity)){
									createExistenceDependncyDescriptors(entity,table,discriminatorColumn, Entity.generateDiscriminatorValue(entity),true);
								}
								processDiscriminatorColumnConstraint(entity,null,table,discriminatorColumn,discVals);
							}

                        }else {

							// For a mapping that is not INH_TYPE_ALL the table belongs to another
							// entity, so the columns of this entity's non-key attributes and the
							// indexes of its non-primary keys are removed from it.
							ContainedObject[] attributes = entity.getElements();
							for (int i = 0; i < attributes.length; i++) {
								Attribute destObj = (Attribute) attributes[i];
								if (!destObj.isPKElement()) {
									Column column = destObj.getEngColumn(pdes, table);
									if (column != null) {
										column.remove();
									}
								}
							}
							KeyObject[] keys = entity.getKeys();
							for (int i = 0; i < keys.length; i++) {
								CandidateKey key = (CandidateKey) keys[i];
								if (!key.isPK()) {
									Index ekey = key.getEngIndex(pdes, table);
									if (ekey != null) {
										ekey.remove();
									}
								}
							}
						}
                    }
                }
            }
        }

        List hierarchicalRootList=new ArrayList();

        for (int i = 0; i < entities.length; i++) {
            Entity entity=(Entity)entities[i];
            // Collects each distinct top engineered parent once; an entity that is its own top is
            // skipped, so a hierarchy is handled only through its other members in the array.
            Entity root=entity.getTopShouldEngineeredHierarchcalParent();
            if(root!=null&&entity!=root&&!hierarchicalRootList.contains(root)){
                hierarchicalRootList.add(root);
            }
        }

        for (int i = 0; i < hierarchicalRootList.size(); i++) {
            Entity root=(Entity)hierarchicalRootList.get(i);
            if((root).isHierarchicalEntityType()) {
                createFKeysNew(root);
            }
        }

    }


    /**
     * Builds parent-child foreign keys for the "Table for each entity" strategy; it acts only when
     * the entity has exactly one mapping into the target design.
     */
    private void createFKeys(Entity entity) {
        List mappings =xmap.getMappingsForDesignPart(entity, targetDesPartID);
        if (mappings.size() == 1) {
            XtdMapping mapping = (XtdMapping) mappings.get(0);
            Table parentTable = (Table) mapping.getObjectMappedTo(entity);
            if (parentTable != null) {
                // The referenced key is the engineered index of the entity's primary or unique
                // key, then the table's own primary or unique key, and last a new surrogate
                // primary key.
                CandidateKey pk = (CandidateKey) entity.getPKorUnique();
                KeyObject si = null;
                if (pk != null) {
                    si = pk.getEngIndex(pdes);
                }
                if (si == null) {
                    si = parentTable.getPKorUnique();
                    if(si==null){
                        si=createSurrogatePKandColumn(parentTable);
                        // A new surrogate key is mapped to the logical key when there is one,
                        // tagged INH_TYPE_ALL, with a creation time.
                        if(pk!=null&&si!=null){
                            XtdMapping m = xmap.createMapping(pk, si);
                            m.setInheritanceType(XtdMapping.INH_TYPE_ALL);
                            m.setCreationTime(System.currentTimeMillis());
                        }
                    }
                }

                // Each direct child gets a foreign key to the chosen key; createFKey continues the
                // descent below each child.
                int len=entity.getHierarchicalChildrenCount();
                for(int i=0;i<len;i++){
                    createFKey(entity.getHierarchicalChild(i),pk,si);
                }

            }
        }
    }

    /**
     * Builds the foreign keys of one hierarchy level in the engineering-flag driven path and
     * recurses into engineered children; the shape depends on the entity's subtypes reference
     * type. Identifying: each child table references the parent table. Arc: the parent table
     * references each child table. None: no keys at this level, only recursion.
     */
    private void createFKeysNew(Entity entity) {

		Entity root=entity.getHierarchicalRoot();
		CandidateKey rootPK=null;
		if(root!=null){
			rootPK=(CandidateKey)root.getPK();
		}
        List mappings =xmap.getMappingsForDesignPart(entity, targetDesPartID);

        for (Iterator iterator = mappings.iterator(); iterator.hasNext();) {
            XtdMapping mapping = (XtdMapping) iterator.next();
            if (mapping.getInheritanceType() == XtdMapping.INH_TYPE_ALL) {
                Table table = (Table) mapping.getObjectMappedTo(entity);
                if (table != null) {
                    // The discriminator values here are those of the direct children, since an
                    // empty list is passed.
                    if(Entity.REF_TYPE_IDENTIFYING.equals(entity.getSubtypesRefType())){
                    	processDiscriminatorColumn(entity,table,Collections.EMPTY_LIST);
                    	Column discriminatorColumn=table.getDiscriminatorColumn();
                        Index parentIndex=null;
                        boolean rkFound=false;
                        // The parent key is the engineered index of the root's primary key in this
                        // table; when found, any surrogate key and its surrogate columns are
                        // removed as no longer needed.
                        if(rootPK!=null){
                            parentIndex=rootPK.getEngIndex(pdes,table);
							if(parentIndex!=null){
                            	rkFound=true;
							}
						}

                        // Without an engineered root key the table's surrogate key is used, or a
                        // new one is created, and mapped to the root key when one exists.
                        if(parentIndex==null) {
							parentIndex = table.getSurrogateKey();
							if (parentIndex == null) {
								parentIndex = createSurrogatePKandColumn(table,null,null);
							}
							if (rootPK != null && parentIndex != null && !rkFound) {
								XtdMapping m = xmap.createMapping(rootPK, parentIndex);
								m.setInheritanceType(XtdMapping.INH_TYPE_ALL);
								m.setCreationTime(System.currentTimeMillis());
							}
						}else {
							Index surrogateKey=table.getSurrogateKey();
                            if(surrogateKey!=null){
                                Column[] columns=surrogateKey.getColumns();
                                for (int i = 0; i < columns.length; i++) {
                                    Column column = columns[i];
                                    if(column.isSurrogateColumn()){
                                        column.remove();
                                    }
                                }
                                surrogateKey.remove();
                            }
						}

                        FKArc arc=null;
                        List fkeyCreated=new ArrayList();
                        // Each engineered child gets a foreign key to the parent key; the first
                        // existing arc marked reverse is remembered for reuse, and each key
                        // records the discriminator column and the child's discriminator value.
                        for (Iterator iterator1 = entity.getShouldEngineeredChildren().iterator(); iterator1.hasNext();) {
                            Entity childEntity=(Entity)iterator1.next();
                            FKIndexAssociation fkey = createFKeyHier(childEntity,rootPK,parentIndex);
                            if(fkey!=null) {
                                fkeyCreated.add(fkey);
                                if(arc==null&&fkey.getArc()!=null&&fkey.getArc().isReverse()){
                                    arc=fkey.getArc();
                                }

                                if(discriminatorColumn!=null){

                                    fkey.setDiscriminatorColumn(discriminatorColumn);
                                    String discVal=Entity.generateDiscriminatorValue(childEntity);
                                    fkey.setDiscriminatorValue(discVal);
                                }
                            }
                            createFKeysNew(childEntity);;
                        }
                        // Two or more child keys are joined in a reverse arc, reused or created,
                        // that is mandatory exactly when the subtypes are complete; with one key
                        // or none an arc found on it is removed.
                        if(fkeyCreated.size()>1) {
							if (arc == null) {
								arc = table.getRelationalModel().createArc(fkeyCreated.toArray());
	                            arc.setReverse(true);
							}
                            if(arc!=null&&discriminatorColumn!=null){
                                arc.setDiscriminatorColumn(discriminatorColumn);
                            }

							arc.setMandatory(entity.isCompleteSubtypes());

                            for (Iterator iterator1 = fkeyCreated.iterator(); iterator1.hasNext();) {
                                FKIndexAssociation f=(FKIndexAssociation)iterator1.next();
                                arc.addFkey(f);
                            }
                        }else {
                            if(arc!=null) {
								arc.remove();
							}
                        }
                    }else if (Entity.REF_TYPE_ARC.equals(entity.getSubtypesRefType())){

                        List fkeyCreated=new ArrayList();
                        FKArc arc=null;
                        for (Iterator iterator1 = entity.getShouldEngineeredChildren().iterator(); iterator1.hasNext();) {
                            Entity childEntity=(Entity)iterator1.next();
                            // Children without their own INH_TYPE_ALL table are skipped here,
                            // including the recursion below them.
                            Table childTable=childEntity.getEngTable(pdes,XtdMapping.INH_TYPE_ALL);
                            if(childTable!=null){
                                Index parentIndex=null;
                                boolean rkFound=false;
                                if(rootPK!=null){
                                    // The key referenced in the child table is the engineered root
                                    // key, then the child table's primary or unique key, then a
                                    // new plain surrogate key.
                                    parentIndex=rootPK.getEngIndex(pdes,childTable);
                                    if(parentIndex!=null){
                                        rkFound=true;
                                    }
                                }

                                if(parentIndex==null) {
                                    parentIndex = (Index) childTable.getPKorUnique();
                                    if(parentIndex==null){
                                        parentIndex=createSurrogatePKandColumn(childTable);
                                    }
                                    if(rootPK!=null&&parentIndex!=null&&!rkFound){
                                        XtdMapping m = xmap.createMapping(rootPK, parentIndex);
                                        m.setInheritanceType(XtdMapping.INH_TYPE_ALL);
                                        m.setCreationTime(System.currentTimeMillis());
                                    }
                                }
                                FKIndexAssociation fkey=createFKeyForArc(entity,childEntity, rootPK, parentIndex);
                                if(fkey!=null) {
                                    // Each arc foreign key is optional on its own; the arc, set
                                    // mandatory below when there are two or more keys, requires
                                    // that one of them is filled.
                                    fkey.setMandatory(false);
                                    fkeyCreated.add(fkey);
                                    if(arc==null&&fkey.getArc()!=null){
                                        arc=fkey.getArc();
                                    }
                                }
                                createFKeysNew(childEntity);;
                            }
                        }

                        if(fkeyCreated.size()>1) {
                            if(arc==null){
                                // A new arc is created through the relational design and attached
                                // to the parent table; unlike the identifying case it is not
                                // marked reverse.
                                arc=((RelationalDesign)table.getDesignPart()).createArc();
                                table.addArc(arc);
                            }

                            arc.setMandatory(true);

                            for (Iterator iterator1 = fkeyCreated.iterator(); iterator1.hasNext();) {
                                FKIndexAssociation f=(FKIndexAssociation)iterator1.next();
                                arc.addFkey(f);
                            }
                        }

                    }else if (Entity.REF_TYPE_NONE.equals(entity.getSubtypesRefType())) {
                        for (Iterator iterator1 = entity.getShouldEngineeredChildren().iterator(); iterator1.hasNext(); ) {
                            Entity childEntity = (Entity) iterator1.next();
                            createFKeysNew(childEntity);
                            ;
                        }
                    }
                }

            }
        }
    }


    /**
     * Always creates a new primary, surrogate index and a new mandatory surrogate column named by
     * the naming standard, moved to the first position of the table. Unlike the public overload it
     * does not mark the column as auto-increment or identity.
     */
    private Index createSurrogatePKandColumn(Table table) {
		Index index=table.createIndex();
		index.setPK(true);
		index.setSurrogateKey(true);
		Column column=table.createColumn();
        column.setName(ApplyNamingStandards.createSurrogatePK_Column_Name(table.getName(), table.getDesign().getDLSettings().getNamingStandardRule(), table.getDesignPart().getName(),table.getAbbreviation()));
        column.setMandatory(true);
        column.setSurrogateColumn(true);
        // The exact name "Numeric" is looked up first, then the first numeric logical type; if
        // neither exists the column keeps no logical type.
        LogicalDatatype logDt=(LogicalDatatype)table.getDesign().getLogicalDatatypeSet().getByName("Numeric",false);
        if(logDt==null){
            logDt=table.getDesign().getLogicalDatatypeSet().getFirstNumberDataType();
        }
        if(logDt!=null) {
            column.setLogicalDatatype(logDt);
            column.setUse(ContainedObjectWithDomain.LOGICAL_TYPE);
        }

        index.setName(ApplyNamingStandards.createSurrogatePK_Name(table.getName(), table.getDesign().getDLSettings().getNamingStandardRule(), table.getDesignPart().getName(),table.getAbbreviation()));
        index.add(column);
        table.moveToIndex(column,0);
		return index;
	}

    /**
     * Creates a surrogate PK and its column (if necessary).
     * @param table The table to add surrogate pk and column
     * @param targetPK If not null, this represents the surrogate pk that has been modified in some way
     * @param targetC If not null, this represents the surrogate pk column that has been modified in some way
     * @return The surrogate pk created and possibly updated
     */
    public Index createSurrogatePKandColumn(Table table, Index targetPK, Column targetC){
		// Reuses a given index and column, so a call with the table's current surrogate key and
		// column only flags, renames and repositions them; a given column keeps all its other
		// settings, and only a new column is set to mandatory, auto-increment and identity.
		Index index=targetPK;
		if(index==null){
			index=table.createIndex();
		}
		index.setPK(true);
		index.setSurrogateKey(true);
		Column column=targetC;
		if(column==null){
			column=table.createColumn();
            column.setName(ApplyNamingStandards.createSurrogatePK_Column_Name(table.getName(), table.getDesign().getDLSettings().getNamingStandardRule(), table.getDesignPart().getName(),table.getAbbreviation()));
	        column.setMandatory(true);
	        LogicalDatatype logDt=(LogicalDatatype)table.getDesign().getLogicalDatatypeSet().getByName("Numeric",false);
	        if(logDt==null){
	            logDt=table.getDesign().getLogicalDatatypeSet().getFirstNumberDataType();
	        }
	        if(logDt!=null) {
	            column.setLogicalDatatype(logDt);
	            column.setUse(ContainedObjectWithDomain.LOGICAL_TYPE);
	        }
	        column.setAutoIncrementColumn(true);
	        column.setIdentityColumn(true);
	        column.setSurrogateColumn(true);
		}
        // The index is renamed on every call, so an existing surrogate key follows the current
        // naming standard and table name.
        index.setName(ApplyNamingStandards.createSurrogatePK_Name(table.getName(), table.getDesign().getDLSettings().getNamingStandardRule(), table.getDesignPart().getName(),table.getAbbreviation()));
        index.add(column);
        table.moveToIndex(column,0);
		return index;
    }


    /**
     * Creates, in the old path, the foreign key from a child's INH_TYPE_ALL table to key si for
     * the child's inheritance relation, then adds its columns to the child's primary key and
     * continues with grandchildren; a child without such a table is skipped.
     */
    private void createFKey(Entity childEntity, CandidateKey parentRK,KeyObject si) {
        Table childTable = childEntity.getEngTable(pdes, XtdMapping.INH_TYPE_ALL);
        if (childTable != null) {
            InheritanceRelation relation = (InheritanceRelation) childEntity.getInheritanceRelation();
            List mappings = xmap.getMappingsForDesignPart(relation, targetDesPartID);
            // Only when the relation has no mapping yet: an existing foreign key to si is reused,
            // otherwise one is added.
            if (mappings .size() == 0) {
                FKIndexAssociation fkey=childTable.getFKIndexAssociationFor(si);
                if(fkey==null) {
                    // Primary key propagation is switched on only for the addFK call so the parent
                    // key columns are copied into the child table, and is switched off again even
                    // if addFK throws.
                    design.setPropagatePKChahges(true);
                    try {
                        fkey = childTable.addFK(si, relation);
                    }finally {
                        design.setPropagatePKChahges(false);
                    }
                }
                XtdMapping m = xmap.createMapping(relation, fkey);
                m.setInheritanceType(XtdMapping.INH_TYPE_ALL_FKINH_FKEY);
                m.setCreationTime(System.currentTimeMillis());
                //create mappings for columns

                Collection columns = fkey.getLocalFKIndex().getElementsCollection();
                for (Iterator iterator1 = columns.iterator(); iterator1.hasNext(); ) {
                    Column column2 = (Column) iterator1.next();
                    Column delegate2 = column2.getDelegate();
                    if (delegate2 != null) {
                        Attribute attr = delegate2.getEngAttribute();
                        if (attr != null) {
                            Attribute origAttr=null;
                            if(attr.isFKAttribute()) {
                                origAttr = attr.getOriginatingAttribute();
                            }
                            if(origAttr!=null){
                                m = xmap.createMapping(origAttr, column2);
                            }else {
                                m = xmap.createMapping(attr, column2);
                            }
                            m.setInheritanceType(XtdMapping.INH_TYPE_ALL_FKINH_COLUMN);
                        }
                    }
                }
            }

            // Read again so the mapping created above is included.
            mappings = xmap.getMappingsForDesignPart(relation, targetDesPartID);
            if (mappings.size() > 0) {
                XtdMapping mapping = (XtdMapping) mappings.get(0);
                DesignObject fkey = mapping.getObjectMappedTo(relation);
                FKIndexAssociation indexAssociationFor = childTable.getFKIndexAssociationFor(si);
                if(indexAssociationFor!=null) {
                    // Only when the child table's foreign key to si is the one the relation is
                    // mapped to are its columns made part of the child's primary key and the
                    // descent continued.
                    if (indexAssociationFor == fkey) {
                    	Index pk=synchronizeFKandSetPK(indexAssociationFor, (Index)si, childEntity,parentRK);
                        int len=childEntity.getHierarchicalChildrenCount();
                        for(int i=0;i<len;i++){
                            Entity childEntity1=childEntity.getHierarchicalChild(i);
                            // A grandchild uses its own primary key when defined and otherwise
                            // inherits the parent's logical key, while its foreign key targets the
                            // key returned for this child.
                            CandidateKey childRK=(CandidateKey)childEntity1.getPK();
                            if(childRK!=null) {
								createFKey(childEntity1, childRK, pk);
							}else {
								createFKey(childEntity1,parentRK,pk);
							}

                        }
                    }
                }
            }
        }
    }

    /**
     * Creates the arc-type foreign key for one child: it lives in the parent entity's table and
     * references si in the child's table. Mappings of other types for the relation have their
     * foreign key removed, which clears keys left from an identifying setup.
     */
    private FKIndexAssociation createFKeyForArc(Entity entity,Entity childEntity, CandidateKey parentRK,KeyObject si) {
        FKIndexAssociation fkey=null;
        Table entityTable = entity.getEngTable(pdes, XtdMapping.INH_TYPE_ALL);
        if (entityTable != null) {
            InheritanceRelation relation = (InheritanceRelation) childEntity.getInheritanceRelation();
            List mappings = xmap.getMappingsForDesignPart(relation, targetDesPartID);

            List arcMappins=new ArrayList();
            for (Iterator iterator = mappings.iterator(); iterator.hasNext();) {
                XtdMapping mapping = (XtdMapping) iterator.next();
                if(mapping.getInheritanceType()==XtdMapping.INH_TYPE_ALL_FKINH_FKEY_ARC){
                    arcMappins.add(mapping);
                }else {
                    DesignObject dob=mapping.getObjectMappedTo(relation);
                    if(dob instanceof FKIndexAssociation){
                        fkey=(FKIndexAssociation)dob;
                        fkey.remove();
                    }
                }
            }

            // Without an arc-type mapping the key is reused or added with propagation on, then
            // mapped with the arc mapping types, including its columns; otherwise the key already
            // mapped is returned.
            if(arcMappins.size()==0) {

                fkey = entityTable.getFKIndexAssociationFor(si);
                if (fkey == null) {
                    design.setPropagatePKChahges(true);
                    try {
                        fkey = entityTable.addFK(si, relation);
                    } finally {
                        design.setPropagatePKChahges(false);
                    }
                }
                XtdMapping m = xmap.createMapping(relation, fkey);
                m.setInheritanceType(XtdMapping.INH_TYPE_ALL_FKINH_FKEY_ARC);
                m.setCreationTime(System.currentTimeMillis());
                //create mappings for columns

                Collection columns = fkey.getLocalFKIndex().getElementsCollection();
                for (Iterator iterator1 = columns.iterator(); iterator1.hasNext(); ) {
                    Column column2 = (Column) iterator1.next();
                    Column delegate2 = column2.getDelegate();
                    if (delegate2 != null) {
                        Attribute attr = delegate2.getEngAttribute();
                        if (attr != null) {
                            Attribute origAttr=null;
                            if(attr.isFKAttribute()) {
                                 origAttr = attr.getOriginatingAttribute();
                            }
                            if(origAttr!=null){
                                m = xmap.createMapping(origAttr, column2);
                            }else {
                                m = xmap.createMapping(attr, column2);
                            }
                            m.setInheritanceType(XtdMapping.INH_TYPE_ALL_FKINH_COLUMN_ARC);
                            m.setCreationTime(System.currentTimeMillis());
                        }
                    }
                }
            }else {
                XtdMapping mapping=(XtdMapping)arcMappins.get(0);
                DesignObject dob=mapping.getObjectMappedTo(relation);
                if(dob instanceof FKIndexAssociation){
                    fkey=(FKIndexAssociation)dob;
                }
            }
        }
        return fkey;
    }


    /**
     * Creates the identifying foreign key from a child's table to parent key si for the
     * engineering-flag driven path and returns it; null comes back when the child has no own
     * table, the relation has more than one mapping, or its mapping is not to a foreign key.
     */
    private FKIndexAssociation createFKeyHier(Entity childEntity, CandidateKey parentRK,KeyObject si) {
        FKIndexAssociation fkey=null;
        // The parent table is the table holding key si.
        Table pTable=(Table)si.getContainerWithKeyObject();

        Table childTable = childEntity.getEngTable(pdes, XtdMapping.INH_TYPE_ALL);
        if (childTable != null) {
            InheritanceRelation relation = (InheritanceRelation) childEntity.getInheritanceRelation();
            List mappings = xmap.getMappingsForDesignPart(relation, targetDesPartID);
            if (mappings .size() == 0) {
                if(fkey==null) {
                    // Propagation is on only without a logical root key, so addFK copies parent
                    // key columns only when none can be matched through the root key's attributes.
                    design.setPropagatePKChahges(parentRK==null);
                    try {
                        fkey = childTable.addFK(si, relation);
                    }finally {
                        design.setPropagatePKChahges(false);
                    }
                }
                XtdMapping m = xmap.createMapping(relation, fkey);
                m.setInheritanceType(XtdMapping.INH_TYPE_ALL_FKINH_FKEY);
                m.setCreationTime(System.currentTimeMillis());
                if(parentRK!=null) {

                    // With a root key, each of its attributes whose column exists in both tables
                    // links the child's column to the parent's column, unless the local foreign
                    // key index already has it.
                    for (Iterator iterator = parentRK.getElementsCollection().iterator(); iterator.hasNext();) {
                        Attribute attr = (Attribute) iterator.next();
                        Column col1 = attr.getEngColumn(pdes, childTable);
                        Column col2 = attr.getEngColumn(pdes, pTable);
                        if (col1 != null && !fkey.getLocalFKIndex().contains(col1)) {
                            if (col2 != null) {
                                fkey.getLocalFKIndex().add(col1);
                                col1.addFKAssociation(col2, fkey);
                            }
                        }
                    }
                }else {
                    // Without a root key and with a single foreign key column, that column is made
                    // the child's surrogate primary key column, so the child shares the parent's
                    // surrogate value.
                    Column[] cols=fkey.getColumns();
                    if(cols.length==1){
                        createSurrogatePKandColumn(childTable,null,cols[0]);
                    }
                }
            }else if(mappings.size() == 1){
                XtdMapping mapping=(XtdMapping)mappings.get(0);
                DesignObject dob=mapping.getObjectMappedTo(relation);
                if(dob instanceof FKIndexAssociation){
                    fkey=(FKIndexAssociation)dob;
                }
            }

            mappings = xmap.getMappingsForDesignPart(relation, targetDesPartID);
        }
        return fkey;
    }


    /**
     * Synchronizes the foreign key's columns and puts them into the primary key of the table that
     * owns the foreign key, which is what pTable holds here; the returned key is what
     * grandchildren reference.
     */
    private Index synchronizeFKandSetPK(FKIndexAssociation fkey,Index rk, Entity entity, CandidateKey rk2) {
        Table pTable=(Table)fkey.getContainerWithKeyObject();
        fkey.synchronizeFKColumns();
        CandidateKey parentPK=(CandidateKey)entity.getPK();
        Index pk=null;
        // The key is the engineered index of the entity's own primary key, else the engineered
        // index of rk2 in that table; either gains any missing foreign key columns.
        if(parentPK!=null) {
            pk = parentPK.getEngIndex(pdes);
        }else if (rk2!=null){
            pk = rk2.getEngIndex(pdes,pTable);
        }
        if(pk!=null) {

            Collection columns=fkey.getLocalFKIndex().getElementsCollection();
            for (Iterator iterator1 = columns.iterator(); iterator1.hasNext(); ) {
                Column column2 = (Column) iterator1.next();
                if(!pk.contains(column2)) {
                    pk.add(column2);
                }
            }

            return pk;
        }else {
            // Otherwise the table's primary key is extended, or a new one named by the naming
            // standard is built from the foreign key columns and mapped to rk2 when given.
            pk = (Index)pTable.getPK();
            if (pk == null) {
                pk = pTable.createIndex();
                pk.setPK(true);
                pk.setName(ApplyNamingStandards.createPK_Name(pTable.getName(), pTable.getDesign().getDLSettings().getNamingStandardRule(), pTable.getDesignPart().getName(),pTable.getAbbreviation()));
                pk.getElementsCollection().addAll(fkey.getLocalFKIndex().getElementsCollection());
                if(rk2!=null&&pk!=null){
                    XtdMapping m = xmap.createMapping(rk2, pk);
                    m.setInheritanceType(XtdMapping.INH_TYPE_ALL);
                    m.setCreationTime(System.currentTimeMillis());
                }
            }else{
                Collection columns=fkey.getLocalFKIndex().getElementsCollection();
                for (Iterator iterator1 = columns.iterator(); iterator1.hasNext(); ) {
                    Column column2 = (Column) iterator1.next();
                    if(!pk.contains(column2)) {
                        pk.add(column2);
                    }
                }
            }

        }
        return pk;
    }


    /**
     * Brings an entity's attributes and then those of its whole subtree into one table, depth
     * first; a child without a mapping to the table gets a new single-table mapping first, so the
     * key pass that follows finds every descendant mapped.
     */
    private void processAttributes_Single(Entity child, Table table, XtdMapping mapping) {
        fwdEngineering.processAttributes(child, table, mapping);
        if (child.isHierarchicalEntityType()) {
            int len = child.getHierarchicalChildrenCount();
            for (int i = 0; i < len; i++) {
                Entity child1 = child.getHierarchicalChild(i);
                XtdMapping m = child1.getMappingFor(table);
                if (m != null) {
                    processAttributes_Single(child1, table, m);
                } else {
                    m = xmap.createMapping(child1, table);
                    m.initializeContained();
                    m.setInheritanceType(XtdMapping.INH_TYPE_SINGLE_TABLE);
                    processAttributes_Single(child1, table, m);
                }
            }
        }
    }


    /**
     * Collects descendants not marked to be engineered that lead to a non-engineered leaf: for
     * each such leaf, the leaf and its ancestors below the root are inserted at the front of the
     * list, skipping duplicates. Example: root R, non-engineered B and its non-engineered leaf L
     * give [L] then [B, L]. Engineered children end their branch.
     */
    private void getEntities_Down_NotEngineer(Entity root, Entity child, List entityList) {
        if(child==null)child=root;
        if(child.isHierarchicalEntityType()){
            int len=child.getHierarchicalChildrenCount();
            for(int i=0;i<len;i++){
                Entity child1 = child.getHierarchicalChild(i);
                if(!child1.shouldBeEngineered()){
                    if(!child1.hasHierarchicalChildren()){
                        Entity leaf=child1;
                        do {
                            if(!entityList.contains(leaf)){
                                entityList.add(0,leaf);
                            }
                            leaf=leaf.getHierarchicalParent();
                        }while (leaf!=null&& root != leaf);

                    }else {
                        getEntities_Down_NotEngineer(root,child1,entityList);
                    }
                }
            }
        }
    }


    /**
     * Adds existence dependencies on the discriminator column for every entity not marked to be
     * engineered below the current node, keyed by that entity's discriminator value; child is null
     * on the first call and stands for root.
     */
    private void processDiscriminatorColumnConstraint(Entity root, Entity child, Table table,
			Column discColumn,Set discrValues) {
    	if(discColumn!=null){
    		if(child==null){
    			child=root;
    		}
    		if(child.isHierarchicalEntityType()){
    			int len=child.getHierarchicalChildrenCount();
    			for(int i=0;i<len;i++) {
    				Entity child1=child.getHierarchicalChild(i);
    				if(!child1.shouldBeEngineered()){
    					String discVal= Entity.generateDiscriminatorValue(child1);
    					if (child1.hasHierarchicalChildren()) {
    						// An inner entity counts only when its subtypes are incomplete and a
    						// non-engineered path reaches a leaf, since only then can rows with
    						// its own value occur; its subtree is visited either way.
    						if(!child1.isCompleteSubtypes()&&hasPathToLeafdWithNoEngineer(child1)){
    							Entity p = child1;
    							// The walk goes through every hierarchical parent until none is
    							// left, including parents above root, and skips root only when
    							// root's subtypes are complete; at root only non-mandatory columns
    							// are affected.
    							do {
    								if (!(p == root && p.isCompleteSubtypes())) {
    									createExistenceDependncyDescriptors(p, table, discColumn, discVal, p == root);
    								}
    								p = p.getHierarchicalParent();
    							} while (p != null);
    						}
    						processDiscriminatorColumnConstraint(root, child1, table, discColumn, discrValues);
    					} else {
    						Entity p=child1;
    						do {
    							if (!(p == root && p.isCompleteSubtypes())) {
    								createExistenceDependncyDescriptors(p, table, discColumn, discVal, p == root);
    							}
    							p=p.getHierarchicalParent();
    						} while (p != null);

    					}
    				}
    			}
    		}
    	}
	}


	/**
	 * Adds or updates one dependency descriptor per column of the entity's attributes in the
	 * table, keyed by column object id under discVal; with modifyMandatoryAttributes set,
	 * mandatory columns are skipped.
	 */
	private void createExistenceDependncyDescriptors(Entity entity,Table table,Column discriminatorColumn,String discVal, boolean modifyMandatoryAttributes ) {
        Collection attributes=entity.getElementsCollection();
        Map depColumnsMap=null;

        for (Iterator iterator = attributes.iterator(); iterator.hasNext();) {
            Attribute attr=(Attribute)iterator.next();
            Column column=attr.getEngColumn(pdes,table);
            if(column!=null){
                if(!modifyMandatoryAttributes||!column.isMandatory()) {

                    // The descriptor map for discVal is fetched only once a column qualifies, and
                    // a new descriptor is put both on the column and into the map so a second
                    // attribute with the same column reuses it.
                    if (depColumnsMap == null) {
                        depColumnsMap = discriminatorColumn.getDependentColumnDescriptorsMap(discVal);
                    }

                    Column.DependentColumnDescriptor dc = (Column.DependentColumnDescriptor) depColumnsMap.get(column.getObjectID());
                    if (dc == null) {
                        dc = discriminatorColumn.createDependentColumnDescriptor();
                        dc.setColumnID(column.getObjectID());
                        dc.setDiscriminatorValue(discVal);
                        discriminatorColumn.addDependentColumnDescriptor(dc);
                        depColumnsMap.put(column.getObjectID(), dc);
                    }
                    // A mandatory attribute makes the column required for that value; an optional
                    // one only ties the column to the value without making it required.
                    if (attr.isMandatory()) {
                        dc.setDependAsMandatory(true);
                    } else {
                        dc.setDependAsMandatory(false);
                        dc.setDependOnValue(true);
                    }
                }
            }
        }
    }

    /**
     * Collects the nearest engineered descendants: an engineered child is added and not descended
     * into, a non-engineered inner child is descended into, and a non-engineered leaf adds
     * nothing. Example: root R with non-engineered B, whose children C (engineered) and D (not,
     * leaf) give [C].
     */
    public static void getEntities_Down_FirstEngineer(Entity entity,List list) {
        if(entity.isHierarchicalEntityType()) {
            int len = entity.getHierarchicalChildrenCount();
            for (int i = 0; i < len; i++) {
                Entity child = entity.getHierarchicalChild(i);
                if (!child.shouldBeEngineered()) {
                    if (child.hasHierarchicalChildren()) {
                        getEntities_Down_FirstEngineer(child,list);
                    }
                } else {
                    if(!list.contains(child)){
                        list.add(child);
                    }
                }
            }
        }
    }

    /**
     * Returns the nearest engineered ancestor, or null for a non-hierarchical entity or when no
     * ancestor is engineered.
     */
    public static Entity getParentFirstEngineer(Entity entity) {
        Entity root=null;
        if(entity.isHierarchicalEntityType()) {
            Entity parent=entity.getHierarchicalParent();
            if(parent!=null){
                if(parent.shouldBeEngineered()){
                    return parent;
                }else {
                    return getParentFirstEngineer(parent);
                }
            }
        }
        return  root;
    }

    /**
     * Recurses to the root before handling the leaf, so columns of the farthest ancestor are
     * engineered first and the leaf's own last; a missing ancestor mapping to the table is created
     * with the leaf type.
     */
    private void processAttributes_Leaf(Entity leaf, Table table, XtdMapping mapping) {

        if(leaf.isHierarchicalEntityType()) {
            Entity parent=leaf.getHierarchicalParent();
            if(parent!=null){
                XtdMapping m = parent.getMappingFor(table);
                if(m!=null){
                    processAttributes_Leaf(parent, table, m);
                }else{
                    m = xmap.createMapping(parent, table);
                    m.initializeContained();
                    m.setInheritanceType(XtdMapping.INH_TYPE_LEAFS_ONLLY);
                    processAttributes_Leaf(parent, table, m);
                }

            }
        }
        fwdEngineering.processAttributes(leaf, table, mapping);
    }


    /**
     * Climbs only through parents that are not engineered or that pass all attributes down; an
     * engineered parent without that setting keeps its attributes in its own table. Parent
     * mappings are looked up by the leaf type specifically.
     */
    private void processAttributes_Leaf_New(Entity leaf, Table table, XtdMapping mapping) {

        if(leaf.isHierarchicalEntityType()) {
            Entity parent=leaf.getHierarchicalParent();
            if(parent!=null&&(!parent.shouldBeEngineered()||Entity.ATTR_INH_TYPE_ALL.equals(parent.getAttributeInherType()))){
                XtdMapping m = parent.getMappingFor(table,XtdMapping.INH_TYPE_LEAFS_ONLLY);
                if(m!=null){
                    processAttributes_Leaf_New(parent, table, m);
                }else{
                    m = xmap.createMapping(parent, table);
                    m.initializeContained();
                    m.setInheritanceType(XtdMapping.INH_TYPE_LEAFS_ONLLY);
                    processAttributes_Leaf_New(parent, table, m);
                }

            }
        }
        fwdEngineering.processAttributes(leaf, table, mapping);
    }
    /**
     * Processes the leaf's keys before its ancestors' and climbs only through ancestors already
     * mapped to the table, mappings that the attribute pass creates.
     */
    private void processKeys_Leaf(Entity leaf, Table table, XtdMapping mapping) {
        fwdEngineering.processKeys(leaf, table, mapping);
        if(leaf.isHierarchicalEntityType()) {
            Entity parent=leaf.getHierarchicalParent();
            if(parent!=null){
                XtdMapping m = parent.getMappingFor(table);
                if(m!=null){
                    processKeys_Leaf(parent, table, m);
                }
            }
        }
    }

    /**
     * Climbs only through parents not marked to be engineered, whose keys have no other table.
     */
    private void processKeys_Leaf_New(Entity leaf, Table table, XtdMapping mapping) {
        fwdEngineering.processKeys(leaf, table, mapping);
        if(leaf.isHierarchicalEntityType()) {
            Entity parent=leaf.getHierarchicalParent();
            if(parent!=null&&!parent.shouldBeEngineered()){
                XtdMapping m = parent.getMappingFor(table);
                if(m!=null){
                    processKeys_Leaf_New(parent, table, m);
                }
            }
        }
    }


    /**
     * Selects the mappings recorded for this exact parent and child pair by their real source and
     * target ids.
     */
    private List getRelationMappingsFor(List mappings,Entity parent,Entity child){
        List newMappings=new ArrayList();

        for (Iterator iterator = mappings.iterator(); iterator.hasNext();) {
            XtdMapping mapping = (XtdMapping) iterator.next();
            if(parent.getObjectID().equals(mapping.getRealSourceEntityID())&&child.getObjectID().equals(mapping.getRealTargetEntityID())){
                newMappings.add(mapping);
            }
        }
        //backward compatibility - mappings without source&target entity
        if(newMappings.size()==0){
            for (Iterator iterator = mappings.iterator(); iterator.hasNext();) {
                XtdMapping mapping = (XtdMapping) iterator.next();
                if(mapping.getRealSourceEntityID()==null&&mapping.getRealTargetEntityID()==null){
                    newMappings.add(mapping);
                }
            }
            if(newMappings.size()!=mappings.size()){
                newMappings.clear();
            }
        }
        return newMappings;
    }

    /**
     * Old-path relation processing: picks the start and end entities on each side from its
     * strategy, removes intermediate tables of pairs no longer used, then handles each start and
     * end pair. Example: a source using "Table per child" with leaves L1 and L2 and a plain target
     * T gives the pairs (L1, T) and (L2, T) with type 2.
     */
    void processRelation(Relation relation) {
        List endPoints=new ArrayList();
        List startPoints=new ArrayList();

        Entity sourceE=relation.getSourceEntity();
        Entity targetE=relation.getTargetEntity();
        int srcInhType=0;
        int targetInhType=0;
        int unionFK=0;

        if(sourceE.isHierarchicalEntityType()) {
            // The side types are 2 for leaves under "Table per child", 1 for the root under
            // "Single Table", 3 for the entity itself under "Table for each entity", and stay 0
            // for a non-hierarchical entity.
            if ("Table per child".equals(sourceE.getFwdEngineeringStrategyName())) {
                List leaves=sourceE.getHierarchicalLeaves();
                startPoints.addAll(leaves);
                srcInhType= 2;
            }else if ("Single Table".equals(sourceE.getFwdEngineeringStrategyName())) {
                Entity root=sourceE.getHierarchicalRoot();
                startPoints.add(root);
                srcInhType= 1;
            }else if ("Table for each entity".equals(sourceE.getFwdEngineeringStrategyName())) {
                startPoints.add(sourceE);
                srcInhType= 3;
            }
        }else {
            startPoints.add(sourceE);
        }
        if(targetE.isHierarchicalEntityType()) {
            if ("Table per child".equals(targetE.getFwdEngineeringStrategyName())) {
                List leaves=targetE.getHierarchicalLeaves();
                endPoints.addAll(leaves);
                targetInhType= 2;
            }else if ("Single Table".equals(targetE.getFwdEngineeringStrategyName())) {
                Entity root=targetE.getHierarchicalRoot();
                endPoints.add(root);
                targetInhType= 1;
            }else if ("Table for each entity".equals(targetE.getFwdEngineeringStrategyName())) {
                endPoints.add(targetE);
                targetInhType= 3;
            }
        }else {
            endPoints.add(targetE);
        }

        // The source side's type is used when it has one, else the target's.
        int inhType=srcInhType!=0?srcInhType:targetInhType;

        List mappings=xmap.getMappingsForDesignPart(relation,targetDesPartID);
        clearPreviousIntermediateTables(relation,mappings,startPoints,endPoints);

        for (int s = 0; s < startPoints.size(); s++) {
            Entity sp=(Entity)startPoints.get(s);
            for(int i=0;i<endPoints.size();i++){
                Entity ep=(Entity)endPoints.get(i);
                if (relation.isManyToMany()){
                    processRelationManyToMany(relation,sp,ep,inhType);
                }
                // For a relation from an entity to itself, each start point is paired with itself
                // only.
                if(sourceE==targetE){
                    processRelation(relation, sp, sp, inhType);
                }else {
                    processRelation(relation, sp, ep, inhType);
                }
            }
        }

    }

    /**
     * Relation processing for the engineering-flag driven path: it builds the foreign keys for
     * every pair of start and end entities, removes the relation's earlier foreign keys not
     * produced again, and for inheritance cases adjusts optionality and arcs per child table.
     */
    void processRelationNew(Relation relation) {
        // Taken before any processing, so foreign keys added below are not in it and only earlier
        // keys can be removed.
        Object[] engTables=relation.getEngForeignKeys(pdes).toArray();

        List endPoints=new ArrayList();
        List startPoints=new ArrayList();

        Entity sourceE=relation.getSourceEntity();
        Entity targetE=relation.getTargetEntity();
        int srcInhType=0;
        int targetInhType=0;
        int unionFK=0;

        if(sourceE.isHierarchicalEntityType()) {
            // An engineered side uses itself (type 3), else its nearest engineered descendants
            // (type 2), else its nearest engineered ancestor (type 1); with none of these the side
            // has no points and no pair is processed.
            if(sourceE.shouldBeEngineered()){
                startPoints.add(sourceE);
                srcInhType= 3;
            }else {
                List entitiesTable_down = new ArrayList();
                getEntities_Down_FirstEngineer(sourceE, entitiesTable_down);
                if (entitiesTable_down.size() > 0) {
                    startPoints.addAll(entitiesTable_down);
                    srcInhType = 2;
                } else {
                    Entity root = getParentFirstEngineer(sourceE);
                    if (root != null) {
                        srcInhType = 1;
                        startPoints.add(root);
                    }
                }
            }
        }else {
            startPoints.add(sourceE);
        }

        if(targetE.isHierarchicalEntityType()) {
            if(targetE.shouldBeEngineered()){
                endPoints.add(targetE);
                targetInhType=3;
            }else {

                List entitiesTable_down = new ArrayList();
                getEntities_Down_FirstEngineer(targetE, entitiesTable_down);
                if (entitiesTable_down.size() > 0) {
                    endPoints.addAll(entitiesTable_down);
                    targetInhType=2;
                } else {
                    Entity root = getParentFirstEngineer(targetE);
                    if (root != null) {
                        targetInhType=1;
                        endPoints.add(root);
                    }
                }
            }
        }else {
            endPoints.add(targetE);
        }

        int inhType=srcInhType!=0?srcInhType:targetInhType;

        List newFKeys=new ArrayList();

        List mappings=xmap.getMappingsForDesignPart(relation,targetDesPartID);


        // Stale intermediate tables and stale inheritance foreign keys of the relation go before
        // new ones are built.
        clearPreviousIntermediateTables(relation,mappings,startPoints,endPoints);
        clearPreviousInherFKeys(relation,mappings,startPoints,endPoints);

        for (int s = 0; s < startPoints.size(); s++) {
            Entity sp=(Entity)startPoints.get(s);
            for(int i=0;i<endPoints.size();i++){
                Entity ep=(Entity)endPoints.get(i);
                List fKeys=null;
                if (relation.isManyToMany()){
                    processRelationManyToMany(relation,sp,ep,inhType);
                }
                if(sourceE==targetE){
                    fKeys = processRelation(relation, sp, sp, inhType);
                }else {
                    fKeys = processRelation(relation, sp, ep, inhType);
                }

                // Foreign keys from all pairs are merged without duplicates.
                if(fKeys!=null){
                    for (Iterator iterator = fKeys.iterator(); iterator.hasNext();) {
                        Object o =iterator.next();
                        if(!newFKeys.contains(o)){
                            newFKeys.add(o);
                        }
                    }
                }
            }
        }

        // Earlier foreign keys of the relation that no pair returned are removed.
        for (int i = 0; i < engTables.length; i++) {
            FKIndexAssociation table=(FKIndexAssociation)engTables[i];
            if(!newFKeys.contains(table)){
                table.remove();
            }
        }

        if(srcInhType!=0||targetInhType!=0){
            // Groups the new foreign keys by the table holding them, so the rules below apply per
            // child table.
            Map fkMap=new HashMap();
            for (Iterator iterator = newFKeys.iterator(); iterator.hasNext();) {
                FKIndexAssociation fk=(FKIndexAssociation)iterator.next();
                List tempList=(List)fkMap.get(fk.getTable());
                if(tempList==null){
                    tempList=new ArrayList();
                    fkMap.put(fk.getTable(),tempList);
                }
                tempList.add(fk);
            }

            Set keys=fkMap.keySet();
            for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
                Table table=(Table)iterator.next();
                Entity entity=table.getEngEntity();
                boolean makeEachOptional=false,createArc=false,reverseArc=false;

                // A key held by a table of a side that maps onto an ancestor (type 1) becomes
                // optional; when the other side was split into descendants (type 2) it is also
                // optional and takes part in an arc.
                if(startPoints.contains(entity)){
                    if(srcInhType==1){
                        makeEachOptional=true;
                    }
                    if(targetInhType==2){
                        createArc=true;
                    }
                }

                if(endPoints.contains(entity)){
                    if(targetInhType==1){
                        makeEachOptional=true;
                    }
                    if(srcInhType==2){
                        createArc=true;
                    }
                }

                List tempInhFKs=(List)fkMap.get(table);
                FKArc arc=null;
                if(tempInhFKs!=null) {
                    for (Iterator iterator1 = tempInhFKs.iterator(); iterator1.hasNext(); ) {
                        FKIndexAssociation tempInhFK = (FKIndexAssociation) iterator1.next();
                        // Keys are made optional only if they are mandatory, and marked dirty when
                        // changed.
                        if((createArc || makeEachOptional)&&tempInhFK.isMandatory()){
                            tempInhFK.setMandatory(false);
                            tempInhFK.setDirty(true);
                        }

                        // An arc already on one of the keys and belonging to this table is reused.
                        if(createArc && arc==null){
                            FKArc ar=tempInhFK.getArc();
                            if(ar!=null&&ar.getTable()==table){
                                arc=ar;
                            }
                        }
                    }

                    // Two or more keys on one table are joined in a mandatory arc, so exactly one
                    // of them refers to the split side.
                    if(createArc&&tempInhFKs.size()>1) {
                        if (arc == null) {
                            arc = ((RelationalDesign) table.getDesignPart()).createArc();
                            table.addArc(arc);
                        }

                        arc.setMandatory(true);

                        for (Iterator iterator1 = tempInhFKs.iterator(); iterator1.hasNext(); ) {
                            FKIndexAssociation tempInhFK = (FKIndexAssociation) iterator1.next();
                            arc.addFkey(tempInhFK);
                        }
                    }

                }
            }
        }



    }


    /**
     * Removes relation-mapped intermediate tables whose recorded real source or target entity is
     * no longer among the given points; untyped mappings, non-table objects and tables rejected by
     * shouldDelete are kept.
     */
    private void clearPreviousIntermediateTables(Relation relation,List mappings,List sources, List targets) {
        for (int i = 0; i < mappings.size(); i++) {
            XtdMapping m=(XtdMapping)mappings.get(i);
            DesignObject dob=m.getObjectMappedTo(relation);
            if(dob!=null) {
                if (XtdMapping.INH_TYPE_NONE == m.getInheritanceType()) {
                    //do nothing - not associated with inheritance
                } else if (!containsDesObject(sources, m.getRealSourceEntityID()) || !containsDesObject(targets, m.getRealTargetEntityID())) {
                    if (fwdEngineering.shouldDelete(dob) && dob instanceof Table) {
                        dob.remove();
                        xmap.removeMapping(m);
                    }
                }
            }
        }
    }

    /**
     * Removes inheritance foreign keys of the relation that no longer fit the current points,
     * checking two ways: by the engineered entities of the key's remote and own tables, and by the
     * recorded real source and target ids. Untyped mappings are never touched, and shouldDelete
     * has the last word.
     */
    private void clearPreviousInherFKeys(Relation relation,List mappings,List sources, List targets) {
        for (int i = 0; i < mappings.size(); i++) {
            XtdMapping m=(XtdMapping)mappings.get(i);
            DesignObject dob=m.getObjectMappedTo(relation);
            if(dob!=null&&dob instanceof FKIndexAssociation) {
                FKIndexAssociation fk=(FKIndexAssociation)dob;

                Table tar=fk.getRemoteTable();
                Table sor=fk.getTable();
                if(tar!=null&&sor!=null) {
                    Entity targetE = tar.getEngEntity();
                    Entity sourceE = sor.getEngEntity();
                    if(targetE!=null&&sourceE!=null) {
                        if (XtdMapping.INH_TYPE_NONE == m.getInheritanceType()) {
                            //do nothing - not associated with inheritance
                        } else if (!sources.contains(targetE) || !targets.contains(sourceE)) {
                            if (fwdEngineering.shouldDelete(dob)) {
                                dob.remove();
                                xmap.removeMapping(m);
                            }
                        }
                    }
                }
                if (XtdMapping.INH_TYPE_NONE == m.getInheritanceType()) {
                    //do nothing - not associated with inheritance
                } else if (!containsDesObject(sources, m.getRealSourceEntityID()) || !containsDesObject(targets, m.getRealTargetEntityID())) {
                    if (fwdEngineering.shouldDelete(dob)) {
                        dob.remove();
                        xmap.removeMapping(m);
                    }
                }
            }
        }
    }

    /**
     * Compares object ids by equality; a null id matches nothing.
     */
    private boolean containsDesObject(List desobjects, String id) {
        for (Iterator iterator = desobjects.iterator(); iterator.hasNext();) {
            DesignObject dob = (DesignObject) iterator.next();
            if(dob.getObjectID().equals(id)){
                return true;
            }
        }
        return false;
    }

    /**
     * Drops the relation's recorded deleted mapping for this object's design part and id, if any.
     */
    private void removeDeletedMapping(Relation relation,DesignObject dob) {
        XtdMapping delMapping=relation.getDeletedMapping(dob.getDesignPartId(),dob.getObjectID());
        if(delMapping!=null){
            xmap.removeMapping(delMapping);
        }
    }

    private void copyPropertiesFromRelationToTable(Relation relation,Table table) {
        // Writing is enabled only around these setters so the table can take the relation's name,
        // and disabled again afterwards.
        table.setTemporaryWriteable(true);
        table.setName(relation.getName());
        // set properties from fwd engineering
        table.setComment(relation.getComment());
        table.setNotes(relation.getNotes());
        table.setCommentInRDBMS(relation.getCommentInRDBMS());
        table.setTemporaryWriteable(false);
    }

    /**
     * Returns the entity's table mappings whose table is either end of any foreign key mapped from
     * the relation; a table linked by several such keys appears once per key.
     */
    private List getMatched(Relation relation, List mappings,Entity entity,List tables) {
        List newMappings=new ArrayList();

        for (Iterator iterator = mappings.iterator(); iterator.hasNext();) {
            XtdMapping mapping = (XtdMapping) iterator.next();
            DesignObject dob=mapping.getObjectMappedTo(relation);
            if(dob!=null&&dob instanceof FKIndexAssociation){
                FKIndexAssociation fkeyAssoc=(FKIndexAssociation)dob;
                for (Iterator iterator1 = tables.iterator(); iterator1.hasNext();) {
                    XtdMapping mappingTab = (XtdMapping) iterator1.next();
                    DesignObject dob1=mappingTab.getObjectMappedTo(entity);
                    if(dob1!=null&&dob1 instanceof Table){
                        Table table=(Table)dob1;
                        if(table==fkeyAssoc.getRemoteTable()||table==fkeyAssoc.getContainerWithKeyObject()){
                            newMappings.add(mappingTab);
                        }
                    }
                }
            }
        }
        return newMappings;
    }

    /**
     * Same filtering as getMatched.
     */
    private List getMatchedNew(Relation relation, List mappings,Entity entity,List tables) {
        List newMappings=new ArrayList();

        for (Iterator iterator = mappings.iterator(); iterator.hasNext();) {
            XtdMapping mapping = (XtdMapping) iterator.next();
            DesignObject dob=mapping.getObjectMappedTo(relation);
            if(dob!=null&&dob instanceof FKIndexAssociation){
                FKIndexAssociation fkeyAssoc=(FKIndexAssociation)dob;
                for (Iterator iterator1 = tables.iterator(); iterator1.hasNext();) {
                    XtdMapping mappingTab = (XtdMapping) iterator1.next();
                    DesignObject dob1=mappingTab.getObjectMappedTo(entity);
                    if(dob1!=null&&dob1 instanceof Table){
                        Table table=(Table)dob1;
                        if(table==fkeyAssoc.getRemoteTable()||table==fkeyAssoc.getContainerWithKeyObject()){
                            newMappings.add(mappingTab);
                        }
                    }
                }
            }
        }
        return newMappings;
    }



    /**
     * Keeps the relation mappings whose foreign key joins the two tables in either direction.
     */
    private List getMappingsForTables(Relation relation, List mappings,Table sourceTable,Table targetTable) {
        List newMappings=new ArrayList();

        for (Iterator iterator = mappings.iterator(); iterator.hasNext();) {
            XtdMapping mapping = (XtdMapping) iterator.next();
            DesignObject dob=mapping.getObjectMappedTo(relation);
            if(dob!=null&&dob instanceof FKIndexAssociation){
                FKIndexAssociation fkeyAssoc=(FKIndexAssociation)dob;
                if(fkeyAssoc.getContainerWithKeyObject()==sourceTable && fkeyAssoc.getRemoteTable()==targetTable||
                        fkeyAssoc.getContainerWithKeyObject()==targetTable && fkeyAssoc.getRemoteTable()==sourceTable) {
                    newMappings.add(mapping);
                }
            }
        }
        return newMappings;
    }


    /**
     * Reconciles the relation's foreign keys between the INH_TYPE_ALL tables of two entities and
     * returns the keys kept or created. When mappings for this entity pair exist, only tables
     * already linked by them are paired.
     */
    private List processRelation(Relation relation, Entity entity1, Entity entity2,int inhType) {
        List table_mappings=new ArrayList();
        List mappings=xmap.getMappingsForDesignPart(relation,targetDesPartID);


        Entity sourceE=relation.getSourceEntity();
        Entity targetE=relation.getTargetEntity();

        List matchedSource=getRelationMappingsFor(mappings,entity1,entity2);

        Table tableSource=null;
        Table tableTarget=null;

        List tabList1=null,tabList2=null;

        tabList1 = entity1.getEngTables(pdes,XtdMapping.INH_TYPE_ALL);
        tabList2 = entity2.getEngTables(pdes,XtdMapping.INH_TYPE_ALL);
        List matchedTables1=null,matchedTables2=null;
        if(matchedSource.size()>0){
            matchedTables1=getMatched(relation, matchedSource, entity1, tabList1);
            matchedTables2=getMatched(relation, matchedSource, entity2, tabList2);
        }else{
            matchedTables1=tabList1;
            matchedTables2=tabList2;
        }

        for (int i = 0; i < matchedTables1.size(); i++) {
            XtdMapping tableMapping1=(XtdMapping)matchedTables1.get(i);
            tableSource=(Table)tableMapping1.getObjectMappedTo(entity1);
            for(int k=0;k<matchedTables2.size();k++){
                XtdMapping tableMapping2=(XtdMapping)matchedTables2.get(k);
                tableTarget=(Table)tableMapping2.getObjectMappedTo(entity2);
                if(tableSource!=null&&tableTarget!=null){
                    // The number of key-providing end points picks the case below: none, one, or
                    // two.
                    int[] pkProviders=relation.getPKProviderEndPoint();
                    List matchedMaps=getMappingsForTables(relation, matchedSource, tableSource, tableTarget);
                    // A single mapped intermediate table between these tables is removed with its
                    // deleted-mapping record, so foreign keys are built in its place.
                    if(matchedMaps.size()==1){
                        XtdMapping tTableMapp=(XtdMapping)matchedMaps.get(0);
                        DesignObject dob=tTableMapp.getObjectMappedTo(relation);
                        if(dob!=null&&dob instanceof Table){
                            dob.remove();
                            removeDeletedMapping(relation,dob);
                            matchedMaps.clear();
                        }
                    }


                    // many-to-many
                    if(matchedMaps.size()>0&&pkProviders.length==0){
                        List matchedMaps1=new ArrayList(matchedMaps);
                        for (Iterator iterator2 = matchedMaps1.iterator(); iterator2.hasNext();) {
                            XtdMapping m=(XtdMapping)iterator2.next();
                            DesignObject dob=m.getObjectMappedTo(relation);
                            if(dob!=null) {
                                if (fwdEngineering.shouldDelete(dob) ) {
                                    List indexGIDs=null;
                                    if(dob instanceof FKIndexAssociation){
                                        ((FKIndexAssociation)dob).setSilentRemove(true) ;
                                        indexGIDs = ((FKIndexAssociation) dob).getTable().getIndexesWithRelationGeneratorID(relation.getObjectID());
                                    }
                                    dob.remove();
                                    removeDeletedMapping(relation,dob);
                                    matchedMaps.remove(dob);
                                    checkAndRemoveIndexes(indexGIDs);
                                }
                            }
                        }
                    }else if(matchedMaps.size()==2&&pkProviders.length==1){
                        Entity pkProvider=relation.getEntity(pkProviders[0]);
                        Table primKeyTable=null;
                        if(pkProvider==sourceE){
                            primKeyTable=tableSource;
                        }else if(pkProvider==targetE){
                            primKeyTable=tableTarget;
                        }
                        for(int in=0;in<matchedMaps.size();in++){
                            XtdMapping m=(XtdMapping)matchedMaps.get(in);
                            DesignObject dob=m.getObjectMappedTo(relation);
                            if(dob!=null&&dob instanceof FKIndexAssociation){
                                FKIndexAssociation ass=(FKIndexAssociation)dob;
                                if(ass.getRemoteTable()!=primKeyTable) {
                                    boolean delete = fwdEngineering.shouldDelete(ass);
                                    if (delete) {
                                        List indexGIDs=null;
                                        ((FKIndexAssociation)dob).setSilentRemove(true) ;
                                        indexGIDs =((FKIndexAssociation)dob).getTable().getIndexesWithRelationGeneratorID(relation.getObjectID());
                                        ass.remove();
                                        removeDeletedMapping(relation,ass);
                                        checkAndRemoveIndexes(indexGIDs);
                                    } else {
                                        table_mappings.add(ass);
                                    }
                                }else {
                                    table_mappings.add(ass);
                                }
                            }
                        }
                    }else if(matchedMaps.size()==1&&pkProviders.length==2){
                        XtdMapping m=(XtdMapping)matchedMaps.get(0);
                        DesignObject dob=m.getObjectMappedTo(relation);
                        if(dob!=null&&dob instanceof FKIndexAssociation){
                            FKIndexAssociation ass=(FKIndexAssociation)dob;
                            table_mappings.add(dob);
                            Table primKeyTable=ass.getRemoteTable();
                            for(int n=0;n<pkProviders.length;n++) {

                                Entity pkProvider=relation.getEntity(pkProviders[n]);
                                Table tab=null;
                                if (pkProvider == sourceE) {
                                    tab = tableSource;
                                } else if (pkProvider == targetE) {
                                    tab = tableTarget;
                                }

                                if (primKeyTable != tab) {
                                    FKIndexAssociation fkey = createFK(relation, sourceE, targetE, tableSource, tableTarget,
                                            entity1, entity2, pkProviders[n], inhType);
                                    if (fkey != null) {
                                        table_mappings.add(fkey);
                                    }
                                    break;
                                }
                            }

                        }



                    }else if(matchedMaps.size()==2&&pkProviders.length==2){
                        for(int in=0;in<matchedMaps.size();in++){
                            XtdMapping m=(XtdMapping)matchedMaps.get(in);
                            DesignObject dob=m.getObjectMappedTo(relation);
                            if(dob!=null&&dob instanceof FKIndexAssociation){
                                table_mappings.add(dob);
                            }
                        }
                    }else if(matchedMaps.size()==1&&pkProviders.length==1){

                        Entity pkProvider=relation.getEntity(pkProviders[0]);
                        Table tab=null;
                        if (pkProvider == sourceE) {
                            tab = tableSource;
                        } else if (pkProvider == targetE) {
                            tab = tableTarget;
                        }
                        XtdMapping m=(XtdMapping)matchedMaps.get(0);
                        DesignObject dob=m.getObjectMappedTo(relation);
                        if(dob!=null&&dob instanceof FKIndexAssociation){
                            FKIndexAssociation ass=(FKIndexAssociation)dob;
                            if(ass.getRemoteTable()==tab){
                                table_mappings.add(dob);
                            }else {
                                    boolean delete=fwdEngineering.shouldDelete(ass);
                                    if (delete ) {
                                        List  indexGIDs=null;
                                        ((FKIndexAssociation)dob).setSilentRemove(true) ;
                                        indexGIDs =((FKIndexAssociation)dob).getTable().getIndexesWithRelationGeneratorID(relation.getObjectID());
                                        ass.remove();
                                        removeDeletedMapping(relation,ass);
                                        checkAndRemoveIndexes(indexGIDs);
                                    }else {
                                        table_mappings.add(ass);
                                    }
                            }
                        }
                    }

                    // Without matching keys, one foreign key is created per provider.
                    if(matchedMaps.size()==0){
                        for(int j=0;j<pkProviders.length;j++){
                            FKIndexAssociation fkey=createFK(relation,sourceE,targetE,tableSource,tableTarget,
                                    entity1, entity2,pkProviders[j], inhType);
                            if(fkey!=null) {
                                table_mappings.add(fkey);
                            }
                        }
                    }

                    for(Iterator j=matchedMaps.iterator();j.hasNext();){
                        XtdMapping xtdMap=(XtdMapping)j.next();
                        DesignObject dob=xtdMap.getObjectMappedTo(relation);
                        if(dob!=null) {
                            // Each remaining key gets its comparator properties; if the comparator
                            // defined mandatory, that setting is not overwritten during
                            // synchronization.
                            EngPropertiesComparator cmp=(EngPropertiesComparator)comparatorsMap.get(relation.getObjectID()+dob.getObjectID());
                            boolean hasMandatoryDefined=false;
                            if(cmp!=null){
                                cmp.copySelectedProperties();
                                if(cmp instanceof RelationFKComparator){
                                    RelationFKComparator fkcmp=(RelationFKComparator)cmp;
                                    if(fkcmp!=null&&fkcmp.isMandatoryDefined()){
                                        hasMandatoryDefined=true;
                                    }
                                }
                            }


                            if (!relation.isManyToMany()){
                                for(int n=0;n<pkProviders.length;n++) {
                                    synchronizeFKColumns(xtdMap, relation, sourceE, targetE,
                                            tableSource, tableTarget, pkProviders[n], hasMandatoryDefined);
                                }
                            }
                        }
                    }
                }
                // Indexes generated for this relation that ended up empty are removed on both
                // tables.
                if(tableTarget!=null){
                    List  indexGIDs =tableTarget.getIndexesWithRelationGeneratorID(relation.getObjectID());
                    checkAndRemoveIndexes(indexGIDs);
                }
            }
            if(tableSource!=null){
                List  indexGIDs =tableSource.getIndexesWithRelationGeneratorID(relation.getObjectID());
                checkAndRemoveIndexes(indexGIDs);
            }
        }

        return table_mappings;
    }

    /**
     * Removes only indexes with no elements; a null list is ignored.
     */
    private void checkAndRemoveIndexes(List  indexGIDs) {
        if(indexGIDs!=null){
            for (Iterator iterator1 = indexGIDs.iterator(); iterator1.hasNext();) {
                Index index = (Index) iterator1.next();
                if(index.getElementsCollection().size()==0){
                    index.remove();
                }
            }
        }
    }

    /**
     * Keeps one intersection table for a many-to-many relation between the tables of two entities;
     * it returns early when either table is missing or the relation is not many-to-many.
     */
    private void processRelationManyToMany(Relation relation, Entity entity1, Entity entity2,int inhType) {

        List mappings=xmap.getMappingsForDesignPart(relation, targetDesPartID);
        List matchedMaps=getRelationMappingsFor(mappings,entity1,entity2);

        Table tableSource=entity1.getEngTable(pdes);
        Table tableTarget=entity2.getEngTable(pdes);
        if(tableSource==null||tableTarget==null||!relation.isManyToMany()) {
            return;
        }

        DesignObject dob=null;
        XtdMapping xtdMap=null;
        // Several mapped objects are removed where allowed and replaced by one new table.
        if(matchedMaps.size()>1) {
            for(Iterator i=matchedMaps.iterator();i.hasNext();) {
                xtdMap=(XtdMapping)i.next();
                dob = xtdMap.getObjectMappedTo(relation);
                if (dob != null) {
                    if (fwdEngineering.shouldDelete(dob)) {
                        dob.remove();
                        removeDeletedMapping(relation,dob);
                    }
                }
            }
            matchedMaps.clear();
        }else if(matchedMaps.size()==1){
            xtdMap=(XtdMapping)matchedMaps.get(0);
            dob = xtdMap.getObjectMappedTo(relation);
            // A single mapped object that is not a table is removed if allowed and replaced; a
            // mapped table has its foreign keys synchronized and its comparator properties
            // applied.
            if(dob!=null&&!(dob instanceof Table)){
                if (fwdEngineering.shouldDelete(dob)) {
                    dob.remove();
                    removeDeletedMapping(relation,dob);
                }
                matchedMaps.clear();
            }else if(dob!=null&&dob instanceof Table){
                Table table=(Table)dob;
                synchronizeFK(tableSource, tableTarget, table, relation);
                if(table!=null){
                    EngPropertiesComparator cmp=(EngPropertiesComparator)comparatorsMap.get(relation.getObjectID()+table.getObjectID());
                    if(cmp!=null){
                        cmp.copySelectedProperties();
                    }
                }
            }

        }

        if(matchedMaps.size()==0){

            // A new intersection table takes the relation's name and properties and a mapping with
            // the entity pair and inheritance type; end tables without a primary or unique key get
            // a surrogate key first so both keys can be referenced.
            design.setPropagatePKChahges(true);
            try {
                Table t = pdes.createTable();
                copyPropertiesFromRelationToTable(relation, t);
                xtdMap = xmap.createMapping(relation, t);
                xtdMap.setRealSourceEntityID(entity1.getObjectID());
                xtdMap.setRealTargetEntityID(entity2.getObjectID());
                xtdMap.setInheritanceType(inhType);

                if (tableSource.getPKorUnique() == null) {
                    createSurrogatePKandColumn(tableSource, null, null);
                }
                if (tableTarget.getPKorUnique() == null) {
                    createSurrogatePKandColumn(tableTarget, null, null);
                }

                synchronizeFK(tableSource, tableTarget, t, relation);
                xtdMap.setCreationTime(System.currentTimeMillis());
            }finally {
                design.setPropagatePKChahges(false);
            }
        }

    }



    /**
     * Realigns an existing foreign key with the current parent key, setting its columns,
     * optionality, one-to-one uniqueness, delete rule and connector points; columns are rebuilt
     * only when the key runs from the child table to the parent table for this provider.
     */
    private void synchronizeFKColumns(XtdMapping fkeyMapp,Relation relation,
                                      Entity sourceE,Entity targetE,Table sourceTable,Table targetTable,
                                      int primaryProviderEndPoint,boolean hasMandatoryDefined){

        DesignObject dob=fkeyMapp.getObjectMappedTo(relation);
        if(dob!=null&&dob instanceof FKIndexAssociation) {
            FKIndexAssociation fkey = (FKIndexAssociation) dob;

            Entity parentEntity = relation.getEntity(primaryProviderEndPoint);
            Entity childEntity = relation.getEntity(relation.getOtherEndPoint(primaryProviderEndPoint));
            Table parentTable = null;
            Table childTable = null;
            CandidateKey primKey = null;

            // The provider end point decides which table is the parent and which logical key the
            // relation names for it.
            if (parentEntity == sourceE) {
                parentTable = sourceTable;
                childTable = targetTable;
                primKey = relation.getSourcePk();
            } else if (parentEntity == targetE) {
                parentTable = targetTable;
                childTable = sourceTable;
                primKey = relation.getTargetPk();
            }

            if (parentTable != null&&parentTable == fkey.getRemoteTable() ) {
                if(childTable!=null&&childTable==fkey.getContainerWithKeyObject()) {
                    Attribute[] oldFKAttributes = relation.getFKAttributes(childEntity);

                    Index primIndex = null;
                    if (primKey == null) {
                        primKey = (CandidateKey) parentEntity.getPKorUnique();
                    }

                    Entity parentRootEntity = null;
                    // A surrogate relation always uses the parent's surrogate key; otherwise the
                    // key is the engineered index of the relation key, parent primary or unique
                    // key, or hierarchical primary key, and finally the table's primary or unique
                    // key.
                    if (relation.isUseSurrogateKey()) {
                        primIndex = createSurrogatePKandColumn(parentTable, parentTable.getSurrogateKey(),parentTable.getSurrogateColumn());
                    } else {
                        if (primKey == null) {
                            primKey = (CandidateKey) parentEntity.getHierarchicalPK();
                            if (primKey != null) {
                                parentRootEntity = (Entity) primKey.getContainerWithKeyObject();
                            }
                        }
                        if (primKey != null) {
                            primIndex = primKey.getEngIndex(pdes, parentTable);
                        }
                        if (primIndex == null) {
                            primIndex = (Index) parentTable.getPKorUnique();
                        }

                    }
                    if (primIndex != null) {
                        ContainedObject[] els = primIndex.getElements();

                        // The local columns are cleared first so they are rebuilt in the order of
                        // the parent key's columns.
                        fkey.getLocalFKIndex().getElementsCollection().clear();
                        for (int i = 0; i < els.length; i++) {
                            Column parent = (Column) els[i];
                            Attribute origAttr = parent.getEngAttribute(parentEntity);
                            // A child column already linked to this parent column is reused;
                            // otherwise a new element is added and an existing child column is
                            // sought through the originating attribute's delegate, an earlier
                            // foreign key attribute, or the hierarchical root's attribute.
                            Column child = childTable.getFKColumn(fkey, parent);
                            if (child != null) {
                                fkey.getLocalFKIndex().add(child);
                            } else {
                                fkey.addFKElement(parent);
                                if (origAttr != null) {
                                    if (origAttr.isFKAttribute()) {
                                        Attribute delegate = origAttr.getDelegate();
                                        if (delegate != null) {
                                            Column column = delegate.getEngColumn(pdes, childTable);
                                            if (column != null && column.getContainer() == childTable) {
                                                column.addFKAssociation(parent, fkey);
                                                fkey.getLocalFKIndex().add(column);
                                                continue;
                                            }
                                        }
                                    }
                                    if (child == null) {
                                        Attribute attrFK = getAttributeforDelegate(oldFKAttributes, origAttr);
                                        if (attrFK != null) {
                                            Column column = attrFK.getEngColumn(pdes, childTable);
                                            if (column != null && column.getContainer() == childTable) {
                                                column.addFKAssociation(parent, fkey);
                                                fkey.getLocalFKIndex().add(column);
                                            }
                                        }
                                    } else {
                                        Attribute attrFK = getAttributeforDelegate(oldFKAttributes, origAttr);
                                        if (attrFK != null) {
                                            Column column = attrFK.getEngColumn(pdes, childTable);
                                            if (column != null && column.getContainer() == childTable) {
                                                column.addFKAssociation(parent, fkey);
                                                fkey.getLocalFKIndex().add(column);
                                            } else {
                                                fkey.getLocalFKIndex().add(child);
                                            }
                                        }

                                    }
                                } else {
                                    if (origAttr == null && parentRootEntity != null) {
                                        Attribute ppatr = parent.getEngAttribute(parentRootEntity);
                                        if (ppatr != null) {
                                            origAttr = childEntity.getFKAttributeForOriginating(ppatr, relation);
                                        }
                                        if (child == null && origAttr != null) {
                                            Column column = origAttr.getEngColumn(pdes, childTable);
                                            if (column != null && column.getContainer() == childTable) {
                                                column.addFKAssociation(parent, fkey);
                                                fkey.getLocalFKIndex().add(column);
                                            }
                                        } else if (child != null) {
                                            fkey.getLocalFKIndex().add(child);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Child columns still carrying this key but no longer among its local columns
                    // lose the association.
                    Column[] fkCols=childTable.getAllFKColumns(fkey);
                    Index lfky=fkey.getLocalFKIndex();
                    for(int i=0;i<fkCols.length;i++){
                        if(!lfky.contains(fkCols[i])){
                            fkCols[i].removeFKAssociation(fkey.getObjectID());
                        }
                    }
                }
            }

            if(fkey!=null){
                // Unless the comparator set it, the key is optional when the relation is in an arc
                // and otherwise follows the optionality of the child end.
                if(!hasMandatoryDefined) {
                    int otherEP = relation.getOtherEndPoint(primaryProviderEndPoint);
                    if (relation.getArc() != null) {
                        fkey.setMandatory(false);
                    } else {
                        fkey.setMandatory(!relation.isOptional(otherEP));
                    }
                }

                if(relation.isOneToOne()){
                    Table table=fkey.getTable();
                    Column[] localColumns = fkey.getColumns();
                    if(localColumns.length>0) {
                        // A one-to-one key needs uniqueness: an existing unique, primary or
                        // unique-constraint index over the columns suffices; otherwise an index
                        // over them is made a unique plain index, created if needed.
                        Index ukey = table.getUniqueIndex_PK_UK(localColumns);
                        if (ukey == null) {
                            Index ind = table.getIndex(localColumns);
                            if (ind == null) {
                                ind = table.createIndex();
                                // The relation's id tags the new index so later runs find it
                                // through getIndexesWithRelationGeneratorID and drop it once
                                // empty.
                                ind.setRelationGeneratorID(relation.getObjectID());
                                for (int i = 0; i < localColumns.length; i++) {
                                    ind.add(localColumns[i]);
                                }
                            }
                            ind.setIndexState("Unique Plain Index");
                        }
                    }
                }

                fwdEngineering.synchronizeDeleteRule(relation,fkey, primaryProviderEndPoint);
                TVConnector middleConnector1=(TVConnector)fkey.getViewFor(fkey.getDesignPart().getMainView());
                TVConnector middleConnector2=(TVConnector)relation.getViewFor(relation.getDesignPart().getMainView());
                if(design.isEngineerCoordinates()) {
                    if (middleConnector1 != null && middleConnector2 != null) {
                        ReverseEngineering.copyConnectionPoints(middleConnector2, middleConnector1);
                    }
                }

            }
        }
    }

    /**
     * Returns the first foreign key attribute whose delegate is the very same object as the given
     * attribute, or null.
     */
    private Attribute getAttributeforDelegate(ContainedObject[] attributes, Attribute delegate) {
        for (int i1 = 0; i1 < attributes.length; i1++) {
            Attribute attrInner = (Attribute) attributes[i1];
            if(attrInner.isFKAttribute()) {
                Attribute attrDelegate = attrInner.getDelegate();
                if (attrDelegate != null && attrDelegate == delegate) {
                    return attrInner;
                }
            }
        }
        return null;
    }

    /**
     * Creates the relation's foreign key from the child table to the parent table for one provider
     * end point and returns it, or null when the provider matches neither end.
     */
    private FKIndexAssociation createFK(Relation relation, Entity sourceE, Entity targetE, Table sourceTable, Table targetTable,
                                        Entity entity1, Entity entity2, int primaryProviderEndPoint, int inhType) {

        FKIndexAssociation fkey=null;
        Entity parentEntity=relation.getEntity(primaryProviderEndPoint);
        Entity childEntity=relation.getEntity(relation.getOtherEndPoint(primaryProviderEndPoint));
        Table parentTable=null;
        Table childTable=null;
        Entity tEnt=null;
        boolean isTEntity=true;
        CandidateKey primKey=null;
        if(parentEntity==sourceE){
            parentTable=sourceTable;
            childTable=targetTable;
            // The transferable flag comes from the opposite end: the target's setting when the
            // source provides the key, and the source's setting otherwise.
            isTEntity=relation.isTargetTransferable();
            tEnt =sourceE;
            Entity entity=childEntity;
            primKey=relation.getSourcePk();
        }else if(parentEntity==targetE){
            parentTable=targetTable;
            childTable=sourceTable;
            isTEntity=relation.isSourceTransferable();
            tEnt=childEntity;
            Entity entity=sourceE;
            primKey=relation.getTargetPk();
        }
        if(parentTable!=null) {
            Index primIndex=null;
            if(primKey==null) {
                primKey = (CandidateKey) parentEntity.getPKorUnique();
            }
            // A surrogate relation uses the parent's surrogate key; otherwise the engineered index
            // of the logical key, then the table's primary or unique key, and finally a new
            // surrogate key.
            if (relation.isUseSurrogateKey()) {
                primIndex = createSurrogatePKandColumn(parentTable, parentTable.getSurrogateKey(),parentTable.getSurrogateColumn());
            } else {
                if (primKey == null) {
                    primKey = (CandidateKey) parentEntity.getHierarchicalPK();
                }
                if (primKey != null) {
                    primIndex = primKey.getEngIndex(pdes, parentTable);
                }

                if(primIndex==null) {
                    primIndex=(Index)parentTable.getPKorUnique();
                }
                if(primIndex==null) {
                    primIndex=createSurrogatePKandColumn(parentTable,null,null);
                }
            }

            if(primIndex!=null){
                // Without a logical key the columns must come from propagation, so it is forced on
                // for addFK and the previous setting restored afterwards.
                if(primKey==null){
                    boolean oldVal = parentTable.getDesign().isPropagatePKChahges();
                    try {
                        parentTable.getDesign().setPropagatePKChahges(true);
                        fkey = childTable.addFK(primIndex, relation);
                    }finally{
                        parentTable.getDesign().setPropagatePKChahges(oldVal);
                    }
                }else {
                    fkey = childTable.addFK(primIndex, relation);
                }
                fkey.setTransferable(isTEntity);
                String roleName=relation.getName();
                // The key name is produced by the design's name transformation for this relation,
                // key and child table.
                String fkName=childTable.getDesign().transformNameFromLogicalToRelational(relation,fkey,childTable);
                fkey.setName(fkName);
                XtdMapping m = xmap.createMapping(relation, fkey);
                m.setRealSourceEntityID(entity1.getObjectID());
                m.setRealTargetEntityID(entity2.getObjectID());
                m.setInheritanceType(inhType);
                // Earlier foreign key attributes of the child are used to match existing columns;
                // a self relation falls back to the other end point, and a reference to a
                // structured type falls back to the matching attribute.
                Attribute[] oldFKAttributes = relation.getFKAttributes(childEntity);
                if(oldFKAttributes.length==0&&parentEntity==childEntity){
                    oldFKAttributes = relation.getFKAttributes(relation.getOtherEndPoint(relation.getEndPointFor(parentEntity)));
                }
                if(oldFKAttributes.length==0&&parentEntity.getBasedOnStructuredType()!=null){
                    Attribute at =null;
                    at= childEntity.getExactRefToStructurtedType(parentEntity.getBasedOnStructuredType(),parentEntity);
                    if(at!=null){
                        oldFKAttributes=new Attribute[1];
                        oldFKAttributes[0]=at;
                    }
                }


                addFKColumns(oldFKAttributes, parentEntity, primIndex, childTable, fkey, primKey,relation);

                fkey.setMandatory(!relation.isOptional(relation.getOtherEndPoint(primaryProviderEndPoint)));

                fwdEngineering.synchronizeDeleteRule(relation,fkey, primaryProviderEndPoint);

                fwdEngineering.copyPropertiesFromRelationToFK(relation,fkey);



                // In an identifying relation with surrogate keys the child's primary key includes
                // the foreign key column; in one-to-one with a surrogate key and a single column,
                // that column replaces the child's own surrogate column.
                if(( relation.isUseSurrogateKey()|| tEnt.isCreateSurrogateKey() )&& relation.isIdentifying()){
                    Column[] fkeyCols=childTable.getAllFKColumns(fkey);
                    Index index=(Index)childTable.getPK();
                    if(index==null){
                        index=createSurrogatePKandColumn(childTable,null,null);
                    }
                    if(relation.isOneToOne() && index.isSurrogateKey()&& fkeyCols.length==1){
                        Column surr=childTable.getSurrogateColumn();
                        if(surr!= fkeyCols[0]){
                            surr.remove();
                            fkeyCols[0].setSurrogateColumn(true);
                            index.add(fkeyCols[0]);
                        }
                    }else {
                        // Otherwise the first foreign key column joins the child's key and is
                        // moved to its front when the key has other columns.
                        index.add(fkeyCols[0]);
                        if( index.getElementsCollection().size()>1) {
                            index.moveToIndex(fkeyCols[0],0);
                        }
                    }
                }

                TVConnector middleConnector1=(TVConnector)fkey.getViewFor(fkey.getDesignPart().getMainView());
                TVConnector middleConnector2=(TVConnector)relation.getViewFor(relation.getDesignPart().getMainView());
                if(design.isEngineerCoordinates()) {
                    if (middleConnector1 != null && middleConnector2 != null) {
                        ReverseEngineering.copyConnectionPoints(middleConnector2, middleConnector1);
                    }
                }

                m.setCreationTime(System.currentTimeMillis());
            }
        }
        return fkey;
    }


    /**
     * Adds to the intersection table a foreign key to t1's primary key, or its unique key when
     * there is no primary key, and puts the new columns into the intersection table's primary key.
     * For a self relation two keys to the same parent key are allowed, otherwise one.
     */
    private void addFKFor(Table t1,Table t2, Table targetTable, Index index, Relation relation){
        Index ind=(Index)t1.getPK();
        if(ind==null){
            ind=(Index)t1.getPKorUnique();
        }
        if(ind!=null){
            FKIndexAssociation fkey1=null;
            if(t1==t2&&targetTable.getNumberOfFKAssociationFor(ind)<2||t1!=t2&&!targetTable.hasFKAssociationFor(ind)){
                fkey1 = targetTable.addFK(ind, relation);
                Column[] columns=fkey1.getColumns();
                for (int i = 0; i < columns.length; i++) {
                    index.add(columns[i]);
                }
            }

            if(fkey1==null){
                fkey1=targetTable.getFKIndexAssociationFor(ind);
            }
            if(fkey1!=null) {
                // The key, new or existing, takes the relation's delete rule, with "SET NULL"
                // turned into "NO ACTION".
                fkey1.setDeleteRule("SET NULL".equals(relation.getDeleteRule()) ? "NO ACTION" : relation.getDeleteRule());
            }
        }
    }

    /**
     * Ensures the intersection table has a primary key, adds keys to both end tables with
     * propagation on, then syncs each key's columns and adds them to that primary key, setting the
     * transferable flag from the matching relation end.
     */
    private void synchronizeFK(Table t1,Table t2, Table targetTable,Relation relation){
        Index index=(Index)targetTable.getPK();
        if(index==null){
            index=targetTable.createIndex();
            index.makePK();
        }
        design.setPropagatePKChahges(true);
        try {
            addFKFor(t1,t2,targetTable,index,relation);
            addFKFor(t2,t1,targetTable,index,relation);
        }finally {
            design.setPropagatePKChahges(false);
        }

        Index t1_ind=(Index)t1.getPKorUnique();
        if(t1_ind!=null) {
            FKIndexAssociation f_Key1 = targetTable.getFKIndexAssociationFor(t1.getPKorUnique());
            if(f_Key1!=null) {
                f_Key1.setTransferable(relation.isSourceTransferable());
                f_Key1.synchronizeFKColumns();
                for (Iterator iterator = f_Key1.getLocalFKIndex().getElementsCollection().iterator(); iterator.hasNext();) {
                    Column localColumn = (Column) iterator.next();
                    if(!index.contains(localColumn)) {
                        index.add(localColumn);
                    }
                }

            }
        }
        Index t2_ind=(Index)t2.getPKorUnique();
        if(t2_ind!=null) {
            FKIndexAssociation f_Key2 = targetTable.getFKIndexAssociationFor(t2_ind);
            if(f_Key2!=null) {
                f_Key2.setTransferable(relation.isTargetTransferable());
                f_Key2.synchronizeFKColumns();
                for (Iterator iterator = f_Key2.getLocalFKIndex().getElementsCollection().iterator(); iterator.hasNext();) {
                    Column localColumn = (Column) iterator.next();
                    if(!index.contains(localColumn)) {
                        index.add(localColumn);
                    }
                }

            }
        }
    }


    /**
     * Links the child's existing columns to a new foreign key; with a surrogate parent key columns
     * are simply synchronized, and with no logical key nothing is added because addFK already
     * propagated the columns.
     */
    private void addFKColumns(ContainedObject[] oldFKAttributes, Entity parentEntity, Index primIndex, Table childTable, FKIndexAssociation fkey, KeyObject primKey,Relation relation) {

        if(primIndex.isSurrogateKey()) {
            fkey.synchronizeFKColumns();
            return;
        }

        ContainedObject[] els=primIndex.getElements();
        for (int i = 0; i < els.length; i++) {
            Column parent = (Column) els[i];
            if(primKey!=null) {
                Attribute origAttr = parent.getEngAttribute(parentEntity);
                // A parent column not tied to the parent entity is matched through the entity that
                // owns the key, the case of a key inherited from a hierarchy root.
                if (origAttr == null) {
                    origAttr = parent.getEngAttribute((Entity) primKey.getContainerWithKeyObject());
                }

                if (origAttr != null) {
                    if (origAttr.isFKAttribute()) {
                        Attribute delegate = origAttr.getDelegate();
                        if (delegate != null) {
                            Column column = delegate.getEngColumn(pdes, childTable);
                            if (column != null && column.getContainer() == childTable) {
                                column.addFKAssociation(parent, fkey);
                                fkey.getLocalFKIndex().add(column);
                                continue;
                            }
                        }
                    }

                    Attribute attrFK = getAttributeforDelegate(oldFKAttributes, origAttr);
                    if (attrFK != null) {
                        Column column = attrFK.getEngColumn(pdes, childTable);
                        if (column != null && column.getContainer() == childTable) {
                            // An old column already used by another key of this relation is not
                            // shared; a new foreign key column with the same name is created
                            // instead.
                            if(column.hasOtherFK_forRelation(fkey,relation)){
                                Column child = childTable.createColumnFK(parent, fkey);
                                child.setName(column.getName());
                            }else {
                                column.addFKAssociation(parent, fkey);
                                fkey.getLocalFKIndex().add(column);
                            }
                        }
                    }
                }
            }
        }
    }

/**
 * @param comparatorsMap the comparatorsMap to set
 */
public void setComparatorsMap(Map comparatorsMap) {
	// Must be set before processing entities or relations that already have tables or keys,
	// because the map is read without a null check.
	this.comparatorsMap = comparatorsMap;
}

}
