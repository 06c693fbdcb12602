/*
 * A design part for a design's business information that has no diagram and saves nothing through
 * storable sets or folders of its own. The constructor names it after its type. getMainView
 * returns null and asking for a subview throws, so callers must not expect a view from it. Loading
 * only marks it loaded and clean.
 */
package oracle.dbtools.crest.model.businessinfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.DesignPartView;

/**
 * The business information of a design: documents and responsible parties. It has no diagram.
 */
public class BusinessInfoDesign extends DesignPart {

    public static final String OBJECT_TYPE_NAME = "BusinessInfo";

    public BusinessInfoDesign(Design design) {
        super(design);
        setName(OBJECT_TYPE_NAME);
    }

    public String getObjectTypeName() {
        return OBJECT_TYPE_NAME;
    }

    public DesignPartView getMainView() {
        return null;
    }

    protected DesignPartView createDesignPartSubView(String name) {
        // This throws instead of creating a diagram, so code that makes subviews for every design
        // part must skip this one.
        throw new UnsupportedOperationException("Business information has no diagrams");
    }

    public List getStorableSets() {
        // Returns a fresh empty list on each call, so the save code finds no sets here.
        return new ArrayList();
    }

    public void doAfterLoad() {
        setLoaded(true);
        // Clearing dirty after the load means loading does not count as an unsaved change.
        setDirty(false);
    }

    public Map getFolderToTypeMap() {
        return new LinkedHashMap();
    }
}
