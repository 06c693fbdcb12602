/*
 * Lets the user edit one logical relationship between two entities, and also edits the attributes
 * of the entity the relation owns. The pages must be built before initProperties runs, because it
 * fills controls and the attributesList and fkAttributesList that getAttributesPanel and
 * getFKAttributesPanel create. initProperties then loads the relation and the owned entity's
 * attributes into those controls and lists. Attribute edits go to a working list and to whichever
 * attribute is selected; setPreviousSelectedAttribute writes the detail controls back whenever the
 * selection, tab or list mode changes. setProperties checks the identifying option, keeps or
 * replaces the relation depending on whether an end entity changed, copies every control value
 * onto the result, and makes the owned entity's attributes match the working list in membership
 * and order.
 */
package oracle.dbtools.crest.swingui.editor.logical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDImplicitSized;
import oracle.dbtools.crest.model.datatype.MDPackedSized;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.compare.CompareTreeNavigationDesign;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.impact.ImpA_Relation;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.logical.Relation.Cardinality;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.MDBAction;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;
import oracle.dbtools.crest.swingui.impact.ImpactTreeRenderer;
import oracle.dbtools.crest.swingui.logical.TVEntity;
import oracle.dbtools.crest.swingui.logical.TVRelation;
import oracle.dbtools.crest.util.GUID;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.gui.swing.MoveUpDownListJTable;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.options.PreferredDomain;
import oracle.ide.Ide;

/**
 * Properties dialog for a Relation. Controls such as tfName, taComments, taNotes and
 * dynamicPropertiesTable are used here but declared in LogicalObjectPropertiesDialog. The general
 * page also keeps several controls in step: the cardinality combos, the dominant role combo, the
 * identifying box and the two optional boxes.
 */
public class RelationPropertiesDialogEx extends LogicalObjectPropertiesDialog {
    /**
     * The relation being edited. setProperties repoints it at a newly created relation when either
     * end entity was changed in the dialog.
     */
    private Relation relation;
    
    private JPanel pnCardinality;
    private JTextField tfNameOnSource;
    private JComboBox cbSourceEntity;
    private JComboBox cbSourceCardinality;
    private JCheckBox chSourceOptional;
    private JComboBox cbSourceEntitySynonym;
    
    /**
     * Source entity the relation had when loaded, or after the last save. setProperties compares
     * it with the source combo to decide whether the relation must be recreated.
     */
    private Entity oldSource;
    private JTextField tfNameOnTarget;
    private JComboBox cbTargetEntity;
    private JComboBox cbTargetCardinality;
    private JCheckBox chTargetOptional;
    private JCheckBox chTargetTransferable;
    private JCheckBox chSourceTransferable;
    private JComboBox cbTargetEntitySynonym;
    /**
     * Target entity counterpart of oldSource, compared with the target combo on save.
     */
    private Entity oldTarget;
    private JComboBox cbDominantRole;
    private JComboBox cbDeleteRule;
    private JComboBox cbSourcePK;
    private JComboBox cbTargetPK;
    private JCheckBox chIdentifying;
    private JCheckBox chUseSurrogateKey;
    
    private JTree tree;
    /**
     * Placeholder entry in the dominant role combo that stands for "no dominant role"; on save it
     * is turned into a null dominant role.
     */
    private Entity noneEntity;
    private JPanel pnFKAttributes;
    private JPanel pnAttributes;
    /**
     * Rows of the FK Attributes page. initAttributes refills it with the attributes this relation
     * generated in its end entities, and FKAttributesModel reads it directly.
     */
    private List<Attribute> fkAttributesList;
    /**
     * The object the dialog was opened for. onCancel removes it when it was being shown for the
     * first time.
     */
    private DesignObject obj;
    
    private JTable tbAttributes;
    
    private JTable coTable;
    /**
     * Working copy of the owned entity's attributes, in display order, shared by both attribute
     * tables and the MoveUpDownListJTable helper. Adds, deletes, pastes and moves change only this
     * list; setProperties later applies its membership and order to the entity. It is created in
     * getAttributesPanel, so that page must exist before initProperties.
     */
    private List attributesList;
    private JTextArea taColumnComments;
    private JTextArea taColumnNotes;
    private JTextArea taColumnCommentsInRDBMS;
    private JTextField tfColumnName;
    private JRadioButton rbDomain;
    private JRadioButton rbLogical;
    private JRadioButton rbDistinct;
    private JRadioButton rbStructured;
    private JRadioButton rbCollection;
    private JComboBox cbDatatype;
    /**
     * Kept in a field so updateDTComboBox can detach it while refilling the logical type list and
     * attach it again afterwards.
     */
    private ActionListener cbDatatypeActionListener;
    private JTextField ifDTSize;
    private JIntegerField ifDTPrecision;
    private JIntegerField ifDTScale;
    private JPanel pnDType;
    private JPanel pnDTSize;
    private JPanel pnDTScale;
    private JPanel pnRef;
    /**
     * Attribute whose values the detail controls currently show. Pending edits in those controls
     * belong to it until setPreviousSelectedAttribute writes them back; null means nothing is
     * loaded.
     */
    private Attribute selectedAttribute = null;
    private JButton bnCOAdd;
    private JButton bnCORemove;
    private JButton bnCOUp;
    private JButton bnCODown;
    private JButton bnCOCopy;
    private JButton bnCOPaste;
    /**
     * Set by updateLogicalDatatypeOptions when the chosen logical type takes a size.
     * setPreviousSelectedAttribute then stores the size field, not precision and scale.
     */
    private boolean sizeEnabled = false;
    private JCheckBox chbUsePreferredList;
    /**
     * Logical type of the selected attribute, captured by updateDTComboBox and reselected in the
     * combo once the list has been rebuilt.
     */
    private LogicalDatatype selLogicalDatatype = null;
    /**
     * True until the domain list is first shown. At that point the "preferred" check box takes its
     * state from the application settings; after that it keeps whatever the user set.
     */
    private boolean initialUseDomainPreferredList = true;
    private boolean initialUseLogicalTypePreferredList = true;
    /**
     * Domains added to the preferred list because an attribute shown in the dialog uses them even
     * though they are not preferred. Entries are removed again only when the domain turns out to
     * be preferred.
     */
    private List<Domain> additionalPreferredDomains = new ArrayList<Domain>();
    /**
     * Reused by getCurrentPreferredDomains, which clears and refills this same instance on every
     * call.
     */
    private List currentPreferredDomainList = new ArrayList();
    private List currentPreferredLogicalTypeList = new ArrayList();
    /**
     * Logical type counterpart of additionalPreferredDomains.
     */
    private List<LogicalDatatype> additionalPreferredLogicalTypes = new ArrayList<LogicalDatatype>();
    /**
     * Set by updateLogicalDatatypeOptions when the chosen type takes precision and scale, so that
     * those fields are saved instead of size.
     */
    private boolean precisionEnabled = false;
    private JCheckBox chbReference;
    private JComboBox cbUnits;
    private ButtonGroup group;
    /**
     * Action codes for enableAttributeOptions. INIT enables the distinct, structured and
     * collection buttons unconditionally. ADD, DELETE and INIT_SELECTED enable each of them only
     * when the design defines at least one type of that kind.
     */
    private final int INIT = 0;
    private final int ADD = 1;
    private final int DELETE = 2;
    private final int INIT_SELECTED = 3;
    /**
     * These counts are read once, when the field initializers run right after the superclass
     * constructor. They stay fixed for the life of the dialog.
     */
    private int distinctTypesCount = getDesignObject().getDesign().getDataTypesDesign().getDistinctTypeSet().size();
    private int structuredTypesCount = getDesignObject().getDesign().getDataTypesDesign().getStructuredTypeSet().size();
    private int collectionTypesCount = getDesignObject().getDesign().getDataTypesDesign().getCollectionTypeSet().size();
    /**
     * Name of the default kind of column type from the settings. addAttribute compares it, trimmed
     * and ignoring case, with each type button's text to choose the new attribute's type kind.
     */
    private String storedColumnDefaultDatatype = getAppView().getSettings().getColumnDefaultDatatype().trim();
    /**
     * Default combo entries chosen while updateDTComboBox fills the list. For a preferred list the
     * first entry is used, but an entry named "unknown" wins whenever one is present.
     * setDefaultDatatype selects them.
     */
    private Object domainDefaultDataType;
    private Object logicalDefaultDataType;
    /**
     * Rule defaults of the logical type last handled by updateLogicalDatatypeOptions. They fill
     * the size, precision and scale fields when the type itself gives no value.
     */
    private String precisionDefaultValue;
    private String scaleDefaultValue;
    private String sizeDefaultValue;
    private JCheckBox chbMandatory;
    private Entity entity;
    /**
     * Last number used by generateAttributeName. It is kept between calls so that names keep
     * counting up within the dialog.
     */
    private int attrCounter = 0;

    /**
     * Name of the attributes page. The tree listener in initTree compares it with the selected
     * page's name to know when to refresh the FK attribute rows.
     */
    private static final String ATTRIBUTES_TAB_NAME = Messages.getString("RelationPropertiesDialogEx.Attributes");
    private static final Logger LOGGER = new Logger(RelationPropertiesDialogEx.class);

    /**
     * obj is kept separately from the design object because setProperties may switch the design
     * object to a new relation, while onCancel still needs the original object.
     */
    public RelationPropertiesDialogEx(ApplicationView view, DesignObject obj) {
        super(view, obj);
        this.obj = obj;
    }

    @Override
    public String getCaption() {
        return Messages.getString("RelationPropertiesDialogEx.RelationProperties");
    }

    @Override
    protected int getMinimumWidth() {
        return 880;
    }

    @Override
    protected int getMinimumHeight() {
        return 520;
    }

