/* Stand-in for the IDE platform's oracle.ide.docking.DockStation: docks windows as tabs of the main window's dock area and finds them by ViewId. */
package oracle.ide.docking;

import java.awt.Component;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import oracle.ide.Ide;
import oracle.ide.layout.ViewId;

public final class DockStation {

    private static final DockStation INSTANCE = new DockStation();

    private final Map<String, DockableFactory> factories = new HashMap<String, DockableFactory>();
    private final Map<String, Dockable> docked = new LinkedHashMap<String, Dockable>();

    private DockStation() {
    }

    public static DockStation getDockStation() {
        return INSTANCE;
    }

    public void registerDockableFactory(String viewType, DockableFactory factory) {
        factories.put(viewType, factory);
    }

    /**
     * Adds the window as a tab: in the tab group of the param's reference window when it has one,
     * else in the main window's dock area. A window already docked stays where it is.
     */
    public void dock(Dockable dockable, DockingParam param) {
        if (docked.get(dockable.getId()) == dockable && tabsOf(dockable) != null) {
            return;
        }
        JTabbedPane tabs = null;
        if (param != null && param.getReference() != null) {
            tabs = tabsOf(param.getReference());
        }
        if (tabs == null) {
            tabs = Ide.getMainWindow().getDockArea();
        }
        tabs.addTab(dockable.getTabName(), dockable.getTabIcon(), dockable.getGUI());
        docked.put(dockable.getId(), dockable);
    }

    /** The docked window with the view's id, else what the factory registered for the view's type gives. */
    public Dockable getDockable(ViewId viewId) {
        Dockable dockable = docked.get(viewId.getId());
        if (dockable == null) {
            DockableFactory factory = factories.get(viewId.getType());
            if (factory != null) {
                dockable = factory.getDockable(viewId);
            }
        }
        return dockable;
    }

    /** Docks the window if it is not docked, selects its tab, makes room for it and brings the main window forward. */
    public void activateDockable(Dockable dockable) {
        dock(dockable, null);
        JTabbedPane tabs = tabsOf(dockable);
        tabs.setSelectedComponent(dockable.getGUI());
        // As the platform's docking: the dock area grows to the window's preferred height, up to half the split.
        JSplitPane split = (JSplitPane) SwingUtilities.getAncestorOfClass(JSplitPane.class, tabs);
        if (split != null && split.getBottomComponent() == tabs) {
            int want = Math.min(tabs.getPreferredSize().height, split.getHeight() / 2);
            if (tabs.getHeight() < want) {
                split.setDividerLocation(split.getHeight() - want - split.getDividerSize());
            }
        }
        Ide.getMainWindow().setVisible(true);
        Ide.getMainWindow().toFront();
    }

    public void close(Dockable dockable) {
        JTabbedPane tabs = tabsOf(dockable);
        if (tabs != null) {
            tabs.remove(dockable.getGUI());
        }
        if (docked.get(dockable.getId()) == dockable) {
            docked.remove(dockable.getId());
        }
    }

    boolean isShown(Dockable dockable) {
        JTabbedPane tabs = tabsOf(dockable);
        return tabs != null && tabs.getSelectedComponent() == dockable.getGUI();
    }

    private static JTabbedPane tabsOf(Dockable dockable) {
        Component gui = dockable.getGUI();
        if (gui == null) {
            return null;
        }
        Component parent = gui.getParent();
        if (parent instanceof JTabbedPane) {
            return (JTabbedPane) parent;
        }
        return (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, gui);
    }
}
