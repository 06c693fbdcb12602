/*
 * A modal dialog that sets one property value across every object in a search result. The
 * constructor builds a table and then fills propertiesList with one PObject per writable property,
 * showing the value all objects share, if any. Simple-typed values are typed into the table;
 * model-object values are picked in SelectObjectDialog, which writes back into the selected row.
 * Pending values live in each PropertyObject until ApplyAction invokes the property's setter by
 * reflection on every object, marks it dirty, and moves the applied value into the old-value
 * column.
 */
package oracle.dbtools.crest.swingui.search;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import oracle.dbtools.crest.model.ElementSet;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.metadata.ClassDescription.PropertyDescription;
import oracle.dbtools.crest.model.metadata.MDTransformer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.WindowsTableHeader;
import oracle.dbtools.crest.swingui.wizards.reports.ReportConstants;
import oracle.dbtools.crest.swingui.wizards.reports.ReportUtils;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.logging.Logger;

public class ApplyPropertiesValuesDialog extends CustomDialog{
	
	/**
	 * Lower-case text that ApplyAction passes to setters as a Boolean and that the boolean branch
	 * of setValueAt accepts.
	 */
	private static final String TRUE_STR = "true";
	private static final String FALSE_STR = "false";

	protected JDialog dialog;
	private JPanel mainPanel;
	public Window parentWindow;
	protected boolean result = false;
	protected JPanel buttonsPanel;
	public JButton btnApply, btnClose, btnHelp;  
	private JTable propertiesTable;
	private TableRowSorter<PropertiesListModel> sorter;

	/**
	 * Table rows as PObject entries; a model row index of propertiesTable is an index into this
	 * list, so it must not change while the table shows it.
	 */
	private List propertiesList = new ArrayList();
	
	/**
	 * Candidate PropertyObject entries from the caller; filterProperties copies the writable ones
	 * into propertiesList.
	 */
	private List allPropertiesList = new ArrayList();
	private JScrollPane propertiesPane;
	
	private ModelIDObject currentModel;
	/**
	 * SearchResultObject entries; their wrapped objects are read for the common value and written
	 * by ApplyAction.
	 */
	private List objects;
	
	/**
	 * Iterator over the current model's searchable sets, shared by filterProperties and
	 * loadObjects; each scan consumes it, so it is reassigned before every scan, though only for
	 * DesignPart or StorageDesign models.
	 */
	private Iterator setsIt = null;
	private ApplicationView appView;
	GUIConfiguration configuration;
	
	private static final Logger LOGGER = new Logger(ApplyPropertiesValuesDialog.class);
	
	//TODO: get rid of 'allPropertiesList', since we have a relation between PropertyObject and PropertyDescription
	public ApplyPropertiesValuesDialog(ApplicationView appView, List objects, List allPropertiesList, ModelIDObject currentModel) {
		super(appView);
		this.appView = appView;
		this.objects = objects;
		this.currentModel = currentModel;
		this.allPropertiesList = allPropertiesList;
		configuration = GUIConfiguration.getInstance();
		// initUI must run first, because filterProperties refreshes propertiesTable and turns on
		// its sorting.
		initUI();
		filterProperties();
	}
	
	/**
	 * Builds the six-column table: name, old value, new value, a 20-pixel button column, type, and
	 * a flag column that stays in the model but is removed from the view.
	 */
	private void initUI() {
		mainPanel = new JPanel(new BorderLayout());
		mainPanel.setPreferredSize(new Dimension(570,500));
		
		propertiesTable = new JTable(new PropertiesListModel());
		propertiesTable.setRowSorter(sorter);
		// Commits an edit in progress when focus leaves the table, so a value typed just before
		// pressing Apply reaches setValueAt first.
		propertiesTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		propertiesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		propertiesTable.getTableHeader().setReorderingAllowed(false);
		TableColumn nameColumn = propertiesTable.getColumnModel().getColumn(0);
		nameColumn.setMinWidth(80);
		nameColumn.setPreferredWidth(180);
		TableColumn oldValueColumn = propertiesTable.getColumnModel().getColumn(1);
		oldValueColumn.setMinWidth(80);
		oldValueColumn.setPreferredWidth(135);
		TableColumn newValueColumn = propertiesTable.getColumnModel().getColumn(2);
		newValueColumn.setMinWidth(80);
		newValueColumn.setPreferredWidth(135);
		
		// The button cell is drawn by ButtonColumnCellRenderer and edited by
		// ButtonColumnCellEditor, which opens the object picker.
		TableColumn buttonColumn = propertiesTable.getColumnModel().getColumn(3);
		buttonColumn.setCellRenderer(new ButtonColumnCellRenderer());
		buttonColumn.setCellEditor(new ButtonColumnCellEditor());
		buttonColumn.setMinWidth(20);
		buttonColumn.setMaxWidth(20);
		buttonColumn.setPreferredWidth(20);
		
		TableColumn typeColumn = propertiesTable.getColumnModel().getColumn(4);
		typeColumn.setMinWidth(100);
		typeColumn.setMaxWidth(100);
		typeColumn.setPreferredWidth(100);
		
		// Only the view column is removed; the model keeps index 5, and view indices 0 to 4 still
		// equal model indices because the last column was the one dropped.
		TableColumn hiddenColumn = propertiesTable.getColumnModel().getColumn(5);
		propertiesTable.getColumnModel().removeColumn(hiddenColumn);
		
		propertiesPane = new JScrollPane(propertiesTable);
		mainPanel.add(propertiesPane, BorderLayout.CENTER);
		initButtonsPanel();
		this.add(mainPanel, BorderLayout.CENTER);
	}
	
