/* Stand-in for the IDE platform's oracle.ide.view.AbstractPinnable: a dockable window that says which views it follows. */
package oracle.ide.view;

import oracle.ide.docking.DockableWindow;

public abstract class AbstractPinnable extends DockableWindow {

    protected AbstractPinnable(String id) {
        super(id);
    }

    protected abstract boolean isViewSupported(View view);
}
