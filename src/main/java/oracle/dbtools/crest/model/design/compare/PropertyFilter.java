package oracle.dbtools.crest.model.design.compare;

/**
 * A property name with a flag telling whether the property takes part in the comparison.
 */
public class PropertyFilter {

	private String name;
	private boolean selected = true;

	public PropertyFilter(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
