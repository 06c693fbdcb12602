package oracle.dbtools.crest.fcp.preferences;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import oracle.dbtools.crest.util.options.Settings;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

/**
 * ModelLogicalPreferences.
 *
 */
public final class ModelLogicalPreferences extends HashStructureAdapter {

    //~ Static fields/initializers ---------------------------------------------

    private static final String KEY = "OSDDM_ModelLogicalPP"; //$NON-NLS-1$
    /**
     * These strings are the names under which values are saved in the hash. If one changes, values
     * saved under the old name are no longer read.
     */
    private static final String SO = "source_optional"; //$NON-NLS-1$
    private static final String TO = "target_optional"; //$NON-NLS-1$
    private static final String PK_IR = "pk_identifying_relation"; //$NON-NLS-1$
    private static final String FK_S = "keep_fk_names_syncronized"; //$NON-NLS-1$
    private static final String PK_NOTES = "propagate_pk_attr_notes"; //$NON-NLS-1$
    
   /**
    * The surrogate key flags have setters but no getters; loadToSettings reads them straight from
    * the hash.
    */
   private static final String CRE_SK = "def_create_surrogate_key";
   private static final String USE_SK = "def_use_surrogate_key";
    


    //~ Instance fields --------------------------------------------------------

    private PropertyChangeSupport support = new PropertyChangeSupport(this);

    //~ Constructors -----------------------------------------------------------

    /**
     * Creates a new ModelLogicalPreferences object.
     *
     * @param hash the underlying hash structure
     */
    private ModelLogicalPreferences(HashStructure hash) {
        super(hash);
    }

    //~ Methods ----------------------------------------------------------------

    /**
     * Returns the logical model preferences held in the given storage, creating them if missing.
     *
     * @param storage the property storage
     *
     * @return the logical model preferences
     */
    public static ModelLogicalPreferences getInstance(PropertyStorage storage) {
        // Each call builds a new wrapper with its own listener list. The flag values are shared
        // through the hash under KEY, but a listener added to one wrapper is not on the next.
        return new ModelLogicalPreferences(findOrCreate(storage, KEY));
    }

    /**
     * put  source optional.
     *
     * @param value source optional flag
     */
    public void setSourceOptional(boolean value) {
        _hash.putBoolean(SO, value);
    }

    /**
     *   get source optional .
     *
     * @return source optional flag
     */
    public boolean getSourceOptional() {
        return _hash.getBoolean(SO);
    }

    /**
     * put target optional.
     *
     * @param value target optional flag
     */
    public void setTargetOptional(boolean value) {
        _hash.putBoolean(TO, value);
    }

    /**
     *  get target optional.
     *
     * @return target optional flag
     */
    public boolean getTargetOptional() {
        return _hash.getBoolean(TO);
    }

    /**
     * put use of first unique key as PK for identifying relations.
     *
     * @param value flag value
     */
    public void setUseFirstUniqueForIdentifyingRelation(boolean value) {
        _hash.putBoolean(PK_IR, value);
    }

    /**
     * get use of first unique key as PK for identifying relations.
     *
     * @return flag value
     */
    public boolean getUseFirstUniqueForIdentifyingRelation() {
        return _hash.getBoolean(PK_IR);
    }
    
    

    public void setKeepFKNamesSynchronized(boolean value ){
        _hash.putBoolean(FK_S, value);
    }
    
    
    public boolean getKeepFKNamesSynchronized(){
        
        return _hash.getBoolean(FK_S);
    }
    
    public void setPropagatePKAttrNotes(boolean value) {
        _hash.putBoolean(PK_NOTES, value);
        
    }
    
    public boolean getPropagatePKAttrNotes() {
        return _hash.getBoolean(PK_NOTES);
    }
    
    public void setUseSurrogateKey(boolean value) {
        _hash.putBoolean(USE_SK, value);
    }
    
    public void setCreateSurrogateKey(boolean value) {
        _hash.putBoolean(CRE_SK, value);
    }
    
    /**
     * True only if the key was ever written. This lets loadToSettings tell an unset flag from one
     * stored as false.
     */
    private boolean contains(String key){
        return _hash.containsKey(key);
    }
    
    /**
     * Copies into settings only the flags present in the hash. On a fresh store with no keys,
     * settings keeps its current values for all seven flags.
     */
    public void loadToSettings(Settings settings){
         if (contains(SO)){
             settings.setSourceOptional(getSourceOptional());           
         }
         
         if (contains(TO)){           
             settings.setTargetOptional(getTargetOptional());
         }
         
         if (contains(PK_IR)){           
             settings.setUseFirstUniqueForIdentifyingRelation(getUseFirstUniqueForIdentifyingRelation());
         }
         
         if(contains(FK_S)){
             settings.setKeepFKNamesSynchronized(getKeepFKNamesSynchronized());
         }
         
         if(contains(PK_NOTES)){
             settings.setPropagatePKAttrNotes(getPropagatePKAttrNotes());
         }
         
         if(contains(CRE_SK)){
             settings.setDefaultCreateSurrogateKey(_hash.getBoolean(CRE_SK));
         }
         
         if(contains(USE_SK)){
             settings.setDefaultUseSurrogateKey(_hash.getBoolean(USE_SK));
         }
    }
    
    /**
     * Writes all seven flags unconditionally, so afterwards every key is present and
     * loadToSettings will copy each of them.
     */
    public void loadFromSettings(Settings settings){
        setKeepFKNamesSynchronized(settings.isKeepFKNamesSynchronized());
        setPropagatePKAttrNotes(settings.isPropagatePKAttrNotes());
        setSourceOptional(settings.isSourceOptional());
        setTargetOptional(settings.isTargetOptional());
        setUseFirstUniqueForIdentifyingRelation(settings.isUseFirstUniqueForIdentifyingRelation());
        setCreateSurrogateKey(settings.isDefaultCreateSurrogateKey());
        setUseSurrogateKey(settings.isDefaultUseSurrogateKey());
    }
    
    /**
     * Adds a property change listener.
     *
     * @param listener the listener to add
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // Listeners are kept per wrapper object, not in the hash.
        support.addPropertyChangeListener(listener);
    }

    /**
     * Removes a property change listener.
     *
     * @param listener the listener to remove
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

   

}
