package oracle.dbtools.crest.model.design.constraint;

/**
 * A change in the check constraints of a table. The events are shared: the affected constraint
 * is set on them right before they are fired.
 */
public class TableLevelConstraintEvent {

    public static final TableLevelConstraintEvent TABLE_CHECK_CONSTRAINT_ADDED = new TableLevelConstraintEvent("Table check constraint added");
    public static final TableLevelConstraintEvent TABLE_CHECK_CONSTRAINT_REMOVED = new TableLevelConstraintEvent("Table check constraint removed");

    private final String type;
    private TableLevelConstraint affected;

    public TableLevelConstraintEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public TableLevelConstraint getAffected() {
        return affected;
    }

    public void setAffected(TableLevelConstraint affected) {
        this.affected = affected;
    }

    public String toString() {
        return type;
    }
}
