/*
 * Compares a pair of objects with a domain (attributes or columns), either of which may be null,
 * and records each property difference as an EngPropertyHolder in propertiesList. Each holder gets
 * left and right values plus modified, selected, editable and filtered flags. Data types, type
 * kinds and constraints are first rendered as strings by the public static helpers, so most
 * comparisons are plain string comparisons. copyPropertiesFromLeftToRight then walks the holders
 * that initPropertiesList added and writes each selected property from the left object onto the
 * right one.
 */
package oracle.dbtools.crest.model.design.engineering;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.constraint.AVT;
import oracle.dbtools.crest.model.design.constraint.AbstractConstraint;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.options.Settings;

/**
 *	This class contains common properties to incorporate Attribute and Column 
 *	object in column and property comparison.
 **/
public abstract class EngCOPropertiesComparator extends EngPropertiesComparator {
	/**
	 * Errors are logged under the Settings class rather than this comparator.
	 */
	private static final Logger LOGGER = new Logger(Settings.class);

	/**
	 * Either side may be null when the object exists on one side only; every property reads a side
	 * only after a null check, falls back to "" otherwise, and is never marked modified.
	 */
	private ContainedObjectWithDomain left_co = null;
	private ContainedObjectWithDomain right_co = null;

	// use: 0 - domain, 1 - logical type, 2 - distinct type, 3 - structured type, 4 - collection type
	public static String decodeDataTypeKindToString(ContainedObjectWithDomain co) {
		String useType = "";
		short use = co.getUse();
		if (use==0) {
			useType = "Domain(" + (co.getDomain() != null ? co.getDomain().getName() : "") + ")";
		} else if (use==1) {
			useType = "Logical Type(" + co.getLogicalDatatype().getName() + ")";
		} else if (use==2) {
			useType = "Distinct Type(" + (co.getDistinctType() != null ? co.getDistinctType().getName() : "") + ")";
		} else if (use==3) {
			useType = "Structured Type";
		} else if (use==4) {
			useType = "Collection Type";
		}
		return useType;
	}
	
	/**
	 * Starts from the data type of the design's default domain, or "" if that lookup throws, and
	 * replaces it when the use code's referenced type is set; use 1 always replaces it. So a
	 * domain-based object with no domain reports the default domain's type.
	 */
	public static String getType(ContainedObjectWithDomain co) {
		String dbType = "";
		try {
			dbType = co.getDesign().getDomainSet().getDefaultDomain().getDataType().toString();
		} catch (Exception e) {
			LOGGER.error("EngCOPropertiesComparator: Unable to get default domain: ", e);
		}

		short use = co.getUse(); 
		if (use==0) {
			if (co.getDomain()!=null) {
				dbType = co.getDataType().toString();
			}
		} else if (use==1) {
			dbType = co.getDataType().toString();
		} else if (use==2) {
			if (co.getDistinctType()!=null) {
				dbType = co.getDataType().toString();
			}
		} else if (use==3) {
			// This unbraced if guards the whole inner if/else, so a structured type without a
			// referenced type keeps the default-domain fallback; a reference gets the "REF "
			// prefix.
			if (co.getStructuredType()!=null)
				if(co.isReference()){
					dbType = "REF " + co.getStructuredType().getName();
				}else{
					dbType = co.getStructuredType().getName();
				}
		} else if (use==4) {
			if (co.getCollectionType()!=null) {
				dbType = co.getCollectionType().getName();
			}
		}
		return dbType;
	}
	