	private void initButtonsPanel() {
		buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		btnApply = new JButton(Messages.getString("ApplyPropertiesValuesDialog.Apply")); //$NON-NLS-1$
        btnApply.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		btnApply.addActionListener(new ApplyAction());
		btnApply.setMnemonic(KeyEvent.VK_A);
        buttonsPanel.add(btnApply);
        btnClose = new JButton(Messages.getString("ReportsGenerationDialog.Close")); //$NON-NLS-1$
        btnClose.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		btnClose.addActionListener (new CloseAction ());
		btnClose.setMnemonic(KeyEvent.VK_C);
        buttonsPanel.add(btnClose);
        btnHelp = new JButton(getHelpAction());
        btnHelp.setMnemonic(KeyEvent.VK_H);
        btnHelp.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        buttonsPanel.add(btnHelp);
		mainPanel.add(buttonsPanel, BorderLayout.SOUTH);
	}
	
	/**
	 * Rebuilds propertiesList from allPropertiesList, keeping a property only if its name is not
	 * in the non-updatable list, it is a property, and it has a setter.
	 */
	private void filterProperties() {
		propertiesList.clear();
		Iterator iterator = allPropertiesList.iterator();
		while (iterator.hasNext()) {
			try {
				PropertyObject propertyObject = (PropertyObject)iterator.next();
				PropertyDescription propertyDescription = propertyObject.getPropertyDescription();
				Method setter = propertyDescription.setter;
				String className = propertyDescription.className;
				if (!ReportConstants.isPropertyInNonUpdatableList(propertyObject.getName())) {
					if (propertyObject.isProperty() && setter!=null) {
						PObject pObject = null;
						// Simple types are found by substring of the class name, so
						// "java.lang.Integer" and "int" both match; these rows get flag "Y" and
						// are typed in by hand.
						if (className.indexOf("java.lang.String")>-1 || className.indexOf("java.lang.Integer")>-1
								|| className.indexOf("java.lang.Boolean")>-1 || className.indexOf("boolean")>-1
								|| className.indexOf("float")>-1 || className.indexOf("short")>-1
								|| className.indexOf("long")>-1 || className.indexOf("double")>-1
								|| className.indexOf("int")>-1) {
							pObject = new PObject(propertyObject,"","Y",false);
							propertiesList.add(pObject);
						} else {
							// Other types are loaded by name; a ClassNotFoundException lands in
							// the catch below and only that property is skipped.
							Class cle = Class.forName(className);
							/* in order to modify only ID objects */
							if (ModelIDObject.class.isAssignableFrom(cle)
									&& !className.equals(ModelIDObject.class.getName())
									&& !className.equals(DesignObject.class.getName())
									&& !className.equals(RelationalObjectProxy.class.getName())
									&& !className.equals(StorageObject.class.getName())) {
								// A fresh iterator is taken for each property, because the
								// previous property's scan used it up.
								if (currentModel instanceof DesignPart) {
									setsIt = ((DesignPart)currentModel).getSearchableSets().iterator();
								} else if (currentModel instanceof StorageDesign) {
									setsIt = ((StorageDesign)currentModel).getSearchableSets().iterator();
								}
								boolean isCorrectType = false;
								// The property qualifies only if some searchable set holds a class
								// assignable to the property's type, so the picker will have
								// objects to offer.
								while (setsIt.hasNext()) {
									if (cle.isAssignableFrom(((SearchSet)setsIt.next()).getClazz())) {
										isCorrectType = true;
										break;
									}
								}
								if (isCorrectType) {
									pObject = new PObject(propertyObject,"","Y",true);
									propertiesList.add(pObject);
								}
							}
						}
						// Fills the old-value column for each row that was kept.
						if (pObject!=null) {
							getObjectsCommonValue(pObject);
						}
					}
				}
			} catch (Exception ex) {
				// A failure for one property is logged and the loop goes on with the next.
				LOGGER.error("Exception in ApplyPropertiesValuesDialog.filterProperties() ", ex);
			}
		}
		// Sorting is turned on only when there are rows, since the column class comes from row 0.
		if (propertiesList.size()>0) {
			propertiesTable.setAutoCreateRowSorter(true);
			WindowsTableHeader.setSortedHeader(propertiesTable, 0);
		}
		propertiesTable.updateUI();
	}
	
