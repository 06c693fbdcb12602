/* Stand-in for the IDE platform's oracle.ide.docking.DockableWindow: a View that docks into the main window under its id. */
package oracle.ide.docking;

import oracle.ide.view.View;

public abstract class DockableWindow extends View implements Dockable {

    private final String id;

    protected DockableWindow(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void show() {
        DockStation.getDockStation().activateDockable(this);
    }

    public boolean isVisible() {
        return DockStation.getDockStation().isShown(this);
    }
}
