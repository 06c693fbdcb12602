package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.ExtendedPropertiesSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableViewProxySqlServer;

/**
 * A SQL Server index on a view: its columns with their sort orders and options.
 */
public class IndexOnViewSqlServerv2k extends StorageObject {

    private TableViewProxySqlServer view;
    private String unique = "NO";
    private String clustered = "NO";
    private String props = "";

    /** Column names and their sort orders ("ASC", "DESC"), alternating. */
    private List colSet = new ArrayList();

    public String getObjectTypeName() {
        return "IndexOnView";
    }

    public List getColSet() {
        return colSet;
    }

    public void setColSet(List colSet) {
        this.colSet = colSet;
        fireDataFieldChange();
    }
    /**
     * The extended properties: the comma separated name and value pairs of getProps(), in order.
     */
    public List getExtPropsSet() {
        return ExtendedPropertiesSqlServer.split(getProps());
    }

    public TableViewProxySqlServer getView() {
        return view;
    }

    public void setView(TableViewProxySqlServer view) {
        this.view = view;
        fireDataFieldChange();
    }

    public String getUnique() {
        return unique;
    }

    public void setUnique(String unique) {
        this.unique = unique;
        fireDataFieldChange();
    }

    public String getClustered() {
        return clustered;
    }

    public void setClustered(String clustered) {
        this.clustered = clustered;
        fireDataFieldChange();
    }

    public String getProps() {
        return props;
    }

    public void setProps(String props) {
        this.props = props;
        fireDataFieldChange();
    }
}
