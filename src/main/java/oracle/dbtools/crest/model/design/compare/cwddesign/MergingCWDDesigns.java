/*
 * Merges selected parts of one design (the source) into another (the target): data types, the
 * logical model, each chosen relational model, their notes, diagram views and subviews, and
 * finally the extended mappings. execute fixes the order of these steps. Each process method looks
 * up a source object's ID in objectsMap. When no target object is mapped it creates one and
 * records it; otherwise it applies the PropertiesComparator stored under the source ID
 * concatenated with the target ID. Later steps resolve references through objectsMap, so an object
 * must be mapped before anything that points at it is processed. The layout fields are shared by
 * all steps and reset for each design part, and they place each new object either at its source
 * bounds or on a grid below the existing target diagram.
 */
package oracle.dbtools.crest.model.design.compare.cwddesign;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.ConnectionInterface;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.ContainerWithKeyObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.compare.ColumnComparator;
import oracle.dbtools.crest.model.design.compare.CompareModelToModel;
import oracle.dbtools.crest.model.design.compare.MergingModels;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.DTInheritance;
import oracle.dbtools.crest.model.design.datatypes.DTReference;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.dbtools.crest.model.design.datatypes.MethodParam;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.logical.Arc;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.AttributeView;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.InheritanceRelation;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.model.design.relational.FKArc;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.SpatialColumnDefObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.model.xtdmapping.ExtendedMap;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.logical.TVEntity;
import oracle.dbtools.crest.swingui.logical.TVRelation;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * An instance keeps per-run state: the two maps, the foreign key list, the layout cursor and the
 * type-scan collections. execute and processDataTypesDesign both overwrite the maps on entry, so
 * two merges must not run on one instance at the same time.
 */
public class MergingCWDDesigns {
	private static final Logger LOGGER = new Logger(MergingCWDDesigns.class);
	protected Map comparatorsMap;    //DesignObject.getObjectId() + modelObject.getObjectId() to PropertiesComparator
	protected Map objectsMap = null;    //modelObject.getObjectId() to DesignObject corresponding to DesignObject

	/**
	 * Foreign key associations of the relational model being merged. The list is cleared and
	 * refilled for each model just before processTables, and is read by processForeignKeys only
	 * after the tables, columns and indexes are mapped.
	 */
	private List fkeys = new ArrayList();
	double shift = 0.0;
	/**
	 * Layout cursor used by moveGraphical. left and top are the next placement point in diagram
	 * coordinates, width is the last placed object's width, and height is the tallest object in
	 * the current row, starting at 25. resetAllObjects restores all of these starting values.
	 */
	private int left = 20;
	private int top = 20;
	private int width = 35;
	private int height = 25;
	/**
	 * count is the number of objects placed so far in the current grid row, or of objects
	 * positioned from source bounds when no grid is used. The first-object checks in the process
	 * methods treat count 0 as "nothing added yet".
	 */
	private int count = 0;
	/**
	 * Grid row length. moveGraphical recomputes it on every call from the size of the relevant
	 * source collection, which is why resetAllObjects leaves it alone.
	 */
	private int maxTablePerRow;
	/**
	 * Set when the target part already held objects of the kind being added at the moment the
	 * first new one is created. While it is true, new objects are laid out on a grid below the
	 * existing diagram instead of at their source coordinates.
	 */
	private boolean notEmpty = false;
	
	
	/**
	 * PK change propagation on the source design is switched off for the whole run and switched
	 * back on in the finally block, even when a step fails. A RuntimeException is logged and not
	 * rethrown, so the steps after the failing one are skipped while changes already made to the
	 * target remain.
	 */
	public void execute(	DesignHandler designHandler, Map comparatorsMap, Map objectsMap, ProgressDialog progressDialog){        
		this.comparatorsMap = comparatorsMap;
		this.objectsMap = objectsMap; 
		designHandler.getSourceDesign().setPropagatePKChahges(false);
		try {		
			designHandler.getSourceDesign().loadDesignLevelSettings();
			// Design-level settings are loaded and the source design copies its storage
			// descriptors with the target design as the argument, before any model objects are
			// created.
			designHandler.getSourceDesign().copyDesignStorageDescriptors(designHandler.getTargetDesign());        
		//data types processing
			DesignPartView destDisplayPart;
			// destDisplayPart is always assigned the source part's main view and sourceDisplayPart
			// the target part's main view. They are passed in that order, as (source, target), to
			// copyDisplayDrawingProperties and copyDisplayTopViews.
			DesignPartView sourceDisplayPart;
			// Layout state is reset before each design part, so one part's placement never
			// continues the grid of another part.
			resetAllObjects();
			
			// Data types are handled only when the source has a data types design. They come first
			// because tables and entities processed later resolve their structured types against
			// the target data types design.
			if (designHandler.getSourceDataTypesDesign() != null) {   //for DataTypes
				resetAllObjects();
				DataTypesDesign dataTypesDesign = designHandler.getSourceDataTypesDesign();
				destDisplayPart = dataTypesDesign.getMainView();
				sourceDisplayPart = designHandler.getTargetDataTypesDesign().getMainView();
				DesignPartView.copyDisplayDrawingProperties(destDisplayPart, sourceDisplayPart);

				// Scanning must come before createIncompleteTypes. The scan collects every
				// distinct, collection and structured type the selected objects use. Placeholders
				// are then created in the target for those not yet mapped, so that types referring
				// to each other resolve whatever order they are filled in.
				scanForUsedTypes (designHandler, designHandler.getSourceDesign());
				createIncompleteTypes(designHandler.getTargetDataTypesDesign());
				
				processDistinctTypes(	designHandler.getSourceDataTypesDesign(), designHandler.getTargetDataTypesDesign());				
				// Structured types are laid out starting from the bottom of the target data types
				// diagram. Its height is read after the distinct types are processed; the data
				// types moveGraphical then adds the first object's height to this top value.
				Rectangle2D diagram = designHandler.getTargetDataTypesDesign().getMainView().getWorkSpace().getDiagramBounds();
				if (diagram != null){
					top = (int)diagram.getHeight();
				}
				processStructuredTypes(designHandler.getSourceDataTypesDesign(), designHandler.getTargetDataTypesDesign());
				processCollectionTypes(designHandler.getSourceDataTypesDesign(), designHandler.getTargetDataTypesDesign());	
				processNotes (dataTypesDesign, designHandler.getTargetDataTypesDesign()); 
			    // Source top views are copied only when notEmpty stayed false, which means
			    // createIncompleteTypes found at most one structured type in the target and no
			    // grid placement took place.
			    if (!notEmpty)
			       copyDisplayTopViews (destDisplayPart, sourceDisplayPart);		
			}
	//logical design processing(if exists)
			progressDialog.setNote(Messages.getString("MergingCWDDesigns.ProcessingLogicalModel"));
			// The logical step reports 10 percent. The relational models then share the range from
			// 10 up to 50.
			progressDialog.setProgress(10);
			if (designHandler.isLogicalIsSelected()) {
				// Classification types used by the source logical model are created in the target
				// before any entity is copied.
				MergingModels.createUsedClassificationypes(designHandler.getSourceLogicalDesign(), designHandler.getTargetLogicalDesign());
				resetAllObjects();			
				destDisplayPart = designHandler.getSourceLogicalDesign().getMainView();
				sourceDisplayPart = designHandler.getTargetLogicalDesign().getMainView();
				DesignPartView.copyDisplayDrawingProperties(destDisplayPart, sourceDisplayPart);
									
				// processModel copies selected model-level properties. The calls that follow are
				// ordered: entities (with their attributes and keys) first, then relations and
				// inheritances, which look up both end entities in objectsMap, then arcs, which
				// need the mapped relations, then entity views and notes.
				processModel(designHandler.getSourceLogicalDesign(), designHandler.getTargetLogicalDesign());

				processEntities(designHandler.getSourceLogicalDesign(), designHandler.getTargetLogicalDesign());				

				processRelations(designHandler.getSourceLogicalDesign(), designHandler.getTargetLogicalDesign());
				processInheritances(designHandler.getSourceLogicalDesign(), designHandler.getTargetLogicalDesign());
				//Process entity arcs
				processArcs(designHandler.getSourceLogicalDesign(), designHandler.getTargetLogicalDesign(), objectsMap, comparatorsMap);
				processEntityViews (designHandler.getSourceLogicalDesign(), designHandler.getTargetLogicalDesign());
				processNotes (designHandler.getSourceLogicalDesign(), designHandler.getTargetLogicalDesign());
			    // Top views are copied only after every logical object is mapped, because
			    // copyDisplayTopViews skips any source view whose model has no entry in
			    // objectsMap.
			    copyDisplayTopViews (destDisplayPart, sourceDisplayPart);   

		//sub view processing
			   for (Iterator  designPartIter = destDisplayPart.getSubordinateViews().iterator(); designPartIter.hasNext();  ) {
			       DesignPartView subView = (DesignPartView)designPartIter.next();
				   DesignPartView  correspSubView = getCorrespondingSubordinateView(sourceDisplayPart , subView.getDPVId());
				   if ( correspSubView == null) {
	      				correspSubView = sourceDisplayPart.addSubordinateView();
	      				correspSubView.setImportedId(subView.getDPVId());		      				
	      				copyPropertiesFromSubViewToSubView(subView, correspSubView);	
			   			DesignPartView.copyDisplayDrawingProperties ( subView, correspSubView );		      				
			   			copyDisplayTopViews (subView, correspSubView);		      				
		   			}	   			
			   }	
			   // Logical design subviews reached through placeholders are merged after the
			   // main-view subordinates.
			   processLogSubViews(	designHandler.getSourceLogicalDesign(), designHandler.getTargetLogicalDesign());
			}
			
			
			// Each relational model adds 40/n percent to the progress. For example, with 4 models
			// the dialog shows 20, 30, 40 and then 50. When no models are selected the loop body
			// never runs.
			double persentLimit = 10.0;
			// This local count shadows the layout field of the same name. It holds only the number
			// of selected relational models and leaves the layout cursor untouched.
			int count = designHandler.getSourceRelationalModels().size();
			for (Iterator it = designHandler.getSourceRelationalModels().iterator(); it.hasNext();) {
				persentLimit = persentLimit + 40.0/count;
				progressDialog.setNote(Messages.getString("MergingCWDDesigns.ProcessingRelationalModels"));
				progressDialog.setProgress((int)persentLimit);
				String sourceRelModelID = (String)it.next();			
				// The handler translates each selected source relational model ID into the ID of
				// the target model it merges into. Both models are then fetched by ID from their
				// own design.
				String destRelModelID = designHandler.getTargetRelationalModelID(sourceRelModelID);
				RelationalDesign sourceRelationalModel = (RelationalDesign)designHandler.getSourceDesign().getRelationalDesigns().getById(sourceRelModelID);
				RelationalDesign  destRelationalModel = (RelationalDesign)designHandler.getTargetDesign().getRelationalDesigns().getById(destRelModelID);
				// A pair where either model is missing is skipped without any message.
				if ((sourceRelationalModel != null) && (destRelationalModel != null)){
					MergingModels.createUsedClassificationypes(sourceRelationalModel, destRelationalModel);
					// The source relational model itself is recorded as mapped to the target model
					// in objectsMap.
					objectsMap.put(sourceRelationalModel.getObjectID(), destRelationalModel);			
		//Process RelationalModels			
					resetAllObjects();
					destDisplayPart = sourceRelationalModel.getMainView();
					sourceDisplayPart = destRelationalModel.getMainView();
					DesignPartView.copyDisplayDrawingProperties(destDisplayPart, sourceDisplayPart);				
					processModel(sourceRelationalModel, destRelationalModel);
					// Schema objects must be mapped before tables, because processTable and
					// processIndexes attach the mapped schema object to new tables and indexes.
					// processSchemaObjects can also set notEmpty, and that value carries into
					// processTables.
					processSchemaObjects(sourceRelationalModel, destRelationalModel);
		//Create foreign keys for column synchronization				
					fkeys.clear();
					sourceRelationalModel.getFKIndexAssociationSet().addAllElementsTo(fkeys);
					processTables(sourceRelationalModel, destRelationalModel);
					processForeignKeys ();
					processFKArcs(sourceRelationalModel, destRelationalModel, objectsMap, comparatorsMap);
					processTableViews(sourceRelationalModel, destRelationalModel);
					processNotes (sourceRelationalModel, destRelationalModel);

					// Top views of the relational main diagram are copied once all tables, views,
					// FKs and notes are in objectsMap.
					copyDisplayTopViews (destDisplayPart, sourceDisplayPart);
		//sub views processing
					for (Iterator  designPartIter = destDisplayPart.getSubordinateViews().iterator(); designPartIter.hasNext();  ) {
					   DesignPartView subView = (DesignPartView)designPartIter.next();
					   DesignPartView correspSubView = getCorrespondingSubordinateView(sourceDisplayPart , subView.getDPVId());
					   if (correspSubView == null) {
					         correspSubView = sourceDisplayPart.addSubordinateView();
					         correspSubView.setImportedId(subView.getDPVId());		      				
					   }	
					   copyPropertiesFromSubViewToSubView(subView, correspSubView);	
					   DesignPartView.copyDisplayDrawingProperties ( subView, correspSubView );		      				
					   copyDisplayTopViews (subView, correspSubView);		      				
					}	   
					processRelSubViews(sourceRelationalModel, destRelationalModel);
			// The target relational model is marked dirty after its merge.
			destRelationalModel.setDirty(true);
				} 
			} 		 
			
			// Mappings are imported last, when objectsMap holds every copied object on both the
			// logical and the relational side. The source logical design is passed here even when
			// the logical model was not selected; only entities, relations and entity views marked
			// for merging are considered.
			ExtendedMap destExtendedMap =  designHandler.getTargetDesign().getExtendedMap();
		 	importMappings (designHandler.getSourceLogicalDesign(), destExtendedMap); 		 	
		} 		
			 catch(RuntimeException runt) {
		        LOGGER.error("MergingCWDDesigns.execute()", runt);
		    } finally {
		        designHandler.getSourceDesign().setPropagatePKChahges(true);
		    }	
		

		
	}
			
	/**
	 * maxTablePerRow is not reset here because moveGraphical recomputes it on every call.
	 */
	private void resetAllObjects(){
		left = 20;
		top = 20;
		width = 35;
		height = 25;
		count = 0;
		notEmpty = false;
	}

	//Model processing----------------------------------------------------------
	private void processModel(DesignPart sourceModel , DesignPart copyModel ){
		// The comparator key is the source ID followed directly by the target ID. For example,
		// source ID "S1" and target ID "T9" give the key "S1T9". When no comparator was stored for
		// the pair, nothing is copied.
		PropertiesComparator propComparator = 	(PropertiesComparator)comparatorsMap.get(sourceModel.getObjectID() + copyModel.getObjectID());	 	 
	   	if (propComparator != null){
	   		propComparator.copySelectedProperties();          	
	   	}		
	}
	
	//Schema Objects processing--------------------------------------------------------------	
	private void processSchemaObjects( RelationalDesign sourceRelationalModel, RelationalDesign copyRelationalModel){
		// Schema objects are never placed on the diagram. Still, if the target model already has
		// any schema object, notEmpty is set here, and processTables then places new tables on the
		// grid.
		if (copyRelationalModel.getSchemaObjectSet().size() > 0 && (count == 0)) notEmpty = true;	
		for (Iterator  sourceIter = sourceRelationalModel.getSchemaObjectSet().iterator(); sourceIter.hasNext();  ) {
			SchemaObject sourceSchemaObject = (SchemaObject)sourceIter.next();
			processSchemaObject (copyRelationalModel,  sourceSchemaObject);
		}
	}
		 
	private void processSchemaObject( RelationalDesign copyRelationalModel, SchemaObject sourceSchemaObject){
		// A target schema object is found first through objectsMap, then by name in the target
		// model, and only then created. A by-name match is also stamped with the source ID and
		// recorded, but an already mapped object gets no property copying at all.
		SchemaObject nt = (SchemaObject) objectsMap.get(sourceSchemaObject.getObjectID());
		 	 
		if  (nt  ==  null)        {	
			nt = 	(SchemaObject)copyRelationalModel.getSchemaObjectSet().getByName(sourceSchemaObject.getName());
			if (nt  ==  null)	{	
				nt = copyRelationalModel.createSchemaObject(sourceSchemaObject.getName());			 		
			}     	  		
			nt.setImportedId(sourceSchemaObject.getObjectID());	
			objectsMap.put(sourceSchemaObject.getObjectID(), nt);
	        } 		
			         
	}		
	
//	notes processing
	   private void processNotes (DesignPart sourceRelationalModel, DesignPart destRelationalModel) {
	   	// If either part has no note set, the method returns without doing anything. Only notes
	   	// flagged for merging are considered.
	   	if ((sourceRelationalModel.getNoteSet() == null)||(destRelationalModel.getNoteSet() == null)) return;
		for (Iterator  sFksIter = sourceRelationalModel.getNoteSet().iterator(); sFksIter.hasNext();  ) {
			Note sourceNote = (Note)sFksIter.next();
			if (sourceNote.shouldBeMerge()){  						
		     	Note note = (Note) objectsMap.get(sourceNote.getObjectID());
				if (note == null) {
					// A new note is created without a name. Its text is copied and it is recorded
					// in objectsMap, which lets copyDisplayTopViews give it a view later.
					Note destNote = destRelationalModel.getNoteSet().createNote(null);
					destNote.setImportedId(sourceNote.getObjectID());
					destNote.setText(sourceNote.getText());
	                objectsMap.put(sourceNote.getObjectID(), destNote);
	            } else {          		
		     		PropertiesComparator propComparator = 	(PropertiesComparator)comparatorsMap.get(sourceNote.getObjectID() + note.getObjectID());	 	 
		     		if (propComparator != null){
		     			propComparator.copySelectedProperties();          	
		     		}		
		     	}
		    } 	     
		
		}
	 }
	 
