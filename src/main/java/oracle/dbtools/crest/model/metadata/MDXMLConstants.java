package oracle.dbtools.crest.model.metadata;

/**
 * Names of the XML that XMLFromObjTransformer writes and XMLToObjectTransformer reads.
 */
public interface MDXMLConstants {

    /** Attribute that holds the object ID of a collection item. */
    public static final String ID_ATTR = "id"; //$NON-NLS-1$
    /** Element that holds the properties of an object that is itself a property map. */
    public static final String PROPERTY_MAP_ELEMENT = "propertyMap"; //$NON-NLS-1$
    public static final String PROPERTY_ELEMENT = "property"; //$NON-NLS-1$
    public static final String NAME_ATTR = "name"; //$NON-NLS-1$
    public static final String VALUE_ATTR = "value"; //$NON-NLS-1$
    public static final String KEY_ATTR = "key"; //$NON-NLS-1$
    /** Attributes of a rectangle property. */
    public static final String X_ATTR = "x"; //$NON-NLS-1$
    public static final String Y_ATTR = "y"; //$NON-NLS-1$
    public static final String WIDTH_ATTR = "width"; //$NON-NLS-1$
    public static final String HEIGHT_ATTR = "height"; //$NON-NLS-1$
}
