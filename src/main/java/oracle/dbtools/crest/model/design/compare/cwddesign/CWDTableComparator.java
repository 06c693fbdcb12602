/*
 * Compares a source and a target relational table property by property, and copies the chosen
 * differences onto the target. The constructors store both tables and, when given, their storage
 * proxies, then fill the inherited property list. Each holder carries left and right values, and
 * excluded, modified and selected flags. copySelectedProperties runs the base copy first and then
 * the table-specific copy. Column order is judged against a comparison tree node when one is
 * attached through setLeftSelectionObject, and by walking both tables' columns position by
 * position otherwise. hasToBeRename and hasToBeDrop report which structural change the target
 * needs.
 */
package oracle.dbtools.crest.model.design.compare.cwddesign;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.PropertyHolder;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.TableProxy;

public class CWDTableComparator extends PropertiesComparator {
	private final Table sourceTable;
	private final Table targetTable;
	private TableProxy sourceTableProxy;
	private TableProxy targetTableProxy;
	private CompareCWDDesigns selectionObject;

	/**
	 * Static, so every CWDTableComparator shares this one list. It hides any list of the same name
	 * in the base class.
	 */
	protected static List propertiesFilterList = new ArrayList();

	public CWDTableComparator(Table sourceTable, Table targetTable) {
		super(sourceTable, targetTable);
		this.sourceTable = sourceTable;
		this.targetTable = targetTable;
		initPropertiesList();
		// The proxies stay null with this constructor, so initPropertiesList never adds a schema
		// holder.
		initPropertiesFilterList();
	}

	public CWDTableComparator(Table sourceTable, Table targetTable,
			TableProxy sourceTableProxy, TableProxy targetTableProxy) {
		super(sourceTable, targetTable);
		this.sourceTable = sourceTable;
		this.targetTable = targetTable;
		this.sourceTableProxy = sourceTableProxy;
		this.targetTableProxy = targetTableProxy;
		// The proxies are assigned before initPropertiesList runs, because the schema holder
		// depends on them.
		initPropertiesList();
		initPropertiesFilterList();
	}

	@Override
	public void copySelectedProperties() {
		// The base copy runs first, and then the table-specific values are written onto the
		// target.
		copyPropertiesFromLeftToRight();
		copyPropertiesFromTableToTable();
	}

