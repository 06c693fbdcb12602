/*
 * Emits ALTER TABLE ... DROP FOREIGN KEY statements, either from a relational foreign-key Index or
 * from a foreign-key storage proxy. canHandle accepts an object only when its drop flag is on and
 * it is not marked to be dropped indirectly. doAppend then chooses the names according to the
 * object's kind and increments the ALTER TABLE counter after each statement.
 */
package oracle.dbtools.crest.exports.ddl.udb;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.udb.FKProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBDropFKUDB extends AbstractSSBDB2{
 
    public SSBDropFKUDB() {
    	
    }
 
    public boolean canHandle(Object obj) {
        // For an Index, the flags come from its FK association rather than from the index itself;
        // an index that is not an FK is refused before getFKAssociation is called.
        if (obj instanceof Index && ((Index)obj).isFK()) {
        	FKIndexAssociation fkia = ((Index)obj).getFKAssociation();
            if (fkia.isDropEnabled() && !fkia.shouldBeDroppedIndirectly())
            	return true;
        } else if (obj instanceof FKProxyUDB && ((FKProxyUDB)obj).isDropEnabled() && !((FKProxyUDB)obj).shouldBeDroppedIndirectly())
        	return true;
        return false;
    }

    protected void doAppend(StringBuffer buffer, Object obj, boolean pretty){
        if (obj == null)
        	return;
        // The relational branch takes the plain table name and key name from the association.
        if (obj instanceof Index) {
        	FKIndexAssociation fkia = ((Index)obj).getFKAssociation();
        	StorageDesignUDB td = (StorageDesignUDB) getStorageDesign(obj);
        	appendStringWithSpace(buffer,"ALTER");
        	appendStringWithSpace(buffer,"TABLE");
        	appendStringWithSpace(buffer, td.getFormatedName(fkia.getTable().getName()));
        	appendNewLine(buffer, pretty, 1);
        	appendDrop(buffer);
        	appendStringWithSpace(buffer,"FOREIGN KEY");
        	appendStringWithSpace(buffer, td.getFormatedName(fkia.getName()));
        	appendNewLine(buffer, pretty, 0);
        	appendLineFinisher(buffer, pretty);
        	DDLFileMaker.incrementAlterTable();
        } else if (obj instanceof IndexProxy) {
        	IndexProxy fkp = (IndexProxy) obj;
        	StorageDesignUDB td = (StorageDesignUDB) getStorageDesign(obj);
        	appendStringWithSpace(buffer,"ALTER");
        	appendStringWithSpace(buffer,"TABLE");
        	appendStringWithSpace(buffer, td.getFormatedName(fkp.getTableProxy().getLongNameDDL()));
        	appendNewLine(buffer, pretty, 1);
        	appendDrop(buffer);
        	appendStringWithSpace(buffer,"FOREIGN KEY");
        	appendStringWithSpace(buffer, td.getFormatedName(fkp.getLongNameDDL()));
        	appendNewLine(buffer, pretty, 0);
        	appendLineFinisher(buffer, pretty);
        	DDLFileMaker.incrementAlterTable();
        } 
    }
  }
