/*
 * One check box is reused for every row, and each call overwrites its text, check state, opacity
 * and background, so no state carries from one row to the next.
 */
package oracle.dbtools.crest.swingui.ddl.models;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

import oracle.dbtools.crest.model.ModelIdObjectSelection;

/**
 * Draws a node of the DDL selection tree as a check box with the node's text.
 */
public class DDLNavigationTreeRenderer implements TreeCellRenderer {

    private final JCheckBox checkBox = new JCheckBox();

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) {
        checkBox.setText(String.valueOf(value));
        checkBox.setSelected(value instanceof ModelIdObjectSelection && ((ModelIdObjectSelection) value).isSelected());
        // Opaque only when the row is selected: selected rows paint the look and feel's selection
        // colour, and other rows let the tree's own background show through.
        checkBox.setOpaque(selected);
        checkBox.setBackground(selected ? UIManager.getColor("Tree.selectionBackground") : tree.getBackground()); //$NON-NLS-1$
        return checkBox;
    }
}
