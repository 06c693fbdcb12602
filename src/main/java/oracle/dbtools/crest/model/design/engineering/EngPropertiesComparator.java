/*
 * Builds a side-by-side comparison of two design objects as a list of EngPropertyHolder rows and
 * copies the rows the user selected from the left object to the right one. A subclass constructor
 * sets the engineering choices and then calls the init methods, which add fixed rows (name,
 * comments, notes), bean rows read by reflection and rows for dynamic properties. Each row is
 * first checked against the engineering choices, or, when there are none, against a per-class
 * PropertyFilter list shared by all instances of that class. Rows whose values differ are marked
 * modified and preselected. copyPropertiesFromLeftToRight then writes each selected row through a
 * fixed setter, a reflected bean setter or the dynamic property map, chosen by the row name.
 */
package oracle.dbtools.crest.model.design.engineering;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.PropertyNames;
import oracle.dbtools.crest.model.design.compare.PropertyFilter;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;

/**
 * Compares two design objects property by property. Subclasses fill propertiesList with one
 * EngPropertyHolder per property; the selected rows are then copied from the left (source) object
 * to the right (target) one.
 */
public abstract class EngPropertiesComparator implements PropertyNames {

	/**
	 * These texts are the row names themselves: lookups, engineering choices and filters all match
	 * them by exact string, so changing a text changes which choice or filter applies to the row.
	 */
	public static final String ABBREVIATION = "Abbreviation";
	public static final String ADEQUATELY_NORMALIZED = "Adequately Normalized";
	public static final String AFTER_CREATE_SCRIPT = "After Create Script";
	public static final String BEFORE_CREATE_SCRIPT = "Before Create Script";
	public static final String BEFORE_DROP_SCRIPT = "Before Drop Script";
	public static final String BODY = "Body";
	public static final String CACHE = "Cache";
	public static final String CHECK_CONSTRAINT = "Check Constraint";
	public static final String CHECK_CONSTRAINT_NAME = "Check Constraint Name";
	public static final String COLUMNS = "Columns";
	public static final String COLUMNS_ORDER = "Columns Order";
	public static final String COLUMN_ASSOCIATION = "Column Association";
	public static final String COMMENT = "Comment";
	public static final String COMMENT_IN_RDBMS = "Comment in RDBMS";
	public static final String COMPUTED = "Computed";
	public static final String CYCLE = "Cycle";
	public static final String DATA_TYPE = "Data Type";
	public static final String DATA_TYPE_KIND = "Data Type Kind";
	public static final String DEFAULT_VALUE = "Default Value";
	public static final String DEPEND_ON_FK = "Depend on FK";
	public static final String DEPEND_ON_FK_AS_MANDATORY = "Depend on FK as Mandatory";
	public static final String DISCRIMINATOR_COLUMN = "Discriminator Column";
	public static final String DISCRIMINATOR_VALUE = "Discriminator Value";
	public static final String DOMINANT_ROLE = "Dominant Role";
	public static final String END_OF_SCRIPT = "End of Script";
	public static final String ENT_TABLE_TYPE_SUBSTITUTION = "Table Type Substitution";
	public static final String EXPECTED_VOLUMES = "Expected Volumes";
	public static final String FOREIGN_KEYS = "Foreign Keys";
	public static final String FORMULA_DESC = "Formula";
	public static final String GEN_CHECK_CONSTRAINT_IN_DDL = "Generate Check Constraint in DDL";
	public static final String GROWTH_PERCENT = "Growth Percent";
	public static final String GROWTH_TYPE = "Growth Type";
	public static final String HAVING_PROPERTY = "Having";
	public static final String IDENTIFYING = "Identifying";
	public static final String IMPLEMENTS_TABLE = "Implements Table";
	public static final String INCLUDE_SCRIPTS = "Include Scripts";
	public static final String INCREMENT_BY = "Increment By";
	public static final String INDEX_FUNCTION_EXPRESSION = "Function Expression";
	public static final String INDEX_STATUS = "Index Status";
	public static final String IN_ARC = "In Arc";
	public static final String LOVC = "List of Values";
	public static final String LOV_CONSTRAINT = "List of Values Constraint";
	public static final String MAX_VALUE = "Max Value";
	public static final String MAX_VOLUMES = "Max Volumes";
	public static final String MIN_VALUE = "Min Value";
	public static final String MIN_VOLUMES = "Min Volumes";
	public static final String NAME_ON_SOURCE = "Name On Source";
	public static final String NAME_ON_TARGET = "Name On Target";
	public static final String NAME_TRANSLATION = "Name Translation";
	public static final String NATIVE_DATA_TYPE = "Native Data Type";
	public static final String NNC_NAME = "Not Null Constraint Name";
	public static final String NOCACHE = "No Cache";
	public static final String NORMAL_FORM = "Normal Form";
	public static final String NOTES = "Notes";
	public static final String NOTE_TEXT = "Note Text";
	public static final String ON_PREBUILT_TABLE = "On Prebuilt Table";
	public static final String ORDER = "Order";
	public static final String PRIMARY_KEY = "Primary Key";
	public static final String RANGE_CONSTRAINT = "Range Constraint";
	public static final String RELATIONSHIPS = "Relationships";
	public static final String RULE = "Rule";
	public static final String SCHEMA = "Schema";
	public static final String SCOPE = "Scope";
	public static final String SC_FREE_LISTS = "Freelists";
	public static final String SC_FREE_LISTS_GRPS = "Freelist Groups";
	public static final String SC_INITIAL_EXTENT = "Initial Extent";
	public static final String SC_MAX_EXTENTS = "Max Extents";
	public static final String SC_MIN_EXTENTS = "Min Extents";
	public static final String SC_NEXT_EXTENT = "Next Extent";
	public static final String SC_PCT_INCREASE = "PCT Increase";
	public static final String SESSION = "Session";
	public static final String SHORT_NAME_ABBR = "Short Name";
	public static final String SOURCE_KEY = "Source Key";
	public static final String SOURCE_OPTIONAL = "Source Optional";
	public static final String SOURCE_TO_TARGET_CARDINALITY = "Source To Target Cardinality";
	public static final String SOURCE_TRANSFERABLE = "Source Transferable";
	public static final String SOURCE_TYPE = "Source Type";
	public static final String SPATIAL_TABLE = "Spatial Table";
	public static final String START_WITH = "Start With";
	public static final String STRUCTURED_TYPE = "Structured Type";
	public static final String TABLESPACE = "Tablespace";
	public static final String TABLE_TYPE = "Table Type";
	public static final String TARGET_KEY = "Target Key";
	public static final String TARGET_OPTIONAL = "Target Optional";
	public static final String TARGET_TO_SOURCE_CARDINALITY = "Target To Source Cardinality";
	public static final String TARGET_TRANSFERABLE = "Target Transferable";
	public static final String TEMP_TABLE_SCOPE = "Temp Table Scope";
	public static final String TRANSFERABLE = "Transferable";
	public static final String TYPE_SUBSTITUTION = "Type Substitution";
	public static final String USER_DEFINED_DQL = "User Defined Query";
	public static final String USER_NAME = "User Name";
	public static final String USES_DEFUALT_VALUE = "Uses Default Value";
	public static final String USE_DOMAIN_CONSTRAINT = "Use Domain Constraint";
	public static final String USE_SURROGATE_KEY = "Use Surrogate Key";
	public static final String WHERE_PROPERTY = "Where";
	/**
	 * Compare names case-sensitively.
	 */
	protected boolean caseSensitive = false;

