package oracle.dbtools.crest.model.design.engineering;

import oracle.dbtools.crest.model.design.DesignObject;

/**
 * The comparator of a folder node of an engineering tree: it has no property rows.
 */
public class EngEmptyPropertiesComparator extends EngPropertiesComparator {

	public EngEmptyPropertiesComparator(DesignObject left, DesignObject right) {
		super(left, right);
	}

	/**
	 * There is nothing to copy.
	 */
	public void copySelectedProperties() {
	}
}
