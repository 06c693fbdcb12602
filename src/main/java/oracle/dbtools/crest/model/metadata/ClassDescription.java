/*
 * Holds reflection-based metadata for one model class: its writable properties, read-only
 * properties and collections, each described by a nested PropertyDescription or
 * CollectionDescription that carries names, flags and the java.lang.reflect.Method handles used to
 * read and write values. Lookups scan these lists by name. Per-context collection orders are kept
 * in contextMap under the context name followed by "collectionOrder". The search methods merge
 * searchable entries from both property lists, keep only those with no-argument getters and sort
 * them by name. clone gives the copy new property, collection, dependency and context containers
 * so it can be edited separately, while the descriptions inside stay shared.
 */
package oracle.dbtools.crest.model.metadata;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.swingui.search.PropertyObject;
import oracle.dbtools.crest.util.propertymap.PropertyTranslator;

public class ClassDescription implements Cloneable, MDXMLConstants{
    /**
     * Values of PropertyDescription.propType; isAttribute and isElement compare against them, and
     * a new description starts as PROP_TYPE_ELEMENT.
     */
    public static final int PROP_TYPE_ATTRIBUTE = 1;
    public static final int PROP_TYPE_ELEMENT = 2;
    
    static public void main(String[] args) {
        
    }

    private List<PropertyDescription> propertiesList = new ArrayList<PropertyDescription>();
    /**
     * Subset of propertiesList holding attribute properties; it stays null until
     * getAttributePropertiesList builds it.
     */
    private List<PropertyDescription> attributePropertiesList;
    private List<CollectionDescription> collectionsList = new ArrayList<CollectionDescription>();
    //READ_ONLY properties 
    private List<PropertyDescription> roPropertiesList = new ArrayList<PropertyDescription>();

    private String className;
    private String xmlName;
    //list of items. Each item represents list of properties dependency.
    public List propertiesDependency = new ArrayList();

    /**
     * Marks a class whose instances can hold arbitrary properties; when set,
     * resetElementsAndCollectionsFlag always reports true.
     */
    public boolean isPropertyMap = false;
    public boolean isCreateAllExtItemsFirst = false;

    private static final String ITEM_NAME = "item";
    private static final String KEY_NAME = "key";
    private static final String VALUE_NAME = "value";

    /**
     * Holds per-context collection orders under keys of the form context name plus
     * "collectionOrder", read by getOrderedCollectionsList; clone copies the map itself but not
     * the lists it stores.
     */
    private Map contextMap = new HashMap();
    //map contexts with export properties order.
    private List contexts = new ArrayList();

    /**
     * Hook names and the Method objects resolved for them; clone hands the copy the same
     * references.
     */
    public String beforeTransformName;
    public String beforeTransformExtName;
    public String afterInitName;
    public String afterInitExtName;
    public Method beforeTransform;
    public Method beforeTransformExt;
    public Method afterInit;
    public Method afterInitExt;
    
    /**
     * super.clone already copies every field by reference, so the lists and maps are then replaced
     * with new containers holding the same elements; adding or removing descriptions on the clone
     * leaves this instance unchanged. attributePropertiesList is not rebuilt, so any cached
     * attribute list is shared with the clone.
     */
    protected Object clone() throws CloneNotSupportedException {
        ClassDescription cd = (ClassDescription)super.clone();
        cd.propertiesList = new ArrayList<PropertyDescription>(propertiesList);
        cd.collectionsList = new ArrayList<CollectionDescription>(collectionsList);
        cd.roPropertiesList = new ArrayList<PropertyDescription>(roPropertiesList);
        cd.propertiesDependency = new ArrayList(propertiesDependency);
        cd.contextMap = new HashMap(contextMap);
        cd.contexts = new ArrayList(contexts);
        cd.beforeTransformExtName = this.beforeTransformExtName;
        cd.beforeTransformName = this.beforeTransformName;
        cd.beforeTransformExt = this.beforeTransformExt;
        cd.beforeTransform = this.beforeTransform;
        cd.afterInitName = this.afterInitName;
        cd.afterInit = this.afterInit;
        cd.afterInitExtName = this.afterInitExtName;
        cd.afterInitExt = this.afterInitExt;

        return cd;
    }

