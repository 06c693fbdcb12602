package oracle.dbtools.crest.model.design;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.dbtools.crest.model.ChangeRequest;
import oracle.dbtools.crest.model.ElementSet;
import oracle.dbtools.crest.model.LongNameObject;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.ObjectListener;
import oracle.dbtools.crest.model.RemoteObjectListener;
import oracle.dbtools.crest.model.TopViewCollection;
import oracle.dbtools.crest.model.businessinfo.BIDocument;
import oracle.dbtools.crest.model.businessinfo.BIResponsibleParty;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.process.ProcessModel;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.persistence.db.RepositoryObject;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Base class for all model objects that belong to a design object set.
 */
public abstract class DesignObject extends ModelIDObject
                                   implements LongNameObject, RemoteObjectListener {

    /** 
     * Old name of an object, prior to changing the name (getLongName will return the new name).
     * It is used while name change is in progress - to be able to use the old name to access
     * the relevant MDI windows. 
     */
    protected String oldName = null;

    protected DesignObjectSet containerSet = DesignObjectSet.NULL_SET;

    /** Internal variable used to avoid infinite recursive calls to remove(). */
    private boolean isBeingRemoved = false;
    /**
     * Set after the removal listeners have run, or directly by setRemoved.
     */
    private boolean removed = false;

    /** The view on the DesignPart canvas that the model object is represented with. */
    private TopView topView = null;

    /** DesignPart object that holds the design object. */
    private DesignPart designPart;

    
    /** List of measurements on the design object. */
    private ArrayList measurements;

    /** Requests that refer to the design object */
    private ArrayList requests;

    /** Documents that refer to the design object */
    private List documents;

    /** Responsible persons for the design object */
    private List responsibleParties;

    /** If design object is imported - reference to the design it is imported from */
    private Design importedDesign;

    /** If design object is imported - it's object id in the original design. */
    private String importedId;

    private boolean visible = true;

    private static final Logger LOGGER = new Logger(DesignObject.class);
    
    /** Hashtable for LDM objects that maps RelationalDesign ID to bool (engineerTo). */
    private Map engineerTo = new Hashtable();
    
    private Color backgroundColor = null;
    private Color foregroundColor = null;
    private boolean useDefaultColor = true;
    /**
     * Copied to other objects only when default colours are off.
     */
    private int lineWidth = 1;

    /**
     * Backup objects are not renamed in the set and do not register measurements with the design.
     */
    protected boolean backup = false;

    /** 
     * Set of objects that are used for remote composition. 
     * When the design which belongs to this object changes, update method is fired for all
     * the objects from this set.
     */
    private Set remoteObjectListeners = new HashSet();

    /**
     * List of properties that need not be copied when copying from remote object.
     */
    private static final String[] excludeProps = new String[] { "id", "objectID", "remoteObjectID", "remoteModelID", "remoteObjectStorageName" };

    protected boolean selected;

    /**
     * Version of the design that this object was loaded from.
     * Initial value is 0, which stays unchanged when no version info is loaded.
     */
    private float loadedVersion = 0;

    
    /**
     * Returns the version of this DesignObject class.
     * 
     * @return the object class version
     */
    public float getVersion() {
        return 1;
    }

    
    /**
     * @param designPart DesignPart that holds the DesignObject.
     */
    public DesignObject(DesignPart designPart) {
        this.designPart = designPart;
        if (designPart != null) {
            // The name is cleared so that getName later asks the container set for a generated
            // one.
            this.name = null;
            setDesign(designPart.getDesign());
            
            // Objects created after the part finished loading count as changes; those created
            // during loading do not.
            if (designPart.isLoaded())
                setDirty(true);
        }
        
    }

    /**
     * Sets the ElementSet as a container of the DesignObject.
     * @param containerSet
     */
    public void setDesignObjectSet(DesignObjectSet containerSet) {
        // containerSet is never left null; null is replaced by NULL_SET.
        this.containerSet = containerSet;
        if (containerSet == null)
            this.containerSet = DesignObjectSet.NULL_SET;
    }

    /**
     * Returns the ElementSet that contains the object.
     * @return the ElementSet
     */
    public DesignObjectSet getDesignObjectSet() {
        return containerSet;
    }

  

    
    /**
     * @see ModelObject#setName
     */
    public boolean setName(String name) {
        // Only allow change if we can write.
        if (!isWriteable()) {
            return false;
        }
        if (isNameFixed()) {
            return false;
        }
        // ignore name change when the name is unchanged
        if (name != null && name.equals(this.name)) {
            return true;
        }
        
        // Use getLongName for name change event, unless container object.
        boolean renameFull = this instanceof ContainerObject && !(this instanceof Table) && !(this instanceof TableView);
        // Container objects other than tables and views are keyed in the set by their short name;
        // all others, Table and TableView included, by their long name. Old and new keys must be
        // built the same way.
        String oldnm = renameFull ? getName() : getLongName();
        String oldnamestatic = this.name;
        this.name = name;
        String newnm = renameFull ? getName() : getLongName();
        if (this instanceof ContainedObject) {
            ContainedObject object = (ContainedObject)this;
            // Nested objects are not renamed in the set
            if (object.isNested()) {
                // Nested objects keep the new name but are not renamed in the set and fire no
                // event.
                return true;
            }
            // Old and new is the long name in this case but we need to consider schema also
            if (this instanceof Column && ((Column)this).getContainer() != null) {
                String sdoName = ((Column)this).getContainer().getSchema();
                // Columns of a table with a schema are keyed schema-prefixed, e.g. with schema
                // "HR" a key "X" becomes "HR.X".
                if (!"".equals(sdoName)) {
                    oldnm = sdoName + "." + oldnm;
                    newnm = sdoName + "." + newnm;
                }
            }
        }
        // this.name already holds the new value here. A case-only change, or a long name equal to
        // the previous short name, is accepted without renaming in the set or firing NAME_CHANGED.
        if( newnm.equalsIgnoreCase(oldnamestatic)) {
        	return true;
        }
        // Backup objects are not renamed in the set
        if (isBackup()) {
        	 return true;
        }
        // Unless the object is a Relation, the derived long name must end with the requested name,
        // because the variant step below cuts the short name from the tail of the long name.
        if (!newnm.endsWith(name) && !(this instanceof Relation)) {
            this.name = oldnamestatic;
            return false;
        }
        // On success oldName keeps the pre-rename short name, so windows found by it can still be
        // reached; on failure a name variant is tried.
        if (containerSet.changeName(oldnm, newnm, this)) {
            oldName = oldnamestatic; // The old name of this object before changing the name.
            ObjectChangeEvent.NAME_CHANGED.setAffected(this);
            fireChange(ObjectChangeEvent.NAME_CHANGED);
            return true;
        }
        String packageName = null;
        if (this instanceof ContainerObject) {
            ContainerObject co = (ContainerObject) this;
            if (co.getSchemaObject() != null)
                packageName = co.getSchemaObject().getName();
        }
        String newname = attemptNameVariant(packageName, newnm);
        // try the name variant instead
        if (newname != null) {
            // The variant replaces the whole long name, so the short name is cut from its tail,
            // starting where the short name began in newnm. Example: newnm "HR.EMP" (6 chars) and
            // name "EMP" (3 chars) with variant "HR.EMP_1" give substring(3), which is "EMP_1".
            this.name = newname.substring(newnm.length() - name.length());
            if (containerSet.changeName(oldnm, newname, this)) {
                oldName = oldnamestatic;
                ObjectChangeEvent.NAME_CHANGED.setAffected(this);
                fireChange(ObjectChangeEvent.NAME_CHANGED);
                return true;
            } else {
                // The set also rejected the variant, so the previous name is restored.
                this.name = oldnamestatic;
                return false;
            }
        }
        // No variant is available; the name is restored and the set is left unchanged.
        this.name = oldnamestatic;
        return false;
    }

    /** 
     * Try to make a unique name.
     * @param packageName the qualifying package name i.e. left most portion of a long name
     * @param candidateFullName the full name of the object
     * @return the name variant, or null if name variants are not created
     */
    protected String attemptNameVariant(String packageName, String candidateFullName) {
    	if (getDesignObjectSet() != null
    			&& getDesignObjectSet().getCreateNameVariants() == true) {
   			// Returns null when the set does not create variants; the caller then fails the
   			// rename.
   			return getDesignObjectSet().createNameVariant(packageName, candidateFullName);
   		}
   		return null;
    }

    protected String attemptNameVariant(String candidateFullName) {
    	if (getDesignObjectSet() != null
    			&& getDesignObjectSet().getCreateNameVariants() == true) {
   			return getDesignObjectSet().createNameVariant(candidateFullName);
   		}
   		return null;
    }

    /**
     * @see ModelObject#getName()
     */
    public String getName() {
        // The generated name is stored, so it stays fixed after the first call.
        if ((name == null || "".equals(name)) && containerSet != null)
            name = containerSet.createName(this);
        return name;
    }
    
    /**
     * Returns the old name of the object. This will be relevant only temporarily 
     * while the change of  name is in progress.
     * 
     * @return the old name of the object, or the current name if no old name is set.
     */
    public String getOldName() {
        if (oldName == null) {
            // Without a recorded old name the current name is returned.
            return getName();
        }
        return oldName;
    }
    
    /** 
     * Sets <code>oldName</code> to the specified value (to the new name, e.g. after finishing the 'change name' operation).
     */
    public void setOldName(String oldName) {
        this.oldName = oldName;
    }

    public static DesignObject[] getDesignObjectPrototypeArray() {
        return PROTOTYPE;
    }


    /**
     * @see LongNameObject#getLongName
     */
    public String getLongName() {
        return getName();
    }

    
    public String getVeryLongName() {
        return getLongName();
    }
    
    public String getLongNameDDL() {
        // The schema is included only when the settings ask for it.
        if (getDesign().getAppView().getSettings().isIncludeSchemaInDDL()) {
            return getLongName();
        } else {
            return getName();
        }
    }

    public String getVeryLongNameDDL() {
        if (getDesign().getAppView().getSettings().isIncludeSchemaInDDL()) {
            return getVeryLongName();
        } else {
            return getLongName();
        }
    }

    /**
     * @see Object#toString
     */
    public String toString() {
        return getLongName();
    }


    /**
     * @return the list of Measurements associated with the DesignObject.
     */
    public List getMeasurements() {
        if (measurements == null)
            measurements = new ArrayList();
        return measurements;
    }

    
    /**
     * Adds new measurements for the object.
     * @param meas the measurement to be added
     */
    public void addMeasurement(Measurement meas) {
        getMeasurements().add(meas);
        // Backup objects keep the measurement in their own list only; it is not registered with
        // the part's measurement set or the design.
        if (!isBackup()) {
            if (meas.getDesignPart() instanceof LogicalDesign)
                ((LogicalDesign)meas.getDesignPart()).getMeasurementSet().add(meas);
            if (meas.getDesignPart() instanceof RelationalDesign)
                ((RelationalDesign)meas.getDesignPart()).getMeasurementSet().add(meas);
            if (meas.getDesignPart() instanceof ProcessModel)
                ((ProcessModel)meas.getDesignPart()).getMeasurementSet().add(meas);
            getDesign().addDesignObject(meas);
        }
    }
    
    
    /**
     * Removes the measurement from the object.
     */
    public void removeMeasurement(Measurement meas) {
        // Unregisters regardless of isBackup, unlike addMeasurement.
        getDesign().removeDesignObject(meas);
        if (meas.getDesignPart() instanceof LogicalDesign)
            ((LogicalDesign)meas.getDesignPart()).getMeasurementSet().remove(meas);
        if (meas.getDesignPart() instanceof RelationalDesign)
            ((RelationalDesign)meas.getDesignPart()).getMeasurementSet().remove(meas);
        if (meas.getDesignPart() instanceof ProcessModel)
            ((ProcessModel)meas.getDesignPart()).getMeasurementSet().remove(meas);
        getMeasurements().remove(meas);
    }
    

    /**
     * It creates a new Measurement and adds it to DesignObject.
     * @return the created Measurement
     */
    public Measurement createMeasurement() {
        Measurement meas = new Measurement(getDesignPart());
        addMeasurement(meas);
        return meas;
    }

    /**
     * @return the object with the specified ID from the list of Measurements.
     */
    public Measurement getMeasurementByID(String objectID) {
        Measurement object;
        List objects = getMeasurements();
        for (int i = 0; i < objects.size(); i++) {
            object = (Measurement)objects.get(i);
            if (object.getObjectID().equals(objectID))
                return object;
        }
        return null;
    }

    
    /**
     * @return the list of requests associated with the DesignObject.
     */
    public List getRequests() {
        if (requests == null)
            requests = new ArrayList();
        return requests;
    }

    
    /**
     * Adds the request to the DesignObject.
     */
    public void addRequest(ChangeRequest req) {
        // The request is pointed at this object; adding it to another object re-points it there.
        req.setObject(this);
        getRequests().add(req);
    }


    /**
     * Removes the request from the DesignObject.
     */
    public void removeRequest(ChangeRequest req) {
        getRequests().remove(req);
    }

    
    /**
     * @return the object with the specified ID from the list of Requests.
     */
    public ChangeRequest getRequestByID(String objectID) {
        DesignObject object;
        List objects = getRequests();
        for (int i = 0; i < objects.size(); i++) {
            object = (DesignObject)objects.get(i);
            if (object.getObjectID().equals(objectID))
                return (ChangeRequest)object;
        }
        return null;
    }


    /**
     * Clears the list of requests without removing the requests.
     */
    public void clearRequests() {
        ChangeRequest req;
        for (int i = 0; i < getRequests().size(); i++) {
            req = (ChangeRequest)getRequests().get(i);
            // Back-references are dropped first; the requests themselves are not removed.
            req.removeObject(this);
        }
        getRequests().clear();
    }

    
    /**
     * @return the list of documents associated with the DesignObject.
     */
    public List getDocuments() {
        if (documents == null)
            documents = new ArrayList();
        return documents;
    }
    
    
    /**
     * Adds the document to the DesignObject.
     */
    public void addDocument(BIDocument doc) {
        // Duplicates are ignored, and the link is kept in both directions.
        if (!getDocuments().contains(doc)) {
            getDocuments().add(doc);
            doc.addElement(this);
        }
    }


    /**
     * Removes the document from the DesignObject.
     */
    public void removeDocument(BIDocument doc) {
        getDocuments().remove(doc);
        // The document is told to drop this element even if it was not in the list.
        doc.removeElement(this);
    }


    /**
     * @return the object with the specified ID from the list of Documents.
     */
    public BIDocument getDocumentByID(String objectID) {
        DesignObject object;
        List objects = getDocuments();
        for (int i = 0; i < objects.size(); i++) {
            object = (DesignObject)objects.get(i);
            if (object.getObjectID().equals(objectID))
                return (BIDocument)object;
        }
        return null;
    }
    
    
    /**
     * Clears the list of documents without removing the documents.
     */
    public void clearDocuments() {
        BIDocument doc;
        for (int i = 0; i < getDocuments().size(); i++) {
            doc = (BIDocument)getDocuments().get(i);
            doc.removeElement(this);
        }
        getDocuments().clear();
    }
    
    
    /**
     * @return the list of responsible parties associated with the DesignObject.
     */
    public List getResponsibleParties() {
        if (responsibleParties == null)
            responsibleParties = new ArrayList();
        return responsibleParties;
    }
    
    
    /**
     * Adds the responsible party to the DesignObject.
     */
    public void addResponsibleParty(BIResponsibleParty party) {
        if (!getResponsibleParties().contains(party)) {
            getResponsibleParties().add(party);
            party.addElement(this);
        }
    }


    /**
     * Removes the responsible party from the DesignObject.
     */
    public void removeResponsibleParty(BIResponsibleParty party) {
        getResponsibleParties().remove(party);
        party.removeElement(this);
    }

    
    /**
     * Clears the list of responsible parties without removing the parties.
     */
    public void clearResponsibleParties() {
        BIResponsibleParty party;
        for (int i = 0; i < getResponsibleParties().size(); i++) {
            party = (BIResponsibleParty)getResponsibleParties().get(i);
            party.removeElement(this);
        }
        getResponsibleParties().clear();
    }


    /**
     * @return the object with the specified ID from the list of Responsible parties.
     */
    public BIResponsibleParty getPartyByID(String objectID) {
        DesignObject object;
        List objects = getResponsibleParties();
        for (int i = 0; i < objects.size(); i++) {
            object = (DesignObject)objects.get(i);
            if (object.getObjectID().equals(objectID))
                return (BIResponsibleParty)object;
        }
        return null;
    }

    
    /**
     * Returns the type of the object as a String.
     * 
     * @return the type name of the object
     */
    public abstract String getObjectTypeName();
    
    
    /**
     * Returns true if and only if the modelObject is a highest level element of its class.
     * 
     * @return true if and only if the modelObject is a highest level element of its class
     */
    public abstract boolean isDesignLevelAccessibleObject();
 
    
    /**
     * Removes the DesignObject from the DesignObjectSet.
     */
    public void remove() {
        // Guards against re-entry: the set's remove or a listener may call remove again on this
        // object, and the nested call does nothing.
        if (!getIsBeingRemoved()) {
            setIsBeingRemoved(true);
            if (getDesignObjectSet() != null)
                getDesignObjectSet().remove(this);

            // Just fire the event with the same event object...
            ObjectChangeEvent event = ObjectChangeEvent.OBJECT_REMOVED;
            // OBJECT_REMOVED is a shared constant and fireChange only fills in affected when it is
            // null, so it is set here, otherwise an earlier object's value would be reported.
            event.setAffected(this);
            fireChange(event);
            setIsBeingRemoved(false);
            // removed becomes true only after the listeners ran, so they still see isRemoved() as
            // false.
            removed = true;
            
            RepositoryObject parent = this.getPAC_Element();
            if (parent != null)
                parent.setDirty(true); 
            
            closePropertiesDialog();
        }
    }

    public void removeViewSynonim(TopView tv) {}
    
    protected void setIsBeingRemoved(boolean b) {
        isBeingRemoved = b;
    }

    
    public boolean getIsBeingRemoved() {
        return isBeingRemoved;
    }

    
    /**
     * Adds the listener that listens on changes in the design objects.
     */
    public void addObjectListener(ObjectListener listener) {
        if (!getListeners().contains(listener))
            getListeners().add(listener);
    }

    
    /**
     * Removes the listener from the design object.
     */
    public void removeObjectListener(ObjectListener listener) {
        getListeners().remove(listener);
    }

    
    /**
     * Registers the event to all listeners of changes in design object.
     */
    protected void fireChange(ObjectChangeEvent evt) {
        // Dirty marking and the change timestamp are skipped while the part or design is loading,
        // so loading a design does not mark it changed.
        if (getDesignPart() != null && getDesignPart().isLoaded() && !getDesign().isLoading()) {
            setDirty(true);
            getDesignPart().setObjectListChanged(true);
            getChange().setTimeNow();
        }
        // An affected object already on the event is kept; only an empty one is replaced by this.
        if (evt.getAffected() == null)
            evt.setAffected(this);
        
        // Iterates over a snapshot so listeners may add or remove listeners during notification.
        // Each listener's exception is logged and the rest are still called.
        ObjectListener[] listeners = (ObjectListener[])getListeners().toArray(new ObjectListener[0]);
        for (int i = 0; i < listeners.length; i++) {
            try {
                if (listeners[i] != null) // skip null listeners
                    listeners[i].changed(this, evt);
            } catch (Exception e) {
                LOGGER.error("Listener caused exception: ", e);
            }    
            
        }
    }
    
    
    /**
     * Sends the ChangeEvent to listeners but without marking the DesignPart as dirty.
     * This is used to change transient attributes that should not make the design as
     * changed.
     */
    protected void fireChangeNoDirty(ObjectChangeEvent evt) {
        // Unlike fireChange, affected is always overwritten, null entries are not skipped and a
        // listener exception propagates, so later listeners are not called.
        evt.setAffected(this);
        Object[] os = getListeners().toArray();
        for (int i = 0; i < os.length; i++)
            ((ObjectListener)os[i]).changed(this, evt);
    }

    
    /**
     * Fires the name change event without marking the design part as dirty.
     */
    public void fireNameChangedNoDirty() {
    	fireChangeNoDirty(ObjectChangeEvent.NAME_CHANGED);
    }
    
    /**
     * Sets this dirty or not dirty depending on the argument. 
     */
    public void setDirty(boolean dirty) {
        super.setDirty(dirty);
    }

    
    public String getGeneratorLongName() {
        // Falls back to the literal "None" when the generator is not in the design.
        ModelIDObject gen = getDesign().getDesignObject(getGeneratorID());
        if (gen != null)
            return gen.getLongName();
        else
            return "None";
    }
    
    
    public boolean isContainedObject() {
        return false;
    }
    
    
    /**
     * Sets the TopView of the DesignObject.
     * @param view TopView to be set.
     */
    public void setTopView(TopView view) {
        topView = view;
    }


    /**
     * Gets the TopView of the DesignObject.
     * @return topView
     */
    public TopView getTopView() {
        // The base class keeps a single view and ignores which DesignPartView is asked for.
        return getFirstViewForDPV(getDesignPart().getMainView());
    }


    /**
     * Gets the first TopView of the object in the given DesignPartView.
     * @param view the DesignPartView
     * @return the TopView
     */
    public TopView getFirstViewForDPV(DesignPartView view) {
        return topView;
    }

    public int getViewNumber(TopView tv) {
        return 0;
    }
    
    public int getViewsCountForDPV(DesignPartView dpv) {
        return 0;
    }
    
    public void resetViewNumbers(){
        
        TopView tv = getTopView();
        if (tv != null) {
            tv.setViewNumber(getViewNumber(tv));
        }
    }
    
    
    /**
     * Gets number of TopViews of the DesignObject.
     */
    public int getTopViewsCount() {
        return 1;
    }
    
    
    /**
     * Gets the DesignPart of the DesignObject.
     * @return designPart
     */
    public DesignPart getDesignPart() {
        return designPart;
    }


    /**
     * Sets the DesignPart of the DesignObject.
     * @param part the DesignPart to be set.
     */
    public void setDesignPart(DesignPart part) {
        designPart = part;
    }
    
    
    /**
     * @return the id of the DesignPart
     */
    public String getDesignPartId() {
        return getDesignPart().getObjectID();
    }
    

    public boolean isSelected() {
        return selected;
    }
    
    
    public void setSelected(boolean sel) {
        selected = sel;
    }

    public boolean hasAliveGenerator() {
        return true;
    }

    
    /**
     * Engineered only if flagged, and either the design engineers generated objects or the
     * generator is USER_GENERATED.
     */
    public boolean shouldBeEngineered() {
        if (getShouldEngineer()) {
            if (getDesign().isEngineerGenerated())
                return true;
            else if (ModelIDObject.USER_GENERATED.equalsIgnoreCase(getGeneratorID()))
                return true;
        }
        return false;
    }
    
    public boolean hasRepresentationInDPV(DesignPartView dpv) {
        return false;
    }
    
    public boolean hasGUIView() {
        return true;
    }
    
    
    public Design getImportedDesign() {
        return importedDesign;
    }



    public void setImportedDesign(Design d) {
        if (importedDesign != d)
            importedDesign = d;
    }



    public String getImportedId() {
        return importedId;
    }



    public void setImportedId(String id) {
        if (id != null && id.equals(importedId))
            return;
        importedId = id;
    }

        
    /**
     * With default colours only the flag is copied; the target's colours and line width stay as
     * they were.
     */
    protected void copyFormatOptions(DesignObject dest) {
        if (this.useDefaultColor()) {
            dest.setUseDefaultColor(true);
        } else {
            dest.setUseDefaultColor(false);
            dest.setBackgroundColor(this.getBackgroundColor());
            dest.setForegroundColor(this.getForegroundColor());
            dest.setLineWidth(this.getLineWidth());
        }
    }

    /**
     * Despite the parameter name, data flows from this object into the argument: defaults, source
     * stamp and generator ID are all written onto original.
     */
    public void copy(DesignObject original) {
        copyDefaults(original);
        copySourceStamp(this, original);  
        original.setGeneratorID(this.getGeneratorID());
    }

    /** 
     * Copies this design object to the given one.
     * 
     * @param source the object to copy to
     * @param domainsToFilter a map of object IDs
     * @param deep whether nested objects should be copied too
     */
    public void copy(DesignObject source, Map domainsToFilter, boolean deep) {
        copy(source);
    }
    
    /**
     * Copies this object's state onto the argument, which is the target despite its name. The
     * target's measurement, request, party and document lists are cleared and refilled with the
     * same instances, not duplicates, and addRequest re-points each shared request at the target.
     * The result of the target's setName is ignored.
     */
    public void copyDefaults(DesignObject source) {
        source.setName(this.getName());
        source.setMarkedGenerate(this.isMarkedGenerate());
        source.setComment(this.getComment());
        source.setCommentInRDBMS(this.getCommentInRDBMS());
        source.setNotes(this.getNotes());
        source.setShouldEngineer(this.getShouldEngineer());
        
        source.getMeasurements().clear();
        source.getRequests().clear();
        source.getResponsibleParties().clear();
        source.getDocuments().clear();

        for (int i = 0; i < this.getMeasurements().size(); i++) {
            source.addMeasurement((Measurement)this.getMeasurements().get(i));
        }
        for (int i = 0; i < this.getRequests().size(); i++) {
            source.addRequest((ChangeRequest)this.getRequests().get(i));
        }
        for (int i = 0; i < this.getResponsibleParties().size(); i++) {
            source.addResponsibleParty((BIResponsibleParty)this.getResponsibleParties().get(i));
        }
        for (int i = 0; i < this.getDocuments().size(); i++) {
            source.addDocument((BIDocument)this.getDocuments().get(i));
        }
        
        this.copyDynamicProperties(source);
        
        this.copyFormatOptions(source);
    }

    /**
     * Each stamp is copied only when the source has one and the target has none, so an existing
     * stamp on the target is kept. The connection name gates the object name and schema as well;
     * the DDL file is checked on its own.
     */
    private static void copySourceStamp(final ModelObject source, final ModelObject target) {
    	if (source != null && target != null) {
    		// If we have a source stamp and target does not copy everything
    		if (!"".equals(source.getSourceConnName()) && "".equals(target.getSourceConnName())) {
    			target.setSourceConnName(source.getSourceConnName());
    			target.setSourceObjName(source.getSourceObjName());
    			target.setSourceObjSchema(source.getSourceObjSchema());
    		}
    		// If source has defined ddl file and target does not define it
    		if (!"".equals(source.getSourceDDLFile()) && "".equals(target.getSourceDDLFile())) {
    			target.setSourceDDLFile(source.getSourceDDLFile());
    		}
    	}
    }
    
    private void applyChangesInDefaultsTo(DesignObject original) {
        copyDefaults(original);
    }
    
    public void applyChangesTo(DesignObject original) {
        applyChangesInDefaultsTo(original);
    }
    
    public boolean canCopy() {
        return false;
    }
    
    public boolean canPaste() {
        return false;
    }

    public void paste() {
        return;
    }
    
    /**
     * Return the version of the design that this object was loaded from. Returns 0 if 
     * the version info is not found.
     * 
     * @return the version of the design that this object was loaded from
     */
    public float getLoadedVersion() {
        return loadedVersion;
    }


    /**
     * Sets the <code>loadedVersion</code>.
     * 
     * @param loadedVersion the version of the design that this object was loaded from
     */
    public void setLoadedVersion(float loadedVersion) {
        this.loadedVersion = loadedVersion;
    }


    public void clearEngineerTo() {
        engineerTo.clear();
    }


    /**
     * For logical objects other than domains, entries for relational designs that no longer exist
     * are pruned and new ones are added as true; for all others the map is emptied. The live map
     * is returned.
     */
    public Map getEngineerTo() {
        if (getDesignPart() instanceof LogicalDesign && !(this instanceof Domain)) {
            Object[] keys = engineerTo.keySet().toArray();
            // Iterates over a key snapshot so entries can be removed from the map while looping.
            for (int i = keys.length - 1; i >= 0; i--) {
                Object key = keys[i];
                if (getDesign().getRelationalDesigns().getById((String)key) == null)
                    engineerTo.remove(key);
            }
            for (Iterator it = getDesign().getRelationalDesigns().iterator(); it.hasNext();) {
                RelationalDesign rd = (RelationalDesign)it.next();
                if (! engineerTo.containsKey(rd.getObjectID()))
                    setEngineerTo(rd.getObjectID(), true);
            }
        } else {
            engineerTo.clear();
        }
        return engineerTo;
    }


    public void setEngineerTo(String id, boolean bool) {
        engineerTo.put(id, bool);
    }
    
    public boolean getEngineerTo(String id) {
        // Values may be Boolean or String; a String counts as true only if it equals "true"
        // ignoring case. Missing entries and other types default to true.
        Object o = engineerTo.get(id);
        if (o != null) {
            if (o instanceof Boolean) {
                return ((Boolean)o).booleanValue();
            } else {
                if (o instanceof String)
                    return "true".equalsIgnoreCase((String)o);
            }
        }
        return true;
    }
    
    public boolean getShouldEngineer(String id) {
        return getEngineerTo(id);
    }
    
    
    public void setShouldEngineer(boolean bool) {
        // For logical non-domain objects the flag is also stored for the current relational
        // design; the inherited flag is set in all cases.
        if (getDesignPart() instanceof LogicalDesign && !(this instanceof Domain)) {
            String id = getDesign().getRelationalDesign().getObjectID();        
            getEngineerTo().put(id, bool);
        }
        super.setShouldEngineer(bool);
    }

    public boolean getShouldEngineer() {
        if (getDesignPart() instanceof LogicalDesign) {
            String id = getDesign().getRelationalDesign().getObjectID();
            Object o = getEngineerTo().get(id);
            // Here "true" is compared case-sensitively, unlike getEngineerTo(String), so a stored
            // "TRUE" string reads as false. A missing entry counts as true.
            if (o != null)
                return "true".equals(o.toString());
            return true;
        }
        return super.getShouldEngineer();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public TopViewCollection getViewsForDPV(DesignPartView dpv) {
        TopViewCollection collection = new TopViewCollection();
        collection.setDPV(dpv);
        return collection;
    }
    
    /**
     * Finds the view with the given ID, falling back to the view at the given position.
     * @param dpv the DesignPartView
     * @param id the view ID
     * @param viewNumber the position of the fallback view
     * @return the found TopView or null
     */
    public TopView getTopViewByID(DesignPartView dpv, String id, int viewNumber) {
        Collection col = getViewsForDPV(dpv);
        Iterator it = col.iterator();
        while (it.hasNext()) {
            TopView tv = (TopView)it.next();
            // An exact ID match wins. Otherwise the view at position viewNumber is used and given
            // that number; with fewer views, null is returned.
            if (tv.getViewID().equals(id)) {
                return tv;
            }
        }
        int i = 0;
        it = col.iterator();
        while (it.hasNext()) {
            TopView tv = (TopView)it.next();
            if (viewNumber == i) {
                tv.setViewNumber(viewNumber);
                return tv;
            }
            i++;
        }
        return null;
    }
    
    public TopView getTopViewByID(DesignPartView dpv, String id) {
        int viewNumber = 0;
        // Designs loaded from versions below 2.4 carry the view position after the first '#' in
        // the ID, e.g. "T1#2" gives 2. An unparsable tail or a trailing '#' keeps 0.
        if (getDesign().getLoadedVersion() < 2.4f) {
            int pos = id.indexOf('#');
            if (pos > -1 && pos < id.length() - 1) {
                String viewNumberStr = id.substring(pos + 1);
                try {
                    viewNumber = Integer.parseInt(viewNumberStr);
                } catch (Exception e) {}
            }
        }
        return getTopViewByID(dpv, id, viewNumber);
    }
    
    public Color getBackgroundColor() {
        return backgroundColor;
    }


    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }


    public Color getForegroundColor() {
        return foregroundColor;
    }


    public void setForegroundColor(Color foregroundColor) {
        this.foregroundColor = foregroundColor;
    }


    public boolean useDefaultColor() {
        return useDefaultColor;
    }


    public void setUseDefaultColor(boolean useDefaultColor) {
        this.useDefaultColor = useDefaultColor;
    }

        
    public int getLineWidth() {
        return lineWidth;
    }

        
    public void setLineWidth(int value) {
        lineWidth = value;
    }

    /**
     * Check if the object can be deleted depending on repository persistence
     * @return true if the object can be deleted
     */
    public boolean canBedeleted() {
        // Depends if we are in repository mode
        if (getDesign().isRepositoryRelated()){
            //In repository mode can be deleted if designPart checkedoutbyme
           return getDesignPart().isCheckedOutByMe();
        }
        // Outside repository mode deletion is always allowed.
        return true;
    }

    public boolean isBackup() {
        return backup;
    }


    public void setBackup(boolean backup) {
        this.backup = backup;
    }

    /**
     * Get the font settings to be persisted.
     * @return default implementation returns empty list.
     */
    public List getFontObjectWrappers() {
        return Collections.EMPTY_LIST;
    }

    public FontObjectWr createFontObjectWr() {
        return new FontObjectWr();
    }
    
    /**
     * Set the font from the persisted settings.
     * @param fow
     */
    public void addFontObjectWrapper(FontObjectWr fow) {
        if (this instanceof EditableFonts) {
            TopView tv = getTopView();
            // Without a view there is nowhere to store the font, so the wrapper is dropped.
            if (tv == null) {
                return;
            }
            List foList = tv.getEditableFonts();
            String type = fow.getFoType();
            // Fonts without a type are ignored; any font object the view returns for the type is
            // removed before the new one is added.
            if (type != null) {
                FontObject x = tv.getFontObject(type);
                if (x != null) {
                    foList.remove(x);
                }
                foList.add(new FontObject(type,new Font(fow.getFontName(),fow.getFontStyle(), fow.getFontSize()), new Color(fow.getColor_RGB())));
            }
        }
    }

    public String getDirectorySegmentName() {
        // Only an empty string triggers the lookup; null is returned as is.
        if ("".equals(directorySegmentName)) {
            directorySegmentName = getDesignObjectSet().getSegmentName(this);
        }
        return directorySegmentName;
    }
    
    public String getSegmentedStorageName() {
        // Cached once computed. An empty segment falls back to the inherited name without caching.
        // Example: storage name "a/b/x.xml" with segment "s" gives "a/b/s/x.xml".
        if (segmentedStorageName != null)
            return segmentedStorageName;         
        
        String segmentName = getDesignObjectSet().getSegmentName(this);
        if ("".equals(segmentName))
            return super.getSegmentedStorageName();
        File f = new File(getStorageName());
        String name = f.getName();
        
        segmentedStorageName =  f.getParent() + "/" + segmentName + "/" + name;
        
        return segmentedStorageName;
    }

    public void setDirectorySegmentName(String segmentName, boolean defaultSegemntName) {
        // Registered with the set only when non-empty; the field takes the value in every case,
        // null included.
        if (segmentName != null && !"".equals(segmentName))
            getDesignObjectSet().addSegmentEntry(segmentName, getObjectID(), defaultSegemntName);
        directorySegmentName = segmentName;
    }

    public void setDirectorySegmentName(String segmentName) {
        setDirectorySegmentName(segmentName, true);
    }

    public String getSchema() {
        return "";
    }
    
    public boolean hasProxyToDelete() {
        return false;
    }

    public RDBMSSite getSelectedRDBMSSite() {
        return getDesignPart().getSelectedRDBMSSite();
    }

    public ElementSet getSet() {
        return getDesignObjectSet();
    }

    public Collection getAffectedDPVs() {
        return Collections.EMPTY_SET;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public void clearAll() {
    }

    public DesignObject getTempObject() {
        return null;
    }
    
    /**
     *
     * @see oracle.dbtools.crest.model.RemoteObjectListener#remoteObjectChanged(oracle.dbtools.crest.model.design.DesignObject)
     */
    public void remoteObjectChanged(DesignObject changedObject) {
        updateFromRemoteObject(false);
    }


    /**
     * update this object from the remote object defined by the remote link attributes
     * 
     * @param addAsListener whether to register this object as listener of the remote object
     */
    public void updateFromRemoteObject(boolean addAsListener) {
        if (isRemoteObject()) {
            // The FK column delete strategy is forced to 0 while copying and restored afterwards.
            int oldDeleteColumnSettings = getDesign().getAppView().getSettings().getDeleteFKColumnStrategy();
            getDesign().getAppView().getSettings().setDeleteFKColumnStrategy(0);

            Design remDesign = getDesign().getDesignByID(getRemoteDesignID());
            DesignObject remObject = null;
            if (remDesign != null)
                remObject = remDesign.getDesignObject(getRemoteObjectID());
            if (remObject != null) {
                // The remote object writes its state into this object, which is the target of
                // copy.
                remObject.copy(this, null, true);
                if (addAsListener)
                    remObject.addRemoteObjectListener(this);
            } else {
                String fileName = getRemoteObjectStorageName();
                if (!"".equalsIgnoreCase(fileName)) {
                    File file = new File(fileName);
                    if (file.exists()) {
                        DesignObject tempObject = getTempObject();
                        if (tempObject != null) {
                            // excludeProps lists the identity properties that are not taken from
                            // the remote file.
                            getAppView().getXMLTransformationManager().transformFromXMLToObject(tempObject, new File(getRemoteObjectStorageName()), 
                            getDesign().isCompressedDesign(), true, Arrays.asList(excludeProps));
                            Map domainsToFilter = new HashMap();
                            // Maps the temporary object's ID to this object for the copy; the base
                            // copy ignores the map.
                            domainsToFilter.put(tempObject.getObjectID(), this);
                            tempObject.copy(this, domainsToFilter, true);
                            tempObject = null;                    
                            
                        }
                        
                    } else
                        LOGGER.error("DesignObject.updateFromRemoteObject -file for remote object doesn't exist:\n " + fileName);
                }
            }
            // Taking over the remote state does not count as a local edit.
            setDirty(false);
            getDesign().getAppView().getSettings().setDeleteFKColumnStrategy(oldDeleteColumnSettings);
        }
    }


    public String getIDPrefix() {
        return null; 
    }
    
    public String getModelID() {
        return getDesignPart().getObjectID();
    }

    public void setObjectID(String id) {
        String oldValue = this.id;
        super.setObjectID(id);
        // Only a change of an existing ID fires an event; the first assignment is silent.
        if (oldValue != null && ! oldValue.equals(id))
            fireChange(ObjectChangeEvent.OBJECT_ID_CHANED);
    }

    public void addRemoteObjectListener(DesignObject listener) {
        remoteObjectListeners.add(listener);
    }
    
    public void removeRemoteObjectListener(DesignObject listener) {
        remoteObjectListeners.remove(listener);
    }
    
    /**
     * Notifies the remote object listeners that this object has changed.
     */
    public void updateRemoteObjectListeners() {
        // Snapshot and per-listener exception handling as in fireChange. The HashSet holds each
        // listener once, in no fixed order.
        Object[] os = remoteObjectListeners.toArray();
        for (int i = 0; i < os.length; i++) {
            try {
                ((RemoteObjectListener)os[i]).remoteObjectChanged(this);
            } catch (Exception e) {
                LOGGER.error("RemoteObjectListener caused exception", e);
            }
        }
    }

    /**
     * Empty typed array; having no elements, it cannot be changed by callers and can be shared.
     */
    public static final DesignObject[] PROTOTYPE = new DesignObject[0];
}
