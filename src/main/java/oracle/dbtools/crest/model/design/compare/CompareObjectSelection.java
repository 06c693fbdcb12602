package oracle.dbtools.crest.model.design.compare;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.engineering.EngineeringObjectSelection;

/**
 * A node of a compare tree. Its status tells whether the object is new (only in the source
 * model), deleted (only in the target model), modified or unchanged.
 */
public class CompareObjectSelection extends EngineeringObjectSelection {

	/**
	 * For a column: the expression that converts the old data when the table is recreated.
	 */
	private String dataTypeConversion = "";

	public CompareObjectSelection(String name) {
		super(name);
	}

	public CompareObjectSelection(ModelIDObject object) {
		super(object);
	}

	public CompareObjectSelection getCorrespondentNode() {
		return (CompareObjectSelection) super.getCorrespondentNode();
	}

	public PropertiesComparator getPropertiesComparator() {
		return (PropertiesComparator) super.getPropertiesComparator();
	}

	public String getChoosedPropertyValue(String propertyName) {
		PropertiesComparator comp = getPropertiesComparator();
		return comp != null ? comp.getChoosedPropertyValue(propertyName) : "";
	}

	/**
	 * The value the property has after the merge.
	 */
	public String getMergedProperty(String propertyName) {
		return getChoosedPropertyValue(propertyName);
	}

	public String getDataTypeConversion() {
		return dataTypeConversion;
	}

	public void setDataTypeConversion(String dataTypeConversion) {
		this.dataTypeConversion = dataTypeConversion;
	}

	/**
	 * The nodes in the folder at the given index below this node (for a table: 0 columns, 1
	 * indexes, 2 primary and unique keys ...); empty when there is no such folder.
	 */
	public List getChildObjects(int folderIndex) {
		List folders = getChildObjects();
		if (folderIndex < folders.size()) {
			return ((EngineeringObjectSelection) folders.get(folderIndex)).getChildObjects();
		}
		return new ArrayList();
	}

	/**
	 * Marks the objects of this node and the nodes below to be merged or not, as the nodes are
	 * selected.
	 */
	protected void applySelection(ModelIDObject obj, boolean selected) {
		obj.setShouldMerge(selected);
	}

	/**
	 * Whether the target object has to be dropped and created again.
	 */
	public boolean canBeRename() {
		PropertiesComparator comp = getPropertiesComparator();
		return comp != null && comp.hasToBeRename();
	}

	/**
	 * Whether renaming the target object is all that is needed.
	 */
	public boolean canBeRenameOnly() {
		PropertiesComparator comp = getPropertiesComparator();
		return comp != null && comp.hasToBeRenameOnly();
	}

	/**
	 * Sets the status without looking at the nodes below.
	 */
	public void presetStatus(int status) {
		setStatus(status);
	}

	public boolean isModified() {
		return getStatus() == STATE_MODIFIED;
	}

	/**
	 * The object exists in the source model only, so it is created.
	 */
	public boolean canBeCreate() {
		return getStatus() == STATE_NEW;
	}

	/**
	 * The object exists in the target model only, so it is dropped.
	 */
	public boolean canBeDrop() {
		PropertiesComparator comp = getPropertiesComparator();
		return getStatus() == STATE_DELETED || (comp != null && comp.hasToBeDrop());
	}

	/**
	 * True when some node below is new, deleted or modified.
	 */
	public boolean hasChildsWithChangeStatus() {
		for (int i = 0; i < getNumberOfChildren(); i++) {
			CompareObjectSelection child = (CompareObjectSelection) getChild(i);
			if (child.getStatus() != STATE_UNCHANGED || child.hasChildsWithChangeStatus()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A modified node with no selected property row any more becomes unchanged.
	 */
	public void resetModifiedStatus() {
		PropertiesComparator comp = getPropertiesComparator();
		if (getStatus() == STATE_MODIFIED && comp != null && !comp.isDirty()) {
			setStatus(STATE_UNCHANGED);
		}
	}

	/**
	 * The node below this one (among all, also those a filter hides) that holds the object, or
	 * null.
	 */
	public CompareObjectSelection getChild(ModelIDObject object) {
		List children = getChildObjects();
		for (int i = 0; i < children.size(); i++) {
			CompareObjectSelection child = (CompareObjectSelection) children.get(i);
			if (child.getObject() == object) {
				return child;
			}
		}
		return null;
	}

	/**
	 * The table node above this one, or null.
	 */
	public CompareObjectSelection getTableNode() {
		for (EngineeringObjectSelection node = getParent(); node != null; node = node.getParent()) {
			if (node instanceof TableSelection) {
				return (CompareObjectSelection) node;
			}
		}
		return null;
	}
}
