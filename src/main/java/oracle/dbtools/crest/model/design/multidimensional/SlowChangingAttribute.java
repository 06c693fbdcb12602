/*
 * Describes a level's attribute that changes slowly over time. An instance is built either new,
 * with a fresh global ID, or as a copy of another that keeps the other's ID. Both public
 * constructors go through a private one that sets the name and picks the ID. The change type is
 * one of the TYPES strings, starting at TYPES[0], and the history list is filled through
 * addHistoryAttribute or directly through the returned list.
 */
package oracle.dbtools.crest.model.design.multidimensional;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.DesignObject;

/**
 * A descriptive attribute of a level: the entity attribute it shows, how changes to it are kept
 * (one of TYPES) and, for TYPES[3], the attributes that hold its earlier values.
 */
public class SlowChangingAttribute extends DesignObject {

    public static final String TYPE_NAME = "SlowChangingAttribute";

    /**
     * The setter does not check the value against these entries.
     */
    public static final String[] TYPES = new String[] { "Type 0", "Type 1", "Type 2", "Type 3" };

    private ContainedObject attribute;
    private String type = TYPES[0];
    private boolean indexed;
    /**
     * Entries are the attributes added through addHistoryAttribute. Callers can also change the
     * list directly through getHistoryAttributes.
     */
    private final List historyAttributes = new ArrayList();

    public SlowChangingAttribute(Level level, String name) {
        // A new attribute: passing a null ID makes the private constructor create a fresh global
        // ID.
        this(level, name, null);
    }

    /**
     * A copy of other for the same level, with the same ID.
     */
    public SlowChangingAttribute(Level level, SlowChangingAttribute other) {
        this(level, other.getName(), other.getObjectID());
        // The copy shares the same attribute object. The history list is a new list holding the
        // same entries, so changes to one list do not affect the other.
        attribute = other.attribute;
        type = other.type;
        indexed = other.indexed;
        historyAttributes.addAll(other.historyAttributes);
    }

    private SlowChangingAttribute(Level level, String name, String objectID) {
        super(level.getDesignPart());
        // The name field is assigned directly, without going through a setter.
        this.name = name;
        // Null means a new object that needs a fresh global ID. Otherwise the given ID is kept, as
        // the copy constructor does.
        if (objectID == null)
            createGlobalID();
        else
            setObjectID(objectID);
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

    public ContainedObject getAttribute() {
        return attribute;
    }

    public void setAttribute(ContainedObject attribute) {
        this.attribute = attribute;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isIndexed() {
        return indexed;
    }

    public void setIndexed(boolean indexed) {
        this.indexed = indexed;
    }

    public List getHistoryAttributes() {
        return historyAttributes;
    }

    public void addHistoryAttribute(ContainedObject attribute) {
        historyAttributes.add(attribute);
    }
}
