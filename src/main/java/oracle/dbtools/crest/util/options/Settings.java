/*
 * Holds one set of modelling, DDL generation, compare, import and display options, each field
 * starting at the default written beside it, plus the helper objects, lists and maps those options
 * need. Plain flags, strings and numbers are read through getters and, where a setter exists,
 * written with no checks and no notifications. Lists, maps and template objects are handed out
 * live, so callers edit them in place. The constructor seeds four classification types and two
 * font-and-colour entries, and the system types folder is worked out on first request and cached
 * for the three refresh methods, which tell registered listeners which file changed.
 */
package oracle.dbtools.crest.util.options;

import java.awt.Color;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.imports.SyncObject;
import oracle.dbtools.crest.model.ClassificationType;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.compare.CompareMapping;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;
import oracle.dbtools.crest.util.options.format.DefaultLabel;
import oracle.dbtools.crest.util.options.format.DefaultRALabel;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;
import oracle.dbtools.crest.util.options.oracle.OracleIndexTemplate;
import oracle.dbtools.crest.util.options.oracle.OracleTableTemplate;

/**
 * The user's settings (and, held by a design, that design's settings): each setting with its
 * default value. The preference pages copy them to and from the IDE's preference storage.
 */
public class Settings {

    /** Codes of the DDL that generates an Oracle auto-increment column, in the order of the choices shown. */
    public static final String[] AUTOINCREMENT_DDL = { "NONE", "TRIGGER", "DEFAULT" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    /** Codes of the DDL that generates an Oracle identity column, in the order of the choices shown. */
    public static final String[] IDENTITY_DDL = { "NONE", "TRIGGER", "DEFAULT", "IDENTITY" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

    /** Names of the properties whose change refresh* announces to the listeners. */
    public static final String DEFAULT_DOMAINS = "defaultDomains"; //$NON-NLS-1$
    /**
     * Like DEFAULT_DOMAINS, this serves only as the property name of the event its refresh method
     * fires, so a listener can tell the three refresh events apart by name.
     */
    public static final String DEFAULT_RDBMS_SITES = "defaultRDBMSSites"; //$NON-NLS-1$
    public static final String DEFAULT_TYPES = "defaultTypes"; //$NON-NLS-1$

    /**
     * The boolean options from here to usePreferredLogicalTypes start at the defaults written
     * here; each has an is-prefixed getter and a setter that simply stores the value, so a default
     * holds until a caller sets it.
     */
    private boolean generateTypeSubstTriggers = true;
    private boolean generateFKArcTriggers = true;
    private boolean generateFKNoneTransferableTriggers = true;
    private boolean showByteCharInDDL = true;
    private boolean useDataTypeKindInCompare = true;
    private boolean useSchemaPropertyInCompare = true;
    private boolean useColumnsOrderPropertyInCompare = false;
    private boolean caseSensitiveNamesInCompare = false;
    private boolean useGenInDDLInCompare = true;
    private boolean useQuotedIdentifiers = false;
    private boolean createDomainsDuringImport = false;
    private boolean automaticPKGeneration = true;
    private boolean automaticUKGeneration = true;
    private boolean automaticFKGeneration = true;
    private boolean preserveDDLGenerationOptions = false;
    private boolean generateCommentsInRDBMS = true;
    private boolean generateInlineColumnCC = false;
    private boolean includeDefaultSettingsInDDL = false;
    private boolean includeLoggingInDDL = false;
    private boolean includeSchemaInDDL = true;
    private boolean includeStorageInDDL = true;
    private boolean includeTablespaceInDDL = true;
    private boolean includePctFreeInDDL = true;
    private boolean includePctUsedInDDL = true;
    private boolean includeInitransInDDL = true;
    private boolean includeInitialExtentInDDL = true;
    private boolean includeNextExtentInDDL = true;
    private boolean includeMinExtentsInDDL = true;
    private boolean includeMaxExtentsInDDL = true;
    private boolean includePctIncreaseInDDL = true;
    private boolean includeBufferPoolInDDL = true;
    private boolean includeFreeListsInDDL = true;
    private boolean includeFreeListGroupsInDDL = true;
    private boolean includeOptimalInDDL = true;
    private boolean includeEncryptionInDDL = true;
    private boolean sourceOptional = true;
    private boolean targetOptional = true;
    private boolean useFirstUniqueForIdentifyingRelation = false;
    private boolean keepFKNamesSynchronized = true;
    private boolean propagatePKAttrNotes = false;
    private boolean defaultCreateSurrogateKey = false;
    private boolean defaultUseSurrogateKey = false;
    private boolean defaultAllowColumnsReorder = true;
    private boolean syncRemoteObjectsOnLoad = false;
    private boolean searchAsUType = true;
    private boolean usePreferredDomains = false;
    private boolean usePreferredLogicalTypes = false;

    /**
     * These four flags are read through getters named like the field itself, without an is prefix;
     * the first three have setters, while showPropertiesDialogOnNew can only be read here.
     */
    private boolean notNullShortFormGeneration = false;
    private boolean useOracleTableTemplate = false;
    private boolean useOracleIndexTemplate = false;
    private boolean showPropertiesDialogOnNew = true;
    /**
     * Held as a char, so it always carries exactly one character and can never be empty.
     */
    private char db2TerminationCharacter = ';';
    /**
     * Default 3; setSearchAsUTypeStart stores any int, zero and negative values included, without
     * a range check.
     */
    private int searchAsUTypeStart = 3;
    /** 0 deletes the generated FK columns, 1 keeps them, 2 asks. */
    private int deleteFKColumnStrategy = 2;
    /** 0 is the Bachman notation, 1 the Barker notation. */
    private int notation = 0;
    private int defaultRDBMSType = 0;
    /**
     * Starts as the DELETE_RULE_NOTHING constant of FKIndexAssociation; setDefaultFKDeleteRule
     * stores any string unchecked, null included.
     */
    private String defaultFKDeleteRule = FKIndexAssociation.DELETE_RULE_NOTHING;
    /**
     * Kept as text rather than a number, so the value is stored exactly as given without parsing.
     */
    private String surrogateKeyLDTPrecision = ""; //$NON-NLS-1$
    /**
     * Held as an ID string rather than a reference, so these settings keep no link to any domain
     * object.
     */
    private String surrogateKeyDomain = ""; //$NON-NLS-1$
    private String defaultOracleUser = ""; //$NON-NLS-1$
    private String defaultOracleTablespace = ""; //$NON-NLS-1$
    /**
     * Name pattern with {table} and {column} placeholders; the braces are stored verbatim and
     * filled in by whoever builds the trigger name.
     */
    private String defaultOracleTriggerName = "{table}_{column}_TRG"; //$NON-NLS-1$
    /**
     * Same placeholders as the trigger pattern, ending in _SEQ instead of _TRG.
     */
    private String defaultOracleSequenceName = "{table}_{column}_SEQ"; //$NON-NLS-1$
    /**
     * Index 1 of AUTOINCREMENT_DDL is "TRIGGER", so the default auto-increment DDL is trigger
     * based; indexes 0 to 2 hold the same codes in both arrays.
     */
    private String defaultOracleAutoIncDDL = AUTOINCREMENT_DDL[1];
    /**
     * IDENTITY_DDL[1] is also "TRIGGER"; only IDENTITY_DDL has the fourth code "IDENTITY", at
     * index 3.
     */
    private String defaultOracleIdentityDDL = IDENTITY_DDL[1];
    private String columnDefaultDatatype = "Logical"; //$NON-NLS-1$
    /**
     * Read from the user.home system property when each instance is created, so a Settings built
     * later sees any new value of that property; it is null if the property is unset.
     */
    private String defaultImportPath = System.getProperty("user.home"); //$NON-NLS-1$
    /**
     * Starts at the same user.home folder as the import path.
     */
    private String defaultSavePath = System.getProperty("user.home"); //$NON-NLS-1$
    private String defaultReportsPath = ""; //$NON-NLS-1$
    private String defaultSaxonPath = ""; //$NON-NLS-1$
    /**
     * Null means not yet worked out; getDefaultSystemTypesPath fills it on the first call and
     * returns the cached value after that.
     */
    private String defaultSystemTypesPath = null;

    /**
     * Each Settings owns its own naming standard, templates and compare mapping; the getters below
     * return these same objects, not copies, so edits through them change this instance.
     */
    private NamingStandardRule namingStandardRule = new NamingStandardRule();
    private OracleTableTemplate oracleTableTemplate = new OracleTableTemplate();
    private OracleIndexTemplate oracleIndexTemplate = new OracleIndexTemplate();
    private CompareMapping compareMapping = new CompareMapping();
    /**
     * Raw list; getSubstitutionList hands it out live and nothing here checks the element type.
     */
    private List substitutionList = new ArrayList();
    private List<PreferredDomain> preferredDomains = new ArrayList<PreferredDomain>();
    private List<LogicalDatatype> preferredLogicalTypes = new ArrayList<LogicalDatatype>();
    /**
     * Raw list that getSyncObject walks, casting every element it visits to SyncObject; it starts
     * empty, so lookups return null until callers add to the list from getSyncObjects.
     */
    private List syncObjects = new ArrayList();
    /**
     * Filled by the constructor with four entries; the lookups below scan it in insertion order.
     */
    private List<ClassificationType> classificationTypes = new ArrayList<ClassificationType>();
    /**
     * Keyed by the kind name of a diagram object; only the two entries put by the constructor
     * exist at start.
     */
    private Map<String, DefaultFontAndColor> defaultFCObjects = new HashMap<String, DefaultFontAndColor>();
    /**
     * Keyed by dialog class name and empty at start, so getDialogSettings returns null for a
     * dialog until its bounds are stored.
     */
    private Map<String, Rectangle> dialogSettings = new HashMap<String, Rectangle>();

    /**
     * Events carry this Settings as their source; only the three refresh methods fire through it,
     * and no setter sends an event.
     */
    private PropertyChangeSupport support = new PropertyChangeSupport(this);

    /**
     * Each classification type is built from a string "1" to "4" and a ContainerObject type
     * constant; the order added here is the order the lookups and getClassificationTypeNames see.
     */
    public Settings() {
        classificationTypes.add(new ClassificationType("1", ContainerObject.TYPE_DIMENSION)); //$NON-NLS-1$
        classificationTypes.add(new ClassificationType("2", ContainerObject.TYPE_FACT)); //$NON-NLS-1$
        classificationTypes.add(new ClassificationType("3", ContainerObject.TYPE_SUMMARY)); //$NON-NLS-1$
        classificationTypes.add(new ClassificationType("4", ContainerObject.TYPE_TEMPORARY)); //$NON-NLS-1$
        // Relationship attributes get the DefaultRALabel subtype, stored under the same key that
        // getDefaultFCObject looks up.
        defaultFCObjects.put(DefaultFontAndColor.FC_RELATIONSHIP_ATTRIBUTES,
                new DefaultRALabel(DefaultFontAndColor.FC_RELATIONSHIP_ATTRIBUTES, Color.WHITE, Color.BLACK));
        // DefaultLabel's constructor takes the background colour before the foreground, so plain
        // labels default to a white background with black text.
        defaultFCObjects.put(DefaultFontAndColor.FC_LABEL,
                new DefaultLabel(DefaultFontAndColor.FC_LABEL, Color.WHITE, Color.BLACK));
    }

    /**
     * From here to setUsePreferredLogicalTypes the accessors only read or store their field; a
     * change made through a setter fires no event, so code holding an old value must read it again
     * to see the new one.
     */
    public boolean isGenerateTypeSubstTriggers() {
        return generateTypeSubstTriggers;
    }

    public void setGenerateTypeSubstTriggers(boolean generateTypeSubstTriggers) {
        this.generateTypeSubstTriggers = generateTypeSubstTriggers;
    }

    public boolean isGenerateFKArcTriggers() {
        return generateFKArcTriggers;
    }

    public void setGenerateFKArcTriggers(boolean generateFKArcTriggers) {
        this.generateFKArcTriggers = generateFKArcTriggers;
    }

    public boolean isGenerateFKNoneTransferableTriggers() {
        return generateFKNoneTransferableTriggers;
    }

    public void setGenerateFKNoneTransferableTriggers(boolean generateFKNoneTransferableTriggers) {
        this.generateFKNoneTransferableTriggers = generateFKNoneTransferableTriggers;
    }

    public boolean isShowByteCharInDDL() {
        return showByteCharInDDL;
    }

    public void setShowByteCharInDDL(boolean showByteCharInDDL) {
        this.showByteCharInDDL = showByteCharInDDL;
    }

    public boolean isUseDataTypeKindInCompare() {
        return useDataTypeKindInCompare;
    }

    public void setUseDataTypeKindInCompare(boolean useDataTypeKindInCompare) {
        this.useDataTypeKindInCompare = useDataTypeKindInCompare;
    }

    public boolean isUseSchemaPropertyInCompare() {
        return useSchemaPropertyInCompare;
    }

    public void setUseSchemaPropertyInCompare(boolean useSchemaPropertyInCompare) {
        this.useSchemaPropertyInCompare = useSchemaPropertyInCompare;
    }

    public boolean isUseColumnsOrderPropertyInCompare() {
        return useColumnsOrderPropertyInCompare;
    }

    public void setUseColumnsOrderPropertyInCompare(boolean useColumnsOrderPropertyInCompare) {
        this.useColumnsOrderPropertyInCompare = useColumnsOrderPropertyInCompare;
    }

    public boolean isCaseSensitiveNamesInCompare() {
        return caseSensitiveNamesInCompare;
    }

    public void setCaseSensitiveNamesInCompare(boolean caseSensitiveNamesInCompare) {
        this.caseSensitiveNamesInCompare = caseSensitiveNamesInCompare;
    }

    public boolean isUseGenInDDLInCompare() {
        return useGenInDDLInCompare;
    }

    public void setUseGenInDDLInCompare(boolean useGenInDDLInCompare) {
        this.useGenInDDLInCompare = useGenInDDLInCompare;
    }

    public boolean isUseQuotedIdentifiers() {
        return useQuotedIdentifiers;
    }

    public void setUseQuotedIdentifiers(boolean useQuotedIdentifiers) {
        this.useQuotedIdentifiers = useQuotedIdentifiers;
    }

    public boolean isCreateDomainsDuringImport() {
        return createDomainsDuringImport;
    }

    public void setCreateDomainsDuringImport(boolean createDomainsDuringImport) {
        this.createDomainsDuringImport = createDomainsDuringImport;
    }

    public boolean isAutomaticPKGeneration() {
        return automaticPKGeneration;
    }

    public void setAutomaticPKGeneration(boolean automaticPKGeneration) {
        this.automaticPKGeneration = automaticPKGeneration;
    }

    public boolean isAutomaticUKGeneration() {
        return automaticUKGeneration;
    }

    public void setAutomaticUKGeneration(boolean automaticUKGeneration) {
        this.automaticUKGeneration = automaticUKGeneration;
    }

    public boolean isAutomaticFKGeneration() {
        return automaticFKGeneration;
    }

    public void setAutomaticFKGeneration(boolean automaticFKGeneration) {
        this.automaticFKGeneration = automaticFKGeneration;
    }

    public boolean isPreserveDDLGenerationOptions() {
        return preserveDDLGenerationOptions;
    }

    public void setPreserveDDLGenerationOptions(boolean preserveDDLGenerationOptions) {
        this.preserveDDLGenerationOptions = preserveDDLGenerationOptions;
    }

    public boolean isGenerateCommentsInRDBMS() {
        return generateCommentsInRDBMS;
    }

    public void setGenerateCommentsInRDBMS(boolean generateCommentsInRDBMS) {
        this.generateCommentsInRDBMS = generateCommentsInRDBMS;
    }

    public boolean isGenerateInlineColumnCC() {
        return generateInlineColumnCC;
    }

    public void setGenerateInlineColumnCC(boolean generateInlineColumnCC) {
        this.generateInlineColumnCC = generateInlineColumnCC;
    }

    public boolean isIncludeDefaultSettingsInDDL() {
        return includeDefaultSettingsInDDL;
    }

    public void setIncludeDefaultSettingsInDDL(boolean includeDefaultSettingsInDDL) {
        this.includeDefaultSettingsInDDL = includeDefaultSettingsInDDL;
    }

    public boolean isIncludeLoggingInDDL() {
        return includeLoggingInDDL;
    }

    public void setIncludeLoggingInDDL(boolean includeLoggingInDDL) {
        this.includeLoggingInDDL = includeLoggingInDDL;
    }

    public boolean isIncludeSchemaInDDL() {
        return includeSchemaInDDL;
    }

    public void setIncludeSchemaInDDL(boolean includeSchemaInDDL) {
        this.includeSchemaInDDL = includeSchemaInDDL;
    }

    public boolean isIncludeStorageInDDL() {
        return includeStorageInDDL;
    }

    public void setIncludeStorageInDDL(boolean includeStorageInDDL) {
        this.includeStorageInDDL = includeStorageInDDL;
    }

    public boolean isIncludeTablespaceInDDL() {
        return includeTablespaceInDDL;
    }

    public void setIncludeTablespaceInDDL(boolean includeTablespaceInDDL) {
        this.includeTablespaceInDDL = includeTablespaceInDDL;
    }

    public boolean isIncludePctFreeInDDL() {
        return includePctFreeInDDL;
    }

    public void setIncludePctFreeInDDL(boolean includePctFreeInDDL) {
        this.includePctFreeInDDL = includePctFreeInDDL;
    }

    public boolean isIncludePctUsedInDDL() {
        return includePctUsedInDDL;
    }

    public void setIncludePctUsedInDDL(boolean includePctUsedInDDL) {
        this.includePctUsedInDDL = includePctUsedInDDL;
    }

    public boolean isIncludeInitransInDDL() {
        return includeInitransInDDL;
    }

    public void setIncludeInitransInDDL(boolean includeInitransInDDL) {
        this.includeInitransInDDL = includeInitransInDDL;
    }

    public boolean isIncludeInitialExtentInDDL() {
        return includeInitialExtentInDDL;
    }

    public void setIncludeInitialExtentInDDL(boolean includeInitialExtentInDDL) {
        this.includeInitialExtentInDDL = includeInitialExtentInDDL;
    }

    public boolean isIncludeNextExtentInDDL() {
        return includeNextExtentInDDL;
    }

    public void setIncludeNextExtentInDDL(boolean includeNextExtentInDDL) {
        this.includeNextExtentInDDL = includeNextExtentInDDL;
    }

    public boolean isIncludeMinExtentsInDDL() {
        return includeMinExtentsInDDL;
    }

    public void setIncludeMinExtentsInDDL(boolean includeMinExtentsInDDL) {
        this.includeMinExtentsInDDL = includeMinExtentsInDDL;
    }

    public boolean isIncludeMaxExtentsInDDL() {
        return includeMaxExtentsInDDL;
    }

    public void setIncludeMaxExtentsInDDL(boolean includeMaxExtentsInDDL) {
        this.includeMaxExtentsInDDL = includeMaxExtentsInDDL;
    }

    public boolean isIncludePctIncreaseInDDL() {
        return includePctIncreaseInDDL;
    }

    public void setIncludePctIncreaseInDDL(boolean includePctIncreaseInDDL) {
        this.includePctIncreaseInDDL = includePctIncreaseInDDL;
    }

    public boolean isIncludeBufferPoolInDDL() {
        return includeBufferPoolInDDL;
    }

    public void setIncludeBufferPoolInDDL(boolean includeBufferPoolInDDL) {
        this.includeBufferPoolInDDL = includeBufferPoolInDDL;
    }

    public boolean isIncludeFreeListsInDDL() {
        return includeFreeListsInDDL;
    }

    public void setIncludeFreeListsInDDL(boolean includeFreeListsInDDL) {
        this.includeFreeListsInDDL = includeFreeListsInDDL;
    }

    public boolean isIncludeFreeListGroupsInDDL() {
        return includeFreeListGroupsInDDL;
    }

    public void setIncludeFreeListGroupsInDDL(boolean includeFreeListGroupsInDDL) {
        this.includeFreeListGroupsInDDL = includeFreeListGroupsInDDL;
    }

    public boolean isIncludeOptimalInDDL() {
        return includeOptimalInDDL;
    }

    public void setIncludeOptimalInDDL(boolean includeOptimalInDDL) {
        this.includeOptimalInDDL = includeOptimalInDDL;
    }

    public boolean isIncludeEncryptionInDDL() {
        return includeEncryptionInDDL;
    }

    public void setIncludeEncryptionInDDL(boolean includeEncryptionInDDL) {
        this.includeEncryptionInDDL = includeEncryptionInDDL;
    }

    public boolean isSourceOptional() {
        return sourceOptional;
    }

    public void setSourceOptional(boolean sourceOptional) {
        this.sourceOptional = sourceOptional;
    }

    public boolean isTargetOptional() {
        return targetOptional;
    }

    public void setTargetOptional(boolean targetOptional) {
        this.targetOptional = targetOptional;
    }

    public boolean isUseFirstUniqueForIdentifyingRelation() {
        return useFirstUniqueForIdentifyingRelation;
    }

    public void setUseFirstUniqueForIdentifyingRelation(boolean useFirstUniqueForIdentifyingRelation) {
        this.useFirstUniqueForIdentifyingRelation = useFirstUniqueForIdentifyingRelation;
    }

    public boolean isKeepFKNamesSynchronized() {
        return keepFKNamesSynchronized;
    }

    public void setKeepFKNamesSynchronized(boolean keepFKNamesSynchronized) {
        this.keepFKNamesSynchronized = keepFKNamesSynchronized;
    }

    public boolean isPropagatePKAttrNotes() {
        return propagatePKAttrNotes;
    }

    public void setPropagatePKAttrNotes(boolean propagatePKAttrNotes) {
        this.propagatePKAttrNotes = propagatePKAttrNotes;
    }

    public boolean isDefaultCreateSurrogateKey() {
        return defaultCreateSurrogateKey;
    }

    public void setDefaultCreateSurrogateKey(boolean defaultCreateSurrogateKey) {
        this.defaultCreateSurrogateKey = defaultCreateSurrogateKey;
    }

    public boolean isDefaultUseSurrogateKey() {
        return defaultUseSurrogateKey;
    }

    public void setDefaultUseSurrogateKey(boolean defaultUseSurrogateKey) {
        this.defaultUseSurrogateKey = defaultUseSurrogateKey;
    }

    public boolean isDefaultAllowColumnsReorder() {
        return defaultAllowColumnsReorder;
    }

    public void setDefaultAllowColumnsReorder(boolean defaultAllowColumnsReorder) {
        this.defaultAllowColumnsReorder = defaultAllowColumnsReorder;
    }

    public boolean isSyncRemoteObjectsOnLoad() {
        return syncRemoteObjectsOnLoad;
    }

    public void setSyncRemoteObjectsOnLoad(boolean syncRemoteObjectsOnLoad) {
        this.syncRemoteObjectsOnLoad = syncRemoteObjectsOnLoad;
    }

    public boolean isSearchAsUType() {
        return searchAsUType;
    }

    public void setSearchAsUType(boolean searchAsUType) {
        this.searchAsUType = searchAsUType;
    }

    public boolean isUsePreferredDomains() {
        return usePreferredDomains;
    }

    public void setUsePreferredDomains(boolean usePreferredDomains) {
        this.usePreferredDomains = usePreferredDomains;
    }

    public boolean isUsePreferredLogicalTypes() {
        return usePreferredLogicalTypes;
    }

    public void setUsePreferredLogicalTypes(boolean usePreferredLogicalTypes) {
        this.usePreferredLogicalTypes = usePreferredLogicalTypes;
    }

    public boolean notNullShortFormGeneration() {
        return notNullShortFormGeneration;
    }

    public void setNotNullShortFormGeneration(boolean notNullShortFormGeneration) {
        this.notNullShortFormGeneration = notNullShortFormGeneration;
    }

    public boolean useOracleTableTemplate() {
        return useOracleTableTemplate;
    }

    public void setUseOracleTableTemplate(boolean useOracleTableTemplate) {
        this.useOracleTableTemplate = useOracleTableTemplate;
    }

    public boolean useOracleIndexTemplate() {
        return useOracleIndexTemplate;
    }

    public void setUseOracleIndexTemplate(boolean useOracleIndexTemplate) {
        this.useOracleIndexTemplate = useOracleIndexTemplate;
    }

    public boolean showPropertiesDialogOnNew() {
        return showPropertiesDialogOnNew;
    }

    public char getDB2TerminationCharacter() {
        return db2TerminationCharacter;
    }

    public void setDB2TerminationCharacter(char db2TerminationCharacter) {
        this.db2TerminationCharacter = db2TerminationCharacter;
    }

    public int getSearchAsUTypeStart() {
        return searchAsUTypeStart;
    }

    public void setSearchAsUTypeStart(int searchAsUTypeStart) {
        this.searchAsUTypeStart = searchAsUTypeStart;
    }

    public int getDeleteFKColumnStrategy() {
        return deleteFKColumnStrategy;
    }

    /**
     * Accepts any int; only 0, 1 and 2 carry the meanings given at the field, and nothing here
     * keeps the value in that range.
     */
    public void setDeleteFKColumnStrategy(int deleteFKColumnStrategy) {
        this.deleteFKColumnStrategy = deleteFKColumnStrategy;
    }

    public int getNotation() {
        return notation;
    }

    public int getDefaultRDBMSType() {
        return defaultRDBMSType;
    }

    public String getDefaultFKDeleteRule() {
        return defaultFKDeleteRule;
    }

    public void setDefaultFKDeleteRule(String defaultFKDeleteRule) {
        this.defaultFKDeleteRule = defaultFKDeleteRule;
    }

    public String getSurrogateKeyLDTPrecision() {
        return surrogateKeyLDTPrecision;
    }

    public void setSurrogateKeyLDTPrecision(String surrogateKeyLDTPrecision) {
        this.surrogateKeyLDTPrecision = surrogateKeyLDTPrecision;
    }

    /**
     * @return the object ID of the domain of new surrogate key columns
     */
    public String getSurrogateKeyDomain() {
        return surrogateKeyDomain;
    }

    public void setSurrogateKeyDomain(String surrogateKeyDomain) {
        this.surrogateKeyDomain = surrogateKeyDomain;
    }

    public String getDefaultOracleUser() {
        return defaultOracleUser;
    }

    public void setDefaultOracleUser(String defaultOracleUser) {
        this.defaultOracleUser = defaultOracleUser;
    }

    public String getDefaultOracleTablespace() {
        return defaultOracleTablespace;
    }

    public void setDefaultOracleTablespace(String defaultOracleTablespace) {
        this.defaultOracleTablespace = defaultOracleTablespace;
    }

    public String getDefaultOracleTriggerName() {
        return defaultOracleTriggerName;
    }

    public void setDefaultOracleTriggerName(String defaultOracleTriggerName) {
        this.defaultOracleTriggerName = defaultOracleTriggerName;
    }

    public String getDefaultOracleSequenceName() {
        return defaultOracleSequenceName;
    }

    public void setDefaultOracleSequenceName(String defaultOracleSequenceName) {
        this.defaultOracleSequenceName = defaultOracleSequenceName;
    }

    public String getDefaultOracleAutoIncDDL() {
        return defaultOracleAutoIncDDL;
    }

    /**
     * Any string is stored; the codes in AUTOINCREMENT_DDL are where the default comes from, and
     * nothing here rejects other values.
     */
    public void setDefaultOracleAutoIncDDL(String defaultOracleAutoIncDDL) {
        this.defaultOracleAutoIncDDL = defaultOracleAutoIncDDL;
    }

    public String getDefaultOracleIdentityDDL() {
        return defaultOracleIdentityDDL;
    }

    /**
     * Likewise unchecked against IDENTITY_DDL, the only array offering "IDENTITY".
     */
    public void setDefaultOracleIdentityDDL(String defaultOracleIdentityDDL) {
        this.defaultOracleIdentityDDL = defaultOracleIdentityDDL;
    }

    /**
     * @return the kind of data type new columns get, as named on the column dialog's choices
     */
    public String getColumnDefaultDatatype() {
        return columnDefaultDatatype;
    }

    public String getDefaultImportPath() {
        return defaultImportPath;
    }

    public String getDefaultSavePath() {
        return defaultSavePath;
    }

    public String getDefaultReportsPath() {
        return defaultReportsPath;
    }

    public String getDefaultSaxonPath() {
        return defaultSaxonPath;
    }

    /**
     * @return the folder of the system type files (defaultdomains.xml, defaultRDBMSSites.xml,
     *         types.xml, saved searches, report templates): "types" under the program's folder
     */
    public String getDefaultSystemTypesPath() {
        // Worked out once and cached: with ApplicationView.basePath "/opt/app" the result is
        // "/opt/app/types", and later changes to basePath are not seen.
        if (defaultSystemTypesPath == null) {
            // A null basePath falls back to the current directory, so the folder becomes "types"
            // under the working directory, for example "/home/u/types" when the program starts in
            // "/home/u".
            String base = ApplicationView.basePath != null ? ApplicationView.basePath : "."; //$NON-NLS-1$
            // getAbsolutePath turns a relative base into a full path once, so every later caller
            // gets the same absolute string.
            defaultSystemTypesPath = new File(base, "types").getAbsolutePath(); //$NON-NLS-1$
        }
        return defaultSystemTypesPath;
    }

    public NamingStandardRule getNamingStandardRule() {
        return namingStandardRule;
    }

    public OracleTableTemplate getOracleTableTemplate() {
        return oracleTableTemplate;
    }

    public OracleIndexTemplate getOracleIndexTemplate() {
        return oracleIndexTemplate;
    }

    public CompareMapping getCompareMapping() {
        return compareMapping;
    }

    /**
     * @return the name substitutions of DDL generation (SubstitutionPattern items)
     */
    public List getSubstitutionList() {
        // The list itself is returned, so adding or removing items changes these settings
        // directly.
        return substitutionList;
    }

    /**
     * @return the kinds of physical objects that take part in synchronizing a model with a
     *         database (SyncObject items: type, database and whether it is used)
     */
    public List getSyncObjects() {
        // Live list: items added through it are exactly what getSyncObject searches.
        return syncObjects;
    }

    /**
     * @return the synchronization object of the type and database, or null if there is none
     */
    public SyncObject getSyncObject(String type, String database) {
        // Linear scan in list order; the first entry whose type and database both equal the
        // arguments wins, so a matching duplicate further down is never returned.
        for (Iterator it = syncObjects.iterator(); it.hasNext();) {
            SyncObject so = (SyncObject) it.next();
            // Both values are compared with equals on the stored entry, so a null argument matches
            // nothing.
            if (so.getType().equals(type) && so.getDatabase().equals(database)) {
                return so;
            }
        }
        // Also reached on an empty list, so callers must handle null.
        return null;
    }

    public List<PreferredDomain> getPreferredDomains() {
        // Returned itself, so callers edit the preferred domains in place; the same holds for the
        // preferred logical types below.
        return preferredDomains;
    }

    /**
     * @return the preferred logical data types
     */
    public List<LogicalDatatype> getPreferredLogicaltypes() {
        return preferredLogicalTypes;
    }

    public ClassificationType getClassificationTypeByName(String name) {
        // First entry whose name equals the argument wins; with the four seeded types, an unknown
        // or null name scans all four and yields null.
        for (ClassificationType ct : classificationTypes) {
            if (ct.getName().equals(name)) {
                return ct;
            }
        }
        return null;
    }

    public ClassificationType getClassificationTypeByID(String id) {
        // Same first-match scan, over getTypeID values, giving null when none equals the ID.
        for (ClassificationType ct : classificationTypes) {
            if (ct.getTypeID().equals(id)) {
                return ct;
            }
        }
        return null;
    }

    /**
     * @return the name of the classification type with the ID, "" if there is none
     */
    public String getClassificationTypeNameByID(String id) {
        // Delegates to the ID lookup and turns a miss into "" so callers can show the result
        // without a null check.
        ClassificationType ct = getClassificationTypeByID(id);
        return ct != null ? ct.getName() : ""; //$NON-NLS-1$
    }

    public String[] getClassificationTypeNames() {
        // Builds a fresh array of names in list order, four elements with the seeded types;
        // changing the array does not touch the classification types.
        List<String> names = new ArrayList<String>();
        for (ClassificationType ct : classificationTypes) {
            names.add(ct.getName());
        }
        return names.toArray(new String[names.size()]);
    }

    /**
     * @param className the kind of diagram object, e.g. DefaultFontAndColor.FC_ENTITY
     * @return its default font and colors, or null if it has none
     */
    public DefaultFontAndColor getDefaultFCObject(String className) {
        // Plain map lookup: with the seeded map only the two keys used in the constructor return
        // an object, and any other key, null included, gives null.
        return defaultFCObjects.get(className);
    }

    /**
     * @return the bounds the dialog of the class had when last closed, or null
     */
    public Rectangle getDialogSettings(String dialogClassName) {
        return dialogSettings.get(dialogClassName);
    }

    public void setDialogSettings(String dialogClassName, Rectangle bounds) {
        // Replaces any bounds stored under the same name; the Rectangle object itself is kept, so
        // changing it afterwards also changes what getDialogSettings returns.
        dialogSettings.put(dialogClassName, bounds);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

    /**
     * Tells the listeners that defaultdomains.xml changed in the system types folder, so that
     * the default domains are read again.
     */
    public void refreshDefaultDomains() {
        // The old value is passed as null, so PropertyChangeSupport fires on every call even when
        // the file is unchanged; the new value is the file, for example
        // /opt/app/types/defaultdomains.xml.
        support.firePropertyChange(DEFAULT_DOMAINS, null, new File(getDefaultSystemTypesPath(), "defaultdomains.xml")); //$NON-NLS-1$
    }

    /**
     * Tells the listeners that defaultRDBMSSites.xml changed in the system types folder.
     */
    public void refreshDefaultRDBMSSites() {
        // Same pattern as refreshDefaultDomains, naming defaultRDBMSSites.xml and computing the
        // system types folder first if it is not cached yet.
        support.firePropertyChange(DEFAULT_RDBMS_SITES, null, new File(getDefaultSystemTypesPath(), "defaultRDBMSSites.xml")); //$NON-NLS-1$
    }

    /**
     * Tells the listeners that types.xml changed in the system types folder.
     */
    public void refreshDefaultTypes() {
        // Fires on each call for the same reason, the null old value, with types.xml in the cached
        // folder as the new value.
        support.firePropertyChange(DEFAULT_TYPES, null, new File(getDefaultSystemTypesPath(), "types.xml")); //$NON-NLS-1$
    }
}
