package oracle.dbtools.crest.model.design.engineering;

import java.util.List;

import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.relational.Column;

/**
 * Forward engineering: compares an attribute with the column engineered from it and copies the
 * selected properties to the column. The column may be missing when it is still to be created.
 */
public class AttributeColumnComparator extends EngCOPropertiesComparator {

	public AttributeColumnComparator(Attribute attribute, Column column, List engPropertyList) {
		super(attribute, column);
		setEngPropertyList(engPropertyList);
		initPropertiesList();
	}

	public void copySelectedProperties() {
		copyPropertiesFromLeftToRight();
	}
}
