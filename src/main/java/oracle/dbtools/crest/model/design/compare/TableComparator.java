/*
 * Builds a side-by-side comparison of two relational tables, and optionally their storage proxies,
 * for a model compare, then copies the differences the user selected from the source table onto
 * the target. Each constructor fills propertiesList with one PropertyHolder per table property,
 * fills the storage list through a storage template comparator, and then syncs the storage filter
 * list, so that order must be kept. Each holder carries a left and right value and is flagged
 * excluded, or modified and selected, and copySelectedProperties later reads those flags back.
 * Column order is judged from the compare-tree selection nodes when a left selection object
 * exists, otherwise by walking both tables' elements by position.
 */
package oracle.dbtools.crest.model.design.compare;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.compare.storage.oracle.StorageTemplateComparator;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;

/**
 * Either table may be null, which stands for an object present on only one side; every property
 * builder and copy step checks for that before reading values.
 */
public class TableComparator extends PropertiesComparator {
	
	private final Table sourceTable;
	private final Table targetTable;
	/**
	 * Proxies are set only by the four-argument constructor; while both are null no schema
	 * property is built and the storage comparator gets null segments and tablespaces.
	 */
	private TableProxy sourceTableProxy;
	private TableProxy targetTableProxy;
	
	/**
	 * Both filter lists are static, so every TableComparator reads and rewrites the same two
	 * lists, and a filter choice made for one table applies to all of them.
	 */
	protected static List propertiesFilterList;
	protected static List storagePropertiesFilterList;
	
	static {
		propertiesFilterList = new ArrayList<PropertyFilter>();
		storagePropertiesFilterList = new ArrayList<PropertyFilter>();
	}
	
	public static String OBJECT_TYPE_NAME = Messages.getString("CompareModelsDialog.Property");

	/**
	 * The fields are assigned after super(source, target) and before the init calls, because each
	 * init method reads sourceTable and targetTable; the storage filter sync must follow
	 * initStoragePropertiesList since it compares its size against storagePropertiesList.
	 */
	public TableComparator(Table source, Table target) {
		super(source, target);
		sourceTable = source;
		targetTable = target;
		initPropertiesList();
		initStoragePropertiesList();
		initPropertiesFilterList();
		initStoragePropertiesFilterList();
	}

	/**
	 * The proxies are assigned before initPropertiesList so that the schema property is built and
	 * the Oracle segment and tablespace reach the storage comparison.
	 */
	public TableComparator(Table source, Table target, TableProxy sourceProxy, TableProxy targetProxy ) {
		super(source, target);
		sourceTable = source;
		targetTable = target;
		sourceTableProxy = sourceProxy;
		targetTableProxy = targetProxy;
		initPropertiesList();
		initStoragePropertiesList();
		initPropertiesFilterList();
		initStoragePropertiesFilterList();
	}
	
	/** Copy the selected properties - the generic ones first,
	 *  then the table specific ones.
	 */
	@Override
	public void copySelectedProperties() {
		// The table-specific copy runs second, so for any property both steps handle, the value it
		// writes is the one the target keeps.
		copyPropertiesFromLeftToRight();
		copyPropertiesFromTableToTable();
	}

