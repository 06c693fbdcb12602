/*
 * Holds the SQL Server 2000 storage settings of one table proxy: two file group references, a
 * properties string and a list of instance descriptor columns. Each setter stores its value and
 * then calls fireDataFieldChange, but the column list is handed out as the field itself and is
 * edited in place without that call. Extended properties are never stored as a list; they are
 * parsed again from props on each request.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.ExtendedPropertiesSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;

/**
 * SQL Server 2000 physical properties of a table: file groups, instance descriptor columns and
 * extended properties.
 */
public class TableProxySqlServerv2k extends TableProxySqlServer {

    /**
     * Null until setFilegroup is called; nothing here assigns a default file group.
     */
    private FileGroupSqlServer filegroup;
    private FileGroupSqlServer textImageFG;
    /**
     * Starts empty, so getExtPropsSet on a new proxy parses an empty string.
     */
    private String props = "";

    public TableProxySqlServerv2k(Table object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public TableProxySqlServerv2k(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }

    /**
     * Initialized right after the superclass constructor returns, so the list is never null once
     * construction ends.
     */
    private List instanceDescriptorCols = new ArrayList();

    /**
     * The InstanceDescriptorColumnSqlServer columns of the table instance.
     */
    public List getInstanceDescriptorCols() {
        return instanceDescriptorCols;
    }
    /**
     * The extended properties: the comma separated name and value pairs of getProps(), in order.
     */
    public List getExtPropsSet() {
        return ExtendedPropertiesSqlServer.split(getProps());
    }

    public FileGroupSqlServer getFilegroup() {
        return filegroup;
    }

    public void setFilegroup(FileGroupSqlServer filegroup) {
        this.filegroup = filegroup;
        fireDataFieldChange();
    }

    public FileGroupSqlServer getTextImageFG() {
        return textImageFG;
    }

    public void setTextImageFG(FileGroupSqlServer textImageFG) {
        this.textImageFG = textImageFG;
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
