/*
 * Names the kinds of change an ObjectListener can be told about and carries the object each change
 * concerns. Each kind is a shared constant identified by its type text. isType matches on that
 * text, so an event built anew with the same text counts as the same kind as the constant. Because
 * the constants are shared, setAffected on one replaces the object seen by everyone holding that
 * constant. The affected object therefore belongs only to the change being sent at that moment.
 */
package oracle.dbtools.crest.model;

/**
 * Kind of change passed to ObjectListener.changed. The shared constants are reused for every
 * change of their kind; the object that changed is set on the event before it is sent.
 */
public class ObjectChangeEvent {

    /**
     * The text both identifies the kind for isType and is what toString shows.
     */
    public static final ObjectChangeEvent NAME_CHANGED = new ObjectChangeEvent("Name changed");
    public static final ObjectChangeEvent OBJECT_REMOVED = new ObjectChangeEvent("Object removed");
    public static final ObjectChangeEvent OBJECT_ID_CHANED = new ObjectChangeEvent("Object ID changed");
    public static final ObjectChangeEvent CHANGER_CHANGED = new ObjectChangeEvent("Changer changed");
    public static final ObjectChangeEvent PK_CHANGED = new ObjectChangeEvent("PK changed");
    public static final ObjectChangeEvent PK_REMOVED = new ObjectChangeEvent("PK removed");
    public static final ObjectChangeEvent KEY_CHANGED_TO_PK = new ObjectChangeEvent("Key changed to PK");
    public static final ObjectChangeEvent KEY_CHANGED_NO_PK = new ObjectChangeEvent("Key changed to no PK");
    public static final ObjectChangeEvent KEY_CHANGED_TO_UNIQUE = new ObjectChangeEvent("Key changed to unique");
    public static final ObjectChangeEvent KEY_CHANGED_NO_UNIQUE = new ObjectChangeEvent("Key changed to not unique");
    public static final ObjectChangeEvent CONNECTION_ADDED = new ObjectChangeEvent("Connection added");
    public static final ObjectChangeEvent CONNECTION_REMOVED = new ObjectChangeEvent("Connection removed");
    public static final ObjectChangeEvent ENTITY_IN_RELATION_REMOVED = new ObjectChangeEvent("Entity in relation removed");
    public static final ObjectChangeEvent HIERARCHICAL_PARENT_CHANGED = new ObjectChangeEvent("Hierarchical parent changed");
    public static final ObjectChangeEvent RELATION_CARDINALITY_CHANGED = new ObjectChangeEvent("Relation cardinality changed");
    public static final ObjectChangeEvent RELATION_ENDPOINT_CHANGED = new ObjectChangeEvent("Relation end point changed");
    public static final ObjectChangeEvent FKINDEX_ADDED = new ObjectChangeEvent("FK index added");
    public static final ObjectChangeEvent FKINDEX_REMOVED = new ObjectChangeEvent("FK index removed");
    public static final ObjectChangeEvent DOMAIN_CHANGED = new ObjectChangeEvent("Domain changed");
    public static final ObjectChangeEvent LOGICALDATATYPE_CHANGED = new ObjectChangeEvent("Logical data type changed");
    public static final ObjectChangeEvent USE_DEFAULT_CHANGED = new ObjectChangeEvent("Use default changed");
    public static final ObjectChangeEvent TOPVIEW_REMOVED = new ObjectChangeEvent("Top view removed");

    private String type;
    /**
     * Null until setAffected is called. It is not part of the kind, so isType ignores it.
     */
    private ModelIDObject affected;

    public ObjectChangeEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public boolean isType(ObjectChangeEvent event) {
        // The same instance matches at once. Otherwise the type texts are compared: new
        // ObjectChangeEvent("PK changed").isType(PK_CHANGED) is true. A null argument gives false.
        // When the argument is another instance, type must not be null, because type.equals is
        // called on it.
        return this == event || (event != null && type.equals(event.getType()));
    }

    public ModelIDObject getAffected() {
        return affected;
    }

    /**
     * On a shared constant this replaces the object for every holder. Set it just before the event
     * is sent.
     */
    public void setAffected(ModelIDObject affected) {
        this.affected = affected;
    }

    public String toString() {
        return type;
    }
}
