/*
 * Edits the name and check rule of a table level constraint in a modal dialog that can be shown
 * again and again. The caller fills it with setName and setRule, or empties it with clear, and
 * then calls showDialog, which blocks. On a true result the caller reads getName and getRule back.
 * In read-only mode the fields cannot be edited and OK returns false, like Cancel.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Edits a table level constraint: its name and its rule (the check condition).
 */
public class TLConstraintEditor extends JDialog {

    /**
     * Only its name is read, to build the title at each showDialog.
     */
    private final DesignPart designPart;
    private final boolean readOnly;
    private final JTextField tfName = new JTextField();
    private final JTextArea taRule = new JTextArea();
    /**
     * Set by OK and reset by showDialog before each show, so closing by Cancel or by the window's
     * close box returns false.
     */
    private boolean accepted;

    public TLConstraintEditor(ApplicationView appView, DesignPart designPart, boolean readOnly) {
        super(appView.getFrame(), Messages.getString("TLConstraintEditor.Title"), true); //$NON-NLS-1$
        this.designPart = designPart;
        this.readOnly = readOnly;
        tfName.setEditable(!readOnly);
        taRule.setEditable(!readOnly);
        taRule.setLineWrap(true);
        JPanel north = new JPanel(new BorderLayout(5, 5));
        north.add(new JLabel(AbstractEditorConstants.LB_NAME), BorderLayout.WEST);
        north.add(tfName, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(Messages.getString("TLConstraintEditor.OK")); //$NON-NLS-1$
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // OK in read-only mode still reports false, so the caller does not take back
                // values from a view that could not be edited.
                accepted = !TLConstraintEditor.this.readOnly;
                dispose();
            }
        });
        JButton cancel = new JButton(Messages.getString("TLConstraintEditor.Cancel")); //$NON-NLS-1$
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().setLayout(new BorderLayout(5, 5));
        getContentPane().add(north, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(taRule), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(450, 300);
    }

    /** The constraint name entered (while the window is being built, the component's name). */
    public String getName() {
        // Field initializers run only after the JDialog constructor returns, so a call made during
        // that constructor sees tfName as null. Such a call falls back to the component's own
        // name.
        return tfName == null ? super.getName() : tfName.getText().trim();
    }

    public void setName(String name) {
        // Same null check as getName: before the field exists, the name goes to the component
        // instead of the text field.
        if (tfName == null) {
            super.setName(name);
        } else {
            tfName.setText(name);
        }
    }

    public String getRule() {
        // Unlike the name, the rule is returned untrimmed.
        return taRule.getText();
    }

    public void setRule(String rule) {
        taRule.setText(rule);
    }

    /** Empties the name and the rule. */
    public void clear() {
        tfName.setText(""); //$NON-NLS-1$
        taRule.setText(""); //$NON-NLS-1$
    }

    /**
     * Shows the dialog and waits for it to close.
     *
     * @return true when closed with OK
     */
    public boolean showDialog() {
        accepted = false;
        // The title is rebuilt on each show from the design part's current name.
        setTitle(Messages.getString("TLConstraintEditor.Title") + " - " + designPart.getName()); //$NON-NLS-1$ //$NON-NLS-2$
        CommonUtil.centerOnScreen(this);
        setVisible(true);
        return accepted;
    }
}