	/**
	 * Rows stay in the order the init methods added them; initPropertiesFilterList compares them
	 * with the filter list position by position.
	 */
	protected List propertiesList = new ArrayList();

	private DesignObject leftObject;
	private DesignObject rightObject;
	private boolean readOnly = false;
	/**
	 * The names of the rows that stand for dynamic (user-defined) properties.
	 */
	private Set<String> dynamicProperties = new TreeSet<String>();
	/**
	 * Row name -> the bean property read on the left object and written on the right one.
	 */
	private Map<String, String[]> beanProperties = new HashMap<String, String[]>();
	/**
	 * The design's engineering choices for this kind of pair (EngPropertyHolder rows); a property
	 * whose choice is not selected is left out. Null outside engineering.
	 */
	private List engPropertyList;

	/**
	 * Property filters shared by all comparators of a class that does not keep its own list.
	 */
	private static Map<Class, List> filterLists = new HashMap<Class, List>();

	/**
	 * No rows are built here: the subclass must set the engineering choices before it calls
	 * initPropertiesList, because every row reads them when it is added.
	 */
	public EngPropertiesComparator(DesignObject left, DesignObject right) {
		this.leftObject = left;
		this.rightObject = right;
	}

	/**
	 * @param engPropertyList the design's engineering choices for this kind of pair
	 */
	public EngPropertiesComparator(DesignObject left, DesignObject right, List engPropertyList) {
		this(left, right);
		this.engPropertyList = engPropertyList;
	}

