/*
 * A pinnable view that holds a SearchPanel, registering itself as the factory for its view type.
 * The view id's name is read as a sequence number. The panel is built lazily on the first getGUI
 * call. The title shows the panel's current model and design, or a generic find title when there
 * is no panel or model.
 */
package oracle.dbtools.crest.fcp;

import java.awt.Component;

import javax.swing.Icon;

import oracle.dbtools.crest.swingui.search.SearchPanel;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockableFactory;
import oracle.ide.docking.DockingParam;
import oracle.ide.help.HelpInfo;
import oracle.ide.layout.ViewId;
import oracle.ide.log.LogManager;
import oracle.ide.view.AbstractPinnable;
import oracle.ide.view.View;

public class SearchDockable extends AbstractPinnable implements DockableFactory {
	public static final String VIEW_TYPE = "DM_SEARCH";
	private final DockStation dockStation = DockStation.getDockStation();
	private HelpInfo helpInfo;
	private SearchPanel _gui;
	private int viewSequence;


	public SearchDockable(ViewId view) {
		super(view.getId());
		DockStation.getDockStation().registerDockableFactory(VIEW_TYPE, this);
		// The view name must be a decimal integer string, or Integer.valueOf throws
		// NumberFormatException.
		viewSequence = Integer.valueOf(view.getName());
	}

	/**
	 * Creates the panel once and reuses it afterwards; get_gui returns null until this has run.
	 */
	public final Component getGUI() {
		if (_gui == null) {
			_gui = createGUI();
		}
		return _gui;
	}
	
	@Override
	public Icon getTabIcon() {
		return Icons.getSearchIcon();
	}

	
	protected SearchPanel createGUI() {
		SearchPanel panel = new SearchPanel();
		panel.createGUI();
		return panel;
	}

	public String getTitleName() {
		if(_gui != null){
			if(_gui.getCurrentModel()!= null){
				// For a model named "HR" in a design named "Sales", the title is "HR (Sales)".
				return _gui.getCurrentModel().getName()+" (" +_gui.getCurrentModel().getDesign().getName()+")";
			} else {
				return Messages.getString("SearchDockable.Find"); //$NON-NLS-1$
			}
		}else{
			return Messages.getString("SearchDockable.Find"); //$NON-NLS-1$
		}
	}
	
	
	@Override
	protected boolean isViewSupported(View pView) {
			return true;
		}

	public String getTabName() {
		return getTitleName();
	}	
	
	public HelpInfo getHelpInfo() {
		if (helpInfo == null) {
			helpInfo = new HelpInfo("FIND_DIALOG");
		}

		return helpInfo;
	}
	
	public SearchPanel get_gui() {
		return _gui;
	}

	@Override
	public Dockable getDockable(ViewId pViewId) {
		return this;
	}


	
	/**
	 * Docks next to the IDE log window, using the same placement as GlobalSearchDockable.
	 */
	public void install() {
	      DockingParam param = new DockingParam();
	      param.setPosition(LogManager.getIdeLogWindow(), 4);
	      dockStation.dock(this, param);		
	}
	
	public int getViewSequence(){
		return viewSequence;
	}
	
	/**
	 * Closes the dockable it is given, which need not be this one.
	 */
	public void closeView(SearchDockable dockable){
		dockStation.close(dockable);
	}


}
