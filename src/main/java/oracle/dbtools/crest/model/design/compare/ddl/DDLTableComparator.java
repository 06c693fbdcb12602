/*
 * Compares two relational tables property by property and applies the chosen differences from the
 * source table to the target table. Each constructor fills the inherited propertiesList with one
 * holder per property: source value on the left, target value on the right, marked excluded, or
 * modified and selected when both tables exist and differ. Column order is judged from a
 * comparison tree when a left selection object is present, and by matching columns position by
 * position when it is not. copySelectedProperties writes the selected holders back to the target
 * table and its proxy, and hasToBeRename and hasToBeDrop read the same holders.
 */
package oracle.dbtools.crest.model.design.compare.ddl;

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
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableProxy;

public class DDLTableComparator extends PropertiesComparator {

	private final Table sourceTable;
	private final Table targetTable;
	/**
	 * Proxies stay null with the two-table constructor, and then no schema holder is built.
	 */
	private TableProxy sourceTableProxy;
	private TableProxy targetTableProxy;
	private CompareRelationalModels selectionObject;
	/**
	 * Formats every column name put into the column-order strings, so it must be set before
	 * initPropertiesList runs.
	 */
	private StorageDesign storageDesign;

	// for ommiting properties while comparing
	protected static List propertiesFilterList = new ArrayList();

	/**
	 * Reads the storage design from sourceTable, so this form needs a non-null source table. The
	 * two init calls come last because initPropertiesList reads the fields assigned above.
	 */
	public DDLTableComparator(Table sourceTable, Table targetTable) {
		super(sourceTable, targetTable);
		this.sourceTable = sourceTable;
		this.targetTable = targetTable;
		this.storageDesign = sourceTable.getDesign().getStorageDesign(sourceTable.getSelectedRDBMSSite());
		initPropertiesList();
		initPropertiesFilterList();
	}

	/**
	 * Either table may be null, as for a table that exists on one side only. Holders then show an
	 * empty string for the missing side and are never marked modified, except the schema and
	 * column-order holders, which compare regardless.
	 */
	public DDLTableComparator(Table sourceTable, Table targetTable, TableProxy sourceTableProxy,
			TableProxy targetTableProxy) {
		super(sourceTable, targetTable);
		this.sourceTable = sourceTable;
		this.targetTable = targetTable;
		this.sourceTableProxy = sourceTableProxy;
		this.targetTableProxy = targetTableProxy;
		// Must be set before initPropertiesList, which formats column names through storageDesign.
		Table designTable = sourceTable != null ? sourceTable : targetTable;
		if (designTable != null) {
			this.storageDesign = designTable.getDesign().getStorageDesign(designTable.getSelectedRDBMSSite());
		}
		initPropertiesList();
		initPropertiesFilterList();
	}

	/**
	 * Runs the inherited copy first, then applies the table-specific holders handled in
	 * copyPropertiesFromTableToTable.
	 */
	public void copySelectedProperties() {
		copyPropertiesFromLeftToRight();
		copyPropertiesFromTableToTable();
	}

