package oracle.dbtools.crest.model.design.process;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.process.DPVProcess;

/**
 * A data flow diagram of the process model: a top level one, or the decomposition of a process.
 * The objects it shows belong to the process model.
 */
public class DataFlowDesign extends DesignPart {

    public static final String OBJECT_TYPE_NAME = "DataFlowDiagram";

    private final ProcessModel processModel;
    private final Process parentProcess;

    public DataFlowDesign(Design design, ProcessModel processModel, Process parentProcess) {
        super(design);
        this.processModel = processModel;
        this.parentProcess = parentProcess;
    }

    public String getObjectTypeName() {
        return OBJECT_TYPE_NAME;
    }

    public String getIDPrefix() {
        return "DataFlow"; //$NON-NLS-1$
    }

    /**
     * True unless the diagram is the decomposition of a process.
     */
    public boolean isTopLevel() {
        return parentProcess == null;
    }

    public List getSearchableSets() {
        return processModel.getSearchableSets();
    }

    public Map getFolderToTypeMap() {
        Map m = new LinkedHashMap();
        m.put("note", "Note"); //$NON-NLS-1$ //$NON-NLS-2$
        return m;
    }

    public List getStorableSets() {
        List l = new ArrayList();
        l.add(getNoteSet());
        return l;
    }

    public void doAfterLoad() {
        createFilesMap();
        setLoaded(true);
        getMainView().setDirty(false);
        setDirty(false);
    }

    public DesignPartView getMainView() {
        if (mainView == null) {
            mainView = new DPVProcess(getDesign().getAppView(), this);
            mainView.setDPVId(getDesign().getAppView().getIDGenerator().createNewID());
        }
        return mainView;
    }

    protected DesignPartView createDesignPartSubView(String name) {
        return getMainView();
    }
}
