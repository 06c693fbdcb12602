/*
 * Generates the Oracle 9i DDL that re-enables a unique constraint with an EXCEPTIONS INTO clause,
 * for constraints marked for generation. Output is written only when the constraint has an
 * exceptions table and its enable flag is YES. Otherwise doAppend writes nothing. The statement is
 * assembled in a scratch buffer and flushed into the caller's buffer in two steps. It sits between
 * the before and after alter scripts of the owning table's container, with the alter-table counter
 * bumped once per statement.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UniqueOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBUniqueOraclev9i extends AbstractSSBOracle {

	/**
	 * Set from the constraint at the start of each doAppend call and used to format the table and
	 * constraint names; the exceptions table's name is formatted through that table's own storage
	 * design instead.
	 */
	private StorageDesign storageDesign;

	@Override
	protected void doAppend(StringBuffer ddlBuffer, Object obj,
			boolean printErrorToCreationFile) {
		String constraint = "";
		
		StringBuffer ddlTmp = new StringBuffer(); 
		UniqueOraclev9i uniqueOracleV9I = (UniqueOraclev9i) obj;
		storageDesign = uniqueOracleV9I.getStorageDesign();
		//append the exception table script
		if(uniqueOracleV9I.getExceptionsTable() != null && "YES".equalsIgnoreCase(uniqueOracleV9I.getEnable())){
			TableProxyOracle exceptionsTable = uniqueOracleV9I.getExceptionsTable();
			appendNewLine(ddlBuffer, printErrorToCreationFile, 1);
			// The before/after alter scripts are keyed to the container of the table that owns
			// the constraint.
			appendBeforeAlterScript(ddlBuffer, printErrorToCreationFile, (ContainerObject)uniqueOracleV9I.getTableProxy().getObject());
			
			//  constraint like ALTER TABLE TABLE_L MODIFY CONSTRAINT uniquelv ENABLE EXCEPTIONS INTO "SYSTEM"."EXCEPTIONS3";.
			appendStringWithSpace(ddlTmp, "ALTER");
			appendStringWithSpace(ddlTmp, "TABLE");
			String relationShipColumnNameString = storageDesign.getFormatedName(uniqueOracleV9I.getTableProxy().getLongNameDDL());
			appendStringWithSpace(ddlTmp, relationShipColumnNameString);
			// Captures the prefix "ALTER TABLE <table> " before the newline and MODIFY clause are
			// added; the same prefix is passed with both flushes below.
			constraint = ddlTmp.toString();
			appendNewLine(ddlTmp,printErrorToCreationFile,1);
			appendStringWithSpace(ddlTmp, "MODIFY");
			appendStringWithSpace(ddlTmp, "CONSTRAINT");
			String nameString = storageDesign.getFormatedName(uniqueOracleV9I.getName());
			appendStringWithSpace(ddlTmp, nameString);
			appendStringWithSpace(ddlTmp, "ENABLE EXCEPTIONS INTO");
			nameString = exceptionsTable.getStorageDesign().getFormatedName(exceptionsTable.getLongNameDDL());
			appendStringWithSpace(ddlTmp, nameString);
			// Flushed in two passes: first the statement body, then a newline plus the line
			// finisher, each with the same prefix.
			appendToBuffer(ddlBuffer, ddlTmp, constraint);
			appendNewLine(ddlTmp, printErrorToCreationFile, 1);
			appendLineFinisher(ddlTmp, printErrorToCreationFile);
			appendToBuffer(ddlBuffer, ddlTmp, constraint);
			
			//to keep track of number of alter table generated
			DDLFileMaker.incrementAlterTable();
			
			appendAfterAlterScript(ddlBuffer, printErrorToCreationFile, (ContainerObject)uniqueOracleV9I.getTableProxy().getObject());
		}

	}

	@Override
	public boolean canHandle(Object object) {
		return object instanceof UniqueOraclev9i  && ((UniqueOraclev9i)object).isMarkedGenerate();
	}

}
