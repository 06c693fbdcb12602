package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Iterator;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

/**
 * Set of Oracle external tables. createExternalTable casts what createElement returns, so the
 * elements must be ExternalTableOracle instances.
 */
public abstract class ExternalTableSetOracle extends StorageObjectSet {
    /**
     * Empty typed array that tells the base set the element type.
     */
    private final static Object[] PROTO_ARRAY = new ExternalTableOracle[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public ExternalTableOracle createExternalTable() {
        return createExternalTable(null);
    }

    public ExternalTableOracle createExternalTable(String id) {
        return (ExternalTableOracle)createElement(id);
    }

    public String getDefaultNamePrefix() {
        return "ExternalTable";
    }

    public Icon getIcon() {
        return GUIConfiguration.getInstance().getIcon("EXTERNAL_TABLE_ICON", 16);
    }

    /**
     * Finds an external table by its owner's name and its own name, ignoring case.
     *
     * @param owner name of the owner
     * @param scriptName name of the external table
     * @return ExternalTableOracle, or null if none matches
     */
    public ExternalTableOracle getByOwnerAndName(String owner,String scriptName){
        ExternalTableOracle externalTable;
        ExternalTableOracle retValue=null;

        // The first table that matches wins. scriptName must not be null. A table with no owner
        // never matches, and neither does a null owner.
        for (Iterator li=iterator() ; li.hasNext() ;) {
            externalTable = (ExternalTableOracle) li.next();
            if (scriptName.equalsIgnoreCase(externalTable.getName())){
                StorageObject usr = externalTable.getOwner();
                if (usr !=null && usr.getName().equalsIgnoreCase(owner)) {
                    retValue=externalTable;
                    break;
                }
            }
        }
        return retValue;
    }

}