	/**
	 * Must be called before any init method, or the rows are checked against the class filter list
	 * instead.
	 */
	protected void setEngPropertyList(List engPropertyList) {
		this.engPropertyList = engPropertyList;
	}

	public DesignObject getLeftObject() {
		return leftObject;
	}

	public DesignObject getRightObject() {
		return rightObject;
	}

	/**
	 * The design of the compared objects: the left one's, or the right one's when the left is
	 * missing.
	 */
	public Design getDesign() {
		if (leftObject != null) {
			return leftObject.getDesign();
		}
		// Both sides missing gives null, so any caller that uses the design needs at least one
		// object.
		return rightObject != null ? rightObject.getDesign() : null;
	}

	public List getPropertiesList() {
		return propertiesList;
	}

	public EngPropertyHolder getPropertyHolderByName(String name) {
		// Linear scan that returns the first row with the name, or null when there is none;
		// initDynamicProperties relies on the null to skip names that already have a row.
		for (Iterator it = propertiesList.iterator(); it.hasNext();) {
			EngPropertyHolder holder = (EngPropertyHolder) it.next();
			if (holder.getName().equals(name)) {
				return holder;
			}
		}
		return null;
	}

	/**
	 * The filters (PropertyFilter) of this comparator's class; subclasses keep their own static
	 * list.
	 */
	public List getPropertiesFilterList() {
		// The key is the runtime class, so each subclass gets its own list, shared by all of its
		// instances; the first call for a class stores an empty list.
		List list = filterLists.get(getClass());
		if (list == null) {
			list = new ArrayList();
			filterLists.put(getClass(), list);
		}
		return list;
	}

	/**
	 * A property is excluded when its filter is switched off.
	 */
	protected boolean isExcludedFromComparison(String propertyName) {
		// When engineering choices are present they alone decide and the filter list is never
		// read: a name with no choice, or with a selected choice, stays in the comparison.
		if (engPropertyList != null) {
			EngPropertyHolder choice = Design.getEngPropertyHolder(engPropertyList, propertyName);
			return choice != null && !choice.isSelected();
		}
		// Without engineering choices, the first PropertyFilter with the row's name decides; a
		// name with no filter is compared.
		for (Iterator it = getPropertiesFilterList().iterator(); it.hasNext();) {
			Object o = it.next();
			if (o instanceof PropertyFilter) {
				PropertyFilter filter = (PropertyFilter) o;
				if (filter.getName().equals(propertyName)) {
					return !filter.isSelected();
				}
			}
		}
		return false;
	}

