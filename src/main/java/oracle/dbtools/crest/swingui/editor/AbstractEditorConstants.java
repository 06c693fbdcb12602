/*
 * Holds the localized texts that the editor dialogs use for labels, buttons, a tip and a message.
 * Each text is looked up once through Messages.getString under a key made of the interface name, a
 * dot and a suffix. Because the interface extends Constants, a dialog that implements it can use
 * both these texts and the inherited constants by their simple names. The entries, prefixed and
 * unprefixed alike, are kept in alphabetical order of constant name.
 */
package oracle.dbtools.crest.swingui.editor;

import oracle.dbtools.crest.model.Constants;

/**
 * Labels shared by the property dialogs, and (from Constants) the index states the dialogs
 * create and delete keys by.
 */
public interface AbstractEditorConstants extends Constants {

    /**
     * Interface fields are implicitly public, static and final. Each value here comes from a
     * method call, not a literal, so none is a compile-time constant. All the lookups run together
     * when the interface is first initialized, in the order written, and each text is fixed from
     * then on. Classes that read these fields do not get inlined copies, so changing a key takes
     * effect without recompiling them.
     */
    String ABBREVIATION = Messages.getString("AbstractEditorConstants.Abbreviation"); //$NON-NLS-1$
    /**
     * An exception thrown by any one of these lookups stops the whole interface from initializing.
     * The JVM then reports every later use of any field here as an error, not only the entry whose
     * lookup failed.
     */
    String BTN_CANCEL = Messages.getString("AbstractEditorConstants.Cancel"); //$NON-NLS-1$
    /**
     * The BTN_ entries name button texts, and the LB_ entries below name label texts. The
     * unprefixed entries (ABBREVIATION, DELETE_RULE_TIP, NAME_IS_FROZEN, SCHEMA) are read the same
     * way and differ only in how they are named.
     */
    String BTN_OK = Messages.getString("AbstractEditorConstants.Ok"); //$NON-NLS-1$
    String DELETE_RULE_TIP = Messages.getString("AbstractEditorConstants.DeleteRuleTip"); //$NON-NLS-1$
    /**
     * To add a label, place it in its alphabetical slot, and use a key suffix spelled like the
     * constant name, as every entry here does. The bundle then needs an entry under exactly that
     * key.
     */
    String LB_ADEQUATELY_NORMALIZED = Messages.getString("AbstractEditorConstants.AdequatelyNormalized"); //$NON-NLS-1$
    String LB_ALLOW_NULLS = Messages.getString("AbstractEditorConstants.AllowNulls"); //$NON-NLS-1$
    String LB_AUTO_INCREMENT = Messages.getString("AbstractEditorConstants.AutoIncrement"); //$NON-NLS-1$
    String LB_BASED_ON_STRUCTURED_TYPE = Messages.getString("AbstractEditorConstants.BasedOnStructuredType"); //$NON-NLS-1$
    String LB_CL_TYPE = Messages.getString("AbstractEditorConstants.ClType"); //$NON-NLS-1$
    String LB_COLUMN_EXPRESSION = Messages.getString("AbstractEditorConstants.ColumnExpression"); //$NON-NLS-1$
    String LB_COMPUTED = Messages.getString("AbstractEditorConstants.Computed"); //$NON-NLS-1$
    String LB_CONSTRAINT = Messages.getString("AbstractEditorConstants.Constraint"); //$NON-NLS-1$
    String LB_CREATION_TIME = Messages.getString("AbstractEditorConstants.CreationTime"); //$NON-NLS-1$
    String LB_CREATOR = Messages.getString("AbstractEditorConstants.Creator"); //$NON-NLS-1$
    /**
     * LB_DATATYPE and LB_DATA_TYPE read different keys, "Datatype" and "DataType". Their texts are
     * therefore kept and translated separately, and a dialog shows whichever one it names.
     */
    String LB_DATATYPE = Messages.getString("AbstractEditorConstants.Datatype"); //$NON-NLS-1$
    String LB_DATA_TYPE = Messages.getString("AbstractEditorConstants.DataType"); //$NON-NLS-1$
    String LB_DEFAULT_ATTRIBUTE = Messages.getString("AbstractEditorConstants.DefaultAttribute"); //$NON-NLS-1$
    String LB_DEFAULT_VALUE = Messages.getString("AbstractEditorConstants.DefaultValue"); //$NON-NLS-1$
    String LB_DELETE_RULE = Messages.getString("AbstractEditorConstants.DeleteRule"); //$NON-NLS-1$
    String LB_DEPEND_ON_FK = Messages.getString("AbstractEditorConstants.DependOnFk"); //$NON-NLS-1$
    String LB_DEPEND_ON_FK_AS_MANDATORY = Messages.getString("AbstractEditorConstants.DependOnFkAsMandatory"); //$NON-NLS-1$
    String LB_DESIGN = Messages.getString("AbstractEditorConstants.Design"); //$NON-NLS-1$
    String LB_DOMAIN = Messages.getString("AbstractEditorConstants.Domain"); //$NON-NLS-1$
    String LB_DOMINANT = Messages.getString("AbstractEditorConstants.Dominant"); //$NON-NLS-1$
    String LB_ENABLE = Messages.getString("AbstractEditorConstants.Enable"); //$NON-NLS-1$
    String LB_ENGINEER = Messages.getString("AbstractEditorConstants.Engineer"); //$NON-NLS-1$
    String LB_EXPECTED = Messages.getString("AbstractEditorConstants.Expected"); //$NON-NLS-1$
    String LB_EXPRESSION = Messages.getString("AbstractEditorConstants.Expression"); //$NON-NLS-1$
    String LB_GENERATE_IN_DDL = Messages.getString("AbstractEditorConstants.GenerateInDdl"); //$NON-NLS-1$
    String LB_GENERATOR_NAME = Messages.getString("AbstractEditorConstants.GeneratorName"); //$NON-NLS-1$
    String LB_GEN_CONSTRAINT_IN_DDL = Messages.getString("AbstractEditorConstants.GenConstraintInDdl"); //$NON-NLS-1$
    String LB_GROWTH_PERCENT = Messages.getString("AbstractEditorConstants.GrowthPercent"); //$NON-NLS-1$
    String LB_GROWTH_RATE = Messages.getString("AbstractEditorConstants.GrowthRate"); //$NON-NLS-1$
    String LB_IDENTIFICATION_VALUE = Messages.getString("AbstractEditorConstants.IdentificationValue"); //$NON-NLS-1$
    String LB_IDENTIFYING = Messages.getString("AbstractEditorConstants.Identifying"); //$NON-NLS-1$
    String LB_IDENTITY_COLUMN = Messages.getString("AbstractEditorConstants.IdentityColumn"); //$NON-NLS-1$
    String LB_INDEX_EXPRESSION = Messages.getString("AbstractEditorConstants.IndexExpression"); //$NON-NLS-1$
    String LB_INDEX_PK_UK = Messages.getString("AbstractEditorConstants.IndexPkUk"); //$NON-NLS-1$
    String LB_LAST_CHANGED_BY = Messages.getString("AbstractEditorConstants.LastChangedBy"); //$NON-NLS-1$
    String LB_LAST_CHANGED_TIME = Messages.getString("AbstractEditorConstants.LastChangedTime"); //$NON-NLS-1$
    /**
     * The constant name and the key suffix use the same spelling, so renaming only the Java field
     * leaves the lookup unchanged. Renaming the key instead needs the same change in every bundle
     * file, or the lookup no longer finds its text.
     */
    String LB_LENGHT = Messages.getString("AbstractEditorConstants.Lenght"); //$NON-NLS-1$
    String LB_LEVEL_ENTITY = Messages.getString("AbstractEditorConstants.LevelEntity"); //$NON-NLS-1$
    String LB_LONG_NAME = Messages.getString("AbstractEditorConstants.LongName"); //$NON-NLS-1$
    String LB_MASK_TEMPLATE = Messages.getString("AbstractEditorConstants.MaskTemplate"); //$NON-NLS-1$
    String LB_MAXIMUM = Messages.getString("AbstractEditorConstants.Maximum"); //$NON-NLS-1$
    String LB_MIN_VOLUME = Messages.getString("AbstractEditorConstants.MinVolume"); //$NON-NLS-1$
    String LB_NAME = Messages.getString("AbstractEditorConstants.Name"); //$NON-NLS-1$
    String LB_NAME_COLUMN = Messages.getString("AbstractEditorConstants.NameColumn"); //$NON-NLS-1$
    String LB_NAME_ON_SOURCE = Messages.getString("AbstractEditorConstants.NameOnSource"); //$NON-NLS-1$
    String LB_NAME_ON_TARGET = Messages.getString("AbstractEditorConstants.NameOnTarget"); //$NON-NLS-1$
    String LB_NORMAL_FORM = Messages.getString("AbstractEditorConstants.NormalForm"); //$NON-NLS-1$
    String LB_OBJECT_ID = Messages.getString("AbstractEditorConstants.ObjectId"); //$NON-NLS-1$
    String LB_PARENT_SCHEMA = Messages.getString("AbstractEditorConstants.ParentSchema"); //$NON-NLS-1$
    String LB_PARENT_TABLE = Messages.getString("AbstractEditorConstants.ParentTable"); //$NON-NLS-1$
    String LB_PK_NAME = Messages.getString("AbstractEditorConstants.PkName"); //$NON-NLS-1$
    String LB_PRECISION = Messages.getString("AbstractEditorConstants.Precision"); //$NON-NLS-1$
    String LB_RANGES = Messages.getString("AbstractEditorConstants.Ranges"); //$NON-NLS-1$
    String LB_REPOSITORY_OID = Messages.getString("AbstractEditorConstants.RepositoryOid"); //$NON-NLS-1$
    String LB_ROOT_IDENTIFICATION = Messages.getString("AbstractEditorConstants.RootIdentification"); //$NON-NLS-1$
    String LB_SCALE = Messages.getString("AbstractEditorConstants.Scale"); //$NON-NLS-1$
    String LB_SCOPE = Messages.getString("AbstractEditorConstants.Scope"); //$NON-NLS-1$
    /**
     * SENSITIVE_TYPE and SENSITIVE_TYPE_DESC read two independent keys. The description is not
     * built from the shorter label, so the two are edited separately.
     */
    String LB_SENSITIVE_TYPE = Messages.getString("AbstractEditorConstants.SensitiveType"); //$NON-NLS-1$
    String LB_SENSITIVE_TYPE_DESC = Messages.getString("AbstractEditorConstants.SensitiveTypeDesc"); //$NON-NLS-1$
    String LB_SIZE = Messages.getString("AbstractEditorConstants.Size"); //$NON-NLS-1$
    /**
     * The SOURCE_ and TARGET_ families come in matching pairs: cardinality, optional, entity
     * synonym and table synonym. Each has its own key, so the two sides can be worded
     * independently in every language.
     */
    String LB_SOURCE = Messages.getString("AbstractEditorConstants.Source"); //$NON-NLS-1$
    String LB_SOURCE_CARDINALITY = Messages.getString("AbstractEditorConstants.SourceCardinality"); //$NON-NLS-1$
    String LB_SOURCE_DB_CONNECTION = Messages.getString("AbstractEditorConstants.SourceDbConnection"); //$NON-NLS-1$
    String LB_SOURCE_DB_OBJECT = Messages.getString("AbstractEditorConstants.SourceDbObject"); //$NON-NLS-1$
    String LB_SOURCE_DB_SCHEMA = Messages.getString("AbstractEditorConstants.SourceDbSchema"); //$NON-NLS-1$
    String LB_SOURCE_DDL_FILE = Messages.getString("AbstractEditorConstants.SourceDdlFile"); //$NON-NLS-1$
    String LB_SOURCE_ENTITY_SYNONYM = Messages.getString("AbstractEditorConstants.SourceEntitySynonym"); //$NON-NLS-1$
    String LB_SOURCE_OPTIONAL = Messages.getString("AbstractEditorConstants.SourceOptional"); //$NON-NLS-1$
    String LB_SOURCE_TABLE_SYNONYM = Messages.getString("AbstractEditorConstants.SourceTableSynonym"); //$NON-NLS-1$
    String LB_SUBTYPE_SUBSTITUTION = Messages.getString("AbstractEditorConstants.SubtypeSubstitution"); //$NON-NLS-1$
    String LB_TABLE = Messages.getString("AbstractEditorConstants.Table"); //$NON-NLS-1$
    String LB_TARGET = Messages.getString("AbstractEditorConstants.Target"); //$NON-NLS-1$
    String LB_TARGET_CARDINALITY = Messages.getString("AbstractEditorConstants.TargetCardinality"); //$NON-NLS-1$
    String LB_TARGET_ENTITY_SYNONYM = Messages.getString("AbstractEditorConstants.TargetEntitySynonym"); //$NON-NLS-1$
    String LB_TARGET_OPTIONAL = Messages.getString("AbstractEditorConstants.TargetOptional"); //$NON-NLS-1$
    String LB_TARGET_TABLE_SYNONYM = Messages.getString("AbstractEditorConstants.TargetTableSynonym"); //$NON-NLS-1$
    String LB_TEMP_TABLE_SCOPE = Messages.getString("AbstractEditorConstants.TempTableScope"); //$NON-NLS-1$
    String LB_TYPE = Messages.getString("AbstractEditorConstants.Type"); //$NON-NLS-1$
    String LB_USES_DEFAULT = Messages.getString("AbstractEditorConstants.UsesDefault"); //$NON-NLS-1$
    String LB_USE_DOMAIN_CONSTRAINTS = Messages.getString("AbstractEditorConstants.UseDomainConstraints"); //$NON-NLS-1$
    String LB_VALUES = Messages.getString("AbstractEditorConstants.Values"); //$NON-NLS-1$
    String LB_VALUE_BASED = Messages.getString("AbstractEditorConstants.ValueBased"); //$NON-NLS-1$
    String LB_VALUE_COLUMN = Messages.getString("AbstractEditorConstants.ValueColumn"); //$NON-NLS-1$
    String LB_VALUE_LIST = Messages.getString("AbstractEditorConstants.ValueList"); //$NON-NLS-1$
    String LB_VOLUMES = Messages.getString("AbstractEditorConstants.Volumes"); //$NON-NLS-1$
    String LB_YEAR_MONTH_DAY = Messages.getString("AbstractEditorConstants.YearMonthDay"); //$NON-NLS-1$
    /**
     * Like the labels, this message text is fixed once the interface is initialized. Whether and
     * when it is shown is decided by the dialog that reads it.
     */
    String NAME_IS_FROZEN = Messages.getString("AbstractEditorConstants.NameIsFrozen"); //$NON-NLS-1$
    String SCHEMA = Messages.getString("AbstractEditorConstants.Schema"); //$NON-NLS-1$
}
