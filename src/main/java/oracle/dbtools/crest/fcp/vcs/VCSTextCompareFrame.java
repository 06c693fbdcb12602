package oracle.dbtools.crest.fcp.vcs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Shows two versions of a stored file side by side; the local (right) one may be edited and
 * saved into the file. beforeSave() runs just before the file is written.
 */
public class VCSTextCompareFrame extends JDialog {

    private static final Logger LOGGER = new Logger(VCSTextCompareFrame.class);

    private final File localFile;
    private final JTextArea taLeft;
    private final JTextArea taRight;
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
        taLeft = new JTextArea(read(left));
        taRight = new JTextArea(read(right));
        taLeft.setEditable(leftEditable);
        taRight.setEditable(rightEditable);
        JPanel texts = new JPanel(new GridLayout(1, 2, 5, 0));
        texts.add(titled(taLeft, leftTitle));
        texts.add(titled(taRight, rightTitle));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton save = new JButton(Messages.getString("VCSTextCompareFrame.Save")); //$NON-NLS-1$
        save.setEnabled(rightEditable);
        save.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                beforeSave();
                save();
                dispose();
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
        getContentPane().add(texts, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(900, 600);
    }

    private static JScrollPane titled(JTextArea area, String title) {
        JScrollPane scroll = new JScrollPane(area);
        scroll.setBorder(BorderFactory.createTitledBorder(title));
        return scroll;
    }

    private static String read(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8"); //$NON-NLS-1$
        } catch (IOException e) {
            LOGGER.error("Cannot read a version to compare", e); //$NON-NLS-1$
            return ""; //$NON-NLS-1$
        }
    }

    /** Called before the edited local text is saved into the file; nothing here. */
    public void beforeSave() {
    }

    private void save() {
        try {
            Writer w = new OutputStreamWriter(new FileOutputStream(localFile), "UTF-8"); //$NON-NLS-1$
            try {
                w.write(taRight.getText());
            } finally {
                w.close();
            }
        } catch (IOException e) {
            LOGGER.error("Cannot save " + localFile + " of " + status.getStorableObjectID(), e); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    public void showModal() {
        CommonUtil.centerOnScreen(this);
        setVisible(true);
    }
}
