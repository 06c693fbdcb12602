/*
 * Describes a cube measure as an AbstractMDObject that carries plain state. It holds the fact
 * object it is based on or a formula, flags for a custom formula and a fact dimension, a where
 * clause, the additivity and the default aggregation. For an OLAP calculated measure it also holds
 * another measure plus a dimension, hierarchy, level and operator. No setter checks one field
 * against another; for example, setIsFormula(true) leaves measureFact as it was. AggregateFunction
 * is a small mutable holder that gets its own generated ID.
 */
package oracle.dbtools.crest.model.design.multidimensional;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.util.GUID;

/**
 * A measure of a cube: either a fact attribute or a formula, with its additivity, its default
 * aggregation and, for an OLAP calculated measure, the measure, dimension, hierarchy, level and
 * operator the calculation uses.
 */
public class Measure extends AbstractMDObject {

    public static final String TYPE_NAME = "Measure";

    /**
     * Values for the additivity field; setAdditivity stores any string it is given and does not
     * limit it to these.
     */
    public static final String ADDITIVE = "Additive";
    public static final String SEMI_ADDITIVE = "Semi-additive";
    public static final String AW_OLAP_FORMULA = "OLAP";

    private Cube cube;
    private ContainedObject measureFact;
    /**
     * The flag and formulaText are separate fields: isFormula and setIsFormula use the flag, while
     * getFormula and setFormula use the text. The text can therefore be non-empty while the flag
     * is false.
     */
    private boolean formula;
    private String formulaText = "";
    private boolean customFormula;
    private boolean factDimension;
    private String whereClause = "";
    /**
     * A new measure is additive until setAdditivity changes it.
     */
    private String additivity = ADDITIVE;
    /**
     * Null until set, since the constructor creates no aggregation.
     */
    private AggregateFunction defaultAggregationFunction;
    private boolean definedAsOracleAWCalculated;
    /**
     * Like the other string fields, it starts empty rather than null, so readers get "" before any
     * set call.
     */
    private String oracleAWFormulaType = "";
    /**
     * Another Measure that an OLAP calculated measure uses. The setter does not check that it
     * belongs to the same cube, and it accepts this measure itself.
     */
    private Measure usedOLAPMeasure;
    private Dimension olapDimension;
    private Hierarchy olapHierarchy;
    private Level olapLevel;
    private String olapOperator = "";

    public Measure(DesignPart designPart) {
        super(designPart);
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getIDPrefix() {
        return TYPE_NAME;
    }

    public boolean isDesignLevelAccessibleObject() {
        return true;
    }

    public Cube getCube() {
        return cube;
    }

    public void setCube(Cube cube) {
        this.cube = cube;
    }

    public ContainedObject getMeasureFact() {
        return measureFact;
    }

    public void setMeasureFact(ContainedObject measureFact) {
        this.measureFact = measureFact;
    }

    public boolean isFormula() {
        return formula;
    }

    public void setIsFormula(boolean formula) {
        this.formula = formula;
    }

    public String getFormula() {
        return formulaText;
    }

    public void setFormula(String formulaText) {
        this.formulaText = formulaText;
    }

    public boolean isCustomFormula() {
        return customFormula;
    }

    public void setCustomFormula(boolean customFormula) {
        this.customFormula = customFormula;
    }

    public boolean isFactDimension() {
        return factDimension;
    }

    public void setFactDimension(boolean factDimension) {
        this.factDimension = factDimension;
    }

    public String getWhereClause() {
        return whereClause;
    }

    public void setWhereClause(String whereClause) {
        this.whereClause = whereClause;
    }

    public String getAdditivity() {
        return additivity;
    }

    public void setAdditivity(String additivity) {
        this.additivity = additivity;
    }

    public AggregateFunction getDefaultAggregationFunction() {
        return defaultAggregationFunction;
    }

    public void setDefaultAggregationFunction(AggregateFunction function) {
        this.defaultAggregationFunction = function;
    }

    public boolean isDefinedAsOracleAWCalculated() {
        return definedAsOracleAWCalculated;
    }

    public void setDefinedAsOracleAWCalculated(boolean calculated) {
        this.definedAsOracleAWCalculated = calculated;
    }

    public String getOracleAWFormulaType() {
        return oracleAWFormulaType;
    }

    public void setOracleAWFormulaType(String oracleAWFormulaType) {
        this.oracleAWFormulaType = oracleAWFormulaType;
    }

    public Measure getUsedOLAPMeasure() {
        return usedOLAPMeasure;
    }

    public void setUsedOLAPMeasure(Measure usedOLAPMeasure) {
        this.usedOLAPMeasure = usedOLAPMeasure;
    }

    public Dimension getOLAPDimension() {
        return olapDimension;
    }

    public void setOLAPDimension(Dimension dimension) {
        this.olapDimension = dimension;
    }

    public Hierarchy getOLAPHierarchy() {
        return olapHierarchy;
    }

    public void setOLAPHierarchy(Hierarchy hierarchy) {
        this.olapHierarchy = hierarchy;
    }

    public Level getOLAPLevel() {
        return olapLevel;
    }

    public void setOLAPLevel(Level level) {
        this.olapLevel = level;
    }

    public String getOLAPOperator() {
        return olapOperator;
    }

    public void setOLAPOperator(String operator) {
        this.olapOperator = operator;
    }

    /**
     * An aggregation of the measure (SUM, AVG, ...): the alias its result is known by and the
     * dimensions it applies along.
     */
    public static class AggregateFunction {
        /**
         * Public and mutable, read and written directly by callers; only objectID is fixed after
         * construction.
         */
        public String name;
        public String measureAlias;
        /**
         * Starts as an empty list that callers fill; its elements are not type-checked here.
         */
        public List dimensions = new ArrayList();
        /**
         * A fresh GUID is made for each instance at construction, so two aggregations with the
         * same name and alias still get different IDs. The class does not override equals, so
         * instances compare by identity.
         */
        private final String objectID = new GUID().toString();

        public AggregateFunction(String name, String measureAlias) {
            this.name = name;
            this.measureAlias = measureAlias;
        }

        public String getObjectID() {
            return objectID;
        }

    }
}