	@Override
	protected void initPropertiesList() {
		// Properties are appended in a fixed order: name, schema (only when a proxy exists),
		// comments and notes, the design-only group, structured type, spatial, columns order, then
		// the script group.
		initNameProperty();
		// schema property for table proxy 
		if ( sourceTableProxy != null || targetTableProxy != null ) {
			initSchemaProperty();
		}
		initCommentsAndNotes();
		if ( !DDL_ONLY ) {
			// Pattern used by most properties below: a missing table shows "", exclusion wins over
			// everything, and a property is marked modified and preselected only when both tables
			// exist and the values differ by case-sensitive equals, so a one-sided table never
			// marks these as modified.
			EngPropertyHolder property = new PropertyHolder( ABBREVIATION );
			property.setLeftValue(sourceTable != null ? sourceTable.getAbbreviation() : "");
			property.setRightValue(targetTable != null ? targetTable.getAbbreviation() : ""); 			
			if ( isExcludedFromComparison(ABBREVIATION)) {
				property.setExcluded(true);
			} else if (sourceTable != null && targetTable != null 
					&& !sourceTable.getAbbreviation().equals(targetTable.getAbbreviation())) {
				property.setModified(true);
				property.setSelected(true);
			}
			propertiesList.add( property );
			
			property = new PropertyHolder( TEMP_TABLE_SCOPE );
			property.setLeftValue(sourceTable != null ? sourceTable.getScope() : "");
			property.setRightValue(targetTable != null ? targetTable.getScope() : ""); 			
			if ( isExcludedFromComparison(TEMP_TABLE_SCOPE)) {
				property.setExcluded(true);
			} else if (sourceTable != null && targetTable != null 
					&& !sourceTable.getScope().equals(targetTable.getScope())) {
				property.setModified(true);
				property.setSelected(true);
			}
			propertiesList.add( property );

			property = new PropertyHolder( TABLE_TYPE );
			// The table type is displayed as the classification name looked up in each table's own
			// design settings, but the modified check below compares the raw type IDs.
			String sourcetmp = sourceTable != null ? sourceTable.getDesign().getDLSettings().getClassificationTypeNameByID(sourceTable.getTypeID()) : "";
			String targettmp = targetTable != null ? targetTable.getDesign().getDLSettings().getClassificationTypeNameByID(targetTable.getTypeID()) : "";
			property.setLeftValue(sourcetmp);
			property.setRightValue(targettmp); 			
			if ( isExcludedFromComparison(TABLE_TYPE)) {
				property.setExcluded(true);
			} else if (sourceTable != null && targetTable != null 
					&& !sourceTable.getTypeID().equals(targetTable.getTypeID())) {
				property.setModified(true);
				property.setSelected(true);
			}
			propertiesList.add( property );
		}
		
		// property is based on structured type
		EngPropertyHolder property = new PropertyHolder( STRUCTURED_TYPE );
		// sourcetmp and targettmp stay null when the table or its structured type is absent; both
		// present are compared ignoring case, otherwise the reference check flags the case where
		// exactly one side has a type, e.g. source based on ADDR_T and target on none gives
		// modified, while both null gives no change.
		String sourcetmp = null, targettmp = null;
		
		if ( sourceTable != null && sourceTable.getBasedOnStructuredType() != null ) {
			sourcetmp = sourceTable.getBasedOnStructuredType().getName();
			property.setLeftValue(sourcetmp);
		} else {
			property.setLeftValue("");
		}
		
		if ( targetTable != null && targetTable.getBasedOnStructuredType() != null ) {
			targettmp = targetTable.getBasedOnStructuredType().getName();
			property.setRightValue(targettmp);
		} else {
			property.setRightValue("");
		}
		if ( isExcludedFromComparison(STRUCTURED_TYPE)) {
			property.setExcluded(true);
		} else if (sourcetmp != null && targettmp != null) {
			if ( !sourcetmp.equalsIgnoreCase(targettmp)) {
				property.setModified(true);
				property.setSelected(true);
			}
		} else if ( sourcetmp != targettmp ) {
			property.setModified(true);
			property.setSelected(true);
		}
		propertiesList.add( property );
		
		property = new PropertyHolder( SPATIAL_TABLE );
		// Spatial is the one property in this group marked as a DDL holder; its booleans are shown
		// as "true"/"false" text but compared as booleans.
		property.setDDLHolder(true);
		property.setLeftValue(sourceTable != null ? String.valueOf(sourceTable.isSpatialTable()) : "");
		property.setRightValue(targetTable != null ? String.valueOf(targetTable.isSpatialTable()) : ""); 			
		if ( isExcludedFromComparison(SPATIAL_TABLE)) {
			property.setExcluded(true);
		} else if (sourceTable != null && targetTable != null 
				&& ( sourceTable.isSpatialTable() != targetTable.isSpatialTable())) {
			property.setModified(true);
			property.setSelected(true);
		}
		propertiesList.add( property );

		if ( !DDL_ONLY ) {
			// Volume, growth and normalization values are design-only and are skipped entirely
			// when DDL_ONLY is set.
			property = new PropertyHolder( MIN_VOLUMES );
			property.setLeftValue(sourceTable != null ? sourceTable.getMinVolumes() : "");
			property.setRightValue(targetTable != null ? targetTable.getMinVolumes() : ""); 			
			if ( isExcludedFromComparison(MIN_VOLUMES)) {
				property.setExcluded(true);
			} else if (sourceTable != null && targetTable != null 
					&& !sourceTable.getMinVolumes().equals(targetTable.getMinVolumes())) {
				property.setModified(true);
				property.setSelected(true);
			}
			propertiesList.add( property );

			property = new PropertyHolder( EXPECTED_VOLUMES );
			property.setLeftValue(sourceTable != null ? sourceTable.getExpectedVolumes() : "");
			property.setRightValue(targetTable != null ? targetTable.getExpectedVolumes() : ""); 			
			if ( isExcludedFromComparison(EXPECTED_VOLUMES)) {
				property.setExcluded(true);
			} else if (sourceTable != null && targetTable != null 
					&& !sourceTable.getExpectedVolumes().equals(targetTable.getExpectedVolumes())) {
				property.setModified(true);
				property.setSelected(true);
			}
			propertiesList.add( property );

			property = new PropertyHolder( MAX_VOLUMES );
			property.setLeftValue(sourceTable != null ? sourceTable.getMaxVolumes() : "");
			property.setRightValue(targetTable != null ? targetTable.getMaxVolumes() : ""); 			
			if ( isExcludedFromComparison(MAX_VOLUMES)) {
				property.setExcluded(true);
			} else if (sourceTable != null && targetTable != null 
					&& !sourceTable.getMaxVolumes().equals(targetTable.getMaxVolumes())) {
				property.setModified(true);
				property.setSelected(true);
			}
			propertiesList.add( property );

			property = new PropertyHolder( GROWTH_PERCENT );
			property.setLeftValue(sourceTable != null ? sourceTable.getGrowthPercent() : "");
			property.setRightValue(targetTable != null ? targetTable.getGrowthPercent() : ""); 			
			if ( isExcludedFromComparison(GROWTH_PERCENT)) {
				property.setExcluded(true);
			} else if (sourceTable != null && targetTable != null 
					&& !sourceTable.getGrowthPercent().equals(targetTable.getGrowthPercent())) {
				property.setModified(true);
				property.setSelected(true);
			}
			propertiesList.add( property );

			property = new PropertyHolder( GROWTH_TYPE );
			property.setLeftValue(sourceTable != null ? sourceTable.getGrowthType() : "");
			property.setRightValue(targetTable != null ? targetTable.getGrowthType() : ""); 			
			if ( isExcludedFromComparison(GROWTH_TYPE)) {
				property.setExcluded(true);
			} else if (sourceTable != null && targetTable != null 
					&& !sourceTable.getGrowthType().equals(targetTable.getGrowthType())) {
				property.setModified(true);
				property.setSelected(true);
			}
			propertiesList.add( property );

			property = new PropertyHolder( NORMAL_FORM );
			property.setLeftValue(sourceTable != null ? sourceTable.getNormalForm() : "");
			property.setRightValue(targetTable != null ? targetTable.getNormalForm() : ""); 			
			if ( isExcludedFromComparison(NORMAL_FORM)) {
				property.setExcluded(true);
			} else if (sourceTable != null && targetTable != null 
					&& !sourceTable.getNormalForm().equals(targetTable.getNormalForm())) {
				property.setModified(true);
				property.setSelected(true);
			}
			propertiesList.add( property );

			property = new PropertyHolder( ADEQUATELY_NORMALIZED );
			property.setLeftValue(sourceTable != null ? sourceTable.getAdequatelyNormalized() : "");
			property.setRightValue(targetTable != null ? targetTable.getAdequatelyNormalized() : ""); 			
			if ( isExcludedFromComparison(ADEQUATELY_NORMALIZED)) {
				property.setExcluded(true);
			} else if (sourceTable != null && targetTable != null 
					&& !sourceTable.getAdequatelyNormalized().equals(targetTable.getAdequatelyNormalized())) {
				property.setModified(true);
				property.setSelected(true);
			}
			propertiesList.add( property );
		}

		property = new PropertyHolder( COLUMNS_ORDER );
		// The display values are column names joined with "; " in table order, e.g. "ID; NAME;
		// CREATED".
		property.setLeftValue(sourceTable != null ? getElementsToString(sourceTable) : "");
		property.setRightValue(targetTable != null ? getElementsToString(targetTable) : ""); 			
		if ( isExcludedFromComparison(COLUMNS_ORDER)) {
			property.setExcluded(true);
		} else {
			// for model part the comparison is done in comparison tree model
			if ( !equalColumnsOrderNew(sourceTable, targetTable) ) {
				property.setSelected(true);
				property.setModified(true);
			}
			// With column order not in use the difference stays marked modified but is never
			// preselected for copying.
			if ( !useColumnsOrder ) {
				property.setSelected(false);
			}
		}
		propertiesList.add( property );

		if ( !DDL_ONLY ) {
			property = new PropertyHolder( INCLUDE_SCRIPTS );
			// Script properties are explicitly not DDL holders; the include flag is a boolean
			// compared with != while the script texts use equals.
			property.setDDLHolder(false);
			property.setLeftValue(sourceTable != null ? String.valueOf(sourceTable.getShouldGenerateScript())  : "");
			property.setRightValue(targetTable != null ? String.valueOf(targetTable.getShouldGenerateScript()) : ""); 			
			if ( isExcludedFromComparison(INCLUDE_SCRIPTS)) {
				property.setExcluded(true);
			} else if (sourceTable != null && targetTable != null 
					&& ( sourceTable.getShouldGenerateScript() != targetTable.getShouldGenerateScript())) {
				property.setModified(true);
				property.setSelected(true);
			}
			propertiesList.add( property );

			property = new PropertyHolder( BEFORE_DROP_SCRIPT );
			property.setDDLHolder(false);
			property.setLeftValue(sourceTable != null ? sourceTable.getBeforeDrop() : "");
			property.setRightValue(targetTable != null ? targetTable.getBeforeDrop() : ""); 			
			if ( isExcludedFromComparison(BEFORE_DROP_SCRIPT)) {
				property.setExcluded(true);
			} else if (sourceTable != null && targetTable != null 
					&& !sourceTable.getBeforeDrop().equals(targetTable.getBeforeDrop())) {
				property.setModified(true);
				property.setSelected(true);
			}
			propertiesList.add( property );

			property = new PropertyHolder( BEFORE_CREATE_SCRIPT );
			property.setDDLHolder(false);
			property.setLeftValue(sourceTable != null ? sourceTable.getBeforeCreate() : "");
			property.setRightValue(targetTable != null ? targetTable.getBeforeCreate() : ""); 			
			if ( isExcludedFromComparison(BEFORE_CREATE_SCRIPT)) {
				property.setExcluded(true);
			} else if (sourceTable != null && targetTable != null 
					&& !sourceTable.getBeforeCreate().equals(targetTable.getBeforeCreate())) {
				property.setModified(true);
				property.setSelected(true);
			}
			propertiesList.add( property );

			property = new PropertyHolder( AFTER_CREATE_SCRIPT );
			property.setDDLHolder(false);
			property.setLeftValue(sourceTable != null ? sourceTable.getAfterCreate() : "");
			property.setRightValue(targetTable != null ? targetTable.getAfterCreate() : ""); 			
			if ( isExcludedFromComparison(AFTER_CREATE_SCRIPT)) {
				property.setExcluded(true);
			} else if (sourceTable != null && targetTable != null 
					&& !sourceTable.getAfterCreate().equals(targetTable.getAfterCreate())) {
				property.setModified(true);
				property.setSelected(true);
			}
			propertiesList.add( property );
			
			property = new PropertyHolder( END_OF_SCRIPT );
			property.setDDLHolder(false);
			property.setLeftValue(sourceTable != null ? sourceTable.getEndOfScript() : "");
			property.setRightValue(targetTable != null ? targetTable.getEndOfScript() : ""); 			
			if ( isExcludedFromComparison(END_OF_SCRIPT)) {
				property.setExcluded(true);
			} else if (sourceTable != null && targetTable != null 
					&& !sourceTable.getEndOfScript().equals(targetTable.getEndOfScript())) {
				property.setModified(true);
				property.setSelected(true);
			}
			propertiesList.add( property );
		}
	}

