package oracle.dbtools.crest.fcp.preferences;

import java.util.Iterator;

import oracle.dbtools.crest.imports.SyncObject;
import oracle.dbtools.crest.util.options.Settings;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

/**
 * Which kinds of physical objects take part in the synchronization of a model with a database,
 * kept in the preference storage under "type|database" keys.
 */
public final class ModelSynchronizationPhysicalOraclePreferences extends HashStructureAdapter {

    private static final String KEY = "OSDDM_ModelSynchronizationPhysicalPP"; //$NON-NLS-1$

    private ModelSynchronizationPhysicalOraclePreferences(HashStructure hash) {
        super(hash);
    }

    public static ModelSynchronizationPhysicalOraclePreferences getInstance(PropertyStorage storage) {
        return new ModelSynchronizationPhysicalOraclePreferences(findOrCreate(storage, KEY));
    }

    /**
     * Writes the used flag of every synchronization object of the settings into the storage.
     */
    public void rebuildHashStructure(Settings settings) {
        for (Iterator it = settings.getSyncObjects().iterator(); it.hasNext();) {
            SyncObject so = (SyncObject) it.next();
            _hash.putBoolean(so.getType() + '|' + so.getDatabase(), so.isUsed());
        }
    }
}
