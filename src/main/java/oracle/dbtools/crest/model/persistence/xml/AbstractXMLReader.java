package oracle.dbtools.crest.model.persistence.xml;

import oracle.dbtools.crest.model.design.DesignPart;

/**
 * Base of the readers that rebuild a design part from its XML files.
 */
public abstract class AbstractXMLReader {

    /**
     * Reads the files stored under id into the design part.
     *
     * @param id the part's object ID (files below version 3.2) or path ID
     * @param part the design part to fill
     * @param onlyContent false when the part loads itself
     */
    public abstract void recreateDesign(String id, DesignPart part, boolean onlyContent);
}