	@Override
	protected void initStoragePropertiesList() {
		// Only Oracle table proxies supply a segment and tablespace; any other proxy type, or
		// none, passes nulls to the template comparator.
		SegmentOracle sourcetmp = null, targettmp = null;
		TableSpaceOracle sourceTableSpace = null, targetTableSpace= null;
		if ( sourceTableProxy != null && sourceTableProxy instanceof TableProxyOracle ) {
			sourcetmp = ((TableProxyOracle)sourceTableProxy).getSegment();
			sourceTableSpace = ((TableProxyOracle)sourceTableProxy).getTableSpace();
		}
		if ( targetTableProxy != null && targetTableProxy instanceof TableProxyOracle ) {
			targettmp = ((TableProxyOracle)targetTableProxy).getSegment();
			targetTableSpace = ((TableProxyOracle)targetTableProxy).getTableSpace();
		}

		StorageTemplateComparator templateComparator = new StorageTemplateComparator(sourcetmp, targettmp, sourceTableSpace,targetTableSpace);
		// The template comparator appends the storage properties to storagePropertiesList,
		// consulting the shared static storage filter list while doing so.
		templateComparator.loadStoragePropertiesList(storagePropertiesList, storagePropertiesFilterList);
		
		storagePropertiesListActive= true;
	}

