/*
 * Writes a DB2 statement that drops a distinct type. canHandle accepts only a DistinctTypeDB2
 * flagged as drop-enabled. doAppend writes appendDrop's text, DISTINCT TYPE and the type's long
 * DDL name passed through the storage design's getFormatedName. It ends with a new line and
 * finisher chosen by compareScript, then increments DDLFileMaker's distinct-type drop count.
 */
package oracle.dbtools.crest.exports.ddl.db2;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.DistinctTypeDB2;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBDropDistinctTypeDB2 extends SQLStatementBuilder {

	@Override
	public boolean canHandle(Object t_object) {
		if (! (t_object instanceof DistinctTypeDB2))
			return false;
		DistinctTypeDB2 distinctType = (DistinctTypeDB2) t_object;
		if (!distinctType.isDropEnabled())
			return false;
		return true;
	}

	@Override
	protected void doAppend(StringBuffer t_target, Object t_object, boolean compareScript) {
		if (t_object == null) return;
		if (t_object instanceof DistinctTypeDB2) {
			DistinctTypeDB2 distinctType = (DistinctTypeDB2)t_object;
			// Casting to AbstractStorageDesignDB2 requires the object to belong to a DB2 storage
			// design.
			AbstractStorageDesignDB2 dsd = (AbstractStorageDesignDB2) getStorageDesign(t_object);
			appendDrop(t_target);
			appendStringWithSpace(t_target, "DISTINCT TYPE");
			appendStringWithSpace(t_target,dsd.getFormatedName(distinctType.getLongNameDDL()));
			appendNewLine(t_target, compareScript, 0);
			appendLineFinisher(t_target, compareScript);
			DDLFileMaker.incrementDropDistinctType();
		}	
	}

}
