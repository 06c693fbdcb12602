/*
 * Shows a dialog that lists every connector the given DesignPartView could draw, one table row
 * each, with a check box telling whether that line is drawn. The constructor reads the connectors,
 * builds the table and fills the parallel sel array from which connectors already have a view in
 * the diagram. The table model, the select/deselect buttons and the regex filter all read or write
 * sel. OK then applies sel back to the diagram. The window is created lazily, and its bounds are
 * saved under the class name on close and restored the next time it opens.
 */
package oracle.dbtools.crest.swingui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import javax.swing.DefaultRowSorter;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.model.design.ConnectionInterface;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.swingui.wizards.metadata.AbstractDBMExtractionWizardImpl;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class ShowHideConnectors extends CustomDialog {

	/**
	 * Created on first call to getDialog, which setName already triggers from the constructor, so
	 * it exists before initUI runs.
	 */
	private JDialog dialog;
	private JPanel footerPanel;
	private JButton saveButton;
	private JButton closeButton;




	DesignPartView dpv;// view object we are reporting on.
	private String name = oracle.dbtools.crest.swingui.logical.Messages.getString("DPVLogical.ShowHideLines");
	private String lineName = oracle.dbtools.crest.swingui.Messages
			.getString("AbstractController.Name");
	private String selected = oracle.dbtools.crest.util.Messages
			.getString("OptionsDialog.Selected");

	
	private JToolBar toolBar;
	private JButton selectAll;
	private JButton deselectAll;
	
	/**
	 * Raw list of ConnectionInterface objects; its order fixes the model row index used by sel and
	 * ConnectorsModel.
	 */
	List connectors;
	/**
	 * Parallel to connectors: sel[i] is the check box state of connectors.get(i), indexed by model
	 * row, never by view row.
	 */
	boolean[] sel;	
	
	private JTable table;
	
	private JTextField filterText;		// filter in toolbar
	/**
	 * Floor for the restored dialog size; smaller saved bounds are widened to these values.
	 */
	private int minWidth = 700;
	private int minHeight = 600;
	
	
	public ShowHideConnectors(DesignPartView dpv, String title){
		super(dpv.getApplicationView());
		this.dpv = dpv;
		setName(title);
		// sel is sized once here, so the connector list is taken to stay the same size while the
		// dialog lives.
		connectors = dpv.getPossibleConnectors();
		sel = new boolean[connectors.size()];
		initUI();
		initSelection();
		
	}

	private void initUI() {
		setLayout(new BorderLayout());
		
		toolBar = new JToolBar();
		selectAll = AbstractDBMExtractionWizardImpl.createSelectAllButton();
		deselectAll = AbstractDBMExtractionWizardImpl.createDeselectAllButton();
		toolBar.add(selectAll);
		toolBar.add(deselectAll);
		
		table = new JTable(new ConnectorsModel());
		// The filter field is added to the toolbar after the two buttons, so toolBar must already
		// exist here. The row sorter it casts is created on the next lines, before any typing can
		// fire the listener.
		initFiltering(table);
		
		add(toolBar, BorderLayout.NORTH);
		table.setAutoCreateRowSorter(true);
		WindowsTableHeader.setSortedHeader(table);
		add(new JScrollPane(table),BorderLayout.CENTER);
		add(getFooterPanel(), BorderLayout.SOUTH);
		
		selectAll.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				checkAll(table, true);
			}
		});
		
		deselectAll.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				checkAll(table, false);
			}
		});
	}
	
	@Override
	protected void close() {
		// Stores the current bounds so the next getDialog can restore them, then disposes the
		// window.
		Rectangle rect = new Rectangle(dialog.getLocation(), dialog.getSize());
		getApplicationView().getSettings().setDialogSettings(getClass().getName(), rect);
		dialog.dispose();
	}
	
	
	@Override
	protected Window getDialog() {
		if (dialog == null) {
			dialog = new JDialog(getApplicationView().getFrame(), name);
			dialog.setContentPane(this);
			// Example: a saved 500x800 rectangle opens as 700x800 at the saved location. With
			// nothing saved, it opens at 700x600, centered.
			Rectangle rect = getApplicationView().getSettings().getDialogSettings(getClass().getName());
			if (rect == null) {
				dialog.setSize(minWidth, minHeight);
				CommonUtil.centerOnScreen(dialog);
			} else {
				int wi = (int) rect.getSize().getWidth();
				int wi2 = Math.max(minWidth, wi);
				int ht = (int) rect.getSize().getHeight();
				int ht2 = Math.max(minHeight, ht);
				dialog.setSize(wi2, ht2);
				dialog.setLocation(rect.getLocation());
			}
			setDefaultActions(dialog, true);
		}
		return dialog;
	}
	

	@Override
	protected String getHelpIndex() {
		return "SHOW_HIDE_LINES_DIALOG";
	}	
	
	
	public void showDialog() {
		// Centering here overrides any location restored by getDialog, so only the saved size
		// survives through this method.
		CommonUtil.centerOnScreen(getDialog());
		getDialog().setVisible(true);
	}

	public void showDialog(Dimension d) {
		getDialog().setSize(d);
		CommonUtil.centerOnScreen(getDialog());
		getDialog().setVisible(true);
	}
	
	public void showModalDialog(Dimension d) {
		getDialog().setSize(d);
		((JDialog)getDialog()).setModal(true);
		CommonUtil.centerOnScreen(getDialog());
		getDialog().setVisible(true);
	}
	
	
	
	public JPanel getFooterPanel() {
		if (footerPanel == null) {
			footerPanel = new JPanel();
			footerPanel.add(getOKButton());
			footerPanel.add(getCloseButton());
		}
		return footerPanel;
	}
	
	/*
	 * The OK button applies the selection: lines whose check box was cleared get hidden.
	 */
	public JButton getOKButton() {
		if (saveButton == null) {
			saveButton = new JButton(Messages.getString("AboutDlg.OK"));//$NON-NLS-1$
			saveButton.setMnemonic(KeyEvent.VK_S);
			saveButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			saveButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					doOK();
				}
			});
			saveButton.setToolTipText(Messages.getString("ApplicationView.Cancel")); //$NON-NLS-1$
		}
		return saveButton;
	}

	public JButton getCloseButton() {
		if (closeButton == null) {
			closeButton = new JButton(Messages.getString("LogReport.Close")); //$NON-NLS-1$
			closeButton.setMnemonic(KeyEvent.VK_C);
			closeButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			closeButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					close();
				}
			});
			closeButton.setToolTipText(Messages.getString("LogReport.Close")); //$NON-NLS-1$
		}
		return closeButton;
	}
	
	/**
	 * Selection is applied before close, so the diagram is updated even though the window is then
	 * disposed.
	 */
	public void doOK() {
		applySelection();
		close();
	}	
	

	/**
	 * A connector counts as shown exactly when it has a view in dpv, so the check boxes start out
	 * mirroring the diagram.
	 */
	private void initSelection() {
		for(int i=0; i<connectors.size(); i++) {
			Object connector = connectors.get(i);
			if (((ConnectionInterface)connector).getViewFor(dpv) == null) {
				sel[i] = false;		// not visible
			} else {
				sel[i] = true;		// visible
			}
		}
	}
	// At this point only hiding a line is supported.
	// not displayed check box will hide a line
	private void applySelection() {
		
		// Each connector is compared with its current view. A row whose state already matches the
		// diagram is left untouched.
		for(int i=0; i<connectors.size(); i++) {
			ConnectionInterface connector = (ConnectionInterface)connectors.get(i);
			TopView con = connector.getViewFor(dpv);
			if ( (con != null) &&  !sel[i]) {	// The Checkbox got unselected
				// Only TVConnector views are hidden; any other view type stays as it is even when
				// unchecked.
				if (con instanceof TVConnector)	{	// to be safe
					((TVConnector)(con)).hide();
				}
			} else 	if ( (con == null) &&  sel[i]) {
				// The checkbox was selected; only the source and target views are requested
				connector.getSourceTopView(dpv);
				// The returned views are discarded; the calls are made only for whatever the
				// connector does when asked for them.
				connector.getTargetTopView(dpv);
			}
		}
	}
	@Override
	public void setName(String name) {
		this.name = name;
		((JDialog) getDialog()).setTitle(name);
	}
	

	/**
	 * When a filter hides rows, the view has fewer rows than the model, and only the visible rows
	 * are changed, mapped back to model rows. Example: 10 connectors filtered down to 3 visible
	 * rows changes just those 3 sel entries. Without a filter every entry is set.
	 */
	private void changeAll(JTable table,boolean val){
		if (table!=null && table.getRowCount() != table.getModel().getRowCount()) {
			int rowCount = table.getRowCount();
            for(int i = 0 ; i < rowCount; i++){
            	int modelRow = table.convertRowIndexToModel(i);
            	// Guards against a view row mapping outside sel.
            	if (modelRow > -1 && modelRow < sel.length){
            		sel[modelRow] = val;
            	}
            }
        } else {
			for(int i=0; i<sel.length; i++) {
				sel[i] = val;
			}        
	    }
	}
	
	/**
	 * An empty table selection means the whole filtered set is changed. Otherwise only the
	 * highlighted rows are changed.
	 */
	protected void checkAll(final JTable table,boolean value){
		ListSelectionModel sm = table.getSelectionModel();
		if(sm.isSelectionEmpty()){
			changeAll(table,value);
		}else{
			// selection indices are view rows; sel is indexed by model rows
			int rowCount = table.getRowCount();
			for(int i=0; i<rowCount; i++) {
				if(sm.isSelectedIndex(i)){
					int modelRow = table.convertRowIndexToModel(i);
					if (modelRow > -1 && modelRow < sel.length){
						sel[modelRow] = value;
					}
				}
			}
		}
		// sel is written directly, with no table model event, so the table is refreshed here to
		// repaint the check boxes.
		table.updateUI();
	}	
	
	/**
	 * @param jfilterText
	 * @param tableForFiltering
	 */
	private void newFilter(JTextField jfilterText, JTable tableForFiltering) {
		RowFilter<Object, Object> rf = null;
		if (tableForFiltering == null) {
			return;
		}
		//If current expression doesn't parse, don't update.
		if (!"".equals(jfilterText.getText())) {
			try {
				// The (?i) prefix makes the match case-insensitive, so "emp" keeps a row whose
				// source is EMPLOYEES. The pattern is tested against the model column shown first
				// in the view. Text that is still an incomplete pattern, such as "emp(", throws,
				// and the previous filter stays in place.
				rf = RowFilter.regexFilter("(?i)" + jfilterText.getText(), tableForFiltering.convertColumnIndexToModel(0));
			} catch (PatternSyntaxException e) {
				return;
			}
			((DefaultRowSorter<?, ?>) tableForFiltering.getRowSorter()).setRowFilter(rf);
		} else {
			((DefaultRowSorter<?, ?>) tableForFiltering.getRowSorter()).setRowFilter(null);
			// Clearing the filter also drops the row selection, so a following select/deselect
			// acts on all rows again.
			tableForFiltering.clearSelection();
		}		
	}
	
	
	private void initFiltering(final JTable tableForFiltering) {
		JLabel filterLabel = new JLabel(oracle.dbtools.crest.swingui.wizards.Messages.getString("AbstractDBMExtractionWizardImpl.Filter")); //$NON-NLS-1$
		filterText = new JTextField();

		filterText.setPreferredSize(new Dimension(150, MessageDialogs.BUTTON_SIZE_EX.height));// 150
		filterText.setMaximumSize(new Dimension(350, MessageDialogs.BUTTON_SIZE_EX.height));//350
		// All three document events re-run the filter, so every keystroke, paste or deletion
		// updates the visible rows at once.
		filterText.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent arg0) {
				newFilter(filterText, tableForFiltering);				
			}
			@Override
			public void insertUpdate(DocumentEvent arg0) {
				newFilter(filterText, tableForFiltering);				
			}
			@Override
			public void removeUpdate(DocumentEvent arg0) { 
				newFilter(filterText, tableForFiltering);
			}			
		});
		filterLabel.setLabelFor(filterText);

		
		toolBar.add(filterLabel);toolBar.add(filterText);
	}	



	
	
	
	
	/**
	 * Exposes connectors and sel as a four-column table: source name, target name, line name, and
	 * the editable shown flag.
	 */
	public class ConnectorsModel extends AbstractTableModel {

		@Override
		public int getColumnCount() {
			return 4;
		}

		@Override
		public int getRowCount() {
			return connectors.size();
		}
		
		@Override
		public Class getColumnClass(int columnIndex) {
			// Reporting Boolean for column 3 makes JTable render and edit that column as a check
			// box.
			return columnIndex==3?Boolean.class:String.class;
		}
		
		@Override
		public String getColumnName(int column) {
			if (column == 0) {
				// Source and target headers come from the view, so they can differ between diagram
				// types.
				return dpv.getShowHideSourceName();
			} else if (column == 1) {
				return dpv.getShowHideTargetName();
			} else if (column == 2) {
				return lineName;
			} else if (column == 3) {
				return selected;
			}	
			return "";
		}
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return columnIndex == 3;
		}
		
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object connector = connectors.get(rowIndex);
			if (columnIndex == 0) {
				DesignObject source = ((ConnectionInterface) connector).getSourceObject();
				// A connector with no source or target object shows an empty string in that column
				// instead of failing.
				if (source != null)
					return source.getName();				
			} else if (columnIndex == 1) {
				DesignObject target = ((ConnectionInterface) connector).getTargetObject();
				if (target != null)
					return target.getName();				
			} else if (columnIndex == 2) {
				return ((ConnectionInterface) connector).getObject().getName();
			} else if (columnIndex == 3) {
				// rowIndex here is a model row, since JTable converts view rows before calling the
				// model, so it indexes sel directly.
				return sel[rowIndex];
			}	
			return "";
		}
		
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (columnIndex == 3) {
				// Values that are not Boolean are ignored, and sel keeps its previous state.
				if(aValue instanceof Boolean) {
					boolean v = ((Boolean) aValue).booleanValue();
					sel[rowIndex] = v;
				}
			}

		}
		
	}
	


	
	
	
	

}
