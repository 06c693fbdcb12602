package oracle.dbtools.crest.swingui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A small window with a note and a progress bar for long work. It opens with the first progress
 * or note and closes with close(). It may be driven from any thread: every change to the window is
 * passed to the event dispatch thread.
 */
public class ProgressDialog {

    private final ApplicationView appView;
    private final JProgressBar bar;
    private final JLabel noteLabel;
    private Component parent;
    private JDialog dialog;
    private volatile boolean closed;

    public ProgressDialog(ApplicationView appView, String note, int min, int max) {
        this.appView = appView;
        bar = new JProgressBar(min, max);
        bar.setStringPainted(true);
        noteLabel = new JLabel(note == null ? "" : note); //$NON-NLS-1$
    }

    /**
     * The window opens over the given component's window instead of the application frame.
     */
    public void setParentComponent(Component parent) {
        this.parent = parent;
    }

    public void setProgress(final int value) {
        update(new Runnable() {
            public void run() {
                bar.setValue(value);
            }
        });
    }

    public void setNote(final String note) {
        update(new Runnable() {
            public void run() {
                noteLabel.setText(note == null ? "" : note); //$NON-NLS-1$
            }
        });
    }

    public void setMaximum(final int max) {
        update(new Runnable() {
            public void run() {
                bar.setMaximum(max);
            }
        });
    }

    public void close() {
        closed = true;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (dialog != null) {
                    dialog.dispose();
                    dialog = null;
                }
            }
        });
    }

    private void update(final Runnable change) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                change.run();
                if (!closed && dialog == null) {
                    open();
                }
            }
        });
    }

    private void open() {
        Window owner = null;
        if (parent instanceof Window) {
            owner = (Window) parent;
        } else if (parent != null) {
            owner = SwingUtilities.getWindowAncestor(parent);
        } else if (appView != null) {
            owner = appView.getFrame();
        }
        dialog = new JDialog(owner, Messages.getString("ProgressDialog.Title")); //$NON-NLS-1$
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(noteLabel, BorderLayout.NORTH);
        panel.add(bar, BorderLayout.CENTER);
        dialog.getContentPane().add(panel);
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setSize(400, 110);
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
    }
}
