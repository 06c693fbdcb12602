/*
 * Serializes a model object to an XML string by walking its ClassDescription.
 * transformFromObjectToString creates the root element and calls fill. fill writes each property,
 * then the object's own property map, then each collection. Nested values and collection items are
 * written by recursing into fill on the transformer that MDTransformationManager gives for their
 * runtime class. The exclude list of XML names is handed down at every depth, and the inherited
 * flags includeLoggingProps, includeID and SKP_DEFAULTS decide which properties and IDs are
 * written at all.
 */
package oracle.dbtools.crest.model.metadata;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.dbtools.crest.model.ElementSet;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.propertymap.PropertyMap;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes an object to XML by its class description, in the form XMLToObjectTransformer reads:
 * attribute properties as attributes, element properties as child elements, collections as an
 * element holding one element per item (contained items written in full with their ID, referred
 * items by ID, map items as one attribute per entry). Values are written encoded as
 * XMLToObjectTransformer decodes them.
 */
public class XMLFromObjTransformer extends XMLToObjectTransformer {

    private static final Logger LOGGER = new Logger(XMLFromObjTransformer.class);

    @Override
    public String transformFromObjectToString(Object obj, List exclude) {
        // Any exception, whether from building the document, from reading the object or from
        // serializing, is logged and gives a null result instead of propagating.
        try {
            Document doc = DOCUMENT_BUILDER.newDocument();
            String rootName = getClassDescription().getXmlName();
            // Without an XML name in the description, the root takes the simple class name; an
            // object of class Foo gives a root element Foo.
            if (rootName == null || "".equals(rootName)) { //$NON-NLS-1$
                rootName = obj.getClass().getSimpleName();
            }
            Element root = doc.createElement(rootName);
            doc.appendChild(root);
            fill(doc, root, obj, exclude);
            // A new JAXP Transformer is made on each call. UTF-8 is only declared in the XML
            // header, because the text goes to a StringWriter as characters.
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
            t.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
            StringWriter w = new StringWriter();
            t.transform(new DOMSource(doc), new StreamResult(w));
            return w.toString();
        } catch (Exception e) {
            LOGGER.error("Can not write object to XML", e); //$NON-NLS-1$
            return null;
        }
    }

    /**
     * Writes the properties and collections of obj into el.
     */
    protected void fill(Document doc, Element el, Object obj, List exclude) {
        // This is the description this transformer was built with, so fill must be called on the
        // transformer for obj's class, as getTransformer arranges for nested objects.
        ClassDescription descr = getClassDescription();
        for (ClassDescription.PropertyDescription pd : descr.getPropertiesList()) {
            // A property is skipped when it is a logging property and those are not wanted, when
            // its XML name is in exclude, or when it is the id property and IDs are not wanted.
            if ((pd.isLoggingProp && !includeLoggingProps) || (exclude != null && exclude.contains(pd.xmlName))
                    || (!includeID && ID_ATTR.equals(pd.xmlName))) {
                continue;
            }
            writeProperty(doc, el, obj, pd, exclude);
        }
        // An object described as a property map gets its dynamic entries in one propertyMap
        // element of property items with name and value attributes, written after the fixed
        // properties.
        if (descr.isPropertyMap && obj instanceof PropertyMap) {
            Element pm = writeMap(doc, PROPERTY_MAP_ELEMENT, PROPERTY_ELEMENT, NAME_ATTR, VALUE_ATTR, (PropertyMap) obj, null);
            if (pm != null) {
                el.appendChild(pm);
            }
        }
        for (ClassDescription.CollectionDescription cd : descr.getCollectionsList()) {
            // Collections are skipped by XML name only, and the same exclude list is passed on to
            // their items.
            if (exclude == null || !exclude.contains(cd.xmlName)) {
                writeCollection(doc, el, obj, cd, exclude);
            }
        }
    }