	/**
	 * Initialise all properties from the left and right element and compare
	 * them. If something is different then it will be marked and, dependent on
	 * the comparator settings, pre-selected to copy.
	 */
	@Override
	protected void initPropertiesList() {
		// Name
		initNameProperty();
		// Schema
		if (sourceTableProxy != null || targetTableProxy != null) {
			// At least one proxy must exist to get this far, but initSchemaProperty still adds
			// nothing unless both exist and both storage designs are open.
			initSchemaProperty();
		}
		// Comment
		// Notes
		initCommentsAndNotes();
		// Abbreviation
		EngPropertyHolder phAbbreviation = new PropertyHolder(ABBREVIATION);
		// A missing side shows as an empty string, but differences are only flagged when both
		// tables exist, so a one-sided pair is never marked modified here.
		phAbbreviation.setLeftValue((sourceTable != null ? sourceTable
				.getAbbreviation() : ""));
		phAbbreviation.setRightValue((targetTable != null ? targetTable
				.getAbbreviation() : ""));
		if (isExcludedFromComparison(ABBREVIATION)) {
			phAbbreviation.setExcluded(true);
		} else {
			if (sourceTable != null && targetTable != null) {
				// Only abbreviations are compared ignoring case: "emp" against "EMP" is not a
				// difference, while every later property uses equals.
				if (!(sourceTable.getAbbreviation()
						.equalsIgnoreCase(targetTable.getAbbreviation()))) {
					phAbbreviation.setModified(true);
					phAbbreviation.setSelected(true);
				}
			}
		}
		propertiesList.add(phAbbreviation);

		// Scope
		EngPropertyHolder phScope = new PropertyHolder(TEMP_TABLE_SCOPE);
		phScope.setLeftValue((sourceTable != null ? sourceTable.getScope() : ""));
		phScope.setRightValue((targetTable != null ? targetTable.getScope()
				: ""));
		if (isExcludedFromComparison(TEMP_TABLE_SCOPE)) {
			phScope.setExcluded(true);
		} else {
			if (sourceTable != null && targetTable != null) {
				if (!sourceTable.getScope().equals(targetTable.getScope())) {
					phScope.setModified(true);
					phScope.setSelected(true);
				}
			}
		}
		propertiesList.add(phScope);

		// Table Type
		EngPropertyHolder phTableType = new PropertyHolder(TABLE_TYPE);
		// The displayed value is the type name looked up in the table's design settings, but the
		// difference test below compares the raw type IDs.
		phTableType
				.setLeftValue((sourceTable != null ? sourceTable
						.getDesign().getDLSettings()
						.getClassificationTypeNameByID(sourceTable.getTypeID())
						: ""));
		phTableType
				.setRightValue((targetTable != null ? targetTable
						.getDesign().getDLSettings()
						.getClassificationTypeNameByID(targetTable.getTypeID())
						: ""));
		if (isExcludedFromComparison(TABLE_TYPE)) {
			phTableType.setExcluded(true);
		} else {
			if (sourceTable != null && targetTable != null) {
				if (!sourceTable.getTypeID().equals(targetTable.getTypeID())) {
					phTableType.setModified(true);
					phTableType.setSelected(true);
				}
			}
		}
		propertiesList.add(phTableType);

		// Min. Volumes
		EngPropertyHolder phMinVolumes = new PropertyHolder(MIN_VOLUMES);
		phMinVolumes.setLeftValue((sourceTable != null ? sourceTable
				.getMinVolumes() : ""));
		phMinVolumes.setRightValue((targetTable != null ? targetTable
				.getMinVolumes() : ""));
		if (isExcludedFromComparison(MIN_VOLUMES)) {
			phMinVolumes.setExcluded(true);
		} else {
			if (sourceTable != null && targetTable != null) {
				if (!sourceTable.getMinVolumes().equals(
						targetTable.getMinVolumes())) {
					phMinVolumes.setModified(true);
					phMinVolumes.setSelected(true);
				}
			}
		}
		propertiesList.add(phMinVolumes);

		// Expected Volumes
		EngPropertyHolder phExpectedVolumes = new PropertyHolder(
				EXPECTED_VOLUMES);
		phExpectedVolumes
				.setLeftValue((sourceTable != null ? sourceTable
						.getExpectedVolumes() : ""));
		phExpectedVolumes
				.setRightValue((targetTable != null ? targetTable
						.getExpectedVolumes() : ""));
		if (isExcludedFromComparison(EXPECTED_VOLUMES)) {
			phExpectedVolumes.setExcluded(true);
		} else {
			if (sourceTable != null && targetTable != null) {
				if (!sourceTable.getExpectedVolumes().equals(
						targetTable.getExpectedVolumes())) {
					phExpectedVolumes.setModified(true);
					phExpectedVolumes.setSelected(true);
				}
			}
		}
		propertiesList.add(phExpectedVolumes);

		// Max. Volumes
		EngPropertyHolder phMaxVolumes = new PropertyHolder(MAX_VOLUMES);
		phMaxVolumes.setLeftValue((sourceTable != null ? sourceTable
				.getMaxVolumes() : ""));
		phMaxVolumes.setRightValue((targetTable != null ? targetTable
				.getMaxVolumes() : ""));
		if (isExcludedFromComparison(MAX_VOLUMES)) {
			phMaxVolumes.setExcluded(true);
		} else {
			if (sourceTable != null && targetTable != null) {
				if (!sourceTable.getMaxVolumes().equals(
						targetTable.getMaxVolumes())) {
					phMaxVolumes.setModified(true);
					phMaxVolumes.setSelected(true);
				}
			}
		}
		propertiesList.add(phMaxVolumes);

		// Growth Percent
		EngPropertyHolder phGrowthPercent = new PropertyHolder(GROWTH_PERCENT);
		phGrowthPercent
				.setLeftValue((sourceTable != null ? sourceTable
						.getGrowthPercent() : ""));
		phGrowthPercent.setRightValue((targetTable != null ? targetTable
				.getGrowthPercent() : ""));
		if (isExcludedFromComparison(GROWTH_PERCENT)) {
			phGrowthPercent.setExcluded(true);
		} else {
			if (sourceTable != null && targetTable != null) {
				if (!sourceTable.getGrowthPercent().equals(
						targetTable.getGrowthPercent())) {
					phGrowthPercent.setModified(true);
					phGrowthPercent.setSelected(true);
				}
			}
		}
		propertiesList.add(phGrowthPercent);

		// Growth Type
		EngPropertyHolder phGrowthType = new PropertyHolder(GROWTH_TYPE);
		phGrowthType.setLeftValue((sourceTable != null ? sourceTable
				.getGrowthType() : ""));
		phGrowthType.setRightValue((targetTable != null ? targetTable
				.getGrowthType() : ""));
		if (isExcludedFromComparison(GROWTH_TYPE)) {
			phGrowthType.setExcluded(true);
		} else {
			if (sourceTable != null && targetTable != null) {
				if (!sourceTable.getGrowthType().equals(
						targetTable.getGrowthType())) {
					phGrowthType.setModified(true);
					phGrowthType.setSelected(true);
				}
			}
		}
		propertiesList.add(phGrowthType);

		// Normal Form
		EngPropertyHolder phNormalForm = new PropertyHolder(NORMAL_FORM);
		phNormalForm.setLeftValue((sourceTable != null ? sourceTable
				.getNormalForm() : ""));
		phNormalForm.setRightValue((targetTable != null ? targetTable
				.getNormalForm() : ""));
		if (isExcludedFromComparison(NORMAL_FORM)) {
			phNormalForm.setExcluded(true);
		} else {
			if (sourceTable != null && targetTable != null) {
				if (!sourceTable.getNormalForm().equals(
						targetTable.getNormalForm())) {
					phNormalForm.setModified(true);
					phNormalForm.setSelected(true);
				}
			}
		}
		propertiesList.add(phNormalForm);

		// Adequately normalized
		EngPropertyHolder phAdequatelyNormalized = new PropertyHolder(
				ADEQUATELY_NORMALIZED);
		phAdequatelyNormalized
				.setLeftValue((sourceTable != null ? sourceTable
						.getAdequatelyNormalized() : ""));
		phAdequatelyNormalized
				.setRightValue((targetTable != null ? targetTable
						.getAdequatelyNormalized() : ""));
		if (isExcludedFromComparison(ADEQUATELY_NORMALIZED)) {
			phAdequatelyNormalized.setExcluded(true);
		} else {
			if (sourceTable != null && targetTable != null) {
				if (!sourceTable.getAdequatelyNormalized().equals(
						targetTable.getAdequatelyNormalized())) {
					phAdequatelyNormalized.setModified(true);
					phAdequatelyNormalized.setSelected(true);
				}
			}
		}
		propertiesList.add(phAdequatelyNormalized);

		// Columns order
		EngPropertyHolder phColumnsOrder = new PropertyHolder(COLUMNS_ORDER);
		phColumnsOrder.setLeftValue((sourceTable != null ? getElementsToString(sourceTable) : ""));
		phColumnsOrder.setRightValue((targetTable != null ? getElementsToString(targetTable) : ""));
		if (isExcludedFromComparison(COLUMNS_ORDER)) {
			phColumnsOrder.setExcluded(true);
		} else {
			// Unlike the other properties, this test runs even when one table is null.
			if (!equalColumnsOrderNew(sourceTable, targetTable)) {
				phColumnsOrder.setSelected(true);
				phColumnsOrder.setModified(true);
			}
			// With useColumnsOrder off, a differing order stays marked modified but is not
			// pre-selected for copying.
			if(!useColumnsOrder) {
				phColumnsOrder.setSelected(false);
			}
		}
		propertiesList.add(phColumnsOrder);
	}

