/*
 * Models the task diagram of one Transformation: its own set of information stores and a list of
 * input and output parameter objects. It is a design part of its own, with one folder
 * ("infostore") to store objects in, and notes alongside. Loading ends in doAfterLoad, which
 * builds the files map and clears the dirty flags. Every request for a sub view returns the single
 * main view.
 */
package oracle.dbtools.crest.model.design.process;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.process.DPVTransformation;

/**
 * The diagram of a transformation: the information stores it reads and writes and its input
 * and output parameters.
 */
public class TransformationTask extends DesignPart {

    public static final String OBJECT_TYPE_NAME = "TransformationTask";

    private final Transformation transformation;
    private final DesignObjectSet infoStoreSet;
    private final List inOutParams = new ArrayList();

    public TransformationTask(Design design, Transformation transformation) {
        super(design);
        this.transformation = transformation;
        // Reuses the "ProcessModel.InfoStores" name key; unlike the sets in ProcessModel, no set
        // listener is added to this one.
        infoStoreSet = new ProcessObjectSet(this, InfoStore.class, Messages.getString("ProcessModel.InfoStores"));
    }

    public String getObjectTypeName() {
        return OBJECT_TYPE_NAME;
    }

    public String getIDPrefix() {
        return OBJECT_TYPE_NAME;
    }

    public Transformation getTransformation() {
        return transformation;
    }

    public DesignObjectSet getInfoStoreSet() {
        return infoStoreSet;
    }

    public List getInOutParams() {
        return inOutParams;
    }

    /**
     * Linear search that returns the first parameter whose ID equals id. With a null id nothing
     * matches and the result is null.
     */
    public DesignObject getInOutParamsObjectById(String id) {
        for (Iterator i = inOutParams.iterator(); i.hasNext();) {
            DesignObject o = (DesignObject) i.next();
            if (o.getObjectID().equals(id))
                return o;
        }
        return null;
    }

    /**
     * Builds a new map on every call, holding only the infostore folder.
     */
    public Map getFolderToTypeMap() {
        Map m = new LinkedHashMap();
        m.put("infostore", "InfoStore"); //$NON-NLS-1$ //$NON-NLS-2$
        return m;
    }

    public List getStorableSets() {
        List l = new ArrayList();
        l.add(infoStoreSet);
        l.add(getNoteSet());
        return l;
    }

    /**
     * Unlike ProcessModel.doAfterLoad, this does not register with the design or check the ID
     * generator; it only builds the files map, sets the loaded flag and clears both dirty flags.
     */
    public void doAfterLoad() {
        createFilesMap();
        setLoaded(true);
        getMainView().setDirty(false);
        setDirty(false);
    }

    public DesignPartView getMainView() {
        if (mainView == null) {
            mainView = new DPVTransformation(getDesign().getAppView(), this);
            mainView.setDPVId(getDesign().getAppView().getIDGenerator().createNewID());
        }
        return mainView;
    }

    /**
     * The name is ignored, and no placeholder is added, so every sub view request yields the one
     * main view.
     */
    protected DesignPartView createDesignPartSubView(String name) {
        return getMainView();
    }
}
