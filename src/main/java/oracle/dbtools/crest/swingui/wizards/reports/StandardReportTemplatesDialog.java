/*
 * Manages the section templates for one report code in a modal dialog. It lists the templates of
 * that code and lets the user add, edit, rename, remove and save them, showing each template's
 * section flags as check boxes. The constructor builds the list and its buttons, then the details
 * panel (whose boxes depend on the report code), then the bottom buttons, and finally loads and
 * sorts the matching templates from the application view's template list. Selecting an entry
 * copies its flags into the boxes. Add and Edit enter an editing state that locks the list and
 * unlocks the boxes; Save or Remove leave that state again. Save and Remove write through the
 * persistence object and rebuild the parent dialog's template combo, and the isSaved flag lets
 * closing ask before unsaved edits are dropped.
 */
package oracle.dbtools.crest.swingui.wizards.reports;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Extends CustomDialog, which declares the hooks overridden at the end (getDialog, close,
 * canClose, getHelpIndex) and supplies getHelpAction and setDefaultActions; this panel itself
 * becomes the content of the JDialog built in getDialog.
 */
public class StandardReportTemplatesDialog extends CustomDialog {
	
	/**
	 * Prefix of generated names; generateName appends an underscore and a number, giving names
	 * such as RTemplate_3.
	 */
	private static final String TEMPLATE_NAME = "RTemplate";
	/**
	 * Value handed back by showDialog once the modal dialog has closed.
	 */
	private boolean result = false;
	/**
	 * Built lazily by getDialog on first use and reused afterwards; close and close(Window)
	 * dispose it.
	 */
	private JDialog dialog;
	private JPanel mainPanel;
	private JPanel jpSouth;
	/**
	 * The list and its model hold only templates whose code equals reportCode, so index lookups in
	 * the actions never meet another code's template.
	 */
	private JList reportTemplatesList;
	/**
	 * The enabled states of these buttons encode the mode. Browsing has Add, plus Edit and Remove
	 * while something is selected. Adding has Remove and Save. Editing has Save only.
	 */
	private JButton btnClose, btnAdd, btnSave, btnEdit, btnRemove;
	private DefaultListModel reportTemplatesModel;
	/**
	 * Number used for the last generated name. generateName overwrites it with size + 1 when the
	 * list is non-empty, and otherwise increments it from its previous value, as it also does on
	 * each name clash.
	 */
	private int cgCounter = 0;
	/**
	 * Selects which group of check boxes exists. Every method that touches the boxes repeats the
	 * same code groups, so a code in no group gets no boxes and every such branch is skipped.
	 */
	private int reportCode;
	/**
	 * Shows the selected template's name; Save reads it back as the name to store.
	 */
	private JTextField txtTemplateName;
	/**
	 * Asked to save the template list after every Save and after a confirmed Remove that found its
	 * template.
	 */
	private ReportTemplatesPersistence srtPersistence;
	
	/**
	 * Only the boxes of the group chosen by reportCode are created in initTemplateDetails; the
	 * rest stay null, which is why every access sits behind the same reportCode test.
	 */
	private JCheckBox cbDescriptionInfo, cbQuantitativeInfo, cbDiagrams, cbTColumns, cbTColumnsComments, cbTConstraints,
			cbTFKRF, cbTFKRT, cbTIndexes, cbEAttributes, cbEAttributesComm, cbEConstraints, cbEIdentifiers, cbERelationships,
			cbEIncProcesses, cbEOutProcesses, cbDConstraints, cbDUsedInTables, cbDUsedInEntities, cbSTAttributes,
			cbSTAttributesComments, cbSTMethods, cbSTUsedInTables, cbSTUsedInEntities, cbCTUsedInTables, cbCTUsedInEntities,
			cbDTUsedInTables, cbDTUsedInEntities, cbCRImpactedObjects, cbMRImpactedObjects;
	
	/**
	 * False while a template is being added or edited; canClose asks for confirmation only in that
	 * state, and Save or a confirmed Remove set it back to true.
	 */
	private boolean isSaved = true;
	private ApplicationView appView;
	/**
	 * Dialog whose cmbStandardTemplates combo is rebuilt by updateParentCombo after each save or
	 * removal.
	 */
	private BaseReportsGenerationDialog parent;
	/**
	 * List from appView.getReportTemplates() holding templates of every report code. loadTemplates
	 * and updateParentCombo filter it by reportCode, and Save and Remove add to or remove from it
	 * before persisting.
	 */
	private ArrayList currentSRTs;
	
	/**
	 * Call order matters. init creates mainPanel, the list and the check boxes. initButtonsPanel
	 * then adds to mainPanel. loadTemplates needs the list, its selection listener and the boxes
	 * in place, because selecting the first entry calls showDetails.
	 */
	public StandardReportTemplatesDialog(ApplicationView appView, int reportCode, BaseReportsGenerationDialog parent, ReportTemplatesPersistence srtPersistence) {
		super(appView);
		this.parent = parent;
		this.appView = appView;
		this.reportCode = reportCode;
		this.srtPersistence = srtPersistence;
		this.currentSRTs = appView.getReportTemplates();
		init();
		initButtonsPanel();
		loadTemplates();
	}

