package oracle.dbtools.crest.fcp.preferences;

import oracle.javatools.data.HashStructure;
import oracle.javatools.data.PropertyStorage;

/**
 * DDL storage preferences class
 *
 */
public final class DDLStoragePreferences extends DDLPreferences {

    //~ Static fields/initializers ---------------------------------------------

    private static final String KEY = "OSDDM_DDLPP"; //$NON-NLS-1$

    //~ Constructors -----------------------------------------------------------

    /**
     * Creates a new DDLStoragePreferences object.
     *
     * @param hash the underlying hash structure
     */
    protected DDLStoragePreferences(HashStructure hash) {
        super(hash);
    }

    //~ Methods ----------------------------------------------------------------

    /**
     * Returns the DDL storage preferences held in the given storage, creating them if missing.
     *
     * @param storage the property storage
     *
     * @return the DDL storage preferences
     */
    public static DDLStoragePreferences getInstance(PropertyStorage storage) {
        // A new wrapper is built on every call. The values live in the hash stored under KEY, so
        // all wrappers from the same storage see the same flags.
        return new DDLStoragePreferences(findOrCreate(storage, KEY));
    }

}
