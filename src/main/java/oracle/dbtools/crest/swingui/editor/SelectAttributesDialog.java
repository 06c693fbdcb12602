/*
 * Lets the user pick a subset of attributes in a modal two-list dialog. Candidates come from a
 * given container, or from the whole logical design, and are shown on the left, while attributes
 * already in the caller's list start on the right. A text filter narrows the left list through a
 * custom list model that keeps a separate record of every unselected item, so filtering never
 * loses items. Arrow buttons move items between the lists and are enabled only while the source
 * list has a selection. On OK the caller's list is rewritten in place from the right-hand list and
 * the dialog's bounds are stored; Cancel just disposes the dialog.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.AbstractListModel;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListModel;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.string.ToStringComparator;

public class SelectAttributesDialog extends CustomDialog implements AbstractEditorConstants {
	/**
	 * The caller's list. It is read once to seed the right-hand side and, on OK, cleared and
	 * refilled, so the caller sees the result in the same object it passed in.
	 */
	private List attributeList=null;
	private JList selectedAttributesList;
	private FilteredAttributesJList allAttributesList;
	private DefaultListModel selectedAttributesModel;
	private JButton btnAddAttributes;
	private JButton btnRemoveAttributes;
	protected JPanel generalPanel;
	/**
	 * Source of candidate attributes; null means every attribute of the current logical design.
	 */
	private ContainerObject selectedEntity=null;
	protected boolean result = false;
	protected JDialog dialog;
	private JTextField attributesfilter;
	private ToStringComparator toStringComparator = new ToStringComparator();
	
	/**
	 * Every left-side item that is not on the right, whatever the filter shows; shared with
	 * AttributesFilterModel, which rebuilds its visible rows from it on each filter change.
	 */
	private List currentNonSelectedAttributesList = new ArrayList();

	/**
	 * Builds the panel, then shows the modal dialog; because setVisible on a modal dialog blocks,
	 * the constructor returns only after OK or Cancel has closed it.
	 */
	public SelectAttributesDialog(ApplicationView parent,List attributeList,ContainerObject selectedEntity) {
		super(parent);
		this.selectedEntity=selectedEntity;
		this.attributeList=attributeList;
		generalPanel=new JPanel(new GridBagLayout());
		selectedAttributesModel=new DefaultListModel();
		
		init(parent);
		JPanel buttons = new JPanel();
		JButton buttonOK = new JButton(BTN_OK);
		buttonOK.addActionListener(new OKAction());
		buttonOK.setMnemonic(KeyEvent.VK_O);
		JButton buttonCancel= new JButton(BTN_CANCEL);
		buttonCancel.setMnemonic(KeyEvent.VK_C);
		buttonCancel.addActionListener(new CancelAction());
		buttonOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		buttonCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		buttons.add(buttonOK);
		buttons.add(buttonCancel);
		this.add(buttons, BorderLayout.SOUTH);
		
		this.add(generalPanel,BorderLayout.CENTER);
		getDialog().setVisible(true);
		
	}
	/**
	 * Same as the other constructor but with no container, so candidates come from the whole
	 * logical design.
	 */
	public SelectAttributesDialog(ApplicationView parent,List attributeList) {
		super(parent);
		this.attributeList=attributeList;
		generalPanel=new JPanel(new GridBagLayout());
		selectedAttributesModel=new DefaultListModel();
		
		init(parent);
		JPanel buttons = new JPanel();
		JButton buttonOK = new JButton(BTN_OK);
		buttonOK.addActionListener(new OKAction());
		buttonOK.setMnemonic(KeyEvent.VK_O);
		JButton buttonCancel= new JButton(BTN_CANCEL);
		buttonCancel.setMnemonic(KeyEvent.VK_C);
		buttonCancel.addActionListener(new CancelAction());
		buttonOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		buttonCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		buttons.add(buttonOK);
		buttons.add(buttonCancel);
		
		this.add(generalPanel,BorderLayout.CENTER);
		this.add(buttons, BorderLayout.SOUTH);
		getDialog().setVisible(true);
		
	}

	/**
	 * Builds the filter and both attribute lists and fills them.
	 */
	private void init(ApplicationView parent) {
				
		initFilter();
		initAttributes();
			
		fillLists(parent);
		
	}
	/**
	 * Fills the left list with candidates sorted by long name, then moves each attribute already
	 * in attributeList to the right list by looking up its item in itemToAttribute; attributes in
	 * attributeList that are not candidates have no item and are skipped. setInitialState must run
	 * after all addElement calls and before any remove, since remove works on the visible and
	 * unselected lists that it populates.
	 */
	private void fillLists(ApplicationView parent) {
		Map itemToAttribute=new HashMap();
		AttributesFilterModel dflm = (AttributesFilterModel) allAttributesList.getModel();
		List attributeSet=new ArrayList();
		//Collect the candidate attributes
		if(selectedEntity!=null){
			// An Entity contributes its hierarchical attributes; any other container contributes
			// its element collection.
			if(selectedEntity instanceof Entity)
				attributeSet.addAll(((Entity)selectedEntity).getHierarchicalAttributes());
			else
				attributeSet.addAll(selectedEntity.getElementsCollection());
		}
		else					
			parent.getCurrentDesign().getLogicalDesign().getAttributeSet().addAllElementsTo(attributeSet);
		Collections.sort(attributeSet,ModelObjectSet.LONG_NAME_COMPARATOR);
		for(Iterator it=attributeSet.iterator();it.hasNext();){
			ContainedObject tattribute=(ContainedObject)it.next();
			AttributeItem itemO=new AttributeItem(tattribute);
			itemToAttribute.put(tattribute, itemO);
			dflm.addElement(itemO);
		}
		dflm.setInitialState();
		//Move the already selected attributes to the selected list
		List sortedAttributeList=new ArrayList(attributeList);
		Collections.sort(sortedAttributeList,ModelObjectSet.LONG_NAME_COMPARATOR);
		for(Iterator it=sortedAttributeList.iterator();it.hasNext();){
			ContainedObject tattribute=(ContainedObject)it.next();
			AttributeItem item=(AttributeItem) itemToAttribute.get(tattribute);
			if(item!=null){
				dflm.remove(item);
				selectedAttributesModel.addElement(item);
			}
		}
		// The filter stays disabled when there are no unselected candidates to filter.
		attributesfilter.setEnabled(dflm.getSize() > 0);		
	}

	private void initFilter() {
		JPanel filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel filterLabel = new JLabel("Filter");
		filterLabel.setPreferredSize(new Dimension(50, 20));
		filterLabel.setMinimumSize(new Dimension(50, 20));
		filterLabel.setMaximumSize(new Dimension(50, 20));

		attributesfilter = new JTextField();
		// Enabled later by fillLists only if unselected candidates remain.
		attributesfilter.setEnabled(false);
		attributesfilter.setPreferredSize(new Dimension(200, 20));
		attributesfilter.setMinimumSize(new Dimension(200, 20));
		attributesfilter.setMaximumSize(new Dimension(200, 20));
		// Every edit to the text refilters the left list immediately.
		attributesfilter.getDocument().addDocumentListener(new AttributesFilterListener());
		JToolBar filterToolBar = new JToolBar(JToolBar.HORIZONTAL);
		filterToolBar.setFloatable(false);
		filterToolBar.setRollover(true);
		filterToolBar.setBorder(null);
		filterToolBar.add(filterLabel);
		filterToolBar.add(attributesfilter);

		filterPanel.add(filterToolBar);

		this.add(filterPanel, "North");		
	}

	private void initAttributes() {
		JPanel allAttributesPanel = new JPanel(new GridBagLayout());
		allAttributesList = new FilteredAttributesJList();
			
		allAttributesList.getSelectionModel().addListSelectionListener(
				new AllColumnsListSelectionHandler());

		JScrollPane allAttributes = new JScrollPane(allAttributesList);
		allAttributesPanel.add(allAttributes,new GridBagConstraints(0, 0, 1, 1, 1, 1,
				GridBagConstraints.NORTH, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));

		GUIConfiguration conf = GUIConfiguration.getInstance();
		int size = getPreferredIconSize();
		btnAddAttributes = new JButton(conf.getIcon("MOVE_RIGHT_ICON", size));
		btnAddAttributes.addActionListener(new AddColumnsActionListener());
		// Both arrow buttons start disabled and are toggled by the selection handlers.
		btnAddAttributes.setEnabled(false);
		btnAddAttributes.setToolTipText(Messages.getString("SelectAttributesDialog.Add"));
		btnRemoveAttributes = new JButton(conf.getIcon("MOVE_LEFT_ICON", size));
		btnRemoveAttributes.setEnabled(false);
		btnRemoveAttributes.addActionListener(new RemoveColumnsActionListener());
		btnRemoveAttributes.setToolTipText(Messages.getString("SelectAttributesDialog.Remove"));
			
		Box btnPanel = Box.createVerticalBox();
		btnPanel.setPreferredSize(new Dimension(20, 300));
		
		btnPanel.add(Box.createVerticalGlue());
		
		btnPanel.add(btnAddAttributes);
		btnPanel.add(Box.createVerticalStrut(2));
		btnPanel.add(btnRemoveAttributes);
		
		btnPanel.add(Box.createVerticalGlue());
		
		JPanel selectedAttributesPanel = new JPanel(new GridBagLayout());
		
		selectedAttributesList = new JList(selectedAttributesModel);
			
		
		selectedAttributesList.getSelectionModel().addListSelectionListener(
				new SelectedColumnsListSelectionHandler());

		JScrollPane selectedAttributes = new JScrollPane(selectedAttributesList);
		selectedAttributesPanel.add(selectedAttributes,new GridBagConstraints(0, 0, 1, 1, 1, 1,
				GridBagConstraints.NORTH, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));

		// Three columns: the left and right lists share extra width equally (weight 1), while the
		// button column in the middle takes none.
		generalPanel.add(allAttributesPanel, new GridBagConstraints(0, 0, 1, 1, 1, 1,
				GridBagConstraints.NORTH, GridBagConstraints.BOTH,
				new Insets(2, 2, 2, 2), 200, 300));
		generalPanel.add(btnPanel, new GridBagConstraints(1, 0, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
				new Insets(2, 2, 2, 2), 0, 300));
		generalPanel.add(selectedAttributesPanel, new GridBagConstraints(2, 0, 1, 1, 1, 1,
				GridBagConstraints.NORTH, GridBagConstraints.BOTH,
				new Insets(2, 2, 2, 2), 200, 300));
	}

	/**
	 * Pixel size requested for the arrow icons; subclasses may override it.
	 */
	protected int getPreferredIconSize() {
		return 16;
	}
	/**
	 * @return Returns the dialog.
	 */
	protected Window getDialog() {
		// Built lazily once, so later calls return the same dialog. The resize listener and the
		// restore path both clamp the size to at least 500 by 410, and stored bounds are keyed by
		// the runtime class name, so subclasses keep their own.
		if (dialog == null) {
			dialog = new JDialog(getApplicationView().getFrame(), Messages.getString("SelectAttributesDialog.SelectAttributes"));
			dialog.setDefaultCloseOperation(
                    WindowConstants.DISPOSE_ON_CLOSE);
			dialog.getContentPane().add(this);
			setDefaultActions(dialog);
			dialog.pack();

			dialog.setModal(true);
			dialog.setResizable(true);
			dialog.addComponentListener(new ComponentAdapter() {
                public void componentResized(ComponentEvent e) {
                    int w = dialog.getWidth();
                    int h = dialog.getHeight();
                    w = Math.max(500, w);
                    h = Math.max(410, h);
                    dialog.setSize(w, h);
                }
            });
			Rectangle r = getApplicationView().getSettings().getDialogSettings(getClass().getName());
			if (r == null) {
                dialog.setSize(500, 410);
                CommonUtil.centerOnScreen(dialog);
            } else {
                int w = (int) r.getSize().getWidth();
                w = Math.max(500, w);
                int h = (int) r.getSize().getHeight();
                h = Math.max(410, h);
                dialog.setSize(w, h);
                dialog.setLocation(r.getLocation());
            }
		}
		
		return dialog;
	}
	/**
	 * Save settings.
	 */
	protected void close() {
		
		// Saves the current bounds before disposing so the next dialog opens at the same location
		// and size; only OK reaches here, so Cancel leaves stored bounds unchanged.
		Rectangle r = new Rectangle(dialog.getLocation(), dialog.getSize());
		getApplicationView().getSettings().setDialogSettings(getClass().getName(), r);
		getDialog().dispose();
	}
	protected String getHelpIndex() {
		return null;
	}

	/**
	 * Matches case-insensitively as a substring search with find; each '*' becomes '.*', so
	 * "emp*id" becomes "emp.*id" and matches "EMPLOYEE_ID". Other characters keep their regex
	 * meaning, and a pattern that fails to compile, such as "(", matches nothing.
	 */
	private static boolean match(String subject, String pattern) {
        if ("*".equalsIgnoreCase(pattern))
            return true;
        if (pattern.indexOf('*') > -1) {
            pattern = pattern.replaceAll("\\*", "\\.*");
        }

        Pattern compiled_pattern = null;
        try {
            compiled_pattern = Pattern.compile(pattern,
                    Pattern.CASE_INSENSITIVE);
            Matcher m = compiled_pattern.matcher(subject);
            return m.find();
        } catch (PatternSyntaxException pse) {
            // an invalid filter matches nothing
        }
        return false;
    }
	
	/**
	 * Installs an AttributesFilterModel; other code casts getModel to that type, so any
	 * replacement model must be one.
	 */
	class FilteredAttributesJList extends JList{
		public FilteredAttributesJList(){
			setModel(new AttributesFilterModel());		
		}

		public void setModel(ListModel model) {
			super.setModel(model);
		}
	}
	
	/**
	 * Left-list model with two views: items holds every candidate as loaded, and filterItems holds
	 * the rows currently shown, sorted by toString, that is by long name.
	 */
	private class AttributesFilterModel extends AbstractListModel {

		ArrayList items = new ArrayList();

		ArrayList filterItems = new ArrayList();

		

		public AttributesFilterModel() {
		}
		
		/**
		 * Indices outside the visible rows yield null instead of throwing.
		 */
		public Object getElementAt(int index) {
			if (index < filterItems.size()) {
				return filterItems.get(index);
			}
			return null;
		}

		public int getSize() {
			return filterItems.size();
		}

		/**
		 * Called when an item returns from the right list; it becomes both visible and unselected
		 * again.
		 */
		private void add(Object item) {
			filterItems.add(item);
			currentNonSelectedAttributesList.add(item);
			fireContentsChanged(this, 0, getSize());
			Collections.sort(filterItems, toStringComparator);
		}

		private void remove(Object item) {
			filterItems.remove(item);
			currentNonSelectedAttributesList.remove(item);
			fireContentsChanged(this, 0, getSize());
		}

		/**
		 * Rebuilds the visible rows from the unselected items whose long name matches the current
		 * filter text, so items on the right never reappear through filtering.
		 */
		private void refilter() {
			filterItems.clear();
			String filter = attributesfilter.getText();
			for (int i = 0; i < currentNonSelectedAttributesList.size(); i++) {
				if (match(((AttributeItem)currentNonSelectedAttributesList.get(i)).getAttribute().getLongName(), filter)) {
					filterItems.add(currentNonSelectedAttributesList.get(i));
				}
				fireContentsChanged(this, 0, getSize());
			}
			Collections.sort(filterItems, toStringComparator);
		}

		/**
		 * Seeds the visible and unselected lists from everything staged with addElement; called
		 * once after loading.
		 */
		private void setInitialState() {
			filterItems.addAll(items);
			Collections.sort(filterItems, toStringComparator);
			currentNonSelectedAttributesList.addAll(items);
		}

		/**
		 * Stages an item without firing events or showing it; setInitialState makes it visible.
		 */
		private void addElement(Object item) {
			items.add(item);
		}
		
		/**
		 * Empties all three lists, including the shared unselected list.
		 */
		private void clear() {
			items.clear();
			filterItems.clear();
			currentNonSelectedAttributesList.clear();
			fireContentsChanged(this, 0, getSize());
		}

		/**
		 * Checks the visible rows only, not items hidden by the filter.
		 */
		private boolean contains(Object elem) {
			return filterItems.contains(elem); 
		}

	}

	/**
	 * All three document events refilter, so typing, deleting and attribute changes are handled
	 * alike.
	 */
	private class AttributesFilterListener implements DocumentListener{

		public void insertUpdate(DocumentEvent e) {
			((AttributesFilterModel)allAttributesList.getModel()).refilter();
		}

		public void removeUpdate(DocumentEvent e) {
			((AttributesFilterModel)allAttributesList.getModel()).refilter();
		}

		public void changedUpdate(DocumentEvent e) {
			((AttributesFilterModel)allAttributesList.getModel()).refilter();
		}
		
	}
	
	private class SelectedColumnsListSelectionHandler implements ListSelectionListener {

		/**
		 * Enables the remove button only while the right list has a selection; intermediate
		 * adjusting events are ignored.
		 */
		public void valueChanged(ListSelectionEvent evt) {
			// check for adjusting etc
			if (evt.getValueIsAdjusting() == false) {
				if (selectedAttributesList.getSelectedIndex() == -1) {
					btnRemoveAttributes.setEnabled(false);
				} else {
					btnRemoveAttributes.setEnabled(true);
				}
			}
		}
	}
	
	private class AllColumnsListSelectionHandler implements ListSelectionListener {

		/**
		 * Enables the add button only while the left list has a selection; intermediate adjusting
		 * events are ignored.
		 */
		public void valueChanged(ListSelectionEvent evt) {
			// check for adjusting etc
			if (evt.getValueIsAdjusting() == false) {
				if (allAttributesList.getSelectedIndex() == -1) {
					btnAddAttributes.setEnabled(false);
				} else {
					btnAddAttributes.setEnabled(true);
				}
			}
		}
	}
	
	/**
	 * Moves the selected right-side items back to the left list, skipping any already visible
	 * there. Clearing the selection afterwards disables the remove button through its selection
	 * handler.
	 */
	private class RemoveColumnsActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			AttributesFilterModel listModel = (AttributesFilterModel) allAttributesList.getModel();
			
			Object[] selectedAttributes = selectedAttributesList.getSelectedValues();
			for (int i = 0; i<selectedAttributes.length; i++) {
				Object item = selectedAttributes[i];
				if (!listModel.contains(item)){
					listModel.add(item);
					selectedAttributesModel.removeElement(item);
				}
			}
			selectedAttributesList.clearSelection();
				
		}
	}
	
	/**
	 * Moves the selected left-side items to the end of the right list, in their left-list order,
	 * skipping any already there; clearing the selection then disables the add button.
	 */
	private class AddColumnsActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			AttributesFilterModel listModel = (AttributesFilterModel) allAttributesList.getModel();
			
			Object selectedAttributes[] = allAttributesList.getSelectedValues();
			for (int i = 0; i<selectedAttributes.length; i++) {
				Object item = selectedAttributes[i];
				if (!selectedAttributesModel.contains(item)){
					selectedAttributesModel.addElement(item);
					listModel.remove(item);
				}
			}
			
			allAttributesList.clearSelection();
			
		}

		
	}
	
	/**
	 * Wraps a model object so the lists show its long name; items are compared by identity, so the
	 * same instance must move between the lists.
	 */
	private class AttributeItem{
		private ContainedObject attribute=null;
		
		public AttributeItem(ContainedObject attribute){
			this.attribute=attribute;
		}
		
		public ContainedObject getAttribute() {
			return attribute;
		}
		public String toString(){
			if(attribute!=null)
				return attribute.getLongName();
			return ""; //$NON-NLS-1$
		}
	}
		
	/**
	 * Disposes without touching attributeList or saving bounds.
	 */
	private class CancelAction implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			getDialog().dispose();
		}
	}
	
	/**
	 * Replaces the caller's list contents with the attributes on the right, in right-list order,
	 * then saves the bounds and disposes.
	 */
	private class OKAction implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			
			attributeList.clear();
			for(int i=0;i<selectedAttributesModel.size();i++){
				AttributeItem item=(AttributeItem)selectedAttributesModel.getElementAt(i);
				attributeList.add(item.getAttribute());
			}
			close();
			
		}
	}
	
}