	private void init() {
		// Holds the template panels in the centre and, once initButtonsPanel runs, the Close and
		// Help row in the south.
		this.mainPanel = new JPanel(new BorderLayout());
		this.mainPanel.setPreferredSize(new Dimension(470, 450));
		
		JPanel eastPanel = new JPanel(new BorderLayout());
		JPanel jpNorth = new JPanel(new SpringLayout());
		jpNorth.setBorder(BorderFactory.createTitledBorder(Messages.getString("ReportTemplatesDialog.ReportTemplates")));
		jpNorth.setPreferredSize(new Dimension(400, 160));
		
		this.reportTemplatesModel = new DefaultListModel();
		// The renderer set below prints each template by its name rather than by the model
		// element's toString.
		this.reportTemplatesList = new JList(reportTemplatesModel);
		this.reportTemplatesList.setCellRenderer(new TemplateReportRenderer());
		// Single selection keeps getSelectedIndex pointing at the one template that Edit, Remove,
		// Save and showDetails act on.
		this.reportTemplatesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		JScrollPane scrollPane = new JScrollPane(reportTemplatesList);
		scrollPane.setPreferredSize(new Dimension(330, 120));
		CommonUtil.setObjectConstraints((SpringLayout) jpNorth.getLayout(), scrollPane, 5, 5);
		// The listener fires on every selection change, including selections made by code in
		// loadTemplates, AddAction, RemoveAction and SaveAction.
		this.reportTemplatesList.getSelectionModel().addListSelectionListener(new TemplateListSelectionListener());
		
		jpNorth.add(scrollPane);
		
		this.btnAdd = new JButton(Messages.getString("ReportTemplatesDialog.Add"));
		btnAdd.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		// Add is the only list button usable before a template is selected; Edit, Remove and Save
		// start disabled until a selection or an edit turns them on.
		btnAdd.setEnabled(true);
		btnAdd.addActionListener(new AddAction());
		btnAdd.setMnemonic(KeyEvent.VK_A);		
		CommonUtil.setObjectConstraints((SpringLayout) jpNorth.getLayout(), btnAdd, 350, 5);
		jpNorth.add(btnAdd);
		
		this.btnEdit = new JButton(Messages.getString("ReportTemplatesDialog.Edit"));
		btnEdit.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		btnEdit.setEnabled(false);
		btnEdit.addActionListener(new EditAction());
		btnEdit.setMnemonic(KeyEvent.VK_E);
		CommonUtil.setObjectConstraints((SpringLayout) jpNorth.getLayout(), btnEdit, 350, 35);
		jpNorth.add(btnEdit);
		
		this.btnRemove = new JButton(Messages.getString("ReportTemplatesDialog.Remove"));
		btnRemove.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		btnRemove.setEnabled(false);
		btnRemove.addActionListener(new RemoveAction());
		btnRemove.setMnemonic(KeyEvent.VK_R);
		CommonUtil.setObjectConstraints((SpringLayout) jpNorth.getLayout(), btnRemove, 350, 65);
		jpNorth.add(btnRemove);
		
		this.btnSave = new JButton(Messages.getString("ReportTemplatesDialog.Save"));
		btnSave.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		btnSave.setEnabled(false);
		btnSave.addActionListener(new SaveAction());
		btnSave.setMnemonic(KeyEvent.VK_S);
		CommonUtil.setObjectConstraints((SpringLayout) jpNorth.getLayout(), btnSave, 350, 95);
		jpNorth.add(btnSave);
		
		// Details panel; initTemplateDetails fills it with the name field and the check boxes that
		// belong to this report code.
		this.jpSouth = new JPanel(new SpringLayout());
		this.jpSouth.setBorder(BorderFactory.createTitledBorder(Messages.getString("ReportTemplatesDialog.ReportSections")));
		jpSouth.setPreferredSize(new Dimension(400, 300));
		initTemplateDetails();		

		eastPanel.add(jpNorth, BorderLayout.NORTH);
		eastPanel.add(jpSouth, BorderLayout.CENTER);
		
		this.mainPanel.add(eastPanel, BorderLayout.CENTER);
		this.add(mainPanel, BorderLayout.CENTER);
	}
	
