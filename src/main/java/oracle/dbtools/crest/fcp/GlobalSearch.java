/*
 * Provides the search box shown in the IDE toolbar and opens or refreshes the global search
 * results view. Depending on the application settings, a search runs on every edit of the box or
 * only when Enter is released. runSearch clears the results when the box is blank. Otherwise, once
 * the text is long enough or is exactly "*", it either creates a GlobalSearchDockable or reuses
 * the one the dock station already holds under its view id, and runs the search there.
 */
package oracle.dbtools.crest.fcp;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.search.GlobalSearchPanel;
import oracle.dbtools.crest.swingui.search.JSearchTextField;
import oracle.ide.Ide;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.Dockable;

public class GlobalSearch  {
	private JSearchTextField searchBox = null;
	private final DockStation dockStation = DockStation.getDockStation();
	private JPanel mainPanel;
	private SearchAsUTypeListener sutListener;
	private EnterKeyListener ekl;
	private ApplicationView appView;
	
	public GlobalSearch(ApplicationView appView){
		this.appView = appView;
		initializeToolbar();
		mainPanel = new JPanel(new BorderLayout());
		// initializeToolbar must run first, because it is the code that creates searchBox.
		mainPanel.add(searchBox, BorderLayout.CENTER);

	}

	private void initializeToolbar() {
		searchBox = new JSearchTextField(false, true);
		// This first height is provisional, because getGUI resizes the box again.
		searchBox.setPreferredSize(new Dimension(200, Ide.getToolbar().getHeight()));
		sutListener = new SearchAsUTypeListener();
		ekl = new EnterKeyListener();
		// Reads appView's settings, so the constructor must assign appView before it calls this
		// method.
		setSearchManner(appView.getSettings().isSearchAsUType());
	}

	/**
	 * Each mode removes the other mode's listener, so that switching modes leaves only the chosen
	 * trigger active.
	 */
	public void setSearchManner(boolean isSearchAsUType) {
		if (isSearchAsUType) {
			searchBox.removeKeyListener(ekl);
			searchBox.getDocument().addDocumentListener(sutListener);
		} else {
			searchBox.getDocument().removeDocumentListener(sutListener);
			searchBox.addKeyListener(ekl);
		}
	}

	public JPanel getGUI() {
		int height = Ide.getToolbar().getHeight();
		// Below 11 pixels, for example a toolbar not yet laid out with height 0, the panel falls
		// back to 250 by 20.
		if(height > 10){
			mainPanel.setMaximumSize(new Dimension(250,height));
			mainPanel.setMinimumSize(new Dimension(250,height));
			mainPanel.repaint();
		}else{
			mainPanel.setMaximumSize(new Dimension(250,20));
			mainPanel.setMinimumSize(new Dimension(250,20));
			mainPanel.repaint();
		}
		// The box takes the same height, so it is not as flat as a toolbar not laid out yet.
		searchBox.setPreferredSize(new Dimension(200, mainPanel.getMaximumSize().height));
		return mainPanel;
	}

	
	
	/**
	 * Every insertion, removal or attribute change in the box's document starts a search.
	 */
	private class SearchAsUTypeListener implements DocumentListener {

		@Override
		public void insertUpdate(DocumentEvent pE) {
			runSearch();
			
		}

		@Override
		public void removeUpdate(DocumentEvent pE) {
			runSearch();
			
		}

		@Override
		public void changedUpdate(DocumentEvent pE) {
			runSearch();			
		}
	}
	
	private class EnterKeyListener extends KeyAdapter {
		@Override
		public void keyReleased(KeyEvent pE) {
			// Searching on key release means the typed text is already in the document.
			if(pE.getKeyCode() == KeyEvent.VK_ENTER){
				runSearch();
			}
		}
	}
		
	private void runSearch(){
		GlobalSearchPanel searchPanel = null;
		Dockable existinView = null;
		
		existinView = dockStation.getDockable(GlobalSearchDockable.VIEW_ID);
		// Text made only of spaces counts as empty: an open results view is reset, and no new view
		// is opened.
		if(searchBox.getText().trim().equals(""))
		{
			if(existinView != null){
				searchPanel = (GlobalSearchPanel)((GlobalSearchDockable) existinView).getGUI();
				searchPanel.resetItems(searchBox);				
			}
			return;
		}
		// The length check uses the untrimmed text. With a start setting of 3, "ab" does nothing
		// and "abc" searches, while "*" searches regardless of the setting.
		if(searchBox.getText().length()>=appView.getSettings().getSearchAsUTypeStart() || searchBox.getText().equals("*")){			
			if(existinView == null){
				GlobalSearchDockable searchDockable = new GlobalSearchDockable();
				searchPanel = (GlobalSearchPanel) searchDockable.getGUI();
				searchPanel.resetItems(searchBox);
				searchPanel.find();
				searchDockable.show();
				
			}else if(existinView instanceof GlobalSearchDockable){
				GlobalSearchDockable searchDockable = (GlobalSearchDockable) existinView;
				searchPanel = (GlobalSearchPanel) searchDockable.getGUI();
				searchPanel.resetItems(searchBox);
				searchPanel.find();
				// The view is activated only when it is hidden, so a visible results view is
				// updated in place.
				if(!searchDockable.isVisible()){
					dockStation.activateDockable(searchDockable);
				}
			}
		}
	}


}