	/**
	 * These accessors hand back the shared static list itself, so any change a caller makes to it
	 * is seen by every comparator.
	 */
	public static List getStaticPropertiesFilterList() {
		return propertiesFilterList;
	}

	@Override
	public List getPropertiesFilterList() {
		return propertiesFilterList;
	}
	
	public static List getStaticStoragePropertiesFilterList() {
		return storagePropertiesFilterList;
	}

	public List getStoragePropertiesFilterList() {
		return storagePropertiesFilterList;
	}

	protected void initStoragePropertiesFilterList() {
		// The filter list is rebuilt only when its size differs from the current storage property
		// list; e.g. three saved filters against five storage properties triggers a rebuild, while
		// an equal count leaves it as is.
		if ( getStoragePropertiesFilterList().size() != storagePropertiesList.size() ) {
			// Previous selections are saved by property name before clearing, so a filter that
			// reappears keeps its selected flag and a new name keeps the PropertyFilter default.
			Map<String, Boolean> tmpSelectionsMap = new TreeMap<String, Boolean>();
			for (int i = 0; i < getStoragePropertiesFilterList().size(); i++) {
				PropertyFilter filter = (PropertyFilter) getStoragePropertiesFilterList().get(i);
				tmpSelectionsMap.put(filter.getName(), filter.isSelected());
			}
			getStoragePropertiesFilterList().clear();
			
			for (int i = 0; i < storagePropertiesList.size(); i++) {
				EngPropertyHolder tmpPropertyHolder = (EngPropertyHolder) storagePropertiesList.get(i);
				PropertyFilter tmpPropertyFilter = new PropertyFilter( tmpPropertyHolder.getName() );
				if ( tmpSelectionsMap.containsKey(tmpPropertyFilter.getName()) ) {
					tmpPropertyFilter.setSelected( tmpSelectionsMap.get(tmpPropertyFilter.getName()) );
				}
				getStoragePropertiesFilterList().add(tmpPropertyFilter);
			}
		}
	}

