/*
 * Stand-in for the IDE platform's oracle.jdeveloper.vcs.changelist.ChangeListController: runs the
 * refresh command of a change list window.
 */
package oracle.jdeveloper.vcs.changelist;

import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;

public class ChangeListController implements Controller {

    /** Refresh is enabled while the window's list is not busy. */
    public boolean update(IdeAction action, Context context) {
        if (action.getCommandId() == ChangeListWindow.REFRESH_CMD_ID && context.getView() instanceof ChangeListWindow) {
            action.setEnabled(!((ChangeListWindow) context.getView()).getContextChangeList().isBusy());
            return true;
        }
        return false;
    }

    public boolean handleEvent(IdeAction action, Context context) {
        if (action.getCommandId() == ChangeListWindow.REFRESH_CMD_ID && context.getView() instanceof ChangeListWindow) {
            ((ChangeListWindow) context.getView()).getContextChangeList().refresh();
            return true;
        }
        return false;
    }
}
