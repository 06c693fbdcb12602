/*
 * Stand-in for the OLAP API's older AWXML class oracle.AWXML.Attribute: an attribute of a
 * dimension, with its name and classification (e.g. MEMBER_LONG_DESCRIPTION); the stand-in's
 * MdmBaseAttribute is this view.
 */
package oracle.AWXML;

public interface Attribute {

    void setName(String name);

    void setClassification(String classification);
}
