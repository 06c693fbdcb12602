/*
 * Stand-in for the OLAP API's older AWXML class oracle.AWXML.Cube: a cube of an analytic
 * workspace; the stand-in's MdmCube is this view. Callers only name the type.
 */
package oracle.AWXML;

public interface Cube {
}
