/*
 * Records the DB2/UDB settings of one check constraint: a link to a table proxy, a link to the
 * logical table-level constraint, and two option strings. Every setter assigns its field and then
 * calls fireDataFieldChange, and the two links are set independently of each other.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.TableProxy;

/**
 * DB2/UDB physical properties of a check constraint of a table: whether it is enforced (validation)
 * and used in query optimization.
 */
public class TableCheckConstraintProxyUDB extends StorageObject {

    /**
     * Null until setTable is called, since the class declares no constructor that sets it.
     */
    private TableProxy table;
    private TableLevelConstraint tableConstraint;
    /**
     * Default is the keyword text itself; the setter stores any string unchecked, and
     * queryOptimization below works the same way.
     */
    private String validation = "ENFORCED";
    private String queryOptimization = "ENABLE QUERY OPTIMIZATION";

    /**
     * Every instance returns this fixed type name.
     */
    public String getObjectTypeName() {
        return "TableCheckConstraint";
    }

    public TableProxy getTable() {
        return table;
    }

    public void setTable(TableProxy table) {
        this.table = table;
        fireDataFieldChange();
    }

    public TableLevelConstraint getTableConstraint() {
        return tableConstraint;
    }

    public void setTableConstraint(TableLevelConstraint tableConstraint) {
        this.tableConstraint = tableConstraint;
        fireDataFieldChange();
    }

    public String getValidation() {
        return validation;
    }

    public void setValidation(String validation) {
        this.validation = validation;
        fireDataFieldChange();
    }

    public String getQueryOptimization() {
        return queryOptimization;
    }

    public void setQueryOptimization(String queryOptimization) {
        this.queryOptimization = queryOptimization;
        fireDataFieldChange();
    }
}
