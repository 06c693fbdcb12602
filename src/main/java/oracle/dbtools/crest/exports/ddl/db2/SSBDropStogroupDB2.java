/*
 * Writes a DB2 statement that drops a storage group. canHandle accepts only a StorageGroupDB2 with
 * isDropEnabled set. doAppend writes appendDrop's text and STOGROUP, then the group's long DDL
 * name formatted by the DB2 storage design. It follows with a new line and finisher shaped by
 * compareScript, then increments DDLFileMaker's drop-stogroup count.
 */
package oracle.dbtools.crest.exports.ddl.db2;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupDB2;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBDropStogroupDB2 extends SQLStatementBuilder {

	@Override
	public boolean canHandle(Object t_object) {
		if (! (t_object instanceof StorageGroupDB2))
			return false;
		StorageGroupDB2 stogroup = (StorageGroupDB2) t_object;
		if (!stogroup.isDropEnabled())
			return false;
		return true;
	}

	@Override
	protected void doAppend(StringBuffer t_target, Object t_object, boolean compareScript) {
		// A null object writes nothing and leaves the counter unchanged.
		if (t_object == null) return;
		if (t_object instanceof StorageGroupDB2) {
			StorageGroupDB2 stogroup = (StorageGroupDB2)t_object;
			AbstractStorageDesignDB2 dsd = (AbstractStorageDesignDB2) getStorageDesign(t_object);
			appendDrop(t_target);
			appendStringWithSpace(t_target, "STOGROUP");
			appendStringWithSpace(t_target,dsd.getFormatedName(stogroup.getLongNameDDL()));
			appendNewLine(t_target, compareScript, 0);
			appendLineFinisher(t_target, compareScript);
			DDLFileMaker.incrementDropStogroup();
		}	
	}

}
