package oracle.dbtools.crest.model.design.engineering;

import java.util.List;

import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.relational.Table;

/**
 * Forward engineering: compares an entity with the table engineered from it and copies the
 * selected properties to the table. The table may be missing when it is still to be created.
 */
public class EntityTableComparator extends EngPropertiesComparator {

	public EntityTableComparator(Entity entity, Table table, List engPropertyList) {
		super(entity, table, engPropertyList);
		initPropertiesList();
	}

	protected void initPropertiesList() {
		initNameProperty();
		initCommentsAndNotes();
		addBeanProperty(SHORT_NAME_ABBR, "ShortName", "Abbreviation");
		addBeanProperty(TABLE_TYPE, "TypeID", "TypeID");
		addBeanProperty(SCOPE, "Scope", "Scope");
		addBeanProperty(MIN_VOLUMES, "MinVolumes", "MinVolumes");
		addBeanProperty(EXPECTED_VOLUMES, "ExpectedVolumes", "ExpectedVolumes");
		addBeanProperty(MAX_VOLUMES, "MaxVolumes", "MaxVolumes");
		addBeanProperty(GROWTH_PERCENT, "GrowthPercent", "GrowthPercent");
		addBeanProperty(GROWTH_TYPE, "GrowthType", "GrowthType");
		addBeanProperty(NORMAL_FORM, "NormalForm", "NormalForm");
		addBeanProperty(ADEQUATELY_NORMALIZED, "AdequatelyNormalized", "AdequatelyNormalized");
	}

	public void copySelectedProperties() {
		copyPropertiesFromLeftToRight();
	}
}
