/*
 * Base model element that gives each object a string ID with a shortened form, creation and change
 * records, free-text comment and notes, a lazily created property map, a read-only state and
 * references to an object in another design. Setters for user-edited data are guarded by
 * isWriteable, which follows isReadOnly; for a repository object in a design loaded from the
 * database, that state comes from the checkout flags. setDirty(true) stamps the change record with
 * the current time and user. Dependency lists are kept as comma-separated ID strings and resolved
 * to objects through the owning design's object lookup and then its correspondence map.
 */
package oracle.dbtools.crest.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JDialog;

import oracle.dbtools.crest.fcp.SearchDockable;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.metadata.ID_ObjectPropertyTranslator;
import oracle.dbtools.crest.model.persistence.db.RepositoryObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.propertymap.PropertyMap;
import oracle.dbtools.crest.util.propertymap.PropertyMapImplementation;
import oracle.dbtools.crest.util.string.StringUtilities;

/**
 * Subclasses supply the type name, the ID prefix and fireChange, which receives the name, changer
 * and engineer-flag events raised below.
 */
public abstract class ModelIDObject extends ModelObject implements PropertyMap,RepositoryObject,ID_ObjectPropertyTranslator,StorableObject{
   /**
    * Audit records: creation is set by the creator setters and loaders, change is also restamped
    * by setDirty(true).
    */
   private ObjectChange creation=new ObjectChange();
   private ObjectChange change=new ObjectChange();
   public boolean dirty=false;
   /**
    * Comment and notes start empty, and their setters turn null into "", so getters never return
    * null.
    */
   private String comment="";
   private String notes ="";
   public abstract String getObjectTypeName();
   /**
    * the previous object type name
    */
   public String getOldObjectTypeName() {
	      // By default the previous type name is the current one, so callers get the same value
	      // unless a subclass overrides this.
	      return  getObjectTypeName();
   }
   public void setComment (String comment){
      // On a read-only object the call is silently ignored, so the old comment stays.
      if( isWriteable()){
         if (comment != null) this.comment = comment;
         else                 this.comment = "";
      }
   }
   public void setNotes (String notes){
      if( isWriteable()){
         if (notes != null) this.notes = notes;
         else                 this.notes = "";
      }
   }

   public String getComment(){
      return comment;
   }
   public String getNotes(){
      return notes;
   }

   private String commentInRDBMS;
   public void setCommentInRDBMS (String commentInRDBMS) {
      // Null and the literal text "null" in any case, e.g. "NULL", are ignored and the earlier
      // value is kept.
      if (commentInRDBMS!=null && !"null".equalsIgnoreCase(commentInRDBMS)) {
         this.commentInRDBMS = commentInRDBMS;
      }
   }
      
   public String getCommentInRDBMS(){
      // An unset value is reported as "", never null.
      return commentInRDBMS==null ? "" : commentInRDBMS;
   }
   
   public ObjectChange getCreation(){
      return creation;
   }

   public String getCreationTime(){
      return getCreation().getTimeString();
   }

   
   public MDUser getCreator(){
      return getCreation().getUser();
   }

   public void setCreator(MDUser user){
      if( isWriteable()){
         getCreation().setUser(user);
      }
   }

   public ObjectChange getChange(){
      return change;
   }

   public MDUser getChanger(){
      return getChange().getUser();
   }

   public void setChanger(MDUser user){
      if( isWriteable()){
         // Users are compared by name, so passing a different user object with the same name fires
         // no event; both the current change user and the argument must be non-null.
         if (!getChange().getUser().getName().equals(user.getName())) {
          getChange().setUser( user);
          fireChange( ObjectChangeEvent.CHANGER_CHANGED );
         }
      }
   }

   public String getChangeTime(){
      return getChange().getTimeString();
   }

   protected String id;
   protected String shortID;
   protected int pathID=0;

   public void setObjectID (String id){
      // When an existing, different ID is replaced, the design is told the old and new ID first so
      // its index stays in step; the first assignment, while id is still null, skips this.
      if (this.id != null && !this.id.equals(id) && getDesign() != null)
         getDesign().updateDesignObjectId(this.id, id);
      this.id = id;
      // The short ID is recomputed on every assignment so it always matches id.
      resetShortID();
   }