	//Logical Design and Entitites processing----------------------------------------------------------
	private void processEntities(	LogicalDesign  sourceLogicalDesign , LogicalDesign   copyLogicalDesign) {
		// For each entity, the entity is handled first, then its attributes, then its keys.
		// processKeys adds a target attribute to a key only if that attribute is already mapped.
		for (Iterator  allIter = sourceLogicalDesign.getEntitySet().iterator(); allIter.hasNext();  )   {
			Entity entity = (Entity)allIter.next();
			if (entity.shouldBeMerge()) {
		//	entities processing	      	
				processEntity(	entity, sourceLogicalDesign, copyLogicalDesign);
		//attrributes processing 		
		        processAttributes(	entity);  	
		//keys processing 		
		        processKeys(entity);  
			}		         
		}
		// Referenced attributes are resolved in a second pass over all entities. A referred
		// attribute can belong to an entity that appears later in the set, so it may not be mapped
		// during the first pass.
		processAttributeProps (sourceLogicalDesign, copyLogicalDesign);  
	}

	private void processAttributeProps (LogicalDesign sourceLogicalDesign, LogicalDesign copyLogicalDesign) {
		for (Iterator  allIter = sourceLogicalDesign.getEntitySet().iterator(); allIter.hasNext();  )   {
			Entity entity = (Entity)allIter.next();
			if (entity.shouldBeMerge()) {
				DesignObject sourceObjects[] = entity.getElements();	
				for (int i = 0; i < sourceObjects.length; i++) {
					Attribute sourceAttr =  (Attribute)sourceObjects[i];
					String refAttr = sourceAttr.getReferedAttribute();
					if (refAttr != null) {
						Attribute nt = (Attribute)objectsMap.get(sourceAttr.getObjectID());
						if (nt == null) {
							// When the attribute is not in objectsMap, the target design is
							// searched for an object carrying the same ID as the source attribute.
							nt = (Attribute)copyLogicalDesign.getDesign().getDesignObject(sourceAttr.getObjectID());
						}
						if (nt != null) {
							Attribute refedAttr = (Attribute)objectsMap.get(refAttr);
							// The reference is changed only if the referred attribute was mapped.
							// Otherwise the target keeps whatever reference it already had.
							if (refedAttr != null) {
								nt.setReferedAttribute(refedAttr.getObjectID());
							} 
				        }
				    }
		        }	
		    }
	     }
	}
	
	   /**
	    * Finds the subordinate view of copyPart whose DPV id, or whose imported id set during an
	    * earlier merge, equals the source subview ID. Returns null when there is none.
	    * sourceSubViewID must not be null.
	    */
	   public DesignPartView getCorrespondingSubordinateView( DesignPartView copyPart, String sourceSubViewID) {
		     for (Iterator  designPartIter = copyPart.getSubordinateViews().iterator(); designPartIter.hasNext();  ) {
			    DesignPartView subView = (DesignPartView)designPartIter.next();
				if ((sourceSubViewID.equals(subView.getDPVId())) || (sourceSubViewID.equals(subView.getImportedId())))  {
					return subView;
				}	
			 }	
			return null;        	
	   }	

	private void moveGraphical(LogicalDesign sourceLogicalDesign, LogicalDesign copyLogicalDesign, DesignObject newObject, DesignObject soureObject){
         // Grid width is the whole-number part of the square root of the source entity count, plus
         // one, with one more added when the float check in the next line finds a difference. For
         // example, 9 entities give sqrt 3.0, the check passes, and the result is 3 + 1 = 4
         // objects per row.
         float count1 = (float)Math.sqrt(sourceLogicalDesign.getEntitySet().size());
	     maxTablePerRow = (int)count1;
	  	 if (Math.sqrt(count1 * count1) != count1) maxTablePerRow+= 1;	  	 
	  	 maxTablePerRow+= 1;
	     
	     Rectangle2D diagram = copyLogicalDesign.getMainView().getWorkSpace().getDiagramBounds();
	     TopView topView = newObject.getTopView();		
	     if (topView.getCellView() != null){            	  									
				Dimension size = soureObject.getTopView().getSize();		         	
		       // At the start of each row the top is recomputed from the current height of the
		       // target diagram's bounds plus the source object's height, and left returns to 20.
		       if ( count == 0 )  {
		         top = (int)diagram.getHeight() + (int)size.getHeight();
		         left = 20;		         	
		        }
		        count++;
		        width = (int)size.getWidth();
		        // The row height grows to the tallest object placed in it. The new view is given
		        // the source object's size at the current cursor point.
		        height = (int)java.lang.Math.max(size.getHeight(), height);		         				
		    	topView.getCellView().setNewBounds(new Rectangle(new java.awt.Point(left, top), soureObject.getTopView().getSize()));
				
	     }        
//        recalculate Proper place
			left += width + 50;

			// Once a row holds maxTablePerRow objects, the cursor wraps. For example, with a row
			// 120 high, top grows by 170, left returns to 20 and height goes back to 25.
			if (count == maxTablePerRow ) { 	
				count = 0;
				left = 20;
				top += height + 50;
				height = 25;      		
		    }	
		
		
		}
	
//	entities----------------------------------------------------------
	   private void processEntity(	Entity  entity, LogicalDesign  sourceLogicalDesign, LogicalDesign   copyLogicalDesign){
	     	Entity ent = (Entity) objectsMap.get(entity.getObjectID());
		 	if (ent == null) {
				// notEmpty is decided only while count is 0, that is, when the first new entity is
				// added and the target already has entities. From then on, new entities go onto
				// the grid; otherwise they take their source bounds and count is increased.
				if (copyLogicalDesign.getEntitySet().size() > 0 && (count == 0)) notEmpty = true;
			 	ent = copyLogicalDesign.createEntity(entity.getName());
				// The imported ID and the objectsMap entry are set before the properties are
				// copied, so a lookup made during the copy can already find this entity.
				ent.setImportedId(entity.getObjectID());
				objectsMap.put(entity.getObjectID(), ent);				
				copyPropertiesFromEntityToEntity( entity, ent, copyLogicalDesign);
				if (notEmpty)  moveGraphical(sourceLogicalDesign, copyLogicalDesign, ent, entity);
			 // 	Establish graphical properties
				else {
			   		count++;
	                setObjectBounds(entity, ent);	
		     	} 		       	
		     } else {              	
		     	PropertiesComparator propComparator = 	(PropertiesComparator)comparatorsMap.get(entity.getObjectID() + ent.getObjectID());	 	 
		     	if (propComparator != null){
		     		propComparator.copySelectedProperties();          	
		     	}		
		     }     		
		
		
		
	   }
	   
	   /**
	    * The arc's mapping is looked up before its merge flag is checked. A new arc is stamped
	    * with the source ID only when processArc actually kept it.
	    */
	   public static void processArcs( LogicalDesign  sourceLogicalDesign , LogicalDesign   copyLogicalDesign, Map objectsMap, Map comparatorsMap) {
			for (Iterator  allIter = sourceLogicalDesign.getEntitySet().iterator(); allIter.hasNext();  )   {
				Entity entity = (Entity)allIter.next();
				Object []arcs = entity.getArcs().toArray();
				for (int i = 0; i < arcs.length; i++) {			
					Arc arc = (Arc)arcs[i];
					Arc newArc = (Arc)objectsMap.get(arc.getObjectID());
					if (arc.shouldBeMerge()) { 
						if (newArc == null) {
							Arc nt = processArc(arc, objectsMap);
							if (nt != null) nt.setImportedId(arc.getObjectID());
						} else {              	
							PropertiesComparator propComparator = 	(PropertiesComparator)comparatorsMap.get(arc.getObjectID() + newArc.getObjectID());	 	 
							if (propComparator != null){
								propComparator.copySelectedProperties();          	
							}		
						}   	
				    }		         
	            }	
		 }
		
		}
		/**
		 * Creates an arc in the logical design of the mapped owning entity and copies the source
		 * arc into it. The arc is kept, attached and mapped only if it ends up with more than one
		 * relation; otherwise it is removed and null is returned. Null is also returned when the
		 * owning entity is not mapped.
		 */
		public static Arc processArc(Arc arc, Map objectsMap) {
	      	Entity entity = (Entity) objectsMap.get(arc.getEntity().getObjectID());
	      	if (entity != null) {
	      		Arc nt = ((LogicalDesign)entity.getDesignPart()).createArc();
	      		nt.setEntity(entity);
	      		arc.copy(nt, objectsMap, false);	    
	      		if (nt.getRelations().size() > 1) {
					entity.addArc(nt);          		
					objectsMap.put(arc.getObjectID(), nt);          		
					return nt;
				} else {
					nt.remove();			 
	      	  	}	      		
	      	}
	      	return null;
		}		
		
	//Tables and Constraints processing-------------------------------------------
		private void processTables( RelationalDesign  sourceRelSchemaModel, RelationalDesign   copyRelSchemaModel){
		 
			// For each table flagged for merging, the table is created or updated, then its
			// columns, its structured-type columns, its indexes and its check constraints, in that
			// order. Indexes and constraints look up the table and its columns in objectsMap.
			for (Iterator  allIter = sourceRelSchemaModel.getTableSet().iterator(); allIter.hasNext();  )   {	
				Table table = (Table)allIter.next();
		        if (table.shouldBeMerge()) {
					Table ntable = processTable(table, sourceRelSchemaModel, copyRelSchemaModel);
					copySourceStamp (table, ntable);
		   
		      
			// columns and keys processing	      
					processColumns(table, ntable);
					if (table.getBasedOnStructuredType() != null) {
						// Columns generated from a structured type are matched to the target's
						// equivalent columns by struct attribute ID rather than created.
						processST_Columns(table);	  
					}
			// keys processing 		
					processIndexes(table);
			// Check Constraint processing 		     
					processConstraints(table);  
					
					ntable.setSpatialTable(table.isSpatialTable());
					// The target's spatial definitions are cleared and rebuilt from the source.
					// Each copy is made against objectsMap, so its column references point at
					// target columns.
					ntable.getSpatialDefinitions().clear();
					Iterator it = table.getSpatialDefinitions().iterator();
					while (it.hasNext()) {
						SpatialColumnDefObject original = (SpatialColumnDefObject)it.next();
						SpatialColumnDefObject copy = new SpatialColumnDefObject(ntable);
						original.copyTo(copy,objectsMap);
						ntable.addSpatialDefinition(copy);
					}			
					
					ntable.setBeforeDrop(table.getBeforeDrop());
					ntable.setBeforeCreate(table.getBeforeCreate());
					ntable.setAfterCreate(table.getAfterCreate());
					ntable.setEndOfScript(table.getEndOfScript());
					
					ntable.setShouldGenerateScript(table.getShouldGenerateScript());
							
					// Column groups are replaced the same way: the target list is cleared and each
					// source group is recreated by name, then copied using objectsMap.
					ntable.getColumnGroupsSet().clear();
					Iterator colIt = table.getColumnGroupsSet().iterator();
					while(colIt.hasNext()) {
						Table.ColumnGroup oCol = (Table.ColumnGroup)colIt.next();
						Table.ColumnGroup nCol = ntable.createColumnGroup(oCol.getName(),null);
						ntable.getColumnGroupsSet().add(nCol);
						oCol.copy(nCol, objectsMap);
					}
					
					ntable.setRedactionPolicyName(table.getRedactionPolicyName());
					ntable.setRedactionPolicyDefaultExpression(table.getRedactionPolicyDefaultExpression());
					ntable.setRedactionPolicyEnabled(table.isRedactionPolicyEnabled());
					ntable.setRedactionPolicyGenerateInDDL(table.isRedactionPolicyGenerateInDDL());
											
					ntable.setExistDependencyConstraintName(table.getExistDependencyConstraintName());
					ntable.setExistDependencyGenerateInDDl(table.isExistDependencyGenerateInDDl());
					ntable.setExistDependencyGenerationLevel(table.getExistDependencyGenerationLevel());
										
			    } else {
	        		// A table not flagged for merging, but with a mapped target counterpart, has
	        		// that counterpart's merge flag turned off as well.
	        		Table nt = (Table) objectsMap.get(table.getObjectID());
					if (nt != null){
						nt.setShouldMerge(false);
					}	
		        }

		     }

		 }
		 
		 /**
		  * Maps each source column to the target column that carries the same struct attribute ID.
		  * The ID mapped in objectsMap is tried first, then the raw source ID. Columns with no
		  * struct attribute ID, and columns with no match, stay unmapped.
		  */
		 private void processST_Columns(	Table  sourceTable){
			
			 Table nt = (Table) objectsMap.get(sourceTable.getObjectID());
			 if (nt != null) {
				 Collection srcCols =sourceTable.getElementsCollectionImmutable();
				 for (Iterator  sIter = srcCols.iterator(); sIter.hasNext();  ) {
					 Column column = (Column)sIter.next();
				   	 String structID = column.getStructAttributeID();
					 if (structID != null){
					 	ModelIDObject  castedTargetConstraintColumn = (ModelIDObject)objectsMap.get(structID);
						String ID = structID;
						if (castedTargetConstraintColumn != null)
							ID = castedTargetConstraintColumn.getObjectID();
						if (ID != null){	 
							Column columnCopy = (Column)nt.getElementByStructAttributeID(ID);
							if (columnCopy == null)
								columnCopy = (Column)nt.getElementByStructAttributeID(structID);
		
								if (columnCopy != null) {
									objectsMap.put(column.getObjectID(), columnCopy);
						//rememver equilent st columnt						
					    		}
					    }
					  }
		    	}
		 	}
		 }

		 /**
		  * Only keys that are not foreign keys and are flagged for merging are handled. Each one
		  * is treated as an Index. A new index is attached to the mapped schema object when that
		  * object has a target counterpart.
		  */
		 private void processIndexes(	Table  sourceTable){
			 Table nt = (Table) objectsMap.get(sourceTable.getObjectID());
			 if (nt != null) {
				KeyObject sourceTableKey[] = sourceTable.getKeys(); 
				for (int i = 0; i < sourceTableKey.length; i++) {
					KeyObject key = sourceTableKey[i];
					if (!key.isFK() && key.shouldBeMerge()){					
			     		Index index = (Index) objectsMap.get(key.getObjectID());
			     		if (index == null){					 	
			     			Index targetIndex = nt.createIndex();
			     			targetIndex.setImportedId(key.getObjectID());
			     			SchemaObject so = key.getSchemaObject();
			     			if (so != null) {
			     				SchemaObject destSo	 = (SchemaObject) objectsMap.get(so.getObjectID());
			     				if (destSo != null)
			     					targetIndex.setSchemaObject(destSo);
			     			}
			     			objectsMap.put(key.getObjectID(), targetIndex);
				     		copyPropertiesFromIndexToIndex((Index)key, targetIndex);
				     		// The name is set after the properties are copied, so the source name
				     		// is what the index keeps.
				     		targetIndex.setName(key.getName());
				     		copySourceStamp(key, targetIndex);
			     		} else {
	                		PropertiesComparator propComparator = 	(PropertiesComparator)comparatorsMap.get(key.getObjectID() + index.getObjectID());	 	 
			     	    	if (propComparator != null){
			     				propComparator.copySelectedProperties();          	
				     		}	
			     		}
		     		}
		     	}         	     
	         }	
		 }

		 /**
		  * Copies an entity's non-foreign candidate keys into the mapped target entity. Keys are
		  * created when unmapped and updated through their comparator otherwise. Nothing happens
		  * when the entity itself is not mapped.
		  */
		 private void processKeys( Entity sourceEntity){
			 Entity nt = (Entity) objectsMap.get(sourceEntity.getObjectID());
			 if (nt != null) {
				KeyObject sourceTableKey[] = sourceEntity.getKeys(); 
				for (int i = 0; i < sourceTableKey.length; i++) {
					KeyObject key = sourceTableKey[i];
					if (!key.isFK() && key.shouldBeMerge()){					
			     		CandidateKey key2 = (CandidateKey) objectsMap.get(key.getObjectID());
			     		if (key2 == null){					 	
			     			CandidateKey targetKey = nt.createCandidateKey();
			     			targetKey.setImportedId(key.getObjectID());
			     			targetKey.setName(key.getName());
			     			objectsMap.put(key.getObjectID(), targetKey);
				     		copyPropertiesFromKeyToKey((CandidateKey)key, targetKey);
			     		} else {
	                		PropertiesComparator propComparator = 	(PropertiesComparator)comparatorsMap.get(key.getObjectID() + key2.getObjectID());	 	 
			     	    	if (propComparator != null){
			     				propComparator.copySelectedProperties();          	
				     		}	
			     		}
		     		}
		     	}         	     
	         }	
		     
		 }
		 
