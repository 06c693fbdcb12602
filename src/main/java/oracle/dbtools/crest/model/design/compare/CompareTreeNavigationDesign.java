package oracle.dbtools.crest.model.design.compare;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import oracle.dbtools.crest.model.design.engineering.EngineeringObjectSelection;

/**
 * The tree model of a compare tree (or of an impact analysis tree) built of
 * EngineeringObjectSelection nodes.
 */
public class CompareTreeNavigationDesign implements TreeModel {

	private EngineeringObjectSelection root;
	/**
	 * False for trees whose nodes make their children when expanded: a node not built yet is not
	 * a leaf.
	 */
	private boolean built;
	private List<TreeModelListener> listeners = new ArrayList<TreeModelListener>();

	public CompareTreeNavigationDesign(EngineeringObjectSelection root) {
		this(root, true);
	}

	/**
	 * @param built whether the nodes already hold all their children
	 */
	public CompareTreeNavigationDesign(EngineeringObjectSelection root, boolean built) {
		this.root = root;
		this.built = built;
	}

	public Object getRoot() {
		return root;
	}

	public Object getChild(Object parent, int index) {
		return ((EngineeringObjectSelection) parent).getChild(index);
	}

	public int getChildCount(Object parent) {
		return ((EngineeringObjectSelection) parent).getNumberOfChildren();
	}

	public boolean isLeaf(Object node) {
		EngineeringObjectSelection n = (EngineeringObjectSelection) node;
		if (!built && !n.isLoaded()) {
			return false;
		}
		return n.getNumberOfChildren() == 0;
	}

	public int getIndexOfChild(Object parent, Object child) {
		return ((EngineeringObjectSelection) parent).getIndexOfChild(child);
	}

	/**
	 * The node's value is not edited through the tree; a change of the node is reported to the
	 * listeners.
	 */
	public void valueForPathChanged(TreePath path, Object newValue) {
		TreeModelEvent e = new TreeModelEvent(this, path);
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).treeNodesChanged(e);
		}
	}

	public void addTreeModelListener(TreeModelListener l) {
		listeners.add(l);
	}

	public void removeTreeModelListener(TreeModelListener l) {
		listeners.remove(l);
	}

	/**
	 * Detaches the model from the trees that listen to it.
	 */
	public void unregisterAsListener() {
		listeners.clear();
	}
}
