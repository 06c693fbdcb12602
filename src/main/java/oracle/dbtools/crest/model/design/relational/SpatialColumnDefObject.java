/*
 * Holds the spatial settings of one table column or function expression: name, coordinate system
 * ID, spatial index and a list of dimensions. It is a plain object, not a design object. Each
 * inner TableDimension adds itself to its owner's list when constructed. copyTo copies the values
 * into a definition for another table and finds that table's column and index through a reference
 * map or by name.
 */
package oracle.dbtools.crest.model.design.relational;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The spatial definition of one column (or function expression) of a table: its dimensions,
 * coordinate system and spatial index.
 */
public class SpatialColumnDefObject {

    private final Table table;
    /**
     * A random UUID in upper case is assigned at construction; setObjectID can replace it.
     */
    private String objectID = UUID.randomUUID().toString().toUpperCase();
    private String name = "";
    private Column spatialColumn;
    private boolean function = false;
    private String funcExpression = "";
    private String systemID = "";
    private Index spatialIndex;
    /**
     * Filled by the TableDimension constructor, so each new dimension created on this object
     * appends itself.
     */
    private List<TableDimension> tableDimensions = new ArrayList<TableDimension>();

    /**
     * One dimension: its name, bounds and tolerance. A new dimension joins its definition.
     */
    public class TableDimension {
        private String name = "";
        private String lowBoundary = "";
        private String upperBoundary = "";
        private String tolerance = "";

        public TableDimension() {
            // Constructing a dimension is enough to register it; a dimension made and then dropped
            // still stays in the list.
            tableDimensions.add(this);
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLowBoundary() {
            return lowBoundary;
        }

        public void setLowBoundary(String lowBoundary) {
            this.lowBoundary = lowBoundary;
        }

        public String getUpperBoundary() {
            return upperBoundary;
        }

        public void setUpperBoundary(String upperBoundary) {
            this.upperBoundary = upperBoundary;
        }

        public String getTolerance() {
            return tolerance;
        }

        public void setTolerance(String tolerance) {
            this.tolerance = tolerance;
        }
    }

    public SpatialColumnDefObject(Table table) {
        this.table = table;
    }

    public Table getTable() {
        return table;
    }

    public String getObjectID() {
        return objectID;
    }

    public void setObjectID(String objectID) {
        this.objectID = objectID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // Null is stored as an empty string.
        this.name = name == null ? "" : name;
    }

    /**
     * The default name of the nth definition of the table, e.g. "TABLE_SDEF_2".
     */
    public String createName(int n) {
        // For a table named ORDERS and n = 3, this yields "ORDERS_SDEF_3"; with no table it yields
        // "_SDEF_3".
        return (table != null ? table.getName() : "") + "_SDEF_" + n;
    }

    public Column getSpatialColumn() {
        return spatialColumn;
    }

    public void setSpatialColumn(Column spatialColumn) {
        this.spatialColumn = spatialColumn;
    }

    public boolean isFunction() {
        return function;
    }

    public void setFunction(boolean function) {
        this.function = function;
    }

    public String getFuncExpression() {
        return funcExpression;
    }

    public void setFuncExpression(String funcExpression) {
        this.funcExpression = funcExpression == null ? "" : funcExpression;
    }

    public String getSystemID() {
        return systemID;
    }

    public void setSystemID(String systemID) {
        this.systemID = systemID == null ? "" : systemID;
    }

    public Index getSpatialIndex() {
        return spatialIndex;
    }

    public void setSpatialIndex(Index spatialIndex) {
        this.spatialIndex = spatialIndex;
    }

    public List<TableDimension> getTableDimensions() {
        // Returns the live list, so a caller's changes alter this definition.
        return tableDimensions;
    }

    /**
     * Copies into a definition of another table: the column and index become those of the
     * target table with the same name.
     */
    public void copyTo(SpatialColumnDefObject target) {
        copyTo(target, null);
    }

    /**
     * As copyTo, but the column and index are first looked up in the map from the object IDs
     * of this table's objects to their copies.
     */
    public void copyTo(SpatialColumnDefObject target, Map references) {
        // The target keeps its own table and object ID; only the values are copied.
        target.name = name;
        target.function = function;
        target.funcExpression = funcExpression;
        target.systemID = systemID;
        target.spatialColumn = (Column)counterpart(spatialColumn, target.table, references, true);
        target.spatialIndex = (Index)counterpart(spatialIndex, target.table, references, false);
        // Clearing first leaves the target with exactly as many dimensions as the source, because
        // each target.new TableDimension appends itself to the target's list.
        target.tableDimensions.clear();
        for (Iterator<TableDimension> it = tableDimensions.iterator(); it.hasNext();) {
            TableDimension d = it.next();
            TableDimension c = target.new TableDimension();
            c.name = d.name;
            c.lowBoundary = d.lowBoundary;
            c.upperBoundary = d.upperBoundary;
            c.tolerance = d.tolerance;
        }
    }

    private static Object counterpart(oracle.dbtools.crest.model.design.DesignObject o, Table targetTable, Map references,
                                      boolean column) {
        if (o == null) {
            return null;
        }
        // A reference-map entry wins over any name lookup; a null value falls through to the
        // lookup.
        if (references != null && references.get(o.getObjectID()) != null) {
            return references.get(o.getObjectID());
        }
        if (targetTable == null) {
            // With no target table, the source's own column or index is returned, so both
            // definitions share it.
            return o;
        }
        if (column) {
            // Matches by name in the target table's elements, and returns null if no element has
            // that name.
            return targetTable.getElementByName(o.getName());
        }
        // Compares names exactly, including case, and takes the first match in the key set.
        for (Iterator it = targetTable.getKeySet().iterator(); it.hasNext();) {
            Index index = (Index)it.next();
            if (index.getName().equals(o.getName())) {
                return index;
            }
        }
        return null;
    }
}
