package oracle.dbtools.crest.model.design.impact;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;

/**
 * A node of an impact analysis tree: an object, with one group node for each kind of object a
 * change to it affects.
 */
public abstract class ImpA_Object extends CompareObjectSelection {

    /**
     * @param parent the node this one is shown under, or null for the root
     * @param fill whether the groups of affected objects are made now
     */
    public ImpA_Object(DesignObject object, CompareObjectSelection parent, boolean fill) {
        super(object);
        if (object != null) {
            setDesign(object.getDesign());
        }
        if (parent != null) {
            parent.addChild(this);
        }
        if (fill && object != null) {
            fillChildren();
        }
    }

    protected abstract void fillChildren();

    /**
     * A group node under this one, with a node for each object; nothing when there are none.
     */
    protected void addGroup(String key, Collection objects) {
        if (objects == null || objects.isEmpty()) {
            return;
        }
        CompareObjectSelection group = new CompareObjectSelection(Messages.getString(key));
        addChild(group);
        for (Iterator it = objects.iterator(); it.hasNext();) {
            group.addChild(new CompareObjectSelection((ModelIDObject)it.next()));
        }
    }

    /**
     * The objects the object is mapped to in the other models.
     */
    protected static List getMappedObjects(DesignObject object) {
        List result = new ArrayList();
        if (object.getDesign() == null || object.getDesign().getExtendedMap() == null) {
            return result;
        }
        Iterator it = object.getDesign().getExtendedMap().getOrCreateCollector(object).getAllMappings().iterator();
        while (it.hasNext()) {
            XtdMapping m = (XtdMapping)it.next();
            DesignObject o = m.isDeleted() ? null : m.getObjectMappedTo(object);
            if (o != null && !result.contains(o)) {
                result.add(o);
            }
        }
        return result;
    }
}
