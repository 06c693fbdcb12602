package oracle.dbtools.crest.model.design.engineering;

import java.util.List;

import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.relational.Column;

/**
 * Reverse engineering: compares a column with the attribute engineered from it and copies the
 * selected properties to the attribute. The attribute may be missing when it is still to be
 * created.
 */
public class ColumnAttributeComparator extends EngCOPropertiesComparator {

	public ColumnAttributeComparator(Column column, Attribute attribute, List engPropertyList) {
		super(column, attribute);
		setEngPropertyList(engPropertyList);
		initPropertiesList();
	}

	public void copySelectedProperties() {
		copyPropertiesFromLeftToRight();
	}
}
