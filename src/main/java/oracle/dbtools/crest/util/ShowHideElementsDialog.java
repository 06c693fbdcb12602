/*
 * Provides a modal Swing dialog for choosing which columns, attributes and keys of a diagram
 * view's underlying table or entity are hidden. During construction it builds a list of
 * HiddenObject wrappers: the sorted elements come first, then the sorted keys, and each wrapper's
 * flag starts from the view's current hidden list. The table model reads and writes that same list
 * directly, while the toolbar buttons and the regex filter change flags on the rows shown. Ok and
 * Apply rebuild the view's hidden list from those flags and post an undoable edit; Ok then closes
 * the window. The constructor does not return until the modal window is closed.
 */
package oracle.dbtools.crest.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import javax.swing.BorderFactory;
import javax.swing.DefaultRowSorter;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.undo.ShowHideElementsEdit;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.WindowsTableHeader;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * The panel itself becomes the content pane of the JDialog built in getDialog.
 */
public class ShowHideElementsDialog extends CustomDialog {
    /**
     * Created lazily by getDialog and reused; Ok, Cancel and close dispose it.
     */
    protected JDialog dialog;
    protected boolean result = false;

	private JPanel mainPanel;
	/**
	 * Raw list of HiddenObject wrappers that backs the table model, so a model row index equals an
	 * index in this list.
	 */
	private List hiddenElementsList;
	private JTable elementsTable;
    private JCheckBox chbHEApplyToThisViewOnly;
    private JButton btnOk, btnApply, btnCancel, btnHelp;
    private TopView topView;

    /**
     * Creates new form ShowHideElementsDialog
     */
    public ShowHideElementsDialog(ApplicationView appView, TopView topView) {
        // init must run before initButtons, which adds to mainPanel, and showDialog must run last
        // because it packs the window from the finished content and blocks while the dialog is
        // open.
        super(appView);
        this.topView = topView;
        init();
        initButtons();
        showDialog();
    }
    
