package oracle.dbtools.crest.swingui.search;

import oracle.dbtools.crest.model.ModelIDObject;

/**
 * One search hit: the object found, its class and type name, the property that matched, and the
 * matched text both shortened around the match and in full.
 */
public class SearchResultObject {

    private final ModelIDObject obj;
    private final Class clazz;
    private final String pdName;
    private final String typeName;
    private final String shortContent;
    private final String fullContent;

    public SearchResultObject(ModelIDObject obj, Class clazz, String pdName, String typeName, String shortContent,
                              String fullContent) {
        this.obj = obj;
        this.clazz = clazz;
        this.pdName = pdName;
        this.typeName = typeName;
        this.shortContent = shortContent;
        this.fullContent = fullContent;
    }

    public ModelIDObject getObj() {
        return obj;
    }

    public Class getClazz() {
        return clazz;
    }

    public String getPdName() {
        return pdName;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getShortContent() {
        return shortContent;
    }

    public String getFullContent() {
        return fullContent;
    }
}
