/*
 * Extends the 10g column proxy with the 11g column settings: XML schema allowances, a column
 * expression with computed and expression-changed flags, encryption and integrity algorithms,
 * salt, and LOB storage type. All string fields start empty and both flags start false; each
 * setter stores its argument unchecked and then calls fireDataFieldChange. Static arrays supply
 * the fixed choices a dialog can offer, and showPropertyDialog opens the 11g column dialog on this
 * proxy.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v11g;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ColumnProxyOraclev10g;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v11g.ColumnPropertyDialogOraclev11g;

/**
 * The column proxy with the properties of Oracle 11g.
 */
public class ColumnProxyOraclev11g extends ColumnProxyOraclev10g {
    public ColumnProxyOraclev11g(Column object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public ColumnProxyOraclev11g(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }

    private String allowAnySchema = "";

    public String getAllowAnySchema() {
        return allowAnySchema;
    }

    public void setAllowAnySchema(String allowAnySchema) {
        this.allowAnySchema = allowAnySchema;
        fireDataFieldChange();
    }

    private String allowNonSchema = "";

    public String getAllowNonSchema() {
        return allowNonSchema;
    }

    public void setAllowNonSchema(String allowNonSchema) {
        this.allowNonSchema = allowNonSchema;
        fireDataFieldChange();
    }

    /**
     * Stored separately from computed; setting either one leaves the other unchanged in this
     * class.
     */
    private String columnExpression = "";

    public String getColumnExpression() {
        return columnExpression;
    }

    public void setColumnExpression(String columnExpression) {
        this.columnExpression = columnExpression;
        fireDataFieldChange();
    }

    private String encrypt = "";

    public String getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
        fireDataFieldChange();
    }

    private String encryptionAlgorithm = "";

    public String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public void setEncryptionAlgorithm(String encryptionAlgorithm) {
        this.encryptionAlgorithm = encryptionAlgorithm;
        fireDataFieldChange();
    }

    private String integrityAlgorithm = "";

    public String getIntegrityAlgorithm() {
        return integrityAlgorithm;
    }

    public void setIntegrityAlgorithm(String integrityAlgorithm) {
        this.integrityAlgorithm = integrityAlgorithm;
        fireDataFieldChange();
    }

    private String lobStorageType = "";

    public String getLobStorageType() {
        return lobStorageType;
    }

    public void setLobStorageType(String lobStorageType) {
        this.lobStorageType = lobStorageType;
        fireDataFieldChange();
    }

    private String useSalt = "";

    public String getUseSalt() {
        return useSalt;
    }

    public void setUseSalt(String useSalt) {
        this.useSalt = useSalt;
        fireDataFieldChange();
    }

    private boolean computed = false;

    public boolean isComputed() {
        return computed;
    }

    public void setComputed(boolean computed) {
        this.computed = computed;
        fireDataFieldChange();
    }

    /**
     * This flag changes only through its setter; setColumnExpression does not raise it, so callers
     * that track edits must set it themselves.
     */
    private boolean expressionChanged = false;

    public boolean isExpressionChanged() {
        return expressionChanged;
    }

    public void setExpressionChanged(boolean expressionChanged) {
        this.expressionChanged = expressionChanged;
        fireDataFieldChange();
    }

    /**
     * The encryption and integrity lists begin with an empty entry, and so does
     * LOGGING_CHOICES_11G, but the LOB storage and store-as lists do not, so index 0 of those two
     * is a real keyword.
     */
    private static final String[] ENCRYPTION_ALGORITHM_CHOICES = { "", "3DES168", "AES128", "AES192", "AES256" };
    private static final String[] INTEGRITY_ALGORITHM_CHOICES = { "", "SHA-1", "NOMAC" };
    /**
     * Holds the same two keywords as LobStorageOraclev11g.LOB_STORAGE_VALUES_11G, but it is a
     * separate array, so a change to one list does not reach the other.
     */
    private static final String[] LOB_STORAGE_VALUES_11G = { "BASICFILE", "SECUREFILE" };
    private static final String[] LOGGING_CHOICES_11G = { "", "YES", "NO", "FILESYSTEM_LIKE_LOGGING" };
    private static final String[] STORE_AS_VALUES_11G = { "CLOB", "OBJECT RELATIONAL", "BINARY XML" };

    /**
     * Each static getter returns its array itself, not a copy, so all callers share one instance.
     */
    public static String[] getEncryptionAlgorithmChoices() {
        return ENCRYPTION_ALGORITHM_CHOICES;
    }

    public static String[] getIntegrityAlgorithmChoices() {
        return INTEGRITY_ALGORITHM_CHOICES;
    }

    public static String[] getLobStorageValues11g() {
        return LOB_STORAGE_VALUES_11G;
    }

    public static String[] getLoggingChoices11g() {
        return LOGGING_CHOICES_11G;
    }

    public static String[] getStoreAsValues11g() {
        return STORE_AS_VALUES_11G;
    }

    /**
     * The dialog receives this proxy and its storage design, and it is created only while
     * isDialogVisible() is false.
     */
    public void showPropertyDialog() {
        if (!isDialogVisible())
            new ColumnPropertyDialogOraclev11g(getDesign().getAppView(), getStorageDesign(), this).show();
    }
}