	/**
	 * Appends holders in a fixed order: name, optional schema, comments and notes, then the table
	 * properties below, with column order last.
	 */
	protected void initPropertiesList() {
		initNameProperty();

		// The schema lives on the proxies, so a comparison built without proxies has no schema
		// holder.
		if (sourceTableProxy != null || targetTableProxy != null) {
			initSchemaProperty();
		}

		initCommentsAndNotes();

		// Same pattern for each property: an exclusion wins over everything; otherwise a
		// difference marks the holder modified and preselects it, but only when both tables exist.
		EngPropertyHolder scopeHolder = new PropertyHolder(TEMP_TABLE_SCOPE);
		scopeHolder.setLeftValue(sourceTable != null ? sourceTable.getScope() : "");
		scopeHolder.setRightValue(targetTable != null ? targetTable.getScope() : "");
		if (isExcludedFromComparison(TEMP_TABLE_SCOPE)) {
			scopeHolder.setExcluded(true);
		} else {
			if (sourceTable != null && targetTable != null) {
				if (!sourceTable.getScope().equals(targetTable.getScope())) {
					scopeHolder.setModified(true);
					scopeHolder.setSelected(true);
				}

			}
		}
		propertiesList.add(scopeHolder);

		EngPropertyHolder tableTypeHolder = new PropertyHolder(TABLE_TYPE);
		// Shows the classification type name from each design's settings, but the test below
		// compares the type IDs.
		tableTypeHolder.setLeftValue(sourceTable != null
				? sourceTable.getDesign().getDLSettings().getClassificationTypeNameByID(sourceTable.getTypeID()) : "");
		tableTypeHolder.setRightValue(targetTable != null
				? targetTable.getDesign().getDLSettings().getClassificationTypeNameByID(targetTable.getTypeID()) : "");
		if (isExcludedFromComparison(TABLE_TYPE)) {
			tableTypeHolder.setExcluded(true);
		} else {
			if (sourceTable != null && targetTable != null) {
				if (!sourceTable.getTypeID().equals(targetTable.getTypeID())) {
					tableTypeHolder.setModified(true);
					tableTypeHolder.setSelected(true);
				}
			}
		}
		propertiesList.add(tableTypeHolder);

		EngPropertyHolder structuredTypeHolder = new PropertyHolder(STRUCTURED_TYPE);
		if (sourceTable != null && sourceTable.getBasedOnStructuredType() != null)
			structuredTypeHolder.setLeftValue(sourceTable.getBasedOnStructuredType().getName());
		else
			structuredTypeHolder.setLeftValue("");
		if (targetTable != null && targetTable.getBasedOnStructuredType() != null)
			structuredTypeHolder.setRightValue(targetTable.getBasedOnStructuredType().getName());
		else
			structuredTypeHolder.setRightValue("");
		if (isExcludedFromComparison(STRUCTURED_TYPE)) {
			structuredTypeHolder.setExcluded(true);
		} else {
			if (sourceTable != null && targetTable != null) {
				// Compared by name, as the types of two designs are distinct objects.
				if (!structuredTypeHolder.getLeftValue().equals(structuredTypeHolder.getRightValue())) {
					structuredTypeHolder.setModified(true);
					structuredTypeHolder.setSelected(true);
				}
			}
		}
		propertiesList.add(structuredTypeHolder);

		EngPropertyHolder minVolumesHolder = new PropertyHolder(MIN_VOLUMES);
		minVolumesHolder.setLeftValue(sourceTable != null ? sourceTable.getMinVolumes() : "");
		minVolumesHolder.setRightValue(targetTable != null ? targetTable.getMinVolumes() : "");
		if (isExcludedFromComparison(MIN_VOLUMES)) {
			minVolumesHolder.setExcluded(true);
		} else {
			if (sourceTable != null && targetTable != null) {
				if (!sourceTable.getMinVolumes().equals(targetTable.getMinVolumes())) {
					minVolumesHolder.setModified(true);
					minVolumesHolder.setSelected(true);
				}

			}
		}
		propertiesList.add(minVolumesHolder);

		EngPropertyHolder expectedVolumesHolder = new PropertyHolder(EXPECTED_VOLUMES);
		expectedVolumesHolder.setLeftValue(sourceTable != null ? sourceTable.getExpectedVolumes() : "");
		expectedVolumesHolder.setRightValue(targetTable != null ? targetTable.getExpectedVolumes() : "");
		if (isExcludedFromComparison(EXPECTED_VOLUMES)) {
			expectedVolumesHolder.setExcluded(true);
		} else {
			if (sourceTable != null && targetTable != null) {
				if (!sourceTable.getExpectedVolumes().equals(targetTable.getExpectedVolumes())) {
					expectedVolumesHolder.setModified(true);
					expectedVolumesHolder.setSelected(true);
				}

			}
		}
		propertiesList.add(expectedVolumesHolder);

		EngPropertyHolder maxVolumesHolder = new PropertyHolder(MAX_VOLUMES);
		maxVolumesHolder.setLeftValue(sourceTable != null ? sourceTable.getMaxVolumes() : "");
		maxVolumesHolder.setRightValue(targetTable != null ? targetTable.getMaxVolumes() : "");
		if (isExcludedFromComparison(MAX_VOLUMES)) {
			maxVolumesHolder.setExcluded(true);
		} else {
			if (sourceTable != null && targetTable != null) {
				if (!sourceTable.getMaxVolumes().equals(targetTable.getMaxVolumes())) {
					maxVolumesHolder.setModified(true);
					maxVolumesHolder.setSelected(true);
				}

			}
		}
		propertiesList.add(maxVolumesHolder);

		EngPropertyHolder growthPercentHolder = new PropertyHolder(GROWTH_PERCENT);
		growthPercentHolder.setLeftValue(sourceTable != null ? sourceTable.getGrowthPercent() : "");
		growthPercentHolder.setRightValue(targetTable != null ? targetTable.getGrowthPercent() : "");
		if (isExcludedFromComparison(GROWTH_PERCENT)) {
			growthPercentHolder.setExcluded(true);
		} else {
			if (sourceTable != null && targetTable != null) {
				if (!sourceTable.getGrowthPercent().equals(targetTable.getGrowthPercent())) {
					growthPercentHolder.setModified(true);
					growthPercentHolder.setSelected(true);
				}

			}
		}
		propertiesList.add(growthPercentHolder);

		EngPropertyHolder growthTypeHolder = new PropertyHolder(GROWTH_TYPE);
		growthTypeHolder.setLeftValue(sourceTable != null ? sourceTable.getGrowthType() : "");
		growthTypeHolder.setRightValue(targetTable != null ? targetTable.getGrowthType() : "");
		if (isExcludedFromComparison(GROWTH_TYPE)) {
			growthTypeHolder.setExcluded(true);
		} else {
			if (sourceTable != null && targetTable != null) {
				if (!sourceTable.getGrowthType().equals(targetTable.getGrowthType())) {
					growthTypeHolder.setModified(true);
					growthTypeHolder.setSelected(true);
				}

			}
		}
		propertiesList.add(growthTypeHolder);

		EngPropertyHolder normalFormHolder = new PropertyHolder(NORMAL_FORM);
		normalFormHolder.setLeftValue(sourceTable != null ? sourceTable.getNormalForm() : "");
		normalFormHolder.setRightValue(targetTable != null ? targetTable.getNormalForm() : "");
		if (isExcludedFromComparison(NORMAL_FORM)) {
			normalFormHolder.setExcluded(true);
		} else {
			if (sourceTable != null && targetTable != null) {
				if (!sourceTable.getNormalForm().equals(targetTable.getNormalForm())) {
					normalFormHolder.setModified(true);
					normalFormHolder.setSelected(true);
				}

			}
		}
		propertiesList.add(normalFormHolder);

		EngPropertyHolder adequatelyNormalizedHolder = new PropertyHolder(ADEQUATELY_NORMALIZED);
		adequatelyNormalizedHolder.setLeftValue(sourceTable != null ? sourceTable.getAdequatelyNormalized() : "");
		adequatelyNormalizedHolder.setRightValue(targetTable != null ? targetTable.getAdequatelyNormalized() : "");
		if (isExcludedFromComparison(ADEQUATELY_NORMALIZED)) {
			adequatelyNormalizedHolder.setExcluded(true);
		} else {
			if (sourceTable != null && targetTable != null) {
				if (!sourceTable.getAdequatelyNormalized().equals(targetTable.getAdequatelyNormalized())) {
					adequatelyNormalizedHolder.setModified(true);
					adequatelyNormalizedHolder.setSelected(true);
				}

			}
		}
		propertiesList.add(adequatelyNormalizedHolder);

		EngPropertyHolder columnsOrderHolder = new PropertyHolder(COLUMNS_ORDER);
		// Lists column names joined by "; " as they stand in each table, before any tree-based
		// refresh in presetColumnsOrder.
		columnsOrderHolder.setLeftValue(sourceTable != null ? getElementsToString(sourceTable) : "");
		columnsOrderHolder.setRightValue(targetTable != null ? getElementsToString(targetTable) : "");
		if (isExcludedFromComparison(COLUMNS_ORDER)) {
			columnsOrderHolder.setExcluded(true);
		} else {
			// Unlike the other holders, this test runs even when one table is missing.
			if (!equalColumnsOrderNew(sourceTable, targetTable)) {
				columnsOrderHolder.setSelected(true);
				columnsOrderHolder.setModified(true);
			}
			// Leaves the holder modified, so the difference is still shown, but stops it from
			// being selected when column order is not in use.
			if (!useColumnsOrder) {
				columnsOrderHolder.setSelected(false);
			}

		}
		propertiesList.add(columnsOrderHolder);
	}