    private void writeProperty(Document doc, Element el, Object obj, ClassDescription.PropertyDescription pd, List exclude) {
        // A rectangle becomes one element with x, y, width and height attributes. A null value, or
        // one that is not a Rectangle, writes nothing.
        if (pd.isRectangle) {
            Object r = getObjectForProperty(obj, pd);
            if (r instanceof Rectangle) {
                Rectangle rect = (Rectangle) r;
                Element re = doc.createElement(pd.xmlName);
                re.setAttribute(X_ATTR, String.valueOf(rect.x));
                re.setAttribute(Y_ATTR, String.valueOf(rect.y));
                re.setAttribute(WIDTH_ATTR, String.valueOf(rect.width));
                re.setAttribute(HEIGHT_ATTR, String.valueOf(rect.height));
                el.appendChild(re);
            }
        } else if (pd.isPropertyMap || pd.isMap) {
            Object m = getObjectForProperty(obj, pd);
            // A plain map uses key and value attributes. A property map uses the description's own
            // item, key and value names, and for it a value that is not a PropertyMap writes
            // nothing.
            Element me = pd.isMap ? writeMap(doc, pd.xmlName, pd.pmItemName, KEY_ATTR, VALUE_ATTR, null, m)
                    : writeMap(doc, pd.xmlName, pd.pmItemName, pd.pmKeyName, pd.pmValueName, m instanceof PropertyMap ? (PropertyMap) m : null, null);
            if (me != null) {
                el.appendChild(me);
            }
        } else if (pd.isContainedClass() && !pd.isIdObjecttranslator() && pd.propertyTranslator == null) {
            // A contained object that has no ID or property translator is written in full as a
            // child element, through the transformer of the value's runtime class. A null value,
            // or a class without metadata, writes nothing.
            Object value = getObjectForProperty(obj, pd);
            XMLFromObjTransformer tr = getTransformer(value);
            if (tr != null) {
                Element ve = doc.createElement(pd.xmlName);
                tr.fill(doc, ve, value, exclude);
                el.appendChild(ve);
            }
        } else {
            // Every other property is written as the string from getProperty. A null string is
            // left out. With SKP_DEFAULTS on, a value equal to a non-empty default is also left
            // out, so a default "N" with value "N" writes nothing.
            String value = getProperty(obj, pd);
            if (value == null || (SKP_DEFAULTS && pd.defaultValue != null && !"".equals(pd.defaultValue) //$NON-NLS-1$
                    && pd.defaultValue.equals(value))) {
                return;
            }
            // Attribute properties go onto el itself. Other properties become a child element
            // whose text is the encoded value.
            if (pd.isAttribute()) {
                el.setAttribute(pd.xmlName, StringUtilities.encodeAttributeValue(value));
            } else {
                Element ve = doc.createElement(pd.xmlName);
                ve.setTextContent(StringUtilities.encodeAttributeValue(value));
                el.appendChild(ve);
            }
        }
    }

    /**
     * @return an element holding one item element per entry of the property map or map, or null
     *         when there is none
     */
    private Element writeMap(Document doc, String name, String itemName, String keyAttr, String valueAttr, PropertyMap pm, Object map) {
        // Only one source is read, and pm wins when both pm and map are given.
        if (pm == null && !(map instanceof Map)) {
            return null;
        }
        Element me = doc.createElement(name);
        // Items follow the iteration order of the property map or map.
        Iterator it = pm != null ? pm.getPropertyNames() : ((Map) map).keySet().iterator();
        while (it.hasNext()) {
            Object key = it.next();
            Object value = pm != null ? pm.getProperty((String) key) : ((Map) map).get(key);
            Element ie = doc.createElement(itemName);
            ie.setAttribute(keyAttr, StringUtilities.encodeAttributeValue(String.valueOf(key)));
            // A null value is written as an empty value attribute, so the entry still appears as
            // an item.
            ie.setAttribute(valueAttr, StringUtilities.encodeAttributeValue(value == null ? "" : String.valueOf(value))); //$NON-NLS-1$
            me.appendChild(ie);
        }
        return me;
    }

