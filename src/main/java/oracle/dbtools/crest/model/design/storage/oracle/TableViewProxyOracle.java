/*
 * Extends the generic view proxy with Oracle view settings. These are the owner user, explicit
 * definition text, check option and its name, FORCE, a quoted-name flag, object-view OID options
 * and the read-only clause. getDefinition falls back to the proxy's view SQL when no non-blank
 * definition has been set. Triggers are not stored; each call scans the storage design's trigger
 * set for those whose view is this exact proxy.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.TableViewProxy;
import oracle.dbtools.crest.swingui.editor.storage.oracle.DefaultPropertyDialogOracle;

/**
 * A table view proxy of an Oracle physical model.
 */
public class TableViewProxyOracle extends TableViewProxy {
    public TableViewProxyOracle(TableView object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public TableViewProxyOracle(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }

    private String definition = "";

    public String getDefinition() {
        // Blank text counts as unset. For example, "   " trims to length 0, so getViewSQL() is
        // returned, while a real definition is returned untrimmed. A null definition would fail at
        // trim, so setDefinition must not be given null.
        return definition.trim().length() > 0 ? definition : getViewSQL();
    }

    /**
     * The text is stored as given; setting "" switches getDefinition back to the view SQL.
     */
    public void setDefinition(String definition) {
        this.definition = definition;
        fireDataFieldChange();
    }

    private UserOracle user = null;

    public UserOracle getUser() {
        return user;
    }

    public void setUser(UserOracle user) {
        this.user = user;
        fireDataFieldChange();
    }

    /**
     * Holds whether the check option is on; checkOptionName holds the constraint name separately
     * and defaults to "".
     */
    private boolean checkOption = false;

    public boolean getCheckOption() {
        return checkOption;
    }

    public void setCheckOption(boolean checkOption) {
        this.checkOption = checkOption;
        fireDataFieldChange();
    }

    private String force = "";

    public String getForce() {
        return force;
    }

    public void setForce(String force) {
        this.force = force;
        fireDataFieldChange();
    }

    /**
     * Records whether the view name carries quotes; it starts false.
     */
    private boolean nameHasQuotes = false;

    public boolean getNameHasQuotes() {
        return nameHasQuotes;
    }

    public void setNameHasQuotes(boolean nameHasQuotes) {
        this.nameHasQuotes = nameHasQuotes;
        fireDataFieldChange();
    }

    private String useOID = "";

    public String getUseOID() {
        return useOID;
    }

    public void setUseOID(String useOID) {
        this.useOID = useOID;
        fireDataFieldChange();
    }

    /**
     * Returns the Oracle user, typed as a general storage object, the same way TableProxyOracle
     * does for tables.
     */
    public StorageObject getUserSchema() {
        return getUser();
    }

    /**
     * Starts as "NO". It is set through setReadOnly, which stores any string without checking it
     * against YES or NO.
     */
    private String readOnlyClause = "NO";

    /**
     * Whether the view is created WITH READ ONLY: "YES" or "NO".
     */
    public String getReadOnlyClause() {
        return readOnlyClause;
    }

    public void setReadOnly(String readOnly) {
        this.readOnlyClause = readOnly;
        fireDataFieldChange();
    }

    /**
     * The triggers on the view.
     */
    public StorageObjectCollection getTriggers() {
        StorageObjectCollection result = new StorageObjectCollection();
        result.setParent(this);
        // Both the storage design and every trigger in its set are cast to their Oracle types, so
        // a non-Oracle design or a foreign member makes this throw.
        for (Iterator it = ((StorageDesignOracle)getStorageDesign()).getTriggerSet().iterator(); it.hasNext();) {
            TriggerOracle trigger = (TriggerOracle)it.next();
            // Matched by reference, so only triggers whose view is this exact proxy object are
            // returned.
            if (trigger.getView() == this)
                result.addWithoutCheck(trigger);
        }
        return result;
    }

    private String checkOptionName = "";
    /**
     * Like the other text properties, both fields start as "" rather than null.
     */
    private String oidAttributes = "";

    /**
     * The name of the WITH CHECK OPTION constraint.
     */
    public String getCheckOptionName() {
        return checkOptionName;
    }

    public void setCheckOptionName(String checkOptionName) {
        this.checkOptionName = checkOptionName;
        fireDataFieldChange();
    }

    /**
     * The attributes of an object view's WITH OBJECT IDENTIFIER clause, comma separated.
     */
    public String getOidAttributes() {
        return oidAttributes;
    }

    public void setOidAttributes(String oidAttributes) {
        this.oidAttributes = oidAttributes;
        fireDataFieldChange();
    }

    /**
     * Opens the general property dialog (name, comments) of the object.
     */
    public void showPropertyDialog() {
        // The visibility check keeps a second dialog from opening while one is already shown.
        if (!isDialogVisible())
            new DefaultPropertyDialogOracle(getDesign().getAppView(), getStorageDesign(), this).show();
    }
}
