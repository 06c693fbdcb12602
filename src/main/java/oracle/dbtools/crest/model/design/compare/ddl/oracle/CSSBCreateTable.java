/*
 * Builds the Oracle DDL that recreates a table picked in a model comparison: the CREATE TABLE
 * statement with its column list, storage, partitioning and LOB clauses, then check constraints,
 * comments, indexes, primary and unique keys, bitmap join indexes, auto-increment sequences and
 * triggers, table triggers and grants. doAppend is the entry point; it stores the comparison node
 * in tableObj and the table's storage design in the inherited storageDesign field, and almost
 * every helper reads those two. The statement is built in scratch buffers and handed to
 * appendToBuffer together with its leading words, and CDDLFileMaker counters record each CREATE,
 * ALTER and error written. The isRenamed flag, when set, makes every column and key count as
 * included whatever its shouldBeMerge value. Helpers such as getTableName and appendPartitionList
 * depend on tableObj and storageDesign, so doAppend must run before them for the same table.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.DDLAdvancedGenerator;
import oracle.dbtools.crest.exports.ddl.oracle.SSBAutoIncrementColumnOracle;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBCreateBitmapJoinIndexOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBTriggerOraclev9i;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.TableComparator;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBCreateTableOraclev10g;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.SpatialColumnDefObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableCheckConstraintOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ClusterOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ColumnProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.HashPartitionLobItemOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.HashPartitionLobItemSetOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.HashPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexGlobalPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexGlobalPartitionSetOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexGlobalPartitionsListOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListStorageTemplatePartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.LobStorageOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PKProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PKProxySetOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionListOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PermissionsOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SegmentOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UniqueOraclev9i;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Generator for one table's create script; storageDesign, appendNewLine, appendStringWithSpace,
 * appendToBuffer and the other append helpers come from the superclass, and storageDesign is
 * reassigned by doAppend for each table handled.
 */
public class CSSBCreateTable extends AbstractCSSBOraclev9i {
	/**
	 * One index generator is reused for every index of the table; appendIndexes resets its renamed
	 * flag, restored columns, expression and table name before each call, so no value carries over
	 * from the previous index.
	 */
	private CSSBIndex cssbIndex = new CSSBIndex();

	/**
	 * Primary key proxy found by getPKProxy; it is overwritten by appendPKDefinitionConstraint and
	 * appendPKDefinition on each call and stays null when the table has no primary key proxy.
	 */
	private PKProxyOraclev9i pk = null;
	/**
	 * When true, the shouldBeMerge checks on columns, column comments and the primary key index
	 * are bypassed and everything is generated; the value is also forwarded to cssbIndex.
	 */
	private boolean isRenamed = false;

	/**
	 * Comparison node of the table being generated; set at the start of doAppend and read later
	 * for the table name, the spatial flag and the merged column names of keys.
	 */
	private CompareObjectSelection tableObj;
	/**
	 * Created on the first bitmap join index and kept for later tables handled by this instance.
	 */
	private SSBCreateBitmapJoinIndexOraclev9i ssbBJIndex = null;
	/**
	 * Replaced with a new instance for each auto-increment column, because its constructor takes
	 * the current storage design.
	 */
	private SSBAutoIncrementColumnOracle ssbAutoIncCol = null;
	/**
	 * Created on the first trigger and reused afterwards.
	 */
	private SSBTriggerOraclev9i ssbTriggers = null;

	/**
	 * Accepts only a CompareObjectSelection that can be created and wraps a Table; any other
	 * argument type fails the cast with a ClassCastException rather than returning false.
	 */
	@Override
	public boolean canHandle(Object cObj) {
		if (((CompareObjectSelection) cObj).canBeCreate()
				&& ((CompareObjectSelection) cObj).getObject() instanceof Table) {
			return true;
		}
		return false;
	}

