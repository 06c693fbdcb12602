/*
 * Holds the include-comments flag and the kind of script in static fields, so every instance and
 * every caller of the static getters sees the last choice made during the run. The constructor
 * seeds its check box and combo box from those fields. Pressing OK writes the controls back,
 * disposes the dialog and regenerates the DDL into the editor through the editor's file maker,
 * replacing the pane's document. The Swing dialog around this panel is built on the first
 * getDialog call and reused, so close always disposes that same window.
 */
package oracle.dbtools.crest.swingui.ddl;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * The options of DDL generation shared by the generation dialogs (include comments, the kind of
 * script: plain, or advanced step-wise), and the dialog generating the DDL of a physical model
 * with only these options.
 */
public class DDLGenerationOptions extends CustomDialog {

    private static final Logger LOGGER = new Logger(DDLGenerationOptions.class);

    /** The kinds of script; above 0 an advanced (step-wise) script is generated. */
    public static final String[] DDL_TYPES = { Messages.getString("DDLGenerationOptions.Normal"), //$NON-NLS-1$
                                               Messages.getString("DDLGenerationOptions.Advanced") }; //$NON-NLS-1$

    /**
     * Static, so it is shared by all dialogs and keeps its value between openings; it starts as
     * false.
     */
    private static boolean includeComments;
    /**
     * Read by the constructor as an index into DDL_TYPES, so it has to stay between 0 and
     * DDL_TYPES.length - 1; it starts as 0, the plain script.
     */
    private static int ddlType;

    private final RDBMSSite site;
    private final DDLFileMakerEditor editor;
    private final JCheckBox chIncludeComments = new JCheckBox(Messages.getString("DDLGenerationOptions.IncludeComments")); //$NON-NLS-1$
    private final JComboBox cbDDLType = new JComboBox(DDL_TYPES);
    private JDialog dialog;

    public DDLGenerationOptions(ApplicationView appView, Design design, RDBMSSite site, DDLFileMakerEditor editor) {
        super(appView);
        this.site = site;
        this.editor = editor;
        // Restoring the stored choices makes the dialog reopen as it was last left.
        chIncludeComments.setSelected(includeComments);
        cbDDLType.setSelectedIndex(ddlType);
        setLayout(new BorderLayout(5, 5));
        JPanel options = new JPanel(new GridLayout(0, 1));
        options.add(chIncludeComments);
        options.add(cbDDLType);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(Messages.getString("DDLGenerationOptions.OK")); //$NON-NLS-1$
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The choices are stored before generate runs, so any code that reads the static
                // getters during generation sees the new values; the modal dialog is disposed
                // before the DDL is produced.
                setIncludeComments(chIncludeComments.isSelected());
                setDDLType(cbDDLType.getSelectedIndex());
                close();
                generate();
            }
        });
        JButton cancel = new JButton(Messages.getString("DDLGenerationOptions.Cancel")); //$NON-NLS-1$
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancel only disposes the dialog, so the stored options stay as they were.
                close();
            }
        });
        buttons.add(ok);
        buttons.add(cancel);
        add(options, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    public static boolean isIncludeComments() {
        return includeComments;
    }

    public static void setIncludeComments(boolean include) {
        includeComments = include;
    }

    public static int getDDLType() {
        return ddlType;
    }

    public static void setDDLType(int type) {
        ddlType = type;
    }

    /** Generates the DDL of the physical model into the editor. */
    private void generate() {
        // The progress dialog has an empty title and a range of 0 to 100, and the file maker is
        // given it to report on.
        ProgressDialog progress = new ProgressDialog(getApplicationView(), "", 0, 100); //$NON-NLS-1$
        try {
            // The old text is cleared first, and the new content is set only after generation
            // returns, so the pane is left empty if generation fails.
            editor.getEditorPane().setText(""); //$NON-NLS-1$
            editor.getDDLFileMaker().generateDDLContent(progress);
            // A fresh SyntaxDocument is filled before it is set on the pane, so its insertString
            // colours the whole text once, using the pane's logical style as the base attributes.
            Document doc = new SyntaxDocument();
            JTextPane pane = (JTextPane) editor.getEditorPane();
            doc.insertString(0, editor.getDDLFileMaker().getContent(), pane.getLogicalStyle());
            pane.setDocument(doc);
        } catch (BadLocationException e) {
            LOGGER.error("DDLGenerationOptions.generate", e); //$NON-NLS-1$
        } finally {
            // The progress dialog is closed on success, after a logged failure and on any
            // unchecked exception.
            progress.close();
        }
    }

    public Window getDialog() {
        // Built once, modal, titled with the site's name and centred on the application frame;
        // later calls return the same window.
        if (dialog == null) {
            dialog = new JDialog(getApplicationView().getFrame(), site.getName(), true);
            dialog.setContentPane(this);
            setDefaultActions(dialog);
            dialog.pack();
            dialog.setLocationRelativeTo(getApplicationView().getFrame());
        }
        return dialog;
    }

    protected void close() {
        // If getDialog has not been called yet, it builds the dialog here only so it can be
        // disposed.
        getDialog().dispose();
    }

    protected String getHelpIndex() {
        return "DDL_GENERATION_OPTIONS_DIALOG"; //$NON-NLS-1$
    }
}
