/*
 * Lays out four titled groups holding seven check boxes for logical-model defaults and moves their
 * states between the shared settings object and the persisted logical-model preferences. The
 * constructor builds the groups through four helpers; each creates its boxes and adds one panel at
 * a fixed row. onEntry fills the boxes from settings. onExit writes every box back to settings and
 * to the preferences found or created in the context's property storage. The helpers must run
 * before onEntry or onExit, because they are the only places the box fields are assigned.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import oracle.dbtools.crest.util.Messages;
import oracle.ide.panels.TraversableContext;

/**
 * Model Logical Preferences Panel
 *
 */
final class ModelLogicalPP extends AbstractPP {

    //~ Static fields/initializers ---------------------------------------------

    private static final long serialVersionUID = 6864529153340657983L;

    //~ Instance fields --------------------------------------------------------

    private JCheckBox chbSourceOptional;
    private JCheckBox chbTargetOptional;
    private JCheckBox chbFirstUniqueForIdentifyingRelation;
    private JCheckBox chbKeepFKNamesSynchronized;
    private JCheckBox chbPropagatePKAttributeNotes;
    /**
     * These two boxes map to the settings flags for the default use and default creation of
     * surrogate keys. They also map to the preference entries def_use_surrogate_key and
     * def_create_surrogate_key.
     */
    private JCheckBox chbUseSurrgateKey;
    private JCheckBox chbCreateSurrgateKey;

    //~ Constructors -----------------------------------------------------------

    /**
     * Creates a new ModelLogicalPP object.
     */
    public ModelLogicalPP() {
        setHelpID("MODEL_LOGICAL_PREFS_PANEL");

        // Each helper passes its own row index to add: 0 for cardinality, 1 for identifying
        // relationships, 2 for FK names, 3 for surrogate keys. The groups' vertical order
        // therefore comes from those indexes, not from this call order.
        createRelationCardinality();
        createIdentifyingRelationships();
        createFKAttributeNameSychronization();
        createSurrogateKey();
    }

    //~ Methods ----------------------------------------------------------------

    /**
     * @see AbstractPP#onEntry(TraversableContext)
     */
    @Override
    public void onEntry(TraversableContext tc) {

        // Loads all seven boxes from settings only. What shows is whatever settings hold at that
        // moment, not what the persisted preferences contain.
        chbSourceOptional.setSelected(settings.isSourceOptional());

        chbTargetOptional.setSelected(settings.isTargetOptional());

        chbFirstUniqueForIdentifyingRelation.setSelected(settings.isUseFirstUniqueForIdentifyingRelation());
       
        chbKeepFKNamesSynchronized.setSelected(settings.isKeepFKNamesSynchronized());
        
        chbCreateSurrgateKey.setSelected(settings.isDefaultCreateSurrogateKey());
        chbUseSurrgateKey.setSelected(settings.isDefaultUseSurrogateKey());
        
        chbPropagatePKAttributeNotes.setSelected(settings.isPropagatePKAttrNotes());

    }

    /**
     * @see AbstractPP#onExit(TraversableContext)
     */
    @Override
    public void onExit(TraversableContext tc) {

        // Every one of the seven boxes must reach both stores. Six go to settings here, six to the
        // preferences below, and the FK-name flag is written to both at the end.
        settings.setSourceOptional(chbSourceOptional.isSelected());

        settings.setTargetOptional(chbTargetOptional.isSelected());

        settings.setUseFirstUniqueForIdentifyingRelation(chbFirstUniqueForIdentifyingRelation.isSelected());
        
        // Settings use the Default-prefixed setters, while the preferences below use
        // setCreateSurrogateKey and setUseSurrogateKey, which store under the def_ keys.
        settings.setDefaultCreateSurrogateKey(chbCreateSurrgateKey.isSelected());
        settings.setDefaultUseSurrogateKey(chbUseSurrgateKey.isSelected());
        
        settings.setPropagatePKAttrNotes(chbPropagatePKAttributeNotes.isSelected());

        // A new wrapper over the structure under the OSDDM_ModelLogicalPP key. Once a key is
        // written here, ModelLogicalPreferences.loadToSettings copies it back into a Settings
        // object, because that method skips only keys never stored.
        ModelLogicalPreferences propertyStorage = getModelLogicalPreferences(tc);
        propertyStorage.setSourceOptional(chbSourceOptional.isSelected());
        propertyStorage.setTargetOptional(chbTargetOptional.isSelected());
        propertyStorage.setUseFirstUniqueForIdentifyingRelation(chbFirstUniqueForIdentifyingRelation.isSelected());
        propertyStorage.setCreateSurrogateKey(chbCreateSurrgateKey.isSelected());
        propertyStorage.setUseSurrogateKey(chbUseSurrgateKey.isSelected());
        propertyStorage.setPropagatePKAttrNotes(chbPropagatePKAttributeNotes.isSelected());
        
        // The FK-name flag is written outside the two blocks above, so a change to this flag must
        // be made in both of these last two lines.
        settings.setKeepFKNamesSynchronized(chbKeepFKNamesSynchronized.isSelected());
        
        propertyStorage.setKeepFKNamesSynchronized(chbKeepFKNamesSynchronized.isSelected());
        
    }

