package oracle.dbtools.crest.model.design.engineering;

import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;

/**
 * Forward engineering: compares a logical subview with the relational subview engineered from it.
 * A selected name is given to the relational subview.
 */
public class EntitySubViewTableSubViewComparator extends EngPropertiesComparator {

	public EntitySubViewTableSubViewComparator(DesignPartViewPlaceHolder left, DesignPartViewPlaceHolder right) {
		super(left, right);
		initPropertiesList();
	}

	protected void initPropertiesList() {
		initNameProperty();
	}

	public void copySelectedProperties() {
		DesignPartViewPlaceHolder left = (DesignPartViewPlaceHolder) getLeftObject();
		DesignPartViewPlaceHolder right = (DesignPartViewPlaceHolder) getRightObject();
		EngPropertyHolder name = getPropertyHolderByName(NAME);
		if (left != null && right != null && name != null && name.isSelected() && right.getDesignPartView() != null) {
			right.getDesignPartView().setName(left.getName());
			right.setDirty(true);
		}
	}
}
