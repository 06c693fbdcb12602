/*
 * Writes DROP TABLESPACE, with the formatted long DDL name, for a TableSpaceUDB whose drop flag is
 * set. It terminates the statement and increments DDLFileMaker's drop-tablespace counter. The
 * class extends SQLStatementBuilder directly, and doAppend ignores null and any other type.
 */
package oracle.dbtools.crest.exports.ddl.udb;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableSpaceUDB;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBDropTableSpaceUDB extends SQLStatementBuilder{
 
    public SSBDropTableSpaceUDB() {
    	
    }
    
    public boolean canHandle(Object obj) {
        if (obj instanceof TableSpaceUDB && ((TableSpaceUDB)obj).isDropEnabled())
            return true;
        return false;
    }

    protected void doAppend(StringBuffer buffer, Object obj, boolean pretty){
        if (obj == null)
        	return;

        if (obj instanceof TableSpaceUDB) {
        	StorageDesignUDB td = (StorageDesignUDB) getStorageDesign(obj);
        	appendDrop(buffer);
            appendStringWithSpace(buffer,"TABLESPACE");
            appendStringWithSpace(buffer, td.getFormatedName(((TableSpaceUDB)obj).getLongNameDDL()));
            appendNewLine(buffer, pretty, 0);
            appendLineFinisher(buffer, pretty);
            DDLFileMaker.incrementDropTablespace();
        }
    }
  }
