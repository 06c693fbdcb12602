/*
 * Holds the physical settings given to new Oracle tables, all as strings, so TemplateDialog shows
 * every one of them in a text field. Temporary, preserveRows and partitioned start as "NO" and
 * organization as "HEAP"; the others start empty. The dialog finds the getters and setters by the
 * names in OracleTableTemplateDialog's list, so renaming an accessor here means renaming the entry
 * there. copyTo carries the full set over to another template.
 */
package oracle.dbtools.crest.util.options.oracle;

/**
 * The Oracle physical properties that new tables get when the template is in use; an empty value leaves the property unset.
 */
public class OracleTableTemplate {

    /**
     * One of the four properties with a non-empty default; the dialog shows "NO" until the user
     * changes it.
     */
    private String temporary = "NO";
    private String preserveRows = "NO";
    private String tableSpace = "";
    /**
     * Starts as "HEAP", the only property whose default is neither "NO" nor empty.
     */
    private String organization = "HEAP";
    private String logging = "";
    private String segment = "";
    private String cache = "";
    private String monitoring = "";
    private String parallel = "";
    private String degree = "";
    private String rowDependency = "";
    private String partitioned = "NO";
    private String rowMovement = "";
    private String dataCompression = "";

    public String getTemporary() {
        return temporary;
    }

    public void setTemporary(String temporary) {
        this.temporary = temporary;
    }

    public String getPreserveRows() {
        return preserveRows;
    }

    public void setPreserveRows(String preserveRows) {
        this.preserveRows = preserveRows;
    }

    public String getTableSpace() {
        return tableSpace;
    }

    /**
     * The dialog trims its text before it calls this setter, so " USERS " is stored as "USERS"; an
     * empty field stores "".
     */
    public void setTableSpace(String tableSpace) {
        this.tableSpace = tableSpace;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getLogging() {
        return logging;
    }

    public void setLogging(String logging) {
        this.logging = logging;
    }

    public String getSegment() {
        return segment;
    }

    public void setSegment(String segment) {
        this.segment = segment;
    }

    public String getCache() {
        return cache;
    }

    public void setCache(String cache) {
        this.cache = cache;
    }

    public String getMonitoring() {
        return monitoring;
    }

    public void setMonitoring(String monitoring) {
        this.monitoring = monitoring;
    }

    public String getParallel() {
        return parallel;
    }

    public void setParallel(String parallel) {
        this.parallel = parallel;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getRowDependency() {
        return rowDependency;
    }

    public void setRowDependency(String rowDependency) {
        this.rowDependency = rowDependency;
    }

    public String getPartitioned() {
        return partitioned;
    }

    public void setPartitioned(String partitioned) {
        this.partitioned = partitioned;
    }

    public String getRowMovement() {
        return rowMovement;
    }

    public void setRowMovement(String rowMovement) {
        this.rowMovement = rowMovement;
    }

    public String getDataCompression() {
        return dataCompression;
    }

    /**
     * Each setter takes a String, matching the String.class lookup TemplateDialog makes for a text
     * field; another parameter type would make the lookup fail and the value would only be logged.
     */
    public void setDataCompression(String dataCompression) {
        this.dataCompression = dataCompression;
    }

    /**
     * Copies every value of this template into the target.
     */
    public void copyTo(OracleTableTemplate target) {
        // Assigns field by field; a field added later needs a line here or copies keep the
        // target's old value for it; a null target throws NullPointerException.
        target.temporary = temporary;
        target.preserveRows = preserveRows;
        target.tableSpace = tableSpace;
        target.organization = organization;
        target.logging = logging;
        target.segment = segment;
        target.cache = cache;
        target.monitoring = monitoring;
        target.parallel = parallel;
        target.degree = degree;
        target.rowDependency = rowDependency;
        target.partitioned = partitioned;
        target.rowMovement = rowMovement;
        target.dataCompression = dataCompression;
    }
}
