/*
 * Shows a form of four fields for a connection's name, URL, user and password, and saves the
 * result into the IDE's connection list. Both showConnectionDialog overloads pass their properties
 * to edit. A new connection starts from empty properties, and an existing one starts from the
 * stored properties of its name. When the user confirms, edit removes the old entry and adds the
 * edited one. testConnection is separate: it opens a connection from the given properties and
 * reports the outcome in a message box.
 */
package oracle.dbtools.crest.swingui.wizards.metadata.connection;

import java.awt.GridLayout;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import oracle.dbtools.crest.swingui.wizards.Messages;
import oracle.ide.Ide;
import oracle.jdeveloper.db.ConnectionException;
import oracle.jdeveloper.db.DatabaseConnections;

/**
 * Creates, edits and tests the IDE's database connections: name, JDBC URL, user and password.
 */
public class FCPConnectionDialog {

    private FCPConnectionDialog() {
    }

    /** Asks for a new connection and adds it. */
    public static void showConnectionDialog(boolean modal) {
        // Empty properties have no name, so the form starts blank and edit finds no old connection
        // to remove.
        edit(new Properties());
    }

    /** Edits the connection of the name; the edited connection replaces it. */
    public static void showConnectionDialog(String name, boolean modal) {
        Properties props = DatabaseConnections.getInstance().getProperties(name);
        // When no properties come back for the name, no dialog is shown.
        if (props != null) {
            edit(props);
        }
    }

    private static void edit(Properties props) {
        // Each property the connection lacks is shown as an empty field.
        JTextField tfName = new JTextField(props.getProperty(ConnectionInfo.NAME, ""), 30); //$NON-NLS-1$
        JTextField tfUrl = new JTextField(props.getProperty(ConnectionInfo.URL, ""), 30); //$NON-NLS-1$
        JTextField tfUser = new JTextField(props.getProperty(ConnectionInfo.USER, ""), 30); //$NON-NLS-1$
        JPasswordField tfPassword = new JPasswordField(props.getProperty(ConnectionInfo.PASSWORD, ""), 30); //$NON-NLS-1$
        // Zero rows lets the grid take any number of rows; two columns pair each label with its
        // field.
        JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
        panel.add(new JLabel(Messages.getString("FCPConnectionDialog.Name"))); //$NON-NLS-1$
        panel.add(tfName);
        panel.add(new JLabel(Messages.getString("FCPConnectionDialog.URL"))); //$NON-NLS-1$
        panel.add(tfUrl);
        panel.add(new JLabel(Messages.getString("FCPConnectionDialog.User"))); //$NON-NLS-1$
        panel.add(tfUser);
        panel.add(new JLabel(Messages.getString("FCPConnectionDialog.Password"))); //$NON-NLS-1$
        panel.add(tfPassword);
        // Edits are saved only on OK with a name that is not blank after trimming; Cancel, closing
        // the dialog or a blank name discards them.
        if (JOptionPane.showConfirmDialog(Ide.getMainWindow(), panel, Messages.getString("FCPConnectionDialog.Title"), //$NON-NLS-1$
                                          JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION
            && tfName.getText().trim().length() > 0) {
            String oldName = props.getProperty(ConnectionInfo.NAME);
            // A fresh set of properties is built, so only these four keys are saved; any other
            // property of the old connection is not carried over.
            Properties edited = new Properties();
            edited.setProperty(ConnectionInfo.NAME, tfName.getText().trim());
            edited.setProperty(ConnectionInfo.URL, tfUrl.getText().trim());
            edited.setProperty(ConnectionInfo.USER, tfUser.getText().trim());
            // The password is kept exactly as typed, while the other fields are trimmed.
            edited.setProperty(ConnectionInfo.PASSWORD, new String(tfPassword.getPassword()));
            try {
                // The old name is removed first so that a renamed connection replaces its old
                // entry instead of appearing next to it.
                if (oldName != null) {
                    DatabaseConnections.getInstance().removeConnection(oldName);
                }
            } catch (ConnectionException e) {
                // the old connection is gone already; the edited one is added below
            }
            // The key is the trimmed name from the form, which can differ from oldName.
            DatabaseConnections.getInstance().addConnection(edited.getProperty(ConnectionInfo.NAME), edited);
        }
    }

    /** Opens a connection with the properties and tells whether it worked. */
    public static void testConnection(Properties props) {
        String message;
        try {
            // The connection is opened only to prove the properties work, and it is closed
            // straight away.
            Connection c = DatabaseConnections.getInstance().getConnection(props);
            c.close();
            message = Messages.getString("FCPConnectionDialog.Success"); //$NON-NLS-1$
        } catch (ConnectionException e) {
            // A failure shows the common failure text followed by the exception's own message.
            message = Messages.getString("FCPConnectionDialog.Failure") + " " + e.getMessage(); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (SQLException e) {
            message = Messages.getString("FCPConnectionDialog.Failure") + " " + e.getMessage(); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // The message box's title is the connection name from the tested properties.
        JOptionPane.showMessageDialog(Ide.getMainWindow(), message, ConnectionInfo.getConnectionName(props),
                                      JOptionPane.INFORMATION_MESSAGE);
    }
}
