/*
 * Builds ALTER TABLE ... DROP CONSTRAINT statements for foreign keys. canHandle accepts a
 * foreign-key Index or an FKProxyOracle, but only when dropping is enabled and the key is not
 * marked to be dropped indirectly. doAppend writes straight into the caller's buffer. It formats
 * the table and constraint names through the storage design and counts each statement with
 * DDLFileMaker.
 */
package oracle.dbtools.crest.exports.ddl.oracle;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.oracle.FKProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/** SSB for Drop of Foreign key constraints
 * 
 */
public class SSBDropFKOracle extends SQLStatementBuilder
{
    public SSBDropFKOracle()
    {
    }

    public boolean canHandle(Object objectToProcess)
    {
        if(objectToProcess instanceof Index)
        {
            if(((Index)objectToProcess).isFK())
            {
                FKIndexAssociation fkIA = ((Index)objectToProcess).getFKAssociation();
                // Keys flagged as dropped indirectly are rejected here, so no statement of their
                // own is written for them.
                if(fkIA.isDropEnabled() && !fkIA.shouldBeDroppedIndirectly())
                {
                    return true;
                }
            }
        }
        else if(objectToProcess instanceof FKProxyOracle)
        {
            if(((FKProxyOracle)objectToProcess).isDropEnabled() && !((FKProxyOracle)objectToProcess).shouldBeDroppedIndirectly())
                return true;
        }
        return false;
    }

    protected void doAppend(StringBuffer buffer, Object objectToProcess, final boolean formatDDLCode)
    {
        if (objectToProcess == null)
        {
            return;
        }

        if(objectToProcess instanceof Index)
        {
        	FKIndexAssociation fkIA = ((Index)objectToProcess).getFKAssociation();
        	// The constraint name comes from the association's local FK index, not from the Index
        	// passed in. The table name is the association table's plain name.
        	Index localFKIndex = fkIA.getLocalFKIndex();
        	
        	StorageDesignOracle design = (StorageDesignOracle)getStorageDesign(objectToProcess);
                
        	appendStringWithSpace(buffer, "ALTER");
        	appendStringWithSpace(buffer, "TABLE");
        	appendStringWithSpace(buffer, design.getFormatedName(fkIA.getTable().getName()));
        	// Puts the DROP clause on a new line at indent level 1, for output such as "ALTER
        	// TABLE T" followed by "DROP CONSTRAINT FK_X".
        	appendNewLine(buffer, formatDDLCode, 1);
        	
        	appendDrop(buffer);
        	appendStringWithSpace(buffer, "CONSTRAINT");
        	appendStringWithSpace(buffer, design.getFormatedName(localFKIndex.getName()));
            
            appendNewLine(buffer, formatDDLCode, 0);
            appendLineFinisher(buffer, formatDDLCode);
        	
            DDLFileMaker.incrementAlterTable();
        }
        else if(objectToProcess instanceof IndexProxy)
        {
            StorageDesignOracle design = (StorageDesignOracle)getStorageDesign(objectToProcess);
            IndexProxy index = (IndexProxy)objectToProcess;

            appendStringWithSpace(buffer, "ALTER");
            appendStringWithSpace(buffer, "TABLE");
            // The proxy branch names the table by its table proxy's DDL long name, and the
            // constraint by the proxy's own name.
            appendStringWithSpace(buffer, design.getFormatedName(index.getTableProxy().getLongNameDDL()));
            appendNewLine(buffer, formatDDLCode, 1);

            appendDrop(buffer);
            appendStringWithSpace(buffer, "CONSTRAINT");
            appendStringWithSpace(buffer, design.getFormatedName(index.getName()));

            appendNewLine(buffer, formatDDLCode, 0);
            appendLineFinisher(buffer, formatDDLCode);

            // Every generated statement is counted as an ALTER TABLE, not as a drop.
            DDLFileMaker.incrementAlterTable();

        }
    }

}
