/*
 * Holds fixed button sizes shared across dialogs, plus helpers that each open a blocking
 * JOptionPane box with a localized title and a matching icon.
 */
package oracle.dbtools.crest.util;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JOptionPane;

/**
 * The common button sizes of the program's dialogs, and short message boxes.
 */
public class MessageDialogs {

    /**
     * Widths are in pixels and all sizes share a height of 25, so mixed buttons line up in one
     * row.
     */
    public static final Dimension BUTTON_SIZE = new Dimension(90, 25);
    public static final Dimension BUTTON_SIZE_EX = new Dimension(110, 25);
    public static final Dimension BUTTON_SIZE_126 = new Dimension(126, 25);
    public static final Dimension BUTTON_SIZE_180 = new Dimension(180, 25);
    public static final Dimension BUTTON_SIZE_200 = new Dimension(200, 25);
    /** Size of the small buttons that show only an icon. */
    public static final Dimension BUTTON_SIZE_SMALL = new Dimension(25, 25);

    /**
     * A null parent lets JOptionPane use its default frame, so the box is centred on the screen.
     */
    public static void showMessage(String message) {
        showMessage(null, message);
    }

    public static void showMessage(Component parent, String message) {
        JOptionPane.showMessageDialog(parent, message, Messages.getString("MessageDialogs.Message"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
    }

    /**
     * No parent can be passed, so the warning is always placed by JOptionPane's default frame.
     */
    public static void showWarningMessage(String message) {
        JOptionPane.showMessageDialog(null, message, Messages.getString("MessageDialogs.Warning"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
    }

    public static void showErrorMessage(String message) {
        showErrorMessage(null, message);
    }

    public static void showErrorMessage(Component parent, String message) {
        JOptionPane.showMessageDialog(parent, message, Messages.getString("MessageDialogs.Error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
    }
}
