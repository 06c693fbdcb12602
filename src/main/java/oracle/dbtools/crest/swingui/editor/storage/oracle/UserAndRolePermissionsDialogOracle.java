/*
 * Modal list of the permissions in the Oracle physical model whose user is the given user object.
 * The list is collected once in the constructor from the design's permission set; the window is
 * created lazily by getDialog, centered and shown by showDialog, and disposed by the Close button
 * through close().
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PermissionsOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Lists the object permissions of the physical model granted to a user; a double click opens the
 * properties of a permission.
 */
public class UserAndRolePermissionsDialogOracle extends CustomDialog {

    /**
     * Read only in the constructor, where it is cast to StorageDesignOracle, so it must be an
     * Oracle physical model.
     */
    private final StorageDesign storageDesign;
    /**
     * Used for the identity match and for the window title.
     */
    private final UserOracle user;
    private JDialog dialog;

    public UserAndRolePermissionsDialogOracle(ApplicationView appView, StorageDesign storageDesign, UserOracle user) {
        super(appView);
        this.storageDesign = storageDesign;
        this.user = user;
        setLayout(new BorderLayout(5, 5));
        final DefaultListModel model = new DefaultListModel();
        // Each element of the set is cast to PermissionsOraclev9i, and the list is a snapshot:
        // permissions added later do not appear until a new dialog is built.
        for (Iterator it = ((StorageDesignOracle) storageDesign).getPermissionsSet().iterator(); it.hasNext();) {
            PermissionsOraclev9i permission = (PermissionsOraclev9i) it.next();
            // == matches only the very same user object, not an equal one.
            if (permission.getUser() == user) {
                model.addElement(permission);
            }
        }
        final JList list = new JList(model);
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Two clicks with an entry selected open that permission's own property dialog;
                // clicks with nothing selected do nothing.
                if (e.getClickCount() == 2 && list.getSelectedValue() != null) {
                    ((PermissionsOraclev9i) list.getSelectedValue()).showPropertyDialog();
                }
            }
        });
        add(new JScrollPane(list), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton close = new JButton(Messages.getString("UserAndRolePermissionsDialogOracle.Close")); //$NON-NLS-1$
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close();
            }
        });
        buttons.add(close);
        add(buttons, BorderLayout.SOUTH);
    }

    protected Window getDialog() {
        if (dialog == null) {
            // Modal and owned by the application frame; the title is the caption, a dash and the
            // user name.
            dialog = new JDialog(getApplicationView().getFrame(),
                                 Messages.getString("UserAndRolePermissionsDialogOracle.Permissions") + " - " + user.getName(), true); //$NON-NLS-1$ //$NON-NLS-2$
            dialog.setContentPane(this);
            setDefaultActions(dialog);
            // Set once here, so the size stays 400 by 300 when showDialog centers it.
            dialog.setSize(400, 300);
        }
        return dialog;
    }

    public void showDialog() {
        CommonUtil.centerOnScreen(getDialog());
        getDialog().setVisible(true);
    }

    protected void close() {
        // Disposes the window but keeps the field, so a later showDialog reuses the same dialog.
        getDialog().dispose();
    }

    protected String getHelpIndex() {
        return "USER_PERMISSIONS_DIALOG"; //$NON-NLS-1$
    }
}
