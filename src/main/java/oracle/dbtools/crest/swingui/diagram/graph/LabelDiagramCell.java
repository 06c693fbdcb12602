/*
 * Wraps a connector Label as a diagram cell's user object, and getLabel returns it as a Label.
 */
package oracle.dbtools.crest.swingui.diagram.graph;

import oracle.dbtools.crest.model.design.Label;

/**
 * Cell of a connector label.
 */
public class LabelDiagramCell extends DefaultDiagramCell {

    public LabelDiagramCell(Label label) {
        super(label);
    }

    public Label getLabel() {
        return (Label) userObject;
    }
}