	static public List getStaticPropertiesFilterList() {
		return propertiesFilterList;
	}

	/**
	 * Returns the same static list as getStaticPropertiesFilterList, shared by every instance.
	 */
	public List getPropertiesFilterList() {
		return propertiesFilterList;
	}

	/**
	 * Copies only selected holders, and only when both tables exist. A selected column-order
	 * holder has no branch here, so nothing is copied for it.
	 */
	private void copyPropertiesFromTableToTable() {
		if (sourceTable != null && targetTable != null) {
			for (EngPropertyHolder propertyHolder : (List<EngPropertyHolder>) propertiesList) {
				if (propertyHolder.isSelected()) {
					if (propertyHolder.getName().equals(TEMP_TABLE_SCOPE)) {
						targetTable.setScope(sourceTable.getScope());
					} else if (propertyHolder.getName().equals(TABLE_TYPE)) {
						targetTable.setTypeID(sourceTable.getTypeID());
					} else if (propertyHolder.getName().equals(STRUCTURED_TYPE)) {
						targetTable.setBasedOnStructuredType(sourceTable.getBasedOnStructuredType());
					} else if (propertyHolder.getName().equals(MIN_VOLUMES)) {
						targetTable.setMinVolumes(sourceTable.getMinVolumes());
					} else if (propertyHolder.getName().equals(EXPECTED_VOLUMES)) {
						targetTable.setExpectedVolumes(sourceTable.getExpectedVolumes());
					} else if (propertyHolder.getName().equals(MAX_VOLUMES)) {
						targetTable.setMaxVolumes(sourceTable.getMaxVolumes());
					} else if (propertyHolder.getName().equals(GROWTH_PERCENT)) {
						targetTable.setGrowthPercent(sourceTable.getGrowthPercent());
					} else if (propertyHolder.getName().equals(GROWTH_TYPE)) {
						targetTable.setGrowthType(sourceTable.getGrowthType());
					} else if (propertyHolder.getName().equals(NORMAL_FORM)) {
						targetTable.setNormalForm(sourceTable.getNormalForm());
					} else if (propertyHolder.getName().equals(ADEQUATELY_NORMALIZED)) {
						targetTable.setAdequatelyNormalized(sourceTable.getAdequatelyNormalized());
					} else if (propertyHolder.getName().equals(SCHEMA)) {
						// The schema is copied by name through the proxies. A source without a
						// schema leaves the target schema unchanged rather than clearing it.
						if (sourceTableProxy != null && targetTableProxy != null) {
							if (sourceTableProxy.getUserSchema() != null) {
								targetTableProxy.setUserSchema(sourceTableProxy.getUserSchema().getName());
							}
						}
					}

				}
			}
		}
	}

