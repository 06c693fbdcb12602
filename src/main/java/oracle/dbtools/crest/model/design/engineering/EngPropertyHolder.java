package oracle.dbtools.crest.model.design.engineering;

/**
 * One row of a property comparison: the property name with its value on the left (source) and
 * right (target) side, and the flags the comparison and the user set on it.
 */
public class EngPropertyHolder {

	private String name;
	private String leftValue = "";
	private String rightValue = "";
	private boolean modified = false;
	private boolean selected = false;
	private boolean excluded = false;
	private boolean ddlHolder = false;
	private boolean editable = true;
	private boolean filtered = false;

	public EngPropertyHolder(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getLeftValue() {
		return leftValue;
	}

	public void setLeftValue(String leftValue) {
		this.leftValue = leftValue;
	}

	public String getRightValue() {
		return rightValue;
	}

	public void setRightValue(String rightValue) {
		this.rightValue = rightValue;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isExcluded() {
		return excluded;
	}

	public void setExcluded(boolean excluded) {
		this.excluded = excluded;
	}

	/**
	 * A DDL holder is a property that changes the generated DDL.
	 */
	public boolean isDDLHolder() {
		return ddlHolder;
	}

	public void setDDLHolder(boolean ddlHolder) {
		this.ddlHolder = ddlHolder;
	}

	/**
	 * Whether the user may change the row's selection.
	 */
	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * A filtered row shows a difference that the compare options tell to leave alone.
	 */
	public boolean isFiltered() {
		return filtered;
	}

	public void setFiltered(boolean filtered) {
		this.filtered = filtered;
	}
}
