/* Stand-in for the IDE platform's oracle.ide.controls.ToggleToolButton: a tool bar toggle button driven by a ToggleAction. */
package oracle.ide.controls;

import javax.swing.JToggleButton;

public class ToggleToolButton extends JToggleButton {

    private static final long serialVersionUID = 1L;

    public ToggleToolButton(ToggleAction action) {
        super(action);
        setHideActionText(true);
        setFocusable(false);
    }
}
