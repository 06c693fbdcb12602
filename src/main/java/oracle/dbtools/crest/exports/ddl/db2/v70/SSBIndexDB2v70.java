package oracle.dbtools.crest.exports.ddl.db2.v70;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.db2.IndexProxyDB2;

/**
 * Writes the DB2 for z/OS 7 CREATE INDEX of an index, and of the index that backs a key.
 */
public class SSBIndexDB2v70 extends AbstractSSBDB2 {

    public boolean canHandle(Object object) {
        return (object instanceof Index && ((Index) object).isMarkedGenerate())
                || (object instanceof IndexProxyDB2 && ((IndexProxyDB2) object).isMarkedGenerate());
    }

    protected void doAppend(StringBuffer buffer, Object object, boolean newLines) {
        appendIndexDefinition(buffer, object, newLines);
    }
}