	/**
	 * Only two VARCHAR2 types can be compatible. The names are compared ignoring case, the sizes
	 * must match, and the units may differ unless either one is exactly "CHAR". For example, 20
	 * with "BYTE" against 20 with "" is compatible, while "BYTE" against "CHAR" is not. Any other
	 * type name returns false even when the names are equal.
	 */
	private static boolean isDatatypeCompatible(ContainedObjectWithDomain co1,
			ContainedObjectWithDomain co2) {
		Datatype d1 = co1.getDataType();
		Datatype d2 = co2.getDataType();
		
		if(!d1.getName().equalsIgnoreCase(d2.getName()))
			return false;
		
		// consider datatype as compatible when size precision are as same
		if(d1.getName().equalsIgnoreCase("VARCHAR2")){
			if(!co1.getSizeOnly().equalsIgnoreCase(co2.getSizeOnly()))
				return false;
			String unit1 = co1.getUnits();
			String unit2 = co2.getUnits();
			if(!unit1.equalsIgnoreCase(unit2)){
				if("CHAR".equals(unit1) || "CHAR".equals(unit2)){
					return false;
				}
			}
		}else{
			return false;
		}
		return true;
	}
	
	/**
	 * Process data type and data type kind properties, add results to "List"
	 * 
	 * @param list
	 *            used to add compare results
	 * @param co1
	 * @param co2
	 */
	public static void processDataTypeAndUse(List list, ContainedObjectWithDomain co1, ContainedObjectWithDomain co2) {

		// -- DATATYPE
		String dbType1 = co1 != null ? getType(co1) : "";
		// A missing side contributes "" for both the type and the kind, so nothing below is marked
		// modified.
		String dbType2 = co2 != null ? getType(co2) : "";

		String useType1 = co1 != null ? decodeDataTypeKindToString(co1) : "";
		String useType2 = co2 != null ? decodeDataTypeKindToString(co2) : "";

		// A type difference is always shown as modified; the compatibility check only clears the
		// selection, so a sync leaves such a column unchanged unless the user selects it.
		EngPropertyHolder propType = new EngPropertyHolder(DATA_TYPE);
		propType.setDDLHolder(true);
		propType.setLeftValue(dbType1);
		propType.setRightValue(dbType2);
		if ((co1 != null) && (co2 != null) && (!dbType1.equals(dbType2))) {
			propType.setModified(true);

			propType.setSelected(true);
			
			// compatible datatypes are not selected by default
			if (isDatatypeCompatible(co1, co2)) {
				propType.setSelected(false);
			}
		}
		list.add(propType);
		
		// -- DATATYPE KIND
		boolean useDataTypeKindInCompare = false;
		// The setting is read from whichever side exists, left first; with both sides null it
		// stays false.
		if (co1 != null) {
			useDataTypeKindInCompare = 
				co1.getDesignPart().getAppView().getSettings().isUseDataTypeKindInCompare();
		} else if (co2 != null) {
			useDataTypeKindInCompare = 
				co2.getDesignPart().getAppView().getSettings().isUseDataTypeKindInCompare();
		}		

		// Use Type
		EngPropertyHolder propDataTypeUse = new EngPropertyHolder(DATA_TYPE_KIND);
		propDataTypeUse.setLeftValue(useType1);
		propDataTypeUse.setRightValue(useType2);
		if ((co1 != null) && (co2 != null) && (!useType1.equals(useType2))) {
			propDataTypeUse.setModified(true);
			// A kind difference is locked and filtered when the setting is off or in DDL_ONLY
			// mode; otherwise it is selected. Unlike the type holder, this holder is never flagged
			// as a DDL holder.
			if (!useDataTypeKindInCompare || PropertiesComparator.DDL_ONLY) {
				// filter out from sync results, by default 
				propDataTypeUse.setEditable(false);
				propDataTypeUse.setFiltered(true);				
			} else {
				propDataTypeUse.setSelected(true);
			}
		}
		list.add(propDataTypeUse);
	}

	/**
	 * Keeps typed references to both sides, because the copy step needs the domain-specific
	 * setters.
	 */
	public EngCOPropertiesComparator(ContainedObjectWithDomain co1, ContainedObjectWithDomain co2) {
		super(co1, co2);
		left_co = co1;
		right_co = co2;
	}

