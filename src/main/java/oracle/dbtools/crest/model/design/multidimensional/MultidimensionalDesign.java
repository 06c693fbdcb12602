/*
 * Holds one multidimensional model as nine typed object sets plus the inherited note set, and maps
 * reading and writing onto them. Each set is made by the reflective ObjectSet and reports changes
 * back to the model as its set listener. While a design is read, createObject turns the type names
 * of getFolderToTypeMap into new objects, and doAfterLoad must run afterwards to rebuild the
 * hierarchy and link wiring and to clear the change flags. Files live under the design's folder
 * mdm/<model ID>, with one subfolder per object kind.
 */
package oracle.dbtools.crest.model.design.multidimensional;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.StorableObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.SetListeningDesignPart;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.multidimensional.DPVMultidimensional;

/**
 * A multidimensional model: cubes, dimensions with their hierarchies and levels, the links
 * between them, measures, slices and measure folders.
 */
public class MultidimensionalDesign extends SetListeningDesignPart {

    public static final String OBJECT_TYPE_NAME = "MultidimensionalModel";

    /**
     * Field initializers run in order and before the constructor body, so every set exists before
     * the model is used, each made with the model as its parent and listener.
     */
    private final DesignObjectSet cubeSet = createSet(Cube.class, "MultidimensionalDesign.Cubes");
    private final DesignObjectSet dimensionSet = createSet(Dimension.class, "MultidimensionalDesign.Dimensions");
    private final DesignObjectSet hierarchySet = createSet(Hierarchy.class, "MultidimensionalDesign.Hierarchies");
    private final DesignObjectSet levelSet = createSet(Level.class, "MultidimensionalDesign.Levels");
    private final DesignObjectSet linkSet = createSet(Link.class, "MultidimensionalDesign.Links");
    private final DesignObjectSet raggedHLinkSet = createSet(RaggedHLink.class, "MultidimensionalDesign.RaggedHLinks");
    private final DesignObjectSet measureSet = createSet(Measure.class, "MultidimensionalDesign.Measures");
    private final DesignObjectSet sliceSet = createSet(Slice.class, "MultidimensionalDesign.Slices");
    private final DesignObjectSet measureFolderSet = createSet(MeasureFolder.class, "MultidimensionalDesign.MeasureFolders");
    /**
     * The folder to type map, built on first use by getFolderToTypeMap.
     */
    private Map f2tMap;

    public MultidimensionalDesign(Design design) {
        super(design);
    }

    /**
     * Gives the set a localized display name and makes this model both its parent and a listener
     * to its changes, so additions and removals reach the model.
     */
    private DesignObjectSet createSet(Class type, String nameKey) {
        ObjectSet set = new ObjectSet(this, type);
        set.setName(Messages.getString(nameKey));
        set.setParent(this);
        set.addSetListener(this);
        return set;
    }

    public String getObjectTypeName() {
        return OBJECT_TYPE_NAME;
    }

    public String getIDPrefix() {
        return "MDDesign"; //$NON-NLS-1$
    }

    public DesignObjectSet getCubeSet() {
        return cubeSet;
    }

    public DesignObjectSet getDimensionSet() {
        return dimensionSet;
    }

    public DesignObjectSet getHierarchySet() {
        return hierarchySet;
    }

    public DesignObjectSet getLevelSet() {
        return levelSet;
    }

    public DesignObjectSet getLinkSet() {
        return linkSet;
    }

    public DesignObjectSet getRaggedHLinkSet() {
        return raggedHLinkSet;
    }

    public DesignObjectSet getMeasureSet() {
        return measureSet;
    }

    public DesignObjectSet getSliceSet() {
        return sliceSet;
    }

    public DesignObjectSet getMeasureFolderSet() {
        return measureFolderSet;
    }

    public Measure createMeasure() {
        return (Measure) measureSet.createElement(null);
    }

