package oracle.dbtools.crest.model.design.storage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.util.SubstitutionPattern;

/**
 * An object of a physical model: a storage object of the RDBMS (tablespace, user, ...) or a proxy
 * of a relational object. Besides the design object listeners it tells StorageObjectListeners
 * about its changes.
 */
public abstract class StorageObject extends DesignObject {
    public static final ObjectChangeEvent DATA_FIELD_CHANGED = new ObjectChangeEvent("Data field changed");

    private StorageDesign storageDesign;
    private boolean rawObject = false;
    private boolean nameChanged = false;
    private List storageListeners = new ArrayList();

    public StorageObject() {
        super(null);
    }

    public StorageObject(StorageDesign storageDesign) {
        super(storageDesign);
        this.storageDesign = storageDesign;
    }

    public StorageDesign getStorageDesign() {
        return storageDesign;
    }

    public void setStorageDesign(StorageDesign storageDesign) {
        this.storageDesign = storageDesign;
        setDesignPart(storageDesign);
        if (storageDesign != null && getDesign() == null)
            setDesign(storageDesign.getDesign());
    }

    public RDBMSSite getRDBMSSite() {
        return storageDesign == null ? null : storageDesign.getRDBMSSite();
    }

    public RDBMSSite getSelectedRDBMSSite() {
        return getRDBMSSite();
    }

    public RDBMSType getRDBMSType() {
        return storageDesign == null ? null : storageDesign.getRDBMSType();
    }

    public boolean isDesignLevelAccessibleObject() {
        return true;
    }

    public String getIDPrefix() {
        return "StorageObject";
    }

    public String getObjectTypeName() {
        return "StorageObject";
    }

    /**
     * The set that holds the object.
     */
    public ModelObjectSet getObjectSet() {
        return getDesignObjectSet();
    }

    /**
     * Raw objects were read from a database or script and not yet edited.
     */
    public boolean isRawObject() {
        return rawObject;
    }

    public void setRawObject(boolean rawObject) {
        this.rawObject = rawObject;
    }

    /**
     * A name set outside loading marks the name as changed (set on this object).
     */
    public boolean setName(String name) {
        boolean wasChanged = nameChanged;
        if (storageDesign != null && !storageDesign.isLoading())
            nameChanged = true;
        boolean accepted = super.setName(name);
        if (!accepted)
            nameChanged = wasChanged;
        return accepted;
    }

    /**
     * True when the name was set on this object rather than taken over from its source.
     */
    public boolean isNameChanged() {
        return nameChanged;
    }

    public void setNameChanged(boolean nameChanged) {
        this.nameChanged = nameChanged;
    }

    public void addObjectListener(StorageObjectListener listener) {
        if (!storageListeners.contains(listener))
            storageListeners.add(listener);
    }

    public void removeObjectListener(StorageObjectListener listener) {
        storageListeners.remove(listener);
    }

    protected void fireChange(ObjectChangeEvent evt) {
        super.fireChange(evt);
        fireStorageChange(evt);
    }

    protected void fireChangeNoDirty(ObjectChangeEvent evt) {
        super.fireChangeNoDirty(evt);
        fireStorageChange(evt);
    }

    private void fireStorageChange(ObjectChangeEvent evt) {
        Object[] ls = storageListeners.toArray();
        for (int i = 0; i < ls.length; i++)
            ((StorageObjectListener)ls[i]).changed(this, evt);
    }

    /**
     * Tells the listeners that a property of the object changed.
     */
    public void fireDataFieldChange() {
        fireChange(DATA_FIELD_CHANGED);
    }

    /**
     * The name with the selected substitution patterns of the settings applied, when the design
     * asks for name substitution and the object's type is selected for it.
     */
    public String applyNameSubstitution(String name) {
        if (name == null || storageDesign == null || getDesign() == null || !getDesign().isApplyNameSubstitution()
                || !storageDesign.isNameSubstitutionSelected(getObjectTypeName()))
            return name;
        String result = name;
        for (Iterator it = getAppView().getSettings().getSubstitutionList().iterator(); it.hasNext();) {
            SubstitutionPattern p = (SubstitutionPattern)it.next();
            if (!p.isSelected() || p.getSourceString() == null || "".equals(p.getSourceString()))
                continue;
            String replacement = p.getReplacementString() == null ? "" : p.getReplacementString();
            if (p.isCaseSensitive())
                result = result.replace(p.getSourceString(), replacement);
            else
                result = result.replaceAll("(?i)" + java.util.regex.Pattern.quote(p.getSourceString()),
                        java.util.regex.Matcher.quoteReplacement(replacement));
        }
        return result;
    }

    /**
     * Whether the name may be given to the object: no other object of its set has it as its
     * long name. A relative name is checked as it is.
     */
    public boolean allowName(String name, boolean absolute) {
        ModelObjectSet set = getObjectSet();
        return set == null || !set.containsLongName(this, name);
    }

    /**
     * Whether the object stands alone in the model tree rather than under another object.
     */
    public boolean isTopLevelObject() {
        return true;
    }

    public void remove(boolean refresh) {
        remove();
    }

    public Icon getIcon() {
        return null;
    }

    /**
     * The comma separated list with the item added; an empty item empties the list.
     */
    protected static String appendToList(String list, String item) {
        if (item == null || item.length() == 0)
            return "";
        return list == null || list.length() == 0 ? item : list + "," + item;
    }

    /**
     * The comma separated list with each object ID of this physical model replaced by the
     * object's name; other entries (names) are kept.
     */
    protected String namesOf(String list) {
        StringBuffer sb = new StringBuffer();
        for (java.util.StringTokenizer st = new java.util.StringTokenizer(list == null ? "" : list, ","); st.hasMoreTokens();) {
            String token = st.nextToken().trim();
            StorageObject o = storageDesign == null ? null : storageDesign.getStorageObject(token);
            if (sb.length() > 0)
                sb.append(",");
            sb.append(o != null ? o.getName() : token);
        }
        return sb.toString();
    }
}
