package oracle.dbtools.crest.model.design;

import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;

/**
 * A design object drawn as a line between two other objects (a relation, a foreign key, a type
 * substitution, an inheritance).
 */
public interface ConnectionInterface {

    /**
     * The connection as a design object.
     */
    public DesignObject getObject();

    public DesignObject getSourceObject();

    public DesignObject getTargetObject();

    /**
     * The view of the source object the line starts at on the diagram.
     */
    public TopView getSourceTopView(DesignPartView dpv);

    public TopView getTargetTopView(DesignPartView dpv);

    public void setSourceTopView(TopView view);

    public void setTargetTopView(TopView view);

    /**
     * The line drawn on the diagram, or null.
     */
    public TopView getViewFor(DesignPartView dpv);

    public void removeTopView(TopView view);
}