	private void copyPropertiesFromTableToTable() {
		// Nothing is copied unless both tables exist; each selected property is dispatched by
		// name, and names with no branch here, such as NAME or COLUMNS_ORDER, are left untouched
		// by this method.
		if ( sourceTable != null &&  targetTable != null ) {
			// copy the properties from list
			for (EngPropertyHolder property : (List<EngPropertyHolder>) propertiesList) {
				if ( property.isSelected() ) {
					if ( property.getName().equals(TEMP_TABLE_SCOPE) ) {
						targetTable.setScope( sourceTable.getScope() );
					} else if ( property.getName().equals(ABBREVIATION) ) {
						targetTable.setAbbreviation( sourceTable.getAbbreviation() );
					} else if (property.getName().equals(TABLE_TYPE)) {
						targetTable.setTypeID( sourceTable.getTypeID() );
					} else if (property.getName().equals(STRUCTURED_TYPE)) {
						// The target receives the source's structured type object itself, not one
						// looked up in the target's design.
						targetTable.setBasedOnStructuredType( sourceTable.getBasedOnStructuredType() );
					} else if (property.getName().equals(SPATIAL_TABLE)) { 
						targetTable.setSpatialTable( sourceTable.isSpatialTable() );
					} else if (property.getName().equals(MIN_VOLUMES)) {
						targetTable.setMinVolumes(sourceTable.getMinVolumes());
					} else if (property.getName().equals(EXPECTED_VOLUMES)) {
						targetTable.setExpectedVolumes(sourceTable.getExpectedVolumes());
					} else if (property.getName().equals(MAX_VOLUMES)) {
						targetTable.setMaxVolumes(sourceTable.getMaxVolumes());
					} else if (property.getName().equals(GROWTH_PERCENT)) {
						targetTable.setGrowthPercent(sourceTable.getGrowthPercent());
					} else if (property.getName().equals(GROWTH_TYPE)) {
						targetTable.setGrowthType(sourceTable.getGrowthType());
					} else if (property.getName().equals(NORMAL_FORM)) {
						targetTable.setNormalForm(sourceTable.getNormalForm());
					} else if (property.getName().equals(ADEQUATELY_NORMALIZED)) {
						targetTable.setAdequatelyNormalized(sourceTable.getAdequatelyNormalized());
					} else if (property.getName().equals(SCHEMA) ) {
						// the user schema is copied only when both table proxies are present
						if ( sourceTableProxy != null && targetTableProxy != null && sourceTableProxy.getUserSchema() != null ) {
							// The user schema is copied by name, and only when the source proxy
							// actually has one.
							targetTableProxy.setUserSchema( sourceTableProxy.getUserSchema().getName() );
						}
						if ( sourceTable != null && targetTable != null ) {
							setSchemaObject(sourceTable, targetTable);
						}
				        
					} else if (property.getName().equals(INCLUDE_SCRIPTS)) {
						targetTable.setShouldGenerateScript(sourceTable.getShouldGenerateScript());
					} else if (property.getName().equals(BEFORE_DROP_SCRIPT)) {
						targetTable.setBeforeDrop(sourceTable.getBeforeDrop());
					} else if (property.getName().equals(BEFORE_CREATE_SCRIPT)) {
						targetTable.setBeforeCreate(sourceTable.getBeforeCreate());
					} else if (property.getName().equals(AFTER_CREATE_SCRIPT)) {
						targetTable.setAfterCreate(sourceTable.getAfterCreate());
					} else if (property.getName().equals(END_OF_SCRIPT)) {
						targetTable.setEndOfScript(sourceTable.getEndOfScript());
					}
				}
			}
		}		
	}

