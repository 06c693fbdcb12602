package oracle.dbtools.crest.util.propertymap;

/**
 * Turns the values of one type of property into strings and back.
 */
public interface PropertyTranslator {

    /**
     * @return true if this translator handles values of the class.
     */
    public boolean canHandleClass(Class clazz);

    /**
     * @return the value the string stands for; null gives null.
     */
    public Object translateFromString(String value);

    /**
     * @return the value as a string; null gives null.
     */
    public String translateToString(Object value);
}
