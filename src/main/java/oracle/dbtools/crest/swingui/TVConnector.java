package oracle.dbtools.crest.swingui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

import oracle.dbtools.crest.model.design.ConnectionInterface;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.Label;
import oracle.dbtools.crest.swingui.diagram.graph.AbstractCellView;
import oracle.dbtools.crest.swingui.diagram.graph.AttributeMap;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultEdge;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;
import oracle.dbtools.crest.swingui.diagram.graph.PortView;
import oracle.dbtools.crest.swingui.logical.DPVLogical;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;
import oracle.ide.Ide;

/**
 * Abstract base class for connector representations. 
 *
 */
public abstract class TVConnector extends TopView
{
    public static final int SITE_SOURCE = 0;

    public static final int SITE_CENTER = 1;

    public static final int SITE_TARGET = 2;

    public static boolean updateSettings = false;

    // List of points in the edge
    protected List edgePoints = new ArrayList();

    // the actual edge
    protected DefaultEdge edge;

    // bounds and position of the label 
    protected Rectangle labelBounds;
    
    protected Rectangle sourceLabelBounds;

    protected Rectangle targetLabelBounds;
    
    /**
     * Reentrancy guard for updateLabelPos; true only while that method is moving a label.
     */
    public boolean wait = false;

    /**
     * Construct a connector for a relationship.
     *
     * @param appView top-level application view
     */
    public TVConnector(ApplicationView appView, DesignPartView designPartView)
    {
        super(appView, designPartView);
        // -1 in every field marks bounds that were never stored; getOrCreateLabel checks for this
        // before choosing a default position.
        sourceLabelBounds = new Rectangle(-1,-1,-1,-1);
        labelBounds = new Rectangle(-1,-1,-1,-1);
        targetLabelBounds = new Rectangle(-1,-1,-1,-1);
        sourceLabel = null;
        centerLabel = null;
        targetLabel = null;
    }

    /**
     * Get the list of points for the edge
     *
     * @return the list of points for the edge
     */
    public List getEdgePoints()
    {
        // Returns the live list; changes to it affect what applyEdgePointsToCellView pushes to the
        // edge.
        return edgePoints;
    }

    public List getEdgeViewPoints()
    {
        // Builds a new list on each call and returns it empty when there is no edge.
        List refPoints = new ArrayList();
        if (getEdge() != null) {
            final EdgeView edgeView = (EdgeView)this.getEdge().getCellView();
            final int size = edgeView.getPoints().size();
            for (int index = 0; index < size ; index++) {
                refPoints.add(edgeView.getPoint(index));
            }
        }
        return refPoints;
    }

    /**
     * Get the actual edge although the topview is necessary in most of the  cases, 
     * it can also be null.
     * @return the DefaultEdge from the diagram which represents the connection. 
     */
    public DefaultEdge getEdge()
    {
        return edge;
    }

