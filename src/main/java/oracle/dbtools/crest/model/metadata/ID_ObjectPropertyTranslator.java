package oracle.dbtools.crest.model.metadata;

/**
 * An object that turns the IDs stored for its properties into the objects they name, and back.
 */
public interface ID_ObjectPropertyTranslator {

    /**
     * @param type the property, or null when not known
     * @return the object with the ID, or null if none is found
     */
    public Object translateIdToObject(String type, String ID);

    /**
     * @return the ID of the object held in the property, or null if it has none
     */
    public String translateObjectToID(String type, Object o);
}
