package oracle.dbtools.crest.model.design;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import oracle.dbtools.crest.model.SensitiveType;
import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
import oracle.dbtools.crest.model.design.storage.RDBMSType;

/**
 * A named data type of a design: a logical type with size, precision and scale, and the
 * constraints (check, value list, ranges) and default value that elements using it take over.
 */
public class Domain extends DesignObject {

    public static final String TYPE_NAME = "Domain";

    private LogicalDatatype logicalDatatype;
    private String size = "";
    private String precision = "";
    private String scale = "";
    private String defaultValue = "";
    private CheckConstraint check;
    private ConstraintEnumeration valueList;
    private Set avts = new LinkedHashSet();
    private SensitiveType sensitiveType;
    private String sensitiveTypeDescription = "";
    private String fileName = "";

    public Domain(DesignPart designPart) {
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

    public LogicalDatatype getLogicalDatatype() {
        return logicalDatatype;
    }

    public void setLogicalDatatype(LogicalDatatype logicalDatatype) {
        this.logicalDatatype = logicalDatatype;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size == null ? "" : size;
    }

    public String getPrecision() {
        return precision;
    }

    public void setPrecision(String precision) {
        this.precision = precision == null ? "" : precision;
    }

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale == null ? "" : scale;
    }

    /**
     * The native type of the design's selected database.
     */
    public MDDataType getDataType() {
        RDBMSType type = getDesign() == null ? null : getDesign().getSelectedRDBMSType();
        return type == null ? null : getDataType(type.getName());
    }

    /**
     * The native type of the database named, the logical type's defaults filling what the domain
     * leaves empty.
     */
    public MDDataType getDataType(String rdbmsName) {
        if (logicalDatatype == null)
            return null;
        Map values = new HashMap();
        values.put("size", size);
        values.put("precision", precision);
        values.put("scale", scale);
        return ContainedObjectWithDomain.getDataTypeWithDefaults(logicalDatatype, values, rdbmsName);
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue == null ? "" : defaultValue;
    }

    public CheckConstraint getCheck() {
        return check;
    }

    public void setCheck(CheckConstraint check) {
        this.check = check;
    }

    public ConstraintEnumeration getValueList() {
        return valueList;
    }

    public void setValueList(ConstraintEnumeration valueList) {
        this.valueList = valueList;
    }

    /**
     * The allowed values, empty when there is no value list.
     */
    public Set getValues() {
        return valueList == null ? new TreeSet() : valueList.getValues();
    }

    /**
     * The ranges of allowed values.
     */
    public Set getAVTs() {
        return avts;
    }

    public SensitiveType getSensitiveType() {
        return sensitiveType;
    }

    public void setSensitiveType(SensitiveType sensitiveType) {
        this.sensitiveType = sensitiveType;
    }

    public String getSensitiveTypeDescription() {
        return sensitiveTypeDescription;
    }

    public void setSensitiveTypeDescription(String description) {
        this.sensitiveTypeDescription = description == null ? "" : description;
    }

    /**
     * The domains file the domain was read from.
     */
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName == null ? "" : fileName;
    }

    /**
     * Copies name, comments, type, constraints, default value and sensitive type to the target.
     */
    public void copyTo(Domain target) {
        target.setName(getName());
        target.setComment(getComment());
        target.setNotes(getNotes());
        target.setLogicalDatatype(logicalDatatype);
        target.setSize(size);
        target.setPrecision(precision);
        target.setScale(scale);
        target.setDefaultValue(defaultValue);
        target.setCheck(check);
        target.setValueList(valueList);
        target.getAVTs().clear();
        target.getAVTs().addAll(avts);
        target.setSensitiveType(sensitiveType);
        target.setSensitiveTypeDescription(sensitiveTypeDescription);
    }

    /**
     * The logical type and the sensitive type are not design objects: they are looked up in the
     * design's logical types and the program's sensitive types.
     */
    public Object translateIdToObject(String type, String id) {
        Object o = super.translateIdToObject(type, id);
        if (o == null && "logicalDatatype".equalsIgnoreCase(type))
            o = getDesign().getLogicalDatatypeSet().getObjectByID(id);
        else if (o == null && "sensitiveType".equalsIgnoreCase(type))
            o = getAppView().getSensitiveTypeSet().getObjectByID(id);
        return o;
    }
}
