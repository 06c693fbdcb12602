package oracle.dbtools.crest.swingui.compare;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.engineering.EngineeringObjectSelection;

/**
 * Draws a node of a compare tree: its icon and name coloured by its state (new green, modified
 * blue, deleted red), after a check box telling whether it is selected for the merge (for trees
 * showing check boxes).
 */
public class CompareTreeRenderer implements TreeCellRenderer {

    private final JPanel panel = new JPanel(new BorderLayout(2, 0));
    private final JCheckBox checkBox = new JCheckBox();
    private final JLabel label = new JLabel();
    private boolean showCheckbox;

    public CompareTreeRenderer(boolean showCheckbox) {
        this.showCheckbox = showCheckbox;
        panel.setOpaque(false);
        checkBox.setOpaque(false);
        label.setOpaque(true);
        panel.add(checkBox, BorderLayout.WEST);
        panel.add(label, BorderLayout.CENTER);
    }

    /** The check box drawn before the node (the compare check editor listens to it). */
    JCheckBox getCheckBox() {
        return checkBox;
    }

    public void setShowCheckbox(boolean showCheckbox) {
        this.showCheckbox = showCheckbox;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) {
        label.setText(String.valueOf(value));
        label.setIcon(null);
        label.setForeground(tree.getForeground());
        checkBox.setVisible(showCheckbox);
        if (value instanceof EngineeringObjectSelection) {
            EngineeringObjectSelection node = (EngineeringObjectSelection) value;
            label.setIcon(node.getIcon());
            label.setForeground(colorOf(node.getStatus(), tree.getForeground()));
            checkBox.setSelected(node.isSelected());
            checkBox.setEnabled(node.isEditable());
        }
        label.setBackground(selected ? UIManager.getColor("Tree.selectionBackground") : tree.getBackground()); //$NON-NLS-1$
        return panel;
    }

    private static Color colorOf(int status, Color normal) {
        switch (status) {
        case ModelIdObjectSelection.STATE_NEW:
            return new Color(0, 128, 0);
        case ModelIdObjectSelection.STATE_MODIFIED:
            return Color.BLUE;
        case ModelIdObjectSelection.STATE_DELETED:
            return Color.RED;
        default:
            return normal;
        }
    }
}
