/*
 * Builds the SQL Server script text for one trigger model object attached to a table or view,
 * appending to a caller's StringBuffer. The output is a CREATE TRIGGER statement ending in GO,
 * then optional sp_settriggerorder calls and an optional sp_addextendedproperty description.
 * doAppend stores the trigger's storage design in a field that every helper reads for name
 * formatting and settings, so helpers are meant to run only inside doAppend. canHandle admits only
 * triggers marked for generation that have a table or view.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k;

import java.util.Iterator;

import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.TriggerSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.TriggerSqlServerv2k;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBTriggerSqlServerv2k extends AbstractSSBSqlServer {

	/**
	 * Reassigned on each doAppend call and shared by all helpers below, so it always reflects the
	 * trigger currently being written.
	 */
	private StorageDesign storageDesign;
	
	@Override
	protected void doAppend(StringBuffer sb, Object obj, boolean addDelimiter) {

		TriggerSqlServerv2k t = (TriggerSqlServerv2k) obj;
		storageDesign = t.getStorageDesign();

		appendComment(sb, t);

		// A trigger whose action text is blank after trimming yields only a comment line and no
		// statement, so nothing downstream is counted or ordered for it.
		if (!"".equalsIgnoreCase(t.getActions().trim())) {
			appendNewLine(sb, addDelimiter, 0);

			appendCreate(sb, t);
			appendOnTable(sb, t);
			appendWithEncription(sb, t, addDelimiter);
			appendTriggeringTime(sb, t, addDelimiter);
			appendAction(sb, t);
			appendReplication(sb, t, addDelimiter);
			appendNewLine(sb, addDelimiter, 1);
			appendStringWithSpace(sb, "AS");
			appendTriggeredAction(sb, t, addDelimiter);
			appendNewLine(sb, addDelimiter, 0);
			appendStringWithSpace(sb, "GO");
			appendNewLine(sb, addDelimiter, 0);
			// Counted only on the branch that actually emits a CREATE statement, never for the
			// invalid-trigger comment.
			DDLFileMaker.incrementCreateTrigger();
			appendSetTriggerOrder(sb, t, addDelimiter);

			// The description block is written after any trigger-order calls, so it follows the
			// final GO of the trigger script.
			if (t.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
				appendTriggerComment(sb, t, addDelimiter);
			}
		} else {
			appendNewLine(sb, addDelimiter, 0);
			appendStringWithSpace(sb, "-- invalid trigger: without action");			
		}
	}

	private void appendTriggerComment(StringBuffer sb, TriggerSqlServerv2k t, boolean addDelimiter) {
		String str = t.getCommentInRDBMS();
		// A null or whitespace-only comment skips the whole EXEC block, including its leading
		// blank lines.
		if (str != null && !("".equalsIgnoreCase(str.trim()))) {
			appendNewLine(sb, addDelimiter, 0);
			appendNewLine(sb, addDelimiter, 0);
			appendNewLine(sb, addDelimiter, 0);

			appendStringWithSpace(sb, "EXEC");
			appendStringWithSpace(sb, "sp_addextendedproperty");
			appendStringWithSpace(sb, "'MS_Description'");
			appendStringWithSpace(sb, ',');
			appendString(sb, '\'');
			// Single quotes are doubled to stay inside the SQL literal, e.g. it's becomes 'it''s'.
			appendString(sb, str.replace("'", "''"));
			appendStringWithSpace(sb, '\'');
			appendStringWithSpace(sb, ',');
			// The USER level pair is written only when an owner exists; otherwise the argument
			// list starts directly with the table or view level.
			if (t != null && t.getOwner() != null) {
				appendString(sb, '\'');
				appendString(sb, "USER");
				appendStringWithSpace(sb, '\'');
				appendStringWithSpace(sb, ',');

				appendString(sb, '\'');
				appendString(sb, t.getOwner().getName());
				appendStringWithSpace(sb, '\'');
				appendStringWithSpace(sb, ',');
			}
			// When both a table and a view are set, the table wins and the view is ignored.
			if (t.getTable() != null) {
				appendString(sb, '\'');
				appendString(sb, "TABLE");
				appendStringWithSpace(sb, '\'');
				appendStringWithSpace(sb, ',');

				appendString(sb, '\'');
				appendString(sb, storageDesign.getFormatedName(t.getTable().getLongNameDDL()));
				appendStringWithSpace(sb, '\'');
				appendStringWithSpace(sb, ',');
			} else if (t.getView() != null) {
				appendString(sb, '\'');
				appendString(sb, "VIEW");
				appendStringWithSpace(sb, '\'');
				appendStringWithSpace(sb, ',');

				appendString(sb, '\'');
				appendString(sb, storageDesign.getFormatedName(t.getView().getLongNameDDL()));
				appendStringWithSpace(sb, '\'');
				appendStringWithSpace(sb, ',');
			}
			appendString(sb, '\'');
			appendString(sb, "TRIGGER");
			appendStringWithSpace(sb, '\'');
			appendStringWithSpace(sb, ',');

			appendString(sb, '\'');
			appendString(sb, storageDesign.getFormatedName(t.getName()));
			appendStringWithSpace(sb, '\'');
			appendNewLine(sb, addDelimiter, 0);

			appendString(sb, "GO");
			appendNewLine(sb, addDelimiter, 0);
		}
	}

	private void appendCreate(StringBuffer sb, TriggerSqlServerv2k t) {
		appendCreate(sb);
		appendStringWithSpace(sb, "TRIGGER");
		// The owner prefix needs both an owner and the include-schema setting, producing a
		// qualified name such as owner.trigger.
		if (t.getOwner() != null && storageDesign.getAppView().getSettings().isIncludeSchemaInDDL()) {
			appendString(sb, storageDesign.getFormatedName(t.getOwner().getName()));
			appendString(sb, '.');
		}
		appendStringWithSpace(sb, storageDesign.getFormatedName(t.getName()));
	}

	private void appendOnTable(StringBuffer sb, TriggerSqlServerv2k t) {
		appendStringWithSpace(sb, "ON");
		// Falls back to the view; canHandle ensures at least one of the two is set.
		if(t.getTable() != null) {
			appendStringWithSpace(sb, storageDesign.getFormatedName(t.getTable().getName()));
		} else {
			appendStringWithSpace(sb, storageDesign.getFormatedName(t.getView().getName()));
		}	
	}

	private void appendWithEncription(StringBuffer sb, TriggerSqlServerv2k t, boolean addDelimiter) {
		// WITH ENCRYPTION requires both the YES flag and the include-storage setting.
		if (t.getEncription().equalsIgnoreCase("YES") && storageDesign.getAppView().getSettings().isIncludeStorageInDDL() ) {
			appendNewLine(sb, addDelimiter, 1);
			appendStringWithSpace(sb, "WITH");
			appendStringWithSpace(sb, "ENCRYPTION");
		}
	}
	
	private void appendTriggeringTime(StringBuffer sb, TriggerSqlServerv2k t, boolean addDelimiter) {
		appendNewLine(sb, addDelimiter, 1);
		// AFTER is written only when default settings are included; the model's trigger time
		// follows either way.
		if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
			appendStringWithSpace(sb, "AFTER");
		}
		appendStringWithSpace(sb, t.getTriggerTime());
	}
	
	private void appendAction(StringBuffer sb, TriggerSqlServerv2k t) {
		// Actions are comma-separated in set order, e.g. INSERT, UPDATE.
		for(int i=0; i< t.getActionSet().size(); i++) {
			if(i > 0) {
				appendComma(sb);
			}
			appendStringWithSpace(sb, t.getActionSet().elementAt(i));
		}
	}
	
	private void appendReplication(StringBuffer sb, TriggerSqlServerv2k t, boolean addDelimiter) {
		// A NO replication flag is what produces the NOT FOR REPLICATION clause.
		if(t.getForReplication().equalsIgnoreCase("NO")) {
			appendNewLine(sb, addDelimiter, 1);
			appendStringWithSpace(sb, "NOT FOR REPLICATION");
		}
	}
	
	private void appendTriggeredAction(StringBuffer sb, TriggerSqlServerv2k t, boolean addDelimiter) {
		appendNewLine(sb, addDelimiter, 1);
		// A body that is blank after trimming gets the placeholder, so AS is never left with nothing
		// after it.
		if(t.getBody().trim().equalsIgnoreCase("")) {
			appendStringWithSpace(sb, "-- Empty body");
		} else {
			appendStringWithSpace(sb, t.getBody());
		}
	}
	
	private void appendSetTriggerOrder(StringBuffer sb, TriggerSqlServerv2k t, boolean addDelimiter) {

		// The first entry of EXECUTION_ORDERS suppresses all order calls; any other value emits
		// one call per action, so two actions give two separate call-and-GO blocks.
		if (t.getExecutionOrder().equalsIgnoreCase(TriggerSqlServer.EXECUTION_ORDERS[0])) {
			return;
		}
		
		Iterator<?> it = t.getActionSet().iterator();
		while(it.hasNext()) {
			appendNewLine(sb, addDelimiter, 0);
	        appendStringWithSpace(sb, "sp_settriggerorder");
		    appendString(sb, '\'');
		    // The trigger name is written as stored, without the formatting applied in the CREATE
		    // statement.
		    appendString(sb, t.getName());
		    appendString(sb, '\'');
		    appendComma(sb);
			appendString(sb, '\'');
			appendString(sb, t.getExecutionOrder());
			appendString(sb, '\'');
			appendComma(sb);
			appendString(sb, '\'');
			appendString(sb, it.next());
			appendString(sb, '\'');
			appendNewLine(sb, addDelimiter, 0);
			appendStringWithSpace(sb, "GO");
			appendNewLine(sb, addDelimiter, 0);
		}
	}
	
	@Override
	public boolean canHandle(Object obj) {
		if (obj instanceof TriggerSqlServerv2k) {
			// Both conditions must hold: the trigger is marked for generation and is attached to a
			// table or a view.
			return ((TriggerSqlServerv2k) obj).isMarkedGenerate()
					&& (((TriggerSqlServer)obj).getTable() != null || ((TriggerSqlServer)obj).getView() != null);
		}
		return false;
	}
}
