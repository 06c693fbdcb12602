/*
 * Adds the DB2-only column settings to a column proxy: default handling, identity options, field
 * procedure text, label, bit data and a distinct type. Each setter stores its value and fires a
 * data field change. The identity options live in their own storage object, which both
 * constructors bind to the same storage design as the proxy. The data type text is not stored; it
 * is read from the relational column for this model's RDBMS.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;

/**
 * DB2 physical properties of a column: default, identity, field procedure, label and FOR BIT DATA.
 */
public abstract class ColumnProxyDB2 extends ColumnProxy {

    /**
     * useDefault starts off and every text field starts empty, so a new proxy carries no default,
     * label or program text until one is set.
     */
    private boolean useDefault = false;
    private String defaultValue = "";
    private String defaultValueConstant = "";
    private boolean useIdentity = false;
    private String bitData = "";
    private String program = "";
    private String constant = "";
    private String label = "";
    /**
     * Null until setDistinctType is called.
     */
    private DistinctTypeDB2 distinctType;

    public ColumnProxyDB2(Column object, StorageDesign storageDesign) {
        super(object, storageDesign);
        // columnIdentity is already set at this point, because field initializers run after the
        // super constructor and before this line in both constructors.
        columnIdentity.setStorageDesign(storageDesign);
    }

    public ColumnProxyDB2(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
        columnIdentity.setStorageDesign(storageDesign);
    }

    /** The kinds of default: NULL, a constant, USER, CURRENT SQLID, a cast function of the constant. */
    private static final String[] DEFAULT_VALUE_CHOICES = { "NULL", "CONSTANT", "USER", "CURRENT SQLID", "CAST FUNCTION" };

    /**
     * Created with the proxy and never replaced. getColumnIdentity hands out this same object, so
     * edits made to it go straight into the proxy.
     */
    private ColumnIdentityDB2 columnIdentity = new ColumnIdentityDB2();

    public static String[] getDefaultValueChoices() {
        // Returns a copy, so a caller that changes the array cannot alter the choices seen by
        // other callers.
        return DEFAULT_VALUE_CHOICES.clone();
    }

    public ColumnIdentityDB2 getColumnIdentity() {
        return columnIdentity;
    }

    /**
     * The column's data type as written for the RDBMS of this physical model.
     */
    public String getDatatypeString() {
        // getColumn and the storage design's RDBMS type must both be non-null, or this throws
        // NullPointerException. The RDBMS type's name picks the spelling, so the same relational
        // column can read differently in two physical models.
        return getColumn().getDatatypeString(getStorageDesign().getRDBMSType().getName());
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

    public boolean isUseIdentity() {
        return useIdentity;
    }

    public void setUseIdentity(boolean useIdentity) {
        this.useIdentity = useIdentity;
        fireDataFieldChange();
    }

    public String getBitData() {
        return bitData;
    }

    public void setBitData(String bitData) {
        this.bitData = bitData;
        fireDataFieldChange();
    }

    public String getProgram() {
        return program;
    }

    public void setProgram(String program) {
        this.program = program;
        fireDataFieldChange();
    }

    public String getConstant() {
        return constant;
    }

    public void setConstant(String constant) {
        this.constant = constant;
        fireDataFieldChange();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
        fireDataFieldChange();
    }

    public DistinctTypeDB2 getDistinctType() {
        return distinctType;
    }

    public void setDistinctType(DistinctTypeDB2 distinctType) {
        this.distinctType = distinctType;
        fireDataFieldChange();
    }
}