	/**
	 * The order of holders matters when copying. The use-domain-constraint holder is added before
	 * the check, range and LOV holders, and the source type holder before the formula holder, so
	 * later copies see the values written by earlier ones.
	 */
	protected void initPropertiesList() {
		initNameProperty();
		if( getDesign().isApplyNameStandardization()){
			initNameTranslationProperty();
		}

		processDataTypeAndUse(propertiesList, left_co, right_co);
		
		// ----- MANDATORY --------
		EngPropertyHolder propMandatory = new EngPropertyHolder(MANDATORY);
		propMandatory.setDDLHolder(true);
		// Mandatory is shown as the negation of nulls allowed, as "true" or "false".
		String co1Mandatory = left_co != null ? String.valueOf(!left_co.getNullsAllowed()) : "";
		String co2Mandatory = right_co != null ? String.valueOf(!right_co.getNullsAllowed()) : "";
		if (left_co != null && right_co != null) {
			// When the left column depends on an optional foreign key and is not mandatory itself,
			// its stored depend-on-FK flag stands in for the left value. The right side is
			// adjusted only when this left test fails.
			if ((left_co instanceof Column) && (((Column) left_co).getDependOnForeignKey() != null) && 
				  !left_co.isMandatory())
			{
				if (!((Column) left_co).getDependOnForeignKey().isMandatory()) {
					co1Mandatory = String.valueOf(((Column) left_co).isDependOnFK_AsMandatory());
				}
			} else {
				if ((right_co instanceof Column) && (((Column) right_co).getDependOnForeignKey() != null) && 
						!((Column) right_co).getDependOnForeignKey().isMandatory()) {
					co2Mandatory = String.valueOf(((Column) right_co).isDependOnFK_AsMandatory());
				}
			}
			// Values are compared ignoring case. If both sides are FK elements, the difference is
			// locked, unselected and not marked modified, and the right value gets a suffix; for
			// example, "false" is shown as "false(FK)".
			if (!co1Mandatory.equalsIgnoreCase(co2Mandatory)) {
				if(!left_co.isFKElement() || !right_co.isFKElement()) {
					propMandatory.setSelected(true);
					propMandatory.setModified(true);
				} else {
					// cannot be changed for FK elements
					propMandatory.setEditable(false);
					propMandatory.setSelected(false);
					co2Mandatory = co2Mandatory + "(FK)";
				}
			}
		}
		propMandatory.setLeftValue(co1Mandatory);
		propMandatory.setRightValue(co2Mandatory);
		propertiesList.add(propMandatory);

		// ----- DEFAULT VALUE ----------
		EngPropertyHolder propDefaultValue = new EngPropertyHolder(DEFAULT_VALUE);
		propDefaultValue.setDDLHolder(true);
		propDefaultValue.setLeftValue(left_co != null ? left_co.getDefaultValue() : "");
		
		String rightDefault = right_co != null ? right_co.getDefaultValue() : "";
		propDefaultValue.setRightValue(rightDefault);
			
			// Trimmed values are compared while untrimmed values are displayed, so "0 " against
			// "0" is not a difference.
			if ((left_co != null) && (right_co != null) && (!left_co.getDefaultValue().trim()
				.equals(right_co.getDefaultValue().trim()))) 
			{
				propDefaultValue.setModified(true);
			propDefaultValue.setSelected(true);
		}
		
		propertiesList.add(propDefaultValue);

		// The check constraint name is compared even when both sides use domain constraints.
		EngPropertyHolder propCheckConstraintName = createCheckConstrNamePH(left_co, right_co);
		propertiesList.add(propCheckConstraintName);

		EngPropertyHolder propUseDomainConstraint = new EngPropertyHolder(USE_DOMAIN_CONSTRAINT);
		propUseDomainConstraint.setLeftValue(left_co != null ? String.valueOf(left_co.getUseDomainConstraints()) : "");
		propUseDomainConstraint.setRightValue(right_co != null ? String.valueOf(right_co.getUseDomainConstraints()) : "");
		if ((left_co != null) && (right_co != null) && 
			(left_co.getUseDomainConstraints() != right_co.getUseDomainConstraints())) 
			{
			propUseDomainConstraint.setModified(true);
			propUseDomainConstraint.setSelected(true);
		}
		propertiesList.add(propUseDomainConstraint);

		// Check, range and LOV holders are added only when at least one side defines its own
		// constraints instead of the domain's; otherwise they are absent and never copied.
		if (((left_co != null) && (!left_co.getUseDomainConstraints()))
			|| (right_co != null) && (!right_co.getUseDomainConstraints())) 
		{
			// CHECK constraint
			EngPropertyHolder propCheckConstraint = createCheckConstrPH(left_co, right_co);
			propertiesList.add(propCheckConstraint);			

			// RANGE constraint
			EngPropertyHolder propRangeConstraint = createRangeConstrPH(left_co, right_co);
			propertiesList.add(propRangeConstraint);

			// LOV constraint
			EngPropertyHolder propLOVConstraint = createLOVConstraintPH(left_co, right_co);
			propertiesList.add(propLOVConstraint);
		}

		initCommentsAndNotes();

		EngPropertyHolder propSourceType = new EngPropertyHolder(SOURCE_TYPE);
		String leftSourceType = "";
		if (left_co != null) {
			leftSourceType = left_co.getSourceType();
			// A left object with a non-empty formula is shown as "Derived" unless its source type
			// is "Aggregate" (ignoring case); the right side is shown as stored.
			if (left_co.getFormulaDesc().length() > 0 && !leftSourceType.equalsIgnoreCase("Aggregate")) {
				leftSourceType = "Derived";
			}
		}
		propSourceType.setLeftValue(leftSourceType);
		propSourceType.setRightValue(right_co != null ? right_co.getSourceType() : "");

		if ((left_co != null) && (right_co != null) && (!leftSourceType.equals(right_co.getSourceType()))) 
		{
			propSourceType.setModified(true);
			propSourceType.setSelected(true);
		}
		propertiesList.add(propSourceType);		
				
		EngPropertyHolder propFormula = new EngPropertyHolder(FORMULA_DESC);
		propFormula.setLeftValue(left_co != null ? left_co.getFormulaDesc() : "");
		propFormula.setRightValue(right_co != null ? right_co.getFormulaDesc() : "");
		if ((left_co != null) && (right_co != null) && 
				  (!left_co.getFormulaDesc().equals(right_co.getFormulaDesc()))) 
			{
			propFormula.setModified(true);
			propFormula.setSelected(true);
		}
		propertiesList.add(propFormula);		
		
		// TypeSubstitution
		EngPropertyHolder propTypeSubstitution = new EngPropertyHolder(TYPE_SUBSTITUTION);
		propTypeSubstitution.setLeftValue(
				left_co != null ? String.valueOf(left_co.isAllowSubtypeSubstitution()) : "");
		propTypeSubstitution.setRightValue(
				right_co != null ? String.valueOf(right_co.isAllowSubtypeSubstitution()) : "");
		if ((left_co != null) && (right_co != null) && 
				(left_co.isAllowSubtypeSubstitution() != right_co.isAllowSubtypeSubstitution())) 
		{
			propTypeSubstitution.setModified(true);
			propTypeSubstitution.setSelected(true);
		}
		propertiesList.add(propTypeSubstitution);
	}

