/*
 * Writes DROP TABLESPACE statements for Oracle tablespaces. canHandle accepts a TableSpaceOracle
 * only when its drop is enabled. doAppend formats the tablespace's DDL long name through the
 * owning storage design, ends the statement and increments DDLFileMaker's drop-tablespace counter.
 */
package oracle.dbtools.crest.exports.ddl.oracle;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/** SSB for Drop of Tablespace(s)
 * 
 */
public class SSBDropTableSpaceOracle extends SQLStatementBuilder
{
    public SSBDropTableSpaceOracle()
    {
    }

    public boolean canHandle(Object objectToProcess)
    {
        if(objectToProcess instanceof TableSpaceOracle)
        {
            if(((TableSpaceOracle)objectToProcess).isDropEnabled())
            {
                return true;
            }
        }
        return false;
    }

    protected void doAppend(StringBuffer buffer, Object objectToProcess, final boolean formatDDLCode)
    {
        // A null input writes nothing and leaves the counter unchanged.
        if (objectToProcess == null)
            return;

        if(objectToProcess instanceof TableSpaceOracle)
        {
            StorageDesignOracle storage = (StorageDesignOracle)getStorageDesign(objectToProcess);
            appendDrop(buffer);


            appendStringWithSpace(buffer, "TABLESPACE");
            appendStringWithSpace(buffer, storage.getFormatedName(((TableSpaceOracle)objectToProcess).getLongNameDDL()));

            appendNewLine(buffer, formatDDLCode, 0);
            appendLineFinisher(buffer, formatDDLCode);
            
            // The counter is bumped only after the statement has been written.
            DDLFileMaker.incrementDropTablespace();
        }
    }
}