	private void setSchemaObject(Table sourse, Table target) {
		// Nothing changes when the source has no schema object; otherwise the match is looked up
		// in the target's design, first by the source's object ID and then by its name.
		SchemaObject so = sourse.getSchemaObject();
		if (so != null) {
			RelationalDesign design = (RelationalDesign) target.getDesignPart();
			SchemaObject newSo = (SchemaObject) design.getSchemaObjectSet().getObjectByID(so.getObjectID());

			if (newSo == null) {
				newSo = (SchemaObject) design.getSchemaObjectSet().getByName(so.getName());
			}
			// When neither lookup finds a schema object in the target design, the target keeps the
			// one it already had.
			if (newSo != null) {
				target.setSchemaObject(newSo);
			}

		}
	}
	
	@Override
	public String getLeftName() {
		// The localized pattern receives the table name as its argument; a missing table yields an
		// empty label.
		return sourceTable != null  ? MessageFormat.format(Messages.getString("TableComparator.SourceTableL"), sourceTable.getName()) : ""; //$NON-NLS-1$
	}

	@Override
	public String getRightName() {
		return targetTable != null ? MessageFormat.format(Messages.getString("TableComparator.TargetTable"), targetTable.getName()) : ""; //$NON-NLS-1$
	}

	private String getElementsToString(Table table) {
		// Joins element names with "; " in element order, e.g. elements ID and NAME give "ID;
		// NAME"; a table with no elements gives "".
		StringBuffer buffer = new StringBuffer();
		boolean addStmt = true;
		List el = Arrays.asList(table.getElements());
		for (Iterator iterator = el.iterator(); iterator.hasNext();) {
			ContainedObject containedObject = (ContainedObject) iterator.next();
			if (addStmt) {
				buffer.append(containedObject.getName());
				addStmt = false;
			} else {
				buffer.append("; ").append(containedObject.getName());
			}
		}
		return buffer.toString();
	}
	
	/**
	 * Compares columns position by position and returns false at the first pair that cannot be
	 * matched; it returns true when sourceTable or target is null.
	 */
	private boolean equalColumnOrder( Table source, Table target ) {
		if ( sourceTable != null &&  target != null ) {
			// check columns order
			ContainedObject[] elements_1 = source.getElements();
			ContainedObject[] elements_2 = target.getElements();
			for (int i = 0; i < elements_1.length; i++) {
				// Once the index passes the end of the target's elements, the remaining source
				// columns are treated as a rename and the result is true; extra columns in a
				// longer target are never examined.
				if ( i > elements_2.length-1 ) {
					// the other shorter source has more columns means rename
					return true;
				}
				Column column_1 = ((Column)elements_1[i]);
				Column column_2 = ((Column)elements_2[i]);
				// A pair matches when the target column was imported from the source column, when
				// the names are equal, or when the data types print the same and the target's name
				// does not exist in the source table, e.g. NAME against FULL_NAME, both with the
				// same type, counts as a rename.
				if ( column_2.getImportedId() != null && column_1.getObjectID().equals(column_2.getImportedId()) ) {
					// the columns are same
				} else if ( column_2.getName().equals(column_1.getName()) ) {
					// the columns have the same name
				} else if ( column_2.getDataType().toString().equals(column_1.getDataType().toString())
						  && column_1.getContainer().getElementByName(column_2.getName()) == null ) {
					// the column is same but is renamed
				} else {
					return false;
				}
			}
			return true;
		} else {		
			return true;
		}
	}
	
