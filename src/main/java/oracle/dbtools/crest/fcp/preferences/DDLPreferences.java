/*
 * Keeps DDL generation, model compare and import options as named entries in a HashStructure that
 * getInstance obtains from a PropertyStorage under one fixed key. Each getter and setter pair
 * reads or writes one entry directly, so option values live in that structure and not in fields of
 * this object. loadFromSettings copies every option out of a Settings object into the structure.
 * loadToSettings copies back only the options whose key is present, and leaves the rest of the
 * Settings object as it was. The DB2 termination character is kept as a string in the structure
 * and as a char in Settings.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import oracle.dbtools.crest.util.options.Settings;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

@SuppressWarnings("unchecked")
public class DDLPreferences extends HashStructureAdapter  {
    
    /**
     * Name of the child structure inside the PropertyStorage. Every instance built by getInstance
     * reads and writes under it, so changing this text cuts new instances off from options stored
     * earlier.
     */
    private static final String KEY = "OSDDM_DDLPP";

    /**
     * The text of each key, not the constant name, is what gets persisted. Renaming a constant is
     * harmless, but editing its string makes earlier stored values unreachable, and loadToSettings
     * then skips them because contains fails.
     */
    private static final String DB2_TC = "db2_term_char";
    private static final String TST = "type_subst_triggers";
    private static final String T_FK_ARC="fkarct_triggers";
    private static final String T_FK_NT="fk_none_transferable_triggers";
    private static final String S_CB_DDL = "show_char_byte_in_ddl";
    /**
     * The four keys ending in _C feed the compare flags of Settings: setUseDataTypeKindInCompare,
     * setUseSchemaPropertyInCompare, setUseColumnsOrderPropertyInCompare and
     * setCaseSensitiveNamesInCompare.
     */
    private static final String USE_DT_KIND_C = "use_data_type_kind_in_compare";
    private static final String USE_SP_C = "use_schema_property_in_compare";
    private static final String USE_COP_C = "use_columns_order_property_in_compare";
    private static final String USE_CS_C = "use_case_sensitive_names_in_compare";
    private static final String NN_SF = "not_null_short_form_generation";
    private static final String UQI = "use_quoted_identifiers";
    private static final String CDI = "create_domains_during_import";    
    private static final String A_PKC="automatic_pk_generation";
    private static final String A_UKC="automatic_uk_generation";
    private static final String A_FKC="automatic_fk_generation";
    private static final String P_DDLGO = "preserve_ddl_generation_options";
    private static final String G_COMM="generate_comments_in_rdbms";
    private static final String G_IN_C_CC="generate_inline_column_cc";
    /**
     * The eighteen keys from here to the end of the list each map one to one onto an
     * include...InDDL property of Settings, in both load methods.
     */
    private static final String INCL_DS_DDL = "include_default_settings_in_ddl";
    private static final String INCL_LG_DDL = "include_logging_in_ddl";
    private static final String INCL_SC_DDL = "include_schema_in_ddl";
    private static final String INCL_ST_DDL = "include_storage_in_ddl";
    private static final String INCL_TS_DDL = "include_tablespace_in_ddl";
    private static final String INCL_PCTFRE_DDL = "include_pctfree_in_ddl";
    private static final String INCL_PCTUSE_DDL = "include_pctused_in_ddl";
    private static final String INCL_INITRA_DDL = "include_initrans_in_ddl";
    private static final String INCL_INITEX_DDL = "include_initialextent_in_ddl";
    private static final String INCL_NEXTEX_DDL = "include_nextextent_in_ddl";
    private static final String INCL_MINEXS_DDL = "include_minextents_in_ddl";
    private static final String INCL_MAXEXS_DDL = "include_maxextents_in_ddl";
    private static final String INCL_PCTINC_DDL = "include_pctincrease_in_ddl";
    private static final String INCL_BFPOOL_DDL = "include_bufferpool_in_ddl";
    private static final String INCL_FLISTS_DDL = "include_freelists_in_ddl";
    private static final String INCL_FLGRPS_DDL = "include_freelistgroups_in_ddl";
    private static final String INCL_OPTIMA_DDL = "include_optimal_in_ddl";
    private static final String INCL_ENCRYP_DDL = "include_encryption_in_ddl";
    
    /**
     * Listener registry owned by this wrapper object. It is created per instance, so two wrappers
     * from getInstance over the same storage each keep their own listener list.
     */
    private PropertyChangeSupport support=new PropertyChangeSupport(this);


    /**
     * Being protected, it is reachable only from subclasses and this package; getInstance is the
     * public way in. Every accessor below works on the inherited _hash, which holds the structure
     * passed here.
     */
    protected DDLPreferences(HashStructure hash) {
        super(hash);
    }

    /**
     * Builds a new wrapper on every call and caches nothing. Option values are shared only through
     * the structure findOrCreate returns for KEY, while listeners stay with each wrapper.
     */
    public static DDLPreferences getInstance(final PropertyStorage storage) {
        return new DDLPreferences(findOrCreate(storage, KEY));
    }
    
    /**
     * Returns the stored string as is; loadToSettings treats a null result as a space character.
     */
    public String getDb2TermChar(){
        return _hash.getString(DB2_TC);
    }
    
    /**
     * Stores the whole string, but only its first character reaches Settings through
     * loadToSettings. For example, "XY" becomes 'X'.
     */
    public void setDb2TermChar(String termChar){
        _hash.putString(DB2_TC, termChar);
    }

    /**
     * Paired in the load methods with the type substitution trigger flag of Settings
     * (setGenerateTypeSubstTriggers and isGenerateTypeSubstTriggers).
     */
    public boolean isSubstTrigger(){
        return _hash.getBoolean(TST);
    }
    
    public void setSubstTrigger(boolean substTrigger){
        _hash.putBoolean(TST, substTrigger);
    }
    
    /**
     * Paired with setGenerateFKArcTriggers and isGenerateFKArcTriggers of Settings.
     */
    public boolean isfKArcTriggers() {
        return _hash.getBoolean(T_FK_ARC);
    }

    public void setfKArcTriggers(boolean fKAxcTriggers) {
        _hash.putBoolean(T_FK_ARC, fKAxcTriggers);
    }

    /**
     * Paired with setGenerateFKNoneTransferableTriggers and isGenerateFKNoneTransferableTriggers
     * of Settings.
     */
    public boolean isfKNoneTransferableTriggers() {
        return _hash.getBoolean(T_FK_NT);
    }

    public void setfKNoneTransferableTriggers(boolean fKNoneTransferableTriggers) {
        _hash.putBoolean(T_FK_NT, fKNoneTransferableTriggers);
    }
    
    public boolean isShowByteCharInDDL(){
        return _hash.getBoolean(S_CB_DDL);
    }
    
    public void setShowByteCharInDDL(boolean inDDL){
        _hash.putBoolean(S_CB_DDL, inDDL);
    }
    
    /**
     * Stored under the compare key; Settings names the same flag UseDataTypeKindInCompare.
     */
    public boolean isUseDataTypeKind() {
        return _hash.getBoolean(USE_DT_KIND_C);
    }

    public void setUseDataTypeKind(boolean dataTypeKind) {
        _hash.putBoolean(USE_DT_KIND_C, dataTypeKind);
    }
    
    /**
     * Settings names this flag CaseSensitiveNamesInCompare, so only the setter and getter names
     * here differ.
     */
    public boolean isCaseSensitiveNames() {
        return _hash.getBoolean(USE_CS_C);
    }

    public void setCaseSensitiveNames(boolean caseSensitiveNames) {
        _hash.putBoolean(USE_CS_C, caseSensitiveNames);
    }
    
    /**
     * Settings reads this flag through notNullShortFormGeneration and writes it through
     * setNotNullShortFormGeneration.
     */
    public boolean isNotNullShortForm() {
        return _hash.getBoolean(NN_SF);
    }

    public void setNotNullShortForm(boolean notNullShortForm) {
        _hash.putBoolean(NN_SF, notNullShortForm);
    }
    
    public boolean isUseQuotedIdentifiers() {
        return _hash.getBoolean(UQI);
    }

    public void setUseQuotedIdentifiers(boolean useQuotedIdentifiers) {
        _hash.putBoolean(UQI, useQuotedIdentifiers);
    }
    
    /**
     * One of the two flags here that are not about DDL output or compare. It maps to Settings
     * create-domains-during-import.
     */
    public boolean isCreateDomainsDuringImport() {
        return _hash.getBoolean(CDI);
    }

    public void setCreateDomainsDuringImport(boolean createDomainsDuringImport) {
        _hash.putBoolean(CDI, createDomainsDuringImport);
    }
    
    public boolean isGenerateCommentsInRDBMS(){
        return _hash.getBoolean(G_COMM);
    }
    
    public void setGenerateCommentsInRDBMS(boolean generateCommentsInRDBMS){
        _hash.putBoolean(G_COMM, generateCommentsInRDBMS);
    }
    
    public boolean isGenerateInlineColumnCC(){
        return _hash.getBoolean(G_IN_C_CC);
    }
    
    public void setGenerateInlineColumnCC(boolean generateInlineColumnCC){
        _hash.putBoolean(G_IN_C_CC, generateInlineColumnCC);
    }
    
    /**
     * The three automatic key flags (PK, UK, FK) are each copied to and from the matching
     * setAutomatic...Generation in Settings.
     */
    public boolean isAutomaticPKGeneration() {
        return _hash.getBoolean(A_PKC);
    }

    public void setAutomaticPKGeneration(boolean automaticPKGeneration) {
        _hash.putBoolean(A_PKC, automaticPKGeneration);
    }
    
    public boolean isAutomaticUKGeneration() {
        return _hash.getBoolean(A_UKC);
    }
    
    /**
     * Declared between the UK getter and setter. Declaration order has no effect, because every
     * key is read and written on its own.
     */
    public void setPreserveDDLGenerationOptions(boolean gen){
        _hash.putBoolean(P_DDLGO, gen);
    }
    
    public boolean isPreserveDDLGenerationOptions(){
        return _hash.getBoolean(P_DDLGO);
    }
    
    
    public void setAutomaticUKGeneration(boolean automaticUKGeneration) {
        _hash.putBoolean(A_UKC, automaticUKGeneration);
    }

    public boolean isAutomaticFKGeneration() {
        return _hash.getBoolean(A_FKC);
    }

    public void setAutomaticFKGeneration(boolean automaticFKGeneration) {
        _hash.putBoolean(A_FKC, automaticFKGeneration);
    }
    
    /**
     * Read back into Settings through setUseSchemaPropertyInCompare.
     */
    public boolean isUseSchemaProperty() {
        return _hash.getBoolean(USE_SP_C);
    }

    public void setUseSchemaProperty(boolean schemaProperty) {
        _hash.putBoolean(USE_SP_C, schemaProperty);
    }
    
    /**
     * Read back into Settings through setUseColumnsOrderPropertyInCompare.
     */
    public boolean isUseColumnsOrderProperty() {
        return _hash.getBoolean(USE_COP_C);
    }

    public void setUseColumnsOrderProperty(boolean columnsOrder) {
        _hash.putBoolean(USE_COP_C, columnsOrder);
    }
    
    /**
     * In loadToSettings this flag is guarded by the same contains test as the others. A key that
     * was never written leaves the Settings value alone.
     */
    public boolean isIncludeDefaultSettingsInDDL(){
        return _hash.getBoolean(INCL_DS_DDL);
    }
    
    public void setIncludeDefaultSettingsInDDL(boolean defSettings) {
        _hash.putBoolean(INCL_DS_DDL, defSettings);
    }
    
    public boolean isIncludeLoggingInDDL(){
        return _hash.getBoolean(INCL_LG_DDL);
    }
    
    public void setIncludeLoggingInDDL(boolean loggingDDL) {
        _hash.putBoolean(INCL_LG_DDL, loggingDDL);
    }

    public boolean isIncludeSchemaInDDL(){
        return _hash.getBoolean(INCL_SC_DDL);
    }
    
    public void setIncludeSchemaInDDL(boolean schemaDDL) {
        _hash.putBoolean(INCL_SC_DDL, schemaDDL);
    }
    
    public boolean isIncludeStorageInDDL() {
        return _hash.getBoolean(INCL_ST_DDL);
    }
    
    public void setIncludeStorageInDDL(boolean storageDDL) {
        _hash.putBoolean(INCL_ST_DDL, storageDDL);
    }

    public boolean isIncludeTablespaceInDDL(){
        return _hash.getBoolean(INCL_TS_DDL);
    }
    
    public void setIncludeTablespaceInDDL(boolean includeTablespaceDDL) {
        _hash.putBoolean(INCL_TS_DDL, includeTablespaceDDL);
    }
    
    public boolean isIncludePctFreeInDDL() {
        return _hash.getBoolean(INCL_PCTFRE_DDL);
    }
    
    public void setIncludePctFreeInDDL(boolean pctFreeDDL) {
        _hash.putBoolean(INCL_PCTFRE_DDL, pctFreeDDL);
    }
    
    public boolean isIncludePctUsedInDDL(){
        return _hash.getBoolean(INCL_PCTUSE_DDL);
    }
    
    public void setIncludePctUsedInDDL(boolean pctUsedDDL){
        _hash.putBoolean(INCL_PCTUSE_DDL, pctUsedDDL);
    }
    
    public boolean isIncludeInitransInDDL(){
        return _hash.getBoolean(INCL_INITRA_DDL);
    }
    
    public void setIncludeInitransInDDL(boolean initransDDL){
        _hash.putBoolean(INCL_INITRA_DDL, initransDDL);
    }
    
    public boolean isIncludeInitialExtentInDDL(){
        return _hash.getBoolean(INCL_INITEX_DDL);
    }
    
    public void setIncludeInitialExtentInDDL(boolean initialExtentDDL){
        _hash.putBoolean(INCL_INITEX_DDL, initialExtentDDL);
    }

    public boolean isIncludeNextExtentInDDL(){
        return _hash.getBoolean(INCL_NEXTEX_DDL);
    }
    
    public void setIncludeNextExtentInDDL(boolean pctNextExtentDDL){
        _hash.putBoolean(INCL_NEXTEX_DDL, pctNextExtentDDL);
    }
    
    public boolean isIncludeMinExtentsInDDL(){
        return _hash.getBoolean(INCL_MINEXS_DDL);
    }
    
    public void setIncludeMinExtentsInDDL(boolean pctMinExtentsDDL){
        _hash.putBoolean(INCL_MINEXS_DDL, pctMinExtentsDDL);
    }
    
    public boolean isIncludeMaxExtentsInDDL(){
        return _hash.getBoolean(INCL_MAXEXS_DDL);
    }
    
    public void setIncludeMaxExtentsInDDL(boolean pctMaxExtentsDDL){
        _hash.putBoolean(INCL_MAXEXS_DDL, pctMaxExtentsDDL);
    }
    
    public boolean isIncludePctIncreaseInDDL(){
        return _hash.getBoolean(INCL_PCTINC_DDL);
    }
    
    public void setIncludePctIncreaseInDDL(boolean pctIncreaseDDL){
        _hash.putBoolean(INCL_PCTINC_DDL, pctIncreaseDDL);
    }
    
    public boolean isIncludeBufferPoolInDDL(){
        return _hash.getBoolean(INCL_BFPOOL_DDL);
    }
    
    public void setIncludeBufferPoolInDDL(boolean bufferPoolDDL){
        _hash.putBoolean(INCL_BFPOOL_DDL, bufferPoolDDL);
    }
    
    public boolean isIncludeFreeListsInDDL(){
        return _hash.getBoolean(INCL_FLISTS_DDL);
    }
    
    public void setIncludeFreeListsInDDL(boolean freeListsDDL){
        _hash.putBoolean(INCL_FLISTS_DDL, freeListsDDL);
    }
    
    public boolean isIncludeFreeListGroupsInDDL(){
        return _hash.getBoolean(INCL_FLGRPS_DDL);
    }
    
    public void setIncludeFreeListGroupsInDDL(boolean freeListGroupsDDL){
        _hash.putBoolean(INCL_FLGRPS_DDL, freeListGroupsDDL);
    }
    
    public boolean isIncludeOptimalInDDL(){
        return _hash.getBoolean(INCL_OPTIMA_DDL);
    }
    
    public void setIncludeOptimalInDDL(boolean optimalDDL){
        _hash.putBoolean(INCL_OPTIMA_DDL, optimalDDL);
    }
    
    public boolean isIncludeEncryptionInDDL(){
        return _hash.getBoolean(INCL_ENCRYP_DDL);
    }
    
    public void setIncludeEncryptionInDDL(boolean encrypDDL){
        _hash.putBoolean(INCL_ENCRYP_DDL, encrypDDL);
    }
    
    

    
    /**
     * Delegates to the per-instance support object, so a listener added here is known only to this
     * wrapper and not to other wrappers over the same storage.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener){
        support.addPropertyChangeListener(listener);
    }

    /**
     * Delegates removal to the same support object that addPropertyChangeListener registered with.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }
    
    /**
     * Tells a key that was never written apart from one stored as false, which a plain boolean
     * read cannot report. loadToSettings relies on this to avoid pushing values nobody stored.
     */
    private  boolean contains(final String key) {
        return _hash.containsKey(key);
    }

    /**
     * Each line tests one key and, only if it is present, passes the stored value to the matching
     * Settings setter. A structure with nothing stored changes nothing in p. For example, if only
     * UQI was ever written, as true, the sole call made is setUseQuotedIdentifiers(true). The
     * lines don't depend on each other's results.
     */
    public void loadToSettings(final Settings p) {
        if (contains(TST)) p.setGenerateTypeSubstTriggers(isSubstTrigger());
        if (contains(T_FK_ARC)) p.setGenerateFKArcTriggers(isfKArcTriggers());
        if (contains(T_FK_NT)) p.setGenerateFKNoneTransferableTriggers(isfKNoneTransferableTriggers());
        if (contains(S_CB_DDL)) p.setShowByteCharInDDL(isShowByteCharInDDL());
        if (contains(USE_DT_KIND_C)) p.setUseDataTypeKindInCompare(isUseDataTypeKind());
        if (contains(USE_SP_C)) p.setUseSchemaPropertyInCompare(isUseSchemaProperty());
        if (contains(USE_COP_C)) p.setUseColumnsOrderPropertyInCompare(isUseColumnsOrderProperty());
        if (contains(INCL_DS_DDL)) p.setIncludeDefaultSettingsInDDL(isIncludeDefaultSettingsInDDL());
        if (contains(INCL_LG_DDL)) p.setIncludeLoggingInDDL(isIncludeLoggingInDDL());
        if (contains(INCL_SC_DDL)) p.setIncludeSchemaInDDL(isIncludeSchemaInDDL());
        if (contains(INCL_ST_DDL)) p.setIncludeStorageInDDL(isIncludeStorageInDDL());
        if (contains(INCL_TS_DDL)) p.setIncludeTablespaceInDDL(isIncludeTablespaceInDDL());
        if (contains(USE_CS_C)) p.setCaseSensitiveNamesInCompare(isCaseSensitiveNames());
        if (contains(NN_SF)) p.setNotNullShortFormGeneration(isNotNullShortForm());                
        if (contains(UQI)) p.setUseQuotedIdentifiers(isUseQuotedIdentifiers());
        if (contains(CDI)) p.setCreateDomainsDuringImport(isCreateDomainsDuringImport());
        if (contains(G_COMM)) p.setGenerateCommentsInRDBMS(isGenerateCommentsInRDBMS());
        if (contains(G_IN_C_CC)) p.setGenerateInlineColumnCC(isGenerateInlineColumnCC());
        if (contains(INCL_DS_DDL)) p.setIncludeDefaultSettingsInDDL(isIncludeDefaultSettingsInDDL());
        if (contains(A_PKC)) p.setAutomaticPKGeneration(isAutomaticPKGeneration());
        if (contains(A_UKC)) p.setAutomaticUKGeneration(isAutomaticUKGeneration());
        if (contains(A_FKC)) p.setAutomaticFKGeneration(isAutomaticFKGeneration());
        if (contains(P_DDLGO)) p.setPreserveDDLGenerationOptions(isPreserveDDLGenerationOptions());
        // A stored null becomes a space character; otherwise the first character of the string is
        // passed. A value written by loadFromSettings comes back unchanged, since that method
        // stores exactly one character.
        if (contains(DB2_TC)) p.setDB2TerminationCharacter(getDb2TermChar()!=null?getDb2TermChar().charAt(0):" ".charAt(0));
        // From here on, the storage-clause include flags are copied in the same guarded way, one
        // key per line, in the order their keys are declared.
        if (contains(INCL_PCTFRE_DDL)) p.setIncludePctFreeInDDL(isIncludePctFreeInDDL());
        if (contains(INCL_PCTUSE_DDL)) p.setIncludePctUsedInDDL(isIncludePctUsedInDDL());
        if (contains(INCL_INITRA_DDL)) p.setIncludeInitransInDDL(isIncludeInitransInDDL());
        if (contains(INCL_INITEX_DDL)) p.setIncludeInitialExtentInDDL(isIncludeInitialExtentInDDL());
        if (contains(INCL_NEXTEX_DDL)) p.setIncludeNextExtentInDDL(isIncludeNextExtentInDDL());
        if (contains(INCL_MINEXS_DDL)) p.setIncludeMinExtentsInDDL(isIncludeMinExtentsInDDL());
        if (contains(INCL_MAXEXS_DDL)) p.setIncludeMaxExtentsInDDL(isIncludeMaxExtentsInDDL());
        if (contains(INCL_PCTINC_DDL)) p.setIncludePctIncreaseInDDL(isIncludePctIncreaseInDDL());
        if (contains(INCL_BFPOOL_DDL)) p.setIncludeBufferPoolInDDL(isIncludeBufferPoolInDDL());
        if (contains(INCL_FLISTS_DDL)) p.setIncludeFreeListsInDDL(isIncludeFreeListsInDDL());
        if (contains(INCL_FLGRPS_DDL)) p.setIncludeFreeListGroupsInDDL(isIncludeFreeListGroupsInDDL());
        if (contains(INCL_OPTIMA_DDL)) p.setIncludeOptimalInDDL(isIncludeOptimalInDDL());
        if (contains(INCL_ENCRYP_DDL)) p.setIncludeEncryptionInDDL(isIncludeEncryptionInDDL());
    }
    
    /**
     * Writes every option with no presence test. After one call all keys exist, and a later
     * loadToSettings copies each of them back. Values are read from p at the time of the call;
     * later changes to p are not tracked here.
     */
    public void loadFromSettings(final Settings p){
        setSubstTrigger(p.isGenerateTypeSubstTriggers());
        setfKArcTriggers(p.isGenerateFKArcTriggers());
        setfKNoneTransferableTriggers(p.isGenerateFKNoneTransferableTriggers());
        setShowByteCharInDDL(p.isShowByteCharInDDL());
        setUseDataTypeKind(p.isUseDataTypeKindInCompare());
        setUseSchemaProperty(p.isUseSchemaPropertyInCompare());
        setUseColumnsOrderProperty(p.isUseColumnsOrderPropertyInCompare());
        setIncludeDefaultSettingsInDDL(p.isIncludeDefaultSettingsInDDL());
        setIncludeLoggingInDDL(p.isIncludeLoggingInDDL());
        setIncludeSchemaInDDL(p.isIncludeSchemaInDDL());
        setIncludeStorageInDDL(p.isIncludeStorageInDDL());
        setIncludeTablespaceInDDL(p.isIncludeTablespaceInDDL());
        setCaseSensitiveNames(p.isCaseSensitiveNamesInCompare());
        // The Settings getter for this flag has no is prefix, unlike its neighbours.
        setNotNullShortForm(p.notNullShortFormGeneration());
        setUseQuotedIdentifiers(p.isUseQuotedIdentifiers());
        setCreateDomainsDuringImport(p.isCreateDomainsDuringImport());
        setAutomaticPKGeneration(p.isAutomaticPKGeneration());
        setAutomaticUKGeneration(p.isAutomaticUKGeneration());
        setPreserveDDLGenerationOptions(p.isPreserveDDLGenerationOptions());
        setAutomaticFKGeneration(p.isAutomaticFKGeneration());
        // Character.toString always yields a one-character string, which is what lets
        // loadToSettings recover the same char with charAt(0).
        setDb2TermChar(Character.toString(p.getDB2TerminationCharacter()));
        setGenerateCommentsInRDBMS(p.isGenerateCommentsInRDBMS());
        setGenerateInlineColumnCC(p.isGenerateInlineColumnCC());
        setIncludePctFreeInDDL(p.isIncludePctFreeInDDL());
        setIncludePctUsedInDDL(p.isIncludePctUsedInDDL());
        setIncludeInitransInDDL(p.isIncludeInitransInDDL());
        setIncludeInitialExtentInDDL(p.isIncludeInitialExtentInDDL());
        setIncludeNextExtentInDDL(p.isIncludeNextExtentInDDL());
        setIncludeMinExtentsInDDL(p.isIncludeMinExtentsInDDL());
        setIncludeMaxExtentsInDDL(p.isIncludeMaxExtentsInDDL());
        setIncludePctIncreaseInDDL(p.isIncludePctIncreaseInDDL());
        setIncludeBufferPoolInDDL(p.isIncludeBufferPoolInDDL());
        setIncludeFreeListsInDDL(p.isIncludeFreeListsInDDL());
        setIncludeFreeListGroupsInDDL(p.isIncludeFreeListGroupsInDDL());
        setIncludeOptimalInDDL(p.isIncludeOptimalInDDL());
        // The last of the copies. An option added later needs its key, its accessor pair and a
        // line in both load methods; otherwise it is stored but never reaches Settings, or it
        // reaches Settings but is never stored.
        setIncludeEncryptionInDDL(p.isIncludeEncryptionInDDL());
    }
}
