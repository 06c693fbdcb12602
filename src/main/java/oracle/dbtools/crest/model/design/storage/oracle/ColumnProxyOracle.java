/*
 * Holds the Oracle-specific storage settings for one relational column. These are the constraint
 * flags (deferrable, initially, enable, validate, exceptions table), a second set of the same
 * flags for the column's not-null constraint, a default-value override, a ROWID flag and
 * auto-increment DDL settings. Comments, nullability and column number are not stored here; they
 * are read from getColumn() on every call. The main flag setters check the value and then call
 * fireDataFieldChange. The nnc setters check the value but fire nothing. getCluster records the
 * column's cluster position, which getPositionInCluster returns, so getCluster must run first.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;

public class ColumnProxyOracle extends ColumnProxy {

    /**
     * The 1-based place of this column in the table proxy's cluster column list, or 0 when it is
     * not there. Only getCluster writes it.
     */
    private int position = 0;
    /**
     * An empty string means no override, and getDefaultValue then falls back to the column's own
     * default.
     */
    private String defaultValue = "";

    private String deferrable = "NO";
    public static final String IMMEDIATE = "IMMEDIATE";
    public static final String DEFERRED = "DEFERRED";
    private static final String[] INITIALLY = {IMMEDIATE, DEFERRED};
    /**
     * Built lazily by the first checkInitially call and shared by every instance of this class.
     */
    private static Set initiallySet = null;
    private String initially = INITIALLY[0];
    private String enable = "YES";
    private String validate = "YES";
    private TableProxyOracle exceptionsTable = null;

    /**
     * When set to a non-null value, it is also added to the table proxy (see
     * setNotNullConstraintOracle).
     */
    private NotNullConstraintOracle notNullConstraintOracle = null;
    //for NotNullConstraint subfields
    private String nncInitially = INITIALLY[0];
    private String nncDeferrable = "NO";
    private String nncEnable = "YES";
    private String nncValidate = "YES";
    private String nncRely = "NO";
    private TableProxyOracle nncExceptionsTable = null;
    private String nncName = "";


    protected String withRowId = "NO";

    
    public static final String TRIGGER = "TRIGGER";
    private String autoIncrementDDL = "";
    protected UserOracle autoIncrementUser; 


    public ColumnProxyOracle(Column column, StorageDesign design) {
        super(column, design);
    }

    public ColumnProxyOracle(Design design, String name, String objectID,
                             StorageDesign sdesign) {
        super(design, name, objectID, sdesign);
    }

    public String getComments() {
        return getColumn().getComment();
    }

    public boolean getNullsAllowed() {
        return getColumn().getNullsAllowed();
    }

    /**
     * Casts the column's container to Table, so the column must belong to a table. The zero-based
     * getIndexOf result is shifted by one; for example, the third column has index 2 and colno 3.
     */
    public int getColno() {
        Column column = getColumn();
        Table t = (Table)column.getContainer();
        int i = t.getIndexOf(column);
        return i + 1;
    }

    public String getCluster() {
        Column column = getColumn();
        Table t = (Table)column.getContainer();
        TableProxyOracle tp = (TableProxyOracle)getStorageDesign().getTableProxySet().getProxy(t.getObjectID());
        // The table proxy keeps cluster members as comma-separated column object IDs. Each token
        // is trimmed and compared to this column's ID ignoring case. For example, with "A, B, C"
        // and ID "b", i reaches 2, position becomes 2 and the cluster name is returned.
        StringTokenizer tok = new StringTokenizer(tp.getClusterColumns(),",");
        int i = 0;
        while(tok.hasMoreTokens()) {
            i++;
            String colid = tok.nextToken().trim();
            if(colid.equalsIgnoreCase(column.getObjectID())) {
                position = i;
                return tp.getCluster().getName();
            }
        }
        // No match: reset the position so a stale value from an earlier call is not reported.
        position = 0;
        return "";
    }

    public TableProxyOracle getTableProxy() {
        Column column = getColumn();
        Table t = (Table)column.getContainer();
        return (TableProxyOracle)getStorageDesign().getTableProxySet().getProxy(t.getObjectID());
    }
    
    public int getPositionInCluster() {
        return position;
    }
    /**
     * Runs the superclass handling first, then re-fires the event without marking the design
     * dirty.
     */
    public void changed(DesignObject object, ObjectChangeEvent event) {
        super.changed(object, event);
        fireChangeNoDirty(event);
    }

    /**
     * Set the default value on the proxy.
     *
     * @param defaultValue The default Value
     */
    public void setDefaultValue(String defaultValue) {
        // Compares against the effective value (the override, or else the column default), not the
        // raw field. Setting the column's own default therefore stores nothing and fires nothing.
        // When the effective value is null, the new value is ignored.
        String previousDefaultValue = getDefaultValue();
        if (previousDefaultValue != null &&
            !previousDefaultValue.equals(defaultValue)) {
            this.defaultValue = defaultValue;
            fireDataFieldChange();
        }
    }

    /**
     * Get the default value of the column. If it is a new value (which is set using the proxy) that value
     * is returned to avoid confusion.
     *
     * @return The default value
     */
    public String getDefaultValue() {
        // Because an empty override counts as none, setting "" makes the column's default visible
        // again.
        if (defaultValue != null && !"".equalsIgnoreCase(defaultValue))
            return defaultValue;
        return getColumn().getDefaultValue();
    }

    /**
     * Returns the static array itself, which checkInitially copies into its set on first use.
     */
    public static String[] getInitiallyChoices() {
        return INITIALLY;
    }

    /**
     * Only the exact strings IMMEDIATE and DEFERRED pass, since the HashSet lookup is
     * case-sensitive.
     */
    protected boolean checkInitially(String value) {
        if (initiallySet == null) {
            initiallySet = new HashSet();
            initiallySet.addAll(Arrays.asList(ColumnProxyOracle.getInitiallyChoices()));
        }
        return initiallySet.contains(value);
    }

    /**
     * An invalid value is silently ignored; no field changes and no event is fired.
     */
    public void setInitially(String initially) {
        if (checkInitially(initially)) {
            this.initially = initially;
            fireDataFieldChange();
        }
    }

    public String getInitially() {
        return initially;
    }

    public void setDeferrable(String deferrable) {
        // Stores the value only when ConstantsOracle.checkYesNo accepts it; otherwise the call has
        // no effect.
        if (ConstantsOracle.checkYesNo(deferrable)) {
            this.deferrable = deferrable;
            fireDataFieldChange();
        }
    }

    public String getDeferrable() {
        return deferrable;
    }

    public void setEnable(String enable) {
        if (ConstantsOracle.checkYesNo(enable)) {
            this.enable = enable;
            fireDataFieldChange();
        }
    }

    public String getEnable() {
        return enable;
    }

    public void setValidate(String validate) {
        if (ConstantsOracle.checkYesNo(validate)) {
            this.validate = validate;
            fireDataFieldChange();
        }
    }

    public String getValidate() {
        return validate;
    }

    public TableProxyOracle getExceptionsTable() {
        return exceptionsTable;
    }

    /**
     * No check is made, so null is accepted, and the change event is always fired.
     */
    public void setExceptionsTable(TableProxyOracle exceptionsTable) {
        this.exceptionsTable = exceptionsTable;
        fireDataFieldChange();
    }

    public String getWithRowId() {
        return withRowId;
    }

    public void setWithRowId(String withRowId) {
        if (ConstantsOracle.checkYesNo(withRowId)) {
            this.withRowId = withRowId;
            fireDataFieldChange();
        }
    }

    /**
     * Names for this proxy are limited to 30 characters.
     */
    public int getMaxNameLength() {
        return 30;
    }

    public NotNullConstraintOracle getNotNullConstraintOracle() {
        return notNullConstraintOracle;
    }

    /**
     * The constraint is registered with the table proxy only when both it and getTableProxyR() are
     * non-null. Passing null clears only this field.
     */
    public void setNotNullConstraintOracle(NotNullConstraintOracle notNullConstraintOracle) {
        this.notNullConstraintOracle = notNullConstraintOracle;
        if ( getTableProxyR()!=null && notNullConstraintOracle!=null) {
            getTableProxyR().addObject(notNullConstraintOracle);
        }
    }

    public String getNncDeferrable() {
        return nncDeferrable;
    }

    /**
     * The nnc setters check values the same way as their main counterparts but fire no data field
     * change.
     */
    public void setNncDeferrable(String nncDeferrable) {
        if (ConstantsOracle.checkYesNo(nncDeferrable))
            this.nncDeferrable = nncDeferrable;
    }

    public String getNncEnable() {
        return nncEnable;
    }

    public void setNncEnable(String nncEnable) {
        if (ConstantsOracle.checkYesNo(nncEnable))
            this.nncEnable = nncEnable;
    }

    public TableProxyOracle getNncExceptionsTable() {
        return nncExceptionsTable;
    }

    public void setNncExceptionsTable(TableProxyOracle nncExceptionsTable) {
        this.nncExceptionsTable = nncExceptionsTable;
    }

    public String getNncInitially() {
        return nncInitially;
    }

    /**
     * Uses the same IMMEDIATE/DEFERRED set as setInitially.
     */
    public void setNncInitially(String nncInitially) {
        if (checkInitially(nncInitially))
            this.nncInitially = nncInitially;
    }

    public String getNncRely() {
        return nncRely;
    }

    public void setNncRely(String nncRely) {
        if (ConstantsOracle.checkYesNo(nncRely))
            this.nncRely = nncRely;
    }

    public String getNncValidate() {
        return nncValidate;
    }

    public void setNncValidate(String nncValidate) {
        if (ConstantsOracle.checkYesNo(nncValidate))
            this.nncValidate = nncValidate;
    }

    public String getNncName() {
        return nncName;
    }

    /**
     * Any string is stored unchecked, including null.
     */
    public void setNncName(String nncName) {
        this.nncName = nncName;
    }

        /**
         * @return false by default
         */
        @Override
        public boolean isTopLevelObject() {
            return false;
        }
        
        /**
         * Always returns TRIGGER, whatever autoIncrementDDL holds.
         */
        public String getDDLTypeForAutoIncCol() {
            return TRIGGER;
        }
        
        public String getAutoIncrementDDL() {
            return autoIncrementDDL;
        }

        public void setAutoIncrementDDL(String autoIncrementDDL) {
            this.autoIncrementDDL = autoIncrementDDL;
        }
        
        public UserOracle getAutoIncrementUser() {
            return autoIncrementUser;
        }
        
        public void setAutoIncrementUser(UserOracle autoIncrementUser) {
            this.autoIncrementUser = autoIncrementUser;
        }

        private boolean notNullConstraintNameChanged = false;
        
                public boolean isNotNullConstraintNameChanged() {
            return notNullConstraintNameChanged;
        }
        
        public void setNotNullConstraintNameChanged(boolean notNullConstraintNameChanged) {
            this.notNullConstraintNameChanged = notNullConstraintNameChanged;
        }
}