		 private void copyPropertiesFromKeyToKey(CandidateKey sourceKey, CandidateKey targetKey){
       		 // The generator link is carried over only when it maps to an Index in the target. A
       		 // user-generated marker, an unmapped generator or any other kind of object leaves the
       		 // target's generator unchanged.
       		 if (sourceKey.getGeneratorID() != null && !ModelIDObject.USER_GENERATED.equals(sourceKey.getGeneratorID())) {
                 DesignObject ag = (DesignObject) objectsMap.get(sourceKey.getGeneratorID());
				 if (ag != null) {
				 	if (ag instanceof Index) {
				 		targetKey.setGeneratorID(ag.getObjectID());
				 	}
	           } 	
      		 }
			targetKey.setComment(sourceKey.getComment());
			targetKey.setNotes(sourceKey.getNotes());
			ContainedObject sourceElements[] = sourceKey.getElements(); 
			for (int j = 0; j < sourceElements.length; j++){
				ContainedObject sourceElement = sourceElements[j];
				Attribute targetAttribute = (Attribute)objectsMap.get(sourceElement.getObjectID());
				// An attribute is added to the key only when it is mapped and belongs to the same
				// target entity as the key. Attributes from other entities, and unmapped ones, are
				// left out.
				if (targetAttribute != null)
					if (targetAttribute.getContainer() == targetKey.getContainerObject()) {
				 		targetKey.add(targetAttribute);
				 }
		 	}
		 	// The PK flag is applied last, after the key's attributes have been added.
		 	if (sourceKey.isPK())
		 	  	targetKey.makePK();
		 }
		 
		 private void copyPropertiesFromIndexToIndex(Index sourceIndex, Index targetIndex){
       		 // Mirrors copyPropertiesFromKeyToKey: the generator is carried over only when it maps
       		 // to a CandidateKey, and columns are added only when they are mapped into the same
       		 // target table.
       		 if (sourceIndex.getGeneratorID() != null && !ModelIDObject.USER_GENERATED.equals(sourceIndex.getGeneratorID())) {
                 DesignObject ag = (DesignObject) objectsMap.get(sourceIndex.getGeneratorID());
				 if (ag != null) {
				 	if (ag instanceof CandidateKey) {
				 		targetIndex.setGeneratorID(ag.getObjectID());
				 	}
	           } 	
      		 }
			targetIndex.setCommentInRDBMS(sourceIndex.getCommentInRDBMS());
			targetIndex.setComment(sourceIndex.getComment());
			targetIndex.setNotes(sourceIndex.getNotes());
			ContainedObject sourceElements[] = sourceIndex.getElements(); 
			for (int j = 0; j < sourceElements.length; j++){
				ContainedObject sourceElement = sourceElements[j];
				Column targetColumn = (Column)objectsMap.get(sourceElement.getObjectID());
				if (targetColumn != null)
			 		if (targetColumn.getContainer() == targetIndex.getContainerObject()) {
			 			// The sort order is read from the source index for the source column and
			 			// applied to the matching target column right after that column is added.
			 			String columnOrder = sourceIndex.getColumnSortOrder(sourceElement);
				 		targetIndex.add(targetColumn);
				 		targetIndex.setColumnSortOrder(targetColumn, columnOrder);
				 	}
		 	}
			targetIndex.setIndexState(sourceIndex.getIndexState());
			targetIndex.setIndexExpression(sourceIndex.getIndexExpression());
			targetIndex.setSpatialIndex(sourceIndex.isSpatialIndex());
			targetIndex.setLayerType(sourceIndex.getLayerType());
			targetIndex.setDimensionsNumber(sourceIndex.getDimensionsNumber());
			targetIndex.setGeodetic(sourceIndex.getGeodetic());
			// Besides the index and spatial settings, the source's remote object IDs and path are
			// copied onto the target.
			sourceIndex.copyAllRemoteObjectIDsAndPath(targetIndex);
		 }

		/**
		 * Runs three passes over the columns. The first creates or updates the table's own
		 * columns. The second maps nested columns. The third copies dependent column descriptors,
		 * which needs every column from the first two passes already in objectsMap.
		 */
		private void processColumns( Table sourceTable, Table  destTable){
			DesignObject sourceColumns[] = sourceTable.getElements();	
			for (int i = 0; i < sourceColumns.length; i++) {
				Column sourceColumn =  (Column)sourceColumns[i];
				if (sourceColumn.shouldBeMerge()) {
					Column nt = (Column)objectsMap.get(sourceColumn.getObjectID());
					if ((nt == null) && (destTable != null)){
					 	nt = destTable.createColumn(sourceColumn.getName());
					 	nt.setImportedId(sourceColumn.getObjectID());
						// A new column is moved to the source column's position. An existing
						// column is repositioned only when a comparator exists for the pair.
						nt.moveToIndex(sourceColumn.getIndex());
					 	objectsMap.put(sourceColumn.getObjectID(), nt);
				     	MergingModels.copyPropertiesFromColumnToColumn(sourceColumn, nt);
				     	copySourceStamp(sourceColumn, nt);
			        } else if (nt != null) {
	                	ColumnComparator PC = 	(ColumnComparator)comparatorsMap.get(sourceColumn.getObjectID() + nt.getObjectID());	 	 
			     		if (PC != null){
			     		  	PC.copySelectedProperties();          	
							nt.moveToIndex(sourceColumn.getIndex());
				     	}		
			     	}
                }
			 }
			 // Nested columns are found in the source table and matched against the target table.
			 // Each matched column inherits the merge flag of its parent column and has its
			 // properties copied only when that flag is set.
			 List  targetColumns = sourceTable.getNestedElements();
		     for (Iterator  it = targetColumns.iterator(); it.hasNext();  )  {
		     	Column nestedColumn = (Column)it.next();	
				Column nt = (Column)getCorrespondingNestedColumn(destTable, nestedColumn);
				if ( nt != null) {
		     		objectsMap.put(nestedColumn.getObjectID(), nt);
					boolean shouldBeMerge = nestedColumn.getParentObject().shouldBeMerge();
					nestedColumn.setShouldMerge(shouldBeMerge);
					if (shouldBeMerge) {	      			 
		     			MergingModels.copyPropertiesFromColumnToColumn(nestedColumn, nt);
					}      			 
		     	}
		     }
		     for (int i = 0; i < sourceColumns.length; i++) {
				Column sourceColumn =  (Column)sourceColumns[i];
				if (sourceColumn.shouldBeMerge()) {
					Column nt = (Column)objectsMap.get(sourceColumn.getObjectID());
					if ((nt != null) && (destTable != null)){
						sourceColumn.copyDepenDendentColumnDescriptors(nt, true, objectsMap);
				    }
			     }
		    }		
		 }
		 
		 /**
		  * Returns the element in allTable's nested elements whose struct attribute, mapped
		  * through objectsMap, and whose parent, also mapped, both match the nested object's.
		  * Returns null when the parent or the struct attribute is not mapped to a TypeElement, or
		  * when nothing matches.
		  */
		 private ContainedObject getCorrespondingNestedColumn(ContainerObject allTable, ContainedObject nestedObject){
			   	 ContainedObject parentObject = nestedObject.getParentObject();
			   	 if (parentObject != null){	
			   	 	ContainedObject nt =  (ContainedObject)objectsMap.get(parentObject.getObjectID());
			   	 	if (nt != null){
			   	 		TypeElement structType = (TypeElement)objectsMap.get(nestedObject.getStructAttributeID());
			   	 		if (structType != null){
								String stactAttributeID = structType.getObjectID(); 
			   	 		String newParentID = nt.getObjectID();
			   	 		List allElementsTable = allTable.getNestedElements();
		     				for (Iterator  it = allElementsTable.iterator(); it.hasNext();  ) {
			    				ContainedObject el = (ContainedObject)it.next();
							    if (el.getStructAttributeID().equals(stactAttributeID) ) {
							    	ContainedObject pn = el.getParentObject();
							    	if (pn != null) {
							    		if (pn.getObjectID().equals(newParentID)) {
							    			return el;
							    		}
							    	}
							    }
							 }	
						 	}	
						}
				  }
		    	return null;
		   	 
		}			
		
		
		/**
		 * Copies check constraints flagged for merging into the mapped target table, keeping name,
		 * rule and DDL generation flag. Existing counterparts are updated through their
		 * comparator. Nothing happens when the table is not mapped.
		 */
		private void processConstraints( Table  sourceTable){
			Table nt = (Table) objectsMap.get(sourceTable.getObjectID());
			 if (nt != null) {
				List sourceTableCheckConstraint = sourceTable.getCheckConstraints(); 
				for (int i = 0; i < sourceTableCheckConstraint.size(); i++) {
					TableLevelConstraint constraint = (TableLevelConstraint)sourceTableCheckConstraint.get(i);
					if (constraint.shouldBeMerge()){					
	 	     			TableLevelConstraint nconstraint = (TableLevelConstraint)objectsMap.get(constraint.getObjectID());
			     		if (nconstraint == null){					 	
			     			TableLevelConstraint targetKey = nt.createCheckConstraint(constraint.getName(), constraint.getRule());
			     			targetKey.setGenerateInDDL(constraint.getGenerateInDDL());
							targetKey.setImportedId(constraint.getObjectID());
			     		nt.addCheckConstraint(targetKey);
	 	     			objectsMap.put(constraint.getObjectID(), targetKey);
						copySourceStamp(constraint, targetKey);
			     		} else {
	                		PropertiesComparator propComparator = 	(PropertiesComparator)comparatorsMap.get(constraint.getObjectID() + nconstraint.getObjectID());	 	 
			     	    	if (propComparator != null){
			     				propComparator.copySelectedProperties();          	
				     		}	     	    	
			     		}
		      		}		     	
			     }
			}   	 
		}		
		private void processAttributes( Entity  sourceEntity){

			// nt can be null when the entity was not mapped. In that case no attributes are
			// created, but attributes that are already mapped are still compared.
			Entity nt = (Entity) objectsMap.get(sourceEntity.getObjectID());
			
			DesignObject sourceObjects[] = sourceEntity.getElements();	
			for (int i = 0; i < sourceObjects.length; i++) {
				Attribute sourceAttr =  (Attribute)sourceObjects[i];
				if (sourceAttr.shouldBeMerge()) {
					Attribute targetAttr = (Attribute)objectsMap.get(sourceAttr.getObjectID());
					if ((targetAttr == null) && (nt != null)){
					 	targetAttr = nt.createAttribute(sourceAttr.getName());
					 	targetAttr.setImportedId(sourceAttr.getObjectID());
						targetAttr.moveToIndex(sourceAttr.getIndex());
					 	objectsMap.put(sourceAttr.getObjectID(), targetAttr);
				     	copyPropertiesFromAttributeToAttribute(sourceAttr, targetAttr);
				     	
			        } else if (targetAttr != null){
	                	AttributeComparator PC = 	(AttributeComparator)comparatorsMap.get(sourceAttr.getObjectID() + targetAttr.getObjectID());	 	 
			     		if (PC != null){
			     		  	PC.copySelectedProperties();          	
							targetAttr.moveToIndex(sourceAttr.getIndex());
				     	}		
			     	 }
                 } else if (sourceEntity.shouldBeMerge()){
             		Attribute targetAttr = (Attribute)objectsMap.get(sourceAttr.getObjectID());
			 		if (targetAttr != null){
						targetAttr.moveToIndex(sourceAttr.getIndex());
			 		}
			     }
		    }
		     // Nested attributes are matched the same way as nested columns in processColumns, and
		     // their merge flag is taken from their parent.
		     List nestedElements = sourceEntity.getNestedElements();     
		     for (Iterator  it = nestedElements.iterator(); it.hasNext();  )  {
		     	Attribute nestedColumn = (Attribute)it.next();	
				Attribute nestedTarget = (Attribute)getCorrespondingNestedColumn(nt, nestedColumn);
				if ( nestedTarget != null) {
		     		objectsMap.put(nestedColumn.getObjectID(), nestedTarget);
					boolean shouldBeMerge = nestedColumn.getParentObject().shouldBeMerge();
					nestedColumn.setShouldMerge(shouldBeMerge);
					if (shouldBeMerge) {	      			 
		     			copyPropertiesFromAttributeToAttribute(nestedColumn, nestedTarget);
					}      			 
		     	}
		     }
		}
		
		private void copyPropertiesFromAttributeToAttribute(Attribute sourceAttr, Attribute targetAttr){
		  	// Temporary write access is opened while the properties are copied and closed
		  	// afterwards. The generator link is carried over only when it maps to a Column or a
		  	// Relation.
		  	targetAttr.setTemporaryWriteable(true);	
       		 if (sourceAttr.getGeneratorID() != null && !ModelIDObject.USER_GENERATED.equals(sourceAttr.getGeneratorID())) {
                 DesignObject ag = (DesignObject) objectsMap.get(sourceAttr.getGeneratorID());
				 if (ag != null) {
				 	if (ag instanceof Column ||	ag instanceof Relation) {
				 		targetAttr.setGeneratorID(ag.getObjectID());
				 	}
	           } 	
      		 }
			copyPropertiesFromAttributeToAttribute(sourceAttr, targetAttr, objectsMap);
		  	targetAttr.setTemporaryWriteable(false);	
		}		

		/**
		 * Copies the shared column-with-domain properties through MergingModels, then source,
		 * synonym and preferred abbreviation, and stamps the target with the source ID. It is
		 * public and static, so it can be called with another map.
		 */
		public static void copyPropertiesFromAttributeToAttribute(Attribute sourceAttr, Attribute targetAttr, Map objectsMap){
			MergingModels.copyPropertiesFromCOWD_To_COWD (sourceAttr, targetAttr, objectsMap);
			targetAttr.setSource(sourceAttr.getSource());
     		targetAttr.setSynonym(sourceAttr.getSynonym());
			targetAttr.setPreferredAbbreviation(sourceAttr.getPreferredAbbreviation());
			targetAttr.setImportedId(sourceAttr.getObjectID());
		}		


		private   Table processTable(Table table, RelationalDesign sourceSchemaModel, RelationalDesign copySchemaModel) {
	     	Table nt = (Table) objectsMap.get(table.getObjectID());
			 	
	     	if  (nt == null) {
     			// The first new table decides notEmpty the same way new entities do. If the target
     			// had tables, or schema objects already set the flag, new tables are placed on the
     			// grid.
     			if (copySchemaModel.getTableSet().size() > 0 && (count == 0)) notEmpty = true;		
			 	nt = copySchemaModel.createTable();
				nt.setImportedId(table.getObjectID());
				SchemaObject  SchemaObject = table.getSchemaObject();
				if (SchemaObject != null) {
					SchemaObject copySO = (SchemaObject)objectsMap.get(SchemaObject.getObjectID());
					// The source table's schema object is attached only if it has a mapped target
					// counterpart, which processSchemaObjects provides.
					if (copySO != null) nt.setSchemaObject(copySO);	  
				}
				
				nt.setName(table.getName());
				
	     		objectsMap.put(table.getObjectID(), nt);
				copyPropertiesFromTableToTable(table, nt);
			
				if (notEmpty)  moveGraphical(sourceSchemaModel, copySchemaModel, nt, table);
		 	// 	Establish graphical properties
				else {
					count++;
	              setObjectBounds(table, nt);
				}
	        } else {              	
	     		PropertiesComparator propComparator = 	(PropertiesComparator)comparatorsMap.get(table.getObjectID() + nt.getObjectID());	 	 
	     	   	if (propComparator != null){
	     			propComparator.copySelectedProperties();          	
		     	}		
	     	}     		
	    	return nt;
		}
		
		/**
		 * Copies the source object's bounds onto the new object's cell view when both exist.
		 * Otherwise the target view keeps its default position.
		 */
		private void setObjectBounds(DesignObject sourceObject, DesignObject copyObject){
			
			if (copyObject.getTopView().getCellView() != null && sourceObject.getTopView().getBounds() != null) {
			   copyObject.getTopView().getCellView().setNewBounds(sourceObject.getTopView().getBounds());  
		 	}      	 		       	
		     
		}
		
	
		private void moveGraphical(RelationalDesign sourceSchemaModel, RelationalDesign copySchemaModel, DesignObject newObject, DesignObject soureObject){
         // The same grid calculation as the logical version, with the row length derived from the
         // source table count. For example, 16 tables give 4 + 1 = 5 per row. Table views also use
         // this overload, so their grid is sized by the table count.
         float count1 = (float)Math.sqrt(sourceSchemaModel.getTableSet().size());
	     maxTablePerRow = (int)count1;
	  	 if (Math.sqrt(count1 * count1) != count1) maxTablePerRow+= 1;	  	 
	  	 maxTablePerRow+= 1;
	     
	     Rectangle2D diagram = copySchemaModel.getMainView().getWorkSpace().getDiagramBounds();
	     TopView topView = newObject.getTopView();		
	     if (topView.getCellView() != null){            	  									
				Dimension size = soureObject.getTopView().getSize();		         	
		       if ( count == 0 )  {
		         top = (int)diagram.getHeight() + (int)size.getHeight();
		         left = 20;		         	
		        }
		        count++;
		        width = (int)size.getWidth();
		        height = (int)java.lang.Math.max(size.getHeight(), height);		         				
		    	topView.getCellView().setNewBounds(new Rectangle(new java.awt.Point(left, top), soureObject.getTopView().getSize()));
				
	     }        
//        recalculate Proper place
			left += width + 50;

			if (count == maxTablePerRow ) { 	
				count = 0;
				left = 20;
				top += height + 50;
				height = 25;      		
		    }	
		
		
		}		
		
	
		private   void copyPropertiesFromTableToTable(Table sourceTable, Table copyTable) {
			// The generator link is carried over only when it maps to an Entity.
			if (sourceTable.getGeneratorID() != null && !ModelIDObject.USER_GENERATED.equals(sourceTable.getGeneratorID())) {
         		DesignObject ag = (DesignObject) objectsMap.get(sourceTable.getGeneratorID());
				if (ag != null) {
				 	if (ag instanceof Entity) {
				 		copyTable.setGeneratorID(ag.getObjectID());
			 		}
				} 		 	
           	}
			copyTable.setMinVolumes(sourceTable.getMinVolumes());
			copyTable.setExpectedVolumes(sourceTable.getExpectedVolumes());
			copyTable.setMaxVolumes(sourceTable.getMaxVolumes());
			copyTable.setGrowthPercent(sourceTable.getGrowthPercent());
			copyTable.setGrowthType(sourceTable.getGrowthType());
			copyTable.setNormalForm(sourceTable.getNormalForm());
			copyTable.setAdequatelyNormalized(sourceTable.getAdequatelyNormalized());
			copyTable.setTypeID(sourceTable.getTypeID());
			       
			copyTable.setScope(sourceTable.getScope());
			StructuredType STType = sourceTable.getBasedOnStructuredType();
			if (STType != null) {        
				// The structured type is matched in the target's structured type set by
				// getCorrespondingObject, not through objectsMap.
				StructuredType nSTType =  (StructuredType)CompareModelToModel.getCorrespondingObject(copyTable.getDesign().getDataTypesDesign().getStructuredTypeSet(), STType);
				if (nSTType != null) {
					// ApplicationView.loading is raised only around setBasedOnStructuredType and
					// is always lowered in the finally block, even if the call throws.
					ApplicationView.loading = true;
					try {
						copyTable.setBasedOnStructuredType(nSTType);
					} finally {
						ApplicationView.loading = false;
					}	
				}
			}				
			else {			
				// A source table with no structured type clears the target's structured type.
				copyTable.setBasedOnStructuredType(null);
			}	       	
			copyTable.setAllowTypeSubstitution(sourceTable.isAllowTypeSubstitution());
			copyTable.setComment(sourceTable.getComment());
			copyTable.setCommentInRDBMS(sourceTable.getCommentInRDBMS());
			copyTable.setNotes(sourceTable.getNotes());
			copyTable.setAbbreviation(sourceTable.getAbbreviation());
			sourceTable.copyAllRemoteObjectIDsAndPath(copyTable);
			copyTable.setEngineerToRelation(sourceTable.isEngineerToRelation());
			copyTable.setAllowColumnReorder(sourceTable.isAllowColumnReorder());
				
		}
  