	/**
	 * With a compare tree, order counts as changed when a new column sits before any unchanged
	 * one, or when an unchanged or modified node at position j maps to a column whose index is not
	 * j; e.g. nodes [ID, NEW_COL (new), NAME] give false because NEW_COL is followed by unchanged
	 * NAME.
	 */
	private boolean equalColumnsOrderNew( Table source, Table target ) {
		if ( getLeftSelectionObject() != null ) {
			CompareObjectSelection[] columnNodes = getColumnNodes(getLeftSelectionObject());
			for (int j = 0; j < columnNodes.length; j++) {
				CompareObjectSelection node = columnNodes[j];
				if ( node.getStatus() == ModelIdObjectSelection.STATE_NEW ) {
					if ( isBeforeUnchangedColumn(j, columnNodes) ) {
						return false;
					}
				} else if ( node.getStatus() == ModelIdObjectSelection.STATE_UNCHANGED 
						 || node.getStatus() == ModelIdObjectSelection.STATE_MODIFIED  ) {
					// The correspondent node's column index is compared with the position j in the
					// filtered node list, so deleted columns and unselected new ones, already
					// removed, do not shift positions.
					Column col_1 = ((Column) node.getCorrespondentNode().getObject());
					if ( col_1 != null ) {
						if ( j != col_1.getIndex() ) {
							return false;								
						}
					}
				}
			}
			return true;
		} else {		
			// Without a compare tree, the element-by-element positional comparison decides
			// instead.
			return equalColumnOrder(source, target);			
		}
	}

	/**
	 * The first child of the selection is taken as the column group; deleted nodes are dropped and
	 * new nodes are kept only when selected, e.g. [A unchanged, B deleted, C new unselected, D new
	 * selected] yields [A, D].
	 */
	private CompareObjectSelection[] getColumnNodes( CompareObjectSelection selection ) {
		List<CompareObjectSelection> list = new ArrayList<CompareObjectSelection>();
		CompareObjectSelection colGroup = (CompareObjectSelection) selection.getChild(0);
		int childCount = colGroup.getNumberOfChildren();
		for (int i = 0; i < childCount; i++) {
			CompareObjectSelection colSel = (CompareObjectSelection) colGroup.getChild(i);
			if ( colSel.getStatus() != ModelIdObjectSelection.STATE_DELETED ) {
				if ( colSel.isSelected() && colSel.getStatus() == ModelIdObjectSelection.STATE_NEW  ) {
					list.add( colSel );
				} else if ( colSel.getStatus() != ModelIdObjectSelection.STATE_NEW ) {
					list.add( colSel );
				}
			}
		}
		return list.toArray(new CompareObjectSelection[0]);
	}

