/* Stand-in for the IDE platform's oracle.ide.docking.DockingParam: where DockStation.dock puts a window: as a tab beside a reference window. */
package oracle.ide.docking;

public class DockingParam {

    private Dockable reference;

    /** The window goes into the reference window's tab group; the stand-in has no other sides, so the orientation is not used. */
    public void setPosition(Dockable reference, int orientation) {
        this.reference = reference;
    }

    Dockable getReference() {
        return reference;
    }
}
