/*
 * Stand-in for the IDE platform's oracle.jdeveloper.vcs.changelist.ChangeListWindow: the dockable
 * window of pending changes: a toolbar with the refresh command over the context change list.
 */
package oracle.jdeveloper.vcs.changelist;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.Toolbar;
import oracle.ide.docking.DockableWindow;

public abstract class ChangeListWindow extends DockableWindow {
    /** Command id of the refresh command. */
    static final int REFRESH_CMD_ID = 51;

    private final ChangeList[] changeLists;
    private final JPanel gui = new JPanel(new BorderLayout());

    /**
     * A window showing the first of the change lists, docked under the id basis. The window is
     * initialized at once.
     */
    public ChangeListWindow(ChangeList[] contextChangeLists, String basis) {
        super(basis);
        this.changeLists = contextChangeLists;
        initialize();
    }

    /** Builds the toolbar and the list's view, then refreshes the list. */
    protected void initialize() {
        Controller controller = createController();
        IdeAction refresh = IdeAction.get(REFRESH_CMD_ID, "Refresh", null).newLocalAction(this);
        refresh.addController(controller);
        Toolbar toolbar = new Toolbar();
        toolbar.setFloatable(false);
        toolbar.add(refresh);
        gui.removeAll();
        gui.add(toolbar, BorderLayout.NORTH);
        gui.add(getContextChangeList().getGUI(), BorderLayout.CENTER);
        gui.revalidate();
        refresh();
    }

    public void refresh() {
        getContextChangeList().refresh();
    }

    public ChangeList getContextChangeList() {
        return changeLists[0];
    }

    protected Controller createController() {
        return new ChangeListController();
    }

    /**
     * Makes sure the user may reach the repository. The working copies here need no login, so
     * access is always granted.
     */
    protected boolean authenticate() {
        return true;
    }

    public Component getGUI() {
        return gui;
    }
}
