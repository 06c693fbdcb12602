/*
 * Compares a source model with a target model and lets the user pick what to engineer across. For
 * a logical source, a combo lists the design's relational models, and each change of choice
 * rebuilds both trees; a relational source is compared without a choice. compare builds an
 * engineering object, keeps it in root along with its comparators map, and shows its two selection
 * roots in the left and right trees. engineer then copies the left tree's choices into that object
 * and runs forward or reverse engineering with the same map, so it does nothing until compare has
 * succeeded once.
 */
package oracle.dbtools.crest.swingui.engineeringcompare;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;

import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.compare.CompareTreeNavigationDesign;
import oracle.dbtools.crest.model.design.engineering.EngineeringObjectSelection;
import oracle.dbtools.crest.model.design.engineering.FE_LogicalToRelational;
import oracle.dbtools.crest.model.design.engineering.FWDEngineering;
import oracle.dbtools.crest.model.design.engineering.RE_RelationalToLogical;
import oracle.dbtools.crest.model.design.engineering.ReverseEngineering;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.compare.CompareCheckEditor;
import oracle.dbtools.crest.swingui.compare.CompareTreeRenderer;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Engineers a logical model to a relational model (or a relational model back to the logical
 * model): shows the objects of the source (with check boxes choosing what is engineered) beside
 * those of the target, their differences coloured; Engineer applies the choice.
 */
public class EngineeringCompareDialog extends JDialog {

    private final ApplicationView appView;
    private final DesignPart source;
    private final JComboBox cbTarget = new JComboBox();
    private final JTree leftTree = new JTree();
    private final JTree rightTree = new JTree();
    /**
     * Set by compare; it stays null when a logical source has no relational model to compare with,
     * and engineer then does nothing.
     */
    private EngineeringObjectSelection root;
    /**
     * Comparisons from the latest compare, handed unchanged to the engineering run.
     */
    private Map comparatorsMap;

    public EngineeringCompareDialog(ApplicationView appView, DesignPart source) {
        super(appView.getFrame(), Messages.getString("EngineeringCompareDialog.Title") + " - " + source.getName()); //$NON-NLS-1$ //$NON-NLS-2$
        this.appView = appView;
        this.source = source;
        // Only the left, source tree is editable, so choices are made on the source side alone.
        leftTree.setEditable(true);
        leftTree.setCellRenderer(new CompareTreeRenderer(true));
        leftTree.setCellEditor(new CompareCheckEditor(true));
        rightTree.setCellRenderer(new CompareTreeRenderer(false));
        JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT));
        if (source instanceof LogicalDesign) {
            north.add(new JLabel(Messages.getString("EngineeringCompareDialog.TargetModel"))); //$NON-NLS-1$
            for (Iterator it = source.getDesign().getRelationalDesigns().iterator(); it.hasNext();) {
                // The combo is filled before its listener is added, so filling starts no
                // comparison; the first model added becomes the selection used by the compare at
                // the end of the constructor.
                cbTarget.addItem(it.next());
            }
            cbTarget.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    compare();
                }
            });
            north.add(cbTarget);
        }
        JPanel trees = new JPanel(new GridLayout(1, 2, 5, 0));
        trees.add(new JScrollPane(leftTree));
        trees.add(new JScrollPane(rightTree));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton engineer = new JButton(Messages.getString("EngineeringCompareDialog.Engineer")); //$NON-NLS-1$
        // Disabled in viewer mode, where the dialog only shows the comparison.
        engineer.setEnabled(!ApplicationView.IS_VIEWER);
        engineer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                engineer();
                // The dialog closes after the run, whatever was chosen.
                dispose();
            }
        });
        JButton close = new JButton(Messages.getString("EngineeringCompareDialog.Close")); //$NON-NLS-1$
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        buttons.add(engineer);
        buttons.add(close);
        getContentPane().setLayout(new BorderLayout(5, 5));
        getContentPane().add(north, BorderLayout.NORTH);
        getContentPane().add(trees, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(800, 550);
        CommonUtil.centerOnScreen(this);
        compare();
    }

    /** Builds the two trees for the source and the chosen target. */
    private void compare() {
        EngineeringObjectSelection left;
        EngineeringObjectSelection right;
        if (source instanceof LogicalDesign) {
            RelationalDesign target = (RelationalDesign) cbTarget.getSelectedItem();
            // With no relational model chosen, the trees, root and map keep their earlier state.
            if (target == null) {
                return;
            }
            // The current diagram view is passed here and passed again to the forward run in
            // engineer.
            FE_LogicalToRelational fe = new FE_LogicalToRelational((LogicalDesign) source, target, appView.getCurrentDPV());
            root = fe;
            left = fe.getLogicalRoot();
            right = fe.getRelationalRoot();
            comparatorsMap = fe.getComparatorsMap();
        } else {
            RE_RelationalToLogical re = new RE_RelationalToLogical((RelationalDesign) source);
            root = re;
            left = re.getRelationalRoot();
            right = re.getLogicalRoot();
            comparatorsMap = re.getComparatorsMap();
        }
        leftTree.setModel(new CompareTreeNavigationDesign(left));
        rightTree.setModel(new CompareTreeNavigationDesign(right));
    }

    /** Engineers the objects chosen. */
    private void engineer() {
        if (root == null) {
            return;
        }
        ((EngineeringObjectSelection) leftTree.getModel().getRoot()).applySelectionToEngineering();
        if (source instanceof LogicalDesign) {
            // Engineering works on the design's current relational model: the one chosen.
            source.getDesign().setRelationalDesign((RelationalDesign) cbTarget.getSelectedItem());
            new FWDEngineering(source.getDesign()).execute(appView.getCurrentDPV(), comparatorsMap);
        } else {
            // A reverse run first makes the source itself the design's current relational model.
            source.getDesign().setRelationalDesign((RelationalDesign) source);
            new ReverseEngineering(source.getDesign()).execute(comparatorsMap);
        }
    }
}
