package oracle.dbtools.crest.model.design.engineering;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;

/**
 * A node of an engineering tree: an object (or a named folder) on one side, the node of its
 * counterpart on the other side, its state and the comparator of their properties.
 */
public class EngineeringObjectSelection extends ModelIdObjectSelection {

	public static final String NEW_TABLE = "New table";
	public static final String NEW_RELATION = "New relation";

	private ModelIDObject object;
	private String name;
	private EngineeringObjectSelection correspondentNode;
	private EngPropertiesComparator propertiesComparator;
	private int status = STATE_UNCHANGED;
	private boolean editable = true;
	private Icon icon;
	private Class elementDescriptor;
	private XtdMapping mapping;
	private XtdMapping parentMapping;

	/**
	 * A folder node with the given name.
	 */
	public EngineeringObjectSelection(String name) {
		super(null);
		this.name = name;
	}

	public EngineeringObjectSelection(ModelIDObject object) {
		super(object);
		this.object = object;
		this.name = object != null ? null : "";
	}

	public EngineeringObjectSelection(ModelIDObject object, XtdMapping mapping) {
		this(object);
		this.mapping = mapping;
	}

	/**
	 * @param parentMapping the mapping of the object that owns this one
	 */
	public EngineeringObjectSelection(ModelIDObject object, XtdMapping mapping, XtdMapping parentMapping) {
		this(object, mapping);
		this.parentMapping = parentMapping;
	}

	public ModelIDObject getObject() {
		return object;
	}

	/**
	 * Puts another object in this node; the node then shows that object's name unless a name is
	 * set.
	 */
	public void setObject(ModelIDObject object) {
		this.object = object;
	}

	/**
	 * The node's name, or its object's name when none is set.
	 */
	public String getName() {
		if (name == null && object != null) {
			return object.getName();
		}
		return name;
	}

	public boolean setName(String name) {
		this.name = name;
		return true;
	}

	public void addChild(EngineeringObjectSelection child) {
		child.setParent(this);
		add(child);
	}

	public void removeChild(EngineeringObjectSelection child) {
		getChildren().remove(child);
		child.setParent(null);
	}

	/**
	 * The nodes from the root down to this one.
	 */
	public Object[] getPath() {
		List path = new ArrayList();
		for (EngineeringObjectSelection node = this; node != null; node = node.getParent()) {
			path.add(0, node);
		}
		return path.toArray();
	}

	/**
	 * Marks the objects of this node and the nodes below to be engineered or not, as the nodes
	 * are selected.
	 */
	public void applySelectionToEngineering() {
		if (object != null) {
			applySelection(object, isSelected());
		}
		for (int i = 0; i < getChildren().size(); i++) {
			((EngineeringObjectSelection) getChildren().get(i)).applySelectionToEngineering();
		}
	}

	protected void applySelection(ModelIDObject obj, boolean selected) {
		obj.setShouldEngineer(selected);
	}

	public EngineeringObjectSelection getChild(int index) {
		return (EngineeringObjectSelection) getChildren().get(index);
	}

	public List getChildObjects() {
		return getChildren();
	}

	public int getIndexOfChild(Object child) {
		return getChildren().indexOf(child);
	}

	public boolean isLeaf() {
		return getChildren().isEmpty();
	}

	public EngineeringObjectSelection getParent() {
		return (EngineeringObjectSelection) super.getParent();
	}

	public EngineeringObjectSelection getCorrespondentNode() {
		return correspondentNode;
	}

	public void setCorrespondentNode(EngineeringObjectSelection correspondentNode) {
		this.correspondentNode = correspondentNode;
	}

	public EngPropertiesComparator getPropertiesComparator() {
		return propertiesComparator;
	}

	public void setPropertiesComparator(EngPropertiesComparator propertiesComparator) {
		this.propertiesComparator = propertiesComparator;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public Icon getIcon() {
		return icon;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	/**
	 * The class of the objects this node (a folder) holds.
	 */
	public Class getElementDescriptor() {
		return elementDescriptor;
	}

	public void setElementDescriptor(Class elementDescriptor) {
		this.elementDescriptor = elementDescriptor;
	}

	public XtdMapping getMapping() {
		return mapping;
	}

	public XtdMapping getParentMapping() {
		return parentMapping;
	}

	public String toString() {
		String n = getName();
		return n == null ? "" : n;
	}
}
