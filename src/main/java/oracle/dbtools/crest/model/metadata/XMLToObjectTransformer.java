/*
 * Fills existing model objects from design-file XML, guided by the class's ClassDescription, which
 * lists the properties and collections to read and the order to read them in. A shared static
 * DocumentBuilder parses the input, and its entity resolver returns empty input for every external
 * entity. The root element's children and attributes are gathered into one map, read property by
 * property, and nested objects are passed to the transformer the transformation manager has for
 * their class. Collection items are matched to existing objects by ID, and unmatched ones are
 * removed. The static flags processCreatedTime and checkForChanges change how a load runs, and the
 * includeLoggingProps and includeID fields are cleared only while the object is serialized for the
 * change check.
 */
package oracle.dbtools.crest.model.metadata;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.dbtools.crest.model.ElementSet;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.StorableObject;
import oracle.dbtools.crest.model.design.ConnectionInterface;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.DiagramView;
import oracle.dbtools.crest.model.design.process.TransformationTask;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.propertymap.PropertyMap;
import oracle.dbtools.crest.util.string.StringUtilities;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDOMImplementation;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Each transformer works for one class, found through the transformation manager, and hands nested
 * properties and contained items to the transformers for their own classes. One document load can
 * therefore fill a whole tree of objects recursively.
 */
public class XMLToObjectTransformer extends MDTransformer implements MDXMLConstants{
	/**
	 * When false, processProperty returns at once for any property flagged as the created time.
	 * The object then keeps its current created time and gets neither the file's value nor the
	 * default.
	 */
	public static boolean processCreatedTime = true;
	/**
	 * When true, an internal load of a clean ModelIDObject serializes the object before and after
	 * the load and compares the two strings. It is false by default, and then neither
	 * serialization happens.
	 */
	public static boolean checkForChanges = false;
	
