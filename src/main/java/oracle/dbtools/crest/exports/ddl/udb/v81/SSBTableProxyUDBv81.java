/*
 * Writes DB2 UDB CREATE TABLE DDL into a StringBuffer for one table or table proxy, followed by
 * its ALTER, COMMENT ON, index and trigger statements. doAppend resolves the model table and its
 * storage proxy and checks for missing columns and over-long names. It then takes one of two
 * paths: a typed-table path (OF type, UNDER or HIERARCHY, WITH OPTIONS list) or a plain path
 * (column list plus table clauses). The follow-up statements come after either path. Instance
 * fields carry state across calls: storageDesign is set by doAppend and used by the helpers to
 * format names and read settings, and a pending data-type buffer passes from the column loop to
 * the name-and-type writer. Application-view settings decide whether optional clauses, default
 * settings and inline check constraints appear.
 */
package oracle.dbtools.crest.exports.ddl.udb.v81;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.oracle.SSBArcFK_CheckConstr;
import oracle.dbtools.crest.exports.ddl.udb.AbstractSSBUDB;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.DesignObjectPlaceHolder;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StructuredTypeProxy;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.udb.ColumnProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.StructuredTypeProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableCheckConstraintProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.ColumnProxyUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TableProxyUDBv81;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Keeps storageDesign and the pending data-type fields as per-call state. One instance therefore
 * writes one table at a time, and its helpers rely on doAppend having set storageDesign first.
 */
public class SSBTableProxyUDBv81 extends AbstractSSBUDB {
	/**
	 * SQL keywords written verbatim into the DDL; the REMOTE_* values are option names inside the
	 * OPTIONS ( ... ) clause, each followed by a single-quoted value.
	 */
	private static final String COMPACT = "COMPACT";
	private static final String LINK_TYPE_URL = "LINKTYPE URL";
	private static final String FILE_LINK_CONTROL = "FILE LINK CONTROL";
	private static final String INTEGRITY_ALL = "INTEGRITY ALL";
	private static final String READ_PERMISSION = "READ PERMISSION";
	private static final String WRITE_PERMISSION = "WRITE PERMISSION";
	private static final String ON_UNLINK = "ON UNLINK";
	private static final String INDEX_IN = "INDEX IN";
	private static final String LONG_IN = "LONG IN";
	private static final String PARTITIONING_KEY = "PARTITIONING KEY";
	private static final String USING_HASHING = "USING HASHING";
	private static final String NOT_LOGGED_INITIALLY = "NOT LOGGED INITIALLY";
	private static final String VALUE_COMPRESSION = "VALUE COMPRESSION";
	private static final String RESTRICT_ON_DROP = "RESTRICT ON DROP";
	private static final String OPTIONS = "OPTIONS";
	private static final String REMOTE_SERVER = "REMOTE_SERVER";
	private static final String REMOTE_SCHEMA = "REMOTE_SCHEMA";
	private static final String REMOTE_TABNAME = "REMOTE_TABNAME";
	private static final String ORGANIZE_BY_DIMENSIONS = "ORGANIZE BY DIMENSIONS";

	/**
	 * Created lazily by getArcConstrHandler with the storageDesign current at first use, then
	 * reused for later tables.
	 */
	private SSBArcFK_CheckConstr arcConstrHandler;

	/**
	 * Storage design of the table being written. It is assigned in doAppend, re-read in appendPK
	 * and appendUK, and read by the helpers to format names and reach settings, so a helper called
	 * before doAppend finds it null.
	 */
	private StorageDesignUDBv81 storageDesign = null;
	/**
	 * Index writer reused for every index proxy and for the indexes generated to back PK, UK and
	 * FK keys.
	 */
	private SSBIndexProxyUDBv81 ssbIndex = new SSBIndexProxyUDBv81();

	/**
	 * Type text prepared by appendElementList when the current column's type needs special
	 * rendering; consumed and cleared by appendColumnNameAndDataType.
	 */
	private StringBuffer newDataTypeTypeAndSize = null;
	/**
	 * Set together with newDataTypeTypeAndSize for BIGINT or DECFLOAT columns.
	 * appendColumnNameAndDataType resets it, so it applies only to the next column written.
	 */
	private boolean isUDB9NewType = false;

	/**
	 * Accepts a model Table only when it is marked for generation, but accepts any UDB table
	 * proxy; the proxy's own generate flag is checked later in doAppend.
	 */
	public boolean canHandle(Object object) {
		if (object instanceof Table && ((Table) object).isMarkedGenerate()) {
			return true;
		}
		else if (object instanceof TableProxyUDB) {
			return true;
		}
		return false;
	}

	/**
	 * Output order for one table: CREATE TABLE and terminator, then column and table check
	 * constraints, existence-dependency and optional-FK checks, arc constraints, COMMENT ON
	 * statements, indexes, primary and unique keys, and optional substitution triggers. The before
	 * and after create scripts wrap all of it. Null input writes nothing.
	 */
	protected void doAppend(StringBuffer buf, Object object, boolean newLines) {
		Table table = null;
		TableProxyUDBv81 tableProxy = null;

		if (object == null)
			return;

		// For a Table the proxy is looked up in the storage design by object ID and may be null;
		// the CREATE statement then uses the model name and gets no storage clauses.
		if (object instanceof Table) {
			table = (Table) object;
			storageDesign = (StorageDesignUDBv81) getStorageDesign(object);
			tableProxy = (TableProxyUDBv81) storageDesign.getTableProxySet().getProxy(table.getObjectID());
		}
		else if (object instanceof TableProxyUDB) {
			// For a proxy the model table is its wrapped object; the casts require the v81 proxy
			// and storage design classes.
			tableProxy = (TableProxyUDBv81) object;
			table = (Table) tableProxy.getObject();
			storageDesign = (StorageDesignUDBv81) getStorageDesign(object);
		}

		// A proxy not marked for generation suppresses CREATE TABLE but still yields its indexes,
		// unique keys and, for ordinary tables or hierarchy roots, the primary key. Subtables of a
		// typed hierarchy get no PK here.
		if (tableProxy != null && !tableProxy.isMarkedGenerate()) {
			appendIndexes(buf, tableProxy, newLines);
			if (!table.isBST() || table.isRoot())
				appendPK(buf, tableProxy, newLines);
			appendUK(buf, tableProxy, newLines);
			return;
		}

		if (table != null) {
			// A typed table needs attributes. A subtable is checked through its type's
			// getElements, a root through getAllElements. An empty result writes an error comment,
			// bumps the error counter and returns before any CREATE.
			if (table.isBST()) {
				if ((!table.isRoot() && table.getBasedOnStructuredType().getElements().length == 0)
						|| (table.isRoot() && table.getBasedOnStructuredType().getAllElements().size() == 0)) {
					appendStringWithSpace(buf, "--  ERROR: Table " + table.getName()
							+ " is based on structured type without attributes");
					appendNewLine(buf, true, 0);
					DDLFileMaker.incrementErrors();
					return;
				}
			}
			else if (table.getElementsCollection().size() == 0) {
				appendStringWithSpace(buf, "--  ERROR: Table " + table.getName() + " doesn't have columns");
				appendNewLine(buf, true, 0);
				DDLFileMaker.incrementErrors();
				return;
			}

			// The leading -- comment comes from the proxy only when its comment was changed there,
			// otherwise from the model table.
			if (tableProxy != null && tableProxy.isCommentChanged())
				appendComment(buf, tableProxy);
			else
				appendComment(buf, table);

			// An over-long formatted proxy name is reported as an error comment and counted, but
			// generation continues, so CREATE is still written with that name.
			if (tableProxy != null
					&& storageDesign.getFormatedName(tableProxy.getName()).length() > tableProxy.getMaxNameLength()) {
				appendNewLine(buf, true, 0);
				appendStringWithSpace(buf, "--  ERROR: Table name length exceeds maximum allowed length("
						+ tableProxy.getMaxNameLength() + ")");
				appendNewLine(buf, true, 0);
				DDLFileMaker.incrementErrors();
			}

			appendNewLine(buf, newLines, 0);
			appendBeforeCreateScript(buf, newLines, table);
			appendStringWithSpace(buf, "CREATE");

			// Without a proxy only the model DDL name and column list are written; every storage
			// and typed-table clause needs a proxy.
			if (tableProxy == null) {
				appendStringWithSpace(buf, "TABLE");
				appendStringWithSpace(buf, storageDesign.getFormatedName(table.getLongNameDDL()));
				appendElementList(buf, table, null, newLines);
			}
			else {
				// SUMMARY is added only when the proxy's summary flag is YES in any case, while
				// appendElementList switches to the AS ( query ) form whenever that flag is not
				// NO.
				if ("YES".equalsIgnoreCase(tableProxy.getSummaryQuery()))
					appendStringWithSpace(buf, "SUMMARY");
				appendStringWithSpace(buf, "TABLE");
				appendStringWithSpace(buf, storageDesign.getFormatedName(tableProxy.getLongNameDDL()));

				if (table.isBST()) {
					appendStringWithSpace(buf, "OF");
					// The type name comes from the structured type's proxy when one exists,
					// otherwise from the model type.
					StructuredTypeProxyUDB sttp = (StructuredTypeProxyUDB) storageDesign.getStructuredTypeProxySet()
							.getProxy(table.getBasedOnStructuredType().getObjectID());
					if (sttp != null) {
						appendStringWithSpace(buf, storageDesign.getFormatedName(sttp.getName()));
					}
					else {
						appendStringWithSpace(buf, storageDesign.getFormatedName(table.getBasedOnStructuredType()
								.getName()));
					}
					// A subtable in a substitution hierarchy is written UNDER its parent's DDL
					// name (the parent proxy's name, or the model name without one) plus INHERIT
					// SELECT PRIVILEGES. A root gets HIERARCHY only when a non-empty hierarchy
					// name is set.
					if (!table.isRoot() && table.isPartOfTypeSubstHierarchy()) {
						appendStringWithSpace(buf, "UNDER");
						TableProxyUDB parentTableProxy = (TableProxyUDB) storageDesign.getTableProxySet().getProxy(
								table.getTypeSubstitution().getParentContainerObject().getObjectID());
						if (parentTableProxy != null)
							appendStringWithSpace(buf, storageDesign.getFormatedName(parentTableProxy.getLongNameDDL()));
						else
							appendStringWithSpace(
									buf,
									storageDesign.getFormatedName(table.getTypeSubstitution()
											.getParentContainerObject().getName()));
						appendNewLine(buf, newLines, 1);
						appendStringWithSpace(buf, "INHERIT");
						appendStringWithSpace(buf, "SELECT");
						appendStringWithSpace(buf, "PRIVILEGES");
					}
					else if (table.isRoot() && !"".equalsIgnoreCase(tableProxy.getHierarchyName())) {
						appendStringWithSpace(buf, "HIERARCHY");
						appendStringWithSpace(buf, tableProxy.getHierarchyName());
					}

					// Typed tables take only the WITH OPTIONS list; the storage clauses of the
					// else branch are never written for them.
					appendObjectTypeColProperties(buf, table, tableProxy, newLines);
				}
				else {
					// Clause order here is their order in the statement: columns, ORGANIZE BY
					// DIMENSIONS, DATA CAPTURE, federation, tablespaces, PARTITIONING KEY, VALUE
					// COMPRESSION, RESTRICT ON DROP, NOT LOGGED INITIALLY, remote OPTIONS. Each
					// helper writes nothing when its option is off, empty or NONE.
					appendElementList(buf, table, tableProxy, newLines);
					appendDimensions(buf, tableProxy, newLines);
					appendDataCapture(buf, tableProxy, newLines);
					appendFederated(buf, tableProxy, newLines);
					appendTableSpace(buf, tableProxy, newLines);
					appendPartitioningKey(buf, tableProxy, newLines);
					appendValueCompression(buf, tableProxy, newLines);
					appendRestrictOnDrop(buf, tableProxy, newLines);
					appendInitialLogging(buf, tableProxy, newLines);
					appendRemoteOptions(buf, tableProxy, newLines);
				}
			}

			appendNewLine(buf, newLines, 0);
			appendLineFinisher(buf, newLines);
			// The CREATE statement is counted even when a name-length error was reported above.
			DDLFileMaker.incrementCreateTable();

			if (tableProxy != null) {
				// Column and table checks become separate ALTER statements only when inline
				// generation is off; with it on they were already written inside the column list.
				appendColumnCheckConstraints(buf, tableProxy, newLines);
				appendTableCheckConstraints(buf, tableProxy, newLines);

				// Existence-dependency checks get the class's DB2 terminator character, and
				// optional-FK checks a literal semicolon; both helpers are inherited.
				appendExistenceDependencyConstraints(buf, tableProxy, newLines, this,
						String.valueOf(DB2_UDB_STATEMENT_TERMINATION_CHAR), 18);
				appendOptionalFKCheckConstraints(buf, tableProxy, newLines, this, String.valueOf(';'), 30);

				// The arc handler is created on first use from storageDesign, which doAppend has
				// assigned by this point.
				if (getArcConstrHandler() != null) {
					getArcConstrHandler().appendArcConstraints(buf, tableProxy, newLines);
				}

				// COMMENT ON statements depend on the RDBMS-comment setting, independently of the
				// leading -- comment written before CREATE.
				if (table.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS())
					appendTableCommentOn(buf, table, tableProxy, newLines);

				// Indexes and keys are written after CREATE so the table exists when they run. PK
				// is skipped for subtables of a typed hierarchy, as in the early-return branch.
				appendIndexes(buf, tableProxy, newLines);
				if (!table.isBST() || (table.isBST() && table.isRoot()))
					appendPK(buf, tableProxy, newLines);
				appendUK(buf, tableProxy, newLines);

				// generate insert/update triggers for column subst mgt
				if (table.getDesign().getAppView().getSettings().isGenerateTypeSubstTriggers()) {
					// Each trigger writes nothing unless the table has columns with restricted
					// subtypes; the insert trigger is written before the update trigger.
					appendInsertColumnSubstitutionTrigger(buf, table, tableProxy, newLines);
					appendUpdateColumnSubstitutionTrigger(buf, table, tableProxy, newLines);
				}
			}
			appendNewLine(buf, newLines, 0);
			// The after-create script closes the table's block whether or not a proxy was found.
			appendAfterCreateScript(buf, newLines, table);
		}
	}

