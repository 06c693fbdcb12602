/*
 * Holds a sequence's options as strings that start as "", plus a nullable user reference and a
 * flag for a quoted name. Each setter assigns the value and then calls fireDataFieldChange, so
 * listeners see the new value. Nothing here parses, checks or relates the options to each other.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

/**
 * A sequence of an Oracle physical model.
 */
public class SequenceOracle extends AbstractStorageObjectOracle {
    public static final String TYPE_NAME = "Sequence";

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    /**
     * cache and noCache are separate fields. Setting one does not clear the other, so both may
     * hold values at once.
     */
    private String cache = "";

    public String getCache() {
        return cache;
    }

    public void setCache(String cache) {
        this.cache = cache;
        fireDataFieldChange();
    }

    private String cycle = "";

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
        fireDataFieldChange();
    }

    /**
     * Numeric options such as incrementBy, startWith, minValue and maxValue are kept as text and
     * not parsed, so "" stands for a value that was not given and any string is accepted.
     */
    private String incrementBy = "";

    public String getIncrementBy() {
        return incrementBy;
    }

    public void setIncrementBy(String incrementBy) {
        this.incrementBy = incrementBy;
        fireDataFieldChange();
    }

    private String maxValue = "";

    public String getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
        fireDataFieldChange();
    }

    private String minValue = "";

    public String getMinValue() {
        return minValue;
    }

    public void setMinValue(String minValue) {
        this.minValue = minValue;
        fireDataFieldChange();
    }

    private String noCache = "";

    public String getNoCache() {
        return noCache;
    }

    public void setNoCache(String noCache) {
        this.noCache = noCache;
        fireDataFieldChange();
    }

    private String order = "";

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
        fireDataFieldChange();
    }

    private String session = "";

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
        fireDataFieldChange();
    }

    private String startWith = "";

    public String getStartWith() {
        return startWith;
    }

    public void setStartWith(String startWith) {
        this.startWith = startWith;
        fireDataFieldChange();
    }

    /**
     * Null until set, and it may stay null; readers must check before use.
     */
    private UserOracle user = null;

    public UserOracle getUser() {
        return user;
    }

    public void setUser(UserOracle user) {
        this.user = user;
        fireDataFieldChange();
    }

    /**
     * False by default and only stored; nothing in this class derives it from the name.
     */
    private boolean nameHasQuotes = false;

    public boolean getNameHasQuotes() {
        return nameHasQuotes;
    }

    public void setNameHasQuotes(boolean nameHasQuotes) {
        this.nameHasQuotes = nameHasQuotes;
        fireDataFieldChange();
    }
}
