package oracle.dbtools.crest.model.design.compare;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.ClassificationType;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.ContainerWithKeyObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.engineering.EngCOPropertiesComparator;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;

/**
 * Helpers that merge the properties of an object of one model into its counterpart in another
 * model (which may belong to another design).
 */
public class MergingModels {

	/**
	 * True when both indexes have the same number of columns and each source column corresponds
	 * to the target column at the same position (through objectsMap, or by name when it has no
	 * entry) with the same sort order.
	 */
	public static boolean haveIdenticalColumnsAndSortType(Index source, Index target, Map objectsMap) {
		ContainedObject[] src = source.getElements();
		ContainedObject[] tgt = target.getElements();
		if (src.length != tgt.length) {
			return false;
		}
		for (int i = 0; i < src.length; i++) {
			Object mapped = objectsMap != null ? objectsMap.get(src[i].getObjectID()) : null;
			boolean same = mapped != null ? mapped == tgt[i] : src[i].getName().equalsIgnoreCase(tgt[i].getName());
			if (!same || !String.valueOf(source.getColumnSortOrder(src[i])).equals(String.valueOf(target.getColumnSortOrder(tgt[i])))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Gives the target index the columns of the source index: the target table's columns of the
	 * same names, in the source order and with the source sort orders.
	 */
	public static void synchronizeColumnsFromIndexToKey(Index source, Index target) {
		ContainerObject table = target.getContainer();
		if (table == null) {
			return;
		}
		List columns = new ArrayList();
		ContainedObject[] src = source.getElements();
		for (int i = 0; i < src.length; i++) {
			ContainedObject col = findElement(table, src[i].getName());
			if (col == null) {
				return;
			}
			columns.add(col);
		}
		ContainedObject[] old = target.getElements();
		for (int i = 0; i < old.length; i++) {
			target.remove(old[i]);
		}
		for (int i = 0; i < columns.size(); i++) {
			ContainedObject col = (ContainedObject) columns.get(i);
			target.add(col);
			target.setColumnSortOrder(col, source.getColumnSortOrder(src[i]));
		}
	}

	private static ContainedObject findElement(ContainerObject container, String name) {
		ContainedObject[] elements = container.getElements();
		for (int i = 0; i < elements.length; i++) {
			if (elements[i].getName().equalsIgnoreCase(name)) {
				return elements[i];
			}
		}
		return null;
	}

	/**
	 * Copies the data type of source to target: kind, domain, logical type, size, precision and
	 * scale, and the distinct, structured or collection type.
	 * 
	 * @param inTargetDesign whether the domain and the types are looked up (by ID, then name) in
	 *        the target's design, for objects of different designs
	 */
	public static void copyDataTypeFromCOWD_To_COWD(ContainedObjectWithDomain source, ContainedObjectWithDomain target,
			boolean inTargetDesign) {
		Design design = target.getDesign();
		boolean lookUp = inTargetDesign && design != null && design != source.getDesign();
		target.setUse(source.getUse());
		target.setReference(source.isReference());
		Domain domain = source.getDomain();
		if (lookUp && domain != null) {
			domain = (Domain) find(design.getDomainSet(), domain);
		}
		target.setDomain(domain);
		LogicalDatatype logical = source.getLogicalDatatype();
		if (lookUp && logical != null) {
			logical = (LogicalDatatype) find(design.getLogicalDatatypeSet(), logical);
		}
		target.setLogicalDatatype(logical);
		target.copyParametersFrom(source);
		DistinctType distinct = source.getDistinctType();
		StructuredType structured = source.getStructuredType();
		CollectionType collection = source.getCollectionType();
		if (lookUp) {
			distinct = distinct != null ? (DistinctType) find(design.getDataTypesDesign().getDistinctTypeSet(), distinct) : null;
			structured = structured != null ? (StructuredType) find(design.getDataTypesDesign().getStructuredTypeSet(), structured) : null;
			collection = collection != null ? (CollectionType) find(design.getDataTypesDesign().getCollectionTypeSet(), collection) : null;
		}
		target.setDistinctType(distinct);
		target.setStructuredType(structured);
		target.setCollectionType(collection);
	}

	private static DesignObject find(DesignObjectSet set, DesignObject object) {
		DesignObject found = CompareModelToModel.getCorrespondingObject(set, object);
		return found != null ? found : object;
	}

	/**
	 * Copies the data type (looked up in the target's design), the nulls flag, the default value,
	 * the formula, the constraints, the comments and the notes.
	 */
	public static void copyPropertiesFromCOWD_To_COWD(ContainedObjectWithDomain source, ContainedObjectWithDomain target,
			Map objectsMap) {
		copyDataTypeFromCOWD_To_COWD(source, target, true);
		target.setNullsAllowed(source.getNullsAllowed());
		target.setDefaultValue(source.getDefaultValue());
		target.setUsesDefaultValue(source.getUsesDefaultValue());
		target.setFormulaDesc(source.getFormulaDesc());
		target.setSourceType(source.getSourceType());
		target.setConstraintName(source.getConstraintName());
		target.setUseDomainConstraints(source.getUseDomainConstraints());
		target.setAllowSubtypeSubstitution(source.isAllowSubtypeSubstitution());
		EngCOPropertiesComparator.copyCheckConstraint(source, target);
		EngCOPropertiesComparator.copyRangeConstraint(source, target);
		EngCOPropertiesComparator.copyLOVConstraint(source, target);
		target.setComment(source.getComment());
		target.setCommentInRDBMS(source.getCommentInRDBMS());
		target.setNotes(source.getNotes());
	}

	/**
	 * Copies the properties of a column, its not null constraint name and abbreviation among them.
	 */
	public static void copyPropertiesFromColumnToColumn(Column source, Column target) {
		copyPropertiesFromCOWD_To_COWD(source, target, null);
		target.setNotNullConstraintName(source.getNotNullConstraintName());
		target.setAbbreviation(source.getAbbreviation());
		if (source.getScopeId() != null) {
			setColumnScope(source, target);
		}
	}

	/**
	 * Points the scope of the target column at the table of the target's model that has the name
	 * of the source column's scope table.
	 */
	public static void setColumnScope(Column source, Column target) {
		DesignObject scope = source.getDesign() != null ? source.getDesign().getDesignObject(source.getScopeId()) : null;
		DesignPart part = target.getDesignPart();
		if (scope == null || !(part instanceof RelationalDesign)) {
			return;
		}
		for (Iterator it = ((RelationalDesign) part).getTableSet().iterator(); it.hasNext();) {
			Table t = (Table) it.next();
			if (t.getName().equalsIgnoreCase(scope.getName())) {
				target.setScopeId(t.getObjectID());
				return;
			}
		}
	}

	/**
	 * Adds to the target's design the classification types the source design part's tables and
	 * entities use that the target's design does not know, under the same ID and name.
	 */
	public static void createUsedClassificationypes(DesignPart source, DesignPart target) {
		Design from = source.getDesign();
		Design to = target.getDesign();
		if (from == to) {
			return;
		}
		DesignObjectSet set = null;
		if (source instanceof LogicalDesign) {
			set = ((LogicalDesign) source).getEntitySet();
		} else if (source instanceof RelationalDesign) {
			set = ((RelationalDesign) source).getTableSet();
		}
		if (set == null) {
			return;
		}
		for (Iterator it = set.iterator(); it.hasNext();) {
			String typeID = ((ContainerWithKeyObject) it.next()).getTypeID();
			if (typeID == null || to.getDLSettings().getClassificationTypeByID(typeID) != null) {
				continue;
			}
			ClassificationType type = from.getDLSettings().getClassificationTypeByID(typeID);
			if (type != null) {
				to.getDLSettings().addClassificationType(new ClassificationType(type.getTypeID(), type.getTypeName(),
						type.getTypeColor()));
			}
		}
	}
}
