/* Stand-in for the IDE platform's oracle.ide.view.View: something shown in the main window with a GUI and a title. */
package oracle.ide.view;

import java.awt.Component;

import javax.swing.Icon;

public abstract class View {

    public abstract Component getGUI();

    public String getTitleName() {
        return getClass().getSimpleName();
    }

    public String getTabName() {
        return getTitleName();
    }

    public Icon getTabIcon() {
        return null;
    }
}
