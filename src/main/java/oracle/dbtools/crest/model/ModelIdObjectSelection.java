package oracle.dbtools.crest.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.swingui.ddl.models.DDLTreeNavigationDesign;

/**
 * A node of a selection tree (DDL generation, compare, engineering): an object, whether it is
 * selected, its state in a comparison and the nodes below it. Trees of nodes are walked like
 * other model objects (getNumberOfChildren, getChild).
 */
public class ModelIdObjectSelection extends ModelObject {

    public static final int STATE_UNCHANGED = 0;
    public static final int STATE_NEW = 1;
    public static final int STATE_MODIFIED = 2;
    public static final int STATE_DELETED = 3;

    private ModelIDObject object;
    private boolean selected = true;
    private boolean loaded = true;
    private List children = new ArrayList();
    /** object -> its selection before applySelectionToObjects */
    private Map oldSelection = new HashMap();

    public ModelIdObjectSelection(ModelIDObject object) {
        this.object = object;
    }

    public ModelIDObject getObject() {
        return object;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List getChildren() {
        return children;
    }

    public void add(ModelIdObjectSelection child) {
        children.add(child);
    }

    public int getNumberOfChildren() {
        return children.size();
    }

    public ModelObject getChild(int index) {
        return (ModelObject)children.get(index);
    }

    /**
     * The name of the object, or the name given to the node.
     */
    public String getName() {
        return object == null ? super.getName() : object.getName();
    }

    /**
     * False while the nodes below are still to be built (see load).
     */
    public boolean isLoaded() {
        return loaded;
    }

    protected void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Builds the nodes below; a subclass that fills them lazily does it here.
     */
    public void load() {
        loaded = true;
    }

    /**
     * Marks the objects of this node and the nodes below for generation or not, as the nodes are
     * selected, keeping their former marks for restoreOldSelectionToObjects.
     */
    public void applySelectionToObjects() {
        if (object != null) {
            if (!oldSelection.containsKey(object))
                oldSelection.put(object, Boolean.valueOf(object.isMarkedGenerate()));
            object.setMarkedGenerate(selected);
        }
        for (Iterator it = children.iterator(); it.hasNext();)
            ((ModelIdObjectSelection)it.next()).applySelectionToObjects();
    }

    /**
     * Gives the objects back the marks they had before applySelectionToObjects.
     */
    public void restoreOldSelectionToObjects() {
        for (Iterator it = oldSelection.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry)it.next();
            ((ModelIDObject)e.getKey()).setMarkedGenerate(((Boolean)e.getValue()).booleanValue());
        }
        oldSelection.clear();
        for (Iterator it = children.iterator(); it.hasNext();)
            ((ModelIdObjectSelection)it.next()).restoreOldSelectionToObjects();
    }

    /**
     * Takes the marks of the objects (as a saved selection was read into them) back into this
     * node and the nodes below of the tree.
     */
    public void restoreSelectionToObjects(DDLTreeNavigationDesign tree) {
        if (object != null)
            selected = object.isMarkedGenerate();
        for (Iterator it = children.iterator(); it.hasNext();)
            ((ModelIdObjectSelection)it.next()).restoreSelectionToObjects(tree);
    }

    public String toString() {
        return getName();
    }
}