	/**
	 * Gets the common value of the set of objects passed to this dialog.
	 * @param pObject the PObject object for which we get the objects' value
	 */
	private void getObjectsCommonValue(PObject pObject) {
		PropertyDescription propertyDescription = pObject.getPropertyObject().getPropertyDescription();
		Method getter = propertyDescription.getter;
		String className = propertyDescription.className;
		// The value counts as common only if every object yields the same non-empty text; e.g.
		// names "A","A" give "A", while "A","A","B" or "A","" leave the old value empty.
		String commonValue = "";
		String currentValue = "";
		boolean match = false;
		int index = 0;
		Iterator it = objects.iterator();
		while (it.hasNext()) {
			SearchResultObject resultObject = (SearchResultObject)it.next();
			currentValue = "";
			try {
				// The getter is called by reflection on the object wrapped by each search result.
				Object result = getter.invoke(resultObject.getObj());
				if (className.indexOf("java.lang.String")>-1) {
					if (result!=null) {
						currentValue = (String)result;
					} 
				} else if (className.indexOf("java.lang.Integer")>-1) {
					if (result!=null) {
						currentValue = ((Integer)result).toString();
					} 
				} else if (className.indexOf("java.lang.Boolean")>-1) {
					if (result!=null) {
						currentValue = ((Boolean)result).toString();
					} 
				} else if (className.indexOf("boolean")>-1 || className.indexOf("float")>-1
						|| className.indexOf("short")>-1 || className.indexOf("long")>-1
						|| className.indexOf("double")>-1 || className.indexOf("int")>-1) {
					if (result!=null) {
						currentValue = result.toString();
					} 
				} else if (className.indexOf("java.util.Map")>-1) {
					//no action
				} else {
					// Any other type is read as a ModelObject and shown by its name; a Map-typed
					// property keeps an empty value, which ends the loop with no match.
					if (result!=null) {
						currentValue = ((ModelObject)result).getName();
					} 
				}
				// The first object sets the value the others must equal.
				if (index==0)
					commonValue = currentValue;
				// An empty or differing value stops the scan at once and clears match.
				if (currentValue.equals("") || !currentValue.equals(commonValue)) {
					match = false;
					break;
				}
				commonValue = currentValue;
				match = true;
			} catch (Exception ex) {
				// A getter failure is logged, and match keeps whatever it was before that object.
				LOGGER.error("Exception in ApplyPropertiesValuesDialog.getObjectsCommonValue() ", ex);
			}
			index++;
		}
		// Without a match the old value stays the empty string the PObject starts with.
		if (match) {
			pObject.setOldValue(commonValue);
		}
	}
	
	@Override
	protected Window getDialog () {
        // Creates the window once and puts this panel into it; later calls return the same window.
        if (dialog == null) {
            dialog = new JDialog(getApplicationView().getFrame(), Messages.getString("ApplyPropertiesValuesDialog.SetCommonProperties")); //$NON-NLS-1$
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.getContentPane().add(this);
            setDefaultActions(dialog);
            dialog.pack();
            dialog.setModal (true);
            dialog.setResizable(false);
        }

        return dialog;
    }

	@Override
	protected void close () {
		getDialog().dispose();
	}

	@Override
	protected String getHelpIndex() {
		return "MODIFY_PROPERTIES_VALUES_DIALOG";
	}
	
	public boolean showDialog () {
        parentWindow = getDialog();
		CommonUtil.centerOnScreen(parentWindow);
        // Because the window is modal, setVisible(true) blocks until it is closed, so result is
        // read afterwards.
        getDialog().setVisible (true);
		return result;
	}
	
	/** 
     * It sorts the values of the DefaultListModel used below
     * @param inList list to be sorted
     * @return sorted list
     */
	public DefaultListModel sort(DefaultListModel inList) {

		int i;
		// Bubble sort by ModelIDObject name, in place, on the model's stored elements; it stops
		// early after a pass with no swap.
		for (i = 0; i < inList.getSize() - 1; i++) {
			boolean finishedSorting = true;
			int j;

			for (j = 1; j < inList.size() - i; j++) {
				if (((ModelIDObject)inList.get(j)).getName().compareTo(((ModelIDObject)inList.get(j - 1)).getName()) < 0) {
					Object temp;
					temp = inList.get(j);

					// Swaps j-1 and j using only remove and add: for [a,b,c] with j=1 it goes to
					// [a,c], [a,a,c], [a,c], then [b,a,c].
					inList.remove(j);
					inList.add(j, inList.get(j - 1));
					inList.remove(j - 1);
					inList.add(j - 1, temp);

					finishedSorting = false;

				}
			}
			if (finishedSorting)
				break;
		}
		return inList;

	}

	/** 
	 * returns true if text and pattern matches
	 * @param text the text to be matched
	 * @param pattern pattern to be matched
	 * @return	true if match, false otherwise 
	 */
	private static boolean match(String text, String pattern) {

		// Support "Ant" (*) behavior rather than RE behavior (will also work for most RE's).
		if ("*".equalsIgnoreCase(pattern)) {
			// A lone "*" matches any text without compiling a pattern.
			return true;
		}

		// Simple REG EX support, see if the string is contained inside the other.
		if (pattern.indexOf('*') > -1) {
			// Each "*" becomes ".*", so "emp*" becomes "emp.*".
			pattern = pattern.replaceAll("\\*", "\\.*");
		}
		
		Pattern pat = null;
        try {
        	
            // Case-insensitive, so "emp.*" finds "DEPT_EMPLOYEES".
            pat = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
            
        } catch (PatternSyntaxException ex) {
            // Text that is not a valid pattern matches nothing, which empties the filtered list.
            return false;
        }

        Matcher m = pat.matcher(text);
		// find() looks for the pattern anywhere in the text, so an empty query matches every item.
		return m.find();
	}

