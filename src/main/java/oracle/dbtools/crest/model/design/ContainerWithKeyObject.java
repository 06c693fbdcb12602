/*
 * Abstract container that owns a lazily created set of key objects and tracks which one is the
 * primary key. Keys join through add, which links them to this container and its design, assigns a
 * local ID and fires an element-added change; remove(KeyObject) undoes this and fires
 * element-removed. For tree navigation the key set is one extra child after the superclass's
 * children. Setting a type substitution drops the primary key, and clearing one rebuilds an
 * OID-based primary key named by the design's naming standard. Most lookups are linear scans of
 * the key set.
 */
package oracle.dbtools.crest.model.design;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.TypeSubstitution;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.logical.ApplyAttributesNamingStandards;
import oracle.dbtools.crest.model.design.relational.ApplyNamingStandards;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;

abstract public class ContainerWithKeyObject extends ContainerObject {

    /**
     * Null means no primary key; set by setPK and reset to null when that key is removed through
     * remove(KeyObject), which fires no PK_CHANGED event.
     */
    private KeyObject primaryKey = null;
    /**
     * Null until the first getKeySet call, so other code should reach it through getKeySet.
     */
    private KeyObjectSet keys;
    /**
     * Plain stored value, empty string by default.
     */
    private String typeID = "";

    public ContainerWithKeyObject(DesignPart part) {
        super(part);
    }

    public abstract KeyObject createKeyObject(String prefix);

    /**
     * Convenience form that passes a null prefix to the subclass factory.
     */
    public KeyObject createKeyObject() {
        return createKeyObject(null);
    }

    /**
     * The PK flag is read first and applied again only after the key is registered and the add
     * event is fired, so the key's own setPK runs with the key already a member of this container.
     */
    public void add(KeyObject key){
        boolean isPK = key.isPK();
        key.setContainerObject(this);
        getKeySet().add(key);
        key.setDesign(getDesign());
        assignLocalID(key); //need to request unique id
        // Backup containers do not register their keys in the design's object registry.
        if (!isBackup()) {
            getDesign().addDesignObject(key);
        }
        // Loading a design does not mark it modified.
        if (!getDesign().isLoading()) {
            setDirty(true);
        }

        sharedEvent.setElement(key);
        sharedEvent.setType(5); // element added
        fireChange(sharedEvent);

        if (isPK) {
            key.setPK(isPK);
        }

    }

    /**
     * Detaches from the based-on structured type so it stops notifying this container, then
     * removes keys before the superclass removes the rest.
     */
    public void remove(){
        //stop listening to the based-on structured type
        StructuredType bst = getBasedOnStructuredType();
        if (bst != null) {
            bst.removeObjectListener(this);
        }

        removeAllKeys();
        super.remove();
    }

    public void clearAll(){
        removeAllKeys();
        super.clearAll();
    }

    public void removeAllKeys(){
        // this could just be a set clear, but we need the event generated
        KeyObject[] keys = getKeys();
        for (int i = 0; i < keys.length; i++) {
            remove(keys[i]);
        }
    }

    /**
     * Unregisters the key, clears the primary-key reference if it was the PK, removes the key only
     * if not already removed, then detaches it and fires the removal event.
     */
    public void remove(KeyObject key){
        getKeySet().remove(key);
        getDesign().removeDesignObject(key);

        if (key == primaryKey) {
            primaryKey = null;
        }
        if (!key.isRemoved()) {
            key.remove();
        }
        key.setContainerObject(null);


        sharedEvent.setElement(key);
        sharedEvent.setType(4); // element removed
        fireChange(sharedEvent);

    }

    public KeyObject[] getKeysWith(ContainedObject[] attrs){
        return getKeysWith(Arrays.asList(attrs));
    }

    /**
     * Returns keys whose columns include every given attribute; for keys K1(a,b) and K2(a), {a}
     * gives both and {a,b} gives K1. An empty collection gives an empty array, not every key.
     */
    public KeyObject[] getKeysWith(Collection attrs){
        // A HashSet, so the result order is unspecified.
        Set thisKeys = new HashSet();
        KeyObjectSet keyset = getKeySet();
        Iterator iter = keyset.iterator();
        if (attrs.size() > 0) {
            while(iter.hasNext()){
                KeyObject key = (KeyObject)iter.next();
                if (key.containsAll(attrs)) {
                    thisKeys.add(key);
                }
            }    
        }
        return (KeyObject[]) thisKeys.toArray(keyset.getProtoTypeArray());
    }