	private void initTemplateDetails() {
		JLabel label = new JLabel(Messages.getString("ReportTemplatesDialog.TemplateName"));
		label.setPreferredSize(new Dimension(120, 20));
		CommonUtil.setLabelConstraints((SpringLayout) this.jpSouth.getLayout(), label, 5, 5);
		this.txtTemplateName = new JTextField();
		// The name field and every check box stay read-only until Add or Edit enable them; Save
		// and Remove disable them again.
		txtTemplateName.setEnabled(false);
		txtTemplateName.setPreferredSize(new Dimension(350, 20));
		CommonUtil.setObjectConstraints((SpringLayout) this.jpSouth.getLayout(), txtTemplateName, 110, 3);
		this.jpSouth.add(label);
		this.jpSouth.add(txtTemplateName);
		
		// report codes are grouped by the set of sections they offer
		if (this.reportCode == 1 || this.reportCode == 2 || this.reportCode == 15 ||
				this.reportCode == 17 || this.reportCode == 18) {			
			// Nine boxes for this group: description, quantitative info, diagrams and six table
			// sections. The same nine are read and written in AddAction, SaveAction, showDetails
			// and toggleCheckBoxes.
			cbDescriptionInfo = new JCheckBox(Messages.getString("ReportTemplatesDialog.DescriptionNotes"));
			cbDescriptionInfo.setEnabled(false);
			CommonUtil.setObjectConstraints((SpringLayout) this.jpSouth.getLayout(), cbDescriptionInfo, 10, 50);
			
			cbQuantitativeInfo = new JCheckBox(Messages.getString("ReportTemplatesDialog.QuantitativeInfo"));
			cbQuantitativeInfo.setEnabled(false);
			CommonUtil.setObjectConstraints((SpringLayout) this.jpSouth.getLayout(), cbQuantitativeInfo, 10, 80);
			
			cbDiagrams = new JCheckBox(Messages.getString("ReportTemplatesDialog.Diagrams"));
			cbDiagrams.setEnabled(false);
			CommonUtil.setObjectConstraints((SpringLayout) this.jpSouth.getLayout(), cbDiagrams, 10, 110);
			
			cbTColumns = new JCheckBox(Messages.getString("ReportTemplatesDialog.TableColumns"));
			cbTColumns.setEnabled(false);
			CommonUtil.setObjectConstraints((SpringLayout) this.jpSouth.getLayout(), cbTColumns, 10, 140);
			
			cbTColumnsComments = new JCheckBox(Messages.getString("ReportTemplatesDialog.TableColumnsComments"));
			cbTColumnsComments.setEnabled(false);
			CommonUtil.setObjectConstraints((SpringLayout) this.jpSouth.getLayout(), cbTColumnsComments, 10, 170);
			
			cbTConstraints = new JCheckBox(Messages.getString("ReportTemplatesDialog.TableConstraints"));
			cbTConstraints.setEnabled(false);
			CommonUtil.setObjectConstraints((SpringLayout) this.jpSouth.getLayout(), cbTConstraints, 10, 200);
			
			cbTFKRF = new JCheckBox(Messages.getString("ReportTemplatesDialog.TableFKRF"));
			cbTFKRF.setEnabled(false);
			CommonUtil.setObjectConstraints((SpringLayout) this.jpSouth.getLayout(), cbTFKRF, 250, 50);
			
			cbTFKRT = new JCheckBox(Messages.getString("ReportTemplatesDialog.TableFKRT"));
			cbTFKRT.setEnabled(false);
			CommonUtil.setObjectConstraints((SpringLayout) this.jpSouth.getLayout(), cbTFKRT, 250, 80);
			
			cbTIndexes = new JCheckBox(Messages.getString("ReportTemplatesDialog.TableIndexes"));
			cbTIndexes.setEnabled(false);
			CommonUtil.setObjectConstraints((SpringLayout) this.jpSouth.getLayout(), cbTIndexes, 250, 110);
			
			this.jpSouth.add(cbDescriptionInfo);
			this.jpSouth.add(cbQuantitativeInfo);
			this.jpSouth.add(cbDiagrams);
			this.jpSouth.add(cbTColumns);
			this.jpSouth.add(cbTColumnsComments);
			this.jpSouth.add(cbTConstraints);
			this.jpSouth.add(cbTFKRF);
			this.jpSouth.add(cbTFKRT);
			this.jpSouth.add(cbTIndexes);	
		} else if (this.reportCode == 3 || this.reportCode == 4 || this.reportCode == 19 ||
				this.reportCode == 20 || this.reportCode == 22) {			
			// Ten boxes here: the three shared sections plus seven entity sections.
			cbDescriptionInfo = new JCheckBox(Messages.getString("ReportTemplatesDialog.DescriptionNotes"));
			cbDescriptionInfo.setEnabled(false);
			CommonUtil.setObjectConstraints((SpringLayout) this.jpSouth.getLayout(), cbDescriptionInfo, 10, 50);
			
			cbQuantitativeInfo = new JCheckBox(Messages.getString("ReportTemplatesDialog.QuantitativeInfo"));
			cbQuantitativeInfo.setEnabled(false);
			CommonUtil.setObjectConstraints((SpringLayout) this.jpSouth.getLayout(), cbQuantitativeInfo, 10, 80);
			
			cbDiagrams = new JCheckBox(Messages.getString("ReportTemplatesDialog.Diagrams"));
			cbDiagrams.setEnabled(false);
			CommonUtil.setObjectConstraints((SpringLayout) this.jpSouth.getLayout(), cbDiagrams, 10, 110);
			
			cbEAttributes = new JCheckBox(Messages.getString("ReportTemplatesDialog.EntityAttributes"));
			cbEAttributes.setEnabled(false);
			CommonUtil.setObjectConstraints((SpringLayout) this.jpSouth.getLayout(), cbEAttributes, 10, 140);
			
			cbEAttributesComm = new JCheckBox(Messages.getString("ReportTemplatesDialog.EntityAttributesComments"));
			cbEAttributesComm.setEnabled(false);
			CommonUtil.setObjectConstraints((SpringLayout) this.jpSouth.getLayout(), cbEAttributesComm, 10, 170);
			
			cbEConstraints = new JCheckBox(Messages.getString("ReportTemplatesDialog.EntityConstraints"));
			cbEConstraints.setEnabled(false);
			CommonUtil.setObjectConstraints((SpringLayout) this.jpSouth.getLayout(), cbEConstraints, 10, 200);
			
			cbEIdentifiers = new JCheckBox(Messages.getString("ReportTemplatesDialog.EntityIdentifiers"));
			cbEIdentifiers.setEnabled(false);
			CommonUtil.setObjectConstraints((SpringLayout) this.jpSouth.getLayout(), cbEIdentifiers, 250, 50);
			
			cbERelationships = new JCheckBox(Messages.getString("ReportTemplatesDialog.EntityRelationships"));
			cbERelationships.setEnabled(false);
			CommonUtil.setObjectConstraints((SpringLayout) this.jpSouth.getLayout(), cbERelationships, 250, 80);
			
			cbEIncProcesses = new JCheckBox(Messages.getString("ReportTemplatesDialog.EntityIncProcesses"));
			cbEIncProcesses.setEnabled(false);
			CommonUtil.setObjectConstraints((SpringLayout) this.jpSouth.getLayout(), cbEIncProcesses, 250, 110);
			
			cbEOutProcesses = new JCheckBox(Messages.getString("ReportTemplatesDialog.EntityOutProcesses"));
			cbEOutProcesses.setEnabled(false);
			CommonUtil.setObjectConstraints((SpringLayout) this.jpSouth.getLayout(), cbEOutProcesses, 250, 140);
			
			this.jpSouth.add(cbDescriptionInfo);
			this.jpSouth.add(cbQuantitativeInfo);
			this.jpSouth.add(cbDiagrams);
			this.jpSouth.add(cbEAttributes);
			this.jpSouth.add(cbEAttributesComm);
			this.jpSouth.add(cbEConstraints);
			this.jpSouth.add(cbEIdentifiers);
			this.jpSouth.add(cbERelationships);
			this.jpSouth.add(cbEIncProcesses);
			this.jpSouth.add(cbEOutProcesses);
		} else if (this.reportCode == 5) {
			// Code 5 gets only three domain boxes and no description box, so cbDescriptionInfo
			// stays null for it.
			cbDConstraints = new JCheckBox(Messages.getString("ReportTemplatesDialog.DomainConstraints"));
			cbDConstraints.setEnabled(false);
			CommonUtil.setObjectConstraints((SpringLayout) this.jpSouth.getLayout(), cbDConstraints, 5, 35);
			
			cbDUsedInTables = new JCheckBox(Messages.getString("ReportTemplatesDialog.DomainUsedInTables"));
			cbDUsedInTables.setEnabled(false);
			CommonUtil.setObjectConstraints((SpringLayout) this.jpSouth.getLayout(), cbDUsedInTables, 5, 65);
			
			cbDUsedInEntities = new JCheckBox(Messages.getString("ReportTemplatesDialog.DomainUsedInEntities"));
			cbDUsedInEntities.setEnabled(false);
			CommonUtil.setObjectConstraints((SpringLayout) this.jpSouth.getLayout(), cbDUsedInEntities, 5, 95);
			
			this.jpSouth.add(cbDConstraints);
			this.jpSouth.add(cbDUsedInTables);
			this.jpSouth.add(cbDUsedInEntities);
		} else if (this.reportCode == 11 || this.reportCode == 12) {
			// Description plus two usage boxes; codes 9 and 10 below build the same shape with
			// their own boxes.
			cbDescriptionInfo = new JCheckBox(Messages.getString("ReportTemplatesDialog.DescriptionNotes"));
			cbDescriptionInfo.setEnabled(false);
			CommonUtil.setObjectConstraints((SpringLayout) this.jpSouth.getLayout(), cbDescriptionInfo, 10, 50);
			
			cbDTUsedInTables = new JCheckBox(Messages.getString("ReportTemplatesDialog.DTUsedInTables"));
			cbDTUsedInTables.setEnabled(false);
			CommonUtil.setObjectConstraints((SpringLayout) this.jpSouth.getLayout(), cbDTUsedInTables, 10, 80);
			
			cbDTUsedInEntities = new JCheckBox(Messages.getString("ReportTemplatesDialog.DTUsedInEntities"));
			cbDTUsedInEntities.setEnabled(false);
			CommonUtil.setObjectConstraints((SpringLayout) this.jpSouth.getLayout(), cbDTUsedInEntities, 10, 110);
			
			this.jpSouth.add(cbDescriptionInfo);
			this.jpSouth.add(cbDTUsedInTables);
			this.jpSouth.add(cbDTUsedInEntities);
		} else if (this.reportCode == 9 || this.reportCode == 10) {
			cbDescriptionInfo = new JCheckBox(Messages.getString("ReportTemplatesDialog.DescriptionNotes"));
			cbDescriptionInfo.setEnabled(false);
			CommonUtil.setObjectConstraints((SpringLayout) this.jpSouth.getLayout(), cbDescriptionInfo, 10, 50);
			
			cbCTUsedInTables = new JCheckBox(Messages.getString("ReportTemplatesDialog.CTUsedInTables"));
			cbCTUsedInTables.setEnabled(false);
			CommonUtil.setObjectConstraints((SpringLayout) this.jpSouth.getLayout(), cbCTUsedInTables, 10, 80);
			
			cbCTUsedInEntities = new JCheckBox(Messages.getString("ReportTemplatesDialog.CTUsedInEntities"));
			cbCTUsedInEntities.setEnabled(false);
			CommonUtil.setObjectConstraints((SpringLayout) this.jpSouth.getLayout(), cbCTUsedInEntities, 10, 110);
			
			this.jpSouth.add(cbDescriptionInfo);
			this.jpSouth.add(cbCTUsedInTables);
			this.jpSouth.add(cbCTUsedInEntities);
		} else if (this.reportCode == 7 || this.reportCode == 8 || this.reportCode == 26) {			
			// Seven boxes for these codes: description and diagrams, but no quantitative info.
			cbDescriptionInfo = new JCheckBox(Messages.getString("ReportTemplatesDialog.DescriptionNotes"));
			cbDescriptionInfo.setEnabled(false);
			CommonUtil.setObjectConstraints((SpringLayout) this.jpSouth.getLayout(), cbDescriptionInfo, 10, 50);
			
			cbDiagrams = new JCheckBox(Messages.getString("ReportTemplatesDialog.Diagrams"));
			cbDiagrams.setEnabled(false);
			CommonUtil.setObjectConstraints((SpringLayout) this.jpSouth.getLayout(), cbDiagrams, 10, 80);
			
			cbSTAttributes = new JCheckBox(Messages.getString("ReportTemplatesDialog.STAttributes"));
			cbSTAttributes.setEnabled(false);
			CommonUtil.setObjectConstraints((SpringLayout) this.jpSouth.getLayout(), cbSTAttributes, 10, 110);
			
			cbSTAttributesComments = new JCheckBox(Messages.getString("ReportTemplatesDialog.STAttributesComments"));
			cbSTAttributesComments.setEnabled(false);
			CommonUtil.setObjectConstraints((SpringLayout) this.jpSouth.getLayout(), cbSTAttributesComments, 10, 140);
			
			cbSTMethods = new JCheckBox(Messages.getString("ReportTemplatesDialog.STMethods"));
			cbSTMethods.setEnabled(false);
			CommonUtil.setObjectConstraints((SpringLayout) this.jpSouth.getLayout(), cbSTMethods, 10, 170);
			
			cbSTUsedInTables = new JCheckBox(Messages.getString("ReportTemplatesDialog.STUsedInTables"));
			cbSTUsedInTables.setEnabled(false);
			CommonUtil.setObjectConstraints((SpringLayout) this.jpSouth.getLayout(), cbSTUsedInTables, 10, 200);
			
			cbSTUsedInEntities = new JCheckBox(Messages.getString("ReportTemplatesDialog.STUsedInEntities"));
			cbSTUsedInEntities.setEnabled(false);
			CommonUtil.setObjectConstraints((SpringLayout) this.jpSouth.getLayout(), cbSTUsedInEntities, 250, 50);
			
			this.jpSouth.add(cbDescriptionInfo);
			this.jpSouth.add(cbDiagrams);
			this.jpSouth.add(cbSTAttributes);
			this.jpSouth.add(cbSTAttributesComments);
			this.jpSouth.add(cbSTMethods);
			this.jpSouth.add(cbSTUsedInTables);
			this.jpSouth.add(cbSTUsedInEntities);
		} else if (this.reportCode == 13) {
			// Codes 13 and 14 each get a single box.
			cbCRImpactedObjects = new JCheckBox(Messages.getString("ReportTemplatesDialog.CRImpactedObjects"));
			cbCRImpactedObjects.setEnabled(false);
			CommonUtil.setObjectConstraints((SpringLayout) this.jpSouth.getLayout(), cbCRImpactedObjects, 5, 35);
			this.jpSouth.add(cbCRImpactedObjects);
		} else if (this.reportCode == 14) {
			cbMRImpactedObjects = new JCheckBox(Messages.getString("ReportTemplatesDialog.MRImpactedObjects"));
			cbMRImpactedObjects.setEnabled(false);
			CommonUtil.setObjectConstraints((SpringLayout) this.jpSouth.getLayout(), cbMRImpactedObjects, 5, 35);
			this.jpSouth.add(cbMRImpactedObjects);
		}
		
		// Revalidate so the layout takes in the components added after the panel was created.
		this.jpSouth.revalidate();
	}
	
