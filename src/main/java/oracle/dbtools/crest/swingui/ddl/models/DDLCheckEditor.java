/*
 * A tree cell editor built on one shared check box. getTreeCellEditorComponent loads the node's
 * text and selection into it, and a click ends editing at once, so the tree receives
 * getCellEditorValue's Boolean with no further step.
 */
package oracle.dbtools.crest.swingui.ddl.models;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.TreeCellEditor;

import oracle.dbtools.crest.model.ModelIdObjectSelection;

/**
 * Edits a node of the DDL selection tree through its check box: a click gives the tree model the
 * new selection (a Boolean).
 */
public class DDLCheckEditor extends AbstractCellEditor implements TreeCellEditor {

    private final JCheckBox checkBox = new JCheckBox();

    public DDLCheckEditor() {
        checkBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Stopping on the click itself commits the new state at once, instead of waiting
                // for editing to end some other way.
                stopCellEditing();
            }
        });
    }

    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded,
                                                boolean leaf, int row) {
        checkBox.setText(String.valueOf(value));
        // A node that is not a ModelIdObjectSelection shows as unchecked.
        checkBox.setSelected(value instanceof ModelIdObjectSelection && ((ModelIdObjectSelection) value).isSelected());
        // Uses the tree's background so the editing box does not stand out from the tree.
        checkBox.setBackground(tree.getBackground());
        return checkBox;
    }

    public Object getCellEditorValue() {
        return Boolean.valueOf(checkBox.isSelected());
    }
}
