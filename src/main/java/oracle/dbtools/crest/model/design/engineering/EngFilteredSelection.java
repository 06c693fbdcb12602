package oracle.dbtools.crest.model.design.engineering;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder node that shows only the children the filter lets through: those whose status it
 * accepts, or that have such a node below them.
 */
public class EngFilteredSelection extends EngineeringObjectSelection {

	private EngFilter filter;

	public EngFilteredSelection(String name) {
		super(name);
	}

	public EngFilter getFilter() {
		return filter;
	}

	public void setFilter(EngFilter filter) {
		this.filter = filter;
	}

	private List visibleChildren() {
		return filterChildren(super.getChildObjects(), filter);
	}

	/**
	 * The nodes of the list that the filter lets through.
	 */
	public static List filterChildren(List all, EngFilter filter) {
		if (filter == null || filter.isNoFilter()) {
			return all;
		}
		List visible = new ArrayList();
		for (int i = 0; i < all.size(); i++) {
			EngineeringObjectSelection child = (EngineeringObjectSelection) all.get(i);
			if (accepts(child, filter)) {
				visible.add(child);
			}
		}
		return visible;
	}

	private static boolean accepts(EngineeringObjectSelection node, EngFilter filter) {
		if (filter.accept(node.getStatus())) {
			return true;
		}
		List children = node.getChildObjects();
		for (int i = 0; i < children.size(); i++) {
			if (accepts((EngineeringObjectSelection) children.get(i), filter)) {
				return true;
			}
		}
		return false;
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
