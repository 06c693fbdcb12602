/*
 * The editable diagram. It turns mouse and key input into selection, moving, resizing, bend point
 * edits, deletions and object creation, and it draws arcs over the views. A press decides the
 * gesture from the tool ID and what lies under the pointer, and records it in the drag fields. A
 * drag updates the views as the pointer moves. A release commits the change and resets all drag
 * fields, so each gesture starts with a press. Arcs have no cell views: they are kept in a list,
 * drawn from the edges of their connections, and picked by their stroked outline. Every view
 * change marks the design part view dirty, and selection changes are passed on to it.
 */
package oracle.dbtools.crest.swingui.diagram;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Label;
import oracle.dbtools.crest.model.design.logical.Arc;
import oracle.dbtools.crest.model.design.relational.FKArc;
import oracle.dbtools.crest.swingui.AbstractController;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.AbstractCellView;
import oracle.dbtools.crest.swingui.diagram.graph.ContainerView;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultEdge;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;
import oracle.dbtools.crest.swingui.diagram.graph.LabelDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.LabelView;

/**
 * The work space of a design part view: the diagram the user edits. A click runs the tool the
 * controller chose with setDrawnObjectID (-1 select, 6 delete, other IDs create an object through
 * the design part view; 1 and 18 are left to the glass pane, which collects two clicks).
 */
public class Diagram extends AbstractDiagram {

    /**
     * Tool IDs for setDrawnObjectID. Any other value is an object kind that pressed passes to
     * createObjectAt.
     */
    public static final int SELECT = -1;
    public static final int DELETE = 6;

    /**
     * Built once when the class loads; if the platform refuses a custom cursor, createCursor gives
     * a crosshair.
     */
    public static final Cursor LINE_CURSOR = createCursor(false);
    public static final Cursor DELETE_CURSOR = createCursor(true);

    private int drawnObjectID = SELECT;
    /**
     * Recomputed only by updateReadOnlyStatus and true until then.
     */
    private boolean editable = true;
    /**
     * Arc and FKArc objects, each held at most once. They are drawn, and searched by getArcAt, in
     * list order.
     */
    private List arcs = new ArrayList();
    /** The arc picked by a click on its curve; arcs have no cell. */
    private Object selectedArc;

    /**
     * Diagram points of the press and of the last drag step. dragStart is null when no drag
     * gesture is active.
     */
    private Point2D dragStart;
    private Point2D dragLast;
    /**
     * The edge under the press, and the index of the grabbed bend point, or -1 when none.
     */
    private EdgeView bendEdge;
    private int bendIndex = -1;
    /**
     * A node view being resized from its lower right corner.
     */
    private AbstractCellView resized;
    /**
     * The rubber band in diagram units while dragging over empty space; paintForeground draws it.
     */
    private Rectangle2D rubberBand;

