package oracle.dbtools.crest.swingui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JMenu;

/**
 * The controllers of the application, one per kind of diagram, and the menus their actions go
 * into.
 */
public class ControllerSet {

    private ApplicationView applicationView;
    private List controllers = new ArrayList();
    private MenuStructure menuStructure = new MenuStructure();

    public ControllerSet(ApplicationView av) {
        applicationView = av;
    }

    public ApplicationView getApplicationView() {
        return applicationView;
    }

    public List getControllers() {
        return controllers;
    }

    /**
     * The controller of the same class as c when there is one; else c, whose actions are then
     * created and put into the menus.
     */
    public AbstractController getOrAdd(AbstractController c) {
        for (Iterator it = controllers.iterator(); it.hasNext();) {
            AbstractController known = (AbstractController) it.next();
            if (known.getClass() == c.getClass()) {
                return known;
            }
        }
        add(c);
        return c;
    }

    public void add(AbstractController c) {
        controllers.add(c);
        c.initializeActions();
        for (Iterator it = c.getActions().iterator(); it.hasNext();) {
            MDBAction a = (MDBAction) it.next();
            if (a.getMenuPath() != null) {
                JMenu menu = menuStructure.get(a.getMenuPath());
                menu.add(a);
                if (a.addSeparatorAfter()) {
                    menu.addSeparator();
                }
            }
        }
    }

    public MenuStructure getMenuStructure() {
        return menuStructure;
    }

    /**
     * The menus by path of captions; a menu is made on first request, inside its parent menu.
     */
    public static class MenuStructure {

        private Map menus = new HashMap();
        private List topMenus = new ArrayList();

        public JMenu get(String[] path) {
            String key = Arrays.asList(path).toString();
            JMenu menu = (JMenu) menus.get(key);
            if (menu == null) {
                menu = new JMenu(MenuUtils.getMnemonicStr(path[path.length - 1]));
                menu.setMnemonic(MenuUtils.getMnemonicKey(path[path.length - 1]));
                if (path.length == 1) {
                    topMenus.add(menu);
                } else {
                    String[] parent = new String[path.length - 1];
                    System.arraycopy(path, 0, parent, 0, parent.length);
                    get(parent).add(menu);
                }
                menus.put(key, menu);
            }
            return menu;
        }

        /**
         * The menus at the top of the structure, for the menu bar.
         */
        public List getTopMenus() {
            return topMenus;
        }
    }
}