    public List<PropertyDescription> getPropertiesList() {
        return propertiesList;
    }

    public List<PropertyDescription> getAttributePropertiesList() {
        // Built once on the first call by keeping the entries whose propType is
        // PROP_TYPE_ATTRIBUTE, then cached; later additions to or removals from propertiesList are
        // not picked up, so the property list must be complete before the first call.
        if( attributePropertiesList == null ){
            attributePropertiesList = new ArrayList<PropertyDescription>(); 
            for( PropertyDescription pd:propertiesList ){
                if( pd.isAttribute() ){
                    attributePropertiesList.add(pd);
                }
            }
        }
        return attributePropertiesList;
    }
    
public String getClassName() {
    return className;
}

public void setClassName(String className) {
    this.className = className;
}

/**
 * Returns the fully qualified class name, which is null until setClassName runs.
 */
public String toString() {
    return getClassName();
}

    public String getXmlName() {
        // Defaults to the simple name after the last dot and caches it: "a.b.Table" gives
        // lastIndexOf 3, idx 4, "Table"; a name with no dot gives idx 0 and the whole name.
        // className must be set whenever no xmlName has been given.
        if( xmlName == null ){
            int idx = className.lastIndexOf('.')+1;
            xmlName = className.substring(idx);
        }
        return xmlName;
    }

    public void setXmlName(String xml_name) {
        this.xmlName = xml_name;
    }

    public List<CollectionDescription> getCollectionsList() {
        return collectionsList;
    }
    
    public List<CollectionDescription> getOrderedCollectionsList(String contextName){
        List<CollectionDescription> result;
        // A null or empty context, or one with no stored order, falls back to the
        // declaration-order collectionsList; for example, context "export" looks up key
        // "exportcollectionOrder". The stored list itself is returned, not a copy.
        if (contextName == null || "".equals(contextName)){
            result = collectionsList;
        }else{
            String key = contextName+"collectionOrder";
            result = (List<CollectionDescription>)contextMap.get(key);
            if (result == null){
                result = collectionsList;
            }
        }
        return result;
    }

    public PropertyDescription getPropertyDescriptionByName(String name) {
        // Case-insensitive linear scan over writable properties only; the first match wins, and
        // null is returned when nothing matches.
        PropertyDescription pd = null;
        for (PropertyDescription dd : propertiesList) {
            if (dd.name.equalsIgnoreCase(name)) {
                pd = dd;
                break;
            }
        }
        return pd;
    }

    public PropertyDescription getROPropertyDescriptionByName(String name) {
        // Same scan as above, applied only to the read-only list.
        PropertyDescription pd = null;
        for (PropertyDescription dd : getROPropertiesList()) {
            if (dd.name.equalsIgnoreCase(name)) {
                pd = dd;
                break;
            }
        }
        return pd;
    }
    public PropertyDescription getPropertyDescriptionByNameInclRO (String name) {
        PropertyDescription pd = null;
        for (PropertyDescription dd : propertiesList) {
            if (dd.name.equalsIgnoreCase(name)) {
                pd = dd;
                break;
            }
        }
        // The read-only list is scanned only when no writable property matches, so a name present
        // in both resolves to the writable entry.
        if (pd==null ){
        for (PropertyDescription dd : roPropertiesList) {
            if (dd.name.equalsIgnoreCase(name)) {
                pd = dd;
                break;
            }
        } 
        }
        return pd;
    }