	/**
	 * Turns a String into the numeric wrapper the setter's first parameter needs, e.g. "42" for an
	 * int setter gives Integer 42, which reflection unboxes; any other value or type is returned
	 * unchanged.
	 */
	private static Object toSetterArgument(Method setter, Object value) {
		if (!(value instanceof String)) {
			return value;
		}
		Class type = setter.getParameterTypes()[0];
		String str = (String)value;
		if (type == int.class || type == Integer.class) {
			return Integer.valueOf(str);
		} else if (type == short.class || type == Short.class) {
			return Short.valueOf(str);
		} else if (type == long.class || type == Long.class) {
			return Long.valueOf(str);
		} else if (type == float.class || type == Float.class) {
			return Float.valueOf(str);
		} else if (type == double.class || type == Double.class) {
			return Double.valueOf(str);
		}
		return value;
	}

	/**
	 * FilteredJList is a list component with dynamic filtering based on
	 * user input. You can use it just like a normal JList component,
	 * adding items as you create the GUI.
	 *  
	 */

	public class FilteredJList extends JList {
		/**
		 * Text field above the list; each edit to it refilters the list.
		 */
		private FilterField filterField;
		private int DEFAULT_FIELD_WIDTH = 20;

		public FilteredJList() {
			super();
			setModel(new FilterModel());
			// The field is created after the model, so items may be added only once the
			// constructor returns, because refilter reads the field's text.
			filterField = new FilterField(DEFAULT_FIELD_WIDTH);
		}

		/**
		 * Any model other than a FilterModel is rejected, because addItem and the filter field
		 * cast to FilterModel.
		 */
		public void setModel(ListModel m) {
			if (!(m instanceof FilterModel)) {
				throw new IllegalArgumentException();
			}
			super.setModel(m);
		}

		public void addItem(Object o) {
			((FilterModel) getModel()).addElement(o);
		}

		public JTextField getFilterField() {
			return filterField;
		}

		/**
		 * Keeps all items in items and shows only filterItems; getSize and getElementAt read just
		 * the filtered list.
		 */
		class FilterModel extends DefaultListModel {
			ArrayList items = new ArrayList(); // Master list of all items.
			ArrayList filterItems = new ArrayList(); // List of filtered items.

			public FilterModel() {
			}

			/**
			 * An index past the filtered list gives null rather than an exception.
			 */
			public Object getElementAt(int index) {
				if (index < filterItems.size()) {
					return filterItems.get(index);
				} else {
					return null;
				}
			}

			public int getSize() {
				return filterItems.size();
			}

			/**
			 * Each added item is filtered against the current query at once.
			 */
			public void addElement(Object element) {
				items.add(element);
				refilter();
			}

			/**
			 * Rebuilds filterItems from the master list in insertion order, keeping items whose
			 * toString matches the query.
			 */
			private void refilter() {
				filterItems.clear();
				String query = getFilterField().getText();
				for (int i = 0; i < items.size(); i++) {
					Object element = items.get(i);
					if (match(element.toString(), query)) {
						filterItems.add(items.get(i));
					}
				}
				// Tells the list that the visible range changed, so it repaints.
				fireContentsChanged(this, 0, getSize());
				DefaultListModel dlm = FilteredJList.FilterModel.this;
				dlm = sort(dlm);
			}
		}

		/**
		 * getModel in the handlers below is the enclosing list's model, since this field is an
		 * inner class of FilteredJList.
		 */
		class FilterField extends JTextField implements DocumentListener {
			public FilterField(int nchars) {
				super(nchars);
				getDocument().addDocumentListener(this);
			}

			// DocumentListener methods
			public void changedUpdate(DocumentEvent e) {
				((FilterModel) getModel()).refilter();
			}

			/**
			 * Typing and deleting each rebuild the filtered list.
			 */
			public void insertUpdate(DocumentEvent e) {
				((FilterModel) getModel()).refilter();
			}

			public void removeUpdate(DocumentEvent e) {
				((FilterModel) getModel()).refilter();
			}
		}
	}

	/**
	 * Modal picker listing objects of one class from the current model; OK writes the choice into
	 * the new-value cell of the row selected in propertiesTable.
	 */
	public class SelectObjectDialog extends CustomDialog{
		
		protected JDialog soDialog;
		private JPanel soMainPanel, soObjectsPanel;
		private JPanel soButtonsPanel;
		private JButton soBtnOk, soBtnClose;
		private Window soParentWindow;
		protected boolean soResult = false;
		private JScrollPane availableObjectsSP;
		private String className;
		private JTextField objectsFilter;
		/**
		 * The filterable list holding the candidate objects.
		 */
		private FilteredJList availableObjectsList = new FilteredJList();
		
