/*
 * Models a dimension hierarchy as an AbstractMDObject, so besides its dimension and its ordered
 * level list it also carries the link connections and analytic-workspace names of the base class.
 * Three independent flags mark it as the default, ragged or value-based hierarchy. Their setters
 * only assign, so setting one hierarchy as default does not clear the flag on other hierarchies of
 * the same dimension.
 */
package oracle.dbtools.crest.model.design.multidimensional;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.DesignPart;

/**
 * A hierarchy of a dimension: its levels from the base level up.
 */
public class Hierarchy extends AbstractMDObject {

    public static final String TYPE_NAME = "Hierarchy";

    private Dimension dimension;
    /**
     * Final, and getLevels returns this very list, so caller edits change the hierarchy directly
     * and nothing is notified.
     */
    private final List levels = new ArrayList();
    private boolean defaultHierarchy;
    private boolean raggedHierarchy;
    private boolean valueBasedHierarchy;

    public Hierarchy(DesignPart designPart) {
        super(designPart);
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getIDPrefix() {
        return TYPE_NAME;
    }

    public boolean isDesignLevelAccessibleObject() {
        return true;
    }

    public String getStorageName() {
        // The name comes from MultidimensionalDesign.getStorageName, given this object and the
        // fixed kind "hierarchy".
        return MultidimensionalDesign.getStorageName(this, "hierarchy"); //$NON-NLS-1$
    }

    public Dimension getDimension() {
        return dimension;
    }

    public void setDimension(Dimension dimension) {
        this.dimension = dimension;
    }

    /**
     * The levels in order, the base level first; callers change the list directly.
     */
    public List getLevels() {
        return levels;
    }

    /**
     * True when the hierarchy holds exactly these levels in this order.
     */
    public boolean isEqualToLevelList(List otherLevels) {
        // Relies on List.equals: both lists must have the same size and elements that are equal
        // pairwise in order, so [Day, Month] does not match [Month, Day]. Passing null gives
        // false.
        return levels.equals(otherLevels);
    }

    public boolean isDefaultHierarchy() {
        return defaultHierarchy;
    }

    public void setDefaultHierarchy(boolean defaultHierarchy) {
        this.defaultHierarchy = defaultHierarchy;
    }

    public boolean isRaggedHierarchy() {
        return raggedHierarchy;
    }

    public void setRaggedHierarchy(boolean raggedHierarchy) {
        this.raggedHierarchy = raggedHierarchy;
    }

    public boolean isValueBasedHierarchy() {
        return valueBasedHierarchy;
    }

    public void setValueBasedHierarchy(boolean valueBasedHierarchy) {
        this.valueBasedHierarchy = valueBasedHierarchy;
    }
}