	public static List getStaticPropertiesFilterList() {
		return propertiesFilterList;
	}

	public List getPropertiesFilterList() {
		return propertiesFilterList;
	}

	/**
	 * Only selected holders are applied, and each holder name maps to one setter on the target
	 * table. Names with no branch here, such as the columns order, are left to the base copy.
	 */
	private void copyPropertiesFromTableToTable() {
		if (sourceTable != null && targetTable != null) {
			for (Iterator iter = propertiesList.iterator(); iter.hasNext();) {
				EngPropertyHolder ph = (EngPropertyHolder) iter.next();
				if (ph.isSelected()) {
					if (ph.getName().equals(TEMP_TABLE_SCOPE)) {
						targetTable.setScope(sourceTable.getScope());
					} else if (ph.getName().equals(TABLE_TYPE)) {
						targetTable.setTypeID(sourceTable.getTypeID());
					} else if (ph.getName().equals(ABBREVIATION)) {
						targetTable.setAbbreviation(sourceTable
								.getAbbreviation());
					} else if (ph.getName().equals(MIN_VOLUMES)) {
						targetTable.setMinVolumes(sourceTable.getMinVolumes());
					} else if (ph.getName().equals(EXPECTED_VOLUMES)) {
						targetTable.setExpectedVolumes(sourceTable
								.getExpectedVolumes());
					} else if (ph.getName().equals(MAX_VOLUMES)) {
						targetTable.setMaxVolumes(sourceTable.getMaxVolumes());
					} else if (ph.getName().equals(GROWTH_PERCENT)) {
						targetTable.setGrowthPercent(sourceTable
								.getGrowthPercent());
					} else if (ph.getName().equals(GROWTH_TYPE)) {
						targetTable.setGrowthType(sourceTable.getGrowthType());
					} else if (ph.getName().equals(NORMAL_FORM)) {
						targetTable.setNormalForm(sourceTable.getNormalForm());
					} else if (ph.getName().equals(ADEQUATELY_NORMALIZED)) {
						targetTable.setAdequatelyNormalized(sourceTable
								.getAdequatelyNormalized());
					} else if (ph.getName().equals(SCHEMA)
							&& sourceTableProxy != null
							&& targetTableProxy != null
							&& sourceTableProxy.getUserSchema() != null) {
						// The schema is copied by its name, and only when both proxies exist and
						// the source has a schema.
						targetTableProxy.setUserSchema((sourceTableProxy
								.getUserSchema().getName()));
					}
				}
			}
		}
	}

