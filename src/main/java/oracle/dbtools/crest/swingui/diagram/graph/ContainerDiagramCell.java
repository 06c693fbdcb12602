/*
 * A diagram cell whose user object is a container object, optionally with initial attributes;
 * getContainer casts the stored user object back.
 */
package oracle.dbtools.crest.swingui.diagram.graph;

import java.util.Map;

import oracle.dbtools.crest.model.design.ContainerObject;

/**
 * Cell of a container object (entity, table, view, type ...).
 */
public class ContainerDiagramCell extends DefaultDiagramCell {

    public ContainerDiagramCell(ContainerObject object) {
        super(object);
    }

    public ContainerDiagramCell(ContainerObject object, Map map) {
        super(object, map);
    }

    public ContainerObject getContainer() {
        return (ContainerObject) userObject;
    }
}
