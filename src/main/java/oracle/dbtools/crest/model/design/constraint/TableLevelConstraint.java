/*
 * A table check constraint as a design object: it carries its table, rule text and DDL flag.
 * Removing it takes it out of its table before the inherited removal runs.
 */
package oracle.dbtools.crest.model.design.constraint;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.relational.Table;

/**
 * A check constraint of a table: a named rule over its columns.
 */
public class TableLevelConstraint extends DesignObject {

    public static final String TYPE_NAME = "TableCheckConstraint";

    private Table table;
    private String rule = "";
    private boolean generateInDDL = true;

    public TableLevelConstraint(DesignPart designPart) {
        super(designPart);
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public boolean isDesignLevelAccessibleObject() {
        return false;
    }

    /**
     * The ID and the object ID are the same value.
     */
    public String getID() {
        return getObjectID();
    }

    public void setID(String id) {
        setObjectID(id);
    }

    public Table getTable() {
        return table;
    }

    public void setTable(Table table) {
        this.table = table;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        // null is stored as "", so getRule never returns null.
        this.rule = rule == null ? "" : rule;
    }

    public boolean isGenerateInDDL() {
        return generateInDDL;
    }

    /**
     * Same flag as isGenerateInDDL.
     */
    public boolean getGenerateInDDL() {
        return generateInDDL;
    }

    public void setGenerateInDDL(boolean generateInDDL) {
        this.generateInDDL = generateInDDL;
    }

    /**
     * Leaves its table too.
     */
    public void remove() {
        // A constraint with no table only does the inherited removal.
        if (table != null) {
            table.removeCheckConstraint(this);
        }
        super.remove();
    }
}
