/*
 * Writes a DB2 statement that drops a synonym. canHandle accepts a SynonymDB2 only if it is
 * drop-enabled and not marked to be dropped indirectly. doAppend writes appendDrop's text, SYNONYM
 * and the formatted long DDL name. It adds a new line and finisher per compareScript, then
 * increments DDLFileMaker's drop-synonym count.
 */
package oracle.dbtools.crest.exports.ddl.db2;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.SynonymDB2;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBDropSynonymDB2 extends SQLStatementBuilder {
	@Override
	public boolean canHandle(Object t_object) {
		if (! (t_object instanceof SynonymDB2))
			return false;
		SynonymDB2 synonym = (SynonymDB2) t_object;
		if (!synonym.isDropEnabled())
			return false;
		// A synonym reported as dropped indirectly is rejected, so no separate statement or count
		// is produced for it.
		if (synonym.shouldBeDroppedIndirectly())
			return false;
		return true;
	}

	@Override
	protected void doAppend(StringBuffer t_target, Object t_object, boolean compareScript) {
		if (t_object == null) return;
		if (t_object instanceof SynonymDB2) {
			SynonymDB2 synonym = (SynonymDB2)t_object;
			AbstractStorageDesignDB2 dsd = (AbstractStorageDesignDB2) getStorageDesign(t_object);
			appendDrop(t_target);
			appendStringWithSpace(t_target, "SYNONYM");
			appendStringWithSpace(t_target,dsd.getFormatedName(synonym.getLongNameDDL()));
			appendNewLine(t_target, compareScript, 0);
			appendLineFinisher(t_target, compareScript);
			DDLFileMaker.incrementDropSynonym();
		}
	}

}
