package oracle.dbtools.crest.model.xtdmapping;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The mappings of one object, live and deleted ones.
 */
public class MappingCollector {

    private final String objectID;
    private final List<XtdMapping> mappings = new ArrayList<XtdMapping>();

    public MappingCollector(String objectID) {
        this.objectID = objectID;
    }

    public String getObjectID() {
        return objectID;
    }

    void add(XtdMapping mapping) {
        if (!mappings.contains(mapping)) {
            mappings.add(mapping);
        }
    }

    void remove(XtdMapping mapping) {
        mappings.remove(mapping);
    }

    public List<XtdMapping> getAllMappings() {
        return new ArrayList<XtdMapping>(mappings);
    }

    /**
     * The design part that the other end of the mapping lives in.
     */
    private String getOtherDesignPartID(XtdMapping m) {
        return objectID.equalsIgnoreCase(m.getOwnerID()) ? m.getTargetDesignPartID() : m.getOwnerDesignPartID();
    }

    /**
     * The live mappings to objects of the design part.
     */
    public List<XtdMapping> getMappingsForDesignPart(String designPartID) {
        return select(designPartID, false);
    }

    /**
     * The mappings to objects of the design part whose other end was deleted.
     */
    public List<XtdMapping> getDeletedMappingsForDesignPart(String designPartID) {
        return select(designPartID, true);
    }

    private List<XtdMapping> select(String designPartID, boolean deleted) {
        List<XtdMapping> result = new ArrayList<XtdMapping>();
        for (Iterator<XtdMapping> it = mappings.iterator(); it.hasNext();) {
            XtdMapping m = it.next();
            if (m.isDeleted() == deleted && designPartID != null && designPartID.equalsIgnoreCase(getOtherDesignPartID(m))) {
                result.add(m);
            }
        }
        return result;
    }
}
