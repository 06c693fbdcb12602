/*
 * Writes a DB2 statement that drops a tablespace. canHandle accepts a TableSpaceDB2 only if it is
 * drop-enabled and shouldBeDroppedIndirectly is false. doAppend writes appendDrop's text,
 * TABLESPACE and the tablespace's long DDL name formatted by the DB2 storage design. It then adds
 * a new line and finisher chosen by compareScript and increments DDLFileMaker's drop-tablespace
 * count.
 */
package oracle.dbtools.crest.exports.ddl.db2;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBDropTableSpaceDB2 extends SQLStatementBuilder {

	@Override
	public boolean canHandle(Object t_object) {
		if (! (t_object instanceof TableSpaceDB2))
			return false;
		TableSpaceDB2 tableSpace = (TableSpaceDB2) t_object;
		if (!tableSpace.isDropEnabled())
			return false;
		// Tablespaces flagged for indirect dropping are turned away here, so this builder writes
		// no statement for them.
		if (tableSpace.shouldBeDroppedIndirectly())
			return false;
		return true;
	}

	@Override
	protected void doAppend(StringBuffer t_target, Object t_object, boolean compareScript) {
		if (t_object == null) return;
		if (t_object instanceof TableSpaceDB2) {
			TableSpaceDB2 tableSpace = (TableSpaceDB2)t_object;
			AbstractStorageDesignDB2 dsd = (AbstractStorageDesignDB2) getStorageDesign(t_object);
			appendDrop(t_target);
			appendStringWithSpace(t_target, "TABLESPACE");
			appendStringWithSpace(t_target,dsd.getFormatedName(tableSpace.getLongNameDDL()));
			appendNewLine(t_target, compareScript, 0);
			appendLineFinisher(t_target, compareScript);
			DDLFileMaker.incrementDropTablespace();
		}	
	}

}
