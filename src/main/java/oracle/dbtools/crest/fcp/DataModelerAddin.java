package oracle.dbtools.crest.fcp;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.dbtools.crest.fcp.preferences.DDLPreferences;
import oracle.dbtools.crest.fcp.preferences.ModelLogicalPreferences;
import oracle.dbtools.crest.fcp.preferences.ModelPhysicalOraclePreferences;
import oracle.dbtools.crest.fcp.preferences.ModelRelationalPreferences;
import oracle.dbtools.crest.fcp.preferences.NamingStandardPreferences;
import oracle.dbtools.crest.fcp.preferences.SearchPreferences;
import oracle.dbtools.crest.fcp.vcs.VCSClientHelper;
import oracle.dbtools.crest.fcp.vcs.svn.SVNClientHelper;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNRevertCommand;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNVersionTreeCommand;
import oracle.dbtools.crest.fcp.vcs.svn.commands.compare.SVNCompareWithBaseCommand;
import oracle.dbtools.crest.fcp.vcs.svn.commands.compare.SVNCompareWithHeadCommand;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.SwingUIConstants;
import oracle.dbtools.crest.util.options.Settings;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.controller.Command;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.javatools.data.PropertyStorage;

/**
 * The program's entry into the IDE. The IDE creates it and calls initialize(), which sets up the
 * ApplicationView with a new design and puts the program into the IDE's main window: the menus
 * of the controller set, the global search box, the diagram of the current design and the
 * status bar.
 */
public class DataModelerAddin implements Addin {

    private static final Logger LOGGER = new Logger(DataModelerAddin.class);

    /** The top-level menus of the controller set, in menu bar order. */
    private static final String[][] MENU_PATHS = {
        { SwingUIConstants.DESIGN_CAPTION }, { SwingUIConstants.OBJECT_CAPTION }, { MenuActions.VIEW_CAPTION },
        { MenuActions.TOOLS_CAPTION } };

    private static VCSClientHelper vcsClientHelper;

    private ApplicationView appView;

