/*
 * Holds the physical settings given to new Oracle indexes: a boolean for bitmap, an int for
 * compress and strings for the rest, with partitioned starting as "NO" and the other strings
 * empty. TemplateDialog reads and writes these through the get/is/set pairs by reflection, so the
 * accessor names must stay in step with the property list of OracleIndexTemplateDialog. copyTo
 * moves the whole set to another template.
 */
package oracle.dbtools.crest.util.options.oracle;

/**
 * The Oracle physical properties that new indexes get when the template is in use; an empty value leaves the property unset.
 */
public class OracleIndexTemplate {

    /**
     * Read through isBitmapIndex, since no getBitmapIndex exists; its Boolean value makes
     * TemplateDialog show a check box.
     */
    private boolean bitmapIndex = false;
    private String partitioned = "NO";
    private String tableSpace = "";
    private String logging = "";
    private String segment = "";
    /**
     * The only int property, so TemplateDialog shows it in an integer field; every other property
     * except bitmapIndex gets a text field.
     */
    private int compress = 0;
    private String parallel = "";
    private String degree = "";
    private String sortedRows = "";
    private String computeStatistics = "";
    private String online = "";

    public boolean isBitmapIndex() {
        return bitmapIndex;
    }

    /**
     * TemplateDialog looks this setter up with the primitive boolean type, so the parameter must
     * stay boolean and not Boolean.
     */
    public void setBitmapIndex(boolean bitmapIndex) {
        this.bitmapIndex = bitmapIndex;
    }

    public String getPartitioned() {
        return partitioned;
    }

    public void setPartitioned(String partitioned) {
        this.partitioned = partitioned;
    }

    public String getTableSpace() {
        return tableSpace;
    }

    public void setTableSpace(String tableSpace) {
        this.tableSpace = tableSpace;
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

    public int getCompress() {
        return compress;
    }

    /**
     * Looked up by TemplateDialog with the primitive int type, so changing the parameter to
     * Integer would stop the dialog from saving it.
     */
    public void setCompress(int compress) {
        this.compress = compress;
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

    public String getSortedRows() {
        return sortedRows;
    }

    public void setSortedRows(String sortedRows) {
        this.sortedRows = sortedRows;
    }

    public String getComputeStatistics() {
        return computeStatistics;
    }

    public void setComputeStatistics(String computeStatistics) {
        this.computeStatistics = computeStatistics;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    /**
     * Copies every value of this template into the target.
     */
    public void copyTo(OracleIndexTemplate target) {
        // Every field is assigned directly, so a field added to the class must be added here too,
        // or a copy leaves the target's old value in place; a null target throws
        // NullPointerException.
        target.bitmapIndex = bitmapIndex;
        target.partitioned = partitioned;
        target.tableSpace = tableSpace;
        target.logging = logging;
        target.segment = segment;
        target.compress = compress;
        target.parallel = parallel;
        target.degree = degree;
        target.sortedRows = sortedRows;
        target.computeStatistics = computeStatistics;
        target.online = online;
    }
}
