/*
 * Renders each export configuration by its name and sets its description as the tool tip; other
 * values keep the default rendering.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows an export configuration in a list by its name, with its description as tool tip.
 */
public class ExportRenderer extends DefaultListCellRenderer {

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof ExpObject) {
            ExpObject exp = (ExpObject) value;
            setText(exp.getName());
            String description = exp.getDescription();
            // An empty or null description sets the tool tip to null, which removes it rather than
            // showing an empty tip.
            setToolTipText(description == null || description.length() == 0 ? null : description);
        }
        return this;
    }
}
