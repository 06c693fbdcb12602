package oracle.dbtools.crest.model.design;

import oracle.dbtools.crest.model.ModelObject;

/**
 * Stands for a design object inside a DesignObjectCollection of another object (the keys or
 * relations shown under a table or entity); the object itself stays in its own set.
 */
public class DesignObjectPlaceHolder extends ModelObject {

    private DesignObject designObject;

    public DesignObjectPlaceHolder(DesignObject designObject) {
        this.designObject = designObject;
        setDesign(designObject.getDesign());
    }

    public DesignObjectPlaceHolder(DesignPart designPart, DesignObject designObject) {
        this(designObject);
    }

    public DesignObject getDesignObject() {
        return designObject;
    }

    public String getName() {
        return designObject.getName();
    }

    public String toString() {
        return designObject.getLongName();
    }
}
