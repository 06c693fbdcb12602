/*
 * Drives the logical-model diagram: it builds the diagram's menu and toolbar actions, pastes
 * copied entities and entity views together with their attribute references, hierarchy parents,
 * relations and arcs, and turns two diagram clicks into a new relation or type substitution.
 * Editing actions exist only when the controller is editable; zoom, fit, actual size and search
 * are always built. Actions that change the workspace drawing mode first stop any pending relation
 * collector held in eCollector, so only one two-point request is outstanding from the relation
 * actions. Paste works in ordered passes that share one ID-to-copy map: objects first, then
 * attribute references, parents, relations and finally arcs, each pass relying on entries the
 * earlier ones added. Every action reaches the diagram through getDesignPartView, which an
 * explicit override can redirect away from the application's logical view.
 */
package oracle.dbtools.crest.swingui.logical;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import oracle.dbtools.crest.fcp.SearchDockable;
import oracle.dbtools.crest.model.TypeSubstitution;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.compare.cwddesign.MergingCWDDesigns;
import oracle.dbtools.crest.model.design.logical.Arc;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.swingui.AbstractController;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.GlassComponent;
import oracle.dbtools.crest.swingui.MDBAction;
import oracle.dbtools.crest.swingui.MenuUtils;
import oracle.dbtools.crest.swingui.PointsEnteredCallback;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.Diagram;
import oracle.dbtools.crest.swingui.diagram.graph.ContainerDiagramCell;
import oracle.dbtools.crest.swingui.diagram.logical.EntityDiagramCell;
import oracle.dbtools.crest.swingui.editor.logical.RelationPropertiesDialogEx;
import oracle.dbtools.crest.swingui.engineeringcompare.EngineeringCompareDialog;
import oracle.dbtools.crest.swingui.search.SearchPanel;
import oracle.ide.Ide;
import oracle.ide.docking.DockStation;
import oracle.ide.layout.ViewId;

/**
 * Controller bound to one ApplicationView; the inner action classes are non-static, so each one
 * reads this controller's design, view and collector state.
 */
public class ControllerLogical extends AbstractController {

    /**
     * Used only by the Search action to bring an already open search dockable back to the front.
     */
    private final DockStation dockStation = DockStation.getDockStation();
    
    private Select select;
    private ZoomIn zoomIn;
    private ZoomOut zoomOut;
    private FitScreen fitScreen;
    private ActualSize actualSize;
    private Search search;
    private FWDEngineer fwdEngineer;
    /**
     * The single pending relation collector shared by the four relation actions; null until one of
     * them is first used, and replaced, after stopping the old one, on each new relation request.
     */
    private EntityCollector eCollector=null;
    
    private NewArc newArc;
    private AddToArc add2Arc;
    private RemoveFromArc removeFromArc;
    
    private NewEntity newEntity;
    private NewEntityView newEntityView;
    private NewRelationManyToMany newRelMany2Many;
    private NewRelationOneToMany newRelOne2Many;
    private NewRelationOneToManyIdentifying newRelOne2ManyIdent;
    private NewRelationOneToOne newRelOne2One;
    private NewTypeSubstitution newTypeSubstitution;
    
    private NewNote newNote;
    private Delete delete;
    
    /**
     * Optional view override set through setDesignPartView; while it is null, getDesignPartView
     * falls back to the application's logical view.
     */
    DesignPartView designPV = null;
    
    /**
     * Menu path under which the object-creation and arc actions place themselves.
     */
    private final String[] OBJECT_LOGICAL_PATH = {OBJECT_CAPTION, LOGICAL_CAPTION};
    /**
     * Menu path for the forward-engineering action only.
     */
    private final String[] DESIGN_PATH = {DESIGN_CAPTION};
    
    public ControllerLogical(ApplicationView apv) {
        super(apv);
	}

    /**
     * Builds the action set; when the controller is not editable the editing fields stay null, so
     * their getters return null and only the viewing actions are registered.
     */
    @Override
	public void initializeActions() {
        if (isEditable()) {
            this.select = new Select();
            
            this.newEntity = new NewEntity();
            this.newEntityView = new NewEntityView();
            this.newRelMany2Many = new NewRelationManyToMany();
            this.newRelOne2Many = new NewRelationOneToMany();
            this.newRelOne2ManyIdent = new NewRelationOneToManyIdentifying();
            this.newRelOne2One = new NewRelationOneToOne();
            this.newTypeSubstitution = new NewTypeSubstitution();
            this.newNote = new NewNote();
            this.delete = new Delete();
            this.newArc = new NewArc();
            this.add2Arc = new AddToArc();
            this.removeFromArc = new RemoveFromArc();
            this.fwdEngineer = new FWDEngineer();
            
            // Select is registered before the creation actions so it heads the editing group.
            add(this.select);
            
            add(this.newEntity);
            add(this.newEntityView);
            
            add(this.newRelMany2Many);
            add(this.newRelOne2Many);
            add(this.newRelOne2ManyIdent);
            add(this.newRelOne2One);
            add(this.newTypeSubstitution);
            add(this.newArc);
            add(this.add2Arc);
            add(this.removeFromArc);
            add(this.newNote);
            add(this.delete);
            add(this.fwdEngineer);
        }
        // Viewing actions are built regardless of editability, so a read-only diagram can still be
        // zoomed, fitted and searched.
        this.zoomIn = new ZoomIn();
        add(this.zoomIn);
        this.zoomOut = new ZoomOut();
        add(this.zoomOut);
        this.fitScreen = new FitScreen();
        add(this.fitScreen);
        this.actualSize = new ActualSize();
        add(this.actualSize);
        this.search = new Search();
        add(this.search);
	}
    
    @Override
	public String getToolBarName() {
        return Messages.getString("ControllerLogical.Logical");
	}

    public DPVLogical getDPVLogical() {
        return getApplicationView().getDPVLogical();
    }
    
    @Override
    public void setDesignPartView(DesignPartView dpV){
        designPV = dpV;
    }
    
    /**
     * Every action and paste step calls this, so an override set via setDesignPartView redirects
     * all of them; without one the logical view of the application view is used.
     */
    @Override
    public DesignPartView getDesignPartView() {
        if (this.designPV != null) {
            return designPV;
        }
        return getDPVLogical();
    }
	