    /**
     * Rebuilds and sorts the searchable list on every call, then scans it case-insensitively; a
     * property that is searchable but has a getter with parameters is never found.
     */
    public PropertyDescription getSearchablePropertyDescriptionByName(String name) {
        PropertyDescription pd = null;
        for (PropertyDescription dd : getSearchablePropertyDescriptionsList()) {
            if (dd.name.equalsIgnoreCase(name)) {
                pd = dd;
                break;
            }
        }
        return pd;
    }
    
     public Map getContextMap() {
         return contextMap;
     }
    public CollectionDescription getCollectionDescriptionByName(String name) {
        // Unlike the property lookups, this match is case-sensitive; a null name returns null at
        // once.
        if (name == null)
            return null;

        for (CollectionDescription cd : getCollectionsList()) {
            if (name.equals(cd.name))
                return cd;
        }

        return null;
    }

    public List getContexts() {
        return contexts;
    }

    public void removePropertyDescription(PropertyDescription pd) {
        // List.remove matches with equals, which PropertyDescription does not override in the code
        // shown, so only that same instance is removed, and only its first occurrence.
        propertiesList.remove(pd);
    }

    public void removeROPropertyDescription(PropertyDescription pd) {
        roPropertiesList.remove(pd);
    }

    /**
     * Removes only the first occurrence of the same CollectionDescription instance.
     */
    public void removeCollectionDescription(CollectionDescription cd) {
        collectionsList.remove(cd);
    }

    //flag indicates, object has at least one collection or element.
    private boolean hasElementsOrCollections = true;

    /**
     * Starts true and changes only when resetElementsAndCollectionsFlag runs.
     */
    public boolean isHasElementsOrCollections() {
        return hasElementsOrCollections;
    }

    /**
     * Recomputes the flag: property-map classes are always true; otherwise it is true if any
     * writable property is an element or at least one collection exists. A class with only
     * attribute properties and no collections ends up false, and read-only properties are never
     * considered.
     */
    public void resetElementsAndCollectionsFlag() {
        //property map flag indicates that class may contain any properties inside.
        if (isPropertyMap) {
            hasElementsOrCollections = true;
            return;
        }

        for (PropertyDescription pd : propertiesList) {
            if (pd.isElement()) {
                hasElementsOrCollections = true;
                return;
            }
        }
        if (collectionsList.size() > 0) {
            hasElementsOrCollections = true;
        }else{
            hasElementsOrCollections = false;
        }        
    }

    public List<PropertyDescription> getROPropertiesList() {
        return roPropertiesList;
    }

    /************************************************************************************
    *                             Search implementation 
    ************************************************************************************/
    /**
    * Returns a list of PropertyObject eleements which
    * are related to Search/Filter. 
    * */
    public List<PropertyDescription> getSearchablePropertyObjectsList(){
        // Searchable writable and read-only properties with no-argument getters are each wrapped
        // in a PropertyObject; the two loops differ only in the last two constructor flags, and
        // read-only entries must also have a non-null getter. Sorting uses case-sensitive
        // compareTo on the names, so "Name" comes before "comment".
        List psl = new ArrayList();
        for(PropertyDescription pd:getPropertiesList() ){
            if( pd.isSearch() ){
                if( hasNoArgument(pd.getter) ){
                    PropertyObject po = new PropertyObject(pd, "",false,false,true,false);
                    psl.add(po);
                }
            }
        }
        for(PropertyDescription pd:getROPropertiesList() ){
            if( pd.isSearch() ){
                if(pd.getter!=null&&hasNoArgument(pd.getter) ){
                    PropertyObject po = new PropertyObject(pd, "",false,false,false,true);
                    psl.add(po);
                }
            }
        }
        Collections.sort(psl, new PropertyObjectsComparator());
        return psl;
    }
    
