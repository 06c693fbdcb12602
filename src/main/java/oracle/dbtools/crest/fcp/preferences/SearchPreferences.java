/*
 * Wraps a named HashStructure inside an IDE PropertyStorage and exposes two search options, the
 * search-as-you-type flag and its start count, as typed getters and setters. loadToSettings and
 * loadFromSettings copy these values between the stored structure and a Settings object, one
 * direction each.
 */
package oracle.dbtools.crest.fcp.preferences;

import oracle.dbtools.crest.util.options.Settings;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

public class SearchPreferences extends HashStructureAdapter {

    /**
     * Name of the sub-structure in the storage; every instance returned by getInstance reads and
     * writes under it.
     */
    private static final String KEY = "OSDDM_SEARCHPP";

    private static final String SEARCH_AS_U_TYPE = "search_as_u_type";
    private static final String SEARCH_AS_U_TYPE_START = "search_as_u_type_start";

    protected SearchPreferences(HashStructure prefs) {
        super(prefs);
    }

    public static SearchPreferences getInstance(PropertyStorage prefs) {
        return new SearchPreferences(findOrCreate(prefs, KEY));
    }

    public boolean isSearchAsUType() {
        return _hash.getBoolean(SEARCH_AS_U_TYPE);
    }

    public void setSearchAsUType(boolean _filter) {
        _hash.putBoolean(SEARCH_AS_U_TYPE, _filter);
    }

    public int getSearchAsUTypeStart() {
        return _hash.getInt(SEARCH_AS_U_TYPE_START);
    }

    public void setSearchAsUTypeStart(int _searchType) {
        _hash.putInt(SEARCH_AS_U_TYPE_START, _searchType);
    }

    private boolean contains(String name) {
        return _hash.containsKey(name);
    }

    /**
     * Copies only keys that are already stored, so a fresh structure leaves the Settings values as
     * they were.
     */
    public void loadToSettings(Settings settings) {
        if (contains(SEARCH_AS_U_TYPE))
            settings.setSearchAsUType(this.isSearchAsUType());
        if (contains(SEARCH_AS_U_TYPE_START))
            settings.setSearchAsUTypeStart(this.getSearchAsUTypeStart());
    }

    /**
     * Writes both keys unconditionally, so after this call loadToSettings copies both values.
     */
    public void loadFromSettings(Settings settings) {
        setSearchAsUType(settings.isSearchAsUType());
        setSearchAsUTypeStart(settings.getSearchAsUTypeStart());

    }

}