		private   void copyPropertiesFromEntityToEntity(Entity sourceEntity, Entity copyEntity , LogicalDesign copyLogicalDesign) {
       		 // The generator link is carried over only when it maps to a Table.
       		 if (sourceEntity.getGeneratorID() != null && !ModelIDObject.USER_GENERATED.equals(sourceEntity.getGeneratorID())) {
                 DesignObject ag = (DesignObject) objectsMap.get(sourceEntity.getGeneratorID());
				 if (ag != null) {
				 	if (ag instanceof Table) {
				 		copyEntity.setGeneratorID(ag.getObjectID());
				 	}
	           } 	
      		 }			
			copyEntity.setOwner(sourceEntity.getOwner());	            
			copyEntity.setFwdEngineeringStrategyName(sourceEntity.getFwdEngineeringStrategyName());		       	
			copyEntity.setSource(sourceEntity.getSource());		       	
			copyEntity.setTypeID(sourceEntity.getTypeID());
			       
			copyEntity.setScope(sourceEntity.getScope());
			StructuredType STType = sourceEntity.getBasedOnStructuredType();
			if (STType != null) {        
				StructuredType nSTType =  (StructuredType)CompareModelToModel.getCorrespondingObject(copyEntity.getDesign().getDataTypesDesign().getStructuredTypeSet(), STType);
				if (nSTType != null) {
					ApplicationView.loading = true;
					try {
						copyEntity.setBasedOnStructuredType(nSTType); 
					} finally {
						ApplicationView.loading = false;
					}	
				}
			}				
			else {			
				copyEntity.setBasedOnStructuredType(null);
			}	       	
			copyEntity.setAllowTypeSubstitution(sourceEntity.isAllowTypeSubstitution());
			copyEntity.setMinVolumes(sourceEntity.getMinVolumes());
			copyEntity.setExpectedVolumes(sourceEntity.getExpectedVolumes());
			
			copyEntity.setMaxVolumes(sourceEntity.getMaxVolumes());
			copyEntity.setGrowthPercent(sourceEntity.getGrowthPercent());
			copyEntity.setGrowthType(sourceEntity.getGrowthType());
			copyEntity.setNormalForm(sourceEntity.getNormalForm());
			copyEntity.setAdequatelyNormalized(sourceEntity.getAdequatelyNormalized());
			copyEntity.setComment(sourceEntity.getComment());
			copyEntity.setCommentInRDBMS(sourceEntity.getCommentInRDBMS());
			copyEntity.setNotes(sourceEntity.getNotes());
			copyEntity.setSynonym(sourceEntity.getSynonym());
			copyEntity.setSynonymToDisplay(sourceEntity.getSynonymToDisplay());
			copyEntity.setPreferredAbbreviation(sourceEntity.getPreferredAbbreviation());
			copyEntity.setImportedId(sourceEntity.getObjectID());

			copyEntity.setShortName(sourceEntity.getShortName());
			
			copyEntity.setSubtypesRefType(sourceEntity.getSubtypesRefType());
			copyEntity.setCreateSurrogateKey(sourceEntity.isCreateSurrogateKey());
			copyEntity.setAttributeInherType(sourceEntity.getAttributeInherType());
			copyEntity.setGenerateDiscriminatorColumn(sourceEntity.isGenerateDiscriminatorColumn());
			// The discriminator attribute is re-pointed only when its mapped counterpart exists,
			// which is the case only if processAttributes already ran for it.
			Attribute discrAttr = sourceEntity.getDiscriminatorAttribute();
			if (discrAttr != null) {
				discrAttr = (Attribute)objectsMap.get(discrAttr.getObjectID());
				if (discrAttr != null)	{
					copyEntity.setDiscriminatorAttribute(discrAttr);
				}
			}
			copyEntity.setDiscriminatorColumnName(sourceEntity.getDiscriminatorColumnName());
			copyEntity.setDiscriminatorValue(sourceEntity.getDiscriminatorValue());
			copyEntity.setCompleteSubtypes(sourceEntity.isCompleteSubtypes());		
		
		}	
		
		/**
		 * Creates a relation between the mapped source and target entities and returns it, or
		 * returns null when either entity is not mapped. It is static, so callers supply the map.
		 * The relation is recorded in objectsMap before its attributes and keys are resolved.
		 */
		public static Relation copyRelationShiptoNew (Relation sourceRelationship, LogicalDesign relModel, Map objectsMap) {
	     	Relation nt = null;
	     	if (nt  == null) {
	     		Entity sourceEntity =  (Entity)objectsMap.get(sourceRelationship.getSourceEntity().getObjectID());
	     		Entity targetEntity =  (Entity)objectsMap.get(sourceRelationship.getTargetEntity().getObjectID());
	     		if ((sourceEntity != null) && (targetEntity != null)) {
      				nt = relModel.createRelation(sourceRelationship.getName());

      				nt.setTargetEntity(targetEntity);
					nt.setSourceEntity(sourceEntity);
			        // The relation's end views are set to the entities' current top views.
			        nt.setSourceTV((TVEntity)sourceEntity.getTopView());
			        nt.setTargetTV((TVEntity)targetEntity.getTopView());
			        
				   	objectsMap.put(sourceRelationship.getObjectID(), nt); 
		        
				    if (sourceRelationship.getGeneratorID() != null && !ModelIDObject.USER_GENERATED.equals(sourceRelationship.getGeneratorID())) {
		                 DesignObject ag = (DesignObject) objectsMap.get(sourceRelationship.getGeneratorID());
						 if (ag != null) {
						 	// The generator link is carried over only when it maps to an
						 	// FKIndexAssociation or a Table.
						 	if (ag instanceof FKIndexAssociation || ag instanceof Table) {
						 		nt.setGeneratorID(ag.getObjectID());
						 	}
		               } 	
		      		 }
	
					// Each attribute that the source relation generated in its target entity is
					// matched by name in the mapped target entity. Its referred attribute is
					// re-pointed by name within the mapped source entity, and its generator
					// becomes the new relation.
					for (int i = 0; i < sourceRelationship.getTargetEntity().getAllElementsGeneratedBy( sourceRelationship).length; i++) {               
						Object ao = sourceRelationship.getTargetEntity().getAllElementsGeneratedBy( sourceRelationship)[i];	               
						Attribute at = (Attribute)ao;
						Attribute att = (Attribute)targetEntity.getElementByName(at.getName());
	                	if (att != null) {
	                		   	String refedAtrID = at.getReferedAttribute();
		//copy foreign attributes (possible not only FKs-- might be NonIdentifying relationships)
	                		   	Attribute refedAttr = (Attribute)sourceRelationship.getSourceEntity().getElementByID(refedAtrID);
	                		   	if (refedAttr != null)
				   				att.setReferedAttribute(((Attribute)sourceEntity.getElementByName(refedAttr.getName())).getObjectID());
	//Set Generator
			   				att.setGeneratorID(nt.getObjectID());
				   		}
	                
				    }

					// Cardinality change firing is off while identifying, roles, keys and the
					// other settings are applied. It is switched back on just before the target
					// cardinality is set.
					nt.setFireCardinalityChange(false);
			        // Identifying is only ever set to true here; a non-identifying source leaves
			        // the new relation's default.
			        if (sourceRelationship.isIdentifying()){
			        	nt.setIdentifying(sourceRelationship.isIdentifying());
			        }
			        Entity dominantRole = sourceRelationship.getDominantRole();	 
				    // The dominant role is carried over only when it is a real entity, not the
				    // relation's NONE entity, and has a mapped Entity counterpart.
				    if (dominantRole != null && dominantRole != sourceRelationship.getNONEEntity()){
				    	DesignObject ag = (DesignObject) objectsMap.get(dominantRole.getObjectID());
						if (ag != null && ag instanceof Entity) {
						 	nt.setDominantRole((Entity)ag);
						} 	
				    }
				    CandidateKey ckey = sourceRelationship.getSourcePk();
				    if (ckey != null) {
	    				DesignObject ag = (DesignObject) objectsMap.get(ckey.getObjectID());
						if (ag != null) {
						 	nt.setSourcePk((CandidateKey)ag);
						} 	
				    }	 
				    ckey = sourceRelationship.getTargetPk();
				    if (ckey != null) {
	    				DesignObject ag = (DesignObject) objectsMap.get(ckey.getObjectID());
						if (ag != null) {
						 	nt.setTargetPk((CandidateKey)ag);
						} 	
				    }	
			
       			    nt.setDeleteRule(sourceRelationship.getDeleteRule());		       	
			        nt.setNameOnSource(sourceRelationship.getNameOnSource());
			        nt.setNameOnTarget(sourceRelationship.getNameOnTarget());		        
			        nt.setUseSurrogateKey(sourceRelationship.isUseSurrogateKey());
					nt.setOptionalSource(sourceRelationship.isOptionalSource());
					nt.setOptionalTarget(sourceRelationship.isOptionalTarget());
					nt.setSourceCardinality(sourceRelationship.getSourceCardinality());
					nt.setSourceTransferable(sourceRelationship.isSourceTransferable());
					nt.setTargetTransferable(sourceRelationship.isTargetTransferable());
					nt.setFireCardinalityChange(true);
					nt.setTargetCardinality(sourceRelationship.getTargetCardinality());
					nt.setBelongsToSourcePK(sourceRelationship.belongsToSourcePK());
					nt.setBelongsToTargetPK(sourceRelationship.belongsToTargetPK());
					
				    }	 
				}
			return nt;
		}			
		
		
		/**
		 * Relations flagged for merging are created through copyRelationShiptoNew or updated
		 * through their comparator.
		 */
		private   void processRelations( LogicalDesign sourceLogicalSubModel, LogicalDesign copySchemaModel) {
			
			for (Iterator  it = sourceLogicalSubModel.getRelationSet().iterator(); it.hasNext();  )  {
				Relation sourceRelationship = (Relation)it.next();	     	
				Relation nt = (Relation) objectsMap.get(sourceRelationship.getObjectID());       			    
		       	if (sourceRelationship.shouldBeMerge()) {
		       		
		       		
			     	if (nt  == null) {
			     		nt = copyRelationShiptoNew(sourceRelationship, copySchemaModel, objectsMap);
			     		// The imported ID is set only when the relation could be created, meaning
			     		// both of its entities were mapped.
			     		if (nt != null) nt.setImportedId(sourceRelationship.getObjectID());
				     } else {            
		     			PropertiesComparator rC = 	(PropertiesComparator)comparatorsMap.get(sourceRelationship.getObjectID() + nt.getObjectID());	 	 
				     	if (rC != null){
			    		    rC.copySelectedProperties();          	
			     		}		
			    	}
			    	if (nt != null) {
			     	 	// Attributes of the source relation's owned entity are created on the
			     	 	// target relation or compared with their mapped counterparts, in the same
			     	 	// way as processAttributes does.
			     	 	DesignObject sourceObjects[] = sourceRelationship.getOwnedEntity().getElements();	
						for (int i = 0; i < sourceObjects.length; i++) {
							Attribute sourceAttr =  (Attribute)sourceObjects[i];
							if (sourceAttr.shouldBeMerge()) {
								Attribute targetAttr = (Attribute)objectsMap.get(sourceAttr.getObjectID());
								if (targetAttr == null){
								 	targetAttr = nt.createAttribute(sourceAttr.getName());
								 	targetAttr.setImportedId(sourceAttr.getObjectID());
									targetAttr.moveToIndex(sourceAttr.getIndex());
								 	objectsMap.put(sourceAttr.getObjectID(), targetAttr);
							     	copyPropertiesFromAttributeToAttribute(sourceAttr, targetAttr);
						        } else if (targetAttr != null){
				                	AttributeComparator PC = 	(AttributeComparator)comparatorsMap.get(sourceAttr.getObjectID() + targetAttr.getObjectID());	 	 
						     		if (PC != null){
						     		  	PC.copySelectedProperties();          	
										targetAttr.moveToIndex(sourceAttr.getIndex());
							     	}		
							    }
							 } 	 
						}      			   	    
						// Edge parameters of every view of the target relation are reset once its
						// attributes are in place.
						for (Iterator i_relIter = nt.getAllTVRelations().iterator(); i_relIter.hasNext();  ) {
						 	 TVRelation  ElementView=  (TVRelation) i_relIter.next();
						 	 ElementView .resetEdgeParams();
						 }
		     		}
		        }	 
		     }
		        
		 }    
		
		/**
		 * The target inheritance is not created directly. Setting the child's hierarchical parent
		 * makes the inheritance relation, which is then named, stamped, given comments and notes,
		 * and mapped. Both entities must already be mapped.
		 */
		private   void processInheritances(LogicalDesign sourceLogicalSubModel, LogicalDesign copyLogicalSubModel) {		
			for(Iterator it = sourceLogicalSubModel.getInheritanceRelationSet().iterator(); it.hasNext();) {
				InheritanceRelation sourceInheritance = (InheritanceRelation)it.next();
				if (sourceInheritance.shouldBeMerge()) {
					InheritanceRelation nt = (InheritanceRelation) objectsMap.get(sourceInheritance.getObjectID());
					if (nt == null) {
						Entity sourceParentEntity = sourceInheritance.getSourceEntity();
						Entity sourceChildEntity = sourceInheritance.getTargetEntity();
						if (sourceParentEntity != null && sourceChildEntity != null) {
							Entity targetParentEntity = (Entity)objectsMap.get(sourceParentEntity.getObjectID());
							Entity targetChildEntity =	(Entity)objectsMap.get(sourceChildEntity.getObjectID());
							if (targetParentEntity != null && targetChildEntity != null) {
								targetChildEntity.setHierarchicalParent(targetParentEntity);
								InheritanceRelation logicalInheritance = (InheritanceRelation)targetChildEntity.getInheritanceRelation();
								if (logicalInheritance != null)	{
									logicalInheritance.setName(sourceInheritance.getName());
									logicalInheritance.setImportedId(sourceInheritance.getObjectID());
									logicalInheritance.setComment(sourceInheritance.getComment());
							     	logicalInheritance.setCommentInRDBMS(sourceInheritance.getCommentInRDBMS());
							     	logicalInheritance.setNotes(sourceInheritance.getNotes());
									objectsMap.put(sourceInheritance.getObjectID(), logicalInheritance);
								}
							}
						}
					} else {
						PropertiesComparator propComparator = 	(PropertiesComparator)comparatorsMap.get(sourceInheritance.getObjectID() + nt.getObjectID());	 	 
				     	if (propComparator != null){
				     		propComparator.copySelectedProperties();          	
				     	}	
					}	     	
		 		}
		 	}
		}
		
		
		/**
		 * A new FK is created only when both the association and its local FK index are flagged
		 * for merging. An existing FK is updated through its comparator, and its columns are
		 * synchronized only when a comparator exists.
		 */
		private   void processForeignKeys() {
	     	for (int i = 0; i < fkeys.size(); i++) {
	     		FKIndexAssociation fk = (FKIndexAssociation)fkeys.get(i);
	     		FKIndexAssociation copyFk = (FKIndexAssociation) objectsMap.get(fk.getObjectID());
				if (fk.shouldBeMerge()) {
					if (copyFk == null) {
						if ( fk.getLocalFKIndex().shouldBeMerge()) {
							 processFK(fk);
				       }
				     } else {
			     		PropertiesComparator fkC = 	(PropertiesComparator)comparatorsMap.get(fk.getObjectID() + copyFk.getObjectID());	 	 
				       	if (fkC != null){
							fkC.copySelectedProperties();          	
			     			synchronizeFKColumns(fk, copyFk);
			       	     }		
				     }	 	        
	     		}      			 
		    }
		}
		