	/**
	 * Looks only after actualJ and only for unchanged nodes, so a new column followed just by new
	 * or modified nodes counts as appended at the end.
	 */
	private boolean isBeforeUnchangedColumn(int actualJ, CompareObjectSelection[] actualColumnSelColumns) {
		for (int i = actualJ+1; i < actualColumnSelColumns.length; i++) {
			CompareObjectSelection colSel = actualColumnSelColumns[i];
			if ( colSel.getStatus() == ModelIdObjectSelection.STATE_UNCHANGED ) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected boolean hasToBeRename() {
		// rename if the table type or schema is selected,
		// or the columns order is different and columns order is used
		if ( sourceTable != null && targetTable != null ) {
			// A rename is needed when a selected property is the table type or schema; the
			// column-order clause sits inside the same test, so it takes effect only while at
			// least one property is selected and is recomputed for each one.
			for (EngPropertyHolder property : (List<EngPropertyHolder>) propertiesList) {
				if ( property.isSelected() && (property.getName().equals(TABLE_TYPE) || property.getName().equals(SCHEMA) || (useColumnsOrder && !equalColumnsOrderNew(sourceTable, targetTable)))) {
					return true;
				}
			}
		}
		return super.hasToBeRename();
	}

	@Override
	protected boolean hasToBeRenameOnly() {
		// A plain rename applies only when no full rename is required, both tables exist and the
		// NAME property is selected.
		if ( !hasToBeRename() && sourceTable != null && targetTable != null ) {
			for (EngPropertyHolder property : (List<EngPropertyHolder>) propertiesList) {
				if ( property.isSelected() && property.getName().equals(NAME) ) {
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	protected boolean hasToBeDrop() {
		// A table that exists only in the target is always reported for drop, before the inherited
		// rules are consulted.
		if ( sourceTable == null && targetTable != null ) {
			return true;
		}
		return super.hasToBeDrop();
	}	

	/** 
	 *   Add schema property 
	 */
	protected void initSchemaProperty(){
		// Each side takes its proxy's schema implementation name, falling back to the table's
		// schema object name when that is empty or there is no proxy.
		EngPropertyHolder property = new PropertyHolder( SCHEMA );
		String sourceSchema = "";
		if ( sourceTableProxy != null  ) {
			sourceSchema = sourceTableProxy.getSchemaImplementationName(); 
		}
		if ( "".equals(sourceSchema) && sourceTable != null ) {
			if ( sourceTable.getSchemaObject() != null ) {
				sourceSchema = sourceTable.getSchemaObject().getName();
			}
		}
		String targetSchema = "";
		if ( targetTableProxy != null  ) {
			targetSchema = targetTableProxy.getSchemaImplementationName(); 
		}
		if ( "".equals(targetSchema) && targetTable != null ) {
			if ( targetTable.getSchemaObject() != null ) {
				targetSchema = targetTable.getSchemaObject().getName();
			}
		}
		
		property.setLeftValue( sourceSchema );
		property.setRightValue( targetSchema ); 
		
		// caseSensitive chooses the comparison, e.g. "HR" against "hr" is a difference only when
		// it is set; a difference is preselected when useSchema is set, otherwise it is only
		// marked filtered.
		if ( isExcludedFromComparison(SCHEMA)) {
			property.setExcluded(true);
		} else if ( caseSensitive ) {
			if ( !property.getLeftValue().equals( property.getRightValue() ) ) {
				property.setModified( true );
				if ( useSchema ) {
					property.setSelected( true );
				} else {
					property.setFiltered( true );
				}
			}
		} else {
			if ( !property.getLeftValue().equalsIgnoreCase( property.getRightValue() ) ) {
				property.setModified( true );
				if ( useSchema ) {
					property.setSelected( true );
				} else {
					property.setFiltered( true );
				}
			}				
		}
		this.propertiesList.add( property );		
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
	 * Recomputes the COLUMNS_ORDER property once the compare tree exists; the left value then
	 * lists the filtered column nodes, showing the order with selected new columns included.
	 */
	public void presetColumnsOrder() {
		EngPropertyHolder columnOrderProperty = getPropertyHolderByName(COLUMNS_ORDER);
		if ( columnOrderProperty != null ) {
			if ( getLeftSelectionObject() != null ){
				columnOrderProperty.setRightValue( targetTable != null ? getElementsToString(targetTable) : "" );
				CompareObjectSelection[] columnNodes = getColumnNodes(getLeftSelectionObject());
				columnOrderProperty.setLeftValue( sourceTable != null ? getElementsToString(columnNodes) : "" );
				// With a selection object the flags are set or cleared both ways, so a
				// recalculation can undo an earlier difference.
				if ( !equalColumnsOrderNew(sourceTable, targetTable) ) {
					columnOrderProperty.setSelected(true);
					columnOrderProperty.setModified(true);
				} else {
					columnOrderProperty.setSelected(false);
					columnOrderProperty.setModified(false);
				}
			} else {
				columnOrderProperty.setLeftValue( sourceTable != null ? getElementsToString(sourceTable) : "" );
				
				columnOrderProperty.setRightValue( targetTable != null ? getElementsToString(targetTable) : "" );
				// Without a selection object this branch only ever sets the flags and never clears
				// them.
				if ( !equalColumnsOrderNew(sourceTable, targetTable) ) {
					columnOrderProperty.setSelected(true);
					columnOrderProperty.setModified(true);
				}
			}
			// Applied last, so a disabled column-order option deselects the property whatever the
			// branches above decided.
			if ( !useColumnsOrder ) {
				columnOrderProperty.setSelected(false);
			}
		}
	}
	
	/**
	 * Same "; " joining as the table overload, but over the objects held by the given selection
	 * nodes, in node order.
	 */
	private String getElementsToString(CompareObjectSelection[] children) {
		StringBuffer buffer = new StringBuffer();
		boolean addStmt = true;
		for (int i = 0; i < children.length; i++) {
			ContainedObject containedObject = (ContainedObject) children[i].getObject();
			if (addStmt) {
				buffer.append(containedObject.getName());
				addStmt = false;
			} else {
				buffer.append("; ").append(containedObject.getName());
			}
		}
		return buffer.toString();
	}
}
