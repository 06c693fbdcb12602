package oracle.dbtools.crest.imports.ddl;

/**
 * Thrown when a statement refers to an object that the model does not hold.
 */
public class ObjectDoesNotExistException extends Exception {

    public ObjectDoesNotExistException(String objectName) {
        super(objectName + " does not exist");
    }
}
