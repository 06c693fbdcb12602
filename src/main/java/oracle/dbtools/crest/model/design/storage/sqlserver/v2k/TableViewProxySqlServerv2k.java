/*
 * Holds the SQL Server 2000 storage settings of one view proxy: a check option flag, a view
 * definition and a properties string. Each setter stores its value before calling
 * fireDataFieldChange. When no definition has been entered, the definition read back falls back to
 * the view SQL.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import java.util.List;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.ExtendedPropertiesSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableViewProxySqlServer;

/**
 * SQL Server 2000 physical properties of a view: its definition, check option and extended
 * properties.
 */
public class TableViewProxySqlServerv2k extends TableViewProxySqlServer {

    /**
     * Off by default; this class only stores and reports the flag.
     */
    private boolean checkOption = false;
    private String definition = "";
    private String props = "";

    public TableViewProxySqlServerv2k(TableView object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public TableViewProxySqlServerv2k(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }

    /**
     * The extended properties: the comma separated name and value pairs of getProps(), in order.
     */
    public List getExtPropsSet() {
        return ExtendedPropertiesSqlServer.split(getProps());
    }

    public boolean getCheckOption() {
        return checkOption;
    }

    public void setCheckOption(boolean checkOption) {
        this.checkOption = checkOption;
        fireDataFieldChange();
    }

    public String getDefinition() {
        // A definition that is empty or only whitespace counts as unset: for example "  " trims to
        // length 0, so getViewSQL() is returned instead; otherwise the stored text is returned
        // untrimmed.
        return definition.trim().length() > 0 ? definition : getViewSQL();
    }

    public void setDefinition(String definition) {
        this.definition = definition;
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
