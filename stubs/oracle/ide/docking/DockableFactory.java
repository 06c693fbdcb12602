/* Stand-in for the IDE platform's oracle.ide.docking.DockableFactory: gives the Dockable for a ViewId. */
package oracle.ide.docking;

import oracle.ide.layout.ViewId;

public interface DockableFactory {
    Dockable getDockable(ViewId viewId);
}
