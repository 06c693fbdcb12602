package oracle.dbtools.crest.model.design.compare;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;

/**
 * A class which is used to do properties compare for Columns
 */
public class ColumnComparator extends COPropertiesComparator {

	/**
	 * Source is the left side and target is the right side. Either may be null when the column
	 * exists on one side only.
	 */
	private Column targetColumn;
	private Column sourceColumn;
	private ColumnProxy sourceColumnProxy = null;
	private ColumnProxy targetColumnProxy = null;
	// used to display if the table must be recreated as a result of data type
	// compare
	private boolean tableShouldBeRecreated = false;

	/**
	 * Static, so all ColumnComparator instances share this one list.
	 */
	protected static List propertiesFilterList = new ArrayList();

	private Map objectsMap;

	/**
	 * @param sourceCol
	 * @param targetCol
	 * @param objectsMap
	 */
	public ColumnComparator(Column sourceCol, Column targetCol,
			Map objectsMap) {
		// call the COPropertiesComparator constructor
		super(sourceCol, targetCol);
		// These fields must be set before initPropertiesList(), because the override reads them.
		this.targetColumn = targetCol;
		this.sourceColumn = sourceCol;
		this.objectsMap = objectsMap;

		// init properties list
		initPropertiesList();
		initPropertiesFilterList();

		// if "Use datatype kind in compare" flag is not set, grey out datatype
		// kind property
		if (this.sourceColumn != null
				&& !this.sourceColumn.getAppView().getSettings()
						.isUseDataTypeKindInCompare()) {

			// The data type kind row is greyed out according to the source column's settings. With
			// no source column it is left as built.
			EngPropertyHolder dtKindProp = getPropertyHolderByName(DATA_TYPE_KIND);
			if (dtKindProp!= null) {
				dtKindProp.setFiltered(true);
				dtKindProp.setEditable(false);
			}
		}
	}

	/**
	 * @param sourceCol
	 * @param targetCol
	 * @param sourceColumnProxy
	 * @param targetColumnProxy
	 * @param objectsMap
	 */
	public ColumnComparator(Column sourceCol, Column targetCol,
			ColumnProxy sourceColumnProxy, ColumnProxy targetColumnProxy,
			Map objectsMap) {
		// call the COPropertiesComparator constructor
		super(sourceCol, targetCol);
		this.targetColumn = targetCol;
		this.sourceColumn = sourceCol;
		this.sourceColumnProxy = sourceColumnProxy;
		this.targetColumnProxy = targetColumnProxy;

		this.objectsMap = objectsMap;
		// init properties list
		initPropertiesList();
		initPropertiesFilterList();

		// if "Use datatype kind in compare" flag is not set, grey out datatype
		// kind property
		if (sourceCol != null && !sourceCol.getAppView().getSettings().isUseDataTypeKindInCompare()) {

			EngPropertyHolder dtKindProp = getPropertyHolderByName(DATA_TYPE_KIND);
			if (dtKindProp != null) {
				dtKindProp.setFiltered(true);
				dtKindProp.setEditable(false);
			}
		}
	}

	/**
	 * Base properties are copied first, then scope and the Depend on FK properties.
	 */
	@Override
	public void copySelectedProperties() {
		copyPropertiesFromLeftToRight();
		copyScopeFromColumnToColumn();
	}

	/**
	 * @return the targetColumn
	 */
	public Column getTargetColumn() {
		return targetColumn;
	}

	/**
	 * @return the sourceColumn
	 */
	public Column getSourceColumn() {
		return sourceColumn;
	}

