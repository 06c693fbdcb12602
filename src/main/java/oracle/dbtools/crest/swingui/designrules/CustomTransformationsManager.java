/*
 * Edits, saves, applies, debugs, imports and exports the custom scripts whose purpose is
 * "transformation", in a Swing dialog built over an application view and a design part. The
 * constructor builds the widgets in init and only then fills customTransformationsContainerList
 * with copy() of each matching entry of the application's shared rule list; the table model reads
 * that list directly. A selection listener moves script, library and method between the editor
 * widgets and currentTransformation. The saved flag is cleared by any edit and gates Apply, Export
 * and closing. Save swaps the working list into the shared list and persists it.
 */
package oracle.dbtools.crest.swingui.designrules;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.script.ScriptEngineManager;
import javax.script.ScriptException;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.dbtools.crest.model.MDConfiguration;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.designrules.DRCustomScript;
import oracle.dbtools.crest.model.designrules.DRLibrary;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.transformations.ApplyCustomTransformation;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.string.StringUtilities;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.cmd.FileOpenHistory;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.net.URLChooser;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFilter;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextAction;
import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.ImporterTopLevel;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.tools.debugger.SwingGui;
import org.mozilla.javascript.tools.shell.Global;
import org.mozilla.javascript.tools.shell.Main;
import org.mozilla.javascript.tools.shell.ShellContextFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Overrides close, getDialog, getHelpIndex and canClose from CustomDialog; the panel itself
 * becomes the content pane of the dialog built in getDialog.
 */
public class CustomTransformationsManager extends CustomDialog{

	private static final long serialVersionUID = 908911503909816768L;
	
	public static final int MR_CANCEL = 0;

	public static final int MR_OK = 1;

	/**
	 * Prefix of generated names: generateName appends "_" and a counter, giving for example
	 * "Tr_3".
	 */
	private final String NAME = "Tr";
	
	/**
	 * Name under which the design part is bound for scripts. loadCustomTS and setValueAt store it
	 * as each entry's variable, column 4 shows it, and DebugAction puts it in both the shell
	 * global and the evaluation scope.
	 */
	String MODEL = "model";

	/**
	 * Created lazily by getDialog. canClose uses it as the parent of its confirmation, where it is
	 * still null if getDialog was never called.
	 */
	private JDialog dialog;

	/**
	 * Design part the dialog was opened on. Scripts with object "relational" run on it when it is
	 * a RelationalDesign, otherwise on its design's relational design; every other object value
	 * runs on the logical design.
	 */
	private DesignPart dp;

	/**
	 * Working list: row i of the table is entry i here, and the model, the selection listener and
	 * all actions read and change it directly. Its contents only reach allCR on Save or import.
	 */
	public List <DRCustomScript> customTransformationsContainerList;
	
	private JTable customTransformationsTable;
	
	public JButton bnSave;
	
	public JButton bnApply;
	
	public JButton bnDebug;
	
	public JButton bnClose;
	
	private JButton btImport;
	
	private JButton btExport;

	private JButton btnAddCustomTransformation;
	
	private JButton btnRemoveCustomTransformation;
	
	/**
	 * Entry whose script is in the editor. The selection listener reassigns it, after first
	 * writing the editor widgets back into the previous value. It stays null until a row is first
	 * selected.
	 */
	private DRCustomScript currentTransformation;

	/**
	 * Kept across generateName calls; see there how it grows.
	 */
	private int cgCounter = 0;
	
	/**
	 * Source of the add and remove toolbar icons.
	 */
	private GUIConfiguration configuration = GUIConfiguration.getInstance();

	private JSplitPane mainPanel;

	/**
	 * False after any edit. Apply and Export refuse to run while it is false, Save sets it back to
	 * true, and canClose asks before discarding.
	 */
	private boolean saved = true;

	/**
	 * Disabled, and so read-only, whenever a library is chosen, because it then shows the
	 * library's script rather than the entry's own.
	 */
	private RSyntaxTextArea scriptEditor;

	private ApplicationView appView;

	/**
	 * Handed to each entry created by the add button.
	 */
	private ScriptEngineManager scriptEngineManager;
	
	/**
	 * Lists the functions of the chosen library; it is emptied when the blank library item is
	 * chosen.
	 */
	private JComboBox cbMethod = new JComboBox();
	
	private JComboBox cbLibrary;

	/**
	 * Target of import and export. The export action sets it just before calling exportTS, and the
	 * import action overwrites it with the chosen file.
	 */
	private File file;
	
	/**
	 * True only while the selection listener sets cbLibrary and cbMethod itself, so their
	 * listeners do not mark the dialog unsaved.
	 */
	private boolean autoChanged = false;

	private JComboBox obCombo;
	
	private JComboBox engCombo;
	
	/**
	 * Engine names known to the application. An entry whose engine name is not in this list gets
	 * state "err".
	 */
	private ArrayList allEngines;
	
	/**
	 * Static, so the last import and export folders are remembered across instances of this
	 * dialog.
	 */
	private static File lastImpFolder = null;
	
	private static File lastExpFolder = null;
	
	/**
	 * The application's list of custom scripts of every purpose. Save and import change it in
	 * place.
	 */
	private ArrayList<DRCustomScript> allCR;

	private static final Logger LOGGER = new Logger(CustomTransformationsManager.class);

	/**
	 * False while DebugAction evaluates a script; Apply and Debug are only enabled while it is
	 * true.
	 */
	private boolean debugEnabled = true;

	
	
	/**
	 * The UIManager key is set before init creates the editor. init must run before loadCustomTS,
	 * which needs the table, the editor and bnSave to exist.
	 */
	public CustomTransformationsManager(ApplicationView appView, DesignPart dp, ScriptEngineManager scriptEngineManager) {
		super(appView);
		this.appView = appView;
		this.dp = dp;
		this.scriptEngineManager = scriptEngineManager;
		UIManager.put("TextArea.inactiveForeground", Color.BLACK);
		allEngines = appView.getScriptEngines();
		allCR = appView.getCustomDesignRules();
		init();
		loadCustomTS();
	}