    public Slice createSlice() {
        return (Slice) sliceSet.createElement(null);
    }

    public FactEntitiesJoin createFactEntitiesJoin() {
        return new FactEntitiesJoin(this);
    }

    /**
     * Makes the object of a type of getFolderToTypeMap while a design is read.
     */
    public StorableObject createObject(String type, String objectID, String name) {
        DesignObject dob = null;
        // Notes are matched first, case-insensitively, and come from the inherited note set rather
        // than from the typed sets.
        if ("Note".equalsIgnoreCase(type)) { //$NON-NLS-1$
            dob = getNoteSet().createNote(objectID);
        } else {
            // Only these five sets can be filled while reading. A type such as "Measure" or
            // "Slice" matches none of them, so the method returns null.
            DesignObjectSet[] sets = { cubeSet, dimensionSet, levelSet, hierarchySet, linkSet };
            for (int i = 0; i < sets.length; i++) {
                // The prefix is the element class's simple name, so "cube" or "CUBE" matches the
                // Cube set and makes a Cube carrying objectID.
                if (sets[i].getDefaultNamePrefix().equalsIgnoreCase(type))
                    dob = (DesignObject) sets[i].createElement(objectID);
            }
        }
        // A null or empty name keeps the name the new object already has.
        if (dob != null && name != null && name.length() > 0)
            dob.setName(name);
        return dob;
    }

