/*
 * Writes DB2 UDB 7.1 index DDL by handing indexes and index proxies to the inherited
 * appendIndexDefinition, and key-backing indexes to the inherited appendIndexForConstraint.
 */
package oracle.dbtools.crest.exports.ddl.udb.v71;

import oracle.dbtools.crest.exports.ddl.udb.AbstractSSBUDB;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.udb.IndexProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;

/**
 * Writes the DB2 UDB 7.1 CREATE INDEX of an index, and of the index that backs a key.
 */
public class SSBIndexProxyUDBv71 extends AbstractSSBUDB {

    public void appendIndexForConstraint(StringBuffer buffer, Index index, TableProxy tableProxy, boolean newLine) {
        StorageDesignUDB storage = (StorageDesignUDB) tableProxy.getStorageDesign();
        // For a foreign key index, the FK proxy found by its object ID in the storage design is
        // passed along; for any other index, null is passed.
        appendIndexForConstraint(buffer, index, tableProxy,
                index.isFK() ? storage.getFKProxySet().getProxy(index.getObjectID()) : null, newLine);
    }

    public boolean canHandle(Object object) {
        // Both a bare Index and an IndexProxyUDB are accepted, each only when it is marked for
        // generation.
        return (object instanceof Index && ((Index) object).isMarkedGenerate())
                || (object instanceof IndexProxyUDB && ((IndexProxyUDB) object).isMarkedGenerate());
    }

    protected void doAppend(StringBuffer buffer, Object object, boolean newLines) {
        appendIndexDefinition(buffer, object, newLines);
    }

}
