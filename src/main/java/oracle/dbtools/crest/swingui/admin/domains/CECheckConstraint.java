/*
 * A modal dialog edits the text a check constraint holds for the any-database slot.
 * configureEditComponentFor copies the current text into the area. doEditing then shows the dialog
 * and blocks until it closes. It writes the trimmed text back only when OK set the accepted flag.
 * That flag is shared between the OK listener and doEditing, so configureEditComponentFor should
 * be called first; otherwise the area shows stale or empty text.
 */
package oracle.dbtools.crest.swingui.admin.domains;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Edits the text of a check constraint that holds for any database.
 */
public class CECheckConstraint extends JDialog {

    /**
     * In read-only mode the area cannot be edited and OK closes without accepting, so doEditing
     * leaves the constraint unchanged.
     */
    private final boolean readOnly;
    private final JTextArea taText = new JTextArea();
    private boolean accepted;

    public CECheckConstraint(Dialog owner, ApplicationView appView, boolean readOnly) {
        super(owner, Messages.getString("CECheckConstraint.Title"), true); //$NON-NLS-1$
        this.readOnly = readOnly;
        taText.setEditable(!readOnly);
        taText.setLineWrap(true);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(Messages.getString("RowsEditorDialog.OK")); //$NON-NLS-1$
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                accepted = !CECheckConstraint.this.readOnly;
                dispose();
            }
        });
        JButton cancel = new JButton(Messages.getString("RowsEditorDialog.Cancel")); //$NON-NLS-1$
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(new JScrollPane(taText), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(450, 250);
    }

    /** Shows the text of the constraint. */
    public void configureEditComponentFor(CheckConstraint check) {
        String text = check.getImplementation(Integer.valueOf(CheckConstraint.ANY_DATABASE));
        // A constraint with no any-database text shows an empty area rather than failing on null.
        taText.setText(text == null ? "" : text); //$NON-NLS-1$
    }

    /** Lets the user edit the text; with OK it becomes the constraint's text. */
    public void doEditing(CheckConstraint check) {
        // Reset on each call so that an OK from an earlier showing does not write this showing's
        // text.
        accepted = false;
        CommonUtil.centerOnScreen(this);
        setVisible(true);
        if (accepted) {
            check.add(CheckConstraint.ANY_DATABASE, taText.getText().trim());
        }
    }
}
