package oracle.dbtools.crest.exports.ddl.db2.v70;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.exports.ddl.oracle.SSBArcFK_CheckConstr;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.DesignObjectPlaceHolder;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.db2.AUXTableDB2;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.ColumnIdentityDB2;
import oracle.dbtools.crest.model.design.storage.db2.ColumnProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.model.design.storage.db2.DistinctTypeDB2;
import oracle.dbtools.crest.model.design.storage.db2.InstanceDescriptorColumnDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.model.design.storage.db2.v70.ColumnProxyDB2v70;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * This class generates an SQL script (DDL) for a Table according to the DB2
 * Storage Design for the Table. After declaring the table, the Check and
 * Foreign Key Constraints and the indexes are declared.
 */
public class SSBTableDB2v70 extends AbstractSSBDB2 {

	// generates the index statements for the table
	private SSBIndexDB2v70 ssbIndex = new SSBIndexDB2v70();
	/**
	 * Set at the start of every doAppend and read by almost every helper, so no helper may run
	 * before doAppend has assigned it for the current object.
	 */
	private AbstractStorageDesignDB2 storageDesign;
	private SSBArcFK_CheckConstr arcConstrHandler;

	/**
	 * This returns true if the object can be handled by this ScriptBuilder;
	 * otherwise, it returns false. A Table can be handled if it is marked to
	 * be generated; a TableProxy can always be handled.
	 *
	 * @return boolean. True if the ScriptBuilder can handle an object of this
	 *         type; otherwise, false.
	 * @param object
	 *            java.lang.Object - the object to be tested.
	 */
	@Override
	public boolean canHandle(Object object) {
		// A Table is accepted only when it is marked to be generated. A TableProxy is accepted
		// regardless, and doAppend then decides what to emit.
		if ((object instanceof Table) && ((Table) object).isMarkedGenerate()) {
			return true;
		} else if (object instanceof TableProxy) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Appends the DDL for a Table or TableProxy. For proxies not marked to be
	 * generated only the indexes are appended.
	 *
	 * @return void
	 * @param buffer
	 *            java.lang.StringBuffer
	 * @param object
	 *            java.lang.Object, formatted - boolean.
	 */
	@Override
	protected void doAppend(StringBuffer buffer, Object object,
			boolean formatted) {

		// this is the original Table
		Table table = null;
		TableProxyDB2 tableProxy = null;

		if (object == null)
			return;

		if (object instanceof Table) {
			table = (Table) object;
			this.storageDesign = (AbstractStorageDesignDB2) getStorageDesign(table);
			// The proxy is looked up by the table's object ID in the storage design's proxy set.
			tableProxy = (TableProxyDB2) this.storageDesign.getTableProxySet()
					.getProxy(table.getObjectID());
		} else if (object instanceof TableProxyDB2) {
			tableProxy = (TableProxyDB2) object;
			table = (Table) tableProxy.getObject();
			this.storageDesign = (AbstractStorageDesignDB2) getStorageDesign(tableProxy);
		}

		// (!isMarkedGenerate)
		if ((tableProxy != null) && (!tableProxy.isMarkedGenerate())) {
			appendIndexes(buffer, tableProxy, formatted);
			return;
		}

		// generate the table
		if ((table != null) && (table.getElementsCollection().size() > 0)) {

			if (tableProxy != null) {
				// SET CURRENT RULES is written before CREATE TABLE. It is 'DB2' when an AUX table
				// in the storage design refers to this table, otherwise 'STD'.
				appendSetCurrentRules(buffer, tableProxy, formatted);
			}

			// The proxy comment takes precedence only when it was changed; otherwise the table's
			// own comment is used.
			if ((tableProxy != null) && tableProxy.isCommentChanged()) {
				appendComment(buffer, tableProxy);
			} else {
				appendComment(buffer, table);
			}

			// check max lengthof the name
			// if the length exceeds allowed max then flag it in comments
			if ((tableProxy != null)
					&& (tableProxy.getName().length() > tableProxy
							.getMaxNameLength())) {
				appendNewLine(buffer, formatted, 0);
				appendStringWithSpace(buffer,
						"--  ERROR: Table name length exceeds maximum allowed length("
								+ tableProxy.getMaxNameLength() + ")");
				appendNewLine(buffer, formatted, 0);
				DDLFileMaker.incrementErrors();
			}

			// The before-create script precedes CREATE TABLE. The after-create script follows the
			// statement terminator.
			this.appendBeforeCreateScript(buffer, formatted, table);

			// This is where we actually start the generation of
			// a CREATE TABLE statement
			appendCreate(buffer);

			if (tableProxy == null) {
				appendStringWithSpace(buffer, "TABLE");
				appendStringWithSpace(buffer, this.storageDesign
						.getFormatedName(table.getLongNameDDL()));
				appendElementList(buffer, table, null, formatted);
			} else {
				appendStringWithSpace(buffer, "TABLE");
				appendStringWithSpace(buffer, this.storageDesign
						.getFormatedName(tableProxy.getLongNameDDL()));
				appendElementList(buffer, table, tableProxy, formatted);
				appendInDb(buffer, tableProxy, formatted);
				appendEditProc(buffer, tableProxy, formatted);
				appendValidProc(buffer, tableProxy, formatted);
				appendAudit(buffer, tableProxy, formatted);
				appendObid(buffer, tableProxy, formatted);
				appendDataCapture(buffer, tableProxy, formatted);
				appendWithRestrict(buffer, tableProxy, formatted);
				appendCcid(buffer, tableProxy, formatted);
			}

			appendNewLine(buffer, formatted, 0);

			appendLineFinisher(buffer, formatted);
			DDLFileMaker.incrementCreateTable();

			this.appendAfterCreateScript(buffer, formatted, table);

			if (tableProxy != null) {
				appendLabelOn(buffer, tableProxy, formatted);

				// now for each column
				// 1. LABEL ON COLUMN <column name> IS <label>
				ColumnProxy[] columnProxies = tableProxy.getColumnProxies();
				for (int i = 0; i < columnProxies.length; i++) {
					ColumnProxyDB2v70 columnProxy = (ColumnProxyDB2v70) columnProxies[i];
					appendLabelOnColumn(buffer, columnProxy, formatted);
				}
			}

			// The check constraint ALTER statements come after the CREATE TABLE terminator,
			// because they need the table to exist.
			appendColumnCheckConstraints(buffer, tableProxy, formatted);
			appendTableCheckConstraints(buffer, tableProxy, formatted);

			// The methods appendExistenceDependencyConstraints and
			// appendOptionalFKCheckConstraints are defined in AbstractSSBDB2.
			// Both of them use "ALTER TABLE ADD ..." statements
			// to define the foreign key constraints.
			appendExistenceDependencyConstraints(buffer, tableProxy, formatted,
					this, String.valueOf(DB2_UDB_STATEMENT_TERMINATION_CHAR),
					18); // adds "ALTER TABLE ADD" for FKs
			appendOptionalFKCheckConstraints(buffer, tableProxy, formatted,
					this, String.valueOf(';'), 30);

			if (getArcConstrHandler() != null) {
				getArcConstrHandler().appendArcConstraints(buffer, tableProxy,
						formatted);
			}

			// COMMENT ON statements are written only when the design settings ask for comments in
			// the RDBMS.
			if (table.getDesign().getAppView().getSettings()
					.isGenerateCommentsInRDBMS()) {
				appendTableCommentOn(buffer, table, tableProxy, formatted);
			}

			// Indexes are written last, after the table, labels, constraints and comments.
			if (tableProxy != null) {
				appendIndexes(buffer, tableProxy, formatted);
			}
		} else {
			if (table != null) {
				appendNewLine(buffer, formatted, 0);
				buffer.append("-- Error - Table ");
				buffer.append(this.storageDesign.getFormatedName(table
						.getName()));
				buffer.append(" has no columns");
				appendNewLine(buffer, formatted, 0);
				DDLFileMaker.incrementErrors();
			}
		}
	}

	private void appendIndexes(StringBuffer buffer,
			TableProxyDB2 tableProxy, boolean formatted) {

		Iterator iterator = tableProxy.getIndexes().iterator();
		while (iterator.hasNext()) {

			Object child = iterator.next();

			// Children that the index builder does not accept are skipped without output.
			if (this.ssbIndex.canHandle(child)) {
				this.ssbIndex.doAppend(buffer, child, formatted);
			}
		}
		// Indexes for PK, UK and FK constraints follow the indexes the proxy declares itself.
		appendIndexesForConstraints(buffer, (Table) tableProxy.getObject(),
				tableProxy);
	}

	/**
	 * Appends: SET CURRENT RULES = 'STD|DB2'
	 * 
	 * @param buffer
	 * @param tableProxy
	 * @param formatted
	 */
	private void appendSetCurrentRules(StringBuffer buffer,
			TableProxyDB2 tableProxy, boolean formatted) {
		boolean usesAUX = hasAUXTables(tableProxy);

		appendStringWithSpace(buffer, "SET CURRENT RULES");
		appendStringWithSpace(buffer, '=');
		appendString(buffer, '\'');
		appendString(buffer, usesAUX ? "DB2" : "STD");
		appendStringWithSpace(buffer, '\'');
		appendLineFinisher(buffer, formatted);
	}

	/**
	 * This appends the list of Columns for the specified Table. The Table
	 * columns are enclosed in brackets and separated by commas.
	 *
	 * @param buffer
	 *            java.lang.StringBuffer, table - Table, formatted - boolean.
	 *            <ol>
	 *            <li>-- {list of columns}
	 *            <li>)
	 *            </ol>
	 */
	private void appendElementList(StringBuffer buffer, Table table,
			TableProxyDB2 tableProxy, boolean formatted) {
		List columns = table.getAllNestedElements();
		Column column = null;
		ColumnProxyDB2 columnProxy = null;

		Object[] instanceDescriptorColumns = null;

		if (tableProxy != null) {
			instanceDescriptorColumns = tableProxy.getInstDescriptorCols()
					.toArray();
		}

		appendNewLine(buffer, formatted, 1);

		// With no regular and no instance descriptor columns, only a "-- No columns" comment is
		// written and no brackets are opened.
		if ((columns.size() == 0)
				&& ((instanceDescriptorColumns == null) || (instanceDescriptorColumns.length == 0))) {
			appendNewLine(buffer, formatted, 1);
			appendStringWithSpace(buffer, "-- No columns");
			appendNewLine(buffer, formatted, 1);
		} else {
			for (int i = 0; i < columns.size(); i++) {
				// The first column opens the bracket and each later one is preceded by a comma.
				if (i == 0) {
					appendStringWithSpace(buffer, '(');
				} else {

					appendComma(buffer);
				}
				appendNewLine(buffer, formatted, 1);
				column = (Column) columns.get(i);
				if (tableProxy != null) {
					columnProxy = (ColumnProxyDB2) tableProxy
							.getColumnProxy(column.getObjectID());

					// flag a formatted name that exceeds the max length
					if (this.storageDesign.getFormatedName(
							columnProxy.getName()).length() > columnProxy
							.getMaxNameLength()) {
						appendNewLine(buffer, formatted, 0);
						appendStringWithSpace(
								buffer,
								"--  ERROR: Column name length exceeds maximum allowed length("
										+ columnProxy.getMaxNameLength() + ")");
						appendNewLine(buffer, formatted, 0);
						DDLFileMaker.incrementErrors();
					}

					// The proxy comment is used only when it was changed and is not empty.
					// Otherwise the column's own comment is used if it is not empty.
					if (columnProxy.isCommentChanged()
							&& (!"".equalsIgnoreCase(columnProxy.getComment()))) {
						appendComment(buffer, columnProxy);
					} else if (!"".equalsIgnoreCase(columnProxy.getObject()
							.getComment())) {
						appendComment(buffer, columnProxy.getObject());
					}

					appendColumnDefinition(buffer, columnProxy, formatted);
				}
			}

			// Instance Descriptor Columns.
			InstanceDescriptorColumnDB2 instCol = null;
			Object instColObject = null;
			for (int i = 0; (instanceDescriptorColumns != null)
					&& (i < instanceDescriptorColumns.length); i++) {
				instColObject = instanceDescriptorColumns[i];
				instCol = (InstanceDescriptorColumnDB2) instColObject;
				// Instance descriptor columns open the bracket only when there are no regular
				// columns; otherwise each is preceded by ", ".
				if ((columns.size() == 0) && (i == 0)) {
					appendString(buffer, '(');
				} else {
					buffer.append(", ");
				}
				appendNewLine(buffer, formatted, 1);
				appendStringWithSpace(buffer, this.storageDesign
						.getFormatedName(instCol.getName()));
				appendStringWithSpace(buffer, instCol.getDataType());
			}

			// we also need to append the PK as an inline constraint inside of
			// the CREATE TABLE statement
			appendPKDefinition(buffer, table, tableProxy, formatted);
			appendTableConstraintsDefinition(buffer, table, formatted);
			appendNewLine(buffer, formatted, 1);
			appendStringWithSpace(buffer, ')');
		}
	}

	/**
	 * This appends a column definition to the script.
	 * <ul>
	 * <li>COLUMN_NAME
	 * <li>DATA_TYPE
	 * <li>NOT NULL
	 * <li>WITH DEFAULT
	 * </ul>
	 *
	 * @param buffer
	 *            java.lang.StringBuffer, columnProxy - ColumnProxy, formatted -
	 *            boolean.
	 */
	protected void appendColumnDefinition(StringBuffer buffer,
			ColumnProxyDB2 columnProxy, boolean formatted) {

		String datatype;
		DistinctTypeDB2 distinctType;

		appendString(buffer, ' ');
		appendStringWithSpace(buffer, this.storageDesign
				.getFormatedName(columnProxy.getName()));

		// Try distinct Type first
		distinctType = columnProxy.getDistinctType();
		if (distinctType != null) {
			appendStringWithSpace(buffer, distinctType);
		} else {
			// OK, then maybe we have a normal datatype
			datatype = columnProxy.getDatatypeString();
			appendStringWithSpace(buffer, datatype);
			// An "unknown" datatype is still written into the definition, followed by an error
			// comment, and raises the error count.
			if (datatype.equalsIgnoreCase("unknown")) {
				appendNewLine(buffer, formatted, 0);
				appendStringWithSpace(buffer,
						"--  ERROR: Datatype UNKNOWN is not allowed");
				appendNewLine(buffer, formatted, 5);
				DDLFileMaker.incrementErrors();
			}
		}

		// append 'FOR BIT DATA' if it applies to type
		this.appendBitDataDefinition(buffer, columnProxy);
		this.appendNotNullDefinition(buffer, columnProxy);
		this.appendWithDefaultDefinition(buffer, columnProxy);

		this.appendIdentityDefinition(buffer, columnProxy, formatted);
		this.appendColumnConstraints(buffer, columnProxy.getColumn(),
				columnProxy);

		this.appendFieldProcDefinition(buffer, columnProxy);
	}

	/**
	 * This appends a Label in the form:
	 * 
	 * LABEL ON COLUMN column_name IS 'label'
	 * 
	 * @param buffer
	 *            java.lang.StringBuffer - the buffer
	 * @param columnProxy
	 *            ColumnProxyDB2 - the column proxy
	 * @param formatted
	 *            boolean - true if formatted
	 */
	protected void appendLabelOnColumn(StringBuffer buffer,
			ColumnProxyDB2 columnProxy, boolean formatted) {
		// An empty label writes no LABEL ON statement.
		if (!columnProxy.getLabel().equalsIgnoreCase("")) {
			appendStringWithSpace(buffer, "LABEL");
			appendStringWithSpace(buffer, "ON");
			appendStringWithSpace(buffer, "COLUMN");
			appendStringWithSpace(buffer, this.storageDesign
					.getFormatedName(columnProxy.getLongName()));
			appendStringWithSpace(buffer, "IS");
			// The label is placed between single quotes exactly as stored.
			appendStringWithSpace(buffer, '\'' + columnProxy.getLabel() + '\'');
			appendLineFinisher(buffer, formatted);
		}
	}

	/**
	 * This appends the 'FOR BIT DATA' definition.
	 *
	 * @param buffer
	 *            java.lang.StringBuffer, columnProxy, ColumnProxy
	 */
	protected void appendBitDataDefinition(StringBuffer buffer,
			ColumnProxyDB2 columnProxy) {
		String bitData = columnProxy.getBitData();

		if (!"".equalsIgnoreCase(bitData)) {
			this.appendStringWithSpace(buffer, "FOR");
			this.appendStringWithSpace(buffer, bitData);
			this.appendStringWithSpace(buffer, "DATA");
		}
	}

	/**
	 * This appends the NOT NULL definition.
	 *
	 * @param buffer
	 *            java.lang.StringBuffer, columnProxy - ColumnProxy
	 */
	protected void appendNotNullDefinition(StringBuffer buffer,
			ColumnProxyDB2 columnProxy) {
		// NOT NULL is always written for columns without nulls. NULL is written only when default
		// settings are included in the DDL.
		if (!columnProxy.getColumn().getNullsAllowed()) {
			this.appendStringWithSpace(buffer, "NOT NULL");
		} else if (this.storageDesign.getAppView().getSettings()
				.isIncludeDefaultSettingsInDDL()) {
			this.appendStringWithSpace(buffer, "NULL");
		}
	}

	/**
	 * This appends a 'WITH DEFAULT' definition to the appendable.
	 *
	 * @param buffer
	 *            java.lang.StringBuffer, columnProxy, ColumnProxy
	 */
	private void appendWithDefaultDefinition(StringBuffer buffer,
			ColumnProxyDB2 columnProxy) {
		String defaultValueConstant = columnProxy.getDefaultValueConstant();
		String defaultValue = "";
		boolean isOpenEedtor = columnProxy.getStorageDesign().isOpen();
		Column column = columnProxy.getColumn();
		boolean isColumnDefault = columnProxy.getDefault();

		// With the storage design not open, both the default flag and the default value come from
		// the logical column. When it is open they come from the proxy. The constant always comes
		// from the proxy.
		if (!isOpenEedtor) {
			defaultValue = column.getDefaultValue();
			isColumnDefault = column.getUsesDefaultValue();
		} else {
			defaultValue = columnProxy.getDefaultValue();
		}

		if (isColumnDefault) {
			this.appendStringWithSpace(buffer, "WITH");
			this.appendStringWithSpace(buffer, "DEFAULT");

			if (!"".equalsIgnoreCase(defaultValue)) {
				// For choice 1 the constant is written quoted according to the column type. For
				// choice 4 the constant is written as is. Any other choice writes the default
				// value itself, quoted.
				if (defaultValue.equalsIgnoreCase(ColumnProxyDB2
						.getDefaultValueChoices()[1])) {
					// For choice 1 with an empty constant, a bare WITH DEFAULT is left.
					if (!"".equalsIgnoreCase(defaultValueConstant)) {
						this.appendStringWithSpace(
								buffer,
								addQuotesToDefault(columnProxy.getColumn()
										.getDatatypeString("DB2/390 7"),
										defaultValueConstant));
					}
				} else if (defaultValue.equalsIgnoreCase(ColumnProxyDB2
						.getDefaultValueChoices()[4])) {
					this.appendStringWithSpace(buffer, defaultValueConstant);
				} else {
					this.appendStringWithSpace(
							buffer,
							addQuotesToDefault(columnProxy.getColumn()
									.getDatatypeString("DB2/390 7"),
									defaultValue));
				}
			}
		}
	}

	/**
	 * This appends a GENERATED AS IDENTITY definition.
	 *
	 * @param buffer
	 *            java.lang.StringBuffer, columnProxy, ColumnProxy
	 */
	protected void appendIdentityDefinition(StringBuffer buffer,
			ColumnProxyDB2 columnProxy, boolean formatted) {
		// Needs both the column marked as identity and identity use enabled on the proxy; without
		// an identity object nothing is written.
		if (columnProxy.getColumn().isIdentityColumn()
				&& (columnProxy.isUseIdentity())) {
			ColumnIdentityDB2 columnIdentity = columnProxy.getColumnIdentity();

			if (columnIdentity != null) {
				appendNewLine(buffer, formatted, 1);

				appendStringWithSpace(buffer, "GENERATED");

				appendStringWithSpace(buffer, columnIdentity.getGenerate());
				appendStringWithSpace(buffer, "AS");

				appendStringWithSpace(buffer, "IDENTITY");

				appendNewLine(buffer, formatted, 2);

				appendStringWithSpace(buffer, '(');

				appendNewLine(buffer, formatted, 2);

				appendStringWithSpace(buffer, "START");
				appendStringWithSpace(buffer, "WITH");
				appendStringWithSpace(buffer, columnIdentity.getStartWith());

				appendComma(buffer);

				appendNewLine(buffer, formatted, 2);

				appendStringWithSpace(buffer, "INCREMENT");
				appendStringWithSpace(buffer, "BY");
				appendStringWithSpace(buffer, columnIdentity.getIncrementBy());

				appendComma(buffer);

				appendNewLine(buffer, formatted, 2);

				// A cache size of 0 is written as NO CACHE.
				if (columnIdentity.getCache() == 0) {
					appendStringWithSpace(buffer, "NO");
					appendStringWithSpace(buffer, "CACHE");
				} else {
					appendStringWithSpace(buffer, "CACHE");
					appendStringWithSpace(buffer, columnIdentity.getCache());
				}

				appendComma(buffer);

				appendNewLine(buffer, formatted, 2);

				if (columnIdentity.isCycle()) {
					appendStringWithSpace(buffer, "CYCLE");
				} else {
					appendStringWithSpace(buffer, "NO");
					appendStringWithSpace(buffer, "CYCLE");
				}

				// A blank MAXVALUE produces NO MAXVALUE only when default settings are included;
				// otherwise the option is left out together with its comma.
				if (!"".equalsIgnoreCase(columnIdentity.getMaxValue().trim())) {
					appendComma(buffer);

					appendNewLine(buffer, formatted, 2);

					appendStringWithSpace(buffer, "MAXVALUE");
					appendStringWithSpace(buffer, columnIdentity.getMaxValue());
				} else if (this.storageDesign.getAppView().getSettings()
						.isIncludeDefaultSettingsInDDL()) {
					appendComma(buffer);
					appendNewLine(buffer, formatted, 2);
					appendStringWithSpace(buffer, "NO");
					appendStringWithSpace(buffer, "MAXVALUE");
				}

				// Same rule as MAXVALUE: a blank value writes NO MINVALUE only with default
				// settings.
				if (!"".equalsIgnoreCase(columnIdentity.getMinValue().trim())) {
					appendComma(buffer);

					appendNewLine(buffer, formatted, 2);

					appendStringWithSpace(buffer, "MINVALUE");
					appendStringWithSpace(buffer, columnIdentity.getMinValue());
				} else if (this.storageDesign.getAppView().getSettings()
						.isIncludeDefaultSettingsInDDL()) {
					appendComma(buffer);
					appendNewLine(buffer, formatted, 2);
					appendStringWithSpace(buffer, "NO");
					appendStringWithSpace(buffer, "MINVALUE");
				}

				appendNewLine(buffer, formatted, 2);

				appendStringWithSpace(buffer, ')');
			}
		}
	}

	/**
	 * This appends the FIELDPROC definition.
	 *
	 * @param buffer
	 *            java.lang.StringBuffer, columnProxy - ColumnProxy
	 */
	protected void appendFieldProcDefinition(StringBuffer buffer,
			ColumnProxyDB2 columnProxy) {
		// FIELDPROC is only generated when no default is set
		if (!columnProxy.getDefault()) {
			String program = columnProxy.getProgram();

			// A blank program, or the literal text NULL in any case, writes no FIELDPROC. The
			// constant follows the same rule.
			if ((program != null) && !"".equals(program.trim())
					&& !"NULL".equalsIgnoreCase(program.trim())) {
				appendStringWithSpace(buffer, "FIELDPROC");
				appendStringWithSpace(buffer, program);

				String constant = columnProxy.getConstant();

				if ((constant != null) && !"".equals(constant.trim())
						&& !"NULL".equalsIgnoreCase(constant.trim())) {
					appendStringWithSpace(buffer, '(');
					appendStringWithSpace(buffer, constant);
					appendStringWithSpace(buffer, ')');
				}
			}
		}
	}

	/**
	 * This appends the inline COLUMN CHECK CONSTRAINT statements to the SQL
	 *
	 * @param buffer
	 *            java.lang.StringBuffer, column - Column, columnProxy -
	 *            ColumnProxy.
	 */
	private void appendColumnConstraints(StringBuffer buffer, Column column,
			ColumnProxyDB2 columnProxy) {
		String constraintsText;

		if (!column.hasConstraintsDefined()) {
			return;
		}

		constraintsText = column.getConstraintsText(this.storageDesign
				.getFormatedName(columnProxy.getName()));

		// Columns whose constraint text is empty get no CHECK clause.
		if ("".equals(constraintsText)) {
			return;
		}

		String constraintName = column.getConstraintName();
		// inline constraints, so no "ALTER TABLE" statement here
		if (column.getDesign().getAppView().getSettings()
				.isGenerateInlineColumnCC()) {
			// A constraint name is written only when it is non-empty and at most 18 characters. A
			// longer name gives an unnamed CHECK and raises no error.
			if (!constraintName.equals("")
					&& (constraintName.length() <= 18)) {
				appendStringWithSpace(buffer, "CONSTRAINT");
				appendStringWithSpace(buffer,
						this.storageDesign.getFormatedName(constraintName));
			}
			appendStringWithSpace(buffer, "CHECK");
			appendStringWithSpace(buffer, '(');
			appendStringWithSpace(buffer, constraintsText);
			appendStringWithSpace(buffer, ')');
		}
	}

	/**
	 * This appends the inline primary key and unique constraint definitions
	 * to the script.
	 *
	 * @param buffer
	 *            java.lang.StringBuffer, table - Table.
	 * @return void
	 */
	private void appendPKDefinition(StringBuffer buffer, Table table,
			TableProxyDB2 tableProxy, boolean formatted) {
		KeyObject keyObject;
		Index index;

		// Declaring the PK inline
		keyObject = table.getPK();
		if ((keyObject != null) && keyObject.isMarkedGenerate()) {
			Column[] columns = (Column[]) keyObject.getElements();
			if (columns.length > 0) {
				// some constraint alreay exists so we add this
				appendComma(buffer);
				appendNewLine(buffer, formatted, 1);
				// The CONSTRAINT ... PRIMARY KEY text is written only when a proxy is present.
				if (tableProxy != null) {
					appendString(buffer, ' ');
					appendStringWithSpace(buffer, "CONSTRAINT");

					appendStringWithSpace(buffer, this.storageDesign
							.getFormatedName(keyObject.getName()));

					appendStringWithSpace(buffer, "PRIMARY KEY");
					appendNewLine(buffer, formatted, 1);
					appendString(buffer, '(');
					for (int i = 0; i < columns.length; i++) {
						if (i != 0) {
							appendComma(buffer);
						}
						appendNewLine(buffer, formatted, 1);
						appendString(buffer,
								" "
										+ this.storageDesign
												.getFormatedName(columns[i]
														.getName()));
					}
					appendNewLine(buffer, formatted, 1);
					appendString(buffer, ')');
				}
			} else {
				// no columns assigned so we flag an error
				appendNewLine(buffer, formatted, 0);
				buffer.append("-- Error - Primary Key ");
				buffer.append(this.storageDesign.getFormatedName(keyObject
						.getName()));
				buffer.append(" has no columns");
				DDLFileMaker.incrementErrors();
			}
		}

		Index[] indexes = (Index[]) table.getKeys();
		if (indexes.length > 0) {
			for (int i = 0; i < indexes.length; i++) {
				index = indexes[i];
				// Only keys whose state is "Unique Constraint" and that are marked to be generated
				// become inline UNIQUE clauses.
				if (index.getIndexState().equalsIgnoreCase(
						"Unique Constraint")
						&& index.isMarkedGenerate()) {
					Column[] columns = (Column[]) index.getElements();
					// unique constraints without columns are skipped
					if (columns.length > 0) {
						appendComma(buffer);
						appendNewLine(buffer, formatted, 1);
						appendStringWithSpace(buffer, "CONSTRAINT");

						appendStringWithSpace(buffer, this.storageDesign
								.getFormatedName(index.getName()));

						appendStringWithSpace(buffer, "UNIQUE");
						appendString(buffer, '(');
						for (int j = 0; j < columns.length; j++) {
							if (j != 0) {
								appendComma(buffer);
							}
							buffer.append(this.storageDesign
									.getFormatedName(columns[j].getName()));
						}
						appendString(buffer, ')');
					}
				}
			}
		}
	}

	/**
	 * This appends the table constriaint definitions to the script (for now
	 * inline check constraints)
	 *
	 * @param buffer
	 *            java.lang.StringBuffer, table - Table.
	 * @return void
	 */
	private void appendTableConstraintsDefinition(StringBuffer buffer,
			Table table, boolean formatted) {
		if (table.getDesign().getAppView().getSettings()
				.isGenerateInlineColumnCC()) {
			List tableLevelConstraints = table.getCheckConstraints();
			TableLevelConstraint tlc;
			String ruleText;

			// each check constraint
			for (Iterator check = tableLevelConstraints.iterator(); check
					.hasNext();) {
				tlc = (TableLevelConstraint) check.next();
				appendComma(buffer);
				appendNewLine(buffer, formatted, 1);
				appendString(buffer, ' ');
				appendStringWithSpace(buffer, "CONSTRAINT");
				appendStringWithSpace(buffer, this.storageDesign
						.getFormatedName(tlc.getName()));

				appendStringWithSpace(buffer, "CHECK");
				appendString(buffer, '(');
				ruleText = tlc.getRule();
				appendString(buffer, ruleText);
				appendString(buffer, ')');
			}
		}
	}

	/**
	 * This appends the IN DATABASE / IN TABLESPACE definition to the script.
	 * When no database is set and default settings are included, the default
	 * database DSNDB04 is used.
	 * 
	 * IN "database name.tablespace name"
	 *
	 * @param buffer
	 *            java.lang.StringBuffer, tableProxy - TableProxy, formatted -
	 *            boolean.
	 */
	private void appendInDb(StringBuffer buffer, TableProxyDB2 tableProxy,
			boolean formatted) {
		DataBaseDB2 dataBase = tableProxy.getDataBase();
		TableSpaceDB2 tableSpace = tableProxy.getTableSpace();

		// step 1. check if the user wants tablespace clause
		if ((tableSpace != null)
				&& this.storageDesign.getAppView().getSettings()
						.isIncludeTablespaceInDDL()) {
			appendNewLine(buffer, formatted, 1);
			appendStringWithSpace(buffer, "IN");

			if ((dataBase != null)
					&& this.storageDesign.getAppView().getSettings()
							.isIncludeStorageInDDL()) {
				appendString(buffer, this.storageDesign
						.getFormatedName(dataBase.getLongNameDDL()));
				appendString(buffer, '.');
			}
			appendString(buffer, this.storageDesign
					.getFormatedName(tableSpace.getLongNameDDL()));
		} else if (this.storageDesign.getAppView().getSettings()
				.isIncludeStorageInDDL()) {
			// With no tablespace clause, the database alone is written. DSNDB04 is used only when
			// there is no database and default settings are included.
			if (dataBase != null) {
				appendNewLine(buffer, formatted, 1);
				appendStringWithSpace(buffer, "IN");
				appendStringWithSpace(buffer, "DATABASE");
				appendString(buffer, this.storageDesign
						.getFormatedName(dataBase.getLongNameDDL()));
			} else if (!(dataBase != null)
					&& this.storageDesign.getAppView().getSettings()
							.isIncludeDefaultSettingsInDDL()) {
				appendNewLine(buffer, formatted, 1);
				appendStringWithSpace(buffer, "IN");
				appendStringWithSpace(buffer, "DATABASE");
				appendString(buffer, "DSNDB04");
			}
		}
	}

	/**
	 * This appends the EDITPROC definition.
	 *
	 * @param buffer
	 *            java.lang.StringBuffer, tableProxy - TableProxy, formatted -
	 *            boolean.
	 */
	private void appendEditProc(StringBuffer buffer, TableProxyDB2 tableProxy,
			boolean formatted) {
		if (!tableProxy.getEditProc().equalsIgnoreCase("")) {
			appendNewLine(buffer, formatted, 1);
			appendStringWithSpace(buffer, "EDITPROC");
			appendStringWithSpace(buffer, tableProxy.getEditProc());
		}
	}

	/**
	 * This appends the VALIDPROC definition.
	 *
	 * @param buffer
	 *            java.lang.StringBuffer, tableProxy - TableProxy, formatted -
	 *            boolean.
	 */
	private void appendValidProc(StringBuffer buffer, TableProxyDB2 tableProxy,
			boolean formatted) {
		if (!tableProxy.getValidProc().equalsIgnoreCase("")) {
			appendNewLine(buffer, formatted, 1);
			appendStringWithSpace(buffer, "VALIDPROC");
			appendStringWithSpace(buffer, tableProxy.getValidProc());
		}
	}

	/**
	 * This appends the AUDIT definition.
	 *
	 * @param buffer
	 *            java.lang.StringBuffer, tableProxy - TableProxy, formatted -
	 *            boolean.
	 */
	private void appendAudit(StringBuffer buffer, TableProxyDB2 tableProxy,
			boolean formatted) {
		// AUDIT NONE is written only when default settings are included. Any other value is always
		// written.
		if (!tableProxy.getAudit().equalsIgnoreCase("NONE")) {
			appendNewLine(buffer, formatted, 1);
			appendStringWithSpace(buffer, "AUDIT");
			appendStringWithSpace(buffer, tableProxy.getAudit());
		} else if (this.storageDesign.getAppView().getSettings()
				.isIncludeDefaultSettingsInDDL()) {
			appendNewLine(buffer, formatted, 1);
			appendStringWithSpace(buffer, "AUDIT");
			appendStringWithSpace(buffer, "NONE");
		}
	}

	/**
	 * This appends the OBID definition.
	 *
	 * @param buffer
	 *            java.lang.StringBuffer, tableProxy - TableProxy, formatted -
	 *            boolean.
	 */
	private void appendObid(StringBuffer buffer, TableProxyDB2 tableProxy,
			boolean formatted) {
		// OBID is written only for positive values, so 0 or a negative value leaves it out.
		if (tableProxy.getObid() > 0) {
			appendNewLine(buffer, formatted, 1);
			appendStringWithSpace(buffer, "OBID");
			appendStringWithSpace(buffer, tableProxy.getObid());
		}
	}

	/**
	 * This appends the DATA CAPTURE definition.
	 *
	 * @param buffer
	 *            java.lang.StringBuffer, tableProxy - TableProxy, formatted -
	 *            boolean.
	 */
	private void appendDataCapture(StringBuffer buffer,
			TableProxyDB2 tableProxy, boolean formatted) {
		// DATA CAPTURE CHANGES is written when capture is on. DATA CAPTURE NONE is written only
		// with default settings.
		if (tableProxy.getDataCapture()) {
			appendNewLine(buffer, formatted, 1);
			appendStringWithSpace(buffer, "DATA CAPTURE");

			if (tableProxy.getDataCapture()) {
				appendStringWithSpace(buffer, "CHANGES");
			}
		} else if (this.storageDesign.getAppView().getSettings()
				.isIncludeDefaultSettingsInDDL()) {
			appendNewLine(buffer, formatted, 1);
			appendStringWithSpace(buffer, "DATA CAPTURE");
			appendStringWithSpace(buffer, "NONE");
		}
	}

	/**
	 * This appends the "WITH RESTRICT ON DROP" definition.
	 *
	 * @param buffer
	 *            java.lang.StringBuffer, tableProxy - TableProxy, formatted -
	 *            boolean.
	 */
	private void appendWithRestrict(StringBuffer buffer,
			TableProxyDB2 tableProxy, boolean formatted) {
		if (tableProxy.getDropRestrict()) {
			appendNewLine(buffer, formatted, 1);
			appendStringWithSpace(buffer, "WITH RESTRICT ON DROP");
		}
	}

	/**
	 * This appends the CCSID definition.
	 *
	 * @param buffer
	 *            java.lang.StringBuffer, tableProxy - TableProxy, formatted -
	 *            boolean.
	 */
	private void appendCcid(StringBuffer buffer, TableProxyDB2 tableProxy,
			boolean formatted) {
		if (!tableProxy.getCcsid().equalsIgnoreCase("")) {
			appendNewLine(buffer, formatted, 1);
			appendStringWithSpace(buffer, "CCSID");
			appendStringWithSpace(buffer, tableProxy.getCcsid());
		}
	}

	/**
	 * This appends a Label in the form:
	 * 
	 * LABEL ON TABLE table_name IS 'label'
	 * 
	 * @param buffer
	 *            java.lang.StringBuffer - the buffer
	 * @param tableProxy
	 *            TableProxyDB2 - the table proxy
	 * @param formatted
	 *            boolean - true if formatted
	 */
	private void appendLabelOn(StringBuffer buffer, TableProxyDB2 tableProxy,
			boolean formatted) {
		if (!tableProxy.getLabel().equalsIgnoreCase("")) {
			appendStringWithSpace(buffer, "LABEL");
			appendStringWithSpace(buffer, "ON");
			appendStringWithSpace(buffer, "TABLE");
			appendStringWithSpace(buffer, this.storageDesign
					.getFormatedName(tableProxy.getLongNameDDL()));
			appendStringWithSpace(buffer, "IS");
			appendStringWithSpace(buffer, '\'' + tableProxy.getLabel() + '\'');
			appendLineFinisher(buffer, formatted);
		}
	}

	// Appends an "ALTER TABLE ... ADD CHECK" statement for each column
	// check constraint when they are not generated inline
	private void appendColumnCheckConstraints(StringBuffer buffer,
			TableProxy proxy, boolean formatted) {
		ColumnProxy[] columnProxies = proxy.getColumnProxies();
		ColumnProxy columnProxy;

		for (int i = 0; i < columnProxies.length; i++) {
			columnProxy = columnProxies[i];

			String constraintsText;

			Column column = columnProxy.getColumn();

			if (!column.hasConstraintsDefined()) {
				continue;
			}

			// These ALTER TABLE statements are written only when inline generation is off. The
			// inline path in appendColumnConstraints covers the other case, so each constraint
			// appears exactly once.
			if (!column.getDesign().getAppView().getSettings()
					.isGenerateInlineColumnCC()) {
				constraintsText = column
						.getConstraintsText(this.storageDesign
								.getFormatedName(columnProxy.getName()));

				if ("".equals(constraintsText)) {
					continue;
				}

				String constraintName = column.getConstraintName();

				// one "ALTER TABLE ADD" statement per column constraint
				appendNewLine(buffer, formatted, 0);
				appendNewLine(buffer, formatted, 0);
				appendStringWithSpace(buffer, "ALTER");
				appendStringWithSpace(buffer, "TABLE");
				appendStringWithSpace(buffer, this.storageDesign
						.getFormatedName(proxy.getLongNameDDL()));
				appendNewLine(buffer, formatted, 1);
				appendStringWithSpace(buffer, "ADD");
				if (!"".equals(constraintName)
						&& (constraintName.length() <= 18)) {
					appendStringWithSpace(buffer, "CONSTRAINT");
					appendStringWithSpace(buffer, this.storageDesign
							.getFormatedName(constraintName));
				}
				appendNewLine(buffer, formatted, 1);
				appendStringWithSpace(buffer, "CHECK");
				appendStringWithSpace(buffer, '(');
				appendStringWithSpace(buffer, constraintsText);
				appendStringWithSpace(buffer, ')');
				appendNewLine(buffer, formatted, 0);
				appendLineFinisher(buffer, formatted);
				appendNewLine(buffer, formatted, 0);
				DDLFileMaker.incrementAlterTable();
			}
		}
	}

	private void appendTableCheckConstraints(StringBuffer buffer,
			TableProxy proxy, boolean formatted) {
		Table object = (Table) proxy.getObject();
		List tableLevelConstraints;
		TableLevelConstraint tlc;
		String ruleText;
		String constraintName;

		if (!object.getDesign().getAppView().getSettings()
				.isGenerateInlineColumnCC()) {

			tableLevelConstraints = object.getCheckConstraints();

			// each check constraint
			for (Iterator check = tableLevelConstraints.iterator(); check
					.hasNext();) {
				tlc = (TableLevelConstraint) check.next();
				ruleText = tlc.getRule();

				// Rules with empty text are skipped here. The inline path in
				// appendTableConstraintsDefinition does not skip them.
				if ("".equals(ruleText)) {
					continue;
				}

				constraintName = tlc.getName();

				appendNewLine(buffer, formatted, 0);
				appendNewLine(buffer, formatted, 0);
				appendStringWithSpace(buffer, "ALTER");
				appendStringWithSpace(buffer, "TABLE");
				appendStringWithSpace(buffer, this.storageDesign
						.getFormatedName(proxy.getLongNameDDL()));
				appendNewLine(buffer, formatted, 1);
				appendStringWithSpace(buffer, "ADD");
				// As with column checks, names longer than 18 characters are dropped and the CHECK
				// is added unnamed.
				if (!"".equals(constraintName)
						&& (constraintName.length() <= 18)) {
					appendStringWithSpace(buffer, "CONSTRAINT");
					appendStringWithSpace(buffer, this.storageDesign
							.getFormatedName(constraintName));
				}
				appendNewLine(buffer, formatted, 1);
				appendStringWithSpace(buffer, "CHECK");
				appendStringWithSpace(buffer, '(');
				appendStringWithSpace(buffer, ruleText);
				appendStringWithSpace(buffer, ')');
				appendNewLine(buffer, formatted, 0);
				appendLineFinisher(buffer, formatted);
				appendNewLine(buffer, formatted, 0);
				DDLFileMaker.incrementAlterTable();
			}
		}
	}

	// Append comment to table and column
	protected void appendTableCommentOn(StringBuffer buffer, Table table,
			TableProxyDB2 tableProxy, boolean formatted) {
		if (tableProxy != null) {
			appendCommentOn(buffer, tableProxy, formatted);
			// comments is possible in column
			ColumnProxy[] columnProxies = tableProxy.getColumnProxies();
			ColumnProxy columnProxy = null;
			for (int i = 0; i < columnProxies.length; i++) {
				columnProxy = columnProxies[i];
				String comment = "";
				String columnName = "";
				// The proxy's comment and long name are used only when its RDBMS comment is
				// non-null and was changed. Otherwise the logical column's comment and long name
				// are used.
				if ((columnProxy.getCommentInRDBMS() != null)
						&& (columnProxy.isCommentInRDBMSChanged())) {
					comment = columnProxy.getCommentInRDBMS();
					columnName = columnProxy.getLongName();
				} else {
					comment = columnProxy.getObject().getCommentInRDBMS();
					columnName = ((Column) columnProxy.getObject())
							.getLongName();
				}
				if (!comment.equalsIgnoreCase("")) {
					appendNewLine(buffer, formatted, 0);
					appendStringWithSpace(buffer, "COMMENT ON");
					appendStringWithSpace(buffer, "COLUMN");
					appendStringWithSpace(buffer,
							this.storageDesign.getFormatedName(columnName));
					appendStringWithSpace(buffer, "IS");
					appendString(buffer, '\'');
					// The comment is placed between single quotes, its quotes doubled.
					appendString(buffer, comment.replace("'", "''"));
					appendStringWithSpace(buffer, '\'');
					appendNewLine(buffer, formatted, 0);
					appendLineFinisher(buffer, formatted);
				}
			}
		} else if (table != null) {
			// The COMMENT ON TABLE statement is written directly only when there is no proxy. With
			// a proxy, appendCommentOn writes it.
			if ((table.getCommentInRDBMS() != null)
					&& (!"".equalsIgnoreCase(table.getCommentInRDBMS()))) {
				appendNewLine(buffer, formatted, 0);
				appendStringWithSpace(buffer, "COMMENT ON");
				appendStringWithSpace(buffer, "TABLE");
				appendStringWithSpace(buffer,
						this.storageDesign.getFormatedName(table
								.getLongNameDDL()));
				appendStringWithSpace(buffer, "IS");
				appendString(buffer, '\'');
				appendString(buffer, table.getCommentInRDBMS().replace("'", "''"));
				appendStringWithSpace(buffer, '\'');
				appendNewLine(buffer, formatted, 0);
				appendLineFinisher(buffer, formatted);
			}
			// comments is possible in column
			Column column = null;
			ContainedObject[] columns = table.getElements();
			for (int i = 0; i < columns.length; i++) {
				column = (Column) columns[i];
				if ((column.getCommentInRDBMS() != null)
						&& (!"".equalsIgnoreCase(column.getCommentInRDBMS()))) {
					appendNewLine(buffer, formatted, 0);
					appendStringWithSpace(buffer, "COMMENT ON");
					appendStringWithSpace(buffer, "COLUMN");
					appendStringWithSpace(buffer,
							this.storageDesign.getFormatedName(column
									.getLongName()));
					appendStringWithSpace(buffer, "IS");
					appendString(buffer, '\'');
					appendString(buffer, column.getCommentInRDBMS().replace("'", "''"));
					appendStringWithSpace(buffer, '\'');
					appendNewLine(buffer, formatted, 0);
					appendLineFinisher(buffer, formatted);
				}
			}
		}
	}

	private boolean hasAUXTables(TableProxyDB2 proxy) {
		boolean result = false;

		try {
			AbstractStorageDesignDB2 design = (AbstractStorageDesignDB2) proxy
					.getStorageDesign();
			AUXTableDB2 auxTable;
			Iterator iterator = design.getAUXTableSet().iterator();
			while (iterator.hasNext()) {
				auxTable = (AUXTableDB2) iterator.next();
				// Matching is by name: the trimmed proxy name against the AUX table's table name,
				// ignoring case.
				if (proxy.getName().trim().equalsIgnoreCase(auxTable.getTable()
						.getName())) {
					result = true;
					break;
				}
			}

		} catch (Exception ex) {
			// Any failure while scanning the AUX tables counts as no AUX tables, so the rules fall
			// back to 'STD'.
			return false;
		}

		return result;
	}

	private void appendIndexesForConstraints(StringBuffer buffer, Table table,
			TableProxy tableProxy) {
		KeyObject[] keys = table.getKeys();
		boolean autoPK = table.getDesign().getDLSettings()
				.isAutomaticPKGeneration();
		boolean autoUK = table.getDesign().getDLSettings()
				.isAutomaticUKGeneration();
		boolean autoFK = table.getDesign().getDLSettings()
				.isAutomaticFKGeneration();
		Index key;

		for (int i = 0; i < keys.length; i++) {
			key = (Index) keys[i];
			// Each kind of key gets an index only when automatic generation for that kind is
			// enabled in the design settings.
			if ((autoPK && "Primary Constraint".equals(key.getIndexState()))
					|| (autoUK && "Unique Constraint".equals(key
							.getIndexState()))
					|| (key.isFK() && autoFK)) {
				ContainedObject[] kce = key.getElements();
				// only generate when no other index covers the same columns
				if ((kce.length > 0)
						&& (getIndexForColumns(table, key, kce, false) == null)) {
					this.ssbIndex.appendIndexForConstraint(buffer, key,
							tableProxy, true);
				}
			}
		}
	}

	private Index getIndexForColumns(Table table, Index key,
			ContainedObject[] kce, boolean compareSortOrder) {
		Object[] elements = table.getIndexes().toArray();
		Index alternateIndex;
		boolean diff;

		for (int i = 0; i < elements.length; i++) {
			// Table indexes are held as placeholders and unwrapped here to reach the Index.
			alternateIndex = (Index) ((DesignObjectPlaceHolder) elements[i])
					.getDesignObject();
			ContainedObject[] cd = alternateIndex.getElements();

			if (kce.length == cd.length) {
				diff = false;
				for (int j = 0; j < kce.length; j++) {
					// Columns are compared by object identity and position. For example, an index
					// on (A,B) does not cover a key on (B,A).
					if (kce[j] != cd[j]) {
						diff = true;
						break;
					} else if (compareSortOrder) {
						String so = alternateIndex.getColumnSortOrder(cd[j])
								.trim();
						// When sort order is compared, only ASC or a blank order counts as a
						// match.
						if (!"ASC".equalsIgnoreCase(so)
								&& !"".equalsIgnoreCase(so)) {
							diff = true;
							break;
						}
					}

				}
				// The key itself is excluded, so a constraint's own index never counts as covering
				// it.
				if (!diff && (alternateIndex != key)) {
					return alternateIndex;
				}
			}
		}
		return null;
	}

	/**
	 * Lazily creates the handler for arc constraints.
	 * 
	 * @return the arcFK_CheckConstrHandler
	 */
	public SSBArcFK_CheckConstr getArcConstrHandler() {
		// Built once, from whichever storage design is current on the first call, and reused
		// afterwards even if storageDesign later changes. Returns null until doAppend has set
		// storageDesign.
		if ((arcConstrHandler == null) && (storageDesign != null)) {
			arcConstrHandler = new SSBArcFK_CheckConstr(storageDesign);
		}
		return arcConstrHandler;
	}
}