	@Override
	protected void copyPropertiesFromLeftToRight() {
		// Nothing is copied unless both sides exist.
		if (left_co == null || right_co == null) {
			return;
		}
		// allow to set base class member
		right_co.setTemporaryWriteable(true);
		super.copyPropertiesFromLeftToRight();
		for (EngPropertyHolder rightPropertyHolder : (List<EngPropertyHolder>) propertiesList) {
			if (!rightPropertyHolder.isSelected()) {
				continue;
			}
			// A selected type or kind copies the whole type bundle: use code, sensitive type,
			// reference flag, domain, logical type, parameters, structured type and distinct type.
			if (rightPropertyHolder.getName().equals(DATA_TYPE) || rightPropertyHolder.getName().equals(DATA_TYPE_KIND) ) {
			  	right_co.setUse(left_co.getUse());
				right_co.setSensitiveType(left_co.getSensitiveType());
				right_co.setSensitiveTypeDescription(left_co.getSensitiveTypeDescription());
				right_co.setReference(left_co.isReference());
				
				right_co.setDomain(left_co.getDomain());
				right_co.setLogicalDatatype(left_co.getLogicalDatatype());
				right_co.copyParametersFrom(left_co);
				right_co.setStructuredType(left_co.getStructuredType());
				right_co.setDistinctType(left_co.getDistinctType());
			} else if (rightPropertyHolder.getName().equals(TYPE_SUBSTITUTION)) {
				right_co.setAllowSubtypeSubstitution(left_co.isAllowSubtypeSubstitution());
			} else if (rightPropertyHolder.getName().equals(MANDATORY)) {
				// This mirrors the mandatory rendering. A left column on an optional FK passes its
				// depend-on-FK flag to the right object. A right column with an FK becomes
				// mandatory only if the left side is mandatory and its own FK is mandatory, and
				// its depend-on-FK flag follows the left side's mandatory state. Any other right
				// object takes nulls-allowed directly.
				if ((left_co instanceof Column) && (((Column) left_co).getDependOnForeignKey() != null) && 
					!left_co.isMandatory()) 
				{
					if (!((Column) left_co).getDependOnForeignKey().isMandatory()) {
						right_co.setMandatory(((Column) left_co).isDependOnFK_AsMandatory());
					} else {
					  	right_co.setMandatory(left_co.isMandatory());
					}
				} else {
					if ((right_co instanceof Column) && (((Column) right_co).getDependOnForeignKey() != null)) {
						if (left_co.isMandatory()) {
							if (!((Column) right_co).getDependOnForeignKey().isMandatory()) {
								right_co.setMandatory(false);
							} else {
							  right_co.setMandatory(true);
							}
							((Column) right_co).setDependOnFK_AsMandatory(true);
						} else {
							right_co.setMandatory(left_co.isMandatory());
							((Column) right_co).setDependOnFK_AsMandatory(false);
						}
					} else {
						right_co.setNullsAllowed(left_co.getNullsAllowed());
					}
				}
			} else if (rightPropertyHolder.getName().equals(DEFAULT_VALUE)) {
				right_co.setDefaultValue(left_co.getDefaultValue());
			} else if (rightPropertyHolder.getName().equals(SOURCE_TYPE)) {
				// The holder's left value is copied, not the raw source type, so a derived
				// rendering from initPropertiesList becomes "Derived" on the right.
				right_co.setSourceType(rightPropertyHolder.getLeftValue());
			} else if (rightPropertyHolder.getName().equals(FORMULA_DESC)) {
				right_co.setFormulaDesc(left_co.getFormulaDesc());
				// For attributes, a copied non-empty formula forces "Derived" unless the source
				// type is "Aggregate". This runs after the source type holder because that holder
				// comes earlier in the list.
				if (right_co instanceof Attribute && right_co.getFormulaDesc().length() > 0 && !right_co.getSourceType().equalsIgnoreCase("Aggregate"))
					right_co.setSourceType("Derived");
			} else if (rightPropertyHolder.getName().equals(CHECK_CONSTRAINT_NAME)) {
				right_co.setConstraintName(left_co.getConstraintName());
			} else if (rightPropertyHolder.getName().equals(USE_DOMAIN_CONSTRAINT)) {
				// This is copied before the constraint holders that follow it, and the constraint
				// copy helpers skip targets that use domain constraints.
				right_co.setUseDomainConstraints(left_co.getUseDomainConstraints());
			} else if (rightPropertyHolder.getName().equals(CHECK_CONSTRAINT)) {
				copyCheckConstraint(left_co, right_co);
			} else if (rightPropertyHolder.getName().equals(RANGE_CONSTRAINT)) {
				copyRangeConstraint(left_co, right_co);
			} else if (rightPropertyHolder.getName().equals(LOV_CONSTRAINT)) {
				copyLOVConstraint(left_co, right_co);
			}
		}
		right_co.setTemporaryWriteable(false);
	}