   protected void resetShortID() {
      // it is possible that getObjectID is overwritten and does not call setObjectID
      if (id == null)
         id = getObjectID();
      shortID = getShortID(id);
   }

   /**
    * One scratch buffer shared by all instances; it is emptied before and after each use.
    */
   private static StringBuffer idbuf = new StringBuffer();

   public static String getShortID(String id){
      String s = id;
      if (id == null || "".equalsIgnoreCase(id)) {
         return id;
      }
      // Only IDs of six or five dash-separated parts are shortened: "a-b-c-d-e-f" gives "a-b-f",
      // "a-b-c-d-e" gives "a-e"; any other count, e.g. "a-b-c", is returned unchanged, and null or
      // "" is returned as is.
      String[] arr = id.split("-");
      if (arr.length == 6) {
         // Short ID consists of the first 2 parts and the last part
         // e.g., if ID is 1-2-3-4-5-6 then short ID would be 1-2-6
         idbuf.setLength(0);
         idbuf.append(arr[0]).append('-').append(arr[1]).append('-').append(arr[5]);
         s = idbuf.toString();
         idbuf.setLength(0);
      }
      else if (arr.length == 5) {
         // Short ID consists of the first part and the last part
         // e.g., if ID is 1-2-3-4-5 then short ID would be 1-5
         idbuf.setLength(0);
         idbuf.append(arr[0]).append('-').append(arr[4]);
         s = idbuf.toString();
         idbuf.setLength(0);
      }
      return s;
   }
   
   public String getObjectID (){
      return id;
   }

   public String getShortObjectID() {
      // Computed lazily on first request when no ID has been set yet.
      if (shortID == null)
      resetShortID();
      return shortID;
   }
   
   public int getPathID() {
      return pathID;
   }

   public void setPathID(int pathID) {
      this.pathID = pathID;
   }
   
   public String getPathIDString(){
      return String.valueOf(getPathID());
   }
   
   
   public String createGlobalID (){
      // The new ID goes through setObjectID, so the design index and the short ID are updated as
      // well.
      setObjectID(getAppView().getIDGenerator().createNewID());
      return getObjectID();
   }

   public static final String USER_GENERATED = Messages.getString("ModelIDObject.UserGenerated");
   /**
    * Objects start marked as user generated; getGenerator looks this ID up in the design.
    */
   private String generatorID = USER_GENERATED;

   public String getGeneratorID(){
      return generatorID;
   }

   public DesignObject getGenerator(){
      return getDesign().getDesignObject(getGeneratorID());
   }

   public void setGeneratorID(String generatorID){
      if( isWriteable()){
         this.generatorID = generatorID;
      }
   }

   public abstract String getIDPrefix();

   /**
    * Change listeners, exposed to subclasses for their fireChange.
    */
   private Set listeners = new HashSet();
   private boolean shouldEngineer = true;
   /**
    * Created only on first write through getProperties; null means no properties yet.
    */
   private PropertyMap properties;
   private boolean temporaryWriteable = false;
   protected transient boolean readOnly;
   /**
    * The flag is stored only when the effective state differs; for a repository object whose state
    * comes from checkout, e.g. not checked out by this user, setReadOnly(true) stores nothing.
    */
   public void setReadOnly(boolean readOnly){
     if (isReadOnly() != readOnly) {
      this.readOnly = readOnly;
     }
   }

   public void setTemporaryWriteable(boolean tempWriteable){
      temporaryWriteable = tempWriteable;
   }

   public boolean isTemporaryWriteable(){
      return temporaryWriteable;
   }


   public final void setReadWritable(boolean writable){
      setReadOnly(!writable);
   }

   public boolean isReadOnly(){
	   // Applies only to repository objects in a database-loaded design outside loading; during
	   // loading the plain flag is used, so the loader can still populate them.
	   if (getRepositoryOID() != null && getDesign().isLoadFromDB() && !getDesign().isLoading()) {
		   // Repository objects can only be edited when checked out by the current user
        return !isCheckedOutByMe();
	   }
      return readOnly;
   }

   /**
    * should not be overridden. Implement setReadOnly() instead
    */
   public final boolean isWriteable(){
      return ! isReadOnly();
   }

    private boolean nameFixed = false;
   public boolean isDirty() {
      return dirty;
   }

