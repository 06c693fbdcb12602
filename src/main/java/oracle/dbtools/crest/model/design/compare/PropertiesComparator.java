package oracle.dbtools.crest.model.design.compare;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.engineering.EngPropertiesComparator;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.options.Settings;

/**
 * Compares an object of the source (left) model with its counterpart in the target (right) model.
 * Besides the property rows it keeps the storage property rows and the compare tree node of the
 * left object.
 */
public abstract class PropertiesComparator extends EngPropertiesComparator {

	/**
	 * Compare only the properties that change the DDL.
	 */
	public static boolean DDL_ONLY = false;

	/**
	 * Shown as the right value when a list of references no longer matches.
	 */
	public static final String CHANGED = "Changed";

	/**
	 * From the compare options: whether the schema and the columns order take part.
	 */
	protected boolean useSchema = true;
	protected boolean useColumnsOrder = false;

	protected List storagePropertiesList = new ArrayList();
	protected boolean storagePropertiesListActive = false;
	protected boolean isDroped = false;

	private CompareObjectSelection leftSelectionObject;

	public PropertiesComparator(DesignObject left, DesignObject right) {
		super(left, right);
		if (ApplicationView.getInstance() != null) {
			Settings settings = ApplicationView.getInstance().getSettings();
			useSchema = settings.isUseSchemaPropertyInCompare();
			useColumnsOrder = settings.isUseColumnsOrderPropertyInCompare();
			caseSensitive = settings.isCaseSensitiveNamesInCompare();
		}
	}

	@Override
	protected EngPropertyHolder createPropertyHolder(String name) {
		return new PropertyHolder(name);
	}

	/**
	 * Fills the storage property rows; comparators of objects with storage properties do.
	 */
	protected void initStoragePropertiesList() {
	}

	public List getStoragePropertiesList() {
		return storagePropertiesList;
	}

	/**
	 * True when this comparator filled storage property rows.
	 */
	public boolean isStoragePropertiesListActive() {
		return storagePropertiesListActive;
	}

	/**
	 * The value the property has after the merge: for a changed row the left value when it is
	 * selected, else the right one; for an unchanged row (equal values, or an object that exists
	 * on one side only) the value that is there. "" when there is no such row.
	 */
	public String getChoosedPropertyValue(String propertyName) {
		EngPropertyHolder holder = getPropertyHolderByName(propertyName);
		if (holder == null) {
			for (int i = 0; i < storagePropertiesList.size(); i++) {
				EngPropertyHolder h = (EngPropertyHolder) storagePropertiesList.get(i);
				if (h.getName().equals(propertyName)) {
					holder = h;
					break;
				}
			}
		}
		if (holder == null) {
			return "";
		}
		if (holder.isModified()) {
			return holder.isSelected() ? holder.getLeftValue() : holder.getRightValue();
		}
		String right = holder.getRightValue();
		return right != null && right.length() > 0 ? right : holder.getLeftValue();
	}

	public CompareObjectSelection getLeftSelectionObject() {
		return leftSelectionObject;
	}

	public void setLeftSelectionObject(CompareObjectSelection leftSelectionObject) {
		this.leftSelectionObject = leftSelectionObject;
	}

	/**
	 * Whether the target object has to be dropped and created again; subclasses decide.
	 */
	protected boolean hasToBeRename() {
		return false;
	}

	/**
	 * Whether a rename alone brings the target in line.
	 */
	protected boolean hasToBeRenameOnly() {
		return false;
	}

	protected boolean hasToBeDrop() {
		return false;
	}
}
