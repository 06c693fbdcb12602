package oracle.dbtools.crest.model.design.process;

import oracle.dbtools.crest.model.MultiShapedDesignObject;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * A transformation of a data flow diagram: its number, its kind (1 is drawn with a mark) and
 * the task diagram that details it.
 */
public class Transformation extends MultiShapedDesignObject {

    public static final String TYPE_NAME = "Transformation";

    private String processNumber = "";
    private int type;
    private TransformationTask task;

    public Transformation(DesignPart designPart) {
        super(designPart);
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getIDPrefix() {
        return TYPE_NAME;
    }

    public boolean isDesignLevelAccessibleObject() {
        return true;
    }

    public String getProcessNumber() {
        return processNumber;
    }

    public void setProcessNumber(String processNumber) {
        this.processNumber = processNumber;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The task diagram of the transformation, made on first use.
     */
    public TransformationTask getTransformationTask() {
        if (task == null)
            task = new TransformationTask(getDesign(), this);
        return task;
    }

    public String getStorageName() {
        return ProcessModel.storageName(this, "transformation"); //$NON-NLS-1$
    }
}
