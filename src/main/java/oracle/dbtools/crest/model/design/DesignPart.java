package oracle.dbtools.crest.model.design;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.undo.UndoableEdit;

import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.SubViewObjectSet;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.undo.CreateDO_Edit;
import oracle.dbtools.crest.model.design.undo.DesignUndoManager;
import oracle.dbtools.crest.model.design.undo.RemoveDO_Edit;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.search.SearchSet;
import oracle.dbtools.crest.swingui.wizards.reports.ReportConstants;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * A model inside a design (logical, relational, process, ...): its main view and subviews, its
 * notes and labels, its undo manager, the RDBMS site it is shown for and the listeners told
 * about added and removed objects.
 */
public abstract class DesignPart extends DesignObject {

    private static final Logger LOGGER = new Logger(DesignPart.class);

    protected DesignPartView mainView;
    protected SubViewObjectSet subViews = new SubViewObjectSet(this);
    private DesignPartViewPlaceHolder mainDPVPlaceHolder;

    private NoteSet noteSet;
    private DesignObjectSet labelSet;
    private DesignObjectSet diagramViewSet;

    private DesignUndoManager undoManager = new DesignUndoManager();
    private List designPartListeners = new ArrayList();

    private boolean loaded = false;
    private boolean objectListChanged = false;
    private boolean deleting = false;
    private RDBMSSite selectedRDBMSSite;
    private List lastSearchResult = new ArrayList();

    public DesignPart() {
        super(null);
        this.name = null;
    }

    public DesignPart(Design design) {
        this();
        setDesign(design);
    }

    public String getName() {
        return name;
    }

    public DesignPart getDesignPart() {
        return this;
    }

    public boolean isDesignLevelAccessibleObject() {
        return true;
    }

    public abstract DesignPartView getMainView();

    protected abstract DesignPartView createDesignPartSubView(String name);

    /**
     * A new subview with the next free default name and, as the main view, an ID of its own by
     * which its file is written and found again.
     */
    public DesignPartView createDesignPartSubView() {
        DesignPartView dpv = createDesignPartSubView(subViews.createName());
        if (dpv != null && dpv.getDPVId() == null) {
            dpv.setDPVId(getDesign().getAppView().getIDGenerator().createNewID());
            dpv.getPlaceHolder().setObjectID(dpv.getDPVId());
        }
        return dpv;
    }

    public abstract List getStorableSets();

    public abstract void doAfterLoad();

    public abstract Map getFolderToTypeMap();

    public void setMainViewVisible(boolean visible) {
        setMainViewVisible(visible, null);
    }

    public void setMainViewVisible(boolean visible, ProgressDialog monitor) {
        getMainView().setVisible(visible);
    }

    /**
     * The ID of the main diagram (none for models without diagrams), kept in the model's file so
     * that the diagram's own file is found again when the model is read.
     */
    public String getMainViewID() {
        return getMainView() == null ? null : getMainView().getDPVId();
    }

    public void setMainViewID(String id) {
        if (getMainView() != null) {
            getMainView().setDPVId(id);
        }
    }

    public DesignPartViewPlaceHolder getMainDPVPlaceHolder() {
        if (mainDPVPlaceHolder == null)
            mainDPVPlaceHolder = new DesignPartViewPlaceHolder(this, getMainView());
        return mainDPVPlaceHolder;
    }

    public SubViewObjectSet getDesignSubviews() {
        return subViews;
    }

    /**
     * Takes the subview out of this model and out of the design.
     */
    public void deleteSubview(DesignPartView dpv) {
        Object[] all = subViews.toArray();
        for (int i = 0; i < all.length; i++) {
            if (((DesignPartViewPlaceHolder)all[i]).getDesignPartView() == dpv)
                subViews.remove((DesignPartViewPlaceHolder)all[i]);
        }
        getDesign().removeDesignPartView(dpv);
    }

    public DesignPartView getSubViewByID(String id) {
        for (Iterator it = subViews.iterator(); it.hasNext();) {
            DesignPartViewPlaceHolder ph = (DesignPartViewPlaceHolder)it.next();
            DesignPartView dpv = ph.getDesignPartView();
            if (dpv != null && id != null && id.equals(dpv.getDPVId()))
                return dpv;
        }
        return null;
    }

    public NoteSet getNoteSet() {
        if (noteSet == null) {
            noteSet = new NoteSet(this);
            noteSet.setParent(this);
        }
        return noteSet;
    }

    public DesignObjectSet getLabelSet() {
        if (labelSet == null) {
            labelSet = new ObjectSet(this, "Label", new Label[0]);
            labelSet.setParent(this);
        }
        return labelSet;
    }

    public DesignObjectSet getDiagramViewSet() {
        if (diagramViewSet == null) {
            diagramViewSet = new ObjectSet(this, DiagramView.TYPE_NAME, new DiagramView[0]);
            diagramViewSet.setParent(this);
        }
        return diagramViewSet;
    }

    public Label createLabel() {
        Label label = new Label(this);
        getLabelSet().add(label);
        return label;
    }

    /**
     * The diagram shape of that ID, made and added when the part has none.
     */
    public DiagramView recreateDiagramView(String id) {
        DiagramView diagram = (DiagramView)getDiagramViewSet().getObjectByID(id);
        if (diagram == null) {
            diagram = new DiagramView(this);
            diagram.setObjectID(id);
            getDiagramViewSet().add(diagram);
        }
        return diagram;
    }

