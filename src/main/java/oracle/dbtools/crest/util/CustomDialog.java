package oracle.dbtools.crest.util;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;

/**
 * Base of the program's dialogs: a panel that a subclass puts into the window it builds in
 * getDialog(). setDefaultActions binds Escape to getEscapeAction() and the window's close button
 * to close(), both only when canClose() agrees, and F1 to the help topic named by getHelpIndex().
 */
public abstract class CustomDialog extends JPanel {

    private static final String CLOSE_ACTION = "CustomDialog.close"; //$NON-NLS-1$
    private static final String HELP_ACTION = "CustomDialog.help"; //$NON-NLS-1$

    private ApplicationView applicationView;

    public CustomDialog(ApplicationView applicationView) {
        super(new BorderLayout());
        this.applicationView = applicationView;
    }

    public ApplicationView getApplicationView() {
        return applicationView;
    }

    public GUIConfiguration getConfiguration() {
        return applicationView.getConfiguration();
    }

    /**
     * @return the design the dialog works on: the current design
     */
    public Design getDesign() {
        return applicationView.getCurrentDesign();
    }

    /**
     * @return an action, named Help, that shows the help topic of this dialog
     */
    protected Action getHelpAction() {
        return new AbstractAction(Messages.getString("CustomDialog.Help")) { //$NON-NLS-1$
            public void actionPerformed(ActionEvent e) {
                showHelp();
            }
        };
    }

    /**
     * @return the window that shows this panel, built on the first call.
     */
    protected abstract Window getDialog();

    /**
     * Closes the dialog.
     */
    protected abstract void close();

    /**
     * @return the help topic of this dialog.
     */
    protected abstract String getHelpIndex();

    /**
     * @return false to keep the dialog open when the user asks to close it
     */
    protected boolean canClose() {
        return true;
    }

    /**
     * @return the action Escape runs: closes the dialog if canClose() agrees
     */
    protected Action getEscapeAction() {
        return new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (canClose()) {
                    close();
                }
            }
        };
    }

    protected void showHelp() {
        HelpManager.showTopic(this, getHelpIndex());
    }

    public void setDefaultActions(JDialog d) {
        setDefaultActions(d, false);
    }

    public void setDefaultActions(JDialog d, boolean showhelp) {
        setDefaultActions((JComponent) d.getContentPane(), showhelp);
        d.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        d.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                if (canClose()) {
                    close();
                }
            }
        });
    }

    public void setDefaultActions(JComponent c, boolean showhelp) {
        c.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), CLOSE_ACTION);
        c.getActionMap().put(CLOSE_ACTION, getEscapeAction());
        if (showhelp) {
            c.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), HELP_ACTION);
            c.getActionMap().put(HELP_ACTION, new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    showHelp();
                }
            });
        }
    }
}
