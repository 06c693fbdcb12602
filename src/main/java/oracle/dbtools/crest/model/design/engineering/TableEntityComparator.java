package oracle.dbtools.crest.model.design.engineering;

import java.util.List;

import oracle.dbtools.crest.model.TypeSubstitution;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.relational.Table;

/**
 * Reverse engineering: compares a table with the entity engineered from it and copies the selected
 * properties to the entity. The type substitution row is applied by the reverse engineering
 * itself.
 */
public class TableEntityComparator extends EngPropertiesComparator {

	public TableEntityComparator(Table table, Entity entity, List engPropertyList) {
		super(table, entity, engPropertyList);
		initPropertiesList();
	}

	protected void initPropertiesList() {
		initNameProperty();
		initCommentsAndNotes();
		addBeanProperty(SHORT_NAME_ABBR, "Abbreviation", "ShortName");
		addBeanProperty(TABLE_TYPE, "TypeID", "TypeID");
		addBeanProperty(TEMP_TABLE_SCOPE, "Scope", "Scope");
		addBeanProperty(MIN_VOLUMES, "MinVolumes", "MinVolumes");
		addBeanProperty(EXPECTED_VOLUMES, "ExpectedVolumes", "ExpectedVolumes");
		addBeanProperty(MAX_VOLUMES, "MaxVolumes", "MaxVolumes");
		addBeanProperty(GROWTH_PERCENT, "GrowthPercent", "GrowthPercent");
		addBeanProperty(GROWTH_TYPE, "GrowthType", "GrowthType");
		addBeanProperty(NORMAL_FORM, "NormalForm", "NormalForm");
		addBeanProperty(ADEQUATELY_NORMALIZED, "AdequatelyNormalized", "AdequatelyNormalized");
		Table table = (Table) getLeftObject();
		Entity entity = (Entity) getRightObject();
		addStringProperty(ENT_TABLE_TYPE_SUBSTITUTION,
				table != null ? substitutionParent(table.getTypeSubstitution()) : null,
				entity != null ? substitutionParent(entity.getTypeSubstitution()) : null);
	}

	/**
	 * The name of the supertype the object is substituted for, or "".
	 */
	private static String substitutionParent(TypeSubstitution ts) {
		return ts != null && ts.getParentContainerObject() != null ? ts.getParentContainerObject().getName() : "";
	}

	public void copySelectedProperties() {
		copyPropertiesFromLeftToRight();
	}
}
