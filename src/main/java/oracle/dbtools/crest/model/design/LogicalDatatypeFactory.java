package oracle.dbtools.crest.model.design;

/**
 * Handed to the readers of data type statements, which make logical data types with it.
 */
public class LogicalDatatypeFactory {
}
