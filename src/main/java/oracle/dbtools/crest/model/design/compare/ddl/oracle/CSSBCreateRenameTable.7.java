package oracle.dbtools.crest.model.design.compare.ddl.oracle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.TableComparator;
import oracle.dbtools.crest.model.design.compare.TableSelection;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBCreateRenameTableOraclev10g;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableCheckConstraintOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ColumnProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PermissionsOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UniqueOraclev9i;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

public class CSSBCreateRenameTable extends AbstractCSSBOraclev9i {
	private TableSelection tableObj;
	private boolean isRenamed = false;
	
	/**
	 * Adds one ALTER TABLE ... ADD CONSTRAINT ... UNIQUE statement. An over-long name does not
	 * stop the statement: an error line is written above it and the error counter is raised.
	 */
	private void appendUniqueDefinition(StringBuffer appendedBuffer, TableProxyOracle tableProxy, UniqueOraclev9i ukObj, boolean includeComments, StringBuffer columnsStr)
	{
		StringBuffer alterTableSQL = new StringBuffer();
		String comment = "";
		appendNewLine(appendedBuffer, includeComments, 0);
		//if prop grid comment add this, else get comment from ukObj
		if(ukObj.isCommentChanged() && !"".equalsIgnoreCase(ukObj.getComment())){
			appendComment(appendedBuffer, ukObj);
		}else if(!"".equalsIgnoreCase(ukObj.getObject().getComment())){
			appendComment(appendedBuffer, ukObj.getObject());
		}			
		String ukName = ukObj.getName();
		if (ukName.length() > tableProxy.getMaxNameLength()) {
			appendNewLine(appendedBuffer, includeComments, 0);
			
			appendStringWithSpace(appendedBuffer,  "--  ERROR: UK name length exceeds maximum allowed length(" + tableProxy.getMaxNameLength() + ")" );
			appendNewLine(appendedBuffer, includeComments, 0);
			CDDLFileMaker.incrementErrors();
		}
		appendStringWithSpace(alterTableSQL, "ALTER");
		appendStringWithSpace(alterTableSQL, "TABLE");
		appendStringWithSpace(alterTableSQL, getTableName(tableObj));
		appendNewLine(alterTableSQL, includeComments, 1);
		appendStringWithSpace(alterTableSQL, "ADD");
		appendStringWithSpace(alterTableSQL, "CONSTRAINT");
		appendStringWithSpace(alterTableSQL, storageDesign.getFormatedName(ukName));
		appendStringWithSpace(alterTableSQL, "UNIQUE");
		// The key is taken before the column list, so it names only the table and the constraint.
		String bufferKey = alterTableSQL.toString(); 	
		appendStringWithSpace(alterTableSQL, '(');
		appendString(alterTableSQL, columnsStr);
		appendStringWithSpace(alterTableSQL, ')');     
		 //+++++deferrable
		if (!"NO".equalsIgnoreCase(ukObj.getDeferrable())) {				
			appendStringWithSpace(alterTableSQL, "DEFERRABLE");			
			if ("DEFERRED".equalsIgnoreCase(ukObj.getInitially())) {
				appendStringWithSpace(alterTableSQL, "INITIALLY");
				appendStringWithSpace(alterTableSQL, "DEFERRED");
			}else if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()){
				appendStringWithSpace(alterTableSQL, "INITIALLY");
				appendStringWithSpace(alterTableSQL, "IMMEDIATE");
			}
		} else {		
			if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()){
				appendStringWithSpace(alterTableSQL, "NOT");
				appendStringWithSpace(alterTableSQL, "DEFERRABLE");				
			}
		}				
		//+++++state
		if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
			if ("YES".equalsIgnoreCase(ukObj.getEnable())) {
				appendStringWithSpace(alterTableSQL, "ENABLE");
			} else {
				appendStringWithSpace(alterTableSQL, "DISABLE");
			}
			
			if ("YES".equalsIgnoreCase(ukObj.getValidate())){
				appendStringWithSpace(alterTableSQL, "VALIDATE");
			} else {
				appendStringWithSpace(alterTableSQL, "NOVALIDATE");
			}
		}
		else {
			// Without defaults, only departures from ENABLE VALIDATE are written. Enable NO with
			// validate YES gives "DISABLE VALIDATE". Enable YES with validate NO gives
			// "NOVALIDATE". Both YES gives nothing.
			if (!"YES".equalsIgnoreCase(ukObj.getEnable())){
				appendStringWithSpace(alterTableSQL, "DISABLE");
				if ("YES".equalsIgnoreCase(ukObj.getValidate())){
					appendStringWithSpace(alterTableSQL, "VALIDATE");
				}
			}
			if (!"YES".equalsIgnoreCase(ukObj.getValidate()))
			{
				appendStringWithSpace(alterTableSQL, "NOVALIDATE");
			}				
		}
		
		//-----state
		// +++ use index
		if (!"NO".equalsIgnoreCase(ukObj.getUsingIndex())){
				appendUniqueUsingIndex(alterTableSQL, ukObj, includeComments);
		}
		// The body goes to the output under the key first. Then the finisher is added to
		// alterTableSQL and handed over again under the same key.
		appendToBuffer(appendedBuffer, alterTableSQL, bufferKey);
		appendLineFinisher(alterTableSQL, includeComments);
		appendToBuffer(appendedBuffer,alterTableSQL, bufferKey);
		CDDLFileMaker.incrementAlterTable();
	}
	////////////////////////////////////////
	//Permissions
	/**
	 * Grants definitions
	 * This method allows to create GRANT sql statement
	 * for the permissions of the given table
	 * example:
	 * GRANT <permission> ON <table> TO <user | role | public> [ WITH GRANT OPTION];
	 */
	private void appendPermissions(StringBuffer appendedBuffer, TableProxyOracle tableProxy, boolean includeComments){
		StringBuffer gransSQL = new StringBuffer();
		String bufferKey = "";
		boolean fromVersioning = true;
		StorageDesignOracle sd = (StorageDesignOracle)tableProxy.getStorageDesign();
		for (Iterator ii = sd.getPermissionsSet().iterator(); ii.hasNext();){
			PermissionsOraclev9i perm = (PermissionsOraclev9i)ii.next();
			// Permissions of other objects, and permissions with an empty privilege list, produce
			// no plain GRANT.
			if (perm.getTable() != null && perm.getTable().equals(tableProxy) && !perm.getPrivileges().equalsIgnoreCase("")){
				//GRANT <permission> ON <table| view| ...> TO <user | role | public>;
				appendNewLine(appendedBuffer, includeComments, 0);
				appendNewLine(appendedBuffer, includeComments, 0);
				appendComment(appendedBuffer, perm);
				appendStringWithSpace(gransSQL, "GRANT");
				appendPrivileges(gransSQL, perm);
				appendObject(gransSQL,perm, includeComments);
				appendTo(gransSQL, perm);
				//+++ HIERARCHY OPTION
				appendHierrarchyOption(gransSQL, perm, includeComments);
				// The key uses the model long names, not the formatted names written into the
				// statement.
				bufferKey = "GRANT ON " +  getPermissionsON(perm) + " TO " + getPermissionsTO(perm);
				appendToBuffer(appendedBuffer, gransSQL, bufferKey);
				appendNewLine(gransSQL, includeComments, 0);
				gransSQL.append(';');
				appendNewLine(gransSQL, includeComments, 0);
				appendToBuffer(appendedBuffer,gransSQL, bufferKey);
			}
			if (perm.getTable() != null && perm.getTable().equals(tableProxy) && !perm.getPrivilegesWithGrantOption().equalsIgnoreCase("")){
				appendNewLine(appendedBuffer, includeComments, 0);
				appendNewLine(appendedBuffer, includeComments, 0);
				appendComment(appendedBuffer, perm);
				appendStringWithSpace(gransSQL, "GRANT");
				appendPrivilegesWithGrantOption(gransSQL, perm);
				appendObject(gransSQL,perm, includeComments);
				appendTo(gransSQL, perm);
				//GRANT <permission> ON <table| view| ...> TO <user | role | public> WITH GRANT OPTION;
				
				//grant with grant option
				appendGrantOption(gransSQL, perm);				
				//+++ HIERARCHY OPTION
				appendHierrarchyOption(gransSQL, perm, includeComments);
				
				bufferKey = "GRANT ON " + getPermissionsON(perm) + " TO " + getPermissionsTO(perm);
				appendToBuffer(appendedBuffer, gransSQL, bufferKey);
				appendNewLine(gransSQL, includeComments, 0);
				gransSQL.append(';');
				appendNewLine(gransSQL, includeComments, 0);
				appendToBuffer(appendedBuffer,gransSQL, bufferKey);
			}
			
			// Column grants are matched on the columns table rather than the table. Privileges are
			// looked up per column name.
			if (perm.getColumnsTable() != null && perm.getColumnsTable().equals(tableProxy) && !perm.getColumns().isEmpty()){
				//append grants on columns
				//GRANT <permission>(col) ON <table> TO <user | role | public> [ WITH GRANT OPTION];
				ArrayList columns = perm.getColumns();
				for (int i=0; i< columns.size(); i++){
					appendNewLine(appendedBuffer, includeComments, 0);
					appendNewLine(appendedBuffer, includeComments, 0);
					appendComment(appendedBuffer, perm);
					appendStringWithSpace(gransSQL, "GRANT");
					String privs = perm.getPrivs((String) columns.get(i));
					appendStringWithSpace(gransSQL, privs.trim());
					appendStringWithSpace(gransSQL, '(');
					appendStringWithSpace(gransSQL, storageDesign.getFormatedName(columns.get(i).toString()));
					appendStringWithSpace(gransSQL, ')');
					
					appendObject(gransSQL, perm, includeComments);
					appendTo(gransSQL, perm);
					// Column grants get WITH GRANT OPTION whenever the grantee is not a role,
					// whatever the privilege list holds.
					appendGrantOption(gransSQL, perm);
					//+++ HIERARCHY OPTION
					appendHierrarchyOption(gransSQL, perm, includeComments);
					bufferKey = "GRANT ON " +  getPermissionsON(perm) + " TO " + getPermissionsTO(perm);
					appendToBuffer(appendedBuffer, gransSQL, bufferKey);
					appendNewLine(gransSQL, includeComments, 0);
					gransSQL.append(';');
					appendNewLine(gransSQL, includeComments, 0);
					appendToBuffer(appendedBuffer,gransSQL, bufferKey);
				}
			}
		}	
		//add pm statements if need
		if(fromVersioning == false){
			appendDropPackage(appendedBuffer, storageDesign.getFormatedName(tableProxy.getUser().getName()), includeComments);
		}
	}
	
	/**
	 * this method returns the privilage grantee name
	 */
	private String getPermissionsTO(PermissionsOraclev9i perm) {
		// A user wins over a role. With neither, as for PUBLIC grants, the key ends in "TO ".
		if (perm.getUser() != null) {
			return perm.getUser().getLongName();
		} else if (perm.getRole() != null) {
			return perm.getRole().getLongName();
		} else {
			return "";
		}
	}

	/**
	 * this method returns the segment name
	 */
	private String getPermissionsON(PermissionsOraclev9i perm) {
		// The first non-null target in this fixed order gives the name. With none set, the result
		// is empty.
		if (perm.getTable() != null) {
			return perm.getTable().getLongName();
		} else if (perm.getView() != null) {
			return perm.getView().getLongName();
		} else if (perm.getSequence() != null) {
			return perm.getSequence().getLongName();
		} else if (perm.getSnapshot() != null) {
			return perm.getSnapshot().getLongName();
		} else if (perm.getProc() != null) {
			return perm.getProc().getLongName();
		} else if (perm.getDirectoryOracle() != null) {
			return perm.getDirectoryOracle().getLongName();
		} else if (perm.getStructuredTypeOracle() != null) {
			return perm.getStructuredTypeOracle().getLongName();
		} else if (perm.getCollectionTypeOracle() != null) {
			return perm.getCollectionTypeOracle().getLongName();
		} else if (perm.getExternalTableOracle() != null) {
			return perm.getExternalTableOracle().getLongName();
		} else {
			return "";
		}
	}
	
	/**
	 * GRANT definitions
	 * Appends list of privileges without grant option in sql statement
	 * @param sqlLine sql statement to add privileges list
	 * @param permis a PermissionsOraclev9i model obj
	 */
	private void appendPrivileges(StringBuffer sqlLine, PermissionsOraclev9i permis){
		sqlLine.append(permis.getPrivileges());
	}
	/**
	 * GRANT definitions
	 * Appends privileges list with grant option in sql statement
	 * @param sqlLine sql statement to add privileges with grant option list
	 * @param permis a PermissionsOraclev9i model obj
	 */
	private void appendPrivilegesWithGrantOption(StringBuffer sqlLine, PermissionsOraclev9i permis){
		sqlLine.append(permis.getPrivilegesWithGrantOption());
	}
	/**
	 * GRANT definitions
	 * Appends Object name in sql statement
	 * @param sqlLine sql statement to add Object grnt on
	 * @param permis a PermissionsOraclev9i model obj
	 */
	private void appendObject(StringBuffer sqlLine, PermissionsOraclev9i permis, boolean includeComments){
		// The ON clause is written only for table permissions. It uses the chosen name of
		// tableObj, so a renamed table appears under its new name.
		if (permis.getTable()!=null) {
			appendNewLine(sqlLine, includeComments, 1);
			appendStringWithSpace(sqlLine, "ON");
			appendStringWithSpace(sqlLine, getTableName(tableObj));
		}
	}
	
	/** 
	 * GRANT definitions
	 * Appends user name or role in sql statement
	 * @param sqlLine sql statement to add TO
	 * @param permis a PermissionsOraclev9i model obj
	 */
	private void appendTo(StringBuffer sqlLine, PermissionsOraclev9i permis){
		appendStringWithSpace(sqlLine, "TO");
		// PUBLIC overrides any user or role. Otherwise a set user and a set role are both written,
		// in that order.
		if ("YES".equalsIgnoreCase(permis.getPublic())) {
			appendStringWithSpace(sqlLine, "PUBLIC");
		} else {
			if(permis.getUser() != null) {
				appendStringWithSpace(sqlLine, storageDesign.getFormatedName(permis.getUser().getName()));
			}
			if(permis.getRole() != null) {
				appendStringWithSpace(sqlLine, storageDesign.getFormatedName(permis.getRole().getName()));
			}
		}
	}
	/**
	 * GRANT definitions
	 * Appends WITH GRANT OPTION in sql statement
	 * @param sqlLine sql statement to add WITH GRANT OPTION
	 * @param permis a PermissionsOraclev9i model obj
	 */
	private void appendGrantOption(StringBuffer sqlLine, PermissionsOraclev9i permis){
		// No WITH GRANT OPTION is written for role grantees, since Oracle does not accept the
		// grant option for a role.
		if (permis.getRole()==null) {
			appendStringWithSpace(sqlLine, "WITH GRANT OPTION");
		}
	}
	
	/**
	 * GRANT definitions
	 * Appends WITH HIERARCHY OPTION in sql statement
	 * @param sqlLine sql statement to add WITH HIERARCHY OPTION
	 * @param permis a PermissionsOraclev9i model obj
	 */
	private void  appendHierrarchyOption(StringBuffer sqlLine, PermissionsOraclev9i permis, boolean includeComments) {
		//+++ HIERARCHY OPTION
		if ("YES".equalsIgnoreCase(permis.getHierarchyOption())){
			appendNewLine(sqlLine, includeComments, 1);
			appendStringWithSpace(sqlLine, "WITH HIERARCHY OPTION");		
		}
	}
	
	/**
	 * GRANT definitions
	 * Append statement to drop perm_manager package
	 * @param sqlLine - sql statement to add drop script
	 */
	private void appendDropPackage(StringBuffer sqlLine, String userName, boolean includeComments){
		StringBuffer dropPackage = new StringBuffer();
		appendNewLine(sqlLine, includeComments, 1);
		appendNewLine(sqlLine, includeComments, 1);
		// The package name is qualified with the given user name.
		dropPackage.append("DROP PACKAGE ").append(userName).append(".perm_manager;");
		appendToBuffer(sqlLine, dropPackage, dropPackage.toString());
	}
	
	private void appendIndexes(StringBuffer appendedBuffer, TableProxyOracle tableProxy, CompareObjectSelection tableSelection, boolean includeComments){
		// Indexes are written before the primary and unique keys.
		appendIndexes(appendedBuffer, tableSelection, includeComments);
		appendPKAndUK(appendedBuffer, tableSelection, includeComments); 
	}
	
	private void appendTableLevelCheckConstraints(StringBuffer appendedBuffer, TableSelection tableObj, boolean includeComments) {
		StringBuffer alterTableSQL = new StringBuffer();
		// Child group 4 holds the table-level check constraints. alterTableSQL is shared across
		// all of them.
		List<CompareObjectSelection> tlccList = tableObj.getChildObjects(4);
		for (CompareObjectSelection compareObjectSelection : tlccList) {
			TableComparator tableComparator = (TableComparator)tableObj.getPropertiesComparator();
			TableProxyOracle tableProxyC = null;
			CompareObjectSelection compareObj = compareObjectSelection; 
			// An unselected entry takes its constraint from the correspondent node and its proxy
			// from the target table. A selected entry uses the source table.
			if (!compareObjectSelection.isSelected()) {//if not select then swich selection , we don't get selection from model obj
				compareObj = compareObjectSelection.getCorrespondentNode();
				tableProxyC = (TableProxyOracle) tableComparator.getTargetTableProxy(); 
			}else{
				tableProxyC = (TableProxyOracle) tableComparator.getSourceTableProxy();						
			}
			Object compObj = compareObj.getObject();
			TableLevelConstraint tlccObj = (TableLevelConstraint) compObj;
			// Constraints that are missing, excluded from DDL, or have an empty rule produce
			// nothing.
			if (tlccObj != null
					&& tableProxyC != null
					&& tlccObj.isGenerateInDDL() 
					&& !"".equals(tlccObj.getRule())) {				
				TableCheckConstraintOracle tableObject = tableProxyC.getTableConstraint(tlccObj);
				if(tableObject != null) {
					//if constraint tc name with SYS......
					String tableConstraintName = tableObject.getName();
					// A name starting with SYS_ (any case) is dropped, and the CHECK is written
					// unnamed so the database assigns a name. The empty name then never fails the
					// length check.
					if(tableConstraintName.toUpperCase().startsWith("SYS_")) {
						tableConstraintName = "";
					}
					appendNewLine(appendedBuffer, includeComments, 0);
					appendNewLine(appendedBuffer, includeComments, 0);
					String tcName = tableConstraintName;
					
					if (tcName.length() > tableObject.getMaxNameLength()) {
						appendNewLine(appendedBuffer, includeComments, 0);
						appendStringWithSpace(appendedBuffer, "--  ERROR: Table constraint name length exceeds maximum allowed length(" + tableObject.getMaxNameLength() + ")");
						appendNewLine(appendedBuffer, includeComments, 0);
						CDDLFileMaker.incrementErrors();
					}
					
					String tcNameFormatted = storageDesign.getFormatedName(tcName);
					String tableFormatted = storageDesign.getFormatedName(getTableName(tableObj));
					appendStringWithSpace(alterTableSQL, "ALTER");
					appendStringWithSpace(alterTableSQL, "TABLE");		
					appendStringWithSpace(alterTableSQL, tableFormatted);
					appendNewLine(alterTableSQL, includeComments, 1);

					appendStringWithSpace(alterTableSQL, "ADD");	
					if(!"".equals(tcName)) {
						appendStringWithSpace(alterTableSQL, "CONSTRAINT");	
						appendStringWithSpace(alterTableSQL, tcNameFormatted);
						appendNewLine(alterTableSQL, includeComments, 1);
					}				
					appendStringWithSpace(alterTableSQL, "CHECK");
					appendString(alterTableSQL, '(');	
					// The rule text is inserted verbatim between the parentheses.
					appendString(alterTableSQL, tableObject.getTableConstraint().getRule());
					appendString(alterTableSQL, ')');	
					//+++ state and other table constraint's state 
					appendTableConstraintState(alterTableSQL, tableObject, includeComments);
					appendToBuffer(appendedBuffer, alterTableSQL, "Alter Table " + tableFormatted + " Add Constraint " + tcNameFormatted);
					appendNewLine(alterTableSQL, includeComments, 0);
					alterTableSQL.append(';');
					appendNewLine(alterTableSQL, includeComments, 0);
					// The terminator part is handed over with an empty key.
					appendToBuffer(appendedBuffer, alterTableSQL, "");
					CDDLFileMaker.incrementAlterTable();
				}
			}
		}
	}
	
	
	private void appendColumnCheckConstraints(StringBuffer appendedBuffer, boolean includeComments) {
		// Nothing is written when the setting for inline column check constraints is on.
		if(!storageDesign.getAppView().getSettings().isGenerateInlineColumnCC()){
			TableComparator tableComparator = (TableComparator) tableObj.getPropertiesComparator();	
			TableProxyOraclev9i tableProxyOld = (TableProxyOraclev9i) tableComparator.getSourceTableProxy();
			TableProxyOraclev9i tableProxyNew = (TableProxyOraclev9i) tableComparator.getTargetTableProxy();
			List columnsSelection = tableObj.getChildObjects(0); 
			for (Iterator iterator = columnsSelection.iterator(); iterator.hasNext();) {
				CompareObjectSelection columnSelection =  (CompareObjectSelection)iterator.next();
				// Columns that will not exist afterwards are skipped: creatable but unselected, or
				// droppable and selected.
				if ( !(columnSelection.canBeCreate() && !columnSelection.isSelected()) 
						&& !(columnSelection.canBeDrop() && columnSelection.isSelected()) 		
				)	
				{
					boolean isSelect = true;
					Column column = (Column)columnSelection.getObject();// if is select get fig from this model else from another
					ColumnProxyOraclev9i columnProxy = null;
					// A missing or unselected column falls back to the correspondent node, and is
					// skipped if that is also empty. The proxy then comes from the target table,
					// not the source.
					if ( (column == null) || !columnSelection.isSelected()) {
						Object compObj = columnSelection.getCorrespondentNode().getObject();
						if (compObj == null) {
							continue;
						}
						isSelect = false;
						column = (Column)compObj;
						columnProxy = (ColumnProxyOraclev9i) tableProxyNew.getColumnProxy(column.getObjectID());							
					}else{
						columnProxy = (ColumnProxyOraclev9i) tableProxyOld.getColumnProxy(column.getObjectID());							
					}
					
					StringBuffer constraints = new StringBuffer();
					CSSBCreateRenameTableOraclev10g.appendColumnConstraints(constraints, column, columnProxy, includeComments,columnSelection);
					
					// A statement is written only when the helper produced constraint text for the
					// column.
					if(constraints.length() > 0)
					{					
						StringBuffer alterTableSQL = new StringBuffer();
						String tableName = getTableName(tableObj);
						appendNewLine(appendedBuffer, includeComments, 0);
						appendNewLine(appendedBuffer, includeComments, 0);
						appendStringWithSpace(alterTableSQL, "ALTER");
						appendStringWithSpace(alterTableSQL, "TABLE");		
						appendStringWithSpace(alterTableSQL, tableName);
						appendNewLine(alterTableSQL, includeComments, 1);
						appendStringWithSpace(alterTableSQL, "ADD");	
						appendString(alterTableSQL, constraints);
						appendToBuffer(appendedBuffer, alterTableSQL, "Alter Table " + tableName + " Add Constraint");					
						appendNewLine(alterTableSQL, includeComments, 0);
						alterTableSQL.append(';');
						appendNewLine(alterTableSQL, includeComments, 0);
						appendToBuffer(appendedBuffer, alterTableSQL, "");						
						
						CDDLFileMaker.incrementAlterTable();
					}
				}	
			}
		}
	}
    /**
     * Lists the index columns in index order, each matched against the table's column selections.
     * Columns that will not exist afterwards are left out.
     */
    private StringBuffer getColumnsForRestore(CompareObjectSelection table, Index index, boolean b, boolean isUKi) {
    	StringBuffer indexColToSb = new StringBuffer();
    	int count = 0;
    	List columns = table.getChildObjects(0);
    	for(Iterator i = index.getElementsCollection().iterator(); i.hasNext();)
    	{
    		Column col = (Column)i.next();
    		for(Iterator j = columns.iterator(); j.hasNext();)
    		{
    			CompareObjectSelection compCol = (CompareObjectSelection)j.next();
    			ModelIDObject modelCol = compCol.getObject();
    			if(modelCol == null || !modelCol.equals(col))
    				continue;
    			// break ends the search for this index column without appending it. count is not
    			// raised, so no stray comma appears.
    			if(compCol.canBeCreate() && !compCol.isSelected() || compCol.canBeDrop() && compCol.getCorrespondentNode().isSelected())
    				break;
    			// From the second column on, a comma, a line break and a space come before the
    			// name.
    			if( count != 0)
    			{
    				indexColToSb.append(',');
    				appendNewLine(indexColToSb, b, 1);
    				indexColToSb.append(' ');
    			}
    			String columnName = "";
    			// A selected column uses its chosen name. Otherwise the counterpart model name is
    			// used.
    			if(compCol.isSelected())
    				columnName = compCol.getChoosedPropertyValue(PropertiesComparator.NAME);
    			else
    				columnName = compCol.getCorrespondentNode().getObject().getName();
    			appendStringWithSpace(indexColToSb, storageDesign.getFormatedName(columnName));
    			// The sort order is added only when isUKi is true.
    			if(isUKi)
    				appendStringWithSpace(indexColToSb, index.getColumnSortOrder(compCol.getObject()));
    			count++;
    			break;
    		}
    	}
    	return indexColToSb;
    }	
	public boolean isRenamed() {
		return isRenamed;
	}
	
	public void setRenamed(boolean isRenamed) {
		this.isRenamed = isRenamed;
	}
	
	
	/**
	 * The chosen name is qualified with the schema only when the schema is non-empty and the
	 * settings include schemas in DDL. For example, schema HR and name EMP give HR.EMP, with each
	 * part formatted separately.
	 */
	public String getTableName(CompareObjectSelection tableObj){
	    String tableName = tableObj.getChoosedPropertyValue(PropertiesComparator.NAME);//name
	    String schema = tableObj.getChoosedPropertyValue(PropertiesComparator.SCHEMA);
      if ( !"".equals(schema) && storageDesign.getAppView().getSettings().isIncludeSchemaInDDL()) {
      
      	return storageDesign.getFormatedName(schema) + '.' + storageDesign.getFormatedName(tableObj.getChoosedPropertyValue(PropertiesComparator.NAME));
      } else {      	
      	return  storageDesign.getFormatedName(tableName);
      }

	}
}
