/*
 * A Swing panel, shown in its own frame, where the user picks a relational site and a subview,
 * generates DDL text into a plain-text editor, searches or clears that text, and saves it to a
 * .sql or .ddl file. Each component is built on first call of its getter and then cached in a
 * field, so the constructor builds the editor, the header panel and the bottom panel once. The
 * Generate button sends the chosen site to either a selection dialog or a generation-options
 * dialog, and both receive this editor. close() uses the stored selection dialog to restore
 * preserved DDL selections before disposing the frame.
 */
package oracle.dbtools.crest.swingui.ddl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;
import javax.swing.text.StyledEditorKit;

import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v12c.StorageDesignOraclev12c;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k8.StorageDesignSqlServerv2k8;
import oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v97.StorageDesignUDBv9;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.ddl.models.DDLSelectionDialog;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;
import oracle.ide.cmd.FileOpenHistory;
import oracle.ide.config.EnvironOptions;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.net.URLChooser;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFilter;

public class DDLFileMakerEditor extends CustomDialog {

    /**
     * Fetched from the application view on the first call to getDDLFileMaker() and reused after
     * that.
     */
    private DDLFileMaker fileMaker;
    /**
     * This class never assigns this field, so close() runs its preservation step only when some
     * caller has set it.
     */
    public  StorageDesign storageDesign = null;
    /**
     * Holds the selection dialog most recently opened by Generate, so that close() can pass its
     * tables and lists to the restore step.
     */
    private DDLSelectionDialog  selectionDialog;  
    /**
     * The frame that hosts this panel, created on the first call to getDialog().
     */
    private JFrame dialog;
	private JTextPane editor;
    private JPanel headerPanel;
    private JPanel bottomPanel;
    private JComboBox storageDesignCombo;
    private JComboBox designSubViewCombo;
    private JButton clearButton;
    private JButton findButton;
    private FindDialog findDialog;
    /**
     * Refers to this instance, so anonymous listeners can hand the outer editor to other dialogs
     * through getDdlFileMakerEditor().
     */
    private DDLFileMakerEditor ddlFileMakerEditor = this;
    private JButton generateButton;
    private JButton saveButton;
	/**
	 * Static, so every editor instance shares it: the parent folder of the last file chosen for
	 * saving, used as the chooser's start folder next time.
	 */
	private static File lastFolder = null;
	private static final Logger LOGGER = new Logger( DDLFileMakerEditor.class );

	private JScrollPane scrollPane;
	
	/**
	 * Bound to Ctrl+F in getDialog(), and it does the same thing as the Find button.
	 */
	private Action actionFind = new AbstractAction() {
		@Override
        public void actionPerformed(@SuppressWarnings("unused")  ActionEvent e) {		    	
	    	getFindDialog().showFind(getEditorPane());
		}
	}; 
	

	/**
	 * The editor pane has to exist before the scroll pane wraps it; the header and bottom panels
	 * then build their combos and buttons through their own lazy getters.
	 */
	public  DDLFileMakerEditor(ApplicationView base) {
	    super(base);
	    setBackground(Color.white);    
	    setLayout(new BorderLayout());
	    
	    scrollPane = new JScrollPane(getEditorPane());
	    add(getHeaderPanel(), BorderLayout.NORTH);
	    add(scrollPane, BorderLayout.CENTER);
	    add(getBottomPanel(), BorderLayout.SOUTH);
    }
    
	/**
	 * The text pane is set to plain text and then given a StyledEditorKit, which replaces the kit
	 * chosen for that content type; a monospaced font keeps DDL columns lined up.
	 */
	public JEditorPane getEditorPane() {
		if (editor == null) {
			editor = new JTextPane();
			editor.setContentType("text/plain"); //$NON-NLS-1$
			editor.setEditorKit(new StyledEditorKit());
			editor.setFont(new Font("Courier New", Font.PLAIN, 12)); //$NON-NLS-1$
		}
		return editor;
	}
	

	/**
	 * The file maker comes from the application view, so its content is kept there; the status bar
	 * owner is set only on the first fetch.
	 */
	public DDLFileMaker getDDLFileMaker() {
		if ( fileMaker == null ) {
		    fileMaker = getApplicationView().getDDLFileMaker();
		    fileMaker.setStatusBarOwner(getApplicationView());
		}
		return fileMaker;
	}
	
