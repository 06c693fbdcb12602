/*
 * Shows a modal list of glossary names read from the DMRS_Glossaries table and, on OK, passes the
 * chosen glossary's OVID to the report dialog through setSelectedGlossaryOVID. The constructor
 * runs the query and fills two lists side by side: the names shown and their OVIDs. Row i of the
 * list therefore maps to ovids.get(i). showDialog then centres the dialog and blocks until OK or
 * Cancel disposes it.
 */
package oracle.dbtools.crest.swingui.wizards.reports;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Lists the glossaries published to the reporting repository and gives the one chosen (its OVID)
 * to the report dialog.
 */
public class SelectGlossaryDialog extends JDialog {

    private static final Logger LOGGER = new Logger(SelectGlossaryDialog.class);

    private final ReportsGenerationDialog reportsDialog;
    /**
     * Filled in step with the shown names, one entry per result row, so a selected list index is
     * also an index here.
     */
    private final List<String> ovids = new ArrayList<String>();
    private final JList list;

    public SelectGlossaryDialog(ApplicationView appView, ReportsGenerationDialog reportsDialog, Connection connection) {
        // The true argument makes the dialog modal, so setVisible(true) in showDialog returns only
        // after the dialog is disposed.
        super(appView.getFrame(), Messages.getString("SelectGlossaryDialog.Title"), true); //$NON-NLS-1$
        this.reportsDialog = reportsDialog;
        List<String> names = new ArrayList<String>();
        try {
            // Sorting by name in SQL gives the list its alphabetical order; no sorting is done in
            // Java.
            PreparedStatement st = connection.prepareStatement(
                "SELECT Glossary_OVID, Glossary_Name FROM DMRS_Glossaries ORDER BY Glossary_Name"); //$NON-NLS-1$
            try {
                ResultSet rs = st.executeQuery();
                while (rs.next()) {
                    ovids.add(rs.getString(1));
                    names.add(rs.getString(2));
                }
            } finally {
                // Closing in finally releases the statement even when reading a row throws.
                st.close();
            }
        } catch (SQLException e) {
            // The dialog still opens after a failure, listing whatever rows were read before it,
            // possibly none.
            LOGGER.error("SelectGlossaryDialog: cannot read the glossaries", e); //$NON-NLS-1$
        }
        list = new JList(names.toArray());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(Messages.getString("SelectGlossaryDialog.OK")); //$NON-NLS-1$
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int i = list.getSelectedIndex();
                // -1 means no row is selected: OK then only closes, and the report dialog's
                // glossary stays as it was.
                if (i > -1) {
                    SelectGlossaryDialog.this.reportsDialog.setSelectedGlossaryOVID(ovids.get(i));
                }
                dispose();
            }
        });
        JButton cancel = new JButton(Messages.getString("SelectGlossaryDialog.Cancel")); //$NON-NLS-1$
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // The size must be set before showDialog, because centerOnScreen places the window using
        // its current size.
        setSize(350, 300);
    }

    public void showDialog() {
        CommonUtil.centerOnScreen(this);
        setVisible(true);
    }
}