		public SelectObjectDialog(ApplicationView appView, String className) {
			super(appView);
			this.className = className;
			// The list must exist before the buttons panel is added, since both go into
			// soMainPanel.
			initObjectsList();
			loadObjects();
			initSOButtonsPanel();
		}
		
		private void initObjectsList() {
			soMainPanel = new JPanel(new BorderLayout());
			soMainPanel.setPreferredSize(new Dimension(300,500));
			// OK is enabled only while a list entry is selected.
			availableObjectsList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent evt) {
					if (availableObjectsList.getSelectedIndex()==-1) {
						soBtnOk.setEnabled(false);
					} else {
						soBtnOk.setEnabled(true);
					}
				}
			});
			JScrollPane availableObjectsSP = new JScrollPane(availableObjectsList,
					ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
					ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			soMainPanel.add(availableObjectsSP, BorderLayout.CENTER);
			soMainPanel.add(availableObjectsList.getFilterField(), BorderLayout.NORTH);
			this.add(soMainPanel, BorderLayout.CENTER);
		}
		
		/**
		 * Copies the elements of the first searchable set whose class is assignable to className,
		 * sorts them by name, and adds them after a leading blank entry.
		 */
		private void loadObjects() {
			try {
				Class cle = Class.forName(className);
				if (currentModel instanceof DesignPart) {
					setsIt = ((DesignPart)currentModel).getSearchableSets().iterator();
				} else if (currentModel instanceof StorageDesign) {
					setsIt = ((StorageDesign)currentModel).getSearchableSets().iterator();
				}
				List set = new ArrayList(); 
				// Stops at the first matching set, so only that set supplies elements.
				while (setsIt.hasNext()) {
					SearchSet searchSet = (SearchSet)setsIt.next();
					Class setClass = searchSet.getClazz();
					if (cle.isAssignableFrom(setClass)) {
						((ElementSet)searchSet.getSet()).addAllElementsTo(set);
						break;
					}
				}
				// Sorting here sets the list order, since items are shown in insertion order.
				Collections.sort(set, new Comparator() {
					public int compare(Object o1, Object o2) {
						return ((ModelIDObject)o1).getName().compareTo(((ModelIDObject)o2).getName());
					}
				});
				// The single-space entry lets the user clear the value; ApplyAction turns " " into
				// null.
				availableObjectsList.addItem(" ");
				Iterator it = set.iterator();
				while (it.hasNext()) {
					availableObjectsList.addItem(it.next());
				}
				ApplyPropertiesValuesDialog.this.sort((DefaultListModel)availableObjectsList.getModel());
			} catch (Exception ex) {
				LOGGER.error("Exception in ApplyPropertiesValuesDialog.loadObjects() ", ex);
			}
		}
		
		private void initSOButtonsPanel() {
			soButtonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
			soBtnOk = new JButton(Messages.getString("ApplyPropertiesValuesDialog.OK")); //$NON-NLS-1$
			// Disabled until a selection exists, so OK always has a value to write.
			soBtnOk.setEnabled(false);
			soBtnOk.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			soBtnOk.addActionListener(new OKAction());
			soBtnOk.setMnemonic(KeyEvent.VK_O);
			soButtonsPanel.add(soBtnOk);
			soBtnClose = new JButton(Messages.getString("ReportsGenerationDialog.Close")); //$NON-NLS-1$
			soBtnClose.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			soBtnClose.addActionListener (new SoCloseAction ());
			soBtnClose.setMnemonic(KeyEvent.VK_C);
			soButtonsPanel.add(soBtnClose);
			soMainPanel.add(soButtonsPanel, BorderLayout.SOUTH);
		}
		
		@Override
		protected Window getDialog () {
	        // Created once, modal and not resizable; later calls reuse it.
	        if (soDialog == null) {
	            soDialog = new JDialog(getApplicationView().getFrame(), Messages.getString("ApplyPropertiesValuesDialog.SelectObject")); //$NON-NLS-1$
	            soDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	            soDialog.getContentPane().add(this);
	            setDefaultActions(soDialog);
	            soDialog.pack();
	            soDialog.setModal (true);
	            soDialog.setResizable(false);
	        }

	        return soDialog;
	    }
		
		@Override
		protected void close () {
			getDialog().dispose();
		}

		@Override
		protected String getHelpIndex() {
			return null;
		}

		public boolean showDialog () {
	        soParentWindow = getDialog();
			CommonUtil.centerOnScreen(soParentWindow);
	        getDialog().setVisible (true);
			return soResult;
		}
		
		private class OKAction implements ActionListener {
			public void actionPerformed(ActionEvent ae) {
				// Writes through JTable.setValueAt, which turns the selected view row into a model
				// row; the model stores the chosen object as is.
				propertiesTable.setValueAt(availableObjectsList.getSelectedValue(), propertiesTable.getSelectedRow(), 2);
				close();
			}
		}
		
		private class SoCloseAction implements ActionListener {
			public void actionPerformed(ActionEvent ae) {
				close();
			}
		}
	}
	
	/**
	 * One table row: the PropertyObject being edited, its common old value, the hidden flag column
	 * and whether it is an object type.
	 */
	class PObject {
		
		private PropertyObject propertyObject;
		/**
		 * Stays empty unless getObjectsCommonValue finds a common value or ApplyAction stores the
		 * applied one.
		 */
		private Object oldValue = "";
		private Object newValue = "";
		/**
		 * Flag shown in hidden column 5; ApplyAction applies a simple value on "Y" only if it is
		 * non-blank, and on "N" always.
		 */
		private String extraValue = "";
		/**
		 * True for model-object properties, which use the picker instead of typed text.
		 */
		private boolean objectType;
		
		public PObject(PropertyObject propertyObject, Object oldValue, String extraValue, boolean objectType) {
			this.propertyObject = propertyObject;
			this.extraValue = extraValue;
			this.objectType = objectType;
		}

		public PropertyObject getPropertyObject() {
			return propertyObject;
		}

		public void setPropertyObject(PropertyObject propertyObject) {
			this.propertyObject = propertyObject;
		}

		public Object getOldValue() {
			return oldValue;
		}

		public void setOldValue(Object oldValue) {
			this.oldValue = oldValue;
		}

		public Object getNewValue() {
			return newValue;
		}

		public String getExtraValue() {
			return extraValue;
		}

		public void setExtraValue(String extraValue) {
			this.extraValue = extraValue;
		}
		
		public boolean isObjectType() {
			return objectType;
		}
	}
	
	/**
	 * Makes the button cell act as a push button: a click stops editing and may open
	 * SelectObjectDialog for this row.
	 */
	class ButtonColumnCellEditor extends AbstractCellEditor implements TableCellEditor {

        private final JButton button;

        public ButtonColumnCellEditor() {
            button = new JButton(new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent ae) {
                	
                	// The editing row is a view index and is turned into a model row so
                	// propertiesList and the model are read for the right property.
                	int row = propertiesTable.convertRowIndexToModel(propertiesTable.getEditingRow());

                	PropertyDescription propertyDescription = ((PObject)propertiesList.get(row)).getPropertyObject().getPropertyDescription();

                    // Editing stops before the modal picker opens; the null editor value is then
                    // ignored, because setValueAt acts only on columns 2 and 5.
                    fireEditingStopped();
                    
                    String extra = (String)propertiesTable.getModel().getValueAt(row, 5);
                    String type = (String)propertiesTable.getModel().getValueAt(row,4);
            		// Only non-simple types, by the short names from column 4, open the picker.
            		if (!type.equals("String") && !type.equalsIgnoreCase("boolean") && !type.equals("Integer") 
            				&& !type.equals("float") && !type.equals("short") && !type.equals("long") && !type.equals("double")
            				&& !type.equals("int")) {
            			SelectObjectDialog sod = new SelectObjectDialog(appView, propertyDescription.className);
            			sod.showDialog();
            		}
                    ((AbstractTableModel)propertiesTable.getModel()).fireTableCellUpdated(row, 2);
                    ((AbstractTableModel)propertiesTable.getModel()).fireTableCellUpdated(row, 5);
                }
            });
            button.setFocusable(false);
        }

        @Override
        public Object getCellEditorValue() {
            // The button holds no value; its effect comes from the picker writing column 2.
            return null;
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            return button;
        }
    }
	
	/**
	 * Draws "..." on an enabled button for object-type rows and a blank white disabled button for
	 * the rest.
	 */
	class ButtonColumnCellRenderer implements TableCellRenderer {

        private final JButton button;

        public ButtonColumnCellRenderer() {
            button = new JButton();
            button.setFocusable(false);
        }

        @Override
        public Component getTableCellRendererComponent(JTable jtable, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        	
        	String type = (String)jtable.getValueAt(row,4);
        	// The view row is turned into a model row before it is used to index propertiesList.
        	if (((PObject)propertiesList.get(jtable.convertRowIndexToModel(row))).isObjectType()) {
	            button.setText("...");
	            button.setEnabled(true);
	            button.setForeground(jtable.getForeground());
	            button.setBackground(UIManager.getColor("Button.background"));
        	} else {
        		button.setText("");
        		button.setEnabled(false);
	            button.setForeground(Color.WHITE);
	            button.setBackground(Color.WHITE);
        	}

            return button;
        }
    }
	
	/**
	 * Table model backed by propertiesList rather than DefaultTableModel's own storage; row
	 * indices are model indices.
	 */
	private class PropertiesListModel extends DefaultTableModel {
		/**
		 * Six headers in model order; the last column is the hidden flag column.
		 */
		final String[] COL_NAMES = {Messages.getString("ApplyPropertiesValuesDialog.PropertyName"),
				Messages.getString("ApplyPropertiesValuesDialog.OldPropertyValue"), Messages.getString("ApplyPropertiesValuesDialog.NewPropertyValue"), "",
				Messages.getString("ApplyPropertiesValuesDialog.PropertyType"), "hidden column"};

		public PropertiesListModel() {}

		@Override
		public String getColumnName(int column) {
			return COL_NAMES[column];
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			// A new value is typed only for simple types; object types are set through the button
			// in column 3.
			if (col==2) {
				PObject pObject = (PObject)propertiesList.get(row);
				String type = (String)getValueAt(row,4);
				if (pObject.isObjectType()) {
					return false;
				} else {
					return true;	
				}
			} else if (col==3) {
				// The button column can be edited only for object types, so a click on it reaches
				// the editor.
				PObject pObject = (PObject)propertiesList.get(row);
				if (pObject.isObjectType()) {
					return true;
				} else {
					return false;
				}
			} else if (col==5) {
				return false;
			}
			return false;
		}

		@Override
		public Class getColumnClass(int c) {
			// The column class is the runtime class of row 0's value, so it needs at least one row
			// with a non-null value there.
			return getValueAt(0, c).getClass();
		}

		/**
		 * Row count comes from propertiesList, so refreshing the table is enough after that list
		 * changes.
		 */
		public int getRowCount() {
			return propertiesList.size();
		}

		public int getColumnCount() {
			return COL_NAMES.length;
		}

		@Override
		public void setValueAt(Object val, int row, int col) {

			// The pending new value is stored in the row's PropertyObject, and getValueAt reads it
			// from there for column 2.
			PObject pObject = (PObject)propertiesList.get(row);
			PropertyObject pob = pObject.getPropertyObject();
			PropertyDescription propertyDescription = pob.getPropertyDescription();

			// For String properties the default value decides the rule: empty means free text,
			// "NO" or "YES" allows only those words, and any other default stores nothing.
			String defaultValue = propertyDescription.defaultValue;
			String type = (String)getValueAt(row,4);
			if (col==2) {
				if (type.equals("String")) {
					if (defaultValue.equals("")) {
						pob.setValue(((String)val));
					} else if (defaultValue.equals("NO") || defaultValue.equals("YES")) {
						// Blank input is ignored, and only exactly "NO" or "YES" is stored.
						if (!((String)val).trim().equals("")) {
							if (!((String)val).equals("NO") && !((String)val).equals("YES")) {
								JOptionPane.showMessageDialog(getDialog(), "Valid values are: YES / NO in any case.",
										Messages.getString("ApplyPropertiesValuesDialog.Error"), JOptionPane.ERROR_MESSAGE);
							} else {
								pob.setValue(((String)val));
							}
						}
					}
				} else if (type.equals("Integer")) {
					// Each numeric type is checked by parsing and then stored as the typed text; a
					// bad value shows an error and keeps the previous value.
					try {
						Integer.valueOf(((String)val));
						pob.setValue(((String)val));
					} catch (NumberFormatException ne) {
						JOptionPane.showMessageDialog(getDialog(), Messages.getString("ApplyPropertiesValuesDialog.ValueMustBeNumeric"),
								Messages.getString("ApplyPropertiesValuesDialog.Error"), JOptionPane.ERROR_MESSAGE);
					}
				} else if (type.equalsIgnoreCase("boolean")) {
					// Boolean input is lower-cased, so "TRUE" is stored as "true", which
					// ApplyAction later passes as a Boolean.
					String vals = ((String)val).toLowerCase();
					if (!vals.trim().equals("")) {
						if (!vals.equals(TRUE_STR) && !vals.equals(FALSE_STR)) {
							JOptionPane.showMessageDialog(getDialog(), Messages.getString("ApplyPropertiesValuesDialog.ValueNotBoolean"),
									Messages.getString("ApplyPropertiesValuesDialog.Error"), JOptionPane.ERROR_MESSAGE);
						} else {
							pob.setValue(vals);
						}
					}
				} else if (type.equals("float")) {
					try {
						Float.parseFloat((String)val);
						pob.setValue(((String)val));
					} catch (NumberFormatException ne) {
						JOptionPane.showMessageDialog(getDialog(), Messages.getString("ApplyPropertiesValuesDialog.ValueMustBeNumeric"),
								Messages.getString("ApplyPropertiesValuesDialog.Error"), JOptionPane.ERROR_MESSAGE);
					}
				} else if (type.equals("short")) {
					try {
						Short.parseShort((String)val);
						pob.setValue(((String)val));
					} catch (NumberFormatException ne) {
						JOptionPane.showMessageDialog(getDialog(), Messages.getString("ApplyPropertiesValuesDialog.ValueMustBeNumeric"),
								Messages.getString("ApplyPropertiesValuesDialog.Error"), JOptionPane.ERROR_MESSAGE);
					}
				} else if (type.equals("long")) {
					try {
						Long.parseLong((String)val);
						pob.setValue(((String)val));
					} catch (NumberFormatException ne) {
						JOptionPane.showMessageDialog(getDialog(), Messages.getString("ApplyPropertiesValuesDialog.ValueMustBeNumeric"),
								Messages.getString("ApplyPropertiesValuesDialog.Error"), JOptionPane.ERROR_MESSAGE);
					}
				} else if (type.equals("double")) {
					try {
						// The double type is checked by parsing as a Float.
						new Float((String)val).doubleValue();
						pob.setValue(((String)val));
					} catch (NumberFormatException ne) {
						JOptionPane.showMessageDialog(getDialog(), Messages.getString("ApplyPropertiesValuesDialog.ValueMustBeNumeric"),
								Messages.getString("ApplyPropertiesValuesDialog.Error"), JOptionPane.ERROR_MESSAGE);
					}
				} else if (type.equals("int")) {
					try {
						Integer.parseInt(((String)val));
						pob.setValue(((String)val));
					} catch (NumberFormatException ne) {
						JOptionPane.showMessageDialog(getDialog(), Messages.getString("ApplyPropertiesValuesDialog.ValueMustBeNumeric"),
								Messages.getString("ApplyPropertiesValuesDialog.Error"), JOptionPane.ERROR_MESSAGE);
					}
				} else {
					// Object types store the picked object, or " " for the blank entry, without
					// checks.
					pob.setValue(val);
				}
			} else if (col==5) {
				pObject.setExtraValue(((String)val));
			}
		}

		public Object getValueAt(int row, int col) {
			
			PObject pObject = (PObject)propertiesList.get(row);
			PropertyObject pob = pObject.getPropertyObject();

			String className = pob.getPropertyDescription().className;
			if (col==0) {
				// The name column shows the display form of the property name.
				return ReportUtils.getDisplayName(pob.getPropertyDescription().name);
			} else if (col==1) {
				return pObject.getOldValue();
			} else if (col==2) {
				return pob.getValue();
			} else if (col==4) {
				// The short class name, e.g. "java.lang.Integer" gives "Integer" and "int" stays
				// "int"; the checks in the model and editor compare against these names.
				if (className.lastIndexOf(".")>-1)
					return className.substring(className.lastIndexOf(".")+1,className.length());
				else
					return className;
			} else if (col==5) {
				return pObject.getExtraValue();
			} else {
				return "";
			}
		}
	}
	
	/**
	 * Applies each row's pending value to every search-result object, then reports completion.
	 */
	protected class ApplyAction implements ActionListener {
		public void actionPerformed(ActionEvent ae) {
			
			Iterator propIt = propertiesList.iterator();
			while (propIt.hasNext()) {
				PObject pOb = (PObject)propIt.next();
				PropertyObject propertyObject = pOb.getPropertyObject();
				PropertyDescription propertyDescription = propertyObject.getPropertyDescription();
				String className = propertyDescription.className;
				Method setter = propertyDescription.setter;
				Object value = propertyObject.getValue();
				boolean addition = false;
				// Simple types use the flag: "Y" applies only non-blank text, "N" applies whatever
				// is there; the value is cast to String here.
				if (!pOb.isObjectType()) {
					if (pOb.getExtraValue().equals("Y")) {
						if (((String)value).trim().equals("")) {
							addition = false;
						} else {
							addition = true;
						}
					} else if (pOb.getExtraValue().equals("N")) {
						addition = true;
					}
				} else {
					// For object types "" means nothing was chosen, " " clears the property by
					// passing null, and any other value is applied.
					if (value!=null) {
						if ("".equals(value)) {
							addition = false;
						} else if (" ".equals(value)) {
							/* the blank entry clears the value */
							value = null;
							addition = true;
						} else if (!"".equals(value)) {
							/* user selected a new value */
							addition = true;
						}
					}
				}
				// Errors are logged per object, so one failing object does not stop the rest.
				if (addition) {
					Iterator objIt = objects.iterator();
					while (objIt.hasNext()) {
						SearchResultObject resultObject = (SearchResultObject)objIt.next();
						try {
							Object objToChange = resultObject.getObj();
							// The text "true" or "false" is passed as a Boolean, and
							// MDTransformer.setRelatedProperty is skipped for it.
							if(value != null && (value.equals(TRUE_STR) || value.equals(FALSE_STR))){
								setter.invoke(objToChange,Boolean.parseBoolean((String)value));
							}else{
								// Numeric text is turned into the setter's parameter type first; a
								// NumberFormatException from this lands in the catch for this
								// object.
								setter.invoke(objToChange,toSetterArgument(setter, value));
								MDTransformer.setRelatedProperty(objToChange, propertyDescription);
							}
							((ModelIDObject)objToChange).setDirty(true);
						} catch (Exception ex) {
							LOGGER.error("Exception in ModifyPropertiesValuesDialog.ApplyAction() ", ex);
						}
					}
					// Once applied, the pending value is cleared and the old-value column shows
					// what was set, empty for a cleared value.
					pOb.getPropertyObject().setValue("");
					pOb.setOldValue(value == null ? "" : value);
					propertiesTable.updateUI();
				}
			}
			
			// Shown after every Apply, even if no row had anything to apply.
			JOptionPane.showMessageDialog(getDialog(), Messages.getString("ApplyPropertiesValuesDialog.Completed"),
					Messages.getString("ApplyPropertiesValuesDialog.Information"), JOptionPane.INFORMATION_MESSAGE);
		}
	}
	
	/**
	 * Closes and disposes the dialog without applying pending values.
	 */
	private class CloseAction implements ActionListener {
		public void actionPerformed(ActionEvent ae) {
			close();
		}
	}

}
