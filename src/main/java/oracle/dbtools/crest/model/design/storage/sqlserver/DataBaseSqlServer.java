/*
 * Holds a SQL Server database's options and its two child collections for the model tree. The
 * constructor makes each collection point to this database as parent and gives it a fixed name;
 * getNumberOfChildren and getChild then expose exactly those two in a fixed order. The eighteen
 * option texts and one boolean are each read through a getter and written through a setter that
 * stores the value and then calls fireDataFieldChange.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;

/**
 * A SQL Server database with its options. Its children are the file groups (0) and the transaction
 * log files (1).
 */
public class DataBaseSqlServer extends StorageObject {

    /**
     * A plain flag with no effect inside this class; it is only stored and returned.
     */
    private boolean nullInstance = false;
    /**
     * All option texts start empty, so the getters return an empty string, not null, until a
     * setter stores something else.
     */
    private String ansiNulls = "";
    private String ansiPadding = "";
    private String ansiWarnings = "";
    private String arithabort = "";
    private String autoClose = "";
    private String autoCreateStatistics = "";
    private String autoShrink = "";
    private String autoUpdateStatistics = "";
    private String concatNullYieldsNull = "";
    private String cursorCloseOnCommit = "";
    private String cursorDefault = "";
    private String numericRoundabort = "";
    private String quotedIdentifier = "";
    private String recovery = "";
    private String recursiveTriggers = "";
    private String tornPageDetection = "";
    private String userState = "";
    private String collationName = "";

    /**
     * Returned by getObjectTypeName; being public and static, other code can compare against it
     * without an instance.
     */
    public static final String TYPE_NAME = "Database";

    /**
     * Created once per database and never replaced, as there is no setter; the getters always
     * return these same two instances.
     */
    private StorageObjectCollection filegroups = new StorageObjectCollection();
    private StorageObjectCollection transactionLogs = new StorageObjectCollection();

    public DataBaseSqlServer() {
        // Both collections are given this database as parent and a fixed name here, before any
        // getter can hand them out.
        filegroups.setParent(this);
        filegroups.setName("File Groups");
        transactionLogs.setParent(this);
        transactionLogs.setName("Transaction Logs");
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public StorageObjectCollection getFilegroups() {
        return filegroups;
    }

    public StorageObjectCollection getTransactionLogs() {
        return transactionLogs;
    }

    /**
     * Fixed at 2 whether or not the collections hold any items, matching the two indexes getChild
     * answers.
     */
    public int getNumberOfChildren() {
        return 2;
    }

    public ModelObject getChild(int index) {
        // Index 0 gives the file groups and 1 the transaction logs; any other index, such as -1 or
        // 2, gives null instead of throwing.
        return index == 0 ? filegroups : index == 1 ? transactionLogs : null;
    }

    /**
     * Always false, so the database is treated as a branch even when both collections are empty.
     */
    public boolean isLeaf() {
        return false;
    }

    public boolean isNullInstance() {
        return nullInstance;
    }

    /**
     * Unlike the option texts, this boolean cannot be null and starts false.
     */
    public void setNullInstance(boolean nullInstance) {
        this.nullInstance = nullInstance;
        fireDataFieldChange();
    }

    public String getAnsiNulls() {
        return ansiNulls;
    }

    /**
     * This and the other option setters accept any text, null included, with no check against
     * allowed values.
     */
    public void setAnsiNulls(String ansiNulls) {
        this.ansiNulls = ansiNulls;
        fireDataFieldChange();
    }

    public String getAnsiPadding() {
        return ansiPadding;
    }

    public void setAnsiPadding(String ansiPadding) {
        this.ansiPadding = ansiPadding;
        fireDataFieldChange();
    }

    public String getAnsiWarnings() {
        return ansiWarnings;
    }

    public void setAnsiWarnings(String ansiWarnings) {
        this.ansiWarnings = ansiWarnings;
        fireDataFieldChange();
    }

    public String getArithabort() {
        return arithabort;
    }

    public void setArithabort(String arithabort) {
        this.arithabort = arithabort;
        fireDataFieldChange();
    }

    public String getAutoClose() {
        return autoClose;
    }

    public void setAutoClose(String autoClose) {
        this.autoClose = autoClose;
        fireDataFieldChange();
    }

    public String getAutoCreateStatistics() {
        return autoCreateStatistics;
    }

    public void setAutoCreateStatistics(String autoCreateStatistics) {
        this.autoCreateStatistics = autoCreateStatistics;
        fireDataFieldChange();
    }

    public String getAutoShrink() {
        return autoShrink;
    }

    public void setAutoShrink(String autoShrink) {
        this.autoShrink = autoShrink;
        fireDataFieldChange();
    }

    public String getAutoUpdateStatistics() {
        return autoUpdateStatistics;
    }

    public void setAutoUpdateStatistics(String autoUpdateStatistics) {
        this.autoUpdateStatistics = autoUpdateStatistics;
        fireDataFieldChange();
    }

    public String getConcatNullYieldsNull() {
        return concatNullYieldsNull;
    }

    public void setConcatNullYieldsNull(String concatNullYieldsNull) {
        this.concatNullYieldsNull = concatNullYieldsNull;
        fireDataFieldChange();
    }

    public String getCursorCloseOnCommit() {
        return cursorCloseOnCommit;
    }

    public void setCursorCloseOnCommit(String cursorCloseOnCommit) {
        this.cursorCloseOnCommit = cursorCloseOnCommit;
        fireDataFieldChange();
    }

    public String getCursorDefault() {
        return cursorDefault;
    }

    public void setCursorDefault(String cursorDefault) {
        this.cursorDefault = cursorDefault;
        fireDataFieldChange();
    }

    public String getNumericRoundabort() {
        return numericRoundabort;
    }

    public void setNumericRoundabort(String numericRoundabort) {
        this.numericRoundabort = numericRoundabort;
        fireDataFieldChange();
    }

    public String getQuotedIdentifier() {
        return quotedIdentifier;
    }

    public void setQuotedIdentifier(String quotedIdentifier) {
        this.quotedIdentifier = quotedIdentifier;
        fireDataFieldChange();
    }

    public String getRecovery() {
        return recovery;
    }

    /**
     * Recovery is text like the other options; no list of allowed models is enforced here.
     */
    public void setRecovery(String recovery) {
        this.recovery = recovery;
        fireDataFieldChange();
    }

    public String getRecursiveTriggers() {
        return recursiveTriggers;
    }

    public void setRecursiveTriggers(String recursiveTriggers) {
        this.recursiveTriggers = recursiveTriggers;
        fireDataFieldChange();
    }

    public String getTornPageDetection() {
        return tornPageDetection;
    }

    public void setTornPageDetection(String tornPageDetection) {
        this.tornPageDetection = tornPageDetection;
        fireDataFieldChange();
    }

    public String getUserState() {
        return userState;
    }

    public void setUserState(String userState) {
        this.userState = userState;
        fireDataFieldChange();
    }

    public String getCollationName() {
        return collationName;
    }

    /**
     * The collation name is stored as given, without trimming or validation.
     */
    public void setCollationName(String collationName) {
        this.collationName = collationName;
        fireDataFieldChange();
    }
}
