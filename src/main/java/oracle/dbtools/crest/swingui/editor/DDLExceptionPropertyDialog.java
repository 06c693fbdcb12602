/*
 * Modal dialog that shows one DDL generation problem read-only and lets the user change only its
 * selected flag. initProperties() copies the number, description and flag into the widgets and
 * must run before showDialog(). OK writes the check box back into the problem and closes the
 * dialog; Cancel closes it without writing.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import oracle.dbtools.crest.exports.ddl.DDLException;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Shows a problem found while generating DDL: its number, description, and whether it is
 * selected (the check box is stored into the problem with OK).
 */
public class DDLExceptionPropertyDialog extends JDialog {

    /**
     * The problem being shown; the OK button writes its selected state here.
     */
    private final DDLException exception;
    private final JTextField tfNumber = new JTextField();
    private final JTextArea taDescription = new JTextArea();
    private final JCheckBox chSelected = new JCheckBox(Messages.getString("DDLExceptionPropertyDialog.Selected")); //$NON-NLS-1$

    public DDLExceptionPropertyDialog(ApplicationView appView, DDLException exception, JDialog owner) {
        // The last argument makes the dialog modal, so showDialog() blocks the caller until OK or
        // Cancel disposes it.
        super(owner, Messages.getString("DDLExceptionPropertyDialog.Title"), true); //$NON-NLS-1$
        this.exception = exception;
        // Number and description are display-only; the check box is the one widget whose value
        // goes back.
        tfNumber.setEditable(false);
        taDescription.setEditable(false);
        taDescription.setLineWrap(true);
        taDescription.setWrapStyleWord(true);
        // Two columns with as many rows as needed: the number label and field fill the first row,
        // and the check box starts the second.
        JPanel north = new JPanel(new GridLayout(0, 2, 5, 5));
        north.add(new JLabel(Messages.getString("DDLExceptionPropertyDialog.Number"))); //$NON-NLS-1$
        north.add(tfNumber);
        north.add(chSelected);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(Messages.getString("DDLExceptionPropertyDialog.OK")); //$NON-NLS-1$
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only the flag is written; this dialog never changes the number or the
                // description.
                DDLExceptionPropertyDialog.this.exception.setSelected(chSelected.isSelected());
                dispose();
            }
        });
        JButton cancel = new JButton(Messages.getString("DDLExceptionPropertyDialog.Cancel")); //$NON-NLS-1$
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Any toggling of the check box is discarded, and the problem keeps the flag it
                // had.
                dispose();
            }
        });
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().setLayout(new BorderLayout(5, 5));
        getContentPane().add(north, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(taDescription), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(450, 280);
    }

    /** Fills the fields from the problem. */
    public void initProperties() {
        tfNumber.setText(String.valueOf(exception.getNumber()));
        taDescription.setText(exception.getDescription());
        chSelected.setSelected(exception.isSelected());
    }

    public void showDialog() {
        // Centred before it is shown. Since the dialog is modal, setVisible(true) returns only
        // after it closes.
        CommonUtil.centerOnScreen(this);
        setVisible(true);
    }
}
