package oracle.dbtools.crest.swingui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * An action of a diagram controller. It knows the menu it goes into (a path of menu captions),
 * whether it goes into the toolbar, whether it is a drawing tool (object action, shown as a
 * toggle button) and where separators follow it. Subclasses do their work in
 * doActionPerformed.
 */
public abstract class MDBAction extends AbstractAction {

    private String[] menuPath;
    private boolean allowedInToolbar;
    private boolean objectAction;

    public MDBAction(String name, Icon icon) {
        super(name, icon);
        putValue(Action.SHORT_DESCRIPTION, name);
    }

    public final void actionPerformed(ActionEvent e) {
        doActionPerformed(e);
    }

    public abstract void doActionPerformed(ActionEvent e);

    public void setMnemonic(int key) {
        putValue(Action.MNEMONIC_KEY, Integer.valueOf(key));
    }

    public void setAccelerator(KeyStroke keyStroke) {
        putValue(Action.ACCELERATOR_KEY, keyStroke);
    }

    /**
     * The captions of the menu and submenus this action goes into, outermost first. Null keeps
     * the action out of the menus.
     */
    public void setMenuPath(String[] menuPath) {
        this.menuPath = menuPath;
    }

    public String[] getMenuPath() {
        return menuPath;
    }

    public void setAllowedInToolbar(boolean allowedInToolbar) {
        this.allowedInToolbar = allowedInToolbar;
    }

    /**
     * Object actions are always in the toolbar; other actions only once allowed.
     */
    public boolean isAllowedInToolbar() {
        return allowedInToolbar || objectAction;
    }

    public void setObjectAction(boolean objectAction) {
        this.objectAction = objectAction;
    }

    public boolean isObjectAction() {
        return objectAction;
    }

    /**
     * A toggle button stays pressed while its tool is active.
     */
    public boolean isToggleButton() {
        return false;
    }

    public boolean addSeparatorAfter() {
        return false;
    }

    public boolean addToolbarSeparator() {
        return false;
    }
}
