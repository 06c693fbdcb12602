package oracle.dbtools.crest.swingui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.OverlayLayout;

import oracle.dbtools.crest.model.SubViewObjectSet;
import oracle.dbtools.crest.model.design.ConnectionInterface;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.DesignPartListener;
import oracle.dbtools.crest.model.design.DiagramView;
import oracle.dbtools.crest.model.design.Label;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.undo.DesignUndoManager;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.diagram.Diagram;
import oracle.dbtools.crest.swingui.diagram.TVNote;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultEdge;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;
import oracle.dbtools.crest.swingui.logical.TVEntity;
import oracle.dbtools.crest.swingui.relational.TVTable;
import oracle.ide.Ide;

/**
 * One diagram of a design part: the main diagram, a subview, or a display (a further drawing of
 * a diagram, shown as a tab beside it). It holds the top views drawn on it, its work space, the
 * display switches (detail level, notation, routing) and the zoom, and tells the controller of
 * its kind which diagram the tools act on.
 */
public abstract class DesignPartView extends JPanel implements SwingUIConstants, DesignPartListener {

    public static final int DETAILS_ALL = 0;
    public static final int DETAILS_NAMES_ONLY = 1;
    public static final int DETAILS_ELEMENTS = 2;
    public static final int DETAILS_KEY_ELEMENTS = 3;
    public static final int DETAILS_KEYS = 4;
    public static final int DETAILS_CLEAR = 5;

    private static final double ZOOM_STEP = 1.25;

    protected ApplicationView applicationView;
    protected DesignPart designPart;

    private Diagram workSpace;
    private JScrollPane scrollPane;
    private GlassComponent glassPane;
    private NamedTabbedPane tabbedPane;

    private List topViews = new ArrayList();
    private DesignPartView masterDPV;
    private List subordinateViews = new ArrayList();
    private SubViewObjectSet displays;
    private DesignPartViewPlaceHolder placeHolder;

    private String dpvId;
    private String generatorId;
    private String importedId;
    private SchemaObject schemaObject;

    private boolean dirty;
    private boolean mustBeVisible = true;
    private boolean autoRoute;
    private int notation = -1;
    private int detailsLevel = DETAILS_ALL;
    private boolean showDatatype = true;
    private boolean showKeyAndIndexColumns = true;
    private boolean showIndexes = true;
    private boolean showSchemaName;
    /** True while a view read from a file is made: its cell waits for buildDiagram. */
    private boolean readingViews;
    /** True while buildDiagram draws views already there: drawing them doesn't change the design part. */
    private boolean building;

