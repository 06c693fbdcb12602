/*
 * A docking window that shows global search results in a GlobalSearchPanel. Each instance
 * registers itself as the factory for its view type and answers every view id with itself. The
 * panel is created lazily on the first getGUI call and reused after that. install docks the window
 * next to the IDE log window.
 */
package oracle.dbtools.crest.fcp;

import java.awt.Component;

import javax.swing.Icon;

import oracle.dbtools.crest.swingui.search.GlobalSearchPanel;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockableFactory;
import oracle.ide.docking.DockableWindow;
import oracle.ide.docking.DockingParam;
import oracle.ide.help.HelpInfo;
import oracle.ide.layout.ViewId;
import oracle.ide.log.LogManager;

public class GlobalSearchDockable extends DockableWindow implements DockableFactory {
	private static final String VIEW_TYPE = "DM_GLOBAL_SEARCH";
	private final DockStation dockStation = DockStation.getDockStation();
	public final static ViewId VIEW_ID = new ViewId(VIEW_TYPE);
	private HelpInfo helpInfo;
	private GlobalSearchPanel _gui;


	public GlobalSearchDockable() {
		super(VIEW_TYPE);
		// Every construction registers the new instance as the factory for this view type.
		DockStation.getDockStation().registerDockableFactory(VIEW_TYPE, this);
	}

	/**
	 * Builds the panel once, on first use, and returns the same panel on every later call.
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

	
	protected GlobalSearchPanel createGUI() {
		GlobalSearchPanel panel = new GlobalSearchPanel();
		panel.createGUI();

		return panel;
	}

	public String getTitleName() {
		return Messages.getString("GlobalSearchDockable.Results"); //$NON-NLS-1$
	}
	
	public String getTabName() {
		return getTitleName();
	}	
	
	public HelpInfo getHelpInfo() {
		if (helpInfo == null) {
			// The help topic is created on first request and cached.
			helpInfo = new HelpInfo("FIND_DIALOG");
		}

		return helpInfo;
	}
	
	/**
	 * Returns null until getGUI has created the panel.
	 */
	public GlobalSearchPanel get_gui() {
		return _gui;
	}

	@Override
	public Dockable getDockable(ViewId pViewId) {
		return this;
	}
	
	public void install() {
	      DockStation dockStation = DockStation.getDockStation();
	      DockingParam param = new DockingParam();
	      param.setPosition(LogManager.getIdeLogWindow(), 4);
	      dockStation.dock(this, param);		
	}
	
	/**
	 * Closes the dockable it is given, which need not be this one.
	 */
	public void closeView(GlobalSearchDockable dockable){
		dockStation.close(dockable);
	}


}