		/**
		 * Mirrors processArcs for the tables' FK arcs, using the maps passed in. FK arcs must come
		 * after processForeignKeys, since an arc keeps only the keys that resolve through the map.
		 */
		public static void processFKArcs(RelationalDesign sourceRelationalModel, RelationalDesign copyRelationalModel,  Map objectMap, Map comparatorsMap){
			for (Iterator  allIter = sourceRelationalModel.getTableSet().iterator(); allIter.hasNext();  )   {
				Table table = (Table)allIter.next();
				Object []arcs = table.getArcs().toArray();
				for (int i = 0; i < arcs.length; i++) {			
					FKArc arc = (FKArc)arcs[i];
					FKArc newArc = (FKArc)objectMap.get(arc.getObjectID());
					if (arc.shouldBeMerge()) { 
						if (newArc == null) {
							processFKArc(arc, objectMap);
						} else {              	
							PropertiesComparator propComparator = 	(PropertiesComparator)comparatorsMap.get(arc.getObjectID() + newArc.getObjectID());	 	 
							if (propComparator != null){
								propComparator.copySelectedProperties();          	
							}		
						}   	
				    }		         
	            }	
		 }
		
		}
	
		/**
		 * Creates the FK on the mapped owner table against the mapped counterpart of the remote
		 * index. When the remote table, the owner table or the remote index is unmapped, nothing
		 * is created.
		 */
		public void processFK(FKIndexAssociation fk){
	     		Table remoteTable = fk.getRemoteTable();
				Table owner = (Table)fk.getContainerWithKeyObject();
				Table newRemoteTable = (Table)objectsMap.get(remoteTable.getObjectID());	                   
                 Table newOwner = (Table)objectsMap.get(owner.getObjectID());                   
				if (newRemoteTable != null && newOwner != null) {
					Index remoteIndex = fk.getRemoteIndex();
					KeyObject ko = (KeyObject)objectsMap.get(remoteIndex.getObjectID());
					if (ko != null) {
				
						// The new association is created by addFK and stamped before fk.copy. Its
						// name is set after the copy, so the source name is what remains.
						FKIndexAssociation nt = newOwner.addFK(ko);
						nt.setImportedId(fk.getObjectID());
						fk.copy(nt);
						nt.setName(fk.getName());
						
						objectsMap.put(fk.getObjectID(), nt);
						// The generator link is carried over only when it maps to a Table.
						if (fk.getGeneratorID() != null && !ModelIDObject.USER_GENERATED.equals(fk.getGeneratorID())) {
			                 DesignObject ag = (DesignObject) objectsMap.get(fk.getGeneratorID());
							 if (ag != null) {
							 	if (ag instanceof Table) {
							 		nt.setGeneratorID(ag.getObjectID());
							 	}
				           } 	
			      		 }
						 

						copySourceStamp(fk, nt);
				

			 // columns synchronization   
						synchronizeFKColumns (fk, nt);
						
						nt.setDeleteRule(fk.getDeleteRule());
						nt.setComment(fk.getComment());
						nt.setCommentInRDBMS(fk.getCommentInRDBMS());
			    		nt.setNotes(fk.getNotes());
						nt.setMandatory(fk.isMandatory());
						nt.setTransferable(fk.isTransferable());
						fk.copyAllRemoteObjectIDsAndPath(nt);
						// setDiscriminatorColumn
						Column sourceDiscrColumn = fk.getDiscriminatorColumn();
						if (sourceDiscrColumn != null) {
							Column discrColumn = (Column)objectsMap.get(sourceDiscrColumn.getObjectID());
							if (discrColumn != null)
								nt.setDiscriminatorColumn(discrColumn);
						}
						// setDiscriminatorValue
						nt.setDiscriminatorValue(fk.getDiscriminatorValue());
						nt.resetEdgeParams();

					}
		     	}

		}
		

		/**
		 * Creates an FK arc on the mapped table, copies the source arc into it through objectMap,
		 * and keeps it only if more than one foreign key resolved. Otherwise the arc is removed.
		 * Nothing happens when the table is not mapped.
		 */
		private static  void processFKArc(FKArc arc, Map objectMap) {
			Table sourceTable = arc.getTable();
			Table copyTable = (Table)objectMap .get(sourceTable.getObjectID());
			if (copyTable != null) {
	      		FKArc nt = copyTable.getRelationalModel().createArc();
	      		nt.setTable(copyTable);
	      		arc.copy(nt, objectMap);	    
	      		arc.copyAllRemoteObjectIDsAndPath(nt);
	      		if (nt.getFkeys().size() > 1) {
					copyTable.addArc(nt);          		
					objectMap.put(arc.getObjectID(), nt);   
					nt.setImportedId(arc.getObjectID());   					
				} else {
					nt.remove();			 
	      	  	}	      		
	      	}
		}		
		
		/**
		 * For each column of the referenced key, the source's local FK column is found. If that
		 * column is mapped, the association is added to it. If not, a new FK column is created in
		 * the target owner table, named and copied from the source column. Pairs whose remote
		 * column is unmapped are skipped.
		 */
		public  void synchronizeFKColumns(FKIndexAssociation fk, FKIndexAssociation nt){
			KeyObject sFK = fk.getKeyObject();
	     	if (sFK != null){
	     		Column []sourceRemoteColumns = (Column [])sFK.getElements();      	  
      			Table ownerTable = (Table)fk.getContainerWithKeyObject();
			    Table copyOwnerTable = (Table)nt.getContainerWithKeyObject();	    
				List fColumnsToMove = new ArrayList();
	     		for  (int i = 0; i < sourceRemoteColumns.length; i++) {
	     			Column lColumn = ownerTable.getFKColumn(fk, sourceRemoteColumns[i]);
	     			if (lColumn != null) {
	     				Column targetLocalColumn = (Column)objectsMap.get(lColumn.getObjectID());
       					if (targetLocalColumn != null) {		
	     					Column targetRemoteColumn = (Column)objectsMap.get(sourceRemoteColumns[i].getObjectID());
	     					if (targetRemoteColumn != null) {
	     						targetLocalColumn.addFKAssociation(targetRemoteColumn, nt);
	     						nt.getLocalFKIndex().add(targetLocalColumn);	
	       						fColumnsToMove.add(targetLocalColumn);	     				
	       					}
	     				} else {  							
	     					Column targetRemoteColumn = (Column)objectsMap.get(sourceRemoteColumns[i].getObjectID());
	     					if (targetRemoteColumn != null) {
	     				    	Column col =copyOwnerTable.createColumnFK(targetRemoteColumn, nt);  
	     				    	col.setName(lColumn.getName());
						     	MergingModels.copyPropertiesFromColumnToColumn(lColumn, col);
								copySourceStamp(lColumn, col);
		     					nt.getLocalFKIndex().add(col);
	       						fColumnsToMove.add(col);	     				
	       					}
	     				}	
     				}	
	     		}			 
	       		// Collected columns are moved into the FK index positions in the referenced key's
	       		// column order. For example, with two columns the first one collected goes to
	       		// position 0 and the second to position 1.
	       		for   (int i = 0; i < fColumnsToMove.size(); i++) {	   	
	     			nt.getLocalFKIndex().moveToIndex((ContainedObject)fColumnsToMove.get(i), i);
	     		}
	     	}			 
		}
		

		/**
		 * Table views flagged for merging are created or updated, and each one then gets the
		 * source stamp.
		 */
		private   void processTableViews( RelationalDesign sourceRelSchemaModel, RelationalDesign   copyRelSchemaModel){
		 
			for (Iterator  allIter = sourceRelSchemaModel.getTableViewSet().iterator(); allIter.hasNext();  )   {	
				TableView tableView = (TableView)allIter.next();
		        if (tableView.shouldBeMerge()) {
					TableView nt = processTableView(tableView, sourceRelSchemaModel, copyRelSchemaModel);
					copySourceStamp (tableView, nt);
		     	}
			}     		 
		}
		
		private   TableView processTableView(TableView tableView, RelationalDesign sourceSchemaModel, RelationalDesign copySchemaModel) {
	     	TableView nt = (TableView) objectsMap.get(tableView.getObjectID());
	     	if  (nt == null) {
     			// The first new table view decides notEmpty and grid placement in the same way as
     			// processTable.
     			if (copySchemaModel.getTableViewSet().size() > 0 && (count == 0)) notEmpty = true;		
			 	nt = copySchemaModel.createTableView(tableView.getName());
				nt.setImportedId(tableView.getObjectID());				
	     		objectsMap.put(tableView.getObjectID(), nt );
				SchemaObject  SchemaObject = tableView.getSchemaObject();
				if (SchemaObject != null) {
					SchemaObject copySO = (SchemaObject)objectsMap.get(SchemaObject.getObjectID());
					if (copySO != null) nt.setSchemaObject(copySO);	  
				}

				copyPropertiesFromTableViewToTableView(tableView, nt, sourceSchemaModel);		
				if (notEmpty)  moveGraphical(sourceSchemaModel, copySchemaModel, nt, tableView);
		 	// 	Establish graphical properties
				else  {
   		    		count++;
	                setObjectBounds(tableView, nt);	
				}
			} else {              	
	     		PropertiesComparator propComparator = 	(PropertiesComparator)comparatorsMap.get(tableView.getObjectID() + nt.getObjectID());	 	 
	     	  	if (propComparator != null){
	     			propComparator.copySelectedProperties();          	
		     	}		
		    } 	     		
	    	return nt;
		}
		
		
		/**
		 * References are rebuilt in dependency order: containers by alias first, then order-by
		 * copies, then the column copies, and last the group-by list. The group-by list reuses the
		 * column copies recorded in objectsMap, so it has to come after them.
		 */
		private   void copyPropertiesFromTableViewToTableView(TableView sourceTableView, TableView copyTableView, RelationalDesign sourceRelModel) {
			if (sourceTableView.getGeneratorID() != null && !ModelIDObject.USER_GENERATED.equals(sourceTableView.getGeneratorID())) {
         		DesignObject ag = (DesignObject) objectsMap.get(sourceTableView.getGeneratorID());
				if (ag != null) {
				 	if (ag instanceof EntityView) {
				 		copyTableView.setGeneratorID(ag.getObjectID());
			 		}
				} 		 	
           	}
			copyTableView.setSyntaxProvider(sourceTableView.getSyntaxProvider());
			copyTableView.setComment(sourceTableView.getComment());
			copyTableView.setCommentInRDBMS(sourceTableView.getCommentInRDBMS());
			copyTableView.setNotes(sourceTableView.getNotes());
			copyTableView.setWhere(sourceTableView.getWhere());
			copyTableView.setGroupBy(sourceTableView.getGroupBy());
			copyTableView.setHaving(sourceTableView.getHaving());
			copyTableView.setUserDefined(sourceTableView.getUserDefined());

			copyTableView.setUserDefinedSQL(sourceTableView.getUserDefinedSQL());
			
			StructuredType STType = sourceTableView.getBasedOnStructuredType();
			if (STType != null) {        
				// Here the structured type is resolved through objectsMap. An unmapped type leaves
				// the target's setting unchanged.
				StructuredType nSTType =  (StructuredType)objectsMap.get(STType.getObjectID());
				if (nSTType != null) 
					copyTableView.setBasedOnStructuredType(nSTType);				
			}				
			else {			
				copyTableView.setBasedOnStructuredType(null);
			}	       	
			// Each alias's container table is looked up in the source model and attached by its
			// mapped target table. Aliases whose table is missing or unmapped are dropped.
			Set containerKeySet = sourceTableView.getContainerMap().keySet();
			Iterator it = containerKeySet.iterator();
			while (it.hasNext()){
				String alias = (String)it.next();
				String containerID = sourceTableView.getContainerID(alias);
				Table sourceContainer = (Table)sourceRelModel.getTableSet().getObjectByID(containerID);
				if (sourceContainer!=null){
					Table copyContainer = (Table)objectsMap.get(sourceContainer.getObjectID());
					if (copyContainer!=null){
						copyTableView.addToContainers(copyContainer,alias);				
					}
				}
			}
			
			List orderBy = sourceTableView.getOrderByList();
			
			containerKeySet = sourceTableView.getOrderByMap().keySet();
			it = containerKeySet.iterator();
			while (it.hasNext()){
				String alias = (String)it.next();
				// Each order-by entry is a new ColumnView copied from the source view and recorded
				// in objectsMap. Entries that cannot be found only produce a console message.
				ColumnView sColumnView = (ColumnView)sourceTableView.getObjectByID(orderBy,alias);
				if (sColumnView!=null){
					ColumnView copycView = new ColumnView(copyTableView.getDesignPart());
					copycView.setDesign(copyTableView.getDesign());
					copyColumnToColumn (sColumnView, copycView);
					copycView.setView(copyTableView);
					copyTableView.addToOrderBy(copycView, (String)sourceTableView.getOrderByMap().get(alias));
					objectsMap.put(sColumnView.getObjectID(), copycView);
				} else System.out.println("MergingCWDDesigns.copyPropertiesFromTableViewToTableView: Unable to find ColumnView: " + alias);
			}
			// Element column views are copied only when the source view is not BST. Each copy is a
			// new ColumnView attached as a child of the target view.
			if (!sourceTableView.isBST()){
					
				for (int i = 0; i < sourceTableView.getElements().length ; i++){
					ColumnView sColumnView = (ColumnView)sourceTableView.getElements()[i];
					ColumnView copyColumnView = new ColumnView(copyTableView.getDesignPart());
					copyColumnView.setDesign(copyTableView.getDesign());
					copyColumnToColumn(sColumnView, copyColumnView);
					copyColumnView.setView(copyTableView);
					copyColumnView.setContainer(copyTableView);
					copyTableView.add(copyColumnView);
					objectsMap.put(sColumnView.getObjectID(), copyColumnView);

				}
			}
			
			
			// Group-by entries are added only if a copy of the source column view was recorded
			// above.
			for (int i = 0; i < sourceTableView.getGroupByList().size(); i++){

				ColumnView  sourceColumnView  =  (ColumnView)sourceTableView.getGroupByList().get(i);
				ColumnView copyGroupByList = (ColumnView)objectsMap.get(sourceColumnView.getObjectID());
				if (copyGroupByList != null){
					copyTableView.addGroupByList(copyGroupByList);
		     	}	
			}
			
			sourceTableView.copyAllRemoteObjectIDsAndPath(copyTableView);
		
		}  
		
		public   void copyColumnToColumn(ColumnView sourceColumnView, ColumnView targetColumnView) {
			// The generator link is carried over only when it maps to an AttributeView.
			if (sourceColumnView.getGeneratorID() != null && !ModelIDObject.USER_GENERATED.equals(sourceColumnView.getGeneratorID())) {
         		DesignObject ag = (DesignObject) objectsMap.get(sourceColumnView.getGeneratorID());
				if (ag != null) {
				 	if (ag instanceof AttributeView) {
				 		targetColumnView.setGeneratorID(ag.getObjectID());
			 		}
				} 		 	
           	}
			
			sourceColumnView.copyDefaults(targetColumnView);
			targetColumnView.setTableAlias(sourceColumnView.getTableAlias());
			targetColumnView.setAlias(sourceColumnView.getAlias());
			targetColumnView.setHeaderAlias(sourceColumnView.getHeaderAlias());
			targetColumnView.setExpression(sourceColumnView.getExpression());
			targetColumnView.setDataType(sourceColumnView.getDataType());
			// The referenced column and the table are looked up in objectsMap. An unmapped one
			// gives a null reference on the target view.
			if (sourceColumnView.getReferencedColumn()!= null)
				targetColumnView.setReferencedColumn((Column)objectsMap.get(sourceColumnView.getReferencedColumn().getObjectID()));
			if (sourceColumnView.getTable()!= null){
				targetColumnView.setTable((Table)objectsMap.get(sourceColumnView.getTable().getObjectID()));
		    }
			
			targetColumnView.setScopeId(sourceColumnView.getScopeId());
			targetColumnView.setReference(sourceColumnView.isReference());
			targetColumnView.setStructuredType(sourceColumnView.getStructuredType());
			
		}  
		
	/**
	 * Entity views flagged for merging are created or updated through processEntityView.
	 */
	private   void processEntityViews(LogicalDesign LogicalDesign, LogicalDesign copyLogicalDesign) {
			for(Iterator it = LogicalDesign.getEntityViewSet().iterator(); it.hasNext();) {
				EntityView entityView = (EntityView)it.next();
				if (entityView.shouldBeMerge()) {
					processEntityView (entityView, LogicalDesign, copyLogicalDesign);
		     	}
			}
		}
		
		private     void processEntityView(EntityView entityView, LogicalDesign LogicalDesign, LogicalDesign copyLogicalDesign) {
	     	EntityView nt = (EntityView) objectsMap.get(entityView.getObjectID());
	     	if  (nt == null) {
     			// The first new entity view decides notEmpty and grid placement in the same way as
     			// processEntity, using the logical moveGraphical.
     			if (copyLogicalDesign.getEntityViewSet().size() > 0 && (count == 0)) notEmpty = true;		
			 	nt = copyLogicalDesign.createEntityView(entityView.getName());
				nt.setImportedId(entityView.getObjectID());				
	     		objectsMap.put(entityView.getObjectID(), nt );

				copyPropertiesFromEntityViewToEntityView(entityView, nt, LogicalDesign);		

				if (notEmpty)  moveGraphical(LogicalDesign, copyLogicalDesign, nt, entityView);
		 	// 	Establish graphical properties
				else {
	   		    	count++;
	                setObjectBounds(entityView, nt);	
				}
			} else {              	
	     		PropertiesComparator propComparator = 	(PropertiesComparator)comparatorsMap.get(entityView.getObjectID() + nt.getObjectID());	 	 
	     	  	if (propComparator != null){
	     			propComparator.copySelectedProperties();          	
		     	}		
		    } 	     		
	    }     
	    
