/*
 * Holds the DB2/UDB storage settings of one column proxy: default value, identity generation,
 * generation expression, and LOB and DATALINK options. These are fields with fixed starting values
 * that the setters overwrite before calling fireDataFieldChange. Data type name and nullability
 * are not stored; they are read from the underlying column on each call. The two type checks
 * report whether a given data type is a LOB or a DATALINK, and the class is abstract, so a
 * concrete subclass supplies the rest.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;

/**
 * DB2/UDB physical properties of a column: default, identity or generation expression, LOB and
 * DATALINK options.
 */
public abstract class ColumnProxyUDB extends ColumnProxy {

    /**
     * Default and identity are separate flags; setting one does not clear the other.
     */
    private boolean useDefault = false;
    private String defaultValue = "";
    private String defaultValueConstant = "";
    private boolean useIdentity = false;
    /**
     * Identity options start as "ALWAYS", start 1, increment 1 and cache 20, all as text that is
     * stored without being parsed, so a non-numeric start or increment is accepted here.
     */
    private String generate = "ALWAYS";
    private String startWith = "1";
    private String incrementBy = "1";
    private String cache = "20";
    private String generationExpression = "";
    /**
     * LOB and DATALINK option strings with their starting values; they are kept whatever the
     * column's type is.
     */
    private String logging = "LOGGED";
    private String compact = "NO";
    private String linkControl = "NO";
    private String readPermission = "FS";
    private String writePermission = "FS";
    private String recovery = "NO";
    private String onUnlink = "RESTORE";
    private String bitData = "";

    public ColumnProxyUDB(Column object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public ColumnProxyUDB(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }

    /** The kinds of default: NULL, a constant, USER, CURRENT SCHEMA, a cast function of the constant. */
    private static final String[] DEFAULT_VALUE_CHOICES = { "NULL", "CONSTANT", "USER", "CURRENT SCHEMA", "CAST FUNCTION" };

    public static String[] getDefaultValueChoices() {
        // Returns a copy of the array, so a caller that changes an entry cannot alter the choices
        // other callers see.
        return DEFAULT_VALUE_CHOICES.clone();
    }
    /**
     * The column's data type as written for the RDBMS of this physical model.
     */
    public String getDataTypeName() {
        // Goes from the column to the storage design to its RDBMS type's name, then asks the
        // column to write its type for that name; changing the design's RDBMS type changes the
        // result with no change here.
        return getColumn().getDatatypeString(getStorageDesign().getRDBMSType().getName());
    }

    /**
     * Whether the column takes nulls, as set on the column.
     */
    public boolean getNullsAllowed() {
        return getColumn().getNullsAllowed();
    }

    /**
     * True for a DATALINK type.
     */
    public boolean checkDLColumnTypes(Datatype type) {
        // Matches by name ignoring case, so "datalink" and "DataLink" both return true; a null
        // type returns false before getName is called.
        return type != null && "DATALINK".equalsIgnoreCase(type.getName());
    }

    /**
     * True for the LOB types BLOB, CLOB and DBCLOB.
     */
    public boolean checkLobColumnTypes(Datatype type) {
        // A null type is not a LOB; this check comes first so that getName is never called on
        // null.
        if (type == null) {
            return false;
        }
        String name = type.getName();
        // Exact, case-insensitive name match: "clob" gives true, while "LONG VARCHAR", or "BLOB "
        // with a trailing space, gives false. A null name also gives false, since equalsIgnoreCase
        // returns false for a null argument.
        return "BLOB".equalsIgnoreCase(name) || "CLOB".equalsIgnoreCase(name) || "DBCLOB".equalsIgnoreCase(name);
    }

    public boolean getDefault() {
        return useDefault;
    }

    public void setDefault(boolean useDefault) {
        this.useDefault = useDefault;
        fireDataFieldChange();
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
        fireDataFieldChange();
    }

    public String getDefaultValueConstant() {
        return defaultValueConstant;
    }

    public void setDefaultValueConstant(String defaultValueConstant) {
        this.defaultValueConstant = defaultValueConstant;
        fireDataFieldChange();
    }

    public boolean getUseIdentity() {
        return useIdentity;
    }

    public void setUseIdentity(boolean useIdentity) {
        this.useIdentity = useIdentity;
        fireDataFieldChange();
    }

    public String getGenerate() {
        return generate;
    }

    public void setGenerate(String generate) {
        this.generate = generate;
        fireDataFieldChange();
    }

    public String getStartWith() {
        return startWith;
    }

    public void setStartWith(String startWith) {
        this.startWith = startWith;
        fireDataFieldChange();
    }

    public String getIncrementBy() {
        return incrementBy;
    }

    public void setIncrementBy(String incrementBy) {
        this.incrementBy = incrementBy;
        fireDataFieldChange();
    }

    public String getCache() {
        return cache;
    }

    public void setCache(String cache) {
        this.cache = cache;
        fireDataFieldChange();
    }

    public String getGenerationExpression() {
        return generationExpression;
    }

    public void setGenerationExpression(String generationExpression) {
        this.generationExpression = generationExpression;
        fireDataFieldChange();
    }

    public String getLogging() {
        return logging;
    }

    public void setLogging(String logging) {
        this.logging = logging;
        fireDataFieldChange();
    }

    public String getCompact() {
        return compact;
    }

    public void setCompact(String compact) {
        this.compact = compact;
        fireDataFieldChange();
    }

    public String getLinkControl() {
        return linkControl;
    }

    public void setLinkControl(String linkControl) {
        this.linkControl = linkControl;
        fireDataFieldChange();
    }

    public String getReadPermission() {
        return readPermission;
    }

    public void setReadPermission(String readPermission) {
        this.readPermission = readPermission;
        fireDataFieldChange();
    }

    public String getWritePermission() {
        return writePermission;
    }

    public void setWritePermission(String writePermission) {
        this.writePermission = writePermission;
        fireDataFieldChange();
    }

    public String getRecovery() {
        return recovery;
    }

    public void setRecovery(String recovery) {
        this.recovery = recovery;
        fireDataFieldChange();
    }

    public String getOnUnlink() {
        return onUnlink;
    }

    public void setOnUnlink(String onUnlink) {
        this.onUnlink = onUnlink;
        fireDataFieldChange();
    }

    public String getBitData() {
        return bitData;
    }

    public void setBitData(String bitData) {
        this.bitData = bitData;
        fireDataFieldChange();
    }
}
