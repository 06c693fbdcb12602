/*
 * A non-modal find dialog that can serve different editors: showFind points it at a pane and shows
 * it, and both Find Next and Enter in the text field run findNext. findNext searches a copy of the
 * pane's text from the end of the current selection and wraps to the top once. When case
 * sensitivity is off, both the text and the pattern are lower-cased first. A hit is selected in
 * the pane, and a miss shows a message in the status label.
 */
package oracle.dbtools.crest.swingui.ddl;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Finds text in an editor pane: each Find Next selects the next occurrence after the caret,
 * starting again from the top when the end is reached.
 */
public class FindDialog extends JDialog {

    private final JTextField tfText = new JTextField(20);
    private final JCheckBox chCaseSensitive = new JCheckBox(Messages.getString("FindDialog.CaseSensitive")); //$NON-NLS-1$
    private final JLabel lbStatus = new JLabel(" "); //$NON-NLS-1$
    private JEditorPane editor;

    public FindDialog(Frame owner) {
        super(owner, Messages.getString("FindDialog.Title"), false); //$NON-NLS-1$
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(new JLabel(Messages.getString("FindDialog.Find"))); //$NON-NLS-1$
        top.add(tfText);
        top.add(chCaseSensitive);
        JButton next = new JButton(Messages.getString("FindDialog.FindNext")); //$NON-NLS-1$
        // One listener is shared, so Enter in the text field does the same as Find Next.
        ActionListener find = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                findNext();
            }
        };
        next.addActionListener(find);
        tfText.addActionListener(find);
        JButton close = new JButton(Messages.getString("FindDialog.Close")); //$NON-NLS-1$
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Close only hides the dialog, so the typed text and the case option remain for
                // the next showFind.
                setVisible(false);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // The label starts as a single space so it still takes up height when the dialog is
        // packed.
        buttons.add(lbStatus);
        buttons.add(next);
        buttons.add(close);
        getContentPane().add(top, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    /** Shows the dialog searching the given editor. */
    public void showFind(JEditorPane editor) {
        this.editor = editor;
        setLocationRelativeTo(getOwner());
        setVisible(true);
        tfText.requestFocus();
    }

    private void findNext() {
        String pattern = tfText.getText();
        // Nothing happens before showFind has supplied an editor, or when the pattern is empty.
        if (editor == null || pattern.length() == 0) {
            return;
        }
        // Each CRLF is folded into one character so that string indexes match pane positions,
        // where a line end counts as one; in "a\r\nb", b is at index 3 but at position 2.
        String text = editor.getText().replace("\r\n", "\n"); //$NON-NLS-1$ //$NON-NLS-2$
        if (!chCaseSensitive.isSelected()) {
            text = text.toLowerCase();
            pattern = pattern.toLowerCase();
        }
        // Starting at the selection end makes a repeated press skip the current hit: in "ab ab"
        // with 0..2 selected, the search for "ab" starts at 2 and finds 3.
        int from = editor.getSelectionEnd();
        int found = text.indexOf(pattern, from);
        if (found < 0) {
            // Wrap: search once more from the start of the text.
            found = text.indexOf(pattern);
        }
        // Reached only when the pattern occurs nowhere in the text.
        if (found < 0) {
            lbStatus.setText(Messages.getString("FindDialog.NotFound")); //$NON-NLS-1$
        } else {
            // Clears any earlier "not found" message.
            lbStatus.setText(" "); //$NON-NLS-1$
            // The pane gets focus so that the selection is shown.
            editor.requestFocus();
            editor.select(found, found + pattern.length());
        }
    }
}
