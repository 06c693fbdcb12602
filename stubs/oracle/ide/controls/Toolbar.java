/* Stand-in for the IDE platform's oracle.ide.controls.Toolbar: a Swing tool bar. */
package oracle.ide.controls;

import java.awt.Component;

import javax.swing.JToolBar;

public class Toolbar extends JToolBar {

    private static final long serialVersionUID = 1L;

    public ToggleToolButton addToggleButton(ToggleAction action) {
        ToggleToolButton button = new ToggleToolButton(action);
        add(button);
        return button;
    }

    public Component newSeparator() {
        return new JToolBar.Separator();
    }
}
