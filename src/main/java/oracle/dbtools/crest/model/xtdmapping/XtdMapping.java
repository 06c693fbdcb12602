/*
 * Records a link between two design objects, an owner and a target, such as an entity and a table,
 * along with ids, names, type codes, design parts, container ids and repository OIDs for both
 * sides. It can be built from live objects, which fills every cached field at once, or from bare
 * ids plus a Design, in which case the objects and design parts are looked up lazily, and only
 * once a side's design part reports itself loaded. Most getters prefer the live object and refresh
 * the cached string from it, then fall back to the cache, so the mapping still answers after
 * nulifyObjects drops the objects. It also tracks which side was deleted, lists of contained
 * element ids, and the check-out state that RepositoryObject requires.
 */
package oracle.dbtools.crest.model.xtdmapping;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.logical.Arc;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.InheritanceRelation;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKArc;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.persistence.db.RepositoryObject;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.DesignPartView;

/**
 * The RepositoryObject members below only store and return the flags and OIDs handed to them,
 * apart from getName and the PAC element methods.
 */
public class XtdMapping implements RepositoryObject {


	/**
	 * Type codes returned by getTypeFor and kept in ownerType and targetType; -1 stands for an
	 * unrecognised object.
	 */
	public static final int TYPE_ENTITY = 0;// ENTITY

	public static final int TYPE_ATTRIBUTE = 1;// ATTR

	public static final int TYPE_KEY = 2;// KEY

	public static final int TYPE_RELATION = 3;// REL

	public static final int TYPE_TABLE = 4;// TABLE

	public static final int TYPE_COLUMN = 5;// COLUMN

	public static final int TYPE_INDEX = 6;// INDEX

	public static final int TYPE_PKEY = 7;// PK

	public static final int TYPE_FKEY = 8;// FK

	public static final int TYPE_INHERITANCE = 9;// INH

	public static final int TYPE_SUBVIEW = 10;// SUBVIEW

	public static final int TYPE_TABLE_VIEW = 11; // TABLEVIEW

	public static final int TYPE_ENTITY_VIEW = 12;// ENTITYVIEW

	public static final int TYPE_FKARC = 13;// FKARC

	public static final int TYPE_ARC = 14;// ARC

	/**
	 * Inheritance codes kept in inheritanceType, which starts at INH_TYPE_NONE; this class only
	 * stores and returns them.
	 */
	public static final int INH_TYPE_UNKNOWN = -1; // UNKNOWN
	
	public static final int INH_TYPE_NONE = 0; // NONE
    
    public static final int INH_TYPE_SINGLE_TABLE = 1; // SINGLE_TABLE
    
    public static final int INH_TYPE_LEAFS_ONLLY = 2; // LEAFS_ONLLY
    
    public static final int INH_TYPE_ALL = 3; // ALL
    
    public static final int INH_TYPE_ALL_FKINH_FKEY = 4; // ALL_FKINH_FKEY
    
    public static final int INH_TYPE_ALL_FKINH_COLUMN = 5; // ALL_FKINH_COLUMN
    
    public static final int INH_TYPE_ALL_FKINH_FKEY_ARC = 6; // ALL_FKINH_FKEY_ARC
    
    public static final int INH_TYPE_ALL_FKINH_COLUMN_ARC = 7; // ALL_FKINH_COLUMN_ARC

	/**
	 * Design part ids are read as the text before the first '@' of an object id, e.g. "P1@X" gives
	 * "P1".
	 */
	private static final char SEPARATOR = '@';
	/**
	 * Id of the side that was deleted; when non-null the mapping counts as deleted,
	 * getObjectMappedTo returns null, and getNoneDeletedObject uses it to choose the surviving
	 * side.
	 */
	private String deletedID = null;

	private boolean propagateName;

	
	/**
	 * Live objects; null when built from ids or after nulifyObjects, and then re-resolved on
	 * demand through the design.
	 */
	private DesignObject owner;
	private DesignObject target;
	
	/**
	 * Cached ids, used whenever the live object is absent; the id getters overwrite them from the
	 * live object.
	 */
	private String ownerID;
	private String targetID;
	
	private String targetDesignPartID;// targetID contains designpartID in
										// begining. Instead we hold those
										// ids into different fields
	private String ownerDesignPartID;// ownerID contains designpartID in
										// begining. Instead we hold those ids
										// into different fields

	private DesignPart targetDesignPart;
	private DesignPart ownerDesignPart;
	
