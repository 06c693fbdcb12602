/*
 * An undoable edit that sets which elements a group of diagram top views hide, and whether that
 * hiding applies to the current view only. The constructor picks the target views and the diagrams
 * to repaint. saveState then copies each view's hidden-element list and flag into a TVWrap.
 * applyUpdates gives every target view the same hidden list and flag and repaints, and
 * restoreObject puts back each view's own saved list and flag.
 */
package oracle.dbtools.crest.model.design.undo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.MultiShapedDesignObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;

public class ShowHideElementsEdit extends UpdateDO_Edit {

	Object[] topViews;
	/**
	 * Diagrams to repaint, each held once.
	 */
	List dpvs = new ArrayList();
	/**
	 * One TVWrap per target view.
	 */
	List savedItems = new ArrayList();
	/**
	 * A single list whose contents are copied into every target view's own hidden list.
	 */
	List hiddenElements;
	boolean hideElementsInCurrentViewOnly;
	
	public ShowHideElementsEdit(Object[] topViews, boolean hideElementsInCurrentViewOnly, List hiddenElements) {
		// Needs a non-empty array of TopView, since element 0 supplies the model for the base
		// edit.
		super(((TopView)topViews[0]).getModel());

		// When hiding is not limited to the current view, it spreads to all views of a
		// multi-shaped object. In current-view-only mode dpvs holds the diagrams of the
		// given views only.
		if(hideElementsInCurrentViewOnly){
			for(int i= 0; i < topViews.length; i++){
				DesignPartView dpv = ((TopView)topViews[i]).getDesignPartView();
				if(!(dpvs.contains(dpv))){
					dpvs.add(dpv);
				}
			}
			this.topViews = topViews;			
		}else{
			this.topViews = getAllTopViews(topViews);						
		}

		this.hiddenElements = hiddenElements;
		this.hideElementsInCurrentViewOnly = hideElementsInCurrentViewOnly;
		// Runs after topViews is final, so one snapshot exists for each view that applyUpdates
		// will change.
		saveState();
	}

	protected void restoreObject() {
		for (Iterator it = savedItems.iterator(); it.hasNext();) {
			TVWrap wrap = (TVWrap)it.next();
			// Each view gets back its own list and flag, not a shared value.
			wrap.tv.setHideElementsInCurrentOnly(wrap.hideElementsInCurrentViewOnly);
			wrap.tv.getHiddenElements().clear();
			wrap.tv.getHiddenElements().addAll(wrap.hiddenElements);
		}
	}
	
	private void saveState(){
		for(int i= 0; i < topViews.length; i++){
			TopView tv = (TopView)topViews[i];
			TVWrap wrap = new TVWrap();
			wrap.tv = tv;
			wrap.hideElementsInCurrentViewOnly = tv.isHideElementsInCurrentOnly();
			// copy, since the view's own list is cleared when the edit is applied
			wrap.hiddenElements.addAll(tv.getHiddenElements());
			savedItems.add(wrap);
		}		
	}
	
	public void applyUpdates() {
		// The two branches differ only in the flag passed to setHideElementsInCurrentOnly.
		if(hideElementsInCurrentViewOnly){
			for(int i= 0; i < topViews.length; i++){
				TopView tv = (TopView)topViews[i];
				tv.setHideElementsInCurrentOnly(true);
				tv.getHiddenElements().clear();
				tv.getHiddenElements().addAll(hiddenElements);
			}
		}else{
			for(int i= 0; i < topViews.length; i++){
				TopView tv = (TopView)topViews[i];
				tv.setHideElementsInCurrentOnly(false);
				tv.getHiddenElements().clear();
				tv.getHiddenElements().addAll(hiddenElements);
			}
		}
		if(topViews.length>0){
			for (Iterator it = dpvs.iterator(); it.hasNext();) {
				DesignPartView dpv = (DesignPartView) it.next();
				dpv.repaint();
			}			
		}
		
	}

	public String getRedoPresentationName() {
		// In widened mode, topViews[0] is the first view after widening, so the name comes from
		// that view's model.
		TopView initial = (TopView)topViews[0];
		return "Redo Show / Hide Elements in " + initial.getModel().toString();		
	}

	public String getUndoPresentationName() {
		TopView initial = (TopView)topViews[0];
		return "Undo Show / Hide Elements in " + initial.getModel().toString();		
	}

	
	private Object[] getAllTopViews(Object[] views){
		List list = new ArrayList();
		for(int i= 0; i < views.length; i++){
			TopView tv = (TopView)views[i];
			DesignObject m = tv.getModel();
			if(m instanceof MultiShapedDesignObject){
				list.addAll(((MultiShapedDesignObject)m).getAllTopViews());
			}else{
				list.add(tv);
			}
		}

		// A diagram holding several of the views is added only once.
		for (Iterator it = list.iterator(); it.hasNext();) {
			TopView tv = (TopView) it.next();
			if(!(dpvs.contains(tv.getDesignPartView()))){
				dpvs.add(tv.getDesignPartView());
			}
		}
		
		return list.toArray();
		
	}
	
	/**
	 * Snapshot of one view's hidden elements and current-only flag.
	 */
	class TVWrap{
		TopView tv;
		List hiddenElements = new ArrayList();
		boolean hideElementsInCurrentViewOnly;
	}

}
