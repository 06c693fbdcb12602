package oracle.dbtools.crest.swingui.editor;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import oracle.dbtools.crest.model.design.relational.Index;

/**
 * Shows a key or index in a list by its name followed by its state (primary, unique ...).
 */
public class IndexesCellRenderer extends DefaultListCellRenderer {

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof Index) {
            Index ind = (Index) value;
            setText(ind.getName() + " (" + ind.getIndexState() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return this;
    }
}
