/*
 * Records the verdict of one design rule on one object: the object, the rule, a message and a
 * severity. The three factory methods fix the severity at OK, WARNING or ERROR, and isPassed
 * treats only OK as a pass, so a warning fails just as an error does.
 */
package oracle.dbtools.crest.model.designrules;

/**
 * The outcome of checking one object against a design rule.
 */
public class CheckResult {

    /**
     * Severity levels in rising order. The factories always use one of these, but the public
     * constructor takes any int.
     */
    public static final int OK = 0;
    public static final int WARNING = 1;
    public static final int ERROR = 2;

    private final Object object;
    private final DesignRule rule;
    private final String message;
    private final int severity;

    public CheckResult(Object object, DesignRule rule, String message, int severity) {
        this.object = object;
        this.rule = rule;
        this.message = message;
        this.severity = severity;
    }

    public static CheckResult createOk(Object object, DesignRule rule, String message) {
        return new CheckResult(object, rule, message, OK);
    }

    public static CheckResult createWarning(Object object, DesignRule rule, String message) {
        return new CheckResult(object, rule, message, WARNING);
    }

    public static CheckResult createError(Object object, DesignRule rule, String message) {
        return new CheckResult(object, rule, message, ERROR);
    }

    public Object getObject() {
        return object;
    }

    public DesignRule getRule() {
        return rule;
    }

    public String getMessage() {
        return message;
    }

    public int getSeverity() {
        return severity;
    }

    /**
     * Any severity other than OK counts as failed, so a severity of 7 passed to the constructor is
     * also a failure.
     */
    public boolean isPassed() {
        return severity == OK;
    }
}
