/*
 * Shows a log as read-only monospaced text in a scroll pane, with a Close button below. setLog
 * fills the text. Each showDialog or showModalDialog call puts this same panel into a new window
 * and disposes the one before, so the panel lives in at most one of them. Close disposes whichever
 * window is current.
 */
package oracle.dbtools.crest.swingui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows a log (a validation or import report) as text in a window titled with the report's name.
 */
public class LogReport extends JPanel {

    private final ApplicationView appView;
    private final JTextArea logArea = new JTextArea();
    /**
     * The window now holding this panel. It is null until the first show, and both Close and the
     * next show dispose it.
     */
    private JDialog dialog;

    public LogReport(ApplicationView appView) {
        super(new BorderLayout());
        this.appView = appView;
        logArea.setEditable(false);
        logArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        add(new JScrollPane(logArea), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton close = new JButton(Messages.getString("LogReport.Close")); //$NON-NLS-1$
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (dialog != null) {
                    dialog.dispose();
                }
            }
        });
        buttons.add(close);
        add(buttons, BorderLayout.SOUTH);
    }

    public void setLog(String log) {
        logArea.setText(log);
        // Moving the caret to 0 scrolls the view back to the start of the new log.
        logArea.setCaretPosition(0);
    }

    public void showDialog(Dimension size) {
        show(size, false);
    }

    /**
     * Returns once the window is closed.
     */
    public void showModalDialog(Dimension size) {
        show(size, true);
    }

    private void show(Dimension size, boolean modal) {
        // The old window is disposed first. Adding the panel to the new content pane also takes it
        // out of the old one, since a component has only one parent.
        if (dialog != null) {
            dialog.dispose();
        }
        // With no application view the window has no owner. An unnamed panel gets the generic log
        // title.
        dialog = new JDialog(appView != null ? appView.getFrame() : null,
                getName() != null ? getName() : Messages.getString("LogReport.Log"), modal); //$NON-NLS-1$
        dialog.getContentPane().add(this);
        dialog.setSize(size);
        dialog.setLocationRelativeTo(dialog.getOwner());
        // For a modal window this call blocks until the window is closed, which is why
        // showModalDialog returns only then.
        dialog.setVisible(true);
    }
}
