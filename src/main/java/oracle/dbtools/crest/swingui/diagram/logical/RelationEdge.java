/*
 * Diagram edge for a logical relation; the top view's model is taken to be a Relation. It supplies
 * end labels (cardinalities, names on each side) and a multi-line attribute list read from that
 * relation. It also builds a context menu that is cleared and rebuilt on every request. When
 * editing is allowed, the menu offers deletion of one relation or of every selected object, line
 * hiding on subdiagrams that support it, and straighten, format, and add or remove breakpoint;
 * Properties is always last. showPopupMenu records the click point before building the menu,
 * because breakpoint enablement and actions read it.
 */
package oracle.dbtools.crest.swingui.diagram.logical;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.diagram.Messages;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultEdge;

public class RelationEdge extends DefaultEdge
{
    /**
     * One menu instance is reused; getPopupMenu empties it before adding items.
     */
    private JPopupMenu menu = new JPopupMenu();
    private JMenuItem miStraightLine = null;
    private JMenuItem miAddBP = null, miRemoveBP = null;
    /**
     * Location of the last popup request, copied with setLocation so later changes to the caller's
     * Point do not move it.
     */
    private Point point = new Point();

    private void showProperty()
    {
        getTopView().getModel().showPropertyDialog();
    }

    public void doubleClick()
    { // show the properties dialog
        showProperty();
    }

    public void showPopupMenu(Point p)
    {
        this.point.setLocation(p);
        // The point is stored first because getPopupMenu checks it for an existing breakpoint.
        getPopupMenu().show(getDiagram(), p.x, p.y);
    }

    public JPopupMenu getPopupMenu()
    {
        menu.removeAll();
        if (isEditable())
        {
            // The selection is captured in the inherited field when the menu is built, and the
            // delete action reads that field when clicked.
            selectedObjects = getTopView().getDesignPartView().getSelectedObjects();
            // A multi-selection gets a bulk delete of all selected objects; a single selection
            // deletes only this relation.
            if (selectedObjects.length > 1)
            {
                menu.add(new AbstractAction(DELETE_OBJECTS) {
                    public void actionPerformed(ActionEvent evt)
                    {
                        DefaultDiagramCell.deleteObjects(selectedObjects, getDiagram().getAppView());
                    }
                });
                // Hide Lines is offered only when the selection contains connectors and the
                // diagram is not the main one and supports line hiding.
                final List list = getConnectors(selectedObjects);
                if (list.size() > 0 && getTopView() != null)
                {
                    final DesignPartView design = getTopView().getDesignPartView();
                    if (!design.isMainDiagram() && design.isSupportLineHiding())
                    {
                        menu.addSeparator();
                        menu.add(new AbstractAction(HIDE_LINES) {
                            public void actionPerformed(ActionEvent evt)
                            {
                                hideRelations(list);
                            }
                        });
                    }
                }
            }
            else
            {
                menu.add(new AbstractAction(DELETE) {
                    public void actionPerformed(ActionEvent evt)
                    {
                        deleteRelation();
                    }
                });
                if (getTopView() != null)
                {
                    final DesignPartView design = getTopView().getDesignPartView();
                    if (!design.isMainDiagram() && design.isSupportLineHiding())
                    {
                        menu.addSeparator();
                        menu.add(new AbstractAction(HIDE) {
                            public void actionPerformed(ActionEvent evt)
                            {
                                hideRelation();
                            }
                        });

                    }
                }
            }
            menu.addSeparator();
            miStraightLine = menu.add(new AbstractAction(STRAIGHT_LINE) {
                public void actionPerformed(ActionEvent evt)
                {
                    straightenLine();
                }
            });

            menu.addSeparator();
            menu.add(new AbstractAction(FORMAT) {
                public void actionPerformed(ActionEvent evt)
                {
                    format();
                }
            });

            menu.addSeparator();
            miAddBP = menu.add(new AbstractAction(ADD_BREAKPOINT) {
                public void actionPerformed(ActionEvent evt)
                {
                    addBreakpoint(point);
                }
            });
            miRemoveBP = menu.add(new AbstractAction(REMOVE_BREAKPOINT) {
                public void actionPerformed(ActionEvent evt)
                {
                    removeBreakpoint(point);
                }
            });

            menu.addSeparator();
        }

        menu.add(new AbstractAction(PROPERTIES) {
            public void actionPerformed(ActionEvent evt)
            {
                showProperty();
            }
        });

        // Straighten is enabled only without auto-routing and when only edges are selected.
        if (miStraightLine != null)
            miStraightLine.setEnabled(!getTopView().getDesignPartView().isAutoRoute() && onlyEdgesAreSelected());

        if (miAddBP != null && miRemoveBP != null)
        {
            if (getTopView().getDesignPartView().isAutoRoute())
            {
                miAddBP.setEnabled(false);
                miRemoveBP.setEnabled(false);
            }
            else
            {
                // Add is enabled when no breakpoint exists at the click point; Remove needs one to
                // exist and canDeleteBreakpoint to allow it.
                boolean breakpointFound = hasBreakpointAt(point);
                miAddBP.setEnabled(!breakpointFound);
                miRemoveBP.setEnabled(breakpointFound && canDeleteBreakpoint());
            }
        }

        return menu;
    }

