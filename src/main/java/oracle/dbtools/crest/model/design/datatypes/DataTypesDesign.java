/*
 * Holds the data types part of a design as six TypeSet containers: structured, collection and
 * distinct types, methods, reference lines and inheritance lines. Each set is named from the
 * message bundle, parented to this part and registered with it as set listener. While a design is
 * read, getFolderToTypeMap supplies folder-to-type pairs, createObject builds each object from its
 * type name, and doAfterLoad registers the part and clears the dirty flags. TypeSet builds members
 * through a constructor that takes one DesignPart, and storageName places each stored object's XML
 * file under a per-type folder.
 */
package oracle.dbtools.crest.model.design.datatypes;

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
import oracle.dbtools.crest.swingui.datatypes.DPVDataTypesSubView;

/**
 * The data types model of a design: structured types with their methods, collection types,
 * distinct types, and the reference and inheritance lines between structured types.
 */
public class DataTypesDesign extends SetListeningDesignPart {

    public static final String OBJECT_TYPE_NAME = "DataTypesModel";

    /**
     * Field initialisers call init, which registers this object as listener while its constructor
     * is still running. The cast holds because init returns the very set it was given.
     */
    private final StructuredTypeSet structuredTypeSet = (StructuredTypeSet) init(new StructuredTypeSet(this), "DataTypesDesign.StructuredTypes");
    private final TypeSet collectionTypeSet = init(new TypeSet(this, CollectionType.class), "DataTypesDesign.CollectionTypes");
    private final TypeSet distinctTypeSet = init(new TypeSet(this, DistinctType.class), "DataTypesDesign.DistinctTypes");
    private final TypeSet methodSet = init(new TypeSet(this, Method.class), "DataTypesDesign.Methods");
    private final TypeSet referenceSet = init(new TypeSet(this, DTReference.class), "DataTypesDesign.References");
    private final TypeSet inheritanceRelationSet = init(new TypeSet(this, DTInheritance.class), "DataTypesDesign.Inheritances");
    /**
     * Built on the first getFolderToTypeMap call and reused afterwards.
     */
    private Map f2tMap;

    public DataTypesDesign(Design design) {
        super(design);
    }

    /**
     * Sets name, parent and listener in one place so every set is wired the same way.
     */
    private TypeSet init(TypeSet set, String nameKey) {
        set.setName(Messages.getString(nameKey));
        set.setParent(this);
        set.addSetListener(this);
        return set;
    }

    public String getObjectTypeName() {
        return OBJECT_TYPE_NAME;
    }

    public String getIDPrefix() {
        return "DTDesign"; //$NON-NLS-1$
    }

    public StructuredTypeSet getStructuredTypeSet() {
        return structuredTypeSet;
    }

    public TypeSet getCollectionTypeSet() {
        return collectionTypeSet;
    }

    public TypeSet getDistinctTypeSet() {
        return distinctTypeSet;
    }

    public TypeSet getMethodSet() {
        return methodSet;
    }

    public TypeSet getReferenceSet() {
        return referenceSet;
    }

    public TypeSet getInheritanceRelationSet() {
        return inheritanceRelationSet;
    }

    /**
     * A null ID keeps the ID that the set generates.
     */
    public StructuredType createStructuredType() {
        return (StructuredType) structuredTypeSet.createElement(null);
    }

    public CollectionType createCollectionType() {
        return (CollectionType) collectionTypeSet.createElement(null);
    }

    public DistinctType createDistinctType() {
        return (DistinctType) distinctTypeSet.createElement(null);
    }

    /**
     * Makes the object of a type of getFolderToTypeMap while a design is read.
     */
    public StorableObject createObject(String type, String objectID, String name) {
        // Stays null for a type name that no branch matches, and that null is what is returned.
        DesignObject dob = null;
        if ("Note".equalsIgnoreCase(type)) { //$NON-NLS-1$
            dob = getNoteSet().createNote(objectID);
        } else {
            // Matches the file's type name against each set's simple class name, ignoring case.
            // For example, "structuredtype" hits structuredTypeSet. Method, DTReference and
            // DTInheritance sets are not in this array, so those names yield null. The class names
            // differ, so at most one set matches.
            TypeSet[] sets = { structuredTypeSet, collectionTypeSet, distinctTypeSet };
            for (int i = 0; i < sets.length; i++) {
                if (sets[i].getDefaultNamePrefix().equalsIgnoreCase(type))
                    dob = (DesignObject) sets[i].createElement(objectID);
            }
        }
        // A null or empty name leaves the object's name as it was on creation.
        if (dob != null && name != null && name.length() > 0)
            dob.setName(name);
        return dob;
    }


