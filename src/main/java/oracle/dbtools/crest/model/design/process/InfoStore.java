/*
 * Defines an information store of the process model. It can have several shapes on diagrams and is
 * stored in the "infostore" folder through ProcessModel.storageName.
 */
package oracle.dbtools.crest.model.design.process;

import oracle.dbtools.crest.model.MultiShapedDesignObject;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * An information store of a data flow diagram.
 */
public class InfoStore extends MultiShapedDesignObject {

    public static final String TYPE_NAME = "InfoStore";

    public InfoStore(DesignPart designPart) {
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

    public String getStorageName() {
        // The folder name is what separates info store files from those of other process objects,
        // such as external data.
        return ProcessModel.storageName(this, "infostore"); //$NON-NLS-1$
    }
}
