package oracle.dbtools.crest.exports.ddl;

/**
 * A database error number the step-wise (advanced) script lets pass: when a statement fails with
 * a selected error number, the script goes on with the next step.
 */
public class DDLException {

	private int number;
	private String description;
	private boolean selected = true;

	public DDLException(int number, String description) {
		this.number = number;
		this.description = description;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