	public CompareRelationalModels getSelectionObject() {
		return selectionObject;
	}

	/**
	 * Stores the same field that getSelectionObject returns.
	 */
	public void setLeftSelectionObject(CompareRelationalModels selectionObject) {
		this.selectionObject = selectionObject;
	}

	public String getLeftName() {
		// Fills the message pattern with the table name; an empty string when the table is
		// missing.
		return sourceTable !=null?MessageFormat.format(Messages.getString("DDLTableComparator.sourceTable"), sourceTable.getName()):"";
	}

	public String getRightName() {
		return targetTable !=null?MessageFormat.format(Messages.getString("DDLTableComparator.targetTable"), targetTable.getName()):"";
	}

	/**
	 * Joins the formatted names of the table's elements with "; ". Example: columns ID and NAME
	 * give "ID; NAME", as formatted by storageDesign.
	 */
	private String getElementsToString(Table table) {
		StringBuffer time = new StringBuffer();
		boolean first = true;
		for (Iterator i = Arrays.asList(table.getElements()).iterator(); i.hasNext();) {
			ContainedObject element = (ContainedObject) i.next();
			if (first) {
				time.append(storageDesign.getFormatedName(element.getName()));
				first = false;
			} else {
				time.append("; ").append(storageDesign.getFormatedName(element.getName()));
			}
		}
		return time.toString();
	}

