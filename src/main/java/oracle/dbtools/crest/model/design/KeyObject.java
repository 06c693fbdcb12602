/*
 * Models a key over a subset of a container's elements that can be unique, the container's primary
 * key, an OID key, or tied to one FK index association. PK status is read from the container's
 * current PK and from a transient flag that marks this key as PK before the container lists it.
 * setPK keeps the two in step, demotes the previous PK, makes the elements non-nullable and fires
 * change events unless backup is set. Becoming PK clears unique and dropping PK sets it. The
 * remaining methods look up deleted extended mappings, copy element membership into another
 * container by ID or name, and keep the container's local ID map current.
 */
package oracle.dbtools.crest.model.design;

import java.util.Collection;
import java.util.List;

import oracle.dbtools.crest.model.Constants;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.SubsetCO;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.DesignPartView;

public abstract class KeyObject extends SubsetCO  implements Constants  {

	// the elements point to the elements of the containing ContainerWithKeyObject
	
	protected boolean unique = false;
	private FKIndexAssociation fkassociation = null; // can only have one
														// association
	private boolean oidKey = false;
	/**
	 * Not persisted. It is true while this key counts as PK even though the container may not hold
	 * it yet. isPK checks it first and setUnique clears it.
	 */
	private transient boolean isPK_temp = false;
	
	public KeyObject(DesignPart designpart) {
		super(designpart);
	}

	public boolean isValidPK() {
		// valid when not empty and no element allows nulls
		boolean valid;
		ContainedObject[] tempElements = getElements();
		if (tempElements.length == 0)
			return false;
		valid = true;
		for (int i = 0; i < tempElements.length; i++) {
			valid = valid && !tempElements[i].getNullsAllowed();
		}
		return valid;
	}
	/**
	 * Afterwards isValidPK is true whenever the key has at least one element; an empty key stays
	 * invalid.
	 */
	public void makeValidPKIfNotEmpty() {
		// set nullsAllowed = false for Columns
		ContainedObject[] elements = getElements();
		for (int i = 0; i < elements.length; i++) {
			elements[i].setNullsAllowed(false);
		}
	}

	/**
	 * Does nothing when the value is unchanged. On a change it clears the transient PK flag,
	 * pushes the new value to each element, and fires KEY_CHANGED_TO_UNIQUE or
	 * KEY_CHANGED_NO_UNIQUE unless backup is set.
	 */
	public void setUnique(boolean b) {						
		if (this.unique != b) {
			this.unique = b;
			isPK_temp = false; // reset
			setColumnsState(b);
        	Object el=null;
			if (b) {
				el = ObjectChangeEvent.KEY_CHANGED_TO_UNIQUE;
			} else {
				el = ObjectChangeEvent.KEY_CHANGED_NO_UNIQUE;				
			}
			if (!backup) {
				// send an event
				fireChange((ObjectChangeEvent) el);
			}
		}
	}

	public boolean isUnique() {
		return unique;
	}
	
