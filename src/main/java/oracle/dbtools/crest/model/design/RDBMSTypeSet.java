package oracle.dbtools.crest.model.design;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.storage.RDBMSType;

/**
 * The database types a design's physical models can be made for: every RDBMSType the program
 * knows.
 */
public class RDBMSTypeSet {

    /**
     * The type with that type number, or null.
     */
    public RDBMSType get(int type) {
        return RDBMSType.getByType(type);
    }

    public Iterator iterator() {
        return RDBMSType.getTypes().iterator();
    }
}
