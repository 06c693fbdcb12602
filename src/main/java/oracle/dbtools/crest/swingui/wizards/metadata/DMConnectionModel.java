package oracle.dbtools.crest.swingui.wizards.metadata;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.swingui.wizards.Messages;
import oracle.dbtools.crest.swingui.wizards.metadata.connection.ConnectionInfo;
import oracle.jdeveloper.db.DatabaseConnections;

/**
 * Rows of the database connections defined in the IDE: name and, when details are shown, user
 * and URL. The rows are read when the model is made and again by reReadConnections().
 */
public class DMConnectionModel extends AbstractTableModel {

    private final DatabaseConnections connections;
    private final boolean showDetails;
    private final List<Properties> rows = new ArrayList<Properties>();

    public DMConnectionModel(DatabaseConnections connections, boolean showDetails) {
        this.connections = connections;
        this.showDetails = showDetails;
        reReadConnections();
    }

    /** Reads the connections again (after one was added, changed or removed). */
    public void reReadConnections() {
        rows.clear();
        for (String name : connections.getConnectionNames()) {
            rows.add(connections.getProperties(name));
        }
        fireTableDataChanged();
    }

    /** @return the properties of the connection of the row */
    public Properties getRowData(int row) {
        return rows.get(row);
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return showDetails ? 3 : 1;
    }

    public String getColumnName(int column) {
        return Messages.getString("DMConnectionModel.Column" + column); //$NON-NLS-1$
    }

    public Object getValueAt(int row, int column) {
        Properties p = rows.get(row);
        switch (column) {
        case 0:
            return p.getProperty(ConnectionInfo.NAME);
        case 1:
            return p.getProperty(ConnectionInfo.USER);
        default:
            return p.getProperty(ConnectionInfo.URL);
        }
    }
}