    public Map getFolderToTypeMap() {
        // Built lazily and only once. The LinkedHashMap keeps the insertion order cube, dimension,
        // level, hierarchy, link, note for callers that iterate it.
        if (f2tMap == null) {
            f2tMap = new LinkedHashMap();
            f2tMap.put("cube", "Cube"); //$NON-NLS-1$ //$NON-NLS-2$
            f2tMap.put("dimension", "Dimension"); //$NON-NLS-1$ //$NON-NLS-2$
            f2tMap.put("level", "Level"); //$NON-NLS-1$ //$NON-NLS-2$
            f2tMap.put("hierarchy", "Hierarchy"); //$NON-NLS-1$ //$NON-NLS-2$
            f2tMap.put("link", "Link"); //$NON-NLS-1$ //$NON-NLS-2$
            f2tMap.put("note", "Note"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return f2tMap;
    }

    /**
     * Returns a new list on each call, so callers may change it without touching the model. The
     * note set comes last, after the nine typed sets.
     */
    public List getStorableSets() {
        List l = new ArrayList();
        l.add(cubeSet);
        l.add(dimensionSet);
        l.add(hierarchySet);
        l.add(levelSet);
        l.add(linkSet);
        l.add(raggedHLinkSet);
        l.add(measureSet);
        l.add(sliceSet);
        l.add(measureFolderSet);
        l.add(getNoteSet());
        return l;
    }




    /**
     * The model's objects are kept in the design's folder mdm/&lt;model ID&gt;.
     */
    public String getStoragePath() {
        // With a null or empty design path the model has no location, and null is returned.
        String designBaseDir = getDesign().getStoragePath();
        if (designBaseDir != null && designBaseDir.length() > 0) {
            try {
                // For example, design path /d and model ID m1 give the canonical path /d/mdm/m1.
                return new File(designBaseDir, "mdm/" + getObjectID()).getCanonicalPath(); //$NON-NLS-1$
            } catch (IOException e) {
                // Canonicalization can fail with an I/O error; that also yields null.
                return null;
            }
        }
        return null;
    }

    public String getStorageName() {
        String path = getStoragePath();
        // For the example above, this gives /d/mdm/m1.xml.
        return path == null ? null : path + ".xml"; //$NON-NLS-1$
    }

    /**
     * The file of an object of the model: &lt;storage path&gt;/&lt;folder&gt;/&lt;object ID&gt;.xml.
     */
    static String getStorageName(DesignObject object, String folder) {
        try {
            // For example, folder "cube" and object ID c1 give <model path>/cube/c1.xml. Any
            // exception, such as a failing canonicalization, yields null.
            return new File(object.getDesignPart().getStoragePath(), folder + "/" + object.getObjectID() + ".xml").getCanonicalPath(); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (Exception e) {
            return null;
        }
    }

    public void doAfterLoad() {
        // Registers this model with its design before any of the rewiring below.
        getDesign().addMultidimensionalDesign(this);
        // a hierarchy read from its file names its dimension; the dimension holds it
        for (Iterator it = hierarchySet.iterator(); it.hasNext();) {
            Hierarchy h = (Hierarchy) it.next();
            // A hierarchy with no dimension is skipped.
            if (h.getDimension() != null)
                h.getDimension().addHierarchy(h);
        }
        // the diagram's file keeps the objects' places; the links between them are drawn again
        for (Iterator it = getMainView().getPossibleConnectors().iterator(); it.hasNext();) {
            DesignObject link = (DesignObject) it.next();
            // Only connectors that have no view in the main diagram get a new top view, so links
            // already drawn are not duplicated.
            if (getMainView().getViewFor(link) == null)
                getMainView().createTopViewFor(link);
        }
        // The flags are cleared only after the views are created, so that work does not leave the
        // model or its diagram marked as changed or its object list as modified.
        createFilesMap();
        setLoaded(true);
        getMainView().setDirty(false);
        setDirty(false);
        setObjectListChanged(false);
        // Runs last, after all loaded objects and their IDs are in place.
        checkAndSetIDGenerator();
    }

    public DesignPartView getMainView() {
        // Created on first request and then reused. Its ID is taken once from the application
        // view's ID generator.
        if (mainView == null) {
            mainView = new DPVMultidimensional(getDesign().getAppView(), this);
            mainView.setDPVId(getDesign().getAppView().getIDGenerator().createNewID());
        }
        return mainView;
    }

    protected DesignPartView createDesignPartSubView(String name) {
        DPVMultidimensional dpv = new DPVMultidimensional(getDesign().getAppView(), this);
        dpv.setName(name);
        // The placeholder, not the view itself, is what goes into subViews, with subViews as its
        // parent. The caller receives the view.
        DesignPartViewPlaceHolder ph = new DesignPartViewPlaceHolder(this, dpv);
        ph.setParent(subViews);
        subViews.add(ph);
        return dpv;
    }


    /**
     * A set of the model's objects of one class, made with the class's (DesignPart) constructor.
     */
    private static class ObjectSet extends DesignObjectSet {
        private final Class type;

        /**
         * The type passed in decides what createElement builds, which typed array the set reports
         * and which default name prefix it uses.
         */
        ObjectSet(DesignPart part, Class type) {
            super(part);
            this.type = type;
        }

        public ModelIDObject createElement(String objectID) {
            try {
                // Requires a public constructor that takes a DesignPart, as in Cube(DesignPart).
                // Any reflective failure, or an exception thrown by that constructor, is rethrown
                // as IllegalStateException.
                DesignObject o = (DesignObject) type.getConstructor(DesignPart.class).newInstance(getDesignPart());
                // With a null ID the object keeps whatever ID its constructor gave it; this is how
                // createMeasure and createSlice create objects.
                if (objectID != null)
                    o.setObjectID(objectID);
                // The object is both added to this set and registered with the whole design.
                add(o);
                getDesign().addDesignObject(o);
                return o;
            } catch (Exception e) {
                throw new IllegalStateException("Can not create " + type.getName(), e); //$NON-NLS-1$
            }
        }

        public Object[] getProtoTypeArray() {
            // An empty array of the element class, for example Cube[0], used as the prototype for
            // typed array conversion.
            return (Object[]) java.lang.reflect.Array.newInstance(type, 0);
        }

        public String getDefaultNamePrefix() {
            return type.getSimpleName();
        }
    }
}
