/*
 * Compares a pair of storage objects, a source on the left and a target on the right, and records
 * each compared property as an entry in the inherited propertiesList. The entries cover name,
 * comment, RDBMS comment and notes. Subclasses call initNameProperty and initCommentsAndNotes
 * while building that list, mark entries excluded, modified or selected, and later call
 * copyPropertiesFromLeftToRight to push the selected values onto the target. A null side means the
 * object exists on only one side of the comparison.
 */
package oracle.dbtools.crest.model.design.compare.storage;

import java.util.List;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.PropertyHolder;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.storage.StorageObject;

public abstract class StoragePropertiesComparator extends PropertiesComparator {

	//Left & Right Storage Object to compare
	private StorageObject left_so;
	private StorageObject right_so;

	public StoragePropertiesComparator(DesignObject leftobject,
			DesignObject rightobject) {
		super(leftobject, rightobject);
	}

	public StoragePropertiesComparator(StorageObject leftsobject,
			StorageObject rightsobject) {
		// The superclass receives nulls, so all storage-specific comparisons in this class go
		// through left_so and right_so instead.
		super(null, null);
		this.left_so = leftsobject;
		this.right_so = rightsobject;
	}

	public abstract void copySelectedProperties();

	public String getLeftName() {
		String name = "";
		if (left_so != null)
			name = left_so.getName();
		return name;
	}

	public String getRightName() {
		String name = "";
		if (right_so != null)
			name = right_so.getName();
		return name;
	}

	/**
	 * Example: with caseSensitive false, "SEQ1" against "seq1" leaves the entry unmodified, while
	 * "SEQ1" against "SEQ2" marks it modified and selected. Selected entries are what the copy
	 * step later applies.
	 */
	protected void initNameProperty() {
		EngPropertyHolder eph = new PropertyHolder(NAME);
		eph.setLeftValue((left_so != null) ? left_so.getName() : "");
		eph.setRightValue((right_so != null) ? right_so.getName() : "");

		// Exclusion wins over comparison, so an excluded entry is never marked modified here even
		// if the values differ.
		if (isExcludedFromComparison(NAME)) {
			eph.setExcluded(true);
		} else if (left_so != null && right_so != null) {
			if (caseSensitive) {
				if (!left_so.getName().equals(right_so.getName())) {
					eph.setModified(true);
					eph.setSelected(true);
				}
			} else {
				if (!left_so.getName().equalsIgnoreCase(right_so.getName())) {
					eph.setModified(true);
					eph.setSelected(true);
				}
			}
		}
		propertiesList.add(eph);
	}

	/**
	 * Adds three entries in a fixed order: COMMENT, COMMENT_IN_RDBMS, NOTES. Unlike the name, each
	 * is compared with exact, case-sensitive equals.
	 */
	protected void initCommentsAndNotes() {
		EngPropertyHolder ephc = new PropertyHolder(COMMENT);
		ephc.setLeftValue((left_so != null) ? left_so.getComment() : "");
		ephc.setRightValue((right_so != null) ? right_so.getComment() : "");
		if (isExcludedFromComparison(COMMENT)) {
			ephc.setExcluded(true);
		} else if (left_so != null && right_so != null) {
			if (!left_so.getComment().equals(right_so.getComment())) {
				ephc.setModified(true);
				ephc.setSelected(true);
			}
		}
		propertiesList.add(ephc);

		ephc = new PropertyHolder(COMMENT_IN_RDBMS);
		ephc.setLeftValue((left_so != null) ? left_so.getCommentInRDBMS() : "");
		ephc.setRightValue((right_so != null) ? right_so.getCommentInRDBMS()
				: "");
		if (isExcludedFromComparison(COMMENT_IN_RDBMS)) {
			ephc.setExcluded(true);
		} else if (left_so != null && right_so != null) {
			if (!left_so.getCommentInRDBMS()
					.equals(right_so.getCommentInRDBMS())) {
				ephc.setModified(true);
				ephc.setSelected(true);
			}
		}
		propertiesList.add(ephc);

		ephc = new PropertyHolder(NOTES);
		ephc.setLeftValue((left_so != null) ? left_so.getNotes() : "");
		ephc.setRightValue((right_so != null) ? right_so.getNotes() : "");
		if (isExcludedFromComparison(NOTES)) {
			ephc.setExcluded(true);
		} else if (left_so != null && right_so != null) {
			if (!left_so.getNotes().equals(right_so.getNotes())) {
				ephc.setModified(true);
				ephc.setSelected(true);
			}
		}
		propertiesList.add(ephc);
	}

	/**
	 * Only entries whose user selection is still set are copied. Entries with other names are
	 * ignored here and left to the subclass copy methods.
	 */
	protected void copyPropertiesFromLeftToRight() {
		if (left_so != null && right_so != null) {
			for (EngPropertyHolder ephc : (List<EngPropertyHolder>) propertiesList) {
				if (ephc.isSelected()) {
					if (ephc.getName().equals(NAME)) {
						right_so.setName(left_so.getName());
					} else if (ephc.getName().equals(COMMENT)) {
						right_so.setComment(left_so.getComment());
					} else if (ephc.getName().equals(COMMENT_IN_RDBMS)) {
						right_so.setCommentInRDBMS(left_so.getCommentInRDBMS());
					} else if (ephc.getName().equals(NOTES)) {
						right_so.setNotes(left_so.getNotes());
					}
				}
			}
			// The target's dirty flag follows the comparator's isDirty result, computed after all
			// selected values are written.
			right_so.setDirty(isDirty());
		}
	}

	/**
	 * Example: IDs "A" and "B" give "AB". With only one side present, that side's ID is returned.
	 * With neither side, the literal text "null" is returned.
	 */
	public String getID() {
		if (left_so != null && right_so != null)
			return left_so.getObjectID() + right_so.getObjectID();
		else if (left_so != null)
			return left_so.getObjectID();
		else if (right_so != null)
			return right_so.getObjectID();
		return "null";
	}

	protected boolean hasToBeRename() {
		return false;
	}

	/**
	 * True only when the object exists on the target side but not on the source side.
	 */
	protected boolean hasToBeDrop() {
		if(left_so == null && right_so != null)
				return true;
		return false;
	}
	
	public void setDroped(boolean drop){
		isDroped = drop;
	}

	public boolean isDroped(){
		return isDroped;
	}
}