   public void setDirty(boolean dirty){
      this.dirty = dirty;
      // Only marking dirty restamps the change time and user; clearing the flag leaves the record
      // as it was.
      if( dirty ){
         getChange().setTimeNow();
         getChange().setUser( MDUserFactory.getInstance().getCurrentUser() );
      }
   }

   
   public boolean setName(String name){
	  // A fixed name blocks renaming; after a rename the containing set is re-sorted, if it sorts,
	  // so its order follows the new name before listeners are told.
	  if (!isNameFixed() && super.setName(name)){
         ElementSet set = getSet();
         if (set != null && set.canSort())
            set.sort();
         fireChange( ObjectChangeEvent.NAME_CHANGED );
         return true;
      } else {
         return false;
      }
   }

   public void setNameFixed(boolean nameFixed){
      // Only a real change of the flag marks the object dirty.
      if (this.nameFixed != nameFixed){
         this.nameFixed = nameFixed;
         setDirty(true);
      }
    }
    
    public boolean isNameFixed(){
        return nameFixed;
    }

   public void setShouldEngineer(boolean shouldEngineer){
      if (this.shouldEngineer != shouldEngineer){
         this.shouldEngineer = shouldEngineer;
         setDirty(true);
         // A change of this flag is reported with the NAME_CHANGED event type.
         fireChange( ObjectChangeEvent.NAME_CHANGED );
      }
   }

   public boolean getShouldEngineer(){
      return shouldEngineer;
   }

   protected Set getListeners(){
      return listeners;
   }

   protected abstract void fireChange(ObjectChangeEvent e);

   public void addReplaceLabeledComment(String label, String comment){
         // Any block between this label's start and end markers is removed first, then the new
         // labeled block is appended; e.g. replacing label X twice leaves one X block at the end.
         // The result is dropped if the object is read-only.
         String newComment = StringUtilities.removeAllBetween(getComment(), StringUtilities.labeledStart(label), StringUtilities.labeledEnd());
         newComment = new StringBuffer(newComment).append(StringUtilities.labeledComment(label, comment)).toString();
         setComment(newComment);
   }

      public void removeLabeledComment(String label){
         String newComment = StringUtilities.removeAllBetween(getComment(), StringUtilities.labeledStart(label), StringUtilities.labeledEnd());
         setComment(newComment);
   }

   public boolean isSystemObject() {
      return false;
   }

   public boolean belongsToDesign() {
      return belongsToDesign(getDesign());
   }

   public boolean shouldBeDroppedIndirectly() {
      return false;
   }

   public boolean belongsToDesign(Design design) {
      // When the design's current operation is 5 the owner check is skipped and every object
      // counts as belonging.
      if (design.getCurrentOperation() == 5)
         return true;
      return getOwnerDesignName().equals(design.getName());
   }

   public String getOwnerDesignName() {
      // System objects report the system design name; others report the explicit owner name, or
      // the design's file name when none was set.
      if (isSystemObject())
         return Design.getSystemDesignName();
      else if (ownerDesignName == null)
         return getDesign().getFileName();
      else
         return ownerDesignName;
   }

   private String ownerDesignName;
   public void setOwnerDesignName(String ownerDesignName) {
      // System objects keep no owner name of their own.
      if (!isSystemObject())
         this.ownerDesignName = ownerDesignName;
   }

   public boolean hasOwnerDesignName() {
     // A new design reports no owner name even if one was stored.
     return !getDesign().isNewDesign() && ownerDesignName != null;
   }

     public void setProperty(String key, String value){
          // Writing creates the property map on demand.
          getProperties().setProperty(key, value);
     }

    public void setOwnerDesign() {
    	setOwnerDesign(getDesign());
    }

    public void setOwnerDesign(Design design) {
    	setOwnerDesignName(design.getFileName());
    }

    
    public String getProperty(String key){
       return getProperties().getProperty(key);
    }

    public boolean hasProperty(String key) {
       // The query methods return false, do nothing or give an empty iterator when no map exists,
       // so reading never creates one.
       if (properties == null)
          return false;
       else
          return getProperties().hasProperty(key);
    }
    public boolean hasProperty(String key, String val) {
       if (properties == null)
          return false;
       else
          return getProperties().hasProperty(key, val);
    }

    public void removeProperty(String key){
       if (properties != null)
          getProperties().removeProperty(key);
    }

