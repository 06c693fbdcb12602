package oracle.dbtools.crest.model.metadata;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives, for a model class, the transformers that read its objects from XML and write them to
 * XML, built once from the class's metadata description.
 */
public class MDTransformationManager {

    private MetaDataManager metaDataManager;
    private Map<Class, TrObjects> transformers = new HashMap<Class, TrObjects>();

    public MDTransformationManager(MetaDataManager metaDataManager) {
        this.metaDataManager = metaDataManager;
    }

    public MetaDataManager getMetaDataManager() {
        return metaDataManager;
    }

    /**
     * @return the transformers of the class, or null if it has no metadata description
     */
    public synchronized TrObjects getTransformersFor(Class clazz) {
        if (transformers.containsKey(clazz)) {
            return transformers.get(clazz);
        }
        TrObjects trObjects = null;
        ClassDescription cd = metaDataManager.getClassDescription(clazz.getName());
        if (cd != null) {
            XMLToObjectTransformer to = new XMLToObjectTransformer();
            to.init(clazz, cd, metaDataManager, this);
            XMLFromObjTransformer from = new XMLFromObjTransformer();
            from.init(clazz, cd, metaDataManager, this);
            trObjects = new TrObjects(from, to);
        }
        transformers.put(clazz, trObjects);
        return trObjects;
    }

    /**
     * The pair of transformers of one class.
     */
    public static class TrObjects {

        private MDTransformer fromObjectTransformer;
        private MDTransformer toObjectTransformer;

        public TrObjects(MDTransformer fromObjectTransformer, MDTransformer toObjectTransformer) {
            this.fromObjectTransformer = fromObjectTransformer;
            this.toObjectTransformer = toObjectTransformer;
        }

        public MDTransformer getFromObjectTransformer() {
            return fromObjectTransformer;
        }

        public MDTransformer getToObjectTransformer() {
            return toObjectTransformer;
        }
    }
}