	/**
	 * Builds a vertical split: the table with its add/remove toolbar on top; below it the library
	 * and method combos, the script editor and the action buttons. Some listeners refer to buttons
	 * and the editor created later in this method, which works because they only fire once the
	 * dialog is in use.
	 */
	private void init() {
		JPanel top = new JPanel(new BorderLayout());
		JPanel bottom = new JPanel(new BorderLayout());
		bottom.setBorder(BorderFactory.createTitledBorder(Messages.getString("CustomTransformationsManager.Script")));
		mainPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT,top, bottom);
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		mainPanel.setDividerLocation(200);
		// Created here, before the model, which reads it on every call.
		customTransformationsContainerList = new ArrayList<DRCustomScript>();
		customTransformationsTable = new JTable(new CustomTransformationModel());
		customTransformationsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);		
		customTransformationsTable.setDefaultRenderer(Object.class, new SelectedDRRenderer());
		// Column 0 holds the 1-based row number and is not editable.
		TableColumn col = customTransformationsTable.getColumnModel().getColumn(0);
		col.setWidth(30);
		col.setMaxWidth(30);
		// One field serves as the name editor and carries the key listener that marks the dialog
		// unsaved.
		JTextField tf = new JTextField();
		TableColumn tc = customTransformationsTable.getColumnModel().getColumn(1);
		tc.setWidth(220);
		tc.setMaxWidth(1000);
		tc.setCellEditor(new TFCellEditor(tf));	
		// The object column offers only "logical" and "relational".
		obCombo = new JComboBox(new DefaultComboBoxModel(getObjecTypes().toArray()));
		TableColumn co = customTransformationsTable.getColumnModel().getColumn(2);
		co.setWidth(120);
		co.setMaxWidth(120);
		co.setCellEditor(new DefaultCellEditor(obCombo));
		// Engine choices come from the same application call that fills allEngines.
		engCombo = new JComboBox(new DefaultComboBoxModel(appView.getScriptEngines().toArray()));
		TableColumn ceng = customTransformationsTable.getColumnModel().getColumn(3);
		ceng.setWidth(300);
		ceng.setMaxWidth(300);
		ceng.setCellEditor(new DefaultCellEditor(engCombo));
		TableColumn cheader = customTransformationsTable.getColumnModel().getColumn(4);
		cheader.setWidth(100);
		cheader.setMaxWidth(100);
		// the state column is only kept in the model
		TableColumn cst = customTransformationsTable.getColumnModel().getColumn(5);
		// Removing the view column leaves model column 5 in place. Code reading the state must
		// therefore use getModel().getValueAt, not the table's view-indexed getValueAt. View
		// columns 0 to 4 still match model columns 0 to 4.
		customTransformationsTable.getColumnModel().removeColumn(cst);
		// Any typed key in the name field marks the dialog unsaved, even when TFCellEditor later
		// rejects the edit.
		tf.addKeyListener(new KeyListener() {
			
			@Override
			public void keyTyped(KeyEvent e) {
				saved = false;
				bnSave.setEnabled(true);	
			}
			
			@Override
			public void keyReleased(KeyEvent e) {				
			}
			
			@Override
			public void keyPressed(KeyEvent e) {			
			}
		});
		// Marks the dialog unsaved only when the chosen object differs from the value already in
		// the selected row, so re-selecting the same item changes nothing.
		obCombo.addItemListener(new ItemListener() {		
			@Override
			public void itemStateChanged(ItemEvent e) {
				String curr = (String) customTransformationsTable.getValueAt(customTransformationsTable.getSelectedRow(), 2);		
				String sel = (String)obCombo.getSelectedItem();
				if(curr != null && sel != null){
					if(!curr.equals(sel)){			
						bnSave.setEnabled(true);
						saved = false;
					}
				}					
			}
		});
		// Same rule for the engine, which is view column 3.
		engCombo.addItemListener(new ItemListener() {			
			@Override
			public void itemStateChanged(ItemEvent e) {
				String curr = (String) customTransformationsTable.getValueAt(customTransformationsTable.getSelectedRow(), 3);		
				String sel = (String) engCombo.getSelectedItem();
				if(curr != null && sel != null){
					if(!curr.equals(sel)){						
						bnSave.setEnabled(true);
						saved = false;
					}
				}
			}
		});		
		customTransformationsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {				
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// No selection, as after clearSelection in the remove action: every action tied to
				// a row is disabled.
				int currRow = customTransformationsTable.getSelectedRow(); 
				if (currRow == -1) {
					btnRemoveCustomTransformation.setEnabled(false);
					bnApply.setEnabled(false);
					bnSave.setEnabled(false);
					bnDebug.setEnabled(false);
					scriptEditor.setEnabled(false);
				} else {	
					// Before switching rows, the editor's script, method and library are written
					// back into the previously selected transformation, so edits survive a change
					// of selection. While a library is selected the editor shows the library's
					// script, which is not kept as the transformation's own. This must run before
					// currentTransformation is reassigned below.
					if (currentTransformation != null) {
						if ("".equals(cbLibrary.getSelectedItem())) {
							currentTransformation.setScript(scriptEditor.getText());
						}
						currentTransformation.setFunction((String) cbMethod.getSelectedItem());				
						currentTransformation.setLibrary(null);
						for (DRLibrary dr : appView.getCustomLibraries()) {
							if (dr.getName().equals(cbLibrary.getSelectedItem())) {
								currentTransformation.setLibrary(dr);
								break;
							}
						}
					}
					// Reads from the model's list, which is customTransformationsContainerList
					// itself.
					currentTransformation = ((CustomTransformationModel)customTransformationsTable.getModel()).getCustomTransformationsContainerList().get(currRow);
					// When the entry has a library, the editor shows that library's script
					// read-only and Debug stays off.
					boolean scriptApply = true;
					String library = currentTransformation.getLibrary() != null ? currentTransformation.getLibrary().getName() : "";
			        if (library != null && !"".equals(library)) {
			        	 scriptApply =  false;
			        	}				
					scriptEditor.setText("");
					scriptEditor.setText(currentTransformation.getScript());					
					// set highlighting depending on engine
					if(currentTransformation != null){
						String eng = currentTransformation.getEngineName();
						if(eng != null){
							eng = eng.toUpperCase();
						}
						if(eng != null && eng.indexOf("RHINO") > -1){
							scriptEditor.setSyntaxEditingStyle(org.fife.ui.rsyntaxtextarea.SyntaxConstants.SYNTAX_STYLE_JAVASCRIPT);
							bnDebug.setEnabled(debugEnabled);
						}else if(eng != null && eng.indexOf("RUBY") > -1){
							scriptEditor.setSyntaxEditingStyle(org.fife.ui.rsyntaxtextarea.SyntaxConstants.SYNTAX_STYLE_RUBY);
						}else{
							scriptEditor.setSyntaxEditingStyle(org.fife.ui.rsyntaxtextarea.SyntaxConstants.SYNTAX_STYLE_JAVASCRIPT);
						}
						
						// Debug is offered only for Rhino engines, and only when the entry has no
						// library and no debug run is active.
						if(eng != null && eng.indexOf("RHINO") > -1){
			                bnDebug.setEnabled(scriptApply && debugEnabled);
						}else{
							bnDebug.setEnabled(false);							
						}
					}					
					scriptEditor.setCaretPosition(0);
					// The library is set before the method because the library listener refills
					// cbMethod with that library's functions; the method can only be selected once
					// it is in the list.
					autoChanged = true;
					cbLibrary.setSelectedItem(currentTransformation.getLibrary() != null ? currentTransformation.getLibrary().getName() : "");
				    cbMethod.setSelectedItem(currentTransformation.getFunction());
				    autoChanged = false;
					btnRemoveCustomTransformation.setEnabled(true);
					bnApply.setEnabled(debugEnabled);
					// Selecting a row does not change saved, so unsaved edits made on another row
					// keep Save enabled.
					bnSave.setEnabled(saved ? false : true);
					// Recomputes Debug from cbLibrary, which now matches the entry's library.
					resetDebugButton();
					scriptEditor.setEnabled(scriptApply ? true : false);
				}
			}
		});	
		
        top.add(createCustomTransformationsToolbarPanel(), BorderLayout.NORTH);  
        JScrollPane scroller = new JScrollPane(customTransformationsTable);
        scroller.setPreferredSize(new Dimension(300,100));
        top.add(scroller, BorderLayout.CENTER);
        
        JPanel library = new JPanel(new FlowLayout(FlowLayout.CENTER));
        JLabel lbLibrary = new JLabel(Messages.getString("CustomTransformationsManager.Library"));
        lbLibrary.setPreferredSize(new Dimension(70,20));
        // The first item is the blank entry meaning "no library"; see getLibraries.
        this.cbLibrary = new JComboBox(getLibraries().toArray());
        cbLibrary.setPreferredSize(new Dimension(250,20));
        // Acts only on SELECTED events, since each change also fires a DESELECTED event for the
        // old item. A named library refills cbMethod with its functions and shows its script
        // read-only. The blank item empties cbMethod and brings back the current entry's own
        // script for editing.
        cbLibrary.addItemListener(new ItemListener(){
        	@Override
        	public void itemStateChanged(ItemEvent e) {
        		if(e.getStateChange() == ItemEvent.SELECTED){
	        		String lib = (String) e.getItem();
		        	if(lib != ""){
		        		cbMethod.removeAllItems();
		        		for(DRLibrary dril : appView.getCustomLibraries()){
		        			if(dril.getName().equals(lib)){
		        				Iterator it = dril.getFunctions().iterator();
			        			while(it.hasNext()){
			        				cbMethod.addItem(it.next());
			        			}
			        			scriptEditor.setText("");
			        			scriptEditor.setText(dril.getScript());
			        			scriptEditor.setCaretPosition(0);	
			        			scriptEditor.setEnabled(false);
			        			break;
		        			}
		        		}
		        		cbMethod.updateUI();
		        		bnApply.setEnabled(debugEnabled);
		        	}else if(lib == ""){
		        		cbMethod.removeAllItems();
		        		cbMethod.updateUI();
		        		scriptEditor.setText("");
		        		scriptEditor.setText(currentTransformation.getScript());
		        		scriptEditor.setCaretPosition(0);
		        		scriptEditor.setEnabled(true);
		        	}
	        		// Changes made by the user mark the dialog unsaved; changes made by the
	        		// selection listener do not.
	        		if(!autoChanged){
	        			saved = false;
		    			bnSave.setEnabled(true);
	        		}
	        	}
        	}
        });
        
        // When the user picks another method, the dialog is marked unsaved.
        cbMethod.addItemListener(new ItemListener(){
        	@Override
        	public void itemStateChanged(ItemEvent e) {
        		if(e.getStateChange() == ItemEvent.SELECTED){
	        		if(!autoChanged){
	        			saved = false;
		    			bnSave.setEnabled(true);
	        		}
        		}
        	}
        });
        JLabel lbMethod = new JLabel(Messages.getString("CustomTransformationsManager.Method"));
        lbMethod.setPreferredSize(new Dimension(70,20));
        cbMethod.setPreferredSize(new Dimension(250,20));
        library.add(lbLibrary);
        library.add(cbLibrary);
        library.add(lbMethod);
        library.add(cbMethod);
        bottom.add(library, BorderLayout.NORTH);
        
        // Starts disabled; the selection listener enables it once a row without a library is
        // selected.
        scriptEditor = new RSyntaxTextArea();
        scriptEditor.setEnabled(false);
        scriptEditor.setSyntaxEditingStyle(org.fife.ui.rsyntaxtextarea.SyntaxConstants.SYNTAX_STYLE_JAVASCRIPT);         
        scriptEditor.setCodeFoldingEnabled(true);
        scriptEditor.setAntiAliasingEnabled(true);         
        scriptEditor.setHyperlinksEnabled(true);
        // Activated links in the script open in the desktop browser when the platform supports it.
        // URI and I/O failures are ignored.
        HyperlinkListener hl = new HyperlinkListener() {
			
			@Override
			public void hyperlinkUpdate(HyperlinkEvent e) {				
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {

					try {
						if (Desktop.isDesktopSupported()) {
							Desktop desktop = Desktop.getDesktop();
							try {
								desktop.browse(e.getURL().toURI());
							} catch (URISyntaxException urisex) {

							}
						}
					} catch (IOException ex) {

					}
				}
			}
		};
		scriptEditor.addHyperlinkListener(hl);
		// keyPressed fires for every key, including caret and modifier keys, so any key pressed in
		// the editor marks the dialog unsaved.
		scriptEditor.addKeyListener(new KeyListener() {
			
			@Override
			public void keyTyped(KeyEvent e) {
				
			}
			
			@Override
			public void keyReleased(KeyEvent e) {
				
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				saved = false;
			    bnSave.setEnabled(true);				
			}
		});
        RTextScrollPane sp2 = new RTextScrollPane(scriptEditor);
        sp2.setPreferredSize(new Dimension(300, 550));
        bottom.add(sp2, BorderLayout.CENTER);
        
        JPanel actionPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));        
        // Apply, Debug and Save start disabled; row selection and edits enable them.
        bnApply = new JButton(Messages.getString("CustomTransformationsManager.Apply"));
        bnApply.setToolTipText(Messages.getString("CustomTransformationsManager.ApplyTooltip"));
        bnApply.setEnabled(false);
        bnApply.setMnemonic(KeyEvent.VK_A);
        bnDebug = new JButton(Messages.getString("CustomTransformationsManager.Debug"));
        bnDebug.setToolTipText(Messages.getString("CustomTransformationsManager.DebugTooltip"));
        bnDebug.setEnabled(false);
        bnDebug.setMnemonic(KeyEvent.VK_D);
        bnSave = new JButton(Messages.getString("CustomTransformationsManager.Save"));
        bnSave.setToolTipText(Messages.getString("CustomTransformationsManager.SaveTooltip"));
        bnSave.setEnabled(false);
        bnApply.addActionListener(new ApplyAction());
        bnDebug.addActionListener(new DebugAction());
        bnSave.addActionListener(new SaveAction());
        bnSave.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        actionPanel.add(bnSave);
        bnSave.setMnemonic(KeyEvent.VK_S);
        bnApply.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        actionPanel.add(bnApply);
        bnDebug.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        actionPanel.add(bnDebug);
        // Import and Export take their label and behaviour from the Actions built by
        // createImportButton and createExportButton.
        btImport = new JButton(createImportButton());
        btImport.setToolTipText(Messages.getString("CustomTransformationsManager.ImportTooltip"));
        btImport.setMnemonic(KeyEvent.VK_I);
        btImport.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        actionPanel.add(btImport);
        btExport = new JButton(createExportButton());
        btExport.setToolTipText(Messages.getString("CustomTransformationsManager.ExportTooltip"));
        btExport.setMnemonic(KeyEvent.VK_E);
        btExport.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        actionPanel.add(btExport);
        // Close goes through canClose, so unsaved changes are confirmed first.
        bnClose = new JButton(closeAction());
        bnClose.setToolTipText(Messages.getString("CustomTransformationsManager.CloseDialogTooltip"));
        bnClose.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        bnClose.setMnemonic(KeyEvent.VK_C);
        actionPanel.add(bnClose);
        JButton btHelp = new JButton(getHelpAction());
        btHelp.setToolTipText(Messages.getString("CustomTransformationsManager.HelpTooltip"));
        btHelp.setMnemonic(KeyEvent.VK_H);
        btHelp.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        actionPanel.add(btHelp);
        bottom.add(actionPanel, BorderLayout.SOUTH);
	}

	/**
	 * Enables Debug only when the engine name contains "RHINO" in any case, the blank item is
	 * chosen in cbLibrary, and no debug run is active. Unlike the selection listener, it reads the
	 * combo, not the entry's stored library. With no current entry the button is left as it is.
	 */
	private void resetDebugButton() {
		boolean scriptApply = true;
		String library = (String) cbLibrary.getSelectedItem();
        if (library != null && !"".equals(library)) {
        	 scriptApply =  false;
        	}
		if(currentTransformation != null){
			String eng = currentTransformation.getEngineName();
			if(eng != null){
				eng = eng.toUpperCase();
			}
			if(eng != null && eng.indexOf("RHINO") > -1){
                bnDebug.setEnabled(scriptApply && debugEnabled);
			}else{
				bnDebug.setEnabled(false);							
			}
		}
	}
	
	private void loadCustomTS() {
		// Each shared entry whose purpose is "transformation" is taken through copy() with its
		// variable set to MODEL, so edits stay in the working list until Save.
		Iterator it = allCR.iterator();
		customTransformationsContainerList.clear();
		while (it.hasNext()) {
			DRCustomScript cst = ((DRCustomScript) it.next()).copy();
			if(cst.getPurpose().equals("transformation")){
				cst.setVariable(MODEL);
				customTransformationsContainerList.add(cst);
			}
		}
		customTransformationsTable.updateUI();
		// Selecting row 0 runs the selection listener, which loads the editor.
		// currentTransformation is still null at that point, so nothing is written back.
		if (customTransformationsContainerList.size() > 0)
			customTransformationsTable.getSelectionModel().setSelectionInterval(0, 0);
		// Reset after the selection, so loading never counts as an edit.
		saved = true;
		bnSave.setEnabled(false);
		
		// Queued with invokeLater so it runs after the current event. It shows one warning however
		// many rows have state "err".
		Runnable doHighlight = new Runnable() {
			public void run() {
				for(int i = 0; i < customTransformationsTable.getRowCount(); i++){
					if(customTransformationsTable.getModel().getValueAt(i, 5).equals("err")){
						JOptionPane.showMessageDialog(CustomTransformationsManager.this, Messages.getString("CustomTransformationsManager.MissingEngine"),Messages.getString("CustomDesignRulesManager.Warning"), JOptionPane.WARNING_MESSAGE);
						break;
					}
				}
			}
		};
		SwingUtilities.invokeLater(doHighlight);
	}	

	/**
	 * Builds the add/remove toolbar. Add appends an entry with a generated name and purpose
	 * "transformation", then selects it. Remove deletes the selected entry and falls back to row
	 * 0, or clears the editing widgets when the list becomes empty.
	 */
	protected JPanel createCustomTransformationsToolbarPanel() {
		JToolBar leftToolBar = new JToolBar(JToolBar.HORIZONTAL);
		leftToolBar.setFloatable(false);
		btnAddCustomTransformation = new JButton(configuration.getIcon("ADD_ICON", 16));
		btnAddCustomTransformation.setToolTipText(Messages.getString("CustomTransformationsManager.AddTransformation"));
		btnAddCustomTransformation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // The second argument is the id slot, which importTS fills from the id attribute;
                // here it is null.
                DRCustomScript dCS = new DRCustomScript(generateName(), null, "transformation");
                dCS.setScriptEngineManager(scriptEngineManager);
				customTransformationsContainerList.add(dCS);                             
				customTransformationsTable.updateUI();
				// Select newly added row
				customTransformationsTable.getSelectionModel().setSelectionInterval(customTransformationsTable.getRowCount() - 1, customTransformationsTable.getRowCount() - 1);
				// Scrolls so the row is visible: y is the row height times the selected row, for
				// example 20 × 4 = 80 for the fifth row at height 20.
				customTransformationsTable.scrollRectToVisible(new Rectangle(
							        	customTransformationsTable.getColumnModel().getColumn(1).getWidth() * customTransformationsTable.getSelectedColumn(),
							            customTransformationsTable.getRowHeight()
							                      * customTransformationsTable.getSelectedRow(), 
							            customTransformationsTable.getColumnModel().getColumn(1).getWidth(),
							            customTransformationsTable.getRowHeight()));
				btnRemoveCustomTransformation.setEnabled(customTransformationsContainerList.size() > 0);
				scriptEditor.setEnabled(true);
				bnSave.setEnabled(true);
				saved = false;
            }
        });
		btnRemoveCustomTransformation = new JButton(configuration.getIcon("REMOVE_ICON", 16));
		btnRemoveCustomTransformation.setToolTipText(Messages.getString("CustomTransformationsManager.RemoveTransformation"));
		btnRemoveCustomTransformation.setEnabled(false);
		btnRemoveCustomTransformation.addActionListener(new ActionListener() {
  
            public void actionPerformed(ActionEvent ae) {
            	// Relies on a row being selected; the selection listener enables this button only
            	// when one is.
            	int row = customTransformationsTable.getSelectedRow();           		
        		customTransformationsContainerList.remove(row);           		
            	// currentTransformation still refers to the removed entry. The listener run by the
            	// next selection change therefore writes the editor into that detached object
            	// before loading the new row.
            	if (!customTransformationsContainerList.isEmpty())
            		customTransformationsTable.clearSelection();
            	// Row 0 is selected even when the list is empty; the block below then resets the
            	// widgets for that case.
            	customTransformationsTable.getSelectionModel().setSelectionInterval(0, 0);
            	customTransformationsTable.updateUI();
            	customTransformationsTable.scrollRectToVisible(new Rectangle(
			        	customTransformationsTable.getColumnModel().getColumn(1).getWidth() * customTransformationsTable.getSelectedColumn(),
			            customTransformationsTable.getRowHeight()
			                      * customTransformationsTable.getSelectedRow(), 
			            customTransformationsTable.getColumnModel().getColumn(1).getWidth(),
			            customTransformationsTable.getRowHeight()));
            	
            	if(customTransformationsContainerList.size() == 0){
            		cbLibrary.setSelectedItem("");
            		cbMethod.removeAllItems();
            		scriptEditor.setText("");
            		scriptEditor.setEnabled(false);
            		bnApply.setEnabled(false);
            		bnDebug.setEnabled(false);
            		btnRemoveCustomTransformation.setEnabled(false);
            	}
            	// Removal always counts as unsaved, since the entry only leaves allCR on Save.
            	bnSave.setEnabled(true);
				saved = false;
            }
        });		

		leftToolBar.add(btnAddCustomTransformation);
		leftToolBar.add(btnRemoveCustomTransformation);

		JPanel p = new JPanel(new GridLayout(1, 2));
		p.setPreferredSize(new Dimension(325, 35));
		p.add(leftToolBar);
		return p;
	}

	/**
	 * The counter starts at size + 1 for a non-empty list; for an empty list it continues from its
	 * last value. It then grows until the name is free. Example: rows Tr_1, Tr_2 and Tr_4 give
	 * counter 4; "Tr_4" exists, so the result is "Tr_5". With an empty list and a counter of 0,
	 * the first name is "Tr_1".
	 */
	protected String generateName() {
		String name = NAME;
		boolean unique = false;

		int currSize = customTransformationsContainerList.size();
		if (currSize != 0)
			cgCounter = currSize + 1;
		else
			cgCounter++;

		name = name.concat("_").concat(Integer.toString(cgCounter));

		while (!unique) {
			if (exists(name)) {
				cgCounter++;
				name = NAME.concat("_").concat(Integer.toString(cgCounter));
			} else
				unique = true;
		}
		return name;
	}

	/**
	 * Case-insensitive, so "TR_5" blocks "Tr_5". TFCellEditor, by contrast, compares names
	 * exactly.
	 */
	private boolean exists(String name) {
		int size = customTransformationsContainerList.size();
		for (int i = 0; i < size; i++) {
				if (name.equalsIgnoreCase(customTransformationsContainerList.get(i).getName())) {
					return true;
				}
		}
		return false;
	}

	@Override
	protected void close() {
		// closeAction checks canClose before calling this.
		getDialog().dispose();
	}

	@Override
	public Window getDialog() {
		if (dialog == null) {
			dialog = new JDialog(getApplicationView().getFrame(),oracle.dbtools.crest.swingui.designrules.Messages.getString("CustomTransformationsManager.CustomTransformations"), false);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setContentPane(this);
			dialog.setSize(800, 600);
			setDefaultActions(dialog);
			dialog.getContentPane().add(mainPanel);
			CommonUtil.centerOnScreen(dialog);
		}
		return dialog;
	}

	@Override
	protected String getHelpIndex() {
		return "CUSTOM_TRANSFORMATIONS_DIALOG";
	}

	/**
	 * Commits pending edits into currentTransformation before Save validates them. The editor text
	 * is stored only while the editor is enabled, meaning no library is shown. The library is
	 * looked up by the name in cbLibrary and left null for the blank item or an unknown name. The
	 * method is stored after that. Any open table cell editor is then stopped, which for the name
	 * column runs TFCellEditor's checks. Needs currentTransformation to be set.
	 */
	private void stopCellediting() {
		if(scriptEditor.isEnabled()){
			currentTransformation.setScript(scriptEditor.getText());
		}
		currentTransformation.setLibrary(null);
		for(DRLibrary dr : appView.getCustomLibraries()){
			if(dr.getName().equals(cbLibrary.getSelectedItem())){
				currentTransformation.setLibrary(dr);
				break;
			}
		}
		currentTransformation.setFunction((String) cbMethod.getSelectedItem());
		if(customTransformationsTable.getCellEditor() != null){
			customTransformationsTable.getCellEditor().stopCellEditing();
		}
	}

	public Action closeAction() {
		return new AbstractAction(Messages.getString("CustomTransformationsManager.Close")) {
			@Override
			public void actionPerformed(ActionEvent ae) {
				if(canClose()){
					close();
				}				
			}
		};
	}

	/**
	 * Apply and Debug compare the object with "relational" ignoring case and treat any other value
	 * as logical.
	 */
	private ArrayList<String> getObjecTypes() {
		ArrayList<String> types = new ArrayList<String>();
		types.add("logical");
		types.add("relational");
		return types;
	}
	
	/**
	 * Runs the editor's current text, saved or not, under the Rhino debugger, with the chosen
	 * design bound as MODEL.
	 */
	private class DebugAction implements ActionListener{

		@Override
		public void actionPerformed(ActionEvent e) {
			final DesignPart model;
			final DRCustomScript selDRC = customTransformationsContainerList.get(customTransformationsTable.getSelectedRow());
			ShellContextFactory scf = Main.shellContextFactory;
		    Global global = Main.getGlobal();
			// Relational scripts get dp itself when it is a RelationalDesign, otherwise its
			// design's relational design; all others get the logical design.
			if("relational".equalsIgnoreCase(selDRC.getObject())){
				if(dp instanceof RelationalDesign){
					model = dp;
				}else{
					model = dp.getDesign().getRelationalDesign();
				}
			}else{
				model = dp.getDesign().getLogicalDesign();
			} 
		    // Bound in the shell global as well as in the evaluation scope below.
		    global.put(MODEL, global, model);
		    
		    // the debugger window is the frame added by mainEmbedded
		    Frame[] oldFFrames = IdeMainWindow.getFrames();
			org.mozilla.javascript.tools.debugger.Main.mainEmbedded(scf, global, "Debug JavaScript");
			Frame[] newFFrames = IdeMainWindow.getFrames();
			
		    Frame debugFrame = null;

			// If mainEmbedded added a frame, the last one in the list is taken as the debugger. If
			// the frame count did not grow, debugFrame stays null and nothing is disposed later.
			if(newFFrames.length > oldFFrames.length) {
				debugFrame = newFFrames[newFFrames.length - 1];
			}
			
			// With a null exit action, leaving the debugger runs no exit handler.
			if(debugFrame instanceof SwingGui){
				((SwingGui) debugFrame).setExitAction(null);
			}
		    
			try{
	        	// Evaluates in a context made by the same shell factory the debugger was embedded
	        	// with. Apply and Debug stay disabled while the script runs.
	        	scf.call(new ContextAction(){
					@Override
					public Object run(Context cx) {
						debugEnabled = false;
						
						bnDebug.setEnabled(false);
						bnApply.setEnabled(false);							
						
						Context context = Context.enter(cx);
						Object result;
						try {
						// Each run gets a fresh ImporterTopLevel scope with MODEL bound again, so
						// Java packages can be imported and no script variables carry over between
						// runs.
						Scriptable evaluationScope = new ImporterTopLevel(context);
						String script =  scriptEditor.getText().trim();
			        	evaluationScope.put(MODEL, evaluationScope, model);
			        	// The entry's name is the source name shown in errors and the debugger,
			        	// with line numbers starting at 1.
			        	result = context.evaluateString(evaluationScope, script.trim(), selDRC.getName(), 1, null);
						if (null == result) {
							result = new Object();
						}
						} finally {
							Context.exit();
						}
						
						debugEnabled = true;
			            
						return result;
			        }
			    });
			}catch(Exception eval) {
				if(eval instanceof ScriptException){
					ScriptException errExc = (ScriptException) eval;
					JOptionPane.showMessageDialog(CustomTransformationsManager.this, oracle.dbtools.crest.model.Messages.getString("DRCustomScript.EvaluateError") + "\n" + "\n" + "Name     : " + selDRC.getName()
					   + "\n" + "\n" + "Line        : " + errExc.getLineNumber() +
						"\n" + "Column   : " + errExc.getColumnNumber() +
						"\n" + "Message : " + errExc.getMessage(), oracle.dbtools.crest.model.Messages.getString("DRCustomScript.Error"), JOptionPane.ERROR_MESSAGE);
				}else if(eval instanceof EcmaError){
					EcmaError errExc = (EcmaError) eval;
					JOptionPane.showMessageDialog(CustomTransformationsManager.this, oracle.dbtools.crest.model.Messages.getString("DRCustomScript.EvaluateError") + "\n" + "\n" + "Name     : " + selDRC.getName()
					+ "\n" + "\n" + "Line        : " + errExc.lineNumber() +
						"\n" + "Column   : " + errExc.columnNumber() +
						"\n" + "Message : " + errExc.getMessage(), oracle.dbtools.crest.model.Messages.getString("DRCustomScript.Error"), JOptionPane.ERROR_MESSAGE);
				}else{
					JOptionPane.showMessageDialog(CustomTransformationsManager.this, eval.getMessage(), oracle.dbtools.crest.model.Messages.getString("DRCustomScript.EvaluateError"), JOptionPane.ERROR_MESSAGE);
				}
				return;
			}finally{
				// Runs after success or failure: restores debugEnabled, recomputes Debug, enables
				// Apply and disposes the debugger frame found above.
				debugEnabled = true;
				resetDebugButton();
				bnApply.setEnabled(true);
				if((debugFrame != null) && (debugFrame instanceof SwingGui)){
					debugFrame.dispose();
				}
			}
		}
		
	}
	
	/**
	 * Applies the selected entry to the design, but only when everything is saved, so the stored
	 * entry matches what the editor shows. An entry with state "err" gets a message naming its
	 * name, object and engine. An entry with state "ok" runs only when the editor is not blank.
	 */
	private class ApplyAction implements ActionListener{

		@Override
		public void actionPerformed(ActionEvent e) {
			if(saved){
				int selRow = customTransformationsTable.getSelectedRow();
				DRCustomScript selDRC = customTransformationsContainerList.get(selRow);
				
				DesignPart part;
				// Chooses the target part with the same rule as DebugAction.
				if("relational".equalsIgnoreCase(selDRC.getObject())){
					if(dp instanceof RelationalDesign){
						part = dp;
					}else{
						part = dp.getDesign().getRelationalDesign();
					}
				}else{
					part = dp.getDesign().getLogicalDesign();
				} 
				if(customTransformationsTable.getModel().getValueAt(customTransformationsTable.getSelectedRow(), 5).equals("err")){
					JOptionPane.showMessageDialog(CustomTransformationsManager.this, 
							MessageFormat.format(Messages.getString("CustomTransformationsManager.CannotApply"), 
							customTransformationsTable.getModel().getValueAt(customTransformationsTable.getSelectedRow(), 1),
							customTransformationsTable.getModel().getValueAt(customTransformationsTable.getSelectedRow(), 2),
							customTransformationsTable.getModel().getValueAt(customTransformationsTable.getSelectedRow(), 3)),
							Messages.getString("CustomDesignRulesManager.Error"), JOptionPane.ERROR_MESSAGE);
				}else if(customTransformationsTable.getModel().getValueAt(customTransformationsTable.getSelectedRow(), 5).equals("ok") && customTransformationsTable.getSelectedRow() > -1 && (scriptEditor.getText() != null && !scriptEditor.getText().trim().equals(""))){
					try {
						// The transformation gets the object kind, the target part and a
						// one-element list holding only this entry. When runTransformation returns
						// true, the finished message is not shown. Exceptions are only logged.
						boolean stopped = new ApplyCustomTransformation(selDRC.getObject(), part, new ArrayList<DRCustomScript>(Arrays.asList(new DRCustomScript[] {selDRC}))).runTransformation();
						// The diagram shows what the script changed, as the table dialog's OK repaints it.
						appView.getCurrentDPV().getWorkSpace().repaint();
						if(!stopped){
							JOptionPane.showMessageDialog(Ide.getMainWindow(),Messages.getString("CustomTransformationsManager.Finished"),Messages.getString("CustomTransformationsManager.CustomTransformations"),JOptionPane.INFORMATION_MESSAGE);
						}					
					} catch (Exception ex) {
						LOGGER.error("Error during execution of custom transformation script : ", ex);
					}
				}
			}else{
				JOptionPane.showMessageDialog(CustomTransformationsManager.this, Messages.getString("CustomTransformationsManager.NotSavedBeforeApply"),Messages.getString("CustomTransformationsManager.Warning"), JOptionPane.WARNING_MESSAGE);
			}
		}
		
	}
	
	/**
	 * Returns true for an empty list. With a selected row, it first checks that row's object and
	 * engine cells and that the editor is not blank. Then, as with no selection, it requires every
	 * entry to have an object, an engine, and either a library or a non-empty script. The first
	 * failure shows its warning and returns false.
	 */
	protected boolean canSave() {
		int  selRow = customTransformationsTable.getSelectedRow();
		if(customTransformationsContainerList.size() > 0){
			if(selRow > -1){			
				if(customTransformationsTable.getModel().getValueAt(customTransformationsTable.getSelectedRow(), 2) == null){
					JOptionPane.showMessageDialog(this, Messages.getString("CustomTransformationsManager.NoObjectChosen"),Messages.getString("CustomTransformationsManager.Warning"), JOptionPane.WARNING_MESSAGE);
					return false;
				}else if(customTransformationsTable.getModel().getValueAt(customTransformationsTable.getSelectedRow(), 3) == null){
					JOptionPane.showMessageDialog(this, Messages.getString("CustomTransformationsManager.NoEngineChosen"),Messages.getString("CustomTransformationsManager.Warning"), JOptionPane.WARNING_MESSAGE);
					return false;
				}else if(scriptEditor.getText().trim().length() == 0 || scriptEditor.getText() == null){
					JOptionPane.showMessageDialog(this, Messages.getString("CustomTransformationsManager.NoScript"),Messages.getString("CustomTransformationsManager.Warning"), JOptionPane.WARNING_MESSAGE);
					return false;
				}
				for(DRCustomScript cs : customTransformationsContainerList){
					// && binds tighter than ||, so this reads: object missing, or engine missing,
					// or (no library and an empty script).
					if(cs.getObject() == null || cs.getEngineName() == null || (cs.getLibrary() == null) && cs.getScript().equals("")){
						JOptionPane.showMessageDialog(this, Messages.getString("CustomTransformationsManager.NoObjectEngineScript"),Messages.getString("CustomTransformationsManager.Warning"), JOptionPane.WARNING_MESSAGE);
						return false;
					}
				}
			}
			else if(selRow == -1){
					for(DRCustomScript cs : customTransformationsContainerList){
						if(cs.getObject() == null || cs.getEngineName() == null || (cs.getLibrary() == null) && cs.getScript().equals("")){
							JOptionPane.showMessageDialog(this, Messages.getString("CustomTransformationsManager.NoObjectEngineScript"),Messages.getString("CustomTransformationsManager.Warning"), JOptionPane.WARNING_MESSAGE);
							return false;
						}
				}
			}
			
		}
		return true;	
	}
	
	@Override
	protected boolean canClose() {
		boolean rvalue = true;
		if(!saved){
			String[] options = new String[2];
			options[0] = Messages.getString("CustomTransformationsManager.Yes");
			options[1] = Messages.getString("CustomTransformationsManager.No");
			rvalue = JOptionPane.showOptionDialog(dialog,
				Messages.getString("CustomTransformationsManager.TransformationsNotSaved"),
				Messages.getString("CustomTransformationsManager.CloseConfirmation"),
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null,
				options,
				options[0]) == 0;
		}
		return rvalue;
	}
	
	/**
	 * Returns the blank item followed by each custom library's name in the application's order,
	 * for example ["", "utils", "naming"] for two libraries.
	 */
	public ArrayList<String> getLibraries(){
		ArrayList <String> libs = new ArrayList <String>();
		Iterator it = appView.getCustomLibraries().iterator();
		// blank item, when we don't want to apply methods
		libs.add("");		
		while(it.hasNext()){
			libs.add(((DRLibrary)it.next()).getName());
		}
		return libs;		
	}
	
	private class SaveAction implements ActionListener{

		@Override
		public void actionPerformed(ActionEvent e) {
			// Runs first so the editor contents and any open cell are in the working list before
			// canSave checks it.
			stopCellediting();
			if(canSave()){
				List<DRCustomScript> removeIt = new ArrayList<DRCustomScript>();
				
				// Every "transformation" entry in allCR is replaced by the working list, which is
				// appended at the end, so entries with other purposes keep their order.
				for(DRCustomScript saveIt : allCR){
					if(saveIt.getPurpose().equals("transformation")){
						removeIt.add(saveIt);
					}
				}
				for(DRCustomScript cus : customTransformationsContainerList){
					// Drops any compiled form the entries hold, so each saved entry starts without
					// one.
					cus.compiledScript = null;
				}
				allCR.removeAll(removeIt);
				// allCR now holds the working list's own objects, so later edits in this dialog
				// change those shared entries even before the next Save.
				allCR.addAll(customTransformationsContainerList);
				bnSave.setEnabled(false);
				bnApply.setEnabled(debugEnabled);
				saved = true;		
				appView.saveCustomDRScripts();
			}
		}
		
	}
	
	/**
	 * Name editor: starts on a single click, remembers the value it opened with, and checks the
	 * new name in stopCellEditing.
	 */
	class TFCellEditor extends DefaultCellEditor implements FocusListener{

		private static final long serialVersionUID = 5665190670341352527L;
		
		private JTextField tf;	
		private String val;
		
		private JTable tab;

		public TFCellEditor(JTextField t){
			super(t);
			this.tf = t;
			tf.addFocusListener(this);
			super.setClickCountToStart(1);
		}
		
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column){
			tf.setText(value.toString());
			tf.selectAll();
			tf.setBorder(null);
			// val keeps the name the cell opened with, so a rejected edit can restore it and an
			// unchanged name passes the duplicate check.
			val = tf.getText();
			this.tab = table;
			return tf;
		}

		@Override
		public void focusGained(FocusEvent e) {
			tf.selectAll();		
		}

		@Override
		public void focusLost(FocusEvent e) {
		}
		
		/**
		 * Returning false keeps the editor open with the old name and a black border. Empty names
		 * and names that exactly match another row are rejected. On success, the editor script is
		 * also stored in currentTransformation while the editor is enabled.
		 */
		public boolean stopCellEditing(){
			JTextField tfComp = (JTextField)getComponent();
			String txName = tfComp.getText().trim();
			if(txName.length() == 0){
				JOptionPane.showMessageDialog(CustomTransformationsManager.this, Messages.getString("CustomTransformationsManager.NameEmpty"),Messages.getString("CustomTransformationsManager.Warning"), JOptionPane.WARNING_MESSAGE);
				tfComp.setText(this.val);
			    tfComp.setBorder(new LineBorder(Color.black));
				tfComp.requestFocusInWindow();
				return false;
			}else{
				for(DRCustomScript dc : ((CustomTransformationModel)tab.getModel()).getCustomTransformationsContainerList()){
					// Exact, case-sensitive match against every row's name. With rows Tr_1 and
					// Tr_2, renaming Tr_1 to "Tr_2" is rejected, "tr_2" is accepted, and keeping
					// "Tr_1" passes because it equals val.
					if(dc.getName().equals(txName) && !txName.equals(this.val)){						
						JOptionPane.showMessageDialog(CustomTransformationsManager.this, Messages.getString("CustomTransformationsManager.NameExists"),Messages.getString("CustomTransformationsManager.Warning"), JOptionPane.WARNING_MESSAGE);
						tfComp.setText(this.val);
					    tfComp.setBorder(new LineBorder(Color.black));
						tfComp.requestFocusInWindow();
						return false;
					}
				}
			}			
			if(scriptEditor.isEnabled()){
				currentTransformation.setScript(scriptEditor.getText());
			}
			// The superclass passes the accepted text to setValueAt, which sets the entry's name.
			return super.stopCellEditing();
		}
		
	}
	
	/**
	 * Presents the working list. Every call reads or writes the entries directly, so a change
	 * takes effect at once without firing events; the views call updateUI to redraw.
	 */
	private class CustomTransformationModel extends AbstractTableModel {
		
		private static final long serialVersionUID = -362794593669886434L;
		
		/**
		 * Six columns: row number, name, object, engine, the MODEL variable and the hidden state.
		 */
		final String[] COL_NAMES = { " ", Messages.getString("CustomTransformationsManager.Name"), 
				Messages.getString("CustomTransformationsManager.Object"), 
				Messages.getString("CustomTransformationsManager.Engine"), 
				Messages.getString("CustomTransformationsManager.Variable"), "state" };

		@Override
		public int getColumnCount() {
			return COL_NAMES.length;
		}

		@Override
		public int getRowCount() {
			return customTransformationsContainerList.size();
		}

		public List <DRCustomScript> getCustomTransformationsContainerList (){
			return customTransformationsContainerList;
		}
		
		@Override
		public String getColumnName(int columnIndex) {
			return COL_NAMES[columnIndex];
		}
		
		public void dataChanged(){
			fireTableDataChanged();
		}
		
		@Override
		public boolean isCellEditable(int row, int column) {
			// Row number and variable are fixed. The engine of an "err" row is locked too, since
			// its name is not among allEngines.
			if(column == 0 || column == 4){
				return false;
			}else if(column == 3 && getValueAt(row, 5).equals("err")){
				return false;
			} else{
				return true;
			}
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			DRCustomScript dc = customTransformationsContainerList.get(rowIndex);
			String ob = dc.getObject();
			if (columnIndex == 0) {
				// 1-based: row index 2 shows 3.
				return rowIndex + 1;
			} else if(columnIndex == 1){
				return dc.getName();
			}else if(columnIndex == 2){
				return ob;
			}else if(columnIndex == 3){
				return dc.getEngineName();
			}else if(columnIndex == 4){
				return MODEL;
			}else if(columnIndex == 5){
				// "err" when the script's engine is not available
				if(dc.getEngineName() != null){
					// Exact string match against allEngines, so engine "Rhino" with allEngines
					// ["rhino"] gives "err". A null engine name counts as "ok".
					Iterator it = allEngines.iterator();
					while(it.hasNext()){
						String eng = (String)it.next();
						if(eng.equals(dc.getEngineName())){
							return "ok";						
						}
					}
					return "err";
				}else{
					return "ok";
				}					
			}else
				return "";
		}
		

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			DRCustomScript dc = customTransformationsContainerList.get(rowIndex);
			if(columnIndex == 1){
				dc.setName(aValue.toString());
			}else if(columnIndex == 2){
				dc.setObject((String) aValue);
				// Any object change also resets the variable to MODEL.
				dc.setVariable(MODEL);
			}else if(columnIndex == 3){
				dc.setEngineName((String)aValue);
			}
		}
	}
	
	/**
	 * Paints every cell of a row whose state is "err" in red. Other rows get a null foreground,
	 * meaning no explicit colour.
	 */
	public class SelectedDRRenderer extends DefaultTableCellRenderer{
		 
		private static final long serialVersionUID = 2737192443575947005L;

		public Component getTableCellRendererComponent(
				   JTable table, Object value, boolean isSelected,
				   boolean hasFocus, int row, int column) {    
				  Component component = super.getTableCellRendererComponent(
				   table, value, isSelected, hasFocus, row, column);  
				  Color fg = null;
				  
				  if(table.getModel().getValueAt(row, 5).equals("err")){
					  fg = Color.RED;
				  }
				   component.setForeground(fg);

				   return component;
				}
		
	}


	/**
	 * Lets the user pick one .xml file and merges its scripts through importTS. The chooser starts
	 * in the last import folder, otherwise in the default import path setting, otherwise in the
	 * user's home directory.
	 */
	public Action createImportButton() {
		return new AbstractAction(Messages.getString("CustomTransformationsManager.Import")) {
			@Override
			public void actionPerformed(ActionEvent ae) {
				try {
					URLFilter filter = new URLFilter(){

					public boolean accept(URL url){
						File file = new File(url.getPath());
						// Directories pass the filter so the user can move into them.
						return file.getName().toLowerCase().endsWith(".xml") || file.isDirectory();
					}
					 
					public String toString(){
						return Messages.getString("CustomTransformationsManager.XMLFiles");
					}
				 };
				 URLChooser fc = DialogUtil.newURLChooser();
				 fc.clearChooseableURLFilters();
				 fc.setSelectionScope(0);
				 fc.setSelectionMode(0);
				 fc.setShowJarsAsDirs(false);
				 fc.setURLFilter(filter);
				 if(lastImpFolder != null)
					 fc.setSelectedURL(URLFactory.newDirURL(lastImpFolder));
				 else{
					 String path = getApplicationView().getSettings().getDefaultImportPath();
					 if (path != null && path.length() > 0) {
						 fc.setSelectedURL(URLFactory.newDirURL(path));
					 } else {
						 URL defaultDirURL = getApplicationView().getUserHomeDirectory();
						 if (defaultDirURL != null) {
							 fc.setSelectedURL(defaultDirURL);
						 }
					 }
				 }
				 if(fc.showOpenDialog(Ide.getMainWindow(), Messages.getString("CustomTransformationsManager.ImportS")) == 0 ){
					 file =  new File(fc.getSelectedURL().getPath());
					if(file != null){
						// The folder is remembered for the next import and added to the file
						// history.
						lastImpFolder = file.getParentFile(); 
						FileOpenHistory.getInstance().updateFileHistory(lastImpFolder.toURI().toURL());
						try{
							StringBuffer reqStr = new StringBuffer();
							FileInputStream in = new FileInputStream(file);
							// Read as UTF-8, one char at a time, into a single string handed to
							// importTS.
							InputStreamReader ir = new InputStreamReader(in, "UTF-8");
							BufferedReader is = new BufferedReader(ir);
							
							int i;// holds a char temporarily
							while ((i = is.read()) > -1) {
									reqStr.append((char)i);
								}
							is.close();
							importTS(reqStr.toString());
						}catch(Exception e){
							// Read errors are only logged.
							LOGGER.error("Unable to load custom transformation scripts from imported file: ", e);		
						}
					}
			     }
			    }catch(Exception se){
			     LOGGER.error("Error import custom transformations ", se);
			   }
			}
		};
	}
	
	/**
	 * Parses an XML string of scr elements and merges them by rule id. An element whose id already
	 * exists in allCR is dropped. Every other element is appended to both allCR and the working
	 * list and saved at once, whatever its purpose attribute says. Libraries named in the file are
	 * linked by name or, when unknown, created from the element's script.
	 */
	public void importTS(String runSQL) {
		try {
			StringReader reader = new StringReader(runSQL);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// imported files are untrusted: no external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(new InputSource(reader));
			ArrayList drCustScriptList = new ArrayList();
			NodeList cgList = doc.getElementsByTagName("scr");
			int cgLength = cgList.getLength();
			for (int i = 0; i < cgLength; i++) {
				DRCustomScript dc = null;
				Element el = (Element) cgList.item(i);

				// The name goes through decodeAttributeValue, matching the encoding in exportTS;
				// id, object, engine and var are taken as written.
				dc = new DRCustomScript(StringUtilities.decodeAttributeValue(el.getAttribute("name")), el.getAttribute("id"), el.getAttribute("purpose"));
				dc.setObject(el.getAttribute("object"));
				dc.setEngineName(el.getAttribute("engine"));
				dc.setVariable(el.getAttribute("var"));
				dc.setScriptEngineManager(appView.getScriptEngineManager());
				NodeList childList = el.getChildNodes();
				// The script is the text of all child nodes joined together, including the
				// whitespace around the script element; it is trimmed when stored.
				StringBuffer script = new StringBuffer();
				for (int k = 0; k < childList.getLength(); k++) {
					script.append(childList.item(k).getTextContent());
				}
				String lib = el.getAttribute("library");
				DRLibrary dLib = null;
				// A blank library attribute means the entry carries its own script.
				if(lib != null && lib.trim().length() > 0){
					String method = el.getAttribute("method");
					for(DRLibrary lb : appView.getCustomLibraries()){
						if(lb.getName().equals(StringUtilities.decodeAttributeValue(lib))){
							dc.setLibrary(lb);
							// A method missing from an existing library is added to that library's
							// function list.
							if(lb.getFunctions().contains(method))
								dc.setFunction(method);
							else{
								lb.getFunctions().add(method);
								dc.setFunction(method);
							}
							dLib = lb;
							break;
						}
					}
					// unknown library: create it from the imported script
					if(dLib == null){
						dLib = new DRLibrary(StringUtilities.decodeAttributeValue(el.getAttribute("library")), null);
						dLib.setFunctions(new ArrayList<String>());
						dLib.setEngine(el.getAttribute("engine"));
						dLib.getFunctions().add(StringUtilities.decodeAttributeValue(method));
						dLib.setScript((script.toString()).trim());
						dc.setFunction(method);
						dc.setLibrary(dLib);
						appView.getCustomLibraries().add(dLib);
						// cbLibrary is rebuilt so the new library can be chosen at once.
						cbLibrary.removeAllItems();
						Iterator lit = getLibraries().iterator();
						while(lit.hasNext()){
							cbLibrary.addItem(lit.next());
						}
					}
				}
				// The entry keeps the element's script even when a library is linked, although the
				// editor shows the library's script for it.
				dc.setScript((script.toString()).trim());
				drCustScriptList.add(dc);
			}
		
			boolean changed = false;
			for (Object obj : drCustScriptList) {
				boolean fnd = false;
				DRCustomScript dru = (DRCustomScript) obj;
				String newName = dru.getRuleId();
				// Example: importing ids a and b when allCR already has a adds only b and triggers
				// a save.
				for (DRCustomScript cr : allCR) {
					String crName = cr.getRuleId();
					if (newName.equals(crName)) {
						fnd = true;
						break;
					}
				}
				if (!fnd) {
					allCR.add(dru);
					customTransformationsContainerList.add(dru);
					changed = true;
				}
			}
			// save only when scripts with new ids were added
			if(changed)
				appView.saveCustomDRScripts();
			customTransformationsTable.updateUI();
			
		} catch (RuntimeException run) {
			LOGGER.error("Unable to import custom transformation scripts: ", run);		
		}catch (Exception ex) {
			LOGGER.error("Unable to import custom transformation scripts: ", ex);
			JOptionPane.showMessageDialog(this, Messages.getString("CustomDesignRulesManager.ImportError"),
					Messages.getString("CustomDesignRulesManager.Error"), JOptionPane.ERROR_MESSAGE);
		}
	}
	
	
	/**
	 * Writes to the file chosen by the export action. id, object, engine and var are written as
	 * they are. name, library, method and purpose go through encodeAttributeValue. Scripts sit in
	 * CDATA, and an entry with a library exports the library's script instead of its own.
	 * Any answer but Yes to the overwrite question leaves the file untouched. Errors are only logged.
	 */
	public void exportTS() {
		boolean fileExport = true;
		try {
			// The document starts with the header configured under "xml.documenttype", followed by
			// the root custom_transformation_scripts element.
			StringBuffer drScript = new StringBuffer(MDConfiguration.getDefaultInstance().get("xml.documenttype"));
			drScript.append("\n");

			drScript.append("<!-- File contains Custom Transformation scripts -->");
			drScript.append("\n");
			drScript.append("<").append("custom_transformation_scripts").append(">");
			// One scr element per working-list entry, in table order, so only what the dialog
			// shows is exported.
			for (DRCustomScript dc : customTransformationsContainerList) {
				drScript.append("\n");
				drScript.append("\t");
				drScript.append("<").append("scr").append(' ');
				drScript.append("id=\"").append(dc.getRuleId()).append("\"").append(' ');
				drScript.append("name=\"").append(StringUtilities.encodeAttributeValue(dc.getName())).append("\"").append(' ');
				drScript.append("object=\"").append(dc.getObject()).append("\"").append(' ');
				drScript.append("engine=\"").append(dc.getEngineName()).append("\"").append(' ');
				drScript.append("var=\"").append(dc.getVariable()).append("\"").append(' ');
				drScript.append("library=\"").append(StringUtilities.encodeAttributeValue(dc.getLibrary() != null ? dc.getLibrary().getName() : "")).append("\"").append(' ');
				drScript.append("method=\"").append(StringUtilities.encodeAttributeValue(dc.getFunction() != null ? dc.getFunction() : "")).append("\"").append(' ');		
				drScript.append("purpose=\"").append(StringUtilities.encodeAttributeValue(dc.getPurpose())).append("\"").append(' ');
				drScript.append(">");
				drScript.append("\n");
				drScript.append("\t\t").append("<").append("script").append(">");
				drScript.append("\n");
				// Inside CDATA, script characters such as < and & need no escaping.
				drScript.append("\t\t\t").append(StringUtilities.cdata(dc.getLibrary() != null ? dc.getLibrary().getScript() : dc.getScript()));
				drScript.append("\n");
				drScript.append("\t\t").append("</").append("script").append(">");
				drScript.append("\n");
				drScript.append("\t").append("</").append("scr").append(">");
			}			
			drScript.append("\n");
			drScript.append("</").append("custom_transformation_scripts").append(">");
			
			// Asks before overwriting. Only an explicit Yes overwrites the file.
			if (file.exists()) {
				if (JOptionPane.showConfirmDialog(Ide.getMainWindow(), MessageFormat.format(Messages.getString("CustomTransformationsManager.FileExists"), file),
						Messages.getString("CustomTransformationsManager.Warning"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, getConfiguration().getIcon("SAVE_ICON", 32)) != JOptionPane.YES_OPTION) {
					fileExport = false;
				}
			}
			if (fileExport) {
				// create it
				FileOutputStream out = new FileOutputStream(file);
				try {
				OutputStreamWriter or = new OutputStreamWriter(out, "UTF-8");
				or.write(drScript.toString());
				or.close();
				} finally {
					out.close();
				}
			}
		} catch (RuntimeException e) {
			LOGGER.error("Unable to export libraries: ", e);		
		} catch (Exception e) {
			LOGGER.error("Unable to export custom transformation scripts: ", e);		
		}
	}
	
	/**
	 * Exports only when everything is saved, so the file matches what Save stored; otherwise an
	 * error message is shown.
	 */
	public Action createExportButton() {
		return new AbstractAction(Messages.getString("CustomTransformationsManager.Export")) {
			@Override
			public void actionPerformed(ActionEvent ae) {
				if(saved){
					try {
					 URLFilter filter = new URLFilter(){
					 public boolean accept(URL url){
					   File file = new File(url.getPath());
					   return file.getName().toLowerCase().endsWith(".xml") || file.isDirectory();
					  }
					 public String toString(){
					     return Messages.getString("CustomTransformationsManager.XMLFiles");
					    }
					 };
					 URLChooser fc = DialogUtil.newURLChooser();
					 fc.clearChooseableURLFilters();
					 fc.setSelectionScope(0);
					 fc.setSelectionMode(0);
					 fc.setShowJarsAsDirs(false);
					 fc.setURLFilter(filter);
					 if(lastExpFolder != null)
						 fc.setSelectedURL(URLFactory.newDirURL(lastExpFolder));
					 else{
						 String path = getApplicationView().getSettings().getDefaultSavePath();
						 if (path != null && path.length() > 0) {
							 fc.setSelectedURL(URLFactory.newDirURL(path));
						 } else {
							 URL defaultDirURL = getApplicationView().getUserHomeDirectory();
							 if (defaultDirURL != null) {
								 fc.setSelectedURL(defaultDirURL);
							 }
						 }
					 }
					 int option = fc.showSaveDialog(Ide.getMainWindow(), Messages.getString("CustomTransformationsManager.ExportS"));
					 if(option == 0){
						 String fPath = fc.getSelectedURL().getPath();
						 // Any extension after the last "/" is replaced by .xml; otherwise .xml is
						 // appended. "/work/rules.txt" becomes "/work/rules.xml", and
						 // "/work/a.b/rules" becomes "/work/a.b/rules.xml" because its dot lies
						 // before the last slash.
						 int oi = fPath.lastIndexOf(".") > fPath.lastIndexOf("/") ? fPath.lastIndexOf(".") : -1;
						 if(oi > -1)
							 file =  new File(fPath.substring(0, oi) + ".xml");
						 else
							file =  new File(fPath + ".xml");
						 if(file != null){
							 // The folder is remembered for the next export and added to the file
							 // history before exportTS writes to file.
							 lastExpFolder = file.getParentFile(); 
							 FileOpenHistory.getInstance().updateFileHistory(lastExpFolder.toURI().toURL());
							 exportTS();
						 }
				     }
				    }catch(Exception se){
				     LOGGER.error("Error export custom transformations ", se);
				   }
				}else{
					JOptionPane.showMessageDialog(CustomTransformationsManager.this, Messages.getString("CustomTransformationsManager.NotSaved"),Messages.getString("CustomTransformationsManager.Error"), JOptionPane.ERROR_MESSAGE);				
				}				
			}
		};
	}
}
