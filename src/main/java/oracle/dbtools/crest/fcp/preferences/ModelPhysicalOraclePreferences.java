/*
 * Stores Oracle physical-model defaults in a HashStructure under one fixed key of a
 * PropertyStorage and moves them to and from a Settings object. getInstance wraps the structure
 * for that key in a new adapter. The typed getters and setters read and write flat string and
 * boolean entries in that structure, and the two template setters write nested structures.
 * loadToSettings copies into settings only the entries present in the store, leaving other
 * settings as they are. loadFromSettings copies the scalar values the other way but not the
 * templates, which are written only through setTableTemplate and setIndexTemplate.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import oracle.dbtools.crest.util.options.Settings;
import oracle.dbtools.crest.util.options.oracle.OracleIndexTemplate;
import oracle.dbtools.crest.util.options.oracle.OracleTableTemplate;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

/**
 * Oracle physical model preferences.
 */
public final class ModelPhysicalOraclePreferences extends HashStructureAdapter {

    /**
     * This is the name of the structure inside the property storage that holds every value of this
     * class; values saved under any other key are not read.
     */
    private static final String KEY = "OSDDM_ModelPhysicalOraclePP"; //$NON-NLS-1$

    /**
     * These constants are used both by the accessors and by the key checks in loadToSettings, so
     * each key is defined in one place.
     */
    private static final String DU = "oracle_user"; //$NON-NLS-1$

    private static final String DT = "oracle_tablespace"; //$NON-NLS-1$
    private static final String UTT = "use_oracle_table_template"; //$NON-NLS-1$
    private static final String UIT = "use_oracle_index_template"; //$NON-NLS-1$

    private PropertyChangeSupport support = new PropertyChangeSupport(this);

    private ModelPhysicalOraclePreferences(HashStructure hashStructure) {
        super(hashStructure);
    }

    /**
     * A new adapter is built on each call. Instances over the same storage share state only
     * through the underlying structure.
     */
    public static ModelPhysicalOraclePreferences getInstance(PropertyStorage props) {
        final HashStructure hashStructure = findOrCreate(props, KEY);
        return new ModelPhysicalOraclePreferences(hashStructure);
    }

    public String getDefaultOracleUser() {
        return _hash.getString(DU);
    }

    public void setDefaultOracleUser(String user) {
        _hash.putString(DU, user);
    }

    public String getDefaultOracleTablespace() {
        return _hash.getString(DT);
    }

    public void setDefaultOracleTablespace(String user) {
        _hash.putString(DT, user);
    }

    /**
     * Returns the stored boolean. Callers that must tell a missing entry from a stored value
     * should check the key first, as loadToSettings does.
     */
    public boolean getUseOracleTableTemplate() {
        return _hash.getBoolean(UTT);
    }

    public void setUseOracleTableTemplate(boolean usett) {
        _hash.putBoolean(UTT, usett);
    }

    public boolean getUseOracleIndexTemplate() {
        return _hash.getBoolean(UIT);
    }

    public void setUseOracleIndexTemplate(boolean useit) {
        _hash.putBoolean(UIT, useit);
    }

    /**
     * This key literal is repeated in the setter and in loadToSettings, and all three must match
     * for the value to round-trip.
     */
    public String getDefaultOracleTriggerName() {
        return _hash.getString("oracle_trigger_name"); //$NON-NLS-1$
    }

    public void setDefaultOracleTriggerName(String user) {
        _hash.putString("oracle_trigger_name", user); //$NON-NLS-1$
    }

    public String getDefaultOracleSequenceName() {
        return _hash.getString("oracle_sequence_name"); //$NON-NLS-1$
    }

    public void setDefaultOracleSequenceName(String user) {
        _hash.putString("oracle_sequence_name", user); //$NON-NLS-1$
    }

    public String getDefaultOracleAutoIncDDL() {
        return _hash.getString("oracle_auto_inc_ddl"); //$NON-NLS-1$
    }

    public void setDefaultOracleAutoIncDDL(String user) {
        _hash.putString("oracle_auto_inc_ddl", user); //$NON-NLS-1$
    }

    public String getDefaultOracleIdentityDDL() {
        return _hash.getString("oracle_identity_ddl"); //$NON-NLS-1$
    }

    public void setDefaultOracleIdentityDDL(String user) {
        _hash.putString("oracle_identity_ddl", user); //$NON-NLS-1$
    }