	// checks only the order of columns.
	private boolean equalColumnOrder(Table source, Table target) {
		if (sourceTable == null || target == null) {
			return true;
		}
		ContainedObject[] sElements = source.getElements();
		ContainedObject[] tElements = target.getElements();
		for (int i = 0; i < sElements.length; i++) {
			if (i > (tElements.length - 1)) {
				return true;
			}
			Column sColumn = (Column) sElements[i];
			Column tColumn = (Column) tElements[i];
			// A pair matches when the target column's imported ID points at the source column, or
			// the names are equal.
			if (tColumn.getImportedId() != null && sColumn.getObjectID().equals(tColumn.getImportedId())) {
				continue;
			} else if (tColumn.getName().equals(sColumn.getName())) {
				continue;
			} else if ((tColumn.getDataType().toString().equals(sColumn.getDataType().toString()))
					&& sColumn.getContainer().getElementByName(tColumn.getName()) == null) {
				continue;
			}

			return false;

		}
		return true;
	}

	/**
	 * With a tree, a new column followed by an unchanged one means a column is inserted mid-table,
	 * and an unchanged or modified column must keep its position. Example: nodes [A unchanged, N
	 * new, B unchanged] give false, because N has B after it. [A, B, N] give true if A and B map
	 * to indexes 0 and 1.
	 */
	private boolean equalColumnsOrderNew(Table source, Table target) {
		if (getLeftSelectionObject() != null) {
			CompareRelationalModels[] sElements = getColumnNodes(getSelectionObject());
			for (int i = 0; i < sElements.length; i++) {
				CompareRelationalModels node1 = sElements[i];
				if (node1.getStatus() == ModelIdObjectSelection.STATE_NEW) {
					if (isBeforeUnchangedColumn(i, sElements)) {
						return false;
					}

				} else if (node1.getStatus() == ModelIdObjectSelection.STATE_UNCHANGED
						|| node1.getStatus() == ModelIdObjectSelection.STATE_MODIFIED) {
					Column cMap = (Column) node1.getCorrespondentNode().getObject();
					// Compares the node's position among the kept nodes with the index of its
					// counterpart column; a missing counterpart is skipped.
					if (cMap != null && (i != cMap.getIndex())) {
						return false;
					}
				}

			}
			return true;
		} else {
			return equalColumnOrder(source, target);
		}
	}

	/**
	 * Builds the column list the target would have: deleted columns are dropped and new columns
	 * kept only if selected.
	 */
	private CompareRelationalModels[] getColumnNodes(CompareRelationalModels modelsNode) {
		List columnList = new ArrayList();
		// The first child of the table's node is taken as the columns folder.
		CompareRelationalModels columnsFolderNode = (CompareRelationalModels) modelsNode.getChild(0);
		int columnIterationMaxCount = columnsFolderNode.getNumberOfChildren();
		for (int i = 0; i < columnIterationMaxCount; i++) {
			CompareRelationalModels columnNode = (CompareRelationalModels) columnsFolderNode.getChild(i);
			if (columnNode.getStatus() == ModelIdObjectSelection.STATE_DELETED) {
				continue;
			}
			if (columnNode.isSelected() && columnNode.getStatus() == ModelIdObjectSelection.STATE_NEW) {
				columnList.add(columnNode);
			} else if (columnNode.getStatus() != ModelIdObjectSelection.STATE_NEW) {
				columnList.add(columnNode);
			}

		}
		return (CompareRelationalModels[]) columnList.toArray(new CompareRelationalModels[0]);
	}