    /**
     * Loads the relation into every page, so the controls and lists from the page builders must
     * already exist. For an object that is not a Relation it returns at once and leaves every
     * control empty.
     */
    @Override
    public void initProperties(DesignObject object) {
        if (object instanceof Relation) {
            this.relation = (Relation) object;
        } else {
            return;
        }
        // The owned entity is the one whose attributes the attributes pages edit. Its current
        // elements become the starting content of attributesList.
        this.entity = relation.getOwnedEntity();
        attributesList.addAll(Arrays.asList(entity.getElements()));
        this.noneEntity = relation.getNONEEntity();
        initDefaults();

        //init first tab panel
        this.oldSource = relation.getSourceEntity();
        this.oldTarget = relation.getTargetEntity();

        // The source and target entities captured just above are the baseline that setProperties
        // compares against. Each cardinality combo is given its listener only after its starting
        // value is selected, so loading does not fire setDominantRoleState early.
        this.tfNameOnSource.setText(relation.getNameOnSource());
        fillComboItems(Relation.getCardinalityChoices(), this.cbTargetCardinality, false);
        this.cbTargetCardinality.setSelectedItem(relation.getTargetCardinality());
        this.chSourceOptional.setSelected(relation.isOptionalSource());
        this.cbTargetCardinality.addActionListener(setDominantRoleState());

        fillComboItems(Relation.getCardinalityChoices(), this.cbSourceCardinality, false);
        this.cbSourceCardinality.setSelectedItem(relation.getSourceCardinality());
        this.cbSourceCardinality.addActionListener(setDominantRoleState());

        this.tfNameOnTarget.setText(relation.getNameOnTarget());
        this.chTargetOptional.setSelected(relation.isOptionalTarget());
        // Both entity combos list every entity of the logical design. Changing either one rebuilds
        // the matching synonym combo from the newly picked entity's diagram views.
        fillComboItems(getDesignObject().getDesign().getLogicalDesign().getEntitySet().toArray(), this.cbSourceEntity, false);
        this.cbSourceEntity.setSelectedItem(this.oldSource);
        this.cbSourceEntity.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cbSourceEntitySynonym.removeAllItems();
                { // fill if object comes from other DPV
                    fillSourceSynonymComboBox();
                }
            }
        });

        fillComboItems(getDesignObject().getDesign().getLogicalDesign().getEntitySet().toArray(), this.cbTargetEntity, false);
        this.cbTargetEntity.setSelectedItem(this.oldTarget);
        this.cbTargetEntity.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cbTargetEntitySynonym.removeAllItems();
                { // fill if object comes from other DPV
                    fillTargetSynonymComboBox();
                }
            }
        });
        // Starting fill of both synonym combos, done once both entity combos hold their loaded
        // entities.
        fillSourceSynonymComboBox();

        fillTargetSynonymComboBox();

        // When the relation has no dominant role, the combo shows noneEntity so the user can see
        // that none is set.
        fillComboItems(relation.initDominatRole(), this.cbDominantRole, false);
        if (relation.getDominantRole() != null) {
            this.cbDominantRole.setSelectedItem(relation.getDominantRole());
        } else {
            this.cbDominantRole.setSelectedItem(this.noneEntity);
        }
        // This listener writes the new dominant role straight into the relation, before OK is
        // pressed. It then rechecks whether identifying is allowed, and which optional box may be
        // changed.
        this.cbDominantRole.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                //set valid dominant role to the relation
                relation.setDominantRole((Entity) cbDominantRole.getSelectedItem());
                //see if identifying can be enabled
                setIdentifyingVisible(isIdentifyingVisible());
                //see which optionality should be enabled
                enableOptionality();

            } //End actionPerformed
        });

        // The identifying box shows the stored flag, but it can be edited only when
        // isIdentifyingVisible allows it. That call may also clear the box.
        this.chIdentifying.setSelected(relation.isIdentifying());
        this.chIdentifying.setEnabled(isIdentifyingVisible());
        this.chIdentifying.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                enableOptionality();
            }
        });

        this.chUseSurrogateKey.setSelected(relation.isUseSurrogateKey());

        // Key combos are filled from the keys of the entities loaded into the dialog. When
        // surrogate keys are used, the stored keys are not selected and the combos keep their
        // default selection.
        fillComboItems(this.oldSource.getKeys(), this.cbSourcePK, true);
        fillComboItems(this.oldTarget.getKeys(), this.cbTargetPK, true);

        if (!relation.isUseSurrogateKey()) {
            cbSourcePK.setSelectedItem(relation.getSourcePk());
            cbTargetPK.setSelectedItem(relation.getTargetPk());
        }

        // Transferable flags for each end are loaded as stored, without any dependency on the
        // other controls.
        this.chSourceTransferable.setSelected(relation.isSourceTransferable());
        this.chTargetTransferable.setSelected(relation.isTargetTransferable());

        // Runs once every control holds its loaded value. With identifying set, it disables and
        // clears one of the optional boxes, as enableOptionality describes.
        enableOptionality();
        //see if dominant role should be visible
        setDomainRoleVisible(isDominantRoleVisible());


        // Delete rule choices come from FKIndexAssociation.DELETE_RULES, and the relation's rule
        // string is selected among them.
        fillComboItems(FKIndexAssociation.DELETE_RULES, this.cbDeleteRule, false);
        this.cbDeleteRule.setSelectedItem(relation.getDeleteRule());

        // Fills the FK Attributes page, which needs fkAttributesList from getFKAttributesPanel.
        initAttributes();

        initMeasurements();
        initChangeRequests();
        initResponsibleParties();
        initDocuments();

        // Every named property of the relation becomes a DynamicProperty row. The list is cleared
        // first so that loading twice does not duplicate rows.
        dynamicPropertiesList.clear();
        Iterator propertyNames = relation.getPropertyNames();
        while (propertyNames.hasNext()) {
            String propName = (String)propertyNames.next();
            String propValue = relation.getProperty(propName);
            DynamicProperty property = new DynamicProperty(propName, propValue);
            dynamicPropertiesList.add(property);
        }
        dynamicPropertiesTable.updateUI();

    }


    /**
     * Saves the dialog. It writes pending attribute details back, checks the identifying choice,
     * keeps or recreates the relation, copies the general page onto it, and then applies
     * attributesList to the owned entity. The dynamic properties are written last.
     */
    @Override
    protected void setProperties() {
        if (selectedAttribute != null) initSelectedAttributeOptions(selectedAttribute, true);
        
        // Writes the detail controls into the selected attribute before attributesList is applied
        // to the entity, so the last edit is not lost.
        this.setPreviousSelectedAttribute();
        
        //check the identifying FK, if the IDENTIFYING check-box is selected
        if (this.chIdentifying.isSelected()) {
            //now see if a cyclic reference is created trough this identifying relation
            //get source and target
            Cardinality sourceCard = (Cardinality) cbSourceCardinality.getSelectedItem();
            // The identifying check uses the values in the combos, not those stored on the
            // relation. It decides which selected entity is the source (the parent) and which is
            // the target (the child) of the identifying dependency.
            Cardinality targetCard = (Cardinality) cbTargetCardinality.getSelectedItem();

            Entity source = null;
            Entity target = null;
            // When the source cardinality's value is 0, the ends keep their orientation. When
            // instead the target cardinality's value is 0, the ends are swapped.
            if (sourceCard.getValue() == 0) {
                source = (Entity) this.cbSourceEntity.getSelectedItem();
                target = (Entity) this.cbTargetEntity.getSelectedItem();
            } else {
                if (targetCard.getValue() == 0) {
                    source = (Entity) this.cbTargetEntity.getSelectedItem();
                    target = (Entity) this.cbSourceEntity.getSelectedItem();
                } else {
                    // With both cardinality values non-zero, the dominant role entity is taken as
                    // the target end and the other entity as the source. For example, with source
                    // A, target B and dominant role B, target becomes B, source first becomes B as
                    // well, and then falls back to A.
                    target = (Entity) this.cbDominantRole.getSelectedItem();
                    source = (Entity) this.cbTargetEntity.getSelectedItem();
                    if (target == source) {
                        source = (Entity) this.cbSourceEntity.getSelectedItem();
                    }
                }
            }
            //now check
            if (target == source) {
                // Both ends resolve to the same entity. An identifying self-relationship is
                // refused: the box is cleared and both optional boxes are enabled again.
                String s = Messages.getString("RelationPropertiesDialogEx.RecursiveRelationship");
                JOptionPane.showMessageDialog(Ide.getMainWindow(), s, Messages.getString("RelationPropertiesDialogEx.RelationChange"), JOptionPane.WARNING_MESSAGE);
                this.chIdentifying.setSelected(false);
                this.chTargetOptional.setEnabled(true);
                this.chSourceOptional.setEnabled(true);
            } else {
                //check whether the target already has a relation path to the source
                if (target.hasRelPathTo(source)) {
                    // hasRelPathTo reports an existing relation path from target to source, so
                    // making this relation identifying would close a cycle. The box is cleared in
                    // the same way.
                    String s = Messages.getString("RelationPropertiesDialogEx.CiclicReferenceCreated");
                    JOptionPane.showMessageDialog(Ide.getMainWindow(), s, Messages.getString("RelationPropertiesDialogEx.RelationChange"), JOptionPane.WARNING_MESSAGE);
                    this.chIdentifying.setSelected(false);
                    this.chTargetOptional.setEnabled(true);
                    this.chSourceOptional.setEnabled(true);
                }
            }
        }

        //first tab

        // create new relationship if any of the entities was changed
        Relation newRelation;

        // The relation is kept only when neither end entity changed. Otherwise a new relation is
        // built from the selected entities and synonyms and the old one is removed. Its settings are
        // then copied onto the new one and the dialog is repointed at it. Every write from 414 on, and
        // the dynamic properties at 483, go to whichever relation this block leaves in
        // this.relation.
        if (this.oldSource.equals(this.cbSourceEntity.getSelectedItem()) && this.oldTarget.equals(this.cbTargetEntity.getSelectedItem())) {
            newRelation = this.relation;
        } else {//if any entity was changed then we create a new relation and remove the old one
            // The synonym combos give the diagram views the new relation is drawn between, and may
            // hold null when an entity has no view on the diagram concerned.
            newRelation = createRelation((TVEntity) this.cbSourceEntitySynonym.getSelectedItem(), (TVEntity) this.cbTargetEntitySynonym.getSelectedItem());
            // Removing the old relation takes its foreign key attributes out of the entity, so the
            // attributes page's list must not put them back below.
            attributesList.removeAll(Arrays.asList(this.relation.getFKAttributes(this.entity)));
            this.relation.remove();
            // The baseline is moved to the new relation's ends so that a later save compares
            // against them, not against the removed relation.
            this.oldSource = newRelation.getSourceEntity();
            this.oldTarget = newRelation.getTargetEntity();

            // The dialog's design object switches to the new relation first. copy is then called
            // on the old relation with the new one as argument, and only after that does
            // this.relation move over.
            this.setDesignObject(newRelation);
            this.relation.copy(newRelation);
            this.relation = newRelation;

        }

        // All general page writes share one try block. Any exception is logged and skips the
        // remaining steps in it, including the attribute sync, while the dynamic properties below
        // are still applied.
        try {
            newRelation.setName(this.tfName.getText());
            newRelation.setComment(this.taComments.getText());

            newRelation.setCommentInRDBMS(this.taCommentsInRDBMS.getText());

            newRelation.setNotes(this.taNotes.getText());
            newRelation.setNameOnSource(this.tfNameOnSource.getText());
            newRelation.setUseSurrogateKey(this.chUseSurrogateKey.isSelected());
            // Cardinality change firing is off while the other settings are applied and turned
            // back on just before the target cardinality. The target cardinality write is
            // therefore the only write in this block made with firing enabled.
            newRelation.setFireCardinalityChange(false);
            newRelation.setSourceTransferable(chSourceTransferable.isSelected());
            newRelation.setTargetTransferable(chTargetTransferable.isSelected());
            newRelation.setSourcePk((oracle.dbtools.crest.model.design.logical.CandidateKey) this.cbSourcePK.getSelectedItem());
            newRelation.setTargetPk((oracle.dbtools.crest.model.design.logical.CandidateKey) this.cbTargetPK.getSelectedItem());
            newRelation.setOptionalSource(chSourceOptional.isSelected());
            newRelation.setSourceCardinality(this.cbSourceCardinality.getSelectedItem());
            newRelation.setNameOnTarget(this.tfNameOnTarget.getText());
            newRelation.setOptionalTarget(this.chTargetOptional.isSelected());
            // noneEntity becomes a null dominant role. The write goes through this.relation, which
            // by now is the same object as newRelation.
            if (this.cbDominantRole.getSelectedItem().equals(this.noneEntity)) {
                this.relation.setDominantRole(null);
            } else {
                this.relation.setDominantRole((Entity) this.cbDominantRole.getSelectedItem());
            }

            newRelation.setIdentifying(this.chIdentifying.isSelected());
            newRelation.setDeleteRule((String) this.cbDeleteRule.getSelectedItem());
            newRelation.setFireCardinalityChange(true);
            newRelation.setTargetCardinality(this.cbTargetCardinality.getSelectedItem());
            // The views picked in the synonym combos are recorded as the relation's source and
            // target views.
            newRelation.setSourceTV((TVEntity) cbSourceEntitySynonym.getSelectedItem());
            newRelation.setTargetTV((TVEntity) cbTargetEntitySynonym.getSelectedItem());

            // Saves the engineering, measurement, change request, responsible party and document
            // pages.
            this.setEngineering();
            this.setMeasurements();
            this.setChangeRequests();
            this.setResponsibleParties();
            this.setDocuments();
            //set the columns to the entity
            // remove columns from entity that was removed from the attributesList
            Object[] remainingAttributes = attributesList.toArray();
            // The first loop removes from the entity each attribute that is no longer in
            // attributesList, for example one deleted on the attributes page.
            Attribute[] currentAttributes = (Attribute[]) entity.getElements();
            for (int i = 0; i < currentAttributes.length; i++) {
                Attribute attr = currentAttributes[i];
                if (!attributesList.contains(attr)) {
                    attr.remove();
                }
            }
            // move attributes to position according to attributesList

            for (int i = 0; i < remainingAttributes.length; i++) {
                // The second loop adds attributes that are new to the entity and moves every
                // attribute to its list index. For example, a working list of [B, A, New] against
                // an entity holding [A, B] moves B to 0 and A to 1, then adds New and moves it to
                // 2.
                Attribute attr = (Attribute) remainingAttributes[i];

                if (!entity.getAttributeSet().contains(attr)) {
                    entity.getAttributeSet().add(attr);
                    entity.add(attr);
                }
                attr.moveToIndex(i);
            }

            // Each diagram view of the relation recomputes its edge and redisplays its labels, so
            // that names and cardinalities changed here are drawn.
            for (TVRelation tvRelation: (List<TVRelation>) newRelation.getAllTVRelations()) {
                tvRelation.resetEdgeParams();
                tvRelation.displayLabels();
            }

        } catch (Exception e) {
            LOGGER.error ("Error setting Relation's properties!", e);
        }

        // Stops any cell editor that is still open, so a half-typed dynamic property value is
        // included.
        stopCellEditing(this.dynamicPropertiesTable);

        // Properties are cleared and then written again from the table, so rows deleted in the
        // table are dropped from the relation.
        this.relation.clearProperties();

        for (DynamicProperty dynamicProperty : this.dynamicPropertiesList) {
            this.relation.setProperty(dynamicProperty.getName(), dynamicProperty.getValue());
        }
    }

    /**
     * Page order in the navigation tree follows the order of these calls. Every page builder runs
     * here, which creates the controls and lists initProperties later fills.
     */
    @Override
    protected void initTree(DefaultMutableTreeNode rootNode) {
        addToTree(rootNode, getCardinalityPanel());
        addToTree(rootNode, getAttributesPanel());
        addToTree(rootNode, getEngineeringPanel());
        addToTree(rootNode, getCommentsPanel());
        addToTree(rootNode, getCommentsInRDBMSPanel());
        addToTree(rootNode, getNotesPanel());
        addToTree(rootNode, getFKAttributesPanel());
        addToTree(rootNode, getImpactAnalysisPanel());
        addToTree(rootNode, getMeasurementsPanel());
        addToTree(rootNode, getChangeRequestsPanel());
        addToTree(rootNode, getResPartiesPanel());
        addToTree(rootNode, getDocumentsPanel());
        addToTree(rootNode, getDynamicPropertiesPanel());
        addToTree(rootNode, getSummaryPanel());

        // When the user moves to the attributes page, the FK attribute rows are recomputed from
        // the relation. The listener ignores the very first selection, which has no old path.
        getTree().addTreeSelectionListener(new TreeSelectionListener() {

            public void valueChanged(TreeSelectionEvent e) {

                if (e.getOldLeadSelectionPath() != null) {
                    DefaultMutableTreeNode newNode = (DefaultMutableTreeNode) e.getNewLeadSelectionPath().getLastPathComponent();
                    if (((JPanel) newNode.getUserObject()).getName().equals(ATTRIBUTES_TAB_NAME)) {
                        initAttributes();
                    }
                }
            }
        });
    }

    @Override
    protected String getHelpIndex() {
        return "RELATION_PROPERTIES_DIALOG";
    }

    /**
     * Built only once and then cached. The page shows the name and surrogate key rows at the top,
     * the source and target columns side by side, and the dominant role, identifying and delete
     * rule rows below them.
     */
    protected JPanel getCardinalityPanel() {
        if (pnCardinality == null) {
            pnCardinality = createPage(Messages.getString("RelationPropertiesDialogEx.General"));

            //first panel
            JPanel pnGeneral = new JPanel(new BorderLayout());

            /*
             * Name of the relation and surrogate keys option
             */
            JPanel pnName = new JPanel(new GridLayout(2, 1, 10, 10));
            // The row label width comes from getDefaultSize, so labels line up in one column
            // across the page.
            final JLabel lbName = new JLabel(LB_NAME);

            lbName.setPreferredSize(getDefaultSize());
            this.tfName = new JTextField();
            this.tfName.setPreferredSize(getDefaultSize());
            this.tfName.setEnabled(isEditable());
            JPanel pnTFName = new JPanel(new BorderLayout());
            pnTFName.add(lbName, BorderLayout.WEST);
            pnTFName.add(this.tfName, BorderLayout.CENTER);
            pnName.add(pnTFName);

            final JLabel lbUseSurrogateKey = new JLabel(Messages.getString("RelationPropertiesDialogEx.UseSurrogateKeys"));
            lbUseSurrogateKey.setPreferredSize(getDefaultSize());
            this.chUseSurrogateKey = new JCheckBox();
            this.chUseSurrogateKey.setPreferredSize(getDefaultSize());

            JPanel pnUseSurrogateKey = new JPanel(new BorderLayout());
            pnUseSurrogateKey.add(lbUseSurrogateKey, BorderLayout.WEST);
            pnUseSurrogateKey.add(this.chUseSurrogateKey, BorderLayout.CENTER);
            pnName.add(pnUseSurrogateKey);
            //end name

            //cardinality panel
            JPanel pnRelation = new JPanel(new BorderLayout());
            pnRelation.setBorder(BorderFactory.createEmptyBorder(5, 0, 3, 0));

            JPanel pnFirstCardinality = new JPanel(new BorderLayout());
            // A one-row, two-column grid splits the width evenly between the source column and the
            // target column.
            JPanel pnBothCardinality = new JPanel(new GridLayout(1, 2));

            JPanel pnLeftCardinality = new JPanel(new GridLayout(0, 1, 10, 10));
            pnLeftCardinality.setBorder(BorderFactory.createTitledBorder(Messages.getString("RelationPropertiesDialogEx.SourceCardinality")));
            JPanel pnRightCardinality = new JPanel(new GridLayout(0, 1, 10, 10));
            pnRightCardinality.setBorder(BorderFactory.createTitledBorder(Messages.getString("RelationPropertiesDialogEx.TargetCardinality")));
            initLeftPanel(pnLeftCardinality);
            initRightPanel(pnRightCardinality);
            pnBothCardinality.add(pnLeftCardinality);
            pnBothCardinality.add(pnRightCardinality);

            pnFirstCardinality.add(pnBothCardinality, BorderLayout.NORTH);
            //end cardinality

            //dominant role panel
            JPanel pnDeleteRule = new JPanel(new BorderLayout());
            // Only the left cells of this five-by-two grid hold rows. The empty panels keep each
            // labeled control to half the width.
            JPanel pnGrid = new JPanel(new GridLayout(5, 2, 10, 10));

            final JLabel lbDominant = new JLabel(LB_DOMINANT);
            lbDominant.setPreferredSize(getDefaultSize());
            this.cbDominantRole = new JComboBox();
            this.cbDominantRole.setPreferredSize(getDefaultSize());
            JPanel pnCbDominant = new JPanel(new BorderLayout());
            pnCbDominant.add(lbDominant, BorderLayout.WEST);
            pnCbDominant.add(this.cbDominantRole, BorderLayout.CENTER);
            pnGrid.add(pnCbDominant);
            pnGrid.add(new JPanel());

            final JLabel lbIdentifying = new JLabel(LB_IDENTIFYING);
            lbIdentifying.setPreferredSize(getDefaultSize());
            this.chIdentifying = new JCheckBox();
            this.chIdentifying.setPreferredSize(getDefaultSize());
            JPanel pnLbCb = new JPanel(new BorderLayout());
            pnLbCb.add(lbIdentifying, BorderLayout.WEST);
            pnLbCb.add(this.chIdentifying, BorderLayout.CENTER);
            pnGrid.add(pnLbCb);
            pnGrid.add(new JPanel());

            final JLabel lbDeleteRule = new JLabel(LB_DELETE_RULE);
            lbDeleteRule.setPreferredSize(getDefaultSize());
            this.cbDeleteRule = new JComboBox();
            this.cbDeleteRule.setPreferredSize(getDefaultSize());
            lbDeleteRule.setToolTipText(DELETE_RULE_TIP);
            cbDeleteRule.setToolTipText(DELETE_RULE_TIP);
            JPanel pnDeleteRuleCardinality = new JPanel(new BorderLayout());
            pnDeleteRuleCardinality.add(lbDeleteRule, BorderLayout.WEST);
            pnDeleteRuleCardinality.add(this.cbDeleteRule, BorderLayout.CENTER);
            pnGrid.add(pnDeleteRuleCardinality);
            pnGrid.add(new JPanel());

            pnDeleteRule.add(pnGrid);
            //end dominant role panel

            pnRelation.add(pnFirstCardinality, BorderLayout.NORTH);

            JPanel pnDeleteRule2 = new JPanel(new BorderLayout());
            pnDeleteRule2.setBorder(BorderFactory.createEmptyBorder(5, 0, 3, 0));
            pnDeleteRule2.add(pnDeleteRule, BorderLayout.NORTH);

            pnRelation.add(pnDeleteRule2, BorderLayout.CENTER);

            pnGeneral.add(pnName, BorderLayout.NORTH);
            pnGeneral.add(pnRelation, BorderLayout.CENTER);
            pnCardinality.add(pnGeneral);
        }
        return pnCardinality;
    }

    /**
     * Builds the source column. Besides the source entity, key, name and synonym, it holds the
     * target cardinality combo, the source optional box and the source transferable box, so the
     * cardinality shown on this side describes the opposite end.
     */
    private void initLeftPanel(JPanel pnLeftCardinality) {
        final JLabel lbSource = new JLabel(LB_SOURCE);
        lbSource.setPreferredSize(getDefaultSize());
        this.cbSourceEntity = new JComboBox();
        this.cbSourceEntity.setPreferredSize(getDefaultSize());
        this.cbSourceEntity.setEnabled(true);
        pnLeftCardinality.add(createRow(lbSource, this.cbSourceEntity));

        final JLabel lbSourcePk = new JLabel(Messages.getString("RelationPropertiesDialogEx.SourceKey"));
        lbSourcePk.setPreferredSize(getDefaultSize());
        this.cbSourcePK = new JComboBox();
        this.cbSourcePK.setPreferredSize(getDefaultSize());
        pnLeftCardinality.add(createRow(lbSourcePk, this.cbSourcePK));

        final JLabel lbSourceName = new JLabel(LB_NAME_ON_SOURCE);
        lbSourceName.setPreferredSize(getDefaultSize());
        this.tfNameOnSource = new JTextField();
        this.tfNameOnSource.setPreferredSize(getDefaultSize());
        pnLeftCardinality.add(createRow(lbSourceName, this.tfNameOnSource));


        final JLabel lbSourceSynonym = new JLabel(LB_SOURCE_ENTITY_SYNONYM);
        lbSourceSynonym.setPreferredSize(getDefaultSize());
        this.cbSourceEntitySynonym = new JComboBox();
        this.cbSourceEntitySynonym.setPreferredSize(getDefaultSize());
        pnLeftCardinality.add(createRow(lbSourceSynonym, this.cbSourceEntitySynonym));


        final JLabel lbTargetCardinality = new JLabel(LB_TARGET_CARDINALITY);
        lbTargetCardinality.setPreferredSize(getDefaultSize());
        lbTargetCardinality.setToolTipText(Messages.getString("RelationPropertiesDialogEx.DefinesTargetSingleMultiple"));
        this.cbTargetCardinality = new JComboBox();
        // The renderer is told that the "many" end is on the right, matching the source-to-target
        // direction of the line icon.
        this.cbTargetCardinality.setRenderer(new CardinalityComboBoxRenderer(true));
        this.cbTargetCardinality.setPreferredSize(getDefaultSize());
        this.cbTargetCardinality.setToolTipText(lbTargetCardinality.getToolTipText());
        pnLeftCardinality.add(createRow(lbTargetCardinality, this.cbTargetCardinality));


        final JLabel lbSourceOptional = new JLabel(LB_SOURCE_OPTIONAL);
        lbSourceOptional.setPreferredSize(getDefaultSize());
        lbSourceOptional.setToolTipText(Messages.getString("RelationPropertiesDialogEx.DefinesSourceOptionalMandatory"));
        this.chSourceOptional = new JCheckBox();
        this.chSourceOptional.setPreferredSize(getDefaultSize());
        this.chSourceOptional.setToolTipText(lbSourceOptional.getToolTipText());
        pnLeftCardinality.add(createRow(lbSourceOptional, this.chSourceOptional));

        // The transferable box is not tied to any other control, and setProperties saves it as it
        // stands.
        final JLabel lbSourceTransferable = new JLabel(Messages.getString("RelationPropertiesDialogEx.Transferable"));
        lbSourceTransferable.setPreferredSize(getDefaultSize());
        lbSourceTransferable.setToolTipText(Messages.getString("RelationPropertiesDialogEx.DefinesTargetOptionalMandatory"));
        this.chSourceTransferable = new JCheckBox();
        this.chSourceTransferable.setPreferredSize(getDefaultSize());
        pnLeftCardinality.add(createRow(lbSourceTransferable, this.chSourceTransferable));
    }

    /**
     * Returns a new listener each time it is called, for a cardinality combo. Identifying is
     * rechecked before optionality, because isIdentifyingVisible may clear the identifying box and
     * enableOptionality reads it.
     */
    private ActionListener setDominantRoleState() {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setDomainRoleVisible(isDominantRoleVisible());
                setIdentifyingVisible(isIdentifyingVisible());
                enableOptionality();
            }
        };
    }

    /**
     * @return true if both cardinalities are equal and not 0, and source and target entities differ
     */
    public boolean isDominantRoleVisible() {
        // Cardinalities are compared with equals, while entities are compared by identity. For
        // example, two equal cardinalities with value 1 between entities A and B give true, and
        // the same pair with A at both ends gives false.
        Cardinality sc = (Cardinality) this.cbSourceCardinality.getSelectedItem();
        Cardinality tc = (Cardinality) this.cbTargetCardinality.getSelectedItem();
        if (!sc.equals(tc) || sc.getValue() == 0) {
            return false;
        } else {
            if (this.cbSourceEntity.getSelectedItem() == this.cbTargetEntity.getSelectedItem()) {
            	return false;
            } else {
            	return true;
            }
        }
    }

    /**
     * Turns the dominant role combo on or off; it stays visible either way.
     */
    public void setDomainRoleVisible(boolean visible) {
        this.cbDominantRole.setEnabled(visible);
    }

    /**
     * Decides whether the identifying box may be used, and clears it when it may not. Different
     * cardinalities always allow it. Equal cardinalities with a usable dominant role also allow
     * it. Otherwise it is allowed only for a cardinality of 1 at both ends with different optional
     * settings, for example source optional and target mandatory.
     */
    private boolean isIdentifyingVisible() {
        boolean b = true;
        Cardinality sc = (Cardinality) this.cbSourceCardinality.getSelectedItem();
        Cardinality tc = (Cardinality) this.cbTargetCardinality.getSelectedItem();

        if (sc.equals(tc) && (sc.getValue() == 0 || this.cbDominantRole.getSelectedItem().equals(this.noneEntity) || !isDominantRoleVisible())) {
            //1:1 with different optionality on both sides
            if (sc.getValue() == 1 && tc.getValue() == 1 && this.chSourceOptional.isSelected() != this.chTargetOptional.isSelected()) {
                // This is the one case with equal cardinalities and no usable dominant role that
                // still allows identifying.
                b = true;
            } else {
                this.chIdentifying.setSelected(false);
                b = false;
            }
        }
        return b;
    }

    /**
     * Turns the identifying check box on or off.
     */
    private void setIdentifyingVisible(boolean visibility) {
        this.chIdentifying.setEnabled(visibility);
    }

    /**
     * Builds the target column. It mirrors initLeftPanel and holds the source cardinality combo,
     * whose renderer puts the "many" end on the left.
     */
    private void initRightPanel(JPanel pnRightCardinality) {
        final JLabel lbTarget = new JLabel(LB_TARGET);
        lbTarget.setPreferredSize(getDefaultSize());
        this.cbTargetEntity = new JComboBox();
        this.cbTargetEntity.setPreferredSize(getDefaultSize());
        this.cbTargetEntity.setEnabled(true);
        pnRightCardinality.add(createRow(lbTarget, this.cbTargetEntity));

        final JLabel lbTargetPk = new JLabel(Messages.getString("RelationPropertiesDialogEx.TargetKey"));
        lbTargetPk.setPreferredSize(getDefaultSize());
        this.cbTargetPK = new JComboBox();
        this.cbTargetPK.setPreferredSize(getDefaultSize());
        pnRightCardinality.add(createRow(lbTargetPk, this.cbTargetPK));

        final JLabel lbTargetName = new JLabel(LB_NAME_ON_TARGET);
        lbTargetName.setPreferredSize(getDefaultSize());
        this.tfNameOnTarget = new JTextField();
        this.tfNameOnTarget.setPreferredSize(getDefaultSize());
        pnRightCardinality.add(createRow(lbTargetName, this.tfNameOnTarget));

        final JLabel lbTargetSynonym = new JLabel(LB_TARGET_ENTITY_SYNONYM);
        lbTargetSynonym.setPreferredSize(getDefaultSize());
        this.cbTargetEntitySynonym = new JComboBox();
        this.cbTargetEntitySynonym.setPreferredSize(getDefaultSize());
        pnRightCardinality.add(createRow(lbTargetSynonym, this.cbTargetEntitySynonym));


        final JLabel lbSourceCardinality = new JLabel(LB_SOURCE_CARDINALITY);
        lbSourceCardinality.setPreferredSize(getDefaultSize());
        lbSourceCardinality.setToolTipText(Messages.getString("RelationPropertiesDialogEx.DefinesSourceSingleMultiple"));
        this.cbSourceCardinality = new JComboBox();
        this.cbSourceCardinality.setRenderer(new CardinalityComboBoxRenderer(false));
        this.cbSourceCardinality.setPreferredSize(getDefaultSize());
        this.cbSourceCardinality.setToolTipText(lbSourceCardinality.getToolTipText());
        pnRightCardinality.add(createRow(lbSourceCardinality, this.cbSourceCardinality));


        final JLabel lbTargetOptional = new JLabel(LB_TARGET_OPTIONAL);
        lbTargetOptional.setPreferredSize(getDefaultSize());
        lbTargetOptional.setToolTipText(Messages.getString("RelationPropertiesDialogEx.DefinesTargetOptionalMandatory"));
        this.chTargetOptional = new JCheckBox();
        this.chTargetOptional.setPreferredSize(getDefaultSize());
        this.chTargetOptional.setToolTipText(lbTargetOptional.getToolTipText());
        pnRightCardinality.add(createRow(lbTargetOptional, this.chTargetOptional));

        final JLabel lbTargetTransferable = new JLabel(Messages.getString("RelationPropertiesDialogEx.Transferable"));
        lbTargetTransferable.setPreferredSize(getDefaultSize());
        lbTargetTransferable.setToolTipText(Messages.getString("RelationPropertiesDialogEx.DefinesTargetOptionalMandatory"));
        this.chTargetTransferable = new JCheckBox();
        this.chTargetTransferable.setPreferredSize(getDefaultSize());
        pnRightCardinality.add(createRow(lbTargetTransferable, this.chTargetTransferable));
    }

    /**
     * An identifying relationship forces one end to be mandatory. With identifying off, both
     * optional boxes are editable. With it on, one box is cleared and disabled, and which one
     * depends on the cardinalities and the dominant role.
     */
    private void enableOptionality() {
        if (!this.chIdentifying.isSelected()) {
            this.chTargetOptional.setEnabled(true);
            this.chSourceOptional.setEnabled(true);
        } else {
            // With different cardinalities, a source cardinality whose value is 0 locks the source
            // optional box; any other value locks the target one.
            Cardinality source = (Cardinality) cbSourceCardinality.getSelectedItem();
            Cardinality target = (Cardinality) cbTargetCardinality.getSelectedItem();
            if (!source.equals(target)) {
                if (source.getValue() == 0) {  //do no enable the source optional
                    this.chSourceOptional.setEnabled(false);
                    this.chSourceOptional.setSelected(false);
                } else {
                    this.chTargetOptional.setEnabled(false);
                    this.chTargetOptional.setSelected(false);
                }
            } else {
                // With equal cardinalities, the dominant role is compared with the target entity
                // stored on the relation, not the one in the combo. When they match, the source
                // optional box is locked; otherwise the target one is.
                if ((Entity) this.cbDominantRole.getSelectedItem() == this.relation.getTargetEntity()) {  //disable source optional
                    this.chSourceOptional.setEnabled(false);
                    this.chSourceOptional.setSelected(false);
                    this.chTargetOptional.setEnabled(true);
                } else {
                    this.chTargetOptional.setEnabled(false);
                    this.chTargetOptional.setSelected(false);
                    this.chSourceOptional.setEnabled(true);
                }
            }
        }
    }

    /**
     * Selects each toolbar button of the logical diagram whose action has exactly the same class
     * as the given action, and deselects every other button. Components that are not buttons are
     * skipped.
     */
    protected void updateToolbar(MDBAction action) {
        ApplicationView view = getAppView();
        Component[] components = view.getDPVLogical().getController().getJToolBar().getComponents();
        for (int i = 0; i < components.length; i++) {
            Component comp = components[i];
            if ((comp instanceof AbstractButton)) {
                AbstractButton button = (AbstractButton) comp;
                if (action.getClass() == button.getAction().getClass()) {
                    button.setSelected(true);
                } else {
                    button.setSelected(false);
                }
            }
        }
    }


    /**
     * Creates the relation, connects the end entities picked in the dialog and the given diagram
     * views (null for an entity with no view on the current diagram), then places it in every
     * diagram. Its top view is connected last, after addToAllDPVs has created it.
     */
    private Relation createRelation(TVEntity source, TVEntity target) {
        Relation relation = getDesignObject().getDesign().getLogicalDesign().createRelation(0);
        //set source and target
        relation.setSourceEntity((Entity) this.cbSourceEntity.getSelectedItem());
        relation.setTargetEntity((Entity) this.cbTargetEntity.getSelectedItem());
        relation.setSourceTV(source);
        relation.setTargetTV(target);
        relation.addToAllDPVs();
        TVRelation tvRelation = (TVRelation) relation.getTopView();
        tvRelation.addConnection();
        return relation;
    }

    /**
     * Only views of the selected entity in the current diagram are offered, or in its model's main
     * diagram when the current diagram is of another model. If the entity has none there, the
     * combo stays as the caller left it. The relation's existing source view is preselected, which
     * for a newly picked entity may match no item.
     */
    private void fillSourceSynonymComboBox() {
        // The current diagram is used only when the selected entity belongs to its model.
        // Otherwise the entity model's main diagram stands in for it.
        DesignPartView currentDPView = getAppView().getCurrentDPV();

        Entity currentEntity = (Entity) this.cbSourceEntity.getSelectedItem();
        if (currentEntity.getDesignPart() != currentDPView.getDesignPart()) {
            currentDPView = currentEntity.getDesignPart().getMainView();
        }
        List tempList = new ArrayList();
        
        if (currentEntity.getViewsForDPV(currentDPView) != null) {
            tempList.addAll(currentEntity.getViewsForDPV(currentDPView));
            fillComboItems(tempList.toArray(), cbSourceEntitySynonym, false);
        }
        cbSourceEntitySynonym.setSelectedItem(relation.getSourceTV(currentDPView));
    }
    
    /**
     * Target end counterpart of fillSourceSynonymComboBox. It lists the target entity's views in
     * the current diagram, or in its own model's main diagram, and preselects the relation's
     * target view there.
     */
    private void fillTargetSynonymComboBox() {
        DesignPartView currentDPView = getAppView().getCurrentDPV();
        
        Entity currentEntity = (Entity) this.cbTargetEntity.getSelectedItem();
        if (currentEntity.getDesignPart() != currentDPView.getDesignPart()) {
            currentDPView = currentEntity.getDesignPart().getMainView();
        }
        List tempList = new ArrayList();
        
        if (currentEntity.getViewsForDPV(currentDPView) != null) {
            tempList.addAll(currentEntity.getViewsForDPV(currentDPView));
            fillComboItems(tempList.toArray(), cbTargetEntitySynonym, false);
        }
        // When the newly picked entity has no view equal to the relation's stored target view, the
        // preselection finds no match in the list.
        cbTargetEntitySynonym.setSelectedItem(relation.getTargetTV(currentDPView));
    }

    /**
     * Builds a new impact page on every call. A toggle click count of 50 stops a double click from
     * expanding or collapsing a node by itself, so the mouse listener decides what a double click
     * does.
     */
    private JPanel getImpactAnalysisPanel() {
        JPanel pnImpact = createPage(IMPACT_ANALYSIS);
        tree = new JTree();
        tree.setToggleClickCount(50);
        tree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent ev) {
                if (ev.getClickCount() == 2) {
                    TreePath path = tree.getClosestPathForLocation(ev.getPoint().x, ev.getPoint().y);
                    Object node = path.getLastPathComponent();
                    // On a node that carries a model object, a double click opens that object's
                    // own properties dialog. On a grouping node without an object, it expands or
                    // collapses the node instead.
                    if (node instanceof ModelIdObjectSelection) {
                        ModelIDObject obj = ((ModelIdObjectSelection) node).getObject();
                        if (obj != null) {
                            ev.consume();
                            obj.showPropertyDialog();
                        } else {
                            if (tree.isCollapsed(path))
                                tree.expandPath(path);
                            else
                                tree.collapsePath(path);

                            ev.consume();
                        }
                    }
                }
            }
        });
        JScrollPane scrollPane = new JScrollPane(tree);
        pnImpact.add(scrollPane, BorderLayout.CENTER);
        return pnImpact;
    }

    /**
     * Needs the tree created by getImpactAnalysisPanel. The tree's model starts from an
     * ImpA_Relation for the current relation, and this dialog is added as a will-expand listener
     * each time this runs.
     */
    protected JTree initImpactAnalysisTreeModel() {
        tree.addTreeWillExpandListener(this);
        CompareTreeNavigationDesign model = new CompareTreeNavigationDesign(new ImpA_Relation(relation, null, true), false);
        ImpactTreeRenderer cellRenderer = new ImpactTreeRenderer();
        
        tree.setModel(model);
        tree.setCellRenderer(cellRenderer);
        return tree;
    }

    /**
     * Built once. Creating fkAttributesList here is what initAttributes relies on, so this page
     * must exist before initProperties runs.
     */
    protected JPanel getFKAttributesPanel() {
        if (pnFKAttributes == null) {
            pnFKAttributes = createPage("FK Attributes");
            fkAttributesList = new ArrayList<Attribute>();
            JTable tbObject = new JTable(new FKAttributesModel());
            tbObject.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            JPanel pnModel = new JPanel(new BorderLayout());
            JScrollPane spModel = new JScrollPane(tbObject);
            pnModel.add(spModel);
            pnFKAttributes.add(pnModel);
        }
        return pnFKAttributes;
    }

    /**
     * Gathers the attributes generated by this relation, found by its object ID, first in the
     * target entity and then in the source. For a self-relation both ends are the same entity, so
     * it is searched only once.
     */
    private void initAttributes() {
        fkAttributesList.clear();
        Entity entityTarget = relation.getTargetEntity();
        if (entityTarget != null) {
            ContainedObject[] set = entityTarget.getAllElementsGeneratedBy(relation.getObjectID());
            for (int i = 0; i < set.length; i++) {
                Attribute attr = (Attribute) set[i];
                fkAttributesList.add(attr);
            }
        }
        Entity entitySource = relation.getSourceEntity();
        if (entitySource != null && entityTarget != entitySource) {
            ContainedObject[] set = entitySource.getAllElementsGeneratedBy(relation.getObjectID());
            for (int i = 0; i < set.length; i++) {
                Attribute attr = (Attribute) set[i];
                fkAttributesList.add(attr);
            }
        }
    }

    /**
     * Stops the editor of the cell being edited, which commits the typed value. When no cell is
     * being edited, both indexes are -1 and nothing happens.
     */
    private static void stopCellEditing(JTable jTable) {
        int row = jTable.getEditingColumn();
        int col = jTable.getEditingRow();
        if (row > -1 && col > -1) {
            jTable.getCellEditor(col, row).stopCellEditing();
        }
    }

    /**
     * When the object reports it is being shown for the first time, cancelling removes it from the
     * model. An error during removal is only logged.
     */
    protected void onCancel() {
        if (this.obj.showForFirstTime()) {
            try {
                this.obj.remove();
            } catch (Exception e) {
                LOGGER.error("Error when removing relation!", e);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////
    ////////////////////// Attributes Tab Related Methods /////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////
    protected JPanel getAttributesPanel() {
        // The overview table and its panel are built once. The tabbed pane, the details page and
        // the outer page are built again on every call, and each build creates a new coTable.
        if (pnAttributes == null) {
            pnAttributes = new JPanel(new BorderLayout());
            // attributesList starts empty here, and initProperties fills it with the owned
            // entity's elements.
            attributesList = new ArrayList();
            DataModel modelData = new DataModel();

            tbAttributes = new AttributeTable(modelData);
            tbAttributes.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

            TableColumn colOrder = tbAttributes.getColumnModel().getColumn(0);
            colOrder.setPreferredWidth(30);
            colOrder.setMaxWidth(50);
            colOrder.setMinWidth(25);
            TableColumn colName = tbAttributes.getColumnModel().getColumn(1);
            colName.setPreferredWidth(295);
            TableColumn colType = tbAttributes.getColumnModel().getColumn(2);
            // Column 2's model value is the Attribute itself, so this renderer shows its generic
            // datatype string.
            colType.setCellRenderer(new DataTypeCellRenderer());
            colType.setPreferredWidth(275);

            TableColumn colStatus = tbAttributes.getColumnModel().getColumn(3);
            colStatus.setMaxWidth(30);
            colStatus.setMinWidth(30);
            // Column 3 is the mandatory flag, drawn as a disabled check box.
            colStatus.setCellRenderer(new StatusCellRenderer());

            TableColumn colComments = tbAttributes.getColumnModel().getColumn(4);
            colComments.setPreferredWidth(170);
            TableColumn colCommentsRdbms = tbAttributes.getColumnModel().getColumn(5);
            colCommentsRdbms.setPreferredWidth(220);
            TableColumn colNotes = tbAttributes.getColumnModel().getColumn(6);
            colNotes.setPreferredWidth(170);

            JScrollPane spModel = new JScrollPane(tbAttributes);
            JPanel pnModel = new JPanel(new BorderLayout());
            pnModel.add(spModel);
            pnAttributes.add(pnModel);
        }

        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.addTab(Messages.getString("EntityPropertiesDialogEx.Details"), createExtendedAttributePanel()); //$NON-NLS-1$
        tabbedPane.addTab(Messages.getString("EntityPropertiesDialogEx.Overview"), pnAttributes); //$NON-NLS-1$

        JPanel container = createPage(ATTRIBUTES_TAB_NAME);
        container.add(tabbedPane);

        // Switching between the details and overview tabs writes pending detail edits into the
        // selected attribute, so the overview shows current values.
        tabbedPane.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                setPreviousSelectedAttribute();
            }
        });
        return container;
    }

    /**
     * Builds the details tab: the attribute list and its toolbar on the left, and the editor for
     * the selected attribute on the right. Edits made in the editor reach the attribute only when
     * setPreviousSelectedAttribute runs.
     */
    private JPanel createExtendedAttributePanel() {
        JPanel pnAttributes = new JPanel(new BorderLayout());
        AttributeModel cmModel = new AttributeModel();
        coTable = new JTable(cmModel);
        // Multiple selection allows copying or deleting several attributes at once.
        coTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        TableColumn colOrder = coTable.getColumnModel().getColumn(0);
        colOrder.setPreferredWidth(30);
        colOrder.setMaxWidth(50);
        colOrder.setMinWidth(25);
        coTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A single click loads the clicked row into the editor. A double click writes the
                // editor back and opens the full attribute dialog; when it closes, the editor is
                // reloaded with checkSelected false so the dialog's changes show.
                if (e.getClickCount() == 1) {
                    setAttributeSelected();
                } else if (e.getClickCount() == 2) {
                    int idx = coTable.getSelectedRow();
                    if (idx != -1 && attributesList.size() > 0 && idx < attributesList.size()) {
                        Attribute attribute = (Attribute) attributesList.get(idx);
                        if (!attribute.isDialogVisible()) {
                            setPreviousSelectedAttribute();
                            attribute.showModal = true;
                            AttributePropertiesDialogEx dlg = new AttributePropertiesDialogEx(RelationPropertiesDialogEx.this, getAppView(), attribute, chbUsePreferredList.isSelected());
                            dlg.initProperties(attribute);
                            dlg.show();
                            if (selectedAttribute != null) {
                                initSelectedAttributeOptions(selectedAttribute, false);
                            }
                        }
                    }
                }
            }
        });

        JScrollPane pane = new JScrollPane(coTable);


        // The properties button is always present. The editing buttons are added only when the
        // dialog is editable.
        final JPanel btnPanel = new JPanel(new GridLayout(1, 2));
        btnPanel.setPreferredSize(new Dimension(250, 35));
        GUIConfiguration instance = GUIConfiguration.getInstance();
        JButton btnProperties = new JButton(instance.getIcon("EDIT_ICON", getPreferredIconSize()));
        btnProperties.setToolTipText(BTN_PROPERTIES);
        btnProperties.addActionListener(new COPropertiesAction());


        if (isEditable()) {
            // The move up and move down actions reorder attributesList itself and refresh coTable,
            // so the new order reaches the entity on save.
            MoveUpDownListJTable mud = new MoveUpDownListJTable(attributesList, coTable);
            // The tooltip explains the modifier keys addAttribute reads: Shift inserts before the
            // selected row, Ctrl inserts after it.
            String toolTip = "<html><body>" +
                    Messages.getString("EntityPropertiesDialogEx.AddTip1") + "<p>" +
                    Messages.getString("EntityPropertiesDialogEx.AddTip2") + "<p>" +
                    Messages.getString("EntityPropertiesDialogEx.AddTip3") + "</body>" +
                    "</html>";
            bnCOAdd = new JButton(instance.getIcon("ADD_ICON", getPreferredIconSize()));
            bnCOAdd.setToolTipText(toolTip);
            bnCOAdd.addActionListener(new COAddAction());

            bnCORemove = new JButton(instance.getIcon("REMOVE_ICON", getPreferredIconSize()));
            bnCORemove.setToolTipText(BTN_REMOVE);
            bnCORemove.addActionListener(new CORemoveAction());

            bnCOUp = new JButton(instance.getIcon("MOVE_UP_ICON", getPreferredIconSize()));
            bnCOUp.setToolTipText(BTN_MOVE_UP);
            bnCOUp.addActionListener(mud.new MoveUpAction());

            bnCODown = new JButton(instance.getIcon("MOVE_DOWN_ICON", getPreferredIconSize()));
            bnCODown.setToolTipText(BTN_MOVE_DOWN);
            bnCODown.addActionListener(mud.new MoveDownAction());

            bnCOCopy = new JButton(instance.getIcon("COPY_ICON", getPreferredIconSize()));
            bnCOCopy.setToolTipText(Messages.getString("EntityPropertiesDialogEx.CopyAttributes"));
            bnCOCopy.addActionListener(new COCopyAction());

            bnCOPaste = new JButton(instance.getIcon("PASTE_ICON", getPreferredIconSize()));
            bnCOPaste.setToolTipText(Messages.getString("EntityPropertiesDialogEx.PasteAttributes"));
            bnCOPaste.addActionListener(new COPasteAction());


            // When the list is empty, remove, properties, up and down are disabled. Otherwise they
            // are enabled and the newly selected row is loaded into the editor.
            coTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    if (attributesList.isEmpty()) {
                        bnCORemove.setEnabled(false);
                        btnProperties.setEnabled(false);
                        bnCOUp.setEnabled(false);
                        bnCODown.setEnabled(false);
                    } else {
                        bnCORemove.setEnabled(true);
                        bnCOUp.setEnabled(true);
                        bnCODown.setEnabled(true);
                        btnProperties.setEnabled(true);
                        setAttributeSelected();
                    }
                }
            });

            // Any property change on the table reapplies the same empty or non-empty enablement
            // rule, without loading a row.
            coTable.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e) {
                    if (attributesList.isEmpty()) {
                        bnCORemove.setEnabled(false);
                        btnProperties.setEnabled(false);
                        bnCOUp.setEnabled(false);
                        bnCODown.setEnabled(false);
                    } else {
                        bnCORemove.setEnabled(true);
                        bnCOUp.setEnabled(true);
                        bnCODown.setEnabled(true);
                        btnProperties.setEnabled(true);
                    }
                }
            });

            // While the user is still dragging a selection, remove, up and down are disabled. Once
            // the selection settles, remove and properties are enabled again.
            coTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

                public void valueChanged(ListSelectionEvent e) {
                    if (!e.getValueIsAdjusting()) {
                        bnCORemove.setEnabled(true);
                        btnProperties.setEnabled(true);
                    } else {
                        bnCORemove.setEnabled(false);
                        bnCOUp.setEnabled(false);
                        bnCODown.setEnabled(false);
                    }
                }
            });


        }
        // The toolbar does not float, so it stays above the list.
        JToolBar toolbar = new JToolBar(JToolBar.HORIZONTAL);
        toolbar.setFloatable(false);
        toolbar.add(btnProperties);

        if (isEditable()) {
            toolbar.addSeparator();
            toolbar.add(bnCOAdd);
            toolbar.add(bnCORemove);
            toolbar.add(bnCOUp);
            toolbar.add(bnCODown);
            toolbar.addSeparator();
            toolbar.add(bnCOCopy);
            toolbar.add(bnCOPaste);
        }

        btnPanel.add(toolbar);

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder(Messages.getString("EntityPropertiesDialogEx.AttributesL")));
        panel.add(btnPanel, BorderLayout.NORTH);
        panel.add(pane);

        pnAttributes.add(panel, BorderLayout.CENTER);

        // The Delete key removes the selected rows through the same path as the remove button,
        // which leaves FK attributes in place.
        coTable.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                    deleteAttribute(coTable);
                }
            }
        });

        //attribute panel - right side
        JPanel detailsPanel = new JPanel(new BorderLayout());
        // Right-hand editor: name, the five type kind buttons, the type combo with its "preferred"
        // box, a panel that switches between size, precision and scale, or reference rows, the
        // mandatory box and three text tabs.
        detailsPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("EntityPropertiesDialogEx.AttributeProperties")));

        JPanel panelContent = new JPanel(new BorderLayout());
        final Dimension DIM2 = new Dimension(60, 20);
        final Dimension LDIM = new Dimension(120, 20);
        JLabel label = new JLabel(LB_NAME);
        label.setPreferredSize(LDIM);
        this.tfColumnName = new JTextField();

        // Up and Down in the name field move the selection between rows. Down on the last row adds
        // a new attribute, except in the viewer.
        this.tfColumnName.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_UP) {
                    moveUp();
                } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
                    moveDown();
                }
            }
        });

        final Dimension CB_DIM = new Dimension(200, 20);
        final Dimension TF_DIM = new Dimension(260, 20);
        this.tfColumnName.setPreferredSize(TF_DIM);
        JPanel panle = new JPanel(new BorderLayout());
        panle.add(createRow(label, this.tfColumnName), BorderLayout.NORTH);
        panle.add(new JPanel(), BorderLayout.CENTER);
        panelContent.add(panle, BorderLayout.NORTH);

        // One listener serves all five buttons, and the button group keeps exactly one of them
        // selected once the user picks one.
        RBActionListener l = new RBActionListener();
        this.rbDomain = new JRadioButton(LB_DOMAIN);
        this.rbLogical = new JRadioButton(Messages.getString("EntityPropertiesDialogEx.Logical"));
        this.rbDistinct = new JRadioButton(Messages.getString("EntityPropertiesDialogEx.Distinct"));
        this.rbStructured = new JRadioButton(Messages.getString("EntityPropertiesDialogEx.Structured"));
        this.rbCollection = new JRadioButton(Messages.getString("EntityPropertiesDialogEx.Collection"));

        this.rbDomain.addActionListener(l);
        this.rbLogical.addActionListener(l);
        this.rbDistinct.addActionListener(l);
        this.rbStructured.addActionListener(l);
        this.rbCollection.addActionListener(l);

        this.group = new ButtonGroup();
        this.group.add(this.rbDomain);
        this.group.add(this.rbLogical);
        this.group.add(this.rbDistinct);
        this.group.add(this.rbStructured);
        this.group.add(this.rbCollection);

        // The type kind buttons are laid out in two rows under the datatype label, and a blank
        // label keeps the second row lined up.
        JPanel panl1 = new JPanel(new GridLayout(1, 0));
        panl1.add(this.rbDomain);
        panl1.add(this.rbLogical);
        panl1.add(this.rbDistinct);
        JPanel panl2 = new JPanel(new GridLayout(1, 0));
        panl2.add(this.rbStructured);
        panl2.add(this.rbCollection);
        panl2.add(new JPanel());

        JLabel labelDatatype = new JLabel(LB_DATATYPE);
        labelDatatype.setPreferredSize(LDIM);
        JPanel panCB1 = new JPanel(new GridLayout(0, 1));
        JLabel retChk = new JLabel();
        retChk.setPreferredSize(LDIM);
        panCB1.add(createRow(labelDatatype, panl1));
        panCB1.add(createRow(retChk, panl2));
        panelContent.add(panCB1, BorderLayout.CENTER);

        //Settings for group //////////////
        JPanel panelContent1 = new JPanel(new BorderLayout(0, 10));
        // panelContent2 stacks the type combo block above the mandatory row.
        JPanel panelContent2 = new JPanel(new BorderLayout());
        panelContent2.add(panelContent1, BorderLayout.CENTER);
        panelContent.add(panelContent2, BorderLayout.SOUTH);

        JLabel labelCB = new JLabel(LB_TYPE);
        labelCB.setPreferredSize(LDIM);
        this.cbDatatype = new JComboBox();
        this.cbDatatype.setPreferredSize(CB_DIM);
        this.cbDatatype.setMaximumRowCount(20);
        // Reacts to a new choice in the type combo.
        this.cbDatatypeActionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                boolean internalLogicalType = true;
                // For a logical type, a new selection clears size, precision and scale, and
                // updateLogicalDatatypeOptions sets them up again for the chosen type.
                if (rbLogical.isSelected()) {
                    updateLogicalDatatypeOptions();
                    LogicalDatatype type = (LogicalDatatype) cbDatatype.getSelectedItem();
                    
                    if (type != null) {
                        String logicalDTName = type.getName();
                        Design design = getDesignObject().getDesign();
                        
                        MDDataType dataType = ((LogicalDatatype) design.getLogicalDatatypeSet().getByName(logicalDTName)).createDataType(design.getSelectedRDBMSType().getName(), new HashMap<String, String>());
                        
                        if (!LogicalDatatype.canBeUsedForPK(dataType.getName())) {
                             internalLogicalType = false;
                        }
                    }
                } else if ((rbStructured.isSelected()) && (selectedAttribute != null) && (!selectedAttribute.isOid())){
                    internalLogicalType = false;
                } else if (rbCollection.isSelected()){
                    internalLogicalType = false;
                }
            } //End actionPerformed
        };
        this.cbDatatype.addActionListener(cbDatatypeActionListener);

        JLabel chkLabel = new JLabel(Messages.getString("EntityPropertiesDialogEx.Preferred"));
        chkLabel.setHorizontalAlignment(SwingConstants.CENTER);
        chkLabel.setPreferredSize(new Dimension(chkLabel.getPreferredSize().width + 10, chkLabel.getPreferredSize().height));

        // Toggling the box writes pending edits back first, then rebuilds the combo from either
        // the preferred list or the full list.
        chbUsePreferredList = new JCheckBox(); //$NON-NLS-1$
        chbUsePreferredList.addActionListener(new UsePreferredListListener());

        JPanel panelContent4 = new JPanel(new BorderLayout());
        panelContent4.add(new JPanel(), BorderLayout.NORTH);
        panelContent4.add(createRow(labelCB, this.cbDatatype), BorderLayout.CENTER);
        panelContent4.add(createRow(chkLabel, chbUsePreferredList), BorderLayout.EAST);
        panelContent1.add(panelContent4, BorderLayout.NORTH);

        // Holder whose content is swapped as the type changes. It holds pnDTSize, pnDTScale or
        // pnRef, or stays empty, as updateLogicalDatatypeOptions and updateDTComboBox decide.
        pnDType = new JPanel(new BorderLayout());
        pnDType.setPreferredSize(new Dimension(200, 50));

        JLabel labelSize = new JLabel(" " + LB_SIZE);
        labelSize.setHorizontalAlignment(SwingConstants.LEFT);
        labelSize.setPreferredSize(LDIM);
        this.ifDTSize = new JTextField();
        this.ifDTSize.setPreferredSize(TF_DIM);
        // Size row plus units row. setPreviousSelectedAttribute appends a unit only when the combo
        // is past index 0.
        this.pnDTSize = new JPanel(new GridLayout(0, 1, 0, 10));
        this.pnDTSize.add(createRow(labelSize, this.ifDTSize));

        pnDType.add(pnDTSize, BorderLayout.NORTH);

        panelContent1.add(pnDType, BorderLayout.CENTER);

        JLabel labelUnits = new JLabel(Messages.getString("EntityPropertiesDialogEx.Units"));
        labelUnits.setHorizontalAlignment(SwingConstants.LEFT);
        labelUnits.setPreferredSize(LDIM);

        // Units come from LogicalDatatype.UNITS. Index 0 is treated as "no unit" when the size is
        // saved.
        this.cbUnits = new JComboBox(LogicalDatatype.UNITS);
        this.cbUnits.setPreferredSize(new Dimension(60, 20));

        JPanel panel3 = new JPanel(new BorderLayout());
        panel3.add(createRow(labelUnits, this.cbUnits), BorderLayout.WEST);
        panel3.add(new JPanel(), BorderLayout.CENTER);
        this.pnDTSize.add(panel3);


        JLabel labelPrecision = new JLabel(LB_PRECISION);
        labelPrecision.setHorizontalAlignment(SwingConstants.LEFT);
        labelPrecision.setPreferredSize(LDIM);
        this.ifDTPrecision = new JIntegerField();
        this.ifDTPrecision.setPreferredSize(TF_DIM);
        // Precision and scale rows, shown for types that take precision.
        this.pnDTScale = new JPanel(new GridLayout(0, 1, 0, 10));
        this.pnDTScale.add(createRow(labelPrecision, this.ifDTPrecision));

        JLabel labelScale = new JLabel(LB_SCALE);
        labelScale.setHorizontalAlignment(SwingConstants.LEFT);
        labelScale.setPreferredSize(LDIM);
        this.ifDTScale = new JIntegerField();
        this.ifDTScale.setPreferredSize(TF_DIM);
        this.pnDTScale.add(createRow(labelScale, this.ifDTScale));

        // Reference check box, shown only when the structured kind is selected.
        this.pnRef = new JPanel(new GridLayout(0, 1, 0, 10));
        JLabel labelEmpty = new JLabel(""); //$NON-NLS-1$
        labelEmpty.setHorizontalAlignment(SwingConstants.CENTER);
        labelEmpty.setPreferredSize(DIM2);
        this.chbReference = new JCheckBox(Messages.getString("EntityPropertiesDialogEx.Reference"));
        this.ifDTSize.setPreferredSize(TF_DIM);
        this.pnRef.add(createRow(labelEmpty, this.chbReference));

        JPanel panelContent3 = new JPanel(new GridLayout(0, 1));
        panelContent2.add(panelContent3, BorderLayout.SOUTH);
        panelContent3.add(new JPanel());
        this.chbMandatory = new JCheckBox(Messages.getString("EntityPropertiesDialogEx.Mandatory")); //$NON-NLS-1$
        // Unlike the other detail controls, the mandatory box writes to the selected attribute
        // immediately.
        this.chbMandatory.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (selectedAttribute != null) {
                    selectedAttribute.setNullsAllowed(!chbMandatory.isSelected());
                }
            }
        });
        JPanel pnManadatory = new JPanel(new GridLayout(1, 0));
        pnManadatory.add(this.chbMandatory);

        JLabel retSize = new JLabel(""); //$NON-NLS-1$
        retSize.setPreferredSize(DIM2);
        panelContent3.add(createRow(retSize, pnManadatory));

        // Comments, RDBMS comments and notes of the selected attribute. They are written back by
        // setPreviousSelectedAttribute.
        JTabbedPane tbNotes = new JTabbedPane();
        this.taColumnComments = new JTextArea();
        this.taColumnComments.setLineWrap(true);
        this.taColumnComments.setWrapStyleWord(true);

        this.taColumnNotes = new JTextArea();
        this.taColumnNotes.setLineWrap(true);
        this.taColumnNotes.setWrapStyleWord(true);

        this.taColumnCommentsInRDBMS = new JTextArea();
        this.taColumnCommentsInRDBMS.setLineWrap(true);
        this.taColumnCommentsInRDBMS.setWrapStyleWord(true);

        tbNotes.addTab(Messages.getString("EntityPropertiesDialogEx.Comments"), new JScrollPane(this.taColumnComments));
        tbNotes.addTab(Messages.getString("EntityPropertiesDialogEx.CommentsInRDBMS"), new JScrollPane(this.taColumnCommentsInRDBMS));
        tbNotes.addTab(Messages.getString("EntityPropertiesDialogEx.Notes"), new JScrollPane(this.taColumnNotes));
        tbNotes.setPreferredSize(new Dimension(300, 100));

        JPanel tempPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        tempPanel.add(panelContent);

        detailsPanel.add(tempPanel, BorderLayout.NORTH);
        detailsPanel.add(tbNotes, BorderLayout.CENTER);

        pnAttributes.add(detailsPanel, BorderLayout.EAST);

        // With no type kind button selected yet, this only clears the combo and the size panel.
        updateDTComboBox();

        return pnAttributes;
    }

    /**
     * Loads the attribute in the table's selected row into the editor, after writing the editor
     * back to the previous attribute. A row outside the list is ignored.
     */
    private void setAttributeSelected() {
        int idx = coTable.getSelectedRow();
        if (idx != -1 && attributesList.size() > 0 && idx < attributesList.size()) {
            Attribute attr = (Attribute) attributesList.get(idx);
            initSelectedAttributeOptions(attr, true);
        }
    }

    /**
     * Fills the editor from attr. With checkSelected true, nothing happens when attr is already
     * loaded, and otherwise the old selection is written back first. With checkSelected false,
     * attr is reloaded without writing anything back, which shows changes made in the attribute
     * dialog.
     */
    private void initSelectedAttributeOptions(Attribute attr, boolean checkSelected) {
        if (checkSelected && selectedAttribute == attr) return; //already set
        if (checkSelected) {
            setPreviousSelectedAttribute();
        }
        // The attribute becomes the current one before the controls are filled, because
        // updateDTComboBox reads it to pick the combo entry.
        selectedAttribute = attr;
        // Enablement is applied before the type branch, so that enabled fields can take the
        // attribute's stored values.
        if (isEditable()) {
            enableAttributeOptions(true, INIT_SELECTED);
        } else {
            enableAttributeOptions(false, INIT_SELECTED);
        }
        tfColumnName.setText(attr.getName());
        //set use
        switch (attr.getUse()) {
        // Each branch selects the kind button, rebuilds the combo for that kind, and then selects
        // the attribute's own type in it.
        case ContainedObjectWithDomain.DOMAIN: // domain
            this.rbDomain.setSelected(true);
            updateDTComboBox();
            this.cbDatatype.setSelectedItem(attr.getDomain());
            break;
        case ContainedObjectWithDomain.LOGICAL_TYPE: // logical data type
            this.rbLogical.setSelected(true);
            updateDTComboBox();
            this.cbDatatype.setSelectedItem(attr.getLogicalDatatype());

            try {
                if (isEditable()) {
                    this.cbUnits.setEnabled(true);
                }
                // A stored size such as "30" followed by a space and a unit is split into the
                // number and the unit. A size without a unit sets only the number, and any
                // exception here leaves the field as it was.
                String tmpS = attr.getSize();
                String[] str = tmpS.split(" ");
                this.ifDTSize.setText(str[0]);
                if (str.length ==2 ) {
                    this.cbUnits.setSelectedItem(str[1]);
                }
            } catch (Exception ex) {
            }

            try {
                // Only a positive precision is shown: "5" gives 5, while "0" clears the field.
                // Text that does not parse leaves the field unchanged.
                this.ifDTPrecision.setValue(Integer.parseInt(attr.getPrecision()) > 0 ? Integer.parseInt(attr.getPrecision()) : null);
            } catch (Exception ex) {
            }

            try {
                this.ifDTScale.setValue(Integer.parseInt(attr.getScale()) > 0 ? Integer.parseInt(attr.getScale()) : null);
            } catch (Exception ex) {
            }

            break;
        case ContainedObjectWithDomain.DISTINCT_TYPE: // distinct type
            this.rbDistinct.setSelected(true);
            updateDTComboBox();
            this.cbDatatype.setSelectedItem(attr.getDistinctType());
            break;
        case ContainedObjectWithDomain.STRUCTURED_TYPE: // structured type
            this.rbStructured.setSelected(true);
            updateDTComboBox();
            this.cbDatatype.setSelectedItem(attr.getStructuredType());
            // The reference flag is set after updateDTComboBox, which cleared it while showing the
            // reference panel.
            this.chbReference.setSelected(attr.isReference());
            break;
        case ContainedObjectWithDomain.COLLECTION_TYPE: // collection type
            this.rbCollection.setSelected(true);
            updateDTComboBox();
            this.cbDatatype.setSelectedItem(attr.getCollectionType());
            break;
        // A use code that matches no branch is shown as a domain.
        default:
            this.rbDomain.setSelected(true);
            updateDTComboBox();
            this.cbDatatype.setSelectedItem(attr.getDomain());
        }
        // The mandatory box is the inverse of the attribute's nulls allowed flag.
        this.chbMandatory.setSelected(!attr.getNullsAllowed());
        this.taColumnComments.setText(attr.getComment());
        this.taColumnCommentsInRDBMS.setText(attr.getCommentInRDBMS());
        this.taColumnNotes.setText(attr.getNotes());
        coTable.updateUI();

        // With synchronized FK names turned on, an FK attribute's name cannot be edited here.
        // Otherwise the name is selected and focused, ready for typing.
        boolean keepFKNames = getAppView().getSettings().isKeepFKNamesSynchronized();
        if (attr.isFKAttribute() && keepFKNames) {
            this.tfColumnName.setEnabled(false);
        } else {
            this.tfColumnName.selectAll();
            this.tfColumnName.requestFocus();
        }
    }

    /**
     * Writes the editor's values into selectedAttribute. Nothing happens when no attribute is
     * loaded.
     */
    private void setPreviousSelectedAttribute() {
        if (selectedAttribute != null) {
            //set the attribute name
            int cnt = 0;
            // A name that would clash with another attribute gets a numeric suffix. For example,
            // renaming "Code" to "Id" while "Id" exists gives "Id_1", or "Id_2" if "Id_1" is also
            // taken. The loop stops at once when the field still holds the attribute's own name,
            // ignoring case.
            String originalName = tfColumnName.getText();
            String value = originalName;
            while (attributeExists(value) && !selectedAttribute.getName().equalsIgnoreCase(tfColumnName.getText())) {
                cnt++;
                value = originalName.concat("_").concat(Integer.toString(cnt));
            }
            selectedAttribute.setName(value);

            // A domain is applied only when the combo entry really is a Domain. A domain with a
            // check constraint turns domain constraints on, and this path never turns them off.
            if (rbDomain.isSelected()) {
                Object cbo = this.cbDatatype.getSelectedItem();
                if (cbo instanceof Domain) {
                    Domain domain = (Domain) cbo;
                    selectedAttribute.setUse(ContainedObjectWithDomain.DOMAIN);
                    selectedAttribute.setDomain(domain);
                    if (domain.getCheck() != null && !domain.getCheck().isEmpty()) {
                        selectedAttribute.setUseDomainConstraints(true);
                    }
                }
            } else if (rbLogical.isSelected()) {
                //reset the data type parameters before applying the values from the UI
                this.selectedAttribute.setDataTypeParameter("size", "");
                this.selectedAttribute.setDataTypeParameter("precision", "");
                this.selectedAttribute.setDataTypeParameter("scale", "");
                this.selectedAttribute.setUse(ContainedObjectWithDomain.LOGICAL_TYPE);
                selectedAttribute.setLogicalDatatype((LogicalDatatype) cbDatatype.getSelectedItem());

                // Defaults from the type's rules. A missing or empty precision or scale default
                // counts as 0.
                Map value2 = ((LogicalDatatype) cbDatatype.getSelectedItem()).getLTDefaultValues();
                String precisionSizeDefault = (String) value2.get("precision_default_value");
                int precisionByRules = precisionSizeDefault != null && !precisionSizeDefault.isEmpty() ? new Integer((String) value2.get("precision_default_value")) : 0;

                String sizeDefault = (String) value2.get("size_default_value");

                String scaleDefault = (String) value2.get("scale_default_value");
                int scaleByRules = scaleDefault != null && !scaleDefault.isEmpty() ? new Integer((String) value2.get("scale_default_value")) : 0;

                // now set the right values from the UI
                // 1. size
                // 2. precision and scale
                if (this.sizeEnabled) {
                    //set the values that are different from the rules
                    String sizeText = this.ifDTSize.getText();
                    // A size equal to the rule default is stored as empty, so the attribute
                    // follows the rule. For example, with default "20", typing 50 with unit index
                    // 1 stores "50" followed by that unit, while typing 20 clears size, precision
                    // and scale.
                    if (sizeText != "" && !sizeText.equals(sizeDefault)) {
                        if (this.cbUnits.getSelectedIndex() > 0) {
                            this.selectedAttribute.setDataTypeParameter("size", String.valueOf(sizeText) + " " + this.cbUnits.getSelectedItem());
                        } else {
                            this.selectedAttribute.setDataTypeParameter("size", String.valueOf(sizeText));
                        }
                    } else {
                        this.selectedAttribute.setDataTypeParameter("size", "");
                        this.selectedAttribute.setDataTypeParameter("precision", "");
                        this.selectedAttribute.setDataTypeParameter("scale", "");
                    }

                } else {
                    // Precision and scale are stored as a pair whenever either of them differs
                    // from the rules. With rules 10 and 2, entering 12 and 2 stores both values,
                    // while entering 10 and 2 clears both.
                    if (this.precisionEnabled) {
                        this.selectedAttribute.setDataTypeParameter("size", "");
                        if (this.ifDTPrecision.getIntValue() != precisionByRules || this.ifDTScale.getIntValue() != scaleByRules) {
                            this.selectedAttribute.setDataTypeParameter("precision", String.valueOf(this.ifDTPrecision.getIntValue()));
                            this.selectedAttribute.setDataTypeParameter("scale", String.valueOf(this.ifDTScale.getIntValue()));
                        } else {
                            this.selectedAttribute.setDataTypeParameter("precision", "");
                            this.selectedAttribute.setDataTypeParameter("scale", "");
                        }
                    }
                }
            } else if (rbDistinct.isSelected()) {
                // Distinct, structured and collection kinds store the combo's entry as the
                // attribute's type; the structured kind also stores the reference flag.
                selectedAttribute.setUse(ContainedObjectWithDomain.DISTINCT_TYPE);
                selectedAttribute.setDistinctType((DistinctType) cbDatatype.getSelectedItem());

            } else if (rbStructured.isSelected()) {
                selectedAttribute.setUse(ContainedObjectWithDomain.STRUCTURED_TYPE);
                selectedAttribute.setReference(chbReference.isSelected());
                selectedAttribute.setStructuredType((StructuredType) cbDatatype.getSelectedItem());

            } else if (rbCollection.isSelected()) {
                selectedAttribute.setUse(ContainedObjectWithDomain.COLLECTION_TYPE);
                selectedAttribute.setCollectionType((CollectionType) cbDatatype.getSelectedItem());
            }

            // The text tabs are stored for every kind.
            selectedAttribute.setComment(this.taColumnComments.getText());
            selectedAttribute.setCommentInRDBMS(this.taColumnCommentsInRDBMS.getText());
            selectedAttribute.setNotes(this.taColumnNotes.getText());

            // Both tables are refreshed so the name and type columns show the values just written.
            this.coTable.updateUI();
            this.tbAttributes.updateUI();
        }
    }

    /**
     * Creates a new attribute with a fresh GUID and a generated name, tied to the owned entity's
     * design part, container and attribute set. It is added only to attributesList; setProperties
     * adds it to the entity on save.
     */
    private void addAttribute(ActionEvent actionEvent) {
        boolean shiftDown = false;
        boolean ctrlDown = false;
        // A null event, which moveDown passes, counts as no modifier, so the attribute is
        // appended.
        if (actionEvent != null) {
            shiftDown = ((actionEvent.getModifiers() & ActionEvent.SHIFT_MASK) == ActionEvent.SHIFT_MASK);
            ctrlDown = ((actionEvent.getModifiers() & ActionEvent.CTRL_MASK) == ActionEvent.CTRL_MASK);
        }
        // the index where an item will be added in the list and table
        int addIndex = 0;
        int selectedRow = coTable.getSelectedRow();
        int size = attributesList.size();
        Attribute a = new Attribute(entity.getDesignPart());
        a.setObjectID(new GUID().toString());

        a.setName(generateAttributeName());
        a.setDesign(entity.getDesign());
        a.setContainer(entity);
        a.setDesignObjectSet(entity.getAttributeSet());

        // by default add last item
        addIndex = size;
        // Where the attribute goes, with four rows and row 1 selected: Shift inserts at index 1
        // and Ctrl at index 2. Ctrl with the last row selected, or no modifier, appends at index
        // 4.
        if (selectedRow > -1) {
            if (shiftDown) {
                // add before current row
                if (size == 0) {
                    attributesList.add(a);
                } else {
                    // Shift is pressed
                    attributesList.add(selectedRow, a);
                    addIndex = selectedRow;
                }
            } else if (ctrlDown) {
                // add after current row
                if (size != 0 && (size - 1) != selectedRow) {
                    attributesList.add(selectedRow + 1, a);
                    addIndex = selectedRow + 1;
                } else {
                    attributesList.add(a);
                }
            } else {
                // no modifier: add last
                attributesList.add(a);
            }
        } else {
            //add new
            attributesList.add(a);
        }
        // Both tables are refreshed and moved to the new row, and the new attribute is then loaded
        // into the editor.
        tbAttributes.updateUI();
        coTable.updateUI();
        tbAttributes.changeSelection(addIndex, 1, false, false);
        coTable.changeSelection(addIndex, 1, false, false);
        initSelectedAttributeOptions(a, true);
        // The type kind button whose text matches the configured default kind is selected, and the
        // combo is refilled with its default entry chosen.
        Enumeration<AbstractButton> buttons = group.getElements();
        while (buttons.hasMoreElements()) {
            JRadioButton button = (JRadioButton) buttons.nextElement();
            if (button.getText().trim().equalsIgnoreCase(storedColumnDefaultDatatype)) {
                button.setSelected(true);
                updateDTComboBox();
                setDefaultDatatype();
            }
        }
        // After an add, the distinct, structured and collection buttons are enabled only when the
        // design has types of that kind.
        enableAttributeOptions(true, ADD);
    }

    /**
     * Only the domain and logical kinds have default entries. For other kinds the combo keeps
     * whatever updateDTComboBox left selected.
     */
    private void setDefaultDatatype() {
        if (rbDomain.isSelected()) {
            this.cbDatatype.setSelectedItem(this.domainDefaultDataType);
        } else if (rbLogical.isSelected()) {
            this.cbDatatype.setSelectedItem(this.logicalDefaultDataType);
        }
    }

    /**
     * Replaces the application-wide copied objects with the selected attributes, skipping row
     * indexes outside the list. Paste is enabled only when something was copied.
     */
    private void coCopyAttributes() {
        getAppView().clearCopiedObjects();

        int[] idxs = coTable.getSelectedRows();
        for (int i = 0; i < idxs.length; i++) {
            int idx = idxs[i];
            if (idx > -1 && idx < attributesList.size()) {
                getAppView().addCopiedObject((Attribute) attributesList.get(idx));
            }
        }
        this.bnCOPaste.setEnabled(getAppView().getCopiedObjects().size() > 0);
    }

    /**
     * Each copied Attribute becomes a new attribute of the owned entity, appended to
     * attributesList. Other kinds of copied object are skipped.
     */
    private void coPasteAttributes() {
        List objects = getAppView().getCopiedObjects();

        for (Iterator iter = objects.iterator(); iter.hasNext();) {
            Object obj = iter.next();
            if (obj instanceof Attribute) {
                Attribute sourceAttr = (Attribute) obj;
                // The name is made unique against the working list before the new attribute is
                // added to it.
                Attribute attr = new Attribute(entity.getDesignPart());
                attr.setName(generatePastedAttributeName(sourceAttr.getName()));
                String cache = attr.getName();
                attr.setDesign(entity.getDesign());
                attr.setContainer(entity);
                attr.setDesignObjectSet(entity.getAttributeSet());
                attributesList.add(attr);
                // copy takes the source attribute's settings, including its name, so the unique
                // name saved in cache is put back afterwards.
                sourceAttr.copy(attr);
                attr.setName(cache);// to set name

            }
        }
        // The selection moves to the last row whenever the clipboard was not empty.
        if (objects.size() > 0) {
            coTable.updateUI();
            tbAttributes.updateUI();
            tbAttributes.changeSelection(attributesList.size() - 1, 1, false, false);
            coTable.changeSelection(attributesList.size() - 1, 1, false, false);
        }
    }

    /**
     * Moves only the selection, not the attribute, and loads the row above into the editor.
     */
    private void moveUp() {
        int idx = coTable.getSelectedRow();
        if (idx > 0) {
            coTable.getSelectionModel().setSelectionInterval(idx - 1, idx - 1);
            setAttributeSelected();
        }
    }

    /**
     * Moves only the selection down. On the last row it appends a new attribute instead, except in
     * the viewer.
     */
    private void moveDown() {
        int idx = coTable.getSelectedRow();
        if (idx > -1) {
            if (idx < attributesList.size() - 1) {
                coTable.getSelectionModel().setSelectionInterval(idx + 1, idx + 1);
                setAttributeSelected();
            } else if (!ApplicationView.IS_VIEWER && (idx == attributesList.size() - 1)) {
                addAttribute(null);
            }
        }
    }

    /**
     * Rebuilds the type combo for the selected kind button. It also resets the size panel, and for
     * the domain and logical kinds it stores the "preferred" box state in the settings.
     */
    private void updateDTComboBox() {
        this.cbDatatype.removeAllItems();
        this.pnDType.removeAll();
        this.pnDType.updateUI();
        if (rbDomain.isSelected()) {
            Domain currentDomain = null;
            Domain domain = null;
            // The attribute's domain is offered first. The design's default domain is used when
            // there is no selected attribute or it has no domain.
            if (this.selectedAttribute != null) {
                domain = this.selectedAttribute.getDomain();
            }

            if (domain == null) {
                domain = this.getDesignObject().getDesign().getDomainSet().getDefaultDomain();
            }
            // Only on first use is the "preferred" box taken from the settings.
            if (this.initialUseDomainPreferredList) {
                this.chbUsePreferredList.setSelected(getAppView().getSettings().isUsePreferredDomains());
                this.initialUseDomainPreferredList = false;
            }

            // The preferred list holds the preferred domains plus any extra domains in use. For
            // example, with preferred [A, B] and current B, B is added at A, then removed when B
            // matches, giving [A, B]. With current C it gives [A, B, C].
            if (this.chbUsePreferredList.isSelected()) {
                List partialList = new ArrayList();
                currentDomain = domain;
                List preferedDomainList = this.getCurrentPreferredDomains();
                partialList.addAll(preferedDomainList);
                if (preferedDomainList.size() > 0) {
                    Domain preferredDomain = null;
                    for (Iterator iter = preferedDomainList.iterator(); iter.hasNext();) {
                        preferredDomain = (Domain) iter.next();
                        if (currentDomain == null) {
                        } else {
                            if (!preferredDomain.getObjectID().equalsIgnoreCase(currentDomain.getObjectID())) {
                                if (!additionalPreferredDomains.contains(currentDomain)) {
                                    additionalPreferredDomains.add(currentDomain);
                                }
                            } else {
                                if (additionalPreferredDomains.contains(currentDomain)) {
                                    additionalPreferredDomains.remove(currentDomain);
                                }
                                break;
                            }
                        }
                    }
                } else {
                    if (!additionalPreferredDomains.contains(currentDomain)) {
                        additionalPreferredDomains.add(currentDomain);
                    }
                }
                partialList.addAll(additionalPreferredDomains);
                for (Iterator iter = partialList.iterator(); iter.hasNext();) {
                    Object object = iter.next();
                    this.cbDatatype.addItem(object);
                    // The first entry becomes the default if none was set yet, and an entry named
                    // "unknown" takes over as the default whenever one is listed.
                    if (this.domainDefaultDataType == null) {
                        this.domainDefaultDataType = object;
                    }
                    if (object.toString().equalsIgnoreCase("unknown")) {
                        this.domainDefaultDataType = object;
                    }
                }
                this.cbDatatype.setSelectedItem(currentDomain);
                getAppView().getSettings().setUsePreferredDomains(true);
            } else {
                // Without the preferred list, every design domain is listed and the attribute's
                // domain is selected.
                for (Iterator iter = getDesignObject().getDesign().getDomainSet().iterator(); iter.hasNext();) {
                    Object object = iter.next();
                    this.cbDatatype.addItem(object);
                    if (object.toString().equalsIgnoreCase("unknown")) {
                        this.domainDefaultDataType = object;
                    }
                }
                this.cbDatatype.setSelectedItem(domain);
                getAppView().getSettings().setUsePreferredDomains(false);
            }

        } else if (rbLogical.isSelected()) {
            // The listener is detached while the list is rebuilt, so that filling and selecting do
            // not reset the size fields before the stored values are known.
            LogicalDatatype ltype = null;
            String size = "";
            String precision = "";
            String scale = "";
            String units = "";
            try {
                //we need to switch off listener
                this.cbDatatype.removeActionListener(this.cbDatatypeActionListener);
                this.selLogicalDatatype = null;
                if (this.selectedAttribute != null) {
                    this.selLogicalDatatype = this.selectedAttribute.getLogicalDatatype();
                    size = this.selectedAttribute.getDataTypeParameter("size");
                    precision = this.selectedAttribute.getDataTypeParameter("precision");
                    scale = this.selectedAttribute.getDataTypeParameter("scale");
                    String[] str ;
                    
                    // A stored size of a number, a space and a unit is split into the number and
                    // the unit.
                    str = size.split(" ");
                    if (str.length ==2 ) {
                        size = str[0];
                        units = str[1];
                    }
                }

                if (this.initialUseLogicalTypePreferredList) {
                    this.chbUsePreferredList.setSelected(getAppView().getSettings().isUsePreferredLogicalTypes());
                    this.initialUseLogicalTypePreferredList = false;
                }

                // The same preferred-plus-extra logic as for domains, applied to logical types. A
                // null current type is never added to the extra list.
                if (this.chbUsePreferredList.isSelected()) {
                    List partialList = new ArrayList();
                    ltype = this.selLogicalDatatype;
                    List preferedList = this.getCurrentPreferredLogicalDatatypes();
                    partialList.addAll(preferedList);
                    if (preferedList.size() > 0) {
                        LogicalDatatype _ltd = null;
                        for (Iterator iter = preferedList.iterator(); iter.hasNext();) {
                            _ltd = (LogicalDatatype) iter.next();
                            if (ltype == null) {
                            } else {
                                if (!_ltd.getObjectID().equalsIgnoreCase(ltype.getObjectID())) {
                                    if (!additionalPreferredLogicalTypes.contains(ltype)) {
                                        additionalPreferredLogicalTypes.add(ltype);
                                    }
                                } else {
                                    if (additionalPreferredLogicalTypes.contains(ltype)) {
                                        additionalPreferredLogicalTypes.remove(ltype);
                                    }
                                    break;
                                }
                            }
                        }
                    } else {
                        if (ltype != null && !additionalPreferredLogicalTypes.contains(ltype)) {
                            additionalPreferredLogicalTypes.add(ltype);
                        }
                    }
                    partialList.addAll(additionalPreferredLogicalTypes);
                    for (Iterator iter = partialList.iterator(); iter.hasNext();) {
                        Object object = iter.next();
                        this.cbDatatype.addItem(object);
                        if (this.logicalDefaultDataType == null) {
                            this.logicalDefaultDataType = object;
                        }
                        if (object.toString().equalsIgnoreCase("unknown")) {
                            this.logicalDefaultDataType = object;
                        }
                    }
                    getAppView().getSettings().setUsePreferredLogicalTypes(true);
                } else {
                    // The full list holds every logical type of the design, and "unknown" becomes
                    // the default when present.
                    for (Iterator iter = getDesignObject().getDesign().getLogicalDatatypeSet().iterator(); iter.hasNext();) {
                        Object object = iter.next();
                        this.cbDatatype.addItem(object);
                        if (object.toString().equalsIgnoreCase("unknown")) {
                            this.logicalDefaultDataType = object;
                        }

                    }
                    getAppView().getSettings().setUsePreferredLogicalTypes(false);
                }
            } finally {
                // The listener is reattached before the attribute's type is selected. A change of
                // selection then runs updateLogicalDatatypeOptions, which sets up the fields and
                // their defaults for that type.
                this.cbDatatype.addActionListener(cbDatatypeActionListener);
                this.cbDatatype.setSelectedItem(this.selLogicalDatatype);
                // After that reset, the attribute's stored values replace the defaults, but only
                // in the fields the type enabled. A value that does not parse leaves the field as
                // set.
                if (this.ifDTSize.isEnabled()) {
                    try {
                        this.ifDTSize.setText(size != null && size != "" ? size : null);
                    } catch (Exception ex) {
                    }
                }
                if (this.ifDTPrecision.isEnabled()) {
                    try {
                        this.ifDTPrecision.setValue(Integer.parseInt(precision != null && precision != "" ? precision : null));
                    } catch (Exception ex) {
                    }
                }
                if (this.ifDTScale.isEnabled()) {
                    try {
                        this.ifDTScale.setValue(Integer.parseInt(scale != null && scale != "" ? scale : null));
                    } catch (Exception ex) {
                    }
                }
                if (this.cbUnits.isEnabled()) {
                     this.cbUnits.setSelectedItem(units);
                }
            }
        } else if (rbDistinct.isSelected()) {
            // Distinct, structured and collection kinds list every type of that kind in the
            // design.
            for (Iterator iter = getDesignObject().getDesign().getDataTypesDesign().getDistinctTypeSet().iterator(); iter.hasNext();) {
                this.cbDatatype.addItem(iter.next());
            }
        } else if (rbStructured.isSelected()) {
            for (Iterator iter = getDesignObject().getDesign().getDataTypesDesign().getStructuredTypeSet().iterator(); iter.hasNext();) {
                this.cbDatatype.addItem(iter.next());
            }
            // The structured kind shows the reference panel with the box cleared;
            // initSelectedAttributeOptions then sets the attribute's value.
            this.pnDType.add(this.pnRef);
            this.chbReference.setSelected(false);
        } else if (rbCollection.isSelected()) {
            for (Iterator iter = getDesignObject().getDesign().getDataTypesDesign().getCollectionTypeSet().iterator(); iter.hasNext();) {
                this.cbDatatype.addItem(iter.next());
            }
        }
        cbDatatype.updateUI();
    }

    /**
     * Removes the selected rows from attributesList but keeps FK attributes. For example, with
     * rows 1 and 3 selected and row 3 an FK attribute, only row 1 goes away.
     */
    private void deleteAttribute(JTable table) {
        // Any open cell editor is stopped before rows are removed.
        int row = table.getEditingColumn();
        int col = table.getEditingRow();
        if (row > -1 && col > -1) {
            table.getCellEditor(col, row).stopCellEditing();
        }

        int[] idxs = table.getSelectedRows();
        List remove = new ArrayList();
        for (int i = idxs.length - 1; i >= 0; i--) {
            // Rows are visited from last to first, using the index array captured before any
            // removal.
            int idx = idxs[i];
            if (idx != -1 && attributesList.size() > 0 && idx < attributesList.size()) {
                Attribute attr = (Attribute) attributesList.get(idx);
                if (!attr.isFKAttribute()) {
                    remove.add(attr);
                }
            }
            for (Iterator iter = remove.iterator(); iter.hasNext();) {
                Attribute attr = (Attribute) iter.next();
                attributesList.remove(attr);
            }
            tbAttributes.clearSelection();
            tbAttributes.updateUI();
            coTable.clearSelection();
            coTable.updateUI();
            // The editor is left without an attribute. After clearSelection no row is selected, so
            // the details are disabled and cleared.
            selectedAttribute = null;
            enableAttributeOptions(attributesList.size() > 0 && coTable.getSelectedRow() > 0, DELETE);
        }
    }

    /**
     * Enables or disables the editor controls. For every action except INIT, a type kind button is
     * enabled only when the design has types of that kind.
     */
    private void enableAttributeOptions(boolean enable, int action) {
        enable = enable && true;
        this.tfColumnName.setEnabled(enable);
        this.rbDomain.setEnabled(enable);
        this.rbLogical.setEnabled(enable);
        if (action == INIT) {
            this.rbStructured.setEnabled(enable);
            this.rbDistinct.setEnabled(enable);
            this.rbCollection.setEnabled(enable);
        } else if (action == ADD || action == DELETE || action == INIT_SELECTED) {
            if (this.structuredTypesCount > 0) {
                this.rbStructured.setEnabled(enable);
            } else {
                this.rbStructured.setEnabled(false);
            }

            if (this.distinctTypesCount > 0) {
                this.rbDistinct.setEnabled(enable);
            } else {
                this.rbDistinct.setEnabled(false);
            }

            if (this.collectionTypesCount > 0) {
                this.rbCollection.setEnabled(enable);
            } else {
                this.rbCollection.setEnabled(false);
            }

            // When the selected kind button has just been disabled, the selection falls back to
            // domain.
            if ((rbStructured.isSelected() && !rbStructured.isEnabled()) || (rbDistinct.isSelected() && !rbDistinct.isEnabled()) || (rbCollection.isSelected() && !rbCollection.isEnabled())) {
                rbDomain.setSelected(true);
            }
        }
        this.cbDatatype.setEnabled(enable);

        this.ifDTSize.setEnabled(enable);
        this.cbUnits.setEnabled(enable);
        this.ifDTPrecision.setEnabled(enable);

        this.ifDTScale.setEnabled(enable);
        this.chbMandatory.setEnabled(enable);
        this.taColumnComments.setEditable(enable);
        this.taColumnCommentsInRDBMS.setEditable(enable);
        this.taColumnNotes.setEditable(enable);

        this.chbReference.setEnabled(enable);
        // Disabling resets the editor to the domain kind and empties every field, so no values
        // from the previous attribute remain.
        if (!enable) {
            this.rbDomain.setSelected(true);
            updateDTComboBox();
            this.tfColumnName.setText("");
            this.ifDTSize.setText("");
            this.cbUnits.setSelectedIndex(0);
            this.ifDTPrecision.setText("");
            this.ifDTScale.setText("");
            this.taColumnComments.setText("");
            this.taColumnCommentsInRDBMS.setText("");
            this.taColumnNotes.setText("");
        }
    }

    /**
     * Design domains whose object ID matches a preferred domain in the settings, ignoring case, in
     * the order of the design's domain set. The field itself is returned, so callers must copy it
     * before the next call clears it.
     */
    private List getCurrentPreferredDomains() {
        this.currentPreferredDomainList.clear();
        PreferredDomain preferredDomain = null;
        for (Iterator iter = getDesignObject().getDesign().getDomainSet().iterator(); iter.hasNext();) {
            Domain domain = (Domain) iter.next();
            preferredDomain = new PreferredDomain();
            preferredDomain.setObjectId(domain.getObjectID());
            for (Iterator iterator = getAppView().getSettings().getPreferredDomains().iterator(); iterator.hasNext();) {
                PreferredDomain _preferredDomain = (PreferredDomain) iterator.next();
                if (preferredDomain.getObjectId().equalsIgnoreCase(_preferredDomain.getObjectId())) {
                    this.currentPreferredDomainList.add(domain);
                }
            }
        }
        return this.currentPreferredDomainList;
    }

    /**
     * Logical type counterpart of getCurrentPreferredDomains, matched by object ID against the
     * preferred logical types in the settings.
     */
    private List getCurrentPreferredLogicalDatatypes() {
        this.currentPreferredLogicalTypeList.clear();
        for (Iterator iter = getDesignObject().getDesign().getLogicalDatatypeSet().iterator(); iter.hasNext();) {
            LogicalDatatype type = (LogicalDatatype) iter.next();
            for (Iterator iterator = getAppView().getSettings().getPreferredLogicaltypes().iterator(); iterator.hasNext();) {
                LogicalDatatype logicalType = (LogicalDatatype) iterator.next();
                if (type.getObjectID().equalsIgnoreCase(logicalType.getObjectID())) {
                    this.currentPreferredLogicalTypeList.add(type);
                }
            }
        }
        return this.currentPreferredLogicalTypeList;
    }

    /**
     * Resets the size, precision, scale and units controls. It then enables those the selected
     * logical type takes for the owned entity's RDBMS, and sets sizeEnabled or precisionEnabled
     * for setPreviousSelectedAttribute.
     */
    private void updateLogicalDatatypeOptions() {
        this.ifDTSize.setText("");
        this.ifDTPrecision.setText("");
        this.ifDTScale.setText("");
        this.cbUnits.setSelectedIndex(0);
        this.cbUnits.setEnabled(false);
        this.pnDType.removeAll();
        this.pnDType.updateUI();
        this.sizeEnabled = false;
        this.precisionEnabled = false;
        // With no type selected, the controls stay reset and both flags stay false.
        LogicalDatatype type = (LogicalDatatype) this.cbDatatype.getSelectedItem();
        if (type != null) {
            Map value = type.getLTDefaultValues();
            if (value != null) {
                this.precisionDefaultValue = (String) value.get("precision_default_value");
                this.sizeDefaultValue = (String) value.get("size_default_value");
                this.scaleDefaultValue = (String) value.get("scale_default_value");
            }
            // The physical type is built with the type's mapping to the entity's selected RDBMS,
            // and its class decides which fields apply.
            Map toPhysical = type.getToPhysical();
            MDDataType dataType = type.createDataType(entity.getSelectedRDBMSType().getName(), toPhysical);
            // An implicitly sized type shows the rule defaults in disabled fields with no size
            // panel, and the user can change nothing.
            if (dataType instanceof MDImplicitSized) {
                this.ifDTSize.setText(this.sizeDefaultValue);
                this.ifDTSize.setEnabled(false);
                this.ifDTPrecision.setText(this.precisionDefaultValue);
                this.ifDTPrecision.setEnabled(false);
                this.ifDTScale.setText(this.scaleDefaultValue);
                this.ifDTScale.setEnabled(false);
                this.pnDType.removeAll();
                this.pnDType.updateUI();
                this.sizeEnabled = false;
                this.precisionEnabled = false;
            } else if (dataType instanceof MDPackedSized) {
                // A packed-sized type takes precision and scale only, which come from the type or
                // else from the defaults.
                this.ifDTSize.setText(this.sizeDefaultValue);
                this.ifDTSize.setEnabled(false);
                this.pnDType.removeAll();
                this.pnDType.add(this.pnDTScale, BorderLayout.NORTH);
                this.pnDType.updateUI();
                this.sizeEnabled = false;
                this.precisionEnabled = true;
                try {
                    if (dataType.getPrecision() != 0) {
                        this.ifDTPrecision.setText("" + dataType.getPrecision());
                    }
                    if (isEditable()) {
                        this.ifDTPrecision.setEnabled(true);
                        if (this.ifDTPrecision.getText().trim().length() == 0) {
                            this.ifDTPrecision.setText(this.precisionDefaultValue);
                        }
                    }
                } catch (Exception ex) {
                    this.ifDTPrecision.setEnabled(false);
                }
                try {
                    if (dataType.getScale() != 0) {
                        this.ifDTScale.setText("" + dataType.getScale());
                    }
                    if (isEditable()) {
                        this.ifDTScale.setEnabled(true);
                        if (this.ifDTScale.getText().trim().length() == 0) {
                            this.ifDTScale.setText(this.scaleDefaultValue);
                        }
                    }
                } catch (Exception ex) {
                    this.ifDTScale.setEnabled(false);
                }
            } else {
                // For other types each capability is checked in turn. When a type has a size and a
                // precision, the later precision step replaces the size panel and clears
                // sizeEnabled, so precision and scale are what get saved.
                try {
                    if (dataType.hasSize()) {
                        // A size of "0" means the type gives none, so the rule default is shown;
                        // any other size is split into a number and a unit.
                        if (!dataType.getSize().equalsIgnoreCase("0")) {
                            if (isEditable()) {
                                this.cbUnits.setEnabled(true);
                            }
                            String[] str = dataType.getSize().split(" ");
                            this.ifDTSize.setText(str[0]);
                            if (str.length ==2 ) {
                                this.cbUnits.setSelectedItem(str[1]);
                            }
                        } else {
                            this.ifDTSize.setText(this.sizeDefaultValue);
                            if (isEditable()) {
                                this.cbUnits.setEnabled(true);
                            }
                        }
                        if (isEditable()) {
                            this.ifDTSize.setEnabled(true);
                        }
                        this.pnDType.removeAll();
                        this.pnDType.add(this.pnDTSize, BorderLayout.NORTH);
                        this.pnDType.updateUI();
                        this.sizeEnabled = true;
                        this.precisionEnabled = false;
                    } else {
                        this.ifDTSize.setEnabled(false);
                    }
                } catch (Exception ex) {
                    this.ifDTSize.setEnabled(false);
                }
                try {
                    // A precision of 0 leaves the field empty, and the rule default is then filled
                    // in when editable.
                    if (dataType.hasPrecision()) {
                        if (dataType.getPrecision() != 0) {
                            this.ifDTPrecision.setText("" + dataType.getPrecision());
                        }
                        if (isEditable()) {
                            this.ifDTPrecision.setEnabled(true);
                            if (this.ifDTPrecision.getText().trim().length() == 0) {
                                this.ifDTPrecision.setText(this.precisionDefaultValue);
                            }
                        }
                        this.pnDType.removeAll();
                        this.pnDType.add(this.pnDTScale, BorderLayout.NORTH);
                        this.pnDType.updateUI();
                        this.sizeEnabled = false;
                        this.precisionEnabled = true;
                    } else {
                        this.ifDTPrecision.setEnabled(false);
                    }
                } catch (Exception ex) {
                    this.ifDTPrecision.setEnabled(false);
                }
                try {
                    // Scale follows the same pattern as precision and shows the same precision and
                    // scale panel.
                    if (dataType.hasScale()) {
                        if (dataType.getScale() != 0) {
                            this.ifDTScale.setText("" + dataType.getScale());
                        }
                        if (isEditable()) {
                            this.ifDTScale.setEnabled(true);
                            if (this.ifDTScale.getText().trim().length() == 0) {
                                this.ifDTScale.setText(this.scaleDefaultValue);
                            }
                        }
                        this.pnDType.removeAll();
                        this.pnDType.add(this.pnDTScale, BorderLayout.NORTH);
                        this.pnDType.updateUI();
                        this.sizeEnabled = false;
                        this.precisionEnabled = true;
                    } else {
                        this.ifDTScale.setEnabled(false);
                    }
                } catch (Exception ex) {
                    this.ifDTScale.setEnabled(false);
                }
            }
        }
    }

    /**
     * Case-insensitive match against every name in the working list, including the attribute being
     * renamed.
     */
    private boolean attributeExists(String value) {
        for (int i = 0; i < attributesList.size(); i++) {
            Attribute a = (Attribute) attributesList.get(i);
            if (value.equalsIgnoreCase(a.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * With three attributes the first candidate is "Attribute_4", and the number counts up while
     * the name is taken. With an empty list the stored counter is incremented, so the first name
     * is "Attribute_1".
     */
    protected String generateAttributeName() {
        String base = "Attribute";
        String value = base;
        int attrCount = attributesList.size();
        if (attrCount != 0) {
            attrCounter = attrCount + 1;
            value = base.concat("_").concat(Integer.toString(attrCounter));
        } else {
            attrCounter++;
            value = base.concat("_").concat(Integer.toString(attrCounter));
        }

        while (attributeExists(value)) {
            attrCounter++;
            value = base.concat("_").concat(Integer.toString(attrCounter));
        }
        return value;
    }

    /**
     * Keeps the pasted name when it is free. Otherwise it counts the names containing it, for
     * example "Code" with "Code" and "Code_2" gives 2. The loop then tries "Code_2", which is
     * taken, and moves on to "Code_3".
     */
    protected String generatePastedAttributeName(String name) {
        boolean exists = attributeExists(name);

        if (!exists) return name;

        String value = name;
        Iterator it = attributesList.iterator();
        int cnt = 0;

        // indexOf is case-sensitive and matches substrings, so a name like "Codex" also adds to
        // the count.
        while (it.hasNext()) {
            Attribute attr = (Attribute) it.next();
            if (attr.getName().indexOf(name) >= 0) {
                cnt++;
            }
        }
        value = name.concat("_").concat(Integer.toString(cnt));
        while (attributeExists(value)) {
            value = name.concat("_").concat(Integer.toString(cnt));
            cnt++;
        }
        return value;
    }
    

    /**
     * A new kind choice rebuilds the combo and selects that kind's default entry.
     */
    private class RBActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            updateDTComboBox();
            setDefaultDatatype();
        }
    }

    /**
     * Pending edits are written back before the combo is rebuilt from the other list.
     */
    private class UsePreferredListListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            setPreviousSelectedAttribute();
            updateDTComboBox();
        }
    }

    /**
     * Writing the editor back first means the copies carry the latest edits.
     */
    private class COCopyAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            setPreviousSelectedAttribute();
            coCopyAttributes();
        }
    }

    /**
     * After pasting, the selected row, which is the last pasted attribute, is loaded into the
     * editor.
     */
    private class COPasteAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            coPasteAttributes();
            setAttributeSelected();
        }
    }

    /**
     * Passes the event on so addAttribute can read Shift and Ctrl.
     */
    private class COAddAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            addAttribute(e);
            
        }
    }

    private class CORemoveAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            deleteAttribute(coTable);
        }
    }

    /**
     * Same path as a double click: write the editor back, open the attribute dialog, then reload
     * the editor without writing it back again.
     */
    private class COPropertiesAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            int selRow = coTable.getSelectedRow();
            if (selRow != -1) {
                setPreviousSelectedAttribute();
                if (attributesList.size() > 0 && selRow < attributesList.size()) {
                    Attribute attr = (Attribute) attributesList.get(selRow);
                    if (!attr.isDialogVisible()) {
                        attr.showModal = true;
                        AttributePropertiesDialogEx dlg = new AttributePropertiesDialogEx(RelationPropertiesDialogEx.this, getAppView(), attr, chbUsePreferredList.isSelected());
                        dlg.initProperties(attr);
                        dlg.show();
                        if (selectedAttribute != null) {
                            initSelectedAttributeOptions(selectedAttribute, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Read-only three-column model for the details tab: 1-based row number, name and generic
     * datatype string, read from attributesList at each call.
     */
    public class AttributeModel extends AbstractTableModel {

        public int getColumnCount() {
            return 3;
        }

        public int getRowCount() {
            return attributesList.size();
        }

        public String getColumnName(int column) {
            if (column == 0)
                return " ";
            else if (column == 1)
                return Messages.getString("EntityPropertiesDialogEx.Name");
            else if (column == 2)
                return Messages.getString("EntityPropertiesDialogEx.DataType");
            else
                return "";
        }

        public boolean isCellEditable(int nRow, int nCol) {
            return false;
        }

        public Class getColumnClass(int columnIndex) {
            if (columnIndex == 0)
                return Integer.class;
            else if (columnIndex == 1)
                return String.class;
            else if (columnIndex == 2)
                return String.class;
            return Integer.class;
        }

        public Object getValueAt(int row, int colIndex) {
            Attribute attr = (Attribute) attributesList.get(row);
            if (colIndex == 0)
                return new Integer(row + 1);
            else if (colIndex == 1)
                return attr.getName();
            else if (colIndex == 2)
                return attr.getGenericDatatypeString();
            return new Integer(row * colIndex);
        }

    }

    ///////////////////////////////////////////////////
    class DataTypeCellRenderer extends JLabel implements TableCellRenderer {

        /**
         * Renders the Attribute value that column 2 of DataModel supplies, showing its generic
         * datatype string with the table's selection colors.
         */
        public Component getTableCellRendererComponent(JTable tb, Object obj, boolean isSelected, boolean hasFocus, int nRow, int nCol) {
            Attribute attr = (Attribute) obj;
            setOpaque(true);
            if (isSelected) {
                setBackground(tb.getSelectionBackground());
                setForeground(tb.getSelectionForeground());
            } else {
                setBackground(tb.getBackground());
                setForeground(tb.getForeground());
            }

            setHorizontalAlignment(SwingConstants.LEFT);
            setText(attr.getGenericDatatypeString());
            return this;
        }
    }

    ////////////////////////////////////////////////
    class StatusCellRenderer extends JCheckBox implements TableCellRenderer {

        /**
         * Shows column 3's Boolean mandatory flag as a disabled, centered check box.
         */
        public Component getTableCellRendererComponent(JTable tb, Object obj, boolean isSelected, boolean hasFocus, int nRow, int nCol) {
            setOpaque(true);
            if (isSelected) {
                setBackground(tb.getSelectionBackground());
                setForeground(tb.getSelectionForeground());
            } else {
                setBackground(tb.getBackground());
                setForeground(tb.getForeground());
            }

            setHorizontalAlignment(SwingConstants.CENTER);
            setEnabled(false);
            setSelected((Boolean) obj);
            return this;
        }
    }

    /**
     * Overview table whose tooltips come from the attribute under the mouse.
     */
    class AttributeTable extends JTable {

        AttributeTable(TableModel model) {
            super(model);
        }

        public String getToolTipText(MouseEvent e) {
            String tip = null;
            Point pp = e.getPoint();

            int colIndex = columnAtPoint(pp);
            // The column is converted to the model index, so moving columns does not change which
            // tooltip applies.
            int realIndex = this.convertColumnIndexToModel(colIndex);
            int rowIndex = rowAtPoint(pp);
            Attribute attr = (Attribute) attributesList.get(rowIndex);

            // A row that is not mandatory gets a tooltip with the attribute's name, a mandatory
            // row gets none, and the comments column never has one.
            if (realIndex == 3) {
                boolean b = (Boolean) ((JTable) this).getModel().getValueAt(rowIndex, 3);
                if (!b) {
                    tip = MessageFormat.format(Messages.getString("EntityPropertiesDialogEx.Attribute"), attr.getName());
                }
            } else if (realIndex == 4) {
                // no tooltip for the comments column
            } else {
                tip = super.getToolTipText(e);
            }
            return tip;
        }

    }

    /**
     * Read-only seven-column model for the overview tab. Column 2 returns the Attribute itself for
     * DataTypeCellRenderer, and column 3 returns the mandatory flag as a Boolean.
     */
    public class DataModel extends AbstractTableModel {

        public int getColumnCount() {
            return 7;
        }

        public int getRowCount() {
            return attributesList.size();
        }

        public String getColumnName(int column) {
            if (column == 0)
                return " ";
            else if (column == 1)
                return Messages.getString("EntityPropertiesDialogEx.Name");
            else if (column == 2)
                return Messages.getString("EntityPropertiesDialogEx.DataType");
            else if (column == 3)
                return "M";
            else if (column == 4)
                return Messages.getString("EntityPropertiesDialogEx.Comments");
            else if (column == 5)
                return Messages.getString("EntityPropertiesDialogEx.CommentsInRDBMS");
            else if (column == 6)
                return Messages.getString("EntityPropertiesDialogEx.Notes");
            else
                return "";
        }

        public boolean isCellEditable(int nRow, int nCol) {
            return false;
        }

        /**
         * Each column's class is taken from row 0's value, for example Boolean for column 3.
         */
        public Class getColumnClass(int columnIndex) {
            return getValueAt(0, columnIndex).getClass();
        }

        public Object getValueAt(int row, int colIndex) {
            Attribute attr = (Attribute) attributesList.get(row);
            if (colIndex == 0)
                return new Integer(row + 1);
            else if (colIndex == 1)
                return attr.getName();
            else if (colIndex == 2)
                return attr;
            else if (colIndex == 3)
                return !attr.getNullsAllowed();
            else if (colIndex == 4)
                return attr.getComment();
            else if (colIndex == 5)
                return attr.getCommentInRDBMS();
            else if (colIndex == 6)
                return attr.getNotes();
            return new Integer(row * colIndex);
        }

    }

    /**
     * Renders cardinality choices with a line icon. Values that are not cardinalities leave the
     * label as it was.
     */
    class CardinalityComboBoxRenderer extends JLabel implements ListCellRenderer {
        boolean manyOnRight;

        /**
         * Index constants into images.
         */
        int ONE_ONE = 2;

        int ONE_N = 0;

        int N_ONE = 1;

        Icon[] images = new Icon[3];

        CardinalityComboBoxRenderer(boolean manyOnRight) {
            this.manyOnRight = manyOnRight;
            GUIConfiguration instance = GUIConfiguration.getInstance();
            images[ONE_N] = instance.getIcon("ONE_TO_N_LINE_ICON", getPreferredIconSize());
            images[N_ONE] = instance.getIcon("N_TO_ONE_LINE_ICON", getPreferredIconSize());
            images[ONE_ONE] = instance.getIcon("ONE_TO_ONE_LINE_ICON", getPreferredIconSize());
            setOpaque(true);
            setHorizontalAlignment(LEFT);
            setVerticalAlignment(CENTER);
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            if (value instanceof Relation.Cardinality) {
                Relation.Cardinality cardinality = (Relation.Cardinality) value;
                if (isSelected) {
                    setBackground(list.getSelectionBackground());
                    setForeground(list.getSelectionForeground());
                } else {
                    setBackground(list.getBackground());
                    setForeground(list.getForeground());
                }
                Icon icon = null;
                // A cardinality shown as "*" gets the one-to-many icon, oriented by manyOnRight;
                // any other cardinality gets the one-to-one icon.
                if ("*".equals(cardinality.toString())) { //n
                    if (manyOnRight) {
                        icon = images[ONE_N];
                    } else {
                        icon = images[N_ONE];
                    }
                } else {
                    icon = images[ONE_ONE];
                }
                setIcon(icon);
                setText(cardinality.toString());
            }
            return this;
        }
    }

    /**
     * Read-only two-column model over fkAttributesList: the attribute's parent entity and the
     * attribute's name.
     */
    public class FKAttributesModel extends AbstractTableModel {

        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            return fkAttributesList.size();
        }

        public String getColumnName(int column) {
            if (column == 0)
                return Messages.getString("RelationPropertiesDialogEx.Entity");
            else if (column == 1)
                return Messages.getString("RelationPropertiesDialogEx.Attribute");
            return "";
        }

        public boolean isCellEditable(int rowIndex, int colIndex) {
            return false;
        }

        public Class getColumnClass(int columnIndex) {
            return getValueAt(0, columnIndex).getClass();
        }

        /**
         * Column 0 shows the owning entity, and every other column index shows the attribute name.
         */
        public Object getValueAt(int row, int col) {
            if (col == 0)
                return fkAttributesList.get(row).getParent();
            return fkAttributesList.get(row).getName();
        }
    }
}