    /**
     * Builds the frame once, installs this panel as its content pane and registers the Ctrl+F
     * binding, all inside the null check so none of it is repeated.
     */
    @Override
    public Window getDialog() {    	
        if (dialog == null) {
            dialog = new JFrame(Messages.getString("DDLFileMakerEditor.DDLFileEditor")); //$NON-NLS-1$
            dialog.setContentPane(this);
            dialog.setSize(780, 600);
        	dialog.setIconImage(getApplicationView().getFrame().getIconImage());
        	setDefaultActions(this, true);
        	
            // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets Ctrl+F work while focus is in the editor or
            // in any other child of this panel.
            int tick = WHEN_ANCESTOR_OF_FOCUSED_COMPONENT;
            KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK, false);
            
            this.getInputMap(tick).put(key, "KEY_FIND"); //$NON-NLS-1$
            getActionMap().put("KEY_FIND", actionFind); //$NON-NLS-1$
        	
        	
            // Centering runs after setSize so that the position is computed from the final 780 by
            // 600 size.
            CommonUtil.centerOnScreen(dialog);
        }
        return dialog;
    }
    
    /**
     * Calling this creates the frame if it does not exist yet.
     */
    public void setDialogVisible( boolean b ) {
    	getDialog().setVisible(b);
    }
    
    /**
     * Components are added in order to a left-aligned FlowLayout, so this order is the
     * left-to-right order on screen.
     */
    public JPanel getHeaderPanel() {
    	if (headerPanel == null) {
    		headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    		
    		//transformation comboBox
    		headerPanel.add(getStorageDesignCombo());
    		
    		//subSet comboBox
    		headerPanel.add(getDesignSubViewCombo());
    		
    		//generateButton
    		headerPanel.add(getGenerateButton());
    		
    		//find button
    		headerPanel.add(getFindButton());
    	    
    	    //clear button
    		headerPanel.add(getClearButton());
    	}
    	return headerPanel;
    }
    
    /**
     * Close calls close(), so DDL selections are preserved before the frame is disposed; Help uses
     * the action that the base dialog provides.
     */
    public JPanel getBottomPanel() {
    	if ( bottomPanel == null ) {
    		bottomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    		
    		//save button
			bottomPanel.add(getSaveButton());

    	    //close button
    	    JButton close = new JButton(Messages.getString("DDLFileMakerEditor.Close")); //$NON-NLS-1$
            close.setMnemonic('C');
            close.setPreferredSize(MessageDialogs.BUTTON_SIZE);
            close.addActionListener(new ActionListener() {
				@Override
                public void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {
				    close();
				}    	    	
    	    });
    	    bottomPanel.add(close);

    	    //help button
            JButton help = new JButton(getHelpAction());
            help.setMnemonic('H');
            help.setPreferredSize(MessageDialogs.BUTTON_SIZE);
            bottomPanel.add(help);
    	}
    	return bottomPanel;
    }
    
	/**
	 * Expects getStorageDesignCombo() to have run already, because this method uses the field
	 * directly. Changing the selection through the model fires the combo's listener, so refilling
	 * it can empty the DDL content.
	 */
	public void updateRDBMSSitesComboBox() {
		storageDesignCombo.removeAllItems();
		RDBMSSite[] rdbmsSites = getDesign().getRDBMSSiteSet().toSiteArray();
		for (int i = 0; i < rdbmsSites.length; i++) {
			storageDesignCombo.addItem(rdbmsSites[i]);
		}
	}

	/**
	 * When the combo exists it is refilled in place and stays in the header; otherwise a new combo
	 * is built from the same list of main view and subviews and cached.
	 */
	public void updateDesignSubViewComboBox() {
		if (designSubViewCombo != null) {
			designSubViewCombo.removeAllItems();
			DesignPartView [] views = getDesign().getRelationalDesign().getMainViewAndSubViews();
			for (int i = 0; i < views.length; i++) {
				designSubViewCombo.addItem(views[i]);
			}			
		} else {
			DesignPartView [] views = getDesign().getRelationalDesign().getMainViewAndSubViews();
			designSubViewCombo = new JComboBox<Object>(views);
			designSubViewCombo.setMaximumRowCount(20);
		}
	}
    
	/**
	 * The combo lists the design's current sites. Any change of selection empties the file maker
	 * and shows the emptied text, so the editor never keeps DDL from the site that was selected
	 * before.
	 */
	public JComboBox getStorageDesignCombo() {
		if (storageDesignCombo == null) {
			RDBMSSite[] rdbmsSites = getDesign().getRDBMSSiteSet().toSiteArray();
			storageDesignCombo = new JComboBox<Object>(rdbmsSites);
			storageDesignCombo.setMaximumRowCount(20);
			storageDesignCombo.addActionListener(new ActionListener() {
				@Override
                public void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {
					getDDLFileMaker().clearContent();
					getEditorPane().setText(getDDLFileMaker().getContent());
				}
			});
			storageDesignCombo.setPreferredSize(new Dimension(200, 23));
		}
		return storageDesignCombo;
	}

	/**
	 * The combo lists the main view followed by its subviews; picking one sets it as the design's
	 * selected subview, which later generation can read from the design.
	 */
	public JComboBox getDesignSubViewCombo() {
		if (designSubViewCombo == null) {
			DesignPartView [] typedArray = getDesign().getRelationalDesign().getMainViewAndSubViews();
			this.designSubViewCombo = new JComboBox<Object>(typedArray);
            designSubViewCombo.setMaximumRowCount(20);
            
            designSubViewCombo.addActionListener(new ActionListener() {
				@Override
                public void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {

					DesignPartView selectedSubView = (DesignPartView) designSubViewCombo.getSelectedItem();
					getDesign().setSelectedSubView( selectedSubView );
				}
			});
			
            designSubViewCombo.setPreferredSize(new Dimension(200, 23));
            designSubViewCombo.setToolTipText(Messages.getString("DDLFileMakerEditor.SelectSubView")); //$NON-NLS-1$
		}
		return designSubViewCombo;
	}

	/**
	 * Returns null before the combo has been built; after that it returns the name of the selected
	 * view.
	 */
	public String getSelectedDesignSubViewName() {
		if (designSubViewCombo == null) {
			return null;
		}
		return ((DesignPartView) designSubViewCombo.getSelectedItem()).getName(); 
	}
	
	/**
	 * Records the site in the file maker, selects it in the combo and retitles the frame as the
	 * fixed label followed by the site's text. The model only fires when the item differs from the
	 * current one, so in the Generate path, where the item is already selected, the content is
	 * kept.
	 */
	public void setStorageDesignSelection(Object item) {
		getDDLFileMaker().setStorageDesign(item);
		getStorageDesignCombo().getModel().setSelectedItem(item);
		((JFrame) getDialog()).setTitle(new StringBuffer(Messages.getString("DDLFileMakerEditor.DDLFileEditorS")).append(item).toString()); //$NON-NLS-1$
		repaint();
	}
	
	/**
	 * Empties the file maker, then shows its now empty content, so the editor and the file maker
	 * stay in step.
	 */
	public JButton getClearButton() {
		if (clearButton == null) {
			clearButton = new JButton(Messages.getString("DDLFileMakerEditor.Clear")); //$NON-NLS-1$
			clearButton.setMnemonic('L');
			clearButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			clearButton.addActionListener(new ActionListener() {
				@Override
                public void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {
					getDDLFileMaker().clearContent();
					getEditorPane().setText(getDDLFileMaker().getContent());
				}
			});
			clearButton.setToolTipText(Messages.getString("DDLFileMakerEditor.ClearAllDDLContent")); //$NON-NLS-1$
		}
		return clearButton;
	}

	/**
	 * Opens the same find dialog as Ctrl+F, aimed at the editor pane.
	 */
	public JButton getFindButton() {
		if (findButton == null) {
			findButton = new JButton(Messages.getString("DDLFileMakerEditor.Find")); //$NON-NLS-1$
			findButton.setMnemonic('F');
			findButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			findButton.addActionListener(new ActionListener() {
				@Override
                public void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {
					getFindDialog().showFind(getEditorPane());
				}
			});
			findButton.setToolTipText(Messages.getString("DDLFileMakerEditor.Find")); //$NON-NLS-1$
		}
		return findButton;
	}

	/**
	 * Generate makes the selected site the design's selected site and then chooses a dialog: one
	 * of the twelve listed storage design class names, or a storage design that is not open, leads
	 * to DDLSelectionDialog; any other site leads to DDLGenerationOptions.
	 */
	public JButton getGenerateButton() {
		if (generateButton == null) {
			generateButton = new JButton(Messages.getString("DDLFileMakerEditor.Generate")); //$NON-NLS-1$
			generateButton.setMnemonic('G');
			generateButton.setPreferredSize(MessageDialogs.BUTTON_SIZE_EX);
			generateButton.addActionListener(new ActionListener() {
				@Override
                public void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {
					RDBMSSite rdbmsSite = (RDBMSSite) getStorageDesignCombo().getSelectedItem();
					
					//setSelectedRDBMSSite
					getDesign().getRelationalDesign().setSelectedRDBMSSite(rdbmsSite);
                    // This also creates the frame if needed and retitles it with the site.
                    setStorageDesignSelection(rdbmsSite);
					StorageDesign rtd = getDesign().getStorageDesign(rdbmsSite);
					String storageDesignClassType = rdbmsSite.getType().getStorageDesignClassName();
	                if (storageDesignClassType.equals(SD_DB2_70)
	                        || storageDesignClassType.equals(SD_DB2_80)
	                        || storageDesignClassType.equals(SD_ORACLE_9i)
	                        || storageDesignClassType.equals(SD_ORACLE_10g)
	                        || storageDesignClassType.equals(SD_ORACLE_11g)
	                        || storageDesignClassType.equals(SD_ORACLE_12c)
	                        || storageDesignClassType.equals(SD_UDB_71)
	                        || storageDesignClassType.equals(SD_UDB_81)
	                        || storageDesignClassType.equals(SD_UDB_9)
	                        || storageDesignClassType.equals(SD_SQLSERVER_2k)
	                        || storageDesignClassType.equals(SD_SQLSERVER_2k5)
	                        || storageDesignClassType.equals(SD_SQLSERVER_2k8)
	                        || !rtd.isOpen()) {	                	
	                	// Kept in a field so that close() can restore selections into this
	                	// dialog's tables.
	                	selectionDialog = new DDLSelectionDialog(getApplicationView(), rtd, getDdlFileMakerEditor()); 
	                	selectionDialog.showDialog();
					} else {
						new DDLGenerationOptions(getApplicationView(), getDesign(),
					            (RDBMSSite) getStorageDesignCombo().getSelectedItem(), getDdlFileMakerEditor())
					            .getDialog().setVisible(true);
					}
				}
			});
			generateButton.setToolTipText(Messages.getString("DDLFileMakerEditor.GenerateNewDDL")); //$NON-NLS-1$
		}
		return generateButton;
	}


	
	/**
	 * Delegates to saveLocalCopy(), which asks for the target file and reports the outcome.
	 */
	public JButton getSaveButton() {
		if (saveButton == null) {			
			saveButton = new JButton(Messages.getString("DDLFileMakerEditor.Save")); //$NON-NLS-1$
			saveButton.setMnemonic('S');
			saveButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			saveButton.addActionListener(new ActionListener() {
				@Override
                public void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {
					saveLocalCopy();
				}
			});
			saveButton.setToolTipText(Messages.getString("DDLFileMakerEditor.SaveDDLContent")); //$NON-NLS-1$
		}
		return saveButton;
	}
		
	/**
	 * The find dialog is created once with the frame as its owner. At the same time the editor's
	 * caret is replaced, once, by one that hides itself on focus loss and copies the old blink
	 * rate.
	 */
	private FindDialog getFindDialog() {
		if (findDialog == null) {
			// Keep ref to the main frame of the interactive dialog
			findDialog = new FindDialog((Frame)getDialog());
			/**
			 * Hide editor rectangle, making feel to have the focus once the
			 * dialog appears.
			 */
			Caret fakeCaret = new DefaultCaret() {
				@Override
	            public void focusLost(@SuppressWarnings("unused") FocusEvent e) {
					this.setVisible(false);
				}
			};
			fakeCaret.setBlinkRate(editor.getCaret().getBlinkRate());
			editor.setCaret(fakeCaret);
		}
		// Set on every call, so text read with getText() uses a single newline per line break and
		// its character positions match the document's positions.
		editor.getDocument().putProperty("__EndOfLine__", "\n");   //$NON-NLS-1$ //$NON-NLS-2$
		return findDialog;
	}

	
	/**
	 * Asks for a target file and writes the editor text to it. The chooser starts in the last used
	 * folder, else in the default save path from the settings, else in the user's home directory.
	 */
	public void saveLocalCopy() {
		try {
			// Accepts names ending in .sql or .ddl in any case, and directories so the user can
			// browse; toString gives the label for the filter.
			URLFilter urlFilter = new URLFilter() {
				@Override
				public boolean accept(URL url) {
					File file = new File(url.getPath());
					return file.getName().toLowerCase().endsWith(".sql") || //$NON-NLS-1$
							file.getName().toLowerCase().endsWith(".ddl") || //$NON-NLS-1$
							file.isDirectory();
				}

				@Override
                public String toString() {
					return Messages.getString("DDLFileMakerEditor.DDLFiles"); //$NON-NLS-1$
				}
			};
			URLChooser fileChooser = DialogUtil.newURLChooser();
			fileChooser.clearChooseableURLFilters();
			fileChooser.setSelectionScope(0);
			fileChooser.setSelectionMode(0);
			fileChooser.setShowJarsAsDirs(false);
			fileChooser.setURLFilter(urlFilter);
			
			if (lastFolder != null) {
				fileChooser.setSelectedURL(URLFactory.newDirURL(lastFolder));
			} else {				
				String defaultDir = getApplicationView().getSettings().getDefaultSavePath();
				if (defaultDir != null && defaultDir.length() > 0) {
					fileChooser.setSelectedURL(URLFactory.newDirURL(defaultDir));				
				} else {
					URL homeDirURL = getApplicationView().getUserHomeDirectory();
					if (homeDirURL != null) {
						fileChooser.setSelectedURL(homeDirURL);
					}
				}
			}
			int accept = fileChooser.showSaveDialog(Ide.getMainWindow(), Messages.getString("DDLFileMakerEditor.SaveDDLLocally")); //$NON-NLS-1$
	
			// 0 means the user approved the save dialog
			if (accept == 0) {
				File selectedFile  = new File(fileChooser.getSelectedURL().getPath());
				if (selectedFile != null) {
					// The folder is remembered and recorded in the open history before the write,
					// so declining the overwrite still changes where the next save starts.
					lastFolder = selectedFile.getParentFile();
					FileOpenHistory history = FileOpenHistory.getInstance();
					history.updateFileHistory(lastFolder.toURI().toURL());
					// The success message appears only when the helper returns true, that is,
					// after a write that was confirmed or needed no confirmation.
					if (saveLocalCopy(selectedFile)) {
						JOptionPane.showMessageDialog(getDialog(), Messages.getString("DDLFileMakerEditor.ExportedOk")); //$NON-NLS-1$
					}
				}
			}
		} catch (IOException ioe) {
			 // Write failures are logged and shown with their message; any other Throwable below
			 // is shown but not logged.
			 LOGGER.error("", ioe); //$NON-NLS-1$
	         JOptionPane.showMessageDialog(getDialog(), new Object[] {Messages.getString("DDLFileMakerEditor.CanNotWriteToFile"), ioe.getMessage()}, Messages.getString("DDLFileMakerEditor.WriteError"), JOptionPane.ERROR_MESSAGE);
		}catch (Throwable th) {
            JOptionPane.showMessageDialog(getDialog(), new Object[] {Messages.getString("DDLFileMakerEditor.UnexpectedError"), th.getMessage()}, Messages.getString("DDLFileMakerEditor.WriteError"), JOptionPane.ERROR_MESSAGE);
		}
	}

    private boolean saveLocalCopy(File file) throws IOException {
    	// An existing file needs confirmation. Any answer but Yes (No, or the question closed)
    	// returns false, so the caller shows no success message.
    	if ( file.exists() ) {
    	    int rc = JOptionPane.showConfirmDialog(
    		    getDialog(),
		      MessageFormat.format(Messages.getString("DDLFileMakerEditor.FileExists"), file.getAbsolutePath()), Messages.getString("DDLFileMakerEditor.Warning"), //$NON-NLS-1$ //$NON-NLS-2$
    		        JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE, getConfiguration().getIcon( "SAVE_ICON", 32 ));
    	    if ( rc != JOptionPane.YES_OPTION ) {
    			return false;
    		}
    	}
    	
    	// The text is read before any file work, so what is written is the editor content at the
    	// moment of saving.
    	String ddlText = getEditorPane().getText();
    	// Creates missing parent folders; createNewFile does nothing when the file already exists,
    	// and the stream below then truncates it.
    	file.getParentFile().mkdirs();
    	file.createNewFile();
		// The file is encoded with the encoding set in the IDE's environment options, not with the
		// platform default.
		EnvironOptions eoData = (EnvironOptions) Ide.getSettings().getData("environment-options"); //$NON-NLS-1$
    	FileOutputStream fileWriter = new FileOutputStream(file);
    	try {
    	// Closing the writer flushes the encoded text; the finally closes the underlying stream
    	// even when creating the writer or writing fails.
    	OutputStreamWriter streamWriter = new OutputStreamWriter(fileWriter, eoData.getEncoding());
        streamWriter.write(ddlText);
        streamWriter.close();
    	} finally {
    		fileWriter.close();
    	}
    	return true; 
    }

    /**
     * Returns this instance; used by the anonymous listeners above.
     */
    public DDLFileMakerEditor getDdlFileMakerEditor() {
		return ddlFileMakerEditor;
	}
    
    public JScrollPane getScrollPane() {
    	return scrollPane;
    }
    
    // referenced from actionPerformed(..) of 'Close' JButton
    @Override
    protected void close() {
        //Preserve DDLGenerationOptions before closing the dialog.
    	
        if (storageDesign != null) {
            // Restoration runs only when the design is set to preserve DDL generation options and
            // a DDL selection has been loaded.
            if (storageDesign.getDesign().getDLSettings().isPreserveDDLGenerationOptions()
            && storageDesign.getAppView().getXMLTransformationManager().getDDLSelectionLoaded()) {               
            	//Restore not selected nodes and tables
                if (storageDesign.getAppView().getXMLTransformationManager().restoreDDLSelectionForDesign(storageDesign
                    .getDesign(), this, selectionDialog.insertionTable, selectionDialog.tbSubstitution, 
                    selectionDialog.tbObjectTypes, selectionDialog.dropableList) ) {
            		// The selection dialog is refreshed only when the restore reports success.
            		selectionDialog.refreshAllAfterDDLSelectionsLoading();
            	}
                // These three flags are reset whether or not the restore succeeded, so the next
                // editing session starts with none of them set.
                storageDesign.getAppView().getXMLTransformationManager().setSaveSelectionsBLPS(false);
				storageDesign.getAppView().getXMLTransformationManager().setDDLGenerated(false);
				storageDesign.getAppView().getXMLTransformationManager().setDDLSelectionLoaded(false);
			}
        }                  
        // Disposing releases the frame; a later getDialog() call returns this same frame object,
        // because the field is not cleared.
        getDialog().dispose();   	
    }
    
    @Override
    protected String getHelpIndex() {
        return "DDL_FILE_EDITOR_DIALOG"; //$NON-NLS-1$
    }
    
    //referenced from the generate button's action listener
    private static final String SD_DB2_70 = StorageDesignDB2v70.RDBMS_TYPE.getStorageDesignClassName();
    private static final String SD_DB2_80 = StorageDesignDB2v80.RDBMS_TYPE.getStorageDesignClassName();
    private static final String SD_ORACLE_9i = StorageDesignOraclev9i.RDBMS_TYPE.getStorageDesignClassName();
    private static final String SD_ORACLE_10g = StorageDesignOraclev10g.RDBMS_TYPE.getStorageDesignClassName();
    private static final String SD_ORACLE_11g = StorageDesignOraclev11g.RDBMS_TYPE.getStorageDesignClassName();
    private static final String SD_ORACLE_12c = StorageDesignOraclev12c.RDBMS_TYPE.getStorageDesignClassName();
    private static final String SD_UDB_71 = StorageDesignUDBv71.RDBMS_TYPE.getStorageDesignClassName();
    private static final String SD_UDB_81 = StorageDesignUDBv81.RDBMS_TYPE.getStorageDesignClassName();
    private static final String SD_UDB_9 = StorageDesignUDBv9.RDBMS_TYPE.getStorageDesignClassName();
    private static final String SD_SQLSERVER_2k = StorageDesignSqlServerv2k.RDBMS_TYPE.getStorageDesignClassName();
    private static final String SD_SQLSERVER_2k5 = StorageDesignSqlServerv2k5.RDBMS_TYPE.getStorageDesignClassName();
    private static final String SD_SQLSERVER_2k8 = StorageDesignSqlServerv2k8.RDBMS_TYPE.getStorageDesignClassName();

}
