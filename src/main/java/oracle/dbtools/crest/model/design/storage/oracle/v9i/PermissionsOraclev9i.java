/*
 * Extends Oracle 9i permissions with column-level grants: a column list, the table those columns
 * belong to, per-column privilege strings with and without grant option, a hierarchy option and a
 * text list of columns with grant option. Every setter, the per-column ones included, calls
 * fireDataFieldChange after storing.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.crest.model.design.storage.oracle.PermissionsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;

/**
 * The permissions with the properties of Oracle 9i.
 */
public class PermissionsOraclev9i extends PermissionsOracle {
    private String columnWithGrantOptionList = "";

    public String getColumnWithGrantOptionList() {
        return columnWithGrantOptionList;
    }

    public void setColumnWithGrantOptionList(String columnWithGrantOptionList) {
        this.columnWithGrantOptionList = columnWithGrantOptionList;
        fireDataFieldChange();
    }

    /**
     * A raw list handed out as the live instance; editing it through getColumns() skips the
     * fireDataFieldChange call that setColumns makes.
     */
    private ArrayList columns = new ArrayList();

    public ArrayList getColumns() {
        return columns;
    }

    public void setColumns(ArrayList columns) {
        this.columns = columns;
        fireDataFieldChange();
    }

    private TableProxyOracle columnsTable = null;

    public TableProxyOracle getColumnsTable() {
        return columnsTable;
    }

    public void setColumnsTable(TableProxyOracle columnsTable) {
        this.columnsTable = columnsTable;
        fireDataFieldChange();
    }

    private String hierarchyOption = "";

    public String getHierarchyOption() {
        return hierarchyOption;
    }

    public void setHierarchyOption(String hierarchyOption) {
        this.hierarchyOption = hierarchyOption;
        fireDataFieldChange();
    }

    /**
     * Both maps are keyed by column name; entries are added or replaced, never removed here. They
     * are separate from columnWithGrantOptionList, and neither updates the other.
     */
    private Map columnPrivs = new HashMap();
    private Map columnPrivsWithGrantOption = new HashMap();

    /**
     * The privileges granted on the column, comma separated ("" for none).
     */
    public String getPrivs(String column) {
        // A missing column and a stored null both yield "", so callers never get null; for
        // example, after setPrivs("A", null), getPrivs("A") returns "".
        String privs = (String)columnPrivs.get(column);
        return privs == null ? "" : privs;
    }

    public void setPrivs(String column, String privs) {
        // Replaces any earlier entry for the same column; a null column is a valid HashMap key.
        columnPrivs.put(column, privs);
        fireDataFieldChange();
    }

    public String getPrivsWithGrantOption(String column) {
        String privs = (String)columnPrivsWithGrantOption.get(column);
        return privs == null ? "" : privs;
    }

    public void setPrivsWithGrantOption(String column, String privs) {
        columnPrivsWithGrantOption.put(column, privs);
        fireDataFieldChange();
    }
}
