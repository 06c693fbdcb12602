/*
 * Ties a logical model to its diagram. createObject turns a drawing tool number into a new entity
 * or entity view in the model, and createTopViewFor builds the matching view for an object.
 * createEdgeFor gives relation connectors their own edge type. Subordinate views and the
 * controller are built for the logical kind, and the popup menu offers a notation choice that
 * calls setNotation. Tool numbers other than the two constants here go to the superclass.
 */
package oracle.dbtools.crest.swingui.logical;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.swingui.AbstractController;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultEdge;
import oracle.dbtools.crest.swingui.diagram.logical.RelationEdge;

/**
 * The main diagram of a logical model: entities, entity views, relations and notes. Its tools
 * are those of ControllerLogical (0 entity, 19 entity view, 5 note).
 */
public class DPVLogical extends DesignPartView {

    /**
     * Compared in createObject; any other tool number is passed to the superclass.
     */
    public static final int TOOL_ENTITY = 0;
    public static final int TOOL_ENTITY_VIEW = 19;

    public DPVLogical(ApplicationView av, DesignPart dp) {
        super(av, dp);
    }

    public LogicalDesign getLogicalDesign() {
        return (LogicalDesign) getDesignPart();
    }

    protected DesignPartView createSubordinateView() {
        // Built on the same design part, so both views show the same model.
        return new DPVLogical(getApplicationView(), getDesignPart());
    }

    protected AbstractController createController() {
        return new ControllerLogical(getApplicationView());
    }

    public TopView createTopViewFor(DesignObject obj) {
        // Entities and entity views fall through to the shared setModel and add below; relations
        // and notes return early and are not added by these lines.
        TopView tv;
        if (obj instanceof Entity) {
            tv = new TVEntity(getApplicationView(), this);
        } else if (obj instanceof EntityView) {
            tv = new TVEntityView(getApplicationView(), this);
        } else if (obj instanceof Relation) {
            TVRelation rel = new TVRelation(getApplicationView(), this);
            rel.setModel(obj);
            // A relation view gets its model and its connection here but is not passed to add by
            // this method.
            rel.addConnection();
            return rel;
        } else if (obj instanceof Note) {
            return createTopViewForNote((Note) obj);
        } else {
            // Objects of any other kind get no view.
            return null;
        }
        tv.setModel(obj);
        add(tv);
        return tv;
    }

    protected DesignObject createObject(int drawnObjectID) {
        if (drawnObjectID == TOOL_ENTITY) {
            return getLogicalDesign().createEntity();
        } else if (drawnObjectID == TOOL_ENTITY_VIEW) {
            return getLogicalDesign().createEntityView();
        }
        // Any other tool number, such as the note tool, is handled by the superclass.
        return super.createObject(drawnObjectID);
    }

    protected DefaultEdge createEdgeFor(TVConnector con) {
        if (con instanceof TVRelation) {
            return new RelationEdge();
        }
        // Connectors other than relations get the superclass's edge.
        return super.createEdgeFor(con);
    }

    public List getTVEntities() {
        return getViewsOfClass(TVEntity.class);
    }

    public List getTVEnities() {
        return getTVEntities();
    }

    public List getTVEntityViews() {
        return getViewsOfClass(TVEntityView.class);
    }

    /**
     * The relations between entities drawn on this diagram.
     */
    public List getPossibleConnectors() {
        List rels = new ArrayList();
        // Every relation of the design is offered here, and getConnectorsBetweenShapes narrows
        // them down.
        for (Iterator it = getLogicalDesign().getRelationSet().iterator(); it.hasNext();) {
            rels.add(it.next());
        }
        return getConnectorsBetweenShapes(rels);
    }

    public String getShowHideSourceName() {
        return Messages.getString("DPVLogical.SourceEntity");
    }

    public String getShowHideTargetName() {
        return Messages.getString("DPVLogical.TargetEntity");
    }

    /**
     * Bachman (0), Barker (1) and Information Engineering (2).
     */
    protected void addNotationItems(JPopupMenu menu) {
        JMenu notations = new JMenu(Messages.getString("DPVLogical.Notation"));
        ButtonGroup group = new ButtonGroup();
        String[] keys = { "DPVLogical.Bachman", "DPVLogical.Barker", "DPVLogical.InformationEngineering" };
        for (int i = 0; i < keys.length; i++) {
            // A final copy of the loop index, so each action sets its own notation; an entry's
            // position in keys is its notation number, e.g. Barker is 1.
            final int n = i;
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(new AbstractAction(Messages.getString(keys[i])) {
                public void actionPerformed(ActionEvent e) {
                    setNotation(n);
                }
            });
            // The item for the current notation starts checked, and the button group keeps at most
            // one checked.
            item.setSelected(getNotation() == i);
            group.add(item);
            notations.add(item);
        }
        menu.add(notations);
    }
}
