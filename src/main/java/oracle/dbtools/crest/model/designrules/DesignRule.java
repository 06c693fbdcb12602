package oracle.dbtools.crest.model.designrules;

/**
 * A rule a design object is checked against; doCheck says whether the object passes.
 */
public abstract class DesignRule {

    private String name = "";
    private String description = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Checks the object.
     */
    public CheckResult check(Object object) {
        return doCheck(object);
    }

    public abstract CheckResult doCheck(Object object);

    /**
     * The kind of object the rule is for.
     */
    public abstract int getType();

    public abstract String getRuleId();

    public String toString() {
        return name;
    }
}
