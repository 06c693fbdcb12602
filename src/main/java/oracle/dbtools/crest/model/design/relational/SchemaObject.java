/*
 * Represents a schema in a relational design part. It reports its type name and is reachable at
 * design level. It is stored as schema/<object id>.xml under the part's storage path.
 */
package oracle.dbtools.crest.model.design.relational;

import java.io.File;
import java.io.IOException;

import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.DesignObject;

public class SchemaObject extends DesignObject {

    public static final String TYPE_NAME = "SchemaObject";

    public SchemaObject(DesignPart designPart) {
        super(designPart);
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public boolean isDesignLevelAccessibleObject() {
        return true;
    }

    public String getStorageName() {
        try {
            // If getCanonicalPath throws IOException, the method returns null.
            return new File(getDesignPart().getStoragePath(), "schema/" + getObjectID() + ".xml").getCanonicalPath(); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (IOException ignore) {
        }
        return null;
    }
}
