/* Stand-in for the IDE platform's oracle.ide.controls.ToggleAction: an action with an on/off state that its toggle button shows. */
package oracle.ide.controls;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

public abstract class ToggleAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    protected ToggleAction(String name, Icon icon) {
        super(name, icon);
        putValue(Action.SHORT_DESCRIPTION, name);
        putValue(Action.SELECTED_KEY, Boolean.FALSE);
    }

    public void setState(boolean state) {
        putValue(Action.SELECTED_KEY, Boolean.valueOf(state));
    }
}