	@Override
	protected void initPropertiesList() {

		// The parent rows come first, so the column-only rows are added at the end.
		super.initPropertiesList();

		EngPropertyHolder scopeProp = new PropertyHolder(SCOPE);

		if (targetColumn != null && targetColumn.getScope() != null) {
			scopeProp.setRightValue(targetColumn.getScope().getName());
		} else
			scopeProp.setRightValue(""); //$NON-NLS-1$

		if (sourceColumn != null && sourceColumn.getScope() != null) {
			scopeProp.setLeftValue(sourceColumn.getScope().getName());
		} else
			scopeProp.setLeftValue(""); //$NON-NLS-1$

		if (isExcludedFromComparison(SCOPE)) {
			scopeProp.setExcluded(true);
		}
		else if (sourceColumn != null && targetColumn != null) {

			// A missing scope shows as "". Names are compared case-sensitively, and only when both
			// columns exist.
			if (!scopeProp.getLeftValue().equals(scopeProp.getRightValue())) {
				scopeProp.setModified(true);
				scopeProp.setSelected(true);
			}
		}
		propertiesList.add(scopeProp);

		if (!DDL_ONLY) {
			// render value of 'Depend on Foreign Key' property

			EngPropertyHolder depOnFKProp = new PropertyHolder(DEPEND_ON_FK);
			depOnFKProp.setDDLHolder(false);
			// The association is compared by its String.valueOf text.
			depOnFKProp.setLeftValue(sourceColumn != null ? String
					.valueOf(sourceColumn.getDependOnForeignKey()) : ""); //$NON-NLS-1$
			depOnFKProp
					.setRightValue(targetColumn != null ? String
							.valueOf(targetColumn.getDependOnForeignKey()) : ""); //$NON-NLS-1$

			if (isExcludedFromComparison(DEPEND_ON_FK)) {
				depOnFKProp.setExcluded(true);
			}
			else if (targetColumn != null && sourceColumn != null) {

				if (!depOnFKProp.getLeftValue().equals(
						depOnFKProp.getRightValue())) {
					depOnFKProp.setModified(true);
					depOnFKProp.setSelected(true);
					// The row becomes editable only when the values differ.
					depOnFKProp.setEditable(true);
				}
			}
			propertiesList.add(depOnFKProp);

			EngPropertyHolder ASFKMProp = new PropertyHolder(
					DEPEND_ON_FK_AS_MANDATORY);
			ASFKMProp.setDDLHolder(false);
			ASFKMProp
					.setLeftValue(sourceColumn != null ? String
							.valueOf(sourceColumn.isDependOnFK_AsMandatory())
							: ""); //$NON-NLS-1$
			ASFKMProp
					.setRightValue(targetColumn != null ? String
							.valueOf(targetColumn.isDependOnFK_AsMandatory())
							: ""); //$NON-NLS-1$

			if (isExcludedFromComparison(DEPEND_ON_FK_AS_MANDATORY)) {
				ASFKMProp.setExcluded(true);
			}
			else if (targetColumn != null && sourceColumn != null) {

				if (!ASFKMProp.getLeftValue().equals(ASFKMProp.getRightValue())) {
					ASFKMProp.setModified(true);
					ASFKMProp.setSelected(true);
					ASFKMProp.setEditable(true);
				}
			}
			propertiesList.add(ASFKMProp);
		}
	}

	/**
	 * @return the propertiesFilterList
	 */
	public static List getStaticPropertiesFilterList() {
		return propertiesFilterList;
	}

	/**
	 * @return the propertiesFilterList
	 */
	@Override
	public List getPropertiesFilterList() {
		return propertiesFilterList;
	}

