/*
 * Lists the Oracle entries of the settings' synchronization-object list in a table with a
 * read-only type column and an editable synchronize check box. onEntry picks the matching
 * SyncObject instances out of settings into itemsList, and the nested table model reads and
 * toggles their used flag in place. onExit pushes each row's flag onto the settings entry found by
 * type and database, then has the synchronization preferences in this context's storage rebuilt
 * from settings.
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

final class  ModelSynchronizationPhysicalOraclePP extends AbstractPP{

    private static final String DIALOG_NAME = Messages.getString("OptionsDialog.NameElementProvider");
    private JTable itemsTable;
    /**
     * Holds the rows shown by the table, which are the same SyncObject instances that settings
     * returned; onEntry empties and refills it.
     */
    private List itemsList = new ArrayList();
    private JPanel main;

    public ModelSynchronizationPhysicalOraclePP() {

        setHelpID("MODEL_SYNC_PHYSICAL_ORACLE");

        main = new JPanel(new GridBagLayout());

        itemsTable = new JTable(new ItemsTableModel());
        JTableHeader header = itemsTable.getTableHeader();
        header.setReorderingAllowed(false);
        header.setResizingAllowed(false);


        // The flag column uses a check-box editor that delivers Boolean values to setValueAt, and
        // its width is capped at 150 pixels.
        TableColumn column = itemsTable.getColumnModel().getColumn(1);
        column.setCellEditor(new DefaultCellEditor(new JCheckBox()));
        column.setPreferredWidth(150);
        column.setMaxWidth(150);
        

        itemsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        main.add(new JScrollPane(itemsTable), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, -1));
        add(main,new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(5,5,5,5),0,-1));
    }

    public void onEntry(TraversableContext tc) {
        // Without this clear, every visit would append the Oracle entries again.
        itemsList.clear();

        List  list = settings.getSyncObjects();
        String database = null;

        for(Iterator iter=list.iterator();iter.hasNext();) {
             SyncObject object = (SyncObject)iter.next();
             database = object.getDatabase();
             // The database name must equal Oracle exactly, with case counted, for the object to
             // become a row.
             if (database.equals("Oracle")) {
                 itemsList.add(object);
             }
        }

        // Nothing fires a table-model event when itemsList changes, so updateUI is what makes the
        // table show the new rows.
        itemsTable.updateUI();
    }

    public void onExit(TraversableContext tc) {

        // For every row, the entry with the same type and database is fetched from settings and
        // given the row's used flag; rows with no such entry are left alone.
        for (Iterator iter=itemsList.iterator();iter.hasNext();) {
            SyncObject so = (SyncObject)iter.next();
            SyncObject settingsSO = settings.getSyncObject(so.getType(), so.getDatabase());
            if (settingsSO != null) {
                settingsSO.setUsed(so.isUsed());
            }
        }

        ModelSynchronizationPhysicalOraclePreferences modelSynchronizationPhysicalOraclePreferences = getModelSynchronizationPhysicalOraclePreferences(tc);

        // settings is named through the class here, so it is a static field reached through
        // AbstractPP; the rebuild runs only after the loop above has updated it.
        modelSynchronizationPhysicalOraclePreferences.rebuildHashStructure(ModelSynchronizationPhysicalOraclePP.settings);
    }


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
                return Messages.getString("ModelSynchronizationPhysicalOraclePP.Type");
            } else {
                return Messages.getString("ModelSynchronizationPhysicalOraclePP.Synchronize");
            }
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            SyncObject item = (SyncObject) itemsList.get(rowIndex);

            if (columnIndex == 0) {
                return item.getType();
            } else if (columnIndex == 1) {
                 // A Boolean here, matched by getColumnClass, makes JTable render and edit the
                 // flag as a check box.
                 return item.isUsed() ? Boolean.TRUE: Boolean.FALSE;
            }

            // Only a column index above 1 gets here, and getColumnCount reports just two columns.
            return Integer.valueOf(rowIndex * columnIndex);
        }

        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            SyncObject item = (SyncObject) itemsList.get(rowIndex);
            if (columnIndex == 1) {
                item.setUsed(((Boolean)value).booleanValue());
            }
        }

        /**
         * The class comes from row 0's value: the type's class for the first column, Boolean for
         * the second.
         */
        public Class getColumnClass(int columnIndex) {
            return getValueAt(0, columnIndex).getClass();
        }

	/**
	 * The type column is read-only, so only the synchronize flag can change.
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
