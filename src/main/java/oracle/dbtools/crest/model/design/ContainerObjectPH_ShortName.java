package oracle.dbtools.crest.model.design;

/**
 * A container object place holder shown by the object's short name.
 */
public class ContainerObjectPH_ShortName extends ContainerObjectPlaceHolder {

    public ContainerObjectPH_ShortName(DesignPart designPart, DesignObject object) {
        super(designPart, object);
    }

    public String toString() {
        return getDesignObject().getName();
    }
}
