/* Stand-in for the IDE platform's oracle.ide.controller.IdeAction: a Swing action with a command id; when it fires, its controllers update and handle it. */
package oracle.ide.controller;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

import oracle.ide.Context;
import oracle.ide.view.View;

public class IdeAction extends AbstractAction {

    private static final long serialVersionUID = 1L;
    private static final Map<Integer, IdeAction> ACTIONS = new HashMap<Integer, IdeAction>();

    private final int commandId;
    private final Object owner;
    private final List<Controller> controllers = new ArrayList<Controller>();

    protected IdeAction(int commandId, String name, Icon icon, Object owner) {
        super(name, icon);
        putValue(Action.SHORT_DESCRIPTION, name);
        this.commandId = commandId;
        this.owner = owner;
    }

    /** The action registered for the command id, created and registered on first call. */
    public static synchronized IdeAction get(int commandId, String name, Icon icon) {
        IdeAction action = ACTIONS.get(Integer.valueOf(commandId));
        if (action == null) {
            action = new IdeAction(commandId, name, icon, null);
            ACTIONS.put(Integer.valueOf(commandId), action);
        }
        return action;
    }

    /** The registered action for the command id, or null. */
    public static synchronized IdeAction find(int commandId) {
        return ACTIONS.get(Integer.valueOf(commandId));
    }

    public int getCommandId() {
        return commandId;
    }

    /** An unregistered copy (same id, name, icon, controllers) that acts in the owner's context. */
    public IdeAction newLocalAction(Object owner) {
        IdeAction local = new IdeAction(commandId, (String) getValue(Action.NAME), (Icon) getValue(Action.SMALL_ICON), owner);
        local.controllers.addAll(controllers);
        return local;
    }

    public void addController(Controller controller) {
        controllers.add(controller);
    }

    /** Lets every controller update the action, then, while it is enabled, hands it to them until one handles it. */
    public void actionPerformed(ActionEvent e) {
        Context context = Context.newIdeContext(owner instanceof View ? (View) owner : null);
        for (Controller controller : controllers) {
            controller.update(this, context);
        }
        if (!isEnabled()) {
            return;
        }
        for (Controller controller : controllers) {
            if (controller.handleEvent(this, context)) {
                return;
            }
        }
    }
}
