/*
 * Keeps twelve naming templates in a HashStructure stored under a fixed key of the preference
 * storage, mirrored in a NamingStandardRule. getInstance finds or creates that structure, and the
 * constructor copies each stored template into the rule. Callers edit the rule through
 * getNamingStandardRule, and rebuildHashStructure then writes all twelve templates back.
 * loadToSettings tests which keys the structure holds but copies the values from the rule. The
 * rule is filled only at construction, so later writes to the structure from elsewhere are not
 * seen by an existing instance.
 */
package oracle.dbtools.crest.fcp.preferences;

import oracle.dbtools.crest.util.options.Settings;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

/**
 * The naming templates of constraints, indexes and keys kept in the preference storage. The rule
 * is read from the storage when the instance is made; rebuildHashStructure() writes it back.
 */
public final class NamingStandardPreferences extends HashStructureAdapter {

    /**
     * The storage key under which findOrCreate looks up the structure, creating it when absent.
     */
    private static final String KEY = "OSDDM_NamingStandardTemplatesPP"; //$NON-NLS-1$
    /**
     * Each key from here down names one template in the structure, and the same constant has to be
     * used in the constructor, loadToSettings and rebuildHashStructure for a template to
     * round-trip.
     */
    private static final String PK = "pk_constr"; //$NON-NLS-1$
    private static final String FK = "fk_constr"; //$NON-NLS-1$
    private static final String CK = "ck_constr"; //$NON-NLS-1$
    private static final String UN = "un_constr"; //$NON-NLS-1$
    private static final String IDX = "idx_constr"; //$NON-NLS-1$
    private static final String COLCK = "colck_constr"; //$NON-NLS-1$
    private static final String UI = "ui_constr"; //$NON-NLS-1$
    private static final String REL_ATTR = "relation_attribute"; //$NON-NLS-1$
    private static final String FK_COL = "fk_column"; //$NON-NLS-1$
    private static final String SK = "surrogate_key"; //$NON-NLS-1$
    private static final String SK_COL = "surrogate_key_column"; //$NON-NLS-1$
    private static final String DISCR = "discriminator_column"; //$NON-NLS-1$

    /**
     * Starts with whatever NamingStandardRule gives by default; the constructor overrides only the
     * templates that are stored.
     */
    private final NamingStandardRule rule = new NamingStandardRule();

    private NamingStandardPreferences(HashStructure hash) {
        super(hash);
        // A missing key leaves the rule's default in place instead of setting a null template.
        if (hash.containsKey(PK)) rule.setPkConstr(hash.getString(PK));
        if (hash.containsKey(FK)) rule.setFkConstr(hash.getString(FK));
        if (hash.containsKey(CK)) rule.setCkConstr(hash.getString(CK));
        if (hash.containsKey(UN)) rule.setUnConstr(hash.getString(UN));
        if (hash.containsKey(IDX)) rule.setIdxConstr(hash.getString(IDX));
        if (hash.containsKey(COLCK)) rule.setColckConstr(hash.getString(COLCK));
        if (hash.containsKey(UI)) rule.setUIConstr(hash.getString(UI));
        if (hash.containsKey(REL_ATTR)) rule.setRelationAttribute(hash.getString(REL_ATTR));
        if (hash.containsKey(FK_COL)) rule.setFkColumn(hash.getString(FK_COL));
        if (hash.containsKey(SK)) rule.setSurrogateKey(hash.getString(SK));
        if (hash.containsKey(SK_COL)) rule.setSurrogateKeyColumn(hash.getString(SK_COL));
        if (hash.containsKey(DISCR)) rule.setDiscriminatorColumn(hash.getString(DISCR));
    }

    /**
     * Each call builds a new instance with its own rule, so two instances over the same storage do
     * not share edits, and whichever rebuilds last wins.
     */
    public static NamingStandardPreferences getInstance(PropertyStorage storage) {
        return new NamingStandardPreferences(findOrCreate(storage, KEY));
    }

    public NamingStandardRule getNamingStandardRule() {
        return rule;
    }

    /**
     * Copies the stored templates into the settings' rule; a template never stored keeps the
     * settings' value.
     */
    public void loadToSettings(Settings settings) {
        // The settings' rule is changed in place rather than replaced.
        NamingStandardRule to = settings.getNamingStandardRule();
        // Presence is tested on the structure but the value comes from the rule, so an edited
        // template whose key was never stored is skipped until rebuildHashStructure has added the
        // key.
        if (_hash.containsKey(PK)) to.setPkConstr(rule.getPkConstr());
        if (_hash.containsKey(FK)) to.setFkConstr(rule.getFkConstr());
        if (_hash.containsKey(CK)) to.setCkConstr(rule.getCkConstr());
        if (_hash.containsKey(UN)) to.setUnConstr(rule.getUnConstr());
        if (_hash.containsKey(IDX)) to.setIdxConstr(rule.getIdxConstr());
        if (_hash.containsKey(COLCK)) to.setColckConstr(rule.getColckConstr());
        if (_hash.containsKey(UI)) to.setUIConstr(rule.getUIConstr());
        if (_hash.containsKey(REL_ATTR)) to.setRelationAttribute(rule.getRelationAttribute());
        if (_hash.containsKey(FK_COL)) to.setFkColumn(rule.getFkColumn());
        if (_hash.containsKey(SK)) to.setSurrogateKey(rule.getSurrogateKey());
        if (_hash.containsKey(SK_COL)) to.setSurrogateKeyColumn(rule.getSurrogateKeyColumn());
        if (_hash.containsKey(DISCR)) to.setDiscriminatorColumn(rule.getDiscriminatorColumn());
    }

    /**
     * Writes every template of the rule into the storage.
     */
    public void rebuildHashStructure() {
        // Every key is written, so after this call loadToSettings copies all twelve templates.
        _hash.putString(PK, rule.getPkConstr());
        _hash.putString(FK, rule.getFkConstr());
        _hash.putString(CK, rule.getCkConstr());
        _hash.putString(UN, rule.getUnConstr());
        _hash.putString(IDX, rule.getIdxConstr());
        _hash.putString(COLCK, rule.getColckConstr());
        _hash.putString(UI, rule.getUIConstr());
        _hash.putString(REL_ATTR, rule.getRelationAttribute());
        _hash.putString(FK_COL, rule.getFkColumn());
        _hash.putString(SK, rule.getSurrogateKey());
        _hash.putString(SK_COL, rule.getSurrogateKeyColumn());
        _hash.putString(DISCR, rule.getDiscriminatorColumn());
    }
}
