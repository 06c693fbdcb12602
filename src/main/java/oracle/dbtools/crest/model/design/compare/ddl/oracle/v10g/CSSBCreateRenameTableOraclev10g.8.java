package oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.compare.ColumnComparator;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.TableComparator;
import oracle.dbtools.crest.model.design.compare.TableSelection;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableCheckConstraintOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ColumnProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PermissionsOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UniqueOraclev10g;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

/**
 * Builds Oracle 10g DDL for one compared table: unique constraints, grants, check constraints and
 * column lists for indexes. Every statement names the table through tableObj, so it must be set
 * before any append method runs.
 */
public class CSSBCreateRenameTableOraclev10g extends AbstractCSSBOraclev10g {

	private TableSelection tableObj;
	
	private boolean isRenamed = false;

	
    /**
     * Writes one ALTER TABLE ... ADD CONSTRAINT ... UNIQUE statement. columns is the already
     * formatted column list. For example, with columns "A, B" it gives "ALTER TABLE T ADD
     * CONSTRAINT UK1 UNIQUE ( A, B )" followed by the state clauses.
     */
    private void appendUniqueDefinition(
    		StringBuffer buffer, 
    		TableProxyOracle tableProxy,
    		UniqueOraclev10g unique,
    		boolean isPretty,
    		StringBuffer columns) {
		
	    final StringBuffer auxBuffer = new StringBuffer();
		String constraintName="";
		
		appendNewLine(buffer,isPretty, 0);
		
		// append comment on the constraint
		
		if ( unique.isCommentChanged() && !"".equalsIgnoreCase(unique.getComment())) {
			appendComment(buffer,unique);
		}
		else if (!"".equalsIgnoreCase(unique.getObject().getComment())) {
			appendComment(buffer,unique.getObject());
		}
	
		constraintName = unique.getName();
		// An over-long name only adds an error comment and bumps the error count; the statement is
		// still generated with that name.
		if ( constraintName.length() > tableProxy.getMaxNameLength()) {
			appendNewLine(buffer,isPretty, 0);
			appendStringWithSpace(buffer,"--  ERROR: UK name length exceeds maximum allowed length("+tableProxy.getMaxNameLength()+")");
			appendNewLine(buffer,isPretty, 0);
			CDDLFileMaker.incrementErrors();
		}
		
		appendStringWithSpace(auxBuffer,"ALTER");
		appendStringWithSpace(auxBuffer,"TABLE");
		appendStringWithSpace(auxBuffer,getTableName(tableObj));
		appendNewLine(auxBuffer,isPretty, 1);
		
		appendStringWithSpace(auxBuffer,"ADD");
		appendStringWithSpace(auxBuffer, "CONSTRAINT");
		appendStringWithSpace(auxBuffer,storageDesign.getFormatedName(constraintName));
		
		// firstLine is taken before UNIQUE is appended, so the label passed to appendToBuffer is
		// only "ALTER TABLE name ADD CONSTRAINT cname".
		String firstLine = auxBuffer.toString();
		
		
		appendStringWithSpace(auxBuffer, "UNIQUE");
		appendStringWithSpace(auxBuffer, '(');
        
		appendString(auxBuffer,columns);
        
		appendStringWithSpace(auxBuffer, ')');
		
		// check if the constraint is DEFERRABLE or NOT DEFERRABLE 
		
		if ( ! "NO".equalsIgnoreCase(unique.getDeferrable()) ) {			
			appendStringWithSpace(auxBuffer, "DEFERRABLE");			
			if ( "DEFERRED".equalsIgnoreCase(unique.getInitially()) ) {			
				appendStringWithSpace(auxBuffer, "INITIALLY");			
				appendStringWithSpace(auxBuffer, "DEFERRED");			
			}
			// INITIALLY IMMEDIATE is the default, so it is generated only
			// when INCLUDE_DEFAULT_SETTINGS_IN_DDL is set
			else if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL() ){
				appendStringWithSpace(auxBuffer, "INITIALLY");			
				appendStringWithSpace(auxBuffer, "IMMEDIATE");			
			}
		}
		else if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL() ){
			appendStringWithSpace(auxBuffer, "NOT");
			appendStringWithSpace(auxBuffer, "DEFERRABLE");			
		}
		
		
		// We have to check if the default model settings INCLUDE_DEFAULT_SETTINGS_IN_DDL is set to "YES"
		// in this case we have to always generate the validate and enable statements
		
		if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
			if ( "YES".equalsIgnoreCase(unique.getEnable()) ) {			
				appendStringWithSpace(auxBuffer, "ENABLE");			
			}
			else {
				appendStringWithSpace(auxBuffer, "DISABLE");			
			}
			if ( "YES".equalsIgnoreCase(unique.getValidate()) ) {			
				appendStringWithSpace(auxBuffer, "VALIDATE");	
			}
			else {
				appendStringWithSpace(auxBuffer, "NOVALIDATE");
			}	

		}
		else {
			// Without default settings, only non-default words are written. For example, enable NO
			// with validate YES gives "DISABLE VALIDATE", enable YES with validate NO gives
			// "NOVALIDATE", and both NO gives "DISABLE NOVALIDATE".
			if (!( "YES".equalsIgnoreCase(unique.getEnable()) )) {			
				appendStringWithSpace(auxBuffer, "DISABLE");			
				
				if ( "YES".equalsIgnoreCase(unique.getValidate()) ) {			
					appendStringWithSpace(auxBuffer, "VALIDATE");	
				}
			}
			if ( !"YES".equalsIgnoreCase(unique.getValidate()) ) {			
				appendStringWithSpace(auxBuffer, "NOVALIDATE");
			}
		}
		
        // The USING INDEX part is skipped only for an explicit NO; any other value, null included,
        // writes it.
        if ( !"NO".equalsIgnoreCase(unique.getUsingIndex()) ) {			
			appendUniqueUsingIndex(auxBuffer,unique,tableProxy,isPretty);
		}
		
		// append the statement to the buffer
		appendToBuffer(buffer,auxBuffer,firstLine);
		
		appendLineFinisher(auxBuffer,isPretty );
	    
	    appendNewLine(auxBuffer,isPretty, 0);
	    
		appendToBuffer(buffer,auxBuffer,firstLine);
	    
	    CDDLFileMaker.incrementAlterTable();
		
	}
    
    
    /**
     * For every permission in the storage design tied to this table, emits up to three kinds of
     * GRANT: plain privileges, privileges with grant option, and one GRANT per granted column.
     */
    private void appendPermissions(StringBuffer buffer, TableProxyOracle table,
			boolean isPretty) {

		final StringBuffer auxBuffer = new StringBuffer();
		String text = "";
		boolean needToCreatePackage = true;
		StorageDesignOracle storage = (StorageDesignOracle) table
				.getStorageDesign();

		for (final Iterator iter = storage.getPermissionsSet().iterator(); iter
				.hasNext();) {
			PermissionsOraclev10g p = (PermissionsOraclev10g) iter
					.next();
			if ( (p.getTable() != null )
					&& (p.getTable()
							.equals(table))
					&& (!p.getPrivileges().equalsIgnoreCase(""))) {

				appendNewLine(buffer, isPretty, 0);
				appendNewLine(buffer, isPretty, 0);
				// append the comment of the permissions
				appendComment(buffer, p);
				appendStringWithSpace(auxBuffer, "GRANT");
				appendPrivileges(auxBuffer, p);
				appendObject(auxBuffer,p,isPretty);
				appendTo(auxBuffer, p);
				appendHierrarchyOption(auxBuffer,p,isPretty);
				// The label names the object and the grantee, e.g. "GRANT ON EMP TO SCOTT".
				text = "GRANT ON " + getPermissionsON(p)
						+ " TO " + getPermissionsTO(p);
				appendToBuffer(buffer, auxBuffer, text);
				appendNewLine(auxBuffer,isPretty, 0);
				auxBuffer.append(';');
				appendNewLine(auxBuffer,isPretty, 0);
				appendToBuffer(buffer, auxBuffer, text);

			}

			// Checked independently of the block above, so one permission can yield both a plain
			// and a WITH GRANT OPTION statement.
			if ( (p.getTable() != null )
					&& (p.getTable()
							.equals(table))
					&& (!p.getPrivilegesWithGrantOption().equalsIgnoreCase(""))) {
				appendNewLine(buffer, isPretty, 0);
				appendNewLine(buffer, isPretty, 0);
				// append the comment of the permissions
				appendComment(buffer, p);
				appendStringWithSpace(auxBuffer, "GRANT");
				appendPrivilegesWithGrantOption(auxBuffer, p);
				appendObject(auxBuffer,p,isPretty);
				appendTo(auxBuffer, p);
				appendGrantOption(auxBuffer, p);
				appendHierrarchyOption(auxBuffer,p,isPretty);
				text = "GRANT ON " + getPermissionsON(p)
						+ " TO " + getPermissionsTO(p);
				appendToBuffer(buffer, auxBuffer, text);
				appendNewLine(auxBuffer,isPretty, 0);
				auxBuffer.append(';');
				appendNewLine(auxBuffer,isPretty, 0);
				appendToBuffer(buffer, auxBuffer, text);

			}

			// Column grants match on the columns table, not on getTable. Each column gets its own
			// privilege string, e.g. "GRANT UPDATE ( C1 ) ON T TO U".
			if ( (p.getColumnsTable() != null )
					&& (p.getColumnsTable()
							.equals(table))
					&& (!p.getColumns().isEmpty())) {
				ArrayList cols = p.getColumns();
				for (int j = 0; j < cols.size(); j++) {
					appendNewLine(buffer, isPretty, 0);
					appendNewLine(buffer, isPretty, 0);
					// append the comment of the permissions
					appendComment(buffer, p);
					appendStringWithSpace(auxBuffer, "GRANT");
					appendStringWithSpace(auxBuffer,
							p.getPrivs((String) cols.get(j)).trim());
					appendStringWithSpace(auxBuffer, '(');
					appendStringWithSpace(auxBuffer, this.storageDesign
							.getFormatedName(cols.get(j).toString()));
					appendStringWithSpace(auxBuffer, ')');
					appendObject(auxBuffer,p,isPretty);
					appendTo(auxBuffer, p);
					appendGrantOption(auxBuffer, p);
					appendHierrarchyOption(auxBuffer,p,isPretty);
					text = "GRANT ON " + getPermissionsON(p)
							+ " TO " + getPermissionsTO(p);
					appendToBuffer(buffer, auxBuffer, text);
					appendNewLine(auxBuffer,isPretty, 0);
					auxBuffer.append(';');
					appendNewLine(auxBuffer,isPretty, 0);
					appendToBuffer(buffer, auxBuffer, text);
				}
			}

		}
		if (!needToCreatePackage) {
			String schema = storageDesign.getFormatedName(table.getUser()
					.getName());
			appendDropPackage(buffer, schema, isPretty);
		}

	}

	/**
	 * A user takes precedence over a role; the result is empty when neither is set.
	 */
	private String getPermissionsTO(
			PermissionsOraclev10g permission) {
		if (permission.getUser() != null)
			return permission.getUser().getLongName();
		else if (permission.getRole() != null)
			return permission.getRole().getLongName();
		return "";
	}

	/**
	 * Returns the long name of the first non-null target in this fixed order, or empty when none
	 * is set.
	 */
	private String getPermissionsON(PermissionsOraclev10g permission) {
		if (permission.getTable() != null)
			return permission.getTable().getLongName();
		else if (permission.getView() != null)
			return permission.getView().getLongName();
		else if (permission.getSequence() != null)
			return permission.getSequence().getLongName();
		else if (permission.getSnapshot() != null)
			return permission.getSnapshot().getLongName();
		else if (permission.getProc() != null)
			return permission.getProc().getLongName();
		else if (permission.getDirectoryOracle() != null)
			return permission.getDirectoryOracle().getLongName();
		else if (permission.getStructuredTypeOracle() != null)
			return permission.getStructuredTypeOracle().getLongName();
		else if (permission.getCollectionTypeOracle() != null)
			return permission.getCollectionTypeOracle().getLongName();
		else if (permission.getExternalTableOracle() != null)
			return permission.getExternalTableOracle().getLongName();
		return "";
	}

	private void appendPrivileges(StringBuffer buffer,
			PermissionsOraclev10g permission) {
		buffer.append(permission.getPrivileges());
	}

	private void appendPrivilegesWithGrantOption(StringBuffer buffer,
			PermissionsOraclev10g permission) {
		buffer.append(permission.getPrivilegesWithGrantOption());
	}

	/**
	 * The ON clause is written only for table permissions, and the name comes from tableObj rather
	 * than from the permission.
	 */
	private void appendObject(StringBuffer buffer,
			PermissionsOraclev10g permission, boolean isPretty) {
		if (permission.getTable() != null) {
			appendNewLine(buffer,isPretty, 1);
			appendStringWithSpace(buffer, "ON");
			appendStringWithSpace(buffer, storageDesign.getFormatedName(getTableName(tableObj)));

		}

	}

	/**
	 * PUBLIC overrides any user or role set on the permission.
	 */
	private void appendTo(StringBuffer buffer,
			PermissionsOraclev10g permission) {
		appendStringWithSpace(buffer, "TO");
		if ("YES".equalsIgnoreCase(permission.getPublic()))
			appendStringWithSpace(buffer, "PUBLIC");
		else {
			if (permission.getUser() != null)
				appendStringWithSpace(buffer, storageDesign.getFormatedName(permission.getUser().getName()));
			if (permission.getRole() != null)
				appendStringWithSpace(buffer,storageDesign.getFormatedName(permission.getRole().getName()));
		}

	}

	/**
	 * Oracle does not accept WITH GRANT OPTION when granting to a role, so it is left out whenever
	 * a role is set.
	 */
	private void appendGrantOption(StringBuffer buffer,
			PermissionsOraclev10g permission) {
		if (permission.getRole() == null) {
			appendStringWithSpace(buffer, "WITH GRANT OPTION");
		}
	}

	private void appendHierrarchyOption(StringBuffer buffer,
			PermissionsOraclev10g p, boolean isPretty) {
		if ("YES".equalsIgnoreCase(p.getHierarchyOption())) {
			appendNewLine(buffer,isPretty, 1);
			appendStringWithSpace(buffer, "WITH HIERARCHY OPTION");
		}
	}

	/**
	 * Writes "DROP PACKAGE <schema>.perm_manager;" with selectedString used as the schema.
	 */
	private void appendDropPackage(StringBuffer buffer, String selectedString, boolean isPretty) {
		final StringBuffer auxBuffer = new StringBuffer();
		appendNewLine(buffer,isPretty, 1);
		appendNewLine(buffer,isPretty, 1);
		auxBuffer.append("DROP PACKAGE ");
		auxBuffer.append(selectedString);
		auxBuffer.append(".");
		auxBuffer.append("perm_manager;");
		appendToBuffer(buffer, auxBuffer, auxBuffer.toString());
	}
	

	/**
	 * Keep this order: a primary key or unique constraint that reuses an index needs that index to
	 * exist first.
	 */
	private void appendIndexes(
			StringBuffer buffer, 
			TableProxyOracle tableProxy, 
			CompareObjectSelection tableSelection, 
			boolean isPretty) {
		
		
		// firstly, append CREATE INDEX statements
		appendIndexes(buffer,tableSelection,isPretty);
		
		// after that, append primary keys and unique constraints
		appendPKAndUK(buffer,tableSelection,isPretty);
		
	}
	
	 /**
	  * Reads child group 4 of the table selection. A selected child is taken from the source table
	  * proxy. An unselected one is swapped for its correspondent node and taken from the target
	  * proxy.
	  */
	 private void appendTableLevelCheckConstraints(StringBuffer buffer, TableSelection tableSelection,boolean isPretty) {
			
	    	final StringBuffer auxBuffer = new StringBuffer();
			
			// get the table check contraints childs
	    	
	    	List< CompareObjectSelection > tcChildsSelection = (List< CompareObjectSelection >) tableSelection.getChildObjects(4);
	    	TableProxyOracle tableProxy;
	    	
	    	TableLevelConstraint tableConstraint;
	    	TableCheckConstraintOracle tc;
	    	
	    	for ( CompareObjectSelection tcSelection : tcChildsSelection ) {
	    		
	    		TableComparator tableComparator = (TableComparator) 
	    		((TableSelection) tableSelection).getPropertiesComparator();
	    		
	    	    if ( !( tcSelection.isSelected() ) ) {
	    	    	tcSelection = tcSelection.getCorrespondentNode();
	    	    	tableProxy =  (TableProxyOracle) tableComparator.getTargetTableProxy();
	    	    }
	    	    else {
	    		    tableProxy =  (TableProxyOracle) tableComparator.getSourceTableProxy();
	    	    }
	    	    
				tableConstraint = (TableLevelConstraint) tcSelection.getObject();
		        
				// Constraints that are missing, excluded from DDL or have an empty rule produce
				// nothing.
				if (tableConstraint == null || tableProxy == null || ! tableConstraint.isGenerateInDDL() || "".equals(tableConstraint.getRule()))
					continue; 
				
				tc = tableProxy.getTableConstraint(tableConstraint);
				
				if (tc == null)
					continue; 
				
				String tcName = tc.getName();
				
				// system generated names are left to the database
				if (tcName.toUpperCase().startsWith("SYS_"))
					tcName = "";
				
				appendNewLine(buffer,isPretty, 0);
				appendNewLine(buffer,isPretty, 0);
				
		        // This runs after SYS_ names are blanked, so system-generated names are never
		        // reported as too long.
		        if (tcName.length() > tc.getMaxNameLength()) {
		          appendNewLine(buffer,isPretty, 0);
		          appendStringWithSpace(buffer,"--  ERROR: Table constraint name length exceeds maximum allowed length(" + tc.getMaxNameLength() + ")");
		          appendNewLine(buffer,isPretty, 0);
		          CDDLFileMaker.incrementErrors();
		        }

		        String formatedName = storageDesign.getFormatedName(tcName);
		        
				appendStringWithSpace(auxBuffer, "ALTER");	
		        appendStringWithSpace(auxBuffer, "TABLE");
		        appendStringWithSpace(auxBuffer,storageDesign.getFormatedName(getTableName(tableSelection)));
		        appendNewLine(auxBuffer,isPretty, 1);
		        	        
				appendStringWithSpace(auxBuffer, "ADD");
	            // With a blanked name the CONSTRAINT keyword is dropped as well, giving "ADD CHECK
	            // (rule)".
	            if (!"".equals(tcName)){
	                appendStringWithSpace(auxBuffer, "CONSTRAINT");
	                appendStringWithSpace(auxBuffer, formatedName);
	            }
	            appendNewLine(auxBuffer,isPretty, 1);
	            appendStringWithSpace(auxBuffer, "CHECK");
	            appendString(auxBuffer, '(');
	            appendString(auxBuffer, tc.getTableConstraint().getRule());
	            appendString(auxBuffer, ')');
	            appendTableConstraintState(auxBuffer, tc,isPretty);
	                   	                
		        appendToBuffer(buffer, auxBuffer,"Alter Table "+storageDesign.getFormatedName(getTableName(tableSelection))+" Add Constraint "+formatedName);
	            appendNewLine(auxBuffer,isPretty, 0);
	            auxBuffer.append(';');
	            appendNewLine(auxBuffer,isPretty, 0);
	            appendToBuffer(buffer, auxBuffer, "");     
	            CDDLFileMaker.incrementAlterTable();
				
	    	}
	  
	    }


	    /**
	     * appendColumnCheckConstraints appends the column check constraints
	     * of the table, in the Oracle format: 
	     * ALTER TABLE Table_name
	  	 * ADD constraint_clause
	     *
	     */
	    private void appendColumnCheckConstraints(StringBuffer buffer,final TableProxyOracle tableProxy, boolean isPretty) {
			/*
			 * Generate the DDL for COLUMN Check Constraints only if the inLineCC setting is false
			 * If inLineCC is true, the DDL for COLUMN Check Constraints is generated as an inline clause.
			 */
			
			if (!( this.storageDesign.getAppView().getSettings().isGenerateInlineColumnCC()) ) {

				TableComparator tableComparator = (TableComparator)((TableSelection)tableObj).getPropertiesComparator();
				
				TableProxyOraclev10g sourceTableProxy = (TableProxyOraclev10g) tableComparator.getSourceTableProxy();
				TableProxyOraclev10g targetTableProxy = (TableProxyOraclev10g) tableComparator.getTargetTableProxy();
				
				ColumnProxyOraclev10g col;
				
				// try to construct the StringBuffer constraintBuffer.
				Column oldCol;          
		        StringBuffer constraintBuffer;

				Iterator iter = tableObj.getChildObjects(0).iterator();

				while (iter.hasNext()) {
					CompareObjectSelection columnSelection = (CompareObjectSelection) iter.next();
					 // A column that would only be created but is not chosen for creation has no
					 // DDL.
					 if (columnSelection.canBeCreate() && !( columnSelection.isSelected() ) )
						continue;
					 
					 // A column chosen to be dropped gets no constraint.
					 if (columnSelection.canBeDrop() && (columnSelection.isSelected() ) )
							continue;

					col = null;
		            oldCol = (Column) columnSelection.getObject(); 
		            
					// A selected column is resolved in the source proxy. Otherwise the
					// correspondent column is resolved in the target proxy and skipped when
					// absent.
					if (oldCol != null && columnSelection.isSelected()) {
		                col = (ColumnProxyOraclev10g) sourceTableProxy.getColumnProxy(oldCol.getObjectID());
					} else {
		                oldCol = (Column) columnSelection.getCorrespondentNode().getObject(); 
		                if ( oldCol == null) continue;
		                col = (ColumnProxyOraclev10g) targetTableProxy.getColumnProxy(oldCol.getObjectID());
					}

		            constraintBuffer = new StringBuffer();
		            appendColumnConstraints(constraintBuffer, oldCol, col, isPretty, columnSelection);
		        	
		            // An ALTER statement is written only if appendColumnConstraints produced text
		            // for this column.
		            if ( constraintBuffer.length() > 0 ) {
		    			StringBuffer buffer2 = new StringBuffer();
		    			String tableName = getTableName(tableObj);
		    			appendNewLine(buffer,isPretty, 0);
		    			appendNewLine(buffer,isPretty, 0);
		    			appendStringWithSpace(buffer2, "ALTER");	
		    	        appendStringWithSpace(buffer2, "TABLE");
		    	        appendStringWithSpace(buffer2,tableName);
		    	        appendNewLine(buffer2,isPretty, 1);
		    				        	        
		    			appendStringWithSpace(buffer2, "ADD");
		    			
		    			appendString(buffer2,constraintBuffer);
		    			
				        appendToBuffer(buffer, buffer2,"Alter Table "+tableName+" Add Constraint");
			            appendNewLine(buffer2,isPretty, 0);
			            buffer2.append(';');
			            appendNewLine(buffer2,isPretty, 0);
			            appendToBuffer(buffer, buffer2, "");  
			            CDDLFileMaker.incrementAlterTable();
		    		}
		
				}
			}
		
		}


		/**
		 * Builds the index column list in the index's own column order, matching each column to
		 * its selection. i counts emitted columns, so only the first has no leading comma. For
		 * example "A ASC, B DESC" when sort order is requested, with a newline and indent after
		 * each comma in pretty mode.
		 */
		private StringBuffer getColumnsForRestore(CompareObjectSelection objectSelection, Index index, boolean isPretty, boolean shouldGenerateOrderType){
			StringBuffer columns = new StringBuffer();
			int i = 0;
			
			List columnsList = (List)objectSelection.getChildObjects(0);
			Iterator columnsIterator = index.getElementsCollection().iterator();
			
			while (columnsIterator.hasNext()){
				Column oldCol = (Column) columnsIterator.next();
				Iterator iter = columnsList.iterator();
				while (iter.hasNext()){
					CompareObjectSelection columnSelection = (CompareObjectSelection) iter.next();
					ModelIDObject object = columnSelection.getObject();
					
					if (object != null){
						if (object.equals(oldCol)){
							// columns that will not exist are skipped
							if ((columnSelection.canBeCreate() && !(columnSelection.isSelected()))
									|| (columnSelection.canBeDrop() && columnSelection.getCorrespondentNode().isSelected())){
								break;
							}
							if (i != 0) {
								columns.append(',');
								appendNewLine(columns, isPretty, 1);
								columns.append(' ');
							}
							String nameColumn;
							// A selected column uses its chosen name; otherwise the correspondent
							// object's name is used.
							if (columnSelection.isSelected()){
								nameColumn = (String)columnSelection.getChoosedPropertyValue(PropertiesComparator.NAME);
							}else {
								nameColumn = (String)columnSelection.getCorrespondentNode().getObject().getName();
							}
							appendStringWithSpace(columns,storageDesign.getFormatedName(nameColumn));
							
							if (shouldGenerateOrderType)
								appendStringWithSpace(columns,index.getColumnSortOrder(columnSelection.getObject()));
							
							i++;
							break;
						}
					}
				}
				
			}
			// This is empty when no index column survives.
			return columns;
		}
		
		public boolean isRenamed() {
			return isRenamed;
		}


		/**
		 *
		 * @param isRenamed_ The isRenamed to set.
		 */
		public void setRenamed(boolean isRenamed_) {
			isRenamed = isRenamed_;
		}

		/**
		 * The schema prefix is added only when the schema is non-empty and the include-schema
		 * setting is on, e.g. "HR.EMP" after each part is formatted.
		 */
		public String getTableName(CompareObjectSelection tableSel) {
			String schemaName = tableSel.getChoosedPropertyValue(PropertiesComparator.SCHEMA);
			if(!"".equals(schemaName) && this.storageDesign.getAppView().getSettings().isIncludeSchemaInDDL()) {				
				return (storageDesign.getFormatedName(schemaName) + '.' + storageDesign.getFormatedName(tableSel.getChoosedPropertyValue(PropertiesComparator.NAME)));
			}
			else { 
				String tableName = tableSel.getChoosedPropertyValue(PropertiesComparator.NAME);
				return storageDesign.getFormatedName(tableName);
			}
		}

		/**
		 * For an unselected column, the name comes from the target column proxy. If there is none,
		 * it is looked up by object ID in the storage design of the selected RDBMS site. A
		 * selected column, or one with no proxy found, falls back to the chosen NAME property.
		 */
		protected String getColumnName(CompareObjectSelection columnSelection) {

		      if (!columnSelection.isSelected()) {

		        ColumnComparator columnComparator = (ColumnComparator)columnSelection.getPropertiesComparator();
		        ColumnProxy tp = columnComparator.getTargetColumnProxy();
		        if (tp == null) {

		          Column column = columnComparator.getTargetColumn();
		          if (column != null) {

		            Design design = column.getDesign();
		            if (design != null) {

		              StorageDesign storage = design.getStorageDesign(design.getSelectedRDBMSSite());
		              if (storage != null)
		                tp = (ColumnProxyOracle)storage.getColumnProxySet().getObjectByID(column.getObjectID());
		            }
		          }
		        }
		        if (tp != null) {

		          return tp.getName();
		        }
		      }
		      return (String)columnSelection.getChoosedPropertyValue(PropertiesComparator.NAME);
		    }
	}
