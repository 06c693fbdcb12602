/*
 * Shared string constants for the model. They cover display names for key, constraint and index
 * kinds, and arrays that group those kinds into choice lists. They also cover property keys for
 * default size, precision and scale, object-type labels, message severities, and purpose and
 * model-level names. Fields of an interface are implicitly public, static and final, so the
 * modifiers written here change nothing.
 */
package oracle.dbtools.crest.model;

/**
 * Constants collection
 *
 */
public interface Constants
{
  static final String UNIQUE_KEY = "Unique Key";
  static final String PRIMARY_KEY = "Primary Key";
  static final String PRIMARY_CONSTRAINT = "Primary Constraint";
  static final String UNIQUE_CONSTRAINT = "Unique Constraint";  
  static final String PLAIN_INDEX = "Plain Index";
  static final String UNIQUE_PLAIN_INDEX = "Unique Plain Index";  
  
  static final String FOREIGN_KEY = "Foreign Key";

  /**
   * Holds the two key kinds, with unique first and primary second.
   */
  static final String[] KEY_STATES = new String[] { UNIQUE_KEY, PRIMARY_KEY };
  /**
   * Holds five states in a fixed order, and includes foreign key, which the two-entry key list
   * leaves out.
   */
  static final String[] INDEX_STATES = new String[] { PRIMARY_CONSTRAINT,
    UNIQUE_CONSTRAINT, PLAIN_INDEX,UNIQUE_PLAIN_INDEX ,FOREIGN_KEY };
  /**
   * Repeats only the first two entries of INDEX_STATES, the two constraint kinds.
   */
  static final String[] INDEX_STATES_FK = new String[] { PRIMARY_CONSTRAINT, UNIQUE_CONSTRAINT };

  /**
   * Property-name keys are written in lowercase with underscores, unlike the display strings
   * above.
   */
  static final String PRECISION_DEFAULT_VALUE = "precision_default_value";
  static final String SIZE_DEFAULT_VALUE = "size_default_value";
  static final String SCALE_DEFAULT_VALUE = "scale_default_value";
  
  /**
   * Labels for model object types; the "View" label belongs to entity views.
   */
  static final String RH_ATTRIBUTE_LABEL = "Attribute";
  static final String RH_ENTITY_LABEL = "Entity";
  static final String RH_KEY_LABEL = "Key";
  static final String RH_ENTITY_VIEW_LABEL = "View";
  
  static final String RH_AGENT_LABEL = "External Agent";
  static final String RH_FLOW_LABEL = "Information Flow";
  static final String RH_STORE_LABEL = "Information Store";
  static final String RH_PROCESS_LABEL = "Process";
  static final String RH_TRANSFORMATION_TASK_LABEL = "Transformation Task";
  
  static final String RH_TRANSFORMATION_LABEL = "Transformation";
  
  static final String RH_COLUMN_LABEL = "Column";
  static final String RH_DOMAIN_LABEL = "Domain";

  
  static final String RH_INDEX_LABEL = "Index/Constraint";
  static final String RH_TABLE_LEVEL_CONSTRAINT_LABEL = "Table Level Constraint";
  public final static String RH_TABLE_LABEL = "Table";
  
  /**
   * Severity names, capitalized like the labels.
   */
  final static String TYPE_WARNING = "Warning";
  final static String TYPE_ERROR = "Error";
  
      
  /**
   * Lowercase names that tell validation purposes from transformation purposes.
   */
  static final  String CS_PURPOSE_VALIDATION = "validation";
  static final  String CS_PURPOSE_TRANSFORMATION = "transformation";
  
  /**
   * Lowercase names for the two model levels.
   */
  static final  String LOGICAL = "logical";
  static final  String RELATIONAL = "relational";
  

  
  

}
