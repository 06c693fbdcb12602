/*
 * Builds the CREATE OR REPLACE TRIGGER statement for one trigger of an Oracle storage design and
 * appends it to a DDL buffer. doAppend stores the trigger's storage design in a field and then
 * calls the private helpers in statement order: name, timing, events with target, referencing and
 * row scope, state, WHEN condition, body. The helpers read that field, so they depend on doAppend
 * having set it first. The trigger state is written inside the CREATE only for 11g designs; for
 * other designs it goes into a separate ALTER TRIGGER statement. Each statement, error and ALTER
 * is counted through DDLFileMaker for the report.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v10g;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.Trigger;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TriggerOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TriggerOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Generate DDL for selected trigger in diagram to DDL file for Oracle
 * 
 */

public class SSBTriggerOraclev10g extends AbstractSSBOracle {

   /**
    * Set by each doAppend call and read by the helpers to format names and to tell 11g designs
    * from earlier ones.
    */
   private StorageDesignOracle storageDesign;

   /**
    * Get DDL for selected trigger in diagram from object
    * 
    * @param ddlBuf
    * @param object
    *            (Trigger object)
    * @param pretty
    *            (Connect to advanced settings property ensure that for pretty
    *            text in DDL file)
    */
   protected void doAppend(StringBuffer ddlBuf, Object object, boolean pretty) {
      StringBuffer text = new StringBuffer();
      String alterHeader = "";
      TriggerOraclev10g triggerObject = (TriggerOraclev10g) object;
      this.storageDesign = (StorageDesignOracle) triggerObject.getStorageDesign();

      // add comment support for trigger
      appendComment(ddlBuf, triggerObject);

      // An actions string that is empty after trimming produces no DDL, only an error comment line
      // naming the trigger and one more error in the report count.
      if (triggerObject.getActions().trim().equalsIgnoreCase("")) {
         // Add Error in DDL file
         appendStringWithSpace(ddlBuf, "--error invalid trigger: without action - " + triggerObject.getLongNameDDL());
         appendNewLine(ddlBuf, pretty, 0);
         // Number errors found for Report
         DDLFileMaker.incrementErrors();
      } else {
         appendCreateOrReplace(text, triggerObject);
         // Holds only the CREATE OR REPLACE TRIGGER name prefix, because it is captured before any
         // other clause is appended.
         alterHeader = text.toString();

         // append triggering time
         appendTriggeringTime(text, triggerObject, pretty);

         // append trigger action DDL
         appendDMLEvent(text, triggerObject);

         // append referencing clause
         appendReferencingClause(text, triggerObject, pretty);

         // append trigger state for 11g
         String trigStatus = triggerObject.getState();
         // An empty state adds nothing here, and designs other than 11g get their state later from
         // an ALTER statement instead.
         if (!"".equals(trigStatus) && this.storageDesign instanceof StorageDesignOraclev11g) {
            appendNewLine(text, pretty, 1);
            appendStringWithSpace(text, trigStatus);
         }

         // appned trigger when condition
         appendCondition(text, triggerObject, pretty);
         // append Triggered action
         appendTriggeredAction(text, triggerObject, pretty);

         // finish trigger DDL append end of line
         appendToBuffer(ddlBuf, text, alterHeader, true);
         appendNewLine(ddlBuf, pretty, 0);
         appendNewLine(ddlBuf, pretty, 0);

         // Counted once for each trigger that has actions, whatever its state.
         DDLFileMaker.incrementCreateTrigger();
         // Specific for 10g and below: trigger state is set by a separate
         // ALTER TRIGGER statement.
         if (!"".equals(trigStatus) && !(this.storageDesign instanceof StorageDesignOraclev11g)) {
            StringBuffer body1 = new StringBuffer();
            appendAlterTrigger(body1, triggerObject);

            alterHeader = body1.toString();
            appendStringWithSpace(body1, trigStatus);
            appendToBuffer(ddlBuf, body1, alterHeader);
            appendNewLine(ddlBuf, pretty, 0);
            // finish trigger DDL append end of line
            appendLineFinisher(body1, pretty);
            appendToBuffer(ddlBuf, body1, alterHeader);
            appendNewLine(ddlBuf, pretty, 0);

            // Number alter trigger found for Report
            DDLFileMaker.incrementAlterTrigger();
         }
         appendNewLine(ddlBuf, pretty, 0);
      }
   }

   private void appendCreateOrReplace(StringBuffer text, TriggerOraclev10g triggerObject) {
      appendCreateOrReplace(text);
      appendStringWithSpace(text, "TRIGGER");
      appendStringWithSpace(text, this.storageDesign.getFormatedName(triggerObject.getLongNameDDL()));
   }

   private void appendTriggeringTime(StringBuffer text, TriggerOraclev10g triggerObject, boolean pretty) {
      appendNewLine(text, pretty, 1);
      appendStringWithSpace(text, triggerObject.getTriggerTime());
   }

