/*
 * Writes a DROP DATABASE statement for a DataBaseUDB that is marked for dropping. The statement
 * uses the database's long DDL name, formatted by the UDB storage design, and ends with the
 * statement terminator; after it, the drop-database counter in DDLFileMaker is incremented.
 * doAppend casts the object's storage design to StorageDesignUDB.
 */
package oracle.dbtools.crest.exports.ddl.udb;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.model.design.storage.udb.DataBaseUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBDropDatabaseUDB extends AbstractSSBDB2{
 
    public SSBDropDatabaseUDB() {
    	
    }
    
    public boolean canHandle(Object obj) {
        if (obj instanceof DataBaseUDB && ((DataBaseUDB)obj).isDropEnabled())
            return true;
        return false;
    }

 
    protected void doAppend(StringBuffer buffer, Object obj, boolean pretty){
        if (obj == null)
        	return;

        if (obj instanceof DataBaseUDB) {
        	StorageDesignUDB td = (StorageDesignUDB) getStorageDesign(obj);
        	appendDrop(buffer);
            appendStringWithSpace(buffer,"DATABASE");
            appendStringWithSpace(buffer, td.getFormatedName(((DataBaseUDB)obj).getLongNameDDL()));
            appendNewLine(buffer, pretty, 0);
            appendLineFinisher(buffer, pretty);
            DDLFileMaker.incrementDropDatabase();
        }
    }
  }