    public List<PropertyDescription> getSearchablePropertyDescriptionsList(){
        // Same filtering and ordering as getSearchablePropertyObjectsList, but it returns the
        // descriptions themselves in a new list built on each call.
        List<PropertyDescription> psl = new ArrayList<PropertyDescription>();
        for(PropertyDescription pd:getPropertiesList() ){
            if( pd.isSearch() ){
                if( hasNoArgument(pd.getter) ){
                    psl.add(pd);
                }
            }
        }
        for(PropertyDescription pd:getROPropertiesList() ){
            if( pd.isSearch() ){
                if( pd.getter!=null&&hasNoArgument(pd.getter) ){
                    psl.add(pd);
                }
            }
        }
        Collections.sort(psl, new PropertyDescriptionsComparator());
        return psl;        
    }
    
    /**
     * True when the getter declares zero parameters, so it can be invoked with no arguments.
     */
    private static boolean hasNoArgument(Method getter){
        if( getter.getParameterTypes().length>0 )
            return false;
        return true;
    }
    ////////////////////// S U P P O R T I N G    M E T H O D S//////////////////////////////
    private static class PropertyDescriptionsComparator implements Comparator{
        /**
         * Raw Comparator: both arguments must be PropertyDescription objects with non-null names,
         * or the cast or compareTo throws.
         */
        public int compare(Object o1, Object o2) {
            PropertyDescription p1 = (PropertyDescription)o1;
            PropertyDescription p2 = (PropertyDescription)o2;
            return p1.name.compareTo(p2.name);
        }
    }

    private static class PropertyObjectsComparator implements Comparator{
        /**
         * Orders PropertyObject wrappers by the name of the description each one holds.
         */
        public int compare(Object o1, Object o2) {
            PropertyObject p1 = (PropertyObject)o1;
            PropertyObject p2 = (PropertyObject)o2;
            return p1.getPropertyDescription().name.compareTo(p2.getPropertyDescription().name);
        }
    }
    
    //class descriptions
    //property description
    public static class PropertyDescription {

        public String name;
        public String className;
        public String xmlName;
        public String oldXmlName;
        public String defaultValue;

        public String getterName;
        public String setterName;

        public String createPropertyName;

        /**
         * Every property starts as an element; set to PROP_TYPE_ATTRIBUTE to make isAttribute
         * true.
         */
        public int propType = PROP_TYPE_ELEMENT;

        public Method getter;
        public Method setter;
        //property map property
        public Method createPMap;
        public Method createProperty;

        public Method removeProperty;
        /**
         * String converted by relatedProperty's translator when MDTransformer.setRelatedProperty
         * writes the related property.
         */
        public String relatedValue;

        public String relatedPropertyName;

        // prop is referred by ID object, not contained but referred object
        public boolean referred = false;
        // OM ddl mode?
        public boolean ddlRelated = false;

        // prop is referred by ID and needs ID_ObjectTranslator.translateIdToObject()
        public boolean idObjecttranslator = false;
        public boolean simpleClass;
        /**
         * Defaults to true, so a property counts as contained only after this is cleared along
         * with simpleClass and referred.
         */
        public boolean stringClass = true;
        public boolean isPropertyMap = false;
        public boolean isMap = false;
        public boolean isRectangle = false;
        public boolean isLoggingProp = false;
        public boolean isCreatedTimeProp = false;
        //special property, always processed via addSpecial...
        public boolean isColorProperty = false;

        public boolean isListOfRefs = false;

        //flag indicates that property has equals and hashcode methods overloaded
        //and may be used in equality comparasion.
        public boolean isMergeCompare = false;

        /**
         * Default item, key and value names for property-map entries.
         */
        public String pmItemName = ITEM_NAME;
        public String pmKeyName = KEY_NAME;
        public String pmValueName = VALUE_NAME;
        
        public String createPMapName;
        
        //type translator. 
        public PropertyTranslator propertyTranslator;
        
        public String presentationName;

        public String removePropertyName;

        public boolean isID = false;
        public boolean isAfterCollectionProcessing = false;
        public boolean isExternalProperty = false;
        public String beforeCollection;
        public String afterCollection;
        //define whether property is searchable or not.
        public boolean search = false;
        //reference to related property.
        public PropertyDescription relatedProperty;
        
