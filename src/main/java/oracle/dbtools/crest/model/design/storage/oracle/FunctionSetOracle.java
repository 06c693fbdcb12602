/*
 * Collection of function storage objects for a storage design. createElement builds each new
 * function, adds it to the set and initialises its source. getByOwnerAndName finds a function by
 * owner name and function name, ignoring case.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Iterator;

import javax.swing.Icon;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public class FunctionSetOracle extends StorageObjectSet {
    private final static Object[] PROTO_ARRAY = new FunctionOracle[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "Function";
    }

    public Icon getIcon() {
        return GUIConfiguration.getInstance().getIcon("FUNCTION_FOLDER_ICON", 16);
    }

    /**
     * The new function gets the design set and is added to the set before the owner is assigned
     * and initSource runs. While the design is loading, no owner is assigned here. Outside
     * loading, the owner is the default user of the design, which must be a StorageDesignOracle
     * for the cast.
     */
    public ModelIDObject createElement(String id) {
        StorageDesign sdesign = getStorageDesign();
        String newId = createName();

        // Passes the caller's id and the name from createName() to the constructor.
        FunctionOracle proc = new FunctionOracle(sdesign, id, newId);
        proc.setDesign(getDesign());
        add(proc);
        if (!sdesign.isLoading())
            proc.setOwner(((StorageDesignOracle)sdesign).getDefaultUser());
        proc.initSource();
        return proc;
    }

    /**
     * Returns the first function whose name and owner name both match ignoring case, or null if
     * none does. Functions without an owner never match, and scriptName must not be null because
     * equalsIgnoreCase is called on it.
     */
    public FunctionOracle getByOwnerAndName(String owner,String scriptName){
        FunctionOracle procTemp;
        FunctionOracle retValue=null;

        for (Iterator li=iterator() ; li.hasNext() ;) {
            procTemp = (FunctionOracle)li.next();
            if (scriptName.equalsIgnoreCase(procTemp.getName())){
                StorageObject usr = procTemp.getOwner();
                if (usr !=null && usr.getName().equalsIgnoreCase(owner)) {
                    retValue=procTemp;
                    break;
                }
            }
        }
        return retValue;
    }

}
