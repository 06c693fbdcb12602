/*
 * Holds the Oracle state of a table check constraint. This covers the deferrable, enable,
 * initially and validate settings as plain strings, plus an exceptions table, the owning table
 * proxy and the logical table-level constraint it mirrors. TableProxyOracle.getTableConstraint
 * finds one of these by comparing that logical constraint by reference. TableProxyOracle.addObject
 * files it in the table's check-constraint folder.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;

/**
 * A table check constraint of an Oracle physical model.
 */
public class TableCheckConstraintOracle extends AbstractStorageObjectOracle {
    public static final String TYPE_NAME = "TableCheckConstraint";

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    /**
     * The defaults describe a constraint that is not deferrable, is checked immediately, and is
     * enabled and validated. None of the string values are checked against a fixed set.
     */
    private String deferrable = "NO";

    public String getDeferrable() {
        return deferrable;
    }

    public void setDeferrable(String deferrable) {
        this.deferrable = deferrable;
        fireDataFieldChange();
    }

    private String enable = "YES";

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
        fireDataFieldChange();
    }

    private TableProxyOracle exceptionsTable = null;

    public TableProxyOracle getExceptionsTable() {
        return exceptionsTable;
    }

    public void setExceptionsTable(TableProxyOracle exceptionsTable) {
        this.exceptionsTable = exceptionsTable;
        fireDataFieldChange();
    }

    private String initially = "IMMEDIATE";

    public String getInitially() {
        return initially;
    }

    public void setInitially(String initially) {
        this.initially = initially;
        fireDataFieldChange();
    }

    private String validate = "YES";

    public String getValidate() {
        return validate;
    }

    public void setValidate(String validate) {
        this.validate = validate;
        fireDataFieldChange();
    }

    /**
     * tableConstraint is compared by reference, not by equality, in
     * TableProxyOracle.getTableConstraint. A different constraint object that merely looks the
     * same will not be found.
     */
    private TableLevelConstraint tableConstraint;
    private TableProxyOracle table;

    public TableLevelConstraint getTableConstraint() {
        return tableConstraint;
    }

    public void setTableConstraint(TableLevelConstraint tableConstraint) {
        this.tableConstraint = tableConstraint;
        fireDataFieldChange();
    }

    public TableProxyOracle getTable() {
        return table;
    }

    /**
     * Setting the table here does not put this constraint into that table's check-constraint
     * collection; TableProxyOracle.addObject does that.
     */
    public void setTable(TableProxyOracle table) {
        this.table = table;
        fireDataFieldChange();
    }
}
