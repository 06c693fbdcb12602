package oracle.dbtools.crest.model.design.engineering;

import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;

/**
 * Reverse engineering: compares a relational subview with the logical subview engineered from it.
 */
public class TableSubviewEntitySubviewComparator extends EntitySubViewTableSubViewComparator {

	public TableSubviewEntitySubviewComparator(DesignPartViewPlaceHolder left, DesignPartViewPlaceHolder right) {
		super(left, right);
	}
}