		/**
		 * Mirrors copyPropertiesFromTableViewToTableView for entity views: containers are entities
		 * resolved by alias, then order-by copies, element copies when not BST, and group-by
		 * entries reusing the element copies.
		 */
		private   void copyPropertiesFromEntityViewToEntityView(EntityView sourceEntityView, EntityView copyEntityView, LogicalDesign sourceRelModel) {
			
			if (sourceEntityView.getGeneratorID() != null && !ModelIDObject.USER_GENERATED.equals(sourceEntityView.getGeneratorID())) {
         		DesignObject ag = (DesignObject) objectsMap.get(sourceEntityView.getGeneratorID());
				if (ag != null) {
				 	if (ag instanceof TableView) {
				 		copyEntityView.setGeneratorID(ag.getObjectID());
			 		}
				} 		 	
           	}			
			
			copyEntityView.setComment(sourceEntityView.getComment());
			copyEntityView.setCommentInRDBMS(sourceEntityView.getCommentInRDBMS());
			copyEntityView.setNotes(sourceEntityView.getNotes());
			copyEntityView.setWhere(sourceEntityView.getWhere());
			copyEntityView.setGroupBy(sourceEntityView.getGroupBy());
			copyEntityView.setHaving(sourceEntityView.getHaving());
			copyEntityView.setUserDefined(sourceEntityView.getUserDefined());
			copyEntityView.setUserDefinedSQL(sourceEntityView.getUserDefinedSQL());
			copyEntityView.setBasedOnStructuredType(sourceEntityView.getBasedOnStructuredType());
			Set containerKeySet = sourceEntityView.getContainerMap().keySet();
			Iterator it = containerKeySet.iterator();
			while (it.hasNext()){
				String alias = (String)it.next();
				String containerID = sourceEntityView.getContainerID(alias);
				Entity sourceContainer = (Entity)sourceRelModel.getEntitySet().getObjectByID(containerID);
				if (sourceContainer!=null){
					Entity copyContainer = (Entity)objectsMap.get(sourceContainer.getObjectID());
					if (copyContainer!=null){
						copyEntityView.addToContainers(copyContainer,alias);				
					}
				}
			}
			
			List orderBy = sourceEntityView.getOrderByList();
			
			containerKeySet = sourceEntityView.getOrderByMap().keySet();
			it = containerKeySet.iterator();
			while (it.hasNext()){
				String alias = (String)it.next();
				AttributeView sColumnView = (AttributeView)sourceEntityView.getObjectByID(orderBy,alias);
				if (sColumnView!=null){
					AttributeView copyAView = new AttributeView(copyEntityView.getDesignPart());
					copyAView.setDesign(copyEntityView.getDesign());
					copyAttributeToAttribute(sColumnView, copyAView);
					copyAView.setView(copyEntityView);
					copyEntityView.addToOrderBy(copyAView, (String)sourceEntityView.getOrderByMap().get(alias));
					objectsMap.put(sColumnView.getObjectID(), copyAView);
				} else System.out.println("MergingCWDDesigns.copyPropertiesFromTableViewToTableView: Unable to find ColumnView: " + alias);
			}
			if (!sourceEntityView.isBST()){
					
				for (int i = 0; i < sourceEntityView.getElements().length ; i++){
					AttributeView sAttributeView = (AttributeView)sourceEntityView.getElements()[i];
					AttributeView copyAttributeView = new AttributeView(copyEntityView.getDesignPart());
					copyAttributeView.setDesign(copyEntityView.getDesign());
					copyAttributeToAttribute(sAttributeView, copyAttributeView);
					copyAttributeView.setView(copyEntityView);
					copyAttributeView.setContainer(copyEntityView);
					copyEntityView.add(copyAttributeView);
					objectsMap.put(sAttributeView.getObjectID(), copyAttributeView);

				}
			}

			for (int i = 0; i < sourceEntityView.getGroupByList().size(); i++){

				AttributeView  sourceAttributeView  =  (AttributeView)sourceEntityView.getGroupByList().get(i);
				AttributeView copyGroupByList = (AttributeView)objectsMap.get(sourceAttributeView.getObjectID());
				if (copyGroupByList != null){
					copyEntityView.addGroupByList(copyGroupByList);
		     	}	
			}
		}  

		public   void copyAttributeToAttribute(AttributeView sourceAttributeView, AttributeView targetAttributeView) {
			// The generator link is carried over only when it maps to a ColumnView.
			if (sourceAttributeView.getGeneratorID() != null && !ModelIDObject.USER_GENERATED.equals(sourceAttributeView.getGeneratorID())) {
         		DesignObject ag = (DesignObject) objectsMap.get(sourceAttributeView.getGeneratorID());
				if (ag != null) {
				 	if (ag instanceof ColumnView) {
				 		targetAttributeView.setGeneratorID(ag.getObjectID());
			 		}
				} 		 	
           	}			
			
			sourceAttributeView.copyDefaults(targetAttributeView);
			targetAttributeView.setTableAlias(sourceAttributeView.getTableAlias());
			targetAttributeView.setAlias(sourceAttributeView.getAlias());
			targetAttributeView.setExpression(sourceAttributeView.getExpression());
			targetAttributeView.setDataType(sourceAttributeView.getDataType());
			if (sourceAttributeView.getReferencedColumn()!= null)
				targetAttributeView.setReferencedAttribute((Attribute)objectsMap.get(sourceAttributeView.getReferencedAttribute().getObjectID()));
			if (sourceAttributeView.getEntity()!= null){
				// The entity is looked up in objectsMap, so an unmapped entity gives a null entity
				// on the target view.
				targetAttributeView.setEntity((Entity)objectsMap.get(sourceAttributeView.getEntity().getObjectID()));
		    }
			
			targetAttributeView.setScopeId(sourceAttributeView.getScopeId());
			targetAttributeView.setReference(sourceAttributeView.isReference());
			targetAttributeView.setStructuredType(sourceAttributeView.getStructuredType());
			
		}  



		
		/**
		 * Logical subviews are reached through their placeholders, and only those flagged for
		 * merging are processed.
		 */
		private   void processLogSubViews(LogicalDesign sourceModel, LogicalDesign copyLogicalDesign) {
			for (Iterator  it = sourceModel.getLogicalDesignSubviews().iterator(); it.hasNext();  )  {
				DesignPartViewPlaceHolder subView = (DesignPartViewPlaceHolder)it.next();    
		        if ( subView.shouldBeMerge()) {
					processLogicalSubView (subView.getDesignPartView(), sourceModel, copyLogicalDesign) ;	
				}
			}	
		}    
	    
		private   void processLogicalSubView( DesignPartView subView, LogicalDesign sourceModel, LogicalDesign copyLogicalDesign) {
	     	// Subviews are keyed in objectsMap by their DPV id, not by an object ID. A new subview
	     	// gets properties, drawing settings, top views and its missing subordinate views
	     	// copied.
	     	DesignPartView nt = (DesignPartView) objectsMap.get(subView.getDPVId());
	     	if  (nt == null) {
			 	nt = copyLogicalDesign.createDesignPartSubView();
				nt.setImportedId(subView.getDPVId());				
				objectsMap.put(subView.getDPVId(), nt);				
				copyPropertiesFromSubViewToSubView(subView, nt);	
		        DesignPartView.copyDisplayDrawingProperties ( subView, nt );		      				
			    copyDisplayTopViews (subView, nt);		      				

				
			    for (Iterator  designPartIter = subView.getSubordinateViews().iterator(); designPartIter.hasNext();  ) {
				   DesignPartView childsubView = (DesignPartView)designPartIter.next();
				   DesignPartView  correspSubView = getCorrespondingSubordinateView(nt, childsubView.getDPVId());
				   if ( correspSubView == null) {
		      				correspSubView = nt.addSubordinateView();
		      				correspSubView.setImportedId(childsubView.getDPVId());		      				
		      				copyPropertiesFromSubViewToSubView(childsubView, correspSubView );	
				   			DesignPartView.copyDisplayDrawingProperties ( childsubView, correspSubView );		      				
				   			copyDisplayTopViews (childsubView, correspSubView);		      				
		 					
			   		}	   			
				}	
				count++; 
			} else {              	
	     		// For an existing subview, the comparator is looked up by the placeholder's ID
	     		// alone, not by the concatenated key used elsewhere.
	     		PropertiesComparator propComparator = 	(PropertiesComparator)comparatorsMap.get(subView.getPlaceHolder().getObjectID());	 	 
	     	  	if (propComparator != null){
	     			propComparator.copySelectedProperties();          	
		     	}		
		    } 	     		

		    
		}	
		
		/**
		 * Copies diagram views from a source display part to a target one in two passes. The first
		 * pass creates or reuses a view for each mapped node object and records it in newViewsMap
		 * under the source view ID. The second pass connects the mapped connectors between those
		 * recorded views. Unmapped objects are skipped.
		 */
		private void copyDisplayTopViews  (DesignPartView sourceDisplayPart, DesignPartView destDisplayView) {
			ApplicationView appView = sourceDisplayPart.getApplicationView();
			Map newViewsMap = new TreeMap();

			for (Iterator  elIter = sourceDisplayPart.getTopviewsList().iterator(); elIter.hasNext();  ) {
                TopView sourceView = (TopView)elIter.next();
                if (!sourceView.isConnection()) {
                	DesignObject sourceObject = sourceView.getModel();
					if (sourceObject instanceof Note) {
					}
                	DesignObject newObject = (DesignObject)objectsMap.get(sourceObject.getObjectID());
                	if (newObject != null ) {
                		// If the object has no view in the target part, one is created. On the
                		// main diagram an extra view is created when this source view is not the
                		// object's first view there. On a subview a synonym of the existing view
                		// is made the first time this source view ID is seen.
                		TopView newView = newObject.getFirstViewForDPV(destDisplayView);
                		if  (newView == null) {
                			newView = destDisplayView.createTopViewFor(newObject);
                			
                		} else if ( sourceDisplayPart.isMainDiagram()) {
                			TopView viewFromSource = sourceObject.getFirstViewForDPV(sourceDisplayPart);
                			if (viewFromSource != sourceView) {
                				newView = destDisplayView.createTopViewFor(newObject);
                			}	
                		} else if (((TopView)newViewsMap .get(sourceView.getViewID())) == null) {
                			newView = newView.createViewSynonim(destDisplayView);
                		}	
                			
              			// The source view's graphical properties are applied to the chosen target
              			// view, and the view is recorded so connectors can find it in the second
              			// pass.
              			appView.setGraphicalPropsFor( newView, appView.getGraphicalPropsFor(sourceView));
              			newViewsMap.put(sourceView.getViewID(), newView);
                	   
                	}	
                   
                }
            }

		    for (Iterator  elIter = sourceDisplayPart.getTopviewsList().iterator(); elIter.hasNext();  ) {
                TopView sConnView= (TopView)elIter.next();
                // Only TVConnector views whose model maps to a ConnectionInterface are handled.
                // Both end views must have been recorded in the first pass, otherwise the
                // connector keeps its existing ends.
                if ((sConnView.isConnection()) && (sConnView instanceof TVConnector)) {

                	DesignObject connModel = sConnView.getModel();
                	DesignObject newObject = (DesignObject)objectsMap.get(connModel.getObjectID());
                	if (newObject != null && newObject instanceof ConnectionInterface) {
                	    ConnectionInterface tNConnector = (ConnectionInterface)newObject;
	                	ConnectionInterface tConnModel = (ConnectionInterface)connModel;
	                	TopView sViewSource = tConnModel.getSourceTopView(sourceDisplayPart);
	                	TopView sViewTarget = tConnModel.getTargetTopView(sourceDisplayPart);
	                	if (sViewSource != null && sViewTarget != null ) {
	               			TopView cViewSource = (TopView)newViewsMap.get(sViewSource.getViewID());
	               			TopView cViewTarget = (TopView)newViewsMap.get(sViewTarget.getViewID());
	               			if (cViewSource != null && cViewTarget != null ) {
	              				tNConnector.setSourceTopView(cViewSource);
	              				tNConnector.setTargetTopView(cViewTarget);	
	              				// Connection points are copied only when the source part does not
	              				// route automatically. With auto-routing, the target computes its
	              				// own routes.
	              				if (!sourceDisplayPart.isAutoRoute()){
	              					TVConnector newConnCell = (TVConnector)tNConnector.getViewFor(destDisplayView);	
	              					DesignPartView.copyConnectionPoints ((TVConnector) sConnView, newConnCell);
	              				}	
							}	
		           	}		           	
	            }
            }
        }		
		}

// Relational Sub Views processing-------------------------------------------------------------------------------		
		private   void processRelSubViews(RelationalDesign sourceRelationalModel, RelationalDesign copyRelationalModel) {
			// Physical subviews are reached through their placeholders, and only those flagged for
			// merging are processed.
			for (Iterator  it = sourceRelationalModel.getPhysicalDesignSubviews().iterator(); it.hasNext();  )  {
				DesignPartViewPlaceHolder subView = (DesignPartViewPlaceHolder)it.next();    
		        if ( subView.shouldBeMerge()) {
					processRelationalSubView (subView.getDesignPartView(), sourceRelationalModel, copyRelationalModel) ;	
				}
			}	
		}    
		    
	    
		private   void processRelationalSubView( DesignPartView subView, RelationalDesign sourceRelationalModel, RelationalDesign copyRelationalModel) {
	     	// Same steps as processLogicalSubView, creating the subview in the target relational
	     	// model.
	     	DesignPartView nt = (DesignPartView) objectsMap.get(subView.getDPVId());
	     	if  (nt == null) {
			 	nt = copyRelationalModel.createDesignPartSubView();
				nt.setImportedId(subView.getDPVId());				
				objectsMap.put(subView.getDPVId(), nt);				
				copyPropertiesFromSubViewToSubView(subView, nt);	
			    DesignPartView.copyDisplayDrawingProperties ( subView, nt );		      				
			    copyDisplayTopViews (subView, nt);		      				

				
			    for (Iterator  designPartIter = subView.getSubordinateViews().iterator(); designPartIter.hasNext();  ) {
				   DesignPartView childsubView = (DesignPartView)designPartIter.next();
				   DesignPartView  correspSubView = getCorrespondingSubordinateView(nt, childsubView.getDPVId());
				   if ( correspSubView == null) {
	      				correspSubView = nt.addSubordinateView();
	      				correspSubView.setImportedId(childsubView.getDPVId());		      				
	      				copyPropertiesFromSubViewToSubView(childsubView, correspSubView );	
			   			DesignPartView.copyDisplayDrawingProperties ( childsubView, correspSubView );		      				
			   			copyDisplayTopViews (childsubView, correspSubView);		      				
			   			
		   			}	   			
				}	
				count++; 
			} else {              	
	     		PropertiesComparator propComparator = 	(PropertiesComparator)comparatorsMap.get(subView.getPlaceHolder().getObjectID());	 	 
	     	  	if (propComparator != null){
	     			propComparator.copySelectedProperties();          	
		     	}		
		    } 	     		

		}	    
		
// Sub Views properties copying		
		private   void copyPropertiesFromSubViewToSubView( DesignPartView sourceSubView, DesignPartView targetSubView){
			// The target subview's generator ID is the source placeholder's object ID. Name,
			// visibility and placeholder comment are copied.
			targetSubView.setGeneratorId(sourceSubView.getPlaceHolder().getObjectID());
			targetSubView.setName(sourceSubView.getName());
			targetSubView.setMustBeVisible(sourceSubView.mustBeVisible());
			targetSubView.getPlaceHolder().setComment(sourceSubView.getPlaceHolder().getComment());
		}	
		 
		
		    /**
		     * Scan results, deduplicated by key in the maps and kept in discovery order in the
		     * lists. Distinct, structured and collection types are held separately.
		     */
		    Map dtMap = new TreeMap();	
		    Map stMap = new TreeMap();	
		    Map ctMap = new TreeMap();	
		    
		    List dtList = new ArrayList();	
		    List ctList = new ArrayList();	
		    List stList = new ArrayList();	
		    /**
		     * Worklist of collection and structured types still to be scanned for further types
		     * they use. scanForUsedTypes appends to it while iterating, so the scan follows nested
		     * type use to its end.
		     */
		    List types = new ArrayList();	
		    /**
		     * Placeholder target types created by createIncompleteTypes, keyed by source type ID.
		     * The process methods fill a type found here instead of comparing it.
		     */
		    Map incompleteTypes = new TreeMap();	
		
		   	 
			/**
			 * Distinct types are processed in the order the scan found them.
			 */
			private void processDistinctTypes(	DataTypesDesign  sourceDTDesign, DataTypesDesign copyDTDesign) {
				for (Iterator  dtIter = dtList.iterator(); dtIter.hasNext();  )   {		
					processDistinctType( (DistinctType)dtIter.next(), sourceDTDesign , copyDTDesign);
				}
			}

			private void processDistinctType( DistinctType sourceDistType, DataTypesDesign   sourceDTDesign , DataTypesDesign copyDTDesign) {
				
				// A placeholder gets the full property copy. An otherwise unmapped type is created
				// and copied. A mapped type that is not a placeholder is updated through its
				// comparator. count grows for new or filled types, though distinct types are never
				// placed on the diagram.
				DistinctType distType = (DistinctType)incompleteTypes.get(sourceDistType.getObjectID());
				if (distType != null) {	      	
				     	copyPropertiesFromDistTypeToDistType(sourceDistType, distType);
			 			count++;     
 			    } else {
			    	DistinctType nt = (DistinctType) objectsMap.get(sourceDistType.getObjectID());
			    	if (nt == null) {
			 			distType = copyDTDesign.createDistinctType();
						distType.setImportedId(sourceDistType.getObjectID());				
						objectsMap.put(sourceDistType.getObjectID(), distType);	
				     	copyPropertiesFromDistTypeToDistType(sourceDistType, distType);
			 			count++;     
				     } else {              	
				     	PropertiesComparator propComparator = 	(PropertiesComparator)comparatorsMap.get(sourceDistType.getObjectID() + nt.getObjectID());	 	 
				     	if (propComparator != null){
				     		propComparator.copySelectedProperties();          	
				     	}		
				    } 	     		
			    } 	     		
			    		
			}

