/*
 * Holds the SQL Server 2000 settings of a column proxy and reads some column facts through from
 * the relational column. Nullability and the data type string are read live from the column, with
 * the data type rendered for this model's RDBMS type name. The table proxy is found by looking up
 * the object ID of the column's container in the model's table proxy set. Extended properties are
 * stored as one string and split on demand by ExtendedPropertiesSqlServer, and each setter stores
 * its value and then fires a data field change.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import java.util.List;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.sqlserver.ColumnProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.ExtendedPropertiesSqlServer;

/**
 * SQL Server 2000 physical properties of a column: identity, computed formula, collation, bound
 * default and extended properties.
 */
public class ColumnProxySqlServerv2k extends ColumnProxySqlServer {

    /**
     * Identity starts off, with seed "1" and increment 1; the seed is kept as a string and the
     * increment as an int, and neither is parsed or checked here.
     */
    private boolean asIdentity = false;
    private String identitySeed = "1";
    private int identityIncrement = 1;
    /**
     * Replication and row GUID options are strings: identityForReplication starts as "YES",
     * rowGuidCol as "NO".
     */
    private String identityForReplication = "YES";
    private boolean computed = false;
    private String formula = "";
    private String collation = "";
    private String rowGuidCol = "NO";
    /**
     * The bound default, null until set, is typed as any StorageObject.
     */
    private StorageObject defaultObject;
    /**
     * Starts empty; getExtPropsSet parses it again on each call, so a change made through setProps
     * shows up at once.
     */
    private String props = "";

    public ColumnProxySqlServerv2k(Column object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public ColumnProxySqlServerv2k(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }

    /**
     * The proxy of the column's table.
     */
    public TableProxy getTableProxy() {
        // getProxy may return null, as getKeyProxies also allows, so expect null when the column's
        // table has no proxy in this model.
        return (TableProxy) getStorageDesign().getTableProxySet().getProxy(getColumn().getContainer().getObjectID());
    }

    /**
     * Whether the column takes nulls, as set on the column.
     */
    public boolean getNullsAllowed() {
        // Not stored on the proxy, so it always follows the relational column.
        return getColumn().getNullsAllowed();
    }

    /**
     * The column's data type as written for the RDBMS of this physical model.
     */
    public String getDatatypeString() {
        // The column renders its type for the name of this model's RDBMS type, which is not stored
        // on the proxy.
        return getColumn().getDatatypeString(getStorageDesign().getRDBMSType().getName());
    }
    /**
     * The extended properties: the comma separated name and value pairs of getProps(), in order.
     */
    public List getExtPropsSet() {
        return ExtendedPropertiesSqlServer.split(getProps());
    }

    public boolean getAsIdentity() {
        return asIdentity;
    }

    public void setAsIdentity(boolean asIdentity) {
        this.asIdentity = asIdentity;
        fireDataFieldChange();
    }

    public String getIdentitySeed() {
        return identitySeed;
    }

    public void setIdentitySeed(String identitySeed) {
        this.identitySeed = identitySeed;
        fireDataFieldChange();
    }

    public int getIdentityIncrement() {
        return identityIncrement;
    }

    public void setIdentityIncrement(int identityIncrement) {
        this.identityIncrement = identityIncrement;
        fireDataFieldChange();
    }

    public String getIdentityForReplication() {
        return identityForReplication;
    }

    public void setIdentityForReplication(String identityForReplication) {
        this.identityForReplication = identityForReplication;
        fireDataFieldChange();
    }

    public boolean getComputed() {
        return computed;
    }

    public void setComputed(boolean computed) {
        this.computed = computed;
        fireDataFieldChange();
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
        fireDataFieldChange();
    }

    public String getCollation() {
        return collation;
    }

    public void setCollation(String collation) {
        this.collation = collation;
        fireDataFieldChange();
    }

    public String getRowGuidCol() {
        return rowGuidCol;
    }

    public void setRowGuidCol(String rowGuidCol) {
        this.rowGuidCol = rowGuidCol;
        fireDataFieldChange();
    }

    public StorageObject getDefaultObject() {
        return defaultObject;
    }

    public void setDefaultObject(StorageObject defaultObject) {
        this.defaultObject = defaultObject;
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
