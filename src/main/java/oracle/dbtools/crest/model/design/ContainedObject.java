/*
 * Models one element of a container object, such as a column or attribute, with its nullability,
 * uniqueness, constraints and links to structured and collection types. The element's container is
 * also its model-tree parent, and its index, long name and schema are all read through that
 * container. An element without a container therefore reports index -1, its bare name and an empty
 * schema. Elements can nest under a structured element, and setParentObject keeps the child's
 * parent link and the parent's nested list in step. Removal passes back and forth between this
 * class and ContainerObject.remove, and getIsBeingRemoved together with the list checks ends that
 * exchange.
 */
package oracle.dbtools.crest.model.design;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDUnknown;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.constraint.AVT;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.util.options.Settings;

/**
 * An element of a ContainerObject (column, attribute, view column): nullability, uniqueness,
 * its own constraints, and its place in the container, possibly nested under a structured
 * element.
 */
public abstract class ContainedObject extends DesignObject {

    /**
     * Internal source-type values, stored in sourceType; SOURCE_TYPE_STATES_DISPLAY holds their
     * localized labels at the same index, so both arrays must keep the same order and length.
     */
    public static final String NLS_TYPE_PRIMITIVE = "Primitive";
    public static final String NLS_TYPE_DERIVED = "Derived";
    public static final String NLS_TYPE_AGGREGATE = "Aggregate";
    public static final String[] SOURCE_TYPE_STATES_INTERNAL = { NLS_TYPE_PRIMITIVE, NLS_TYPE_DERIVED, NLS_TYPE_AGGREGATE };
    public static final String[] SOURCE_TYPE_STATES_DISPLAY = { Messages.getString("ContainedObject.Primitive"),
        Messages.getString("ContainedObject.Derived"), Messages.getString("ContainedObject.Aggregate") };

    /**
     * Owning container; set through setContainer, which also makes it the tree parent.
     */
    private ContainerObject container;
    /**
     * Structured element this one is nested under, or null for a top-level element; kept in step
     * with that parent's nestedObjects by setParentObject.
     */
    private ContainedObject parentObject;
    private List nestedObjects = new ArrayList();

    /**
     * New elements allow nulls by default; setNullsAllowed changes this only while the object is
     * writeable.
     */
    private boolean nullsAllowed = true;
    private boolean unique = false;
    private boolean oid = false;
    private boolean mandatory = false;
    private boolean useDomainConstraints = true;
    private ConstraintEnumeration valueList;
    private CheckConstraint check;
    /**
     * Insertion-ordered set: adding the same AVT twice keeps a single entry, in its first
     * position.
     */
    private Set avts = new LinkedHashSet();
    private StructuredType structuredType;
    private CollectionType collectionType;
    /**
     * ID of the structured-type attribute this element was made from;
     * ContainerObject.getElementByStructAttributeID matches on it together with the parent
     * element.
     */
    private String structAttributeID;
    private String scopeId;
    private String constraintName = "";
    private String formulaDesc = "";
    private String sourceType = NLS_TYPE_PRIMITIVE;

    public ContainedObject(DesignPart designPart) {
        super(designPart);
    }

    public abstract Datatype getDataType();

    public boolean isContainedObject() {
        return true;
    }

    /**
     * An element is reached through its container, so it is not a highest level object.
     */
    public boolean isDesignLevelAccessibleObject() {
        return false;
    }

    public ContainerObject getContainer() {
        return container;
    }

    /**
     * The container is also the element's parent in the model tree.
     */
    public void setContainer(ContainerObject container) {
        // Only links the element to the container; it does not put the element in the container's
        // lists, which is ContainerObject.add's job.
        this.container = container;
        // Without this step the model tree would not see the container as the element's parent.
        setParent(container);
    }

    public int getIndex() {
        // Only top-level elements are in the container's list, so a nested element, like one
        // without a container, gets -1.
        return container == null ? -1 : container.getIndexOf(this);
    }

    public void moveToIndex(int index) {
        // Does nothing without a container; ContainerObject.moveToIndex clamps the index to the
        // list's range.
        if (container != null)
            container.moveToIndex(this, index);
    }

