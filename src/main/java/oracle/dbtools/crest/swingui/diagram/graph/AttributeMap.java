package oracle.dbtools.crest.swingui.diagram.graph;

import java.util.Hashtable;
import java.util.Map;

/**
 * Attributes of a diagram cell (points, bounds, colors, line width), keyed by the names in
 * DiagramConstants.
 */
public class AttributeMap extends Hashtable {

    public AttributeMap() {
        super();
    }

    public AttributeMap(Map map) {
        super(map);
    }

    /**
     * Puts every entry of change into this map, then drops the keys the change lists for removal.
     */
    public void applyChange(Map change) {
        Object[] remove = DiagramConstants.getRemoveAttributes(change);
        putAll(change);
        remove(DiagramConstants.REMOVEATTRIBUTES);
        if (remove != null) {
            for (int i = 0; i < remove.length; i++) {
                remove(remove[i]);
            }
        }
    }
}
