/*
 * Compares two contained objects that each carry a data type kind (domain, logical type, distinct
 * type, structured type or collection type), property by property, and can copy the chosen
 * differences from the left object to the right one. initPropertiesList fills the inherited
 * propertiesList with holders that show a left and a right string value. A holder is marked
 * excluded when its property is filtered out, or modified and selected when both objects exist and
 * the values differ. copyPropertiesFromLeftToRight later walks the same list and, for each
 * selected holder, writes the matching value from left to right. Either object may be null when it
 * exists on only one side; its values then show as empty strings and no difference is flagged.
 */
package oracle.dbtools.crest.model.design.compare;

import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.engineering.EngCOPropertiesComparator;
import oracle.dbtools.crest.model.design.engineering.EngPropertiesComparator;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.relational.Column;

/**
 * A class which is used to do properties compare for ContainedObjects which
 * implements 'ContainedObjectWithDomain ' interface
 */
public abstract class COPropertiesComparator extends
		PropertiesComparator {

	/**
	 * Typed references to the two compared objects, so their domain-related accessors can be
	 * called directly; either may be null.
	 */
	private ContainedObjectWithDomain left_co;
	private ContainedObjectWithDomain right_co;

	public COPropertiesComparator(ContainedObjectWithDomain left_co,
			ContainedObjectWithDomain right_co) {
		super(left_co, right_co);
		this.left_co = left_co;
		this.right_co = right_co;
	}

	// data type kinds: 0 domain, 1 logical type, 2 distinct type,
	// 3 structured type, 4 collection type
	public static String decodeDataTypeKindToString(short dataTypeKind) {
		// Turns a kind code into its localized label, for example DISTINCT_TYPE gives the message
		// for key COPropertiesComparator.DistinctType.
		if (dataTypeKind == ContainedObjectWithDomain.DOMAIN) {
			return Messages.getString("COPropertiesComparator.Domain"); //$NON-NLS-1$
		} else if (dataTypeKind == ContainedObjectWithDomain.LOGICAL_TYPE) {
			return Messages.getString("COPropertiesComparator.LogicalType"); //$NON-NLS-1$
		} else if (dataTypeKind == ContainedObjectWithDomain.DISTINCT_TYPE) {
			return Messages.getString("COPropertiesComparator.DistinctType"); //$NON-NLS-1$
		} else if (dataTypeKind == ContainedObjectWithDomain.STRUCTURED_TYPE) {
			return Messages.getString("COPropertiesComparator.StructuredType"); //$NON-NLS-1$
		} else if (dataTypeKind == ContainedObjectWithDomain.COLLECTION_TYPE) {
			return Messages.getString("COPropertiesComparator.CollectionType"); //$NON-NLS-1$
		}
		// A code matching none of the five kind constants yields an empty label.
		return ""; //$NON-NLS-1$
	}
	
	/**
	 * Starts from the default domain's data type and replaces it with the name of the type the
	 * object's use code points to. If that type is null, or the use code matches no branch, the
	 * default domain's type is returned.
	 */
	public static String getType(ContainedObjectWithDomain col) {
		// Dereferenced unconditionally, so col must be non-null and its design must have a domain
		// set with a default domain.
		String type = col.getDesign().getDomainSet().getDefaultDomain()
		.getDataType().toString();

		short use = col.getUse();
		if (use == ContainedObjectWithDomain.DOMAIN) {
			if (col.getDomain() != null) {
				type = col.getDomain().getName();
			}
		} else if (use == ContainedObjectWithDomain.LOGICAL_TYPE) {
			if (col.getLogicalDatatype() != null) {
				type = col.getLogicalDatatype().getName();
			}
		} else if (use == ContainedObjectWithDomain.DISTINCT_TYPE) {
			if (col.getDistinctType() != null) {
				type = col.getDistinctType().getName();
			}
		} else if (use == ContainedObjectWithDomain.STRUCTURED_TYPE) {
			if (col.getStructuredType() != null) {
				// A reference column shows its type with a REF prefix, so a structured type named
				// ADDR gives "REF ADDR", while an embedded one gives "ADDR".
				if (col.isReference()) {
					type = "REF " + col.getStructuredType().getName(); //$NON-NLS-1$
				} else {
					type = col.getStructuredType().getName();
				}
			}
		} else if (use == ContainedObjectWithDomain.COLLECTION_TYPE) {
			if (col.getCollectionType() != null) {
				type = col.getCollectionType().getName();
			}
		}
		return type;
	}

	/**
	 * Init the properties list. Override base class method with additional
	 * properties for columns
	 */
	@Override
	protected void initPropertiesList() {
		// init name property
		initNameProperty();

		// The data type and use holders are added first, so they come before MANDATORY in the list
		// order the comparison shows.
		EngCOPropertiesComparator.processDataTypeAndUse(
				propertiesList, left_co, right_co);

		// MANDATORY is the negation of nulls-allowed, so an object that allows nulls shows
		// "false".
		EngPropertyHolder mandatoryProp = new PropertyHolder(MANDATORY);
		
		mandatoryProp.setDDLHolder(true);
		
		// render value of 'Nulls Allowed' property as value of MANDATORY
		mandatoryProp
				.setLeftValue(left_co != null ? String.valueOf(!left_co.getNullsAllowed()) : ""); //$NON-NLS-1$
		mandatoryProp
				.setRightValue(right_co != null ? String.valueOf(!right_co.getNullsAllowed()) : ""); //$NON-NLS-1$

		// An excluded holder is still added to the list, but it is never marked modified or
		// selected.
		if (isExcludedFromComparison(MANDATORY)) {
			mandatoryProp.setExcluded(true);
		} else {
			if (left_co != null && right_co != null
					&& left_co.getNullsAllowed() != right_co.getNullsAllowed()) {
				// When both sides are foreign key elements, the right value gets a suffix, so
				// "true" is shown as "true(FK)". The holder is modified and selected in both
				// branches.
				if (left_co.isFKElement() && right_co.isFKElement()) {
					mandatoryProp.setModified(true);
					mandatoryProp.setSelected(true);
					mandatoryProp.setRightValue(mandatoryProp.getRightValue() + "(FK)"); //$NON-NLS-1$
				} else {
					mandatoryProp.setModified(true);
					mandatoryProp.setSelected(true);					
				}
			}
		}
		propertiesList.add(mandatoryProp);

		// The not-null constraint name exists only on columns, so it is compared only when both
		// sides are Column instances.
		if (left_co != null && left_co instanceof Column && right_co != null
				&& right_co instanceof Column) {
			Column leftCol = (Column) left_co;
			Column rightCol = (Column) right_co;

			EngPropertyHolder nncNameProp = new PropertyHolder(NNC_NAME);
			
			nncNameProp.setDDLHolder(true);

			String name1 = leftCol.getNotNullConstraintName();
			// A null name becomes an empty string, so a missing name and an empty name compare as
			// equal.
			if (name1 == null) {
				name1 = ""; //$NON-NLS-1$
			}
			String name2 = rightCol.getNotNullConstraintName();
			if (name2 == null) {
				name2 = ""; //$NON-NLS-1$
			}
			nncNameProp.setLeftValue(name1);
			nncNameProp.setRightValue(name2);

			if (isExcludedFromComparison(NNC_NAME)) {
				nncNameProp.setExcluded(true);
			} else {
				// The names are compared without regard to case, so "NN_A" and "nn_a" are not
				// flagged.
				if (!name1.equalsIgnoreCase(name2)) {
					nncNameProp.setModified(true);
					nncNameProp.setSelected(true);
				}
			}
			propertiesList.add(nncNameProp);
		}

		EngPropertyHolder defValueProp = new PropertyHolder(DEFAULT_VALUE);
		
		defValueProp.setDDLHolder(true);
		defValueProp
				.setLeftValue(left_co != null ? left_co.getDefaultValue() : ""); //$NON-NLS-1$
		defValueProp
				.setRightValue(right_co != null ? right_co.getDefaultValue() : ""); //$NON-NLS-1$

		if (isExcludedFromComparison(DEFAULT_VALUE)) {
			defValueProp.setExcluded(true);
		} else {
			// Both default values are trimmed before comparing, so "0 " equals "0". When both
			// objects exist, each must return a non-null default value here.
			if (left_co != null && right_co != null
					&& !left_co.getDefaultValue().trim().equals(right_co.getDefaultValue().trim())) {
				defValueProp.setModified(true);
				defValueProp.setSelected(true);
			}
		}
		propertiesList.add(defValueProp);

		// if one of the constraint value is to be generated and other not
		// ( only from base: OnValues, Range , but take to consideration DDL_ONLY )
		
		
		boolean generateDomainProperties = true;
		if ((left_co != null) && (right_co != null)) {
			if (left_co.getUseDomainConstraints()) {
				if (DDL_ONLY)
					generateDomainProperties = false;
			}
		}

		// check constraint name, in case the ContainedObject has data type
		// kind - DOMAIN
		EngPropertyHolder chkConstraintNameProp = EngCOPropertiesComparator.createCheckConstrNamePH(left_co,
				right_co);
		// The check constraint name holder is built by the engineering helper and is always added,
		// in DDL-only mode too.
		if (isExcludedFromComparison(chkConstraintNameProp.getName())) {
			chkConstraintNameProp.setExcluded(true);
		}
		propertiesList.add(chkConstraintNameProp);

		// view Properties do not include for Properties Compare 'Use Domain
		// Constraint'
		if (!DDL_ONLY) {

			// The use-domain-constraint flag is compared only outside DDL-only mode.
			EngPropertyHolder useDomainConstrProp = new PropertyHolder(EngPropertiesComparator.USE_DOMAIN_CONSTRAINT);
			
			useDomainConstrProp.setLeftValue(left_co != null ? String
					.valueOf(left_co.getUseDomainConstraints())
					: ""); //$NON-NLS-1$
			useDomainConstrProp
					.setRightValue(right_co != null ? String
							.valueOf(right_co.getUseDomainConstraints()) : ""); //$NON-NLS-1$

			if (isExcludedFromComparison(USE_DOMAIN_CONSTRAINT)) {
				useDomainConstrProp.setExcluded(true);
			} else {
				if (left_co != null && right_co != null
						&& left_co.getUseDomainConstraints() != right_co
								.getUseDomainConstraints()) {
					useDomainConstrProp.setModified(true);
					useDomainConstrProp.setSelected(true);
				}
			}
			propertiesList.add(useDomainConstrProp);
		}

		// The check, range and value-list constraint holders are added only when at least one
		// existing side does not use its domain's constraints. When both sides use them, none of
		// the three is listed.
		if ((left_co != null && !left_co.getUseDomainConstraints())
				|| (right_co != null && !right_co.getUseDomainConstraints())) {
			EngPropertyHolder chkConstrProp = EngCOPropertiesComparator.createCheckConstrPH(left_co, right_co);
			EngPropertyHolder rangeConstrProp = EngCOPropertiesComparator.createRangeConstrPH(left_co, right_co);
			
			EngPropertyHolder LOVConstrProp = EngCOPropertiesComparator.createLOVConstraintPH(left_co, right_co);

			if (chkConstrProp.isModified() || rangeConstrProp.isModified()
					|| LOVConstrProp.isModified()) {
				// If any of the three differs but the helper finds the constraint conditions
				// consistent, all three are deselected. They stay modified, so they show as
				// different but are not copied unless selected again.
				if (EngCOPropertiesComparator.isConstrCondConsistent(left_co, right_co)) {
					chkConstrProp.setSelected(false);
					rangeConstrProp.setSelected(false);
					LOVConstrProp.setSelected(false);
				}
			}

			if (isExcludedFromComparison(chkConstrProp.getName())) {
				chkConstrProp.setExcluded(true);
			}

			if (isExcludedFromComparison(rangeConstrProp.getName())) {
				rangeConstrProp.setExcluded(true);
			}

			if (isExcludedFromComparison(LOVConstrProp.getName())) {
				LOVConstrProp.setExcluded(true);
			}

			propertiesList.add(chkConstrProp);
			propertiesList.add(rangeConstrProp);
			propertiesList.add(LOVConstrProp);
		}

		if (!DDL_ONLY) {
			if (left_co != null && left_co instanceof Column
					&& right_co != null && right_co instanceof Column) {

				// The generate-check-constraint-in-DDL values are shown side by side, but this
				// comparison never selects them, so the copy step acts on them only if they are
				// selected elsewhere.
				EngPropertyHolder genCHeckConstraintInDDLProp = new PropertyHolder(GEN_CHECK_CONSTRAINT_IN_DDL);
				
				genCHeckConstraintInDDLProp.setDDLHolder(true);
				genCHeckConstraintInDDLProp
						.setLeftValue(((Column) left_co)
								.getGenerateConstraintInDDL());
				genCHeckConstraintInDDLProp
						.setRightValue(((Column) right_co)
								.getGenerateConstraintInDDL());

				if (isExcludedFromComparison(GEN_CHECK_CONSTRAINT_IN_DDL)) {
					genCHeckConstraintInDDLProp.setExcluded(true);
				} else {
						// this property is never marked as modified or selected
						genCHeckConstraintInDDLProp.setModified(false);
						genCHeckConstraintInDDLProp.setSelected(false);
				}
				
				propertiesList.add(genCHeckConstraintInDDLProp);
			}
		}

		// The base class adds the comment and notes holders at this point in the list.
		initCommentsAndNotes();

		// view Properties do not include 'Source Type'

		if (!DDL_ONLY) {

			EngPropertyHolder sourceTypeProps = new PropertyHolder(SOURCE_TYPE);
			sourceTypeProps.setLeftValue(left_co != null ? left_co
					.getSourceType() : ""); //$NON-NLS-1$
			sourceTypeProps.setRightValue(right_co != null ? right_co
					.getSourceType() : ""); //$NON-NLS-1$

			if (isExcludedFromComparison(SOURCE_TYPE)) {
				sourceTypeProps.setExcluded(true);
			} else {
				if (left_co != null && right_co != null
						&& !left_co.getSourceType().equals(right_co.getSourceType())) {
					sourceTypeProps.setModified(true);
					sourceTypeProps.setSelected(true);
				}
			}
			propertiesList.add(sourceTypeProps);
		}

		// This runs when either side is a Column. The casts then assume that any non-null other
		// side is also a Column.
		if (left_co instanceof Column || right_co instanceof Column) {
			EngPropertyHolder computedProps = new PropertyHolder(COMPUTED);
			computedProps.setLeftValue(left_co != null ? String
					.valueOf(((Column) left_co).isComputed()) : ""); //$NON-NLS-1$
			computedProps
					.setRightValue(right_co != null ? String
							.valueOf(((Column) right_co).isComputed()) : ""); //$NON-NLS-1$

			if (isExcludedFromComparison(COMPUTED)) {
				computedProps.setExcluded(true);
			} else {
				if (left_co != null && right_co != null
						&& !((Column) left_co).isComputed().equals(((Column) right_co).isComputed())) {
					computedProps.setModified(true);
					computedProps.setSelected(true);

				}
			}

			propertiesList.add(computedProps);
		}

		EngPropertyHolder formulaDescProps = new PropertyHolder(FORMULA_DESC);
		formulaDescProps
				.setLeftValue(left_co != null ? left_co.getFormulaDesc() : ""); //$NON-NLS-1$
		formulaDescProps
				.setRightValue(right_co != null ? right_co.getFormulaDesc() : ""); //$NON-NLS-1$

		if (isExcludedFromComparison(FORMULA_DESC)) {
			formulaDescProps.setExcluded(true);
		} else {
			if (left_co != null && right_co != null
					&& !left_co.getFormulaDesc().equals(right_co.getFormulaDesc())) {
				formulaDescProps.setModified(true);
				formulaDescProps.setSelected(true);
			}
		}
		propertiesList.add(formulaDescProps);

		EngPropertyHolder substTypeProp = new PropertyHolder(TYPE_SUBSTITUTION);
		substTypeProp.setLeftValue(left_co != null ? String
				.valueOf(left_co.isAllowSubtypeSubstitution()) : ""); //$NON-NLS-1$
		substTypeProp.setRightValue(right_co != null ? String
				.valueOf(right_co.isAllowSubtypeSubstitution()) : ""); //$NON-NLS-1$

		if (isExcludedFromComparison(TYPE_SUBSTITUTION)) {
			substTypeProp.setExcluded(true);
		} else {
			// Subtype substitution is flagged only when both objects exist and their boolean
			// values differ.
			if (left_co != null
					&& right_co != null
					&& left_co.isAllowSubtypeSubstitution() != right_co.isAllowSubtypeSubstitution()) {
				substTypeProp.setModified(true);
				substTypeProp.setSelected(true);
			}
		}
		propertiesList.add(substTypeProp);
	}

	@Override
	protected void copyPropertiesFromLeftToRight() {
		// Nothing is copied unless both objects exist.
		if (left_co != null && right_co != null) {
			// The right object is made writeable before any copy, including the base class copy,
			// and is set back at the end.
			right_co.setTemporaryWriteable(true);
			// The base class copies the properties it handles before this loop handles the
			// domain-related ones.
			super.copyPropertiesFromLeftToRight();
			for (EngPropertyHolder prop : (List<EngPropertyHolder>) propertiesList) {
				if (prop.isSelected()) {
					// Any of the three data type holders triggers a full data type copy. If
					// several are selected, the whole copy runs once for each of them.
					if (prop.getName().equals(DATA_TYPE) || prop.getName().equals(DATA_TYPE_KIND) || prop.getName().equals(NATIVE_DATA_TYPE)) {
						MergingModels.copyDataTypeFromCOWD_To_COWD(left_co, right_co, true);
					} else if (prop.getName().equals(TYPE_SUBSTITUTION)) {
						right_co.setAllowSubtypeSubstitution(left_co
								.isAllowSubtypeSubstitution());
					} else if (prop.getName().equals(MANDATORY)) {
						// Nulls-allowed is copied directly, not the negated MANDATORY text shown
						// in the holder.
						right_co.setNullsAllowed(left_co.getNullsAllowed());
					} else if (prop.getName().equals(NNC_NAME)
							&& right_co instanceof Column
							&& left_co instanceof Column) {
						((Column) right_co)
								.setNotNullConstraintName(((Column) left_co)
										.getNotNullConstraintName());
					} else if (prop.getName().equals(GEN_CHECK_CONSTRAINT_IN_DDL)
							&& right_co instanceof Column
							&& left_co instanceof Column) {
						((Column) right_co)
								.setGenerateConstraintInDDL(((Column) left_co)
										.getGenerateConstraintInDDL());
					} else if (prop.getName().equals(DEFAULT_VALUE)) {
						// The default value is copied as is, untrimmed.
						right_co.setDefaultValue(left_co.getDefaultValue());
					} else if (prop.getName().equals(USES_DEFUALT_VALUE)) {
						right_co.setUsesDefaultValue(left_co
								.getUsesDefaultValue());
					} else if (prop.getName().equals(SOURCE_TYPE)) {
						right_co.setSourceType(left_co.getSourceType());
					} else if (prop.getName().equals(COMPUTED)) {
						((Column) right_co).setComputed(((Column) left_co)
								.isComputed());
					} else if (prop.getName().equals(FORMULA_DESC)) {
						right_co.setFormulaDesc(left_co.getFormulaDesc());
					} else if (prop.getName().equals(
							EngPropertiesComparator.CHECK_CONSTRAINT_NAME)) {
						// Only the check constraint name is copied here. The constraint bodies are
						// handled by the helper calls below.
						right_co.setConstraintName(left_co.getConstraintName());
					} else if (prop.getName().equals(
							EngPropertiesComparator.USE_DOMAIN_CONSTRAINT)) {
						right_co.setUseDomainConstraints(left_co
								.getUseDomainConstraints());
					} else if (prop.getName().equals(
							EngPropertiesComparator.CHECK_CONSTRAINT)) {
						// The check, range and value-list constraints are copied by engineering
						// helpers, each for its own selected holder.
						EngCOPropertiesComparator.copyCheckConstraint(left_co, right_co);
					} else if (prop.getName().equals(
							EngPropertiesComparator.RANGE_CONSTRAINT)) {
						EngCOPropertiesComparator.copyRangeConstraint(left_co, right_co);
					}else if (prop.getName().equals(
							EngPropertiesComparator.LOV_CONSTRAINT)) {
						EngCOPropertiesComparator.copyLOVConstraint(left_co, right_co);
					}
				}
			}
			// The writeable flag is reset only after every selected holder has been applied.
			right_co.setTemporaryWriteable(false);
		}
	}
}