	/**
	 * Reports true as soon as any copied object is an entity, entity view or relation; paste
	 * itself only creates entities and entity views directly, while relations are re-created
	 * through the relations attached to pasted entities.
	 */
	@Override
    public boolean canPaste() {
        for (Object preCopiedOb : getApplicationView().getCopiedObjects()) {
            if (preCopiedOb != null && (preCopiedOb instanceof oracle.dbtools.crest.model.design.logical.Entity || preCopiedOb instanceof oracle.dbtools.crest.model.design.logical.EntityView || preCopiedOb instanceof oracle.dbtools.crest.model.design.logical.Relation)) {
				
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Pastes in passes: create and place entities and entity views, then fix attribute references,
	 * hierarchy parents, relations and arcs, then sort; each pass reads the ID map the earlier
	 * passes filled.
	 */
	@Override
    public void paste(Point point) {
        try {
            // Logging is switched off for the whole paste and switched back on in the finally
            // block, so an exception thrown partway through still restores it.
            ApplicationView.canLogging = false;
        Iterator i = getApplicationView().getCopiedObjects().iterator();
        // Per-object placement offset, growing by 20 in both directions for each placed object;
        // with a target point p, three entities land at p, p+(20,20) and p+(40,40), and without a
        // point they land 30, 50 and 70 pixels right and below their originals.
        int diffX = 0;
			int diffY = 0;
			
        // Maps each source object ID to its new copy; the entity copy, the attribute pass and the
        // relation and arc helpers all read and extend it, which is how a later pass finds the
        // copy of an object handled earlier.
        Map map = new HashMap();
        // Holds the source entities only; entity views are not added, so the later attribute,
        // parent, relation and arc passes skip them.
        List preStorageAE = new ArrayList();

        while (i.hasNext()) {
			
            Object o = i.next();
                // Objects that are neither entities nor entity views leave added null and are
                // neither created nor placed here.
                if (o instanceof DesignObject) {
                    DesignObject d = (DesignObject) o;
                    ContainerObject added = null;
                    boolean okToDetermineLocation = false;
                    if (d instanceof oracle.dbtools.crest.model.design.logical.Entity) {
                        ApplicationView.log(Messages.getString("ControllerLogical.CreateEntity"));
                        added = ((LogicalDesign) getDesignPartView().getDesignPart()).createEntity();
						// The mapping is stored before the copy, and the map is passed into copy,
						// because the attribute pass later looks up copied attribute IDs in this
						// same map.
						map.put(d.getObjectID(), added);
                        ((Entity) d).copy(added, map);
                        preStorageAE.add(d);
                        okToDetermineLocation = true;
                    } else if (d instanceof EntityView) {
                        ApplicationView.log(Messages.getString("ControllerLogical.CreateEntityView"));
                        added = ((LogicalDesign) getDesignPartView().getDesignPart()).createEntityView();
						map.put(d.getObjectID(), added);
                        // Entity views are copied without the map, so nothing of theirs is
                        // remapped in the later passes.
                        d.copy(added);
                        okToDetermineLocation = true;
                    }
                    
                    if (okToDetermineLocation && added != null) {
                        // Placement only happens when both the new object and its source have cell
                        // views; otherwise the copy keeps the bounds it was created with and the
                        // offset does not advance.
                        TopView v = getDesignPartView().getViewFor(added);
                        if (v != null && v.getCellView() != null) {
                            TopView tv = d.getTopView();
                            if (tv != null && tv.getCellView() != null) {
                                // The source bounds are copied into a fresh Rectangle so resetting
                                // x and y below does not move the original cell.
                                Rectangle b = new Rectangle(tv.getCellView().getBounds().getBounds());
                                Point2D p = null;
                                if (point != null) {
                                    // The paste point arrives in screen coordinates and is
                                    // converted into workspace coordinates before use.
                                    p = getDesignPartView().getWorkSpace().fromScreen(new Point2D.Double(point.x, point.y));
                                }
                                if (p != null) {
                                    // The casts truncate the workspace coordinates to whole pixels
                                    // before the offset is added.
                                    b.x = (int) p.getX() + diffX;
                                    b.y = (int) p.getY() + diffY;
                                } else {
                                    // With no paste point the copy lands beside its original,
                                    // shifted by 30 plus the running offset.
                                    b.x += 30 + diffX;
                                    b.y += 30 + diffY;
                                }
                                v.getCellView().setNewBounds(b);
                                // Only reached after a successful placement, so objects that could
                                // not be placed do not widen the gap.
                                diffX += 20;
                                diffY += 20;
                            }
                        }
                    }              
                }
        }
            
        // Runs after every entity is copied, so an attribute that refers to an attribute of
        // another pasted entity resolves no matter which entity came first in the copied list.
        processAttributeProps(preStorageAE, map);
        
        // Hierarchy pass: if the source parent was pasted too, the copy gets the copied parent;
        // otherwise, when source and copy share a design, the copy keeps the original parent;
        // across designs with an unpasted parent, no parent is set.
        for (Iterator iterator = preStorageAE.iterator(); iterator.hasNext();) {
            Entity o = (Entity)iterator.next();
            Entity parEntity = (Entity) map.get(o.getObjectID());
            if(parEntity != null){
                Entity par = o.getHierarchicalParent();
                if(par != null){
                    Entity childPar = (Entity)map.get(par.getObjectID());
                    if(childPar != null){
                        parEntity.setHierarchicalParent(childPar);
                    }else if(o.getDesign() == parEntity.getDesign()){
                        parEntity.setHierarchicalParent(par);
                    }
                }
            }
        }
        
        // Relation pass: for each pasted entity, relations to it in the source design are copied
        // into the current logical design unless the map already holds a copy, so a relation
        // between two pasted entities is created once.
        for (Iterator iterator = preStorageAE.iterator(); iterator.hasNext();) {
            Entity o = (Entity)iterator.next();
            Entity pasteEntity = (Entity) map.get(o.getObjectID());
            if(pasteEntity != null){
                LogicalDesign logDes = (LogicalDesign)pasteEntity.getDesignPart();
                LogicalDesign copiedLogDes = (LogicalDesign)o.getDesignPart();
                List<Relation> cachedRels = copiedLogDes.getRelationSet().getRelationsTo(o); 
                
                for (Iterator iterator1 = cachedRels.iterator(); iterator1.hasNext();) {
                    Relation copiedRel = (Relation) iterator1.next();
                    Relation rel = null;
                    boolean processed = false;
                    rel = (Relation) map.get(copiedRel.getObjectID());
                    if (rel == null) {
                        // The new relation is recorded under the source relation's ID so the
                        // second endpoint's turn finds it in the map and skips it.
                        rel = MergingCWDDesigns.copyRelationShiptoNew(copiedRel, getLogicalDesign(), map);
                        map.put(copiedRel.getObjectID(), rel);
                        processed = true;
                        if(rel != null && rel.getDesign() != copiedRel.getDesign()){
                        }
                    }
                    // Only relations created in this pass are adjusted; self-references get
                    // default bend points and every diagram representation has its edge parameters
                    // reset.
                    if(processed && rel != null){
                        if (rel.getSourceObject() == rel.getTargetObject()) {
                            rel.createDefaultSelfReferencePoints();
                        }
                        List<TVRelation> tvs = rel.getAllTVRelations();
                        for (Iterator iterator2 = tvs.iterator(); iterator2.hasNext();) {
                            TVRelation tvRel = (TVRelation) iterator2.next();
                            tvRel.resetEdgeParams();
                        }
                    }
                }
            }
        }
            
            
            // Arc pass runs last, so the map handed to processArc already contains the copied
            // entities and relations.
            for (Iterator iterator = preStorageAE.iterator(); iterator.hasNext();) {
                Entity o = (Entity)iterator.next();
                Entity pasteEntity = (Entity) map.get(o.getObjectID());
                boolean added = pasteEntity != null;
                if(added){
                    List<Arc> arcs = o.getArcs();
                    for (Arc arc : arcs) {
                        MergingCWDDesigns.processArc(arc,map);
                    }
                }
            }
            
            // Model and view collections are re-sorted once after all insertions rather than after
            // each created object.
            getDesignPartView().getDesignPart().sortCollections();
            getDesignPartView().sortCollections();
        } finally {
            ApplicationView.canLogging = true;
        }
    }
    
	/**
	 * For every pasted entity attribute that refers to another attribute, rewrites the copy's
	 * reference to the copied target's ID when that target was pasted too; e.g. if A.x refers to
	 * B.y and both A and B were pasted, A'.x now refers to B'.y. Every entity element is cast to
	 * Attribute, so an entity must contain only attributes.
	 */
	private void processAttributeProps(List preStorageAE, Map map) {
		
		for (Iterator i = preStorageAE.iterator(); i.hasNext();) {
	            Entity o = (Entity)i.next();
	            ContainedObject[] elements = o.getElements();
	            for(int idx=0; idx<elements.length ; idx++){
	                Attribute column = (Attribute)elements[idx];
	                String referedColumnID = column.getReferedAttribute();
	                if(referedColumnID != null){
	                	Attribute newAttribute = (Attribute) map.get(column.getObjectID());
	                    // A copied attribute missing from the map, or a referenced attribute that
	                    // was not pasted, leaves the copy's reference as the entity copy set it.
	                    if(newAttribute != null){
	                        Attribute refColumn = (Attribute)map.get(referedColumnID);
	                        if(refColumn != null){
	                            newAttribute.setReferedAttribute(refColumn.getObjectID());
	                        }
	                    }
	                }
	            }
	            
	        }

	}
    
    /**
     * Looks up the menu registered under the object/logical path in the controller set's menu
     * structure.
     */
    public JMenu getObjectLogicalMenu() {
        return getApplicationView().getControllerSet().getMenuStructure().get(OBJECT_LOGICAL_PATH);
    }

    
    public FitScreen getFitScreen() {
        return this.fitScreen;
    }
    
    public ActualSize getActualSize() {
        return this.actualSize;
    }
    
    @Override
    public MDBAction getSearch() {
        return this.search;
    }
    
    public ZoomIn getZoomIn() {
        return this.zoomIn;
    }
    
    public ZoomOut getZoomOut() {
        return this.zoomOut;
    }
    
    /**
     * These arc getters return null when the controller is not editable, because the actions are
     * then never built.
     */
    public NewArc getNewArcAction() {
        return this.newArc;
    }
    
    public AddToArc getAddToArcAction() {
        return this.add2Arc;
    }
    
    public RemoveFromArc getRemoveFromArcAction() {
        return this.removeFromArc;
    }
    
    /**
     * Enables the editing actions unless the design was loaded from a database with a repository
     * OID and the design part is not checked out by the current user; select, forward engineering
     * and the viewing actions are not touched here.
     */
    @Override
    public void updateActions() {
        boolean isStatusOK = true;
        if(getDesign().isLoadFromDB() && getDesignPartView().getDesignPart().getRepositoryOID()!= null){
            isStatusOK =  getDesignPartView().getDesignPart().isCheckedOutByMe();
        }
        // The workspace refreshes its own read-only state before the action states are set.
        getDesignPartView().getWorkSpace().updateReadOnlyStatus();
        setEnabled(this.newEntity, isStatusOK);
        setEnabled(this.newEntityView, isStatusOK);
        setEnabled(this.newRelMany2Many, isStatusOK);
        setEnabled(this.newRelOne2Many, isStatusOK);
        setEnabled(this.newRelOne2ManyIdent, isStatusOK);
        setEnabled(this.newRelOne2One, isStatusOK);
        setEnabled(this.newTypeSubstitution, isStatusOK);
        // The arc actions override setEnabled and combine this flag with their own selection
        // check, so passing true can still leave them disabled.
        setEnabled(this.newArc, isStatusOK);
        setEnabled(this.add2Arc, isStatusOK);
        setEnabled(this.removeFromArc, isStatusOK);
        setEnabled(this.newNote, isStatusOK);
        setEnabled(this.delete, isStatusOK);
    }
    
    /**
     * Opens search for the current design part, reusing its last non-pinned search dockable when
     * one exists instead of opening another.
     */
    class Search extends MDBAction {
        
        private Search() {
            super(MenuUtils.getMnemonicStr(SEARCH_CAPTION),
                  getConfiguration().getIcon("SEARCH_ICON",
                      getPreferredIconSize()));
            setMnemonic(MenuUtils.getMnemonicKey(SEARCH_CAPTION));
        }

        public boolean addSeparatorAfter() {
            return true;
        }
        public boolean addToolbarSeparator() {
            return true;
        }
        
        public void doActionPerformed(ActionEvent e) {
            
            DesignPart designPart = getDesignPartView().getDesignPart();
            SearchDockable d = designPart.getLastNonPinnedSearchDockable();
            
            if (d == null) {
                // The view ID combines the design part's object ID with its search-dockable
                // sequence number so each new dockable gets a distinct ID within that design part.
                final ViewId viewid =
                    new ViewId(designPart.getObjectID(),
                               Integer.toString(designPart.getSearchDockableIdSequence()));
                d = new SearchDockable(viewid);
                designPart.addSearchDockable(d);
                ((SearchPanel)d.getGUI()).resetItems(designPart);
                d.show();
            } else {
                dockStation.activateDockable(d);
            }
        }
    }
    
    /**
     * Zoom, fit and actual-size actions work on the application's current view, not on
     * getDesignPartView, so they affect whichever diagram is current.
     */
    class ActualSize extends MDBAction {

        private ActualSize() {
            super(MenuUtils.getMnemonicStr(ACTUAL_SIZE_CAPTION),
                  getConfiguration().getIcon("ACTUAL_SIZE_ICON",
                      getPreferredIconSize()));
            setMnemonic(MenuUtils.getMnemonicKey(ACTUAL_SIZE_CAPTION));
            setAllowedInToolbar(true);
        }

        public boolean addSeparatorAfter() {
            return true;
        }

        public void doActionPerformed(ActionEvent e) {
            getApplicationView().getCurrentDPV().actualSize();
        }
    }
    
    class FitScreen extends MDBAction {

        private FitScreen() {
            super(MenuUtils.getMnemonicStr(FIT_SCREEN_CAPTION),
                  getConfiguration().getIcon("FIT_SCREEN_ICON",
                      getPreferredIconSize()));
            setMnemonic(MenuUtils.getMnemonicKey(FIT_SCREEN_CAPTION));
            setAllowedInToolbar(true);
        }

        public boolean addSeparatorAfter() {
            return true;
        }

        public void doActionPerformed(ActionEvent e) {
            getApplicationView().getCurrentDPV().fitScreen();
        }
    }
    
    class ZoomOut extends MDBAction {

        private ZoomOut() {
            super(MenuUtils.getMnemonicStr(ZOOM_OUT_CAPTION),
                  getConfiguration().getIcon("ZOOM_OUT_ICON",
                      getPreferredIconSize()));
            setMnemonic(MenuUtils.getMnemonicKey(ZOOM_OUT_CAPTION));
            setAllowedInToolbar(true);
        }

        public boolean addSeparatorAfter() {
            return true;
        }

        public void doActionPerformed(ActionEvent e) {
            getApplicationView().getCurrentDPV().zoomOut();
        }
    }
    
    class ZoomIn extends MDBAction {

        private ZoomIn() {
            super(MenuUtils.getMnemonicStr(ZOOM_IN_CAPTION),
                  getConfiguration().getIcon("ZOOM_IN_ICON",
                      getPreferredIconSize()));
            setMnemonic(MenuUtils.getMnemonicKey(ZOOM_IN_CAPTION));
            setAllowedInToolbar(true);
        }

        /**
         * The separator after Zoom In appears only when editable, the case in which the editing
         * buttons are present.
         */
        public boolean addToolbarSeparator() {
            return isEditable();
        }
        
        public void doActionPerformed(ActionEvent e) {
            getApplicationView().getCurrentDPV().zoomIn();
        }
    }
    
    /**
     * Collects two clicks on container cells and, after validation, creates a type substitution
     * between a structured-type object and its direct subtype; construction starts collecting at
     * once.
     */
    class TypedElementCollector implements PointsEnteredCallback {

        private GlassComponent glassComp = null;

        protected boolean showSwapColumnsDialog = false;

        protected TypedElementCollector() {

            collect();
        }

        /**
         * Asks the glass pane of the current view for two points and reports them back through
         * this callback.
         */
        protected void collect() {

            // collect two containers
            glassComp = getDesignPartView().getGlassPane();
            glassComp.getPoints(this, 2);
        }

        /**
         * Safe to call before collect has run; with no glass pane recorded it does nothing.
         */
        public void stopWaiting() {

            if (glassComp != null) {
                glassComp.stopAll();
            }
        }

        private String title() {
        	return Messages.getString("ControllerLogical.NewTypeSubstitution");
        }
        
        @Override
        public void rectangleSelected(Rectangle r) {
            // not supported
        }

        @Override
        public void pointSelected(Point p) {
            // we need two points, not supported
        }

        /**
         * Accumulates every validation failure and shows them together; the two picks must be
         * distinct objects of the same class, both based on structured types, one type the direct
         * parent of the other, with the subtype not already having a type substitution.
         */
        @Override
        public void pointsSelected(Point[] coll) {

            // Expects at least two points, as requested from the glass pane.
            ContainerView cV0 = getContainerViewFor(coll[0]);
            ContainerView cV1 = getContainerViewFor(coll[1]);
            ContainerObject cO0 = null;
            ContainerObject cO1 = null;

            if (cV0 != null) {
                cO0 = (ContainerObject) cV0.getModel();
            }
            if (cV1 != null) {
                cO1 = (ContainerObject) cV1.getModel();
            }

            List<String> errorList = new ArrayList<String>(2);
            
            // A click outside any container cell produces a single selection error and skips the
            // remaining checks.
            if (cO0 == null || cO1 == null) {
            	errorList.add(Messages.getString("ControllerLogical.ErrorInObjectSelection"));
            	JOptionPane.showMessageDialog(getDesignPartView(), errorList.toArray(),
                    title(), JOptionPane.ERROR_MESSAGE);
            } else {
                if (cO1 == cO0) {
                	errorList.add(Messages.getString("ControllerLogical.TwoDifferentObjectsMustBeSelected"));
                }
                if (cO0.getClass() != cO1.getClass()) {
                	errorList.add(Messages.getString("ControllerLogical.TwoObjectsSameKindShouldBeSelected"));
                }
                if (!cO0.isBST() || !cO1.isBST()) {
                	errorList.add(Messages.getString("ControllerLogical.ObjectsStructuredTypeCanBeSelected"));
                }
                
                // Runs only when both are structured-type based, since the parent-type comparisons
                // need both types; a grandparent-grandchild pair fails because only one level is
                // compared.
                if (cO0.isBST() && cO1.isBST()) {
                    if (!(cO0.getBasedOnStructuredType().getParentType() == cO1.getBasedOnStructuredType()
                            || cO1.getBasedOnStructuredType().getParentType() == cO0.getBasedOnStructuredType())) {
                    	errorList.add(Messages.getString("ControllerLogical.ObjectsStructuredTypeDirectSubtypeCanBeSelected"));
                    } else if (cO0.getBasedOnStructuredType().getParentType() == cO1.getBasedOnStructuredType()) {
                        if (cO0.getTypeSubstitution() != null) {
                        	errorList.add(MessageFormat.format(Messages.getString("ControllerLogical.TypeSubstitutionAlreadyDefined"),
                                    cO0.getName()));
                        }

                    } else {
                        if (cO1.getTypeSubstitution() != null) {
                        	errorList.add(MessageFormat.format(Messages.getString("ControllerLogical.TypeSubstitutionAlreadyDefined"),
                                    cO1.getName()));
                        }
                    }
                }
                if (errorList.size() == 0) {
                    doIt(cV0, cV1);
                } else {
                        JOptionPane.showMessageDialog(getDesignPartView(), errorList.toArray(),
                                    title(), JOptionPane.ERROR_MESSAGE);
                }
            }

            // Returns to select mode after both success and failure, ending this two-click
            // request.
            select_SelectAction();
        }

        /**
         * Returns the top view of the first cell at the point only if that cell is a container
         * diagram cell; any other hit or empty space gives null.
         */
        protected ContainerView getContainerViewFor(final Point p) {

            Object ob = getDesignPartView().getWorkSpace().getFirstCellForLocation(p.getX(), p.getY());
            if (ob != null && ob instanceof ContainerDiagramCell) {
                return (ContainerView) ((ContainerDiagramCell) ob).getTopView();
            }
            return null;
        }

        /**
         * Works out which view is the subtype regardless of click order and records it as the
         * child view, with the supertype view as parent; e.g. clicking the supertype first makes
         * cV1 the child. Both models must be based on structured types, as pointsSelected ensures.
         */
        public void doIt(ContainerView cV0, ContainerView cV1) {

            ContainerObject co = null;
            ContainerObject child = null;
            ContainerObject preChild = null;
            ContainerObject preParent = null;
            ContainerView chTV = null;
            ContainerView parTV = null;

            if (cV0 != null) {
                preChild = (ContainerObject) cV0.getModel();
            }
            if (cV1 != null) {
                preParent = (ContainerObject) cV1.getModel();
            }
            if (preChild != null && preParent != null) {
                if (preChild.getBasedOnStructuredType() == preParent.getBasedOnStructuredType().getParentType()) {
                    child = preChild;
                    co = preParent;
                    chTV = cV1;
                    parTV = cV0;
                } else if (preChild.getBasedOnStructuredType().getParentType() == preParent.getBasedOnStructuredType()) {
                    co = preChild;
                    child = preParent;
                    chTV = cV0;
                    parTV = cV1;
                }

                // If neither object's type is the direct parent of the other's, nothing is
                // created.
                if (co != null && child != null) {
                    TypeSubstitution ts = getDesign().getLogicalDesign().createTypeSubstitution();
                    ts.setChildCV(chTV);
                    ts.setParentCV(parTV);
                    ts.addToAllDPVs();
                }
            }
        }

        /**
         * The workspace is named as the coordinate space for the collected points, the same
         * component that getContainerViewFor then queries with them.
         */
        @Override
        public Component getTargetCoordinateSpace() {
            return getDesignPartView().getWorkSpace();
        }
    }

    
    /**
     * Toggle action that starts a type-substitution pick; it keeps its own collector, separate
     * from the relation collector in eCollector.
     */
    class NewTypeSubstitution extends MDBAction {
        TypedElementCollector collector;
        private NewTypeSubstitution() {
            super(MenuUtils.getMnemonicStr(NEW_TYPE_SUBSTITUTION_CAPTION),
                  getConfiguration().getIcon("RAGGED_LINK_ICON",
                      getPreferredIconSize()));
            setMenuPath(OBJECT_LOGICAL_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(NEW_TYPE_SUBSTITUTION_CAPTION));
            setObjectAction(true);
        }

        public boolean isToggleButton() {
            return true;
        }
        
        public void doActionPerformed(ActionEvent e) {
            // Puts the workspace into this action's drawing mode with the line cursor and marks
            // this button as active in the toolbar.
            getDesignPartView().getWorkSpace().setDrawnObjectID(18);
            getDesignPartView().getWorkSpace().setCursor(Diagram.LINE_CURSOR);
            updateToolbar(this);
            // A pick still pending from a previous press is stopped before the new collector
            // starts listening.
            if (collector != null) {
                collector.stopWaiting();
            }
            // the new collector starts waiting for the two requested points
            collector = new TypedElementCollector();
        }
    }
    
    /**
     * Collects two clicks on entity cells and creates a relation of the requested type between
     * them, source first, target second, after validation.
     */
    public class EntityCollector implements PointsEnteredCallback {

        private GlassComponent glassComp = null;

        /**
         * A LogicalDesign relation-type constant; it can be downgraded from an identifying to a
         * non-identifying type while the clicks are processed.
         */
        private int relationType = 0;

        public EntityCollector(int nRelationType) {
            relationType = nRelationType;
            startCollecting();
        }
        
        public void startCollecting() {
            // The current selection is cleared before the two points are requested.
            getDesignPartView().getWorkSpace().clearSelection(); 
            collect();
        }

        private void collect() {

            // collect two entities
            glassComp = getDesignPartView().getGlassPane();
            glassComp.getPoints(this, 2);
        }

        public void stopWaiting() {
            if (glassComp != null) {
                glassComp.stopAll();
            }
        }

        @Override
        public void rectangleSelected(Rectangle r) {
            // not supported
        }

        @Override
        public void pointSelected(Point p) {
            // we need two points, not supported
        }

        /**
         * Validates the two picks into an error list; with no errors it may downgrade an
         * identifying type with a warning, creates the relation and can open its properties
         * dialog; errors are all shown together instead.
         */
        @Override
        public void pointsSelected(Point[] coll) {
                TVEntity sourceTVEntity = getTVEntityFor(coll[0]);
                TVEntity targetTVEntity = getTVEntityFor(coll[1]);
                List<String> errorList = new ArrayList<String>();

                Entity srcEntity = null;
                Entity trgEntity = null;

                if (sourceTVEntity != null) {
                    srcEntity = (Entity) sourceTVEntity.getModel();
                }
                if (targetTVEntity != null) {
                    trgEntity = (Entity) targetTVEntity.getModel();
                }

                if (sourceTVEntity == null) {
                	errorList.add(Messages.getString("ControllerLogical.NoSourceEntitySelected"));
                }
                if (targetTVEntity == null) {
                	errorList.add(Messages.getString("ControllerLogical.NoTargetEntitySelected"));
                }
                // A source entity based on a structured type must have a primary key.
                if (srcEntity != null) {
                    if (srcEntity.isBST() && srcEntity.getPK() == null) {
                    	errorList.add(Messages.getString("ControllerLogical.ParEntityShouldHavePK"));
                    }
                }
                if (srcEntity != null && trgEntity != null) {
                    if (srcEntity.getTypeSubstitution() != null || trgEntity.getTypeSubstitution() != null) {
                    	errorList.add(Messages.getString("ControllerLogical.EntityCannotParticipateFKRelationship"));
                    }
                    // Neither end of an identifying relation may be based on a structured type.
                    if ((srcEntity.isBST() || trgEntity.isBST())
                            && (LogicalDesign.ONE_TO_MANY_IDENTIFYING == relationType || LogicalDesign.ONE_TO_ONE_IDENTIFYING == relationType)) {
                        errorList.add(Messages.getString("ControllerLogical.EntityCannotBePartIdentifyingRelationship"));
                    }
                }

                // Accepts null entities and then adds nothing, so missing picks are reported only
                // by the checks above.
                checkFKPossibility(srcEntity, trgEntity, errorList);
                // An empty list means both clicks hit entity cells, so both entities are available
                // below.
                if (errorList.size() == 0) {
                    // A self-relation cannot be identifying; e.g. a one-to-many identifying
                    // request on one entity becomes one-to-many, a warning is shown and the
                    // relation is still created.
                    if (srcEntity == trgEntity && (LogicalDesign.ONE_TO_MANY_IDENTIFYING == relationType || LogicalDesign.ONE_TO_ONE_IDENTIFYING == relationType)) {
                        if (LogicalDesign.ONE_TO_MANY_IDENTIFYING == relationType) {
                            relationType = LogicalDesign.ONE_TO_MANY;
                        } else {
                            relationType = LogicalDesign.ONE_TO_ONE;
                        }
                        String errorMsg = Messages.getString("ControllerLogical.RecRelationshipCannotBeIdentifying");
                        JOptionPane.showMessageDialog(getDesignPartView(), errorMsg, Messages.getString("ControllerLogical.NewRelation"),
                                JOptionPane.WARNING_MESSAGE);
                    }
                    // A relation that would close a foreign-key path back to the source is
                    // likewise downgraded with a warning; if the self-relation check already
                    // downgraded the type, this one no longer matches and no second warning
                    // appears.
                    if (srcEntity.hasFK_Rel_PathTo(trgEntity) && (LogicalDesign.ONE_TO_MANY_IDENTIFYING == relationType || LogicalDesign.ONE_TO_ONE_IDENTIFYING == relationType)) {
                        if (LogicalDesign.ONE_TO_MANY_IDENTIFYING == relationType) {
                            relationType = LogicalDesign.ONE_TO_MANY;
                        } else {
                            relationType = LogicalDesign.ONE_TO_ONE;
                        }
                        String errorMsg = Messages.getString("ControllerLogical.CiclicRefWillBeCreated");
                        JOptionPane.showMessageDialog(getDesignPartView(), errorMsg, Messages.getString("ControllerLogical.NewRelation"),
                                JOptionPane.WARNING_MESSAGE);
                    }
                    Relation rel = createRelation(sourceTVEntity, targetTVEntity);
                    // Default self-reference bend points are added only when both ends are the
                    // same diagram entity and the view does not auto-route.
                    if (rel != null && sourceTVEntity == targetTVEntity && !sourceTVEntity.getDesignPartView().isAutoRoute()) {
                        rel.createDefaultSelfReferencePoints();
                    }

                    // The properties dialog opens, modal, only when the application settings ask
                    // for it on new objects.
                    if (rel != null && rel.getDesign().getAppView().getSettings().showPropertiesDialogOnNew()){
                    	RelationPropertiesDialogEx d = new RelationPropertiesDialogEx(getApplicationView(), rel);
                    	// The first-time flag is set before the dialog reads the relation's
                    	// properties.
                    	rel.setShowForFirstTime(true);
                        d.initProperties(rel);
                        d.setModal(true);
                        d.show();

                    }
                } else {
                		JOptionPane.showMessageDialog(getDesignPartView(), errorList.toArray(),
                                Messages.getString("ControllerLogical.NewRelation"), JOptionPane.ERROR_MESSAGE);
                }
            // Returns to select mode whether or not a relation was created.
            select_SelectAction();
        }

        /**
         * When both entities are based on structured types and the source has a primary key, each
         * OID attribute in that key requires the target to hold a reference attribute to the
         * source's structured type; the error is added once per OID attribute, so a key with one
         * OID attribute and no reference yields one error.
         */
        private void checkFKPossibility(Entity srcEntity, Entity trgEntity, List<String> errorList) {
            if (srcEntity != null && trgEntity != null) {
                if (trgEntity.isBST() && srcEntity.isBST()) {
                    KeyObject pk = srcEntity.getPK();
                    if (pk != null) {
                        Collection attrCollection = pk.getElementsCollection();
                        Iterator attr = attrCollection.iterator();
                        while (attr.hasNext()) {
                            Attribute attribute = (Attribute) attr.next();
                            if (attribute.isOid()) {
                                Attribute refAtt = trgEntity.getRefToStructurtedType(srcEntity.getBasedOnStructuredType(), srcEntity);
                                if (refAtt == null) {
                                	errorList.add(Messages.getString("ControllerLogical.ChildEntityDoesntHaveAttribute"));

                                }
                            }
                        }
                    }
                }

            }

        }

        /**
         * Returns the top view of the first cell at the point only when it is an entity diagram
         * cell; otherwise null.
         */
        private TVEntity getTVEntityFor(Point p) {

            Object ob = getDesignPartView().getWorkSpace().getFirstCellForLocation(p.getX(), p.getY());
            if (ob != null && ob instanceof EntityDiagramCell) {
                return (TVEntity) ((EntityDiagramCell) ob).getTopView();

            }
            return null;
        }

        /**
         * Creates the relation in the logical design, applies identifying-type settings, wires
         * entities and their diagram views, adds it to all views and finally connects its edge.
         */
        private Relation createRelation(TVEntity sourceTVEntity, TVEntity targetTVEntity) {

            ApplicationView.log(Messages.getString("ControllerLogical.CreateRelation"));
            Relation rel = getLogicalDesign().createRelation(relationType);
            // One-to-one identifying makes the source the dominant role and the target mandatory;
            // one-to-many identifying only makes the target mandatory.
            if (LogicalDesign.ONE_TO_ONE_IDENTIFYING == relationType) {
                rel.setDominantRole((Entity) sourceTVEntity.getModel());
                rel.setOptionalTarget(false);
            } else if (LogicalDesign.ONE_TO_MANY_IDENTIFYING == relationType) {
                rel.setOptionalTarget(false);
            }
            rel.setTargetEntity((Entity) targetTVEntity.getModel());
            rel.setSourceEntity((Entity) sourceTVEntity.getModel());
            rel.setSourceTV(sourceTVEntity);
            rel.setTargetTV(targetTVEntity);
            rel.addToAllDPVs();
            ((TVRelation) rel.getTopView()).addConnection();
            return rel;
        }

        @Override
        public Component getTargetCoordinateSpace() {
            return getDesignPartView().getWorkSpace();
        }
    }
    
    /**
     * Removes the selected objects from their arc; enabling is combined with canHandle, so it
     * stays disabled unless the logical design accepts the current selection and, for a
     * database-loaded design, the part is checked out by the current user.
     */
    class RemoveFromArc extends MDBAction {

        private RemoveFromArc() {
            super(MenuUtils.getMnemonicStr(REMOVE_FROM_ARC),
                  getConfiguration().getIcon("REMOVE_FROM_ARC_ICON",
                      getPreferredIconSize()));
            setMenuPath(OBJECT_LOGICAL_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(REMOVE_FROM_ARC));
            setObjectAction(true);
        }

        public void setEnabled(boolean state) {
            super.setEnabled(state && canHandle());
        }

        private boolean canHandle() {
            if (getDesign().isLoadFromDB() && !getDesignPartView().getDesignPart().isCheckedOutByMe()) {
                return false;
            }
            Object[] selectedObjects = getDesignPartView().getSelectedObjects();
            return getLogicalDesign().canRemoveFromArc(selectedObjects);
        }

        public void doActionPerformed(ActionEvent e) {
            Object[] selectedObjects = getDesignPartView().getSelectedObjects();
            getLogicalDesign().removeFromArc(selectedObjects);
            // After acting it disables itself until the next setEnabled call re-checks the
            // selection.
            setEnabled(false);
        }
    }

    /**
     * Adds the selected objects to an arc under the same checkout and selection rule as removal,
     * and disables itself after acting.
     */
    class AddToArc extends MDBAction {

        private AddToArc() {
            super(MenuUtils.getMnemonicStr(ADD_TO_ARC),
                  getConfiguration().getIcon("ADD_TO_ARC_ICON",
                      getPreferredIconSize()));
            setMenuPath(OBJECT_LOGICAL_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(ADD_TO_ARC));
            setObjectAction(true);
        }

        public void setEnabled(boolean state) {
            super.setEnabled(state && canHandle());
        }

        private boolean canHandle() {
            if (getDesign().isLoadFromDB() && !getDesignPartView().getDesignPart().isCheckedOutByMe()) {
                return false;
            }
            Object[] selectedObjects = getDesignPartView().getSelectedObjects();
            return getLogicalDesign().canAddToArc(selectedObjects);
        }

        public void doActionPerformed(ActionEvent e) {
            Object[] selectedObjects = getDesignPartView().getSelectedObjects();
            getLogicalDesign().addToArc(selectedObjects);
            setEnabled(false);
        }
    }
    
    /**
     * Creates an arc from the selected objects when the logical design accepts them, then disables
     * itself until the selection is re-checked.
     */
    class NewArc extends MDBAction {

        private NewArc() {
            super(MenuUtils.getMnemonicStr(NEW_ARC),
                  getConfiguration().getIcon("NEW_ARC_ICON",
                      getPreferredIconSize()));
            setMenuPath(OBJECT_LOGICAL_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(NEW_ARC));
            setObjectAction(true);
        }

        public void setEnabled(boolean state) {
            super.setEnabled(state && canHandle());
        }

        private boolean canHandle() {
            if (getDesign().isLoadFromDB() && !getDesignPartView().getDesignPart().isCheckedOutByMe()) {
                return false;
            }
            Object[] selectedObjects = getDesignPartView().getSelectedObjects();
            return getLogicalDesign().canCreateArc(selectedObjects);
        }

        public void doActionPerformed(ActionEvent e) {
            Object[] selectedObjects = getDesignPartView().getSelectedObjects();
            getLogicalDesign().createArc(selectedObjects);
            setEnabled(false);
        }
    }
    
    /**
     * The four relation actions differ only in their caption, icon and the relation-type constant
     * handed to the collector; all set the same drawing-mode value and line cursor.
     */
    class NewRelationOneToOne extends MDBAction {

        private NewRelationOneToOne() {
            super(MenuUtils.getMnemonicStr(NEW_1_TO_1_RELATION_CAPTION),
                  getConfiguration().getIcon("ONE_TO_1_RELATION_ICON",
                      getPreferredIconSize()));
            setMenuPath(OBJECT_LOGICAL_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(NEW_1_TO_1_RELATION_CAPTION));
            setObjectAction(true);
        }

        public boolean isToggleButton() {
            return true;
        }

        public void doActionPerformed(ActionEvent e) {

            getDesignPartView().getWorkSpace().setDrawnObjectID(1);
            getDesignPartView().getWorkSpace().setCursor(Diagram.LINE_CURSOR);
            updateToolbar(this);
            // The pending relation collector is stopped first so its glass-pane request ends
            // before a new one starts.
            if (eCollector!=null) eCollector.stopWaiting();
            eCollector = new EntityCollector(LogicalDesign.ONE_TO_ONE);
        }
    }
    
    class NewRelationOneToManyIdentifying extends MDBAction {

        private NewRelationOneToManyIdentifying() {
            super(MenuUtils.getMnemonicStr(NEW_1_TO_N_IDENTIFYING_RELATION_CAPTION),
                  getConfiguration().getIcon("ONE_TO_N_I_RELATION_ICON",
                      getPreferredIconSize()));
            setMenuPath(OBJECT_LOGICAL_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(NEW_1_TO_N_IDENTIFYING_RELATION_CAPTION));
            setObjectAction(true);
        }

        public boolean isToggleButton() {
            return true;
        }

        public void doActionPerformed(ActionEvent e) {

            getDesignPartView().getWorkSpace().setDrawnObjectID(1);
            getDesignPartView().getWorkSpace().setCursor(Diagram.LINE_CURSOR);
            updateToolbar(this);
            if (eCollector!=null) eCollector.stopWaiting();
            eCollector = new EntityCollector(LogicalDesign.ONE_TO_MANY_IDENTIFYING);
        }
    }
    
    class NewRelationOneToMany extends MDBAction {

        private NewRelationOneToMany() {
            super(MenuUtils.getMnemonicStr(NEW_1_TO_N_RELATION_CAPTION),
                  getConfiguration().getIcon("ONE_TO_N_RELATION_ICON",
                      getPreferredIconSize()));
            setMenuPath(OBJECT_LOGICAL_PATH);
            setObjectAction(true);
            setMnemonic(MenuUtils.getMnemonicKey(NEW_1_TO_N_RELATION_CAPTION));
        }

        public boolean isToggleButton() {
            return true;
        }

        public void doActionPerformed(ActionEvent e) {

            getDesignPartView().getWorkSpace().setDrawnObjectID(1);
            getDesignPartView().getWorkSpace().setCursor(Diagram.LINE_CURSOR);
            updateToolbar(this);
            if (eCollector!=null) eCollector.stopWaiting();
            eCollector = new EntityCollector(LogicalDesign.ONE_TO_MANY);
        }
    }
    
    class NewRelationManyToMany extends MDBAction {

        private NewRelationManyToMany() {
            super(MenuUtils.getMnemonicStr(NEW_M_TO_N_RELATION_CAPTION),
                  getConfiguration().getIcon("M_TO_N_RELATION_ICON",
                      getPreferredIconSize()));
            setMenuPath(OBJECT_LOGICAL_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(NEW_M_TO_N_RELATION_CAPTION));
            setObjectAction(true);
            
        }

        public boolean isToggleButton() {
            return true;
        }

        public void doActionPerformed(ActionEvent e) {

            getDesignPartView().getWorkSpace().setDrawnObjectID(1);
            getDesignPartView().getWorkSpace().setCursor(Diagram.LINE_CURSOR);
            updateToolbar(this);
            if (eCollector!=null) eCollector.stopWaiting();
            eCollector = new EntityCollector(LogicalDesign.MANY_TO_MANY);
        }
    }
    
    /**
     * Opens the engineering compare dialog for the current view's design part; enabled only when
     * the design is not database-loaded or is checked out by the current user, and bound to
     * Ctrl+Shift+F.
     */
    public class FWDEngineer extends MDBAction {

        private FWDEngineer() {
            super(MenuUtils.getMnemonicStr(FORWARD_ENGINEER_CAPTION),
                  getConfiguration().getIcon("FORWARD_ENGINEER_ICON",
                      getPreferredIconSize()));
            setMenuPath(DESIGN_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(FORWARD_ENGINEER_CAPTION));
            setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
        }

        public boolean addSeparatorAfter() {
            return true;
        }
        public boolean addToolbarSeparator() {
            return true;
        }

        public void setEnabled(boolean state) {
            super.setEnabled(state && canHandle());
        }

        private boolean canHandle() {
            if (getDesign().isLoadFromDB() && !getDesignPartView().getDesignPart().isCheckedOutByMe()) {
                return false;
            }
            return true;
        }

        public void doActionPerformed(ActionEvent e) {
        	
        	// Requires at least one open relational design; without one a warning is shown over
        	// the IDE main window and no dialog opens.
        	if(getDesign().getFirstOpenRelationalDesign()!=null) {

            
            EngineeringCompareDialog cmd = new EngineeringCompareDialog(getApplicationView(),
                    getApplicationView().getCurrentDPV().getDesignPart());
            // The dialog is modal, so this call returns only after the user closes it.
            cmd.setModal(true);
            cmd.show();
        	}
        	else JOptionPane.showMessageDialog(Ide.getMainWindow(), Messages.getString("ControllerLogical.NoRelModelsAvailable"), Messages.getString("ControllerLogical.Warning"), JOptionPane.WARNING_MESSAGE);
        }
    }
    
    /**
     * Creation and delete modes stop a pending relation collector, switch the workspace drawing
     * mode and cursor, and mark themselves in the toolbar; the click that follows is handled by
     * the workspace.
     */
    class NewNote extends MDBAction {
        
        private NewNote() {
            super(MenuUtils.getMnemonicStr(NEW_NOTE_CAPTION),
                  getConfiguration().getIcon("NOTE_ICON",
                      getPreferredIconSize()));
            setMenuPath(OBJECT_LOGICAL_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(NEW_NOTE_CAPTION));
            setObjectAction(true);            
        }
        
        public boolean isToggleButton() {        
            return true;
        }
        
        public void doActionPerformed(ActionEvent e) {
            if (eCollector!=null) eCollector.stopWaiting();
            getDesignPartView().getWorkSpace().setDrawnObjectID(5);
            getDesignPartView().getWorkSpace().setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
            updateToolbar(this);
        }
    }
    
    class NewEntityView extends MDBAction {
        
        private NewEntityView() {
            super(MenuUtils.getMnemonicStr(NEW_VIEW_CAPTION),
                  getConfiguration().getIcon("ENTITY_VIEW_ICON",
                      getPreferredIconSize()));
            setMenuPath(OBJECT_LOGICAL_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(NEW_VIEW_CAPTION));
            setObjectAction(true);            
        }
        
        public boolean isToggleButton() {        
            return true;
        }
        
        public void doActionPerformed(ActionEvent e) {
            if (eCollector!=null) eCollector.stopWaiting();
            getDesignPartView().getWorkSpace().setDrawnObjectID(19);
            getDesignPartView().getWorkSpace().setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
            updateToolbar(this);
        }
    }
    
    class NewEntity extends MDBAction {
        
        private NewEntity() {
            super(MenuUtils.getMnemonicStr(NEW_ENTITY_CAPTION),
                  getConfiguration().getIcon("ENTITY_ICON",
                      getPreferredIconSize()));
            setMenuPath(OBJECT_LOGICAL_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(NEW_ENTITY_CAPTION));
            setObjectAction(true);            
        }
        
        public boolean isToggleButton() {        
            return true;
        }
        
        public void doActionPerformed(ActionEvent e) {
            if (eCollector!=null) eCollector.stopWaiting();
            getDesignPartView().getWorkSpace().setDrawnObjectID(0);
            getDesignPartView().getWorkSpace().setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
            updateToolbar(this);
        }
    }
    
     /**
      * Same pattern as the creation modes, with the delete cursor instead of a crosshair.
      */
     class Delete extends MDBAction {
        
        private Delete() {
            super(MenuUtils.getMnemonicStr(DELETE_CAPTION),
                  getConfiguration().getIcon("DELETE_ICON",
                      getPreferredIconSize()));
            setMenuPath(OBJECT_LOGICAL_PATH);            
            setMnemonic(MenuUtils.getMnemonicKey(DELETE_CAPTION));
            setObjectAction(true);            
        }
        
        public boolean isToggleButton() {        
            return true;
        }
        
        public void doActionPerformed(ActionEvent e) {
            if (eCollector!=null) eCollector.stopWaiting();
            getDesignPartView().getWorkSpace().setDrawnObjectID(6);
            getDesignPartView().getWorkSpace().setCursor(Diagram.DELETE_CURSOR);
            updateToolbar(this);
        }
    }
    
    /**
     * Leaves any drawing mode: stops a pending relation collector, resets the drawing-mode value
     * and restores the default cursor.
     */
    class Select extends MDBAction {

        private Select() {
            super(MenuUtils.getMnemonicStr(SELECT_CAPTION),
                  getConfiguration().getIcon("SELECT_ICON",
                      getPreferredIconSize()));
            setMenuPath(OBJECT_LOGICAL_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(SELECT_CAPTION));
            setObjectAction(true);
        }

        public boolean isToggleButton() {
            return true;
        }

        public void doActionPerformed(ActionEvent e) {
            if (eCollector!=null) eCollector.stopWaiting();
            getDesignPartView().getWorkSpace().setDrawnObjectID(-1);
            getDesignPartView().getWorkSpace().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            updateToolbar(this);
        }
    }
}