    public String getLongName() {
        if (container == null)
            return getName();
        // Qualifies with the container's name, e.g. container ORDERS and element ID give
        // "ORDERS.ID".
        return container.getName() + "." + getName();
    }

    public String getShortName() {
        return getName();
    }

    public String getSchema() {
        return container == null ? "" : container.getSchema();
    }

    public ContainedObject getParentObject() {
        return parentObject;
    }

    public void setParentObject(ContainedObject parentObject) {
        // Detaches from the old parent first, so the element is never listed under two parents.
        // Setting the same parent again therefore moves the element to the end of that parent's
        // list.
        if (this.parentObject != null)
            this.parentObject.getNestedObjects().remove(this);
        this.parentObject = parentObject;
        // The contains check keeps duplicates out of the parent's list.
        if (parentObject != null && !parentObject.getNestedObjects().contains(this))
            parentObject.getNestedObjects().add(this);
    }

    public boolean isNested() {
        return parentObject != null;
    }

    public List getNestedObjects() {
        return nestedObjects;
    }

    public void removeNestedObjects() {
        // Iterates over a snapshot, so removals reached from inside the loop cannot disturb it.
        Object[] all = nestedObjects.toArray();
        for (int i = 0; i < all.length; i++) {
            ContainedObject co = (ContainedObject)all[i];
            // Depth first: grandchildren are removed before their parent, so nothing is left
            // pointing at a removed element.
            co.removeNestedObjects();
            // With a container, removal goes through it, which drops the child from its lists and
            // fires the removal event. Without one, only the element's own remove runs.
            if (container != null)
                container.remove(co);
            else
                co.remove();
        }
        // Clears the list even if a removal path left entries behind.
        nestedObjects.clear();
    }

    public void remove() {
        // Re-entry guard: ContainerObject.remove calls back into this method, and the guard makes
        // that second call a no-op.
        if (getIsBeingRemoved())
            return;
        super.remove();
        // Checks both lists because nested elements are kept apart from top-level ones;
        // ContainerObject.remove would ignore an element in neither list anyway.
        if (container != null && (container.contains(this) || container.getNestedElements().contains(this)))
            container.remove(this);
    }

    public boolean getNullsAllowed() {
        return nullsAllowed;
    }

    public void setNullsAllowed(boolean nullsAllowed) {
        // A read-only object silently keeps its old value; no error is raised.
        if (isWriteable())
            this.nullsAllowed = nullsAllowed;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        // Same writeable guard as setNullsAllowed; unlike these two, the other setters here are
        // not guarded.
        if (isWriteable())
            this.mandatory = mandatory;
    }

    public boolean isUnique() {
        return unique;
    }

    public void setUnique(boolean unique) {
        this.unique = unique;
    }

    public boolean isOid() {
        return oid;
    }

    public void setOid(boolean oid) {
        this.oid = oid;
    }

    public boolean isFKElement() {
        // Always false at this level; the element is not reported as part of a foreign key.
        return false;
    }

    public boolean getUseDomainConstraints() {
        return useDomainConstraints;
    }

    public void setUseDomainConstraints(boolean useDomainConstraints) {
        this.useDomainConstraints = useDomainConstraints;
    }

    public ConstraintEnumeration getValueList() {
        return valueList;
    }

    public void setValueList(ConstraintEnumeration valueList) {
        this.valueList = valueList;
    }

    public CheckConstraint getCheck() {
        return check;
    }

    public void setCheck(CheckConstraint check) {
        this.check = check;
    }

    public Set getAVTs() {
        return avts;
    }

    public void addAVT(AVT avt) {
        avts.add(avt);
    }

    public void removeAVT(AVT avt) {
        avts.remove(avt);
    }

    /**
     * Whether the element holds a single value, not an object of a structured type.
     */
    public boolean isAtomic() {
        // Only the structured type decides atomicity; an element with a collection type but no
        // structured type still counts as atomic.
        return getStructuredType() == null;
    }

    public void clearAVTs() {
        avts.clear();
    }

    public StructuredType getStructuredType() {
        return structuredType;
    }

    public void setStructuredType(StructuredType structuredType) {
        this.structuredType = structuredType;
    }

    public CollectionType getCollectionType() {
        return collectionType;
    }

