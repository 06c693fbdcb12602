/*
 * Holds one column of a custom report: the property it reads, the caption, size and order.
 * ReportsGenerator uses the caption as a header cell and the property id both to read each
 * object's value and as the cell's property attribute.
 */
package oracle.dbtools.crest.swingui.wizards.reports;

/**
 * One column of a custom report template: the property it shows, the column caption, width and
 * position, and whether the property can be set on many objects at once.
 */
public class ReportColumn {

    private String propertyId;
    private String propertyName;
    private String columnName;
    /**
     * The size is an Integer, so it can be null when no size is set.
     */
    private Integer columnSize;
    private String columnFormat;
    private Integer columnOrder;
    /**
     * Fixed when the column is made; there is no setter for it.
     */
    private boolean massUpdatable;

    public ReportColumn(String propertyId, String propertyName, String columnName, Integer columnSize,
                        String columnFormat, Integer columnOrder, boolean massUpdatable) {
        this.propertyId = propertyId;
        this.propertyName = propertyName;
        this.columnName = columnName;
        this.columnSize = columnSize;
        this.columnFormat = columnFormat;
        this.columnOrder = columnOrder;
        this.massUpdatable = massUpdatable;
    }

    /**
     * The id is turned into a getter name ("get" or "is" plus the id) when values are read.
     */
    public String getPropertyId() {
        return propertyId;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public Integer getColumnSize() {
        return columnSize;
    }

    public void setColumnSize(Integer columnSize) {
        this.columnSize = columnSize;
    }

    public Integer getColumnOrder() {
        return columnOrder;
    }

    public void setColumnOrder(Integer columnOrder) {
        this.columnOrder = columnOrder;
    }

    public boolean isMassUpdatable() {
        return massUpdatable;
    }

    /**
     * Returns the caption, so lists that show columns show their captions.
     */
    public String toString() {
        return columnName;
    }
}