	/**
	 * Writes a parenthesized REF IS <oid column> USER GENERATED clause for root tables and tables
	 * outside a substitution hierarchy, and nothing when the table has no OID element. The column
	 * name comes from its proxy when one exists, and the inline check is added only in that case.
	 */
	protected void appendOidColumnDefinition(StringBuffer buf, Table table, TableProxyUDBv81 tableProxy,
			boolean newLines) {
		if (!table.isRoot() && table.isPartOfTypeSubstHierarchy())
			return; // do not generate for non root tables

		ContainedObject oid = table.getOidElement();
		if (oid != null) {
			appendNewLine(buf, newLines, 1);
			appendString(buf, '(');
			appendNewLine(buf, newLines, 1);
			appendString(buf, ' ');
			appendStringWithSpace(buf, "REF");
			appendStringWithSpace(buf, "IS");
			ColumnProxy cp = (ColumnProxy) storageDesign.getColumnProxySet().getProxy(oid.getObjectID());
			if (cp != null)
				appendStringWithSpace(buf, storageDesign.getFormatedName(cp.getName()));
			else
				appendStringWithSpace(buf, storageDesign.getFormatedName(oid.getName()));

			appendStringWithSpace(buf, "USER");
			appendStringWithSpace(buf, "GENERATED");

			if (cp != null)
				appendColumnConstraint(buf, (Column) oid, (ColumnProxyUDBv81) cp);

			appendNewLine(buf, newLines, 1);
			appendString(buf, ')');
		}

	}

	/**
	 * Writes each index proxy the index writer accepts, then the indexes needed to back keys that
	 * have no matching index.
	 */
	private void appendIndexes(StringBuffer buf, TableProxyUDB tableProxy, boolean newLines) {
		for (Iterator itr = tableProxy.getIndexes().iterator(); itr.hasNext();) {
			Object idxProxy = itr.next();
			if (ssbIndex.canHandle(idxProxy))
				ssbIndex.doAppend(buf, idxProxy, newLines);
		}
		appendIndexesForConstraints(buf, (Table) tableProxy.getObject(), tableProxy);
	}

	/**
	 * Writes ALTER TABLE ... ADD CONSTRAINT name PRIMARY KEY ( cols ) from the model PK when it is
	 * marked for generation. Columns are written by formatted model name, so a key on A and B
	 * gives ( A, B ) across indented lines, while a key with no columns gives no list at all.
	 */
	private void appendPK(StringBuffer buf, TableProxy tp, boolean newLines) {
		Table table = (Table) tp.getObject();
		Index pk = (Index) table.getPK();

		if (pk != null && pk.isMarkedGenerate()) {
			// Re-reads storageDesign from this proxy before any name is formatted.
			storageDesign = (StorageDesignUDBv81) getStorageDesign(tp);
			appendNewLine(buf, newLines, 0);
			appendBeforeAlterScript(buf, newLines, pk.getTable());
			appendStringWithSpace(buf, "ALTER");
			appendStringWithSpace(buf, "TABLE");
			appendString(buf, storageDesign.getFormatedName(tp.getLongNameDDL()));
			appendNewLine(buf, newLines, 1);
			appendStringWithSpace(buf, "ADD");
			appendStringWithSpace(buf, "CONSTRAINT");
			appendStringWithSpace(buf, storageDesign.getFormatedName(pk.getName()));
			appendString(buf, "PRIMARY KEY");
			appendNewLine(buf, newLines, 1);
			Column[] pkElements = (Column[]) pk.getElements();
			if (pkElements.length > 0) {
				appendString(buf, '(');
				appendNewLine(buf, newLines, 1);

				for (int i = 0; i < pkElements.length; i++) {
					if (i != 0) {
						appendComma(buf);
						appendNewLine(buf, newLines, 1);
					}
					appendString(buf, storageDesign.getFormatedName(pkElements[i].getName()));
				}
				appendNewLine(buf, newLines, 1);
				appendString(buf, ')');
			}
			appendNewLine(buf, newLines, 0);
			appendLineFinisher(buf, newLines);
			DDLFileMaker.incrementAlterTable();
			appendAfterAlterScript(buf, newLines, pk.getTable());
		}
	}

	/**
	 * Writes one ALTER TABLE ... ADD CONSTRAINT name UNIQUE ( cols ) per key whose index state is
	 * Unique Constraint (any case) and which is marked for generation; every other key in the
	 * array is skipped.
	 */
	private void appendUK(StringBuffer buf, TableProxy tp, boolean newLines) {
		Table table = (Table) tp.getObject();
		Index[] keys = (Index[]) table.getKeys();
		if (keys.length > 0) {
			for (int i = 0; i < keys.length; i++) {
				Index uk = keys[i];
				if (uk.getIndexState().equalsIgnoreCase("Unique Constraint") && uk.isMarkedGenerate()) {
					storageDesign = (StorageDesignUDBv81) getStorageDesign(tp);
					appendNewLine(buf, newLines, 0);
					appendBeforeAlterScript(buf, newLines, uk.getTable());
					appendStringWithSpace(buf, "ALTER");
					appendStringWithSpace(buf, "TABLE");
					appendString(buf, storageDesign.getFormatedName(tp.getLongNameDDL()));
					appendNewLine(buf, newLines, 1);
					appendStringWithSpace(buf, "ADD");
					appendStringWithSpace(buf, "CONSTRAINT");
					appendStringWithSpace(buf, storageDesign.getFormatedName(uk.getName()));
					appendString(buf, "UNIQUE");
					appendNewLine(buf, newLines, 1);
					Column[] ukElements = (Column[]) uk.getElements();
					if (ukElements.length > 0) {
						appendString(buf, '(');
						appendNewLine(buf, newLines, 1);

						for (int j = 0; j < ukElements.length; j++) {
							if (j != 0) {
								appendComma(buf);
								appendNewLine(buf, newLines, 1);
							}
							appendString(buf, storageDesign.getFormatedName(ukElements[j].getName()));
						}
						appendNewLine(buf, newLines, 1);
						appendString(buf, ')');
					}
					appendNewLine(buf, newLines, 0);
					appendLineFinisher(buf, newLines);
					DDLFileMaker.incrementAlterTable();
					appendAfterAlterScript(buf, newLines, uk.getTable());
				}
			}
		}
	}

