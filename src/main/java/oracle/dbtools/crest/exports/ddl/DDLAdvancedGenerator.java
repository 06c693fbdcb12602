/*
 * Writes the SQL*Plus text that opens and closes the step-wise script. The exception list given
 * through the setter decides which SQLCODE values the generated EXEC_STATEMENT lets pass.
 * addAdvanceHeader has to be written before the steps and addStatementFinisher after them, because
 * the steps call the package the header creates and the finisher drops it.
 */
package oracle.dbtools.crest.exports.ddl;

import java.util.Iterator;

/**
 * Writes the frame of the step-wise (advanced) Oracle script. The header creates the package
 * adv_scripting that runs each numbered step (EXEC_STATEMENT), skips the steps outside the chosen
 * start and stop steps, and lets pass the errors of the selected DDL exceptions; the finisher
 * drops it again. The statement builders write the steps themselves.
 */
public class DDLAdvancedGenerator {

	private static final String NL = SQLStatementBuilder.NEWLINE;

	/**
	 * Null until set; while it is null, no error number is let pass.
	 */
	private DDLExceptionList ddlExceptionList;

	public DDLExceptionList getDDLExceptionList() {
		return ddlExceptionList;
	}

	public void setDDLExceptionList(DDLExceptionList ddlExceptionList) {
		this.ddlExceptionList = ddlExceptionList;
	}

	/**
	 * The error numbers to let pass, as a PL/SQL list such as "-955, -1430"; "0" when none.
	 */
	private String getIgnoredErrors() {
		StringBuffer sb = new StringBuffer();
		if (ddlExceptionList != null) {
			for (Iterator it = ddlExceptionList.getDDLExceptions().iterator(); it.hasNext();) {
				DDLException e = (DDLException) it.next();
				if (e.isSelected()) {
					if (sb.length() > 0) {
						sb.append(", ");
					}
					// Each selected number is made negative. For example, 955 selected, 1430
					// unselected and -942 selected give "-955, -942".
					sb.append(-Math.abs(e.getNumber()));
				}
			}
		}
		// With no list or no selected entry the result is 0, which keeps the generated IN list
		// from being empty.
		return sb.length() > 0 ? sb.toString() : "0";
	}

	public void addAdvanceHeader(StringBuffer buffer) {
		buffer.append("SET SERVEROUTPUT ON").append(NL);
		// Both substitution variables default to 0. By the test in EXEC_STATEMENT, start 0 runs
		// from the first step and stop 0 sets no upper limit.
		buffer.append("DEFINE start_step = 0").append(NL);
		buffer.append("DEFINE stop_step = 0").append(NL).append(NL);
		buffer.append("CREATE OR REPLACE PACKAGE adv_scripting AS").append(NL);
		buffer.append("  FUNCTION GET_START_STEP RETURN NUMBER;").append(NL);
		buffer.append("  FUNCTION GET_STOP_STEP RETURN NUMBER;").append(NL);
		buffer.append("  PROCEDURE EXEC_STATEMENT(step NUMBER, statement VARCHAR2, comments VARCHAR2);").append(NL);
		buffer.append("  PROCEDURE STOP_EXECUTION(reason VARCHAR2);").append(NL);
		buffer.append("END adv_scripting;").append(NL).append("/").append(NL).append(NL);
		buffer.append("CREATE OR REPLACE PACKAGE BODY adv_scripting AS").append(NL);
		buffer.append("  FUNCTION GET_START_STEP RETURN NUMBER IS BEGIN RETURN &start_step; END;").append(NL);
		buffer.append("  FUNCTION GET_STOP_STEP RETURN NUMBER IS BEGIN RETURN &stop_step; END;").append(NL);
		buffer.append("  PROCEDURE EXEC_STATEMENT(step NUMBER, statement VARCHAR2, comments VARCHAR2) IS").append(NL);
		buffer.append("  BEGIN").append(NL);
		// For example, start_step 3 and stop_step 5 skip steps 1, 2 and everything from 6 on.
		buffer.append("    IF step < GET_START_STEP OR (GET_STOP_STEP > 0 AND step > GET_STOP_STEP) THEN").append(NL);
		buffer.append("      RETURN;").append(NL);
		buffer.append("    END IF;").append(NL);
		buffer.append("    DBMS_OUTPUT.PUT_LINE('Step ' || step || ' ' || comments);").append(NL);
		buffer.append("    EXECUTE IMMEDIATE statement;").append(NL);
		buffer.append("  EXCEPTION").append(NL);
		buffer.append("    WHEN OTHERS THEN").append(NL);
		// The ignored list is worked out when the header is written, so later changes to the
		// exception list do not reach a script already written.
		buffer.append("      IF SQLCODE IN (").append(getIgnoredErrors()).append(") THEN").append(NL);
		buffer.append("        DBMS_OUTPUT.PUT_LINE('Step ' || step || ' ignored: ' || SQLERRM);").append(NL);
		buffer.append("      ELSE").append(NL);
		buffer.append("        DBMS_OUTPUT.PUT_LINE('Step ' || step || ' failed: ' || SQLERRM);").append(NL);
		// Any error not in the list is raised again, and with WHENEVER SQLERROR EXIT below, the
		// script stops there.
		buffer.append("        RAISE;").append(NL);
		buffer.append("      END IF;").append(NL);
		buffer.append("  END;").append(NL);
		buffer.append("  PROCEDURE STOP_EXECUTION(reason VARCHAR2) IS").append(NL);
		buffer.append("  BEGIN").append(NL);
		buffer.append("    RAISE_APPLICATION_ERROR(-20000, 'Script stopped: ' || reason);").append(NL);
		buffer.append("  END;").append(NL);
		buffer.append("END adv_scripting;").append(NL).append("/").append(NL).append(NL);
		// From here on, any SQL error ends the SQL*Plus session, so a failed step halts the
		// script.
		buffer.append("WHENEVER SQLERROR EXIT").append(NL).append(NL);
	}

	public void addStatementFinisher(StringBuffer buffer) {
		// Switches SQL*Plus back to continuing on errors before the helper package is dropped.
		buffer.append(NL).append("WHENEVER SQLERROR CONTINUE").append(NL);
		buffer.append("DROP PACKAGE adv_scripting;").append(NL);
	}
}
