package oracle.dbtools.crest.swingui.editor.multidimensional;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * A modal dialog choosing elements among those offered. With OK the chosen elements replace the
 * contents of the result list; cancel stays true otherwise.
 */
public class SelectElementsDialog extends JDialog {

    /** True unless the dialog was closed with OK. */
    public boolean cancel = true;

    private final JList list;

    /**
     * @param available the elements offered
     * @param result the list that gets the elements chosen; those in it are selected at first
     */
    public SelectElementsDialog(ApplicationView appView, List available, final List result) {
        super(appView.getFrame(), Messages.getString("SelectElementsDialog.Title"), true); //$NON-NLS-1$
        list = new JList(available.toArray());
        for (int i = 0; i < available.size(); i++) {
            if (result.contains(available.get(i))) {
                list.addSelectionInterval(i, i);
            }
        }
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(Messages.getString("SelectElementsDialog.OK")); //$NON-NLS-1$
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                result.clear();
                result.addAll(list.getSelectedValuesList());
                accepted(result);
                cancel = false;
                dispose();
            }
        });
        JButton bnCancel = new JButton(Messages.getString("SelectElementsDialog.Cancel")); //$NON-NLS-1$
        bnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        buttons.add(ok);
        buttons.add(bnCancel);
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(350, 350);
        CommonUtil.centerOnScreen(this);
    }

    /** Called with the result list after OK filled it; nothing more here. */
    protected void accepted(List result) {
    }
}
