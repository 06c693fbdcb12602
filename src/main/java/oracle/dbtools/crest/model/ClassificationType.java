/*
 * Holds a classification's ID, display name and drawing colour. The name comes back from
 * getTypeName, getName and toString alike, and only the colour can change after construction.
 */
package oracle.dbtools.crest.model;

import java.awt.Color;

/**
 * A classification of tables and entities (e.g. Fact, Dimension), with the colour they are
 * drawn in.
 */
public class ClassificationType {

    private String typeID;
    private String typeName;
    private Color typeColor;

    public ClassificationType(String typeID, String typeName, Color typeColor) {
        this.typeID = typeID;
        this.typeName = typeName;
        this.typeColor = typeColor;
    }

    /**
     * Leaves the colour null until setTypeColor is called.
     */
    public ClassificationType(String typeID, String typeName) {
        this(typeID, typeName, null);
    }

    public String getTypeID() {
        return typeID;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getName() {
        return typeName;
    }

    public Color getTypeColor() {
        return typeColor;
    }

    public void setTypeColor(Color typeColor) {
        this.typeColor = typeColor;
    }

    public String toString() {
        return typeName;
    }
}
