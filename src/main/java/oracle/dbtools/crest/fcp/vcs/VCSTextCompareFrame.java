package oracle.dbtools.crest.fcp.vcs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Shows two versions of a stored file side by side in a text compare editor; the local (right)
 * one may be edited and saved into the file. beforeSave() runs just before the file is written.
 */
public class VCSTextCompareFrame extends JDialog {

    private static final Logger LOGGER = new Logger(VCSTextCompareFrame.class);

    private final File localFile;
    private final TextCompareEditor editor;
    private final StorableObjectStatus status;

    /**
     * @param rightEditable whether the right (local) text can be edited and saved
     * @param leftEditable whether the left text can be edited
     */
    public VCSTextCompareFrame(Window owner, File localFile, InputStream left, String leftTitle, InputStream right,
                               String rightTitle, boolean rightEditable, boolean leftEditable, StorableObjectStatus status) {
        super(owner, localFile.getName(), ModalityType.APPLICATION_MODAL);
        this.localFile = localFile;
        this.status = status;
        editor = new TextCompareEditor(new InputStreamReader(left, StandardCharsets.UTF_8),
                                       new InputStreamReader(right, StandardCharsets.UTF_8), leftTitle, rightTitle, !leftEditable, !rightEditable);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton save = new JButton(Messages.getString("VCSTextCompareFrame.Save")); //$NON-NLS-1$
        save.setEnabled(rightEditable);
        save.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                beforeSave();
                save();
            }
        });
        JButton close = new JButton(Messages.getString("VCSTextCompareFrame.Close")); //$NON-NLS-1$
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        buttons.add(save);
        buttons.add(close);
        getContentPane().add(editor.getGUI(), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(900, 600);
    }

    /** Called before the edited local text is saved into the file; nothing here. */
    public void beforeSave() {
    }

    private void save() {
        try {
            Writer w = new OutputStreamWriter(new FileOutputStream(localFile), StandardCharsets.UTF_8);
            try {
                w.write(editor.getRightText());
            } finally {
                w.close();
            }
            dispose();
        } catch (IOException e) {
            LOGGER.error("Cannot save " + localFile + " of " + status.getStorableObjectID(), e); //$NON-NLS-1$ //$NON-NLS-2$
            JOptionPane.showMessageDialog(this, String.valueOf(e.getMessage()), localFile.getName(), JOptionPane.ERROR_MESSAGE);
        }
    }

    public void showModal() {
        CommonUtil.centerOnScreen(this);
        setVisible(true);
    }
}
