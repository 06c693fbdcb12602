/*
 * Holds a design's RDBMS sites and makes them on demand: createElement builds and adds a site
 * under a fresh or given ID, get(RDBMSType) returns the first site matching the type or makes one,
 * and getDefaultRDBMSSite first loads the built-in storage design classes so that
 * RDBMSType.getByType can find their types. The loading flag is static, so the loading runs at
 * most once for all sets.
 */
package oracle.dbtools.crest.model.design.storage;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIDObjectSet;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.util.options.Settings;

/**
 * The RDBMS sites of a design. A site for every known RDBMS type is made on demand.
 */
public class RDBMSSiteSet extends ModelIDObjectSet {
    private static final Object[] PROTO_ARRAY = new RDBMSSite[0];

    /**
     * The storage designs whose RDBMS types are built in.
     */
    private static final String[] STORAGE_DESIGN_CLASSES = {
        "oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i",
        "oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g",
        "oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g",
        "oracle.dbtools.crest.model.design.storage.oracle.v12c.StorageDesignOraclev12c",
        "oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70",
        "oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80",
        "oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71",
        "oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81",
        "oracle.dbtools.crest.model.design.storage.udb.v97.StorageDesignUDBv9",
        "oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k",
        "oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5",
        "oracle.dbtools.crest.model.design.storage.sqlserver.v2k8.StorageDesignSqlServerv2k8" };

    /**
     * Set before any class loads, so a class that failed is not tried again.
     */
    private static boolean typesLoaded = false;

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "Site";
    }

    public ModelIDObject createElement(String id) {
        RDBMSSite site = new RDBMSSite();
        site.setDesign(getDesign());
        // A null id gets a new global ID; any other is used as given, and the name comes from
        // createName either way.
        if (id == null)
            site.createGlobalID();
        else
            site.setObjectID(id);
        site.setName(createName());
        add(site);
        return site;
    }

    public RDBMSSite createSite(String name, Design design) {
        // The design and name set by createElement are replaced here with the given ones.
        RDBMSSite site = (RDBMSSite)createElement(null);
        site.setDesign(design);
        site.setName(name);
        return site;
    }

    public RDBMSSite getByObjectID(String id) {
        return (RDBMSSite)getObjectByID(id);
    }

    public RDBMSSite getByShortObjectIDString(String shortId) {
        for (Iterator it = iterator(); it.hasNext();) {
            RDBMSSite site = (RDBMSSite)it.next();
            // Sites without a short ID are skipped; a null shortId matches none.
            if (site.getShortObjectID() != null && site.getShortObjectID().equals(shortId))
                return site;
        }
        return null;
    }

    /**
     * The first site of that RDBMS type; one is made, named after the type, when there is none.
     */
    public RDBMSSite get(RDBMSType type) {
        if (type == null)
            return null;
        for (Iterator it = iterator(); it.hasNext();) {
            RDBMSSite site = (RDBMSSite)it.next();
            // Matches the same object or an equal type number, so two RDBMSType objects with
            // number 5 find the same site; sites with no type are skipped.
            if (site.getType() == type || (site.getType() != null && site.getType().getType() == type.getType()))
                return site;
        }
        RDBMSSite site = (RDBMSSite)createElement(null);
        // Replaces the name createElement gave with the type's name.
        site.setName(type.getName());
        site.setType(type);
        return site;
    }

    /**
     * The site of the default RDBMS type of the settings.
     */
    public RDBMSSite getDefaultRDBMSSite(Settings settings) {
        loadTypes();
        RDBMSType type = RDBMSType.getByType(settings.getDefaultRDBMSType());
        // An unknown default type number falls back to the first type registered, or null when
        // none is registered.
        if (type == null) {
            List types = RDBMSType.getTypes();
            if (types.isEmpty())
                return null;
            type = (RDBMSType)types.get(0);
        }
        return get(type);
    }

    public RDBMSSite[] toSiteArray() {
        return (RDBMSSite[])toArray(new RDBMSSite[0]);
    }

    /**
     * Loads the built-in storage design classes, so their RDBMS types are registered.
     */
    private static synchronized void loadTypes() {
        if (typesLoaded)
            return;
        typesLoaded = true;
        for (int i = 0; i < STORAGE_DESIGN_CLASSES.length; i++) {
            try {
                // forName with one argument also initializes the class; Throwable is caught so a
                // missing class or a failing initializer is skipped.
                Class.forName(STORAGE_DESIGN_CLASSES[i]);
            } catch (Throwable e) {
                // a product whose storage design is not there has no default site
            }
        }
    }
}