	/**
	 * Writes the parenthesized column list for an ordinary table, or hands off to
	 * appendSummaryQuery when the proxy's summary flag is anything but NO. Each column definition
	 * is built in this order: name and type, bit-data definition, SCOPE, nullability, WITH
	 * DEFAULT, LOB and DATALINK options, inline CHECK, GENERATED clause and COMPRESS SYSTEM
	 * DEFAULT.
	 */
	protected void appendElementList(StringBuffer buf, Table table, TableProxyUDBv81 tp, boolean newLines) {
		Column[] elements = (Column[]) table.getElements();
		ContainedObject element = null;
		ColumnProxyUDBv81 cp = null;

		// Starts true but is cleared by the first column, so after a non-empty list every table
		// constraint, the first included, is preceded by a comma.
		boolean willAddConstraints = true;

		if (tp == null || tp.getSummaryQuery().equalsIgnoreCase("NO")) {
			appendNewLine(buf, newLines, 1);
			// An empty column list writes a -- No columns comment and no parentheses.
			if (elements.length < 1) {
				appendNewLine(buf, newLines, 1);
				buf.append("-- No columns");
				appendNewLine(buf, newLines, 1);
			}
			else {
				for (int i = 0; i < elements.length; i++) {
					willAddConstraints = false;

					// The first column opens the list; each later one is preceded by a comma and a
					// space.
					if (i == 0) {
						appendString(buf, '(');
					}
					else {
						buf.append(", ");
					}
					appendNewLine(buf, newLines, 1);

					// Column bodies are written only with a proxy, because every detail is read
					// from the column proxy; with no proxy the loop emits just the list
					// punctuation.
					if (tp != null) {
						element = elements[i];

						// The lookup result is dereferenced directly, so each model column needs a
						// column proxy in tp. An over-long name is reported and counted like the
						// table name, without stopping.
						cp = (ColumnProxyUDBv81) tp.getColumnProxy(element.getObjectID());

						if (storageDesign.getFormatedName(cp.getName()).length() > cp.getMaxNameLength()) {
							appendNewLine(buf, true, 0);
							appendStringWithSpace(buf, "--  ERROR: Column name length exceeds maximum allowed length("
									+ cp.getMaxNameLength() + ")");
							appendNewLine(buf, true, 0);
							DDLFileMaker.incrementErrors();
						}

						// A changed, non-empty proxy comment wins; otherwise the model column's
						// comment is used when non-empty.
						if (cp.isCommentChanged() && !"".equalsIgnoreCase(cp.getComment())) {
							appendComment(buf, cp);
						}
						else {
							if (!"".equalsIgnoreCase(cp.getObject().getComment())) {
								appendComment(buf, cp.getObject());
							}
						}

						// BIGINT is detected on the model column's type name and rendered as just
						// that name. DECFLOAT is detected on the proxy type and its text built by
						// getNewDataTypeAndSize, replacing a BIGINT buffer if both match. Either
						// case arms isUDB9NewType so the next name-and-type call writes this text
						// instead of the proxy type.
						if (((Column) element).getDataTypeName().equalsIgnoreCase("BIGINT")) {
							isUDB9NewType = true;
							newDataTypeTypeAndSize = new StringBuffer();
							appendString(newDataTypeTypeAndSize, ((Column) element).getDataTypeName());
						}
						if (cp.getDataTypeName().equalsIgnoreCase("DECFLOAT")) {
							isUDB9NewType = true;
							newDataTypeTypeAndSize = getNewDataTypeAndSize(((Column)element), table.getDesign().getSelectedRDBMSSite());
						}

						// Must follow the type detection above, because it consumes and clears the
						// pending type buffer for this column.
						appendColumnNameAndDataType(buf, cp, newLines);

						appendBitDataDefinition(buf, cp);
						appendColumnScope(buf, (Column) element, cp, newLines);
						appendColumnNullsAllowed(buf, cp);

						appendWithDefaultDefinition(buf, cp);
						appendColumnLobOptions(buf, cp, newLines);
						appendColumnDatalinkOptions(buf, cp, newLines);
						appendColumnConstraint(buf, (Column) element, cp);
						appendGeneratedColumnSpec(buf, cp, newLines);
						appendCompressSystemDefault(buf, cp, newLines);
					}
				}

				// Table check constraints join the same list, after the last column and before the
				// closing parenthesis.
				if (tp != null)
					appendTableConstraintsDefinition(buf, tp, newLines, willAddConstraints);
				appendNewLine(buf, newLines, 1);
				appendString(buf, ')');
			}
		}
		else {
			appendSummaryQuery(buf, table, tp, newLines);
		}
	}

	/**
	 * Writes an optional ( col, ... ) list of proxy column names, then AS ( query ) from the
	 * proxy's definition text. A status equal to the second entry of SUMMARY_STATUS_STATES gives
	 * DEFINITION ONLY with copy options. Any other status gets the refresh and maintenance
	 * options.
	 */
	private void appendSummaryQuery(StringBuffer buf, Table table, TableProxyUDBv81 tp, boolean newLines) {
		if (tp != null) {
			Column[] elements = (Column[]) table.getElements();
			ContainedObject element = null;
			ColumnProxyUDBv81 cp = null;
			// The column list is left out entirely when the table has no columns; each column
			// proxy is dereferenced directly here as well.
			if (elements.length > 0) {
				appendNewLine(buf, newLines, 1);
				for (int i = 0; i < elements.length; i++) {
					if (i == 0)
						appendStringWithSpace(buf, '(');
					else
						appendComma(buf);

					appendNewLine(buf, newLines, 1);
					cp = (ColumnProxyUDBv81) tp.getColumnProxy(elements[i].getObjectID());
					appendStringWithSpace(buf, storageDesign.getFormatedName(cp.getName()));
				}
				appendStringWithSpace(buf, ')');
			}

			appendNewLine(buf, newLines, 1);
			appendStringWithSpace(buf, "AS");
			appendStringWithSpace(buf, '(');
			appendStringWithSpace(buf, tp.getSummaryQueryDefinition());
			appendStringWithSpace(buf, ')');

			if (tp.getSummaryStatus().equalsIgnoreCase(TableProxyUDB.SUMMARY_STATUS_STATES[1])) {
				appendNewLine(buf, newLines, 1);
				appendStringWithSpace(buf, "DEFINITION");
				appendStringWithSpace(buf, "ONLY");

				appendCopyOptions(buf, tp, newLines);
			}
			else {
				appendRefreshableTableOptions(buf, tp, newLines);
			}
		}
	}

	/**
	 * Writes DATA INITIALLY DEFERRED REFRESH <refresh option>, then <optimization> QUERY
	 * OPTIMIZATION MAINTAINED <maintenance>, with the three variable words taken verbatim from the
	 * proxy.
	 */
	private void appendRefreshableTableOptions(StringBuffer buf, TableProxyUDBv81 tp, boolean newLines) {
		appendNewLine(buf, newLines, 1);
		appendStringWithSpace(buf, "DATA");
		appendStringWithSpace(buf, "INITIALLY");
		appendStringWithSpace(buf, "DEFERRED");
		appendStringWithSpace(buf, "REFRESH");
		appendStringWithSpace(buf, tp.getSummaryRefreshOptions());

		appendNewLine(buf, newLines, 1);
		appendStringWithSpace(buf, tp.getSummaryQueryOptimization());
		appendStringWithSpace(buf, "QUERY");
		appendStringWithSpace(buf, "OPTIMIZATION");
		appendStringWithSpace(buf, "MAINTAINED");
		appendStringWithSpace(buf, tp.getSummaryMaintenance());
	}

	/**
	 * Writes <copy defaults> DEFAULTS, left out when that setting is NONE in any case, then
	 * <identity option> IDENTITY; both variable words come verbatim from the proxy.
	 */
	private void appendCopyOptions(StringBuffer buf, TableProxyUDBv81 tp, boolean newLines) {
		appendNewLine(buf, newLines, 1);
		if (!"NONE".equalsIgnoreCase(tp.getSummaryCopyColumnDefaults())) {
			appendStringWithSpace(buf, tp.getSummaryCopyColumnDefaults());
			appendStringWithSpace(buf, "DEFAULTS");
		}
		appendStringWithSpace(buf, tp.getSummaryIdentityColumn());
		appendStringWithSpace(buf, "IDENTITY");
	}

