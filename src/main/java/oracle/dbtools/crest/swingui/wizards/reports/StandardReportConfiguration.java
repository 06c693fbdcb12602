package oracle.dbtools.crest.swingui.wizards.reports;

import java.util.List;

/**
 * A saved choice of objects for a standard report: the report code, name and description, the
 * design and model it belongs to, the subviews and objects chosen, and whether objects shown in
 * several subviews are reported more than once. Each configuration gets its own report ID while
 * the program runs.
 */
public class StandardReportConfiguration {

    private static int lastReportId;

    private final int reportId;
    private final int reportCode;
    private String name;
    private String description;
    private final String designID;
    private final String modelID;
    private boolean includeDuplicates;
    private final List<String> subviews;
    private final List<String> objects;

    public StandardReportConfiguration(int reportCode, String name, String description, String designID,
                                       String modelID, boolean includeDuplicates, List<String> subviews, List<String> objects) {
        synchronized (StandardReportConfiguration.class) {
            this.reportId = ++lastReportId;
        }
        this.reportCode = reportCode;
        this.name = name;
        this.description = description;
        this.designID = designID;
        this.modelID = modelID;
        this.includeDuplicates = includeDuplicates;
        this.subviews = subviews;
        this.objects = objects;
    }

    public int getReportId() {
        return reportId;
    }

    public int getReportCode() {
        return reportCode;
    }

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

    public String getDesignID() {
        return designID;
    }

    public String getModelID() {
        return modelID;
    }

    public boolean isIncludeDuplicates() {
        return includeDuplicates;
    }

    public void setIncludeDuplicates(boolean includeDuplicates) {
        this.includeDuplicates = includeDuplicates;
    }

    public List<String> getSubviews() {
        return subviews;
    }

    public List<String> getObjects() {
        return objects;
    }

    public String toString() {
        return name;
    }
}
