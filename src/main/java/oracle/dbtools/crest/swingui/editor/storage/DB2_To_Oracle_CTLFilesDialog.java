/*
 * A modal Swing dialog that collects a relational model choice, a control-file directory, a
 * data-file directory, a table-to-file mapping text file and a separator character, then runs
 * DB2_To_Oracle_CTLFileGenerator for the chosen model or for every loaded model. The constructor
 * builds the form and the button row, and getDialog wraps this panel in a JDialog the first time
 * it is shown. Each "..." button opens an IDE URL chooser through getInputFileName or
 * getOutputDirName, which write the picked path back into its text field. The Generate action
 * checks the required fields before generate() reads them.
 */
package oracle.dbtools.crest.swingui.editor.storage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.DB2_To_Oracle_CTLFileGenerator;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;
import oracle.ide.cmd.FileOpenHistory;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.net.URLChooser;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFilter;

/**
 * Serves as the content pane of its own JDialog and gets its OK/Cancel plumbing from CustomDialog.
 */
public class DB2_To_Oracle_CTLFilesDialog extends CustomDialog {
	/**
	 * Stays null until getDialog is first called and is then reused for the life of this instance.
	 */
	private JDialog dialog;
	private JButton bnCancel;
	private JButton bnOK;

	
	private static final int FIELD_WIDTH = 150;
	private static final int FIELD_HEIGHT = 20;
	
	/**
	 * Preferred sizes shared by the labels, combo, text fields and toolbars, so every row lines up
	 * at the same width and height.
	 */
	private Dimension prefDimension = new Dimension(180, FIELD_HEIGHT);
	private Dimension filePrefDimension = new Dimension(FIELD_WIDTH, FIELD_HEIGHT);
	private Dimension toolbarPrefDimension = new Dimension(180, FIELD_HEIGHT+4);
	
	protected Design design;
	protected JComboBox cbRelDes;
	/**
	 * Sentinel first entry of the model combo; generate compares the selection to this exact
	 * String instance with ==, so the combo must hold this same object.
	 */
	protected String allRelational = Messages.getString("DB2_To_Oracle_CTLFilesDialog.AllOpenRelationalModels");
	
	
	protected JTextField tfCTLDir,tfDataDir, tfFileMap;
	protected JTextField tfSeparator;
	
	protected String title = Messages.getString("DB2_To_Oracle_CTLFilesDialog.GenerateOracleLoadFilesForDB2Data");
	
	/**
	 * Static, so every dialog instance in the session shares them: lastFolder seeds the
	 * mapping-file chooser and lastOutFolder seeds both directory choosers.
	 */
	private static File lastFolder = null;
	private static File lastOutFolder = null;
	
	private static final Logger LOGGER = new Logger(DB2_To_Oracle_CTLFilesDialog.class);

	public DB2_To_Oracle_CTLFilesDialog(ApplicationView applicationView) {
		super(applicationView);
		// The design must be non-null, because initGeneralPanel iterates its relational designs
		// right away.
		this.design = applicationView.getCurrentDesign();
		// Both panels must be built here, because getDialog later makes bnOK the default button
		// and bnOK only exists after initButtonsPanel runs.
		add(initGeneralPanel(), BorderLayout.CENTER);
		add(initButtonsPanel(), BorderLayout.SOUTH);
	}
	
	private JPanel initGeneralPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		JPanel rowsPanel = new JPanel(new GridLayout(0, 1));

		rowsPanel.setBorder(BorderFactory.createTitledBorder("")); //$NON-NLS-1$
		JLabel label = new JLabel(Messages.getString("DB2_To_Oracle_CTLFilesDialog.RelationalModel")); //$NON-NLS-1$
		// The first entry is the "all models" sentinel, followed only by relational designs that
		// are currently loaded; unloaded ones cannot be picked.
		List list = new ArrayList();
		list.add(allRelational);
		for (Iterator iterator = design.getRelationalDesigns().iterator(); iterator.hasNext();) {
			RelationalDesign relDes = (RelationalDesign) iterator.next();
			if (relDes.isLoaded()) {
				list.add(relDes);
			}
		}
		label.setPreferredSize(prefDimension);
		cbRelDes = new JComboBox(list.toArray());
		// The combo starts on the sentinel. If no model is loaded it is the only entry, and
		// generate then loops over the designs without exporting anything.
		if(list.size() > 1) {
			cbRelDes.setSelectedItem(allRelational);
		}
		cbRelDes.setFont(cbRelDes.getFont().deriveFont(Font.PLAIN));
		cbRelDes.setPreferredSize(prefDimension);
		rowsPanel.add(newRow(label, cbRelDes));
		
		
		