    private final static Logger LOGGER = new Logger(XMLToObjectTransformer.class);
    /** Resolves every external entity to nothing, so reading a design file opens no other file or address. */
    public static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
        // Every external entity, whatever its public or system ID, resolves to an empty character
        // stream.
        public InputSource resolveEntity(String publicId, String systemId) {
            return new InputSource(new StringReader(""));
        }
    };
    /**
     * Built once by the static block and shared by every load through this class; it stays null if
     * the factory cannot create a builder.
     */
    public static DocumentBuilder DOCUMENT_BUILDER = null;
    static DOMParser parser = null;
    static XMLDOMImplementation domimpl;
    static {
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        try {
            DOCUMENT_BUILDER = documentBuilderFactory.newDocumentBuilder();
            DOCUMENT_BUILDER.setEntityResolver(NO_EXTERNAL_ENTITIES);
        } catch (ParserConfigurationException e) {
        }
    }
    
    @Override
    public String transformFromObjectToString(Object o, List exclude){
	    XMLToObjectTransformer transformer = (XMLToObjectTransformer)getTransformationManager()
	            .getTransformersFor(o.getClass()).getFromObjectTransformer();
	    if(transformer != null){
	        return transformer.transformFromObjectToString(o, exclude);
	    }
	    return null;
    }
  
	/**
	 * Wraps the string in a reader, runs a non-external load and closes the reader after the load
	 * returns.
	 */
	public void transformToObject(Object o, String xml, List exclude) {
		 StringReader reader = new StringReader(xml);
		 transformToObject(o, new InputSource(reader), exclude);
		 reader.close();
	}
	
	/**
	 * Same as the file overload below, with isExternalChange false.
	 */
	public void transformToObject(Object o, File xml, List exclude) throws FileNotFoundException, UnsupportedEncodingException  {
		transformToObject(o, xml, false, exclude);
	}
	
	/**
	 * Decodes the file as UTF-8 before parsing. A character-stream InputSource hands the parser
	 * text that is already decoded, so an encoding named in the XML declaration does not change
	 * how the bytes are read. An unopenable file throws FileNotFoundException before any parsing
	 * starts.
	 */
	public void transformToObject(Object o, File xml, boolean isExternalChange, List exclude) throws FileNotFoundException, UnsupportedEncodingException {
		InputStreamReader isReader = new InputStreamReader(new FileInputStream(xml), "UTF-8");
		if (isReader != null) {
			try {
				transformToObject(o, new InputSource(isReader), isExternalChange, exclude);
			} finally {
				try {
					isReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

    public void transformToObject(Object o, InputSource xml, List exclude) {
    	transformToObject(o, xml, false, exclude);
    }
    
	/**
	 * Parse failures never reach the caller. They are reported through Design.openFailed and
	 * logged, with the name and storage name when the object is a StorableObject. The object is
	 * then left as it was, because only a parsed document goes on to the filling step.
	 */
	public void transformToObject(Object o, InputSource xml, boolean isExternalChange, List exclude) {
    	Document doc = null;
		try {
		   doc = DOCUMENT_BUILDER.parse(xml);
		} catch (Exception e) {
		    Design.openFailed();
			if(o instanceof StorableObject) {
				StorableObject so = (StorableObject)o;
				LOGGER.error("Can not parse file for " + so.getName() + " in file " + so.getStorageName() + "\n", e);
			} else {
				LOGGER.error("Can not parse file:", e);
			} 
			// Besides the log entry, a ModelIDObject's ID and name are written to standard output.
			if(o instanceof ModelIDObject) {
				System.out.println(((ModelIDObject)o).getObjectID() + "  " + ((ModelIDObject)o).getName());
			}
		}
        if(doc != null) {
            transformToObject(o, doc, isExternalChange, exclude);
        }
    }
    
    public void transformToObject(Object o, Document doc, List exclude) {
    	transformToObject(o, doc, false, exclude);
    }
    
    /**
     * Fills the object from the root element. If the content turns out unchanged, it can also put
     * back the changed time the object had before the load.
     */
    public void transformToObject(Object o, Document doc, boolean isExternalChange, List exclude) {
        Element rootElement = doc.getDocumentElement();
        if(rootElement != null) {
        	ModelIDObject mObj = null;
        	String endDatePrev = null;
        	String endDateAfter = null;
        	String xmlBefore = null;
    		// A snapshot is taken only for an internal load with checkForChanges on and an object
    		// that is not dirty. While it is taken, includeLoggingProps and includeID are cleared.
    		// The finally block sets both back to true, not to their earlier values, even if
    		// serialization throws.
    		if(!isExternalChange && checkForChanges && o instanceof ModelIDObject) {
    			mObj = ((ModelIDObject)o);
        		if(!mObj.isDirty()) {
		    		try {
		    			includeLoggingProps = false;
		    			includeID = false;
		    			xmlBefore = transformFromObjectToString(o, exclude);
		    			endDatePrev = mObj.getChangedTime();
		    		}
		    		finally {
		    			includeLoggingProps = true;
		    			includeID = true;
		    		}
        		}
		    }
	        // Does the actual filling; both snapshots surround this single call.
	        transformToObject(o, rootElement, isExternalChange, exclude);
    		// A null endDatePrev means there was no snapshot or the object had no changed time. In
    		// either case the changed time set during the load stands.
    		if(xmlBefore != null && mObj != null && endDatePrev != null) {
	    		String xmlAfter;
	    		try {
	    			includeLoggingProps = false;
	    			includeID = false;
	        		xmlAfter = transformFromObjectToString(o, exclude);
	        		endDateAfter = mObj.getChangedTime();
	    		}
	    		finally {
	    			includeLoggingProps = true;
	    			includeID = true;
	    		}
	    		// For example, if the object serializes to the same string before and after the
	    		// load, any changed time the load wrote is replaced by the value held before the
	    		// load.
	    		if(xmlBefore.equals(xmlAfter)) {
	    			// nothing changed, so keep the previous changed time
	    			mObj.setChangedTime(endDatePrev);
	    		}
    		}
        }
    }
    
    /**
     * Works in a fixed order. Plain properties come first, then the class property map and the
     * optional early creation of external collection items. Each collection follows, with its
     * before and after properties, and then the after-collection properties and the logging
     * properties. The afterInit hooks run last, so each later step sees the state set up by the
     * earlier ones.
     */
    public void transformToObject(Object o, Element el, boolean isExternalChange, List exclude) {
         ClassDescription descr = getClassDescription();
         // The map is keyed by child tag name and attribute name, and each property and collection
         // looks itself up there by XML name.
         Map elements = loadElements(el, exclude);
         List loggingProps = new ArrayList();
         List afterCollectionProps = new ArrayList();
         List afterCollectionOrderedProps = new ArrayList();
         // External properties are dropped unless this is an external change. Each remaining
         // property goes into exactly one bucket: logging, after-collection, tied to a named
         // collection, or processed immediately. Because logging is tested first, a logging
         // property that also names a collection still waits until the end.
         for(ClassDescription.PropertyDescription prDescr : descr.getPropertiesList()) {
        	 if(prDescr.isExternalProperty && !isExternalChange) {
        		 continue;
        	 }
             if(prDescr.isLoggingProp) {
                 loggingProps.add(prDescr);
             } else if(prDescr.isAfterCollectionProcessing) {
                 afterCollectionProps.add(prDescr);
             } else if((prDescr.beforeCollection != null && !"".equals(prDescr.beforeCollection))
            		|| (prDescr.afterCollection != null && !"".equals(prDescr.afterCollection))){
            	 afterCollectionOrderedProps.add(prDescr);
             } else {
		        processProperty(o, elements, el, prDescr, isExternalChange, exclude);
             }
         }
         
         // The class-level property map is read after the plain properties and before any
         // collection.
         processClassPropertyMap(o, elements, descr);
         
         // Only for external changes on classes that ask for it. The items of every external
         // collection are created and registered before any collection's content is read.
         if(isExternalChange && descr.isCreateAllExtItemsFirst){
        	 createAllExtItemsFirst(o, elements, el, descr, isExternalChange);
         }
         
         for(ClassDescription.CollectionDescription colDescr : descr.getCollectionsList()) {
        	 if(colDescr.isExternalCollection && !isExternalChange){
        		 continue;
        	 }
        	 // The preProcess hook runs before the properties tied to this collection and before
        	 // its items are touched.
        	 if(colDescr.preProcess != null){
        		 invokeMethod(o, colDescr.preProcess);
        	 }
	    	 processBeforeCollection(o, elements, el, colDescr, afterCollectionOrderedProps, isExternalChange, exclude);
	    	 // Creates or finds and registers every item of this collection first.
	    	 // processCollection then looks each item up again through getOrCreateObject before
	    	 // filling it.
	    	 if(colDescr.createAllItemsFirst){
	    		 createAllItemsFirst(o, elements, el, colDescr, isExternalChange);
	    	 }
	         processCollection(o, elements, el, colDescr, isExternalChange, exclude);
	    	 processAfterCollection(o, elements, el, colDescr, afterCollectionOrderedProps, isExternalChange, exclude);
        }
         
        // Properties marked for after-collection processing are set only after every collection
        // has been processed.
        for(ClassDescription.PropertyDescription prDescr : (List<ClassDescription.PropertyDescription>)afterCollectionProps) {
        	if(prDescr.isExternalProperty && !isExternalChange) {
          		 continue;
          	}
          	processProperty(o, elements, el, prDescr, isExternalChange, exclude);
         }
         // Logging properties are set last. They need no external check here because the sorting
         // step above already left out the external ones.
         for(ClassDescription.PropertyDescription prDescr : (List<ClassDescription.PropertyDescription>)loggingProps) {
        	 processProperty(o, elements, el, prDescr, isExternalChange, exclude);
         }
         // afterInit runs after every load, and afterInitExt only after an external change.
         invokeMethod(o, descr.afterInit);
         if(isExternalChange) {
        	 invokeMethod(o, descr.afterInitExt);
         }
    }
    
    /**
     * Sets the properties whose beforeCollection names this collection, matching by name. They run
     * after the collection's preProcess hook and before any of its items are created or read.
     */
    private void processBeforeCollection(Object o, Map elements, Element el, ClassDescription.CollectionDescription colDescr, List afterCollectionOrderedProps, boolean isExternalChange, List exclude) {
        for(ClassDescription.PropertyDescription prDescr : (List<ClassDescription.PropertyDescription>)afterCollectionOrderedProps) {
        	if(prDescr.beforeCollection != null && colDescr.name != null && colDescr.name.equals(prDescr.beforeCollection)) {
	        	processProperty(o, elements, el, prDescr, isExternalChange, exclude);
        	}
        }
    }
    
    /**
     * Sets the properties whose afterCollection names this collection, once its items have been
     * processed and pruned.
     */
    private void processAfterCollection(Object o, Map elements, Element el, ClassDescription.CollectionDescription colDescr, List afterCollectionOrderedProps, boolean isExternalChange, List exclude) {
        for(ClassDescription.PropertyDescription prDescr : (List<ClassDescription.PropertyDescription>)afterCollectionOrderedProps) {
        	if(prDescr.afterCollection != null && colDescr.name != null && colDescr.name.equals(prDescr.afterCollection)) {
	         	processProperty(o, elements, el, prDescr, isExternalChange, exclude);
        	}
         }
    }

    /**
     * Acts only when the class is described as a property map and the object implements
     * PropertyMap.
     */
    private void processClassPropertyMap(Object o, Map elements, ClassDescription descr) {
        if(descr.isPropertyMap && o instanceof PropertyMap){
            PropertyMap map = (PropertyMap)o;
            Element pMapEl = (Element)elements.get("propertyMap");
            // The map is cleared before the file is checked, so a file with no propertyMap element
            // leaves the map empty.
            map.clearProperties();
            if(pMapEl != null){
            	// getElementsByTagName matches property elements at any depth below propertyMap,
            	// in document order, and a later entry with the same name is set after an earlier
            	// one.
            	NodeList nodes = pMapEl.getElementsByTagName("property");
            	int len = nodes.getLength();
            	if(len > 0){
	            	for(int i=0; i<len; i++){
	            		Element propEl = (Element)nodes.item(i);
	            		String propName = propEl.getAttribute("name");
	            		// Entries with an empty name are skipped. DOM getAttribute returns an
	            		// empty string for a missing attribute, so a missing value is stored as an
	            		// empty string.
	            		if(propName != null && !"".equals(propName)){
	            			String propValue = propEl.getAttribute("value");
	            			map.setProperty(StringUtilities.decodeAttributeValue(propName),
	            					StringUtilities.decodeAttributeValue(propValue));
	            		}
	            	}
            	}
            }
        }
    }
    
    /**
     * Finds the property's node under its XML name, falling back to oldXmlName when that is
     * absent. Attribute nodes give their value directly, and elements are dispatched by the kind
     * of property. A property with no node gets its default unless its name is in exclude; one
     * with a node is decoded and set.
     */
    private void processProperty(Object o, Map elements, Element el, ClassDescription.PropertyDescription prDescr, boolean isExternalChange, List exclude) {
       if(prDescr.isCreatedTimeProp && !processCreatedTime) {
    	   return;
       }
   	   boolean makeDefaultSettingForProp = false;
   	   String value = null;
       // loadElements puts attribute nodes and child elements in the same map, so either form can
       // supply the value.
       Object prObj = elements.get(prDescr.xmlName);
       if(prObj == null && prDescr.oldXmlName != null){
    	   prObj = elements.get(prDescr.oldXmlName);
       }
       if(prObj != null) {
    	   // An attribute is a Node but not an Element, so its value is read directly.
    	   if(prObj instanceof Node && !(prObj instanceof Element)) { 
               value = ((Node)prObj).getNodeValue();
           } else if(prObj instanceof Element) {
               Element valueEl = (Element)prObj;
               // Rectangle, property-map and map properties set themselves from the element and
               // return, skipping the decoding step below.
               if(prDescr.isRectangle) {
            	   processRectangle(valueEl, o, prDescr);
            	   return;
               }
               if(prDescr.isPropertyMap){
                   processPropertyAsPropertyMap(o, valueEl, prDescr);
                   return;
               }
               if(prDescr.isMap){
            	   processMapProperty(o, valueEl, prDescr);
                   return;            	   
               }
               // Simple, string and referred values come from the element's first child node. An
               // element with no children leaves value null, which is passed on as an empty string
               // below.
               if(prDescr.isSimpleClass() || prDescr.isStringClass() || prDescr.isReferred()) {
            	   Node valueNode = valueEl.getFirstChild();
            	   if(valueNode != null) {
                       value = valueNode.getNodeValue();
            	   }
               } else if(!prDescr.isReferred()) {
            	   // A nested object reuses the current value, or one made by createProperty when
            	   // there is none. It is filled only when the class's from-object transformer is
            	   // an XMLFromObjTransformer, and the setter then attaches it. The method returns
            	   // in every case, so a nested object that cannot be made or transformed leaves
            	   // the property untouched.
            	   Object prValueObj = getObjectForProperty(o, prDescr);
            	   if(prValueObj == null && prDescr.createProperty != null) {
            		 prValueObj = createObject(o, prDescr.createProperty);
            	   }
            	   if(prValueObj != null) {
	                   MDTransformationManager.TrObjects trObjs = getTransformationManager().getTransformersFor(prValueObj.getClass()); 
	                   if(trObjs != null && trObjs.getFromObjectTransformer() != null && 
	                       trObjs.getFromObjectTransformer() instanceof XMLFromObjTransformer) {
	                       XMLToObjectTransformer transformer = (XMLToObjectTransformer)trObjs.getToObjectTransformer();   
	                       if(transformer != null) {
	                           transformer.transformToObject(prValueObj, valueEl, isExternalChange, exclude);
	                           if(prDescr.setter != null) {
	                               setObjectForProperty(o, prDescr, prValueObj);
	                           }
	                       }
	                   }
            	   }
            	   return;
               }
           }
       } else {
    	   makeDefaultSettingForProp = true;
       }
       
       // Defaults are applied only to properties whose name is not in exclude; with no list, every
       // absent property gets its default.
       if(makeDefaultSettingForProp) {
		if (exclude != null) {
			if (!exclude.contains(prDescr.name)) {
				setDefaultProperty(o, prDescr);
			}
		} else {
			setDefaultProperty(o, prDescr);
		}
       } else {
           // A node with no text reaches setProperty as an empty string, never as null.
           String decodedValue = "";
           if(value != null) {
               decodedValue = StringUtilities.decodeAttributeValue(value);
               // IDs and lists of references go through the object's replaceIDsInValue after
               // decoding; other values are set as decoded.
               if((prDescr.isID || prDescr.isListOfRefs) && o instanceof ModelIDObject) {
            	   decodedValue = ((ModelIDObject)o).replaceIDsInValue(decodedValue);
               }
           }
           setProperty(o, decodedValue, prDescr);
       }
    }
    
    /**
     * Uses the current map, or creates one through createPMap. The item element name and the key
     * and value attribute names all come from the property description.
     */
    private void processPropertyAsPropertyMap(Object elObj, Element el, ClassDescription.PropertyDescription prDescr) {
    	Object obj = getObjectForProperty(elObj, prDescr);
        boolean isNew = false;
    	if(obj == null){
            obj = createObject(elObj, prDescr.createPMap);
            isNew = true;
        }
        final String PROP_MAP_NODE_NAME = prDescr.pmItemName;
        final String KEY_ATTR_NAME = prDescr.pmKeyName;
        final String VALUE_ATTR_NAME = prDescr.pmValueName;
        if(obj instanceof PropertyMap) {
            NodeList nodes = el.getElementsByTagName(PROP_MAP_NODE_NAME);
            int len = nodes.getLength();
            PropertyMap map = (PropertyMap)obj;
            // An existing map is cleared so that only the file's entries remain; a newly created
            // map is already empty.
            if(!isNew){
                map.clearProperties();
            }
            if(len > 0) {
                for(int i=0; i< len; i++) {
                    Element propEl = (Element)nodes.item(i);                    
                    String propName = propEl.getAttribute(KEY_ATTR_NAME);
                    String propValue = propEl.getAttribute(VALUE_ATTR_NAME);
                    if(propName != null && propValue != null && !"".equals(propName)) {
                        map.setProperty(StringUtilities.decodeAttributeValue(propName), 
                                StringUtilities.decodeAttributeValue(propValue));
                    }
                }
            }
            // A new map is attached through the setter only after it has been filled. If the
            // created object is not a PropertyMap, nothing is attached.
            if(isNew){
                setObjectForProperty(elObj, prDescr, obj);
            }
        }
    }
    
    /**
     * Only fills a Map the property already holds, and does nothing when it is null. The map is
     * not cleared, so keys missing from the file keep their old values. Items use the fixed
     * attributes key and value.
     */
    private void processMapProperty(Object elObj, Element el, ClassDescription.PropertyDescription prDescr) {
    	Object obj = getObjectForProperty(elObj, prDescr);
    	if(obj != null && obj instanceof Map){
            NodeList nodes = el.getElementsByTagName(prDescr.pmItemName);
            int len = nodes.getLength();
            Map map = (Map)obj;
            for(int i=0; i< len; i++) {
                Element itemEl = (Element)nodes.item(i);                    
                String key = itemEl.getAttribute("key");
                String value = itemEl.getAttribute("value");
                // Items with an empty key are skipped. For duplicate keys, Map.put lets the last
                // item in document order win.
                if(key != null && value != null && !"".equals(key)) {
                	map.put(StringUtilities.decodeAttributeValue(key), 
                            StringUtilities.decodeAttributeValue(value));
                }
            }
    	}
     }
    
    /**
     * Copies the current collection or ElementSet into a new list. The snapshot stays fixed while
     * items are later removed from the collection itself. A null, empty or unsupported collection
     * gives the shared immutable empty list.
     */
    private List getListWithElements(Object o, ClassDescription.CollectionDescription colDescr) {
        Object colObj = getCollection(o, colDescr);
        if(colObj != null) {
            if(colObj instanceof Collection) {
                Collection col = (Collection)colObj;
                if(col.size() > 0) {
                    List list = new ArrayList();
                    list.addAll(col);
                    return list;
                }
            } else if(colObj instanceof ElementSet) {
                ElementSet col = (ElementSet)colObj;
                if(col.size() > 0) {
                    List list = new ArrayList();
                    col.addAllElementsTo(list);
                    return list;
                }
            }
            
        }
        return Collections.EMPTY_LIST;
    }
    
    /**
     * Two kinds of collection are handled. Item collections match each item element to an object
     * and then either prune stale items or pass the processed list to applyList. Map-item
     * collections turn each item into a Map and pass the list to applyList.
     */
    private void processCollection(Object o, Map elements, Element el, ClassDescription.CollectionDescription colDescr, boolean isExternalChange, List exclude) {
	   Element collectionElement = (Element)elements.get(colDescr.xmlName);
       if(collectionElement != null) {
           if(canProcessCollectionItem(colDescr)) {
               List objectsList = getListWithElements(o, colDescr);
               List processedObjects = new ArrayList();
               if(!colDescr.itemIsRef) {
                   processCollectionWithContained(o, collectionElement, colDescr, processedObjects, objectsList, isExternalChange, exclude);
               } else {
                   processCollectionWithRefs(o, collectionElement, colDescr, processedObjects);
               }
               if(colDescr.applyList == null) {
                   orderAndClearList(o, colDescr, objectsList, processedObjects);
               } else {
                   applyList(o, colDescr.applyList, processedObjects);
               }
           } else if(colDescr.isMapItem && colDescr.applyList != null) {
               NodeList nodes = collectionElement.getElementsByTagName(colDescr.itemXmlName);
               int len = nodes.getLength();
               if(len > 0) {
                   List itemsList = new ArrayList();
                   for(int i=0; i<len; i++) {
                       Element itemEl = (Element)nodes.item(i);
                       NamedNodeMap attrs = itemEl.getAttributes();
                       int attrsLen = attrs.getLength();
                       if(attrsLen > 0 ) {
                           Map map = new HashMap();
                           Node node;
                           for(int j=0; j< attrsLen; j++) {
                               node = attrs.item(j);
                               String attr = node.getNodeName();
                               String value = node.getNodeValue();
                               map.put(StringUtilities.decodeAttributeValue(attr), 
                                       StringUtilities.decodeAttributeValue(value));
                           }
                           itemsList.add(map);
                       }
                   }
                   applyList(o, colDescr.applyList, itemsList);
               }
           }
       } else {
           // A missing collection element counts as empty. Every existing item is pruned through
           // orderAndClearList, or a map-item collection gets an empty list.
           if(canProcessCollectionItem(colDescr)) {
        	   orderAndClearList(o, colDescr, getListWithElements(o, colDescr), Collections.EMPTY_LIST);              
           } else if(colDescr.isMapItem && colDescr.applyList != null) {
        	   applyList(o, colDescr.applyList, Collections.EMPTY_LIST);
           }
       }
    }
    
    /**
     * Creates or finds each contained item and registers it with addItem without reading its
     * content, then prunes or applies the list as processCollection does. Reference collections
     * create nothing here.
     */
    private void createAllItemsFirst(Object o, Map elements, Element el, ClassDescription.CollectionDescription colDescr, boolean isExternalChange){
 	   Element collectionElement = (Element)elements.get(colDescr.xmlName);
        if(collectionElement != null) {
            if(canProcessCollectionItem(colDescr)) {
                List objectsList = getListWithElements(o, colDescr);
                List processedObjects = new ArrayList();
                if(!colDescr.itemIsRef) {
                	createAllContained(o, collectionElement, colDescr, processedObjects, objectsList, isExternalChange);
                } 
                if(colDescr.applyList == null) {
                    orderAndClearList(o, colDescr, objectsList, processedObjects);
                } else {
                    applyList(o, colDescr.applyList, processedObjects);
                }
            } 
        } 
     }
    
    /**
     * Runs the same create-first step as createAllItemsFirst, but for every external collection of
     * the class.
     */
    private void createAllExtItemsFirst(Object o, Map elements, Element el, ClassDescription descr, boolean isExternalChange){
    	for(ClassDescription.CollectionDescription colDescr : descr.getCollectionsList()) {
    		if(colDescr.isExternalCollection && isExternalChange) {
		 	   Element collectionElement = (Element)elements.get(colDescr.xmlName);
		        if(collectionElement != null) {
		            if(canProcessCollectionItem(colDescr)) {
		                List objectsList = getListWithElements(o, colDescr);
		                List processedObjects = new ArrayList();
		                if(!colDescr.itemIsRef) {
		                	createAllContained(o, collectionElement, colDescr, processedObjects, objectsList, isExternalChange);
		                } 
		                if(colDescr.applyList == null) {
		                    orderAndClearList(o, colDescr, objectsList, processedObjects);
		                } else {
		                    applyList(o, colDescr.applyList, processedObjects);
		                }
		            } 
		        } 
    		}
    	}
     }
  
    /**
     * Matches or creates an object for each item element in document order. Each object found is
     * registered through addItem when the description names one, and is recorded as processed.
     */
    private void createAllContained(Object o, Element collectionElement, ClassDescription.CollectionDescription colDescr, 
            List processedObjects, List objectsList, boolean isExternalChange) {
        NodeList nodes = collectionElement.getElementsByTagName(colDescr.itemXmlName);
        int len = nodes.getLength();
        Object item;
        for(int i=0; i<len; i++) {
	        item = getOrCreateObject(o, (Element)nodes.item(i), colDescr, objectsList);
	        if(item != null){
        	if(colDescr.addItem != null){
             	addItem(o, colDescr.addItem, item);
            }
	           processedObjects.add(item);
	        }
		 }
    }
    
    /**
     * The transformer is looked up once, from the first item found, and reused for every later
     * item. Items are filled in document order, then registered and recorded as processed.
     */
    private void processCollectionWithContained(Object o, Element collectionElement, 
            ClassDescription.CollectionDescription colDescr, List processedObjects, List objectsList, boolean isExternalChange, List exclude) {
        Object item;
        XMLToObjectTransformer transformer = null;
        NodeList nodes = collectionElement.getElementsByTagName(colDescr.itemXmlName);
        int len = nodes.getLength();
        Element itemEl;
        for(int i=0; i<len; i++) {
            itemEl = (Element)nodes.item(i);
            item = getOrCreateObject(o, itemEl, colDescr, objectsList);
            if(item != null) {
		            try{
		            	// A StorageDesign is flagged as loading while it is filled. The finally
		            	// block clears that flag and marks the design open even if filling throws.
		            	if(item instanceof StorageDesign){
		            	    ((StorageDesign)item).setLoading(true);
		            	}
		                // Lookup is delayed until the first item exists because it depends on the
		                // item's class.
		                if(transformer == null){
		                    transformer = (XMLToObjectTransformer)getTransformationManager().getTransformersFor(item.getClass()).getToObjectTransformer(); 
		                }
		                if(transformer != null) {
		                    transformer.transformToObject(item, itemEl, isExternalChange, exclude);
		                }
		                // Runs after the item's content is filled, so for a connector the points
		                // from the file replace its edge points.
		                processTopView(item, itemEl);
		                if(colDescr.addItem != null){
		                	addItem(o, colDescr.addItem, item);
		                }
		                processedObjects.add(item);
		            }
		            finally {
		            	if(item instanceof StorageDesign){
		            	    ((StorageDesign)item).setLoading(false);
		            	    ((StorageDesign)item).setOpen(true);
		            	}
		            }
            }
        }
    }
    
    /**
     * Only TVConnector items change here, by reading their points; the other view types are left
     * as they are.
     */
    private void processTopView(Object item, Element el) {
        if(item instanceof TopView) {
        }
        if(item instanceof TVConnector) {
            processPointsCollection(el, item);
        } else if(item instanceof ContainerView) {
        }
        
    }
    
    /**
     * Starts from x=0, y=0, width=20, height=20 and parses the attributes in that order, stopping
     * at the first failure, which is logged. Missing attributes are empty strings, and
     * Integer.valueOf rejects those. For example, x="5" with y missing gives the rectangle (5, 0,
     * 20, 20). A rectangle is always set.
     */
    private void processRectangle(Element re, Object o, ClassDescription.PropertyDescription prDescr) {
    	String x = re.getAttribute("x");
    	String y = re.getAttribute("y");
    	String w = re.getAttribute("width");
    	String h = re.getAttribute("height");
    	int xAttr = 0; int yAttr= 0; int width = 20; int height = 20; 
        try {
        	xAttr = Integer.valueOf(x);
        	yAttr = Integer.valueOf(y);
        	width = Integer.valueOf(w);
        	height = Integer.valueOf(h);
        } catch (Exception e) {
              LOGGER.warn(e.getMessage(), e);         
        }
        setObjectForProperty(o, prDescr, new Rectangle(xAttr, yAttr, width, height));
    }
    
    /**
     * Replaces the connector's edge points with those from its direct child points element, in
     * document order, then applies them to the cell view. With no points element, the existing
     * points are kept.
     */
    private void processPointsCollection(Element el, Object item) {
        if(item instanceof TVConnector) {
            TVConnector connector = (TVConnector) item;
            // Only a direct child is used, so points elements nested deeper inside the connector
            // element are ignored.
            Element pointsNode = getFirstChildByTagName(el,"points");
            if(pointsNode != null) {
                NodeList pointNodes = pointsNode.getElementsByTagName("point");
                List edgePoints = connector.getEdgePoints();
                edgePoints.clear();
                int len = pointNodes.getLength();
                Element pointEl;
                for(int i=0; i<len; i++) {
                    pointEl = (Element)pointNodes.item(i);
                    String x = pointEl.getAttribute("x");
                    String y = pointEl.getAttribute("y");
                    int xVal = 0, yVal = 0;
                    try {
                        xVal = Integer.valueOf(x).intValue();
                        yVal = Integer.valueOf(y).intValue();
                    } catch (Exception ex) {
                        
                    }
                    edgePoints.add(DiagramConstants.createPoint(new Point(xVal, yVal)));
                }
                connector.applyEdgePointsToCellView();
            }
        }
    }
    
    /**
     * Unlike getElementsByTagName, this checks direct children only, matches the tag name exactly
     * and returns the first match, or null if there is none.
     */
    public static Element getFirstChildByTagName(Element parent, String tagName) {
       NodeList list = parent.getChildNodes();
       int len = list.getLength();
       Node node;
       for(int i=0; i< len; i++) {
           node = list.item(i);
           if(node.getNodeType() == Node.ELEMENT_NODE && ((Element)node).getTagName().equals(tagName)) {
               return (Element)node;
           }          
       }
       return null;
    }
    
    
    /**
     * Special view and storage items are resolved first, according to the description flags and
     * the parent's type. Any other item is looked up by its ID, then translated, created or left
     * null. Whatever ModelIDObject comes back takes the ID read from the file.
     */
    private Object getOrCreateObject(Object parentObj, Element el, ClassDescription.CollectionDescription colDescr, List objectsList) {
        Object retValue = null;
        if(colDescr.isObjectViewItem && parentObj instanceof DesignPartView) {
            retValue = getOrCreateTopView((DesignPartView)parentObj, el, colDescr);
        } else if(colDescr.isTVConnectorItem && parentObj instanceof DesignPartView) {
            retValue = getOrCreateTVConnector((DesignPartView)parentObj, el, colDescr);
        } else if(colDescr.isTVDiagramItem && parentObj instanceof DesignPartView) {
            retValue = getOrCreateTVDiagram((DesignPartView)parentObj, el, colDescr);
        } else if(colDescr.isPhysicalModelItem && parentObj instanceof RelationalDesign) {
            retValue = getOrCreateStorageDesign((RelationalDesign)parentObj, el, colDescr);
        } else {
            // Lookup order is the description's getItemByID method, the design for design objects
            // and parts, the storage design for storage objects, and finally the snapshot list.
            String id = getID(el);
            if(id != null) {
                if(colDescr.getItemByID != null) {
                    retValue =  getItemByID(parentObj, colDescr.getItemByID, id);
                } else if(parentObj instanceof DesignObject || parentObj instanceof DesignPart){
                    retValue = ((ModelIDObject)parentObj).getDesign().getDesignObject(id);
                } else if(parentObj instanceof StorageObject){
                    retValue = ((StorageObject)parentObj).getStorageDesign().getStorageObject(id);
                } else if(parentObj instanceof StorageDesign){
                    retValue = ((StorageDesign)parentObj).getStorageObject(id);
                } else {
                    retValue = getItemByID(objectsList, id, colDescr);
                }
            } 
            if(retValue == null){
                // Proxy items are never created. They are only translated from the ID, with a null
                // item name, and stay null when the parent is not a translator.
                if(colDescr.isProxyitem) {
                    if(parentObj instanceof ID_ObjectPropertyTranslator) {
                        retValue = ((ID_ObjectPropertyTranslator)parentObj).translateIdToObject(null, id);
                    }
                } else {
                    if(colDescr.getItemByID == null && parentObj instanceof  ID_ObjectPropertyTranslator) {
                        retValue = ((ID_ObjectPropertyTranslator)parentObj).translateIdToObject(colDescr.itemXmlName, id);
                    }
                    if(retValue == null) {
                        retValue = createItem(parentObj, colDescr.createItem);
                    }
                }
            }
            // The object ID is set even on an object that was found by ID. Each resolved object
            // then carries exactly the ID written in the file, which is null when the element had
            // none.
            if(retValue instanceof ModelIDObject) {
            	((ModelIDObject)retValue).setObjectID(id);
            }
        }
        return retValue;
    }
    
    /**
     * Scans the snapshot in order and returns the first ModelIDObject whose ID equals the given
     * one. The scan stops with null at the first element that is not a ModelIDObject.
     */
    Object getItemByID(List objectsList, String id, ClassDescription.CollectionDescription colDescr) {
        for(Object obj: objectsList){
            if(obj instanceof ModelIDObject) {
                if(((ModelIDObject)obj).getObjectID().equals(id)) {
                    return obj;
                }
            } else {
                return null;
            }
        }
        return null;
    }
    
    /**
     * Finds the design object by the oid attribute. A TransformationTask falls back on the otype
     * attribute to search its in/out parameters or its info store. Without an object the result is
     * null, so the item is skipped and counts as unmatched.
     */
    private Object getOrCreateTopView(DesignPartView parent, Element el, ClassDescription.CollectionDescription colDescr) {
        if(colDescr.isObjectViewItem) {
            String oid = StringUtilities.decodeAttributeValue(el.getAttribute("oid"));
            DesignObject o = parent.getDesignPart().getDesign().getDesignObject(oid);
            if(o == null && parent.getDesignPart() instanceof TransformationTask){
            	String oType = StringUtilities.decodeAttributeValue(el.getAttribute("otype"));
            	if("InOutParams".equalsIgnoreCase(oType)){
            		o = ((TransformationTask)parent.getDesignPart()).getInOutParamsObjectById(oid);
            	} else if("InfoStore".equalsIgnoreCase(oType)){
            		o = ((TransformationTask)parent.getDesignPart()).getInfoStoreSet().getObjectByID(oid);
            	}
            }
            if(o != null) {
                String vid = StringUtilities.decodeAttributeValue(el.getAttribute("vid"));
                String vnum = StringUtilities.decodeAttributeValue(el.getAttribute("vnum"));
                // A missing or unparsable vnum is treated as 0, since Integer.valueOf throws on an
                // empty string.
                int vnumIndex = 0;
                try {
                    vnumIndex = Integer.valueOf(vnum).intValue();
                } catch (NumberFormatException e) {
                    
                }
                TopView view = o.getTopViewByID(parent, vid, vnumIndex);
                if(view == null){
                    view = parent.createTopViewForGlobal(o);
                }
                if(!parent.getTopviewsList().contains(view)) {
                    parent.add(view);
                }
                view.setViewID(vid);
                return view;
            }
        }
        return null;
    }
    
    /**
     * The oid attribute holds the diagram's ID, and the diagram view is rebuilt from it. The
     * result is the parent's first top view for that diagram, created when missing, or null when
     * no diagram comes back.
     */
    private Object getOrCreateTVDiagram(DesignPartView parent, Element el, ClassDescription.CollectionDescription colDescr) {
        if(colDescr.isTVDiagramItem) {
            String vid = StringUtilities.decodeAttributeValue(el.getAttribute("oid"));
            DiagramView diagram = parent.getDesignPart().recreateDiagramView(vid);
            if(diagram != null) {
            	// In a diagram that is not the main one, the diagram's own view is removed from
            	// the main view.
            	if(!parent.isMainDiagram()){
                	parent.getDesignPart().getMainView().removeViewFor(diagram);
            	}
                TopView tv = diagram.getFirstViewForDPV(parent);
                if(tv == null) {
                	tv = parent.createTopViewFor(diagram);
                }
                return tv;
            }
        }
        return null;
    }

    /**
     * Looks up the RDBMS site by the text of the siteID child element. When the site is missing
     * and a siteType element exists, it creates the site from siteName, siteType and siteID and
     * gives it the next path index. Without a site the result is null.
     */
    private Object getOrCreateStorageDesign(RelationalDesign parent, Element el, ClassDescription.CollectionDescription colDescr) {
    	String siteID = getFirstElementByTagName("siteID", el).getTextContent();
        RDBMSSite site = parent.getDesign().getRDBMSSiteSet().getByObjectID(siteID);
        // When siteType does not parse as an integer, the site type lookup falls back to 9.
        if(site == null) {
        	Element siteTypeEl = getFirstElementByTagName("siteType", el);
        	if(siteTypeEl != null) {
        		String siteType = siteTypeEl.getTextContent();
        		siteID = getFirstElementByTagName("siteID", el).getTextContent();
        		String siteName = getFirstElementByTagName("siteName", el).getTextContent();
        		site = parent.getDesign().getRDBMSSiteSet().createSite(siteName, parent.getDesign());
        		int type = 9;
        		try {
        			type = Integer.parseInt(siteType);
        		} catch (Exception e) {
        			
        		}
        		site.setType(parent.getDesign().getRDBMSTypeSet().get(type));
        		site.setObjectID(siteID);
        		site.setPathID(parent.getDesign().getRDBMSSiteSet().nextIndex());
        	}
        }
        if(site != null) {
	    	// Existence is checked before getStorageDesign, because that call can create the
	    	// design. Only a design that existed before, in a design that is not new, is opened
	    	// here.
	    	boolean existed = parent.getStorageDesignFactory().existStorageDesign(site);
	        StorageDesign sd = parent.getStorageDesign(site);
	        if(sd != null) {
	        	sd.setTempModel(false);
	        	if(existed && !parent.getDesign().isNewDesign()) {
	        		sd.openStorageDesign();
	        	}
	        }
	        return sd;
        }
        return null;
    }
    
    /**
     * Resolves a connection's view only when the design object is a ConnectionInterface with both
     * ends set. Non-empty vid_source and vid_target attributes pick which top views of the ends it
     * attaches to. The connection's view is added to the parent when not already listed, and null
     * is returned otherwise.
     */
    private Object getOrCreateTVConnector(DesignPartView parent, Element el, ClassDescription.CollectionDescription colDescr) {
        if(colDescr.isTVConnectorItem) {
            String oid = StringUtilities.decodeAttributeValue(el.getAttribute("oid"));
            DesignObject o = parent.getDesignPart().getDesign().getDesignObject(oid);
            if(o != null && o instanceof ConnectionInterface) {
                ConnectionInterface conObj = (ConnectionInterface)o;
                String srcViewID = StringUtilities.decodeAttributeValue(el.getAttribute("vid_source"));
                String trgViewID = StringUtilities.decodeAttributeValue(el.getAttribute("vid_target"));
                // Empty view IDs leave the matching end's current top view unchanged.
                if(conObj.getSourceObject() != null && conObj.getTargetObject() != null){
	                if(!srcViewID.equals("")){
	                	TopView view = conObj.getSourceObject().getTopViewByID(parent, srcViewID);
	                    if(view != null){
	                    	conObj.setSourceTopView(view);
	                    }
	                }
	                if(!trgViewID.equals("")){
	                	TopView view = conObj.getTargetObject().getTopViewByID(parent, trgViewID);
	                    if(view != null){
	                    	conObj.setTargetTopView(view);
	                    }
	                }
	                TopView tvView = conObj.getViewFor(parent);
	                if(tvView != null && !parent.getTopviewsList().contains(tvView)) {
	                    parent.add(tvView);
	                }
	                return tvView;
                }
            }
        
        }
        return null;
    }
    
    /**
     * Reads the referenced IDs in one of two ways: from one space-separated attribute when
     * listOfRefs is set, otherwise from the text of each item element. Each ID is resolved to an
     * object and recorded as processed in order.
     */
    private void processCollectionWithRefs(Object o, Element collectionElement, ClassDescription.CollectionDescription colDescr, List processedObjects){
        List ids = new ArrayList();
        if(colDescr.listOfRefs) {
            String idsStr = collectionElement.getAttribute(colDescr.refsXMLName);
            if(idsStr != null && !"".equals(idsStr)) {
                // For example, "a1 b2" gives two IDs, while "a1  b2" with two spaces also yields
                // an empty ID between them, which is looked up like any other.
                String[] idsArray = idsStr.split(" ");
                for(int i = 0; i < idsArray.length; i++){
                    ids.add(idsArray[i]);
                }
            }
        } else {
           NodeList nodes = collectionElement.getElementsByTagName(colDescr.itemXmlName);
           int len = nodes.getLength();
           for(int i=0; i<len; i++) {
               Element refEl = (Element)nodes.item(i);
               Node textNode = refEl.getFirstChild();
               if(textNode != null) {
                   ids.add(textNode.getNodeValue());
               }     
           }
        }
        // The native list is used only when there is no addItem method and the collection itself
        // is a List. Objects translated below are appended to it directly.
        List nativeList = null;
        if(colDescr.nativeList){
            if(colDescr.addItem == null){
                Object col = getCollection(o, colDescr);
                if(col instanceof List){
                    nativeList = (List)col;
                }
            }
        }
        // An object found through getItemByID is only recorded as processed. An object translated
        // by the parent, using the collection's XML name, is also registered through addItem or
        // the native list.
        for(String id : (List<String>)ids) {
            Object obj = getItemByID(o, colDescr.getItemByID, id);
            if(obj == null) {
                if(o instanceof ID_ObjectPropertyTranslator) {
                    obj = ((ID_ObjectPropertyTranslator)o).translateIdToObject(colDescr.xmlName, id);
                    if(obj != null){
                    	if(colDescr.addItem != null){
                        	addItem(o, colDescr.addItem, obj);
                    	} else if (colDescr.nativeList && nativeList != null){
                            nativeList.add(obj);
                        }
                    }
                }
            } 
            if(obj != null) {
                processedObjects.add(obj);
            }
        }
    }
    /**
     * Proxy collections are never pruned or reordered. Otherwise, each snapshot item not processed
     * in this load is removed through removeItem, ModelIDObject.remove for contained items, or
     * ContainerView.remove(false).
     */
    private void orderAndClearList(Object o, ClassDescription.CollectionDescription colDescr, List objectsList, List processedObjects){
    	if(colDescr.isProxyitem) {
    		return;
    	}
    	Object obj;
    	for(Object processedObj : objectsList) {
    		if(!processedObjects.contains(processedObj)) {
    			obj = processedObj;
    			if(colDescr.removeItem != null){
    				removeItem(o, colDescr.removeItem, obj);
    			} else {			
    				if(obj instanceof ModelIDObject && !colDescr.itemIsRef){
    				    ((ModelIDObject)obj).remove();
    				} else if(obj instanceof ContainerView){
    				    ((ContainerView)obj).remove(false);
    				}
    			}
    		}
    	}
    	// Ordering uses the first setting present. applyList receives the processed list;
    	// otherwise moveMethod is called with each item's position, so [B, A] gives moves to 0 and
    	// 1. Otherwise a native list is refilled in document order.
    	if(colDescr.applyList != null){
    		applyList(o, colDescr.applyList, processedObjects);
    	} else if(colDescr.moveMethod != null){
    		for(int i=0; i < processedObjects.size(); i++){
    			obj = processedObjects.get(i);
    			moveContained(o, colDescr.moveMethod, obj, i);
    		}
    	} else if(colDescr.nativeList && colDescr.orderTheList){
    		Object col = getCollection(o, colDescr);
    		if(col instanceof List){
    			List nativeCol = (List)col;
    			nativeCol.clear();
    			nativeCol.addAll(processedObjects);
    		}
    	} else if(colDescr.isIDObjectSet){
    	}
    }


    /**
     * Tries the id attribute, then objectID, then IDREF, and returns null only when all three are
     * empty. Missing attributes read as empty strings, so an element with only objectID="7" gives
     * "7".
     */
    private String getID(Element el) {
        String id = el.getAttribute("id");
        if(id == null || "".equals(id)) {
            id = el.getAttribute("objectID");
            if(id != null  && "".equals(id)) {
                id = el.getAttribute("IDREF");
                if(id != null && "".equals(id)) {
                    return null;
                }
            }
        }
        return id;
    }
    
    /**
     * Child elements are stored by tag name, so for repeated tags only the last one is kept. Names
     * in exclude are left out of the map, and processProperty then treats them as absent.
     */
    private Map loadElements(Element el, List exclude) {
        Map elements = new HashMap();
        NodeList nodes = el.getChildNodes();
        int len = nodes.getLength();
        Node node;
        for(int i=0; i<len; i++) {
            node = nodes.item(i);
            if(node.getNodeType() == Node.ELEMENT_NODE) {
                Element fieldEl = (Element)node;
                String tName = fieldEl.getTagName();
                if (exclude != null ) {
            		if (!exclude.contains(tName)) {
        				elements.put(tName, fieldEl);
            		}
            	} else {
                    elements.put(tName, fieldEl);
            	}
            }          
        }
        
        // Attributes go in after elements, so an attribute overwrites a child element that has the
        // same name.
        NamedNodeMap attrs = el.getAttributes();
        int attrsLen = attrs.getLength();
        if(attrsLen > 0 ) {
            for(int j=0; j< attrsLen; j++) {
                node = attrs.item(j);
                String attr = node.getNodeName();
                if((exclude == null) || (exclude != null && !exclude.contains(attr))) {
                	elements.put(attr, node);
                }
            }
        }

        return elements;
    }
}
