package oracle.dbtools.crest.model.design.storage;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ObjectChangeEvent;

/**
 * A named database site of one RDBMS type; each relational design has one physical model per
 * site.
 */
public class RDBMSSite extends ModelIDObject {
    public static final String TYPE_NAME = "RDBMSSite";

    private RDBMSType type;

    public RDBMSSite() {
    }

    public RDBMSType getType() {
        return type;
    }

    public void setType(RDBMSType type) {
        this.type = type;
    }

    public RDBMSType getRDBMSType() {
        return type;
    }

    public int getTypeID() {
        return type == null ? 0 : type.getType();
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getIDPrefix() {
        return "RDBMSSite";
    }

    /**
     * A site has no listeners; a change marks it dirty.
     */
    protected void fireChange(ObjectChangeEvent e) {
        setDirty(true);
    }

    public String toString() {
        return getName();
    }
}
