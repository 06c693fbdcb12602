/*
 * Models a cube in a multidimensional design. It holds measures, fact entities, joins between
 * those entities, precalculated slices and partitioning settings, and it reaches its dimensions
 * through the links it owns as an MD object. A requested dimension order is queued in a pending
 * list, and the next getDimensions call applies it by moving the matching link connections, then
 * empties the list. The deletion callbacks for attributes and entities remove references to the
 * deleted object from rollup links, measures and joins. Fact entities added through setFactEntity
 * or addFactEntity get the design's fact classification type when they are logical entities.
 */
package oracle.dbtools.crest.model.design.multidimensional;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.FontObject;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.swingui.editor.multidimensional.CubePropertiesDialogEx;

public class Cube extends AbstractMDObject implements EditableFonts {
	/**
	 * getFactEntity uses this field only while it is also in factEntities; otherwise the first
	 * entry of that list is returned instead.
	 */
	private ContainerObject factEntity;//primary and default fact table
	private final List measures = new ArrayList();
	private boolean virtual = true;//is this cube a virtiual cube - defined by a set of stored levels and measures
	private boolean partitioned = true;//true if the cube is partitioned, false otherwise
	private String partitioningDescription = "";//identfies the partitioning criteria
	private Slice fullCubeMaterialization;//the entire cube itself, it is a Slice object
	private final List precalculatedSlices = new ArrayList();//precalculated snapshots of the cube, according to heuristics limiting cube expansion
	private final List factEntities = new ArrayList();//this property is optional
	private final List joins = new ArrayList();//this property is optional
	//partitioning properties
	private Dimension partDimension;//the dimension for partitioning
	private Hierarchy partHierarchy;//the hierarchy of the partition dimension
	private Level partLevel;//the base level of the partition dimension
	//the order of dimensions
	private final List dimensionsOrderList = new ArrayList();
	//composite
	private boolean useGlobalComposites;
	private boolean compressedComposites;
	/**
	 * Set by setPartHierarchyID and used by getPartHierarchy to look up partHierarchy lazily from
	 * the design's hierarchy set.
	 */
	private String hierarchyID;
	//sql definitions
	private final List sqlDefinitions = new ArrayList();
	private List editableFonts = new ArrayList();
	public static final String TYPE_NAME = "Cube";
	
	public Cube(DesignPart designPart) {
		super(designPart);
	}

	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	
	public boolean isDesignLevelAccessibleObject() {
		return true;
	}

	
	public String getIDPrefix() {
		return TYPE_NAME;
	}

