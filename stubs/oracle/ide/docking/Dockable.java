/* Stand-in for the IDE platform's oracle.ide.docking.Dockable: a window the DockStation shows as a tab of the dock area. */
package oracle.ide.docking;

import java.awt.Component;

import javax.swing.Icon;

public interface Dockable {

    /** The id the DockStation finds it by (ViewId.getId()). */
    String getId();

    Component getGUI();

    String getTabName();

    Icon getTabIcon();

    /** Docks it if needed and brings its tab forward. */
    void show();

    /** True while it is docked and its tab is the selected one. */
    boolean isVisible();
}