	/**
	 * Rebuilds the filter list from the property rows when they no longer match, keeping the
	 * choices already made for the same names.
	 */
	protected void initPropertiesFilterList() {
		List filters = getPropertiesFilterList();
		// Stale when the counts differ or any name differs at the same index; for example, filters
		// [Name, Comment] against rows [Name, Comment, Notes] is stale by size.
		boolean stale = filters.size() != propertiesList.size();
		for (int i = 0; !stale && i < filters.size(); i++) {
			stale = !((PropertyFilter) filters.get(i)).getName().equals(((EngPropertyHolder) propertiesList.get(i)).getName());
		}
		if (stale) {
			// Choices are remembered by name so that a row that only moved, or survived a change
			// to the row set, keeps the user's setting.
			Map<String, Boolean> selections = new HashMap<String, Boolean>();
			for (int i = 0; i < filters.size(); i++) {
				PropertyFilter filter = (PropertyFilter) filters.get(i);
				selections.put(filter.getName(), filter.isSelected());
			}
			// The shared list is cleared and refilled in place, so every instance of the same
			// class sees the rebuilt filters.
			filters.clear();
			for (int i = 0; i < propertiesList.size(); i++) {
				EngPropertyHolder holder = (EngPropertyHolder) propertiesList.get(i);
				PropertyFilter filter = new PropertyFilter(holder.getName());
				if (selections.containsKey(holder.getName())) {
					// Only names that had a filter before get their old choice; new names keep the
					// state PropertyFilter gives them.
					filter.setSelected(selections.get(holder.getName()));
				}
				filters.add(filter);
			}
		}
	}

	/**
	 * Adds the name, comment and notes rows; subclasses add their own rows.
	 */
	protected void initPropertiesList() {
		initNameProperty();
		initCommentsAndNotes();
	}

	public abstract void copySelectedProperties();

	protected void initNameProperty() {
		EngPropertyHolder holder = createPropertyHolder(NAME);
		// A missing side is shown as an empty value.
		holder.setLeftValue(leftObject != null ? leftObject.getName() : "");
		holder.setRightValue(rightObject != null ? rightObject.getName() : "");
		// Excluded rows are never marked modified or selected, so copying skips them.
		if (isExcludedFromComparison(NAME)) {
			holder.setExcluded(true);
		} else if (leftObject != null && rightObject != null) {
			// Unless caseSensitive is set, "EMP" and "emp" count as the same name, so the row is
			// neither modified nor selected.
			boolean same = caseSensitive ? leftObject.getName().equals(rightObject.getName())
					: leftObject.getName().equalsIgnoreCase(rightObject.getName());
			if (!same) {
				holder.setModified(true);
				// Differing names start out selected, so they are copied unless the user clears
				// the row.
				holder.setSelected(true);
			}
		}
		propertiesList.add(holder);
	}

	/**
	 * The name the naming standards give the left object in the other model (relational for a
	 * logical object, logical for a relational one), shown against the right object's name.
	 */
	protected void initNameTranslationProperty() {
		EngPropertyHolder holder = new EngPropertyHolder(NAME_TRANSLATION);
		String translated = "";
		// With no left object the translation stays "". The direction depends on the left object's
		// model: a relational object gets its logical name and any other object its relational
		// name.
		if (leftObject != null) {
			translated = leftObject.getDesignPart() instanceof RelationalDesign
					? getDesign().transformNameFromRelationalToLogical(leftObject)
					: getDesign().transformNameFromLogicalToRelational(leftObject);
		}
		holder.setLeftValue(translated);
		holder.setRightValue(rightObject != null ? rightObject.getName() : "");
		if (isExcludedFromComparison(NAME_TRANSLATION)) {
			holder.setExcluded(true);
		} else if (leftObject != null && rightObject != null
				&& !translated.equalsIgnoreCase(rightObject.getName())) {
			holder.setModified(true);
		}
		propertiesList.add(holder);
	}

	protected void initCommentsAndNotes() {
		// Each of these three rows follows addStringProperty, so a side without the object counts
		// as null and the row is not marked modified.
		addStringProperty(COMMENT, leftObject != null ? leftObject.getComment() : null,
				rightObject != null ? rightObject.getComment() : null);
		addStringProperty(COMMENT_IN_RDBMS, leftObject != null ? leftObject.getCommentInRDBMS() : null,
				rightObject != null ? rightObject.getCommentInRDBMS() : null);
		addStringProperty(NOTES, leftObject != null ? leftObject.getNotes() : null,
				rightObject != null ? rightObject.getNotes() : null);
	}

