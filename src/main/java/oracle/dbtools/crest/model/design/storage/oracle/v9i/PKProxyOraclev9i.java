/*
 * Adds three settings to an Oracle 9i primary key proxy: the text of a CREATE INDEX statement, a
 * global partitions list and an index sort option. The two constructors pass either an Index or a
 * design, name and object id straight to the superclass.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.IndexGlobalPartitionsListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PKProxyOracle;

/**
 * The PK proxy with the properties of Oracle 9i.
 */
public class PKProxyOraclev9i extends PKProxyOracle {
    public PKProxyOraclev9i(Index object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public PKProxyOraclev9i(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }

    /**
     * Stored verbatim; nothing in this class parses or builds the statement.
     */
    private String createIndexStatement = "";

    public String getCreateIndexStatement() {
        return createIndexStatement;
    }

    public void setCreateIndexStatement(String createIndexStatement) {
        this.createIndexStatement = createIndexStatement;
        fireDataFieldChange();
    }

    /**
     * Null until set, so getIndexGlobalPL may return null.
     */
    private IndexGlobalPartitionsListOracle indexGlobalPL = null;

    public IndexGlobalPartitionsListOracle getIndexGlobalPL() {
        return indexGlobalPL;
    }

    /**
     * Accepts any IndexGlobalPartitionsListOracle, including the 9i subclass, and calls
     * fireDataFieldChange after storing it.
     */
    public void setIndexGlobalPL(IndexGlobalPartitionsListOracle indexGlobalPL) {
        this.indexGlobalPL = indexGlobalPL;
        fireDataFieldChange();
    }

    private String indexSort = "";

    public String getIndexSort() {
        return indexSort;
    }

    public void setIndexSort(String indexSort) {
        this.indexSort = indexSort;
        fireDataFieldChange();
    }
}
