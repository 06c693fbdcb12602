/*
 * Generates Oracle triggers that enforce arc constraints: a row in a child table may point through
 * an arc FK only at an arc-table row whose discriminator equals that FK's discriminator value.
 * doAppend acts only on FKArc objects that are marked for generation and reversed, and only when
 * the settings enable arc triggers, the arc has a table and it has more than one FK. For each FK
 * whose table proxy is marked for generation, doAppend writes a comment and then calls
 * appendArcTrigger, which either writes one BEFORE INSERT OR UPDATE trigger or writes an ERROR
 * comment and counts an error. The storage design given to the constructor resolves proxies and
 * formats every identifier.
 */
package oracle.dbtools.crest.exports.ddl.oracle;

import java.util.List;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKArc;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBArcFKOracle extends AbstractSSBOracle {

   /**
    * Resolves FK table proxies and formats every identifier placed in the generated SQL.
    */
   private StorageDesign storageDesign;
	
   public SSBArcFKOracle(StorageDesign storageDesign) {
	   
	   this.storageDesign=storageDesign;
   }
   
   @Override
	public boolean canHandle(Object obj) {
		if (obj instanceof FKArc) {
			return true;
		}
		return false;
	}

	@Override
	protected void doAppend(StringBuffer buffer, Object obj, boolean pretty) { 
		FKArc arc      = (FKArc) obj;
		// Arcs that are not both marked for generation and reversed append nothing at all.
		if ((arc.isMarkedGenerate()) && (arc.isReverse())) {			
			// An arc with one FK or none skips the loop, so it produces no output.
			if (arc.getDesign().getAppView().getSettings().isGenerateFKArcTriggers() &&
				arc.getTable()!=null && 
                arc.getFkeys().size() > 1) {
				     // One trigger is written per FK, on that FK's child table, so an arc with
				     // three FKs on marked tables yields three triggers.
				     for (FKIndexAssociation assoc : (List<FKIndexAssociation>) arc.getFkeys()) {
                        Table fkTable = assoc.getTable();
                        TableProxy tableProxy=(TableProxy) storageDesign.getTableProxySet().getProxy(fkTable.getObjectID());
                        // FK tables that have no proxy in this storage design, or whose proxy is
                        // not marked, are skipped without a comment or an error count.
                        if (tableProxy!=null) {
                        	if (tableProxy.isMarkedGenerate()) {
                            appendComment(buffer, arc);	
                            appendArcTrigger(buffer, arc, assoc,tableProxy, pretty);
                        	}
                        }
                     }
			}
		}
	}
	
	//
	//  Append all the lines that make up the arc trigger
	//
	private void appendArcTrigger(StringBuffer buffer, FKArc arc, FKIndexAssociation assoc,TableProxy tableProxy,
			boolean pretty) {

		// The trigger is assembled in its own buffer and copied to the output only when it is
		// complete; the error paths write straight into buffer instead.
		StringBuffer trigBuffer = new StringBuffer();
		String       triggerTableName=storageDesign.getFormatedName(tableProxy.getLongNameDDL());
		String       header = "create Arc constraint trigger for table " + triggerTableName;
		
		// The name is ARC_ plus the arc name plus an underscore, followed by the proxy name
		// limited to 30 minus the prefix length; for an arc named AB the prefix is 7 characters,
		// which leaves 23 for the table name.
		String triggerName="ARC_"+arc.getName()+"_";
		triggerName=storageDesign.getFormatedName(
				    triggerName+
				    getStringWithMaxLength(tableProxy.getName(), (30-triggerName.length())));
	
		// The schema qualifier is added after the length limit is applied, so it does not count
		// toward the 30 characters.
		if ((tableProxy.getUserSchema()!=null) &&
		    (storageDesign.getAppView().getSettings().isIncludeSchemaInDDL())) {
				triggerName=storageDesign.getFormatedName(
						  (tableProxy.getUserSchema()).getName())+'.'+triggerName;
		}
		triggerTableName=storageDesign.getFormatedName(tableProxy.getLongNameDDL());
		Column[]     keyColumns         = assoc.getColumns();
		String       keyColumnList="";
		boolean isFirst=true;
		// Builds the comma-separated column list for the UPDATE OF clause; for FK columns X and Y
		// it yields "X, Y", and for an FK with no columns it stays empty.
		for (int i = 0; i < keyColumns.length; i++) {
			Column keyColumn = keyColumns[i];
			if (isFirst) {
				keyColumnList = storageDesign.getFormatedName(keyColumn.getName());
				isFirst=false;
			} else
		    	keyColumnList += ", " + storageDesign.getFormatedName(keyColumn.getName());

		}

		// Three checks come before the trigger: the arc needs a discriminator column, this FK must
		// use that same column, and the FK needs a non-empty discriminator value. Each failed
		// check writes an ERROR comment instead of a trigger and counts one error.
		if (arc.getDiscriminatorColumn() != null) {
			String       arcTableName    = storageDesign.getFormatedName(arc.getTable().getLongNameDDL());
			ContainedObject[] parentColumns   = assoc.getKeyObject().getElements();
			String       disColName      = arc.getDiscriminatorColumn().getName();
			// The size text becomes the length of the VARCHAR2 local d, so the discriminator is
			// always fetched into a string variable.
			String       disColDDLType   = arc.getDiscriminatorColumn().getSize();
			String       fkName          = storageDesign.getFormatedName(assoc.getLongNameDDL());

			if (arc.getDiscriminatorColumn().equals(assoc.getDiscriminatorColumn())) {
				String disColVal = assoc.getDiscriminatorValue();
				
				// Check if FK has discriminator value
				if (disColVal != null && !(disColVal.equals(""))) {
					// Written only when the FK has a non-null, non-empty discriminator value,
					// because that value is inlined as the literal the trigger compares against.
					appendStringWithSpace(trigBuffer, "CREATE OR REPLACE TRIGGER "+ triggerName);
					appendNewLine(trigBuffer, pretty, 0);
					appendStringWithSpace(trigBuffer, "BEFORE INSERT OR UPDATE OF "+keyColumnList);
					appendNewLine(trigBuffer, pretty, 0);
					appendStringWithSpace(trigBuffer, "ON "+triggerTableName);
					appendNewLine(trigBuffer, pretty, 0);
					appendStringWithSpace(trigBuffer, "FOR EACH ROW");
					appendNewLine(trigBuffer, pretty, 0);
					appendStringWithSpace(trigBuffer, "DECLARE");
					appendNewLine(trigBuffer, pretty, 1);
					appendStringWithSpace(trigBuffer, "d "+"VARCHAR2("+disColDDLType+");");
					appendNewLine(trigBuffer, pretty, 0);
					appendStringWithSpace(trigBuffer, "BEGIN");
                    appendNewLine(trigBuffer, pretty, 1);
                    // Alias A is the arc table, matched on the new row's FK values. The lookup
                    // fetches the arc row's discriminator into d.
                    appendStringWithSpace(trigBuffer, "SELECT A."+storageDesign.getFormatedName(disColName)+" INTO d");
                    appendNewLine(trigBuffer, pretty, 1);
                    appendStringWithSpace(trigBuffer, "FROM "+storageDesign.getFormatedName(arcTableName)+" A");
                    appendNewLine(trigBuffer, pretty, 1);
                                         
					
					// Pairs the j-th key column of the arc table with the j-th FK column of the
					// new row, so the two arrays must list columns in the same order; two columns
					// give WHERE A.P1 = :new.F1 AND A.P2 = :new.F2.
					for (int j = 0; j < parentColumns.length; j++) {
						if (j == 0) {
							appendStringWithSpace(trigBuffer, "WHERE");
						} else {
							appendStringWithSpace(trigBuffer, "AND");
						}
						String parentColName=(parentColumns[j]).getName();
						String fkColName=(keyColumns[j]).getName();
						appendStringWithSpace(trigBuffer, "A."+storageDesign.getFormatedName(parentColName)+" = :new."+storageDesign.getFormatedName(fkColName));
						appendNewLine(trigBuffer, pretty, 1);

					}

					// The semicolon goes on its own line after the last condition and ends the
					// SELECT.
					appendStringWithSpace(trigBuffer, ";");
					appendNewLine(trigBuffer, pretty, 1);
					// The row is rejected when the referenced arc row has a null discriminator or
					// any value other than this FK's literal.
					appendStringWithSpace(trigBuffer, "IF (d IS NULL OR d <> '" + disColVal + "') THEN");
					appendNewLine(trigBuffer, pretty, 2);
					// The message names this FK, the child table and the arc table; -20223 lies in
					// the -20000 to -20999 range that raise_application_error accepts.
					appendStringWithSpace(trigBuffer, "raise_application_error(-20223,'FK " + fkName + " in Table " + triggerTableName + " violates Arc constraint on Table " + arcTableName+ " - only one FK is permitted');");
					appendNewLine(trigBuffer, pretty, 1);
					appendStringWithSpace(trigBuffer, "END IF;");
					appendNewLine(trigBuffer, pretty, 0);
					appendStringWithSpace(trigBuffer, "EXCEPTION");
					appendNewLine(trigBuffer, pretty, 1);
					// When no arc-table row matches the new FK values, the SELECT raises
					// NO_DATA_FOUND and this handler lets the row through unchecked.
					appendStringWithSpace(trigBuffer, "WHEN NO_DATA_FOUND THEN NULL;");
					appendNewLine(trigBuffer, pretty, 0);
					appendStringWithSpace(trigBuffer, "END;");
					
					// The header and the slash terminator are passed along so the block runs as
					// one PL/SQL unit in a script.
					appendBlockDefinitionToBuffer(buffer, trigBuffer, header, "/");
	                appendNewLine(buffer, pretty, 0);
					appendNewLine(buffer, pretty, 0);
					// Counted only on this path; the error branches below count errors instead of
					// triggers.
					DDLFileMaker.incrementCreateTrigger();

				} else {
					appendNewLine(buffer, pretty, 0);
					// Without a discriminator value there is no literal to compare against, so an
					// ERROR comment is written in place of the trigger.
					appendStringWithSpace(buffer, "--  ERROR: No Discriminator Value found for FK "+assoc.getName()+" - constraint trigger for Arc "+arc.getName()+ " cannot be generated");
			        appendNewLine(buffer, pretty, 0);
					DDLFileMaker.incrementErrors();
				}

			} else {
				appendNewLine(buffer, pretty, 0);
				// The arc and this FK refer to different discriminator columns, so the trigger's
				// check could not be built against the arc's column.
				appendStringWithSpace(buffer, "--  ERROR: Discriminator Column found in FK "+assoc.getName()+" not same as in Arc "+arc.getName()+ " - constraint trigger for Arc cannot be generated");
                appendNewLine(buffer, pretty, 0);
				DDLFileMaker.incrementErrors();
			}
			
		} else {
			appendNewLine(buffer, pretty, 0);
			// An arc with no discriminator column gets an ERROR comment for each qualifying FK,
			// because doAppend calls this method once per FK.
			appendStringWithSpace(buffer, "--  ERROR: No Discriminator Column found in Arc "+arc.getName()+ " - constraint trigger for Arc cannot be generated");
            appendNewLine(buffer, pretty, 0);
			DDLFileMaker.incrementErrors();
		}

            
	}

	//
	//  Append all the lines that make up the mandatory arc trigger to this block
	//  which is placed on the discriminator column
	//
	@SuppressWarnings("unused")
	private void appendMandatoryArcTrigger(StringBuffer buffer, FKArc arc, TableProxy tableProxy,
			boolean pretty) {
	
		String tableName=storageDesign.getFormatedName(tableProxy.getLongNameDDL());
		String triggerName="ARC_"+arc.getName()+"_";
		triggerName=storageDesign.getFormatedName(triggerName+
				    getStringWithMaxLength(
				    		tableProxy.getName(), (30-triggerName.length())));
		
		if ((tableProxy.getUserSchema()!=null) &&
	        (storageDesign.getAppView().getSettings().isIncludeSchemaInDDL())) {
	            triggerName=storageDesign.getFormatedName(
	                  (tableProxy.getUserSchema()).getName())+'.'+triggerName;
	   }
		
		
		Column       discCol= arc.getDiscriminatorColumn();
		
		String discColName=discCol.getName();
		discColName=storageDesign.getFormatedName(discColName);
		appendStringWithSpace(buffer, "CREATE OR REPLACE TRIGGER "+triggerName);
		appendNewLine(buffer, pretty, 0);
		appendStringWithSpace(buffer, "AFTER INSERT OR UPDATE OF "+discColName);
		appendNewLine(buffer, pretty, 0);
		appendStringWithSpace(buffer, "ON "+tableName);
		appendNewLine(buffer, pretty, 0);
		appendStringWithSpace(buffer, "FOR EACH ROW");
		appendNewLine(buffer, pretty, 0);
		appendStringWithSpace(buffer, "DECLARE");
		appendNewLine(buffer, pretty, 1);
		appendStringWithSpace(buffer, "c NUMBER;");
		appendNewLine(buffer, pretty, 0);
		appendStringWithSpace(buffer, "BEGIN");
        appendNewLine(buffer, pretty, 1);
        appendStringWithSpace(buffer, "c := 0;");
		for (FKIndexAssociation assoc : (List<FKIndexAssociation>) arc.getFkeys()) {
			String disColVal = assoc.getDiscriminatorValue();
			Table  fkTable   = assoc.getTable();
			
			TableProxy fkTableProxy=(TableProxy) storageDesign.getTableProxySet().getProxy
			                         (fkTable.getObjectID());
			ContainedObject[] parentColumns   = assoc.getKeyObject().getElements();
			Column[]     keyColumns         = assoc.getColumns();
			
			appendNewLine(buffer, pretty, 1);
			appendStringWithSpace(buffer, "IF (:new."+discColName+" = '" + disColVal + "') THEN");
			appendNewLine(buffer, pretty, 2);
			appendStringWithSpace(buffer, "SELECT COUNT(*) INTO c");
            appendNewLine(buffer, pretty, 2);
            appendStringWithSpace(buffer, "FROM "+storageDesign.getFormatedName(fkTableProxy.getLongNameDDL())+
            		              " A, "+storageDesign.getFormatedName(tableName)+" B");
            appendNewLine(buffer, pretty, 2);

			for (int i = 0; i < keyColumns.length; i++) {
				if (i == 0) {
					appendStringWithSpace(buffer, "WHERE");
				} else {
					appendStringWithSpace(buffer, "AND");
				}
				String parentColName=(parentColumns[i]).getName();
				String fkColName=(keyColumns[i]).getName();
				appendStringWithSpace(buffer, "A."+storageDesign.getFormatedName(fkColName)+
						                    " = "+
											"B."+storageDesign.getFormatedName(parentColName));
				appendNewLine(buffer, pretty, 2);
			}
			appendStringWithSpace(buffer, ";");
            appendNewLine(buffer, pretty, 1);
			appendStringWithSpace(buffer, "END IF;");
		}
        appendNewLine(buffer, pretty, 1);
		appendStringWithSpace(buffer, "IF (c = 0) THEN");
        appendNewLine(buffer, pretty, 2);
		appendStringWithSpace(buffer, "raise_application_error(-20224,'Mandatory Arc constraint on table " + tableName + " is violated - one value should be set in FKs');");
        appendNewLine(buffer, pretty, 1);
		appendStringWithSpace(buffer, "END IF;");
		appendNewLine(buffer, pretty, 0);
		appendStringWithSpace(buffer, "END;");

		
		
	}

}