	/**
	 * Adds a row for each dynamic property either object has.
	 */
	protected void initDynamicProperties() {
		// A TreeSet merges the names of both objects, so a property present on both sides gets one
		// row, and rows come out in alphabetical order.
		Set<String> names = new TreeSet<String>();
		if (leftObject != null) {
			for (Iterator it = leftObject.getPropertyNames(); it.hasNext();) {
				names.add((String) it.next());
			}
		}
		if (rightObject != null) {
			for (Iterator it = rightObject.getPropertyNames(); it.hasNext();) {
				names.add((String) it.next());
			}
		}
		for (String name : names) {
			// Names that already have a row, such as a fixed row of the same name, are left to
			// that row.
			if (getPropertyHolderByName(name) == null) {
				String left = leftObject != null ? leftObject.getProperty(name) : null;
				String right = rightObject != null ? rightObject.getProperty(name) : null;
				EngPropertyHolder holder = createPropertyHolder(name);
				holder.setLeftValue(left != null ? left : "");
				holder.setRightValue(right != null ? right : "");
				if (isExcludedFromComparison(name)) {
					holder.setExcluded(true);
				} else if (leftObject != null && rightObject != null && !holder.getLeftValue().equals(holder.getRightValue())) {
					holder.setModified(true);
					holder.setSelected(true);
				}
				propertiesList.add(holder);
				// Recorded so that the copy step writes this row through setProperty or
				// removeProperty.
				dynamicProperties.add(name);
			}
		}
	}

	/**
	 * Adds a row for a text property; a null value is a missing side, shown as "".
	 */
	protected EngPropertyHolder addStringProperty(String name, String left, String right) {
		EngPropertyHolder holder = createPropertyHolder(name);
		holder.setLeftValue(left != null ? left : "");
		holder.setRightValue(right != null ? right : "");
		if (isExcludedFromComparison(name)) {
			holder.setExcluded(true);
		} else if (left != null && right != null && !left.equals(right)) {
			holder.setModified(true);
			holder.setSelected(true);
		}
		propertiesList.add(holder);
		return holder;
	}

	/**
	 * Adds a row for a bean property: leftProperty is read on the left object ("MinVolumes" reads
	 * getMinVolumes or isMinVolumes) and, when the row is selected, copied to rightProperty of the
	 * right object.
	 */
	protected EngPropertyHolder addBeanProperty(String name, String leftProperty, String rightProperty) {
		// The mapping is recorded before the row is added and even if the row ends up excluded;
		// the copy step uses it only for selected rows.
		beanProperties.put(name, new String[] { leftProperty, rightProperty });
		// Because valueOf turns a null property value into "", a present object with an empty
		// getter result compares as "" and can differ from the other side, while a missing object
		// passes null and leaves the row unmodified.
		return addStringProperty(name, leftObject != null ? valueOf(readProperty(leftObject, leftProperty)) : null,
				rightObject != null ? valueOf(readProperty(rightObject, rightProperty)) : null);
	}

	private static String valueOf(Object value) {
		return value == null ? "" : String.valueOf(value);
	}

