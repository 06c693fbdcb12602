/*
 * Stores relational-model preferences as typed entries in a hash structure held in IDE property
 * storage, one key per option. Getters and setters each read or write one entry. loadToSettings
 * copies only the entries that exist into a Settings object, while loadFromSettings copies all six
 * values from Settings into the hash. getInstance builds a new wrapper around the structure found
 * or created under KEY.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.util.options.Settings;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

public final class ModelRelationalPreferences extends HashStructureAdapter {
    /**
     * This is the name of the child structure in property storage that holds every entry keyed
     * below.
     */
    private static final String KEY = "OSDDM_ModelRelationalPP";
    private static final String DFK_S = "delete_fk_columns_strategy";
    private static final String DFK_R = "default_fk_rule";
    private static final String COL_REORD = "allow_columns_reorder";
    private static final String SYNC_REMOTE = "sync_remote_objects_on_load";
    private static final String SURROGATE_KEY_LDT_PRECEISION = "surrogate_key_ldt_precision";
    private static final String SURROGATE_KEY_DOMAIN = "surrogate_key_domain";
    private PropertyChangeSupport support = new PropertyChangeSupport(this);

    private ModelRelationalPreferences(final HashStructure hash) {
        super(hash);
    }
    
    /**
     * findOrCreate supplies the structure for KEY in the given storage; nothing is cached here, so
     * each call returns a fresh wrapper.
     */
    public static ModelRelationalPreferences getInstance(final PropertyStorage prefs) {
        return new ModelRelationalPreferences(findOrCreate(prefs, KEY));
    }
     
    public void setDeleteFKColumnStrategy(final int strategy) {
        _hash.putInt(DFK_S, strategy);
    }

    public int getDeleteFKColumnStrategy() {
        return _hash.getInt(DFK_S);
    }

    public void setDefaultFKDeleteRule(final String rule) {
        _hash.putString(DFK_R, rule);
    }

    public String getDefaultFKDeleteRule() {
        return _hash.getString(DFK_R);
    }
    
    /**
     * Lets loadToSettings skip absent keys, so Settings keeps its own values for options that were
     * never saved.
     */
    private boolean contains(final String key) {
        return _hash.containsKey(key);
    }
    
    public boolean getAllowColumnsReorder() {
        return _hash.getBoolean(COL_REORD);
    }

    public void setAllowColumnsReorder(final boolean val) {
        _hash.putBoolean(COL_REORD, val);
    }
    
    public boolean getSyncRemoteObjectsOnLoad() {
        return _hash.getBoolean(SYNC_REMOTE);
    }

    public void setSyncRemoteObjectsOnLoad(final boolean val) {
        _hash.putBoolean(SYNC_REMOTE, val);
    }

    public void setSurrogateKeyLDTPrecision(final String val) {
        _hash.putString(SURROGATE_KEY_LDT_PRECEISION, val);
    }

    public String getSurrogateKeyLDTPrecision() {
        return _hash.getString(SURROGATE_KEY_LDT_PRECEISION);
    }

    /**
     * A Domain is stored as its object id; any other value, including null, is stored as a single
     * space, which is the same marker for no domain that the panel uses.
     */
    public void setSurrogateKeyDomain(final Object val) {
        if (val instanceof Domain) {
            // domain identified by its object id
            _hash.putString(SURROGATE_KEY_DOMAIN, ((Domain) val).getObjectID());
        } else {
            _hash.putString(SURROGATE_KEY_DOMAIN, " ");
        }
    }

    public String getSurrogateKeyDomain() {
        return _hash.getString(SURROGATE_KEY_DOMAIN);
    }
    
    /**
     * Copies hash entries into Settings key by key. A missing key leaves the matching Settings
     * value untouched instead of overwriting it with whatever the getter returns for an absent
     * entry.
     */
    public void loadToSettings(final Settings settings) {
        if (contains(DFK_R)) {
            settings.setDefaultFKDeleteRule(getDefaultFKDeleteRule());
        }
        
        if (contains(DFK_S)) {
            settings.setDeleteFKColumnStrategy(getDeleteFKColumnStrategy());
        }
        
        if (contains(COL_REORD)) {
            settings.setDefaultAllowColumnsReorder(getAllowColumnsReorder());
        }      
        if (contains(SYNC_REMOTE)) {
            settings.setSyncRemoteObjectsOnLoad(getSyncRemoteObjectsOnLoad());
        }        
        
        if (contains(SURROGATE_KEY_LDT_PRECEISION)) {
            settings.setSurrogateKeyLDTPrecision(getSurrogateKeyLDTPrecision());
        }
        if (contains(SURROGATE_KEY_DOMAIN)) {
            settings.setSurrogateKeyDomain(getSurrogateKeyDomain());
        }
    }

    /**
     * Writes all six values without checks, so after this call every key is present and a later
     * loadToSettings copies each of them.
     */
    public void loadFromSettings(final Settings settings) {
        setDefaultFKDeleteRule(settings.getDefaultFKDeleteRule());
        setDeleteFKColumnStrategy(settings.getDeleteFKColumnStrategy());
        setAllowColumnsReorder(settings.isDefaultAllowColumnsReorder());
        setSyncRemoteObjectsOnLoad(settings.isSyncRemoteObjectsOnLoad());
        setSurrogateKeyLDTPrecision(settings.getSurrogateKeyLDTPrecision());
        setSurrogateKeyDomain(settings.getSurrogateKeyDomain());
    }
    
    public void addPropertyChangeListener(final PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }
    
    public void removePropertyChangeListener(final PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }
}
