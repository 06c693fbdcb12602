/*
 * Stand-in for the OLAP API's older AWXML class oracle.AWXML.Dimension: a dimension of an
 * analytic workspace with its levels and hierarchies. The stand-in's MdmPrimaryDimension is this
 * view, so the dimensions AW.getDimensions lists are read through it.
 */
package oracle.AWXML;

import java.util.List;

public interface Dimension {

    String getName();

    /** The levels, as Level. */
    List getLevels();

    /** The hierarchies, as Hierarchy. */
    List getHierarchies();

    /** A new attribute of the dimension, named through setName. */
    Attribute createAttribute();
}
