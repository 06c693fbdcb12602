/*
 * Writes a DB2 statement that drops a trigger. canHandle accepts a TriggerDB2 only when it is
 * drop-enabled and not flagged to be dropped indirectly. doAppend writes appendDrop's text,
 * TRIGGER and the formatted long DDL name. It closes with a new line and finisher depending on
 * compareScript, then increments DDLFileMaker's dropped-trigger count.
 */
package oracle.dbtools.crest.exports.ddl.db2;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.TriggerDB2;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBDropTriggerDB2 extends SQLStatementBuilder {

	@Override
	public boolean canHandle(Object t_object) {
		if (! (t_object instanceof TriggerDB2))
			return false;
		TriggerDB2 trigger = (TriggerDB2) t_object;
		if (!trigger.isDropEnabled())
			return false;
		// An indirectly dropped trigger gets no statement of its own from this builder, and the
		// counter is not incremented.
		if (trigger.shouldBeDroppedIndirectly())
			return false;
		return true;
	}

	@Override
	protected void doAppend(StringBuffer t_target, Object t_object, boolean compareScript) {
		if (t_object == null) return;
		if (t_object instanceof TriggerDB2) {
			TriggerDB2 trigger = (TriggerDB2)t_object;
			AbstractStorageDesignDB2 dsd = (AbstractStorageDesignDB2) getStorageDesign(t_object);
			appendDrop(t_target);
			appendStringWithSpace(t_target, "TRIGGER");
			appendStringWithSpace(t_target,dsd.getFormatedName(trigger.getLongNameDDL()));
			appendNewLine(t_target, compareScript, 0);
			appendLineFinisher(t_target, compareScript);
			DDLFileMaker.incrementDropTriggers();
		}	
	}

}