	/**
	 * The value of the bean property, or null when the object has no such getter.
	 */
	protected static Object readProperty(Object bean, String property) {
		// "get" is tried before "is". Any failure other than a missing method, such as an
		// exception thrown by the getter, returns null at once without trying "is".
		String[] prefixes = { "get", "is" };
		for (int i = 0; i < prefixes.length; i++) {
			try {
				// getMethod finds only public methods, including inherited ones, with no
				// parameters.
				return bean.getClass().getMethod(prefixes[i] + property).invoke(bean);
			} catch (NoSuchMethodException e) {
				// try the next prefix
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Calls the one-argument setter of the bean property that takes the value.
	 */
	protected static void writeProperty(Object bean, String property, Object value) {
		// Setters are matched by name and argument count among the public methods; with overloads,
		// the first one whose parameter accepts the value is used, and getMethods gives no fixed
		// order.
		Method[] methods = bean.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			Method m = methods[i];
			if (m.getName().equals("set" + property) && m.getParameterTypes().length == 1) {
				Class type = m.getParameterTypes()[0];
				// Null fits only object parameters. A boxed value fits the matching primitive
				// parameter, so Integer 5 fits setX(int), but Integer 5 does not fit setX(long).
				boolean fits = value == null ? !type.isPrimitive()
						: type.isInstance(value) || (type == boolean.class && value instanceof Boolean)
						|| (type == int.class && value instanceof Integer) || (type == long.class && value instanceof Long)
						|| (type == double.class && value instanceof Double) || (type == float.class && value instanceof Float)
						|| (type == short.class && value instanceof Short);
				// When no setter fits, nothing is written and no error is raised.
				if (fits) {
					try {
						m.invoke(bean, value);
					} catch (Exception e) {
						// Failures thrown by the setter surface as IllegalStateException with the
						// property name.
						throw new IllegalStateException("Cannot set " + property, e);
					}
					return;
				}
			}
		}
	}

	protected EngPropertyHolder createPropertyHolder(String name) {
		return new EngPropertyHolder(name);
	}

	/**
	 * Copies the selected name, comment and notes rows; subclasses copy their own rows after
	 * calling this.
	 */
	protected void copyPropertiesFromLeftToRight() {
		// Pairs with a missing side copy nothing here, even if rows are selected.
		if (leftObject == null || rightObject == null) {
			return;
		}
		for (Iterator it = propertiesList.iterator(); it.hasNext();) {
			EngPropertyHolder holder = (EngPropertyHolder) it.next();
			if (!holder.isSelected()) {
				continue;
			}
			// Fixed rows are checked before the bean and dynamic mappings, so a bean or dynamic
			// row with the same name as a fixed row is written through the fixed setter.
			if (holder.getName().equals(NAME)) {
				rightObject.setName(leftObject.getName());
			} else if (holder.getName().equals(COMMENT)) {
				rightObject.setComment(leftObject.getComment());
			} else if (holder.getName().equals(COMMENT_IN_RDBMS)) {
				rightObject.setCommentInRDBMS(leftObject.getCommentInRDBMS());
			} else if (holder.getName().equals(NOTES)) {
				rightObject.setNotes(leftObject.getNotes());
			} else if (beanProperties.containsKey(holder.getName())) {
				String[] props = beanProperties.get(holder.getName());
				writeProperty(rightObject, props[1], readProperty(leftObject, props[0]));
			} else if (dynamicProperties.contains(holder.getName())) {
				String value = leftObject.getProperty(holder.getName());
				// A dynamic property the left object lacks is removed from the right one, so the
				// right side ends up matching the left.
				if (value == null) {
					rightObject.removeProperty(holder.getName());
				} else {
					rightObject.setProperty(holder.getName(), value);
				}
			}
		}
	}

	/**
	 * True when at least one modified row is selected for copying.
	 */
	public boolean isDirty() {
		// Unlike isModified, only selected differences count, so clearing every modified row makes
		// the comparator clean.
		for (Iterator it = propertiesList.iterator(); it.hasNext();) {
			EngPropertyHolder holder = (EngPropertyHolder) it.next();
			if (holder.isSelected() && holder.isModified()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when some row shows a difference.
	 */
	public boolean isModified() {
		for (Iterator it = propertiesList.iterator(); it.hasNext();) {
			if (((EngPropertyHolder) it.next()).isModified()) {
				return true;
			}
		}
		return false;
	}

	public String getLeftName() {
		return leftObject != null ? leftObject.getName() : "";
	}

	public String getRightName() {
		return rightObject != null ? rightObject.getName() : "";
	}

	/**
	 * The IDs of both objects joined, or of the one that exists; "null" when neither does.
	 */
	public String getID() {
		if (leftObject != null && rightObject != null) {
			// The two IDs are concatenated without a separator, for example "A1" and "B2" give
			// "A1B2".
			return leftObject.getObjectID() + rightObject.getObjectID();
		} else if (leftObject != null) {
			return leftObject.getObjectID();
		} else if (rightObject != null) {
			return rightObject.getObjectID();
		}
		// The text "null", not a null reference, so callers always receive a string.
		return "null";
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
}
