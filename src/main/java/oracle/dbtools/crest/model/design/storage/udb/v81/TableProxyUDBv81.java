/*
 * Holds a table's DB2 8.1 storage settings as plain fields. Each setter stores its value and then
 * calls fireDataFieldChange so that listeners hear of the edit. Each getter returns the stored
 * value as it is. getTableCheckConstraints keeps no list of its own. It filters the constraint set
 * that is shared across the storage design, so that design must be a StorageDesignUDBv81.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.TableCheckConstraintProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;

/**
 * DB2/UDB 8.1 physical properties of a table: multidimensional clustering, value compression,
 * restrict on drop, remote (nickname) options and check constraints.
 */
public class TableProxyUDBv81 extends TableProxyUDB {

    /**
     * The defaults describe a table with no clustering, with the two string flags set to "NO" and
     * with empty dimension and remote names.
     */
    private boolean organizeByDimensions = false;
    private String dimensions = "";
    private String valueCompression = "NO";
    private String restrictOnDrop = "NO";
    /**
     * The three ro fields below are stored apart from this flag, and changing the flag leaves them
     * as they are.
     */
    private boolean useRemoteOptions = false;
    private String roRemoteServer = "";
    private String roRemoteSchema = "";
    private String roRemoteTabName = "";

    public TableProxyUDBv81(Table object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public TableProxyUDBv81(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }

    /**
     * The check constraint proxies of the physical model that are on this table.
     */
    public List getTableCheckConstraints() {
        List list = new ArrayList();
        // The cast throws ClassCastException if the storage design is of another type. Every
        // constraint in the design-wide set is visited once.
        for (Iterator it = ((StorageDesignUDBv81) getStorageDesign()).getTableCheckConstraintSet().iterator(); it.hasNext();) {
            TableCheckConstraintProxyUDB constraint = (TableCheckConstraintProxyUDB) it.next();
            // This is an identity test, so a constraint matches only when its table is this very
            // proxy object.
            if (constraint.getTable() == this) {
                list.add(constraint);
            }
        }
        // A fresh list is built on each call. It is empty when no constraint matches, and changing
        // it does not touch the shared set.
        return list;
    }

    public boolean getOrganizeByDimensions() {
        return organizeByDimensions;
    }

    public void setOrganizeByDimensions(boolean organizeByDimensions) {
        this.organizeByDimensions = organizeByDimensions;
        // Each setter fires the change even when the new value equals the old one. None of them
        // checks for null.
        fireDataFieldChange();
    }

    public String getDimensions() {
        return dimensions;
    }

    public void setDimensions(String dimensions) {
        this.dimensions = dimensions;
        fireDataFieldChange();
    }

    public String getValueCompression() {
        return valueCompression;
    }

    public void setValueCompression(String valueCompression) {
        this.valueCompression = valueCompression;
        fireDataFieldChange();
    }

    public String getRestrictOnDrop() {
        return restrictOnDrop;
    }

    public void setRestrictOnDrop(String restrictOnDrop) {
        this.restrictOnDrop = restrictOnDrop;
        fireDataFieldChange();
    }

    public boolean getUseRemoteOptions() {
        return useRemoteOptions;
    }

    public void setUseRemoteOptions(boolean useRemoteOptions) {
        this.useRemoteOptions = useRemoteOptions;
        fireDataFieldChange();
    }

    public String getRoRemoteServer() {
        return roRemoteServer;
    }

    public void setRoRemoteServer(String roRemoteServer) {
        this.roRemoteServer = roRemoteServer;
        fireDataFieldChange();
    }

    public String getRoRemoteSchema() {
        return roRemoteSchema;
    }

    public void setRoRemoteSchema(String roRemoteSchema) {
        this.roRemoteSchema = roRemoteSchema;
        fireDataFieldChange();
    }

    public String getRoRemoteTabName() {
        return roRemoteTabName;
    }

    public void setRoRemoteTabName(String roRemoteTabName) {
        this.roRemoteTabName = roRemoteTabName;
        fireDataFieldChange();
    }
}
