package oracle.dbtools.crest.imports.oracledesigner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the state of one import from a Designer repository: the application systems the user
 * selected, and the model objects made so far, by repository id, so that handlers running later
 * can link to them.
 */
public class ODExtractionHandler {

    /** A branch of a versioned application system. */
    public static class Branch {

        private String id;
        private String name;

        public Branch(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String toString() {
            return name;
        }
    }

    private List appSystems = new ArrayList();
    private Map importedObjects = new HashMap();
    private Map relationsToKeys = new HashMap();

    /** The application systems (ODObject items) listed for import. */
    public List getAppSystems() {
        return appSystems;
    }

    /** The application systems the user selected (ODObject items). */
    public List getSelectedAppSystems() {
        List selected = new ArrayList();
        for (Iterator it = appSystems.iterator(); it.hasNext();) {
            ODObject app = (ODObject) it.next();
            if (app.isSelected()) {
                selected.add(app);
            }
        }
        return selected;
    }

    /** Registers the model object made for the repository element of that id. */
    public void addToImportedObjects(String irid, Object modelObject) {
        importedObjects.put(irid, modelObject);
    }

    /** The model object made for the repository element of that id, or null. */
    public Object getImportedObject(String irid) {
        return importedObjects.get(irid);
    }

    /** The candidate keys of relations, by relation id, to be resolved once all are read. */
    public Map getRelationsToKeys() {
        return relationsToKeys;
    }
}