    public void clearProperties(){
       // Clearing ends with the map discarded, so the object returns to the no-properties state.
       getProperties().clearProperties();
       properties = null;
    }

    public Iterator getPropertyNames(){
       if (properties == null)
          return Collections.EMPTY_LIST.iterator();
       else
          return getProperties().getPropertyNames();
    }

    protected PropertyMap getProperties(){
        if (properties == null){
            properties = new PropertyMapImplementation();
        }
        return properties;
    }

    
   @Override
    protected void finalize() throws java.lang.Throwable{
      // Drops listener references when the object is finalized.
      listeners.clear();
      super.finalize();
   }

    private boolean existsInRepository;
    public void setPersisted(boolean isRepositoryObject){
        existsInRepository = isRepositoryObject;
    }
    
    public boolean getPersisted(){
        return existsInRepository;
    }

    private boolean dropEnabled = false;
    
    private static final Logger LOGGER = new Logger(ModelIDObject.class);

    public void remove(){
       // The base version only logs an error; types that can be removed override it.
       LOGGER.error("Remove not implemented for " + getObjectTypeName());
    }

    public int getMaxNameLength() {
       // Default limit of 18 characters; subclasses may return other limits.
       return 18;
    }
    
    public String getFilePath() {
        return getStorageName();
    }
    
    public void setFilePath(String path) {
     
    }

    public boolean isDropEnabled() {
        // When the application-wide flag is on, dropping also requires the object to be marked for
        // generation.
        if (ApplicationView.DROP_GENERATED_OBJECTS_ONLY)
            return dropEnabled && isMarkedGenerate();
        else
    	return dropEnabled;
    }

    public void setDropEnabled(boolean val) {
    	dropEnabled = val;
     }


    private boolean markedGenerate = true;
    public boolean isMarkedGenerate() {
    	return markedGenerate;
    }

	public void setMarkedGenerate(boolean val) {
		this.markedGenerate  = val;
	}

	
	private boolean isDialogVisible = false;

	public boolean isDialogVisible() {
	    // Asking while a dialog is recorded as visible also brings that dialog to the front.
	    if (isDialogVisible && propsDialog != null)
		     propsDialog.toFront();
	    return this.isDialogVisible;
	}


	/**
	 * Records both the visibility flag and the dialog; closePropertiesDialog disposes the dialog
	 * but does not change this flag.
	 */
	public void setDialogVisible(boolean newValue, JDialog jdlg) {
		this.isDialogVisible = newValue;
		propsDialog = jdlg;
	}


	public void showPropertyDialog() {
	}


	public void showPropertyDialogOnNew() {
	   // The settings decide whether a new object opens its dialog; showForFirstTime is true only
	   // during that call and is reset in finally even if the dialog throws.
	   if (getAppView().getSettings().showPropertiesDialogOnNew()) {
	      showForFirstTime = true;
	      try {
	         showPropertyDialog();
	      } finally {
	         showForFirstTime = false;
	      }
	   }
	}

	private boolean shouldMerge = true;
		
	public boolean shouldBeMerge() {
		return shouldMerge;
	}


	
	public void setShouldMerge(boolean val) {
        shouldMerge = val;
	}


	private boolean showForFirstTime = false;
	public boolean showForFirstTime() {
		return showForFirstTime;
	}


	
	public void setShowForFirstTime(boolean val) {
		this.showForFirstTime = val;
	}

	private int numID;

	public int getNumID() {
		return numID;
	}


	public void setNumID(int val) {
		numID = val;
	}
	
	public boolean showModal = false;

    private JDialog propsDialog = null;
	public void closePropertiesDialog() {
		if (propsDialog != null) {
			try {
				// Exceptions from disposing are swallowed so closing never propagates an error.
				propsDialog.dispose();
			} catch (Exception e) {
				
			}
		}
	}

	public JDialog getPropertiesDialog() {
		return propsDialog;
	}
	
	/* ************************************************
	 * 
	 * Repository integration
	 */
	private String repositoryOID = null;

	private String repositoryOVID = null;

	/**
	 * Checkout state read by isReadOnly for repository objects; checkedOutByMe alone decides
	 * whether such an object is editable.
	 */
	private boolean checkedOut = false;

	private String checkedOutBy = "";

	private boolean checkedOutByMe = false;
	