	/**
	 * Writes the formatted proxy name, then the type: the pending buffer when isUDB9NewType is
	 * set, else the proxy's type name. A type named unknown (any case) uses a pending buffer if
	 * one exists. Otherwise it writes an error comment and counts an error, leaving the column
	 * without a type.
	 */
	private void appendColumnNameAndDataType(StringBuffer buf, ColumnProxyUDBv81 cp, boolean newLines) {
		appendString(buf, ' ');
		appendStringWithSpace(buf, storageDesign.getFormatedName(cp.getName()));
		String dataType = cp.getDataTypeName();
		// Clearing both fields here keeps the special type from carrying over to the next column.
		if (isUDB9NewType) {
			isUDB9NewType = false;
			appendStringWithSpace(buf, newDataTypeTypeAndSize);
			newDataTypeTypeAndSize = null;
		} else if (dataType.equalsIgnoreCase("unknown")) {
			if (newDataTypeTypeAndSize != null) {
				appendStringWithSpace(buf, newDataTypeTypeAndSize);
				newDataTypeTypeAndSize = null;
			} else {
				appendNewLine(buf, newLines, 0);
				appendStringWithSpace(buf, "--  ERROR: Datatype UNKNOWN is not allowed");
				appendNewLine(buf, newLines, 5);
				DDLFileMaker.incrementErrors();
			}
		} else {
			appendStringWithSpace(buf, dataType);
		}
	}

	/**
	 * Writes WITH DEFAULT only when the proxy's default flag is on; an empty default value leaves
	 * a bare WITH DEFAULT. If the value equals the second entry of getDefaultValueChoices, the
	 * separate constant is written, quoted by addQuotesToDefault for the DB2/UDB 8.1 type, and
	 * skipped when empty. The fifth entry writes the constant unquoted. Any other value is quoted
	 * and written itself.
	 */
	private void appendWithDefaultDefinition(StringBuffer buf, ColumnProxyUDBv81 cp) {
		String defValue = cp.getDefaultValue();
		String defConstant = cp.getDefaultValueConstant();

		if (cp.getDefault()) {
			appendStringWithSpace(buf, "WITH");
			appendStringWithSpace(buf, "DEFAULT");

			if (!"".equalsIgnoreCase(defValue)) {
				if (defValue.equalsIgnoreCase(ColumnProxyUDB.getDefaultValueChoices()[1])) {
					if (!"".equalsIgnoreCase(defConstant))
						appendStringWithSpace(
								buf,
								addQuotesToDefault(cp.getColumn().getDatatypeString("DB2/UDB 8.1"),
										defConstant));
				}
				else if (defValue.equalsIgnoreCase(ColumnProxyUDB.getDefaultValueChoices()[4])) {
					appendStringWithSpace(buf, defConstant);
				}
				else {
					appendStringWithSpace(buf,
							addQuotesToDefault(cp.getColumn().getDatatypeString("DB2/UDB 8.1"), defValue));
				}
			}
		}
	}