	/**
	 * Cached names let getNameFor and getOtherName answer without live objects.
	 */
	private String ownerName = "";
	private String targetName = "";
	private String targetDesignPartName = "";
	private String ownerDesignPartName = "";
	
	/**
	 * -1 means unknown until the constructor or a setter fills these in.
	 */
	private int ownerType = -1;
	private int targetType = -1;
	private int inheritanceType = INH_TYPE_NONE;
	private long creationTime;
	
	private String realSourceEntityID;
	private String realTargetEntityID;
	

	private Design design;
	/**
	 * Extra container id that isMappingForContainer also accepts as a match.
	 */
	private String recreatedContainerID = "";
	
	private boolean fwEngineer = true;
	private boolean revEngineer = true;
	

	//contained members - if this needs to be extended, we should keep containers
	//and do containment via them for generality
	private List columns;
	/**
	 * Raw lists of object ids; created on first access by their getters and filled by
	 * addContainedForTable and addContainedForEntity.
	 */
	private List attributes;
	private List indexes;
	private List keys;
	
	//RepositoryObject interface 
    private String repositoryOID = null;
    private String repositoryOVID = null;
    private String ownerRepOID = null;
    /**
     * Fallback OIDs returned by getOwnerRepOID and getTargetRepOID when the objects are not
     * loaded.
     */
    private String targetRepOID = null;
    
    /**
     * Ids of the objects that contain each side; matched by isMappingForContainer and compared by
     * getOtherContainerID.
     */
    private String targetContainerID = null;
    private String ownerContainerID = null;
    
    /**
     * A new mapping starts out dirty.
     */
    private  boolean dirty = true;
    private  boolean checkedOut = false;
    private  String checkedOutBy = "";
    private  boolean checkedOutByMe = false;

	private RepositoryObject pac_Element;
	/**
	 * Mapping id built by setMappingID or getID; the string "nullnull" is treated as unset.
	 */
	private String id;

	/**
	 * Copies everything from both objects, so both objects and their design parts must be
	 * non-null. The KeyObject checks run after the ContainedObject checks, so for an object that
	 * is both, the key's container object wins. The design is taken from the owner.
	 */
	public XtdMapping(DesignObject owner, DesignObject target) {
		super();
		this.creationTime = System.currentTimeMillis();
		this.owner = owner;
		this.target = target;
		this.ownerID = owner.getObjectID();
		this.targetID = target.getObjectID();
		this.ownerName = owner.getName();
		this.targetName = target.getName();
		this.targetDesignPart = target.getDesignPart();
		this.ownerDesignPart = owner.getDesignPart();
		this.ownerDesignPartName = ownerDesignPart.getName();
		this.targetDesignPartName = targetDesignPart.getName();
		this.ownerType = getTypeFor(owner);
		this.targetType = getTypeFor(target);
		
		ownerRepOID = owner.getRepositoryOID();
		targetRepOID = target.getRepositoryOID();
		
		if(owner instanceof ContainedObject) {
			ownerContainerID = ((ContainedObject)owner).getContainer().getObjectID();
		}
		if(target instanceof ContainedObject) {
			targetContainerID = ((ContainedObject)target).getContainer().getObjectID();
		}
		if(owner instanceof KeyObject ) {
			ownerContainerID = ((KeyObject)owner).getContainerObject().getObjectID();
		}
		if(target instanceof KeyObject) {
			targetContainerID = ((KeyObject)target).getContainerObject().getObjectID();
		}
		
		this.design = owner.getDesign();
		setMappingID(owner,target);
		
	}
	
	/**
	 * The owner is handled before the target, so an entity-to-table mapping gets attributes and
	 * keys from the entity and columns and indexes from the table.
	 */
	public XtdMapping(DesignObject owner, DesignObject target, boolean initializeContained) {
		this(owner,target);
		if(initializeContained) {
			if(owner instanceof Entity) {
				addContainedForEntity((Entity)owner);
			} else if(owner instanceof Table ) {
				addContainedForTable((Table)owner);
			}
			
			if(target instanceof Table) {
				addContainedForTable((Table)target);
			} else if(target instanceof Entity) {
				addContainedForEntity((Entity)target);
			}
		}
	}
	
	/**
	 * Leaves names, types, objects and design parts at their defaults; they are later resolved
	 * from the ids through the given design.
	 */
	public XtdMapping(String ownerID, String targetID, Design design) {
		super();
		this.targetID = targetID;
		this.ownerID = ownerID;
		this.design = design;
	}

