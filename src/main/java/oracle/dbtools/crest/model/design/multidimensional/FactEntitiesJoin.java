/*
 * Holds one join between two entities used as facts of a cube: the cube, the two entities and two
 * attribute lists. The setters only assign, so nothing ties the cube and the two entities to each
 * other. The attribute lists are filled by callers through the getters. Pairing by position holds
 * only while callers keep both lists the same length.
 */
package oracle.dbtools.crest.model.design.multidimensional;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * A join between two fact entities of a cube: left and right attributes matched by position.
 */
public class FactEntitiesJoin extends DesignObject {

    public static final String TYPE_NAME = "FactEntitiesJoin";

    private Cube cube;
    private ContainerObject leftEntity;
    private ContainerObject rightEntity;
    /**
     * Final and handed out as is by getLeftAttributes. Index i here pairs with index i of
     * rightAttributes, e.g. left[0] joins right[0], so an add or remove on one list needs the same
     * step on the other.
     */
    private final List leftAttributes = new ArrayList();
    private final List rightAttributes = new ArrayList();

    public FactEntitiesJoin(DesignPart designPart) {
        super(designPart);
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getIDPrefix() {
        return TYPE_NAME;
    }

    /**
     * Unlike Hierarchy and Measure, which return true, a join is not a design-level accessible
     * object.
     */
    public boolean isDesignLevelAccessibleObject() {
        return false;
    }

    public Cube getCube() {
        return cube;
    }

    public void setCube(Cube cube) {
        this.cube = cube;
    }

    public ContainerObject getLeftEntity() {
        return leftEntity;
    }

    public void setLeftEntity(ContainerObject leftEntity) {
        this.leftEntity = leftEntity;
    }

    public ContainerObject getRightEntity() {
        return rightEntity;
    }

    public void setRightEntity(ContainerObject rightEntity) {
        this.rightEntity = rightEntity;
    }

    public List getLeftAttributes() {
        return leftAttributes;
    }

    public List getRightAttributes() {
        return rightAttributes;
    }
}
