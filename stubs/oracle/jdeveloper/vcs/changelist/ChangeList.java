/*
 * Stand-in for the IDE platform's oracle.jdeveloper.vcs.changelist.ChangeList: a list of pending
 * changes of the version control system, shown by a ChangeListWindow. A subclass reads the
 * changes (reload) and supplies the component that shows them (getGUI).
 */
package oracle.jdeveloper.vcs.changelist;

import java.awt.Component;

public abstract class ChangeList {
    private boolean busy = false;

    /** True while the list is being read again. */
    public boolean isBusy() {
        return busy;
    }

    /** Reads the pending changes again; a refresh asked for while one runs is skipped. */
    public void refresh() {
        if (busy) {
            return;
        }
        busy = true;
        try {
            reload();
        } finally {
            busy = false;
        }
    }

    /** Reads the pending changes from the version control system into the list. */
    protected abstract void reload();

    /** The component that shows the list. */
    public abstract Component getGUI();
}