    public String getRepositoryOID(){
        return repositoryOID;
    }
    public void setRepositoryOID(String s) {
        repositoryOID = s;
    }
	
    public String getRepositoryOVID(){
        return repositoryOVID;
    }
    public void setRepositoryOVID(String s) {
        repositoryOVID = s;
    }


	public boolean isCheckedOut() {
		return checkedOut;
	}

	public void setCheckedOut(boolean checkedOut) {
		this.checkedOut = checkedOut;
	}

	public String getCheckedOutBy() {
		return checkedOutBy;
	}

	public void setCheckedOutBy(String checkedOutBy) {
		this.checkedOutBy = checkedOutBy;
	}
	
	public boolean isCheckedOutByMe() {
		return checkedOutByMe;
	}

	public void setCheckedOutByMe(boolean checkedOutByMe) {
		this.checkedOutByMe = checkedOutByMe;
	}

	
	public boolean canBedeleted() {
		return true;
	}
	
       protected RepositoryObject pac_Element;

	public RepositoryObject getPAC_Element() {
	      return pac_Element;
	}
	   
	public boolean isPAC_Element() {
	      return pac_Element == null;
	}
	
	public void setPAC_Element(RepositoryObject po) {
	      pac_Element = po;
	}

	public String getCreatedBy() {
		return getCreator().getName();
	}

	public void setCreatedBy(String user) {
		// The user is looked up by name through the user factory rather than created here.
		getCreation().setUser(MDUserFactory.getInstance().getUser(user));
	}

	public String getChangedBy() {
		return getChanger().getName();
	}

	public void setChangedBy(String user) {
		getChange().setUser(MDUserFactory.getInstance().getUser(user));
	}

	public String getCreatedTime() {
		// Created and changed times are exchanged as strings in UTC; the setters parse them back.
		return getCreation().getTimeString("UTC");
	}

	public void setCreatedTime(String dateTime) {
		// Null or empty input keeps the existing creation time.
		if (dateTime != null && !"".equals(dateTime))
			getCreation().setTimeString(dateTime);
	}

	public String getChangedTime() {
		return getChange().getTimeString("UTC");
	}

	public void setChangedTime(String dateTime) {
		// As the creation time: a design read back keeps the change times it was saved with.
		if (dateTime != null && !"".equals(dateTime))
			getChange().setTimeString(dateTime);
	}

	public Object translateIdToObject(String type, String ID) {
		// Resolution tries the design's own object index first, then its correspondence map, keyed
		// by the ID string; without a design the result is null. The type argument is not
		// consulted.
		Design d = getDesign();
	    Object obj = null;
		if (d != null ) {
			obj = d.getDesignObject(ID);
			if(obj != null)
				return obj;
			Map map = d.getCorrespondenceMap();
			if (map != null) {
				obj = map.get(ID);
			}
		}
		return obj;
	}

	public String translateObjectToID(String type, Object o) {
		// Anything that is not a ModelIDObject, including null, has no ID here.
		if (o != null && o instanceof ModelIDObject)
			return ((ModelIDObject) o).getObjectID();
		return null;
	}
	
	protected String segmentedStorageName;
	public String getStoragePath() {
		return null;
	}
	
	public String getStorageName() {
		return null;
	}

	
	public String getSegmentedStorageName() {
	   // Falls back to the plain storage name until a segmented name has been set.
	   if (segmentedStorageName == null)
	      return getStorageName();
		return segmentedStorageName;
	}
	
	protected String directorySegmentName = "";
	
	public void setSegmentedStorageName(String val) {
		segmentedStorageName = val;
	}
	
	
	public String getDirectorySegmentName() {
	   return directorySegmentName;
	}
	
	public void setDirectorySegmentName(String val) {
		directorySegmentName = val;
	}	
	