	/**
	 * In DDL_ONLY mode, names starting with "SYS_" (ignoring case) are blanked for DDL comparison.
	 * When the names differ but both blanked values match, the holder stays modified but is
	 * unselected, editable and filtered. For example, "SYS_C1" against "SYS_C2" is filtered, while
	 * "MY_CHK" against "SYS_C2" stays selected.
	 */
	public static EngPropertyHolder createCheckConstrNamePH(ContainedObjectWithDomain co1,
			ContainedObjectWithDomain co2) 
	{
		EngPropertyHolder propCheckConstraintName = new EngPropertyHolder(CHECK_CONSTRAINT_NAME);
		propCheckConstraintName.setDDLHolder(true);
		String leftConstraintName = "";
		String leftDdlCompConstraintName = ""; // DDL Compare Name - if not system generated

		if (co1 != null) {
			leftConstraintName = co1.getConstraintName();
			if (PropertiesComparator.DDL_ONLY && !leftConstraintName.toUpperCase().startsWith("SYS_")) {
					leftDdlCompConstraintName = leftConstraintName;
			}
		}
		String rightConstraintName = "";
		String rightDdlCompConstraintName = "";
		if (co2 != null) {
			rightConstraintName = co2.getConstraintName();
			if (PropertiesComparator.DDL_ONLY && !rightConstraintName.toUpperCase().startsWith("SYS_")) {
					rightDdlCompConstraintName = rightConstraintName;
			}
		}
		propCheckConstraintName.setLeftValue(leftConstraintName);
		propCheckConstraintName.setRightValue(rightConstraintName);
		if ((co1 != null) && (co2 != null) && (!leftConstraintName.equalsIgnoreCase(rightConstraintName))) {
			propCheckConstraintName.setModified(true);
			propCheckConstraintName.setSelected(true);
			// DDL Compare - if auto generated names and no conditions to check
			// skip compare
			if (PropertiesComparator.DDL_ONLY && rightDdlCompConstraintName
				.equalsIgnoreCase(leftDdlCompConstraintName))
			{
				propCheckConstraintName.setEditable(true); // does not block sync
				propCheckConstraintName.setSelected(false);
				propCheckConstraintName.setFiltered(true); // filter out from Diff
				// Property Grid table
			}
		}
		return propCheckConstraintName;
	}

