package oracle.dbtools.crest.fcp;

import javax.swing.Icon;

import oracle.dbtools.crest.swingui.GUIConfiguration;

/**
 * The icons of the search windows and their tool buttons, 16 pixels square.
 */
public class Icons {

    private static final int SIZE = 16;

    private Icons() {
    }

    public static Icon getSearchIcon() {
        return GUIConfiguration.getInstance().getIcon("SEARCH_ICON", SIZE); //$NON-NLS-1$
    }

    public static Icon getDeleteIcon() {
        return GUIConfiguration.getInstance().getIcon("DELETE_ICON", SIZE); //$NON-NLS-1$
    }

    public static Icon getRefreshIcon() {
        return GUIConfiguration.getInstance().getIcon("REFRESH_ICON", SIZE); //$NON-NLS-1$
    }

    public static Icon getSaveIcon() {
        return GUIConfiguration.getInstance().getIcon("SAVE_ICON", SIZE); //$NON-NLS-1$
    }
}
