/*
 * Provides the properties dialog for a foreign key association: its general settings, the pairing
 * of referenced key columns with child columns, a dependent-columns constraint page, comments,
 * notes, impact analysis, dynamic properties and a summary. It works in one of two modes. With mem
 * null, the widgets are filled from the live association, and setProperties writes straight into
 * the object before applying an FKUpdateEdit. With a memento, the widgets are filled from
 * FKIndexAssociation.FKMemento, a backup copy is kept for changed() and onCancel, and
 * setProperties writes the values back into the memento and applies them through
 * FKUpdateEdit.applyUpdates. The key combo's listener, the column table model, its cell editor,
 * canExit and setProperties all share the currentKey and fkColumns state.
 */
package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.compare.CompareTreeNavigationDesign;
import oracle.dbtools.crest.model.design.impact.ImpA_FKAssociation;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.undo.relational.FKUpdateEdit;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;
import oracle.dbtools.crest.swingui.impact.ImpactTreeRenderer;
import oracle.dbtools.crest.swingui.relational.TVTable;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;

public class ForeignKeyPropertiesDialogEx extends AbstractPropertiesDialog {
	private static final long serialVersionUID = 6498069064076573019L;

	/**
	 * A new association created alongside oldFKIass in the direct-edit path, with the same design
	 * part and the same container that holds the key.
	 */
	private FKIndexAssociation newFKIass;

	/**
	 * The association being edited; in the memento path it is mem.fk.
	 */
	private FKIndexAssociation oldFKIass;

	private JTextField tfLongName;

	private JTextField tfDiscrValue;

	private JComboBox cbIndexPkUk;

	private JComboBox cbDeleteRule;

	private JComboBox cbDiscrimanatorCiolumn;

	private JComboBox cbSourceTableSynonym;

	private JComboBox cbTargetTableSynonym;

	private JCheckBox chMarkGenerate;

	private JCheckBox chMandatory;

	private JCheckBox chTransferable;

	private JCheckBox chInArc;

	/**
	 * The child column paired with each element of currentKey, matched by index; a slot stays null
	 * until a column is assigned, so readers must allow nulls.
	 */
	private Column[] fkColumns;

	private JTable columnsTable;

	private JTable columnsDependencyConstraintTable;

	private JPanel pnColumns, pnColumnsDependencyConstraint;

	private JTree tree;

	/**
	 * A non-null mem selects memento mode; memBackup is a copy taken when the dialog opens,
	 * compared by changed() and restored by onCancel.
	 */
	private FKIndexAssociation.FKMemento mem, memBackup;

	private static final Dimension defaultSize = new Dimension(200, 20);

	/**
	 * Rows of the dependent-columns table: the columns of the key-owning table that are not in
	 * fkColumns; the list is created lazily with that table.
	 */
	private List dependantColumnsList;

	/**
	 * The design object passed to the constructor; onCancel removes it when shown for the first
	 * time, and setProperties edits it directly when mem is null.
	 */
	private DesignObject obj;

	private JTextField txtCDCName;

	private JCheckBox chCDCGenerateInDDL;

	private static final Logger LOGGER = new Logger(
			ForeignKeyPropertiesDialogEx.class);

	/**
	 * The key shown in cbIndexPkUk; the combo listeners compare against it by identity, so
	 * choosing the same key again keeps the current column pairing.
	 */
	private KeyObject currentKey = null;

