/*
 * A compare tree folder whose child lookups by index, child count and index of a child all work on
 * the children the status filter lets through, so a tree model built on it shows only those nodes.
 */
package oracle.dbtools.crest.model.design.compare;

import java.util.List;

import oracle.dbtools.crest.model.design.engineering.EngFilteredSelection;
import oracle.dbtools.crest.model.design.engineering.EngineeringObjectSelection;

/**
 * A folder of a compare tree that shows only the children the status filter lets through.
 */
public class FilteredSelection extends CompareObjectSelection {

	private Filter filter;

	public FilteredSelection(String name) {
		super(name);
	}

	public void setFilter(Filter filter) {
		this.filter = filter;
	}

	/**
	 * Filtered anew on each call, so an index from getChild or getIndexOfChild holds only until
	 * the filter or the children change.
	 */
	private List visibleChildren() {
		return EngFilteredSelection.filterChildren(super.getChildObjects(), filter);
	}

	public EngineeringObjectSelection getChild(int index) {
		return (EngineeringObjectSelection) visibleChildren().get(index);
	}

	public int getNumberOfChildren() {
		return visibleChildren().size();
	}

	public int getIndexOfChild(Object child) {
		return visibleChildren().indexOf(child);
	}
}
