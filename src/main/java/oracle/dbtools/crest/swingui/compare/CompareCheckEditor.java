/*
 * A tree cell editor reuses a CompareTreeRenderer's panel as its editing component and listens to
 * that renderer's check box. getTreeCellEditorComponent records the tree and the node being
 * edited. A click on the box flips the node's selection and copies it to the whole subtree. The
 * listener then ends editing and repaints the tree.
 */
package oracle.dbtools.crest.swingui.compare;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTree;
import javax.swing.tree.TreeCellEditor;

import oracle.dbtools.crest.model.design.engineering.EngineeringObjectSelection;

/**
 * Edits a node of a compare tree through its check box: a click selects or deselects the node
 * and the nodes below it for the merge.
 */
public class CompareCheckEditor extends AbstractCellEditor implements TreeCellEditor {

    private final CompareTreeRenderer renderer;
    private EngineeringObjectSelection node;

    private JTree tree;

    public CompareCheckEditor(boolean showCheckbox) {
        renderer = new CompareTreeRenderer(showCheckbox);
        renderer.getCheckBox().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Values that are not selection nodes leave node null, and nodes that are not
                // editable ignore the click.
                if (node != null && node.isEditable()) {
                    select(node, !node.isSelected());
                }
                stopCellEditing();
                if (tree != null) {
                    tree.repaint();
                }
            }
        });
    }

    public boolean isCellEditable(EventObject e) {
        // Any event starts editing, so a single click reaches the check box.
        return true;
    }

    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded,
                                                boolean leaf, int row) {
        this.tree = tree;
        node = value instanceof EngineeringObjectSelection ? (EngineeringObjectSelection) value : null;
        return renderer.getTreeCellRendererComponent(tree, value, true, expanded, leaf, row, true);
    }

    private static void select(EngineeringObjectSelection node, boolean selected) {
        node.setSelected(selected);
        // Descendants get the same value whether or not they are editable themselves.
        for (int i = 0; i < node.getNumberOfChildren(); i++) {
            select(node.getChild(i), selected);
        }
    }

    public Object getCellEditorValue() {
        return node;
    }
}
