/*
 * Generates Oracle ALTER TABLE ... ADD (SCOPE FOR (column) IS table) statements for the columns of
 * one table that hold a reference to a structured type, are scoped to a Table and are not FK
 * columns. canHandle accepts Table objects marked for generation and TableProxyOracle objects
 * marked for generation that have no snapshot. doAppend works out the table, its storage design
 * and its proxy from whichever of the two it was given, then writes one statement per qualifying
 * column. Where a proxy exists, its name replaces the model name for the table, the column and the
 * scope table.
 */
package oracle.dbtools.crest.exports.ddl.oracle;

import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBAlterTableScope extends AbstractSSBOracle {

	/**
	 * Reassigned at the start of every doAppend call from the table being processed, and null
	 * before the first call.
	 */
	private StorageDesignOracle storageDesign; 
	
	@Override
	public boolean canHandle(Object obj) {

		// This is a table object or TableProxyOracle which is marked
		// for generation
		if (obj instanceof Table && ((Table) obj).isMarkedGenerate())
			return true;

		if (obj instanceof TableProxyOracle ) {
			TableProxyOracle tProxy = (TableProxyOracle) obj;
			// Proxies belonging to a snapshot are skipped
			if (tProxy.isMarkedGenerate() && 
				tProxy.getSnapshot() == null) {
			
				return true;
			}
		}

		return false;
	}

	@Override
	protected void doAppend(StringBuffer buffer, Object obj, boolean pretty) {

		 
		// *********************************************
		// DDL Generation for Alter Tables
		//
		// ALTER TABLE <Child>
		//   ADD(SCOPE FOR (<CHILD>.<FKCOL> IS <PARENT>))
		//
		// e.g.
		//    ALTER TABLE PO_DETAIL
		//        ADD(SCOPE FOR (PO_DETAIL_PART IS REF_PART));
		// 
		// for User Defined REF types created by tables
		// *****************************************
		Table       aTable=null;
		
		// Stays null when the storage design has no proxy for the table; the name lookups below
		// then fall back to the model table.
		TableProxyOracle tableProxy=null;
		if (obj instanceof Table) {
			aTable = (Table) obj;
			 storageDesign = (StorageDesignOracle) aTable.getDesign().
					getStorageDesign(aTable.getSelectedRDBMSSite(), aTable);
			tableProxy=(TableProxyOracle) 
					  storageDesign.getTableProxySet().
					  getProxy(aTable.getObjectID());
			
		} else
		if (obj instanceof TableProxyOracle) {
			tableProxy = (TableProxyOracle) obj;
			// A proxy passed in directly must wrap a Table, or this cast throws
			// ClassCastException.
			aTable=(Table)tableProxy.getObject();
			storageDesign = (StorageDesignOracle) aTable.getDesign().
					getStorageDesign(aTable.getSelectedRDBMSSite(), aTable);
		} else
			    return;

		
		
		Column[] cols=(Column[])aTable.getElements();
		ColumnProxyOracle columnProxy=null;
		// Generate(ADD(SCOPE FOR(<CHILD>.<FKCOL>  only if Column is a Reference which is not FK 
		for (int i = 0; i < cols.length; i++) {
			Column aCol=cols[i];
			// All four conditions must hold: the scope is a Table, the type is a StructuredType,
			// the column is a reference, and the column is not part of an FK.
			if (( aCol.getScope() instanceof Table)  && 
				( aCol.getDataType() instanceof StructuredType) &&
				aCol.isReference()&& 
				( !aCol.isFKColumn())) {
				
			StringBuffer stmt = new StringBuffer();
			appendStringWithSpace(stmt, "ALTER");
			appendStringWithSpace(stmt,"TABLE");
			if (tableProxy!=null) {
				appendStringWithSpace(stmt,
						   storageDesign.getFormatedName(tableProxy.getLongNameDDL()));
			} else {
			    appendStringWithSpace(stmt,
					   storageDesign.getFormatedName(aTable.getLongNameDDL()));
			}
			// Taken before the ADD clause is appended, so it holds only the ALTER TABLE prefix
			// with the table name.
			String preString = stmt.toString();
			appendNewLine(stmt, pretty, 1);
			appendStringWithSpace(stmt,"ADD");
			appendStringWithSpace(stmt,'(');
			appendStringWithSpace(stmt,"SCOPE");
			appendStringWithSpace(stmt,"FOR");
			appendStringWithSpace(stmt,'(');
			String colName=aCol.getName();
			if (tableProxy!=null) {
				columnProxy=(ColumnProxyOracle) tableProxy.getColumnProxy
						    (aCol.getObjectID());
				if (columnProxy!=null) {
					colName=columnProxy.getName();
				}
			}
			appendStringWithSpace(stmt,storageDesign.getFormatedName(colName));
			appendStringWithSpace(stmt,')');
			appendStringWithSpace(stmt,"IS");
			
			ContainerObject scopeObject=aCol.getScope();
		    // The scope table is looked up in the same storage design, so its proxy's DDL name,
		    // when present, is used instead of the model object's name.
		    TableProxyOracle scopeTableProxy=(TableProxyOracle) storageDesign.getTableProxySet().
		    		getProxy(scopeObject.getObjectID());
		    String scopeTableName=null;
		    if (scopeTableProxy!=null) {
		    	scopeTableName=scopeTableProxy.getLongNameDDL();
		    } else {
		    	scopeTableName=scopeObject.getLongNameDDL();
		    }
			appendStringWithSpace(stmt,storageDesign.getFormatedName(scopeTableName));
			appendStringWithSpace(stmt,')');
			appendToBuffer(buffer, stmt, preString);
			appendNewLine(stmt, pretty, 0);
			appendLineFinisher(stmt, pretty);
			appendToBuffer(buffer, stmt, preString);
			appendNewLine(buffer, pretty, 0);
			// Counts one ALTER TABLE for each statement written, so a table with two scoped REF
			// columns adds two.
			DDLFileMaker.incrementAlterTable();
			}
		}

	}

}
