/*
 * Builds the property rows for one pair of type attributes when the comparator is created, and on
 * merge copies the chosen values into the target attribute. The name, comments and notes rows come
 * from the name and comments-and-notes helpers; the data type row is built here. When that row is
 * selected, the merge also moves the type itself, looked up in the target design, along with its
 * size, precision, scale, reference and mandatory flags.
 */
package oracle.dbtools.crest.model.design.compare.cwddesign;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.compare.CompareModelToModel;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.PropertyHolder;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;

/**
 * Compares an attribute of a structured type in the source design with its counterpart in the
 * target design: name, data type, comments and notes.
 */
public class TypeElementComparator extends PropertiesComparator {

	private TypeElement source;
	private TypeElement target;

	/**
	 * Static, so every comparator of this kind shares one filter list, and both getters return
	 * this same list.
	 */
	protected static List propertiesFilterList = new ArrayList();

	public TypeElementComparator(TypeElement source, TypeElement target) {
		super(source, target);
		this.source = source;
		this.target = target;
		// Called here, after the fields are set, because the super constructor runs first, while
		// source and target are still null.
		initPropertiesList();
		initPropertiesFilterList();
	}

	public static List getStaticPropertiesFilterList() {
		return propertiesFilterList;
	}

	public List getPropertiesFilterList() {
		return propertiesFilterList;
	}

	protected void initPropertiesList() {
		initNameProperty();
		EngPropertyHolder type = new PropertyHolder(DATA_TYPE);
		// A missing attribute shows as "" on its side.
		type.setLeftValue(source != null ? source.getDataType() : "");
		type.setRightValue(target != null ? target.getDataType() : "");
		if (isExcludedFromComparison(DATA_TYPE)) {
			type.setExcluded(true);
		} else if (source != null && target != null && !type.getLeftValue().equals(type.getRightValue())) {
			type.setModified(true);
			type.setSelected(true);
		}
		propertiesList.add(type);
		initCommentsAndNotes();
	}

	public void copySelectedProperties() {
		copyPropertiesFromLeftToRight();
		EngPropertyHolder type = getPropertyHolderByName(DATA_TYPE);
		// Without a selected data type row, only the plain properties are copied.
		if (source == null || target == null || type == null || !type.isSelected()) {
			return;
		}
		// The type is looked up in the target design: logical types by name, the other kinds
		// through their corresponding objects.
		DesignObject sourceType = source.getType();
		DesignObject targetType = null;
		if (sourceType instanceof LogicalDatatype) {
			targetType = (DesignObject) target.getDesign().getLogicalDatatypeSet().getByName(sourceType.getName());
		} else if (sourceType instanceof DistinctType) {
			targetType = CompareModelToModel.getCorrespondingObject(target.getDesign().getDataTypesDesign().getDistinctTypeSet(), sourceType);
		} else if (sourceType instanceof CollectionType) {
			targetType = CompareModelToModel.getCorrespondingObject(target.getDesign().getDataTypesDesign().getCollectionTypeSet(), sourceType);
		} else if (sourceType instanceof StructuredType) {
			targetType = CompareModelToModel.getCorrespondingObject(target.getDesign().getDataTypesDesign().getStructuredTypeSet(), sourceType);
		}
		// If the source type is none of these kinds, targetType stays null and the target ends up
		// with no type.
		target.setType(targetType);
		// These are copied only on this selected-data-type path, together with the type.
		target.setSize(source.getSize());
		target.setPrecision(source.getPrecision());
		target.setScale(source.getScale());
		target.setReference(source.isReference());
		target.setMandatory(source.isMandatory());
	}
}
