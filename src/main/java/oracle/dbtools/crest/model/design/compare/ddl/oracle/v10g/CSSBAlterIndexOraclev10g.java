/*
 * Generates Oracle DDL for an index that differs between two compared models. doAppend receives
 * the index's compare selection and climbs two parents to reach the table selection. If only the
 * name changed, it emits a rename statement. Otherwise it drops the index when a recreating
 * property is selected, then re-adds the index definition and any matching primary key or unique
 * constraint. doAppend stores tableObj and storageDesign in fields that every helper reads, so the
 * helpers depend on doAppend having run first. The shared index builder is created lazily and
 * supplies the partition clauses.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.ddl.AbstractCSSBOracle;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.CSSBDropIndex;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionsListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PKProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UniqueOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

public class CSSBAlterIndexOraclev10g extends AbstractCSSBOracle {
	
	/**
	 * Grandparent of the index selection handled by the current doAppend call; getTableName and
	 * the constraint builders read it to name the table.
	 */
	private CompareObjectSelection tableObj;
	/**
	 * Created on first use by getCSSBIndex and reused by every later call, keeping the storage
	 * design it was given at creation.
	 */
	private CSSBIndexOraclev10g cssbIndex = null;
	/**
	 * Passed unchanged to the rename-table and drop-index builders that this class creates.
	 */
	Map fkMap;
	/**
	 * Overwritten by each appendPKDefinition call with the primary key proxy whose ID matches the
	 * index, or null when there is none.
	 */
	private PKProxyOraclev10g pk = null;
	
	/**
	 * Assigned in doAppend from the table's design for its selected RDBMS site and cast to the
	 * v10g type; every name-formatting and settings lookup in this class goes through it.
	 */
	protected StorageDesignOraclev10g storageDesign;
	
	/**
	 * Created only when an existing index must be rebuilt, so its DROP is written before the new
	 * definition.
	 */
	CSSBDropIndex dropIndex;

	/**
	 * The map is only stored here; it is handed on to the collaborating builders when doAppend
	 * needs them.
	 */
	public CSSBAlterIndexOraclev10g(Map fkMap) {
		super();
		this.fkMap = fkMap;
	}
	
	@Override
	public boolean canHandle(Object objToWrite) {
		// The argument is cast without a type check, so anything other than a
		// CompareObjectSelection throws ClassCastException instead of returning false.
		if(((CompareObjectSelection)objToWrite).getObject() instanceof Index){
			return true;
		}
		return false;
	}

	@Override
	protected void doAppend(StringBuffer toAppendBuffer, Object objToWrite, boolean isFormatted) {
		CompareObjectSelection indexObj = (CompareObjectSelection)objToWrite;
		// The index selection sits under a grouping node whose parent is the table selection, so
		// two getParent steps are needed to reach the table.
		tableObj = (CompareObjectSelection)((CompareObjectSelection)indexObj.getParent()).getParent();
		
		/*
		 * Nothing is generated here for an index of a renamed table
		 */
		CSSBRenameTableOraclev10g cssbRenameTable = new CSSBRenameTableOraclev10g(fkMap);
		// When the rename-table builder accepts this table, this builder writes nothing for the
		// index and returns before any lookup.
		if(cssbRenameTable.canHandle(tableObj)){
			return;
		}
		
		Table table = (Table)tableObj.getObject();
		// Must be set before any helper runs, because getTableName, name formatting and every
		// settings check read this field.
		storageDesign = (StorageDesignOraclev10g) table.getDesign().getStorageDesign(table.getSelectedRDBMSSite(), table);
		
		// Only when canBeCreate() is false are property differences inspected and a drop or rename
		// considered; otherwise control falls straight through to appendAddIndex.
		if(!indexObj.canBeCreate()){
			// search if one of the properties, which force to recreate index was selected
			// if yes , we drop the index before recreation
			boolean toRecreate = false;
			
			String ddlIndexName = null; 
			String refIndexName = null;
			// Scans the selected properties: a selected NAME records the left value as the target
			// name and the right value as the current one, while a selected COLUMNS, function
			// expression or status forces a rebuild.
			for (EngPropertyHolder indexPropHolder : (List<EngPropertyHolder>)indexObj.getPropertiesComparator()
					.getPropertiesList()) {
				if(indexPropHolder.isSelected()){
					String indexPropertyName = indexPropHolder.getName();
					if(indexPropertyName.equals(PropertiesComparator.NAME)){
						ddlIndexName = indexPropHolder.getLeftValue();
						refIndexName = indexPropHolder.getRightValue();
						//if the list of index cols is selected, we rebuild index.
					}else if (   indexPropertyName.equals(PropertiesComparator.COLUMNS)
								|| indexPropertyName.equals(PropertiesComparator.INDEX_FUNCTION_EXPRESSION)
								|| indexPropertyName.equals(PropertiesComparator.INDEX_STATUS)){
						toRecreate = true;
					}
				}
			}
			// Any single selected storage property also forces a rebuild, so the loop stops at the
			// first one found.
			Iterator i = indexObj.getPropertiesComparator().getStoragePropertiesList().iterator();
			while (i.hasNext()) {
				EngPropertyHolder storagePropHolder = (EngPropertyHolder) i.next();
				if(storagePropHolder.isSelected()){
					toRecreate = true;
					break;
				}
			}
			
			// With no rebuild needed, the only possible output is a rename. For example, if only
			// NAME is selected with left "IDX_A" and right "IDX_B", the index is renamed to IDX_A.
			// If NAME is not selected, nothing at all is written.
			if(!toRecreate){
				if(ddlIndexName != null){
					// The rename source is taken from the correspondent node's index, and its PK
					// or unique flags decide whether an index or a constraint is renamed.
					Index index = (Index)indexObj.getCorrespondentNode().getObject();
					if(!index.isPK() && !index.isUnique()){
						renameIndex(toAppendBuffer, index, ddlIndexName, isFormatted);
					}else{
						renameConstraint(toAppendBuffer, refIndexName, ddlIndexName, isFormatted);
					}
				}
				return;
			}
			
			// The drop must be written before appendAddIndex, because the re-created index reuses
			// the object that is being dropped.
			dropIndex = new CSSBDropIndex(fkMap);
			dropIndex.doAppend(toAppendBuffer, objToWrite, isFormatted);
		}
		
		// Reached either for a creatable index or after a drop; each appender called from here
		// decides for itself whether it has anything to write.
		appendAddIndex(toAppendBuffer, indexObj, isFormatted);

		
	}

	private void renameIndex(StringBuffer toAppendBuffer, Index index, String ddlIndexName,
			boolean isFormatted) {
		// The proxy is looked up in the storage design of the index's own table, by the index's
		// object ID. If no proxy exists, the method writes nothing and the counter is not
		// incremented.
		Table parentTable = index.getTable();
		IndexProxyOracle indexProxy = (IndexProxyOracle)parentTable
				.getDesign().getStorageDesign(parentTable.getSelectedRDBMSSite(), parentTable)
				.getIndexProxySet().getProxy(index.getObjectID());
		if(indexProxy != null){
			StringBuffer tmp = new StringBuffer();
			appendStringWithSpace(tmp, "ALTER");
			appendStringWithSpace(tmp, "INDEX");
			
			// The current name comes from the proxy's user-qualified name, while the new name is
			// the left-side value chosen in the compare.
			appendStringWithSpace(tmp, storageDesign.getFormatedName(indexProxy.getUserNameAndName()));
			appendStringWithSpace(tmp, "RENAME");
			appendStringWithSpace(tmp, "TO");
			appendStringWithSpace(tmp, storageDesign.getFormatedName(ddlIndexName));
			// The command string is captured before the line finisher is added, so it holds only
			// the statement text. It is passed unchanged to both appendToBuffer calls.
			String command = tmp.toString();
			appendToBuffer(toAppendBuffer, tmp, command);
			appendLineFinisher(tmp, isFormatted);
			appendNewLine(tmp, isFormatted, 0);
			// appendToBuffer runs a second time after the finisher and newline are added to tmp,
			// using the same command string.
			appendToBuffer(toAppendBuffer, tmp, command);
			CDDLFileMaker.incrementAlterIndex();
		}
		
	}

	private void renameConstraint(StringBuffer toAppendBuffer, String refIndexName,
			String ddlIndexName, boolean isFormatted) {
		// Renames the constraint that backs a primary key or unique index. The old name is the
		// right-side value and the new name is the left-side value, both formatted through the
		// storage design.
		StringBuffer tmp = new StringBuffer();
		appendStringWithSpace(tmp, "ALTER");
		appendStringWithSpace(tmp, "TABLE");
		appendStringWithSpace(tmp, getTableName(tableObj));
		String quotedName = storageDesign.getFormatedName(refIndexName);
		// The command is assembled as a single line, ending with the old constraint name, before
		// the formatting newline goes into tmp. The command string therefore differs from the
		// formatted text.
		String command =  tmp.toString() + "RENAME" + ' ' + "CONSTRAINT" + ' ' + quotedName; 
		appendNewLine(tmp, isFormatted, 1);
		appendStringWithSpace(tmp, "RENAME");
		appendStringWithSpace(tmp, "CONSTRAINT");
		appendStringWithSpace(tmp, quotedName);
		appendStringWithSpace(tmp, "TO");
		appendStringWithSpace(tmp, storageDesign.getFormatedName(ddlIndexName));
		appendToBuffer(toAppendBuffer, tmp, command);
		appendLineFinisher(tmp, isFormatted);
		appendNewLine(tmp, isFormatted, 0);
		appendToBuffer(toAppendBuffer, tmp, command);
		// Counted as a table alteration, not an index alteration, because the statement is ALTER
		// TABLE.
		CDDLFileMaker.incrementAlterTable();	
	}

	private void appendAddIndex(StringBuffer toAppendBuffer, CompareObjectSelection indexObj,
			boolean isFormatted) {
		Table table = (Table) tableObj.getObject();
		// Without a table proxy in the storage design, none of the three definitions is written,
		// even when the index itself changed.
		TableProxyOraclev10g tableProxy = (TableProxyOraclev10g)storageDesign.getTableProxySet().getProxy(table.getObjectID());
		if(tableProxy != null){
			// The order is fixed: plain index, then primary key, then unique constraint. Each one
			// checks on its own whether the index matches its kind.
			appendIndexDefinition(toAppendBuffer, indexObj, isFormatted);
			
			appendPKDefinition(toAppendBuffer, tableProxy, indexObj, isFormatted);
			
			appendUniqueDefinition(toAppendBuffer, tableProxy, indexObj, isFormatted);
		}
	}
	
	private void appendIndexDefinition(StringBuffer toAppendBuffer,	CompareObjectSelection indexObjSel, boolean isFormatted) {
		// The shared index builder is configured before delegation: columns with sort order, the
		// chosen function expression and the formatted table name. These settings persist on the
		// builder until they are set again.
		CSSBIndexOraclev10g cssbIndex = getCSSBIndex();
		if(cssbIndex.canHandle(indexObjSel.getObject())){
			cssbIndex.setRestoredColumns(getColumnsForRestore(indexObjSel, isFormatted, true));
			String expr = indexObjSel.getChoosedPropertyValue(PropertiesComparator.INDEX_FUNCTION_EXPRESSION);
			cssbIndex.setRestoredExpression(expr);
			cssbIndex.setTableName(getTableName(tableObj));
			cssbIndex.doAppend(toAppendBuffer, indexObjSel.getObject(), isFormatted);
		}		
	}
	
	
	
	private void appendPKDefinition(StringBuffer toAppendBuffer,TableProxyOraclev10g tableProxy,CompareObjectSelection indexObjSel, boolean isFormatted) {
		if (tableProxy != null) {
			ModelIDObject modObj = indexObjSel.getObject();
			Index index = (Index) modObj;
			// The primary key proxy is found by the index's object ID; a plain index has no such
			// proxy and produces no output here.
			pk = (PKProxyOraclev10g) storageDesign.getPKProxySet().getProxy(index.getObjectID());
			if (pk != null) {
				if(index.shouldBeMerge()){
					String quotedName = null; 
					// An empty column string on the proxy produces an error comment instead of a
					// statement. A null string counts as non-empty, because the literal's
					// equalsIgnoreCase(null) returns false.
					if(!"".equalsIgnoreCase(pk.getColumns())){
						StringBuffer pkColumnsDef = getColumnsForRestore(indexObjSel, isFormatted, false);
						// Columns are rebuilt from the compare tree without sort order; if none of
						// them qualify, nothing is written and no error is reported.
						if(isNotEmpty(pkColumnsDef.toString())){
							StringBuffer tmp = new StringBuffer();
							String command = "";
							appendStringWithSpace(tmp, "ALTER");
							appendStringWithSpace(tmp, "TABLE");
							appendStringWithSpace(tmp, getTableName(tableObj));
							appendStringWithSpace(tmp, "ADD");	
							// The command records only "ALTER TABLE <t> ADD CONSTRAINT <name>",
							// while tmp goes on to collect the full clause.
							command = tmp.toString() + "CONSTRAINT"  + ' ' + storageDesign.getFormatedName(pk.getName());
							appendNewLine(tmp, isFormatted, 1);
							// A changed, non-empty comment on the proxy takes precedence;
							// otherwise the comment of the underlying model object is used when it
							// is non-empty.
							if ((pk.isCommentChanged()) && (!"".equalsIgnoreCase(pk.getComment()))) {
								appendComment(tmp, pk);
							} else if (!"".equalsIgnoreCase(pk.getObject().getComment())) {
								appendComment(tmp, pk.getObject());
							}
							
							appendString(tmp, ' ');
							quotedName = storageDesign.getFormatedName(pk.getName());
							
							appendStringWithSpace(tmp, "CONSTRAINT");
							appendStringWithSpace(tmp, quotedName);
							appendStringWithSpace(tmp, "PRIMARY KEY");	
							appendStringWithSpace(tmp, '(');
							appendNewLine(tmp, isFormatted, 1);
							appendStringWithSpace(tmp, pkColumnsDef);
							appendNewLine(tmp, isFormatted, 1);
							appendStringWithSpace(tmp, ')');
							
							// Any deferrable value other than "NO" writes DEFERRABLE. For example,
							// with deferrable "YES" and initially "IMMEDIATE", this writes
							// DEFERRABLE INITIALLY IMMEDIATE when default settings are included,
							// and plain DEFERRABLE when they are not.
							if (!("NO".equalsIgnoreCase(pk.getDeferrable()))) {
								appendStringWithSpace(tmp, "DEFERRABLE");
								if("DEFERRED".equalsIgnoreCase(pk.getInitially())){
									appendStringWithSpace(tmp, "INITIALLY");
									appendStringWithSpace(tmp, "DEFERRED");
								}else if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()){
									appendStringWithSpace(tmp, "INITIALLY");
									appendStringWithSpace(tmp, "IMMEDIATE");
								}
							}else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
								appendStringWithSpace(tmp, "NOT");
								appendStringWithSpace(tmp, "DEFERRABLE");
							}
							// With defaults included, both states are always written. Without
							// defaults, only departures from ENABLE VALIDATE appear. For example,
							// enable "NO" with validate "YES" gives DISABLE VALIDATE, and enable
							// "YES" with validate "NO" gives NOVALIDATE.
							if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
								if ("YES".equalsIgnoreCase(pk.getEnable())) {
									appendStringWithSpace(tmp, "ENABLE");
								} else {
									appendStringWithSpace(tmp, "DISABLE");
								}
								if ("YES".equalsIgnoreCase(pk.getValidate())) {
									appendStringWithSpace(tmp, "VALIDATE");
								} else {
									appendStringWithSpace(tmp, "NOVALIDATE");
								}
							} else {
								if (!"YES".equalsIgnoreCase(pk.getEnable())) {
									appendStringWithSpace(tmp, "DISABLE");
									if ("YES".equalsIgnoreCase(pk.getValidate())) {
										appendStringWithSpace(tmp, "VALIDATE");
									}
								}
								if (!"YES".equalsIgnoreCase(pk.getValidate())) {
									appendStringWithSpace(tmp, "NOVALIDATE");
								}
							}
							// Any using-index value other than "NO" appends a USING INDEX clause
							// to tmp before the statement is flushed.
							if(!"NO".equalsIgnoreCase(pk.getUsingIndex())){
								appendUsingIndex(tmp, pk, tableProxy, isFormatted);
							}

							// The statement body and then its finisher are flushed with the same
							// command string, and one table alteration is counted.
							appendToBuffer(toAppendBuffer, tmp, command);
							appendLineFinisher(tmp, isFormatted);
							appendNewLine(tmp, isFormatted, 0);
							appendToBuffer(toAppendBuffer, tmp, command);
							CDDLFileMaker.incrementAlterTable();
						}
					}else{
						appendError(toAppendBuffer, isFormatted, "Index " + pk.getLongNameDDL() + " without columns");
					}
				}
			}
		}
	}
	
	private void appendUsingIndex(StringBuffer toAppendBuffer, PKProxyOraclev10g constraint, TableProxyOracle tableProxy , boolean isFormatted) {
		// Text is written straight into the statement being built by the caller; the clause always
		// starts on a new indented line.
		appendNewLine(toAppendBuffer, isFormatted, 1);
    	appendStringWithSpace(toAppendBuffer, "USING INDEX");
    	// Naming an existing index is complete on its own: no partition, storage, sort or
    	// statistics clauses follow it.
    	if("BY INDEX NAME".equalsIgnoreCase(constraint.getUsingIndex()) && constraint.getExistingIndex() != null){
    		String indexName = storageDesign.getFormatedName(constraint.getExistingIndex().getUserNameAndName());
    		appendStringWithSpace(toAppendBuffer, indexName);
    	}else{
	    	// The mode string selects one partitioning clause. An unrecognised mode writes no
	    	// partition clause, but the storage and sort sections below still run.
	    	if("LOCAL".equalsIgnoreCase(constraint.getUsingIndex())){
	    		appendStringWithSpace(toAppendBuffer, "LOCAL");
				getCSSBIndex().appendPartitionList(toAppendBuffer, constraint, tableProxy, isFormatted);
	    	}else if ("BY CREATE INDEX STATEMENT".equalsIgnoreCase(constraint.getUsingIndex())){
				appendStringWithSpace(toAppendBuffer, '(');
				appendStringWithSpace(toAppendBuffer, constraint.getCreateIndexStatement());
				appendStringWithSpace(toAppendBuffer, ')');
			} else if (constraint.getUsingIndex().equalsIgnoreCase("GLOBAL BY RANGE")) {
				appendGlobalIndex(toAppendBuffer, constraint, isFormatted);
			} else if (constraint.getUsingIndex().equalsIgnoreCase(
					"GLOBAL HASH PARTITIONED BY QUANTITY")) {
				appendGlobalIndexByHashQuantity(toAppendBuffer, constraint, isFormatted);
			} else if (constraint.getUsingIndex().equalsIgnoreCase(
					"GLOBAL HASH PARTITIONED BY LIST")) {
				appendGlobalIndexByHashList(toAppendBuffer, constraint, isFormatted);
			}
	    	
	    	// An index segment supplies the full storage clause, including tablespace and logging.
	    	// Without a segment, only the tablespace and logging lines below are written.
	    	if(constraint.getIndexSegment() != null){
	    		appendSegment(toAppendBuffer, (SegmentOraclev10g)constraint.getIndexSegment(), isFormatted, constraint.getTableSpace(), constraint.getLogging());
	    	}else
	    	{
	    		if (constraint.getTableSpace() != null
	    				&& storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
	    			appendStringWithSpace(toAppendBuffer, "TABLESPACE");
	    			appendStringWithSpace(toAppendBuffer, storageDesign.getFormatedName(constraint.getTableSpace().getName()));
					appendNewLine(toAppendBuffer, isFormatted, 1);
				}
	    		// Logging is written only for an open storage design with logging enabled. "YES"
	    		// gives LOGGING and "NO" gives NOLOGGING; any other value gives LOGGING only when
	    		// defaults are included.
	    		if(storageDesign.isOpen() && storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()){
	        		if("YES".equalsIgnoreCase(constraint.getLogging())){
	        			appendStringWithSpace(toAppendBuffer, "LOGGING");
	        			appendNewLine(toAppendBuffer, isFormatted, 1);
	        		}else if("NO".equalsIgnoreCase(constraint.getLogging())){
	        			appendStringWithSpace(toAppendBuffer, "NOLOGGING");
	        			appendNewLine(toAppendBuffer, isFormatted, 1);
	        		}else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
						appendStringWithSpace(toAppendBuffer, "LOGGING");
						appendNewLine(toAppendBuffer, isFormatted, 1);
					}
	    		}
	    	}
	    	
	    	
	    	// The sort and statistics options apply only to an open storage design. "NO" gives
	    	// NOSORT; "REVERSE" gives REVERSE, preceded by SORT when defaults are included; any
	    	// other value gives SORT only when defaults are included.
	    	if(storageDesign.isOpen()){
			    	if(constraint.getIndexSort().equalsIgnoreCase("NO")){
			    		appendStringWithSpace(toAppendBuffer, "NOSORT");
			    		appendNewLine(toAppendBuffer, isFormatted, 1);
			    	}else if(constraint.getIndexSort().equalsIgnoreCase("REVERSE")){
	        			if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
						appendStringWithSpace(toAppendBuffer,"SORT");
					}
	        			appendStringWithSpace(toAppendBuffer, "REVERSE");
	        			appendNewLine(toAppendBuffer, isFormatted, 1);
	        			
	        		}else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
	        			appendStringWithSpace(toAppendBuffer, "SORT");
	        			appendNewLine(toAppendBuffer, isFormatted, 1);
	        		}
				// Unlike the comparisons above, this call runs on the proxy's value, so the value
				// must be non-null.
				if(constraint.getComputeStatistics().equalsIgnoreCase("YES")){
					appendStringWithSpace(toAppendBuffer, "COMPUTE STATISTICS");
				}
	    	}
    	}
    }
	
	

	private void appendGlobalIndex(StringBuffer toAppendBuffer,PKProxyOraclev10g constraint, boolean isFormatted) {
		// Writes GLOBAL PARTITION BY RANGE with the formatted partition columns, then hands the
		// range partition list to the shared index builder. Nothing is written without a global
		// partition list.
		if (constraint.getIndexGlobalPL() != null) {
			appendNewLine(toAppendBuffer, isFormatted, 1);
			appendStringWithSpace(toAppendBuffer, "GLOBAL");
			appendStringWithSpace(toAppendBuffer, "PARTITION");
			appendStringWithSpace(toAppendBuffer, "BY");
			appendStringWithSpace(toAppendBuffer, "RANGE");

			appendStringWithSpace(toAppendBuffer, '(');
			appendStringWithSpace(toAppendBuffer, storageDesign.getFormattedNameList(constraint.getIndexGlobalPL().getAllGlobalPartColumns()));
			appendStringWithSpace(toAppendBuffer, ')');
			appendGlobalPartitions(toAppendBuffer, constraint, isFormatted);
		}

	}
	
	private void appendGlobalIndexByHashQuantity(StringBuffer toAppendBuffer,
			PKProxyOraclev10g constraint, boolean isFormatted) {
		if (constraint.getIndexGlobalPL() != null) {
			// The partition list is cast to the v10g type to reach the hash quantity and
			// tablespace accessors.
			IndexGlobalPartitionsListOraclev10g globalL = (IndexGlobalPartitionsListOraclev10g)constraint.getIndexGlobalPL();
			appendNewLine(toAppendBuffer, isFormatted, 1);
			appendStringWithSpace(toAppendBuffer, "GLOBAL");
			appendStringWithSpace(toAppendBuffer, "PARTITION");
			appendStringWithSpace(toAppendBuffer, "BY");
			appendStringWithSpace(toAppendBuffer, "HASH");

			appendStringWithSpace(toAppendBuffer, '(');
			appendStringWithSpace(toAppendBuffer, storageDesign.getFormattedNameList(globalL.getAllGlobalPartColumns()));
			appendStringWithSpace(toAppendBuffer, ')');
			
			appendNewLine(toAppendBuffer, isFormatted, 1);
			appendStringWithSpace(toAppendBuffer, "PARTITIONS");
			appendStringWithSpace(toAppendBuffer, globalL.getHashPQuantity());
			
			// The raw tablespace string is tested for emptiness, but the STORE IN list is written
			// from getAllHashPTS(). The overflow check below follows the same pattern.
			if (!"".equals(globalL.getHashPTableSpaces())) {
				
				appendNewLine(toAppendBuffer, isFormatted, 1);
				appendStringWithSpace(toAppendBuffer, "STORE IN");
				appendStringWithSpace(toAppendBuffer, '(');
				appendStringWithSpace(toAppendBuffer, storageDesign.getFormattedNameList(globalL.getAllHashPTS()));
				appendStringWithSpace(toAppendBuffer, ')');
			}
			
			if (!"".equals(globalL.getIOTOverflowHashPTS())) {
				
				appendNewLine(toAppendBuffer, isFormatted, 1);
				appendStringWithSpace(toAppendBuffer, "OVERFLOW");
				appendStringWithSpace(toAppendBuffer, "STORE IN");
				appendStringWithSpace(toAppendBuffer, '(');
				appendStringWithSpace(toAppendBuffer, storageDesign.getFormattedNameList(globalL.getAllIOTOverflowHashPTS()));
				appendStringWithSpace(toAppendBuffer, ')');
			}
		}

	}
	
	/**
	 * Uses the same header as the hash-by-quantity case, but the explicit hash partitions come
	 * from the shared index builder instead of a PARTITIONS count.
	 */
	private void appendGlobalIndexByHashList(StringBuffer toAppendBuffer, PKProxyOraclev10g constraint, boolean isFormatted) {
		if (constraint.getIndexGlobalPL() != null) {
			appendNewLine(toAppendBuffer, isFormatted, 1);
			appendStringWithSpace(toAppendBuffer, "GLOBAL");
			appendStringWithSpace(toAppendBuffer, "PARTITION");
			appendStringWithSpace(toAppendBuffer, "BY");
			appendStringWithSpace(toAppendBuffer, "HASH");

			appendStringWithSpace(toAppendBuffer, '(');
			appendStringWithSpace(toAppendBuffer, storageDesign.getFormattedNameList(constraint.getIndexGlobalPL().getAllGlobalPartColumns()));
			appendStringWithSpace(toAppendBuffer, ')');
			appendHashPartitions(toAppendBuffer, constraint, isFormatted);
		}

	}
	
	/**
	 * Takes the IndexProxyOracle base type so that both primary key and unique proxies can be
	 * passed to the shared builder.
	 */
	private void appendHashPartitions(StringBuffer toAppendBuffer, IndexProxyOracle idx, boolean isFormatted) {
		getCSSBIndex().appendGlobalHashPartitions(toAppendBuffer, idx, isFormatted);
	}
		
	
	

    
    /**
     * Shares its base-typed parameter with appendHashPartitions, so both the PK and unique range
     * paths use this single delegation.
     */
    private void appendGlobalPartitions(StringBuffer toAppendBuffer, IndexProxyOracle idx, boolean isFormatted){
    	getCSSBIndex().appendGlobalRangePartitions(toAppendBuffer, idx, isFormatted);
    }
	
	/*
	 * Append the storage clause of an index segment
	 */
	private void appendSegment(StringBuffer toAppendBuffer,SegmentOraclev10g storage, boolean isFormatted,
			TableSpaceOracle globalIdxTS, String globalIdxLogging) {
		// Writes nothing when the segment is null. Sections are emitted in order: transaction
		// settings, tablespace, logging and the STORAGE clause, each gated by its own DDL setting.
		if (storage != null) {
			// Additional storage parameters
			if (storageDesign.getAppView().getSettings()
					.isIncludeStorageInDDL()) {
				if (storageDesign.getAppView().getSettings().isIncludePctFreeInDDL()) {
					appendNewLine(toAppendBuffer, isFormatted, 2);
					appendStringWithSpace(toAppendBuffer,
							"PCTFREE");
					appendStringWithSpace(toAppendBuffer,
							storage.getPCTFree());
				}
				if (storageDesign.getAppView().getSettings().isIncludeInitransInDDL()) {
					// INITRANS is written when above 1; otherwise the value 1 is written only when
					// defaults are included.
					if(storage.getInitrans() > 1){
						appendNewLine(toAppendBuffer, isFormatted, 2);
						appendStringWithSpace(toAppendBuffer,
								"INITRANS");
						appendStringWithSpace(toAppendBuffer,
								storage.getInitrans());
					}else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()){
						appendNewLine(toAppendBuffer, isFormatted, 2);
						appendStringWithSpace(toAppendBuffer,
								"INITRANS");
						appendStringWithSpace(toAppendBuffer,
								"1");
					}	
					// MAXTRANS is skipped entirely when the storage design is the v11g type, even
					// though the field is typed as the v10g design.
					if (!(storageDesign instanceof StorageDesignOraclev11g)) {
						if (storage.getMaxTrans() > 1) {
							appendNewLine(toAppendBuffer, isFormatted, 2);
							appendStringWithSpace(toAppendBuffer,
									"MAXTRANS");
							appendStringWithSpace(toAppendBuffer,
									storage.getMaxTrans());
						} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
							appendNewLine(toAppendBuffer, isFormatted, 2);
							appendStringWithSpace(toAppendBuffer,
									"MAXTRANS");
							appendStringWithSpace(toAppendBuffer,
									"255");
						}
					}

				}
			}
			if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
				// A tablespace passed in by the caller takes precedence over the segment's own
				// tablespace.
				if (globalIdxTS != null) {
					appendNewLine(toAppendBuffer, isFormatted, 2);
					appendStringWithSpace(toAppendBuffer,
							"TABLESPACE");
						appendStringWithSpace(toAppendBuffer, storageDesign.getFormatedName(globalIdxTS.getName()));
				}else if(storage.getTableSpace() != null){
					appendNewLine(toAppendBuffer, isFormatted, 2);
					appendStringWithSpace(toAppendBuffer,
							"TABLESPACE");
					appendStringWithSpace(toAppendBuffer, storageDesign.getFormatedName(storage.getTableSpace().getName()));
				}
			}
			if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
				// Any non-empty value other than "NO", compared case-insensitively, writes
				// LOGGING. An empty value writes LOGGING only when defaults are included.
				if(!"".equals(globalIdxLogging)){
					appendNewLine(toAppendBuffer, isFormatted, 2);
					if(globalIdxLogging.equalsIgnoreCase("NO")){
						appendStringWithSpace(toAppendBuffer,
								"NOLOGGING");
					}else{
						appendStringWithSpace(toAppendBuffer,
								"LOGGING");
					}
				}else if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()){
					appendNewLine(toAppendBuffer, isFormatted, 2);
					appendStringWithSpace(toAppendBuffer,
							"LOGGING");
				}

			}
			if (storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
				appendNewLine(toAppendBuffer, isFormatted, 2);
				appendStringWithSpace(toAppendBuffer,
						"STORAGE");
				appendStringWithSpace(toAppendBuffer, '(');
				appendNewLine(toAppendBuffer, isFormatted, 2);
				// Tracks whether any option landed inside the STORAGE parentheses, so that an
				// empty clause can be removed.
				boolean isToAppend = false;
				// INITIAL and NEXT are written only for positive sizes. The later options depend
				// only on their settings, whatever their values.
				if (storage.getSCInitialExtent() > 0 && storageDesign.getAppView().getSettings()
						.isIncludeInitialExtentInDDL()) {
					appendStringWithSpace(toAppendBuffer,
							"INITIAL");
					appendStringWithSpace(toAppendBuffer,
							storage.getSCInitialExtent());
					appendNewLine(toAppendBuffer, isFormatted, 2);
					isToAppend = true;
				}
				if (storage.getSCNextExtent() > 0 && storageDesign.getAppView().getSettings()
						.isIncludeNextExtentInDDL()) {
					appendStringWithSpace(toAppendBuffer,
							"NEXT");
					appendStringWithSpace(toAppendBuffer,
							storage.getSCNextExtent());
					appendNewLine(toAppendBuffer, isFormatted, 2);
					isToAppend = true;
				}
				if (storageDesign.getAppView().getSettings()
						.isIncludePctIncreaseInDDL()) {
					appendStringWithSpace(toAppendBuffer,
							"PCTINCREASE");
					appendStringWithSpace(toAppendBuffer,
							storage.getSCPctIncrease());
					appendNewLine(toAppendBuffer, isFormatted, 2);
					isToAppend = true;
				}
				if (storageDesign.getAppView().getSettings()
						.isIncludeMinExtentsInDDL()) {
					appendStringWithSpace(toAppendBuffer,
							"MINEXTENTS");
					appendStringWithSpace(toAppendBuffer, storage.getSCMinExtents());
					appendNewLine(toAppendBuffer, isFormatted, 2);
					isToAppend = true;
				}
				if (storageDesign.getAppView().getSettings()
						.isIncludeMaxExtentsInDDL()) {
					appendStringWithSpace(toAppendBuffer,
							"MAXEXTENTS");
					appendStringWithSpace(toAppendBuffer, storage.getSCMaxExtents());
					appendNewLine(toAppendBuffer, isFormatted, 2);
					isToAppend = true;
				}
				
				if (storageDesign.getAppView().getSettings()
						.isIncludeFreeListsInDDL()) {
					appendStringWithSpace(toAppendBuffer,
							"FREELISTS");
					appendStringWithSpace(toAppendBuffer,
							storage.getSCFreeLists());
					appendNewLine(toAppendBuffer, isFormatted, 2);
					isToAppend = true;
				}
				if (storageDesign.getAppView().getSettings()
						.isIncludeFreeListGroupsInDDL()) {
					appendStringWithSpace(toAppendBuffer,
							"FREELIST");
					appendStringWithSpace(toAppendBuffer,
							"GROUPS");
					appendStringWithSpace(toAppendBuffer,
							storage.getSCFreelistGroups());
					appendNewLine(toAppendBuffer, isFormatted, 2);
					isToAppend = true;
				}
				if (storageDesign.getAppView().getSettings()
						.isIncludeBufferPoolInDDL()) {
					appendStringWithSpace(toAppendBuffer,
							"BUFFER_POOL");
					appendStringWithSpace(toAppendBuffer,
							storage.getSCBufferPool());
					appendNewLine(toAppendBuffer, isFormatted, 1);
					isToAppend = true;
				}
				
				// If no option was written, everything from the last "STORAGE (" to the end is
				// cut. This requires the text written above to contain "STORAGE (" exactly; if
				// lastIndexOf returned -1, replace would throw. For example, with storage enabled
				// but every sub-option disabled, the opened clause is removed again.
				if (isToAppend) {
					appendStringWithSpace(toAppendBuffer, ')');
				}else{
					toAppendBuffer.replace(toAppendBuffer.lastIndexOf("STORAGE ("),
							toAppendBuffer.length(), "");
				}
			}
		}
	}
	
	
	
	
	
	
	
		/**
		 * Builds ALTER TABLE ADD CONSTRAINT UNIQUE for an index that has a unique proxy marked for
		 * merge, following the same deferrable and enable rules as the primary key builder. Unlike
		 * that builder, it has no column-string check, and it reports an error when the rebuilt
		 * column list is empty.
		 */
		private void appendUniqueDefinition(StringBuffer toAppendBuffer,TableProxyOraclev10g tableProxy,CompareObjectSelection indexObjSel, boolean isFormatted) {
				ModelIDObject modObj = indexObjSel.getObject();
				UniqueOraclev10g ucon =  (UniqueOraclev10g) storageDesign.getUniqueSet().getProxy(modObj.getObjectID());
				if (ucon != null) {
					if(ucon.shouldBeMerge()){
						StringBuffer tmp = new StringBuffer();
						String quotedName = null; 

						String command = "";
						// Columns are rebuilt without sort order and are written with appendString
						// instead of appendStringWithSpace.
						StringBuffer pkColumnsDef = getColumnsForRestore(indexObjSel, isFormatted, false);
						if(isNotEmpty(pkColumnsDef.toString())){
							appendStringWithSpace(tmp, "ALTER");
							appendStringWithSpace(tmp, "TABLE");
							appendStringWithSpace(tmp, getTableName(tableObj));
							appendStringWithSpace(tmp, "ADD");	
							command = tmp.toString() + "CONSTRAINT"  + ' ' + storageDesign.getFormatedName(ucon.getName());
							appendNewLine(tmp, isFormatted, 1);
							if ((ucon.isCommentChanged()) && (!"".equalsIgnoreCase(ucon.getComment()))) {
								appendComment(tmp, ucon);
							} else if (!"".equalsIgnoreCase(ucon.getObject().getComment())) {
								appendComment(tmp, ucon.getObject());
							}
							
							quotedName = storageDesign.getFormatedName(ucon.getName());
							
							appendStringWithSpace(tmp, "CONSTRAINT");
							appendStringWithSpace(tmp, quotedName);
							appendStringWithSpace(tmp, "UNIQUE");	
							appendStringWithSpace(tmp, '(');
							appendNewLine(tmp, isFormatted, 1);
							appendString(tmp, pkColumnsDef);
							appendNewLine(tmp, isFormatted, 1);
							appendStringWithSpace(tmp, ')');
							if (!("NO".equalsIgnoreCase(ucon.getDeferrable()))) {
								appendStringWithSpace(tmp, "DEFERRABLE");
								if("DEFERRED".equalsIgnoreCase(ucon.getInitially())){
									appendStringWithSpace(tmp, "INITIALLY");
									appendStringWithSpace(tmp, "DEFERRED");
								}else if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()){
									appendStringWithSpace(tmp, "INITIALLY");
									appendStringWithSpace(tmp, "IMMEDIATE");
								}
							} else if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()){
								appendStringWithSpace(tmp, "NOT");
								appendStringWithSpace(tmp, "DEFERRABLE");
							}
							if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
								if ("YES".equalsIgnoreCase(ucon.getEnable())) {
									appendStringWithSpace(tmp, "ENABLE");
								} else {
									appendStringWithSpace(tmp, "DISABLE");
								}
								if ("YES".equalsIgnoreCase(ucon.getValidate())) {
									appendStringWithSpace(tmp, "VALIDATE");
								} else {
									appendStringWithSpace(tmp, "NOVALIDATE");
								}
							} else {
								if (!("YES".equalsIgnoreCase(ucon.getEnable()))) {
									appendStringWithSpace(tmp, "DISABLE");
									if ("YES".equalsIgnoreCase(ucon.getValidate())) {
										appendStringWithSpace(tmp, "VALIDATE");
									}
								}
								if (!"YES".equalsIgnoreCase(ucon.getValidate())) {
									appendStringWithSpace(tmp, "NOVALIDATE");
								}
							}
							// The using-index clause is built by the unique variant, which reads
							// the unique proxy's own partition list.
							if(!"NO".equalsIgnoreCase(ucon.getUsingIndex())){
								appendUniqueUsingIndex(tmp, ucon, tableProxy, isFormatted);
							}

							appendToBuffer(toAppendBuffer, tmp, command);
							appendLineFinisher(tmp, isFormatted);
							appendNewLine(tmp, isFormatted, 0);
							appendToBuffer(toAppendBuffer, tmp, command);
							CDDLFileMaker.incrementAlterTable();
						}else{
							// Reached when none of the index columns qualify in the compare tree;
							// the error is written straight to the output buffer, and the error
							// counter is incremented.
							appendError(toAppendBuffer, isFormatted, "Index " + ucon.getLongNameDDL() + " without columns");
						}
					}
				}
		}
    
	/**
	 * Mirrors appendUsingIndex for unique constraints. Overload resolution on the UniqueOraclev10g
	 * type selects the hash helpers below that read getUsingIndexGlobalPL.
	 */
	private void appendUniqueUsingIndex(StringBuffer toAppendBuffer, UniqueOraclev10g constraint, TableProxyOracle tableProxy,  boolean isFormatted) {
		appendNewLine(toAppendBuffer, isFormatted, 1);
		appendStringWithSpace(toAppendBuffer, "USING INDEX");
	
		// An existing index reference ends the clause here, exactly as in the primary key path.
		if("BY INDEX NAME".equalsIgnoreCase(constraint.getUsingIndex()) && constraint.getExistingIndex() != null){
			String indexName = storageDesign.getFormatedName(constraint.getExistingIndex().getUserNameAndName());
    		appendStringWithSpace(toAppendBuffer, indexName);
		}else{
			if("LOCAL".equalsIgnoreCase(constraint.getUsingIndex())){
				appendStringWithSpace(toAppendBuffer, "LOCAL");
				getCSSBIndex().appendPartitionList(toAppendBuffer, constraint, tableProxy, isFormatted);
			}else if ("BY CREATE INDEX STATEMENT".equalsIgnoreCase(constraint.getUsingIndex())){
				appendStringWithSpace(toAppendBuffer, '(');
				appendStringWithSpace(toAppendBuffer, constraint.getCreateIndexStatement());
				appendStringWithSpace(toAppendBuffer, ')');
			} else if (constraint.getUsingIndex().equalsIgnoreCase("GLOBAL BY RANGE")) {
				appendUniqueGlobalIndex(toAppendBuffer, constraint, isFormatted);
			} else if (constraint.getUsingIndex().equalsIgnoreCase(
					"GLOBAL HASH PARTITIONED BY QUANTITY")) {
				appendGlobalIndexByHashQuantity(toAppendBuffer, constraint, isFormatted);
			} else if (constraint.getUsingIndex().equalsIgnoreCase(
					"GLOBAL HASH PARTITIONED BY LIST")) {
				appendGlobalIndexByHashList(toAppendBuffer, constraint, isFormatted);
			}
			
			// Tablespace and logging from the constraint are passed in and override the segment's
			// own values inside appendSegment.
			if(constraint.getIndexSegment() != null){
				appendSegment(toAppendBuffer, (SegmentOraclev10g)constraint.getIndexSegment(), isFormatted, constraint.getTableSpace(), constraint.getLogging());
	    	}else{
	    		if (constraint.getTableSpace() != null
	    				&& storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
	    			appendStringWithSpace(toAppendBuffer, "TABLESPACE");
	    			appendStringWithSpace(toAppendBuffer, storageDesign.getFormatedName(constraint.getTableSpace().getName()));
					appendNewLine(toAppendBuffer, isFormatted, 1);
				}
	    		if(storageDesign.isOpen() && storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()){
	        		if("YES".equalsIgnoreCase(constraint.getLogging())){
	        			appendStringWithSpace(toAppendBuffer, "LOGGING");
	        			appendNewLine(toAppendBuffer, isFormatted, 1);
	        		}else if("NO".equalsIgnoreCase(constraint.getLogging())){
	        			appendStringWithSpace(toAppendBuffer, "NOLOGGING");
	        			appendNewLine(toAppendBuffer, isFormatted, 1);
	        		}else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
						appendStringWithSpace(toAppendBuffer, "LOGGING");
						appendNewLine(toAppendBuffer, isFormatted, 1);
					}
	    		}
	    	}
	    	
	    	// Sort and statistics follow the same rules as the primary key path and appear only
	    	// for an open storage design.
	    	if(storageDesign.isOpen()){
			    	if(constraint.getIndexSort().equalsIgnoreCase("NO")){
			    		appendStringWithSpace(toAppendBuffer, "NOSORT");
			    		appendNewLine(toAppendBuffer, isFormatted, 1);
			    	}else if(constraint.getIndexSort().equalsIgnoreCase("REVERSE")){
	        			if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
						appendStringWithSpace(toAppendBuffer, "SORT");
					}
	        			appendStringWithSpace(toAppendBuffer, "REVERSE");
	        			appendNewLine(toAppendBuffer, isFormatted, 1);
	        		}else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
	        			appendStringWithSpace(toAppendBuffer, "SORT");
	        			appendNewLine(toAppendBuffer, isFormatted, 1);
	        		}
				if(constraint.getComputeStatistics().equalsIgnoreCase("YES")){
					appendStringWithSpace(toAppendBuffer, "COMPUTE STATISTICS");
				}
	    	}
		}
    }
	
	

	/**
	 * Same output as appendGlobalIndex, but the columns come from getUsingIndexGlobalPL instead of
	 * getIndexGlobalPL.
	 */
	private void appendUniqueGlobalIndex(StringBuffer toAppendBuffer,UniqueOraclev10g constraint, boolean isFormatted) {
		if (constraint.getUsingIndexGlobalPL() != null) {
			appendNewLine(toAppendBuffer, isFormatted, 1);
			appendStringWithSpace(toAppendBuffer, "GLOBAL");
			appendStringWithSpace(toAppendBuffer, "PARTITION");
			appendStringWithSpace(toAppendBuffer, "BY");
			appendStringWithSpace(toAppendBuffer, "RANGE");

			appendStringWithSpace(toAppendBuffer, '(');
			appendStringWithSpace(toAppendBuffer, storageDesign.getFormattedNameList(constraint.getUsingIndexGlobalPL().getAllGlobalPartColumns()));
			appendStringWithSpace(toAppendBuffer, ')');
			appendGlobalPartitions(toAppendBuffer, constraint, isFormatted);
		}

	}
	
	/**
	 * Unique overload of the hash-by-quantity writer; it differs only in reading
	 * getUsingIndexGlobalPL.
	 */
	private void appendGlobalIndexByHashQuantity(StringBuffer toAppendBuffer,
			UniqueOraclev10g constraint, boolean isFormatted) {
		if (constraint.getUsingIndexGlobalPL() != null) {
			IndexGlobalPartitionsListOraclev10g globalL = (IndexGlobalPartitionsListOraclev10g)constraint.getUsingIndexGlobalPL();
			appendNewLine(toAppendBuffer, isFormatted, 1);
			appendStringWithSpace(toAppendBuffer, "GLOBAL");
			appendStringWithSpace(toAppendBuffer, "PARTITION");
			appendStringWithSpace(toAppendBuffer, "BY");
			appendStringWithSpace(toAppendBuffer, "HASH");

			appendStringWithSpace(toAppendBuffer, '(');
			appendStringWithSpace(toAppendBuffer, storageDesign.getFormattedNameList(globalL.getAllGlobalPartColumns()));
			appendStringWithSpace(toAppendBuffer, ')');
			
			appendNewLine(toAppendBuffer, isFormatted, 1);
			appendStringWithSpace(toAppendBuffer, "PARTITIONS");
			appendStringWithSpace(toAppendBuffer, globalL.getHashPQuantity());
			
			if (!"".equals(globalL.getHashPTableSpaces())) {
				
				appendNewLine(toAppendBuffer, isFormatted, 1);
				appendStringWithSpace(toAppendBuffer, "STORE IN");
				appendStringWithSpace(toAppendBuffer, '(');
				appendStringWithSpace(toAppendBuffer, storageDesign.getFormattedNameList(globalL.getAllHashPTS()));
				appendStringWithSpace(toAppendBuffer, ')');
			}
			
			if (!"".equals(globalL.getIOTOverflowHashPTS())) {
				
				appendNewLine(toAppendBuffer, isFormatted, 1);
				appendStringWithSpace(toAppendBuffer, "OVERFLOW");
				appendStringWithSpace(toAppendBuffer, "STORE IN");
				appendStringWithSpace(toAppendBuffer, '(');
				appendStringWithSpace(toAppendBuffer, storageDesign.getFormattedNameList(globalL.getAllIOTOverflowHashPTS()));
				appendStringWithSpace(toAppendBuffer, ')');
			}
		}

	}
	
	/**
	 * Unique overload of the hash-by-list writer; it passes the unique proxy to the shared hash
	 * partition delegation.
	 */
	private void appendGlobalIndexByHashList(StringBuffer toAppendBuffer, UniqueOraclev10g constraint, boolean isFormatted) {
		if (constraint.getUsingIndexGlobalPL() != null) {
			appendNewLine(toAppendBuffer, isFormatted, 1);
			appendStringWithSpace(toAppendBuffer, "GLOBAL");
			appendStringWithSpace(toAppendBuffer, "PARTITION");
			appendStringWithSpace(toAppendBuffer, "BY");
			appendStringWithSpace(toAppendBuffer, "HASH");

			appendStringWithSpace(toAppendBuffer, '(');
			appendStringWithSpace(toAppendBuffer, storageDesign.getFormattedNameList(constraint.getUsingIndexGlobalPL().getAllGlobalPartColumns()));
			appendStringWithSpace(toAppendBuffer, ')');
			appendHashPartitions(toAppendBuffer, constraint, isFormatted);
		}

	}
	/**
	 * Needs storageDesign to be set. The parameter shadows the field. Example: with schema "HR"
	 * and name "EMP", the result is the formatted HR, a dot and the formatted EMP when the schema
	 * setting is on, and only the formatted EMP when it is off or the schema is empty.
	 */
	public String getTableName(CompareObjectSelection tableObj){
		String schemaName = tableObj.getChoosedPropertyValue(PropertiesComparator.SCHEMA);
		String tableName = storageDesign.getFormatedName(tableObj.getChoosedPropertyValue(PropertiesComparator.NAME));
		if(!"".equals(schemaName)){
			if(storageDesign.getAppView().getSettings().isIncludeSchemaInDDL()){
				tableName = storageDesign.getFormatedName(schemaName) + '.' + tableName;
			}
		}
		return tableName;
	}
	
	/**
	 * Compute and return columns definition for changed columns
	 * 
	 * @param colmDesc
	 * @param isFormatted
	 * @return
	 */
	private StringBuffer getColumnsForRestore(CompareObjectSelection colmDesc, boolean isFormatted, boolean withSortOrder) {
		// The table selection is reached from the index selection through two parents, as in
		// doAppend. The first child group of that selection is searched once for each index
		// column.
		Index idx = (Index)colmDesc.getObject();
		CompareObjectSelection tableObjSel1 = (CompareObjectSelection)((CompareObjectSelection)colmDesc.getParent()).getParent();
        StringBuffer restoredColumns = new StringBuffer();
        boolean allNull = true;
        String quotedName = null;
        
        /*
         * Iterate over index columns to preserve order
         */
        List<CompareObjectSelection> children = tableObjSel1.getChildObjects(0);
		
        // The outer loop follows the index's column collection, so the output keeps index order.
        // An index column with no matching compare child is silently skipped.
        for (Column col : (Collection<Column>)idx.getElementsCollection()) {
			for (CompareObjectSelection comparedCol : children) {
				ModelIDObject modObj = comparedCol.getObject();
				if(modObj != null && modObj.equals(col)){
					// A column qualifies if it exists or was selected for creation, and is not
					// being dropped on the other side. For example, with index columns A and B,
					// where B is new and unselected, only A is written.
					if ((!comparedCol.canBeCreate() || comparedCol.isSelected()) && (!comparedCol.canBeDrop() || !comparedCol.getCorrespondentNode().isSelected())) {
						// if this column is relevant for the compare
						if(!allNull){
							restoredColumns.append(',');
							appendNewLine(restoredColumns, isFormatted, 1);
							restoredColumns.append(' ');
						}
						
						String columnName;
						// A selected column uses its chosen name; an unselected one uses the name
						// of its correspondent node's object.
						if(comparedCol.isSelected()){
							columnName = comparedCol.getChoosedPropertyValue(PropertiesComparator.NAME);
						}else{
							columnName = comparedCol.getCorrespondentNode().getObject().getName();
						}
						quotedName = storageDesign.getFormatedName(columnName);
						
						appendStringWithSpace(restoredColumns, quotedName);
						if (withSortOrder) {
							appendStringWithSpace(restoredColumns, idx.getColumnSortOrder(comparedCol.getObject()));
						}
						allNull = false;
					} 
					// The search stops after the first matching child, whether or not that column
					// qualified.
					break;
				}
			}
			
		}
        return restoredColumns;
	}
	
	
	
	
	private void appendError(StringBuffer toAppendBuffer, boolean isFormatted, String errorMessage){
		// The message becomes a SQL comment line prefixed with "--  ERROR: ", surrounded by
		// newlines, so the script stays runnable. The error counter is incremented.
		appendNewLine(toAppendBuffer, isFormatted, 0);
		appendStringWithSpace(toAppendBuffer, "--  ERROR: ");
		appendString(toAppendBuffer, errorMessage);
		appendNewLine(toAppendBuffer, isFormatted, 0);
		CDDLFileMaker.incrementErrors();
	}
	
	protected CSSBIndexOraclev10g getCSSBIndex() {
		// The builder receives the storage design current at its first use; later doAppend calls
		// do not pass it again.
		if (cssbIndex == null) {
			cssbIndex = new CSSBIndexOraclev10g();
			cssbIndex.setStorageDesign(storageDesign);
		}
		return cssbIndex;
	}
}
