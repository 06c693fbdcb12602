package oracle.dbtools.crest.model.design.compare.ddl;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;

/**
 * A node of the trees that compare two relational models for the ALTER DDL.
 */
public class CompareRelationalModels extends CompareObjectSelection {

	public CompareRelationalModels(String name) {
		super(name);
	}

	public CompareRelationalModels(ModelIDObject object) {
		super(object);
	}
}