    //////////////////////////////////////////////////
    //Codes relations for Enumeration types.
    //////////////////////////////////////////////////    
        private Map encodedEnumMap;

        public String toString(){
            return "name="+name+"\n className(datatype)="+className ; 
        }
        public boolean isAttribute() {
            return propType == PROP_TYPE_ATTRIBUTE;
        }

        public boolean isElement() {
            return propType == PROP_TYPE_ELEMENT;
        }

        public boolean isDdlRelated() {
            return ddlRelated;
        }

        public boolean isSimpleClass() {
            return simpleClass;
        }

        public boolean isStringClass() {
            return stringClass;
        }

        public boolean isReferred() {
            return referred;
        }

        public boolean isSearch() {
            return search;
        }

        public boolean isContainedClass() {
            // True only when the property is not referred, not simple and not string-typed.
            return (!isReferred() && !isSimpleClass() && !isStringClass() && !isReferred());
        }

        public boolean isIdObjecttranslator() {
            return idObjecttranslator;
        }
        
///////////////////////////////////////////////////////
//Supporting methods
///////////////////////////////////////////////////////
        public Map getCoddedEnumMap(){
            // Created empty on first access so callers can fill it in place; the map itself is
            // returned, not a copy.
            if(encodedEnumMap == null)
                encodedEnumMap =  new HashMap();
            return encodedEnumMap;
        }
        public boolean hasCodedEnum(){
            // Never creates the map; a map that was never created and an empty one both report
            // false.
            if( encodedEnumMap == null || encodedEnumMap.isEmpty() )
                return false;
            return true;
        }
    }
/////////////////////////////////////////////////////////////////////////
    public static class CollectionDescription {

        public String name;
        public String className;
        public String itemClassName;
        public String xmlName;
        public String itemXmlName;
        public String itemContainment; //item element name.

        public String getterName;
        public String setterName;
        public String createItemName;
        public String removeItemName;
        public String addItemName;
        public String applyListName;
            //Get/Like functionality, used in IDObjectSet collections.
        public String getItemByIDName;
        public String moveMethodName;
        //MapItem keepOrder=false by default, MapItem=ordered map=false
        public boolean keepOrder = false;
        //MapItem for Model is unordered map, for Objects is unordered
        public boolean isMapItem = false;
        public boolean isEngPropertyHolderItem;
        //ObjectView item uses internal properties serialization
        public boolean isObjectViewItem = false;
        public boolean isTVConnectorItem = false; //"internalStep" TV Connector item type
        public boolean isTVDiagramItem = false; //"diagram" TV item type
        
        /**
         * Reflective handles used by the MDTransformer helpers; when a handle is null, the
         * matching helper does nothing or returns null.
         */
        public Method getter;
        public Method setter;
        public Method createItem;
        public Method removeItem;
        public Method applyList;
        public Method getItemByID;
        public Method moveMethod;
        public Method addItem;
        
        public boolean itemIsRef = false;
        public boolean listOfRefs = false;
        public boolean nativeList = false;
        public boolean orderTheList = false;
        /**
         * Default names for ID references and for lists of references.
         */
        public String idName = "IDREF";
        public String refsXMLName = "IDREFS";
        //Container accepts IDObjects.
        public boolean isIDObjectSet = false;
        //item type is ID_ObjectProxy type
        public boolean isProxyitem = false;
        
        //order is important, item should be exported again in original position.
        public boolean isOrderImportant = true;
        public boolean isExternalCollection = false;
        //if collection refers to internal objects by IDs and target collection contains
        //references to own external objects, these objects should be created first, to be fully
        //available in collection table.
        public boolean createAllItemsFirst = false;
        /**
         * Name of a pre-processing hook and the Method resolved for it.
         */
        public String preProcessName;
        public Method preProcess;
        public boolean isPhysicalModelItem = false;

    }

}
