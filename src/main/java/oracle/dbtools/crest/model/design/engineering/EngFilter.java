package oracle.dbtools.crest.model.design.engineering;

import java.util.HashSet;
import java.util.Set;

import oracle.dbtools.crest.model.ModelIdObjectSelection;

/**
 * Which nodes of an engineering or compare tree are shown, by their status. With NO_FILTER (or
 * nothing added) every node is shown.
 */
public class EngFilter {

	public static final int NO_FILTER = -1;
	public static final int STATE_NEW_FILTER = ModelIdObjectSelection.STATE_NEW;
	public static final int STATE_DELETED_FILTER = ModelIdObjectSelection.STATE_DELETED;
	public static final int STATE_MODIFIED_FILTER = ModelIdObjectSelection.STATE_MODIFIED;

	private Set<Integer> filters = new HashSet<Integer>();

	public void addFilter(int filter) {
		filters.add(filter);
	}

	public boolean isNoFilter() {
		return filters.isEmpty() || filters.contains(NO_FILTER);
	}

	/**
	 * True when a node with this status is shown.
	 */
	public boolean accept(int status) {
		return isNoFilter() || filters.contains(status);
	}
}