	/**
	 * Each side's check text is the implementation for its design part's selected RDBMS site type,
	 * with %COLUMN% replaced by the object's own name. The same rule on differently named objects
	 * can therefore compare as different.
	 */
	public static EngPropertyHolder createCheckConstrPH(ContainedObjectWithDomain co1, 
			ContainedObjectWithDomain co2) 
	{
		// ----- Check Constraint --------
		EngPropertyHolder propCheckConstraint = new EngPropertyHolder(CHECK_CONSTRAINT);
		propCheckConstraint.setDDLHolder(true);
		if ((co1 != null) && (co1.getCheck() != null)) {
			propCheckConstraint.setLeftValue(co1.getCheck().getImplementation(
				co1.getDesignPart().getSelectedRDBMSSite().getType()).replace("%COLUMN%",
				co1.getName()));
		} else {
			propCheckConstraint.setLeftValue("");
		}
		if ((co2 != null) && (co2.getCheck() != null)) {
			propCheckConstraint.setRightValue(co2.getCheck().getImplementation(
				co2.getDesignPart().getSelectedRDBMSSite().getType()).replace("%COLUMN%",
				co2.getName()));
		} else {
			propCheckConstraint.setRightValue("");
		}
		if ((co1 != null) && (co2 != null) && 
			(!propCheckConstraint.getLeftValue().equals(propCheckConstraint.getRightValue()))) 
		{
			propCheckConstraint.setModified(true);
			propCheckConstraint.setSelected(true);
		}
		return propCheckConstraint;
	}
	
