/*
 * Writes a DB2 statement that drops an alias. canHandle accepts only an AliasDB2 whose
 * isDropEnabled is true. doAppend writes appendDrop's text, the word ALIAS and the alias's long
 * DDL name formatted by the storage design. It then adds a new line and line finisher shaped by
 * compareScript and increments DDLFileMaker's drop-alias counter.
 */
package oracle.dbtools.crest.exports.ddl.db2;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.AliasDB2;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBDropAliasDB2 extends SQLStatementBuilder {

	@Override
	public boolean canHandle(Object t_object) {
		if (! (t_object instanceof AliasDB2))
			return false;
		AliasDB2 alias = (AliasDB2) t_object;
		if (!alias.isDropEnabled())
			return false;
		return true;
	}

	@Override
	protected void doAppend(StringBuffer t_target, Object t_object, boolean compareScript) {
		if (t_object == null) return;
		if (t_object instanceof AliasDB2) {
			AliasDB2 alias = (AliasDB2)t_object;
			// The cast throws ClassCastException unless the object's storage design is an
			// AbstractStorageDesignDB2.
			AbstractStorageDesignDB2 dsd = (AbstractStorageDesignDB2) getStorageDesign(t_object);
			appendDrop(t_target);
			appendStringWithSpace(t_target, "ALIAS");
			appendStringWithSpace(t_target,dsd.getFormatedName(alias.getLongNameDDL()));
			appendNewLine(t_target, compareScript, 0);
			appendLineFinisher(t_target, compareScript);
			DDLFileMaker.incrementDropAlias();
		}	
	}

}