	/**
	 * Output order: table comment, name length error, CREATE statement, check constraints, COMMENT
	 * ON statements, indexes and keys, bitmap join indexes, auto-increment objects, triggers,
	 * grants, two blank lines, then spatial registration.
	 */
	@Override
	protected void doAppend(StringBuffer buffer, Object cObj, boolean beautify) {
		// Scratch buffer for the CREATE statement only; follow-up statements are written straight
		// to buffer or through their own scratch buffers.
		StringBuffer str = new StringBuffer();
		// Receives the statement head, such as CREATE TABLE HR.EMP, taken before the column list
		// and passed to appendToBuffer with each flush of the statement.
		String errorEmbededDDL = "";
		Object destinationObject = null;
		Object sourceObject = null;
		// The cast comes before the null check, which works because a null reference casts without
		// error; a null argument still leaves tableObj null and returns without output.
		tableObj = (CompareObjectSelection) cObj;
		if (cObj == null) {
			return;
		}
		if (tableObj.getObject() instanceof Table) {
			Table table = (Table) tableObj.getObject();
			// The storage design is chosen by the table's selected RDBMS site and stored in the
			// shared field, so every helper below formats names and reads settings from the same
			// design.
			storageDesign = (StorageDesignOracle) table.getDesign().getStorageDesign(table.getSelectedRDBMSSite(),
					table);
			// The proxy can be null when no table proxy is registered for the object ID; each use
			// below is guarded except inside the branch that already requires it.
			TableProxyOraclev9i tableProxy = (TableProxyOraclev9i) storageDesign.getTableProxySet()
					.getProxy(table.getObjectID());
			// Tables in a type substitution hierarchy get only a one-line SQL comment from the
			// else branch; every statement below belongs to tables without one.
			if (table.getTypeSubstitution() == null) {

				// The proxy comment is used only when it was changed in the proxy; otherwise the
				// model table's own comment is written.
				if (tableProxy != null && tableProxy.isCommentChanged())
					appendComment(buffer, tableProxy);
				else
					appendComment(buffer, table);
				// Too long a name does not stop generation: an error line is written into the
				// script and the error counter raised, and the CREATE still follows; with a limit
				// of 30, a 31-character name triggers it.
				if (tableProxy != null && tableProxy.getName().length() > tableProxy.getMaxNameLength()) {
					appendNewLine(buffer, beautify, 0);
					appendStringWithSpace(buffer,
							"--  ERROR: Table name length exceeds maximum allowed length(" + tableProxy.getMaxNameLength() + ")");
					appendNewLine(buffer, beautify, 0);
					CDDLFileMaker.incrementErrors();
				}

				// The CREATE statement is written only for a proxy without a snapshot; otherwise
				// the method goes straight on to the follow-up statements that start with the
				// check constraints.
				if (tableProxy != null && tableProxy.getSnapshot() == null) {
					appendBeforeCreateScript(buffer, beautify, table);
					appendStringWithSpace(str, "CREATE");
					if (tableProxy == null) {
						appendStringWithSpace(str, "TABLE");
						appendStringWithSpace(str, getTableName(tableObj));
						errorEmbededDDL = str.toString();
						appendElementList(str, table, null, beautify);
						appendOid(str, table, null, beautify);
					} else {					
						// Temporary tables take the GLOBAL TEMPORARY form with an ON COMMIT clause
						// and no cluster, column properties, partitioning, monitoring or parallel
						// clauses.
						if ("YES".equalsIgnoreCase(tableProxy.getTemporary())) {
							appendStringWithSpace(str, "GLOBAL");
							appendStringWithSpace(str, "TEMPORARY");
							appendStringWithSpace(str, "TABLE");
							appendStringWithSpace(str, getTableName(tableObj));
							// Captured before appendElementList so it holds only the CREATE GLOBAL
							// TEMPORARY TABLE words and the name.
							errorEmbededDDL = str.toString();
							appendElementList(str, table, tableProxy, beautify);
							appendNewLine(str, beautify, 1);
							appendStringWithSpace(str, "ON");
							appendStringWithSpace(str, "COMMIT");
							// Only YES, in any case, keeps rows on commit; any other value gives
							// DELETE ROWS.
							if ("YES".equalsIgnoreCase(tableProxy.getTempPreserveRows()))
								appendStringWithSpace(str, "PRESERVE ROWS");
							else
								appendStringWithSpace(str, "DELETE ROWS");
							// Passing no proxy limits the OID clause to OBJECT IDENTIFIER IS
							// PRIMARY KEY, without the OIDINDEX part.
							appendOid(str, table, null, beautify);

							// CACHE when set to YES; NOCACHE only when default settings are
							// included, otherwise nothing.
							if ("YES".equalsIgnoreCase(tableProxy.getCache())) {
								appendNewLine(str, beautify, 1);
								appendStringWithSpace(str, "CACHE");
							} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
								appendNewLine(str, beautify, 1);
								appendStringWithSpace(str, "NOCACHE");
							}
						} else {
							// Regular tables: column list, OID clause, cluster or organization
							// with LOB storage, column properties, partitioning, then cache,
							// monitoring and parallel options in that order.
							appendStringWithSpace(str, "TABLE");
							appendStringWithSpace(str, getTableName(tableObj));
							errorEmbededDDL = str.toString();
							appendElementList(str, table, tableProxy, beautify);
							appendOid(str, table, tableProxy, beautify);
							appendCluster(str, tableProxy, beautify);
							appendColumnProperties(str, table, tableProxy, beautify);
							appendPartitionList(str, tableProxy, beautify);
							// Cache options are written only when the table is not in a cluster
							// and its organization is not the exact string INDEX.
							if (tableProxy.getCluster() == null && !"INDEX".equals(tableProxy.getOrganization())) {
								if ("YES".equalsIgnoreCase(tableProxy.getCache())) {
									appendNewLine(str, beautify, 1);
									appendStringWithSpace(str, "CACHE");
								} else if (storageDesign.getAppView().getSettings()
										.isIncludeDefaultSettingsInDDL()) {
									appendNewLine(str, beautify, 1);
									appendStringWithSpace(str, "NOCACHE");
								}
							}
							if ("YES".equalsIgnoreCase(tableProxy.getMonitoring())) {
								appendNewLine(str, beautify, 1);
								appendStringWithSpace(str, "MONITORING");
							}
							// PARALLEL is followed by the degree only when it is non-empty, so a
							// degree of 4 gives PARALLEL 4 and an empty one a bare PARALLEL.
							if ("YES".equalsIgnoreCase(tableProxy.getParallel())) {
								appendNewLine(str, beautify, 1);
								appendStringWithSpace(str, "PARALLEL");
								if (!"".equals(tableProxy.getDegree()))
									appendStringWithSpace(str, tableProxy.getDegree());

							} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
								appendNewLine(str, beautify, 1);
								appendStringWithSpace(str, "NOPARALLEL");
							}
						}
						// Row dependency options apply to both temporary and regular tables, so
						// they are written after the two branches join.
						appendRowDependency(str, tableProxy, beautify);
					}
					// The statement body goes to appendToBuffer first; the line finisher is then
					// added to str and str is passed again, both times with the same statement
					// head.
					appendToBuffer(buffer, str, errorEmbededDDL);
					appendNewLine(str, beautify, 0);
					appendLineFinisher(str, beautify);
					appendNewLine(str, beautify, 0);
					appendToBuffer(buffer, str, errorEmbededDDL);
					// Counted once per CREATE statement emitted; tables skipped at the snapshot
					// check are not counted.
					CDDLFileMaker.incrementCreateTable();
					appendAfterCreateScript(buffer, beautify, table);
				}
				// Check constraints follow as separate ALTER TABLE statements, even when no CREATE
				// was written for the table.
				if (tableProxy != null)
					appendTableLevelCheckConstraints(buffer, tableProxy, beautify);
				// COMMENT ON statements depend only on the design's setting; the proxy may be null
				// here and appendTableCommentOn then reads the model table.
				if (table.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
					appendTableCommentOn(buffer, table, tableProxy, beautify);
				}
				if (tableProxy != null) {
					// Indexes and primary and unique keys come from the comparison tree, not from
					// the proxy, which appendIndexes does not use.
					appendIndexes(buffer, tableProxy, tableObj, beautify);

					// The advanced generator held by DDLFileMaker is swapped for the comparison
					// one while bitmap join indexes and triggers are written; the finally block
					// puts the saved one back even when one of these calls throws.
					DDLAdvancedGenerator tmpRef = DDLFileMaker.getddlAdvancedGenenerator();
					try {
						DDLFileMaker.setddlAdvancedGenenerator(CDDLFileMaker.getddlAdvancedGenenerator());
						appendBitmapJoinIndexes(buffer, tableProxy, beautify);
						appendAutoIncTriggers(buffer, tableProxy, beautify);
						appendTriggers(buffer, tableProxy, beautify);
					} finally {
						DDLFileMaker.setddlAdvancedGenenerator(tmpRef);
					}
					// Grants come last so they follow all objects they could refer to.
					appendPermissions(buffer, tableProxy, beautify);
				}
				appendNewLine(buffer, beautify, 0);
				appendNewLine(buffer, beautify, 0);
				// Each spatial definition with a column, or one based on a function, is
				// registered; definitions with neither are skipped.
				if (table.isSpatialTable()) {
					for (SpatialColumnDefObject spatColDef : (List<SpatialColumnDefObject>) table.getSpatialDefinitions()) {
						if (spatColDef.getSpatialColumn() != null || spatColDef.isFunction())
							appendRegisterSpatialTable(buffer, table, spatColDef, beautify);
					}
				}
			} else {
				// Written to buffer directly, so the line is not counted as a created table.
				appendStringWithSpace(buffer, "-- table " + table.getName() + ": is a part of type substitution hierarchy");
				appendNewLine(buffer, beautify, 0);
			}
		}
	}

	/**
	 * Adds column property clauses for each included column, chosen by its proxy datatype: XMLTYPE
	 * (matched by the datatype's text), VARRAY or nested table for collection types, substitutable
	 * clause for structured types; other datatypes add nothing. Each included column must have a
	 * column proxy, since its datatype is read without a null check.
	 */
	private void appendColumnProperties(StringBuffer buffer, Table table, TableProxyOraclev9i tableProxy,
			boolean beautify) {
		Column[] columnsData = (Column[]) table.getElements();
		for (int i = 0; i < columnsData.length; i++) {
			Column column = columnsData[i];
			// A column is included when it is to be merged or the whole table is being renamed;
			// the same test is used in appendElementList so properties match the listed columns.
			if (column.shouldBeMerge() || isRenamed()) {
				ColumnProxyOraclev9i columnProxy = (ColumnProxyOraclev9i) tableProxy
						.getColumnProxy(column.getObjectID());
				Datatype type = columnProxy.getDataType();
				if (type.toString().equals("XMLTYPE")) {
					appendXMLTypeColumnProps(buffer, columnProxy, beautify);
				} else if (type instanceof CollectionType) {
					if (((CollectionType) type).isArrayType()) {
						appendVarrayColumnProp(buffer, columnProxy, beautify);
					} else {
						appendNestedTableColumnProp(buffer, columnProxy, beautify);
					}
				} else if (type instanceof StructuredType) {
					appendSubstitutableColumnClause(buffer, columnProxy, beautify, true);
				}
			}
		}
	}

	/**
	 * OID clauses apply only to root tables. OBJECT IDENTIFIER IS PRIMARY KEY is written when the
	 * OID is the primary key and has at least one column; with no proxy the method stops there.
	 */
	private void appendOid(StringBuffer str, Table table, TableProxyOracle tProxy, boolean beautify) {
		if (table.isRoot()) {
			if (table.isOidIsPK() && table.getOidPKColumns().size() > 0) {
				appendNewLine(str, beautify, 1);
				appendStringWithSpace(str, "OBJECT");
				appendStringWithSpace(str, "IDENTIFIER");
				appendStringWithSpace(str, "IS");
				appendStringWithSpace(str, "PRIMARY KEY");
			}
			if (tProxy == null)
				return;
			// OIDINDEX is written when either a segment or a name is set; a name such as OID_IX
			// with no segment gives OIDINDEX OID_IX, and a segment alone gives an unnamed OIDINDEX
			// with its storage in parentheses.
			if (tProxy.getOidIndexSegment() != null
					|| "".equalsIgnoreCase(tProxy.getOidIndexName()) == false) {
				appendNewLine(str, beautify, 1);
				appendStringWithSpace(str, "OIDINDEX");
				if ("".equalsIgnoreCase(tProxy.getOidIndexName()) == false) {
					appendStringWithSpace(str,
							storageDesign.getFormatedName(tProxy.getOidIndexName()));
				}
				if (tProxy.getOidIndexSegment() != null) {
					appendNewLine(str, beautify, 1);
					appendStringWithSpace(str, '(');
					// PCTUSED is not requested for the OID index segment.
					appendSegment(str, (SegmentOraclev9i) tProxy.getOidIndexSegment(), false, beautify, null, "");
					appendStringWithSpace(str, ')');
				}
			}
		}
	}

	/**
	 * Writes the part between the table name and the storage clauses: OF type for a table based on
	 * a structured type, otherwise the parenthesized list of columns and inline constraints. A
	 * table with no included column gets a -- No Columns comment instead.
	 */
	private void appendElementList(StringBuffer str, Table table, TableProxyOraclev9i tProxy, boolean beautify) {
		Column[] columns = (Column[]) table.getElements();
		Object[] constraints = null;
		ColumnProxyOraclev9i cProxy = null;

		appendNewLine(str, beautify, 1);
		// Object table branch: the columns come from the type, so only type name, substitutability
		// or XMLTYPE storage and object column properties are written.
		if (table.getBasedOnStructuredType() != null) {
			StructuredType basedOnType = table.getBasedOnStructuredType();

			appendStringWithSpace(str, "OF");
			String typeName = basedOnType.getName();
			// With a proxy for the type, its name replaces the model type name, prefixed by the
			// owner's name and a dot when schema names are included; without one the model name is
			// used unqualified.
			if (tProxy != null) {
				StructuredTypeProxyOracle tProx = (StructuredTypeProxyOracle) tProxy
						.getStorageDesign().getProxy(basedOnType);
				if (tProx != null) {
					if (tProx.getOwner() != null && storageDesign.getAppView().getSettings().isIncludeSchemaInDDL()) {
						appendString(str, storageDesign.getFormatedName(tProx.getOwner().getName()));
						appendString(str, '.');
					}
					typeName = tProx.getName();
				}
			}
			appendStringWithSpace(str, storageDesign.getFormatedName(typeName));
			// XMLTYPE object tables take column properties, then an XMLTYPE STORE AS clause and
			// the XML schema specification, but the clause and spec need a proxy.
			if (typeName.equalsIgnoreCase("XMLTYPE")) {
				appendObjectTypeColProperties(str, table, tProxy, beautify);

				if (tProxy != null) {
					appendNewLine(str, beautify, 1);
					appendStringWithSpace(str, "XMLTYPE");
					appendStringWithSpace(str, "STORE AS");
					// Any stored value other than OBJECT RELATIONAL, in any case, gives CLOB
					// storage with its LOB parameters in parentheses.
					if (tProxy.getStoreAs().equalsIgnoreCase("OBJECT RELATIONAL")) {
						appendStringWithSpace(str, "OBJECT RELATIONAL");
					} else {
						appendStringWithSpace(str, "CLOB");
						String segmentName = tProxy.getLobSegmentName();
						if (segmentName != null && segmentName.length() > 0)
							appendStringWithSpace(str, storageDesign.getFormatedName(segmentName));

						appendNewLine(str, beautify, 1);
						appendStringWithSpace(str, '(');

						appendNewLine(str, beautify, 2);
						if (tProxy.getXmlTypeTableSpace() != null
								&& storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
							appendStringWithSpace(str, "TABLESPACE");
							appendStringWithSpace(str,
									storageDesign.getFormatedName(tProxy.getXmlTypeTableSpace().getName()));
							appendNewLine(str, beautify, 2);
						}
						// Chunk is written only when positive; zero leaves the database default.
						if (tProxy.getChunk() > 0) {
							appendStringWithSpace(str, "CHUNK");
							appendStringWithSpace(str, tProxy.getChunk());
							appendNewLine(str, beautify, 2);
						}
						// RETENTION when the old versions setting says so, otherwise PCTVERSION
						// with the stored percentage.
						if (tProxy.getOldVersions().equalsIgnoreCase("RETENTION")) {
							appendStringWithSpace(str, "RETENTION");
						} else {
							appendStringWithSpace(str, "PCTVERSION");
							appendStringWithSpace(str, tProxy.getPCTVersion());
						}
						// Freepools are written when positive; with default settings included a
						// zero value becomes FREEPOOLS 1.
						if (tProxy.getFreepools() > 0) {
							appendNewLine(str, beautify, 2);
							appendStringWithSpace(str, "FREEPOOLS");
							appendStringWithSpace(str, tProxy.getFreepools());
						} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
							appendNewLine(str, beautify, 2);
							appendStringWithSpace(str, "FREEPOOLS");
							appendStringWithSpace(str, "1");
						}
						appendStorageInRow(str, tProxy, tProxy.getStorageInRow(), beautify);
						appendNewLine(str, beautify, 2);
						// The cache setting is written as stored; a logging keyword follows only
						// when it is not CACHE and logging is included in DDL.
						appendStringWithSpace(str, tProxy.getXmlTypeCache());
						if (!"CACHE".equalsIgnoreCase(tProxy.getXmlTypeCache())
								&& storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
							// YES gives LOGGING, NO gives NOLOGGING, and anything else gives
							// LOGGING only when default settings are included.
							if ("YES".equalsIgnoreCase(tProxy.getXmlTypeLogging()))
								appendStringWithSpace(str, "LOGGING");
							else if ("NO".equalsIgnoreCase(tProxy.getXmlTypeLogging()))
								appendStringWithSpace(str, "NOLOGGING");
							else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
								appendStringWithSpace(str, "LOGGING");
						}
						appendNewLine(str, beautify, 1);
						appendStringWithSpace(str, ')');
					}
					appendXMLSchemaSpec(str, tProxy.getXmlSchemaUrl(), tProxy.getXmlSchemaElement(), beautify);
				}

			} else {
				// NOT SUBSTITUTABLE AT ALL LEVELS for non-substitutable tables; the substitutable
				// form is written only as a default setting.
				if (table.isSubstitutable() == false) {
					appendNewLine(str, beautify, 1);
					appendStringWithSpace(str, "NOT");
					appendStringWithSpace(str, "SUBSTITUTABLE");
					appendStringWithSpace(str, "AT");
					appendStringWithSpace(str, "ALL");
					appendStringWithSpace(str, "LEVELS");
				} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					appendNewLine(str, beautify, 1);
					appendStringWithSpace(str, "SUBSTITUTABLE");
					appendStringWithSpace(str, "AT");
					appendStringWithSpace(str, "ALL");
					appendStringWithSpace(str, "LEVELS");
				}
				appendObjectTypeColProperties(str, table, tProxy, beautify);
			}
		} else {
			// Relational branch: columns are listed only when there is at least one column and not
			// all of them are excluded, as judged by hasNoMergeColumns.
			if (columns.length >= 1 && !hasNoMergeColumns(table.getElements())) {
				boolean first = true;
				for (int i = 0; i < columns.length; i++) {
					Column column = columns[i];
					// OID columns are left out of the list; first opens the parenthesis on the
					// first written column and later columns are preceded by a comma.
					if ((column.shouldBeMerge() || isRenamed()) && !column.isOid()) {
						if (first == true) {
							appendStringWithSpace(str, '(');
							first = false;
						} else {
							appendStringWithSpace(str, ',');
						}
						appendNewLine(str, beautify, 1);
						// Each listed column needs a column proxy; name, comment and maximum
						// length below are read from it.
						if (tProxy != null) {
							cProxy = (ColumnProxyOraclev9i) tProxy.getColumnProxy(column.getObjectID());
						}
						// add max length check
						if (cProxy.getName().length() > cProxy.getMaxNameLength()) {
							appendNewLine(str, beautify, 0);
							appendStringWithSpace(str,
									"--  ERROR: Column name length exceeds maximum allowed length(" + cProxy.getMaxNameLength() + ")");
							appendNewLine(str, beautify, 0);
							CDDLFileMaker.incrementErrors();
						}
						// A changed, non-empty proxy comment wins; otherwise the model column's
						// comment is used when non-empty, and nothing when both are empty.
						if (cProxy.isCommentChanged() && !"".equalsIgnoreCase(cProxy.getComment())) {
							appendComment(str, cProxy);
						} else if (!"".equalsIgnoreCase(cProxy.getObject().getComment())) {
							appendComment(str, cProxy.getObject());
						}
						appendString(str, ' ');
						appendStringWithSpace(str, storageDesign.getFormatedName(cProxy.getName()));
						String typeName = "";
						Datatype type = column.getDataType();
						// Structured and collection types are named through their proxy's long DDL
						// name; a reference column of a structured type gets a REF prefix.
						if (type instanceof StructuredType || type instanceof CollectionType) {
							RelationalObjectProxy tProxy1 = storageDesign.getProxy(type);
							if (tProxy1 != null) {
								typeName = storageDesign.getFormatedName(tProxy1.getLongNameDDL());
								if (column.isReference() && type instanceof StructuredType)
									typeName = "REF " + typeName;
							}
						}
						// When no proxy name was found, the datatype string for Oracle9i is used;
						// bare CHAR or NCHAR get (1) and bare UROWID gets (4000) only when default
						// settings are included.
						if (typeName.equals("")) {
							typeName = column.getDatatypeString("Oracle9i");
							if ((typeName.equals("CHAR") || typeName.equals("NCHAR"))) {
								if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
									typeName += " (1)";
							} else if (typeName.equals("UROWID")) {
								if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
									typeName += " (4000)";
							}
						}
						appendStringWithSpace(str, typeName);
						// An unknown datatype keeps the column in the list but adds an error line
						// and raises the error count.
						if (typeName.equalsIgnoreCase("unknown")) {
							appendNewLine(str, beautify, 0);
							appendStringWithSpace(str, "--  ERROR: Datatype UNKNOWN is not allowed");
							appendNewLine(str, beautify, 5);
							CDDLFileMaker.incrementErrors();
						}
						// Column options, inline reference constraints and column constraints need
						// the proxy; the constraint clause is shared with the Oracle 10g
						// generator's static helper.
						if (tProxy != null) {
							appendColumnOptions(str, column, cProxy, beautify);
							appendInlineRefConstraint(str, column, cProxy, beautify);
							CSSBCreateTableOraclev10g.appendColumnConstraints(str, column, cProxy, beautify);
						}
					}
				}
				// After the columns come nested not-null checks, the inline primary key, table
				// constraints and supplemental logging, all inside the parentheses closed below.
				appendNestedColumnNotNullChecks(str, table, tProxy, beautify, false);
				// An index-organized table must declare its primary key in the CREATE statement,
				// so it is written inline here rather than by a later ALTER.
				if ("INDEX".equalsIgnoreCase(tProxy.getOrganization()))
					appendPKDefinitionConstraint(str, tProxy, beautify);

				appendTableConstraintsDefinition(str, tProxy, beautify, false);
				appendSupplementalLoggings(str, tProxy, beautify);
				appendNewLine(str, beautify, 1);
				appendStringWithSpace(str, ')');
			} else {
				appendNewLine(str, beautify, 1);
				appendStringWithSpace(str, "-- No Columns");
				appendNewLine(str, beautify, 1);
			}
		}

	}

	/**
	 * Returns true when no element is to be merged, and always false while isRenamed is set. With
	 * three columns none of which is merged, cnt reaches 3, equal to the length, so the result is
	 * true; an empty array also gives true since 0 equals 0. Elements must be Column instances.
	 */
	private boolean hasNoMergeColumns(ContainedObject[] arr) {
		if (isRenamed())
			return false;
		else {
			int cnt = 0;

			for (int i = 0; i < arr.length; i++)
				if (((Column) arr[i]).shouldBeMerge() == false)
					cnt++;

			return arr.length == cnt;
		}
	}

	/**
	 * Scans the design's primary key proxies and returns the first whose table proxy is this exact
	 * object, compared by identity; null when none matches or the design has no set.
	 */
	private PKProxyOraclev9i getPKProxy(TableProxyOraclev9i tProxy) {
		PKProxySetOraclev9i pkSet = (PKProxySetOraclev9i) ((StorageDesignOraclev9i) tProxy.getStorageDesign())
				.getPKProxySet();
		if (pkSet != null) {
			for (Iterator itx = pkSet.iterator(); itx.hasNext();) {
				PKProxyOraclev9i x = (PKProxyOraclev9i) itx.next();
				if (x.getTableProxy() == tProxy)
					return x;
			}
		}
		return null;
	}

	/**
	 * Inline PRIMARY KEY for index-organized tables, written after a comma because columns precede
	 * it; the columns are the merged names from getColumnsForRestore, without sort order.
	 */
	private void appendPKDefinitionConstraint(StringBuffer str, TableProxyOraclev9i tableProxy, boolean beautify) {
		if (tableProxy != null) {
			pk = getPKProxy(tableProxy);
			if (pk != null) {
				appendStringWithSpace(str, ',');
				appendNewLine(str, beautify, 1);
				appendString(str, ' ');
				appendStringWithSpace(str, "CONSTRAINT");
				appendStringWithSpace(str, storageDesign.getFormatedName(pk.getName()));
				appendStringWithSpace(str, "PRIMARY KEY");
				appendStringWithSpace(str, '(');
				appendStringWithSpace(str, getColumnsForRestore(tableObj, (Index) pk.getObject(), beautify, false));
				appendStringWithSpace(str, ')');

				// Any value other than YES gives DISABLE, so an empty enable setting disables the
				// key; ENABLE is written only as a default setting, and validation follows the
				// same pattern.
				if (!"YES".equalsIgnoreCase(pk.getEnable()))
					appendStringWithSpace(str, "DISABLE");
				else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
					appendStringWithSpace(str, "ENABLE");

				if (!"YES".equalsIgnoreCase(pk.getValidate()))
					appendStringWithSpace(str, "NOVALIDATE");
				else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
					appendStringWithSpace(str, "VALIDATE");

				// USING INDEX is skipped for NO, and for an index-organized table whose key uses
				// an existing index by name, since that table is itself the index.
				if (!"NO".equalsIgnoreCase(pk.getUsingIndex())) {
					if ("INDEX".equalsIgnoreCase(tableProxy.getOrganization())
							&& "BY INDEX NAME".equalsIgnoreCase(pk.getUsingIndex()) && pk.getExistingIndex() != null) {
					} else {
						appendUsingIndex(str, pk, beautify);
					}
				}
			}
		}
	}

	/**
	 * Written only when a group name is set; the comma is needed because the group follows columns
	 * and constraints inside the list, and ALWAYS is added only for that condition.
	 */
	private void appendSupplementalLoggings(StringBuffer str, TableProxyOraclev9i tableProxy, boolean beautify) {
		if (tableProxy != null && "".equalsIgnoreCase(tableProxy.getSuplementalLogGroupName()) == false) {
			appendComma(str);
			appendNewLine(str, beautify, 1);
			appendStringWithSpace(str, "SUPPLEMENTAL");
			appendStringWithSpace(str, "LOG");
			appendStringWithSpace(str, "GROUP");
			appendStringWithSpace(str, storageDesign.getFormatedName(tableProxy.getSuplementalLogGroupName()));
			appendStringWithSpace(str, '(');
			appendStringWithSpace(str, storageDesign.getFormattedNameList(tableProxy.getAllSuplementalLogColumns()));
			appendStringWithSpace(str, ')');
			if (tableProxy.getSuplementalLogConditions().equalsIgnoreCase("ALWAYS"))
				appendStringWithSpace(str, "ALWAYS");
		}
	}

	/**
	 * Writes the USING INDEX clause of a primary key. An existing index named by BY INDEX NAME is
	 * referenced by its user and name and nothing else follows; otherwise the index is described
	 * as LOCAL, by an explicit CREATE INDEX statement in parentheses, or as GLOBAL partitioned,
	 * followed by storage, sort and statistics options.
	 */
	private void appendUsingIndex(StringBuffer str, PKProxyOraclev9i pk, boolean beautify) {
		appendNewLine(str, beautify, 1);
		appendStringWithSpace(str, "USING INDEX");
		if ("BY INDEX NAME".equalsIgnoreCase(pk.getUsingIndex()) && pk.getExistingIndex() != null) {
			appendStringWithSpace(str, storageDesign.getFormatedName(pk.getExistingIndex().getUserNameAndName()));
		} else {
			if ("LOCAL PARTITIONED".equalsIgnoreCase(pk.getUsingIndex())) {
				appendStringWithSpace(str, "LOCAL");
			} else if ("BY CREATE INDEX STATEMENT".equalsIgnoreCase(pk.getUsingIndex())) {
				appendStringWithSpace(str, '(');
				appendStringWithSpace(str, pk.getCreateIndexStatement());
				appendStringWithSpace(str, ')');
			} else if ("GLOBAL PARTITIONED".equalsIgnoreCase(pk.getUsingIndex()))
				appendGlobalIndex(str, pk, beautify);
			// A segment carries its own tablespace and logging through appendSegment; without one,
			// tablespace and logging are written directly, logging only while the storage design
			// is open.
			if (pk.getIndexSegment() != null) {
				appendSegment(str, (SegmentOraclev9i) pk.getIndexSegment(), false, beautify, pk.getTableSpace(),
						pk.getLogging());
			} else {
				if (pk.getTableSpace() != null
						&& storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
					appendStringWithSpace(str, "TABLESPACE");
					appendStringWithSpace(str, storageDesign.getFormatedName(pk.getTableSpace().getName()));
					appendNewLine(str, beautify, 1);
				}
				if (storageDesign.isOpen() && storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
					if ("YES".equalsIgnoreCase(pk.getLogging())) {
						appendStringWithSpace(str, "LOGGING");
						appendNewLine(str, beautify, 1);
					} else if ("NO".equalsIgnoreCase(pk.getLogging())) {
						appendStringWithSpace(str, "NOLOGGING");
						appendNewLine(str, beautify, 1);
					} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
						appendStringWithSpace(str, "LOGGING");
						appendNewLine(str, beautify, 1);
					}
				}
			}
			// NO gives NOSORT and REVERSE gives REVERSE, with SORT in front only as a default; any
			// other value writes SORT only when default settings are included.
			if (pk.getIndexSort().equalsIgnoreCase("NO")) {
				appendStringWithSpace(str, "NOSORT");
				appendNewLine(str, beautify, 1);
			} else if (pk.getIndexSort().equalsIgnoreCase("REVERSE")) {
				if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
					appendStringWithSpace(str, "SORT");
				appendStringWithSpace(str, "REVERSE");
				appendNewLine(str, beautify, 1);
			} else {
				if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					appendStringWithSpace(str, "SORT");
					appendNewLine(str, beautify, 1);
				}
			}
			if (pk.getComputeStatistics().equalsIgnoreCase("YES"))
				appendStringWithSpace(str, "COMPUTE STATISTICS");
		}
	}

	/**
	 * Same USING INDEX clause as appendUsingIndex, for a unique key; here logging does not depend
	 * on the storage design being open, and the using-index value must be non-null to reach the
	 * GLOBAL PARTITIONED test.
	 */
	private void appendUniqueUsingIndex(StringBuffer str, UniqueOraclev9i unique, boolean beautify) {
		appendNewLine(str, beautify, 1);
		appendStringWithSpace(str, "USING INDEX");
		if ("BY INDEX NAME".equalsIgnoreCase(unique.getUsingIndex()) && unique.getExistingIndex() != null) {
			appendStringWithSpace(str, storageDesign.getFormatedName(unique.getExistingIndex().getUserNameAndName()));
		} else {
			if ("LOCAL PARTITIONED".equalsIgnoreCase(unique.getUsingIndex())) {
				appendStringWithSpace(str, "LOCAL");
			} else if ("BY CREATE INDEX STATEMENT".equalsIgnoreCase(unique.getUsingIndex())) {
				appendStringWithSpace(str, '(');
				appendStringWithSpace(str, unique.getCreateIndexStatement());
				appendStringWithSpace(str, ')');
			} else if (unique.getUsingIndex().equalsIgnoreCase("GLOBAL PARTITIONED")) {
				appendUniqueGlobalIndex(str, unique, beautify);
			}
			if (unique.getIndexSegment() != null) {
				appendSegment(str, (SegmentOraclev9i) unique.getIndexSegment(), false, beautify,
						unique.getTableSpace(), unique.getLogging());
			} else {
				if (unique.getTableSpace() != null
						&& storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
					appendStringWithSpace(str, "TABLESPACE");
					appendStringWithSpace(str, storageDesign.getFormatedName(unique.getTableSpace().getName()));
					appendNewLine(str, beautify, 1);
				}
				if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
					if ("YES".equalsIgnoreCase(unique.getLogging())) {
						appendStringWithSpace(str, "LOGGING");
						appendNewLine(str, beautify, 1);
					} else if ("NO".equalsIgnoreCase(unique.getLogging())) {
						appendStringWithSpace(str, "NOLOGGING");
						appendNewLine(str, beautify, 1);
					} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
						appendStringWithSpace(str, "LOGGING");
						appendNewLine(str, beautify, 1);
					}
				}
			}
			if (unique.getIndexSort().equalsIgnoreCase("NO")) {
				appendStringWithSpace(str, "NOSORT");
				appendNewLine(str, beautify, 1);
			} else if (unique.getIndexSort().equalsIgnoreCase("REVERSE")) {
				if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
					appendStringWithSpace(str, "SORT");
				appendStringWithSpace(str, "REVERSE");
				appendNewLine(str, beautify, 1);
			} else {
				if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					appendStringWithSpace(str, "SORT");
					appendNewLine(str, beautify, 1);
				}
			}
			if (unique.getComputeStatistics().equalsIgnoreCase("YES"))
				appendStringWithSpace(str, "COMPUTE STATISTICS");
		}
	}

	/**
	 * Writes GLOBAL PARTITION BY RANGE with its columns and partitions for a unique key's index;
	 * nothing when the key has no global partition list.
	 */
	private void appendUniqueGlobalIndex(StringBuffer str, UniqueOraclev9i unique, boolean beautify) {
		if (unique.getUsingIndexGlobalPL() != null) {
			appendNewLine(str, beautify, 1);
			appendStringWithSpace(str, "GLOBAL");
			appendStringWithSpace(str, "PARTITION");
			appendStringWithSpace(str, "BY");
			appendStringWithSpace(str, "RANGE");

			appendStringWithSpace(str, '(');
			appendStringWithSpace(str,
					storageDesign.getFormattedNameList(unique.getUsingIndexGlobalPL().getAllGlobalPartColumns()));
			appendStringWithSpace(str, ')');
			appendGlobalPartitions(str, (IndexGlobalPartitionsListOraclev9i) unique.getUsingIndexGlobalPL(), beautify);
		}
	}

	/**
	 * Primary key counterpart of appendUniqueGlobalIndex, reading the partition list from the key
	 * proxy.
	 */
	private void appendGlobalIndex(StringBuffer str, PKProxyOraclev9i pk, boolean beautify) {
		if (pk.getIndexGlobalPL() != null) {
			appendNewLine(str, beautify, 1);
			appendStringWithSpace(str, "GLOBAL");
			appendStringWithSpace(str, "PARTITION");
			appendStringWithSpace(str, "BY");
			appendStringWithSpace(str, "RANGE");

			appendStringWithSpace(str, '(');
			appendStringWithSpace(str, storageDesign.getFormattedNameList(pk.getIndexGlobalPL().getAllGlobalPartColumns()));
			appendStringWithSpace(str, ')');
			appendGlobalPartitions(str, (IndexGlobalPartitionsListOraclev9i) pk.getIndexGlobalPL(), beautify);
		}
	}

	/**
	 * Writes the partitions of one global index partition list in position order. Every global
	 * partition of the design is sorted, and only those whose list has the same text, ignoring
	 * case, as this list are written. The opening parenthesis comes with the first match and the
	 * closing one only when something matched, so an empty list adds nothing.
	 */
	private void appendGlobalPartitions(StringBuffer str, IndexGlobalPartitionsListOraclev9i partitionsList,
			boolean beautify) {
		Object[] globalPartitionsArr = ((IndexGlobalPartitionSetOraclev9i) ((StorageDesignOraclev9i) partitionsList
				.getStorageDesign()).getIndexGlobalPartitionSet()).toArray();
		Arrays.sort(globalPartitionsArr, new GlobalPossitionComparator());
		List globalPartitions = new ArrayList();
		for (int i = 0; i < globalPartitionsArr.length; i++) {
			globalPartitions.add(globalPartitionsArr[i]);
		}
		boolean first = true;
		for (Iterator it = globalPartitions.iterator(); it.hasNext();) {
			IndexGlobalPartitionOraclev9i gPartition = (IndexGlobalPartitionOraclev9i) it.next();
			if ((gPartition.getIndexGlobalPartList() == null) == false
					&& gPartition.getIndexGlobalPartList().toString().equalsIgnoreCase(partitionsList.toString())) {
				if (first == true) {
					appendNewLine(str, beautify, 1);
					appendStringWithSpace(str, '(');
					appendNewLine(str, beautify, 1);
					first = false;
				} else {
					appendStringWithSpace(str, ',');
					appendNewLine(str, beautify, 1);
				}
				appendStringWithSpace(str, "PARTITION");
				// Names starting with SYS_, in any case, are left out and the partition is written
				// unnamed.
				if (!gPartition.getName().toUpperCase().startsWith("SYS_"))
					appendStringWithSpace(str, storageDesign.getFormatedName(gPartition.getName()));
				appendStringWithSpace(str, "VALUES LESS THAN");
				appendStringWithSpace(str, '(');
				appendStringWithSpace(str, gPartition.getValueList());
				appendStringWithSpace(str, ')');
				// A segment supplies tablespace and logging; otherwise tablespace, and logging
				// while the design is open, are written directly.
				if (gPartition.getSegment() != null) {
					appendSegment(str, (SegmentOraclev9i) gPartition.getSegment(), false, beautify,
							gPartition.getTableSpace(), gPartition.getLogging());
				} else {
					if (gPartition.getTableSpace() != null
							&& storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
						appendStringWithSpace(str, "TABLESPACE");
						appendStringWithSpace(str,
								storageDesign.getFormatedName(gPartition.getTableSpace().getName()));
					}
					if (storageDesign.isOpen() && storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
						if ("YES".equalsIgnoreCase(gPartition.getLogging())) {
							appendNewLine(str, beautify, 2);
							appendStringWithSpace(str, "LOGGING");
						} else if ("NO".equalsIgnoreCase(gPartition.getLogging())) {
							appendNewLine(str, beautify, 2);
							appendStringWithSpace(str, "NOLOGGING");
						} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
							appendNewLine(str, beautify, 2);
							appendStringWithSpace(str, "LOGGING");
						}
					}
				}
			}
		}
		if (first == false) {
			appendNewLine(str, beautify, 1);
			appendStringWithSpace(str, ')');
		}
	}

	/**
	 * Writes COMMENT ON statements. With a proxy, the table comment comes from appendCommentOn and
	 * each column comment is qualified by the proxy's long name, so a table HR.EMP and column
	 * ENAME give HR.EMP.ENAME. Without a proxy, table and column comments come from the model.
	 * Columns are commented only when merged or when the table is renamed, and the scratch buffer
	 * is reused for each statement.
	 */
	protected void appendTableCommentOn(StringBuffer str, Table table, TableProxyOraclev9i tableProxy,
			boolean beautify) {
		StringBuffer containedCommentOn = new StringBuffer();
		String errorEmbededDDL = "";
		if (tableProxy != null) {
			appendCommentOn(str, tableProxy, beautify);

			ColumnProxy[] arr = tableProxy.getColumnProxies();
			ColumnProxy cp = null;
			String text = storageDesign.getFormatedName(tableProxy.getLongNameDDL());
			for (int i = 0; i < arr.length; i++) {
				cp = arr[i];
				String comment = "";
				// The proxy comment is used only when it exists and was changed; otherwise the
				// model column's RDBMS comment is used, and that value must not be null for the
				// empty check below.
				if (cp.getCommentInRDBMS() == null || cp.isCommentInRDBMSChanged() == false)
					comment = cp.getColumn().getCommentInRDBMS();
				else
					comment = cp.getCommentInRDBMS();
				if (comment.equals("") == false) {
					if (cp.getColumn().shouldBeMerge() || isRenamed()) {
						appendNewLine(str, beautify, 0);
						appendStringWithSpace(containedCommentOn, "COMMENT ON");
						appendStringWithSpace(containedCommentOn, "COLUMN");
						appendStringWithSpace(containedCommentOn,
								text + '.' + storageDesign.getFormatedName(cp.getName()));
						errorEmbededDDL = containedCommentOn.toString();
						appendStringWithSpace(containedCommentOn, "IS");
						appendString(containedCommentOn, '\'');
						// Single quotes in the comment go through replaceSingleQuote before being
						// placed inside the quoted literal.
						appendString(containedCommentOn, replaceSingleQuote(comment));
						appendStringWithSpace(containedCommentOn, '\'');
						appendToBuffer(str, containedCommentOn, errorEmbededDDL);
						appendNewLine(containedCommentOn, beautify, 0);
						appendLineFinisher(containedCommentOn, beautify);
						appendToBuffer(str, containedCommentOn, errorEmbededDDL);
					}
				}
			}
		} else if (table != null) {
			// Without a proxy, a null or empty table comment writes no COMMENT ON TABLE but column
			// comments are still checked.
			if (table.getCommentInRDBMS() != null && "".equals(table.getCommentInRDBMS()) == false) {
				appendNewLine(str, beautify, 0);
				appendStringWithSpace(containedCommentOn, "COMMENT ON");
				appendStringWithSpace(containedCommentOn, "TABLE");
				appendStringWithSpace(containedCommentOn, storageDesign.getFormatedName(table.getLongNameDDL()));
				errorEmbededDDL = containedCommentOn.toString();
				appendStringWithSpace(containedCommentOn, "IS");
				appendString(containedCommentOn, '\'');
				appendString(containedCommentOn, replaceSingleQuote(table.getCommentInRDBMS()));
				appendStringWithSpace(containedCommentOn, '\'');
				appendToBuffer(str, containedCommentOn, errorEmbededDDL);
				appendNewLine(containedCommentOn, beautify, 0);
				appendLineFinisher(containedCommentOn, beautify);
				appendToBuffer(str, containedCommentOn, errorEmbededDDL);
			}

			// Elements are cast to Column and their long name is formatted as a whole for the
			// COMMENT ON COLUMN target.
			ContainedObject[] arr = table.getElements();
			for (int i = 0; i < arr.length; i++) {
				Column cp = (Column) arr[i];
				if (cp.getCommentInRDBMS() != null && "".equals(cp.getCommentInRDBMS()) == false) {
					if (cp.shouldBeMerge() || isRenamed()) {
						appendNewLine(str, beautify, 0);
						appendStringWithSpace(containedCommentOn, "COMMENT ON");
						appendStringWithSpace(containedCommentOn, "COLUMN");
						appendStringWithSpace(containedCommentOn,
								storageDesign.getFormatedName(cp.getLongName()));
						errorEmbededDDL = containedCommentOn.toString();
						appendStringWithSpace(containedCommentOn, "IS");
						appendString(containedCommentOn, '\'');
						appendString(containedCommentOn, replaceSingleQuote(cp.getCommentInRDBMS()));
						appendStringWithSpace(containedCommentOn, '\'');
						appendToBuffer(str, containedCommentOn, errorEmbededDDL);
						appendNewLine(containedCommentOn, beautify, 0);
						appendLineFinisher(containedCommentOn, beautify);
						appendToBuffer(str, containedCommentOn, errorEmbededDDL);
					}
				}
			}
		}
	}

	/**
	 * Writes the partitioning clause chosen by the partition list's type: RANGE, COMPOSITE BY
	 * HASH, COMPOSITE BY LIST, HASH BY QUANTITY, HASH BY LIST OF PARTITIONS or LIST, compared
	 * ignoring case. A type matching none of these writes only a line break, and a proxy without a
	 * partition list writes nothing.
	 */
	protected void appendPartitionList(StringBuffer str, TableProxyOraclev9i tableProxy, boolean beautify) {
		PartitionListOraclev9i pL = (PartitionListOraclev9i) tableProxy.getPartitionList();
		if (pL != null) {
			// This method can run without doAppend, so the storage design falls back to the
			// proxy's when the shared field is still null.
			if (storageDesign == null) {
				storageDesign = (StorageDesignOracle) tableProxy.getStorageDesign();
			}
			String partType = pL.getPartitionType();
			appendNewLine(str, beautify, 1);

			if ("RANGE".equalsIgnoreCase(partType)) {
				appendStringWithSpace(str, "PARTITION");
				appendStringWithSpace(str, "BY");
				appendStringWithSpace(str, "RANGE");

				appendStringWithSpace(str, '(');
				appendStringWithSpace(str, storageDesign.getFormattedNameList(pL.getColumnList()));
				appendStringWithSpace(str, ')');

				appendPartitions(str, pL, false, beautify);

			} else if ("COMPOSITE BY HASH".equalsIgnoreCase(partType)) {

				// Range partitions with hash subpartitions: both column lists, then the
				// subpartition count or template, then the partitions with their subpartitions.
				appendStringWithSpace(str, "PARTITION");
				appendStringWithSpace(str, "BY");
				appendStringWithSpace(str, "RANGE");
				appendStringWithSpace(str, '(');
				appendStringWithSpace(str, storageDesign.getFormattedNameList(pL.getColumnList()));
				appendStringWithSpace(str, ')');
				appendNewLine(str, beautify, 1);
				appendStringWithSpace(str, "SUBPARTITION");
				appendStringWithSpace(str, "BY");
				appendStringWithSpace(str, "HASH");
				appendStringWithSpace(str, '(');
				appendStringWithSpace(str, storageDesign.getFormattedNameList(pL.getSubPartitionsColumnList()));
				appendStringWithSpace(str, ')');

				// Only the exact value NO means no storage template; then a count of 1 or less
				// with no tablespaces writes SUBPARTITIONS 1 only as a default, while a count of 4
				// with tablespaces writes SUBPARTITIONS 4 followed by STORE IN with the formatted
				// tablespace list.
				if ("NO".equals(pL.getUseSubpartStorageTemplate())) {
					if (pL.getSubPartitionsQuantity() <= 1 && "".equals(pL.getSubPartitionsTableSpaces())) {
						if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
							appendNewLine(str, beautify, 1);
							appendStringWithSpace(str, "SUBPARTITIONS");
							appendStringWithSpace(str, "1");
						}
					} else {
						appendNewLine(str, beautify, 1);
						appendStringWithSpace(str, "SUBPARTITIONS");
						appendStringWithSpace(str, pL.getSubPartitionsQuantity());
						if ("".equals(pL.getSubPartitionsTableSpaces()) == false) {
							appendNewLine(str, beautify, 1);
							appendStringWithSpace(str, "STORE IN");
							appendStringWithSpace(str, '(');
							appendStringWithSpace(str,
									storageDesign.getFormattedNameList(pL.getAllSubPartitionsTableSpaces()));
							appendStringWithSpace(str, ')');
						}
					}
				} else {
					// Any other template setting writes a SUBPARTITION TEMPLATE from the proxy's
					// storage templates.
					appendHashSubPartitionTemplates(str, tableProxy, beautify);
				}
				appendPartitions(str, pL, true, beautify);
			} else if ("COMPOSITE BY LIST".equalsIgnoreCase(partType)) {
				// Range partitions with list subpartitions always write the template built by
				// appendListSubPartitionTemplates before the partitions.
				appendStringWithSpace(str, "PARTITION");
				appendStringWithSpace(str, "BY");
				appendStringWithSpace(str, "RANGE");
				appendStringWithSpace(str, '(');
				appendStringWithSpace(str, storageDesign.getFormattedNameList(pL.getColumnList()));
				appendStringWithSpace(str, ')');
				appendNewLine(str, beautify, 1);
				appendStringWithSpace(str, "SUBPARTITION");
				appendStringWithSpace(str, "BY");
				appendStringWithSpace(str, "LIST");
				appendStringWithSpace(str, '(');
				appendStringWithSpace(str, storageDesign.getFormattedNameList(pL.getSubPartitionsColumnList()));
				appendStringWithSpace(str, ')');

				appendListSubPartitionTemplates(str, tableProxy, beautify);
				appendPartitions(str, pL, true, beautify);
			} else if ("HASH BY QUANTITY".equalsIgnoreCase(partType)) {
				// Hash partitioning by count: PARTITIONS n, then STORE IN and OVERFLOW STORE IN,
				// each written only when its tablespace list is non-empty.
				appendStringWithSpace(str, "PARTITION");
				appendStringWithSpace(str, "BY");
				appendStringWithSpace(str, "HASH");
				appendStringWithSpace(str, '(');
				appendStringWithSpace(str, storageDesign.getFormattedNameList(pL.getColumnList()));
				appendStringWithSpace(str, ')');
				appendNewLine(str, beautify, 1);
				appendStringWithSpace(str, "PARTITIONS");
				appendStringWithSpace(str, pL.getHashPQuantity());

				if ("".equals(pL.getHashPTableSpaces()) == false) {
					appendNewLine(str, beautify, 1);
					appendStringWithSpace(str, "STORE IN");
					appendStringWithSpace(str, '(');
					appendStringWithSpace(str, storageDesign.getFormattedNameList(pL.getAllHashPTableSpaces()));
					appendStringWithSpace(str, ')');
				}

				if ("".equals(pL.getIOTOverflowHashPTS()) == false) {
					appendNewLine(str, beautify, 1);
					appendStringWithSpace(str, "OVERFLOW");
					appendStringWithSpace(str, "STORE IN");
					appendStringWithSpace(str, '(');
					appendStringWithSpace(str, storageDesign.getFormattedNameList(pL.getAllIOTOverflowHashPTS()));
					appendStringWithSpace(str, ')');
				}
			} else if ("HASH BY LIST OF PARTITIONS".equalsIgnoreCase(partType)) {
				// Hash partitioning with individually named partitions, each taken from the proxy.
				appendStringWithSpace(str, "PARTITION");
				appendStringWithSpace(str, "BY");
				appendStringWithSpace(str, "HASH");
				appendStringWithSpace(str, '(');
				appendStringWithSpace(str, storageDesign.getFormattedNameList(pL.getColumnList()));
				appendStringWithSpace(str, ')');
				appendHashPartitions(str, tableProxy, beautify);
			} else if ("LIST".equalsIgnoreCase(partType)) {
				// List partitioning; values, storage and LOBs of each partition come from
				// appendListPartitions.
				appendStringWithSpace(str, "PARTITION");
				appendStringWithSpace(str, "BY");
				appendStringWithSpace(str, "LIST");
				appendStringWithSpace(str, '(');
				appendStringWithSpace(str, storageDesign.getFormattedNameList(pL.getColumnList()));
				appendStringWithSpace(str, ')');
				appendListPartitions(str, tableProxy, beautify);
			}
		}
	}

	/**
	 * Writes SUBPARTITION TEMPLATE with one SUBPARTITION entry per list storage template, in
	 * collection order; an entry with an empty value list gets VALUES (DEFAULT), and an empty
	 * collection writes nothing.
	 */
	private void appendListSubPartitionTemplates(StringBuffer str, TableProxyOraclev9i tableProxy, boolean beautify) {

		StorageObjectCollection subPartitionTemplate = tableProxy.getListStorageTemplates();
		if (subPartitionTemplate.size() > 0) {
			appendNewLine(str, beautify, 1);
			appendStringWithSpace(str, "SUBPARTITION");
			appendStringWithSpace(str, "TEMPLATE");
			appendNewLine(str, beautify, 1);
			appendStringWithSpace(str, '(');
			for (int i = 0; i < subPartitionTemplate.size(); i++) {
				ListStorageTemplatePartitionOraclev9i subPartitionTemplateItem = (ListStorageTemplatePartitionOraclev9i) subPartitionTemplate
						.getElement(i);
				if (i > 0)
					appendStringWithSpace(str, ',');
				appendNewLine(str, beautify, 2);
				appendStringWithSpace(str, "SUBPARTITION");
				if (!subPartitionTemplateItem.getName().toUpperCase().startsWith("SYS_"))
					appendStringWithSpace(str, storageDesign.getFormatedName(subPartitionTemplateItem.getName()));
				appendStringWithSpace(str, "VALUES");
				appendStringWithSpace(str, '(');
				if (!"".equalsIgnoreCase(subPartitionTemplateItem.getValueList()))
					appendStringWithSpace(str, subPartitionTemplateItem.getValueList());
				else
					appendStringWithSpace(str, "DEFAULT");

				appendStringWithSpace(str, ')');
				appendPartStorage(str, subPartitionTemplateItem, beautify);
			}
			appendNewLine(str, beautify, 1);
			appendStringWithSpace(str, ')');
		}
	}

	/**
	 * Writes SUBPARTITION TEMPLATE for hash subpartitions from the same list storage templates,
	 * each entry cast to HashPartitionOraclev9i and given a name unless it starts with SYS_.
	 */
	private void appendHashSubPartitionTemplates(StringBuffer str, TableProxyOraclev9i tableProxy, boolean beautify) {

		if (tableProxy.getListStorageTemplates().size() > 0) {
			appendNewLine(str, beautify, 1);
			appendStringWithSpace(str, "SUBPARTITION");
			appendStringWithSpace(str, "TEMPLATE");

			boolean first = true;
			for (Iterator it = tableProxy.getListStorageTemplates().iterator(); it.hasNext();) {
				HashPartitionOraclev9i hp = (HashPartitionOraclev9i) it.next();
				if (first == true) {
					appendNewLine(str, beautify, 1);
					appendStringWithSpace(str, '(');
					first = false;
				} else {
					appendStringWithSpace(str, ',');
				}

				appendNewLine(str, beautify, 1);
				appendStringWithSpace(str, "SUBPARTITION");
				if (!hp.getName().toUpperCase().startsWith("SYS_"))
					appendStringWithSpace(str, storageDesign.getFormatedName(hp.getName()));
				appendPartStorage(str, hp, beautify);
			}
			if (first == false) {
				appendNewLine(str, beautify, 1);
				appendStringWithSpace(str, ')');
			}
		}

	}

	/**
	 * Writes tablespace, overflow tablespace and LOB storage for one subpartition or template
	 * entry. Hash partitions supply all three, list template entries a tablespace and LOBs, and
	 * any other type supplies nothing so only the empty checks run.
	 */
	private void appendPartStorage(StringBuffer str, AbstractStorageObjectOracle tSpace, boolean beautify) {
		TableSpaceOracle spaceData = null;
		TableSpaceOracle spaceOverflowData = null;
		StorageObjectCollection lobss = null;
		if (tSpace instanceof HashPartitionOraclev9i) {
			spaceData = ((HashPartitionOraclev9i) tSpace).getTableSpace();
			spaceOverflowData = ((HashPartitionOraclev9i) tSpace).getIotOverflowTablespace();
			lobss = ((HashPartitionOraclev9i) tSpace).getLobs();
		} else if (tSpace instanceof ListStorageTemplatePartitionOraclev9i) {
			spaceData = ((ListStorageTemplatePartitionOraclev9i) tSpace).getTablespace();
			lobss = ((ListStorageTemplatePartitionOraclev9i) tSpace).getLobs();
		}
		// Tablespace and overflow tablespace depend on the tablespace setting; LOB storage below
		// does not.
		if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
			if (spaceData != null) {
				appendNewLine(str, beautify, 2);
				appendStringWithSpace(str, "TABLESPACE");
				appendStringWithSpace(str, storageDesign.getFormatedName(spaceData.getName()));
			}
			if (spaceOverflowData != null) {
				appendNewLine(str, beautify, 2);
				appendStringWithSpace(str, "OVERFLOW");
				appendStringWithSpace(str, "TABLESPACE");
				appendStringWithSpace(str, storageDesign.getFormatedName(spaceOverflowData.getName()));

			}
		}
		if (lobss != null) {
			for (Iterator it = lobss.iterator(); it.hasNext();) {
				Object o = it.next();
				if (o instanceof LobStorageOraclev9i) {
					LobStorageOraclev9i c = (LobStorageOraclev9i) o;
					// A LOB storage entry is written when it has a tablespace or a non-blank
					// segment name; a hash partition LOB item only when it has a tablespace.
					if (c.getTableSpace() != null || c.getLobSegmentName().trim().equals("") == false) {
						appendNewLine(str, beautify, 2);
						appendLobPartitioningStorage(str, c.getName(), c.getColumn(), c.getLobSegmentName(),
								c.getTableSpace(), beautify);
					}
				} else if (o instanceof HashPartitionLobItemOraclev9i) {
					if (((HashPartitionLobItemOraclev9i) o).getTableSpace() != null) {
						HashPartitionLobItemOraclev9i x = (HashPartitionLobItemOraclev9i) o;
						appendNewLine(str, beautify, 2);
						appendLobPartitioningStorage(str, x.getName(), x.getLobColumn(), "", x.getTableSpace(),
								beautify);
					}
				}
			}
		}
	}

	/**
	 * Writes the partitions of a LIST partitioned table in the proxy's order. Each one gets its
	 * value list, or DEFAULT when empty, then segment, compression, tablespace and logging, and
	 * LOB storage unless the table is spatial. The parentheses appear only when there is at least
	 * one partition.
	 */
	private void appendListPartitions(StringBuffer str, TableProxyOraclev9i tableProxy, boolean beautify) {
		boolean first = true;
		for (Iterator it = tableProxy.getPartitions().iterator(); it.hasNext();) {
			ListPartitionOraclev9i lP = (ListPartitionOraclev9i) it.next();
			if (first == true) {
				appendNewLine(str, beautify, 1);
				appendStringWithSpace(str, '(');
				appendNewLine(str, beautify, 1);
				first = false;

			} else {
				appendStringWithSpace(str, ',');
				appendNewLine(str, beautify, 1);
			}
			appendStringWithSpace(str, "PARTITION");
			if (!lP.getName().toUpperCase().startsWith("SYS_"))
				appendStringWithSpace(str, storageDesign.getFormatedName(lP.getName()));
			appendStringWithSpace(str, "VALUES");

			appendStringWithSpace(str, '(');
			if (!"".equalsIgnoreCase(lP.getColumns())) {
				appendStringWithSpace(str, lP.getColumns());
			} else {
				appendStringWithSpace(str, "DEFAULT");
			}
			appendStringWithSpace(str, ')');
			if (lP.getSegment() != null) {
				appendSegment(str, (SegmentOraclev9i) lP.getSegment(), true, beautify, lP.getTablespace(),
						lP.getLogging());
			}
			// NO and YES pick NOCOMPRESS or COMPRESS; any other value writes NOCOMPRESS only as a
			// default setting.
			if (lP.getDataSegmentCompression().equalsIgnoreCase("NO")) {
				appendNewLine(str, beautify, 1);
				appendStringWithSpace(str, "NOCOMPRESS");
			} else if (lP.getDataSegmentCompression().equalsIgnoreCase("YES")) {
				appendNewLine(str, beautify, 1);
				appendStringWithSpace(str, "COMPRESS");
			} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
				appendNewLine(str, beautify, 1);
				appendStringWithSpace(str, "NOCOMPRESS");
			}

			// Tablespace and logging are written here only when there is no segment, because
			// appendSegment already wrote them.
			if (lP.getSegment() == null) {
				if (lP.getTablespace() != null
						&& storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
					appendNewLine(str, beautify, 1);
					appendStringWithSpace(str, "TABLESPACE");
					appendStringWithSpace(str, storageDesign.getFormatedName(lP.getTablespace().getName()));
				}
				if (storageDesign.isOpen() && storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
					if (lP.getLogging().equalsIgnoreCase("YES")) {
						appendNewLine(str, beautify, 1);
						appendStringWithSpace(str, "LOGGING");
					} else if (lP.getLogging().equalsIgnoreCase("NO")) {
						appendNewLine(str, beautify, 1);
						appendStringWithSpace(str, "NOLOGGING");
					} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
						appendNewLine(str, beautify, 1);
						appendStringWithSpace(str, "LOGGING");
					}
				}
			}
			// LOB storage clauses are left out for spatial tables, here and wherever the table's
			// LOBs are written.
			if (((Table) tableObj.getObject()).isSpatialTable() == false) {
				for (Iterator itx = lP.getLobStorages().iterator(); itx.hasNext();)
					appendLobStorage(str, (LobStorageOraclev9i) itx.next(), beautify);
			}
		}
		if (first == false) {
			appendNewLine(str, beautify, 1);
			appendStringWithSpace(str, ')');
		}
	}

	/**
	 * Writes range partitions, with subpartitions when asked, in ascending position order. All
	 * partitions of the design are sorted, and only those whose partition list is this exact
	 * object, compared by identity, are written; positions 3, 1 and 2 come out as 1, 2, 3.
	 */
	private void appendPartitions(StringBuffer str, PartitionListOraclev9i partitionList, boolean subPartition,
			boolean beautify) {
		Object[] PartitionsArr = ((StorageDesignOraclev9i) partitionList.getStorageDesign()).getPartitionSet().toArray();

		Arrays.sort(PartitionsArr, new PossitionComparator());
		List partitions = new ArrayList();
		for (int i = 0; i < PartitionsArr.length; i++) {
			partitions.add(PartitionsArr[i]);
		}
		boolean first = true;
		for (Iterator it = partitions.iterator(); it.hasNext();) {
			PartitionOracle partition = (PartitionOracle) it.next();
			if ((partition.getPartitionList() == null) == false
					&& partition.getPartitionList() == partitionList) {
				if (first == true) {
					appendNewLine(str, beautify, 1);
					appendStringWithSpace(str, '(');
					appendNewLine(str, beautify, 1);
					first = false;

				} else {
					appendStringWithSpace(str, ',');
					appendNewLine(str, beautify, 1);
				}
				appendStringWithSpace(str, "PARTITION");
				if (!partition.getName().toUpperCase().startsWith("SYS_"))
					appendStringWithSpace(str, storageDesign.getFormatedName(partition.getName()));
				appendStringWithSpace(str, "VALUES LESS THAN");
				appendStringWithSpace(str, '(');
				appendStringWithSpace(str, partition.getValueList());
				appendStringWithSpace(str, ')');
				// Storage comes from the segment first, then from the index-organized overflow
				// segment after an OVERFLOW keyword, else from separate tablespace and logging
				// clauses.
				if (partition.getSegment() != null) {
					appendSegment(str, (SegmentOraclev9i) partition.getSegment(), true, beautify,
							partition.getTableSpace(), partition.getLogging());
				} else if (partition.getIOTOverflowSegment() != null) {
					appendStringWithSpace(str, "OVERFLOW");
					appendSegment(str, (SegmentOraclev9i) partition.getIOTOverflowSegment(), true, beautify,
							partition.getTableSpace(), partition.getLogging());
				} else {
					if (partition.getTableSpace() != null
							&& storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
						appendNewLine(str, beautify, 2);
						appendStringWithSpace(str, "TABLESPACE");
						appendStringWithSpace(str,
								storageDesign.getFormatedName(partition.getTableSpace().getName()));
					}
					if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
						if (partition.getLogging().equalsIgnoreCase("NO")) {
							appendNewLine(str, beautify, 2);
							appendStringWithSpace(str, "NOLOGGING");
						} else if (partition.getLogging().equalsIgnoreCase("YES")) {
							appendNewLine(str, beautify, 2);
							appendStringWithSpace(str, "LOGGING");
						} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
							appendNewLine(str, beautify, 2);
							appendStringWithSpace(str, "LOGGING");
						}
					}
				}
				if (((Table) tableObj.getObject()).isSpatialTable() == false) {
					for (Iterator itx = partition.getLobs().iterator(); itx.hasNext();)
						appendLobStorage(str, (LobStorageOraclev9i) itx.next(), beautify);
				}
				// Subpartitions: explicit hash subpartitions first; if none were written, a
				// positive count gives SUBPARTITIONS n, else the partition's list subpartitions
				// are spelled out, else SUBPARTITIONS 1 appears only as a default.
				if (subPartition == true) {
					if (appendHashSubPartitions(str, (PartitionOraclev9i) partition, partitionList, beautify) == false) {
						if (partition.getSubPartitionsQuantity() > 0) {
							appendNewLine(str, beautify, 1);
							appendStringWithSpace(str, "SUBPARTITIONS");
							appendStringWithSpace(str, partition.getSubPartitionsQuantity());
							if ("".equalsIgnoreCase(partition.getSubPartitionsTableSpaces()) == false) {
								appendNewLine(str, beautify, 1);
								appendStringWithSpace(str, "STORE IN");
								appendStringWithSpace(str, '(');
								appendStringWithSpace(str, storageDesign
										.getFormattedNameList(partition.getAllSubPartitionsTableSpaces()));
								appendStringWithSpace(str, ')');
							}
						} else if (partition.getListPartitions().size() > 0) {
							// firstSub puts commas only between list subpartitions; the
							// parentheses are written once around all of them.
							boolean firstSub = true;
							Iterator its = partition.getListPartitions().iterator();
							appendNewLine(str, beautify, 1);
							appendStringWithSpace(str, '(');
							while (its.hasNext()) {
								ListStorageTemplatePartitionOraclev9i x = (ListStorageTemplatePartitionOraclev9i) its
										.next();
								if (firstSub == false) {
									appendStringWithSpace(str, ',');

								} else {
									firstSub = false;
								}
								appendNewLine(str, beautify, 2);
								appendStringWithSpace(str, "SUBPARTITION");
								if (!x.getName().toUpperCase().startsWith("SYS_"))
									appendStringWithSpace(str, storageDesign.getFormatedName(x.getName()));
								appendStringWithSpace(str, "VALUES");

								appendStringWithSpace(str, '(');
								appendStringWithSpace(str, x.getValueList());
								appendStringWithSpace(str, ')');
								appendPartStorage(str, x, beautify);
							}
							appendNewLine(str, beautify, 1);
							appendStringWithSpace(str, ')');
						} else {
							if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
								appendNewLine(str, beautify, 1);
								appendStringWithSpace(str, "SUBPARTITIONS");
								appendStringWithSpace(str, "1");
							}
						}
					}
				}
			}
		}
		if (first == false) {
			appendNewLine(str, beautify, 1);
			appendStringWithSpace(str, ')');
		}
	}

	/**
	 * Writes the hash subpartitions of one partition and reports whether any were written. Only
	 * with the template setting NO, in any case, are the design's hash partitions scanned for
	 * those whose parent is this exact partition; with a template the result is false so the
	 * caller uses the count or list form instead.
	 */
	private boolean appendHashSubPartitions(StringBuffer str, PartitionOraclev9i partition,
			PartitionListOraclev9i partitionList, boolean beautify) {

		boolean contains = false;
		if (partitionList.getUseSubpartStorageTemplate().equalsIgnoreCase("NO")) {

			boolean first = true;
			for (Iterator it = ((StorageDesignOracle) partition.getStorageDesign()).getHashPartitionSet().iterator(); it
					.hasNext();) {
				HashPartitionOraclev9i hp = (HashPartitionOraclev9i) it.next();
				if (hp.getSubPartitionOf() == partition) {
					if (first == true) {
						appendNewLine(str, beautify, 1);
						appendStringWithSpace(str, '(');
						first = false;
						contains = true;
					} else {
						appendStringWithSpace(str, ',');
						appendNewLine(str, beautify, 1);
					}
					appendStringWithSpace(str, "SUBPARTITION");
					if (!hp.getName().toUpperCase().startsWith("SYS_"))
						appendStringWithSpace(str, storageDesign.getFormatedName(hp.getName()));
					appendPartStorage(str, hp, beautify);
				}
			}
			if (first == false) {
				appendStringWithSpace(str, ')');
			}
		}

		return contains;

	}

	/**
	 * Writes each hash partition of the proxy with an optional name, tablespace and LOB items,
	 * inside parentheses only when at least one exists; returns whether any was written.
	 */
	private boolean appendHashPartitions(StringBuffer str, TableProxyOraclev9i tableProxy, boolean beautify) {
		boolean contains = false;
		boolean first = true;
		for (Iterator it = tableProxy.getPartitions().iterator(); it.hasNext();) {
			HashPartitionOraclev9i hP = (HashPartitionOraclev9i) it.next();
			if (first == true) {
				appendNewLine(str, beautify, 1);
				appendStringWithSpace(str, '(');
				appendNewLine(str, beautify, 1);
				first = false;
				contains = true;
			} else {
				appendStringWithSpace(str, ',');
				appendNewLine(str, beautify, 1);
			}
			appendStringWithSpace(str, "PARTITION");
			if (!hP.getName().toUpperCase().startsWith("SYS_"))
				appendStringWithSpace(str, storageDesign.getFormatedName(hP.getName()));
			if (hP.getTableSpace() != null
					&& storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
				appendStringWithSpace(str, "TABLESPACE");
				appendStringWithSpace(str, storageDesign.getFormatedName(hP.getTableSpace().getName()));
			}
			appendHashPLobItems(str, hP, beautify);
		}
		if (first == false) {
			appendNewLine(str, beautify, 1);
			appendStringWithSpace(str, ')');
		}
		return contains;
	}

	/**
	 * LOB items are matched to the partition by comparing their text forms ignoring case, not by
	 * identity.
	 */
	private void appendHashPLobItems(StringBuffer str, HashPartitionOraclev9i hpart, boolean beautify) {
		for (Iterator it = ((HashPartitionLobItemSetOraclev9i) ((StorageDesignOraclev9i) hpart.getStorageDesign())
				.getHashPartitionLobItemSet()).iterator(); it.hasNext();) {
			HashPartitionLobItemOraclev9i hLob = (HashPartitionLobItemOraclev9i) it.next();
			if (hLob.getHashPartition() != null
					&& hLob.getHashPartition().toString().equalsIgnoreCase(hpart.toString())) {
				appendNewLine(str, beautify, 2);
				appendLobPartitioningStorage(str, hLob.getName(), hLob.getLobColumn(), "", hLob.getTableSpace(),
						beautify);
			}
		}
	}

	/**
	 * Writes LOB (column) STORE AS for a partition-level LOB. A missing or empty column writes an
	 * error line instead of the column and raises the error count. The segment name is used when
	 * set; the LOB name is used as segment only when there is no segment name and no tablespace;
	 * e.g. segment "", no tablespace and name L1 give STORE AS L1.
	 */
	private void appendLobPartitioningStorage(StringBuffer str, String name, Object column, String segmentName,
			TableSpaceOracle tablespace, boolean beautify) {
		appendStringWithSpace(str, "LOB");
		appendStringWithSpace(str, '(');
		String value = "";
		if (column != null)
			value = column.toString();
		if (value.length() > 0)
			appendStringWithSpace(str, storageDesign.getFormatedName(value));
		else {
			appendNewLine(str, beautify, 0);
			str.append("--  ERROR: Lob ").append(name).append(" has no Column specified");
			CDDLFileMaker.incrementErrors();
		}
		appendStringWithSpace(str, ')');
		appendStringWithSpace(str, "STORE AS");
		if (!segmentName.equalsIgnoreCase(""))
			appendStringWithSpace(str, storageDesign.getFormatedName(segmentName));
		else if (tablespace == null)
			appendStringWithSpace(str, storageDesign.getFormatedName(name));
		if (tablespace != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
			appendStringWithSpace(str, '(');
			appendStringWithSpace(str, "TABLESPACE");
			appendStringWithSpace(str, storageDesign.getFormatedName(tablespace.getName()));
			appendStringWithSpace(str, ')');
		}
	}

	/**
	 * Writes a full LOB storage clause: LOB (column) STORE AS with an optional segment name, then
	 * inside parentheses the tablespace, STORAGE options, CHUNK, RETENTION or PCTVERSION,
	 * FREEPOOLS, storage in row, cache and logging. A null argument writes nothing.
	 */
	private void appendLobStorage(StringBuffer str, LobStorageOraclev9i lStorage, boolean beautify) {
		if (lStorage != null) {
			appendNewLine(str, beautify, 1);
			appendStringWithSpace(str, "LOB");
			appendStringWithSpace(str, '(');
			appendStringWithSpace(str, storageDesign.getFormatedName(lStorage.getColumn()));
			appendStringWithSpace(str, ')');
			appendStringWithSpace(str, "STORE AS");
			if (!lStorage.getLobSegmentName().equalsIgnoreCase(""))
				appendStringWithSpace(str, storageDesign.getFormatedName(lStorage.getLobSegmentName()));
			appendNewLine(str, beautify, 2);
			appendStringWithSpace(str, '(');

			appendNewLine(str, beautify, 2);
			if (lStorage.getTableSpace() != null
					&& storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
				appendStringWithSpace(str, "TABLESPACE");
				appendStringWithSpace(str, storageDesign.getFormatedName(lStorage.getTableSpace().getName()));
				appendNewLine(str, beautify, 2);
			}
			// STORAGE ( is written before its items are known; when none is written, everything
			// from the last STORAGE ( to the end of the buffer is removed again.
			if (storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
				appendStringWithSpace(str, "STORAGE");
				appendStringWithSpace(str, '(');
				appendNewLine(str, beautify, 3);
				boolean hasStorageItems = false;

				// Initial and next extents need a positive value as well as their setting; the
				// other items are written whenever their setting is on, whatever their value.
				if ((lStorage.getSCInitialExtent() > 0)
						&& (storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL())) {
					appendStringWithSpace(str, "INITIAL");
					appendStringWithSpace(str, lStorage.getSCInitialExtent());
					appendNewLine(str, beautify, 3);
					hasStorageItems = true;
				}
				if ((lStorage.getSCNextExtent() > 0)
						&& (storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL())) {
					appendStringWithSpace(str, "NEXT");
					appendStringWithSpace(str, lStorage.getSCNextExtent());
					appendNewLine(str, beautify, 3);
					hasStorageItems = true;
				}

				if (storageDesign.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
					appendStringWithSpace(str, "PCTINCREASE");
					appendStringWithSpace(str, lStorage.getSCPctIncrease());
					appendNewLine(str, beautify, 3);
					hasStorageItems = true;
				}
				if (storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
					appendStringWithSpace(str, "MINEXTENTS");
					appendStringWithSpace(str, lStorage.getSCMinExtents());
					appendNewLine(str, beautify, 3);
					hasStorageItems = true;
				}
				if (storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
					appendStringWithSpace(str, "MAXEXTENTS");
					appendStringWithSpace(str, lStorage.getSCMaxExtents());
					appendNewLine(str, beautify, 3);
					hasStorageItems = true;
				}
				if (storageDesign.getAppView().getSettings().isIncludeFreeListsInDDL()) {
					appendStringWithSpace(str, "FREELISTS");
					appendStringWithSpace(str, lStorage.getSCFreeLists());
					hasStorageItems = true;
				}
				// FREELIST GROUPS is written only for values above 1.
				if ((storageDesign.getAppView().getSettings().isIncludeFreeListGroupsInDDL())
						&& (lStorage.getSCFreelistGroups() > 1)) {
					appendNewLine(str, beautify, 3);
					appendStringWithSpace(str, "FREELIST");
					appendStringWithSpace(str, "GROUPS");
					appendStringWithSpace(str, lStorage.getSCFreelistGroups());
					hasStorageItems = true;
				}
				if (storageDesign.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
					appendNewLine(str, beautify, 3);
					appendStringWithSpace(str, "BUFFER_POOL");
					appendStringWithSpace(str, lStorage.getSCBufferPool());
					hasStorageItems = true;
				}
				if (hasStorageItems) {
					appendNewLine(str, beautify, 2);
					appendStringWithSpace(str, ')');
					appendNewLine(str, beautify, 2);
				} else {
					str = str.replace(str.lastIndexOf("STORAGE ("), str.length(), "");
				}
			}
			if (lStorage.getChunk() > 0) {
				appendStringWithSpace(str, "CHUNK");
				appendStringWithSpace(str, lStorage.getChunk());
				appendNewLine(str, beautify, 2);
			}
			if (lStorage.getOldVersions().equalsIgnoreCase("RETENTION")) {
				appendStringWithSpace(str, "RETENTION");
			} else {
				appendStringWithSpace(str, "PCTVERSION");
				appendStringWithSpace(str, lStorage.getPCTVersion());
			}
			// FREEPOOLS is left out when more than one freelist group is set, so the two are not
			// combined in one clause.
			if (lStorage.getFreepools() > 0 && lStorage.getSCFreelistGroups() <= 1) {
				appendNewLine(str, beautify, 2);
				appendStringWithSpace(str, "FREEPOOLS");
				appendStringWithSpace(str, lStorage.getFreepools());
			}
			appendStorageInRow(str, lStorage.getTable(), lStorage.getStorageInRow(), beautify);
			appendNewLine(str, beautify, 2);
			appendStringWithSpace(str, lStorage.getCache());

			// Logging follows only when the cache value is not CACHE; YES and NO pick the keyword,
			// other values write LOGGING only as a default.
			if (!"CACHE".equalsIgnoreCase(lStorage.getCache())
					&& storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
				if ("YES".equalsIgnoreCase(lStorage.getLogging()))
					appendStringWithSpace(str, "LOGGING");
				else if ("NO".equalsIgnoreCase(lStorage.getLogging()))
					appendStringWithSpace(str, "NOLOGGING");
				else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
					appendStringWithSpace(str, "LOGGING");
			}
			appendNewLine(str, beautify, 1);
			appendStringWithSpace(str, ')');
		}
	}

	/**
	 * Writes segment attributes: PCTFREE, PCTUSED when asked, INITRANS and MAXTRANS, tablespace,
	 * logging and a STORAGE clause, each gated by its setting. A null segment writes nothing. The
	 * tablespace argument takes precedence over the segment's own tablespace.
	 */
	private void appendSegment(StringBuffer str, SegmentOraclev9i segment, boolean pctUsed, boolean beautify,
			TableSpaceOracle tablespace, String logging) {
		if (segment == null)
			return;
		if (storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
			if (storageDesign.getAppView().getSettings().isIncludePctFreeInDDL()) {
				appendNewLine(str, beautify, 2);
				appendStringWithSpace(str, "PCTFREE");
				appendStringWithSpace(str, segment.getPCTFree());
			}
			if (pctUsed && storageDesign.getAppView().getSettings().isIncludePctUsedInDDL()) {
				appendNewLine(str, beautify, 2);
				appendStringWithSpace(str, "PCTUSED");
				appendStringWithSpace(str, segment.getPCTUsed());
			}
			// INITRANS and MAXTRANS are written when above 1; otherwise the values 1 and 255
			// appear only when default settings are included.
			if (storageDesign.getAppView().getSettings().isIncludeInitransInDDL()) {
				if (segment.getInitrans() > 1) {
					appendNewLine(str, beautify, 2);
					appendStringWithSpace(str, "INITRANS");
					appendStringWithSpace(str, segment.getInitrans());
				} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					appendNewLine(str, beautify, 2);
					appendStringWithSpace(str, "INITRANS");
					appendStringWithSpace(str, "1");
				}
				if (segment.getMaxTrans() > 1) {
					appendNewLine(str, beautify, 2);
					appendStringWithSpace(str, "MAXTRANS");
					appendStringWithSpace(str, segment.getMaxTrans());
				} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					appendNewLine(str, beautify, 2);
					appendStringWithSpace(str, "MAXTRANS");
					appendStringWithSpace(str, "255");
				}
			}
		}
		if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
			if (tablespace != null) {
				appendNewLine(str, beautify, 2);
				appendStringWithSpace(str, "TABLESPACE");
				appendStringWithSpace(str, storageDesign.getFormatedName(tablespace.getName()));
			} else if (segment.getTableSpace() != null) {
				appendNewLine(str, beautify, 2);
				appendStringWithSpace(str, "TABLESPACE");
				appendStringWithSpace(str, storageDesign.getFormatedName(segment.getTableSpace().getName()));
			}
		}
		if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
			// With logging included, an empty logging value writes nothing, NO writes NOLOGGING
			// and any other value LOGGING; with logging excluded, LOGGING is still written when
			// default settings are included.
			if (!"".equals(logging)) {
				appendNewLine(str, beautify, 2);
				if (logging.equalsIgnoreCase("NO"))
					appendStringWithSpace(str, "NOLOGGING");
				else {
					appendStringWithSpace(str, "LOGGING");
				}
			}
		} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
			appendNewLine(str, beautify, 2);
			appendStringWithSpace(str, "LOGGING");
		}
		if (storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
			appendNewLine(str, beautify, 2);
			appendStringWithSpace(str, "STORAGE");
			appendStringWithSpace(str, '(');
			appendNewLine(str, beautify, 2);
			boolean hasStorageItems = false;

			if ((segment.getSCInitialExtent() > 0)
					&& (storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL())) {
				appendStringWithSpace(str, "INITIAL");
				appendStringWithSpace(str, segment.getSCInitialExtent());
				appendNewLine(str, beautify, 2);
				hasStorageItems = true;
			}
			if ((segment.getSCNextExtent() > 0)
					&& (storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL())) {
				appendStringWithSpace(str, "NEXT");
				appendStringWithSpace(str, segment.getSCNextExtent());
				appendNewLine(str, beautify, 2);
				hasStorageItems = true;
			}

			if (storageDesign.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
				appendStringWithSpace(str, "PCTINCREASE");
				appendStringWithSpace(str, segment.getSCPctIncrease());
				appendNewLine(str, beautify, 2);
				hasStorageItems = true;
			}
			if (storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
				appendStringWithSpace(str, "MINEXTENTS");
				appendStringWithSpace(str, segment.getSCMinExtents());
				appendNewLine(str, beautify, 2);
				hasStorageItems = true;
			}
			if (storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
				appendStringWithSpace(str, "MAXEXTENTS");
				appendStringWithSpace(str, segment.getSCMaxExtents());
				appendNewLine(str, beautify, 2);
				hasStorageItems = true;
			}
			if (storageDesign.getAppView().getSettings().isIncludeFreeListsInDDL()) {
				appendStringWithSpace(str, "FREELISTS");
				appendStringWithSpace(str, segment.getSCFreeLists());
				appendNewLine(str, beautify, 2);
				hasStorageItems = true;
			}
			if (storageDesign.getAppView().getSettings().isIncludeFreeListGroupsInDDL()) {
				appendStringWithSpace(str, "FREELIST");
				appendStringWithSpace(str, "GROUPS");
				appendStringWithSpace(str, segment.getSCFreelistGroups());
				appendNewLine(str, beautify, 2);
				hasStorageItems = true;
			}
			if (storageDesign.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
				appendStringWithSpace(str, "BUFFER_POOL");
				appendStringWithSpace(str, segment.getSCBufferPool());
				appendNewLine(str, beautify, 1);
				hasStorageItems = true;
			}
			// When no storage item was written, the STORAGE ( just added is removed again by
			// cutting from its last occurrence to the end.
			if (hasStorageItems) {
				appendStringWithSpace(str, ')');
			} else {
				str.replace(str.lastIndexOf("STORAGE ("), str.length(), "");
			}
		}
	}

	/**
	 * Writes the table's tablespace when tablespaces are included, skipping a tablespace named
	 * [NONE] in any case.
	 */
	private void appendTableSpace(StringBuffer str, TableProxyOraclev9i tableProxy, boolean beautify) {
		if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
			TableSpaceOracle td = tableProxy.getTableSpace();
			if (td != null && (!"[NONE]".equalsIgnoreCase(td.getName()))) {
				appendNewLine(str, beautify, 1);
				appendStringWithSpace(str, "TABLESPACE");
				appendStringWithSpace(str, storageDesign.getFormatedName(td.getName()));
			}
		}
	}

	/**
	 * Writes the organization and its storage for a table outside a cluster: ORGANIZATION INDEX,
	 * or HEAP as a default for tables that are not BST; segment or tablespace with logging;
	 * index-organized options with the overflow segment; or compression for heap tables; and
	 * finally row movement for partitioned tables.
	 */
	private void appendOrganization(StringBuffer str, TableProxyOraclev9i tableProxy, boolean beautify) {
		boolean isIndex = "INDEX".equalsIgnoreCase(tableProxy.getOrganization());
		if (isIndex) {
			appendNewLine(str, beautify, 1);
			appendStringWithSpace(str, "ORGANIZATION");
			appendStringWithSpace(str, "INDEX");
		} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
			if (((Table) tableProxy.getObject()).isBST() == false) {
				appendNewLine(str, beautify, 1);
				appendStringWithSpace(str, "ORGANIZATION");
				appendStringWithSpace(str, "HEAP");
			}
		}
		// Without a segment the tablespace and logging are written directly; logging here does not
		// depend on the design being open.
		if (tableProxy.getSegment() == null) {
			appendTableSpace(str, tableProxy, beautify);
			if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
				if ("YES".equalsIgnoreCase(tableProxy.getLogging())) {
					appendStringWithSpace(str, "LOGGING");
				} else if ("NO".equalsIgnoreCase(tableProxy.getLogging())) {
					appendStringWithSpace(str, "NOLOGGING");
				} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					appendStringWithSpace(str, "LOGGING");
				}
			}
		} else {
			// PCTUSED is requested only for heap tables.
			appendSegment(str, (SegmentOraclev9i) tableProxy.getSegment(), !isIndex, beautify,
					tableProxy.getTableSpace(), tableProxy.getLogging());
		}
		if (isIndex) {
			if (tableProxy.getIOTMappingTable().equalsIgnoreCase("YES")) {
				appendNewLine(str, beautify, 1);
				appendStringWithSpace(str, "MAPPING TABLE");
			}
			// PCTTHRESHOLD is written when positive; otherwise 50 appears only as a default
			// setting.
			if (tableProxy.getIotPctThreshold() > 0) {
				appendNewLine(str, beautify, 1);
				appendStringWithSpace(str, "PCTTHRESHOLD");
				appendStringWithSpace(str, tableProxy.getIotPctThreshold());
			} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
				appendNewLine(str, beautify, 1);
				appendStringWithSpace(str, "PCTTHRESHOLD");
				appendStringWithSpace(str, "50");
			}

			if (tableProxy.getIotCompress() > 0) {
				appendNewLine(str, beautify, 1);
				appendStringWithSpace(str, "COMPRESS");
				appendStringWithSpace(str, tableProxy.getIotCompress());
			} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
				appendNewLine(str, beautify, 1);
				appendStringWithSpace(str, "NOCOMPRESS");
			}
			TableSpaceOracle iotOTS = tableProxy.getIotOverflowTablespace();
			String iotOLogging = tableProxy.getIotOverflowLogging();
			SegmentOraclev9i iotOSeg = (SegmentOraclev9i) tableProxy.getIotOverflowSegment();
			ColumnProxy including = tableProxy.getIotIncluding();
			// OVERFLOW is written when any of overflow tablespace, overflow logging, overflow
			// segment or INCLUDING column is set; a missing tablespace or empty logging falls back
			// to the table's own values.
			if (iotOTS != null || iotOLogging.equals("") == false || iotOSeg != null || including != null) {
				appendNewLine(str, beautify, 1);
				if (including != null) {
					appendStringWithSpace(str, "INCLUDING");
					appendStringWithSpace(str, storageDesign.getFormatedName(including.getName()));
					appendNewLine(str, beautify, 1);
				}
				appendStringWithSpace(str, "OVERFLOW");
				if (iotOTS == null)
					iotOTS = tableProxy.getTableSpace();
				if (iotOLogging.equals(""))
					iotOLogging = tableProxy.getLogging();
				if (iotOSeg != null) {
					appendSegment(str, iotOSeg, true, beautify, iotOTS, iotOLogging);
				} else {
					if (iotOTS != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
						appendNewLine(str, beautify, 1);
						appendStringWithSpace(str, "TABLESPACE");
						appendStringWithSpace(str, storageDesign.getFormatedName(iotOTS.getName()));
					}
					if (storageDesign.isOpen() && storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
						if ("NO".equalsIgnoreCase(iotOLogging)) {
							appendNewLine(str, beautify, 1);
							appendStringWithSpace(str, "NOLOGGING");
						} else if ("YES".equalsIgnoreCase(iotOLogging)) {
							appendNewLine(str, beautify, 1);
							appendStringWithSpace(str, "LOGGING");
						} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
							appendNewLine(str, beautify, 1);
							appendStringWithSpace(str, "LOGGING");
						}
					}
				}
			}

		} else {
			// Heap tables take only COMPRESS for YES; NOCOMPRESS appears only as a default.
			if (tableProxy.getDataSegmentCompression().equalsIgnoreCase("YES")) {
				appendNewLine(str, beautify, 1);
				appendStringWithSpace(str, "COMPRESS");
			} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
				appendNewLine(str, beautify, 1);
				appendStringWithSpace(str, "NOCOMPRESS");
			}
		}
		// Row movement applies only to tables marked partitioned; any value other than ENABLE
		// gives DISABLE ROW MOVEMENT.
		if ("YES".equalsIgnoreCase(tableProxy.getPartitioned())) {
			appendNewLine(str, beautify, 1);
			if ("ENABLE".equalsIgnoreCase(tableProxy.getParttitionedRowMovement()))
				appendStringWithSpace(str, "ENABLE");
			else
				appendStringWithSpace(str, "DISABLE");
			appendStringWithSpace(str, "ROW MOVEMENT");
		}
	}

	/**
	 * A clustered table gets CLUSTER with its long name and optional cluster columns, and no
	 * organization or LOB storage; other tables get the organization clause and, unless spatial,
	 * each LOB storage clause.
	 */
	private void appendCluster(StringBuffer str, TableProxyOraclev9i tableProxy, boolean beautify) {
		ClusterOraclev9i cluster = (ClusterOraclev9i) tableProxy.getCluster();
		if (cluster != null) {
			appendNewLine(str, beautify, 1);
			appendStringWithSpace(str, "CLUSTER");
			appendStringWithSpace(str, storageDesign.getFormatedName(cluster.getLongNameDDL()));
			if ("".equalsIgnoreCase(tableProxy.getClusterColumns()) == false) {
				appendStringWithSpace(str, '(');
				appendStringWithSpace(str, storageDesign.getFormattedNameList(tableProxy.getAllClusterColumns()));
				appendStringWithSpace(str, ')');
			}
		} else {
			appendOrganization(str, tableProxy, beautify);
			if (((Table) tableObj.getObject()).isSpatialTable() == false) {
				for (int i = 0; i < tableProxy.getLobStorages().size(); i++)
					appendLobStorage(str, (LobStorageOraclev9i) tableProxy.getLobStorages().getElement(i), beautify);
			}
		}
	}

	/**
	 * Writes GRANT statements for every permission of the design that belongs to this table: one
	 * for plain privileges, one for privileges with grant option, and one per column for column
	 * privileges. Each is flushed with a GRANT ON object TO grantee head, and the scratch buffer
	 * is reused.
	 */
	private void appendPermissions(StringBuffer str, TableProxyOracle tableProxy, boolean beautify) {
		boolean first = true;
		StringBuffer tempStr = new StringBuffer();
		String errorEmbededDDL = "";
		for (Iterator it = ((StorageDesignOracle) tableProxy.getStorageDesign()).getPermissionsSet().iterator(); it
				.hasNext();) {
			PermissionsOraclev9i per = (PermissionsOraclev9i) it.next();
			// Permissions are matched with equals against this table proxy; column grants are
			// matched through their own columns table instead.
			if (per.getTable() != null && per.getTable().equals(tableProxy)) {
				if (per.getPrivileges().equalsIgnoreCase("") == false) {
					appendNewLine(str, beautify, 0);
					appendNewLine(str, beautify, 0);
					appendComment(str, per);
					appendStringWithSpace(tempStr, "GRANT");
					appendPrivileges(tempStr, per);
					appendObject(tempStr, per, beautify);
					appendTo(tempStr, per);
					appendHierrarchyOption(tempStr, per, beautify);
					errorEmbededDDL = "GRANT ON " + getPermissionsON(per) + " TO " + getPermissionsTO(per);
					appendToBuffer(str, tempStr, errorEmbededDDL);
					appendNewLine(tempStr, beautify, 0);
					tempStr.append(';');
					appendNewLine(tempStr, beautify, 0);
					appendToBuffer(str, tempStr, errorEmbededDDL);
				}
			}
			if (per.getTable() != null && per.getTable().equals(tableProxy)) {
				if (per.getPrivilegesWithGrantOption().equalsIgnoreCase("") == false) {
					appendNewLine(str, beautify, 0);
					appendNewLine(str, beautify, 0);
					appendComment(str, per);
					appendStringWithSpace(tempStr, "GRANT");
					appendPrivilegesWithGrantOption(tempStr, per);
					appendObject(tempStr, per, beautify);
					appendTo(tempStr, per);
					appendGrantOption(tempStr, per);
					appendHierrarchyOption(tempStr, per, beautify);
					errorEmbededDDL = "GRANT ON " + getPermissionsON(per) + " TO " + getPermissionsTO(per);
					appendToBuffer(str, tempStr, errorEmbededDDL);
					appendNewLine(tempStr, beautify, 0);
					tempStr.append(';');
					appendNewLine(tempStr, beautify, 0);
					appendToBuffer(str, tempStr, errorEmbededDDL);
				}
			}
			if (per.getColumnsTable() != null && per.getColumnsTable().equals(tableProxy)) {
				if (per.getColumns().isEmpty() == false) {
					ArrayList colsArr = per.getColumns();
					for (int i = 0; i < colsArr.size(); i++) {
						appendNewLine(str, beautify, 0);
						appendNewLine(str, beautify, 0);
						appendComment(str, per);
						appendStringWithSpace(tempStr, "GRANT");
						// Each column gets its own GRANT with the privileges stored for that
						// column name and the formatted column name in parentheses.
						appendStringWithSpace(tempStr, per.getPrivs((String) colsArr.get(i)).trim());
						appendStringWithSpace(tempStr, '(');
						appendStringWithSpace(tempStr, storageDesign.getFormatedName(colsArr.get(i).toString()));
						appendStringWithSpace(tempStr, ')');
						appendObject(tempStr, per, beautify);
						appendTo(tempStr, per);
						appendHierrarchyOption(tempStr, per, beautify);
						errorEmbededDDL = "GRANT ON " + getPermissionsON(per) + " TO " + getPermissionsTO(per);
						appendToBuffer(str, tempStr, errorEmbededDDL);
						appendNewLine(tempStr, beautify, 0);
						tempStr.append(';');
						appendNewLine(tempStr, beautify, 0);
						appendToBuffer(str, tempStr, errorEmbededDDL);
					}
				}
			}
		}
		if (first == false) {
			appendDropPackage(str, storageDesign.getFormatedName(tableProxy.getUser().getName()), beautify);
		}
	}

	/**
	 * Grantee name used in the statement head: the user's long name, else the role's, else an
	 * empty string.
	 */
	private String getPermissionsTO(PermissionsOraclev9i per) {

		if (per.getUser() != null) {
			return per.getUser().getLongName();
		} else if (per.getRole() != null) {
			return per.getRole().getLongName();
		} else
			return "";
	}

	/**
	 * Object name used in the statement head: the long name of the first object set, checked in
	 * this order from table to external table, or an empty string when none is set.
	 */
	private String getPermissionsON(PermissionsOraclev9i per) {

		if (per.getTable() != null) {
			return per.getTable().getLongName();
		} else if (per.getView() != null) {
			return per.getView().getLongName();
		} else if (per.getSequence() != null) {
			return per.getSequence().getLongName();
		} else if (per.getSnapshot() != null) {
			return per.getSnapshot().getLongName();
		} else if (per.getProc() != null) {
			return per.getProc().getLongName();
		} else if (per.getDirectoryOracle() != null) {
			return per.getDirectoryOracle().getLongName();
		} else if (per.getStructuredTypeOracle() != null) {
			return per.getStructuredTypeOracle().getLongName();
		} else if (per.getCollectionTypeOracle() != null) {
			return per.getCollectionTypeOracle().getLongName();
		} else if (per.getExternalTableOracle() != null) {
			return per.getExternalTableOracle().getLongName();
		}
		return "";
	}

	private void appendPrivileges(StringBuffer str, PermissionsOraclev9i per) {

		str.append(per.getPrivileges());
	}

	private void appendPrivilegesWithGrantOption(StringBuffer str, PermissionsOraclev9i per) {

		str.append(per.getPrivilegesWithGrantOption());
	}

	/**
	 * The ON target is the merged comparison name of the table being generated, not the
	 * permission's own table name.
	 */
	private void appendObject(StringBuffer str, PermissionsOraclev9i per, boolean beautify) {
		if (per.getTable() != null) {
			appendNewLine(str, beautify, 1);
			appendStringWithSpace(str, "ON");
			appendStringWithSpace(str, getTableName(tableObj));
		}
	}

	/**
	 * PUBLIC replaces any named grantee; otherwise the user and the role are both written when
	 * both are set.
	 */
	private void appendTo(StringBuffer str, PermissionsOraclev9i per) {
		appendStringWithSpace(str, "TO");
		if ("YES".equalsIgnoreCase(per.getPublic())) {
			appendStringWithSpace(str, "PUBLIC");
		} else {
			if (per.getUser() != null) {
				appendStringWithSpace(str, storageDesign.getFormatedName(per.getUser().getName()));
			}
			if (per.getRole() != null) {
				appendStringWithSpace(str, storageDesign.getFormatedName(per.getRole().getName()));
			}
		}
	}

	/**
	 * WITH GRANT OPTION is written only when the grantee is not a role.
	 */
	private void appendGrantOption(StringBuffer str, PermissionsOraclev9i per) {
		if (per.getRole() == null) {
			appendStringWithSpace(str, "WITH GRANT OPTION");
		}

	}

	private void appendHierrarchyOption(StringBuffer str, PermissionsOraclev9i per, boolean beautify) {
		if ("YES".equalsIgnoreCase(per.getHierarchyOption())) {
			appendNewLine(str, beautify, 1);
			appendStringWithSpace(str, "WITH HIERARCHY OPTION");
		}

	}

	private void appendDropPackage(StringBuffer str, String user, boolean beautify) {
		StringBuffer tempStr = new StringBuffer();
		appendNewLine(str, beautify, 1);
		appendNewLine(str, beautify, 1);
        tempStr.append("DROP PACKAGE ").append(user).append(".perm_manager;");
        appendToBuffer(str, tempStr, tempStr.toString());
	}

	/**
	 * Indexes first, then primary and unique keys, both from the comparison tree; the proxy
	 * argument is not needed for either.
	 */
	private void appendIndexes(StringBuffer str, TableProxyOracle tableProxy, CompareObjectSelection tableObj,
			boolean beautify) {

		appendIndexes(str, tableObj, beautify);
		appendPKAndUK(str, tableObj, beautify);
	}

	/**
	 * Read by the column, comment and key filters; see the field for its effect.
	 */
	public boolean isRenamed() {
		return isRenamed;
	}

	public void setRenamed(boolean isRenamed) {
		this.isRenamed = isRenamed;
	}

	/**
	 * Writes each index in child group 1 of the comparison node, skipping nodes that could be
	 * created but were not selected. The restored column list includes sort order, and cssbIndex
	 * is reconfigured before every index.
	 */
	private void appendIndexes(StringBuffer str, CompareObjectSelection tableObj, boolean beautify) {
		// child group 1 holds the index nodes
		List /* CompareObjectSelection */ nodes = tableObj.getChildObjects(1);

		for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
			CompareObjectSelection node = (CompareObjectSelection) iterator.next();
			if (node.canBeCreate() && !node.isSelected()) {
				continue;
			}
			Index index = (Index) node.getObject();
			if (index != null) {

				StringBuffer restoredColumns = getColumnsForRestore(tableObj, index, beautify, true);
				cssbIndex.setRenamed(isRenamed());
				cssbIndex.setRestoredColumns(restoredColumns);
				cssbIndex.setRestoredExpression(index.getIndexExpression());
				cssbIndex.setTableName(getTableName(tableObj));
				cssbIndex.doAppend(str, index, beautify);
			}
		}
	}

	/**
	 * Writes ALTER TABLE statements for primary and unique keys in child group 2. Unselected
	 * creatable nodes and OID keys are skipped, and only selected nodes are written. The table
	 * proxy is the source proxy from the node's TableComparator, so keys resolve against the
	 * source design.
	 */
	private void appendPKAndUK(StringBuffer str, CompareObjectSelection tableObj, boolean beautify) {
		// child group 2 holds the key constraint nodes
		List /* CompareObjectSelection */ nodes = tableObj.getChildObjects(2);
		Index index;
		UniqueOraclev9i ux;
		StringBuffer restoredColumns;
		TableProxyOraclev9i tableProxy = (TableProxyOraclev9i) ((TableComparator) tableObj.getPropertiesComparator())
				.getSourceTableProxy();
		for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
			CompareObjectSelection node = (CompareObjectSelection) iterator.next();
			if (node.canBeCreate() && !node.isSelected()) {
				continue;
			}
			if (((Index) node.getObject()).isOidKey()) {
				continue;
			}
			// The primary key and unique tests are independent, so an index that reports both is
			// processed by both branches.
			if (((Index) node.getObject()).isPK()) {

				if (node.isSelected()) {
					restoredColumns = getColumnsForRestore(tableObj, (Index) node.getObject(), beautify, false);
					// An empty restored column list means none of the key's columns survive the
					// comparison choices; an error line replaces the statement.
					if (isNotEmpty(restoredColumns.toString())) {
						appendPKDefinition(str, tableProxy, (Index) node.getObject(), restoredColumns, beautify);
					} else {
						appendError(str, beautify, "Index " + node.getObject().toString() + " without columns");
					}
				}
			}
			if (((Index) node.getObject()).isUnique()) {

				if (node.isSelected()) {
					restoredColumns = getColumnsForRestore(tableObj, (Index) node.getObject(), beautify, false);
					if (isNotEmpty(restoredColumns.toString())) {
						// The unique key proxy is found by the model object's ID in the source
						// table proxy's unique keys.
						ux = (UniqueOraclev9i) tableProxy.getUniqueKeys().getObjectByID(node.getObject().getObjectID());
						appendUniqueDefinition(str, tableProxy, ux, beautify, restoredColumns);
					} else {
						appendError(str, beautify, "Index " + node.getObject().toString() + " without columns");
					}
				}
			}
		}
	}

	/**
	 * Writes -- ERROR: and the message on its own line and raises the error count.
	 */
	private void appendError(StringBuffer str, boolean beautify, String message) {
		appendNewLine(str, beautify, 0);
		appendStringWithSpace(str, "--  ERROR: ");
		appendString(str, message);
		appendNewLine(str, beautify, 0);
		CDDLFileMaker.incrementErrors();
	}

	/**
	 * Writes one ALTER TABLE ADD CHECK statement for each of the proxy's check constraints whose
	 * table constraint is to be merged, has a non-empty rule and is marked for DDL. The statement
	 * is flushed first with an Alter Table ... Add Constraint head and then, after the semicolon,
	 * with an empty one; each statement raises the alter count.
	 */
	private void appendTableLevelCheckConstraints(StringBuffer str, TableProxyOracle tableProxy, boolean beautify) {
		StringBuffer tempStr = new StringBuffer();
		for (Iterator itx = tableProxy.getTableCheckConstraints().iterator(); itx.hasNext();) {
			TableCheckConstraintOracle tcco = (TableCheckConstraintOracle) itx.next();
			TableLevelConstraint tableLevelConstraint = tcco.getTableConstraint();
			if (tableLevelConstraint.shouldBeMerge()) {

				String ruleVal = tcco.getTableConstraint().getRule();
				String constraintName = tcco.getName();
				// A name starting with SYS_, such as SYS_C0012, is blanked, so the constraint is
				// added without a name and the length check below cannot fail for it.
				if (constraintName.toUpperCase().startsWith("SYS_"))
					constraintName = "";
				if (!"".equals(ruleVal) && tableLevelConstraint.isGenerateInDDL()) {
					appendNewLine(str, beautify, 0);
					appendNewLine(str, beautify, 0);
					// Adding Check Constraint Name Length Check
					if (constraintName.length() > tableProxy.getMaxNameLength()) {
						// The error line is written but the statement still follows.
						appendNewLine(str, beautify, 0);
						appendStringWithSpace(str,
								"--  ERROR: Table constraint name length exceeds maximum allowed length("
										+ tableProxy.getMaxNameLength() + ")");
						appendNewLine(str, beautify, 0);
						CDDLFileMaker.incrementErrors();
					}

					String formattedConstraintName = storageDesign.getFormatedName(constraintName);
					String tableName = storageDesign.getFormatedName(tableProxy.getLongNameDDL());

					appendStringWithSpace(tempStr, "ALTER");
					appendStringWithSpace(tempStr, "TABLE");
					appendStringWithSpace(tempStr, tableName);
					appendNewLine(tempStr, beautify, 1);
					appendStringWithSpace(tempStr, "ADD");
					if (!"".equals(constraintName)) {
						appendStringWithSpace(tempStr, "CONSTRAINT");
						appendStringWithSpace(tempStr, formattedConstraintName);
						appendNewLine(tempStr, beautify, 1);
					}

					appendStringWithSpace(tempStr, "CHECK");
					appendString(tempStr, '(');
					appendString(tempStr, tcco.getTableConstraint().getRule());
					appendString(tempStr, ')');

					appendTableConstraintState(tempStr, tcco, beautify);

					appendToBuffer(str, tempStr,
							"Alter Table " + tableName + " Add Constraint " + formattedConstraintName);
					appendNewLine(tempStr, beautify, 0);
					tempStr.append(';');
					appendNewLine(tempStr, beautify, 0);
					appendToBuffer(str, tempStr, "");
					CDDLFileMaker.incrementAlterTable();
				}
			}
		}
	}

	/**
	 * Builds the comma-separated column list of an index or key from the comparison choices. Each
	 * index column is matched to its node in child group 0; a node that could be created but is
	 * unselected, or a dropped node whose counterpart is selected, is left out, as is a column
	 * with no node. A selected node uses the name chosen in the comparison, otherwise its
	 * counterpart's name; columns A and B give A, a comma, a new line and a space, then B.
	 */
	private StringBuffer getColumnsForRestore(CompareObjectSelection tableObj, Index index, boolean beautify,
			boolean showSortOrder) {
		StringBuffer restoredColumns = new StringBuffer();
		boolean first = false;

		CompareObjectSelection child;
		String value;
		// child group 0 holds the column nodes
		List /* CompareObjectSelection */ columnsNodes = tableObj.getChildObjects(0);

		for (Column column : (Collection<Column>) index.getElementsCollection()) {
			for (Iterator iterator1 = columnsNodes.iterator(); iterator1.hasNext();) {
				child = (CompareObjectSelection) iterator1.next();

				if (child.getObject() != null && ((child.getObject().equals(column)))) {
					if ((child.canBeCreate() && !child.isSelected())
							|| (child.canBeDrop() && child.getCorrespondentNode().isSelected())) {
						break;
					}

					// first is false until a column is written, so the separator goes only between
					// columns.
					if (first == true) {
						restoredColumns.append(',');
						appendNewLine(restoredColumns, beautify, 1);
						restoredColumns.append(' ');
					}
					if (child.isSelected()) {
						value = child.getChoosedPropertyValue(PropertiesComparator.NAME);
					} else {
						value = child.getCorrespondentNode().getObject().getName();
					}
					appendStringWithSpace(restoredColumns, storageDesign.getFormatedName(value));

					// With sort order asked for, the index's sort order for that column follows
					// its name.
					if (showSortOrder) {
						appendStringWithSpace(restoredColumns, index.getColumnSortOrder(child.getObject()));
					}
					first = true;
					break;
				}
			}
		}
		return restoredColumns;
	}

	/**
	 * Writes ALTER TABLE ADD CONSTRAINT PRIMARY KEY when the table's primary key proxy wraps this
	 * exact index, the index is merged or the table renamed, some index column is merged and the
	 * proxy lists columns. An index expression, when set, replaces the restored columns;
	 * deferrable, enable, validate and USING INDEX options follow.
	 */
	private void appendPKDefinition(StringBuffer str, TableProxyOraclev9i tableProxy, Index pkx,
			StringBuffer restoredColumns, boolean beautify) {
		StringBuffer tempStr = new StringBuffer();
		String errorEmbededDDL = "";
		if (tableProxy != null) {
			pk = getPKProxy(tableProxy);
			if (pk != null && pk.getObject() == pkx) {
				Index index = pk.getIndex();
				if (index.shouldBeMerge() || isRenamed()) {
					if (hasNoMergeColumns(index.getElements()) == false) {
						if ("".equalsIgnoreCase(pk.getColumns()) == false) {
							appendNewLine(str, beautify, 0);
							if (pk.isCommentChanged() && !"".equalsIgnoreCase(pk.getComment())) {
								appendComment(str, pk);
							} else if (!"".equalsIgnoreCase(pk.getObject().getComment())) {
								appendComment(str, pk.getObject());
							}
							String constraintName = pk.getName();
							if (constraintName.length() > tableProxy.getMaxNameLength()) {
								appendNewLine(str, beautify, 0);
								appendStringWithSpace(str, "--  ERROR: PK name length exceeds maximum allowed length("
										+ tableProxy.getMaxNameLength() + ")");
								appendNewLine(str, beautify, 0);
								CDDLFileMaker.incrementErrors();

							}
							appendStringWithSpace(tempStr, "ALTER");
							appendStringWithSpace(tempStr, "TABLE");
							appendStringWithSpace(tempStr, getTableName(tableObj));
							appendNewLine(tempStr, beautify, 1);
							appendStringWithSpace(tempStr, "ADD");
							appendStringWithSpace(tempStr, "CONSTRAINT");
							appendStringWithSpace(tempStr, storageDesign.getFormatedName(constraintName));
							// The statement head ends at the constraint name, before PRIMARY KEY.
							errorEmbededDDL = tempStr.toString();
							appendStringWithSpace(tempStr, "PRIMARY KEY");
							appendStringWithSpace(tempStr, '(');
							if (!"".equals(index.getIndexExpression())) {
								appendStringWithSpace(tempStr, index.getIndexExpression());
							} else {
								appendStringWithSpace(tempStr, restoredColumns);
							}

							appendStringWithSpace(tempStr, ')');

							// Any value other than NO makes the key DEFERRABLE; INITIALLY DEFERRED
							// only for DEFERRED, INITIALLY IMMEDIATE and NOT DEFERRABLE only as
							// defaults.
							if (!"NO".equalsIgnoreCase(pk.getDeferrable())) {
								appendStringWithSpace(tempStr, "DEFERRABLE");
								if ("DEFERRED".equalsIgnoreCase(pk.getInitially())) {
									appendStringWithSpace(tempStr, "INITIALLY");
									appendStringWithSpace(tempStr, "DEFERRED");
								} else {
									if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
										appendStringWithSpace(tempStr, "INITIALLY");
										appendStringWithSpace(tempStr, "IMMEDIATE");
									}
								}
							} else {
								if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
									appendStringWithSpace(tempStr, "NOT");
									appendStringWithSpace(tempStr, "DEFERRABLE");
								}
							}
							if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
								if ("YES".equalsIgnoreCase(pk.getEnable()))
									appendStringWithSpace(tempStr, "ENABLE");
								else
									appendStringWithSpace(tempStr, "DISABLE");
								if ("YES".equalsIgnoreCase(pk.getValidate()))
									appendStringWithSpace(tempStr, "VALIDATE");
								else
									appendStringWithSpace(tempStr, "NOVALIDATE");
							} else {
								// Without default settings only departures from ENABLE VALIDATE
								// are written: enable NO and validate YES give DISABLE VALIDATE,
								// enable NO and validate NO give DISABLE NOVALIDATE, both YES give
								// nothing.
								if (!"YES".equalsIgnoreCase(pk.getEnable())) {
									appendStringWithSpace(tempStr, "DISABLE");
									if ("YES".equalsIgnoreCase(pk.getValidate()))
										appendStringWithSpace(tempStr, "VALIDATE");
								}
								if (!"YES".equalsIgnoreCase(pk.getValidate()))
									appendStringWithSpace(tempStr, "NOVALIDATE");
							}
							if (!"NO".equalsIgnoreCase(pk.getUsingIndex())) {
								appendUsingIndex(tempStr, pk, beautify);
							}
							appendToBuffer(str, tempStr, errorEmbededDDL);
							appendLineFinisher(tempStr, beautify);
							appendToBuffer(str, tempStr, errorEmbededDDL);
							CDDLFileMaker.incrementAlterTable();
						}
					}
				}
			}
		}
	}

	/**
	 * Writes ALTER TABLE ADD CONSTRAINT UNIQUE for one unique key, with no merge checks of its
	 * own; the caller already checked that the columns are not empty. Comment, name length check
	 * and state options follow the primary key version, and the statement head here ends after
	 * UNIQUE.
	 */
	private void appendUniqueDefinition(StringBuffer str, TableProxyOracle tableProxy, UniqueOraclev9i unique,
			boolean beautify, StringBuffer restoredColumns) {
		StringBuffer tempStr = new StringBuffer();
		String errorEmbededDDL = "";
		appendNewLine(str, beautify, 0);
		if (unique.isCommentChanged() && !"".equalsIgnoreCase(unique.getComment())) {
			appendComment(str, unique);
		} else if (!"".equalsIgnoreCase(unique.getObject().getComment())) {
			appendComment(str, unique.getObject());
		}
		String constraintName = unique.getName();
		if (constraintName.length() > tableProxy.getMaxNameLength()) {
			appendNewLine(str, beautify, 0);
			appendStringWithSpace(str, "--  ERROR: UK name length exceeds maximum allowed length("
					+ tableProxy.getMaxNameLength() + ")");
			appendNewLine(str, beautify, 0);
			CDDLFileMaker.incrementErrors();
		}
		appendStringWithSpace(tempStr, "ALTER");
		appendStringWithSpace(tempStr, "TABLE");
		appendStringWithSpace(tempStr, getTableName(tableObj));
		appendNewLine(tempStr, beautify, 1);
		appendStringWithSpace(tempStr, "ADD");
		appendStringWithSpace(tempStr, "CONSTRAINT");
		appendStringWithSpace(tempStr, storageDesign.getFormatedName(constraintName));
		appendStringWithSpace(tempStr, "UNIQUE");
		errorEmbededDDL = tempStr.toString();
		appendStringWithSpace(tempStr, '(');
		// The restored columns are appended as they are, since getColumnsForRestore already
		// separated them.
		appendString(tempStr, restoredColumns);

		appendStringWithSpace(tempStr, ')');

		if (!"NO".equalsIgnoreCase(unique.getDeferrable())) {
			appendStringWithSpace(tempStr, "DEFERRABLE");
			if ("DEFERRED".equalsIgnoreCase(unique.getInitially())) {
				appendStringWithSpace(tempStr, "INITIALLY");
				appendStringWithSpace(tempStr, "DEFERRED");
			} else {
				if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					appendStringWithSpace(tempStr, "INITIALLY");
					appendStringWithSpace(tempStr, "IMMEDIATE");
				}
			}
		} else {
			if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
				appendStringWithSpace(tempStr, "NOT");
				appendStringWithSpace(tempStr, "DEFERRABLE");
			}
		}
		if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
			if ("YES".equalsIgnoreCase(unique.getEnable()))
				appendStringWithSpace(tempStr, "ENABLE");
			else
				appendStringWithSpace(tempStr, "DISABLE");
			if ("YES".equalsIgnoreCase(unique.getValidate()))
				appendStringWithSpace(tempStr, "VALIDATE");
			else
				appendStringWithSpace(tempStr, "NOVALIDATE");
		} else {
			if (!"YES".equalsIgnoreCase(unique.getEnable())) {
				appendStringWithSpace(tempStr, "DISABLE");
				if ("YES".equalsIgnoreCase(unique.getValidate()))
					appendStringWithSpace(tempStr, "VALIDATE");
			}
			if (!"YES".equalsIgnoreCase(unique.getValidate()))
				appendStringWithSpace(tempStr, "NOVALIDATE");
		}
		// USING INDEX is left out only when the setting is NO.
		if (!"NO".equalsIgnoreCase(unique.getUsingIndex())) {
			appendUniqueUsingIndex(tempStr, unique, beautify);
		}
		appendToBuffer(str, tempStr, errorEmbededDDL);
		appendLineFinisher(tempStr, beautify);
		appendToBuffer(str, tempStr, errorEmbededDDL);
		CDDLFileMaker.incrementAlterTable();
	}

	/**
	 * Builds the table name from the merged comparison values, formatted by the storage design;
	 * name EMP and schema HR give the formatted HR, a dot and the formatted EMP when schemas are
	 * included, and just the formatted EMP otherwise or when the schema is empty.
	 */
	public String getTableName(CompareObjectSelection tableObj) {

		String name1 = tableObj.getMergedProperty(PropertiesComparator.NAME);
		String schema = tableObj.getMergedProperty(PropertiesComparator.SCHEMA);
		String text = storageDesign.getFormatedName(name1);
		if (!"".equals(schema) && storageDesign.getAppView().getSettings().isIncludeSchemaInDDL()) {
			text = storageDesign.getFormatedName(schema) + '.' + text;
		}
		return text;
	}

	/**
	 * Hands each bitmap join index of the proxy to the shared helper, writing only those it
	 * accepts.
	 */
	private void appendBitmapJoinIndexes(StringBuffer str, TableProxyOraclev9i tableProxy, boolean beautify) {
		for (Iterator it = tableProxy.getBjIndexes().iterator(); it.hasNext();) {
			Object index = it.next();
			if (ssbBJIndex == null) {
				ssbBJIndex = new SSBCreateBitmapJoinIndexOraclev9i();
			}
			if (ssbBJIndex.canHandle(index)) {
				ssbBJIndex.doAppendBJIndex(str, index, beautify);
			}
		}
	}

	private void appendAutoIncTriggers(StringBuffer str, TableProxyOraclev9i tableProxy, boolean beautify) {
		for (Column col : (Collection<Column>) (((Table) tableProxy.getObject()).getElementsCollection())) {
			// Each auto-increment column gets its sequence and trigger from a helper built for the
			// current storage design.
			if (col.isAutoIncrementColumn()) {
				ssbAutoIncCol = new SSBAutoIncrementColumnOracle(storageDesign);
				ssbAutoIncCol.appendAutoIncrementSequenceAndTrigger(str, col, beautify);
			}
		}
	}

	/**
	 * Hands each trigger of the proxy to the shared trigger helper, writing only those it accepts.
	 */
	private void appendTriggers(StringBuffer str, TableProxyOraclev9i tableProxy, boolean beautify) {
		for (Iterator it = tableProxy.getTriggers().iterator(); it.hasNext();) {
			Object triggerProxy = it.next();
			if (ssbTriggers == null) {
				ssbTriggers = new SSBTriggerOraclev9i();
			}
			if (ssbTriggers.canHandle(triggerProxy)) {
				ssbTriggers.doAppendTrigger(str, triggerProxy, beautify);
			}
		}
	}

	/**
	 * Orders partitions by ascending position, so positions 2, 1, 3 sort as 1, 2, 3 and equal
	 * positions compare as 0; both arguments must be PartitionOraclev9i instances or the cast
	 * fails.
	 */
	static class PossitionComparator implements Comparator {
		@Override
		public int compare(Object arg0, Object arg1) {
			if (((PartitionOraclev9i) arg0).getPosition() > ((PartitionOraclev9i) arg1).getPosition()) {
				return 1;
			} else if (((PartitionOraclev9i) arg0).getPosition() < ((PartitionOraclev9i) arg1).getPosition()) {
				return -1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * Orders global index partitions by ascending position in the same way; both arguments must be
	 * IndexGlobalPartitionOraclev9i instances.
	 */
	static class GlobalPossitionComparator implements Comparator {
		@Override
		public int compare(Object arg0, Object arg1) {
			if (((IndexGlobalPartitionOraclev9i) arg0).getPosition() > ((IndexGlobalPartitionOraclev9i) arg1)
					.getPosition()) {
				return 1;
			} else if (((IndexGlobalPartitionOraclev9i) arg0).getPosition() < ((IndexGlobalPartitionOraclev9i) arg1)
					.getPosition()) {
				return -1;
			} else {
				return 0;
			}
		}
	}
}
