/*
 * Adapts the version-control pending-changes window in three ways. The title depends on the
 * product mode, initialization is put off while the IDE is starting in Data Modeler mode, and a
 * custom controller overrides two commands. Command 22 is always disabled. Command 51 is enabled
 * only while the view's current change list is not busy, and when invoked it refreshes that list
 * after authentication succeeds. All other commands go to ChangeListController.
 */
package oracle.dbtools.crest.fcp.vcs;

import oracle.dbtools.crest.fcp.Messages;
import oracle.dbtools.crest.util.Extension;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.jdeveloper.vcs.changelist.ChangeList;
import oracle.jdeveloper.vcs.changelist.ChangeListController;
import oracle.jdeveloper.vcs.changelist.ChangeListWindow;

public abstract class DataModelerChangeListWindow extends ChangeListWindow {

    public String getTitleName() {

        // Uses one message key when Extension.isDataModeler() is false and the other when it is
        // true.
        if (!Extension.isDataModeler()) {
            return Messages.getString("DataModelerChangeListWindow.PendingChangesExtension");
        }

        return Messages.getString("DataModelerChangeListWindow.PendingChanges");
    }

    public DataModelerChangeListWindow(ChangeList[] contextChangeLists, String basis) {
        super(contextChangeLists, basis);
    }

    @Override
    protected void initialize() {
        // In Data Modeler mode during startup the superclass setup is skipped, so
        // postInitialization must call this again later; if Ide.isStarting() is still true at that
        // point, setup is skipped again.
        if (Extension.isDataModeler() && Ide.isStarting()) {
            return;
        } else {
            super.initialize();
        }
    }

    public void postInitialization() {
        initialize();
    }

    // Intentionally empty: the list is refreshed only on explicit request.
    public void refresh() {

    }

    protected Controller createController() {
        return new CtrlA_Controller();
    }

    /**
     * Controller for the change list window: disables command 22 and handles
     * the change list refresh command (51) locally.
     */
    class CtrlA_Controller extends ChangeListController
    {
        @Override
        public boolean update(IdeAction ideAction, Context context) {
            int cmdId = ideAction.getCommandId();

            // Checked before the view type, so command 22 is disabled in any view this controller
            // serves.
            if (cmdId == 22) {
                ideAction.setEnabled(false);
                return true;
            } else if (context.getView() instanceof ChangeListWindow) {
                if (cmdId == 51) {
                    ideAction.setEnabled(!((ChangeListWindow) context.getView()).getContextChangeList().isBusy());
                    return true;
                }

            }
            return super.update(ideAction, context);
        }

        /**
         * Provides event handling for the window's toolbar commands.
         */
        @Override
        public boolean handleEvent(IdeAction ideAction, Context context) {
            int cmdId = ideAction.getCommandId();

            if (cmdId == 22) {
                ideAction.setEnabled(false);
                return true;
            } else if (context.getView() instanceof ChangeListWindow) {
                if (cmdId == 51) {
                    // Returns true even when authenticate fails, so the command counts as handled
                    // and the superclass never receives it.
                    if (DataModelerChangeListWindow.this.authenticate()) {
                        ChangeList cc = ((ChangeListWindow) context.getView()).getContextChangeList();
                        cc.refresh();
                    }
                    return true;
                }

            }
            return super.handleEvent(ideAction, context);
        }

    }
}
