/*
 * Builds an options page for relational-model defaults and moves its values between the shared
 * settings object and the IDE property storage. The constructor stacks three sections: a radio
 * group for what happens to generated foreign-key columns, a row with the default foreign-key
 * delete rule plus two check boxes, and a surrogate-key data-type block. onEntry copies the
 * current settings into the controls. onExit writes the controls back to settings and then to
 * ModelRelationalPreferences, so both stores receive the same values.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.util.Messages;
import oracle.ide.panels.TraversableContext;

final class ModelRelationalPP extends AbstractPP {

    private JRadioButton rbDeleteFKcolumns, rbNotDeleteFKcolumns, rbAskBeforeDelete;
    private JComboBox defaultFKRule;
    private JCheckBox chbColumnsReorder;
    private JCheckBox chbSyncRemoteObjectsOnLoad;
    /**
     * Holds the button models in the order the radio buttons are added, so a model's index is the
     * stored delete-FK-column strategy: 0 deletes, 1 keeps, 2 asks first. onEntry turns a strategy
     * into a model with get, and onExit turns the selected model back into a strategy with
     * indexOf.
     */
    private final List modelArray = new ArrayList();
    private ButtonGroup group;
    private JTextField tfLogicalDatatype, tfLogicalDatatypePrecision;
    private JComboBox cbDomain;

    public ModelRelationalPP() {

        setHelpID("MODEL_RELATIONAL_PREFS_PANEL");

        JPanel jp = new JPanel(new GridBagLayout());
        jp.setBorder(BorderFactory.createTitledBorder(Messages.getString("OptionsDialog.DeleteFKColumnsStrategy")));

        // One group makes the three strategy buttons mutually exclusive, and its getSelection
        // result is what onExit looks up in modelArray.
        group = new ButtonGroup();

        rbDeleteFKcolumns = new JRadioButton(Messages.getString("OptionsDialog.DeleteGenerateFKColumns"));
        addItem(jp, rbDeleteFKcolumns, 0, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, 100);
        group.add(rbDeleteFKcolumns);
        modelArray.add(rbDeleteFKcolumns.getModel());

        rbNotDeleteFKcolumns = new JRadioButton(Messages.getString("OptionsDialog.DoNotDeleteGenerateFKColumns"));
        addItem(jp, rbNotDeleteFKcolumns, 0, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, 100);
        group.add(rbNotDeleteFKcolumns);
        modelArray.add(rbNotDeleteFKcolumns.getModel());

        rbAskBeforeDelete = new JRadioButton(Messages.getString("OptionsDialog.AskBeforeDelete"));
        addItem(jp, rbAskBeforeDelete, 0, 2, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, 100);
        group.add(rbAskBeforeDelete);
        modelArray.add(rbAskBeforeDelete.getModel());

        JPanel panDefaultFKRule = new JPanel(new GridLayout(3, 1));
        JPanel row0 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        row0.add(new JLabel(Messages.getString("OptionsDialog.DefaultForeignKeyDeleteRule")));
        // The choices come from FKIndexAssociation.DELETE_RULES; onEntry selects the stored rule
        // by equality and onExit casts the selection back to String.
        defaultFKRule = new JComboBox(FKIndexAssociation.DELETE_RULES);
        row0.add(defaultFKRule);
        setBG(defaultFKRule);
        panDefaultFKRule.add(row0);

        chbColumnsReorder = new JCheckBox(Messages.getString("OptionsDialog.AllowChangInColumnOrder"));
        panDefaultFKRule.add(chbColumnsReorder);

        chbSyncRemoteObjectsOnLoad = new JCheckBox(Messages.getString("OptionsDialog.SyncRemoteObjectsOnLoad"));
        panDefaultFKRule.add(chbSyncRemoteObjectsOnLoad);

        JPanel panLogicalDataType = new JPanel(new GridLayout(3, 1));
        panLogicalDataType.setBorder(BorderFactory.createTitledBorder(
                Messages.getString("ModelRelationallPP.SurrColumnDataType")));

        JLabel lblLDT = new JLabel(Messages.getString("ModelRelationallPP.LDT"));
        lblLDT.setPreferredSize(new Dimension(110, 20));
        // This is fixed, disabled text that only shows the logical type; neither onEntry nor
        // onExit reads or writes it.
        tfLogicalDatatype = new JTextField("NUMERIC");
        tfLogicalDatatype.setPreferredSize(new Dimension(60, 20));
        tfLogicalDatatype.setEnabled(false);

        JLabel lblPrecision = new JLabel(Messages.getString("ModelRelationallPP.Precision"));
        lblPrecision.setPreferredSize(new Dimension(110, 20));
        tfLogicalDatatypePrecision = new JTextField();
        tfLogicalDatatypePrecision.setPreferredSize(new Dimension(40, 20));
        JLabel lblDomain = new JLabel(Messages.getString("ModelRelationallPP.Scale"));
        lblDomain.setPreferredSize(new Dimension(110, 20));
        cbDomain = new JComboBox();
        // A blank first entry stands for no domain; onExit stores a single space when it, or
        // anything other than a Domain, is selected.
        cbDomain.addItem(" ");
        // The list is filled once from the domain set of getCurrentDesign while the panel is
        // built, so domains added to the design later are not listed by this instance.
        for (Iterator iter = getCurrentDesign().getDomainSet().iterator(); iter.hasNext();) {
            Object element = iter.next();
            cbDomain.addItem(element);
        }
        cbDomain.setSelectedIndex(0);
        cbDomain.setPreferredSize(new Dimension(120, 20));

        JPanel panLDT = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panLDT.add(lblLDT);
        panLDT.add(tfLogicalDatatype);

        JPanel panLDTPrecision = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panLDTPrecision.add(lblPrecision);
        panLDTPrecision.add(tfLogicalDatatypePrecision);

        JPanel panDomain = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panDomain.add(lblDomain);
        panDomain.add(cbDomain);

        panLogicalDataType.add(panLDT);
        panLogicalDataType.add(panLDTPrecision);
        panLogicalDataType.add(panDomain);

        // Only the third section has a vertical weight of 1.0, so any extra height goes to its
        // cell, and with NORTH anchoring all three sections stay packed at the top.
        add(jp, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, -1));
        add(panDefaultFKRule, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, -1));
        add(panLogicalDataType, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, -1));
    }

    public void onEntry(TraversableContext context) {
        defaultFKRule.setSelectedItem(settings.getDefaultFKDeleteRule());
        // The stored strategy indexes modelArray directly, so it must be 0, 1 or 2; for example 2
        // selects the ask-before-delete button, and any other value makes get throw
        // IndexOutOfBoundsException.
        group.setSelected((ButtonModel) modelArray.get(settings.getDeleteFKColumnStrategy()), true);
        chbColumnsReorder.setSelected(settings.isDefaultAllowColumnsReorder());
        chbSyncRemoteObjectsOnLoad.setSelected(settings.isSyncRemoteObjectsOnLoad());

        tfLogicalDatatypePrecision.setText(settings.getSurrogateKeyLDTPrecision());
        cbDomain.setSelectedItem(settings.getSurrogateKeyDomain());
    }

    public void onExit(TraversableContext context) {
        settings.setDefaultFKDeleteRule((String) defaultFKRule.getSelectedItem());
        // indexOf maps the selected model back to its position; once onEntry has selected a button
        // the user can only move the selection, so the value stays in 0 to 2.
        settings.setDeleteFKColumnStrategy(modelArray.indexOf(group.getSelection()));
        settings.setDefaultAllowColumnsReorder(chbColumnsReorder.isSelected());
        settings.setSyncRemoteObjectsOnLoad(chbSyncRemoteObjectsOnLoad.isSelected());

        settings.setSurrogateKeyLDTPrecision(tfLogicalDatatypePrecision.getText());
        // Settings receives the domain's object id rather than the Domain itself, with a single
        // space meaning none.
        if (cbDomain.getSelectedItem() instanceof Domain) {
            settings.setSurrogateKeyDomain(((Domain) cbDomain.getSelectedItem()).getObjectID());
        } else {
            settings.setSurrogateKeyDomain(" ");
        }

        // This is the second write: the same values go to the preference hash in this context's
        // property storage. Here the Domain itself is passed, and setSurrogateKeyDomain turns it
        // into its object id.
        ModelRelationalPreferences mrp = getModelRelationalPreferences(context);
        mrp.setDefaultFKDeleteRule((String) defaultFKRule.getSelectedItem());
        mrp.setDeleteFKColumnStrategy(modelArray.indexOf(group.getSelection()));
        mrp.setAllowColumnsReorder(chbColumnsReorder.isSelected());
        mrp.setSyncRemoteObjectsOnLoad(chbSyncRemoteObjectsOnLoad.isSelected());

        mrp.setSurrogateKeyLDTPrecision(tfLogicalDatatypePrecision.getText());
        if (cbDomain.getSelectedItem() instanceof Domain) {
            mrp.setSurrogateKeyDomain((Domain) cbDomain.getSelectedItem());
        } else {
            mrp.setSurrogateKeyDomain(" ");
        }
    }

    /**
     * Each call wraps the structure kept under the preference key in this context's storage in a
     * new ModelRelationalPreferences.
     */
    private ModelRelationalPreferences getModelRelationalPreferences(TraversableContext context) {
        return ModelRelationalPreferences.getInstance(context.getPropertyStorage());
    }

}
