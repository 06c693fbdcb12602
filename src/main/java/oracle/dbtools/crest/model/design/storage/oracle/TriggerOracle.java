/*
 * Holds the Oracle-specific settings of a trigger in a physical model: owner, condition,
 * REFERENCING aliases, scope and watched columns. Every setter stores its value and then calls
 * fireDataFieldChange; clearColumns is not a setter and does not. The watched columns are kept as
 * a comma separated list of object IDs, and getColumnsNames turns them into names through the
 * storage design each time it is called.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.StringTokenizer;

import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.Trigger;
import oracle.dbtools.crest.swingui.editor.storage.oracle.DefaultPropertyDialogOracle;

/**
 * A trigger of an Oracle physical model.
 */
public class TriggerOracle extends Trigger {
    private UserOracle owner = null;

    public UserOracle getOwner() {
        return owner;
    }

    public void setOwner(UserOracle owner) {
        this.owner = owner;
        fireDataFieldChange();
    }

    private boolean cWDGenerated = false;

    public boolean isCWDGenerated() {
        return cWDGenerated;
    }

    public void setCWDGenerated(boolean cWDGenerated) {
        this.cWDGenerated = cWDGenerated;
        fireDataFieldChange();
    }

    private String condition = "";

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
        fireDataFieldChange();
    }

    private String ref_NEW_AS = "";

    public String getRef_NEW_AS() {
        return ref_NEW_AS;
    }

    public void setRef_NEW_AS(String ref_NEW_AS) {
        this.ref_NEW_AS = ref_NEW_AS;
        fireDataFieldChange();
    }

    private String ref_OLD_AS = "";

    public String getRef_OLD_AS() {
        return ref_OLD_AS;
    }

    public void setRef_OLD_AS(String ref_OLD_AS) {
        this.ref_OLD_AS = ref_OLD_AS;
        fireDataFieldChange();
    }

    private String ref_PARENT_AS = "";

    public String getRef_PARENT_AS() {
        return ref_PARENT_AS;
    }

    public void setRef_PARENT_AS(String ref_PARENT_AS) {
        this.ref_PARENT_AS = ref_PARENT_AS;
        fireDataFieldChange();
    }

    /**
     * The two scope values; index 0 is both the default scope and the value that isScopeForEachRow
     * tests against.
     */
    public static final String[] SCOPE_TYPES = { "FOR EACH ROW", "STATEMENT" };

    private String columns = "";

    /**
     * Comma separated object IDs of the columns an UPDATE OF trigger watches.
     */
    public String getColumns() {
        return columns;
    }

    /**
     * Adds one column, given by its object ID.
     */
    public void setColumns(String columnID) {
        // Appends instead of replacing. Starting from "" and adding IDs A and then B gives "A" and
        // then "A,B". Adding an ID that is already present adds it a second time.
        columns = columns.length() == 0 ? columnID : columns + "," + columnID;
        fireDataFieldChange();
    }

    public void clearColumns() {
        // Empties the list without calling fireDataFieldChange, unlike the setters, so no data
        // field change is signalled.
        columns = "";
    }

    /**
     * The names of the watched columns, comma separated.
     */
    public String getColumnsNames() {
        StringBuffer sb = new StringBuffer();
        for (StringTokenizer st = new StringTokenizer(columns, ","); st.hasMoreTokens();) {
            // Each ID is trimmed before the lookup, and IDs the storage design cannot resolve are
            // skipped. For example, a list of three IDs with one unknown ID yields two names.
            StorageObject column = getStorageDesign().getStorageObject(st.nextToken().trim());
            if (column != null) {
                // A comma goes before every name except the first, so the result has no leading or
                // trailing comma.
                if (sb.length() > 0)
                    sb.append(",");
                sb.append(column.getName());
            }
        }
        return sb.toString();
    }

    public boolean isScopeForEachRow() {
        // True only when the scope equals "FOR EACH ROW" exactly; a null scope gives false.
        return SCOPE_TYPES[0].equals(getScope());
    }

    /**
     * Defaults to row-level scope, the first entry of SCOPE_TYPES.
     */
    private String scope = SCOPE_TYPES[0];

    /**
     * FOR EACH ROW or STATEMENT (SCOPE_TYPES).
     */
    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
        fireDataFieldChange();
    }

    /**
     * Opens the general property dialog (name, comments) of the object.
     */
    public void showPropertyDialog() {
        // Opens a new dialog only when none is already visible for this object, so repeated calls
        // do not open several dialogs.
        if (!isDialogVisible())
            new DefaultPropertyDialogOracle(getDesign().getAppView(), getStorageDesign(), this).show();
    }
}