	private void initButtonsPanel() {
		// Close and Help sit centred in a row below the template panel; this must run after init
		// because it adds to mainPanel.
		JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		this.btnClose = new JButton(Messages.getString("ReportTemplatesDialog.Close"));
		btnClose.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		btnClose.addActionListener(new CloseAction());
		btnClose.setMnemonic(KeyEvent.VK_C);
		southPanel.add(btnClose);
		
		// getHelpAction comes from CustomDialog; getHelpIndex below supplies the key it uses.
		JButton activeHelp = new JButton(getHelpAction());
		activeHelp.setMnemonic(KeyEvent.VK_H);
		activeHelp.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		southPanel.add(activeHelp);
		
		this.mainPanel.add(southPanel, BorderLayout.SOUTH);
	}
	
	private class CloseAction implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			// Closes only when nothing is unsaved or the user agrees to drop the changes.
			if (canClose())	close();			
		}
		
	}
	
	private void loadTemplates() {
		// Keeps only templates of this dialog's report code.
		for (Iterator i = this.currentSRTs.iterator(); i.hasNext();) {
			StandardReportTemplate template = (StandardReportTemplate) i.next();
			if (template.getCode() == this.reportCode) {
				this.reportTemplatesModel.addElement(template);
			}
		}		
		// Sorts by name before selecting, so index 0 holds the first name in String.compareTo
		// order. For example, Alpha comes before Beta, and Zeta comes before alpha because upper
		// case sorts first.
		sort(this.reportTemplatesModel);
		if (this.reportTemplatesModel.getSize()>0){
			// Selecting fires TemplateListSelectionListener, which enables Edit and Remove and
			// shows the template. With an empty list nothing is selected and the details stay
			// blank.
			this.reportTemplatesList.setSelectedIndex(0);
		}	
	}
	
	/**
	 * One label is reused for every cell, so each call resets text, colours, font and enabled
	 * state to stop values leaking from the previous cell. Elements must be StandardReportTemplate
	 * or the cast throws ClassCastException.
	 */
	class TemplateReportRenderer extends JLabel implements ListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			setText(((StandardReportTemplate)value).getName());		
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			setEnabled(list.isEnabled());
			setFont(list.getFont());
			// A JLabel is transparent by default; it must be opaque for the selection background
			// to be painted.
			setOpaque(true);
			return this;
		}
	}
	
	private class TemplateListSelectionListener implements ListSelectionListener {

		@Override
		public void valueChanged(ListSelectionEvent e) {
			// An index of -1 means no selection, for example right after the selected entry is
			// removed; Edit and Remove need a target, so both are disabled.
			if (reportTemplatesList.getSelectedIndex()==-1){
				btnEdit.setEnabled(false);
				btnRemove.setEnabled(false);
			} else {
				btnEdit.setEnabled(true);
				btnRemove.setEnabled(true);
				StandardReportTemplate template = (StandardReportTemplate) reportTemplatesModel.get(reportTemplatesList.getSelectedIndex());			
				// Copies the template's name and flags into the details panel; whether the boxes
				// can be changed is left as it is.
				showDetails(template);
			}			
		}				
	}
	
	/**
	 * Enables or disables every box of this report code's group without changing whether it is
	 * ticked. EditAction uses it to unlock the boxes and RemoveAction to lock them.
	 */
	private void toggleCheckBoxes(boolean enable) {
		if (this.reportCode == 1 || this.reportCode == 2 || this.reportCode == 15 ||
				this.reportCode == 17 || this.reportCode == 18) {			
			cbDescriptionInfo.setEnabled(enable);
			cbQuantitativeInfo.setEnabled(enable);
			cbDiagrams.setEnabled(enable);
			cbTColumns.setEnabled(enable);
			cbTColumnsComments.setEnabled(enable);
			cbTConstraints.setEnabled(enable);
			cbTFKRT.setEnabled(enable);
			cbTFKRF.setEnabled(enable);
			cbTIndexes.setEnabled(enable);			
		} else if (this.reportCode == 3 || this.reportCode == 4 || this.reportCode == 19 ||
				this.reportCode == 20 || this.reportCode == 22) {			
			cbDescriptionInfo.setEnabled(enable);
			cbQuantitativeInfo.setEnabled(enable);
			cbDiagrams.setEnabled(enable);
			cbEAttributes.setEnabled(enable);
			cbEAttributesComm.setEnabled(enable);
			cbEConstraints.setEnabled(enable);
			cbEIdentifiers.setEnabled(enable);
			cbERelationships.setEnabled(enable);
			cbEIncProcesses.setEnabled(enable);
			cbEOutProcesses.setEnabled(enable);			
		} else if (this.reportCode == 5) {
			cbDConstraints.setEnabled(enable);
			cbDUsedInEntities.setEnabled(enable);
			cbDUsedInTables.setEnabled(enable);
		} else if (this.reportCode == 11 || this.reportCode == 12) {
			cbDescriptionInfo.setEnabled(enable);
			cbDTUsedInEntities.setEnabled(enable);
			cbDTUsedInTables.setEnabled(enable);
		} else if (this.reportCode == 9 || this.reportCode == 10) {
			cbDescriptionInfo.setEnabled(enable);
			cbCTUsedInEntities.setEnabled(enable);
			cbCTUsedInTables.setEnabled(enable);
		} else if (this.reportCode == 7 || this.reportCode == 8 || this.reportCode == 26) {			
			cbDescriptionInfo.setEnabled(enable);
			cbDiagrams.setEnabled(enable);
			cbSTAttributes.setEnabled(enable);
			cbSTAttributesComments.setEnabled(enable);
			cbSTMethods.setEnabled(enable);
			cbSTUsedInEntities.setEnabled(enable);
			cbSTUsedInTables.setEnabled(enable);
		} else if (this.reportCode == 13) {
			cbCRImpactedObjects.setEnabled(enable);
		} else if (this.reportCode == 14) {
			cbMRImpactedObjects.setEnabled(enable);
		}		
	}
	
	private void updateParentCombo() {
		// Rebuilds the parent's combo from scratch: the blank entry first, then this code's
		// templates in their currentSRTs order, which can differ from the sorted order of the list
		// here.
		this.parent.cmbStandardTemplates.removeAllItems();
		this.parent.cmbStandardTemplates.addItem(ReportsGenerationDialog.blankRT);
		for (Iterator iterator = this.currentSRTs.iterator(); iterator.hasNext();) {
			StandardReportTemplate srt = (StandardReportTemplate) iterator.next();
			if (srt.getCode() == this.reportCode) {
				this.parent.cmbStandardTemplates.addItem(srt);
			}			
		}		
	}
	
	private class AddAction implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			// A new template starts with every section of its group turned on. The flags are set
			// before the element is added and selected, because selecting triggers showDetails,
			// which ticks the boxes from these flags.
			StandardReportTemplate rt = new StandardReportTemplate(generateName(), reportCode, null);
			if (reportCode == 1 || reportCode == 2 || reportCode == 15 ||
					reportCode == 17 || reportCode == 18) {
				
				rt.setUseDescriptionInfo(true);
				rt.setUseQuantitativeInfo(true);
				rt.setUseDiagrams(true);
				rt.setUseTableColumns(true);
				rt.setUseTableColumnsComments(true);
				rt.setUseTableConstraints(true);
				rt.setUseTableFKReferredFrom(true);
				rt.setUseTableFKReferringTo(true);				
				rt.setUseTableIndexes(true);
				
				// Enabling here matches what toggleCheckBoxes(true) does for the same group.
				cbDescriptionInfo.setEnabled(true);
				cbQuantitativeInfo.setEnabled(true);
				cbDiagrams.setEnabled(true);
				cbTColumns.setEnabled(true);
				cbTColumnsComments.setEnabled(true);
				cbTConstraints.setEnabled(true);
				cbTFKRF.setEnabled(true);
				cbTFKRT.setEnabled(true);
				cbTIndexes.setEnabled(true);
				
			} else if (reportCode == 3 || reportCode == 4 || reportCode == 19 ||
					reportCode == 20 || reportCode == 22) {
				
				rt.setUseDescriptionInfo(true);
				rt.setUseQuantitativeInfo(true);
				rt.setUseDiagrams(true);
				rt.setUseEntityAttributes(true);
				rt.setUseEntityAttributesComments(true);
				rt.setUseEntityConstraints(true);
				rt.setUseEntityIdentifiers(true);
				rt.setUseEntityIncomingProcesses(true);
				rt.setUseEntityOutgoingProcesses(true);
				rt.setUseEntityRelationships(true);
				
				cbDescriptionInfo.setEnabled(true);
				cbQuantitativeInfo.setEnabled(true);
				cbDiagrams.setEnabled(true);
				cbEAttributes.setEnabled(true);
				cbEAttributesComm.setEnabled(true);
				cbEConstraints.setEnabled(true);
				cbEIdentifiers.setEnabled(true);
				cbEIncProcesses.setEnabled(true);
				cbEOutProcesses.setEnabled(true);
				cbERelationships.setEnabled(true);				
			} else if (reportCode == 5) {
				rt.setUseDomainConstraints(true);
				rt.setUseDomainUsedInEntities(true);
				rt.setUseDomainUsedInTables(true);
				
				cbDConstraints.setEnabled(true);
				cbDUsedInEntities.setEnabled(true);
				cbDUsedInTables.setEnabled(true);
			} else if (reportCode == 11 || reportCode == 12) {
				rt.setUseDescriptionInfo(true);
				rt.setUseDTUsedInEntities(true);
				rt.setUseDTUsedInTables(true);
				cbDescriptionInfo.setEnabled(true);
				cbDTUsedInEntities.setEnabled(true);
				cbDTUsedInTables.setEnabled(true);
			} else if (reportCode == 9 || reportCode == 10) {
				rt.setUseDescriptionInfo(true);
				rt.setUseCTUsedInEntities(true);
				rt.setUseCTUsedInTables(true);
				cbDescriptionInfo.setEnabled(true);
				cbCTUsedInEntities.setEnabled(true);
				cbCTUsedInTables.setEnabled(true);
			} else if (reportCode == 7 || reportCode == 8 || reportCode == 26) {				
				rt.setUseDescriptionInfo(true);
				rt.setUseDiagrams(true);
				rt.setUseSTAttributes(true);
				rt.setUseSTAttributesComments(true);
				rt.setUseSTMethods(true);
				rt.setUseSTUsedInEntities(true);
				rt.setUseSTUsedInTables(true);
				cbDescriptionInfo.setEnabled(true);
				cbDiagrams.setEnabled(true);
				cbSTAttributes.setEnabled(true);
				cbSTAttributesComments.setEnabled(true);
				cbSTMethods.setEnabled(true);
				cbSTUsedInEntities.setEnabled(true);
				cbSTUsedInTables.setEnabled(true);				
			} else if (reportCode == 13) {
				rt.setUseCRImpactedObjects(true);
				cbCRImpactedObjects.setEnabled(true);
			} else if (reportCode == 14) {
				rt.setUseMRImpactedObjects(true);
				cbMRImpactedObjects.setEnabled(true);
			}
			
			// Appending puts the template last; it is only sorted into place on Save.
			reportTemplatesModel.addElement(rt);
			// Selecting fires the selection listener, which shows the new template and enables
			// Edit and Remove. The lines below then set the adding state, so they must come after
			// this call.
			reportTemplatesList.setSelectedValue(rt, true);
			
			// The list is locked so the selection, which Save and Remove rely on, cannot change.
			// Remove stays enabled so the new entry can be discarded.
			reportTemplatesList.setEnabled(false);
			txtTemplateName.setEnabled(true);
			btnAdd.setEnabled(false);
			btnEdit.setEnabled(false);
			btnRemove.setEnabled(true);
			btnSave.setEnabled(true);		
			isSaved = false;
		}	
	}
	
	/**
	 * With N templates listed, the first try is N + 1: with two listed it tries RTemplate_3. On an
	 * empty list it takes the next cgCounter value. On a clash, for example RTemplate_3 already
	 * present, it tries RTemplate_4, RTemplate_5 and so on, storing each number in cgCounter.
	 */
	protected String generateName() {
		String name = TEMPLATE_NAME;
		int counter = 0;
		int nSize = this.reportTemplatesModel.size();
		
		if (nSize != 0) {
			counter = this.cgCounter = nSize + 1;
		} else {
			counter = ++this.cgCounter;
		}
		name = name.concat("_").concat(Integer.toString(counter));
		while(nameExistsInModel(name, null)) {
			counter = ++this.cgCounter;
			// Rebuilt from the prefix on each try, so the suffix is replaced rather than added
			// again.
			name = TEMPLATE_NAME.concat("_").concat(Integer.toString(counter));
		}
		return name;
	}
	
	/**
	 * Checks only the templates in the list model. It skips the one passed as except, compared by
	 * reference, so a template never clashes with its own name; pass null to check every entry.
	 */
	private boolean nameExistsInModel(String name, StandardReportTemplate except) {
		for (int i = 0; i < this.reportTemplatesModel.size(); ++i) {
			StandardReportTemplate elem = (StandardReportTemplate) this.reportTemplatesModel.get(i);
			if (elem != except && elem.getCode()==reportCode && elem.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * In-place bubble sort by name using the case-sensitive String.compareTo. Each pass moves the
	 * largest remaining name to the end. interchange stays true only when a pass swaps nothing,
	 * which stops the loop early. Lists of zero or one element are left as they are.
	 */
	private DefaultListModel sort(DefaultListModel list)	{
		boolean interchange = false;
		for(int i = 0; i < list.size() -1; ++i) {
			interchange = true;
			for(int j = 1; j < list.size() - i; ++j) {			
				String value1 = ((StandardReportTemplate) list.get(j)).getName().toString();
				String value2 = ((StandardReportTemplate) list.get(j-1)).getName().toString();
				if(value1.toString().compareTo(value2.toString()) < 0) {
					// Swaps j-1 and j: remove j, insert a copy of j-1 at j, remove the old j-1,
					// then insert the saved element there. For example, [B, A] becomes [B], then
					// [B, B], then [B], then [A, B].
					Object temp = list.get(j);
					list.remove(j);
					list.add(j, list.get(j-1));
					list.remove(j-1);
					list.add(j-1, temp);
					interchange = false;
				}
			}
			if(interchange) break;
		}
		return list;
	}
	
	private class RemoveAction implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			// ask for confirmation
			StandardReportTemplate rt = (StandardReportTemplate) reportTemplatesModel.get(reportTemplatesList.getSelectedIndex());
							
			// MessageFormat puts the template's name into the question; any answer but Yes,
			// including closing the box, returns without changes.
			int result = JOptionPane.showConfirmDialog(StandardReportTemplatesDialog.this, MessageFormat.format(Messages.getString("CustomizableReportsTemplatesDialog.AreYouSure"), rt.getName()), //$NON-NLS-1$
					Messages.getString("CustomizableReportsTemplatesDialog.SelectAnOption"), JOptionPane.YES_NO_OPTION); //$NON-NLS-1$

			if (result == JOptionPane.YES_OPTION) {
				// The entry leaves the list model first; the shared list is then searched for the
				// same template id.
				reportTemplatesModel.remove(reportTemplatesList.getSelectedIndex());
				for (Iterator iterator = currentSRTs.iterator(); iterator.hasNext();) {
					StandardReportTemplate temp = (StandardReportTemplate) iterator.next();
					if (temp.getReportTemplateId() == rt.getReportTemplateId()) {
						// Stops right after the removal, because calling next on the ArrayList
						// iterator after ArrayList.remove can throw
						// ConcurrentModificationException. Persisting and the combo rebuild happen
						// only when a match is found.
						currentSRTs.remove(temp);
						srtPersistence.saveReportTemplates();
						updateParentCombo();
						break;
					}					
				}
				// Removing the selected entry clears the selection; reselect the first remaining
				// entry so its details show.
				if (reportTemplatesList.getModel().getSize()>0){
					reportTemplatesList.setSelectedIndex(0);
				}
				
			} else {
				return;
			}
			// Runs only after removal was confirmed: edit mode ends and the dialog counts as
			// saved.
			txtTemplateName.setEnabled(false);
			// Locks the boxes again. In adding mode the removed entry is the new, unsaved
			// template, so that pending Add ends with it.
			toggleCheckBoxes(false);
			reportTemplatesList.setEnabled(true);			
			btnSave.setEnabled(false);
			btnAdd.setEnabled(true);
			// Edit and Remove follow whether a template is still selected, so both stay off once
			// the list is empty.
			btnEdit.setEnabled(!reportTemplatesList.isSelectionEmpty());
			btnRemove.setEnabled(!reportTemplatesList.isSelectionEmpty());
			isSaved = true;
		}	
	}
	
	private class SaveAction implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			// An empty name is rejected with an error and focus goes back to the field. A name of
			// only spaces is not empty and passes.
			if(!txtTemplateName.getText().equals("")) {
				// Leaves the editing state: the list unlocks and Add, Edit and Remove return,
				// while the template stays selected so Edit and Remove have a target.
				reportTemplatesList.setEnabled(true);
				btnSave.setEnabled(false);
				btnAdd.setEnabled(true);
				btnEdit.setEnabled(true);
				btnRemove.setEnabled(true);
				txtTemplateName.setEnabled(false);
				// The list was locked during Add or Edit, so the selected index is still the
				// template being edited.
				StandardReportTemplate template = (StandardReportTemplate) reportTemplatesModel.get(reportTemplatesList.getSelectedIndex());
				
				// A name held by another template in the list gets _1, _2 and so on appended until
				// it is free. If Main and Main_1 exist, saving another Main gives Main_2.
				int counter = 0;
				String name = txtTemplateName.getText();
				while (nameExistsInModel(name, template)) {
					// Built from the typed text on each try, so the tries run Main_1, Main_2
					// rather than Main_1_2.
					name = txtTemplateName.getText().concat("_").concat(Integer.toString(++counter));
				}
				// The template object is changed in place; the same object sits in the list model
				// and, once added, in currentSRTs.
				template.setName(name);
				
				if (reportCode == 1 || reportCode == 2 || reportCode == 15 ||
						reportCode == 17 || reportCode == 18) {
					
					// Copies each box's ticked state into the template, then locks the boxes
					// again, using the same group as showDetails.
					template.setUseDescriptionInfo(cbDescriptionInfo.isSelected());
					template.setUseQuantitativeInfo(cbQuantitativeInfo.isSelected());
					template.setUseDiagrams(cbDiagrams.isSelected());
					template.setUseTableColumns(cbTColumns.isSelected());
					template.setUseTableColumnsComments(cbTColumnsComments.isSelected());
					template.setUseTableConstraints(cbTConstraints.isSelected());
					template.setUseTableFKReferringTo(cbTFKRT.isSelected());
					template.setUseTableFKReferredFrom(cbTFKRF.isSelected());
					template.setUseTableIndexes(cbTIndexes.isSelected());
					
					cbDescriptionInfo.setEnabled(false);
					cbQuantitativeInfo.setEnabled(false);
					cbDiagrams.setEnabled(false);
					cbTColumns.setEnabled(false);
					cbTColumnsComments.setEnabled(false);
					cbTConstraints.setEnabled(false);
					cbTFKRF.setEnabled(false);
					cbTFKRT.setEnabled(false);
					cbTIndexes.setEnabled(false);
					
				} else if (reportCode == 3 || reportCode == 4 || reportCode == 19 ||
						reportCode == 20 || reportCode == 22) {
					
					template.setUseDescriptionInfo(cbDescriptionInfo.isSelected());
					template.setUseQuantitativeInfo(cbQuantitativeInfo.isSelected());
					template.setUseDiagrams(cbDiagrams.isSelected());
					template.setUseEntityAttributes(cbEAttributes.isSelected());
					template.setUseEntityAttributesComments(cbEAttributesComm.isSelected());
					template.setUseEntityConstraints(cbEConstraints.isSelected());
					template.setUseEntityIdentifiers(cbEIdentifiers.isSelected());
					template.setUseEntityRelationships(cbERelationships.isSelected());
					template.setUseEntityIncomingProcesses(cbEIncProcesses.isSelected());
					template.setUseEntityOutgoingProcesses(cbEOutProcesses.isSelected());
					
					cbDescriptionInfo.setEnabled(false);
					cbQuantitativeInfo.setEnabled(false);
					cbDiagrams.setEnabled(false);
					cbEAttributes.setEnabled(false);
					cbEAttributesComm.setEnabled(false);
					cbEConstraints.setEnabled(false);
					cbEIdentifiers.setEnabled(false);
					cbERelationships.setEnabled(false);
					cbEIncProcesses.setEnabled(false);
					cbEOutProcesses.setEnabled(false);			
				} else if (reportCode == 5) {
					template.setUseDomainConstraints(cbDConstraints.isSelected());
					template.setUseDomainUsedInEntities(cbDUsedInEntities.isSelected());
					template.setUseDomainUsedInTables(cbDUsedInTables.isSelected());
					
					cbDConstraints.setEnabled(false);
					cbDUsedInTables.setEnabled(false);
					cbDUsedInEntities.setEnabled(false);					
				} else if (reportCode == 11 || reportCode == 12) {
					template.setUseDescriptionInfo(cbDescriptionInfo.isSelected());
					template.setUseDTUsedInEntities(cbDTUsedInEntities.isSelected());
					template.setUseDTUsedInTables(cbDTUsedInTables.isSelected());
					
					cbDescriptionInfo.setEnabled(false);
					cbDTUsedInTables.setEnabled(false);
					cbDTUsedInEntities.setEnabled(false);		
				} else if (reportCode == 9 || reportCode == 10) {
					template.setUseDescriptionInfo(cbDescriptionInfo.isSelected());
					template.setUseCTUsedInEntities(cbCTUsedInEntities.isSelected());
					template.setUseCTUsedInTables(cbCTUsedInTables.isSelected());
					
					cbDescriptionInfo.setEnabled(false);
					cbCTUsedInTables.setEnabled(false);
					cbCTUsedInEntities.setEnabled(false);		
				} else if (reportCode == 7 || reportCode == 8 || reportCode == 26) {
					template.setUseDescriptionInfo(cbDescriptionInfo.isSelected());
					template.setUseDiagrams(cbDiagrams.isSelected());
					template.setUseSTAttributes(cbSTAttributes.isSelected());
					template.setUseSTAttributesComments(cbSTAttributesComments.isSelected());
					template.setUseSTMethods(cbSTMethods.isSelected());
					template.setUseSTUsedInEntities(cbSTUsedInEntities.isSelected());
					template.setUseSTUsedInTables(cbSTUsedInTables.isSelected());
					
					cbDescriptionInfo.setEnabled(false);
					cbDiagrams.setEnabled(false);
					cbSTAttributes.setEnabled(false);
					cbSTAttributesComments.setEnabled(false);
					cbSTMethods.setEnabled(false);
					cbSTUsedInEntities.setEnabled(false);
					cbSTUsedInTables.setEnabled(false);
					
				} else if (reportCode == 13) {
					template.setUseCRImpactedObjects(cbCRImpactedObjects.isSelected());
					cbCRImpactedObjects.setEnabled(false);
				} else if (reportCode == 14) {
					template.setUseMRImpactedObjects(cbMRImpactedObjects.isSelected());
					cbMRImpactedObjects.setEnabled(false);
				}				
				
				// Adds to the shared list only when no entry matches on code, template id and name
				// together; a loaded and unrenamed template matches itself and is not added twice.
				boolean exists = false;
				for (Iterator i = currentSRTs.iterator(); i.hasNext();) {
					StandardReportTemplate temp = (StandardReportTemplate) i.next();
					if (temp.getCode() == reportCode && temp.getReportTemplateId().equals(template.getReportTemplateId()) && 
							temp.getName().equals(template.getName())) {
						exists = true;
						break;
					}
				}
				if (!exists) currentSRTs.add(template);				
				
				// Persists only after the shared list is updated, then refreshes the parent combo
				// from that list.
				srtPersistence.saveReportTemplates();
				updateParentCombo();
				// Re-sorts so a new or renamed template moves into name order, then reselects it
				// by value, since sorting moves entries around the index.
				sort(reportTemplatesModel);
				reportTemplatesList.setSelectedValue(template, true);
				isSaved = true;
			} else {				
				// Nothing is changed and the editing state stays on until a valid name is saved.
				JOptionPane.showMessageDialog(StandardReportTemplatesDialog.this, Messages.getString("StandardReportsConfigurationDialog.NameCanNotBeEmpty"), 
						Messages.getString("StandardReportsConfigurationDialog.Error"), JOptionPane.ERROR_MESSAGE);
				txtTemplateName.requestFocus();
			}			
		}
		
	}
	
	private class EditAction implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			// Unlocks the selected template for change. Remove is disabled too, so Save is the
			// only list button that ends this state.
			toggleCheckBoxes(true);
			txtTemplateName.setEnabled(true);
			reportTemplatesList.setEnabled(false);
			btnAdd.setEnabled(false);
			btnEdit.setEnabled(false);
			btnSave.setEnabled(true);
			btnRemove.setEnabled(false);
			isSaved = false;			
		}	
	}
	
	/**
	 * Writes only the ticked state of the boxes and the name field; boxes of other groups are null
	 * and never touched.
	 */
	private void showDetails(StandardReportTemplate template) {
		txtTemplateName.setText(template.getName());
		if (reportCode == 1 || reportCode == 2 || reportCode == 15 ||
				reportCode == 17 || reportCode == 18) {			
			
			cbDescriptionInfo.setSelected(template.isUseDescriptionInfo());
			cbQuantitativeInfo.setSelected(template.isUseQuantitativeInfo());
			cbDiagrams.setSelected(template.isUseDiagrams());
			cbTColumns.setSelected(template.isUseTableColumns());
			cbTColumnsComments.setSelected(template.isUseTableColumnsComments());
			cbTConstraints.setSelected(template.isUseTableConstraints());
			cbTFKRT.setSelected(template.isUseTableFKReferringTo());
			cbTFKRF.setSelected(template.isUseTableFKReferredFrom());
			cbTIndexes.setSelected(template.isUseTableIndexes());
			
		} else if (reportCode == 3 || reportCode == 4 || reportCode == 19 ||
				reportCode == 20 || reportCode == 22) {
			
			cbDescriptionInfo.setSelected(template.isUseDescriptionInfo());
			cbQuantitativeInfo.setSelected(template.isUseQuantitativeInfo());
			cbDiagrams.setSelected(template.isUseDiagrams());
			cbEAttributes.setSelected(template.isUseEntityAttributes());
			cbEAttributesComm.setSelected(template.isUseEntityAttributesComments());
			cbEConstraints.setSelected(template.isUseEntityConstraints());
			cbEIdentifiers.setSelected(template.isUseEntityIdentifiers());
			cbERelationships.setSelected(template.isUseEntityRelationships());
			cbEIncProcesses.setSelected(template.isUseEntityIncomingProcesses());
			cbEOutProcesses.setSelected(template.isUseEntityOutgoingProcesses());	
			
		} else if (reportCode == 5) {
			cbDConstraints.setSelected(template.isUseDomainConstraints());
			cbDUsedInEntities.setSelected(template.isUseDomainUsedInEntities());
			cbDUsedInTables.setSelected(template.isUseDomainUsedInTables());		
		} else if (reportCode == 11 || reportCode == 12) {
			cbDescriptionInfo.setSelected(template.isUseDescriptionInfo());
			cbDTUsedInEntities.setSelected(template.isUseDTUsedInEntities());
			cbDTUsedInTables.setSelected(template.isUseDTUsedInTables());	
		} else if (reportCode == 9 || reportCode == 10) {
			cbDescriptionInfo.setSelected(template.isUseDescriptionInfo());
			cbCTUsedInEntities.setSelected(template.isUseCTUsedInEntities());
			cbCTUsedInTables.setSelected(template.isUseCTUsedInTables());
		} else if (reportCode == 7 || reportCode == 8 || reportCode == 26) {			
			cbDescriptionInfo.setSelected(template.isUseDescriptionInfo());
			cbDiagrams.setSelected(template.isUseDiagrams());			
			cbSTAttributes.setSelected(template.isUseSTAttributes());
			cbSTAttributesComments.setSelected(template.isUseSTAttributesComments());
			cbSTMethods.setSelected(template.isUseSTMethods());
			cbSTUsedInEntities.setSelected(template.isUseSTUsedInEntities());
			cbSTUsedInTables.setSelected(template.isUseSTUsedInTables());
		} else if (reportCode == 13) {			
			cbCRImpactedObjects.setSelected(template.isUseCRImpactedObjects());			
		} else if (reportCode == 14) {			
			cbMRImpactedObjects.setSelected(template.isUseMRImpactedObjects());			
		}
	}
	
	@Override
	protected Window getDialog() {
		// Built once. The panel goes into a new JDialog owned by the application frame, is packed
		// to its preferred size and made modal, so showDialog blocks until the dialog is disposed.
		if (this.dialog == null) {
			this.dialog = new JDialog(this.getApplicationView().getFrame(), Messages.getString("ReportTemplatesDialog.ReportTemplatesManagement"));
			this.dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			this.dialog.getContentPane().add(this);
			setDefaultActions(dialog);
			this.dialog.pack();
			this.dialog.setModal(true);
			this.dialog.setResizable(true);
		}
		return this.dialog;
	}	

	@Override
	protected void close() {
		// Disposing ends the blocking setVisible call in showDialog.
		this.getDialog().dispose();		
	}

	@Override
	protected boolean canClose() {
		// Prompts only while an Add or Edit is unsaved. showOptionDialog returns the index of the
		// chosen option, so the first button, Yes, gives 0, which equals YES_OPTION and allows
		// closing. No gives 1, and closing the prompt gives CLOSED_OPTION (-1); both keep the
		// dialog open.
		if (!isSaved) {
            String btn1String = Messages.getString("ReportTemplatesDialog.Yes");
            String btn2String = Messages.getString("ReportTemplatesDialog.No");
            Object[] options = {btn1String,btn2String};
            int answer = JOptionPane.showOptionDialog(this.dialog, Messages.getString("ReportTemplatesDialog.NotSavedErrMsg"),
				    Messages.getString("ReportTemplatesDialog.NotSavedConfirm"),
				    JOptionPane.YES_NO_OPTION,
				    JOptionPane.QUESTION_MESSAGE,
				    null,
				    options,
				    btn1String);
			return answer == JOptionPane.YES_OPTION;
		}
		return true;
	}

	/**
	 * Disposes the cached dialog; the window argument is not used.
	 */
	public void close(Window window) {
		getDialog().dispose();
	}

	@Override
	protected String getHelpIndex() {
		// Key that the Help button in the bottom row opens.
		return "REPORT_TEMPLATES_DIALOG";
	}
	
	/**
	 * Centres the dialog, then shows it. Because the dialog is modal, setVisible blocks until
	 * close disposes it, and only then is result returned.
	 */
	public boolean showDialog() {
		CommonUtil.centerOnScreen(this.getDialog());
		this.getDialog().setVisible(true);
		return result;
	}
	
}