	public CompareCWDDesigns getSelectionObject() {
		return selectionObject;
	}

	public void setLeftSelectionObject(CompareCWDDesigns leftSelectionObject) {
		this.selectionObject = leftSelectionObject;
	}

	public String getLeftName() {
		// Fills the localized pattern with the table name, or gives an empty string when there is
		// no source table.
		return (sourceTable != null ? MessageFormat.format(Messages
				.getString("CWDTableComparator.SourceTable"), //$NON-NLS-1$
				sourceTable.getName()) : ""); //$NON-NLS-1$
	}

	public String getRightName() {
		return (targetTable != null ? MessageFormat.format(Messages
				.getString("CWDTableComparator.TargetTable"), //$NON-NLS-1$
				targetTable.getName()) : ""); //$NON-NLS-1$
	}

	/**
	 * Joins the table's element names with "; ", for example columns ID and NAME give "ID; NAME".
	 * A table with no elements gives an empty string.
	 */
	private String getElementsToString(Table table) {
		StringBuffer elementsBufer = new StringBuffer();
		ContainedObject[] elements = table.getElements();
		boolean first = true;

		for (Iterator iter = Arrays.asList(elements).iterator(); iter.hasNext();) {
			ContainedObject element = (ContainedObject) iter.next();
			if (first) {
				elementsBufer.append(element.getName());
				first = false;
			} else {
				elementsBufer.append("; ").append(element.getName());
			}
		}
		return elementsBufer.toString();
	}

	/**
	 * Walks the left columns by position. Once the right table runs out of columns, the remaining
	 * left columns are ignored and the order counts as equal.
	 */
	private boolean equalColumnOrder(Table lTable, Table rTable) {
		if (sourceTable != null && rTable != null) {
			ContainedObject[] lElements = lTable.getElements();
			ContainedObject[] rElements = rTable.getElements();
			boolean isIdentical = true;

			for (int i = 0; i < lElements.length; i++) {
				if (i > (rElements.length - 1)) {
					// ignore all next left columns
					isIdentical = true;
					break;
				}
				// Every element is cast to Column, so both tables must hold only columns.
				Column lColumn = (Column) lElements[i];
				Column rColumn = (Column) rElements[i];
				// A position matches when the right column was imported from the left one, or when
				// the names are equal.
				if (!(rColumn.getImportedId() != null && lColumn
						.getObjectID().equals(rColumn.getImportedId()))
						&& !(rColumn.getName().equals(lColumn.getName()))) {
					// check for new column from target design
					if (rColumn.getDataType().toString().equals(
							lColumn.getDataType().toString())) {
						if (lColumn.getContainer().getElementByName(
								rColumn.getName()) != null) {
							isIdentical = false;
							break;
						}
					} else {
						isIdentical = false;
						break;
					}
				}
			}
			return isIdentical;
		} else {
			return true;
		}
	}

