/* Stand-in for the IDE platform's oracle.ide.log.LogManager: owns the IDE's log window, a text pane docked in the main window. */
package oracle.ide.log;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.ide.docking.DockableWindow;

public final class LogManager {

    private static LogWindow logWindow;

    private LogManager() {
    }

    public static synchronized DockableWindow getIdeLogWindow() {
        if (logWindow == null) {
            logWindow = new LogWindow();
        }
        return logWindow;
    }

    private static final class LogWindow extends DockableWindow {

        private final JScrollPane gui = new JScrollPane(new JTextArea(8, 80));

        private LogWindow() {
            super("IDE_LOG");
            ((JTextArea) gui.getViewport().getView()).setEditable(false);
        }

        public Component getGUI() {
            return gui;
        }

        public String getTitleName() {
            return "Messages - Log";
        }
    }
}
