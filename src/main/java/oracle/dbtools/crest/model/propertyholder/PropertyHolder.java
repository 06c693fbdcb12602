/*
 * Declares an empty public class with no fields or methods of its own.
 */
package oracle.dbtools.crest.model.propertyholder;

public class PropertyHolder {
}