    /**
     * The file of an object of the model: &lt;storage path&gt;/&lt;folder&gt;/&lt;object ID&gt;.xml, or
     * null when the path can not be resolved.
     */
    static String storageName(DesignObject object, String folder) {
        try {
            // The path is made canonical. For example, storage path /d/m, folder distincttype and
            // ID X give /d/m/distincttype/X.xml. An IOException from resolving it yields null.
            return new File(object.getDesignPart().getStoragePath(), folder + "/" + object.getObjectID() + ".xml").getCanonicalPath(); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The LinkedHashMap keeps insertion order, so callers see structuredtype, collectiontype,
     * distincttype, note. These folder keys match the names used by each type's getStorageName.
     */
    public Map getFolderToTypeMap() {
        if (f2tMap == null) {
            f2tMap = new LinkedHashMap();
            f2tMap.put("structuredtype", StructuredType.TYPE_NAME); //$NON-NLS-1$
            f2tMap.put("collectiontype", CollectionType.TYPE_NAME); //$NON-NLS-1$
            f2tMap.put("distincttype", DistinctType.TYPE_NAME); //$NON-NLS-1$
            f2tMap.put("note", "Note"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return f2tMap;
    }

    /**
     * A new list on each call. Only these four sets are returned; the method, reference and
     * inheritance sets are left out.
     */
    public List getStorableSets() {
        List l = new ArrayList();
        l.add(structuredTypeSet);
        l.add(collectionTypeSet);
        l.add(distinctTypeSet);
        l.add(getNoteSet());
        return l;
    }




    /**
     * Registers with the design and builds the files map before marking the part loaded. The dirty
     * and list-changed flags are cleared after that, and the ID generator is checked last.
     * getMainView creates the view here if none exists yet.
     */
    public void doAfterLoad() {
        getDesign().setDataTypesDesign(this);
        createFilesMap();
        setLoaded(true);
        getMainView().setDirty(false);
        setDirty(false);
        setObjectListChanged(false);
        checkAndSetIDGenerator();
    }

    public DesignPartView getMainView() {
        // Created once; the view's ID comes from the application view's ID generator only on that
        // first creation.
        if (mainView == null) {
            mainView = new DPVDataTypesSubView(getDesign().getAppView(), this);
            mainView.setDPVId(getDesign().getAppView().getIDGenerator().createNewID());
        }
        return mainView;
    }

    protected DesignPartView createDesignPartSubView(String name) {
        // Each new sub view is wrapped in a placeholder, which is parented to and added to
        // subViews. The view itself is returned.
        DPVDataTypesSubView dpv = new DPVDataTypesSubView(getDesign().getAppView(), this);
        dpv.setName(name);
        DesignPartViewPlaceHolder ph = new DesignPartViewPlaceHolder(this, dpv);
        ph.setParent(subViews);
        subViews.add(ph);
        return dpv;
    }


    /**
     * A set of the model's objects of one class, made with the class's (DesignPart) constructor.
     */
    public static class TypeSet extends DesignObjectSet {
        /**
         * The member class: it drives construction, the prototype array and the default name
         * prefix.
         */
        private final Class type;

        public TypeSet(DesignPart part, Class type) {
            super(part);
            this.type = type;
        }

        /**
         * A non-null objectID replaces the generated ID. The new object is added to this set.
         */
        public ModelIDObject createElement(String objectID) {
            DesignObject o;
            // Method has no constructor that takes only a DesignPart, so it is built directly with
            // a null owner. StructuredType.addMethod sets the owner later.
            if (type == Method.class) {
                o = new Method(getDesignPart(), null);
            } else {
                try {
                    // Needs a public constructor that takes exactly one DesignPart. Any failure,
                    // including an exception thrown inside that constructor, becomes an
                    // IllegalStateException with the cause attached.
                    o = (DesignObject) type.getConstructor(DesignPart.class).newInstance(getDesignPart());
                } catch (Exception e) {
                    throw new IllegalStateException("Can not create " + type.getName(), e); //$NON-NLS-1$
                }
            }
            // Applied before add, so the object enters the set with its final ID.
            if (objectID != null)
                o.setObjectID(objectID);
            add(o);
            return o;
        }

        /**
         * The object with the name in the schema, or null; an object with no schema matches any.
         */
        public DesignObject getBySchemaAndName(String schema, String name) {
            for (Iterator i = iterator(); i.hasNext();) {
                DesignObject o = (DesignObject) i.next();
                // A linear scan that returns the first hit in iteration order, comparing names
                // ignoring case. A null schema argument, or an object with an empty schema, skips
                // the schema test. For example, looking up (HR, ADDR_T) finds an ADDR_T whose
                // schema is "" or "hr".
                if (o.getName().equalsIgnoreCase(name) && (schema == null || o.getSchema().length() == 0 || schema.equalsIgnoreCase(o.getSchema())))
                    return o;
            }
            return null;
        }

        public Object[] getProtoTypeArray() {
            // A zero-length array whose component type is the member class.
            return (Object[]) java.lang.reflect.Array.newInstance(type, 0);
        }

        public String getDefaultNamePrefix() {
            // The simple class name, for example "CollectionType"; createObject compares file type
            // names against it.
            return type.getSimpleName();
        }
    }
}