    public Relation getRelation()
    {
        return (Relation)getTopView().getModel();
    }

    /**
     * Returns "" when the edge has no top view, instead of reaching getRelation.
     */
    public String getName()
    {
        if (getTopView() != null)
        {
            return getRelation().getName();
        }
        return ""; //$NON-NLS-1$
    }

    public void deleteRelation()
    {
        final Relation relation = getRelation();
        // Logs the removal only when the connector reports success.
        if (((TVConnector)getTopView()).remove(relation))
        {
            ApplicationView.log(MessageFormat.format(Messages.getString("RelationEdge.RemoveRelation"), relation.getName())); //$NON-NLS-1$
        }
    }

    public String getSourceCardinality()
    {
        return getRelation().getSourceCardinality().toString();
    }

    public String getSourceName()
    {
        return getRelation().getNameOnSource();
    }

    public String getTargetCardinality()
    {
        return getRelation().getTargetCardinality().toString();
    }

    public String getTargetName()
    {
        return getRelation().getNameOnTarget();
    }

    /**
     * Null names become "" so label drawing always gets a string.
     */
    public String getSourceLabel()
    {
        return getSourceName() != null ? getSourceName() : ""; //$NON-NLS-1$
    }

    public String getTargetLabel()
    {
        return getTargetName() != null ? getTargetName() : ""; //$NON-NLS-1$
    }

    /**
     * Builds one line per attribute, prefixed "*" when nulls are not allowed and "o" otherwise.
     * Under any notation other than 1, four spaces and the logical representation name are
     * appended, which needs each item to be an Attribute. For example, a not-null ID and a
     * nullable NOTE give "* ID\no NOTE". An empty collection returns null, not "".
     */
    public String getAttributesAsString()
    {
        final Collection attrs = getRelation().getAttributesCollection();
        if (attrs.size() > 0)
        {
            String ret = ""; //$NON-NLS-1$
            int cnt = 0;
            for (final Iterator iter = attrs.iterator(); iter.hasNext();)
            {
                final ContainedObjectWithDomain o = (ContainedObjectWithDomain)iter.next();
                if (cnt++ > 0)
                {
                    ret += "\n"; //$NON-NLS-1$
                }
                String type = (o.getNullsAllowed() == false) ? "*" : "o";
                String attrName = type + " " + o.getName(); //$NON-NLS-1$ 
                if (getDiagram().getDesignPartView().getNotation() != 1)
                {
                    attrName += "    " + ((Attribute)o).getLogicalRepresentationName();
                }
                ret += attrName;
            }
            return ret;
        }
        return null;
    }

    /**
     * Deletes only this relation, whatever else is selected.
     */
    public void deleteSelected()
    {
        deleteRelation();
    }
}
