package oracle.dbtools.crest.model.design.compare;

import java.util.HashMap;
import java.util.Map;

/**
 * What a merge of two models shares: the map from the object ID of a source object to the target
 * object it is merged into.
 */
public abstract class AbstractMerging {

	private static Map objectsMap = new HashMap();

	public static Map getObjectsMap() {
		return objectsMap;
	}

	protected static void setObjectsMap(Map map) {
		objectsMap = map;
	}
}