	public void setDirectorySegmentName(String val, boolean fixed) {
		directorySegmentName = val;
	}
	
	
	/**
	 * Each ID in the value that the design's correspondence map knows is replaced by the mapped
	 * object's own ID; without a design, without a map, or for null or "" input the value comes
	 * back unchanged.
	 */
	public String replaceIDsInValue(String val) {
		if (val == null || "".equals(val))
			return val;
		Design d;
		String returnVal = val;
		ModelIDObject obj = null;		
		if ((d = getDesign()) != null) {
			Map correspondanceMap = d.getCorrespondenceMap();
			if (correspondanceMap != null) {
                StringTokenizer st = null;
                // A comma after the first character selects a comma list; otherwise a space inside
                // the trimmed text selects a space list; otherwise the whole value is one key.
                if (val.indexOf(',') > 0)
                  st = new StringTokenizer(val,",");
                else if (val.trim().indexOf(' ') > 0)
                   st = new StringTokenizer(val.trim(), " ");
                if (st != null) {
                    String nextToken = null;
                    boolean fromFirstTime = true;
                    while (st.hasMoreTokens()) {
                     nextToken = st.nextToken();
                     // Lookup uses the trimmed token, but a token with no match is copied
                     // untrimmed, so "a, b" with no matches stays "a, b".
                     String key = nextToken.trim();
                     obj = (ModelIDObject)correspondanceMap.get(key);
                     if(obj != null && obj.getObjectID() != key) {
                           nextToken = obj.getObjectID();
                     }
                     // Tokens are always rejoined with commas, so with "a" mapped to an object
                     // with ID X, the space list "a b" becomes "X,b".
                     if (fromFirstTime) {
                        returnVal = nextToken;
                        fromFirstTime = false;
                     } else {
                        returnVal += "," + nextToken;
                     }
                    }                   
                } else {
					// The single-value case looks up the value as given, without trimming.
					obj = (ModelIDObject)correspondanceMap.get(val);
					if (obj != null) {
						val = obj.getObjectID();
					}
                  returnVal = val;
                }
			}
		}
		return returnVal;
	}

	public ElementSet getSet() {
		return null;
	}
	
	private String remoteObjectID = "";
	public boolean isRemoteObject() {
		// An object is remote exactly when it holds a non-empty remote object ID.
		return remoteObjectID != null && !"".equalsIgnoreCase(remoteObjectID);
	}
		
	public String getRemoteObjectID() {
		return remoteObjectID;
	}

	public void setRemoteObjectID(String val) {
		remoteObjectID = val;
	}
	
    private String remoteModelID = "";
    public String getRemoteModelID() {
       return remoteModelID;
    }

    public void setRemoteModelID(String val) {
       remoteModelID = val;
    }

	public String getRemoteObjectStorageName() {
		// When the design knows a storage path for the remote design, it is prefixed to the
		// relative name; otherwise the relative name alone is returned.
		String val = getDesign().getDesignStoragePath(getRemoteDesignID());
		if (val != null)
			return val+ getRemoteObjectRelativeStorageName();
		return getRemoteObjectRelativeStorageName();
	}
	

	
	public ArrayList<SearchDockable> getAllSearchDockables(){
	   return null;
	}
	
	public void addSearchDockable(SearchDockable searchDockable){
	}
	
	public SearchDockable getLastNonPinnedSearchDockable(){
	   return null;
	}
	
	public int getSearchDockableIdSequence(){
	   return 0;
	}
	
	public void closeAllSearchDockables(){}
	
	private String remoteDesignID =  "";

	public String getRemoteDesignID() {
		return remoteDesignID;
	}

	public void setRemoteDesignID(String val) {
		remoteDesignID = val;
	}
	
	private String remoteObjectRelativeStorageName = "";
	public String getRemoteObjectRelativeStorageName() {
		return remoteObjectRelativeStorageName;
	}

	public void setRemoteObjectRelativeStorageName(String val) {
		remoteObjectRelativeStorageName = val;
	}
	
	public String getRelativeStorageName() {
		Design d = getDesign();
		// The design's storage path and the segmented storage name must be non-null. The result is
		// the part after the design path when the object path starts with it, e.g. "/d/" and
		// "/d/x/y.xml" give "x/y.xml"; otherwise null.
		String designPath = d.getStoragePath();
		String path = getSegmentedStorageName();
		int indexPath = path.indexOf(designPath);
	    if ( indexPath == 0)
	    	return path.substring(designPath.length());
	    else
	    	return null;
	}
	
