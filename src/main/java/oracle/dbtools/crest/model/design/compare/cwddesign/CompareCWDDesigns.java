package oracle.dbtools.crest.model.design.compare.cwddesign;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;

/**
 * A node of the trees that compare two designs before they are merged.
 */
public class CompareCWDDesigns extends CompareObjectSelection {

	public CompareCWDDesigns(String name) {
		super(name);
	}

	public CompareCWDDesigns(ModelIDObject object) {
		super(object);
	}
}
