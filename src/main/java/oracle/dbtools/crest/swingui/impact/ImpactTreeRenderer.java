package oracle.dbtools.crest.swingui.impact;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;

/**
 * Draws a node of an impact analysis tree: the text of the node, and for a node that stands for
 * an object, the object's type as tool tip. Nodes without an object (groups) are shown in bold.
 */
public class ImpactTreeRenderer extends DefaultTreeCellRenderer {

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        ModelIDObject object = null;
        if (value instanceof ModelIdObjectSelection) {
            object = ((ModelIdObjectSelection) value).getObject();
        }
        setToolTipText(object == null ? null : object.getObjectTypeName());
        setFont(tree.getFont().deriveFont(object == null ? java.awt.Font.BOLD : java.awt.Font.PLAIN));
        return this;
    }
}
