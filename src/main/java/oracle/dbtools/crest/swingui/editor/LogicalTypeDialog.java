/*
 * Shows the design's logical types, optionally filtered by the preferred list of the settings, in
 * a two-column table. The second column holds the native type each one maps to for the database
 * named in the title. The table model reads the types list and each type's physical mapping on
 * every paint, so it holds no copy of its own. When a data type button is given, OK writes the
 * selected row's type to the column and relabels the button. Without a button the dialog has only
 * OK, and store changes nothing.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Lists the logical types with the native type each maps to in one database. Opened with the
 * data type button of an editable column, OK makes the selected type the column's type;
 * otherwise the list is only shown.
 */
public class LogicalTypeDialog extends JDialog {

    private final Column object;
    private final JButton bnDataType;
    /**
     * Filtered types in table row order: row i of the table is types.get(i), since no sorter
     * reorders the rows.
     */
    private final List<LogicalDatatype> types = new ArrayList<LogicalDatatype>();
    private final JTable table;

    /**
     * Without a data type button the dialog only shows the mapping: store writes nothing and no
     * Cancel button is added.
     */
    public LogicalTypeDialog(ApplicationView appView, Column object, String rdbmsName,
                             boolean usePreferredList) {
        this(appView, object, null, rdbmsName, usePreferredList);
    }

    public LogicalTypeDialog(ApplicationView appView, Column object, JButton bnDataType,
                             final String rdbmsName, boolean usePreferredList) {
        // Modal on the application frame. The database name is appended to the title and is also
        // the key into each type's physical mapping.
        super(appView.getFrame(), Messages.getString("LogicalTypeDialog.Title") + " - " + rdbmsName, true); //$NON-NLS-1$ //$NON-NLS-2$
        this.object = object;
        this.bnDataType = bnDataType;
        List preferred = appView.getSettings().getPreferredLogicaltypes();
        for (Iterator it = object.getDesign().getLogicalDatatypeSet().iterator(); it.hasNext();) {
            LogicalDatatype type = (LogicalDatatype) it.next();
            // Same filter as DatatypeDialog: all types when the preferred list is off or empty,
            // otherwise only those whose object or object ID is in the list.
            if (!usePreferredList || preferred.isEmpty() || preferred.contains(type) || preferred.contains(type.getObjectID())) {
                types.add(type);
            }
        }
        table = new JTable(new AbstractTableModel() {
            public int getRowCount() {
                return types.size();
            }

            public int getColumnCount() {
                return 2;
            }

            public String getColumnName(int column) {
                return column == 0 ? Messages.getString("LogicalTypeDialog.LogicalType") : rdbmsName; //$NON-NLS-1$
            }

            public Object getValueAt(int row, int column) {
                LogicalDatatype type = types.get(row);
                if (column == 0) {
                    return type.getName();
                }
                // The physical mapping is looked up by database name; a type without an entry for
                // it shows an empty cell.
                Object nativeType = type.getToPhysical().get(rdbmsName);
                return nativeType == null ? "" : nativeType.toString(); //$NON-NLS-1$
            }
        });
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // indexOf gives -1 when the column's current type was filtered out or is null, and then no
        // row is preselected.
        int current = types.indexOf(object.getLogicalDatatype());
        if (current > -1) {
            table.setRowSelectionInterval(current, current);
        }
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(Messages.getString("LogicalTypeDialog.OK")); //$NON-NLS-1$
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                store();
                dispose();
            }
        });
        buttons.add(ok);
        if (bnDataType != null) {
            JButton cancel = new JButton(Messages.getString("LogicalTypeDialog.Cancel")); //$NON-NLS-1$
            cancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            });
            buttons.add(cancel);
        }
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // The size is fixed and the dialog is already centered here, so callers only need to make
        // it visible.
        setSize(450, 400);
        CommonUtil.centerOnScreen(this);
    }

    private void store() {
        int row = table.getSelectedRow();
        // Writes only when the dialog was opened with a button and a row is selected; OK with no
        // selection just closes.
        if (bnDataType != null && row > -1) {
            object.setUse(ContainedObjectWithDomain.LOGICAL_TYPE);
            object.setLogicalDatatype(types.get(row));
            bnDataType.setText(object.getDatatypeText());
        }
    }
}
