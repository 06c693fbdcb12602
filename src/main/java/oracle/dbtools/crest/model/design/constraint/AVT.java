/*
 * Holds an allowed value or value range with a description; nulls become "", so the getters,
 * equals and hashCode never see null.
 */
package oracle.dbtools.crest.model.design.constraint;

/**
 * An allowed value range: the begin value alone, or begin to end.
 */
public class AVT {

    private final String beginValue;
    private final String endValue;
    private final String description;

    public AVT(String beginValue, String endValue, String description) {
        this.beginValue = beginValue == null ? "" : beginValue;
        this.endValue = endValue == null ? "" : endValue;
        this.description = description == null ? "" : description;
    }

    public String getBeginValue() {
        return beginValue;
    }

    public String getEndValue() {
        return endValue;
    }

    public String getDescription() {
        return description;
    }

    /**
     * "1" for a single value, "1 - 5" for a range.
     */
    public String getValuesAsString() {
        return "".equals(endValue) ? beginValue : beginValue + " - " + endValue;
    }

    /**
     * The description is ignored: ("1", "5", "low") equals ("1", "5", "other").
     */
    public boolean equals(Object o) {
        return o instanceof AVT && beginValue.equals(((AVT)o).beginValue) && endValue.equals(((AVT)o).endValue);
    }

    public int hashCode() {
        // Built from the same two values as equals, so equal ranges hash alike.
        return beginValue.hashCode() * 31 + endValue.hashCode();
    }

    public String toString() {
        return getValuesAsString();
    }
}
