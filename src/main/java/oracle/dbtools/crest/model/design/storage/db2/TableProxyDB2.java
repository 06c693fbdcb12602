/*
 * Adds the DB2-specific physical properties of one table to the generic TableProxy built by either
 * constructor. Every setter writes its field and then fires a data-field change. The instance
 * descriptor column list is handed out by reference, so callers fill it directly, and those edits
 * fire no change event.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableProxy;

/**
 * DB2 physical properties of a table: database and table space, procedures, audit, data capture,
 * CCSID, label and instance descriptor columns.
 */
public class TableProxyDB2 extends TableProxy {

    private DataBaseDB2 dataBase;
    private TableSpaceDB2 tableSpace;
    private String editProc = "";
    private String validProc = "";
    /**
     * Audit starts as "NONE" and the text fields start as "", so these getters return non-null
     * values until a setter stores null.
     */
    private String audit = "NONE";
    /**
     * Starts at 0; setObid stores any int without a range check.
     */
    private int obid = 0;
    private boolean dataCapture = false;
    private boolean dropRestrict = false;
    private String ccsid = "";
    private String label = "";

    /**
     * Wraps an existing relational table for this storage design.
     */
    public TableProxyDB2(Table object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    /**
     * Builds the proxy from a name and an object ID rather than from a Table instance.
     */
    public TableProxyDB2(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }

    /**
     * Field initializers run only after super(...) returns, so this list is still null while the
     * superclass constructor runs.
     */
    private List instDescriptorCols = new ArrayList();

    /**
     * The InstanceDescriptorColumnDB2 columns of the table instance.
     */
    public List getInstDescriptorCols() {
        // Returns the live list, not a copy; it is raw-typed, so the compiler lets elements of any
        // class be added.
        return instDescriptorCols;
    }

    public DataBaseDB2 getDataBase() {
        return dataBase;
    }

    public void setDataBase(DataBaseDB2 dataBase) {
        this.dataBase = dataBase;
        fireDataFieldChange();
    }

    public TableSpaceDB2 getTableSpace() {
        return tableSpace;
    }

    public void setTableSpace(TableSpaceDB2 tableSpace) {
        this.tableSpace = tableSpace;
        fireDataFieldChange();
    }

    public String getEditProc() {
        return editProc;
    }

    public void setEditProc(String editProc) {
        this.editProc = editProc;
        fireDataFieldChange();
    }

    public String getValidProc() {
        return validProc;
    }

    public void setValidProc(String validProc) {
        this.validProc = validProc;
        fireDataFieldChange();
    }

    public String getAudit() {
        return audit;
    }

    public void setAudit(String audit) {
        this.audit = audit;
        fireDataFieldChange();
    }

    public int getObid() {
        return obid;
    }

    public void setObid(int obid) {
        this.obid = obid;
        fireDataFieldChange();
    }

    /**
     * The boolean getters of this class use the get prefix, whereas StorageTemplateDB2 uses is.
     */
    public boolean getDataCapture() {
        return dataCapture;
    }

    public void setDataCapture(boolean dataCapture) {
        this.dataCapture = dataCapture;
        fireDataFieldChange();
    }

    public boolean getDropRestrict() {
        return dropRestrict;
    }

    public void setDropRestrict(boolean dropRestrict) {
        this.dropRestrict = dropRestrict;
        fireDataFieldChange();
    }

    public String getCcsid() {
        return ccsid;
    }

    public void setCcsid(String ccsid) {
        this.ccsid = ccsid;
        fireDataFieldChange();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
        fireDataFieldChange();
    }
}
