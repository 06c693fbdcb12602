/*
 * Stand-in for the IDE platform's oracle.jdeveloper.compare.StreamType: the kind of content a
 * compare is asked for.
 */
package oracle.jdeveloper.compare;

public enum StreamType {
    XML
}
