/*
 * Holds the constraint settings of a primary or unique key that is built on an index proxy:
 * deferrable, enable, initially, validate and using index, plus an exceptions table, an existing
 * index and an index segment. It also renders the key's column list as text. Each setter stores
 * the new value first and then calls fireDataFieldChange, so anything notified already sees the
 * updated field. The no-argument getColumns delegates to getColumns(null).
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;

/**
 * A primary or unique key of an Oracle physical model, with the state of its constraint.
 */
public abstract class KeyProxyOracle extends IndexProxyOracle {
    public KeyProxyOracle(Index object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public KeyProxyOracle(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }

    /**
     * A new key starts as not deferrable, with enable and validate set to YES, initially set to
     * IMMEDIATE and usingIndex empty.
     */
    private String deferrable = "NO";

    public String getDeferrable() {
        return deferrable;
    }

    public void setDeferrable(String deferrable) {
        this.deferrable = deferrable;
        fireDataFieldChange();
    }

    private String enable = "YES";

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
        fireDataFieldChange();
    }

    /**
     * The exceptions table, existing index and index segment are null until set, so their getters
     * can return null.
     */
    private TableProxyOracle exceptionsTable = null;

    public TableProxyOracle getExceptionsTable() {
        return exceptionsTable;
    }

    public void setExceptionsTable(TableProxyOracle exceptionsTable) {
        this.exceptionsTable = exceptionsTable;
        fireDataFieldChange();
    }

    private IndexProxyOracle existingIndex = null;

    public IndexProxyOracle getExistingIndex() {
        return existingIndex;
    }

    public void setExistingIndex(IndexProxyOracle existingIndex) {
        this.existingIndex = existingIndex;
        fireDataFieldChange();
    }

    private SegmentOracle indexSegment = null;

    public SegmentOracle getIndexSegment() {
        return indexSegment;
    }

    public void setIndexSegment(SegmentOracle indexSegment) {
        this.indexSegment = indexSegment;
        fireDataFieldChange();
    }

    private String initially = "IMMEDIATE";

    public String getInitially() {
        return initially;
    }

    public void setInitially(String initially) {
        this.initially = initially;
        fireDataFieldChange();
    }

    private String usingIndex = "";

    public String getUsingIndex() {
        return usingIndex;
    }

    public void setUsingIndex(String usingIndex) {
        this.usingIndex = usingIndex;
        fireDataFieldChange();
    }

    private String validate = "YES";

    public String getValidate() {
        return validate;
    }

    public void setValidate(String validate) {
        this.validate = validate;
        fireDataFieldChange();
    }

    public String getColumns() {
        return getColumns(null);
    }

    /**
     * The key columns, one per line, names formatted by the storage design when given.
     */
    public String getColumns(StorageDesign design) {
        ColumnProxy[] cols = getColumnProxies();
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < cols.length; i++) {
            // The separator goes before every column except the first, so there is no trailing
            // comma. For columns A and B the result is "     A,\n     B".
            if (i > 0)
                out.append(",\n");
            String s = cols[i].getName();
            // When a design is given, its formatting alone decides the name. Without one, only a
            // name that contains a space is wrapped in double quotes, so Order Id becomes "Order
            // Id".
            if (design != null)
                s = design.getFormatedName(s);
            else if (s.indexOf(' ') > -1)
                s = '"' + s + '"';
            // Each entry is indented by five spaces. An empty column array yields the empty
            // string.
            out.append("     ").append(s);
        }
        return out.toString();
    }
}