	/**
	 * Rebuilds the delete-rule choices when Mandatory or Transferable is toggled and keeps the
	 * closest valid selection: when non-transferable, "CASCADE" stays and anything else becomes
	 * "RESTRICT"; when mandatory, "SET NULL" becomes "RESTRICT".
	 */
	private Action statusChanged = new AbstractAction() {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			StorageDesign sd = ((RelationalDesign) oldFKIass.getDesignPart())
					.getStorageDesign();
			// Read before removeAllItems, because clearing the combo also clears its selection.
			Object v = cbDeleteRule.getSelectedItem();

			cbDeleteRule.removeAllItems();
			// Non-transferable is checked before mandatory, the same priority used when the dialog
			// is filled.
			if (!chTransferable.isSelected()) {
				fillComboItems(sd.getFKDeleteRulesNonTransferable(),
						cbDeleteRule, false);
				// A null previous value fails equalsIgnoreCase and falls through to "RESTRICT".
				if ("CASCADE".equalsIgnoreCase((String) v)) {
					cbDeleteRule.setSelectedItem("CASCADE");
				} else {
					cbDeleteRule.setSelectedItem("RESTRICT");
				}
			} else if (chMandatory.isSelected()) {
				fillComboItems(sd.getFKDeleteRulesMandatory(), cbDeleteRule,
						false);
				if ("SET NULL".equalsIgnoreCase((String) v)) {
					cbDeleteRule.setSelectedItem("RESTRICT");
				} else if ("SET DEFAULT".equalsIgnoreCase((String) v)) {
					// The storage design's getValidFKRule chooses the replacement for "SET
					// DEFAULT" when it is not offered in the mandatory list.
					cbDeleteRule.setSelectedItem(sd
							.getValidFKRule("SET DEFAULT"));
				} else {
					cbDeleteRule.setSelectedItem(sd.getValidFKRule((String) v));
				}
			} else {
				fillComboItems(sd.getFKDeleteRules(), cbDeleteRule, false);
				cbDeleteRule.setSelectedItem(sd.getValidFKRule((String) v));
			}

		}
	};

	/**
	 * Direct-edit constructor: mem stays null, so setProperties writes into the design object
	 * itself.
	 */
	public ForeignKeyPropertiesDialogEx(final ApplicationView av,
			DesignObject o) {
		super(av, o);

		initGeneral();
		obj = o;
	}

	/**
	 * Memento constructor: the base dialog receives mem.fk as its object, while obj keeps the
	 * separately passed design object that onCancel and the dependent-columns model use.
	 */
	public ForeignKeyPropertiesDialogEx(Dialog owner, final ApplicationView av,
			DesignObject o, FKIndexAssociation.FKMemento mem) {
		super(owner, av, mem.fk);

		initGeneral();
		obj = o;
		this.mem = mem;
	}

	public String getCaption() {
		return Messages.getString("ForeignKeyPropertiesDialogEx.ForeignKeyProperties"); //$NON-NLS-1$
	}

	/**
	 * Fills every widget from the live association; objects of any other type are ignored.
	 */
	public void initProperties(DesignObject o) {
		if (o instanceof FKIndexAssociation) {
			oldFKIass = (FKIndexAssociation) o;
			// The first-time flag stays as the caller left it (set by showPropertyDialogOnNew for a
			// new object), so onCancel removes only a new object; the memento path sets the flag to
			// false, so cancelling there keeps the object.
			newFKIass = new FKIndexAssociation(oldFKIass.getDesignPart());

			newFKIass.setContainerWithKeyObject(oldFKIass
					.getContainerWithKeyObject());

			initDefaults(false);
			initSummaryExtras();

			tfLongName.setText(oldFKIass.getContainerWithKeyObject()
					.getLongName());

			// All PK/UK keys of the relational design, sorted by long name so the combo lists them
			// alphabetically.
			Object[] indexes = ((RelationalDesign) oldFKIass.getDesignPart())
					.getGlobalIndexSet().getPKUK();
			Arrays.sort(indexes, ModelObjectSet.LONG_NAME_COMPARATOR);

			fillComboItems(indexes, cbIndexPkUk, false);
			cbIndexPkUk.setSelectedItem(oldFKIass.getKeyObject());

			// Set before the listener is added, so the initial selection is recorded and does not
			// count as a change.
			currentKey = oldFKIass.getKeyObject();

			// On a real key change, fkColumns becomes an all-null array sized to the new key, and
			// the source synonym combo is reloaded with the new key container's views in the
			// diagram of the previously selected view; the first of those views is selected.
			cbIndexPkUk.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					KeyObject ko = (KeyObject) cbIndexPkUk.getSelectedItem();
					if (currentKey != ko) {
						currentKey = ko;
						initParentChildColumns(ko);

						columnsTable.updateUI();

						TopView tv = (TopView) cbSourceTableSynonym
								.getSelectedItem();

						List tvList = ko.getContainerWithKeyObject()
								.getViewsForDPV(tv.getDesignPartView());
						cbSourceTableSynonym
								.setModel(new javax.swing.DefaultComboBoxModel<>(
										tvList.toArray()));

						if (tvList.size() > 0) {
							cbSourceTableSynonym.setSelectedItem(tvList.get(0));
						}
					}
				}
			});

			// The delete-rule list depends on the stored flags, with the same priority as
			// statusChanged; the stored rule is then mapped through getValidFKRule.
			StorageDesign sd = ((RelationalDesign) oldFKIass.getDesignPart())
					.getStorageDesign();
			if (!oldFKIass.isTransferable()) {
				fillComboItems(sd.getFKDeleteRulesNonTransferable(),
						cbDeleteRule, false);
			} else if (oldFKIass.isMandatory()) {
				fillComboItems(sd.getFKDeleteRulesMandatory(), cbDeleteRule,
						false);
			} else {
				fillComboItems(sd.getFKDeleteRules(), cbDeleteRule, false);
			}

			cbDeleteRule.setSelectedItem(sd.getValidFKRule(oldFKIass
					.getDeleteRule()));

			// Uses the current diagram unless the remote table belongs to another design part, in
			// which case that part's main view supplies the table views.
			DesignPartView dpv = getAppView().getCurrentDPV();
			if (oldFKIass.getRemoteTable().getDesignPart() != dpv
					.getDesignPart()) {
				dpv = oldFKIass.getRemoteTable().getDesignPart().getMainView();
			}
			fillComboItems(oldFKIass.getRemoteTable().getViewsForDPV(dpv)
					.toArray(), cbSourceTableSynonym, false);
			cbSourceTableSynonym.setSelectedItem(oldFKIass.getSourceTV(dpv));

			dpv = getAppView().getCurrentDPV();
			if (oldFKIass.getContainerWithKeyObject().getDesignPart() != dpv
					.getDesignPart()) {
				dpv = oldFKIass.getContainerWithKeyObject().getDesignPart()
						.getMainView();
			}
			fillComboItems(oldFKIass.getContainerWithKeyObject()
					.getViewsForDPV(dpv).toArray(), cbTargetTableSynonym, false);
			cbTargetTableSynonym.setSelectedItem(oldFKIass.getTargetTV(dpv));

			// The Generate in DDL flag comes from the local FK index, not from the association.
			chMarkGenerate.setSelected(oldFKIass.getLocalFKIndex()
					.isMarkedGenerate());

			chMandatory.setSelected(oldFKIass.isMandatory());
			chTransferable.setSelected(oldFKIass.isTransferable());

			chInArc.setSelected(oldFKIass.isInArc());

			// Must run before the dependent-columns loop below, which excludes the columns held in
			// fkColumns.
			initParentChildColumns();

			// Mandatory is locked when the key is in an arc or when FKUtilities reports only PK
			// columns.
			if (oldFKIass.isInArc() || FKUtilities.hasPKColumnsOnly(oldFKIass)) {
				chMandatory.setEnabled(false);
			}

			// Registered only after the delete-rule list has been built from the stored flags, so
			// statusChanged reacts to later clicks by the user.
			chMandatory.addActionListener(statusChanged);
			chTransferable.addActionListener(statusChanged);

			fillComboItems(oldFKIass.getRemoteTable().getElements(),
					cbDiscrimanatorCiolumn, true);
			cbDiscrimanatorCiolumn.setSelectedItem(oldFKIass
					.getDiscriminatorColumn());
			tfDiscrValue.setText(oldFKIass.getDiscriminatorValue());

			// Cleared first so that filling the dialog again does not duplicate entries; the table
			// is then repainted from the rebuilt list.
			dynamicPropertiesList.clear();
			Iterator i = oldFKIass.getPropertyNames();
			while (i.hasNext()) {
				String name = (String) i.next();
				String value = oldFKIass.getProperty(name);

				DynamicProperty dp = new DynamicProperty(name, value);
				dynamicPropertiesList.add(dp);
			}
			dynamicPropertiesTable.updateUI();
			
			txtCDCName.setText(oldFKIass
					.getColumnDependencyConstraintGenerateName());
			chCDCGenerateInDDL.setSelected(oldFKIass
					.isColumnDependencyConstraintGenerateInDDL());

			// For example, a table with columns A, B and C whose fkColumns holds B lists A and C
			// as candidates for the dependency constraint.
			Iterator<?> iter = Arrays.asList(
					((Table) oldFKIass.getContainerWithKeyObject()).getElements())
					.iterator();
			while (iter.hasNext()) {
				Column nextColumn = (Column) iter.next();
				if (!Arrays.asList(fkColumns).contains(nextColumn)) {
					dependantColumnsList.add(nextColumn);
				}
			}
			// The model compares each column's dependency against oldFKIass to decide the Depend
			// check box.
			columnsDependencyConstraintTable.setModel(new CDCTableModel(oldFKIass));
		}
	}

	/**
	 * Text fields come from the memento, while the audit fields (creation, creator, design,
	 * generator, last change) are read from the live association; a fixed name disables the name
	 * field.
	 */
	private void initDefaults(FKIndexAssociation.FKMemento mem) {
		tfName.setText(mem.name);
		if (mem.name_fixed) {
			tfName.setEnabled(false);
			tfName.setToolTipText(NAME_IS_FROZEN);
		}
		taComments.setText(mem.comments);

		taNotes.setText(mem.notes);

		tfObjectID.setText(mem.id);

		tfCreationTime.setText(oldFKIass.getCreationTime());
		tfCreator.setText(oldFKIass.getCreator().getName());

		tfDesign.setText(oldFKIass.getOwnerDesignName());

		if (oldFKIass.getGenerator() != null) {
			tfGeneratorName.setText(oldFKIass.getGeneratorLongName());
		} else {
			tfGeneratorName.setText(NONE);
		}

		tfLastChangedBy.setText(oldFKIass.getChanger().getName());
		tfLastChangedTime.setText(oldFKIass.getChangeTime());
	}

	/**
	 * Fills the widgets from a memento and keeps a snapshot in memBackup, taken with the memento's
	 * own copyTo, so that changed() and onCancel can compare against or restore the values as
	 * opened.
	 */
	public void initProperties(FKIndexAssociation.FKMemento mem) {
		oldFKIass = mem.fk;
		this.mem = mem;
		this.memBackup = mem.fk.new FKMemento(mem.fk);
		mem.copyTo(memBackup);
		// Clearing the first-time flag means that onCancel never removes the object when it was
		// opened through a memento.
		obj.setShowForFirstTime(false);

		initDefaults(mem);
		initSummaryExtras();

		tfLongName.setText(oldFKIass.getContainerWithKeyObject().getLongName());

		Object[] indexes = ((RelationalDesign) oldFKIass.getDesignPart())
				.getGlobalIndexSet().getPKUK();
		Arrays.sort(indexes, ModelObjectSet.LONG_NAME_COMPARATOR);

		fillComboItems(indexes, cbIndexPkUk, false);
		cbIndexPkUk.setSelectedItem(mem.remoteKey);

		currentKey = mem.remoteKey;

		cbIndexPkUk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				KeyObject ko = (KeyObject) cbIndexPkUk.getSelectedItem();

				if (currentKey != ko) {
					currentKey = ko;
					initParentChildColumns(ko);

					columnsTable.updateUI();

					TopView tv = (TopView) cbSourceTableSynonym
							.getSelectedItem();

					List tvList = ko.getContainerWithKeyObject()
							.getViewsForDPV(tv.getDesignPartView());
					cbSourceTableSynonym
							.setModel(new javax.swing.DefaultComboBoxModel<>(
									tvList.toArray()));

					if (tvList.size() > 0) {
						cbSourceTableSynonym.setSelectedItem(tvList.get(0));
					}
				}
			}
		});

		StorageDesign sd = ((RelationalDesign) oldFKIass.getDesignPart())
				.getStorageDesign();
		if (!mem.transferable) {
			fillComboItems(sd.getFKDeleteRulesNonTransferable(), cbDeleteRule,
					false);
		} else if (mem.mandatory) {
			fillComboItems(sd.getFKDeleteRulesMandatory(), cbDeleteRule, false);
		} else {
			fillComboItems(sd.getFKDeleteRules(), cbDeleteRule, false);
		}

		cbDeleteRule.setSelectedItem(sd.getValidFKRule(mem.deleteRule));

		DesignPartView dpv = getAppView().getCurrentDPV();
		Table remoteTable = oldFKIass.getRemoteTable();
		// The main view of the remote table's design part is used when there is no current
		// diagram, or when the remote table lives in a different design part.
		if ((dpv != null && remoteTable != null && oldFKIass.getRemoteTable()
				.getDesignPart() != dpv.getDesignPart()) || dpv == null) {
			dpv = oldFKIass.getRemoteTable().getDesignPart().getMainView();
		}
		// The source combo lists the views of the memento's remote table, and the target combo
		// lists the views of the key-owning container; both use the same dpv.
		fillComboItems(mem.remoteTable.getViewsForDPV(dpv).toArray(),
				cbSourceTableSynonym, false);
		cbSourceTableSynonym.setSelectedItem(mem.sourceTV);

		fillComboItems(oldFKIass.getContainerWithKeyObject()
				.getViewsForDPV(dpv).toArray(), cbTargetTableSynonym, false);
		cbTargetTableSynonym.setSelectedItem(mem.targetTV);

		chMarkGenerate.setSelected(mem.generate_in_DDL);

		chMandatory.setSelected(mem.mandatory);
		chTransferable.setSelected(mem.transferable);

		// In-arc is shown as set exactly when the memento holds an arc.
		chInArc.setSelected(mem.arc != null);

		initParentChildColumns();

		if (oldFKIass.isInArc() || FKUtilities.hasPKColumnsOnly(oldFKIass)) {
			chMandatory.setEnabled(false);
		}
		chMandatory.addActionListener(statusChanged);
		chTransferable.addActionListener(statusChanged);

		fillComboItems(oldFKIass.getRemoteTable().getElements(),
				cbDiscrimanatorCiolumn, true);
		cbDiscrimanatorCiolumn.setSelectedItem(mem.discrColumn);

		tfDiscrValue.setText(mem.discrValue);

		dynamicPropertiesList.clear();
		Iterator i = oldFKIass.getPropertyNames();
		while (i.hasNext()) {
			String name = (String) i.next();
			String value = oldFKIass.getProperty(name);

			DynamicProperty dp = new DynamicProperty(name, value);
			dynamicPropertiesList.add(dp);
		}
		dynamicPropertiesTable.updateUI();

		Iterator<?> iter = Arrays.asList(
				((Table) oldFKIass.getContainerWithKeyObject()).getElements())
				.iterator();
		Column nextColumn;
		while (iter.hasNext()) {
			nextColumn = (Column) iter.next();
			if (!Arrays.asList(fkColumns).contains(nextColumn)) {
				dependantColumnsList.add(nextColumn);
			}
		}
		CDCTableModel tm = new CDCTableModel((FKIndexAssociation) obj);
		columnsDependencyConstraintTable.setModel(tm);

		// Widths are set after setModel, because setting a model rebuilds the column model; min,
		// max and preferred widths are all 90 so the two check box columns keep a fixed size.
		TableColumn SkpTable = columnsDependencyConstraintTable
				.getColumnModel().getColumn(1);
		SkpTable.setMinWidth(90);
		SkpTable.setMaxWidth(90);
		SkpTable.setPreferredWidth(90);

		TableColumn GeneLabelTable = columnsDependencyConstraintTable
				.getColumnModel().getColumn(2);
		GeneLabelTable.setMinWidth(90);
		GeneLabelTable.setMaxWidth(90);
		GeneLabelTable.setPreferredWidth(90);

		txtCDCName.setText(mem.cdcName);
		chCDCGenerateInDDL.setSelected(mem.cdcGenerateInDDL);
	}

	/**
	 * Builds fkColumns. In memento mode it takes the memento's columns and resizes them to the
	 * remote index's element count when the counts differ: with 3 columns and a 2-element index
	 * only the first 2 are kept, and with a 4-element index the fourth slot is null. In direct
	 * mode it copies the local FK index columns into an array sized to the remote index.
	 */
	private void initParentChildColumns() {
		if (mem != null) {
			fkColumns = FKUtilities.getFKColumns(mem);

			Index idx = mem.fk.getRemoteIndex();
			if (idx != null
					&& idx.getElementsCollection().size() != fkColumns.length) {
				Column[] cols = fkColumns;
				fkColumns = new Column[idx.getElementsCollection().size()];

				for (int i = 0; i < cols.length && i < fkColumns.length; i++) {
					fkColumns[i] = cols[i];
				}
			}
		} else {
			Column[] cols = (Column[]) oldFKIass.getLocalFKIndex()
					.getElements();
			int newSize = cols.length;

			Index idx = oldFKIass.getRemoteIndex();
			if (idx != null) {
				newSize = idx.size();
			}

			fkColumns = new Column[newSize];
			for (int i = 0; i < newSize && i < cols.length; i++) {
				fkColumns[i] = cols[i];
			}
		}
	}

	/**
	 * Drops the old pairing: each slot for the new key starts as null until the user assigns a
	 * column.
	 */
	private void initParentChildColumns(KeyObject ko) {
		fkColumns = new Column[ko.getElements().length];
	}

	/**
	 * True only in memento mode, and only when FKMemento.equals finds a difference from the
	 * snapshot taken at opening.
	 */
	public boolean changed() {
		return mem != null && !mem.equals(memBackup);
	}

	/**
	 * Writes the widget values back into the memento or the object, then applies and posts an
	 * FKUpdateEdit; any exception is logged and not rethrown, so values written before the failure
	 * remain.
	 */
	protected void setProperties() {
		try {
			// Commits a dynamic-property cell that is still being edited, so its value is in the
			// list before the list is read.
			stopCellEditing(dynamicPropertiesTable);
			if (mem != null) {
				mem.name = tfName.getText();
				mem.comments = taComments.getText();
				mem.notes = taNotes.getText();

				mem.remoteKey = (Index) cbIndexPkUk.getSelectedItem();
				mem.deleteRule = (String) cbDeleteRule.getSelectedItem();
				mem.sourceTV = (TVTable) cbSourceTableSynonym
						.getSelectedItem();
				mem.targetTV = (TVTable) cbTargetTableSynonym
						.getSelectedItem();

				mem.generate_in_DDL = chMarkGenerate.isSelected();
				mem.mandatory = chMandatory.isSelected();
				mem.transferable = chTransferable.isSelected();

				// Column object IDs are stored in the order of the key elements, which keeps the
				// parent/child pairing by index.
				mem.columns.clear();
				for (int i = 0; i < fkColumns.length; i++) {
					mem.columns.add(fkColumns[i].getObjectID());
				}
				tfLongName.setText(oldFKIass.getContainerWithKeyObject()
						.getName());

				mem.discrColumn = (Column) cbDiscrimanatorCiolumn
						.getSelectedItem();
				mem.discrValue = tfDiscrValue.getText();

				mem.cdcName = txtCDCName.getText();
				mem.cdcGenerateInDDL = chCDCGenerateInDDL.isSelected();

				// The properties are cleared and rebuilt from the table, so rows the user deleted
				// do not survive.
				mem.fk.clearProperties();
				Iterator it = dynamicPropertiesList.iterator();
				while (it.hasNext()) {
					DynamicProperty prop = (DynamicProperty) it.next();
					mem.fk.setProperty(prop.getName(), prop.getValue());
				}

				// The edit is applied before it is posted, so the undo history receives a change
				// that has already taken effect.
				FKUpdateEdit ue = new FKUpdateEdit(mem.fk, mem);
				ue.applyUpdates();
				mem.fk.getDesignPart().postUndoableEdit(ue);

				mem.fk.updateRemoteObjectListeners();
			} else {
				FKIndexAssociation fkb = (FKIndexAssociation) obj;
				fkb.setName(tfName.getText());
				fkb.setComment(taComments.getText());
				fkb.setNotes(taNotes.getText());

				fkb.setKeyObject((Index) cbIndexPkUk.getSelectedItem());
				fkb.setDeleteRule((String) cbDeleteRule.getSelectedItem());

				fkb.setSourceTopView((TVTable) cbSourceTableSynonym
						.getSelectedItem());
				fkb.setTargetTopView((TVTable) cbTargetTableSynonym
						.getSelectedItem());

				fkb.setMarkedGenerate(chMarkGenerate.isSelected());
				fkb.setMandatory(chMandatory.isSelected());
				fkb.setTransferable(chTransferable.isSelected());

				// After the plain setters, changeKeyObject links the chosen key with the paired
				// fkColumns.
				fkb.changeKeyObject((KeyObject) cbIndexPkUk.getSelectedItem(),
						fkColumns);

				fkb.setDiscriminatorColumn((Column) cbDiscrimanatorCiolumn
						.getSelectedItem());
				fkb.setDiscriminatorValue(tfDiscrValue.getText());

				fkb.setColumnDependencyConstraintGenerateName(txtCDCName
						.getText());
				fkb.setColumnDependencyConstraintGenerateInDDL(chCDCGenerateInDDL
						.isSelected());

				fkb.clearProperties();
				Iterator it = dynamicPropertiesList.iterator();
				while (it.hasNext()) {
					DynamicProperty prop = (DynamicProperty) it.next();
					fkb.setProperty(prop.getName(), prop.getValue());
				}

				FKUpdateEdit update = new FKUpdateEdit(fkb, mem);
				update.apply();

				fkb.getDesignPart().postUndoableEdit(update);
				fkb.updateRemoteObjectListeners();
			}
		} catch (Exception ex) {
			LOGGER.error("Error setting FK's properties!", ex);
		}
	}

	/**
	 * The pages are added in this order, which is the order they appear in the navigation tree.
	 */
	protected void initTree(DefaultMutableTreeNode rootNode) {
		addToTree(rootNode, getGeneralPanel());
		addToTree(rootNode, getColumnsPanel());
		addToTree(rootNode, getColumnsDependencyConstraintPanel());
		addToTree(rootNode, getCommentsPanel());
		addToTree(rootNode, getNotesPanel());
		addToTree(rootNode, getImpactAnalysisPanel());
		addToTree(rootNode, getDynamicPropertiesPanel());
		addToTree(rootNode, getSummaryPanel());
	}

	protected String getHelpIndex() {
		return "FOREIGN_KEY_PROPERTIES_DIALOG";
	}

	protected Dimension getDefaultSize() {
		return defaultSize;
	}

	/**
	 * Builds the General page rows in display order; only the fields are created here, and values
	 * are filled in by initProperties.
	 */
	private void initGeneral() {
		lbName.setPreferredSize(defaultSize);

		JLabel lbLongName = new JLabel(LB_TABLE);
		lbLongName.setPreferredSize(getDefaultSize());
		tfLongName = new JTextField();
		tfLongName.setPreferredSize(getDefaultSize());
		tfLongName.setEditable(false);
		addRowToGeneralPanel(createRow(lbLongName, tfLongName));

		JLabel lbIndexPkUk = new JLabel(LB_INDEX_PK_UK);
		lbIndexPkUk.setPreferredSize(getDefaultSize());
		cbIndexPkUk = new JComboBox<Object>();
		cbIndexPkUk.setPreferredSize(getDefaultSize());
		cbIndexPkUk.setMaximumRowCount(8);
		addRowToGeneralPanel(createRow(lbIndexPkUk, cbIndexPkUk));

		JLabel lbDeleteRule = new JLabel(LB_DELETE_RULE);
		lbDeleteRule.setPreferredSize(getDefaultSize());
		cbDeleteRule = new JComboBox<Object>();
		cbDeleteRule.setPreferredSize(getDefaultSize());
		cbDeleteRule.setMaximumRowCount(8);
		addRowToGeneralPanel(createRow(lbDeleteRule, cbDeleteRule));

		JLabel lbSourceTableSynonym = new JLabel(LB_SOURCE_TABLE_SYNONYM);
		lbSourceTableSynonym.setPreferredSize(getDefaultSize());
		cbSourceTableSynonym = new JComboBox<TopView>();
		cbSourceTableSynonym.setPreferredSize(getDefaultSize());
		cbSourceTableSynonym.setMaximumRowCount(8);
		addRowToGeneralPanel(createRow(lbSourceTableSynonym,
				cbSourceTableSynonym));

		JLabel lbTargetTableSynonym = new JLabel(LB_TARGET_TABLE_SYNONYM);
		lbTargetTableSynonym.setPreferredSize(getDefaultSize());
		cbTargetTableSynonym = new JComboBox<TopView>();
		cbTargetTableSynonym.setPreferredSize(getDefaultSize());
		cbTargetTableSynonym.setMaximumRowCount(8);
		addRowToGeneralPanel(createRow(lbTargetTableSynonym,
				cbTargetTableSynonym));

		JLabel lbMandatory = new JLabel(Messages.getString("ForeignKeyPropertiesDialogEx.Mandatory")); //$NON-NLS-1$
		lbMandatory.setPreferredSize(getDefaultSize());
		chMandatory = new JCheckBox();
		chMandatory.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(lbMandatory, chMandatory));

		JLabel lbTransferable = new JLabel(Messages.getString("ForeignKeyPropertiesDialogEx.TransferableUpdatable")); //$NON-NLS-1$
		lbTransferable.setPreferredSize(getDefaultSize());
		chTransferable = new JCheckBox();
		chTransferable.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(lbTransferable, chTransferable));

		JLabel lbGenerateInDDL = new JLabel(Messages.getString("ForeignKeyPropertiesDialogEx.GenerateInDDL")); //$NON-NLS-1$
		lbGenerateInDDL.setPreferredSize(getDefaultSize());
		chMarkGenerate = new JCheckBox();
		chMarkGenerate.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(lbGenerateInDDL, chMarkGenerate));

		JLabel lbInArc = new JLabel(Messages.getString("ForeignKeyPropertiesDialogEx.InArc")); //$NON-NLS-1$
		lbInArc.setPreferredSize(getDefaultSize());
		chInArc = new JCheckBox();
		chInArc.setPreferredSize(getDefaultSize());
		// Read-only, because arc membership is shown but not edited in this dialog.
		chInArc.setEnabled(false);
		addRowToGeneralPanel(createRow(lbInArc, chInArc));

		JLabel lbDiscrimanatorColumn = new JLabel(Messages.getString("ForeignKeyPropertiesDialogEx.DiscriminatorColumn")); //$NON-NLS-1$
		lbDiscrimanatorColumn.setPreferredSize(getDefaultSize());
		cbDiscrimanatorCiolumn = new JComboBox<Object>();
		cbDiscrimanatorCiolumn.setPreferredSize(getDefaultSize());
		cbDiscrimanatorCiolumn.setMaximumRowCount(8);
		addRowToGeneralPanel(createRow(lbDiscrimanatorColumn,
				cbDiscrimanatorCiolumn));

		JLabel lbDiscrimanatorValue = new JLabel(Messages.getString("ForeignKeyPropertiesDialogEx.DiscriminatorValue")); //$NON-NLS-1$
		lbDiscrimanatorValue.setPreferredSize(getDefaultSize());
		tfDiscrValue = new JTextField();
		tfDiscrValue.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(lbDiscrimanatorValue, tfDiscrValue));
	}

	/**
	 * Editor for the child-column cell: it offers only the columns that oldFKIass reports as
	 * compatible with the parent column in that row, and preselects the current pairing.
	 */
	@Deprecated
	class ColumnSwapCB extends DefaultCellEditor {
		JComboBox cbox;

		ColumnSwapCB() {
			super(new JComboBox());
			cbox = (JComboBox) getComponent();
		}

		public Component getTableCellEditorComponent(final JTable table,
				Object value, boolean isSelected, int rowIndex, int vColIndex) {
			Column col = (Column) currentKey.getElement(rowIndex);

			cbox.setModel(new DefaultComboBoxModel<>(oldFKIass
					.getCompatibleColumns(col)));

			// Rows beyond the fkColumns array keep whatever selection the combo already has.
			if (rowIndex < fkColumns.length) {
				cbox.setSelectedItem(fkColumns[rowIndex]);
			}

			return cbox;
		}
	}

	/**
	 * Created once; the table accepts edits only when the dialog is editable.
	 */
	protected JTable getColumnsTable() {
		if (columnsTable == null) {

			columnsTable = new JTable(new SwaperTableModel());
			columnsTable.getColumnModel().getColumn(1)
					.setCellEditor(new ColumnSwapCB());

			columnsTable.setEnabled(isEditable());
		}
		return columnsTable;
	}

	protected JPanel getColumnsPanel() {
		if (pnColumns == null) {
			pnColumns = createPage(Messages.getString("ForeignKeyPropertiesDialogEx.AssociatedColumns")); //$NON-NLS-1$
			pnColumns.add(new JScrollPane(getColumnsTable()));
		}
		return pnColumns;
	}

	/**
	 * Built lazily; initProperties writes txtCDCName and chCDCGenerateInDDL, which exist only once
	 * this page has been built.
	 */
	protected JPanel getColumnsDependencyConstraintPanel() {

		if (pnColumnsDependencyConstraint == null) {
			pnColumnsDependencyConstraint = createPage(Messages.getString("ForeignKeyPropertiesDialogEx.DependantColumnsConstraint")); //$NON-NLS-1$
			JPanel pnlCenterDepColumns = new JPanel(new BorderLayout());
			// Two rows and two columns with 10-pixel gaps, holding the name row and the DDL row.
			JPanel pnlTop = new JPanel(new GridLayout(2, 2, 10, 10));
			
			JLabel lblCDCName = new JLabel(Messages.getString("ForeignKeyPropertiesDialogEx.ConstraintName")); //$NON-NLS-1$
			lblCDCName.setPreferredSize(getDefaultSize());
			txtCDCName = new JTextField();
			txtCDCName.setPreferredSize(getDefaultSize());
			
			JLabel lblCDCGenerateInDDL = new JLabel(Messages.getString("ForeignKeyPropertiesDialogEx.GenerateInDDL")); //$NON-NLS-1$
			lblCDCGenerateInDDL.setPreferredSize(getDefaultSize());
			chCDCGenerateInDDL = new JCheckBox();
			chCDCGenerateInDDL.setPreferredSize(getDefaultSize());
			
			pnlTop.add(createRow(lblCDCName, txtCDCName));
			pnlTop.add(createRow(lblCDCGenerateInDDL, chCDCGenerateInDDL));
			pnlCenterDepColumns.add(pnlTop, BorderLayout.NORTH);

			JScrollPane scrollPane = new JScrollPane(
					getColumnsDependencyConstraintTable());
			scrollPane.setBorder(BorderFactory.createTitledBorder(Messages.getString("ForeignKeyPropertiesDialogEx.Columns"))); //$NON-NLS-1$
			pnlCenterDepColumns.add(scrollPane, BorderLayout.CENTER);
			pnColumnsDependencyConstraint.add(pnlCenterDepColumns);
		}
		return pnColumnsDependencyConstraint;
	}

	/**
	 * Also creates dependantColumnsList; the table model is assigned later, in initProperties.
	 */
	protected JTable getColumnsDependencyConstraintTable() {
		if (columnsDependencyConstraintTable == null) {
			dependantColumnsList = new ArrayList();

			columnsDependencyConstraintTable = new JTable();

		}
		return columnsDependencyConstraintTable;
	}

	/**
	 * True as soon as any assigned child column allows nulls; empty slots are skipped.
	 */
	public boolean hasColumnWithAllowNulls() {
		for (int i = 0; i < fkColumns.length; i++) {
			if (fkColumns[i] != null && fkColumns[i].getNullsAllowed()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The base checks run first; the FK-specific check then uses the current Mandatory and
	 * Transferable check boxes and the IDE main window as the parent for any messages.
	 */
	protected boolean canExit() {
		if (super.canExit()) {
			return FKUtilities.checkRequiredProperties(
					Ide.getMainWindow(), fkColumns, oldFKIass,
					chMandatory.isSelected(), chTransferable.isSelected());
		}
		return false;
	}

	private JPanel getImpactAnalysisPanel() {
		JPanel pnImpactAnalysis = createPage(IMPACT_ANALYSIS);

		tree = new JTree();
		// A click count of 50 effectively stops double-click from toggling nodes, so the mouse
		// handler decides whether to open a properties dialog or to expand or collapse the node.
		tree.setToggleClickCount(50);
		tree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					TreePath tp = tree.getClosestPathForLocation(e.getPoint().x,
							e.getPoint().y);
					// This local obj hides the field of the same name inside the handler.
					Object obj = tp.getLastPathComponent();
	
					if (obj instanceof ModelIdObjectSelection) {
						ModelIDObject ob = ((ModelIdObjectSelection) obj)
								.getObject();
	
						if (ob != null) {
							e.consume(); // prevent edit mode
							ob.showPropertyDialog();
						} else {
							if (tree.isCollapsed(tp)) {
								tree.expandPath(tp);
							} else {
								tree.collapsePath(tp);
							}
							e.consume(); // prevent edit mode
						}
					}
				}
			}
		});
		pnImpactAnalysis.add(new JScrollPane(tree), BorderLayout.CENTER);
		return pnImpactAnalysis;
	}

	/**
	 * Builds the impact tree on the association returned by getFK_ForIA and registers the dialog
	 * as the tree-will-expand listener.
	 */
	protected JTree initImpactAnalysisTreeModel() {
		tree.addTreeWillExpandListener(this);

		CompareTreeNavigationDesign model = new CompareTreeNavigationDesign(
				new ImpA_FKAssociation(getFK_ForIA(), null, true), false);
		ImpactTreeRenderer renderer = new ImpactTreeRenderer();

		tree.setModel(model);
		tree.setCellRenderer(renderer);
		return tree;
	}

	/**
	 * Resolves the association by object ID in the design's FK set and falls back to oldFKIass
	 * when the set has no entry for that ID.
	 */
	private FKIndexAssociation getFK_ForIA() {
		String fkID = oldFKIass.getObjectID();
		FKIndexAssociation result = (FKIndexAssociation) ((RelationalDesign) oldFKIass
				.getDesignPart()).getFKIndexAssociationSet().getObjectByID(
				fkID);
		if (result == null) {
			result = oldFKIass;
		}

		return result;
	}

	protected int getMinimumHeight() {
		return 510;
	}

	public FKIndexAssociation.FKMemento getFKMemento() {
		return mem;
	}

	/**
	 * On cancel, an object shown for the first time is removed with silent removal switched on,
	 * and the finally block switches it off again even if removal throws. mem is then reset to the
	 * backup, so getFKMemento returns the values from when the dialog opened.
	 */
	protected void onCancel() {
		if (obj.showForFirstTime()) {
			try {
				if (obj instanceof FKIndexAssociation) {
					((FKIndexAssociation) obj).setSilentRemove(true);
				}
				obj.remove();
			} finally {
				if (obj instanceof FKIndexAssociation) {
					((FKIndexAssociation) obj).setSilentRemove(false);
				}
			}
		}

		mem = memBackup;
	}

	/**
	 * Pairs key columns with child columns: there is one row per element of currentKey, column 0
	 * is the parent column, and column 1 is the entry at the same index in fkColumns.
	 */
	@Deprecated
	class SwaperTableModel extends AbstractTableModel {
		private static final long serialVersionUID = -2492399919912325068L;

		final String COL_NAMES[] = {
				Messages.getString("ForeignKeyPropertiesDialogEx.ParentColumn"), Messages.getString("ForeignKeyPropertiesDialogEx.ChildColumn") }; //$NON-NLS-1$ //$NON-NLS-2$

		public int getColumnCount() {
			return COL_NAMES.length;
		}

		public int getRowCount() {
			if (currentKey == null || currentKey.getElements() == null)
				return 0;

			return currentKey.getElements().length;
		}

		public void dataChanged() {
			fireTableDataChanged();
		}

		public String getColumnName(int col) {
			return COL_NAMES[col];
		}

		public Object getValueAt(int nRow, int nCol) {
			if (nCol == 0) {
				return currentKey.getElements()[nRow];
			} else {
				// Rows past the end of fkColumns show an empty cell.
				if (fkColumns.length > 0 && nRow < fkColumns.length)
					return fkColumns[nRow];
				return null;
			}
		}

		public boolean isCellEditable(int row, int column) {
			// Only the child column can be edited; the parent side follows the chosen key.
			return column > 0;
		}

		public void setValueAt(Object value, int row, int col) {
			if (col == 1) {
				// Writes directly into fkColumns, which setProperties reads later.
				fkColumns[row] = (Column) value;
			}
		}
	}

	/**
	 * Makes the active cell editor commit its value; when nothing is being edited the row and
	 * column are -1 and nothing happens.
	 */
	private static void stopCellEditing(final JTable table) {
		int column = table.getEditingColumn();
		int row = table.getEditingRow();
		if (column > -1 && row > -1) {
			table.getCellEditor(row, column).stopCellEditing();
		}
	}

	/**
	 * One row per entry of dependantColumnsList, showing the column name, whether it depends on
	 * fk, and whether that dependency is mandatory.
	 */
	class CDCTableModel extends AbstractTableModel {

		private FKIndexAssociation fk;

		final String COL_NAMES[] = {
				Messages.getString("ForeignKeyPropertiesDialogEx.ColumnCol"), 
				Messages.getString("ForeignKeyPropertiesDialogEx.Depend"), 
				Messages.getString("ForeignKeyPropertiesDialogEx.AsMandatory") };

		CDCTableModel(FKIndexAssociation fk) {
			this.fk = fk;
		}

		public int getRowCount() {
			return dependantColumnsList.size();
		}

		/**
		 * Returns the number of columns in the model. A <code>JTable</code>
		 * uses this method to determine how many columns it should create and
		 * display by default.
		 * 
		 * @return the number of columns in the model
		 * @see #getRowCount
		 */
		public int getColumnCount() {
			return COL_NAMES.length;
		}

		public String getColumnName(int col) {
			return COL_NAMES[col];
		}

		public boolean isCellEditable(int row, int column) {
			if (column > 0) {
				return true;
			}
			return false;
		}

		/**
		 * Takes the class from row 0's value; the boxed Booleans in columns 1 and 2 make JTable
		 * use check box renderers and editors.
		 */
		public Class getColumnClass(int col) {
			return getValueAt(0, col).getClass();
		}

		public Object getValueAt(int row, int col) {

			Column column = (Column) dependantColumnsList.get(row);

			if (col == 0) {
				return column.getName();
			} else if (col == 1) {
				// Compares by identity, so the box is checked only when the column depends on this
				// exact association object.
				return (column.getDependOnForeignKey() == fk) ? true : false;
			} else if (col == 2) {
				return column.isDependOnFK_AsMandatory();
			}

			// Returned for any column index beyond the three defined.
			return Messages.getString("ForeignKeyPropertiesDialogEx.8"); //$NON-NLS-1$
		}

		public void setValueAt(Object value, int row, int col) {
			Column column = (Column) dependantColumnsList.get(row);

			if (col == 1) {
				boolean depend = (Boolean) value;
				if (depend) {
					column.setDependOnForeignKey(fk);
				} else {
					// Unchecking clears both the stored ID and the object reference of the
					// dependency.
					column.setDependOnForeignKeyID("");
					column.setDependOnForeignKey(null);
				}
			} else if (col == 2) {
				boolean mandatory = (Boolean) value;
				column.setDependOnFK_AsMandatory(mandatory);
			}
		}
	}
}
