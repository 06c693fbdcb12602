/*
 * Holds a business information document as a design object, with an ordered list of the design
 * objects it concerns, and can be reached at design level. addElement skips objects already listed
 * and removeElement drops one. This class keeps only its own side of each link.
 */
package oracle.dbtools.crest.model.businessinfo;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * A business information document, linked both ways to the design objects it concerns.
 */
public class BIDocument extends DesignObject {

    public static final String TYPE_NAME = "Document";

    private List elements = new ArrayList();

    public BIDocument(DesignPart designPart) {
        super(designPart);
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getIDPrefix() {
        return TYPE_NAME;
    }

    public boolean isDesignLevelAccessibleObject() {
        return true;
    }

    public List getElements() {
        // The live list, not a copy; additions made through it skip addElement's duplicate check.
        return elements;
    }

    public void addElement(DesignObject element) {
        // contains uses equals, so an equal object already listed is not added twice.
        if (!elements.contains(element))
            elements.add(element);
    }

    public void removeElement(DesignObject element) {
        elements.remove(element);
    }
}