			private   void copyPropertiesFromDistTypeToDistType(	DistinctType sourceDistType, DistinctType copyDistType) {
				// The generator ID is set to the source type's own ID, and the logical data type
				// is matched by name in the target design.
				copyDistType.setGeneratorID(sourceDistType.getObjectID());
				copyDistType.setName(sourceDistType.getName());
				copyDistType.setLogicalDataType((LogicalDatatype)copyDistType.getDesign().getLogicalDatatypeSet().getByName(sourceDistType.getLogicalDataType().getName()));
				copyDistType.setSize(sourceDistType.getSize());
				copyDistType.setPrecision(sourceDistType.getPrecision());
				copyDistType.setScale(sourceDistType.getScale());
				copyDistType.setComment(sourceDistType.getComment());
				copyDistType.setCommentInRDBMS(sourceDistType.getCommentInRDBMS());
				copyDistType.setNotes(sourceDistType.getNotes());

			}

//**************************************structred types processing			
			
			private void processStructuredTypes(	DataTypesDesign  sourceDTDesign, DataTypesDesign copyDTDesign) {
				for (Iterator  stIter = stList.iterator(); stIter.hasNext();  )   {		
				//	attributes processing 		
					StructuredType st = (StructuredType)stIter.next();            											
					processStructuredType(st, sourceDTDesign, copyDTDesign);
			        processElementType (st);  		         
			        processMethod (st);  		         
				}
			}

			private void processStructuredType( StructuredType sourceST, DataTypesDesign   sourceDTDesign , DataTypesDesign copyDTDesign) {
				
				StructuredType structuredType = (StructuredType)incompleteTypes.get(sourceST.getObjectID());
				if (structuredType != null) {	      	
				     	copyPropertiesFromStrTypeToStrType(sourceST, structuredType);
				     	// A filled placeholder or a new type goes through the data types
				     	// moveGraphical when notEmpty is set. Otherwise only count is increased
				     	// and the type's position comes later from copyDisplayTopViews.
				     	if (notEmpty && sourceST != null)
		 					moveGraphical(sourceDTDesign, copyDTDesign, structuredType, sourceST);	
		 				else
 			 				count++;     
 			    } else {
			    	StructuredType nt = (StructuredType) objectsMap.get(sourceST.getObjectID());
			    	if (nt == null) {
			 			structuredType = copyDTDesign.createStructuredType();
						structuredType.setImportedId(sourceST.getObjectID());				
						objectsMap.put(sourceST.getObjectID(), structuredType);	
				     	copyPropertiesFromStrTypeToStrType(sourceST, structuredType);
				     	if (notEmpty)
		 					moveGraphical(sourceDTDesign, copyDTDesign, structuredType, sourceST);	
		 				else
 			 				count++;     
				     } else {              	
				     	PropertiesComparator propComparator = 	(PropertiesComparator)comparatorsMap.get(sourceST.getObjectID() + nt.getObjectID());	 	 
				     	if (propComparator != null){
				     		propComparator.copySelectedProperties();          	
				     	}		
				    } 	     		
			    } 	     		
			    		
			}

			private void copyPropertiesFromStrTypeToStrType( StructuredType st1, StructuredType st2){  
				st2.setName(st1.getName());  
				copySourceStamp (st1, st2);
				StructuredType parentType = st1.getParentType();
				if (parentType != null) {
					// The parent type is resolved through objectsMap. It is already mapped when it
					// was scanned, because createIncompleteTypes made a placeholder for it. The
					// source inheritance relation is then mapped to the new one.
					st2.setParentType((StructuredType)objectsMap.get(parentType.getObjectID()), false );
					DTInheritance inh = st2.getInheritanceRelation();
					if (inh!= null) {
						inh  = st1.getInheritanceRelation();
						if (inh!= null) {
							objectsMap.put(inh.getObjectID(),  st2.getInheritanceRelation());								
						}				
				    }				
				}				
				st2.setPredefined(st1.isPredefined());
				st2.setFinal(st1.isFinal());
				st2.setInstantiable(st1.isInstantiable());
				st2.setComment(st1.getComment());
				st2.setNotes(st1.getNotes());
			}
			
			/**
			 * Fills the target's source connection, object name and schema as a group, and
			 * separately its DDL file. Each is filled only when the target's value equals "" and
			 * the source's does not, so an existing target stamp is never overwritten. It does
			 * nothing when either argument is null.
			 */
			private   static void copySourceStamp (ModelObject sourceObj, ModelObject targetObj) { 
				if (sourceObj == null || targetObj == null)
					return;
				if ( (!"".equals(sourceObj.getSourceConnName())) && "".equals(targetObj.getSourceConnName())) {
					targetObj.setSourceConnName(sourceObj.getSourceConnName());
					targetObj.setSourceObjName(sourceObj.getSourceObjName());
					targetObj.setSourceObjSchema(sourceObj.getSourceObjSchema());	
                }
                
				if ( (!"".equals(sourceObj.getSourceDDLFile())) && "".equals(targetObj.getSourceDDLFile())){
					targetObj.setSourceDDLFile(sourceObj.getSourceDDLFile());
			    }	  			

			}


			/**
			 * Elements flagged for merging are created on the mapped type or compared with their
			 * mapped counterparts. A new element is skipped when its type is not mapped.
			 */
			private void processElementType( StructuredType sourceST) {
				TypeElement sourceObjects[] = sourceST.getElements();	
				for (int i = 0; i < sourceObjects.length; i++) {
					TypeElement sourceElement =  sourceObjects[i];
					if (sourceElement.shouldBeMerge()) {
				     	TypeElement nt = (TypeElement)objectsMap.get(sourceElement.getObjectID());
				     	
				     	StructuredType structuredType = (StructuredType)objectsMap.get(sourceST.getObjectID());
				     	
				     	if ((nt == null) && (structuredType != null)){
				     		nt = structuredType.createTypeElement(sourceElement.getName());
				     		nt.setImportedId(sourceElement.getObjectID());
				     		objectsMap.put(sourceElement.getObjectID(), nt);
				     		copyPropertiesFromTypeElemToTypeElem(sourceElement, nt);
				     	} else if (nt != null) {
		                	TypeElementComparator TC = 	(TypeElementComparator)comparatorsMap.get(sourceElement.getObjectID() + nt.getObjectID());	 	 
				     		if (TC != null){
				     		  	TC.copySelectedProperties();          	
					     	}		
					     }	
               		}
		    	}
			}          	

			private void copyPropertiesFromTypeElemToTypeElem(	TypeElement sourceElement, TypeElement copyElement) {
				copyElement.setGeneratorID(sourceElement.getObjectID());
				copyElement.setName(sourceElement.getName()); 
				
				// The element's type is resolved by kind. Logical data types are matched by name;
				// distinct, collection and structured types through getCorrespondingObject in the
				// target's sets. Any other kind leaves the type null.
				DesignObject sourceType = sourceElement.getType();
				DesignObject st = null;
				if (sourceElement.getType() instanceof LogicalDatatype) {	
					st = (LogicalDatatype)copyElement.getDesign().getLogicalDatatypeSet().getByName(sourceElement.getType().getName());
				} else if (sourceElement.getType() instanceof DistinctType) {
					st = (DistinctType)CompareModelToModel.getCorrespondingObject(copyElement.getDesign().getDataTypesDesign().getDistinctTypeSet(), sourceType);
				} else if (sourceElement.getType() instanceof CollectionType) {
					st = (CollectionType)CompareModelToModel.getCorrespondingObject(copyElement.getDesign().getDataTypesDesign().getCollectionTypeSet(), sourceType);
				} else if (sourceElement.getType() instanceof StructuredType) {
					st = (StructuredType)CompareModelToModel.getCorrespondingObject(copyElement.getDesign().getDataTypesDesign().getStructuredTypeSet(), sourceType);
				}
				copyElement.setType(st);
				copyElement.setSize(sourceElement.getSize());
				copyElement.setPrecision(sourceElement.getPrecision());
				copyElement.setScale(sourceElement.getScale());
				copyElement.setReference(sourceElement.isReference());
				copyElement.setMandatory(sourceElement.isMandatory());	
				copyElement.setComment(sourceElement.getComment());
				copyElement.setNotes(sourceElement.getNotes());
				
				// The reference is updated for the new type. When both the target and the source
				// have a reference relation, the source relation is mapped to the target one.
				copyElement.updateReferenceNew();
				DTReference reftId = copyElement.getReferenceRelation();
				if (reftId != null) {
					reftId  = sourceElement.getReferenceRelation();
					if (reftId!= null) {
						objectsMap.put(reftId.getObjectID(),  copyElement.getReferenceRelation());								
					}				
			    }
			    copySourceStamp (sourceElement, copyElement) ;

			}	

			
			/**
			 * Methods flagged for merging are created on the mapped type or compared with their
			 * mapped counterparts. Nothing happens when the type is not mapped.
			 */
			private void processMethod( StructuredType sourceST) {
				StructuredType nt = (StructuredType) objectsMap.get(sourceST.getObjectID());
				if (nt != null) {
					DesignObject sourceObjects[] = sourceST.getMethods();	
					for (int i = 0; i < sourceObjects.length; i++) {
						Method sourceMethod =  (Method)sourceObjects[i];
						if (sourceMethod.shouldBeMerge()) {
					     	Method m = (Method)objectsMap.get(sourceMethod.getObjectID());
					     	if (m == null ){
					     		m =  nt.createMethod(sourceMethod.getName());
					     		m.setImportedId(sourceMethod.getObjectID());
					     		objectsMap.put(sourceMethod.getObjectID(), m);
					     		copyPropertiesFromMethodToMethod(sourceMethod, m);
					    	} else {
			                	PropertiesComparator propComparator = 	(PropertiesComparator)comparatorsMap.get(sourceMethod.getObjectID() + m.getObjectID());	 	 
					     		if (propComparator != null){
					     			propComparator.copySelectedProperties();          	
					     		}		
					     	}
	               		}
			    	}
		     	}
			}          	

			private void copyPropertiesFromMethodToMethod(	Method sourceMethod, Method newMethod) {
				newMethod.setGeneratorID(sourceMethod.getObjectID());
				newMethod.setName(sourceMethod.getName());
				newMethod.setConstructor( sourceMethod.isConstructor() );
				newMethod.setOverriding( sourceMethod.isOverriding() );
				// The overridden method is matched by name in the target's method set, so the
				// match is by name only.
				if (sourceMethod.getOverridedMethod() != null){
					newMethod.setOverridedMethod( 	(Method)newMethod.getDesign().getDataTypesDesign().getMethodSet().getByName(sourceMethod.getOverridedMethod().getName()));
				}	
				// The return value and each parameter become new MethodParam objects. Each copied
				// parameter is recorded in objectsMap under the source parameter's ID.
				if (sourceMethod.getReturnValue() != null){
					MethodParam nparam =  new MethodParam(newMethod.getDesignPart());
					sourceMethod.getReturnValue().copyDataType(nparam);
					newMethod.setReturnValue(nparam);
				}	

				for (Iterator pit = sourceMethod.getParameters().iterator(); pit.hasNext();  ) {				
					MethodParam param = (MethodParam)pit.next();
					MethodParam nparam =  new MethodParam(newMethod.getDesignPart());
					param.copy(nparam);
					param.copyDataType(nparam);
					newMethod.addParameter(nparam);
					objectsMap.put(param.getObjectID(), nparam);
				}	
				newMethod.setBody(sourceMethod.getBody());
				newMethod.setComment(sourceMethod.getComment());
				newMethod.setNotes(sourceMethod.getNotes());
				copySourceStamp (sourceMethod, newMethod);
			}

			
//**************************************End of structred types processing

//**************************************collection types processing			

			private void processCollectionTypes( DataTypesDesign sourceDTDesign, DataTypesDesign   copyDTDesign) {
				// Collection types are processed in scan order. In execute this happens after
				// structured types; in processDataTypesDesign it happens before them.
				for (Iterator  ctIter = ctList.iterator(); ctIter.hasNext();  )   {		
					processCollectionType( (CollectionType)ctIter.next(), sourceDTDesign, copyDTDesign);
				}
			}

			private void processCollectionType( CollectionType sourceCompType, DataTypesDesign   sourceDTDesign , DataTypesDesign copyDTDesign) {
				
				// Same three cases as processDistinctType: fill a placeholder, create when
				// unmapped, or compare when mapped. Collection types are never placed on the
				// diagram either.
				CollectionType collType = (CollectionType)incompleteTypes.get(sourceCompType.getObjectID());
				if (collType != null) {	      	
				     	copyPropertiesFromCollTypeToCollType(sourceCompType, collType);
				     	count++;     
 			    } else {
			    	CollectionType nt = (CollectionType) objectsMap.get(sourceCompType.getObjectID());
			    	if (nt == null) {
			 			collType = copyDTDesign.createCollectionType();
						collType.setImportedId(sourceCompType.getObjectID());				
						objectsMap.put(sourceCompType.getObjectID(), collType);	
				     	copyPropertiesFromCollTypeToCollType(sourceCompType, collType);
				     	count++;     
				    } else {              	
				     	PropertiesComparator propComparator = 	(PropertiesComparator)comparatorsMap.get(sourceCompType.getObjectID() + nt.getObjectID());	 	 
				     	if (propComparator != null){
				     		propComparator.copySelectedProperties();          	
				     	}		
				    } 	     		
			    } 	     		
			    		
			}

			private   void copyPropertiesFromCollTypeToCollType(	CollectionType sourceCollType, CollectionType copyCollType) {
				copyCollType.setGeneratorID(sourceCollType.getObjectID());
				copyCollType.setName(sourceCollType.getName());
				copyCollType.setType(sourceCollType.getType());
				copyCollType.setMaxElement(sourceCollType.getMaxElement());
				// The element data type is copied first. The element's type is then re-pointed
				// according to the source's data type.
				sourceCollType.getElementType().copyDataType(copyCollType.getElementType());
				
				DesignObject st = sourceCollType.getDataType();
				// A domain element type is matched in the target's domains through
				// getCorrespondingObject. If there is no match, a new domain is created from the
				// source domain, its logical data type is matched the same way, it keeps the file
				// name and it is marked dirty.
				if (st != null && st instanceof Domain) {
					Domain existDom =  sourceCollType.getElementType().getDomain();
					Domain copyDom = (Domain)CompareModelToModel.getCorrespondingObject(copyCollType.getDesign().getDomainSet(), existDom);
					if (copyDom != null) {
						copyCollType.getElementType().setType(copyDom);
					} else {
						Domain newDomain = copyCollType.getDesign().getDomainSet().createDomain();
						newDomain.setDesign(copyCollType.getDesign());
						newDomain.setOwnerDesign(copyCollType.getDesign());
						existDom.copyTo(newDomain);
						LogicalDatatype copyDType = (LogicalDatatype)CompareModelToModel.getCorrespondingObject(copyCollType.getDesign().getLogicalDatatypeSet(), existDom.getLogicalDatatype());
						if (copyDType != null)
							newDomain.setLogicalDatatype(copyDType);
						newDomain.setFileName(existDom.getFileName());
						
						
						newDomain.setDirty(true);
						copyCollType.getElementType().setType(newDomain);
					}
				} else if (st != null && !(st instanceof LogicalDatatype)){
					st = (DesignObject)objectsMap.get(st.getObjectID());
					copyCollType.getElementType().setType(st);
				}
				copyCollType.setComment(sourceCollType.getComment());
				copyCollType.setNotes(sourceCollType.getNotes());
				
			}

//**************************************End of collection types processing			

