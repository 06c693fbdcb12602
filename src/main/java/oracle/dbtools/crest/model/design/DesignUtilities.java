/*
 * Holds search results as small value objects: an attribute bundled with the entity that owns it,
 * or a column bundled with its table and relational model, so each hit carries the context needed
 * to locate it.
 */
package oracle.dbtools.crest.model.design;

import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;

/**
 * Helpers for listing where in a design something is used.
 */
public class DesignUtilities {

    /**
     * An attribute together with its entity.
     */
    public static class AttributeRef {
        /**
         * Set only by the constructor and never changed after; neither reference is checked for
         * null.
         */
        private Entity entity;
        private Attribute attribute;

        public AttributeRef(Entity entity, Attribute attribute) {
            this.entity = entity;
            this.attribute = attribute;
        }

        public Entity getEntity() {
            return entity;
        }

        public Attribute getAttribute() {
            return attribute;
        }
    }

    /**
     * A column together with its table and relational model.
     */
    public static class ColumnRef {
        private RelationalDesign model;
        private Table table;
        private Column column;

        /**
         * Arguments are stored as given, with no check that the column belongs to the table or the
         * table to the model.
         */
        public ColumnRef(RelationalDesign model, Table table, Column column) {
            this.model = model;
            this.table = table;
            this.column = column;
        }

        public RelationalDesign getModel() {
            return model;
        }

        public Table getTable() {
            return table;
        }

        public Column getColumn() {
            return column;
        }
    }
}
