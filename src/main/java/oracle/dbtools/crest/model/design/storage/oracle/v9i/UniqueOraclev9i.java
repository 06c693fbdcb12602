/*
 * Extends the Oracle unique key with a create-index statement text, an index sort text and a
 * global partition list, plus a getTable that narrows the inherited table proxy to its Oracle
 * type. Both constructors only pass their arguments up to UniqueOracle, and each setter stores its
 * value and then calls fireDataFieldChange.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.IndexGlobalPartitionsListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UniqueOracle;

/**
 * The unique with the properties of Oracle 9i.
 */
public class UniqueOraclev9i extends UniqueOracle {
    public UniqueOraclev9i(Index object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public UniqueOraclev9i(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }

    private String createIndexStatement = "";

    public String getCreateIndexStatement() {
        return createIndexStatement;
    }

    public void setCreateIndexStatement(String createIndexStatement) {
        this.createIndexStatement = createIndexStatement;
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

    /**
     * Null until setUsingIndexGlobalPL is called, so callers of the getter must allow for null.
     */
    private IndexGlobalPartitionsListOracle usingIndexGlobalPL = null;

    public IndexGlobalPartitionsListOracle getUsingIndexGlobalPL() {
        return usingIndexGlobalPL;
    }

    public void setUsingIndexGlobalPL(IndexGlobalPartitionsListOracle usingIndexGlobalPL) {
        this.usingIndexGlobalPL = usingIndexGlobalPL;
        fireDataFieldChange();
    }

    /**
     * The proxy of the table the key is on.
     */
    public TableProxyOracle getTable() {
        // The cast throws ClassCastException if the inherited proxy is of another type, and a null
        // proxy comes back as null.
        return (TableProxyOracle)getTableProxy();
    }
}
