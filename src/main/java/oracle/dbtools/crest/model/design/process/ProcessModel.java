/*
 * Owns the process model of a design: one object set per kind of process object, a lazily made
 * measurement set, the data flow diagrams, and the diagram views. While a design is read,
 * createObject turns each stored type name into a new element of the matching set, and doAfterLoad
 * then finishes the load. The model listens to every set it creates, including the measurement
 * set. Objects find their files through the shared storageName, under the folders listed by
 * getFolderToTypeMap.
 */
package oracle.dbtools.crest.model.design.process;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.StorableObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.SetListeningDesignPart;
import oracle.dbtools.crest.model.design.MeasurementSet;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.process.DPVProcess;

/**
 * The process model of a design: processes, transformations, information stores and structures,
 * external data, measurements, and the data flow diagrams drawn of them.
 */
public class ProcessModel extends SetListeningDesignPart {

    public static final String OBJECT_TYPE_NAME = "ProcessModel";

    /**
     * These initializers run after super(design) returns and before the constructor body, so
     * createSet can already pass this as the sets' part and listener.
     */
    private final DesignObjectSet processSet = createSet(Process.class, "ProcessModel.Processes");
    private final DesignObjectSet transformationSet = createSet(Transformation.class, "ProcessModel.Transformations");
    private final DesignObjectSet infoStoreSet = createSet(InfoStore.class, "ProcessModel.InfoStores");
    private final DesignObjectSet infoStructureSet = createSet(InfoStructure.class, "ProcessModel.InfoStructures");
    private final DesignObjectSet externalDataSet = createSet(ExternalData.class, "ProcessModel.ExternalData");
    /**
     * Made on the first call to getMeasurementSet; read it only through that method, since the
     * field stays null until then.
     */
    private MeasurementSet measurementSet;
    private final List dataFlowDesigns = new ArrayList();
    private Map f2tMap;

    public ProcessModel(Design design) {
        super(design);
    }

    private DesignObjectSet createSet(Class type, String nameKey) {
        // The name key is looked up in Messages, so a key missing from the bundle shows as "!key!"
        // in the set's name.
        DesignObjectSet set = new ProcessObjectSet(this, type, Messages.getString(nameKey));
        set.addSetListener(this);
        return set;
    }

    public String getObjectTypeName() {
        return OBJECT_TYPE_NAME;
    }

    public String getIDPrefix() {
        return "ProcessModel"; //$NON-NLS-1$
    }

    public DesignObjectSet getProcessSet() {
        return processSet;
    }

    public DesignObjectSet getTransformationSet() {
        return transformationSet;
    }

    public DesignObjectSet getInfoStoreSet() {
        return infoStoreSet;
    }

    public DesignObjectSet getInfoStructureSet() {
        return infoStructureSet;
    }

    public DesignObjectSet getExternalDataSet() {
        return externalDataSet;
    }

    public MeasurementSet getMeasurementSet() {
        // Lazy creation also gives the set its parent and registers this model as its listener,
        // matching what createSet does for the other sets.
        if (measurementSet == null) {
            measurementSet = new MeasurementSet(this);
            measurementSet.setName(Messages.getString("ProcessModel.Measurements"));
            measurementSet.setParent(this);
            measurementSet.addSetListener(this);
        }
        return measurementSet;
    }

    /**
     * The data flow diagrams of the model, the top level ones and those of process
     * decompositions.
     */
    public List getDataFlowDesigns() {
        return dataFlowDesigns;
    }

    /**
     * A new data flow diagram; parentProcess is the process it decomposes, or null for a top
     * level one.
     */
    public DataFlowDesign createDataFlowDesign(Process parentProcess) {
        // The diagram is recorded in dataFlowDesigns here, so callers should not add it to that
        // list a second time.
        DataFlowDesign dfd = new DataFlowDesign(getDesign(), this, parentProcess);
        dataFlowDesigns.add(dfd);
        return dfd;
    }