   private void appendDMLEvent(StringBuffer text, TriggerOraclev10g triggerObject) {
      String actionType;
      // Events are joined with OR, so an action set of two entries A and B gives "A OR B"; with an
      // empty set the text goes straight to ON.
      for (int i = 0; i < triggerObject.getActionSet().size(); i++) {
         if (i > 0) {
            appendStringWithSpace(text, "OR");
         }
         actionType = triggerObject.getActionSet().elementAt(i).toString();
         appendStringWithSpace(text, actionType);
         // The OF column list is added only for the second entry of Trigger.ACTION_TYPES, and only
         // when the trigger has a non-empty columns string.
         if (actionType.equals(Trigger.ACTION_TYPES[1]) && !triggerObject.getColumns().equalsIgnoreCase("")) {
            appendStringWithSpace(text, "OF");
            appendStringWithSpace(text,
                  this.storageDesign.getFormattedNameList(triggerObject.getColumnsNames()));
         }
      }

      appendStringWithSpace(text, "ON");
      
      // When both a table and a view are set, the table wins; canHandle passes only triggers that
      // have at least one of them.
      if (triggerObject.getTable() != null )  {
    	  appendStringWithSpace(text, this.storageDesign.getFormatedName(triggerObject.getTable().getLongNameDDL()));
      } else if (triggerObject.getView() != null) {
    	  appendStringWithSpace(text, this.storageDesign.getFormatedName(triggerObject.getView().getLongNameDDL()));
      }
   }

   private void appendReferencingClause(StringBuffer text, TriggerOraclev10g triggerObject, boolean pretty) {
      // REFERENCING is written once when at least one of the NEW, OLD or PARENT aliases is a
      // non-empty string, and each non-empty alias then follows on its own indented line as "NEW
      // AS alias" and so on.
      if ((triggerObject.getRef_NEW_AS() != null && !triggerObject.getRef_NEW_AS().equalsIgnoreCase(""))
            || (triggerObject.getRef_OLD_AS() != null && !triggerObject.getRef_OLD_AS().equalsIgnoreCase(
                              ""))
            || (triggerObject.getRef_PARENT_AS() != null && !triggerObject.getRef_PARENT_AS()
                              .equalsIgnoreCase(""))) {
         appendStringWithSpace(text, "REFERENCING");
         if (!triggerObject.getRef_NEW_AS().equalsIgnoreCase("")) {
            appendNewLine(text, pretty, 1);
            appendStringWithSpace(text, "NEW");
            appendStringWithSpace(text, "AS");
            appendStringWithSpace(text, triggerObject.getRef_NEW_AS());
         }
         if (!triggerObject.getRef_OLD_AS().equalsIgnoreCase("")) {
            appendNewLine(text, pretty, 1);
            appendStringWithSpace(text, "OLD");
            appendStringWithSpace(text, "AS");
            appendStringWithSpace(text, triggerObject.getRef_OLD_AS());
         }
         if (!triggerObject.getRef_PARENT_AS().equalsIgnoreCase("")) {
            appendNewLine(text, pretty, 1);
            appendStringWithSpace(text, "PARENT");
            appendStringWithSpace(text, "AS");
            appendStringWithSpace(text, triggerObject.getRef_PARENT_AS());
         }
      }
      // The scope text is written only when the trigger is flagged for each row, so
      // statement-level triggers have no scope clause.
      if (triggerObject.isScopeForEachRow()) {
         appendNewLine(text, pretty, 1);
         appendStringWithSpace(text, triggerObject.getScope());
      }
   }

   private void appendCondition(StringBuffer text, TriggerOraclev10g triggerObject, boolean pretty) {
      if (!triggerObject.getCondition().equalsIgnoreCase("")) {
         appendNewLine(text, pretty, 1);
         appendStringWithSpace(text, "WHEN");
         // The space-appending helper is used for the parentheses as well, so the condition is set
         // off from them by spaces.
         appendStringWithSpace(text, '(');
         appendStringWithSpace(text, triggerObject.getCondition());
         appendStringWithSpace(text, ')');
      }
   }

   private void appendTriggeredAction(StringBuffer text, TriggerOraclev10g triggerObject,
                    boolean pretty) {
      appendNewLine(text, pretty, 0);
     
      // An empty body still produces a statement, with a "-- Empty body" placeholder in its place.
      if (triggerObject.getBody().equalsIgnoreCase("")) {
         appendStringWithSpace(text, "-- Empty body");
      } else {
         appendStringWithSpace(text, triggerObject.getBody());
         // terminate the body with '/' if it is not already there
         if (!triggerObject.getBody().endsWith("/")) {
            appendNewLine(text, pretty, 0);
            this.appendString(text, "/");
         }
      }
   }

   private void appendAlterTrigger(StringBuffer text, TriggerOraclev10g triggerObject) {
      appendStringWithSpace(text, "ALTER");
      appendStringWithSpace(text, "TRIGGER");
      appendStringWithSpace(text, this.storageDesign.getFormatedName(triggerObject.getLongNameDDL()));
   }

   /**
    * Checks if the selected DDL can be handled.
    * 
    * @param selectedObject
    *            , The selected object for getting DDL.
    */
   public boolean canHandle(Object _selectedObject) {
      // Only v10g triggers marked for generation qualify, and only when they have a table or a
      // view as target and are not flagged as CWD generated.
      return (_selectedObject instanceof TriggerOraclev10g)
                        && ((TriggerOraclev10g) _selectedObject).isMarkedGenerate()
                        && (((TriggerOracle) _selectedObject).getTable() != null || ((TriggerOracle) _selectedObject).getView() != null)
                        && !((TriggerOraclev10g) _selectedObject).isCWDGenerated();
   }

   /**
    * Public entry point that adds nothing to doAppend, so the output and the report counts are the
    * same.
    */
   public void doAppendTrigger(StringBuffer buf, Object selectedObject,
            boolean pretty) {
      doAppend(buf, selectedObject, pretty);
   }
}