    public void setCollectionType(CollectionType collectionType) {
        this.collectionType = collectionType;
    }

    public String getStructAttributeID() {
        return structAttributeID;
    }

    public void setStructAttributeID(String structAttributeID) {
        this.structAttributeID = structAttributeID;
    }

    public String getScopeId() {
        return scopeId;
    }

    public void setScopeId(String scopeId) {
        this.scopeId = scopeId;
    }

    public String getConstraintName() {
        return constraintName;
    }

    public void setConstraintName(String constraintName) {
        this.constraintName = constraintName == null ? "" : constraintName;
    }

    public String getFormulaDesc() {
        return formulaDesc;
    }

    public void setFormulaDesc(String formulaDesc) {
        this.formulaDesc = formulaDesc == null ? "" : formulaDesc;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        // Stored as given; nothing checks it against SOURCE_TYPE_STATES_INTERNAL.
        this.sourceType = sourceType;
    }

    public RDBMSType getSelectedRDBMSType() {
        // Unlike getPreference, this does not check for a missing design part.
        return getDesignPart().getSelectedRDBMSType();
    }

    public String getPreference(String key) {
        // Null when the element has no design part or the property is not set.
        return getDesignPart() == null ? null : getDesignPart().getProperty(key);
    }

    public Preferences getPreferences() {
        // A new helper on each call, bound to this element so it can reach the design and the
        // selected database type.
        return new Preferences();
    }

    /**
     * The defaults of an element's data type.
     */
    public class Preferences {

        /**
         * The type of an element that has none: the design's logical type "unknown" in the
         * selected database, or the unknown native type.
         */
        public MDDataType getDefaultType(Settings settings) {
            // Null when the design has no logical type set or the set has no type named UNKNOWN.
            LogicalDatatype unknown = getDesign().getLogicalDatatypeSet() == null ? null
                : (LogicalDatatype)getDesign().getLogicalDatatypeSet().getByName(StandardDatatypeNames.UNKNOWN, false);
            RDBMSType rdbms = getSelectedRDBMSType();
            // Null when the logical type or the selected database is missing; otherwise the
            // logical type builds the native type for the database named here, with an empty
            // parameter map.
            MDDataType type = unknown == null || rdbms == null ? null : unknown.createDataType(rdbms.getName(), new HashMap());
            // Falls back to a bare unknown type, so callers never get null.
            return type != null ? type : new MDUnknown(StandardDatatypeNames.UNKNOWN);
        }
    }

    public int getByteSize(String characterUsage) {
        // characterUsage is not used at this level; ContainerObject.getByteSize sums these
        // per-element results.
        Datatype type = getDataType();
        // A type that is not an MDDataType, a null type included, counts as 0.
        return type instanceof MDDataType ? ((MDDataType)type).getByteSize() : 0;
    }

    /**
     * The deleted mapping of this element whose container was recreated as the given one.
     */
    public XtdMapping getDeletedMapping(ContainerWithKeyObject container) {
        // Passes the container's object ID and its design part ID to the lookup below.
        return getDeletedMapping(container.getObjectID(), container.getDesignPartId());
    }

    public XtdMapping getDeletedMapping(String containerId, String designPartID) {
        // Deleted mappings of this element, taken from the design's extended map; containerId must
        // not be null, since every test calls equals on it.
        List<XtdMapping> lst = getDesign().getExtendedMap().getDeletedMappingsForDesignPart(this, designPartID);
        for (int i = 0; i < lst.size(); i++) {
            XtdMapping e = lst.get(i);
            // First test: the mapping records this container as the one recreated in place of the
            // deleted one.
            if (containerId.equals(e.getRecreatedContainerID()))
                return e;
            // Second test: seen from the element's current container, the mapping's other
            // container is this one.
            if (getContainer() != null && containerId.equals(e.getOtherContainerID(getContainer().getObjectID())))
                return e;
            // Third test: the deleted ID's container prefix, e.g. "T1" from "T1.C3", is this
            // container's ID. The first mapping in list order that passes any test is returned.
            if (containerId.equals(ContainerObject.getContainerID_From(e.getDeletedID())))
                return e;
        }
        return null;
    }
}
