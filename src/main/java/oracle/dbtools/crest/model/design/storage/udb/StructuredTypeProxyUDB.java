/*
 * Holds the DB2/UDB string settings of a structured type proxy. Each setter stores its value and
 * then calls fireDataFieldChange, so any code it triggers that reads the getter sees the new
 * value. getType maps the empty default of the data type to null, while getDataType returns the
 * raw string. hasParentType and getParentType read the logical type through getStructuredType and
 * resolve its supertype by object ID in the storage design's structured type proxy set, so a
 * parent is found only when its proxy is in that set.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StructuredTypeProxy;

/**
 * DB2/UDB physical properties of a structured type: the REF USING data type, inline length,
 * function access and the reference cast functions.
 */
public class StructuredTypeProxyUDB extends StructuredTypeProxy {

    /**
     * Empty by default; getType turns the empty string into null, while getDataType returns it as
     * stored.
     */
    private String dataType = "";
    private String inlineLength = "";
    /**
     * Defaults to the text "NO" and is kept as free text; the setter checks it against no list of
     * values.
     */
    private String withFunctionAccess = "NO";
    private String ref2RefTypeCastFunction = "";
    private String refType2RefCastFunction = "";

    public StructuredTypeProxyUDB(StructuredType object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public StructuredTypeProxyUDB(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }

    /**
     * The REF USING data type, or null when none is set.
     */
    public String getType() {
        // Example: "" gives null and "INTEGER" gives "INTEGER"; a null field also gives null,
        // because equals is called on the literal rather than on the field.
        return "".equals(dataType) ? null : dataType;
    }

    public boolean hasParentType() {
        // Checks both the logical type and its supertype, so getParentType can dereference them
        // without a NullPointerException.
        return getStructuredType() != null && getStructuredType().getParentType() != null;
    }

    /**
     * The proxy of the type's supertype in this physical model, or null.
     */
    public RelationalObjectProxy getParentType() {
        if (!hasParentType()) {
            return null;
        }
        // Looks the proxy up by the supertype's object ID, so the result can still be null when
        // the set holds no proxy with that ID.
        return getStorageDesign().getStructuredTypeProxySet().getProxy(getStructuredType().getParentType().getObjectID());
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
        fireDataFieldChange();
    }

    public String getInlineLength() {
        return inlineLength;
    }

    public void setInlineLength(String inlineLength) {
        this.inlineLength = inlineLength;
        fireDataFieldChange();
    }

    public String getWithFunctionAccess() {
        return withFunctionAccess;
    }

    public void setWithFunctionAccess(String withFunctionAccess) {
        this.withFunctionAccess = withFunctionAccess;
        fireDataFieldChange();
    }

    public String getRef2RefTypeCastFunction() {
        return ref2RefTypeCastFunction;
    }

    public void setRef2RefTypeCastFunction(String ref2RefTypeCastFunction) {
        this.ref2RefTypeCastFunction = ref2RefTypeCastFunction;
        fireDataFieldChange();
    }

    public String getRefType2RefCastFunction() {
        return refType2RefCastFunction;
    }

    public void setRefType2RefCastFunction(String refType2RefCastFunction) {
        this.refType2RefCastFunction = refType2RefCastFunction;
        fireDataFieldChange();
    }
}
