/*
 * Describes a not null constraint by its type name and the list of choices for when it is checked.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

/**
 * A not null constraint of an Oracle physical model.
 */
public class NotNullConstraintOracle extends AbstractStorageObjectOracle {
    public static final String TYPE_NAME = "NotNullConstraint";

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    /**
     * The first entry is an empty string, placed ahead of IMMEDIATE and DEFERRED. The getter
     * returns this same array on every call, not a copy.
     */
    private static final String[] INITIALLY_CHOICES = { "", "IMMEDIATE", "DEFERRED" };

    public static String[] getInitiallyChoices() {
        return INITIALLY_CHOICES;
    }
}
