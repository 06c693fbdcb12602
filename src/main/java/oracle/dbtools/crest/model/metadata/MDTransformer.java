/*
 * Abstract base for transforming model objects with the metadata held in ClassDescription: init
 * stores the class description, object class and managers that subclasses read, and
 * transformFromObjectToString is left to subclasses. The helpers invoke the reflective Method
 * handles in PropertyDescription and CollectionDescription to read and write properties, create,
 * add, remove, find and move collection items, and apply ordered lists. Values pass through a
 * PropertyTranslator, or through a target implementing ID_ObjectPropertyTranslator, when one is
 * present. PropertyMap targets serve properties that have no setter or getter. Reflection failures
 * are caught inside each helper and either logged or ignored, so callers see null or no change
 * rather than an exception.
 */
package oracle.dbtools.crest.model.metadata;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.ElementSet;
import oracle.dbtools.crest.model.ModelIDObjectSet;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.propertymap.PropertyMap;
import oracle.dbtools.crest.util.propertymap.PropertyMapWrapper;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

abstract public class MDTransformer {
    protected ClassDescription classDescription;
    protected Class objectClass;
    protected MetaDataManager metaDataManager;
    protected MDTransformationManager transformationManager;

    ///////////////////////////////////////////////////Flags////////////////////////////////
    public static boolean includeID = true;
    /**
     * These static flags are shared by all instances, so changing one affects every transformer in
     * the JVM.
     */
    public static boolean includeLoggingProps = true;

    //SKP_DEFAULTS flag instructs to skip default values in exporting process.
    public static boolean SKP_DEFAULTS = true;
    //SKP_CLASS_NAME flag instructs to skip className attr in exporting process.
    public static boolean SKP_CLASS_NAME = false;

    //////////////////// Supporting objects ///////////////////
    private static final Logger LOGGER = new Logger(PropertyMapWrapper.class);

    public static void main(String[] args) {
    }

    /**
     * Only stores the references; until it runs, the getters below return null.
     */
    void init(Class objectClass,
              ClassDescription classDescription,
              MetaDataManager metaDataManager,
              MDTransformationManager transformationManager) {
        this.classDescription = classDescription;
        this.objectClass = objectClass;
        this.metaDataManager = metaDataManager;
        this.transformationManager = transformationManager;
    }

    abstract public String transformFromObjectToString(final Object obj,
                                                       final List elements) ;

    /**
     * The argument is chosen in this order: the description's translator converts the string,
     * otherwise a target implementing ID_ObjectPropertyTranslator resolves it by property name;
     * with neither, the setter is invoked with null. Without a setter, a PropertyMap target stores
     * the raw string and any other target is left unchanged. Reflection errors are logged, not
     * thrown.
     */
    public void setProperty(Object param,
                            String propertyValue,
                            ClassDescription.PropertyDescription pd) {
        Method method = pd.setter;
        if (method != null) {
            try {
                Object arg = null;

                if (pd.propertyTranslator != null) {
                    arg = pd.propertyTranslator.translateFromString(propertyValue);
                }
                else if (param instanceof ID_ObjectPropertyTranslator) {
                    arg =
                            ((ID_ObjectPropertyTranslator)param).translateIdToObject(pd.name,
                                                                                     propertyValue);
                }
                method.invoke(param, arg);
            } catch (IllegalAccessException e) {
                LOGGER.error("No access rights for setter method", e);
            } catch (IllegalArgumentException e) {
                LOGGER.error("Illegal argument for setter", e);
            } catch (InvocationTargetException e) {
                LOGGER.error("Invocation error for setter", e);
            }
            // property may be attribute or element
        } else if (param instanceof PropertyMap) {
            ((PropertyMap)param).setProperty(pd.name, propertyValue);
        }
    }

