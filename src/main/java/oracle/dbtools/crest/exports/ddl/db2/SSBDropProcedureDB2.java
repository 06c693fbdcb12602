/*
 * Writes a DB2 statement that drops a stored procedure. canHandle accepts any StoredProcedure
 * whose isDropEnabled is true, since the type test is not DB2-specific. doAppend writes
 * appendDrop's text, PROCEDURE and the formatted long DDL name. It adds a new line and finisher
 * per compareScript and increments DDLFileMaker's dropped-procedure count.
 */
package oracle.dbtools.crest.exports.ddl.db2;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.design.storage.StoredProcedure;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBDropProcedureDB2 extends SQLStatementBuilder {
	@Override
	public boolean canHandle(Object t_object) {
		if (! (t_object instanceof StoredProcedure))
			return false;
		StoredProcedure procedure = (StoredProcedure) t_object;
		if (!procedure.isDropEnabled())
			return false;
		return true;
	}

	@Override
	protected void doAppend(StringBuffer t_target, Object t_object, boolean compareScript) {
		if(t_object == null) return;
		if(t_object instanceof StoredProcedure) {
			StoredProcedure procedure = (StoredProcedure)t_object;
			// Because the type test is generic, this cast is the point where the procedure must
			// belong to a DB2 storage design.
			AbstractStorageDesignDB2 dsd = (AbstractStorageDesignDB2) getStorageDesign(t_object);
			appendDrop(t_target);
			appendStringWithSpace(t_target, "PROCEDURE");
			appendStringWithSpace(t_target,dsd.getFormatedName(procedure.getLongNameDDL()));
			appendNewLine(t_target, compareScript, 0);
			appendLineFinisher(t_target, compareScript);
			DDLFileMaker.incrementDropProcedures();
		}			
	}

}
