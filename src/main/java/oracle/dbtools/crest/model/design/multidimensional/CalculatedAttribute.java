/*
 * A plain holder for one calculated attribute: it keeps the level it belongs to and the function
 * text, both set by callers without checks, and reports TYPE_NAME as both its type name and its ID
 * prefix.
 */
package oracle.dbtools.crest.model.design.multidimensional;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * An attribute of a level computed by a function.
 */
public class CalculatedAttribute extends DesignObject {

    public static final String TYPE_NAME = "CalculatedAttribute";

    /** Start of the default names of new calculated attributes. */
    public static final String NAMEPREFIX = "CalcAttr_";

    /**
     * Null until setLevel is called; the setter only assigns, so the level's own lists are not
     * updated by it.
     */
    private Level level;
    /**
     * Starts as an empty string rather than null, so getFunction can be read before any function
     * is set.
     */
    private String function = "";

    public CalculatedAttribute(DesignPart designPart) {
        super(designPart);
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getIDPrefix() {
        return TYPE_NAME;
    }

    public boolean isDesignLevelAccessibleObject() {
        return false;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }
}
