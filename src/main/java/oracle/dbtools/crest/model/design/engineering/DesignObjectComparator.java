package oracle.dbtools.crest.model.design.engineering;

import java.util.List;

import oracle.dbtools.crest.model.design.DesignObject;

/**
 * Compares the name, comments and notes of two engineered objects of different kinds, such as a
 * relation and the table or foreign key that implements it, and copies the selected ones.
 */
public class DesignObjectComparator extends EngPropertiesComparator {

	public DesignObjectComparator(DesignObject left, DesignObject right, List engPropertyList) {
		super(left, right, engPropertyList);
		initPropertiesList();
	}

	protected void initPropertiesList() {
		initNameProperty();
		initCommentsAndNotes();
	}

	public void copySelectedProperties() {
		copyPropertiesFromLeftToRight();
	}
}
