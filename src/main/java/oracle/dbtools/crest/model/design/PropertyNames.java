/*
 * Gives string names to object properties, so code that compares or engineers them refers to each
 * one by a shared constant.
 */
package oracle.dbtools.crest.model.design;

/**
 * Names of the object properties compared and engineered property by property.
 */
public interface PropertyNames {

    /**
     * The values must stay distinct, because two constants with the same text could not be told
     * apart.
     */
    public static final String NAME = "Name";
    public static final String MANDATORY = "Mandatory";
    public static final String DELETE_RULE = "Delete Rule";
    public static final String PCT_FREE = "PCT Free";
    public static final String PCT_USED = "PCT Used";
    public static final String INIT_TRANS = "Initrans";
    public static final String MAX_TRANS = "Maxtrans";
    public static final String SC_BUFFER_POOL = "Buffer Pool";
}
