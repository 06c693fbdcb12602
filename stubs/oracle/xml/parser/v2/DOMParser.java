/*
 * Stand-in for the XML parser's oracle.xml.parser.v2.DOMParser. Callers only name the type (a
 * field that is never set); parsing goes through the JDK's javax.xml.parsers.
 */
package oracle.xml.parser.v2;

public class DOMParser {
}
