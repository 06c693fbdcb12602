package oracle.dbtools.crest.imports;

/**
 * Constants shared by the statement parsers.
 */
public interface StatementsConstants {
}