			private   void moveGraphical(DataTypesDesign sourceDTDesign, DataTypesDesign copyDTDesign, DesignObject newObject, DesignObject soureObject){
	         // The row length comes from the source structured type count. For example, 4 types
	         // give 2 + 1 = 3 per row. Unlike the other overloads, a new row starts below the
	         // current top plus the object's height, not from the diagram bounds, and a source
	         // object without a top view is not placed.
	         float count1 = (float)Math.sqrt(sourceDTDesign.getStructuredTypeSet().size());
		     maxTablePerRow = (int)count1;
		  	 if (Math.sqrt(count1 * count1) != count1) maxTablePerRow+= 1;	  	 
		  	 maxTablePerRow+= 1;
		     
		     TopView topView = newObject.getTopView();		
		     if (topView.getCellView() != null && soureObject.getTopView() != null){            	  									
					Dimension size = soureObject.getTopView().getSize();		         	
			       if ( count == 0 )  {
			         top += (int)size.getHeight();
			         left = 20;		         	
			        }
			        count++;
			        width = (int)size.getWidth();
			        height = (int)java.lang.Math.max(size.getHeight(), height);		         				
			    	topView.getCellView().setNewBounds(new Rectangle(new java.awt.Point(left, top), soureObject.getTopView().getSize()));
					
		     }        
//	        recalculate Proper place
				left += width + 50;

				if (count == maxTablePerRow ) { 	
					count = 0;
					left = 20;
					top += height + 50;
					height = 25;      		
			    }	
			
			
			}	    
			    
			    
	//**************************************metadata mappings import--------------------------------			   
		private void importMappings (LogicalDesign sourceModel, ExtendedMap DestinationExtMap) {
			ExtendedMap SourceExtMap = sourceModel.getDesign().getExtendedMap();
			for (Iterator  allIter = sourceModel.getEntitySet().iterator(); allIter.hasNext();  )   {
				Entity entity = (Entity)allIter.next();
				if (entity.shouldBeMerge())	{	      	
					if (importMapping (entity, SourceExtMap, DestinationExtMap )) {
						for(Iterator it = entity.getElementsCollection().iterator(); it.hasNext();) {
							DesignObject att = (DesignObject)it.next();
							importMapping (att, SourceExtMap, DestinationExtMap );
						}		
						KeyObject keys[] = entity.getKeys();
						for (int i = 0; i < keys.length; i++) {
							KeyObject ko = keys[i];				
							importMapping (ko, SourceExtMap, DestinationExtMap );
						}	
					}
				}
			}	

			for (Iterator  allIter = sourceModel.getRelationSet().iterator(); allIter.hasNext();  )   {
				Relation rel = (Relation)allIter.next();
				if (rel.shouldBeMerge())	{	      	
					importMapping (rel, SourceExtMap, DestinationExtMap );
				}
			}
			for (Iterator  allIter = sourceModel.getEntityViewSet().iterator(); allIter.hasNext();  )   {
				EntityView entityView = (EntityView)allIter.next();
				if (entityView.shouldBeMerge())	{	      	
					importMapping (entityView, SourceExtMap, DestinationExtMap );
				}	
			}	    	
		}

	
		/**
		 * Recreates each live mapping of srcObj between the mapped target objects, if no such
		 * mapping already exists. It returns true once any mapping resolved on both ends, and
		 * returns false at once when a mapping's owner or target design part is not loaded.
		 */
		private boolean importMapping (DesignObject srcObj, ExtendedMap SourceExtMap, ExtendedMap DestinationExtMap ) {
			boolean result = false;
			String srcObjIDStr = srcObj.getObjectID();
			DesignObject destObj = (DesignObject)objectsMap.get(srcObjIDStr);
			// A mapped FK attribute is looked up again by ID in the destination design, and that
			// result replaces the mapped object.
			if (destObj != null && srcObj instanceof Attribute && ((Attribute)srcObj).isFKAttribute()){
				destObj = DestinationExtMap.getDesign().getDesignObject(destObj.getObjectID());
			}	
			if (destObj != null){ 
				java.util.List mappings = SourceExtMap.getOrCreateCollector(srcObj).getAllMappings();
				for (int i = 0; i < mappings.size(); i++) {
					XtdMapping  mapp = (XtdMapping)mappings.get(i);
					if (!mapp.isDeleted()) {
						if ( mapp.isOwnerDesignPartLoaded() && mapp.isTargetDesignPartLoaded()){
							String destOtherObjID = mapp.getOtherID(srcObjIDStr);
							DesignObject srcOtherObj = mapp.getObjectMappedTo(srcObj);
							DesignObject destOtherObj = (DesignObject)objectsMap.get(destOtherObjID);
							if (destOtherObj == null && srcOtherObj != null){
								// An unmapped other end that is an FK attribute in the source is
								// looked up by its ID in the destination design.
								if (srcOtherObj instanceof Attribute && ((Attribute)srcOtherObj).isFKAttribute()){
									destOtherObj = DestinationExtMap.getDesign().getDesignObject(destOtherObjID);
								}	
							}	
							if (destOtherObj != null){ 
								XtdMapping destMapp = DestinationExtMap.getMapping(destObj, destOtherObj);
								result = true;
						    	if (destMapp == null  )
									DestinationExtMap.createMapping(destObj, destOtherObj);
		   		          	}  
	   		          		
		   		       } else return false;	
		   		       
					}	      
				}	
			}
			return result;
		}
	
	
	
	
	
	
	
		/**
		 * Clears the scan maps, lists and worklist but not incompleteTypes, which
		 * createIncompleteTypes clears itself. It scans the logical design when selected, each
		 * selected relational model and the data types design, then walks the worklist.
		 */
		private void scanForUsedTypes(DesignHandler designHandler, Design sourceDesign){
			dtMap.clear();	
		 	ctMap.clear();	
		 	stMap.clear();
			dtList.clear();	
		 	ctList.clear();	
		 	stList.clear();
		 	types.clear();

			if (designHandler.isLogicalIsSelected()) scanLogicalDesign(sourceDesign.getLogicalDesign());
			
			for (Iterator it = designHandler.getSourceRelationalModels().iterator(); it.hasNext();  )    {	 		
				String sourceRelModelID = (String)it.next();			
			    scanRelationalModel ((RelationalDesign)designHandler.getSourceDesign().getRelationalDesigns().getById(sourceRelModelID));			
			}	
			scanDataTypesModel(sourceDesign.getDataTypesDesign());
			types.addAll(ctList);
			types.addAll(stList);
			
			
			// The loop reads types.size() on every step, so types appended by scanCollectionType
			// or scanStructuredType are scanned too. For example, a structured type A with an
			// element of collection C whose elements are of structured type B adds C and then B.
			for	 (int i = 0; i < types.size(); i++){
				DesignObject type = (DesignObject)types.get(i);
				if (type instanceof CollectionType) {scanCollectionType((CollectionType)type);
				} else if (type instanceof StructuredType) scanStructuredType((StructuredType)type);
			}
	
		}

		/**
		 * Same scan limited to one relational model and the data types design.
		 * processDataTypesDesign uses it.
		 */
		private void scanForUsedTypes(RelationalDesign sourceRelationalModel, Design sourceDesign){
			dtMap.clear();	
		 	ctMap.clear();	
		 	stMap.clear();
			dtList.clear();	
		 	ctList.clear();	
		 	stList.clear();
		 	types.clear();

			
			scanRelationalModel (sourceRelationalModel);			

			scanDataTypesModel(sourceDesign.getDataTypesDesign());
			types.addAll(ctList);
			types.addAll(stList);
			for	 (int i = 0; i < types.size(); i++){
				DesignObject type = (DesignObject)types.get(i);
				if (type instanceof CollectionType) {scanCollectionType((CollectionType)type);
				} else if (type instanceof StructuredType) scanStructuredType((StructuredType)type);
			}
	
		}
		
		private void createIncompleteTypes( DataTypesDesign copyDTDesign){
			// notEmpty is set when the target already has more than one structured type. This
			// sends new structured types onto the grid and skips the later top view copy.
			if (copyDTDesign.getStructuredTypeSet().size() > 1)
				notEmpty = true;
			incompleteTypes.clear();
			// Each scanned type that is not yet mapped gets an empty target counterpart, recorded
			// both in objectsMap and in incompleteTypes. This lets types that refer to each other
			// resolve before their properties are copied.
			for (Iterator it = dtList.iterator(); it.hasNext();){
				DistinctType dt = (DistinctType)it.next();
				DesignObject ntype = (DesignObject)objectsMap.get(dt.getObjectID());
				if (ntype == null) { 
					DistinctType nt = copyDTDesign.createDistinctType();
					nt.setImportedId(dt.getObjectID());
					objectsMap.put(dt.getObjectID(), nt);
					incompleteTypes.put(dt.getObjectID(), nt);
				}	
			}
			for (Iterator it = ctList.iterator(); it.hasNext();){
				CollectionType ct = (CollectionType)it.next();
				DesignObject ntype = (DesignObject)objectsMap.get(ct.getObjectID());
				if (ntype == null) { 
					CollectionType nt = copyDTDesign.createCollectionType();
					nt.setImportedId(ct.getObjectID());				
					objectsMap.put(ct.getObjectID(), nt);
					incompleteTypes.put(ct.getObjectID(), nt);
				}	
			}
			for (Iterator it = stList.iterator(); it.hasNext();){
				StructuredType st = (StructuredType)it.next();
				DesignObject ntype = null;
				// A structured type named SDO_GEOMETRY, in any letter case, is mapped to the
				// target's existing type of that name, and that type is also listed as incomplete
				// so its properties are refreshed. When the target has none, a new one is created
				// as for any other type.
				if (st.getName().equalsIgnoreCase("SDO_GEOMETRY")){
					ntype	= (DesignObject)copyDTDesign.getStructuredTypeSet().getByName("SDO_GEOMETRY");
					if (ntype != null){
						objectsMap.put(st.getObjectID(), ntype);
						incompleteTypes.put(st.getObjectID(), ntype);						
					}	
				} else ntype = (DesignObject)objectsMap.get(st.getObjectID());
				
				if (ntype == null) { 
					StructuredType nt = copyDTDesign.createStructuredType();
					nt.setImportedId(st.getObjectID());				
					objectsMap.put(st.getObjectID(), nt);
					incompleteTypes.put(st.getObjectID(), nt);
				}	
			}
			
		}
		private void scanCollectionType( CollectionType ct){
			// A collection's element type is added to the scan when it is a collection or
			// structured type.
			DesignObject celt = ct.getElementType().getType();
			processDataType(celt);
		}	
		
		private void scanStructuredType( StructuredType st){
			// A parent type is added to the structured list and to the worklist, so its own
			// attributes and methods are scanned too. Then the type's attribute types and method
			// types are scanned.
			StructuredType  parentType = st.getParentType();
			if (parentType != null)	{
				if (!stMap.containsKey(parentType.getObjectID())){
					stMap.put(parentType.getObjectID(), parentType);
					stList.add(parentType);
					types.add(parentType);
				}	
			}	
			scanST_Attributes(st);
			scanST_Methods(st);
		}
	 
		/**
		 * Adds the type to the collection or structured list and to the worklist the first time
		 * its ID is seen. Other kinds, distinct types included, are ignored here.
		 */
		private void processDataType(	DesignObject type){
		
			if (type instanceof CollectionType)	{
				if (!ctMap.containsKey(type.getObjectID())){
					ctMap.put(type.getObjectID(), type);
					ctList.add(type);
					types.add(type);
				}	
			}	else 	if (type instanceof StructuredType)	{
				if (!stMap.containsKey(type.getObjectID())){
					stMap.put(type.getObjectID(), type);
					stList.add(type);
					types.add(type);
				}	
			}		
		}
		
		/**
		 * Every element type of the structured type goes through processDataType.
		 */
		private void scanST_Attributes(	StructuredType  sourceST) {
			TypeElement sourceObjects[] = sourceST.getElements();	
			for (int i = 0; i < sourceObjects.length; i++) {
				TypeElement sourceElement =  sourceObjects[i];
				DesignObject type = sourceElement.getType();
				processDataType(type);
			}	
		}
		
		/**
		 * Parameter types and the return type of every method go through processDataType.
		 */
		private void scanST_Methods(	StructuredType  sourceST) {
			Method methods[] = sourceST.getMethods();
			for	(int i = 0; i < methods.length; i++) {
				Method m =methods[i];
				for (Iterator pit = m.getParameters().iterator(); pit.hasNext();  ) {				
					MethodParam param = (MethodParam)pit.next();
					DesignObject type = param.getType();
					processDataType(type);
				}
				MethodParam retVal = m.getReturnValue();
				if (retVal != null) {
					DesignObject type = retVal.getType();
					processDataType(type);
				}
			}	
		}

			
	/**
	 * Entities flagged for merging contribute either the structured type they are based on, or the
	 * types used by their attributes.
	 */
	private   void scanLogicalDesign(LogicalDesign sourceLogicalDesign) {
		for (Iterator  allIter = sourceLogicalDesign.getEntitySet().iterator(); allIter.hasNext();  )   {
			Entity entity = (Entity)allIter.next();
			if (entity.shouldBeMerge())	{	      	
				if (entity.getBasedOnStructuredType() != null){
					StructuredType st=entity.getBasedOnStructuredType();
					if (!stMap.containsKey(entity.getObjectID())){
						stMap.put(entity.getObjectID(), st);
						stList.add(st);
					}	
				}	else scanContainedElements(entity);
			}
		}	    	
	}	

	
	/**
	 * Distinct, collection and structured types used by the container's elements are added once
	 * each to their lists. Only the data types scan and scanForUsedTypes move them onward, and
	 * only collection and structured lists feed the worklist.
	 */
	private   void scanContainedElements(ContainerWithKeyObject sourceContainer) {	
		for(Iterator it = sourceContainer.getElementsCollection().iterator(); it.hasNext();) {
				ContainedObjectWithDomain att = (ContainedObjectWithDomain)it.next();
	
				// use 3: structured type, 4: collection type, 2: distinct type
				if (att.getUse() == ContainedObjectWithDomain.STRUCTURED_TYPE){
		    	  	StructuredType st = att.getStructuredType();
		    	  	if (st != null)	{
			    	  	if (!stMap.containsKey(st.getObjectID())){
			    	  		stMap.put(st.getObjectID(), st);
							stList.add(st);
			    	  	}	
			    	}	
		      	} else if (att.getUse() == ContainedObjectWithDomain.COLLECTION_TYPE) {
			    	  	CollectionType ct = att.getCollectionType();
	    			if (ct != null) {
						if (!ctMap.containsKey(ct.getObjectID())) {
							ctMap.put(ct.getObjectID(), ct);
							ctList.add(ct);
						}
					}		
		    	} else if (att.getUse() == ContainedObjectWithDomain.DISTINCT_TYPE) {
			    	DistinctType dt = att.getDistinctType();
	    			if (dt != null)	{
						if (!dtMap.containsKey(dt.getObjectID())) {
							dtMap.put(dt.getObjectID(), dt);
							dtList.add(dt);
						}
					}			      		
		    	}	  		
		}		
	}

	
	/**
	 * Tables flagged for merging contribute either the structured type they are based on, or the
	 * types used by their columns.
	 */
	private   void scanRelationalModel(RelationalDesign sourceSchemaModel) {		
		for (Iterator  allIter = sourceSchemaModel.getTableSet().iterator(); allIter.hasNext();  )   {	
			Table table = (Table)allIter.next();
			if (table.shouldBeMerge()){
		        if (table.getBasedOnStructuredType() != null) {
					StructuredType st=table.getBasedOnStructuredType();
					if (st != null)	{
						if (!stMap.containsKey((table.getObjectID()))) {
							stMap.put(table.getObjectID(), st);
							stList.add(st);
						}
					}
				} else    scanContainedElements(table);
			}		 	
		}
	}	

	/**
	 * Distinct and collection types flagged for merging are added. Every structured type of the
	 * data types design is added, whatever its merge flag.
	 */
	private   void scanDataTypesModel(DataTypesDesign sourceDesign ) {
		for (Iterator  dtIter = sourceDesign.getDistinctTypeSet().iterator(); dtIter.hasNext();  )   {		
			DistinctType sourceDistType = (DistinctType)dtIter.next();
			if (sourceDistType != null && sourceDistType.shouldBeMerge()) {
				if (!dtMap.containsKey(sourceDistType.getObjectID())) {
					dtMap.put(sourceDistType.getObjectID(), sourceDistType);
					dtList.add(sourceDistType);	   
				}	 	              	                        	     	     
			}
		}	        

		for (Iterator  ctIter = sourceDesign.getCollectionTypeSet().iterator(); ctIter.hasNext();  )   {		
			CollectionType sourceCollType = (CollectionType)ctIter.next();
			if (sourceCollType != null && sourceCollType.shouldBeMerge()) {
				if (!ctMap.containsKey(sourceCollType.getObjectID())) {
					ctMap.put(sourceCollType.getObjectID(), sourceCollType);
					ctList.add(sourceCollType);
					if (sourceCollType.getElementType().getType() instanceof StructuredType){
					}	
				}	 	              	                        	     	     
			}
		}	 
		for (Iterator  stIter = sourceDesign.getStructuredTypeSet().iterator(); stIter.hasNext();  )   {		
			StructuredType sourceStructType = (StructuredType)stIter.next();
			if (sourceStructType != null ) {
				if (!stMap.containsKey(sourceStructType.getObjectID())) {
					stMap.put(sourceStructType.getObjectID(), sourceStructType);
					stList.add(sourceStructType);
				}
			}
		}	
	}


// data types design processing only

	
    public void processDataTypesDesign(RelationalDesign sourceRelationalModel, RelationalDesign copyRelationalModel, Map comparatorsMap, Map objectsMap  ) {
	    // Merges only the data types a single relational model uses: scan, placeholders, distinct
	    // types, then collection types before structured types, then notes. The two maps are
	    // replaced and the layout is reset first, as in execute.
	    this.comparatorsMap = comparatorsMap;
        this.objectsMap = objectsMap;
		resetAllObjects();
		Design sourceDesign = sourceRelationalModel.getDesign();
		Design copyDesign = copyRelationalModel.getDesign();
		
		DataTypesDesign copyDT = copyDesign.getDataTypesDesign();
		
		DataTypesDesign sourceDT = sourceDesign.getDataTypesDesign();

		scanForUsedTypes(sourceRelationalModel, sourceDesign );
		createIncompleteTypes(copyDesign.getDataTypesDesign());
		processDistinctTypes(sourceDesign.getDataTypesDesign(), copyDesign.getDataTypesDesign());
		
		// Structured type placement starts at the bottom of the target data types diagram, when it
		// has bounds.
		Rectangle2D diagram = copyDT.getMainView().getWorkSpace().getDiagramBounds();
		if (diagram != null){
			top = (int)diagram.getHeight();
		}
		processCollectionTypes( sourceDT, copyDT);
		processStructuredTypes( sourceDT, copyDT);	
		processNotes (sourceDT, copyDT); 
	    DesignPartView destDisplayPart = sourceDT.getMainView();
		DesignPartView sourceDisplayPart = copyDT.getMainView();
		DesignPartView.copyDisplayDrawingProperties(destDisplayPart, sourceDisplayPart);		
		// Source top views are copied only when the target had at most one structured type, the
		// same rule as in execute.
		if (!notEmpty) {
	       copyDisplayTopViews (destDisplayPart, sourceDisplayPart);		
		}	
	}	
	
}
