/*
 * An undoable edit that gives a set of diagram top views one format (custom colors and fonts, or
 * the default look) and can put each view's earlier format back. The constructor picks the target
 * views. Without custom format, a view whose model is multi-shaped is widened to all views of that
 * model, and their diagrams are collected. With custom format, the given views are kept and only
 * the first view's diagram is recorded. saveState snapshots each target view into a TVWrap before
 * anything changes. applyUpdates writes the new format and restoreObject writes the snapshots
 * back, and both repaint the recorded diagrams.
 */
package oracle.dbtools.crest.model.design.undo;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.MultiShapedDesignObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.FontObject;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;

public class FormatTV_Edit extends UpdateDO_Edit {

	/**
	 * Views that are edited and snapshotted, possibly widened from the views passed in.
	 */
	Object[] topViews;
	/**
	 * Views exactly as passed in, used only to build the undo and redo names.
	 */
	Object[] initialViews;
	/**
	 * Diagrams repainted after apply and restore.
	 */
	List dpvs = new ArrayList();
	/**
	 * One TVWrap per entry of topViews, filled by saveState.
	 */
	List savedItems = new ArrayList();
	List fonts;
	boolean useCustomFormat;
	boolean useDefault;
	Color bgColor;
	Color fgColor;
	/**
	 * Expects a non-empty array of TopView, since element 0 supplies the model for the base edit.
	 */
	public FormatTV_Edit(Object[] topViews, boolean useCustomFormat, boolean useDefaultColor
			, Color bgColor, Color fgColor, List fonts) {
		super(((TopView)topViews[0]).getModel());
		this.initialViews = topViews;
		if(!useCustomFormat){
			this.topViews = getAllTopViews(topViews);			
		}else{
			this.topViews = topViews;
			if(topViews.length >0){
				dpvs.add(((TopView)topViews[0]).getDesignPartView());
			}
		}

		this.fonts = fonts;
		this.useCustomFormat = useCustomFormat;
		this.useDefault = useDefaultColor;
		this.bgColor = bgColor;
		this.fgColor = fgColor;
		// Must run after topViews is set and before any apply, so the snapshots hold the format
		// from before the edit.
		saveState();
	}
		
	public Object[] getTopViews(){
		return topViews;
	}
	
	public String getRedoPresentationName() {
		// The name follows the selection, not the widened list: two selected views give the group
		// name, and one view gives its own name.
		if(initialViews.length > 1){
			return "Redo Format Group Of Objects";								
		}else if(initialViews.length == 1){
			TopView initial = (TopView)initialViews[0];
			return "Redo Format "+initial.toString();						
		}
		return "Redo Format";
	}

	public String getUndoPresentationName() {
		if(initialViews.length > 1){
			return "Undo Format Group of Objects";								
		}else if(initialViews.length == 1){
			TopView initial = (TopView)initialViews[0];
			return "Undo Format "+initial.toString();						
		}
		return "Undo Format";
	}

	public void applyUpdates() {
		// The default branch clears both colors and every font on each view.
		if(useDefault){
			for(int i= 0; i < topViews.length; i++){
				TopView tv = (TopView)topViews[i];
				tv.setUseCustomFormat(false);
				tv.setUseDefaultColor(true);
				tv.setBackgroundColor(null);
				tv.setForegroundColor(null);
				tv.getEditableFonts().clear();
			}
		}else{
			for(int i= 0; i < topViews.length; i++){
				TopView tv = (TopView)topViews[i];
				tv.setUseCustomFormat(true);
				tv.setUseDefaultColor(false);
				tv.setBackgroundColor(bgColor);
				tv.setForegroundColor(fgColor);
			}
			// With an empty fonts list, each view keeps the fonts it already has.
			if(fonts.size() > 0){
				for(int i= 0; i < topViews.length; i++){
					TopView tv = (TopView)topViews[i];
					// The font list is cleared for every view, but new fonts are added only when
					// the model implements EditableFonts.
					tv.getEditableFonts().clear();
					if(tv.getModel() instanceof EditableFonts){						
						for (Iterator it = fonts.iterator(); it.hasNext();) {							
							FontObject fon = (FontObject) it.next();
							tv.getEditableFonts().add(fon.copy());
						}
					}
 				}							
			}			
		}
		// Repaints only when there is at least one target view.
		if(topViews.length>0){
			for (Iterator it = dpvs.iterator(); it.hasNext();) {
				DesignPartView dpv = (DesignPartView) it.next();
				dpv.repaint();
			}			
		}
	}

	protected void restoreObject() {
		for (Iterator it = savedItems.iterator(); it.hasNext();) {
			TVWrap wrap = (TVWrap)it.next();
			// The custom-format flag comes from the snapshot in both branches, while a
			// default-color snapshot is restored with null colors.
			if(wrap.useDefault){
				wrap.tv.setUseCustomFormat(wrap.useCustomFormat);
				wrap.tv.setUseDefaultColor(true);
				wrap.tv.setBackgroundColor(null);
				wrap.tv.setForegroundColor(null);				
			}else{
				wrap.tv.setUseCustomFormat(wrap.useCustomFormat);
				wrap.tv.setUseDefaultColor(false);
				wrap.tv.setBackgroundColor(wrap.bgColor);
				wrap.tv.setForegroundColor(wrap.fgColor);
			}
			// Fonts are only put back for models that implement EditableFonts, which matches the
			// check in saveState.
			if(wrap.tv.getModel() instanceof EditableFonts){
				restoreFonts(wrap.tv, wrap.fonts);
			}			
		}
		if(topViews.length>0){
			for (Iterator it = dpvs.iterator(); it.hasNext();) {
				DesignPartView dpv = (DesignPartView) it.next();
				dpv.repaint();
			}			
		}

	}
	
	/**
	 * Reads each target view's current flags, colors and, for EditableFonts models, fonts into the
	 * wrapper's own list.
	 */
	private void saveState(){
		for(int i= 0; i < topViews.length; i++){
			TopView tv = (TopView)topViews[i];
			TVWrap wrap = new TVWrap();
			wrap.useCustomFormat = tv.useCustomFormat();
			wrap.useDefault = tv.useDefaultColor();
			wrap.bgColor = tv.getBackgroundColor();
			wrap.fgColor = tv.getForegroundColor();
			wrap.tv = tv;
			if(tv.getModel() instanceof EditableFonts){
				saveFonts(tv, wrap.fonts);
			}
			savedItems.add(wrap);
		}
		
		
	}
	
	// Expands multi-shaped objects to all their views and collects the diagrams to repaint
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
		
		// Each diagram is added to dpvs only once, however many of its views are in the list.
		for (Iterator it = list.iterator(); it.hasNext();) {
			TopView tv = (TopView) it.next();
			if(!(dpvs.contains(tv.getDesignPartView()))){
				dpvs.add(tv.getDesignPartView());
			}
		}
		
		return list.toArray();
		
	}
	
	

	/**
	 * Snapshot of one view's format, taken before the edit.
	 */
	class TVWrap{
		TopView tv;
		boolean useCustomFormat;
		boolean useDefault;
		Color bgColor;
		Color fgColor;
		List fonts = new ArrayList();
	}
}