	/**
	 * Only an UNCHANGED node later in the list counts; a MODIFIED one does not.
	 */
	private boolean isBeforeUnchangedColumn(int index, CompareRelationalModels[] columnNodes) {
		for (int i = index + 1; i < columnNodes.length; i++) {
			CompareRelationalModels columnNode = columnNodes[i];
			if (columnNode.getStatus() == ModelIdObjectSelection.STATE_UNCHANGED) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A selected type or schema holder forces a rename. Any other selected holder forces one when
	 * the column order differs, even if the column-order holder itself is not selected. Otherwise
	 * the inherited rule decides.
	 */
	@Override
	protected boolean hasToBeRename() {
		if (sourceTable != null && targetTable != null) {
			for (EngPropertyHolder propertyHolder : (List<EngPropertyHolder>) propertiesList) {

				if (propertyHolder.isSelected()) {
					if (propertyHolder.getName().equals(TABLE_TYPE)) {
						return true;
					} else if (propertyHolder.getName().equals(SCHEMA)) {
						return true;
					} else {
						if (!equalColumnsOrderNew(sourceTable, targetTable)) {
							return true;
						}

					}

				}
			}

		}
		return super.hasToBeRename();

	}

	@Override
	protected boolean hasToBeDrop() {
		// A table present only in the target has to be dropped.
		if (sourceTable == null && targetTable != null) {
			return true;
		}
		return super.hasToBeDrop();
	}

	/**
	 * Builds the schema holder from the proxies' schema names, with an empty string for a missing
	 * proxy or schema.
	 */
	protected void initSchemaProperty() {
		EngPropertyHolder schemaHolder = new PropertyHolder(SCHEMA);
		schemaHolder.setLeftValue(sourceTableProxy != null ? sourceTableProxy.getUserSchema() != null
				? sourceTableProxy.getUserSchema().getName() : "" : "");
		schemaHolder.setRightValue(targetTableProxy != null ? targetTableProxy.getUserSchema() != null
				? targetTableProxy.getUserSchema().getName() : "" : "");
		if (isExcludedFromComparison(SCHEMA)) {
			schemaHolder.setExcluded(true);
		} else {
			// Example: with caseSensitive off, "HR" and "hr" count as equal and the holder is left
			// unmarked.
			if (!caseSensitive) {
				if (!schemaHolder.getLeftValue().equalsIgnoreCase(schemaHolder.getRightValue())) {
					schemaHolder.setModified(true);
					// A schema difference is preselected only when schema use is on; otherwise it
					// is marked filtered instead.
					if (useSchema) {
						schemaHolder.setSelected(true);
					} else {
						schemaHolder.setFiltered(true);
					}
				}
			} else {
				if (!schemaHolder.getLeftValue().equals(schemaHolder.getRightValue())) {
					schemaHolder.setModified(true);
					if (useSchema) {
						schemaHolder.setSelected(true);
					} else {
						schemaHolder.setFiltered(true);
					}
				}
			}
		}
		propertiesList.add(schemaHolder);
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
	 * Recomputes the column-order holder in place, so it can be called again after the comparison
	 * tree changes.
	 */
	public void presetColumnsOrder() {
		EngPropertyHolder propertyHolder = getPropertyHolderByName(COLUMNS_ORDER);
		if (propertyHolder != null) {
			if (getLeftSelectionObject() != null) {
				propertyHolder.setRightValue(targetTable != null ? getElementsToString(targetTable) : "");
				CompareRelationalModels[] sElements = getColumnNodes(getSelectionObject());
				// The left side lists the columns the target would have after the tree's choices,
				// not the source table's own columns.
				propertyHolder.setLeftValue(sourceTable != null ? getElementsToString(sElements) : "");
				if (!equalColumnsOrderNew(sourceTable, targetTable)) {
					propertyHolder.setSelected(true);
					propertyHolder.setModified(true);
				} else {
					// Only the tree branch clears the flags. The other branch can only set them,
					// so an earlier difference stays marked.
					propertyHolder.setSelected(false);
					propertyHolder.setModified(false);
				}
			} else {
				propertyHolder.setLeftValue(sourceTable != null ? getElementsToString(sourceTable) : "");
				propertyHolder.setRightValue(targetTable != null ? getElementsToString(targetTable) : "");
				if (!equalColumnsOrderNew(sourceTable, targetTable)) {
					propertyHolder.setSelected(true);
					propertyHolder.setModified(true);
				}

			}
			// Column order not in use always ends unselected, as in initPropertiesList.
			if (!useColumnsOrder) {
				propertyHolder.setSelected(false);
			}
		}
	}

	/**
	 * Same "; " join as the table form, taking each name from the object behind a tree node.
	 */
	private String getElementsToString(CompareRelationalModels[] sElements) {
		StringBuffer time = new StringBuffer();
		boolean first = true;
		for (int i = 0; i < sElements.length; i++) {
			ContainedObject element = (ContainedObject) (sElements[i]).getObject();
			if (first) {
				time.append(storageDesign.getFormatedName(element.getName()));
				first = false;
			} else {
				time.append("; ").append(storageDesign.getFormatedName(element.getName()));
			}
		}
		return time.toString();
	}

}
