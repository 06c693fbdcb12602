/*
 * Builds and caches reflective descriptions of model classes from per-class XML metadata
 * documents. A request for a class name loads its document, or the nearest superclass's document,
 * and may start from a clone of a named parent description. It then parses property, collection,
 * ordering, dependency and read-only property elements into a ClassDescription. It binds the
 * public methods named in that XML to java.lang.reflect.Method objects. Finished descriptions are
 * kept in classesMap, so each class is built once. The dependency sort uses instance fields as
 * scratch state, so one sort must finish before the next begins.
 */
package oracle.dbtools.crest.model.metadata;

import java.awt.Color;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.ModelIDObjectSet;
import oracle.dbtools.crest.model.metadata.ClassDescription.CollectionDescription;
import oracle.dbtools.crest.model.metadata.ClassDescription.PropertyDescription;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.propertymap.PropertyMap;
import oracle.dbtools.crest.util.propertymap.PropertyMapWrapper;
import oracle.dbtools.crest.util.propertymap.PropertyTranslator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MetaDataManager implements MDXMLConstants{
	
    /**
     * Cache keyed by the requested class name. Only successfully built descriptions are stored, so
     * a name with no metadata is looked up again on every request.
     */
    HashMap<String, ClassDescription> classesMap = new HashMap<String, ClassDescription>();
    
    /**
     * Properties whose type is a subtype of this class, and for which no shared translator
     * applies, are flagged with idObjecttranslator in process_Methods.
     */
    public static final String MODEL_ID_OBJECT = "oracle.dbtools.crest.model.ModelObject";
    public static final String TV_DIAGRAM = "oracle.dbtools.crest.swingui.TVDiagramView";
    /**
     * Compared with the dataType attribute after any prefix up to the last space is stripped, for
     * example "class java.awt.Rectangle" becomes "java.awt.Rectangle".
     */
    public static final String RECTANGLE = "java.awt.Rectangle";
    public static final String STRING = "java.lang.String";
    
    /**
     * Primitive type keywords that getClass maps to primitive Class objects, because Class.forName
     * cannot resolve them.
     */
    static final String SHORT="short";
    static final String INT="int";
    static final String BOOLEAN="boolean";
    static final String LONG="long";
    static final String DOUBLE="double";
    static final String FLOAT="float";
    
    
    /**
     * Diagnostic entry point that builds one description and prints every cached description with
     * its property count and properties. Parent descriptions built along the way are printed too.
     */
    public static void main(String[] args) {
    	MetaDataManager md = new MetaDataManager();
    	md.getClassDescription("oracle.dbtools.crest.model.design.relational.Table");
    	Collection<ClassDescription>cls = md.classesMap.values();
    	Iterator<ClassDescription>clIt = cls.iterator();
    	while( clIt.hasNext()){
    		ClassDescription c = clIt.next();
    		System.out.println( c.toString()+"  "+c.getPropertiesList().size());
    		List ls = c.getPropertiesList();
        	Iterator it = ls.iterator();
        	while( it.hasNext()){
        		ClassDescription.PropertyDescription pd = (ClassDescription.PropertyDescription)it.next();
        		System.out.println("-- "+pd.toString());
        	}	
    	}
    }
    
    /**
     * Returns the cached description or builds one. The result is null when no metadata document
     * is found for the class or any of its superclasses.
     */
    public ClassDescription getClassDescription( String className){   	
    	ClassDescription diagDesc = classesMap.get(className);
    	if( diagDesc == null)
    		return addClassDescription( className);
    	return diagDesc;	
    }
    
	/**
	 * Builds a description in a fixed order. Properties are parsed before related-property links
	 * and dependencies are resolved. Collections are parsed before they are ordered. Method
	 * binding uses the loaded class, and if the class cannot be loaded the XML data is still
	 * recorded without Method objects.
	 */
	private ClassDescription addClassDescription(String className) {
		ClassDescription classDesc = null;
		Class cl = null;
		// When the class has no document of its own, the code falls back to the superclass chain,
		// stopping at Object. A name that cannot be loaded as a class gets no fallback.
		Document doc = MetaFileLoader.loadFile(className);
		if( doc == null) {
			try {
				cl = Class.forName(className);
			} catch (ClassNotFoundException e) {
				//do nothing
			}
			// fall back to the metadata file of the nearest superclass that has one
			if( cl != null && !cl.equals(Object.class)) {
				// Walks upward one superclass at a time. The first superclass with a document
				// wins, so a closer ancestor takes precedence over a farther one.
				while(doc == null) {
					cl = cl.getSuperclass();
					if( cl.equals(Object.class)) break;
					doc = MetaFileLoader.loadFile( cl.getName());
				}
			}
		}
		// Set when the root tag differs from the requested name, which happens when the document
		// came from a superclass or names a different element.
		boolean inner = false;
		if (null != doc) {
			Element e = doc.getDocumentElement();
			String tagName = e.getTagName();
			if (!tagName.equalsIgnoreCase(className)) {
				inner = true; // inner class
			}
			// With a parentClass attribute, the parent description is built or fetched first,
			// recursively, and then cloned. Properties and collections declared here then replace
			// inherited ones that have the same name.
			String parentClass = e.getAttribute("parentClass");
			if (parentClass != null && !"".equals(parentClass)) {
				cl = null;
				try {
					cl = Class.forName(className);
				} catch (ClassNotFoundException eq) {
					//do nothing
				}
				ClassDescription pc = getClassDescription(parentClass);
				if (pc != null) {
					try {
						// If cloning fails or the parent has no description, the code falls
						// through to a fresh empty ClassDescription below.
						classDesc = (ClassDescription) pc.clone();
					} catch (CloneNotSupportedException eq) {
					}
				}
			}
			if (classDesc == null) {
				classDesc = new ClassDescription();
			}
			// DOM getAttribute returns an empty string for a missing attribute, so each flag is
			// set only when the attribute is literally "true".
			String isPropMap = e.getAttribute("isPropertyMap");
			if (isPropMap != null && "true".equals(isPropMap)) {
				classDesc.isPropertyMap = true;
			}
			List tempProperties = new ArrayList();
			classDesc.setClassName(className);
			String xmln = e.getAttribute("xmlName");
			if (xmln != null && !"".equals(xmln)) {
				classDesc.setXmlName(xmln);
			}
			String beforeTransformName = null;
			String beforeTransformExtName = null;
			String afterInitName = null;
			String afterInitExtName = null;
			// Only the first processing element is read. Each hook name is stored only when
			// non-empty, so inherited hook names survive when this document leaves them out.
			NodeList processing_nl = e.getElementsByTagName("processing");
			if (processing_nl.getLength() > 0) {
				Element pr = (Element) processing_nl.item(0);
				beforeTransformName = pr.getAttribute("beforeTransform");
				if (beforeTransformName != null && !"".equals(beforeTransformName)) {
					classDesc.beforeTransformName = beforeTransformName;
				}
				beforeTransformExtName = pr.getAttribute("beforeTransformExt");
				if (beforeTransformExtName != null && !"".equals(beforeTransformExtName)) {
					classDesc.beforeTransformExtName = beforeTransformExtName;
				}
				afterInitName = pr.getAttribute("afterInit");
				if (afterInitName != null && !"".equals(afterInitName)) {
					classDesc.afterInitName = afterInitName;
				}
				afterInitExtName = pr.getAttribute("afterInitExt");
				if (afterInitExtName != null && !"".equals(afterInitExtName)) {
					classDesc.afterInitExtName = afterInitExtName;
				}
				String createAllExtItemsFirst = pr.getAttribute("createAllExtItemsFirst");
				if (createAllExtItemsFirst != null && "true".equals(createAllExtItemsFirst)) {
					classDesc.isCreateAllExtItemsFirst = true;
				}
			}
			// getElementsByTagName matches every descendant with this tag at any depth, not only
			// direct children of the root.
			NodeList property_nl = e.getElementsByTagName("property");
			int len = property_nl.getLength();
			for (int i = 0; i < len; i++) {
				Element property = (Element) property_nl.item(i);
				process_property(property, classDesc, tempProperties);
			}

			// Links run after all properties are parsed, so a relatedProperty may name a property
			// declared later in the document or inherited from the parent.
			Iterator properties = classDesc.getPropertiesList().iterator();
			while (properties.hasNext()) {
				PropertyDescription prop = (PropertyDescription) properties.next();
				if (prop.relatedPropertyName != null && prop.relatedValue != null) {
					PropertyDescription relProp = classDesc.getPropertyDescriptionByName(prop.relatedPropertyName);
					if (relProp != null) {
						prop.relatedProperty = relProp;
					}
				}
			}

			cl = null;
			try {
				cl = Class.forName(className);
			} catch (ClassNotFoundException eq) {
				//do nothing
			}
			if (cl != null) {
				// getMethods returns public methods, including inherited ones, in no particular
				// order. When a name is overloaded, the first match that passes the checks is the
				// one bound.
				Method meths[] = cl.getMethods();
				// Only properties declared in this document are bound. Inherited entries keep
				// whatever Method objects the parent's build gave them.
				if (tempProperties.size() > 0) {
					process_Methods(classDesc, tempProperties, meths);
				}
				// Each of the four hooks binds to the first public no-argument method with the
				// configured name. If none matches, the field keeps any value cloned from the
				// parent.
				if (beforeTransformName != null && !"".equals(beforeTransformName)) {
					Method beforeTransform = null;
					for (int i = 0; i < meths.length; i++) {
						Method m = meths[i];
						if (beforeTransformName.equals(m.getName())) {
							if (hasNoArgument(m)) {
								beforeTransform = m;
								break;
							}
						}
					}
					if (beforeTransform != null) {
						classDesc.beforeTransform = beforeTransform;
					}
				}
				if (beforeTransformExtName != null && !"".equals(beforeTransformExtName)) {
					Method beforeTransformExt = null;
					for (int i = 0; i < meths.length; i++) {
						Method m = meths[i];
						if (beforeTransformExtName.equals(m.getName())) {
							if (hasNoArgument(m)) {
								beforeTransformExt = m;
								break;
							}
						}
					}
					if (beforeTransformExt != null) {
						classDesc.beforeTransformExt = beforeTransformExt;
					}
				}
				if (afterInitName != null && !"".equals(afterInitName)) {
					Method afterInit = null;
					for (int i = 0; i < meths.length; i++) {
						Method m = meths[i];
						if (afterInitName.equals(m.getName())) {
							if (hasNoArgument(m)) {
								afterInit = m;
								break;
							}
						}
					}
					if (afterInit != null) {
						classDesc.afterInit = afterInit;
					}
				}
				if (afterInitExtName != null && !"".equals(afterInitExtName)) {
					Method afterInitExt = null;
					for (int i = 0; i < meths.length; i++) {
						Method m = meths[i];
						if (afterInitExtName.equals(m.getName())) {
							if (hasNoArgument(m)) {
								afterInitExt = m;
								break;
							}
						}
					}
					if (afterInitExt != null) {
						classDesc.afterInitExt = afterInitExt;
					}
				}
			}
			// A fresh list collects only the collections declared in this document, for method
			// binding below.
			tempProperties = new ArrayList();
			NodeList collection_nl = e.getElementsByTagName("collection");
			len = collection_nl.getLength();
			for (int i = 0; i < len; i++) {
				Element collection = (Element) collection_nl.item(i);
				process_collection(collection, classDesc, tempProperties);
			}
			// Ordering runs after every collection element is parsed, because orderCollections
			// appends all collections that are not explicitly named.
			processCollectionsOrder(e, classDesc);
			orderCollections(classDesc);
			if (tempProperties.size() > 0) {
				cl = null;
				try {
					cl = Class.forName(className);
				} catch (ClassNotFoundException eq) {
					// do nothing
				}
				if (cl != null) {
					Method meths[] = cl.getMethods();
					process_MethodsForCollections(tempProperties, meths);
				}
			}

			// Each propertyDependency element adds one edge. Edges naming an unknown property are
			// dropped.
			NodeList propertyDependency_nl = e.getElementsByTagName("propertyDependency");
			len = propertyDependency_nl.getLength();
			for (int i = 0; i < len; i++) {
				Element penDend = (Element) propertyDependency_nl.item(i);
				processPropertyDependency(penDend, classDesc);
			}
			// Reorders the properties list in place so that each property follows the properties
			// it depends on. The list is left unchanged when a cycle is found.
			if (classDesc.propertiesDependency.size() > 0) {
				sortObjects(classDesc.getPropertiesList(), classDesc.propertiesDependency);
			}
			// Called only after the property list order is final.
			classDesc.resetElementsAndCollectionsFlag();
			tempProperties = new ArrayList();
			// Read-only properties are kept in a separate list. Only entries marked search="true"
			// whose getter resolves remain in it.
			NodeList ro_prop_nl = e.getElementsByTagName("roproperty");
			len = ro_prop_nl.getLength();
			for (int i = 0; i < len; i++) {
				Element ro_property = (Element) ro_prop_nl.item(i);
				process_RO_SearchableProperty(ro_property, classDesc, tempProperties);
			}
			cl = null;
			try {
				cl = Class.forName(className);
			} catch (ClassNotFoundException eq) {
				//do nothing
			}
			if (cl != null) {
				Method meths[] = cl.getMethods();
				if (tempProperties.size() > 0) {
					process_MethodsForROProperties(tempProperties, meths, classDesc);
				}
			}
		}
		// A null result, when no document was found, is not cached.
		if (classDesc != null) {
			classesMap.put(className, classDesc);
		}
		return classDesc;
	}

	/**
	 * Records that propDef depends on dependOnProperty. Both names must resolve to properties
	 * already on the class. Repeated edges for the same propDef share one ObjectDependence, found
	 * by identity.
	 */
	private void processPropertyDependency(Element pend, ClassDescription classDesc) {
		String propDef = pend.getAttribute("propDef");
		PropertyDescription propDefPd = classDesc.getPropertyDescriptionByName(propDef);
		if (propDefPd != null) {
			String dependOnProp = pend.getAttribute("dependOnProperty");
			PropertyDescription dependOnPd = classDesc.getPropertyDescriptionByName(dependOnProp);
			if (dependOnPd != null) {
				ObjectDependence od = getObjectDependence(propDefPd, classDesc.propertiesDependency);
				if (od == null) {
					od = new ObjectDependence(propDefPd);
					classDesc.propertiesDependency.add(od);
				}
				od.dependOn.add(dependOnPd);
			}
		}
	}

	/**
	 * Parses one property element into a new PropertyDescription and appends it to both the class
	 * list and the list awaiting method binding. An inherited property with the same name is
	 * removed first, so the child's definition replaces it.
	 */
	private void process_property(Element property, ClassDescription classDesc, List tempProperties) {
		PropertyDescription pd;
		String propName = property.getAttribute("name");
		pd = classDesc.getPropertyDescriptionByName(propName);
		if (pd != null) {
			classDesc.removePropertyDescription(pd);
		}
		pd = new PropertyDescription();
		pd.name = propName;
		pd.className = property.getAttribute("dataType");
		// Strips any leading text up to the last space. A plain name such as "int" has no space,
		// lastIndexOf returns -1, and substring(0) keeps it whole.
		pd.className = pd.className.substring(pd.className.lastIndexOf(' ') + 1);
		Class c = null;
		try {
			// Class.forName fails for primitives and unknown names. The property is then simply
			// not checked for being a Map.
			c = Class.forName(pd.className);
		} catch (ClassNotFoundException eq) {
		}

		if (c != null) {
			if (Map.class.isAssignableFrom(c)) {
				pd.isMap = true;
			}
		}
		if (RECTANGLE.equals(pd.className)) {
			pd.isRectangle = true;
		}

		// stringClass is only ever cleared here. It is recomputed from the resolved class once
		// both accessors bind in process_Methods.
		if (!STRING.equals(pd.className)) {
			pd.stringClass = false;
		}
		String isPropertyMap = property.getAttribute("isPropertyMap");
		if (isPropertyMap != null && "true".equals(isPropertyMap)) {
			pd.isPropertyMap = true;
		}
		String isColorProperty = property.getAttribute("colorProperty");
		if (isColorProperty != null && "true".equals(isColorProperty)) {
			pd.isColorProperty = true;
		}
		String processing = property.getAttribute("processing");
		if (processing != null && "afterColletions".equals(processing)) {
			pd.isAfterCollectionProcessing = true;
		}
		String isExternal = property.getAttribute("external");
		if (isExternal != null && "true".equals(isExternal)) {
			pd.isExternalProperty = true;
		}
		String loggingProp = property.getAttribute("loggingProp");
		if (loggingProp != null && "true".equals(loggingProp)) {
			pd.isLoggingProp = true;
		}
		String relatedProperty = property.getAttribute("relatedProperty");
		if (relatedProperty != null && !"".equals(relatedProperty)) {
			pd.relatedPropertyName = relatedProperty;
		}
		String relatedValue = property.getAttribute("relatedValue");
		if (relatedValue != null && !"".equals(relatedValue)) {
			pd.relatedValue = relatedValue;
		}
		String createdTimeProperty = property.getAttribute("createdTimeProp");
		if (createdTimeProperty != null && "true".equals(createdTimeProperty)) {
			pd.isCreatedTimeProp = true;
		}
		String mergeCompare = property.getAttribute("mergeCompare");
		if (mergeCompare != null && "true".equals(mergeCompare)) {
			pd.isMergeCompare = true;
		}
		String listOfRefs = property.getAttribute("listOfRefs");
		if (listOfRefs != null && "true".equals(listOfRefs)) {
			pd.isListOfRefs = true;
		}
		String itemXmlName = property.getAttribute("itemXmlName");
		if (itemXmlName != null && !"".equals(itemXmlName)) {
			pd.pmItemName = itemXmlName;
		}
		String keyName = property.getAttribute("keyXmlName");
		if (keyName != null && !"".equals(keyName)) {
			pd.pmKeyName = keyName;
		}
		String valueName = property.getAttribute("valueXmlName");
		if (valueName != null && !"".equals(valueName)) {
			pd.pmValueName = valueName;
		}
		String createItem = property.getAttribute("createItem");
		if (createItem != null && !"".equals(createItem)) {
			pd.createPropertyName = createItem;
		}
		String removeItem = property.getAttribute("removeItem");
		if (removeItem != null && !"".equals(removeItem)) {
			pd.removePropertyName = removeItem;
		}
		String createPMap = property.getAttribute("createPMap");
		if (createPMap != null && !"".equals(createPMap)) {
			pd.createPMapName = createPMap;
		}
		String beforeCollection = property.getAttribute("beforeCollection");
		if (beforeCollection != null && !"".equals(beforeCollection)) {
			pd.beforeCollection = beforeCollection;
		}
		String afterCollection = property.getAttribute("afterCollection");
		if (afterCollection != null && !"".equals(afterCollection)) {
			pd.afterCollection = afterCollection;
		}
		int l = pd.className.lastIndexOf(' ');
		if (l > -1) {
			pd.className = pd.className.substring(l + 1);
		}
		pd.xmlName = property.getAttribute("xmlName");
		// A property whose xmlName is "id", in any case, is marked as the identifier.
		if ("id".equalsIgnoreCase(pd.xmlName)) {
			pd.isID = true;
		}
		pd.oldXmlName = property.getAttribute("oldXmlName");
		// A missing oldXmlName comes back as an empty string and is normalised to null.
		if ("".equals(pd.oldXmlName)) {
			pd.oldXmlName = null;
		}
		String presentationName = property.getAttribute("presentationName");
		if (presentationName != null && !"".equals(presentationName)) {
			pd.presentationName = presentationName;
		} else {
			// Without a presentationName the xmlName is shown, which is itself empty when that
			// attribute is absent.
			pd.presentationName = pd.xmlName;
		}
		String xmlType = property.getAttribute("xmlType");
		// Any xmlType other than exactly "element", including a missing one, gives propType 1.
		if (!xmlType.equals("element")) {
			pd.propType = 1;
		}
		// The attribute read is spelled "reffered". Only the exact value "true" sets referred.
		if ("true".equals(property.getAttribute("reffered"))) {
			pd.referred = true;
		}
		pd.getterName = property.getAttribute("getter");
		pd.setterName = property.getAttribute("setter");
		// defaultValue is always assigned, and becomes an empty string when the attribute is
		// absent.
		String defaultValue = property.getAttribute("defaultValue");
		if (defaultValue != null) {
			pd.defaultValue = defaultValue;
		}
		String ddlRelated = property.getAttribute("ddlRelated");
		if (ddlRelated != null && "true".equals(ddlRelated)) {
			pd.ddlRelated = true;
		}
		String search = property.getAttribute("search");
		if (search != null && "true".equals(search)) {
			pd.search = true;
		}

		processCodedEnum(property, pd);
		List<PropertyDescription> pds = classDesc.getPropertiesList();
		pds.add(pd);

		tempProperties.add(pd);
	}

	/**
	 * A same-named read-only property is removed before parsing, so a description that is not
	 * searchable also drops any inherited one. Unlike process_property, the dataType is not
	 * stripped of a prefix.
	 */
	private void process_RO_SearchableProperty(Element property, ClassDescription classDesc, List tempProperties) {
		PropertyDescription pd;
		String propName = property.getAttribute("name");
		pd = classDesc.getROPropertyDescriptionByName(propName);
		if (pd != null) {
			classDesc.removeROPropertyDescription(pd);
		}
		pd = new PropertyDescription();
		pd.name = propName;
		pd.className = property.getAttribute("dataType");

		String search = property.getAttribute("search");
		if (search != null && "true".equals(search)) {
			pd.search = true;
		}
		pd.getterName = property.getAttribute("getter");
		if (pd.search) {
			List<PropertyDescription> pds = classDesc.getROPropertiesList();
			pds.add(pd);
			tempProperties.add(pd);
		}
	}

	/**
	 * Debug-mode diagnostics only: it prints properties declared as List or Collection, and
	 * contained-class properties missing a create or remove method name. Rectangle properties are
	 * exempt from the second message.
	 */
	private void checkpropertyClass(ClassDescription cd, PropertyDescription pd) {
		if (pd.className.indexOf("java.util.List") > -1 || pd.className.indexOf("java.util.Collection") > -1) {
			System.out.println(cd.getClassName() + " ||  pname=" + pd.name + "  --  " + pd.className);
		}
		if (pd.isContainedClass()) {
			if (pd.isPropertyMap) {
				// The condition reduces to a missing createPMapName or a missing
				// removePropertyName.
				if ((pd.createPMapName != null && pd.removePropertyName == null) || pd.createPMapName == null) {
					System.out.println("no removeProperty for PropMap -- " + cd.getClassName() + " ||  pname="
							+ pd.name + "  --  " + pd.className);
				} else if (pd.createPMapName != null && pd.removePropertyName != null) {

				}
			} else {
				if ((pd.createPropertyName != null && pd.removePropertyName == null)
						|| pd.createPropertyName == null) {
					if (!pd.className.equals("java.awt.Rectangle")) {
						System.out.println(
								"no removeProperty -- " + cd.getClassName() + " ||  pname=" + pd.name + "  --  "
										+ pd.className);
					}
				} else if (pd.createPropertyName != null && pd.removePropertyName != null) {

				}
			}
		}
	}

	/**
	 * Fills the property's code-to-value map from codedEnum items.
	 */
	private void processCodedEnum(Element property, PropertyDescription propertyDescription) {
		NodeList codedEnum_nl = property.getElementsByTagName("codedEnum");
		// Math.min caps the loop at one, so only the first codedEnum element is used even when
		// several are present.
		int bs = Math.min(1, codedEnum_nl.getLength());
		for (int i = 0; i < bs; i++) {
			Element codedEnum = (Element) codedEnum_nl.item(i);
			NodeList enum_nl = codedEnum.getElementsByTagName("item");
			int len = enum_nl.getLength();
			for (int j = 0; j < len; j++) {
				Element enumItem = (Element) enum_nl.item(j);
				String c = enumItem.getAttribute("code");
				// Items with an empty or missing code are skipped. A repeated code overwrites the
				// earlier value.
				if (c != null && !"".equals(c)) {
					String v = enumItem.getAttribute("value");
					propertyDescription.getCoddedEnumMap().put(c, v);
				}
			}
		}
	}

	/**
	 * Binds getter, setter, create, remove and createPMap methods for each newly parsed property,
	 * and derives the value flags and translator. A property that fails to bind stays in the class
	 * description with null getter or setter.
	 */
	private void process_Methods(ClassDescription cd, List tempProperties, Method[] methods) {
		Class modelObject_c = null;
		try {
			modelObject_c = Class.forName(MODEL_ID_OBJECT);
		} catch (ClassNotFoundException e) {
			// do nothing
		}
		Object[] props = tempProperties.toArray();
		for (int i = 0; i < props.length; i++) {
			PropertyDescription pd = (PropertyDescription) props[i];
			String createPMName = pd.createPMapName;
			// The factory for a property map must be a public no-argument method whose return type
			// is a PropertyMap subtype.
			if (pd.isPropertyMap) {
				Method createPMap = null;
				for (int j = 0; j < methods.length; j++) {
					Method m = methods[j];
					if (createPMName.equals(m.getName())) {
						if (hasNoArgument(m)) {
							Class returnType = m.getReturnType();
							if (PropertyMap.class.isAssignableFrom(returnType)) {
								createPMap = m;
								break;
							}
						}
					}
				}
				if (createPMap != null) {
					pd.createPMap = createPMap;
				}
			}
			if (pd.isMap) {

			}
			String setter = pd.setterName;
			String getter = pd.getterName;
			// getClass resolves primitive keywords as well as class names. For example, "int"
			// gives int.class, so a getter returning Integer would not match exactly.
			Class c = getClass(pd.className);
			Method g = null;
			Method s = null;
			// Binding is skipped when the type or getter name is unknown, or when a referred
			// property has no setter name.
			if (c == null || getter == null || (setter == null && pd.isReferred())) {
				props[i] = null;
				if (ApplicationView.debugMode)
					checkpropertyClass(cd, pd);
				continue;
			}
			for (int j = 0; j < methods.length; j++) {
				Method m = methods[j];
				if (getter.equals(m.getName())) {
					if (hasNoArgument(m)) {
						// The getter must take no arguments and return exactly the declared type.
						// A subtype or supertype return does not match.
						if (m.getReturnType().equals(c)) {
							g = m;
							break;
						}
					}
				}
			}
			// Create and remove methods are bound only for properties that are not referred.
			// Either binding marks the property as non-string and records the getter found so far.
			if (!pd.isReferred()) {
				if (pd.createPropertyName != null && !"".equals(pd.createPropertyName)) {
					Method createProperty = null;
					for (int j = 0; j < methods.length; j++) {
						Method m = methods[j];
						if (pd.createPropertyName.equals(m.getName())) {
							if (hasNoArgument(m)) {
								// The method's return type must be assignable to the property
								// type, so a factory may return a subtype.
								if (c.isAssignableFrom(m.getReturnType())) {
									createProperty = m;
									break;
								}
							}
						}
					}
					if (createProperty != null) {
						pd.createProperty = createProperty;
						pd.stringClass = false;
						pd.getter = g;
					}
				}

				if (pd.removePropertyName != null && !"".equals(pd.removePropertyName)) {
					Method removeProperty = null;
					for (int j = 0; j < methods.length; j++) {
						Method m = methods[j];
						if (pd.removePropertyName.equals(m.getName())) {
							if (hasNoArgument(m)) {
								if (c.isAssignableFrom(m.getReturnType())) {
									removeProperty = m;
									break;
								}
							}
						}
					}
					if (removeProperty != null) {
						pd.removeProperty = removeProperty;
						pd.stringClass = false;
						pd.getter = g;
					}
				}
			}
			// Map-like properties keep their getter even when no setter is found below.
			if (pd.isPropertyMap || pd.isMap) {
				pd.getter = g;
			}
			if (g != null) {
				for (int j = 0; j < methods.length; j++) {
					Method m = methods[j];
					// The setter search has two passes. The first wants a parameter of exactly the
					// property type, and the second accepts a parameter that is a supertype.
					// Either pass needs one argument and a void or boolean return.
					if (setter.equals(m.getName())) {
						if (hasSingleArgument(m) && hasVoidOrBooleanReturn(m)) {
							if (m.getParameterTypes()[0].equals(c)) {
								s = m;
								break;
							}
						}
					}
				}
				if (s == null) {
					for (int j = 0; j < methods.length; j++) {
						Method m = methods[j];
						if (setter.equals(m.getName())) {
							if (hasSingleArgument(m) && hasVoidOrBooleanReturn(m)) {
								if (m.getParameterTypes()[0].isAssignableFrom(c)) {
									s = m;
									break;
								}
							}
						}
					}
				}
			}
			// Without both accessors the property gets neither field set here and no translator.
			if (g == null || s == null) {
				props[i] = null;
				if (ApplicationView.debugMode)
					checkpropertyClass(cd, pd);
				continue;
			} else {
				pd.setter = s;
				pd.getter = g;
				pd.simpleClass = isSimpleClas(c);
				pd.stringClass = isStringClas(c);
				// The first shared translator that handles the class wins. With no translator,
				// ModelObject subtypes are flagged for ID-based translation instead.
				PropertyTranslator pt = getPropertyTranslatorFor(c);
				if (pt == null) {
					if (modelObject_c != null && modelObject_c.isAssignableFrom(c)) {
						pd.idObjecttranslator = true;
					}
				} else {
					pd.propertyTranslator = pt;
				}
			}
			if (ApplicationView.debugMode)
				checkpropertyClass(cd, pd);
		}
	}

	/**
	 * Binds getters for searchable read-only properties. Any property whose type or getter cannot
	 * be resolved is removed from the class's read-only list.
	 */
	private void process_MethodsForROProperties(List tempROProperties, Method[] methods, ClassDescription cd) {
		Object[] props = tempROProperties.toArray();

		for (int i = 0; i < props.length; i++) {
			PropertyDescription pd = (PropertyDescription) props[i];
			String getter = pd.getterName;
			Class c = getClass(pd.className);
			Method g = null;

			if (c == null || getter == null) {
				props[i] = null;
				// Freshly parsed entries have no getter yet, so an unresolvable type or getter
				// name removes the entry.
				if (pd.getter == null) {
					cd.removeROPropertyDescription(pd);
				}
				continue;
			}

			for (int j = 0; j < methods.length; j++) {
				Method m = methods[j];
				if (getter.equals(m.getName())) {
					if (hasNoArgument(m)) {
						if (m.getReturnType().equals(c)) {
							g = m;
							break;
						}
					}
				}
			}

			// If no getter returns exactly the type, a second pass accepts a getter whose return
			// type is a supertype of the declared type.
			if (g == null) {
				for (int j = 0; j < methods.length; j++) {
					Method m = methods[j];
					if (getter.equals(m.getName())) {
						if (hasNoArgument(m)) {
							if (m.getReturnType().isAssignableFrom(c)) {
								g = m;
								break;
							}
						}
					}
				}
			}
			pd.getter = g;
			if (g == null) {
				cd.removeROPropertyDescription(pd);
			}
		}
	}

	/**
	 * Parses one collection element and replaces any inherited collection of the same name. Method
	 * names are stored raw, as empty strings when absent, and binding later skips empty names.
	 */
	private void process_collection(Element collection, ClassDescription classDesc, List tempCollection) {
		CollectionDescription cd;
		String colName = collection.getAttribute("name");
		cd = classDesc.getCollectionDescriptionByName(colName);
		if (cd != null) {
			classDesc.removeCollectionDescription(cd);
		}
		cd = new CollectionDescription();
		cd.name = colName;
		cd.className = collection.getAttribute("dataType");
		// Same prefix stripping as for properties. For example, "interface java.util.List" becomes
		// "java.util.List".
		int l = cd.className.lastIndexOf(' ');
		if (l > -1) {
			cd.className = cd.className.substring(l + 1);
		}
		cd.xmlName = collection.getAttribute("xmlName");
		cd.itemXmlName = collection.getAttribute("itemXmlName");
		cd.itemClassName = collection.getAttribute("itemClass");

		String xmlType = collection.getAttribute("xmlType");
		String reffered = collection.getAttribute("reffered");
		String external = collection.getAttribute("external");
		if (external != null && "true".equals(external)) {
			cd.isExternalCollection = true;
		}
		String itemIsRef = collection.getAttribute("itemIsRef");
		if (itemIsRef != null && "true".equals(itemIsRef)) {
			cd.itemIsRef = true;
		}
		String createAllItemsFirst = collection.getAttribute("createAllItemsFirst");
		if (createAllItemsFirst != null && "true".equals(createAllItemsFirst)) {
			cd.createAllItemsFirst = true;
		}
		String objectViewItem = collection.getAttribute("objectViewItem");
		if (objectViewItem != null && "true".equals(objectViewItem)) {
			cd.isObjectViewItem = true;
		}
		String diagramModelItem = collection.getAttribute("physicalModelItem");
		if (diagramModelItem != null && "true".equals(diagramModelItem)) {
			cd.isPhysicalModelItem = true;
		}
		String diagramViewItem = collection.getAttribute("diagramViewItem");
		if (diagramViewItem != null && "true".equals(diagramViewItem)) {
			cd.isTVDiagramItem = true;
		}
		String orderImportant = collection.getAttribute("orderImportant");
		// orderImportant is changed only by an explicit "false". Every other value leaves the
		// field's default.
		if (orderImportant != null && "false".equals(orderImportant)) {
			cd.isOrderImportant = false;
		}
		String tvConnectorItem = collection.getAttribute("tvConnectorItem");
		if (tvConnectorItem != null && "true".equals(tvConnectorItem)) {
			cd.isTVConnectorItem = true;
		}
		String proxyItem = collection.getAttribute("proxyItem");
		if (proxyItem != null && "true".equals(proxyItem)) {
			cd.isProxyitem = true;
		}
		String listOfRefs = collection.getAttribute("listOfRefs");
		if (listOfRefs != null && "true".equals(listOfRefs)) {
			cd.listOfRefs = true;
		}
		String nativeList = collection.getAttribute("nativeList");
		if (nativeList != null && "true".equals(nativeList)) {
			cd.nativeList = true;
		}
		String orderTheList = collection.getAttribute("orderTheList");
		if (orderTheList != null && "true".equals(orderTheList)) {
			cd.orderTheList = true;
		}
		String refsXMLName = collection.getAttribute("refsXMLName");
		if (refsXMLName != null && !"".equals(refsXMLName)) {
			cd.refsXMLName = refsXMLName;
		}

		cd.getterName = collection.getAttribute("getter");
		cd.setterName = collection.getAttribute("setter");

		String isMapItem = collection.getAttribute("isMapItem");
		// These two flags compare case-insensitively, unlike the other collection flags.
		if (isMapItem != null && "true".equalsIgnoreCase(isMapItem)) {
			cd.isMapItem = true;
		}
		String isEngPropertyHolderItem = collection.getAttribute("isEngPropertyHolderItem");
		if (isEngPropertyHolderItem != null && "true".equalsIgnoreCase(isEngPropertyHolderItem)) {
			cd.isEngPropertyHolderItem = true;
		}

		cd.createItemName = collection.getAttribute("createItem");

		cd.addItemName = collection.getAttribute("addItem");

		cd.removeItemName = collection.getAttribute("removeItem");
		cd.applyListName = collection.getAttribute("applyList");
		cd.getItemByIDName = collection.getAttribute("getItemByID");
		cd.moveMethodName = collection.getAttribute("moveMethod");
		cd.preProcessName = collection.getAttribute("preProcessMethod");

		List<CollectionDescription> cds = classDesc.getCollectionsList();
		cds.add(cd);

		tempCollection.add(cd);
	}

	/**
	 * Binds the methods named for each newly parsed collection. Every binding takes the first name
	 * match in getMethods order that passes its arity or return check. A binding that is not found
	 * leaves the field as it was.
	 */
	private void process_MethodsForCollections(List tempCollections, Method[] methods) {
		Class modelObject_c = null;
		try {
			modelObject_c = Class.forName(MODEL_ID_OBJECT);
		} catch (ClassNotFoundException e) {
			// do nothing
		}

		Object[] c = tempCollections.toArray();

		for (int i = 0; i < c.length; i++) {
			CollectionDescription cd = (CollectionDescription) c[i];

			String setter = cd.setterName;
			String getter = cd.getterName;
			Class colClass = getClass(cd.className);

			// Collections whose declared type is a ModelIDObjectSet are flagged. An unresolvable
			// type leaves both this flag and the getter untouched.
			if (colClass != null && ModelIDObjectSet.class.isAssignableFrom(colClass)) {
				cd.isIDObjectSet = true;
			}

			Method g = null;
			if (colClass != null && getter != null) {
				for (int j = 0; j < methods.length; j++) {
					Method m = methods[j];
					if (getter.equals(m.getName())) {
						if (hasNoArgument(m)) {
							if (m.getReturnType().equals(colClass)) {
								g = m;
								break;
							}
						}
					}
				}

				// As with read-only getters, an exact return-type match is preferred, then a
				// return type that is a supertype of the collection class.
				if (g == null) {
					for (int j = 0; j < methods.length; j++) {
						Method m = methods[j];
						if (getter.equals(m.getName())) {
							if (hasNoArgument(m)) {
								if (m.getReturnType().isAssignableFrom(colClass)) {
									g = m;
									break;
								}
							}
						}
					}
				}
				cd.getter = g;
			}
			// The item factory must take no arguments and return a value.
			if (cd.createItemName != null && !"".equals(cd.createItemName)) {
				Method createItem = null;
				for (int j = 0; j < methods.length; j++) {
					Method m = methods[j];
					if (cd.createItemName.equals(m.getName())) {
						if (hasNoArgument(m)) {
							if (!hasVoidReturn(m)) {
								createItem = m;
								break;
							}
						}
					}
				}
				if (createItem != null) {
					cd.createItem = createItem;
				}
			}

			// Remove, add and get-by-ID bindings check only for a single parameter. The parameter
			// type is not compared.
			if (cd.removeItemName != null && !"".equals(cd.removeItemName)) {
				Method removeItem = null;
				for (int j = 0; j < methods.length; j++) {
					Method m = methods[j];
					if (cd.removeItemName.equals(m.getName())) {
						if (hasSingleArgument(m)) {
							removeItem = m;
							break;
						}
					}
				}
				if (removeItem != null) {
					cd.removeItem = removeItem;
				}
			}

			if (cd.addItemName != null && !"".equals(cd.addItemName)) {
				Method addItem = null;
				for (int j = 0; j < methods.length; j++) {
					Method m = methods[j];
					if (cd.addItemName.equals(m.getName())) {
						if (hasSingleArgument(m)) {
							addItem = m;
							break;
						}
					}
				}
				if (addItem != null) {
					cd.addItem = addItem;
				}
			}

			if (cd.applyListName != null && !"".equals(cd.applyListName)) {
				Method applyList = null;
				for (int j = 0; j < methods.length; j++) {
					Method m = methods[j];
					if (cd.applyListName.equals(m.getName())) {
						// applyList also requires a void return.
						if (hasSingleArgument(m) && hasVoidReturn(m)) {
							applyList = m;
							break;
						}
					}
				}
				if (applyList != null) {
					cd.applyList = applyList;
				}
			}

			if (cd.getItemByIDName != null && !"".equals(cd.getItemByIDName)) {
				Method getItemById = null;
				for (int j = 0; j < methods.length; j++) {
					Method m = methods[j];
					if (cd.getItemByIDName.equals(m.getName())) {
						if (hasSingleArgument(m)) {
							getItemById = m;
							break;
						}
					}
				}
				if (getItemById != null) {
					cd.getItemByID = getItemById;
				}
			}

			if (cd.moveMethodName != null && !"".equals(cd.moveMethodName)) {
				Method moveMethod = null;
				for (int j = 0; j < methods.length; j++) {
					Method m = methods[j];
					if (cd.moveMethodName.equals(m.getName())) {
						// The move method is matched only by its count of two parameters.
						if (hasTwoArguments(m)) {
							moveMethod = m;
							break;
						}
					}
				}
				if (moveMethod != null) {
					cd.moveMethod = moveMethod;
				}
			}

			if (cd.preProcessName != null && !"".equals(cd.preProcessName)) {
				Method preProcess = null;
				for (int j = 0; j < methods.length; j++) {
					Method m = methods[j];
					if (cd.preProcessName.equals(m.getName())) {
						if (hasNoArgument(m)) {
							preProcess = m;
							break;
						}
					}
				}
				if (preProcess != null) {
					cd.preProcess = preProcess;
				}
			}
		}
	}

	private boolean hasSingleArgument(Method m) {
		if (m.getParameterTypes().length == 1) {
			return true;
		}
		return false;
	}

	private boolean hasTwoArguments(Method m) {
		if (m.getParameterTypes().length == 2) {
			return true;
		}
		return false;
	}

	/**
	 * Setters may return void or primitive boolean. A Boolean wrapper return is not accepted.
	 */
	private boolean hasVoidOrBooleanReturn(Method m) {
		if (void.class.equals(m.getReturnType()) || boolean.class.equals(m.getReturnType())) {
			return true;
		}
		return false;
	}

	private boolean hasVoidReturn(Method m) {
		if (void.class.equals(m.getReturnType())) {
			return true;
		}
		return false;
	}

	private boolean hasNoArgument(Method m) {
		if (m.getParameterTypes().length == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Linear scan of sharedTranslators, so the array order decides which translator handles a
	 * class that more than one could claim.
	 */
	private PropertyTranslator getPropertyTranslatorFor(Class clazz) {
		for (int j = 0; j < sharedTranslators.length; j++) {
			if (sharedTranslators[j].canHandleClass(clazz)) {
				return sharedTranslators[j];
			}
		}
		return null;
	}

	/**
	 * One stateless instance of each translator is shared by all descriptions this manager builds.
	 */
	private static PropertyTranslator[] sharedTranslators = { new PropertyMapWrapper.StringPropertyTranslator(),
			new PropertyMapWrapper.ShortPropertyTranslator(), new PropertyMapWrapper.IntegerPropertyTranslator(),
			new PropertyMapWrapper.LongPropertyTranslator(), new PropertyMapWrapper.FloatPropertyTranslator(),
			new PropertyMapWrapper.DoublePropertyTranslator(), new PropertyMapWrapper.BooleanPropertyTranslator(),
			new PropertyMapWrapper.ColorPropertyTranslator(),
			new PropertyMapWrapper.RDBMSTypePropertyTranslator() };

	/**
	 * Maps the six primitive keywords to their Class objects. Other names go through
	 * Class.forName, so "char" or "byte" resolve to null, as does any class not on the classpath.
	 */
	private Class getClass(String s) {
		if (SHORT.equals(s))
			return short.class;
		else if(INT.equals(s))
			return int.class;
		else if(BOOLEAN.equals(s))
			return boolean.class;
		else if(DOUBLE.equals(s))
			return double.class;
		else if(FLOAT.equals(s))
			return float.class;
		else if(LONG.equals(s))
			return long.class;
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException q) {
			return null;
		}
	}

	/**
	 * True for the six primitive types handled by getClass, their wrapper classes, and
	 * java.awt.Color.
	 */
	private boolean isSimpleClas(Class c) {
		if (c.equals(int.class) || c.equals(Integer.class) || c.equals(short.class) || c.equals(Short.class)
				|| c.equals(double.class) || c.equals(Double.class) || c.equals(float.class) || c.equals(Float.class)
				|| c.equals(long.class) || c.equals(Long.class) || c.equals(boolean.class) || c.equals(Boolean.class)
				|| c.equals(Color.class)) {
			return true;
		}
		return false;
	}

	private boolean isStringClas(Class c) {
		if (c.equals(String.class)) {
			return true;
		}
		return false;
	}

	/**
	 * Scratch state for sortObjects and addToSorted. It is cleared at the start of each sort.
	 * sortedObjects holds placed items in final order, and tracedObjects holds items visited so
	 * far.
	 */
	private List sortedObjects = new ArrayList(), tracedObjects = new ArrayList();
	boolean cyclicRef = false;
	boolean error = false;
	boolean valid = false;

	/**
	 * Depth-first topological sort. Items with no dependencies keep their original relative order
	 * at the front, and dependent items follow after their dependencies. For example, for [A,B,C]
	 * where A depends on C, the first pass places B and C, then A is appended, giving [B,C,A].
	 */
	private void sortObjects(List objects, List dependences) {
		sortedObjects.clear();
		tracedObjects.clear();
		cyclicRef = false;
		List oDependOnOthers = new ArrayList();
		Iterator oit = objects.iterator();
		while (oit.hasNext()) {
			Object o = oit.next();
			ObjectDependence od = getObjectDependence(o, dependences);
			// A missing entry and an empty dependOn list both count as independent.
			if (od == null || od.dependOn.size() == 0) {
				sortedObjects.add(o);
				tracedObjects.add(o);
			} else {
				oDependOnOthers.add(o);
			}
		}
		// Stops at the first cycle, leaving the caller's list untouched.
		oit = oDependOnOthers.iterator();
		while (oit.hasNext()) {
			Object o = oit.next();
			addToSorted(o, dependences);
			if (cyclicRef) {
				return;
			}
		}
		// The list is replaced only when every item was placed exactly once, which guards against
		// dependencies that point outside the list.
		if (sortedObjects.size() == objects.size()) {
			objects.clear();
			objects.addAll(sortedObjects);
		} else {
			int q = 0;
			q++;
		}
	}

	/**
	 * Places every dependency of o before o itself, recursing as needed. An item already placed
	 * returns at once, so shared dependencies are added only once.
	 */
	private void addToSorted(Object o, List dependences) {
		if (sortedObjects.contains(o))
			return;
		ObjectDependence od = getObjectDependence(o, dependences);
		if (od == null) {
			sortedObjects.add(o);
			tracedObjects.add(o);
			return;
		}
		if (od.dependOn.size() == 0) {
			sortedObjects.add(o);
			tracedObjects.add(o);
			return;
		}
		tracedObjects.add(o);
		Iterator dep = od.dependOn.iterator();
		while (dep.hasNext()) {
			Object dp = dep.next();
			// An item that has been visited but not yet placed is still on the current recursion
			// path. For example, with A depends on B and B depends on A, visiting A traces A,
			// recursing into B finds A traced but unplaced, and a cycle is reported.
			if (tracedObjects.contains(dp) && !sortedObjects.contains(dp)) {
				// found cyclic reference. Cannot sort property map dependences
				cyclicRef = true;
				error = true;
				valid = false;
				return;
			}
			if (!sortedObjects.contains(dp)) {
				addToSorted(dp, dependences);
				if (cyclicRef) {
					return;
				}
			}
		}
		// Reached only after every dependency is in sortedObjects, so o lands after all of them.
		sortedObjects.add(o);
	}

	/**
	 * Looks up the dependence record by reference identity, not equals. The scan is linear over
	 * all recorded dependences.
	 */
	private ObjectDependence getObjectDependence(Object o, List deps) {
		Iterator it = deps.iterator();
		while (it.hasNext()) {
			ObjectDependence od = (ObjectDependence) it.next();
			if (od.object == o) {
				return od;
			}
		}
		return null;
	}

	/**
	 * Each collectionOrder element registers its context once and stores the non-empty
	 * collectionOrd names under the key context + "collectionOrderNames". An element with no
	 * usable names removes that key, which also clears an order inherited from a parent
	 * description.
	 */
	private void processCollectionsOrder(Element e, ClassDescription classDesc) {
		NodeList collection_order_nl = e.getElementsByTagName("collectionOrder");
		int length = collection_order_nl.getLength();
		if (length > 0) {
			for (int i = 0; i < length; i++) {
				Element collection_order = (Element) collection_order_nl.item(i);
				String context = collection_order.getAttribute("context");
				if (!classDesc.getContexts().contains(context)) {
					classDesc.getContexts().add(context);
				}
				NodeList collection_ord_nl = collection_order.getElementsByTagName("collectionOrd");
				int l = collection_ord_nl.getLength();
				if (l > 0) {
					List orderNames = new ArrayList();
					for (int j = 0; j < l; j++) {
						Element collection_ord = (Element) collection_ord_nl.item(j);
						String colName = collection_ord.getAttribute("name");
						if (colName != null && !"".equals(colName)) {
							orderNames.add(colName);
						}
					}
					if (orderNames.size() > 0) {
						classDesc.getContextMap().put(context + "collectionOrderNames", orderNames);
					} else {
						classDesc.getContextMap().remove(context + "collectionOrderNames");
					}
				} else {
					classDesc.getContextMap().remove(context + "collectionOrderNames");
				}
			}
		}
	}

	/**
	 * Builds the resolved order for each context, stored under context + "collectionOrder". For
	 * example, collections [a,b,c] with names [c,x,a] give [c,a,b]: unknown names are skipped and
	 * unnamed collections follow in list order.
	 */
	private void orderCollections(ClassDescription classDesc) {
		List contexts = classDesc.getContexts();
		Iterator cit = contexts.iterator();
		while (cit.hasNext()) {
			String context = (String) cit.next();
			List orderedNames = (List) classDesc.getContextMap().get(context + "collectionOrderNames");
			List orderedCols = new ArrayList();
			if (orderedNames != null) {
				Iterator nit = orderedNames.iterator();
				while (nit.hasNext()) {
					String name = (String) nit.next();
					CollectionDescription cd = classDesc.getCollectionDescriptionByName(name);
					if (cd != null) {
						// A name listed twice adds its collection twice, because only the later
						// pass checks for an existing entry.
						orderedCols.add(cd);
					}
				}
			}
			Iterator allcols = classDesc.getCollectionsList().iterator();
			while (allcols.hasNext()) {
				CollectionDescription cd = (CollectionDescription) allcols.next();
				if (!orderedCols.contains(cd)) {
					orderedCols.add(cd);
				}
			}
			classDesc.getContextMap().put(context + "collectionOrder", orderedCols);
		}
	}

	/**
	 * One dependency record: the object and the list of objects it must follow in the sorted
	 * order.
	 */
	class ObjectDependence {
		ObjectDependence(Object o) {
			object = o;
			dependOn = new ArrayList();
		}

		Object object;
		List dependOn;
	}
}