    /**
     * Writes pd.relatedValue into pd.relatedProperty on the same target, converted by the related
     * property's translator, or passed as null if it has none; nothing happens when there is no
     * related property or it has no setter.
     */
    public static void setRelatedProperty(Object param,
                                          ClassDescription.PropertyDescription pd) {
        if (pd.relatedProperty != null) {
            Method relMethod = pd.relatedProperty.setter;
            if (relMethod != null) {
                try {
                    Object arg = null;
                    if (pd.relatedProperty.propertyTranslator != null) {
                        arg =
                                pd.relatedProperty.propertyTranslator.translateFromString(pd.relatedValue);
                    }
                    relMethod.invoke(param, arg);
                } catch (IllegalAccessException e) {
                    LOGGER.error("No access rights for setter method", e);
                } catch (IllegalArgumentException e) {
                    LOGGER.error("Illegal argument for setter", e);
                } catch (InvocationTargetException e) {
                    LOGGER.error("Invocation error for setter", e);
                }
            }
        }
    }

    /**
     * With a getter, a value is returned only through a translator or an ID-translating object.
     * Otherwise the getter runs and null is returned; any exception is logged.
     * Without a getter only a PropertyMap can supply a value.
     */
    public String getProperty(Object param, ClassDescription.PropertyDescription pd) {
        Method method = pd.getter;

        if (method != null) {
            try {
                // The final catch also covers exceptions thrown by the translators, so a failed
                // conversion is logged and yields null.
                Object value = method.invoke(param);
                if (pd.propertyTranslator != null) {
                    return pd.propertyTranslator.translateToString(value);
                }
                if (param instanceof ID_ObjectPropertyTranslator) {
                    return ((ID_ObjectPropertyTranslator)param).translateObjectToID(pd.name,
                                                                                    value);
                }
            } catch (IllegalAccessException e) {
                LOGGER.error("No access rights for getter method", e);
            } catch (IllegalArgumentException e) {
                LOGGER.error("Illegal argument for getter", e);
            } catch (InvocationTargetException e) {
                LOGGER.error("Invocation error for getter", e);
            } catch (Exception e) {
                LOGGER.error("Error translating property " + pd.name, e);
            }
            return null;
        }
        //get property only from map instance.
        if (param instanceof PropertyMap) {
            return ((PropertyMap)param).getProperty(pd.name);
        }
        return null;
    }

    /**
     * For export collection items or object references
     * @param param
     * @param pd
     * @return
     */
    public static Object getObjectForProperty(Object param,
                                              ClassDescription.PropertyDescription pd) {
        // Returns the getter's raw result without translation, or null when there is no getter or
        // the call fails; PropertyMap targets are not consulted.
        Method method = pd.getter;

        if (method != null) {
            try {
                return method.invoke(param);
            } catch (IllegalAccessException e) {
                LOGGER.error("No access rights for getter method", e);
            } catch (IllegalArgumentException e) {
                LOGGER.error("Illegal argument for getter", e);
            } catch (InvocationTargetException e) {
                LOGGER.error("Invocation error for getter", e);
            }
            return null;
        }
        return null;
    }

    /**
     * For import collection items or object references
     * @param param
     * @param pd
     */
    public void setObjectForProperty(Object param,
                                     ClassDescription.PropertyDescription pd, Object value) {
        // Passes value to the setter unconverted; without a setter nothing happens, even for a
        // PropertyMap target.
        Method method = pd.setter;

        if (method != null) {
            try {
                method.invoke(param, value);
            } catch (IllegalAccessException e) {
                LOGGER.error("No access rights for getter method", e);
            } catch (IllegalArgumentException e) {
                LOGGER.error("Illegal argument for getter", e);
            } catch (InvocationTargetException e) {
                LOGGER.error("Invocation error for getter", e);
            }
            return;
        }
    }

    public static Object getCollection(Object param,
                                       ClassDescription.CollectionDescription cd) {
        // A null result can mean no getter, a failed call or a getter that returned null; callers
        // cannot tell these apart.
        Object arg = null;

        Method method = cd.getter;
        if (method != null) {
            try {
                arg = method.invoke(param);
            } catch (IllegalAccessException e) {
                LOGGER.error("No access rights for getter method", e);
            } catch (IllegalArgumentException e) {
                LOGGER.error("Illegal argument for getter", e);
            } catch (InvocationTargetException e) {
                LOGGER.error("Invocation error for getter", e);
            }
        }
        return arg;
    }

