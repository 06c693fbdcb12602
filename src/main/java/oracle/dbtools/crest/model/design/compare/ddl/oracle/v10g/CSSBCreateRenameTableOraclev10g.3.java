package oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g;
import java.util.Iterator;
import java.util.List;
import oracle.dbtools.crest.model.design.compare.ColumnComparator;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.TableComparator;
import oracle.dbtools.crest.model.design.compare.TableSelection;
import oracle.dbtools.crest.model.design.engineering.EngPropertiesComparator;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PKProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PKProxySetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UniqueOraclev10g;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

/**
 * Generates DDL for a table created or renamed during comparison, covering its indexes, primary
 * key and unique constraints.
 */
public class CSSBCreateRenameTableOraclev10g extends AbstractCSSBOraclev10g {

	private CSSBIndexOraclev10g cssbIndex = null;
    /**
     * Overwritten by each PK method with the proxy found for the table it was given.
     */
    private PKProxyOraclev10g pk = null;
    private boolean isRenamed = false;
    private TableSelection tableObj;

    /**
     * Returns true if any of the check, range, list-of-values or check-constraint-name properties
     * is selected. A missing property holder counts as not selected.
     */
    public static boolean isApplyColumnConstraint(CompareObjectSelection column) {
		ColumnComparator columnComparator = (ColumnComparator) column.getPropertiesComparator();
		EngPropertyHolder propertyHolder = columnComparator.getPropertyHolderByName(EngPropertiesComparator.CHECK_CONSTRAINT);
		if (propertyHolder != null && propertyHolder.isSelected()) {
			return true;
		}
		propertyHolder = columnComparator.getPropertyHolderByName(EngPropertiesComparator.RANGE_CONSTRAINT);
		if (propertyHolder != null && propertyHolder.isSelected()) {
			return true;
		}
		propertyHolder = columnComparator.getPropertyHolderByName(EngPropertiesComparator.LOV_CONSTRAINT);
		if (propertyHolder != null && propertyHolder.isSelected()) {
			return true;
		}
		propertyHolder = columnComparator.getPropertyHolderByName(EngPropertiesComparator.CHECK_CONSTRAINT_NAME);
		if (propertyHolder != null && propertyHolder.isSelected()) {
			return true;
		}
		
		return false;
	}