		label = new JLabel(Messages.getString("DB2_To_Oracle_CTLFilesDialog.CTLFilesDirectory")); //$NON-NLS-1$
		label.setPreferredSize(prefDimension);
		label.setToolTipText(Messages.getString("DB2_To_Oracle_CTLFilesDialog.ParentDirForDirectoriesWithOracleLoader")); //$NON-NLS-1$
		
		tfCTLDir = new JTextField(""); //$NON-NLS-1$
		
		tfCTLDir.setPreferredSize(filePrefDimension);
		tfCTLDir.setToolTipText(Messages.getString("DB2_To_Oracle_CTLFilesDialog.ParentDirForDirectoriesWithOracleLoader")); //$NON-NLS-1$
		
		JButton bnBrowse = new JButton("..."); //$NON-NLS-1$
		
		bnBrowse.setPreferredSize(new Dimension(30, FIELD_HEIGHT));
		
		bnBrowse.setToolTipText(Messages.getString("DB2_To_Oracle_CTLFilesDialog.SelectDirectory")); //$NON-NLS-1$
		bnBrowse.setMargin(new Insets(0, 0, 5, 0));
		
		// A non-floatable toolbar keeps the text field and its browse button together on one row
		// at a fixed size.
		JToolBar tlBar = new JToolBar();
		
		tlBar.add(tfCTLDir);
		tlBar.add(bnBrowse);
		
		tlBar.setPreferredSize(toolbarPrefDimension);
		tlBar.setFloatable(false);
		
		rowsPanel.add(newRow(label, tlBar));
		