    Object createObject(Object dest, Method creator) {
        // Invokes the no-argument creator on dest; a null dest or creator, or any reflection
        // failure, yields null with nothing logged.
        if (dest != null && creator != null) {
            try {
                return creator.invoke(dest, (Object[]) null);
            } catch (IllegalArgumentException e) {
                return null;
            } catch (IllegalAccessException e) {
                return null;
            } catch (InvocationTargetException e) {
                return null;
            }
        }
        return null;
    }

    Object createItem(Object param, Method creator) {
        // Same contract as createObject: null arguments or reflection failures give null, and
        // nothing is logged.
        Object arg = null;
        if (param != null && creator != null) {
            try {
                arg = creator.invoke(param, (Object[]) null);
            } catch (IllegalArgumentException e) {
                arg = null;
            } catch (IllegalAccessException e) {
                arg = null;
            } catch (InvocationTargetException e) {
                arg = null;
            }
        }
        return arg;
    }

    /**
     * Set ordered collections.
     * @param target
     * @param method
     * @param list
     */
    void applyList(Object target, Method method, List list) {
        // Passes the whole list as the single argument; failures are ignored silently, so the
        // target keeps its previous order.
        if (target != null && method != null) {
            try {
                method.invoke(target, list);
            } catch (IllegalArgumentException e) {

            } catch (IllegalAccessException e) {

            } catch (InvocationTargetException e) {

            }
        }
    }

    /**
     * 
     * @param dest
     * @param moveMethod
     * @param arg
     * @param idx
     */
    void moveContained(Object dest, Method moveMethod, Object arg, Integer idx) {
        // arg must be non-null, but idx may be null and is passed through as it is; failures are
        // ignored.
        if (dest != null && moveMethod != null && arg != null) {
            try {
                moveMethod.invoke(dest, arg, idx);
            } catch (IllegalArgumentException e) {

            } catch (IllegalAccessException e) {

            } catch (InvocationTargetException e) {

            }
        }
    }

    Object getItemByID(Object param, Method by_ID_Method, String id_value) {
        Object arg = null;
        // id_value goes to the lookup method unchanged; null comes back when the method is absent,
        // the call fails or nothing matches.
        if (param != null && by_ID_Method != null) {
            try {
                arg = by_ID_Method.invoke(param, id_value);
            } catch (IllegalArgumentException e) {
                arg = null;
            } catch (IllegalAccessException e) {
                arg = null;
            } catch (InvocationTargetException e) {
                arg = null;
            }
        }
        return arg;
    }

    void removeItem(Object param, Method remover, Object item) {

        // Failures are swallowed, so a failed removal leaves the item in place without a log
        // entry.
        if (param != null && remover != null) {
            try {
                remover.invoke(param, item);
            } catch (IllegalArgumentException e) {

            } catch (IllegalAccessException e) {

            } catch (InvocationTargetException e) {

            }
        }
    }

    void addItem(Object param, Method adder, Object item) {

        // Unlike removeItem, failures here are logged.
        if (param != null && adder != null) {
            try {
                adder.invoke(param, item);
            } catch (IllegalArgumentException e) {
                LOGGER.error("Illegal argument for adder", e);
            } catch (IllegalAccessException e) {
                LOGGER.error("No access rights for adder method", e);
            } catch (InvocationTargetException e) {
                LOGGER.error("Invocation error for adder", e);
            }
        }
    }

    void removeProperty(Object param, Method remover) {

        // Invokes a no-argument remover on param; errors are ignored.
        if (param != null && remover != null) {
            try {
                remover.invoke(param, (Object[]) null);
            } catch (IllegalArgumentException e) {

            } catch (IllegalAccessException e) {

            } catch (InvocationTargetException e) {
            }
        }
    }

    public ClassDescription getClassDescription() {
        return classDescription;
    }

    public Class getObjectClass() {
        return objectClass;
    }

    public MetaDataManager getMetaDataManager() {
        return metaDataManager;
    }

    public MDTransformationManager getTransformationManager() {
        return transformationManager;
    }