    private void createRelationCardinality() {
        JPanel panel = new JPanel(new GridBagLayout());

        panel.setBorder(BorderFactory.createTitledBorder(Messages.getString("OptionsDialog.RelationCardinality")));

        chbSourceOptional = new JCheckBox(Messages.getString("OptionsDialog.SourceOptional"));
        addItem(panel, chbSourceOptional, 0, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, 100);

        chbTargetOptional = new JCheckBox(Messages.getString("OptionsDialog.TargetOptional"));
        addItem(panel, chbTargetOptional, 0, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, 100);

        // Row 0 with weighty 0.0: the cardinality group keeps its preferred height and stretches
        // only horizontally.
        add(panel,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, -1));
    }
    
    private void createSurrogateKey(){
        JPanel panel = new JPanel(new GridBagLayout());
        
        panel.setBorder(BorderFactory.createTitledBorder(Messages.getString("OptionsDialog.DefaultsSurrogateKey")));

        chbCreateSurrgateKey = new JCheckBox(Messages.getString("OptionsDialog.EntityCreateSurrogateKey"));
        addItem(panel, chbCreateSurrgateKey, 0, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, 100);
        
        chbUseSurrgateKey = new JCheckBox(Messages.getString("OptionsDialog.RelationUseSurrogateKey"));
        addItem(panel, chbUseSurrgateKey, 0, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, 100);
        
        // Row 3 is the only group added with weighty 1.0, so in a GridBagLayout its cell takes all
        // spare height. With the NORTH anchor and HORIZONTAL fill, that space stays below the
        // panel, keeping all four groups packed at the top of the page.
        add(panel,
            new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, -1));
    }

    private void createIdentifyingRelationships() {
        JPanel panel = new JPanel(new GridBagLayout());

        panel.setBorder(BorderFactory.createTitledBorder(Messages.getString("OptionsDialog.PKOptionForIdentifyingRelationships")));

        chbFirstUniqueForIdentifyingRelation =
            new JCheckBox(Messages.getString("OptionsDialog.UseAndSetfirstUKAsPK"));
        addItem(panel, chbFirstUniqueForIdentifyingRelation, 0, 0, 1, 1, GridBagConstraints.WEST,
            GridBagConstraints.BOTH, 100);

        // Row 1 with weighty 0.0, sitting between the cardinality and FK-name groups.
        add(panel,
            new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, -1));

    }

    private void createFKAttributeNameSychronization() {
        JPanel panel = new JPanel(new GridBagLayout());

        panel.setBorder(BorderFactory.createTitledBorder(Messages.getString("OptionsDialog.FKAttributeSynchronization")));

        chbKeepFKNamesSynchronized =
            new JCheckBox(Messages.getString("OptionsDialog.KeepAsNameOfOriginatingAttribute"));
        
        addItem(panel, chbKeepFKNamesSynchronized, 0, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH,
            100);

        // The notes box is the second item of the FK group and is tied to the
        // propagate-PK-attribute-notes flag in both stores.
        chbPropagatePKAttributeNotes =
            new JCheckBox(Messages.getString("OptionsDialog.PropagateFKAttributeNotes"));
        addItem(panel, chbPropagatePKAttributeNotes, 0, 1, 1, 1, GridBagConstraints.WEST,
            GridBagConstraints.BOTH, 100);

        // Row 2 with weighty 0.0, directly above the surrogate-key group.
        add(panel,
            new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, -1));
    }

    /**
     * Returns a new ModelLogicalPreferences over the structure found, or created the first time,
     * under its fixed key in the context's storage. Nothing is cached, so each onExit gets its own
     * wrapper.
     */
    private ModelLogicalPreferences getModelLogicalPreferences(TraversableContext tc) {
        return ModelLogicalPreferences.getInstance(tc.getPropertyStorage());
    }

}