    public Diagram(DesignPartView dpv) {
        super(dpv);
        // Focusable so that the Delete key reaches the key listener; each press requests focus.
        setFocusable(true);
        Mouse mouse = new Mouse();
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // Deletes the design part view's selected objects, but only when the diagram is
                // editable and has cells selected.
                if (e.getKeyCode() == KeyEvent.VK_DELETE && isEditable() && !selection.isEmpty()) {
                    DefaultDiagramCell.deleteObjects(getDesignPartView().getSelectedObjects(), getAppView());
                }
            }
        });
    }

    /**
     * A pen stroke for line tools, a red cross for delete.
     */
    private static Cursor createCursor(boolean delete) {
        // A 32 by 32 transparent image. The hot spot at (1, 1) is where the drawn stroke starts.
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setStroke(new BasicStroke(2));
        g.setColor(delete ? Color.RED : Color.BLACK);
        g.drawLine(1, 1, 14, 14);
        if (delete) {
            g.drawLine(14, 1, 1, 14);
        }
        g.dispose();
        try {
            // If the toolkit throws, for example because custom cursors are not supported, the
            // crosshair is used instead.
            return Toolkit.getDefaultToolkit().createCustomCursor(img, new Point(1, 1), delete ? "delete" : "line");
        } catch (Exception e) {
            return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
        }
    }

    public int getDrawnObjectID() {
        return drawnObjectID;
    }

    /**
     * Only stores the ID; backToSelect is the only place here that resets the cursor.
     */
    public void setDrawnObjectID(int id) {
        drawnObjectID = id;
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * A design read from a repository can be edited only when the current user checked it out.
     */
    public void updateReadOnlyStatus() {
        DesignPart dp = getDesignPartView().getDesignPart();
        // Read-only only when all three conditions hold: loaded from a database, has a repository
        // OID, and not checked out by this user. A design that was not loaded from a database is
        // therefore always editable.
        editable = !(dp.getDesign().isLoadFromDB() && dp.getRepositoryOID() != null && !dp.isCheckedOutByMe());
    }

    /**
     * Lays every edge out again after display settings (routing, notation, fonts) changed.
     */
    public void updateSettings() {
        // Only edges are laid out again; nodes keep their bounds.
        for (Iterator it = edgeViews.iterator(); it.hasNext();) {
            ((EdgeView) it.next()).layout();
        }
        revalidate();
        repaint();
    }

    public void cellViewChanged(AbstractCellView view) {
        // Marks the design dirty before repainting. Since addView calls this method, adding a view
        // also flags the design as changed.
        getDesignPartView().setDirty(true);
        super.cellViewChanged(view);
    }

    protected void selectionChanged() {
        super.selectionChanged();
        // The diagram repaint is requested first, then the change is passed on to the design part
        // view.
        getDesignPartView().selectionChanged();
    }

    // ---------------------------------------------------------------
    // cells
    // ---------------------------------------------------------------

    /**
     * Shows a node cell at the bounds and gives its top view the new cell view.
     */
    public ContainerView insertNode(DefaultDiagramCell cell, Rectangle bounds) {
        // The bounds are set before addView, so the first repaint and size computation already use
        // them.
        ContainerView v = new ContainerView(cell, this);
        v.setNewBounds(bounds, false);
        // A cell without a top view is shown but not linked back to one.
        if (cell.getTopView() != null) {
            cell.getTopView().setCellView(v);
        }
        addView(v);
        return v;
    }

    /**
     * Shows an edge between two shown nodes, with the bend points given in the edge's attributes.
     */
    public EdgeView insertEdge(DefaultEdge edge, AbstractCellView source, AbstractCellView target) {
        EdgeView v = new EdgeView(edge, this, source, target);
        if (edge.getTopView() != null) {
            edge.getTopView().setCellView(v);
        }
        addView(v);
        return v;
    }

    public DefaultDiagramCell addLabel(Label label, Rectangle bounds) {
        // The label's cell is created here; the returned cell is the handle for selecting the
        // label later.
        LabelDiagramCell cell = new LabelDiagramCell(label);
        LabelView v = new LabelView(cell, this);
        v.setNewBounds(bounds, false);
        addView(v);
        return cell;
    }

    public void removeLabel(Label label) {
        // Iterates over a copy because removeCells changes nodeViews; every view showing this
        // label is removed.
        for (Iterator it = new ArrayList(nodeViews).iterator(); it.hasNext();) {
            AbstractCellView v = (AbstractCellView) it.next();
            if (v.getCell() instanceof LabelDiagramCell && ((LabelDiagramCell) v.getCell()).getLabel() == label) {
                removeCells(new Object[] { v.getCell() });
            }
        }
    }

    /**
     * Removes the edges that show the model object.
     */
    public void removeConnection(DesignObject model) {
        // Compares by identity and removes each edge whose top view shows the object, iterating
        // over a copy of the list.
        for (Iterator it = new ArrayList(edgeViews).iterator(); it.hasNext();) {
            EdgeView v = (EdgeView) it.next();
            TopView tv = v.getCell().getTopView();
            if (tv != null && tv.getModel() == model) {
                removeCells(new Object[] { v.getCell() });
            }
        }
    }

    /**
     * Adds the points as bend points of the edge (replacing its bend points when replace is
     * set); port views in the list are skipped.
     */
    public void addPoints(DefaultEdge edge, List points, boolean replace) {
        EdgeView ev = edge.getEdgeView();
        // Does nothing for an edge that is not shown.
        if (ev == null) {
            return;
        }
        // Starts from the current bend points unless replace is set. For example, bends [a] with
        // points [port, b, port] give [a, b], or [b] when replace is set.
        List bends = new ArrayList(replace ? new ArrayList() : ev.getBendPoints());
        for (Iterator it = points.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof Point2D) {
                bends.add(o);
            }
        }
        ev.setPoints(bends, false);
        cellViewChanged(ev);
    }

    /**
     * Copies of the points; port views are kept as they are.
     */
    public List clonePoints(List points) {
        List copy = new ArrayList(points.size());
        for (Iterator it = points.iterator(); it.hasNext();) {
            Object o = it.next();
            // Point2D.clone gives a separate point, so moving the copy leaves the original in
            // place; other elements are shared.
            copy.add(o instanceof Point2D ? ((Point2D) o).clone() : o);
        }
        return copy;
    }

    /**
     * Changes the attributes of the cells. Removing "points" straightens an edge.
     */
    public void setSelectionAttributes(Map change, Object[] cells) {
        // The attribute keys that the change map marks for removal, or null.
        Object[] removed = DiagramConstants.getRemoveAttributes(change);
        for (int i = 0; i < cells.length; i++) {
            DefaultDiagramCell cell = (DefaultDiagramCell) cells[i];
            cell.changeAttributes(change);
            // The bend points are cleared before update runs, so the view refreshes without them.
            if (cell.getCellView() instanceof EdgeView && removed != null) {
                for (int j = 0; j < removed.length; j++) {
                    if (DiagramConstants.POINTS.equals(removed[j])) {
                        ((EdgeView) cell.getCellView()).getBendPoints().clear();
                    }
                }
            }
            if (cell.getCellView() != null) {
                cell.getCellView().update();
            }
        }
        repaint();
    }

    /**
     * Adding the same arc again keeps a single entry.
     */
    public void addArc(Arc arc, Rectangle bounds) {
        if (!arcs.contains(arc)) {
            arcs.add(arc);
        }
        repaint();
    }

    public void removeArc(Arc arc) {
        arcs.remove(arc);
        // Clears the selection when the removed arc is the selected one, so paintForeground does
        // not highlight an arc that is gone.
        if (selectedArc == arc) {
            selectedArc = null;
        }
        repaint();
    }

    public void addFKArc(FKArc arc, Rectangle bounds) {
        if (!arcs.contains(arc)) {
            arcs.add(arc);
        }
        repaint();
    }

    public void removeFKArc(FKArc arc) {
        arcs.remove(arc);
        if (selectedArc == arc) {
            selectedArc = null;
        }
        repaint();
    }

    // ---------------------------------------------------------------
    // painting
    // ---------------------------------------------------------------

    protected void paintForeground(Graphics2D g) {
        // Arcs are drawn after all views, in diagram units; the selected arc is drawn thicker and
        // in blue.
        for (Iterator it = arcs.iterator(); it.hasNext();) {
            Object arc = it.next();
            GeneralPath path = arcPath(arc);
            if (path != null) {
                g.setStroke(new BasicStroke(arc == selectedArc ? 2 : 1));
                g.setColor(arc == selectedArc ? Color.BLUE : Color.BLACK);
                g.draw(path);
            }
        }
        // The rubber band is drawn last, on top of the arcs.
        if (rubberBand != null) {
            g.setColor(Color.GRAY);
            g.draw(rubberBand);
        }
    }

    /**
     * The selected arc, or null.
     */
    public Object getSelectedArc() {
        return selectedArc;
    }

    /**
     * The arc whose curve passes within 4 points of p (diagram coordinates), or null.
     */
    private Object getArcAt(Point2D p) {
        for (Iterator it = arcs.iterator(); it.hasNext();) {
            Object arc = it.next();
            GeneralPath path = arcPath(arc);
            // Tests against the curve's outline stroked 8 / scale units wide, which is 4 pixels on
            // each side; at scale 2 the stroke is 4 units wide.
            if (path != null && new BasicStroke((float) (8 / scale)).createStrokedShape(path).contains(p)) {
                return arc;
            }
        }
        return null;
    }

    private GeneralPath arcPath(Object arc) {
        if (arc instanceof Arc) {
            // Anything that is not an Arc is treated as an FKArc, since both kinds share the arcs
            // list.
            return arcPath(((Arc) arc).getEntity(), ((Arc) arc).getRelations());
        }
        return arcPath(((FKArc) arc).getTable(), ((FKArc) arc).getFkeys());
    }

    /**
     * An arc is a curve across the lines of its connections, 20 points away from the object
     * they start at; null when fewer than two of them are drawn.
     */
    private GeneralPath arcPath(DesignObject anchor, List connections) {
        // The anchor's first view on this design part view must have a cell view; otherwise there
        // is no arc.
        TopView av = anchor == null ? null : anchor.getFirstViewForDPV(getDesignPartView());
        if (av == null || av.getCellView() == null) {
            return null;
        }
        // The anchor's center orders the points around it and pushes the curve outward.
        final Point2D c = av.getCellView().getCenter();
        List pts = new ArrayList();
        for (Iterator it = connections.iterator(); it.hasNext();) {
            TopView tv = ((DesignObject) it.next()).getFirstViewForDPV(getDesignPartView());
            // Only connections drawn as edges count, which can leave fewer than two points.
            if (tv instanceof TVConnector && tv.getCellView() instanceof EdgeView) {
                EdgeView ev = (EdgeView) tv.getCellView();
                int n = ev.getPointCount();
                // p0 is the edge's end at the anchor: its first point when the anchor is the
                // source, otherwise its last. p1 is the next point inward.
                boolean atSource = ev.getSource().getNode() == av.getCellView();
                Point2D p0 = ev.getPoint(atSource ? 0 : n - 1);
                Point2D p1 = ev.getPoint(atSource ? 1 : n - 2);
                double len = Math.max(1, p0.distance(p1));
                // Steps 20 units along the first segment, or half of it when the segment is
                // shorter. For example, (0,0) to (30,0) gives d 15 and the point (15,0). len is at
                // least 1, which avoids division by zero.
                double d = Math.min(20, len / 2);
                pts.add(new Point2D.Double(p0.getX() + (p1.getX() - p0.getX()) * d / len,
                                           p0.getY() + (p1.getY() - p0.getY()) * d / len));
            }
        }
        if (pts.size() < 2) {
            return null;
        }
        // Sorted by angle around the center, from atan2, so the curve visits the points in order
        // around the anchor.
        Collections.sort(pts, new Comparator() {
            public int compare(Object a, Object b) {
                double aa = Math.atan2(((Point2D) a).getY() - c.getY(), ((Point2D) a).getX() - c.getX());
                double ab = Math.atan2(((Point2D) b).getY() - c.getY(), ((Point2D) b).getX() - c.getX());
                return Double.compare(aa, ab);
            }
        });
        GeneralPath path = new GeneralPath();
        Point2D first = (Point2D) pts.get(0);
        path.moveTo((float) first.getX(), (float) first.getY());
        for (int i = 1; i < pts.size(); i++) {
            Point2D a = (Point2D) pts.get(i - 1);
            Point2D b = (Point2D) pts.get(i);
            // Each step is a quadratic curve whose control point is the chord midpoint pushed 8
            // units away from the center, so the curve bows outward; dist is at least 1.
            double mx = (a.getX() + b.getX()) / 2;
            double my = (a.getY() + b.getY()) / 2;
            double dist = Math.max(1, new Point2D.Double(mx, my).distance(c));
            path.quadTo((float) (mx + (mx - c.getX()) * 8 / dist), (float) (my + (my - c.getY()) * 8 / dist),
                        (float) b.getX(), (float) b.getY());
        }
        return path;
    }

    // ---------------------------------------------------------------
    // mouse
    // ---------------------------------------------------------------

    private AbstractController getController() {
        return getDesignPartView().getController();
    }

    private void backToSelect() {
        // With a controller, leaving the tool goes through its select action; without one, the ID
        // and cursor are reset here.
        if (getController() != null) {
            getController().select_SelectAction();
        } else {
            drawnObjectID = SELECT;
            setCursor(Cursor.getDefaultCursor());
        }
    }

    private void showPopup(MouseEvent e) {
        Object cell = getFirstCellForLocation(e.getX(), e.getY());
        if (cell instanceof DefaultDiagramCell) {
            // A right click on an unselected cell first selects that cell alone; on a cell that is
            // already selected, the whole selection is kept.
            if (!isCellSelected(cell)) {
                setSelectionCells(new Object[] { cell });
            }
            ((DefaultDiagramCell) cell).showPopupMenu(e.getPoint());
        } else {
            getDesignPartView().showPopupMenu(e.getPoint());
        }
    }

    private void pressed(MouseEvent e) {
        // p is in diagram units, while getFirstCellForLocation takes pixels and converts them
        // itself.
        Point2D p = fromScreen(e.getPoint());
        Object cell = getFirstCellForLocation(e.getX(), e.getY());
        if (drawnObjectID == SELECT) {
            dragStart = p;
            dragLast = p;
            // Arcs are looked for only over empty space, so a cell under the pointer wins.
            Object arc = cell == null ? getArcAt(p) : null;
            if (!e.isShiftDown() && !e.isControlDown()) {
                selectedArc = null;
            }
            if (arc != null) {
                // Shift or Ctrl keeps the selected lines, so an arc and relations are picked together.
                if (!e.isShiftDown() && !e.isControlDown()) {
                    clearSelection();
                }
                selectedArc = arc;
                selectionChanged();
                // No drag follows picking an arc.
                dragStart = null;
                return;
            }
            if (cell == null) {
                if (!e.isShiftDown() && !e.isControlDown()) {
                    clearSelection();
                }
                // An empty band whose fixed corner is dragStart.
                rubberBand = new Rectangle2D.Double(p.getX(), p.getY(), 0, 0);
                return;
            }
            // Shift or Ctrl toggles the clicked cell; a plain click on an unselected cell selects
            // it alone, and on a selected cell keeps the selection for dragging.
            if (e.isShiftDown() || e.isControlDown()) {
                if (isCellSelected(cell)) {
                    removeSelectionCell(cell);
                } else {
                    addSelectionCells(new Object[] { cell });
                }
            } else if (!isCellSelected(cell)) {
                setSelectionCells(new Object[] { cell });
            }
            AbstractCellView v = getViewFor(cell);
            if (v instanceof EdgeView) {
                bendEdge = (EdgeView) v;
                // In auto route mode no bend point is grabbed. Otherwise this is the bend point
                // within 4 pixels, or -1, in which case a drag does not move any point of the
                // edge.
                bendIndex = isAutoRoute() ? -1 : bendEdge.indexOfBendPoint(p, 4 / scale);
                if (bendEdge.getCell().getTopView() instanceof TVConnector) {
                    ((TVConnector) bendEdge.getCell().getTopView()).connectLabels();
                }
            } else if (v != null && !(v instanceof LabelView) && selection.size() == 1
                       && p.distance(v.getBounds().getMaxX(), v.getBounds().getMaxY()) <= 5 / scale) {
                // A press within 5 pixels of the lower right corner of the only selected node
                // resizes that node instead of moving it.
                resized = v;
            }
        } else if (drawnObjectID == DELETE) {
            // The delete tool calls deleteSelected on the clicked cell and then returns to select
            // mode, even when nothing was hit.
            if (cell instanceof DefaultDiagramCell && isEditable()) {
                ((DefaultDiagramCell) cell).deleteSelected();
            }
            backToSelect();
        } else if (drawnObjectID != 1 && drawnObjectID != 18) {
            // Any other tool creates an object of that kind at the press point and then returns to
            // select mode; IDs 1 and 18 do nothing here.
            if (isEditable()) {
                getDesignPartView().createObjectAt(drawnObjectID, p);
            }
            backToSelect();
        }
    }

    private void dragged(MouseEvent e) {
        // Ignored when there was no select-mode press; on a read-only diagram only the rubber band
        // can be dragged.
        if (dragStart == null || (!isEditable() && rubberBand == null)) {
            return;
        }
        Point2D p = fromScreen(e.getPoint());
        if (rubberBand != null) {
            // The band spans from the press to the pointer, in any direction.
            rubberBand.setFrameFromDiagonal(dragStart, p);
            repaint();
        } else if (bendEdge != null) {
            if (bendIndex >= 0) {
                // The bend point follows the pointer; the release reports the change.
                bendEdge.getBendPoints().set(bendIndex, p);
                repaint();
            }
        } else if (resized != null) {
            Rectangle2D b = resized.getBounds();
            // The top left corner stays fixed, with a minimum size of 20 by 20.
            resized.setNewBounds(new Rectangle((int) b.getX(), (int) b.getY(), (int) Math.max(20, p.getX() - b.getX()),
                                               (int) Math.max(20, p.getY() - b.getY())), false);
        } else {
            // Nodes move by whole units; the rest of the pointer's move is kept for the next event.
            double dx = Math.round(p.getX() - dragLast.getX());
            double dy = Math.round(p.getY() - dragLast.getY());
            for (Iterator it = selection.iterator(); it.hasNext();) {
                AbstractCellView v = getViewFor(it.next());
                if (v != null && !(v instanceof EdgeView)) {
                    // Edges in the selection are not moved here.
                    Rectangle2D b = v.getBounds();
                    v.setNewBounds(new Rectangle((int) Math.round(b.getX() + dx), (int) Math.round(b.getY() + dy),
                                                 (int) Math.round(b.getWidth()), (int) Math.round(b.getHeight())), false);
                }
            }
            // For example, dragLast 10.0 and a pointer at 12.6 give dx 3, so the nodes move 3 and
            // dragLast becomes 13.0, with the -0.4 carried into the next step.
            p = new Point2D.Double(dragLast.getX() + dx, dragLast.getY() + dy);
        }
        // In the band, bend and resize cases the raw pointer point is kept.
        dragLast = p;
    }

    private void released(MouseEvent e) {
        if (rubberBand != null) {
            List hit = new ArrayList();
            for (Iterator it = getViews().iterator(); it.hasNext();) {
                AbstractCellView v = (AbstractCellView) it.next();
                // Views lying fully inside the band, edges included, are added to the selection
                // that the press left in place.
                if (rubberBand.contains(v.getBounds())) {
                    hit.add(v.getCell());
                }
            }
            addSelectionCells(hit.toArray());
        } else if (dragStart != null && dragLast != null && !dragStart.equals(dragLast)) {
            // Commits only a real move, where the last point differs from the press point.
            if (bendEdge != null) {
                cellViewChanged(bendEdge);
            } else {
                for (Iterator it = selection.iterator(); it.hasNext();) {
                    AbstractCellView v = getViewFor(it.next());
                    if (v != null) {
                        // Sets each selected view's current bounds again, rounded to whole units,
                        // with the second argument true.
                        v.setNewBounds(v.getBounds().getBounds(), true);
                    }
                }
            }
        }
        // Pairs with connectLabels in pressed.
        if (bendEdge != null && bendEdge.getCell().getTopView() instanceof TVConnector) {
            ((TVConnector) bendEdge.getCell().getTopView()).disconnectLabels();
        }
        // Every gesture field is reset, whether or not anything moved.
        dragStart = null;
        dragLast = null;
        bendEdge = null;
        bendIndex = -1;
        resized = null;
        rubberBand = null;
        repaint();
    }

    private class Mouse extends MouseAdapter {

        public void mousePressed(MouseEvent e) {
            // Takes focus so that the Delete key works after a click.
            requestFocusInWindow();
            // The popup trigger is checked on both press and release, since platforms raise it on
            // either.
            if (e.isPopupTrigger()) {
                showPopup(e);
            } else if (e.getButton() == MouseEvent.BUTTON1) {
                pressed(e);
            }
        }

        public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger()) {
                showPopup(e);
            } else {
                // Every release that is not a popup trigger ends the gesture, whichever button was
                // used.
                released(e);
            }
        }

        public void mouseDragged(MouseEvent e) {
            dragged(e);
        }

        public void mouseClicked(MouseEvent e) {
            // Acts only on a left double click in select mode.
            if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1 && drawnObjectID == SELECT) {
                Object cell = getFirstCellForLocation(e.getX(), e.getY());
                if (cell instanceof DefaultDiagramCell) {
                    ((DefaultDiagramCell) cell).doubleClick();
                }
            }
        }
    }
}