    public void setDefaultProperty(Object param, ClassDescription.PropertyDescription pd) {

        // Contained objects are removed through their remover. For property-map and map properties
        // the check is on the target itself: a PropertyMap or Map target is cleared, and any other
        // target calls the remover. All other properties receive defaultValue through setProperty
        // unless it is the empty string; a null defaultValue also takes that branch.
        if (pd.isContainedClass()) {
            removeProperty(param, pd.removeProperty);
        } else if (pd.isPropertyMap) {
            if (param instanceof PropertyMap) {
                ((PropertyMap)param).clearProperties();
            } else {
                this.removeProperty(param, pd.removeProperty);
            }
        } else if (pd.isMap) {
            if (param instanceof Map) {
                ((Map)param).clear();
            } else {
                this.removeProperty(param, pd.removeProperty);
            }

        } else {
            if (!("".equals(pd.defaultValue)))
                setProperty(param, pd.defaultValue, pd);
            else if (pd.isStringClass()) {
                // With an empty default, string properties are cleared only when they currently
                // hold text: "abc" becomes "", while a current value of null or "" causes no
                // setter call.
                String value = null;
                try{
                    value = getProperty(param, pd);
                }catch (Exception e){}
                if (value != null && !("".equals(value)))
                    setProperty(param, "", pd);
            }
        }
    }
    /**
     * 
     * @param source
     * @param cd
     * @return if source is Collection return source, if source is ElementSet return List of IDObjects
     */
    public Collection getObjectList(Object source, 
                                     ClassDescription.CollectionDescription cd){
        if( source instanceof Collection )
            return ((Collection)source); 
        if( source instanceof ElementSet ){
            Collection cl = new ArrayList();
            ElementSet es = (ElementSet)source;
            es.addAllElementsTo(cl);
            // Only proxy-item collections are sorted by object ID; otherwise the order is whatever
            // addAllElementsTo produced.
            if( cd.isProxyitem ){
                Collections.sort((ArrayList)cl,ModelIDObjectSet.OBJECT_ID_COMPARATOR);
            }
            return cl;
        }
            
        // Any other source, including null, yields null.
        return null;
    }
    /**
     * Invokes a method without parameter.
     * @param param
     * @param method
     */
    public void invokeMethod(Object param, Method method){
        // Does nothing when method is null; errors are logged.
        if (method != null) {
            try {
                method.invoke(param);
            } catch (IllegalAccessException e) {
                LOGGER.error("No access rights for getter method", e);
            } catch (IllegalArgumentException e) {
                LOGGER.error("Illegal argument for getter", e);
            } catch (InvocationTargetException e) {
                LOGGER.error("Invocation error for getter", e);
            }
        }
    }

    public boolean canProcessCollectionItem(ClassDescription.CollectionDescription cd){
      // Map items are always rejected. Otherwise an item can be processed if it has a creator or
      // is a reference, proxy, object-view, TV diagram, TV connector or physical-model item. For
      // example, a null createItem with every such flag false returns false, while setting
      // itemIsRef alone returns true.
      if ((cd.createItem == null && !cd.itemIsRef && !cd.isProxyitem && !cd.isObjectViewItem && !cd.isTVDiagramItem &&
            !cd.isTVConnectorItem && !cd.isPhysicalModelItem) || cd.isMapItem)
        return false;
      return true; //can process
    }

    public static Iterator getObjectsIterator(Object param,
                                         ClassDescription.CollectionDescription cd){
      Iterator it;
      // Accepts a Collection or ModelIDObjectSet from the collection getter; anything else,
      // including null from a missing or failed getter, yields an empty iterator so callers can
      // loop without a null check.
      Object collection = getCollection(param,  cd);
      if( collection instanceof Collection )
          it = ((Collection)collection).iterator();
      else if( collection instanceof ModelIDObjectSet )
          it = ((ModelIDObjectSet)collection).iterator();
      else
          it = Collections.EMPTY_LIST.iterator(); 
      return it;
    }

    protected Element getFirstElementByTagName(String name, Element parent) {
        Element arg = null;

        // getElementsByTagName searches all descendants in document order, not only direct
        // children, so a nested element with the same tag can be the one returned; the result is
        // null when none match.
        NodeList nl = parent.getElementsByTagName(name);

        if (nl.getLength() > 0)
            arg = (Element)nl.item(0);

        return arg;
    }

}