    /**
     * Creates the set once and wires it to this design and container; final so subclasses cannot
     * bypass the lazy setup.
     */
    public final KeyObjectSet getKeySet(){
        if (keys == null) {
            keys = createKeySet();
            keys.setDesign(getDesign());
            keys.setParentContainer(this);
        }
        return keys;
    }

    protected abstract KeyObjectSet createKeySet();

    public KeyObject[] getKeys(){

        return (KeyObject[]) getKeySet().toArray();

    }

    abstract public KeyObject[] getKeyArrayPrototype();

    /**
     * Fires only on a real change, including a change to null. The event is the shared PK_CHANGED
     * constant, so its affected key is overwritten on every call.
     */
    public void setPK(KeyObject newPK){
        if (primaryKey != newPK) {
                primaryKey = newPK;
                ObjectChangeEvent primaryKeyChangeEvent = ObjectChangeEvent.PK_CHANGED;
                primaryKeyChangeEvent.setAffected(newPK);
                fireChange(primaryKeyChangeEvent);
        }
    }

    public KeyObject getPK(){
        return primaryKey;

    }

    /**
     * Falls back to the first unique key in getKeys order when there is no primary key.
     */
    public KeyObject getPKorUnique(){
        if (primaryKey != null) {
            return primaryKey;
        }
        KeyObject[] keys = getKeys();
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].isUnique()) {
                return keys[i];
            }
        }   
        return null;
    }

    public boolean hasPK(){
        return getPK() != null;

    }

    public boolean hasUnique(){
        // look for any unique key
        KeyObject[] keys = getKeys();
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].isUnique()) {
                return true;
            }
        }
        return false;
    }

    public boolean isValid(){

        // Needs at least one element, a primary key, and a PK that passes its own check.
        return size() > 0 && hasPK() && getPK().isValidPK();

    }

    public KeyObject getKeyGeneratedBy(DesignObject gen){
        return getKeyGeneratedBy(gen.getObjectID());
    }

    /**
     * genID must not be null; keys whose generator ID is null never match.
     */
    public KeyObject getKeyGeneratedBy(String genID){

        KeyObject[] keys = getKeys();
        for (int i = 0; i < keys.length; i++) {
            KeyObject key = keys[i];
            if (genID.equals(key.getGeneratorID())) {
                return key;
            }
        }
        return null;
    }

    public int getNumberOfKeys(){

        return getKeySet().size();
    }

    /**
     * Always 0 at this level.
     */
    public int countRelationsWith(ContainerWithKeyObject fk){

        return 0;
    }

    /**
     * Always 0 at this level.
     */
    public int countRelations(){

        return 0;
    }

    public int getNumberOfChildren(){
        // get key set as part of the sequence
        return super.getNumberOfChildren() + 1;
    }

    public ModelObject getChild(int index){
        // get key set as part of the sequence
        if (index < super.getNumberOfChildren()) {
            return super.getChild(index);
        }
        return getKeySet();
    }

    public int getIndexForChild(ModelObject child){

        if (child == keys) {
            return super.getNumberOfChildren();
        } 

        return super.getIndexForChild(child);
    }

    public KeyObject getKeyObject(String keyObjectID){

        return (KeyObject)getKeySet().getObjectByID(keyObjectID);
    }

    public void setPKName(String pkName){
        // intentionally does nothing

    }

    public String getPKName(){
        //  name of pk or "" if not found
        KeyObject pk = getPK();
        if (pk != null) {
            return pk.getName();
        }
        return "";
    }
    
    /**
     * Scans direct and nested non-OID elements that exactly reference the type. An element scoped
     * to the given container, when that container is based on this type, wins at once; otherwise
     * the first unscoped candidate, then the first scoped one, else null.
     */
    public ContainedObjectWithDomain getExactRefToStructurtedType(StructuredType structuredType, ContainerObject container){
        List<ContainedObjectWithDomain> objs = new ArrayList<ContainedObjectWithDomain>();
        for (ContainedObjectWithDomain tmp : (Collection<ContainedObjectWithDomain>) getElementsAndNestedElementsCollection()) {
            if (!tmp.isOid() && tmp.isExactRefToStructuredType(structuredType)) {
                if (tmp.getScopeId() != null) {
                    // The scope ID must resolve to a ContainerWithKeyObject or this cast fails.
                    ContainerWithKeyObject tmp1 = (ContainerWithKeyObject ) getDesign().getDesignObject(tmp.getScopeId());
                    if (tmp1 != null && tmp1.isBST() && tmp1.getBasedOnStructuredType() == structuredType && tmp1 == container) {
                        return tmp;
                    }
                }
                objs.add(tmp);
            }
        }
        for (ContainedObjectWithDomain containedObjectWithDomain : objs) {
            if (containedObjectWithDomain.getScopeId() == null) {
                return containedObjectWithDomain;
            }
        }
        if (objs.size() > 0 ) {
            return objs.get(0);
        }
        return null;
    }

    /**
     * Same selection order as getExactRefToStructurtedType, but matches any reference to the type.
     */
    public ContainedObjectWithDomain getRefToStructurtedType(StructuredType structuredType, ContainerObject container){
        List<ContainedObjectWithDomain> objs = new ArrayList<ContainedObjectWithDomain>();
        for (ContainedObjectWithDomain tmp : (Collection<ContainedObjectWithDomain>) getElementsAndNestedElementsCollection()) {
            if (!tmp.isOid() && tmp.isRefToStructuredType(structuredType)) {
                if (tmp.getScopeId() != null) {
                    ContainerWithKeyObject tmp1 = (ContainerWithKeyObject ) getDesign().getDesignObject(tmp.getScopeId());
                    if (tmp1 != null && tmp1.isBST() && tmp1.getBasedOnStructuredType() == structuredType && tmp1 == container) {
                        return tmp;
                    }
                }
                objs.add(tmp);
            }
        }
        for (ContainedObjectWithDomain containedObjectWithDomain : objs) {
            if (containedObjectWithDomain.getScopeId() == null) {
                return containedObjectWithDomain;
            }
        }
        if (objs.size() > 0 ) {
            return objs.get(0);
        }
        return null;
    }

    /**
     * First FK in key-set iteration order, or null.
     */
    public KeyObject getFirstFK(){

        for (Iterator iter = getKeySet().iterator(); iter.hasNext();) {
            KeyObject key = (KeyObject)iter.next();
            if (key.isFK()) {
                return key;
            }
        }
        return null;
    }

    /**
     * Points deleted mappings that match id and containerName, on direct elements and on keys, at
     * the recreated container; nested elements are not visited.
     */
    public void updateDeletedMappings(String id, String recreatedContainerId, String containerName) {
        for (Iterator iter = getElementsCollection().iterator(); iter.hasNext();) {
            ContainedObject element = (ContainedObject)iter.next();
            XtdMapping mapping = element.getDeletedMapping(id, containerName);
            if (mapping != null) {
                mapping.setRecreatedContainerID(recreatedContainerId);
            }
        }
        for (Iterator iter = getKeySet().iterator(); iter.hasNext();) {
            KeyObject coordinateKey = (KeyObject)iter.next();
            XtdMapping mapping = coordinateKey.getDeletedMapping(id, containerName);
            if (mapping != null) {
                mapping.setRecreatedContainerID(recreatedContainerId);
            }
        }
    }

    public void setTypeSubstitution(TypeSubstitution typeSubstitution) {
        // Read before the superclass call so the null branch can tell a cleared substitution from
        // one that was never set.
        TypeSubstitution prev = getTypeSubstitution();
        super.setTypeSubstitution(typeSubstitution);
        // Any non-null value removes the current PK, including when replacing one substitution
        // with another; null to null does nothing.
        if (typeSubstitution != null) {
            KeyObject pk = getPK();
            if (pk != null) {
                pk.remove();
            }
        } else if (prev != null) {
            // Clearing a substitution rebuilds a primary key over the OID element, if one exists,
            // and flags it as the OID key.
            KeyObject key = createKeyObject();
            ContainedObject oid = getOidElement();
            key.setPK(true);
            if (oid != null) {
                key.add(oid);
            }
            NamingStandardRule naming = getDesign().getDLSettings().getNamingStandardRule();
            // Tables use the relational PK naming rule with their abbreviation, and other
            // containers use the logical primary identifier rule.
            if (this instanceof Table) {
                key.setName(ApplyNamingStandards.createPK_Name(getName(), naming, getDesignPart().getName(), ((Table)this).getAbbreviation()));
            } else {
                key.setName(ApplyAttributesNamingStandards.createPrimaryIdentifierName(getName(), naming));
            }
            key.setOidKey(true);
        }
    }
    
    public String getTypeID() {
        return typeID;
    }
    
    public void setTypeID(String typeID) {
        this.typeID = typeID;
    }
    
    public boolean hasKey(KeyObject key) {
        return getKeySet().contains(key);
    }

    /**
     * Only containers based on a structured type have an OID key; returns the first key flagged as
     * one, else null.
     */
    public KeyObject getOidKey() {
        if (isBST()) {
            for (Iterator iter = getKeySet().iterator(); iter.hasNext();) {
                KeyObject element = (KeyObject)iter.next();
                if (element.isOidKey()) {
                    return element;
                }
            }
        }
        return null;
    }
}
