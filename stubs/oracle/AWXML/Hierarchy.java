/*
 * Stand-in for the OLAP API's older AWXML class oracle.AWXML.Hierarchy: a hierarchy of a
 * dimension; the stand-in's MdmHierarchy is this view.
 */
package oracle.AWXML;

public interface Hierarchy {

    String getName();
}
