/*
 * Shows a text in a wrapping text area, editable or not as the caller asks, and records whether OK
 * closed it. The dialog is not modal by itself, so a caller that waits for the result calls
 * setModal(true) before setVisible, as NoteEditor does.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * A dialog editing a longer text. After it closes, cancel tells whether it was cancelled and
 * getText() gives the text.
 */
public class StringEditor extends JDialog {

    /** True unless the dialog was closed with OK. */
    public boolean cancel = true;

    /**
     * The area keeps the typed text after dispose, so getText still works once the dialog has
     * closed.
     */
    private final JTextArea taText;

    public StringEditor(ApplicationView appView, String text, String title, int width, int height, boolean editable) {
        super(appView.getFrame(), title);
        taText = new JTextArea(text);
        taText.setEditable(editable);
        taText.setLineWrap(true);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(Messages.getString("StringEditor.OK")); //$NON-NLS-1$
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only OK clears cancel; since it starts true, closing with the window's close box
                // counts as cancelled.
                cancel = false;
                dispose();
            }
        });
        JButton bnCancel = new JButton(Messages.getString("StringEditor.Cancel")); //$NON-NLS-1$
        bnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancel = true;
                dispose();
            }
        });
        buttons.add(ok);
        buttons.add(bnCancel);
        getContentPane().add(new JScrollPane(taText), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // The size comes from the caller, e.g. 450 by 300 for notes, and the dialog is centered
        // once, here.
        setSize(width, height);
        CommonUtil.centerOnScreen(this);
    }

    public String getText() {
        return taText.getText();
    }
}