	/**
	 * The same variable holds each side's value list in turn, and it is cast to
	 * ConstraintEnumeration. Single quotes are stripped before comparing, so 'A','B' equals A,B,
	 * while the displayed values keep them.
	 */
	public static EngPropertyHolder createLOVConstraintPH(ContainedObjectWithDomain co1, 
			ContainedObjectWithDomain co2) 
	{
		// ----- List of Values Constraint --------
		EngPropertyHolder propLOVConstraint = new EngPropertyHolder(LOV_CONSTRAINT);
		propLOVConstraint.setDDLHolder(true);
		AbstractConstraint lovc = null;
		if ((co1 != null) && ((lovc = co1.getValueList()) != null)) {
			propLOVConstraint.setLeftValue(((ConstraintEnumeration) lovc).getValuesAsString());
		} else {
			propLOVConstraint.setLeftValue("");
		}
		if ((co2 != null) && ((lovc = co2.getValueList()) != null)) {
			propLOVConstraint.setRightValue(((ConstraintEnumeration) lovc).getValuesAsString());
		} else {
			propLOVConstraint.setRightValue("");
		}
		if ((co1 != null) && (co2 != null) && 
				(!propLOVConstraint.getLeftValue().replaceAll("'", "").equals
					(propLOVConstraint.getRightValue().replaceAll("'", "")))) 
		{
			propLOVConstraint.setModified(true);
			propLOVConstraint.setSelected(true);
		}
		return propLOVConstraint;
	}

	/**
	 * The display uses the joined AVT strings, but the difference test uses haveEqualAVTs, which
	 * compares only begin and end values.
	 */
	public static EngPropertyHolder createRangeConstrPH(ContainedObjectWithDomain co1,
			ContainedObjectWithDomain co2) 
	{
		EngPropertyHolder propRangeConstraint = new EngPropertyHolder(RANGE_CONSTRAINT);
		propRangeConstraint.setDDLHolder(true);
		if (co1 != null) {
			propRangeConstraint.setLeftValue(getAVTsToString(co1));
		} else {
			propRangeConstraint.setLeftValue("");
		}
		if (co2 != null) {
			propRangeConstraint.setRightValue(getAVTsToString(co2));
		} else {
			propRangeConstraint.setRightValue("");
		}

		if ((co1 != null) && (co2 != null) && (!haveEqualAVTs(co1, co2))) {
			propRangeConstraint.setModified(true);
			propRangeConstraint.setSelected(true);
		}
		return propRangeConstraint;
	}

	/**
	 * Compares the constraint texts generated with each object's upper-cased name. A null side
	 * contributes "", so two null sides count as consistent.
	 */
	public static boolean isConstrCondConsistent(ContainedObjectWithDomain co1, 
			ContainedObjectWithDomain co2) 
	{
		String constrText1 = "";
		String constrText2 = "";
		if (co1 != null) {
			constrText1 = co1.getConstraintsText(co1.getName().toUpperCase());
		}
		if (co2 != null) {
			constrText2 = co2.getConstraintsText(co2.getName().toUpperCase());
		}
		if (constrText1.equals(constrText2)) {
			return true;
		}
		return false;
	}

	/**
	 * Each AVT's string is followed by ",\n ", and everything from the last comma on is cut off.
	 * For example, values a and b give "a,\n b". With no AVTs the result is "".
	 */
	private static String getAVTsToString(ContainedObject containedObject) {
		StringBuffer avts = new StringBuffer();
		Iterator itor = containedObject.getAVTs().iterator();
		while (itor.hasNext()) {
			avts.append(((AVT) itor.next()).getValuesAsString()).append(",").append("\n ");
		}
		int i = avts.lastIndexOf(",");
		if (i > 0) {
			return avts.substring(0, i).trim();
		}
		return avts.toString().trim();
	}

