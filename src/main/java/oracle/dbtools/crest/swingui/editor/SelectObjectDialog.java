/*
 * Shows the given objects in a single-selection list and records which one OK confirms. The dialog
 * is modal, so a caller makes it visible, which blocks, and then reads getSelectedObject.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * A modal dialog asking to pick one object of a list. getSelectedObject() gives the object picked
 * with OK, or null.
 */
public class SelectObjectDialog extends JDialog {

    private final JList list;
    private Object selectedObject;

    public SelectObjectDialog(Frame owner, String title, List objects) {
        super(owner, title, true);
        // The list is built from an array copy of the objects, so later changes to the passed list
        // do not show in the dialog.
        list = new JList(objects.toArray());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(Messages.getString("SelectObjectDialog.OK")); //$NON-NLS-1$
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // With no row selected getSelectedValue returns null, so OK then reports that
                // nothing was picked, just as Cancel does.
                selectedObject = list.getSelectedValue();
                dispose();
            }
        });
        JButton cancel = new JButton(Messages.getString("SelectObjectDialog.Cancel")); //$NON-NLS-1$
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectedObject = null;
                dispose();
            }
        });
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(350, 300);
        CommonUtil.centerOnScreen(this);
    }

    /**
     * Null until OK confirms a selection; closing with the window's close box changes nothing, so
     * on first use it stays null.
     */
    public Object getSelectedObject() {
        return selectedObject;
    }
}
