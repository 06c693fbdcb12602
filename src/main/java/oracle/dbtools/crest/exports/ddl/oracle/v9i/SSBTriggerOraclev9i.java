/*
 * Builds the Oracle 9i CREATE OR REPLACE TRIGGER statement for a trigger on a table or view,
 * optionally followed by an ALTER TRIGGER statement that sets its state. doAppend writes the
 * comment and rejects triggers without an action. It then stores the storage design in a field
 * used for name formatting, and assembles timing, events, referencing, the WHEN condition and the
 * body, in that order, in a separate buffer. The CREATE and the ALTER statements are counted
 * separately in DDLFileMaker, while a rejected trigger is counted as an error instead.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.Trigger;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TriggerOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TriggerOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBTriggerOraclev9i extends AbstractSSBOracle {

	/**
	 * Set in doAppend after the action check and used by every helper that formats names, so those
	 * helpers must run only after it is assigned.
	 */
	private StorageDesignOracle storageDesign;

	@Override
	protected void doAppend(StringBuffer sb, Object obj, boolean pretty) {
		StringBuffer appendBuffer = new StringBuffer();
		String prefix = "";
		// append COMMENT
		TriggerOraclev9i trigger = (TriggerOraclev9i) obj;

		appendComment(sb, trigger);
		// Actions that are blank after trimming produce an error comment line and an error count
		// instead of any DDL; on this path the storage design field is not updated.
		if (trigger.getActions().trim().equalsIgnoreCase("")) {
            appendStringWithSpace(sb, "--error invalid trigger: without action - "+trigger.getLongNameDDL());
			appendNewLine(sb, pretty, 0);
            DDLFileMaker.incrementErrors();
			return;
		}

		// append CREATE OR REPLACE TRIGGER trigger_name clause
		storageDesign = (StorageDesignOracle) trigger.getStorageDesign();
		appendCreateOrReplace(appendBuffer, trigger);
		prefix = appendBuffer.toString();
		// append Triggering TIME This is used to specify when the trigger
		// starts
		appendTriggeringTime(appendBuffer, trigger, pretty);

		// append the Dml events on which Trigger gets fired
		appendDMLEvent(appendBuffer, trigger);

		// append the referenceing clause
		appendReferencingClause(appendBuffer, trigger, pretty);

		// Append the condition. COndition is an SQL boolean expression that is
		// evaluated for all the rows affected by the SQL stmt.
		appendCondition(appendBuffer, trigger, pretty);

		// Append the Triggered action, pl/SQL block that is executed when the
		// trigger Fires
		appendTriggeredAction(appendBuffer, trigger, pretty);
		
		appendToBuffer(sb, appendBuffer, prefix);
		appendNewLine(sb, pretty, 0);
		
		// count the generated trigger
		appendNewLine(sb, pretty, 0);
		DDLFileMaker.incrementCreateTrigger();

		// append state clause
		if (!"".equals(trigger.getState())) {
			StringBuffer stringBuffer = new StringBuffer();
			appendAlterTrigger(stringBuffer, trigger);
			prefix = stringBuffer.toString();
			appendStringWithSpace(stringBuffer, trigger.getState());
			appendToBuffer(sb, stringBuffer, prefix);
			appendNewLine(sb, pretty, 0);
			appendLineFinisher(stringBuffer, pretty);
			appendToBuffer(sb, stringBuffer, prefix);
			appendNewLine(sb, pretty, 0);
            
			// count the generated ALTER trigger
			DDLFileMaker.incrementAlterTrigger();            
		}
		
		appendNewLine(sb, pretty, 0);
	}

	private void appendCreateOrReplace(StringBuffer sb, TriggerOraclev9i trigger) {
		appendCreateOrReplace(sb);
		appendStringWithSpace(sb, "TRIGGER");
		appendStringWithSpace(sb, this.storageDesign.getFormatedName(trigger
		.getLongNameDDL()));
	}

	private void appendTriggeringTime(StringBuffer sb,
			TriggerOraclev9i trigger, boolean pretty) {
		appendNewLine(sb, pretty, 1);
		appendStringWithSpace(sb, trigger.getTriggerTime());
	}

	/**
	 * Joins the events with OR, so two events a and b give a OR b. When an event equals the second
	 * entry of Trigger.ACTION_TYPES and columns are set, OF and the formatted column names follow
	 * it. A table takes precedence over a view when both are set; with neither, only ON is
	 * written.
	 */
	private void appendDMLEvent(StringBuffer sb, TriggerOraclev9i trigger) {
		for (int i = 0; i < trigger.getActionSet().size(); i++) {

			if (i > 0) {
				appendStringWithSpace(sb, "OR");
			}
			String str_action = (trigger.getActionSet().elementAt(i))
					.toString();
			appendStringWithSpace(sb, str_action);
			if (str_action.equals(Trigger.ACTION_TYPES[1])
					&& !trigger.getColumns().equalsIgnoreCase("")) {

				appendStringWithSpace(sb, "OF");
				appendStringWithSpace(sb,
						this.storageDesign.getFormattedNameList(trigger.getColumnsNames()));
			}
		}

		// Table Name on which Trigger is defined.
		appendStringWithSpace(sb, "ON");
		if (trigger.getTable() != null) {
			appendStringWithSpace(sb, this.storageDesign.getFormatedName(trigger
					.getTable().getLongNameDDL()));
		} else if (trigger.getView() != null) {
			appendStringWithSpace(sb, this.storageDesign.getFormatedName(trigger
					.getView().getLongNameDDL()));
		}
	}

	private void appendReferencingClause(StringBuffer sb,
			TriggerOraclev9i trigger, boolean pretty) {
		// REFERENCING appears only when at least one alias is set, and then only the aliases that
		// are set follow it, each on a new indented line.
		if (!trigger.getRef_NEW_AS().equalsIgnoreCase("")
				|| !trigger.getRef_OLD_AS().equalsIgnoreCase("")
				|| !trigger.getRef_PARENT_AS().equalsIgnoreCase("")) {

			appendStringWithSpace(sb, "REFERENCING");
			if (!trigger.getRef_NEW_AS().equalsIgnoreCase("")) {
				appendNewLine(sb, pretty, 1);
				appendStringWithSpace(sb, "NEW");
				appendStringWithSpace(sb, "AS");
				appendStringWithSpace(sb, trigger.getRef_NEW_AS());
			}
			if (!trigger.getRef_OLD_AS().equalsIgnoreCase("")) {
				appendNewLine(sb, pretty, 1);
				appendStringWithSpace(sb, "OLD");
				appendStringWithSpace(sb, "AS");
				appendStringWithSpace(sb, trigger.getRef_OLD_AS());
			}

			if (!trigger.getRef_PARENT_AS().equalsIgnoreCase("")) {
				appendNewLine(sb, pretty, 1);
				appendStringWithSpace(sb, "PARENT");
				appendStringWithSpace(sb, "AS");
				appendStringWithSpace(sb, trigger.getRef_PARENT_AS());
			}
		}

		// The scope is written whenever isScopeForEachRow holds, whether or not a REFERENCING
		// clause was written.
		if (trigger.isScopeForEachRow()) {
			appendNewLine(sb, pretty, 1);
			appendStringWithSpace(sb, trigger.getScope());
		}
	}

	private void appendCondition(StringBuffer sb, TriggerOraclev9i trigger, boolean pretty) {
		if (!trigger.getCondition().equalsIgnoreCase("")) {
			appendNewLine(sb, pretty, 1);
			appendStringWithSpace(sb, "WHEN");
			appendStringWithSpace(sb, '(');
			appendStringWithSpace(sb, trigger.getCondition());
			appendStringWithSpace(sb, ')');
		}
	}

	private void appendTriggeredAction(StringBuffer sb,
			TriggerOraclev9i trigger, boolean pretty) {
		appendNewLine(sb, pretty, 0);
		// An empty body writes a comment marker instead of code. Otherwise a slash line is added
		// unless the body already ends with one, so the block is terminated exactly once.
		if (trigger.getBody().equalsIgnoreCase("")) {
			appendStringWithSpace(sb, "-- Empty body");
		} else {
			appendStringWithSpace(sb, trigger.getBody());
			if (!trigger.getBody().endsWith("/")) {
				appendNewLine(sb, pretty, 0);
				appendString(sb, "/");
			}
		}
	}

	private void appendAlterTrigger(StringBuffer sb, TriggerOraclev9i trigger) {
		appendStringWithSpace(sb, "ALTER");
		appendStringWithSpace(sb, "TRIGGER");
		appendStringWithSpace(sb, this.storageDesign.getFormatedName(trigger
				.getLongNameDDL()));
	}

	@Override
	public boolean canHandle(Object obj) {
		// Requires generation marking, an owning table or view, and isCWDGenerated to be false.
		return obj instanceof TriggerOraclev9i
				&& ((TriggerOraclev9i) obj).isMarkedGenerate()
				&& (((TriggerOracle)obj).getTable() != null || ((TriggerOracle)obj).getView() != null)
				&& !((TriggerOraclev9i) obj).isCWDGenerated();
	}

	/**
	 * Public entry point that runs the same generation as doAppend.
	 */
	public void doAppendTrigger(StringBuffer sb, Object obj, boolean pretty) {
		doAppend(sb, obj, pretty);
	}
}
