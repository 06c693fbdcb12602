/*
 * Stand-in for the OLAP API's older AWXML class oracle.AWXML.Measure: a measure of a cube, known
 * by its ID; the stand-in's MdmMeasure is this view.
 */
package oracle.AWXML;

public interface Measure {

    String getId();
}