	/**
	 * setPK returns early without touching nullability when there is no top-level container; this
	 * second call still makes the elements non-nullable in that case.
	 */
	public void makePK() {
		setPK(true);
		makeValidPKIfNotEmpty();

	}
	/**
	 * Only elements whose unique flag differs from b get a setter call.
	 */
	public void setColumnsState(boolean b) {
		ContainedObject[] elements = getElements();
		for (int i = 0; i < elements.length; i++) {
			if (elements[i].isUnique() != b)
			   elements[i].setUnique(b);
		}
	}
	// set this key to be the pk or not
	public void setPK(boolean b) {
		// Example: making key B the PK while A holds it demotes A (PK_REMOVED, A becomes unique),
		// records B in the container, makes B's elements non-nullable, fires KEY_CHANGED_TO_PK,
		// and leaves B non-unique.
		boolean isThisPK = isPK();
		if (!isThisPK && !b)
			return;
		// no change
		if (isThisPK == b) {
			if (b) { // ensure set just in case our isPk state was set by file load
				((ContainerWithKeyObject) this.getTopLevelContainer()).setPK(this);	
			}
			return;
		}
		// A PK is not also flagged unique. This clear happens before the container check, so it
		// stays in effect even when the method returns at the next step.
		if (b && this.isUnique()) {
			this.setUnique(false);
		}
		if (this.getTopLevelContainer() == null) {
			return;
		}
		KeyObject newPK = null;
		if (b ) {
			newPK = this;
		}
		KeyObject oldPK = ((ContainerWithKeyObject) this.getTopLevelContainer()).getPK();
		
		ObjectChangeEvent el = null;
		boolean hasKey = ((ContainerWithKeyObject) this.getTopLevelContainer()).hasKey(this);
		if (b ) {
			// Only a different previous PK is demoted. Its transient flag is cleared so that its
			// isPK falls back to the container.
			if (oldPK != null && oldPK != newPK && b) {
				oldPK.firePKRemoved();
				oldPK.isPK_temp=false;
			}
			if (hasKey) {
    			((ContainerWithKeyObject) this.getTopLevelContainer()).setPK(newPK);
	    		isPK_temp = true;
				makeValidPKIfNotEmpty();
		    	el = ObjectChangeEvent.KEY_CHANGED_TO_PK;				
			} else {
    			// The container does not list this key, so PK status is recorded only in the
    			// transient flag, and no event is fired.
    			isPK_temp = true;
				makeValidPKIfNotEmpty();	    		
			}
		} else {
			isPK_temp = false; // reset			
			// The container's PK is set to null only when the container lists this key.
			if (isThisPK && hasKey) {
        		((ContainerWithKeyObject) this.getTopLevelContainer()).setPK(newPK);
			}
	    	el = ObjectChangeEvent.KEY_CHANGED_NO_PK;						
		}

		if ((!backup) && el != null) {
			//send an event 
			fireChange(el);
		}
		// Dropping PK makes the key unique. Unless backup is set, this fires KEY_CHANGED_TO_UNIQUE
		// after the NO_PK event.
		if (!b) {
			if (!this.isUnique()) { //PK is a unique object
			    this.setUnique(true);
			}
		}

	}

	/**
	 * Called on the old PK when another key takes over. The event fires before setUnique, so
	 * listeners see the removal first.
	 */
	public void firePKRemoved() {
		fireChange(ObjectChangeEvent.PK_REMOVED);
		this.setUnique(true);    		
	}

	/**
	 * False whenever there is no top-level container, even with the transient flag set. Otherwise
	 * the key counts as PK if it is the container's PK object or shares its object ID, provided
	 * the container lists this key.
	 */
	public boolean isPK() {
		if (this.getTopLevelContainer() != null) {
			if (isPK_temp) { // this key is PK even if not yet set as PK in the container
				return true;		
			}
			ContainerWithKeyObject containerObject = ((ContainerWithKeyObject)getTopLevelContainer());
  		    KeyObject pk = containerObject.getPK();
    		if (pk != null && containerObject.hasKey(this)) {
    			if (this == pk) {
    				return true;
    			} else {
   				    String pkid = pk.getObjectID();
                    if ((pkid != null) && pkid.equals(getObjectID())) {
	    				return true;
                   }
                }
    		
    		}
		} 
		return false;
	}

	public boolean isFK() {
		return getFKAssociation() != null;
	}

	public FKIndexAssociation getFKAssociation() {
		return fkassociation;
	}

	public void setFKAssociation(FKIndexAssociation a) {
		this.fkassociation = a;
	}

	/**
	 * The subset removal runs first, then the container drops its reference to this key.
	 */
	public void remove() {
		super.remove();
		if (getContainerWithKeyObject() != null ) {
			getContainerWithKeyObject().remove(this);
		}
	}

	public ContainerWithKeyObject getContainerWithKeyObject() {
		return (ContainerWithKeyObject)getTopLevelContainer();
	}
    /**
     * A read-only container makes the key read-only whatever the key's own state.
     */
    public boolean isReadOnly() {
    	 if (getContainerWithKeyObject() != null) {
    	    if (getContainerWithKeyObject().isReadOnly()) {
    		    return true;
    	    }
    	 }
        return super.isReadOnly();
    }	
    
	public boolean hasRepresentationInDPV(DesignPartView dv) {
		return getContainerWithKeyObject().hasRepresentationInDPV(dv);
	}
	
	public boolean isOidKey() {
		return oidKey;
	}
	public void setOidKey(boolean oidKey) {
		this.oidKey = oidKey;
	}	
	
