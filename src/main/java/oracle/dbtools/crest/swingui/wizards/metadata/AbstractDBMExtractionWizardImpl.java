package oracle.dbtools.crest.swingui.wizards.metadata;

import javax.swing.JButton;

import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.wizards.Messages;

/**
 * Shared parts of the wizards extracting models from a database's data dictionary: the tool bar
 * buttons that select or deselect all the objects of a list.
 */
public abstract class AbstractDBMExtractionWizardImpl {

    /** @return a tool bar button (icon and tool tip) for selecting all */
    public static JButton createSelectAllButton() {
        return createButton("SELECT_ALL_ICON", "AbstractDBMExtractionWizardImpl.SelectAll"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /** @return a tool bar button (icon and tool tip) for deselecting all */
    public static JButton createDeselectAllButton() {
        return createButton("DESELECT_ALL_ICON", "AbstractDBMExtractionWizardImpl.DeselectAll"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private static JButton createButton(String icon, String tooltipKey) {
        JButton button = new JButton(GUIConfiguration.getInstance().getIcon(icon, 16));
        button.setToolTipText(Messages.getString(tooltipKey));
        return button;
    }
}
