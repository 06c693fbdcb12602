/*
 * Declares an empty marker interface: implementing it adds a type that instanceof can test, but no
 * methods.
 */
package oracle.dbtools.crest.model.design;

public interface ConstrainedObject {
}