    /**
     * Remove this representation from the model and model graph.
     *
     */
    public boolean remove(DesignObject model)
    {
        // When this is not the only view, the user chooses: the first option (YES) deletes the
        // object, and the second (NO) removes only this view. The dialog defaults to removing the
        // view. Closing the dialog counts as cancel.
        if (canRemove())
        {
            // Ask user: Delete the object, or just delete from this view?
            int result = JOptionPane.showOptionDialog(Ide.getMainWindow(),
                                                  MessageFormat.format(Messages.getString("TVConnector.HasMoreThan1GraphicalRepresentation"), getModel().getName()),
                                                  Messages.getString("TVConnector.WhatWouldYouLikeToDo"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, 
                                                  null, 
                                                  new String[] { Messages.getString("TVConnector.RemoveObject"), 
                                                                 Messages.getString("TVConnector.RemoveView"), 
                                                                 Messages.getString("TVConnector.Cancel") },   
                                                  Messages.getString("TVConnector.RemoveView"));
            if (result == JOptionPane.YES_OPTION )
            {
                // Delete this representation, AND its associated object, from
                // the DesignPart.
                getModel().getDesignPart().postUndoableRemoveEditForObject(getModel());
                model.remove();
                return true;
            }
            else if (result == JOptionPane.NO_OPTION )
            {
                // Remove just this representation
                getDesignPartView().unregisterFromTreemodel(this);

                // Remove the graphical representation
                if (this.getCellView() != null)
                {
                    Object [] cellsToRemove = new Object [1];
                    cellsToRemove[0] = this.getCellView().getCell();
                    
                    // The cell is removed only when a cell view exists. Tree, label and view
                    // cleanup still run without one.
                    getDesignPartView().getWorkSpace().removeCells(cellsToRemove);
                    getDesignPartView().setDirty(true);
                }

                doPrivateActions();
                // Labels are cleared while this view is still registered, because removing each
                // one goes through the design part view's workspace.
                clearLabels();

                getDesignPartView().removeView(this);
                getDesignPartView().getWorkSpace().repaint();
                return true;
            }
            else if (result == JOptionPane.CANCEL_OPTION || result == JOptionPane.CLOSED_OPTION)
            {
                return false;
            }
            // Unknown option ...
            return false;
        }
        else
        {
            // When we can't remove here, it must be deleted from the db, because there is only
            // a single view in the owning DesignPart ..
            final int confirmAnswer =  JOptionPane.showConfirmDialog(Ide.getMainWindow(),
                                                                      MessageFormat.format(Messages.getString("TVConnector.SureYouWantToDelete"), getModel().getName()),
                                                                      Messages.getString("TVConnector.ConfirmObjectDelete"),
                                                                      JOptionPane.YES_NO_OPTION);

            if (confirmAnswer == JOptionPane.YES_OPTION)
            {
                getModel().getDesignPart().postUndoableRemoveEditForObject(getModel());
                model.remove();
                return true;
            }
            return false;
        }
    }

    // hides the view from the diagram
    public void hide()
    {
        getDesignPartView().unregisterFromTreemodel(this);

        // Remove the graphical representation
        if (this.getCellView() != null)
        {
            Object [] cellsToRemove = new Object [1];
            cellsToRemove[0] = this.getCellView().getCell();
            getDesignPartView().getWorkSpace().removeCells(cellsToRemove);
            getDesignPartView().setDirty(true);
        }

        doPrivateActions();
        clearLabels();

        getDesignPartView().removeView(this);
        DesignObject model = getModel();
        if (model instanceof ConnectionInterface) {
            ((ConnectionInterface)model).removeTopView(this);
        }
        getDesignPartView().getWorkSpace().repaint();
    }

    /**
     * Determine whether this connection can be removed from the diagram
     * without being removed from the database.
     *
     * @return true, if it can be removed
     */
    @Override
    public boolean canRemove()
    {
        // If this object is viewed on a diagram other than the main diagram for the
        // relational area in which this object exists, then it can be removed there, as the
        // object is "owned" by the relational area.
        DesignPartView currentDesignPartView = getDesignPartView();
        // Removal is decided by the master view when there is one, otherwise by this view. Only a
        // view other than the design part's main view may drop the connector without deleting the
        // object.
        DesignPartView mdpv = currentDesignPartView.getMasterDPV(); 
        if (mdpv == null)
        {
            mdpv = currentDesignPartView;
        }
        if (mdpv != getModel().getDesignPart().getMainView())
        {
            return true;
        }

        return false;
    }

    protected void doPrivateActions()
    {
    }
    
    /**
     * Remove this edge representation from the diagram, but don't detach the
     * connection in the model, ie. don't remove from the database as well.
     *
     */
    public void removeConnection()
    {
        // Only the diagram edge is dropped. Clearing the cell view also keeps edge null through
        // setCellView.
        getDesignPartView().getWorkSpace().removeConnection(getModel());
        edge = null;
        this.setCellView(null);
    }

    /**
     * remove all the labels
     */
    public void clearLabels()
    {
        removeLabel(TVConnector.SITE_SOURCE);
        removeLabel(TVConnector.SITE_CENTER);
        removeLabel(TVConnector.SITE_TARGET);
    }

    /**
     * Get label bounds
     *
     * @return label bounds
     */
    public Rectangle getLabelBounds()
    {
        return labelBounds;
    }

    /**
     * Set label bounds
     *
     * @param labelBounds new label bounds
     */
    public void setLabelBounds(Rectangle labelBounds)
    {
        this.labelBounds = labelBounds;
    }

    /**
     * Get source label bounds
     *
     * @return source label bounds
     */
    public Rectangle getSourceLabelBounds()
    {
        return sourceLabelBounds;
    }

    /**
     * Set source label bounds
     *
     * @param sourceLabelBounds new source label bounds
     */
    public void setSourceLabelBounds(Rectangle sourceLabelBounds)
    {
        this.sourceLabelBounds = sourceLabelBounds;
    }

    /**
     * Get target label bounds
     *
     * @return target label bounds
     */
    public Rectangle getTargetLabelBounds()
    {
        return targetLabelBounds;
    }

    /**
     * Set target label bounds
     *
     * @param targetLabelBounds new target label bounds
     */
    public void setTargetLabelBounds(Rectangle targetLabelBounds)
    {
        this.targetLabelBounds = targetLabelBounds;
    }
    
    public void updateLabelPos(Point2D start, Point2D end, Rectangle2D bounds, int site)
    {
        if (!wait) {
            if ( start != null) {
                Label l = getLabel(site);
                if (l != null) {
                    TopView lpv = l.getFirstViewForDPV(dpv);
                    if (lpv != null && lpv.getCellView() != null) {
                        // Setting the bounds below can come back into this method for the same
                        // connector. The flag stops that nested call, and the finally block clears
                        // it even if setNewBounds throws.
                        this.wait = true;
                        try {
                            Rectangle2D labelBounds = lpv.getCellView().getBounds();
                            
                            double nx = 0;
                            double ny = 0;
                            double ox = start.getX();
                            double oy = start.getY();
                            double dx = end.getX();
                            double dy = end.getY();
                            // Because getMiddle is called with 2, the label's top-left lands a
                            // quarter of the way along the straight line from start to end. It is
                            // not placed at the midpoint.
                            nx = getMiddle(ox, dx, 2);
                            ny = getMiddle(oy, dy, 2);
                            // The casts truncate toward zero, so fractional coordinates and sizes
                            // are rounded toward zero. The label keeps its current width and
                            // height; only its origin moves.
                            lpv.getCellView().setNewBounds(new Rectangle(new Point((int)(nx), (int)(ny)), new Dimension ((int)(labelBounds.getWidth()), (int)(labelBounds.getHeight()))), false);
                            l.setLastPos(start);
                        } finally {
                            this.wait = false;
                        }
                    }
                    
                }
            }
        }
    }
    
    /**
     * Moves from d toward o by halving the gap, unit times. With unit 2 the result is (3*o + d) /
     * 4, a quarter of the way from o to d. For example, o=0 and d=100 gives 50 and then 25. Each
     * extra unit halves the remaining distance again.
     */
    private double getMiddle(double o, double d, int unit) 
    {
        double n = d;
        double q;
        for (int i = 0; i < unit; i++) {
            q = o + n;
            n = q / 2;
        }
        return n;
    }


    /**
     * Get the default position of the label in absolute coordinates
     *
     * @param ev EdgeView to get default position for
     * @return default label position
     */
    public Point2D getDefaultLabelPosition(EdgeView ev, int site)
    {
        // Only source and target labels get a default position here. SITE_CENTER always returns
        // null.
        if (SITE_CENTER != site) {
            try {
                ev.getEdgeRenderer().setView(ev);
                Rectangle2D bounds = null;
                if (ev.getShape() != null) {
                    bounds = ev.getShape().getBounds2D();
                }
                int ys = 1;
                Point2D p1 = null;
                Point2D p2 = null;
                // For the source, p1 is the first point and p2 the last; for the target they are
                // swapped. The label then sits near the bounds corner on p1's side.
                if (site == SITE_SOURCE) {
                    p1 = ev.getPoint(0);
                    p2 = ev.getPoint(ev.getPointCount() - 1);
                } else {
                    p2 = ev.getPoint(0);
                    p1 = ev.getPoint(ev.getPointCount() - 1);
                }
    
                double x, y;
                int xOffset;
                int yOffset;
                if (bounds == null) {
                    return null;
                } else {
                    // The x anchor is left edge - 38 when p1 is not right of p2, otherwise exactly
                    // the right edge. The y anchor is top + 30, or bottom - 20 when p1 is below
                    // p2. For example, bounds (100,200,50,80) with p1 up and left gives (62,230).
                    x = bounds.getX() + ys;
                    xOffset = ys - 40;
                    if (p1.getX() > p2.getX()) {
                        x += bounds.getWidth();
                        xOffset = -ys;
                    }
                    y = bounds.getY();
                    yOffset = 20 + 10;
                    if (p1.getY() > p2.getY()) {
                        y += bounds.getHeight();
                        yOffset = -20;
                    }
                }
                return DiagramConstants.createPoint(x + xOffset, y + yOffset);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Get the horizontal and vertical distance between the end points of the edge
     *
     * @param ev EdgeView to measure
     * @return distance between the end points
     */
    public Point2D getCenterPoint(EdgeView ev)
    {
        // Despite the name, the result holds the absolute horizontal and vertical distances
        // between the first and last points. It is not a location on the edge. For example, points
        // (10,20) and (40,5) give (30,15).
        Point2D cp = new Point2D.Double();
            
        ev.getEdgeRenderer().setView(ev);
        Point2D point1 = null;
        Point2D point2 = null;
        double x = 0;
        double y = 0;
        point1 = ev.getPoint(0);
        point2 = ev.getPoint(ev.getPointCount() - 1);
        if (point1.getX() <= point2.getX()) {
            x = point2.getX() - point1.getX();
        } else {
            x = point1.getX() - point2.getX();
        }
        if (point1.getY() <= point2.getY()) {
            y = point2.getY() - point1.getY();
        } else {
            y = point1.getY() - point2.getY();
        }
        cp.setLocation(x, y);
        return cp;
    }

    /**
     * Get the default position of the center label in absolute coordinates
     *
     * @param ev EdgeView to get default position for
     * @return default label position
     */
    public Point2D getCenterLabelPosition(EdgeView ev)
    {
        ev.getEdgeRenderer().setView(ev);
        Rectangle2D bounds = null;
        if (ev.getShape() != null) {
            bounds = ev.getShape().getBounds2D();
        }
        int denom = 1000;
        // The fraction 500/1000 is one half in both axes. Starting from either side, the result is
        // always the center of the shape's bounds. For example, bounds (100,200,50,80) give
        // (125,240).
        Point2D p = new Point2D.Double(denom / 2, denom / 2);
        Point2D point1 = null;
        Point2D point2 = null;
        point1 = ev.getPoint(0);
        point2 = ev.getPoint(ev.getPointCount() - 1);

        double x = 0;
        double y = 0;

        // Only a missing shape produces null here, since p is always set above.
        if (p == null || bounds == null) {
            return null;
        } else {
            x = bounds.getX();
            int xs = 1;
            if (point1.getX() > point2.getX()) {
                x += bounds.getWidth();
                xs = -1;
            }

            y = bounds.getY();
            int ys = 1;
            if (point1.getY() > point2.getY()) {
                y += bounds.getHeight();
                ys = -1;
            }
            x = x + xs * (bounds.getWidth() * p.getX() / denom);
            y = y + ys * (bounds.getHeight() * p.getY() / denom);
            return new Point2D.Double(x, y);
        }
    }

    /**
     * remove this site label and update the corresponding cellView
     * @param site site of the label to update 
     */
    public void removeLabel(int site)
    {
        // The label is taken out of the workspace before it is removed itself. An unknown site or
        // a missing label does nothing.
        Label label = getLabel(site);
        if (label != null) {
            getDesignPartView().getWorkSpace().removeLabel(label);
            label.remove();
            switch (site) {
                case SITE_SOURCE:
                    sourceLabel = null;
                    break;
                case SITE_CENTER:
                    centerLabel = null;
                    break;
                case SITE_TARGET:
                    targetLabel = null;
                    break;
                default:
            }

        }
    }
    
    /**
     * get the label which should correspond to the site
     * @param site 
     * @return label
     */
    public Label getLabel(int site) {
        // Only the three SITE_ constants map to labels; any other value yields null.
        switch(site) {
            case SITE_SOURCE:
                return sourceLabel;
            case SITE_CENTER:
                return centerLabel;
            case SITE_TARGET:
                return targetLabel;
            default:
                return null;
        }
    }

    public Label getCenterLabel() {
        return getLabel(SITE_CENTER);
    }

    public Label getSourceLabel() {
        return getLabel(SITE_SOURCE);
    }

    public Label getTargetLabel() {
        return getLabel(SITE_TARGET);
    }
    
    /**
     * set this label to null
     */
    public void clearCenterLabel() {
        centerLabel = null;
    }
    
    public void clearSourceLabel() {
        sourceLabel = null;
    }
    
    public void clearTargetLabel() {
        targetLabel = null;
    }
    
    /**
     * Creates the label only if none exists for the site. An existing label is returned untouched,
     * so bounds and value are used only on creation.
     */
    private Label getOrCreateLabel(int site, Rectangle bounds, String value) {
        Label label = getLabel(site);
        if (label == null ) {
            label = getDesignPartView().getDesignPart().createLabel();
            label.setTVConnector(this);
            label.setSite(site);
            
            TopView tv = label.getFirstViewForDPV(this.getDesignPartView());
            if (tv == null) {
                tv = getDesignPartView().createTopViewFor(label);
            }
            
            Point2D pos = new Point2D.Double(bounds.getX(), bounds.getY());
            // The (-1,-1) origin is the "no stored position" marker set by the constructor and by
            // getLabelBoundsFor. Only then is the default position asked for. If that is null, the
            // label keeps -1,-1 as its position.
            if (pos.getX() == -1 && pos.getY() == -1) {
                Point2D point = getDefaultLabelPosition(getEdgeView(), site);
                if (point == null) {
                    pos.setLocation(new Point2D.Double(bounds.getX(), bounds.getY()));
                } else {
                    pos.setLocation(point);
                }
            }
            
            // A width or height of -1 means "size from the text and font" below. If no font
            // settings are found, both stay -1 and go into the rectangle unchanged.
            int w = (int) bounds.getWidth();
            int h = (int) bounds.getHeight();
            
            //adjust if need be
            DefaultFontAndColor dfc = null;
            if (label.isRelationshipAttributesLabel()){
                dfc = label.getDesign().getAppView().
                      getSettings().getDefaultFCObject("Relationship Attributes");
            } else {
                dfc = label.getDesign().getAppView().
                      getSettings().getDefaultFCObject("Label");
            }
            
            if (dfc != null) {
                Font font = null;
                if (label.isRelationshipAttributesLabel()){
                    font = dfc.getFontObject(EditableFonts.FO_ATTRIBUTE).getFont();
                } else {
                font = dfc.getFontObject(EditableFonts.FO_TEXT).getFont();
                }
                FontMetrics fontMetrics = getEdgeView().getDiagram().getFontMetrics(font);
                
                if( getDesignPartView() instanceof DPVLogical && SITE_CENTER == site ) {
                    int lines = 0;
                    // Lines are counted only while measuring the width. So a center label with a
                    // known width but an unknown height is sized as a single line. Each line is
                    // measured trimmed, plus 10 pixels of padding.
                    if ( w == -1 ) {
                        StringTokenizer strTok = new StringTokenizer(value, "\n");
                        while (strTok.hasMoreTokens()) {
                           w = Math.max(w, fontMetrics.stringWidth( strTok.nextToken().trim() ) + 10);
                           lines++;
                        }
                    }

                    if ( h == -1 ) {
                        if (lines == 0) {
                            lines = 1;
                        }
                        // Each line gets twice the font size. For example, a 10-point font with 3
                        // lines gives a height of 60.
                        h = 2 * font.getSize() * lines;
                    }
                } else {
                    if ( w == -1 ) {
                        w = fontMetrics.stringWidth(value) + 10;
                    }

                    if ( h == -1 ) {
                        h = 2 * font.getSize();
                    }
                }
            }
            
            Rectangle posdim = null;
            if (SITE_CENTER == site) {
                // A center label without complete stored bounds is centered on the position.
                // Source and target labels use the position as their top-left corner.
                if (bounds.getX() < 0 || bounds.getY() < 0 || bounds.getWidth() < 0 || bounds.getHeight() < 0){
                    posdim = new Rectangle((int)pos.getX()- w / 2, (int)pos.getY() - h / 2, w, h);
                } else {
                    posdim = new Rectangle(bounds);
                }
            } else {
                posdim = new Rectangle((int)pos.getX() , (int)pos.getY(), w, h);
            }

            DefaultDiagramCell dc = getDesignPartView().getWorkSpace().addLabel(label, posdim);
            if (dc != null) {
                dc.setTopView(tv);
                tv.setCellView(dc.getCellView());
            }
            switch(site) {
                case SITE_SOURCE:
                    sourceLabel = label;
                    sourceLabelBounds = posdim;
                    // Colors and fonts prepared on the temporary label are copied onto the new
                    // real label, and the temporary label is then removed.
                    readProps(sourceLabel, tempSourceLabel);
                    break;
                case SITE_CENTER:
                    centerLabel = label;
                    labelBounds = posdim;
                    readProps(centerLabel, tempCenterLabel);
                    break;
                case SITE_TARGET:
                    targetLabel = label;
                    targetLabelBounds = posdim;
                    readProps(targetLabel, tempTargetLabel);
                    break;
            }
        }
        return label;
    }

    /**
     * Fonts on the real label are replaced only when both labels have a top view. Colors are
     * always copied.
     */
    private void readProps(Label label, Label temp) {
        if (temp != null) {
            label.setUseDefaultColor(temp.useDefaultColor());
            label.setBackgroundColor(temp.getBackgroundColor());
            label.setForegroundColor(temp.getForegroundColor());
            if (label.getTopView() != null && temp.getTopView() != null) {
                label.getTopView().getEditableFonts().clear();
                Iterator it = temp.getTopView().getEditableFonts().iterator();
                while (it.hasNext()) {
                    label.getTopView().getEditableFonts().add(it.next());
                }
            }
            temp.remove();
        }
    }

    /**
     * Display the label for the represented object
     */
    protected void displayLabel(final String value, final Rectangle bounds, final int site)
    {
        Label label = getOrCreateLabel(site, bounds, value);
        if (label != null) {
            label.setText(value);
            TopView tv = label.getFirstViewForDPV(this.getDesignPartView());
            if (tv != null) {
                AbstractCellView lcv = tv.getCellView();
                if (lcv != null) {
                    // getOrCreateLabel ignores bounds for an existing label, so an explicit
                    // position is applied here. The label keeps its current size, and -1 in x or y
                    // leaves it where it is.
                    if (bounds.getX() != -1 && bounds.getY() != -1) {
                        Rectangle2D nb = lcv.getBounds();
                        nb.setFrame(bounds.getX(), bounds.getY(), nb.getWidth(), nb.getHeight());
                        tv.getCellView().setNewBounds(nb.getBounds(), false);
                    }
                }
            }
        }
    }
    
    public EdgeView getEdgeView() {
        // The cell view must be an EdgeView, or the cast fails.
        return (EdgeView)getCellView();
    }

    public void displayLabels()
    {
        //does nothing in base
    }

    /**
     * Get the SelectableObject corresponding to this TopView. For TopViews
     * which can be selected directly, the TopView and the SelectableObject
     * will be the same.
     *
     * @return the selectable object for this top view
     */
    @Override
    public SelectableObject getSelectableObject()
    {
        // a connector is not selectable itself.
        return null;
    }

    /**
     * Set the labels as connectors are moved
     */
    public void connectLabels()
    {
        Label label = getLabel(SITE_SOURCE);
        if (label != null) {
            label.setConnectorSelected(true);
        }
        label = getLabel(SITE_CENTER);
        if (label != null) {
            label.setConnectorSelected(true);
        }
        label = getLabel(SITE_TARGET);
        if (label != null) {
            label.setConnectorSelected(true);
        }
    }
    
    /**
     * Set the labels as connectors are stationary
     */
    public void disconnectLabels()
    {
        Label label = getLabel(SITE_SOURCE);
        if (label != null) {
            label.setConnectorSelected(false);
        }
        label = getLabel(SITE_CENTER);
        if (label != null) {
            label.setConnectorSelected(false);
        }
        label = getLabel(SITE_TARGET);
        if (label != null) {
            label.setConnectorSelected(false);
        }
    }

    //---------------------------------------------
    // label
    //---------------------------------------------
    private Label sourceLabel;

    private Label centerLabel;

    private Label targetLabel;

    private Label tempCenterLabel;

    private Label tempSourceLabel;

    private Label tempTargetLabel;
    
    /**
     * Get the temporary center label, creating it if needed
     */
    public Label getTempCenterLabel()
    {
        if (tempCenterLabel == null) {
            tempCenterLabel = getDesignPartView().getDesignPart().createLabel();
            tempCenterLabel.setTVConnector(this);
        }
        return tempCenterLabel;
    }
    /**
     * Get the temporary source label, creating it if needed
     */
    public Label getTempSourceLabel()
    {
        if (tempSourceLabel == null) {
            tempSourceLabel = getDesignPartView().getDesignPart().createLabel();
            tempSourceLabel.setTVConnector(this);
        }
        return tempSourceLabel;
    }
    /**
     * Get the temporary target label, creating it if needed
     */
    public Label getTempTargetLabel()
    {
        if (tempTargetLabel == null) {
            tempTargetLabel = getDesignPartView().getDesignPart().createLabel();
            tempTargetLabel.setTVConnector(this);
        }
        return tempTargetLabel;
    }
    /**
     * Set the edge when the cellView is set. 
     */
    @Override
    public void setCellView(AbstractCellView view)
    {
        super.setCellView(view);
        // Keeps edge in step with the cell view. Any cell that is not a DefaultEdge, or a null
        // view, clears it.
        if (view != null && view.getCell() instanceof DefaultEdge)
        {
            this.edge = (DefaultEdge)view.getCell();
        }
        else 
        {
            this.edge = null;
        }
    }

    /**
     * Get the source TopView for this connector
     *
     * @return the source TopView for this connector
     */
    public TopView getSourceTopView()
    {
        // The model must implement ConnectionInterface, or the cast fails.
        return ((ConnectionInterface)getModel()).getSourceTopView(getDesignPartView());    
    }

    /**
     * Get the target TopView for this connector
     *
     * @return the target TopView for this connector
     */
    public TopView getTargetTopView()
    {
        return ((ConnectionInterface)getModel()).getTargetTopView(getDesignPartView());
    }

    /**
     * Get a list of associated labels
     */
    public List getLabels()
    {
        // Labels are listed in the order source, target, center; missing ones are skipped.
        List labels = new ArrayList();
        if (sourceLabel != null) {
            labels.add(sourceLabel);
        }
        if (targetLabel != null) {
            labels.add(targetLabel);
        }
        if (centerLabel != null) {
            labels.add(centerLabel);
        }
        return labels;
    }

    /**
     * Get the label bounds for a site
     * 
     * @param site
     */
    public Rectangle getLabelBoundsFor(int site)
    {
        switch(site) {
            case SITE_SOURCE:
                return getSourceLabelBounds();
            case SITE_CENTER:
                return getLabelBounds();
            case SITE_TARGET:
                return getTargetLabelBounds();
            default:
                // An unknown site gets a fresh (-1,-1,-1,-1) rectangle, which means "no stored
                // bounds".
                return new Rectangle(-1,-1,-1,-1);
        }
    }

    /**
     * Set the label bounds for a site
     * 
     * @param bounds
     * @param site
     */
    public void setLabelBoundsFor(Rectangle bounds, int site)
    {
        switch(site) {
            case SITE_SOURCE:
                setSourceLabelBounds(bounds);
                break;
            case SITE_CENTER:
                setLabelBounds(bounds);
                break;
            case SITE_TARGET:
                setTargetLabelBounds(bounds);
                break;
            default:
        }
    }
    /**
     * Set the label for a site
     * 
     * @param label
     * @param site
     */
    public void setLabel(Label label, int site)
    {
        switch(site) {
            case SITE_SOURCE:
                this.sourceLabel = label;
                break;
            case SITE_CENTER:
                this.centerLabel = label;
                break;
            case SITE_TARGET:
                this.targetLabel = label;
                break;
            default:
        }
    }
    

    /**
     * Get the points of the edge, resolving port views to their points
     * 
     */
    public List getActualPoints()
    {
        // Uses the live edge view when there is one, otherwise the stored edgePoints. Port views
        // are resolved to their points; every other entry must be a Point2D.
        List<Point2D> result = null;
        if (getEdge() != null && getEdge().getCellView() != null) {
            List points = ((EdgeView)getEdge().getCellView()).getPoints();
            
            Object o;
            Point2D p1;
            for (int i = 0; i < points.size(); i++) {
                o = points.get(i);
                if (o instanceof PortView) {
                    p1 = ((PortView)o).getPoint();
                } else {
                    p1 = (Point2D)o;
                }
                if (result == null) {
                    result = new ArrayList<Point2D>();
                }
                result.add(p1);
            }
        } else {
            List points = getEdgePoints();
            
            Object o;
            Point2D p1;
            for (int i = 0; i < points.size(); i++) {
                o = points.get(i);
                if (o instanceof PortView) {
                    p1 = ((PortView)o).getPoint();
                } else {
                    p1 = (Point2D)o;
                }
                if (result == null) {
                    result = new ArrayList<Point2D>();
                }
                result.add(p1);
            }
        }

        if (result == null) {
            // With no points, the shared immutable empty list is returned, so callers must not add
            // to it.
            return Collections.EMPTY_LIST;
        } else {
            return result;
        }
    }
    /**
     * Apply local edge points to the edgeview.
     */
    public void applyEdgePointsToCellView()
    {
        // Stash the edgePoints into the DefaultEdge
        if (getEdge() != null && getEdge().getCellView() != null)
        {
            Hashtable attr = new Hashtable();
            // Does nothing without an edge and a cell view, so stored points stay local until a
            // view exists.
            DiagramConstants.setPoints(attr,edgePoints);
            getEdge().changeAttributes(attr);
            getEdge().getCellView().update();
        }
    }
    
    /**
     * Calculate the bounds for the entire line
     * 
     */    
    public Rectangle getLineBounds() {
        List points = getActualPoints();
        // Returns null when the connector has no points.
        if (points.size() > 0) {
            Point2D point;
            point = (Point2D)points.get(0);
            Rectangle bounds = new Rectangle((int)point.getX(), (int)point.getY(), 0, 0);
            for (int i = 1; i < points.size(); i++) {
                point = (Point2D)points.get(i);
                bounds = bounds.union(new Rectangle((int)(point.getX()), (int)(point.getY()), 0, 0));
            }
            return bounds;
        } else {
            return null; 
        }
    }

    // hook for subclasses to set default params of edge values
    public void resetEdgeParams()
    {
    }
    
    public void createDefaultSelfReferencePoints()
    {
        if (edge != null) {
            EdgeView ev = (EdgeView)getCellView();
            if (ev != null) {
                //let's add some default points
                if (ev.getPoints().size() < 3) {
                    List points = edge.createDefaultSelfReferencePoints();
                    if (points != null) {
                        //add them to the edgeView
                        getDesignPartView().getWorkSpace().addPoints(edge, points, true);
                        edge.getCellView().update();
                }
            }
        }
    }
    }

    // removes the routing and points attributes of the edge and restores its points afterwards
    public void resetSFRouting(boolean isRerouting) {
        if (edge != null) {
            Map map = new Hashtable();
            Map areaMap = DiagramConstants.createMap();
            map.put(edge, areaMap);

            // Save the original points and re-add them once the routing attributes are removed,
            // otherwise they are lost.
            if (!isRerouting) {
                AttributeMap changeMap = new AttributeMap();

                final Map cepointsList = new HashMap();
                // The points are read from the edge's view before the routing and points
                // attributes are removed, then added back afterward.
                List points = ((EdgeView)edge.getTopView().getCellView()).getPoints();
                points = getDesignPartView().getWorkSpace().clonePoints(points);
                cepointsList.put(edge, points);
                // Remove the routing and points attributes of the edge
                Object[] cellsArray = { edge };
                DiagramConstants.setRemoveAttributes(changeMap, new Object[] { "routing", "points" });
                getDesignPartView().getWorkSpace().setSelectionAttributes(changeMap, cellsArray);

                Iterator it = cepointsList.keySet().iterator();
                while (it.hasNext()) {
                    DefaultEdge edge = (DefaultEdge)it.next();
                    List edgePointsList = (List)cepointsList.get(edge);

                    getDesignPartView().getWorkSpace().addPoints(edge, edgePointsList, true);
                    edge.getCellView().update();
                }
            }
        }
    }
}
