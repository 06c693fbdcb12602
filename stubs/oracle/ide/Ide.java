/* Stand-in for the IDE platform's oracle.ide.Ide: the host. main opens the main window, creates and initializes the addins named in args, then shows the window; the settings are written to disk when the host exits. */
package oracle.ide;

import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import oracle.ide.config.IdeSettings;
import oracle.ide.controls.Toolbar;
import oracle.ide.docking.DockStation;
import oracle.ide.log.LogManager;

public final class Ide {

    private static IdeMainWindow mainWindow;
    private static volatile boolean starting = true;
    private static final IdeSettings SETTINGS = new IdeSettings();
    private static final Map<String, Integer> CMD_IDS = new HashMap<String, Integer>();

    private Ide() {
    }

    public static synchronized IdeMainWindow getMainWindow() {
        if (mainWindow == null) {
            mainWindow = new IdeMainWindow();
        }
        return mainWindow;
    }

    public static Toolbar getToolbar() {
        return getMainWindow().getToolbar();
    }

    public static IdeSettings getSettings() {
        return SETTINGS;
    }

    public static String getTrueUserHomeDirectory() {
        return System.getProperty("user.home");
    }

    /** True until main has initialized every addin. */
    public static boolean isStarting() {
        return starting;
    }

    /** The command id for the name: the same number for the same name, a new one for a new name. */
    public static synchronized int findOrCreateCmdID(String name) {
        Integer id = CMD_IDS.get(name);
        if (id == null) {
            id = Integer.valueOf(1000 + CMD_IDS.size());
            CMD_IDS.put(name, id);
        }
        return id.intValue();
    }

    public static void main(final String[] args) throws Exception {
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            public void run() {
                try {
                    SETTINGS.save();
                } catch (java.io.IOException e) {
                    System.err.println("Cannot write the preferences: " + e);
                }
            }
        }, "SaveSettings"));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                getMainWindow();
                DockStation.getDockStation().dock(LogManager.getIdeLogWindow(), null);
                try {
                    for (String name : args) {
                        Addin addin = (Addin) Class.forName(name).getDeclaredConstructor().newInstance();
                        addin.initialize();
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create addin", e);
                } finally {
                    starting = false;
                }
                getMainWindow().setVisible(true);
            }
        });
    }
}
