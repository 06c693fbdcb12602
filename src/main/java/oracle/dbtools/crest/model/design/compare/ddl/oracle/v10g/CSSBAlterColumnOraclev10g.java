/*
 * Writes Oracle 10g ALTER TABLE DDL for one column that differs between two compared models.
 * doAppend stores the column and its table in fields, looks up the storage design for the table's
 * selected site, then chooses between the ADD path (the column can be created on the other side)
 * and the MODIFY path. The MODIFY path turns the user's selected property differences, collected
 * by getPropertiesMap, into rename, comment, modify and constraint statements, always taking
 * values from the source (left) side. doAppend must run first, because the helpers read
 * sourceColumn, sourceTable and the inherited storageDesign it sets. Each ALTER TABLE statement
 * built here also bumps the CDDLFileMaker alter-table counter.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.exports.ddl.DDLAdvancedGenerator;
import oracle.dbtools.crest.exports.ddl.oracle.SSBAutoIncrementColumnOracle;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.engineering.EngPropertiesComparator;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ColumnProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.ColumnProxyOraclev11g;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class CSSBAlterColumnOraclev10g extends AbstractCSSBOraclev10g {

	/**
	 * Column of the current selection; doAppend sets it, and appendModifyColumn uses its object ID
	 * to find the column proxy.
	 */
	private Column sourceColumn;

	/**
	 * Container table of sourceColumn; when it is null doAppend writes nothing.
	 */
	private Table sourceTable;

	public CSSBAlterColumnOraclev10g() {
		super();
	}

	/**
	 * Entry point for one compared column; buffer receives all generated DDL for it.
	 */
	protected void doAppend(StringBuffer buffer, Object selection, boolean formatSql) {
		CompareObjectSelection cos = (CompareObjectSelection) selection;
		// The correspondent node is the other side of the comparison. Its object is the target
		// column, and its table node supplies the table name used in the ALTER statements.
		CompareObjectSelection triggerSelection = cos.getCorrespondentNode();
		sourceColumn = (Column) cos.getObject();
		sourceTable = (Table) sourceColumn.getContainer();
		if (sourceTable != null) {
			// The cast assumes the storage design for the selected site is the 10g one; every
			// later proxy lookup in this class goes through it.
			storageDesign = (StorageDesignOraclev10g) sourceTable.getDesign()
					.getStorageDesign(sourceTable.getSelectedRDBMSSite(), sourceTable);
			// A column that can be created does not exist on the target side, so it is added
			// whole; otherwise only the selected differences are altered.
			if (cos.canBeCreate()) {
				appendAddColumn(buffer, cos, sourceColumn, sourceTable, formatSql);
			} else {
				appendModifyColumn(buffer, cos, triggerSelection, formatSql);
			}
		}
	}

	/**
	 * Lets a modify go ahead on every table where isBST is false. On a table where it is true, it
	 * returns false as soon as the difference map holds any key other than NAME, DATA_TYPE,
	 * COMPUTED and FORMULA_DESC. Example: {NAME, MANDATORY} counts nbDef = 1 against size 2, so it
	 * returns false and appendModifyColumn writes nothing at all. {NAME, DATA_TYPE} counts 2
	 * against 2 and passes. The count works because map keys are unique.
	 */
	public static boolean isNotSkipColumnFromObjectTable(TableProxy sourceTable, Map properties) {
		boolean ret = true;
		Table table = (Table) sourceTable.getObject();
		if (table.isBST()) {
			int nbDef = 0;
			// Check for Column
			if (properties.containsKey(PropertiesComparator.NAME)) {
				nbDef++;
			}
			// check for datatype
			if (properties.containsKey(PropertiesComparator.DATA_TYPE)) {
				nbDef++;
			}
			if (properties.containsKey(PropertiesComparator.COMPUTED)) {
				nbDef++;
			}
			if (properties.containsKey(PropertiesComparator.FORMULA_DESC)) {
				nbDef++;
			}
			if (properties.size() > nbDef) {
				ret = false;
			}
		}
		return ret;
	}

	private void appendModifyColumn(StringBuffer buffer, CompareObjectSelection cos,
			CompareObjectSelection triggerSelection, boolean formatSql) {
		// A missing table proxy or an empty difference map means no statements, not even the
		// constraint step at the end.
		TableProxyOraclev10g sourceTableProxy = (TableProxyOraclev10g) storageDesign.getTableProxySet()
				.getProxy(sourceTable.getObjectID());
		Map properties = getPropertiesMap(cos);

		if (sourceTableProxy != null && !properties.isEmpty()
				&& isNotSkipColumnFromObjectTable(sourceTableProxy, properties)) {

			// Get SourceTable
			Table sourceTable = (Table) sourceTableProxy.getObject();

			// Get Destination TableName
			String containerLongName = getTableName(triggerSelection);
			StringBuffer addColComment = new StringBuffer();
			ColumnProxyOraclev10g sourceProxy = (ColumnProxyOraclev10g) sourceTableProxy
					.getColumnProxy(sourceColumn.getObjectID());
			Column sourceCol = sourceProxy.getColumn();
			Column trgCol = (Column) triggerSelection.getObject();

			// set the name
			if (properties.containsKey(PropertiesComparator.NAME)) {
				// On tables where isBST is true a NAME difference is tolerated by the skip check
				// but produces no rename.
				if (!sourceTable.isBST()) {
					appendBeforeAlterScript(buffer, formatSql, (ContainerObject) sourceTableProxy.getObject());
					// The new name is the source (left) value of NAME; appendRenameColumn takes
					// the old name from the target column.
					appendRenameColumn(buffer, (String) properties.get(PropertiesComparator.NAME), triggerSelection,
							formatSql);
				}
			}

			// set the COMMENT on Column
			if (properties.containsKey(PropertiesComparator.COMMENT_IN_RDBMS)) {

				// A COMMENT_IN_RDBMS difference produces output only when the settings enable
				// RDBMS comments.
				if (sourceProxy.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
					appendCommentOnColumn(buffer, sourceTableProxy, sourceProxy, formatSql);
				}
			}
			boolean addModify = false;
			// For a virtual column, a formula or computed change is written as a MODIFY that
			// carries the virtual definition instead of datatype and default.
			if (sourceProxy.isVirtual()
					&& (properties.containsKey(PropertiesComparator.FORMULA_DESC) || properties.containsKey(PropertiesComparator.COMPUTED))) {
				addModify = true;
			}
			// set the Datatype Name
			if (addModify || (properties.containsKey(PropertiesComparator.DATA_TYPE) && !sourceTable.isBST())
					|| properties.containsKey(PropertiesComparator.MANDATORY)
					|| properties.containsKey(PropertiesComparator.NNC_NAME)
					|| properties.containsKey(PropertiesComparator.DEFAULT_VALUE)) {
				appendBeforeAlterScript(buffer, formatSql, (ContainerObject) sourceTableProxy.getObject());
				// not null constraint name changed while both columns stay mandatory
				if (properties.get(PropertiesComparator.NNC_NAME) != null
						&& !properties.containsKey(PropertiesComparator.MANDATORY) && sourceCol.isMandatory()
						&& trgCol.isMandatory()) {
					String constraintName = trgCol.getNotNullConstraintName();
					// Without a named constraint on the target, the column is first made nullable
					// with MODIFY ( col NULL ). Primary key columns are left out of this step.
					if (constraintName == null || "".equals(constraintName)) {
						if (!trgCol.isPKElement()) {
							appendStringWithSpace(addColComment, "ALTER");
							appendStringWithSpace(addColComment, "TABLE");
							appendStringWithSpace(addColComment, containerLongName);
							// constName is the statement text built so far plus MODIFY and the
							// column name; it is passed to appendToBuffer alongside the buffer.
							String constName = addColComment.toString() + "MODIFY" + ' '
									+ storageDesign.getFormatedName(sourceProxy.getName());
							appendNewLine(addColComment, formatSql, 1);
							appendStringWithSpace(addColComment, "MODIFY");
							appendStringWithSpace(addColComment, '(');
							appendStringWithSpace(addColComment, storageDesign.getFormatedName(sourceProxy.getName()));
							appendStringWithSpace(addColComment, "NULL");
							appendStringWithSpace(addColComment, ')');
							appendToBuffer(buffer, addColComment, constName);
							appendNewLine(addColComment, formatSql, 0);
							appendLineFinisher(addColComment, formatSql);
							appendNewLine(addColComment, formatSql, 0);
							appendToBuffer(buffer, addColComment, constName);
							CDDLFileMaker.incrementAlterTable();
						}
					} else {
						// With a named target constraint, it is dropped by that name instead of
						// toggling nullability.
						appendStringWithSpace(addColComment, "ALTER");
						appendStringWithSpace(addColComment, "TABLE");
						appendStringWithSpace(addColComment, containerLongName);
						String constName = addColComment.toString() + "DROP" + ' ' + "CONSTRAINT" + ' '
								+ storageDesign.getFormatedName(constraintName);
						appendNewLine(addColComment, formatSql, 1);
						appendStringWithSpace(addColComment, "DROP");
						appendStringWithSpace(addColComment, "CONSTRAINT");
						appendStringWithSpace(addColComment, storageDesign.getFormatedName(constraintName));
						appendToBuffer(buffer, addColComment, constName);
						appendNewLine(addColComment, formatSql, 0);
						appendLineFinisher(addColComment, formatSql);
						appendNewLine(addColComment, formatSql, 0);
						appendToBuffer(buffer, addColComment, constName);
						CDDLFileMaker.incrementAlterTable();
					}
				}
				appendStringWithSpace(addColComment, "ALTER");
				appendStringWithSpace(addColComment, "TABLE");
				appendStringWithSpace(addColComment, containerLongName);
				String constName = addColComment.toString() + "MODIFY" + ' '
						+ storageDesign.getFormatedName(sourceProxy.getName());
				appendNewLine(addColComment, formatSql, 1);
				appendStringWithSpace(addColComment, "MODIFY");
				appendStringWithSpace(addColComment, '(');
				appendStringWithSpace(addColComment, storageDesign.getFormatedName(sourceProxy.getName()));
				// appendVirtualColumnDefinition has an empty body in this class, so here the
				// MODIFY carries only the column name for this case.
				if (addModify) {
					appendVirtualColumnDefinition(addColComment, sourceTableProxy, (ColumnProxyOraclev11g) sourceProxy,
							formatSql);
				} else {
					// The datatype clause is the left value of DATA_TYPE as captured by
					// getPropertiesMap, written verbatim.
					if (properties.get(PropertiesComparator.DATA_TYPE) != null && !sourceTable.isBST()) {
						appendStringWithSpace(addColComment, properties.get(PropertiesComparator.DATA_TYPE));
					}
					// set the DEFAULT Value
					if (properties.get(PropertiesComparator.DEFAULT_VALUE) != null) {
						// The map value only signals that the default changed; the clause itself
						// is rebuilt from the source proxy.
						appendWithDefaultDefinition(addColComment, sourceProxy);
					}
				}
				// set the Mandatory or Not Null
				if (properties.get(PropertiesComparator.MANDATORY) != null) {
					// source does not allow nulls: add not null definition
					if (!sourceCol.getNullsAllowed()) {
						appendNotNullDefinition(addColComment, sourceProxy, formatSql);
					} else {
						appendStringWithSpace(addColComment, properties.get(PropertiesComparator.MANDATORY));
					}
				} else if (properties.get(PropertiesComparator.NNC_NAME) != null) {
					// check if source is mandatory then we add constraint
					if (sourceCol.isMandatory()) {
						appendNotNullDefinition(addColComment, sourceProxy, formatSql);
					} else {
						appendStringWithSpace(addColComment, "NULL");
					}
				}
				appendStringWithSpace(addColComment, ')');
				appendToBuffer(buffer, addColComment, constName);
				appendNewLine(addColComment, formatSql, 0);
				appendLineFinisher(addColComment, formatSql);
				appendNewLine(addColComment, formatSql, 0);
				appendToBuffer(buffer, addColComment, constName);
				CDDLFileMaker.incrementAlterTable();
			}
			// Constraint changes are handled after the other statements, whether or not those
			// statements were written.
			appendColumnConstraint(buffer, sourceCol, trgCol, containerLongName, sourceProxy, cos, formatSql);
		}
	}

	/**
	 * The comment text comes from the proxy when its RDBMS comment was changed there, otherwise
	 * from the column. Blank or whitespace-only text writes nothing, so clearing a comment
	 * produces no statement. Single quotes are escaped before the text is wrapped in quotes, and
	 * the column is named as table long name, a dot, then the column name, both formatted.
	 */
	private void appendCommentOnColumn(StringBuffer buffer, TableProxyOracle tableProxy, ColumnProxyOracle columnProxy,
			boolean formatSql) {
		String comment;
		if (columnProxy.isCommentInRDBMSChanged()) {
			comment = columnProxy.getCommentInRDBMS();
		} else {
			comment = columnProxy.getColumn().getCommentInRDBMS();
		}
		if (comment.trim().length() > 0) {
			appendNewLine(buffer, formatSql, 0);
			appendStringWithSpace(buffer, "COMMENT ON");
			appendStringWithSpace(buffer, "COLUMN");
			String columnName = storageDesign.getFormatedName(tableProxy.getLongNameDDL()) + '.'
					+ storageDesign.getFormatedName(columnProxy.getName());
			appendStringWithSpace(buffer, columnName);
			appendStringWithSpace(buffer, "IS");
			appendString(buffer, '\'');
			comment = replaceSingleQuote(comment);
			appendString(buffer, comment);
			appendString(buffer, '\'');
			appendNewLine(buffer, formatSql, 0);
			appendLineFinisher(buffer, formatSql);
			appendNewLine(buffer, formatSql, 0);
		}
	}

	/**
	 * Runs only when the selection allows column constraints and the source column generates them
	 * in DDL. Any named constraint on the target is dropped first, then one ALTER TABLE ... ADD
	 * statement carries the source column's constraints.
	 */
	private void appendColumnConstraint(StringBuffer buffer, Column sourceCol, Column trgCol, String containerLongName,
			ColumnProxyOracle sourceProxy, CompareObjectSelection comparator, boolean formatSql) {
		if (CSSBCreateRenameTableOraclev10g.isApplyColumnConstraint(comparator)) {
			if (sourceCol.isGenerateConstraintInDDL()) {
				// An empty target constraint name means there is nothing to drop.
				if (!"".equals(trgCol.getConstraintName())) {
					String cons = storageDesign.getFormatedName(trgCol.getConstraintName());
					StringBuffer alterDrop = new StringBuffer();
					appendStringWithSpace(alterDrop, "ALTER TABLE " + containerLongName + " DROP CONSTRAINT " + cons);
					appendToBuffer(buffer, alterDrop, alterDrop.toString());
					appendLineFinisher(alterDrop, formatSql);
					appendToBuffer(buffer, alterDrop, alterDrop.toString());
					appendNewLine(buffer, formatSql, 0);
					CDDLFileMaker.incrementAlterTable();
				}
				StringBuffer addColComment = new StringBuffer();
				appendStringWithSpace(addColComment, "ALTER");
				appendStringWithSpace(addColComment, "TABLE");
				appendStringWithSpace(addColComment, containerLongName);
				appendNewLine(addColComment, formatSql, 1);
				appendStringWithSpace(addColComment, "ADD ");
				// The length is recorded after "ADD " so that no growth means
				// appendColumnConstraints wrote nothing, and the half-built statement is then
				// dropped.
				int currentLength = addColComment.length();
				CSSBCreateRenameTableOraclev10g.appendColumnConstraints(addColComment, sourceCol, sourceProxy,
						formatSql, comparator);
				if (currentLength < addColComment.length()) {
					appendToBuffer(buffer, addColComment, addColComment.toString());
					appendLineFinisher(addColComment, formatSql);
					appendToBuffer(buffer, addColComment, addColComment.toString());
					appendNewLine(buffer, formatSql, 0);
					CDDLFileMaker.incrementAlterTable();
				}
			}
		}
	}

	/**
	 * Hook for virtual column definitions; it does nothing in this class.
	 */
	protected void appendVirtualColumnDefinition(StringBuffer buffer, TableProxyOraclev10g sourceTableProxy,
			ColumnProxyOraclev11g sourceProxy, boolean formatSql) {
	}

	/**
	 * Keeps only the selected property holders whose names are listed below and stores their left
	 * (source) value, so unlisted properties never reach isNotSkipColumnFromObjectTable. A
	 * repeated name overwrites the earlier entry. The TreeMap orders keys by name.
	 */
	private Map getPropertiesMap(CompareObjectSelection cos) {
		Map result = new TreeMap();
		PropertiesComparator pc = cos.getPropertiesComparator();
		List properties = pc.getPropertiesList();
		for (Iterator pIt = properties.iterator(); pIt.hasNext();) {
			EngPropertyHolder eph = (EngPropertyHolder) pIt.next();
			if (eph.isSelected()) {
				if (eph.getName().equals(PropertiesComparator.NAME)) {
					result.put(PropertiesComparator.NAME, eph.getLeftValue());
				} else if (eph.getName().equals(PropertiesComparator.DATA_TYPE)) {
					result.put(PropertiesComparator.DATA_TYPE, eph.getLeftValue());
				} else if (eph.getName().equals(PropertiesComparator.MANDATORY)) {
					// parseBoolean yields true only for "true" in any case. Any other left value,
					// including null, maps to "NULL" rather than "NOT NULL".
					if (!Boolean.parseBoolean(eph.getLeftValue())) {
						result.put(PropertiesComparator.MANDATORY, "NULL");
					} else {
						result.put(PropertiesComparator.MANDATORY, "NOT NULL");
					}
				} else if (eph.getName().equals(PropertiesComparator.NNC_NAME)) {
					result.put(PropertiesComparator.NNC_NAME, eph.getLeftValue());
				} else if (eph.getName().equals(PropertiesComparator.DEFAULT_VALUE)) {
					String defaultValue = eph.getLeftValue();
					// A blank default, such as "  ", is stored as "NULL" so the MODIFY resets the
					// default rather than writing an empty one.
					if ("".equals(defaultValue.trim())) {
						result.put(PropertiesComparator.DEFAULT_VALUE, "NULL");
					} else {
						result.put(PropertiesComparator.DEFAULT_VALUE, defaultValue);
					}
				} else if (eph.getName().equals(PropertiesComparator.COMMENT_IN_RDBMS)) {
					result.put(PropertiesComparator.COMMENT_IN_RDBMS, eph.getLeftValue());
				} else if (eph.getName().equals(EngPropertiesComparator.CHECK_CONSTRAINT_NAME)) {
					result.put(EngPropertiesComparator.CHECK_CONSTRAINT_NAME, eph.getLeftValue());
				} else if (eph.getName().equals(EngPropertiesComparator.CHECK_CONSTRAINT)) {
					result.put(EngPropertiesComparator.CHECK_CONSTRAINT, eph.getLeftValue());
				} else if (eph.getName().equals(EngPropertiesComparator.RANGE_CONSTRAINT)) {
					result.put(EngPropertiesComparator.RANGE_CONSTRAINT, eph.getLeftValue());
				} else if (eph.getName().equals(EngPropertiesComparator.LOV_CONSTRAINT)) {
					result.put(EngPropertiesComparator.LOV_CONSTRAINT, eph.getLeftValue());
				} else if (eph.getName().equals(PropertiesComparator.COMPUTED)) {
					result.put(PropertiesComparator.COMPUTED, eph.getLeftValue());
				} else if (eph.getName().equals(PropertiesComparator.FORMULA_DESC)) {
					result.put(PropertiesComparator.FORMULA_DESC, eph.getLeftValue());
				}
			}
		}
		return result;
	}

	/**
	 * Builds ALTER TABLE t RENAME COLUMN old TO new. The old name comes from the target column
	 * object and both names pass through storageDesign formatting.
	 */
	private void appendRenameColumn(StringBuffer buffer, String newName, CompareObjectSelection triggerSelection,
			boolean formatSql) {
		StringBuffer addColComment = new StringBuffer();
		appendStringWithSpace(addColComment, "ALTER");
		appendStringWithSpace(addColComment, "TABLE");
		appendStringWithSpace(addColComment, getTableName(triggerSelection));
		appendNewLine(addColComment, formatSql, 1);
		appendStringWithSpace(addColComment, "RENAME");
		appendStringWithSpace(addColComment, "COLUMN");
		appendStringWithSpace(addColComment, storageDesign.getFormatedName(triggerSelection.getObject().getName()));
		appendStringWithSpace(addColComment, "TO");
		appendStringWithSpace(addColComment, storageDesign.getFormatedName(newName));
		appendToBuffer(buffer, addColComment, addColComment.toString());
		appendLineFinisher(addColComment, formatSql);
		appendToBuffer(buffer, addColComment, addColComment.toString());
		appendNewLine(buffer, formatSql, 0);
		CDDLFileMaker.incrementAlterTable();
	}

	/**
	 * Writes, in order: any auto-increment sequence, the before-alter header, the ALTER TABLE ...
	 * ADD ( ... ) statement with type-specific storage clauses, the after-alter script, the
	 * optional column comment, and finally the sequence and trigger for auto-increment columns.
	 */
	private void appendAddColumn(StringBuffer buffer, CompareObjectSelection selection, Column column, Table table,
			boolean formatSql) {
		TableProxyOraclev10g tableProxy = (TableProxyOraclev10g) storageDesign.getTableProxySet()
				.getProxy(table.getObjectID());
		if (tableProxy != null) {
			ColumnProxyOraclev10g sourceProxy = (ColumnProxyOraclev10g) tableProxy
					.getColumnProxy(column.getObjectID());
			if (column.isAutoIncrementColumn()) {
				appendAutoIncrementSequence(buffer, column, formatSql);
			}
			// 1st add header.
			appendBeforeAlterScript(buffer, formatSql, table);

			// Get Destination TableName

			StringBuffer addColComment = new StringBuffer();
			appendStringWithSpace(addColComment, "ALTER");
			appendStringWithSpace(addColComment, "TABLE");

			appendStringWithSpace(addColComment, getTableName(selection));

			appendStringWithSpace(addColComment, "ADD");
			// constName is the statement text up to ADD plus the formatted column name; it is
			// passed to appendToBuffer with the statement.
			String constName = addColComment.toString() + storageDesign.getFormatedName(sourceProxy.getName());
			appendNewLine(addColComment, formatSql, 1);
			appendStringWithSpace(addColComment, '(');
			appendNewLine(addColComment, formatSql, 1);
			appendSpace(addColComment);
			appendStringWithSpace(addColComment, storageDesign.getFormatedName(sourceProxy.getName()));
			String originalDatatypeName = "";
			Datatype dt = column.getDataType();
			// get datatype string
			if (dt instanceof StructuredType || dt instanceof CollectionType) {
				RelationalObjectProxy proxy = storageDesign.getProxy(dt);
				if (proxy != null) {
					originalDatatypeName = storageDesign.getFormatedName(proxy.getLongNameDDL());
					if (column.isReference() && dt instanceof StructuredType) {
						originalDatatypeName = "REF " + originalDatatypeName;
					}
				}
			}
			String type = "Oracle Database 10g";
			if (originalDatatypeName.equals("")) {
				originalDatatypeName = column.getDatatypeString(type);
				// Only a bare type name gets the default size spelled out when the settings ask
				// for it: "CHAR" becomes "CHAR (1)" and "UROWID" becomes "UROWID (4000)". A name
				// that already carries a size does not match.
				if ((originalDatatypeName.equals("CHAR") || originalDatatypeName.equals("NCHAR"))
						&& storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					originalDatatypeName += " (1)";
				} else if (originalDatatypeName.equals("UROWID")
						&& storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					originalDatatypeName += " (4000)";
				}
			}
			appendDatatype(addColComment, originalDatatypeName, sourceProxy, formatSql);
			// tableProxy is already known to be non-null here, so options, inline REF and column
			// constraints are always appended.
			if (tableProxy != null) {
				appendColumnOptions(addColComment, tableProxy, column, sourceProxy, formatSql);
				appendInlineRefConstraint(addColComment, column, sourceProxy, formatSql);
				CSSBCreateTableOraclev10g.appendColumnConstraints(addColComment, column, sourceProxy, true, formatSql);
			}
			appendNewLine(addColComment, formatSql, 1);
			appendStringWithSpace(addColComment, ')');
			// XMLTYPE is recognised by the datatype's string form. VARRAY and nested table
			// collections get their own storage clauses, and object types get the substitutable
			// column clause.
			if (dt.toString().equals("XMLTYPE")) {
				// addXMLType Column Props
				appendXMLTypeColumnProps(addColComment, sourceProxy, formatSql);
			} else if (dt instanceof CollectionType) {
				// if varray
				CollectionType collType = (CollectionType) dt;
				if (collType.isArrayType()) {
					appendVarrayColumnProp(addColComment, sourceProxy, formatSql);
				} else {
					// nested table
					appendNestedTableColumnProp(addColComment, sourceProxy, formatSql);
				}
			} else if (dt instanceof StructuredType) {
				appendSubstitutableColumnClause(addColComment, sourceProxy, formatSql, true);
			}
			appendToBuffer(buffer, addColComment, constName);
			appendNewLine(addColComment, formatSql, 0);
			appendLineFinisher(addColComment, formatSql);
			appendNewLine(addColComment, formatSql, 0);
			appendToBuffer(buffer, addColComment, constName);
			CDDLFileMaker.incrementAlterTable();
			appendAfterAlterScript(buffer, formatSql, table);
			if (sourceProxy.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
				appendCommentOnColumn(buffer, tableProxy, sourceProxy, formatSql);
			}
			if (column.isAutoIncrementColumn()) {
				// DDLFileMaker's generator is swapped for CDDLFileMaker's while the sequence and
				// trigger are generated, and the finally block puts the saved one back even if
				// generation throws.
				DDLAdvancedGenerator savedGenerator = DDLFileMaker.getddlAdvancedGenenerator();
				try {
					// set CDDLFileMaker generator in DDLFileMaker
					DDLFileMaker.setddlAdvancedGenenerator(CDDLFileMaker.getddlAdvancedGenenerator());
					// generate ssb compatible sequence, insert triggers
					ssbAutoIncCol = new SSBAutoIncrementColumnOracle(storageDesign);
					ssbAutoIncCol.appendAutoIncrementSequenceAndTrigger(buffer, column, formatSql);
				} finally {
					// restore generator
					DDLFileMaker.setddlAdvancedGenenerator(savedGenerator);
				}
			}
		}
	}

	/**
	 * Accepts a selection only when its compared object is a Column; a selection that is not a
	 * CompareObjectSelection fails the cast.
	 */
	public boolean canHandle(Object selection) {
		boolean ret = false;
		CompareObjectSelection cos = (CompareObjectSelection) selection;
		Object object = cos.getObject();
		if (object instanceof Column) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Takes the schema and name chosen on the table node of the given selection, and returns an
	 * empty string when there is no table node. Example: schema HR and name EMP with
	 * include-schema on give formatted HR, a dot, then formatted EMP. An empty schema or the
	 * setting off gives the formatted name alone.
	 */
	public String getTableName(CompareObjectSelection triggerSelection) {
		String result = "";
		CompareObjectSelection tableSelection = triggerSelection.getTableNode();
		if (tableSelection != null) {
			String schema = tableSelection.getChoosedPropertyValue(PropertiesComparator.SCHEMA);
			if (!"".equals(schema) && storageDesign.getAppView().getSettings().isIncludeSchemaInDDL()) {
				result += storageDesign.getFormatedName(schema) + '.'
						+ storageDesign.getFormatedName(
								tableSelection.getChoosedPropertyValue(PropertiesComparator.NAME));
			} else {
				result += storageDesign.getFormatedName(tableSelection.getChoosedPropertyValue(PropertiesComparator.NAME));
			}
		}
		return result;
	}

}
