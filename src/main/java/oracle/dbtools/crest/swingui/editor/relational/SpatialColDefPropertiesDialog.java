/*
 * Modal editor for one spatial column definition of a table. The constructor lays out the fields
 * and a dimensions table, initProperties copies the definition into them and keeps it, and OK
 * writes the fields back through store before disposing the window, while Cancel only disposes.
 * Dimension cells bypass store: the table model edits the dimension objects of the list taken from
 * the definition as each cell is committed. The window itself is built lazily by getDialog and
 * reused.
 */
package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.SpatialColumnDefObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Edits a spatial column definition of a table: its name, the spatial column or a function
 * expression, the coordinate system ID, the spatial index and the dimensions (name, bounds,
 * tolerance).
 */
public class SpatialColDefPropertiesDialog extends CustomDialog {

    /**
     * Used only for the window title.
     */
    private final Table table;
    /**
     * Disables OK and makes every dimension cell read-only; the other fields stay editable, but
     * with OK disabled their values are never stored.
     */
    private final boolean readOnly;
    private final JTextField tfName = new JTextField();
    private final JComboBox cbColumn;
    private final JCheckBox chFunction = new JCheckBox(Messages.getString("SpatialColDefPropertiesDialog.Function")); //$NON-NLS-1$
    private final JTextField tfExpression = new JTextField();
    private final JTextField tfSystemID = new JTextField();
    private final JComboBox cbIndex;
    /**
     * Set by initProperties, which must run before OK is pressed, since store writes into it.
     */
    private SpatialColumnDefObject definition;
    private List<SpatialColumnDefObject.TableDimension> dimensions;
    /**
     * Created on the first getDialog call and kept afterwards.
     */
    private JDialog dialog;

    public SpatialColDefPropertiesDialog(ApplicationView appView, Table table, List<Column> columns, List<Index> indexes,
                                         boolean readOnly) {
        super(appView);
        this.table = table;
        this.readOnly = readOnly;
        cbColumn = new JComboBox(columns.toArray());
        cbIndex = new JComboBox(indexes.toArray());
        // The blank first entry stands for no spatial index; store maps it back to null.
        cbIndex.insertItemAt("", 0); //$NON-NLS-1$
        setLayout(new BorderLayout(5, 5));
        // Zero rows means as many rows as needed in two columns, so components pair up in add
        // order; the Function check box sits in the label cell of the expression row.
        JPanel grid = new JPanel(new GridLayout(0, 2, 5, 5));
        grid.add(new JLabel(Messages.getString("SpatialColDefPropertiesDialog.Name"))); //$NON-NLS-1$
        grid.add(tfName);
        grid.add(new JLabel(Messages.getString("SpatialColDefPropertiesDialog.Column"))); //$NON-NLS-1$
        grid.add(cbColumn);
        grid.add(chFunction);
        grid.add(tfExpression);
        grid.add(new JLabel(Messages.getString("SpatialColDefPropertiesDialog.SystemID"))); //$NON-NLS-1$
        grid.add(tfSystemID);
        grid.add(new JLabel(Messages.getString("SpatialColDefPropertiesDialog.Index"))); //$NON-NLS-1$
        grid.add(cbIndex);
        // The model reads the dimensions field on each call, so before initProperties it reports
        // zero rows.
        JTable tbDimensions = new JTable(new DimensionsModel());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(Messages.getString("SpatialColDefPropertiesDialog.OK")); //$NON-NLS-1$
        ok.setEnabled(!readOnly);
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                store();
                close();
            }
        });
        JButton cancel = new JButton(Messages.getString("SpatialColDefPropertiesDialog.Cancel")); //$NON-NLS-1$
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close();
            }
        });
        buttons.add(ok);
        buttons.add(cancel);
        add(grid, BorderLayout.NORTH);
        add(new JScrollPane(tbDimensions), BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    public void initProperties(SpatialColumnDefObject definition) {
        this.definition = definition;
        this.dimensions = definition.getTableDimensions();
        tfName.setText(definition.getName());
        cbColumn.setSelectedItem(definition.getSpatialColumn());
        chFunction.setSelected(definition.isFunction());
        tfExpression.setText(definition.getFuncExpression());
        tfSystemID.setText(definition.getSystemID());
        // A null index selects the blank entry added in the constructor.
        cbIndex.setSelectedItem(definition.getSpatialIndex() == null ? (Object) "" : definition.getSpatialIndex()); //$NON-NLS-1$
    }

    private void store() {
        definition.setName(tfName.getText().trim());
        // The selection is one of the columns passed to the constructor, or null when none is
        // selected.
        definition.setSpatialColumn((Column) cbColumn.getSelectedItem());
        definition.setFunction(chFunction.isSelected());
        // Unlike the name and system ID, the expression is stored untrimmed.
        definition.setFuncExpression(tfExpression.getText());
        definition.setSystemID(tfSystemID.getText().trim());
        Object index = cbIndex.getSelectedItem();
        // The blank entry is a String, not an Index, so it stores as no spatial index.
        definition.setSpatialIndex(index instanceof Index ? (Index) index : null);
    }

    public void showDialog() {
        CommonUtil.centerOnScreen(getDialog());
        getDialog().setVisible(true);
    }

    public Window getDialog() {
        if (dialog == null) {
            // Modal and owned by the application frame; the title is the caption, a dash and the
            // table name.
            dialog = new JDialog(getApplicationView().getFrame(),
                                 Messages.getString("SpatialColDefPropertiesDialog.Title") + " - " + table.getName(), true); //$NON-NLS-1$ //$NON-NLS-2$
            dialog.setContentPane(this);
            setDefaultActions(dialog);
            // Fixed size of 500 by 420, set before showDialog centers the window.
            dialog.setSize(500, 420);
        }
        return dialog;
    }

    protected void close() {
        // The field keeps the disposed window, so a later showDialog shows the same one again.
        getDialog().dispose();
    }

    protected String getHelpIndex() {
        return "SPATIAL_DEFINITION_DIALOG"; //$NON-NLS-1$
    }

    /** The dimensions, edited in place. */
    private class DimensionsModel extends AbstractTableModel {
        public int getRowCount() {
            return dimensions == null ? 0 : dimensions.size();
        }

        public int getColumnCount() {
            // Four columns in fixed order: name, lower bound, upper bound, tolerance.
            return 4;
        }

        public String getColumnName(int column) {
            // Header keys are numbered by column, e.g. column 2 looks up
            // SpatialColDefPropertiesDialog.Dimension2.
            return Messages.getString("SpatialColDefPropertiesDialog.Dimension" + column); //$NON-NLS-1$
        }

        public boolean isCellEditable(int row, int column) {
            return !readOnly;
        }

        public Object getValueAt(int row, int column) {
            SpatialColumnDefObject.TableDimension d = dimensions.get(row);
            switch (column) {
            case 0:
                return d.getName();
            case 1:
                return d.getLowBoundary();
            case 2:
                return d.getUpperBoundary();
            default:
                // Column 3 is the tolerance; every column index above 2 lands here.
                return d.getTolerance();
            }
        }

        public void setValueAt(Object value, int row, int column) {
            SpatialColumnDefObject.TableDimension d = dimensions.get(row);
            // With no column class given, JTable's default editor returns the edited text as a
            // String, which this cast relies on.
            String s = (String) value;
            switch (column) {
            case 0:
                d.setName(s);
                break;
            case 1:
                d.setLowBoundary(s);
                break;
            case 2:
                d.setUpperBoundary(s);
                break;
            default:
                d.setTolerance(s);
            }
        }
    }
}