	/**
	 * When a comparison node is attached, order is judged from its column children instead of the
	 * tables themselves.
	 */
	private boolean equalColumnsOrderNew(Table lTable, Table rTable) {
		if (getLeftSelectionObject() != null) {
			CompareCWDDesigns[] columnNodes = getColumnNodes(getSelectionObject());
			for (int i = 0; i < columnNodes.length; i++) {
				CompareCWDDesigns column = columnNodes[i];
				// A new column only breaks the order when an unchanged column follows it. For
				// example, nodes [ID unchanged, NEW_COL new, NAME unchanged] return false at
				// position 1, while a new column at the end is ignored.
				if (column.getStatus() == ModelIdObjectSelection.STATE_NEW) {
					if (isBeforeUnchangedColumn(i, columnNodes)) {
						return false;
					}
					continue;
				}
				if (column.getStatus() == ModelIdObjectSelection.STATE_UNCHANGED
						|| column.getStatus() == ModelIdObjectSelection.STATE_MODIFIED) {
					// For kept columns, the corresponding node's object must sit at the same index
					// as the node's position in the filtered list. For example, NAME found at
					// position 2 but with index 1 means the order differs.
					Column leftColumn = (Column) column.getCorrespondentNode()
							.getObject();
					if (leftColumn != null && i != leftColumn.getIndex()) {
						return false;
					}
				}

			}
			return true;
		} else {
			return equalColumnOrder(lTable, rTable);
		}

	}

	/**
	 * Child 0 of the node must be the columns folder. Deleted columns are skipped, and new columns
	 * are kept only when selected, so the result mirrors the column order the target would end up
	 * with.
	 */
	private CompareCWDDesigns[] getColumnNodes(CompareCWDDesigns selectionObject) {
		List retList = new ArrayList();
		CompareCWDDesigns columnsFolderNode = (CompareCWDDesigns) selectionObject
				.getChild(0);
		int numberOfChildren = columnsFolderNode.getNumberOfChildren();

		for (int i = 0; i < numberOfChildren; i++) {
			CompareCWDDesigns colNode = (CompareCWDDesigns) columnsFolderNode
					.getChild(i);
			if (colNode.getStatus() == ModelIdObjectSelection.STATE_DELETED) {
				continue;
			}
			if (colNode.isSelected()
					&& colNode.getStatus() == ModelIdObjectSelection.STATE_NEW
					|| colNode.getStatus() != ModelIdObjectSelection.STATE_NEW) {
				retList.add(colNode);
			}
		}

		return (CompareCWDDesigns[]) retList
				.toArray(new CompareCWDDesigns[] {});
	}