	/**
	 * The cast requires getElements to return an Attribute array. The result is true as soon as
	 * one element is an FK attribute.
	 */
	public boolean hasFKAttribute() {
		Attribute [] atts =  (Attribute []) getElements();

		for (int i = 0; i < atts.length; i++) {
		   if (atts[i].isFKAttribute()) {
			   return true;
		   }
		}		
		return false;
	}
	/**
	 * Returns the first FK attribute in element order, or null.
	 */
	public Attribute getFKAttribute() {
		Attribute [] atts =  (Attribute []) getElements();

		for (int i = 0; i < atts.length; i++) {
		   if (atts[i].isFKAttribute()) {
			   return atts[i];
		   }
		}		
		return null;
	}	
	
	protected void assignLocalID(ModelIDObject o) {
		// do nothing
	}

	/**
	 * Returns the first deleted mapping of this key in the container's design part whose recreated
	 * container ID matches the container's ID. A mapping also matches when its other container,
	 * seen from this key's own container, has that ID. Returns null if nothing matches.
	 */
	public XtdMapping getDeletedMapping(ContainerWithKeyObject container) {
		String recreatedID = container.getObjectID();
		List<XtdMapping> lst = getDesign().getExtendedMap().getDeletedMappingsForDesignPart(this, container.getDesignPartId());
		if (lst.size() > 0) {
			for (int i = 0; i < lst.size(); i++) {
				XtdMapping e = lst.get(i);
				if (recreatedID.equals(e.getRecreatedContainerID())){
					return e;
				}
				if (getContainerObject() != null) {
					String oppositeID = e.getOtherContainerID(getContainerObject().getObjectID());
					if (recreatedID.equals(oppositeID)){
						return e;
					}					
				}
			}
		}
		return null;
	}
	/**
	 * Same search, except that the second test uses the container ID derived from the mapping's
	 * deleted object ID.
	 */
	public XtdMapping getDeletedMapping(String containerId, String designPartID) {
		List<XtdMapping> lst = getDesign().getExtendedMap().getDeletedMappingsForDesignPart(this, designPartID);
		if (lst.size() > 0) {
			for (int i = 0; i < lst.size(); i++) {
				XtdMapping e = lst.get(i);
				if (containerId.equals(e.getRecreatedContainerID())){
					return e;
				}
				if (containerId.equals(ContainerObject.getContainerID_From(e.getDeletedID()))){
					return e;
				}
			}
		}
		return null;
	}	
	
	/**
	 * Only true propagates up; clearing the flag leaves the container dirty.
	 */
	public void setDirty(boolean b) {
		super.setDirty(b);
		if (b && getContainerObject() != null) {
			getContainerObject().setDirty(b);
		}
	}
	
	/**
	 * Rebuilds the target's element list from the target's own container. Each element is matched
	 * by object ID, then by name, and elements with no match are dropped.
	 */
	public void copy(DesignObject d) {
   	  super.copy(d);//must be first
   	  KeyObject uniqueT = (KeyObject) d;
      uniqueT.setOidKey(isOidKey());
   	  ContainerWithKeyObject containerT = uniqueT.getContainerWithKeyObject();
   	  uniqueT.getElementsCollection().clear();
   	  Collection<ContainedObject> elements = getElementsCollection();
   	  for (ContainedObject e : elements) {
   		  ContainedObject element = containerT.getElementByID(e.getObjectID());
   		  if (element == null) {
   			  // try name
   			  element = containerT.getElementByName(e.getName());
   		  }
   		  if (element != null) {
   			  uniqueT.getElementsCollection().add(element);
   		  }
   	  }
	}
	
	public void setObjectID(String id) {
		// A first ID (old ID null) is added to the container's local map, and a real change
		// renames the entry. Setting the same ID or a null ID leaves the map unchanged.
		String oldId = getObjectID();
		super.setObjectID(id);
		// keep parent container Map up to date after setObjectID
		ContainerObject containerWithKey = getContainerWithKeyObject();
		if (containerWithKey != null) {
			if (oldId == null) {
			   containerWithKey.putInLocalIDMap(id, this);			
			}
		}
		if (containerWithKey != null && (id != null && oldId != null && !id.equals(oldId))) {
			containerWithKey.updateLocalObjectId(oldId, id);		
		}
	}
}