		// The chooser writes the chosen directory straight into tfCTLDir; its return value is
		// ignored here.
		bnBrowse.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				getOutputDirName(Messages.getString("DB2_To_Oracle_CTLFilesDialog.DirectoryForControlFiles"), tfCTLDir); //$NON-NLS-1$
			}
		});
		
		label = new JLabel(Messages.getString("DB2_To_Oracle_CTLFilesDialog.DataFilesDirectory")); //$NON-NLS-1$
		label.setPreferredSize(prefDimension);
		label.setToolTipText(Messages.getString("DB2_To_Oracle_CTLFilesDialog.LocationOfDataFiles")); //$NON-NLS-1$
		
		tfDataDir = new JTextField(""); //$NON-NLS-1$
		
		tfDataDir.setPreferredSize(filePrefDimension);
		tfDataDir.setToolTipText(Messages.getString("DB2_To_Oracle_CTLFilesDialog.LocationOfDataFiles")); //$NON-NLS-1$
		
		bnBrowse = new JButton("..."); //$NON-NLS-1$
		
		bnBrowse.setPreferredSize(new Dimension(30, FIELD_HEIGHT));
		
		bnBrowse.setToolTipText(Messages.getString("DB2_To_Oracle_CTLFilesDialog.SelectDirectory")); //$NON-NLS-1$
		bnBrowse.setMargin(new Insets(0, 0, 5, 0));
		
		tlBar = new JToolBar();
		tlBar.add(tfDataDir);
		tlBar.add(bnBrowse);
		tlBar.setPreferredSize(toolbarPrefDimension);
		tlBar.setFloatable(false);
		rowsPanel.add(newRow(label, tlBar));
		
		
		
		bnBrowse.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				getOutputDirName(Messages.getString("DB2_To_Oracle_CTLFilesDialog.DirectoryWithDataFiles"), tfDataDir); //$NON-NLS-1$
			}
		});
		
		
		label = new JLabel(Messages.getString("DB2_To_Oracle_CTLFilesDialog.FileWithTableFileMappings")); //$NON-NLS-1$
		label.setPreferredSize(prefDimension);
		label.setToolTipText(Messages.getString("DB2_To_Oracle_CTLFilesDialog.TextFileWithTableFileMappings")); //$NON-NLS-1$
		
		tfFileMap = new JTextField(""); //$NON-NLS-1$
	
		tfFileMap.setPreferredSize(filePrefDimension);
		tfFileMap.setToolTipText(Messages.getString("DB2_To_Oracle_CTLFilesDialog.TextFileWithTableFileMappings")); //$NON-NLS-1$
		
		bnBrowse = new JButton("..."); //$NON-NLS-1$
		
		bnBrowse.setPreferredSize(new Dimension(30, FIELD_HEIGHT));
		
		bnBrowse.setToolTipText(Messages.getString("DB2_To_Oracle_CTLFilesDialog.SelectFile")); //$NON-NLS-1$
		bnBrowse.setMargin(new Insets(0, 0, 5, 0));
		
		tlBar = new JToolBar();
		tlBar.add(tfFileMap);
		tlBar.add(bnBrowse);
		tlBar.setPreferredSize(toolbarPrefDimension);
		tlBar.setFloatable(false);
		rowsPanel.add(newRow(label, tlBar));
		
		
		// The mapping file is picked through the .txt chooser, which records its folder in
		// lastFolder and not in lastOutFolder.
		bnBrowse.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				getInputFileName(Messages.getString("DB2_To_Oracle_CTLFilesDialog.FileWithTableFileMappings"), tfFileMap); //$NON-NLS-1$
			}
		});
		
		label = new JLabel(Messages.getString("DB2_To_Oracle_CTLFilesDialog.FieldSeparator")); //$NON-NLS-1$
		label.setPreferredSize(toolbarPrefDimension);
		label.setToolTipText(Messages.getString("DB2_To_Oracle_CTLFilesDialog.FieldSeparatorForTableNameFileName")); //$NON-NLS-1$
		
		// Defaults to ';'. generate uses only the first character after trimming, so typing ",x"
		// gives ','.
		tfSeparator = new JTextField(";"); //$NON-NLS-1$
	
		// Sized at 10 by 19 pixels, wide enough for about one character.
		tfSeparator.setPreferredSize(new Dimension(FIELD_HEIGHT/2, FIELD_HEIGHT-1));
		tfSeparator.setToolTipText(Messages.getString("DB2_To_Oracle_CTLFilesDialog.FieldSeparatorForTableNameFileName")); //$NON-NLS-1$
		
		JPanel pnTxt = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pnTxt.setPreferredSize(toolbarPrefDimension);
		pnTxt.add(tfSeparator);
		rowsPanel.add(newRow(label, pnTxt));
		
		panel.add(rowsPanel);
		return panel;
	}
	
	@Override
	protected Window getDialog() {
		// The window is built only once. close() disposes it but keeps the reference, so reopening
		// reuses the same JDialog and its field contents.
		if (dialog == null) {
			dialog = new JDialog(getApplicationView().getFrame(), title, false);
			dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			dialog.setContentPane(this);
			// Pressing Enter anywhere in the dialog fires the Generate action.
			dialog.getRootPane().setDefaultButton(bnOK);
			setDefaultActions(dialog);
			dialog.pack();
			dialog.setResizable(false);
			// The dialog is made modal after it is created, so showDialog blocks the caller until
			// the user closes it.
			dialog.setModal(true);	
			CommonUtil.centerOnScreen(dialog);
		}
		return dialog;
	}

	@Override
	protected String getHelpIndex() {
		return ""; //$NON-NLS-1$
	}
	
	public Action createOKButton() {
		return new AbstractAction(Messages.getString("DB2_To_Oracle_CTLFilesDialog.Generate")) { //$NON-NLS-1$
			@Override
			public void actionPerformed(ActionEvent e) {
				// Whitespace-only input counts as empty. The mapping file field is not checked, so
				// an empty mapping path is passed on to the generator.
				if("".equals(tfCTLDir.getText().trim()) || //$NON-NLS-1$
				   "".equals(tfDataDir.getText().trim()) || //$NON-NLS-1$
				   "".equals(tfSeparator.getText().trim())) { //$NON-NLS-1$
					JOptionPane.showOptionDialog(Ide.getMainWindow(),Messages.getString("DB2_To_Oracle_CTLFilesDialog.IncompleteData"), //$NON-NLS-1$
							Messages.getString("DB2_To_Oracle_CTLFilesDialog.IncompleteData"), JOptionPane.YES_NO_OPTION, //$NON-NLS-1$
				            JOptionPane.ERROR_MESSAGE, null, new String[] {Messages.getString("DB2_To_Oracle_CTLFilesDialog.Ok")}, Messages.getString("DB2_To_Oracle_CTLFilesDialog.Ok")); //$NON-NLS-1$ //$NON-NLS-2$
					return;
				}
				
				// The dialog stays open after generating, so the user can run it again with other
				// settings or leave with Exit.
				generate();
			}
		};
	}
	
	public Action createCancelButton() {
		return new AbstractAction(Messages.getString("DB2_To_Oracle_CTLFilesDialog.Exit")) { //$NON-NLS-1$
			@Override
			public void actionPerformed(ActionEvent e) {
				close();
			}
		};
	}
	
	/**
	 * Because the dialog is modal, this call returns only after close() or the window's close
	 * button disposes it.
	 */
	public void showDialog() {
		getDialog().setVisible(true);
	}

	@Override
	protected void close() {
		getDialog().dispose();
		
	}

	/**
	 * Mnemonics make Alt+O trigger Generate and Alt+C trigger Exit.
	 */
	private JPanel initButtonsPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		bnOK = new JButton(createOKButton());
		bnOK.setMnemonic(KeyEvent.VK_O);
		bnCancel = new JButton(createCancelButton());
		bnCancel.setMnemonic(KeyEvent.VK_C);
		panel.add(bnOK);
		panel.add(bnCancel);
		bnOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		bnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		return panel;
	}
	
	/**
	 * All values are read fresh from the form on each call. The separator must be non-empty after
	 * trimming, which the Generate action checks beforehand.
	 */
	public void generate() {		
		Object currentRelDes = cbRelDes.getSelectedItem();
		
		String ctlDir = tfCTLDir.getText().trim();
		
		String dataDir = tfDataDir.getText().trim();
		
		String fileMap = tfFileMap.getText().trim();
		
		// Throws StringIndexOutOfBoundsException if called with an empty or blank separator,
		// because charAt(0) has nothing to read.
		char separator = tfSeparator.getText().trim().charAt(0);
		
		// A reference comparison against the sentinel; any other selection must be a
		// RelationalDesign, which the else branch casts.
		if (currentRelDes == allRelational) {
			// Mirrors the loaded-only filter used to fill the combo, so "all" means every model
			// that is currently loaded.
			for (Iterator iterator = design.getRelationalDesigns().iterator(); iterator.hasNext();) {
				RelationalDesign relDes = (RelationalDesign) iterator.next();
				if (relDes.isLoaded()) {
					DB2_To_Oracle_CTLFileGenerator gn = new DB2_To_Oracle_CTLFileGenerator(relDes, ctlDir, dataDir, fileMap, separator);
					
					// Each model is exported in its own try, so a failure in one model is logged
					// and the remaining models are still exported.
					try {
						gn.exportFiles();
					} catch (Exception ex) {
						LOGGER.error("Error DB2_To_Oracle_CTLFilesDialog ", ex); //$NON-NLS-1$
					}					
						
				}
			}
		}else {
			// On the single-model path nothing catches an exception from the generator in this
			// method, so it propagates to the action's caller.
			RelationalDesign relDes = (RelationalDesign) cbRelDes.getSelectedItem();
			DB2_To_Oracle_CTLFileGenerator gn = new DB2_To_Oracle_CTLFileGenerator(relDes, ctlDir, dataDir, fileMap, separator);
			gn.exportFiles();
		}
		
	}
	
	/**
	 * Uses the JPanel default FlowLayout, so the label and component sit side by side at their
	 * preferred sizes.
	 */
	private JPanel newRow(JLabel label, Component c) {
		JPanel panel = new JPanel();
		panel.add(label);
		panel.add(c);
		return panel;
	}
	
	private String getInputFileName( String title, JTextField field ) {
		
		try {
			// Accepts names ending in .txt, in any letter case, plus directories so the user can
			// browse through folders.
			URLFilter csvFileFilter = new URLFilter() {				
				public boolean accept(URL url) {
					File f = new File(url.getPath());	
					return (f.getName().toLowerCase().endsWith(".txt") || f.isDirectory()); //$NON-NLS-1$
				}				
				@Override
				public String toString() {
					return Messages.getString("DB2_To_Oracle_CTLFilesDialog.TextFiles"); //$NON-NLS-1$
				}	
			};
			URLChooser chooser = DialogUtil.newURLChooser();
		    chooser.clearChooseableURLFilters();
	
		    chooser.setSelectionScope(0);
		    chooser.setSelectionMode(0);
		    chooser.setShowJarsAsDirs(false);
		    chooser.setURLFilter(csvFileFilter);
		
		    // The starting folder is chosen in this order: the last folder used in this session,
		    // then the default import path setting, then the user home directory if it is known.
		    if (lastFolder != null)
		    	chooser.setSelectedURL(URLFactory.newDirURL(lastFolder));
		    else {
		    	String path = getApplicationView().getSettings().getDefaultImportPath();
		        if (path == null || path.length() <= 0) {
		        	URL uHome = getApplicationView().getUserHomeDirectory();
		        	if (uHome != null)
		        		chooser.setSelectedURL(uHome);
		        } else {
		        	chooser.setSelectedURL(URLFactory.newDirURL(path));
		        }
		    }
	
		    // Pre-fills the chooser with whatever the field already holds.
		    chooser.setFileNameURL(field.getText());
	
		    int input = chooser.showOpenDialog(Ide.getMainWindow(), Messages.getString("DB2_To_Oracle_CTLFilesDialog.OpenFileWithTableFileMappings")); //$NON-NLS-1$
		    // For any other chooser result the field is left unchanged and its current text is
		    // returned.
		    if (input == 0) {
		    	File fileName = new File(chooser.getSelectedURL().getPath());
		    	if (fileName != null) {
		    		// Remembers the folder containing the picked file, for example /maps for
		    		// /maps/tables.txt, and adds it to the IDE file history.
		    		lastFolder = fileName.getParentFile();
		    		FileOpenHistory.getInstance().updateFileHistory(lastFolder.toURI().toURL());
		    		field.setText(fileName.toString());
		    		return fileName.toString();
		    	}		    	
		    }
		    return field.getText();
		}catch(Exception ix) {
			LOGGER.error("Error DB2_To_Oracle_CTLFilesDialog ", ix); //$NON-NLS-1$
		}
		return ""; //$NON-NLS-1$
	}
	
	private String getOutputDirName( String title, JTextField field ) {
		try {
			URLFilter dirFileFilter = new URLFilter() {				
				public boolean accept(URL url) {
					File f = new File(url.getPath());	
					return (f.isDirectory()); 
				}				
				@Override
				public String toString() {
					return Messages.getString("DB2_To_Oracle_CTLFilesDialog.Directory"); //$NON-NLS-1$

				}	
			};
			URLChooser chooser = DialogUtil.newURLChooser();
		    chooser.clearChooseableURLFilters();
	
		    // The filter below accepts only directories, so only folders are shown.
		    chooser.setSelectionScope(1);
		    chooser.setSelectionMode(0);
		    chooser.setShowJarsAsDirs(false);
		    chooser.setURLFilter(dirFileFilter);
		
		    // Same fallback order as the mapping-file chooser, but it uses the default save path
		    // setting instead of the import path.
		    if (lastOutFolder != null)
		    	chooser.setSelectedURL(URLFactory.newDirURL(lastOutFolder));
		    else {
		    	String path = getApplicationView().getSettings().getDefaultSavePath();
		        if (path == null || path.length() <= 0) {
		        	URL uHome = getApplicationView().getUserHomeDirectory();
		        	if (uHome != null)
		        		chooser.setSelectedURL(uHome);
		        } else {
		        	chooser.setSelectedURL(URLFactory.newDirURL(path));
		        }
		    }
	
		    chooser.setFileNameURL(field.getText());
	
		    int input = chooser.showOpenDialog(Ide.getMainWindow(), title);
		    if (input == 0) {
		    	File fileName = new File(chooser.getSelectedURL().getPath());

		    	if (fileName != null) {
		    		// Stores the parent of the chosen directory, so after picking /data/ctl the
		    		// next directory browse opens in /data.
		    		lastOutFolder = fileName.getParentFile();
		    		FileOpenHistory.getInstance().updateFileHistory(lastOutFolder.toURI().toURL());
		    		field.setText(fileName.toString());
		    		return fileName.toString();
		    	}		    	
		    }
		    return field.getText();
		}catch(Exception ix) {
			LOGGER.error("Error get output directory namee ", ix); //$NON-NLS-1$
		}
		return ""; //$NON-NLS-1$	
	}

	public static void main( String[] args ) {
		
	}

}
