/*
 * Keeps the physical models of one relational design in a StorageDesignSet it owns, at most one
 * per site as looked up by find. getStorageDesign looks up a site's model. On a miss it builds one
 * by reflection from the class named by the site's type, parents it to the set, gives it a global
 * ID and adds it, so later calls find it. The other methods list, remove or clear the set's
 * members.
 */
package oracle.dbtools.crest.model.design.storage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Makes and keeps the physical models of one relational design: one per RDBMS site, of the
 * storage design class the site's RDBMS type names.
 */
public class StorageDesignFactory {
    private static final Logger LOGGER = new Logger(StorageDesignFactory.class);

    private RelationalDesign relationalDesign;
    private StorageDesignSet storageDesigns = new StorageDesignSet();

    public StorageDesignFactory(RelationalDesign relationalDesign) {
        this.relationalDesign = relationalDesign;
    }

    public static String getStorageDesignSetName() {
        return "Physical Models";
    }

    public StorageDesignSet getSorageDesigns() {
        return storageDesigns;
    }

    public boolean existStorageDesign(RDBMSSite site) {
        return find(site) != null;
    }

    /**
     * The physical model of the site; it is made (closed, empty) the first time it is asked for.
     */
    public StorageDesign getStorageDesign(RDBMSSite site) {
        if (site == null)
            return null;
        StorageDesign sd = find(site);
        // A site with no type gets null rather than a new model.
        if (sd == null && site.getType() != null) {
            try {
                // The named class needs a public constructor taking (RelationalDesign, RDBMSSite,
                // Design); if loading or constructing it fails, the error is logged and null is
                // returned.
                Class c = Class.forName(site.getType().getStorageDesignClassName());
                sd = (StorageDesign)c.getConstructor(new Class[] { RelationalDesign.class, RDBMSSite.class,
                        oracle.dbtools.crest.model.design.Design.class }).newInstance(new Object[] { relationalDesign,
                        site, relationalDesign.getDesign() });
                sd.setParent(storageDesigns);
                sd.createGlobalID();
                storageDesigns.add(sd);
            } catch (Exception e) {
                LOGGER.error("Cannot create the physical model for " + site.getName(), e);
            }
        }
        return sd;
    }

    private StorageDesign find(RDBMSSite site) {
        for (Iterator it = storageDesigns.iterator(); it.hasNext();) {
            StorageDesign sd = (StorageDesign)it.next();
            // Matches the same site object, or another site object with the same non-null object
            // ID, so two instances of one site share one model.
            if (sd.getRDBMSSite() == site
                    || (site != null && sd.getRDBMSSite() != null && site.getObjectID() != null && site.getObjectID().equals(sd.getRDBMSSite().getObjectID())))
                return sd;
        }
        return null;
    }

    public StorageDesign[] getOpenStorageDesigns() {
        List open = new ArrayList();
        for (Iterator it = storageDesigns.iterator(); it.hasNext();) {
            StorageDesign sd = (StorageDesign)it.next();
            // Only models whose isOpen is true are kept; the result is an empty array when none
            // are open.
            if (sd.isOpen())
                open.add(sd);
        }
        return (StorageDesign[])open.toArray(new StorageDesign[0]);
    }

    public void removeStorageDesign(StorageDesign sd) {
        storageDesigns.remove(sd);
    }

    public void clearStorageDesigns() {
        storageDesigns.removeAll();
    }
}