	/**
	 * Owner's design first, then the target's, then the stored field, which is the only source for
	 * an id-only mapping.
	 */
	public Design getDesign() {
		if (owner != null) {
			return owner.getDesign();
		}
		if (target != null) {
			return target.getDesign();
		}
		return design;
	}

	/**
	 * The id is compared without regard to case, first with the logical design and then with each
	 * relational design; returns null if none matches. getDesign() must not be null.
	 */
	private DesignPart getDesignPart(String partID) {
		if (getDesign().getLogicalDesign().getObjectID().equalsIgnoreCase(partID)) {
			return getDesign().getLogicalDesign();
		} else {
			Iterator relDesigns = getDesign().getRelationalDesigns().iterator();
			while (relDesigns.hasNext()) {
				RelationalDesign currentDesign = (RelationalDesign) relDesigns.next();
				if (currentDesign.getObjectID().equalsIgnoreCase(partID)) {
					return currentDesign;
				}
			}
		}
		return null;
	}

	
	/**
	 * The found part is cached; if no part matches, the field stays null and the search runs again
	 * on the next call.
	 */
	public DesignPart getTargetDesignPart() {
		if (targetDesignPart == null && targetDesignPartID != null) {
			targetDesignPart = getDesignPart(targetDesignPartID);
		}
		return targetDesignPart;
	}
	
	public DesignPart getOwnerDesignPart(){
		if (ownerDesignPart == null && ownerDesignPartID != null){
			ownerDesignPart = getDesignPart(ownerDesignPartID);
		}
		return ownerDesignPart;
	}

	/**
	 * A part that cannot be found counts as not loaded.
	 */
	public boolean isTargetDesignPartLoaded() {
		if (getTargetDesignPart() == null) {
			return false;
		}
		return getTargetDesignPart().isLoaded();
	}
	
	public boolean isOwnerDesignPartLoaded(){
		if (getOwnerDesignPart() != null){
			return getOwnerDesignPart().isLoaded();
		}
		return false;
	}

	/**
	 * Looks the target up only when its design part is loaded. If no design object has the id and
	 * the type is TYPE_SUBVIEW, the placeholder of the subview with that id is used instead. A
	 * found object is cached in target; an unloaded part gives null and nothing is cached.
	 */
	public DesignObject getTargetObject() {
		if (target == null) {
			if (isTargetDesignPartLoaded()) {
				target = getDesign().getDesignObject(targetID);
				if ( target == null && getTargetType() == XtdMapping.TYPE_SUBVIEW) {
		    		if (getTargetDesignPart() != null) {
		    			DesignPartView subView = getTargetDesignPart().getSubViewByID(targetID);
			    		if ( subView != null ) {
			    			target = subView.getPlaceHolder();
			    		}
		    		}
				}
				return target;
			} else {
				return null;
			}
		} else {
			return target;
		}
	}
	
	/**
	 * Same lazy lookup as getTargetObject, applied to the owner side.
	 */
	public DesignObject getOwnerObject(){
		if ( owner == null && isOwnerDesignPartLoaded() ) {
				owner = getDesign().getDesignObject(ownerID);
				if ( owner == null && getOwnerType() == XtdMapping.TYPE_SUBVIEW) {
		    		if (getOwnerDesignPart() != null) {
		    			DesignPartView subView = getOwnerDesignPart().getSubViewByID(ownerID);
			    		if ( subView != null ) {
			    			owner = (DesignObject)subView.getPlaceHolder();
			    		}
		    		}
				}
				return owner;
		} else {
			return owner;
		}
	}
	

	public boolean isPropagateName() {
		return propagateName;
	}

	public void setPropagateName(boolean propagateName) {
		this.propagateName = propagateName;
	}

	/**
	 * Returns the ID of Target.If the Target object is created the Target ID is
	 * always same as its ObjectID.
	 */
	public String getTargetID() {
		// Re-reads the id from the live object so that the cache follows any change to the
		// object's id.
		if(target != null){
			targetID = target.getObjectID();
		}
		return targetID;
	}

	/**
	 * Returns the short ID of Target.If the Target object is created the Target ID is
	 * always same as its short ObjectID.
	 */
	public String getTargetShortID() {
		// Writes the short id into the same targetID field that getTargetID fills with the full
		// id, so the field holds whichever form was fetched last; getOtherID and getNameFor
		// compare against that field.
		if(target != null){
			targetID = target.getShortObjectID();
		}
		return targetID;
	}

	public String getOwnerID() {
		if(owner != null)
			ownerID = owner.getObjectID();
		return ownerID;
	}

