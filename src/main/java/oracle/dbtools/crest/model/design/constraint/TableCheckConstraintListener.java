package oracle.dbtools.crest.model.design.constraint;

/**
 * Told when a check constraint is added to or removed from a table.
 */
public interface TableCheckConstraintListener {
    public void changed(TableLevelConstraint constraint, TableLevelConstraintEvent event);
}