    private void init() {
    	mainPanel = new JPanel();
    	mainPanel.setPreferredSize(new Dimension(460,565));
    	chbHEApplyToThisViewOnly = new JCheckBox("<html><body><b>"+Messages.getString("TopViewColorDialog.UseCustomFormat")+"</b></body></html>");
    	hiddenElementsList = new ArrayList();
    	// The model is created while the list is still empty; getRowCount reads the list live, so
    	// rows appear once the list is filled below.
    	HiddenElementsModel dataModel = new HiddenElementsModel();

        elementsTable = new JTable(dataModel);
        elementsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        elementsTable.getTableHeader().setReorderingAllowed(false);
        // Column 0 (type) is fixed at 70 px and column 2 (hidden checkbox) at 50 px, leaving the
        // name column the remaining width.
        TableColumn column = elementsTable.getColumnModel().getColumn(0);
        column.setMinWidth(70);
        column.setMaxWidth(70);
        column.setPreferredWidth(70);

        column = elementsTable.getColumnModel().getColumn(2);
        column.setMinWidth(50);
        column.setMaxWidth(50);
        column.setPreferredWidth(50);
        
        JToolBar coordinatesToolBar = new JToolBar(SwingConstants.HORIZONTAL);
        coordinatesToolBar.setFloatable(false);
        coordinatesToolBar.setRollover(true);
        coordinatesToolBar.setBorder(null);

        JButton selectAllButton = new JButton(GUIConfiguration.getInstance().getIcon("SELECT_ALL", 16));
        // The buttons and the filter field start disabled and are enabled further down only when
        // at least one element was found.
        selectAllButton.setEnabled(false);
        selectAllButton.setToolTipText(Messages.getString("TopViewColorDialog.HideAllElements"));
        selectAllButton.setMnemonic('S');
        selectAllButton.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
        selectAllButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// True marks rows as hidden: the selected row if there is one, otherwise every row
				// passing the filter.
				checkAll(elementsTable,hiddenElementsList,true);
				elementsTable.updateUI();
			}
		});
        JButton deselectAllButton = new JButton(GUIConfiguration.getInstance().getIcon("DESELECT_ALL", 16));
        deselectAllButton.setEnabled(false);
        deselectAllButton.setToolTipText(Messages.getString("TopViewColorDialog.ShowAllElements"));
        deselectAllButton.setMnemonic('D');
        deselectAllButton.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
        deselectAllButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				checkAll(elementsTable,hiddenElementsList,false);
				elementsTable.updateUI();
			}
		});
        
    	JPanel optionsPanel = new JPanel(new GridLayout(1,1,10,10));
    	optionsPanel.setPreferredSize(new Dimension(460,50));
    	optionsPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("TopViewColorDialog.Options")));
    	JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    	chbHEApplyToThisViewOnly.setSelected(topView.isHideElementsInCurrentOnly());
    	topPanel.add(chbHEApplyToThisViewOnly);
    	optionsPanel.add(topPanel);
    	
        JLabel filterLabel = new JLabel(Messages.getString("TopViewColorDialog.Filter"));
        filterLabel.setPreferredSize(new Dimension(50,20));
        filterLabel.setMinimumSize(new Dimension(50,20));
        filterLabel.setMaximumSize(new Dimension(50,20));
        final JTextField objectsFilter = new JTextField();
        objectsFilter.setEnabled(false);
        objectsFilter.setPreferredSize(new Dimension(200,20));
        objectsFilter.setMinimumSize(new Dimension(200,20));
        objectsFilter.setMaximumSize(new Dimension(200,20));
        // Filters on view column 1, the name column; hiddenObjectFilter converts it to a model
        // index.
        objectsFilter.getDocument().addDocumentListener(new FilterObjectListener(objectsFilter, elementsTable, 1));
        
        coordinatesToolBar.add(selectAllButton);
        coordinatesToolBar.add(deselectAllButton);
        coordinatesToolBar.addSeparator();
        coordinatesToolBar.add(filterLabel);
        coordinatesToolBar.add(objectsFilter);

        final TableRowSorter sorter = new TableRowSorter(dataModel);
        // Re-sorts whenever the model reports an update, so the order follows edits.
        sorter.setSortsOnUpdates(true);

        // For a Table the list holds columns then non-foreign keys; for an Entity it holds
        // attributes then candidate keys; any other model leaves it empty. Each group is sorted on
        // its own, so keys always follow elements whatever their names.
        DesignObject obj = topView.getModel();
        if (obj instanceof Table) {
        	List columns = new ArrayList();
        	for(DesignObject column2 : Arrays.asList(((Table)obj).getElements())) {
        		// The checkbox starts ticked when the view's hidden list already contains the
        		// element.
        		columns.add(new HiddenObject(column2,column2.getName(),topView.getHiddenElements().contains(column2)));
            }
        	Collections.sort(columns,new HOComparator());
        	hiddenElementsList.addAll(columns);
        	List keys = new ArrayList();
        	for (Iterator i = ((Table) obj).getKeySet().iterator(); i.hasNext();) {
        		KeyObject key = (KeyObject) i.next();
        		// Foreign keys are not listed, and setHiddenelements rebuilds the hidden list only
        		// from listed rows, so after Ok or Apply none of them remains in it.
        		if (!key.isFK()) {
        			keys.add(new HiddenObject(key,key.getName(),topView.getHiddenElements().contains(key)));
        		}
        	}
        	Collections.sort(keys,new HOComparator());
        	hiddenElementsList.addAll(keys);
        } else if (obj instanceof Entity) {
        	List attributes = new ArrayList();
        	for(DesignObject attribute : Arrays.asList(((Entity)obj).getElements())) {
        		attributes.add(new HiddenObject(attribute,attribute.getName(),topView.getHiddenElements().contains(attribute)));
            }
        	Collections.sort(attributes,new HOComparator());
        	hiddenElementsList.addAll(attributes);
        	List keys = new ArrayList();
        	for (Iterator i = ((Entity) obj).getKeySet().iterator(); i.hasNext();) {
        		// Assumes every key of an entity is a CandidateKey; any other type would throw
        		// ClassCastException here.
        		CandidateKey key = (CandidateKey) i.next();
        		keys.add(new HiddenObject(key,key.getName(),topView.getHiddenElements().contains(key)));
        	}
        	Collections.sort(keys,new HOComparator());
        	hiddenElementsList.addAll(keys);
        }
        
        // Sorting is set up only when rows exist: the model's getColumnClass reads row 0 and needs
        // at least one row.
        if (hiddenElementsList.size() > 0) {
        	selectAllButton.setEnabled(true);
        	deselectAllButton.setEnabled(true);
        	objectsFilter.setEnabled(true);
        	elementsTable.setAutoCreateRowSorter(true);
        	// Replaces the sorter that setAutoCreateRowSorter just created with the one configured
        	// above.
        	elementsTable.setRowSorter(sorter);
        	WindowsTableHeader.setSortedHeader(elementsTable, 0);
        }

        JScrollPane tableScrollPane = new JScrollPane(elementsTable);
        JPanel elementsPanel = new JPanel(new BorderLayout());
        elementsPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("TopViewColorDialog.Elements")));
    	elementsPanel.add(coordinatesToolBar, BorderLayout.NORTH);
    	elementsPanel.add(tableScrollPane, BorderLayout.CENTER);
    	
    	mainPanel.add(optionsPanel,BorderLayout.NORTH);
    	mainPanel.add(elementsPanel,BorderLayout.CENTER);
    	add(mainPanel);
    }
    
    private void initButtons() {
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        btnOk = new JButton(Messages.getString("ShowHideElementsDialog.Ok")); //$NON-NLS-1$
        btnOk.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        btnOk.addActionListener(new OkAction());
        btnOk.setMnemonic(KeyEvent.VK_O);
        buttonPanel.add(btnOk);
        btnApply = new JButton(Messages.getString("ShowHideElementsDialog.Apply")); //$NON-NLS-1$
        btnApply.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        btnApply.addActionListener(new ApplyAction());
        btnApply.setMnemonic(KeyEvent.VK_A);
        buttonPanel.add(btnApply);
        btnCancel = new JButton(Messages.getString("ShowHideElementsDialog.Cancel")); //$NON-NLS-1$
        btnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        btnCancel.addActionListener(new CancelAction());
        btnCancel.setMnemonic(KeyEvent.VK_C);
        buttonPanel.add(btnCancel);
        btnHelp = new JButton(getHelpAction());
        btnHelp.setMnemonic(KeyEvent.VK_H);
        btnHelp.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        buttonPanel.add(btnHelp);
        
        mainPanel.add(buttonPanel,BorderLayout.SOUTH);
	}
    
    private void setHiddenelements() {
    	// The view-only flag is stored before the hidden list is rebuilt, and the same value is
    	// passed to the edit below.
    	topView.setHideElementsInCurrentOnly(chbHEApplyToThisViewOnly.isSelected());
    	List hiddenElements = topView.getHiddenElements();
    	// The view's list is cleared and refilled in place from the wrappers' flags, in list
    	// order, so rows not shown by the filter keep their flags too.
    	hiddenElements.clear();
		for (Iterator i = hiddenElementsList.iterator(); i.hasNext();) {
			HiddenObject e = (HiddenObject) i.next();
			if (e.isHidden()) {
				hiddenElements.add(e.getObject());
			}
		}
		Object oldObject[] = new Object[1];
        oldObject[0] = topView;
		// The edit gets its own copy of the new list, so a later Apply that clears the view's list
		// does not change what this edit holds.
		ShowHideElementsEdit cde = new ShowHideElementsEdit(oldObject, chbHEApplyToThisViewOnly.isSelected(), new ArrayList(hiddenElements));
		cde.applyUpdates();
		cde.end();
		// Applies the edit, ends it, and posts it to the design part's undo history; each Apply
		// posts a separate edit.
		topView.getModel().getDesignPart().postUndoableEdit(cde);	
		// Marks both the model and its diagram view as changed.
		topView.getModel().setDirty(true);
		topView.getDesignPartView().setDirty(true);
	}

    protected Window getDialog() {
        if (null == dialog) {
            // Built only once, titled with the model's name; modality is set before the first
            // setVisible, so showDialog blocks.
            dialog = new JDialog(getApplicationView().getFrame(), MessageFormat.format(Messages.getString("ShowHideElementsDialog.ShowHideElements"), topView.getModel().getName())); //$NON-NLS-1$
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.getContentPane().add(this);
            setDefaultActions(dialog);
            dialog.pack();
            dialog.setModal(true);
            dialog.setResizable(false);
        }
        return dialog;
    }

    public boolean showDialog() {
    	CommonUtil.centerOnScreen(getDialog());
        // Blocks until the modal window is disposed, then returns the result field.
        getDialog().setVisible(true);
        return result;
    }

    @Override
    protected void close() {
        getDialog().dispose();
    }

    protected String getHelpIndex() {
        return "SHOW_HIDE_ELEMENTS_DIALOG";
    }
    
    /**
     * Ok writes the flags back to the view and closes; Apply writes back and stays open; Cancel
     * only closes, so changes already applied stay in place.
     */
    protected class OkAction implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
        	setHiddenelements();
            getDialog().dispose();
        }
    }

    protected class ApplyAction implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
        	setHiddenelements();
        }
    }
    
    protected class CancelAction implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            getDialog().dispose();
        }
    }

	/**
	 * With a row selected, each model index 0..n-1 is mapped to its view row and updated if that
	 * row is selected. For example, if model row 0 is shown at view row 3 and row 3 is selected,
	 * wrapper 0 changes. Rows hidden by the filter map to -1, are never selected and stay
	 * unchanged. With no selection the work goes to selectAll or deselectAll.
	 */
	private void checkAll(JTable table, List objectList, boolean selectAll) {
        ListSelectionModel select = table.getSelectionModel();
        if (!select.isSelectionEmpty()) {
            for (int i = 0; i < objectList.size(); i++) {
                if (select.isSelectedIndex(table.convertRowIndexToView(i))) {
                    ((HiddenObject)objectList.get(i)).setHidden(selectAll);
                }
            }
        } else {
        	selectAll(table,objectList,selectAll);
        }
        table.updateUI();
    }
	
	private void selectAll(JTable table, List objectList, boolean selectAll) {
		if (selectAll) {
			selectAll(table, objectList);
		} else {
			deselectAll(table, objectList);
		}
	}
    
	private void selectAll(JTable table, List objectList) {
		// When a filter hides rows, the view count differs from the model count, and only visible
		// rows are converted to model indices and changed; for example, 10 rows filtered down to 3
		// change only those 3. Otherwise every wrapper is changed.
		if ((table != null) && (table.getRowCount() != table.getModel().getRowCount())) {
			for (int i= 0, n= table.getRowCount(); i<n; i++) {
				int row = table.convertRowIndexToModel(i);
				// Skips any converted index outside the list.
				if ((row > -1) && (row < objectList.size())) {
					setSelected(objectList.get(row), true);
				}
			}			
		} else {
			for (Iterator iter= objectList.iterator(); iter.hasNext();) {
				setSelected(iter.next(), true);
			}
		}	
	}
	
	private void deselectAll(JTable table, List objectList) {
		if ((table != null) && (table.getRowCount() != table.getModel().getRowCount())) {
			for (int i = 0, n = table.getRowCount(); i < n; i++) {
				int row = table.convertRowIndexToModel(i);
				if ((row > -1) && (row < objectList.size())) {
					setSelected(objectList.get(row), false);
				}
			}
		} else {
			for (Iterator iter= objectList.iterator(); iter.hasNext();) {
				setSelected(iter.next(), false);
			}
		}	
	}
	
    /**
     * Here "selected" means hidden; null entries are ignored.
     */
    private void setSelected(Object element, boolean selected) {
        if (element != null) {
        	HiddenObject ho = (HiddenObject)element;
        	ho.setHidden(selected);
        }
    }
    
    /**
     * Empty text removes the filter and clears the selection. Any other text becomes a
     * case-insensitive regex on the name column. An invalid pattern such as "ID(" returns early
     * and leaves the previous filter active until the text is valid again. The DefaultRowSorter
     * cast relies on the sorter installed in init, which happens only when the field is enabled.
     */
    private void hiddenObjectFilter(JTextField objectsFilter, JTable objectsTable, int column) {
		if (objectsTable == null) {
            return;
        }
        RowFilter f = null;
        if (!"".equals(objectsFilter.getText())) {
            try {
                f = RowFilter.regexFilter("(?i)" + objectsFilter.getText(),objectsTable.convertColumnIndexToModel(column)); //$NON-NLS-1$
            } catch (PatternSyntaxException e) {
                return; 
            }
            ((DefaultRowSorter) objectsTable.getRowSorter()).setRowFilter(f);
        } else {
            ((DefaultRowSorter) objectsTable.getRowSorter()).setRowFilter(null);
            objectsTable.clearSelection();
        }
    }
    
    /**
     * All three document events re-run the same filter, so every insert, removal or attribute
     * change refilters.
     */
    private class FilterObjectListener implements DocumentListener {
        JTextField objectsFilter;
        JTable objectsTable;
        int column;

        FilterObjectListener(JTextField objectsFilter, JTable objectsTable, int column) { 
            this.objectsFilter = objectsFilter; this.objectsTable = objectsTable; this.column = column;
        }

        public void changedUpdate(DocumentEvent evt) {
            hiddenObjectFilter(objectsFilter, objectsTable, column);
        }

        public void insertUpdate(DocumentEvent evt) {
            hiddenObjectFilter(objectsFilter, objectsTable, column);
        }

        public void removeUpdate(DocumentEvent evt) {
            hiddenObjectFilter(objectsFilter, objectsTable, column);
        }
    }
    
    /**
     * Holds an editable hidden flag apart from the view; changes stay here until setHiddenelements
     * copies them back.
     */
    class HiddenObject {
    	Object object;
    	String name;
    	boolean hidden;
    	
		public HiddenObject(Object object, String name, boolean hidden) {
			this.object = object;
			this.name = name;
			this.hidden = hidden;
		}
		
		public Object getObject() {
			return object;
		}
		
		public void setObject(Object object) {
			this.object = object;
		}
		
		public String getName() {
			return name;
		}
		
		public void setName(String name) {
			this.name = name;
		}
		
		public boolean isHidden() {
			return hidden;
		}
		
		public void setHidden(boolean hidden) {
			this.hidden = hidden;
		}
    }
    
    @SuppressWarnings("unchecked")
    private class HOComparator implements Comparator {

		/**
		 * Compares the wrapped design objects' names, not the stored name field. String.compareTo
		 * is case-sensitive, so "Zip" sorts before "age".
		 */
		public int compare(Object o1, Object o2) {
			HiddenObject ho1 = (HiddenObject)o1;
			HiddenObject ho2 = (HiddenObject)o2;
			
			return ((DesignObject)ho1.getObject()).getName().compareTo(((DesignObject)ho2.getObject()).getName());
		}
    	
    }
	/**
     * Elements table model.
     *
     */
    private class HiddenElementsModel extends DefaultTableModel {

    	/**
    	 * Fixed column order (type, name, hidden); isCellEditable, getValueAt and setValueAt rely
    	 * on indices 0, 1 and 2.
    	 */
    	final String[] COL_NAMES = new String[] { Messages.getString("TopViewColorDialog.Type"), Messages.getString("TopViewColorDialog.ElementName"), Messages.getString("TopViewColorDialog.Hidden")};

        public String getColumnName(int column) {
            return COL_NAMES[column];
        }

        public boolean isCellEditable(int row, int col) {
            // Only the hidden checkbox can be edited.
            if (col == 0 || col == 1) {
                return false;
            }
            return true;
        }

        public Class getColumnClass(int col) {
            // Takes the class from row 0: String for columns 0 and 1, Boolean for column 2, which
            // makes JTable draw a checkbox. This throws if the list is empty.
            return getValueAt(0, col).getClass();
        }

        public int getRowCount() {
            // Row count comes from the shared list rather than the superclass's data.
            return hiddenElementsList.size();
        }

        public int getColumnCount() {
            return COL_NAMES.length;
        }

        public void setValueAt(Object aValue, int row, int column) {
        	HiddenObject ho = (HiddenObject) hiddenElementsList.get(row);
            // Only column 2 is stored; the value is unboxed from Boolean into the wrapper.
            if (column == 2) {
                ho.setHidden((Boolean) aValue);
            }
        }

        public Object getValueAt(int row, int column) {
        	HiddenObject ho = (HiddenObject) hiddenElementsList.get(row);
            if (column == 0) {
            	// Produces the type label. An Index is tested for primary key before uniqueness,
            	// so a unique primary key shows "primary key". A key that is neither an Index nor
            	// a CandidateKey shows an empty string.
            	DesignObject obj = (DesignObject)ho.getObject();
            	if(obj instanceof Column) {
            		return "column";
            	} else if (obj instanceof Index) {
            		if(((Index)obj).isPK()) {
            			return "primary key";
            		} else if(((Index)obj).isUnique()) {
            			return "unique key";
            		} else {
            			return "index";
            		}
            	} else if(obj instanceof Attribute) {
            		return "attribute";
            	} else if(obj instanceof CandidateKey) {
            		return "key";
            	}
                return "";
            }
            if (column == 1) {
                return ho.getName();
            }
            if (column == 2) {
                return ho.isHidden();
            }
            // Any column beyond 2 yields an empty string.
            return "";
        }
    }
}