	/**
	 * NOT NULL for non-nullable columns; nullable ones get an explicit NULL only when default
	 * settings are included in DDL, otherwise nothing.
	 */
	private void appendColumnNullsAllowed(StringBuffer buf, ColumnProxyUDBv81 cp) {
		if (!cp.getNullsAllowed()) {
			appendStringWithSpace(buf, "NOT NULL");
		}
		else {
			if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
				appendStringWithSpace(buf, "NULL");
			}
		}
	}

	/**
	 * Applies only to LOB data types. Logging text needs the include-logging option: NOT LOGGED is
	 * written when set, LOGGED only when default settings are also included. COMPACT is written
	 * for YES, NOT COMPACT only with default settings included.
	 */
	private void appendColumnLobOptions(StringBuffer buf, ColumnProxyUDBv81 cp, boolean newLines) {
		if (cp.checkLobColumnTypes(cp.getDataType())) {

			if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
				if (cp.getLogging().equalsIgnoreCase("NOT LOGGED")) {
					appendNewLine(buf, newLines, 2);
					appendStringWithSpace(buf, "NOT LOGGED");
				}
				else {
					if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
						appendNewLine(buf, newLines, 2);
						appendStringWithSpace(buf, "LOGGED");
					}
				}
			}

			if (cp.getCompact().equalsIgnoreCase("YES")) {
				appendNewLine(buf, newLines, 2);
				appendStringWithSpace(buf, COMPACT);
			}
			else {
				if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					appendNewLine(buf, newLines, 2);
					appendStringWithSpace(buf, "NOT");
					appendStringWithSpace(buf, COMPACT);
				}
			}
		}
	}

	/**
	 * Applies only to DATALINK types and always writes LINKTYPE URL. Only link control FILE adds
	 * FILE LINK CONTROL INTEGRITY ALL, the read and write permissions and an upper-cased RECOVERY
	 * value. ON UNLINK follows unless the write permission is FS.
	 */
	private void appendColumnDatalinkOptions(StringBuffer buf, ColumnProxyUDBv81 cp, boolean newLines) {
		if (cp.checkDLColumnTypes(cp.getDataType())) {
			appendNewLine(buf, newLines, 2);
			appendStringWithSpace(buf, LINK_TYPE_URL);

			if (cp.getLinkControl().equalsIgnoreCase("FILE")) {
				appendStringWithSpace(buf, FILE_LINK_CONTROL);
				appendStringWithSpace(buf, INTEGRITY_ALL);
				appendStringWithSpace(buf, READ_PERMISSION);
				appendStringWithSpace(buf, cp.getReadPermission());
				appendNewLine(buf, newLines, 2);
				appendStringWithSpace(buf, WRITE_PERMISSION);
				appendStringWithSpace(buf, cp.getWritePermission());
				appendStringWithSpace(buf, "RECOVERY");
				appendStringWithSpace(buf, cp.getRecovery().toUpperCase());
				appendNewLine(buf, newLines, 2);
				if (!cp.getWritePermission().equalsIgnoreCase("FS")) {
					appendStringWithSpace(buf, ON_UNLINK);
					appendStringWithSpace(buf, cp.getOnUnlink());
				}
			}
		}
	}

	/**
	 * Writes CONSTRAINT name CHECK(rule) plus its state words for each proxy table check
	 * constraint, only when inline check generation is on. The comma before the first entry is
	 * left out only when willAddConstraints is true. So false with two constraints gives , C1 ...,
	 * C2 ... while true gives C1 ..., C2 ...
	 */
	private void appendTableConstraintsDefinition(StringBuffer buf, TableProxyUDB tp, boolean newLines,
			boolean willAddConstraints) {
		if (tp.getDesign().getAppView().getSettings().isGenerateInlineColumnCC()) {
			Iterator<TableCheckConstraintProxyUDB> tabConstrItr = ((TableProxyUDBv81) tp).getTableCheckConstraints()
					.iterator();
			TableCheckConstraintProxyUDB tabConstr;
			boolean first = true;

			while (tabConstrItr.hasNext()) {
				tabConstr = tabConstrItr.next();

				if (!willAddConstraints || !first)
					appendComma(buf);

				appendNewLine(buf, newLines, 1);
				appendString(buf, ' ');
				appendStringWithSpace(buf, "CONSTRAINT");
				appendStringWithSpace(buf, storageDesign.getFormatedName(tabConstr.getName()));
				appendStringWithSpace(buf, "CHECK");
				appendString(buf, '(');
				appendString(buf, tabConstr.getTableConstraint().getRule());
				appendString(buf, ')');
				first = false;
				appendTableConstraintState(buf, tabConstr, newLines);
			}
		}
	}

	/**
	 * Validation and query-optimization states go on separate indented lines, taken verbatim from
	 * the constraint proxy.
	 */
	private void appendTableConstraintState(StringBuffer buf, TableCheckConstraintProxyUDB tabConstr, boolean newLines) {
		appendNewLine(buf, newLines, 2);
		appendStringWithSpace(buf, tabConstr.getValidation());
		appendNewLine(buf, newLines, 2);
		appendStringWithSpace(buf, tabConstr.getQueryOptimization());
	}

	/**
	 * Inline CHECK for a column, written only when the column has constraints, their text built
	 * with the formatted proxy name is non-empty, and inline generation is on. CONSTRAINT name is
	 * added only for a non-empty name of at most 18 characters; a longer name gives an unnamed
	 * CHECK.
	 */
	private void appendColumnConstraint(StringBuffer buf, Column col, ColumnProxyUDBv81 cp) {
		if (col.hasConstraintsDefined()) {
			String constrText = col.getConstraintsText(storageDesign.getFormatedName(cp.getName()));
			if (!"".equals(constrText)) {
				String constrName = col.getConstraintName();
				if (col.getDesign().getAppView().getSettings().isGenerateInlineColumnCC()) {
					if (!constrName.equals("") && constrName.length() <= 18) {
						appendStringWithSpace(buf, "CONSTRAINT");
						appendStringWithSpace(buf, storageDesign.getFormatedName(constrName));
					}
					appendStringWithSpace(buf, "CHECK");
					appendStringWithSpace(buf, '(');
					appendStringWithSpace(buf, constrText);
					appendStringWithSpace(buf, ')');
				}
			}
		}
	}

	/**
	 * ORGANIZE BY DIMENSIONS ( dims ) with the proxy's dimension text verbatim, only when the flag
	 * is on.
	 */
	protected void appendDimensions(StringBuffer buf, TableProxyUDBv81 tp, boolean newLines) {
		if (tp.getOrganizeByDimensions()) {
			appendNewLine(buf, newLines, 1);
			appendStringWithSpace(buf, ORGANIZE_BY_DIMENSIONS);
			appendStringWithSpace(buf, '(');
			appendStringWithSpace(buf, tp.getDimensions());
			appendStringWithSpace(buf, ')');
		}
	}

	/**
	 * DATA CAPTURE <value> unless the value is NONE in any case.
	 */
	protected void appendDataCapture(StringBuffer buf, TableProxyUDB tp, boolean newLines) {
		if (!"NONE".equalsIgnoreCase(tp.getDataCapture())) {
			appendNewLine(buf, newLines, 1);
			appendStringWithSpace(buf, "DATA CAPTURE");
			appendStringWithSpace(buf, tp.getDataCapture());
		}
	}

	/**
	 * Writes the proxy's federation text verbatim unless it is NONE in any case.
	 */
	protected void appendFederated(StringBuffer buf, TableProxyUDB tp, boolean newLines) {
		if (!"NONE".equalsIgnoreCase(tp.getFederated())) {
			appendNewLine(buf, newLines, 1);
			appendStringWithSpace(buf, tp.getFederated());
		}
	}

	/**
	 * IN <tablespace> needs a set tablespace that is not DB-definition-only, plus the
	 * include-tablespace option. INDEX IN and LONG IN are then appended on the same line, so in
	 * this class they follow IN.
	 */
	protected void appendTableSpace(StringBuffer buf, TableProxyUDBv81 tp, boolean newLines) {
		if (tp.getTableSpace() != null && !tp.getTableSpace().getDBDefOnly()
				&& storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
			appendNewLine(buf, newLines, 1);
			appendStringWithSpace(buf, "IN");
			appendStringWithSpace(buf, storageDesign.getFormatedName(tp.getTableSpace().getLongNameDDL()));
			appendTableSpaceOptions(buf, tp);
		}
	}

	protected void appendTableSpaceOptions(StringBuffer buf, TableProxyUDBv81 tp) {
		if (tp.getIndexInTableSpace() != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
			appendStringWithSpace(buf, INDEX_IN);
			appendStringWithSpace(buf, storageDesign.getFormatedName(tp.getIndexInTableSpace().getLongNameDDL()));
		}
		if (tp.getLongInTableSpace() != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
			appendStringWithSpace(buf, LONG_IN);
			appendStringWithSpace(buf, storageDesign.getFormatedName(tp.getLongInTableSpace().getLongNameDDL()));
		}
	}

	/**
	 * PARTITIONING KEY ( key ) with the key text verbatim, only for a non-empty key and with the
	 * include-storage option; USING HASHING follows when hashing is on.
	 */
	protected void appendPartitioningKey(StringBuffer buf, TableProxyUDBv81 tp, boolean newLines) {
		if (!"".equalsIgnoreCase(tp.getPartitioningKey())
				&& storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
			appendNewLine(buf, newLines, 1);
			appendStringWithSpace(buf, PARTITIONING_KEY);
			appendStringWithSpace(buf, '(');
			appendStringWithSpace(buf, tp.getPartitioningKey());
			appendStringWithSpace(buf, ')');
			if (tp.getPartKeyHashing())
				appendStringWithSpace(buf, USING_HASHING);
		}
	}

	/**
	 * VALUE COMPRESSION for YES in any case.
	 */
	protected void appendValueCompression(StringBuffer buf, TableProxyUDBv81 tp, boolean newLines) {
		if ("YES".equalsIgnoreCase(tp.getValueCompression())) {
			appendNewLine(buf, newLines, 1);
			appendStringWithSpace(buf, VALUE_COMPRESSION);
		}
	}

	/**
	 * WITH RESTRICT ON DROP for YES in any case.
	 */
	protected void appendRestrictOnDrop(StringBuffer buf, TableProxyUDBv81 tp, boolean newLines) {
		if ("YES".equalsIgnoreCase(tp.getRestrictOnDrop())) {
			appendNewLine(buf, newLines, 1);
			appendStringWithSpace(buf, "WITH");
			appendStringWithSpace(buf, RESTRICT_ON_DROP);
		}
	}

	/**
	 * NOT LOGGED INITIALLY when initial logging is off and the include-logging option is on.
	 */
	protected void appendInitialLogging(StringBuffer buf, TableProxyUDBv81 tp, boolean newLines) {
		if (!tp.getInitialLogging() && storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
			appendNewLine(buf, newLines, 1);
			appendStringWithSpace(buf, NOT_LOGGED_INITIALLY);
		}
	}

	/**
	 * Writes OPTIONS ( REMOTE_SERVER 'srv' , REMOTE_SCHEMA 'sch' , REMOTE_TABNAME 'tab' ) when
	 * remote options and the include-storage option are on. The server is always written; schema
	 * and table name are left out when blank after trimming.
	 */
	protected void appendRemoteOptions(StringBuffer buf, TableProxyUDBv81 tp, boolean newLines) {
		if (tp.getUseRemoteOptions() && storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
			appendNewLine(buf, newLines, 1);
			appendStringWithSpace(buf, OPTIONS);
			appendStringWithSpace(buf, '(');
			appendStringWithSpace(buf, REMOTE_SERVER);
			appendString(buf, '\'');
			appendString(buf, tp.getRoRemoteServer());
			appendStringWithSpace(buf, '\'');

			if (!"".equalsIgnoreCase(tp.getRoRemoteSchema().trim())) {
				appendComma(buf);
				appendStringWithSpace(buf, REMOTE_SCHEMA);
				appendString(buf, '\'');
				appendString(buf, tp.getRoRemoteSchema());
				appendStringWithSpace(buf, '\'');
			}

			if (!"".equalsIgnoreCase(tp.getRoRemoteTabName().trim())) {
				appendComma(buf);
				appendStringWithSpace(buf, REMOTE_TABNAME);
				appendString(buf, '\'');
				appendString(buf, tp.getRoRemoteTabName());
				appendStringWithSpace(buf, '\'');
			}

			appendStringWithSpace(buf, ')');
		}
	}

	/**
	 * Writes a separate ALTER TABLE ... ADD [CONSTRAINT name] CHECK ( text ) for each column with
	 * non-empty constraint text. It runs only when inline generation is off, so each check appears
	 * once. The name follows the same non-empty and 18-character rule as the inline form.
	 */
	private void appendColumnCheckConstraints(StringBuffer buf, TableProxy tp, boolean newLines) {
		ColumnProxy[] cps = tp.getColumnProxies();
		for (int i = 0; i < cps.length; i++) {
			ColumnProxy cp = cps[i];
			Column col = cp.getColumn();
			if (col.hasConstraintsDefined()
					&& !col.getDesign().getAppView().getSettings().isGenerateInlineColumnCC()) {
				String constrText = col.getConstraintsText(storageDesign.getFormatedName(cp.getName()));
				if (!"".equals(constrText)) {
					String constrName = col.getConstraintName();
					appendNewLine(buf, newLines, 0);
					appendNewLine(buf, newLines, 0);
					appendStringWithSpace(buf, "ALTER");
					appendStringWithSpace(buf, "TABLE");
					appendStringWithSpace(buf, storageDesign.getFormatedName(tp.getLongNameDDL()));
					appendNewLine(buf, newLines, 1);
					appendStringWithSpace(buf, "ADD");
					if (!"".equals(constrName) && constrName.length() <= 18) {
						appendStringWithSpace(buf, "CONSTRAINT");
						appendStringWithSpace(buf, storageDesign.getFormatedName(constrName));
					}
					appendNewLine(buf, newLines, 1);
					appendStringWithSpace(buf, "CHECK");
					appendStringWithSpace(buf, '(');
					appendStringWithSpace(buf, constrText);
					appendStringWithSpace(buf, ')');
					appendNewLine(buf, newLines, 0);
					appendLineFinisher(buf, newLines);
					appendNewLine(buf, newLines, 0);
					DDLFileMaker.incrementAlterTable();
				}
			}

		}
	}

	/**
	 * Same statement shape for each model table check constraint with a non-empty rule, again only
	 * when inline generation is off. This path reads the model table's constraints, while the
	 * inline form reads the proxy's.
	 */
	private void appendTableCheckConstraints(StringBuffer buf, TableProxy tp, boolean newLines) {
		Table t = (Table) tp.getObject();
		if (!t.getDesign().getAppView().getSettings().isGenerateInlineColumnCC()) {
			Iterator<TableLevelConstraint> tlConstrItr = t.getCheckConstraints().iterator();
			TableLevelConstraint tlConstrInA;
			String rule;
			while (tlConstrItr.hasNext()) {
				tlConstrInA = tlConstrItr.next();
				rule = tlConstrInA.getRule();

				if (!"".equals(rule)) {
					String constrName = tlConstrInA.getName();
					appendNewLine(buf, newLines, 0);
					appendNewLine(buf, newLines, 0);
					appendStringWithSpace(buf, "ALTER");
					appendStringWithSpace(buf, "TABLE");
					appendStringWithSpace(buf, storageDesign.getFormatedName(tp.getLongNameDDL()));
					appendNewLine(buf, newLines, 1);
					appendStringWithSpace(buf, "ADD");
					if (!"".equals(constrName) && constrName.length() <= 18) {
						appendStringWithSpace(buf, "CONSTRAINT");
						appendStringWithSpace(buf, storageDesign.getFormatedName(constrName));
					}
					appendNewLine(buf, newLines, 1);
					appendStringWithSpace(buf, "CHECK");
					appendStringWithSpace(buf, '(');
					appendStringWithSpace(buf, rule);
					appendStringWithSpace(buf, ')');
					appendNewLine(buf, newLines, 0);
					appendLineFinisher(buf, newLines);
					appendNewLine(buf, newLines, 0);
					DDLFileMaker.incrementAlterTable();
				}
			}
		}
	}

	/**
	 * Writes COMMENT ON statements. With a proxy, the table comment comes from appendCommentOn,
	 * and each column uses the proxy's RDBMS comment when set and changed, else the model
	 * column's, named by the matching long name. Without a proxy the model table and column
	 * comments are used. Null or empty comments are skipped, and single quotes are doubled, so
	 * it's becomes 'it''s'.
	 */
	protected void appendTableCommentOn(StringBuffer buf, Table table, TableProxyUDB tp, boolean newLines) {
		if (tp != null) {
			appendCommentOn(buf, tp, newLines);
			ColumnProxy[] cps = tp.getColumnProxies();
			ColumnProxy cp = null;
			String comment, columnName;

			for (int i = 0; i < cps.length; i++) {
				comment = "";
				columnName = "";
				cp = cps[i];
				if (cp.getCommentInRDBMS() != null && cp.isCommentInRDBMSChanged()) {
					comment = cp.getCommentInRDBMS();
					columnName = cp.getLongName();
				}
				else {
					comment = cp.getObject().getCommentInRDBMS();
					columnName = ((Column) cp.getObject()).getLongName();
				}
				if (comment != null && !comment.equalsIgnoreCase("")) {
					appendNewLine(buf, newLines, 0);
					appendStringWithSpace(buf, "COMMENT ON");
					appendStringWithSpace(buf, "COLUMN");
					appendStringWithSpace(buf, storageDesign.getFormatedName(columnName));
					appendStringWithSpace(buf, "IS");
					appendString(buf, '\'');
					appendString(buf, comment.replace("'", "''"));
					appendStringWithSpace(buf, '\'');
					appendNewLine(buf, newLines, 0);
					appendLineFinisher(buf, newLines);
				}
			}
		}
		else {
			Column[] cols;
			ContainedObject[] coCols;
			Column col;
			if (table != null) {
				if (table.getCommentInRDBMS() != null && !"".equalsIgnoreCase(table.getCommentInRDBMS())) {
					appendNewLine(buf, newLines, 0);
					appendStringWithSpace(buf, "COMMENT ON");
					appendStringWithSpace(buf, "TABLE");
					appendStringWithSpace(buf, storageDesign.getFormatedName(table.getLongNameDDL()));
					appendStringWithSpace(buf, "IS");
					appendString(buf, '\'');
					appendString(buf, table.getCommentInRDBMS().replace("'", "''"));
					appendStringWithSpace(buf, '\'');
					appendNewLine(buf, newLines, 0);
					appendLineFinisher(buf, newLines);
				}
				coCols = table.getElements();
				cols = new Column[coCols.length];
				for (int i = 0; i < cols.length; i++)
					cols[i] = (Column) coCols[i];

				for (int i = 0; i < cols.length; i++) {
					col = cols[i];
					if (col.getCommentInRDBMS() != null && !"".equalsIgnoreCase(col.getCommentInRDBMS())) {
						appendNewLine(buf, newLines, 0);
						appendStringWithSpace(buf, "COMMENT ON");
						appendStringWithSpace(buf, "COLUMN");
						appendStringWithSpace(buf, storageDesign.getFormatedName(col.getLongName()));
						appendStringWithSpace(buf, "IS");
						appendString(buf, '\'');
						appendString(buf, col.getCommentInRDBMS().replace("'", "''"));
						appendStringWithSpace(buf, '\'');
						appendNewLine(buf, newLines, 0);
						appendLineFinisher(buf, newLines);
					}
				}
			}
		}
	}

	/**
	 * Only for identity-enabled columns: writes GENERATED <generate option> AS. A non-blank
	 * generation expression follows as ( expression ); otherwise the clause is IDENTITY ( START
	 * WITH, INCREMENT BY, MIN and MAX, CYCLE, CACHE, ORDER ), each on its own indented line.
	 */
	protected void appendGeneratedColumnSpec(StringBuffer buf, ColumnProxyUDBv81 cp, boolean newLines) {
		if (cp.getUseIdentity()) {
			appendNewLine(buf, newLines, 1);
			appendStringWithSpace(buf, "GENERATED");
			appendStringWithSpace(buf, cp.getGenerate());
			appendStringWithSpace(buf, "AS");

			if (!"".equalsIgnoreCase(cp.getGenerationExpression().trim())) {
				appendNewLine(buf, newLines, 1);
				appendStringWithSpace(buf, '(');
				appendStringWithSpace(buf, cp.getGenerationExpression());
				appendStringWithSpace(buf, ')');
			}
			else {
				appendStringWithSpace(buf, "IDENTITY");

				appendNewLine(buf, newLines, 2);
				appendStringWithSpace(buf, '(');

				appendNewLine(buf, newLines, 2);
				appendStringWithSpace(buf, "START");
				appendStringWithSpace(buf, "WITH");
				appendStringWithSpace(buf, cp.getStartWith());

				appendNewLine(buf, newLines, 2);
				appendStringWithSpace(buf, "INCREMENT");
				appendStringWithSpace(buf, "BY");
				appendStringWithSpace(buf, cp.getIncrementBy());
				appendNewLine(buf, newLines, 2);

				// MINVALUE and MAXVALUE share one rule: NO (any case) writes NO MINVALUE, and a
				// non-empty value v writes MINVALUE v. An empty value writes NO MINVALUE only when
				// default settings are included, otherwise nothing.
				if ("NO".equalsIgnoreCase(cp.getMinValue())) {
					appendStringWithSpace(buf, "NO");
					appendStringWithSpace(buf, "MINVALUE");
					appendNewLine(buf, newLines, 2);
				}
				else {
					if (!"".equals(cp.getMinValue())) {
						appendStringWithSpace(buf, "MINVALUE");
						appendStringWithSpace(buf, cp.getMinValue());
						appendNewLine(buf, newLines, 2);
					}
					else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
						appendStringWithSpace(buf, "NO");
						appendStringWithSpace(buf, "MINVALUE");
						appendNewLine(buf, newLines, 2);
					}
				}

				if ("NO".equalsIgnoreCase(cp.getMaxValue())) {
					appendStringWithSpace(buf, "NO");
					appendStringWithSpace(buf, "MAXVALUE");
					appendNewLine(buf, newLines, 2);
				}
				else {
					if (!"".equals(cp.getMaxValue())) {
						appendStringWithSpace(buf, "MAXVALUE");
						appendStringWithSpace(buf, cp.getMaxValue());
						appendNewLine(buf, newLines, 2);
					}
					else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
						appendStringWithSpace(buf, "NO");
						appendStringWithSpace(buf, "MAXVALUE");
						appendNewLine(buf, newLines, 2);
					}
				}

				// CYCLE and ORDER are written for any value other than NO. CACHE writes the proxy
				// value, so 20 gives CACHE 20, while NO gives NO CACHE.
				if ("NO".equalsIgnoreCase(cp.getCycle())) {
					appendStringWithSpace(buf, "NO");
					appendStringWithSpace(buf, "CYCLE");
				}
				else {
					appendStringWithSpace(buf, "CYCLE");
				}

				appendNewLine(buf, newLines, 2);

				if ("NO".equalsIgnoreCase(cp.getCache())) {
					appendStringWithSpace(buf, "NO");
					appendStringWithSpace(buf, "CACHE");
				}
				else {
					appendStringWithSpace(buf, "CACHE");
					appendStringWithSpace(buf, cp.getCache());
				}

				appendNewLine(buf, newLines, 2);

				if ("NO".equalsIgnoreCase(cp.getOrder())) {
					appendStringWithSpace(buf, "NO");
					appendStringWithSpace(buf, "ORDER");
				}
				else {
					appendStringWithSpace(buf, "ORDER");
				}

				appendNewLine(buf, newLines, 2);
				appendStringWithSpace(buf, ')');
			}
		}
	}

	/**
	 * COMPRESS SYSTEM DEFAULT for YES in any case.
	 */
	protected void appendCompressSystemDefault(StringBuffer buf, ColumnProxyUDBv81 cp, boolean newLines) {
		if ("YES".equalsIgnoreCase(cp.getCompressSystemDefault())) {
			appendNewLine(buf, newLines, 1);
			appendStringWithSpace(buf, "COMPRESS SYSTEM DEFAULT");
		}
	}

	/**
	 * Builds the parenthesized WITH OPTIONS list of a typed table. A root always gets the list and
	 * covers all its columns. A subtable covers the columns for its own structured type and gets
	 * the list only with OID key columns, table check constraints, or a column needing options.
	 * Entries are column options, check constraints, the OID primary key and REF IS ... USER
	 * GENERATED, separated by commas through firstCol.
	 */
	private void appendObjectTypeColProperties(StringBuffer buf, Table t, TableProxyUDBv81 tp, boolean newLines) {
		if (!t.isBST() || tp == null)
			return;

		boolean anyPropDefinitionGiven = false;
		boolean firstCol = true;

		List<Column> elements = null;
		if (t.isRoot()) {
			anyPropDefinitionGiven = true;
			elements = new ArrayList<Column>(t.getElementsCollection());
		}
		else {
			elements = t.getElementsByStructuredType(t.getBasedOnStructuredType());
		}

		// OID key columns and check constraints force the list for subtables too, though the OID
		// primary key itself is written only for roots.
		if ((t.isOidIsPK() && t.getOidPKColumns().size() > 0) || tp.getTableCheckConstraints().size() > 0)
			anyPropDefinitionGiven = true;

		if (!anyPropDefinitionGiven) {
			Column column;
			ColumnProxyUDB columnProxy;

			// Stops at the first column that needs options; only their existence matters at this
			// point.
			for (int i = 0; i < elements.size(); i++) {
				column = elements.get(i);
				columnProxy = (ColumnProxyUDB) tp.getColumnProxy(column.getObjectID());

				anyPropDefinitionGiven = shouldGenerateObjectPropDefinition(column, columnProxy);

				if (anyPropDefinitionGiven)
					break;
			}
		}

		if (anyPropDefinitionGiven) {
			Column column;
			ColumnProxyUDB columnProxy;

			appendNewLine(buf, newLines, 1);
			appendStringWithSpace(buf, '(');

			for (int i = 0; i < elements.size(); i++) {

				column = elements.get(i);
				columnProxy = (ColumnProxyUDB) tp.getColumnProxy(column.getObjectID());

				// Columns with nothing to state are skipped, so the list can hold fewer entries
				// than the table has columns.
				if (!shouldGenerateObjectPropDefinition(column, columnProxy))
					continue;

				if (!firstCol) {
					appendComma(buf);
				}
				else {
					firstCol = false;
				}

				appendNewLine(buf, newLines, 1);
				// Entry form is <name> WITH OPTIONS followed by nullability, SCOPE and the inline
				// CHECK.
				appendStringWithSpace(buf,
						storageDesign.getFormatedName(columnProxy.getName()) + ' ' + "WITH OPTIONS ");

				appendColumnNullsAllowed(buf, (ColumnProxyUDBv81) columnProxy);

				appendColumnScope(buf, column, columnProxy, newLines);

				appendColumnConstraint(buf, column, (ColumnProxyUDBv81) columnProxy);
			}

			// firstCol is passed as willAddConstraints, so the first constraint gets a comma only
			// if a column entry came before it. firstCol is cleared only when inline generation is
			// on, because otherwise no constraint was written.
			if (tp.getTableCheckConstraints().size() > 0) {
				appendTableConstraintsDefinition(buf, tp, newLines, firstCol);
				if (tp.getDesign().getAppView().getSettings().isGenerateInlineColumnCC())
					firstCol = false;
			}

			// isEmpty is true when there are no OID key columns; the key then names the OID
			// column.
			if (t.isOidIsPK() && t.isRoot()) {
				if (!firstCol)
					appendComma(buf);
				else
					firstCol = false;

				appendPK_ObjectType(buf, t, tp, newLines, t.getOidPKColumns().size() == 0);
			}

			if (t.isRoot()) {
				ContainedObject oid = t.getOidElement();
				if (oid != null) {
					if (!firstCol)
						appendComma(buf);
					else
						firstCol = false;

					appendNewLine(buf, newLines, 1);
					appendStringWithSpace(buf, "REF");
					appendStringWithSpace(buf, "IS");

					ColumnProxy cp = (ColumnProxy) storageDesign.getColumnProxySet().getProxy(oid.getObjectID());
					if (cp != null)
						appendStringWithSpace(buf, storageDesign.getFormatedName(cp.getName()));
					else
						appendStringWithSpace(buf, storageDesign.getFormatedName(oid.getName()));

					appendStringWithSpace(buf, "USER");
					appendStringWithSpace(buf, "GENERATED");
				}
			}

			appendNewLine(buf, newLines, 1);
			appendStringWithSpace(buf, ')');
		}
	}

	/**
	 * True when a column has anything to state in WITH OPTIONS: not nullable, a non-empty proxy
	 * default, a scope, AVTs, a non-empty value list or a check. The OID column never qualifies,
	 * as it is written through REF IS instead. For example, a nullable column whose only setting
	 * is default 0 returns true.
	 */
	private boolean shouldGenerateObjectPropDefinition(Column column, ColumnProxyUDB columnProxy) {
		boolean anyPropDefinitionGiven;

		if (column.isOid()) {
			anyPropDefinitionGiven = false;
		}
		else if (!column.getNullsAllowed()) {
			anyPropDefinitionGiven = true;
		}
		else if ((columnProxy.getDefaultValue() != null && !"".equalsIgnoreCase(columnProxy.getDefaultValue()))) {
			anyPropDefinitionGiven = true;
		}
		else if (column.getScope() != null) {
			anyPropDefinitionGiven = true;
		}
		else if (!column.getAVTs().isEmpty()) {
			anyPropDefinitionGiven = true;
		}
		else if (column.getValueList() != null && !column.getValueList().isEmpty()) {
			anyPropDefinitionGiven = true;
		}
		else if (column.getCheck() != null) {
			anyPropDefinitionGiven = true;
		}
		else {
			anyPropDefinitionGiven = false;
		}
		return anyPropDefinitionGiven;
	}

	/**
	 * Writes CONSTRAINT <PK name> PRIMARY KEY ( ... ) from the proxy's PK name, or nothing when
	 * that name is empty. With isEmpty the key holds the OID column's proxy name. Otherwise it
	 * lists each OID key column by proxy name when a proxy exists, else by model name, separated
	 * by a spaced comma such as A , B.
	 */
	private void appendPK_ObjectType(StringBuffer buf, Table t, TableProxy tp, boolean newLines, boolean isEmpty) {
		String constrName = tp.getPKName();

		if (!"".equals(constrName)) {
			appendNewLine(buf, newLines, 1);
			appendStringWithSpace(buf, "CONSTRAINT");
			appendStringWithSpace(buf, storageDesign.getFormatedName(constrName));
			appendStringWithSpace(buf, "PRIMARY KEY");
			appendStringWithSpace(buf, '(');

			if (isEmpty) {
				ColumnProxy cp = tp.getColumnProxy(t.getOidElement().getObjectID());
				appendStringWithSpace(buf, storageDesign.getFormatedName(cp.getName()));
			}
			else {
				boolean firstCol = true;
				Column keyCol;
				String name;
				ColumnProxy cp;
				for (Iterator<Column> itr = t.getOidPKColumns().iterator(); itr.hasNext();) {
					keyCol = itr.next();

					name = keyCol.getName();
					cp = tp.getColumnProxy(keyCol.getObjectID());
					if (cp != null)
						name = cp.getName();

					if (firstCol) {
						appendStringWithSpace(buf, storageDesign.getFormatedName(name));
						firstCol = false;
					}
					else {
						appendStringWithSpace(buf, ',');
						appendStringWithSpace(buf, storageDesign.getFormatedName(name));
					}
				}
			}

			appendStringWithSpace(buf, ')');
		}
	}

	/**
	 * SCOPE <table> only for reference columns with a scope; the scope table is found as a storage
	 * object by the scope's object ID and written by its long DDL name.
	 */
	private void appendColumnScope(StringBuffer buf, Column col, ColumnProxy cp, boolean newLines) {
		if (col.isReference()) {
			if (col.getScope() != null) {
				appendNewLine(buf, newLines, 2);
				appendStringWithSpace(buf, "SCOPE");
				TableProxy scopeTable = (TableProxy) storageDesign.getStorageObject(col.getScope().getObjectID());
				appendStringWithSpace(buf, storageDesign.getFormatedName(scopeTable.getLongNameDDL()));
			}
		}
	}

	/**
	 * Writes a BEFORE INSERT trigger that checks every restricted column of each new row, naming
	 * columns by proxy name when one exists. The trigger name is the prefix plus the proxy name
	 * passed through getStringWithMaxLength with 18 minus the prefix length, so a 5-character
	 * prefix passes 13. The schema is prefixed when set and the include-schema option is on.
	 */
	private void appendInsertColumnSubstitutionTrigger(StringBuffer buf, Table t, TableProxy tp, boolean newLines) {
		List<Column> restrictedColumns = getColumnsWithRestrictedSubType(t);
		if (restrictedColumns.size() > 0) {
			Column col;
			boolean first = true;
			String colNames = "";
			// colNames2 keeps names in restrictedColumns order, because appendTriggerConditions
			// pairs the two lists by index.
			List<String> colNames2 = new ArrayList<String>();
			String metaColName;
			for (int i = 0; i < restrictedColumns.size(); i++) {
				col = restrictedColumns.get(i);
				ColumnProxy colProxy = tp.getColumnProxy(col.getObjectID());
				metaColName = storageDesign.getFormatedName((colProxy == null) ? col.getName() : colProxy.getName());
				colNames2.add(metaColName);
				if (first) {
					colNames = metaColName;
					first = false;
				}
				else {
					colNames += (", " + metaColName);
				}
			}

			// Guard against writing a trigger with an empty column list.
			if ("".equals(colNames))
				return;

			String trName = COLUMN_INS_SUBST_TR_PREFIX
					+ getStringWithMaxLength(tp.getName(), 18 - COLUMN_INS_SUBST_TR_PREFIX.length());
			trName = storageDesign.getFormatedName(trName);

			if (tp.getUserSchema() != null && storageDesign.getAppView().getSettings().isIncludeSchemaInDDL()) {
				String schemaName = storageDesign.getFormatedName(tp.getUserSchema().getName());
				trName = schemaName + '.' + trName;
			}

			appendStringWithSpace(buf, "CREATE TRIGGER " + storageDesign.getFormatedName(trName));
			appendNewLine(buf, newLines, 0);
			appendStringWithSpace(buf, "NO CASCADE BEFORE INSERT" + " ON " + storageDesign.getFormatedName(tp.getLongNameDDL()));

			appendNewLine(buf, newLines, 0);
			appendStringWithSpace(buf, "REFERENCING NEW AS N");

			appendNewLine(buf, newLines, 0);
			appendStringWithSpace(buf, "FOR EACH ROW MODE DB2SQL");

			appendNewLine(buf, newLines, 0);
			appendStringWithSpace(buf, "BEGIN ATOMIC");

			// Metadata comments come first inside BEGIN ATOMIC, followed by one IF block per
			// restricted column.
			appendCWDColumnMeta(buf, restrictedColumns, newLines);
			appendTriggerConditions(buf, restrictedColumns, colNames2, newLines);

			appendNewLine(buf, newLines, 0);
			appendStringWithSpace(buf, "END");
			appendNewLine(buf, newLines, 0);
			appendLineFinisher(buf, newLines);
			appendNewLine(buf, newLines, 0);
		}
	}

	/**
	 * Same shape as the insert trigger but BEFORE UPDATE OF the restricted columns, so it fires
	 * only when one of them is updated; colNames supplies that comma-separated list.
	 */
	private void appendUpdateColumnSubstitutionTrigger(StringBuffer buf, Table t, TableProxy tp, boolean newLines) {
		List<Column> restrictedColumns = getColumnsWithRestrictedSubType(t);
		if (restrictedColumns.size() > 0) {
			Column col;
			boolean first = true;
			String colNames = "";
			List<String> colNames2 = new ArrayList<String>();
			String metaColName;
			for (int i = 0; i < restrictedColumns.size(); i++) {
				col = restrictedColumns.get(i);
				ColumnProxy colProxy = tp.getColumnProxy(col.getObjectID());
				metaColName = storageDesign.getFormatedName((colProxy == null) ? col.getName() : colProxy.getName());
				colNames2.add(metaColName);
				if (first) {
					colNames = metaColName;
					first = false;
				}
				else {
					colNames += (", " + metaColName);
				}
			}

			if ("".equals(colNames))
				return;

			String trName = COLUMN_UPD_SUBST_TR_PREFIX
					+ getStringWithMaxLength(tp.getName(), 18 - COLUMN_UPD_SUBST_TR_PREFIX.length());
			trName = storageDesign.getFormatedName(trName);

			if (tp.getUserSchema() != null && storageDesign.getAppView().getSettings().isIncludeSchemaInDDL()) {
				String schemaName = storageDesign.getFormatedName(tp.getUserSchema().getName());
				trName = schemaName + '.' + trName;
			}

			appendStringWithSpace(buf, "CREATE TRIGGER " + storageDesign.getFormatedName(trName));
			appendNewLine(buf, newLines, 0);
			appendStringWithSpace(buf, "NO CASCADE BEFORE UPDATE OF " + colNames + " ON "
					+ storageDesign.getFormatedName(tp.getLongNameDDL()));

			appendNewLine(buf, newLines, 0);
			appendStringWithSpace(buf, "REFERENCING NEW AS N");

			appendNewLine(buf, newLines, 0);
			appendStringWithSpace(buf, "FOR EACH ROW MODE DB2SQL");

			appendNewLine(buf, newLines, 0);
			appendStringWithSpace(buf, "BEGIN ATOMIC");

			appendCWDColumnMeta(buf, restrictedColumns, newLines);
			appendTriggerConditions(buf, restrictedColumns, colNames2, newLines);

			appendNewLine(buf, newLines, 0);
			appendStringWithSpace(buf, "END");
			appendNewLine(buf, newLines, 0);
			appendLineFinisher(buf, newLines);
			appendNewLine(buf, newLines, 0);
		}
	}

	/**
	 * For each restricted column writes IF N.<col> IS NOT OF ( ONLY T1, ONLY T2 ) THEN signal
	 * SQLSTATE '85000' ... END IF, using deref(N.<col>) for reference columns. Allowed types are
	 * each permitted subtype with a generated proxy that is instantiable, or with substitution off
	 * only the declared type. The message strips ONLY, giving Only T1, T2 are permitted.
	 */
	private void appendTriggerConditions(StringBuffer buf, List<Column> restrictedColumns, List<String> metaColNames,
			boolean newLines) {
		Column col;
		String metaColName;

		StructuredTypeProxy stp;
		StructuredType st, dataType;

		String allowedTypes;

		for (int i = 0; i < restrictedColumns.size(); i++) {
			col = restrictedColumns.get(i);
			allowedTypes = "";
			metaColName = metaColNames.get(i);
			// If no type qualifies, allowedTypes stays empty and the IS NOT OF list is written
			// empty.
			if (col.isAllowSubtypeSubstitution()) {
				boolean firstST = true;
				for (Iterator<StructuredType> itr = col.getPermittedSubTypes().iterator(); itr.hasNext();) {
					st = itr.next();
					stp = (StructuredTypeProxy) storageDesign.getStructuredTypeProxySet().getObjectGeneratedBy(st);
					if (stp != null && st.isInstantiable()) {
						String typeName = storageDesign.getFormatedName(stp.getLongNameDDL());
						if (firstST) {
							allowedTypes = "ONLY" + ' ' + typeName;
							firstST = false;
						}
						else {
							allowedTypes += ", " + "ONLY" + ' ' + typeName;
						}
					}
				}
			}
			else {
				dataType = (StructuredType) col.getDataType();
				stp = (StructuredTypeProxy) storageDesign.getStructuredTypeProxySet().getObjectGeneratedBy(dataType);
				if (stp != null) {
					allowedTypes = "ONLY" + ' ' + storageDesign.getFormatedName(stp.getLongNameDDL());
				}
			}

			appendNewLine(buf, newLines, 0);

			if (col.isReference()) {
				appendStringWithSpace(buf, " IF deref(N." + metaColName + ") IS NOT OF ( " + allowedTypes + " ) THEN");
			}
			else {
				appendStringWithSpace(buf, " IF N." + metaColName + " IS NOT OF ( " + allowedTypes + " ) THEN");
			}

			appendNewLine(buf, newLines, 0);
			appendStringWithSpace(buf, "  signal SQLSTATE '85000' ('Column " + metaColName + " - Only "
					+ allowedTypes.replaceAll("ONLY ", "") + " are permitted');");
			appendNewLine(buf, newLines, 0);
			appendStringWithSpace(buf, " END IF;");
		}
	}

	/**
	 * Writes a header line and one -- <cwd_ts_column column=... type=... /> comment per permitted
	 * subtype of each restricted column. The column is named by its model name. The type is named
	 * by its proxy's long DDL name, or by the model type name without a proxy.
	 */
	private void appendCWDColumnMeta(StringBuffer buf, List<Column> restrictedColumns, boolean newLines) {
		if (restrictedColumns.size() > 0) {
			appendNewLine(buf, newLines, 0);
			appendStringWithSpace(buf, "-- DO NOT DELETE OR MODIFY THE FOLLOWING COMMENTS");
		}
		Column col;
		for (int i = 0; i < restrictedColumns.size(); i++) {
			col = restrictedColumns.get(i);
			for (Iterator<StructuredType> itr = col.getPermittedSubTypes().iterator(); itr.hasNext();) {
				StructuredType st = itr.next();
				StructuredTypeProxy stp = (StructuredTypeProxy) storageDesign.getStructuredTypeProxySet()
						.getObjectGeneratedBy(st);
				String typeName = st.getName();
				if (stp != null)
					typeName = stp.getLongNameDDL();

				appendNewLine(buf, newLines, 0);
				appendStringWithSpace(buf, "-- <cwd_ts_column" + " column=\"" + col.getName() + "\" type=\""
						+ typeName + "\" />");
			}
		}
	}

	/**
	 * For each key, writes a backing index when the matching automatic-generation setting is on:
	 * Primary Constraint and Unique Constraint states for PK and UK, isFK for foreign keys. No
	 * index is written for a key with no columns or one whose columns already have another index
	 * in the same order.
	 */
	private void appendIndexesForConstraints(StringBuffer buf, Table table, TableProxy tp) {
		KeyObject[] keys = table.getKeys();

		boolean createPKIndex = (table.getDesign().getDLSettings().isAutomaticPKGeneration() ? true : false);
		boolean createUKIndex = (table.getDesign().getDLSettings().isAutomaticUKGeneration() ? true : false);
		boolean createFKIndex = (table.getDesign().getDLSettings().isAutomaticFKGeneration() ? true : false);

		for (int i = 0; i < keys.length; i++) {
			Index idx = (Index) keys[i];
			if ((createPKIndex && "Primary Constraint".equals(idx.getIndexState()))
					|| (createUKIndex && "Unique Constraint".equals(idx.getIndexState()))
					|| (idx.isFK() && createFKIndex)) {
				ContainedObject[] keyElements = idx.getElements();
				if (keyElements.length > 0) {
					Index existingIdx = getIndexForColumns(table, idx, keyElements, false);
					if (existingIdx == null)
						ssbIndex.appendIndexForConstraint(buf, idx, tp, true);
				}
			}
		}
	}

	/**
	 * Returns another index of the table whose columns are the same objects in the same order as
	 * the key's, or null. Key (A,B) matches an index on (A,B) but not on (B,A) or (A). With
	 * lookForSortOrder each column must also sort ASC or blank, and the key itself is never
	 * returned.
	 */
	private Index getIndexForColumns(Table t, Index idx, ContainedObject[] columns, boolean lookForSortOrder) {
		List indexes = java.util.Arrays.asList(t.getIndexes().toArray());
		Object[] indexProxies = indexes.toArray();
		DesignObjectPlaceHolder idxProxy;
		Index idx2;
		ContainedObject[] columns2;
		for (int i = 0; i < indexProxies.length; i++) {
			// The table's index collection holds placeholders, so each is unwrapped to its design
			// Index before comparing columns.
			idxProxy = (DesignObjectPlaceHolder) indexProxies[i];
			idx2 = (Index) idxProxy.getDesignObject();
			columns2 = idx2.getElements();
			if (columns.length == columns2.length) {
				boolean error = false;
				for (int k = 0; k < columns.length; k++) {
					if (columns[k] != columns2[k]) {
						error = true;
						break;
					}
					else if (lookForSortOrder) {
						String sortOrder = idx2.getColumnSortOrder(columns2[k]).trim();
						if (!"ASC".equalsIgnoreCase(sortOrder) && !"".equalsIgnoreCase(sortOrder)) {
							error = true;
							break;
						}
					}
				}

				if (!error) {
					if (idx2 != idx)
						return idx2;
				}
			}
		}
		return null;
	}

	
	/**
	 * Creates the arc handler on the first call once storageDesign is set and returns null before
	 * then; later calls reuse it even if storageDesign has since changed.
	 */
	public SSBArcFK_CheckConstr getArcConstrHandler() {
		if (arcConstrHandler == null && storageDesign != null) {
			arcConstrHandler = new SSBArcFK_CheckConstr(storageDesign);
		}
		return arcConstrHandler;
	}
	
	/**
	 * Builds DECFLOAT type text. For a site whose type ID is 10, it writes the model column's type
	 * name plus (size) when the size is positive, so name N with size 16 gives N(16). Any other
	 * site gets an empty buffer, which appendColumnNameAndDataType then writes in place of a type.
	 */
	StringBuffer getNewDataTypeAndSize(Column column, RDBMSSite site) {
		StringBuffer buffer = new StringBuffer();
		if (site.getTypeID() == 10) {
			appendString(buffer, column.getDataTypeName());
			if (new Integer(column.getSize()).intValue() > 0) {
				appendString(buffer, "(" + column.getSize() + ")");
			}
		}
		return buffer;
	}

}