	/**
	 * Appends the deferrable, enable/validate and exceptions clauses for a column constraint. Line
	 * breaks are used when newLine is set.
	 */
	private static void appendConstraintState(StringBuffer buf, ColumnProxyOracle column, boolean newLine) {
    	// A null deferrable value is treated as deferrable, since only "NO" counts as not
    	// deferrable.
    	if (!"NO".equalsIgnoreCase(column.getDeferrable())) {
    		appendNewLine(buf, newLine, 2);
    		appendStringWithSpace(buf, "DEFERRABLE");
        	if ("DEFERRED".equalsIgnoreCase(column.getInitially()))
        	{
    			appendStringWithSpace(buf, "INITIALLY");
    			appendStringWithSpace(buf, "DEFERRED");
        	} else if (column.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
    			appendStringWithSpace(buf, "INITIALLY");
    			appendStringWithSpace(buf, "IMMEDIATE");
        	}
    	} else {
    		if (column.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
    		{
    			appendStringWithSpace(buf, "NOT");
    			appendStringWithSpace(buf, "DEFERRABLE");
    		}
    	}
    	if (column.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
    	{
    		appendNewLine(buf, newLine, 2);
    		if ("YES".equalsIgnoreCase(column.getEnable()))
        		appendStringWithSpace(buf, "ENABLE");
            else
            	appendStringWithSpace(buf, "DISABLE");
    		if ("YES".equalsIgnoreCase(column.getValidate()))
    			appendStringWithSpace(buf, "VALIDATE");
    		else
    			appendStringWithSpace(buf, "NOVALIDATE");
    	}
    	else
    	{
	    	// With default settings off, only non-default states are written. For example, enable
	    	// "NO" with validate "YES" gives DISABLE VALIDATE, and validate "NO" adds NOVALIDATE.
	    	if ("NO".equalsIgnoreCase(column.getEnable())) {
	    		appendNewLine(buf, newLine, 2);
	    		appendStringWithSpace(buf, "DISABLE");
	        	if ("YES".equalsIgnoreCase(column.getValidate()))
	        		appendStringWithSpace(buf, "VALIDATE");
	    	}
	    	if ("NO".equalsIgnoreCase(column.getValidate())) {
	    		appendNewLine(buf, newLine, 2);
	    		appendStringWithSpace(buf, "NOVALIDATE");
	    	}
    	}
    	// The exceptions table name is formatted through the column's storage design.
    	if (column.getExceptionsTable() != null) {
    		appendNewLine(buf, newLine, 2);
    		appendStringWithSpace(buf, "EXCEPTIONS");
			appendStringWithSpace(buf, "INTO");
			appendStringWithSpace(buf, column.getStorageDesign().getFormatedName(column.getExceptionsTable().getLongNameDDL()));
    	}
    }
    

	/**
	 * Finds the PK proxy by identity with its table, returning the first match. It returns null
	 * when the set is null or has no match.
	 */
	private PKProxyOraclev10g getPKProxy(TableProxyOraclev10g table) {
		PKProxySetOraclev10g pkSet = (PKProxySetOraclev10g)((StorageDesignOraclev10g)table.getStorageDesign()).getPKProxySet();
		if (pkSet!=null){
			for (Iterator iterator = pkSet.iterator(); iterator.hasNext();) {
				PKProxyOraclev10g pk = (PKProxyOraclev10g) iterator.next();
				if (pk.getTableProxy()== table){
					return pk;
				}
			}
		}		
		return null;
	}

	/**
	 * Appends DDL for the table's indexes, taken from child objects of kind 1.
	 */
	private void appendIndexes(StringBuffer buf, CompareObjectSelection selection, boolean newLine) {
		// child objects of kind 1 are the table's indexes
		List<CompareObjectSelection> indexes = (List<CompareObjectSelection>) selection.getChildObjects(1);
		for (Iterator<CompareObjectSelection> iterator = indexes.iterator(); iterator.hasNext();) {
			CompareObjectSelection index = iterator.next();
			// Unselected items that cannot be created are included too. They are restored from the
			// correspondent node so the other side's index is kept.
			if (!index.canBeCreate() || index.isSelected()) {
				if (index.isSelected()) {
					Index indexProxy = (Index)index.getObject();
					if (indexProxy!= null){
						StringBuffer restoreColumns = this.getColumnsForRestore(selection, indexProxy, newLine, true);
						// The index builder is shared and reconfigured for every index. All
						// setters must run before doAppend so no state leaks from the previous
						// index.
						CSSBIndexOraclev10g cssbIndex = getCSSBIndex();
						cssbIndex.setRenamed(this.isRenamed());
						cssbIndex.setRestoredColumns(restoreColumns);
						// A selected index takes the function expression chosen in the comparison.
						// A restored one at 140 keeps its own expression.
						cssbIndex.setRestoredExpression(index.getChoosedPropertyValue(PropertiesComparator.INDEX_FUNCTION_EXPRESSION));
						cssbIndex.setTableName(this.getTableName(selection));
						cssbIndex.doAppend(buf, indexProxy, newLine);
					}
				} else {
					Index indexProxy = (Index)index.getCorrespondentNode().getObject();
					if (indexProxy!= null){
						StringBuffer restoreColumns = this.getColumnsForRestore(selection.getCorrespondentNode(), indexProxy, newLine, true);
						CSSBIndexOraclev10g cssbIndex = getCSSBIndex();
						cssbIndex.setRenamed(this.isRenamed());
						cssbIndex.setRestoredColumns(restoreColumns);
						cssbIndex.setRestoredExpression(indexProxy.getIndexExpression());
						cssbIndex.setTableName(this.getTableName(selection));
						cssbIndex.doAppend(buf, indexProxy, newLine);
					}
				}
			} 
		}
	}

    /**
     * Writes primary, unique and index-backed constraints from child kind 2. It works from the
     * source side when selected and from the target correspondent when restoring.
     */
    private void appendPKAndUK(StringBuffer buf, CompareObjectSelection tableSelection, boolean newLine) {
    	TableComparator comparator = (TableComparator) tableSelection.getPropertiesComparator();
    	TableProxyOraclev10g sourceTable = (TableProxyOraclev10g) comparator.getSourceTableProxy();
		TableProxyOraclev10g targetTable = (TableProxyOraclev10g) comparator.getTargetTableProxy();
		// child objects of kind 2 are the table's constraints
        List<CompareObjectSelection> indexes = (List<CompareObjectSelection>) tableSelection.getChildObjects(2);
		for (Iterator<CompareObjectSelection> iterator = indexes.iterator(); iterator.hasNext();) {
			CompareObjectSelection index = iterator.next();
			if (!index.canBeCreate() || index.isSelected()) {
				Index selected = null;
				if (index.isSelected())
					selected = (Index) index.getObject();
				else
					selected = (Index) index.getCorrespondentNode().getObject();
				// OID keys are skipped on either side, whichever object was picked.
				if (selected != null && selected.isOidKey())
						continue;					
				if (index.getChoosedPropertyValue(PropertiesComparator.INDEX_STATUS).equals("Primary Constraint")) { 
					// A constraint missing on this side is rebuilt from its correspondent only
					// when it is not selected. A selected constraint with no object produces
					// nothing.
					if ((Index)index.getObject()== null){
						if (!index.isSelected()) {
							Index indexProxy = (Index)index.getCorrespondentNode().getObject();
							StringBuffer restoreColumns = this.getColumnsForRestore(tableSelection.getCorrespondentNode(), indexProxy, newLine, false);
							// An empty restored column list means no constraint is written.
							if (isNotEmpty(restoreColumns.toString()))
								this.appendRestorePKDefinition(buf, targetTable, newLine , restoreColumns, index.getCorrespondentNode());
						}
						continue;
					}
					// A selected PK is written against the source table. Otherwise the
					// correspondent's index is written against the target table.
					if (((Index)index.getObject()).isPK() && index.isSelected())  {
	    				Index pkIndex = (Index)index.getObject();
	    				StringBuffer restoreColumns = this.getColumnsForRestore(tableSelection, pkIndex, newLine, false);
	    				if (isNotEmpty(restoreColumns.toString()))
	    					this.appendPKDefinition(buf, sourceTable, pkIndex, restoreColumns, newLine);
					}else{
						StringBuffer restoreColumns = this.getColumnsForRestore(tableSelection.getCorrespondentNode(), (Index)index.getCorrespondentNode().getObject(), newLine, false);
						if (isNotEmpty(restoreColumns.toString()))
							this.appendPKDefinition(buf, targetTable, (Index)index.getCorrespondentNode().getObject(), restoreColumns, newLine);
					}
				} else {
					CompareObjectSelection pkNode = index.getCorrespondentNode(); 
					if ((Index)index.getObject() == null){
						if (!index.isSelected()) {
							// A non-unique correspondent is written as a plain index. Its restored
							// columns are fetched with the last flag true, as for indexes, instead
							// of false as for constraints.
							if (((Index)pkNode.getObject()).isUnique()) {
			    				StringBuffer restoreColumns = this.getColumnsForRestore(tableSelection.getCorrespondentNode(), (Index)index.getCorrespondentNode().getObject(), newLine, false);
			    				if (isNotEmpty(restoreColumns.toString()))
			    					this.appendUniqueDefinition(buf, targetTable, (UniqueOraclev10g)targetTable.getUniqueKeys().getObjectByID(pkNode.getObject().getObjectID()), newLine, restoreColumns);
							}else {
			    				StringBuffer restoreColumns = this.getColumnsForRestore(tableSelection.getCorrespondentNode(), (Index)pkNode.getObject(), newLine, true);
			    				if (isNotEmpty(restoreColumns.toString())){
									CSSBIndexOraclev10g cssbIndex = getCSSBIndex();
									if (cssbIndex.canHandle(pkNode.getObject())) {
										cssbIndex.setRenamed(this.isRenamed());
										cssbIndex.setRestoredColumns(restoreColumns);
										cssbIndex.setTableName(this.getTableName(tableObj));
										cssbIndex.doAppend(buf, pkNode.getObject(), newLine);
									}	
			        			}
							}
						}
					} else {
						if (((Index)index.getObject()).isUnique() && index.isSelected()) {
		    				StringBuffer restoreColumns = this.getColumnsForRestore(tableSelection, (Index)index.getObject(), newLine, false);
		    				if (isNotEmpty(restoreColumns.toString()))
			    				this.appendUniqueDefinition(buf, sourceTable, (UniqueOraclev10g)sourceTable.getUniqueKeys().getObjectByID(index.getObject().getObjectID()), newLine, restoreColumns);
						} else {
							if (((Index)index.getCorrespondentNode().getObject()).isUnique()) {
			    				StringBuffer restoreColumns = this.getColumnsForRestore(tableSelection.getCorrespondentNode(), (Index)index.getCorrespondentNode().getObject(), newLine, false);
							    if (isNotEmpty(restoreColumns.toString()))
							    	this.appendUniqueDefinition(buf, targetTable, (UniqueOraclev10g)targetTable.getUniqueKeys().getObjectByID(pkNode.getObject().getObjectID()), newLine, restoreColumns);
							}else {
			    				// Restored columns come from this side's object, because this
			    				// branch runs only when it exists.
			    				StringBuffer restoreColumns = this.getColumnsForRestore(tableSelection, (Index)index.getObject(), newLine, true);
			    				if (isNotEmpty(restoreColumns.toString())){
									CSSBIndexOraclev10g cssbIndex = getCSSBIndex();
									if (cssbIndex.canHandle(index.getObject())) {
										cssbIndex.setRenamed(this.isRenamed());
										cssbIndex.setRestoredColumns(restoreColumns);
										cssbIndex.setTableName(this.getTableName(tableObj));
										cssbIndex.doAppend(buf, index.getObject(), newLine);
									}	
			        			}
							}
						}
					}
				}
			}
		}
	}
    

	/**
	 * Appends an ALTER TABLE ... ADD CONSTRAINT ... PRIMARY KEY statement. This happens only if
	 * the table's PK proxy wraps this exact index and its column list is not empty.
	 */
	private void appendPKDefinition(StringBuffer buf, TableProxyOraclev10g table, Index pkIndex, StringBuffer restoreColumns, boolean newLine) {
	    if (table != null) {
	        StringBuffer initSBuf = new StringBuffer();
	        String csgColumn = "";
	    	pk = getPKProxy(table);
			if (pk != null) {
				if ( pk.getObject() == pkIndex ){
					Index pawnedIndex = pk.getIndex();
					// The ALTER is produced only when the key's index is to be merged or the table
					// is renamed, and its elements are not all non-merge columns.
					if ((pawnedIndex.shouldBeMerge() || this.isRenamed()) && !hasNoMergeColumns(pawnedIndex.getElements())){
						if(!"".equalsIgnoreCase(pk.getColumns())){
							appendNewLine(buf, newLine, 0);
							if (pk.isCommentChanged() && !"".equalsIgnoreCase(pk.getComment()))
				        		appendComment(buf, pk);
							else if (!"".equalsIgnoreCase(pk.getObject().getComment()))
				        		appendComment(buf, pk.getObject());
				        	String pkName = pk.getName();
				        	// An over-long name does not stop the statement. An error comment is
				        	// written, the error count goes up, and the ALTER TABLE is still
				        	// produced.
				        	if (pkName.length() > table.getMaxNameLength()){
				        		appendNewLine(buf, newLine, 0);
				        		appendStringWithSpace(buf, "--  ERROR: PK name length exceeds maximum allowed length(" + table.getMaxNameLength() + ")");
				        		appendNewLine(buf, newLine, 0);
								CDDLFileMaker.incrementErrors();
				        	}
					    	appendStringWithSpace(initSBuf, "ALTER");
					    	appendStringWithSpace(initSBuf, "TABLE");
					    	// The statement names the table through tableObj, not through the
					    	// table argument.
					    	appendStringWithSpace(initSBuf, this.getTableName(tableObj));
					    	appendNewLine(initSBuf, newLine, 1);
					    	appendStringWithSpace(initSBuf, "ADD");
				            appendStringWithSpace(initSBuf, "CONSTRAINT");
				            appendStringWithSpace(initSBuf, storageDesign.getFormatedName(pkName));
				            // The text up to and including the constraint name is kept apart and
				            // passed with the buffer to appendToBuffer.
				            csgColumn = initSBuf.toString();
					    	appendStringWithSpace(initSBuf, "PRIMARY KEY");
					    	appendStringWithSpace(initSBuf, '(');
					    	// A non-empty index expression takes precedence over the restored
					    	// column list inside the PRIMARY KEY parentheses.
					    	if (!"".equals(pawnedIndex.getIndexExpression())) {
					    		appendStringWithSpace(initSBuf, pawnedIndex.getIndexExpression());
					    	}else
					    		appendStringWithSpace(initSBuf, restoreColumns);
					    	appendStringWithSpace(initSBuf, ')');
					    	if (!"NO".equalsIgnoreCase(pk.getDeferrable())) {
					    		appendStringWithSpace(initSBuf, "DEFERRABLE");
					        	if ("DEFERRED".equalsIgnoreCase(pk.getInitially())){
					    			appendStringWithSpace(initSBuf, "INITIALLY");
					    			appendStringWithSpace(initSBuf, "DEFERRED");
					        	}else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					    			appendStringWithSpace(initSBuf, "INITIALLY");
					    			appendStringWithSpace(initSBuf, "IMMEDIATE");
					        	}
					    	} else {
					    		if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
					    		{
					    			appendStringWithSpace(initSBuf, "NOT");
					    			appendStringWithSpace(initSBuf, "DEFERRABLE");
					    		}
					    	}
				    	   	if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
				        	{
				            	if ("YES".equalsIgnoreCase(pk.getEnable()))
		                    		appendStringWithSpace(initSBuf, "ENABLE");
				                else
		                    		appendStringWithSpace(initSBuf, "DISABLE");
		                    	if ("YES".equalsIgnoreCase(pk.getValidate()))
		                    		appendStringWithSpace(initSBuf, "VALIDATE");
		                    	else
		                    		appendStringWithSpace(initSBuf, "NOVALIDATE");
				        	}
				        	else
				        	{
				    	    	// When default settings are off, any enable value other than
				    	    	// "YES", including null, writes DISABLE. appendConstraintState
				    	    	// writes DISABLE only for an exact "NO".
				    	    	if (!"YES".equalsIgnoreCase(pk.getEnable()))
			    	        	{
			            			appendStringWithSpace(initSBuf, "DISABLE");
			                		if ("YES".equalsIgnoreCase(pk.getValidate()))
			                			appendStringWithSpace(initSBuf, "VALIDATE");
			        	    	}
			        	    	if (!"YES".equalsIgnoreCase(pk.getValidate())) {
			                   		appendStringWithSpace(initSBuf, "NOVALIDATE");
			                	}
				        	}
		                    // USING INDEX is written unless using-index is exactly "NO", ignoring
		                    // case.
		                    if (!"NO".equalsIgnoreCase(pk.getUsingIndex())) {
		                    	appendUsingIndex(initSBuf, pk, table, newLine);
		                
		                    }
		                    appendToBuffer(buf, initSBuf, csgColumn);
		                    appendLineFinisher(initSBuf, newLine);
		                    appendToBuffer(buf, initSBuf, csgColumn);
		                    // One ALTER TABLE is counted per PK statement produced.
		                    CDDLFileMaker.incrementAlterTable();
						}
		            } 
				}
			} 
	    }
	}

    /**
     * Writes the PK as an inline constraint clause, starting with a comma, for use inside a column
     * list. Nothing is written when the table has no PK proxy.
     */
    private void appendPKDefinitionConstraint(StringBuffer buf, TableProxyOraclev10g table, boolean newLine) {
	    if (table != null) {
	    	pk = getPKProxy(table);
			if (pk != null) {
                appendStringWithSpace(buf, ',');
                appendNewLine(buf, newLine, 1);
	        	appendString(buf, ' ');
	            appendStringWithSpace(buf, "CONSTRAINT");
	            appendStringWithSpace(buf, storageDesign.getFormatedName(pk.getName()));
	
                appendStringWithSpace(buf, "PRIMARY KEY");
		        
	            appendStringWithSpace(buf, '(');
	            appendStringWithSpace(buf, getColumnsForRestore(tableObj, (Index)pk.getObject(), newLine, false));
	            appendStringWithSpace(buf, ')');
                // Any enable value other than "YES" writes DISABLE. ENABLE is written only when
                // default settings are included.
                if (!"YES".equalsIgnoreCase(pk.getEnable())) {
	            	appendStringWithSpace(buf, "DISABLE");
                } else {
                	if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
	            		appendStringWithSpace(buf, "ENABLE");
                }
                if (!"YES".equalsIgnoreCase(pk.getValidate())) {
	            	appendStringWithSpace(buf, "NOVALIDATE");
                } else {
                	if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
	            		appendStringWithSpace(buf, "VALIDATE");
                }
                // The USING INDEX clause is left out only for an index-organized table whose key
                // uses an index by name and already has an existing index. In every other case
                // where using-index is not "NO", it is written.
                if (!"NO".equalsIgnoreCase(pk.getUsingIndex())  
                		&& ( !"INDEX".equalsIgnoreCase(table.getOrganization()) 
                				|| !"BY INDEX NAME".equalsIgnoreCase(pk.getUsingIndex()) 
                				|| pk.getExistingIndex() ==null)) {
                	appendUsingIndex(buf, pk, table, newLine);
                }
            }
	    }
	}
	/**
	 * Rebuilds a PK from restored columns, unlike appendPKDefinition. It does not check that the
	 * proxy wraps a given index, does not check the name length, and never uses the index
	 * expression.
	 */
	private void appendRestorePKDefinition(StringBuffer buf, TableProxyOraclev10g table, boolean newLine, StringBuffer restoreColumns, CompareObjectSelection pkConstraint) {
		if (table != null) {
			StringBuffer initSBuf = new StringBuffer();
		    String csgColumn = "";
			pk = getPKProxy(table);
			if (pk != null) {
				Index pawnedIndex = pk.getIndex();
				// An empty restored column list suppresses the statement, even when merge or
				// rename applies.
				if ((pawnedIndex.shouldBeMerge() || this.isRenamed()) && isNotEmpty(restoreColumns.toString())){
					if(!"".equalsIgnoreCase(pk.getColumns())){
						appendNewLine(buf, newLine, 0);
						if (pk.isCommentChanged() && !"".equalsIgnoreCase(pk.getComment()))
			        		appendComment(buf, pk);
						else if (!"".equalsIgnoreCase(pk.getObject().getComment()))
			        		appendComment(buf, pk.getObject());
			        	String pkName = storageDesign.getFormatedName(pk.getName());
				    	appendStringWithSpace(initSBuf, "ALTER");
				    	appendStringWithSpace(initSBuf, "TABLE");
				    	appendStringWithSpace(initSBuf, this.getTableName(tableObj));
				    	appendNewLine(initSBuf, newLine, 1);
				    	appendStringWithSpace(initSBuf, "ADD");
			            appendStringWithSpace(initSBuf, "CONSTRAINT");
			            appendStringWithSpace(initSBuf, pkName);
			            csgColumn = initSBuf.toString();
				    	appendStringWithSpace(initSBuf, "PRIMARY KEY");
				    	appendStringWithSpace(initSBuf, '(');
			    		appendStringWithSpace(initSBuf, restoreColumns);
				    	appendStringWithSpace(initSBuf, ')');
				    	if (!"NO".equalsIgnoreCase(pk.getDeferrable())) {
				    		appendStringWithSpace(initSBuf, "DEFERRABLE");
				        	if ("DEFERRED".equalsIgnoreCase(pk.getInitially())){
				    			appendStringWithSpace(initSBuf, "INITIALLY");
				    			appendStringWithSpace(initSBuf, "DEFERRED");
				        	}else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
				    			appendStringWithSpace(initSBuf, "INITIALLY");
				    			appendStringWithSpace(initSBuf, "IMMEDIATE");
				        	}
				    	} else {
				    		if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
				    		{
				    			appendStringWithSpace(initSBuf, "NOT");
				    			appendStringWithSpace(initSBuf, "DEFERRABLE");
				    		}
				    	}
			    	   	if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
			        	{
			            	if ("YES".equalsIgnoreCase(pk.getEnable()))
	                    		appendStringWithSpace(initSBuf, "ENABLE");
			                else
	                    		appendStringWithSpace(initSBuf, "DISABLE");
	                    	if ("YES".equalsIgnoreCase(pk.getValidate()))
	                    		appendStringWithSpace(initSBuf, "VALIDATE");
	                    	else
	                    		appendStringWithSpace(initSBuf, "NOVALIDATE");
			        	}
			        	else
			        	{
			    	    	if (!"YES".equalsIgnoreCase(pk.getEnable()))
		    	        	{
		            			appendStringWithSpace(initSBuf, "DISABLE");
		                		if ("YES".equalsIgnoreCase(pk.getValidate()))
		                			appendStringWithSpace(initSBuf, "VALIDATE");
		        	    	}
		        	    	if (!"YES".equalsIgnoreCase(pk.getValidate())) {
		                   		appendStringWithSpace(initSBuf, "NOVALIDATE");
		                	}
			        	}
	                    if (!"NO".equalsIgnoreCase(pk.getUsingIndex())) {
	                    	appendUsingIndex(initSBuf, pk, table, newLine);
	                    }
	                    appendToBuffer(buf, initSBuf, csgColumn);
	                    // This adds a line break before the finisher, which appendPKDefinition
	                    // does not.
	                    appendNewLine(initSBuf, newLine, 0);
	                    appendLineFinisher(initSBuf, newLine);
	                    appendToBuffer(buf, initSBuf, csgColumn);
	                    CDDLFileMaker.incrementAlterTable();
					}
	            } 
			}
		}
	}

}