    private void writeCollection(Document doc, Element el, Object obj, ClassDescription.CollectionDescription cd, List exclude) {
        List items = new ArrayList();
        // An ElementSet hands over all its elements at once. Any other collection is read through
        // getObjectsIterator.
        Object col = getCollection(obj, cd);
        if (col instanceof ElementSet) {
            ((ElementSet) col).addAllElementsTo(items);
        } else {
            for (Iterator it = getObjectsIterator(obj, cd); it.hasNext();) {
                items.add(it.next());
            }
        }
        // An empty collection writes no element at all, not even an empty one.
        if (items.isEmpty()) {
            return;
        }
        Element ce = doc.createElement(cd.xmlName);
        // A list of references is packed into one attribute of space-separated object IDs; items
        // with IDs A and B give "A B". Items that are not ModelIDObjects are dropped from that
        // attribute.
        if (cd.itemIsRef && cd.listOfRefs) {
            StringBuilder ids = new StringBuilder();
            for (Object item : items) {
                if (item instanceof ModelIDObject) {
                    ids.append(ids.length() > 0 ? " " : "").append(((ModelIDObject) item).getObjectID()); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
            ce.setAttribute(cd.refsXMLName, ids.toString());
        } else {
            for (Object item : items) {
                Element ie = doc.createElement(cd.itemXmlName);
                // Each map entry becomes an attribute named by its key. Only the value is encoded,
                // not the key.
                if (cd.isMapItem && item instanceof Map) {
                    for (Iterator it = ((Map) item).entrySet().iterator(); it.hasNext();) {
                        Map.Entry entry = (Map.Entry) it.next();
                        ie.setAttribute(String.valueOf(entry.getKey()), StringUtilities.encodeAttributeValue(String.valueOf(entry.getValue())));
                    }
                } else if (cd.itemIsRef) {
                    // A reference item holds the object ID as its text. An item without an ID
                    // leaves the item element empty.
                    if (item instanceof ModelIDObject) {
                        ie.setTextContent(((ModelIDObject) item).getObjectID());
                    }
                } else {
                    // A contained item is written in a fixed order: its id attribute, the view
                    // attributes, its own properties and collections, then the bend points for a
                    // connector.
                    if (item instanceof ModelIDObject && includeID) {
                        ie.setAttribute(ID_ATTR, ((ModelIDObject) item).getObjectID());
                    }
                    writeViewAttributes(ie, cd, item);
                    XMLFromObjTransformer tr = getTransformer(item);
                    if (tr != null) {
                        tr.fill(doc, ie, item, exclude);
                    }
                    writePoints(doc, ie, item);
                }
                ce.appendChild(ie);
            }
        }
        el.appendChild(ce);
    }

    private XMLFromObjTransformer getTransformer(Object value) {
        // Null values have no class to look up, so they write nothing.
        if (value == null) {
            return null;
        }
        MDTransformationManager.TrObjects tr = getTransformationManager().getTransformersFor(value.getClass());
        // The manager builds one pair of transformers per class and reuses it, so recursive writes
        // share these instances.
        if (tr != null && tr.getFromObjectTransformer() instanceof XMLFromObjTransformer) {
            return (XMLFromObjTransformer) tr.getFromObjectTransformer();
        }
        return null;
    }

    /**
     * Writes the attributes by which XMLToObjectTransformer finds a diagram item again: the ID of
     * the shown object (oid), and the view's ID and position among the object's views in the
     * diagram (vid, vnum), or for a connector the view IDs of its two ends.
     */
    private void writeViewAttributes(Element ie, ClassDescription.CollectionDescription cd, Object item) {
        // Items that are not views, and views without a model, get no view attributes.
        if (!(item instanceof TopView) || ((TopView) item).getModel() == null) {
            return;
        }
        TopView tv = (TopView) item;
        DesignObject model = tv.getModel();
        ie.setAttribute("oid", StringUtilities.encodeAttributeValue(model.getObjectID())); //$NON-NLS-1$
        if (cd.isObjectViewItem) {
            // vnum is the view's index among the model's views in the same diagram view, so the
            // third view gives 2. If tv is not in that list, vnum ends as the list size.
            int vnum = 0;
            for (Object view : model.getViewsForDPV(tv.getDesignPartView())) {
                if (view == tv) {
                    break;
                }
                vnum++;
            }
            ie.setAttribute("vid", StringUtilities.encodeAttributeValue(tv.getViewID())); //$NON-NLS-1$
            ie.setAttribute("vnum", String.valueOf(vnum)); //$NON-NLS-1$
        } else if (cd.isTVConnectorItem && tv instanceof TVConnector) {
            TopView source = ((TVConnector) tv).getSourceTopView();
            TopView target = ((TVConnector) tv).getTargetTopView();
            // A missing end is written as an empty attribute, not left out.
            ie.setAttribute("vid_source", source == null ? "" : StringUtilities.encodeAttributeValue(source.getViewID())); //$NON-NLS-1$ //$NON-NLS-2$
            ie.setAttribute("vid_target", target == null ? "" : StringUtilities.encodeAttributeValue(target.getViewID())); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Writes the bend points of a connector as points/point elements with whole x and y.
     */
    private void writePoints(Document doc, Element ie, Object item) {
        if (item instanceof TVConnector) {
            Element points = doc.createElement("points"); //$NON-NLS-1$
            for (Object p : ((TVConnector) item).getEdgePoints()) {
                Element pe = doc.createElement("point"); //$NON-NLS-1$
                // The int cast truncates towards zero, so 12.7 becomes 12 and -3.5 becomes -3.
                pe.setAttribute(X_ATTR, String.valueOf((int) ((Point2D) p).getX()));
                pe.setAttribute(Y_ATTR, String.valueOf((int) ((Point2D) p).getY()));
                points.appendChild(pe);
            }
            // The points element is added even when the connector has no bend points, and then it
            // is empty.
            ie.appendChild(points);
        }
    }
}
