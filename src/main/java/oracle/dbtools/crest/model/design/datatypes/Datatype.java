package oracle.dbtools.crest.model.design.datatypes;

/**
 * The type of a column or attribute: a physical type of a database, or a user-defined type
 * (structured, collection, distinct).
 */
public interface Datatype {

    public String getName();
}
