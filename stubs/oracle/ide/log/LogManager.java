/*
 * Stand-in for the IDE platform's oracle.ide.log.LogManager: owns the IDE's log window, a text pane docked in the main
 * window. As the IDE's log window does, it shows what the program prints to System.out and System.err.
 */
package oracle.ide.log;

import java.awt.Component;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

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

        private final JTextArea area = new JTextArea(8, 80);
        private final JScrollPane gui = new JScrollPane(area);

        private LogWindow() {
            super("IDE_LOG");
            area.setEditable(false);
            System.setOut(new PrintStream(new Copy(System.out), true));
            System.setErr(new PrintStream(new Copy(System.err), true));
        }

        public Component getGUI() {
            return gui;
        }

        public String getTitleName() {
            return "Messages - Log";
        }

        /** Writes to the stream it replaces and appends the text to the log window. */
        private final class Copy extends OutputStream {
            private final PrintStream to;

            Copy(PrintStream to) {
                this.to = to;
            }

            public void write(int b) {
                write(new byte[] { (byte) b }, 0, 1);
            }

            public void write(byte[] b, int off, int len) {
                to.write(b, off, len);
                final String text = new String(b, off, len);
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        area.append(text);
                    }
                });
            }
        }
    }
}
