package oracle.dbtools.crest.util;

import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * Shows the help of a dialog. The program ships no help pages, so the topic is named to the user.
 */
public class HelpManager {

    public static void showTopic(Component parent, String topic) {
        JOptionPane.showMessageDialog(parent, MessageFormat.format(Messages.getString("HelpManager.Topic"), topic), //$NON-NLS-1$
                Messages.getString("HelpManager.Help"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
    }
}
