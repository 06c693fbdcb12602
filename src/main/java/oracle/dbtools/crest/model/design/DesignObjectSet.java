package oracle.dbtools.crest.model.design;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIDObjectSet;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.SegmentNameManager;
import oracle.dbtools.crest.model.SetEvent;
import oracle.dbtools.crest.model.SetListener;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Named, sorted set of the design objects of one kind in a DesignPart. It creates names for new
 * objects, keeps long names unique on rename and tells its SetListeners about added and removed
 * objects.
 */
public abstract class DesignObjectSet extends ModelIDObjectSet {

    private static final Logger LOGGER = new Logger(DesignObjectSet.class);

    /**
     * The set of objects that belong to no set.
     */
    public static final DesignObjectSet NULL_SET = new DesignObjectSet(null) {
        public ModelIDObject createElement(String id) {
            throw new UnsupportedOperationException("NULL_SET holds no objects");
        }

        public Object[] getProtoTypeArray() {
            return DesignObject.PROTOTYPE;
        }

        public String getDefaultNamePrefix() {
            return "Object";
        }

        public void add(ModelObject anObj) {
        }
    };

    private DesignPart designPart;
    private Set listeners = new HashSet();
    private boolean createNameVariants = false;
    /** object ID -> directory segment name */
    private Map segments = new HashMap();

    public DesignObjectSet(DesignPart designPart) {
        this.designPart = designPart;
        if (designPart != null)
            setDesign(designPart.getDesign());
    }

    public DesignPart getDesignPart() {
        return designPart;
    }

    public void add(ModelObject anObj) {
        if (contains(anObj))
            return;
        // The set is given first: sorting on add names an unnamed object from its set.
        if (anObj instanceof DesignObject)
            ((DesignObject)anObj).setDesignObjectSet(this);
        super.add(anObj);
        if (anObj instanceof DesignObject)
            fireSetEvent(SetEvent.OBJECT_ADDED, (DesignObject)anObj);
    }

    public boolean remove(ModelObject anObj) {
        boolean removed = super.remove(anObj);
        if (removed && anObj instanceof DesignObject)
            fireSetEvent(SetEvent.OBJECT_REMOVED, (DesignObject)anObj);
        return removed;
    }

    public void addSetListener(SetListener listener) {
        listeners.add(listener);
    }

    public void removeSetListener(SetListener listener) {
        listeners.remove(listener);
    }

    protected void fireSetEvent(SetEvent event, DesignObject affected) {
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length; i++) {
            try {
                // the event is shared: a listener may have fired it for another set's object
                event.setAffected(affected);
                ((SetListener)all[i]).changed(this, event);
            } catch (Exception e) {
                LOGGER.error("SetListener caused exception", e);
            }
        }
    }

    /**
     * A new name for the object: the set's prefix and the first free number.
     */
    public String createName(DesignObject object) {
        return createName();
    }

    /**
     * Accepts the rename unless another object of the set already has the new long name.
     */
    public boolean changeName(String oldName, String newName, DesignObject object) {
        for (Iterator it = iterator(); it.hasNext();) {
            DesignObject o = (DesignObject)it.next();
            if (o != object && newName.equalsIgnoreCase(o.getLongName()))
                return false;
        }
        if (canSort())
            sort();
        return true;
    }

    public boolean getCreateNameVariants() {
        return createNameVariants;
    }

    public void setCreateNameVariants(boolean createNameVariants) {
        this.createNameVariants = createNameVariants;
    }

    public String createNameVariant(String candidateFullName) {
        return createNameVariant(null, candidateFullName);
    }

    /**
     * The candidate with the first free "_n" suffix, e.g. "HR.EMP_1".
     */
    public String createNameVariant(String packageName, String candidateFullName) {
        for (int i = 1; ; i++) {
            String variant = candidateFullName + getSeparator() + i;
            if (!containsLongName(null, variant))
                return variant;
        }
    }

    public void addSegmentEntry(String segmentName, String objectID, boolean defaultSegmentName) {
        if (objectID != null)
            segments.put(objectID, segmentName);
    }

    /**
     * The directory segment of the object, or "" when it is stored unsegmented.
     */
    public String getSegmentName(DesignObject object) {
        String segment = (String)segments.get(object.getObjectID());
        if (segment == null)
            return "";
        return segment.startsWith(SegmentNameManager.NAME_PREFIX) ? segment : SegmentNameManager.NAME_PREFIX + segment;
    }

    public DesignObject getObjectByID(String id) {
        return (DesignObject)super.getObjectByID(id);
    }

    public DesignObject getObjectByRemoteObjectID(String remoteId) {
        return (DesignObject)super.getObjectByRemoteObjectID(remoteId);
    }

    public int getIndexOf(ModelObject object) {
        return getIndexForChild(object);
    }
}