    /**
     * Sorts the objects of the storable sets.
     */
    public void sortCollections() {
        for (Iterator it = getStorableSets().iterator(); it.hasNext();) {
            Object set = it.next();
            if (set instanceof ModelObjectSet)
                ((ModelObjectSet)set).sort();
        }
    }

    /**
     * Each storable set is searched for its kind of object, named as in the reports.
     */
    public List getSearchableSets() {
        List list = new ArrayList();
        for (Iterator it = getStorableSets().iterator(); it.hasNext();) {
            DesignObjectSet set = (DesignObjectSet)it.next();
            Class type = set.getProtoTypeArray().getClass().getComponentType();
            String typeName = ReportConstants.classToNameMap.get(type);
            list.add(new SearchSet(typeName != null ? typeName : set.getName(), type, this, set));
        }
        return list;
    }

    public List getSearchableSets(boolean all) {
        return getSearchableSets();
    }

    public List getLastSearchResult() {
        return lastSearchResult;
    }

    public DesignUndoManager getUndoManager() {
        return undoManager;
    }

    /**
     * Hands the edit to the undo manager, unless it is locked or an undo or redo is running.
     */
    public void postUndoableEdit(UndoableEdit edit) {
        if (undoManager.isLocked() || undoManager.isInUndoRedoMode())
            return;
        undoManager.addEdit(edit);
    }

    public void postUndoableRemoveEditForObject(DesignObject object) {
        RemoveDO_Edit edit = new RemoveDO_Edit(object);
        edit.end();
        postUndoableEdit(edit);
    }

    public void postUndoableCreateEditForObject(DesignObject object) {
        CreateDO_Edit edit = new CreateDO_Edit(object);
        edit.end();
        postUndoableEdit(edit);
    }

    public void addDesignPartListener(DesignPartListener listener) {
        if (!designPartListeners.contains(listener))
            designPartListeners.add(listener);
    }

    public void removeDesignPartListener(DesignPartListener listener) {
        designPartListeners.remove(listener);
    }

    protected void fireAdded(DesignObject object) {
        Object[] all = designPartListeners.toArray();
        for (int i = 0; i < all.length; i++) {
            try {
                ((DesignPartListener)all[i]).objectAdded(this, object);
            } catch (Exception e) {
                LOGGER.error("DesignPartListener caused exception", e);
            }
        }
    }

    protected void fireRemoved(DesignObject object) {
        Object[] all = designPartListeners.toArray();
        for (int i = 0; i < all.length; i++) {
            try {
                ((DesignPartListener)all[i]).objectRemoved(this, object);
            } catch (Exception e) {
                LOGGER.error("DesignPartListener caused exception", e);
            }
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isObjectListChanged() {
        return objectListChanged;
    }

    public void setObjectListChanged(boolean objectListChanged) {
        this.objectListChanged = objectListChanged;
    }

    public boolean isDeleting() {
        return deleting;
    }

    public void setIsDeleting(boolean deleting) {
        this.deleting = deleting;
    }

    /**
     * The part's own site, else the design's (that of its relational model), by which e.g. the
     * logical model's attributes show their data types.
     */
    public RDBMSSite getSelectedRDBMSSite() {
        return selectedRDBMSSite != null ? selectedRDBMSSite : getDesign().getSelectedRDBMSSite();
    }

    public void setSelectedRDBMSSite(RDBMSSite site) {
        this.selectedRDBMSSite = site;
    }

    public RDBMSType getSelectedRDBMSType() {
        RDBMSSite site = getSelectedRDBMSSite();
        return site == null ? null : site.getRDBMSType();
    }

    /**
     * A value of the part's configuration, kept in its dynamic properties.
     */
    public String getConfiguration(String key) {
        return getProperty(key);
    }

    public void clearDesignPart() {
        getNoteSet().removeAll();
        getLabelSet().removeAll();
        getDiagramViewSet().removeAll();
        subViews.removeAll();
        undoManager.discardAllEdits();
        setLoaded(false);
    }

    public void doAfterSave() {
        setDirty(false);
        setObjectListChanged(false);
    }

    /**
     * Called once a part is read. Objects are found by their IDs and written to the files their IDs name
     * (PersistenceManager), so there is no map of files to build.
     */
    protected void createFilesMap() {
    }

    /**
     * Makes sure the ID generator hands out IDs above those loaded with the part.
     */
    protected void checkAndSetIDGenerator() {
        for (Iterator it = getStorableSets().iterator(); it.hasNext();) {
            Object set = it.next();
            if (set instanceof DesignObjectSet) {
                for (Iterator objs = ((DesignObjectSet)set).iterator(); objs.hasNext();)
                    getAppView().getIDGenerator().checkID(((DesignObject)objs.next()).getObjectID());
            }
        }
    }

    /**
     * Runs the tasks queued on the design while remote objects were updated.
     */
    protected void executeTasks() {
        getDesign().executeTasks();
    }

    /**
     * A set of the part's plain objects (labels, diagram views).
     */
    private static class ObjectSet extends DesignObjectSet {
        private String prefix;
        private Object[] prototype;

        ObjectSet(DesignPart part, String prefix, Object[] prototype) {
            super(part);
            this.prefix = prefix;
            this.prototype = prototype;
        }

        public oracle.dbtools.crest.model.ModelIDObject createElement(String id) {
            throw new UnsupportedOperationException(prefix + " objects are created by the part");
        }

        public Object[] getProtoTypeArray() {
            return prototype;
        }

        public String getDefaultNamePrefix() {
            return prefix;
        }
    }
}