    /**
     * Makes the object of a type of getFolderToTypeMap while a design is read.
     */
    public StorableObject createObject(String type, String objectID, String name) {
        DesignObject dob = null;
        // Notes have no ProcessObjectSet, so they take their own path through the note set.
        if ("Note".equalsIgnoreCase(type)) { //$NON-NLS-1$
            dob = getNoteSet().createNote(objectID);
        } else {
            // The loop does not stop at a match, and a type the loop does not match leaves dob
            // null, which is returned as is. Matching ignores case against the simple class name,
            // so "infostore" finds the InfoStore set.
            for (Object set : getStorableSets()) {
                if (set instanceof ProcessObjectSet && ((ProcessObjectSet) set).getDefaultNamePrefix().equalsIgnoreCase(type))
                    dob = (DesignObject) ((ProcessObjectSet) set).createElement(objectID);
            }
        }
        // An empty or null name keeps whatever name the new object already has.
        if (dob != null && name != null && name.length() > 0)
            dob.setName(name);
        return dob;
    }


    /**
     * The file of an object of the model: &lt;storage path&gt;/&lt;folder&gt;/&lt;object ID&gt;.xml, or
     * null when the path can not be resolved.
     */
    static String storageName(DesignObject object, String folder) {
        // For example, an object with ID P1 and folder "process" maps to <storage
        // path>/process/P1.xml, with "." and ".." segments resolved by getCanonicalPath.
        try {
            return new File(object.getDesignPart().getStoragePath(), folder + "/" + object.getObjectID() + ".xml").getCanonicalPath(); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Built once and kept; the LinkedHashMap keeps the folders in the order they are put in.
     */
    public Map getFolderToTypeMap() {
        if (f2tMap == null) {
            f2tMap = new LinkedHashMap();
            f2tMap.put("process", "Process"); //$NON-NLS-1$ //$NON-NLS-2$
            f2tMap.put("transformation", "Transformation"); //$NON-NLS-1$ //$NON-NLS-2$
            f2tMap.put("infostore", "InfoStore"); //$NON-NLS-1$ //$NON-NLS-2$
            f2tMap.put("infostructure", "InfoStructure"); //$NON-NLS-1$ //$NON-NLS-2$
            f2tMap.put("externaldata", "ExternalData"); //$NON-NLS-1$ //$NON-NLS-2$
            f2tMap.put("note", "Note"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return f2tMap;
    }

    /**
     * Returns a new list on each call, in a fixed order, with the note set last; createObject
     * depends on this list to find its sets.
     */
    public List getStorableSets() {
        List l = new ArrayList();
        l.add(processSet);
        l.add(transformationSet);
        l.add(infoStoreSet);
        l.add(infoStructureSet);
        l.add(externalDataSet);
        l.add(getNoteSet());
        return l;
    }




    /**
     * Registers the model with its design first, then builds the files map and marks the model
     * loaded. The main view and the model are marked clean only after that, so the freshly read
     * model starts out unchanged. The ID generator is checked last, once every loaded object is in
     * place.
     */
    public void doAfterLoad() {
        getDesign().setProcessModel(this);
        createFilesMap();
        setLoaded(true);
        getMainView().setDirty(false);
        setDirty(false);
        setObjectListChanged(false);
        checkAndSetIDGenerator();
    }

    public DesignPartView getMainView() {
        if (mainView == null) {
            // A view made on first use gets a new ID from the application view's shared generator.
            mainView = new DPVProcess(getDesign().getAppView(), this);
            mainView.setDPVId(getDesign().getAppView().getIDGenerator().createNewID());
        }
        return mainView;
    }

    /**
     * Each call makes a separate view and wraps it in a placeholder, which is parented to subViews
     * and added to it.
     */
    protected DesignPartView createDesignPartSubView(String name) {
        DPVProcess dpv = new DPVProcess(getDesign().getAppView(), this);
        dpv.setName(name);
        DesignPartViewPlaceHolder ph = new DesignPartViewPlaceHolder(this, dpv);
        ph.setParent(subViews);
        subViews.add(ph);
        return dpv;
    }

}
