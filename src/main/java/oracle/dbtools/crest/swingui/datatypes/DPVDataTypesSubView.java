/*
 * A diagram view of a data types design builds a top view for each model object placed on it and
 * an edge shape for each connector. createTopViewFor chooses the view class by the object's type
 * and adds structured types and connectors to this view itself. Notes are passed to
 * createTopViewForNote instead. createEdgeFor then picks the edge drawing for a connector from its
 * model. Subordinate views are further subviews over the same design part.
 */
package oracle.dbtools.crest.swingui.datatypes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.datatypes.DTInheritance;
import oracle.dbtools.crest.model.design.datatypes.DTReference;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.datatypes.InheritanceEdge;
import oracle.dbtools.crest.swingui.diagram.datatypes.ReferenceEdge;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultEdge;

/**
 * A subview of the data types model: structured types with their references and inheritances.
 */
public class DPVDataTypesSubView extends DesignPartView {

    public DPVDataTypesSubView(ApplicationView av, DesignPart dp) {
        super(av, dp);
    }

    public DataTypesDesign getDataTypesDesign() {
        // The cast assumes this view was built over a DataTypesDesign; any other design part makes
        // it throw ClassCastException.
        return (DataTypesDesign) getDesignPart();
    }

    /**
     * A subordinate view shares this view's design part, so both show the same data types model.
     */
    protected DesignPartView createSubordinateView() {
        return new DPVDataTypesSubView(getApplicationView(), getDesignPart());
    }

    public TopView createTopViewFor(DesignObject obj) {
        if (obj instanceof StructuredType) {
            TVStructuredType tv = new TVStructuredType(getApplicationView(), this);
            tv.setModel(obj);
            add(tv);
            return tv;
        } else if (obj instanceof Note) {
            return createTopViewForNote((Note) obj);
        } else if (obj instanceof DTReference || obj instanceof DTInheritance) {
            TVDataTypeConnector tv = new TVDataTypeConnector(getApplicationView(), this);
            tv.setModel(obj);
            add(tv);
            return tv;
        }
        // Objects of any other type get no top view and yield null.
        return null;
    }

    protected DefaultEdge createEdgeFor(TVConnector con) {
        if (con.getModel() instanceof DTReference) {
            return new ReferenceEdge();
        } else if (con.getModel() instanceof DTInheritance) {
            return new InheritanceEdge();
        }
        // Connectors of other models fall back to the parent's default edge.
        return super.createEdgeFor(con);
    }

    /**
     * References and inheritances between types drawn on this diagram.
     */
    public List getPossibleConnectors() {
        List list = new ArrayList();
        // All references come first, then all inheritances; the combined list is then filtered by
        // getConnectorsBetweenShapes.
        for (Iterator it = getDataTypesDesign().getReferenceSet().iterator(); it.hasNext();) {
            list.add(it.next());
        }
        for (Iterator it = getDataTypesDesign().getInheritanceRelationSet().iterator(); it.hasNext();) {
            list.add(it.next());
        }
        return getConnectorsBetweenShapes(list);
    }

    /**
     * Line of a reference or an inheritance between two types.
     */
    public static class TVDataTypeConnector extends TVConnector {

        public TVDataTypeConnector(ApplicationView av, DesignPartView dpv) {
            super(av, dpv);
        }

        public boolean isConnection() {
            return true;
        }

        public void changed(DesignObject object, oracle.dbtools.crest.model.ObjectChangeEvent event) {
            // A removed reference or inheritance hides its line; any other change only repaints
            // the workspace so the line is redrawn.
            if (event.isType(oracle.dbtools.crest.model.ObjectChangeEvent.OBJECT_REMOVED)) {
                hide();
            } else {
                getDesignPartView().getWorkSpace().repaint();
            }
        }
    }
}