	/**
	 * Like getTargetShortID, this stores the short form in ownerID.
	 */
	public String getOwnerShortID() {
		if(owner != null)
			ownerID = owner.getShortObjectID();
		return ownerID;
	}

	/**
	 * With a live owner, its part id is returned without caching. Otherwise the prefix before '@'
	 * in ownerID is cached; an id without '@' leaves the result null unless setOwnerDesignPartID
	 * was called.
	 */
	public String getOwnerDesignPartID() {
		if (this.owner != null) {
			return this.owner.getDesignPart().getObjectID();
		} 
		if (ownerDesignPartID == null && this.ownerID != null) {
			int pos = this.ownerID.indexOf(SEPARATOR);
			if (pos > -1) {
				this.ownerDesignPartID = this.ownerID.substring(0, pos);
			}
		}
		return this.ownerDesignPartID;
	}

	public String getTargetDesignPartID() {
		if (this.target != null) {
			return this.target.getDesignPart().getObjectID();
		} 
		if (this.targetDesignPartID == null && this.targetID != null) {
			int pos = this.targetID.indexOf(SEPARATOR);
			if (pos > -1) {
				this.targetDesignPartID = this.targetID.substring(0, pos);
			}
		}
		return this.targetDesignPartID;
	}

	/**
	 * Refreshed from the live owner so that a rename shows up here.
	 */
	public String getOwnerName() {
		if(this.owner!=null){
			ownerName = this.owner.getName();
		}
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getTargetName() {
		if(this.target!=null){
			targetName = this.target.getName();
		}
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	/**
	 * Reads the ownerDesignPart field directly, so a part that has not been resolved yet leaves
	 * the stored name unchanged.
	 */
	public String getOwnerDesignPartName() {
		if(this.ownerDesignPart!=null){
			ownerDesignPartName = this.ownerDesignPart.getName();
		}
		return ownerDesignPartName;
	}

	public void setOwnerDesignPartName(String ownerDesignPartName) {
		this.ownerDesignPartName = ownerDesignPartName;
	}

	public String getTargetDesignPartName() {
		if(this.targetDesignPart!=null){
			targetDesignPartName = this.targetDesignPart.getName();
		}
		return targetDesignPartName;
	}

	public void setTargetDesignPartName(String targetDesignPartName) {
		this.targetDesignPartName = targetDesignPartName;
	}

	public int getOwnerType() {
		return ownerType;
	}

	public void setOwnerType(int ownerType) {
		this.ownerType = ownerType;
	}

	public int getTargetType() {
		return targetType;
	}

	public void setTargetType(int targetType) {
		this.targetType = targetType;
	}

	
	/**
	 * Order matters: Arc and InheritanceRelation are tested before Relation, and
	 * FKIndexAssociation before Index, so an object matching several types gets the earlier code.
	 * An Index with isPK() true gives TYPE_PKEY. A null argument fails every instanceof test and
	 * gives -1.
	 */
	public static int getTypeFor(DesignObject target){
		if(target instanceof Entity){
			return TYPE_ENTITY;
		}else if(target instanceof Attribute){
			return TYPE_ATTRIBUTE;
		}else if(target instanceof CandidateKey){
			return TYPE_KEY;
		}else if(target instanceof EntityView){
			return TYPE_ENTITY_VIEW;
		}else if(target instanceof Arc){
			return TYPE_ARC;
		}else if(target instanceof InheritanceRelation){
			return TYPE_INHERITANCE;
		}else if(target instanceof Relation){
			return TYPE_RELATION;
		}else if(target instanceof Table){
			return TYPE_TABLE;
		}else if(target instanceof Column){
			return TYPE_COLUMN;
		}else if(target instanceof FKIndexAssociation){
			return TYPE_FKEY;
		}else if(target instanceof Index){
			if(((Index) target).isPK()) {
				return TYPE_PKEY;
			} else {
				if (target instanceof FKIndexAssociation) {
					return TYPE_FKEY;
				} else {
					return TYPE_INDEX;
				}
			}
		}else if(target instanceof TableView){
			return TYPE_TABLE_VIEW;
		}else if(target instanceof FKArc) {
			return TYPE_FKARC;
		}else if(target instanceof DesignPartViewPlaceHolder) {
			return TYPE_SUBVIEW;
		}
		return -1;
	}
	
	/**
	 * Compares by identity: if the argument is the owner the target comes back; for any other
	 * argument, including unrelated objects, the owner comes back.
	 */
	public DesignObject getObjectMappedTo(DesignObject object) {
		if(deletedID != null) {
			return null;
		}
		if(getOwnerObject()==object){
			return getTargetObject();
		}
		return getOwnerObject();
	}
	
	/**
	 * Same identity rule as getObjectMappedTo, without the deleted check.
	 */
	public int getTypeOfObjectMappedTo(DesignObject object) {
		if(getOwnerObject()==object){
			return getTargetType();
		}
		return getOwnerType();
	}
	
	public long getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(long creationTime) {
		this.creationTime = creationTime;
	}
	
	public void setOwnerDesignPartID(String ownerDesignPartID) {
		this.ownerDesignPartID = ownerDesignPartID;
	}
	
	public void setTargetDesignPartID(String targetDesignPartID) {
		this.targetDesignPartID = targetDesignPartID;
	}

	public int getInheritanceType() {
		return inheritanceType;
	}

	public void setInheritanceType(int inheritanceType) {
		this.inheritanceType = inheritanceType;
	}

	public String getRealSourceEntityID() {
		return realSourceEntityID;
	}

	public void setRealSourceEntityID(String realSourceEntityID) {
		this.realSourceEntityID = realSourceEntityID;
	}

	public String getRealTargetEntityID() {
		return realTargetEntityID;
	}

	public void setRealTargetEntityID(String tartgetEntityID) {
		this.realTargetEntityID = tartgetEntityID;
	}
	
	/**
	 * Case-sensitive match against the cached id fields, target first; for an id matching neither
	 * side it throws a RuntimeException.
	 */
	public String getOtherID(String objectID){
		if (targetID!=null && targetID.equals(objectID)){
			return ownerID;
		}else  if (ownerID!=null && ownerID.equals(objectID)){
			return targetID;
		}else {
			throw new RuntimeException("Wrong input ID in method getOtherID(id) - input ID " + objectID);
		}
	}

	/**
	 * Returns the name of the side whose id matches, preferring the live object's name over the
	 * cached one.
	 */
	public String getNameFor(String objectID){
		if (targetID!=null && targetID.equals(objectID)){
			if(target != null) {
				return target.getName();
			} else {
				return targetName;
			}
		}else  if (ownerID!=null && ownerID.equals(objectID)){
			if(owner != null) {
				return owner.getName();
			} else {
				return ownerName;
			}
		}else{
		
		throw new RuntimeException("Wrong input ID in method getOtherID(id) - input ID " + objectID);
		}
	}
	
	/**
	 * Mirror of getNameFor: returns the name of the side opposite to the one matched.
	 */
	public String getNameForOtherID(String objectID){
			if (targetID!=null && targetID.equals(objectID)){
				if(owner != null) {
					return owner.getName();
				} else {
					return ownerName;
				}
			}else  if (ownerID!=null && ownerID.equals(objectID)){
				if(target != null) {
					return target.getName();
				} else {
					return targetName;
				}
			} else{
			
			throw new RuntimeException("Wrong input ID in method getOtherID(id) - input ID " + objectID);

			}
	
	}
	
	/**
	 * Returns the live object of the side that was not deleted, which is null if the objects were
	 * dropped. With nothing deleted it returns null, and it throws if deletedID matches neither
	 * cached id.
	 */
	public DesignObject getNoneDeletedObject() {
		if (deletedID != null) {
			if (targetID != null && targetID.equals(deletedID)) {
				return owner;
			} else if (ownerID != null && ownerID.equals(deletedID)) {
				return target;
			} else {
				throw new RuntimeException("Wrong input ID in method getOtherID(id) - input ID " + deletedID);
			}
		} else {
			return null;
		}
	}	
	
	public boolean isDeleted() {
		return deletedID != null;
	}

	public String getDeletedID() {
		return deletedID;
	}

	public void setDeletedID(String deletedID) {
		this.deletedID = deletedID;
	}

	void clearDeletedID() {
		deletedID = null;
	}

	/**
	 * Swaps in a new object for whichever side has the same id, ignoring case, checking the owner
	 * first. Both owner and target must be set, since both are dereferenced.
	 */
	void restoreObject(DesignObject object) {
		if (object.getObjectID().equalsIgnoreCase(owner.getObjectID())) {
			owner = object;
		} else if (object.getObjectID().equalsIgnoreCase(target.getObjectID())) {
			target = object;
		}
	}

	public void setDesign(Design design) {
		this.design = design;
	}

	public String getRecreatedContainerID() {
		return recreatedContainerID;
	}

	public void setRecreatedContainerID(String recreatedContainerID) {
		this.recreatedContainerID = recreatedContainerID;
	}

	/**
	 * After this, getters fall back to cached values and re-resolve the objects lazily.
	 */
	void nulifyObjects() {
		this.owner = null;
		this.target = null;
	}

	/**
	 * Uses only the cached names and a case-insensitive match; returns "" when neither id matches.
	 * id must not be null.
	 */
	public String getOtherName(String id){
		if(id.equalsIgnoreCase(targetID)){
			return ownerName;
		}
		if(id.equalsIgnoreCase(ownerID)){
			return targetName;
		}
		return "";
	}
	
	public boolean isFwEngineer() {
		return fwEngineer;
	}

	public void setFwEngineer(boolean fwEngineer) {
		this.fwEngineer = fwEngineer;
	}

	public boolean isRevEngineer() {
		return revEngineer;
	}

	public void setRevEngineer(boolean revEngineer) {
		this.revEngineer = revEngineer;
	}

	/**
	 * Adds the ids of the columns and PK/UK constraints whose shouldBeEngineered is true. It
	 * appends without checking for duplicates, so running it twice for the same table repeats the
	 * ids.
	 */
	private void addContainedForTable(Table t) {
		Collection<DesignObject> columns = (Collection<DesignObject>) t.getElementsCollection();
		for(DesignObject o : columns) {
			if(o.shouldBeEngineered()) {
				getColumns().add(o.getObjectID()); 
			}
		}
		List<DesignObject> indexes = (List<DesignObject>) t.getPKandUKConstraints();
		for(DesignObject o : indexes) {
			if(o.shouldBeEngineered()) {
				getIndexes().add(o.getObjectID());
			}
		}
		
	}
	
	/**
	 * Adds the ids of attributes and keys whose shouldBeEngineered is true, with the same
	 * append-only behaviour as addContainedForTable.
	 */
	private void addContainedForEntity(Entity e) {
		Collection<DesignObject> attrs = (Collection<DesignObject>) e.getElementsCollection();
		for(DesignObject o : attrs) {
			if(o.shouldBeEngineered()) {
				getAttributes().add(o.getObjectID()); 
			}
		}
		Iterator keys =e.getKeySet().iterator();
		while(keys.hasNext()) {
			DesignObject o = (DesignObject) keys.next();
			if(o.shouldBeEngineered()) {
				getKeys().add(o.getObjectID());
			}
		}
	}

	/**
	 * Does the same work as the three-argument constructor, but only when both live objects are
	 * set; calling it after that constructor has already filled the lists doubles their entries.
	 */
	public void initializeContained() {
		if(this.owner!=null && target!=null) {
			if(owner instanceof Entity) {
				addContainedForEntity((Entity)owner);
			} else if(owner instanceof Table ) {
				addContainedForTable((Table)owner);
			}
			
			if(target instanceof Table) {
				addContainedForTable((Table)target);
			} else if(target instanceof Entity) {
				addContainedForEntity((Entity)target);
			}
		}
	}

	@Override
	public boolean canBedeleted() {
		return true;
	}

	@Override
	public String getCheckedOutBy() {
		return checkedOutBy;
	}

	/**
	 * Falls back to "noName" when the owner is not loaded.
	 */
	@Override
	public String getName() {
		if (owner!=null)
			return owner.getName();
		else
			return "noName";
	}

	@Override
	public String getRepositoryOID() {
		return this.repositoryOID;
	}

	@Override
	public String getRepositoryOVID() {
		return this.repositoryOVID;
	}

	@Override
	public boolean isCheckedOut() {
		return this.checkedOut;
	}

	@Override
	public boolean isCheckedOutByMe() {
		return this.checkedOutByMe;
	}

	@Override
	public boolean isDirty() {
		return this.dirty; 
	}

	@Override
	public void setCheckedOut(boolean checkedOut) {
		this.checkedOut = checkedOut;

	}

	@Override
	public void setCheckedOutBy(String checkedOut) {
		this.checkedOutBy = checkedOut; 

	}

	@Override
	public void setCheckedOutByMe(boolean byMe) {
		this.checkedOutByMe = byMe;

	}

	@Override
	public void setDirty(boolean dirty) {
		this.dirty = dirty;

	}

	@Override
	public void setRepositoryOID(String oid) {
		this.repositoryOID = oid;

	}

	@Override
	public void setRepositoryOVID(String ovid) {
		this.repositoryOVID = ovid;

	}

	/**
	 * Prefers the live object's OID and falls back to the value stored at construction or by the
	 * setter.
	 */
	public String getOwnerRepOID() {
		if (owner != null) {
			return owner.getRepositoryOID();
		}
		return ownerRepOID;
	}

	public void setOwnerRepOID(String ownerRepOID) {
		this.ownerRepOID = ownerRepOID;
	}

	public String getTargetRepOID() {
		if (target != null) {
			return target.getRepositoryOID();
		}
		return targetRepOID;
	}

	public void setTargetRepOID(String targetRepOID) {
		this.targetRepOID = targetRepOID;
	}

	@Override
	public RepositoryObject getPAC_Element() {
		return pac_Element;
	}

	@Override
	public boolean isPAC_Element() {
		return true;
	}

	/**
	 * The element is stored only when isPAC_Element is false; here it returns true, so pac_Element
	 * keeps its current value.
	 */
	@Override
	public void setPAC_Element(RepositoryObject pac_element) {
		if (!isPAC_Element()) {
			this.pac_Element = pac_element;
		}
	}

	
	/**
	 * Exact match against either side's container, the deleted id, or the recreated container id.
	 * It reads the fields directly, so container ids that getOwnerContainerID or
	 * getTargetContainerID have not computed yet do not count.
	 */
	public boolean isMappingForContainer(String containerID) {
		if(ownerContainerID != null && ownerContainerID.equals(containerID)) {
			return true;
		}
		if(targetContainerID != null && targetContainerID.equals(containerID)) {
			return true;
		}
		if(deletedID != null && deletedID.equals(containerID)) {
			return true;
		}
		if (recreatedContainerID!= null && recreatedContainerID.equals(containerID)) {
			return true;
		}
		return false;
	}

	/**
	 * Computed once and cached. Unlike getTargetObject, this resolves the target through the
	 * design even if its part is not loaded, and caches the result in target. An attribute with a
	 * container relation takes that relation's id instead of its container's id.
	 */
	public String getTargetContainerID() {
		if (targetContainerID == null) {
			if (this.target == null && getDesign() != null) {
				this.target = getDesign().getDesignObject(targetID);
			}

			if (this.target != null) {
				if (this.target instanceof Attribute) {
					Attribute attr = ((Attribute) this.target);
					if (attr.getContainerRelation() != null) {
						targetContainerID = attr.getContainerRelation().getObjectID();
					} else {
						targetContainerID = ((ContainedObject) this.target).getContainer().getObjectID();
					}
				} else if (this.target instanceof ContainedObject) {
					targetContainerID = ((ContainedObject) this.target).getContainer().getObjectID();
				} else if (this.target instanceof KeyObject) {
					targetContainerID = ((KeyObject) this.target).getContainerObject().getObjectID();
				}
			}
		}
		return targetContainerID;
	}

	public void setTargetContainerID(String targetContainerID) {
		this.targetContainerID = targetContainerID;
	}

	/**
	 * Same resolution as getTargetContainerID, applied to the owner side.
	 */
	public String getOwnerContainerID() {
		if (ownerContainerID == null) {
			if (this.owner == null && getDesign() != null) {
				this.owner = getDesign().getDesignObject(ownerID);
			}

			if (this.owner != null) {
				if (this.owner instanceof Attribute) {
					Attribute attr = ((Attribute) this.owner);
					if (attr.getContainerRelation() != null) {
						ownerContainerID = attr.getContainerRelation().getObjectID();
					} else {
						ownerContainerID = ((ContainedObject) this.owner).getContainer().getObjectID();
					}
				} else if (this.owner instanceof ContainedObject) {
					ownerContainerID = ((ContainedObject) this.owner).getContainer().getObjectID();
				} else if (this.owner instanceof KeyObject) {
					ownerContainerID = ((KeyObject) this.owner).getContainerObject().getObjectID();
				}
			}
		}
		return ownerContainerID;
	}

	public void setOwnerContainerID(String ownerContainerID) {
		this.ownerContainerID = ownerContainerID;
	}

	/**
	 * A cached id is reused. "nullnull" is what joining two null ids gives, so it is rebuilt.
	 */
	public String getID() {
		if ("nullnull".equals(id)) {
			id = null;
		}
		if (id == null) {
			
			// A missing owner id falls back to the deleted id; with neither, the target's short id
			// alone, or "", is returned and not cached.
			String ownerID = getOwnerShortID();
			if (ownerID  == null) {
				ownerID = getDeletedID();
			}
			String targetID = null;
			if(ownerID == null) {
				targetID = getTargetShortID();
				if (targetID  == null) {
					return "";
				}
				return targetID;
			} else {
				targetID = getTargetShortID();
				if (targetID  == null) {
					targetID = getDeletedID();
				}
			}
			DesignObject ownerObj = null;
			DesignObject targetObj = null;
			// Failures while resolving objects are ignored and leave the objects null, so the id
			// is built from strings.
			try {
				ownerObj = getOwnerObject();	
				targetObj = getTargetObject();
			} catch (Exception e) {
				
			}
			if (ownerObj != null && targetObj != null) {
				setMappingID(ownerObj, targetObj);
			} else {
				// With only one live object, a logical-side object's short id goes first, e.g.
				// logical owner "E1" and target id "T1" give "E1T1". If the other id is null, id
				// stays null.
				if (ownerObj != null) {
					if (ownerObj.getDesignPart() instanceof LogicalDesign) {
						id = ownerObj.getShortObjectID() + targetID;
					} else if (targetID != null){
						id = targetID + ownerObj.getShortObjectID();
					}
				} else {
					if (targetObj != null) {
						if (targetObj.getDesignPart() instanceof LogicalDesign) {
							id = targetObj.getShortObjectID()+ownerID;
						} else if (ownerID != null){
							id = ownerID + targetObj.getShortObjectID();
						}
					} else {
						if(targetID != null){
							id = ownerID + targetID;
						} else {
							id = ownerID;
						}
					}
				}
			}
		}
		return id;
	}
	public void setID(String id) {
		this.id = id;
	}
	
	/**
	 * The target goes first only when the owner is not logical and the target is relational, e.g.
	 * relational owner "T" with relational target "U" gives "UT". Every other pairing, including
	 * relational owner with logical target, puts the owner first.
	 */
	private void setMappingID(DesignObject ownerObj, DesignObject targetObj) {
		if (!(ownerObj.getDesignPart() instanceof LogicalDesign) && targetObj.getDesignPart() instanceof RelationalDesign) {
			id = targetObj.getShortObjectID() + ownerObj.getShortObjectID();
		}else {
			id = ownerObj.getShortObjectID() + targetObj.getShortObjectID() ;
		}	
		
	}

	public void setTargetID(String targetID) {
		this.targetID = targetID;
	}

	public void setOwnerID(String ownerID) {
		this.ownerID = ownerID;
	}

	/**
	 * Computes both container ids first, then returns the other side's container when id matches
	 * exactly one side. The string "null" comes back for a null id, a match on both sides, or no
	 * match.
	 */
	public String getOtherContainerID(String id) {
		if(id!=null) { 
			getOwnerContainerID();
			getTargetContainerID();
			if(id.equals(this.ownerContainerID) && !id.equals(this.targetContainerID)) {
				return this.targetContainerID;
			} else if(!id.equals(this.ownerContainerID) && id.equals(this.targetContainerID)) {
				return  this.ownerContainerID;
			}
		}
		return "null";
	}

	/**
	 * Created on first access and returned directly, so callers add ids to the mapping's own list.
	 */
	public List getColumns() {
		if(columns==null) {
			columns = new ArrayList();
		}
		return columns;
	}

	public List getAttributes() {
		if(attributes==null) {
			attributes = new ArrayList();
		}
		return attributes;
	}

	public List getIndexes() {
		if(indexes==null) {
			indexes = new ArrayList();
		}
		return indexes;
	}

	public List getKeys() {
		if(keys==null) {
			keys = new ArrayList();
		}
		return keys;
	}
	
	/**
	 * Checks the owner before the target and may trigger lazy lookup; returns null if neither side
	 * is loaded and logical.
	 */
	public DesignObject getLogicalObject() {
		DesignObject obj = getOwnerObject();
		if ( obj != null && obj.getDesignPart() instanceof LogicalDesign) {
			return obj;
		} else {
			obj = getTargetObject();
			if (obj != null && obj.getDesignPart() instanceof LogicalDesign) {
				return obj;
			}
		}
		return null;
	}
	
	/**
	 * Checks the target first, the reverse of getLogicalObject.
	 */
	public DesignObject getRelationalObject() {
		DesignObject obj = getTargetObject();
		if (obj !=  null && obj.getDesignPart() instanceof RelationalDesign) {
			return obj;
		} else {
			obj = getOwnerObject();
			if (obj != null && obj.getDesignPart() instanceof RelationalDesign) {
				return obj;
			}
		}
		return null;
	}
}
