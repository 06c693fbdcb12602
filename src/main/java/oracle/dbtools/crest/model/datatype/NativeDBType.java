package oracle.dbtools.crest.model.datatype;

import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.swingui.ApplicationView;

/**
 * A native type name of one database, with its kind: "" for a built-in type, "OBJECT" for an
 * object type the database supplies.
 */
public class NativeDBType {

    private RDBMSType rdbms;
    private String name;
    private String typeKind;

    public NativeDBType(RDBMSType rdbms, String name, String typeKind) {
        this.rdbms = rdbms;
        this.name = name;
        this.typeKind = typeKind;
    }

    public String getName() {
        return name;
    }

    public String getTypeKind() {
        return typeKind;
    }

    /**
     * The logical type the current design maps this native type to for its database, or null.
     */
    public LogicalDatatype getLogicalDatatype() {
        return ApplicationView.getInstance().getCurrentDesign().getLogicalDatatypeSet()
                .getLogTypeByNativeType(name, rdbms.getName());
    }
}