    public DesignPartView(ApplicationView av, DesignPart dp) {
        super(new BorderLayout());
        applicationView = av;
        designPart = dp;
        workSpace = new Diagram(this);
        glassPane = new GlassComponent();
        scrollPane = new JScrollPane(workSpace);
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        scrollPane.getHorizontalScrollBar().setUnitIncrement(16);
        // The glass pane lies over the scrolled work space, so point picking covers what is shown.
        JPanel layers = new JPanel() {
            public boolean isOptimizedDrawingEnabled() {
                return false;
            }
        };
        layers.setLayout(new OverlayLayout(layers));
        layers.add(glassPane);
        layers.add(scrollPane);
        add(layers, BorderLayout.CENTER);
        // The diagram draws what is added to its model and drops what is removed from it.
        dp.addDesignPartListener(this);
        addHierarchyListener(new HierarchyListener() {
            public void hierarchyChanged(HierarchyEvent e) {
                if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing()) {
                    activated();
                }
            }
        });
    }

    // ---------------------------------------------------------------
    // identity
    // ---------------------------------------------------------------

    public ApplicationView getApplicationView() {
        return applicationView;
    }

    public DesignPart getDesignPart() {
        return designPart;
    }

    public Design getDesign() {
        return designPart.getDesign();
    }

    public Diagram getWorkSpace() {
        return workSpace;
    }

    public GlassComponent getGlassPane() {
        return glassPane;
    }

    public DesignUndoManager getUndoManager() {
        return designPart.getUndoManager();
    }

    public String getDPVId() {
        return dpvId;
    }

    public void setDPVId(String id) {
        dpvId = id;
    }

    public String getGeneratorId() {
        return generatorId;
    }

    public void setGeneratorId(String id) {
        generatorId = id;
    }

    public String getImportedId() {
        return importedId;
    }

    public void setImportedId(String id) {
        importedId = id;
    }

    /**
     * The place holder that stands for this diagram in the browser: the one set, else the main
     * diagram's, else the one of the part's subviews that holds this view.
     */
    public DesignPartViewPlaceHolder getPlaceHolder() {
        if (placeHolder == null) {
            if (isMainDiagram()) {
                placeHolder = designPart.getMainDPVPlaceHolder();
            } else {
                for (Iterator it = designPart.getDesignSubviews().iterator(); it.hasNext();) {
                    DesignPartViewPlaceHolder ph = (DesignPartViewPlaceHolder) it.next();
                    if (ph.getDesignPartView() == this) {
                        placeHolder = ph;
                    }
                }
            }
        }
        return placeHolder;
    }

    public void setPlaceHolder(DesignPartViewPlaceHolder placeHolder) {
        this.placeHolder = placeHolder;
    }

    /**
     * The schema whose objects this subview shows.
     */
    public void setSchemaObject(SchemaObject schemaObject) {
        this.schemaObject = schemaObject;
    }

    public String toString() {
        return getName() != null ? getName() : String.valueOf(designPart.getName());
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
        if (dirty && !building) {
            designPart.setDirty(true);
        }
    }

    public boolean mustBeVisible() {
        return mustBeVisible;
    }

    public void setMustBeVisible(boolean b) {
        mustBeVisible = b;
    }

    // ---------------------------------------------------------------
    // master, subordinate views (displays) and the editor
    // ---------------------------------------------------------------

    public boolean isMainDiagram() {
        return designPart.getMainView() == this;
    }

    /**
     * The diagram a display belongs to; null for a diagram that is not a display.
     */
    public DesignPartView getMasterDPV() {
        return masterDPV;
    }

    public boolean isMasterDPV() {
        return masterDPV == null;
    }

    public boolean canCreateDisplays() {
        return isMasterDPV();
    }

    public List getSubordinateViews() {
        return subordinateViews;
    }

    /**
     * A new empty display of this diagram, shown as a further tab.
     */
    public DesignPartView addSubordinateView() {
        DesignPartView sub = createSubordinateView();
        sub.masterDPV = this;
        sub.setName(MessageFormatHelper.displayName(this, subordinateViews.size() + 1));
        subordinateViews.add(sub);
        DesignPartViewPlaceHolder ph = new DesignPartViewPlaceHolder(designPart, sub);
        sub.setPlaceHolder(ph);
        getDisplays().add(ph);
        getTabbedPane().addTab(sub.getName(), sub);
        return sub;
    }

    /**
     * An empty diagram of the same kind for the same design part.
     */
    protected abstract DesignPartView createSubordinateView();

    /**
     * The place holders of the displays, as the browser lists them.
     */
    public SubViewObjectSet getDisplays() {
        if (displays == null) {
            displays = new SubViewObjectSet(designPart);
            displays.setParent(designPart);
        }
        return displays;
    }

    /**
     * The tabs of a master diagram: the diagram itself and its displays.
     */
    public NamedTabbedPane getTabbedPane() {
        if (masterDPV != null) {
            return masterDPV.getTabbedPane();
        }
        if (tabbedPane == null) {
            tabbedPane = new NamedTabbedPane(toString());
            tabbedPane.setTabPlacement(JTabbedPane.BOTTOM);
            tabbedPane.addTab(toString(), this);
            for (Iterator it = subordinateViews.iterator(); it.hasNext();) {
                DesignPartView sub = (DesignPartView) it.next();
                tabbedPane.addTab(sub.toString(), sub);
            }
        }
        return tabbedPane;
    }

    /**
     * Brings the open editor of this diagram to the front and selects its tab. False when the
     * diagram is not open in an editor.
     */
    public boolean activateEditor() {
        NamedTabbedPane tabs = getTabbedPane();
        JTabbedPane editors = Ide.getMainWindow().getEditorArea();
        int i = editors.indexOfComponent(tabs);
        if (i < 0) {
            return false;
        }
        editors.setSelectedIndex(i);
        if (tabs.indexOfComponent(this) > -1) {
            tabs.setSelectedComponent(this);
        }
        workSpace.requestFocusInWindow();
        return true;
    }

    /**
     * Showing a diagram opens it in an editor of the main window (a display opens its master);
     * hiding it closes the editor, unless another of its tabs was selected.
     */
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (masterDPV != null) {
            if (visible) {
                masterDPV.setVisible(true);
                getTabbedPane().setSelectedComponent(this);
            }
            return;
        }
        JTabbedPane editors = Ide.getMainWindow().getEditorArea();
        NamedTabbedPane tabs = getTabbedPane();
        if (visible) {
            buildDiagram();
            if (editors.indexOfComponent(tabs) < 0 && tabs.getParent() == null) {
                editors.addTab(tabs.getName(), tabs);
            }
            activateEditor();
        } else if (tabs.getSelectedComponent() == this && editors.indexOfComponent(tabs) > -1) {
            editors.remove(tabs);
        }
    }

    /**
     * Called when the diagram comes on screen: it becomes the current diagram, and the
     * controller of its kind acts on it.
     */
    protected void activated() {
        buildDiagram();
        applicationView.setCurrentDPV(this);
        getController();
    }

    // ---------------------------------------------------------------
    // controller
    // ---------------------------------------------------------------

    private AbstractController controller;

    /**
     * The application's controller for diagrams of this kind, set to act on this diagram. Null
     * for a kind without drawing tools.
     */
    public AbstractController getController() {
        if (controller == null) {
            AbstractController c = createController();
            if (c != null) {
                controller = applicationView.getControllerSet().getOrAdd(c);
            }
        }
        if (controller != null) {
            controller.setDesignPartView(this);
        }
        return controller;
    }

    /**
     * A new controller for diagrams of this kind, or null when the kind has no drawing tools.
     */
    protected AbstractController createController() {
        return null;
    }

    // ---------------------------------------------------------------
    // top views
    // ---------------------------------------------------------------

    public List getTopviewsList() {
        return topViews;
    }

    public void registerTopView(TopView tv) {
        if (!topViews.contains(tv)) {
            topViews.add(tv);
        }
    }

    public void registerForTreemodel(TopView tv) {
        registerTopView(tv);
    }

    /**
     * Takes the view out of the diagram's list and out of the selection.
     */
    public void unregisterFromTreemodel(TopView tv) {
        topViews.remove(tv);
        if (tv.getCellView() != null) {
            workSpace.removeSelectionCell(tv.getCellView().getCell());
        }
    }

    /**
     * Registers the view and draws it.
     */
    public void add(TopView tv) {
        registerTopView(tv);
        showTopView(tv);
    }

    /**
     * Removes the view and its cell from this diagram.
     */
    public void removeView(TopView tv) {
        topViews.remove(tv);
        if (tv.getCellView() != null) {
            workSpace.removeCells(new Object[] { tv.getCellView().getCell() });
        }
        setDirty(true);
    }

    /**
     * Removes every view of the object from this diagram.
     */
    public void removeViewFor(DesignObject obj) {
        for (Iterator it = new ArrayList(topViews).iterator(); it.hasNext();) {
            TopView tv = (TopView) it.next();
            if (tv.getModel() == obj) {
                removeView(tv);
            }
        }
    }

    /**
     * An object added to the loaded part is drawn on the main diagram when it has no view there
     * yet; the objects of a part being read are drawn from its diagram's file, those put back
     * by undo or redo by their edit.
     */
    public void objectAdded(DesignPart part, DesignObject object) {
        if (isMainDiagram() && part.isLoaded() && !getUndoManager().isInUndoRedoMode() && getViewFor(object) == null) {
            createTopViewFor(object);
        }
    }

    /**
     * An object removed from the part is taken off this diagram.
     */
    public void objectRemoved(DesignPart part, DesignObject object) {
        removeViewFor(object);
    }

    /**
     * Puts a removed view of the object back, listening to it again, and draws it again.
     */
    public void restoreTopview(TopView tv, DesignObject obj) {
        tv.setModel(obj);
        add(tv);
    }

    public TopView getViewFor(DesignObject obj) {
        for (Iterator it = topViews.iterator(); it.hasNext();) {
            TopView tv = (TopView) it.next();
            if (tv.getModel() == obj) {
                return tv;
            }
        }
        return null;
    }

    public TopView getViewFor(ContainerObject obj) {
        return getViewFor((DesignObject) obj);
    }

    /**
     * A new view of the object on this diagram, drawn at once.
     */
    public abstract TopView createTopViewFor(DesignObject obj);

    /**
     * A view for an object read from a file: registered, its cell made when the diagram is drawn.
     */
    public TopView createTopViewForGlobal(DesignObject obj) {
        readingViews = true;
        try {
            return createTopViewFor(obj);
        } finally {
            readingViews = false;
        }
    }

    public TopView createTopViewFor(Label label) {
        TVLabel tv = new TVLabel(applicationView, this);
        tv.setModel(label);
        registerTopView(tv);
        return tv;
    }

    /**
     * Notes are drawn alike on every kind of diagram.
     */
    public TopView createTopViewForNote(Note note) {
        TVNote tv = new TVNote(applicationView, this);
        tv.setModel(note);
        add(tv);
        return tv;
    }

    public TopView createTopViewFor(DiagramView diagram) {
        TVNote tv = new TVNote(applicationView, this);
        tv.setModel(diagram);
        add(tv);
        return tv;
    }

    /**
     * Views of this diagram that are not lines nor their labels.
     */
    public List getTVShapes() {
        List list = new ArrayList();
        for (Iterator it = topViews.iterator(); it.hasNext();) {
            TopView tv = (TopView) it.next();
            if (!tv.isConnection() && !(tv instanceof TVLabel)) {
                list.add(tv);
            }
        }
        return list;
    }

    /**
     * Views of this diagram that are lines.
     */
    public List getTVConnectors() {
        return getViewsOfClass(TVConnector.class);
    }

    protected List getViewsOfClass(Class c) {
        List list = new ArrayList();
        for (Iterator it = topViews.iterator(); it.hasNext();) {
            Object tv = it.next();
            if (c.isInstance(tv)) {
                list.add(tv);
            }
        }
        return list;
    }

    /**
     * Sorts the views by the names of their objects.
     */
    public void sortCollections() {
        Collections.sort(topViews, new Comparator() {
            public int compare(Object a, Object b) {
                return String.valueOf(((TopView) a).getModel().getName()).compareToIgnoreCase(
                        String.valueOf(((TopView) b).getModel().getName()));
            }
        });
    }

    /**
     * Draws every registered view that has no cell yet: shapes first, then the lines between
     * them.
     */
    public void buildDiagram() {
        Object[] views = topViews.toArray();
        building = true;
        try {
            for (int i = 0; i < views.length; i++) {
                if (!((TopView) views[i]).isConnection()) {
                    showTopView((TopView) views[i]);
                }
            }
            for (int i = 0; i < views.length; i++) {
                if (((TopView) views[i]).isConnection()) {
                    showTopView((TopView) views[i]);
                }
            }
        } finally {
            building = false;
        }
    }

    /**
     * Makes the cell of a view that has none. A line is drawn once both its ends are drawn.
     */
    protected void showTopView(TopView tv) {
        if (tv.getCellView() != null || tv instanceof TVLabel || readingViews) {
            return;
        }
        if (tv instanceof TVConnector) {
            TopView s = ((TVConnector) tv).getSourceTopView();
            TopView t = ((TVConnector) tv).getTargetTopView();
            if (s != null && t != null && s.getCellView() != null && t.getCellView() != null) {
                connect((TVConnector) tv, s, t);
                ((TVConnector) tv).displayLabels();
            }
        } else if (tv instanceof ContainerView) {
            DefaultDiagramCell cell = ((ContainerView) tv).createCell();
            cell.setTopView(tv);
            workSpace.insertNode(cell, tv.getBounds());
        }
    }

    /**
     * Draws the line of a connector between its two drawn end views, with its stored points.
     */
    public EdgeView connect(TVConnector con, TopView source, TopView target) {
        DefaultEdge edge = createEdgeFor(con);
        edge.setTopView(con);
        EdgeView ev = workSpace.insertEdge(edge, source.getCellView(), target.getCellView());
        if (!con.getEdgePoints().isEmpty()) {
            ev.setPoints(con.getEdgePoints(), true);
        } else if (source == target) {
            workSpace.addPoints(edge, edge.createDefaultSelfReferencePoints(), true);
        }
        return ev;
    }

    /**
     * The edge cell that draws the connector; kinds with their own edges (relations, references)
     * give those.
     */
    protected DefaultEdge createEdgeFor(TVConnector con) {
        return new DefaultEdge(con.getModel());
    }

    /**
     * Gives the line of to the bend points of from.
     */
    public static void copyConnectionPoints(TVConnector from, TVConnector to) {
        if (from.getEdgeView() == null || to.getEdge() == null) {
            return;
        }
        Diagram ws = to.getDesignPartView().getWorkSpace();
        ws.addPoints(to.getEdge(), ws.clonePoints(from.getEdgeView().getPoints()), true);
    }

    /**
     * Gives dest the display switches of source.
     */
    public static void copyDisplayDrawingProperties(DesignPartView source, DesignPartView dest) {
        dest.autoRoute = source.autoRoute;
        dest.notation = source.notation;
        dest.detailsLevel = source.detailsLevel;
        dest.showDatatype = source.showDatatype;
        dest.showKeyAndIndexColumns = source.showKeyAndIndexColumns;
        dest.showIndexes = source.showIndexes;
        dest.showSchemaName = source.showSchemaName;
        dest.workSpace.setScale(source.workSpace.getScale());
    }

    // ---------------------------------------------------------------
    // lines that can be hidden
    // ---------------------------------------------------------------

    /**
     * Only diagrams that are not the main diagram may hide lines.
     */
    public boolean isSupportLineHiding() {
        return !isMainDiagram() && getPossibleConnectors() != null;
    }

    /**
     * The connection objects between objects drawn on this diagram, shown or not; none by default.
     */
    public List getPossibleConnectors() {
        return new ArrayList();
    }

    public String getShowHideSourceName() {
        return Messages.getString("DesignPartView.Source");
    }

    public String getShowHideTargetName() {
        return Messages.getString("DesignPartView.Target");
    }

    /**
     * The connection objects among objects, whose both ends are drawn on this diagram.
     */
    protected List getConnectorsBetweenShapes(List connections) {
        List list = new ArrayList();
        for (Iterator it = connections.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof ConnectionInterface) {
                ConnectionInterface ci = (ConnectionInterface) o;
                if (getViewFor(ci.getSourceObject()) != null && getViewFor(ci.getTargetObject()) != null) {
                    list.add(o);
                }
            }
        }
        return list;
    }

    // ---------------------------------------------------------------
    // selection
    // ---------------------------------------------------------------

    /**
     * The objects of the selected cells.
     */
    public Object[] getSelectedObjects() {
        List list = new ArrayList();
        Object[] views = getSelectedTopViews();
        for (int i = 0; i < views.length; i++) {
            DesignObject o = ((TopView) views[i]).getModel();
            if (o != null && !list.contains(o)) {
                list.add(o);
            }
        }
        if (workSpace.getSelectedArc() != null) {
            list.add(workSpace.getSelectedArc());
        }
        return list.toArray();
    }

    public Object[] getSelectedTopViews() {
        List list = new ArrayList();
        Object[] cells = workSpace.getSelectionCells();
        for (int i = 0; i < cells.length; i++) {
            TopView tv = ((DefaultDiagramCell) cells[i]).getTopView();
            if (tv != null) {
                list.add(tv);
            }
        }
        return list.toArray();
    }

    public void setCurrentSelection(SelectableObject so) {
        if (so instanceof TopView) {
            setCurrentSelection(so, (TopView) so);
        } else {
            workSpace.clearSelection();
        }
    }

    public void setCurrentSelection(SelectableObject so, TopView tv) {
        if (tv != null && tv.getCellView() != null) {
            workSpace.setSelectionCells(new Object[] { tv.getCellView().getCell() });
        } else {
            workSpace.clearSelection();
        }
    }

    /**
     * The selection changed: the controller updates which actions can run.
     */
    public void selectionChanged() {
        if (controller != null && controller.getDesignPartView() == this) {
            controller.updateActions();
        }
    }

    /**
     * Adds to the selection the views of the objects the container is connected with.
     */
    public void selectNeighbors(ContainerObject container) {
        List cells = new ArrayList();
        for (Iterator it = topViews.iterator(); it.hasNext();) {
            TopView tv = (TopView) it.next();
            if (tv instanceof TVConnector && tv.getModel() instanceof ConnectionInterface && tv.getCellView() != null) {
                ConnectionInterface ci = (ConnectionInterface) tv.getModel();
                DesignObject other = null;
                if (ci.getSourceObject() == container) {
                    other = ci.getTargetObject();
                } else if (ci.getTargetObject() == container) {
                    other = ci.getSourceObject();
                }
                TopView ov = other == null ? null : getViewFor(other);
                if (ov != null && ov.getCellView() != null) {
                    cells.add(ov.getCellView().getCell());
                }
            }
        }
        workSpace.addSelectionCells(cells.toArray());
    }

    /**
     * Sizes each selected shape to what its renderer needs to show all of it.
     */
    public void resizeSelectedObjects() {
        Object[] views = getSelectedTopViews();
        for (int i = 0; i < views.length; i++) {
            TopView tv = (TopView) views[i];
            if (tv instanceof ContainerView && tv.getCellView() != null) {
                Dimension d = ((ContainerView) tv).getPreferredSize();
                Rectangle r = tv.getCellView().getBounds().getBounds();
                tv.getCellView().setNewBounds(new Rectangle(r.x, r.y, d.width, d.height));
            }
        }
    }

    /**
     * Records an undoable removal of the view's object from this diagram.
     */
    public void postTopViewRemove(TopView tv) {
        setDirty(true);
    }

    /**
     * Removes the views of the cells from this diagram, keeping their objects.
     */
    public void removeTopViewsWithUndo(Object[] cells) {
        for (int i = 0; i < cells.length; i++) {
            TopView tv = ((DefaultDiagramCell) cells[i]).getTopView();
            if (tv instanceof ContainerView) {
                postTopViewRemove(tv);
                unregisterFromTreemodel(tv);
                ((ContainerView) tv).remove(false);
            } else if (tv instanceof TVConnector) {
                ((TVConnector) tv).hide();
            }
        }
    }

    /**
     * A new subview of the design part that shows the selected shapes.
     */
    public void createSubViewFromSelected() {
        Object[] views = getSelectedTopViews();
        DesignPartView sub = designPart.createDesignPartSubView();
        for (int i = 0; i < views.length; i++) {
            if (views[i] instanceof ContainerView) {
                TopView syn = ((ContainerView) views[i]).createViewSynonim(sub);
                syn.setBounds(((TopView) views[i]).getCalculatedBounds());
                // the lines to the shapes already there, as subviews per schema and engineering draw them
                if (syn instanceof TVEntity) {
                    ((TVEntity) syn).addTVRelations();
                } else if (syn instanceof TVTable) {
                    ((TVTable) syn).addTVFKRelations();
                }
            }
        }
        sub.setVisible(true);
    }

    /**
     * Places the shapes in rows, widest diagram first, with 40 points between them, and
     * straightens the lines.
     */
    public void rearrangeDiagram() {
        buildDiagram();
        int x = 20;
        int y = 20;
        int rowHeight = 0;
        int maxWidth = Math.max(800, (int) Math.sqrt(getTVShapes().size()) * 220);
        for (Iterator it = getTVShapes().iterator(); it.hasNext();) {
            TopView tv = (TopView) it.next();
            if (tv.getCellView() == null) {
                continue;
            }
            Rectangle r = tv.getCellView().getBounds().getBounds();
            if (tv instanceof ContainerView) {
                // the box is placed at the size that fits its text, as it grows to on paint
                r.add(new Rectangle(r.getLocation(), ((ContainerView) tv).getPreferredSize()));
            }
            if (x > 20 && x + r.width > maxWidth) {
                x = 20;
                y += rowHeight + 40;
                rowHeight = 0;
            }
            tv.getCellView().setNewBounds(new Rectangle(x, y, r.width, r.height));
            x += r.width + 40;
            rowHeight = Math.max(rowHeight, r.height);
        }
        for (Iterator it = topViews.iterator(); it.hasNext();) {
            TopView tv = (TopView) it.next();
            if (tv instanceof TVConnector && ((TVConnector) tv).getEdge() != null) {
                ((TVConnector) tv).resetEdgeParams();
            }
        }
        workSpace.updateSettings();
    }

    // ---------------------------------------------------------------
    // creating objects with the tools
    // ---------------------------------------------------------------

    /**
     * Creates the object of the drawing tool at the point (diagram coordinates). False when this
     * kind of diagram has no such tool.
     */
    public boolean createObjectAt(int drawnObjectID, Point2D p) {
        DesignObject obj = createObject(drawnObjectID);
        if (obj == null) {
            return false;
        }
        TopView tv = obj.getFirstViewForDPV(this);
        if (tv == null) {
            tv = createTopViewFor(obj);
        }
        if (tv.getCellView() != null) {
            Rectangle r = tv.getCellView().getBounds().getBounds();
            tv.getCellView().setNewBounds(new Rectangle((int) p.getX(), (int) p.getY(), r.width, r.height));
        } else {
            tv.setLocation((int) p.getX(), (int) p.getY());
        }
        setDirty(true);
        // The dialog of a new object records its creation for undo when it is closed with OK.
        if (applicationView.getSettings().showPropertiesDialogOnNew()) {
            obj.showPropertyDialogOnNew();
        } else {
            designPart.postUndoableCreateEditForObject(obj);
        }
        return true;
    }

    /**
     * A new object of the tool's kind in the design part, or null.
     */
    protected DesignObject createObject(int drawnObjectID) {
        if (drawnObjectID == 5) {
            Note note = new Note(designPart);
            designPart.getNoteSet().add(note);
            createTopViewForNote(note);
            return note;
        }
        return null;
    }

    // ---------------------------------------------------------------
    // display switches
    // ---------------------------------------------------------------

    public boolean isAutoRoute() {
        return autoRoute;
    }

    public void setAutoRoute(boolean autoRoute) {
        this.autoRoute = autoRoute;
        workSpace.updateSettings();
    }

    /**
     * The diagram's own notation, else the one of the settings.
     */
    public int getNotation() {
        return notation < 0 ? applicationView.getSettings().getNotation() : notation;
    }

    public void setNotation(int notation) {
        this.notation = notation;
        workSpace.updateSettings();
    }

    public int getDetailsLevel() {
        return detailsLevel;
    }

    public void setDetailsLevel(int level) {
        detailsLevel = level;
        workSpace.repaint();
    }

    public boolean showAllDetails() {
        return detailsLevel == DETAILS_ALL;
    }

    public boolean isShowNamesOnly() {
        return detailsLevel == DETAILS_NAMES_ONLY;
    }

    public boolean showElements() {
        return detailsLevel == DETAILS_ELEMENTS;
    }

    public boolean showKeyElements() {
        return detailsLevel == DETAILS_KEY_ELEMENTS;
    }

    public boolean showKeys() {
        return detailsLevel == DETAILS_KEYS;
    }

    public boolean clearDetails() {
        return detailsLevel == DETAILS_CLEAR;
    }

    public boolean showDatatype() {
        return showDatatype;
    }

    public void setShowDatatype(boolean b) {
        showDatatype = b;
        workSpace.repaint();
    }

    public boolean showKeyAndIndexColumns() {
        return showKeyAndIndexColumns;
    }

    public void setShowKeyAndIndexColumns(boolean b) {
        showKeyAndIndexColumns = b;
        workSpace.repaint();
    }

    public boolean showIndexes() {
        return showIndexes;
    }

    public void setShowIndexes(boolean b) {
        showIndexes = b;
        workSpace.repaint();
    }

    public boolean showSchemaName() {
        return showSchemaName;
    }

    public void setShowSchemaName(boolean b) {
        showSchemaName = b;
        workSpace.repaint();
    }

    // ---------------------------------------------------------------
    // zoom
    // ---------------------------------------------------------------

    public void zoomIn() {
        workSpace.setScale(Math.min(4, workSpace.getScale() * ZOOM_STEP));
    }

    public void zoomOut() {
        workSpace.setScale(Math.max(0.1, workSpace.getScale() / ZOOM_STEP));
    }

    public void actualSize() {
        workSpace.setScale(1);
    }

    /**
     * Scales the diagram so all of it fits the visible area.
     */
    public void fitScreen() {
        Rectangle2D b = workSpace.getDiagramBounds();
        Dimension d = scrollPane.getViewport().getExtentSize();
        if (b == null || d.width <= 0 || d.height <= 0) {
            return;
        }
        double s = Math.min(d.width / (b.getMaxX() + 20), d.height / (b.getMaxY() + 20));
        workSpace.setScale(Math.max(0.1, Math.min(4, s)));
    }

    // ---------------------------------------------------------------
    // popup menu of the empty diagram
    // ---------------------------------------------------------------

    /**
     * The menu of the diagram background: paste, detail level, routing, zoom and, where lines
     * can be hidden, the show/hide lines dialog. p is in work space coordinates.
     */
    public void showPopupMenu(final Point p) {
        JPopupMenu menu = new JPopupMenu();
        final AbstractController c = getController();
        if (c != null && workSpace.isEditable()) {
            menu.add(new AbstractAction(Messages.getString("DesignPartView.Paste")) {
                public void actionPerformed(ActionEvent e) {
                    c.paste(p);
                }
            }).setEnabled(c.canPaste());
            menu.addSeparator();
        }
        JMenu details = new JMenu(Messages.getString("DesignPartView.View"));
        ButtonGroup group = new ButtonGroup();
        String[] keys = { "All", "NamesOnly", "Elements", "KeyElements", "Keys", "Clear" };
        for (int i = 0; i < keys.length; i++) {
            final int level = i;
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(new AbstractAction(Messages.getString("DesignPartView.Details" + keys[i])) {
                public void actionPerformed(ActionEvent e) {
                    setDetailsLevel(level);
                }
            });
            item.setSelected(detailsLevel == level);
            group.add(item);
            details.add(item);
        }
        details.addSeparator();
        final JCheckBoxMenuItem datatype = new JCheckBoxMenuItem(Messages.getString("DesignPartView.Datatype"), showDatatype);
        datatype.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setShowDatatype(datatype.isSelected());
            }
        });
        details.add(datatype);
        final JCheckBoxMenuItem schema = new JCheckBoxMenuItem(Messages.getString("DesignPartView.SchemaName"), showSchemaName);
        schema.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setShowSchemaName(schema.isSelected());
            }
        });
        details.add(schema);
        menu.add(details);
        addNotationItems(menu);
        final JCheckBoxMenuItem route = new JCheckBoxMenuItem(Messages.getString("DesignPartView.AutoRoute"), autoRoute);
        route.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setAutoRoute(route.isSelected());
            }
        });
        menu.add(route);
        if (isSupportLineHiding()) {
            menu.add(new AbstractAction(Messages.getString("DesignPartView.ShowHideLines")) {
                public void actionPerformed(ActionEvent e) {
                    new ShowHideConnectors(DesignPartView.this, Messages.getString("DesignPartView.ShowHideLines")).showDialog();
                }
            });
        }
        menu.addSeparator();
        menu.add(new AbstractAction(MenuUtils.getMnemonicStr(ZOOM_IN_CAPTION)) {
            public void actionPerformed(ActionEvent e) {
                zoomIn();
            }
        });
        menu.add(new AbstractAction(MenuUtils.getMnemonicStr(ZOOM_OUT_CAPTION)) {
            public void actionPerformed(ActionEvent e) {
                zoomOut();
            }
        });
        menu.add(new AbstractAction(MenuUtils.getMnemonicStr(FIT_SCREEN_CAPTION)) {
            public void actionPerformed(ActionEvent e) {
                fitScreen();
            }
        });
        menu.add(new AbstractAction(MenuUtils.getMnemonicStr(ACTUAL_SIZE_CAPTION)) {
            public void actionPerformed(ActionEvent e) {
                actualSize();
            }
        });
        if (canCreateDisplays()) {
            menu.addSeparator();
            menu.add(new AbstractAction(Messages.getString("DesignPartView.NewDisplay")) {
                public void actionPerformed(ActionEvent e) {
                    getTabbedPane().setSelectedComponent(addSubordinateView());
                }
            });
        }
        menu.show(workSpace, p.x, p.y);
    }

    /**
     * Diagrams with more than one notation add their choice to the menu.
     */
    protected void addNotationItems(JPopupMenu menu) {
    }

    /**
     * The tabs of a master diagram and its displays; the name is the title of its editor.
     */
    public static class NamedTabbedPane extends JTabbedPane {

        public NamedTabbedPane(String name) {
            setName(name);
        }
    }

    /**
     * Names of new displays.
     */
    private static class MessageFormatHelper {
        static String displayName(DesignPartView master, int number) {
            return java.text.MessageFormat.format(Messages.getString("DesignPartView.DisplayName"),
                                                  master.toString(), Integer.valueOf(number));
        }
    }
}
