/*
 * Lets the user choose how a column or attribute gets its type, then writes that choice back to
 * the object. The constructor only lays out the controls. initProperties must be called next: it
 * fills both combo boxes from the object's design and preselects the current choice. showDialog
 * then centers the modal window and blocks until it closes. OK runs store, which copies the
 * selected radio's choice onto the object and refreshes the caller's data type button. Cancel just
 * closes.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.options.PreferredDomain;
import oracle.dbtools.crest.util.options.Settings;

/**
 * Chooses the data type of a column or attribute: a domain, or a logical type with its size,
 * precision and scale. OK stores the choice and shows it on the data type button.
 */
public class DatatypeDialog extends JDialog {

    private final ApplicationView appView;
    private final ContainedObjectWithDomain object;
    /**
     * Button of the calling dialog whose text store rewrites, so the caller's display follows the
     * new type without rereading the object.
     */
    private final JButton bnDataType;
    private final JRadioButton rbDomain = new JRadioButton(Messages.getString("DatatypeDialog.Domain")); //$NON-NLS-1$
    private final JRadioButton rbLogical = new JRadioButton(Messages.getString("DatatypeDialog.LogicalType")); //$NON-NLS-1$
    private final JComboBox cbDomain = new JComboBox();
    private final JComboBox cbLogical = new JComboBox();
    private final JTextField tfSize = new JTextField();
    private final JTextField tfPrecision = new JTextField();
    private final JTextField tfScale = new JTextField();

    /**
     * Modal on the owner dialog, so the calling properties dialog stays blocked while this one is
     * open. The grid has two columns and any number of rows, so the adds below must stay in
     * label-then-control pairs, one pair per row.
     */
    public DatatypeDialog(Dialog owner, ApplicationView appView, ContainedObjectWithDomain object, JButton bnDataType) {
        super(owner, Messages.getString("DatatypeDialog.Title"), true); //$NON-NLS-1$
        this.appView = appView;
        this.object = object;
        this.bnDataType = bnDataType;
        // Selecting one radio of the group clears the other, so at most one of domain or logical
        // type is chosen when store runs.
        ButtonGroup group = new ButtonGroup();
        group.add(rbDomain);
        group.add(rbLogical);
        JPanel grid = new JPanel(new GridLayout(0, 2, 5, 5));
        grid.add(rbDomain);
        grid.add(cbDomain);
        grid.add(rbLogical);
        grid.add(cbLogical);
        grid.add(new JLabel(AbstractEditorConstants.LB_SIZE));
        grid.add(tfSize);
        grid.add(new JLabel(AbstractEditorConstants.LB_PRECISION));
        grid.add(tfPrecision);
        grid.add(new JLabel(AbstractEditorConstants.LB_SCALE));
        grid.add(tfScale);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(Messages.getString("DatatypeDialog.OK")); //$NON-NLS-1$
        // OK writes the choice and then closes; Cancel closes without touching the object.
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                store();
                dispose();
            }
        });
        JButton cancel = new JButton(Messages.getString("DatatypeDialog.Cancel")); //$NON-NLS-1$
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(grid, BorderLayout.NORTH);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    /**
     * Fills the choices from the design and selects the object's current type.
     *
     * @param usePreferredList offer only the preferred domains and logical types of the settings
     *                         (all of them when none is set as preferred)
     */
    public void initProperties(boolean usePreferredList) {
        Design design = object.getDesign();
        Settings settings = appView.getSettings();
        List<PreferredDomain> preferredDomains = settings.getPreferredDomains();
        List preferredTypes = settings.getPreferredLogicaltypes();
        // Both combos are emptied first, so calling initProperties again rebuilds the lists
        // instead of appending duplicates.
        cbDomain.removeAllItems();
        for (Iterator it = design.getDomainSet().iterator(); it.hasNext();) {
            Domain domain = (Domain) it.next();
            // A domain is offered when the full list is wanted, when no domain is set as
            // preferred, or when its object ID matches a preferred entry. Example: with
            // usePreferredList true and two preferred domain IDs, only the design's domains
            // carrying those IDs appear.
            if (!usePreferredList || preferredDomains.isEmpty() || isPreferred(domain, preferredDomains)) {
                cbDomain.addItem(domain);
            }
        }
        cbLogical.removeAllItems();
        for (Iterator it = design.getLogicalDatatypeSet().iterator(); it.hasNext();) {
            LogicalDatatype type = (LogicalDatatype) it.next();
            // Preferred logical types are matched either as the type itself or by its object ID,
            // so the settings list may hold either form.
            if (!usePreferredList || preferredTypes.isEmpty() || preferredTypes.contains(type)
                || preferredTypes.contains(type.getObjectID())) {
                cbLogical.addItem(type);
            }
        }
        // Any use other than DOMAIN selects the logical type side. Only the matching combo is
        // given the current value; if that value was filtered out, the uneditable combo keeps the
        // item it already shows.
        boolean domain = object.getUse() == ContainedObjectWithDomain.DOMAIN;
        rbDomain.setSelected(domain);
        rbLogical.setSelected(!domain);
        if (domain) {
            cbDomain.setSelectedItem(object.getDomain());
        } else {
            cbLogical.setSelectedItem(object.getLogicalDatatype());
        }
        // Size, precision and scale are shown whatever the use, though store writes them back only
        // for a logical type.
        tfSize.setText(object.getDataTypeSize());
        tfPrecision.setText(object.getDataTypePrecision());
        tfScale.setText(object.getDataTypeScale());
    }

    /**
     * Linear scan comparing the domain's object ID with each preferred entry's ID. An empty list
     * gives false, which initProperties avoids by treating an empty list as all domains.
     */
    private static boolean isPreferred(Domain domain, List<PreferredDomain> preferred) {
        for (PreferredDomain pd : preferred) {
            if (domain.getObjectID().equals(pd.getObjectId())) {
                return true;
            }
        }
        return false;
    }

    private void store() {
        // The selected radio decides which branch runs. If its combo has no selection nothing is
        // written, but the button text below is still refreshed. Picking a domain leaves the
        // stored size, precision and scale as they were.
        if (rbDomain.isSelected() && cbDomain.getSelectedItem() != null) {
            object.setUse(ContainedObjectWithDomain.DOMAIN);
            object.setDomain((Domain) cbDomain.getSelectedItem());
        } else if (rbLogical.isSelected() && cbLogical.getSelectedItem() != null) {
            object.setUse(ContainedObjectWithDomain.LOGICAL_TYPE);
            object.setLogicalDatatype((LogicalDatatype) cbLogical.getSelectedItem());
            // Text fields are trimmed, so "  10 " is stored as "10" and a field of blanks becomes
            // an empty string.
            object.setDataTypeSize(tfSize.getText().trim());
            object.setDataTypePrecision(tfPrecision.getText().trim());
            object.setDataTypeScale(tfScale.getText().trim());
        }
        // Columns show their own data type text; any other object shows the generic data type
        // string.
        bnDataType.setText(object instanceof Column ? ((Column) object).getDatatypeText() : object.getGenericDatatypeString());
    }

    /**
     * Centers first, then blocks in setVisible because the dialog is modal; initProperties must
     * have run before this.
     */
    public void showDialog() {
        CommonUtil.centerOnScreen(this);
        setVisible(true);
    }
}