	/**
	 * Only STATE_UNCHANGED counts here. A later modified column does not make a new column out of
	 * place.
	 */
	private boolean isBeforeUnchangedColumn(int index, CompareCWDDesigns[] columnNodes) {
		for (int i = index + 1; i < columnNodes.length; i++) {
			CompareCWDDesigns column = columnNodes[i];
			if (column.getStatus() == ModelIdObjectSelection.STATE_UNCHANGED) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The column-order test does not look at the holder, so when the order differs, any selected
	 * property makes this true. A selected table type or schema does the same.
	 */
	protected boolean hasToBeRename() {
		if (sourceTable != null && targetTable != null) {
			for (Iterator iter = propertiesList.iterator(); iter.hasNext();) {
				EngPropertyHolder ph = (EngPropertyHolder) iter.next();
				if (ph.isSelected()) {
					if (ph.getName().equals(TABLE_TYPE)
							|| !equalColumnsOrderNew(sourceTable, targetTable)
							|| ph.getName().equals(SCHEMA)) {
						return true;
					}
				}
			}
		}
		return super.hasToBeRename();
	}

	protected boolean hasToBeDrop() {
		// A target table with no source counterpart must be dropped. Every other case is left to
		// the base class.
		if (sourceTable == null && targetTable != null) {
			return true;
		} else {
			return super.hasToBeDrop();
		}
	}

	protected void initSchemaProperty() {
		// Both storage designs must be open. Otherwise no schema holder is added at all, rather
		// than one with empty values.
		if (sourceTableProxy != null && targetTableProxy != null
				&& sourceTableProxy.getStorageDesign().isOpen()
				&& targetTableProxy.getStorageDesign().isOpen()) {
			EngPropertyHolder phSchema = new PropertyHolder(SCHEMA);
			phSchema
					.setLeftValue(((sourceTableProxy != null && sourceTableProxy
							.getUserSchema() != null) ? sourceTableProxy
							.getUserSchema().getName() : ""));
			phSchema
					.setRightValue(((targetTableProxy != null && targetTableProxy
							.getUserSchema() != null) ? targetTableProxy
							.getUserSchema().getName() : ""));
			if (isExcludedFromComparison(SCHEMA)) {
				phSchema.setExcluded(true);
			} else {
				// A difference counts as modified either way. useSchema decides whether it is
				// pre-selected for copying or only marked filtered.
				if (caseSensitive) {
					if (!phSchema.getLeftValue().equals(phSchema.getRightValue())) {
						phSchema.setModified(true);
						if (useSchema) {
							phSchema.setSelected(true);
						} else {
							phSchema.setFiltered(true);
						}
					}
				} else {
					if (!phSchema.getLeftValue().equalsIgnoreCase(phSchema.getRightValue())) {
						phSchema.setModified(true);
						if (useSchema) {
							phSchema.setSelected(true);
						} else {
							phSchema.setFiltered(true);
						}
					}
				}
			}
			propertiesList.add(phSchema);
		}
	}

	public Table getSourceTable() {
		return sourceTable;
	}

	public TableProxy getSourceTableProxy() {
		return sourceTableProxy;
	}

	public Table getTargetTable() {
		return targetTable;
	}

	public TableProxy getTargetTableProxy() {
		return targetTableProxy;
	}

	/**
	 * Recomputes the column-order holder, for example after a comparison node has been attached.
	 * It does nothing if initPropertiesList added no such holder.
	 */
	public void presetColumnsOrder() {
		EngPropertyHolder ph = getPropertyHolderByName(COLUMNS_ORDER);
		if (ph != null) {
			if (getLeftSelectionObject() != null) {
				ph.setRightValue((targetTable != null ? getElementsToString(targetTable) : ""));
				CompareCWDDesigns[] colNodes = getColumnNodes(getSelectionObject());
				// The left text lists the node objects that would remain after the merge, so new,
				// unselected columns are left out.
				ph.setLeftValue((sourceTable != null ? getElementsToString(colNodes) : ""));
				if (!equalColumnsOrderNew(sourceTable, targetTable)) {
					ph.setSelected(true);
					ph.setModified(true);
				}
else {
					// In this branch an equal order clears both flags. The branch without a node
					// only ever sets them.
					ph.setSelected(false);
					ph.setModified(false);
				}
			} else {
				ph.setLeftValue((sourceTable != null ? getElementsToString(sourceTable) : ""));
				ph.setRightValue((targetTable != null ? getElementsToString(targetTable) : ""));
				if (!equalColumnsOrderNew(sourceTable, targetTable)) {
					ph.setSelected(true);
					ph.setModified(true);
				}
			}
			// This runs after both branches, so useColumnsOrder off always leaves the holder
			// unselected, whatever was computed above.
			if (!useColumnsOrder) {
				ph.setSelected(false);
			}
		}

	}

	/**
	 * Same "; " joining as for a table, using the names of the node objects. Each node object must
	 * be a ContainedObject.
	 */
	private String getElementsToString(CompareCWDDesigns[] columnNodes) {
		StringBuffer elementsBufer = new StringBuffer();
		boolean first = true;

		for (int i = 0; i < columnNodes.length; i++) {
			ContainedObject element = (ContainedObject) columnNodes[i].getObject();
			if (first) {
				elementsBufer.append(element.getName());
				first = false;
			} else {
				elementsBufer.append("; ").append(element.getName());
			}
		}
		return elementsBufer.toString();
	}
}
