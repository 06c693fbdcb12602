/*
 * Holds a design part's domains, creates new ones, finds one by the ID it was imported under, and
 * chooses a default domain.
 */
package oracle.dbtools.crest.model.design;

import java.util.Iterator;

import oracle.dbtools.crest.model.ModelIDObject;

/**
 * The domains of a design.
 */
public class DomainSet extends DesignObjectSet {

    private static final Object[] PROTOTYPE = new Domain[0];

    /**
     * Null until setDefaultDomain is called; getDefaultDomain then falls back to the first domain.
     */
    private Domain defaultDomain;

    public DomainSet(DesignPart part) {
        super(part);
    }

    public Domain createDomain() {
        return (Domain)createElement(null);
    }

    /**
     * The domain imported under that ID from another design, or null.
     */
    public Domain getObjectByImportedID(String id) {
        // Checked first so that id.equals below cannot throw on a null ID.
        if (id == null)
            return null;
        // Linear scan in iteration order; if several domains share the imported ID, the first one
        // wins.
        for (Iterator it = iterator(); it.hasNext();) {
            Domain d = (Domain)it.next();
            if (id.equals(d.getImportedId()))
                return d;
        }
        return null;
    }

    public ModelIDObject createElement(String id) {
        Domain d = new Domain(getDesignPart());
        if (id != null)
            d.setObjectID(id);
        add(d);
        return d;
    }

    public Object[] getProtoTypeArray() {
        return PROTOTYPE;
    }

    public String getDefaultNamePrefix() {
        return "Domain";
    }

    /**
     * The domain set as default, else the first one.
     */
    public Domain getDefaultDomain() {
        // The fallback is not stored, so it follows the set's current first element; an empty set
        // with no default yields null.
        if (defaultDomain == null) {
            Iterator it = iterator();
            if (it.hasNext())
                return (Domain)it.next();
        }
        return defaultDomain;
    }

    public void setDefaultDomain(Domain defaultDomain) {
        this.defaultDomain = defaultDomain;
    }
}