    public void initialize() {
        appView = new ApplicationView();
        loadPreferences(Ide.getSettings(), appView.getSettings());
        IdeMainWindow window = Ide.getMainWindow();
        new MenuActions(appView, this).addToMenus(appView.getControllerSet().getMenuStructure());

        JMenuBar menuBar = window.getJMenuBar();
        for (String[] path : MENU_PATHS) {
            JMenu menu = appView.getControllerSet().getMenuStructure().get(path);
            if (menu != null && !isInMenuBar(menuBar, menu)) {
                menuBar.add(menu);
            }
        }
        Ide.getToolbar().add(new GlobalSearch(appView).getGUI());
        new DesignObjectBrowser(appView, this).install();
        window.getContentPane().add(appView.getStatusBar(), BorderLayout.SOUTH);

        openNewDesign();

        final JTabbedPane editors = window.getEditorArea();
        editors.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // The diagram in the selected tab and its design are the current ones.
                Component c = editors.getSelectedComponent();
                if (c instanceof JComponent && ((JComponent) c).getClientProperty(DesignPartView.class) != null) {
                    DesignPartView dpv = (DesignPartView) ((JComponent) c).getClientProperty(DesignPartView.class);
                    appView.setCurrentDesign(dpv.getDesign());
                    appView.setCurrentDPV(dpv);
                }
            }
        });
        window.validate();
    }

    /**
     * Copies the preferences the IDE keeps (the pages of Tools > Preferences) into the settings.
     */
    public static void loadPreferences(PropertyStorage storage, Settings settings) {
        ModelLogicalPreferences.getInstance(storage).loadToSettings(settings);
        ModelRelationalPreferences.getInstance(storage).loadToSettings(settings);
        ModelPhysicalOraclePreferences.getInstance(storage).loadToSettings(settings);
        DDLPreferences.getInstance(storage).loadToSettings(settings);
        NamingStandardPreferences.getInstance(storage).loadToSettings(settings);
        SearchPreferences.getInstance(storage).loadToSettings(settings);
    }

    /**
     * Makes a new design with an empty logical model and an empty relational model the current
     * design and opens its logical diagram.
     */
    void openNewDesign() {
        Design design = (Design) appView.getDesigns().createElement(null);
        design.setLoadedVersion(3.2f); // the layout a new design is written in, not that of an old file
        LogicalDesign logical = new LogicalDesign(design);
        logical.setName(Messages.getString("DataModelerAddin.Logical")); //$NON-NLS-1$
        logical.setLoaded(true);
        design.setLogicalDesign(logical);
        design.addDesignObject(logical);
        // The logical model's objects keep their engineering choices per relational model.
        design.addRelationalDesign(Messages.getString("MenuActions.DefaultModelName")); //$NON-NLS-1$
        appView.getPersistenceManager().readSystemInit(design);
        appView.setCurrentDesign(design);
        showDiagram(logical.getMainView());
    }

    /**
     * Opens the diagram in a tab of the IDE's editor area, with its controller's toolbar (if its
     * kind has drawing tools) above it, and makes it the current diagram.
     */
    void showDiagram(DesignPartView dpv) {
        JPanel panel = new JPanel(new BorderLayout());
        if (dpv.getController() != null) {
            panel.add(dpv.getController().getJToolBar(), BorderLayout.NORTH);
        }
        panel.add(dpv.getTabbedPane(), BorderLayout.CENTER); // the diagram and its displays
        panel.putClientProperty(DesignPartView.class, dpv);
        JTabbedPane editors = Ide.getMainWindow().getEditorArea();
        editors.addTab(dpv.isMainDiagram() ? dpv.getDesignPart().getName() : dpv.getName(), panel); // a subview by its own name
        appView.setCurrentDPV(dpv);
        editors.setSelectedComponent(panel);
    }

    private static boolean isInMenuBar(JMenuBar menuBar, JMenu menu) {
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            if (menuBar.getMenu(i) == menu) {
                return true;
            }
        }
        return false;
    }

    /**
     * Binds the command class to the IDE action of that id: when the action fires, a new
     * instance of the class runs in the action's context. Returns the action.
     */
    public static IdeAction overrideAction(String actionId, final String commandClassName) {
        IdeAction action = IdeAction.get(Ide.findOrCreateCmdID(actionId), null, null);
        action.addController(new Controller() {
            public boolean update(IdeAction a, Context context) {
                Command command = createCommand(commandClassName, context);
                a.setEnabled(command != null && command.isAvailable());
                return true;
            }

            public boolean handleEvent(IdeAction a, Context context) {
                Command command = createCommand(commandClassName, context);
                if (command == null) {
                    return false;
                }
                try {
                    command.doit();
                } catch (Exception e) {
                    LOGGER.error("Command " + commandClassName + " failed", e); //$NON-NLS-1$ //$NON-NLS-2$
                }
                return true;
            }
        });
        return action;
    }

    private static Command createCommand(String className, Context context) {
        try {
            Command command = (Command) Class.forName(className).getDeclaredConstructor().newInstance();
            command.setContext(context);
            return command;
        } catch (Exception e) {
            LOGGER.error("Cannot create command " + className, e); //$NON-NLS-1$
            return null;
        }
    }

    /**
     * The helper of the version control system in use (Subversion).
     */
    public static synchronized VCSClientHelper getVCSClientHelper() {
        if (vcsClientHelper == null) {
            vcsClientHelper = SVNClientHelper.getInstance();
        }
        return vcsClientHelper;
    }

    /**
     * The "Versioning" submenu of the popup menu, created with the version control actions when
     * the menu has none yet.
     */
    public static JMenu findOrCreateVersioningMenu(JPopupMenu menu) {
        String caption = Messages.getString("DataModelerAddin.Versioning"); //$NON-NLS-1$
        for (int i = 0; i < menu.getComponentCount(); i++) {
            Component c = menu.getComponent(i);
            if (c instanceof JMenu && caption.equals(((JMenu) c).getText())) {
                return (JMenu) c;
            }
        }
        JMenu versioning = new JMenu(caption);
        versioning.add(menuItem(SVNVersionTreeCommand.getAction(), "DataModelerAddin.VersionTree")); //$NON-NLS-1$
        versioning.add(menuItem(SVNRevertCommand.getAction(), "DataModelerAddin.Revert")); //$NON-NLS-1$
        versioning.add(menuItem(SVNCompareWithBaseCommand.getAction(), "DataModelerAddin.CompareWithBase")); //$NON-NLS-1$
        versioning.add(menuItem(SVNCompareWithHeadCommand.getAction(), "DataModelerAddin.CompareWithHead")); //$NON-NLS-1$
        return versioning;
    }

    private static JMenuItem menuItem(IdeAction action, String key) {
        JMenuItem item = new JMenuItem(action);
        item.setText(Messages.getString(key));
        return item;
    }
}
