/*
 * Builds a modal dialog with seven check boxes, one per kind of object a naming standard can apply
 * to, and OK and Cancel buttons. The panel itself becomes the content pane of a JDialog that
 * getDialog creates on first use, owned by the application frame and titled with the design's
 * name. Both buttons set applyNamingRules and then close the dialog through close(), so a caller
 * reads the flag and the boxes once the modal show returns.
 */
package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.CustomDialog;

/**
 * Asks to which kinds of objects of a relational model the naming standard is applied. After the
 * modal dialog closes, applyNamingRules tells whether OK was pressed and the check boxes give the
 * choice.
 */
public class ApplyNamingStandardSelection extends CustomDialog {

    /**
     * Every box starts ticked (the constructor's second argument is true), so each kind is
     * included unless the user clears it.
     */
    public final JCheckBox chbPK = new JCheckBox(Messages.getString("ApplyNamingStandardSelection.PK"), true); //$NON-NLS-1$
    public final JCheckBox chbFK = new JCheckBox(Messages.getString("ApplyNamingStandardSelection.FK"), true); //$NON-NLS-1$
    public final JCheckBox chbUC = new JCheckBox(Messages.getString("ApplyNamingStandardSelection.UC"), true); //$NON-NLS-1$
    public final JCheckBox chbIndex = new JCheckBox(Messages.getString("ApplyNamingStandardSelection.Index"), true); //$NON-NLS-1$
    public final JCheckBox chbCHC = new JCheckBox(Messages.getString("ApplyNamingStandardSelection.TableCHC"), true); //$NON-NLS-1$
    public final JCheckBox chbColumnCHC = new JCheckBox(Messages.getString("ApplyNamingStandardSelection.ColumnCHC"), true); //$NON-NLS-1$
    public final JCheckBox chbColumnFK = new JCheckBox(Messages.getString("ApplyNamingStandardSelection.ColumnFK"), true); //$NON-NLS-1$
    /** True when the dialog was closed with OK. */
    public boolean applyNamingRules;

    /**
     * Used only to title the dialog in getDialog.
     */
    private final RelationalDesign design;
    /**
     * Null until the first getDialog call; that call builds the dialog and later calls return the
     * same instance.
     */
    private JDialog dialog;

    public ApplyNamingStandardSelection(ApplicationView appView, RelationalDesign design) {
        super(appView);
        this.design = design;
        setLayout(new BorderLayout(5, 5));
        // A GridLayout with zero rows and one column stacks the boxes vertically, in the order
        // they are added.
        JPanel boxes = new JPanel(new GridLayout(0, 1));
        boxes.add(chbPK);
        boxes.add(chbFK);
        boxes.add(chbUC);
        boxes.add(chbIndex);
        boxes.add(chbCHC);
        boxes.add(chbColumnCHC);
        boxes.add(chbColumnFK);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(Messages.getString("ApplyNamingStandardSelection.OK")); //$NON-NLS-1$
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Set before close() so the flag is ready when the modal show returns after
                // dispose.
                applyNamingRules = true;
                close();
            }
        });
        JButton cancel = new JButton(Messages.getString("ApplyNamingStandardSelection.Cancel")); //$NON-NLS-1$
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Set explicitly because getDialog reuses the dialog, so a Cancel after an earlier
                // OK on the same instance still reads as cancelled.
                applyNamingRules = false;
                close();
            }
        });
        buttons.add(ok);
        buttons.add(cancel);
        add(boxes, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    public Window getDialog() {
        if (dialog == null) {
            // The third argument makes the dialog modal, so showing it blocks until one of the
            // buttons disposes it.
            dialog = new JDialog(getApplicationView().getFrame(), design.getName(), true);
            dialog.setContentPane(this);
            setDefaultActions(dialog);
            // Packing after the content pane is set sizes the window to the panel, and centering
            // comes after packing because it needs the final size.
            dialog.pack();
            dialog.setLocationRelativeTo(getApplicationView().getFrame());
        }
        return dialog;
    }

    protected void close() {
        // Goes through getDialog, so calling close before the dialog exists builds it and then
        // disposes it.
        getDialog().dispose();
    }

    /**
     * The key the base dialog uses to open this dialog's help topic.
     */
    protected String getHelpIndex() {
        return "APPLY_NAMING_STANDARDS_DIALOG"; //$NON-NLS-1$
    }
}