	/**
	 * Copies the selected scope and 'Depend on FK' properties of the source
	 * column to the target column
	 */
	private void copyScopeFromColumnToColumn() {

		if (sourceColumn != null && targetColumn != null) {
			targetColumn.setTemporaryWriteable(true);
			for (EngPropertyHolder prop : (List<EngPropertyHolder>) propertiesList) {
				if (prop.isSelected()) {
					if (prop.getName().equals(SCOPE)) {
						// scope is set only if scope of source not null
						if (sourceColumn.getScope() != null) {
							MergingModels.setColumnScope(sourceColumn,
									targetColumn);
						} else
							targetColumn.setScopeId(null);
					} else if (prop.getName().equals(DEPEND_ON_FK)) {
						FKIndexAssociation fkAssoc = sourceColumn
								.getDependOnForeignKey();
						if (fkAssoc != null) {
							// The source association is mapped to its target counterpart through
							// objectsMap by object id. If no counterpart is found, the target
							// keeps its current association.
							FKIndexAssociation targetChildFKAssoc = (FKIndexAssociation) objectsMap
									.get(fkAssoc.getObjectID());
							if (targetChildFKAssoc != null)
								targetColumn
										.setDependOnForeignKey(targetChildFKAssoc);
						} else {
							// The source has no association, so both the target's association and
							// its id are cleared.
							targetColumn.setDependOnForeignKey(null);
							targetColumn.setDependOnForeignKeyID(""); //$NON-NLS-1$
						}
					} else if (prop.getName().equals(DEPEND_ON_FK_AS_MANDATORY)) {
						// copy source Depend on FK As Mandatory value to target
						targetColumn.setDependOnFK_AsMandatory(sourceColumn
								.isDependOnFK_AsMandatory());
					}
				}
			}
			targetColumn.setTemporaryWriteable(false);
		}
	}

	@Override
	public String getLeftName() {
		// Gives "container.column", for example "EMP.ID", or "" when the source column is absent.
		return sourceColumn != null ? sourceColumn.getContainerWithKeyObject()
				.getName() + "." + sourceColumn.getName() : ""; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public String getRightName() {
		return targetColumn != null ? targetColumn.getContainerWithKeyObject()
				.getName() + "." + targetColumn.getName() : ""; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected boolean hasToBeRename() {
		if (sourceColumn != null && targetColumn != null) {
			for (EngPropertyHolder prop : (List<EngPropertyHolder>) propertiesList) {
				// A selected data type change always counts as needing a rename, whatever the
				// parent class decides.
				if (prop.getName().equals(DATA_TYPE) && prop.isSelected()) {
					return true;
				}
			}
		}
		return super.hasToBeRename();
	}

	@Override
	protected boolean hasToBeDrop() {
		// A column that exists only in the target must be dropped.
		if (sourceColumn == null && targetColumn != null) {
			return true;
		}
		return super.hasToBeDrop();
	}

	/**
	 * @return the sourceColumnProxy
	 */
	public ColumnProxy getSourceColumnProxy() {
		return sourceColumnProxy;
	}

	/**
	 * @return the targetColumnProxy
	 */
	public ColumnProxy getTargetColumnProxy() {
		return targetColumnProxy;
	}

	/**
	 * @return true if both columns exist and their data type property is
	 *         modified
	 */
	public boolean isDataTypeChanged() {
		if (sourceColumn != null && targetColumn != null) {
			for (EngPropertyHolder prop : (List<EngPropertyHolder>) propertiesList) {
				// Checks the modified flag, not the selected one, so this is true even when the
				// data type row is deselected.
				if (prop.getName().equals(DATA_TYPE) && prop.isModified()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @return the tableShouldBeRecreated
	 */
	public boolean isTableShouldBeRecreated() {
		return tableShouldBeRecreated;
	}

	/**
	 * @param tableShouldBeRecreated
	 *            the tableShouldBeRecreated to set
	 */
	public void setTableShouldBeRecreated(boolean tableShouldBeRecreated) {
		this.tableShouldBeRecreated = tableShouldBeRecreated;
	}

	/**
	 * If data type change is selected on columns, is possible that the table in
	 * which the column is contained must be recreated
	 * 
	 * @return true if the table should be recreated and the column has to be
	 *         renamed
	 */
	public boolean isRecreateTable() {
		// True only when the recreate flag has been set from outside and hasToBeRename() also
		// holds.
		return isTableShouldBeRecreated() && hasToBeRename();
	}

}
