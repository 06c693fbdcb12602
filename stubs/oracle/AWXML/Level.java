/*
 * Stand-in for the OLAP API's older AWXML class oracle.AWXML.Level: a level of a dimension; the
 * stand-in's MdmDimensionLevel is this view.
 */
package oracle.AWXML;

public interface Level {

    String getName();
}