    /**
     * Replaces the whole nested table-template structure on every call, so no field from a
     * previous template survives. The keys written here must match those read in loadToSettings.
     */
    public void setTableTemplate(final OracleTableTemplate oracleTableTemplate) {
        final HashStructure ottStructure = HashStructure.newInstance();
        ottStructure.putString("ott_temporary", oracleTableTemplate.getTemporary()); //$NON-NLS-1$
        ottStructure.putString("ott_preserve_rows", oracleTableTemplate.getPreserveRows()); //$NON-NLS-1$
        ottStructure.putString("ott_tableSpace", oracleTableTemplate.getTableSpace()); //$NON-NLS-1$
        ottStructure.putString("ott_organization", oracleTableTemplate.getOrganization()); //$NON-NLS-1$
        ottStructure.putString("ott_logging", oracleTableTemplate.getLogging()); //$NON-NLS-1$
        ottStructure.putString("ott_segment", oracleTableTemplate.getSegment()); //$NON-NLS-1$
        ottStructure.putString("ott_cache", oracleTableTemplate.getCache()); //$NON-NLS-1$
        ottStructure.putString("ott_monitoring", oracleTableTemplate.getMonitoring()); //$NON-NLS-1$
        ottStructure.putString("ott_parallel", oracleTableTemplate.getParallel()); //$NON-NLS-1$
        ottStructure.putString("ott_degree", oracleTableTemplate.getDegree()); //$NON-NLS-1$
        ottStructure.putString("ott_row_dependency", oracleTableTemplate.getRowDependency()); //$NON-NLS-1$
        ottStructure.putString("ott_partitioned", oracleTableTemplate.getPartitioned()); //$NON-NLS-1$
        ottStructure.putString("ott_row_movement", oracleTableTemplate.getRowMovement()); //$NON-NLS-1$
        ottStructure.putString("ott_data_compression", oracleTableTemplate.getDataCompression()); //$NON-NLS-1$
        _hash.putHashStructure("oracle_table_template", ottStructure); //$NON-NLS-1$
    }

    public void setIndexTemplate(final OracleIndexTemplate oracleIndexTemplate) {
        final HashStructure oitStructure = HashStructure.newInstance();
        // The boolean and int template fields are stored as strings; loadToSettings parses them
        // back with Boolean.valueOf and Integer.parseInt.
        oitStructure.putString("oit_bitmap_index", String.valueOf(oracleIndexTemplate.isBitmapIndex())); //$NON-NLS-1$
        oitStructure.putString("oit_partitioned", oracleIndexTemplate.getPartitioned()); //$NON-NLS-1$
        oitStructure.putString("oit_tablespace", oracleIndexTemplate.getTableSpace()); //$NON-NLS-1$
        oitStructure.putString("oit_logging", oracleIndexTemplate.getLogging()); //$NON-NLS-1$
        oitStructure.putString("oit_segment", oracleIndexTemplate.getSegment()); //$NON-NLS-1$
        oitStructure.putString("oit_compress", String.valueOf(oracleIndexTemplate.getCompress())); //$NON-NLS-1$
        oitStructure.putString("oit_parallel", oracleIndexTemplate.getParallel()); //$NON-NLS-1$
        oitStructure.putString("oit_degree", oracleIndexTemplate.getDegree()); //$NON-NLS-1$
        oitStructure.putString("oit_sorted_rows", oracleIndexTemplate.getSortedRows()); //$NON-NLS-1$
        oitStructure.putString("oit_compute_stats", oracleIndexTemplate.getComputeStatistics()); //$NON-NLS-1$
        oitStructure.putString("oit_online", oracleIndexTemplate.getOnline()); //$NON-NLS-1$
        _hash.putHashStructure("oracle_index_template", oitStructure); //$NON-NLS-1$
    }

    private boolean contains(String key) {
        return _hash.containsKey(key);
    }

