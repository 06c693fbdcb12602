package oracle.dbtools.crest.model.design;

/**
 * A place holder for a container object (a key or an index of a table).
 */
public class ContainerObjectPlaceHolder extends DesignObjectPlaceHolder {

    public ContainerObjectPlaceHolder(DesignPart designPart, DesignObject object) {
        super(designPart, object);
    }

    public DesignObject getObject() {
        return getDesignObject();
    }
}