	/**
	 * Compares by position, so the same ranges in a different order are unequal. The counts must
	 * match, any element that is not an AVT makes the lists unequal, and descriptions are ignored.
	 */
	private static boolean haveEqualAVTs(ContainedObject co1, ContainedObject co2) {
		Object[] avts1 = co1.getAVTs().toArray();
		Object[] avts2 = co2.getAVTs().toArray();
		
		if(avts1.length != avts2.length) return false; 
		for(int i = 0; i < avts1.length; i++){
			Object co1avt = avts1[i];
			Object co2avt = avts2[i];
			if(!(co1avt instanceof AVT) || !(co2avt instanceof AVT)){
				return false;
			}
			AVT avt1 = (AVT)co1avt;
			AVT avt2 = (AVT)co2avt;
			if(!avt1.getBeginValue().equals(avt2.getBeginValue()) || !avt1.getEndValue().equals(avt2.getEndValue())){
					return false;
			}
		}
		return true;
	}
	
	public static void copyCheckConstraint(ContainedObject co1ToCopyFrom, ContainedObject co2CopyTo){
		// In DDL_ONLY mode the target is first switched to its own constraints, so the copy below
		// always proceeds.
		if(PropertiesComparator.DDL_ONLY){
			co2CopyTo.setUseDomainConstraints(false);
		}
		if(co2CopyTo.getUseDomainConstraints()){
			return;
		}
		AbstractConstraint co1CopyAbstractConstraint = co1ToCopyFrom.getCheck();
		// A missing source check clears the target's check.
		if(co1CopyAbstractConstraint == null){
			co2CopyTo.setCheck(null);
			return;
		}
		AbstractConstraint co2AbstractConstraint = co2CopyTo.getCheck();
		if(co2AbstractConstraint == null){
			// An existing target constraint is reused; a new one takes the source's design. It is
			// attached to the target before copyTo fills it.
			co2AbstractConstraint = new CheckConstraint();
			co2AbstractConstraint.setDesign(co1ToCopyFrom.getDesign());
		}
		co2CopyTo.setCheck((CheckConstraint) co2AbstractConstraint);
		co1CopyAbstractConstraint.copyTo(co2AbstractConstraint);
	}

	public static void copyLOVConstraint(ContainedObject co1ToCopyFrom, ContainedObject co2CopyTo){
		if(PropertiesComparator.DDL_ONLY){
			co2CopyTo.setUseDomainConstraints(false);
		}
		if(co2CopyTo.getUseDomainConstraints()){
			return;
		}
		AbstractConstraint co1CopyAbstractConstraint = co1ToCopyFrom.getValueList();
		if(co1CopyAbstractConstraint == null){
			co2CopyTo.setValueList(null);
			return;
		}
		AbstractConstraint co2AbstractConstraint = co2CopyTo.getValueList();
		// A new value list takes the target's design, unlike the check copy, which uses the
		// source's design.
		if(co2AbstractConstraint == null){
			co2AbstractConstraint = new ConstraintEnumeration();
			co2AbstractConstraint.setDesign(co2CopyTo.getDesign());
		}
		co2CopyTo.setValueList((ConstraintEnumeration) co2AbstractConstraint);
		co1CopyAbstractConstraint.copyTo(co2AbstractConstraint);
	}
	
	public static void copyRangeConstraint(ContainedObject co1ToCopyFrom, ContainedObject co2CopyTo){
		if(PropertiesComparator.DDL_ONLY){
			co2CopyTo.setUseDomainConstraints(false);
		}
		if(co2CopyTo.getUseDomainConstraints()){
			return;
		}
		Iterator itor = co1ToCopyFrom.getAVTs().iterator();
		// The target's ranges are replaced with fresh AVT instances built from each source range's
		// begin value, end value and description.
		co2CopyTo.clearAVTs();
		while (itor.hasNext()) {
			AVT avt = (AVT) itor.next();
			co2CopyTo.addAVT(new AVT(avt.getBeginValue(), avt.getEndValue(), avt.getDescription()));
		}			
	}
}