	/**
	 * The dialog opens only when none is visible, so repeated calls don't stack dialogs, and its
	 * properties are loaded before it is shown.
	 */
	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			CubePropertiesDialogEx dialog = new CubePropertiesDialogEx(getDesign().getAppView(), this);
			dialog.initProperties(this);
			dialog.show();
		}
	}

	/**
	 * Example: the field is null and factEntities is [B, C], so B is returned. If the field is
	 * null and the list is empty, the result is null.
	 */
	public ContainerObject getFactEntity() {
		if (factEntity != null && factEntities.contains(factEntity)) {
			return factEntity;
		}
		if (factEntities.size() > 0) {
			return (ContainerObject) factEntities.get(0);
		}
		return null;
	}
		
	/**
	 * A null argument clears the field but leaves factEntities untouched. A non-null entity is
	 * marked dirty, appended once, and, if it is an Entity, reclassified with the fact type.
	 */
	public void setFactEntity(ContainerObject factEntity) {
		this.factEntity = factEntity;		
		if(factEntity != null){
			if (factEntity instanceof Entity) {
				((Entity) factEntity).setTypeID(factEntity.getDesign().getDLSettings().getClassificationTypeByName(ContainerObject.TYPE_FACT).getTypeID());
			}
			factEntity.setDirty(true);
			if (!factEntities.contains(factEntity)) {
				factEntities.add(factEntity);
			}
		}
	}
	
	public Slice getFullCubeMaterialization() {
		return fullCubeMaterialization;
	}

	public void setFullCubeMaterialization(Slice fullCubeMaterialization) {
		this.fullCubeMaterialization = fullCubeMaterialization;
	}
	

	public boolean isPartitioned() {
		return partitioned;
	}

	public void setPartitioned(boolean partitioned) {
		this.partitioned = partitioned;
	}

	public String getPartitioningDescription() {
		return partitioningDescription;
	}

	public void setPartitioningDescription(String partitioningDescription) {
		this.partitioningDescription = partitioningDescription;
	}

	public boolean isVirtual() {
		return virtual;
	}

	public void setVirtual(boolean virtual) {
		this.virtual = virtual;
	}
	
	/**
	 * The pending order is applied first and then cleared, so it takes effect only once. Each
	 * dimension in dimensionsOrderList is moved to its own index, so pending [D2, D1] puts D2's
	 * link at 0 and D1's at 1. The result lists each distinct Dimension target in link order, so a
	 * dimension reached by several links appears once.
	 */
	public List getDimensions() {
		if(dimensionsOrderList.size()>0 ){
			for(int i=0; i<dimensionsOrderList.size();i++){
				moveToIndex((Dimension)dimensionsOrderList.get(i), i);
			}
			dimensionsOrderList.clear();
		}
		List children = new ArrayList();
		Link.Connection[] connections = getAllLinks();
		for (int i = 0; i < connections.length; i++) {
			Link.Connection connection = connections[i];
			if (connection.getLink().getTargetMDObject() instanceof Dimension) {
				Dimension child = (Dimension) connection.getLink().getTargetMDObject();
				if (children.indexOf(child) == -1) {
					children.add(child);
				}
			}
		}
		return children;
	}
	
	/**
	 * Only queues the dimension for ordering and creates no link, so a dimension with no link
	 * still won't appear in getDimensions.
	 */
	public void addDimension(Dimension dim){
		dimensionsOrderList.add(dim);
	}
	
	public void removeDimension(Dimension dim){
		dimensionsOrderList.remove(dim);
	}
	
	/**
	 * Ignores dimensions that are not queued and any index outside 0 to size-1. For example, with
	 * three queued dimensions, index 3 is ignored.
	 */
	public void moveDimensionToIndex(Dimension dim, int index){
		if(dimensionsOrderList.contains(dim) && dimensionsOrderList.size()>index && index >=0){
			dimensionsOrderList.remove(dim);
			dimensionsOrderList.add(index,dim);
		}
	}
	
	/**
	 * Compares by identity and returns the rollup of the first link that targets dim, which may
	 * itself be null.
	 */
	public RollupLink getRollUpLink(Dimension dim){
		Link.Connection[] connections = getAllLinks();
		for (int i = 0; i < connections.length; i++) {
			Link.Connection connection = connections[i];
			if (connection.getLink().getTargetMDObject() instanceof Dimension) {
				Dimension child = (Dimension) connection.getLink().getTargetMDObject();
				if(child == dim){
					return connection.getLink().getRollupLink(); 
				}
			}
		}
		return null;
	}
	
	/**
	 * Every connection targeting dim is moved, and the index is clamped to the last connection.
	 * For example, with 5 connections, index 7 becomes 4.
	 */
	public void moveToIndex(Dimension dim, int index){
		Link.Connection[] connections = getAllLinks();
		for (int i = 0; i < connections.length; i++) {
			Link.Connection connection = connections[i];
			if (connection.getLink().getTargetMDObject() instanceof Dimension) {
				Dimension child = (Dimension) connection.getLink().getTargetMDObject();
				if(child == dim){
					if(index<connections.length)moveToIndex(connection, index);
					else  moveToIndex(connection, connections.length-1);
				}
			}
		}
	}

	public List getMeasures() {
		return measures;
	}

	/**
	 * Matches case-insensitively and returns the first hit. A null name matches nothing.
	 */
	public Measure getMeasureByName(String name) {
		for (Iterator i = measures.iterator(); i.hasNext(); ) {
			Measure measure = (Measure) i.next();
			if (measure.getName().equalsIgnoreCase(name)) {
				return measure;
			}
		}
		return null;
	}

	/**
	 * No duplicate check, so adding the same measure twice lists it twice.
	 */
	public void addMeasure(Measure measure) {
		measures.add(measure);
		measure.setCube(this);
	}

	/**
	 * Detaches the measure from this cube before telling it to remove itself.
	 */
	public void removeMeasure(Measure measure) {
		measures.remove(measure);
		measure.setCube(null);
		measure.remove();
	}

	public List getPrecalculatedSlices() {
		return precalculatedSlices;
	}

	public void addPrecalculatedSlice(Slice slice) {
		slice.setCube(this);
		precalculatedSlices.add(slice);
	}

	public void removePrecalculatedSlice(Slice slice) {
		precalculatedSlices.remove(slice);
		slice.remove();
	}

	/**
	 * Concatenates the child-to-parent attributes of every outgoing link's rollup, whatever the
	 * target type, and keeps duplicates.
	 */
	public List getAllJoinAttributes() {
		List attributes = new ArrayList();
		for (Iterator i = getOutgoingLinks().iterator(); i.hasNext(); ) {
			Link link = (Link) i.next();
			if (link.getRollupLink() != null)
				attributes.addAll(link.getRollupLink().getChildToParentAttributes());
		}
		return attributes;
	}

	/**
	 * Compares the measure fact by identity, not by equality.
	 */
	public Measure getMeasureForAttribute(ContainedObject attribute) {
		for (Iterator i = getMeasures().iterator(); i.hasNext(); ) {
			Measure measure = (Measure) i.next();
			if (measure.getMeasureFact() == attribute) {
				return measure;
			}
		}
		return null;
	}

	public List getFactEntities() {
		return factEntities;
	}

	/**
	 * Ignores null and duplicates. Unlike setFactEntity, it neither marks the entity dirty nor
	 * changes the primary fact entity.
	 */
	public void addFactEntity(ContainerObject entity) {
		if (!factEntities.contains(entity) && entity != null) {
			factEntities.add(entity);
			if (entity instanceof Entity) {
				((Entity) entity).setTypeID(entity.getDesign().getDLSettings().getClassificationTypeByName(ContainerObject.TYPE_FACT).getTypeID());
			}
		}
	}
	
	public List getJoins() {
		return joins;
	}

	public void addFactEntitiesJoin(FactEntitiesJoin join) {
		if (join != null) {
			join.setCube(this);
			joins.add(join);
		}
	}

	public Dimension getPartDimension() {
		return partDimension;
	}

	public void setPartDimension(Dimension partDimension) {
		this.partDimension = partDimension;
	}

	/**
	 * Once resolved, the hierarchy is cached. A later setPartHierarchyID has no effect unless
	 * partHierarchy is null again.
	 */
	public Hierarchy getPartHierarchy() {
		if (partHierarchy == null && hierarchyID != null) {
			partHierarchy = (Hierarchy) ((MultidimensionalDesign) getDesignPart()).getHierarchySet().getObjectByID(hierarchyID);
		}
		return partHierarchy;
	}

	public void setPartHierarchy(Hierarchy partHierarchy) {
		this.partHierarchy = partHierarchy;
	}

	public Level getPartLevel() {
		return partLevel;
	}

	public void setPartLevel(Level partLevel) {
		this.partLevel = partLevel;
	}

	public List getDimensionsOrderList() {
		return dimensionsOrderList;
	}

	public boolean isUseGlobalComposites() {
		return useGlobalComposites;
	}


	public void setUseGlobalComposites(boolean useGlobalComposites) {
		this.useGlobalComposites = useGlobalComposites;
	}


	public boolean isCompressedComposites() {
		return compressedComposites;
	}


	public void setCompressedComposites(boolean compressedComposites) {
		this.compressedComposites = compressedComposites;
	}


	public void setPartHierarchyID(String hierarchyID) {
		this.hierarchyID = hierarchyID;
	}
	
	/**
	 * True when any dimension is the target of more than one rollup link. Calling getDimensions
	 * here also applies any pending order.
	 */
	public boolean hasRolePlayingDimensions() {
		for (Iterator i = getDimensions().iterator(); i.hasNext(); ) {
			Dimension dim = (Dimension) i.next();
			if (getAllRollupLinksToTarget(dim).size() > 1) {
				return true;
			}
		}
		return false;
	}

	public List getSQLDefinitions() {
		return sqlDefinitions;
	}
	
	/**
	 * Works in three passes: rollup links first, then non-formula measures, then fact-entity
	 * joins.
	 */
	public void attributeIsDeleted(ContainedObject attribute) {
		//remove the attribute from all the link collections
		for (Iterator i = getOutgoingLinks().iterator(); i.hasNext(); ) {
			Link link = (Link) i.next();
			RollupLink rollup = link.getRollupLink();
			if (rollup != null) {
				rollup.getChildToParentAttributes().remove(attribute);
			}
		}
		//clear measure fact 
		for(int i=0; i<getMeasures().size(); i++){
			Measure m = (Measure)getMeasures().get(i);
			// Formula measures have no fact attribute to clear, so they are skipped.
			if(!m.isFormula()){
				if(m.getMeasureFact() == attribute)
					m.setMeasureFact(null);
			}
		}
		//remove from joins
		for(int j=0; j<getJoins().size(); j++){
			FactEntitiesJoin fe = (FactEntitiesJoin)getJoins().get(j);
			List list = fe.getRightAttributes();
			for(int i=0; i<list.size(); i++){
				if(((ContainedObject)list.get(i)) == attribute ){
					list.remove(i);
					list.add(i, null);	
				}
			}
			list = fe.getLeftAttributes();
			for(int i=0; i<list.size(); i++){
				if(((ContainedObject)list.get(i)) == attribute ){
					list.remove(i);
					list.add(i, null);	
				}
			}
			// Rebuilds both lists, keeping only pairs where neither side is null. This relies on
			// the left and right lists having equal length. Example: left [a, b] and right [x, y]
			// with b deleted become left [a] and right [x].
			Object[] leftAtts = fe.getLeftAttributes().toArray();
			Object[] rightAtts = fe.getRightAttributes().toArray();
			fe.getLeftAttributes().clear();
			fe.getRightAttributes().clear();
			for(int i=0; i<leftAtts.length; i++){
				if(leftAtts[i] != null && rightAtts[i] != null){
					fe.getLeftAttributes().add(leftAtts[i]);
					fe.getRightAttributes().add(rightAtts[i]);
				}
			}
		}
	}
	
	/**
	 * The primary fact entity is cleared before the entity leaves the list, because getFactEntity
	 * checks the list.
	 */
	public void entityIsDeleted(ContainerObject entity) {
		//remove all references to this entity
		if(getFactEntity() == entity){
			setFactEntity(null);
		}
		getFactEntities().remove(entity);
		// Joins are rebuilt from a snapshot so none is removed while the list is being iterated.
		// Joins touching the entity on either side are dropped and told to remove themselves.
		Object[] existingjoins = getJoins().toArray();
		getJoins().clear();
		for(int i=0; i<existingjoins.length; i++){
			FactEntitiesJoin join = (FactEntitiesJoin)existingjoins[i];
			if(!(join.getLeftEntity() == entity|| join.getRightEntity() == entity))
				getJoins().add(join);
			else join.remove();
		}
	}

	public String getFCObjectType() {
		return Cube.TYPE_NAME;
	}
	
	public List getEditableFonts(){
		return editableFonts;
	}

	public FontObject getFontObject(String type) {
		for(Iterator iter = editableFonts.iterator(); iter.hasNext();){
			FontObject font = (FontObject)iter.next();
			if(type.equalsIgnoreCase(font.getType())) return font;
		}
		return null;
	}
	
	/**
	 * Resolves to cube/<objectID>.xml under the design part's storage path, canonicalised, and
	 * returns null if canonicalising throws IOException.
	 */
	public String getStorageName() {
		try {
			File file = new File(getDesignPart().getStoragePath(), "cube/" + getObjectID() + ".xml");
			return file.getCanonicalPath();
		} catch (IOException e) {
		}
		return null;
	}

	/**
	 * The cube is set on the new measure here and again inside addMeasure, and the measure is
	 * appended to the list.
	 */
	public Measure createAndAddMeasure() {
		Measure newInstance = ((MultidimensionalDesign)getDesignPart()).createMeasure();
		newInstance.setCube(this);
		addMeasure(newInstance);
		return newInstance;
	}
	
	/**
	 * The design part creates the slice, which is then attached to this cube and appended to the
	 * precalculated slices.
	 */
	public Slice createAndAddSlice() {
		Slice newInstance = ((MultidimensionalDesign)getDesignPart()).createSlice();
		addPrecalculatedSlice(newInstance);
		return newInstance;
	}
	
	/**
	 * The design part creates the join, and addFactEntitiesJoin links it to this cube and appends
	 * it.
	 */
	public FactEntitiesJoin createAndAddFactEntitiesJoin() {
		FactEntitiesJoin newInstance = ((MultidimensionalDesign)getDesignPart()).createFactEntitiesJoin();
		addFactEntitiesJoin(newInstance);
		return newInstance;
	}

	/**
	 * Unlike getAllJoinAttributes, only links whose target is a Dimension and that carry a rollup
	 * are included.
	 */
	public List<RollupLink> getRollupLinks(){
		List<RollupLink> rollupLinks = new ArrayList<RollupLink>();
		for (Iterator i = getOutgoingLinks().iterator(); i.hasNext(); ) {
			Link link = (Link) i.next();
			if(link.getTargetMDObject() instanceof Dimension && link.getRollupLink() != null)
				rollupLinks.add( link.getRollupLink());
		}
		return rollupLinks;	
	}
	
}
