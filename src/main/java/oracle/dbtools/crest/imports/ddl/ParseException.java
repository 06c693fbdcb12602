package oracle.dbtools.crest.imports.ddl;

/**
 * Thrown when a statement cannot be read.
 */
public class ParseException extends Exception {

    public ParseException(String message) {
        super(message);
    }
}