	// takes over the remote references of the given object, or references the object itself if it is local
	public void setAllRemoteObjectIDsAndPath(ModelIDObject object) {
		ModelIDObject idObj = object;
		// A remote source passes on its own remote references, so the copy points at the same
		// original object rather than at the source.
		if (idObj.isRemoteObject()) {
			setRemoteObjectID(idObj.getRemoteObjectID());
            setRemoteModelID(idObj.getRemoteModelID());
			setRemoteDesignID(idObj.getRemoteDesignID());
			setRemoteObjectRelativeStorageName(idObj.getRemoteObjectRelativeStorageName());
		} else {
			// A local source is referenced directly by its ID, model ID, design ID and path
			// relative to its design.
			setRemoteObjectID(idObj.getObjectID());
            setRemoteModelID(idObj.getModelID());
			setRemoteDesignID(idObj.getDesign().getObjectID());
			setRemoteObjectRelativeStorageName(idObj.getRelativeStorageName());
		}
	}
	
	// copies the remote references to the given object if this object is remote
	public void copyAllRemoteObjectIDsAndPath(ModelIDObject tobject) {
		// A local object leaves the target's remote fields unchanged.
		if (isRemoteObject()) {
			tobject.setRemoteObjectID(getRemoteObjectID());
            tobject.setRemoteModelID(getRemoteModelID());
			tobject.setRemoteDesignID(getRemoteDesignID());
			tobject.setRemoteObjectRelativeStorageName(getRemoteObjectRelativeStorageName());
		}
	}
	
    public String getModelID() {
    	return null;
    }
    
	public void copyDynamicProperties(ModelIDObject tobject) {
		// The target is cleared first so it ends with exactly this object's properties; null
		// values are skipped.
		tobject.clearProperties();
		String propName = null;
		String propValue = null;
		Iterator it = getPropertyNames();
		while (it.hasNext()) {
			propName = (String)it.next();
			propValue = getProperty(propName);
			if (propValue != null)
				tobject.setProperty(propName, propValue);
		}
	}
	
	private List<ModelIDObject> parsedDependOnList;
	public List<ModelIDObject> getParsedDependOnList() {
		// Parsing happens whenever the list is empty, so an emptied list is rebuilt from the
		// stored string on the next call; IDs that do not resolve are dropped.
		if (parsedDependOnList == null)
			parsedDependOnList = new ArrayList<ModelIDObject>();
		if (parsedDependOnList.size() == 0)
			parseInlineIdList(parsedDependOnString, parsedDependOnList, this);
		return parsedDependOnList;
	}
	
	private boolean parsedForDependency = false;
	public boolean isParsedForDependency() {
		return parsedForDependency;
	}
	
	public void setParsedForDependency(boolean val) {
		this.parsedForDependency = val;
	}
	private String parsedDependOnString ;
	public String getParsedDependOnString() {
		// Once the list has entries it is the source of truth and the string is rebuilt from it;
		// an empty list leaves the stored string as it was.
		if (parsedDependOnList != null && parsedDependOnList.size() > 0)
			parsedDependOnString = ModelIDObject.getInlineIdList(parsedDependOnList);
		return parsedDependOnString;
	}
	
	public void setParsedDependOnString(String add) {
		parsedDependOnString = add;
	}
	
	public static String getInlineIdList(List<ModelIDObject> list) {
		// Objects with IDs A and B give "A,B"; an empty list gives null, not "".
		if (list.size() > 0) {
    		boolean fromFirstTime = true ;
    		StringBuffer sb = new StringBuffer();
            for (ModelIDObject obj : list) {
               if (!fromFirstTime) 
                  sb.append(',');
               else
                  fromFirstTime = false;
               sb.append(obj.getObjectID());
             }
            return sb.toString();
    }
	return null;
	}
	
	
	public static void parseInlineIdList(String val, List<ModelIDObject> list, ModelIDObject obj) {
		if (val == null || "".equals(val))
			return;
		// Commas split the list; only when there is no comma and the trimmed text has an inner
		// space are spaces used instead. Comma-separated tokens are not trimmed, so "A, B" looks
		// up "A" and " B".
		String[] all = val.split(",");
		if (all.length == 1 && val.trim().indexOf(' ') > 0) {
			all = val.trim().split(" ");
		}
		for (int i = 0; i < all.length; i ++) {
			// Each token is resolved through the given object's design; tokens that match nothing
			// are skipped rather than added as null.
			Object o = obj.translateIdToObject("parsedDependOnID", all[i]);
			if (o != null)
				list.add((ModelIDObject)o);
		}
	}	
}
