/*
 * Holds the database-level options of a SQL Server 2005 physical model as plain fields, fifteen
 * kept as strings and eight as boolean switches. Each setter stores the value and then calls
 * fireDataFieldChange, so whatever that call triggers can already read the new value. No setter
 * validates or normalizes its input, and no option depends on another: the object keeps whatever
 * was last set.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;

/**
 * A SQL Server 2005 database with the options added in 2005.
 */
public class DataBaseSqlServerv2k5 extends DataBaseSqlServer {

    /**
     * String options start empty rather than null, so callers can test them with length or equals
     * without a null check; an empty string is what a fresh instance reports for any of them.
     */
    private String allowSnapshotIsolation = "";
    private String ansiNullDefault = "";
    private String autoCleanup = "";
    private String autoUpdateStatisticsAsync = "";
    private String changeTracking = "";
    /**
     * Kept as text, not a number: a level is stored exactly as given and never parsed or
     * range-checked here.
     */
    private String compatibilityLevel = "";
    private String dateCorrelationOptimization = "";
    private String dbChaining = "";
    private String encryption = "";
    private String honorBrokerPriority = "";
    private String pageVerify = "";
    private String parameterization = "";
    private String readCommittedSnapshot = "";
    /**
     * Stored as text alongside the separate rollbackImmediate and noWait switches; none of the
     * three setters touches the others.
     */
    private String rollbackAfter = "";
    private String trustworthy = "";
    /**
     * Boolean switches all start false. They are independent fields, so pairs that read as
     * alternatives, such as enableBroker and disableBroker or readOnly and readWrite, can both be
     * true at once; nothing here keeps them exclusive.
     */
    private boolean disableBroker = false;
    private boolean enableBroker = false;
    private boolean errorBrokerConversations = false;
    private boolean newBroker = false;
    private boolean noWait = false;
    private boolean readOnly = false;
    private boolean readWrite = false;
    private boolean rollbackImmediate = false;

    public String getAllowSnapshotIsolation() {
        return allowSnapshotIsolation;
    }

    /**
     * Like every setter here, this one assigns first and fires second; swapping the two lines
     * would report a change while the old value is still readable.
     */
    public void setAllowSnapshotIsolation(String allowSnapshotIsolation) {
        this.allowSnapshotIsolation = allowSnapshotIsolation;
        fireDataFieldChange();
    }

    public String getAnsiNullDefault() {
        return ansiNullDefault;
    }

    public void setAnsiNullDefault(String ansiNullDefault) {
        this.ansiNullDefault = ansiNullDefault;
        fireDataFieldChange();
    }

    public String getAutoCleanup() {
        return autoCleanup;
    }

    public void setAutoCleanup(String autoCleanup) {
        this.autoCleanup = autoCleanup;
        fireDataFieldChange();
    }

    public String getAutoUpdateStatisticsAsync() {
        return autoUpdateStatisticsAsync;
    }

    public void setAutoUpdateStatisticsAsync(String autoUpdateStatisticsAsync) {
        this.autoUpdateStatisticsAsync = autoUpdateStatisticsAsync;
        fireDataFieldChange();
    }

    public String getChangeTracking() {
        return changeTracking;
    }

    public void setChangeTracking(String changeTracking) {
        this.changeTracking = changeTracking;
        fireDataFieldChange();
    }

    public String getCompatibilityLevel() {
        return compatibilityLevel;
    }

    public void setCompatibilityLevel(String compatibilityLevel) {
        // Any string is accepted, including an empty one, which puts the field back to its initial
        // state.
        this.compatibilityLevel = compatibilityLevel;
        fireDataFieldChange();
    }

    public String getDateCorrelationOptimization() {
        return dateCorrelationOptimization;
    }

    public void setDateCorrelationOptimization(String dateCorrelationOptimization) {
        this.dateCorrelationOptimization = dateCorrelationOptimization;
        fireDataFieldChange();
    }

    public String getDbChaining() {
        return dbChaining;
    }

    public void setDbChaining(String dbChaining) {
        this.dbChaining = dbChaining;
        fireDataFieldChange();
    }

    public String getEncryption() {
        return encryption;
    }

    public void setEncryption(String encryption) {
        // Stored verbatim; the value is not checked against any list of allowed settings.
        this.encryption = encryption;
        fireDataFieldChange();
    }

    public String getHonorBrokerPriority() {
        return honorBrokerPriority;
    }

    public void setHonorBrokerPriority(String honorBrokerPriority) {
        this.honorBrokerPriority = honorBrokerPriority;
        fireDataFieldChange();
    }

    public String getPageVerify() {
        return pageVerify;
    }

    public void setPageVerify(String pageVerify) {
        this.pageVerify = pageVerify;
        fireDataFieldChange();
    }

    public String getParameterization() {
        return parameterization;
    }

    public void setParameterization(String parameterization) {
        this.parameterization = parameterization;
        fireDataFieldChange();
    }

    public String getReadCommittedSnapshot() {
        return readCommittedSnapshot;
    }

    public void setReadCommittedSnapshot(String readCommittedSnapshot) {
        this.readCommittedSnapshot = readCommittedSnapshot;
        fireDataFieldChange();
    }

    public String getRollbackAfter() {
        return rollbackAfter;
    }

    public void setRollbackAfter(String rollbackAfter) {
        this.rollbackAfter = rollbackAfter;
        fireDataFieldChange();
    }

    public String getTrustworthy() {
        return trustworthy;
    }

    public void setTrustworthy(String trustworthy) {
        this.trustworthy = trustworthy;
        fireDataFieldChange();
    }

    public boolean getDisableBroker() {
        return disableBroker;
    }

    /**
     * Does not clear enableBroker or newBroker; a caller switching modes must reset the others
     * itself.
     */
    public void setDisableBroker(boolean disableBroker) {
        this.disableBroker = disableBroker;
        fireDataFieldChange();
    }

    public boolean getEnableBroker() {
        return enableBroker;
    }

    public void setEnableBroker(boolean enableBroker) {
        this.enableBroker = enableBroker;
        fireDataFieldChange();
    }

    public boolean getErrorBrokerConversations() {
        return errorBrokerConversations;
    }

    public void setErrorBrokerConversations(boolean errorBrokerConversations) {
        this.errorBrokerConversations = errorBrokerConversations;
        fireDataFieldChange();
    }

    public boolean getNewBroker() {
        return newBroker;
    }

    public void setNewBroker(boolean newBroker) {
        this.newBroker = newBroker;
        fireDataFieldChange();
    }

    public boolean getNoWait() {
        return noWait;
    }

    /**
     * Stored on its own; it does not change either of the rollback fields.
     */
    public void setNoWait(boolean noWait) {
        this.noWait = noWait;
        fireDataFieldChange();
    }

    public boolean getReadOnly() {
        return readOnly;
    }

    /**
     * Leaves readWrite as it was; set both fields when changing the access mode.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        fireDataFieldChange();
    }

    public boolean getReadWrite() {
        return readWrite;
    }

    public void setReadWrite(boolean readWrite) {
        this.readWrite = readWrite;
        fireDataFieldChange();
    }

    public boolean getRollbackImmediate() {
        return rollbackImmediate;
    }

    /**
     * Kept apart from rollbackAfter, so both may hold values at the same time.
     */
    public void setRollbackImmediate(boolean rollbackImmediate) {
        this.rollbackImmediate = rollbackImmediate;
        fireDataFieldChange();
    }
}
