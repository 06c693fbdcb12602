/*
 * Shows the DB2 entries of the settings' synchronization-object list in a two-column table, one
 * row per object type, with a check box saying whether that type is synchronized. onEntry rebuilds
 * the row list from settings, and the inner table model reads and edits those SyncObject instances
 * directly. onExit copies each row's flag onto the settings entry with the same type and database,
 * then rebuilds the stored preferences from settings.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import oracle.dbtools.crest.imports.SyncObject;
import oracle.dbtools.crest.util.Messages;
import oracle.ide.panels.TraversableContext;

final class ModelSynchronizationPhysicalDB2PP extends AbstractPP{

    private static final String DIALOG_NAME = Messages.getString("OptionsDialog.NameElementProvider");
    private JTable itemsTable;
    /**
     * These are the table rows: the SyncObject instances taken from the settings list itself, not
     * copies, refilled on every onEntry.
     */
    private List itemsList = new ArrayList();
    private JPanel main;

    public ModelSynchronizationPhysicalDB2PP() {

        setHelpID("MODEL_SYNC_PHYSICAL_ORACLE");

        main = new JPanel(new GridBagLayout());

        itemsTable = new JTable(new ItemsTableModel());
        JTableHeader header = itemsTable.getTableHeader();
        header.setReorderingAllowed(false);
        header.setResizingAllowed(false);


        // The second column gets a check-box editor, which hands Boolean values to setValueAt, and
        // a width capped at 150 pixels.
        TableColumn column = itemsTable.getColumnModel().getColumn(1);
        column.setCellEditor(new DefaultCellEditor(new JCheckBox()));
        column.setPreferredWidth(150);
        column.setMaxWidth(150);
        

        itemsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        main.add(new JScrollPane(itemsTable), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, -1));
        add(main,new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(5,5,5,5),0,-1));
    }

    public void onEntry(TraversableContext tc) {
        // Clearing first stops rows from an earlier visit from being listed twice.
        itemsList.clear();

        List  list = settings.getSyncObjects();
        String database = null;

        for(Iterator iter=list.iterator();iter.hasNext();) {
             SyncObject object = (SyncObject)iter.next();
             database = object.getDatabase();
             // Only objects whose database name equals DB2 exactly, with case counted, become
             // rows.
             if (database.equals("DB2")) {
                 itemsList.add(object);
             }
        }

        // The row list changes without any table-model event, so updateUI is what makes the table
        // redraw with the new rows.
        itemsTable.updateUI();
    }   

    public void onExit(TraversableContext tc) {

        // Each row is looked up again in settings by type and database and its used flag is
        // copied; a row with no matching entry is skipped.
        for (Iterator iter=itemsList.iterator();iter.hasNext();) {
            SyncObject so = (SyncObject)iter.next();
            SyncObject settingsSO = settings.getSyncObject(so.getType(), so.getDatabase());
            if (settingsSO != null) {
                settingsSO.setUsed(so.isUsed());
            }
        }

        ModelSynchronizationPhysicalOraclePreferences modelSynchronizationPhysicalOraclePreferences =
            getModelSynchronizationPhysicalOraclePreferences(tc);

        // The whole settings object is written to the stored synchronization preferences, after
        // the flags above are copied in.
        modelSynchronizationPhysicalOraclePreferences.rebuildHashStructure(settings);
    }

    @Override
    protected String getDialogName() {
        return DIALOG_NAME;
    }

    private ModelSynchronizationPhysicalOraclePreferences getModelSynchronizationPhysicalOraclePreferences(TraversableContext traversableContext) {
        return ModelSynchronizationPhysicalOraclePreferences.getInstance(traversableContext.getPropertyStorage());
    }

    class ItemsTableModel extends AbstractTableModel {

        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            return itemsList.size();
        }

        public String getColumnName(int columnIndex) {
            if (columnIndex == 0) {
                return Messages.getString("ModelSynchronizationPhysicalDB2PP.Type");
            } else {
                return Messages.getString("ModelSynchronizationPhysicalDB2PP.Synchronize");
            }
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            SyncObject item = (SyncObject) itemsList.get(rowIndex);

            if (columnIndex == 0) {
                return item.getType();
            } else if (columnIndex == 1) {
                 // Together with getColumnClass, returning a Boolean here lets JTable draw the
                 // flag as a check box.
                 return Boolean.valueOf(item.isUsed());
            }

            // Reached only for column indexes above 1, which getColumnCount never reports.
            return Integer.valueOf(rowIndex * columnIndex);
        }

        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            SyncObject item = (SyncObject) itemsList.get(rowIndex);
            if (columnIndex == 1) {
                item.setUsed(((Boolean)value).booleanValue());
            }
        }

        /**
         * The class comes from the value in row 0: the type's class for column 0 and Boolean for
         * column 1.
         */
        public Class getColumnClass(int columnIndex) {
            return getValueAt(0, columnIndex).getClass();
        }

	/**
	 * Only the flag column can be edited; the type column is read-only.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
            if (columnIndex == 0) {
                return false;
            } else {
                return true;
            }
	}
    }

}