    /**
     * Each scalar is copied only when its key exists, so an empty store leaves the scalar settings
     * unchanged. When a nested template structure exists, its fields are written into the template
     * instance that settings returns.
     */
    public void loadToSettings(Settings settings) {
        // Load preferences from Repository to settings
        if(contains(DU)){
            settings.setDefaultOracleUser(getDefaultOracleUser());
        }
        if(contains(DT)){
            settings.setDefaultOracleTablespace(getDefaultOracleTablespace());
        }
        if(contains(UTT)){
            settings.setUseOracleTableTemplate(getUseOracleTableTemplate());
        }
        if(contains(UIT)){
            settings.setUseOracleIndexTemplate(getUseOracleIndexTemplate());
        }
        if(contains("oracle_trigger_name")){
            settings.setDefaultOracleTriggerName(getDefaultOracleTriggerName());
        }
        if(contains("oracle_sequence_name")){
            settings.setDefaultOracleSequenceName(getDefaultOracleSequenceName());
        }
        if(contains("oracle_auto_inc_ddl")){
            settings.setDefaultOracleAutoIncDDL(getDefaultOracleAutoIncDDL());
        }
        if(contains("oracle_identity_ddl")){
            settings.setDefaultOracleIdentityDDL(getDefaultOracleIdentityDDL());
        }

        HashStructure ott = _hash.getHashStructure("oracle_table_template");
        if (ott != null) {
            OracleTableTemplate oracleTableTemplate = settings.getOracleTableTemplate();
            oracleTableTemplate.setTemporary(ott.getString("ott_temporary"));
            oracleTableTemplate.setPreserveRows( ott.getString("ott_preserve_rows"));
            oracleTableTemplate.setTableSpace(ott.getString("ott_tableSpace"));
            oracleTableTemplate.setOrganization(ott.getString("ott_organization"));
            oracleTableTemplate.setLogging(ott.getString("ott_logging"));
            oracleTableTemplate.setSegment(ott.getString("ott_segment"));
            oracleTableTemplate.setCache(ott.getString("ott_cache"));
            oracleTableTemplate.setMonitoring(ott.getString("ott_monitoring"));
            oracleTableTemplate.setParallel(ott.getString("ott_parallel"));
            oracleTableTemplate.setDegree(ott.getString("ott_degree"));
            oracleTableTemplate.setRowDependency(ott.getString("ott_row_dependency"));
            oracleTableTemplate.setPartitioned(ott.getString("ott_partitioned"));
            oracleTableTemplate.setRowMovement(ott.getString("ott_row_movement"));
            oracleTableTemplate.setDataCompression(ott.getString("ott_data_compression"));
        }

        HashStructure oit = _hash.getHashStructure("oracle_index_template");
        if (oit != null) {
            OracleIndexTemplate oracleIndexTemplate = settings.getOracleIndexTemplate();
            // Boolean.valueOf gives true only for the text true, ignoring case, and false for any
            // other text or null.
            oracleIndexTemplate.setBitmapIndex(Boolean.valueOf(oit.getString("oit_bitmap_index")));
            oracleIndexTemplate.setPartitioned(oit.getString("oit_partitioned"));
            oracleIndexTemplate.setTableSpace(oit.getString("oit_tablespace"));
            oracleIndexTemplate.setLogging(oit.getString("oit_logging"));
            oracleIndexTemplate.setSegment(oit.getString("oit_segment"));
            String compress = oit.getString("oit_compress");
            // Integer.parseInt throws NumberFormatException when the entry is missing or not an
            // integer. That ends the load before the remaining index-template fields are set.
            oracleIndexTemplate.setCompress(Integer.parseInt(compress));
            oracleIndexTemplate.setParallel(oit.getString("oit_parallel"));
            oracleIndexTemplate.setDegree(oit.getString("oit_degree"));
            oracleIndexTemplate.setSortedRows(oit.getString("oit_sorted_rows"));
            oracleIndexTemplate.setComputeStatistics(oit.getString("oit_compute_stats"));
            oracleIndexTemplate.setOnline(oit.getString("oit_online"));
        }
    }

    /**
     * Only scalar values are copied; templates stay as last written by setTableTemplate or
     * setIndexTemplate. Each setter is called whatever the settings value is, so stored entries
     * are replaced rather than merged.
     */
    public void loadFromSettings(Settings settings) {
        // Load preferences from settings to repository.
        setDefaultOracleTablespace(settings.getDefaultOracleTablespace());
        setDefaultOracleUser(settings.getDefaultOracleUser());
        setUseOracleIndexTemplate(settings.useOracleIndexTemplate());
        setUseOracleTableTemplate(settings.useOracleTableTemplate());
        setDefaultOracleTriggerName(settings.getDefaultOracleTriggerName());
        setDefaultOracleSequenceName(settings.getDefaultOracleSequenceName());
        setDefaultOracleAutoIncDDL(settings.getDefaultOracleAutoIncDDL());
        setDefaultOracleIdentityDDL(settings.getDefaultOracleIdentityDDL());
    }

    /**
     * Registers l with the PropertyChangeSupport of this instance. Because getInstance returns a
     * new instance on each call, a listener belongs only to the instance it was added to.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }
}
