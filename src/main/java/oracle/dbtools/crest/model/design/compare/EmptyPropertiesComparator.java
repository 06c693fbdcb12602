package oracle.dbtools.crest.model.design.compare;

import oracle.dbtools.crest.model.design.DesignObject;

/**
 * The comparator of a folder node: it has no property rows.
 */
public class EmptyPropertiesComparator extends PropertiesComparator {

	public EmptyPropertiesComparator(DesignObject left, DesignObject right) {
		super(left, right);
	}

	/**
	 * There is nothing to copy.
	 */
	public void copySelectedProperties() {
	}
}
